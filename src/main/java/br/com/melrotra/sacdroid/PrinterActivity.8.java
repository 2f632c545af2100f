/*
 * Builds fixed-width text reports from the local SQLite tables and sends each one as bytes to a
 * Bluetooth print service. The reports are an open-debit slip for one PEPINOS record, a debit
 * summary for one customer's open pepinos, one slip per order in PEPINOS status, and an
 * order-conference list with commission per order. Every report reads a cursor from helper,
 * concatenates lines into a String, closes the cursor, then calls btPrintService.write. Headers
 * reuse the PRI_* fields and MensagemDebito, and two query parameters come from the shared
 * ParametrosSingleton. Encerrar runs after a successful write, and failures go to addLog instead.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.database.Cursor;

/*
 * Routines that build and send the printed reports: the debit summary, the
 * pepinos summary, the new pepinos list and the order conference.
 */
public class PrinterActivity extends Activity {
	
	/**
	 * Must be set before any report method runs, because each one calls rawQuery on it first.
	 */
	private DBHelper helper;
    /**
     * Starts null. Every write call sits inside a try block, so a missing service ends up logged
     * through addLog rather than crashing the report.
     */
    btPrintFile btPrintService = null;
	/**
	 * Free text added under the debit reports. An empty value skips that block entirely.
	 */
	private String MensagemDebito = "";
	/**
	 * Header values start empty. Whatever they hold when a report is built is printed as-is, with
	 * no padding except in the conference header.
	 */
	private String PRI_Praca = "";
	private String PRI_NomePraca = "";
	private String PRI_AnoSemPed = "";
	private String PRI_AnoSemCob = "";
	private String PRI_Vendedor = "";
	private String PRI_NomeVendedor = "";
	private String PRI_NomeEmpresa = "";	
	
	/**
	 * Shared instance whose getMyPedido value is bound as the query parameter in both debit
	 * reports.
	 */
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	
	/**
	 * Prints one open-debit slip for the PEPINOS row whose _id equals getMyPedido. Because Texto
	 * is reassigned at the top of each pass, only the last row read would ever be printed.
	 */
	void doPrintResumo()	{
		String sql = "SELECT E1._id AS '_id', DESCRICAODASACOLEIRA, ID_PEDIDO, VALOR, VALORORIGINAL," +
				" ID_PRACAPAGTO," +
				" E1.DATA," +
				" E1.HORA," +
				" SACOLEIRASSTATUS.BAIRRO," +
				" SACOLEIRASSTATUS.CIDADE," +
				" SACOLEIRASSTATUS.ENDERECO," +
				" SACOLEIRASSTATUS.INDICACAO," +
				" SACOLEIRASSTATUS.TELEFONE," +
				" SACOLEIRASSTATUS.OBSERVACAO," +
				" SACOLEIRASSTATUS.CONTATOSMS" +
				" FROM PEPINOS E1" +
				" INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA" +
				" WHERE E1._id = ? ORDER BY E1._id";
		
		// The parameter goes through toString, so getMyPedido must not return null.
		Cursor cursor = helper.rawQuery(sql, new String[] { mParametros.getMyPedido().toString() });
		
		String Texto = "";
		// With no matching row, Texto stays empty and only the four trailing newlines are sent.
		if (cursor.getCount() > 0)  {
			if (cursor.moveToFirst()) {
				do {     	            	            	        	            		
		    		String data = cursor.getString(cursor.getColumnIndex("DATA")); 		    		
		    		int id_pracapagto = cursor.getInt(cursor.getColumnIndex("ID_PRACAPAGTO"));
		    		
		    		double valor = cursor.getDouble(cursor.getColumnIndex("VALOR"));
		    		double valor_original = cursor.getDouble(cursor.getColumnIndex("VALORORIGINAL"));
		    		
		    		// A null DATA is turned into an empty string so the equals check below works.
		    		// An empty date is then replaced by the current date.
		    		if(data == null) data = "";

	    	   		// The centred title is made by padding a single space to width 9 on each side
	    	   		// of the fixed heading.
	    	   		Texto = "\n " +Funcoes.PreencheEspacos(" ", 9, "DIR")+"D E B I T O  E M  A B E R T O"+Funcoes.PreencheEspacos(" ", 9, "ESQ")+"\n";
	    	   		if (!data.equals(""))	    	   			
	    	   			Texto += "\n Pedido      : "+Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")),10,"DIR")+Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(cursor.getString(cursor.getColumnIndex("DATA"))),23,"ESQ")+"\n";
	    	   		else
	    	   			Texto += "\n Pedido      : "+Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")),10,"DIR")+Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()),23,"ESQ")+"\n";
	    	   		Texto += " Vendedor    : "+PRI_Vendedor+" - "+PRI_NomeVendedor+"\n";
	    	   		Texto += " Telefone    : "+cursor.getString(cursor.getColumnIndex("TELEFONE"))+"\n";
	    	   		
	    	   		String CONTATOSMS = cursor.getString(cursor.getColumnIndex("CONTATOSMS"));
	    	   		// An empty contact is printed blank instead of being passed to
	    	   		// FormataTelefone.
	    	   		if (!CONTATOSMS.equals(""))
	    	   			CONTATOSMS = Funcoes.FormataTelefone(CONTATOSMS);
	    	   		Texto += " WHATSAPP/SMS: "+CONTATOSMS+"\n";
	    	    	Texto += " Cliente     : "+cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA"))+"\n";
	    	    	Texto += " Endereco    : "+cursor.getString(cursor.getColumnIndex("ENDERECO"))+"\n";
	    	    	Texto += " Bairro      : "+cursor.getString(cursor.getColumnIndex("BAIRRO"))+"\n";
	    	    	Texto += " Cidade      : "+cursor.getString(cursor.getColumnIndex("CIDADE"))+"\n";
	    	    	Texto += " Indicacao   : "+cursor.getString(cursor.getColumnIndex("INDICACAO"))+"\n";
	    	    	Texto += " Observacao  : "+cursor.getString(cursor.getColumnIndex("OBSERVACAO"))+"\n";
	    	    	Texto += " Vl. Receber : "+ Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(valor_original), 9, "ESQ")+"\n";
	    	    	// A positive ID_PRACAPAGTO marks the debit as paid, and the pepino is the
	    	    	// unpaid remainder. For example, VALORORIGINAL 150 and VALOR 100 print Pago
	    	    	// 100 and Pepino 50. With no payment place, Pago is 0 and Pepino is the full
	    	    	// 150.
	    	    	if(id_pracapagto > 0){
	    	    		Texto += " Vl. Pago    : "+ Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(valor), 9, "ESQ")+"\n";
						Texto += " Vl. Pepino  : "+ Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao((valor_original - valor)), 9, "ESQ")+"\n";
	    	    	}else{
	    	    		Texto += " Vl. Pago    : "+ Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(0.0), 9, "ESQ")+"\n";
						Texto += " Vl. Pepino  : "+ Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(valor_original), 9, "ESQ")+"\n";
	    	    	}
	    	    	
	    	    	if (!MensagemDebito.equals("")){
	    	    		// The alternation tries \r\n first, so a Windows line break counts as one
	    	    		// break. The -1 limit keeps trailing empty pieces, so "a\nb\n" prints a, b
	    	    		// and a blank line.
	    	    		String[] linhas = MensagemDebito.split("\\r\\n|\\r|\\n", -1);
	    	    		for (int i=0; i<linhas.length; i++) {
	    	    			System.out.println(linhas[i]);
	    	    			Texto += " "+linhas[i]+"\n";
	    	    		}
	    	    	}
	    	    	
	    	    	Texto += "\n";
    	    		Texto += " Empresa Filiada ao SPC\n";
    	    		Texto += " Pague em dia e mantenha seu Nome limpo.\n";	    	    	
		    	    
		    	    Texto += "\n";
		    	    
		    	    Texto += "\n";
		    	    
		    	    Texto += "\n";
		    	    
		    	    Texto += "...............................................";
		        
		     } while (cursor.moveToNext());
	    }
	  }
			
	  // The cursor is closed before printing, so nothing below reads from it.
	  cursor.close();
	  Texto += "\n"; 
	  Texto += "\n"; 
	  Texto += "\n";
	  Texto += "\n";
	  	
	  // Encerrar runs only when write returns normally. If it throws, the message is only logged.
	  try {
	    	 	    	
		  btPrintService.write(Texto.getBytes());
		    	    
		  Encerrar();	    	   
	    	
	  }catch(Exception e){
	    
	    	addLog("Erro ao imprimir: "+e.getMessage());
	    
	  }
		
	}
	
	/**
	 * Prints one summary of every open pepino for a customer. The open ones are those in status
	 * DIGITADO with no payment place, and the value from getMyPedido is matched against
	 * ID_SACOLEIRA. The customer header is written once, from the first row.
	 */
	void doPrintResumoPepinos()	{
	  
		String sql = "SELECT DESCRICAODASACOLEIRA, ID_PEDIDO, VALOR, VALORORIGINAL," +
				" SACOLEIRASSTATUS.BAIRRO," +
				" SACOLEIRASSTATUS.CIDADE," +
				" SACOLEIRASSTATUS.ENDERECO," +
				" SACOLEIRASSTATUS.INDICACAO," +
				" SACOLEIRASSTATUS.TELEFONE," +
				" SACOLEIRASSTATUS.OBSERVACAO," +
				" SACOLEIRASSTATUS.CONTATOSMS" +
				" FROM PEPINOS E1" +
				" INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA" +
				" WHERE E1.STATUS = 'DIGITADO' AND E1.ID_PRACAPAGTO = 0 AND E1.ID_SACOLEIRA = ?" +
				" ORDER BY E1.ID_PEDIDO";
		
		Cursor cursor = helper.rawQuery(sql, new String[] { mParametros.getMyPedido().toString() });
		
		String Texto = "";
		// Running sum of VALOR over all listed orders, printed as Vl. Total after the loop.
		double vlTotal = 0;
		if (cursor.getCount() > 0)  {
			int i = 0;		  
			if (cursor.moveToFirst()) {
				do {
					// The header uses only the first row's customer columns, since every row
					// shares the same ID_SACOLEIRA.
					if (i==0) {
						Texto = "\n "+Funcoes.PreencheEspacos(" ", 9, "DIR")+"D E B I T O  E M  A B E R T O"+Funcoes.PreencheEspacos(" ", 9, "ESQ")+"\n";
						Texto += "\n";
						Texto += " Data        : "+Funcoes.ExibirDataPrinter(Funcoes.DataAtual())+"\n";
						Texto += " Vendedor    : "+PRI_Vendedor+" - "+PRI_NomeVendedor+"\n";
		    	    	Texto += " Telefone    : "+cursor.getString(cursor.getColumnIndex("TELEFONE"))+"\n";
		    	    	String CONTATOSMS = cursor.getString(cursor.getColumnIndex("CONTATOSMS"));
		    	   		if (!CONTATOSMS.equals(""))
		    	   			CONTATOSMS = Funcoes.FormataTelefone(CONTATOSMS);
		    	   		Texto += " WHATSAPP/SMS: "+CONTATOSMS+"\n";
		    	    	Texto += " Cliente     : "+cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA"))+"\n";
		    	    	Texto += " Endereco    : "+cursor.getString(cursor.getColumnIndex("ENDERECO"))+"\n";
		    	    	Texto += " Bairro      : "+cursor.getString(cursor.getColumnIndex("BAIRRO"))+"\n";
		    	    	Texto += " Cidade      : "+cursor.getString(cursor.getColumnIndex("CIDADE"))+"\n";
		    	    	Texto += " Indicacao   : "+cursor.getString(cursor.getColumnIndex("INDICACAO"))+"\n";
		    	    	Texto += " Observacao  : "+cursor.getString(cursor.getColumnIndex("OBSERVACAO"))+"\n";
	    	    	}
	    			    		
					// Despite the variable name, this reads VALOR, the same column that is added
					// to the total below.
					double valor_original = cursor.getDouble(cursor.getColumnIndex("VALOR"));
	    	    		    	    	
	    	    	// Each order line pads the order id to 10 and the "Valor: ..." label to 20,
	    	    	// keeping the values in one column.
	    	    	Texto += "\n Pedido      : "+Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")),10,"DIR")+
	    	    			 Funcoes.PreencheEspacos("Valor: "+Funcoes.FormataDoubleSemCifrao(valor_original), 20, "ESQ");
	    	    		    	   		
					vlTotal +=  cursor.getDouble(cursor.getColumnIndex("VALOR"));
					i++; 
				} while (cursor.moveToNext());
			}
		}
		
		// The total and footer are printed even when no rows match. In that case the slip has no
		// header and shows a total of zero.
		if (cursor != null) {
			  cursor.close();
		}
		  	   	 
		Texto += "\n";	    	    	
		Texto += "\n";
	    // The 25 leading spaces push the 20-wide total label toward the right edge of the line.
	    Texto += "                         "+Funcoes.PreencheEspacos("Vl. Total: "+Funcoes.FormataDoubleSemCifrao(vlTotal), 20, "ESQ");
	    Texto += "\n";
	    Texto += "\n";
	    if (!MensagemDebito.equals("")){
	    	String[] linhas2 = MensagemDebito.split("\\r\\n|\\r|\\n", -1);
	    	for (int i=0; i<linhas2.length; i++) {
	    		System.out.println(linhas2[i]);
	    		Texto += " "+linhas2[i]+"\n";
	    	}
	    }
	    Texto += "\n";
    	Texto += " Empresa Filiada ao SPC\n";
    	Texto += " Pague em dia e mantenha seu Nome limpo.\n";	    	    	
	    
	    Texto += "\n";
	    
	    Texto += "\n";
	    
	    Texto += "\n";
	    
	    Texto += "...............................................";
	        	    	    	  
	  Texto += "\n"; 
	  Texto += "\n"; 
	  Texto += "\n";
	  Texto += "\n"; 
	  	
	  try {
	    	 	    	
		  // As in the single-debit slip, Encerrar is reached only after a successful write.
		  btPrintService.write(Texto.getBytes());
		    	    
		  Encerrar();
	    	
	  }catch(Exception e){
	    
	    	addLog("Erro ao imprimir: "+e.getMessage());
	    
	  }
		
	}
	
	
	/**
	 * Prints one separate slip per order in status PEPINO, joined to SACOLEIRAS for name and
	 * phone, in _id order.
	 */
	void doPrintPepino()	{
  
		String sql = "SELECT P1._id AS '_id', P1.ID_SACOLEIRA, DESCRICAODASACOLEIRA, ID_PEDIDO, VLPEPINO," +
				" SACOLEIRAS.TELEFONE" +
				" FROM PEDIDOS P1" +
				" INNER JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = P1.ID_SACOLEIRA" +
				" WHERE P1.STATUS = 'PEPINO'" +
				" ORDER BY P1._id";
		
		// No parameters are bound, because the status filter is a literal in the SQL.
		Cursor cursor = helper.rawQuery(sql, null);
				
		
		if (cursor.getCount() > 0)  {
			if (cursor.moveToFirst()) {
				do {     	            	            	        	  	            		
		    		double valor_original = cursor.getDouble(cursor.getColumnIndex("VLPEPINO"));		    		
	    	    		    	    	
	    	   		// Texto is local to each pass, so every order is written on its own rather
	    	   		// than batched.
	    	   		String Texto = "\n "+ Funcoes.PreencheEspacos(" ", 12, "DIR") + "P E P I N O S  N O V O S" + Funcoes.PreencheEspacos(" ", 11, "ESQ") + "\n";	    	   		
	    	   		Texto += "\n Pedido      : "+cursor.getString(cursor.getColumnIndex("ID_PEDIDO"))+"\n";
	    	   		Texto += " Cod. Cliente: "+cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA"))+"\n";
	    	   		Texto += " Nome Cliente: "+cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA"))+"\n";
	    	  		Texto += " Telefone    : "+cursor.getString(cursor.getColumnIndex("TELEFONE"))+"\n";
	    	   		Texto += " Vl. Pepino  : "+ Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(valor_original), 9, "ESQ")+"\n";	    	    	    	
		    	    Texto += "\n";		    	    
		    	    Texto += "...............................................";		        
		    	    
		    	    Texto += "\n"; 
		    	    Texto += "\n"; 
		    	    Texto += "\n";
		    	    Texto += "\n"; 
					  	
					// A failed write is logged and the loop goes on with the next order, so one
					// error does not stop the rest.
					try {  	    	 	    	
					  btPrintService.write(Texto.getBytes());
				    	    			    	    				    	
					}catch(Exception e){				    
					  	addLog("Erro ao imprimir: "+e.getMessage());
					}
				    	    		        
				} while (cursor.moveToNext());
			}
		}
		
		// Encerrar runs once after the loop, whether or not any slip failed or any row existed.
		if (cursor != null) {
			  cursor.close();
		}
	  	   	 	    	    	
	    Encerrar();
		
	}
	
	
	
	/**
	 * Prints a conference list of all orders except those in status NOVO, NOVOCE, VENDA or
	 * VENDACE. Each line shows the delivered piece count, the commission and the order total.
	 */
	void doPrintPedido() {
		
		// The inner join on PEDIDOSARTIGOS leaves out orders with no article rows. PECAS is the
		// sum of QTDENTREGUE per order, grouped by order and seller columns.
		String sql = "SELECT P._id AS '_id', S.DESCRICAODASACOLEIRA, P.ID_PEDIDO, SUM(A.QTDENTREGUE) AS 'PECAS', P.VLTOTALPEDIDO, V.FAIXAINICIO2, V.TIPOCOMISSAO" +
						" FROM PEDIDOS P" +
						" INNER JOIN PEDIDOSARTIGOS A ON A.ID_PEDIDO = P.ID_PEDIDO" +
						" INNER JOIN SACOLEIRAS S ON S.ID_SACOLEIRA = P.ID_SACOLEIRA" +
						" INNER JOIN VENDEDORES V ON V.ID_VENDEDOR = P.ID_VENDEDOR" +
						" WHERE P.STATUS != 'NOVO' AND P.STATUS != 'NOVOCE' AND P.STATUS != 'VENDA' AND P.STATUS != 'VENDACE'" +						
						" GROUP BY P._id, S.DESCRICAODASACOLEIRA, P.ID_PEDIDO, P.VLTOTALPEDIDO, V.FAIXAINICIO2, V.TIPOCOMISSAO" +
						" ORDER BY P._id";
		
		Cursor cursor = helper.rawQuery(sql, null);
			
		String Texto = "";
    	int i = 0;
	    if (cursor.getCount() > 0)  {
	        
	    	if (cursor.moveToFirst()) {
	    	   
				do {					
					// The company, date, route, seller and period header and the column titles are
					// written only before the first row.
					if (i==0) {
						Texto = "\n " + Funcoes.PreencheEspacos(PRI_NomeEmpresa, 29, "DIR") + " " + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + " " + Funcoes.HoraAtual(), 16, "ESQ") + "\n";
						Texto += " " + Funcoes.PreencheEspacos(" ", 3, "DIR") + "C O N F E R E N C I A   D E   P E D I D O" + Funcoes.PreencheEspacos(" ", 6, "ESQ");
						Texto += "\n Praca    : " + PRI_Praca + " - " + PRI_NomePraca;
						Texto += "\n Vendedor : " + PRI_Vendedor + " - " + PRI_NomeVendedor;
						Texto += "\n Pedido   : " + PRI_AnoSemPed + "               Cobranca : " + PRI_AnoSemCob + "\n";
						Texto += " ...............................................";
						Texto += "\n";  
						Texto += " Pedido  " + Funcoes.PreencheEspacos("Cliente", 15, "DIR") + "Pecas Vl.Comis Vl.Pedido";
					}
					String typeComission = cursor.getString(cursor.getColumnIndex("TIPOCOMISSAO"));
					
					double valor = cursor.getDouble(cursor.getColumnIndex("VLTOTALPEDIDO"));
					double comissao  = cursor.getDouble(cursor.getColumnIndex("FAIXAINICIO2"));
					
					double Calculo = 0;
					// Commission is computed only for PERCENTUAL sellers, as total times rate over
					// 100. For example, 200 at 5 gives 1000/100 = 10. A zero or negative product
					// prints 0, and any other commission type also leaves 0.
					if (typeComission.equals("PERCENTUAL")) {
						Calculo = valor * comissao;
						if(Calculo > 0) {
							 Calculo /= 100;
						}else{
							Calculo	= 0;
						}	
						
					}
	    	    	    	    	   		
	    	   		// Column widths 7, 15, 4, 8 and 9 match the header row above. Longer values
	    	   		// may overrun the column, depending on PreencheEspacos.
	    	   		Texto += "\n "+Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")),7,"DIR")+" "+
	    	    			 Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")),15,"DIR")+" "+
	    	    			 Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("PECAS")),4,"ESQ")+" "+
	    	    			 Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(Calculo), 8, "ESQ")+" "+
	    	    			 Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(valor), 9, "ESQ");
	    	    	
					// The counter does double duty: it suppresses the repeated header and gives
					// the "Qtd. Pedidos" total printed after the loop.
					i++;
				} while (cursor.moveToNext());
	    	}
	}

	cursor.close();
	Texto += "\n";
	// With no rows, only this count line with 0 is printed, without the header.
	Texto += "\n Qtd. Pedidos: "+i;
	Texto += "\n";
	Texto += "\n";
	Texto += "\n";
	Texto += "\n";
	
	// Encerrar follows only a successful write, the same as in the debit reports.
	try {
		btPrintService.write(Texto.getBytes());
		
		Encerrar(); 
	   	 	    	    	
		}catch(Exception e){
		    
		    addLog("Erro ao imprimir: "+e.getMessage());
	}
		
	}
	
}
