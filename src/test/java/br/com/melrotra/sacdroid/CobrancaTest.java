/*
 * Walks the collection screens from the home menu: pepino lists and payments, returned cheques,
 * the PIX screen for a deposit, and warranty returns, deliveries and settlement. Each test presses
 * a home button through home and follows started activities with proxima or tab contents with aba.
 * It types amounts with digita and saves. A payment screen started for a result is finished, and
 * devolve hands its result back before linha reads the rows it wrote. Printing is checked only
 * through the started component and ParametrosSingleton, and the warranty screens share their
 * current warranty through GarantiasSingleton.
 */
package br.com.melrotra.sacdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;


import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Collections and warranties from the home screen: overdue debts (pepinos), returned cheques, the PIX
 * charge of a deposit and warranties (garantias), on the rows of src/test/resources/cobranca.sql.
 */
public class CobrancaTest extends Base {

	/**
	 * Helper for the current test, set in dados and queried by linha.
	 */
	private DBHelper db;

	@Before
	public void dados() throws Exception {
		db = base();
		// The tests assume this script's rows, such as pepino 9101 of 100,00 on order 40101 for
		// client 1001.
		sql(db, "src/test/resources/cobranca.sql");
	}

	// ---- helpers ----

	/** Hands the result the finished screen filha set back to mae, which started it for a result. */
	private static void devolve(Activity mae, Activity filha) {
		// Idles first so the child's finish and result are in place before isFinishing is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(filha.isFinishing());
		// The child's own intent is passed as the request, and Robolectric looks up mae's request
		// code by that intent.
		shadowOf(mae).receiveResult(filha.getIntent(), shadowOf(filha).getResultCode(), shadowOf(filha).getResultIntent());
	}

	/** The screen from started last is cls (the print screen is not created: it asks for Bluetooth). */
	private static void abriu(Activity from, Class<?> cls) {
		ShadowLooper.idleMainLooper();
		// Consumes the next started intent and compares only its class name; the activity itself
		// is not created.
		assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	private static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void digita(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static String toast() {
		ShadowLooper.idleMainLooper();
		Toast t = ShadowToast.getLatestToast();
		// Reads the text from the toast's view when that view is a TextView, and otherwise falls
		// back to the text the shadow recorded.
		return t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The first row of a query, its columns joined by "|". */
	private String linha(String sql) {
		Cursor c = db.rawQuery(sql, null);
		StringBuilder s = new StringBuilder();
		// The result is an empty string when there are no rows. A NULL column is appended by
		// StringBuilder as "null".
		if (c.moveToFirst())
			for (int i = 0; i < c.getColumnCount(); i++)
				s.append(i == 0 ? "" : "|").append(c.getString(i));
		c.close();
		return s.toString();
	}

	private static void tocaPepino(Activity a, int grupo, int filho) {
		ExpandableListView lv = a.findViewById(R.id.expandableListView);
		// The group and child are packed, then turned into the flat position performItemClick
		// expects. The clicked view passed is null.
		lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(grupo, filho)), 0);
	}

	private static void tocaLinha(Activity a, int pos) {
		ListView lv = a.findViewById(android.R.id.list);
		ShadowLooper.idleMainLooper();
		// The child view is found by subtracting the first visible position. The item id is taken
		// from the adapter.
		lv.performItemClick(lv.getChildAt(pos - lv.getFirstVisiblePosition()), pos, lv.getAdapter().getItemId(pos));
	}

	/** A tap that ends on the right-hand (PIX) icon of the field. */
	private static void tocaIcone(EditText ed) {
		ShadowLooper.idleMainLooper();
		long t = SystemClock.uptimeMillis();
		// Down and up land 10 pixels from the right edge and 10 from the top, inside the icon
		// area. This needs a laid-out field, since getWidth returns 0 before layout.
		ed.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ed.getWidth() - 10, 10, 0));
		ed.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, ed.getWidth() - 10, 10, 0));
	}

	/** Turns on the switch of the "Resta" dialog and confirms it. */
	private static void confirmaResta() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Confirm is the negative button. It is disabled until the dialog's view, a
		// CompoundButton, is checked.
		View confirmar = d.getButton(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(confirmar.isEnabled());
		((CompoundButton) shadowOf(d).getView()).setChecked(true);
		confirmar.performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void bipa(Activity a, String codigo) {
		EditText ed = a.findViewById(R.id.edCodigoBarras2);
		ed.setText(codigo);
		// Only an Enter key-down is sent after the text is set; no key-up follows.
		ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	private <T extends Activity> T home(int botao, Class<T> cls) {
		MainActivity main = inicio();
		main.findViewById(botao).performClick();
		return proxima(main, cls);
	}

	private Pepinos_PagamentoActvity editaPepino(Activity lista, int grupo, int filho) {
		tocaPepino(lista, grupo, filho);
		// Context item 0 opens the payment screen for the touched pepino.
		lista.onContextItemSelected(new RoboMenuItem(0));
		return proxima(lista, Pepinos_PagamentoActvity.class);
	}

	/** Novo → picks client 1001 ANA COSTA in the dialog → Continuar. */
	private GarantiasActivity novaGarantia() {
		ListarGarantiasActivity lista = home(R.id.btnListarGarantias, ListarGarantiasActivity.class);
		lista.findViewById(R.id.btnNovo).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The client field is the second child of the dialog's LinearLayout.
		AutoCompleteTextView cliente = (AutoCompleteTextView) ((LinearLayout) shadowOf(d).getView()).getChildAt(1);
		SimpleCursorAdapter ad = (SimpleCursorAdapter) cliente.getAdapter();
		// The pick, on a cursor of its own over the same clients: Robolectric refilters at once when
		// the pick writes the name, closing the list's cursor while the pick still reads it; a device
		// refilters later.
		ListView sugestoes = new ListView(lista);
		// runQueryOnBackgroundThread("ANA") runs the adapter's filter query directly and gives a
		// fresh cursor. The listener reads row 0 of that cursor.
		sugestoes.setAdapter(new SimpleCursorAdapter(lista, R.layout.spinner_auto, ad.runQueryOnBackgroundThread("ANA"),
				new String[] { "NOME" }, new int[] { R.id.edNome }, 0));
		cliente.getOnItemClickListener().onItemClick(sugestoes, null, 0, 0);
		assertEquals("1001 - ANA COSTA", cliente.getText().toString());
		// Continuar is the negative button, and it starts GarantiasActivity for the picked client.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		return proxima(lista, GarantiasActivity.class);
	}

	// ---- pepinos ----

	@Test
	public void listaUltimosDemaisERecebidosPepinos() {
		PepinosActivity pep = home(R.id.btnListarPepinos, PepinosActivity.class);
		// The pepino screen opens on tab 0, the latest pepinos.
		assertEquals(0, pep.getTabHost().getCurrentTab());

		Pepinos_UltimosActvity ult = aba(pep, 0, Pepinos_UltimosActvity.class);
		ExpandableListView lv = ult.findViewById(R.id.expandableListView);
		assertEquals(1, lv.getExpandableListAdapter().getGroupCount());
		assertTrue(((String) lv.getExpandableListAdapter().getGroup(0)).startsWith("Cliente: 1001  - ANA COSTA"));
		assertTrue(((String) lv.getExpandableListAdapter().getChild(0, 0)).contains("Pedido: 40101"));
		assertEquals("PEPINOS: 1  /  TOTAL: 100,00", texto(ult, R.id.btnResumo));
		// A week searches from that week on, in the list and in the totals.
		digita(ult, R.id.edComparacao, "25/30");
		// After the week is typed, the one group and its 100,00 total remain.
		assertEquals(1, ((ExpandableListView) ult.findViewById(R.id.expandableListView)).getExpandableListAdapter().getGroupCount());
		assertEquals("PEPINOS: 1  /  TOTAL: 100,00", texto(ult, R.id.btnResumo));

		Pepinos_RecebidosActvity rec = aba(pep, 2, Pepinos_RecebidosActvity.class);
		lv = rec.findViewById(R.id.expandableListView);
		assertEquals(1, lv.getExpandableListAdapter().getGroupCount());
		assertTrue(((String) lv.getExpandableListAdapter().getChild(0, 0)).contains("Pedido: 40104"));
		// Tab 2 lists received pepinos: only order 40104, of 60,00.
		assertEquals("PEPINOS: 1  /  TOTAL: 60,00", texto(rec, R.id.btnResumo));
		digita(rec, R.id.edComparacao, "25/20");
		assertEquals(1, ((ExpandableListView) rec.findViewById(R.id.expandableListView)).getExpandableListAdapter().getGroupCount());
		assertEquals("PEPINOS: 1  /  TOTAL: 60,00", texto(rec, R.id.btnResumo));

		Clientes_PepinosActvity dem = aba(pep, 1, Clientes_PepinosActvity.class);
		// Tab 1 holds the other open pepinos, 2 of 130,00. cbOutras narrows them to 1 of 80,00,
		// and the second click restores the list before the week search.
		assertEquals("PEPINOS: 2  /  TOTAL: 130,00", texto(dem, R.id.btnResumo));
		dem.findViewById(R.id.cbOutras).performClick();
		assertEquals("PEPINOS: 1  /  TOTAL: 80,00", texto(dem, R.id.btnResumo));
		dem.findViewById(R.id.cbOutras).performClick();
		digita(dem, R.id.edComparacao, "25/29");
		lv = dem.findViewById(R.id.expandableListView);
		assertEquals(1, lv.getExpandableListAdapter().getGroupCount());
		assertTrue(((String) lv.getExpandableListAdapter().getGroup(0)).contains("Praça: 20"));
		// The week search leaves one group, a praça 20 pepino of 50,00.
		assertEquals("PEPINOS: 1  /  TOTAL: 50,00", texto(dem, R.id.btnResumo));
		// A client's debts: search by client code.
		((Spinner) dem.findViewById(R.id.spCampo)).setSelection(2);
		ShadowLooper.idleMainLooper();
		digita(dem, R.id.edComparacao, "1002");
		lv = dem.findViewById(R.id.expandableListView);
		for (int g = 0; g < lv.getExpandableListAdapter().getGroupCount(); g++)
			assertTrue(((String) lv.getExpandableListAdapter().getGroup(g)).startsWith("Cliente: 1002  - BEATRIZ ROCHA"));
		// Every group left is client 1002, whose group holds two pepinos totalling 130,00.
		assertEquals(2, lv.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("PEPINOS: 2  /  TOTAL: 130,00", texto(dem, R.id.btnResumo));
	}

	@Test
	public void recebePepinoEmParteDeixandoResta() {
		PepinosActivity pep = home(R.id.btnListarPepinos, PepinosActivity.class);
		Pepinos_PagamentoActvity pag = editaPepino(aba(pep, 0, Pepinos_UltimosActvity.class), 0, 0);
		// Pepino 9101 opens for payment with its full 100,00.
		assertEquals("100,00", texto(pag, R.id.edValor));
		pag.Gravar_Click(null);
		Pepinos_PagarActivity pagar = proxima(pag, Pepinos_PagarActivity.class);
		digita(pagar, R.id.edVlDinheiro, "30,00");
		digita(pagar, R.id.edVlCartao, "20,00");
		digita(pagar, R.id.edVlDeposito, "10,00");
		// The remainder updates as amounts are typed: 100,00 less 30 + 20 + 10 is 40,00.
		assertEquals("40,00", texto(pagar, R.id.edVlPepino));
		pagar.findViewById(R.id.btnGravar).performClick();
		// A partial payment needs the Resta dialog confirmed before it saves.
		confirmaResta();
		devolve(pag, pagar);

		assertEquals("Pepino Cobrado com Sucesso!", toast());
		// The paid pepino is cut to the 60 paid and closed in praça 10.
		assertEquals("60|10|FECHADO", linha("SELECT VALOR, ID_PRACAPAGTO, STATUS FROM PEPINOS WHERE ID_PEPINO = 9101"));
		// The 40 left becomes a new DIGITADO pepino with ID_PEPINO 0, on the same order and
		// client, under a later week.
		assertEquals("40|0|DIGITADO|25/32|1001", linha("SELECT VALOR, ID_PRACAPAGTO, STATUS, ANOSEMCOB, ID_SACOLEIRA FROM PEPINOS WHERE ID_PEDIDO = 40101 AND ID_PEPINO = 0"));
		// PAGAMENTOS splits the payment by kind and keeps the remainder in VLPEPINO.
		assertEquals("30|0|20|0|10|40", linha("SELECT VLDINHEIRO, VLCHEQUE, VLCARTAO, VLBOLETO, VLDEPOSITO, VLPEPINO FROM PAGAMENTOS WHERE ID_PEPINO = 9101 AND ID_PEDIDO = 40101"));
		// Client 1001's debt is now just the remainder, 40.
		assertEquals("40", linha("SELECT DEBITO FROM SACOLEIRASSTATUS WHERE ID_SACOLEIRA = 1001"));
		assertTrue(pag.isFinishing());
	}

	@Test
	public void recebePepinoInteiroEmChequeEBoleto() {
		PepinosActivity pep = home(R.id.btnListarPepinos, PepinosActivity.class);
		Pepinos_PagamentoActvity pag = editaPepino(aba(pep, 1, Clientes_PepinosActvity.class), 0, 0);
		// Tab 1's first pepino is 9001 of order 40001, owing 80,00.
		assertEquals("40001", texto(pag, R.id.edPedido));
		pag.Gravar_Click(null);
		Pepinos_PagarActivity pagar = proxima(pag, Pepinos_PagarActivity.class);
		pagar.findViewById(R.id.btnGravar).performClick();
		// Saving with no amount typed is refused.
		assertEquals("É necessário informar algum valor para Pagamento!", toast());
		digita(pagar, R.id.edVlDinheiro, "90,00");
		pagar.findViewById(R.id.btnGravar).performClick();
		// 90,00 is more than the 80,00 owed, so the save is refused and the cash field is reset to
		// 0.
		assertTrue(toast().endsWith("não pode ser maior do que o Vl. Receber!"));
		assertEquals("0", texto(pagar, R.id.edVlDinheiro));
		assertFalse(pagar.isFinishing());

		digita(pagar, R.id.edVlCheque, "50,00");
		digita(pagar, R.id.edVlBoleto, "30,00");
		// Cheque 50 plus boleto 30 pay the 80 exactly, so no Resta dialog appears.
		pagar.findViewById(R.id.btnGravar).performClick();
		devolve(pag, pagar);

		assertEquals("80|10|FECHADO", linha("SELECT VALOR, ID_PRACAPAGTO, STATUS FROM PEPINOS WHERE ID_PEPINO = 9001"));
		// No remainder row was added to order 40001.
		assertEquals("1", linha("SELECT COUNT(*) FROM PEPINOS WHERE ID_PEDIDO = 40001"));
		assertEquals("0|50|0|30|0|0", linha("SELECT VLDINHEIRO, VLCHEQUE, VLCARTAO, VLBOLETO, VLDEPOSITO, VLPEPINO FROM PAGAMENTOS WHERE ID_PEPINO = 9001"));
		// Still open: 9103 (50).
		assertEquals("50", linha("SELECT DEBITO FROM SACOLEIRASSTATUS WHERE ID_SACOLEIRA = 1002"));
	}

	@Test
	public void imprimeECompartilhaPepino() throws Exception {
		// The print request travels through ParametrosSingleton, whose type and key are set before
		// PrinterActivity starts.
		ParametrosSingleton par = ParametrosSingleton.getInstance();
		PepinosActivity pep = home(R.id.btnListarPepinos, PepinosActivity.class);
		Pepinos_UltimosActvity ult = aba(pep, 0, Pepinos_UltimosActvity.class);
		String id = linha("SELECT _id FROM PEPINOS WHERE ID_PEPINO = 9101");
		// One open pepino: its own statement.
		tocaPepino(ult, 0, 0);
		ult.onContextItemSelected(new RoboMenuItem(1));
		abriu(ult, PrinterActivity.class);
		assertEquals("Resumo", par.getMyTipo());
		// With one open pepino, item 1 prints a Resumo keyed by the pepino's _id.
		assertEquals(id, par.getMyPedido());
		// BEATRIZ has two: the statement of all her pepinos.
		Clientes_PepinosActvity dem = aba(pep, 1, Clientes_PepinosActvity.class);
		tocaPepino(dem, 0, 0);
		dem.onContextItemSelected(new RoboMenuItem(1));
		abriu(dem, PrinterActivity.class);
		assertEquals("ResumoPepinos", par.getMyTipo());
		// With several pepinos, the statement becomes ResumoPepinos keyed by the client code.
		assertEquals("1002", par.getMyPedido());

		Pepinos_PagamentoActvity pag = editaPepino(ult, 0, 0);
		// Imprimir on the payment screen sets the same single-pepino statement.
		pag.Imprimir_Click(null);
		abriu(pag, PrinterActivity.class);
		assertEquals("Resumo", par.getMyTipo());
		assertEquals(id, par.getMyPedido());

		// cartaoEmMntSdcard and enviado are inherited from Base. The shared PDF's name is built
		// from the pepino _id and the client name, with underscores in place of spaces.
		cartaoEmMntSdcard();
		pag.Compartilhar_Click(null);
		enviado(pag, "Pepino_" + id + "_ANA_COSTA.pdf");
	}

	// ---- PIX ----

	@Test
	public void mostraPixDoDeposito() throws Exception {
		PepinosActivity pep = home(R.id.btnListarPepinos, PepinosActivity.class);
		Pepinos_PagamentoActvity pag = editaPepino(aba(pep, 0, Pepinos_UltimosActvity.class), 0, 0);
		pag.Gravar_Click(null);
		Pepinos_PagarActivity pagar = proxima(pag, Pepinos_PagarActivity.class);
		digita(pagar, R.id.edVlDeposito, "10,00");
		// With 10,00 typed, a tap on the deposit field's icon opens PixActivity.
		tocaIcone((EditText) pagar.findViewById(R.id.edVlDeposito));
		PixActivity pix = proxima(pagar, PixActivity.class);

		// The payload the screen must show in edPix and also encode in the QR image.
		String brcode = "00020126410014br.gov.bcb.pix0119pix@pedidos.example52040000530398654051"
				+ "0.005802BR5921DISTRIBUIDORA EXEMPLO6006BRASIL62090505401016304" + "9753";
		assertEquals(brcode, texto(pix, R.id.edPix));
		Bitmap qr = ((BitmapDrawable) ((ImageView) pix.findViewById(R.id.imgPix)).getDrawable()).getBitmap();
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// The QR bitmap's pixels are decoded with ZXing's QRCodeReader and must give back exactly
		// the same payload.
		assertEquals(brcode, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());
	}

	@Test
	public void recusaPixSemChaveDaEmpresa() {
		// With an empty company PIX key, the icon only toasts and starts nothing. The cheque
		// payment screen is used here.
		db.execSQL("UPDATE VENDEDORES SET CHAVEPIX = ''");
		Clientes_ChequesActvity lista = home(R.id.btnListarCheques, Clientes_ChequesActvity.class);
		tocaLinha(lista, 0);
		Cheques_PagamentoActvity pag = proxima(lista, Cheques_PagamentoActvity.class);
		pag.Gravar_Click(null);
		Cheques_PagarActivity pagar = proxima(pag, Cheques_PagarActivity.class);
		digita(pagar, R.id.edVlDeposito, "10,00");
		tocaIcone((EditText) pagar.findViewById(R.id.edVlDeposito));
		assertEquals("Empresa sem Chave PIX Cadastrada!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pagar).getNextStartedActivity());
	}

	// ---- returned cheques ----

	@Test
	public void listaChequesPorStatusPracaEBusca() {
		Clientes_ChequesActvity lista = home(R.id.btnListarCheques, Clientes_ChequesActvity.class);
		ListView lv = lista.findViewById(android.R.id.list);
		// Two open returned cheques total 240,00.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("CHEQUES DEVOLVIDOS: 2  /  TOTAL: 240,00", texto(lista, R.id.btnResumo));
		lista.findViewById(R.id.cbOutras).performClick();
		// cbOutras narrows the list to one cheque of 150,00, and the second click clears the
		// filter.
		assertEquals("CHEQUES DEVOLVIDOS: 1  /  TOTAL: 150,00", texto(lista, R.id.btnResumo));
		lista.findViewById(R.id.cbOutras).performClick();

		((Spinner) lista.findViewById(R.id.spCampo)).setSelection(2);
		// Spinner position 2 searches by bank. "237" leaves one cheque of 90,00, whose BANCO
		// column already reads "Banco: 237" in the cursor.
		ShadowLooper.idleMainLooper();
		digita(lista, R.id.edComparacao, "237");
		lv = lista.findViewById(android.R.id.list);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("Banco: 237", ((Cursor) lv.getAdapter().getItem(0)).getString(((Cursor) lv.getAdapter().getItem(0)).getColumnIndex("BANCO")));
		assertEquals("CHEQUES DEVOLVIDOS: 1  /  TOTAL: 90,00", texto(lista, R.id.btnResumo));

		digita(lista, R.id.edComparacao, "");
		lista.findViewById(R.id.rRECEBIDOS).performClick();
		assertEquals("CHEQUES DEVOLVIDOS: 1  /  TOTAL: 40,00", texto(lista, R.id.btnResumo));
		tocaLinha(lista, 0);
		// On the received filter, tapping the paid cheque shows a dialog instead of opening the
		// payment screen.
		assertEquals("Cheque já está Pago!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(lista).getNextStartedActivity());
	}

	@Test
	public void recebeChequeEmParte() {
		Clientes_ChequesActvity lista = home(R.id.btnListarCheques, Clientes_ChequesActvity.class);
		tocaLinha(lista, 0);
		Cheques_PagamentoActvity pag = proxima(lista, Cheques_PagamentoActvity.class);
		assertEquals("100200", texto(pag, R.id.edCheque));
		pag.Gravar_Click(null);
		Cheques_PagarActivity pagar = proxima(pag, Cheques_PagarActivity.class);
		// Cheque 7001, number 100200, owes 150,00.
		assertEquals("150,00", texto(pagar, R.id.edVlPepino));
		digita(pagar, R.id.edVlCheque, ""); // its 0,00 erased: counts as zero
		digita(pagar, R.id.edVlDinheiro, "100,00");
		// The save rewrites the erased cheque field as 0. Paying 100 of 150 then asks to confirm
		// the 50 left.
		pagar.findViewById(R.id.btnGravar).performClick();
		assertEquals("0", texto(pagar, R.id.edVlCheque));
		confirmaResta();
		devolve(pag, pagar);

		assertEquals("Cheque Devolvido Cobrado com Sucesso!", toast());
		// The paid cheque keeps the 100 received and is closed in praça 10.
		assertEquals("100|10|FECHADO", linha("SELECT VALOR, ID_PRACAPAGTO, STATUS FROM CHEQUESDEVOLVIDOS WHERE ID_CHEQUEDEVOLVIDO = 7001"));
		// The 50 left becomes a new DIGITADO row with id 0, the same cheque number and the same
		// bank.
		assertEquals("50|0|DIGITADO|001", linha("SELECT VALOR, ID_PRACAPAGTO, STATUS, BANCO FROM CHEQUESDEVOLVIDOS WHERE ID_CHEQUEDEVOLVIDO = 0 AND CHEQUE = '100200'"));
		// PAGAMENTOS stores the cheque number in ID_PEPINO for cheque payments.
		assertEquals("100|50", linha("SELECT VLDINHEIRO, VLPEPINO FROM PAGAMENTOS WHERE ID_PEPINO = 100200"));
		assertEquals("150", linha("SELECT DEBITO FROM SACOLEIRASSTATUS WHERE ID_SACOLEIRA = 1001"));
		assertTrue(pag.isFinishing());
	}

	// ---- warranties ----

	@Test
	public void listaEVisualizaGarantias() {
		ListarGarantiasActivity lista = home(R.id.btnListarGarantias, ListarGarantiasActivity.class);
		// There is one warranty, of client 1002, so searching for 1001 empties the list.
		assertEquals("GARANTIAS: 1", texto(lista, R.id.btnResumo));
		ListView lv = lista.findViewById(android.R.id.list);
		assertEquals(1, lv.getAdapter().getCount());
		digita(lista, R.id.edComparacao, "1001");
		assertEquals(0, ((ListView) lista.findViewById(android.R.id.list)).getAdapter().getCount());
		digita(lista, R.id.edComparacao, "1002");
		assertEquals(1, ((ListView) lista.findViewById(android.R.id.list)).getAdapter().getCount());

		tocaLinha(lista, 0);
		lista.onContextItemSelected(new RoboMenuItem(0));
		GarantiasActivity ga = proxima(lista, GarantiasActivity.class);
		// Item 0 opens the warranty for viewing, and GarantiasSingleton holds operation V and
		// warranty 8001 for the tabs.
		assertEquals("V", GarantiasSingleton.getInstance().getOperacao());
		assertEquals("8001", GarantiasSingleton.getInstance().getGarantia());
		ListarArtigosGarantiasDActivity dev = aba(ga, 0, ListarArtigosGarantiasDActivity.class);
		// In view mode the barcode field is hidden. The returned tab lists one article, worth
		// 19,90.
		assertEquals(View.GONE, dev.findViewById(R.id.edCodigoBarras2).getVisibility());
		assertEquals(1, dev.getListView().getAdapter().getCount());
		assertEquals("VALOR DEVOLVIDO: 19,90", texto(dev, R.id.btnResumo));
	}

	@Test
	public void registraArtigosDevolvidosEEntregues() {
		GarantiasActivity ga = novaGarantia();
		assertEquals("1001", GarantiasSingleton.getInstance().getCliente());
		ListarArtigosGarantiasDActivity dev = aba(ga, 0, ListarArtigosGarantiasDActivity.class);
		bipa(dev, "7890000001011");
		// A second read of the same barcode adds to the same article row.
		bipa(dev, "7890000001011");
		String g = GarantiasSingleton.getInstance().getGarantia();
		// The first read creates the warranty, with its own _id as ID_GARANTIA, client 1001, praça
		// 10 and VLRECEBIDO -999 while unpaid.
		assertEquals(g + "|1001|10|-999", linha("SELECT ID_GARANTIA, ID_SACOLEIRA, ID_PRACA, VLRECEBIDO FROM GARANTIAS WHERE _id = " + g));
		assertEquals("2|19.9", linha("SELECT QTDDEVOLVIDA, VLUNITARIO FROM GARANTIASARTIGOS WHERE ID_GARANTIA = " + g + " AND ID_ARTIGO = 101"));
		// Returned value: 2 x 19,90 = 39,80.
		assertEquals("VALOR DEVOLVIDO: 39,80", texto(dev, R.id.btnResumo));

		ListarArtigosGarantiasEActivity ent = aba(ga, 1, ListarArtigosGarantiasEActivity.class);
		bipa(ent, "7890000001028");
		// The delivered tab records article 102 once, at 49,90.
		assertEquals("1|49.9", linha("SELECT QTDENTREGUE, VLUNITARIO FROM GARANTIASARTIGOS WHERE ID_GARANTIA = " + g + " AND ID_ARTIGO = 102"));
		assertEquals("VALOR ENTREGUE: 49,90", texto(ent, R.id.btnResumo));
		assertEquals(1, ent.getListView().getAdapter().getCount());
	}

	@Test
	public void recusaLeiturasErradasESaidaSemPagamento() {
		GarantiasActivity ga = novaGarantia();
		ListarArtigosGarantiasDActivity dev = aba(ga, 0, ListarArtigosGarantiasDActivity.class);
		bipa(dev, "12345678");
		// An 8-digit code is refused as a bad read, and an unknown code is reported as not found.
		assertEquals("Leitura do código errada. Tente novamente!", toast());
		bipa(dev, "999");
		assertEquals("Artigo nao encontrado: 999", toast());
		// The count stays 1, so neither failed read created a warranty.
		assertEquals("1", linha("SELECT COUNT(*) FROM GARANTIAS"));

		bipa(dev, "7890000001011");
		dev.Sair_Click(null);
		// After a valid read, leaving without payment is refused and the screen stays open.
		assertEquals("Informe os Valores de Pagamento!", toast());
		assertFalse(dev.isFinishing());
	}

	@Test
	public void cobraGarantiaComPagamento() {
		GarantiasActivity ga = novaGarantia();
		bipa(aba(ga, 0, ListarArtigosGarantiasDActivity.class), "7890000001011");
		bipa(aba(ga, 1, ListarArtigosGarantiasEActivity.class), "7890000001028");
		String g = GarantiasSingleton.getInstance().getGarantia();

		Garantias_PagamentoActvity res = aba(ga, 2, Garantias_PagamentoActvity.class);
		assertEquals("TOTAL A RECEBER", texto(res, R.id.lbVlReceber));
		// Delivered 49,90 less returned 19,90 leaves 30,00 to receive.
		assertEquals("30,00", texto(res, R.id.edVlReceber));
		res.Gravar_Click(res.findViewById(R.id.edGarantia));
		Garantias_PagarActvity pagar = proxima(res, Garantias_PagarActvity.class);
		// The restitution checkbox is hidden when the client owes money.
		assertEquals(View.GONE, pagar.findViewById(R.id.chkRestituir).getVisibility());
		digita(pagar, R.id.edVlDinheiro, "20,00");
		pagar.findViewById(R.id.btnGravar).performClick();
		// The payment must equal the total exactly, so 20 alone is refused.
		assertTrue(toast().endsWith("tem que ser igual ao Total a Receber!"));
		digita(pagar, R.id.edVlDeposito, "10,00");
		pagar.findViewById(R.id.btnGravar).performClick();
		devolve(res, pagar);

		assertEquals("Garantia Cobrada com Sucesso!", toast());
		// The warranty stores the 30 received, split into 20 cash and 10 deposit.
		assertEquals("30|20|10", linha("SELECT VLRECEBIDO, VLDINHEIRO, VLDEPOSITO FROM GARANTIAS WHERE _id = " + g));
		assertTrue(res.isFinishing());
	}

	@Test
	public void restituiGarantiaAoCliente() {
		GarantiasActivity ga = novaGarantia();
		ListarArtigosGarantiasDActivity dev = aba(ga, 0, ListarArtigosGarantiasDActivity.class);
		bipa(dev, "7890000001011");
		bipa(dev, "7890000001011");
		String g = GarantiasSingleton.getInstance().getGarantia();

		Garantias_PagamentoActvity res = aba(ga, 2, Garantias_PagamentoActvity.class);
		// Two returned articles worth 39,80 with nothing delivered mean the client is owed, so the
		// label reads TOTAL A RESTITUIR.
		assertEquals("TOTAL A RESTITUIR", texto(res, R.id.lbVlReceber));
		res.Gravar_Click(res.findViewById(R.id.edGarantia));
		Garantias_PagarActvity pagar = proxima(res, Garantias_PagarActvity.class);
		// Payment fields are hidden, and the save needs the restitution checkbox ticked.
		assertEquals(View.GONE, pagar.findViewById(R.id.edVlDinheiro).getVisibility());
		pagar.findViewById(R.id.btnGravar).performClick();
		assertEquals("É necessário confirmar a Restituição!", toast());
		assertFalse(pagar.isFinishing());
		((CompoundButton) pagar.findViewById(R.id.chkRestituir)).setChecked(true);
		pagar.findViewById(R.id.btnGravar).performClick();
		devolve(res, pagar);

		// A restitution is stored as negative amounts: -39.8 received, all of it in cash.
		assertEquals("-39.8|-39.8", linha("SELECT VLRECEBIDO, VLDINHEIRO FROM GARANTIAS WHERE _id = " + g));
	}
}
