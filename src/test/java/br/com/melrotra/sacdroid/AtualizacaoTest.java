/*
 * Drives InstallActivity from drawer item nav_11: baixa waits for the release notes, presses the
 * download button and waits until the screen finishes or shows a toast. It then checks that the
 * saved SacDroid.apk has the server's bytes. With assinado true, the package manager is made to
 * report the downloaded archive as signed with the installed app's key, so the check passes and
 * the installer is started. With false, nothing is set for the archive, so the file is refused
 * with a toast.
 */
package br.com.melrotra.sacdroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** The update screen (drawer nav_11): the server's notes, the APK download and the installer. */
public class AtualizacaoTest extends Base {

	/**
	 * Polls up to 400 times 25 ms, about ten seconds, idling the main looper so posted results
	 * run; fails with "tempo esgotado" if the condition never holds.
	 */
	private static void espera(BooleanSupplier pronto) throws InterruptedException {
		for (int i = 0; i < 400 && !pronto.getAsBoolean(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("tempo esgotado", pronto.getAsBoolean());
	}

	/**
	 * Where the download lands, set in baixa and used by both the archive setup and the byte
	 * comparison.
	 */
	private String apk;

	/** The screen with the notes loaded, its button pressed and the download finished. */
	private InstallActivity baixa(boolean assinado) throws Exception {
		base();
		MainActivity main = inicio();
		main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_11));
		// The screen is not started at once from the drawer, so proxima is called only after a
		// started intent is present.
		espera(() -> shadowOf(main).peekNextStartedActivity() != null);
		InstallActivity tela = proxima(main, InstallActivity.class);
		TextView notas = tela.findViewById(R.id.edInfo);
		// The notes arrive asynchronously; the assert below fixes their exact text, blank lines
		// included.
		espera(() -> notas.getText().length() > 0);
		assertEquals("\n\nVersão 18.2\n\nSincronização com o servidor da empresa\n\nEnvio do log de erros", notas.getText().toString());
		// The APK goes into the database folder, the "databases" root of the content Uri checked
		// in the first test.
		apk = DBHelper.getInstance(app).getDBPath() + "SacDroid.apk";
		if (assinado) {
			// The server holds a placeholder, not a build: the package manager is told what a
			// build of this app signed with the installed app's key declares.
			Signature chave = new Signature(new byte[] { 1, 2, 3, 4 });
			// The installed package's own signatures become the test key.
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { chave };
			PackageInfo novo = new PackageInfo();
			novo.packageName = app.getPackageName();
			novo.signatures = new Signature[] { chave };
			// Archive info for this path: same package name and same key, what the app reads from
			// the downloaded file.
			shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk, novo);
		}
		tela.findViewById(R.id.btnDownload).performClick();
		// Either outcome ends the wait: the screen finishes after starting the installer, or it
		// shows a toast.
		espera(() -> tela.isFinishing() || ShadowToast.getLatestToast() != null);
		// The file is kept in both cases and matches the served bytes exactly.
		try (InputStream servidor = new URL("http://app.pedidos.example/update/SacDroid.apk").openStream()) {
			assertArrayEquals(servidor.readAllBytes(), Files.readAllBytes(Paths.get(apk)));
		}
		return tela;
	}

	@Test
	public void mostraNotasEEntregaOApkAoInstalador() throws Exception {
		InstallActivity tela = baixa(true);
		Intent it = shadowOf(tela).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		// The APK is handed over as a FileProvider content Uri, not a file path.
		assertEquals(Uri.parse("content://br.com.melrotra.sacdroid.fileprovider/databases/SacDroid.apk"), it.getData());
		// The installer gets read permission on that Uri through the intent flag.
		assertTrue((it.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertTrue(tela.isFinishing());
	}

	@Test
	public void apkDeOutraAssinaturaNaoVaiAoInstalador() throws Exception {
		InstallActivity tela = baixa(false);
		assertEquals("Arquivo de atualização inválido.", ShadowToast.getTextOfLatestToast());
		// A refused file starts no activity.
		assertNull(shadowOf(tela).getNextStartedActivity());
	}
}
