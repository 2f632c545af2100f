package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * Screen state is split between the views, the PRI_ fields below and the two shared singletons;
 * amounts are read back from the EditTexts by deleting '.' and turning ',' into '.', so a field
 * showing 1.234,56 parses as 1234.56.
 */
public class Vendas_PagamentoActvity extends Activity{

	private EditText edPedido;
	private EditText edCliente;
	private EditText edPerComissao;
	private EditText edFatVenda;
	private TextView lbFatVenda;
	private EditText edVlPedido;
	private EditText edVlVenda;
	private EditText edVlTotalVenda;
	/**
	 * Declared as a Button: its text carries the commission amount and the percent, and
	 * ComponentesPrincipal enables it only when the edit-commission parameter is not "0".
	 */
	private Button edVlComissao;
	private TextView lbPerComissao;
	private EditText edVlComComissao;
	private EditText edVlVdComFixa;
	private EditText edVlComisFixa;
	private EditText edVlLiqComFixa;
	private EditText edVlSemComissao;
	private EditText edVlLiquido;
	private EditText edVlReceber;
	private EditText edVlCreditos;
	private EditText edVlDebitos;
	private EditText edVlDinheiro;
	private EditText edVlCheque;
	private EditText edVlCartao;
	private EditText edVlBoleto;
	private EditText edVlDeposito;
	private EditText edVlPepino;
	
	private DBHelper helper;
	private LocationSingleton mDadosGPS;
	
	/**
	 * Key of the order in PEDIDOS; getParametros sets it from the singleton id, then getValores
	 * replaces it with the order number, and "" or "0" makes TotaisPedido and AtualizaPedido do
	 * nothing.
	 */
	private String _id = "";
	private String PRI_Pedido = "";
	/**
	 * Operation code copied from the singleton: "V" skips total recalculation and is refused by
	 * Gravar_Click, "A" loads the screen from the singleton instead of the database.
	 */
	private String PRI_Operacao = "";
	private String PRI_Vendedor = "";
	private String PRI_Vendedor2 = "";
	private String PRI_Praca = "";
	private String PRI_AnoSemCob = "";
	private String PRI_AnoSemProx = "";
	private String PRI_Status = "";
	/**
	 * Set from the singleton by getValores and overwritten with the remainder each time Totais
	 * runs.
	 */
	private double PRI_VLPEPINOORIG = 0;
	/**
	 * After TotaisPedido, PRI_VLRECEBER holds the stored payments (saved as VLRECEBIDO) and
	 * PRI_VLRECEBERV the net amount to receive; ValidaP compares the typed payments against
	 * PRI_VLRECEBERV.
	 */
	private double PRI_VLRECEBER = 0;
	private double PRI_VLRECEBERV = 0;
	private double PRI_VLDebitos = 0;
	/**
	 * Net amount to receive, computed by TotaisPedido as the liquid total (plus debits when
	 * RecPepinoFec is SIM) minus available credit, floored at 0 and rounded to cents; Totais and
	 * GravarDados subtract payments from it.
	 */
	private double PRI_vlliqreceber = 0;
	/**
	 * Liquid value of percentage-commission sales, plus debits under the same parameter;
	 * GravarDados and AtualizaPedido save it as VLLIQCOMCOMISSAO.
	 */
	private double PRI_VlLiqComComissao = 0;
	/**
	 * Sales subject to percentage commission, reset by each TotaisPedido run; GravarDados passes
	 * it to InserePagamento as the order's sale value.
	 */
	private double PRI_VLVENDAPEDIDO = 0;
	/**
	 * Original sale value loaded with the order; while it is 0 or less, GravarDados fills the
	 * *_ORIG columns when it closes the order.
	 */
	private double PRI_VLVENDIDO_ORIG = 0;
	private String PRI_AnoSemPag = "";
	private String PRI_GPS = "";
	/**
	 * Latest position text from LocationSingleton; GPS_ORIG is written only while PRI_GPS_ORIG is
	 * null or empty, later saves go to GPS.
	 */
	private String PRI_GPS_ORIG = "";
	private double PRI_VLDEVOLVIDO = 0;
	/**
	 * Returned-item count; CarregaDados and CarregaDadosClasse seed it and TotaisPedido recounts
	 * it from the articles.
	 */
	private int PRI_QTDDEVOLVIDA = 0;
	private double PRI_VLVENDIDO = 0;
	/**
	 * Sales factor in percent, computed in TotaisPedido and used as the commission band base
	 * unless the vendor's commission type is VALOR.
	 */
	private double PRI_VLTotalFV = 0;
    private int PRI_QTDVENDIDA = 0;
    private int PRI_QTDENTREGA = 0;
    /**
     * Amounts returned by Vendas_PagarActivity through onActivityResult; GravarDados adds them to
     * the on-screen payments and InserePagamento records them, and they are zeroed before each
     * child screen opens so stale values are not added again.
     */
    private double PRI_vldinheiro_new = 0;
    private double PRI_vlcheque_new = 0;
    private double PRI_vlcartao_new = 0;
    private double PRI_vlboleto_new = 0;
    private double PRI_vldeposito_new = 0;
    /**
     * Comes from the result extra historico; GravarDados inserts a PAGAMENTOS row only when it
     * equals NAO.
     */
    private String PRI_Historico = "";
    /**
     * Result extra kitagora; when SIM, GravarDados saves but leaves this screen open.
     */
    private String PRI_KitAgora = "";
    private int PRI_Tabela = 1;
    /**
     * Highest commission percent the user may type in Comissao_Click; a parameter that is not an
     * integer becomes 0, which rejects every positive entry.
     */
    private int PRI_EditaComissaoVendas = 0;
    /**
     * True between a partial-payment result and the next AtualizaPedido: TotaisPedido adds the new
     * amounts to the stored ones, AtualizaPedido writes the payment columns and then clears it.
     */
    private boolean Pri_AbaterPagamento = false;
    /**
     * Cashback rules from REGRASCASHBACK; GeraSaldo SIM keeps credit that exceeds the amount due
     * as new credit, and the two validity values shape that credit's dates in InsereCredito.
     */
    private String PRI_GeraSaldo = "";
    private String PRI_ValidadeInicial = "";
    private String PRI_ValidadeFinal = "";
    
	/**
	 * True when onCreate chose the compact layout; it picks the label spacing in the commission
	 * text and the layout reloaded in onRestoreInstanceState.
	 */
	private boolean SmartLayout = false;
	
	/**
	 * Shared order data passed between the sales screens; DestroyPedido clears it on every exit
	 * path of this screen.
	 */
	private VendasSingleton mDados = VendasSingleton.getInstance();
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	/**
	 * Setup order matters: the saved bundle is copied into the singleton first, getParametros
	 * reads from it, views are bound before getValores and the loaders write to them, and Totais
	 * runs after TotaisPedido because it needs PRI_vlliqreceber.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The database is opened before any of the queries below run.
        helper = DBHelper.getInstance(mParametros.getMyContext());
        helper.openDataBase();
		
		// Width picks the layout with strict ranges: 1440, 800 or 600 pixels get the standard
		// layout, while exactly 1080, exactly 720 or any other width gets the compact one and sets
		// SmartLayout.
		int nWidth = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		if (nWidth > 1080){
			setContentView(R.layout.vendas_pagamento);
		}else if (nWidth > 720 && nWidth < 1080){
			setContentView(R.layout.vendas_pagamento);
		}else if (nWidth == 600){
			setContentView(R.layout.vendas_pagamento);
		}else{
			SmartLayout = true;
			setContentView(R.layout.vendas_pagamento_smart);
		}

		// While this flag stays true ValidaSaida returns false, so Sair and Back leave a screen
		// that has an order number only for operation V.
		mParametros.setMyFechar(true);
		mParametros.setMyTab(2);
		
		// After a process restart the saved values are pushed back into the singleton before
		// getParametros copies them; anosemcob, vlsemcomissao and vlvenpedliqcomissaofixa are read
		// only when present.
		if (savedInstanceState != null){
			//Recuperando Valores da Classe
			mDados.setId(savedInstanceState.getString("id"));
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
			mDados.setVlComisSacacoleira(savedInstanceState.getDouble("vlcomissao"));
			if (savedInstanceState.containsKey("vlsemcomissao"))
				mDados.setVlSemComisSacacoleira(savedInstanceState.getDouble("vlsemcomissao"));
			if (savedInstanceState.containsKey("vlvenpedliqcomissaofixa"))
				mDados.setVlvenpedliqcomissaofixa(savedInstanceState.getDouble("vlvenpedliqcomissaofixa"));
			mDados.setVlRecebido(savedInstanceState.getDouble("vlreceber"));
		}

		getParametros();
		ComponentesPrincipal();
		CarregaMetodos();
		getValores(); 
		// Operation A rebuilds the screen from the singleton; any other value reads the PEDIDOS
		// row.
		if (PRI_Operacao.equals("A")){
			CarregaDadosClasse();
		}else{
			CarregaDados();
		}

		// Recalculates from the order's articles and, with true, writes the totals back to
		// PEDIDOS.
		if (!PRI_Operacao.equals("V")){
			TotaisPedido(true);
		}
        
        mDados.setHabilita(false);
        
		// Reloads the auto-sync flag from the first VENDEDORES row.
		setParametros();

		// Recomputes the remainder from the now current PRI_vlliqreceber and the payment fields as
		// loaded.
		if (!PRI_Operacao.equals("V")){
			Totais();
		}
		
        // GPS updates start only when location is enabled; otherwise mDadosGPS is created on save
        // if location is on by then, and later uses are likewise guarded by ChecaGPS.
        if (ChecaGPS()){
        	mDadosGPS = LocationSingleton.getInstance(mParametros.getMyContext());
            mDadosGPS.startLocationUpdates();
            mDadosGPS.getLastLocation();
            PRI_GPS = mDadosGPS.getGPS();
		}
		
        //Esconde o Teclado
        EscondeTeclado();
        
	}
	
	/**
	 * Exit rules: an empty or 0 order number leaves at once; otherwise a true ValidaSaida leaves,
	 * and a false one leaves for operation V and shows a toast for any other. Each exit sets sync
	 * to NAO, moves to tab 0 and clears the singleton order.
	 */
	public void Sair_Click(View v){
		String sValor = edPedido.getText().toString();
		if (!sValor.equals("") && !sValor.equals("0")){
			if (ValidaSaida() == false){
				if (PRI_Operacao.equals("V")){
					ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
					mParametros.setMySincroniza("NAO");
					mParametros.setMyTab(0);

			        mDados.DestroyPedido();

					finish();
				}else{
					ToastManager.show(getBaseContext(), "Informe os Valores de Pagamento!", 1, 3);
				}
			}else{
				ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
				mParametros.setMySincroniza("NAO");
				mParametros.setMyTab(0);

		        mDados.DestroyPedido();

				finish();
			}
		}else{
			ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
			mParametros.setMySincroniza("NAO");
			mParametros.setMyTab(0);

	        mDados.DestroyPedido();

			finish();
		}
	}
	
	/**
	 * Same exit rules as Sair_Click, applied to the back key.
	 */
	@Override
	public void onBackPressed(){		
		String sValor = edPedido.getText().toString();
		if (!sValor.equals("") && !sValor.equals("0")){	
			if (ValidaSaida() == false){
				if (PRI_Operacao.equals("V")){
					ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
					mParametros.setMySincroniza("NAO");
					mParametros.setMyTab(0);

			        mDados.DestroyPedido();
			        
					finish();
				}else{
					ToastManager.show(getBaseContext(), "Informe os Valores de Pagamento!", 1, 3);
				}
			}else{
				ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
				mParametros.setMySincroniza("NAO");
				mParametros.setMyTab(0);

		        mDados.DestroyPedido();

				finish();
			}
		}else{
			ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
			mParametros.setMySincroniza("NAO");
			mParametros.setMyTab(0);

	        mDados.DestroyPedido();

			finish();
		}
	}	
		
    // Valida se pode Sair
    public boolean ValidaSaida(){
    	// True only when the order already has a positive stored payment and the Fechar parameter
    	// is false.
    	boolean bRetorno = true;
    	
    	if (VerificaPagamento() == false){
    		bRetorno = false;
    	}else{
    		if (mParametros.getMyFechar() == true){
        		bRetorno = false;
        	}
    	}
    	
		return bRetorno;
    }

    // Verifica se Existe Algum Pagamento
    public boolean VerificaPagamento(){
    	
		// Sums the five payment columns of the order's PEDIDOS row; with no row the total stays 0
		// and the method returns false. Example: 50 cash plus 20 card gives 70 and returns true.
		double iRetorno = 0;
		
		String sSQL = "SELECT VLDINHEIRO + VLCHEQUE + VLCARTAO + VLBOLETO + VLDEPOSITO AS 'TOTAL' " +
					  	" FROM PEDIDOS" +
					  	" WHERE ID_PEDIDO = '" + PRI_Pedido + "' "; 
	    
		Cursor cursor = helper.rawQuery(sSQL, null);
		if ((cursor.getCount() > 0) && (cursor.moveToFirst())){
			do {
				iRetorno = cursor.getDouble(cursor.getColumnIndex("TOTAL"));
			} while (cursor.moveToNext());
		}
	    //Fecha o cursor
	    if (cursor != null)
	    	cursor.close();
		
	    if (iRetorno > 0){
	    	return true;
	    }else{
	    	return false;
	    }
    }
    
	/**
	 * Binds the views and bolds their text; it must run before any method that reads or writes
	 * them.
	 */
	public void ComponentesPrincipal(){

		edPedido = (EditText)findViewById(R.id.edPedido);
		edCliente = (EditText)findViewById(R.id.edCliente);
		edVlPedido = (EditText)findViewById(R.id.edVlPedido);
		edVlVenda = (EditText)findViewById(R.id.edVlVenda);
		edVlTotalVenda = (EditText)findViewById(R.id.edVlTotalVenda);
		edFatVenda = (EditText)findViewById(R.id.edFatVenda);
		lbFatVenda = (TextView)findViewById(R.id.lbFatVenda);
		edVlComissao = (Button)findViewById(R.id.edVlComissao);
		edPerComissao = (EditText)findViewById(R.id.edPerComissao);
		lbPerComissao = (TextView)findViewById(R.id.lbPerComissao);
		edVlComComissao = (EditText)findViewById(R.id.edVlComComissao);
		edVlVdComFixa = (EditText)findViewById(R.id.edVlVdComFixa);
		edVlComisFixa = (EditText)findViewById(R.id.edVlComisFixa);
		edVlLiqComFixa = (EditText)findViewById(R.id.edVlLiqComFixa);
		edVlSemComissao = (EditText)findViewById(R.id.edVlSemComissao);
		edVlLiquido = (EditText)findViewById(R.id.edVlLiquido);
		edVlReceber = (EditText)findViewById(R.id.edVlReceber);
		edVlCreditos = (EditText)findViewById(R.id.edVlCreditos);
		edVlDebitos = (EditText)findViewById(R.id.edVlDebitos);
		edVlDinheiro = (EditText)findViewById(R.id.edVlDinheiro);
		edVlCheque = (EditText)findViewById(R.id.edVlCheque);
		edVlCartao = (EditText)findViewById(R.id.edVlCartao);
		edVlBoleto = (EditText)findViewById(R.id.edVlBoleto);
		edVlDeposito = (EditText)findViewById(R.id.edVlDeposito);
		edVlPepino = (EditText)findViewById(R.id.edVlPepino);
		
		edPedido.setTypeface(Typeface.DEFAULT_BOLD);
		edCliente.setTypeface(Typeface.DEFAULT_BOLD);
		edFatVenda.setTypeface(Typeface.DEFAULT_BOLD);
		edVlPedido.setTypeface(Typeface.DEFAULT_BOLD);
		edVlComissao.setTypeface(Typeface.DEFAULT_BOLD);
		edPerComissao.setTypeface(Typeface.DEFAULT_BOLD);
		edVlLiquido.setTypeface(Typeface.DEFAULT_BOLD);
		edVlReceber.setTypeface(Typeface.DEFAULT_BOLD);
		edVlCreditos.setTypeface(Typeface.DEFAULT_BOLD);
		edVlDebitos.setTypeface(Typeface.DEFAULT_BOLD);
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
		
		// Percent and sales factor stay hidden but keep receiving values; Comissao_Click and
		// Gravar_Click read the percent text from edPerComissao.
		edPerComissao.setVisibility(View.GONE);
		edFatVenda.setVisibility(View.GONE);
		lbPerComissao.setVisibility(View.GONE);
		lbFatVenda.setVisibility(View.GONE);

		// Any parameter value other than "0" enables editing the commission.
		if (!mParametros.getMyEditaComissaoVendas().equals("0")){
			edVlComissao.setEnabled(true);
			edVlComissao.setClickable(true);
		}else{
			edVlComissao.setEnabled(false);
			edVlComissao.setClickable(false);
		}
	}

	// RECARREGANDO DADOS DE VOLTA DO ALERT DA VENDA
	public void CarregaDados(){
		
		// Only the singleton's operation becomes A here; PRI_Operacao keeps its empty value for
		// the rest of this screen.
		if (PRI_Operacao.equals("")){
			mDados.setOperacao("A");
		}
		
		// The LEFT JOIN keeps the order even without a status row for the client; the WHERE
		// matches one order number.
		String sSQL = "SELECT ID_PEDIDO, ANOSEMPED, ANOSEMCOB, PED.ID_PRACA, PED.ID_SACOLEIRA, DESCRICAODASACOLEIRA, DTRETORNO, " +
						     " PED.STATUS, QTDENTREGA, QTDVENDIDA, QTDDEVOLVIDA, VLVENDAPEDIDO, VLVENDAPEDIDO_ORIG, STATUS_ORIG, " +
						     " DATA_ORIG, HORA_ORIG, PED.GPS, PED.GPS_ORIG, PERCOMISSAO, VLCOMISSACOLEIRA, VLVENPEDSEMCOMISSAO, " +
						     " VLLIQRECEBIDO, VLRECEBIDO, VLPEPINO, VLFATORVENDA, VLDINHEIRO, VLCHEQUE, VLCARTAO, VLBOLETO, " +
						     " VLDEPOSITO, DTFECHAMENTO, HRFECHAMENTO, VLDEBITOS, VLTOTALPEDIDO, VLVENPEDCOMISSAOFIXA, " +
						     " VLVENPEDLIQCOMISSAOFIXA, PED.ORIGEM, PED.DATA, PED.HORA " +
		    			  " FROM PEDIDOS PED " +
		    			  " LEFT JOIN SACOLEIRASSTATUS S ON S.ID_SACOLEIRA = PED.ID_SACOLEIRA " +
		    			  " WHERE ID_PEDIDO = '" + PRI_Pedido + "'";

		Cursor cursor = helper.rawQuery(sSQL, null);
	    if (cursor != null) {
	        if (cursor.moveToFirst()) {
	            // With more than one row the last one wins, as each pass overwrites the same
	            // fields and views.
	            do {
	            	mDados.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
	            	PRI_QTDDEVOLVIDA = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
	            	PRI_VLVENDIDO_ORIG = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO_ORIG"));
					PRI_GPS_ORIG = cursor.getString(cursor.getColumnIndex("GPS_ORIG"));

					mDados.setPedido(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")));
	            	edPedido.setText(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")));
            		mDados.setCliente(cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA")));
	                edCliente.setText(cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA")) + 
	                					" - " + 
	                				  cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")));	                
	                
                	edVlPedido.setText(Funcoes.FormataDoubleSemCifrao(
	                		cursor.getDouble(cursor.getColumnIndex("VLTOTALPEDIDO"))));
	                
	            	PRI_VLVENDAPEDIDO = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO")); 
	            	mDados.setVlVendaPedido(cursor.getDouble(cursor.getColumnIndex("VLPEPINO")));
	            	edVlVenda.setText(Funcoes.FormataDoubleSemCifrao(
	            			cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"))));

					// Total sale adds the three sale groups: 100 with percentage commission, 50
					// with fixed commission and 30 without gives 180.
					double vlTotalVenda = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO")) +
										  cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) +
										  cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
					edVlTotalVenda.setText(Funcoes.FormataDoubleSemCifrao(vlTotalVenda));

					PRI_VLVENDIDO = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO")); 
	
	            	edFatVenda.setText(Funcoes.FormataDoubleSemCifrao(
	            			cursor.getDouble(cursor.getColumnIndex("VLFATORVENDA"))));
					mDados.setVlFatorVenda(cursor.getDouble(cursor.getColumnIndex("VLFATORVENDA")));
	            	
	                if (SmartLayout){
	            		edVlComissao.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA"))) +
		        			  				  "        DESCONTO: " +
		        			  				  Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO"))) +
		        			  				  "%");
	            	}else{
	            		edVlComissao.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA"))) +
		        			  				  "               DESCONTO: " +
		        			  				  Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO"))) +
		        			  				  "%");
	            	}
	
	            	edPerComissao.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO"))));
	            	mDados.setPerComissao(cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO")));
	            	
	            	// Net of percentage-commission sales: 100 sold minus 20 commission shows 80.
	            	double vlComComissao = PRI_VLVENDIDO - cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA"));
	            	edVlComComissao.setText(Funcoes.FormataDoubleSemCifrao(vlComComissao));

					double vlVendasComFixa = cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"));
					edVlVdComFixa.setText(Funcoes.FormataDoubleSemCifrao(vlVendasComFixa));

					// Fixed commission is gross fixed-commission sales minus their net, so 50
					// minus 45 shows 5.
					double vlComisFixa = cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) -
										 cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
					edVlComisFixa.setText(Funcoes.FormataDoubleSemCifrao(vlComisFixa));

					double vlLiqComFixa = cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
					edVlLiqComFixa.setText(Funcoes.FormataDoubleSemCifrao(vlLiqComFixa));

					double vlSemComissao = cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
	            	edVlSemComissao.setText(Funcoes.FormataDoubleSemCifrao(vlSemComissao));
	            	
	            	// Liquid total adds the three net groups: with the numbers above, 80 + 30 + 45
	            	// = 155.
	            	double vlTotalLiquido = vlComComissao + vlSemComissao + vlLiqComFixa;
					edVlLiquido.setText(Funcoes.FormataDoubleSemCifrao(vlTotalLiquido));
	            	
	            	//Debitos
	            	double vlDebitos = cursor.getDouble(cursor.getColumnIndex("VLDEBITOS"));
	            	// TotaisPedido later adds PRI_VLDebitos to the amount due when RecPepinoFec is
	            	// SIM.
	            	PRI_VLDebitos = vlDebitos;
					mDados.setVlDebitos(vlDebitos);
	            	edVlDebitos.setText(Funcoes.FormataDoubleSemCifrao(PRI_VLDebitos));
	
	            	//Receber
	            	if (mParametros.getMyRecPepinoFec().equals("SIM")){
	            		// With RecPepinoFec SIM the debits raise the amount to receive: 100 sold,
	            		// 20 commission and 10 debits give 90; otherwise 80.
	            		PRI_VLRECEBER = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO")) - 
						 			    cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA")) + 
						 			    PRI_VLDebitos;
	            	}else{
	            		PRI_VLRECEBER = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO")) - 
			 			    			cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA"));
	            	}
	            	
	            	//Cashback
	            	double vlCredito = 0;
					if (mParametros.getMyUsaCashBack().equals("SIM")){
		            	vlCredito = TotalCreditosSacoleira(mDados.getCliente().toString());
					}
					
					// Credit is deducted up to the amount due and the result never goes below 0:
					// 80 due with 30 credit leaves 50, with 100 credit leaves 0.
					if (vlCredito <= PRI_VLRECEBER){		            	
						PRI_VLRECEBER = PRI_VLRECEBER - vlCredito;
					}else{
						PRI_VLRECEBER = 0;
					}
					edVlCreditos.setText(Funcoes.FormataDoubleSemCifrao(vlCredito));
					
					// Rounded to cents; both receive fields get the same value, which TotaisPedido
					// replaces in onCreate unless the operation is V.
					PRI_VLRECEBER = Funcoes.arredonda(PRI_VLRECEBER, 2, 0);
					PRI_VLRECEBERV = PRI_VLRECEBER;
					edVlReceber.setText(Funcoes.FormataDoubleSemCifrao(PRI_VLRECEBER));
	            	
	            	//Dinheiro
	            	mDados.setVlDinheiro(cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO")));
	            	// Payment values from the row overwrite the zeros getValores wrote before this
	            	// method ran.
	            	edVlDinheiro.setText(Funcoes.FormataDoubleSemCifrao(
	            					cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO"))));
	            	
	            	//Cheque
	            	mDados.setVlCheque(cursor.getDouble(cursor.getColumnIndex("VLCHEQUE")));
	            	edVlCheque.setText(Funcoes.FormataDoubleSemCifrao(
	            					cursor.getDouble(cursor.getColumnIndex("VLCHEQUE"))));

	            	//Cartao
	            	mDados.setVlCartao(cursor.getDouble(cursor.getColumnIndex("VLCARTAO")));
	            	edVlCartao.setText(Funcoes.FormataDoubleSemCifrao(
	            					cursor.getDouble(cursor.getColumnIndex("VLCARTAO"))));

	            	//Boleto
	            	mDados.setVlBoleto(cursor.getDouble(cursor.getColumnIndex("VLBOLETO")));
	            	edVlBoleto.setText(Funcoes.FormataDoubleSemCifrao(
	            					cursor.getDouble(cursor.getColumnIndex("VLBOLETO"))));
	            	
	            	//Deposito
	            	mDados.setVlDeposito(cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO")));
	            	edVlDeposito.setText(Funcoes.FormataDoubleSemCifrao(
	            					cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO"))));
	            	
	            	//Pepino
	            	mDados.setVlPepino(cursor.getDouble(cursor.getColumnIndex("VLPEPINO")));
	            	edVlPepino.setText(Funcoes.FormataDoubleSemCifrao(
	            					cursor.getDouble(cursor.getColumnIndex("VLPEPINO"))));
	            	
	            } while (cursor.moveToNext());
		     }      
		}
		cursor.close(); //Fecha o cursor	
   	} 
    
	/**
	 * Copies order identity from the singleton and period, vendor and price table from the
	 * parameters; it must run before any query because these values build the SQL.
	 */
	public void getParametros(){
		_id = mDados.getId();
		PRI_Pedido = mDados.getPedido();
		PRI_Vendedor = mParametros.getMyVendedor();
		PRI_Vendedor2 = mParametros.getMyVendedor2();
		PRI_Praca = mParametros.getMyPraca();
		PRI_Operacao = mDados.getOperacao();
        PRI_AnoSemCob = mParametros.getMyAnoSemCob();
        PRI_AnoSemProx = mParametros.getMyAnoSemProx();
        PRI_Tabela = mParametros.getMyTabelaVendas();
        // PRI_AnoSemPag takes the collection period, the same source as PRI_AnoSemCob.
        PRI_AnoSemPag = mParametros.getMyAnoSemCob();
		try{
			PRI_EditaComissaoVendas = Integer.parseInt(mParametros.getMyEditaComissaoVendas());
		}catch(Exception e){
			PRI_EditaComissaoVendas = 0;
		}
        
		//Regras de Cashback
		ParametrosCashBack();
		
	}

	/**
	 * Reads SINCRONIZAAUTO from the first vendor row; with no row the flag stays as it was, and
	 * any exception sets it to NAO.
	 */
	public void setParametros(){
		try{
			Cursor cursor = helper.rawQuery("SELECT ID_EMPRESA, ID_VENDEDOR, DESCRICAODOVENDEDOR, ID_PRACA, DESCRICAODAPRACA, STATUS, ANOSEMPED, ANOSEMCOB, SINCRONIZAAUTO, PASTA, SENHADROID, SERVIDOR, DATA, HORA " +
	  		   								" FROM VENDEDORES LIMIT 1 ", 
	  		   								null);
	
		    if (cursor != null) {
		        if (cursor.moveToFirst()) {
		            do {
		    			mParametros.setMySincroniza(cursor.getString(cursor.getColumnIndex("SINCRONIZAAUTO")));
		
		            } while (cursor.moveToNext());
		        }
		    }
		    //Fecha o cursor
		    cursor.close();
		}catch(Exception e){
			mParametros.setMySincroniza("NAO");
		}
    } 

    /**
     * Opens a dialog for a new commission percent; valid input is stored in the singleton, the
     * totals are recalculated and saved, and the remainder refreshed.
     */
    public void Comissao_Click(View v){
    	final FieldMoney input = new FieldMoney(this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_NUMBER);

		InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        String sComissao = "Editar Percentual de Comissão: " + edPerComissao.getText() + "%";
		final AlertDialog mensagem = new AlertDialog.Builder(this)
				   .setView(input)
				   .setTitle(sComissao)
				   .setMessage("Informe a Comissão")
				   .setPositiveButton("Confirmar", null)
				   .setNegativeButton("Voltar", null).create();
		// Button listeners are attached once the dialog is shown so that they replace the default
		// handlers, which would close the dialog even on invalid input.
		mensagem.setOnShowListener(new DialogInterface.OnShowListener() {

		    @Override
		    public void onShow(DialogInterface dialog) {
		        Button b = mensagem.getButton(AlertDialog.BUTTON_POSITIVE);
                
                b.setOnClickListener(new View.OnClickListener() {                        
                    @Override
                    public void onClick(View view){
                    	// Empty input keeps the dialog open and shows a toast.
                    	if (input.getText().toString().equals("")){
                    		ToastManager.show(getBaseContext(), "É necessário informar a Quantidade!", 1, 3);
                    		return;
                    	}
                		double dComissao = 0;
                		try{
                			// Parsing follows the comma-decimal format: 12,5 becomes 12.5 and
                			// 1.234,5 becomes 1234.5; unparseable text becomes 0.
                			dComissao = Double.parseDouble(input.getText().toString().replace(".", "").replace(",", "."));
                		}catch(Exception e){
                			dComissao = 0;	
                        }

                		// Accepted range is 0 up to the smaller of PRI_EditaComissaoVendas and
                		// 100: with a limit of 15, 12.5 passes and 20 is refused with a beep.
                		if ((dComissao < 0) || (dComissao > PRI_EditaComissaoVendas) || (dComissao > 100)){
	                        Funcoes.BeepWarning(getBaseContext());
	                		ToastManager.show(getBaseContext(), "Comissão Inválida!", 1, 3);
	                		return;
                		}
                		
                		// The first edit saves the displayed percent as the original; from then on
                		// TotaisPedido uses the singleton percent instead of the vendor's bands.
                		if (mDados.getPerComissao_Orig() <= 0){
	                		double dPerComissao = Double.parseDouble(edPerComissao.getText().toString().replace(".", "").replace(",", "."));
	                		mDados.setPerComissao_Orig(dPerComissao);
                		}
                		
                		// Recalculates and persists with the new percent, then recomputes the
                		// remainder from the typed payments.
                		mDados.setPerComissao(dComissao);
                		TotaisPedido(true);
                		Totais();
                		
            			InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
            			inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
            	        getWindow().setSoftInputMode(
            	                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                		
                		//Fecha 
        				mensagem.dismiss();
        	        	return;                        	
                    }
                });
                // Voltar only hides the keyboard and closes without changing anything.
                b = mensagem.getButton(AlertDialog.BUTTON_NEGATIVE);
                b.setOnClickListener(new View.OnClickListener() {                        
                    @Override
                    public void onClick(View view){
            			InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
            			inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
            	        getWindow().setSoftInputMode(
            	                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            	        //Fecha 
        				mensagem.dismiss();
        				
        	        	return;
        	        	
                    }
                });
      }
		});

		// Not cancelable, so only the two buttons close it.
		mensagem.setCancelable(false);
		mensagem.show();

		// Forces the keyboard up for the input field once the dialog is shown.
		inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0); 
		input.requestFocus();

    }  
    
    /**
     * Validates the screen and opens Vendas_PagarActivity; the database writes happen later, in
     * onActivityResult and GravarDados.
     */
    public void Gravar_Click(View v){
    	
    	// A SIM processing flag blocks the action with a wait toast.
    	if (mParametros.getMyProcessando().equals("SIM")){
			ToastManager.show(getBaseContext(), "Aguarde...", 0, 3);
			return;
		}
    	
		if (PRI_Operacao.equals("V")){
			ToastManager.show(getBaseContext(), "Venda não pode ser alterada!", 1, 3);
			return;
		}
		
        // Creates and starts the location helper if location was off in onCreate but is on now,
        // then reads the latest fix.
        if (ChecaGPS()){			
            if (mDadosGPS == null){
            	mDadosGPS = LocationSingleton.getInstance(mParametros.getMyContext());
            	mDadosGPS.startLocationUpdates();
            }
            mDadosGPS.getLastLocation();
            PRI_GPS = mDadosGPS.getGPS();
		}

		// Pushes _id and the order number to the singleton, storing "0" for an empty id.
		setValores();
		
        // Refuses when the typed payments exceed the amount to receive or the last remainder is
        // negative.
        if (ValidaP() == false){
			ToastManager.show(getBaseContext(), "É necessário excluir o Último pagamento para finalizar a cobrança!", 2, 3);
			return;
        }

		// Updates the singleton's payment values and remainder before the singleton validates
		// them.
		Totais();
		
    	//Valida a Operação Validar Dados
    	if (mDados.ValidarDados(v) == false){
    		return;
    	}
    	
		// Clears previous result amounts so that GravarDados adds only what the coming result
		// brings.
		PRI_vldinheiro_new = 0;
		PRI_vlcheque_new = 0;
		PRI_vlcartao_new = 0;
		PRI_vlboleto_new = 0;
		PRI_vldeposito_new = 0;
		PRI_Historico = "";
		
       	// Request code 1; onActivityResult acts only on result code 1. The percent goes as the
       	// text of the hidden field.
       	Intent myIntent = new Intent(getBaseContext(), Vendas_PagarActivity.class);
       	myIntent.putExtra("_id", "");
		myIntent.putExtra("percomis", edPerComissao.getText().toString());
        startActivityForResult(myIntent,1);

    }
    
	/**
	 * With false it only recalculates, which with Pri_AbaterPagamento set adds the new amounts to
	 * the stored payments and saves them; with true it also writes the closing values, records
	 * payment and cashback, and finishes unless kitagora is SIM.
	 */
	public void GravarDados(boolean lFimCobranca){
		
        if (ChecaGPS()){
            mDadosGPS.getLastLocation();
            PRI_GPS = mDadosGPS.getGPS();
		}
        
        // Refreshes PRI_vlliqreceber and the other totals that the values below depend on.
        TotaisPedido(true);
                
        if (lFimCobranca == false){
        	return;
        }
		
		ContentValues valores = new ContentValues();
		int iGravou = 0;
		
        valores.put("ID_VENDEDOR", PRI_Vendedor);
        valores.put("ID_VENDEDOR2", PRI_Vendedor2);
        
		// Each payment total is the field value plus the amount returned by the child: field 20,00
		// and a returned 30 give 50.
		double valorDinheiro = Double.parseDouble(edVlDinheiro.getText().toString().replace(".", "").replace(",", "."));
		valorDinheiro = valorDinheiro + PRI_vldinheiro_new;
		double valorCheque = Double.parseDouble(edVlCheque.getText().toString().replace(".", "").replace(",", "."));
		valorCheque = valorCheque + PRI_vlcheque_new;
		double valorCartao = Double.parseDouble(edVlCartao.getText().toString().replace(".", "").replace(",", "."));
		valorCartao = valorCartao + PRI_vlcartao_new;
		double valorBoleto = Double.parseDouble(edVlBoleto.getText().toString().replace(".", "").replace(",", "."));
		valorBoleto = valorBoleto + PRI_vlboleto_new;
		double valorDeposito = Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", "."));
		valorDeposito = valorDeposito + PRI_vldeposito_new;
		double valorDebito = Double.parseDouble(edVlDebitos.getText().toString().replace(".", "").replace(",", "."));
		// Debits and credits are taken as shown, with no returned amount added.
		double valorCredito = Double.parseDouble(edVlCreditos.getText().toString().replace(".", "").replace(",", "."));

		double valorReceber = PRI_vlliqreceber;
		
		// Received is the sum of the five totals; with 200 due and 50 + 30 + 20 received, the
		// remainder below is 100.
		double valorRecebido = valorDinheiro + valorCheque + valorCartao + valorBoleto + valorDeposito;
		
		//Coloca o Pepino
		DecimalFormat decimalFormat = new DecimalFormat("#.##");
		// DecimalFormat keeps at most two decimals; in a locale that writes a comma as decimal
		// mark, 12,35 comes out and the replace chain turns it into 12.35 before parsing.
		double valorPepino = Double.valueOf(decimalFormat.format(valorReceber - valorRecebido).replace(".", "").replace(",", "."));

		// Both receive fields now hold the net amount, so later ValidaP calls compare against it.
		PRI_VLRECEBER = PRI_vlliqreceber;
		PRI_VLRECEBERV = PRI_VLRECEBER;
		
		valores.put("VLDINHEIRO", String.valueOf(valorDinheiro));
		valores.put("VLCHEQUE", String.valueOf(valorCheque));
		valores.put("VLCARTAO", String.valueOf(valorCartao));
		valores.put("VLBOLETO", String.valueOf(valorBoleto));
		valores.put("VLDEPOSITO", String.valueOf(valorDeposito));
		valores.put("VLCREDITO", String.valueOf(valorCredito));
		valores.put("VLDEBITOS", String.valueOf(valorDebito));
		valores.put("VLRECEBIDO", String.valueOf(valorRecebido));
		valores.put("VLLIQRECEBIDO", String.valueOf(PRI_vlliqreceber));
		valores.put("VLLIQCOMCOMISSAO", String.valueOf(PRI_VlLiqComComissao));
		
		// Original values are written only while the stored original sale is 0 or less;
		// VLVENDAPEDIDO_ORIG receives the net amount to receive and DATA_ORIG/HORA_ORIG the
		// current time.
		if (PRI_VLVENDIDO_ORIG <= 0){
			valores.put("QTDDEVOLVIDA_ORIG", String.valueOf(PRI_QTDDEVOLVIDA));
			valores.put("VLVENDAPEDIDO_ORIG", String.valueOf(PRI_vlliqreceber));
			valores.put("DATA_ORIG", Funcoes.DataAtual());				
			valores.put("HORA_ORIG", Funcoes.HoraAtual());
		}
		
        // The first recorded position goes to GPS_ORIG and later ones to GPS; a null original is
        // treated as empty.
        if (ChecaGPS()){
            mDadosGPS.getLastLocation();
			PRI_GPS = mDadosGPS.getGPS();
			if (PRI_GPS_ORIG == null){
				PRI_GPS_ORIG = "";
			}
			if (PRI_GPS_ORIG.equals("")){
				valores.put("GPS_ORIG", PRI_GPS);
			}else{
				valores.put("GPS", PRI_GPS);
			}
		}

        // Marks the order closed now, with commission type COMISSAO and origin DB.
        valores.put("TIPOCOMISSAO", "COMISSAO");
        valores.put("DTFECHAMENTO", Funcoes.DataAtual());
        valores.put("HRFECHAMENTO", Funcoes.HoraAtual());
        valores.put("DATA", Funcoes.DataAtual());
        valores.put("HORA", Funcoes.HoraAtual());
        valores.put("ORIGEM", "DB");
        
		// Success means at least one PEDIDOS row was updated; only then are payment and cashback
		// rows added.
		if (helper.update("PEDIDOS", 
	   			  valores,
	   			  "ID_PEDIDO = " + _id,
	   			  null) > 0){
			ToastManager.show(getBaseContext(), "Venda Incluída com Sucesso!", 0, 3);
			// A PAGAMENTOS row is added only when some returned amount is positive and historico
			// is NAO; InserePagamento also skips an exact duplicate.
			if ((PRI_vldinheiro_new > 0) || (PRI_vlcheque_new > 0) || (PRI_vlcartao_new > 0) || (PRI_vlboleto_new > 0) || (PRI_vldeposito_new > 0)){
				if (PRI_Historico.equals("NAO")){
	    			InserePagamento(Funcoes.DataAtual(), Funcoes.HoraAtual(), PRI_vldinheiro_new, PRI_vlcheque_new, PRI_vlcartao_new, PRI_vlboleto_new, PRI_vldeposito_new, valorPepino, PRI_QTDDEVOLVIDA, PRI_VLVENDAPEDIDO);
				}
			}
			//Insere Cashback
			if (mParametros.getMyUsaCashBack().equals("SIM")){
	    		// Closes the client's open credits and, when TotaisPedido left an excess in the
	    		// singleton, adds new cashback.
	    		InsereCredito();
	    	}
			iGravou = 1;
		}else{
			ToastManager.show(getBaseContext(), "Não foi possível Cobrar o Pedido!", 2, 3);
			iGravou = 0;
		}

    	// Unless kitagora is SIM the screen returns result code 1 with the saved id, or an empty
    	// id on failure, clears the singleton order and finishes.
    	if (!PRI_KitAgora.equals("SIM")){
    		mParametros.setMyTab(0);

			if (iGravou == 1){			
				mParametros.setMyStatusPed("");
				
				Intent returnIntent = new Intent();
				returnIntent.putExtra("_id", _id);
				mParametros.setMyGravou(true);
				setResult(1, returnIntent);

		        mDados.DestroyPedido();

				finish();
			}else{
				Intent returnIntent = new Intent();
				returnIntent.putExtra("_id", "");
				mParametros.setMyGravou(false);
				setResult(1, returnIntent);

		        mDados.DestroyPedido();

				finish();
			}
    	}
	}
	
	/**
	 * Opens the payment history; its result also comes back through onActivityResult, so the
	 * returned amounts are cleared first.
	 */
	public void Historico_Click(View v){
		
		if (mParametros.getMyProcessando().equals("SIM")){
			ToastManager.show(getBaseContext(), "Aguarde...", 0, 3);
			return;
		}
		
		PRI_vldinheiro_new = 0;
		PRI_vlcheque_new = 0;
		PRI_vlcartao_new = 0;
		PRI_vlboleto_new = 0;
		PRI_vldeposito_new = 0;
		PRI_Historico = "";
		
       	Intent myIntent = new Intent(getBaseContext(), Pedidos_HistoricoActvity.class);
       	myIntent.putExtra("_id", "");
        startActivityForResult(myIntent,1);

	}
	
	/**
	 * Status VENDA or VENDACE opens the newer details screen; any other status opens the older
	 * one.
	 */
	public void Detalhes_Click(View v){

		if (mParametros.getMyProcessando().equals("SIM")){
			ToastManager.show(getBaseContext(), "Aguarde...", 0, 3);
			return;
		}
	
		if (PRI_Status.equals("VENDA") || PRI_Status.equals("VENDACE")){
	       	Intent myIntent = new Intent(getBaseContext(), Pedidos_DetalhesNovoActvity.class);
	        startActivity(myIntent);
		}else{
	       	Intent myIntent = new Intent(getBaseContext(), Pedidos_DetalhesActvity.class);
	        startActivity(myIntent);
		}
    	
	}
	
    /**
     * Stops location updates when the helper was created; errors during shutdown are ignored.
     */
    @Override
    public void onDestroy() {
    	super.onDestroy();
        try{
	    	if (mDadosGPS != null){
				mDadosGPS.DestroyLocation();
	    	}
        }catch(Exception e){
        }
    }

	/**
	 * An empty id is stored as "0", which TotaisPedido and AtualizaPedido treat as no order.
	 */
	public void setValores(){
		if (_id.equals("")){
			mDados.setId("0");
		}else{
			mDados.setId(_id);
		}
		mDados.setPedido(PRI_Pedido);
	}

	// Recebendo Valor Vindo da Activity Filha
	@Override	
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
		// Every child here is started with request code 1, so the extras, not the request code,
		// decide what happens; only result code 1 with data is handled.
		super.onActivityResult(requestCode, resultCode, data);		
    	if (resultCode != 1) return;
		if (data == null) return;
		
		//Variáveis Remotas
		Bundle bun = data.getExtras();
		bun.getDouble("percomis");
		String sGravar = bun.getString("gravar");
		String sFechar = bun.getString("fechar");
		// A missing fechar extra defaults to SIM, meaning a full close.
		if (sFechar == null){
			sFechar = "SIM";
		}

		PRI_KitAgora = bun.getString("kitagora");

		// Returned amounts replace the previous ones; GravarDados adds them to the field values.
		PRI_Historico = bun.getString("historico"); 
		PRI_vldinheiro_new = (bun.getDouble("dinheiro")); 
		PRI_vlcheque_new = (bun.getDouble("cheque")); 
		PRI_vlcartao_new = (bun.getDouble("cartao")); 
		PRI_vlboleto_new = (bun.getDouble("boleto")); 
		PRI_vldeposito_new = (bun.getDouble("deposito")); 
		// The child's amount to receive replaces both receive fields until the next TotaisPedido.
		PRI_VLRECEBERV = bun.getDouble("vlreceber");
		PRI_VLRECEBER = PRI_VLRECEBERV;
		
    	// Debits from the child are kept only under RecPepinoFec SIM, otherwise set to 0.
    	if (mParametros.getMyRecPepinoFec().equals("SIM")){
    		PRI_VLDebitos = bun.getDouble("vldebitos");
    	}else{
    		PRI_VLDebitos = (double)0;
    	}
		
    	//Grava os Dados
    	if (sGravar.equals("SIM")){
			// fechar NAO records a partial payment through recalculation only; any other value
			// closes the order.
			if (sFechar.equals("NAO")){
				//Faz baixa do pagamento
				Pri_AbaterPagamento = true;
				GravarDados(false);
			}else{
				Pri_AbaterPagamento = false;				
				//Grava
				GravarDados(true);
			}
    	}

    }	
	    
	/**
	 * Attaches listeners that validate and recompute the remainder when a payment field loses
	 * focus, and that open the credit list from the credits field.
	 */
	public void CarregaMetodos(){
		
		//Quando Sai do Dinheiro já marca o pepino
		edVlDinheiro.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On leaving the field, a payment total above the amount to receive resets this
				// field to 0; otherwise Totais recomputes the remainder.
				if (!hasFocus) {
					if (!ValidaP()){
						ToastManager.show(getBaseContext(), "Vl. Dinheiro + Vl. Cheque + Vl. Cartão  + Vl. Boleto + Vl. Depósito/Pix não pode ser maior do que o Vl. Receber!", 2, 3);
						edVlDinheiro.setText("0");
					}else{
						//Coloca o Pepino
			        	Totais();
					}
				}
			}
		});

		//Quando Sai do Dinheiro já marca o pepino
		edVlDinheiro.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (!ValidaP()){
						ToastManager.show(getBaseContext(), "Vl. Dinheiro + Vl. Cheque + Vl. Cartão  + Vl. Boleto + Vl. Depósito/Pix não pode ser maior do que o Vl. Receber!", 2, 3);
						edVlDinheiro.setText("0");
					}else{
						//Coloca o Pepino
			        	Totais();
					}
				}
			}
		});

		//Quando Sai do Cheque já marca o pepino
		edVlCheque.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Same check for cheque; the reset touches only the field that lost focus, leaving
				// the other payments as typed.
				if (!hasFocus) {
					if (!ValidaP()){
						ToastManager.show(getBaseContext(), "Vl. Dinheiro + Vl. Cheque + Vl. Cartão  + Vl. Boleto + Vl. Depósito/Pix não pode ser maior do que o Vl. Receber!", 2, 3);
						edVlCheque.setText("0");
					}else{
						//Coloca o Pepino
			        	Totais();
					}
				}
			}
		});

		//Quando Sai do Cartao já marca o pepino
		edVlCartao.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (!ValidaP()){
						ToastManager.show(getBaseContext(), "Vl. Dinheiro + Vl. Cheque + Vl. Cartão  + Vl. Boleto + Vl. Depósito/Pix não pode ser maior do que o Vl. Receber!", 2, 3);
						edVlCartao.setText("0");
					}else{
						//Coloca o Pepino
			        	Totais();
					}
				}
			}
		});
		
		//Quando Sai do Boleto já marca o pepino
		edVlBoleto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (!ValidaP()){
						ToastManager.show(getBaseContext(), "Vl. Dinheiro + Vl. Cheque + Vl. Cartão  + Vl. Boleto + Vl. Depósito/Pix não pode ser maior do que o Vl. Receber!", 2, 3);
						edVlBoleto.setText("0");
					}else{
						//Coloca o Pepino
			        	Totais();
					}
				}
			}
		});
		
		//Quando Sai do Deposito já marca o pepino
		edVlDeposito.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (!ValidaP()){
						ToastManager.show(getBaseContext(), "Vl. Dinheiro + Vl. Cheque + Vl. Cartão  + Vl. Boleto + Vl. Depósito/Pix não pode ser maior do que o Vl. Receber!", 2, 3);
						edVlDeposito.setText("0");
					}else{
						//Coloca o Pepino
			        	Totais();
					}
				}
			}
		});
		
        //CASHBACK
		edVlCreditos.setOnClickListener(new View.OnClickListener() {
            // Opens Pedidos_CreditosActivity with request code 1; its result goes through
            // onActivityResult.
            @Override
            public void onClick(View arg0) {
            	//Abre Lista
               	Intent myIntent = new Intent(getBaseContext(), Pedidos_CreditosActivity.class);
                startActivityForResult(myIntent,1);
            }
		});
		//CLICK
		edVlCreditos.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(edVlCreditos) {
            @Override
            public boolean onDrawableClick() {
            	//Abre Lista
               	Intent myIntent = new Intent(getBaseContext(), Pedidos_CreditosActivity.class);
                startActivityForResult(myIntent,1);
                return true;
            }
        });
		
    }

    //Calcula o Pepino
    public void Totais(){
		// Each payment field must hold a parseable number; an empty field makes Double.parseDouble
		// throw.
		double valorDinheiro = Double.parseDouble(edVlDinheiro.getText().toString().replace(".", "").replace(",", "."));
        double valorCheque = Double.parseDouble(edVlCheque.getText().toString().replace(".", "").replace(",", "."));
        double valorCartao = Double.parseDouble(edVlCartao.getText().toString().replace(".", "").replace(",", "."));
        double valorBoleto = Double.parseDouble(edVlBoleto.getText().toString().replace(".", "").replace(",", "."));
        double valorDeposito = Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", "."));
        
		// Remainder is the net due minus all typed payments: 150 due with 100 cash and 20 card
		// gives 30, and overpaying makes it negative, which ValidaP then refuses.
		double valorPepino = PRI_vlliqreceber - (valorDinheiro + valorCheque + valorCartao + valorBoleto + valorDeposito);
		PRI_VLPEPINOORIG = valorPepino;

		// The singleton receives the typed values and the remainder.
		mDados.setVlDinheiro(valorDinheiro);
		mDados.setVlCheque(valorCheque);
		mDados.setVlCartao(valorCartao);
		mDados.setVlBoleto(valorBoleto);
		mDados.setVlDeposito(valorDeposito);
		mDados.setVlPepino(valorPepino);
		
		edVlPepino.setText(Funcoes.FormataDoubleSemCifrao(valorPepino));
    }

    //Calcula os Totais do Pedido
    public void TotaisPedido(boolean lcalc){ 

    	// getValores reloads _id from the singleton and also resets the five payment fields to 0.
    	if (_id == null || _id.equals("")){
    		getValores();
    	}

    	// Without an order, or in view-only operation, nothing is recomputed or saved.
    	if (_id.equals("") || _id.equals("0")){
			return;
		}
		
		if (PRI_Operacao.equals("V")){
			return;
		}
		
		// One row per article of the order, joined with the order's payment and stored totals; the
		// INNER JOINs drop articles without a client status row or without an entry in the current
		// price table.
		String sSQL = "SELECT  DISTINCT PEDS.*, P.VLPEPINO, P.VLDINHEIRO, P.VLCHEQUE, P.VLCARTAO, P.VLBOLETO, " +
				"					P.VLDEPOSITO, P.VLDEBITOS, P.VLTOTALCOMCOMISSAO, P.VLTOTALSEMCOMISSAO, P.VLTOTALCOMISSAOFIXA " + 
		    		   "FROM PEDIDOSARTIGOS PEDS " +
		    		   "INNER JOIN PEDIDOS P ON P.ID_PEDIDO = PEDS.ID_PEDIDO " +
		    		   "INNER JOIN SACOLEIRASSTATUS S ON S.ID_SACOLEIRA = P.ID_SACOLEIRA " +
		    		   "INNER JOIN ARTIGOS ON ARTIGOS.ID_ARTIGO = PEDS.ID_ARTIGO " +
		    		   "                 AND ARTIGOS.ID_TABELA = " + PRI_Tabela + " " +
		    		   "WHERE PEDS.ID_PEDIDO = '" + PRI_Pedido + "' ORDER BY PEDS.ID_ARTIGO";

		Cursor cursor = helper.rawQuery(sSQL, null);
		
		// Counters are fields reset on each call, so repeated calls do not accumulate.
		PRI_VLDEVOLVIDO = 0;
		PRI_QTDVENDIDA = 0;
		PRI_QTDDEVOLVIDA = 0;
		PRI_QTDENTREGA = 0;
		double vlDinheiro = 0;
		double vlCheque = 0;
		double vlCartao = 0;
		double vlBoleto = 0;
		double vlDeposito = 0;
		double vlPepino = 0;
		double vlVendaComComissao = 0;
		double vlSemComissao = 0;
		double vlTotalEntregue = 0;
		double vlTotalComComissaoFixa = 0;
		double vlTotalComComissao = 0;
		double vlTotalSemComissao = 0;
		double vlTotalPedido = 0;
		double vlComComisFixa = 0;
		double vlLiqComissaoFixa = 0;
	    if (cursor != null) {
	        // Per article, sold = delivered minus returned: unit price 10, 5 delivered and 2
	        // returned give 3 sold, 50 delivered, 20 returned and 30 sold value; only articles
	        // with PGCOMISSAO other than NAO and no fixed commission add to vlVendaComComissao.
	        if (cursor.moveToFirst()) {
	            //Desconsidera as Devoluções se houver
	            do {
					//Devolução Artigo
					int iDevolucao = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
					//Entregue Artigo
					int iQtd = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"));
					//Quantidade Vendida
					int iQtdVendida = (iQtd) - iDevolucao;
					//Total Entregue
					double vlTotalEntregueArtigo = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * iQtd;
					//Total de Devolução Artigo
					double vlTotalDevolucaoArtigo = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * iDevolucao;
					//Total Vendido
					double vlTotalVendaArtigo = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * iQtdVendida;

					//Valor de Venda com Comissão Percentual
					if (!cursor.getString(cursor.getColumnIndex("PGCOMISSAO")).equals("NAO") && cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) == 0){
						//COM COMISSÃO
						vlVendaComComissao = vlVendaComComissao + vlTotalVendaArtigo;
					}
					
					//Quantidade de Artigos Vendidos
					PRI_QTDVENDIDA = PRI_QTDVENDIDA + iQtdVendida;	
					//Quantidade de Artigos Devolvidos
					PRI_QTDDEVOLVIDA = PRI_QTDDEVOLVIDA + iDevolucao;
					//Quantidade de Artigos Entregues
					PRI_QTDENTREGA = PRI_QTDENTREGA + iQtd;
					//Total Entregue
					vlTotalEntregue = vlTotalEntregue + vlTotalEntregueArtigo;
					//Total Devolvido
					PRI_VLDEVOLVIDO = PRI_VLDEVOLVIDO + vlTotalDevolucaoArtigo;
					
					// Net value applies the article's fixed commission percent: 30 sold with 10
					// gives 27; without a fixed commission net equals sold.
					double vlLiquidoArtigo = 0;
					//Valor Líquido do Artigo
					if (cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) > 0){
						//COMISSÃO FIXA DO PRÓPRIO ARTIGO
						vlLiquidoArtigo = vlTotalVendaArtigo - (vlTotalVendaArtigo * cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) / 100);
					}else{
						vlLiquidoArtigo = vlTotalVendaArtigo;
					}
					
					// For VENDA and VENDACE orders the three delivered-value groups are built from
					// the articles; other statuses take them from the stored order columns and
					// only add the net values.
					if (PRI_Status.equals("VENDA") || PRI_Status.equals("VENDACE")){
						//SMART
						if (!cursor.getString(cursor.getColumnIndex("PGCOMISSAO")).equals("NAO") && cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) == 0){
							//Com Comissão
							vlTotalComComissao = vlTotalComComissao + vlTotalEntregueArtigo;
						}else if (cursor.getString(cursor.getColumnIndex("PGCOMISSAO")).equals("NAO")){
							//Sem Comissão
							vlTotalSemComissao = vlTotalSemComissao + vlTotalEntregueArtigo;
							// Commission-free articles add their net value, shown as the sale
							// without commission.
							vlSemComissao = vlSemComissao + vlLiquidoArtigo;
						}else if (cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) > 0){
							//Comissão Fixa
							vlTotalComComissaoFixa = vlTotalComComissaoFixa + vlTotalEntregueArtigo;	
							// Fixed-commission articles add net and gross sold values; their
							// difference is the fixed commission shown later.
							vlLiqComissaoFixa = vlLiqComissaoFixa + vlLiquidoArtigo;
							vlComComisFixa = vlComComisFixa + vlTotalVendaArtigo;	
						}
					}else{
						//PROVISÓRIO
						if (cursor.getString(cursor.getColumnIndex("PGCOMISSAO")).equals("NAO") && cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) == 0){
							//Sem Comissão
							vlSemComissao = vlSemComissao + vlLiquidoArtigo;
						}
						
						//Totais gravados no Pedido
						vlTotalComComissao = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMCOMISSAO"));
						// Stored totals are the same on every row, so each pass sets rather than
						// adds.
						vlTotalSemComissao = cursor.getDouble(cursor.getColumnIndex("VLTOTALSEMCOMISSAO"));
						vlTotalComComissaoFixa = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMISSAOFIXA"));
						
						if (cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) > 0){
							//Comissão Fixa
							vlLiqComissaoFixa = vlLiqComissaoFixa + vlLiquidoArtigo;
							vlComComisFixa = vlComComisFixa + vlTotalVendaArtigo;
						}
					}
					
					//Valores de Pagamento do Pedido
					vlDinheiro = cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO"));
					// Payment columns repeat on each row as well; the last row's values remain.
					vlCartao = cursor.getDouble(cursor.getColumnIndex("VLCARTAO"));
					vlCheque = cursor.getDouble(cursor.getColumnIndex("VLCHEQUE"));
					vlBoleto = cursor.getDouble(cursor.getColumnIndex("VLBOLETO"));
					vlDeposito = cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO"));
					vlPepino = cursor.getDouble(cursor.getColumnIndex("VLPEPINO"));
				} while (cursor.moveToNext());
			}else{
				// With no article rows the payments count as 0.
				vlDinheiro = 0;
				vlCartao = 0;
				vlCheque = 0;
				vlBoleto = 0;
				vlDeposito = 0;
				vlPepino = 0;
			}
		}else{
			vlDinheiro = 0;
			vlCartao = 0;
			vlCheque = 0;
			vlBoleto = 0;
			vlDeposito = 0;
			vlPepino = 0;
		}

		//Total do Pedido, sem totais usa o Total Entregue
		vlTotalPedido = vlTotalComComissao + vlTotalSemComissao + vlTotalComComissaoFixa;
		if (!(vlTotalPedido > 0)){
			vlTotalPedido = vlTotalEntregue;
		}

		//Abate o pagamento informado
		if (Pri_AbaterPagamento){

			// Subtracting the negated new amount adds it: 50 stored plus 30 returned gives 80,
			// rounded to cents and written into the fields that AtualizaPedido then saves.
			double vldinheiroCalc = vlDinheiro - (PRI_vldinheiro_new * (double)-1);
			double vlchequeCalc = vlCheque - (PRI_vlcheque_new * (double)-1);
			double vlcartaoCalc = vlCartao - (PRI_vlcartao_new * (double)-1);
			double vlboletoCalc = vlBoleto - (PRI_vlboleto_new * (double)-1);
			double vldepositoCalc = vlDeposito - (PRI_vldeposito_new * (double)-1);
			
			//Arredonda
			vlDinheiro = Funcoes.arredonda(vldinheiroCalc, 2, 0);
			vlCheque = Funcoes.arredonda(vlchequeCalc, 2, 0);
			vlCartao = Funcoes.arredonda(vlcartaoCalc, 2, 0);
			vlBoleto = Funcoes.arredonda(vlboletoCalc, 2, 0);
			vlDeposito = Funcoes.arredonda(vldepositoCalc, 2, 0);

			edVlDinheiro.setText(Funcoes.FormataDoubleSemCifrao(vlDinheiro));
			edVlCheque.setText(Funcoes.FormataDoubleSemCifrao(vlCheque));
			edVlCartao.setText(Funcoes.FormataDoubleSemCifrao(vlCartao));
			edVlBoleto.setText(Funcoes.FormataDoubleSemCifrao(vlBoleto));
			edVlDeposito.setText(Funcoes.FormataDoubleSemCifrao(vlDeposito));
		}

		mDados.setQtdDevolvida(PRI_QTDDEVOLVIDA);
    	// Sale value subject to percentage commission, saved later as VLVENDAPEDIDO.
    	PRI_VLVENDAPEDIDO = vlVendaComComissao;
		cursor.close(); //Fecha o cursor
		
	    // The singleton's sale value prefers the delivered total with commission when it is
	    // positive.
	    if (vlTotalComComissao > 0){
	       	mDados.setVlVendaPedido(vlTotalComComissao);
	    }else{
	       	mDados.setVlVendaPedido(vlVendaComComissao);
	    }
	    
	    //Calcula o Fator de Venda
	    PRI_VLTotalFV = 0;
		// Sales factor = (percentage-commission sales + commission-free delivered total) / order
		// total × 100: 60 and 40 over 200 give 50; either side at 0 leaves it 0.
		double vlTotalMenosCF = vlVendaComComissao + vlTotalSemComissao;
		
		if (vlTotalPedido > 0 && vlTotalMenosCF > 0){
			PRI_VLTotalFV = vlTotalMenosCF / vlTotalPedido * 100;
		}

    	edVlVenda.setText(Funcoes.FormataDoubleSemCifrao(vlVendaComComissao));

		// Total sale shown adds percentage-commission, fixed-commission and commission-free sold
		// values.
		double vlTotalVenda = vlVendaComComissao + vlComComisFixa + vlSemComissao;
		edVlTotalVenda.setText(Funcoes.FormataDoubleSemCifrao(vlTotalVenda));

    	mDados.setVlDevolvido(PRI_VLDEVOLVIDO);
		mDados.setVlFatorVenda(PRI_VLTotalFV);  	
		edFatVenda.setText(Funcoes.FormataDoubleSemCifrao(PRI_VLTotalFV));
			        
		//Mostra o percentual de Desconto do Cliente
	   	String sSQLSac = "SELECT * " +		
	    		   			  " FROM VENDEDORES LIMIT 1 ";
	    
		// Bands and commission type come from the first VENDEDORES row; with no row the commission
		// stays 0 and the net amount fields keep their previous values.
		Cursor cursorVen = helper.rawQuery(sSQLSac, null);
		double dPerComissao = 0;
		double vlComissao = 0;
		double vlCredito = 0;
		// Bands are used when commission editing is off, or when it is on and no original percent
		// has been saved yet; otherwise the singleton percent is kept.
		boolean lCalcComissao = true;
		
		//Calcula a Comissão de Acordo com as Vendas 
		if (mParametros.getMyEditaComissaoVendas().equals("0")){
			lCalcComissao = true;
		}else{
			if (mDados.getPerComissao_Orig() > 0){			
				lCalcComissao = false;
			}
		}		
		
	    if (cursorVen != null) {
	        if (cursorVen.moveToFirst()) {
	            do {
	        		if (lCalcComissao){
            			double vlCalcComissao = 0;
	            		// Band base is the sale value when TIPOCOMISSAOVENDAS is VALOR, otherwise
	            		// the sales factor percent.
	            		if (cursorVen.getString(cursorVen.getColumnIndex("TIPOCOMISSAOVENDAS")).equals("VALOR")){
	            			vlCalcComissao = vlVendaComComissao;
	            		}else{
	            			vlCalcComissao = PRI_VLTotalFV;
	            		}
	            		
	            		//Joga no Calc Comissão
	            		vlCalcComissao = Funcoes.arredonda(vlCalcComissao, 2, 0);

	            		boolean lFatorVa = PRI_VLTotalFV == 100 ? true : false;
	            		if (lFatorVa & false) {
	            			dPerComissao = 0;
	            		}else{
			            	//Comissão de Acordo com o Faixa
			            	if (vlCalcComissao <= cursorVen.getDouble(cursorVen.getColumnIndex("FAIXA1VENDAS"))){
			            		// Base up to FAIXA1 takes COMISSAO1, above one band limit up to
			            		// the next takes that band's COMISSAO up to 5, and reaching a
			            		// positive FAIXA6 takes COMISSAO6, checked last so it wins. With
			            		// FAIXA1 100, FAIXA2 300 and COMISSAO2 10, base 250 gives 10; a
			            		// base between FAIXA5 and a higher FAIXA6 matches nothing and
			            		// keeps 0.
			            		dPerComissao = cursorVen.getDouble(cursorVen.getColumnIndex("COMISSAO1VENDAS"));
			            	}
			            	//Comissão de Acordo com o Faixa
			            	if ((vlCalcComissao > cursorVen.getDouble(cursorVen.getColumnIndex("FAIXA1VENDAS"))) & (vlCalcComissao <= cursorVen.getDouble(cursorVen.getColumnIndex("FAIXA2VENDAS")))){
			            		dPerComissao = cursorVen.getDouble(cursorVen.getColumnIndex("COMISSAO2VENDAS"));
			            	}
			            	//Comissão de Acordo com o Faixa
			            	if ((vlCalcComissao > cursorVen.getDouble(cursorVen.getColumnIndex("FAIXA2VENDAS"))) & (vlCalcComissao <= cursorVen.getDouble(cursorVen.getColumnIndex("FAIXA3VENDAS")))){
			            		dPerComissao = cursorVen.getDouble(cursorVen.getColumnIndex("COMISSAO3VENDAS"));
			            	}
			            	//Comissão de Acordo com o Faixa
			            	if ((vlCalcComissao > cursorVen.getDouble(cursorVen.getColumnIndex("FAIXA3VENDAS"))) & (vlCalcComissao <= cursorVen.getDouble(cursorVen.getColumnIndex("FAIXA4VENDAS")))){
			            		dPerComissao = cursorVen.getDouble(cursorVen.getColumnIndex("COMISSAO4VENDAS"));
			            	}
			            	//Comissão de Acordo com o Faixa
			            	if ((vlCalcComissao > cursorVen.getDouble(cursorVen.getColumnIndex("FAIXA4VENDAS"))) & (vlCalcComissao <= cursorVen.getDouble(cursorVen.getColumnIndex("FAIXA5VENDAS")))){
			            		dPerComissao = cursorVen.getDouble(cursorVen.getColumnIndex("COMISSAO5VENDAS"));
			            	}
			            	//Comissão de Acordo com o Faixa
			            	if (vlCalcComissao >= cursorVen.getDouble(cursorVen.getColumnIndex("FAIXA6VENDAS"))){
			            		if(cursorVen.getDouble(cursorVen.getColumnIndex("FAIXA6VENDAS")) > 0){
			            			dPerComissao = cursorVen.getDouble(cursorVen.getColumnIndex("COMISSAO6VENDAS"));
			            		}
			            	}
	            		}
	            		
	            	}else{
	            		// Manual percent set in Comissao_Click.
	            		dPerComissao = mDados.getPerComissao();
	            	}

	            	// Written to the hidden field that Comissao_Click reads as the original
	            	// percent.
	            	edPerComissao.setText(Funcoes.FormataDoubleSemCifrao(dPerComissao));
	            	// The singleton percent follows this value only when getPagou is true.
	            	if (mDados.getPagou()){
		            	mDados.setPerComissao(dPerComissao);
	            	}
	            	
	            	// Commission = percentage-commission sales × percent / 100: 250 at 10 gives
	            	// 25.
	            	if (dPerComissao > 0){
		            	//Calcula a Comissão da Sacoleira
		    			double vlCom = (vlVendaComComissao * dPerComissao);
		    			if (vlCom > 0){
		    				vlComissao = (vlCom / 100);
		    			}
	            	}
	            	mDados.setVlComisSacacoleira(vlComissao);
	            	
                    if (SmartLayout){
                		edVlComissao.setText(Funcoes.FormataDoubleSemCifrao(vlComissao) + " DESCONTO: " + 
                								Funcoes.FormataDoubleSemCifrao(dPerComissao) + 
                								"%");
                	}else{
                		edVlComissao.setText(Funcoes.FormataDoubleSemCifrao(vlComissao) + "        DESCONTO: " + 
                								Funcoes.FormataDoubleSemCifrao(dPerComissao) + 
                								"%");
                	}

	            	//LiqVendas com Comissão
	            	double vlComComissao = Funcoes.arredonda(vlVendaComComissao, 2, 0) - vlComissao;
	            	// Net with commission = sales rounded to cents minus commission: 250 − 25 =
	            	// 225.
	            	edVlComComissao.setText(Funcoes.FormataDoubleSemCifrao(vlComComissao));

	    			Funcoes.arredonda(vlComComisFixa, 2, 0);
					edVlVdComFixa.setText(Funcoes.FormataDoubleSemCifrao(vlComComisFixa));

					//Comissão Fixa
					double vlComisFixa = vlComComisFixa - vlLiqComissaoFixa;
					// Fixed commission = gross minus net fixed-commission sales: 30 − 27 = 3.
					vlComisFixa = Funcoes.arredonda(vlComisFixa, 2, 0);
					edVlComisFixa.setText(Funcoes.FormataDoubleSemCifrao(vlComisFixa));

					//LiqVendas com Comissão Fixa
					double vlLiqComFixa = Funcoes.arredonda(vlLiqComissaoFixa, 2, 0);
					edVlLiqComFixa.setText(Funcoes.FormataDoubleSemCifrao(vlLiqComFixa));

					//LiqVendas sem Comissão
	            	mDados.setVlSemComisSacacoleira(vlSemComissao);
	            	edVlSemComissao.setText(Funcoes.FormataDoubleSemCifrao(vlSemComissao));
					mDados.setVlvenpedliqcomissaofixa(vlLiqComissaoFixa);

	            	//LiquidoTotal
	            	double vlTotalLiquido = vlComComissao + vlSemComissao + vlLiqComissaoFixa;
					// Total liquid adds the three net groups: 225 + 40 + 27 = 292.
					edVlLiquido.setText(Funcoes.FormataDoubleSemCifrao(vlTotalLiquido));
	            	
	            	//Debitos
					edVlDebitos.setText(Funcoes.FormataDoubleSemCifrao(PRI_VLDebitos));

	            	//Receber
	            	if (mParametros.getMyRecPepinoFec().equals("SIM")){
		            	// With RecPepinoFec SIM the debits are added to both net amounts.
		            	PRI_vlliqreceber = vlTotalLiquido + PRI_VLDebitos;//COM DEBITOS
		            	PRI_VlLiqComComissao = vlComComissao + PRI_VLDebitos;//COM DEBITOS
	            	}else{
		            	PRI_vlliqreceber = vlTotalLiquido;
		            	PRI_VlLiqComComissao = vlComComissao;
	            	}
	            	
	            	//Cashback
					if (mParametros.getMyUsaCashBack().equals("SIM")){
		            	// Cashback credit is counted only when UsaCashBack is SIM.
		            	vlCredito = TotalCreditosSacoleira(mDados.getCliente().toString());
					}
					edVlCreditos.setText(Funcoes.FormataDoubleSemCifrao(vlCredito));
					
					// Credit up to the amount due is deducted; a larger credit zeroes the amount
					// due and, under GeraSaldo SIM, leaves the excess in the singleton for
					// InsereCredito: 100 credit on 80 due keeps 20.
					if (vlCredito <= PRI_vlliqreceber){		            	
						PRI_vlliqreceber = PRI_vlliqreceber - vlCredito;
						mDados.setVlCredito((double) 0);
					}else{
						if (PRI_GeraSaldo.equals("SIM")){
							mDados.setVlCredito(vlCredito - PRI_vlliqreceber);
						}else{
							mDados.setVlCredito((double) 0);
						}
						//Zera quando negativo
						PRI_vlliqreceber = 0;
					}
					
					//Arredonda o Valor Final a Ser Recebido
					PRI_vlliqreceber = Funcoes.arredonda(PRI_vlliqreceber, 2, 0);
					PRI_VlLiqComComissao = Funcoes.arredonda(PRI_VlLiqComComissao, 2, 0);
					
					// The stored remainder is recomputed against the new net amount only when it
					// is negative.
					if (vlPepino < 0){
	            		vlPepino = Funcoes.arredonda((PRI_vlliqreceber - (vlDinheiro + vlCheque + vlCartao + vlBoleto + vlDeposito)), 2, 0);
	            		mDados.setVlPepino(vlPepino);
	            		edVlPepino.setText(Funcoes.FormataDoubleSemCifrao(vlPepino));
					}
					
					// The amount received is the sum of the stored payments; ValidaP limits the
					// typed payments to the net amount to receive.
					PRI_VLRECEBER = Funcoes.arredonda((vlDinheiro + vlCheque + vlCartao + vlBoleto + vlDeposito), 2, 0);
					// The singleton's received value and the screen field show the net amount due,
					// not the stored payments.
					PRI_VLRECEBERV = PRI_vlliqreceber;
					mDados.setVlRecebido(PRI_vlliqreceber);
					edVlReceber.setText(Funcoes.FormataDoubleSemCifrao(PRI_vlliqreceber));
					
					// After a partial payment the fields changed, so the remainder is recomputed.
					if (Pri_AbaterPagamento){
						Totais();
					}
	    			
	            } while (cursorVen.moveToNext());
	        }
		}
	    cursorVen.close();
	    
	    // With true every computed value is written to PEDIDOS, with PRI_VLRECEBER saved as
	    // VLRECEBIDO.
	    if (lcalc){
	    	AtualizaPedido(vlTotalPedido, PRI_QTDENTREGA, PRI_QTDVENDIDA, PRI_QTDDEVOLVIDA,
	    			vlVendaComComissao,dPerComissao, vlComissao, PRI_VlLiqComComissao, vlSemComissao, PRI_vlliqreceber, PRI_VLRECEBER, PRI_VLTotalFV, PRI_VLDebitos, vlTotalComComissao, vlTotalSemComissao, vlTotalComComissaoFixa, vlLiqComissaoFixa, vlComComisFixa, vlCredito);
	    }
	    
	}
	
    /**
     * Writes the recalculated quantities and totals to the order's PEDIDOS row; payment columns
     * are written only during a partial payment, taken from the fields TotaisPedido just updated.
     */
    public void AtualizaPedido(double vlPedido, int qtdEntregue, int qtdVendida, int qtdDevolvida,
    		double vlVendas, double perComis, double vlCommis, double vlLiqComComissao, double vlSemComissao, double vlLiqReceber, double vlReceber, 
    		double vlFatorVenda, double vlDebitos, double vlVendasComComissao, double vlVendasSemComissao, double vlVendasComissaoFixa, double vlLiqVendasComissaoFixa,
    		double vlVendasComFixa, double vlCredito){
    		
    	// No order key means no write.
    	if (_id.equals("") || _id.equals("0")){
			return;
		}
    	
       	ContentValues valores = new ContentValues();
    	
       	valores.clear();
       	valores.put("QTDENTREGA", qtdEntregue);
       	valores.put("QTDVENDIDA", qtdVendida);
    	valores.put("QTDDEVOLVIDA", qtdDevolvida);
    	valores.put("PERCOMISSAO", perComis);
    	// PERCOMISSAO_ORIG keeps the percent saved before the first manual edit, 0 if there was
    	// none.
    	valores.put("PERCOMISSAO_ORIG", mDados.getPerComissao_Orig());
        valores.put("VLCOMISSACOLEIRA", vlCommis);
        valores.put("VLVENPEDSEMCOMISSAO", vlSemComissao);
    	valores.put("VLLIQCOMCOMISSAO", vlLiqComComissao);
        valores.put("VLCREDITO", vlCredito);
    	valores.put("VLLIQRECEBIDO", vlLiqReceber);
    	valores.put("VLRECEBIDO", vlReceber);
    	valores.put("VLFATORVENDA", vlFatorVenda); 
    	valores.put("VLDEBITOS", vlDebitos);
    	valores.put("VLVENDAPEDIDO", vlVendas);
        valores.put("VLTOTALPEDIDO", vlPedido);

		valores.put("VLTOTALCOMCOMISSAO", vlVendasComComissao);
		valores.put("VLTOTALSEMCOMISSAO", vlVendasSemComissao);
		valores.put("VLTOTALCOMISSAOFIXA", vlVendasComissaoFixa);
		valores.put("VLVENPEDLIQCOMISSAOFIXA", vlLiqVendasComissaoFixa);
		valores.put("VLVENPEDCOMISSAOFIXA", vlVendasComFixa);

		//Pepino
		Double.parseDouble(edVlPepino.getText().toString().replace(".", "").replace(",", "."));
		
		// Only under Pri_AbaterPagamento do the five payment columns change; a plain recalculation
		// leaves them as stored.
		if (Pri_AbaterPagamento){
			//Dinheiro
			double vlDinheiro = Double.parseDouble(edVlDinheiro.getText().toString().replace(".", "").replace(",", "."));
			//Cheque
	        double vlCheque = Double.parseDouble(edVlCheque.getText().toString().replace(".", "").replace(",", "."));
	        //Cartao
	        double vlCartao = Double.parseDouble(edVlCartao.getText().toString().replace(".", "").replace(",", "."));
	        //Boleto
	        double vlBoleto = Double.parseDouble(edVlBoleto.getText().toString().replace(".", "").replace(",", "."));
	        //Deposito
	        double vlDeposito = Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", "."));
    		
	    	valores.put("VLDINHEIRO", String.valueOf(vlDinheiro));
	    	valores.put("VLCHEQUE", String.valueOf(vlCheque));
	    	valores.put("VLCARTAO", String.valueOf(vlCartao));
	    	valores.put("VLBOLETO", String.valueOf(vlBoleto));
	    	valores.put("VLDEPOSITO", String.valueOf(vlDeposito));
			
	    	// In that case the singleton sale and commission follow the saved values.
	    	mDados.setVlComisSacacoleira(vlCommis);
	    	mDados.setVlVendaPedido(vlVendas);
		}
		
        valores.put("ID_VENDEDOR", PRI_Vendedor);
        valores.put("ID_VENDEDOR2", PRI_Vendedor2);
    	
    	// Order total is shown and kept in the singleton.
    	edVlPedido.setText(Funcoes.FormataDoubleSemCifrao(vlPedido));
    	mDados.setVlTotalPedido(vlPedido);
    	// The key is quoted here; afterwards the partial-payment flag is cleared so the next
    	// recalculation does not add the same amounts again.
    	helper.update("PEDIDOS", 
	   			  valores,
	   			  "ID_PEDIDO = '" + _id +"'", 
	   			  null);

    	//Zera
    	Pri_AbaterPagamento = false;
	}
    
    /**
     * Returns false when the typed payments, rounded to cents, exceed PRI_VLRECEBERV or the
     * remainder field is negative; 100 due with 60 cash and 50 card gives 110 and fails. The
     * remainder is the one shown after the last Totais run, not one derived from the values being
     * checked.
     */
    public boolean ValidaP(){
		//Dinheiro
		double vlDinheiro = Double.parseDouble(edVlDinheiro.getText().toString().replace(".", "").replace(",", "."));
		//Cheque
        double vlCheque = Double.parseDouble(edVlCheque.getText().toString().replace(".", "").replace(",", "."));
        //Cartao
        double vlCartao = Double.parseDouble(edVlCartao.getText().toString().replace(".", "").replace(",", "."));
        //Boleto
        double vlBoleto = Double.parseDouble(edVlBoleto.getText().toString().replace(".", "").replace(",", "."));
        //Deposito
        double vlDeposito = Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", "."));
        //Pepino
        double vlPepino = Double.parseDouble(edVlPepino.getText().toString().replace(".", "").replace(",", "."));
        
        //Arredonda
        vlDinheiro = Funcoes.arredonda(vlDinheiro, 2, 0);
        vlCheque = Funcoes.arredonda(vlCheque, 2, 0);
        vlCartao = Funcoes.arredonda(vlCartao, 2, 0);
        vlBoleto = Funcoes.arredonda(vlBoleto, 2, 0);
        vlDeposito = Funcoes.arredonda(vlDeposito, 2, 0);
        vlPepino = Funcoes.arredonda(vlPepino, 2, 0);
        
        //Receber
    	double vlReceber = Funcoes.arredonda(PRI_VLRECEBERV, 2, 0);
    	
		double vlTotal = vlDinheiro + vlCheque + vlCartao + vlBoleto + vlDeposito;
		if (vlTotal > vlReceber){
			return false;
		}
		
		if (vlPepino < 0){
			return false;
		}
		
		return true;
    }
    
	//RECARREGANDO DADOS DE VOLTA DO ALERT DA VENDA
	public void CarregaDadosClasse(){
		
		// Fills the screen from the singleton without querying the database; debits are shown but,
		// unlike CarregaDados, not added to the amount due, and no credit is subtracted.
		edPedido.setText(mDados.getPedido());
		edCliente.setText(mDados.getCliente() + " - " + mDados.getNomeCliente());
		edVlPedido.setText(Funcoes.FormataDoubleSemCifrao(mDados.getVlTotalPedido()));
		edVlDinheiro.setText(Funcoes.FormataDoubleSemCifrao(mDados.getVlDinheiro()));
		edVlCheque.setText(Funcoes.FormataDoubleSemCifrao(mDados.getVlCheque()));
		edVlCartao.setText(Funcoes.FormataDoubleSemCifrao(mDados.getVlCartao()));
		edVlBoleto.setText(Funcoes.FormataDoubleSemCifrao(mDados.getVlBoleto()));
		edVlDeposito.setText(Funcoes.FormataDoubleSemCifrao(mDados.getVlDeposito()));

		//Pepino
		edVlPepino.setText(Funcoes.FormataDoubleSemCifrao(mDados.getVlPepino()));
		
        edVlVenda.setText(Funcoes.FormataDoubleSemCifrao(mDados.getVlVendaPedido()));

        if (SmartLayout){
        	edVlComissao.setText(Funcoes.FormataDoubleSemCifrao(mDados.getVlComisSacacoleira()) + 
        		  				 " COMISSAO: " + Funcoes.FormataDoubleSemCifrao(mDados.getPerComissao()) + "%");
    	}else{
    		edVlComissao.setText(Funcoes.FormataDoubleSemCifrao(mDados.getVlComisSacacoleira()) + 
    		  				 "        COMISSAO: " + Funcoes.FormataDoubleSemCifrao(mDados.getPerComissao()) + "%");
    	}

        edVlSemComissao.setText(Funcoes.FormataDoubleSemCifrao(mDados.getVlSemComisSacacoleira()));
        edPerComissao.setText(Funcoes.FormataDoubleSemCifrao(mDados.getPerComissao()));

        //Recupera Quantidade Devolvida
        PRI_QTDDEVOLVIDA = mDados.getQtdDevolvida();

        //Original da Venda
        PRI_VLVENDAPEDIDO = mDados.getVlVendaPedido();
        // The original sale value decides in GravarDados whether the *_ORIG columns are still to
        // be written.
        PRI_VLVENDIDO_ORIG = mDados.getVlVendaPedido_orig();
        
        PRI_GPS_ORIG = mDados.getGPS_orig();
        double vlDebitos = mDados.getVlDebitos();
        PRI_VLDebitos = vlDebitos;
        edVlDebitos.setText(Funcoes.FormataDoubleSemCifrao(vlDebitos));
        // Amount due = sale minus commission, rounded to cents: 300 sold and 30 commission give
        // 270.
        double vlReceber = mDados.getVlVendaPedido() - mDados.getVlComisSacacoleira();
        vlReceber = Funcoes.arredonda(vlReceber, 2, 0);
        PRI_VLRECEBER = vlReceber;
        PRI_VLRECEBERV = PRI_VLRECEBER;
        edVlReceber.setText(Funcoes.FormataDoubleSemCifrao(vlReceber));
	}
    
    /**
     * Hides the keyboard tied to edPedido's window and sets the window to keep it hidden.
     */
    public void EscondeTeclado(){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(edPedido.getWindowToken(), 0);
	    getWindow().setSoftInputMode(
	            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    InputMethodManager imm2 = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm2.hideSoftInputFromWindow(edPedido.getWindowToken(), 0);
	}
	    
	/**
	 * Several keys read on restore are never saved; those come back as null or 0.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		
		// setValores runs first so the singleton holds the current id and order number before they
		// are saved.
		setValores();
		savedInstanceState.putString("id", _id);
		//Salvando Valores da Classe
		savedInstanceState.putString("pedido", mDados.getPedido());
		savedInstanceState.putString("sacoleira", mDados.getCliente());
		savedInstanceState.putString("nomesacoleira", mDados.getNomeCliente());
		savedInstanceState.putString("operacao", mDados.getOperacao());
		savedInstanceState.putString("praca", mDados.getPraca());
		savedInstanceState.putString("anosemped", mDados.getAnoSemPed());
		savedInstanceState.putString("anosemcob", mDados.getAnoSemCob());
		savedInstanceState.putDouble("vlpedido", mDados.getVlTotalPedido());
		savedInstanceState.putDouble("vlvendido", mDados.getVlVendaPedido());
		savedInstanceState.putDouble("percomissao", mDados.getPerComissao());
		savedInstanceState.putDouble("vlcomissao", mDados.getVlComisSacacoleira());
		savedInstanceState.putDouble("vlsemcomissao", mDados.getVlSemComisSacacoleira());
		savedInstanceState.putDouble("vlvenpedliqcomissaofixa", mDados.getVlvenpedliqcomissaofixa());
		savedInstanceState.putDouble("vlreceber", mDados.getVlRecebido());
		
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Rebuilds views, listeners and loaded values but not the totals; calling super last lets the
	 * framework reapply saved view state over them.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		
		// Loads the same layout onCreate chose.
		setContentView(SmartLayout ? R.layout.vendas_pagamento_smart : R.layout.vendas_pagamento);
		
		getParametros();
		ComponentesPrincipal();
		CarregaMetodos();
		if (PRI_Operacao.equals("A")){
			CarregaDadosClasse();
		}else{
			CarregaDados();
		}
		
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * Must run after ComponentesPrincipal because it writes the payment fields.
	 */
	public void getValores(){
		// _id takes the order number, not the singleton id that getParametros used.
		_id = mDados.getPedido();
		//Status
		PRI_Status = mDados.getStatus();
		PRI_VLPEPINOORIG = mDados.getVlPepino();
		edVlDinheiro.setText(Funcoes.FormataDoubleSemCifrao(0.0));
		edVlCheque.setText(Funcoes.FormataDoubleSemCifrao(0.0));
		edVlCartao.setText(Funcoes.FormataDoubleSemCifrao(0.0));
		edVlBoleto.setText(Funcoes.FormataDoubleSemCifrao(0.0));
		edVlDeposito.setText(Funcoes.FormataDoubleSemCifrao(0.0));
    }
    
    /**
     * True when the client already has an order in status VENDA or NOVOCE for this praça and
     * vendor, as first or second vendor, placed in the current collection period and due in the
     * next one.
     */
    public boolean JaExisteNovo(){
    	boolean retorno = false;
    	
    	String sSQL = "SELECT ID_PEDIDO FROM PEDIDOS " + 
					  " WHERE ID_SACOLEIRA = " + mDados.getCliente() + " " +
				      " AND (STATUS = 'VENDA' OR STATUS = 'NOVOCE') " +  
				      " AND ID_PRACA = " + PRI_Praca + " " +
				      " AND (ID_VENDEDOR = " + PRI_Vendedor + " OR ID_VENDEDOR2 = " + PRI_Vendedor + ") " +
				      " AND ANOSEMPED = '" + PRI_AnoSemCob + "' " +
				      " AND ANOSEMCOB = '" + PRI_AnoSemProx + "' " +
				      " LIMIT 1 "; 
				 		
	    Cursor cursor = helper.rawQuery(sSQL, null);
	    if (cursor.getCount() > 0){
		    if (cursor.moveToFirst()) {
		        do {
		        	retorno = true;
		        } while (cursor.moveToNext());
		    }
	    }else{
	    	retorno = false;
	    }
	    cursor.close();

		return retorno;
    }
    
    /**
     * Adds a PAGAMENTOS row for the order in edPedido with ID_PEPINO 0 and an empty EXCLUIDO,
     * unless an identical row for the same date and time exists; a non-positive insert id beeps
     * and shows an error toast.
     */
    public void InserePagamento(String data, String hora, double vlDinheiro, double vlCheque, double vlCartao, double vlBoleto, double vlDeposito, double vlPepino, int QtdDevolvida, double VlVendaPedido){

    	if (JaExistePagamento(data, hora, vlDinheiro, vlCheque, vlCartao, vlBoleto, vlDeposito, vlPepino, QtdDevolvida, VlVendaPedido)){
    		//Nao Inclui Duas Vez o Mesmo Registro
    		return;
    	}

        ContentValues valores = new ContentValues();
        valores.clear();
        
        //Pedido
        String sPedido = edPedido.getText().toString();
        valores.put("ID_PEDIDO", sPedido);
        
        //Pepino
        valores.put("ID_PEPINO", 0);
        //Praca
        valores.put("ID_PRACA", PRI_Praca);
        //Vendedor 1
        valores.put("ID_VENDEDOR", PRI_Vendedor);
        //Vendedor 2
        valores.put("ID_VENDEDOR2", PRI_Vendedor2);
        //Faixa de Pagamento
    	valores.put("VLDINHEIRO", vlDinheiro);
    	valores.put("VLCHEQUE", vlCheque);
    	valores.put("VLCARTAO", vlCartao);
    	valores.put("VLBOLETO", vlBoleto);
    	valores.put("VLDEPOSITO", vlDeposito);
    	valores.put("VLPEPINO", vlPepino);
    	//Devolvidos
    	valores.put("QTDDEVOLVIDA", QtdDevolvida);
    	valores.put("VLVENDAPEDIDO", VlVendaPedido);
        valores.put("EXCLUIDO", "");

        //Data e Hora
        valores.put("DATA", data);
        valores.put("HORA", hora);
        
        long id = 1;
		id = helper.insert("PAGAMENTOS", "_idPagto" , valores);
		if (id > 0){
			//Incluiu com Sucesso
		}else{
			Funcoes.BeepErro(getBaseContext());
            ToastManager.show(getBaseContext(), "Não foi possível Incluir o Pagamento!", 2, 3);
		}
           
    }

	/**
	 * AbateCredito runs first and closes the client's open credits; a new credit row follows only
	 * when TotaisPedido left a positive excess in the singleton.
	 */
	public void InsereCredito() {
		String sPedido = edPedido.getText().toString();

		//Abate o Credito do que esta pago
		AbateCredito();

		//NAO GEROU SALDO
		if (mDados.getVlCredito() <= 0) {
			return;
		}

		ContentValues valores = new ContentValues();
		valores.clear();

		// Credit id joins the order number with the next credit sequence.
		valores.put("ID_CREDITO", sPedido + Funcoes.SequenciaCredito(mParametros.getMyContext()));
		valores.put("ID_PRACA", PRI_Praca);
		valores.put("ID_VENDEDOR", PRI_Vendedor);
		valores.put("ID_VENDEDOR2", PRI_Vendedor2);
		valores.put("ID_SACOLEIRA", mDados.getCliente());
		valores.put("ID_PEDIDO", sPedido);

		valores.put("ANOSEMPAG", "");
		valores.put("DTPAGAMENTO", "");
		valores.put("VALOR", mDados.getVlCredito());
		// Initial validity is the current collection period when the rule defines one; final
		// validity is that period moved by the rule's VALIDADECASHBACK through the Funcoes date
		// helpers.
		if (!PRI_AnoSemCob.equals("") && !PRI_ValidadeInicial.equals("")) {
			valores.put("VALIDADEINICIAL", PRI_AnoSemCob);
		} else {
			valores.put("VALIDADEINICIAL", "");
		}
		if (!PRI_AnoSemCob.equals("") && !PRI_ValidadeFinal.equals("")) {
			valores.put("VALIDADEFINAL", Funcoes.DateToAnoSemana(Funcoes.SemanaToDataMais(PRI_AnoSemCob, PRI_ValidadeFinal)));
		} else {
			valores.put("VALIDADEFINAL", "");
		}
		valores.put("STATUS", "ABERTO");
		valores.put("ORIGEM", "DB");
		valores.put("DATA", Funcoes.DataAtual());
		valores.put("HORA", Funcoes.HoraAtual());

		long iId = 1;
		iId = helper.insert("CREDITOS", "_idCredito", valores);
		if (iId > 0) {
			//Incluiu com Sucesso
		} else {
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(), "Não foi possível incluir o Crédito!", 2, 3);
		}

	}

	/**
	 * Marks every credit of the client with empty ANOSEMPAG and DTPAGAMENTO as FECHADO, paid today
	 * in the current period by this order; unlike TotalCreditosSacoleira, no validity filter
	 * applies here.
	 */
	public void AbateCredito() {

		String sSQL = "UPDATE CREDITOS SET  ANOSEMPAG = '" + PRI_AnoSemCob + "', ";
		sSQL = sSQL + " DTPAGAMENTO = '" + Funcoes.DataAtual() + "', ";
		sSQL = sSQL + " ID_PEDIDOQUEQUITOU = '" + PRI_Pedido + "', ";
		sSQL = sSQL + " STATUS = 'FECHADO', ";
		sSQL = sSQL + " ORIGEM = 'DB' ";
		sSQL = sSQL + " WHERE ID_SACOLEIRA = " + mDados.getCliente();
		sSQL = sSQL + " AND ANOSEMPAG = '' ";
		sSQL = sSQL + " AND DTPAGAMENTO = '' ";

		helper.execSQL(sSQL);

	}

    /**
     * Exact match on order, praça, vendor, every amount, returned quantity, date and time; the
     * doubles enter the SQL in Java's string form, such as 30.0.
     */
    public boolean JaExistePagamento(String data, String hora, double vlDinheiro, double vlCheque, double vlCartao, double vlBoleto, double vlDeposito, double vlPepino, int QtdDevolvida, double VlVendaPedido){
    	boolean retorno = false;
    	
    	String sSQL = "SELECT _id FROM PAGAMENTOS " + 
					  " WHERE ID_PEDIDO = " + edPedido.getText().toString() +  " " +
				      " AND ID_PRACA = '" + mDados.getPraca().toString() +  "' " +
				      " AND (ID_VENDEDOR = " + PRI_Vendedor + " OR ID_VENDEDOR2 = " + PRI_Vendedor + ") " +
				      " AND VLDINHEIRO = " + vlDinheiro +
				      " AND VLCHEQUE = " + vlCheque +
				      " AND VLCARTAO = " + vlCartao +
				      " AND VLBOLETO = " + vlBoleto +
				      " AND VLDEPOSITO = " + vlDeposito +
				      " AND VLPEPINO = " + vlPepino +
				      " AND QTDDEVOLVIDA = " + QtdDevolvida +
				      " AND VLVENDAPEDIDO = " + VlVendaPedido +
				      " AND EXCLUIDO = '' " +
				      " AND DATA = '" + data + "' " +
					  " AND HORA = '" + hora + "' " +
				      " AND ID_PEPINO = 0 " +
				      " LIMIT 1 "; 
				 		
	    Cursor cursor = helper.rawQuery(sSQL, null);
	    if (cursor.getCount() > 0){
		    if (cursor.moveToFirst()) {
		        do {
		        	retorno = true;
		        } while (cursor.moveToNext());
		    }
	    }else{
	    	retorno = false;
	    }
	    cursor.close();

		return retorno;
    	
    }
    
    /**
     * Returns the current sequence and moves the stored one a step away from zero in VENDEDORES
     * and the parameters: 10 becomes 11, -5 becomes -6, and 0 stays 0.
     */
    private String ProxSeqPedido(){
		
		int iMinimoSeq = mParametros.getMySeqPedIni();
		mParametros.getMySeqPedFin();
		int iSequencia = 0;
		
		if (iMinimoSeq > 0){
			iSequencia = iMinimoSeq + 1;
			//Altera no Banco de Dados
			helper.execSQL("UPDATE VENDEDORES SET SEQPEDINI = " + iSequencia + " WHERE ID_VENDEDOR = " + PRI_Vendedor);
			//Altera no Arquivo de Parametros
			mParametros.setMySeqPedIni(iSequencia);
		}else if(iMinimoSeq < 0){
			iSequencia = iMinimoSeq - 1;
			//Altera no Banco de Dados
			helper.execSQL("UPDATE VENDEDORES SET SEQPEDINI = " + iSequencia + " WHERE ID_VENDEDOR = " + PRI_Vendedor);
			//Altera no Arquivo de Parametros
			mParametros.setMySeqPedIni(iSequencia);
		}
		
		//Devolve a Sequencia anterior
		return String.valueOf(iMinimoSeq);
	}

 	/**
 	 * COALESCE makes the sum 0 when no credit matches.
 	 */
 	private double TotalCreditosSacoleira(String sacoleira){
 		double dRetorno = 0;

 		String sSQL = "SELECT COALESCE(SUM(C.VALOR),0) AS 'VALOR' " +
 					  " FROM CREDITOS C " +
 				      " INNER JOIN VENDEDORES V ON V.ID_VENDEDOR = C.ID_VENDEDOR " +
 					  " WHERE C.ID_SACOLEIRA = '" + sacoleira + "' "; 

		// In operation V it sums the credits this order settled; otherwise the open credits whose
		// validity range contains the vendor's current ANOSEMCOB.
		if (PRI_Operacao.equals("V")) {
			sSQL = sSQL + " AND ID_PEDIDOQUEQUITOU = '" + PRI_Pedido + "' ";
		}else{
			sSQL = sSQL + " AND C.VALIDADEINICIAL <= V.ANOSEMCOB ";
	 	    sSQL = sSQL + " AND C.VALIDADEFINAL >= V.ANOSEMCOB ";
			sSQL = sSQL + " AND C.ANOSEMPAG = '' ";
			sSQL = sSQL + " AND C.DTPAGAMENTO = '' ";
		}

		Cursor cursor = helper.rawQuery(sSQL, null);
	    if (cursor.getCount() > 0){
		    if (cursor.moveToFirst()) {
		        do {
		        	dRetorno = cursor.getDouble(cursor.getColumnIndex("VALOR"));
		        } while (cursor.moveToNext());
		    }
	    }else{
	    	dRetorno = 0;
	    }
	    
	    if (cursor != null){
	    	cursor.close();
	    }
	    
 		return dRetorno;
 	}

 	/**
 	 * Reads the first rule row; without one the three rule fields keep their empty defaults.
 	 */
 	private void ParametrosCashBack(){
		String sSQL = "SELECT GERARSALDOCASHBACK, VALIDADEINICIALCASHBACK, VALIDADECASHBACK " +
					  "FROM REGRASCASHBACK LIMIT 1 ";

	    Cursor cursor = helper.rawQuery(sSQL, null);
	    if (cursor.getCount() > 0){
    	    if (cursor.moveToFirst()) {
    	        do {
    	        	PRI_GeraSaldo = cursor.getString(cursor.getColumnIndex("GERARSALDOCASHBACK"));
    	    		PRI_ValidadeInicial = cursor.getString(cursor.getColumnIndex("VALIDADEINICIALCASHBACK"));
    	    		PRI_ValidadeFinal = cursor.getString(cursor.getColumnIndex("VALIDADECASHBACK"));
    	        } while (cursor.moveToNext());
    	    }
	    }
	    
	    if (cursor != null){
	    	cursor.close();
	    }
    }

    /**
     * API 28 and up asks LocationManager directly; older versions read LOCATION_MODE, where a
     * missing setting defaults to 0, the off value.
     */
    private boolean ChecaGPS(){
    	
        if(Build.VERSION.SDK_INT >= 28){
        	LocationManager lm = (LocationManager)getBaseContext().getSystemService(Context.LOCATION_SERVICE);
            return lm.isLocationEnabled();
        }
        return Settings.Secure.getInt(getBaseContext().getContentResolver(), Settings.Secure.LOCATION_MODE, 0) != Settings.Secure.LOCATION_MODE_OFF;
    }

    /**
     * Asks to turn on location; Ativar opens the system location settings and no other button is
     * set.
     */
    private void createNoGpsDialog(){
    	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
    	    @Override
    	    public void onClick(DialogInterface dialog, int which){
    	        switch (which){
    	        case DialogInterface.BUTTON_POSITIVE:
    	        	//Abre Configurador GPS
    				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    		        startActivity(intent);
    	            break;
    	        case DialogInterface.BUTTON_NEGATIVE:
    	            //Sem Ação
    	            break;
    	        }
    	    }
    	};

    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage("Por favor ative seu GPS para usar esse aplicativo.").setPositiveButton("Ativar", dialogClickListener) .create();
    	builder.show();
    }

}
