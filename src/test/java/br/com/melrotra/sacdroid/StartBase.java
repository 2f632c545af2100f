package br.com.melrotra.sacdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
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
