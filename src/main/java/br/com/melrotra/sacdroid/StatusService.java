/*
 * Keeps a seller's block status in step with a remote server. On creation the service opens the
 * shared database and starts a timer that fires at once and then hourly. Each tick copies server,
 * company, seller and status from the parameters singleton into the fields and then calls
 * VerificaStatus, which reads the first response line from the server. A change to BLOQUEADO, or
 * from BLOQUEADO back to ABERTO, is written to the VENDEDORES table and to the singleton.
 */
package br.com.melrotra.sacdroid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class StatusService extends Service implements Runnable {

	private String PRI_Vendedor = "";
	private String PRI_Status = "";
	private String PRI_Servidor = "";
	private String PRI_Empresa = "";

	private DBHelper helper;

	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		// The database is opened here because the UPDATE statements in VerificaStatus run on this
		// helper.
		helper = DBHelper.getInstance(mParametros.getMyContext());

		helper.openDataBase();

		try {

			new Thread(this).start();

			// Verifica o status do vendedor a cada hora
			Timer timer = new Timer();
			// The period is 3600000 ms, which is one hour, and the first run has zero delay. Timer
			// runs the task on its own background thread, so the network call stays off the main
			// thread.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The fields must be refreshed first, since VerificaStatus compares against
					// the cached PRI_Status.
					getParametros();

					VerificaStatus();

				}
			}, 0, 1 * 3600000);

		} catch (Exception e) {

			Log.d("ERRO", "Checando Status Bloqueado: " + e.getMessage());

		}

	}

	@Override
	public void run() {

	}

	public void getParametros() {
		PRI_Servidor = mParametros.getMyServidor();

		PRI_Vendedor = mParametros.getMyVendedor();
		PRI_Status = mParametros.getMyStatus();
		PRI_Empresa = mParametros.getMyEmpresa();

	}

	/**
	 * The times are compared as strings, which orders correctly only for zero-padded HH:mm:ss
	 * text. For example, "06:30:00" is before "07:00:00" and gives false, while "18:15:00" gives
	 * true.
	 */
	public boolean ChecaHora() throws ParseException {

		// Vai checar entre 07:00:00 e 23:59:59 horas
		String horacheck = Funcoes.HoraAtual() + ":00";
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		Date date_inicial = sdf.parse("07:00:00");
		Date date_final = sdf.parse("23:59:59");

		String str_date1 = sdf.format(date_inicial);
		String str_date2 = sdf.format(date_final);

		if (horacheck.compareTo(str_date1) >= 0
				&& horacheck.compareTo(str_date2) <= 0) {
			// Vai checar, pois está dentro do período
			System.out.println("Hora está no período:" + horacheck);

			return true;
		} else {
			// Fora do período
			System.out.println("Hora não está no período:" + horacheck);

			return false;

		}

	}

	@SuppressWarnings("finally")
	public boolean VerificaStatus() {

		boolean result = false;
		try {

			// permitAll turns off StrictMode penalties for network I/O on the calling thread.
			if (!Funcoes.VersaoAPI().equals("8")) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}

			boolean res = Funcoes.VerificaConexao(getBaseContext());
			if (res) {

				StringBuilder URLServicoWS = new StringBuilder();

				String Servidor = PRI_Servidor;

				URLServicoWS.append(Servidor + "/bloqueado.php?empresa="
						+ PRI_Empresa + "&vendedor=" + PRI_Vendedor);

				if (!Funcoes.isValidURL(URLServicoWS.toString())) {

					return false;
				}

				URL url = new URL(URLServicoWS.toString());
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setConnectTimeout(120000); // 2 min

				InputStreamReader isr = new InputStreamReader(
						connection.getInputStream());
				BufferedReader reader = new BufferedReader(isr);
				// Only the first line is read. An empty body yields null, so the equals call below
				// throws and the method returns false.
				String _Retornadados = reader.readLine();

				// Se está ABERTO e o servidor retornar BLOQUEADO
				if (!PRI_Status.equals("BLOQUEADO")
						&& _Retornadados.equals("BLOQUEADO")) {
					// result becomes true only for a new block. An unblock or no change leaves it
					// false.
					helper.execSQL("UPDATE VENDEDORES SET STATUS = 'BLOQUEADO' WHERE ID_VENDEDOR = '"
							+ PRI_Vendedor + "' ");

					// Coloca em memória.
					mParametros.setMyStatus("BLOQUEADO");

					result = true;

				} else {

					// Se está BLOQUEADO e o servidor retornar ABERTO
					if (PRI_Status.equals("BLOQUEADO")
							&& _Retornadados.equals("ABERTO")) {
						// The extra STATUS condition limits the update to rows that are still
						// blocked.
						helper.execSQL("UPDATE VENDEDORES SET STATUS = 'ABERTO' WHERE ID_VENDEDOR = '"
								+ PRI_Vendedor + "' AND STATUS = 'BLOQUEADO' ");

						// Coloca em memória.
						mParametros.setMyStatus("ABERTO");

					}

					result = false;
				}

				connection.disconnect();

			} else {

				result = false;
			}
		} catch (Exception e) {

			result = false;

		} finally {
			// Returning from finally discards any exception from the try block, so every failure
			// returns false.
			return result;
		}

	}

}
