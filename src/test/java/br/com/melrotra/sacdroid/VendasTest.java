package br.com.melrotra.sacdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Direct sales from the home button: the list and its search, a new sale through the tabs of
 * VendasActivity (client, articles by barcode, payment split by type with PIX and debts), a sale
 * opened for viewing or editing, and the automatic sync once a sale is saved. Rows: vendas.sql.
 */
public class VendasTest extends StartBase {

	DBHelper helper;

	@Before
	public void vendas() throws Exception {
		// The principal tab closes at once without a writable card.
		helper = base();
		sql(helper, "src/test/resources/vendas.sql");
	}

	// ---- ways through the screens ----

	/** Home → Vendas, the button the seller's UTILIZAVENDAS shows. */
	ListarVendasActivity lista() {
		MainActivity main = entra();
		View vendas = main.findViewById(R.id.btnListarVendas);
		assertEquals(View.VISIBLE, vendas.getVisibility());
		vendas.performClick();
		return proxima(main, ListarVendasActivity.class);
	}

	/** The intent the screen started last, left in place for proxima. */
	static Intent aberta(Activity tela) {
		ShadowLooper.idleMainLooper();
		return shadowOf(tela).peekNextStartedActivity();
	}

	/** A read of the barcode field: the code, then Enter. */
	static void le(ListarArtigosVendasActivity artigos, String codigo) {
		EditText barras = artigos.findViewById(R.id.edCodigoBarras2);
		barras.setText(codigo);
		barras.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ShadowLooper.idleMainLooper();
	}

	/** Row {@code pos} of a list, laid out on screen. */
	static View linha(ListView lv, int pos) {
		lv.setSelection(pos);
		ShadowLooper.idleMainLooper();
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	/** Taps row {@code pos}, which opens its context menu, and chooses the menu item {@code id}. */
	static void menu(ListarVendasActivity lista, int pos, int id) {
		ListView lv = lista.findViewById(android.R.id.list);
		lv.performItemClick(linha(lv, pos), pos, lv.getItemIdAtPosition(pos));
		lista.onContextItemSelected(new RoboMenuItem(id));
	}

	/** Sale and client of each row of the list. */
	static List<String> vendas(ListarVendasActivity lista) {
		ShadowLooper.idleMainLooper();
		ListView lv = lista.findViewById(android.R.id.list);
		List<String> r = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Cursor c = (Cursor) lv.getAdapter().getItem(i);
			r.add(c.getString(c.getColumnIndex("ID_PEDIDO")) + " " + c.getString(c.getColumnIndex("DESCRICAODASACOLEIRA")));
		}
		return r;
	}

	static void digita(Activity tela, int id, String texto) {
		((EditText) tela.findViewById(id)).setText(texto);
	}

	static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	String valor(String sql) {
		Cursor c = helper.rawQuery(sql, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** A new sale from the list: Novo, the tab host and its Principal tab. */
	class Venda {
		final ListarVendasActivity lista = lista();
		final Intent intent;
		final VendasActivity host;
		final Vendas_PrincipalActvity principal;
		Vendas_PagamentoActvity pagamento;
		Intent intentPagar;
		Vendas_PagarActivity pagar;

		Venda() {
			lista.Novo_Click(lista.findViewById(android.R.id.list));
			intent = aberta(lista);
			host = proxima(lista, VendasActivity.class);
			principal = aba(host, 0, Vendas_PrincipalActvity.class);
		}

		ListarArtigosVendasActivity artigos() {
			return aba(host, 1, ListarArtigosVendasActivity.class);
		}

		Vendas_PagamentoActvity pagamento() {
			return pagamento = aba(host, 2, Vendas_PagamentoActvity.class);
		}

		/** The payment tab (unless already open), and the payment screen its Gravar opens. */
		Vendas_PagarActivity pagar() {
			if (pagamento == null) pagamento();
			pagamento.Gravar_Click(pagamento.findViewById(R.id.edVlDinheiro));
			intentPagar = aberta(pagamento);
			return pagar = Robolectric.buildActivity(Vendas_PagarActivity.class, intentPagar).setup().get();
		}

		/** Gravar on the payment screen; its result goes back to the payment tab. */
		void grava() {
			pagar.findViewById(R.id.btnGravar).performClick();
			ShadowLooper.idleMainLooper();
			assertTrue(pagar.isFinishing());
			shadowOf(pagamento).receiveResult(intentPagar, shadowOf(pagar).getResultCode(), shadowOf(pagar).getResultIntent());
			ShadowLooper.idleMainLooper();
		}

		/** A tab finished the tab host, which hands no result back (RESULT_CANCELED). */
		void fecha() {
			shadowOf(lista).receiveResult(intent, Activity.RESULT_CANCELED, null);
			ShadowLooper.idleMainLooper();
		}
	}

	/** ANA buys two BRINCO ARGOLA: 2 × 19,90 = 39,80, less 10% commission, 35,82 to receive. */
	Venda vendaDeDoisBrincos() {
		Venda v = new Venda();
		cliente(v.principal, "ANA");
		ListarArtigosVendasActivity artigos = v.artigos();
		le(artigos, "7890000001011");
		le(artigos, "7890000001011");
		return v;
	}

	// ---- jobs ----

	@Test
	public void listaVendasEBusca() {
		ListarVendasActivity lista = lista();
		// Only sales (the deleted one is left out), by client code.
		assertEquals(List.of("60001 1001 - ANA COSTA", "60002 1002 - BEATRIZ ROCHA", "60003 1003 - CARLA LIMA"), vendas(lista));
		assertEquals("VENDAS: 3", texto(lista, R.id.btnResumo));

		Spinner campo = lista.findViewById(R.id.spCampo);
		campo.setSelection(2); // Nome do Cliente
		ShadowLooper.idleMainLooper();
		digita(lista, R.id.edComparacao, "BEA");
		assertEquals(List.of("60002 1002 - BEATRIZ ROCHA"), vendas(lista));
		// Longer than 3 characters: anywhere in the name.
		digita(lista, R.id.edComparacao, "LIMA");
		assertEquals(List.of("60003 1003 - CARLA LIMA"), vendas(lista));
		// The criterion is kept for the next opening.
		assertEquals("Nome do Cliente", Funcoes.LeOrdenacaoVenda().toString());

		digita(lista, R.id.edComparacao, "");
		campo.setSelection(1); // Código do Pedido
		ShadowLooper.idleMainLooper();
		digita(lista, R.id.edComparacao, "60002");
		assertEquals(List.of("60002 1002 - BEATRIZ ROCHA"), vendas(lista));
	}

	@Test
	public void novaVendaPedeClienteEArtigos() {
		Venda v = new Venda();
		assertEquals("", v.intent.getStringExtra("_id"));
		assertEquals("I", VendasSingleton.getInstance().getOperacao());
		assertEquals("VENDA", VendasSingleton.getInstance().getStatus());

		v.principal.findViewById(R.id.btnSalvar).performClick();
		assertEquals("É necessário informar o Cliente!", mensagem());

		cliente(v.principal, "ANA");
		assertEquals("1001", VendasSingleton.getInstance().getCliente());
		assertEquals("1001 - ANA COSTA", texto(v.principal, R.id.spCliente));
		assertEquals("RUA A, 10 - CENTRO - SAO PAULO", texto(v.principal, R.id.edEndereco));

		v.principal.findViewById(R.id.btnSalvar).performClick();
		assertEquals("É necessário adicionar os Artigos!", mensagem());
	}

	@Test
	public void semNumeracaoLivreNaoAbreVenda() {
		vendedor("SEQPEDINI", "60000");
		ListarVendasActivity lista = lista();
		lista.Novo_Click(lista.findViewById(android.R.id.list));
		assertEquals("Não existe numeração de Pedido disponível!", mensagem());
		assertNull(aberta(lista));
	}

	@Test
	public void artigosPorCodigoDeBarras() {
		// A new order of BEATRIZ first takes the seller's number 50000.
		MainActivity main = entra();
		main.findViewById(R.id.btnListarPedidosNovos).performClick();
		novoPedido(proxima(main, ListarPedidosActivity.class), "BEA", "7890000001011");

		Venda v = new Venda();
		ListarArtigosVendasActivity artigos = v.artigos();
		le(artigos, "7890000001011");
		assertEquals("É necessário informar o Cliente!", toast());
		assertEquals("0", valor("SELECT COUNT(*) FROM PEDIDOS WHERE STATUS = 'VENDA' AND ID_SACOLEIRA = 1001 AND ID_PEDIDO <> 60001"));

		cliente(v.principal, "ANA");
		artigos = v.artigos();
		le(artigos, "7890000001011");
		// The first read opens the sale with the seller's next number.
		assertEquals("50001", VendasSingleton.getInstance().getPedido());
		assertEquals("1001 VENDA 10 25/35", valor("SELECT ID_SACOLEIRA || ' ' || STATUS || ' ' || ID_PRACA || ' ' || ANOSEMPED FROM PEDIDOS WHERE ID_PEDIDO = 50001"));
		assertEquals("50002", vendedor("SEQPEDINI"));
		assertEquals("ATIVA", valor("SELECT STATUS FROM SACOLEIRASSTATUS WHERE ID_SACOLEIRA = 1001"));
		le(artigos, "7890000001011");
		le(artigos, "103");
		le(artigos, "999");
		assertEquals("Artigo nao encontrado: 999", toast());
		assertEquals("101:2 103:1", valor("SELECT GROUP_CONCAT(ID_ARTIGO || ':' || QTDENTREGUE, ' ') FROM PEDIDOSARTIGOS WHERE ID_PEDIDO = 50001 ORDER BY _id"));
		assertEquals("VALOR DE VENDA: 74,80", texto(artigos, R.id.btnResumo));

		// Minus on the first row takes one BRINCO off.
		ListView lv = artigos.findViewById(android.R.id.list);
		linha(lv, 0).findViewById(R.id.btnMenos).performClick();
		assertEquals("101:1 103:1", valor("SELECT GROUP_CONCAT(ID_ARTIGO || ':' || QTDENTREGUE, ' ') FROM PEDIDOSARTIGOS WHERE ID_PEDIDO = 50001 ORDER BY _id"));
		assertEquals("54.9 2", valor("SELECT VLTOTALPEDIDO || ' ' || QTDENTREGA FROM PEDIDOS WHERE ID_PEDIDO = 50001"));
		// The header splits the total by the line's PGCOMISSAO (PULSEIRA is 'NAO') and counts what was sold.
		assertEquals("19.9 35.0 2", valor("SELECT VLTOTALCOMCOMISSAO || ' ' || VLTOTALSEMCOMISSAO || ' ' || QTDVENDIDA FROM PEDIDOS WHERE ID_PEDIDO = 50001"));
		assertEquals("VALOR DE VENDA: 54,90", texto(artigos, R.id.btnResumo));

		// Leaving unpaid is refused while articles are in the sale.
		artigos.Sair_Click(null);
		assertEquals("Informe os Valores de Pagamento!", toast());
		assertFalse(artigos.isFinishing());
	}

	@Test
	public void segundaVendaNaSemanaPedeConfirmacao() {
		Venda v = new Venda();
		cliente(v.principal, "BEA");
		ListarArtigosVendasActivity artigos = v.artigos();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		Switch confirma = (Switch) shadowOf(d).getView();
		assertEquals("CLIENTE JÁ POSSUI VENDA, DESEJA CONTINUAR?", confirma.getText().toString());
		assertFalse(d.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
		confirma.setChecked(true);
		assertTrue(d.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Voltar
		ShadowLooper.idleMainLooper();
		assertTrue(artigos.isFinishing());
	}

	@Test
	public void pagaVendaDivididaComPix() {
		Venda v = vendaDeDoisBrincos();
		Vendas_PagarActivity pagar = v.pagar();
		assertEquals("35,82", texto(v.pagamento, R.id.edVlReceber));
		assertEquals("", v.intentPagar.getStringExtra("_id"));
		assertEquals("10,00", v.intentPagar.getStringExtra("percomis"));
		assertEquals("VL. RECEBER: R$ 35,82", pagar.getTitle().toString());
		assertEquals(View.GONE, pagar.findViewById(R.id.edVlDebitos).getVisibility());

		digita(pagar, R.id.edVlDinheiro, "20,00");
		digita(pagar, R.id.edVlCartao, "10,82");
		digita(pagar, R.id.edVlDeposito, "5,00");
		assertEquals("0,00", texto(pagar, R.id.edVlPepino));

		// The PIX icon at the right of the deposit field.
		EditText deposito = pagar.findViewById(R.id.edVlDeposito);
		long t = SystemClock.uptimeMillis();
		deposito.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, deposito.getWidth() - 1, 1, 0));
		Intent pix = aberta(pagar);
		assertEquals(PixActivity.class.getName(), pix.getComponent().getClassName());
		assertEquals("50000", pix.getStringExtra("pedido"));
		assertEquals(5.0, pix.getDoubleExtra("vldeposito", 0), 0.001);
		PixActivity tela = proxima(pagar, PixActivity.class);
		assertTrue(texto(tela, R.id.edPix).contains("54045.00"));

		v.grava();
		assertEquals("20.0 0.0 10.82 0.0 5.0 35.82 35.82 3.98", valor("SELECT VLDINHEIRO || ' ' || VLCHEQUE || ' ' || VLCARTAO || ' ' || VLBOLETO || ' ' || VLDEPOSITO || ' ' || VLRECEBIDO || ' ' || VLLIQRECEBIDO || ' ' || VLCOMISSACOLEIRA FROM PEDIDOS WHERE ID_PEDIDO = 50000"));
		assertEquals("50000 20.0 10.82 5.0", valor("SELECT ID_PEDIDO || ' ' || VLDINHEIRO || ' ' || VLCARTAO || ' ' || VLDEPOSITO FROM PAGAMENTOS"));
		assertEquals("Venda Incluída com Sucesso!", toast());
		// The tab closes the sale: result 1 for the host, which hands nothing on.
		assertTrue(v.pagamento.isFinishing());
		assertEquals(1, shadowOf(v.pagamento).getResultCode());
		assertTrue(ParametrosSingleton.getInstance().getMyGravou());
	}

	@Test
	public void pagamentoDigitadoNaAbaAceito() {
		Venda v = vendaDeDoisBrincos();
		// Nothing paid yet: the whole amount to receive typed on the tab is taken.
		digita(v.pagamento(), R.id.edVlDinheiro, "35,82");
		Vendas_PagarActivity pagar = v.pagar();
		assertEquals("VL. RECEBER: R$ 0,00", pagar.getTitle().toString());

		v.grava();
		assertEquals("Venda Incluída com Sucesso!", toast());
		assertEquals("35.82 35.82", valor("SELECT VLDINHEIRO || ' ' || VLRECEBIDO FROM PEDIDOS WHERE ID_PEDIDO = 50000"));
	}

	@Test
	public void debitosSomamAoRecebido() {
		vendedor("RECPEPINOFEC", "SIM");
		Venda v = vendaDeDoisBrincos();
		Vendas_PagarActivity pagar = v.pagar();
		assertEquals(View.VISIBLE, pagar.findViewById(R.id.edVlDebitos).getVisibility());
		digita(pagar, R.id.edVlDinheiro, "35,82");
		digita(pagar, R.id.edVlDebitos, "7,50");

		v.grava();
		assertEquals(7.5, shadowOf(pagar).getResultIntent().getDoubleExtra("vldebitos", 0), 0.001);
		assertEquals("7.5 43.32 35.82", valor("SELECT VLDEBITOS || ' ' || VLLIQRECEBIDO || ' ' || VLRECEBIDO FROM PEDIDOS WHERE ID_PEDIDO = 50000"));
	}

	@Test
	public void pagamentoIncompletoOuAMaisRecusado() {
		Vendas_PagarActivity pagar = vendaDeDoisBrincos().pagar();

		// Less than the amount due: a sale leaves no remainder.
		digita(pagar, R.id.edVlDinheiro, "30,00");
		pagar.findViewById(R.id.btnGravar).performClick();
		assertFalse(pagar.isFinishing());
		assertEquals("5,82", texto(pagar, R.id.edVlPepino));

		// More than the amount due: the amounts are cleared.
		digita(pagar, R.id.edVlCartao, "10,00");
		pagar.findViewById(R.id.btnGravar).performClick();
		assertFalse(pagar.isFinishing());
		assertEquals("0", texto(pagar, R.id.edVlDinheiro));
		assertEquals("0", texto(pagar, R.id.edVlCartao));
		assertEquals("0", valor("SELECT VLDINHEIRO FROM PEDIDOS WHERE ID_PEDIDO = 50000"));
	}

	@Test
	public void visualizaVendaSemAlterar() {
		ListarVendasActivity lista = lista();
		menu(lista, 1, 2); // Editar
		assertEquals("Venda não pode ser alterada!", toast());
		assertNull(aberta(lista));

		menu(lista, 1, 1); // Visualizar
		VendasActivity host = proxima(lista, VendasActivity.class);
		assertEquals("V", VendasSingleton.getInstance().getOperacao());
		Vendas_PrincipalActvity principal = aba(host, 0, Vendas_PrincipalActvity.class);
		assertEquals("60002 - VENDA", texto(principal, R.id.edPedido));
		assertEquals("1002 - BEATRIZ ROCHA", texto(principal, R.id.spCliente));
		principal.findViewById(R.id.btnSalvar).performClick();
		assertEquals("Venda não pode ser Alterada!", toast());

		ListarArtigosVendasActivity artigos = aba(host, 1, ListarArtigosVendasActivity.class);
		assertEquals(View.GONE, artigos.findViewById(R.id.edCodigoBarras2).getVisibility());
		assertEquals("VALOR DE VENDA: 49,90", texto(artigos, R.id.btnResumo));

		Vendas_PagamentoActvity pagamento = aba(host, 2, Vendas_PagamentoActvity.class);
		assertEquals("44,91", texto(pagamento, R.id.edVlCartao));
		pagamento.Gravar_Click(null);
		assertEquals("Venda não pode ser alterada!", toast());
		assertNull(aberta(pagamento));
	}

	@Test
	public void editaVendaPedeCpfEContato() {
		vendedor("CPFOBRIGATORIO", "SIM");
		ListarVendasActivity lista = lista();
		// The handler's Editar/Cobrar (item 0; the menu of a VENDA row only adds Editar, item 2, which
		// refuses): with a client lacking CPF and WhatsApp, they are asked first.
		menu(lista, 2, 0);
		ShadowLooper.idleMainLooper();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Campos Obrigatórios não preenchido, deseja continuar?", shadowOf(d).getTitle().toString());
		LinearLayout campos = (LinearLayout) shadowOf(d).getView();
		EditText cpf = (EditText) campos.getChildAt(1), contato = (EditText) campos.getChildAt(3);
		cpf.setText("12345678900");
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Confirmar
		assertEquals("CPF Inválido!", mensagem());
		assertNull(aberta(lista));

		cpf.setText("52998224725");
		contato.setText("11988887777");
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("52998224725 11988887777 ALTEROU", valor("SELECT CPF || ' ' || CONTATOSMS || ' ' || STATUS FROM SACOLEIRASSTATUS WHERE ID_SACOLEIRA = 1003"));
		VendasActivity host = proxima(lista, VendasActivity.class);
		assertEquals("A 60003", VendasSingleton.getInstance().getOperacao() + " " + VendasSingleton.getInstance().getPedido());
		Vendas_PrincipalActvity principal = aba(host, 0, Vendas_PrincipalActvity.class);
		assertEquals("1003 - CARLA LIMA", texto(principal, R.id.spCliente));
		assertFalse(principal.findViewById(R.id.spCliente).isEnabled());
		// The payment tab takes the sale the Principal tab loaded.
		Vendas_PagamentoActvity pagamento = aba(host, 2, Vendas_PagamentoActvity.class);
		assertEquals("60003 1003 - CARLA LIMA 17,91 17,91", texto(pagamento, R.id.edPedido) + " " + texto(pagamento, R.id.edCliente) + " " + texto(pagamento, R.id.edVlReceber) + " " + texto(pagamento, R.id.edVlDinheiro));
	}

	@Test
	public void sincronizaAoGravarComSincronizacaoAutomatica() {
		vendedor("SINCRONIZAAUTO", "SIM");
		Venda v = vendaDeDoisBrincos();
		// Leaving from the principal tab: nothing saved, no sync.
		v.principal.findViewById(R.id.btnSair).performClick();
		v.fecha();
		assertNull(aberta(v.lista));

		v = vendaDeDoisBrincos();
		digita(v.pagar(), R.id.edVlDinheiro, "35,82");
		v.grava();
		v.fecha();
		Intent sinc = aberta(v.lista);
		assertEquals(SincronizaActivity.class.getName(), sinc.getComponent().getClassName());
		assertEquals("nao", sinc.getStringExtra("fechar"));
	}
}
