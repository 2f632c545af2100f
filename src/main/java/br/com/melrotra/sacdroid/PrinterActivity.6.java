/*
 * Builds three fixed-width text reports from the local database and writes them as bytes to
 * btPrintService: returns per praca, returns per salesperson, and a load check. Each method turns
 * the PRI_ fields into a SQL string, walks the cursor, puts a header before the first row and
 * appends one padded line per row. Every 20 rows it flushes the text and pauses. It then sends the
 * rest with trailing blank lines and calls Encerrar. helper, btPrintService and the PRI_ fields
 * must be set before any of these methods run, since none of them assigns those fields.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.database.Cursor;
import android.os.SystemClock;

public class PrinterActivity extends Activity {
	
	/**
	 * Receives every page through write; it starts null, so it must be assigned before any report
	 * reaches its first flush or final write.
	 */
	btPrintFile btPrintService = null;

	/**
	 * Concatenated straight into the ID_TABELA filter of all three queries; defaults to table 1.
	 */
	private int PRI_Tabela = 1;
		
	/**
	 * Runs every rawQuery in this class and must be set before any report method is called.
	 */
	private DBHelper helper;
		
	/**
	 * Concatenated unquoted into WHERE ID_PRACA in doPrintDevolucao, so it must hold a value
	 * usable as an SQL literal; the other fields here only appear in header text.
	 */
	private String PRI_Praca = "";
	private String PRI_NomePraca = "";
	private String PRI_AnoSemPed = "";
	private String PRI_AnoSemCob = "";
	private String PRI_Vendedor = "";
	/**
	 * Only the exact value "Sempre Alfabetica" keeps alphabetical order in
	 * doPrintDevolucaoVendedor; any other value, including the empty default, orders by item _id.
	 */
	private String PRI_OrdemPedidoNovo = "";
	
	/**
	 * Only "SIM" adds the GARANTIASARTIGOS subqueries and the QTDGARANTIA column; the empty
	 * default omits both.
	 */
	private String PRI_UtilizaGarantias = "";

	/**
	 * Status "FECHADO" or an empty status adds the closed-praca banner to every report header.
	 */
	ParametrosSingleton mParametros  = ParametrosSingleton.getInstance();

	void doPrintDevolucao() { // Relatorios de Financeiro.
		String SQL;
		
		String mOrdenacao;
    	// An empty stored ordering falls back to article code.
    	if (Funcoes.LeDevOrdenacao().toString().equals("")) {
    		mOrdenacao = "Código do Artigo";
    	} else {
    		mOrdenacao = Funcoes.LeDevOrdenacao().toString();
    	}
    	// Unknown labels keep _id; "Nome do Artigo" maps to DESCRICAODOARTIGO and "Ordem da Carga"
    	// to ORDEM.
    	String mOrdenacaoCampo = "_id"; // CÓDIGO DO ARTIGO
    	
    	if (!mOrdenacao.equals("Código do Artigo")) {
    		if (mOrdenacao.equals("Nome do Artigo")) {
    			mOrdenacaoCampo = "DESCRICAODOARTIGO";
        	} else if (mOrdenacao.equals("Ordem da Carga")) {
        		mOrdenacaoCampo = "ORDEM";
        	};
    	}
    	
		String mTexto = "";

		//DEVOLUÇÕES - AQUI É O FINANCEIRO	
		SQL = " " +
				" SELECT DISTINCT _id, ID_ARTIGO || ' - ' || DESCRICAODOARTIGO AS DESCRICAO, " +
				" SUM(QTDRECEBIDA) AS 'QTDRECEBIDA', ";

		// The correlated subqueries add guarantee quantities per article via VW.ID_ARTIGO;
		// COALESCE turns a no-match NULL into 0 so the sums stay numeric.
		if (PRI_UtilizaGarantias.equals("SIM")) {
			SQL = SQL +
					" SUM(QTDENTREGUE) + COALESCE((SELECT SUM(QTDENTREGUE) FROM GARANTIASARTIGOS WHERE ID_ARTIGO = VW.ID_ARTIGO),0) AS 'QTDENTREGUE', " +
					" SUM(QTDDEVOLVIDA) + COALESCE((SELECT SUM(QTDDEVOLVIDA) FROM GARANTIASARTIGOS WHERE ID_ARTIGO = VW.ID_ARTIGO),0) AS 'QTDDEVOLVIDA', " +
					" COALESCE((SELECT SUM(QTDDEVOLVIDA) FROM GARANTIASARTIGOS WHERE ID_ARTIGO = VW.ID_ARTIGO),0) AS 'QTDGARANTIA', ";
		} else {

			SQL = SQL +
					" SUM(QTDENTREGUE) AS 'QTDENTREGUE', " +
					" SUM(QTDDEVOLVIDA) AS 'QTDDEVOLVIDA', ";
		
		}

		SQL = SQL +
					" SUM(QTDSALDO) AS 'QTDSALDO' " +
					" FROM VW_DEVOLUCAO VW " + 
					" WHERE ID_PRACA = " + PRI_Praca +
					" AND ID_TABELA = " + PRI_Tabela +
					" GROUP BY _id, DESCRICAODOARTIGO " +
					" ORDER BY " + mOrdenacaoCampo;


		// With no rows the header is never built, so only the four trailing blank lines are sent.
		Cursor c = helper.rawQuery(SQL, null);
		if (c.getCount() > 0) {
			if (c.moveToFirst())
			{
				int iCont = 0;
				int iPagina = 0;
				do
				{
					// imprime cabecalho a cada pagina
					if (iCont == 0) {
						// The header is built only while iCont is 0, so chunks after a flush carry
						// no header.
						String mDataHora = Funcoes.DataHoraAtual();
						mTexto = "\n " + Funcoes.PreencheEspacos(" ", 3, "DIR") + "F I N A N C E I R O - D E V O L U C A O" + Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n";
						mTexto = mTexto + "...............................................";
						mTexto = mTexto + "\n Data/Hora: " + mDataHora;
						
						
						if (mParametros.getMyStatus().equals("FECHADO") || mParametros.getMyStatus().equals("")) {
							mTexto = mTexto + "\n              ** PRACA FECHADA **        ";
						}

						// Warnings are added only when the helper counts return more than zero.
						if (PedidosGerados() > 0) {
							mTexto = mTexto + "\n      ** EXISTEM PEDIDOS NAO ENTREGUES **";
						}

						if (PedidosNaoCobrados() > 0) {
							mTexto = mTexto + "\n      ** EXISTEM PEDIDOS NAO COBRADOS **";
						}
						
						mTexto = mTexto + "\n Praca: " + PRI_Praca + " - " + PRI_NomePraca;
						mTexto = mTexto + "\n Ano Sem. Ped: " + PRI_AnoSemPed;
						mTexto = mTexto + "\n Ano Sem. Cob: " + PRI_AnoSemCob;
						
						mTexto = mTexto + "\n";
						mTexto = mTexto + "\n";
						mTexto = mTexto + " " + Funcoes.PreencheEspacos("Artigo", 30, "DIR") + "  Saldo Confer.";
						
					}
					String DESC = c.getString(c.getColumnIndex("DESCRICAO"));

					int RECEBIDO = c.getInt(c.getColumnIndex("QTDRECEBIDA"));
					int ENTREGUE = c.getInt(c.getColumnIndex("QTDENTREGUE"));
					int DEVOLVIDO = c.getInt(c.getColumnIndex("QTDDEVOLVIDA"));
					int GARANTIA = 0;
					if (PRI_UtilizaGarantias.equals("SIM")) {
						// QTDGARANTIA exists only in the "SIM" query, so it is read only then.
						GARANTIA = c.getInt(c.getColumnIndex("QTDGARANTIA"));
					}

					// Example: received 10, delivered 6, returned 2, guarantee 1 gives 10 - 6 + 2
					// - 1 = 5. Because QTDDEVOLVIDA already includes guarantee returns,
					// subtracting GARANTIA cancels that part again.
					int SALDO = RECEBIDO - ENTREGUE + DEVOLVIDO - GARANTIA;

					// detalhes dos itens
					mTexto = mTexto + "\n " + Funcoes.PreencheEspacos(DESC , 30, "DIR") + "  " + Funcoes.PreencheEspacos(String.valueOf(SALDO), 5, "ESQ") + " " + Funcoes.PreencheEspacos("", 5, "ESQ");
					// iCont counts all rows and only controls the header; iPagina counts rows in
					// the current chunk.
					iCont += 1;
					iPagina += 1;
					
					//imprime somente 20 linhas por pagina
					if (iPagina == 20 ) {
						// This write sits outside the try, so an exception here leaves the method
						// without calling Encerrar or addLog.
						btPrintService.write(mTexto.getBytes());
						SystemClock.sleep(1500);
					
						mTexto = "";
						iPagina = 0;
					}		
				} while(c.moveToNext());
			}
		}
		
		if (c != null) {			
			c.close();
		}
 
	    // Trailing blank lines after the last row, sent together with whatever rows remain.
	    mTexto = mTexto + "\n";
	    mTexto = mTexto + "\n";
	    mTexto = mTexto + "\n";
	    mTexto = mTexto + "\n";
			    
		try {
			// If the final write fails, the message goes to addLog and Encerrar is skipped.
			btPrintService.write(mTexto.getBytes());
			Encerrar();
		} catch (Exception e) {
			addLog("Erro ao imprimir: " + e.getMessage());
		}


	}

	void doPrintDevolucaoVendedor() { // Relatorios de Financeiro do Vendedor.
		String SQL;

		double mTotal = 0;
		String mTexto = "";
		
		// The total is queried before the item list and printed once in the header.
		mTotal = TotalDevolucaoVendedor();
		
		// Alphabetical order is the default; it is replaced by item order unless
		// PRI_OrdemPedidoNovo is "Sempre Alfabetica".
		String mOrdem = " Order By ART.DESCRICAODOARTIGO ";
		if (PRI_OrdemPedidoNovo.equals("Sempre Alfabetica")) {
		} else {
			mOrdem = " ORDER BY ITENS._id ";
		}
		
		//conferencia do financeiro do vendedor
		SQL = "" +
				"SELECT DISTINCT ITENS._id AS '_id', ITENS.ID_VENDEDOR, CAST(ITENS.ID_ARTIGO || ' - ' || ART.DESCRICAODOARTIGO AS TEXT) AS 'NOME', ITENS.ID_ARTIGO, ART.VLVENDA, ITENS.QTDDEVOLVIDA " + 
				" FROM DEVOLUCAOARTIGOS ITENS " +
				" INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO " +
				" AND ID_TABELA = " + PRI_Tabela + " " +
				" WHERE ITENS.ID_VENDEDOR = ? AND ITENS.QTDDEVOLVIDA > 0 " + mOrdem;


		// PRI_Vendedor is bound to the single ? placeholder rather than concatenated.
		Cursor c = helper.rawQuery(SQL, new String[] { PRI_Vendedor.toString() });
		if (c.getCount() > 0) {
			if (c.moveToFirst())
			{
				int iCont = 0;
				int iPagina = 0;
				do
				{
					// imprime cabecalho a cada pagina
					if (iCont == 0) {
						String mDataHora = Funcoes.DataHoraAtual();
						mTexto = "\n " + Funcoes.PreencheEspacos(" ", 3, "DIR") + "F I N A N C E I R O - D E V.  V E N D. " + Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n";
						mTexto = mTexto + "...............................................";
						mTexto = mTexto + "\n Data/Hora: " + mDataHora;
						
						
						if (mParametros.getMyStatus().equals("FECHADO") || mParametros.getMyStatus().equals("")) {
							mTexto = mTexto + "\n              ** PRACA FECHADA **        ";
						}

						if (PedidosGerados() > 0) {
							mTexto = mTexto + "\n      ** EXISTEM PEDIDOS NAO ENTREGUES **";
						}

						if (PedidosNaoCobrados() > 0) {
							mTexto = mTexto + "\n      ** EXISTEM PEDIDOS NAO COBRADOS **";
						}
						
						mTexto = mTexto + "\n Praca: " + PRI_Praca + " - " + PRI_NomePraca;
						mTexto = mTexto + "\n Ano Sem. Ped: " + PRI_AnoSemPed;
						mTexto = mTexto + "\n Ano Sem. Cob: " + PRI_AnoSemCob;
						// The total is right-padded to 9 characters after formatting without
						// currency sign.
						mTexto = mTexto + "\n Vl.Devolvido: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mTotal), 9, "DIR") + "\n";
						
						mTexto = mTexto + "\n";
						mTexto = mTexto + "\n";
						mTexto = mTexto + " " + Funcoes.PreencheEspacos("Artigo", 40, "DIR") + "  QTD";
						
					}
					String NOME = c.getString(c.getColumnIndex("NOME"));

					int DEVOLVIDA = c.getInt(c.getColumnIndex("QTDDEVOLVIDA"));

					// detalhes dos itens
					mTexto = mTexto + "\n " + Funcoes.PreencheEspacos(NOME , 38, "DIR") + "  " + Funcoes.PreencheEspacos(String.valueOf(DEVOLVIDA), 5, "ESQ");
					iCont += 1;
					iPagina += 1;
					
					//imprime somente 20 linhas por pagina
					if (iPagina == 20 ) {
						btPrintService.write(mTexto.getBytes());
						SystemClock.sleep(1500);
					
						mTexto = "";
						iPagina = 0;
					}		
				} while(c.moveToNext());
			}
		}
		
		if (c != null) {			
			c.close();
		}
 
	    mTexto = mTexto + "\n";
	    mTexto = mTexto + "\n";
	    mTexto = mTexto + "\n";
	    mTexto = mTexto + "\n";
			    
		try {
			btPrintService.write(mTexto.getBytes());
			Encerrar();
		} catch (Exception e) {
			addLog("Erro ao imprimir: " + e.getMessage());
		}



	}

	void doPrintCarga() { // Relatorio de Conferencia da Carga.
		String SQL;
		
		String mOrdenacao;
    	if (Funcoes.LeDevOrdenacao().toString().equals("")) {
    		mOrdenacao = "Código do Artigo";
    	} else {
    		mOrdenacao = Funcoes.LeDevOrdenacao().toString();
    	}
    	// Columns are prefixed with C. or A. because the query joins two tables that share column
    	// names.
    	String mOrdenacaoCampo = "C._id"; // CÓDIGO DO ARTIGO
    	
    	if (!mOrdenacao.equals("Código do Artigo")) {
    		if (mOrdenacao.equals("Nome do Artigo")) {
    			mOrdenacaoCampo = "A.DESCRICAODOARTIGO";
        	} else if (mOrdenacao.equals("Ordem da Carga")) {
        		mOrdenacaoCampo = "C.ORDEM";
        	};
    	}
    	
		String mTexto = "";
    	int kit = 0;
    	int totQRecebida = 0;
    	double totVendaArtigos = 0;
    	double gtotVendaArtigos = 0;

		// No praca filter is applied; every CARGASARTIGOS row whose article exists in PRI_Tabela
		// is listed.
		SQL = "  SELECT DISTINCT C._id, C.ID_ARTIGO, A.DESCRICAODOARTIGO, A.VLVENDA, C.QTDRECEBIDA, C.KIT FROM CARGASARTIGOS C " +
				" INNER JOIN ARTIGOS A ON A.ID_ARTIGO = C.ID_ARTIGO " +
				" AND A.ID_TABELA = " + PRI_Tabela + " " +
				" ORDER BY " + mOrdenacaoCampo;


		Cursor c = helper.rawQuery(SQL, null);
		if (c.getCount() > 0) {
			if (c.moveToFirst())
			{
				int iCont = 0;
				int iPagina = 0;
				do
				{
					// imprime cabecalho a cada pagina
					if (iCont == 0) {
						String mDataHora = Funcoes.DataHoraAtual();
						mTexto = "\n " + Funcoes.PreencheEspacos(" ", 6, "DIR") + "C O N F E R E N C I A  C A R G A" + Funcoes.PreencheEspacos(" ", 5, "ESQ") + "\n";
						mTexto = mTexto + "...............................................";
						// In this report the closed banner comes before the date line, unlike the
						// other two reports.
						if (mParametros.getMyStatus().equals("FECHADO") || mParametros.getMyStatus().equals("")) {
							mTexto = mTexto + "\n              ** PRACA FECHADA **        ";
						}
						mTexto = mTexto + "\n Data/Hora: " + mDataHora;
						if (PedidosGerados() > 0) {
							mTexto = mTexto + "\n      ** EXISTEM PEDIDOS NAO ENTREGUES **";
						}

						if (PedidosNaoCobrados() > 0) {
							mTexto = mTexto + "\n      ** EXISTEM PEDIDOS NAO COBRADOS **";
						}
						
						// The collection year-semester is printed on the praca line, followed by a
						// blank line.
						mTexto = mTexto + "\n Praca: " + PRI_Praca + " - " + PRI_NomePraca + " - " +  PRI_AnoSemCob + "\n";
						mTexto = mTexto + "\n";
						mTexto = mTexto + " " + Funcoes.PreencheEspacos("Artigo", 24, "DIR") + "   Vl.Venda Receb. Kit";
						
					}
					String ARTIGO = c.getString(c.getColumnIndex("ID_ARTIGO")) + " - " + c.getString(c.getColumnIndex("DESCRICAODOARTIGO"));
					double PRECO = c.getDouble(c.getColumnIndex("VLVENDA"));
					int RECEBIDO = c.getInt(c.getColumnIndex("QTDRECEBIDA"));
					int KIT = c.getInt(c.getColumnIndex("KIT"));

					// detalhes dos itens
					mTexto = mTexto + "\n " + Funcoes.PreencheEspacos(ARTIGO, 24, "DIR") + "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(PRECO), 9, "ESQ") + " " + Funcoes.PreencheEspacos(String.valueOf(RECEBIDO), 6, "ESQ") + " " + Funcoes.PreencheEspacos(String.valueOf(KIT), 3, "ESQ");
					
					// Kit value uses KIT, not received quantity: for example, 2 kits at 15.50
					// gives 31.00, which is added to the running total.
					totVendaArtigos = KIT * PRECO;
					gtotVendaArtigos = gtotVendaArtigos + totVendaArtigos;
					totQRecebida = totQRecebida + RECEBIDO;
					
					kit = kit + KIT;
					iCont += 1;
					iPagina += 1;
					
					//imprime somente 20 linhas por pagina
					if (iPagina == 20 ) {
						btPrintService.write(mTexto.getBytes());
						SystemClock.sleep(1500);
					
						mTexto = "";
						iPagina = 0;
					}		
				} while(c.moveToNext());
			}
		}
		
		if (c != null) {			
			c.close();
		}
 
	    mTexto = mTexto + "\n";
	    // Totals are appended after the loop, so they print with the last chunk.
	    mTexto = mTexto + "\n Qtd. Recebida: " + Funcoes.FormataNumero(totQRecebida);
	    mTexto = mTexto + "\n Qtd. Kit     : " + Funcoes.FormataNumero(kit);
	    mTexto = mTexto + "\n Valor Kit    : " + Funcoes.FormataDoubleSemCifrao(gtotVendaArtigos);
	    mTexto = mTexto + "\n";
	    mTexto = mTexto + "...............................................";
	    mTexto = mTexto + "\n";
	    mTexto = mTexto + "\n";
	    mTexto = mTexto + "\n";
	    mTexto = mTexto + "\n";
	    
	    try {
			// A failure here is logged and Encerrar is not reached.
			btPrintService.write(mTexto.getBytes());
			Encerrar();
		} catch (Exception e) {
			addLog("Erro ao imprimir: " + e.getMessage());
		}



	}
}
