/*
 * Acts on one backup file chosen elsewhere, passed in the "file", "nomefile" and "secondary"
 * extras. The file can be uploaded to the server or restored over the local SacDroid.db database.
 * When "secondary" is "SIM", the file is first copied into the database folder under nomefile,
 * which is where the restore looks for it. A restore needs a password, derived from the date and
 * hour captured in getParametros plus the company and seller codes. The upload runs in Processo
 * and reports back through the shared PRI_OK flag.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Arquivos_AcaoActivity extends Activity {

	private Processo processo;
	/**
	 * Written by the upload on the background thread and read in onPostExecute; it starts false,
	 * so an upload that never sets it counts as failed.
	 */
	private boolean PRI_OK = false;
	private String PRI_Servidor = "";
	private String file = "";
	private String nomefile = "";
	private String secondary = "";
	private DBHelper helper;
	private String PRI_Vendedor = "";
	private String PRI_Empresa = "";
	/**
	 * PRI_Data and PRI_Hora are captured once in onCreate, so the expected password follows the
	 * time the screen opened, not the time the dialog is confirmed.
	 */
	private String PRI_Data = "";
	private String PRI_Hora = "";
	private static final int BUFFER_SIZE = 4096;
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arquivos_acao);
		helper = DBHelper.getInstance(mParametros.getMyContext());
		// definir parâmetros
		getParametros();
		// Obter parametros
		Intent intent = getIntent();
		// The "secondary" extra must be present, because equals is called on it directly.
		file = intent.getStringExtra("file");
		nomefile = intent.getStringExtra("nomefile");
		secondary = intent.getStringExtra("secondary");
		if (secondary.equals("SIM")) {
			// copiar o arquivo de backup para a pasta do banco
			File Fsd = new File(file);
			// The destination is the database folder plus nomefile, the same path VerificaSenha
			// later unzips from.
			File Fpl = new File(helper.getDBPath() + nomefile);
			if (!copyfile(Fsd, Fpl)) {
				ToastManager.show(getBaseContext(), "Não foi possível copiar o Backup do Cartão SD!",
						2, 3);
			}
		}
	}

	// funcao copia arquivos originais
	private boolean copyfile(File src, File dst) {
		// Copies in 1 KB chunks until read stops returning bytes. Any IOException returns false,
		// and the finally block closes whatever streams were opened.
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try { if (in != null) in.close(); } catch (IOException e) { }
			try { if (out != null) out.close(); } catch (IOException e) { }
		}
	}
	// Restaurar separado do action
	public void Restaurar_Click(View view) throws IOException {
		// The restore itself runs only from the dialog's "Sim" button, after the password check.
		showInputDialog(); // confirmação senha
	}
	// funcao apagar arquivos
	private boolean apagafile(File src) { // funcao apaga arquivo
		// Returns true whether or not the file existed or was deleted; only an exception returns
		// false.
		try {
			File oDir = src;
			if (oDir.exists()) { // será verdadeiro se o arquivo existir
				File f = src;
				f.delete(); // apaga o arquivo
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	// Sair
	public void Sair_Click(View view) {
		// retornar
		Intent intent = new Intent();
		// Result code 1 marks a plain exit, while a finished upload returns 2.
		setResult(1, intent);
		finish();
	}
	// Enviar
	public void Enviar_Click(View view) {
		// Connectivity is checked on the UI thread before the task starts, so no progress dialog
		// appears when offline.
		if (!Funcoes.VerificaConexao(getBaseContext())) {
			Funcoes.MsgAlerta("Atenção",
					"Verifique sua conexão com a internet desligando e ligando o Wifi/3g!", view);
			return;
		}
		processo = new Processo(this);
		processo.execute(0, 0, 0);
	}
	public void getParametros() {
		ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
		PRI_Servidor = mParametros.getMyServidor();
		PRI_Vendedor = mParametros.getMyVendedor();
		PRI_Empresa = mParametros.getMyEmpresa();
		PRI_Data = Funcoes.DataAtual();
		PRI_Hora = Funcoes.HoraAtual();
	}

	protected void showInputDialog() {
		// obter a view senha_restaura
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View promptView = layoutInflater.inflate(R.layout.senha_restaura, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(promptView);
		final EditText Senha = (EditText) promptView.findViewById(R.id.edSenha);
		Senha.setInputType(InputType.TYPE_CLASS_TEXT); // ativa teclado full
		// setup a dialog window
		alertDialogBuilder
		.setCancelable(false)
		.setPositiveButton("Sim",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				// ao clicar verifica a senha gravada
				String senha = Senha.getText().toString();
				// The activity finishes after the check whatever the outcome, so a wrong password
				// also closes the screen.
				VerificaSenha(senha);
				finish();
			}
		})
		.setNegativeButton("Não",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
			}
		});
		AlertDialog alertD = alertDialogBuilder.create();
		alertD.show();
	}
	public void VerificaSenha(String senha) {
		String strSenha = null;
		// The month is read from characters 4–5 of PRI_Data and the day from 6–7. With month 3,
		// hour 14, company 12, seller 7 and day 15, the sums are 17, 26 and 22, giving "172622".
		String PRI_Hora2 = PRI_Hora.substring(0, 2); // hora sem os minutos
		String PRI_DataDia = PRI_Data.substring(6, 8);
		String PRI_DataMes = PRI_Data.substring(4, 6);
		// senha do dia: mês+hora, empresa+hora, vendedor+dia
		int PRI_Resultado1 = Integer.parseInt(PRI_DataMes) + Integer.parseInt(PRI_Hora2);
		int PRI_Resultado2 = Integer.parseInt(PRI_Empresa) + Integer.parseInt(PRI_Hora2);
		int PRI_Resultado3 = Integer.parseInt(PRI_Vendedor) + Integer.parseInt(PRI_DataDia);
		// The three sums are joined with no separator, so the code's length depends on how many
		// digits each sum has.
		strSenha = String.valueOf(PRI_Resultado1) + String.valueOf(PRI_Resultado2) + String.valueOf(PRI_Resultado3);
		// ou a senha está de acordo ou usa a senha mestra
		if (strSenha.equals(senha) || senha.equals("<MASTER_PASSWORD>")) { // se a senha for a correta atualiza a tabela
			// Banco Existente
			File myBActual = new File(helper.getDBPath() + "SacDroid.db");
			// Renomear Banco Existente para Lixo
			File myBOld = new File(helper.getDBPath() + "SacDroidOld.db");
			try {
				// apagar arquivo original
				if (myBOld.exists()) apagafile(myBOld);
				// The current database becomes SacDroidOld.db and serves as the rollback copy. If
				// the rename fails, the method returns before anything else changes.
				if (myBActual.renameTo(myBOld) == false) {
					ToastManager.show(getBaseContext(), "não foi possível renomear o arquivo!", 2, 3);
					return;
				}
				// Backup restaurado
				File myBBackup = new File(helper.getDBPath() + nomefile);
				// arquivo zip temporário
				File myBZip = new File(helper.getDBPath() + "SacDroid.zip");
				if (myBOld.exists()) apagafile(myBZip);
				// Success needs both a true result from UnZiparRestore and a SacDroid.db produced
				// by the archive. Otherwise any partial file is removed and the old database is
				// renamed back.
				if (Funcoes.UnZiparRestore(myBBackup.toString(), helper.getDBPath()) == false || !myBActual.exists()) {
					if (myBActual.exists()) apagafile(myBActual);
					myBOld.renameTo(myBActual);
					ToastManager.show(getBaseContext(), "não foi possível descompactar o arquivo!", 2, 3);
					return;
				}
				// apagar o banco antigo
				if (myBOld.exists()) apagafile(myBOld);
				// Rows are marked with origin 'DB' only when the restored database has a PEDIDOS
				// table. PEPINOS rows whose status is 'NOVO' keep their origin.
				if (TabelaExiste("PEDIDOS")) {
					helper.execSQL("UPDATE PEDIDOS SET ORIGEM = 'DB' ");
					helper.execSQL("UPDATE SACOLEIRAS SET ORIGEM = 'DB' ");
					helper.execSQL("UPDATE PEPINOS SET ORIGEM = 'DB' WHERE STATUS != 'NOVO' ");
					helper.execSQL("UPDATE CHEQUESDEVOLVIDOS SET ORIGEM = 'DB' ");
				}
				ToastManager.show(getBaseContext(), "Backup restaurado com sucesso!", 0, 3);
			} catch (Exception e) {
				// se ocorrer algum problema, apaga o criado e volta o banco antigo
				if (myBActual.exists()) apagafile(myBActual);
				myBOld.renameTo(myBActual);
				ToastManager.show(getBaseContext(), "não foi possível restaurar o Backup!", 2, 3);
			}
		} else {
			ToastManager.show(getBaseContext(), "Senha Inválida!", 2, 3);
		}
	}
	/**
	 * Looks the name up in sqlite_master with a bound parameter. It returns true only when a row
	 * with a non-empty name comes back, and false when no row matches.
	 */
	public boolean TabelaExiste(String aTabelaWhere) {
		String SQLWhere = "";
		Boolean Retorno = false;
		helper.openDataBase();
		SQLWhere = "SELECT name FROM sqlite_master WHERE type='table' AND name=? ";
		Cursor cursor = helper.rawQuery(SQLWhere, new String[]{aTabelaWhere});
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String Texto = cursor.getString(cursor.getColumnIndex("name"));
					if (Texto.equals("")) {
						Retorno = false;
					} else {
						Retorno = true;
					}
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return Retorno;
	}
	// AsyncTask
	public class Processo extends AsyncTask<Integer, String, Integer> {
		/**
		 * The context is used only to build the progress dialog; results go through the outer
		 * activity's fields.
		 */
		private Context context;
		private ProgressDialog progress;
		public Processo(Context ctx) {
			this.context = ctx;
		}
		@Override
		protected void onPreExecute() {
			progress = new ProgressDialog(this.context);
			progress.setMessage("Aguarde...");
			progress.show();
		}
		@Override
		protected Integer doInBackground(Integer... params) {
			// Always returns 1; whether the upload worked is carried by PRI_OK.
			try {
				publishProgress("Aguarde\nEnviando Backup...");
				Upload();
			} catch (Exception e) {
				PRI_OK = false;
			}
			return 1;
		}
		@Override
		protected void onPostExecute(Integer bytes) {
			progress.dismiss();
			// The activity finishes with result 2 whether or not the upload succeeded; a toast
			// appears only on failure.
			if (PRI_OK == false) {
				ToastManager.show(getBaseContext(), "não foi possível enviar o Backup!", 2, 3);
			}
			Intent intent = new Intent();
			setResult(2, intent);
			finish();
		}
		protected void onProgressUpdate(String... values) {
			progress.setMessage(values[0]);
		}
		private void Upload() {
			UploadToURL();
		}
		public void UploadToURL() {
			try {
				File uploadFile = new File(file);
				// The server takes the target folder and file name as query parameters, and the
				// file is sent as the multipart part "Arquivo".
				String requestURL = PRI_Servidor + "/upload_bak.php?pasta=backup&nomefile="+nomefile+"";
				MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
				// adiciona arquivo
				multipart.addFilePart("Arquivo", uploadFile);
				String response = multipart.finish();
				// Success means the trimmed reply is exactly "ok". A null reply leaves PRI_OK
				// unchanged.
				if (response != null) {
					if (response.trim().equals("ok")) {
						PRI_OK = true;
					} else {
						PRI_OK = false;
					}
				}
			} catch (Exception ex) {
				PRI_OK = false;
			}
		}
	}
}
