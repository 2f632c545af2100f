/*
 * Shows the current and new version names passed as intent extras, then reads an update text from
 * the server and shows it, split into paragraphs, in edInfo. When the button is pressed, the app's
 * package is downloaded into the database folder and checked: its package name and signature set
 * must match the installed app. Only then is the system installer started. getParametros must run
 * before either task, because it builds file_url and the package name. Both background tasks share
 * PRI_Download: each task writes it on its worker thread, and its onPostExecute reads it to decide
 * what to do next.
 */
package br.com.melrotra.sacdroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;

@SuppressLint("SetTextI18n")
public class InstallActivity extends Activity {
	// Progress Dialog
	private ProgressDialog pDialog;
	/**
	 * Each doInBackground sets this to false on entry and to true only after its last step
	 * succeeds; the matching onPostExecute reads it on the main thread.
	 */
	private boolean PRI_Download = false;

	private Button btnDownload;
	DBHelper helper;

	// Progress dialog type (0 - for Horizontal progress bar)
	public static final int progress_bar_type = 0;

	/**
	 * PRI_NomeDoApp and PRI_Servidor are filled by getParametros, and pasta by onCreate; the
	 * package path is pasta followed directly by PRI_NomeDoApp, with no separator added.
	 */
	private String PRI_NomeDoApp = "", pasta = "", PRI_Servidor = "";
	/**
	 * Built by TXTFileFromURL in the background and copied into edInfo only when PRI_Download is
	 * true.
	 */
	private StringBuilder linhaRetorno;
	private TextView edInfo;
	private EditText edVersaoAtual, edVersaoNova;
	// Parâmetros do Singleton
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	// File url to download
	String file_url = "";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.install);

		Intent mIntent = getIntent();

		String versao_atual = "", versao_nova = "";

		versao_atual = mIntent.getStringExtra("versao_atual");
		versao_nova = mIntent.getStringExtra("versao_nova");

		helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.openDataBase();
		// pasta must be set before any task runs, since both the download and Atualizar build the
		// package path from it.
		pasta = helper.getDBPath();

		// Must run before TXTFile below, which needs the file_url set here.
		getParametros();

		btnDownload = findViewById(R.id.btnDownload);

		edVersaoAtual = findViewById(R.id.edVersaoAtual);
		edVersaoNova = findViewById(R.id.edVersaoNova);

		edInfo = findViewById(R.id.edInfo);

		edVersaoAtual.setText("Versão Atual: " + versao_atual);
		edVersaoNova.setText("Nova Versão: " + versao_nova);

		btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The download task appends the package name to this base URL.
				DownloadFile(file_url);
			}
		});

		// Reads the version text as soon as the screen opens; nothing is fetched if
		// VerificaConexao reports no connection.
		TXTFile(file_url);
	}

	//Recupera o servidor e o nome do aplicativo a partir dos parâmetros
	public void getParametros() {

		PRI_Servidor = mParametros.getMyServidor();

		// For a server value S, the text is read from S/update/update.php and the package from
		// S/update/ plus the app name and .apk.
		file_url = PRI_Servidor + "/update/";
		PRI_NomeDoApp = Funcoes.AppName(this) + ".apk";

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void Sair() {
		this.finish();
	}

	/**
	 * Background Async Task to download file
	 * */
	private void DownloadFile(String file_url) {
		if (Funcoes.VerificaConexao(getBaseContext())) {
			new DownloadFileFromURL().execute(file_url + PRI_NomeDoApp);
		}
	}

	private void TXTFile(String file_url) {
		if (Funcoes.VerificaConexao(getBaseContext())) {
			new TXTFileFromURL(mParametros.getMyContext())
					.execute(file_url + "update.php");
		}
	}

	/**
	 * Apagar o arquivo do diretório de backup
	 *
	 * @param f
	 * @return boolean
	 */
	private boolean apagafile(File f) {
		boolean eliminado = true;
		try {
			if (f.exists()) {
				f.delete();
			}
		} catch (Exception ex) {
			eliminado = false;
		}
		return eliminado;
	}

	/**
	 * Showing Dialog
	 * */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 0 is handled; the dialog is kept in pDialog so
		// DownloadFileFromURL.onProgressUpdate can set its value between 0 and 100.
		switch (id) {
		case progress_bar_type: // we set this to 0
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("Baixando arquivo. Aguarde...");
			pDialog.setIndeterminate(false);
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setCancelable(true);
			pDialog.show();
            return pDialog;
		default:
			return null;
		}
	}

	/**
	 * Background Async Task to download file TXT
	 */
	class TXTFileFromURL extends AsyncTask<String, String, String> {
		private Context context;
		private ProgressDialog progress;

		public TXTFileFromURL(Context pContext) {
			context = pContext;
		}

		/**
		 * Before starting background thread
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog is built on the context passed to the constructor, not on this activity,
			// and cannot be cancelled while the text is read.
			progress = new ProgressDialog(context);
			progress.setMessage("Aguarde\nIniciando Processo...");
			progress.setCancelable(false);
			progress.show();
		}

		/**
		 * Reading the update text in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			String url = "";
			PRI_Download = false;
			HttpURLConnection httpURLConnection = null;
			BufferedReader in = null;

			try {
				publishProgress("Aguarde\nVerificando Versão...");

				linhaRetorno = new StringBuilder();

				// Thread-policy checks are lifted for this thread unless VersaoAPI reports 8.
				if (!Funcoes.VersaoAPI().equals("8")) {
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
							.permitAll().build();
					StrictMode.setThreadPolicy(policy);
				}

				url = f_url[0];

				Log.d("URL update", f_url[0]);

				URL website = new URL(url + "");
				httpURLConnection = (HttpURLConnection) website.openConnection();

				// 60000 ms to establish the connection.
				httpURLConnection.setConnectTimeout(1 * 60 * 1000);

				httpURLConnection.setUseCaches(false);
				InputStreamReader isr = new InputStreamReader(httpURLConnection.getInputStream());
				in = new BufferedReader(isr);
				String inputLine = "";

				inputLine = in.readLine();

				// A line such as a;b becomes two paragraphs, each preceded by a blank line, while
				// a semicolon at index 0 causes no split. An empty body makes readLine return
				// null, so indexOf throws, and the catch leaves PRI_Download false and edInfo
				// unchanged.
				if (inputLine.indexOf(";") > 0) {

					String vTexto = "", vConteudo[] = inputLine.split(";");

					for (int i = 0; i < vConteudo.length; i++) {
						vTexto = "\n\n" + vConteudo[i];
						linhaRetorno.append(vTexto);
					}
				} else {
					linhaRetorno.append(inputLine);
				}
				PRI_Download = true;
			} catch (Exception e) {
				PRI_Download = false;
				Log.e("Error: ", e.getMessage());
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
					}
				}
				if (httpURLConnection != null) {
					httpURLConnection.disconnect();
				}
			}

			return null;
		}

		protected void onProgressUpdate(String... progress) {
			this.progress.setMessage(progress[0]);
		}

		@Override
		protected void onPostExecute(String file_url) {

			if (progress != null) {
				progress.dismiss();
			}

			if (PRI_Download) {
				edInfo.setText(linhaRetorno);
			}

		}
	}

	@SuppressWarnings("deprecation")
	public void Atualizar() {
		Uri uri;
		Intent intent;
		Log.d("SACDROID", "install");
		int SDK_INT = Build.VERSION.SDK_INT;
		
		if (!Funcoes.VersaoAPI().equals("8")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		}
		String nome_arquivo= PRI_NomeDoApp;
		String apppronto = pasta + PRI_NomeDoApp;
		// Installation stops with a toast unless the downloaded archive passes the package name
		// and signature check.
		if (!assinaturaConfere(apppronto)) {
			Toast.makeText(this, "Arquivo de atualização inválido.", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			// From API 24, the file is offered through the FileProvider authority as a content URI
			// with a read grant. Below that, a file URI is sent with the package-archive MIME
			// type. In both cases the activity finishes once the installer is started.
			if (SDK_INT >= 24) { // Nougat
			uri = FileProvider.getUriForFile(
			InstallActivity.this,
			"br.com.melrotra.sacdroid.fileprovider",
			new File(apppronto));
					intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setData(uri);
					startActivity(intent);
					finish();

			} else {
					uri = Uri.fromFile(new File(pasta, nome_arquivo));
					intent = new Intent(Intent.ACTION_VIEW);

					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					startActivity(intent);
					finish();
			}
		} catch (Exception ex) {
			// Any failure to build the URI or start the installer is shown as a toast, and the
			// activity stays open.
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Confere se o pacote baixado é deste aplicativo e tem a mesma assinatura
	 *
	 * @param caminho
	 * @return boolean
	 */
	@SuppressWarnings("deprecation")
	private boolean assinaturaConfere(String caminho) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo novo = pm.getPackageArchiveInfo(caminho, PackageManager.GET_SIGNATURES);
			PackageInfo atual = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Rejects an unreadable archive, one without signatures, or one whose package name
			// differs from this app.
			if (novo == null || novo.signatures == null || novo.signatures.length == 0
					|| atual.signatures == null || !getPackageName().equals(novo.packageName)) {
				return false;
			}
			// Sets make the comparison ignore order and duplicates; both sides must hold the same
			// signatures.
			return new HashSet<Signature>(Arrays.asList(novo.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(atual.signatures)));
		} catch (Exception e) {
			// Any exception, such as a missing file, counts as a mismatch.
			return false;
		}
	}

	/**
	 * Background Async Task to download file
	 * */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Builds the progress dialog through onCreateDialog with id 0.
			showDialog(progress_bar_type);
		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			PRI_Download = false;
			int count;
			InputStream input = null;
			OutputStream output = null;
			try {

				if (!Funcoes.VersaoAPI().equals("8")) {
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
							.permitAll().build();
					StrictMode.setThreadPolicy(policy);
				}

				// A package left at the same path by an earlier run is deleted before the new one
				// is written.
				File arq = new File(pasta + PRI_NomeDoApp);
				Log.d("File", pasta + PRI_NomeDoApp);

				if (arq.exists()) {
					apagafile(arq);
				}

				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				// Identity encoding keeps the body uncompressed, so the content length counts the
				// same bytes that the loop reads.
				conection.setRequestProperty("Accept-Encoding", "identity");
				conection.connect();
				// getting file length
				int lenghtOfFile = conection.getContentLength();

				// input stream to read file - with 8k buffer
				input = new BufferedInputStream(conection.getInputStream(), 8192);

				// Output stream to write file
				output = new FileOutputStream(pasta + PRI_NomeDoApp);

				byte data[] = new byte[1024];

				long total = 0;

				while ((count = input.read(data)) != -1) {
					// total is a long, so total * 100 cannot overflow an int; 512000 of 1024000
					// bytes gives 50.
					total += count;
					// publishing the progress....
					// After this onProgressUpdate will be called
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));

					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				output.close();
				input.close();

				PRI_Download = true;
			} catch (Exception e) {
				PRI_Download = false;
				Log.e("Error: ", e.getMessage());
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (Exception e) {
					}
				}
				if (input != null) {
					try {
						input.close();
					} catch (Exception e) {
					}
				}
			}

			return null;
		}

		/**
		 * Updating progress bar
		 * */
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			pDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String file_url) {
			// Installation is attempted only after a complete download.
			dismissDialog(progress_bar_type);

			if (PRI_Download) {
				Atualizar();
			}
		}
	}
}
