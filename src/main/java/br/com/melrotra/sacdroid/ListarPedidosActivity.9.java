package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.database.Cursor;

public class ListarPedidosActivity extends Activity{
	
	DBHelper helper;
    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	/**
	 * Builds the plain-text receipt for the current order, padded into fixed-width columns for
	 * printing. Returns an empty string when no order is selected.
	 */
	private String doPrintACobrar(){
		String mPrint = "";
		String idPedido = mParametros.getMyPedido();
		if (idPedido.equals("")) return "";
		String vSQL = "";
		vSQL = "SELECT DISTINCT PED.ID_PEDIDO, PED.DTFECHAMENTO, PED.DTRETORNO, PED.ANOSEMPED, PED.ID_SACOLEIRA, PED.VLTOTALPEDIDO, "
			 + "PED.VLDINHEIRO, PED.VLCHEQUE, PED.VLBOLETO, PED.VLDEPOSITO, PED.VLPEPINO, PED.VLCARTAO, PED.VLBOLETO, PED.VLDEPOSITO, "
			 +"PED.VLLIQCOMCOMISSAO, PED.PERCOMISSAO, PED.VLCOMISSACOLEIRA, PED.VLVENDAPEDIDO, PED.VLVENPEDSEMCOMISSAO, "
			 +"PED.VLFATORVENDA, PED.VLTOTALSEMCOMISSAO, PED.VLTOTALCOMCOMISSAO, PED.VLTOTALCOMISSAOFIXA, PED.VLDEBITOS, "
			 +"SAC.DESCRICAODASACOLEIRA, SAC.ENDERECO, SAC.BAIRRO,SAC.CIDADE,SAC.INDICACAO,SAC.TELEFONE,SAC.OBSERVACAO, "
			 +"SAC.CONTATOSMS,SAC.CPF,SAC.PONTUACAO,PED.VLVENDAPEDIDO, ";
		vSQL = vSQL + "PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDSEMCOMISSAO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDCOMISSAOFIXA, "
					+ "PED.VLVENPEDLIQCOMISSAOFIXA, PED.ID_MOSTRUARIO, ";
		vSQL = vSQL + "ITENS.ID_ARTIGO, ART.DESCRICAODOARTIGO, ITENS.PGCOMISSAO, ITENS.COMISSAOFIXA, ITENS.VLUNITARIO, ART.VLSUGERIDO, "
					+ "ITENS.QTDENTREGUE, ITENS.QTDDEVOLVIDA, ITENS.QTDVENDIDA, ITENS.VLVENDIDO ";
		vSQL = vSQL + " FROM PEDIDOS PED ";
		vSQL = vSQL + " INNER JOIN PEDIDOSARTIGOS ITENS ON ITENS.ID_PEDIDO = PED.ID_PEDIDO ";	 
		vSQL = vSQL + " INNER JOIN SACOLEIRAS SAC ON SAC.ID_SACOLEIRA = PED.ID_SACOLEIRA ";
		// One row comes back per order item. Articles are joined only from the price table set in
		// the parameters, so an item with no entry in that table drops out of the receipt.
		vSQL = vSQL + " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO AND ART.ID_TABELA = " + mParametros.getMyTabela();
		vSQL = vSQL + " WHERE PED.ID_PEDIDO = ? ";
		// Sort order. In "Comis p/ Artigo" mode, rows are grouped by fixed commission first, so
		// each commission section below stays together.
		if (mParametros.getMyOrdemPedidoNovo().equals("Sempre Alfabetica"))
		{
			if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo"))
				vSQL = vSQL + " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ART.DESCRICAODOARTIGO ";
			else
				vSQL = vSQL + " Order By ART.DESCRICAODOARTIGO ";
		}
		else
		{
			if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo"))
				vSQL = vSQL + " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ITENS._id ";
			else
				vSQL = vSQL + " Order By ITENS._id ";
		}
	 	// Order and customer columns repeat on every item row, so they are read only once, from
	 	// the first row.
	 	Cursor cursor = helper.rawQuery(vSQL, new String[] { idPedido });
		String vVDtAcerto = "", mID_SACOLEIRA = "", vPontuacao = "";
		double vVLTOTALSEMCOMISSAO = 0, vVLTOTALCOMCOMISSAO = 0, vVLTOTALCOMISSAOFIXA = 0, vVLTOTALPEDIDO = 0;
		int vQtdEntregue = 0, mQtdLinhas = 0;
		if (cursor.getCount() > 0) {
			String vVID_PEDIDO = "", vMSG_WHATSAPP = "", vCPF = "",
					sDESCRICAODASACOLEIRA = "", sENDERECO = "", sBAIRRO = "", 
					sCIDADE = "", sINDICACAO = "", sTELEFONE = "", sOBSERVACAO = "";
			int vVID_MOSTRUARIO = 0;
			double vVLVENDAPEDIDO = 0, vVLDEBITOS = 0, vDINHEIRO = 0, vCARTAO = 0, vCHEQUE = 0, 
				   vBOLETO = 0, vDEPOSITO = 0, vPEPINO = 0, vVLVENPEDCOMISSAOFIXA = 0, vVLVENPEDSEMCOMISSAO = 0, 
				   vVLVENPEDLIQCOMISSAOFIXA = 0, vVLFATORVENDA = 0, vVLVENPEDLIQSEMCOMISSAO = 0,
				   vPERCOMISSAO = 0, vVLCOMISSACOLEIRA = 0;
			int    vVQtdEntregue = 0, vVQtdDevolvida = 0;
			cursor.moveToFirst();
			// vLinha counts item rows. A value of 0 marks the first row, where the header is read
			// and printed.
			int vLinha = 0;
			boolean bImpressaoComissao = false, bImpressaoComissaoFixa = false;
			do {
				if (vLinha == 0) {
					vVID_PEDIDO        = cursor.getString(cursor.getColumnIndex("ID_PEDIDO"));	
					vVID_MOSTRUARIO    = cursor.getInt(cursor.getColumnIndex("ID_MOSTRUARIO"));	
					vPontuacao         = cursor.getString(cursor.getColumnIndex("PONTUACAO"));
					// PONTUACAO may be null. It is turned into "" so the check near the end can
					// tell whether to print the score line.
					vPontuacao = vPontuacao == null ? "" : vPontuacao;
					vVDtAcerto         = cursor.getString(cursor.getColumnIndex("ANOSEMPED"));
					mID_SACOLEIRA         = cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA"));
					sDESCRICAODASACOLEIRA = cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA"));
					sENDERECO = cursor.getString(cursor.getColumnIndex("ENDERECO"));
					sBAIRRO = cursor.getString(cursor.getColumnIndex("BAIRRO"));
					sCIDADE = cursor.getString(cursor.getColumnIndex("CIDADE"));
					sINDICACAO = cursor.getString(cursor.getColumnIndex("INDICACAO"));
					sTELEFONE = cursor.getString(cursor.getColumnIndex("TELEFONE"));
					sOBSERVACAO = cursor.getString(cursor.getColumnIndex("OBSERVACAO"));
					vMSG_WHATSAPP = cursor.getString(cursor.getColumnIndex("CONTATOSMS"));
					vMSG_WHATSAPP = vMSG_WHATSAPP.equals("") ? "" : Funcoes.FormataTelefone(vMSG_WHATSAPP);
					vCPF            = cursor.getString(cursor.getColumnIndex("CPF"));
					// This overwrites the ANOSEMPED value read above. From here on, vVDtAcerto
					// holds the return date, and an empty value means today's date is printed.
					vVDtAcerto = cursor.getString(cursor.getColumnIndex("DTRETORNO"));

					vVDtAcerto = vVDtAcerto == null ? "" : vVDtAcerto;
					
					mPrint += "\n " + Funcoes.PreencheEspacos(" ", 15, "DIR") + "  P E D I D O  " + Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n";
					if (vVID_MOSTRUARIO > 0)
						vVID_PEDIDO += " (M: " + vVID_MOSTRUARIO + ")";
					if (!vVDtAcerto.equals(""))
						mPrint += "\n Pedido : " + Funcoes.PreencheEspacos(vVID_PEDIDO, 20, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(cursor.getString(cursor.getColumnIndex("DTFECHAMENTO"))), 16, "ESQ") + "\n";
					else
						mPrint += "\n Pedido : " + Funcoes.PreencheEspacos(vVID_PEDIDO, 20, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()), 16, "ESQ") + "\n";
					mPrint += " Cliente: " + cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")) + "\n";
					mPrint += "..............................................";
					mPrint += "\n";
					mPrint += " " + Funcoes.PreencheEspacos("Artigo", 31, "DIR") + "  V.Unit. Entr.";
					if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")) {
						mPrint += "\n";
						mPrint += "         *** ARTIGOS COM COMISSAO ***        ";
					}
					
					vVLTOTALSEMCOMISSAO = cursor.getDouble(cursor.getColumnIndex("VLTOTALSEMCOMISSAO"));
					vVLTOTALCOMCOMISSAO = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMCOMISSAO"));
					vVLTOTALCOMISSAOFIXA = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMISSAOFIXA"));
					vVLTOTALPEDIDO  = cursor.getDouble(cursor.getColumnIndex("VLTOTALPEDIDO"));
					
					vVLVENDAPEDIDO      = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"));
					vDINHEIRO = cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO"));
					vCARTAO             = cursor.getDouble(cursor.getColumnIndex("VLCARTAO"));
					vCHEQUE             = cursor.getDouble(cursor.getColumnIndex("VLCHEQUE"));
					vBOLETO             = cursor.getDouble(cursor.getColumnIndex("VLBOLETO"));
					vDEPOSITO           = cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO"));
					vPEPINO             = cursor.getDouble(cursor.getColumnIndex("VLPEPINO"));
					
					vVLVENDAPEDIDO      = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"));
					vVLVENPEDCOMISSAOFIXA = cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"));
					vVLVENPEDSEMCOMISSAO = cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
					vVLFATORVENDA = cursor.getDouble(cursor.getColumnIndex("VLFATORVENDA"));
					vPERCOMISSAO = cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO"));
					vVLVENPEDLIQSEMCOMISSAO = cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
					vVLVENPEDLIQCOMISSAOFIXA = cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
					vVLCOMISSACOLEIRA = cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA"));
					vVLVENPEDCOMISSAOFIXA = cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"));
					vVLVENPEDCOMISSAOFIXA = cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"));
					vVLVENPEDLIQCOMISSAOFIXA = cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
					vVLVENPEDLIQCOMISSAOFIXA = cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
					// Debits are loaded only when the "SIM" parameter is set. Otherwise vVLDEBITOS
					// stays 0.
					if (mParametros.getMyRecPepinoFec().equals("SIM"))
						vVLDEBITOS      = cursor.getDouble(cursor.getColumnIndex("VLDEBITOS"));
				}
				
				vVQtdEntregue = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"));
				vVQtdDevolvida = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
				
				// The footer total adds the gross QTDENTREGUE. Returns are not subtracted here,
				// unlike the per-line quantity below.
				vQtdEntregue += vVQtdEntregue;
				vVQtdEntregue = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"));
				vVQtdDevolvida = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
				
				if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo"))
				{
					// Each section heading is printed at most once, tracked by its flag. Because
					// of the sort, "COMISSAO DIFERENCIADA" rows (PGCOMISSAO "NAO" and no fixed
					// commission) come before "COMISSAO FIXA" rows.
					if ((cursor.getString(cursor.getColumnIndex("PGCOMISSAO")).equals("NAO")) && (cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) == 0) && (bImpressaoComissaoFixa == false))
					{	
						mPrint += "\n";
						mPrint += "\n COMISSAO DIFERENCIADA";
						bImpressaoComissaoFixa = true;
					}
					else if ((cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) > 0) && (bImpressaoComissao == false))
					{	
						mPrint += "\n";
						mPrint += "\n COMISSAO FIXA";
						bImpressaoComissao = true;
					}
				}

				// The printed quantity is net of returns. For example, 10 delivered and 3 returned
				// prints 7.
				int nQtdEntregue = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) - cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
				mPrint += "\n " + Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ID_ARTIGO")) + " - " + cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO")), 31, "DIR") + "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"))), 6, "ESQ") + " " + Funcoes.PreencheEspacos(String.valueOf(nQtdEntregue), 5, "ESQ");
				if (cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) > 0)
				{
					// A whole percentage prints without decimals in 3 columns, e.g. 5.0 gives
					// "5%". A fractional one goes through FormataDoubleSemCifrao in 6 columns,
					// e.g. 2.5.
					mPrint += (cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) % 1 == 0) ? 
							"\n Comissao: " + Funcoes.PreencheEspacos((int) Math.floor(cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"))) + "%", 3, "ESQ") :
							"\n Comissao: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"))) + "%", 6, "ESQ");
					mPrint += "\n";
				}
				vLinha++ ;
			} while (cursor.moveToNext());
		
			if (cursor != null) {
					cursor.close();
			}
			// The item count equals the number of rows, one per order item.
			mQtdLinhas = vLinha;
			
		}
		mPrint += "\n";
		mPrint += "\n";
		mPrint += "..............................................";
		mPrint += "\n";

		mPrint += " Qtd. Entregue : " + Funcoes.PreencheEspacos(String.valueOf(vQtdEntregue), 5, "ESQ") + "    Qtd. Itens :"
				+ Funcoes.PreencheEspacos(String.valueOf(mQtdLinhas), 5, "ESQ") + "\n";
		// Each commission total line appears only when its value is positive. The order total is
		// always printed.
		if (vVLTOTALCOMCOMISSAO > 0)
			mPrint += " Valor Total Com Comissao  : "
				+ Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vVLTOTALCOMCOMISSAO), 9, "ESQ") + "\n";
		if (vVLTOTALSEMCOMISSAO > 0)
			mPrint += " Valor Total Sem Comissao  : "
				+ Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vVLTOTALSEMCOMISSAO), 9, "ESQ") + "\n";
		if (vVLTOTALCOMISSAOFIXA > 0)
			mPrint += " Valor Total Comissao Fixa : "
				+ Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vVLTOTALCOMISSAOFIXA), 9, "ESQ") + "\n";

		mPrint += " Valor Total do Pedido     : "
			+ Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vVLTOTALPEDIDO), 9, "ESQ") + "\n";
		// With no return date, both the short date and the written-out date fall back to the
		// current date.
		mPrint += !vVDtAcerto.equals("") ? "  Dt.Acerto: " + Funcoes.ExibirDataPrinter(vVDtAcerto) + "\n" : "  Dt.Acerto: " + Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + "\n";
		mPrint += " EXTENSO: " + (!vVDtAcerto.equals("") ? Funcoes.DataExtenso(vVDtAcerto) : Funcoes.DataExtenso(Funcoes.DataAtual())) + "\n";
		
		double TotDebitos = TotalDebitos(mID_SACOLEIRA);
		double TotCheques = TotalCheques(mID_SACOLEIRA);
		// The open-debt warning shows the sum of both totals when either one is positive.
		if (TotDebitos > 0 || TotCheques > 0)
			mPrint +=  " *CLIENTE COM DEBITO EM ABERTO*  R$: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao((TotDebitos + TotCheques)), 9, "ESQ") + "\n";
		mPrint +=  " Empresa Filiada ao SPC.\n";
		mPrint +=  " Pague em dia e mantenha seu Nome limpo.\n";
		if (!vPontuacao.equals(""))
		{
			vPontuacao = "Pontuacao: " + vPontuacao;
			mPrint +=  " " + vPontuacao + "\n";
		}
		
		double dVendaAtual = ValorVendaAtual(mID_SACOLEIRA);
		// The low-sales notice needs a positive target. It is skipped when ValorVendaAtual returns
		// -1, which means the customer has no closed orders.
		if (mParametros.getMyVlMetaCliente() > 0)
			if (dVendaAtual >= 0 && dVendaAtual < mParametros.getMyVlMetaCliente())
				mPrint += " *VENDA BAIXA*\n";
		
        mPrint += "\n";
        mPrint += "...............................................";
        mPrint += "\n";
		mPrint += "\n";
		mPrint += "\n";
		mPrint += "\n";
		return mPrint;
	}
	
	
	/**
	 * Sums the sale values per order of this customer, using only FECHADO or PEPINO orders. The
	 * loop keeps the value from the last row, so the result is one order's total, not a sum across
	 * orders. Returns -1 when there are no such orders.
	 */
	public double ValorVendaAtual(String mID_SACOLEIRA) {
		double vVendaAtual = 0;
		String vSQL = "";
		// The per-order total adds the three sale columns. For example, 100 + 20 + 30 gives 150.
		vSQL = " SELECT SUM(VLVENDAPEDIDO + VLVENPEDSEMCOMISSAO + VLVENPEDCOMISSAOFIXA) AS 'TOTAL' ";
		vSQL = vSQL + " FROM PEDIDOS ";
		vSQL = vSQL + " WHERE ID_SACOLEIRA = ? ";
		vSQL = vSQL + " AND (STATUS = 'FECHADO' OR STATUS = 'PEPINO') ";
		vSQL = vSQL + " GROUP BY ID_PEDIDO ";
		Cursor cursor = helper.rawQuery(vSQL, new String[] { String.valueOf(mID_SACOLEIRA) });
		if (cursor.getCount() > 0) {				
			cursor.moveToFirst();
			do {
				vVendaAtual = cursor.getDouble(cursor.getColumnIndex("TOTAL"));
			}while (cursor.moveToNext());
		}
		else
			vVendaAtual = -1;
		if (cursor != null) 
				cursor.close();
		return vVendaAtual;
	}
	
	public double TotalDebitos(String mID_SACOLEIRA) {
		double vTotDebitos = 0;
		String vSQL = "";
		// The first placeholder belongs to the subquery and the second to the outer WHERE. Both
		// are bound to the same customer id, so their order in the argument array does not change
		// the result.
		vSQL = " SELECT COALESCE(SUM(PEPINOS.VALOR),0) + (SELECT COALESCE(SUM(VLPEPINO),0) FROM PEDIDOS WHERE STATUS = 'PEPINO' AND VLPEPINO > 0 AND ID_SACOLEIRA  = ?) as 'VALOR' ";
		vSQL = vSQL + " FROM PEPINOS ";
		// Only debts not yet linked to a payment (ID_PRACAPAGTO = 0) and not marked EXCLUIDO are
		// counted.
		vSQL = vSQL + " WHERE ID_PRACAPAGTO = 0 ";
		vSQL = vSQL + " AND STATUS != 'EXCLUIDO' ";
		vSQL = vSQL + " AND ID_SACOLEIRA = ? ";
		Cursor cursor = helper.rawQuery(vSQL, new String[] { String.valueOf(mID_SACOLEIRA), String.valueOf(mID_SACOLEIRA) });
		if (cursor.getCount() > 0) {				
			cursor.moveToFirst();
			do {
				vTotDebitos = cursor.getDouble(cursor.getColumnIndex("VALOR"));
			}while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return vTotDebitos;
	}
	
	/**
	 * Describes only the newest closed or PEPINO order, as "Atual: <ANOSEMCOB> Valor: <sum>".
	 * Returns "" when there is none.
	 */
	public String VendaAtual(String mID_SACOLEIRA) {
		String vVendaAtual = "";
		double vValor = 0;
		String vSQL = "";
		vSQL = " SELECT ANOSEMCOB, VLVENDAPEDIDO, VLVENPEDCOMISSAOFIXA, VLVENPEDSEMCOMISSAO, VLCOMISSACOLEIRA, VLPEPINO, VLFATORVENDA ";
		vSQL = vSQL + " FROM PEDIDOS ";
		vSQL = vSQL + " WHERE ID_SACOLEIRA = ? ";
		vSQL = vSQL + " AND (STATUS = 'FECHADO' OR STATUS = 'PEPINO') ";
		vSQL = vSQL + " ORDER BY ID_PEDIDO DESC LIMIT 1 ";
		Cursor cursor = helper.rawQuery(vSQL, new String[] { String.valueOf(mID_SACOLEIRA) });
		if (cursor.getCount() > 0) {				
			cursor.moveToFirst();
			do {
				// Sale value is the sum of the three sale columns, matching the formula in
				// ValorVendaAtual.
				vValor = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO")) + cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) + cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
				vVendaAtual = "Atual: " + cursor.getString(cursor.getColumnIndex("ANOSEMCOB")) + " Valor: " + Funcoes.FormataDoubleSemCifrao(vValor);
			}while (cursor.moveToNext());
		}
		return vVendaAtual;
	}

	/**
	 * Returns the stored ULTVENDAS text of the customer. Returns "" when the customer is missing
	 * or the field is null.
	 */
	public String VendaAnterior(String mID_SACOLEIRA) {
		String vVendaAnterior = "";
		String vSQL = "";
		vSQL = " SELECT ULTVENDAS ";
		vSQL = vSQL + " FROM SACOLEIRAS ";
		vSQL = vSQL + " WHERE ID_SACOLEIRA = ? ";
		Cursor cursor = helper.rawQuery(vSQL, new String[] { String.valueOf(mID_SACOLEIRA) });
		if (cursor.getCount() > 0) {				
			cursor.moveToFirst();
			do {
				vVendaAnterior = cursor.getString(cursor.getColumnIndex("ULTVENDAS"));
				vVendaAnterior = vVendaAnterior == null ?  "" : vVendaAnterior;
			}while (cursor.moveToNext());
		}
		return vVendaAnterior;
	}

}
