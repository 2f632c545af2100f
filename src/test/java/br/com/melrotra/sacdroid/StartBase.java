package br.com.melrotra.sacdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** What the start's tests read back: dialogs, toasts, drawer items, the seller's row. */
public abstract class StartBase extends Base {

	/**
	 * MainActivity as the seller reaches it: the start reads the seller's row and asks for the
	 * password, then MainActivity comes back with it. (The home screen is built before MainActivity
	 * reads the row, so it shows what the earlier start read.)
	 */
	protected MainActivity entra() {
		MainActivity primeira = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		assertEquals(SenhaActivity.class.getName(), shadowOf(primeira).getNextStartedActivity().getComponent().getClassName());
		return inicio();
	}

	/** The screen {@code from} started last, run until it finishes; its result goes back to {@code from}. */
	protected <T extends Activity> T conclui(Activity from, Class<T> cls) throws Exception {
		T tela = proxima(from, cls);
		espera(tela::isFinishing);
		shadowOf(from).receiveResult(tela.getIntent(), shadowOf(tela).getResultCode(), shadowOf(tela).getResultIntent());
		ShadowLooper.idleMainLooper();
		return tela;
	}

	/** Home's sync button, run to its end; the result the sync screen gave back. */
	protected Intent sincroniza(MainActivity main) throws Exception {
		dispositivo();
		main.findViewById(R.id.btnSincronizar).performClick();
		return shadowOf(conclui(main, SincronizaActivity.class)).getResultIntent();
	}

	/** The sync asks for 10 MB free on external storage; a device has an id (sent as mac= on sync). */
	protected void dispositivo() {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
	}

	protected static void preenche(AtivarActivity ativar, String empresa, String login, String senha) {
		((EditText) ativar.findViewById(R.id.edEmpresa)).setText(empresa);
		((EditText) ativar.findViewById(R.id.edLogin)).setText(login);
		((EditText) ativar.findViewById(R.id.edSenha)).setText(senha);
	}

	/**
	 * A fresh install as the seller starts it: activation with company 1 and the seller's login, the
	 * app's password (the same as the login's), the home screen and its first sync with the back office.
	 */
	protected MainActivity instala(String login, String senha) throws Exception {
		dispositivo();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		AtivarActivity ativar = proxima(main, AtivarActivity.class);
		preenche(ativar, "1", login, senha);
		ativar.OK_Click(ativar.findViewById(R.id.edSenha));
		espera(() -> shadowOf(ativar).peekNextStartedActivity() != null);
		CriarSenhaActivity criar = proxima(ativar, CriarSenhaActivity.class);
		((EditText) criar.findViewById(R.id.edSenha1)).setText(senha);
		((EditText) criar.findViewById(R.id.edSenha2)).setText(senha);
		criar.OK_Click(criar.findViewById(R.id.edSenha1));
		SenhaActivity entrada = proxima(proxima(criar, MainActivity.class), SenhaActivity.class);
		((EditText) entrada.findViewById(R.id.edSenha)).setText(senha);
		entrada.OK_Click(entrada.findViewById(R.id.edSenha));
		MainActivity home = proxima(entrada, MainActivity.class);
		Intent res = sincroniza(home);
		assertTrue(res.getStringExtra("erro"), res.getBooleanExtra("ok", false));
		return home;
	}

	/** Message of the dialog shown last. */
	protected static String mensagem() {
		ShadowLooper.idleMainLooper();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	protected static String toast() {
		ShadowLooper.idleMainLooper();
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	protected static MenuItem item(MainActivity main, int id) {
		return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(id);
	}

	protected String vendedor(String coluna) {
		Cursor c = DBHelper.getInstance(app).rawQuery("SELECT " + coluna + " FROM VENDEDORES", null);
		c.moveToFirst();
		String v = c.getString(0);
		c.close();
		return v;
	}

	/** Sets columns of the seller's row: name, value, name, value... */
	protected void vendedor(String... pares) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < pares.length; i += 2) v.put(pares[i], pares[i + 1]);
		DBHelper.getInstance(app).update("VENDEDORES", v, null, null);
	}

	/** yyyyMMdd and HH:mm of now plus the given minutes, as the app keeps them. */
	protected static String[] agoraMais(long minutos) {
		Date d = new Date(System.currentTimeMillis() + minutos * 60000);
		return new String[] { new SimpleDateFormat("yyyyMMdd").format(d), new SimpleDateFormat("HH:mm").format(d) };
	}

	/** Waits for work on other threads, running the main looper meanwhile. */
	protected static void espera(Callable<Boolean> pronto) throws Exception {
		for (int i = 0; i < 300 && !pronto.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
		assertTrue("tempo esgotado", pronto.call());
	}
}
