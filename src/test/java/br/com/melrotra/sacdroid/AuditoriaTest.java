/*
 * Runs jobs on the synced base with pedidos.sql loaded, through Pedidos1Base helpers: lista opens
 * a home list, menu picks an order's context item, linha gives a row view and valor reads one SQL
 * value. Each test first changes a seller flag or some rows with SQL, then drives the screens as a
 * user would. It then checks rows through valor, or the intents and dialogs the screens produce.
 * The checks cover the map link, required client fields before collecting, the birthday notice, a
 * remarcação, expense deletion, payment rows filled in by the summary, the divergence gate,
 * start-up housekeeping and the backup on saving an order.
 */
package br.com.melrotra.sacdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Jobs no other test class drives: the client's map link, the birthday notice, a
 * remarcação, deleting an expense, the divergence gate of Financeiro, the start-up housekeeping and
 * the backup after saving an order. Rows: the synced base + pedidos.sql.
 */
public class AuditoriaTest extends Pedidos1Base {

	/** Home → Financeiro. */
	private FinanceiroActivity financeiro(MainActivity main) {
		// Financeiro opens only when no order's payments disagree, as
		// financeiroListaPedidoDivergente shows.
		main.findViewById(R.id.btnFinanceiro).performClick();
		return proxima(main, FinanceiroActivity.class);
	}

	/** The client list's "Ver no Mapa" hands the client's coordinates to the Maps app. */
	@Test
	public void clienteNoGoogleMaps() {
		// Clients appear in the list only under a tab, so every client is put in one.
		helper.execSQL("UPDATE SACOLEIRAS SET ABA = 'COM PEDIDO'"); // the list tab the back office fills
		MainActivity main = inicio();
		main.findViewById(R.id.btnListarClientes).performClick();
		ListarClientesActivity lista = proxima(main, ListarClientesActivity.class);
		ListView lv = lista.findViewById(android.R.id.list);
		lv.performItemClick(linha(lv, 0), 0, lv.getItemIdAtPosition(0)); // ANA COSTA
		// Context item 1 is "Ver no Mapa" for the clicked client.
		lista.onContextItemSelected(new RoboMenuItem(1));
		Intent it = shadowOf(lista).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		// The geo Uri repeats the coordinates as the query and puts the client's name in
		// parentheses as the label.
		assertEquals(Uri.parse("geo:-23.5505,-46.6333?q=-23.5505,-46.6333(ANA COSTA)"), it.getData());
		// The intent is aimed at the maps package.
		assertEquals("com.google.android.apps.maps", it.getComponent().getPackageName());

		lv.performItemClick(linha(lv, 1), 1, lv.getItemIdAtPosition(1)); // BEATRIZ: no coordinates
		lista.onContextItemSelected(new RoboMenuItem(1));
		// A client without coordinates starts nothing.
		assertNull(shadowOf(lista).getNextStartedActivity());
	}

	/** From the orders (the sales' path: VendasTest): a client without CPF and WhatsApp gets them asked first. */
	@Test
	public void cobrarPedeCpfEContatoVazios() {
		helper.execSQL("UPDATE VENDEDORES SET CPFOBRIGATORIO = 'SIM'");
		// With CPF required and both fields emptied, Cobrar asks for them before opening the
		// order.
		helper.execSQL("UPDATE SACOLEIRAS SET CPF = '', CONTATOSMS = '' WHERE ID_SACOLEIRA = 1001");
		ListarPedidosActivity lista = lista(R.id.btnListarPedidos);
		menu(lista, 1, 0); // 50001 (ANA): Cobrar
		ShadowLooper.idleMainLooper();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Campos Obrigatórios não preenchido, deseja continuar?", shadowOf(d).getTitle().toString());
		// The dialog's view alternates labels and fields, so children 1 and 3 are the CPF and
		// contact fields.
		LinearLayout campos = (LinearLayout) shadowOf(d).getView();
		((EditText) campos.getChildAt(1)).setText("52998224725");
		((EditText) campos.getChildAt(3)).setText("11988887777");
		// On this dialog the negative button is the one labelled Confirmar.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Confirmar
		// The typed values are saved, and STATUS ALTEROU with ORIGEM DB marks the client as
		// changed on the device.
		assertEquals("52998224725|11988887777|ALTEROU|DB", valor("SELECT CPF || '|' || CONTATOSMS || '|' || STATUS || '|' || ORIGEM FROM SACOLEIRAS WHERE ID_SACOLEIRA = 1001"));
		// Only after confirming does the order screen open.
		proxima(lista, PedidosActivity.class);
	}

	/** Opening a client's order in her birthday's weeks shows the birthday notice. */
	@Test
	public void aniversarioAoAbrirOPedido() {
		helper.execSQL("UPDATE VENDEDORES SET ALERTARANIVERSARIO = 'SIM'");
		// The alert flag is on, and the first client gets a birth date.
		helper.execSQL("UPDATE SACOLEIRAS SET DATANASC = '19900811' WHERE ID_SACOLEIRA = 1001");
		ListarPedidosActivity lista = lista(R.id.btnListarPedidos);
		menu(lista, 1, 0); // 50001 (ANA): Cobrar
		Pedidos_PrincipalActvity principal = aba(proxima(lista, PedidosActivity.class), 0, Pedidos_PrincipalActvity.class);
		Activity_Niver niver = proxima(principal, Activity_Niver.class);
		// The notice receives day/month taken from DATANASC.
		assertEquals("11/08", niver.getIntent().getStringExtra("data"));
		assertTrue(((TextView) niver.findViewById(R.id.edNiver)).getText().toString().contains("ANA COSTA"));
	}

	/** An article the client returned in her last collection moves into her NOVOCE order. */
	@Test
	public void remarcacaoDaCobrancaAnterior() {
		helper.execSQL("UPDATE VENDEDORES SET SUGERIRARTIGOSACDROID = 'REMARCACAO'");
		// The second client's earlier order now shows two units of article 101 returned.
		helper.execSQL("UPDATE PEDIDOSARTIGOS SET QTDDEVOLVIDA = 2 WHERE ID_PEDIDO = 50004"); // BEATRIZ gave back 2 x 101
		ListarPedidosActivity lista = lista(R.id.btnListarPedidosNovos);
		((RadioButton) lista.findViewById(R.id.rPEPINOS)).performClick();
		// Item 2 of row 0 is Editar, on the NOVOCE order 50012.
		menu(lista, 0, 2); // 50012 (BEATRIZ, NOVOCE): Editar
		PedidosActivity ped = proxima(lista, PedidosActivity.class);
		// Tab 0 is created before tab 2, in the order the host shows them.
		aba(ped, 0, Pedidos_PrincipalActvity.class);
		ListarRemarcacoesActivity rem = aba(ped, 2, ListarRemarcacoesActivity.class);
		((RadioButton) rem.findViewById(R.id.rCOBRANCA)).performClick();
		EditText barras = rem.findViewById(R.id.edCodigoBarras2);
		barras.setText("7890000001011");
		// A read of article 101 in the COBRANCA mode of the remarcação tab.
		barras.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

		// One unit moves, recorded with its origin order and an origin quantity of 1.
		assertEquals("50004|1|1", valor("SELECT ID_PEDIDOORIGEM || '|' || QUANTIDADE || '|' || QTDORIGEM FROM ARTIGOSREMARCADOS"
				+ " WHERE ID_PEDIDO = 50012 AND ID_ARTIGO = 101 AND STATUS = 'COBRANCA'"));
		// The origin order counts that unit as taken out for remarcação, and its ORIGEM is set to
		// DB.
		assertEquals("1", valor("SELECT QTDSAIDAREMARCADA FROM PEDIDOSARTIGOS WHERE ID_PEDIDO = 50004 AND ID_ARTIGO = 101"));
		assertEquals("DB", valor("SELECT ORIGEM FROM PEDIDOS WHERE ID_PEDIDO = 50004"));
		// The unit shows as delivered on the new order.
		assertEquals("1", valor("SELECT QTDENTREGUE FROM PEDIDOSARTIGOS WHERE ID_PEDIDO = 50012 AND ID_ARTIGO = 101"));
	}

	/** The expense history deletes an expense and totals again. */
	@Test
	public void excluiDespesaDoHistorico() {
		String hoje = Funcoes.DataAtual();
		// Two expenses dated today for the seller and praça, 50 and 22.5.
		helper.execSQL("INSERT INTO DESPESAS (ID_VENDEDOR, ID_PRACA, DESCRICAODESPESA, VALOR, DATA) VALUES (5, 10, 'COMBUSTIVEL', 50, '"
				+ hoje + "'), (5, 10, 'REFEICAO', 22.5, '" + hoje + "')");
		Financeiro_AcertosActivity acerto = aba(financeiro(inicio()), 1, Financeiro_AcertosActivity.class);
		EditText vlDespesa = acerto.findViewById(R.id.edVlDespesa);
		// An ACTION_UP at x equal to the field's width, its right edge, opens the expense screen.
		vlDespesa.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, vlDespesa.getWidth(), 1, 0));
		Despesas_DetalhesActivity historico = aba(proxima(acerto, DespesasActivity.class), 1, Despesas_DetalhesActivity.class);
		ExpandableListView elv = historico.findViewById(R.id.expandableListView);
		ExpandableListAdapter ad = elv.getExpandableListAdapter();
		// The history shows amounts with a decimal comma.
		assertTrue(((String) ad.getChild(0, 0)).endsWith(" - COMBUSTIVEL  50,00"));
		ad.getChildView(0, 0, false, null, elv).findViewById(R.id.delete).performClick();
		ShadowLooper.idleMainLooper();
		// Deleting asks first; only the positive button removes the row.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals("REFEICAO", valor("SELECT group_concat(DESCRICAODESPESA) FROM DESPESAS"));
		// After deletion the group 1 total is 22,50, the remaining expense.
		assertEquals("Total: 22,50", elv.getExpandableListAdapter().getGroup(1));
	}

	/** The financial summary first writes the payment rows closed orders lack. */
	@Test
	public void resumoCompletaPagamentosDosFechados() {
		aba(financeiro(inicio()), 0, Financeiro_PrincipalActivity.class);
		// Opening the summary writes one PAGAMENTOS row for each of orders 50003 and 50004, the
		// first with 90 in cash and the second with 30 in VLPEPINO.
		assertEquals("50003:90.0:0.0|50004:0.0:30.0", valor("SELECT group_concat(ID_PEDIDO || ':' || VLDINHEIRO || ':' || VLPEPINO, '|')"
				+ " FROM (SELECT * FROM PAGAMENTOS ORDER BY ID_PEDIDO)"));
	}

	/** Financeiro is refused while an order's payments disagree, and the order is listed. */
	@Test
	public void financeiroListaPedidoDivergente() {
		// A closed order given a debt makes its payments disagree.
		helper.execSQL("UPDATE PEDIDOS SET VLPEPINO = 5 WHERE ID_PEDIDO = 50003"); // closed, yet with a debt
		MainActivity main = inicio();
		main.findViewById(R.id.btnFinanceiro).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The refusal dialog lists exactly that order as id and client name.
		assertEquals(1, d.getListView().getAdapter().getCount());
		assertEquals("50003 - ANA COSTA", d.getListView().getAdapter().getItem(0));
		// Financeiro itself is never started.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** After login the start trims backups, drops unpaid sales, empty items and photos, and delivers new orders. */
	@Test
	public void arrumacaoAoEntrar() throws Exception {
		String pasta = helper.getDBPath();
		// Thirty-one zips whose names differ only in two-digit numbers 10 to 40; only the one
		// numbered 10 goes, leaving 30.
		for (int i = 10; i < 41; i++) new File(pasta, "SacDroid_bk_2025_07_01_18_00_" + i + "_1_5.zip").createNewFile();
		File fotos = new File(Environment.getExternalStorageDirectory(), Funcoes.Pasta_Foto(app));
		fotos.mkdirs();
		File vazia = new File(fotos, "Photo_1_1001_a.jpeg"), foto = new File(fotos, "Photo_1_1001_b.jpeg");
		vazia.createNewFile();
		// Two photos in the photo folder: an empty one that goes and a one-byte one that stays.
		Files.write(foto.toPath(), new byte[] { 1 });
		helper.execSQL("UPDATE VENDEDORES SET BLOQUEARAPOSENTREGUE = 'SIM'");
		// An unpaid sale (60001) is removed, and a new order already marked delivered (60002) ends
		// with STATUS EXCLUIDO.
		helper.execSQL("INSERT INTO PEDIDOS (ID_PEDIDO, ID_SACOLEIRA, ID_PRACA, ID_VENDEDOR, STATUS, ENTREGUE, VLDINHEIRO, VLCHEQUE, VLCARTAO, VLBOLETO, VLDEPOSITO, VLTOTALPEDIDO)"
				+ " VALUES (60001, 1001, 10, 5, 'VENDA', '', 0, 0, 0, 0, 0, 35), (60002, 1002, 10, 5, 'NOVO', 'SIM', 0, 0, 0, 0, 0, 0)");
		// An item of the removed sale and an item of 50011 with nothing delivered are both
		// deleted.
		helper.execSQL("INSERT INTO PEDIDOSARTIGOS (ID_PEDIDO, ID_ARTIGO, QTDENTREGUE) VALUES (60001, 103, 1), (50011, 102, 0)");
		// Both guarantee tables end up empty, this inserted row and its article included.
		helper.execSQL("INSERT INTO GARANTIAS (ID_GARANTIA, ID_SACOLEIRA, VLRECEBIDO) VALUES (8100, 1001, -999)");
		helper.execSQL("INSERT INTO GARANTIASARTIGOS (ID_GARANTIA, ID_ARTIGO, QTDDEVOLVIDA) VALUES (8100, 101, 1)");

		// inicio runs the housekeeping as part of opening the home screen after login.
		inicio();
		assertFalse(new File(pasta, "SacDroid_bk_2025_07_01_18_00_10_1_5.zip").exists());
		assertEquals(30, new File(pasta).list((d, n) -> n.endsWith(".zip")).length);
		assertFalse(vazia.exists());
		assertTrue(foto.exists());
		assertNull(valor("SELECT ID_PEDIDO FROM PEDIDOS WHERE ID_PEDIDO = 60001"));
		assertNull(valor("SELECT ID_PEDIDO FROM PEDIDOSARTIGOS WHERE ID_PEDIDO = 60001 OR (ID_PEDIDO = 50011 AND ID_ARTIGO = 102)"));
		assertEquals("EXCLUIDO", valor("SELECT STATUS FROM PEDIDOS WHERE ID_PEDIDO = 60002"));
		assertEquals("0|0", valor("SELECT (SELECT COUNT(*) FROM GARANTIAS) || '|' || (SELECT COUNT(*) FROM GARANTIASARTIGOS)"));
		// BLOQUEARAPOSENTREGUE: a new order with articles counts as delivered; an empty one does not.
		assertEquals("SIM|", valor("SELECT group_concat(ENTREGUE, '|') FROM (SELECT ENTREGUE FROM PEDIDOS WHERE ID_PEDIDO IN (50011, 50010) ORDER BY ID_PEDIDO DESC)"));
	}

	/** Saving an order zips the base onto the SD card. */
	@Test
	@Config(shadows = ArquivosTest.ComCartao.class)
	public void backupNoCartaoAoGravarPedido() throws Exception {
		// Each save can write a zip here, so the test uses a new card folder.
		ArquivosTest.ComCartao.cartao = RuntimeEnvironment.getTempDirectory().create("cartao").toFile();
		ListarPedidosActivity lista = lista(R.id.btnListarPedidos);
		menu(lista, 1, 0); // 50001: Cobrar
		Pedidos_PrincipalActvity principal = aba(proxima(lista, PedidosActivity.class), 0, Pedidos_PrincipalActvity.class);
		// Saving order 50001 writes the backup after the success toast.
		principal.Gravar_Click(principal.findViewById(R.id.btnSalvar));
		assertEquals("Pedido Gravado com Sucesso!", toast());
		// Exactly one non-empty zip for company 1 and seller 5 is on the card.
		String[] zips = ArquivosTest.ComCartao.cartao.list((d, n) -> n.startsWith("SacDroid_bk_") && n.endsWith("_1_5.zip"));
		assertEquals(Arrays.toString(zips), 1, zips.length);
		assertTrue(new File(ArquivosTest.ComCartao.cartao, zips[0]).length() > 0);
	}
}
