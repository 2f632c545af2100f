/*
 * Activates the app for a company, login and password. OK_Click checks the fields and
 * connectivity, then Processo runs Ativar off the UI thread. Ativar calls ativar2_json.php with
 * the URL-encoded values, reads its "retorno" array and replaces the VENDEDORES table with one row
 * per element, each stamped with the server, date and hour. PRI_OK and PRI_Erro carry the outcome
 * to onPostExecute, which either opens CriarSenhaActivity or shows the error and clears the
 * fields.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AtivarActivity extends Activity {

	private EditText edEmpresa;
	private EditText edLogin;
	private EditText edSenha;

	private String PRI_Empresa = "";
	private String PRI_Login = "";
	private String PRI_Senha = "";
	private String PRI_Servidor = "";

	private boolean PRI_OK = false;
	private String PRI_Erro = "";
	private Processo processo;

	private DBHelper helper;
	static final int REQ_CODE = 1;
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ativar);
		helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.openDataBase();
		edEmpresa = (EditText) findViewById(R.id.edEmpresa);
		edLogin = (EditText) findViewById(R.id.edLogin);
		edSenha = (EditText) findViewById(R.id.edSenha);
		getParametros();
		// titulo com versão do sistema
		String title = getTitle() + " " + mParametros.getMyVersao().substring(7, mParametros.getMyVersao().length());
		setTitle(title);
		// esconder o teclado
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edLogin.getWindowToken(), 0);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	// Sair
	public void Sair_Click(View view) {
		// Ends the whole process rather than only this activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	// Validar Dados
	public void OK_Click(View view) {
		// Obtem Dados
		if (!ValidarDados(view)) {
			return;
		}
		// Verificar conexão
		if (!Funcoes.VerificaConexao(getBaseContext())) {
			Funcoes.MsgAlerta("Atenção",
					"Verifique sua conexão com a internet desligando e ligando o Wifi/3g!",
					view);
			return;
		}
		// Validar Login/Senha
		processo = new Processo(this);
		processo.execute(0, 0, 0);
	}
	// Ativar
	public void Ativar() {
		try {
			JSONObject jsonobject;
			String url_select;
			JSONArray jsonarray;
			// Obter parametros
			getParametros();
			// The same ContentValues is reused for every element; each put overwrites the same
			// keys, so each insert carries only the current element's data.
			ContentValues values = new ContentValues();
			String url;
			// url
			url = PRI_Servidor
					+ "/ativar2_json.php?" + "empresa=" + URLEncoder.encode(PRI_Empresa, "UTF-8")
					+ "&login=" + URLEncoder.encode(PRI_Login, "UTF-8")
					+ "&senha=" + URLEncoder.encode(PRI_Senha, "UTF-8");
			// Verifica conexão antes de baixar
			if (!Funcoes.VerificaConexao(getBaseContext())) {
				PRI_Erro = "Verifique sua conexão com a Internet!";
				PRI_OK = false;
				return;
			}
			// getUrlContents returns an empty string on failure. Parsing that throws, and the
			// outer catch turns the error into the login message.
			url_select = getUrlContents(url);
			jsonobject = (JSONObject) new JSONTokener(url_select).nextValue();
			jsonarray = jsonobject.getJSONArray("retorno");
			// An empty array means the credentials were rejected. This is checked before the
			// delete, so the existing VENDEDORES rows stay.
			if (jsonarray.length() <= 0) {
				PRI_Erro = "Login/Senha inválidos!";
				PRI_OK = false;
				return;
			}
			// zerar tabela
			helper.execSQL("DELETE FROM VENDEDORES");
			// A failed insert records the error and goes on to the next element, while a parse
			// failure stops the loop. PRI_OK ends up showing the result of the last element
			// processed.
			for (int i = 0; i < jsonarray.length(); i++) {
				try {
					// Obtem Parametros de vendedor
					jsonobject = (JSONObject) new JSONTokener(jsonarray.getString(i)).nextValue();
					// Lê os dados em colunas especificadas
					values.put("ID_EMPRESA", jsonobject.getString("ID_EMPRESA"));
					values.put("ID_VENDEDOR", jsonobject.getString("ID_VENDEDOR"));
					values.put("ID_VENDEDOR2", jsonobject.getString("ID_VENDEDOR2"));
					values.put("NOMEDAEMPRESA", jsonobject.getString("NOMEDAEMPRESA"));
					values.put("DESCRICAODOVENDEDOR", jsonobject.getString("DESCRICAODOVENDEDOR"));
					values.put("ID_PRACA", jsonobject.getString("ID_PRACA"));
					values.put("DESCRICAODAPRACA", jsonobject.getString("DESCRICAODAPRACA"));
					values.put("ANOSEMPED", jsonobject.getString("ANOSEMPED"));
					values.put("ANOSEMCOB", jsonobject.getString("ANOSEMCOB"));
					values.put("PASTA", jsonobject.getString("PASTA"));
					values.put("STATUS", jsonobject.getString("STATUS"));
					values.put("SERVIDOR", PRI_Servidor);
					values.put("SEQPEDINI", jsonobject.getString("SEQPEDINI"));
					values.put("SEQPEDFIN", jsonobject.getString("SEQPEDFIN"));
					values.put("DATA", Funcoes.DataAtual());
					values.put("HORA", Funcoes.HoraAtual());
					try {
						if (helper.insert("VENDEDORES", "_id", values) > 0) {
							PRI_OK = true;
						} else {
							PRI_Erro = "não foi possível ativar o Sistema!";
							PRI_OK = false;
						}
					} catch (Exception e) {
						PRI_Erro = "não foi possível validar o Login/Senha!";
						PRI_OK = false;
					}
				} catch (Exception e) {
					PRI_Erro = "não foi possível validar o Login/Senha!";
					PRI_OK = false;
					break;
				}
			}
			jsonobject = null;
			jsonarray = null;
		} catch (Exception e) {
			PRI_Erro = "não foi possível validar o Login/Senha!";
			PRI_OK = false;
		}
	}
	// obtem dados do servidor
	private static String getUrlContents(String theUrl) {
		StringBuilder content = new StringBuilder();
		try {
			// create a url object
			java.net.URL url = new URL(theUrl);
			// create a urlconnection object
			URLConnection urlConnection = url.openConnection();
			// wrap the urlconnection in a bufferedreader
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			String line;
			// read from the urlconnection via the bufferedreader
			while ((line = bufferedReader.readLine()) != null) {
				content.append(line + "\n");
			}
			bufferedReader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content.toString();
	}
	// validar dados
	public boolean ValidarDados(View view) {
		// obtem variaveis
		PRI_Empresa = edEmpresa.getText().toString();
		PRI_Login = edLogin.getText().toString();
		PRI_Senha = edSenha.getText().toString();
		// "0" is rejected the same way as an empty field, for all three inputs.
		if (PRI_Empresa.equals("") || PRI_Empresa.equals("0")) {
			Funcoes.MsgAlerta("Atenção", "É necessário informar a Empresa!", view);
			return false;
		} else if (PRI_Login.equals("") || PRI_Login.equals("0")) {
			Funcoes.MsgAlerta("Atenção", "É necessário informar o Login!", view);
			return false;
		} else if (PRI_Senha.equals("") || PRI_Senha.equals("0")) {
			Funcoes.MsgAlerta("Atenção", "É necessário informar a Senha!", view);
			return false;
		}
		return true;
	}
	public void getParametros() {
		PRI_Servidor = mParametros.getMyServidor();
	}
	/**
	 * Builds the dialog on the activity itself, since onPostExecute has no view to give
	 * Funcoes.MsgAlerta.
	 */
	public void MsgAlerta(String pTitulo, String pMsg) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setTitle(pTitulo);
		alertbox.setMessage(pMsg);
		alertbox.setIcon(android.R.drawable.ic_dialog_alert);
		alertbox.setNeutralButton("OK", null);
		alertbox.show();
	}
	// Asynctask
	public class Processo extends AsyncTask<Integer, String, Integer> {
		private Context context;
		private ProgressDialog progress;
		public Processo(Context ctx) {
			this.context = ctx;
		}
		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
			progress = new ProgressDialog(this.context, R.style.StyledDialog);
			progress.setTitle("");
			progress.setMessage("Aguarde\nIniciando Processo...");
			progress.setCancelable(false);
			progress.show();
		}
		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				publishProgress("Aguarde\nVerificando Login/Senha...");
				Ativar();
			} catch (Exception e) {
				PRI_OK = false;
				// The exception's message is added to the text shown to the user.
				PRI_Erro = "não foi possível ativar o sistema: "+e.getMessage();
			}
			return 1;
		}
		@Override
		protected void onPostExecute(Integer bytes) {
			progress.dismiss();
			// On success the activity closes and the password-creation screen opens; on failure
			// the error is shown and all three fields are cleared for a new try.
			if (PRI_OK) {
				ToastManager.show(getBaseContext(), "Sistema ativado com Sucesso!", 0, 3);
				// ativar senha de acesso
				onDestroy();
				finish();
				startActivity(new Intent(getBaseContext(), CriarSenhaActivity.class));
			} else {
				MsgAlerta("Atenção", PRI_Erro);
				edEmpresa.setText("");
				edLogin.setText("");
				edSenha.setText("");
			}
		}
		@Override
		protected void onProgressUpdate(String... values) {
			progress.setMessage(values[0]);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Item id 1 is the one onOptionsItemSelected matches.
		menu.add(0, 1, 0, "Servidor");
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == 1) {
			// Ativar calls getParametros again before building its URL, so a server changed on
			// this screen applies to the next activation attempt.
			startActivityForResult(new Intent(getBaseContext(), Servidor_Activity.class), REQ_CODE);
		}
		return true;
    }
}
