/*
 * Builds a plain-text settlement report ("acerto") from the ACERTOS table and sends it as bytes to
 * a Bluetooth print service, then appends a list of orders still to be collected. doPrintAcerto
 * either prints the rows of one salesperson or a single summed row for the whole praca. Header
 * flags come from the shared ParametrosSingleton, and the PRI_ fields shape which lines appear.
 * Everything is built in one growing string, btText, which is written to btPrintService once at
 * the end and also in blocks while the order list is long. The method needs helper, btPrintService
 * and the PRI_ fields to hold current values before it runs.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.database.Cursor;
import android.os.SystemClock;
import android.util.Log;

public class PrinterActivity extends Activity {

	/**
	 * Receives the raw bytes of the report. It is written inside the order loop every 20 lines and
	 * once more at the end, so it must be ready before doPrintAcerto starts.
	 */
	btPrintFile btPrintService = null;
	/**
	 * Runs both raw queries: the ACERTOS totals and the list of pending orders.
	 */
	private DBHelper helper;

	/**
	 * Praca id used as the query argument when totals are summed, and printed in the header
	 * together with its name and the Ano Sem. Cob value.
	 */
	private String PRI_Praca = "";		
	private String PRI_NomePraca = "";
	private String PRI_AnoSemCob = "";
	/**
	 * Salesperson id used as the query argument when the report is split per salesperson; it is
	 * printed in the header only when ComissaoNaCarteira is above zero.
	 */
	private String PRI_Vendedor = "";
	private String PRI_NomeVendedor = "";
	/**
	 * The exact value "SEM COMISSAO" hides the commission and discount blocks, Recebimento
	 * Liquido, and everything from Valor Despesas through the signature block; any other value
	 * shows them.
	 */
	private String PRI_ExibirFinanceiro = "";
	/**
	 * Compared against "SIM" exactly; any other value, including the empty default, leaves out the
	 * Garantias line.
	 */
	private String PRI_UtilizaGarantias = "";
	/**
	 * Compared against "SIM" exactly; any other value, including the empty default, leaves out the
	 * Creditos line.
	 */
	private String PRI_UsaCashBack = "";

	
	/**
	 * Shared parameters; status decides the PRACA FECHADA notice and ComissaoNaCarteira decides
	 * the salesperson header, the commission layout and the signature block.
	 */
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	
	/**
	 * SeparaPorVendedor picks per-salesperson rows over praca totals; FechamentoExtra takes
	 * precedence over FechamentoTotal when both are true, and when both are false no closing label
	 * is printed.
	 */
	void doPrintAcerto(boolean SeparaPorVendedor, boolean FechamentoTotal, boolean FechamentoExtra) {
		String btText = "";

		// Both totals are computed once, before the query, and reused for every row to derive the
		// SC and CF discounts.
		double TotalSemComissao = TotalVlVenPedSemComissao();
		double TotalLiqComissaoFixa = TotalVlVenPedLiqComissaoFixa();
		
		String mySelect;
		String[] myArgs;
	// The two selects return the same column names, so the printing loop below reads either one in
	// the same way.
	if (SeparaPorVendedor) {
		mySelect = "SELECT VLTOTALLIQRECEBER, VLTOTALNOVOSPEPINOS, QTDNOVOSPEPINOS, PERCNOVOSPEPINOS, VLRECEBIDO, VLPEPINOSPAGOS, QTDPEPINOSPAGOS, "
			+ "VLVENDADIRETA, VLGERAL, VLDINHEIRO, VLCHEQUE, VLCARTAO, VLBOLETO, VLDEPOSITO, VLTOTAL, PERCOMISSAO, VLCOMISSAO, VLCOMISVEND, VLLIQUIDO, VLCREDITO, VLGARANTIA, "
			+ "VLCHEQUESFUNDO, VLDESPESA, VLENTREGAR, VLFALTASOBRA,PERSEMCOMISSAO, PERCOMISSAOFIXA, QTDPEDIDOSREAIS, RECEBIMENTOSEMD, RECEBIMENTOCFIXA "
			+ "FROM ACERTOS WHERE ID_VENDEDOR = ? ";
		// Rows are not summed in this branch, so each ACERTOS row for this salesperson prints its
		// own block under a single header.
		myArgs = new String[] { PRI_Vendedor };
	} else {
		// SUM without GROUP BY yields one row, so the loop runs once. Percentage columns are
		// summed too: two rows with PERCOMISSAO 5 each print as 10.
		mySelect = "SELECT SUM(VLTOTALLIQRECEBER) AS 'VLTOTALLIQRECEBER', SUM(VLTOTALNOVOSPEPINOS) AS 'VLTOTALNOVOSPEPINOS', " +
				" SUM(QTDNOVOSPEPINOS) AS 'QTDNOVOSPEPINOS', " + 
				" SUM(PERCNOVOSPEPINOS) AS 'PERCNOVOSPEPINOS', " +
				" SUM(VLRECEBIDO) AS 'VLRECEBIDO', " +
				" SUM(VLPEPINOSPAGOS) AS 'VLPEPINOSPAGOS', " +
				" SUM(QTDPEPINOSPAGOS) AS 'QTDPEPINOSPAGOS', " +
				" SUM(VLVENDADIRETA) AS 'VLVENDADIRETA', SUM(VLGERAL) AS 'VLGERAL', " +
				" SUM(VLDINHEIRO) AS 'VLDINHEIRO',  " +
				" SUM(VLCHEQUE) AS 'VLCHEQUE', " +
				" SUM(VLCARTAO) AS 'VLCARTAO', " +
				" SUM(VLBOLETO) AS 'VLBOLETO', SUM(VLDEPOSITO) AS 'VLDEPOSITO', " +
				" SUM(VLTOTAL) AS 'VLTOTAL', " +
				" SUM(PERCOMISSAO) AS 'PERCOMISSAO',  " +
				" SUM(VLCOMISSAO) AS 'VLCOMISSAO', SUM(VLCOMISVEND) AS 'VLCOMISVEND', SUM(VLLIQUIDO) AS 'VLLIQUIDO', " +
				" SUM(VLCREDITO) AS 'VLCREDITO', SUM(VLGARANTIA) AS 'VLGARANTIA', SUM(VLCHEQUESFUNDO) AS 'VLCHEQUESFUNDO', " +
				" SUM(VLDESPESA) AS 'VLDESPESA',  " +
				" SUM(VLENTREGAR) AS 'VLENTREGAR', " +
				" SUM(VLFALTASOBRA) AS 'VLFALTASOBRA', " +
				" SUM(PERSEMCOMISSAO) AS 'PERSEMCOMISSAO', " +
				" SUM(PERCOMISSAOFIXA) AS 'PERCOMISSAOFIXA', " +
				" SUM(QTDPEDIDOSREAIS) AS 'QTDPEDIDOSREAIS', " +
				" SUM(RECEBIMENTOSEMD) AS 'RECEBIMENTOSEMD', " +
				" SUM(RECEBIMENTOCFIXA) AS 'RECEBIMENTOCFIXA' " +
				" FROM ACERTOS " +
				" WHERE ID_PRACA = ? ";		
		myArgs = new String[] { PRI_Praca };
	}
		
		
		// Counts printed rows; here it only makes sure the header is written once, before the
		// first row.
		int nRegistros = 0;
		Cursor mCursor = helper.rawQuery(mySelect, myArgs);
        // if found DB record. 
        if (mCursor != null && mCursor.moveToFirst()){
 
        	do {
        		if (nRegistros == 0) {
        			
        			String strDataHora = Funcoes.DataHoraAtual();
        			
                	//Imprime o cabecalho
                	
                	btText = btText + "\n ";
                	btText = btText + Funcoes.PreencheEspacos(" ",6,"DIR");    	
                	btText = btText + "F I N A N C E I R O - A C E R T O" ;  
                	btText = btText + Funcoes.PreencheEspacos(" ",8,"ESQ");
                	btText = btText + "\n";
        	    	btText = btText + "...............................................";
                	btText = btText + "\n";
                	btText = btText + " Previa do Acerto com a empresa. Os valores";
                	btText = btText + "\n";
                	btText = btText + " corretos devem ser apurados pelo Relatorio";
                	btText = btText + "\n";
                	btText = btText + " Fechamento Financeiro do computador.";
                	btText = btText + "\n";
                	
                	// An empty status is treated the same as FECHADO, so the closed-praca notice
                	// is printed.
                	if ((mParametros.getMyStatus().equals("FECHADO")) || (mParametros.getMyStatus().equals(""))) { 	                	
	     			   btText = btText + "\n";
	     			   btText = btText + "              ** PRACA FECHADA **        ";
                	}
            		btText = btText + "\n Data/Hora: " + strDataHora;
        		
            		// Warnings print only when the helper counts are positive; both are checked
            		// again for every report.
            		if (PedidosGerados() > 0)
            			btText = btText + "\n      ** EXISTEM PEDIDOS NAO ENTREGUES **";
                	
            		if (PedidosNaoCobrados() > 0)
            			btText = btText + "\n      ** EXISTEM PEDIDOS NAO COBRADOS **";
                	
                	btText = btText + "\n Praca: " + PRI_Praca + " - " + PRI_NomePraca + " - Ano Sem. Cob: " + PRI_AnoSemCob;
                	
                	// With a commission in the carteira the salesperson line ends the header;
                	// otherwise only a blank line does.
                	if (mParametros.getMyComissaoNaCarteira() > 0) {                	
                    	btText = btText + "\n Vendedor: " + PRI_Vendedor + " - " + PRI_NomeVendedor + "\n";
                	
                	} else btText = btText + "\n";

                	// Only one label is printed, and EXTRA takes precedence: with both flags true
                	// the report says EXTRA.
                	if (FechamentoExtra)
                    	btText = btText + "\n EXTRA";
                	else if (FechamentoTotal)
                    	btText = btText + "\n TOTAL";
                    
  
                	
                	btText = btText + "\n";  
        		
        			
        		}

        		nRegistros++;
        		
          	    // Each line is a fixed 22-character label followed by the value, which is passed
          	    // through PreencheEspacos with width 12 so the figures line up in one column.
          	    btText = btText + "Total Liq. a Receber: " + 
          	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLTOTALLIQRECEBER"))),12,"ESQ");
          	    btText = btText + "\n";	
          	    
          	    btText = btText + "Qtd. Pedidos Reais  : " + 
        	    		Funcoes.PreencheEspacos(Funcoes.FormataNumero(mCursor.getDouble(mCursor.getColumnIndex("QTDPEDIDOSREAIS"))),12,"ESQ");
        	    btText = btText + "\n";	          	  
          	    
        	    btText = btText + "Total Novos Pepinos : " + 
        	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLTOTALNOVOSPEPINOS"))),12,"ESQ");
        	    btText = btText + "\n";	
        	    
          	    btText = btText + "Qtd. Novos Pepinos  : " + 
        	    		Funcoes.PreencheEspacos(Funcoes.FormataNumero(mCursor.getDouble(mCursor.getColumnIndex("QTDNOVOSPEPINOS"))),12,"ESQ");
        	    btText = btText + "\n";	          	  
          	    
          	  btText = btText + "% Pepinos Novos     : " + 
      	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("PERCNOVOSPEPINOS"))),12,"ESQ");
          	  btText = btText + "\n";	
          	    
          	    btText = btText + "Valor Recebido      : " + 
	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLRECEBIDO"))),12,"ESQ");
          	  btText = btText + "\n";	      
          	    
        	    btText = btText + "Pepinos Pagos       : " + 
        	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLPEPINOSPAGOS"))),12,"ESQ");
        	    btText = btText + "\n";	          	  
          	    
          	  btText = btText + "Qtd. Pepinos Pagos  : " + 
    	    		Funcoes.PreencheEspacos(Funcoes.FormataNumero(mCursor.getDouble(mCursor.getColumnIndex("QTDPEPINOSPAGOS"))),12,"ESQ");
          	  btText = btText + "\n";	              	  
          	    
          	  btText = btText + "Vl. Venda Direta    : " + 
	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLVENDADIRETA"))),12,"ESQ");
          	  btText = btText + "\n";	      
          	    
          	  btText = btText + "Recebimento Geral   : " + 
	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLGERAL"))),12,"ESQ");
          	  btText = btText + "\n";		        	  

          	// Two commission layouts: with a carteira commission, VLCOMISSAO is split into
          	// customer discount and travel expense and the salesperson commission is shown;
          	// otherwise the plain CC percent and its value are printed.
          	if (mParametros.getMyComissaoNaCarteira() > 0) {          		
	          	  if (!PRI_ExibirFinanceiro.equals("SEM COMISSAO")) {
		          	// The 38/62 split always adds back up to the full commission; for example,
		          	// VLCOMISSAO 200 gives 76 as the customer discount and 124 as the travel
		          	// expense.
		          	double dVlDescConta =  
		      	    		mCursor.getDouble(mCursor.getColumnIndex("VLCOMISSAO")) * 38 / 100;
		        	    btText = btText + "Desconto Cliente    : " + 
		        	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(dVlDescConta),12,"ESQ");
		        	    btText = btText + "\n";	         		
		          	  
		          	double dVlDescViagem =  
		      	    		mCursor.getDouble(mCursor.getColumnIndex("VLCOMISSAO")) * 62 / 100;
		        	    btText = btText + "Despesa Viagem      : " + 
		        	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(dVlDescViagem),12,"ESQ");
		        	    btText = btText + "\n";	   
		        	    
		        	    btText = btText + "(Combustivel, Hospedagem, Manutencao Veiculo,\n";
		        	    btText = btText + "Salario Ajudante)\n";
		         		
		        	    // The percentage comes from the parameters, not the row, and is placed in
		        	    // front of the formatted VLCOMISVEND before padding.
		        	    btText = btText + "Comis. Vendedor     : " + 
		        	    		Funcoes.PreencheEspacos("(" + mParametros.getMyComissaoNaCarteira() + "%) " + Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLCOMISVEND"))),12,"ESQ");
		        	    btText = btText + "\n";	          	  	          		              		
	          		  }
          	} else {          		

              if (!PRI_ExibirFinanceiro.equals("SEM COMISSAO")) {
         			        	    
        	    btText = btText + "% CC                : " + 
        	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("PERCOMISSAO"))),12,"ESQ");
        	    btText = btText + "\n";	
        	    btText = btText + "Valor Desc.         : " + 
        	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLCOMISSAO"))),12,"ESQ");
        	    btText = btText + "\n";	 
              }
          	}
          	
          	mCursor.getDouble(mCursor.getColumnIndex("VLGERAL"));
          	// VLCOMISSAO is read even when it is hidden, because it always enters the total
          	// discount below.
          	double dVlComissao = mCursor.getDouble(mCursor.getColumnIndex("VLCOMISSAO"));
          	double dPercComissaoSemComissao = mCursor.getDouble(mCursor.getColumnIndex("PERSEMCOMISSAO"));
          	double dPercComissaoFixa = mCursor.getDouble(mCursor.getColumnIndex("PERCOMISSAOFIXA"));
          	double dPepinosSemComissao = mCursor.getDouble(mCursor.getColumnIndex("RECEBIMENTOSEMD"));
          	double dPepinosComissaoFixa = mCursor.getDouble(mCursor.getColumnIndex("RECEBIMENTOCFIXA"));

	 					
       	  // The SC discount applies the row's percentage to the total computed before the loop;
       	  // for example, 2000 at 5% gives 100. It stays 0 when the percentage is zero or negative.
       	  double dVlComissaoSemComissao = 0;
       	  if (dPercComissaoSemComissao > 0) {
       		  dVlComissaoSemComissao = TotalSemComissao * dPercComissaoSemComissao / 100;
       	  } 
          	
       	  // The CF discount works the same way on the fixed-commission net total; for example,
       	  // 1500 at 2% gives 30.
       	  double dVlComissaoFixa = 0;
      	 	if (dPercComissaoFixa > 0) {
      	 		dVlComissaoFixa = TotalLiqComissaoFixa * dPercComissaoFixa / 100;
      	 	} 
	    	    
      	 	// Both parts are rounded before they are added, so the printed total is built from the
      	 	// same rounded figures that appear on their own lines.
      	 	dVlComissaoSemComissao = Funcoes.arredonda(dVlComissaoSemComissao, 2, 0);    	    
      	 	dVlComissaoFixa = Funcoes.arredonda(dVlComissaoFixa, 2, 0);   
	    	    
      	 	// For example, VLCOMISSAO 150 plus SC 100 plus CF 30 gives a total discount of 280.
      	 	double dVlTotalDesconto = dVlComissao + dVlComissaoSemComissao + dVlComissaoFixa;
	    	    
      	 	if (!PRI_ExibirFinanceiro.equals("SEM COMISSAO")) {
      	 		// The SC block appears only when a positive discount was derived, even if
      	 		// RECEBIMENTOSEMD itself is nonzero.
      	 		if (dVlComissaoSemComissao > 0) {
	    	    btText = btText + "Recebimento Sem D.  : " + 
	    	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(dPepinosSemComissao),12,"ESQ");
	    	    btText = btText + "\n";
	    	    btText = btText + "% SC                : " + 
	    	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(dPercComissaoSemComissao),12,"ESQ");
	    	    btText = btText + "\n";
	    	    btText = btText + "Valor Desc.         : " + 
	    	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(dVlComissaoSemComissao),12,"ESQ");
	    	    btText = btText + "\n";
	    	   	}	       	 

      	 		if (dVlComissaoFixa > 0) {
	    	    btText = btText + "Recebimento C. Fixa : " + 
	    	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(dPepinosComissaoFixa),12,"ESQ");
	    	    btText = btText + "\n";
	    	    btText = btText + "% CF                : " + 
	    	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(dPercComissaoFixa),12,"ESQ");
	    	    btText = btText + "\n";
	    	    btText = btText + "Valor Desc.         : " + 
	    	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(dVlComissaoFixa),12,"ESQ");
	    	    btText = btText + "\n";
	    	   	}	       	 
	    	    // The total line is shown only when SC or CF adds something; otherwise it would
	    	    // just repeat VLCOMISSAO.
	    	    if (dVlComissaoSemComissao + dVlComissaoFixa > 0) {
		    	    btText = btText + "Valor Desc. Total   : " + 
		    	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(dVlTotalDesconto),12,"ESQ");
		    	    btText = btText + "\n";
	    	    }
            	  btText = btText + "Recebimento Liquido : " + 
            	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLLIQUIDO"))),12,"ESQ");
            	 btText = btText + "\n";	         	    	    
      	 	}
	    	    
                 

                if (PRI_UsaCashBack.equals("SIM")) {
		          	  btText = btText + "Creditos            : " + 
		    	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLCREDITO"))),12,"ESQ");
		          	  btText = btText + "\n";
		        }
                
		        if (PRI_UtilizaGarantias.equals("SIM")) {
		          	  btText = btText + "Garantias           : " + 
		    	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLGARANTIA"))),12,"ESQ");
		          	  btText = btText + "\n";
		        }
                
          	  // Printed in every mode, unlike the payment breakdown that follows, which "SEM
          	  // COMISSAO" hides.
          	  btText = btText + "Cheques Recebido    : " + 
    	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLCHEQUESFUNDO"))),12,"ESQ");
          	  btText = btText + "\n";		                    	        	  
          	  
          	if (!PRI_ExibirFinanceiro.equals("SEM COMISSAO")) {
          	  btText = btText + "Valor Despesas      : " + 
      	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLDESPESA"))),12,"ESQ");
      	    btText = btText + "\n";	     
      	    
      	  btText = btText + "Valor a Entregar    : " + 
  	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLENTREGAR"))),12,"ESQ");
  	    btText = btText + "\n";	     
          	   	    
      	  btText = btText + "Valor Dinheiro      : " + 
      	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLDINHEIRO"))),12,"ESQ");
      	    btText = btText + "\n";	  
      	    
      	  btText = btText + "Valor Cheque        : " + 
  	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLCHEQUE"))),12,"ESQ");
  	    btText = btText + "\n";	  

    	  btText = btText + "Valor Cartao        : " + 
	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLCARTAO"))),12,"ESQ");
	    btText = btText + "\n";	  

    	  btText = btText + "Valor Boleto        : " + 
	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLBOLETO"))),12,"ESQ");
	    btText = btText + "\n";	

    	  btText = btText + "Valor Deposito      : " + 
	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLDEPOSITO"))),12,"ESQ");
	    btText = btText + "\n";	
          	  
          	  btText = btText + "Total Entregue      : " + 
      	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLTOTAL"))),12,"ESQ");
      	    btText = btText + "\n";	    
  	    
          	  // A positive value prints as Sobra; zero or a negative value prints as Falta, with
          	  // the value formatted as stored.
          	  double dVlDiferenca = mCursor.getDouble(mCursor.getColumnIndex("VLFALTASOBRA"));
          	  if (dVlDiferenca > 0) {
              	  btText = btText + "Sobra               : " + 
        	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(dVlDiferenca),12,"ESQ");
        	    btText = btText + "\n";	        		  
          	  }  else {
              	  btText = btText + "Falta               : " + 
        	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(dVlDiferenca),12,"ESQ");
        	    btText = btText + "\n";	        		          		  
          	  }

              // The signature lines for agreeing to the accounts appear only when a commission in
              // the carteira is configured.
              if (mParametros.getMyComissaoNaCarteira() > 0) {            
                btText = btText + "\n";
	    	    btText = btText + "De acordo com a presente prestacao de contas\n";
	    	    btText = btText + "\n";
	    	    btText = btText + "\n";
	    	    btText = btText + "...../...../......  ........................\n";
	    	    btText = btText + "       Data               Assinatatura    \n";
              
              }
          	}

        	} while (mCursor.moveToNext());
      	  		
           
    	}
        mCursor.close();
       	
	    // Blank lines separate the settlement block from the order list in the same print stream.
	    btText = btText + "\n";	
	    btText = btText + "\n";	
	    btText = btText + "\n";	
	    
       	
	    //Fim da Impressão do Acerto	    
	    //Incio da Impressão da Lista de Pedidos sem cobrança para auxiliar o acerto
	    
		mySelect = "SELECT PEDIDOS._id, ID_PEDIDO, DESCRICAODASACOLEIRA FROM PEDIDOS " 
		   		 + "INNER JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PEDIDOS.ID_SACOLEIRA " 
		   		 + "WHERE PEDIDOS.STATUS = 'DIGITADO' OR PEDIDOS.STATUS = 'TRANSFERIDO' " 
		   		 + "ORDER BY PEDIDOS.ID_PEDIDO"; 
		
        // Reset so the order-list header is printed before the first order; the header is skipped
        // entirely when no order matches.
        nRegistros = 0;
        // Counts lines since the last write, separately from nRegistros, so it can return to zero
        // after each block.
        int nQuantSegurancaParaNaoTravarNaInpressora = 0;
		mCursor = helper.rawQuery(mySelect, null);
        // if found DB record. 
        if (mCursor != null && mCursor.moveToFirst()){
 
        	do {
        		if (nRegistros == 0) {
        			
                	//Imprime o cabecalho
                	
                	btText = btText + " ";
                	btText = btText + Funcoes.PreencheEspacos(" ",10,"DIR");    	
                	btText = btText + "N O T A S  A  C O B R A R" ;  
                	btText = btText + Funcoes.PreencheEspacos(" ",4,"ESQ");
                	btText = btText + "\n";
        	    	btText = btText + "...............................................";
                	btText = btText + "\n Pedido    ";
                	btText = btText + "Nome do Cliente ";
                	
        		}

        		// Order id is padded to 10 characters and the customer name to 30 in the line
        		// below.
        		String pedidoTemp = mCursor.getString(mCursor.getColumnIndex("ID_PEDIDO"));
        		String nomesacoleiraTemp = mCursor.getString(mCursor.getColumnIndex("DESCRICAODASACOLEIRA"));
            	
            	btText = btText + "\n " + Funcoes.PreencheEspacos(pedidoTemp,10,"DIR") + 
            			Funcoes.PreencheEspacos(nomesacoleiraTemp,30,"DIR"); 
        		
            	nRegistros++;
            	nQuantSegurancaParaNaoTravarNaInpressora++;
        		
            	// envia em blocos de 20 linhas para nao travar a impressora
            	if (nQuantSegurancaParaNaoTravarNaInpressora == 20) {
           		   	btPrintService.write(btText.getBytes());   
           		   	SystemClock.sleep(1500);
                	btText = "";
                	nQuantSegurancaParaNaoTravarNaInpressora = 0;
            	}
        		
        	}while (mCursor.moveToNext());
        }
    	// Closed only if the query returned a cursor; the closing ruler and blank lines are added
    	// whether or not any order was listed.
    	if (mCursor != null) {
    	    mCursor.close();
       	
    	}
    	
	    btText = btText + "\n";	    
	    btText = btText + "................................................";
	    btText = btText + "\n";
	    btText = btText + "\n";
	    btText = btText + "\n";
	    btText = btText + "\n";
	    
	    // Only this last write is inside the try; the block writes in the loop above are not. If
	    // the write throws, Encerrar is skipped and only the message is logged under the tag
	    // "btprint".
	    try {
      		   	btPrintService.write(btText.getBytes());   
      		   	// Runs only after the final block has been handed to the print service without an
      		   	// exception.
      		   	Encerrar();
      		
      	    
      	    } catch ( Exception e)     {
      	   	Log.e("btprint", "Exception in printFile: "+ e.getMessage());
      	}        
	    
	}

	
}
