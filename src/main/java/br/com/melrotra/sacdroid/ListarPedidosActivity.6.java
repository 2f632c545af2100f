package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lists orders and routes context-menu actions on the selected order; the PRI_ fields hold that
 * order's values and must be set before MenuChoice runs.
 */
public class ListarPedidosActivity extends Activity {

	DBHelper helper;

	private String Pri_Tela = "";
	private String Pri_Radio = "";
    private String PRI_ID = "";
    private String PRI_DtRetorno = "";
    private double PRI_VlTotalPedido = 0.00;
    private String PRI_Nome = "";
    private String PRI_Cidade = "";
    private String PRI_Endereco = "";
    private String PRI_Pedido = "";
    private String PRI_Cliente = "";
    private String PRI_DtUltimaAtualicao = "";
    private String PRI_Status = "";
    private String PRI_CPF = "";
    private String PRI_Entregue = "";
    private String PRI_ContatoSMS = "";
    private double PRI_PerComissao = 0.00;

	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	PedidosSingleton mDados = PedidosSingleton.getInstance();

    /**
     * Dispatches a context-menu item by id. Returning false stops the action on a failed check;
     * returning true marks the item handled, even when only a toast was shown.
     */
    private boolean MenuChoice(MenuItem item) {
    	final PedidosSingleton instance = PedidosSingleton.getInstance();

		// Later checks call equals on PRI_Entregue, so a null value is turned into "" first to
		// avoid a NullPointerException.
		if (PRI_Entregue == null) { PRI_Entregue = ""; }

		switch (item.getItemId()) {

		case 0: // Editar

		     // When the GPS parameter is "SIM" and ChecaGPS reports false, editing is refused. The
		     // dialog and the provider read are each wrapped so an exception there still ends in
		     // return false.
		     if(mParametros.getMyGpsObrigatorio().equals("SIM")){
		        if(!ChecaGPS()){
		  			// API level 19 is where the dialog path is used; below it only the
		  			// allowed-providers setting is read.
		  			if (android.os.Build.VERSION.SDK_INT >= 19) {
		  	  			try
		  	  			{
		  	  				createNoGpsDialog();
		  	  			}
		  	  			catch(Exception erro)
		  	  			{
		  	  				erro.getMessage();
		  	  			}						
		  			} else {	
		  	  			try
		  	  			{
		  	  		         String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		  	  			}
		  	  			catch(Exception erro)
		  	  			{
		  	  				erro.getMessage();
		  	  			}			      			
		 			}		
					return false;
		        }		          
		     }	

		     // The stored date gets the stored hour plus ":00" appended, giving a date-time with
		     // seconds, for example "<date> 14:30:00". An empty stored date skips the clock check
		     // entirely.
		     String lgMyDataAtual = mParametros.getMyDataUltimaAlteracao();
			 if (!lgMyDataAtual.equals("")) {
				 lgMyDataAtual = lgMyDataAtual + " " + mParametros.getMyHoraUltimaAlteracao() + ":00";
				 if (Funcoes.VerificaDataHoraTablet(lgMyDataAtual) == true) {
					 MsgAlerta("Atenção", "Corrija a data/hora do Tablet!");
					 return false;
				 }
			 }
		     // "SIM" and "ABE" both require a CPF and an SMS contact. If either is empty, the user
		     // is sent to ConfirmaCamposVazio instead of the editor.
		     if (mParametros.getMyCpfObrigatorio().equals("SIM") || mParametros.getMyCpfObrigatorio().equals("ABE")) {
		    	 if (PRI_CPF.equals("") || PRI_ContatoSMS.equals("")) {
		    		 ConfirmaCamposVazio();
		    		 return false;
		    	 }
		     }

		     // Only the COBRANCA screen enforces the client-data refresh here; the Alterar case
		     // enforces it on every screen.
		     if (Pri_Tela.equals("COBRANCA")) {
		    	 int lgvgMyAtualizarCadastroCliente = mParametros.getMyAtualizarCadastroCliente();
				 // A value of 0 or less disables the refresh rule. An empty last-update date
				 // counts as expired, so the refresh dialog opens.
				 if (lgvgMyAtualizarCadastroCliente > 0) {
					 if (PRI_DtUltimaAtualicao.equals("")) {
						 ConfirmaAtualizarDados();
						 return false;
					 } else {
						 if (Funcoes.DataVencida(PRI_DtUltimaAtualicao, mParametros.getMyAtualizarCadastroCliente())) {
							 ConfirmaAtualizarDados();
							 return false;
						 }
					 }
				 }
		     }
		     
		     Editar();
		     
			 return true;

		case 1: // Mapa

			 // On COBRANCA, a FECHADO or PEPINO order opens in view mode ("V"); any other status
			 // opens the map for the client. On other screens, the order always opens in view
			 // mode.
			 if (Pri_Tela.equals("COBRANCA")) {
				// Cobranca
				if (PRI_Status.equals("FECHADO") || PRI_Status.equals("PEPINO")) {
				     instance.setId(PRI_ID);
				     instance.setPedido(PRI_Pedido);
					 instance.setOperacao("V");
					 instance.setStatus(PRI_Status);
					 
					 // Both flags are cleared before PedidosActivity starts, so it opens with
					 // nothing flagged as saved or recorded.
					 mParametros.setMySalvar(false);
					 mParametros.setMyGravou(false);
	
					 Intent it = new Intent(getBaseContext(), PedidosActivity.class);
					 startActivityForResult(it, 1);
				} else {
					 Intent it = new Intent(getBaseContext(), MapaActivity.class);
					 it.putExtra("cliente",PRI_Cliente );
					 it.putExtra("nome",PRI_Nome );
					 it.putExtra("cidade",PRI_Cidade );
					 it.putExtra("tabela","SACOLEIRAS");
					 startActivityForResult(it, 1);					
				}
			 } else {
			     instance.setId(PRI_ID);
			     instance.setPedido(PRI_Pedido);
				 instance.setOperacao("V");
				 instance.setStatus(PRI_Status);
				 
				 mParametros.setMySalvar(false);
				 mParametros.setMyGravou(false);

				 Intent it = new Intent(getBaseContext(), PedidosActivity.class);
				 startActivityForResult(it, 1);
			 }
			 
			 return true;

		case 2: // Alterar

		     if(mParametros.getMyGpsObrigatorio().equals("SIM")){
		        if(!ChecaGPS()){
		  			if (android.os.Build.VERSION.SDK_INT >= 19) {
		  	  			try
		  	  			{
		  	  				createNoGpsDialog();
		  	  			}
		  	  			catch(Exception erro)
		  	  			{
		  	  				erro.getMessage();
		  	  			}						
		  			} else {	
		  	  			try
		  	  			{
		  	  		         String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		  	  			}
		  	  			catch(Exception erro)
		  	  			{
		  	  				erro.getMessage();
		  	  			}			      			
		 			}		
			      return false;
		      }
		     }	

		     lgMyDataAtual = mParametros.getMyDataUltimaAlteracao();
			 if (!lgMyDataAtual.equals("")) {
				 lgMyDataAtual = lgMyDataAtual + " " + mParametros.getMyHoraUltimaAlteracao() + ":00";
				 if (Funcoes.VerificaDataHoraTablet(lgMyDataAtual) == true) {
					 MsgAlerta("Atenção", "Corrija a data/hora do Tablet!");
					 return false;
				 }
			 }

			// With the alter parameter at "NAO", closed orders (FECHADO/PEPINO) cannot be edited.
			// Returning true keeps the menu treated as handled.
			if ((mParametros.getMyAlterar()).toString().equals("NAO")) {
				  if (PRI_Status.equals("FECHADO") || PRI_Status.equals("PEPINO")) {
					  ToastManager.show(getBaseContext(), "Pedido não pode ser alterado!", 1, 3);
					  return true;
				  }
			}

			// The checks below apply only to new orders (NOVO/NOVOCE), in this order: delivered
			// lock, seller status, opening status, then the client sales target.
			if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
				if (((mParametros.getMyBloquearAposEntregue()).toString().equals("SIM")) && (PRI_Entregue.equals("SIM"))) {
					 ToastManager.show(getBaseContext(), "Pedido entregue não pode ser alterado!", 1, 3);
					 return true;
				} 
				if (PedidoVendedor(PRI_Pedido)) {
					 ToastManager.show(getBaseContext(), "Pedido com Status Vendedor não pode ser alterado!", 1, 3);
					 return true;
				}
				if (PedidoAbertura(PRI_Pedido)) {
					 ToastManager.show(getBaseContext(), "Pedido com Status Abertura não pode ser alterado!", 1, 3);
					 return true;
				}
	   			double vlMeta = ValorVendaAtual();
				double lgvlMetaCliente = mParametros.getMyVlMetaCliente();
				// The target check applies only when a positive target exists and the current sale
				// is at least 0 but below it. For example, with a target of 500 and a sale of 320,
				// ConfirmaValorMeta is shown.
				if ((lgvlMetaCliente > 0) && (vlMeta >= 0) && (vlMeta < lgvlMetaCliente)) {
					 ConfirmaValorMeta();
					 return true;
				}
			}
			
			int lgvgMyAtualizarCadastroCliente = mParametros.getMyAtualizarCadastroCliente();
			if (lgvgMyAtualizarCadastroCliente > 0) {
				if (PRI_DtUltimaAtualicao.equals("")) {
				     ConfirmaAtualizarDados();
				     return false;
				} else {
					if (Funcoes.DataVencida(PRI_DtUltimaAtualicao, mParametros.getMyAtualizarCadastroCliente())) {
					     ConfirmaAtualizarDados();
					     return false;
					}
				}
			}

		    Editar();
			return true;

		case 3: // Devolução

			if (PRI_Status.equals("FECHADO") || PRI_Status.equals("PEPINO")) {
			    // For a closed order, ValidaP returning true blocks the return to the company.
			    if (ValidaP()) {
					 return false;
				}
			}

			AlertDialog.Builder alert = new AlertDialog.Builder(ListarPedidosActivity.this);
			alert.setIcon(android.R.drawable.ic_dialog_alert);
			alert.setTitle("Atenção");

			// Criando layout
			LinearLayout layout = new LinearLayout(ListarPedidosActivity.this);
			layout.setOrientation(LinearLayout.VERTICAL);

			// titulo
			TextView titulo = new TextView(getBaseContext());
			titulo.setTextColor(Color.parseColor("#000000"));
			titulo.setTypeface(null, Typeface.BOLD);
			titulo.setGravity(Gravity.CENTER);
			titulo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			titulo.setPadding(15, 18, 15, 15);
			titulo.setText("Devolver para a Empresa");
			layout.addView(titulo);

			// texto 1
			TextView texto1 = new TextView(getBaseContext());
			texto1.setTextColor(Color.parseColor("#0c2b54"));
			texto1.setTypeface(null, Typeface.BOLD);
			texto1.setGravity(Gravity.CENTER_HORIZONTAL);
			texto1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			texto1.setPadding(15, 18, 15, 15);
			texto1.setText("Pedido: " + PRI_Pedido);
			layout.addView(texto1);

			// texto 2
			TextView texto2 = new TextView(getBaseContext());
			texto2.setTextColor(Color.parseColor("#0c2b54"));
			texto2.setTypeface(null, Typeface.BOLD);
			texto2.setGravity(Gravity.CENTER_HORIZONTAL);
			texto2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			texto2.setPadding(15, 18, 15, 15);
			texto2.setText("Cliente: " + PRI_Nome);
			layout.addView(texto2);

			// texto 3
			TextView texto3 = new TextView(getBaseContext());
			texto3.setTextColor(Color.RED);
			texto3.setTypeface(null, Typeface.BOLD);
			texto3.setGravity(Gravity.CENTER);
			texto3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			texto3.setPadding(15, 18, 15, 15);
			// The warning text depends on status: new orders disappear from the list, while others
			// only lose quantity edits.
			if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
				texto3.setText("Este Pedido não será mais exibido no SacDroid.");
			} else {
				texto3.setText("Não será mais possível alterar a quantidade deste Pedido.");
			}
			layout.addView(texto3);

			
			alert.setView(layout);
			alert.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
	            
	            public void onClick(DialogInterface dialog, int whichButton) {	                	                	
            		try {
            			// PRI_Pedido is concatenated without quotes, so it must hold a numeric id.
            			String lgCriterio = " WHERE ID_PEDIDO = "  + PRI_Pedido;
						// ENTREGUE='LIB' with ORIGEM='DB' marks the order as handed back;
						// ListaPedido(true) refreshes the list whether or not the update failed.
						helper.execSQL("UPDATE PEDIDOS SET "
							        + " ENTREGUE = 'LIB', "
							        + " ORIGEM = 'DB' "
							        + lgCriterio);						
						ToastManager.show(getBaseContext(), "Pedido entregue para empresa com Sucesso!", 0, 3);
					} catch (Exception e) {
						ToastManager.show(getBaseContext(), "não foi possivel Entregar para Empresa!", 2, 3);
					}

            		ListaPedido(true);
	            }
	        });

			alert.setNegativeButton("Não", new DialogInterface.OnClickListener() {

	            public void onClick(DialogInterface dialog, int whichButton) {
	            	
	            }
			});

			AlertDialog alert1 = alert.create();
			alert1.show();			
			return true;

		case 4: // Excluir

			// In the "A FAZER" list, delete is a soft delete by STATUS. Elsewhere this item opens
			// the delivery screen, unless the order is in seller or opening status.
			if (Pri_Radio.equals("A FAZER")) {
				
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				        switch (which){
				        case DialogInterface.BUTTON_POSITIVE:
							try {
								// Here _id is matched as a quoted string, unlike the ID_PEDIDO
								// filters, which are unquoted.
								String lgCriterio = " WHERE _id = " + "'" + PRI_ID + "'";

								helper.execSQL("UPDATE PEDIDOS SET "
								        + " STATUS = 'EXCLUIDO', "
								        + " ORIGEM = 'DB' "
								        + lgCriterio);

								ToastManager.show(getBaseContext(), "Pedido Excluído com Sucesso!", 0, 3);
							} catch (Exception e) {
								ToastManager.show(getBaseContext(), "não foi possivel excluir o Pedido!", 2, 3);
							}							
							
				            ListaPedido(true);
				            break;

				        case DialogInterface.BUTTON_NEGATIVE:
				            break;
				        }
				    }
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Atenção");
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage("Deseja realmente excluir o registro?").setPositiveButton("Sim", dialogClickListener)
				    .setNegativeButton("Não", dialogClickListener).show();				

			} else {

				if (PedidoVendedor(PRI_Pedido)) {
					 ToastManager.show(getBaseContext(), "Pedido com Status Vendedor não pode ser alterado!", 1, 3);
					 return true;
				}				
				if (PedidoAbertura(PRI_Pedido)) {
					 ToastManager.show(getBaseContext(), "Pedido com Status Abertura não pode ser alterado!", 1, 3);
					 return true;
				}
			
    			// The delivery screen receives the order number through setId, not the row _id.
    			instance.setId(PRI_Pedido);
    			
    			Intent it = new Intent(getBaseContext(), Pedidos_EntregaActivity.class);
   			 	it.putExtra("cliente",PRI_Cliente );
    			startActivityForResult(it, 1);
			}
			return true;

		case 5: // Imprimir
			 if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
				 // With the delivered lock set to "SIM", a new order must already be delivered
				 // before printing; this is the reverse of the edit rule.
				 if (((mParametros.getMyBloquearAposEntregue()).toString().equals("SIM")) && (!PRI_Entregue.equals("SIM"))) {
				    ToastManager.show(getBaseContext(), "Pedido deve esta entregue para ser impresso!", 1, 3);
				    return true;
				 }
				    
			     mParametros.setMyResumo(false);	 
			     mParametros.setMyPrintDadosPessoais(false);
			     mParametros.setMyPrintCompleto(false);
			     mParametros.setMyTipo(PRI_Status);
			     mParametros.setMyPedido(PRI_Pedido);

				 Intent itPrinterActivity = new Intent(getBaseContext(), PrinterActivity.class);
			     startActivity(itPrinterActivity);

				 // Result code 1 carries the row _id back to the caller.
				 Intent i = new Intent();
				 i.putExtra("_id", PRI_ID);
				 setResult(1, i);
			 } else {
				 ImprimeCobranca();
			 }
			 return true;

		case 6: // Imprimir dados da pessoa

			 // For NOVO, item 6 acts as a soft delete rather than a print. The delivered check
			 // runs after the dialog builder is created but before it is shown.
			 if (PRI_Status.equals("NOVO")) {
				 DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int which) {
				      switch (which){
					        case DialogInterface.BUTTON_POSITIVE:
								try {
									String lgCriterio = " WHERE _id = " + "'" + PRI_ID + "'";
									helper.execSQL("UPDATE PEDIDOS SET "
											+ " STATUS = 'EXCLUIDO', "
											+ " ORIGEM = 'DB' "
											+ lgCriterio);
									ToastManager.show(getBaseContext(), "Pedido Excluído com Sucesso!", 0, 3);
								} catch (Exception e) {
									ToastManager.show(getBaseContext(), "não foi possivel excluir o Pedido!", 2, 3);
								}
					            ListaPedido(true);
					            break;

					        case DialogInterface.BUTTON_NEGATIVE:
					            break;
					        }
					    }
					};
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Atenção");
					builder.setIcon(android.R.drawable.ic_dialog_info);
					if ((PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) && ((mParametros.getMyBloquearAposEntregue()).toString().equals("SIM")) && (PRI_Entregue.equals("SIM"))) {
						 ToastManager.show(getBaseContext(), "Pedido entregue não pode ser excluído!", 1, 3);
						 return true;
					}
					builder.setMessage("Deseja realmente excluir o registro?").setPositiveButton("Sim", dialogClickListener)
					    .setNegativeButton("Não", dialogClickListener).show();				
			     } else {
			     	 // PEPINO orders print personal data; other statuses print the full summary
			     	 // (resumo and completo both true).
			     	 if (PRI_Status.equals("PEPINO")) {
			     		ImprimeDadosPessoais(); 
					 } else {
					     mParametros.setMyResumo(true);	 
					     mParametros.setMyPrintDadosPessoais(false);
					     mParametros.setMyPrintCompleto(true);
					     mParametros.setMyTipo(PRI_Status);
					     mParametros.setMyPedido(PRI_Pedido);

						 Intent itPrinterActivity = new Intent(getBaseContext(), PrinterActivity.class);
					     startActivity(itPrinterActivity);

						 Intent i = new Intent();
						 i.putExtra("_id", PRI_ID);
						 setResult(1, i);				
					 }
			     }
			 return true;

		case 7: // Trocar Cliente

			 lgMyDataAtual = mParametros.getMyDataUltimaAlteracao();
			 if (!lgMyDataAtual.equals("")) {
				 lgMyDataAtual = lgMyDataAtual + " " + mParametros.getMyHoraUltimaAlteracao() + ":00";
				 if (Funcoes.VerificaDataHoraTablet(lgMyDataAtual) == true) {
					 MsgAlerta("Atenção", "Corrija a data/hora do Tablet!");
					 return false;
				 }
			 }

			 // Client swap is allowed only for new orders. The delivered flag is passed on so the
			 // next screen can restrict itself to changing the client.
			 if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
				if (((mParametros.getMyBloquearAposEntregue()).toString().equals("SIM")) && (PRI_Entregue.equals("SIM"))) {
					ToastManager.show(getBaseContext(), "Pedido entregue não pode trocar de cliente!", 1, 3);
					return true;
				 } 
				 if (PedidoVendedor(PRI_Pedido)) {
					 ToastManager.show(getBaseContext(), "Pedido com Status Vendedor não pode ser alterado!", 1, 3);
					 return true;
				 }
				instance.setId(PRI_Pedido);
				instance.setDTRetorno(PRI_DtRetorno);
				instance.setVlTotalPedido(PRI_VlTotalPedido);

				Intent it = new Intent(getBaseContext(), Altera_ClienteActivity.class);
				it.putExtra("cliente",PRI_Nome );
				//Pedido estiver Entregue já não pode mais ser alterado (só troca de cliente)
				if (PRI_Entregue == null) { PRI_Entregue = ""; }
				if (PRI_Entregue.equals("SIM")) {
					it.putExtra("entregue","SIM" );			     	
				} else {
					it.putExtra("entregue","" );			     						
				}
				
				startActivityForResult(it, 1);
			 }
			 return true;

		case 8: // Juntar Pedido

			 lgMyDataAtual = mParametros.getMyDataUltimaAlteracao();
			 if (!lgMyDataAtual.equals("")) {
				 lgMyDataAtual = lgMyDataAtual + " " + mParametros.getMyHoraUltimaAlteracao() + ":00";
				 if (Funcoes.VerificaDataHoraTablet(lgMyDataAtual) == true) {
					 MsgAlerta("Atenção", "Corrija a data/hora do Tablet!");
					 return false;
				 }
			 }

			 if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
				 if (PedidoVendedor(PRI_Pedido)) {
					 ToastManager.show(getBaseContext(), "Pedido com Status Vendedor não pode ser alterado!", 1, 3);
					 return true;
				 }
				 if (PedidoAbertura(PRI_Pedido)) {
					 ToastManager.show(getBaseContext(), "Pedido com Status Abertura não pode ser alterado!", 1, 3);
					 return true;
				 }
				instance.setId(PRI_Pedido);

				Intent it = new Intent(getBaseContext(), Pedidos_JuntarActivity.class);
				it.putExtra("pedido",PRI_Pedido );
				it.putExtra("cliente",PRI_Nome );
				it.putExtra("endereco",PRI_Endereco );
				startActivityForResult(it, 1);
			}
			return true;

			// Compartilhar Pedido			
		case 9:

			 if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
				 if (((mParametros.getMyBloquearAposEntregue()).toString().equals("SIM")) && (!PRI_Entregue.equals("SIM"))) {
				    ToastManager.show(getBaseContext(), "Pedido deve esta entregue para ser impresso!", 1, 3);
				    return true;
				 }
			     mParametros.setMyResumo(false);	 
			     mParametros.setMyPrintDadosPessoais(false);
			     mParametros.setMyPrintCompleto(false);
			     mParametros.setMyTipo(PRI_Status);
			     mParametros.setMyPedido(PRI_Pedido);

			     String lgTexto = "";
				    // Inside this NOVO/NOVOCE branch the status can never be DIGITADO or
				    // TRANSFERIDO, so doPrintText always runs.
				    if ((PRI_Status.equals("DIGITADO") || PRI_Status.equals("TRANSFERIDO"))) {
				    	lgTexto = doPrintACobrar();
				    } else {
				        lgTexto = doPrintText();
				    }

				 // Sharing happens only when text was produced and the PDF was saved.
				 if (!lgTexto.equals("")) {
					 boolean lgSalvo = createPdf("Pedido", lgTexto);
					 if (lgSalvo) { onClickWhatsApp("Pedido"); }
				 }

				 Intent i = new Intent();
				 i.putExtra("_id", PRI_ID);
				 setResult(1, i);
			 } else {
				 // The same id behaves differently depending on the menu title, so renaming the
				 // title "Compartilhar Pedido" changes behaviour.
				 if (item.getTitle().equals("Compartilhar Pedido")) {
				     mParametros.setMyResumo(false);	 
				     mParametros.setMyPrintDadosPessoais(false);
				     mParametros.setMyPrintCompleto(false);
				     mParametros.setMyTipo(PRI_Status);
				     mParametros.setMyPedido(PRI_Pedido);

				     String lgTexto = doPrintACobrar();
					 if (!lgTexto.equals("")) {
						 boolean lgSalvo = createPdf("Pedido", lgTexto);
						 if (lgSalvo) { onClickWhatsApp("Pedido"); }
					 }

					 Intent i = new Intent();
					 i.putExtra("_id", PRI_ID);
					 setResult(1, i);
				 } else {
					 CompartilharCobranca();
				 }
			 }
			 return true;
			 
			// Compartilhar Resumo
		case 10:
			 if (PRI_Status.equals("PEPINO")) {
		    		CompartilharDadosPessoais(); 
		     } else {
			     mParametros.setMyResumo(true);	 
			     mParametros.setMyPrintDadosPessoais(false);
			     mParametros.setMyPrintCompleto(false);
			     mParametros.setMyTipo(PRI_Status);
			     mParametros.setMyPedido(PRI_Pedido);
	
			     String lgTexto = "";
				 lgTexto = doPrintText();
				 if (!lgTexto.equals("")) {
					 boolean lgSalvo = createPdf("Resumo", lgTexto);
					 if (lgSalvo) { onClickWhatsApp("Resumo"); }
				 }
	
				 Intent i = new Intent();
				 i.putExtra("_id", PRI_ID);
				 setResult(1, i);				
			 }
			 return true;			 
		case 11:
			return true;

		case 12: // Zerar Pedido
			// Zeroing runs only when the item title is exactly "Zerar"; any other title does
			// nothing.
			if (!item.getTitle().equals("Zerar")) { return true; }
			
			// Closed orders that have a rescheduling cannot be zeroed.
			if (PRI_Status.equals("FECHADO") || PRI_Status.equals("PEPINO")) {
			    if (PedidoComRemarcacao(PRI_Pedido)) {
					ToastManager.show(getBaseContext(), "Pedido com Remarcação não pode ser Zerado!", 1, 3);
					return true;
				}
			}
			
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			        switch (which){
			        case DialogInterface.BUTTON_POSITIVE:
			            
			            try
						{
							// The updates below must run together: item quantities, order totals
							// and commissions, payments, PEPINO settlements, then credits. Any
							// exception stops the remaining statements and shows the failure
							// toast.
							String CriterioArtigos = " WHERE ID_PEDIDO = " + PRI_Pedido;

							helper.execSQL("UPDATE PEDIDOSARTIGOS SET "
					        + " QTDDEVOLVIDA = 0, "
					        + " QTDSAIDAREMARCADA = 0, "
					        + " QTDVENDIDA = 0, " 
					        + " VLVENDIDO = 0 "
					        + CriterioArtigos);

							String Criterio = " WHERE ID_PEDIDO = " + PRI_Pedido;
							helper.execSQL("UPDATE PEDIDOS SET "
							+ " QTDDEVOLVIDA = 0, "
							+ " QTDVENDIDA = 0, "
							+ " VLDINHEIRO = 0, "
							+ " VLCHEQUE = 0, "
							+ " VLCARTAO = 0, "
							+ " VLBOLETO = 0, "
							+ " VLDEPOSITO = 0, "
							+ " VLCREDITO = 0, "
							+ " VLPEPINO = 0, "
							+ " VLVENDAPEDIDO = 0, "
							+ " TIPOCOMISSAO = '', "
							+ " PERCOMISSAO = 0, "
							+ " PERCOMISSAO_ORIG = 0, "
							+ " VLCOMISSACOLEIRA = 0, "
							+ " VLCOMISSACOLEIRA = 0, "
							+ " VLVENPEDSEMCOMISSAO = 0, "
							+ " VLLIQCOMCOMISSAO = 0, "
							+ " VLLIQRECEBIDO = 0, "
							+ " VLRECEBIDO = 0, "
							+ " VLFATORVENDA = 0, "
				            + " ENTREGUE = '', "
				            + " STATUS = 'DIGITADO', "
		            	    + " ORIGEM = 'DB' "				            	             
							+ Criterio );

							String lgData = Funcoes.DataAtual();
							String lgHora = Funcoes.HoraAtual();
							
							// Payments are flagged EXCLUIDO and stamped with the current date and
							// hour rather than deleted.
							Criterio = " DATAEXCLUSAO = '" + lgData + "', ";
							Criterio = Criterio + " HORAEXCLUSAO = '" + lgHora + "' ";
							Criterio = Criterio + " WHERE ID_PEDIDO = " + PRI_Pedido;
							
							helper.execSQL("UPDATE PAGAMENTOS SET "
							+ " EXCLUIDO = 'SIM', "
							+ Criterio);

							Criterio = " WHERE ID_PEDIDOQUEQUITOU = " + PRI_Pedido;	
							
							// PEPINOS that this order paid off are reopened; -1 marks that no
							// order settled them.
							helper.execSQL("UPDATE PEPINOS SET "
					            + " ID_PEDIDOQUEQUITOU = -1, " // Nenhum
					            + " ID_PRACAPAGTO = 0, "
					            + " ANOSEMPAG = '', "
					            + " DTPAGAMENTO = '', "
					            + " STATUS = 'DIGITADO', "
					            + " ORIGEM = 'FDB' "
					            + Criterio);
							
							Criterio = " WHERE ID_PEDIDO = " + PRI_Pedido;
							
							// Credits created by this order that were never paid are excluded; the
							// next update reopens credits this order had paid.
							helper.execSQL("UPDATE CREDITOS SET "
							+ " STATUS = 'EXCLUIDO', "
			            	+ " ORIGEM = 'DB' "				            	             
							+ Criterio
							+ " AND ANOSEMPAG = '' "
							+ " AND DTPAGAMENTO = '' ");

							Criterio = " WHERE ID_PEDIDOQUEQUITOU = " + PRI_Pedido;	
							
							helper.execSQL("UPDATE CREDITOS SET "
							+ " STATUS = 'ABERTO', "
							+ " ANOSEMPAG = '', "
							+ " DTPAGAMENTO = '', "
							+ " ID_PEDIDOQUEQUITOU = '', "
	            	        + " ORIGEM = 'DB' "
							+ Criterio
							+ " AND ANOSEMPAG != '' "
							+ " AND DTPAGAMENTO != '' ");
							
							// The debt is recalculated after all the rows above have changed.
							AtualizaDebito(0);							 // Atualiza o Debito

							ToastManager.show(getBaseContext(), "Pedido Zerado com Sucesso!", 0, 3);
						} catch (Exception e) {
							ToastManager.show(getBaseContext(), "não foi possivel zerar o Pedido!", 2, 3);
						}

			            ListaPedido(true);
			            break;

			        case DialogInterface.BUTTON_NEGATIVE:
			            break;
			        }
			    }
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(ListarPedidosActivity.this);
			builder.setTitle("Atenção");
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setMessage("Deseja realmente zerar o pedido?").setPositiveButton("Sim", dialogClickListener)
			    .setNegativeButton("Não", dialogClickListener).show();
			return true;	
			
		case 13:
			return true;
			
		case 14:
			return true;

		default:
			return false;
		}
	}

    /**
     * Loads the selected order into the shared PedidosSingleton in alter mode ("A"), then opens
     * the editor and returns _id with result code 1.
     */
    private void Editar() {
    	
	     mDados.setId(PRI_ID);
	     mDados.setPedido(PRI_Pedido);
		 mDados.setOperacao("A");
		 mDados.setStatus(PRI_Status);
		 mDados.setPerComissao(PRI_PerComissao);
		 
		 mParametros.setMySalvar(false);
		 mParametros.setMyGravou(false);

		 Intent it = new Intent(getBaseContext(), PedidosActivity.class);
		 startActivityForResult(it, 1);

		 Intent i = new Intent();
		 i.putExtra("_id", PRI_ID);
		 setResult(1, i);
    }

    /**
     * Asks the user to refresh the client record. The buttons are swapped: "Voltar" is positive
     * and does nothing, while "Confirmar" is negative and opens the update screen with request
     * code 9.
     */
    public  void ConfirmaAtualizarDados() {
    	AlertDialog.Builder alert = new AlertDialog.Builder(ListarPedidosActivity.this);
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.setTitle("Atenção");

		// titulo
		TextView titulo = new TextView(getBaseContext());
		titulo.setTextColor(Color.RED);
		titulo.setTypeface(null, Typeface.BOLD);
		titulo.setGravity(Gravity.CENTER_HORIZONTAL);
		titulo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		titulo.setBackgroundColor(Color.YELLOW);
		titulo.setPadding(15, 18, 15, 15);
		titulo.setText("Atualizar Cadastro do Cliente!");

		alert.setView(titulo);
		alert.setPositiveButton("Voltar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
				
		alert.setNegativeButton("Confirmar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
				Intent it = new Intent(getBaseContext(), Atualiza_ClienteActivity.class);
				it.putExtra("cliente", PRI_Cliente);
				startActivityForResult(it, 9);
            }
		});
			
		AlertDialog alert1 = alert.create();
		alert1.show();
    }
}
