package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.database.Cursor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListarPedidosActivity extends Activity {

	/*
	* Variaveis Globais
	*/

	DBHelper helper;
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	private Cursor cursor;

		/**
		 * Builds the plain-text printout for the order held in mParametros.getMyPedido(). It
		 * returns "" when no order number is set. In the itemized mode the output is a header, the
		 * item lines, the totals and, for NOVO/NOVOCE, a receipt section. In the resumo mode it is
		 * one summary block per row. The result always ends with four newlines.
		 */
		private String doPrintText() {	
			
			String Pedido = "";
			String Itens = "";
			String PedidoTxt = "";
			String Pontuacao= "";
			String AnoSemPed = "";
			String DtRetorno = "";
			String Cliente = "";
			String NomeCliente = "";
			String EnderecoCliente = "";
			String BairroCliente = "";
			String CidadeCliente = "";
			String IndicacaoCliente = "";
			String TelefoneCliente = "";
			String OBSCliente = "";
			String ContatoSMS = "";
			String EquipeCliente = "";
			String NomeEquipeCliente = "";
			String UFCliente = "";
			String CPFCliente = "";
			String CEPCliente = "";
			String sSql;
			int idPedidoMostruario = 0;
			int ContaItens = 0;
			int iTotalEntregue = 0;
			int iTotalDevolvido = 0;
			int iTotalVendido = 0;
			int pgcomissao = 0;
			int pgcomissaofixa = 0;
			double TotalSemComissao = 0.0;
			double TotalComComissao = 0.0;
			double TotalComissaoFixaPedido = 0.0;
			double TotalVendaFixa = 0.0;
			double TotalComissaoFixa = 0.0;
			double TotalLiquidoComFixa = 0.0;
			double TotalPedido = 0.0;
			double VlVendaPorPedido = 0.0;
	        double VlTotalVenda = 0.0;
			double VlFatorVenda = 0.0;
			double mDinheiro = 0.0;
			double mPepino = 0.0;
			double VlDebitos = 0.0;
	        //Variaveis para se obter a comissão a receber
			double mComissao = 0.0;
			double VlComissao = 0.0;
			double mVlVendaSemComissao = 0.0;
			double mVlAReceberComissao = 0.0;
			double vlLiquidoASerRecebido = 0.0;

			//**********************************************
			
	        Cursor itensCursor =  null;
	        Cursor cursor =  null;	

			String numPedido = mParametros.getMyPedido();

			if (numPedido.equals(""))
				return "";

			// Reads the signature image from a fixed SD-card path made of the folder from PastaSIG
			// and the current praca. The only effect of the lookup is the exists flag further
			// down.
			String path = "/mnt/sdcard/" + Funcoes.PastaSIG(ListarPedidosActivity.this) + "/" + mParametros.getMyPraca() + "/";

			//Arquivo Assinatura
			File arquivoAssinatura = new File (path, "Signature_" + numPedido + ".png");
			
			// If this file is present, the blank "Assinatura" block with its 14 trailing blank
			// lines is left out of the new-order receipt.
			boolean exists = arquivoAssinatura.exists();			
			
			// Pedido com itens (nao resumo)
            if (!mParametros.getMyResumo())
            {
				// Orders other than NOVO/NOVOCE get an empty FLAG column. New orders compute FLAG
				// from CARGASARTIGOS, so that SELECT must stay matched to the LEFT JOIN alias C
				// that is added only in the new-order branch below.
				if (!mParametros.getMyTipo().equals("NOVO") && !mParametros.getMyTipo().equals("NOVOCE"))
					sSql = "SELECT DISTINCT PED.ID_PEDIDO, PED.DTFECHAMENTO, PED.DTRETORNO, PED.ANOSEMPED, PED.ID_SACOLEIRA, PED.VLTOTALPEDIDO, PED.VLDINHEIRO, PED.VLCHEQUE, PED.VLPEPINO, PED.VLCARTAO, PED.VLBOLETO, PED.VLDEPOSITO, PED.VLLIQCOMCOMISSAO, PED.PERCOMISSAO, PED.VLCOMISSACOLEIRA, PED.VLVENDAPEDIDO, PED.VLVENPEDSEMCOMISSAO, PED.VLFATORVENDA, PED.VLTOTALSEMCOMISSAO, PED.VLTOTALCOMCOMISSAO, PED.VLTOTALCOMISSAOFIXA, PED.VLDEBITOS, SAC.DESCRICAODASACOLEIRA, COALESCE(SAC.EQUIPE,'') AS 'EQUIPE', COALESCE(ST.DESCRICAODASACOLEIRA,'') AS 'NOMEDAEQUIPE', SAC.ENDERECO, SAC.BAIRRO,SAC.CIDADE,SAC.CEP,SAC.UF,SAC.INDICACAO,SAC.TELEFONE,SAC.OBSERVACAO, SAC.CONTATOSMS,SAC.CPF,SAC.PONTUACAO,PED.VLVENDAPEDIDO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDSEMCOMISSAO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDLIQCOMISSAOFIXA, PED.ID_MOSTRUARIO, ITENS.ID_ARTIGO, ART.DESCRICAODOARTIGO, ITENS.PGCOMISSAO, ITENS.COMISSAOFIXA, ITENS.VLUNITARIO, ART.VLSUGERIDO, ITENS.QTDENTREGUE, ITENS.QTDDEVOLVIDA, ITENS.QTDVENDIDA, ITENS.VLVENDIDO, " + " '' 'FLAG' ";
				else {	
				
						String mNum = "KIT";		
						
						// FLAG marks how the delivered quantity relates to the load quantity
						// C.KIT. For example, QTDENTREGUE 5 with KIT 2 gives "3+2", and KIT 0
						// gives "+5". An article that is missing from the load gives "*5", and any
						// other case gives the plain quantity. Delivering 0 with KIT 0 yields
						// "+0", which the item loop skips.
						sSql = "SELECT DISTINCT PED.ID_PEDIDO, PED.DTFECHAMENTO, PED.DTRETORNO, PED.ANOSEMPED, PED.ID_SACOLEIRA, PED.VLTOTALPEDIDO, PED.VLDINHEIRO, PED.VLCHEQUE, PED.VLPEPINO, PED.VLCARTAO, PED.VLBOLETO, PED.VLDEPOSITO, PED.VLLIQCOMCOMISSAO, PED.PERCOMISSAO, PED.VLCOMISSACOLEIRA, PED.VLVENDAPEDIDO, PED.VLVENPEDSEMCOMISSAO, PED.VLFATORVENDA, PED.VLTOTALSEMCOMISSAO, PED.VLTOTALCOMCOMISSAO, PED.VLTOTALCOMISSAOFIXA, PED.VLDEBITOS, SAC.DESCRICAODASACOLEIRA, COALESCE(SAC.EQUIPE,'') AS 'EQUIPE', COALESCE(ST.DESCRICAODASACOLEIRA,'') AS 'NOMEDAEQUIPE', SAC.ENDERECO, SAC.BAIRRO,SAC.CIDADE,SAC.CEP,SAC.UF,SAC.INDICACAO,SAC.TELEFONE,SAC.OBSERVACAO, SAC.CONTATOSMS,SAC.CPF,SAC.PONTUACAO,PED.VLVENDAPEDIDO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDSEMCOMISSAO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDLIQCOMISSAOFIXA, PED.ID_MOSTRUARIO, ITENS.ID_ARTIGO, ART.DESCRICAODOARTIGO, ITENS.PGCOMISSAO, ITENS.COMISSAOFIXA, ITENS.VLUNITARIO, ART.VLSUGERIDO, ITENS.QTDENTREGUE, ITENS.QTDDEVOLVIDA, ITENS.QTDVENDIDA, ITENS.VLVENDIDO, " + " CASE " + " WHEN ITENS.QTDENTREGUE > C." + mNum + " AND C." + mNum + " > 0 THEN CAST(ITENS.QTDENTREGUE - C." + mNum + " AS TEXT) || '+' || CAST(C." + mNum + " AS TEXT) " + " WHEN C." + mNum + " = 0 THEN '+' || CAST(ITENS.QTDENTREGUE AS TEXT) " + " WHEN COALESCE(C.ID_ARTIGO,0) = 0 THEN '*' || CAST(ITENS.QTDENTREGUE AS TEXT) ELSE CAST(ITENS.QTDENTREGUE AS TEXT) " + " END 'FLAG' ";
				}
				
				sSql += " FROM PEDIDOS PED ";
				sSql += " INNER JOIN PEDIDOSARTIGOS ITENS ON ITENS.ID_PEDIDO = PED.ID_PEDIDO ";
				sSql += " INNER JOIN SACOLEIRAS SAC ON SAC.ID_SACOLEIRA = PED.ID_SACOLEIRA ";
				sSql += " LEFT JOIN SACOLEIRASSTATUS ST ON ST.ID_SACOLEIRA = SAC.EQUIPE ";			
				// The table id is concatenated into the SQL rather than bound. Only the order
				// number goes through the "?" parameter.
				sSql +=  " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO AND ART.ID_TABELA = " + mParametros.getMyTabela();
				
				// The ORDER BY is chosen here but appended only after the optional join and the
				// WHERE. It has to stay last in the string for the SQL to be valid.
				String ordem;
				
				if (!mParametros.getMyTipo().equals("NOVO") && !mParametros.getMyTipo().equals("NOVOCE")) {
					
					if (mParametros.getMyOrdemPedidoNovo().equals("Sempre Alfabetica")) {
						// In the "Comis p/ Artigo" form, items are sorted first by fixed
						// commission and then by PGCOMISSAO descending. This groups them, and the
						// section headings printed in the loop rely on that grouping to appear
						// only once at the boundary.
						if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")) 
							ordem = " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ART.DESCRICAODOARTIGO ";
						else
							ordem = " Order By ART.DESCRICAODOARTIGO ";
					} else {
						if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")) 
							ordem = " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ITENS._id ";
						else
							ordem = " Order By ITENS._id ";						
					}
					
				} else {
					
					//se for Pedido novo
					sSql += " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ITENS.ID_ARTIGO AND C.ID_PRACA = PED.ID_PRACA ";
						
					if (mParametros.getMyOrdemPedidoNovo().equals("Sempre Alfabetica")) {				
						if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")) 
							ordem = " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ART.DESCRICAODOARTIGO ";
						else
							ordem = " Order By ART.DESCRICAODOARTIGO ";
					} else {
						if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")) 
							ordem = " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ITENS._id ";
						else
							ordem = " Order By ITENS._id ";
					}
				}
				
				// The WHERE clause is added after every JOIN, including the conditional
				// CARGASARTIGOS join, so the join text must always be appended before this line.
				sSql += " WHERE PED.ID_PEDIDO = ? " + ordem;
				
				itensCursor = helper.rawQuery(sSql, new String[] { numPedido });	
				
				if (itensCursor.getCount()>0) {
					
					if (itensCursor.moveToFirst()) {				
					
						do {
						
							// The order-level and client-level columns are repeated on every item
							// row. They are read only from the first row, and that row also writes
							// the header.
							if (ContaItens == 0) {
								
								//Dados da NF
								Pedido = itensCursor.getString(itensCursor.getColumnIndex("ID_PEDIDO"));
								idPedidoMostruario = itensCursor.getInt(itensCursor.getColumnIndex("ID_MOSTRUARIO"));																
								
								Pontuacao = itensCursor.getString(itensCursor.getColumnIndex("PONTUACAO"));
								
								if (Pontuacao == null)
									Pontuacao = "";
								
								AnoSemPed = itensCursor.getString(itensCursor.getColumnIndex("ANOSEMPED"));
								
								//Dados da Sacoleira
								Cliente = itensCursor.getString(itensCursor.getColumnIndex("ID_SACOLEIRA"));
								NomeCliente = itensCursor.getString(itensCursor.getColumnIndex("DESCRICAODASACOLEIRA"));
								
								String Cpf = itensCursor.getString(itensCursor.getColumnIndex("CPF"));
								
								EquipeCliente = itensCursor.getString(itensCursor.getColumnIndex("EQUIPE"));
								NomeEquipeCliente = itensCursor.getString(itensCursor.getColumnIndex("NOMEDAEQUIPE"));
								
								EnderecoCliente = itensCursor.getString(itensCursor.getColumnIndex("ENDERECO"));
								BairroCliente = itensCursor.getString(itensCursor.getColumnIndex("BAIRRO"));
								CidadeCliente = itensCursor.getString(itensCursor.getColumnIndex("CIDADE"));
								CEPCliente = itensCursor.getString(itensCursor.getColumnIndex("CEP"));
							    UFCliente = itensCursor.getString(itensCursor.getColumnIndex("UF"));
								IndicacaoCliente = itensCursor.getString(itensCursor.getColumnIndex("INDICACAO"));
								TelefoneCliente = itensCursor.getString(itensCursor.getColumnIndex("TELEFONE"));
								OBSCliente = itensCursor.getString(itensCursor.getColumnIndex("OBSERVACAO"));
								ContatoSMS = itensCursor.getString(itensCursor.getColumnIndex("CONTATOSMS"));
								
								// A null CONTATOSMS from the database would throw here. The code
								// assumes the column always holds a string, possibly empty.
								if (!ContatoSMS.equals("")) {
									
									ContatoSMS = Funcoes.FormataTelefone(ContatoSMS);
									
								}
								
								CPFCliente = itensCursor.getString(itensCursor.getColumnIndex("CPF"));
								
								DtRetorno = itensCursor.getString(itensCursor.getColumnIndex("DTRETORNO"));
								
								if (DtRetorno == null)
									DtRetorno = "";

                                if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")) {
									//Novo Pedido
                                    PedidoTxt += "\n " + mParametros.getMyNomeEmpresa()+ "\n";

                                    PedidoTxt += " " + Funcoes.PreencheEspacos(" ", 13, "DIR") + "P E D I D O  N O V O" + Funcoes.PreencheEspacos(" ", 8, "ESQ")+ "\n";

                                    // Negative order ids are treated as provisional.
                                    // Integer.parseInt throws if ID_PEDIDO is not numeric.
                                    if (Integer.parseInt(itensCursor.getString(itensCursor.getColumnIndex("ID_PEDIDO"))) < 0) {

                                        PedidoTxt += "        *** COD. PEDIDO PROVISORIO ***       ";
                                        PedidoTxt += "\n" ;

                                    }

                                    PedidoTxt += " Pedido : " + Funcoes.PreencheEspacos(itensCursor.getString(itensCursor.getColumnIndex("ID_PEDIDO")), 10, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + " " + Funcoes.HoraAtual(), 19, "ESQ") + Funcoes.PreencheEspacos(itensCursor.getString(itensCursor.getColumnIndex("ANOSEMPED")), 7, "ESQ") + "\n";

									if (idPedidoMostruario > 0)
										PedidoTxt += " Mostruario: " + idPedidoMostruario + "\n";
								
									// The client name is cut to 31 characters so that the
									// "Cliente:" line fits the printer width.
									String Desc = itensCursor.getString(itensCursor.getColumnIndex("DESCRICAODASACOLEIRA")).toString();

									if (Desc.length()>31) {
										Desc = Desc.substring(0, 31);
									}

									PedidoTxt += " Cliente: " + itensCursor.getString(itensCursor.getColumnIndex("ID_SACOLEIRA")) + " - " + Desc + "\n";
									PedidoTxt += " CPF: " + Funcoes.LGPDCpf(CPFCliente) + "\n" ;
									PedidoTxt += " Praca: " + mParametros.getMyPraca() + " - " + mParametros.getMyNomePraca()+ "\n";
									PedidoTxt += " Vendedor: " + mParametros.getMyVendedor() + " - " + mParametros.getMyNomeVendedor();

								} else {	
									
									PedidoTxt += "\n " + Funcoes.PreencheEspacos(" ", 15, "DIR") + "C O B R A N C A" + Funcoes.PreencheEspacos(" ", 8, "ESQ")+ "\n";
									
									// In acerto mode, a showcase order adds " (M: id)" to the
									// printed order number. For example, "120" with mostruario 7
									// becomes "120 (M: 7)".
									if (idPedidoMostruario > 0)
										Pedido = Pedido + " (M: " + String.valueOf(idPedidoMostruario) + ")";
										
									// With no return date the current date is printed instead of
									// DTFECHAMENTO.
									if (!DtRetorno.equals("")) {
									
										PedidoTxt += "\n Pedido  : " + Funcoes.PreencheEspacos(Pedido, 19, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(itensCursor.getString(itensCursor.getColumnIndex("DTFECHAMENTO"))), 16, "ESQ") + "\n";
									} else {
									
										PedidoTxt += "\n Pedido  : " + Funcoes.PreencheEspacos(Pedido, 19, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()), 16, "ESQ") + "\n";
									}
								
									PedidoTxt += " Cliente : " + itensCursor.getString(itensCursor.getColumnIndex("DESCRICAODASACOLEIRA")) + "\n";
									PedidoTxt += " Vendedor: " + mParametros.getMyVendedor() + " - " + mParametros.getMyNomeVendedor() + "\n";
								}
							
								PedidoTxt += "..............................................";
								PedidoTxt += "\n";
								
								if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE"))
									Itens += " " + Funcoes.PreencheEspacos("Artigo", 31, "DIR") + "  V.Unit. Entr.";
								else
									Itens += " " + Funcoes.PreencheEspacos("Artigo", 37, "DIR") + "  V.Unit.";

								
								if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")) {
									
									Itens += "\n";
									Itens += "         *** ARTIGOS COM COMISSAO ***        ";
									
								}
								
								//Totais para o Pedido Novo
								TotalSemComissao = itensCursor.getDouble(itensCursor.getColumnIndex("VLTOTALSEMCOMISSAO"));	
								TotalComComissao = itensCursor.getDouble(itensCursor.getColumnIndex("VLTOTALCOMCOMISSAO"));
								TotalComissaoFixaPedido = itensCursor.getDouble(itensCursor.getColumnIndex("VLTOTALCOMISSAOFIXA"));
								TotalPedido = itensCursor.getDouble(itensCursor.getColumnIndex("VLTOTALPEDIDO"));			
								VlVendaPorPedido = itensCursor.getDouble(itensCursor.getColumnIndex("VLVENDAPEDIDO"));
								// The total sale is the sum of sales with commission, with fixed
								// commission and without commission. For example, 100 + 30 + 20 =
								// 150.
								VlTotalVenda = itensCursor.getDouble(itensCursor.getColumnIndex("VLVENDAPEDIDO")) + itensCursor.getDouble(itensCursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) + itensCursor.getDouble(itensCursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
								VlFatorVenda = itensCursor.getDouble(itensCursor.getColumnIndex("VLFATORVENDA"));
								
								mComissao =  itensCursor.getDouble(itensCursor.getColumnIndex("PERCOMISSAO"));
								mVlVendaSemComissao = itensCursor.getDouble(itensCursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
								double  VlVendasFixa = itensCursor.getDouble(itensCursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
								VlComissao = itensCursor.getDouble(itensCursor.getColumnIndex("VLCOMISSACOLEIRA"));

                                // The net amount from commissioned sales is the sale value minus
                                // the client's commission. For example, 100 − 25 = 75. The amount
                                // to receive then adds the differentiated and net fixed-commission
                                // sales: 75 + 20 + 27 = 122.
                                mVlAReceberComissao = (VlVendaPorPedido - VlComissao);
                                vlLiquidoASerRecebido = mVlAReceberComissao + mVlVendaSemComissao + VlVendasFixa;
								
								//Comissão Fixa
								TotalVendaFixa = itensCursor.getDouble(itensCursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"));
								
								// The fixed commission is the gross fixed-commission sale minus
								// its net value. For example, 30 − 27 = 3.
								TotalComissaoFixa = (itensCursor.getDouble(itensCursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) - itensCursor.getDouble(itensCursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA")));
								
								TotalLiquidoComFixa = itensCursor.getDouble(itensCursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
								
								VlDebitos = 0.0;
								
								// Old debits count toward the amount due only when RecPepinoFec is
								// "SIM". Otherwise they stay at 0.
								if (mParametros.getMyRecPepinoFec().equals("SIM"))
									VlDebitos = itensCursor.getDouble(itensCursor.getColumnIndex("VLDEBITOS"));
								
								// The amount paid combines cash, card, cheque, boleto and deposit.
								// Pepino is kept apart.
								mDinheiro = itensCursor.getDouble(itensCursor.getColumnIndex("VLDINHEIRO")) + itensCursor.getDouble(itensCursor.getColumnIndex("VLCARTAO")) + itensCursor.getDouble(itensCursor.getColumnIndex("VLCHEQUE")) + itensCursor.getDouble(itensCursor.getColumnIndex("VLBOLETO")) + itensCursor.getDouble(itensCursor.getColumnIndex("VLDEPOSITO"));
								mPepino = itensCursor.getDouble(itensCursor.getColumnIndex("VLPEPINO"));
								
							}
							
							iTotalEntregue = iTotalEntregue + itensCursor.getInt(itensCursor.getColumnIndex("QTDENTREGUE"));
							iTotalDevolvido = iTotalDevolvido + itensCursor.getInt(itensCursor.getColumnIndex("QTDDEVOLVIDA"));
							// The sold quantity per item is delivered minus returned. It is not
							// read from QTDVENDIDA.
							iTotalVendido = iTotalVendido + (itensCursor.getInt(itensCursor.getColumnIndex("QTDENTREGUE")) - itensCursor.getInt(itensCursor.getColumnIndex("QTDDEVOLVIDA")));
							
							String Flag = itensCursor.getString(itensCursor.getColumnIndex("FLAG"));

							//Artigos Com Comissão
							if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo") && itensCursor.getString(itensCursor.getColumnIndex("PGCOMISSAO")).equals("NAO") && itensCursor.getDouble(itensCursor.getColumnIndex("COMISSAOFIXA")) == 0 && pgcomissao == 0) {
								
								Itens += "\n";
								Itens += "\n";
								Itens += " COMISSAO DIFERENCIADA";
								pgcomissao = 1;
								
							} else if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo") && itensCursor.getDouble(itensCursor.getColumnIndex("COMISSAOFIXA")) > 0 && pgcomissaofixa == 0) {
								
								Itens += "\n";
								Itens += "\n";
								Itens += " COMISSAO FIXA";
								pgcomissaofixa = 1;
								
							}
							
							if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")) {
								
								// Artigos com flag "+0" nao sao impressos, mas contam como itens
								if (!Flag.equals("+0")) {
								
									if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo") && (itensCursor.getString(itensCursor.getColumnIndex("PGCOMISSAO")).equals("NAO") || itensCursor.getDouble(itensCursor.getColumnIndex("COMISSAOFIXA")) > 0)) {

										Itens += "\n " + Funcoes.PreencheEspacos(itensCursor.getString(itensCursor.getColumnIndex("ID_ARTIGO")) + " - " + itensCursor.getString(itensCursor.getColumnIndex("DESCRICAODOARTIGO")), 31, "DIR") + "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(itensCursor.getDouble(itensCursor.getColumnIndex("VLUNITARIO"))), 6, "ESQ") + " " + Funcoes.PreencheEspacos(Flag, 5, "ESQ");
																		
										if (itensCursor.getDouble(itensCursor.getColumnIndex("COMISSAOFIXA")) > 0) {

											// Whole percentages print without decimals. For
											// example, 10.0 prints as "10%", while 7.5 goes
											// through FormataDoubleSemCifrao.
											if (itensCursor.getDouble(itensCursor.getColumnIndex("COMISSAOFIXA")) % 1 == 0)
												Itens += "\n Comissao: " + Funcoes.PreencheEspacos(String.valueOf((int) Math.floor(itensCursor.getDouble(itensCursor.getColumnIndex("COMISSAOFIXA")))) + "%", 3, "ESQ");
											else
												Itens += "\n Comissao: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(itensCursor.getDouble(itensCursor.getColumnIndex("COMISSAOFIXA"))) + "%", 6, "ESQ");

										} else {	
											Itens += "\n Vl. Sugerido: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(itensCursor.getDouble(itensCursor.getColumnIndex("VLSUGERIDO"))), 8, "DIR");
										}									
									} else {
									
										Itens += "\n " + Funcoes.PreencheEspacos(itensCursor.getString(itensCursor.getColumnIndex("ID_ARTIGO")) + " - " + itensCursor.getString(itensCursor.getColumnIndex("DESCRICAODOARTIGO")), 31, "DIR") + "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(itensCursor.getDouble(itensCursor.getColumnIndex("VLUNITARIO"))), 6, "ESQ") + " " + Funcoes.PreencheEspacos(Flag, 5, "ESQ");
									}	
								}
								
							} else {	
							
								Itens += "\n " + Funcoes.PreencheEspacos(itensCursor.getString(itensCursor.getColumnIndex("ID_ARTIGO")) + " - " + itensCursor.getString(itensCursor.getColumnIndex("DESCRICAODOARTIGO")), 37, "DIR") + "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(itensCursor.getDouble(itensCursor.getColumnIndex("VLUNITARIO"))), 6, "ESQ");
								Itens += "\n " + Funcoes.PreencheEspacos("Ent: " + String.valueOf(itensCursor.getInt(itensCursor.getColumnIndex("QTDENTREGUE"))), 9, "ESQ") + "  " + Funcoes.PreencheEspacos("Dev.: " + String.valueOf(itensCursor.getInt(itensCursor.getColumnIndex("QTDDEVOLVIDA"))), 9, "ESQ") + Funcoes.PreencheEspacos("Vnd: " + String.valueOf(itensCursor.getInt(itensCursor.getColumnIndex("QTDENTREGUE"))-itensCursor.getInt(itensCursor.getColumnIndex("QTDDEVOLVIDA"))), 9, "ESQ") + " " + Funcoes.PreencheEspacos("Vl.Vnd: " + Funcoes.FormataDoubleSemCifrao(itensCursor.getDouble(itensCursor.getColumnIndex("VLVENDIDO"))), 15, "DIR");		
									

								if (itensCursor.getDouble(itensCursor.getColumnIndex("COMISSAOFIXA")) > 0) {

									if (itensCursor.getDouble(itensCursor.getColumnIndex("COMISSAOFIXA")) % 1 == 0)
										Itens += "\n Comissao: " + Funcoes.PreencheEspacos(String.valueOf((int) Math.floor(itensCursor.getDouble(itensCursor.getColumnIndex("COMISSAOFIXA")))) + "%", 3, "ESQ");
									else
										Itens += "\n Comissao: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(itensCursor.getDouble(itensCursor.getColumnIndex("COMISSAOFIXA"))) + "%", 6, "ESQ");

								}
							}
							
							ContaItens++; 
							
						}	while (itensCursor.moveToNext());	
					}				
				}			
				
				// The cursor is closed only on the normal path. An exception thrown while reading
				// rows leaves it open.
				if (itensCursor != null)
					itensCursor.close();
				
				Itens += "\n";
				Itens += "\n";
				Itens += "..............................................";
				Itens += "\n";
				Itens += " Qtd. Entregue : " + Funcoes.PreencheEspacos(String.valueOf(iTotalEntregue), 5, "ESQ") + "    Qtd. Itens :" + Funcoes.PreencheEspacos(String.valueOf(ContaItens), 5, "ESQ") + "\n";
				
				if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")) {
					
					if (TotalComComissao > 0)
						Itens += " Valor Total Com Comissao  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalComComissao), 9, "ESQ") + "\n";
					
					if (TotalSemComissao > 0)
						Itens += " Valor Total Sem Comissao  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalSemComissao), 9, "ESQ") + "\n";
					
					if (TotalComissaoFixaPedido > 0)
						Itens += " Valor Total Comissao Fixa : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalComissaoFixaPedido), 9, "ESQ") + "\n";
						
					Itens += " Valor Total do Pedido     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalPedido), 9, "ESQ") + "\n";	

                    // The three configured messages are joined with single spaces and then cut
                    // into 45-character printer lines. The cut falls on a character count, not on
                    // word boundaries. A 100-character message gives lines of 45, 45 and 10
                    // characters.
                    if ((mParametros.getMyTipo().equals("NOVO") || (mParametros.getMyTipo().equals("NOVOCE"))) && !mParametros.getMyMensagem1().equals("")) {

                        String mensagem = mParametros.getMyMensagem1().trim();

                        if (!mParametros.getMyMensagem2().equals(""))  {
                            mensagem += " " + mParametros.getMyMensagem2().trim();
                        }

                        if (!mParametros.getMyMensagem3().equals(""))   {
                            mensagem += " " + mParametros.getMyMensagem3().trim();
                        }

                        // Defina o tamanho máximo da linha
                        final int maxLineLength = 45;

                        // Crie uma lista para armazenar as linhas do texto
                        List<String> lines = new ArrayList<>();

                        // Divida o texto em linhas
                        int index = 0;
                        while (index < mensagem.length()) {
                            lines.add(mensagem.substring(index, Math.min(index + maxLineLength, mensagem.length())));
                            index += maxLineLength;
                        }

                        // Imprima as linhas do texto
                        for (int i1 = 0; i1 < lines.size(); i1++) {
                            Itens += " " + lines.get(i1) + "\n";
                        }
                    }

					if (!DtRetorno.equals("")) {

						Itens += " Dt.Acerto: " + Funcoes.ExibirDataPrinter(DtRetorno) + "\n";

						Itens += " " + Funcoes.DataExtenso(DtRetorno) + "\n";

					} else {

						Itens += " Dt.Acerto: " + Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + "\n";

						Itens += " " + Funcoes.DataExtenso(Funcoes.DataAtual()) + "\n";

					}

					// Open debits and cheques are looked up for the client id taken from the first
					// row. If the query returned no rows, Cliente is still "".
					double mTotDeb = TotalDebitos(Cliente);
					
					double mTotCheques = TotalCheques(Cliente);					

					if (mTotDeb > 0 || mTotCheques > 0)
						Itens += " *CLIENTE COM DEBITO EM ABERTO*  R$: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mTotDeb+mTotCheques), 9, "ESQ") + "\n";

					Itens += " Empresa Filiada ao SPC.\n";
					Itens += " Pague em dia e mantenha seu Nome limpo.\n";

					if (!Pontuacao.equals(""))
					  Itens += " Pontuacao: " + Pontuacao + "\n";

					double mVlVendaAtual = ValorVendaAtual(Cliente);
					double mVlMetaCliente = mParametros.getMyVlMetaCliente();

                    // "VENDA BAIXA" is printed only when a positive goal is configured and the
                    // current sale is non-negative but below that goal.
                    if (mVlMetaCliente > 0 && mVlVendaAtual >= 0 && mVlVendaAtual < mVlMetaCliente) {
						Itens += " *VENDA BAIXA*" + "\n";
                    }

					Itens += "\n";
					
				} else { //Se for Acerto
					
					Itens += " Qtd. Devolvida : " + Funcoes.PreencheEspacos(String.valueOf(iTotalDevolvido), 9, "ESQ") + "\n";	
					Itens += " Qtd. Vendida   : " + Funcoes.PreencheEspacos(String.valueOf(iTotalVendido), 9, "ESQ") + "\n";
					Itens += " Valor Pedido   : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalPedido), 9, "ESQ") + "\n";
					Itens += " Vl.Total Venda : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlTotalVenda), 9, "ESQ") + "\n";
					Itens += " %Ft Venda      : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlFatorVenda), 9, "ESQ") + "\n";	
					Itens += " Vl.Vd.C/Comis  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlVendaPorPedido), 9, "ESQ") + "\n";
					Itens += " % Comissao     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mComissao), 9, "ESQ") + "\n";		    
					Itens += " Vl. Comissao   : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlComissao), 9, "ESQ") + "\n";
					Itens += " Vl.Liq.C/Comis : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mVlAReceberComissao), 9, "ESQ") + "\n";
					Itens += " Vl.Vd.Com.Fixa : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalVendaFixa), 9, "ESQ") + "\n";
					Itens += " Vl.Comis.Fixa  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalComissaoFixa), 9, "ESQ") + "\n";
					Itens += " Vl.Liq.Com.Fixa: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalLiquidoComFixa), 9, "ESQ") + "\n";
					Itens += " Vl.Vd.Com.Difer: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mVlVendaSemComissao), 9, "ESQ") + "\n";
					// The amount due includes old debits only when RecPepinoFec is "SIM", because
					// VlDebitos is otherwise 0.
					Itens += " Valor Receber  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlLiquidoASerRecebido + VlDebitos), 9, "ESQ") + "\n";			
					Itens += " Valor Pago     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mDinheiro), 9, "ESQ") + "\n";
					
					if (mParametros.getMyRecPepinoFec().equals("SIM"))
						Itens += " Pep. Antigo    : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlDebitos), 9, "ESQ") + "\n";
					
					if (mPepino > 0)
						Itens += " Valor Pepino   : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mPepino), 9, "ESQ") + "\n";	
				}		
				
				Itens += "...............................................";
				
				// Cabecalho seguido dos itens e dos totais
				PedidoTxt += Itens;
				
				//Comprovante do Pedido Novo
				if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")) {
					
					PedidoTxt += "\n";
					PedidoTxt += "\n " + Funcoes.PreencheEspacos(" ", 12, "DIR") + "C O M P R O V A N T E" + Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n";
					
					// This parses Pedido again. That is safe here because the " (M: …)" suffix is
					// added only in the non-NOVO branch, but a suffix added here would make
					// parseInt throw.
					if (Integer.parseInt(Pedido) < 0) {
						
						PedidoTxt += "        *** COD. PEDIDO PROVISORIO ***       ";
						PedidoTxt += "\n";
						
					}
					
					PedidoTxt += " Pedido : " + Funcoes.PreencheEspacos(Pedido, 10, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + " " + Funcoes.HoraAtual(), 19, "ESQ") + Funcoes.PreencheEspacos(AnoSemPed, 7, "ESQ") + "\n";
					
					if (idPedidoMostruario > 0)
						PedidoTxt += " Mostruario: " + idPedidoMostruario + "\n";
					
					PedidoTxt += " Cliente: " + Cliente + " - " + NomeCliente + "\n";
					PedidoTxt += " Praca: " + mParametros.getMyPraca() + " - " + mParametros.getMyNomePraca() + "\n";
					PedidoTxt += " Endereco: " + EnderecoCliente + "\n";
					PedidoTxt += " Bairro: " + BairroCliente + "\n";
					PedidoTxt += " Cidade: " + CidadeCliente + "\n";
					PedidoTxt += " Indicacao: " + IndicacaoCliente + "\n";
					PedidoTxt += " Observacao: " + OBSCliente + "\n";
					PedidoTxt += " Telefone: " + TelefoneCliente + "\n";
					PedidoTxt += " WHATSAPP/SMS: " + ContatoSMS + "\n";
					PedidoTxt += " Qtd. Entregue : " + Funcoes.PreencheEspacos(String.valueOf(iTotalEntregue), 5, "ESQ") + "    Qtd. Itens :" + Funcoes.PreencheEspacos(String.valueOf(ContaItens), 5, "ESQ") + "\n";
					
					if (TotalComComissao > 0)
						PedidoTxt += " Valor Total Com Comissao  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalComComissao), 9, "ESQ") + "\n";
					
					if (TotalSemComissao > 0)
						PedidoTxt += " Valor Total Sem Comissao  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalSemComissao), 9, "ESQ") + "\n";
					
					if (TotalComissaoFixaPedido > 0)
						PedidoTxt += " Valor Total Comissao Fixa : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalComissaoFixaPedido), 9, "ESQ") + "\n";
					
					PedidoTxt += " Valor Total do Pedido     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalPedido), 9, "ESQ") + "\n";
					
					if (!DtRetorno.equals("")) {
						
						PedidoTxt += " Dt.Acerto: " + Funcoes.ExibirDataPrinter(DtRetorno) + "\n";
						
						PedidoTxt += " " + Funcoes.DataExtenso(DtRetorno) + "\n";
						
					} else {
						
						PedidoTxt += " Dt.Acerto: " + Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + "\n";
						
						PedidoTxt += " " + Funcoes.DataExtenso(Funcoes.DataAtual()) + "\n";
						
					}
					
					double mTotDeb = TotalDebitos(Cliente);
					
					double mTotCheques = TotalCheques(Cliente);
					
					if (mTotDeb > 0 || mTotCheques > 0)
						PedidoTxt += " *CLIENTE COM DEBITO EM ABERTO*  R$: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mTotDeb+mTotCheques), 9, "ESQ") + "\n";
					
					String mVendaAtual = VendaAtual(Cliente);
					String mVendaAnterior = VendaAnterior(Cliente);
					double mVlVendaAtual = ValorVendaAtual(Cliente);
					double mVlMetaCliente = mParametros.getMyVlMetaCliente();
					
					String mVendaBaixa = "";
					
					if (mVlMetaCliente > 0 && mVlVendaAtual >= 0 && mVlVendaAtual < mVlMetaCliente)
						mVendaBaixa = "*VENDA BAIXA*";
					
					if (!mVendaAtual.equals("")) {
						
						PedidoTxt += " " + mVendaAnterior + "\n";
						
						if (!mVendaBaixa.equals(""))
							PedidoTxt += " " + mVendaAtual + " " + mVendaBaixa + "\n";
						else
							PedidoTxt += " " + mVendaAtual + "\n";
						
					} else {
						
						// When the current sale text is empty, only the previous sale is printed,
						// and without the leading space.
						PedidoTxt += mVendaAnterior + "\n";
					}
					
					//Equipe, com o nome quebrado em linhas de 30 caracteres
					if (!NomeEquipeCliente.equals("")) {
						
						// A team name longer than 30 characters is split into 30-character chunks,
						// but only the first two chunks are printed. Any text beyond 60 characters
						// is dropped.
						if (NomeEquipeCliente.length() > 30) {
							
							List<String> linhasEquipe = new ArrayList<>();
							
							int index = 0;
							while (index < NomeEquipeCliente.length()) {
								linhasEquipe.add(NomeEquipeCliente.substring(index, Math.min(index + 30, NomeEquipeCliente.length())));
								index += 30;
							}
							
							PedidoTxt += " Equipe: " + EquipeCliente + " - " + linhasEquipe.get(0) + "\n";
							PedidoTxt += " " + linhasEquipe.get(1) + "\n";
							
						} else {
							
							PedidoTxt += " Equipe: " + EquipeCliente + " - " + NomeEquipeCliente + "\n";
						}
					}
					
					//Sem assinatura digital, deixa espaco para assinar
					if (!exists) {
						
						PedidoTxt += "\n";
						PedidoTxt += "\n";
						PedidoTxt += "\n";
						PedidoTxt += "..............................................";
						PedidoTxt += "\n                   Assinatura \n";
						
						for (int j = 0; j < 14; j++)
							PedidoTxt += "\n";
					}
					
					//Nota Promissoria
					if (mParametros.getMyFormularioEspecial().equals("Prom.Com.p/Art") || mParametros.getMyFormularioEspecial().equals("Promissoria") || mParametros.getMyFormularioEspecial().equals("Promissoria 2") || mParametros.getMyFormularioEspecial().equals("Promissoria 3") || mParametros.getMyFormularioEspecial().equals("Especial")) {
						
						PedidoTxt += "\n";
						PedidoTxt += "..............................................";
						PedidoTxt += "\n " + Funcoes.PreencheEspacos(" ", 6, "DIR") + "N O T A  P R O M I S S O R I A" + Funcoes.PreencheEspacos(" ", 4, "ESQ") + "\n";
						PedidoTxt += "\n";
						PedidoTxt += "\n Eu, " + NomeCliente + ",";
						
						// A value of 11 digits is formatted as a CPF and one of 14 digits as a
						// CNPJ. Any other length is printed as stored.
						if (CPFCliente.length() == 11)
							PedidoTxt += "\n portador(a) do CPF: " + Funcoes.formatCpf(CPFCliente) + ",";
						else if (CPFCliente.length() == 14)
							PedidoTxt += "\n portador(a) do CNPJ: " + Funcoes.formatCnpj(CPFCliente) + ",";
						else
							PedidoTxt += "\n portador(a) do CPF: " + CPFCliente + ",";
						
						PedidoTxt += "\n Residente e domiciliado(a) em: ";
						PedidoTxt += "\n Cep: " + CEPCliente + ",";
						PedidoTxt += "\n Endereco: " + EnderecoCliente + ",";
						PedidoTxt += "\n Bairro: " + BairroCliente + ",";
						PedidoTxt += "\n Cidade: " + CidadeCliente + ",";
						PedidoTxt += "\n UF: " + UFCliente + ",";
						PedidoTxt += "\n pagarei a " + mParametros.getMyNomeEmpresa() + " a quantia de:";
						PedidoTxt += "\n Valor: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalPedido), 9, "ESQ") + "\n";
						
						// The amount written in words is wrapped at 45 characters, the same
						// printer width used for the messages.
						String valorExtenso = new Extenso(TotalPedido).toString();
						
						if (!valorExtenso.equals("")) {
							
							List<String> linhasExtenso = new ArrayList<>();
							
							int index = 0;
							while (index < valorExtenso.length()) {
								linhasExtenso.add(valorExtenso.substring(index, Math.min(index + 45, valorExtenso.length())));
								index += 45;
							}
							
							for (int i1 = 0; i1 < linhasExtenso.size(); i1++) {
								PedidoTxt += " " + linhasExtenso.get(i1) + "\n";
							}
						}
						
						PedidoTxt += " Em parcela unica, em moeda corrente do pais.\n ";
						PedidoTxt += "\n";
						PedidoTxt += "\n Reconheco a nota Promissoria acima.";
						PedidoTxt += "\n";
						PedidoTxt += "\n";
						
						String diaSemana = "";
						
						//Data de retorno no formato AAAAMMDD
						if (DtRetorno.length() == 8)
							diaSemana = Funcoes.retornarDiaSemana(Integer.parseInt(DtRetorno.substring(0, 4)), Integer.parseInt(DtRetorno.substring(4, 6)), Integer.parseInt(DtRetorno.substring(6, 8)));
						
						PedidoTxt += "\n " + CidadeCliente + ", " + diaSemana + ", " + Funcoes.DataExtenso(DtRetorno);
						PedidoTxt += "\n";
						PedidoTxt += "\n";
						PedidoTxt += "\n";
						PedidoTxt += "\n";
						PedidoTxt += "\n Ass:_________________________________________";
						PedidoTxt += "\n " + Funcoes.PreencheEspacos(" ", 4, "DIR") + NomeCliente + Funcoes.PreencheEspacos(" ", 1, "ESQ") + "\n";
					}
				}
		
			} else {
				
				//Resumo Novo
				sSql = "SELECT PED._id AS '_id', PED.ID_PEDIDO, PEP.VALOR, PED.ANOSEMPED, PED.ANOSEMCOB, PED.ID_PRACA, PED.ID_SACOLEIRA, DESCRICAODASACOLEIRA, ENDERECO, INDICACAO, PRIPEDIDO, ULTVENDAS, TELEFONE, SACOLEIRAS.OBSERVACAO, CONTATOSMS, BAIRRO, CIDADE, PONTUACAO, DTRETORNO, PED.STATUS, QTDENTREGA, QTDVENDIDA, QTDDEVOLVIDA, VLVENDAPEDIDO, VLVENDAPEDIDO_ORIG, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDSEMCOMISSAO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDLIQCOMISSAOFIXA, PED.ID_MOSTRUARIO, STATUS_ORIG, DATA_ORIG, HORA_ORIG, PERCOMISSAO, VLCOMISSACOLEIRA, VLLIQRECEBIDO, VLRECEBIDO, VLVENPEDSEMCOMISSAO, VLPEPINO, VLFATORVENDA, VLDEBITOS, VLDINHEIRO, VLCHEQUE, VLCARTAO, VLBOLETO, VLDEPOSITO, DTFECHAMENTO, HRFECHAMENTO, VLTOTALPEDIDO, PED.ORIGEM, PED.DATA, PED.HORA, (SELECT COUNT(*) FROM PEDIDOSARTIGOS WHERE ID_PEDIDO = PED.ID_PEDIDO) 'ITENS' ";
				sSql += "FROM PEDIDOS PED ";
				sSql += "LEFT JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PED.ID_SACOLEIRA ";
				sSql += "LEFT JOIN PEPINOS PEP ON PEP.ID_PEDIDO = PED.ID_PEDIDO ";
				sSql += "WHERE PED.ID_PEDIDO = ? ";
				
				sSql += "ORDER BY PED._id";			
				
				cursor = helper.rawQuery(sSql, new String[] { numPedido });	
				
				if (cursor.getCount()>0) {
					
					if (cursor.moveToFirst()) {
						
						do {	
						
							//Somente o ultimo registro permanece no texto
							PedidoTxt = "";
						
							//Pedido
							Pedido = cursor.getString(cursor.getColumnIndex("ID_PEDIDO"));
							idPedidoMostruario = cursor.getInt(cursor.getColumnIndex("ID_MOSTRUARIO"));

							//Pontuacao
							Pontuacao = cursor.getString(cursor.getColumnIndex("PONTUACAO"));

							if (Pontuacao == null)
								Pontuacao = "";

							String DataFechamento = cursor.getString(cursor.getColumnIndex("DTFECHAMENTO"));
						
							String HoraFechamento = cursor.getString(cursor.getColumnIndex("HRFECHAMENTO"));
							
							double vldinheiro = cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO"));
							double vlcartao = cursor.getDouble(cursor.getColumnIndex("VLCARTAO"));
							double vlcheque = cursor.getDouble(cursor.getColumnIndex("VLCHEQUE"));
							double vlboleto = cursor.getDouble(cursor.getColumnIndex("VLBOLETO"));
							double vldeposito = cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO"));
							double vlpepino = cursor.getDouble(cursor.getColumnIndex("VLPEPINO"));
							
							int itens = cursor.getInt(cursor.getColumnIndex("ITENS"));
							
							//******************************** Resumo
							int qtdentregue = cursor.getInt(cursor.getColumnIndex("QTDENTREGA"));
							int qtddevolvida = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
							int qtdvendida = cursor.getInt(cursor.getColumnIndex("QTDVENDIDA"));
							double vltotalpedido = cursor.getDouble(cursor.getColumnIndex("VLTOTALPEDIDO"));
							double vlVendaPorPedido = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"));
							VlTotalVenda = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO")) + cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) + cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
							VlFatorVenda = cursor.getDouble(cursor.getColumnIndex("VLFATORVENDA"));					
							mComissao =  cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO"));
							double mVlPorComissao = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"));
							mVlVendaSemComissao = cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
							double  VlVendasFixa = cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
							VlComissao = cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA"));
							double VlAReceberComissao = (mVlPorComissao - VlComissao);
							vlLiquidoASerRecebido = VlAReceberComissao + mVlVendaSemComissao + VlVendasFixa;
							TotalVendaFixa = cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"));
							TotalComissaoFixa = (cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) - cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA")));
							TotalLiquidoComFixa = cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
							
							VlDebitos = 0.0;
							
							if (mParametros.getMyRecPepinoFec().equals("SIM"))
								VlDebitos = cursor.getDouble(cursor.getColumnIndex("VLDEBITOS"));
							
							if (DataFechamento == null)
								DataFechamento = "";
							
							// A positive pepino switches the title to open debt, and only then are
							// the client's personal data, the debt message and the SPC lines
							// printed.
							if (vlpepino > 0)
								PedidoTxt += "\n " + Funcoes.PreencheEspacos(" ", 9, "DIR") + "D E B I T O  E M  A B E R T O" + Funcoes.PreencheEspacos(" ", 9, "ESQ") + "\n";
							else
								PedidoTxt += "\n " + Funcoes.PreencheEspacos(" ", 10, "DIR") + "R E S U M O  F E C H A D O" + Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n";

							if (idPedidoMostruario > 0)
								Pedido = Pedido + " (M: " + String.valueOf(idPedidoMostruario) + ")";							
							
							if (!DataFechamento.equals("")) {
								
								PedidoTxt += "\n Pedido      : " + Funcoes.PreencheEspacos(Pedido, 12, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(cursor.getString(cursor.getColumnIndex("DTFECHAMENTO"))), 10, "ESQ") + " " + Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("HRFECHAMENTO")), 5, "ESQ") + "\n";
								
							} else {
								
								PedidoTxt += "\n Pedido      : " + Funcoes.PreencheEspacos(Pedido, 12, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()), 10, "ESQ") + " " + Funcoes.PreencheEspacos(Funcoes.HoraAtual(), 5, "ESQ") + "\n";
								
							}
							
							PedidoTxt += " Cliente     : " + cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")) + "\n";
							PedidoTxt += " Vendedor    : " + mParametros.getMyVendedor() + " - " + mParametros.getMyNomeVendedor() + "\n";
							
							//Imprime o negativado
							if (vlpepino > 0 && mParametros.getMyPrintDadosPessoais()) {
								
								PedidoTxt += " Endereco    : " + cursor.getString(cursor.getColumnIndex("ENDERECO")) + "\n";
								PedidoTxt += " Bairro      : " + cursor.getString(cursor.getColumnIndex("BAIRRO")) + "\n";
								PedidoTxt += " Cidade      : " + cursor.getString(cursor.getColumnIndex("CIDADE")) + "\n";
								PedidoTxt += " Indicacao   : " + cursor.getString(cursor.getColumnIndex("INDICACAO")) + "\n";
								PedidoTxt += " Telefone    : " + cursor.getString(cursor.getColumnIndex("TELEFONE")) + "\n";
								
								ContatoSMS = cursor.getString(cursor.getColumnIndex("CONTATOSMS"));
								
								if (!ContatoSMS.equals("")) {
									
									ContatoSMS = Funcoes.FormataTelefone(ContatoSMS);
									
								}
								
								PedidoTxt += " WHATSAPP/SMS: " + ContatoSMS + "\n";
								
								PedidoTxt += " Observacao  : " + cursor.getString(cursor.getColumnIndex("OBSERVACAO")) + "\n";
								
							}
							
							PedidoTxt += " Qtd. Entregue : " + Funcoes.PreencheEspacos(String.valueOf(qtdentregue), 5, "ESQ") + "    Qtd. Itens :" + Funcoes.PreencheEspacos(String.valueOf(itens), 5, "ESQ") + "\n";
							PedidoTxt += " Qtd. Devolvida : " + Funcoes.PreencheEspacos(String.valueOf(qtddevolvida), 9, "ESQ") + "\n";
							PedidoTxt += " Qtd. Vendida   : " + Funcoes.PreencheEspacos(String.valueOf(qtdvendida), 9, "ESQ") + "\n";
							PedidoTxt += " Valor Pedido   : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vltotalpedido), 9, "ESQ") + "\n";
							PedidoTxt += " Vl.Total Venda : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlTotalVenda), 9, "ESQ") + "\n";
							PedidoTxt += " %Ft Venda      : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlFatorVenda), 9, "ESQ") + "\n";
							PedidoTxt += " Vl.Vd.C/Comis  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlVendaPorPedido), 9, "ESQ") + "\n";
							PedidoTxt += " % Comissao     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mComissao), 9, "ESQ") + "\n";
							PedidoTxt += " Vl. Comissao   : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlComissao), 9, "ESQ") + "\n";
							PedidoTxt += " Vl.Liq.C/Comis : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlAReceberComissao), 9, "ESQ") + "\n";
							PedidoTxt += " Vl.Vd.Com.Fixa : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalVendaFixa), 9, "ESQ") + "\n";
							PedidoTxt += " Vl.Comis.Fixa  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalComissaoFixa), 9, "ESQ") + "\n";
							PedidoTxt += " Vl.Liq.Com.Fixa: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalLiquidoComFixa), 9, "ESQ") + "\n";
							PedidoTxt += " Vl.Vd.Com.Difer: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mVlVendaSemComissao), 9, "ESQ") + "\n";
							PedidoTxt += " Valor Receber  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlLiquidoASerRecebido + VlDebitos), 9, "ESQ") + "\n";
							PedidoTxt += " Valor Pago     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vldinheiro + vlcartao+vlcheque + vlboleto + vldeposito), 9, "ESQ") + "\n";
							
							if (mParametros.getMyRecPepinoFec().equals("SIM"))
								PedidoTxt += " Pep. Antigo    : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlDebitos), 9, "ESQ") + "\n";
							
							if (vlpepino > 0)
								PedidoTxt += " Vl. Pepino     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlpepino), 9, "ESQ") + "\n";
							
							if (vlpepino > 0) {
								
								if (!mParametros.getMyMensagemDebito().equals("")) {
									
									// The debt message is split on CRLF, CR or LF. The limit of -1
									// keeps trailing empty lines, so each one prints as a blank
									// line.
									String[] parts = mParametros.getMyMensagemDebito().split("\\r\\n|\\r|\\n",  - 1);
									
									for (int i1 = 0; i1 < parts.length; i1++) {
										
										System.out.println(parts[i1]);
										PedidoTxt += " " + parts[i1] + "\n";
									}
								}
								
								PedidoTxt += " Empresa Filiada ao SPC\n";
								PedidoTxt += " Pague em dia e mantenha seu Nome limpo.\n";
								
								if (!Pontuacao.equals(""))
									PedidoTxt += " Pontuacao: " + Pontuacao + "\n";
								
							}
							
							PedidoTxt += "\n";
							PedidoTxt += "\n";
							PedidoTxt += "\n";					
							PedidoTxt += "...............................................";
					
						}	while (cursor.moveToNext());
					}
				}
				
				if (cursor != null)
					cursor.close();			
			}
			
			PedidoTxt += "\n";
			PedidoTxt += "\n";
			PedidoTxt += "\n";
			PedidoTxt += "\n";
			
			return PedidoTxt;	
		}
	
}
