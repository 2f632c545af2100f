package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.database.Cursor;
import android.widget.Button;
import android.widget.EditText;

public class Pedidos_PagamentoActvity extends Activity {

	private double PRI_TOTALVENDA;

	private Button edVlCashBack;
	private EditText edVlTotalVenda;
	private EditText edVlLiquido; 
	private EditText edVlDevolvido;
	private EditText edFatVenda;
	
	private EditText edVlVenda;
	private EditText edVlComComissao;
	private EditText edVlVdComFixa;
	private EditText edVlSemComissao; 
	private EditText edVlComisFixa;
	private EditText edVlLiqComFixa;
	private EditText edPerComissao_Cash;
	private EditText edVlCreditos;
	private EditText edVlDebitos;
	private EditText edVlPepino;
	private EditText edVlReceber;
	
	private EditText edVlDinheiro;
	private EditText edVlCheque;
	private EditText edVlCartao;
	private EditText edVlBoleto;
	private EditText edVlDeposito;
	
	private DBHelper helper;
	
	private String _id = "";
	private String PRI_Pedido = "";
	private String PRI_Status = "";
	
	private double PRI_VLRECEBER = 0;
	private double PRI_VLRECEBERV= 0;
	private double PRI_VLDebitos = 0;
	private double PRI_vlliqreceber = 0;
	private double PRI_VlLiqComComissao = 0; 
	private double PRI_VLVENDAPEDIDO = 0;
	
	private boolean PRI_Inicio = true;
	private double PRI_VLDEVOLVIDO = 0;
	private int PRI_QTDDEVOLVIDA  = 0;
	private double PRI_VLTotalFV = 0;
	private int PRI_QTDVENDIDA = 0;
	private int PRI_QTDENTREGA = 0;
	
	private double PRI_vldinheiro_new = 0;
	private double PRI_vlcheque_new = 0;
	private double PRI_vlcartao_new = 0;
	private double PRI_vlboleto_new = 0;
	private double PRI_vldeposito_new = 0;
	
	private int PRI_Tabela = 1;
	
	private boolean Pri_AbaterPagamento = false;
	private String PRI_GeraSaldo = "";
	private String PRI_TipoComissao = "";
	private boolean SmartLayout = false;

	private PedidosSingleton mDados = PedidosSingleton.getInstance();
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	// Calcula os totais do cash back do pedido e preenche a tela de pagamento
	public void TotaisCashBack(boolean passo) {
	
		// The id is loaded from the screen values when it is missing. An empty id or "0" means
		// there is no order to total, so the method stops.
		if (_id==null || _id.equals(""))
			getValores();
		
		if (_id.equals("") || _id.equals("0")) {
			return;
		}
	
		String sql = "SELECT  DISTINCT PEDS.*, S.COMISSAO, P.VLPEPINO, P.VLDINHEIRO, P.VLCHEQUE, "
				+ "P.VLCARTAO, P.VLBOLETO, P.VLDEPOSITO, P.VLDEBITOS, P.VLTOTALCOMCOMISSAO, P.VLTOTALSEMCOMISSAO, "
				+ "P.VLTOTALCOMISSAOFIXA FROM PEDIDOSARTIGOS PEDS "
				+ "INNER JOIN PEDIDOS P ON P.ID_PEDIDO = PEDS.ID_PEDIDO "
				+ "INNER JOIN SACOLEIRAS S ON S.ID_SACOLEIRA = P.ID_SACOLEIRA "
				+ "INNER JOIN ARTIGOS ON ARTIGOS.ID_ARTIGO = PEDS.ID_ARTIGO AND ARTIGOS.ID_TABELA = "+PRI_Tabela+" "
				+ "WHERE PEDS.ID_PEDIDO = '" + PRI_Pedido + "' " + 
				"ORDER BY PEDS.ID_ARTIGO ";
		Cursor cursor = helper.rawQuery(sql, null);
		
		// Zera campos
		PRI_VLDEVOLVIDO = 0;
		PRI_QTDVENDIDA = 0;
		PRI_QTDDEVOLVIDA  = 0;
		PRI_QTDENTREGA = 0;
		
		double comissao = 0;
		double dinheiro = 0;
		double cheque = 0;
		double cartao = 0;
		double boleto = 0;
		double deposito = 0;
		double pepino = 0;
		
		double vlentregue = 0;
		double vlvendapedido = 0;
		double vlcomcomissao = 0;
		double vlsemcomissao = 0;
		double vlcomcomissaofixa = 0;
		
		double vlvenpedliqsemcomissao = 0;
		double vlvendidospedliqcomcomissaofixa = 0;
		double vlvenpedliqcomcomissaofixa = 0;
		
		// An order with no items leaves every total at zero, but the cash back rules below still
		// run.
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
	
					comissao = cursor.getDouble(cursor.getColumnIndex("COMISSAO"));
			
					// Totalizadores
					int qtddevolvida = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
					int qtdentregue = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"));
					int qtdvendida = qtdentregue - qtddevolvida; // Calcula da vendida
					double vlventregue = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * qtdentregue; // Calcula Valor entregue 
					// Despite its name, this variable holds the value of the returned units.
					double vlvendido = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * qtddevolvida; // Calcula valor devolvido
					double vlvenpedido = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * qtdvendida; // Calcula valor Vendido
					
					// Only items that pay commission and have no fixed commission add to the
					// commission sale value used for cash back.
					if (!cursor.getString(cursor.getColumnIndex("PGCOMISSAO")).equals("NAO") && cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) == 0) {
						vlvendapedido = vlvendapedido + vlvenpedido;
					}
					
					PRI_QTDVENDIDA += qtdvendida;
					PRI_QTDDEVOLVIDA += qtddevolvida;
					PRI_QTDENTREGA += qtdentregue;
					vlentregue += vlventregue;
					PRI_VLDEVOLVIDO += vlvendido;
					
					String pgcomissao = cursor.getString(cursor.getColumnIndex("PGCOMISSAO"));
					double fixa = cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"));
					double vlvenpedliq = 0;
					if (fixa>0) {
						vlvenpedliq = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * qtdvendida;
						// Fixed-commission items count net of their own percentage. For example,
						// 200 at 10 gives 180.
						vlvenpedliq = vlvenpedliq - vlvenpedliq * fixa/100;
					} else {
						vlvenpedliq = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * qtdvendida;
					}
					
					// New orders build the three category totals from the delivered values of
					// their items. Other orders read those totals from the stored order row, so
					// every row just repeats the same figure.
					if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
						if (!pgcomissao.equals("NAO") && fixa==0) {
							vlcomcomissao += vlventregue;
						} else if (pgcomissao.equals("NAO")) {
							vlsemcomissao += vlventregue;
						} else if (fixa>0) {
							vlcomcomissaofixa += vlventregue;
							vlvendidospedliqcomcomissaofixa += vlvenpedido;
							vlvenpedliqcomcomissaofixa += vlvenpedliq;
						}
					} else {
						if (pgcomissao.equals("NAO") && fixa==0) {
							vlvenpedliqsemcomissao += vlvenpedliq;
						}
						vlcomcomissao = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMCOMISSAO"));
						vlsemcomissao = cursor.getDouble(cursor.getColumnIndex("VLTOTALSEMCOMISSAO"));
						vlcomcomissaofixa = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMISSAOFIXA"));
						if (fixa>0) {
							vlvenpedliqcomcomissaofixa += vlvenpedliq;
							vlvendidospedliqcomcomissaofixa += vlvenpedido;
						}
					}
					
					// Totalizadores
					dinheiro = cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO"));
					cartao = cursor.getDouble(cursor.getColumnIndex("VLCARTAO"));
					cheque = cursor.getDouble(cursor.getColumnIndex("VLCHEQUE"));
					boleto = cursor.getDouble(cursor.getColumnIndex("VLBOLETO"));
					deposito = cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO"));
					pepino = cursor.getDouble(cursor.getColumnIndex("VLPEPINO"));
					
					String idpedido = cursor.getString(cursor.getColumnIndex("ID_PEDIDO"));
					String idartigo = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));

					sql = "UPDATE PEDIDOSARTIGOS SET ";
					sql += " QTDVENDIDA = " + qtdvendida;
					sql += " ,VLVENDIDO = " + vlvenpedliq;
					sql += " WHERE ID_PEDIDO = " + idpedido;
					sql += " AND ID_ARTIGO = " + idartigo;
					// The QTDVENDIDA = 0 condition makes this update write an item only while its
					// sold quantity is still zero, so later recalculations leave figures already
					// stored for that item unchanged.
					sql += " AND QTDVENDIDA = 0 ";
					
					helper.execSQL(sql);

				} while (cursor.moveToNext());
			}
		}		
		
		// Marks that the first calculation has already run.
		PRI_Inicio = false;
		
		double vlvenpedido = vlcomcomissao + vlsemcomissao + vlcomcomissaofixa;
		// When the three commission totals add up to zero or less, the delivered value is the base
		// instead. This keeps the sales factor below from being computed against zero.
		if (!(vlvenpedido>0)) {  vlvenpedido = vlentregue; }
	
		if (Pri_AbaterPagamento == true && PRI_TipoComissao.equals("CASHBACK")) {
			PRI_VLDebitos = TotalPepinoAntigo();
			edVlDebitos.setText(Funcoes.FormataDoubleSemCifrao(PRI_VLDebitos));
			mDados.setVlDebitos(PRI_VLDebitos);

			// Subtracting a value times -1 adds it: each new amount entered on screen is added to
			// the amount already stored on the order. For example, 50 stored plus 20 new shows 70.
			dinheiro = dinheiro - PRI_vldinheiro_new*-1;
			cheque = cheque - PRI_vlcheque_new*-1;
			cartao = cartao - PRI_vlcartao_new*-1;
			boleto = boleto - PRI_vlboleto_new*-1;
			deposito = deposito - PRI_vldeposito_new*-1;
			
			dinheiro = Funcoes.arredonda(dinheiro,2,0);
			cheque = Funcoes.arredonda(cheque,2,0);
			cartao = Funcoes.arredonda(cartao,2,0);
			boleto = Funcoes.arredonda(boleto,2,0);
			deposito = Funcoes.arredonda(deposito,2,0);
			
			edVlDinheiro.setText(Funcoes.FormataDoubleSemCifrao(dinheiro));
			edVlCheque.setText(Funcoes.FormataDoubleSemCifrao(cheque));
			edVlCartao.setText(Funcoes.FormataDoubleSemCifrao(cartao));
			edVlBoleto.setText(Funcoes.FormataDoubleSemCifrao(boleto));
			edVlDeposito.setText(Funcoes.FormataDoubleSemCifrao(deposito));
		}
		
		if (PRI_TipoComissao.equals("CASHBACK")) {
			mDados.setQtdDevolvida(PRI_QTDDEVOLVIDA);
		}
		// The commission sale value is kept for the order update at the end.
		PRI_VLVENDAPEDIDO = vlvendapedido;
		cursor.close();
		if (PRI_TipoComissao.equals("CASHBACK")) mDados.setVlVendaPedido(vlvendapedido);
		
		// Fator de Venda
		PRI_VLTotalFV = 0;
		if (vlvenpedido > 0) {
			double vlpedidovenda = vlvendapedido + vlvenpedliqsemcomissao + vlvendidospedliqcomcomissaofixa;
			// The sales factor is the sold value as a percentage of the base. For example, 300
			// sold against 400 delivered gives 75, and 75 is what the rule tiers and the 100% kit
			// check compare against.
			if (vlpedidovenda > 0)
				PRI_VLTotalFV = (vlpedidovenda / vlvenpedido) * 100;
		}		
		
		// Venda Normal Com Comissão
		if (PRI_TipoComissao.equals("CASHBACK")) edVlVenda.setText(Funcoes.FormataDoubleSemCifrao(vlvendapedido));
		
		// Total Geral Venda
		PRI_TOTALVENDA  = vlvendapedido + vlvendidospedliqcomcomissaofixa + vlvenpedliqsemcomissao;
		if (SmartLayout) 
			edVlTotalVenda.setText(Funcoes.FormataDoubleSemCifrao(PRI_TOTALVENDA)+ "        FT. VENDA: " + Funcoes.FormataDoubleSemCifrao(PRI_VLTotalFV) + "%");
		else
			edVlTotalVenda.setText(Funcoes.FormataDoubleSemCifrao(PRI_TOTALVENDA)+ "               FT. VENDA: " + Funcoes.FormataDoubleSemCifrao(PRI_VLTotalFV) + "%");
		
		
		if (PRI_TipoComissao.equals("CASHBACK")) {
			mDados.setVlDevolvido(PRI_VLDEVOLVIDO);
			edVlDevolvido.setText(Funcoes.FormataDoubleSemCifrao(PRI_VLDEVOLVIDO));	
			
			mDados.setVlFatorVenda(PRI_VLTotalFV);
			edFatVenda.setText(Funcoes.FormataDoubleSemCifrao(PRI_VLTotalFV));
		}
		
		boolean atulizou = false;
				
		// Verifica Regras CashBack
		sql = "SELECT * FROM REGRASCASHBACK LIMIT 1 ";
		cursor = helper.rawQuery(sql, null);
		
		int usarCashBack = 1;
		// Rule percentages are used unless commission editing is switched on and the order already
		// carries a typed-in original cash back percentage. In that case the typed percentage is
		// kept.
		if (EditaCashBack().equals("0"))
			usarCashBack = 1;
		else {
			if (mDados.getPerComissao_Orig_Cash() > 0) // Usar a comissão digitada
				usarCashBack = 0;
		}

		double perccomissao = 0;
		double vlcashback = 0;
		double vlcreditos = 0;

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
	
					double vlvdcomcomissaofixa = 0;
					double vlvendliqcomcomissaofixa = 0;
					
					if (usarCashBack == 1) {
						// Regras de CashBack
						double faixa = vlvendapedido;
						// Tiers are measured either on the commission sale value or on the sales
						// factor percentage, depending on the rule type.
						if (cursor.getString(cursor.getColumnIndex("TIPOCOMISSAOCASHBACK")).equals("VALOR"))
							faixa = vlvendapedido;
						else {
							faixa = PRI_VLTotalFV;
						}
						
						// A commission set on the reseller record takes the place of all cash back
						// rules.
						if (!(comissao > 0)) {
							
							// Regras
							faixa = Funcoes.arredonda(faixa,2,0);

							// Se for achar devidos ao FV 100% usa a do Kit
							double perckit = mParametros.getMyPercentualKitCob();
							// The kit percentage applies only when the sales factor is exactly 100
							// and a kit percentage is configured. It takes precedence over the
							// special goal and the tiers.
							if (perckit > 0 & PRI_VLTotalFV==100) { // 100%
								perccomissao = perckit;	
							} else {
								// Regra especial de comissão: caso bata a meta aplica a comissão especial
								double comisespecial1 = mParametros.getMyComissaoEspecial1();
								double vlcomisespecial1 = mParametros.getMyVlComisEspecial1();
								// The special commission applies once the sales factor reaches the
								// configured goal. It is checked before the tiers and replaces
								// them.
								if (vlcomisespecial1 > 0 & PRI_VLTotalFV>=vlcomisespecial1) { 
									perccomissao = comisespecial1;
								} else {		
									// Calcula Percentual de Comissão Conforme a faixa
									if (faixa<=cursor.getDouble(cursor.getColumnIndex("FAIXA1CASHBACK"))) {
										perccomissao = cursor.getDouble(cursor.getColumnIndex("COMISSAO1CASHBACK"));
									}				
									if (faixa>cursor.getDouble(cursor.getColumnIndex("FAIXA1CASHBACK")) & faixa<=cursor.getDouble(cursor.getColumnIndex("FAIXA2CASHBACK"))) {
										perccomissao = cursor.getDouble(cursor.getColumnIndex("COMISSAO2CASHBACK"));
									}				
									if (faixa>cursor.getDouble(cursor.getColumnIndex("FAIXA2CASHBACK")) & faixa<=cursor.getDouble(cursor.getColumnIndex("FAIXA3CASHBACK"))) {
										perccomissao = cursor.getDouble(cursor.getColumnIndex("COMISSAO3CASHBACK"));
									}				
									if (faixa>cursor.getDouble(cursor.getColumnIndex("FAIXA3CASHBACK")) & faixa<=cursor.getDouble(cursor.getColumnIndex("FAIXA4CASHBACK"))) {
										perccomissao = cursor.getDouble(cursor.getColumnIndex("COMISSAO4CASHBACK"));
									}				
									if (faixa>cursor.getDouble(cursor.getColumnIndex("FAIXA4CASHBACK")) & faixa<=cursor.getDouble(cursor.getColumnIndex("FAIXA5CASHBACK"))) {
										perccomissao = cursor.getDouble(cursor.getColumnIndex("COMISSAO5CASHBACK"));
									}			
									// Tier 6 is open-ended and only counts when its limit is
									// positive. Because it is tested last, it overrides any
									// earlier tier that also matched.
									if (faixa>=cursor.getDouble(cursor.getColumnIndex("FAIXA6CASHBACK")) && cursor.getDouble(cursor.getColumnIndex("FAIXA6CASHBACK")) > 0.00) {
										perccomissao = cursor.getDouble(cursor.getColumnIndex("COMISSAO6CASHBACK"));
									}	
								}
							}
						} else {
							perccomissao = comissao;
						}
						
					} else {
						perccomissao = mDados.getPerComissao_Cash();
					}
				
					edPerComissao_Cash.setText(Funcoes.FormataDoubleSemCifrao(perccomissao));
					if (mDados.getPagou()) {
						mDados.setPerComissao_Cash(perccomissao);
					}
					
					if (perccomissao > 0) {
						// Cash back is the percentage of the commission sale only. For example,
						// 1000 at 10 gives 100.
						double vlcomissao = vlvendapedido * perccomissao;
						if (vlcomissao > 0)
							vlcashback = vlcomissao/100;
					}
					
					if (SmartLayout) {
						edVlCashBack.setText(Funcoes.FormataDoubleSemCifrao(vlcashback) + " COMISSAO: " + Funcoes.FormataDoubleSemCifrao(perccomissao) + "%");
					} else {
						edVlCashBack.setText(Funcoes.FormataDoubleSemCifrao(vlcashback) + "        COMISSAO: " + Funcoes.FormataDoubleSemCifrao(perccomissao) + "%");
					}
															
					if (PRI_TipoComissao.equals("CASHBACK")) { // Grava comissão sacoleira
						mDados.setVlComisSacacoleira(vlcashback);
					}

					// The screen detail fields and the amounts handed to the order data are filled
					// only for cash back commission.
					if (PRI_TipoComissao.equals("CASHBACK")) {
						// Venda Normal Com Comissao
						vlvdcomcomissaofixa = Funcoes.arredonda(vlvendapedido,2,0);
						edVlComComissao.setText(Funcoes.FormataDoubleSemCifrao(vlvdcomcomissaofixa));
						
						// Venda Com Comissao Fixa
						double vlarredonda = Funcoes.arredonda(vlvendidospedliqcomcomissaofixa,2,0);
						edVlVdComFixa.setText(Funcoes.FormataDoubleSemCifrao(vlvendidospedliqcomcomissaofixa));
						
						vlarredonda = Funcoes.arredonda(vlvendidospedliqcomcomissaofixa-vlvenpedliqcomcomissaofixa,2,0);
						edVlComisFixa.setText(Funcoes.FormataDoubleSemCifrao(vlarredonda));
	
						vlarredonda = Funcoes.arredonda(vlvenpedliqcomcomissaofixa,2,0);
						edVlLiqComFixa.setText(Funcoes.FormataDoubleSemCifrao(vlarredonda));
						mDados.setVlSemComisSacacoleira(vlvenpedliqsemcomissao);
						edVlSemComissao.setText(Funcoes.FormataDoubleSemCifrao(vlvenpedliqsemcomissao));
						mDados.setVlvenpedliqcomissaofixa(vlvenpedliqcomcomissaofixa);
											
						// Total Geral Liquido
						vlvendliqcomcomissaofixa  = vlvdcomcomissaofixa + vlvenpedliqsemcomissao + vlvenpedliqcomcomissaofixa;
						edVlLiquido.setText(Funcoes.FormataDoubleSemCifrao(vlvendliqcomcomissaofixa));
						edVlDebitos.setText(Funcoes.FormataDoubleSemCifrao(PRI_VLDebitos));
												
						PRI_vlliqreceber = vlvendliqcomcomissaofixa;
						PRI_VlLiqComComissao = vlvdcomcomissaofixa;

						// Creditos do Sacoleira
						if (mParametros.getMyUsaCashBack().equals("SIM"))
							vlcreditos = TotalCreditosSacoleira(mDados.getCliente().toString());
						edVlCreditos.setText(Funcoes.FormataDoubleSemCifrao(vlcreditos));
						
						double vlcreditovr = PRI_vlliqreceber;
						// Reseller credits reduce the amount to receive down to zero at most. Any
						// surplus is kept as a balance only when the order is set to generate a
						// balance.
						if (vlcreditos <= vlcreditovr) {
							PRI_vlliqreceber = PRI_vlliqreceber - vlcreditos;
							mDados.setVlCredito(0);
						} else {
							if (PRI_GeraSaldo.equals("SIM")) {
								mDados.setVlCredito(vlcreditos - PRI_vlliqreceber);
							} else
								mDados.setVlCredito(0);
							PRI_vlliqreceber = 0;
						}
	
						PRI_vlliqreceber = Funcoes.arredonda(PRI_vlliqreceber,2,0);
						PRI_VlLiqComComissao = Funcoes.arredonda(PRI_VlLiqComComissao,2,0);
						
						// Calcula Pepino
						if (mParametros.getMyRecPepinoFec().equals("SIM")) {
							double vlinformado = dinheiro + cheque + cartao + boleto + deposito;
							// With this setting on, old debits are added to what is due before the
							// entered payments are subtracted. The result is the amount still
							// owed.
							pepino = (((PRI_vlliqreceber) + PRI_VLDebitos) - vlinformado);
							pepino = Funcoes.arredonda(pepino,2,0);
						} else {
							double vlinformado = dinheiro + cheque + cartao + boleto + deposito;
							pepino = (((PRI_vlliqreceber)) - vlinformado);
							pepino = Funcoes.arredonda(pepino,2,0);
						}
						mDados.setVlPepino(pepino);
						edVlPepino.setText(Funcoes.FormataDoubleSemCifrao(pepino));
						
						// Valores Recebidos
						PRI_VLRECEBER = dinheiro + cheque + cartao + boleto + deposito;
						PRI_VLRECEBER = Funcoes.arredonda(PRI_VLRECEBER,2,0);
						PRI_VLRECEBERV = PRI_VLRECEBER;
						mDados.setVlRecebido(PRI_vlliqreceber); 
					
						if (mParametros.getMyRecPepinoFec().equals("SIM")) {
							// Kept consistent with the debt calculation above, so the screen shows
							// the debits inside the amount to receive only when the same setting
							// is on.
							edVlReceber.setText(Funcoes.FormataDoubleSemCifrao((PRI_vlliqreceber)+ PRI_VLDebitos));
						} else {
							edVlReceber.setText(Funcoes.FormataDoubleSemCifrao((PRI_vlliqreceber)));
						}
							
						// When payments are deducted, the general totals are recalculated after
						// the amount to receive is set.
						if (Pri_AbaterPagamento == true) {
							Totais();
						}
					}
				} while (cursor.moveToNext());
				// Marks that a rule row was found. Without one the order is never updated.
				atulizou = true;
			}
		}
		
		if (cursor!=null)
			cursor.close();
		
		// The order is written only when a save was requested, commission is cash back and a rule
		// row was applied.
		if (passo == true && PRI_TipoComissao.equals("CASHBACK") && atulizou == true)
			AtualizaPedido(vlvenpedido, PRI_QTDENTREGA, PRI_QTDVENDIDA, PRI_QTDDEVOLVIDA,
				PRI_VLVENDAPEDIDO, perccomissao, vlcashback, 
				PRI_VlLiqComComissao,vlvenpedliqsemcomissao, (PRI_vlliqreceber),
				(PRI_VLRECEBER), PRI_VLTotalFV, PRI_VLDebitos,
				vlcomcomissao,vlsemcomissao, vlcomcomissaofixa, vlvenpedliqcomcomissaofixa, vlvendidospedliqcomcomissaofixa, vlcreditos);
	
	}	
		
	/**
	 * Returns the commission edit flag from the first rule row, or "0" when there are no rules.
	 */
	private String EditaCashBack() {
		String saida = "0";
		String sql = "SELECT EDITACOMISSACCASHBACK FROM REGRASCASHBACK LIMIT 1 ";
		Cursor cursor = helper.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					saida = cursor.getString(cursor.getColumnIndex("EDITACOMISSACCASHBACK")).toString();
				} while (cursor.moveToNext());
			}
		}
		if (cursor!=null) cursor.close();
		return saida;
	}

	/**
	 * Returns the cash back percentage from the first rule row, or 0 when there are no rules.
	 */
	private double PercentualCashBack() {
		double saida = 0;
		String sql = "SELECT PERCENTUALCASHBACK FROM REGRASCASHBACK LIMIT 1 ";
		Cursor cursor = helper.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					saida = cursor.getDouble(cursor.getColumnIndex("PERCENTUALCASHBACK"));
				} while (cursor.moveToNext());
			}
		}
		if (cursor!=null) cursor.close();
		return saida;
	}
}
