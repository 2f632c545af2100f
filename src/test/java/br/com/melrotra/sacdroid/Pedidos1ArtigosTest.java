/*
 * Drives the articles tab of a new order, and the charge tab of an order to charge, through their
 * screens, then reads back PEDIDOSARTIGOS and PEDIDOS after each step. Each test opens its
 * activity through the helpers of Pedidos1Base, so it works on the orders loaded before each test.
 * Actions go through views, dialogs and activity results, and refusals are checked by the latest
 * toast's text.
 */
package br.com.melrotra.sacdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The articles of a new order: by barcode, by search, quantities, and the checks on them. */
public class Pedidos1ArtigosTest extends Pedidos1Base {

	/**
	 * Returns null when the order has no row for the article, which is how the tests tell a
	 * removed or refused article from one at zero.
	 */
	private String qtd(String pedido, String artigo) {
		return valor("SELECT QTDENTREGUE FROM PEDIDOSARTIGOS WHERE ID_PEDIDO = ? AND ID_ARTIGO = ?", pedido, artigo);
	}

	@Test
	public void incluiArtigoPeloCodigoDeBarras() {
		ListarArtigosActivity artigos = artigos(R.id.rDIGITADOS, 0); // 50010, a fazer
		le(artigos, "7890000001011");
		assertEquals("1", qtd("50010", "101"));
		// A second read of the same code raises the existing row to 2 rather than adding a second
		// row.
		le(artigos, "7890000001011");
		assertEquals("2", qtd("50010", "101"));
		// Two units at 19,90 give 39,80, kept as a real and so read back as "39.8". QTDENTREGA in
		// PEDIDOS counts the units, 2.
		assertEquals("39.8", valor("SELECT VLTOTALPEDIDO FROM PEDIDOS WHERE ID_PEDIDO = 50010"));
		assertEquals("2", valor("SELECT QTDENTREGA FROM PEDIDOS WHERE ID_PEDIDO = 50010"));
		// The row shows the price with a decimal comma, while the database keeps a dot.
		View linha = linha((ListView) artigos.findViewById(android.R.id.list), 0);
		assertEquals("101 - BRINCO ARGOLA - 19,90", ((TextView) linha.findViewById(R.id.edProd)).getText().toString());
		assertEquals("2", ((EditText) linha.findViewById(R.id.edQtd)).getText().toString());
	}

	@Test
	public void incluiArtigoPelaPesquisa() {
		ListarArtigosActivity artigos = artigos(R.id.rDIGITADOS, 0);
		// The product list is built by hand from the intent the magnifier started, and its result
		// is handed back with receiveResult, since Robolectric does not pass results between
		// activities.
		artigos.findViewById(R.id.imgLupa).performClick();
		Intent pedido = shadowOf(artigos).getNextStartedActivity();
		ListarProdutosActivity produtos = Robolectric.buildActivity(ListarProdutosActivity.class, pedido).setup().get();
		ListView lv = produtos.findViewById(android.R.id.list);
		lv.performItemClick(linha(lv, 1), 1, lv.getItemIdAtPosition(1)); // 102 COLAR PEROLA
		shadowOf(artigos).receiveResult(pedido, shadowOf(produtos).getResultCode(), shadowOf(produtos).getResultIntent());
		// The chosen product only fills the code box. The article is added by the read that
		// follows.
		assertEquals("102", ((EditText) artigos.findViewById(R.id.edCodigoBarras2)).getText().toString());
		le(artigos, "102");
		assertEquals("1", qtd("50010", "102"));
	}

	@Test
	public void alteraERetiraQuantidades() {
		// The plus and minus buttons and the quantity dialog below are used with QTDEDITAVEL set
		// to SIM for every seller.
		helper.execSQL("UPDATE VENDEDORES SET QTDEDITAVEL = 'SIM'");
		ListarArtigosActivity artigos = artigos(R.id.rFECHADOS, 0); // 50011, gerado: 1 x 101
		ListView lv = artigos.findViewById(android.R.id.list);
		linha(lv, 0).findViewById(R.id.btnMais).performClick();
		assertEquals("2", qtd("50011", "101"));

		linha(lv, 0).findViewById(R.id.edQtd).performClick();
		// The quantity dialog only shows once the main looper runs, so getLatestAlertDialog would
		// miss it otherwise.
		ShadowLooper.idleMainLooper();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming with the box empty is refused with a toast and leaves the quantity at 2.
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("É necessário informar a Quantidade!", toast());
		EditText entrada = (EditText) shadowOf(dialogo).getView();
		entrada.setText("5");
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("5", qtd("50011", "101"));
		// Five units at 19,90 give 99,50.
		assertEquals("99.5", valor("SELECT VLTOTALPEDIDO FROM PEDIDOS WHERE ID_PEDIDO = 50011"));

		// Down to zero and no further; a line left at zero goes when the screen is left.
		for (int i = 0; i < 6; i++) {
			linha(lv, 0).findViewById(R.id.btnMenos).performClick();
		}
		assertEquals("0", qtd("50011", "101"));
		artigos.Sair_Click(null);
		assertNull(qtd("50011", "101"));
	}

	@Test
	public void recusaArtigoForaDaCargaEAcimaDoLimite() {
		// Article 104 exists with this barcode, yet the read at 127 is turned away as not found
		// once ACEITAARTFORACARGA is NAO.
		helper.execSQL("INSERT INTO ARTIGOS (ID_TABELA, ID_ARTIGO, DESCRICAODOARTIGO, CODIGOBARRAS, VLVENDA, VLSUGERIDO, COMISSAOFIXA, PGCOMISSAO, ACEITADEVOLUCAO, STATUS) "
				+ "VALUES (1, 104, 'ANEL DOURADO', '7890000001042', 25.00, 35.00, 0, 'SIM', 'SIM', 'ATIVO')");
		helper.execSQL("UPDATE VENDEDORES SET ACEITAARTFORACARGA = 'NAO', VALORLIMITEABERTURA = 50, QTDMINIMOFECHAMENTOS = 5");
		ListarArtigosActivity artigos = artigos(R.id.rDIGITADOS, 0);
		assertEquals(View.VISIBLE, artigos.findViewById(R.id.txtLimite).getVisibility());

		le(artigos, "7890000001042");
		assertEquals("Artigo nao encontrado: 7890000001042", toast());
		assertNull(qtd("50010", "104"));

		le(artigos, "7890000001028"); // 49,90: within the opening limit of 50,00
		assertEquals("1", qtd("50010", "102"));
		le(artigos, "7890000001028"); // 99,80: over it, the read is undone
		// The quantity stays at 1 after the second read.
		assertEquals("1", qtd("50010", "102"));
		assertEquals("Valor Limite Abertura Atingido!\nValor do Pedido: 99,80\nValor Limite Abertura: 50,00", toast());
	}

	@Test
	public void contaAsDevolucoesDoPedidoACobrar() {
		ListarPedidosActivity lista = lista(R.id.btnListarPedidos);
		menu(lista, 1, 0); // 50001: Cobrar
		PedidosActivity ped = proxima(lista, PedidosActivity.class);
		// Opens tab 0 before tab 1, as the artigos helper of Pedidos1Base does.
		aba(ped, 0, Pedidos_PrincipalActvity.class);
		ListarArtigosActivity cobranca = aba(ped, 1, ListarArtigosActivity.class);
		le(cobranca, "7890000001011");
		le(cobranca, "7890000001011");
		// Each read of the barcode raises QTDDEVOLVIDA, and QTDVENDIDA reads 2 as well.
		assertEquals("2|2", valor("SELECT QTDDEVOLVIDA || '|' || QTDVENDIDA FROM PEDIDOSARTIGOS WHERE ID_PEDIDO = 50001 AND ID_ARTIGO = 101"));
		// Being charged: a pepino until it is paid.
		assertEquals("PEPINO", valor("SELECT STATUS FROM PEDIDOS WHERE ID_PEDIDO = 50001"));

		ListView lv = cobranca.findViewById(android.R.id.list); // 102: 2 delivered
		// Row 1 starts at 2 returned, so the first plus already asks for 3 of 2 delivered and is
		// refused. After three taps the value is still 2.
		for (int i = 0; i < 3; i++) {
			linha(lv, 1).findViewById(R.id.btnMais).performClick();
		}
		assertEquals("Qtd Devolvida maior Qtd Entregue!", toast());
		assertEquals("2", valor("SELECT QTDDEVOLVIDA FROM PEDIDOSARTIGOS WHERE ID_PEDIDO = 50001 AND ID_ARTIGO = 102"));
	}
}
