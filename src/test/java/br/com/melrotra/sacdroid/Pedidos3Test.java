package br.com.melrotra.sacdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.RadioButton;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The rest of the order jobs: a new order from the list's Novo button, and the list's
 * context menu items Devolver para Empresa, Excluir, Zerar and Compartilhar (PDF). The menu is the
 * one the row's tap opens, items picked by title. Rows: pedidos.sql plus pedidos3.sql.
 */
public class Pedidos3Test extends Pedidos1Base {

	@Before
	public void pedidos3() throws Exception {
		sql(helper, "src/test/resources/pedidos3.sql");
	}

	/** Taps row {@code pos}; the titles of the context menu it opens. */
	private static List<String> itens(ListarPedidosActivity lista, int pos) {
		linha((ListView) lista.findViewById(android.R.id.list), pos).performClick();
		ShadowLooper.idleMainLooper();
		ListView lv = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		List<String> r = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) r.add(lv.getAdapter().getItem(i).toString());
		return r;
	}

	/** Taps row {@code pos} and picks the item {@code titulo} of its context menu. */
	private static void escolhe(ListarPedidosActivity lista, int pos, String titulo) {
		int i = itens(lista, pos).indexOf(titulo);
		assertTrue("sem " + titulo + " no menu", i >= 0);
		ListView lv = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		lv.performItemClick(null, i, lv.getItemIdAtPosition(i));
		ShadowLooper.idleMainLooper();
	}

	/** Answers the latest alert dialog with its button {@code botao}. */
	private static void responde(int botao) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(botao).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String mensagem() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static ListarPedidosActivity filtro(ListarPedidosActivity lista, int radio) {
		((RadioButton) lista.findViewById(radio)).performClick();
		return lista;
	}

	// ---- new order ----

	@Test
	public void novoPedidoComClienteEArtigo() {
		helper.execSQL("UPDATE VENDEDORES SET SEQPEDINI = 50100");
		ListarPedidosActivity lista = lista(R.id.btnListarPedidosNovos);
		lista.findViewById(R.id.btnNovo).performClick();
		PedidosActivity ped = proxima(lista, PedidosActivity.class);
		assertEquals("I", PedidosSingleton.getInstance().getOperacao());
		assertEquals("NOVO", PedidosSingleton.getInstance().getStatus());
		assertEquals(Arrays.asList("Principal", "Artigos"), abas(ped));

		Pedidos_PrincipalActvity principal = aba(ped, 0, Pedidos_PrincipalActvity.class);
		cliente(principal, "BEA");
		assertEquals("1002", PedidosSingleton.getInstance().getCliente());
		ListarArtigosActivity artigos = aba(ped, 1, ListarArtigosActivity.class);
		le(artigos, "7890000001011");

		// The order takes the seller's current number; the next one is kept for the next order.
		assertEquals("50101", valor("SELECT SEQPEDINI FROM VENDEDORES"));
		assertEquals("1002|NOVO|10|25/35|25/36", valor("SELECT ID_SACOLEIRA || '|' || STATUS || '|' || ID_PRACA || '|' || ANOSEMPED"
				+ " || '|' || ANOSEMCOB FROM PEDIDOS WHERE ID_PEDIDO = 50100"));
		assertEquals("1", valor("SELECT QTDENTREGUE FROM PEDIDOSARTIGOS WHERE ID_PEDIDO = 50100 AND ID_ARTIGO = 101"));

		principal.findViewById(R.id.btnSalvar).performClick();
		proxima(principal, Pedidos_RetornoActivity.class);
	}

	@Test
	public void novoPedidoRecusado() {
		// The free numbers are used up.
		helper.execSQL("UPDATE VENDEDORES SET SEQPEDINI = 60000");
		ListarPedidosActivity lista = lista(R.id.btnListarPedidosNovos);
		lista.findViewById(R.id.btnNovo).performClick();
		assertEquals("Não existe numeração de Pedido disponível!", mensagem());
		assertNull(shadowOf(lista).getNextStartedActivity());

		// GPS required and off.
		helper.execSQL("UPDATE VENDEDORES SET SEQPEDINI = 50100, GPSOBRIGATORIO = 'SIM'");
		lista = lista(R.id.btnListarPedidosNovos);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
		lista.findViewById(R.id.btnNovo).performClick();
		assertEquals("Por favor ative seu GPS para usar esse aplicativo.", mensagem());
		assertNull(shadowOf(lista).getNextStartedActivity());

		// ANA already has a new order still to be made (50010).
		helper.execSQL("UPDATE VENDEDORES SET GPSOBRIGATORIO = 'NAO'");
		lista = lista(R.id.btnListarPedidosNovos);
		lista.findViewById(R.id.btnNovo).performClick();
		Pedidos_PrincipalActvity principal = aba(proxima(lista, PedidosActivity.class), 0, Pedidos_PrincipalActvity.class);
		cliente(principal, "ANA");
		assertEquals("Cliente já possui Pedido Novo a Fazer!", toast());
		assertEquals("", PedidosSingleton.getInstance().getCliente());
	}

	// ---- hand back to the company ----

	@Test
	public void devolvePedidoParaEmpresa() {
		// DEVOLVERPARAEMPRESA = NOVO: new orders only. The delivered NOVOCE order leaves the list.
		helper.execSQL("UPDATE VENDEDORES SET DEVOLVERPARAEMPRESA = 'NOVO'");
		assertFalse(itens(filtro(lista(R.id.btnListarPedidos), R.id.rFECHADOS), 0).contains("Devolver para Empresa"));
		ListarPedidosActivity lista = filtro(lista(R.id.btnListarPedidosNovos), R.id.rPEPINOS);
		escolhe(lista, 0, "Devolver para Empresa"); // 50012
		responde(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Pedido entregue para empresa com Sucesso!", toast());
		assertEquals("LIB|DB", valor("SELECT ENTREGUE || '|' || ORIGEM FROM PEDIDOS WHERE ID_PEDIDO = 50012"));
		assertEquals(Arrays.asList(), pedidos(lista));

		// SIM: closed orders too, which then can be neither handed back again nor zeroed.
		helper.execSQL("UPDATE VENDEDORES SET DEVOLVERPARAEMPRESA = 'SIM'");
		// Another order's payment divergence (50004) does not hold this one back.
		helper.execSQL("UPDATE PEDIDOS SET VLRECEBIDO = VLRECEBIDO + 1 WHERE ID_PEDIDO = 50004");
		lista = filtro(lista(R.id.btnListarPedidos), R.id.rFECHADOS);
		escolhe(lista, 0, "Devolver para Empresa"); // 50003
		responde(DialogInterface.BUTTON_POSITIVE);
		assertEquals("LIB|DB", valor("SELECT ENTREGUE || '|' || ORIGEM FROM PEDIDOS WHERE ID_PEDIDO = 50003"));
		List<String> menu = itens(lista, 0);
		assertFalse(menu.contains("Devolver para Empresa"));
		assertFalse(menu.contains("Zerar"));

		// A closed order whose pepino does not match what it received stays (ValidaP).
		helper.execSQL("UPDATE PEDIDOS SET VLLIQRECEBIDO = 50 WHERE ID_PEDIDO = 50004");
		filtro(lista, R.id.rPEPINOS);
		escolhe(lista, 0, "Devolver para Empresa");
		assertEquals("Pedido com Divergência de Pagamento!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals("", valor("SELECT ENTREGUE FROM PEDIDOS WHERE ID_PEDIDO = 50004"));
	}

	// ---- delete a new order ----

	@Test
	public void excluiPedidoNovo() {
		ListarPedidosActivity lista = lista(R.id.btnListarPedidosNovos); // A FAZER: 50010
		escolhe(lista, 0, "Excluir");
		assertEquals("Deseja realmente excluir o registro?", mensagem());
		responde(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Pedido Excluído com Sucesso!", toast());
		assertEquals("EXCLUIDO|DB", valor("SELECT STATUS || '|' || ORIGEM FROM PEDIDOS WHERE ID_PEDIDO = 50010"));
		assertEquals(Arrays.asList(), pedidos(lista));

		filtro(lista, R.id.rFECHADOS); // GERADOS: 50011
		escolhe(lista, 0, "Excluir");
		responde(DialogInterface.BUTTON_POSITIVE);
		assertEquals("EXCLUIDO", valor("SELECT STATUS FROM PEDIDOS WHERE ID_PEDIDO = 50011"));

		// Blocked after delivery: a delivered order stays.
		helper.execSQL("UPDATE VENDEDORES SET BLOQUEARAPOSENTREGUE = 'SIM'");
		helper.execSQL("UPDATE PEDIDOS SET STATUS = 'NOVO' WHERE ID_PEDIDO = 50012");
		lista = filtro(lista(R.id.btnListarPedidosNovos), R.id.rPEPINOS); // ENTREGUES: 50012
		escolhe(lista, 0, "Excluir");
		assertEquals("Pedido entregue não pode ser excluído!", toast());
		assertEquals("NOVO", valor("SELECT STATUS FROM PEDIDOS WHERE ID_PEDIDO = 50012"));
	}

	// ---- zero a collected order ----

	@Test
	public void zeraPedidoCobrado() {
		ListarPedidosActivity lista = filtro(lista(R.id.btnListarPedidos), R.id.rFECHADOS);
		escolhe(lista, 0, "Zerar"); // 50003
		assertEquals("Deseja realmente zerar o pedido?", mensagem());
		responde(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Pedido Zerado com Sucesso!", toast());

		assertEquals("5|0|0|0.0", valor("SELECT QTDENTREGUE || '|' || QTDDEVOLVIDA || '|' || QTDVENDIDA || '|' || VLVENDIDO"
				+ " FROM PEDIDOSARTIGOS WHERE ID_PEDIDO = 50003"));
		assertEquals("DIGITADO|0|0.0|0.0|0.0|0.0", valor("SELECT STATUS || '|' || QTDVENDIDA || '|' || VLDINHEIRO || '|' || VLVENDAPEDIDO"
				+ " || '|' || VLCOMISSACOLEIRA || '|' || VLRECEBIDO FROM PEDIDOS WHERE ID_PEDIDO = 50003"));
		assertEquals("SIM", valor("SELECT EXCLUIDO FROM PAGAMENTOS WHERE ID_PEDIDO = 50003"));
		assertEquals("DIGITADO|-1|0", valor("SELECT STATUS || '|' || ID_PEDIDOQUEQUITOU || '|' || ID_PRACAPAGTO FROM PEPINOS WHERE ID_PEPINO = 9301"));
		assertEquals("EXCLUIDO", valor("SELECT STATUS FROM CREDITOS WHERE ID_CREDITO = 500031"));
		assertEquals("ABERTO", valor("SELECT STATUS FROM CREDITOS WHERE ID_CREDITO = 390012"));
		// ANA owes the reopened pepino again.
		assertEquals("20", valor("SELECT DEBITO FROM SACOLEIRASSTATUS WHERE ID_SACOLEIRA = 1001"));
		assertEquals(Arrays.asList(), pedidos(lista));
	}

	@Test
	public void zerarRecusado() {
		// An order with a markdown taken out of it is not zeroed.
		helper.execSQL("UPDATE PEDIDOSARTIGOS SET QTDSAIDAREMARCADA = 1 WHERE ID_PEDIDO = 50003");
		ListarPedidosActivity lista = filtro(lista(R.id.btnListarPedidos), R.id.rFECHADOS);
		escolhe(lista, 0, "Zerar");
		assertEquals("Pedido com Remarcação não pode ser Zerado!", toast());
		assertEquals("FECHADO", valor("SELECT STATUS FROM PEDIDOS WHERE ID_PEDIDO = 50003"));

		// ZERARFEC off: no Zerar in the menu.
		helper.execSQL("UPDATE VENDEDORES SET ZERARFEC = 'NAO'");
		lista = filtro(lista(R.id.btnListarPedidos), R.id.rFECHADOS);
		assertFalse(itens(lista, 0).contains("Zerar"));

		// Paid, and ANA already got her next order (50010, now with an article) under a pepino
		// limit for new orders: no Zerar either.
		helper.execSQL("UPDATE VENDEDORES SET ZERARFEC = 'SIM', PERCPEPPEDIDONOVO = 10");
		helper.execSQL("INSERT INTO PEDIDOSARTIGOS (ID_PEDIDO, ID_ARTIGO, QTDENTREGUE) VALUES (50010, 101, 1)");
		lista = filtro(lista(R.id.btnListarPedidos), R.id.rFECHADOS);
		assertFalse(itens(lista, 0).contains("Zerar"));
	}

	// ---- share as PDF ----

	@Test
	public void compartilhaPedidoCobrancaEResumoEmPdf() throws Exception {
		cartaoEmMntSdcard();

		ListarPedidosActivity lista = filtro(lista(R.id.btnListarPedidosNovos), R.id.rFECHADOS);
		escolhe(lista, 0, "Compartilhar"); // 50011, new
		enviado(lista, "Pedido_50011_BEATRIZ_ROCHA.pdf");

		// A 15-line debt message: the pepino's summary runs to 44 lines, past one 600-high page.
		helper.execSQL("UPDATE VENDEDORES SET MENSAGEMDEBITO = ?", new Object[] { "Linha\n".repeat(14) + "Linha" });
		lista = filtro(lista(R.id.btnListarPedidos), R.id.rFECHADOS);
		escolhe(lista, 0, "Compartilhar Cobrança"); // 50003, closed
		responde(DialogInterface.BUTTON_NEGATIVE); // Confirmar
		enviado(lista, "Pedido_50003_ANA_COSTA.pdf");
		escolhe(lista, 0, "Compartilhar Resumo");
		enviado(lista, "Resumo_50003_ANA_COSTA.pdf");
		filtro(lista, R.id.rPEPINOS);
		escolhe(lista, 0, "Compartilhar Resumo"); // 50004, a pepino: asks about the personal data
		responde(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(enviado(lista, "Resumo_50004_BEATRIZ_ROCHA.pdf").contains("%2 pages"));

		lista = lista(R.id.btnListarPedidos);
		escolhe(lista, 0, "Compartilhar Pedido"); // 50002, to charge
		enviado(lista, "Pedido_50002_BEATRIZ_ROCHA.pdf");
	}
}
