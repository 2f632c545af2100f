/*
 * Drives whole user flows under Robolectric against a seeded database and checks the rows, dialogs
 * and started screens they leave behind. Each test first changes a setting or inserts a row
 * through helper, then opens a screen from the home or list activities and clicks through its
 * dialogs. Between steps it idles the main looper so that posted work runs before the asserts. The
 * print and sync tests then run the next screen from the captured intent and read its output or
 * result.
 */
package br.com.melrotra.sacdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.android.material.navigation.NavigationView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Sub-parts of jobs no other test drives: Devolver tudo, the payment-divergence gate before
 * closing the praça,
 * sharing a warranty as PDF and printing a new order
 * and the balancing payment a sync inserts. Rows: pedidos.sql, cobranca.sql.
 */
public class ExtraTest extends Pedidos1Base {

	// ---- Devolver tudo ----

	@Test
	public void devolveTudoDoPedidoACobrar() {
		// The seller flag must be set before the list opens; the visibility assert below depends
		// on it.
		helper.execSQL("UPDATE VENDEDORES SET DEVOLVERTUDO = 'SIM'");
		ListarPedidosActivity lista = lista(R.id.btnListarPedidos);
		menu(lista, 1, 0); // 50001: Cobrar
		PedidosActivity ped = proxima(lista, PedidosActivity.class);
		// The main tab is opened first, before the charging tab at index 1.
		aba(ped, 0, Pedidos_PrincipalActvity.class);
		ListarArtigosActivity cobranca = aba(ped, 1, ListarArtigosActivity.class);
		View devolver = cobranca.findViewById(R.id.btnDevolver);
		assertEquals(View.VISIBLE, devolver.getVisibility());
		devolver.performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Deseja realmente devolver tudo?", shadowOf(d).getMessage().toString());
		// Confirming posts the work, so the looper is idled before the rows are read.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		// Returned quantities per article in article-id order, joined by '|'; 4 + 2 + 2 = 8 must
		// match the order header checked last.
		assertEquals("4|2|2", valor("SELECT GROUP_CONCAT(QTDDEVOLVIDA, '|') FROM (SELECT QTDDEVOLVIDA FROM PEDIDOSARTIGOS"
				+ " WHERE ID_PEDIDO = 50001 ORDER BY ID_ARTIGO)"));
		// No line may keep a sold quantity or value, or a returned quantity that differs from the
		// delivered one.
		assertEquals("0", valor("SELECT COUNT(*) FROM PEDIDOSARTIGOS WHERE ID_PEDIDO = 50001 AND (QTDVENDIDA <> 0 OR VLVENDIDO <> 0"
				+ " OR QTDDEVOLVIDA <> QTDENTREGUE)"));
		// The order header carries the line totals: 8 returned and 0 sold.
		assertEquals("8|0", valor("SELECT QTDDEVOLVIDA || '|' || QTDVENDIDA FROM PEDIDOS WHERE ID_PEDIDO = 50001"));
	}

	// ---- payment divergences stop the closing ----

	@Test
	public void fechamentoMostraPedidosComDivergenciaDePagamento() {
		// 50003 was charged 90,00 in cash; its payment rows add up to 80,00.
		helper.execSQL("INSERT INTO PAGAMENTOS (ID_PEDIDO, ID_PEPINO, ID_PRACA, ID_VENDEDOR, ID_VENDEDOR2, VLDINHEIRO, VLCHEQUE, VLCARTAO,"
				+ " VLBOLETO, VLDEPOSITO, VLCREDITO, VLPEPINO, QTDDEVOLVIDA, VLVENDAPEDIDO, RECPEPINOFEC, EXCLUIDO, DATA, HORA)"
				+ " VALUES (50003, 0, 10, 5, 0, 80.00, 0, 0, 0, 0, 0, 0, 0, 120.00, '', '', '20250701', '10:00')");
		MainActivity main = inicio();
		// The drawer item is passed straight to the handler instead of tapping the drawer, and the
		// looper is idled so the divergence check shows its dialog.
		main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_3));
		ShadowLooper.idleMainLooper();

		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Pedidos com Divergência de Pagamento!", shadowOf(d).getTitle().toString());
		ListView lv = d.getListView();
		// Only 50003 is listed, because it is the only order whose payment rows (80,00) differ
		// from what was charged (90,00).
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("50003 - ANA COSTA", lv.getAdapter().getItem(0));
		// The positive button only closes the list; no activity starts, so the closing does not go
		// ahead.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	// ---- share a warranty ----

	@Test
	public void compartilhaGarantiaEmPdf() throws Exception {
		sql(helper, "src/test/resources/cobranca.sql");
		// Storage is prepared before the share so the PDF has somewhere to be written.
		cartaoEmMntSdcard();
		MainActivity main = inicio();
		main.findViewById(R.id.btnListarGarantias).performClick();
		ListarGarantiasActivity lista = proxima(main, ListarGarantiasActivity.class);
		ListView lv = lista.findViewById(android.R.id.list);
		// The looper is idled so the adapter is filled before row 0 is clicked.
		ShadowLooper.idleMainLooper();
		lv.performItemClick(linha(lv, 0), 0, lv.getAdapter().getItemId(0));
		// Context item 2 is the share action; enviado then checks the file name, which combines
		// the warranty number and the customer name.
		lista.onContextItemSelected(new RoboMenuItem(2));

		enviado(lista, "Garantia_8001_BEATRIZ_ROCHA.pdf");
	}

	// ---- printing a new order ----

	@Test
	public void imprimePedidoNovoEntregue() throws Exception {
		// impressora gathers what PrinterActivity prints; termina below runs that activity and
		// returns the text.
		Impressora impressora = new Impressora();
		Funcoes.FilePrinter(Impressora.MAC, app);

		ListarPedidosActivity lista = lista(R.id.btnListarPedidosNovos);
		((RadioButton) lista.findViewById(R.id.rPEPINOS)).performClick(); // entregues: 50012 NOVOCE
		menu(lista, 0, 5); // Imprimir
		// The menu choice sets the print type synchronously, before any posted work runs.
		assertEquals("NOVOCE", ParametrosSingleton.getInstance().getMyTipo());
		ShadowLooper.idleMainLooper();
		Intent it = shadowOf(lista).getNextStartedActivity();
		assertEquals(PrinterActivity.class.getName(), it.getComponent().getClassName());
		// PrinterActivity is built from the captured intent, so it receives the same extras the
		// list sent.
		String texto = impressora.termina(Robolectric.buildActivity(PrinterActivity.class, it).setup());
		// The fragments keep the receipt's exact padding, so any change to column widths fails
		// here; the message prints the whole text.
		for (String t : new String[] { "P E D I D O  N O V O", " Pedido : 50012 ", " Cliente: 1002 - BEATRIZ ROCHA",
				" 102 - COLAR PEROLA                49,90     1", " Valor Total do Pedido     :     49,90" })
			assertTrue("falta \"" + t + "\" em:\n" + texto, texto.contains(t));
	}

	// ---- the sync balances a payment divergence ----

	@Test
	public void sincronizacaoInserePagamentoQueAcertaADivergencia() throws Exception {
		// Fixed block counts for external storage, so StatFs queries on it return values under
		// Robolectric.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// A fixed ANDROID_ID, so the Settings.Secure lookup returns a value.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
		// 50003 was charged 90,00 in cash; its payment rows add up to 80,00.
		helper.execSQL("INSERT INTO PAGAMENTOS (ID_PEDIDO, ID_PEPINO, ID_PRACA, ID_VENDEDOR, ID_VENDEDOR2, VLDINHEIRO, VLCHEQUE, VLCARTAO,"
				+ " VLBOLETO, VLDEPOSITO, VLCREDITO, VLPEPINO, QTDDEVOLVIDA, VLVENDAPEDIDO, RECPEPINOFEC, EXCLUIDO, DATA, HORA)"
				+ " VALUES (50003, 0, 10, 5, 0, 80.00, 0, 0, 0, 0, 0, 0, 0, 120.00, '', '', '20250701', '10:00')");
		MainActivity main = inicio();
		main.findViewById(R.id.btnSincronizar).performClick();
		ShadowLooper.idleMainLooper();
		// The device is turned while the sync runs: the same screen carries on to its result.
		ActivityController<SincronizaActivity> tela = Robolectric.buildActivity(SincronizaActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		// The current configuration is copied and only its orientation is changed, so the rest of
		// it stays the same across the change.
		Configuration deitada = new Configuration(app.getResources().getConfiguration());
		deitada.orientation = Configuration.ORIENTATION_LANDSCAPE;
		tela.configurationChange(deitada);
		// The activity is taken after the configuration change, so the loop below watches the
		// instance that is current after rotation.
		SincronizaActivity sinc = tela.get();
		// The activity is polled for up to 30 seconds: the looper is idled and the thread sleeps
		// 20 ms each round, which lets the sync's own work progress until the activity finishes.
		long fim = System.currentTimeMillis() + 30000;
		while (!sinc.isFinishing() && System.currentTimeMillis() < fim) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		Intent res = shadowOf(sinc).getResultIntent();
		// On failure, the assert message is the "erro" extra of the result.
		assertTrue(res.getStringExtra("erro"), res.getBooleanExtra("ok", false));
		// helper is fetched again from getInstance after the sync instead of being reused.
		helper = DBHelper.getInstance(app);
		// The balancing row is the one marked AJUSTADOPELOSACDROID: 90,00 charged minus 80,00 paid
		// gives 10.0 in cash and 0.0 in cheque.
		assertEquals("10.0|0.0", valor("SELECT VLDINHEIRO || '|' || VLCHEQUE FROM PAGAMENTOS WHERE ID_PEDIDO = 50003 AND AJUSTADOPELOSACDROID <> ''"));
	}
}
