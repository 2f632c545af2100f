/*
 * Call order is Conectar, then MudarDiretorio and Upload as needed, then Desconectar. All
 * connection state lives in the one FTPClient held by each instance.
 */
package br.com.melrotra.sacdroid;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Thin wrapper on commons-net's FTPClient used to send the error log: passive mode, binary
 * transfers. Each step throws an IOException with the server's reply when it fails.
 */
public class FTPTransfer {

	private final FTPClient ftp = new FTPClient();

	public void Conectar(String host, String user, String password, int port) throws IOException {
		ftp.connect(host, port);
		// connect does not throw when the server answers the greeting with a refusal, so the reply
		// code is checked here.
		if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
			String resposta = ftp.getReplyString();
			ftp.disconnect();
			// Disconnects before throwing so the socket is not left open.
			throw new IOException("FTP: " + resposta);
		}
		if (!ftp.login(user, password)) {
			String resposta = ftp.getReplyString();
			ftp.disconnect();
			throw new IOException("FTP login: " + resposta);
		}
		// Passive mode makes the client open each data connection to the server.
		ftp.enterLocalPassiveMode();
		ftp.setFileType(FTP.BINARY_FILE_TYPE);
	}

	/** Goes to the folder, creating each missing level of it. */
	public void MudarDiretorio(String dir) throws IOException {
		if (ftp.changeWorkingDirectory(dir)) {
			return;
		}
		// An absolute path is walked from the root, while a relative path is walked from the
		// current directory.
		if (dir.startsWith("/") && !ftp.changeWorkingDirectory("/")) {
			throw new IOException("FTP: " + ftp.getReplyString());
		}
		for (String pasta : dir.split("/")) {
			// Empty segments, which come from a leading "/" or from "//", are skipped.
			if (pasta.length() == 0 || ftp.changeWorkingDirectory(pasta)) {
				continue;
			}
			if (!ftp.makeDirectory(pasta) || !ftp.changeWorkingDirectory(pasta)) {
				throw new IOException("FTP " + pasta + ": " + ftp.getReplyString());
			}
		}
	}

	public void Upload(String localPath, String remoteName) throws IOException {
		InputStream in = new FileInputStream(localPath);
		try {
			if (!ftp.storeFile(remoteName, in)) {
				throw new IOException("FTP " + remoteName + ": " + ftp.getReplyString());
			}
		} finally {
			// The local file is closed even when storeFile fails or throws.
			in.close();
		}
	}

	public void Desconectar() throws IOException {
		if (ftp.isConnected()) {
			try {
				// The finally block still disconnects when logout fails.
				ftp.logout();
			} finally {
				ftp.disconnect();
			}
		}
	}
}
