/*
 * Builds plain-text receipts from the local database and sends them to btPrintService as bytes.
 * doPrintGarantia prints a warranty slip: a header from GARANTIAS, then the returned and the
 * delivered articles from GARANTIASARTIGOS, then totals that decide whether money is owed or
 * refunded. doPrintBranco prints a blank order listing the load articles from CARGASARTIGOS, then
 * a second slip with empty fields to fill in by hand. Both build the text in one string, flush it
 * to the printer every 20 item lines with a 1.5 second pause, and call Encerrar after the final
 * write. helper and btPrintService must both be set before either method runs.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.database.Cursor;
import android.os.SystemClock;

public class PrinterActivity extends Activity {

	/**
	 * Source of every query; each cursor it returns is closed before the next query reuses the
	 * variable.
	 */
	private DBHelper helper;
	/**
	 * Null here, so it has to be assigned before printing; in doPrintGarantia a failed write ends
	 * in the catch and is only logged.
	 */
	btPrintFile btPrintService = null;

	/**
	 * Mensagem1 is always printed on the blank order, even when empty, while Mensagem2 and
	 * Mensagem3 are printed only when not empty.
	 */
	private String Mensagem1 = "";
	private String Mensagem2 = "";
	private String Mensagem3 = "";

	// comprovantes
	private int PRI_Tabela = 1;
	/**
	 * Header values are printed verbatim, so an empty default prints a bare label such as "Praca:
	 * - ".
	 */
	private String PRI_Praca = "";
	private String PRI_NomePraca = "";
	private String PRI_Vendedor = "";
	private String PRI_NomeVendedor = "";
	/**
	 * Only the exact text "Sempre Alfabetica" sorts articles by description; any other value keeps
	 * the row order by _id.
	 */
	private String PRI_OrdemPedidoNovo = "";
	private String PRI_NomeEmpresa = "";

	/**
	 * Only the exact text "SIM" prints the refund message; any other value prints that the balance
	 * was cancelled.
	 */
	private String PRI_DevolverDinheiroGarantias = "";

	/**
	 * Sent before one line and DoubleOff right after it, so only that line prints enlarged; the
	 * two must stay paired or all later text keeps the enlarged size.
	 */
	private String DoubleOn = GS + "!" + (char) 17; //Duplo
	private String DoubleOff = GS + "!" + (char) 0; //Normal
	

	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	/**
	 * Prints the warranty in MyPedido in three sections that share one text buffer and one batch
	 * counter, then the settlement totals.
	 */
	void doPrintGarantia() {
		try {

			String mk10 = "";

			String MyPedido = mParametros.getMyPedido();
			// With no warranty selected nothing is printed and Encerrar is not called.
			if (MyPedido.equals("")) return;

			int Qtd = 0;
			double ValorDevolvido = 0;
			int QtdEntregue = 0;
			double ValorEntregue = 0;

			int nQtdItensValorDevolvido = 0;
			int nQtdItensValorEntregue = 0;
			// contador do lote enviado a impressora, compartilhado entre as secoes
			int nrItensImpressos = 0;
			// contadores por secao, usados para imprimir o cabecalho de cada secao
			int nrItensDevolvidosImpressos = 0;
			int nrItensEntreguesImpressos = 0;

			String ordenacao = "";

			// The same ORDER BY clause is appended to both article queries below, so returned and
			// delivered lists sort the same way.
			if (PRI_OrdemPedidoNovo.equals("Sempre Alfabetica")) {
				ordenacao = " Order By ART.DESCRICAODOARTIGO ";
			} else {
				ordenacao = " ORDER BY G._id ";
			}

			// wf garantia
			String w_pre = "";

			w_pre = " " + " SELECT DISTINCT G.ID_GARANTIA, G.ID_SACOLEIRA, S.DESCRICAODASACOLEIRA, S.CPF ";
			w_pre = w_pre + " FROM GARANTIAS G ";
			w_pre = w_pre + " INNER JOIN SACOLEIRASSTATUS S ON S.ID_SACOLEIRA = G.ID_SACOLEIRA ";
			w_pre = w_pre + " WHERE G.ID_GARANTIA = " + MyPedido;

			Cursor cPed;
			cPed = helper.rawQuery(w_pre, null);
			if (cPed.getCount() > 0) {
				if (cPed.moveToFirst()) {
					do {
						String ImpDataHora = Funcoes.DataHoraAtual();
						// o cabecalho e refeito a cada registro
						mk10 = "\n " + PRI_NomeEmpresa + "\n";
						mk10 = mk10 + Funcoes.PreencheEspacos(" ", 16, "DIR") + "G A R A N T I A S" + Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n";
						String _ID_GARANTIA = cPed.getString(cPed.getColumnIndex("ID_GARANTIA"));
						String _ID_SACOLEIRA = cPed.getString(cPed.getColumnIndex("ID_SACOLEIRA"));
						String _DESCRICAO_SACOLEIRA = cPed.getString(cPed.getColumnIndex("DESCRICAODASACOLEIRA"));
						String _CPF = cPed.getString(cPed.getColumnIndex("CPF"));

						mk10 = mk10 + "...............................................";
						mk10 = mk10 + "\n Garantia : " + Funcoes.PreencheEspacos(_ID_GARANTIA, 19, "DIR") + Funcoes.PreencheEspacos(ImpDataHora, 16, "ESQ");
						mk10 = mk10 + "\n Cliente  : " + _ID_SACOLEIRA + " - " + _DESCRICAO_SACOLEIRA;
						mk10 = mk10 + "\n CPF      : " + _CPF;
						mk10 = mk10 + "\n Praca    : " + PRI_Praca + " - " + PRI_NomePraca;
						mk10 = mk10 + "\n Vendedor : " + PRI_Vendedor + " - " + PRI_NomeVendedor;
						mk10 = mk10 + "\n ";
						mk10 = mk10 + "...............................................";
					} while (cPed.moveToNext());
				}
			}
			// Closed before cPed is reassigned to the next query.
			if (cPed != null) cPed.close();

			// wf soma valor de itens devolvidos
			w_pre = "";
			w_pre = " " + " SELECT DISTINCT G.ID_ARTIGO, ART.DESCRICAODOARTIGO, G.QTDDEVOLVIDA, G.VLUNITARIO ";
			w_pre = w_pre + " FROM GARANTIASARTIGOS G ";
			// The join is limited to one price table through PRI_Tabela, so each article matches
			// at most one ARTIGOS row.
			w_pre = w_pre + " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = G.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " ";
			w_pre = w_pre + " WHERE G.ID_GARANTIA = ? ";
			// Only rows with something returned are listed; the delivered query below filters on
			// QTDENTREGUE the same way.
			w_pre = w_pre + " AND G.QTDDEVOLVIDA > 0 ";
			w_pre = w_pre + ordenacao;
			cPed = helper.rawQuery(w_pre, new String[] { MyPedido });
			if (cPed.getCount() > 0) {
				if (cPed.moveToFirst()) {
					do {
						String _ID_ARTIGO = cPed.getString(cPed.getColumnIndex("ID_ARTIGO"));
						String _DESCRICAO_ARTIGO = cPed.getString(cPed.getColumnIndex("DESCRICAODOARTIGO"));
						double _VlUnitario = cPed.getDouble(cPed.getColumnIndex("VLUNITARIO"));
						int _QTDDEVOLVIDA = cPed.getInt(cPed.getColumnIndex("QTDDEVOLVIDA"));
						Qtd = Qtd + _QTDDEVOLVIDA;
						ValorDevolvido = ValorDevolvido + (_QTDDEVOLVIDA * _VlUnitario);
						nQtdItensValorDevolvido = nQtdItensValorDevolvido + 1;
						// The section title and column header are added only before the first
						// returned article, so an empty section prints nothing.
						if (nrItensDevolvidosImpressos == 0) {
							mk10 = mk10 + "\n ";
							mk10 = mk10 + "          *** ARTIGOS DEVOLVIDOS ***        ";
							mk10 = mk10 + "\n " + Funcoes.PreencheEspacos("Artigo", 31, "DIR") + "  " + Funcoes.PreencheEspacos("V.Unit.", 6, "ESQ") + " " + Funcoes.PreencheEspacos("Dev.", 5, "ESQ");
						}
						mk10 = mk10 + "\n " + Funcoes.PreencheEspacos(_ID_ARTIGO + " - " + _DESCRICAO_ARTIGO, 31, "DIR") + "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(_VlUnitario), 6, "ESQ") + " " + Funcoes.PreencheEspacos(String.valueOf(_QTDDEVOLVIDA), 5, "ESQ");
						nrItensDevolvidosImpressos = nrItensDevolvidosImpressos + 1;
						nrItensImpressos = nrItensImpressos + 1;
						// The counter is shared with the delivered section: with 15 returned rows
						// it is not reset, so the flush happens at the 5th delivered row.
						if (nrItensImpressos == 20) {
							byte[] buffer = mk10.getBytes();
							btPrintService.write(buffer);
							mk10 = "";
							nrItensImpressos = 0;
							// Pause after each batch before more text is sent.
							SystemClock.sleep(1500);
						}
					} while (cPed.moveToNext());
				}
			}
			if (cPed != null) cPed.close();

			// wf soma valor de itens entregues
			w_pre = "";
			w_pre = " " + " SELECT DISTINCT G.ID_ARTIGO, ART.DESCRICAODOARTIGO, G.QTDENTREGUE, G.VLUNITARIO ";
			w_pre = w_pre + " FROM GARANTIASARTIGOS G ";
			w_pre = w_pre + " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = G.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " ";
			w_pre = w_pre + " WHERE G.ID_GARANTIA = ? ";
			w_pre = w_pre + " AND G.QTDENTREGUE > 0 ";
			w_pre = w_pre + ordenacao;
			cPed = helper.rawQuery(w_pre, new String[] { MyPedido });
			if (cPed.getCount() > 0) {
				if (cPed.moveToFirst()) {
					do {
						String _ID_ARTIGO = cPed.getString(cPed.getColumnIndex("ID_ARTIGO"));
						String _DESCRICAO_ARTIGO = cPed.getString(cPed.getColumnIndex("DESCRICAODOARTIGO"));
						double _VlUnitario = cPed.getDouble(cPed.getColumnIndex("VLUNITARIO"));
						int _QTDENTREGUE = cPed.getInt(cPed.getColumnIndex("QTDENTREGUE"));
						QtdEntregue = QtdEntregue + _QTDENTREGUE;
						ValorEntregue = ValorEntregue + (_QTDENTREGUE * _VlUnitario);
						nQtdItensValorEntregue = nQtdItensValorEntregue + 1;
						// Separate from nrItensImpressos, so the delivered title appears once even
						// if a flush happened in between.
						if (nrItensEntreguesImpressos == 0) {
							mk10 = mk10 + "\n ";
							mk10 = mk10 + "          *** ARTIGOS ENTREGUES ***        ";
							mk10 = mk10 + "\n " + Funcoes.PreencheEspacos("Artigo", 31, "DIR") + "  " + Funcoes.PreencheEspacos("V.Unit.", 6, "ESQ") + " " + Funcoes.PreencheEspacos("Entr.", 5, "ESQ");
						}
						mk10 = mk10 + "\n " + Funcoes.PreencheEspacos(_ID_ARTIGO + " - " + _DESCRICAO_ARTIGO, 31, "DIR") + "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(_VlUnitario), 6, "ESQ") + " " + Funcoes.PreencheEspacos(String.valueOf(_QTDENTREGUE), 5, "ESQ");
						nrItensEntreguesImpressos = nrItensEntreguesImpressos + 1;
						nrItensImpressos = nrItensImpressos + 1;
						if (nrItensImpressos == 20) {
							byte[] buffer = mk10.getBytes();
							btPrintService.write(buffer);
							mk10 = "";
							nrItensImpressos = 0;
							SystemClock.sleep(1500);
						}
					} while (cPed.moveToNext());
				}
			}
			if (cPed != null) cPed.close();

			mk10 = mk10 + "\n ";
			mk10 = mk10 + "...............................................";
			// Qtd sums units while nQtdItensValorDevolvido counts rows: two rows of 3 and 1 units
			// give 4 and 2.
			mk10 = mk10 + "\n Qtd. Devolvida    : " + String.valueOf(Qtd) + "   Qtd. Itens    : " + String.valueOf(nQtdItensValorDevolvido);
			mk10 = mk10 + "\n Qtd. Entregue     : " + String.valueOf(QtdEntregue) + "   Qtd. Itens    : " + String.valueOf(nQtdItensValorEntregue);

			// Strictly greater: returned 2 × 10.00 = 20.00 and delivered 1 × 15.00 = 15.00 gives
			// Total a Restituir 5.00, and equal values also take the refund branch with zero.
			if (ValorEntregue > ValorDevolvido) {
				mk10 = mk10 + "\n Total a Receber : " + Funcoes.FormataDoubleSemCifrao(ValorEntregue - ValorDevolvido);

			} else {
				mk10 = mk10 + "\n Total a Restituir : " + Funcoes.FormataDoubleSemCifrao(ValorDevolvido - ValorEntregue);

				if (PRI_DevolverDinheiroGarantias.equals("SIM")) {
					mk10 = mk10 + "\n Foi restituido o valor R$ " + Funcoes.FormataDoubleSemCifrao(ValorDevolvido - ValorEntregue) + " referente a esta Garantia.";
				} else {
					mk10 = mk10 + "\n O Saldo de R$ " + Funcoes.FormataDoubleSemCifrao(ValorDevolvido - ValorEntregue) + " foi cancelado.";
				}
			}
			// Four blank lines end the slip after the totals.
			mk10 = mk10 + "\n";
			mk10 = mk10 + "\n";
			mk10 = mk10 + "\n";
			mk10 = mk10 + "\n";
			// Whatever remains since the last 20-line flush, including the totals, goes out in
			// this final write.
			byte[] buffer = mk10.getBytes();
			btPrintService.write(buffer);

			// Reached only when every write and query succeeded; any exception skips it.
			Encerrar();

		} catch (Exception ex) {
			addLog("Erro ao imprimir: " + ex.getMessage());
		}
	}

	/**
	 * Prints a blank order with every load article and its KIT quantity, then a receipt slip with
	 * empty customer fields and a signature line.
	 */
	void doPrintBranco() {

		String mk10 = "";

		Cursor cPed;

		int Qtd = 0;
		String NrAnoSemPed = "";
		int nrItensImpressos = 0;
		int nQtdItens = 0;
		double ValorPedido = 0;
		double _VlUnitario_ = 0;

		// kit
		String w_pre = "";
		// COALESCE turns a missing VLUNITARIO into 0, so the check below falls back to VLVENDA.
		w_pre = "SELECT C.ID_ARTIGO, A.DESCRICAODOARTIGO, C.ANOSEMPED, C.KIT, A.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' ";
		w_pre = w_pre + " FROM CARGASARTIGOS C ";
		w_pre = w_pre + " INNER JOIN ARTIGOS A ON A.ID_ARTIGO = C.ID_ARTIGO AND A.ID_TABELA = " + PRI_Tabela;
		// Only load rows with ORDEM below 2000 are listed.
		w_pre = w_pre + " WHERE C.ORDEM < 2000 ";
		if (PRI_OrdemPedidoNovo.equals("Sempre Alfabetica")) {
			w_pre = w_pre + " Order By A.DESCRICAODOARTIGO";
		} else {
			w_pre = w_pre + " Order By C._id";
		}
		cPed = helper.rawQuery(w_pre, null);
		if (cPed.getCount() > 0) {
			if (cPed.moveToFirst()) {
				do {
					int ID = nQtdItens;
					// nQtdItens is 0 only on the first row, so the header is built once and takes
					// ANOSEMPED from that row.
					if (ID == 0) {
						NrAnoSemPed = cPed.getString(cPed.getColumnIndex("ANOSEMPED"));
						mk10 = mk10 + "\n " + PRI_NomeEmpresa + "\n";
						mk10 = mk10 + " " + Funcoes.PreencheEspacos(" ", 10, "DIR") + "P E D I D O  E M  B R A N C O" + Funcoes.PreencheEspacos(" ", 11, "ESQ") + "\n";
						mk10 = mk10 + " Pedido : " + Funcoes.PreencheEspacos("", 10, "DIR") + Funcoes.PreencheEspacos("", 13, "ESQ") + Funcoes.PreencheEspacos(NrAnoSemPed, 13, "ESQ") + "\n";
						mk10 = mk10 + " Cliente: \n";
						mk10 = mk10 + " Praca: " + PRI_Praca + " - " + PRI_NomePraca + "\n";
						mk10 = mk10 + " Vendedor: " + PRI_Vendedor + " - " + PRI_NomeVendedor + "\n";
						mk10 = mk10 + "..............................................";
						mk10 = mk10 + "\n";
						mk10 = mk10 + " " + Funcoes.PreencheEspacos("Artigo", 31, "DIR") + "  V.Unit. Entr.";
					}
					// soma quantidade
					_VlUnitario_ = 0;
					Qtd = Qtd + cPed.getInt(cPed.getColumnIndex("KIT"));

					// A positive load price wins; otherwise the article sale price is used and
					// printed.
					if (cPed.getDouble(cPed.getColumnIndex("VLUNITARIO")) > 0) {
						_VlUnitario_ = cPed.getDouble(cPed.getColumnIndex("VLUNITARIO"));
					} else {
						_VlUnitario_ = cPed.getDouble(cPed.getColumnIndex("VLVENDA"));
					}
					// KIT 3 with VLUNITARIO 0 and VLVENDA 12.50 uses 12.50 and adds 37.50 to
					// ValorPedido.
					ValorPedido = ValorPedido + ((cPed.getInt(cPed.getColumnIndex("KIT"))) * _VlUnitario_);

					mk10 = mk10 + "\n " + Funcoes.PreencheEspacos(cPed.getString(cPed.getColumnIndex("ID_ARTIGO")) + " - " + cPed.getString(cPed.getColumnIndex("DESCRICAODOARTIGO")), 31, "DIR") + "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(_VlUnitario_), 6, "ESQ") + " " + Funcoes.PreencheEspacos(cPed.getString(cPed.getColumnIndex("KIT")), 5, "ESQ");

					nQtdItens = nQtdItens + 1;
					nrItensImpressos = nrItensImpressos + 1;
					// Same batching as the warranty: every 20 lines the text is sent, cleared and
					// followed by a 1.5 second pause.
					if (nrItensImpressos == 20) {
						byte[] buffer = mk10.getBytes();
						btPrintService.write(buffer);
						mk10 = "";
						nrItensImpressos = 0;
						SystemClock.sleep(1500);
					}

				} while (cPed.moveToNext());
			}
		}
		// With no rows the header is skipped, NrAnoSemPed stays empty and both totals print as
		// zero.
		mk10 = mk10 + "\n";
		mk10 = mk10 + "..............................................";
		mk10 = mk10 + "\n";
		mk10 = mk10 + " Qtd. Entregue : " + Funcoes.PreencheEspacos(String.valueOf(Qtd), 9, "ESQ") + "\n";
		mk10 = mk10 + " Valor Pedido  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(ValorPedido), 9, "ESQ") + "\n";

		mk10 = mk10 + " " + Mensagem1 + "\n";
		if (!Mensagem2.equals("")) {
			mk10 = mk10 + " " + Mensagem2 + "\n";
		}
		if (!Mensagem3.equals("")) {
			mk10 = mk10 + " " + Mensagem3 + "\n";
		}


		// Only the settlement date line is enlarged.
		mk10 = mk10 + DoubleOn;
		mk10 = mk10 + " Dt.Acerto: " + Funcoes.ExibirDataPrinter("") + "\n";
		mk10 = mk10 + DoubleOff;
		mk10 = mk10 + " Empresa Filiada ao SPC.\n";
		mk10 = mk10 + " Pague em dia e mantenha seu Nome limpo.\n";
		mk10 = mk10 + "...............................................";
		mk10 = mk10 + "\n";

		// Second slip repeats the totals and leaves the customer fields blank to be filled in by
		// hand.
		mk10 = mk10 + "\n " + Funcoes.PreencheEspacos(" ", 12, "DIR") + "C O M P R O V A N T E" + Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n";
		mk10 = mk10 + " Pedido : " + Funcoes.PreencheEspacos("", 10, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(""), 13, "ESQ") + Funcoes.PreencheEspacos(NrAnoSemPed, 13, "ESQ") + "\n";
		mk10 = mk10 + " Cliente: \n";
		mk10 = mk10 + " Praca: " + PRI_Praca + " - " + PRI_NomePraca + "\n";
		mk10 = mk10 + " Endereco: \n";
		mk10 = mk10 + " Bairro: \n";
		mk10 = mk10 + " Cidade: \n";
		mk10 = mk10 + " Indicacao: \n";
		mk10 = mk10 + " Telefone: \n";
		mk10 = mk10 + " WHATSAPP/SMS: \n";
		mk10 = mk10 + " Observacao    : \n";
		mk10 = mk10 + " Qtd. Entregue : " + Funcoes.PreencheEspacos(String.valueOf(Qtd), 9, "ESQ") + "\n";
		mk10 = mk10 + " Valor Pedido : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(ValorPedido), 9, "ESQ") + "\n";
		mk10 = mk10 + DoubleOn;
		mk10 = mk10 + " Dt.Acerto: " + Funcoes.ExibirDataPrinter("") + "\n";
		mk10 = mk10 + DoubleOff;
		mk10 = mk10 + "\n";
		mk10 = mk10 + "\n";
		mk10 = mk10 + "\n";
		mk10 = mk10 + "..............................................";
		// Trailing blank lines move the signature area out of the printer.
		mk10 = mk10 + "                    Assinatura \n";
		mk10 = mk10 + "\n";
		mk10 = mk10 + "\n";
		mk10 = mk10 + "\n";
		mk10 = mk10 + "\n";
		mk10 = mk10 + "\n";
		mk10 = mk10 + "\n";
		mk10 = mk10 + "\n";
		mk10 = mk10 + "\n";
		mk10 = mk10 + "\n";
		mk10 = mk10 + "\n";
		mk10 = mk10 + "\n";
		mk10 = mk10 + "\n";
		mk10 = mk10 + "\n";
		mk10 = mk10 + "\n";

		// The cursor is closed before the final write, so a write failure below does not leave it
		// open.
		cPed.close();

		try {
			// Holds the whole second half of the order plus the receipt slip; Encerrar runs only
			// if this write succeeds.
			byte[] buffer = mk10.getBytes();
			btPrintService.write(buffer);

			Encerrar();

		} catch (Exception ex) {
			addLog("Erro ao imprimir: " + ex.getMessage());
		}
	}
	
}
