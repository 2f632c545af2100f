package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

@SuppressWarnings("deprecation")
public class ListarArtigosActivity extends ListActivity{
	
	private String _id = "";	
	private String PRI_Status = "";
		
	private boolean PRI_Edita = false;			
	private String PRI_Vendedor = "";
	private String PRI_Vendedor2 = "";
	private String PRI_Praca = "";
	private String PRI_AnoSemCob = "";
	private String PRI_AnoSemProx = "";
	private String PRI_OrdemPedido = "";
	private String PRI_OrdemPedidoNovo = "";
	private String PRI_SugerirPedido = "";
	private String PRI_Operacao = "";
	private int PRI_Tabela = 1;	
	private String PRI_Entregue = "";
	private String PRI_SomenteLeitor = "";
	private String PRI_NaoTestarEan8 = "";
	private String PRI_TipoCodBarras = "";
	private String PRI_BloquearAposEntregue = "";
	private String PRI_CodBarraPosIniArtigo = "";
	private String PRI_CodBarraPosFimArtigo = "";
	private double PRI_MultiplicadorLimiteCredito = 0;
	private double PRI_ValorLimiteAbertura = 0;
	private String PRI_StatusSacoleira = "";
	private int PRI_qtdminimofechamentos = 0;
	
	private EditText edCodigoBarras2;
	private EditText edDescricaoProd;
	
	PedidosSingleton mDados = PedidosSingleton.getInstance();
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	
	DBHelper helper;

	public void AtualizaPedido(double vlTotalPedido, int qtdEntrega, int qtdVendida, int qtdDevolvida, double vlVendaPedido,
			double percComissao, double vlComissaoColeira, double vlLiqComComissao, double vlVenPedSemComissao,
			double vlLiqRecebido, double vlRecebido, double vlFatorVenda, double vlTotalComComissao, double vlTotalSemComissao,
			double vlTotalComissaoFixa, double vlVenPedLiqComissaoFixa, double vlVenPedComissaoFixa){
		
		// Nothing is written unless an order id was loaded; an empty id or "0" means there is no
		// order, so the call silently does nothing.
		if (!_id.equals("") && !_id.equals("0")) {
			
			ContentValues valores = new ContentValues();
	        valores.clear();
	        valores.put("ID_VENDEDOR", PRI_Vendedor);
	        valores.put("ID_VENDEDOR2", PRI_Vendedor2);				
			valores.put("QTDENTREGA", qtdEntrega);
			valores.put("QTDVENDIDA", qtdVendida);
			valores.put("QTDDEVOLVIDA", qtdDevolvida);
			valores.put("PERCOMISSAO", percComissao);
			valores.put("VLCOMISSACOLEIRA", vlComissaoColeira);
			valores.put("VLVENPEDSEMCOMISSAO", vlVenPedSemComissao);
			valores.put("VLLIQCOMCOMISSAO", vlLiqComComissao);
			valores.put("VLVENPEDSEMCOMISSAO", vlVenPedSemComissao);
			valores.put("VLLIQRECEBIDO", vlLiqRecebido);
			valores.put("VLRECEBIDO", vlRecebido);
			valores.put("VLFATORVENDA", vlFatorVenda);
			valores.put("VLVENDAPEDIDO", vlVendaPedido);
			valores.put("VLTOTALPEDIDO", vlTotalPedido);
			valores.put("VLTOTALCOMCOMISSAO", vlTotalComComissao);
			valores.put("VLTOTALSEMCOMISSAO", vlTotalSemComissao);
			valores.put("VLTOTALCOMISSAOFIXA", vlTotalComissaoFixa);
			valores.put("VLVENPEDLIQCOMISSAOFIXA", vlVenPedLiqComissaoFixa);
			valores.put("VLVENPEDCOMISSAOFIXA", vlVenPedComissaoFixa);
			
			// Origin date and time are stamped only while the order is new (NOVO or NOVOCE), so
			// later edits keep the first timestamp.
			if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")){
				valores.put("DATA_ORIG", Funcoes.DataAtual());
				valores.put("HORA_ORIG", Funcoes.HoraAtual());
			}
			
			// The singleton total is refreshed before the database write, so other screens see the
			// new total even when the update matches no row.
			mDados.setVlTotalPedido(vlTotalPedido);
			// Every update marks the row as coming from the device database.
			valores.put("ORIGEM", "DB");
			
			// To update
			helper.update("PEDIDOS", valores, "ID_PEDIDO = '" + _id + "'", null);
			
		}
	}
	
	/**
	 * Opens a quantity dialog for one article; prod is expected as "id - description", and the id
	 * before the first hyphen is used to reselect the row after reloading.
	 */
	public void DisplayGetQtd(final String prod, final long entregue, final long entregueAtual, final long devolvida_orig, 
			final Double comissaofixa, final Double valor, final long remarcada) {
		// Set an EditText view to get user input 
		final EditText input = new EditText(this);
		// Numeric keyboard, at most three digits, so quantities range from 0 to 999.
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		input.setFilters( new InputFilter[] { new InputFilter.LengthFilter(3) } );
		
		String titulo, mensagem;
		
		// New orders and operation "I" ask for the delivered quantity; any other order asks for
		// the returned quantity, checked against what was delivered.
		if (PRI_Operacao.equals("I") || PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")){
			titulo = "Editar: "+ prod +" | Qtd Entregue: "+ String.valueOf(entregueAtual);
			mensagem = "Informe a quantidade Entregue";
		} else {
			titulo = "Editar: "+ prod +" | Qtd Entregue: "+ String.valueOf(entregue);
			mensagem = "Informe a quantidade Devolvida";
		}
		
		final AlertDialog mensagem1 = new AlertDialog.Builder(this)
			.setView(input)
			.setTitle(titulo)
			.setMessage(mensagem)
			.setPositiveButton("Confirmar", null)
			.setNegativeButton("Voltar", null)
			.create();
		
	    // The buttons are wired in onShow instead of through the builder, so a failed check can
	    // return without closing the dialog.
	    mensagem1.setOnShowListener(new DialogInterface.OnShowListener() {

	            @Override
	            public void onShow(final DialogInterface dialog) {

	                Button positiveButton = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE);
	                positiveButton.setOnClickListener(new View.OnClickListener() {

	                        @Override
	                        public void onClick(View view) {
	                            	                        	
	                        	if (!input.getText().toString().equals("")) {	                      		
		                        		                     		
		                    		long qtd = 0;
		                    		try{
		                    			// Input is digits only, but anything that still fails to
		                    			// parse counts as 0 instead of rejecting the entry.
		                    			qtd = Long.parseLong(input.getText().toString());
									}
		                    		catch(Exception e){
		                    			qtd = 0;
									}
		                    		
		                    		// The balance check only warns; a negative result or the 99999
		                    		// not-found code beeps and shows a toast, yet the quantity is
		                    		// still saved below.
		                    		if (PRI_Status.equals("NOVO") && mParametros.getMyVerificarSaldo().equals("SIM")){
		                    			int retorno = SaldoDoArtigo(prod, qtd, true);
		                    			if (retorno < 0){
		                    				Funcoes.BeepWarning(getBaseContext());
		                    				ToastManager.show(getBaseContext(), "Saldo insuficiente!", Toast.LENGTH_LONG, 3);
		                    			} else if (retorno == 99999){
		                    				Funcoes.BeepWarning(getBaseContext());
		                    				ToastManager.show(getBaseContext(), "Artigo "+ prod +" n\u00e3o encontrado na Verifica\u00e7\u00e3o de Saldo!",
		                    						Toast.LENGTH_LONG, 3);
		                    			}
		                    		}
		                    		
		                    		if (PRI_Operacao.equals("I") || PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")){
		                    			PRI_Edita = true;		                    		
		                    		} else if (qtd > entregue || qtd < remarcada) {			                    			
		                    			Funcoes.BeepErro(getBaseContext());
		                    			ToastManager.show(getBaseContext(), "Qtd Devolvida maior Qtd Entregue!", 2, 3);
		                    			input.setText("");			                    			
		                    			return;
		                    		} else {
		                    			PRI_Edita = true;
		                    		}
		                    		
		                    		// If the change date cannot be recorded, nothing is saved and
		                    		// the dialog stays open.
		                    		if (RegistraDataAlteracao() == false){
		                    			return;
		                    		}
		                    		
		                    		String arrProd[] = prod.split("-");
									String idprod = arrProd[0].trim().replace("-", "").trim();
									
		                    		// The article is saved before the list reloads so the new
		                    		// quantity appears in it.
		                    		GravarArtigo(prod, entregue, qtd, devolvida_orig, comissaofixa, valor);
		                    		
		                    		// Apaga texto do Codigo de Barras dos EditText														
									edCodigoBarras2.setText("");
									edDescricaoProd.setText("");
									
									// Recarrega a Lista					
									CarregaItens();
									// Seleciona a linha do artigo
									SelecionaLinha(idprod);
									
									// Flags that the order was changed in this session.
									mParametros.setMyFechar(true);
		                    		
		                    		((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
						            // Keeps the keyboard from reopening when focus returns to the
						            // list.
						            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		                            mensagem1.dismiss();
		                            
	                        	} else {
	                        		ToastManager.show(getBaseContext(), "\u00c9 necess\u00e1rio informar a Quantidade!", Toast.LENGTH_LONG, 3);
	                        	}                        	
	                        }
	                    });
	                
	                Button negativeButton = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
	                negativeButton.setOnClickListener(new View.OnClickListener() {
	                        @Override
	                        public void onClick(View view) {
	                        	edCodigoBarras2.setText("");
	                        	edDescricaoProd.setText("");
	                        	((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
						        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	                            mensagem1.dismiss();
	                        }
	                    });
	            }
	        });
	    
	    // Not cancelable, so only the two buttons close the dialog and both clear the barcode
	    // fields and hide the keyboard.
	    mensagem1.setCancelable(false);
	    mensagem1.show();
	    // Abre o teclado e seta o foco no campo do dialog
	    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    // Shows the keyboard right away so the quantity can be typed without tapping the field.
	    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		input.requestFocus();
	    //Fim foco no campo dialog

	}

	/**
	 * Loads the current order id, operation and status from the singleton and shares the status
	 * through the parameters before reading the order row.
	 */
	public void getValores(){
		//Recebe informacoes do pedido atual.
		_id = mDados.getPedido();
		PRI_Operacao = mDados.getOperacao();
		PRI_Status = mDados.getStatus();
		mParametros.setMyStatusPed(PRI_Status);
		
		CarregaDados();		
	}		
	
	public void CarregaDados(){
		
		Cursor cursor = helper.rawQuery("SELECT PED._id AS '_id', " // 0 		
				+ "PED.ID_PEDIDO, " // 1
				+ "PEP.VALOR, " // 2 
				+ "PED.ANOSEMPED, " // 3
		        + "PED.ANOSEMCOB, " // 4
		        + "PED.ID_PRACA, " // 5
		        + "PED.ID_SACOLEIRA, " // 6
		        + "DESCRICAODASACOLEIRA, " // 7
		        + "ENDERECO, " // 8
		        + "INDICACAO, " // 9 
		        + "PRIPEDIDO, " // 10
		        + "ULTVENDAS, " // 11
		        + "TELEFONE, " // 12
		        + "BAIRRO, " // 13 
		        + "CIDADE, " // 14 
		        + "DTRETORNO, " // 15
		        + "PED.STATUS, " // 16
		        + "QTDENTREGA, " // 17
		        + "QTDVENDIDA, " // 18
		        + "QTDDEVOLVIDA, " // 19
		        + "VLVENDAPEDIDO, " // 20
		        + "VLVENDAPEDIDO_ORIG, " // 21
		        + "STATUS_ORIG, " // 22
		        + "DATA_ORIG, " // 23
		        + "HORA_ORIG, " // 24
		        + "PERCOMISSAO, " // 25
		        + "VLCOMISSACOLEIRA, " // 26
		        + "VLLIQRECEBIDO, " // 27
		        + "VLRECEBIDO, " // 28
		        + "VLPEPINO, " // 29
		        + "VLFATORVENDA, " // 30
		        + "VLDINHEIRO, " // 31
		        + "VLCHEQUE, " // 32
		        + "VLCARTAO, " // 33
		        + "DTFECHAMENTO, " // 34
		        + "HRFECHAMENTO, " // 35
		        + "VLTOTALPEDIDO, " // 36
		        + "PED.ENTREGUE, " // 37
		        + "PED.ORIGEM, " // 38
		        + "PED.DATA, " // 39
		        + "PED.HORA" // 40
		        +" FROM PEDIDOS PED" 
		        +" LEFT JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PED.ID_SACOLEIRA"
		        +" LEFT JOIN PEPINOS PEP ON PEP.ID_SACOLEIRA = PED.ID_SACOLEIRA"
		        +" WHERE PED.ID_PEDIDO = '"+ _id +"'", null);
		
		// The joins can return several rows per order; the loop keeps the ENTREGUE value of the
		// last row, and all rows carry the same order value.
		if(cursor != null) {
            if(cursor.moveToFirst()) {
                do {
                	// getColumnIndex looks up "ENTREGUE" by its bare name, which matches the
                	// column selected as PED.ENTREGUE at index 37.
                	PRI_Entregue = cursor.getString(cursor.getColumnIndex("ENTREGUE")); 
                } while(cursor.moveToNext());
            }
        }
		
		// The cursor is closed only here; an exception while reading would leave it open.
		if(cursor != null){
        	cursor.close();
        }
		
	}
	
	/**
	 * Copies the settings into fields so the rest of the screen reads stable values while it is
	 * open.
	 */
	public void getParametros(){
		
		// Recebe valores de Parametros para acoes (controle)
		PRI_Vendedor = mParametros.getMyVendedor();
		PRI_Vendedor2 = mParametros.getMyVendedor2();
		PRI_Praca = mParametros.getMyPraca();
		PRI_AnoSemCob = mParametros.getMyAnoSemCob();
		PRI_AnoSemProx = mParametros.getMyAnoSemProx();
		PRI_OrdemPedido = mParametros.getMyOrdemPedido();
		PRI_OrdemPedidoNovo = mParametros.getMyOrdemPedidoNovo();
		PRI_SugerirPedido = mParametros.getMySugerirPedido();
		PRI_Tabela = mParametros.getMyTabela();
		PRI_SomenteLeitor = mParametros.getMySomenteLeitor();
		PRI_BloquearAposEntregue = mParametros.getMyBloquearAposEntregue();
		PRI_qtdminimofechamentos = mParametros.getMyQtdMinimoFechamentos();
		PRI_MultiplicadorLimiteCredito = mParametros.getMyMultiplicadorLimiteCredito();
		PRI_ValorLimiteAbertura = mParametros.getMyValorLimiteAbertura();
		// Retorna o status da sacoleira
		PRI_StatusSacoleira = StatusSacoleira();
		PRI_NaoTestarEan8 = mParametros.getMyNaoTestarEan8();
		PRI_TipoCodBarras = mParametros.getMyTipoCodBarras();
		PRI_CodBarraPosIniArtigo = mParametros.getMyCodBarraPosIniArtigo();
		PRI_CodBarraPosFimArtigo = mParametros.getMyCodBarraPosFimArtigo();
		
		// A position of "0" becomes empty, so 0 is treated as not set for the barcode article
		// start and end positions.
		if (PRI_CodBarraPosIniArtigo.equals("0")){
			PRI_CodBarraPosIniArtigo = "";
		}
		
		if (PRI_CodBarraPosFimArtigo.equals("0")){
			PRI_CodBarraPosFimArtigo = "";
		}
	}
}
