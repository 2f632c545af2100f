/*
 * Tests the financial area reached from the home screen. Each test starts from a base loaded with
 * financeiro.sql: it opens a tab of FinanceiroActivity, fills fields or calls its click handlers
 * directly, and checks the list adapters, the alert texts, the rows written and the print type in
 * ParametrosSingleton. The alerta and valor helpers idle the looper, read the latest dialog and
 * read single SQL values, so each step can be asserted in order.
 */
package br.com.melrotra.sacdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Expenses and financial summaries, from the home screen's Financeiro button. */
public class FinanceiroTest extends Base {

	private DBHelper helper;
	private MainActivity main;

	@Before
	public void baseComFechamentos() throws Exception {
		helper = base();
		// The seed rows are loaded before the home screen opens, so every screen built afterwards
		// reads them.
		sql(helper, "src/test/resources/financeiro.sql");
		main = inicio();
	}

	/**
	 * Clicks the home button and returns the activity it started.
	 */
	private FinanceiroActivity financeiro() {
		main.findViewById(R.id.btnFinanceiro).performClick();
		return proxima(main, FinanceiroActivity.class);
	}

	/**
	 * Idles first so pending dialogs are shown; with no dialog it returns "", so the equality
	 * assert fails with a readable message.
	 */
	private String alerta() {
		ShadowLooper.idleMainLooper();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? "" : shadowOf(d).getMessage().toString();
	}

	/**
	 * Reads the first column of the first row; a failing query returns a null cursor and throws
	 * here.
	 */
	private String valor(String sql) {
		Cursor c = helper.rawQuery(sql, null);
		c.moveToFirst();
		String v = c.getString(0);
		c.close();
		return v;
	}

	@Test
	public void resumoDosFechamentosPorData() {
		Financeiro_PrincipalActivity principal = aba(financeiro(), 0, Financeiro_PrincipalActivity.class);
		ExpandableListAdapter lista = ((ExpandableListView) principal.findViewById(R.id.expandableListView)).getExpandableListAdapter();
		// There are three date groups; group 0 totals 75,00, child 2 of a group is the card value
		// and group 2 is the overall total.
		assertEquals(3, lista.getGroupCount());
		assertEquals("Data: 04/08/2025  - Total: 75,00", lista.getGroup(0));
		assertEquals("Valor Cartão: 15,00", lista.getChild(0, 2));
		assertEquals("Total: 115,00", lista.getGroup(2));
	}

	@Test
	public void despesaComSuasChecagensEHistoricoPorData() throws Exception {
		Financeiro_AcertosActivity acerto = aba(financeiro(), 1, Financeiro_AcertosActivity.class);
		EditText vlDespesa = acerto.findViewById(R.id.edVlDespesa);
		// An ACTION_UP at x equal to the field's width, its right edge, is what opens the expenses
		// screen.
		vlDespesa.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, vlDespesa.getWidth(), 1, 0));
		DespesasActivity despesas = proxima(acerto, DespesasActivity.class);
		Despesas_PrincipalActivity nova = aba(despesas, 0, Despesas_PrincipalActivity.class);

		EditText data = nova.findViewById(R.id.edData);
		EditText valor = nova.findViewById(R.id.edValor);
		Spinner descricao = nova.findViewById(R.id.spDescricao);
		// Today's date is computed at run time in dd/MM/yyyy, so the no-retroactive-date check
		// accepts it.
		String hoje = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

		data.setText(hoje);
		valor.setText("50,00");
		// Each failing save has exactly one bad field, checked in this order: description, then
		// date, then value.
		nova.Gravar_Click(null);
		assertEquals("É necessário informar a descrição da Despesa!", alerta());

		// The looper is idled after each selection so the spinner's selection handling runs before
		// the save.
		descricao.setSelection(1);
		ShadowLooper.idleMainLooper();
		data.setText("01/01/2020");
		nova.Gravar_Click(null);
		assertEquals("Data não pode ser retroativa!", alerta());

		data.setText(hoje);
		valor.setText("0,00");
		nova.Gravar_Click(null);
		assertEquals("Valor Inválido!", alerta());

		valor.setText("50,00");
		// This saves the first expense (item 1, 50,00); the second, item 3 at 22,50, follows, and
		// the three rejected saves add no rows.
		nova.Gravar_Click(null);
		descricao.setSelection(3);
		ShadowLooper.idleMainLooper();
		data.setText(hoje);
		valor.setText("22,50");
		nova.Gravar_Click(null);
		assertEquals("2", valor("SELECT COUNT(*) FROM DESPESAS WHERE ID_VENDEDOR = 5"));

		Despesas_DetalhesActivity historico = aba(despesas, 1, Despesas_DetalhesActivity.class);
		ExpandableListAdapter lista = ((ExpandableListView) historico.findViewById(R.id.expandableListView)).getExpandableListAdapter();
		// Group 0 is today with 50,00 + 22,50 = 72,50; group 1 lists each expense, and its label
		// formats differ as asserted.
		assertEquals("Data: " + hoje + "  - Total: 72,50", lista.getGroup(0));
		assertEquals("COMBUSTIVEL 50,00", lista.getChild(1, 0));
		assertEquals("REFEICAO: 22,50", lista.getChild(1, 2));
		assertEquals("Total: 72,50", lista.getGroup(1));
	}

	@Test
	public void acertoComComissaoEDespesasImpresso() throws Exception {
		helper.execSQL("UPDATE VENDEDORES SET COMISVEND = 10");
		helper.execSQL("INSERT INTO DESPESAS (ID_VENDEDOR, ID_PRACA, DESCRICAODESPESA, VALOR, DATA) VALUES (5, 10, 'OUTRAS', 12.5, '20250804')");
		// The home screen is opened again so the screens read the commission and the new expense
		// row.
		main = inicio();
		Financeiro_AcertosActivity acerto = aba(financeiro(), 1, Financeiro_AcertosActivity.class);
		// Stored values are shown with a comma and two decimals: 10 becomes 10,00 and 12.5 becomes
		// 12,50.
		assertEquals("10,00", ((TextView) acerto.findViewById(R.id.edPerComissao)).getText().toString());
		assertEquals("12,50", ((TextView) acerto.findViewById(R.id.edVlDespesa)).getText().toString());

		// Printing asks for confirmation first; the positive button then starts PrinterActivity.
		acerto.Imprimir_Click(null);
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent impressao = shadowOf(acerto).getNextStartedActivity();
		assertEquals(PrinterActivity.class.getName(), impressao.getComponent().getClassName());
		assertEquals("Acerto", ParametrosSingleton.getInstance().getMyTipo());
		// SQLite returns the stored numbers as strings, so they are parsed and compared with a
		// tolerance.
		assertEquals(12.5, Double.parseDouble(valor("SELECT VLDESPESA FROM ACERTOS WHERE ID_VENDEDOR = 5")), 0.001);
		assertEquals(10, Double.parseDouble(valor("SELECT PERCOMISSAO FROM ACERTOS WHERE ID_VENDEDOR = 5")), 0.001);
	}

	@Test
	public void devolucaoComSaldoDosArtigosImpressa() {
		Financeiro_DevolucaoActivity devolucao = aba(financeiro(), 2, Financeiro_DevolucaoActivity.class);
		ListView lista = devolucao.findViewById(android.R.id.list);
		assertEquals(3, lista.getAdapter().getCount());
		Cursor linha = (Cursor) lista.getAdapter().getItem(0);
		assertEquals("101 - BRINCO ARGOLA", linha.getString(linha.getColumnIndex("DESCRICAO")));
		// 40 received, 2 delivered and 1 returned; the deleted sale 40012 does not count.
		assertEquals(39, linha.getInt(linha.getColumnIndex("QTDSALDO")));

		devolucao.Imprimir_Click(null);
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(PrinterActivity.class.getName(), shadowOf(devolucao).getNextStartedActivity().getComponent().getClassName());
		// Only the prefix of the print type is checked.
		assertTrue(ParametrosSingleton.getInstance().getMyTipo().startsWith("Devolucao"));
	}

	@Test
	public void artigosDevolvidosPeloCodigoDeBarrasImpressosEEmPdf() {
		Financeiro_ArtigosActivity artigos = aba(financeiro(), 3, Financeiro_ArtigosActivity.class);
		EditText barras = artigos.findViewById(R.id.edCodigoBarras2);
		barras.setText("7890000001028");
		// Setting the barcode text fills in the description at once, before Enter is pressed.
		assertEquals("COLAR PEROLA", ((EditText) artigos.findViewById(R.id.edDescricaoProd)).getText().toString().trim());
		barras.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		barras.setText("7890000001028");
		barras.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Two Enter presses with the same code leave a returned quantity of 2 for article 102.
		assertEquals("2", valor("SELECT QTDDEVOLVIDA FROM DEVOLUCAOARTIGOS WHERE ID_ARTIGO = 102 AND ID_VENDEDOR = 5"));

		artigos.Imprimir_Click(null);
		// Unlike the acerto tab, this print starts PrinterActivity directly, with no confirmation
		// dialog.
		assertEquals("DevolucaoVendedor", ParametrosSingleton.getInstance().getMyTipo());
		assertEquals(PrinterActivity.class.getName(), shadowOf(artigos).getNextStartedActivity().getComponent().getClassName());

		cartaoEmMntSdcard();
		// The 10 and 5 in the path match the praça and seller ids used in this base's rows.
		File pdf = new File("/mnt/sdcard/" + Funcoes.PastaPDF(artigos) + "/10/DevVend_5.pdf");
		// The file is deleted first, so a non-zero length can only come from this click.
		pdf.delete();
		artigos.PDF_Click(null);
		assertTrue(pdf.length() > 0);
		// The started intent wraps the send intent under EXTRA_INTENT, and that inner intent
		// carries the PDF type.
		Intent envia = shadowOf(artigos).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("application/pdf", envia.getType());
		pdf.delete();
	}
}
