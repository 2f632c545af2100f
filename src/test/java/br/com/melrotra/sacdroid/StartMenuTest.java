/*
 * Covers the start's drawer items that need a support code, plus about and exit. Each test seeds
 * the base, opens MainActivity, selects the item, and for coded items types the code into the
 * dialog through codigo. It then checks the row, the base file, the started screen, or the
 * scheduled job. The codes are rebuilt here from today's calendar, so a wrong code is tried first
 * and must change nothing.
 */
package br.com.melrotra.sacdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/** Drawer items of the start: release the sync deadline, delete the base, about, exit. */
public class StartMenuTest extends StartBase {

	/** Types the code into the support-code dialog the drawer item opened and confirms it. */
	private static void codigo(String codigo) {
		// The drawer item has just opened this dialog, so it is the latest one.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.edSenha)).setText(codigo);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the looper so the toast or the action after confirming has happened before the
		// checks.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void liberaSincronizacaoPor12Horas() throws Exception {
		base();
		// Twenty-five hours since the last sync under the 24-hour rule, so Clientes is refused
		// until the release.
		String[] antes = agoraMais(-25 * 60);
		vendedor("SINCRONIZAR24HS", "SIM", "DATA", antes[0], "HORA", antes[1]);
		MainActivity main = entra();
		main.findViewById(R.id.btnListarClientes).performClick();
		assertEquals("Após 24 Hora(s) é necessário sincronizar os Dados!", mensagem());

		main.onNavigationItemSelected(item(main, R.id.nav_10));
		codigo("123");
		assertEquals("Senha Inválida!", toast());
		// A wrong code leaves the release column empty.
		assertEquals("", vendedor("LIBERARSINCRONIZACAO"));

		// The support desk's code of the day for seller 5 of company 1.
		Calendar hoje = Calendar.getInstance();
		int mes = hoje.get(Calendar.MONTH) + 1, dia = hoje.get(Calendar.DAY_OF_MONTH);
		main.onNavigationItemSelected(item(main, R.id.nav_10));
		// For month 3 and day 14: 5+3+14=22, 1+5+14=20, 5+14+70=89, so the code is "222089".
		codigo("" + (5 + mes + dia) + (1 + 5 + dia) + (5 + dia + 5 * dia));
		long ate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(vendedor("LIBERARSINCRONIZACAO")).getTime();
		// The release is stored as a dd/MM/yyyy HH:mm:ss moment 12 hours ahead, checked within a
		// minute.
		assertEquals(12 * 3600000L, ate - System.currentTimeMillis(), 60000);
		main.findViewById(R.id.btnListarClientes).performClick();
		// With the release in place, the same tap opens the client list.
		assertEquals(ListarClientesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void excluiBaseComCodigoDeSuporte() throws Exception {
		base();
		MainActivity main = inicio();
		File db = new File(DBHelper.getInstance(app).getDBPath() + "SacDroid.db");
		main.onNavigationItemSelected(item(main, R.id.nav_5));
		codigo("123");
		assertEquals("Senha Inválida!", toast());
		assertTrue(db.exists());

		Calendar agora = Calendar.getInstance();
		int mes = agora.get(Calendar.MONTH) + 1, dia = agora.get(Calendar.DAY_OF_MONTH), hora = agora.get(Calendar.HOUR_OF_DAY);
		main.onNavigationItemSelected(item(main, R.id.nav_5));
		// Month plus hour, company plus hour, seller plus day: at month 3, day 14, hour 9 the code
		// is "121019".
		codigo("" + (mes + hora) + (1 + hora) + (5 + dia));
		assertFalse(db.exists());
		assertTrue(main.isFinishing());
		// Deleting the base finishes MainActivity with result 2.
		assertEquals(2, shadowOf(main).getResultCode());

		// The next start, in the same process, finds no base: activation.
		MainActivity inicio = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		assertEquals(AtivarActivity.class.getName(), shadowOf(inicio).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sobreMostraNomeEVersao() throws Exception {
		base();
		MainActivity main = inicio();
		main.onNavigationItemSelected(item(main, R.id.nav_12));
		SobreActivity sobre = proxima(main, SobreActivity.class);
		String texto = ((TextView) sobre.findViewById(R.id.edSobre)).getText().toString();
		assertTrue(texto, texto.startsWith("SacDroid\nVERSAO 18.2 - 06/08/2025"));
		// The about text also holds the seller's name and praça from the seeded row.
		assertTrue(texto, texto.contains("MARIA SOUZA") && texto.contains("CENTRO"));
	}

	@Test
	public void tarefaDeBloqueioAgendadaESairCancela() throws Exception {
		base();
		MainActivity main = inicio();
		JobScheduler js = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		// Starting the app schedules job 123 for MyJobService, at least an hour out and on any
		// network.
		JobInfo job = js.getPendingJob(123);
		assertEquals(MyJobService.class.getName(), job.getService().getClassName());
		assertEquals(3600000L, job.getMinLatencyMillis());
		assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());

		// nav_13 exits: every pending job is cancelled and the process is killed.
		main.onNavigationItemSelected(item(main, R.id.nav_13));
		assertTrue(js.getAllPendingJobs().isEmpty());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
