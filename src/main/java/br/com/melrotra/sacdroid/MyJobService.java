/*
 * Scheduled job that asks the server whether the current seller is blocked and copies the answer
 * into the VENDEDORES table and ParametrosSingleton. onStartJob opens the database and posts the
 * work to a new HandlerThread. It returns true because the work goes on off the main thread. The
 * posted runnable loads the parameters first, since VerificaStatus builds its URL from them and
 * compares against PRI_Status. It then calls jobFinished and asks to be run again.
 */
package br.com.melrotra.sacdroid;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyJobService extends JobService {

    private static final String TAG = MyJobService.class.getSimpleName();

    // Banco de Dados
    private DBHelper helper;

    // Parâmetros
    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

    //Variaveis gerais
    private String PRI_Vendedor = "";
    private String PRI_Status = "";
    private String PRI_Servidor = "";
    private String PRI_Empresa = "";

    @Override
    public boolean onStartJob(final JobParameters params) {
        // Ativando o Banco de Dados
        helper = DBHelper.getInstance(mParametros.getMyContext());
        helper.openDataBase();

        // Iniciando a Thread
        HandlerThread handlerThread = new HandlerThread("SomeOtherThread");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                getParametros();
                VerificaStatus();
                Log.d("STATUS", "Sistema: " + PRI_Status);
                // Passing true asks the scheduler to run the job again under its backoff policy.
                jobFinished(params, true);
            }
        });

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters parameters) {
        Log.d(TAG, "onStopJob() was called");
        // Returning true asks for the job to be rescheduled when the system stops it early.
        return true;
    }

    //Obtem os parâmetros
    public void getParametros() {
        PRI_Servidor = mParametros.getMyServidor();
        PRI_Vendedor = mParametros.getMyVendedor();
        PRI_Status = mParametros.getMyStatus();
        PRI_Empresa = mParametros.getMyEmpresa();
    }

    // Retorna true somente quando o vendedor acabou de ser bloqueado
    public boolean VerificaStatus() {
        boolean bloqueio = false;
        try {
            // StrictMode is relaxed to allow network access on this thread unless
            // Funcoes.VersaoAPI reports "8".
            if (!Funcoes.VersaoAPI().equals("8")) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            InputStreamReader is = null;
            String status = "";
            if (Funcoes.VerificaConexao(this.getBaseContext())) {
                // Checando o Vendedor se esta bloqueado
                StringBuilder url = new StringBuilder();
                url.append(PRI_Servidor + "/bloqueado.php?empresa=" + PRI_Empresa + "&vendedor=" + PRI_Vendedor);

                // A URL rejected by Funcoes.isValidURL ends the check with false and no request is
                // made.
                if (!Funcoes.isValidURL(url.toString())) {
                    return bloqueio;
                }

                HttpURLConnection urlConnection = (HttpURLConnection) new URL(url.toString()).openConnection();
                urlConnection.setConnectTimeout(60000);

                is = new InputStreamReader(urlConnection.getInputStream());
                BufferedReader bufferedReader = null;

                bufferedReader = new BufferedReader(is);
                // Only the first response line is read. "BLOQUEADO" while not blocked locally
                // blocks the seller and returns true. "ABERTO" while blocked reopens the seller
                // and returns false, and any other text changes nothing. A null line or a network
                // error ends in the catch, which returns false.
                status = bufferedReader.readLine();
                if (!PRI_Status.equals("BLOQUEADO") && status.equals("BLOQUEADO")) {
                    helper.execSQL("UPDATE VENDEDORES SET STATUS = 'BLOQUEADO' WHERE ID_VENDEDOR = '" + PRI_Vendedor + "' ");
                    mParametros.setMyStatus("BLOQUEADO");
                    PRI_Status = "BLOQUEADO";
                    bloqueio = true;
                } else if (PRI_Status.equals("BLOQUEADO") && status.equals("ABERTO")) {
                    // The extra STATUS condition reopens only a row that is still blocked.
                    helper.execSQL("UPDATE VENDEDORES SET STATUS = 'ABERTO' WHERE ID_VENDEDOR = '" + PRI_Vendedor + "' AND STATUS = 'BLOQUEADO' ");
                    mParametros.setMyStatus("ABERTO");
                    PRI_Status = "ABERTO";
                }
                urlConnection.disconnect();
                Log.d("HTTP", "OK");
            }
        } catch (Exception ex) {
            // Erro
        }

        return bloqueio;
    }
}
