/*
 * Shows a per-article summary of received, delivered, returned, guarantee and balance quantities
 * from VW_DEVOLUCAO for the current ID_PRACA and ID_TABELA, with a totals row and a print entry
 * point. onCreate copies settings from ParametrosSingleton through getParametros, picks a layout
 * from the display mode and screen width, and restores the saved sort order. It then calls
 * ListaDevolucao for the rows and Totais for the footer. One mode test recurs in onCreate,
 * ListaDevolucao, Totais and Imprimir_Click: when PRI_ExibirDevolucao is "NAO", or is "APOS
 * FECHADO" while PRI_Status is "ABERTO", only received quantities are shown and guarantees are
 * turned off. Printing writes options into the singleton and then starts PrinterActivity.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

public class Financeiro_DevolucaoActivity extends Activity {
	
	/**
	 * Cursor behind the list adapter, swapped on each ListaDevolucao call and closed in onDestroy;
	 * Totais uses its own local cursor instead.
	 */
	private Cursor cursor;
	/**
	 * edQtdGarantiaT is looked up only when guarantees are on in onCreate, so it stays null
	 * otherwise; every use of it checks the same flag.
	 */
	private TextView edArtigoT, edQtdRecebidaT, edQtdEntregueT, edQtdDevolvidaT, edQtdGarantiaT, edQtdSaldoT;
	private Button btnImprimir;
	
	static final int REQ_CODE = 1;	
	
	private String PRI_Vendedor = "";
	private String PRI_Praca = "";
	private String PRI_AnoSemCob = "";
	private String PRI_Status = "";
	/**
	 * Only "NAO" and "APOS FECHADO" are tested; any other value gives the full view with
	 * delivered, returned and balance columns.
	 */
	private String PRI_ExibirDevolucao = "";
	private int PRI_Tabela = 1;
	/**
	 * Only "SIM" turns on the guarantee columns, subqueries and totals; onCreate overwrites it
	 * with "NAO" in the restricted mode.
	 */
	private String PRI_UtilizaGarantias = "";
	
	/**
	 * Holds the spinner label text, which is both the saved preference and the key ListaDevolucao
	 * maps to an ORDER BY column; unknown text falls back to _id.
	 */
	private String campo = "Código do Artigo";
	
	private DBHelper helper;
	
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must run before the mode test below, since the PRI_ fields start as empty strings and
        // would always select the full view.
        getParametros();
        
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        
        int largura = d.getWidth();
        
        // Restricted mode: "NAO", or "APOS FECHADO" while the status is still "ABERTO"; for
        // example "APOS FECHADO" with status "FECHADO" falls to the full view.
        if (PRI_ExibirDevolucao.equals("NAO") || (PRI_ExibirDevolucao.equals("APOS FECHADO") && PRI_Status.equals("ABERTO"))) {
        
        	// Only exact pixel widths of 1080 or 720 get the smart layouts; a width of 800, for
        	// example, uses the regular ones.
        	if (largura == 1080 || largura == 720) {
        		setContentView(R.layout.listar_devolucao_smart_par);
        	} else {
        		setContentView(R.layout.listar_devolucao_par);
        	}
        	
        	// Forcing "NAO" makes every later guarantee check in this activity (query columns, row
        	// binder, totals) treat guarantees as off in this mode.
        	PRI_UtilizaGarantias = "NAO";
        	
        } else {
        	if (largura == 1080 || largura == 720) {
        		if (!PRI_UtilizaGarantias.equals("SIM")) {
        			setContentView(R.layout.listar_devolucao_smart);
        		} else {
        			setContentView(R.layout.listar_devolucao_smart_garantias);
        		}
        	} else {
        		if (!PRI_UtilizaGarantias.equals("SIM")) {
        			setContentView(R.layout.listar_devolucao);
        		} else {
        			setContentView(R.layout.listar_devolucao_garantia);
        		}
        	}
        }
                
        // The database has to be open before ListaDevolucao and Totais call rawQuery at the end of
        // onCreate.
        helper = DBHelper.getInstance(mParametros.getMyContext());
        helper.openDataBase();
                
        edArtigoT         = (TextView) findViewById(R.id.edArtigoT);
        edQtdRecebidaT    = (TextView) findViewById(R.id.edQtdRecebidaT);        
        edQtdEntregueT    = (TextView) findViewById(R.id.edQtdEntregueT);
        edQtdDevolvidaT   = (TextView) findViewById(R.id.edQtdDevolvidaT);
        
        // Matches the guarded setText and setVisibility calls in Totais, which are the only other
        // places this view is touched.
        if (PRI_UtilizaGarantias.equals("SIM")) {
        	edQtdGarantiaT    = (TextView) findViewById(R.id.edQtdGarantiaT);
        }
        
        edQtdSaldoT       = (TextView) findViewById(R.id.edQtdSaldoT);
         
        btnImprimir = (Button) findViewById(R.id.btnImprimir);
       
        // An empty saved value falls back to ordering by article code.
        if (Funcoes.LeDevOrdenacao().toString().equals("")) {
    	    campo = "Código do Artigo";
        } else {
        	campo = Funcoes.LeDevOrdenacao().toString();
        }
    	    
        Spinner spinner = (Spinner) findViewById(R.id.spCampo);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.criterio_ordem_devolucao, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
         
        // Positions 0 to 2 are taken to be the three labels in this order in
        // criterio_ordem_devolucao; an unknown saved label selects position 0.
        if (campo.equals("Código do Artigo")) {
    	    spinner.setSelection(0);
        }else if(campo.equals("Nome do Artigo")){
    	    spinner.setSelection(1);
        }else if(campo.equals("Ordem da Carga")){
    	    spinner.setSelection(2);
        }else{
    	    spinner.setSelection(0);
        }
    	      
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	   	    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	   	    	// The choice is saved through Funcoes and the list reloaded; Totais is not called
	   	    	// again because the sums do not depend on the order.
	   	    	campo = parent.getItemAtPosition(pos).toString();
    	   	    if (campo.equals("Código do Artigo")){
    	   		    Funcoes.FileDevOrdenacao("Código do Artigo", getBaseContext());
    	   	    }else if(campo.equals("Nome do Artigo")){
    	   		    Funcoes.FileDevOrdenacao("Nome do Artigo", getBaseContext());
    	   	    }else if(campo.equals("Ordem da Carga")){
    	   		    Funcoes.FileDevOrdenacao("Ordem da Carga", getBaseContext());
    	   	    }else{
    	   		    // An unrecognised label is saved as code order while campo keeps the raw text,
    	   		    // and ListaDevolucao then also orders by _id.
    	   		    Funcoes.FileDevOrdenacao("Código do Artigo", getBaseContext());
    	   	    }
    	   	    ListaDevolucao();
	   	    }
	   	    public void onNothingSelected(AdapterView<?> parent) {
	   	    }
	    }); 
        
        ListaDevolucao();
        Totais();
        
    }

	public void getParametros(){
    	   	 		
		PRI_Vendedor = mParametros.getMyVendedor();    		
		PRI_Praca = mParametros.getMyPraca();
		PRI_AnoSemCob = mParametros.getMyAnoSemCob();
		PRI_Tabela = mParametros.getMyTabela();
		PRI_Status = mParametros.getMyStatus();
		PRI_ExibirDevolucao = mParametros.getMyExibirDevolucao();
		PRI_UtilizaGarantias = mParametros.getMyUtilizaGarantias();
       
    }  
	
	
    public void Sair_Click(View v) {
		
    	// finish() lets the lifecycle call onDestroy, which closes the cursor.
        finish();
        
    }
    
    public void Imprimir_Click(View v) {

    	// The restricted mode offers no choice and always prints with type "Carga".
    	if (PRI_ExibirDevolucao.equals("NAO") || (PRI_ExibirDevolucao.equals("APOS FECHADO") && PRI_Status.equals("ABERTO"))) {
			mParametros.setMyResumo(false);
			mParametros.setMyPrintDadosPessoais(false);
			mParametros.setMyPrintCompleto(false);
			mParametros.setMyTipo("Carga");
			Intent i = new Intent(getBaseContext(), PrinterActivity.class);
	        startActivity(i);
    	}else{
    		Opcoes();
    	}
        
    }
    
    public void Opcoes(){
    	
        // The positive button ("Devolução") prints type "Devolucao" and the negative one
        // ("Conferência Carga") prints type "Carga"; the singleton is filled before each start.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
    	    @Override
    	    public void onClick(DialogInterface dialog, int which) {
    	        switch (which){
    	        case DialogInterface.BUTTON_POSITIVE:
    				mParametros.setMyResumo(false);
    				mParametros.setMyPrintDadosPessoais(false);
    				mParametros.setMyPrintCompleto(false);
    				mParametros.setMyTipo("Devolucao");
    				// Only the return print clears the order value; the Carga branches leave
    				// whatever pedido is already stored.
    				mParametros.setMyPedido("");
    				Intent i1 = new Intent(getBaseContext(), PrinterActivity.class);
    		        startActivity(i1);
    	            break;
    	        case DialogInterface.BUTTON_NEGATIVE:
    				mParametros.setMyResumo(false);
    				mParametros.setMyPrintDadosPessoais(false);
    				mParametros.setMyPrintCompleto(false);
    				mParametros.setMyTipo("Carga");
    				Intent i = new Intent(getBaseContext(), PrinterActivity.class);
    		        startActivity(i);
    	            break;
    	        }
    	    }
    	};
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Atenção");
		builder.setIcon(android.R.drawable.ic_dialog_info);
	    builder.setMessage("Selecione o Tipo Impressão!").setPositiveButton("Devolução", dialogClickListener)
	        .setNegativeButton("Conferência Carga", dialogClickListener).show();
    }
    
    public void ListaDevolucao() {
    	
    	String strSQL = "";
    	// The default stays _id for any label not matched below.
    	String Ordem = "_id";
        
    	if (campo.equals("Código do Artigo")){
    		Ordem = "_id";
	    }else if(campo.equals("Nome do Artigo")){
	    	Ordem = "DESCRICAODOARTIGO";
	    }else if(campo.equals("Ordem da Carga")){
	    	Ordem = "ORDEM";
	    }
     
        strSQL = " ";
        strSQL += " SELECT DISTINCT _id, ID_ARTIGO || ' - ' || DESCRICAODOARTIGO AS DESCRICAO, ";
        strSQL += " SUM(QTDRECEBIDA) AS 'QTDRECEBIDA', ";
        
        // With guarantees, delivered and returned also add that article's GARANTIASARTIGOS sums,
        // matched on VW.ID_ARTIGO; COALESCE makes a missing match count as 0, so view delivered 5
        // plus guarantee delivered 2 gives QTDENTREGUE 7.
        if (PRI_UtilizaGarantias.equals("SIM")) {
	        strSQL += " SUM(QTDENTREGUE) + COALESCE((SELECT SUM(QTDENTREGUE) FROM GARANTIASARTIGOS WHERE ID_ARTIGO = VW.ID_ARTIGO),0) AS 'QTDENTREGUE', ";
	        strSQL += " SUM(QTDDEVOLVIDA) + COALESCE((SELECT SUM(QTDDEVOLVIDA) FROM GARANTIASARTIGOS WHERE ID_ARTIGO = VW.ID_ARTIGO),0) AS 'QTDDEVOLVIDA', ";
	        strSQL += " COALESCE((SELECT SUM(QTDDEVOLVIDA) FROM GARANTIASARTIGOS WHERE ID_ARTIGO = VW.ID_ARTIGO),0) AS 'QTDGARANTIA', ";
        } else {
	        strSQL += " SUM(QTDENTREGUE) AS 'QTDENTREGUE', ";
	        strSQL += " SUM(QTDDEVOLVIDA) AS 'QTDDEVOLVIDA', ";
        }
        
        strSQL += " SUM(QTDSALDO) AS 'QTDSALDO' ";
        strSQL += " FROM VW_DEVOLUCAO VW ";
        // Rows are limited to the praca and tabela read in getParametros, appended to the SQL as
        // literal text.
        strSQL += " WHERE ID_PRACA = " + PRI_Praca;
        strSQL += " AND ID_TABELA = " + PRI_Tabela;
        // Grouping yields one row per _id, and the _id column is what CursorAdapter needs for row
        // ids.
        strSQL += " GROUP BY _id, DESCRICAODOARTIGO ";
                      
        strSQL += " ORDER BY " + Ordem;

        // Each call replaces the cursor field; the previous cursor is closed once the list has
        // the new adapter, and the last one is closed in onDestroy.
        Cursor cursorAnterior = cursor;
        cursor = helper.rawQuery(strSQL, null);
        
        String[] from = null;
        int[] to = null;
        MyCursorAdapter adapter = null;
        
        // from and to are matched by index: the restricted mode binds only the description and the
        // received quantity.
        if (PRI_ExibirDevolucao.equals("NAO") || (PRI_ExibirDevolucao.equals("APOS FECHADO") && PRI_Status.equals("ABERTO"))) {
REPETE:
		   {
        	
	        	from = new String[] {"DESCRICAO", "QTDRECEBIDA"};
	
	            to = new int[] {R.id.edArtigo, R.id.edQtdRecebida};
	            
	            break REPETE;     
	   	            
        	}
        } else {
REPETE:
		   {
        	
        	// QTDGARANTIA is bound only with the guarantee row layouts, which carry edQtdGarantia.
        	if (!PRI_UtilizaGarantias.equals("SIM")) {
	        	from = new String[] {"DESCRICAO", "QTDRECEBIDA", "QTDENTREGUE", "QTDDEVOLVIDA", "QTDSALDO"};
	
	            to = new int[] {R.id.edArtigo, R.id.edQtdRecebida, R.id.edQtdEntregue,
	            		R.id.edQtdDevolvida, R.id.edQtdSaldo};
	            
	            break REPETE;     
        	} else {
        	
        		from = new String[] {"DESCRICAO", "QTDRECEBIDA", "QTDENTREGUE", "QTDDEVOLVIDA", "QTDGARANTIA", "QTDSALDO"};

        		to = new int[] {R.id.edArtigo, R.id.edQtdRecebida, R.id.edQtdEntregue,
	            		R.id.edQtdDevolvida, R.id.edQtdGarantia, R.id.edQtdSaldo};
        		
	            break REPETE;
        	} 
   	            
        	}
        } 
        
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        
        int largura = d.getWidth();
        
        // The row layout follows the same mode and width tests as onCreate so rows line up with
        // the chosen header layout.
        if (PRI_ExibirDevolucao.equals("NAO") || (PRI_ExibirDevolucao.equals("APOS FECHADO") && PRI_Status.equals("ABERTO"))) {
        
            if (largura == 1080 || largura == 720) {
        		adapter = new MyCursorAdapter(this, R.layout.listar_devolucao_itens_smart_par, cursor, from, to, 0);        				
        	}else{
        		adapter = new MyCursorAdapter(this, R.layout.listar_devolucao_itens_par, cursor, from, to, 0);   		
        	}
        } else {
	        if (largura == 1080 || largura == 720) {
	        	if (!PRI_UtilizaGarantias.equals("SIM")) {        		
	        		adapter = new MyCursorAdapter(this, R.layout.listar_devolucao_itens_smart, cursor, from, to, 0);
	        	} else {
	        		adapter = new MyCursorAdapter(this, R.layout.listar_devolucao_itens_smart_garantia, cursor, from, to, 0);
	        	}
        	}else{
	        	if (!PRI_UtilizaGarantias.equals("SIM")) {        		
	        		adapter = new MyCursorAdapter(this, R.layout.listar_devolucao_itens, cursor, from, to, 0);
	        	} else {
	        		adapter = new MyCursorAdapter(this, R.layout.listar_devolucao_itens_garantia, cursor, from, to, 0);	
	        	}
        	}
        }
        
		// Replaces the stored SUM(QTDSALDO) in each row with a balance computed from the other
		// columns of that row.
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                	
        		// In the restricted mode QTDSALDO is not in from, so this branch never runs and
        		// every column uses default binding.
        		if (columnIndex == cursor.getColumnIndex("QTDSALDO")) {
        			
    		        int QtdSaldo, QtdRecebida, QtdEntregue, QtdDevolvida, QtdGarantia;
    		        
    		        QtdRecebida = cursor.getInt(cursor.getColumnIndex("QTDRECEBIDA"));	   		        
    		        QtdEntregue = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"));
    		        QtdDevolvida = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
    		        QtdGarantia  = 0;
    		        
    		        // QTDGARANTIA exists only in the guarantee query; without the check
    		        // getColumnIndex would return -1.
    		        if (PRI_UtilizaGarantias.equals("SIM")) {
    		        	QtdGarantia = cursor.getInt(cursor.getColumnIndex("QTDGARANTIA"));    		        	
    		        }
    		        
    		        // Example with guarantees: received 10, delivered 4+2=6, returned 1+3=4,
    		        // guarantee 3 gives 10-6+4-3=5, so guarantee returns cancel out and leave
    		        // 10-6+1.
    		        QtdSaldo = QtdRecebida - QtdEntregue + QtdDevolvida - QtdGarantia;
    		        		        
        			TextView edQtdSaldo = (TextView) view.findViewById(R.id.edQtdSaldo);
        			edQtdSaldo.setText(Funcoes.FormataNumero(QtdSaldo));
        			
                    // Returning true skips the adapter's default text binding for this column;
                    // false below lets it bind every other column normally.
                    return true;
                }

                return false;
            }
        });
                        
        ListView lista = (ListView) findViewById(android.R.id.list);
        lista.setAdapter(adapter);
        // The old cursor is closed only after the list holds the new adapter, so the list never
        // reads a closed cursor; on the first call it is null.
        if (cursorAnterior != null) {
        	cursorAnterior.close();
        }
        lista.setFocusableInTouchMode(true);
        lista.requestFocus();       

    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);

		// Only the rows are reloaded here; the totals row keeps its earlier values.
		ListaDevolucao();
		
	}
	
	public void Totais(){
		
		Double QtdRecebida = 0.0, QtdEntregue = 0.0, QtdDevolvida = 0.0, QtdGarantia = 0.0, QtdSaldo = 0.0;
				
	    String strSQL = "";
		        
	    strSQL = " ";
	    strSQL += " SELECT DISTINCT _id, ID_ARTIGO || ' - ' || DESCRICAODOARTIGO AS DESCRICAO, ";
	    strSQL += " SUM(QTDRECEBIDA) AS 'QTDRECEBIDA', ";
	    // Same column expressions as ListaDevolucao but without ORDER BY, since only the sums over
	    // all rows are used.
	    strSQL += " SUM(QTDDEVOLVIDA)" + (PRI_UtilizaGarantias.equals("SIM") ? " + COALESCE((SELECT SUM(QTDDEVOLVIDA) FROM GARANTIASARTIGOS WHERE ID_ARTIGO = VW.ID_ARTIGO),0)" : "") + " AS 'QTDDEVOLVIDA', ";
	    
	    if (PRI_UtilizaGarantias.equals("SIM")) {
		    strSQL += " SUM(QTDENTREGUE) + COALESCE((SELECT SUM(QTDENTREGUE) FROM GARANTIASARTIGOS WHERE ID_ARTIGO = VW.ID_ARTIGO),0) AS 'QTDENTREGUE', ";
		    strSQL += " COALESCE((SELECT SUM(QTDDEVOLVIDA) FROM GARANTIASARTIGOS WHERE ID_ARTIGO = VW.ID_ARTIGO),0) AS 'QTDGARANTIA', ";
	    } else {
		    strSQL += " SUM(QTDENTREGUE) AS 'QTDENTREGUE', ";
	    }
	    
	    strSQL += " SUM(QTDSALDO) AS 'QTDSALDO' ";
	    strSQL += " FROM VW_DEVOLUCAO VW ";
	    strSQL += " WHERE ID_PRACA = " + PRI_Praca;
	    strSQL += " AND ID_TABELA = " + PRI_Tabela;
	    strSQL += " GROUP BY _id, DESCRICAODOARTIGO ";
		       
	    // This local cursor hides the field of the same name and is closed at the end of this
	    // method, leaving the list cursor untouched.
	    Cursor cursor = helper.rawQuery(strSQL, null);
	    
	    // An empty result skips the loop and leaves every total at 0.
	    if(cursor.getCount() > 0) {
	        
	        if (cursor.moveToFirst()) {
			         
	            do {
			        
	            	QtdRecebida += cursor.getDouble(cursor.getColumnIndex("QTDRECEBIDA"));
	            	QtdEntregue += cursor.getDouble(cursor.getColumnIndex("QTDENTREGUE"));
	            	QtdDevolvida += cursor.getDouble(cursor.getColumnIndex("QTDDEVOLVIDA"));
	            	
	            	if (PRI_UtilizaGarantias.equals("SIM")) {
	            		QtdGarantia += cursor.getDouble(cursor.getColumnIndex("QTDGARANTIA"));
	            	}
	            	
				} while (cursor.moveToNext());
	        }    
	    }
	    
	    // Same formula as the row binder, applied to the summed columns.
	    QtdSaldo = QtdRecebida - QtdEntregue + QtdDevolvida - QtdGarantia;
	    	    
        edArtigoT.setText("TOTAIS");      
        edQtdRecebidaT.setText(Funcoes.FormataNumero(QtdRecebida));
        edQtdEntregueT.setText(Funcoes.FormataNumero(QtdEntregue));
        edQtdDevolvidaT.setText(Funcoes.FormataNumero(QtdDevolvida));
        
        if (PRI_UtilizaGarantias.equals("SIM")) {
            edQtdGarantiaT.setText(Funcoes.FormataNumero(QtdGarantia));
        }
        
        edQtdSaldoT.setText(Funcoes.FormataNumero(QtdSaldo));
        
        // In the restricted mode the three quantity totals are hidden and the saldo field shows
        // the received total, matching rows that show only received quantities.
        if (PRI_ExibirDevolucao.equals("NAO") || (PRI_ExibirDevolucao.equals("APOS FECHADO") && PRI_Status.equals("ABERTO"))) {
     	    edQtdRecebidaT.setVisibility(View.GONE);
     	    edQtdEntregueT.setVisibility(View.GONE);
     	   edQtdDevolvidaT.setVisibility(View.GONE);
     	   
           // onCreate forces guarantees off in this mode, so this branch does not run here and the
           // null edQtdGarantiaT is never touched.
           if (PRI_UtilizaGarantias.equals("SIM")) {
              edQtdGarantiaT.setVisibility(View.GONE);
           }
           
     	    edQtdSaldoT.setText(Funcoes.FormataNumero(QtdRecebida));
        }
        
        if ( cursor != null ){
			cursor.close();
		}
	    
	}
        
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the cursor that is still behind the list; earlier ones were closed by
        // ListaDevolucao.
        if (cursor != null){
            cursor.close();
        }    	
    }
    
}
