package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.database.Cursor;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

public class Pedidos_PagamentoActvity extends Activity {
 
	private String _id = "";
	private EditText edVlTotalVenda;
	private EditText edVlDevolvido;
	private EditText edFatVenda;
	private EditText edPerComissao;
	private Button edVlComissao;
	private EditText edVlSemComissao;
	private EditText edVlVenda;
	private EditText edVlLiquido;
	private EditText edVlReceber;
	private EditText edVlDebitos;
	private EditText edVlPepino;
	private EditText edVlDinheiro;
	private EditText edVlCheque;
	private EditText edVlCartao;
	private EditText edVlBoleto;
	private EditText edVlDeposito;
	private EditText edVlCreditos;
	private EditText edVlComComissao;
	private EditText edVlVdComFixa;
	private  EditText edVlComisFixa;
	private EditText edVlLiqComFixa;
	
	private String PRI_Pedido = "";
	private String PRI_Status = "";
	
	private double PRI_VLRECEBER=0.0;
	private double PRI_VLRECEBERV=0.0;
	private double PRI_VLDebitos=0.0;
	private double PRI_vlliqreceber=0.0;
	private double PRI_VlLiqComComissao=0.0;
	private double PRI_VLVENDAPEDIDO=0.0;
	private double PRI_TOTALVENDA;
	
	private boolean PRI_Inicio=true;
	private double PRI_VLDEVOLVIDO=0.0;
	private int PRI_QTDDEVOLVIDA=0;
	private double PRI_VLTotalFV=0.0;
	private int PRI_QTDVENDIDA=0;
	private int PRI_QTDENTREGA=0;
	
	private double PRI_vldinheiro_new=0.0;
    private double PRI_vlcheque_new=0.0;
    private double PRI_vlcartao_new=0.0;
    private double PRI_vlboleto_new=0.0;
    private double PRI_vldeposito_new=0.0;
    private int PRI_Tabela=1;
    private boolean Pri_AbaterPagamento=false;
    private String PRI_GeraSaldo="";
    private boolean SmartLayout=false;
    private DBHelper helper;
    
    private PedidosSingleton mDados = PedidosSingleton.getInstance();
    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();  
	
	/**
	 * Recomputes every payment total of the current order from its item rows, fills the screen
	 * fields and the PedidosSingleton, and writes the order through AtualizaPedido only when
	 * gravar is true.
	 */
	public void TotaisPedido(boolean gravar) {
		if(_id==null || _id.equals("")){
			getValores();
		}
		
		// When getValores leaves _id empty or "0" the method does nothing at all: no field, no
		// singleton value and no row is touched.
		if((! _id.equals("")) && (! _id.equals("0"))) {
		  double VLVENDER=0;//com comissao
		  double VLVENDERFC=0;//com fixa
		  double vlvendasemcom=0;
		  double vlliqrecsemcom=0;
		  double vldinheiro=0.0;
		  double vlcheque=0.0;
		  double vlcartao=0.0;
		  double vlboleto=0.0;
		  double vldeposito=0.0;
		  double VLTOTALFIXA=0;
		  String sSQL="";
		  Cursor cursor=null;
		  
		  // PRI_Tabela is joined into the text, so only items whose article belongs to that price
		  // table take part in any total below.
		  sSQL = "SELECT  DISTINCT PEDS.*, S.COMISSAO,P.VLPEPINO,P.VLDINHEIRO,P.VLCHEQUE,P.VLCARTAO,P.VLBOLETO,P.VLDEPOSITO,P.VLDEBITOS,P.VLTOTALCOMCOMISSAO,P.VLTOTALSEMCOMISSAO,P.VLTOTALCOMISSAOFIXA FROM PEDIDOSARTIGOS PEDS INNER JOIN PEDIDOS P ON P.ID_PEDIDO=PEDS.ID_PEDIDO INNER JOIN SACOLEIRAS S ON S.ID_SACOLEIRA=P.ID_SACOLEIRA INNER JOIN ARTIGOS ON ARTIGOS.ID_ARTIGO = PEDS.ID_ARTIGO AND  ARTIGOS.ID_TABELA = " + PRI_Tabela +  " WHERE PEDS.ID_PEDIDO=? ORDER BY PEDS.ID_ARTIGO ";
		  cursor = helper.rawQuery(sSQL,new String[]{String.valueOf((Object) PRI_Pedido)});
		  
		  
		  PRI_VLDEVOLVIDO=0;
		  PRI_QTDVENDIDA=0;
		  PRI_QTDDEVOLVIDA=0;
		  PRI_QTDENTREGA=0;
		  //VALORES DA VENDA DO PEPINOS
		  String PgComissao = "";
		  double ComissaoFixa=0;
		  double VLCOMIS=0;
		  double VLTOTAL=0;
		  double vlpepino=0;
		  int QTDDEV=0;
		  int QTDENT=0;
		  int QTDVEN=0;
		  double COMISSAO=0;
		  double VlTotalSemCom=0;
		  double VlTotalComCom=0;
		  double VLTOTALITENS=0;
		  
		  if(cursor.getCount() > 0) {
			if(cursor.moveToFirst()) {
			do {
				QTDDEV=0;
				QTDENT=0;
				QTDVEN=0;
				COMISSAO = cursor.getDouble(cursor.getColumnIndex("COMISSAO"));
				QTDDEV = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
				QTDENT = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"));
				// Sold quantity is delivered minus returned, e.g. 10 delivered and 3 returned
				// gives 7 sold.
				QTDVEN = QTDENT - QTDDEV;
				
			    // VLVENDER only gathers items that pay commission and have no fixed commission;
			    // those are the only sales the percentage commission further down is applied to.
			    if (cursor.getString(cursor.getColumnIndex("PGCOMISSAO")).equals("NAO") == false && cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) ==0 ){
			    	VLVENDER = VLVENDER + (cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * QTDVEN);
			    }
				 
				PRI_QTDVENDIDA = PRI_QTDVENDIDA+QTDVEN;
				PRI_QTDDEVOLVIDA = PRI_QTDDEVOLVIDA+QTDDEV;
				PRI_QTDENTREGA = PRI_QTDENTREGA + QTDENT;
				VLTOTALITENS = VLTOTALITENS + (cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * QTDENT);
				PRI_VLDEVOLVIDO = PRI_VLDEVOLVIDO + (cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * QTDDEV);
				
				PgComissao = cursor.getString(cursor.getColumnIndex("PGCOMISSAO"));
				ComissaoFixa = cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"));
				
				if (ComissaoFixa >0) {
					VLCOMIS = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * QTDVEN;					
					// With a fixed commission the item value is net of it, e.g. 7 sold at 20.00 is
					// 140.00, and 10% fixed leaves 126.00.
					VLTOTAL = VLCOMIS - (VLCOMIS * ComissaoFixa / 100);
				} else {
					VLTOTAL = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * QTDVEN;	
				}
				
				
				// Orders still NOVO or NOVOCE sum their totals item by item. Any other status
				// reads the totals stored on the order, so each row overwrites them with the same
				// values.
				if (PRI_Status.equals("NOVO")==true || PRI_Status.equals("NOVOCE")==true){					
					if (PgComissao.equals("NAO")==false && ComissaoFixa==0) {
						VlTotalComCom = VlTotalComCom + (cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * QTDENT);
					} else if (PgComissao.equals("NAO")){
						VlTotalSemCom = VlTotalSemCom +  (cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * QTDENT);
					} else if (ComissaoFixa> 0) {
						VLTOTALFIXA = VLTOTALFIXA + (cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * QTDENT);
						vlliqrecsemcom = vlliqrecsemcom + VLTOTAL;
						VLVENDERFC = VLVENDERFC + (cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * QTDVEN);
					}
				} else {
					if (PgComissao.equals("NAO") && ComissaoFixa==0) {
						vlvendasemcom = vlvendasemcom + VLTOTAL;
					}
					//PEDIDO JA FECHADO: TOTAIS GRAVADOS NO PEDIDO
					VlTotalComCom = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMCOMISSAO"));
					VlTotalSemCom = cursor.getDouble(cursor.getColumnIndex("VLTOTALSEMCOMISSAO"));
					VLTOTALFIXA = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMISSAOFIXA"));
					if (ComissaoFixa> 0) {
						vlliqrecsemcom = vlliqrecsemcom + VLTOTAL;
						VLVENDERFC = VLVENDERFC + (cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * QTDVEN);
					}
				}

				
				/*VALORES PAGOS DO PEDIDO*/
				vldinheiro = cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO"));
				vlcartao = cursor.getDouble(cursor.getColumnIndex("VLCARTAO"));
				vlcheque = cursor.getDouble(cursor.getColumnIndex("VLCHEQUE"));
				vlboleto = cursor.getDouble(cursor.getColumnIndex("VLBOLETO"));
				vldeposito = cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO"));
				vlpepino = cursor.getDouble(cursor.getColumnIndex("VLPEPINO"));	
				String ID_PEDIDO = cursor.getString(cursor.getColumnIndex("ID_PEDIDO"));
				String ID_ARTIGO = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
				String SetTT1 = " QTDVENDIDA = " + QTDVEN;
				String SetTT2 = " ,VLVENDIDO = " + VLTOTAL;
				String Where1 = " WHERE ID_PEDIDO = " + ID_PEDIDO;
				String Where2 = " AND ID_ARTIGO = " + ID_ARTIGO;   
				String querysql = "UPDATE PEDIDOSARTIGOS SET " + SetTT1 + SetTT2;
				// The extra QTDVENDIDA = 0 condition makes the item update happen only once. Later
				// runs never overwrite a quantity and value already written.
				querysql = querysql + Where1 + Where2 + " AND QTDVENDIDA = 0 ";  			     
				helper.execSQL(querysql);//update
			  		
	          } while(cursor.moveToNext());		  
			 } 
		   } else {
			   // An order with no matching items ends with every total at zero, so the sale factor
			   // and the commission also come out as zero.
			   COMISSAO = 0;
			   vldinheiro = 0;
			   vlcheque = 0;
			   vlcartao = 0;
			   vlboleto = 0;
			   vldeposito = 0;
			   vlpepino = 0;	
			   
			   VLVENDER = 0;
			   VlTotalSemCom = 0;
			   VlTotalComCom = 0;
			   VLTOTALFIXA = 0;
			   vlliqrecsemcom = 0;
			   vlvendasemcom = 0;
			   VLVENDERFC = 0;
			   VLTOTALITENS = 0;
			 
		   }		  
		 
		  PRI_Inicio = false;
		  double ValorTotal = VlTotalComCom + VlTotalSemCom + VLTOTALFIXA;
		  // When the commission split gives no total, the plain delivered value of all items is
		  // used as the base for the sale factor.
		  if (!(ValorTotal > 0)) {
			  ValorTotal = VLTOTALITENS;
		  }
		  if (Pri_AbaterPagamento == true) {
			  //DEBITOS - SOMENTE DO PaGTO SERAO RECALCULADOS...
			  PRI_VLDebitos = TotalPepinoAntigo();
			  edVlDebitos.setText(Funcoes.FormataDoubleSemCifrao(PRI_VLDebitos));
			  mDados.setVlDebitos(PRI_VLDebitos);
			  
		      // Subtracting the new value times -1 adds it, e.g. 50.00 stored plus 20.00 new
		      // payment shows 70.00.
		      vldinheiro = vldinheiro - (PRI_vldinheiro_new * -1);
		      vlcheque = vlcheque - (PRI_vlcheque_new * -1);
		      vlcartao = vlcartao - (PRI_vlcartao_new * -1);
		      vlboleto = vlboleto - (PRI_vlboleto_new * -1);
		      vldeposito = vldeposito - (PRI_vldeposito_new * -1);
		       
			    vldinheiro = Funcoes.arredonda(vldinheiro, 2, 0);
			    vlcheque = Funcoes.arredonda(vlcheque , 2, 0);
			    vlcartao = Funcoes.arredonda(vlcartao , 2, 0);
			    vlboleto = Funcoes.arredonda(vlboleto , 2, 0);
			    vldeposito = Funcoes.arredonda(vldeposito, 2, 0);
			  
			    
			    edVlDinheiro.setText(Funcoes.FormataDoubleSemCifrao(vldinheiro));
			    edVlCheque.setText(Funcoes.FormataDoubleSemCifrao(vlcheque));
			    edVlCartao.setText(Funcoes.FormataDoubleSemCifrao(vlcartao));
			    edVlBoleto.setText(Funcoes.FormataDoubleSemCifrao(vlboleto));
			    edVlDeposito.setText(Funcoes.FormataDoubleSemCifrao(vldeposito));
			   
		  }
		  
			mDados.setQtdDevolvida(PRI_QTDDEVOLVIDA);
			PRI_VLVENDAPEDIDO = VLVENDER;//Valor de Venda
			cursor.close();
		
			mDados.setVlVendaPedido(VLVENDER);    
		PRI_VLTotalFV=0;
		if(ValorTotal > 0) {
			  if ((VLVENDER + vlvendasemcom + VLVENDERFC)>0){
				  // The sale factor is the percentage of the delivered value that was sold, e.g.
				  // 700.00 sold of 1000.00 delivered gives 70.
				  PRI_VLTotalFV = ((VLVENDER + vlvendasemcom + VLVENDERFC)/ValorTotal)*100; 
			  }
		}
		
		// Total de Venda
		edVlVenda.setText(Funcoes.FormataDoubleSemCifrao(VLVENDER));
		PRI_TOTALVENDA = VLVENDER + VLVENDERFC + vlvendasemcom;
		if (SmartLayout==true){
			edVlTotalVenda.setText(Funcoes.FormataDoubleSemCifrao(PRI_TOTALVENDA) + "        FT. VENDA: " + Funcoes.FormataDoubleSemCifrao(PRI_VLTotalFV) + "%");
		} else {
			edVlTotalVenda.setText(Funcoes.FormataDoubleSemCifrao(PRI_TOTALVENDA) + "               FT. VENDA: " + Funcoes.FormataDoubleSemCifrao(PRI_VLTotalFV) + "%");
		}
		mDados.setVlDevolvido(PRI_VLDEVOLVIDO);
		
		//Valor de Devolucao
		edVlDevolvido.setText(Funcoes.FormataDoubleSemCifrao(PRI_VLDEVOLVIDO));
		mDados.setVlFatorVenda(PRI_VLTotalFV);
		edFatVenda.setText(Funcoes.FormataDoubleSemCifrao(PRI_VLTotalFV));
		
		//TABELA DE VENDEDOR...
		cursor = helper.rawQuery("SELECT * FROM VENDEDORES LIMIT 1 ",null);
		
		
		//COMISSAO NA VENDA
		double COMISSSAOTOTAL=0;
		double vlcomissao=0;
		double vlcredito=0;
		boolean EDITABLE= false;
		
		// The commission is recalculated unless the parameter allows editing and the order already
		// carries a percentage of its own. In that case the percentage kept in mDados is shown
		// instead.
		if(mParametros.getMyEditaComisSac().equals("SIM")) {
			if(mDados.getPerComissao_Orig()>0) {
				EDITABLE = false;
			} else {
				EDITABLE = true;
			}
		} else {
			EDITABLE = true;
		}
		
		if(cursor.getCount() >0) {
			if (cursor.moveToFirst()){
				do {
					
			if (EDITABLE == true) {
					//BASEIO NO VALOR VENDIDO
					double vlbase = 0;
					
					// TIPOCOMISSAO "VALOR" puts the bands on the sold value; any other type puts
					// them on the sale factor percentage.
					if(cursor.getString(cursor.getColumnIndex("TIPOCOMISSAO")).equals("VALOR")) {
						vlbase = VLVENDER;		
					} else {
						vlbase = PRI_VLTotalFV;
					}
					
					// A commission set on the sacoleira takes priority over every vendor rule.
					if(COMISSAO >0) {
						COMISSSAOTOTAL = COMISSAO;
					} else {
					// 1. APLICAR O % DE VENDEU TUDO
					vlbase = Funcoes.arredonda(vlbase , 2, 0);
					
					// The sold-everything rate applies only when the factor is exactly 100.
					// Otherwise the special rate applies once the factor reaches VLCOMISESPECIAL1.
					if(
							(cursor.getDouble(cursor.getColumnIndex("PERCENTCOMISVENDEUTUDO")) > 0) 
							& 
							(PRI_VLTotalFV == 100) 
							) 
					{
						COMISSSAOTOTAL = cursor.getDouble(cursor.getColumnIndex("PERCENTCOMISVENDEUTUDO"));
					} else if(cursor.getDouble(cursor.getColumnIndex("VLCOMISESPECIAL1")) > 0 & PRI_VLTotalFV >= cursor.getDouble(cursor.getColumnIndex("VLCOMISESPECIAL1"))) {
						COMISSSAOTOTAL = cursor.getDouble(cursor.getColumnIndex("COMISSAOESPECIAL1"));
					} else {					
				      // 2. APLICAR O % DE COMISSAO COM BASE NA FAIXA DE VENDA
					    if(vlbase >=  cursor.getDouble(cursor.getColumnIndex("FAIXAINICIO1")) & vlbase <= cursor.getDouble(cursor.getColumnIndex("FAIXAFIM1"))){
						   COMISSSAOTOTAL = cursor.getDouble(cursor.getColumnIndex("COMISSAO1"));
					    }
					    if(vlbase >= cursor.getDouble(cursor.getColumnIndex("FAIXAINICIO2")) & vlbase <= cursor.getDouble(cursor.getColumnIndex("FAIXAFIM2"))){
					    	COMISSSAOTOTAL = cursor.getDouble(cursor.getColumnIndex("COMISSAO2"));
					    }
					    if(vlbase >= cursor.getDouble(cursor.getColumnIndex("FAIXAINICIO3")) & vlbase <= cursor.getDouble(cursor.getColumnIndex("FAIXAFIM3"))){
					    	COMISSSAOTOTAL = cursor.getDouble(cursor.getColumnIndex("COMISSAO3"));
					    }
					    if(vlbase >= cursor.getDouble(cursor.getColumnIndex("FAIXAINICIO4")) & vlbase <= cursor.getDouble(cursor.getColumnIndex("FAIXAFIM4"))){
					    	COMISSSAOTOTAL = cursor.getDouble(cursor.getColumnIndex("COMISSAO4"));
					    }
					    if(vlbase >= cursor.getDouble(cursor.getColumnIndex("FAIXAINICIO5")) & vlbase <= cursor.getDouble(cursor.getColumnIndex("FAIXAFIM5"))){
					    	COMISSSAOTOTAL = cursor.getDouble(cursor.getColumnIndex("COMISSAO5"));
					    }
					    if(vlbase >= cursor.getDouble(cursor.getColumnIndex("FAIXAINICIO6")) & vlbase <= cursor.getDouble(cursor.getColumnIndex("FAIXAFIM6"))){
					    	COMISSSAOTOTAL = cursor.getDouble(cursor.getColumnIndex("COMISSAO6"));
					    }			
						
					  }
					}
				} else {
					COMISSSAOTOTAL = mDados.getPerComissao();
				}
					
				edPerComissao.setText(Funcoes.FormataDoubleSemCifrao(COMISSSAOTOTAL));
				double v = 0;
				//SE JA PAGOU...GRAVA O PERCENTUAL
				if(mDados.getPagou()==true) {
					mDados.setPerComissao(COMISSSAOTOTAL);
				}
			    
				//RECALCULAR VALOR DA COMISSAO AQUI....
				if(COMISSSAOTOTAL > 0) {
					// Commission value is the commissioned sale times the percentage, e.g. 1000.00
					// at 5 gives 50.00.
					v = VLVENDER *  COMISSSAOTOTAL;
					if(v > 0) {
						vlcomissao = v / 100;						
					}
				}
				
				mDados.setVlComisSacacoleira(vlcomissao);
				if (SmartLayout==true){
	                edVlComissao.setText(Funcoes.FormataDoubleSemCifrao(vlcomissao) + " COMISSAO: " + Funcoes.FormataDoubleSemCifrao(COMISSSAOTOTAL) + "%");
				} else {
					edVlComissao.setText(Funcoes.FormataDoubleSemCifrao(vlcomissao) + "        COMISSAO: " + Funcoes.FormataDoubleSemCifrao(COMISSSAOTOTAL) + "%");
				}
				double vlliqcomcomissao = Funcoes.arredonda(VLVENDER , 2, 0) - vlcomissao;
				
				edVlComComissao.setText(Funcoes.FormataDoubleSemCifrao(vlliqcomcomissao));		
				
				//COMISSAO FIXA NA SACOLEIRA....
				Funcoes.arredonda(VLVENDERFC , 2, 0);
				edVlVdComFixa.setText(Funcoes.FormataDoubleSemCifrao(VLVENDERFC));
	
				// The fixed commission shown is the gross fixed-commission sale minus its net
				// value, e.g. 140.00 minus 126.00 gives 14.00.
				v = VLVENDERFC - vlliqrecsemcom;
				v = Funcoes.arredonda(v , 2, 0);
				edVlComisFixa.setText(Funcoes.FormataDoubleSemCifrao(v));
				
				v = vlliqrecsemcom;
				v = Funcoes.arredonda(v , 2, 0);
				edVlLiqComFixa.setText(Funcoes.FormataDoubleSemCifrao(v));
				
				mDados.setVlSemComisSacacoleira(vlvendasemcom);
				edVlSemComissao.setText(Funcoes.FormataDoubleSemCifrao(vlvendasemcom));
					
				mDados.setVlvenpedliqcomissaofixa(vlliqrecsemcom);
				
				// The net amount is the commissioned sale after commission, plus sales without
				// commission, plus the net of fixed-commission sales.
				double vlliquido = vlliqcomcomissao + vlvendasemcom + vlliqrecsemcom;
				edVlLiquido.setText(Funcoes.FormataDoubleSemCifrao(vlliquido));
				edVlDebitos.setText(Funcoes.FormataDoubleSemCifrao(PRI_VLDebitos));
		     PRI_vlliqreceber = vlliquido;
		     PRI_VlLiqComComissao = vlliqcomcomissao;
		     
		     if(mParametros.getMyUsaCashBack().equals("SIM")) {
		    	 vlcredito = TotalCreditosSacoleira(mDados.getCliente().toString());
		     }
		     Log.d("valorcredito", String.valueOf(vlcredito));
		     Log.d("PRI_vlliqreceber", String.valueOf(PRI_vlliqreceber));
		     edVlCreditos.setText(Funcoes.FormataDoubleSemCifrao(vlcredito));
		    
	    	  //DESCONTAR LIMITE DE CREDITO, para saida da venda..
	 		    
	 		 if(vlcredito <= PRI_vlliqreceber) {
	 			 PRI_vlliqreceber = PRI_vlliqreceber - vlcredito;
	 			 mDados.setVlCredito(0.0);
	 		 } else {
	 			if(PRI_GeraSaldo.equals("SIM")) {
	 				mDados.setVlCredito(vlcredito - PRI_vlliqreceber );
    	    	} else {
    	    		mDados.setVlCredito(0.0);
    	    	}	
    	    	PRI_vlliqreceber = 0.0;
	 		 }
	 		 
	 		 PRI_vlliqreceber = Funcoes.arredonda(PRI_vlliqreceber , 2, 0);
	 		 PRI_VlLiqComComissao = Funcoes.arredonda(PRI_VlLiqComComissao, 2, 0);
	 		 
			// With cashback on, the pepino value is always the amount still owed after the
			// payments. With it off, it is recomputed only when the stored value is negative. When
			// MyRecPepinoFec is "SIM" the older debts are included.
			if(mParametros.getMyUsaCashBack().equals("SIM")) {
				    double vldiferencapepino = 0;
				    if (mParametros.getMyRecPepinoFec().equals("SIM")){
				    	vldiferencapepino  = PRI_vlliqreceber + PRI_VLDebitos  - (vldinheiro + vlcheque + vlcartao + vlboleto + vldeposito );
				    } else {
				    	vldiferencapepino  = PRI_vlliqreceber - (vldinheiro + vlcheque + vlcartao + vlboleto + vldeposito );
				    }
			    	vlpepino =  Funcoes.arredonda(vldiferencapepino, 2, 0);
				    mDados.setVlPepino(vlpepino);
					edVlPepino.setText(Funcoes.FormataDoubleSemCifrao(vlpepino));
			} else {
			    if (vlpepino<0){
				    double vldiferencapepino = 0;
				    if (mParametros.getMyRecPepinoFec().equals("SIM")){
				    	vldiferencapepino  = PRI_vlliqreceber + PRI_VLDebitos  - (vldinheiro + vlcheque + vlcartao + vlboleto + vldeposito );
				    } else {
				    	vldiferencapepino  = PRI_vlliqreceber - (vldinheiro + vlcheque + vlcartao + vlboleto + vldeposito );
				    }
			    	vlpepino =  Funcoes.arredonda(vldiferencapepino, 2, 0);
				    mDados.setVlPepino(vlpepino);
					edVlPepino.setText(Funcoes.FormataDoubleSemCifrao(vlpepino));
				}	
				
			}
			   
			// PRI_VLRECEBER and PRI_VLRECEBERV both hold the sum of all payments, rounded to 2
			// places.
			PRI_VLRECEBER = Funcoes.arredonda(vldinheiro + vlcheque + vlcartao + vlboleto + vldeposito, 2, 0);
		    PRI_VLRECEBERV = Funcoes.arredonda(vldinheiro + vlcheque + vlcartao + vlboleto + vldeposito, 2, 0);
	    	    
		    mDados.setVlRecebido(PRI_vlliqreceber);
		    
			// With MyRecPepinoFec "SIM" the amount to receive shown on screen includes the older
			// debts; the stored value does not.
			if (mParametros.getMyRecPepinoFec().equals("SIM")){
				edVlReceber.setText(Funcoes.FormataDoubleSemCifrao(PRI_vlliqreceber + PRI_VLDebitos));
			} else {
				edVlReceber.setText(Funcoes.FormataDoubleSemCifrao(PRI_vlliqreceber));
			}
		    	
			// When new payments are being deducted, Totais runs again after all the amounts above
			// are set.
			if (Pri_AbaterPagamento==true) {
				Totais();			
			}
				} while(cursor.moveToNext());
			}
		}
		cursor.close();
		
		// All the computed totals are written to the order only when gravar is true; otherwise
		// only the screen and mDados change.
		if (gravar) {
			AtualizaPedido(ValorTotal, PRI_QTDENTREGA, PRI_QTDVENDIDA, PRI_QTDDEVOLVIDA, VLVENDER, COMISSSAOTOTAL, vlcomissao,
					PRI_VlLiqComComissao, vlvendasemcom, PRI_vlliqreceber, PRI_VLRECEBER, PRI_VLTotalFV, PRI_VLDebitos, VlTotalComCom,
					VlTotalSemCom, VLTOTALFIXA, vlliqrecsemcom, VLVENDERFC, vlcredito);
		}
		}
	}
}
