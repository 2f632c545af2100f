/*
 * Runs a two-step server exchange for the current seller and hands the outcome back to the calling
 * activity. onCreate opens the database and copies company, server, version and seller from
 * ParametrosSingleton into fields. It then starts Processo, whose background thread calls Status()
 * and, only when that sets PRI_Status, Sincroniza(). Both methods report through the outer PRI_*
 * fields instead of return values, and onPostExecute reads those fields once the background work
 * ends. A successful second call marks the seller's VENDEDORES row FECHADO and copies that status
 * into the singleton.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Fechar_PracaActivity extends Activity
{
    /**
     * Opened in onCreate before the task starts; Sincroniza writes through it from the background
     * thread.
     */
    private DBHelper helper;

    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
    private Processo processo;
    private String PRI_Empresa = "", PRI_Vendedor = "", PRI_Servidor = "";
    private boolean PRI_OK = false;
    /**
     * Stays empty unless a step fails; any text here forces PRI_OK to false.
     */
    private String PRI_Erro = "";
    private boolean PRI_Status = false, PRI_Sincroniza = false;
    private String PRI_Versao = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.ativar);

	// ***************************************************************************
	// ************** ABRINDO O BANCO DE DADOS ***********
	// ***************************************************************************
	helper = DBHelper.getInstance(mParametros.getMyContext());
	helper.openDataBase();

	// ***************************************************************************
	// ************** LENDO AS CONFIGURACOES ***********
	// ***************************************************************************
	getParametros();

	// **************** CHAMANDO A CLASSE ***********************
	processo = new Processo(Fechar_PracaActivity.this);
	// The three integer arguments are never read by doInBackground.
	processo.execute(0, 0, 0);
    }

    public void getParametros()
    {
	PRI_Empresa = mParametros.getMyEmpresa();
	PRI_Servidor = mParametros.getMyServidor();
	PRI_Versao = mParametros.getMyVersao();
	// Keeps only the characters at indexes 7 to 9; a version string shorter than 10 characters
	// throws StringIndexOutOfBoundsException here, inside onCreate, before the task starts.
	PRI_Versao = PRI_Versao.substring(7, 10);
	PRI_Vendedor = mParametros.getMyVendedor();
    }

    public class Processo extends AsyncTask<Integer, String, Integer>
    {
	private Context context;
	private ProgressDialog progress;

	public Processo(Context context)
	{
	    this.context = context;
	}

	@Override
	protected void onPreExecute()
	{
	    progress = new ProgressDialog(context);
	    progress.setMessage("Aguarde\nIniciando Processo...");
	    // Not cancelable, so the user waits until onPostExecute dismisses it.
	    progress.setCancelable(false);
	    progress.show();
	}

	@Override
	protected Integer doInBackground(Integer... params)
	{
	    try
	    {
		publishProgress("Aguarde\nVerificando Status do Serviço...");
		Status();

		if(PRI_Status)
		{
		    publishProgress("Aguarde\nFinalizando Praça...");
		    Sincroniza();
		}

		publishProgress("Aguarde\nFinalizando Processo...");
		// An exception inside Sincroniza leaves PRI_Sincroniza true but fills PRI_Erro, so that
		// path still ends with PRI_OK false.
		if(PRI_Status == true && (PRI_Sincroniza == true && PRI_Erro.equals("")))
		    PRI_OK = true;
		else
		    PRI_OK = false;
	    }
	    catch (Exception e)
	    {
		PRI_OK = false;
		PRI_Erro = "ERRO001: " + e.getMessage();
	    }
	    // The returned value is constant and onPostExecute ignores it; the outcome travels through
	    // the PRI_* fields.
	    return 1;
	}

	@Override
	protected void onPostExecute(Integer result)
	{
	    if(progress != null)
		progress.dismiss();

	    Intent it = new Intent();
	    it.putExtra("ok", PRI_OK);
	    it.putExtra("erro", PRI_Erro);
	    it.putExtra("fechar", "sim");
	    // Result code 5 carries the extras ok (boolean), erro (empty on success) and fechar set to
	    // "sim"; finish() then returns control to the caller.
	    Fechar_PracaActivity.this.setResult(5, it);
	    Fechar_PracaActivity.this.finish();
	}

	@Override
	protected void onProgressUpdate(String... values)
	{
	    // Runs on the UI thread for each publishProgress call; progress exists because
	    // onPreExecute ran first.
	    progress.setMessage(values[0]);
	}

	// *********************************************************************
	// ************ METODO de STATUS ***********
	// *********************************************************************
	public void Status()
	{
	    HttpURLConnection conn;
	    InputStreamReader in;

	    try
	    {
		// The thread policy is relaxed to permitAll on every API value except "8".
		if(!Funcoes.VersaoAPI().equals("8"))
		{
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}

		// status= is always sent as false here, because PRI_Status starts false and is only set
		// later in this method.
		String url = PRI_Servidor + "/servidor_versao.php?empresa=" + PRI_Empresa + "&vendedor=" + PRI_Vendedor + "&status=" + PRI_Status + "&versao=" + PRI_Versao;

		if(Funcoes.isValidURL(url))
		{
		    conn = (HttpURLConnection) new URL(url).openConnection();
		    // Only the connect timeout is set, 120000 ms (two minutes); reading uses the default.
		    conn.setConnectTimeout(120000);
		    in = new InputStreamReader(conn.getInputStream());

		    BufferedReader bReader = new BufferedReader(in);
		    // Only the first line of the response body is read.
		    String sResult = bReader.readLine();
		    bReader.close();
		    conn.disconnect();

		    // uma resposta vazia tambem e aceita como servico disponivel
		    if(sResult != null && !sResult.equals("ok"))
		    {
			// The reply "versao" asks for an app update; any other text except "ok" gets the
			// unavailable or unknown seller message, and PRI_Status stays false, so Sincroniza is
			// skipped.
			if(sResult.equals("versao"))
			    PRI_Erro = "ERRO003: É necessário atualizar a Versão do Sacdroid!!!";
			else
			    PRI_Erro = "ERRO003: Serviço Indísponível no Momento/Vendedor não encontrado!!!";
		    }
		    else
			PRI_Status = true;
		}
		else
		{
		    PRI_Status = false;
		    // Reached when Funcoes.isValidURL rejects the built URL; no connection is attempted.
		    PRI_Erro = "ERRO001: Servidor Offline Temporariamente!!!";
		}
	    }
	    catch (Exception e)
	    {
		PRI_Status = false;
		PRI_Erro = "ERRO004: Método Status(): " + e.getMessage();
	    }
	}

	// ***********************************************************
	// *********** METODO de SINCRONIZACAO ***********
	// ***********************************************************
	private void Sincroniza()
	{
	    HttpURLConnection conn;
	    String valor;
	    InputStreamReader in;

	    try
	    {
		if(!Funcoes.VersaoAPI().equals("8"))
		{
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}

		String url = PRI_Servidor + "/fechar_praca.php?empresa=" + PRI_Empresa + "&vendedor=" + PRI_Vendedor;

		conn = (HttpURLConnection) new URL(url + "").openConnection();
		conn.setConnectTimeout(120000);
		in = new InputStreamReader(conn.getInputStream());

		BufferedReader bReader = new BufferedReader(in);
		valor = bReader.readLine();
		bReader.close();
		conn.disconnect();

		// An empty body makes valor null, so the equals call throws and control lands in the catch
		// below.
		if(valor.equals("ok"))
		{
		    PRI_Sincroniza = true;

		    // ************ ATUALIZANDO A TABELA DOS VENDEDORES **************
		    ContentValues cv = new ContentValues();
		    cv.put("STATUS", "FECHADO");
		    cv.put("DATA", Funcoes.DataAtual());
		    cv.put("HORA", Funcoes.HoraAtual());

		    // Updates the rows whose ID_VENDEDOR equals the seller code; the singleton status
		    // changes only if at least one row was updated.
		    long resultado = helper.update("VENDEDORES", cv, "ID_VENDEDOR = ?", new String[] { PRI_Vendedor });

		    if(resultado > 0)
			mParametros.setMyStatus("FECHADO");
		}
		else
		{
		    PRI_Erro = "ERRO002: Método Finalizar()";
		    PRI_Sincroniza = false;
		}
	    }
	    catch (Exception e)
	    {
		PRI_Erro = "ERRO003: Método Finalizar(): " + e.getMessage();
		PRI_Sincroniza = true;
	    }
	}
    }
}
