package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

public class Pedidos_PagamentoActvity extends Activity{	
	private DBHelper helper;
	
	private String _id = "";
	private String PRI_Pedido = "";
	private String PRI_Operacao = "";
	private String PRI_Empresa = "";
	private String PRI_Vendedor = "";
	private String PRI_Vendedor2 = "";
	private String PRI_Praca = "";
	private String PRI_AnoSemCob = "";
	private String PRI_AnoSemProx = "";
	private double PRI_VLRECEBER = 0;
	private double PRI_VLRECEBERV = 0;
	private double PRI_VLDebitos = 0;
	private String PRI_RecPepinoFec = "";
	private double PRI_VLVENDAPEDIDO = 0.00;
	private double PRI_VLVENDIDO_ORIG = 0.00;
	private String PRI_AnoSemPag = "";
	private String PRI_GPS_ORIG = "";
	private int PRI_QTDDEVOLVIDA = 0;
	private double PRI_VLVENDIDO = 0.00;
	private int PRI_Tabela = 1;
	private String PRI_TipoComissao = "";	
	private double PRI_TOTALVENDA;
		
	private EditText edCliente;
	private EditText edVlPedido;	
	private EditText edPedido;
	private EditText edVlDevolvido;
	private EditText edVlVenda;
	private EditText edVlTotalVenda;
	private EditText edVlDebitos;
	private EditText edVlCreditos;
	private EditText edFatVenda;
	private EditText edPerComissao;
	private EditText edPerComissao_Cash;
	private EditText edVlComComissao;
	private EditText edVlSemComissao;
	private EditText edVlLiquido;
	private EditText edVlReceber;
	private EditText edVlDinheiro;	
	private EditText edVlCheque;
	private EditText edVlCartao;
	private EditText edVlBoleto;
	private EditText edVlDeposito;
	private EditText edVlPepino;
	private EditText edVlVdComFixa;        
	private EditText edVlComisFixa;        
	private EditText edVlLiqComFixa;               
	private Button   edVlComissao;     
	private Button   edVlCashBack;
	
	private PedidosSingleton mDados = PedidosSingleton.getInstance();
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	
	private boolean SmartLayout = false;
		
	/**
	 * Loads the order in PRI_Pedido into the screen and the shared order data, and works out the
	 * amount still to receive. getParametros must run first so PRI_Pedido and PRI_Operacao are
	 * filled.
	 */
	public void CarregaDados(){		
		// An empty operation is treated as "A" in the shared data. PRI_Operacao itself keeps the
		// empty string.
		if (PRI_Operacao.equals("")){
			mDados.setOperacao("A");			
		}
		
		Cursor cursor = helper.rawQuery("SELECT ID_PEDIDO, ANOSEMPED, ANOSEMCOB, PED.ID_PRACA, PED.ID_SACOLEIRA, DESCRICAODASACOLEIRA, DTRETORNO, PED.STATUS, QTDENTREGA, QTDVENDIDA, " +
			                   "QTDDEVOLVIDA, VLVENDAPEDIDO, VLVENDAPEDIDO_ORIG, STATUS_ORIG, DATA_ORIG, HORA_ORIG, PED.GPS, PED.GPS_ORIG, PERCOMISSAO, TIPOCOMISSAO, VLCOMISSACOLEIRA, " +
			                   "VLVENPEDSEMCOMISSAO, VLLIQRECEBIDO, VLRECEBIDO, VLPEPINO, VLFATORVENDA, VLDINHEIRO, VLCHEQUE, VLCARTAO, VLBOLETO, VLDEPOSITO, DTFECHAMENTO, HRFECHAMENTO, " +
			                   "VLDEBITOS, VLTOTALPEDIDO, VLVENPEDCOMISSAOFIXA, VLVENPEDLIQCOMISSAOFIXA, PED.ORIGEM, PED.DATA, PED.HORA " +
							   "FROM PEDIDOS PED LEFT JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PED.ID_SACOLEIRA  " +						     
			                   "WHERE ID_PEDIDO = ?", new String[]{String.valueOf(PRI_Pedido)});
											
		// ID_PEDIDO is expected to be unique. If several rows match, the last row read wins for
		// every field; with no row, nothing on screen changes.
		if (cursor != null && cursor.moveToFirst()) {     			
   		    do { 
   			   mDados.setStatus(cursor.getString(cursor.getColumnIndex("STATUS"))); 
   			   PRI_QTDDEVOLVIDA = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA")); 
   			   PRI_VLVENDIDO_ORIG = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO_ORIG"));
   			   PRI_GPS_ORIG = cursor.getString(cursor.getColumnIndex("GPS_ORIG"));
			   
   			   mDados.setPedido(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")));
			   edPedido.setText(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")));
			   mDados.setCliente(cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA"))); 
			   edCliente.setText(cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA")) + " - " +
   					             cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")));   
			   edVlPedido.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLTOTALPEDIDO"))));
			   
			   // The returned value comes from the shared order data, not from this query.
			   edVlDevolvido.setText(Funcoes.FormataDoubleSemCifrao(mDados.getVlDevolvido()));
							
   			   PRI_VLVENDAPEDIDO = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"));
   			   mDados.setVlVendaPedido(PRI_VLVENDAPEDIDO); 
   			   edVlVenda.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"))));
   			   
   			   // The total sale adds the three sale kinds: commissioned, fixed-commission and
   			   // no-commission. For example, 300.00 + 100.00 + 50.00 gives 450.00.
   			   PRI_TOTALVENDA = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO")) + cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) + cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
				// Only the amount of padding differs between layouts, so the percentage lines up
				// on narrower screens.
				if (SmartLayout){
					edVlTotalVenda.setText(Funcoes.FormataDoubleSemCifrao(PRI_TOTALVENDA) +"        FT. VENDA: "+ Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLFATORVENDA")))+"%");
				}
				else {
					edVlTotalVenda.setText(Funcoes.FormataDoubleSemCifrao(PRI_TOTALVENDA) +"               FT. VENDA: "+ Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLFATORVENDA")))+"%");
				}
					
   			   PRI_VLVENDIDO = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"));
   			   edFatVenda.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLFATORVENDA")))); 
   			   mDados.setVlFatorVenda(cursor.getDouble(cursor.getColumnIndex("VLFATORVENDA")));
			  
				if (SmartLayout){
					edVlComissao.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA")))+"        COMISSÃO: "+ Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO")))+"%");
				}
				else {
					edVlComissao.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA")))+"               COMISSÃO: "+ Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO")))+"%");
				}				
								  
				// The cash-back button shows the same commission text as the commission button.
				if (SmartLayout){
					edVlCashBack.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA")))+"        COMISSÃO: "+ Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO")))+"%");
				}
				else {
					edVlCashBack.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA")))+"               COMISSÃO: "+ Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO")))+"%");
				}
				
			   PRI_TipoComissao = cursor.getString(cursor.getColumnIndex("TIPOCOMISSAO"));
			   mDados.setTipoComissao(PRI_TipoComissao);
			   // PosicionaTipo runs after the shared data gets the type, so both agree on the
			   // commission type.
			   PosicionaTipo(PRI_TipoComissao);
			   edPerComissao.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO"))));
			   mDados.setPerComissao(cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO")));
			   edPerComissao_Cash.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO"))));
			   mDados.setPerComissao_Cash(cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO"))); 
		
			   // The value after commission only counts the commissioned sale. Fixed-commission
			   // and no-commission sales are shown in their own fields, and the net value below
			   // adds back only the no-commission part.
			   double pTotal = PRI_VLVENDIDO - cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA"));
			   edVlComComissao.setText(Funcoes.FormataDoubleSemCifrao(pTotal));

			   double pVendasFixas = cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"));
	           edVlVdComFixa.setText(Funcoes.FormataDoubleSemCifrao(pVendasFixas));        
	      
	           // The fixed commission value is the fixed-commission sale minus its net. For
	           // example, 100.00 - 90.00 gives 10.00.
	           double pVdFixasCom = cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) - cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA")) ;
	           edVlComisFixa.setText(Funcoes.FormataDoubleSemCifrao(pVdFixasCom));        
	      
	           double pVdFixaSCom = cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
	           edVlLiqComFixa.setText(Funcoes.FormataDoubleSemCifrao(pVdFixaSCom));        
	               
	           double pVdSemCom = cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
	           edVlSemComissao.setText(Funcoes.FormataDoubleSemCifrao(pVdSemCom));        
	     	      
			   edVlLiquido.setText(Funcoes.FormataDoubleSemCifrao(pTotal+pVdSemCom));   
			   
			   PRI_VLDebitos  = cursor.getDouble(cursor.getColumnIndex("VLDEBITOS"));
			   mDados.setVlDebitos(PRI_VLDebitos); 
			   edVlDebitos.setText(Funcoes.FormataDoubleSemCifrao(PRI_VLDebitos));  
			   
			   // With the parameter set to "SIM" the order's debits are added to the amount due.
			   // For example, a sale of 500.00 with 50.00 commission and 30.00 of debits gives
			   // 480.00, or 450.00 when the parameter is anything else.
			   if (mParametros.getMyRecPepinoFec().equals("SIM")){
			      PRI_VLRECEBER = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO")) - cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA")) + PRI_VLDebitos ;
			   }
			   else {
				  PRI_VLRECEBER = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO")) - cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA")); 
			   }
			   
			   double pCashBack;
			   if (mParametros.getMyUsaCashBack().equals("SIM")){
                  pCashBack = TotalCreditosSacoleira(mDados.getCliente().toString()); 
			   }
			   else {
			      pCashBack = 0.00;
			   }
					
			   // Credits can only cover the amount due, never make it negative. With 120.00 due
			   // and 150.00 of credit, the amount to receive becomes 0.00 and the unused 30.00 is
			   // not carried anywhere.
			   if (pCashBack <= PRI_VLRECEBER) {			   
			     PRI_VLRECEBER = PRI_VLRECEBER - pCashBack;
			   }
			   else {
				 PRI_VLRECEBER = 0.00;
			   }
					
			   edVlCreditos.setText(Funcoes.FormataDoubleSemCifrao(pCashBack));
			   
			   // Round only after the credit is taken off, so the amount shown and stored in
			   // PRI_VLRECEBERV is the final one.
			   PRI_VLRECEBER = Funcoes.arredonda(PRI_VLRECEBER , 2, 0);
			   PRI_VLRECEBERV = PRI_VLRECEBER;
			   edVlReceber.setText(Funcoes.FormataDoubleSemCifrao(PRI_VLRECEBERV));  
			   
			   mDados.setVlDinheiro(cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO")));
			   edVlDinheiro.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO"))));  
			   
			   mDados.setVlCheque(cursor.getDouble(cursor.getColumnIndex("VLCHEQUE")));
			   edVlCheque.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLCHEQUE"))));  
			   
			   mDados.setVlCartao(cursor.getDouble(cursor.getColumnIndex("VLCARTAO")));
			   edVlCartao.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLCARTAO"))));  
			   
			   mDados.setVlBoleto(cursor.getDouble(cursor.getColumnIndex("VLBOLETO")));
			   edVlBoleto.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLBOLETO"))));  
			   
			   mDados.setVlDeposito(cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO")));
			   edVlDeposito.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO"))));  
			   
			   mDados.setVlPepino(cursor.getDouble(cursor.getColumnIndex("VLPEPINO")));
			   edVlPepino.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLPEPINO"))));  
			   
            } while(cursor.moveToNext());		
		}	
		cursor.close();
	}
	
	/**
	 * Copies the current order and seller settings from the singletons into local fields.
	 * PRI_AnoSemPag is deliberately taken from the collection period, the same source as
	 * PRI_AnoSemCob.
	 */
	public void getParametros(){
		_id = mDados.getId();
		PRI_Pedido = mDados.getPedido();
	
		PRI_Empresa = mParametros.getMyEmpresa();	
		PRI_Vendedor = mParametros.getMyVendedor();
		PRI_Vendedor2 = mParametros.getMyVendedor2();
		PRI_Praca = mParametros.getMyPraca();
		PRI_Operacao = mDados.getOperacao();
		
		PRI_AnoSemCob = mParametros.getMyAnoSemCob();
		PRI_AnoSemProx = mParametros.getMyAnoSemProx();
		PRI_Tabela = mParametros.getMyTabela();
		PRI_AnoSemPag = mParametros.getMyAnoSemCob();
		PRI_RecPepinoFec = mParametros.getMyRecPepinoFec();
		
		ParametrosCashBack();
	}
	
	/**
	 * Reads only the auto-sync flag from the first seller row. Any failure, including a missing
	 * table or column, falls back to "NAO".
	 */
	public void setParametros(){
		try {
			Cursor cursor =  helper.rawQuery("SELECT ID_EMPRESA, ID_VENDEDOR, DESCRICAODOVENDEDOR, ID_PRACA, DESCRICAODAPRACA, " +
			                 "STATUS, ANOSEMPED, ANOSEMCOB, SINCRONIZAAUTO, PASTA, SENHADROID, SERVIDOR, DATA, HORA " +
			                 "FROM VENDEDORES LIMIT 1 ",null);
								
		    if (cursor != null && cursor.moveToFirst()) {     			
			  do {  
				mParametros.setMySincroniza(cursor.getString(cursor.getColumnIndex("SINCRONIZAAUTO")));
			  } while(cursor.moveToNext());		
		    }     	
		    cursor.close();     
		}	
		catch (Exception e) {
			mParametros.setMySincroniza("NAO");
		} 		
	}
	
	/**
	 * Nothing happens in operation "V". In that case no dialog opens.
	 */
	public void Comissao_Click(View v) {
		if (!PRI_Operacao.equals("V")){		
			// The commission may be edited when the order is not yet paid, or when no validation, new parameters or release block it
			if (((!mParametros.getMyAlterar().toString().equals("VAL")) && (!ExisteNovosParametros()) && (!EntregueLIB())) || (!JaFezPagamento(PRI_Pedido,PRI_Vendedor))){
				// Opens a dialog to change the commission percentage. The buttons are wired in
				// onShow so that invalid input can keep the dialog open; the builder's own
				// listeners would always close it.
				final FieldMoney input = new FieldMoney(Pedidos_PagamentoActvity.this);
				input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);	
				
				String pTexto = "Editar Percentual de Comissão: "+edPerComissao.getText() + "%";
				final AlertDialog mensagem = new AlertDialog.Builder(this)
					    .setView(input)
					    .setTitle(pTexto)
					    .setMessage("Informe a Comissão")
					    .setPositiveButton("Confirmar", null)
					    .setNegativeButton("Voltar", null)
					    .create();
				
				mensagem.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {		    	
					   Button buttonOK = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
				       buttonOK.setOnClickListener(new View.OnClickListener() {
					     @Override
				         public void onClick(View view) {
					    	if (input.getText().toString().equals("")){
 		                        ToastManager.show(getBaseContext(),"É necessário informar a Quantidade!", 1, 3);
			    				return;
				    		}
					    	else {
					    		double pComissao;
								try {
								    // Reads Brazilian-format numbers: dots are thousand separators
								    // and the comma is the decimal point. For example, "1.234,5"
								    // becomes 1234.5. Text that still fails to parse counts as 0,
								    // which passes the range check below.
								    pComissao = Double.parseDouble(input.getText().toString().replace(".", "").replace(",", "."));				    			   
								}
								catch (Exception e) { 
					    	        pComissao = 0.00;
				                }				    	   
				    		
							    // Only percentages from 0 to 100 inclusive are accepted. An
							    // invalid value keeps the dialog open.
							    if ((pComissao < 0)  || (pComissao > 100)){
									Funcoes.BeepWarning(getBaseContext());  
									ToastManager.show(getBaseContext(),"Comissão Inválida!", 1, 3);
									return;				    				
								}
													
								// The original percentage is stored only the first time the
								// commission is edited. Later edits keep the first value, so it
								// can be restored.
								if (mDados.getPerComissao_Orig() <= 0.00){
						    	   // The original is taken from the field as displayed, before the
						    	   // new value is applied.
						    	   double pComissaoOrig = Double.parseDouble(edPerComissao.getText().toString().replace(".", "").replace(",", "."));			
				    			   mDados.setPerComissao_Orig(pComissaoOrig); 
				    		    }
						    	
								mDados.setPerComissao(pComissao);
							    // A manual percentage always switches the type to COMISSAO,
							    // leaving cash-back behind.
							    PRI_TipoComissao = "COMISSAO";
							    mDados.setTipoComissao(PRI_TipoComissao);
							    PosicionaTipo(PRI_TipoComissao);				    					    
							    // Order totals are recalculated before the screen totals, which
							    // read from them.
							    TotaisPedido(true);
							    Totais();
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
								getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
							    mensagem.dismiss();
							}
				         }
				      });
			
				      Button buttonCancel = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
				      buttonCancel.setOnClickListener(new View.OnClickListener() {			
					     @Override
				         public void onClick(View view) {
						    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				     	    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
						    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						    mensagem.dismiss();
					     }
			         });
			      }
				});
				// The dialog cannot be closed by back or tapping outside. Only the two buttons
				// close it, and both hide the keyboard first.
				mensagem.setCancelable(false);
				mensagem.show(); 
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);					
				input.requestFocus();
			}
		}		
    }
}
