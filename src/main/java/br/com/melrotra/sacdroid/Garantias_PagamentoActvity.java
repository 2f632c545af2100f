/*
 * Shows a garantia's delivered and returned amounts, collects its payment, and writes the result
 * back to the GARANTIAS table. onCreate copies shared state from GarantiasSingleton and
 * ParametrosSingleton into fields and fills the header from the singleton or the database.
 * TotaisPedido then sums the item lines to decide whether money is to be received or restituted.
 * Gravar_Click runs its checks and opens Garantias_PagarActvity for the payment split;
 * onActivityResult receives that split and, when told to save, GravarDados updates the row by _id.
 * Every exit path clears the singleton with DestroyGarantia before finishing.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public class Garantias_PagamentoActvity extends Activity {

	private EditText edGarantia;
	private EditText edCliente;
	private EditText edVlDevolvido;
	private EditText edVlEntregue;
	private EditText edVlReceber;	
	private TextView lbVlReceber;		
	
	/**
	 * Garantia key taken from the singleton in getParametros; every query and the zero-line delete
	 * filter on it through ID_GARANTIA.
	 */
	private String PRI_Garantia = "";
	/**
	 * Row key of the GARANTIAS update in GravarDados; "" or "0" makes TotaisPedido skip the
	 * totals.
	 */
	private String _id = "";
	
	/**
	 * TotaisPedido always leaves this as a non-negative difference; whether the amount is owed or
	 * to be given back is recorded only in lbVlReceber's text and, after payment, in PRI_Restitur.
	 * onActivityResult overwrites it with the payment screen's value.
	 */
	private double PRI_VLRECEBER = 0.0;  
	private double PRI_VLDINHEIRO = 0.0;
	private double PRI_VLCHEQUE = 0.0;
	private double PRI_VLCARTAO = 0.0;
	private double PRI_VLBOLETO = 0.0;
	private double PRI_VLDEPOSITO = 0.0;	
	/**
	 * Set from the "restituir" extra of the payment screen; switches how GravarDados fills
	 * VLDINHEIRO and VLRECEBIDO.
	 */
	private boolean PRI_Restitur = false;
	
	private String PRI_Empresa = "";
	private String PRI_Praca = "";
	private String PRI_Vendedor = "";
	private String PRI_Vendedor2 = "";
	private String PRI_AnoSemPed = "";
	private String PRI_AnoSemCob = "";	
	/**
	 * Only the exact value "SIM" makes a restitution be recorded as negative cash.
	 */
	private String PRI_DevolverDinheiroGarantias = "";
	
	private String PRI_Operacao = "";
	private boolean PRI_Inicio = true;
	
	private double PRI_VLDEVOLVIDO = 0.0;
	private double PRI_VLENTREGUE = 0.0;
	private int PRI_QTDDEVOLVIDA = 0;
	private int PRI_QTDVENDIDA = 0;
	private int PRI_QTDENTREGA = 0;
	private String PRI_Status = "";
	
	private String PRI_Data = "";
	private String PRI_Hora = "";	
	
	/**
	 * Shared with the other screens: this activity reads the garantia from it, writes totals back,
	 * and wipes it on every exit.
	 */
	private GarantiasSingleton mDados = GarantiasSingleton.getInstance();
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	
	private int PRI_Tabela = 1;
	
	private DBHelper helper;
	
	
	/**
	 * Order matters here: the database must be open before any query, getParametros must copy
	 * PRI_Operacao and PRI_Garantia before the loaders use them, and ComponentesPrincipal must
	 * bind the views before anything calls setText.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.openDataBase();	
				

		setContentView(R.layout.garantias_pagamento);
		
		mParametros.setMyFechar(true);
		mParametros.setMyTab(2);
		
		// On recreation the bundle is written into the singleton first, so that getParametros
		// below picks up the same garantia as before.
		if(savedInstanceState != null){		
			mDados.setId(savedInstanceState.getString("id"));
			mDados.setGarantia(savedInstanceState.getString("garantia"));	
			mDados.setCliente(savedInstanceState.getString("sacoleira"));
			mDados.setOperacao(savedInstanceState.getString("operacao"));
			
			mDados.setPraca(savedInstanceState.getString("praca"));
			mDados.setNomeCliente(savedInstanceState.getString("nomesacoleira"));
			
			mDados.setVlRecebido(savedInstanceState.getDouble("vlrecebido"));
		}
		
		getParametros();
		ComponentesPrincipal();
		getValores();
		
		// "A" fills the header from the singleton alone; any other mode, including "" and "V",
		// reads it from the database.
		if(PRI_Operacao.equals("A")){
			CarregaDadosClasse();
		}
		else{
			CarregaDados();
		}
		
		if(PRI_Operacao.equals("V")){
			TotaisPedido(false);
		}
		else{
			TotaisPedido(true);
		}

		mDados.setHabilita(false);
		
		// Refreshes the sync setting from the VENDEDORES table after loading.
		setParametros();
		
        // Hides any keyboard raised for the window and keeps it hidden while this screen is shown.
        final InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
        inputManager.hideSoftInputFromWindow(edGarantia.getWindowToken(), 0);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);		
		
	}
	
	/**
	 * Leaving is allowed in view mode or when ValidaSaida agrees, and then the tab goes back to 0
	 * and the shared garantia is cleared; otherwise a toast asks for payment values and the screen
	 * stays.
	 */
	public void Sair_Click(View v){
		if((ValidaSaida()) || (PRI_Operacao.equals("V")))
		{
			ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
			mParametros.setMyTab(0);		
			
			mDados.DestroyGarantia();
			finish();  // Fecha activity Atual
		}
		else
		{
			ToastManager.show(this.getBaseContext(), "Informe os Valores de Pagamento!", 1, 3);
		}
			
	}
	

	@Override
	public void onBackPressed()
	{
		// Same rule as Sair_Click, but this path also sets the sync flag to "NAO" before leaving.
		if((ValidaSaida()) || (PRI_Operacao.equals("V")))
		{
			ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
			mParametros.setMySincroniza("NAO");
			mParametros.setMyTab(0);
			mDados.DestroyGarantia();
			finish();  // Fecha activity Atual
		}
		else
		{
			ToastManager.show(this.getBaseContext(), "Informe os Valores de Pagamento!", 1, 3);
		}
	}
	
	/**
	 * Returns the opposite of the MyFechar flag; onCreate sets that flag true, so right after
	 * creation this returns false and only "V" mode lets the user leave.
	 */
	public boolean ValidaSaida(){
		if(mParametros.getMyFechar())
			return false;
		else
			return true;
	}
	
	public void ComponentesPrincipal(){
		
		edGarantia = (EditText) findViewById(R.id.edGarantia);
		edCliente = (EditText) findViewById(R.id.edCliente);  

		edVlDevolvido = (EditText) findViewById(R.id.edVlDevolvido);
		edVlEntregue = (EditText) findViewById(R.id.edVlEntregue);	
		edVlReceber = (EditText) findViewById(R.id.edVlReceber);
		
		lbVlReceber = (TextView) findViewById(R.id.lbVlReceber);

		
		
		edGarantia.setTypeface(Typeface.DEFAULT_BOLD);
		edCliente.setTypeface(Typeface.DEFAULT_BOLD);
		
		edVlDevolvido.setTypeface(Typeface.DEFAULT_BOLD);
		edVlEntregue.setTypeface(Typeface.DEFAULT_BOLD);
		edVlReceber.setTypeface(Typeface.DEFAULT_BOLD);	
		
		lbVlReceber.setTypeface(Typeface.DEFAULT_BOLD);
	}	
	

	/**
	 * Loads the header for PRI_Garantia. The LEFT JOIN keeps a garantia that has no
	 * SACOLEIRASSTATUS row, and in that case the client name concatenates as "null". When the
	 * operation is empty the singleton is set to "A", but PRI_Operacao keeps its old value until
	 * getParametros runs again. If several rows match, the values of the last one remain.
	 */
	public void CarregaDados()
	{	
		
		if(PRI_Operacao.equals("")){
			mDados.setOperacao("A");
		}		
		
		Cursor cursor = helper.rawQuery("SELECT " +
				"ID_GARANTIA, " +
				"PED.ID_PRACA, " +
				"PED.ID_SACOLEIRA, " +
				"DESCRICAODASACOLEIRA, " +
				"VLRECEBIDO, " +
				"VLDINHEIRO, " +
				"VLCHEQUE, " +
				"VLCARTAO, " +
				"VLBOLETO, " +
				"VLDEPOSITO, " +
				"PED.ORIGEM, " +
				"PED.DATA, " +
				"PED.HORA " +
			"FROM " +
				"GARANTIAS PED " +
			"LEFT JOIN " +
				"SACOLEIRASSTATUS S ON S.ID_SACOLEIRA = PED.ID_SACOLEIRA " +
			" WHERE " +
			"ID_GARANTIA = '" + PRI_Garantia + "'", null);
		
		if(cursor != null && cursor.moveToFirst()) {
            do {
            	mDados.setGarantia(cursor.getString(cursor.getColumnIndex("ID_GARANTIA")));
            	edGarantia.setText(cursor.getString(cursor.getColumnIndex("ID_GARANTIA")));
            	
            	mDados.setCliente(cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA")));
            	edCliente.setText(cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA")) +
            			" - " + cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")));    
            	
            	// Loads the stored received value; in onCreate, TotaisPedido runs after this and
            	// replaces it with the recomputed difference unless _id is "" or "0".
            	PRI_VLRECEBER = cursor.getDouble(cursor.getColumnIndex("VLRECEBIDO"));
            	PRI_VLRECEBER = Funcoes.arredonda(PRI_VLRECEBER, 2, 0);
            	
            } while(cursor.moveToNext());
        }				    
		
		cursor.close();
		
	}
	
	/**
	 * Copies the values once; later changes to either singleton are not seen until this runs
	 * again, as it does in onRestoreInstanceState.
	 */
	public void getParametros()
	{
		_id = mDados.getId();
		PRI_Garantia = mDados.getGarantia();
		PRI_Empresa = mParametros.getMyEmpresa();
		PRI_Praca = mParametros.getMyPraca();
		PRI_Vendedor = mParametros.getMyVendedor();
		PRI_Vendedor2 = mParametros.getMyVendedor2();
		PRI_AnoSemPed = mParametros.getMyAnoSemPed();
		PRI_AnoSemCob = mParametros.getMyAnoSemCob();
		PRI_Operacao = mDados.getOperacao();
		PRI_Tabela = mParametros.getMyTabela();
		PRI_DevolverDinheiroGarantias = mParametros.getMyDevolverDinheiroGarantias();
	}
	
	/**
	 * Of the selected columns only SINCRONIZAAUTO is used, taken from the first VENDEDORES row;
	 * any exception is ignored, leaving the sync setting as it was.
	 */
	public void setParametros(){
		try
		{
			
		    Cursor cursor = helper.rawQuery("SELECT " +
		    		"ID_EMPRESA, " +
		    		"ID_VENDEDOR, " +
		    		"DESCRICAODOVENDEDOR, " +
		    		"ID_PRACA, " +
		    		"DESCRICAODAPRACA, " +
		    		"STATUS, " +
		    		"ANOSEMPED, " +
		    		"ANOSEMCOB, " +
		    		"SINCRONIZAAUTO, " +
		    		"PASTA, " +
		    		"SENHADROID, " +
		    		"SERVIDOR, " +
		    		"DATA, " +
		    		"HORA " +
		    		"FROM VENDEDORES " +
		    		"LIMIT 1 ", null);
	
	   		 if(cursor != null && cursor.moveToFirst()) {
	   	            do {
	   		    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	   				mParametros.setMySincroniza(cursor.getString(cursor.getColumnIndex("SINCRONIZAAUTO")));
	   	            } while(cursor.moveToNext());
	   	        }		  		 
    		
	   		 cursor.close();
		}
		catch(Exception ex){
		}
	}	
	
	
	/**
	 * Checks run in this order: not view mode, at least one returned unit, the payment check, then
	 * a client set. Only when all pass is the payment screen opened with request code 1, and
	 * saving continues in onActivityResult. setValores runs first so the singleton holds the
	 * current id.
	 */
	public void Gravar_Click(View v)
	{
		if(!PRI_Operacao.equals("V")){
			
			setValores();

			if(TemQtdDevolvida())
			{
				if(ValidaP())    // Valores dos Pagamentos
				{	
					if(!mDados.ValidarDados(v))
						return;
					else
					{
						PRI_Data = "";
						PRI_Hora = "";	
						
						Intent it = new Intent(getBaseContext(), Garantias_PagarActvity.class);
						it.putExtra("_id", "");
						startActivityForResult(it, 1);						
					}
					
				}
				else
				{	
					ToastManager.show(this.getBaseContext(), "É necessário excluir o Último pagamento para finalizar a cobrança!", 2, 3);
				}
			}
			else
				ToastManager.show(this.getBaseContext(), "É necessário lançar pelo menos uma devolução!", 0, 3);
		}
		else
		{
			ToastManager.show(this.getBaseContext(), "Garantia não pode ser alterada!", 1, 3);
		}
	}

	/**
	 * Removes item lines of this garantia that have neither a delivered nor a returned quantity,
	 * so only lines with movement remain when the header is saved.
	 */
	public void ExcluirZerados()
	{
		
		helper.execSQL("DELETE FROM GARANTIASARTIGOS " +
				"WHERE ID_GARANTIA = '" + PRI_Garantia +
				"' AND QTDENTREGUE <= 0 AND QTDDEVOLVIDA <= 0 ");
	}
	
	
	/**
	 * Example with PRI_VLRECEBER at 30: a restitution under the "SIM" setting writes -30.0 to both
	 * VLDINHEIRO and VLRECEBIDO; a restitution without it writes the payment screen's cash and 0
	 * received; a normal collection writes the cash and 30.0 received. Numbers go in as strings
	 * through String.valueOf, and DATA, HORA and ORIGEM are stamped on every save.
	 */
	public void GravarDados(boolean Sincronizar)
	{
		
		long result = 0;
		
		ExcluirZerados();
		
		ContentValues values = new ContentValues();		
		
		values.put("ID_PRACA", PRI_Praca);
		values.put("ID_VENDEDOR", PRI_Vendedor);
		values.put("ID_VENDEDOR2", PRI_Vendedor2);
		values.put("ANOSEMPED", PRI_AnoSemPed);
		values.put("ANOSEMCOB", PRI_AnoSemCob);		
		
		
		if(PRI_Restitur){
			if(PRI_DevolverDinheiroGarantias.equals("SIM")){
				values.put("VLDINHEIRO", String.valueOf(PRI_VLRECEBER * -1));				
			}else{
				values.put("VLDINHEIRO", String.valueOf(PRI_VLDINHEIRO));
			}
		}else{
			values.put("VLDINHEIRO", String.valueOf(PRI_VLDINHEIRO));
		}


		
		values.put("VLCHEQUE", String.valueOf(PRI_VLCHEQUE));
		values.put("VLCARTAO", String.valueOf(PRI_VLCARTAO));
		values.put("VLBOLETO", String.valueOf(PRI_VLBOLETO));
		values.put("VLDEPOSITO", String.valueOf(PRI_VLDEPOSITO));
		
		if(PRI_Restitur){
			if(PRI_DevolverDinheiroGarantias.equals("SIM")){
				values.put("VLRECEBIDO", String.valueOf(PRI_VLRECEBER * -1));
			}else{
				values.put("VLRECEBIDO", String.valueOf(0));
			}
		}else{
			values.put("VLRECEBIDO", String.valueOf(PRI_VLRECEBER));
		}		
		
		
		values.put("DATA", Funcoes.DataAtual());
		values.put("HORA", Funcoes.HoraAtual());

		values.put("ORIGEM", "DB");
		
		
		// update returns the number of rows changed, so an _id that matches no row gives 0 and
		// takes the failure path.
		result = helper.update("GARANTIAS", values, "_id = " + _id, null);

		int Mensagem = 0;
		
		if (result > 0) {
			ToastManager.show(this.getBaseContext(), "Garantia Cobrada com Sucesso!", 0, 3);
			Mensagem = 1;
			
		}else{
			ToastManager.show(this.getBaseContext(), "Não foi possível Cobrar a Garantia!", 2, 3);
			Mensagem = 0;
		}		
		
		
		// Both outcomes set result code 1, clear the singleton and finish; success passes back _id
		// with MyGravou true, while failure passes "" with MyGravou false.
		if(Mensagem == 1)
		{
			mParametros.setMyStatusPed("");
			
				Intent it = new Intent();
				it.putExtra("_id", _id);
				mParametros.setMyGravou(true);
				this.setResult(1, it);
				mDados.DestroyGarantia();
				finish();
			
		}
		else
		{
			Intent it = new Intent();
			it.putExtra("_id", "");
			mParametros.setMyGravou(false);
			this.setResult(1, it);
			mDados.DestroyGarantia();
			finish();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}	
	
	/**
	 * An empty _id is stored in the singleton as "0"; the _id field itself stays empty.
	 */
	public void setValores(){
		if(_id.equals("")){
			mDados.setId("0");
		}
		else{
			mDados.setId(_id);
		}
		

		mDados.setGarantia(PRI_Garantia);
	}
	
	/**
	 * Re-reads _id from the singleton when it is empty, then returns without touching the fields
	 * when it is "" or "0". Otherwise each item line adds its quantity times VLUNITARIO to the
	 * returned and delivered totals. Example on a first call: one line with 5 delivered and 2
	 * returned at 10.0 gives delivered 50, returned 20, and 30 under "TOTAL A RECEBER"; with 2
	 * delivered and 5 returned it shows 30 under "TOTAL A RESTITUIR". Equal totals show 0 with the
	 * restitution label.
	 */
	public void TotaisPedido(boolean Atualiza)
	{
		if((_id == null) || (_id.equals(""))){  // Verifica nulos ou vazios
			this.getValores();
		}
		
		if((_id.equals("")) || (_id.equals("0")))
			return;

		
        Cursor cursor = helper.rawQuery("SELECT QTDDEVOLVIDA, QTDENTREGUE, VLUNITARIO " + 
        	"FROM GARANTIASARTIGOS P " + 
        	"WHERE P.ID_GARANTIA = '" + PRI_Garantia + "' " +
        	"ORDER BY P.ID_ARTIGO ", null); 
       
	PRI_VLDEVOLVIDO = 0.0;
	double PRI_VLENT = 0.0;
	double PRI_TOTALDEV = 0.0;
	PRI_QTDDEVOLVIDA = 0;
		
        if(cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
            	double PRI_QTD;
            	double PRI_QTDPRECO;
            	
            	PRI_QTD = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
            	// PRI_QTDPRECO holds the delivered quantity, not a price.
            	PRI_QTDPRECO = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"));
            	
            	PRI_VLENT = PRI_QTDPRECO * cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));
            	PRI_TOTALDEV = PRI_QTD * cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));
            	PRI_QTDDEVOLVIDA = PRI_QTDDEVOLVIDA + (int) PRI_QTD;
            	PRI_QTDENTREGA = PRI_QTDENTREGA + (int) PRI_QTDPRECO;
            	PRI_VLDEVOLVIDO = PRI_VLDEVOLVIDO + PRI_TOTALDEV;
            	PRI_VLENTREGUE = PRI_VLENTREGUE + PRI_VLENT;
            } while(cursor.moveToNext());
        }
        
        PRI_Inicio = false;
        if (cursor != null) {
            cursor.close();
        }                	

		edVlDevolvido.setText(Funcoes.FormataDoubleSemCifrao(PRI_VLDEVOLVIDO));
		edVlEntregue.setText(Funcoes.FormataDoubleSemCifrao(PRI_VLENTREGUE));
		
		// Calcula Total a Receber
		
		if(PRI_VLENTREGUE > PRI_VLDEVOLVIDO ){
			PRI_VLRECEBER = PRI_VLENTREGUE - PRI_VLDEVOLVIDO;
			lbVlReceber.setText("TOTAL A RECEBER");
		}
		else{
			PRI_VLRECEBER = PRI_VLDEVOLVIDO - PRI_VLENTREGUE;
			lbVlReceber.setText("TOTAL A RESTITUIR");
		}
		
		edVlReceber.setText(Funcoes.FormataDoubleSemCifrao(PRI_VLRECEBER));
		
        // Publishes the totals to the singleton, where onSaveInstanceState and CarregaDadosClasse
        // read the received value.
        mDados.setVlDevolvido(PRI_VLDEVOLVIDO);
        mDados.setVlEntregue(PRI_VLENTREGUE);
        mDados.setVlRecebido(PRI_VLRECEBER);	        
	}

	
	public boolean ValidaP()
	{
		double PRI_Dinh = Funcoes.arredonda(0.0, 2, 0);
		double PRI_Cheq = Funcoes.arredonda(0.0, 2, 0);
		double PRI_Cart = Funcoes.arredonda(0.0, 2, 0);
		double PRI_Bole = Funcoes.arredonda(0.0, 2, 0);
		double PRI_Depo = Funcoes.arredonda(0.0, 2, 0);
		double PRI_TOT = Funcoes.arredonda(0.0, 2, 0);
		
		if((PRI_Dinh + PRI_Cheq + PRI_Cart + PRI_Bole + PRI_Depo) > PRI_TOT)
			return false;
		if(PRI_TOT < 0)
			return false;
		
		return true;
	}
	
	/**
	 * In "A" mode the header comes from the singleton without a query; the amount field shows the
	 * singleton's received value, not PRI_VLRECEBER.
	 */
	public void CarregaDadosClasse()
	{
		edGarantia.setText(mDados.getGarantia());
		edCliente.setText(mDados.getCliente() + " - " + mDados.getNomeCliente());
		edVlReceber.setText(Funcoes.FormataDoubleSemCifrao(mDados.getVlRecebido()));
		PRI_VLRECEBER = Funcoes.arredonda(PRI_VLRECEBER, 2, 0);
	}
	
	  /**
	   * Hides the keyboard for the window that holds the given spinner and keeps it hidden.
	   */
	  public void EscondeTeclado(Spinner c)
	  {
			final InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
	        
	        inputManager.hideSoftInputFromWindow(c.getWindowToken(), 0);
	        
			  getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);	        
	  }
	  
	  @Override
	  public void onSaveInstanceState(Bundle savedInstanceState)
	  {
			// Runs first so that, for a new record, the singleton holds "0" rather than "" before
			// its values are saved.
			setValores();
		  // Save UI state changes to the savedInstanceState.
		  // This bundle will be passed to onCreate if the process is
		  // killed and restarted.
		  savedInstanceState.putString("id", _id);
		  savedInstanceState.putString("garantia", mDados.getGarantia());
		  savedInstanceState.putString("sacoleira", mDados.getCliente());
		  savedInstanceState.putString("nomesacoleira", mDados.getNomeCliente());
		  savedInstanceState.putString("operacao", mDados.getOperacao());
		  
		  savedInstanceState.putString("praca", mDados.getPraca());
		  savedInstanceState.putDouble("vlrecebido", mDados.getVlRecebido());
		  savedInstanceState.putDouble("vlreceber", mDados.getVlRecebido());
		  
		  super.onSaveInstanceState(savedInstanceState);

	  }
	 
	  /**
	   * On recreation this runs after onCreate and inflates the layout again, so the views are
	   * rebound and the header is reloaded; TotaisPedido is not run again here.
	   */
	  @Override
	  protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    // Rebuild to view (using setContentView(int) ...)
		  setContentView(R.layout.garantias_pagamento);
			getParametros();
			
			ComponentesPrincipal();
			if(PRI_Operacao.equals("A")){
				CarregaDadosClasse();
			}
			else{
				CarregaDados();
			}
		  
	    super.onRestoreInstanceState(savedInstanceState);
	  }
	  
		public void getValores(){
			_id = mDados.getId();
		}	
		
		/**
		 * Returns true only when the summed returned quantity of this garantia's lines is above
		 * zero; the aggregate query yields a single row.
		 */
		public boolean TemQtdDevolvida()
		{
			int TOTALDEV = 0;
			
	        Cursor cursor = helper.rawQuery("SELECT SUM(QTDDEVOLVIDA) AS 'TOTAL' " + 
	        	"FROM GARANTIASARTIGOS P " + 
	        	"WHERE P.ID_GARANTIA = '" + PRI_Garantia + "' ", null); 	        
	        
	        if(cursor.getCount() > 0 && cursor.moveToFirst()) {
	            do {
	            	TOTALDEV = cursor.getInt(cursor.getColumnIndex("TOTAL"));
	            } while(cursor.moveToNext());
	        }
	        
	        if (cursor != null) {
	            cursor.close();
	        }        		
	        
	        if(TOTALDEV > 0){
				return true;
			}else{
				return false;
			}
		}	  
		
	      /**
	       * Only result code 1 with data is handled, and the "restituir" and "gravar" extras must
	       * be present because equals is called on them. The payment values and PRI_VLRECEBER are
	       * replaced from the extras before GravarDados reads them; when "gravar" is not "SIM" the
	       * values are kept and the screen stays open.
	       */
	      @Override
	      protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	                 super.onActivityResult(requestCode, resultCode, data);
	                 if (resultCode == 1){
	                     if (data == null){
	                         return;
	                     }
	                     Bundle extras = data.getExtras();
	                     
	                    String PRI_Gravar = extras.getString("gravar");
	                 	 
	                 	String PRI_RESTITUI = extras.getString("restituir");
	                 	 
	           	            	
	            		if(PRI_RESTITUI.equals("SIM")){
	            			PRI_Restitur = true;
	            		}else{
	            			PRI_Restitur = false;
	            		}
	                 	
	                 	
	                     PRI_VLDINHEIRO = extras.getDouble("dinheiro");
	                     PRI_VLCHEQUE = extras.getDouble("cheque");
	                     PRI_VLCARTAO = extras.getDouble("cartao");
	                     PRI_VLBOLETO = extras.getDouble("boleto");
	                     PRI_VLDEPOSITO = extras.getDouble("deposito");
	                     PRI_VLRECEBER = extras.getDouble("vlreceber");
	                     
	                     if(PRI_Gravar.equals("SIM")){	                    	 
	                    	 GravarDados(true);
	                     }
	                     
	                 }
	     
	}
	  

}
