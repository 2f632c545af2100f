/*
 * Robolectric tests that load the synced base plus order rows from an SQL file, then drive the
 * app's screens by clicks, context-menu picks and touch events, and check screen text, dialogs,
 * toasts, activity results and database columns. The helper field is set by pedidos(), so a test
 * must call it, directly or through recebimento(), before valor() runs a query. Navigation is
 * chained: lista() opens the order list from a home button, escolhe() taps a row and picks a menu
 * item, and proxima()/aba() from Base fetch the activity or tab just started. After clicks that
 * post work, the main looper is idled so that toasts, dialog callbacks and result intents exist
 * before the assertions read them.
 */
package br.com.melrotra.sacdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Order details, payment history, client credits, kit, join, delivery,
 * return visit with signature and the product list, each reached as the seller reaches it.
 */
public class Pedidos2Test extends Base {

	/**
	 * Null until pedidos() runs; valor() reads the database only through this field.
	 */
	private DBHelper helper;

	/** Synced base plus the orders of src/test/resources/pedidos2.sql, as the back office writes them. */
	private void pedidos() throws Exception {
		helper = base();
		sql(helper, "src/test/resources/pedidos2.sql");
	}

	/**
	 * Returns the first column of the first row as text, or null when the query finds no row, and
	 * closes the cursor either way. Numbers come back in SQLite's text form, so an INTEGER 4 reads
	 * as "4" and a REAL 59.7 as "59.7", which the string comparisons below depend on.
	 */
	private String valor(String sql, String... args) {
		Cursor c = helper.rawQuery(sql, args);
		String v = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return v;
	}

	/**
	 * Robolectric does no layout on its own, so a ListView has no child rows until it is measured
	 * and laid out. A 1000 by 4000 pixel box lets the adapter's rows become children for
	 * getChildCount() and getChildAt(); after the data changes, calling it again rebuilds them.
	 */
	private static ListView dispoe(ListView lv) {
		lv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 1000, 4000);
		return lv;
	}

	/**
	 * Throws if the id is missing from the activity or its view is not a TextView.
	 */
	private static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The orders list opened by a home button (charging or new orders). */
	private ListarPedidosActivity lista(int botao) {
		// inicio() comes from Base; the click starts the list, which proxima() then picks up from
		// the home activity.
		MainActivity main = inicio();
		main.findViewById(botao).performClick();
		return proxima(main, ListarPedidosActivity.class);
	}

	/** Taps the order's row and picks the item of its menu. */
	private static void escolhe(ListarPedidosActivity lista, String pedido, int item) {
		// The list is laid out first so that its rows exist as children to search.
		ListView lv = dispoe((ListView) lista.findViewById(android.R.id.list));
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			// Rows match on the exact text of their edPedido field, so "4001" does not match
			// "40010".
			if (((TextView) row.findViewById(R.id.edPedido)).getText().toString().equals(pedido)) {
				row.performClick();
				// The number passed is the menu item id handed to the list's context handler; only
				// the first matching row is used.
				lista.onContextItemSelected(new RoboMenuItem(item));
				return;
			}
		}
		// Reached only when no row shows the order, for example because the radio filter hides it.
		fail("pedido " + pedido + " fora da lista");
	}

	/** The Recebimento tab of the order to collect, 40010, opened with Cobrar. */
	private Pedidos_PagamentoActvity recebimento() throws Exception {
		pedidos();
		ListarPedidosActivity lista = lista(R.id.btnListarPedidos);
		escolhe(lista, "40010", 0);
		PedidosActivity ped = proxima(lista, PedidosActivity.class);
		// The Principal tab is opened before the Recebimento tab, the same order used for sales in
		// detalhesDaVenda and for the kit in pedidoPorKit.
		aba(ped, 0, Pedidos_PrincipalActvity.class);
		return aba(ped, 2, Pedidos_PagamentoActvity.class);
	}

	/** Taps the first shown button labelled {@code rotulo}. */
	private static void clica(Activity a, String rotulo) {
		ArrayList<View> achados = new ArrayList<>();
		// findViewsWithText matches any text that contains the label, ignoring case. The exact
		// equals check below is what keeps "-" from matching some other text that holds a dash.
		a.getWindow().getDecorView().findViewsWithText(achados, rotulo, View.FIND_VIEWS_WITH_TEXT);
		for (View v : achados) {
			if (v instanceof Button && ((Button) v).getText().toString().equals(rotulo)) {
				v.performClick();
				return;
			}
		}
		fail("sem o botão " + rotulo);
	}

	private static String toast() {
		// Idling first lets a toast posted by the click be shown. If no toast was shown,
		// getLatestToast() is null and this throws; the cast expects the toast's view to be a
		// TextView.
		ShadowLooper.idleMainLooper();
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/** Picks a date in the date field's picker. */
	private static void data(EditText ed, int ano, int mes, int dia) {
		long t = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (5, 5) on the field opens its DatePickerDialog, which is then
		// taken as the latest dialog.
		ed.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(ano, mes - 1, dia);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void detalhesDoPedido() throws Exception {
		Pedidos_PagamentoActvity pag = recebimento();
		pag.Detalhes_Click(null);
		Pedidos_DetalhesActvity det = proxima(pag, Pedidos_DetalhesActvity.class);

		// Order 40010 shows two article rows. The totals agree: 6 delivered minus 3 returned
		// leaves 3 sold.
		assertEquals(2, dispoe((ListView) det.findViewById(android.R.id.list)).getChildCount());
		assertEquals("6", texto(det, R.id.edQtdEntregueT));
		assertEquals("3", texto(det, R.id.edQtdDevolvidaT));
		assertEquals("3", texto(det, R.id.edQtdVendidaT));
		assertEquals("59,70", texto(det, R.id.edVlVendidoT));
	}

	@Test
	public void detalhesDaVenda() throws Exception {
		pedidos();
		MainActivity main = inicio();
		main.findViewById(R.id.btnListarVendas).performClick();
		ListarVendasActivity vendas = proxima(main, ListarVendasActivity.class);
		ListView lv = dispoe((ListView) vendas.findViewById(android.R.id.list));
		// Selects the first sale row, then context item id 1 opens it in VendasActivity.
		lv.performItemClick(lv.getChildAt(0), 0, lv.getItemIdAtPosition(0));
		vendas.onContextItemSelected(new RoboMenuItem(1));
		VendasActivity venda = proxima(vendas, VendasActivity.class);
		aba(venda, 0, Vendas_PrincipalActvity.class);
		Vendas_PagamentoActvity pag = aba(venda, 2, Vendas_PagamentoActvity.class);

		pag.Detalhes_Click(null);
		Pedidos_DetalhesNovoActvity det = proxima(pag, Pedidos_DetalhesNovoActvity.class);
		assertEquals(2, dispoe((ListView) det.findViewById(android.R.id.list)).getChildCount());
		assertEquals("3", texto(det, R.id.edQtdEntregueT));
		assertEquals("89,70", texto(det, R.id.edVlEntregueT));
	}

	@Test
	public void historicoExcluiPagamento() throws Exception {
		Pedidos_PagamentoActvity pag = recebimento();
		pag.Historico_Click(null);
		Pedidos_HistoricoActvity his = proxima(pag, Pedidos_HistoricoActvity.class);
		View linha = dispoe((ListView) his.findViewById(android.R.id.list)).getChildAt(0);
		assertTrue(((TextView) linha.findViewById(R.id.edVlDinheiro)).getText().toString().contains("30,00"));

		linha.findViewById(R.id.btnExcluir).performClick();
		// Confirms the delete dialog; idling lets the handler write to the database and set the
		// result before the checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals("SIM", valor("SELECT EXCLUIDO FROM PAGAMENTOS WHERE ID_PEDIDO = 40010"));
		assertTrue(his.isFinishing());
		assertEquals(1, shadowOf(his).getResultCode());
		Intent r = shadowOf(his).getResultIntent();
		assertEquals("SIM", r.getStringExtra("gravar"));
		assertEquals("NAO", r.getStringExtra("fechar"));
		// The result hands back minus the deleted payment, -30.0 against the 30,00 shown in the
		// row, along with gravar=SIM and fechar=NAO.
		assertEquals(-30.0, r.getDoubleExtra("dinheiro", 0), 0.001);

		pag.Historico_Click(null);
		his = proxima(pag, Pedidos_HistoricoActvity.class);
		// Reopened, the history has no rows, since the only payment is now marked EXCLUIDO.
		assertEquals(0, dispoe((ListView) his.findViewById(android.R.id.list)).getChildCount());
	}

	@Test
	public void creditosDoCliente() throws Exception {
		Pedidos_PagamentoActvity pag = recebimento();
		EditText cr = pag.findViewById(R.id.edVlCreditos);
		long t = SystemClock.uptimeMillis();
		// Both DOWN and UP land at x = width - 2, the right end of the credits field; this touch
		// opens the client's credits list.
		cr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cr.getWidth() - 2, 5, 0));
		cr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cr.getWidth() - 2, 5, 0));

		Pedidos_CreditosActivity cre = proxima(pag, Pedidos_CreditosActivity.class);
		assertEquals("CRÉDITOS: R$ 15,00", cre.getTitle().toString());
		View linha = dispoe((ListView) cre.findViewById(android.R.id.list)).getChildAt(0);
		assertEquals("Pedido: 39001", ((TextView) linha.findViewById(R.id.edPedido)).getText().toString());
	}

	@Test
	public void pedidoPorKit() throws Exception {
		pedidos();
		ContentValues kit = new ContentValues();
		kit.put("SUGERIRARTIGOSACDROID", "KIT SEM REMARCACAO");
		// With a null where clause, the kit suggestion setting is written to every VENDEDORES row.
		helper.update("VENDEDORES", kit, null, null);
		ListarPedidosActivity lista = lista(R.id.btnListarPedidosNovos);
		escolhe(lista, "40050", 2);
		PedidosActivity ped = proxima(lista, PedidosActivity.class);
		aba(ped, 0, Pedidos_PrincipalActvity.class);
		ListarArtigosActivity artigos = aba(ped, 1, ListarArtigosActivity.class);
		// The Artigos tab starts the kit screen itself, so it is fetched from the articles
		// activity.
		Pedidos_KitActivity tela = proxima(artigos, Pedidos_KitActivity.class);

		assertEquals("1", texto(tela, R.id.edQTDKIT1));
		// The kit count starts at 1, so one "-" leaves 0, and Gravar then refuses with a toast and
		// keeps the screen open.
		clica(tela, "-");
		clica(tela, "Gravar");
		assertEquals("É necessário preencher alguma quantidade!", toast());
		assertFalse(tela.isFinishing());

		clica(tela, "+");
		clica(tela, "+");
		clica(tela, "Gravar");
		// Saving the kit finishes later. This polls up to 100 times at 50 ms, about five seconds,
		// idling the main looper each time until the screen finishes.
		for (int i = 0; i < 100 && !tela.isFinishing(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(tela.isFinishing());
		assertEquals(2, shadowOf(tela).getResultCode());
		assertEquals("4", valor("SELECT QTDENTREGUE FROM PEDIDOSARTIGOS WHERE ID_PEDIDO = 40050 AND ID_ARTIGO = 101"));
		assertEquals("2", valor("SELECT QTDENTREGUE FROM PEDIDOSARTIGOS WHERE ID_PEDIDO = 40050 AND ID_ARTIGO = 102"));
		assertEquals("2", valor("SELECT QTDENTREGUE FROM PEDIDOSARTIGOS WHERE ID_PEDIDO = 40050 AND ID_ARTIGO = 103"));
	}

	@Test
	public void juntarPedidos() throws Exception {
		pedidos();
		// BEATRIZ's limit while opening: her order and ANA's order 2 (89,70 + 56,90) fit in 160,00.
		helper.execSQL("UPDATE VENDEDORES SET VALORLIMITEABERTURA = 160, QTDMINIMOFECHAMENTOS = 99");
		ListarPedidosActivity lista = lista(R.id.btnListarPedidosNovos);
		// The radio filter brings order 40020 into the list before the row is searched.
		lista.findViewById(R.id.rFECHADOS).performClick();
		escolhe(lista, "40020", 8);
		Pedidos_JuntarActivity juntar = proxima(lista, Pedidos_JuntarActivity.class);

		juntar.findViewById(R.id.btnGravar).performClick();
		// Saving with no second order shows an alert and joins nothing.
		assertEquals("É necessário informar o Pedido 2!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		AutoCompleteTextView ed = juntar.findViewById(R.id.edPedido2);
		ed.setText("4003");
		SimpleCursorAdapter ad = (SimpleCursorAdapter) ed.getAdapter();
		// The prefix "4003" leaves exactly one suggestion, order 40030.
		assertEquals(1, ad.getCount());
		// The pick, on a cursor of its own over the same suggestions: Robolectric refilters at once
		// when the pick writes the order number, closing the list's cursor while the pick still
		// reads it; a device refilters later.
		ListView sugestoes = new ListView(juntar);
		sugestoes.setAdapter(new SimpleCursorAdapter(juntar, R.layout.spinner_auto, ad.runQueryOnBackgroundThread("4003"),
				new String[] { "NOME" }, new int[] { R.id.edNome }, 0));
		ed.getOnItemClickListener().onItemClick(sugestoes, null, 0, 0);
		assertEquals("1001 - ANA COSTA", texto(juntar, R.id.edCliente2));

		juntar.findViewById(R.id.btnGravar).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The confirm dialog's negative button stays disabled until the Switch shown in the dialog
		// is checked; the negative button then performs the join.
		assertFalse(d.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
		((Switch) shadowOf(d).getView()).setChecked(true);
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals("JUNTADO", valor("SELECT STATUS FROM PEDIDOS WHERE ID_PEDIDO = 40030"));
		// The join links both ways: 40030 is marked JUNTADO and points at 40020, and 40020 points
		// back at 40030.
		assertEquals("40020", valor("SELECT ID_PEDIDOQUEJUNTOU FROM PEDIDOS WHERE ID_PEDIDO = 40030"));
		assertEquals("40030", valor("SELECT ID_PEDIDOQUEJUNTOU FROM PEDIDOS WHERE ID_PEDIDO = 40020"));
		// Article 101 at two prices: one row with both orders' units, at order 1's price.
		assertEquals("3 59.7", valor("SELECT QTDENTREGUE || ' ' || VLENTREGUE FROM PEDIDOSARTIGOS WHERE ID_PEDIDO = 40020 AND ID_ARTIGO = 101"));
		assertEquals("1", valor("SELECT QTDENTREGUE FROM PEDIDOSARTIGOS WHERE ID_PEDIDO = 40020 AND ID_ARTIGO = 103"));
		assertEquals("5", valor("SELECT QTDENTREGA FROM PEDIDOS WHERE ID_PEDIDO = 40020"));
		assertEquals(144.6, Double.parseDouble(valor("SELECT VLTOTALPEDIDO FROM PEDIDOS WHERE ID_PEDIDO = 40020")), 0.001);
		assertTrue(juntar.isFinishing());
	}

	@Test
	public void entregarPedido() throws Exception {
		pedidos();
		ListarPedidosActivity lista = lista(R.id.btnListarPedidosNovos);
		lista.findViewById(R.id.rFECHADOS).performClick();
		escolhe(lista, "40020", 4);
		Pedidos_EntregaActivity entrega = proxima(lista, Pedidos_EntregaActivity.class);

		// BEATRIZ ROCHA owes a pepino: saving waits until the debts are acknowledged.
		assertFalse(entrega.findViewById(R.id.btnGravar).isEnabled());
		((CheckBox) entrega.findViewById(R.id.cbDebito)).setChecked(true);
		entrega.findViewById(R.id.btnGravar).performClick();
		assertEquals("É necessário informar a Data de Retorno!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Before delivery, ENTREGUE is an empty string, not null, so valor() returns "".
		assertEquals("", valor("SELECT ENTREGUE FROM PEDIDOS WHERE ID_PEDIDO = 40020"));

		data((EditText) entrega.findViewById(R.id.edData), 2025, 9, 15);
		entrega.findViewById(R.id.btnGravar).performClick();

		assertEquals("SIM", valor("SELECT ENTREGUE FROM PEDIDOS WHERE ID_PEDIDO = 40020"));
		assertEquals("20250915", valor("SELECT DTRETORNO FROM PEDIDOS WHERE ID_PEDIDO = 40020"));
		assertEquals(5, shadowOf(entrega).getResultCode());
	}

	@Test
	public void retornoComAssinatura() throws Exception {
		pedidos();
		ListarPedidosActivity lista = lista(R.id.btnListarPedidosNovos);
		lista.findViewById(R.id.rFECHADOS).performClick();
		escolhe(lista, "40030", 2);
		PedidosActivity ped = proxima(lista, PedidosActivity.class);
		Pedidos_PrincipalActvity principal = aba(ped, 0, Pedidos_PrincipalActvity.class);
		// Saving the Principal tab of this closed order opens the return screen.
		principal.Gravar_Click(principal.findViewById(android.R.id.content));
		Pedidos_RetornoActivity retorno = proxima(principal, Pedidos_RetornoActivity.class);

		retorno.findViewById(R.id.btnAssinar).performClick();
		Activity_Assinar assinar = proxima(retorno, Activity_Assinar.class);
		File png = new File("/mnt/sdcard/" + Funcoes.PastaSIG(assinar) + "/10/Signature_40030.png");
		// A file left by an earlier run is removed, so the checks that follow see only what this
		// test writes.
		png.delete();
		// With no stroke drawn, saving is refused with a toast and no file is written.
		assinar.Gravar_Click(null);
		assertEquals("Assine antes de gravar!", toast());
		assertFalse(png.exists());

		// The drawing surface is the first child of llAssinatura; the DOWN, MOVE and UP events
		// below draw one stroke across it.
		View quadro = ((android.view.ViewGroup) assinar.findViewById(R.id.llAssinatura)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		quadro.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		quadro.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 40, 0));
		quadro.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 90, 20, 0));
		assinar.Gravar_Click(null);
		// After the stroke, saving writes a non-empty PNG, which is deleted so later runs start
		// clean.
		assertTrue(png.isFile() && png.length() > 0);
		png.delete();

		TableLayout opcoes = retorno.findViewById(R.id.myTable);
		((Switch) ((TableRow) opcoes.getChildAt(0)).getChildAt(0)).setChecked(true);
		data((EditText) retorno.findViewById(R.id.edData), 2025, 9, 20);
		retorno.findViewById(R.id.btnGravar).performClick();
		assertEquals("SIM", valor("SELECT ENTREGUE FROM PEDIDOS WHERE ID_PEDIDO = 40030"));
		assertEquals("20250920", valor("SELECT DTRETORNO FROM PEDIDOS WHERE ID_PEDIDO = 40030"));
		assertEquals(5, shadowOf(retorno).getResultCode());
	}

	@Test
	public void listaDeProdutos() throws Exception {
		pedidos();
		MainActivity main = inicio();
		main.findViewById(R.id.btnListarProdutos).performClick();
		ListarProdutosActivity produtos = proxima(main, ListarProdutosActivity.class);
		ListView lv = dispoe((ListView) produtos.findViewById(android.R.id.list));
		// All three products show when nothing is filtered.
		assertEquals(3, lv.getChildCount());

		((Spinner) produtos.findViewById(R.id.spCampo)).setSelection(0);
		ShadowLooper.idleMainLooper();
		EditText busca = produtos.findViewById(R.id.edComparacao);
		assertEquals(InputType.TYPE_CLASS_NUMBER, busca.getInputType());
		busca.setText("103");
		// The filter changes the adapter's rows, so the list is laid out again before its children
		// are counted.
		dispoe(lv);
		assertEquals(1, lv.getChildCount());
		assertEquals("PULSEIRA PRATA", ((TextView) lv.getChildAt(0).findViewById(R.id.edNome)).getText().toString());
		assertEquals("35,00", ((TextView) lv.getChildAt(0).findViewById(R.id.edVLVenda)).getText().toString());

		// Opened from home with fechar=nao: picking a product keeps the list open.
		lv.performItemClick(lv.getChildAt(0), 0, lv.getItemIdAtPosition(0));
		assertFalse(produtos.isFinishing());
	}
}
