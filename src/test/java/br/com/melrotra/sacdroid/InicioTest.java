package br.com.melrotra.sacdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The app's start: MainActivity sends each kind of device where it belongs. */
public class InicioTest extends Base {

	@Test
	public void primeiraVezVaiParaAtivacao() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		proxima(main, AtivarActivity.class);
	}

	@Test
	public void comSenhaMostraInicio() throws Exception {
		base();
		MainActivity main = inicio();
		View home = main.findViewById(R.id.btnListarClientes);
		assertNotNull(home);
		assertEquals(View.VISIBLE, home.getVisibility());
	}
}
