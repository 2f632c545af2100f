/*
 * addFilePart only queues parts: it stores each header as text and each File in two parallel
 * lists, and nothing is sent yet. finish adds up the exact body size first, then opens the
 * connection in fixed-length streaming mode. It writes each header followed by its file's bytes,
 * then the closing boundary, and finally reads the reply.
 */
package br.com.melrotra.sacdroid;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends files to the server as a multipart/form-data POST over HttpURLConnection: one part per
 * addFilePart, and finish() returns the server's reply. The request length is worked out before
 * sending, so the file is streamed instead of being held in memory.
 */
public class MultipartUtility {

	/**
	 * Multipart headers and boundaries are separated by CRLF.
	 */
	private static final String LINHA = "\r\n";

	private final String requestURL;
	private final String charset;
	private final String boundary;
	private final List<String> cabecalhos = new ArrayList<String>();
	private final List<File> arquivos = new ArrayList<File>();

	public MultipartUtility(String requestURL, String charset) {
		this.requestURL = requestURL;
		this.charset = charset;
		// The boundary includes the creation time in milliseconds, so instances created at
		// different milliseconds use different boundaries.
		this.boundary = "----SacDroid" + System.currentTimeMillis();
	}

	public void addFilePart(String fieldName, File uploadFile) {
		String fileName = uploadFile.getName();
		String tipo = URLConnection.guessContentTypeFromName(fileName);
		if (tipo == null) {
			tipo = "application/octet-stream";
		}
		// Ends with a blank line, so the file bytes follow straight after the header.
		cabecalhos.add("--" + boundary + LINHA
				+ "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"" + LINHA
				+ "Content-Type: " + tipo + LINHA
				+ "Content-Transfer-Encoding: binary" + LINHA
				+ LINHA);
		arquivos.add(uploadFile);
	}

	/**
	 * Sends the request and returns the reply body (its lines joined with "\n"); throws an
	 * IOException when the server does not answer HTTP 200.
	 */
	public String finish() throws IOException {
		// The leading CRLF ends the last file's content before the closing "--boundary--"
		// delimiter.
		byte[] fim = (LINHA + "--" + boundary + "--" + LINHA).getBytes(charset);
		long tamanho = fim.length;
		for (int i = 0; i < arquivos.size(); i++) {
			// This must equal what the loop below writes: each header's bytes in charset, each
			// file's length, and one CRLF before every part except the first. For example, a
			// 40-byte trailer plus two parts with 150-byte headers and files of 10 and 20 bytes
			// gives 40+150+10+2+150+20 = 372. If the count differs, the connection throws an
			// IOException.
			tamanho += cabecalhos.get(i).getBytes(charset).length + arquivos.get(i).length() + (i > 0 ? LINHA.length() : 0);
		}

		HttpURLConnection httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
		try {
			httpConn.setUseCaches(false);
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			httpConn.setRequestMethod("POST");
			// The connect timeout is 120000 ms, which is two minutes.
			httpConn.setConnectTimeout(120000);
			// A fixed length lets the body stream to the server without being buffered in memory.
			httpConn.setFixedLengthStreamingMode(tamanho);
			httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			OutputStream out = httpConn.getOutputStream();
			byte[] buffer = new byte[8192];
			for (int i = 0; i < arquivos.size(); i++) {
				if (i > 0) {
					// This CRLF ends the previous file's content and matches the extra 2 bytes
					// counted for each part after the first.
					out.write(LINHA.getBytes(charset));
				}
				out.write(cabecalhos.get(i).getBytes(charset));
				InputStream in = new FileInputStream(arquivos.get(i));
				try {
					int lidos;
					while ((lidos = in.read(buffer)) != -1) {
						out.write(buffer, 0, lidos);
					}
				} finally {
					in.close();
				}
			}
			out.write(fim);
			out.flush();
			out.close();

			// Blocks until the server replies to the whole body.
			int status = httpConn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				// On a non-200 status, the body is not read and the exception carries only the
				// status code.
				throw new IOException("Server returned non-OK status: " + status);
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), charset));
			StringBuilder resposta = new StringBuilder();
			String linha;
			while ((linha = reader.readLine()) != null) {
				if (resposta.length() > 0) {
					resposta.append("\n");
				}
				resposta.append(linha);
			}
			reader.close();
			return resposta.toString();
		} finally {
			// Runs on success and on every exception, so the connection is always released.
			httpConn.disconnect();
		}
	}
}
