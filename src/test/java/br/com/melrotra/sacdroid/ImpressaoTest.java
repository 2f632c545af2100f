/*
 * Drives each printable document from the screen that offers it and checks the bytes the Bluetooth
 * printer received. A run goes like this: the test opens a screen and triggers printing; imprime
 * builds the PrinterActivity that screen started; termina lets it connect, print and close; and
 * documento checks that the title appears once, along with the expected lines. Where a screen asks
 * which document to print, responde answers the latest dialog. Other tests cover choosing the
 * printer, starting with no printer chosen, Bluetooth switched off, and Extenso's amounts in
 * words.
 */
package br.com.melrotra.sacdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Bluetooth receipt printing (PrinterActivity, btPrintFile, DeviceListActivity). The printer is a
 * paired device of Robolectric's Bluetooth shadows; the tests read the bytes written to its socket.
 * Documents are asked for from the screens that print them, over the rows of impressao.sql.
 */
public class ImpressaoTest extends Base {

	/**
	 * Built anew before each test; impresso and bt are its capture buffer and adapter, kept here
	 * for direct checks.
	 */
	Impressora impressora;
	ByteArrayOutputStream impresso;
	BluetoothAdapter bt;
	/**
	 * The database helper loaded with impressao.sql; a test may change its rows before opening a
	 * screen.
	 */
	DBHelper helper;

	@Before
	public void impressoraPareada() throws Exception {
		helper = base();
		sql(helper, "src/test/resources/impressao.sql");
		impressora = new Impressora();
		impresso = impressora.impresso;
		bt = impressora.bt;
	}

	/** The printer a former pick left chosen: in the file MainActivity reads at start. */
	MainActivity inicioComImpressora() {
		// Must run before inicio, so that the start already finds the saved address.
		Funcoes.FilePrinter(Impressora.MAC, app);
		return inicio();
	}

	/** Creates the PrinterActivity that {@code from} started and returns what it printed. */
	String imprime(Activity from) throws Exception {
		// Runs pending main-thread work first, so that a printer screen started from a posted task
		// is already recorded.
		ShadowLooper.idleMainLooper();
		Intent it = shadowOf(from).getNextStartedActivity();
		assertNotNull("nenhuma tela aberta", it);
		// Fails here, rather than later, when the screen opened something other than the printer
		// screen.
		assertEquals(PrinterActivity.class.getName(), it.getComponent().getClassName());
		return termina(Robolectric.buildActivity(PrinterActivity.class, it).setup());
	}

	/** Lets the printer screen connect, print and close itself, then waits for the link to send all and close. */
	String termina(ActivityController<PrinterActivity> c) throws Exception {
		return impressora.termina(c);
	}

	/** Asserts the document came out once, with each of the texts. */
	static void documento(String impresso, String titulo, String... textos) {
		// Counts occurrences. Splitting on the quoted title with limit -1 keeps trailing empty
		// pieces, so the number of pieces minus one is the count even when the title ends the
		// text. A title printed twice gives 3 pieces and fails. The full printout is the failure
		// message.
		assertEquals(impresso, 1, impresso.split(java.util.regex.Pattern.quote(titulo), -1).length - 1);
		for (String t : textos) assertTrue("falta \"" + t + "\" em:\n" + impresso, impresso.contains(t));
	}

	/** Taps a row of a list screen and picks an item of the context menu the tap opens. */
	static void menu(Activity tela, ListView lista, int linha, int item) {
		ShadowLooper.idleMainLooper();
		shadowOf(lista).performItemClick(linha);
		// item becomes the id of the menu item handed to onContextItemSelected, not its position
		// in the menu.
		tela.onContextItemSelected(new RoboMenuItem(item));
	}

	static void responde(int botao) {
		// Clicks a button of the most recently shown alert dialog; on the Acertos and Devolução
		// tabs, the negative and positive answers pick different documents.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(botao).performClick();
	}

	/** Home → Financeiro, past its checks. */
	FinanceiroActivity financeiro() {
		MainActivity main = inicioComImpressora();
		main.findViewById(R.id.btnFinanceiro).performClick();
		return proxima(main, FinanceiroActivity.class);
	}

	/** Home → Pepinos, tab Última Cobrança: taps the pepino at {@code linha} of the expanded list and asks to print it. */
	String imprimePepinoDaLista(int linha) throws Exception {
		MainActivity main = inicioComImpressora();
		main.findViewById(R.id.btnListarPepinos).performClick();
		Pepinos_UltimosActvity tela = aba(proxima(main, PepinosActivity.class), 0, Pepinos_UltimosActvity.class);
		ExpandableListView lista = tela.findViewById(R.id.expandableListView);
		// linha is a flat position in the expandable list, counting group headers as well as
		// visible children; context item 1 asks for the pepino print.
		lista.performItemClick(null, linha, 0);
		tela.onContextItemSelected(new RoboMenuItem(1));
		return imprime(tela);
	}

	@Test
	public void escolheImpressoraNoMenu() throws Exception {
		MainActivity main = inicio();
		main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_2));
		DeviceListActivity lista = proxima(main, DeviceListActivity.class);
		ListView lv = lista.findViewById(R.id.lstDispositivos);
		// Each paired device appears as its name, a line break and its address; the only paired
		// device is the fake printer, at row 0.
		assertEquals("IMPRESSORA\n" + Impressora.MAC, lv.getItemAtPosition(0));
		shadowOf(lv).performItemClick(0);

		// Picking a row closes the picker with RESULT_OK and puts the address in the result as an
		// extra.
		assertTrue(lista.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(lista).getResultCode());
		assertEquals(Impressora.MAC, shadowOf(lista).getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
		// kept where MainActivity reloads it at the next start, and where the printer screen reads it now
		assertEquals(Impressora.MAC, Funcoes.LePrinter());
		// nav_4 prints a blank order; it reaches the printer without inicioComImpressora, so the
		// pick alone is enough.
		main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_4));
		documento(imprime(main), "P E D I D O  E M  B R A N C O");
	}

	@Test
	public void imprimeConferenciaDePedidos() throws Exception {
		MainActivity main = inicioComImpressora();
		main.findViewById(R.id.btnListarPedidos).performClick();
		ListarPedidosActivity tela = proxima(main, ListarPedidosActivity.class);
		tela.findViewById(R.id.btnImprimir).performClick();
		// Three orders are counted, though only two rows are checked.
		documento(imprime(tela), "C O N F E R E N C I A   D E   P E D I D O",
				" Vendedor : 5 - MARIA SOUZA",
				" 50001   ANA COSTA          5     0,00    139,60",
				" 50002   BEATRIZ ROCHA      4     0,00    105,00",
				" Qtd. Pedidos: 3");
	}

	@Test
	public void imprimeResumoDoPepino() throws Exception {
		// ANA has one open pepino: the slip of that pepino
		documento(imprimePepinoDaLista(1), "D E B I T O  E M  A B E R T O",
				" Pedido      : 40102                  01-08-2025",
				" Cliente     : ANA COSTA",
				" Vl. Pepino  :     30,00");
	}

	@Test
	public void imprimeResumoDosPepinosDoCliente() throws Exception {
		// BEATRIZ has two, one of an earlier week: one slip listing both
		documento(imprimePepinoDaLista(3), "D E B I T O  E M  A B E R T O",
				" Cliente     : BEATRIZ ROCHA",
				" Pedido      : 40001             Valor: 80,00",
				" Pedido      : 40101             Valor: 45,50",
				"Vl. Total: 125,50");
	}

	@Test
	public void imprimePepinosNovos() throws Exception {
		Financeiro_AcertosActivity tela = aba(financeiro(), 1, Financeiro_AcertosActivity.class);
		tela.Imprimir_Click(null);
		// The negative answer of the print dialog gives the new-pepinos slip; imprimeAcerto takes
		// the positive answer of the same dialog.
		responde(DialogInterface.BUTTON_NEGATIVE);
		documento(imprime(tela), "P E P I N O S  N O V O S",
				" Pedido      : 50002",
				" Nome Cliente: BEATRIZ ROCHA",
				" Vl. Pepino  :     25,00");
	}

	@Test
	public void imprimeGarantia() throws Exception {
		MainActivity main = inicioComImpressora();
		main.findViewById(R.id.btnListarGarantias).performClick();
		ListarGarantiasActivity tela = proxima(main, ListarGarantiasActivity.class);
		// Row 0 is ANA's warranty; context item 1 prints it.
		menu(tela, tela.findViewById(android.R.id.list), 0, 1);
		documento(imprime(tela), "G A R A N T I A S",
				" Cliente  : 1001 - ANA COSTA",
				" 101 - BRINCO ARGOLA               19,90     1",
				" 102 - COLAR PEROLA                49,90     1",
				" Total a Receber : 30,00");
	}

	@Test
	public void imprimeVenda() throws Exception {
		MainActivity main = inicioComImpressora();
		main.findViewById(R.id.btnListarVendas).performClick();
		ListarVendasActivity tela = proxima(main, ListarVendasActivity.class);
		// Context item 4 on the first sale prints that sale.
		menu(tela, tela.findViewById(android.R.id.list), 0, 4);
		documento(imprime(tela), "V E N D A",
				" Venda  : 50003                     05-08-2025",
				" Cliente: ANA COSTA",
				" 103 - PULSEIRA PRATA              35,00     2",
				" Vl.Total Venda :     70,00",
				"Valor Dinheiro  :     63,00");
	}

	@Test
	public void imprimeConferenciaDaCarga() throws Exception {
		Financeiro_DevolucaoActivity tela = aba(financeiro(), 2, Financeiro_DevolucaoActivity.class);
		tela.Imprimir_Click(null);
		// On the Devolução tab the negative answer prints the load check; the positive one, in
		// imprimeDevolucao, prints the return.
		responde(DialogInterface.BUTTON_NEGATIVE);
		documento(imprime(tela), "C O N F E R E N C I A  C A R G A",
				" 101 - BRINCO ARGOLA           19,90     40   2",
				" Qtd. Recebida: 75",
				" Valor Kit    : 124,70");
	}

	@Test
	public void imprimeAcerto() throws Exception {
		Financeiro_AcertosActivity tela = aba(financeiro(), 1, Financeiro_AcertosActivity.class);
		tela.Imprimir_Click(null);
		responde(DialogInterface.BUTTON_POSITIVE);
		String p = imprime(tela);
		documento(p, "F I N A N C E I R O - A C E R T O",
				"Valor Recebido      :       219,60",
				"Vl. Venda Direta    :        63,00",
				"Garantias           :        30,00",
				"N O T A S  A  C O B R A R",
				" 50004     BEATRIZ ROCHA");
		// With no second seller set, no EXTRA line is printed.
		assertFalse(p.contains("EXTRA"));
	}

	@Test
	public void imprimeAcertoDoSegundoVendedor() throws Exception {
		ContentValues v = new ContentValues();
		v.put("ID_VENDEDOR2", 7);
		// A null where clause updates every VENDEDORES row, so the seller gets a second seller id;
		// the EXTRA line then appears, while the amount received stays 219,60.
		helper.update("VENDEDORES", v, null, null);
		Financeiro_AcertosActivity tela = aba(financeiro(), 1, Financeiro_AcertosActivity.class);
		tela.Imprimir_Click(null);
		responde(DialogInterface.BUTTON_POSITIVE);
		documento(imprime(tela), "F I N A N C E I R O - A C E R T O",
				"\n EXTRA",
				"Valor Recebido      :       219,60");
	}

	@Test
	public void imprimeDevolucao() throws Exception {
		Financeiro_DevolucaoActivity tela = aba(financeiro(), 2, Financeiro_DevolucaoActivity.class);
		tela.Imprimir_Click(null);
		responde(DialogInterface.BUTTON_POSITIVE);
		// saldo = recebido - entregue + devolvido (orders and warranties)
		documento(imprime(tela), "F I N A N C E I R O - D E V O L U C A O",
				" 101 - BRINCO ARGOLA                36",
				" 102 - COLAR PEROLA                 17",
				" 103 - PULSEIRA PRATA               10");
	}

	@Test
	public void imprimeDevolucaoDoVendedor() throws Exception {
		Financeiro_ArtigosActivity tela = aba(financeiro(), 3, Financeiro_ArtigosActivity.class);
		// This tab prints straight away, with no dialog to answer.
		tela.Imprimir_Click(null);
		documento(imprime(tela), "F I N A N C E I R O - D E V.  V E N D.",
				" Vl.Devolvido: 149,70",
				" 102 - COLAR PEROLA                          3");
	}

	@Test
	public void imprimePedidoEmBranco() throws Exception {
		MainActivity main = inicioComImpressora();
		main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_4));
		String p = imprime(main);
		// reset (default colour, bold off, LF) first; the settlement date line in double size
		assertTrue(p.startsWith("\u001br\0\u001bE\0\n"));
		documento(p, "P E D I D O  E M  B R A N C O",
				" 101 - BRINCO ARGOLA               19,90     2",
				" Valor Pedido  :    124,70",
				"\u001d!\u0011 Dt.Acerto: ");
	}

	@Test
	public void semImpressoraNadaSaiAteEscolherUma() throws Exception {
		MainActivity main = inicio();
		main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_4));
		// The screen is built by hand so it can be inspected before it finishes: with no saved
		// printer it stays open and writes nothing.
		ShadowLooper.idleMainLooper();
		ActivityController<PrinterActivity> c = Robolectric.buildActivity(PrinterActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		PrinterActivity tela = c.get();
		ShadowLooper.idleMainLooper();
		assertFalse(tela.isFinishing());
		assertEquals(0, impresso.size());

		// the printer screen's own menu opens the picker; its answer connects and prints
		shadowOf(tela).clickMenuItem(R.id.mnuScan);
		// The picker was started for a result; its intent is reused to build DeviceListActivity,
		// and the picker's result code and intent are passed back to the printer screen as
		// onActivityResult would receive them.
		ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
		DeviceListActivity lista = Robolectric.buildActivity(DeviceListActivity.class, pedido.intent).setup().get();
		shadowOf((ListView) lista.findViewById(R.id.lstDispositivos)).performItemClick(0);
		shadowOf(tela).receiveResult(pedido.intent, shadowOf(lista).getResultCode(), shadowOf(lista).getResultIntent());
		documento(termina(c), "P E D I D O  E M  B R A N C O");
		// The address picked this way is saved too.
		assertEquals(Impressora.MAC, Funcoes.LePrinter());
	}

	@Test
	public void bluetoothDesligadoNaoImprime() throws Exception {
		// With Bluetooth off, the picker lists nothing and says so, and the printer screen asks
		// the system to turn Bluetooth on.
		shadowOf(bt).setEnabled(false);
		MainActivity main = inicioComImpressora();
		main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_2));
		DeviceListActivity lista = proxima(main, DeviceListActivity.class);
		assertEquals(0, ((ListView) lista.findViewById(R.id.lstDispositivos)).getCount());
		assertTrue(((TextView) lista.findViewById(R.id.txtMensagem)).getText().toString().startsWith("Bluetooth desligado"));

		main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_4));
		PrinterActivity tela = proxima(main, PrinterActivity.class);
		ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, pedido.intent.getAction());
		// the user does not turn it on
		shadowOf(tela).receiveResult(pedido.intent, Activity.RESULT_CANCELED, null);
		assertTrue(tela.isFinishing());
		assertEquals("Bluetooth não foi ativado. Saindo.", ShadowToast.getTextOfLatestToast());
		// Refusing closes the screen with a toast, and no byte is written.
		assertEquals(0, impresso.size());
	}

	@Test
	public void extensoEscreveValoresEmPalavras() {
		assertEquals("cento e vinte e três reais e quarenta e cinco centavos", new Extenso(123.45).toString());
		assertEquals("um real e um centavo", new Extenso(1.01).toString());
		// Mil takes "e" before the rest only when the rest is a round hundred or below one
		// hundred: 1100 is "mil e cem", 1101 is "mil cento e um". Round millions take "de reais",
		// and zero yields an empty string.
		assertEquals("mil e cem reais", new Extenso(1100).toString());
		assertEquals("mil cento e um reais", new Extenso(1101).toString());
		assertEquals("um milhão de reais", new Extenso(1000000).toString());
		assertEquals("dois milhões e quinhentos mil reais", new Extenso(2500000).toString());
		assertEquals("", new Extenso(0).toString());
	}
}
