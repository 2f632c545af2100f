/*
 * Tests the gates in front of the home buttons, using Clientes as the probe. Each case rewrites
 * columns of the seller's row, starts the app again through entra so the row is read anew, taps
 * Clientes, and checks whether ListarClientesActivity was started or which dialog stopped it.
 */
package br.com.melrotra.sacdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The home screen's buttons and the gates in front of them (HomeFragment.Validacoes). */
public class StartHomeTest extends StartBase {

	/** Taps "Clientes" on a freshly started home screen; the screen it opens, or null. */
	private String clientes(MainActivity main) {
		main.findViewById(R.id.btnListarClientes).performClick();
		// The click's dialog or activity start is posted to the main looper, so it is run before
		// checking.
		ShadowLooper.idleMainLooper();
		// getNextStartedActivity consumes the intent, so a later call sees only starts made after
		// this one.
		Intent it = shadowOf(main).getNextStartedActivity();
		return it == null ? null : it.getComponent().getClassName();
	}

	private String clientes() {
		// A new start is needed so the row's changed columns are read again.
		return clientes(entra());
	}

	@Test
	public void botaoAbreATela() throws Exception {
		base();
		MainActivity main = entra();
		// MARIA sells directly, handles warranties and takes orders in another semester than she collects.
		for (int id : new int[] { R.id.btnListarVendas, R.id.btnListarGarantias, R.id.btnListarPedidos, R.id.btnListarPedidosNovos })
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		assertEquals(ListarClientesActivity.class.getName(), clientes(main));
		// An allowed tap shows no dialog at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void pracaFechadaVendedorBloqueadoBaseVelha() throws Exception {
		base();
		vendedor("STATUS", "FECHADO");
		assertNull(clientes());
		assertEquals("Praça Não Liberada!", mensagem());

		vendedor("STATUS", "BLOQUEADO");
		assertNull(clientes());
		assertEquals("Sistema Bloqueado!", mensagem());

		// Seventeen days since the last sync still opens the screen, while eighteen is refused, so
		// the limit lies between the two.
		vendedor("STATUS", "ABERTO", "DATA", agoraMais(-17 * 24 * 60)[0]);
		assertEquals(ListarClientesActivity.class.getName(), clientes());
		vendedor("DATA", agoraMais(-18 * 24 * 60)[0]);
		assertNull(clientes());
		assertEquals("É necessário sincronizar os Dados!", mensagem());
		assertEquals("Atenção - 15 dias", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
	}

	@Test
	public void limiteDeHorasAvisaUmaVezEDepoisBloqueia() throws Exception {
		base();
		// 23h40 since the sync, under a 24-hour rule, leaves about 20 minutes, so the tap only
		// warns and still opens.
		String[] antes = agoraMais(-(23 * 60 + 40));
		vendedor("SINCRONIZAR24HS", "SIM", "DATA", antes[0], "HORA", antes[1]);
		MainActivity main = entra();
		assertEquals(ListarClientesActivity.class.getName(), clientes(main));
		assertTrue(mensagem(), mensagem().matches("Restam \\d+ minuto\\(s\\) a obrigatoriedade de sincronizar os Dados!"));
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ListarClientesActivity.class.getName(), clientes(main));
		// The same dialog object shows that the second tap did not warn again.
		assertSame(aviso, ShadowAlertDialog.getLatestAlertDialog());

		// Thirteen hours under a 12-hour rule is past the limit, so the tap is refused.
		antes = agoraMais(-13 * 60);
		vendedor("SINCRONIZAR24HS", "12", "DATA", antes[0], "HORA", antes[1]);
		assertNull(clientes());
		assertEquals("Após 12 Hora(s) é necessário sincronizar os Dados!", mensagem());
	}

	@Test
	public void relogioAtrasado() throws Exception {
		base();
		// The last order was saved tomorrow: the tablet's clock was set back since.
		String[] amanha = agoraMais(24 * 60);
		// A last change dated a day ahead of now means the clock went backwards, which blocks the
		// buttons.
		vendedor("DATAULTIMAALTERACAO", amanha[0], "HORAULTIMAALTERACAO", amanha[1]);
		assertNull(clientes());
		assertEquals("Corrija a data/hora do Tablet!", mensagem());
	}
}
