/*
 * Builds and prints a sale receipt for the order id held in ParametrosSingleton over the Bluetooth
 * print service. doPrintVenda runs one joined query that returns one row per order item, each row
 * repeating the order and customer columns. The first row fills the header and the order totals,
 * and every row adds an item line. The text goes out in blocks of 20 items with a pause after each
 * block, and the last write carries the totals and payment lines, after which Encerrar is called.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.database.Cursor;
import android.os.SystemClock;

public class PrinterActivity extends Activity {
	
	/**
	 * Database access used for the raw query. It must be set before doPrintVenda runs.
	 */
	private DBHelper helper;
	/**
	 * Receives every block of receipt bytes. It must be connected before printing starts, because
	 * the block writes inside the loop are not guarded.
	 */
	btPrintFile btPrintService = null;
		
	/**
	 * Concatenated into the ARTIGOS join, so only article rows with ID_TABELA 1 match and each
	 * item joins a single article.
	 */
	private int PRI_Tabela = 1;	
	/**
	 * Together with PRI_FormularioEspecial, this chooses the ORDER BY. While both stay empty,
	 * items print in ITENS._id order.
	 */
	private String PRI_OrdemPedido = "";
	private String PRI_FormularioEspecial = "";
	
	// Formatações
	private String DoubleOn = GS + "!" + (char) 17;
	/**
	 * DoubleOn and DoubleOff wrap only the two commission group headers, so the control sequence
	 * never stays active across item lines.
	 */
	private String DoubleOff = GS + "!" +(char) 0;

	
	/**
	 * Shared source of the current order id, the RecPepinoFec flag and the special form option
	 * read during printing.
	 */
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	void doPrintVenda(){
		
		String pedido = mParametros.getMyPedido();
		// An empty order id returns before any query or write, so nothing is printed.
		if(pedido.equals("")){return;}
	
		int qtdevendida = 0;
		double vlvenda = 0;
		
		
		double perComissao = 0;
		double vlComissao = 0;
		double vlrAreceber = 0;			
		
		double vlDinheiro = 0;
		double vlCartao = 0;
		double vlCheque = 0;
		double vlBoleto = 0;
		double vlDeposito = 0;
		
		
		String sql  ="";
		String sqlSelect="";
		sqlSelect = "SELECT DISTINCT ";
		sqlSelect +="PED.ID_PEDIDO, PED.DTFECHAMENTO, PED.DTRETORNO, PED.ANOSEMPED, PED.ID_SACOLEIRA, ";
		sqlSelect +="PED.VLTOTALPEDIDO, PED.VLDINHEIRO, PED.VLCHEQUE, PED.VLPEPINO, PED.VLCARTAO, PED.VLBOLETO, PED.VLDEPOSITO, ";
		sqlSelect +="PED.VLLIQCOMCOMISSAO, PED.PERCOMISSAO, PED.VLCOMISSACOLEIRA, ";
		sqlSelect +="PED.VLVENDAPEDIDO, PED.VLVENPEDSEMCOMISSAO, PED.VLFATORVENDA, PED.VLTOTALSEMCOMISSAO, PED.VLTOTALCOMCOMISSAO, ";
		sqlSelect +="PED.VLTOTALCOMISSAOFIXA, PED.VLDEBITOS, ";
		sqlSelect +="SAC.DESCRICAODASACOLEIRA, SAC.ENDERECO, SAC.BAIRRO,SAC.CIDADE,SAC.INDICACAO,SAC.TELEFONE,SAC.OBSERVACAO, SAC.CONTATOSMS,SAC.CPF,";
		sqlSelect +="PED.VLVENDAPEDIDO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDSEMCOMISSAO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDLIQCOMISSAOFIXA, ";
		sqlSelect +="PED.ID_MOSTRUARIO, ITENS.ID_ARTIGO, ART.DESCRICAODOARTIGO, ITENS.PGCOMISSAO, ITENS.COMISSAOFIXA, ITENS.VLUNITARIO, ART.VLSUGERIDO, ITENS.QTDENTREGUE, ITENS.QTDDEVOLVIDA, ITENS.QTDVENDIDA, ITENS.VLVENDIDO, ";
		// Adds a constant empty column aliased FLAG, which the loop reads for every row.
		sqlSelect += " '' 'FLAG' ";
			
		sql = sqlSelect + " FROM PEDIDOS PED ";
		sql+=" INNER JOIN PEDIDOSARTIGOS ITENS ON ITENS.ID_PEDIDO = PED.ID_PEDIDO ";
		sql+=" INNER JOIN SACOLEIRASSTATUS SAC ON SAC.ID_SACOLEIRA = PED.ID_SACOLEIRA ";
		// Only the order id is bound as a parameter; the table number is concatenated as an int.
		sql+=" INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO AND ART.ID_TABELA = " + PRI_Tabela;
		sql+=" WHERE PED.ID_PEDIDO = ? ";

		// In "Comis p/ Artigo" mode, sorting on COMISSAOFIXA ascending and then PGCOMISSAO
		// descending keeps each commission group contiguous. Zero-fixed rows with PGCOMISSAO "SIM"
		// come first, then the "NAO" rows, then the rows with a fixed commission above 0. That
		// lets each group header below print once, at its first row.
		if (PRI_OrdemPedido.equals("Sempre Alfabetica")) {
			if(PRI_FormularioEspecial.equals("Comis p/ Artigo")){
			   sql += " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ART.DESCRICAODOARTIGO ";
			}else{sql += " Order By ART.DESCRICAODOARTIGO ";}
		}else{
			if(PRI_FormularioEspecial.equals("Comis p/ Artigo")){
			   sql += " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ITENS._id ";
			}
			else{sql += " Order By ITENS._id ";}
		}

		// Returns one row per item of the order. An order with no items gives zero rows and takes
		// the else branch.
		Cursor cursor = helper.rawQuery(sql, new String[]{pedido.toString()});

		String texto="";
		String tamlinha	="";
		int linhasnapag = 0;
		// Indica se o cabecalho de cada grupo de comissao ja foi impresso
		boolean ComissaoFixaForam=false;
		boolean ComissaoDiferenciadaForam=false;		
		
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				int contador=0;				
				do {
					// Order-level and customer columns are the same on every joined row, so the
					// header and totals are read only from the first row.
					if(contador==0){
						String idpedido = cursor.getString(cursor.getColumnIndex("ID_PEDIDO"));
						
						int mostruario = cursor.getInt(cursor.getColumnIndex("ID_MOSTRUARIO"));						
						
						String desenho1 = cursor.getString(cursor.getColumnIndex("ANOSEMPED"));
						String desenho = cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA"));
						String desenhos2 = cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA"));
						String desenhos3 = cursor.getString(cursor.getColumnIndex("ENDERECO"));
						String desenhos4 = cursor.getString(cursor.getColumnIndex("BAIRRO"));
						String desenhos5 = cursor.getString(cursor.getColumnIndex("CIDADE"));
						String desenhos6 = cursor.getString(cursor.getColumnIndex("INDICACAO"));
						String strTelefone = cursor.getString(cursor.getColumnIndex("TELEFONE"));
						String desenhos7 = cursor.getString(cursor.getColumnIndex("OBSERVACAO"));
						String strCelular = cursor.getString(cursor.getColumnIndex("CONTATOSMS"));
						// The phone is only formatted when non-empty. A null CONTATOSMS would
						// throw at this equals call.
						if(!strCelular.equals("")){strCelular = Funcoes.FormataTelefone(strCelular);}
						
						String strCPF = cursor.getString(cursor.getColumnIndex("CPF"));
						String datasql = cursor.getString(cursor.getColumnIndex("DTRETORNO"));
						// A null return date is treated as empty, which selects the branch that
						// prints today's date.
						if (datasql == null){datasql="";}
						
						tamlinha = "\n ";
				  
						tamlinha += Funcoes.PreencheEspacos(" ", 19, "DIR");
						tamlinha += "V E N D A";
						tamlinha += Funcoes.PreencheEspacos(" ", 14, "ESQ");					
						tamlinha += "\n";
				  
						texto += tamlinha;
						// When a return date exists, the sale line shows the closing date
						// DTFECHAMENTO; otherwise it shows Funcoes.DataAtual.
						if(!datasql.equals("")){		
							texto += "\n";
							tamlinha = " Venda  : ";
							// A positive ID_MOSTRUARIO is appended to the order id, for example
							// order 55 with mostruario 3 prints "55 (M: 3)".
							if(mostruario>0){idpedido+= " (M: " + String.valueOf(mostruario) + ")";}
							tamlinha += Funcoes.PreencheEspacos(idpedido, 20, "DIR");
							datasql =  cursor.getString(cursor.getColumnIndex("DTFECHAMENTO"));
							// Formata Data					
							datasql = Funcoes.ExibirDataPrinter(datasql);
							tamlinha += Funcoes.PreencheEspacos(datasql, 16, "ESQ");
							texto += tamlinha;
							texto += "\n";				
						}
						else{
							
							texto += "\n";
							
							tamlinha = " Venda  : ";
							if(mostruario>0){idpedido+= " (M: " + String.valueOf(mostruario) + ")";}
							tamlinha += Funcoes.PreencheEspacos(idpedido, 20, "DIR");
							datasql =  Funcoes.DataAtual();
							// Formata Data					
							datasql = Funcoes.ExibirDataPrinter(datasql);
							tamlinha += Funcoes.PreencheEspacos(datasql, 16, "ESQ");
							texto += tamlinha;
							texto += "\n";				
						}	
				       				  
						texto += " " + "Cliente: " + cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")) + "\n";
						texto += "..............................................";
						texto += "\n";							
						tamlinha = " ";
						// The widths 31, 6 and 5 used here and on each item line keep the columns
						// of "Artigo", "V.Unit." and "Vend." aligned.
						tamlinha += Funcoes.PreencheEspacos("Artigo", 31, "DIR");
						tamlinha += "  V.Unit. Vend.";
						texto += tamlinha;
						// Mostra Header de comissao
						if(PRI_FormularioEspecial.equals("Comis p/ Artigo")){						
							texto += "\n";						
							texto += "         *** ARTIGOS COM COMISSAO ***        ";						
						}						
						
						// Totals are cleared before the first row's values are loaded, so the +=
						// additions further down act as plain assignments.
						vlCartao = 0;
						vlDinheiro = 0;
						vlvenda = 0;
						qtdevendida = 0;
						vlCheque = 0;
						vlBoleto = 0;
						vlDeposito= 0;
						vlComissao= 0;
						perComissao= 0;
						vlrAreceber= 0;
						
						double vlTotal = cursor.getDouble(cursor.getColumnIndex("VLTOTALSEMCOMISSAO"));
						double vlvendasemdesc = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMCOMISSAO"));
						double vlComissaoPedido = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMISSAOFIXA"));
						cursor.getDouble(cursor.getColumnIndex("VLTOTALPEDIDO"));
						cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"));
						
						// Valor Total do Pedido	
				        double FatorVenda   = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"));
				        FatorVenda += cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"));					         
				        FatorVenda += cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
				     		        		        				
				        vlvenda = FatorVenda;						
						
						cursor.getDouble(cursor.getColumnIndex("VLFATORVENDA"));
						perComissao = cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO"));
						cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
						cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
						vlComissao = cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA"));
						cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"));
						cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"));
						cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
						cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
						if(mParametros.getMyRecPepinoFec().equals("SIM")){cursor.getDouble(cursor.getColumnIndex("VLDEBITOS"));} 
						
						// Valor pago: soma das formas de pagamento
						vlrAreceber += cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO")); 
						vlrAreceber += cursor.getDouble(cursor.getColumnIndex("VLCARTAO")); 
						vlrAreceber += cursor.getDouble(cursor.getColumnIndex("VLCHEQUE")); 
						vlrAreceber += cursor.getDouble(cursor.getColumnIndex("VLBOLETO")); 
						vlrAreceber += cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO")); 
						
						cursor.getDouble(cursor.getColumnIndex("VLPEPINO"));
						
						vlDinheiro += cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO"));
						vlCartao += cursor.getDouble(cursor.getColumnIndex("VLCARTAO"));
						vlCheque += cursor.getDouble(cursor.getColumnIndex("VLCHEQUE"));
						vlBoleto += cursor.getDouble(cursor.getColumnIndex("VLBOLETO"));
						vlDeposito += cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO"));
					}
			                
					// Runs for every row, so the sold quantity is the sum of delivered minus
					// returned. For example, rows 5-1 and 3-0 give 7.
					qtdevendida += cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"));
					
					qtdevendida -= cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
					String marca = cursor.getString(cursor.getColumnIndex("FLAG"));
					
					// This header test reads the form option from mParametros, while the header on
					// the first row and the ORDER BY use PRI_FormularioEspecial.
					if(mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")
							&& cursor.getString(cursor.getColumnIndex("PGCOMISSAO")).equals("NAO")
							&& cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) == 0
							&& !ComissaoDiferenciadaForam){
						texto += "\n";  
						texto += "\n";  
						// Carrega Header		
						texto+= DoubleOn + " COMISSAO DIFERENCIADA" + DoubleOff;										 
						ComissaoDiferenciadaForam = true;
					}else if(mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")
							&& cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) > 0
							&& !ComissaoFixaForam){
						texto += "\n";  
						texto += "\n";  
						// Carrega Header		
						texto+= DoubleOn + " COMISSAO FIXA" + DoubleOff;										 
						ComissaoFixaForam = true;
					}
			
					texto += "\n";
					tamlinha = " ";
					tamlinha += Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ID_ARTIGO")) + " - " + cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO")), 31, "DIR");
					tamlinha += "  ";
					tamlinha += Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"))), 6, "ESQ");
					tamlinha += " ";
					// The per-item sold column uses the same delivered minus returned difference
					// that feeds qtdevendida.
					tamlinha += Funcoes.PreencheEspacos(String.valueOf(cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"))-cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"))), 5, "ESQ");					
					texto += tamlinha;
					
	                // Mostra Porcentagem de Comissao
				     if (cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) > 0){				     
					 // A whole percentage such as 10.0 prints as "10%" from its floor. A
					 // fractional one such as 12.5 goes through FormataDoubleSemCifrao with a
					 // width of 6.
					 if (cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"))%1 == 0){				    					 
						 	texto += "\n Comissao: " + Funcoes.PreencheEspacos(String.valueOf((int) Math.floor(cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"))))+ "%" , 3, "ESQ");
					 }else{					 
							texto += "\n Comissao: " + Funcoes.PreencheEspacos( Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"))) + "%", 6, "ESQ");				    
				    }
					 
				        
			        }
					
					// Once contador leaves 0, the header block is skipped for all later rows.
					contador++;	
					linhasnapag++;
					
					// Envia o texto em blocos de 20 artigos
					if(linhasnapag==20){						
						btPrintService.write(texto.getBytes());
						SystemClock.sleep(1500);
						texto="";
						linhasnapag=0;
					}			
				} while (cursor.moveToNext());
			}
		}else{
			// With no item rows, the totals block still prints, showing zeros and no header or
			// item lines.
			vlvenda = 0;
			qtdevendida = 0;
			vlCheque = 0;
			vlBoleto = 0;
			vlDeposito= 0;
			vlComissao= 0;
			perComissao= 0;
			vlrAreceber= 0;
			vlvenda=0;
			vlDinheiro =0;
			vlCartao =0;
			vlvenda = 0;
		}
		// The cursor is closed before the totals are built, because they use only local values.
		cursor.close();
		// Totalizadores
		texto += "\n";
		texto += "\n";
		texto += "..............................................";
		texto += "\n";
		tamlinha = " Qtd. Vendida   : ";
		tamlinha += Funcoes.PreencheEspacos(String.valueOf(qtdevendida), 9, "ESQ");
		texto += tamlinha;
		texto += "\n";
		tamlinha = " Vl.Total Venda : ";
		tamlinha += Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlvenda), 9, "ESQ");
		texto += tamlinha;
		texto += "\n";
		// The label reads "Desconto", but the values printed come from PERCOMISSAO and
		// VLCOMISSACOLEIRA.
		tamlinha = " % Desconto     : ";
		tamlinha += Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(perComissao), 9, "ESQ");
		texto += tamlinha;
		texto += "\n";
		tamlinha = " Vl. Desconto   : ";
		tamlinha += Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlComissao), 9, "ESQ");
		texto += tamlinha;
		texto += "\n";
		tamlinha = " Valor Pago     : ";
		tamlinha += Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlrAreceber), 9, "ESQ");
		texto += tamlinha;
		texto += "\n";	
		
		texto += ".............Formas de Pagamento...............";
		texto += "\n";
		// Each payment line prints only when its amount is positive, so a zero or negative amount
		// is left out.
		if(vlDinheiro>0){
			texto += "Valor Dinheiro  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlDinheiro), 9, "ESQ");
			texto += "\n";		
		}				
		if(vlCheque>0){
			texto += "Valor Cheque    : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlCheque), 9, "ESQ");
			texto += "\n";				
		}
		if(vlCartao>0){
			texto += "Valor Cartao    : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlCartao), 9, "ESQ");
			texto += "\n";				
		}
		if(vlBoleto>0){
			texto += "Valor Boleto    : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlBoleto), 9, "ESQ");
			texto += "\n";				
		}
		if(vlDeposito>0){
			texto += "Valor Deposito  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlDeposito), 9, "ESQ");	
			texto += "\n";
		}
		// The blank lines after the closing rule follow the last printed line.
		texto += "...............................................";
		texto += "\n";
		texto += "\n";
		texto += "\n";
		texto += "\n";	

		// Only this final write is inside the try. If it throws, the message is logged and
		// Encerrar is not called.
		try {						
			btPrintService.write(texto.getBytes());
			Encerrar();
		} catch (Exception e) {
			addLog("Erro ao imprimir: " + e.getMessage());
		}
	
	}
	
}
