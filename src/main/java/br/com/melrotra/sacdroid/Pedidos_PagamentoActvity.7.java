package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Payment screen for one order: shows the order totals held in PedidosSingleton and writes
 * payment, credit and order rows through DBHelper.
 */
public class Pedidos_PagamentoActvity extends Activity {

	private	EditText edCliente;
	private	EditText edPedido;
 	private	EditText edVlPedido; 
 	private	EditText edVlDevolvido;
 	private	EditText edVlDinheiro;
 	private	EditText edVlCheque;
 	private	EditText edVlCartao;
 	private	EditText edVlBoleto;
 	private	EditText edVlDeposito;
 	private	EditText edVlCreditos;
	private	Button edVlCashBack;
	private	Button edVlComissao;
	private	EditText edVlSemComissao;
	private	EditText edPerComissao;
	private	EditText edPerComissao_Cash;
	private	EditText edVlPepino;
	private	EditText edVlVenda;
	private	EditText edVlReceber;
	private	EditText edVlDebitos;
	
	private String	_id			= "";
	
	private String	PRI_Pedido				= "";
	private String	PRI_Operacao			= "";
	private String	PRI_Vendedor			= "";
	private String	PRI_Vendedor2			= "";
	private String	PRI_Praca				= "";
	private String	PRI_AnoSemCob			= "";
	private String	PRI_Status				= "";
	private String	PRI_Entregue			= "";
	
	private double	PRI_VLPEPINOORIG		= 0.00;
	private double	PRI_VLRECEBER			= 0.00;
	private double	PRI_VLRECEBERV			= 0.00;
	private double	PRI_VLDebitos			= 0.00;
	private String	PRI_RecPepinoFec		= "";
	
	private	double	PRI_VLVENDAPEDIDO		= 0.00;
	private	double	PRI_VLVENDIDO_ORIG		= 0.00;
	private	String	PRI_GPS_ORIG			= "";
	private	String	PRI_ValidadeInicial		= "";
	private	String	PRI_ValidadeFinal		= "";
	private	int		PRI_QTDDEVOLVIDA		= 0;
	private	boolean	Pri_AbaterPagamento		= false;
	private	String	PRI_GeraSaldo			= "";
	private String	PRI_TipoComissao		= "";
	private boolean SmartLayout				= false;
	 
	private	DBHelper helper;

	private PedidosSingleton mDados =PedidosSingleton.getInstance();
	ParametrosSingleton mParametros =ParametrosSingleton.getInstance();

	/**
	 * Sums the open credits of a customer, leaving out this order's own credits. A credit counts
	 * if this order paid it off, or if it is unpaid and its validity window holds the seller's
	 * current year-week.
	 */
	private double TotalCreditosSacoleira(String Cliente) {
		double valor = 0.00D;
		String strSQL = "SELECT COALESCE(SUM(C.VALOR),0) AS 'VALOR' " + " FROM CREDITOS C ";
		strSQL += " INNER JOIN VENDEDORES V ON V.ID_VENDEDOR = C.ID_VENDEDOR ";
		strSQL += " WHERE C.ID_SACOLEIRA = ? ";
		// The pedido is bound twice: once to exclude its own credits and once to match
		// ID_PEDIDOQUEQUITOU.
		strSQL += " AND ID_PEDIDO != ? ";
		strSQL += " AND ( ID_PEDIDOQUEQUITOU = ? ";
		strSQL +=      " OR (C.VALIDADEINICIAL <= V.ANOSEMCOB ";
		strSQL +=      " AND C.VALIDADEFINAL >= V.ANOSEMCOB ";
		strSQL +=      " AND C.ANOSEMPAG = '' ";
		strSQL +=      " AND C.DTPAGAMENTO = '') ) ";

		Cursor cursor = helper.rawQuery(strSQL, new String[] { String.valueOf(Cliente), String.valueOf(PRI_Pedido), String.valueOf(PRI_Pedido) });  
	    // SUM with COALESCE returns exactly one row, so the loop reads a single value; no rows
	    // gives 0.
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
	 * Reads the cashback rule from the first row of REGRASCASHBACK. If the table is empty, the
	 * fields keep their earlier values.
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
	 * Writes the totals to the PEDIDOS row of _id. It does nothing when _id is empty or "0".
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
			// For CASHBACK the customer's commission is stored as zero, and the commission goes
			// out as credit instead.
			if(PRI_TipoComissao.equals("CASHBACK")){
				item.put("VLCOMISSACOLEIRA"		, 	0);
			}else{
				item.put("VLCOMISSACOLEIRA"		, 	comissao);
			}
			item.put("VLVENPEDSEMCOMISSAO"		,	vlSemComis);
			item.put("VLLIQCOMCOMISSAO"			, 	comissaoSC);

			// The credit (comissaosc) is added to both the net and gross received amounts.
			item.put("VLLIQRECEBIDO"			, 	vlcomissaoliq + comissaosc);
			item.put("VLRECEBIDO"				, 	vlRecebido + comissaosc);
			item.put("VLCREDITO"				, 	comissaosc);
			item.put("VLFATORVENDA"				, 	fatorreceb);
			
			// Debits are written only when RecPepinoFec is "SIM"; otherwise the column keeps its
			// value.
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
			item.put("VLPEPINO"					,	String.valueOf(Double.parseDouble(edVlPepino.getText().toString().replace(".", "").replace(",", "."))));
			
			// Payment columns are copied from the screen only when Pri_AbaterPagamento is set. The
			// flag is reset after the update, so it applies to one call only.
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
			// Resetting here means a later call will not rewrite the payment fields unless the
			// flag is set again.
			Pri_AbaterPagamento = false;
		}
	}

	/**
	 * Returns false when payments are over the limit or the VLPEPINO value is negative. Fields are
	 * parsed from Brazilian format, so any text that is not a number throws NumberFormatException
	 * here.
	 */
	public boolean ValidaP() {
		// The dot is removed as a thousands separator and the comma becomes the decimal point, so
		// "1.234,56" parses to 1234.56.
		double valorDinheiro	= 	Double.parseDouble(edVlDinheiro.getText().toString().replace(".", "").replace(",", "."));
		double valorCheque   	= 	Double.parseDouble(edVlCheque.getText().toString().replace(".", "").replace(",", "."));
		double valorCartao   	= 	Double.parseDouble(edVlCartao.getText().toString().replace(".", "").replace(",", "."));
		double valorBoleto  	= 	Double.parseDouble(edVlBoleto.getText().toString().replace(".", "").replace(",", "."));
		double valorDeposito  	= 	Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", "."));
		double valorPepino   	= 	Double.parseDouble(edVlPepino.getText().toString().replace(".", "").replace(",", "."));
		
		// Each value is rounded to two places before comparing, so tiny floating-point leftovers
		// do not fail the limit check.
		valorDinheiro 	= Funcoes.arredonda(valorDinheiro, 2, 0);
		valorCheque 	= Funcoes.arredonda(valorCheque, 2, 0);
		valorCartao 	= Funcoes.arredonda(valorCartao, 2, 0);
		valorBoleto 	= Funcoes.arredonda(valorBoleto, 2, 0);
		valorDeposito 	= Funcoes.arredonda(valorDeposito, 2, 0);
		valorPepino		= Funcoes.arredonda(valorPepino, 2, 0);
		double valorReceber	= Funcoes.arredonda(PRI_VLRECEBERV, 2, 0);
		
		// The payment total may not exceed the amount to receive; old debits count only when there
		// are some and the RecPepinoFec parameter is "SIM". Example: receive 100.00 with debits
		// 20.00 allows payments up to 120.00.
		if((valorDinheiro + valorCheque + valorCartao + valorBoleto + valorDeposito) > (PRI_VLDebitos > 0 && mParametros.getMyRecPepinoFec().equals("SIM") ? valorReceber + PRI_VLDebitos : valorReceber) ) {
			return false;
		} else if (valorPepino < 0) {
			return false;
		} else {
			return true;
		}
	}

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

		// The commission type is placed before loading the totals below.
		PosicionaTipo(mDados.getTipoComissao());
		
		PRI_QTDDEVOLVIDA	= mDados.getQtdDevolvida();
		PRI_VLVENDAPEDIDO	= mDados.getVlVendaPedido();
		PRI_VLVENDIDO_ORIG	= mDados.getVlVendaPedido_orig();
		PRI_GPS_ORIG		= mDados.getGPS_orig();
		
		// Debits must be loaded before PRI_VLRECEBER is computed, because that total includes
		// them.
		PRI_VLDebitos		= TotalPepinoAntigo();
		edVlDebitos.setText	(Funcoes.FormataDoubleSemCifrao(PRI_VLDebitos));

		// Amount to receive is the sale value minus the commission, plus old debits when
		// RecPepinoFec is "SIM". Example: 500.00 - 50.00 + 30.00 = 480.00.
		PRI_VLRECEBER		=	mDados.getVlVendaPedido()
								- mDados.getVlComisSacacoleira();
		
		if(mParametros.getMyRecPepinoFec().equals("SIM")) {
			PRI_VLRECEBER	+= 	PRI_VLDebitos;
		}
		PRI_VLRECEBER	= 	Funcoes.arredonda(PRI_VLRECEBER, 2, 0);
		// ValidaP compares against this copy, which already holds the debits when RecPepinoFec is
		// "SIM".
		PRI_VLRECEBERV	= 	PRI_VLRECEBER;

		// With RecPepinoFec "SIM" the field shows PRI_VLRECEBER plus the debits, and PRI_VLRECEBER
		// already contains them.
		if(mParametros.getMyRecPepinoFec().equals("SIM")) {
			edVlReceber.setText	(Funcoes.FormataDoubleSemCifrao(PRI_VLRECEBER + PRI_VLDebitos));
		} else {
			edVlReceber.setText	(Funcoes.FormataDoubleSemCifrao(PRI_VLRECEBER));
		}
	}

	public void EscondeTeclado(Spinner spinner) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(spinner.getWindowToken(), 0);
		// Keeps the keyboard hidden for the window from now on, not only for this spinner.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// The screen values are pushed into mDados first, so the saved state holds the current
		// entries.
		setValores();
		savedInstanceState.putString		 ("_id"					, 	_id);
		savedInstanceState.putString		 ("pedido"				, 	mDados.getPedido());
		savedInstanceState.putString		 ("sacoleira"			, 	mDados.getCliente());
		savedInstanceState.putString		 ("nomesacoleira"		, 	mDados.getNomeCliente());
		savedInstanceState.putString		 ("operacao"			, 	mDados.getOperacao());
		savedInstanceState.putString		 ("praca"				, 	mDados.getPraca());
		savedInstanceState.putString		 ("anosemped"			, 	mDados.getAnoSemPed());
		savedInstanceState.putDouble		 ("vlpedido"			, 	mDados.getVlTotalPedido());				   
		savedInstanceState.putDouble		 ("vlvendido"			, 	mDados.getVlVendaPedido());
		savedInstanceState.putDouble		 ("percomissao"			, 	mDados.getPerComissao());
		savedInstanceState.putDouble		 ("vlcomissao"			, 	mDados.getVlComisSacacoleira());
		savedInstanceState.putDouble		 ("vlreceber"			, 	mDados.getVlRecebido());
		super.onSaveInstanceState(savedInstanceState);      
	}    

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The layout and listeners are rebuilt before loading data, because the load methods write
		// into these views.
		setContentView(R.layout.pedidos_pagamento);
		getParametros();
		ComponentesPrincipal();
		CarregaMetodos();

		// Operation "A" reloads from the singleton; any other operation reloads through
		// CarregaDados.
		if(PRI_Operacao.equals("A")) {
			CarregaDadosClasse();
		} else {
			CarregaDados();
		}
		super.onRestoreInstanceState(savedInstanceState);
	}    

	//Carrega os valores do pedido a partir de mDados
	public void getValores() {
		_id					= mDados.getPedido();
		PRI_Status			= mDados.getStatus();
		PRI_Entregue		= mDados.getEntregue();
		PRI_VLPEPINOORIG	= mDados.getVlPepino();
	}

	/**
	 * Adds one PAGAMENTOS row. It returns silently when a matching payment already exists, so
	 * repeated saves do not create duplicates.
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
		// Credit is taken from the credits field only when cashback is in use; otherwise 0.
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
		id = helper.insert("PAGAMENTOS", "_idPagto", item) ;
		// A failed insert only beeps and shows a toast; the caller is not told.
		if (id <= 0) {
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(), "Não foi possível Incluir o Pagamento!", 2, 3);
		}
	}

	/**
	 * Replaces this order's credit: existing credits of the pedido are deleted before one new
	 * credit is inserted for the customer commission. The CreditoTotal argument is not used.
	 */
	public void InsereCredito( double CreditoTotal) {
	    ContentValues item = new ContentValues();

		String ID_Pedido	= edPedido.getText().toString();
		double vlSC			= mDados.getVlComisSacacoleira();
		ExcluirCredito		(ID_Pedido);

		item.clear();
		// The credit ID is the order ID followed by a sequence number.
		item.put("ID_CREDITO"		,	ID_Pedido + Funcoes.SequenciaCredito(mParametros.getMyContext()));
	    item.put("ID_PRACA"			, 	mDados.getPraca().toString());
		item.put("ID_VENDEDOR"		, 	PRI_Vendedor);
		item.put("ID_VENDEDOR2"		, 	PRI_Vendedor2);
		item.put("ID_SACOLEIRA"		, 	mDados.getCliente());
		item.put("ID_PEDIDO"		, 	ID_Pedido);
		item.put("ANOSEMPAG"		, 	"");
		item.put("DTPAGAMENTO"		, 	"");
		item.put("VALOR"			, 	vlSC);
		// Validity is stored empty when either the collection week or the rule offset is missing;
		// otherwise it is the collection week moved forward by the offset.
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
	 * Saves leftover balance as a new credit. Credits typed on screen are spent first by
	 * AbateCredito, and a row is added only when the remaining mDados credit is positive.
	 */
	public void InsereCreditoSaldo( ) {
	    ContentValues item = new ContentValues();

		String ID_Pedido			= edPedido.getText().toString();

	    double valorasersalvo	= Double.parseDouble(edVlCreditos.getText().toString().replace(".", "").replace(",", "."));

		if (valorasersalvo > 0) {
			AbateCredito();
		}
		// After AbateCredito, the amount to save is the remaining credit in mDados, not the typed
		// value.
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
			// Here the start of validity is the collection week itself, with no offset added as in
			// InsereCredito.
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
}
