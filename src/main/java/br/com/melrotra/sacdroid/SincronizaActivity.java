/*
 * Runs a full device-to-server synchronization of the local SQLite database behind a blocking
 * progress dialog, then returns the outcome to the calling screen. onCreate opens the database,
 * loads settings from the parameters singleton and starts the Processo task. Its background step
 * calls Status, Upload, Sincroniza and Download in that order, and each runs only if the flag set
 * by the one before allows it. The steps share state only through the PRI_ fields, which hold
 * success flags and the error text. Upload first copies SacDroid.db to SacDroidOld.db. On failure
 * onPostExecute restores that copy through ProcessoReverse, and on success it deletes it, then
 * reports "ok", "erro" and "fechar" through setResult.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class SincronizaActivity extends Activity {

	/**
	 * Overall result sent back in the "ok" extra; doInBackground sets it true only when all four
	 * step flags are true and PRI_Erro is empty.
	 */
	private boolean PRI_OK = false;
	private String PRI_Empresa = "", PRI_Vendedor = "", PRI_Vendedor2 = "", PRI_Praca = "";
	private String PRI_StatusVend = "";
	/**
	 * Each step flag is set by one phase and read by the next to decide whether to run; PRI_Backup
	 * records that this run wrote SacDroidOld.db, which ProcessoReverse requires before it
	 * restores anything.
	 */
	private boolean PRI_Status = false, PRI_Backup = false, PRI_Upload = false, PRI_UploadFoto = false, PRI_Sincroniza = false, PRI_Download = false;
	/**
	 * PRI_Erro must stay "" for a run to count as successful, since several checks compare it with
	 * "". PRI_Fecha holds the caller's "fechar" extra, where "sim" means close the praça.
	 * PRI_Fechado is the seller status captured when the run starts.
	 */
	private String PRI_Servidor = "", PRI_Versao = "", PRI_Mac = "", PRI_Pasta = "", PRI_Erro = "", PRI_Fecha = "", PRI_Fechado = "";
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	DBHelper helper;
	private Processo processo;
	/**
	 * Directory of the database file as reported by DBHelper; file names are appended to it
	 * directly.
	 */
	private String saveDir = "";
	/**
	 * Chunk size for copying the HTTP download body to disk.
	 */
	private static final int BUFFER_SIZE = 4 * 1024;
	private List<String> listaArqProcurados = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The database is opened on every creation, including recreations that skip starting the
		// task.
		helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.openDataBase();
		saveDir = helper.getDBPath();
		Intent it = getIntent();
		PRI_Fecha = it.getStringExtra("fechar");
		// The sync task starts only on first creation. A rotation keeps this instance and its task
		// (the manifest declares orientation|screenSize for this screen).
		if (savedInstanceState == null) {
			setContentView(R.layout.sincroniza);
			// Without a connection no task is started and the screen returns at once with the
			// error text.
			if (!Funcoes.VerificaConexao(getBaseContext())) {
				PRI_Erro = "Verifique sua conexão com a internet desligando e ligando o Wifi/3g";
				Intent returnIntent = new Intent();
				returnIntent.putExtra("ok", PRI_OK);
				returnIntent.putExtra("erro", PRI_Erro);
				returnIntent.putExtra("fechar", PRI_Fecha);
				// Result code 1 here; a finished close-praça run returns 5. The caller must read
				// the "ok" and "erro" extras to tell success from failure.
				setResult(1, returnIntent);
				finish();
				return;
			}
			// Must run before the task starts, because every URL and SQL statement in the task is
			// built from the PRI_ fields it fills.
			getParametros();
			processo = new Processo(this);
			// doInBackground ignores these arguments.
			processo.execute(0, 0, 0);
		}
	}

	public void getParametros() {
		PRI_Empresa = mParametros.getMyEmpresa();
		PRI_Vendedor = mParametros.getMyVendedor();
		PRI_Vendedor2 = mParametros.getMyVendedor();
		PRI_Praca = mParametros.getMyPraca();
		PRI_StatusVend = mParametros.getMyStatus();
		PRI_Servidor = mParametros.getMyServidor();
		PRI_Versao = mParametros.getMyVersao();
		// Keeps the characters at indices 7 to 10, so the version string must be at least 11
		// characters long or substring throws.
		PRI_Versao = PRI_Versao.substring(7, 11);
		PRI_Mac = mParametros.getMyMac();
		// Server-side folder name, used both as the upload query parameter and as the path segment
		// of the download URL.
		PRI_Pasta = mParametros.getMyEmpresa() + "_" + mParametros.getMyPasta();
		PRI_Fechado = mParametros.getMyStatus();
		// The MAC lookup runs only when none is stored. A failed lookup stores "", so the next run
		// tries again.
		if (PRI_Mac.equals("")) {
			try {
				PRI_Mac = Funcoes.getMacAddr(SincronizaActivity.this);
			} catch (Exception e) {
				PRI_Mac = "";
			}
			mParametros.setMyMac(PRI_Mac);
			ContentValues itemValues = new ContentValues();
			itemValues.clear();
			itemValues.put("MAC", PRI_Mac);
			try {
				// A failure to save the MAC in VENDEDORES is ignored; the value still lives in the
				// singleton.
				helper.update("VENDEDORES", itemValues, " ID_VENDEDOR = '" + PRI_Vendedor + "'", null);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Posts SacDroid.zip as the multipart field "Arquivo" to upload.php. PRI_Upload becomes true
	 * only when the trimmed reply is exactly "ok".
	 */
	public void UploadToURL() {
		try {
			File file = new File(saveDir + "SacDroid.zip");
			String charset = "UTF-8";
			String requestURL = PRI_Servidor + "/upload.php?pasta=" + PRI_Pasta;
			MultipartUtility multipart = new MultipartUtility(requestURL, charset);
			multipart.addFilePart("Arquivo", file);
			String response = multipart.finish();
			// A null reply leaves PRI_Upload unchanged, and it is false at this point.
			if (response != null) {
				if (response.trim().equals("ok")) {
					PRI_Upload = true;
				} else {
					PRI_Upload = false;
					PRI_OK = false;
					PRI_Erro = "ERRO010: Método UploadToURL()";
				}
			}
		} catch (Exception e) {
			PRI_Upload = false;
			PRI_OK = false;
			PRI_Erro = ("ERRO011: Método UploadToURL(): " + e.getMessage().toString());
		}
	}

	/**
	 * Downloads fileURL into saveDir with a 120 s connect timeout and returns true once the whole
	 * body is written. Only SocketTimeoutException is caught here; other I/O errors reach the
	 * caller.
	 */
	public boolean DownloadToURL(String fileURL, String saveDir) throws IOException {
		try {
			URL url = new URL(fileURL);
			HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setConnectTimeout(120000);
			int responseCode = httpConn.getResponseCode();
			// verifica o HTTP resposta OK
			if (responseCode == HttpURLConnection.HTTP_OK) {
				String fileName = "";
				String disposition = httpConn.getHeaderField("Content-Disposition");
				if (disposition != null) {
					// extrai o nome do arquivo a partir do cabeçalho
					int index = disposition.indexOf("filename=");
					// The +10 skips the 9 characters of filename= plus the opening quote, and
					// length()-1 drops the closing quote: attachment; filename="SacDroid.zip"
					// gives SacDroid.zip. A header that begins with filename= (index 0) leaves the
					// name empty.
					if (index > 0) {
						fileName = disposition.substring(index + 10, disposition.length() - 1);
					}
				} else {
					// extrai o nome do arquivo a partir da URL
					fileName = fileURL.substring(fileURL.lastIndexOf("/") + 1, fileURL.length());
				}
				// Strips any directory part so the file is always written directly inside saveDir;
				// names that end up empty, "." or ".." are rejected.
				fileName = nomeArquivo(fileName);
				if (fileName.length() == 0 || fileName.equals(".") || fileName.equals("..")) {
					httpConn.disconnect();
					PRI_Erro = "ERRO012: Método DownloadToURL()";
					return false;
				}
				// abre o fluxo de entrada a partir url de conexão
				InputStream inputStream = null;
				FileOutputStream outputStream = null;
				// Declared outside the try so the check after the copy can see how the read loop
				// ended.
				int bytesRead = -1;
				try {
					inputStream = httpConn.getInputStream();
					String saveFilePath = saveDir + fileName;
					// abre um fluxo de saída para gravar bytes no arquivo
					outputStream = new FileOutputStream(saveFilePath);
					byte[] buffer = new byte[BUFFER_SIZE];
					// Grava o arquivo em disco
					while ((bytesRead = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, bytesRead);
					}
				} finally {
					try {
						if (outputStream != null) {
							outputStream.close();
						}
					} finally {
						try {
							if (inputStream != null) {
								inputStream.close();
							}
						} finally {
							// Desconecta
							httpConn.disconnect();
						}
					}
				}
				// A completed read loop leaves bytesRead at -1, which is the success case.
				if (bytesRead >= 0) {
					PRI_Erro = "ERRO017: Erro ao transmitir dados, verifique sua conexão de Dados!";
					return false;
				} else {
					return true;
				}
			} else {
				httpConn.disconnect();
				PRI_Erro = "ERRO012: Método DownloadToURL()";
				return false;
			}
		} catch (SocketTimeoutException e) {
			PRI_Erro = ("ERRO013: Método DownloadToURL(): Tempo excedido.");
			return false;
		}
	}

	/**
	 * Keeps the text after the last '/' or '\', whichever comes later. For a/b\c.zip both indexes
	 * are 1 and 3, max is 3, and the result is c.zip; a name with no separator is returned whole.
	 */
	private String nomeArquivo(String nome) {
		int pos = Math.max(nome.lastIndexOf('/'), nome.lastIndexOf('\\'));
		return nome.substring(pos + 1);
	}

	/**
	 * Returns the first candidate directory where a test file can be written, or null when none
	 * works.
	 */
	public String getDirectorySDCardSecondy() {
		final String mnt = "mnt";
		// VARIAVEIS DE AMBIENTE COMUNS COM PATHS PARA SDCARD EXTERNO
		final String var_SECONDARY_STORAGE = System.getenv("SECONDARY_STORAGE");
		final String var_EXTERNAL_STORAGE_DOCOMO = System.getenv("EXTERNAL_STORAGE_DOCOMO");
		final String var_EXTERNAL_SDCARD_STORAGE = System.getenv("EXTERNAL_SDCARD_STORAGE");
		final String var_EXTERNAL_SD_STORAGE = System.getenv("EXTERNAL_SD_STORAGE");
		final String var_EXTERNAL_STORAGE = System.getenv("EXTERNAL_STORAGE");
		File[] filesDirs = null;
		// Inicialização de um Map com todas os paths possiveis para o SDCard
		// Externo (Segundo SDCard)
		Map<Integer, String> vars_Directory = new HashMap<Integer, String>();
		vars_Directory.put(0, var_SECONDARY_STORAGE);
		vars_Directory.put(1, var_EXTERNAL_STORAGE_DOCOMO);
		vars_Directory.put(2, var_EXTERNAL_SDCARD_STORAGE);
		vars_Directory.put(3, var_EXTERNAL_SD_STORAGE);
		vars_Directory.put(4, var_EXTERNAL_STORAGE);
		// From KitKat on, index 1 of the app's external file directories is a second storage
		// volume when one exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			filesDirs = getBaseContext().getExternalFilesDirs(null);
		}
		// The HashMap is keyed 0 to 4, so get(i) walks the environment variables in the priority
		// order they were put.
		for (int i = 0, length = vars_Directory.size(); i < length; i++) {
			String path = vars_Directory.get(i);
			// Se houver mais de um diretório externo, usa o segundo; senão usa o path da variável
			String finalPath = (filesDirs != null && filesDirs.length > 1) && filesDirs[1] != null ? filesDirs[1].getAbsolutePath() : path;
			String response = canCreateFile(finalPath);
			if (response != null && response.length() != 0) {
				// No último candidato, só aceita caminhos que contenham "mnt"
				if (i == length - 1) {
					if (response.contains(mnt)) {
						return response;
					} else {
						return null;
					}
				}
				return response;
			}
		}
		return null;
	}

	/**
	 * Returns path itself, not the test file's path, when 1024 zero bytes can be written there;
	 * the finally block deletes the test file whether or not the write succeeded.
	 */
	public String canCreateFile(String path) {
		String response;
		String FILE_NAME = "sacdroid.txt";
		String outputPath = path + File.separator + FILE_NAME;
		File file = null;
		try {
			file = new File(outputPath);
			// Testa a escrita gravando um arquivo de 1 KB
			FileOutputStream out = new FileOutputStream(file);
			byte[] data = new byte[1024];
			out.write(data);
			out.flush();
			out.close();
			response = path;
		} catch (Exception e) {
			response = null;
		} finally {
			if (file != null) {
				if (file.exists()) {
					file.delete();
				}
			}
		}
		return response;
	}

	/**
	 * Zips SacDroid.db into a file in the external directory, named with the timestamp, company
	 * and seller. Returns false when no writable directory is found or zipping fails.
	 */
	private boolean copyfileTOSD() {
		String DataHoraBackup = Funcoes.DataHoraBackup();
		File arquivo1 = new File(saveDir + "SacDroid.db");
		// Verifica se tem SDCard
		String path = getDirectorySDCardSecondy();
		if (path != null) {
			File arquivo2 = new File(path + File.separator + "SacDroid_bk_" + DataHoraBackup + "_" + PRI_Empresa + "_" + PRI_Vendedor + ".zip");
			if (!Funcoes.Zipar(arquivo1.toString(), arquivo2.toString())) {
				return false;
			}
		} else {
			// sem SD não tem backup
			return false;
		}
		return true;
	}

	/**
	 * Byte copy that overwrites arquivo2. It sets ERRO014 when a file cannot be opened and ERRO015
	 * on other I/O errors. The nested finally blocks close the output before the input.
	 */
	private boolean copyfile(File arquivo1, File arquivo2) {
		try {
			InputStream in = new FileInputStream(arquivo1);
			try {
				OutputStream out = new FileOutputStream(arquivo2);
				try {
					// Transferindo bytes de entrada para saída em um loop
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (FileNotFoundException ex) {
			PRI_Erro = ("ERRO014: Não foi possível fazer backup do Banco Sacdroid: " + ex.getMessage());
			return false;
		} catch (IOException e) {
			PRI_Erro = ("ERRO015: Não foi possível fazer backup do Banco Sacdroid: " + e.getMessage());
			return false;
		}
	}

	/**
	 * The result of delete is not checked, so true only means no exception was thrown, not that
	 * the file is gone.
	 */
	private boolean apagafile(File arquivo) {
		try {
			if (arquivo.exists()) {
				arquivo.delete();
			}
			return true;
		} catch (Exception e) {
			PRI_Erro = ("ERRO016: Método DelFile(): " + e.getMessage());
			return false;
		}
	}

	public void ProcessoReverse() {
		Environment.getDataDirectory();
		File arquivo2 = new File(saveDir + "SacDroid.db");
		File arquivo1 = new File(saveDir + "SacDroidOld.db");
		// Restores only when this run's Upload wrote the backup. Renaming SacDroidOld.db over
		// SacDroid.db brings back the database as it was before the tables were trimmed and the
		// download replaced it.
		if (arquivo1.exists() && PRI_Backup) {
			if (arquivo2.exists()) {
				apagafile(arquivo2);
			}
			arquivo1.renameTo(arquivo2);
		}
		// When the server already accepted a close-praça sync, the restored pre-upload database
		// still gets its seller row marked FECHADO.
		if (PRI_Sincroniza) {
			if (PRI_Fecha.equals("sim")) {
				FechaPraca();
			}
		}
	}

	/**
	 * Stamps the seller row with the current date, time and FECHADO; the singleton status changes
	 * only if a row was actually updated.
	 */
	private void FechaPraca() {
		ContentValues itemValues = new ContentValues();
		itemValues.put("DATA", Funcoes.DataAtual());
		itemValues.put("HORA", Funcoes.HoraAtual());
		itemValues.put("STATUS", "FECHADO");
		if (TabelaExiste("VENDEDORES")) {
			if (helper.update("VENDEDORES", itemValues, "ID_VENDEDOR = " + PRI_Vendedor, null) > 0) {
				mParametros.setMyStatus("FECHADO");
			}
		}
	}

	/**
	 * Looks the name up in sqlite_master and returns true when a table row with a non-empty name
	 * is found, false when none is.
	 */
	public boolean TabelaExiste(String Parametro_Tabela) {
		Cursor mCursor = null;
		boolean ret = false;
		mCursor = helper.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='" + Parametro_Tabela + "' ", null);
		if (mCursor != null) {
			if (mCursor.moveToFirst()) {
				do {
					if (!mCursor.getString(mCursor.getColumnIndex("name")).equals("")) {
						ret = true;
					} else {
						ret = false;
					}
				} while (mCursor.moveToNext());
			}
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return ret;
	}

	/**
	 * Lists orders whose five payment-method columns add up to a different total than their
	 * payments that are not excluded. Each loop pass overwrites vPedido and total, so only the
	 * last listed order is balanced. Example: order total 100, payments 80, difference 20, so a
	 * cash payment of 20 is inserted. A negative difference inserts nothing. An order with no
	 * qualifying payments gets a NULL sum, the <> test is NULL, and the order is not listed.
	 */
	public double ChecaDivergencia() {
		double total = 0;
		if (TabelaExiste("PEDIDOS") && TabelaExiste("PAGAMENTOS")) {
			String vPedido = "";
			StringBuilder sql = new StringBuilder();
			sql.append("");
			sql.append("Select PEDIDOS.ID_PEDIDO, PEDIDOS.VLLIQRECEBIDO, PEDIDOS.VLRECEBIDO ");
			sql.append(" , (PEDIDOS.VLBOLETO + PEDIDOS.VLCARTAO + PEDIDOS.VLCHEQUE + PEDIDOS.VLDINHEIRO + PEDIDOS.VLDEPOSITO ) as totpedido ");
			sql.append(" ,(select sum(PAGAMENTOS.VLBOLETO + PAGAMENTOS.VLCARTAO + PAGAMENTOS.VLCHEQUE + PAGAMENTOS.VLDINHEIRO + PAGAMENTOS.VLDEPOSITO ) ");
			sql.append(" from PAGAMENTOS ");
			sql.append(" where PAGAMENTOS.ID_PEDIDO = PEDIDOS.ID_PEDIDO and PAGAMENTOS.EXCLUIDO <> 'SIM' and PAGAMENTOS.recpepinofec <> 'NAO' ) as totpg ");
			sql.append(" from PEDIDOS ");
			sql.append(" where (PEDIDOS.VLBOLETO + PEDIDOS.VLCARTAO + PEDIDOS.VLCHEQUE + PEDIDOS.VLDINHEIRO + PEDIDOS.VLDEPOSITO) <> ");
			sql.append(" (select sum(PAGAMENTOS.VLBOLETO + PAGAMENTOS.VLCARTAO + PAGAMENTOS.VLCHEQUE + PAGAMENTOS.VLDINHEIRO + PAGAMENTOS.VLDEPOSITO ) ");
			sql.append(" from PAGAMENTOS ");
			sql.append(" where PAGAMENTOS.ID_PEDIDO = PEDIDOS.ID_PEDIDO and PAGAMENTOS.EXCLUIDO <> 'SIM' and PAGAMENTOS.recpepinofec <> 'NAO') ");
			Cursor c = helper.rawQuery(sql.toString(), null);
			if (c.getCount() > 0 && c.moveToFirst()) {
				do {
					vPedido = c.getString(c.getColumnIndex("ID_PEDIDO"));
					total = c.getDouble(c.getColumnIndex("totpedido")) - c.getDouble(c.getColumnIndex("totpg"));
				} while (c.moveToNext());
			}
			if (c != null) {
				c.close();
			}
			if (total > 0) {
				InserePagamento(vPedido, total);
			}
		}
		return total;
	}

	/**
	 * Inserts a PAGAMENTOS row carrying the whole difference as VLDINHEIRO and zero in the other
	 * amounts. AJUSTADOPELOSACDROID is stamped with date and time. EXCLUIDO "" and RECPEPINOFEC 0
	 * match neither 'SIM' nor 'NAO', so the next divergence check counts this row.
	 */
	public void InserePagamento(String idpedido, double total) {
		ContentValues itemValues = new ContentValues();
		itemValues.clear();
		itemValues.put("ID_PEDIDO", idpedido);
		Integer zero = 0;
		itemValues.put("ID_PEPINO", zero);
		itemValues.put("ID_PRACA", PRI_Praca);
		itemValues.put("ID_VENDEDOR", PRI_Vendedor);
		itemValues.put("ID_VENDEDOR2", PRI_Vendedor2);
		itemValues.put("VLDINHEIRO", total);
		itemValues.put("VLCHEQUE", zero);
		itemValues.put("VLCARTAO", zero);
		itemValues.put("VLBOLETO", zero);
		itemValues.put("VLDEPOSITO", zero);
		itemValues.put("VLPEPINO", zero);
		itemValues.put("QTDDEVOLVIDA", zero);
		itemValues.put("VLVENDAPEDIDO", zero);
		itemValues.put("RECPEPINOFEC", zero);
		itemValues.put("EXCLUIDO", "");
		itemValues.put("AJUSTADOPELOSACDROID", Funcoes.DataAtual() + " " + Funcoes.HoraAtual());
		itemValues.put("DATA", Funcoes.DataAtual());
		itemValues.put("HORA", Funcoes.HoraAtual());
		long id = helper.insert("PAGAMENTOS", "_idPagto", itemValues);
		// insert returns -1 on failure, which triggers the beep and toast.
		if (id <= 0) {
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(), "Não foi possível Incluir o Pagamento!", 2, 3);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		// onCreate only tests whether the bundle is null, so any saved state keeps a recreated
		// screen from starting a second task.
		bundle.putString("rotacao", "sim");
		super.onSaveInstanceState(bundle);
	}

	/**
	 * With Back disabled, the screen ends only through finish in onCreate or onPostExecute.
	 */
	@Override
	public void onBackPressed() {
		// Ação vazia, tela não fecha pelo botão voltar
	}

	/**
	 * Inner AsyncTask that reads and writes the activity's PRI_ fields directly; onPostExecute is
	 * the single place that reports the result and closes the screen.
	 */
	public class Processo extends AsyncTask<Integer, String, Integer> {
		private Context context;
		private ProgressDialog progress;

		public Processo(Context context) {// 1
			this.context = context;
		}

		protected void onPreExecute() {// 2
			progress = new ProgressDialog(context);
			progress.setMessage("Aguarde\nIniciando Processo...");
			// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
			progress.setCancelable(false);
			progress.show();
		}

		/**
		 * Always returns 1; the outcome travels through PRI_OK and PRI_Erro instead.
		 */
		protected Integer doInBackground(Integer... params) {// 3
			try {
				
				publishProgress("Aguarde\nVerificando Status do Serviço...");
				Status();
				if (PRI_Status) {
					publishProgress("Aguarde\nEnviando Base de Dados...");
					// Envia base
					Upload();
				}
				if (PRI_Upload) {
					publishProgress("Aguarde\nGerando Base de Dados...");
					// Solicita ao servidor a geração da base
					Sincroniza();
				}
				// Sincroniza sets PRI_Sincroniza to true even when it fails with ERRO006, so the
				// empty-error check is what stops Download after such a failure.
				if (PRI_Sincroniza) {
					if (PRI_Erro.equals("")) {
						publishProgress("Aguarde\nRecebendo Base de Dados...");
						// Solicita Download
						Download();
					}
				}
				publishProgress("Aguarde\nFinalizando Processo...");
				if (PRI_Status && PRI_Upload && PRI_Sincroniza && PRI_Download && PRI_Erro.equals("")) {
					PRI_OK = true;
				} else {
					PRI_OK = false;
				}

			} catch (Exception e) {
				PRI_OK = false;
				PRI_Erro = e.getMessage();
				// A database error after the server sync is matched by its exact message and
				// replaced with guidance about disk space.
				if (PRI_Sincroniza && "database disk image is malformed (code 11)".equals(PRI_Erro)) {
					PRI_Erro = "Sincronização OK. Mas não foi possível recuperar a base de dados. Verifique se o seu aparelho possui espaço em disco.\n Se o erro persistir tente trocar de aparelho!";
				} else {
					PRI_Erro = "ERRO002: " + e.getMessage();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

			return 1;
		}

		protected void onPostExecute(Integer result) {// 4
			if (progress != null) {
				progress.dismiss();
			}

			// The backup file written by Upload is deleted on success and restored on failure.
			File arquivo1 = new File(saveDir + "SacDroidOld.db");
			if (!PRI_OK) {
				ProcessoReverse();
				// Matches the text Sincroniza builds from the server reply, "Sincroniza - " plus
				// the reply, and marks the seller BLOQUEADO.
				if (PRI_Erro.equals("Sincroniza - atenção - praça bloqueada")) {
					SystemClock.sleep(1000);
					// The database file may just have been replaced by the restore, so the helper
					// is fetched and opened again before the update.
					helper = DBHelper.getInstance(mParametros.getMyContext());
					helper.openDataBase();
					ContentValues itemValues1 = new ContentValues();
					itemValues1.put("DATA", Funcoes.DataAtual());
					itemValues1.put("HORA", Funcoes.HoraAtual());
					itemValues1.put("STATUS", "BLOQUEADO");
					if (TabelaExiste("VENDEDORES")) {
						if (helper.update("VENDEDORES", itemValues1, "ID_VENDEDOR = " + PRI_Vendedor, null) > 0) {
							mParametros.setMyStatus("BLOQUEADO");
						}
					}
				}
			} else {
				apagafile(arquivo1);
			}

			// Both branches send result code 5 with the same extras, so a close-praça run always
			// returns 5 and the caller must read "ok" and "erro".
			if (PRI_Fecha.equals("sim")) {
				if (PRI_Erro.equals("")) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("ok", PRI_OK);
					returnIntent.putExtra("erro", PRI_Erro);
					returnIntent.putExtra("fechar", PRI_Fecha);
					setResult(5, returnIntent);
					finish();
				} else {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("ok", PRI_OK);
					returnIntent.putExtra("erro", PRI_Erro);
					returnIntent.putExtra("fechar", PRI_Fecha);
					setResult(5, returnIntent);
					finish();
				}
				return;
			} else {
				// Normal runs return code 1.
				Intent returnIntent = new Intent();
				returnIntent.putExtra("ok", PRI_OK);
				returnIntent.putExtra("erro", PRI_Erro);
				returnIntent.putExtra("fechar", PRI_Fecha);
				setResult(1, returnIntent);
				
				finish();
			}
		}

		protected void onProgressUpdate(String... values) {// 5
			// progress was created in onPreExecute, which runs before any update can be published.
			progress.setMessage(values[0]);
		}

		/**
		 * Asks servidor_versao.php whether this company, seller, status and version may sync. A
		 * reply of "ok", or an empty body, sets PRI_Status. "versao" asks the user to update the
		 * app, and any other reply reports the service as unavailable.
		 */
		public void Status() {
			try {
				if (!Funcoes.VerificaConexao(getBaseContext())) {
					PRI_Status = false;
					PRI_Erro = "Verifique sua conexão com a internet desligando e ligando o Wifi/3g";
					return;
				}
				if (!Funcoes.VersaoAPI().equals("8")) {
					// Relaxes the StrictMode thread policy for the calling thread before it makes
					// network calls.
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
					StrictMode.setThreadPolicy(policy);
				}
				String link = (PRI_Servidor + "/servidor_versao.php?"
						+ "empresa=" + PRI_Empresa
						+ "&vendedor=" + PRI_Vendedor
						+ "&status=" + PRI_StatusVend 
						+ "&versao=" + PRI_Versao).toString();
				// An invalid URL is reported as the server being offline, without any request
				// being sent.
				if (!Funcoes.isValidURL(link)) {
					PRI_Status = false;
					PRI_Erro = "ERRO001: Servidor Offline Temporariamente!!!";
					return;
				} else {
					URL url = new URL(link);
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setConnectTimeout(120000);
					String resposta = LeResposta(urlConnection);
					if (resposta != null) {
						if (!resposta.equals("ok")) {
							if(resposta.equals("versao")) {
								PRI_Erro = "ERRO003: É necessário atualizar a Versão do Sacdroid!!!";
							} else {
								PRI_Erro = "ERRO003: Serviço Indísponível no Momento/Vendedor não encontrado!!!";
							}
						} else {
							PRI_Status = true;
						}
					} else {
						PRI_Status = true;
					}
				}
			} catch (Exception e) {
				// Any exception leaves PRI_Status false, so no later step runs.
				PRI_Erro = "ERRO004:  Link não Encontrado: " + e.getMessage();
			}
		}

		/**
		 * Reads the server's one-line reply, then closes the reader and the connection.
		 */
		private String LeResposta(HttpURLConnection urlConnection) throws IOException {
			BufferedReader bufferedReader = null;
			try {
				bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				// Only the first line is read; an empty body yields null.
				return bufferedReader.readLine();
			} finally {
				if (bufferedReader != null) {
					try {
						bufferedReader.close();
					} catch (IOException e) {
					}
				}
				urlConnection.disconnect();
			}
		}

		/**
		 * Asks the server to build the new database for this seller and praça, passing the MAC and
		 * the fechar flag. On "ok" the local seller row is marked FECHADO or ABERTO.
		 */
		private void Sincroniza() {
			if (!Funcoes.VerificaConexao(getBaseContext())) {
				PRI_Sincroniza = false;
				PRI_Erro = "Verifique sua conexão com a internet desligando e ligando o Wifi/3g";
				return;
			}
			try {
				if (!Funcoes.VersaoAPI().equals("8")) {
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
					StrictMode.setThreadPolicy(policy);
				}
				String link = PRI_Servidor + "/sincronizar_vr18_0.php?"
						+ "empresa=" + PRI_Empresa
						+ "&vendedor=" + PRI_Vendedor
						+ "&praca=" + PRI_Praca 
						+ "&status=" + PRI_StatusVend 
						+ "&mac=" + PRI_Mac
						+ "&fechar=" + PRI_Fecha;
				URL url = new URL("" + link);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setConnectTimeout(120000);
				String resposta = LeResposta(urlConnection);
				// A null reply throws here and is handled by the catch below.
				if (resposta.equals("ok")) {
					PRI_Sincroniza = true;
					// atualiza o status do vendedor conforme o fechamento
					ContentValues itemValues = new ContentValues();
					itemValues.put("DATA", Funcoes.DataAtual());
					itemValues.put("HORA", Funcoes.HoraAtual());
					String Status = (PRI_Fecha.equals("sim") ? "FECHADO" : "ABERTO");
					itemValues.put("STATUS", Status);
					if (TabelaExiste("VENDEDORES")) {
						if (helper.update("VENDEDORES", itemValues, "ID_VENDEDOR = " + PRI_Vendedor, null) > 0) {
							mParametros.setMyStatus(Status);
						}
					}
				} else {
					// The server's reply becomes part of the error text; onPostExecute compares
					// this exact text to detect a blocked praça.
					PRI_Erro = "Sincroniza - " + resposta;
					PRI_Sincroniza = false;
				}
			} catch (Exception e) {
				// mesmo com falha, a sincronização é considerada executada
				PRI_Erro = "ERRO006: Método Sincroniza(): " + e.getMessage();
				PRI_Sincroniza = true;
			}
		}

		/**
		 * Backs up SacDroid.db, trims the local tables, zips the database into SacDroid.zip, keeps
		 * a timestamped copy of the zip in saveDir, then uploads it. Only UploadToURL sets
		 * PRI_Upload to true.
		 */
		private void Upload() throws Throwable {
			if (!Funcoes.VerificaConexao(getBaseContext())) {
				PRI_Upload = false;
				PRI_Erro = "Verifique sua conexão com a internet desligando e ligando o Wifi/3g";
				return;
			}

			String DataHoraBackup = Funcoes.DataHoraBackup();
			File arquivo1 = new File(saveDir + "SacDroid.zip");
			File arquivo2 = new File(saveDir + "SacDroid_bk_" + DataHoraBackup + "_" + PRI_Empresa + "_" + PRI_Vendedor + ".zip");
			File arquivo3 = new File(saveDir + "SacDroid.db");
			File arquivo4 = new File(saveDir + "SacDroidOld.db");
			// Clears any earlier backup so the copy below starts fresh.
			if (!apagafile(arquivo4)) {
				PRI_Upload = false;
				return;
			}
			// On a failed copy PRI_Backup stays false, so ProcessoReverse will not rename a
			// partial or stale file over the database.
			if (!copyfile(arquivo3, arquivo4)) {
				PRI_Upload = false;
				PRI_Backup = false;
				return;
			} else {
				PRI_Backup = true;
			}
			// A seller already FECHADO at start has every data table emptied. ACERTOS alone is
			// checked before the deletes run, while PEDIDOSORDER gets its own check.
			if (PRI_Fechado.equals("FECHADO")) {
				// praça fechada: limpa os dados locais antes do envio
				if (TabelaExiste("ACERTOS")) {
					helper.execSQL("DELETE FROM ACERTOS");
					helper.execSQL("DELETE FROM ARTIGOS");
					helper.execSQL("DELETE FROM CARGASARTIGOS");
					helper.execSQL("DELETE FROM CHEQUESDEVOLVIDOS");
					helper.execSQL("DELETE FROM PAGAMENTOS");
					helper.execSQL("DELETE FROM PEDIDOS");
					helper.execSQL("DELETE FROM PEDIDOSARTIGOS ");
					helper.execSQL("DELETE FROM PEPINOS");
					helper.execSQL("DELETE FROM SACOLEIRAS ");
					helper.execSQL("DELETE FROM SACOLEIRASSTATUS ");
					helper.execSQL("DELETE FROM GARANTIAS ");
					helper.execSQL("DELETE FROM GARANTIASARTIGOS ");
					helper.execSQL("DELETE FROM DEVOLUCAOARTIGOS ");
					helper.execSQL("DELETE FROM FOTOS ");
					helper.execSQL("DELETE FROM LOGS");
					if(TabelaExiste("PEDIDOSORDER")) {
						helper.execSQL("DELETE FROM PEDIDOSORDER ");
					}
					
				}
			} else {
				// An open praça trims instead: undelivered items of new orders, rows belonging to
				// other sellers, and guarantees of origin FDB are removed.
				if (TabelaExiste("PEDIDOSARTIGOS")) {
					// remove itens não entregues de pedidos novos
					helper.execSQL("DELETE FROM PEDIDOSARTIGOS WHERE QTDENTREGUE <= 0 " + "AND ID_PEDIDO IN (SELECT ID_PEDIDO FROM PEDIDOS WHERE STATUS = 'NOVO') ");
				}
				if (TabelaExiste("ACERTOS")) {
					helper.execSQL("DELETE FROM ACERTOS WHERE ID_VENDEDOR != " + PRI_Vendedor);
				}
				// Guarantee items go before their headers because this subquery reads GARANTIAS to
				// find them.
				if (TabelaExiste("GARANTIASARTIGOS")) {
					helper.execSQL("DELETE FROM GARANTIASARTIGOS WHERE ID_GARANTIA IN (SELECT ID_GARANTIA FROM GARANTIAS WHERE ORIGEM = 'FDB') ");
				}
				if (TabelaExiste("GARANTIAS")) {
					helper.execSQL("DELETE FROM GARANTIAS WHERE ORIGEM = 'FDB' ");
				}
				if (TabelaExiste("CHEQUESDEVOLVIDOS")) {
					helper.execSQL("DELETE FROM CHEQUESDEVOLVIDOS WHERE ID_VENDEDOR != " + PRI_Vendedor);
				}
				if (TabelaExiste("PAGAMENTOS")) {
					helper.execSQL("DELETE FROM PAGAMENTOS WHERE ID_VENDEDOR != " + PRI_Vendedor);
				}
				if (TabelaExiste("FOTOS")) {
					helper.execSQL("DELETE FROM FOTOS WHERE ID_VENDEDOR != " + PRI_Vendedor);
				}
				// May add a balancing cash payment before the database is zipped, so the payment
				// is included in the upload.
				ChecaDivergencia();
			}
			// A failed zip sets ERRO007 and leaves PRI_Upload false.
			if (!Funcoes.Zipar(arquivo3.toString(), arquivo1.toString())) {
				PRI_Erro = "ERRO007: Método Upload()";
				PRI_OK = false;
				return;
			} else {
				if (!copyfile(arquivo1, arquivo2)) {
					PRI_Upload = false;
					PRI_OK = false;
					return;
				} else {
					UploadToURL();
				}
			}
		}

		private void Download() {
			if (!Funcoes.VerificaConexao(getBaseContext())) {
				PRI_Download = false;
				PRI_OK = false;
				PRI_Erro = "Verifique sua conexão com a internet desligando e ligando o Wifi/3g";
				return;
			}
			// The server publishes the rebuilt database at <server>/<pasta>/new/SacDroid.zip.
			final String fileURL = PRI_Servidor + "/" + PRI_Pasta + "/new/SacDroid.zip";
			try {
				// sequencia:
				// DEL ZIP
				// DOWNLOAD ZIP
				// DEL DB
				// UNZIP
				File arquivo = new File(saveDir + "/SacDroid.zip");
				if (arquivo.exists()) {
					arquivo.delete();
				}
				// DownloadToURL sets PRI_Erro itself when it returns false.
				if (!DownloadToURL(fileURL, saveDir)) {
					PRI_OK = false;
					PRI_Download = false;
					return;
				}
				File file = null;
				file = new File(saveDir + "/SacDroid.db");
				// deleteDatabase also removes the file's journal, -wal and -shm companions.
				SQLiteDatabase.deleteDatabase(file);
				if (Build.VERSION.SDK_INT == 28) {
					// remove arquivos WAL/SHM restantes
					if (new File(saveDir + "SacDroid.db-wal").exists()) {
						new File(saveDir + "SacDroid.db-wal").delete();
					}
					if (new File(saveDir + "SacDroid.db-shm").exists()) {
						new File(saveDir + "SacDroid.db-shm").delete();
					}
				}
				// If unzipping fails after the delete, no database remains; PRI_OK is false, so
				// onPostExecute restores SacDroidOld.db through ProcessoReverse.
				if (!Funcoes.UnZipar(saveDir + "SacDroid.zip", saveDir)) {
					PRI_Erro = "ERRO008: Método Download()";
					PRI_OK = false;
					PRI_Download = false;
					return;
				} else {
					PRI_Download = true;
				}
			} catch (Throwable e) {
				PRI_Download = false;
				PRI_OK = false;
				PRI_Erro = ("ERRO009: Método Download(): " + e.getMessage());
			}
		}
	}
}
