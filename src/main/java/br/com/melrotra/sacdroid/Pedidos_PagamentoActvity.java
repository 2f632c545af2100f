package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import android.location.LocationManager;

/**
 * Activity behind the payment tab of an order; most methods read and write the same PRI_ fields,
 * so the order in which they run matters.
 */
public class Pedidos_PagamentoActvity extends Activity {

	/**
	 * Order key for the PEDIDOS updates, matched against ID_PEDIDO. getParametros first sets it
	 * from mDados.getId(), then getValores overwrites it with mDados.getPedido(). When it is "" or
	 * "0", TotaisPedido, TotaisCashBack and AtualizaPedido do no work.
	 */
	private String _id = "";

	/**
	 * Money fields hold pt-BR text such as "1.234,56". Every read strips "." and turns "," into
	 * "." before Double.parseDouble, so an empty or non-numeric text throws NumberFormatException.
	 */
	private EditText edPedido;
	private EditText edCliente;
	private EditText edVlDevolvido;
	private EditText edVlPedido;
	private EditText edVlVenda;
	private EditText edVlTotalVenda;
	private EditText edFatVenda;
	private EditText edVlComisFixa;
	private EditText edVlLiqComFixa;
	private EditText edVlSemComissao;
	private EditText edVlComComissao;
	private EditText edVlVdComFixa;
	private EditText edVlLiquido;
	private EditText edVlReceber;
	private EditText edVlDebitos;
	private EditText edVlCreditos;
	private EditText edVlDinheiro;
	private EditText edVlCheque;
	private EditText edVlCartao;
	private EditText edVlDeposito;
	private EditText edVlPepino;
	private EditText edVlBoleto;

	/**
	 * Buttons whose text shows an amount followed by its percent, for example "120,00
	 * COMISSAO: 8,00%". They are enabled only when the related editing parameter allows it.
	 */
	private Button edVlComissao;
	private Button edVlCashBack;
	/**
	 * Percent fields that are kept hidden; their text is still the source the dialogs read when
	 * they first store the original percent, and the value handed to the payment screen.
	 */
	private EditText edPerComissao;
	private EditText edPerComissao_Cash;

	private TextView lbFatVenda;
	private TextView lbTipoComissao;
	private TextView lbPerComissao;
	private TextView lbPerComissao_Cash;
	private TextView lbVlCashBack;

	/**
	 * Commission type picker filled from R.array.tipos_comissao. PosicionaTipo treats position 0
	 * as COMISSAO and position 1 as CASHBACK, and the listener uses the item text as the type.
	 */
	private Spinner spTipoComissao;

	/**
	 * Table rows hidden or shown together with their fields in ComponentesPrincipal, depending on
	 * the cashback parameter.
	 */
	private TableRow trFatVenda1;
	private TableRow trFatVenda2;
	private TableRow trCashBack1;
	private TableRow trCashBack2;
	private TableRow trCashBack3;
	private TableRow trCashBack4;
	private TableRow trPerComissao1;
	private TableRow trPerComissao2;
	private TableRow trPerComissao1_Cash;
	private TableRow trPerComissao2_Cash;

	/**
	 * Order number used in every query and in the update strings built by hand.
	 */
	private String PRI_Pedido = "";
	/**
	 * Operation read from mDados: "V" is view mode and blocks saving, editing the commission and
	 * the leave-time status update; "A" loads the screen from the singleton instead of the
	 * database.
	 */
	private String PRI_Operacao = "";
	private String PRI_Empresa = "";
	private String PRI_Vendedor = "";
	private String PRI_Vendedor2 = "";
	private String PRI_Praca = "";
	private String PRI_AnoSemCob = "";
	private String PRI_AnoSemProx = "";
	/**
	 * Order status from mDados. "NOVO" and "NOVOCE" mark an order that cannot be charged, and they
	 * choose which branch TotaisPedido and TotaisCashBack use to total the item groups.
	 */
	private String PRI_Status = "";

	private String PRI_Entregue = "";
	private String PRI_RetornarDia = "";
	/**
	 * Total sold, taken as commissioned sale plus sale with fixed commission plus sale without
	 * commission. It is written to VLVENDAPEDIDO_ORIG and into payment rows.
	 */
	private double PRI_TOTALVENDA;
	private double PRI_VLPEPINOORIG = 0;
	/**
	 * PRI_VLRECEBER ends up holding either the payments total or the amount to receive, depending
	 * on which method set it last. PRI_VLRECEBERV is the net limit that ValidaP checks the
	 * payments against.
	 */
	private double PRI_VLRECEBER = 0;
	private double PRI_VLRECEBERV = 0;
	/**
	 * Client's open old debts (pepinos). They are added to the amount due only when the
	 * RecPepinoFec parameter is "SIM".
	 */
	private double PRI_VLDebitos = 0;
	private String PRI_RecPepinoFec = "";
	/**
	 * Net amount the client owes for this order after commission and credits, rounded to 2 places.
	 * Totais and GravarDados compute the pepino from it.
	 */
	private double PRI_vlliqreceber = 0;
	private double PRI_VlLiqComComissao = 0;
	private double PRI_VLVENDAPEDIDO = 0;
	/**
	 * Sale value already stored in VLVENDAPEDIDO_ORIG. While it is zero or less, GravarDados
	 * writes the *_ORIG snapshot columns, so the snapshot is written once.
	 */
	private double PRI_VLVENDIDO_ORIG = 0;
	private String PRI_AnoSemPag = "";
	private String PRI_GPS = "";
	/**
	 * GPS already stored in GPS_ORIG. While it is empty, GravarDados writes the first fix there
	 * instead of into GPS.
	 */
	private String PRI_GPS_ORIG = "";
	private String PRI_ValidadeInicial = "";
	private String PRI_ValidadeFinal = "";

	private boolean PRI_Inicio = true;
	/**
	 * Flag the spinner listener uses to skip a selection event fired by code; see PosicionaTipo.
	 */
	private boolean setItemSelectedTipoComissao = false;

	private DBHelper helper;
	private String saveDir = "";

	private double PRI_VLDEVOLVIDO = 0;
	private int PRI_QTDDEVOLVIDA = 0;
	private double PRI_VLVENDIDO = 0;
	private double PRI_VLTotalFV = 0;
	private int PRI_QTDVENDIDA = 0;
	private int PRI_QTDENTREGA = 0;

	/**
	 * Amounts returned by the payment screen through onActivityResult. GravarDados adds them to
	 * the values on screen, TotaisPedido and TotaisCashBack add them when paying in parts, and
	 * Gravar_Click and Historico_Click reset them before opening another screen.
	 */
	private double PRI_vldinheiro_new = 0;
	private double PRI_vlcheque_new = 0;
	private double PRI_vlcartao_new = 0;
	private double PRI_vlboleto_new = 0;
	private double PRI_vldeposito_new = 0;
	
	private String PRI_Data = "";
	private String PRI_Hora = "";
	private String PRI_Observacao = "";

	/**
	 * Returned by the child screen; payment rows are inserted only when it is exactly "NAO".
	 */
	private String PRI_Historico = "";
	/**
	 * Flags returned by the payment screen. "SIM" turns on printing, a new order or the kit flow
	 * at the end of GravarDados.
	 */
	private String PRI_PrinterResumo = "";
	private String PRI_PrinterCobranca = "";
	private String PRI_NovoPedido = "";
	private String PRI_KitAgora = "";
	private int PRI_Tabela = 1;
	/**
	 * Set to true by onActivityResult when the payment screen returns fechar "NAO". While it is
	 * true, the totals methods reload the debts and add the new amounts, Totais writes the order
	 * status, and AtualizaPedido stores the payment columns and then clears it.
	 */
	private boolean Pri_AbaterPagamento = false;
	/**
	 * Read from REGRASCASHBACK. "SIM" keeps credit above the amount due as a leftover balance in
	 * mDados.setVlCredito; anything else drops it.
	 */
	private String PRI_GeraSaldo = "";
	private String PRI_TipoComissao = "";

	/**
	 * True when the narrow layout is in use; it only shortens the spacing inside the combined
	 * labels.
	 */
	private boolean SmartLayout = false;

	private LocationSingleton mDadosGPS;

	/**
	 * Order data shared with the other order screens; DestroyPedido clears it when the screen
	 * closes.
	 */
	private PedidosSingleton mDados = PedidosSingleton.getInstance();
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The database must be open before ComponentesPrincipal, because EditaCashBack already
		// queries it. saveDir is the database folder that copyfileTOSD zips from.
		helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.openDataBase();
		saveDir = helper.getDBPath();

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		// Widths above 1080, strictly between 720 and 1080, or exactly 600 get the full layout;
		// any other width, including exactly 720 and exactly 1080, gets the narrow layout. For
		// example, a width of 1080 fails all three tests and gets the narrow one.
		if (d.getWidth() > 1080)
			setContentView(R.layout.pedidos_pagamento);
		else if ((d.getWidth() > 720 & d.getWidth() < 1080)
				|| d.getWidth() == 600)
			setContentView(R.layout.pedidos_pagamento);
		else {
			setContentView(R.layout.pedidos_pagamento_smart);
			SmartLayout = true;
		}

		// With the close flag set, ValidaSaida returns true, so leaving is allowed unless some
		// other screen clears the flag.
		mParametros.setMyFechar(true);
		mParametros.setMyTab(2);
		
		// Restore data, if Activity has been recycled!
		if (savedInstanceState != null) {

			// Rebuilds the shared order from the saved Bundle with the same keys
			// onSaveInstanceState writes. The anosemcob, vlsemcomissao and vlvenpedliqcomissaofixa
			// keys are optional and read only when present.
			mDados.setId(savedInstanceState.getString("_id"));
			mDados.setPedido(savedInstanceState.getString("pedido"));
			mDados.setCliente(savedInstanceState.getString("sacoleira"));
			mDados.setOperacao(savedInstanceState.getString("operacao"));
			mDados.setPraca(savedInstanceState.getString("praca"));
			mDados.setAnoSemPed(savedInstanceState.getString("anosemped"));
			if (savedInstanceState.containsKey("anosemcob"))
				mDados.setAnoSemCob(savedInstanceState.getString("anosemcob"));

			mDados.setNomeCliente(savedInstanceState.getString("nomesacoleira"));

			mDados.setVlTotalPedido(savedInstanceState.getDouble("vlpedido"));
			mDados.setVlVendaPedido(savedInstanceState.getDouble("vlvendido"));
			mDados.setPerComissao(savedInstanceState.getDouble("percomissao"));
			mDados.setVlComisSacacoleira(savedInstanceState
					.getDouble("vlcomissao"));
			if (savedInstanceState.containsKey("vlsemcomissao"))
				mDados.setVlSemComisSacacoleira(savedInstanceState
						.getDouble("vlsemcomissao"));

			if (savedInstanceState.containsKey("vlvenpedliqcomissaofixa"))
				mDados.setVlvenpedliqcomissaofixa(savedInstanceState
						.getDouble("vlvenpedliqcomissaofixa"));
			mDados.setVlRecebido(savedInstanceState
					.getDouble("vlreceber"));
		}

		// The order matters: getParametros reads ids and rules, ComponentesPrincipal binds views
		// before CarregaMetodos attaches listeners, and getValores sets _id and status, which the
		// loaders and totals need.
		getParametros();
		ComponentesPrincipal();
		CarregaMetodos();
		getValores();

		// In operation "A" the screen is filled from the singleton; otherwise the PEDIDOS row is
		// read.
		if (PRI_Operacao.equals("A")) {
			CarregaDadosClasse();
		}
		else {
			CarregaDados();
		}

		// Dados de Comissão!
		if (mDados.getTipoComissao().equals("")) {
			PRI_TipoComissao = "COMISSAO";
			mDados.setTipoComissao(PRI_TipoComissao);
		} else
			PRI_TipoComissao = mDados.getTipoComissao();

		PosicionaTipo(PRI_TipoComissao);

		// Recomputes the commission totals and writes them to PEDIDOS. Cashback totals are then
		// refreshed without saving (passo false), so only their labels and shared fields change.
		TotaisPedido(true);
		if (mParametros.getMyUsaCashBack().equals("SIM"))
			TotaisCashBack(false);

		// setParametros reloads the auto-sync flag from VENDEDORES, and Totais recomputes the
		// pepino from the payment fields as they now stand.
		mDados.setHabilita(false);
		setParametros();
		Totais();
		// Atualiza Localização!
		if (ChecaGPS()) {
			mDadosGPS = LocationSingleton.getInstance(mParametros
					.getMyContext());
			mDadosGPS.startLocationUpdates();
			mDadosGPS.getLastLocation();
			PRI_GPS = mDadosGPS.getGPS();
		}
	}

	@Override
	public void onBackPressed() {

		// The non-short-circuit & evaluates both sides. Leaving is refused with a warning when the
		// close flag is off, except in view mode.
		if (ValidaSaida() == false & !PRI_Operacao.equals("V") ) {
			ToastManager.show(
					getBaseContext(),
					"Informe os Valores de Pagamento!",
					1, 3);
			return;
		}

		// Atualiza na Tabela de PEDIDOS!
		if (!PRI_Status.equals("NOVO") & !PRI_Status.equals("NOVOCE")  & !PRI_Operacao.equals("V")) {
			double vlrpepino = Double.parseDouble(edVlPepino.getText()
					.toString().replace(".", "").replace(",", "."));

			// Gerou Pepino!
			if (vlrpepino > 0) {
				// AtualizaDebito ignores this value and recomputes the client's total debt from
				// PEPINOS and PEDIDOS.
				AtualizaDebito(vlrpepino);

				String data_fechamento = Funcoes.DataAtual();
				String hora_fechamento = Funcoes.HoraAtual();

				String DTFECHAMENTO = " DTFECHAMENTO = '" + data_fechamento
						+ "', ";
				String HRFECHAMENTO = " HRFECHAMENTO = '" + hora_fechamento
						+ "', ";
				String WHERE = " WHERE ID_PEDIDO = '" + PRI_Pedido + "'";

				String strsql = "UPDATE PEDIDOS SET "
						+ " STATUS = 'PEPINO', "
						+ " VLRECEBIDO = 0, "
						+ DTFECHAMENTO
						+ HRFECHAMENTO
						+ " ORIGEM = 'DB' " + WHERE;
				helper.execSQL(strsql);

			}
			// Fechado
			else {

				String data_fechamento = Funcoes.DataAtual();
				String hora_fechamento = Funcoes.HoraAtual();

				String DTFECHAMENTO = " DTFECHAMENTO = '" + data_fechamento
						+ "', ";
				String HRFECHAMENTO = " HRFECHAMENTO = '" + hora_fechamento
						+ "', ";
				String WHERE = " WHERE ID_PEDIDO = '" + PRI_Pedido + "'";

				String strsql = "UPDATE PEDIDOS SET " + " STATUS = 'FECHADO', "
						+ DTFECHAMENTO + HRFECHAMENTO + " ORIGEM = 'DB' "
						+ WHERE;
				helper.execSQL(strsql);

			}
		}

		// Atualiza Parâmetros (Sincronizar)
		ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
		// Leaving turns auto-sync off, resets the tab, clears the shared order and closes the
		// screen.
		mParametros.setMySincroniza("NAO");

		mParametros.setMyTab(0);
		mDados.DestroyPedido();

		finish();
	}

	/**
	 * Exit button handler with the same checks and status update as onBackPressed.
	 */
	public void Sair_Click(View view) {

		if (ValidaSaida() == false & !PRI_Operacao.equals("V") ) {
			ToastManager.show(
					getBaseContext(),
					"Informe os Valores de Pagamento!",
					1, 3);
			return;
		}

		// Atualiza na Tabela de PEDIDOS!
		if (!PRI_Status.equals("NOVO") & !PRI_Status.equals("NOVOCE") & !PRI_Operacao.equals("V")) {
			double vlrpepino = Double.parseDouble(edVlPepino.getText()
					.toString().replace(".", "").replace(",", "."));

			// Gerou Pepino!
			if (vlrpepino > 0) {
				AtualizaDebito(vlrpepino);

				String data_fechamento = Funcoes.DataAtual();
				String hora_fechamento = Funcoes.HoraAtual();

				String DTFECHAMENTO = " DTFECHAMENTO = '" + data_fechamento
						+ "', ";
				String HRFECHAMENTO = " HRFECHAMENTO = '" + hora_fechamento
						+ "', ";
				String WHERE = " WHERE ID_PEDIDO = '" + PRI_Pedido + "'";

				String strsql = "UPDATE PEDIDOS SET "
						+ " STATUS = 'PEPINO', "
						+ " VLRECEBIDO = 0, "
						+ DTFECHAMENTO
						+ HRFECHAMENTO
						+ " ORIGEM = 'DB' " + WHERE;
				helper.execSQL(strsql);

			}
			// Fechado
			else {

				String data_fechamento = Funcoes.DataAtual();
				String hora_fechamento = Funcoes.HoraAtual();

				String DTFECHAMENTO = " DTFECHAMENTO = '" + data_fechamento
						+ "', ";
				String HRFECHAMENTO = " HRFECHAMENTO = '" + hora_fechamento
						+ "', ";
				String WHERE = " WHERE ID_PEDIDO = '" + PRI_Pedido + "'";

				String strsql = "UPDATE PEDIDOS SET " + " STATUS = 'FECHADO', "
						+ DTFECHAMENTO + HRFECHAMENTO + " ORIGEM = 'DB' "
						+ WHERE;
				helper.execSQL(strsql);

			}
		}

		// Atualiza Parâmetros (Sincronizar)
		ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
		mParametros.setMySincroniza("NAO");

		mParametros.setMyTab(0);
		mDados.DestroyPedido();

		finish();
	}

	/**
	 * Returns the close flag kept in ParametrosSingleton.
	 */
	public boolean ValidaSaida() {
		if (mParametros.getMyFechar() == false) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Binds every view, makes the values bold, hides the percent and sale-factor rows, and sets
	 * the commission and cashback buttons to enabled or shown from the parameters.
	 */
	public void ComponentesPrincipal() {

		edPedido = (EditText) findViewById(R.id.edPedido);
		edCliente = (EditText) findViewById(R.id.edCliente);
		edVlPedido = (EditText) findViewById(R.id.edVlPedido);
		edVlVenda = (EditText) findViewById(R.id.edVlVenda);
		edVlTotalVenda = (EditText) findViewById(R.id.edVlTotalVenda);
		edVlDevolvido = (EditText) findViewById(R.id.edVlDevolvido);
		edFatVenda = (EditText) findViewById(R.id.edFatVenda);

		lbFatVenda = (TextView) findViewById(R.id.lbFatVenda);

		trFatVenda1 = (TableRow) findViewById(R.id.trFatVenda1);
		trFatVenda2 = (TableRow) findViewById(R.id.trFatVenda2);

		// Comissão Pedido!
		edVlComissao = (Button) findViewById(R.id.edVlComissao);

		// CashBack
		edVlCashBack = (Button) findViewById(R.id.edVlCashBack);
		lbVlCashBack = (TextView) findViewById(R.id.lbVlCashBack);
		trCashBack1 = (TableRow) findViewById(R.id.trCashBack1);
		trCashBack2 = (TableRow) findViewById(R.id.trCashBack2);
		trCashBack3 = (TableRow) findViewById(R.id.trCashBack3);
		trCashBack4 = (TableRow) findViewById(R.id.trCashBack4);

		// Tipo Escolhido
		lbTipoComissao = (TextView) findViewById(R.id.lbTipoComissao);
		spTipoComissao = (Spinner) findViewById(R.id.spTipoComissao);

		// Se Escolhido Comissão
		edPerComissao = (EditText) findViewById(R.id.edPerComissao);
		lbPerComissao = (TextView) findViewById(R.id.lbPerComissao);
		trPerComissao1 = (TableRow) findViewById(R.id.trPerComissao1);
		trPerComissao2 = (TableRow) findViewById(R.id.trPerComissao2);

		// Se Escolhido CashBack!
		edPerComissao_Cash = (EditText) findViewById(R.id.edPerComissao_Cash);
		lbPerComissao_Cash = (TextView) findViewById(R.id.lbPerComissao_Cash);
		trPerComissao1_Cash = (TableRow) findViewById(R.id.trPerComissao1_Cash);
		trPerComissao2_Cash = (TableRow) findViewById(R.id.trPerComissao2_Cash);

		// Comissão
		edVlComComissao = (EditText) findViewById(R.id.edVlComComissao);

		// Comissão Fixa
		edVlVdComFixa = (EditText) findViewById(R.id.edVlVdComFixa);
		edVlComisFixa = (EditText) findViewById(R.id.edVlComisFixa);
		edVlLiqComFixa = (EditText) findViewById(R.id.edVlLiqComFixa);

		// Sem Comissão
		edVlSemComissao = (EditText) findViewById(R.id.edVlSemComissao);

		// Final
		edVlLiquido = (EditText) findViewById(R.id.edVlLiquido);
		edVlReceber = (EditText) findViewById(R.id.edVlReceber);
		edVlDebitos = (EditText) findViewById(R.id.edVlDebitos);
		edVlCreditos = (EditText) findViewById(R.id.edVlCreditos);

		edVlDinheiro = (EditText) findViewById(R.id.edVlDinheiro);
		edVlCheque = (EditText) findViewById(R.id.edVlCheque);
		edVlCartao = (EditText) findViewById(R.id.edVlCartao);
		edVlBoleto = (EditText) findViewById(R.id.edVlBoleto);
		edVlDeposito = (EditText) findViewById(R.id.edVlDeposito);

		edVlPepino = (EditText) findViewById(R.id.edVlPepino);

		// negrito
		edPedido.setTypeface(Typeface.DEFAULT_BOLD);
		edCliente.setTypeface(Typeface.DEFAULT_BOLD);
		edVlDevolvido.setTypeface(Typeface.DEFAULT_BOLD);
		edFatVenda.setTypeface(Typeface.DEFAULT_BOLD);
		edVlPedido.setTypeface(Typeface.DEFAULT_BOLD);
		edVlComissao.setTypeface(Typeface.DEFAULT_BOLD);
		edVlCashBack.setTypeface(Typeface.DEFAULT_BOLD);

		edPerComissao.setTypeface(Typeface.DEFAULT_BOLD);

		edVlLiquido.setTypeface(Typeface.DEFAULT_BOLD);
		edVlReceber.setTypeface(Typeface.DEFAULT_BOLD);
		edVlDebitos.setTypeface(Typeface.DEFAULT_BOLD);
		edVlCreditos.setTypeface(Typeface.DEFAULT_BOLD);

		edVlVenda.setTypeface(Typeface.DEFAULT_BOLD);
		edVlTotalVenda.setTypeface(Typeface.DEFAULT_BOLD);
		edVlComComissao.setTypeface(Typeface.DEFAULT_BOLD);
		
		edVlVdComFixa.setTypeface(Typeface.DEFAULT_BOLD);
		edVlComisFixa.setTypeface(Typeface.DEFAULT_BOLD);
		edVlLiqComFixa.setTypeface(Typeface.DEFAULT_BOLD);
		
		edVlSemComissao.setTypeface(Typeface.DEFAULT_BOLD);

		edVlDinheiro.setTypeface(Typeface.DEFAULT_BOLD);
		edVlCheque.setTypeface(Typeface.DEFAULT_BOLD);
		edVlCartao.setTypeface(Typeface.DEFAULT_BOLD);
		edVlBoleto.setTypeface(Typeface.DEFAULT_BOLD);
		edVlDeposito.setTypeface(Typeface.DEFAULT_BOLD);

		edVlPepino.setTypeface(Typeface.DEFAULT_BOLD);

		// Some controles para não informar
		lbPerComissao.setVisibility(View.GONE);
		edPerComissao.setVisibility(View.GONE);
		trPerComissao1.setVisibility(View.GONE);
		trPerComissao2.setVisibility(View.GONE);

		lbPerComissao_Cash.setVisibility(View.GONE);
		edPerComissao_Cash.setVisibility(View.GONE);
		trPerComissao1_Cash.setVisibility(View.GONE);
		trPerComissao2_Cash.setVisibility(View.GONE);

		edFatVenda.setVisibility(View.GONE);
		lbFatVenda.setVisibility(View.GONE);
		trFatVenda1.setVisibility(View.GONE);
		trFatVenda2.setVisibility(View.GONE);

		// Comissão Editável ou Não
		if (mParametros.getMyEditaComisSac().equals("SIM")) {
			edVlComissao.setEnabled(true);
			edVlComissao.setClickable(true);
		} else {
			edVlComissao.setEnabled(false);
			edVlComissao.setClickable(false);
		}

		// CashBack Editável ou Não
		if (!EditaCashBack().equals("0")) {
			edVlCashBack.setEnabled(true);
			edVlCashBack.setClickable(true);
		} else {
			edVlCashBack.setEnabled(false);
			edVlCashBack.setClickable(false);
		}

		// Cashback rows and the type picker are shown only when cashback is in use.
		if (mParametros.getMyUsaCashBack().equals("SIM")) {
			edVlCashBack.setVisibility(View.VISIBLE);
			lbVlCashBack.setVisibility(View.VISIBLE);
			trCashBack1.setVisibility(View.VISIBLE);
			trCashBack2.setVisibility(View.VISIBLE);

			lbTipoComissao.setVisibility(View.VISIBLE);
			spTipoComissao.setVisibility(View.VISIBLE);

			// Comissão
			trCashBack3.setVisibility(View.VISIBLE);
			trCashBack4.setVisibility(View.VISIBLE);

		} else {
			edVlCashBack.setVisibility(View.GONE);
			lbVlCashBack.setVisibility(View.GONE);
			trCashBack1.setVisibility(View.GONE);
			trCashBack2.setVisibility(View.GONE);

			lbTipoComissao.setVisibility(View.GONE);
			spTipoComissao.setVisibility(View.GONE);

			// Comissão
			trCashBack3.setVisibility(View.GONE);
			trCashBack4.setVisibility(View.GONE);
		}
	}

		
	/**
	 * Fills the screen and the shared order from the PEDIDOS row of PRI_Pedido joined with the
	 * client name. It also derives the amount to receive from the stored sale, commission, debts
	 * and the client's credits.
	 */
	public void CarregaDados(){		
		// An empty operation is stored in the singleton as "A"; the PRI_Operacao field itself is
		// not changed here.
		if (PRI_Operacao.equals("")){
			mDados.setOperacao("A");			
		}
		
		Cursor cursor = helper.rawQuery("SELECT ID_PEDIDO, ANOSEMPED, ANOSEMCOB, PED.ID_PRACA, PED.ID_SACOLEIRA, DESCRICAODASACOLEIRA, DTRETORNO, PED.STATUS, QTDENTREGA, QTDVENDIDA, " +
			                   "QTDDEVOLVIDA, VLVENDAPEDIDO, VLVENDAPEDIDO_ORIG, STATUS_ORIG, DATA_ORIG, HORA_ORIG, PED.GPS, PED.GPS_ORIG, PERCOMISSAO, TIPOCOMISSAO, VLCOMISSACOLEIRA, " +
			                   "VLVENPEDSEMCOMISSAO, VLLIQRECEBIDO, VLRECEBIDO, VLPEPINO, VLFATORVENDA, VLDINHEIRO, VLCHEQUE, VLCARTAO, VLBOLETO, VLDEPOSITO, DTFECHAMENTO, HRFECHAMENTO, " +
			                   "VLDEBITOS, VLTOTALPEDIDO, VLVENPEDCOMISSAOFIXA, VLVENPEDLIQCOMISSAOFIXA, PED.ORIGEM, PED.DATA, PED.HORA " +
							   "FROM PEDIDOS PED LEFT JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PED.ID_SACOLEIRA  " +						     
			                   "WHERE ID_PEDIDO = ?", new String[]{String.valueOf(PRI_Pedido)});
											
		// ID_PEDIDO selects the row, so the loop normally runs once; with no row, every field
		// keeps its layout value.
		if (cursor != null && cursor.moveToFirst()) {     			
   		    do { 
   			   mDados.setStatus(cursor.getString(cursor.getColumnIndex("STATUS"))); 
   			   PRI_QTDDEVOLVIDA = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA")); 
   			   PRI_VLVENDIDO_ORIG = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO_ORIG"));
   			   PRI_GPS_ORIG = cursor.getString(cursor.getColumnIndex("GPS_ORIG"));
			   
   			   mDados.setPedido(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")));
			   edPedido.setText(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")));
			   mDados.setCliente(cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA"))); 
			   edCliente.setText(cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA")) + " - " +
   					             cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")));   
			   edVlPedido.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLTOTALPEDIDO"))));
			   
			   // The returned value comes from the singleton, not from the row.
			   edVlDevolvido.setText(Funcoes.FormataDoubleSemCifrao(mDados.getVlDevolvido()));
							
   			   PRI_VLVENDAPEDIDO = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"));
   			   mDados.setVlVendaPedido(PRI_VLVENDAPEDIDO); 
   			   edVlVenda.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"))));
   			   
   			   // Total sale is the commissioned sale plus the fixed-commission sale plus the
   			   // no-commission sale. For example, 100 + 50 + 30 shows 180,00 followed by the
   			   // stored sale factor.
   			   PRI_TOTALVENDA = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO")) + cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) + cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
				if (SmartLayout){
					edVlTotalVenda.setText(Funcoes.FormataDoubleSemCifrao(PRI_TOTALVENDA) +"        FT. VENDA: "+ Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLFATORVENDA")))+"%");
				}
				else {
					edVlTotalVenda.setText(Funcoes.FormataDoubleSemCifrao(PRI_TOTALVENDA) +"               FT. VENDA: "+ Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLFATORVENDA")))+"%");
				}
					
   			   PRI_VLVENDIDO = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"));
   			   edFatVenda.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLFATORVENDA")))); 
   			   mDados.setVlFatorVenda(cursor.getDouble(cursor.getColumnIndex("VLFATORVENDA")));
			  
				if (SmartLayout){
					edVlComissao.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA")))+"        COMISSÃO: "+ Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO")))+"%");
				}
				else {
					edVlComissao.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA")))+"               COMISSÃO: "+ Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO")))+"%");
				}				
								  
				// The cashback button starts with the same stored commission amount and percent as
				// the commission button; TotaisCashBack replaces it later.
				if (SmartLayout){
					edVlCashBack.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA")))+"        COMISSÃO: "+ Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO")))+"%");
				}
				else {
					edVlCashBack.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA")))+"               COMISSÃO: "+ Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO")))+"%");
				}
				
			   // The stored type positions the picker here; onCreate positions it again after
			   // loading.
			   PRI_TipoComissao = cursor.getString(cursor.getColumnIndex("TIPOCOMISSAO"));
			   mDados.setTipoComissao(PRI_TipoComissao);
			   PosicionaTipo(PRI_TipoComissao);
			   edPerComissao.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO"))));
			   mDados.setPerComissao(cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO")));
			   edPerComissao_Cash.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO"))));
			   mDados.setPerComissao_Cash(cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO"))); 
		
			   // Commissioned sale minus commission, for example 100 − 10 = 90. The net total adds
			   // the no-commission sale to it, for example 90 + 30 = 120.
			   double pTotal = PRI_VLVENDIDO - cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA"));
			   edVlComComissao.setText(Funcoes.FormataDoubleSemCifrao(pTotal));

			   double pVendasFixas = cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"));
	           edVlVdComFixa.setText(Funcoes.FormataDoubleSemCifrao(pVendasFixas));        
	      
	           // Commission on fixed-commission items is the gross fixed sale minus its stored
	           // net, for example 50 − 45 = 5.
	           double pVdFixasCom = cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) - cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA")) ;
	           edVlComisFixa.setText(Funcoes.FormataDoubleSemCifrao(pVdFixasCom));        
	      
	           double pVdFixaSCom = cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
	           edVlLiqComFixa.setText(Funcoes.FormataDoubleSemCifrao(pVdFixaSCom));        
	               
	           double pVdSemCom = cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
	           edVlSemComissao.setText(Funcoes.FormataDoubleSemCifrao(pVdSemCom));        
	     	      
			   edVlLiquido.setText(Funcoes.FormataDoubleSemCifrao(pTotal+pVdSemCom));   
			   
			   PRI_VLDebitos  = cursor.getDouble(cursor.getColumnIndex("VLDEBITOS"));
			   mDados.setVlDebitos(PRI_VLDebitos); 
			   edVlDebitos.setText(Funcoes.FormataDoubleSemCifrao(PRI_VLDebitos));  
			   
			   // With RecPepinoFec "SIM", old debts are added to the amount due: 100 − 10 + 20 =
			   // 110.
			   if (mParametros.getMyRecPepinoFec().equals("SIM")){
			      PRI_VLRECEBER = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO")) - cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA")) + PRI_VLDebitos ;
			   }
			   else {
				  PRI_VLRECEBER = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO")) - cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA")); 
			   }
			   
			   // Cashback credits are taken off the amount due but never below zero. With 110 due,
			   // credits of 30 leave 80, and credits of 150 leave 0.
			   double pCashBack;
			   if (mParametros.getMyUsaCashBack().equals("SIM")){
                  pCashBack = TotalCreditosSacoleira(mDados.getCliente().toString()); 
			   }
			   else {
			      pCashBack = 0.00;
			   }
					
			   if (pCashBack <= PRI_VLRECEBER) {			   
			     PRI_VLRECEBER = PRI_VLRECEBER - pCashBack;
			   }
			   else {
				 PRI_VLRECEBER = 0.00;
			   }
					
			   edVlCreditos.setText(Funcoes.FormataDoubleSemCifrao(pCashBack));
			   
			   // PRI_VLRECEBERV gets the same rounded value here, so ValidaP's limit includes the
			   // debts when the order is loaded this way.
			   PRI_VLRECEBER = Funcoes.arredonda(PRI_VLRECEBER , 2, 0);
			   PRI_VLRECEBERV = PRI_VLRECEBER;
			   edVlReceber.setText(Funcoes.FormataDoubleSemCifrao(PRI_VLRECEBERV));  
			   
			   // Payment fields start with the amounts already stored for the order.
			   mDados.setVlDinheiro(cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO")));
			   edVlDinheiro.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO"))));  
			   
			   mDados.setVlCheque(cursor.getDouble(cursor.getColumnIndex("VLCHEQUE")));
			   edVlCheque.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLCHEQUE"))));  
			   
			   mDados.setVlCartao(cursor.getDouble(cursor.getColumnIndex("VLCARTAO")));
			   edVlCartao.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLCARTAO"))));  
			   
			   mDados.setVlBoleto(cursor.getDouble(cursor.getColumnIndex("VLBOLETO")));
			   edVlBoleto.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLBOLETO"))));  
			   
			   mDados.setVlDeposito(cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO")));
			   edVlDeposito.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO"))));  
			   
			   mDados.setVlPepino(cursor.getDouble(cursor.getColumnIndex("VLPEPINO")));
			   edVlPepino.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLPEPINO"))));  
			   
            } while(cursor.moveToNext());		
		}	
		cursor.close();
	}
	
	/**
	 * Copies ids, weeks, price table and the RecPepinoFec flag from the singletons into the PRI_
	 * fields, then reads the cashback rules.
	 */
	public void getParametros(){
		_id = mDados.getId();
		PRI_Pedido = mDados.getPedido();
	
		PRI_Empresa = mParametros.getMyEmpresa();	
		PRI_Vendedor = mParametros.getMyVendedor();
		PRI_Vendedor2 = mParametros.getMyVendedor2();
		PRI_Praca = mParametros.getMyPraca();
		PRI_Operacao = mDados.getOperacao();
		
		PRI_AnoSemCob = mParametros.getMyAnoSemCob();
		PRI_AnoSemProx = mParametros.getMyAnoSemProx();
		PRI_Tabela = mParametros.getMyTabela();
		// The payment week is the collection week; BaixaPepinoAntigo stamps it on the pepinos it
		// closes.
		PRI_AnoSemPag = mParametros.getMyAnoSemCob();
		PRI_RecPepinoFec = mParametros.getMyRecPepinoFec();
		
		ParametrosCashBack();
	}
	
	/**
	 * Reads SINCRONIZAAUTO from the first VENDEDORES row into the auto-sync flag; any exception
	 * sets it to "NAO".
	 */
	public void setParametros(){
		try {
			Cursor cursor =  helper.rawQuery("SELECT ID_EMPRESA, ID_VENDEDOR, DESCRICAODOVENDEDOR, ID_PRACA, DESCRICAODAPRACA, " +
			                 "STATUS, ANOSEMPED, ANOSEMCOB, SINCRONIZAAUTO, PASTA, SENHADROID, SERVIDOR, DATA, HORA " +
			                 "FROM VENDEDORES LIMIT 1 ",null);
								
		    if (cursor != null && cursor.moveToFirst()) {     			
			  do {  
				mParametros.setMySincroniza(cursor.getString(cursor.getColumnIndex("SINCRONIZAAUTO")));
			  } while(cursor.moveToNext());		
		    }     	
		    cursor.close();     
		}	
		catch (Exception e) {
			mParametros.setMySincroniza("NAO");
		} 		
	}
	
	/**
	 * Opens a dialog to type a new commission percent, then recomputes and saves the commission
	 * totals.
	 */
	public void Comissao_Click(View v) {
		if (!PRI_Operacao.equals("V")){		
			// The commission may be edited when the order is not yet paid, or when no validation, new parameters or release block it
			if (((!mParametros.getMyAlterar().toString().equals("VAL")) && (!ExisteNovosParametros()) && (!EntregueLIB())) || (!JaFezPagamento(PRI_Pedido,PRI_Vendedor))){
				// FieldMoney is the money input used by both dialogs; its text is parsed like the
				// screen fields.
				final FieldMoney input = new FieldMoney(Pedidos_PagamentoActvity.this);
				input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);	
				
				String pTexto = "Editar Percentual de Comissão: "+edPerComissao.getText() + "%";
				final AlertDialog mensagem = new AlertDialog.Builder(this)
					    .setView(input)
					    .setTitle(pTexto)
					    .setMessage("Informe a Comissão")
					    .setPositiveButton("Confirmar", null)
					    .setNegativeButton("Voltar", null)
					    .create();
				
				// The Confirm handler is attached after the dialog is shown, so invalid input
				// keeps the dialog open. A button listener passed to the builder would dismiss it
				// on every click.
				mensagem.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {		    	
					   Button buttonOK = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
				       buttonOK.setOnClickListener(new View.OnClickListener() {
					     @Override
				         public void onClick(View view) {
					    	// An empty entry is refused with a message, and the dialog stays open.
					    	if (input.getText().toString().equals("")){
 		                        ToastManager.show(getBaseContext(),"É necessário informar a Quantidade!", 1, 3);
			    				return;
				    		}
					    	else {
					    		// Text that fails to parse counts as 0%, which passes the range
					    		// check.
					    		double pComissao;
								try {
								    pComissao = Double.parseDouble(input.getText().toString().replace(".", "").replace(",", "."));				    			   
								}
								catch (Exception e) { 
					    	        pComissao = 0.00;
				                }				    	   
				    		
							    // Only 0 to 100 inclusive is accepted.
							    if ((pComissao < 0)  || (pComissao > 100)){
									Funcoes.BeepWarning(getBaseContext());  
									ToastManager.show(getBaseContext(),"Comissão Inválida!", 1, 3);
									return;				    				
								}
													
								// The first edit stores the percent shown before editing as the
								// original, for example "10,00" becomes 10.0. From then on, when
								// EditaComisSac is "SIM", TotaisPedido uses the typed percent
								// instead of the bands.
								if (mDados.getPerComissao_Orig() <= 0.00){
						    	   double pComissaoOrig = Double.parseDouble(edPerComissao.getText().toString().replace(".", "").replace(",", "."));			
				    			   mDados.setPerComissao_Orig(pComissaoOrig); 
				    		    }
						    	
								mDados.setPerComissao(pComissao);
							    // Editing the commission switches the type to COMISSAO.
							    // TotaisPedido(true) saves the new totals, and Totais recomputes
							    // the pepino from the payment fields.
							    PRI_TipoComissao = "COMISSAO";
							    mDados.setTipoComissao(PRI_TipoComissao);
							    PosicionaTipo(PRI_TipoComissao);				    					    
							    TotaisPedido(true);
							    Totais();
								// The keyboard is hidden before closing, both here and in the Back
								// button.
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
								getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
							    mensagem.dismiss();
							}
				         }
				      });
			
				      Button buttonCancel = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
				      buttonCancel.setOnClickListener(new View.OnClickListener() {			
					     @Override
				         public void onClick(View view) {
						    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				     	    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
						    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						    mensagem.dismiss();
					     }
			         });
			      }
				});
				// With cancel turned off, the dialog closes only through its two buttons; the
				// keyboard is forced open for the input.
				mensagem.setCancelable(false);
				mensagem.show(); 
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);					
				input.requestFocus();
			}
		}		
    }

    /**
     * Refused in view mode, or when the order already has a closing time and edits are blocked by
     * "VAL" mode, a new order with pepino parameters, or a LIB release; this is the opposite of
     * Comissao_Click's test.
     */
    public void ComissaoCashBack_Click(View view) {
        if ((PRI_Operacao.equals("V")) || (((mParametros.getMyAlterar().toString().equals("VAL")) || (ExisteNovosParametros()) || (EntregueLIB())) && (JaFezPagamento(PRI_Pedido, PRI_Vendedor)))) {
            return;
        } else {
            // Same dialog pattern as Comissao_Click, but the upper limit comes from the cashback
            // rule instead of 100.
            final FieldMoney input = new FieldMoney(this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

            String titulo = "%  Comissão CashBack: " + edPerComissao_Cash.getText() + "%";

            final AlertDialog mensagem = new AlertDialog.Builder(this)
                    .setView(input)
                    .setTitle(titulo)
                    .setMessage("Informe a Comissão")
                    .setPositiveButton("Confirmar", null)
                    .setNegativeButton("Voltar", null)
                    .create();
            mensagem.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button b = mensagem.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (input.getText().toString().equals("")) {
                                ToastManager.show(getBaseContext(), "É necessário informar a Quantidade!", 1, 3);
                                return;
                            }

                            // A parse failure leaves 0, which is accepted.
                            double percom_digitado = 0;
                            try {
                                percom_digitado = Double.parseDouble(input.getText().toString().replace(".", "").replace(",", "."));
                            } catch (Exception e) {
                            }

                            // EDITACOMISSACCASHBACK is read as the highest percent allowed. With a
                            // limit of 15, typing 20 or a negative value beeps and keeps the
                            // dialog open.
                            double dfpercom_orig = Double.parseDouble(EditaCashBack());
                            if ((percom_digitado < 0) || (percom_digitado > dfpercom_orig)) {
                                Funcoes.BeepWarning(getBaseContext());
                                ToastManager.show(getBaseContext(), "Comissão Inválida!", 1, 3);
                            } else {
                                // The first edit stores the percent shown before editing as the
                                // original. That makes TotaisCashBack use the typed percent
                                // instead of the rule bands.
                                if (mDados.getPerComissao_Orig_Cash() <= 0) {
                                    double percom = Double.parseDouble(edPerComissao_Cash.getText().toString().replace(".", "").replace(",", "."));
                                    mDados.setPerComissao_Orig_Cash(percom);
                                }
                                mDados.setPerComissao_Cash(percom_digitado);
                                // Confirming switches the type to CASHBACK and saves the cashback
                                // totals through TotaisCashBack(true) before Totais recomputes the
                                // pepino.
                                PRI_TipoComissao = "CASHBACK";
                                mDados.setTipoComissao(PRI_TipoComissao);
                                PosicionaTipo(PRI_TipoComissao);

                                TotaisCashBack(true);

                                Totais();
                                // fecha teclado
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                                Pedidos_PagamentoActvity.this.getWindow().setSoftInputMode(
                                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                mensagem.dismiss();
                            }
                        }
                    });
                    Button c = mensagem.getButton(AlertDialog.BUTTON_NEGATIVE);
                    c.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // fecha teclado
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                            Pedidos_PagamentoActvity.this.getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            mensagem.dismiss();
                        }
                    });
                }
            });
            mensagem.setCancelable(false);
            mensagem.show();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            input.requestFocus();
            return;
        }
    }//end method

    /**
     * Checks run in order: a process is still running, view mode, a new order, then required GPS.
     * Only after all of them pass is the payment screen opened.
     */
    public void Gravar_Click(View view) {
        if (mParametros.getMyProcessando().equals("SIM")) {
            ToastManager.show(getBaseContext(), "Aguarde...", 0, 3);
            return;
        }
        if (PRI_Operacao.equals("V")) {
            ToastManager.show(getBaseContext(), "Pedido em Visualização não pode ser alterado! Para alterar o Pedido, clique em Editar!", 1, 3);
            return;
        }
        if ((PRI_Status.equals("NOVO")) || (PRI_Status.equals("NOVOCE"))) {
            ToastManager.show(getBaseContext(), "Pedido Novo não pode ser Cobrado!", 1, 3);
            return;
        }
        // When GPS is required and location is off, API 19 and later shows the dialog to open
        // location settings; older versions only read the setting. In both cases nothing is saved.
        if ((mParametros.getMyGpsObrigatorio().equals("SIM")) && (ChecaGPS() == false)) {
            if (Build.VERSION.SDK_INT >= 19) {
                try {
                    createNoGpsDialog();
                } catch (Exception ex) {
                    ex.getMessage();
                }
            } else {
                try {
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
            return;
        } else {
            // Takes a fresh location fix before the payments are checked.
            if (ChecaGPS()) {
                mDadosGPS = LocationSingleton.getInstance(mParametros.getMyContext());
                mDadosGPS.startLocationUpdates();
                mDadosGPS.getLastLocation();
                PRI_GPS = mDadosGPS.getGPS();
            }

            // Puts the id and order number into the singleton, which ValidarDados and the next
            // screens read.
            setValores();
            // ValidaP fails when the payments exceed the limit or the pepino field is negative.
            if ((ValidaP() == false)) {
                ToastManager.show(getBaseContext(), "É necessário excluir o Último pagamento para finalizar a cobrança!", 2, 3);
                return;
            }

            Totais();

            // validacao nos dados digitados
            if (mDados.ValidarDados(view) == false) {
                return;
            }

            // These fields are filled again by onActivityResult, so values from an earlier return
            // must not carry into this payment.
            PRI_vldinheiro_new = 0;
            PRI_vlcheque_new = 0;
            PRI_vlcartao_new = 0;
            PRI_vlboleto_new = 0;
            PRI_vldeposito_new = 0;
            PRI_Data = "";
            PRI_Hora = "";
            PRI_Observacao = "";
            PRI_Historico = "";

            // envia dados para a tela de pagamento
            Intent i = new Intent(getBaseContext(), Pedidos_PagarActivity.class);
            i.putExtra("_id", "");
            if (PRI_TipoComissao.equals("CASHBACK")) {
                i.putExtra("percomis", edPerComissao_Cash.getText().toString());
            } else {
                i.putExtra("percomis", edPerComissao.getText().toString());
            }
            startActivityForResult(i, 1);
        }

    }//end method

    /**
     * Saves the payment. The totals are always recomputed first; with lcDispara false, that
     * partial save is all that happens. Otherwise it writes the amounts, status and snapshots to
     * PEDIDOS, inserts payment and credit rows, settles old pepinos and debts, and then prints,
     * opens a new order or closes.
     */
    public void GravarDados(boolean lcDispara) {
        if (ChecaGPS()) {
            mDadosGPS = LocationSingleton.getInstance(mParametros.getMyContext());
            mDadosGPS.startLocationUpdates();
            mDadosGPS.getLastLocation();
            PRI_GPS = mDadosGPS.getGPS();
        }

        // The cashback totals are used only when cashback is enabled and selected; any other case
        // recomputes the commission totals. Both save through AtualizaPedido.
        if ((mParametros.getMyUsaCashBack().equals("SIM")) && (PRI_TipoComissao.equals("CASHBACK"))) {
            TotaisCashBack(true);
        } else {
            TotaisPedido(true);
        }

        if (lcDispara == false) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("ID_VENDEDOR", PRI_Vendedor);
        values.put("ID_VENDEDOR2", PRI_Vendedor2);

        // salva informações em dinheiro cheque etc
        double vldinheiro = Double.parseDouble(edVlDinheiro.getText().toString().replace(".", "").replace(",", ".")) + PRI_vldinheiro_new;
        double vlcheque = Double.parseDouble(edVlCheque.getText().toString().replace(".", "").replace(",", ".")) + PRI_vlcheque_new;
        double vlcartao = Double.parseDouble(edVlCartao.getText().toString().replace(".", "").replace(",", ".")) + PRI_vlcartao_new;
        double vlboleto = Double.parseDouble(edVlBoleto.getText().toString().replace(".", "").replace(",", ".")) + PRI_vlboleto_new;
        double vldeposito = Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", ".")) + PRI_vldeposito_new;

        double vl_debitos = Double.parseDouble(edVlDebitos.getText().toString().replace(".", "").replace(",", "."));
        double vl_creditos = 0;
        if (mParametros.getMyUsaCashBack().equals("SIM")) {
            vl_creditos = Double.parseDouble(edVlCreditos.getText().toString().replace(".", "").replace(",", "."));
        }

        // valores como estão na tela, sem os ajustes de pagamentos anteriores
        double vldinheiro_tela = Double.parseDouble(edVlDinheiro.getText().toString().replace(".", "").replace(",", "."));
        double vlcheque_tela = Double.parseDouble(edVlCheque.getText().toString().replace(".", "").replace(",", "."));
        double vlcartao_tela = Double.parseDouble(edVlCartao.getText().toString().replace(".", "").replace(",", "."));
        double vlboleto_tela = Double.parseDouble(edVlBoleto.getText().toString().replace(".", "").replace(",", "."));
        double vldeposito_tela = Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", "."));

        // parte de cada forma de pagamento usada para baixar o pepino anterior
        double vldinheiro_1 = 0;
        double vlcheque_1 = 0;
        double vlcartao_1 = 0;
        double vlboleto_1 = 0;
        double vldeposito_1 = 0;

        String lcMudaPagamento = "";

        // baixa pepino do pedido anterior
        if ((PRI_VLDebitos > 0) && (mParametros.getMyRecPepinoFec().equals("SIM"))) {
            // o pepino é descontado da primeira forma de pagamento que o cobre sozinha
            double vlpepino = PRI_VLDebitos;
            // Old debts are split out only when all five forms together cover them. Otherwise
            // nothing is set aside and lcMudaPagamento stays "".
            double lcsoma_pg = vldinheiro + vlcheque + vlcartao + vlboleto + vldeposito;
            if (lcsoma_pg >= vlpepino) {
                // The first form that covers the whole debt alone is used, tested in the order
                // cash, cheque, card, boleto, deposit. Equal amounts set that form to exactly 0.
                if (vldinheiro > vlpepino) {
                    vldinheiro_1 = vlpepino;
                    vldinheiro = vldinheiro - vlpepino;
                } else if (vldinheiro == vlpepino) {
                    vldinheiro_1 = vlpepino;
                    vldinheiro = 0;
                } else if (vlcheque > vlpepino) {
                    vlcheque_1 = vlpepino;
                    vlcheque = vlcheque - vlpepino;
                } else if (vlcheque == vlpepino) {
                    vlcheque_1 = vlpepino;
                    vlcheque = 0;
                } else if (vlcartao > vlpepino) {
                    vlcartao_1 = vlpepino;
                    vlcartao = vlcartao - vlpepino;
                } else if (vlcartao == vlpepino) {
                    vlcartao_1 = vlpepino;
                    vlcartao = 0;
                } else if (vlboleto > vlpepino) {
                    vlboleto_1 = vlpepino;
                    vlboleto = vlboleto - vlpepino;
                } else if (vlboleto == vlpepino) {
                    vlboleto_1 = vlpepino;
                    vlboleto = 0;
                } else if (vldeposito > vlpepino) {
                    vldeposito_1 = vlpepino;
                    vldeposito = vldeposito - vlpepino;
                } else if (vldeposito == vlpepino) {
                    vldeposito_1 = vlpepino;
                    vldeposito = 0;
                } else {
                    // nenhuma forma cobre o pepino sozinha: desconta de cada uma em sequência
                    if ((vlpepino > 0) && (vldinheiro > 0)) {
                        if (vldinheiro >= vlpepino) {
                            vldinheiro = vldinheiro - vlpepino;
                            vldinheiro_1 = vlpepino;
                            vlpepino = 0;
                        } else {
                            vlpepino = vlpepino - vldinheiro;
                            vldinheiro_1 = vldinheiro;
                            vldinheiro = 0;
                        }
                    }
                    if ((vlpepino > 0) && (vlcheque > 0)) {
                        if (vlcheque >= vlpepino) {
                            vlcheque = vlcheque - vlpepino;
                            vlcheque_1 = vlpepino;
                            vlpepino = 0;
                        } else {
                            vlpepino = vlpepino - vlcheque;
                            vlcheque_1 = vlcheque;
                            vlcheque = 0;
                        }
                    }
                    if ((vlpepino > 0) && (vlcartao > 0)) {
                        if (vlcartao >= vlpepino) {
                            vlcartao = vlcartao - vlpepino;
                            vlcartao_1 = vlpepino;
                            vlpepino = 0;
                        } else {
                            vlpepino = vlpepino - vlcartao;
                            vlcartao_1 = vlcartao;
                            vlcartao = 0;
                        }
                    }
                    if ((vlpepino > 0) && (vlboleto > 0)) {
                        if (vlboleto >= vlpepino) {
                            vlboleto = vlboleto - vlpepino;
                            vlboleto_1 = vlpepino;
                            vlpepino = 0;
                        } else {
                            vlpepino = vlpepino - vlboleto;
                            vlboleto_1 = vlboleto;
                            vlboleto = 0;
                        }
                    }
                    if ((vlpepino > 0) && (vldeposito > 0)) {
                        if (vldeposito >= vlpepino) {
                            vldeposito = vldeposito - vlpepino;
                            vldeposito_1 = vlpepino;
                        } else {
                            vldeposito_1 = vldeposito;
                            vldeposito = 0;
                        }
                    }
                }

                // The new amounts are rebuilt as what remains after the debt minus the value on
                // screen. With 0 on screen and 80 returned, a debt of 40 taken from cash leaves a
                // new cash amount of 40.
                PRI_vldinheiro_new = vldinheiro - vldinheiro_tela;
                PRI_vlcheque_new = vlcheque - vlcheque_tela;
                PRI_vlcartao_new = vlcartao - vlcartao_tela;
                PRI_vlboleto_new = vlboleto - vlboleto_tela;
                PRI_vldeposito_new = vldeposito - vldeposito_tela;
                lcMudaPagamento = "SIM";
            }
        }

        // Pepino is the net due minus all payments, formatted with at most two decimals in pt-BR
        // and parsed back. For example, 120 − 70.5 becomes "49,5" and then 49.5.
        double PRI_VLPEPINO = Double.valueOf(new DecimalFormat("#.##", new DecimalFormatSymbols(new Locale("pt", "BR"))).format(PRI_vlliqreceber - (vldinheiro + vlcheque + vlcartao + vlboleto + vldeposito)).replace(".", "").replace(",", "."));

        PRI_VLRECEBER = PRI_vlliqreceber;
        PRI_VLRECEBERV = PRI_vlliqreceber;

        values.put("VLDINHEIRO", String.valueOf(vldinheiro));
        values.put("VLCHEQUE", String.valueOf(vlcheque));
        values.put("VLCARTAO", String.valueOf(vlcartao));
        values.put("VLBOLETO", String.valueOf(vlboleto));
        values.put("VLDEPOSITO", String.valueOf(vldeposito));
        values.put("VLCREDITO", String.valueOf(vl_creditos));
        values.put("VLDEBITOS", String.valueOf(vl_debitos));
        values.put("VLPEPINO", String.valueOf(PRI_VLPEPINO));
        // VLRECEBIDO counts the cashback credits as received, and VLLIQRECEBIDO adds them to the
        // net due.
        values.put("VLRECEBIDO", String.valueOf(vldinheiro + vlcheque + vlcartao + vlboleto + vldeposito + vl_creditos));
        values.put("VLLIQRECEBIDO", String.valueOf(PRI_vlliqreceber + vl_creditos));
        values.put("VLLIQCOMCOMISSAO", String.valueOf(PRI_VlLiqComComissao));
        // The snapshot columns are written only while no original sale value is stored.
        // STATUS_ORIG follows the pepino just computed.
        if (PRI_VLVENDIDO_ORIG <= 0) {
            values.put("QTDDEVOLVIDA_ORIG", String.valueOf(PRI_QTDDEVOLVIDA));
            values.put("VLVENDAPEDIDO_ORIG", String.valueOf(Funcoes.arredonda(PRI_TOTALVENDA, 2, 0)));
            if (PRI_VLPEPINO > 0) {
                values.put("STATUS_ORIG", "PEPINO");
            } else {
                values.put("STATUS_ORIG", "FECHADO");
            }
            values.put("DATA_ORIG", Funcoes.DataAtual());
            values.put("HORA_ORIG", Funcoes.HoraAtual());
        }
        // The first fix goes to GPS_ORIG and later ones to GPS; with location off, neither column
        // is touched.
        if (ChecaGPS()) {
            mDadosGPS = LocationSingleton.getInstance(mParametros.getMyContext());
            mDadosGPS.startLocationUpdates();
            mDadosGPS.getLastLocation();
            PRI_GPS = mDadosGPS.getGPS();
            if (PRI_GPS_ORIG.equals("")) {
                values.put("GPS_ORIG", PRI_GPS);
            } else {
                values.put("GPS", PRI_GPS);
            }
        }
        values.put("TIPOCOMISSAO", PRI_TipoComissao);
        values.put("DTFECHAMENTO", Funcoes.DataAtual());
        values.put("HRFECHAMENTO", Funcoes.HoraAtual());
        values.put("RETORNARDIA", PRI_RetornarDia);
        values.put("DATA", Funcoes.DataAtual());
        values.put("HORA", Funcoes.HoraAtual());
        values.put("ORIGEM", "DB");
        if (PRI_VLPEPINO > 0) {
            values.put("STATUS", "PEPINO");
        } else {
            values.put("STATUS", "FECHADO");
        }
        // PEDIDOS is updated by ID_PEDIDO = _id. A result of zero rows shows the failure message
        // and closes with an empty id.
        long rows = helper.update("PEDIDOS", values, "ID_PEDIDO = ?", new String[]{_id});

        if (rows > 0) {
            if (PRI_VLPEPINO > 0) {
                ToastManager.show(getBaseContext(), "Pepino Cobrado com Sucesso!", 0, 3);
            } else {
                ToastManager.show(getBaseContext(), "Pedido Cobrado com Sucesso!", 0, 3);
            }

            // A payment row is inserted only when some returned amount is positive or the debt was
            // split, and only when the returned history flag is "NAO".
            if (((PRI_vldinheiro_new > 0) || (PRI_vlcheque_new > 0) || (PRI_vlcartao_new > 0) || (PRI_vlboleto_new > 0) || (PRI_vldeposito_new > 0)
                    || (lcMudaPagamento.equals("SIM"))) && (PRI_Historico.equals("NAO"))) {
                InserePagamento(Funcoes.DataAtual(), Funcoes.HoraAtual(), PRI_vldinheiro_new, PRI_vlcheque_new, PRI_vlcartao_new, PRI_vlboleto_new, PRI_vldeposito_new, PRI_VLPEPINO, PRI_QTDDEVOLVIDA, PRI_TOTALVENDA, lcMudaPagamento);
            }

            // se tiver cashback sera valorizado neste momento baseado no valor vendido
            if ((mParametros.getMyUsaCashBack().equals("SIM")) && (mDados.getTipoComissao().equals("CASHBACK"))) {
                InsereCredito(PRI_VLVENDAPEDIDO);
            }

            // Closes the client's open credits that were used and stores any leftover balance as a
            // new credit.
            if (mParametros.getMyUsaCashBack().equals("SIM")) {
                InsereCreditoSaldo();
            }

            // Stores the fix on the client only where it has no GPS yet.
            UpdateGpsSacoleira(mDados.getCliente());
        } else {
            ToastManager.show(getBaseContext(), "Não foi possível Cobrar o Pedido!", 2, 3);
        }

        // baixa o pepino antigo com a parte de cada pagamento separada acima
        if (lcMudaPagamento.equals("SIM")) {
            BaixaPepinoAntigo(vldinheiro_1, vlcheque_1, vlcartao_1, vlboleto_1, vldeposito_1, PRI_VLDebitos);
        }

        // Both branches recompute the client's debt from the tables; the value passed is not used.
        if (PRI_VLPEPINO > 0) {
            AtualizaDebito(PRI_VLPEPINO);
        } else {
            AtualizaDebito(PRI_VLPEPINO);
        }

        // abre novo pedido caso venha informado
        if ((PRI_NovoPedido.equals("SIM")) || (PRI_KitAgora.equals("SIM"))) {
            InsereNovo();
        }

        // insere aviso na agenda de tarefas para retornar em data determinada
        if (PRI_RetornarDia.equals("") == false) {
            InsereNaAgenda(PRI_Pedido + " - " + mDados.getNomeCliente().toString(), "SacDroid - " + mDados.getCliente().toString() + " - " + mDados.getNomeCliente().toString(), PRI_RetornarDia);
        }

        // com Kit para agora, a tela continua aberta
        if (PRI_KitAgora.equals("SIM")) {
            return;
        }

        // reseta as tabs
        mParametros.setMyTab(0);
        boolean aguardaImpressao = false;
        // *************** CONTROLA IMPRESSÃO *********************
        if (PRI_VLPEPINO > 0) {
            // imprime somente o recibo dos dados pessoais
            if (PRI_PrinterResumo.equals("SIM")) {
                ImprimeDadosPessoais();
                aguardaImpressao = true;
            }
        } else {
            // se estiver quitado pode imprimir recibo da cobrança
            if (PRI_PrinterCobranca.equals("SIM")) {
                mParametros.setMyResumo(false);
                mParametros.setMyPrintDadosPessoais(false);
                mParametros.setMyPrintCompleto(false);
                mParametros.setMyStatusPed("");
                mParametros.setMyPedido(PRI_Pedido);
                startActivity(new Intent(getBaseContext(), PrinterActivity.class));
            }
        }

        // On success, result code 1 carries the id, the shared order is cleared and the database
        // is zipped to external storage before closing.
        if (rows > 0) {
            mParametros.setMyStatusPed("");

            Intent intent = new Intent();
            intent.putExtra("_id", _id);
            mParametros.setMyGravou(true);
            setResult(1, intent);

            mDados.DestroyPedido();

            // copia o arquivo db para o sdcard
            copyfileTOSD();

            if (!aguardaImpressao) {
                Pedidos_PagamentoActvity.this.finish();
            }
        } else {
            Intent intenx = new Intent();
            intenx.putExtra("_id", "");
            mParametros.setMyGravou(false);
            setResult(1, intenx);

            mDados.DestroyPedido();

            if (!aguardaImpressao) {
                finish();
            }
        }
    }//end method

    /**
     * Asks, in a dialog that cannot be cancelled, whether to print personal data. Both answers
     * open PrinterActivity as a summary, differing only in the personal-data flag, and then finish
     * this screen.
     */
    private boolean ImprimeDadosPessoais() {

        final boolean[] opc = {false};

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        mParametros.setMyResumo(true);
                        mParametros.setMyPrintDadosPessoais(true);
                        mParametros.setMyPrintCompleto(false);
                        mParametros.setMyStatusPed("");
                        mParametros.setMyPedido(PRI_Pedido);
                        startActivity(new Intent(getBaseContext(), PrinterActivity.class));
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        mParametros.setMyResumo(true);
                        mParametros.setMyPrintDadosPessoais(false);
                        mParametros.setMyPrintCompleto(false);
                        mParametros.setMyStatusPed("");
                        mParametros.setMyPedido(PRI_Pedido);
                        startActivity(new Intent(getBaseContext(), PrinterActivity.class));
                        break;

                }
                finish();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Atenção");
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setCancelable(false);
        builder.setMessage("Imprimir Dados Pessoais?").setPositiveButton("Sim", dialogClickListener)
                .setNegativeButton("Não", dialogClickListener).show();

        return opc[0];

    }

    /**
     * Adds a 30-minute calendar event for the return date. DtHora is read by position: yyyyMMdd,
     * one separator character, then HH:mm from index 9.
     */
    public void InsereNaAgenda(String Titulo, String Descricao, String DtHora) {

        Calendar cal = Calendar.getInstance();
        // Parsing and the fields read back both use GMT-3, so the typed wall-clock time is kept.
        TimeZone tz = TimeZone.getTimeZone("GMT-3");
        cal.setTimeZone(tz);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        df.setTimeZone(tz);

        try {

            String vHora = DtHora.substring(9, DtHora.length());

            String vData = DtHora.substring(0, 4) + "-" + DtHora.substring(4, 6) + "-" + DtHora.substring(6, 8);

            vData += " " + vHora;

            Date dtini = df.parse(vData);
            Date dtfim = df.parse(vData);

            Calendar calinicio = Calendar.getInstance();
            // Parsing and the fields read back through cal both use GMT-3, so calinicio receives
            // the typed date and time and sets them in the default zone.
            cal.setTime(dtini);
            calinicio.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
                    cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));

            Calendar calfim = Calendar.getInstance();
            cal.setTime(dtfim);
            calfim.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
                    cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));

            final ContentResolver cr = getContentResolver();
            final ContentValues values = new ContentValues();

            values.put(Events.DTSTART, calinicio.getTimeInMillis());
            // The end is 30 × 60 × 1000 = 1,800,000 ms after the start.
            values.put(Events.DTEND, calfim.getTimeInMillis() + 30 * 60 * 1000);

            values.put(Events.TITLE, Titulo);
            values.put(Events.DESCRIPTION, Descricao);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                values.put(Events.CALENDAR_ID, 3);
            } else {
                values.put(Events.CALENDAR_ID, 1);
            }
            // The event is tagged with the device's zone, which is the zone calinicio used to set
            // the typed fields.
            values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

            final Uri uri_evento = cr.insert(Events.CONTENT_URI, values);

            // A null URI from the insert makes getLastPathSegment throw, and the catch shows the
            // message instead of the success toast.
            final long id_evento = Long.parseLong(uri_evento.getLastPathSegment());

            Toast.makeText(getApplicationContext(), "Evento adicionado.", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            // Any failure, including a DtHora shorter than the positions above, is reported as a
            // toast, and the method returns normally.
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns the first writable secondary/external storage directory,
     * or null if none is found.
     */
    public String getDirectorySDCardSecondy() {

        try {

            // The candidates are five environment variables, tried in key order 0 to 4; a variable
            // that is not set gives null.
            String secondaryStorage = System.getenv("SECONDARY_STORAGE");
            String emulatedStorageTarget = System.getenv("EXTERNAL_STORAGE_DOCOMO");

            String emulatedStorageTarget1 = System.getenv("EXTERNAL_SDCARD_STORAGE");
            String emulatedStorageTarget2 = System.getenv("EXTERNAL_SD_STORAGE");

            String emulatedStorageTarget5 = System.getenv("EXTERNAL_STORAGE");

            Map<Integer, String> mapDirSDCard = new HashMap<>();

            mapDirSDCard.put(0, secondaryStorage);
            mapDirSDCard.put(1, emulatedStorageTarget);
            mapDirSDCard.put(2, emulatedStorageTarget1);
            mapDirSDCard.put(3, emulatedStorageTarget2);
            mapDirSDCard.put(4, emulatedStorageTarget5);

            File[] files = null;

            // From API 19, the app's files folders on every storage are listed; index 1, when
            // present, is the secondary storage.
            if (Build.VERSION.SDK_INT >= 19) {

                files = getBaseContext().getExternalFilesDirs(null);

            }

            for (int i = 0; i < mapDirSDCard.size(); i++) {

                String fileSDCard = mapDirSDCard.get(i);

                // When a secondary app folder exists, it replaces each candidate, so every pass
                // tests the same path and the first successful write returns it.
                if ((files != null) && (files.length > 1)) {
                    if (files[1] != null) {
                        fileSDCard = files[1].getAbsolutePath();
                    }

                }

                String szFile = canCreateFile(fileSDCard);

                if ((szFile != null) && (szFile.length() != 0)) {

                    // The last candidate, EXTERNAL_STORAGE, is accepted only when its path
                    // contains "mnt"; otherwise null is returned.
                    if (i == (mapDirSDCard.size() - 1)) { // Quinto item

                        if (szFile.contains("mnt")) {

                            Log.e(this.getClass().getSimpleName(), "SD Card's directory: " + szFile);

                            return szFile;

                        } else {
                            return null; // Não é SD Card
                        }

                    } else {

                        Log.e(this.getClass().getSimpleName(), "SD Card's directory: " + szFile);

                        return szFile;

                    }

                }

            }

        } catch (Exception e) {
        }

        // Also reached when every write test fails or an exception is swallowed.
        return null;

    }

    /**
     * Returns the directory unchanged if a 1024-byte test file "sacdroid.txt" could be written
     * into it, or null if opening or writing failed. The test file is deleted.
     */
    public String canCreateFile(String directory) {

        File testFile = null;

        String filePath = "";

        try {

            // A null directory turns into the literal text "null" in the path; the write then
            // fails and null is returned.
            filePath = directory + File.separator + "sacdroid.txt"; //$NON-NLS-1$
            testFile = new File(filePath);
            final FileOutputStream fos = new FileOutputStream(testFile);
            byte[] buffer = new byte[1024];
            fos.write(buffer);
            fos.flush();
            fos.close();

            Log.e(this.getClass().getSimpleName(), "Can write file on this directory: " + filePath);

        } catch (Exception e) {

            directory = null;

            Log.e(this.getClass().getSimpleName(), "Write file error: " + e.getMessage());
        } finally {

            // The test file is deleted whether or not the write succeeded.
            if (testFile != null) {
                if (testFile.exists())
                    testFile.delete();
            }

        }

        return directory;

    }

    /**
     * Zips the database file into SacDroid_bk_<date-time>_<company>_<seller>.zip on the secondary
     * storage. Returns false when no writable folder is found or zipping fails.
     */
    private boolean copyfileTOSD() {

        boolean ret = false;

        // The file name is appended directly to saveDir, so the path from getDBPath must end with
        // a separator.
        String v_databasePath = saveDir + "SacDroid.db";

        String sDateTime = Funcoes.DataHoraBackup();

        File arqDB = new File(v_databasePath);
        File arqZip = null;

        String szSDCardDirSecondy = getDirectorySDCardSecondy();

        if (szSDCardDirSecondy != null) {
            arqZip = new File(szSDCardDirSecondy + File.separator + "SacDroid_bk_" + sDateTime + "_" + PRI_Empresa + "_" + PRI_Vendedor + ".zip");
            if (Funcoes.Zipar(arqDB.toString(), arqZip.toString())) {
                ret = true;
            } else {
                ret = false;
            }
        }

        return ret;

    }

    /**
     * Opens the history screen with request code 1 after clearing the return fields; its result
     * goes through the same onActivityResult as a payment.
     */
    public void Historico_Click(View v) {

        if (mParametros.getMyProcessando().equals("SIM")) {
            ToastManager.show(getBaseContext(),"Aguarde...",Toast.LENGTH_SHORT,3);
            return;
        }

        PRI_vldinheiro_new = 0;
        PRI_vlcheque_new = 0;
        PRI_vlcartao_new = 0;
        PRI_vlboleto_new = 0;
        PRI_vldeposito_new = 0;
        PRI_Data = "";
        PRI_Hora = "";
        PRI_Observacao = "";
        PRI_Historico = "";

        Intent i = new Intent(getBaseContext(), Pedidos_HistoricoActvity.class);
        i.putExtra("_id", "");

        startActivityForResult(i, 1);

    }

    /**
     * New orders open the new-order details screen, and every other status opens the normal
     * details screen.
     */
    public void Detalhes_Click(View V) {

        if (mParametros.getMyProcessando().equals("SIM")) {
            ToastManager.show(getBaseContext(),"Aguarde...",Toast.LENGTH_SHORT,3);
            return;
        }

        if (!(PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))) {
            startActivity(new Intent(getBaseContext(), Pedidos_DetalhesActvity.class));
        } else {
            startActivity(new Intent(getBaseContext(), Pedidos_DetalhesNovoActvity.class));
        }

    }

    /**
     * Stops location updates, but only if this screen started them; any failure is ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mDadosGPS != null) {
                mDadosGPS.DestroyLocation();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Pushes the id and order number into the singleton; an empty id is stored as "0".
     */
    public void setValores() {

        if (_id.equals("")) {
            mDados.setId("0");
        } else {
            mDados.setId(_id);
        }
        mDados.setPedido(PRI_Pedido);

    }

    /**
     * Wires the screen's input listeners. Each payment field is checked when it loses focus: if
     * ValidaP fails, that field is reset to "0" with a warning; otherwise Totais recomputes the
     * pepino.
     */
    public void CarregaMetodos() {

        edVlDinheiro.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!ValidaP()) {
                        ToastManager.show(getBaseContext(),"Vl. Dinheiro + Vl. Cheque + Vl. Cartão  + Vl. Boleto + Vl. Depósito não pode ser maior do que o Vl. Receber!",2,3);
                        edVlDinheiro.setText("0");
                    } else {
                        Totais();
                    }
                }
            }

        });

        edVlDinheiro.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!ValidaP()) {
                        ToastManager.show(getBaseContext(),"Vl. Dinheiro + Vl. Cheque + Vl. Cartão  + Vl. Boleto + Vl. Depósito não pode ser maior do que o Vl. Receber!",2,3);
                        edVlDinheiro.setText("0");
                    } else {
                        Totais();
                    }
                }
            }

        });

        edVlCheque.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!ValidaP()) {
                        ToastManager.show(getBaseContext(),"Vl. Dinheiro + Vl. Cheque + Vl. Cartão  + Vl. Boleto + Vl. Depósito não pode ser maior do que o Vl. Receber!",2,3);
                        edVlCheque.setText("0");
                    } else {
                        Totais();
                    }
                }
            }
        });

        edVlCartao.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!ValidaP()) {
                        ToastManager.show(getBaseContext(),"Vl. Dinheiro + Vl. Cheque + Vl. Cartão  + Vl. Boleto + Vl. Depósito não pode ser maior do que o Vl. Receber!",2,3);
                        edVlCartao.setText("0");
                    } else {
                        Totais();
                    }
                }
            }

        });

        edVlBoleto.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!ValidaP()) {
                        ToastManager.show(getBaseContext(),"Vl. Dinheiro + Vl. Cheque + Vl. Cartão  + Vl. Boleto + Vl. Depósito não pode ser maior do que o Vl. Receber!",2,3);
                        edVlBoleto.setText("0");
                    } else {
                        Totais();
                    }
                }
            }

        });

        edVlDeposito.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!ValidaP()) {
                        ToastManager.show(getBaseContext(),"Vl. Dinheiro + Vl. Cheque + Vl. Cartão  + Vl. Boleto + Vl. Depósito não pode ser maior do que o Vl. Receber!",2,3);
                        edVlDeposito.setText("0");
                    } else {
                        Totais();
                    }
                }
            }

        });

        // A tap on the credits field, or on its right-hand icon, opens the credits screen with
        // request code 1.
        edVlCreditos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getBaseContext(), Pedidos_CreditosActivity.class);
                startActivityForResult(i, 1);

            }
        });

        edVlCreditos.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(edVlCreditos) {
            @Override
            public boolean onDrawableClick() {
                Intent i = new Intent(getBaseContext(), Pedidos_CreditosActivity.class);
                startActivityForResult(i, 1);
                return true;
            }
        });

        // The type picker is wired last, after the other listeners.
        ListaTipos();

    }

    /**
     * Fills the type picker from the resource array and recomputes totals when the user changes
     * the type.
     */
    public void ListaTipos() {

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.tipos_comissao, R.layout.spinner_padrao);
        adapter.setDropDownViewResource(R.layout.spinner_padrao);

        spTipoComissao.setAdapter(adapter);

        spTipoComissao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The first selection event comes from setting the position programmatically and is skipped
                if (setItemSelectedTipoComissao) {

                    // The item text becomes the type; only the text "CASHBACK", with cashback
                    // enabled, uses the cashback totals. Both paths save.
                    PRI_TipoComissao = parent.getItemAtPosition(position).toString();

                    if (mParametros.getMyUsaCashBack().equals("SIM") && PRI_TipoComissao.equals("CASHBACK")) {
                        TotaisCashBack(true);
                    } else {
                        TotaisPedido(true);
                    }

                    mDados.setTipoComissao(PRI_TipoComissao);

                } else {
                    setItemSelectedTipoComissao = true;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Selects the picker entry for a type without triggering a recompute.
     */
    public void PosicionaTipo(String Tipo) {

        // Clearing the flag before setSelection when the position changes makes the listener ignore
        // the selection event that follows, so choosing a position in code does not recompute
        // totals. Any value other than CASHBACK selects position 0.
        if (spTipoComissao.getSelectedItemPosition() != (Tipo.equals("CASHBACK") ? 1 : 0))
            setItemSelectedTipoComissao = false;

        if (Tipo.equals("COMISSAO"))
            spTipoComissao.setSelection(0);
        else if (Tipo.equals("CASHBACK"))
            spTipoComissao.setSelection(1);
        else
            spTipoComissao.setSelection(0);
    }

    /**
     * Recomputes the pepino from the five payment fields and stores it in the singleton and the
     * screen. The due amount includes old debts only when RecPepinoFec is "SIM".
     */
    public void Totais() {

        double vlDinheiro = Double.parseDouble(edVlDinheiro.getText().toString().replace(".", "").replace(",", "."));
        double vlCheque = Double.parseDouble(edVlCheque.getText().toString().replace(".", "").replace(",", "."));
        double vlCartao = Double.parseDouble(edVlCartao.getText().toString().replace(".", "").replace(",", "."));
        double vlBoleto = Double.parseDouble(edVlBoleto.getText().toString().replace(".", "").replace(",", "."));
        double vlDeposito = Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", "."));

        double vlPepino = 0.0;
        // With net 100, debts 20 and payments 70, the pepino is 50 with "SIM" and 30 otherwise; a
        // negative result means overpayment.
        if ( mParametros.getMyRecPepinoFec().equals("SIM"))  {
            vlPepino = (PRI_vlliqreceber + PRI_VLDebitos) - (vlDinheiro + vlCheque + vlCartao + vlBoleto + vlDeposito);
        }else{
            vlPepino = PRI_vlliqreceber - (vlDinheiro + vlCheque + vlCartao + vlBoleto + vlDeposito);
        }


        PRI_VLPEPINOORIG = vlPepino;

        mDados.setVlDinheiro(vlDinheiro);
        mDados.setVlCheque(vlCheque);
        mDados.setVlCartao(vlCartao);
        mDados.setVlBoleto(vlBoleto);
        mDados.setVlDeposito(vlDeposito);
        mDados.setVlPepino(vlPepino);

        final String prPepino = Funcoes.FormataDoubleSemCifrao(vlPepino);

        edVlPepino.setText(prPepino);

        // The status is written only while paying in parts and only for an order that is not new
        // and not in view mode: PEPINO with VLRECEBIDO 0 when something remains, otherwise
        // FECHADO.
        if (Pri_AbaterPagamento && !((PRI_Status.equals("NOVO") || (PRI_Status.equals("NOVOCE")) || (PRI_Operacao.equals("V"))))) {

            if (vlPepino > 0) {

                AtualizaDebito(vlPepino);

                String vPEPINO = "";
                String vVLRECEBIDO = " VLRECEBIDO = 0, ";
                String vDTFECHAMENTO = " DTFECHAMENTO = '" + Funcoes.DataAtual() + "', ";
                String vHRFECHAMENTO = " HRFECHAMENTO = '" + Funcoes.HoraAtual() + "', ";
                String szWhere = " WHERE ID_PEDIDO = '" + PRI_Pedido + "'";
                String vSQL = "UPDATE PEDIDOS SET " + vPEPINO + " STATUS = 'PEPINO', " + vVLRECEBIDO + vDTFECHAMENTO + vHRFECHAMENTO + " ORIGEM = 'DB' " + szWhere;

                helper.execSQL(vSQL);

                // In the PEPINO case, PRI_VLRECEBER becomes the sum of the payments.
                PRI_VLRECEBER = vlDinheiro + vlCheque + vlCartao + vlBoleto + vlDeposito;

            } else {

                String vDTFECHAMENTO = " DTFECHAMENTO = '" + Funcoes.DataAtual() + "', ";
                String vHRFECHAMENTO = " HRFECHAMENTO = '" + Funcoes.HoraAtual() + "', ";
                String szWhere = " WHERE ID_PEDIDO = '" + PRI_Pedido + "'";
                String vSQL = "UPDATE PEDIDOS SET  STATUS = 'FECHADO', " + vDTFECHAMENTO + vHRFECHAMENTO + " ORIGEM = 'DB' " + szWhere;

                helper.execSQL(vSQL);

            }

        }

    }
	
	/**
	 * Recomputes the commission totals from the order's items and the seller's commission bands.
	 * It updates the screen and the shared order, and saves through AtualizaPedido when gravar is
	 * true.
	 */
	public void TotaisPedido(boolean gravar) {
		// When no id is set yet, it is loaded from the singleton; without an order, nothing is
		// computed or saved.
		if(_id==null || _id.equals("")){
			getValores();
		}
		
		if((! _id.equals("")) && (! _id.equals("0"))) {
		  double VLVENDER=0;//com comissao
		  double VLVENDERFC=0;//com fixa
		  double vlvendasemcom=0;
		  double vlliqrecsemcom=0;
		  double vldinheiro=0.0;
		  double vlcheque=0.0;
		  double vlcartao=0.0;
		  double vlboleto=0.0;
		  double vldeposito=0.0;
		  double VLTOTALFIXA=0;
		  String sSQL="";
		  Cursor cursor=null;
		  
		  // One row per item of the order, joined with the order, the client and the item in price
		  // table PRI_Tabela. The order columns repeat on every row.
		  sSQL = "SELECT  DISTINCT PEDS.*, S.COMISSAO,P.VLPEPINO,P.VLDINHEIRO,P.VLCHEQUE,P.VLCARTAO,P.VLBOLETO,P.VLDEPOSITO,P.VLDEBITOS,P.VLTOTALCOMCOMISSAO,P.VLTOTALSEMCOMISSAO,P.VLTOTALCOMISSAOFIXA FROM PEDIDOSARTIGOS PEDS INNER JOIN PEDIDOS P ON P.ID_PEDIDO=PEDS.ID_PEDIDO INNER JOIN SACOLEIRAS S ON S.ID_SACOLEIRA=P.ID_SACOLEIRA INNER JOIN ARTIGOS ON ARTIGOS.ID_ARTIGO = PEDS.ID_ARTIGO AND  ARTIGOS.ID_TABELA = " + PRI_Tabela +  " WHERE PEDS.ID_PEDIDO=? ORDER BY PEDS.ID_ARTIGO ";
		  cursor = helper.rawQuery(sSQL,new String[]{String.valueOf((Object) PRI_Pedido)});
		  
		  
		  // Quantity and returned-value totals restart on every call, so repeated calls do not add
		  // up.
		  PRI_VLDEVOLVIDO=0;
		  PRI_QTDVENDIDA=0;
		  PRI_QTDDEVOLVIDA=0;
		  PRI_QTDENTREGA=0;
		  //VALORES DA VENDA DO PEPINOS
		  String PgComissao = "";
		  double ComissaoFixa=0;
		  double VLCOMIS=0;
		  double VLTOTAL=0;
		  double vlpepino=0;
		  int QTDDEV=0;
		  int QTDENT=0;
		  int QTDVEN=0;
		  double COMISSAO=0;
		  double VlTotalSemCom=0;
		  double VlTotalComCom=0;
		  double VLTOTALITENS=0;
		  
		  if(cursor.getCount() > 0) {
			if(cursor.moveToFirst()) {
			do {
				QTDDEV=0;
				QTDENT=0;
				QTDVEN=0;
				COMISSAO = cursor.getDouble(cursor.getColumnIndex("COMISSAO"));
				QTDDEV = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
				QTDENT = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"));
				// Sold quantity is delivered minus returned, for example 10 − 3 = 7.
				QTDVEN = QTDENT - QTDDEV;
				
			    // Only items that pay commission (PGCOMISSAO not "NAO") and have no fixed
			    // commission add to the commissioned sale, as unit price times quantity sold.
			    if (cursor.getString(cursor.getColumnIndex("PGCOMISSAO")).equals("NAO") == false && cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) ==0 ){
			    	VLVENDER = VLVENDER + (cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * QTDVEN);
			    }
				 
				PRI_QTDVENDIDA = PRI_QTDVENDIDA+QTDVEN;
				PRI_QTDDEVOLVIDA = PRI_QTDDEVOLVIDA+QTDDEV;
				PRI_QTDENTREGA = PRI_QTDENTREGA + QTDENT;
				VLTOTALITENS = VLTOTALITENS + (cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * QTDENT);
				PRI_VLDEVOLVIDO = PRI_VLDEVOLVIDO + (cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * QTDDEV);
				
				PgComissao = cursor.getString(cursor.getColumnIndex("PGCOMISSAO"));
				ComissaoFixa = cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"));
				
				// Fixed commission is taken off the item's sale: 20 × 7 = 140 with 10% fixed gives
				// 126.
				if (ComissaoFixa >0) {
					VLCOMIS = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * QTDVEN;					
					VLTOTAL = VLCOMIS - (VLCOMIS * ComissaoFixa / 100);
				} else {
					VLTOTAL = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * QTDVEN;	
				}
				
				
				// For new orders, the three groups are summed from delivered quantities. For other
				// orders, they are read from the order's stored totals, which are equal on every
				// row, while the no-commission and fixed sales are still summed per item.
				if (PRI_Status.equals("NOVO")==true || PRI_Status.equals("NOVOCE")==true){					
					if (PgComissao.equals("NAO")==false && ComissaoFixa==0) {
						VlTotalComCom = VlTotalComCom + (cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * QTDENT);
					} else if (PgComissao.equals("NAO")){
						VlTotalSemCom = VlTotalSemCom +  (cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * QTDENT);
					} else if (ComissaoFixa> 0) {
						VLTOTALFIXA = VLTOTALFIXA + (cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * QTDENT);
						vlliqrecsemcom = vlliqrecsemcom + VLTOTAL;
						VLVENDERFC = VLVENDERFC + (cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * QTDVEN);
					}
				} else {
					if (PgComissao.equals("NAO") && ComissaoFixa==0) {
						vlvendasemcom = vlvendasemcom + VLTOTAL;
					}
					//PEDIDO JA FECHADO: TOTAIS GRAVADOS NO PEDIDO
					VlTotalComCom = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMCOMISSAO"));
					VlTotalSemCom = cursor.getDouble(cursor.getColumnIndex("VLTOTALSEMCOMISSAO"));
					VLTOTALFIXA = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMISSAOFIXA"));
					if (ComissaoFixa> 0) {
						vlliqrecsemcom = vlliqrecsemcom + VLTOTAL;
						VLVENDERFC = VLVENDERFC + (cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * QTDVEN);
					}
				}

				
				/*VALORES PAGOS DO PEDIDO*/
				vldinheiro = cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO"));
				vlcartao = cursor.getDouble(cursor.getColumnIndex("VLCARTAO"));
				vlcheque = cursor.getDouble(cursor.getColumnIndex("VLCHEQUE"));
				vlboleto = cursor.getDouble(cursor.getColumnIndex("VLBOLETO"));
				vldeposito = cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO"));
				vlpepino = cursor.getDouble(cursor.getColumnIndex("VLPEPINO"));	
				// Payment amounts come from the order columns, so the last row's values are the
				// order's values.
				String ID_PEDIDO = cursor.getString(cursor.getColumnIndex("ID_PEDIDO"));
				String ID_ARTIGO = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
				// Sold quantity and value are written to the item only while QTDVENDIDA is 0, so
				// the first computation is the one kept.
				String SetTT1 = " QTDVENDIDA = " + QTDVEN;
				String SetTT2 = " ,VLVENDIDO = " + VLTOTAL;
				String Where1 = " WHERE ID_PEDIDO = " + ID_PEDIDO;
				String Where2 = " AND ID_ARTIGO = " + ID_ARTIGO;   
				String querysql = "UPDATE PEDIDOSARTIGOS SET " + SetTT1 + SetTT2;
				querysql = querysql + Where1 + Where2 + " AND QTDVENDIDA = 0 ";  			     
				helper.execSQL(querysql);//update
			  		
	          } while(cursor.moveToNext());		  
			 } 
		   } else {
			   // With no items, every total is zero; ValorTotal is then zero and the factor stays
			   // 0.
			   COMISSAO = 0;
			   vldinheiro = 0;
			   vlcheque = 0;
			   vlcartao = 0;
			   vlboleto = 0;
			   vldeposito = 0;
			   vlpepino = 0;	
			   
			   VLVENDER = 0;
			   VlTotalSemCom = 0;
			   VlTotalComCom = 0;
			   VLTOTALFIXA = 0;
			   vlliqrecsemcom = 0;
			   vlvendasemcom = 0;
			   VLVENDERFC = 0;
			   VLTOTALITENS = 0;
			 
		   }		  
		 
		  PRI_Inicio = false;
		  // When the stored groups add up to zero, the total delivered value is used as the base
		  // of the factor.
		  double ValorTotal = VlTotalComCom + VlTotalSemCom + VLTOTALFIXA;
		  if (!(ValorTotal > 0)) {
			  ValorTotal = VLTOTALITENS;
		  }
		  if (Pri_AbaterPagamento == true) {
			  //DEBITOS - SOMENTE DO PaGTO SERAO RECALCULADOS...
			  PRI_VLDebitos = TotalPepinoAntigo();
			  edVlDebitos.setText(Funcoes.FormataDoubleSemCifrao(PRI_VLDebitos));
			  mDados.setVlDebitos(PRI_VLDebitos);
			  
		      // Subtracting a negated value adds the returned amount: cash 50 plus 30 returned
		      // gives 80, which is put back in the field.
		      vldinheiro = vldinheiro - (PRI_vldinheiro_new * -1);
		      vlcheque = vlcheque - (PRI_vlcheque_new * -1);
		      vlcartao = vlcartao - (PRI_vlcartao_new * -1);
		      vlboleto = vlboleto - (PRI_vlboleto_new * -1);
		      vldeposito = vldeposito - (PRI_vldeposito_new * -1);
		       
			    vldinheiro = Funcoes.arredonda(vldinheiro, 2, 0);
			    vlcheque = Funcoes.arredonda(vlcheque , 2, 0);
			    vlcartao = Funcoes.arredonda(vlcartao , 2, 0);
			    vlboleto = Funcoes.arredonda(vlboleto , 2, 0);
			    vldeposito = Funcoes.arredonda(vldeposito, 2, 0);
			  
			    
			    edVlDinheiro.setText(Funcoes.FormataDoubleSemCifrao(vldinheiro));
			    edVlCheque.setText(Funcoes.FormataDoubleSemCifrao(vlcheque));
			    edVlCartao.setText(Funcoes.FormataDoubleSemCifrao(vlcartao));
			    edVlBoleto.setText(Funcoes.FormataDoubleSemCifrao(vlboleto));
			    edVlDeposito.setText(Funcoes.FormataDoubleSemCifrao(vldeposito));
			   
		  }
		  
			mDados.setQtdDevolvida(PRI_QTDDEVOLVIDA);
			PRI_VLVENDAPEDIDO = VLVENDER;//Valor de Venda
			cursor.close();
		
			mDados.setVlVendaPedido(VLVENDER);    
		// Sale factor is the sold share of the order: 200 sold of 250 gives (200 / 250) × 100 =
		// 80%.
		PRI_VLTotalFV=0;
		if(ValorTotal > 0) {
			  if ((VLVENDER + vlvendasemcom + VLVENDERFC)>0){
				  PRI_VLTotalFV = ((VLVENDER + vlvendasemcom + VLVENDERFC)/ValorTotal)*100; 
			  }
		}
		
		// Total de Venda
		edVlVenda.setText(Funcoes.FormataDoubleSemCifrao(VLVENDER));
		PRI_TOTALVENDA = VLVENDER + VLVENDERFC + vlvendasemcom;
		if (SmartLayout==true){
			edVlTotalVenda.setText(Funcoes.FormataDoubleSemCifrao(PRI_TOTALVENDA) + "        FT. VENDA: " + Funcoes.FormataDoubleSemCifrao(PRI_VLTotalFV) + "%");
		} else {
			edVlTotalVenda.setText(Funcoes.FormataDoubleSemCifrao(PRI_TOTALVENDA) + "               FT. VENDA: " + Funcoes.FormataDoubleSemCifrao(PRI_VLTotalFV) + "%");
		}
		mDados.setVlDevolvido(PRI_VLDEVOLVIDO);
		
		//Valor de Devolucao
		edVlDevolvido.setText(Funcoes.FormataDoubleSemCifrao(PRI_VLDEVOLVIDO));
		mDados.setVlFatorVenda(PRI_VLTotalFV);
		edFatVenda.setText(Funcoes.FormataDoubleSemCifrao(PRI_VLTotalFV));
		
		//TABELA DE VENDEDOR...
		cursor = helper.rawQuery("SELECT * FROM VENDEDORES LIMIT 1 ",null);
		
		
		//COMISSAO NA VENDA
		double COMISSSAOTOTAL=0;
		double vlcomissao=0;
		double vlcredito=0;
		boolean EDITABLE= false;
		
		// EDITABLE true means the percent is computed from the bands. It is false only when
		// commission editing is on and an original percent was stored by the dialog; the typed
		// percent is then used.
		if(mParametros.getMyEditaComisSac().equals("SIM")) {
			if(mDados.getPerComissao_Orig()>0) {
				EDITABLE = false;
			} else {
				EDITABLE = true;
			}
		} else {
			EDITABLE = true;
		}
		
		// The first VENDEDORES row holds the commission type, the bands and the special rates.
		if(cursor.getCount() >0) {
			if (cursor.moveToFirst()){
				do {
					
			if (EDITABLE == true) {
					//BASEIO NO VALOR VENDIDO
					double vlbase = 0;
					
					// The base is the commissioned sale value when TIPOCOMISSAO is "VALOR", and
					// the sale factor in percent otherwise.
					if(cursor.getString(cursor.getColumnIndex("TIPOCOMISSAO")).equals("VALOR")) {
						vlbase = VLVENDER;		
					} else {
						vlbase = PRI_VLTotalFV;
					}
					
					// A commission set on the client overrides all seller rules.
					if(COMISSAO >0) {
						COMISSSAOTOTAL = COMISSAO;
					} else {
					// 1. APLICAR O % DE VENDEU TUDO
					vlbase = Funcoes.arredonda(vlbase , 2, 0);
					
					// Order of rules: the sold-everything rate when the factor is exactly 100;
					// then the special rate when the factor reaches VLCOMISESPECIAL1; then the six
					// bands. A later matching band overwrites an earlier one, and no match leaves
					// 0%.
					if(
							(cursor.getDouble(cursor.getColumnIndex("PERCENTCOMISVENDEUTUDO")) > 0) 
							& 
							(PRI_VLTotalFV == 100) 
							) 
					{
						COMISSSAOTOTAL = cursor.getDouble(cursor.getColumnIndex("PERCENTCOMISVENDEUTUDO"));
					} else if(cursor.getDouble(cursor.getColumnIndex("VLCOMISESPECIAL1")) > 0 & PRI_VLTotalFV >= cursor.getDouble(cursor.getColumnIndex("VLCOMISESPECIAL1"))) {
						COMISSSAOTOTAL = cursor.getDouble(cursor.getColumnIndex("COMISSAOESPECIAL1"));
					} else {					
				      // 2. APLICAR O % DE COMISSAO COM BASE NA FAIXA DE VENDA
					    if(vlbase >=  cursor.getDouble(cursor.getColumnIndex("FAIXAINICIO1")) & vlbase <= cursor.getDouble(cursor.getColumnIndex("FAIXAFIM1"))){
						   COMISSSAOTOTAL = cursor.getDouble(cursor.getColumnIndex("COMISSAO1"));
					    }
					    if(vlbase >= cursor.getDouble(cursor.getColumnIndex("FAIXAINICIO2")) & vlbase <= cursor.getDouble(cursor.getColumnIndex("FAIXAFIM2"))){
					    	COMISSSAOTOTAL = cursor.getDouble(cursor.getColumnIndex("COMISSAO2"));
					    }
					    if(vlbase >= cursor.getDouble(cursor.getColumnIndex("FAIXAINICIO3")) & vlbase <= cursor.getDouble(cursor.getColumnIndex("FAIXAFIM3"))){
					    	COMISSSAOTOTAL = cursor.getDouble(cursor.getColumnIndex("COMISSAO3"));
					    }
					    if(vlbase >= cursor.getDouble(cursor.getColumnIndex("FAIXAINICIO4")) & vlbase <= cursor.getDouble(cursor.getColumnIndex("FAIXAFIM4"))){
					    	COMISSSAOTOTAL = cursor.getDouble(cursor.getColumnIndex("COMISSAO4"));
					    }
					    if(vlbase >= cursor.getDouble(cursor.getColumnIndex("FAIXAINICIO5")) & vlbase <= cursor.getDouble(cursor.getColumnIndex("FAIXAFIM5"))){
					    	COMISSSAOTOTAL = cursor.getDouble(cursor.getColumnIndex("COMISSAO5"));
					    }
					    if(vlbase >= cursor.getDouble(cursor.getColumnIndex("FAIXAINICIO6")) & vlbase <= cursor.getDouble(cursor.getColumnIndex("FAIXAFIM6"))){
					    	COMISSSAOTOTAL = cursor.getDouble(cursor.getColumnIndex("COMISSAO6"));
					    }			
						
					  }
					}
				} else {
					COMISSSAOTOTAL = mDados.getPerComissao();
				}
					
				edPerComissao.setText(Funcoes.FormataDoubleSemCifrao(COMISSSAOTOTAL));
				double v = 0;
				//SE JA PAGOU...GRAVA O PERCENTUAL
				if(mDados.getPagou()==true) {
					mDados.setPerComissao(COMISSSAOTOTAL);
				}
			    
				//RECALCULAR VALOR DA COMISSAO AQUI....
				if(COMISSSAOTOTAL > 0) {
					// The commission amount is the commissioned sale times the percent over 100:
					// 1500 × 8 / 100 = 120. It stays 0 when the percent is 0.
					v = VLVENDER *  COMISSSAOTOTAL;
					if(v > 0) {
						vlcomissao = v / 100;						
					}
				}
				
				mDados.setVlComisSacacoleira(vlcomissao);
				if (SmartLayout==true){
	                edVlComissao.setText(Funcoes.FormataDoubleSemCifrao(vlcomissao) + " COMISSAO: " + Funcoes.FormataDoubleSemCifrao(COMISSSAOTOTAL) + "%");
				} else {
					edVlComissao.setText(Funcoes.FormataDoubleSemCifrao(vlcomissao) + "        COMISSAO: " + Funcoes.FormataDoubleSemCifrao(COMISSSAOTOTAL) + "%");
				}
				// The net after commission uses the rounded sale: 1500 − 120 = 1380.
				double vlliqcomcomissao = Funcoes.arredonda(VLVENDER , 2, 0) - vlcomissao;
				
				edVlComComissao.setText(Funcoes.FormataDoubleSemCifrao(vlliqcomcomissao));		
				
				//COMISSAO FIXA NA SACOLEIRA....
				Funcoes.arredonda(VLVENDERFC , 2, 0);
				edVlVdComFixa.setText(Funcoes.FormataDoubleSemCifrao(VLVENDERFC));
	
				// Commission on fixed-commission items is the sold value minus its net, for
				// example 140 − 126 = 14.
				v = VLVENDERFC - vlliqrecsemcom;
				v = Funcoes.arredonda(v , 2, 0);
				edVlComisFixa.setText(Funcoes.FormataDoubleSemCifrao(v));
				
				v = vlliqrecsemcom;
				v = Funcoes.arredonda(v , 2, 0);
				edVlLiqComFixa.setText(Funcoes.FormataDoubleSemCifrao(v));
				
				mDados.setVlSemComisSacacoleira(vlvendasemcom);
				edVlSemComissao.setText(Funcoes.FormataDoubleSemCifrao(vlvendasemcom));
					
				mDados.setVlvenpedliqcomissaofixa(vlliqrecsemcom);
				
				// The net total is commissioned net plus no-commission sale plus fixed net; debts
				// are not included.
				double vlliquido = vlliqcomcomissao + vlvendasemcom + vlliqrecsemcom;
				edVlLiquido.setText(Funcoes.FormataDoubleSemCifrao(vlliquido));
				edVlDebitos.setText(Funcoes.FormataDoubleSemCifrao(PRI_VLDebitos));
		     PRI_vlliqreceber = vlliquido;
		     PRI_VlLiqComComissao = vlliqcomcomissao;
		     
		     if(mParametros.getMyUsaCashBack().equals("SIM")) {
		    	 vlcredito = TotalCreditosSacoleira(mDados.getCliente().toString());
		     }
		     Log.d("valorcredito", String.valueOf(vlcredito));
		     Log.d("PRI_vlliqreceber", String.valueOf(PRI_vlliqreceber));
		     // Credits come off the net due, floored at zero. With net 100 and credits 130, it
		     // drops to 0, and with GeraSaldo "SIM" the 30 over is kept as a leftover credit.
		     edVlCreditos.setText(Funcoes.FormataDoubleSemCifrao(vlcredito));
		    
	    	  //DESCONTAR LIMITE DE CREDITO, para saida da venda..
	 		    
	 		 if(vlcredito <= PRI_vlliqreceber) {
	 			 PRI_vlliqreceber = PRI_vlliqreceber - vlcredito;
	 			 mDados.setVlCredito(0.0);
	 		 } else {
	 			if(PRI_GeraSaldo.equals("SIM")) {
	 				mDados.setVlCredito(vlcredito - PRI_vlliqreceber );
    	    	} else {
    	    		mDados.setVlCredito(0.0);
    	    	}	
    	    	PRI_vlliqreceber = 0.0;
	 		 }
	 		 
	 		 PRI_vlliqreceber = Funcoes.arredonda(PRI_vlliqreceber , 2, 0);
	 		 PRI_VlLiqComComissao = Funcoes.arredonda(PRI_VlLiqComComissao, 2, 0);
	 		 
			// With cashback enabled, the pepino is always recomputed from the net due and the
			// stored payments. Otherwise it is recomputed only when the stored pepino is negative.
			if(mParametros.getMyUsaCashBack().equals("SIM")) {
				    double vldiferencapepino = 0;
				    if (mParametros.getMyRecPepinoFec().equals("SIM")){
				    	vldiferencapepino  = PRI_vlliqreceber + PRI_VLDebitos  - (vldinheiro + vlcheque + vlcartao + vlboleto + vldeposito );
				    } else {
				    	vldiferencapepino  = PRI_vlliqreceber - (vldinheiro + vlcheque + vlcartao + vlboleto + vldeposito );
				    }
			    	vlpepino =  Funcoes.arredonda(vldiferencapepino, 2, 0);
				    mDados.setVlPepino(vlpepino);
					edVlPepino.setText(Funcoes.FormataDoubleSemCifrao(vlpepino));
			} else {
			    if (vlpepino<0){
				    double vldiferencapepino = 0;
				    if (mParametros.getMyRecPepinoFec().equals("SIM")){
				    	vldiferencapepino  = PRI_vlliqreceber + PRI_VLDebitos  - (vldinheiro + vlcheque + vlcartao + vlboleto + vldeposito );
				    } else {
				    	vldiferencapepino  = PRI_vlliqreceber - (vldinheiro + vlcheque + vlcartao + vlboleto + vldeposito );
				    }
			    	vlpepino =  Funcoes.arredonda(vldiferencapepino, 2, 0);
				    mDados.setVlPepino(vlpepino);
					edVlPepino.setText(Funcoes.FormataDoubleSemCifrao(vlpepino));
				}	
				
			}
			   
			// PRI_VLRECEBER holds the sum of all payments, rounded to 2 places; PRI_VLRECEBERV,
			// the limit ValidaP checks, holds the net amount to receive.
			PRI_VLRECEBER = Funcoes.arredonda(vldinheiro + vlcheque + vlcartao + vlboleto + vldeposito, 2, 0);
		    PRI_VLRECEBERV = PRI_vlliqreceber;
	    	    
		    // The shared "received" value is the net due after credits. The field adds the debts
		    // when RecPepinoFec is "SIM".
		    mDados.setVlRecebido(PRI_vlliqreceber);
		    
			if (mParametros.getMyRecPepinoFec().equals("SIM")){
				edVlReceber.setText(Funcoes.FormataDoubleSemCifrao(PRI_vlliqreceber + PRI_VLDebitos));
			} else {
				edVlReceber.setText(Funcoes.FormataDoubleSemCifrao(PRI_vlliqreceber));
			}
		    	
			// While paying in parts, Totais recomputes the pepino from the fields just filled and
			// writes the order status.
			if (Pri_AbaterPagamento==true) {
				Totais();			
			}
				} while(cursor.moveToNext());
			}
		}
		cursor.close();
		
		// The parameters map to columns by position: COMISSSAOTOTAL goes to PERCOMISSAO,
		// vlcomissao to VLCOMISSACOLEIRA, PRI_VLTotalFV to VLFATORVENDA and vlcredito to
		// VLCREDITO.
		if (gravar) {
			AtualizaPedido(ValorTotal, PRI_QTDENTREGA, PRI_QTDVENDIDA, PRI_QTDDEVOLVIDA, VLVENDER, COMISSSAOTOTAL, vlcomissao,
					PRI_VlLiqComComissao, vlvendasemcom, PRI_vlliqreceber, PRI_VLRECEBER, PRI_VLTotalFV, PRI_VLDebitos, VlTotalComCom,
					VlTotalSemCom, VLTOTALFIXA, vlliqrecsemcom, VLVENDERFC, vlcredito);
		}
		}
	}

	// Calcula os totais do cash back do pedido e preenche a tela de pagamento
	public void TotaisCashBack(boolean passo) {
	
		// Loads the id from the singleton when missing; without an order, nothing is computed or
		// saved.
		if (_id==null || _id.equals(""))
			getValores();
		
		if (_id.equals("") || _id.equals("0")) {
			return;
		}
	
		// Same item query as TotaisPedido, with the order number placed inside quotes.
		String sql = "SELECT  DISTINCT PEDS.*, S.COMISSAO, P.VLPEPINO, P.VLDINHEIRO, P.VLCHEQUE, "
				+ "P.VLCARTAO, P.VLBOLETO, P.VLDEPOSITO, P.VLDEBITOS, P.VLTOTALCOMCOMISSAO, P.VLTOTALSEMCOMISSAO, "
				+ "P.VLTOTALCOMISSAOFIXA FROM PEDIDOSARTIGOS PEDS "
				+ "INNER JOIN PEDIDOS P ON P.ID_PEDIDO = PEDS.ID_PEDIDO "
				+ "INNER JOIN SACOLEIRAS S ON S.ID_SACOLEIRA = P.ID_SACOLEIRA "
				+ "INNER JOIN ARTIGOS ON ARTIGOS.ID_ARTIGO = PEDS.ID_ARTIGO AND ARTIGOS.ID_TABELA = "+PRI_Tabela+" "
				+ "WHERE PEDS.ID_PEDIDO = '" + PRI_Pedido + "' " + 
				"ORDER BY PEDS.ID_ARTIGO ";
		Cursor cursor = helper.rawQuery(sql, null);
		
		// Zera campos
		PRI_VLDEVOLVIDO = 0;
		// The totals restart on every call, as in TotaisPedido.
		PRI_QTDVENDIDA = 0;
		PRI_QTDDEVOLVIDA  = 0;
		PRI_QTDENTREGA = 0;
		
		double comissao = 0;
		double dinheiro = 0;
		double cheque = 0;
		double cartao = 0;
		double boleto = 0;
		double deposito = 0;
		double pepino = 0;
		
		double vlentregue = 0;
		double vlvendapedido = 0;
		double vlcomcomissao = 0;
		double vlsemcomissao = 0;
		double vlcomcomissaofixa = 0;
		
		double vlvenpedliqsemcomissao = 0;
		double vlvendidospedliqcomcomissaofixa = 0;
		double vlvenpedliqcomcomissaofixa = 0;
		
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
	
					// The client's own commission is read from each row; a positive value later
					// overrides the cashback bands.
					comissao = cursor.getDouble(cursor.getColumnIndex("COMISSAO"));
			
					// Totalizadores
					int qtddevolvida = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
					int qtdentregue = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"));
					int qtdvendida = qtdentregue - qtddevolvida; // Calcula da vendida
					double vlventregue = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * qtdentregue; // Calcula Valor entregue 
					double vlvendido = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * qtddevolvida; // Calcula valor devolvido
					double vlvenpedido = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * qtdvendida; // Calcula valor Vendido
					
					// Only items that pay commission and have no fixed commission count toward the
					// cashback sale.
					if (!cursor.getString(cursor.getColumnIndex("PGCOMISSAO")).equals("NAO") && cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) == 0) {
						vlvendapedido = vlvendapedido + vlvenpedido;
					}
					
					PRI_QTDVENDIDA += qtdvendida;
					PRI_QTDDEVOLVIDA += qtddevolvida;
					PRI_QTDENTREGA += qtdentregue;
					vlentregue += vlventregue;
					PRI_VLDEVOLVIDO += vlvendido;
					
					String pgcomissao = cursor.getString(cursor.getColumnIndex("PGCOMISSAO"));
					double fixa = cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"));
					double vlvenpedliq = 0;
					// Fixed commission reduces the item's net: 140 sold at 10% fixed gives 126.
					if (fixa>0) {
						vlvenpedliq = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * qtdvendida;
						vlvenpedliq = vlvenpedliq - vlvenpedliq * fixa/100;
					} else {
						vlvenpedliq = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * qtdvendida;
					}
					
					// New orders sum delivered values by group. Other orders take the group totals
					// stored on the order and sum only the no-commission and fixed nets per item.
					if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
						if (!pgcomissao.equals("NAO") && fixa==0) {
							vlcomcomissao += vlventregue;
						} else if (pgcomissao.equals("NAO")) {
							vlsemcomissao += vlventregue;
						} else if (fixa>0) {
							vlcomcomissaofixa += vlventregue;
							vlvendidospedliqcomcomissaofixa += vlvenpedido;
							vlvenpedliqcomcomissaofixa += vlvenpedliq;
						}
					} else {
						if (pgcomissao.equals("NAO") && fixa==0) {
							vlvenpedliqsemcomissao += vlvenpedliq;
						}
						vlcomcomissao = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMCOMISSAO"));
						vlsemcomissao = cursor.getDouble(cursor.getColumnIndex("VLTOTALSEMCOMISSAO"));
						vlcomcomissaofixa = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMISSAOFIXA"));
						if (fixa>0) {
							vlvenpedliqcomcomissaofixa += vlvenpedliq;
							vlvendidospedliqcomcomissaofixa += vlvenpedido;
						}
					}
					
					// Totalizadores
					dinheiro = cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO"));
					cartao = cursor.getDouble(cursor.getColumnIndex("VLCARTAO"));
					cheque = cursor.getDouble(cursor.getColumnIndex("VLCHEQUE"));
					boleto = cursor.getDouble(cursor.getColumnIndex("VLBOLETO"));
					deposito = cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO"));
					pepino = cursor.getDouble(cursor.getColumnIndex("VLPEPINO"));
					
					String idpedido = cursor.getString(cursor.getColumnIndex("ID_PEDIDO"));
					String idartigo = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));

					// The net value is written to the item only while QTDVENDIDA is 0, as in
					// TotaisPedido.
					sql = "UPDATE PEDIDOSARTIGOS SET ";
					sql += " QTDVENDIDA = " + qtdvendida;
					sql += " ,VLVENDIDO = " + vlvenpedliq;
					sql += " WHERE ID_PEDIDO = " + idpedido;
					sql += " AND ID_ARTIGO = " + idartigo;
					sql += " AND QTDVENDIDA = 0 ";
					
					helper.execSQL(sql);

				} while (cursor.moveToNext());
			}
		}		
		
		PRI_Inicio = false;
		
		// The stored groups form the factor base, with the delivered value as fallback when they
		// are zero.
		double vlvenpedido = vlcomcomissao + vlsemcomissao + vlcomcomissaofixa;
		if (!(vlvenpedido>0)) {  vlvenpedido = vlentregue; }
	
		// Debts are reloaded and the returned amounts added only while paying in parts with
		// cashback selected.
		if (Pri_AbaterPagamento == true && PRI_TipoComissao.equals("CASHBACK")) {
			PRI_VLDebitos = TotalPepinoAntigo();
			edVlDebitos.setText(Funcoes.FormataDoubleSemCifrao(PRI_VLDebitos));
			mDados.setVlDebitos(PRI_VLDebitos);

			// As in TotaisPedido, subtracting the negated value adds the amount returned by the
			// payment screen.
			dinheiro = dinheiro - PRI_vldinheiro_new*-1;
			cheque = cheque - PRI_vlcheque_new*-1;
			cartao = cartao - PRI_vlcartao_new*-1;
			boleto = boleto - PRI_vlboleto_new*-1;
			deposito = deposito - PRI_vldeposito_new*-1;
			
			dinheiro = Funcoes.arredonda(dinheiro,2,0);
			cheque = Funcoes.arredonda(cheque,2,0);
			cartao = Funcoes.arredonda(cartao,2,0);
			boleto = Funcoes.arredonda(boleto,2,0);
			deposito = Funcoes.arredonda(deposito,2,0);
			
			edVlDinheiro.setText(Funcoes.FormataDoubleSemCifrao(dinheiro));
			edVlCheque.setText(Funcoes.FormataDoubleSemCifrao(cheque));
			edVlCartao.setText(Funcoes.FormataDoubleSemCifrao(cartao));
			edVlBoleto.setText(Funcoes.FormataDoubleSemCifrao(boleto));
			edVlDeposito.setText(Funcoes.FormataDoubleSemCifrao(deposito));
		}
		
		// The shared quantity, sale and returned value, and the sale field, change only when
		// cashback is the selected type, so a refresh without saving in commission mode leaves
		// them alone.
		if (PRI_TipoComissao.equals("CASHBACK")) {
			mDados.setQtdDevolvida(PRI_QTDDEVOLVIDA);
		}
		PRI_VLVENDAPEDIDO = vlvendapedido;
		cursor.close();
		if (PRI_TipoComissao.equals("CASHBACK")) mDados.setVlVendaPedido(vlvendapedido);
		
		// Fator de Venda
		PRI_VLTotalFV = 0;
		// The factor here is the commissioned sale plus no-commission net plus fixed sold value,
		// over the base: 200 / 250 gives 80%.
		if (vlvenpedido > 0) {
			double vlpedidovenda = vlvendapedido + vlvenpedliqsemcomissao + vlvendidospedliqcomcomissaofixa;
			if (vlpedidovenda > 0)
				PRI_VLTotalFV = (vlpedidovenda / vlvenpedido) * 100;
		}		
		
		// Venda Normal Com Comissão
		if (PRI_TipoComissao.equals("CASHBACK")) edVlVenda.setText(Funcoes.FormataDoubleSemCifrao(vlvendapedido));
		
		// Total Geral Venda
		PRI_TOTALVENDA  = vlvendapedido + vlvendidospedliqcomcomissaofixa + vlvenpedliqsemcomissao;
		if (SmartLayout) 
			edVlTotalVenda.setText(Funcoes.FormataDoubleSemCifrao(PRI_TOTALVENDA)+ "        FT. VENDA: " + Funcoes.FormataDoubleSemCifrao(PRI_VLTotalFV) + "%");
		else
			edVlTotalVenda.setText(Funcoes.FormataDoubleSemCifrao(PRI_TOTALVENDA)+ "               FT. VENDA: " + Funcoes.FormataDoubleSemCifrao(PRI_VLTotalFV) + "%");
		
		
		if (PRI_TipoComissao.equals("CASHBACK")) {
			mDados.setVlDevolvido(PRI_VLDEVOLVIDO);
			edVlDevolvido.setText(Funcoes.FormataDoubleSemCifrao(PRI_VLDEVOLVIDO));	
			
			mDados.setVlFatorVenda(PRI_VLTotalFV);
			edFatVenda.setText(Funcoes.FormataDoubleSemCifrao(PRI_VLTotalFV));
		}
		
		boolean atulizou = false;
				
		// Verifica Regras CashBack
		sql = "SELECT * FROM REGRASCASHBACK LIMIT 1 ";
		// The first REGRASCASHBACK row holds the cashback bands; with no row, nothing below runs
		// and nothing is saved.
		cursor = helper.rawQuery(sql, null);
		
		// 1 means the percent comes from the rules. It becomes 0 only when editing is allowed and
		// the dialog has stored an original percent; the typed percent is then used.
		int usarCashBack = 1;
		if (EditaCashBack().equals("0"))
			usarCashBack = 1;
		else {
			if (mDados.getPerComissao_Orig_Cash() > 0) // Usar a comissão digitada
				usarCashBack = 0;
		}

		double perccomissao = 0;
		double vlcashback = 0;
		double vlcreditos = 0;

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
	
					double vlvdcomcomissaofixa = 0;
					double vlvendliqcomcomissaofixa = 0;
					
					if (usarCashBack == 1) {
						// Regras de CashBack
						double faixa = vlvendapedido;
						// The band value is the cashback sale when TIPOCOMISSAOCASHBACK is
						// "VALOR", and the sale factor otherwise.
						if (cursor.getString(cursor.getColumnIndex("TIPOCOMISSAOCASHBACK")).equals("VALOR"))
							faixa = vlvendapedido;
						else {
							faixa = PRI_VLTotalFV;
						}
						
						if (!(comissao > 0)) {
							
							// Regras
							faixa = Funcoes.arredonda(faixa,2,0);

							// Se for achar devidos ao FV 100% usa a do Kit
							double perckit = mParametros.getMyPercentualKitCob();
							// The kit percent applies when it is positive and the factor is
							// exactly 100; then the special rate when the factor reaches its
							// threshold; then the bands.
							if (perckit > 0 & PRI_VLTotalFV==100) { // 100%
								perccomissao = perckit;	
							} else {
								// Regra especial de comissão: caso bata a meta aplica a comissão especial
								double comisespecial1 = mParametros.getMyComissaoEspecial1();
								double vlcomisespecial1 = mParametros.getMyVlComisEspecial1();
								if (vlcomisespecial1 > 0 & PRI_VLTotalFV>=vlcomisespecial1) { 
									perccomissao = comisespecial1;
								} else {		
									// Calcula Percentual de Comissão Conforme a faixa
									if (faixa<=cursor.getDouble(cursor.getColumnIndex("FAIXA1CASHBACK"))) {
										// Bands run up to FAIXA1, then (F1, F2] up to (F4, F5];
										// band 6 applies from FAIXA6 up when FAIXA6 is positive
										// and overrides the others. With a value of 800, F1 500
										// and F2 1000, COMISSAO2CASHBACK applies.
										perccomissao = cursor.getDouble(cursor.getColumnIndex("COMISSAO1CASHBACK"));
									}				
									if (faixa>cursor.getDouble(cursor.getColumnIndex("FAIXA1CASHBACK")) & faixa<=cursor.getDouble(cursor.getColumnIndex("FAIXA2CASHBACK"))) {
										perccomissao = cursor.getDouble(cursor.getColumnIndex("COMISSAO2CASHBACK"));
									}				
									if (faixa>cursor.getDouble(cursor.getColumnIndex("FAIXA2CASHBACK")) & faixa<=cursor.getDouble(cursor.getColumnIndex("FAIXA3CASHBACK"))) {
										perccomissao = cursor.getDouble(cursor.getColumnIndex("COMISSAO3CASHBACK"));
									}				
									if (faixa>cursor.getDouble(cursor.getColumnIndex("FAIXA3CASHBACK")) & faixa<=cursor.getDouble(cursor.getColumnIndex("FAIXA4CASHBACK"))) {
										perccomissao = cursor.getDouble(cursor.getColumnIndex("COMISSAO4CASHBACK"));
									}				
									if (faixa>cursor.getDouble(cursor.getColumnIndex("FAIXA4CASHBACK")) & faixa<=cursor.getDouble(cursor.getColumnIndex("FAIXA5CASHBACK"))) {
										perccomissao = cursor.getDouble(cursor.getColumnIndex("COMISSAO5CASHBACK"));
									}			
									if (faixa>=cursor.getDouble(cursor.getColumnIndex("FAIXA6CASHBACK")) && cursor.getDouble(cursor.getColumnIndex("FAIXA6CASHBACK")) > 0.00) {
										perccomissao = cursor.getDouble(cursor.getColumnIndex("COMISSAO6CASHBACK"));
									}	
								}
							}
						} else {
							perccomissao = comissao;
						}
						
					} else {
						// The percent typed in the dialog, kept in the singleton.
						perccomissao = mDados.getPerComissao_Cash();
					}
				
					// The hidden percent field is updated, and the dialog reads it back as the
					// original on its first edit.
					edPerComissao_Cash.setText(Funcoes.FormataDoubleSemCifrao(perccomissao));
					if (mDados.getPagou()) {
						mDados.setPerComissao_Cash(perccomissao);
					}
					
					if (perccomissao > 0) {
						// Cashback is the cashback sale times the percent over 100: 1000 × 5 / 100
						// = 50.
						double vlcomissao = vlvendapedido * perccomissao;
						if (vlcomissao > 0)
							vlcashback = vlcomissao/100;
					}
					
					if (SmartLayout) {
						edVlCashBack.setText(Funcoes.FormataDoubleSemCifrao(vlcashback) + " COMISSAO: " + Funcoes.FormataDoubleSemCifrao(perccomissao) + "%");
					} else {
						edVlCashBack.setText(Funcoes.FormataDoubleSemCifrao(vlcashback) + "        COMISSAO: " + Funcoes.FormataDoubleSemCifrao(perccomissao) + "%");
					}
															
					// The cashback becomes the shared commission amount, which InsereCredito
					// stores as the credit value.
					if (PRI_TipoComissao.equals("CASHBACK")) { // Grava comissão sacoleira
						mDados.setVlComisSacacoleira(vlcashback);
					}

					if (PRI_TipoComissao.equals("CASHBACK")) {
						// Venda Normal Com Comissao
						vlvdcomcomissaofixa = Funcoes.arredonda(vlvendapedido,2,0);
						// In cashback mode the commissioned sale is not reduced; its rounded value
						// is shown as the net.
						edVlComComissao.setText(Funcoes.FormataDoubleSemCifrao(vlvdcomcomissaofixa));
						
						// Venda Com Comissao Fixa
						double vlarredonda = Funcoes.arredonda(vlvendidospedliqcomcomissaofixa,2,0);
						edVlVdComFixa.setText(Funcoes.FormataDoubleSemCifrao(vlvendidospedliqcomcomissaofixa));
						
						vlarredonda = Funcoes.arredonda(vlvendidospedliqcomcomissaofixa-vlvenpedliqcomcomissaofixa,2,0);
						edVlComisFixa.setText(Funcoes.FormataDoubleSemCifrao(vlarredonda));
	
						vlarredonda = Funcoes.arredonda(vlvenpedliqcomcomissaofixa,2,0);
						edVlLiqComFixa.setText(Funcoes.FormataDoubleSemCifrao(vlarredonda));
						mDados.setVlSemComisSacacoleira(vlvenpedliqsemcomissao);
						edVlSemComissao.setText(Funcoes.FormataDoubleSemCifrao(vlvenpedliqsemcomissao));
						mDados.setVlvenpedliqcomissaofixa(vlvenpedliqcomcomissaofixa);
											
						// Total Geral Liquido
						vlvendliqcomcomissaofixa  = vlvdcomcomissaofixa + vlvenpedliqsemcomissao + vlvenpedliqcomcomissaofixa;
						// The net total is commissioned sale plus no-commission net plus fixed
						// net, and it becomes the net due.
						edVlLiquido.setText(Funcoes.FormataDoubleSemCifrao(vlvendliqcomcomissaofixa));
						edVlDebitos.setText(Funcoes.FormataDoubleSemCifrao(PRI_VLDebitos));
												
						PRI_vlliqreceber = vlvendliqcomcomissaofixa;
						PRI_VlLiqComComissao = vlvdcomcomissaofixa;

						// Creditos do Sacoleira
						if (mParametros.getMyUsaCashBack().equals("SIM"))
							vlcreditos = TotalCreditosSacoleira(mDados.getCliente().toString());
						edVlCreditos.setText(Funcoes.FormataDoubleSemCifrao(vlcreditos));
						
						// Same credit rule as TotaisPedido: credits come off the net due, floored
						// at zero, with the excess kept only when GeraSaldo is "SIM".
						double vlcreditovr = PRI_vlliqreceber;
						if (vlcreditos <= vlcreditovr) {
							PRI_vlliqreceber = PRI_vlliqreceber - vlcreditos;
							mDados.setVlCredito(0);
						} else {
							if (PRI_GeraSaldo.equals("SIM")) {
								mDados.setVlCredito(vlcreditos - PRI_vlliqreceber);
							} else
								mDados.setVlCredito(0);
							PRI_vlliqreceber = 0;
						}
	
						PRI_vlliqreceber = Funcoes.arredonda(PRI_vlliqreceber,2,0);
						PRI_VlLiqComComissao = Funcoes.arredonda(PRI_VlLiqComComissao,2,0);
						
						// Calcula Pepino
						if (mParametros.getMyRecPepinoFec().equals("SIM")) {
							// Pepino is the net due, plus debts when RecPepinoFec is "SIM", minus
							// the stored payments, rounded to 2 places.
							double vlinformado = dinheiro + cheque + cartao + boleto + deposito;
							pepino = (((PRI_vlliqreceber) + PRI_VLDebitos) - vlinformado);
							pepino = Funcoes.arredonda(pepino,2,0);
						} else {
							double vlinformado = dinheiro + cheque + cartao + boleto + deposito;
							pepino = (((PRI_vlliqreceber)) - vlinformado);
							pepino = Funcoes.arredonda(pepino,2,0);
						}
						mDados.setVlPepino(pepino);
						edVlPepino.setText(Funcoes.FormataDoubleSemCifrao(pepino));
						
						// Valores Recebidos
						PRI_VLRECEBER = dinheiro + cheque + cartao + boleto + deposito;
						// PRI_VLRECEBER holds the payments total, while the ValidaP limit gets the
						// net due.
						PRI_VLRECEBER = Funcoes.arredonda(PRI_VLRECEBER,2,0);
						PRI_VLRECEBERV = PRI_vlliqreceber;
						mDados.setVlRecebido(PRI_vlliqreceber); 
					
						if (mParametros.getMyRecPepinoFec().equals("SIM")) {
							edVlReceber.setText(Funcoes.FormataDoubleSemCifrao((PRI_vlliqreceber)+ PRI_VLDebitos));
						} else {
							edVlReceber.setText(Funcoes.FormataDoubleSemCifrao((PRI_vlliqreceber)));
						}
							
						if (Pri_AbaterPagamento == true) {
							Totais();
						}
					}
				} while (cursor.moveToNext());
				// Marks that a rule row was read; saving requires it.
				atulizou = true;
			}
		}
		
		if (cursor!=null)
			cursor.close();
		
		// Saves only when asked, with cashback selected and a rule row present. The percent goes
		// to PERCOMISSAO, and AtualizaPedido writes 0 to VLCOMISSACOLEIRA for cashback.
		if (passo == true && PRI_TipoComissao.equals("CASHBACK") && atulizou == true)
			AtualizaPedido(vlvenpedido, PRI_QTDENTREGA, PRI_QTDVENDIDA, PRI_QTDDEVOLVIDA,
				PRI_VLVENDAPEDIDO, perccomissao, vlcashback, 
				PRI_VlLiqComComissao,vlvenpedliqsemcomissao, (PRI_vlliqreceber),
				(PRI_VLRECEBER), PRI_VLTotalFV, PRI_VLDebitos,
				vlcomcomissao,vlsemcomissao, vlcomcomissaofixa, vlvenpedliqcomcomissaofixa, vlvendidospedliqcomcomissaofixa, vlcreditos);
	
	}	
		
	/**
	 * Returns EDITACOMISSACCASHBACK from the first rule row, or "0" when there is none. Callers
	 * use it both as the on/off flag and as the highest percent allowed.
	 */
	private String EditaCashBack() {
		String saida = "0";
		String sql = "SELECT EDITACOMISSACCASHBACK FROM REGRASCASHBACK LIMIT 1 ";
		Cursor cursor = helper.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					saida = cursor.getString(cursor.getColumnIndex("EDITACOMISSACCASHBACK")).toString();
				} while (cursor.moveToNext());
			}
		}
		if (cursor!=null) cursor.close();
		return saida;
	}

	/**
	 * Returns PERCENTUALCASHBACK from the first rule row, or 0 when there is none.
	 */
	private double PercentualCashBack() {
		double saida = 0;
		String sql = "SELECT PERCENTUALCASHBACK FROM REGRASCASHBACK LIMIT 1 ";
		Cursor cursor = helper.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					saida = cursor.getDouble(cursor.getColumnIndex("PERCENTUALCASHBACK"));
				} while (cursor.moveToNext());
			}
		}
		if (cursor!=null) cursor.close();
		return saida;
	}

	/**
	 * Sums the client's credits from other orders that are either already marked as settled by
	 * this order, or unpaid and valid for the seller's collection week. COALESCE makes the sum 0
	 * when no rows match.
	 */
	private double TotalCreditosSacoleira(String Cliente) {
		double valor = 0.00D;
		String strSQL = "SELECT COALESCE(SUM(C.VALOR),0) AS 'VALOR' " + " FROM CREDITOS C ";
		strSQL += " INNER JOIN VENDEDORES V ON V.ID_VENDEDOR = C.ID_VENDEDOR ";
		strSQL += " WHERE C.ID_SACOLEIRA = ? ";
		strSQL += " AND ID_PEDIDO != ? ";
		strSQL += " AND ( ID_PEDIDOQUEQUITOU = ? ";
		strSQL +=      " OR (C.VALIDADEINICIAL <= V.ANOSEMCOB ";
		strSQL +=      " AND C.VALIDADEFINAL >= V.ANOSEMCOB ";
		strSQL +=      " AND C.ANOSEMPAG = '' ";
		strSQL +=      " AND C.DTPAGAMENTO = '') ) ";

		// The order number is bound twice: once to exclude the order's own credits and once to
		// match credits it settled.
		Cursor cursor = helper.rawQuery(strSQL, new String[] { String.valueOf(Cliente), String.valueOf(PRI_Pedido), String.valueOf(PRI_Pedido) });  
	    if (cursor.getCount() > 0  && cursor.moveToFirst()) {
	    	do {			
	    		valor = cursor.getDouble(cursor.getColumnIndex("VALOR")); 
	    	} while (cursor.moveToNext());	
	    } else {
	    	valor = 0.00D;
	    }
	    if(cursor!=null){
			cursor.close();
		}
		return valor;
	}

	/**
	 * Reads from the first rule row whether leftover credit becomes a balance, and the validity
	 * offsets used when creating credits.
	 */
	private void ParametrosCashBack() {
		String strSQL = "SELECT GERARSALDOCASHBACK, VALIDADEINICIALCASHBACK, VALIDADECASHBACK" +
			    		" FROM REGRASCASHBACK" + 
			    		" LIMIT 1 ";

		Cursor cursor = helper.rawQuery(strSQL, null);  
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				PRI_GeraSaldo			= cursor.getString(cursor.getColumnIndex("GERARSALDOCASHBACK"));
				PRI_ValidadeInicial		= cursor.getString(cursor.getColumnIndex("VALIDADEINICIALCASHBACK"));
				PRI_ValidadeFinal		= cursor.getString(cursor.getColumnIndex("VALIDADECASHBACK"));
			} while (cursor.moveToNext());
		}
		if(cursor!=null){
			cursor.close();
		}
	}
	 
	/**
	 * Writes the computed totals to the PEDIDOS row of _id. The parameter names do not match their
	 * columns; the column each value reaches is set by the put calls below.
	 */
	public void AtualizaPedido( double vlpedido, int qtdEntrega, int qtdVenda, int qtdDevolvida, 
			   					double vlvenda, double fatorvenda, double comissao, double comissaoSC, 
			   					double vlSemComis, double vlcomissaoliq, double vlRecebido, double fatorreceb, 
			   					double vlDebitos, double comissaosemiss, double vlsemcomissnotas, double vlvendafornecedor, 
			   					double vlvendaliqcommfornecedor, double vlcomfornecedor, double comissaosc) {
		if((!_id.equals("")) && (!_id.equals("0"))) {
			ContentValues item = new ContentValues();

			item.clear();
			item.put("QTDENTREGA"				, 	qtdEntrega);
			item.put("QTDVENDIDA"				,	qtdVenda);
			item.put("QTDDEVOLVIDA"				,	qtdDevolvida);
			item.put("PERCOMISSAO"				, 	fatorvenda);
			item.put("PERCOMISSAO_ORIG"			, 	mDados.getPerComissao_Orig());
			// With cashback, the commission column is set to 0, because the cashback is stored as
			// a credit instead.
			if(PRI_TipoComissao.equals("CASHBACK")){
				item.put("VLCOMISSACOLEIRA"		, 	0);
			}else{
				item.put("VLCOMISSACOLEIRA"		, 	comissao);
			}
			item.put("VLVENPEDSEMCOMISSAO"		,	vlSemComis);
			item.put("VLLIQCOMCOMISSAO"			, 	comissaoSC);

			// The last parameter is the credit: it is added to the net received and to the
			// received amount, and it is also stored alone in VLCREDITO.
			item.put("VLLIQRECEBIDO"			, 	vlcomissaoliq + comissaosc);
			item.put("VLRECEBIDO"				, 	vlRecebido + comissaosc);
			item.put("VLCREDITO"				, 	comissaosc);
			item.put("VLFATORVENDA"				, 	fatorreceb);
			
			// Debts are written only when RecPepinoFec is "SIM".
			if(PRI_RecPepinoFec.equals("SIM")) {
				item.put("VLDEBITOS"			, 		vlDebitos);			
			}
			item.put("VLVENDAPEDIDO"			, 	vlvenda);
			item.put("VLTOTALPEDIDO"			, 	vlpedido);
			item.put("VLTOTALCOMCOMISSAO"		,	comissaosemiss);
			item.put("VLTOTALSEMCOMISSAO"		,	vlsemcomissnotas);
			item.put("VLTOTALCOMISSAOFIXA"		,	vlvendafornecedor);
			item.put("VLVENPEDLIQCOMISSAOFIXA"	,	vlvendaliqcommfornecedor);
			item.put("VLVENPEDCOMISSAOFIXA"		,	vlcomfornecedor);
			// The pepino is taken from the field text, so it reflects the last Totais or totals
			// run.
			item.put("VLPEPINO"					,	String.valueOf(Double.parseDouble(edVlPepino.getText().toString().replace(".", "").replace(",", "."))));
			
			// While paying in parts, the payment columns are copied from the fields and the shared
			// sale and commission are refreshed.
			if(Pri_AbaterPagamento) {
				double pagDINHEIRO  =  Double.parseDouble(edVlDinheiro.getText().toString().replace(".", "").replace(",", "."));
				double pagCHEQUE  	=  Double.parseDouble(edVlCheque.getText().toString().replace(".", "").replace(",", "."));
				double pagCARTAO  	=  Double.parseDouble(edVlCartao.getText().toString().replace(".", "").replace(",", "."));
				double pagBOLETO  	=  Double.parseDouble(edVlBoleto.getText().toString().replace(".", "").replace(",", "."));
				double pagDEPOSITO  =  Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", "."));
			
				item.put("VLDINHEIRO"				,		String.valueOf(pagDINHEIRO));			
				item.put("VLCHEQUE"					,		String.valueOf(pagCHEQUE));			
				item.put("VLCARTAO"					,		String.valueOf(pagCARTAO));			
				item.put("VLBOLETO"					,		String.valueOf(pagBOLETO));			
				item.put("VLDEPOSITO"				,		String.valueOf(pagDEPOSITO));			
			   
				mDados.setVlComisSacacoleira(comissao);
				mDados.setVlVendaPedido(vlvenda);
			}
			item.put("ID_VENDEDOR"				, PRI_Vendedor);
			item.put("ID_VENDEDOR2"				, PRI_Vendedor2);
			edVlPedido.setText (Funcoes.FormataDoubleSemCifrao	(vlpedido));
			mDados.setVlTotalPedido(vlpedido);

			helper.update("PEDIDOS", item , "ID_PEDIDO = ?" , new String[] { _id } );
			// Clearing the flag means later saves stop overwriting the payment columns until the
			// payment screen sets it again.
			Pri_AbaterPagamento = false;
		}
	}

	/**
	 * Returns true when the payments do not exceed the amount to receive and the pepino field is
	 * not negative. With limit 100, debts 20 and RecPepinoFec "SIM", payments of 115 pass and 125
	 * fail.
	 */
	public boolean ValidaP() {
		double valorDinheiro	= 	Double.parseDouble(edVlDinheiro.getText().toString().replace(".", "").replace(",", "."));
		double valorCheque   	= 	Double.parseDouble(edVlCheque.getText().toString().replace(".", "").replace(",", "."));
		double valorCartao   	= 	Double.parseDouble(edVlCartao.getText().toString().replace(".", "").replace(",", "."));
		double valorBoleto  	= 	Double.parseDouble(edVlBoleto.getText().toString().replace(".", "").replace(",", "."));
		double valorDeposito  	= 	Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", "."));
		double valorPepino   	= 	Double.parseDouble(edVlPepino.getText().toString().replace(".", "").replace(",", "."));
		
		valorDinheiro 	= Funcoes.arredonda(valorDinheiro, 2, 0);
		valorCheque 	= Funcoes.arredonda(valorCheque, 2, 0);
		valorCartao 	= Funcoes.arredonda(valorCartao, 2, 0);
		valorBoleto 	= Funcoes.arredonda(valorBoleto, 2, 0);
		valorDeposito 	= Funcoes.arredonda(valorDeposito, 2, 0);
		valorPepino		= Funcoes.arredonda(valorPepino, 2, 0);
		// Every value is rounded to 2 places first, so a difference of one cent decides the check.
		double valorReceber	= Funcoes.arredonda(PRI_VLRECEBERV, 2, 0);
		
		if((valorDinheiro + valorCheque + valorCartao + valorBoleto + valorDeposito) > (PRI_VLDebitos > 0 && mParametros.getMyRecPepinoFec().equals("SIM") ? valorReceber + PRI_VLDebitos : valorReceber) ) {
			return false;
		} else if (valorPepino < 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Fills the screen from the singleton, then recomputes the old debts and the amount to
	 * receive. Operation "A" uses it, and so does onRestoreInstanceState.
	 */
	public void CarregaDadosClasse() {
		edPedido.setText		(mDados.getPedido());
		edCliente.setText		(mDados.getCliente()		+ " - " + mDados.getNomeCliente());
		edVlPedido.setText		(Funcoes.FormataDoubleSemCifrao(mDados.getVlTotalPedido()));
		edVlDevolvido.setText	(Funcoes.FormataDoubleSemCifrao(mDados.getVlDevolvido()));
		edVlDinheiro.setText	(Funcoes.FormataDoubleSemCifrao(mDados.getVlDinheiro()));
		edVlCheque.setText		(Funcoes.FormataDoubleSemCifrao(mDados.getVlCheque()));	
		edVlCartao.setText		(Funcoes.FormataDoubleSemCifrao(mDados.getVlCartao()));	
		edVlBoleto.setText		(Funcoes.FormataDoubleSemCifrao(mDados.getVlBoleto()));	
		edVlDeposito.setText	(Funcoes.FormataDoubleSemCifrao(mDados.getVlDeposito()));	
		edVlPepino.setText		(Funcoes.FormataDoubleSemCifrao(mDados.getVlPepino()));	
		if(SmartLayout) {
			// Here the sale field shows the sale and the factor together; CarregaDados shows the
			// factor on the total-sale field instead.
			edVlVenda.setText		(Funcoes.FormataDoubleSemCifrao(mDados.getVlVendaPedido()) 	+ "        FT. VENDA: " 			+ 	Funcoes.FormataDoubleSemCifrao(mDados.getVlFatorvenda()) 		+ "%");
		} else {
			edVlVenda.setText		(Funcoes.FormataDoubleSemCifrao(mDados.getVlVendaPedido()) 	+ "               FT. VENDA: " 			+ 	Funcoes.FormataDoubleSemCifrao(mDados.getVlFatorvenda()) 		+ "%");
		}
		if(SmartLayout) {
			edVlComissao.setText	(Funcoes.FormataDoubleSemCifrao(mDados.getVlComisSacacoleira()) + " COMISSAO: " 				+ 	Funcoes.FormataDoubleSemCifrao(mDados.getPerComissao())  		+ "%");
		} else {
			edVlComissao.setText	(Funcoes.FormataDoubleSemCifrao(mDados.getVlComisSacacoleira()) + "        COMISSAO: " 				+ 	Funcoes.FormataDoubleSemCifrao(mDados.getPerComissao())  		+ "%");
		}
		if(SmartLayout) {
			edVlCashBack.setText	(Funcoes.FormataDoubleSemCifrao(mDados.getVlComisSacacoleira()) + " COMISSAO: " 				+ 	Funcoes.FormataDoubleSemCifrao(mDados.getPerComissao())  		+ "%");
		} else {
			edVlCashBack.setText	(Funcoes.FormataDoubleSemCifrao(mDados.getVlComisSacacoleira()) + "        COMISSAO: " 				+ 	Funcoes.FormataDoubleSemCifrao(mDados.getPerComissao())  		+ "%");
		}
		edVlSemComissao.setText	(Funcoes.FormataDoubleSemCifrao(mDados.getVlSemComisSacacoleira()));	
		edPerComissao.setText	(Funcoes.FormataDoubleSemCifrao(mDados.getPerComissao()));	
		edPerComissao_Cash.setText	(Funcoes.FormataDoubleSemCifrao(mDados.getPerComissao_Cash()));

		PosicionaTipo(mDados.getTipoComissao());
		
		// Restores the fields the save reads later, so the snapshot and GPS_ORIG checks see
		// earlier values.
		PRI_QTDDEVOLVIDA	= mDados.getQtdDevolvida();
		PRI_VLVENDAPEDIDO	= mDados.getVlVendaPedido();
		PRI_VLVENDIDO_ORIG	= mDados.getVlVendaPedido_orig();
		PRI_GPS_ORIG		= mDados.getGPS_orig();
		
		// Debts are reloaded from the open pepinos, not taken from the singleton.
		PRI_VLDebitos		= TotalPepinoAntigo();
		edVlDebitos.setText	(Funcoes.FormataDoubleSemCifrao(PRI_VLDebitos));

		// Amount to receive is sale minus commission, plus debts with RecPepinoFec "SIM": 100 − 10
		// + 20 = 110.
		PRI_VLRECEBER		=	mDados.getVlVendaPedido()
								- mDados.getVlComisSacacoleira();
		
		if(mParametros.getMyRecPepinoFec().equals("SIM")) {
			PRI_VLRECEBER	+= 	PRI_VLDebitos;
		}
		PRI_VLRECEBER	= 	Funcoes.arredonda(PRI_VLRECEBER, 2, 0);
		// ValidaP compares against this copy, which leaves the debits out because ValidaP adds
		// them itself when RecPepinoFec is "SIM".
		PRI_VLRECEBERV	= 	Funcoes.arredonda(mDados.getVlVendaPedido() - mDados.getVlComisSacacoleira(), 2, 0);

		// With RecPepinoFec "SIM" the field shows PRI_VLRECEBER, which already contains the
		// debits.
		if(mParametros.getMyRecPepinoFec().equals("SIM")) {
			edVlReceber.setText	(Funcoes.FormataDoubleSemCifrao(PRI_VLRECEBER));
		} else {
			edVlReceber.setText	(Funcoes.FormataDoubleSemCifrao(PRI_VLRECEBER));
		}
	}

	/**
	 * Hides the keyboard for the spinner's window and keeps it hidden for this screen.
	 */
	public void EscondeTeclado(Spinner spinner) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(spinner.getWindowToken(), 0);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * setValores runs first so the singleton holds the id; the keys match the ones onCreate
	 * restores.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		setValores();
		savedInstanceState.putString		 ("_id"					, 	_id);
		savedInstanceState.putString		 ("pedido"				, 	mDados.getPedido());
		savedInstanceState.putString		 ("sacoleira"			, 	mDados.getCliente());
		savedInstanceState.putString		 ("nomesacoleira"		, 	mDados.getNomeCliente());
		savedInstanceState.putString		 ("operacao"			, 	mDados.getOperacao());
		savedInstanceState.putString		 ("praca"				, 	mDados.getPraca());
		savedInstanceState.putString		 ("anosemped"			, 	mDados.getAnoSemPed());
		savedInstanceState.putString		 ("anosemcob"			, 	mDados.getAnoSemCob());
		savedInstanceState.putDouble		 ("vlpedido"			, 	mDados.getVlTotalPedido());				   
		savedInstanceState.putDouble		 ("vlvendido"			, 	mDados.getVlVendaPedido());
		savedInstanceState.putDouble		 ("percomissao"			, 	mDados.getPerComissao());
		savedInstanceState.putDouble		 ("vlcomissao"			, 	mDados.getVlComisSacacoleira());
		savedInstanceState.putDouble		 ("vlsemcomissao"		, 	mDados.getVlSemComisSacacoleira());
		savedInstanceState.putDouble		 ("vlvenpedliqcomissaofixa", mDados.getVlvenpedliqcomissaofixa());
		savedInstanceState.putDouble		 ("vlreceber"			, 	mDados.getVlRecebido());
		super.onSaveInstanceState(savedInstanceState);      
	}    

	/**
	 * Runs after onCreate, so the layout is inflated again from SmartLayout, the views are
	 * re-bound and the data is reloaded. The totals are not recomputed here.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		setContentView(SmartLayout ? R.layout.pedidos_pagamento_smart : R.layout.pedidos_pagamento);
		getParametros();
		ComponentesPrincipal();
		CarregaMetodos();

		if(PRI_Operacao.equals("A")) {
			CarregaDadosClasse();
		} else {
			CarregaDados();
		}
		super.onRestoreInstanceState(savedInstanceState);
	}    

	//Carrega os valores do pedido a partir de mDados
	public void getValores() {
		// _id takes the order number, which is what the updates compare with ID_PEDIDO.
		_id					= mDados.getPedido();
		PRI_Status			= mDados.getStatus();
		PRI_Entregue		= mDados.getEntregue();
		PRI_VLPEPINOORIG	= mDados.getVlPepino();
	}

	/**
	 * Adds a PAGAMENTOS row with the given amounts, unless an identical row for the same order,
	 * date and time already exists.
	 */
	public void InserePagamento(String Data, String hora, double dinheiro, double cheque, double cartao, double boleto, double deposito, double pepino, int qtdDevolvida, double VLVendaPedido, String recPepinoFec) {
		if(JaExistePagamento(Data, hora, dinheiro, cheque, cartao, boleto, deposito, pepino, qtdDevolvida, VLVendaPedido)) return;
		
		ContentValues item = new ContentValues();
				
		item.clear();
		item.put("ID_PEDIDO"		,	edPedido.getText().toString());
		item.put("ID_PEPINO"		,	0);
		item.put("ID_PRACA"			,	mDados.getPraca().toString());
		item.put("ID_VENDEDOR"		,	PRI_Vendedor);
		item.put("ID_VENDEDOR2"		,	PRI_Vendedor2);
		item.put("VLDINHEIRO"		,	dinheiro);
		item.put("VLCHEQUE"			,	cheque);
		item.put("VLCARTAO"			,	cartao);
		item.put("VLBOLETO"			,	boleto);
		item.put("VLDEPOSITO"		,	deposito);
		// Credits are read from the field only when cashback is in use; otherwise 0 is stored.
		item.put("VLCREDITO"		,	  mParametros.getMyUsaCashBack().equals("SIM") ?
			                    				Double.parseDouble(edVlCreditos.getText().toString().replace(".", "").replace(",", ".")) :
			                    				0.00);
		item.put("VLPEPINO"			,	pepino);
		item.put("QTDDEVOLVIDA"		,	qtdDevolvida);
		item.put("VLVENDAPEDIDO"	,	VLVendaPedido);
		item.put("RECPEPINOFEC"		,	recPepinoFec);
		item.put("EXCLUIDO"			,	"");
		item.put("DATA"				,	Data);
		
		item.put("HORA"				,	hora);
		
		long id = 0;		
		// An id of zero or less is treated as failure and shown as an error.
		id = helper.insert("PAGAMENTOS", "_idPagto", item) ;
		if (id <= 0) {
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(), "Não foi possível Incluir o Pagamento!", 2, 3);
		}
	}

	/**
	 * Replaces this order's open credits with one credit worth the shared commission amount; the
	 * argument does not change the stored value.
	 */
	public void InsereCredito( double CreditoTotal) {
	    ContentValues item = new ContentValues();

		String ID_Pedido	= edPedido.getText().toString();
		double vlSC			= mDados.getVlComisSacacoleira();
		ExcluirCredito		(ID_Pedido);

		item.clear();
		// The credit key is the order number followed by the next sequence from Funcoes.
		item.put("ID_CREDITO"		,	ID_Pedido + Funcoes.SequenciaCredito(mParametros.getMyContext()));
	    item.put("ID_PRACA"			, 	mDados.getPraca().toString());
		item.put("ID_VENDEDOR"		, 	PRI_Vendedor);
		item.put("ID_VENDEDOR2"		, 	PRI_Vendedor2);
		item.put("ID_SACOLEIRA"		, 	mDados.getCliente());
		item.put("ID_PEDIDO"		, 	ID_Pedido);
		item.put("ANOSEMPAG"		, 	"");
		item.put("DTPAGAMENTO"		, 	"");
		item.put("VALOR"			, 	vlSC);
		// Validity is the collection week shifted by the rule offsets through Funcoes; either
		// value missing leaves it empty.
		if(PRI_AnoSemCob.equals("") || PRI_ValidadeInicial.equals("")) {
			item.put("VALIDADEINICIAL"	, 	"");
		} else {
			item.put("VALIDADEINICIAL"	, 	Funcoes.DateToAnoSemana(Funcoes.SemanaToDataMais(PRI_AnoSemCob,PRI_ValidadeInicial)));
		}
		if(PRI_AnoSemCob.equals("") || PRI_ValidadeFinal.equals("")) {
			item.put("VALIDADEFINAL"	, 	"");
		} else {
			item.put("VALIDADEFINAL"	, 	Funcoes.DateToAnoSemana(Funcoes.SemanaToDataMais(PRI_AnoSemCob,PRI_ValidadeFinal)));
		}
		item.put("STATUS"			, 	"ABERTO");
		item.put("ORIGEM"			, 	"DB");
		item.put("DATA"				,	Funcoes.DataAtual());
		item.put("HORA"				,	Funcoes.HoraAtual());

		long id = 0;
		id = helper.insert("CREDITOS", "_idCredito", item) ;
		if (id <= 0) {
	    	Funcoes.BeepErro(getBaseContext());
	        ToastManager.show(getBaseContext(), "Não foi possível incluir o Crédito!", 2, 3);
	    }
	}

	/**
	 * When credits were applied, the client's open credits are closed first. A positive leftover
	 * balance from the totals is then stored as a new credit valid from the collection week.
	 */
	public void InsereCreditoSaldo( ) {
	    ContentValues item = new ContentValues();

		String ID_Pedido			= edPedido.getText().toString();

	    double valorasersalvo	= Double.parseDouble(edVlCreditos.getText().toString().replace(".", "").replace(",", "."));

		if (valorasersalvo > 0) {
			AbateCredito();
		}
		// The leftover is set by TotaisPedido or TotaisCashBack only when credits exceed the
		// amount due and GeraSaldo is "SIM"; otherwise it is 0 and nothing is inserted.
		valorasersalvo	= mDados.getVlCredito();
		
		if (valorasersalvo <= 0 )
			return;

		item.clear();
		item.put("ID_CREDITO"		,	ID_Pedido + Funcoes.SequenciaCredito(mParametros.getMyContext()));
	    item.put("ID_PRACA"			, 	PRI_Praca);
		item.put("ID_VENDEDOR"		, 	PRI_Vendedor);
		item.put("ID_VENDEDOR2"		, 	PRI_Vendedor2);
		item.put("ID_SACOLEIRA"		, 	mDados.getCliente());
		item.put("ID_PEDIDO"		, 	ID_Pedido);
		item.put("ANOSEMPAG"		, 	"");
		item.put("DTPAGAMENTO"		, 	"");
		item.put("VALOR"			, 	valorasersalvo);
		if(PRI_AnoSemCob.equals("") || PRI_ValidadeInicial.equals("")) {
			item.put("VALIDADEINICIAL"	, 	"");
		} else {
			item.put("VALIDADEINICIAL"	, 	PRI_AnoSemCob);
		}
		if(PRI_AnoSemCob.equals("") || PRI_ValidadeFinal.equals("")) {
			item.put("VALIDADEFINAL"	, 	"");
		} else {
			item.put("VALIDADEFINAL"	, 	Funcoes.DateToAnoSemana(Funcoes.SemanaToDataMais(PRI_AnoSemCob,PRI_ValidadeFinal)));
		}
		item.put("STATUS"			, 	"ABERTO");
		item.put("ORIGEM"			, 	"DB");
		item.put("DATA"				,	Funcoes.DataAtual());
		item.put("HORA"				,	Funcoes.HoraAtual());

		long id = 0;
		id = helper.insert("CREDITOS", "_idCredito", item) ;
		if (id <= 0) {
	    	Funcoes.BeepErro(getBaseContext());
	        ToastManager.show(getBaseContext(), "Não foi possível incluir o Crédito!", 2, 3);
	    }
	 }
	
	/**
	 * Closes every unpaid credit of the client from other orders and stamps this order as the one
	 * that settled them. TotalCreditosSacoleira then keeps counting them for this order through
	 * ID_PEDIOQUEQUITOU.
	 */
	public void AbateCredito(){
		//Quita os créditos em aberto da sacoleira -----------------------------
		String vSQL = "UPDATE CREDITOS SET " + " ANOSEMPAG = '" + this.PRI_AnoSemCob + "', "
                   + " DTPAGAMENTO = '" + Funcoes.DataAtual() + "', "
                   + " ID_PEDIDOQUEQUITOU = '" + this.PRI_Pedido + "', "
                   + " STATUS = 'FECHADO', "
                   + " ORIGEM = 'DB' "
                   + " WHERE ID_SACOLEIRA = " + this.mDados.getCliente() + " AND ANOSEMPAG = '' AND DTPAGAMENTO = '' AND ID_PEDIDO != ? ";
		this.helper.execSQL(vSQL, new Object[] { this.PRI_Pedido });
	}
	
	/**
	 * Closes every open, typed, positive pepino of the client with this order's place, sellers and
	 * week. It then records the parts of each payment form that covered them.
	 */
	public double BaixaPepinoAntigo(double vlMinPepDinheiro, double vlMinPepCheque, double vlMinPepCartao, double vlMinPepBoleto, double vlMinPepDeposito, double vlPepino ) {
		double totPep = 0;
		
		String vSQL = "SELECT _id, VALOR, ORIGEM "
					+ "  FROM PEPINOS "
					+ " WHERE STATUS = 'DIGITADO' AND ID_PRACAPAGTO = 0 AND ID_SACOLEIRA = '" + this.mDados.getCliente().toString() + "' AND VALOR > 0 ";
		Cursor vCur = this.helper.rawQuery(vSQL, null);			
		if (vCur.getCount() > 0) {
			if (vCur.moveToFirst()) {
				do {
					ContentValues values = new ContentValues();
					values.put("ID_PEDIDOQUEQUITOU", PRI_Pedido);
					values.put("ID_PRACAPAGTO", PRI_Praca);
					values.put("ID_VENDEDOR", PRI_Vendedor);
					values.put("ID_VENDEDOR2", PRI_Vendedor2);
					values.put("VALOR", vCur.getDouble(vCur.getColumnIndex("VALOR")));
					values.put("ANOSEMPAG", PRI_AnoSemPag);
					values.put("DATA", Funcoes.DataAtual());
					values.put("HORA", Funcoes.HoraAtual());
					values.put("DTPAGAMENTO", Funcoes.DataAtual());
					values.put("ORIGEM", "DB");
					values.put("STATUS", "FECHADO");
                    // Each pepino is updated by its own _id; a failure shows a message and the
                    // loop continues.
                    if (this.helper.update("PEPINOS", values, "_id = " + vCur.getString(vCur.getColumnIndex("_id")), null) <= 0) {
                        //Não foi possível atualizar!
                    	ToastManager.show(this.getBaseContext(),"Não foi possível Baixas os Pepinos!",2,3);
                    }
					
	 			} while(vCur.moveToNext());
				
    		}
		}
    	vCur.close();

       	// The payment row for the debt is added only when some form covered part of it and the
       	// history flag is "NAO"; it is marked with recPepinoFec "NAO".
       	if ((vlMinPepDinheiro > 0) || (vlMinPepCheque > 0) || (vlMinPepCartao > 0)  || (vlMinPepBoleto > 0)  || (vlMinPepDeposito > 0)) 
    		if (this.PRI_Historico.equals("NAO")) 
    			this.InserePagamento(Funcoes.DataAtual(), Funcoes.HoraAtual(), vlMinPepDinheiro, vlMinPepCheque, vlMinPepCartao, vlMinPepBoleto, vlMinPepDeposito, vlPepino, this.PRI_QTDDEVOLVIDA, this.PRI_TOTALVENDA, "NAO");

       	return totPep;
	}
	
	/**
	 * Sets the client's DEBITO in SACOLEIRASSTATUS to the open pepinos plus the pepino amounts of
	 * orders in PEPINO status, for example 30 + 20 = 50. A total of zero sets status INATIVA; the
	 * argument is overwritten.
	 */
	public boolean AtualizaDebito(double vlDebito) {

		String vSQL = " SELECT COALESCE(SUM(PEPINOS.VALOR),0) + (SELECT COALESCE(SUM(VLPEPINO),0) FROM PEDIDOS WHERE STATUS = 'PEPINO' AND VLPEPINO > 0 AND ID_SACOLEIRA  = '"  + this.mDados.getCliente() + "') as 'VALOR' ";
        vSQL = vSQL + " FROM PEPINOS ";
		vSQL = vSQL + " WHERE ID_PRACAPAGTO = 0 ";
        vSQL = vSQL + " AND STATUS != 'EXCLUIDO' ";
		vSQL = vSQL + " AND ID_SACOLEIRA = '" + this.mDados.getCliente().toString() + "' ";

		Cursor vCur = this.helper.rawQuery(vSQL, null);			
		if (vCur.getCount() > 0 && vCur.moveToFirst()) {
			do {
				vlDebito = vCur.getDouble(vCur.getColumnIndex("VALOR"));
			} while(vCur.moveToNext());
		} else {
			vlDebito = 0;
		}
		if (vCur != null) {
			vCur.close();
		}
		
		ContentValues values = new ContentValues();
		values.put("ORIGEM", "DB");

		if (vlDebito > 0)
			values.put("DEBITO", vlDebito);
		else {
            values.put("DEBITO", 0);
            values.put("STATUS", "INATIVA");
		}
		this.helper.update("SACOLEIRASSTATUS", values, "ID_SACOLEIRA = " + this.mDados.getCliente(), null);
		
		return true;
	}

	/**
	 * Opens the next order for the client unless one is already pending. The kit flow hands off to
	 * the kit screen instead.
	 */
	public void InsereNovo() {

		if (this.JaExisteNovo())
			return;
		
		if (this.PRI_KitAgora.equals("SIM")) {
			
            // The kit screen opens only when order suggestion is not "SEM SUGESTAO"; the
            // processing flag makes the other buttons answer "Aguarde...".
            if (!mParametros.getMySugerirPedido().equals("SEM SUGESTAO")) {
                mParametros.setMyProcessando("SIM");
                //... fecha a tela e vai montar o pedido pelo kit
                finish();

                mDados.setTela("COBRANCA");

               	Intent i = null;
               	i = new Intent(getBaseContext(), Pedidos_KitActivity.class);
               	
               	i.putExtra("gravar", "sim");
               	startActivityForResult(i, 2);
            }

			return;
		}
		
		ContentValues values = new ContentValues();

		String vPedido = ProxSeqPedido();
		// When the sequence is zero no _id is given, so the table picks the key. The later update
		// of ID_PEDIDO then uses the key the table picked.
		if (Integer.parseInt(vPedido) != 0)
			values.put("_id", vPedido);

		values.put("ID_SACOLEIRA", this.mDados.getCliente());
		values.put("STATUS", "NOVO");
		values.put("ID_PRACA", PRI_Praca);
		values.put("ID_VENDEDOR", PRI_Vendedor);
		values.put("ID_VENDEDOR2", PRI_Vendedor2);
        values.put("ANOSEMPED", PRI_AnoSemCob);
        values.put("ANOSEMCOB", PRI_AnoSemProx);
		values.put("DTRETORNO", "");
		values.put("ORIGEM", "DB");
		
		// A non-zero id counts as success; ID_PEDIDO is then set equal to the row key, either the
		// sequence number or the key the table chose.
		long vNovoId = this.helper.insert("PEDIDOS", "_id", values);
		if (vNovoId != 0) {
			if (Integer.parseInt(vPedido) == 0)
				vPedido = String.valueOf(vNovoId);
			values.clear();
			values.put("ID_PEDIDO", vPedido);
	        this.helper.update("PEDIDOS", values, "_id = '" + vPedido + "'", null);
	        
			//Atualiza a ABA DA SACOLEIRA
	        this.UpdateAba(this.mDados.getCliente());
	        
	    	this.mDados.setId(vPedido);
	    	this.mDados.DestroyPedido();
	        
			finish();
		} else {
			ToastManager.show(this.getBaseContext(),"não foi possível Incluir o Pedido Novo!",2,3);
		}
		
	}
	
	/**
	 * True when the client already has a NOVO or NOVOCE order for this place, seller and week
	 * pair.
	 */
	public boolean JaExisteNovo() {
		boolean ret = false;
		
		String vSQL = "SELECT ID_PEDIDO FROM PEDIDOS  WHERE ID_SACOLEIRA = " + this.mDados.getCliente() + " "
                    + " AND (STATUS = 'NOVO' OR STATUS = 'NOVOCE') "
					+ " AND ID_PRACA = " + PRI_Praca
					+ " AND (ID_VENDEDOR = " + PRI_Vendedor + " OR ID_VENDEDOR2 = " + PRI_Vendedor + ") "
                    + " AND ANOSEMPED = '" + PRI_AnoSemCob + "' "
                    + " AND ANOSEMCOB = '" + PRI_AnoSemProx + "' "
                    + " LIMIT 1 ";
		Cursor cursor = this.helper.rawQuery(vSQL, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					ret = true;
				} while(cursor.moveToNext());
			}
		}
		cursor.close();
		
		return ret;
	}
	
	/**
	 * True when the order's row for this seller has a non-empty closing time; a missing row gives
	 * false, and null arguments become "0".
	 */
	public boolean JaFezPagamento(String vPedido, String vVendedor) {
		boolean ret = false;
		
		if (vVendedor == null)
			vVendedor = "0";
		
		if (vPedido == null)
			vPedido = "0";
		
		String vSQL = "SELECT HRFECHAMENTO FROM PEDIDOS  WHERE ID_PEDIDO = " + vPedido + " "
					+ " AND ID_VENDEDOR = " + vVendedor + " "
                    + " LIMIT 1 ";
		Cursor cursor = this.helper.rawQuery(vSQL, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					//Se não estiver vazio siginifica que fechou o pedido ou seja, ja fez o pagamento
					ret = !(cursor.getString(cursor.getColumnIndex("HRFECHAMENTO"))).equals("");
				} while(cursor.moveToNext());
			}
		}
		cursor.close();
		
		return ret;
	}
	
	/**
	 * True when a payment row matches every amount exactly, along with date, time, place and
	 * seller; InserePagamento uses it to avoid adding the same row twice.
	 */
	public boolean JaExistePagamento(String vData, String vHora, double vlDinheiro, double vlCheque, double vlCartao, double vlBoleto, double vlDeposito, double vlPepino, int Qtd_Devolvida, double vlVendaPedido) {
		boolean ret = false;
		
		String vSQL = "SELECT _id FROM PAGAMENTOS  WHERE ID_PEDIDO = ? "
					+ " AND ID_PRACA = ? "
					+ " AND (ID_VENDEDOR = " + PRI_Vendedor + " OR ID_VENDEDOR2 = " + PRI_Vendedor + ") "
					+ " AND VLDINHEIRO = " + vlDinheiro 
					+ " AND VLCHEQUE = " + vlCheque 
					+ " AND VLCARTAO = " + vlCartao 
					+ " AND VLBOLETO = " + vlBoleto 
					+ " AND VLDEPOSITO = " + vlDeposito 
					+ " AND VLPEPINO = " + vlPepino 
					+ " AND QTDDEVOLVIDA = " + Qtd_Devolvida
					+ " AND VLVENDAPEDIDO = " + vlVendaPedido 
                    + " AND EXCLUIDO = '' "
					+ " AND DATA = ? "
                    + " AND HORA = ? "
                    + " AND ID_PEPINO = 0 "
                    + " LIMIT 1 ";
 
		Cursor cursor = this.helper.rawQuery(vSQL, new String[] { edPedido.getText().toString(), this.mDados.getPraca().toString(), vData, vHora });
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					ret = true;
				} while(cursor.moveToNext());
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		
		return ret;
	}

	/**
	 * Marks the order's unpaid credits EXCLUIDO, leaving credits already paid unchanged.
	 */
	public void ExcluirCredito(String vPedido) {
		String vSQL = "UPDATE CREDITOS SET " + " STATUS = 'EXCLUIDO', "
                + " ORIGEM = 'DB' "
                + " WHERE ID_PEDIDO = " + vPedido + " AND ANOSEMPAG = '' AND DTPAGAMENTO = '' ";
		this.helper.execSQL(vSQL);
	}

	/**
	 * True only when the client has a pending new order and either the alter mode is "Fec. e Sem
	 * Pep." or "Cobrado", or any new-order pepino parameter is positive.
	 */
	private boolean ExisteNovosParametros() {
    	
		if (this.JaExisteNovo()) {
           	if ((mParametros.getMyAlterar().equals("Fec. e Sem Pep.")) || (mParametros.getMyAlterar().equals("Cobrado"))){
           		return true;
           	} else if (mParametros.getMyPercPepPedidoNovo() > 0) {
               	return true;
           	} else if (mParametros.getMyValorPepPedidoNovo() > 0) {
               	return true;
           	} else if (mParametros.getMyValorPepPedidoNovoReativar() > 0) {
               	return true;
           	} else {
               	return false;
           	}
        } else {
            return false;
        }
	}

	/**
	 * True for a FECHADO or PEPINO order whose delivery flag is "LIB".
	 */
	private boolean EntregueLIB() {
		boolean ret = false;
		
		if (PRI_Status.equals("FECHADO") || PRI_Status.equals("PEPINO")) {
			if (PRI_Entregue.equals("LIB")) {
				ret = true;
			}
		}
		
		return ret;
	}
	
	/**
	 * Returns the current sequence and saves the next one for the seller. 500 returns "500" and
	 * stores 501, and −500 returns "−500" and stores −501. Zero returns "0" and is not changed.
	 */
	private String ProxSeqPedido() {

		int seqini    = mParametros.getMySeqPedIni();
		mParametros.getMySeqPedFin();

        // Devolve a sequência atual e grava a próxima
        if (seqini > 0) { //Significa que é positivo
            int proxSeq = seqini + 1;

            helper.execSQL("UPDATE VENDEDORES SET SEQPEDINI = "+ proxSeq +" WHERE ID_VENDEDOR = " + PRI_Vendedor);

            mParametros.setMySeqPedIni(proxSeq);
        } else if (seqini < 0) { //COM ISSO A SEQUÊNCIA EH DECRESCENTE 
            int proxSeq = seqini - 1;

            helper.execSQL("UPDATE VENDEDORES SET SEQPEDINI = "+ proxSeq +" WHERE ID_VENDEDOR = " + PRI_Vendedor);

            mParametros.setMySeqPedIni(proxSeq);
        }
		
		return String.valueOf(seqini);
	}
	
	/**
	 * Moves the client to the "COM PEDIDO" tab.
	 */
	public void UpdateAba(String vCliente) {
		String vSQL = " WHERE ID_SACOLEIRA = " + vCliente;
		
		this.helper.execSQL("UPDATE SACOLEIRAS SET "
                + " ABA = 'COM PEDIDO', "
				+ " ORIGEM = 'DB' "
				+ vSQL);
	}
	
	public void UpdateGpsSacoleira(String vCliente) {
		//Grava o GPS apenas nos registros que ainda não têm GPS
		if (!this.PRI_GPS.equals("")) {

			String vSQL = " GPS = '" + this.PRI_GPS + "', ";
			String vWhere = " WHERE ID_SACOLEIRA = " + vCliente;

			// The client's status becomes ALTEROU unless it is NOVO; the same empty-GPS condition
			// applies to the status table.
			this.helper.execSQL("UPDATE SACOLEIRAS SET " + vSQL
					+ " STATUS = CASE WHEN STATUS != 'NOVO' THEN 'ALTEROU' ELSE STATUS END, "
					+ " ORIGEM = 'DB' "
					+ vWhere
					+ " AND GPS = '' ");

			vSQL = " GPS = '" + this.PRI_GPS + "', ";
			vWhere = " WHERE ID_SACOLEIRA = " + vCliente;

			this.helper.execSQL("UPDATE SACOLEIRASSTATUS SET " + vSQL
					+ " ORIGEM = 'DB' "
					+ vWhere
					+ " AND GPS = '' ");

		}
	}
	
	/**
	 * Sums the client's open, typed, positive pepinos; TotaisPedido, TotaisCashBack and
	 * CarregaDadosClasse use it as the debts.
	 */
	public double TotalPepinoAntigo() {
		double vlDebito = 0;

		String vSQL =  "SELECT SUM(VALOR) AS 'VALOR' FROM PEPINOS ";
		   	   vSQL += " WHERE STATUS = 'DIGITADO' AND ID_PRACAPAGTO = 0 ";
		   	   vSQL += "   AND ID_SACOLEIRA = '" + this.mDados.getCliente().toString() + "' AND VALOR > 0 LIMIT 1 ";

		Cursor vCur = this.helper.rawQuery(vSQL, null);
		if (vCur.getCount() > 0) {
			if (vCur.moveToFirst()) {
				do {
					vlDebito = vCur.getDouble(vCur.getColumnIndex("VALOR"));
    			} while(vCur.moveToNext());
			}
		} else {
			vlDebito = 0;
		}
		if (vCur != null) {
			vCur.close();
		}
		
		return vlDebito;
	}
	
	/**
	 * From API 28 the location manager reports whether location is on; below that, any
	 * LOCATION_MODE other than OFF counts as on.
	 */
	private boolean ChecaGPS() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			final LocationManager manager = (LocationManager) getBaseContext().getSystemService( Context.LOCATION_SERVICE );

			return manager.isLocationEnabled();
		} else {
			int gpsMode = Settings.Secure.getInt(getBaseContext().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
			
			if (gpsMode == Settings.Secure.LOCATION_MODE_OFF) {
				return false;
			} else {
				return true;
			}
		}
	}
	
	/**
	 * Shows a message whose button opens the location settings; nothing is rechecked when the user
	 * returns.
	 */
	private void createNoGpsDialog() {
		final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick( final DialogInterface dialog, final int which)
			{
				switch (which)
				{
					case DialogInterface.BUTTON_POSITIVE:
						 final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						 startActivity(intent);
						 
						 break;
				}
			}
		};
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder .setMessage("Por favor ative seu GPS para usar esse aplicativo.")
				.setPositiveButton("Ativar", listener)
				.create();
		builder.show();
	}
	
	/**
	 * Only result code 1 is handled, for both the payment and the history screens. The returned
	 * amounts, flags and dates are copied into the PRI_ fields before saving.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
				
		if ( resultCode != 1 )
			return;
		
		if (data != null) {
			Bundle extras = data.getExtras();
			String vGravar = extras.getString("gravar");
			String vFechar = extras.getString("fechar");
			// A missing fechar extra counts as "SIM", which means a full save.
			if (vFechar == null)
				vFechar = "SIM";
			this.PRI_Data = extras.getString("data");
			this.PRI_Hora = extras.getString("hora");
			this.PRI_PrinterResumo = extras.getString("resumo");
			this.PRI_PrinterCobranca = extras.getString("cobranca");
			this.PRI_NovoPedido = extras.getString("novopedido");
			this.PRI_KitAgora = extras.getString("kitagora");
			this.PRI_Historico = extras.getString("historico");
			this.PRI_Observacao = extras.getString("observacao");
			this.PRI_vldinheiro_new = extras.getDouble("dinheiro");
			this.PRI_vlcheque_new = extras.getDouble("cheque");
			this.PRI_vlcartao_new = extras.getDouble("cartao");
			this.PRI_vlboleto_new = extras.getDouble("boleto");
			this.PRI_vldeposito_new = extras.getDouble("deposito");
			this.PRI_VLRECEBER = extras.getDouble("vlreceber");
			this.PRI_RetornarDia = extras.getString("retornardia");
			// The ValidaP limit takes the amount to receive returned by the screen, until the next
			// totals run replaces it.
			this.PRI_VLRECEBERV = this.PRI_VLRECEBER;
			
			// gravar "SIM" with fechar "NAO" marks a partial payment: the totals and payment
			// columns are saved and the screen stays open. Any other fechar value runs the full
			// save and closing steps.
			if (vGravar.equals("SIM")) {
				if (vFechar.equals("NAO")) {
					this.Pri_AbaterPagamento = true;
					this.GravarDados(false);
				} else {
					this.Pri_AbaterPagamento = false;
					this.GravarDados(true);
				}
			}
		}
	}
}
