/*
 * Shows one seller's financial closings as an expandable list, with one group per closing date and
 * a last group holding the grand total, plus a summary line of outstanding and received amounts.
 * onCreate opens the shared database, reads the seller id from the parameters singleton, runs
 * Integridade to insert PAGAMENTOS rows, then builds the list and the summary. getParametros must
 * run before ListaFinanceiro and Totais, because their queries splice PRI_Vendedor into the WHERE
 * clause. getData produces the group-to-lines map that ListaFinanceiro hands to the adapter, and
 * onActivityResult rebuilds that list.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Financeiro_PrincipalActivity extends Activity {
	
	/**
	 * Filled only by Totais with the outstanding/received summary text.
	 */
	private TextView edDTFechamentoT;

	/**
	 * Seller id spliced as raw text into every seller-filtered query; it stays empty until
	 * getParametros runs.
	 */
	private String PRI_Vendedor = "";
	
	ExpandableListAdapter expandableListAdapter;
	ExpandableListView expandableListView;
	List<String> expandableListTitle;
	/**
	 * Maps each group header to its child lines; LinkedHashMap keeps insertion order, so groups
	 * show in query order with the grand total last. A repeated header key would replace the
	 * earlier group.
	 */
	LinkedHashMap<String, List<String>> expandableListDetail;
	
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	private DBHelper helper;
	
	/**
	 * Kept as a field so onDestroy can close it as well as getData.
	 */
	private Cursor cursor;
	
	static final int REQ_CODE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listar_financeiro);
		
		helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.openDataBase();
		
		edDTFechamentoT = (TextView) findViewById(R.id.edDTFechamentoT);
		
		// Must precede ListaFinanceiro and Totais, whose queries filter on the seller id.
		getParametros();
		
		Integridade();
		
		ListaFinanceiro();
		
		Totais();
		
	}
	
	public void getParametros() {
		PRI_Vendedor = mParametros.getMyVendedor();
	}
	
    public void Sair_Click(View v) {
  	    this.finish();
    }
	
	/**
	 * Group titles are copied from the map's key order, so the adapter's group positions match the
	 * order getData inserted them.
	 */
	public void ListaFinanceiro() {
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		expandableListDetail = getData();
		expandableListTitle = new ArrayList<String>(expandableListDetail.keySet());
		expandableListAdapter = new CustomExpandableListAdapter(this, expandableListTitle, expandableListDetail);
		expandableListView.setAdapter(expandableListAdapter);
		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int i) {
			}
		});
		expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int i) {
			}
		});

		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Returning true marks the child click as handled.
				return true;
			}
		});		
	}
	
	/**
	 * Runs one aggregate query per closing date for the seller and turns each row into a group.
	 * Alongside it keeps running sums per payment type to build the grand total group. Example:
	 * dates with cash 100 and 50 give a grand total "Valor Dinheiro" of 150.
	 */
	private LinkedHashMap<String, List<String>> getData() {
	    LinkedHashMap<String, List<String>> expandableListDetail = new LinkedHashMap<String, List<String>>();
		
	    String Sql = "";
		   Sql += " SELECT _id, DTFECHAMENTO, ";
		   Sql += " Sum(VLPEPINO) as VLPEPINO, ";
		   // The correlated subquery adds guarantee amounts for the same seller and date; COALESCE
		   // turns a date with no guarantees into 0, since adding NULL in SQL would null the whole
		   // column.
		   Sql += " Sum(VLDINHEIRO) + (SELECT COALESCE(SUM(G.VLDINHEIRO),0) FROM GARANTIAS G WHERE G.ID_VENDEDOR = V.ID_VENDEDOR AND G.DATA = V.DTFECHAMENTO) as VLDINHEIRO, ";
		   Sql += " Sum(VLCHEQUE) + (SELECT COALESCE(SUM(G.VLCHEQUE),0) FROM GARANTIAS G WHERE G.ID_VENDEDOR = V.ID_VENDEDOR AND G.DATA = V.DTFECHAMENTO) as VLCHEQUE, ";
		   Sql += " Sum(VLCARTAO) + (SELECT COALESCE(SUM(G.VLCARTAO),0) FROM GARANTIAS G WHERE G.ID_VENDEDOR = V.ID_VENDEDOR AND G.DATA = V.DTFECHAMENTO) as VLCARTAO, ";
		   Sql += " Sum(VLBOLETO) + (SELECT COALESCE(SUM(G.VLBOLETO),0) FROM GARANTIAS G WHERE G.ID_VENDEDOR = V.ID_VENDEDOR AND G.DATA = V.DTFECHAMENTO) as VLBOLETO, ";
		   Sql += " Sum(VLDEPOSITO) + (SELECT COALESCE(SUM(G.VLDEPOSITO),0) FROM GARANTIAS G WHERE G.ID_VENDEDOR = V.ID_VENDEDOR AND G.DATA = V.DTFECHAMENTO) as VLDEPOSITO, ";
		   
		   // VLRECEBIDO is the five payment-type sums plus all five guarantee sums; VLPEPINO is
		   // left out. Example: cash 100 and card 20 in the view plus a 30 cheque guarantee give
		   // 150.
		   Sql += " Sum(VLDINHEIRO) + Sum(VLCHEQUE) + Sum(VLCARTAO)  + Sum(VLBOLETO)  + Sum(VLDEPOSITO) + ";
		   Sql += " (SELECT COALESCE(SUM(G.VLDINHEIRO),0) + COALESCE(SUM(G.VLCHEQUE),0) + COALESCE(SUM(G.VLCARTAO),0) + COALESCE(SUM(G.VLBOLETO),0) + COALESCE(SUM(G.VLDEPOSITO),0) FROM GARANTIAS G WHERE G.ID_VENDEDOR = V.ID_VENDEDOR AND G.DATA = V.DTFECHAMENTO) ";
		   Sql += " as VLRECEBIDO ";				   
		   Sql += " FROM VW_FINANCEIRO V ";
		   Sql += " WHERE ID_VENDEDOR = " + PRI_Vendedor;		
		   Sql += " GROUP BY DTFECHAMENTO ";
		   // Sorts by the second selected column, DTFECHAMENTO, which fixes the group order in the
		   // map.
		   Sql += " ORDER BY 2 ";
		
		cursor  = helper.rawQuery(Sql, null);
		
		double VlDinheiro  = 0;
		double VlCheque    = 0;
		double VlCartao    = 0;
		double VlBoleto    = 0;
		double VlDeposito  = 0;
		
		// With no rows only the grand total group is added, with every value 0.
		if (cursor.getCount() > 0) {
			if(cursor.moveToFirst()){
				do {
        	   		
					List<String> fechamento = new ArrayList<String>();
					
					// Running sums per type across dates; the grand total is rebuilt from these
					// five at the end rather than from VLRECEBIDO.
					VlDinheiro += cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO"));
       			    VlCheque   += cursor.getDouble(cursor.getColumnIndex("VLCHEQUE"));
       			    VlCartao   += cursor.getDouble(cursor.getColumnIndex("VLCARTAO")); 
       			    VlBoleto   += cursor.getDouble(cursor.getColumnIndex("VLBOLETO"));       			    
       			    VlDeposito += cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO"));
			   	    
			   	    fechamento.add("Valor Dinheiro: " + Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO"))));
			   	    fechamento.add("Valor Cheque: " + Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLCHEQUE"))));
			   	    fechamento.add("Valor Cartão: " + Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLCARTAO"))));
			   	    fechamento.add("Valor Boleto: " + Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLBOLETO"))));
			   	    fechamento.add("Valor Depósito/Pix: " + Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO"))));

			   	    String Data = Funcoes.ExibirData(cursor.getString(cursor.getColumnIndex("DTFECHAMENTO")));
			   	    
			   	    // Header text is the map key, carrying the formatted date and that day's
			   	    // received total.
			   	    expandableListDetail.put("Data: " + Data + "  - Total: " + Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLRECEBIDO"))), fechamento);
			   	    
				} while(cursor.moveToNext());
			}
		}
		
		// The cursor is closed here once read; the field still refers to it afterwards.
		if (cursor != null) {
			cursor.close();
		}
		
		// Equals the sum of the per-date totals, since both are built from the same five columns.
		double VlrTotal = VlDinheiro + VlCheque + VlCartao + VlBoleto + VlDeposito;
		List<String> totalGeral = new ArrayList<String>();
		totalGeral.add("Valor Dinheiro: " + Funcoes.FormataDoubleSemCifrao(VlDinheiro));
		totalGeral.add("Valor Cheque: " + Funcoes.FormataDoubleSemCifrao(VlCheque));
		totalGeral.add("Valor Cartão: " + Funcoes.FormataDoubleSemCifrao(VlCartao));
		totalGeral.add("Valor Boleto: " + Funcoes.FormataDoubleSemCifrao(VlBoleto));	
		totalGeral.add("Valor Depósito/Pix: " + Funcoes.FormataDoubleSemCifrao(VlDeposito));
		// Inserted after all dates, so the grand total is always the last group.
		expandableListDetail.put("Total: " + Funcoes.FormataDoubleSemCifrao(VlrTotal), totalGeral);
		return expandableListDetail;
	}
	
	/**
	 * Rebuilds the list for any request and result code; the summary line set by Totais is not
	 * refreshed here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ListaFinanceiro();
	}
	
	/**
	 * Runs three separate aggregate queries each time it is called.
	 */
	public void Totais() {
		edDTFechamentoT.setText("PEP. ABERTOS: " + Funcoes.FormataDoubleSemCifrao(TotalPepAberto()) + " / PEP. RECEB.: " + Funcoes.FormataDoubleSemCifrao(TotalPepRec()) + "  -  CHEQUES. RECEB.: " + Funcoes.FormataDoubleSemCifrao(TotalChqRec()));
	}
	
    /**
     * Sums PEPINOS values for the seller with a payment place set (ID_PRACAPAGTO > 0) that are not
     * marked EXCLUIDO. The aggregate has no GROUP BY, so the loop reads a single row.
     */
    public double TotalPepRec() {
   	    String Sql = "";
 	    Sql += " SELECT SUM(PEPINOS.VALOR) as 'VALOR' ";
 	    Sql += " FROM PEPINOS ";
 		Sql += " WHERE ID_PRACAPAGTO > 0 ";
 		Sql += " AND STATUS != 'EXCLUIDO' ";
 		Sql += " AND ID_VENDEDOR = " + PRI_Vendedor;
 		
   	    double VlPgto = 0;
   	    
   	    Cursor cPagtoPepino = helper.rawQuery(Sql, null);
       	if (cPagtoPepino.getCount() > 0) {
       		if (cPagtoPepino.moveToFirst()){
   				do {
   					VlPgto = cPagtoPepino.getDouble(cPagtoPepino.getColumnIndex("VALOR"));
   				}while (cPagtoPepino.moveToNext());
   			}
       	}
       	
   	    if (cPagtoPepino != null) {
   		    cPagtoPepino.close();
   	    }
   	    return VlPgto;
    }
    
    /**
     * Sums VLPEPINO over the seller's PEDIDOS whose status is still PEPINO, giving the outstanding
     * amount shown first in the summary.
     */
    public double TotalPepAberto() {
   	    String Sql = "";
 	    Sql += " SELECT SUM(PEDIDOS.VLPEPINO) as 'VALOR' ";
 	    Sql += " FROM PEDIDOS ";
 		Sql += " WHERE STATUS = 'PEPINO' ";
 		Sql += " AND ID_VENDEDOR = " + PRI_Vendedor;
 		
   	    double VlPgto = 0;
   	    
   	    Cursor cPagtoPepino = helper.rawQuery(Sql, null);
       	if (cPagtoPepino.getCount() > 0) {
       		if (cPagtoPepino.moveToFirst()){
   				do {
   					VlPgto = cPagtoPepino.getDouble(cPagtoPepino.getColumnIndex("VALOR"));
   				}while (cPagtoPepino.moveToNext());
   			}
       	}
       	
   	    if (cPagtoPepino != null) {
   		    cPagtoPepino.close();
   	    }
   	    return VlPgto;
    }
    
    /**
     * Sums CHEQUESDEVOLVIDOS values for the seller that have a payment place (ID_PRACAPAGTO > 0).
     */
    public double TotalChqRec() {
   	    String Sql = "";
 	    Sql += " SELECT SUM(CHEQUESDEVOLVIDOS.VALOR) as 'VALOR' ";
 	    Sql += " FROM CHEQUESDEVOLVIDOS ";
 		Sql += " WHERE ID_PRACAPAGTO > 0 ";
 		Sql += " AND ID_VENDEDOR = " + PRI_Vendedor;
 		
   	    double VlPgto = 0;
   	    
   	    Cursor cPagtoCheque = helper.rawQuery(Sql, null);
       	if (cPagtoCheque.getCount() > 0) {
       		if (cPagtoCheque.moveToFirst()){
   				do {
   					VlPgto = cPagtoCheque.getDouble(cPagtoCheque.getColumnIndex("VALOR"));
   				}while (cPagtoCheque.moveToNext());
   			}
       	}
       	
   	    if (cPagtoCheque != null) {
   		    cPagtoCheque.close();
   	    }
   	    return VlPgto;
    }
	
    // Creates the missing PAGAMENTOS rows for closed orders that have none yet
    public void Integridade() {
    	// Selects FECHADO or PEPINO orders with a positive sale value whose ID_PEDIDO is not yet
    	// in PAGAMENTOS, for every seller. Because inserted orders then match the NOT IN,
    	// rerunning on each onCreate copies only new orders.
    	String Sql =" ";

	    Sql += " SELECT P.ID_PEDIDO,  P.ID_PRACA, P.ID_VENDEDOR, P.ID_VENDEDOR2, P.VLDINHEIRO, P.VLCHEQUE, P.VLCARTAO, P.VLBOLETO, P.VLDEPOSITO, P.VLPEPINO, P.QTDDEVOLVIDA, P.VLVENDAPEDIDO, P.DATA, P.HORA ";
	  	Sql += " FROM PEDIDOS P ";
	  	Sql += " WHERE P.STATUS IN ('FECHADO','PEPINO') ";
	  	Sql += " AND P.VLVENDAPEDIDO > 0 ";
	  	Sql += " AND P.ID_PEDIDO NOT IN ";
	  	Sql += " ( ";
	  	Sql += " SELECT ID_PEDIDO FROM PAGAMENTOS ";
	  	Sql += " ) ";
	  	Sql += " ORDER BY 1 ";
   	    
	  	Cursor cFechado = helper.rawQuery(Sql, null);
	  	
	  	ContentValues vPAGTO;
	  	
	  	if (cFechado.getCount()>0) {
	  		if (cFechado.moveToFirst()) {
	  	   		do {
			  		// A fresh ContentValues per row keeps each insert's values apart.
			  		vPAGTO = new ContentValues();
			  		vPAGTO.clear();
			  		// Columns are copied one-to-one from the order, with ID_PEPINO fixed to "0"
			  		// and EXCLUIDO to an empty string.
			  		vPAGTO.put("ID_PEDIDO",cFechado.getString(cFechado.getColumnIndex("ID_PEDIDO")));
			  		vPAGTO.put("ID_PEPINO","0");
			  		vPAGTO.put("ID_PRACA",cFechado.getString(cFechado.getColumnIndex("ID_PRACA")));
			  		vPAGTO.put("ID_VENDEDOR",cFechado.getString(cFechado.getColumnIndex("ID_VENDEDOR")));
			  		vPAGTO.put("ID_VENDEDOR2",cFechado.getString(cFechado.getColumnIndex("ID_VENDEDOR2")));
			  		vPAGTO.put("VLDINHEIRO",cFechado.getDouble(cFechado.getColumnIndex("VLDINHEIRO")));
			  		vPAGTO.put("VLCHEQUE",cFechado.getDouble(cFechado.getColumnIndex("VLCHEQUE")));
			  		vPAGTO.put("VLCARTAO",cFechado.getDouble(cFechado.getColumnIndex("VLCARTAO")));
			  		vPAGTO.put("VLBOLETO",cFechado.getDouble(cFechado.getColumnIndex("VLBOLETO")));
			  		vPAGTO.put("VLDEPOSITO",cFechado.getDouble(cFechado.getColumnIndex("VLDEPOSITO")));
			  		vPAGTO.put("VLPEPINO",cFechado.getDouble(cFechado.getColumnIndex("VLPEPINO")));
			  		vPAGTO.put("QTDDEVOLVIDA",cFechado.getInt(cFechado.getColumnIndex("QTDDEVOLVIDA")));
			  		vPAGTO.put("VLVENDAPEDIDO",cFechado.getDouble(cFechado.getColumnIndex("VLVENDAPEDIDO")));
			  		vPAGTO.put("EXCLUIDO","");
			  		vPAGTO.put("DATA",cFechado.getString(cFechado.getColumnIndex("DATA")));
			  		vPAGTO.put("HORA",cFechado.getString(cFechado.getColumnIndex("HORA")));
			  		helper.insert("PAGAMENTOS", "_id", vPAGTO);
	  	   		} while(cFechado.moveToNext());
	  	   	}
	  	}
	  	
	  	if (cFechado !=null) {
	  		cFechado.close();
	  	}
    	
    }
    
	/**
	 * Closes the list cursor again in case getData did not reach its own close.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (cursor != null) {
			cursor.close();
		}
		
	}

}
