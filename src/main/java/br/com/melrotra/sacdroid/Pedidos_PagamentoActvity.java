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

public class Pedidos_PagamentoActvity extends Activity {

	private String _id = "";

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

	private Button edVlComissao;
	private Button edVlCashBack;
	private EditText edPerComissao;
	private EditText edPerComissao_Cash;

	private TextView lbFatVenda;
	private TextView lbTipoComissao;
	private TextView lbPerComissao;
	private TextView lbPerComissao_Cash;
	private TextView lbVlCashBack;

	private Spinner spTipoComissao;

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

	private String PRI_Pedido = "";
	private String PRI_Operacao = "";
	private String PRI_Empresa = "";
	private String PRI_Vendedor = "";
	private String PRI_Vendedor2 = "";
	private String PRI_Praca = "";
	private String PRI_AnoSemCob = "";
	private String PRI_AnoSemProx = "";
	private String PRI_Status = "";

	private String PRI_Entregue = "";
	private String PRI_RetornarDia = "";
	private double PRI_TOTALVENDA;
	private double PRI_VLPEPINOORIG = 0;
	private double PRI_VLRECEBER = 0;
	private double PRI_VLRECEBERV = 0;
	private double PRI_VLDebitos = 0;
	private String PRI_RecPepinoFec = "";
	private double PRI_vlliqreceber = 0;
	private double PRI_VlLiqComComissao = 0;
	private double PRI_VLVENDAPEDIDO = 0;
	private double PRI_VLVENDIDO_ORIG = 0;
	private String PRI_AnoSemPag = "";
	private String PRI_GPS = "";
	private String PRI_GPS_ORIG = "";
	private String PRI_ValidadeInicial = "";
	private String PRI_ValidadeFinal = "";

	private boolean PRI_Inicio = true;
	private boolean setItemSelectedTipoComissao = false;

	private DBHelper helper;
	private String saveDir = "";

	private double PRI_VLDEVOLVIDO = 0;
	private int PRI_QTDDEVOLVIDA = 0;
	private double PRI_VLVENDIDO = 0;
	private double PRI_VLTotalFV = 0;
	private int PRI_QTDVENDIDA = 0;
	private int PRI_QTDENTREGA = 0;

	private double PRI_vldinheiro_new = 0;
	private double PRI_vlcheque_new = 0;
	private double PRI_vlcartao_new = 0;
	private double PRI_vlboleto_new = 0;
	private double PRI_vldeposito_new = 0;
	
	private String PRI_Data = "";
	private String PRI_Hora = "";
	private String PRI_Observacao = "";

	private String PRI_Historico = "";
	private String PRI_PrinterResumo = "";
	private String PRI_PrinterCobranca = "";
	private String PRI_NovoPedido = "";
	private String PRI_KitAgora = "";
	private int PRI_Tabela = 1;
	private boolean Pri_AbaterPagamento = false;
	private String PRI_GeraSaldo = "";
	private String PRI_TipoComissao = "";

	private boolean SmartLayout = false;

	private LocationSingleton mDadosGPS;

	private PedidosSingleton mDados = PedidosSingleton.getInstance();
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.openDataBase();
		saveDir = helper.getDBPath();

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		// Widths above 1080, strictly between 720 and 1080, or exactly 600 get the full layout;
		// every other width, including exactly 720 and exactly 1080, falls to the smart layout and
		// sets SmartLayout.
		if (d.getWidth() > 1080)
			setContentView(R.layout.pedidos_pagamento);
		else if ((d.getWidth() > 720 & d.getWidth() < 1080)
				|| d.getWidth() == 600)
			setContentView(R.layout.pedidos_pagamento);
		else {
			setContentView(R.layout.pedidos_pagamento_smart);
			SmartLayout = true;
		}

		mParametros.setMyFechar(true);
		mParametros.setMyTab(2);
		
		// Restore data, if Activity has been recycled!
		if (savedInstanceState != null) {

			mDados.setId(savedInstanceState.getString("id"));
			mDados.setPedido(savedInstanceState.getString("pedido"));
			mDados.setCliente(savedInstanceState.getString("sacoleira"));
			mDados.setOperacao(savedInstanceState.getString("operacao"));
			mDados.setPraca(savedInstanceState.getString("praca"));
			mDados.setAnoSemPed(savedInstanceState.getString("anosemped"));
			mDados.setAnoSemCob(savedInstanceState.getString("anosemcob"));

			mDados.setNomeCliente(savedInstanceState.getString("nomesacoleira"));

			mDados.setVlTotalPedido(savedInstanceState.getDouble("vlpedido"));
			mDados.setVlVendaPedido(savedInstanceState.getDouble("vlvendido"));
			mDados.setPerComissao(savedInstanceState.getDouble("percomissao"));
			mDados.setVlComisSacacoleira(savedInstanceState
					.getDouble("vlcomissao"));
			mDados.setVlSemComisSacacoleira(savedInstanceState
					.getDouble("vlsemcomissao"));

			mDados.setVlvenpedliqcomissaofixa(savedInstanceState
					.getDouble("vlvenpedliqcomissaofixa"));
			mDados.setVlLiqrecebido(savedInstanceState
					.getDouble("vlreceber"));
		}

		// Order matters: parameters are read first, then views are bound, then listeners are
		// attached, and only then are values loaded into the bound views.
		getParametros();
		ComponentesPrincipal();
		CarregaMetodos();
		getValores();

		// Operation "A" loads from the in-memory class data; any other operation loads from the
		// database.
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

		// Cash-back totals are computed only when the cash-back parameter is exactly "SIM"; the
		// general totals run after setParametros so they use the values it set.
		TotaisPedido(true);
		if (mParametros.getMyUsaCashBack().equals("SIM"))
			TotaisCashBack(false);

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

		// Leaving is blocked unless the close flag is set, except in operation "V", which can
		// always leave. The single & evaluates both sides, with no short-circuit.
		if (ValidaSaida() == false & !PRI_Operacao.equals("V") ) {
			ToastManager.show(
					getBaseContext(),
					"Informe os Valores de Pagamento!",
					1, 3);
			return;
		}

		// Atualiza na Tabela de PEDIDOS!
		if (!PRI_Status.equals("NOVO") & !PRI_Status.equals("NOVOCE")  & !PRI_Operacao.equals("V")) {
			// The field holds a pt-BR formatted amount: dots are thousand separators and the comma
			// is the decimal mark, so "1.234,56" becomes 1234.56. An empty or non-numeric field
			// throws NumberFormatException here.
			double vlrpepino = Double.parseDouble(edVlPepino.getText()
					.toString().replace(".", "").replace(",", "."));

			// Gerou Pepino!
			if (vlrpepino > 0) {
				AtualizaDebito(vlrpepino);

				String data_fechamento = Funcoes.DataAtual();
				String hora_fechamento = Funcoes.HoraAtual();

				// Values are placed directly inside quotes in the SQL text, so a quote character
				// in the date, time or order id would change the statement.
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
				// ORIGEM = 'DB' is set on both branches together with the closing date and time.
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
		// The shared order data is destroyed only after the database update, because the update
		// still reads PRI_Pedido and the pepino field.
		mDados.DestroyPedido();

		finish();
	}

	/**
	 * This is the button handler for leaving the screen, with the same rules and the same order of
	 * steps as onBackPressed; a change to one should be applied to the other.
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
			// Same pt-BR parsing as in onBackPressed: "1.234,56" becomes 1234.56, and a blank
			// field throws.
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
	 * Returns the close flag held in the parameters singleton; onCreate sets it to true, so a
	 * leave is refused only if something sets it false in the meantime.
	 */
	public boolean ValidaSaida() {
		if (mParametros.getMyFechar() == false) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Binds every view from whichever layout onCreate chose, so both layouts must define all of
	 * these ids; a missing id yields null and fails at the first setTypeface or setVisibility
	 * call.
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

		// Visibility of cash-back and the commission-type selector depends only on the
		// use-cash-back parameter being "SIM"; it is independent of whether cash-back is editable.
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

}
