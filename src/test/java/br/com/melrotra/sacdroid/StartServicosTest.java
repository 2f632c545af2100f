/*
 * Exercises the work that runs without a screen. Crashes on other threads must reach the crash-log
 * file, first through the application's handler and then through MainActivity's, which also kills
 * the process. Job 123 pulls the seller's status from the server, and NotificationActivity
 * restarts the reminder service, whose first round raises a flag in ParametrosSingleton.
 */
package br.com.melrotra.sacdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

/** What runs behind the screens: the crash loggers, the block-status job, the return-reminder service. */
public class StartServicosTest extends StartBase {

	private static void falha(String msg) throws InterruptedException {
		// A throw on a new thread reaches the default uncaught-exception handler on that thread
		// before it ends, so join waits for the handler.
		Thread t = new Thread(() -> { throw new IllegalStateException(msg); });
		t.start();
		t.join();
	}

	private static String ler(File f) throws Exception {
		// A missing file reads as empty, so espera keeps polling until the line appears.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
	}

	@Test
	public void registroDeErrosGravaOArquivo() throws Exception {
		File arq = new File(Environment.getExternalStorageDirectory(), "erros_sacdroid.txt");
		// The application is the handler before any screen opens.
		assertSame(app, Thread.getDefaultUncaughtExceptionHandler());
		falha("falha no aplicativo");
		// Polled, since the application's handler may write the line after join returns.
		espera(() -> ler(arq).contains("IllegalStateException: falha no aplicativo"));

		base();
		MainActivity main = inicio();
		// Once MainActivity is open, it takes over as the handler; its line is in the file right
		// after join, and the process is killed.
		assertSame(main, Thread.getDefaultUncaughtExceptionHandler());
		falha("falha na tela principal");
		assertTrue(ler(arq).contains("IllegalStateException: falha na tela principal"));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void tarefaDeBloqueioBloqueiaOVendedor() throws Exception {
		base();
		// Seller 9 is blocked on the server while the device row is open.
		vendedor("ID_VENDEDOR", "9"); // PEDRO, blocked in the back office
		inicio();
		JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(123);
		MyJobService svc = Robolectric.buildService(MyJobService.class, new Intent().setComponent(job.getService())).create().get();
		svc.onStartJob(null);
		espera(() -> shadowOf(svc).getIsJobFinished());
		// The job asks to be rescheduled, so the check keeps running.
		assertTrue(shadowOf(svc).getIsRescheduleNeeded());
		assertEquals("BLOQUEADO", vendedor("STATUS"));
		assertEquals("BLOQUEADO", ParametrosSingleton.getInstance().getMyStatus());
	}

	@Test
	public void avisoDeRetornoReiniciaAAgenda() throws Exception {
		base();
		NotificationActivity aviso = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		// The notification screen finishes at once after stopping and starting AgendaService
		// again.
		assertTrue(aviso.isFinishing());
		assertEquals(AgendaService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		Intent it = shadowOf(app).getNextStartedService();
		assertEquals(AgendaService.class.getName(), it.getComponent().getClassName());
		// resolveService finds the service only if the app declares it.
		assertNotNull(app.getPackageManager().resolveService(it, 0));
		// The service's first round arms the check of returns due in half an hour.
		Robolectric.buildService(AgendaService.class, it).create();
		espera(() -> ParametrosSingleton.getInstance().getMyChecarAgenda());
	}
}
