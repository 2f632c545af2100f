/*
 * Builds, shows and saves one vendor's ACERTOS row. It restores the last saved row, recomputes
 * figures from PEDIDOS, PEPINOS, CHEQUESDEVOLVIDOS, GARANTIAS, CREDITOS, DESPESAS and
 * VW_FINANCEIRO, and lets the user type payment amounts and percentages. onCreate calls
 * getParametros, Componentes, CarregaMetodos, CarregaDados (which ends in Valores) and Totais in
 * that order. PRI_Abertura stays true during those calls, so the listeners attached by
 * CarregaMetodos do nothing while the fields are being filled. After that, each edit of a payment
 * or percentage field reruns Totais. Gravar replaces the vendor's ACERTOS row with the on-screen
 * figures, and Opcoes passes a print type to PrinterActivity through the shared
 * ParametrosSingleton.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Methods share state through fields rather than parameters. The views are looked up once in
 * Componentes, and the PRI_ values are either copied from ParametrosSingleton in getParametros or
 * written by the query and calculation methods. The calculations read several of these fields, so
 * the order of calls in onCreate matters.
 */
public class Financeiro_AcertosActivity extends Activity {

	/**
	 * Database helper obtained and opened in onCreate. Every query, delete and insert in this
	 * screen goes through it.
	 */
	private DBHelper helper;

	private EditText edPraca;
	private EditText edVendedor;
	private EditText edVlVendaDireta;
	private EditText edVlGeral;
	private TextView lbVlVendaDireta;
	private EditText edVlTotalLiqReceber;
	private EditText edVlTotalNovosPepinos;
	private EditText edPercNovosPepinos;
	private EditText edVlRecebido;
	private EditText edVlPepinosPagos;
	private EditText edVlDinheiro;
	private EditText edVlCheque;
	private EditText edVlCartao;
	private EditText edVlBoleto;
	private EditText edVlDeposito;
	private EditText edVlTotal;
	private EditText edPerComissao;
	private EditText edVlComissao;
	private EditText edComisVendedor;
	private TextView lbPerComissao;
	private TextView lbVlComissao;
	private TextView lbComisVendedor;
	private EditText edQtdPedidosReais;
	
	private TableRow trVendedor1;
	private TableRow trVendedor2;
	
	private TextView lbTituloDespesaViagem1;
	private TableRow trTituloDespesaViagem1;
	private TableRow trTituloDespesaViagem2;
	private TextView lbDespesaViagem;
	private EditText edDespesaViagem;
	private TextView lbTituloDespesaViagem2;
	private TableRow trDespesaViagem1;
	private TableRow trDespesaViagem2;

	private TextView lbVlPercSC;
	private EditText edVlPercSC;
	private TextView lbVlDescSC;
	private EditText edVlDescSC;
	private TextView lbVlPercCF;
	private EditText edVlPercCF;
	private TextView lbVlDescCF;
	private EditText edVlDescCF;
	private TextView lbVlDescTotal;
	private EditText edVlDescTotal;
    private EditText edVlRecSemD;
    private TextView lbVlRecSemD;
    private EditText edVlRecCFixa;
    private TextView lbVlRecCFixa;
	private TextView lbVlLiquido;
	private TextView lbVlGarantia;
	private TextView lbVlCreditos;
	private TextView lbVlDespesa;
	private TextView lbVlEntregar;
	private TextView lbVlDinheiro;
	private TextView lbVlCheque;
	private TextView lbVlCartao;
	private TextView lbVlBoleto;
	private TextView lbVlDeposito;
	private TextView lbVlTotal;
	private TextView lbVlFaltaSobra;
	private EditText edVlLiquido;
	private EditText edVlGarantia;
	private EditText edVlCreditos;
	private EditText edVlDespesa;
	private EditText edVlEntregar;
	private EditText edVlFaltaSobra;
	private EditText edVlChequeSFundo;
	private EditText edQtdPepinosPagos;
	private EditText edQtdTotalNovosPepinos;
	/**
	 * Each figure in the table has two TableRows, suffixed 1 and 2. The visibility code switches
	 * both rows of a pair together with that figure's label and edit.
	 */
	private TableRow trVlVendaDireta1;
	private TableRow trVlVendaDireta2;
	private TableRow trVlComissao1;
	private TableRow trVlComissao2;
	private TableRow trVlPercSC1;
	private TableRow trVlPercSC2;
	private TableRow trPerComissao1;
	private TableRow trPerComissao2;
    private TableRow trVlRecSemD1;
    private TableRow trVlRecSemD2;
    private TableRow trVlDescSC1;
    private TableRow trVlDescSC2;
    private TableRow trVlRecCFixa1;
    private TableRow trVlRecCFixa2;
	private TableRow trVlPercCF1;
	private TableRow trVlPercCF2;
	private TableRow trVlDescCF1;
	private TableRow trVlDescCF2;
	private TableRow trVlDescTotal1;
	private TableRow trVlDescTotal2;
	private TableRow trComisVendedor1;
	private TableRow trComisVendedor2;
	private TableRow trVlLiquido1;
	private TableRow trVlLiquido2;
	private TableRow trVlGarantia1;
	private TableRow trVlGarantia2;
	private TableRow trVlCreditos1;
	private TableRow trVlCreditos2;
	private TableRow trVlDespesa1;
	private TableRow trVlDespesa2;
	private TableRow trVlEntregar1;
	private TableRow trVlEntregar2;
	private TableRow trVlDinheiro1;
	private TableRow trVlDinheiro2;
	private TableRow trVlCheque1;
	private TableRow trVlCheque2;
	private TableRow trVlCartao1;
	private TableRow trVlCartao2;
	private TableRow trVlBoleto1;
	private TableRow trVlBoleto2;
	private TableRow trVlDeposito1;
	private TableRow trVlDeposito2;
	private TableRow trVlTotal1;
	private TableRow trVlTotal2;
	private TableRow trVlFaltaSobra1;
	private TableRow trVlFaltaSobra2;
	
	/**
	 * Copied from ParametrosSingleton by getParametros. PRI_Vendedor is concatenated straight into
	 * every vendor-filtered SQL statement, so all figures on the screen belong to that one vendor.
	 */
	private String PRI_Praca = "";
	private String PRI_DescricaoPraca = "";
	private String PRI_AnoSemCob = "";
	private String PRI_Vendedor = "";
	private String PRI_NomeVendedor = "";
	private String PRI_Vendedor2 = "";
	/**
	 * When this equals "SEM COMISSAO", Componentes hides the commission, discount, payment and
	 * result rows.
	 */
	private String PRI_ExibirFinanceiro = "";
	/**
	 * Default commission percentage. Valores writes it into edPerComissao only when the field
	 * holds 0 or less.
	 */
	private double PRI_ComisVend = 0;
	/**
	 * Default SC and CF percentages. Valores uses them in the same way as PRI_ComisVend, only when
	 * edVlPercSC or edVlPercCF holds 0 or less.
	 */
	private double PRI_PerVendedorComisArtSemComissao = 0;
	private double PRI_PerVendedorComisArtComissaoFixa = 0;
	/**
	 * Set by TotalFatorVenda during Valores and saved by Gravar as VLFATORVENDA. It is never read
	 * back from the screen.
	 */
	private double PRI_FatorVenda = 0;
	/**
	 * Computed in Valores as vlGeral times getMyComissaoNaCarteira over 100. It is shown in
	 * edComisVendedor and saved as VLCOMISVEND.
	 */
	private double PRI_ComisVendedor = 0;
	/**
	 * Recomputed on every Totais run from the commission base plus PepinosPagos. Gravar saves it
	 * as VLCOMISSAO, so the saved value is the one from the last Totais run.
	 */
	private double PRI_vlcomissao = 0;
	/**
	 * Sales target per client, compared against order values in TotalQtdNovosPedidosSacoleiras.
	 */
	private double PRI_VlMetaCliente = 0;
	/**
	 * Kept as a number because edVlTotalLiqReceber shows it with a "-FT.VENDA: ..%" suffix, and
	 * that text cannot be parsed back. Gravar saves this field instead of reading the screen.
	 */
	private double PRI_VlTotalLiqReceber = 0;
	/**
	 * True only while onCreate fills the screen. While it is true, the text and focus listeners
	 * skip Totais, and Totais runs its visibility block.
	 */
	private boolean PRI_Abertura = true;
	/**
	 * Threshold on a client's QTDFECHAMENTOS that decides how TotalQtdNovosPedidosSacoleiras
	 * counts that client.
	 */
	private int PRI_QtdMinimoFechamentos = 0;
	/**
	 * "SIM" makes Componentes show the GARANTIAS and credits rows; any other value hides them.
	 */
	private String PRI_UtilizaGarantias = "";
	private String PRI_UsaCashBack = "";

	/**
	 * Shared parameter singleton. It is read for configuration and status, and written by Opcoes
	 * to tell PrinterActivity what to print.
	 */
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financeiro_acertos);

		// The helper comes from the singleton's stored context and is opened before TabelaExiste,
		// because that check already runs a query.
		helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.openDataBase();

		// Without an ACERTOS table, nothing can be restored or saved. The screen shows a toast and
		// closes, and the return stops the rest of the setup.
		if (TabelaExiste("ACERTOS") == false) {
			ToastManager.show(getBaseContext(), "É necessário sincronizar os Dados!", 2, 3);
			finish();
			return;
		}

		// Must come first, because Componentes reads PRI_ExibirFinanceiro, PRI_UtilizaGarantias
		// and PRI_UsaCashBack, and the queries need PRI_Vendedor.
		getParametros();
		Componentes();
		// Listeners are attached before CarregaDados and Valores call setText on the watched
		// fields. PRI_Abertura being true at this point keeps those writes from triggering Totais.
		CarregaMetodos();
		CarregaDados();
		// This first Totais run happens with PRI_Abertura still true. It is the only run that
		// shows or hides the venda direta, SC, CF and total-discount rows, based on the amounts
		// computed now.
		Totais();
		// From here on, edits and focus changes in the payment and percentage fields recalculate
		// the totals.
		PRI_Abertura = false;

	}

	/**
	 * Looks up every view, then sets input types, bold type and a zero text for each field. It
	 * then applies the visibility rules that depend on status, carteira commission,
	 * PRI_ExibirFinanceiro, GARANTIAS and cash back. Later blocks override earlier ones for the
	 * rows they share.
	 */
	public void Componentes() {

		edPraca = (EditText) findViewById(R.id.edPraca);

		lbVlVendaDireta = (TextView) findViewById(R.id.lbVlVendaDireta);
		edVlVendaDireta = (EditText) findViewById(R.id.edVlVendaDireta);
		edVlGeral = (EditText) findViewById(R.id.edVlGeral);
		edVlTotalLiqReceber = (EditText) findViewById(R.id.edVlTotalLiqReceber);
		edVlTotalNovosPepinos = (EditText) findViewById(R.id.edVlTotalNovosPepinos);
		edQtdPedidosReais = (EditText) findViewById(R.id.edQtdPedidosReais);
		edQtdTotalNovosPepinos = (EditText) findViewById(R.id.edQtdTotalNovosPepinos);
		edPercNovosPepinos = (EditText) findViewById(R.id.edPercNovosPepinos);
		edVlRecebido = (EditText) findViewById(R.id.edVlRecebido);
		edVlPepinosPagos = (EditText) findViewById(R.id.edVlPepinosPagos);
		edQtdPepinosPagos = (EditText) findViewById(R.id.edQtdPepinosPagos);
		edVlChequeSFundo = (EditText) findViewById(R.id.edVlChequeSFundo);
		edVlDespesa = (EditText) findViewById(R.id.edVlDespesa);
		edVlEntregar = (EditText) findViewById(R.id.edVlEntregar);
		edVlFaltaSobra = (EditText) findViewById(R.id.edVlFaltaSobra);
		edVlDinheiro = (EditText) findViewById(R.id.edVlDinheiro);
		edVlCartao = (EditText) findViewById(R.id.edVlCartao);
		edVlCheque = (EditText) findViewById(R.id.edVlCheque);
		edVlBoleto = (EditText) findViewById(R.id.edVlBoleto);
		edVlDeposito = (EditText) findViewById(R.id.edVlDeposito);
		edVlTotal = (EditText) findViewById(R.id.edVlTotal);
		edPerComissao = (EditText) findViewById(R.id.edPerComissao);
		edVlComissao = (EditText) findViewById(R.id.edVlComissao);
		edComisVendedor = (EditText) findViewById(R.id.edComisVendedor);
		lbPerComissao = (TextView) findViewById(R.id.lbPerComissao);
		lbVlComissao = (TextView) findViewById(R.id.lbVlComissao);
		lbComisVendedor = (TextView) findViewById(R.id.lbComisVendedor);
		edVendedor = (EditText) findViewById(R.id.edVendedor);
		trVendedor1 = (TableRow) findViewById(R.id.trVendedor1);
		trVendedor2 = (TableRow) findViewById(R.id.trVendedor2);
		lbDespesaViagem = (TextView) findViewById(R.id.lbDespesaViagem);
		edDespesaViagem = (EditText) findViewById(R.id.edDespesaViagem);
		trDespesaViagem1 = (TableRow) findViewById(R.id.trDespesaViagem1);
		trDespesaViagem2 = (TableRow) findViewById(R.id.trDespesaViagem2);

		lbTituloDespesaViagem1 = (TextView) findViewById(R.id.lbTituloDespesaViagem1);
		trTituloDespesaViagem1 = (TableRow) findViewById(R.id.trTituloDespesaViagem1);
		lbTituloDespesaViagem2 = (TextView) findViewById(R.id.lbTituloDespesaViagem2);
		trTituloDespesaViagem2 = (TableRow) findViewById(R.id.trTituloDespesaViagem2);

		lbVlPercSC = (TextView) findViewById(R.id.lbVlPercSC);
		edVlPercSC = (EditText) findViewById(R.id.edVlPercSC);
		lbVlDescSC = (TextView) findViewById(R.id.lbVlDescSC);
		edVlDescSC = (EditText) findViewById(R.id.edVlDescSC);
		lbVlPercCF = (TextView) findViewById(R.id.lbVlPercCF);
		edVlPercCF = (EditText) findViewById(R.id.edVlPercCF);
		lbVlDescCF = (TextView) findViewById(R.id.lbVlDescCF);
		edVlDescCF = (EditText) findViewById(R.id.edVlDescCF);
		lbVlDescTotal = (TextView) findViewById(R.id.lbVlDescTotal);
		edVlDescTotal = (EditText) findViewById(R.id.edVlDescTotal);
        edVlRecSemD = (EditText) findViewById(R.id.edVlRecSemD);
        lbVlRecSemD = (TextView) findViewById(R.id.lbVlRecSemD);
        edVlRecCFixa = (EditText) findViewById(R.id.edVlRecCFixa);
        lbVlRecCFixa = (TextView) findViewById(R.id.lbVlRecCFixa);

		lbVlLiquido = (TextView) findViewById(R.id.lbVlLiquido);
		lbVlGarantia = (TextView) findViewById(R.id.lbVlGarantia);
		lbVlCreditos = (TextView) findViewById(R.id.lbVlCreditos);
		lbVlDespesa = (TextView) findViewById(R.id.lbVlDespesa);
		lbVlEntregar = (TextView) findViewById(R.id.lbVlEntregar);
		lbVlDinheiro = (TextView) findViewById(R.id.lbVlDinheiro);
		lbVlCheque = (TextView) findViewById(R.id.lbVlCheque);
		lbVlCartao = (TextView) findViewById(R.id.lbVlCartao);
		lbVlBoleto = (TextView) findViewById(R.id.lbVlBoleto);
		lbVlDeposito = (TextView) findViewById(R.id.lbVlDeposito);
		lbVlTotal = (TextView) findViewById(R.id.lbVlTotal);
		lbVlFaltaSobra = (TextView) findViewById(R.id.lbVlFaltaSobra);

		edVlLiquido = (EditText) findViewById(R.id.edVlLiquido);
		edVlGarantia = (EditText) findViewById(R.id.edVlGarantia);
		edVlCreditos = (EditText) findViewById(R.id.edVlCreditos);

		trVlVendaDireta1 = (TableRow) findViewById(R.id.trVlVendaDireta1);
		trVlVendaDireta2 = (TableRow) findViewById(R.id.trVlVendaDireta2);
		trVlComissao1 = (TableRow) findViewById(R.id.trVlComissao1);
		trVlComissao2 = (TableRow) findViewById(R.id.trVlComissao2);
		trVlPercSC1 = (TableRow) findViewById(R.id.trVlPercSC1);
		trVlPercSC2 = (TableRow) findViewById(R.id.trVlPercSC2);
		trPerComissao1 = (TableRow) findViewById(R.id.trPerComissao1);
		trPerComissao2 = (TableRow) findViewById(R.id.trPerComissao2);
        trVlRecSemD1 = (TableRow) findViewById(R.id.trVlRecSemD1);
        trVlRecSemD2 = (TableRow) findViewById(R.id.trVlRecSemD2);
        trVlDescSC1 = (TableRow) findViewById(R.id.trVlDescSC1);
        trVlDescSC2 = (TableRow) findViewById(R.id.trVlDescSC2);
        trVlRecCFixa1 = (TableRow) findViewById(R.id.trVlRecCFixa1);
        trVlRecCFixa2 = (TableRow) findViewById(R.id.trVlRecCFixa2);
		trVlPercCF1 = (TableRow) findViewById(R.id.trVlPercCF1);
		trVlPercCF2 = (TableRow) findViewById(R.id.trVlPercCF2);
		trVlDescCF1 = (TableRow) findViewById(R.id.trVlDescCF1);
		trVlDescCF2 = (TableRow) findViewById(R.id.trVlDescCF2);
		trVlDescTotal1 = (TableRow) findViewById(R.id.trVlDescTotal1);
		trVlDescTotal2 = (TableRow) findViewById(R.id.trVlDescTotal2);
		trComisVendedor1 = (TableRow) findViewById(R.id.trComisVendedor1);
		trComisVendedor2 = (TableRow) findViewById(R.id.trComisVendedor2);
		trVlLiquido1 = (TableRow) findViewById(R.id.trVlLiquido1);
		trVlLiquido2 = (TableRow) findViewById(R.id.trVlLiquido2);
		trVlGarantia1 = (TableRow) findViewById(R.id.trVlGarantia1);
		trVlGarantia2 = (TableRow) findViewById(R.id.trVlGarantia2);
		trVlCreditos1 = (TableRow) findViewById(R.id.trVlCreditos1);
		trVlCreditos2 = (TableRow) findViewById(R.id.trVlCreditos2);
		trVlDespesa1 = (TableRow) findViewById(R.id.trVlDespesa1);
		trVlDespesa2 = (TableRow) findViewById(R.id.trVlDespesa2);
		trVlEntregar1 = (TableRow) findViewById(R.id.trVlEntregar1);
		trVlEntregar2 = (TableRow) findViewById(R.id.trVlEntregar2);
		trVlDinheiro1 = (TableRow) findViewById(R.id.trVlDinheiro1);
		trVlDinheiro2 = (TableRow) findViewById(R.id.trVlDinheiro2);
		trVlCheque1 = (TableRow) findViewById(R.id.trVlCheque1);
		trVlCheque2 = (TableRow) findViewById(R.id.trVlCheque2);
		trVlCartao1 = (TableRow) findViewById(R.id.trVlCartao1);
		trVlCartao2 = (TableRow) findViewById(R.id.trVlCartao2);
		trVlBoleto1 = (TableRow) findViewById(R.id.trVlBoleto1);
		trVlBoleto2 = (TableRow) findViewById(R.id.trVlBoleto2);
		trVlDeposito1 = (TableRow) findViewById(R.id.trVlDeposito1);
		trVlDeposito2 = (TableRow) findViewById(R.id.trVlDeposito2);
		trVlTotal1 = (TableRow) findViewById(R.id.trVlTotal1);
		trVlTotal2 = (TableRow) findViewById(R.id.trVlTotal2);
		trVlFaltaSobra1 = (TableRow) findViewById(R.id.trVlFaltaSobra1);
		trVlFaltaSobra2 = (TableRow) findViewById(R.id.trVlFaltaSobra2);

		// edVlDespesa cannot be typed into. Its value comes from DESPESAS through TotaisDespesas,
		// and it changes only through DespesasActivity, opened by the listeners set in
		// CarregaMetodos.
		edVlDespesa.setInputType(InputType.TYPE_NULL);
		edVlDespesa.setFocusable(false);
		edVlDespesa.setFocusableInTouchMode(false);

		// The five payment fields get a numeric keypad with a decimal mark. The parsing in Totais
		// and Gravar expects the comma form, so input using a dot as the decimal mark is read
		// differently.
		edVlDinheiro.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		edVlCheque.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		edVlCartao.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		edVlBoleto.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		edVlDeposito.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// edPerComissao has no decimal flag, so its keypad offers whole numbers only. A fractional
		// default written by Valores is still shown in formatted form.
		edPerComissao.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		edVlVendaDireta.setTypeface(Typeface.DEFAULT_BOLD);
		edVlGeral.setTypeface(Typeface.DEFAULT_BOLD);
		edVlTotalLiqReceber.setTypeface(Typeface.DEFAULT_BOLD);
		edVlTotalNovosPepinos.setTypeface(Typeface.DEFAULT_BOLD);
		edQtdPedidosReais.setTypeface(Typeface.DEFAULT_BOLD);
		edQtdTotalNovosPepinos.setTypeface(Typeface.DEFAULT_BOLD);
		edPercNovosPepinos.setTypeface(Typeface.DEFAULT_BOLD);
		edVlRecebido.setTypeface(Typeface.DEFAULT_BOLD);
		edVlPepinosPagos.setTypeface(Typeface.DEFAULT_BOLD);
		edQtdPepinosPagos.setTypeface(Typeface.DEFAULT_BOLD);
		edVlChequeSFundo.setTypeface(Typeface.DEFAULT_BOLD);
		edVlDespesa.setTypeface(Typeface.DEFAULT_BOLD);
		edVlEntregar.setTypeface(Typeface.DEFAULT_BOLD);
		edVlFaltaSobra.setTypeface(Typeface.DEFAULT_BOLD);
		edVlDinheiro.setTypeface(Typeface.DEFAULT_BOLD);
		edVlCheque.setTypeface(Typeface.DEFAULT_BOLD);
		edVlCartao.setTypeface(Typeface.DEFAULT_BOLD);
		edVlBoleto.setTypeface(Typeface.DEFAULT_BOLD);
		edVlDeposito.setTypeface(Typeface.DEFAULT_BOLD);
		edVlTotal.setTypeface(Typeface.DEFAULT_BOLD);
		edPerComissao.setTypeface(Typeface.DEFAULT_BOLD);
		edVlComissao.setTypeface(Typeface.DEFAULT_BOLD);
		edComisVendedor.setTypeface(Typeface.DEFAULT_BOLD);
		edDespesaViagem.setTypeface(Typeface.DEFAULT_BOLD);
		edVlLiquido.setTypeface(Typeface.DEFAULT_BOLD);
		edVlGarantia.setTypeface(Typeface.DEFAULT_BOLD);
		edVlCreditos.setTypeface(Typeface.DEFAULT_BOLD);

		edPraca.setTypeface(Typeface.DEFAULT_BOLD);
		edVendedor.setTypeface(Typeface.DEFAULT_BOLD);
		edVlPercSC.setTypeface(Typeface.DEFAULT_BOLD);
		edVlPercCF.setTypeface(Typeface.DEFAULT_BOLD);
		edVlDescSC.setTypeface(Typeface.DEFAULT_BOLD);
		edVlDescCF.setTypeface(Typeface.DEFAULT_BOLD);
		edVlDescTotal.setTypeface(Typeface.DEFAULT_BOLD);
        edVlRecCFixa.setTypeface(Typeface.DEFAULT_BOLD);
        edVlRecSemD.setTypeface(Typeface.DEFAULT_BOLD);

		// Every figure starts as formatted zero. If CarregaDados finds no ACERTOS row, the parse
		// calls in Totais and Gravar still get text they can read.
		edVlVendaDireta.setText(Funcoes.FormataDoubleSemCifrao(0));
		edVlGeral.setText(Funcoes.FormataDoubleSemCifrao(0));
		edVlTotalLiqReceber.setText(Funcoes.FormataDoubleSemCifrao(0));
		edVlTotalNovosPepinos.setText(Funcoes.FormataDoubleSemCifrao(0));
		edQtdPedidosReais.setText(Funcoes.FormataDoubleSemCifrao(0));
		edQtdTotalNovosPepinos.setText(Funcoes.FormataDoubleSemCifrao(0));
		edPercNovosPepinos.setText(Funcoes.FormataDoubleSemCifrao(0));
		edVlRecebido.setText(Funcoes.FormataDoubleSemCifrao(0));
		edVlPepinosPagos.setText(Funcoes.FormataDoubleSemCifrao(0));
		edQtdPepinosPagos.setText(Funcoes.FormataDoubleSemCifrao(0));
		edVlChequeSFundo.setText(Funcoes.FormataDoubleSemCifrao(0));
		edVlDespesa.setText(Funcoes.FormataDoubleSemCifrao(0));
		edVlEntregar.setText(Funcoes.FormataDoubleSemCifrao(0));
		edVlFaltaSobra.setText(Funcoes.FormataDoubleSemCifrao(0));
		edVlDinheiro.setText(Funcoes.FormataDoubleSemCifrao(0));
		edVlCartao.setText(Funcoes.FormataDoubleSemCifrao(0));
		edVlCheque.setText(Funcoes.FormataDoubleSemCifrao(0));
		edVlBoleto.setText(Funcoes.FormataDoubleSemCifrao(0));
		edVlDeposito.setText(Funcoes.FormataDoubleSemCifrao(0));
		edVlTotal.setText(Funcoes.FormataDoubleSemCifrao(0));
		edPerComissao.setText(Funcoes.FormataDoubleSemCifrao(0));
		edVlComissao.setText(Funcoes.FormataDoubleSemCifrao(0));
		edVlLiquido.setText(Funcoes.FormataDoubleSemCifrao(0));
		edVlGarantia.setText(Funcoes.FormataDoubleSemCifrao(0));
		edVlCreditos.setText(Funcoes.FormataDoubleSemCifrao(0));

		edVlPercSC.setText(Funcoes.FormataDoubleSemCifrao(0));
		edVlPercCF.setText(Funcoes.FormataDoubleSemCifrao(0));
		edVlDescSC.setText(Funcoes.FormataDoubleSemCifrao(0));
		edVlDescCF.setText(Funcoes.FormataDoubleSemCifrao(0));
		edVlDescTotal.setText(Funcoes.FormataDoubleSemCifrao(0));
        edVlRecSemD.setText(Funcoes.FormataDoubleSemCifrao(0));
        edVlRecCFixa.setText(Funcoes.FormataDoubleSemCifrao(0));

		// A status of "FECHADO" or an empty status disables the eight editable fields; any other
		// status enables them. Gravar_Click refuses to save under the same two values.
		if (mParametros.getMyStatus().equals("FECHADO")) {
			edPerComissao.setEnabled(false);
			edVlDinheiro.setEnabled(false);
			edVlCheque.setEnabled(false);
			edVlCartao.setEnabled(false);
			edVlBoleto.setEnabled(false);
			edVlDeposito.setEnabled(false);
			edVlPercSC.setEnabled(false);
			edVlPercCF.setEnabled(false);
		} else if (mParametros.getMyStatus().equals("")) {
			edPerComissao.setEnabled(false);
			edVlDinheiro.setEnabled(false);
			edVlCheque.setEnabled(false);
			edVlCartao.setEnabled(false);
			edVlBoleto.setEnabled(false);
			edVlDeposito.setEnabled(false);
			edVlPercSC.setEnabled(false);
			edVlPercCF.setEnabled(false);
		} else {
			edPerComissao.setEnabled(true);
			edVlDinheiro.setEnabled(true);
			edVlCheque.setEnabled(true);
			edVlCartao.setEnabled(true);
			edVlBoleto.setEnabled(true);
			edVlDeposito.setEnabled(true);
			edVlPercSC.setEnabled(true);
			edVlPercCF.setEnabled(true);
		}
		// With a carteira commission above 0, the commission labels change and the vendor,
		// vendor-commission and travel-expense rows appear. Totais then splits PRI_vlcomissao
		// 38/62 between edVlComissao and edDespesaViagem.
		if (mParametros.getMyComissaoNaCarteira() > 0) {
			lbPerComissao.setText("");
			lbVlComissao.setText("DESCONTO CLIENTE");
			lbComisVendedor.setVisibility(View.VISIBLE);
			edComisVendedor.setVisibility(View.VISIBLE);
			trComisVendedor1.setVisibility(View.VISIBLE);
			trComisVendedor2.setVisibility(View.VISIBLE);
			edVendedor.setVisibility(View.VISIBLE);
			trVendedor1.setVisibility(View.VISIBLE);
			trVendedor2.setVisibility(View.VISIBLE);
			lbDespesaViagem.setVisibility(View.VISIBLE);
			edDespesaViagem.setVisibility(View.VISIBLE);
			trDespesaViagem1.setVisibility(View.VISIBLE);
			trDespesaViagem2.setVisibility(View.VISIBLE);

			lbTituloDespesaViagem1.setVisibility(View.VISIBLE);
			trTituloDespesaViagem1.setVisibility(View.VISIBLE);		
			lbTituloDespesaViagem2.setVisibility(View.VISIBLE);
			trTituloDespesaViagem2.setVisibility(View.VISIBLE);
					
		} else {
			lbPerComissao.setText("% CC:");
			lbVlComissao.setText("VALOR DESC:");
			lbComisVendedor.setVisibility(View.GONE);
			edComisVendedor.setVisibility(View.GONE);
			trComisVendedor1.setVisibility(View.GONE);
			trComisVendedor2.setVisibility(View.GONE);
			edVendedor.setVisibility(View.GONE);
			trVendedor1.setVisibility(View.GONE);
			trVendedor2.setVisibility(View.GONE);
			lbDespesaViagem.setVisibility(View.GONE);
			edDespesaViagem.setVisibility(View.GONE);
			trDespesaViagem1.setVisibility(View.GONE);
			trDespesaViagem2.setVisibility(View.GONE);
			
			lbTituloDespesaViagem1.setVisibility(View.GONE);
			trTituloDespesaViagem1.setVisibility(View.GONE);		
			lbTituloDespesaViagem2.setVisibility(View.GONE);
			trTituloDespesaViagem2.setVisibility(View.GONE);
					
		}
		// This runs after the carteira block, so it hides those rows again. The opening pass of
		// Totais runs later and can still set the SC, CF, RecSemD, RecCFixa and total-discount
		// rows back to VISIBLE when their amounts are positive.
		if (PRI_ExibirFinanceiro.equals("SEM COMISSAO")) {

			lbPerComissao.setVisibility(View.GONE);
			edPerComissao.setVisibility(View.GONE);
			trPerComissao1.setVisibility(View.GONE);
			trPerComissao2.setVisibility(View.GONE);
			lbVlComissao.setVisibility(View.GONE);
			edVlComissao.setVisibility(View.GONE);
			trVlComissao1.setVisibility(View.GONE);
			trVlComissao2.setVisibility(View.GONE);
			lbComisVendedor.setVisibility(View.GONE);
			edComisVendedor.setVisibility(View.GONE);
			trComisVendedor1.setVisibility(View.GONE);
			trComisVendedor2.setVisibility(View.GONE);
			edVendedor.setVisibility(View.GONE);
			trVendedor1.setVisibility(View.GONE);
			trVendedor2.setVisibility(View.GONE);
			lbDespesaViagem.setVisibility(View.GONE);
			edDespesaViagem.setVisibility(View.GONE);
			trDespesaViagem1.setVisibility(View.GONE);
			trDespesaViagem2.setVisibility(View.GONE);
			
			lbTituloDespesaViagem1.setVisibility(View.GONE);
			trTituloDespesaViagem1.setVisibility(View.GONE);		
			lbTituloDespesaViagem2.setVisibility(View.GONE);
			trTituloDespesaViagem2.setVisibility(View.GONE);
			lbVlPercSC.setVisibility(View.GONE);
			edVlPercSC.setVisibility(View.GONE);
			trVlPercSC1.setVisibility(View.GONE);
			trVlPercSC2.setVisibility(View.GONE);
			lbVlDescSC.setVisibility(View.GONE);
			edVlDescSC.setVisibility(View.GONE);
            trVlDescSC1.setVisibility(View.GONE);
            trVlDescSC2.setVisibility(View.GONE);
			lbVlPercCF.setVisibility(View.GONE);
			edVlPercCF.setVisibility(View.GONE);
			trVlPercCF1.setVisibility(View.GONE);
			trVlPercCF2.setVisibility(View.GONE);
			lbVlDescCF.setVisibility(View.GONE);
			edVlDescCF.setVisibility(View.GONE);
            trVlDescCF1.setVisibility(View.GONE);
            trVlDescCF2.setVisibility(View.GONE);
			lbVlDescTotal.setVisibility(View.GONE);
			edVlDescTotal.setVisibility(View.GONE);
			trVlDescTotal1.setVisibility(View.GONE);
			trVlDescTotal2.setVisibility(View.GONE);
            lbVlRecSemD.setVisibility(View.GONE);
            edVlRecSemD.setVisibility(View.GONE);
            trVlRecSemD1.setVisibility(View.GONE);
            trVlRecSemD2.setVisibility(View.GONE);
            lbVlRecCFixa.setVisibility(View.GONE);
            edVlRecCFixa.setVisibility(View.GONE);
            trVlRecCFixa1.setVisibility(View.GONE);
            trVlRecCFixa2.setVisibility(View.GONE);
			lbVlLiquido.setVisibility(View.GONE);
			edVlLiquido.setVisibility(View.GONE);
			trVlLiquido1.setVisibility(View.GONE);
			trVlLiquido2.setVisibility(View.GONE);
			lbVlDespesa.setVisibility(View.GONE);
			edVlDespesa.setVisibility(View.GONE);
			trVlDespesa1.setVisibility(View.GONE);
			trVlDespesa2.setVisibility(View.GONE);
			lbVlEntregar.setVisibility(View.GONE);
			edVlEntregar.setVisibility(View.GONE);
			trVlEntregar1.setVisibility(View.GONE);
			trVlEntregar2.setVisibility(View.GONE);
			lbVlDinheiro.setVisibility(View.GONE);
			edVlDinheiro.setVisibility(View.GONE);
			trVlDinheiro1.setVisibility(View.GONE);
			trVlDinheiro2.setVisibility(View.GONE);
			lbVlCheque.setVisibility(View.GONE);
			edVlCheque.setVisibility(View.GONE);
			trVlCheque1.setVisibility(View.GONE);
			trVlCheque2.setVisibility(View.GONE);
			lbVlCartao.setVisibility(View.GONE);
			edVlCartao.setVisibility(View.GONE);
			trVlCartao1.setVisibility(View.GONE);
			trVlCartao2.setVisibility(View.GONE);
			lbVlBoleto.setVisibility(View.GONE);
			edVlBoleto.setVisibility(View.GONE);
			trVlBoleto1.setVisibility(View.GONE);
			trVlBoleto2.setVisibility(View.GONE);
			lbVlDeposito.setVisibility(View.GONE);
			edVlDeposito.setVisibility(View.GONE);
			trVlDeposito1.setVisibility(View.GONE);
			trVlDeposito2.setVisibility(View.GONE);
			lbVlTotal.setVisibility(View.GONE);
			edVlTotal.setVisibility(View.GONE);
			trVlTotal1.setVisibility(View.GONE);
			trVlTotal2.setVisibility(View.GONE);
			lbVlFaltaSobra.setVisibility(View.GONE);
			edVlFaltaSobra.setVisibility(View.GONE);
			trVlFaltaSobra1.setVisibility(View.GONE);
			trVlFaltaSobra2.setVisibility(View.GONE);

		}

		// Garantia rows are shown only for "SIM". Totais still adds vlGarantia into vlEntregar
		// whether or not the rows are visible.
		if (PRI_UtilizaGarantias.equals("SIM")) {
			lbVlGarantia.setVisibility(View.VISIBLE);
			edVlGarantia.setVisibility(View.VISIBLE);
			trVlGarantia1.setVisibility(View.VISIBLE);
			trVlGarantia2.setVisibility(View.VISIBLE);
		} else {
			lbVlGarantia.setVisibility(View.GONE);
			edVlGarantia.setVisibility(View.GONE);
			trVlGarantia1.setVisibility(View.GONE);
			trVlGarantia2.setVisibility(View.GONE);
		}
		// Credit rows are shown only for "SIM". Totais subtracts vlCreditos from vlEntregar in
		// either case.
		if (PRI_UsaCashBack.equals("SIM")) {
			lbVlCreditos.setVisibility(View.VISIBLE);
			edVlCreditos.setVisibility(View.VISIBLE);
			trVlCreditos1.setVisibility(View.VISIBLE);
			trVlCreditos2.setVisibility(View.VISIBLE);
		} else {
			lbVlCreditos.setVisibility(View.GONE);
			edVlCreditos.setVisibility(View.GONE);
			trVlCreditos1.setVisibility(View.GONE);
			trVlCreditos2.setVisibility(View.GONE);
		}

	}

	/**
	 * Gives each of the eight editable fields a focus-loss listener and a text watcher, and both
	 * call Totais once PRI_Abertura is false. Totais never writes to these eight fields, so the
	 * recalculation cannot retrigger itself.
	 */
	public void CarregaMetodos() {

		edVlDinheiro.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View arg0, boolean hasFocus) {
				// Runs the recalculation again when the user leaves the field, in addition to the
				// per-keystroke run below. The condition uses the non-short-circuit &, so both
				// operands are evaluated.
				if (hasFocus == false & PRI_Abertura == false) {
					Totais();
				}
			}

		});
		edVlDinheiro.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			// Fires on every keystroke, so Totais works on partial input. For example, "12,"
			// becomes "12." and parses as 12. An emptied field makes Totais return early because
			// of its length check.
			public void afterTextChanged(Editable s) {
				if (PRI_Abertura == false) {
					Totais();
				}
			}
		});

		edVlCheque.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus == false & PRI_Abertura == false) {
					Totais();
				}
			}

		});
		edVlCheque.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				if (PRI_Abertura == false) {
					Totais();
				}
			}
		});

		edVlCartao.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus == false & PRI_Abertura == false) {
					Totais();
				}
			}

		});
		edVlCartao.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				if (PRI_Abertura == false) {
					Totais();
				}
			}
		});

		edVlBoleto.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus == false & PRI_Abertura == false) {
					Totais();
				}
			}

		});
		edVlBoleto.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				if (PRI_Abertura == false) {
					Totais();
				}
			}
		});

		edVlDeposito.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus == false & PRI_Abertura == false) {
					Totais();
				}
			}

		});
		edVlDeposito.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				if (PRI_Abertura == false) {
					Totais();
				}
			}
		});

		edPerComissao.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus == false & PRI_Abertura == false) {
					Totais();
				}
			}

		});
		edPerComissao.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				if (PRI_Abertura == false) {
					Totais();
				}
			}
		});

		edVlPercSC.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus == false & PRI_Abertura == false) {
					Totais();
				}
			}

		});
		edVlPercSC.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				if (PRI_Abertura == false) {
					Totais();
				}
			}
		});

		edVlPercCF.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus == false & PRI_Abertura == false) {
					Totais();
				}
			}

		});
		edVlPercCF.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				if (PRI_Abertura == false) {
					Totais();
				}
			}
		});

		// A plain click opens DespesasActivity with request code 1. When it returns,
		// onActivityResult reruns Totais, which requeries DESPESAS and rewrites this field.
		edVlDespesa.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent Tela = new Intent(getBaseContext(),
						DespesasActivity.class);
				startActivityForResult(Tela, 1);
			}

		});

		// A touch on the field's right-hand drawable opens the same screen. Returning true
		// consumes the touch event.
		edVlDespesa
				.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(
						edVlDespesa) {
					public boolean onDrawableClick() {

						Intent Tela = new Intent(getBaseContext(),
								DespesasActivity.class);
						startActivityForResult(Tela, 1);
						return true;
					}
				});
	}

	/**
	 * Closes the screen without saving; anything typed since the last Gravar is lost.
	 */
	public void Sair_Click(View v) {
		finish();
	}

	/**
	 * Saves first so the ACERTOS row matches the screen before a print type is chosen. Unlike
	 * Gravar_Click, it neither checks the status nor calls ZeraVazios, and the activity stays open
	 * afterwards.
	 */
	public void Imprimir_Click(View v) {
		Gravar();
		this.Opcoes();
	}

	/**
	 * Shows a two-button dialog. Each button writes the same group of flags to
	 * ParametrosSingleton, differing only in tipo and extra, and then starts PrinterActivity.
	 */
	public void Opcoes() {

		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE: {
					// An empty second vendor, "0", or the same id as PRI_Vendedor prints type
					// "Acerto" with extra false. Any other second vendor prints "AcertoInd" with
					// extra true.
					if (PRI_Vendedor2.equals("") || PRI_Vendedor2.equals("0")) {
						mParametros.setMyResumo(false);
						mParametros.setMyPrintDadosPessoais(false);
						mParametros.setMyPrintCompleto(false);
						mParametros.setMyTipo("Acerto");
						mParametros.setMyExtra(false);
						mParametros.setMyAgrupado(false);
						mParametros.setMyPedido("");
						Intent Tela = new Intent(getBaseContext(),
								PrinterActivity.class);
						startActivity(Tela);
					} else {
						if (PRI_Vendedor2.equals(PRI_Vendedor)) {
							mParametros.setMyResumo(false);
							mParametros.setMyPrintDadosPessoais(false);
							mParametros.setMyPrintCompleto(false);
							mParametros.setMyTipo("Acerto");
							mParametros.setMyExtra(false);
							mParametros.setMyAgrupado(false);
							mParametros.setMyPedido("");
							Intent Tela = new Intent(getBaseContext(),
									PrinterActivity.class);
							startActivity(Tela);
						} else {
							mParametros.setMyResumo(false);
							mParametros.setMyPrintDadosPessoais(false);
							mParametros.setMyPrintCompleto(false);
							mParametros.setMyTipo("AcertoInd");
							mParametros.setMyExtra(true);
							mParametros.setMyAgrupado(false);
							mParametros.setMyPedido("");
							Intent Tela = new Intent(getBaseContext(),
									PrinterActivity.class);
							startActivity(Tela);
						}
					}
					break;
				}

				// The "Pepinos Novos" button always prints type "Pepino" with extra false,
				// whatever the second vendor is.
				case DialogInterface.BUTTON_NEGATIVE: {
					mParametros.setMyResumo(false);
					mParametros.setMyPrintDadosPessoais(false);
					mParametros.setMyPrintCompleto(false);
					mParametros.setMyTipo("Pepino");
					mParametros.setMyExtra(false);
					mParametros.setMyAgrupado(false);
					mParametros.setMyPedido("");
					Intent Tela = new Intent(getBaseContext(),
							PrinterActivity.class);
					startActivity(Tela);
				}
					break;

				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Atenção");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage("Selecione o Tipo Impressão!!")
				.setPositiveButton("Acerto", dialogClickListener)
				.setNegativeButton("Pepinos Novos", dialogClickListener).show();

	}

	/**
	 * Restores the vendor's saved ACERTOS figures into the fields, then calls Valores. Valores
	 * replaces most of them with live totals, so what survives from the saved row is mainly the
	 * typed payment amounts and any positive percentages.
	 */
	public void CarregaDados() {

		double PRI_VlVendaDireta = 0;

		// The header fields are built from values copied by getParametros, so they do not depend
		// on a saved row existing.
		edPraca.setText(PRI_Praca + " - " + PRI_DescricaoPraca + " - "
				+ PRI_AnoSemCob);
		edVendedor.setText(PRI_Vendedor + " - " + PRI_NomeVendedor);

		String sql;
		sql = "SELECT _id, ID_PRACA, ID_VENDEDOR, VLTOTALLIQRECEBER, VLFATORVENDA, VLTOTALNOVOSPEPINOS, QTDNOVOSPEPINOS, PERCNOVOSPEPINOS, "
				+ "VLRECEBIDO, VLPEPINOSPAGOS, QTDPEPINOSPAGOS, VLVENDADIRETA, VLGERAL, VLDINHEIRO, VLCHEQUE, VLCARTAO, VLBOLETO, VLDEPOSITO, VLTOTAL, PERCOMISSAO, "
				+ "VLCOMISSAO, VLCOMISVEND, VLLIQUIDO, VLGARANTIA, VLCREDITO, VLCHEQUESFUNDO, VLDESPESA, VLENTREGAR, VLFALTASOBRA, PERSEMCOMISSAO, PERCOMISSAOFIXA, "
                + "QTDPEDIDOSREAIS, RECEBIMENTOSEMD, RECEBIMENTOCFIXA "
				+ "FROM ACERTOS WHERE ID_VENDEDOR = '" + PRI_Vendedor + "' ";

		// When the cursor is null or empty, the loop is skipped and every field keeps the
		// formatted zero set in Componentes.
		Cursor res = helper.rawQuery(sql, null);

		if ((res != null) && (res.moveToFirst())) {
			// Each row overwrites the same fields. If the vendor had more than one ACERTOS row,
			// the last row returned is what is shown.
			do {

				PRI_VlVendaDireta = res.getDouble(res
						.getColumnIndex("VLVENDADIRETA"));
				edVlVendaDireta.setText(Funcoes
						.FormataDoubleSemCifrao(PRI_VlVendaDireta));

				double f = res.getDouble(res.getColumnIndex("VLGERAL"));
				edVlGeral.setText(Funcoes.FormataDoubleSemCifrao(f));

				f = res.getDouble(res.getColumnIndex("VLTOTALLIQRECEBER"));
				// The displayed text joins the amount and the sale factor, for example
				// "5.000,00-FT.VENDA: 75,00%". That is why the raw value is also kept in
				// PRI_VlTotalLiqReceber.
				String total = Funcoes.FormataDoubleSemCifrao(f) + "-FT.VENDA: "
						+ Funcoes.FormataDoubleSemCifrao(res
								.getDouble(res.getColumnIndex("VLFATORVENDA")))
						+ "%";
				edVlTotalLiqReceber.setText(total);
				PRI_VlTotalLiqReceber = res.getDouble(res
						.getColumnIndex("VLTOTALLIQRECEBER"));

				f = res.getDouble(res.getColumnIndex("VLTOTALNOVOSPEPINOS"));
				edVlTotalNovosPepinos.setText(Funcoes
						.FormataDoubleSemCifrao(f));

                f = res.getDouble(res.getColumnIndex("QTDPEDIDOSREAIS"));
                edQtdPedidosReais.setText(Funcoes
                        .FormataDoubleSemCifrao(f));
				
				f = res.getDouble(res.getColumnIndex("QTDNOVOSPEPINOS"));
				// Quantities go through FormataNumero rather than FormataDoubleSemCifrao, and
				// Gravar later saves this text as it stands.
				edQtdTotalNovosPepinos.setText(Funcoes
						.FormataNumero(f));

				f = res.getDouble(res.getColumnIndex("PERCNOVOSPEPINOS"));
				edPercNovosPepinos.setText(Funcoes.FormataDoubleSemCifrao(f));

				f = res.getDouble(res.getColumnIndex("VLRECEBIDO"));
				edVlRecebido.setText(Funcoes.FormataDoubleSemCifrao(f));

				f = res.getDouble(res.getColumnIndex("VLPEPINOSPAGOS"));
				edVlPepinosPagos.setText(Funcoes.FormataDoubleSemCifrao(f));

				f = res.getDouble(res.getColumnIndex("QTDPEPINOSPAGOS"));
				edQtdPepinosPagos.setText(Funcoes.FormataNumero(f));

				f = res.getDouble(res.getColumnIndex("PERCOMISSAO"));
				edPerComissao.setText(Funcoes.FormataDoubleSemCifrao(f));

				f = res.getDouble(res.getColumnIndex("VLCOMISSAO"));
				edVlComissao.setText(Funcoes.FormataDoubleSemCifrao(f));

				f = res.getDouble(res.getColumnIndex("VLCOMISVEND"));
				// The carteira percentage is shown in parentheses ahead of the amount, for example
				// "(3.0%) 150,00". String.valueOf on the double gives the "3.0" form.
				edComisVendedor.setText("("
						+ String.valueOf(mParametros.getMyComissaoNaCarteira())
						+ "%) " + Funcoes.FormataDoubleSemCifrao(f));
				PRI_ComisVendedor = res.getDouble(res
						.getColumnIndex("VLCOMISVEND"));

				f = res.getDouble(res.getColumnIndex("PERSEMCOMISSAO"));
				edVlPercSC.setText(Funcoes.FormataDoubleSemCifrao(f));

				f = res.getDouble(res.getColumnIndex("PERCOMISSAOFIXA"));
				edVlPercCF.setText(Funcoes.FormataDoubleSemCifrao(f));
				
				// The total discount is not stored in ACERTOS. It starts at zero here and is
				// rebuilt by Valores and then by Totais.
				f = 0;
				edVlDescTotal.setText(Funcoes.FormataDoubleSemCifrao(f));

                f = res.getDouble(res.getColumnIndex("RECEBIMENTOSEMD"));
                edVlRecCFixa.setText(Funcoes.FormataDoubleSemCifrao(f));

                f = res.getDouble(res.getColumnIndex("RECEBIMENTOCFIXA"));
                edVlRecSemD.setText(Funcoes.FormataDoubleSemCifrao(f));

                f = res.getDouble(res.getColumnIndex("VLLIQUIDO"));
				edVlLiquido.setText(Funcoes.FormataDoubleSemCifrao(f));

				f = res.getDouble(res.getColumnIndex("VLGARANTIA"));
				edVlGarantia.setText(Funcoes.FormataDoubleSemCifrao(f));

				f = res.getDouble(res.getColumnIndex("VLCREDITO"));
				edVlCreditos.setText(Funcoes.FormataDoubleSemCifrao(f));

				f = res.getDouble(res.getColumnIndex("VLCHEQUESFUNDO"));
				edVlChequeSFundo.setText(Funcoes.FormataDoubleSemCifrao(f));

				f = res.getDouble(res.getColumnIndex("VLDESPESA"));
				edVlDespesa.setText(Funcoes.FormataDoubleSemCifrao(f));

				f = res.getDouble(res.getColumnIndex("VLENTREGAR"));
				edVlEntregar.setText(Funcoes.FormataDoubleSemCifrao(f));

				f = res.getDouble(res.getColumnIndex("VLDINHEIRO"));
				edVlDinheiro.setText(Funcoes.FormataDoubleSemCifrao(f));

				f = res.getDouble(res.getColumnIndex("VLCHEQUE"));
				edVlCheque.setText(Funcoes.FormataDoubleSemCifrao(f));

				f = res.getDouble(res.getColumnIndex("VLCARTAO"));
				edVlCartao.setText(Funcoes.FormataDoubleSemCifrao(f));

				f = res.getDouble(res.getColumnIndex("VLBOLETO"));
				edVlBoleto.setText(Funcoes.FormataDoubleSemCifrao(f));

				f = res.getDouble(res.getColumnIndex("VLDEPOSITO"));
				edVlDeposito.setText(Funcoes.FormataDoubleSemCifrao(f));

				f = res.getDouble(res.getColumnIndex("VLTOTAL"));
				edVlTotal.setText(Funcoes.FormataDoubleSemCifrao(f));

				f = res.getDouble(res.getColumnIndex("VLFALTASOBRA"));
				edVlFaltaSobra.setText(Funcoes.FormataDoubleSemCifrao(f));

			} while (res.moveToNext());
		}
		// Closed after the loop. The fields already hold formatted text, so nothing reads the
		// cursor afterwards.
		res.close();

		// Recomputes the figures from live tables. The percentage fields just restored act as
		// overrides, and the parameter defaults apply only where they are 0 or less.
		Valores();

	}

	/**
	 * Recalculates the derived figures from the screen and from fresh queries. For example: a base
	 * of 1000, pepinos paid of 200 and a percentage of 10 give a commission of 120. SC 5% on 400
	 * adds 20, so the discount is 140. A vlGeral of 2000 leaves 1860 liquid. With cheques 50,
	 * expenses 100, garantias 0 and credits 30, the amount to deliver is 1780. A collected total
	 * of 1800 then shows 20 in edVlFaltaSobra.
	 */
	public void Totais() {
		double vlGeral = 0;
		double vlVendaDireta = 0;
		double vlVenPedComComissao = 0, vlVenPedSemComissao = 0, vlVenPedLiqComissaoFixa = 0, vlGarantia = 0, vlCheques = 0, vlCreditos = 0, vlDespesa = 0, vlValor = 0, vlEntregar = 0, vlLiquido = 0;
		double vlDinheiro = 0, vlCheque = 0, vlCartao = 0, vlBoleto = 0, vlDeposito = 0, vlTotal = 0;
		double perComissao, percSC, vlDescSC, percCF, vlDescCF, vlDescTotal;
		double vlPepinosPagos = 0;

		// Amounts are shown in pt-BR format, "1.234,56". Dots are removed as thousands separators
		// and the comma becomes the decimal point before parsing. A field holding text that is not
		// in that format (empty, or typed with a dot as the decimal mark) makes parseDouble throw
		// or read the value wrongly; an emptied field waits for Gravar_Click.
		if (edVlDinheiro.length() == 0 || edVlCheque.length() == 0 || edVlCartao.length() == 0 || edVlBoleto.length() == 0 || edVlDeposito.length() == 0
				|| edPerComissao.length() == 0 || edVlPercSC.length() == 0 || edVlPercCF.length() == 0)
			return;
		// Venda direta and geral are read back from the text that Valores wrote. Only venda direta
		// is needed, and only for the visibility decision at the end.
		vlVendaDireta = Double.parseDouble(edVlVendaDireta.getText().toString().replace(".", "").replace(",", "."));
		vlGeral = Double.parseDouble(edVlGeral.getText().toString().replace(".", "").replace(",", "."));
		// Three bases are queried on every run. The commission percentage applies to the first, SC
		// to the second and CF to the third. The last two are also shown in edVlRecSemD and
		// edVlRecCFixa.
		vlVenPedComComissao = TotalVlVenPedComComissao();
		vlVenPedSemComissao = TotalVlVenPedSemComissao();
		vlVenPedLiqComissaoFixa = TotalVlVenPedLiqComissaoFixa();
		vlPepinosPagos = PepinosPagos();
		vlGarantia = TotaisGarantias();
		vlCreditos = TotaisCreditos();
		vlDespesa = TotaisDespesas();
		// Refreshing the expense field here is how a return from DespesasActivity shows the new
		// DESPESAS total.
		edVlDespesa.setText(Funcoes.FormataDoubleSemCifrao(vlDespesa));
		// The returned-cheque value is read from the screen, where Valores put the TotalChqRec
		// result, rather than queried again.
		vlCheques = Double.parseDouble(edVlChequeSFundo.getText().toString().replace(".", "").replace(",", "."));
		vlDinheiro = Double.parseDouble(edVlDinheiro.getText().toString().replace(".", "").replace(",", "."));
		vlCheque = Double.parseDouble(edVlCheque.getText().toString().replace(".", "").replace(",", "."));
		vlCartao = Double.parseDouble(edVlCartao.getText().toString().replace(".", "").replace(",", "."));
		vlBoleto = Double.parseDouble(edVlBoleto.getText().toString().replace(".", "").replace(",", "."));
		vlDeposito = Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", "."));
		perComissao = Double.parseDouble(edPerComissao.getText().toString().replace(".", "").replace(",", "."));
		percSC = Double.parseDouble(edVlPercSC.getText().toString().replace(".", "").replace(",", "."));
		percCF = Double.parseDouble(edVlPercCF.getText().toString().replace(".", "").replace(",", "."));

		// Collected total is the sum of the five typed payment amounts, for example
		// 1000+500+300+0+0=1800.
		vlTotal = vlDinheiro + vlCheque + vlCartao + vlBoleto + vlDeposito;

		// Pepinos paid are added to the base before the percentage is applied. For example,
		// (1000+200)*10/100 gives 120.
		PRI_vlcomissao = (vlVenPedComComissao + vlPepinosPagos) * perComissao / 100;
		vlDescSC = 0;
		vlDescCF = 0;
		// A percentage of 0 or less leaves the matching discount at 0, so only positive SC and CF
		// percentages take effect.
		if (percSC > 0) {
			vlDescSC = percSC * vlVenPedSemComissao / 100;
		}
		if (percCF > 0) {
			vlDescCF = percCF * vlVenPedLiqComissaoFixa / 100;
		}
		// Each part goes through Funcoes.arredonda before the parts are added, so vlDescTotal is
		// built from the same adjusted values that are displayed.
		PRI_vlcomissao = Funcoes.arredonda(PRI_vlcomissao, 2, 0);
		vlDescSC = Funcoes.arredonda(vlDescSC, 2, 0);
		vlDescCF = Funcoes.arredonda(vlDescCF, 2, 0);
		// The total discount includes the commission as well as the SC and CF amounts, for example
		// 120+20+0=140.
		vlDescTotal = PRI_vlcomissao + vlDescSC + vlDescCF;

		edVlDescSC.setText(Funcoes.FormataDoubleSemCifrao(vlDescSC));
		edVlDescCF.setText(Funcoes.FormataDoubleSemCifrao(vlDescCF));
		edVlDescTotal.setText(Funcoes.FormataDoubleSemCifrao(vlDescTotal));
        edVlRecSemD.setText(Funcoes.FormataDoubleSemCifrao(vlVenPedSemComissao));
        edVlRecCFixa.setText(Funcoes.FormataDoubleSemCifrao(vlVenPedLiqComissaoFixa));

		// For example, a vlGeral of 2000 minus a vlDescTotal of 140 gives a liquid value of 1860.
		vlLiquido = vlGeral - vlDescTotal;
		
		Log.d("vlgeral", String.valueOf(vlGeral));
		Log.d("vldescGeral", String.valueOf(vlDescTotal));
		Log.d("vlliquido", String.valueOf(vlLiquido));

		edVlTotal.setText(Funcoes.FormataDoubleSemCifrao(vlTotal));

		// With a carteira commission, the commission is split 38/62. For example, 120 becomes
		// 45,60 in edVlComissao and 74,40 in edDespesaViagem, while PRI_vlcomissao keeps the full
		// 120 for Gravar.
		if (mParametros.getMyComissaoNaCarteira() > 0) {
			edVlComissao.setText(Funcoes
					.FormataDoubleSemCifrao(PRI_vlcomissao * 38 / 100));
			edDespesaViagem.setText(Funcoes
					.FormataDoubleSemCifrao(PRI_vlcomissao * 62 / 100));
		} else {
			edVlComissao.setText(Funcoes
					.FormataDoubleSemCifrao(PRI_vlcomissao));
		}

		edVlLiquido.setText(Funcoes.FormataDoubleSemCifrao(vlLiquido));

		edVlGarantia.setText(Funcoes.FormataDoubleSemCifrao(vlGarantia));

		edVlCreditos.setText(Funcoes.FormataDoubleSemCifrao(vlCreditos));

		// Returned cheques and garantias raise the amount to deliver, while expenses and credits
		// lower it. For example, 1860+50-100+0-30 gives 1780.
		vlEntregar = vlLiquido + vlCheques - vlDespesa + vlGarantia
				- vlCreditos;

		edVlEntregar.setText(Funcoes.FormataDoubleSemCifrao(vlEntregar));
		Log.d("vlliquido", String.valueOf(vlLiquido));
		Log.d("vlchequesfundo", String.valueOf(vlCheques));
		Log.d("vldespesas", String.valueOf(vlDespesa));
		Log.d("vlgarantia", String.valueOf(vlGarantia));
		Log.d("vlcredito", String.valueOf(vlCreditos));

		// A positive result means more was collected than is to be delivered, and a negative
		// result means less. For example, 1800-1780 gives 20.
		vlValor = vlTotal - vlEntregar;

		edVlFaltaSobra.setText(Funcoes.FormataDoubleSemCifrao(vlValor));

		// Row visibility is decided only on the opening run. Later edits that make an SC or CF
		// discount positive or zero do not show or hide those rows.
		if (PRI_Abertura) {
			if (vlVendaDireta > 0) {
				lbVlVendaDireta.setVisibility(View.VISIBLE);
				edVlVendaDireta.setVisibility(View.VISIBLE);
				trVlVendaDireta1.setVisibility(View.VISIBLE);
				trVlVendaDireta2.setVisibility(View.VISIBLE);
			} else {
				lbVlVendaDireta.setVisibility(View.GONE);
				edVlVendaDireta.setVisibility(View.GONE);
				trVlVendaDireta1.setVisibility(View.GONE);
				trVlVendaDireta2.setVisibility(View.GONE);
			}
			if (vlDescSC > 0) {
				lbVlPercSC.setVisibility(View.VISIBLE);
				edVlPercSC.setVisibility(View.VISIBLE);
				trVlPercSC1.setVisibility(View.VISIBLE);
				trVlPercSC2.setVisibility(View.VISIBLE);
				lbVlDescSC.setVisibility(View.VISIBLE);
				edVlDescSC.setVisibility(View.VISIBLE);
                trVlDescSC1.setVisibility(View.VISIBLE);
                trVlDescSC2.setVisibility(View.VISIBLE);
				lbVlRecSemD.setVisibility(View.VISIBLE);
				edVlRecSemD.setVisibility(View.VISIBLE);
				trVlRecSemD1.setVisibility(View.VISIBLE);
				trVlRecSemD2.setVisibility(View.VISIBLE);
			} else {
				lbVlPercSC.setVisibility(View.GONE);
				edVlPercSC.setVisibility(View.GONE);
				trVlPercSC1.setVisibility(View.GONE);
				trVlPercSC2.setVisibility(View.GONE);
				lbVlDescSC.setVisibility(View.GONE);
				edVlDescSC.setVisibility(View.GONE);
                trVlDescSC1.setVisibility(View.GONE);
                trVlDescSC2.setVisibility(View.GONE);
                lbVlRecSemD.setVisibility(View.GONE);
                edVlRecSemD.setVisibility(View.GONE);
                trVlRecSemD1.setVisibility(View.GONE);
                trVlRecSemD2.setVisibility(View.GONE);
			}
			if (vlDescCF > 0) {
				lbVlPercCF.setVisibility(View.VISIBLE);
				edVlPercCF.setVisibility(View.VISIBLE);
				trVlPercCF1.setVisibility(View.VISIBLE);
				trVlPercCF2.setVisibility(View.VISIBLE);
				lbVlDescCF.setVisibility(View.VISIBLE);
				edVlDescCF.setVisibility(View.VISIBLE);
                trVlDescCF1.setVisibility(View.VISIBLE);
                trVlDescCF2.setVisibility(View.VISIBLE);
				lbVlRecCFixa.setVisibility(View.VISIBLE);
				edVlRecCFixa.setVisibility(View.VISIBLE);
				trVlRecCFixa1.setVisibility(View.VISIBLE);
				trVlRecCFixa2.setVisibility(View.VISIBLE);
			} else {
				lbVlPercCF.setVisibility(View.GONE);
				edVlPercCF.setVisibility(View.GONE);
				trVlPercCF1.setVisibility(View.GONE);
				trVlPercCF2.setVisibility(View.GONE);
				lbVlDescCF.setVisibility(View.GONE);
				edVlDescCF.setVisibility(View.GONE);
                trVlDescCF1.setVisibility(View.GONE);
                trVlDescCF2.setVisibility(View.GONE);
				lbVlRecCFixa.setVisibility(View.GONE);
				edVlRecCFixa.setVisibility(View.GONE);
				trVlRecCFixa1.setVisibility(View.GONE);
				trVlRecCFixa2.setVisibility(View.GONE);
			}
			// The total-discount row depends only on SC plus CF, so a commission on its own does
			// not show it.
			if (vlDescSC + vlDescCF > 0) {
				lbVlDescTotal.setVisibility(View.VISIBLE);
				edVlDescTotal.setVisibility(View.VISIBLE);
				trVlDescTotal1.setVisibility(View.VISIBLE);
				trVlDescTotal2.setVisibility(View.VISIBLE);
			} else {
				lbVlDescTotal.setVisibility(View.GONE);
				edVlDescTotal.setVisibility(View.GONE);
				trVlDescTotal1.setVisibility(View.GONE);
				trVlDescTotal2.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Copies the singleton values once. Changes made to the singleton while this screen is open
	 * are not seen here.
	 */
	public void getParametros() {

		PRI_Praca = mParametros.getMyPraca();
		PRI_DescricaoPraca = mParametros.getMyNomePraca();
		PRI_AnoSemCob = mParametros.getMyAnoSemCob();
		PRI_Vendedor = mParametros.getMyVendedor();
		PRI_NomeVendedor = mParametros.getMyNomeVendedor();
		PRI_Vendedor2 = mParametros.getMyVendedor2();
		PRI_ComisVend = mParametros.getMyComisVend();
		PRI_PerVendedorComisArtSemComissao = mParametros.getMyPerVendedorComisArtSemComissao();
		PRI_PerVendedorComisArtComissaoFixa = mParametros.getMyPerVendedorComisArtComissaoFixa();
		PRI_VlMetaCliente = mParametros.getMyVlMetaCliente();
		PRI_ExibirFinanceiro = mParametros.getMyExibirFinanceiro();
		PRI_QtdMinimoFechamentos = mParametros.getMyQtdMinimoFechamentos();
		PRI_UtilizaGarantias = mParametros.getMyUtilizaGarantias();
		PRI_UsaCashBack = mParametros.getMyUsaCashBack();
	}

	/**
	 * Looks the name up in sqlite_master. The result is true when a row with a non-empty name
	 * comes back, and false when no row matches.
	 */
	public boolean TabelaExiste(String tabela) {

		boolean boRetorno = false;
		String sql = null;

		sql = "SELECT name FROM sqlite_master WHERE type='table' AND name='"
				+ tabela + "' ";

		Cursor cursor = helper.rawQuery(sql, null);

		if ((cursor != null) && (cursor.moveToFirst())) {
			do {
				String str_retorno = cursor.getString(cursor
						.getColumnIndex("name"));

				if (str_retorno.equals("")) {
					boRetorno = false;
				} else {
					boRetorno = true;
				}

			} while (cursor.moveToNext());
		}

		cursor.close();

		return boRetorno;
	}

	/**
	 * Shows a single OK button with no listener, so the dialog only informs and then closes.
	 */
	public void MsgAlerta(String titulo, String mensagem) {

		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		alerta.setTitle(titulo);
		alerta.setMessage(mensagem);
		alerta.setIcon(android.R.drawable.ic_dialog_alert);
		alerta.setNeutralButton("OK", null);
		alerta.show();

	}

	/**
	 * Refuses to save for a "FECHADO" or empty status, the same statuses that disable the fields.
	 * Otherwise it saves and closes.
	 */
	public void Gravar_Click(View v) {
		
		if (mParametros.getMyStatus().equals("FECHADO") || mParametros.getMyStatus().equals("")) {
			MsgAlerta("Atenção", "Praça não Liberada!");
		} else {
			// Zeros any emptied editable field first, so the parse calls in Gravar have text to
			// read. Totais returns early while any of these fields is empty.
			Funcoes.ZeraVazios(edVlDinheiro, edVlCheque, edVlCartao, edVlBoleto, edVlDeposito, edPerComissao, edVlPercSC, edVlPercCF);
			this.Gravar();
			finish();
		}
	}

	/**
	 * Replaces the vendor's ACERTOS row with what is on screen. Most amounts are parsed back from
	 * the fields, while the commission, carteira commission, sale factor and liquid total come
	 * from the PRI_ fields set by Totais and Valores.
	 */
	public void Gravar() {
		double vlVendaDireta = 0, vlGeral = 0, vlTotalLiqReceber = 0, vlTotalNovosPepinos = 0, percNovosPepinos = 0, vlRecebido = 0, vlPepinosPagos = 0, vlDinheiro = 0,
				vlCheque = 0, vlCartao = 0, vlBoleto = 0, vlDeposito = 0, vlTotal = 0, perComissao = 0, vlLiquido = 0, vlGarantia = 0, vlCreditos = 0, vlChequesFundo = 0;
		double vlDespesa = 0, vlEntregar = 0, vlFaltaSobra = 0;
		double percSC = 0, percCF = 0, recSemD = 0, recCFixa = 0;
		String qtdNovosPepinos, qtdPepinosPagos, qtdPedidosReais;

		// Deletes before inserting, which keeps a single row per vendor. If the insert then fails,
		// the vendor is left with no saved row.
		ExcluirAcerto();

		ContentValues values = new ContentValues();
		values.put("ID_PRACA", PRI_Praca);
		values.put("ID_VENDEDOR", PRI_Vendedor);
		values.put("ID_VENDEDOR2", PRI_Vendedor2);

		// Each amount is parsed by removing dots and turning the comma into a point, so "1.234,56"
		// becomes 1234.56.
		vlVendaDireta = Double.parseDouble(edVlVendaDireta.getText().toString()
				.replace(".", "").replace(",", "."));
		vlGeral = Double.parseDouble(edVlGeral.getText().toString()
				.replace(".", "").replace(",", "."));
		vlTotalLiqReceber = PRI_VlTotalLiqReceber;
		vlTotalNovosPepinos = Double.parseDouble(edVlTotalNovosPepinos
				.getText().toString().replace(".", "").replace(",", "."));
		// Quantities are stored exactly as the text FormataNumero produced, not as parsed numbers.
		qtdNovosPepinos = edQtdTotalNovosPepinos.getText().toString();
		percNovosPepinos = Double.parseDouble(edPercNovosPepinos.getText()
				.toString().replace(".", "").replace(",", "."));
		vlRecebido = Double.parseDouble(edVlRecebido.getText().toString()
				.replace(".", "").replace(",", "."));
		vlPepinosPagos = Double.parseDouble(edVlPepinosPagos.getText()
				.toString().replace(".", "").replace(",", "."));
		qtdPepinosPagos = edQtdPepinosPagos.getText().toString();
		qtdPedidosReais = edQtdPedidosReais.getText().toString();
		
		vlDinheiro = Double.parseDouble(edVlDinheiro.getText().toString()
				.replace(".", "").replace(",", "."));
		vlCheque = Double.parseDouble(edVlCheque.getText().toString()
				.replace(".", "").replace(",", "."));
		vlCartao = Double.parseDouble(edVlCartao.getText().toString()
				.replace(".", "").replace(",", "."));
		vlBoleto = Double.parseDouble(edVlBoleto.getText().toString()
				.replace(".", "").replace(",", "."));
		vlDeposito = Double.parseDouble(edVlDeposito.getText().toString()
				.replace(".", "").replace(",", "."));
		vlTotal = Double.parseDouble(edVlTotal.getText().toString()
				.replace(".", "").replace(",", "."));
		perComissao = Double.parseDouble(edPerComissao.getText().toString()
				.replace(".", "").replace(",", "."));
		vlLiquido = Double.parseDouble(edVlLiquido.getText().toString()
				.replace(".", "").replace(",", "."));
		vlGarantia = Double.parseDouble(edVlGarantia.getText().toString()
				.replace(".", "").replace(",", "."));
		vlCreditos = Double.parseDouble(edVlCreditos.getText().toString()
				.replace(".", "").replace(",", "."));
		vlChequesFundo = Double.parseDouble(edVlChequeSFundo.getText()
				.toString().replace(".", "").replace(",", "."));
		vlDespesa = Double.parseDouble(edVlDespesa.getText().toString()
				.replace(".", "").replace(",", "."));
		vlEntregar = Double.parseDouble(edVlEntregar.getText().toString()
				.replace(".", "").replace(",", "."));
		vlFaltaSobra = Double.parseDouble(edVlFaltaSobra.getText().toString()
				.replace(".", "").replace(",", "."));

		percSC = Double.parseDouble(edVlPercSC.getText().toString()
				.replace(".", "").replace(",", "."));
		percCF = Double.parseDouble(edVlPercCF.getText().toString()
				.replace(".", "").replace(",", "."));
        recSemD = Double.parseDouble(edVlRecSemD.getText().toString()
                .replace(".", "").replace(",", "."));
        recCFixa = Double.parseDouble(edVlRecCFixa.getText().toString()
                .replace(".", "").replace(",", "."));

		// Doubles are put as String.valueOf text, so the stored form uses a point as the decimal
		// mark, for example "1234.56".
		values.put("VLTOTALLIQRECEBER", String.valueOf(vlTotalLiqReceber));
		values.put("VLFATORVENDA", String.valueOf(PRI_FatorVenda));
		values.put("VLTOTALNOVOSPEPINOS", String.valueOf(vlTotalNovosPepinos));
		values.put("QTDNOVOSPEPINOS", qtdNovosPepinos);
		values.put("PERCNOVOSPEPINOS", String.valueOf(percNovosPepinos));
		values.put("VLRECEBIDO", String.valueOf(vlRecebido));
		values.put("VLPEPINOSPAGOS", String.valueOf(vlPepinosPagos));
		values.put("QTDPEPINOSPAGOS", qtdPepinosPagos);
        values.put("QTDPEDIDOSREAIS", qtdPedidosReais);
		values.put("VLVENDADIRETA", String.valueOf(vlVendaDireta));
		values.put("VLGERAL", String.valueOf(vlGeral));
		values.put("VLDINHEIRO", String.valueOf(vlDinheiro));
		values.put("VLCHEQUE", String.valueOf(vlCheque));
		values.put("VLCARTAO", String.valueOf(vlCartao));
		values.put("VLBOLETO", String.valueOf(vlBoleto));
		values.put("VLDEPOSITO", String.valueOf(vlDeposito));
		values.put("VLTOTAL", String.valueOf(vlTotal));
		values.put("PERCOMISSAO", String.valueOf(perComissao));
		// The commission saved is the full PRI_vlcomissao, not the 38% share that may be displayed
		// under a carteira commission.
		values.put("VLCOMISSAO", String.valueOf(PRI_vlcomissao));
		values.put("VLCOMISVEND", String.valueOf(PRI_ComisVendedor));
		values.put("VLLIQUIDO", String.valueOf(vlLiquido));
		values.put("VLCREDITO", String.valueOf(vlCreditos));
		values.put("VLGARANTIA", String.valueOf(vlGarantia));
		values.put("VLCHEQUESFUNDO", String.valueOf(vlChequesFundo));
		values.put("VLDESPESA", String.valueOf(vlDespesa));
		values.put("VLENTREGAR", String.valueOf(vlEntregar));
		values.put("VLFALTASOBRA", String.valueOf(vlFaltaSobra));
		values.put("PERSEMCOMISSAO", String.valueOf(percSC));
		values.put("PERCOMISSAOFIXA", String.valueOf(percCF));
		values.put("RECEBIMENTOSEMD", String.valueOf(recSemD));
		values.put("RECEBIMENTOCFIXA", String.valueOf(recCFixa));
		// Date and time of the save come from Funcoes at the moment of the insert.
		values.put("DATA", Funcoes.DataAtual());
		values.put("HORA", Funcoes.HoraAtual());

		long id = helper.insert("ACERTOS", "_id", values);
		
		// An id of 0 or less is treated as a failed insert and is reported with a beep and a
		// toast. The screen still closes when the save came from Gravar_Click.
		if (id <= 0) {
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(), "Não foi possível Incluir o Acerto!", 2, 3);
		}
	}

	private void ExcluirAcerto() {

		// Guarded by the table check so the delete is not run against a missing table. The vendor
		// id is concatenated without quotes.
		if (TabelaExiste("ACERTOS")) {
			helper.execSQL("DELETE FROM ACERTOS WHERE ID_VENDEDOR = "
					+ PRI_Vendedor);
		}

	}

	/**
	 * Fills the computed fields from live queries. It also puts default percentages into any
	 * percentage field holding 0 or less, and computes the carteira commission. It runs once, at
	 * the end of CarregaDados, while PRI_Abertura is true.
	 */
	public void Valores() {

		double PRI_VlVendaDireta = 0, PRI_VlTotalLiqReceber = 0, PRI_VlTotalNovosPepinos = 0, PRI_PerNovosPepinos = 0, PRI_VlPepinosPagos = 0, PRI_VlChqRec = 0;
		double vlGarantia = 0, vlCreditos = 0, vlDespesas = 0;
		double perComissao = 0, vlRecebidoCalc = 0, vlGeral = 0;
		int PRI_QtdPedidosReais = 0, PRI_QtdPepinosPagos = 0, PRI_QtdTotalNovosPedidos = 0, PRI_QtdTotalNovosPepinos = 0;
		double percSC = 0, percCF = 0, vlDescSC, vlDescCF, vlDescTotal;
		double vlVenPedSemComissao = 0, vlVenPedLiqComissaoFixa = 0;

		// Some totals are run only for their side effects or are not used further. TotalLiqReceber
		// also writes PRI_VlTotalLiqReceber as it returns.
		PRI_VlVendaDireta = TotalVendaDireta();
		TotalGeral();
		PRI_VlTotalLiqReceber = TotalLiqReceber();	
		TotalVlVenPedComComissao();
        vlVenPedSemComissao = TotalVlVenPedSemComissao();
        vlVenPedLiqComissaoFixa = TotalVlVenPedLiqComissaoFixa();
		vlGarantia = TotaisGarantias();
		vlCreditos = TotaisCreditos();
		vlDespesas = TotaisDespesas();

		// TotalFatorVenda writes PRI_FatorVenda itself; the assignment stores the same rounded
		// value again.
		PRI_FatorVenda = TotalFatorVenda();
		PRI_VlTotalNovosPepinos = TotalNovosPepinos();
		PRI_QtdTotalNovosPepinos = TotalQtdNovosPepinos();

		// Liquid received minus new pepinos, for example 5000-800 gives 4200.
		vlRecebidoCalc = PRI_VlTotalLiqReceber - PRI_VlTotalNovosPepinos;

		PRI_VlPepinosPagos = PepinosPagos();
		PRI_QtdPepinosPagos = QtdPepinosPagos();
		PRI_QtdTotalNovosPedidos = TotalQtdNovosPedidos();
		PRI_QtdPedidosReais = TotalQtdNovosPedidosSacoleiras();
		PRI_VlChqRec = TotalChqRec();
		// Reads the percentage restored by CarregaDados, so a saved positive value takes
		// precedence over PRI_ComisVend.
		perComissao = Double.parseDouble(edPerComissao.getText().toString()
				.replace(".", "").replace(",", "."));

		edVlTotalLiqReceber.setText(Funcoes
				.FormataDoubleSemCifrao(PRI_VlTotalLiqReceber)
				+ "-FT.VENDA: "
				+ Funcoes.FormataDoubleSemCifrao(PRI_FatorVenda) + "%");
		edVlTotalNovosPepinos.setText(Funcoes
				.FormataDoubleSemCifrao(PRI_VlTotalNovosPepinos));
		edQtdTotalNovosPepinos.setText(Funcoes.FormataNumero(PRI_QtdTotalNovosPepinos));
		edQtdPedidosReais.setText(Funcoes.FormataNumero(PRI_QtdPedidosReais));

		edVlRecebido.setText(Funcoes.FormataDoubleSemCifrao(vlRecebidoCalc));
		edVlPepinosPagos.setText(Funcoes
				.FormataDoubleSemCifrao(PRI_VlPepinosPagos));
		edQtdPepinosPagos.setText(Funcoes.FormataNumero(PRI_QtdPepinosPagos));
		edVlGarantia.setText(Funcoes.FormataDoubleSemCifrao(vlGarantia));
		edVlCreditos.setText(Funcoes.FormataDoubleSemCifrao(vlCreditos));
		edVlDespesa.setText(Funcoes.FormataDoubleSemCifrao(vlDespesas));

		// Geral adds pepinos paid and venda direta to the received value, for example 4200+300+500
		// gives 5000.
		vlGeral = vlRecebidoCalc + PRI_VlPepinosPagos + PRI_VlVendaDireta;
		PRI_PerNovosPepinos = 0;
		// The percentage is computed only when both values are positive, which avoids dividing by
		// zero. For example, 800/5000*100 gives 16.
		if (PRI_VlTotalNovosPepinos > 0 && vlGeral > 0) {
			PRI_PerNovosPepinos = PRI_VlTotalNovosPepinos / vlGeral * 100;
		}

		edPercNovosPepinos.setText(Funcoes
				.FormataDoubleSemCifrao(PRI_PerNovosPepinos));
		edVlVendaDireta.setText(Funcoes
				.FormataDoubleSemCifrao(PRI_VlVendaDireta));
		edVlGeral.setText(Funcoes.FormataDoubleSemCifrao(vlGeral));

		edVlChequeSFundo
				.setText(Funcoes.FormataDoubleSemCifrao(PRI_VlChqRec));
		// The default commission percentage is applied only when the field holds 0 or less.
		if (perComissao <= 0) {
			edPerComissao.setText(Funcoes
					.FormataDoubleSemCifrao(PRI_ComisVend));
		}
		PRI_ComisVendedor = 0;
		// Zero unless a carteira commission is configured. For example, a vlGeral of 5000 at 3%
		// gives 150.
		if (mParametros.getMyComissaoNaCarteira() > 0) {
			PRI_ComisVendedor = vlGeral
					* mParametros.getMyComissaoNaCarteira() / 100;
		}
		edComisVendedor.setText("("
				+ String.valueOf(mParametros.getMyComissaoNaCarteira()) + "%) "
				+ Funcoes.FormataDoubleSemCifrao(PRI_ComisVendedor));

		// The same override rule as the commission percentage: a restored positive SC or CF
		// percentage stays, otherwise the vendor default from the parameters is used.
		percSC = Double.parseDouble(edVlPercSC.getText().toString().replace(".", "").replace(",", "."));
		if (percSC <= 0) {
			edVlPercSC.setText(Funcoes.FormataDoubleSemCifrao(PRI_PerVendedorComisArtSemComissao));
			percSC = PRI_PerVendedorComisArtSemComissao;
		}
		percCF = Double.parseDouble(edVlPercCF.getText().toString().replace(".", "").replace(",", "."));
		if (percCF <= 0) {
			edVlPercCF.setText(Funcoes.FormataDoubleSemCifrao(PRI_PerVendedorComisArtComissaoFixa));
			percCF = PRI_PerVendedorComisArtComissaoFixa;
		}
		vlDescSC = 0;
		vlDescCF = 0;
		// SC and CF discounts are computed the same way as in Totais, for example 5% of 400 gives
		// 20.
		if (percSC > 0) {
			vlDescSC = vlVenPedSemComissao * percSC / 100;
		}
		if (percCF > 0) {
			vlDescCF = percCF * vlVenPedLiqComissaoFixa / 100;
		}
		PRI_ComisVendedor = Funcoes.arredonda(PRI_ComisVendedor, 2, 0);
		vlDescSC = Funcoes.arredonda(vlDescSC, 2, 0);
		vlDescCF = Funcoes.arredonda(vlDescCF, 2, 0);

		edVlDescSC.setText(Funcoes.FormataDoubleSemCifrao(vlDescSC));
		edVlDescCF.setText(Funcoes.FormataDoubleSemCifrao(vlDescCF));
		// This total uses PRI_ComisVendedor. The Totais run that follows in onCreate rebuilds it
		// from PRI_vlcomissao and overwrites the field.
		vlDescTotal = PRI_ComisVendedor + vlDescSC + vlDescCF;
		edVlDescTotal.setText(Funcoes.FormataDoubleSemCifrao(vlDescTotal));
        edVlRecSemD.setText(Funcoes.FormataDoubleSemCifrao(vlVenPedSemComissao));
        edVlRecCFixa.setText(Funcoes.FormataDoubleSemCifrao(vlVenPedLiqComissaoFixa));

	}

	/**
	 * Sums VLLIQRECEBIDO of the vendor's FECHADO and PEPINO orders, stores the result in
	 * PRI_VlTotalLiqReceber and returns it. VENDA orders are left out because TotalVendaDireta
	 * counts them.
	 */
	public double TotalLiqReceber() {
		String sql;
		PRI_VlTotalLiqReceber = 0;
		double f = 0;

		sql = " SELECT ";
		sql = sql + " SUM(PEDIDOS.VLLIQRECEBIDO) AS 'TOTAL' ";
		sql = sql + " FROM PEDIDOS ";
		// The OR pair is in parentheses, so the vendor filter applies to both statuses.
		sql = sql + " WHERE (PEDIDOS.STATUS = 'FECHADO'";
		sql = sql + " OR PEDIDOS.STATUS = 'PEPINO')";
		sql = sql + " AND ID_VENDEDOR = " + PRI_Vendedor;

		Cursor res = helper.rawQuery(sql, null);

		// SUM without GROUP BY returns exactly one row, so the loop reads a single value.
		if (res.getCount() > 0) {
			if (res.moveToFirst()) {
				do {
					f = res.getDouble(res.getColumnIndex("TOTAL"));
					PRI_VlTotalLiqReceber = f;
				} while (res.moveToNext());
			}
		}
		if (res != null) {
			res.close();
		}

		return PRI_VlTotalLiqReceber;
	}
	
	/**
	 * Sums, per order, the received value scaled by the share of the commissioned amount in the
	 * liquid amount, with the share rounded to one decimal. For example, vlrecebido 600,
	 * vlliqcomcomissao 300 and vlliqrecebido 900 give 33.3%, which is 199.8. Orders where either
	 * of those two values is 0 or missing add 0.
	 */
	public double TotalVlVenPedComComissao() {

		String sql;
		double PRI_VlTotal = 0;

		sql = " SELECT  SUM( ";
		sql = sql + " case when coalesce(f.vlliqcomcomissao, 0) > 0 and (coalesce(f.vlliqrecebido, 0) > 0) then ";
		sql = sql + " \t(coalesce(f.vlrecebido, 0) * round((coalesce(f.vlliqcomcomissao, 0) / coalesce(f.vlliqrecebido, 0) * 100), 1) / 100) ";
		sql = sql + " else 0 end ";
		sql = sql + " ) AS 'TOTAL' ";
		sql = sql + " FROM PEDIDOS f ";
		// FECHADO, PEPINO and VENDA orders all count toward the commission base.
		sql = sql + " WHERE (STATUS = 'FECHADO' OR STATUS = 'PEPINO' OR STATUS = 'VENDA') ";
		sql = sql + " AND ID_VENDEDOR = " + PRI_Vendedor;

		Cursor res = helper.rawQuery(sql, null);

		if (res.getCount() > 0) {
			if (res.moveToFirst()) {
				do {
					PRI_VlTotal = res.getDouble(res.getColumnIndex("TOTAL"));
				} while (res.moveToNext());
			}
		}

		if (res != null) {
			res.close();
		}

		return PRI_VlTotal;
	}

    /**
     * The same proportional formula with vlvenpedsemcomissao as the share, for example
     * 600*round(200/900*100,1)/100, which is 600*22.2/100 = 133.2. The result is the base for the
     * SC percentage.
     */
    public double TotalVlVenPedSemComissao() {

        String sql;
        double PRI_VlTotal = 0;

        sql = " SELECT  Sum( ";
        sql = sql + " case when coalesce(f.vlvenpedsemcomissao, 0) > 0 and (coalesce(f.vlliqrecebido, 0) > 0) then ";
        sql = sql + " (coalesce(f.vlrecebido, 0) * round((coalesce(f.vlvenpedsemcomissao, 0) / coalesce(f.vlliqrecebido, 0) * 100), 1) / 100) ";
        sql = sql + " else 0 end ";
        sql = sql + " ) as 'TOTAL' ";
        sql = sql + " FROM PEDIDOS f ";
        sql = sql + " WHERE (STATUS = 'FECHADO' OR STATUS = 'PEPINO' OR STATUS = 'VENDA') ";
        sql = sql + " AND ID_VENDEDOR = " + PRI_Vendedor;

        Cursor res = helper.rawQuery(sql, null);

        if (res.getCount() > 0) {
            if (res.moveToFirst()) {
                do {
                    PRI_VlTotal = res.getDouble(res.getColumnIndex("TOTAL"));
                } while (res.moveToNext());
            }
        }

        if (res != null) {
            res.close();
        }

        return PRI_VlTotal;
    }

    /**
     * The same proportional formula with vlvenpedliqcomissaofixa as the share. The result is the
     * base for the CF percentage.
     */
    public double TotalVlVenPedLiqComissaoFixa() {

		String sql;
		double PRI_VlTotal = 0;

		sql = " SELECT   Sum( ";
		sql = sql + " case when coalesce(f.vlvenpedliqcomissaofixa, 0) > 0 and (coalesce(f.vlliqrecebido, 0) > 0) then ";
		sql = sql + " (coalesce(f.vlrecebido, 0) * round((coalesce(f.vlvenpedliqcomissaofixa, 0) / coalesce(f.vlliqrecebido, 0) * 100), 1) / 100) ";
		sql = sql + " else 0 end ";
		sql = sql + " ) as 'TOTAL' ";
		sql = sql + " FROM PEDIDOS f ";
		sql = sql + " WHERE (STATUS = 'FECHADO' OR STATUS = 'PEPINO' OR STATUS = 'VENDA' ) ";
		sql = sql + " AND ID_VENDEDOR = " + PRI_Vendedor;

		Cursor res = helper.rawQuery(sql, null);

		if (res.getCount() > 0) {
			if (res.moveToFirst()) {
				do {
					PRI_VlTotal = res.getDouble(res.getColumnIndex("TOTAL"));
				} while (res.moveToNext());
			}
		}

		if (res != null) {
			res.close();
		}

		return PRI_VlTotal;
	}

	/**
	 * Ratio of summed sale values to summed order totals, times 100, stored in PRI_FatorVenda. For
	 * example, 3000 over 4000 gives 75. The rounding is applied inside the loop.
	 */
	public double TotalFatorVenda() {

		String sql;
		double f;

		PRI_FatorVenda = 0;

		sql = " SELECT (SUM(VLVENDAPEDIDO + VLVENPEDSEMCOMISSAO + VLVENPEDCOMISSAOFIXA) / SUM(VLTOTALPEDIDO)) * 100  AS 'TOTAL' ";
		sql = sql + " FROM PEDIDOS ";
		sql = sql + " WHERE (PEDIDOS.STATUS = 'FECHADO' OR PEDIDOS.STATUS = 'PEPINO' OR PEDIDOS.STATUS = 'VENDA') ";
		sql = sql + " AND ID_VENDEDOR = " + PRI_Vendedor;

		Cursor res = helper.rawQuery(sql, null);

		if (res.getCount() > 0) {
			if (res.moveToFirst()) {
				do {
					f = res.getDouble(res.getColumnIndex("TOTAL"));
					PRI_FatorVenda = f;
					PRI_FatorVenda = Funcoes.arredonda(PRI_FatorVenda, 2, 0);
				} while (res.moveToNext());
			}
		}
		if (res != null) {
			res.close();
		}

		return PRI_FatorVenda;
	}

	/**
	 * Sums VLLIQRECEBIDO of the vendor's VENDA orders only. Valores adds it into vlGeral, and it
	 * decides whether the venda direta row is shown.
	 */
	public double TotalVendaDireta() {

		String sql;
		double f;
		double PRI_VlTotal = 0;

		sql = " SELECT ";
		sql = sql + " SUM(PEDIDOS.VLLIQRECEBIDO) AS 'TOTAL' ";
		sql = sql + " FROM PEDIDOS ";
		sql = sql + " WHERE PEDIDOS.STATUS = 'VENDA' ";
		sql = sql + " AND ID_VENDEDOR = " + PRI_Vendedor;

		Cursor res = helper.rawQuery(sql, null);

		if (res.getCount() > 0) {
			if (res.moveToFirst()) {
				do {
					f = res.getDouble(res.getColumnIndex("TOTAL"));
					PRI_VlTotal = f;
				} while (res.moveToNext());
			}
		}
		if (res != null) {
			res.close();
		}

		return PRI_VlTotal;
	}

	/**
	 * Sums VLPEPINO over the vendor's PEPINO orders. Valores subtracts this from the liquid total
	 * and uses it for the new-pepinos percentage.
	 */
	public double TotalNovosPepinos() {

		String sql;
		double PRI_VlTotal = 0;

		sql = " SELECT ";
		sql = sql + " SUM(PEDIDOS.VLPEPINO) as 'VALOR' ";
		sql = sql + " FROM PEDIDOS ";
		sql = sql + " WHERE STATUS = 'PEPINO' ";
		sql = sql + " AND ID_VENDEDOR = " + PRI_Vendedor;

		Cursor res = helper.rawQuery(sql, null);

		if (res.getCount() > 0) {
			if (res.moveToFirst()) {
				do {
					PRI_VlTotal = res.getDouble(res.getColumnIndex("VALOR"));
				} while (res.moveToNext());
			}
		}
		if (res != null) {
			res.close();
		}

		return PRI_VlTotal;
	}

	/**
	 * COUNT of a column counts only rows where VLPEPINO is not null, so PEPINO orders without a
	 * value are not counted.
	 */
	public int TotalQtdNovosPepinos() {

		String sql;
		int PRI_VlTotal = 0;

		sql = " SELECT ";
		sql = sql + " COUNT(PEDIDOS.VLPEPINO) as 'VALOR' ";
		sql = sql + " FROM PEDIDOS ";
		sql = sql + " WHERE STATUS = 'PEPINO' ";
		sql = sql + " AND ID_VENDEDOR = " + PRI_Vendedor;

		Cursor res = helper.rawQuery(sql, null);

		if (res.getCount() > 0) {
			if (res.moveToFirst()) {
				do {
					PRI_VlTotal = res.getInt(res.getColumnIndex("VALOR"));
				} while (res.moveToNext());
			}
		}
		if (res != null) {
			res.close();
		}

		return PRI_VlTotal;
	}
	
	/**
	 * Counts the vendor's NOVO and NOVOCE orders by ID_PEDIDO.
	 */
	public int TotalQtdNovosPedidos() {

		String sql;
		int PRI_VlTotal = 0;

		sql = " SELECT ";
		sql = sql + " COUNT(PEDIDOS.ID_PEDIDO) as 'VALOR' ";
		sql = sql + " FROM PEDIDOS ";
		sql = sql + " WHERE STATUS IN ('NOVO','NOVOCE') ";
		sql = sql + " AND ID_VENDEDOR = " + PRI_Vendedor;

		Cursor res = helper.rawQuery(sql, null);

		if (res.getCount() > 0) {
			if (res.moveToFirst()) {
				do {
					PRI_VlTotal = res.getInt(res.getColumnIndex("VALOR"));
				} while (res.moveToNext());
			}
		}
		if (res != null) {
			res.close();
		}

		return PRI_VlTotal;
	}
	
	/**
	 * Counts the vendor's NOVO and NOVOCE orders whose client qualifies. A client with
	 * QTDFECHAMENTOS at or below the minimum always counts. Above the minimum, the client counts
	 * if its FECHADO and PEPINO sales reach the target, or if the average per closing or order
	 * does. Example with minimum 2 and target 100: 3 closings, 80 in orders, VLTOTALVENDAS 400 and
	 * 2 orders give 480/5 = 96, so the client is not counted.
	 */
	public int TotalQtdNovosPedidosSacoleiras() {

		String sql;
		int PRI_VlTotal = 0;

		sql = " SELECT P.ID_SACOLEIRA, S.VLTOTALVENDAS, S.QTDFECHAMENTOS ";
		sql = sql + " FROM PEDIDOS P ";
		// The inner join drops orders whose client has no SACOLEIRAS row. A client with several
		// new orders is counted once per order row.
		sql = sql + " INNER JOIN SACOLEIRAS S ON S.ID_SACOLEIRA = P.ID_SACOLEIRA ";
		sql = sql + " WHERE P.STATUS IN ('NOVO','NOVOCE') ";
		sql = sql + " AND P.ID_VENDEDOR = " + PRI_Vendedor;

		Cursor res = helper.rawQuery(sql, null);

		int PRI_QtdFechamentos = 0;
		int PRI_QtdTotal = 0;
		int PRI_QtdPedidos = 0;
		double PRI_VlTotalSacoleira = 0;
		double PRI_VlPedidos = 0;

		if (res.getCount() > 0) {
			if (res.moveToFirst()) {
				do {
					PRI_QtdFechamentos = res
							.getInt(res.getColumnIndex("QTDFECHAMENTOS"));
					// Runs two more queries for each row, so the cost grows with the number of new
					// orders.
					PRI_QtdPedidos = TotaisQtdPedido(res.getString(res.getColumnIndex("ID_SACOLEIRA")));
					PRI_VlPedidos = TotaisVendaPedido(res.getString(res.getColumnIndex("ID_SACOLEIRA")));

					PRI_VlTotalSacoleira = res.getDouble(res.getColumnIndex("VLTOTALVENDAS")) + PRI_VlPedidos;
					PRI_QtdTotal = PRI_QtdPedidos + PRI_QtdFechamentos;

					// At or below the minimum number of closings, the row counts without any check
					// on sales.
					if (PRI_QtdFechamentos <= PRI_QtdMinimoFechamentos) {
						PRI_VlTotal = PRI_VlTotal + 1;
					}

					// acima do minimo de fechamentos, conta apenas quem atingiu a meta
					if (PRI_QtdFechamentos > PRI_QtdMinimoFechamentos) {
						if (PRI_VlPedidos >= PRI_VlMetaCliente) {
							PRI_VlTotal = PRI_VlTotal + 1;
						} else {
							// The guard keeps the average from dividing by zero when the client
							// has no orders or no sales.
							if (PRI_VlTotalSacoleira > 0 && PRI_QtdTotal > 0) {
								if (PRI_VlTotalSacoleira / PRI_QtdTotal >= PRI_VlMetaCliente) {
									PRI_VlTotal = PRI_VlTotal + 1;
								}
							}
						}
					}

				} while (res.moveToNext());
			}
		}
		if (res != null) {
			res.close();
		}

		return PRI_VlTotal;
	}

	/**
	 * Sums the three sale columns over one client's FECHADO and PEPINO orders across all vendors,
	 * since there is no vendor filter. The id is concatenated without quotes.
	 */
	public double TotaisVendaPedido(String ID_SACOLEIRA) {

		String sql;
		double PRI_VlTotal = 0;

		sql = " SELECT ";
		sql = sql
				+ " SUM(VLVENDAPEDIDO + VLVENPEDSEMCOMISSAO + VLVENPEDCOMISSAOFIXA) as 'TOTAL' ";
		sql = sql + " FROM PEDIDOS ";
		sql = sql + " WHERE STATUS IN ('FECHADO','PEPINO') ";
		sql = sql + " AND ID_SACOLEIRA = " + ID_SACOLEIRA;

		Cursor res = helper.rawQuery(sql, null);

		if (res.getCount() > 0) {
			if (res.moveToFirst()) {
				do {
					PRI_VlTotal = res.getDouble(res.getColumnIndex("TOTAL"));
				} while (res.moveToNext());
			}
		}
		if (res != null) {
			res.close();
		}

		return PRI_VlTotal;
	}

	/**
	 * Counts the client's FECHADO and PEPINO orders.
	 */
	public int TotaisQtdPedido(String ID_SACOLEIRA) {

		// Counts by stepping through the returned rows instead of using COUNT, so the result
		// equals the number of matching rows.
		String sql;
		int PRI_VlTotal = 0;

		sql = " SELECT STATUS " + " FROM PEDIDOS "
				+ " WHERE STATUS IN ('FECHADO','PEPINO') "
				+ " AND ID_SACOLEIRA = " + ID_SACOLEIRA;

		Cursor res = helper.rawQuery(sql, null);

		if (res.getCount() > 0) {
			if (res.moveToFirst()) {
				do {
					PRI_VlTotal += 1;
				} while (res.moveToNext());
			}
		}
		if (res != null) {
			res.close();
		}

		return PRI_VlTotal;
	}

	/**
	 * Sums VALOR of the vendor's PEPINOS that have a payment praca (ID_PRACAPAGTO above 0) and are
	 * DIGITADO or FECHADO. Both Valores and Totais use it, and Totais adds it to the commission
	 * base.
	 */
	public double PepinosPagos() {

		String sql;
		double PRI_VlTotal = 0;

		sql = " SELECT ";
		sql = sql + " SUM(PEPINOS.VALOR) as 'VALOR' ";
		sql = sql + " FROM PEPINOS ";
		sql = sql + " WHERE ID_PRACAPAGTO > 0 ";
		sql = sql + " AND (STATUS = 'DIGITADO' OR STATUS = 'FECHADO') ";
		sql = sql + " AND ID_VENDEDOR = " + PRI_Vendedor;

		Cursor res = helper.rawQuery(sql, null);

		if (res.getCount() > 0) {
			if (res.moveToFirst()) {
				do {
					PRI_VlTotal = res.getDouble(res.getColumnIndex("VALOR"));
				} while (res.moveToNext());
			}
		}
		if (res != null) {
			res.close();
		}

		return PRI_VlTotal;
	}

	/**
	 * Same filter as PepinosPagos, but counts the rows whose VALOR is not null.
	 */
	public int QtdPepinosPagos() {

		String sql;
		int PRI_VlTotal = 0;

		sql = " SELECT ";
		sql = sql + " COUNT(PEPINOS.VALOR) as 'VALOR' ";
		sql = sql + " FROM PEPINOS ";
		sql = sql + " WHERE ID_PRACAPAGTO > 0 ";
		sql = sql + " AND (STATUS = 'DIGITADO' OR STATUS = 'FECHADO') ";
		sql = sql + " AND ID_VENDEDOR = " + PRI_Vendedor;

		Cursor res = helper.rawQuery(sql, null);

		if (res.getCount() > 0) {
			if (res.moveToFirst()) {
				do {
					PRI_VlTotal = res.getInt(res.getColumnIndex("VALOR"));
				} while (res.moveToNext());
			}
		}
		if (res != null) {
			res.close();
		}

		return PRI_VlTotal;
	}

	/**
	 * Groups VW_FINANCEIRO by DTFECHAMENTO and sums each date's five payment columns, then adds
	 * the per-date results together in Java. ORDER BY 2 refers to DTFECHAMENTO. In SQL, a null in
	 * any one of the five SUMs makes that date's sum null.
	 */
	public double TotalGeral() {

		String sql;
		double PRI_VlTotal = 0, PRI_VlRecebido = 0;

		sql = " SELECT _id, DTFECHAMENTO, ";
		sql = sql
				+ " Sum(VLDINHEIRO) + Sum(VLCHEQUE) + Sum(VLCARTAO) + Sum(VLBOLETO) + Sum(VLDEPOSITO) as VLRECEBIDO ";
		sql = sql + " FROM VW_FINANCEIRO ";
		sql = sql + " WHERE ID_VENDEDOR = " + PRI_Vendedor;
		sql = sql + " GROUP BY DTFECHAMENTO ";
		sql = sql + " ORDER BY 2 ";

		Cursor res = helper.rawQuery(sql, null);

		if (res.getCount() > 0) {
			if (res.moveToFirst()) {
				do {
					PRI_VlRecebido = res.getDouble(res
							.getColumnIndex("VLRECEBIDO"));

					PRI_VlTotal += PRI_VlRecebido;

				} while (res.moveToNext());
			}
		}
		if (res != null) {
			res.close();
		}

		return PRI_VlTotal;
	}

	/**
	 * Sums the vendor's returned cheques that have a payment praca. Valores shows the result in
	 * edVlChequeSFundo, and Totais adds it to the amount to deliver.
	 */
	public double TotalChqRec() {

		String sql;
		double PRI_VlTotal = 0;

		sql = " SELECT ";
		sql = sql + " SUM(CHEQUESDEVOLVIDOS.VALOR) as 'VALOR' ";
		sql = sql + " FROM CHEQUESDEVOLVIDOS ";
		sql = sql + " WHERE ID_PRACAPAGTO > 0 ";
		sql = sql + " AND ID_VENDEDOR = " + PRI_Vendedor;

		Cursor res = helper.rawQuery(sql, null);

		if (res.getCount() > 0) {
			if (res.moveToFirst()) {
				do {
					PRI_VlTotal = res.getDouble(res.getColumnIndex("VALOR"));
				} while (res.moveToNext());
			}
		}
		if (res != null) {
			res.close();
		}

		return PRI_VlTotal;
	}

	/**
	 * Sums VLRECEBIDO over every GARANTIAS row, with no vendor or status filter.
	 */
	public double TotaisGarantias() {

		String sql;
		double PRI_VlTotal = 0;

		sql = " SELECT ";
		sql = sql + " SUM(VLRECEBIDO) as 'TOTAL' ";
		sql = sql + " FROM GARANTIAS ";

		Cursor res = helper.rawQuery(sql, null);

		if (res.getCount() > 0) {
			if (res.moveToFirst()) {
				do {
					PRI_VlTotal = res.getDouble(res.getColumnIndex("TOTAL"));
				} while (res.moveToNext());
			}
		}
		if (res != null) {
			res.close();
		}

		return PRI_VlTotal;
	}

	/**
	 * Sums FECHADO credits that have both a payment period and a payment date, with no vendor
	 * filter. COALESCE makes the result 0 when no credit matches.
	 */
	private double TotaisCreditos() {

		String sql = null;
		double PRI_VlTotal = 0;

		sql = "SELECT COALESCE(SUM(C.VALOR),0) AS 'VALOR' ";
		sql = sql + " FROM CREDITOS C ";
		sql = sql + " WHERE C.STATUS = 'FECHADO' ";
		sql = sql + " AND C.ANOSEMPAG != '' ";
		sql = sql + " AND C.DTPAGAMENTO != '' ";

		Cursor iCursor = helper.rawQuery(sql, null);

		if ((iCursor.getCount() > 0) && (iCursor.moveToFirst())) {
			do {
				PRI_VlTotal = iCursor.getDouble(iCursor.getColumnIndex("VALOR"));
			} while (iCursor.moveToNext());
		}

		if (iCursor != null) {
			iCursor.close();
		}

		return PRI_VlTotal;
	}

	/**
	 * Sums the vendor's DESPESAS. Totais writes the result into edVlDespesa on every run.
	 */
	public double TotaisDespesas() {

		String sql;
		double PRI_VlTotal = 0;

		sql = " SELECT SUM(VALOR) as 'TOTAL' ";
		sql = sql + " FROM DESPESAS ";
		sql = sql + " WHERE ID_VENDEDOR = " + PRI_Vendedor;

		Cursor res = helper.rawQuery(sql, null);

		if (res.getCount() > 0) {
			if (res.moveToFirst()) {
				do {
					PRI_VlTotal = res.getDouble(res.getColumnIndex("TOTAL"));
				} while (res.moveToNext());
			}
		}
		if (res != null) {
			res.close();
		}

		return PRI_VlTotal;
	}

	/**
	 * Reruns Totais after any returning activity, whatever the request or result code. This is how
	 * an expense added in DespesasActivity reaches edVlDespesa and the amount to deliver.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Totais();
	}
}
