package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Lists orders and drives the per-order context menu; PRI_* fields hold the currently selected
 * order and decide which menu items CreateMenu builds.
 */
public class ListarPedidosActivity extends Activity{

	DBHelper helper;
	private Cursor cursor;
	private String Pri_Radio = "";
	private String PRI_ID = "";
	private String PRI_Nome = "";	
	private String PRI_Pedido = "";	
	private String PRI_Status = "";
	private String PRI_Entregue = "";
	private String PRI_ContatoSMS = "";
	private double PRI_PerComissao = 0.00;

	private ListView listViewScore = null;	
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	PedidosSingleton mDados = PedidosSingleton.getInstance();		
	
	//Função para exibir a caixa de mensagem de edição de ordenação
	public void DisplayGetQtd( final String pedido, final int ordemOld, int opcao) {
		final EditText input = new EditText(this);
		// Numeric keyboard and a 3-digit limit keep the position between 0 and 999, so parseInt
		// cannot overflow here.
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
		input.requestFocus();
		final AlertDialog alert;

		AlertDialog.Builder mensagem  = new AlertDialog.Builder(this)
		.setView(input)
		.setTitle("Editar: "+pedido+" | Ordem: "+String.valueOf(ordemOld))
		.setMessage("Informe a Ordem do Pedido")
		.setPositiveButton("Confirmar", null)
		.setNegativeButton("Voltar", null);
		alert = mensagem.create();
		// The confirm handler is attached in onShow instead of through setPositiveButton so that
		// an invalid entry can return without the dialog closing itself.
		alert.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialogo) {
				AlertDialog dialog = (AlertDialog) dialogo;
				Button buttonConfirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				buttonConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(input.getText().toString().equals("")) {
							ToastManager.show(getBaseContext(), "É necessário informar a Ordem!", 1, 3);
							return;
						} else {
							int novaOrdem;
							try {
								// A failed parse returns silently and leaves the dialog open, with
								// no toast.
								novaOrdem = Integer.parseInt(input.getText().toString());
							} catch (Exception e) {
								return;
							}
							
							if(novaOrdem == ordemOld) {
								ToastManager.show( getBaseContext(), "Pedido já possui esta ordem!", 1, 3);
								return;
							} else {
								// Only positions that already exist can be chosen, so the swap
								// below never creates a gap or a new number.
								if( !VerificaOrdenacao(pedido,novaOrdem)) {
									ToastManager.show( getBaseContext(), "Ordem não encontrada no Pedido!", 1, 3);
									return;
								}
								String sql1 = null;
								String sql2 = null;
								
								// Atualiza quem está ocupando a nova ordenação para ser a antiga
								sql1 = " UPDATE PEDIDOSORDER SET  ORDENACAO = "+String.valueOf(ordemOld);
								sql1 += " WHERE ORDENACAO = "+String.valueOf(novaOrdem);
								helper.execSQL(sql1);
								
								// Atualiza o Pedido o Número da ordenação digitada
								sql2 = " UPDATE PEDIDOSORDER SET  ORDENACAO = "+String.valueOf(novaOrdem);
								// The order number is concatenated unquoted into the SQL, so it is
								// expected to be numeric.
								sql2 += " WHERE ID_PEDIDO = "+pedido;
								helper.execSQL(sql2);
								
								// The list is reloaded before it is scrolled, so the positions
								// used below match the new ordering.
								ListaPedido(true);
								int index = listViewScore.getFirstVisiblePosition();  
								 
								View v = listViewScore.getChildAt(0);
								int top = (v == null) ? 0 : (v.getTop() - listViewScore.getPaddingTop());								
								
								// The list row is taken as position minus one, which assumes
								// positions start at 1 and match list order; position 2 scrolls to
								// row index 1. The top offset is measured from the first visible
								// child, so the vertical offset is kept.
								listViewScore.setSelectionFromTop(novaOrdem-1, top);

								
								// The keyboard is hidden explicitly because it was forced open in
								// DisplayGetQtd and does not close together with the dialog.
								InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
								getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);												
								
								alert.dismiss();
								return;
							}
						}
					}
				});
				Button buttonVoltar = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				buttonVoltar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);												
						alert.dismiss();
						return;
					}
				});
				
			}
		});//setOnShow
		//Impede do usuário fechar a janela clicando em qualquer lugar da tela
		alert.setCancelable(false);
		alert.show();	
		
		//Exibe o teclado na tela
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED opens the keyboard as soon as the dialog appears; the closing handlers then
		// hide it again.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
		input.requestFocus();
				
	}//DisplayGetQtd
	
	/**
	 * Returns true when any row already holds the given position. Any query error counts as "not
	 * found".
	 */
	public boolean VerificaOrdenacao( String pedido, int ordem){
		boolean encontrou = false;
		
		try
		{					
			// LIMIT 1 means the loop runs at most once; a null or empty ORDENACAO value does not
			// count as a match.
			Cursor cursor2 = helper.rawQuery("SELECT ORDENACAO FROM PEDIDOSORDER WHERE ORDENACAO = "+String.valueOf(ordem) + " LIMIT 1 ", null);
			if (cursor2 != null && cursor2.moveToFirst()){	
				do
				{
					if( !cursor2.getString(cursor2.getColumnIndex("ORDENACAO")).equals("")){ 	
						encontrou = true;
						//ENCONTROU A ORDEM
					} 
				}while( cursor2.moveToNext() );
			}										
			if( cursor2!= null){cursor2.close();}			
		} catch (Exception e) {}				
		
		return encontrou;
				
	}//VerificaOrdenacao
	
	/**
	 * Removes the stored ordering for every order whose status is neither TRANSFERIDO nor
	 * DIGITADO, and does nothing if the table does not exist.
	 */
	public void LimpaOrdenacao(){
		if (TabelaExiste("PEDIDOSORDER")) {
			StringBuilder sql = new StringBuilder();
			sql.append("DELETE FROM PEDIDOSORDER ");
			sql.append(" WHERE ID_PEDIDO IN ");
			sql.append(" (SELECT ID_PEDIDO FROM PEDIDOS WHERE STATUS NOT IN ('TRANSFERIDO','DIGITADO')) ");
			helper.execSQL(sql.toString());
		}
	}
	
	@Override
	public void onCreateContextMenu (ContextMenu menu,
			View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Pedido: " + PRI_Pedido + " - " + PRI_Nome);
		CreateMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return MenuChoice(item);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return MenuChoice(item);
	}


	/**
	 * Builds the menu from the selected order's status, the chosen list filter (Pri_Radio) and the
	 * parameters. Item ids are shared across branches and are read by MenuChoice, so the same id
	 * must keep the same meaning wherever MenuChoice expects it.
	 */
	private void CreateMenu(Menu menu){
		MenuItem mnu1;

		// As a side effect, this also stores the order's status in the parameters singleton for
		// the screens opened next.
		if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE") ) {
			if (PRI_Status.equals("NOVO")){
				mParametros.setMyStatusPed("NOVO");
			}
			if (PRI_Status.equals("NOVOCE")){
				mParametros.setMyStatusPed("NOVOCE");
			}

			if (Pri_Radio.equals("GERADOS")){
				mnu1 = menu.add(0, 1, 1, "Visualizar");
				mnu1.setAlphabeticShortcut('v');
				mnu1.setIcon(R.drawable.visitar);			
				mnu1 = menu.add(0, 2, 2, "Editar");
				mnu1.setAlphabeticShortcut('e');
				mnu1.setIcon(R.drawable.editar);

				if (PRI_Status.equals("NOVOCE")){
					if (mParametros.getMyDevolverParaEmpresa().equals("SIM") || mParametros.getMyDevolverParaEmpresa().equals("NOVO") ){
						mnu1 = menu.add(0, 3, 3, "Devolver para Empresa");
						mnu1.setAlphabeticShortcut('d');
						mnu1.setIcon(R.drawable.editar);							
					}
				}					

				mnu1 = menu.add(0, 4, 4, "Entregar");
				mnu1.setAlphabeticShortcut('r');
				mnu1.setIcon(R.drawable.excluir);

				mnu1 = menu.add(0, 5, 5, "Imprimir");
				mnu1.setAlphabeticShortcut('p');
				mnu1.setIcon(R.drawable.printer);
				if (PRI_Status.equals("NOVO")){
					mnu1 = menu.add(0, 6, 6, "Excluir");
					mnu1.setAlphabeticShortcut('x');
					mnu1.setIcon(R.drawable.excluir);
				}

				mnu1 = menu.add(0, 7, 7, "Alterar Cliente");
				mnu1.setAlphabeticShortcut('a');
				mnu1.setIcon(R.drawable.editar);

				if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE") ) {
					mnu1 = menu.add(0, 8, 8, "Juntar Pedidos");
					mnu1.setAlphabeticShortcut('a');
					mnu1.setIcon(R.drawable.editar);
				}

				mnu1 = menu.add(0, 9, 9, "Compartilhar");
				mnu1.setAlphabeticShortcut('p');
				mnu1.setIcon(R.drawable.printer);					
			}
			if (Pri_Radio.equals("ENTREGUES")){
				mnu1 = menu.add(0, 1, 1, "Visualizar");
				mnu1.setAlphabeticShortcut('v');
				mnu1.setIcon(R.drawable.visitar);			

				mnu1 = menu.add(0, 2, 2, "Editar");
				mnu1.setAlphabeticShortcut('e');
				mnu1.setIcon(R.drawable.editar);

				if (PRI_Status.equals("NOVOCE")){
					if (mParametros.getMyDevolverParaEmpresa().equals("SIM") || mParametros.getMyDevolverParaEmpresa().equals("NOVO") ){
						mnu1 = menu.add(0, 3, 3, "Devolver para Empresa");
						mnu1.setAlphabeticShortcut('d');
						mnu1.setIcon(R.drawable.editar);							
					}
				}										

				mnu1 = menu.add(0, 5, 5, "Imprimir");
				mnu1.setAlphabeticShortcut('p');
				mnu1.setIcon(R.drawable.printer);
				if (PRI_Status.equals("NOVO")){
					mnu1 = menu.add(0, 6, 6, "Excluir");
					mnu1.setAlphabeticShortcut('x');
					mnu1.setIcon(R.drawable.excluir);
				}
				
				mnu1 = menu.add(0, 7, 7, "Alterar Cliente");
				mnu1.setAlphabeticShortcut('a');
				mnu1.setIcon(R.drawable.editar);
				
				if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE") ) {
					mnu1 = menu.add(0, 8, 8, "Juntar Pedidos");
					mnu1.setAlphabeticShortcut('a');
					mnu1.setIcon(R.drawable.editar);
				}
				mnu1 = menu.add(0, 9, 9, "Compartilhar");
				mnu1.setAlphabeticShortcut('p');
				mnu1.setIcon(R.drawable.printer);
			}

			if (Pri_Radio.equals("A FAZER")){
				mnu1 = menu.add(0, 2, 2, "Editar");
				mnu1.setAlphabeticShortcut('e');
				mnu1.setIcon(R.drawable.editar);						

				if (PRI_Status.equals("NOVOCE")){
					if (mParametros.getMyDevolverParaEmpresa().equals("SIM") || mParametros.getMyDevolverParaEmpresa().equals("NOVO") ){
						mnu1 = menu.add(0, 3, 3, "Devolver para Empresa");
						mnu1.setAlphabeticShortcut('d');
						mnu1.setIcon(R.drawable.editar);							
					}
				}						

				// In the "A FAZER" filter, "Excluir" uses id 4, the id that "Entregar" has in the
				// other filters.
				mnu1 = menu.add(0, 4, 4, "Excluir");
				mnu1.setAlphabeticShortcut('x');
				mnu1.setIcon(R.drawable.excluir);
			}					

		} else {
			if (PRI_Status.equals("FECHADO") || PRI_Status.equals("PEPINO")) {
				mParametros.setMyStatusPed("");
				mnu1 = menu.add(0, 1, 1, "Visualizar");
				mnu1.setAlphabeticShortcut('v');
				mnu1.setIcon(R.drawable.visitar);			
				mnu1 = menu.add(0, 2, 2, "Editar");
				mnu1.setAlphabeticShortcut('e');
				mnu1.setIcon(R.drawable.editar);

				if (!PRI_Entregue.equals("LIB")) {
					if (mParametros.getMyDevolverParaEmpresa().equals("SIM") || mParametros.getMyDevolverParaEmpresa().equals("COBRADO") ){
						mnu1 = menu.add(0, 3, 3, "Devolver para Empresa");
						mnu1.setAlphabeticShortcut('d');
						mnu1.setIcon(R.drawable.editar);							
					}
				}					
				mnu1 = menu.add(0, 5, 5, "Imprimir Cobrança");
				mnu1.setAlphabeticShortcut('p');
				mnu1.setIcon(R.drawable.printer);
				mnu1 = menu.add(0, 6, 6, "Imprimir Resumo");
				mnu1.setAlphabeticShortcut('r');
				mnu1.setIcon(R.drawable.printer);

				mnu1 = menu.add(0, 9, 9, "Compartilhar Cobrança");
				mnu1.setAlphabeticShortcut('p');
				mnu1.setIcon(R.drawable.printer);

				mnu1 = menu.add(0, 10, 10, "Compartilhar Resumo");
				mnu1.setAlphabeticShortcut('p');
				mnu1.setIcon(R.drawable.printer);

				// Items with an empty title act as spacers.
				mnu1 = menu.add(0, 11, 11, "");

				if (!mParametros.getMyZerar().equals("NAO")) {				
					if (!PRI_Entregue.equals("LIB")) {
						// In Java, && binds tighter than ||, so "Zerar" appears whenever no
						// payment has been made, whatever the first three conditions say.
						if (!ExisteNovosParametros() && !mParametros.getMyAlterar().toString().equals("VAL") && !EntregueLIB() || !JaFezPagamento(PRI_Pedido, mParametros.getMyVendedor())){
							mnu1 = menu.add(0, 12, 12, "Zerar");
							mnu1.setAlphabeticShortcut('z');
							mnu1.setIcon(R.drawable.voltar);
						}								
					}	
				}
			} else if (PRI_Status.equals("NOVOCE")) {
				// Here "Editar" uses id 0, unlike the other branches where it uses id 2.
				mnu1 = menu.add(0, 0, 0, "Editar");
				mParametros.setMyStatusPed("NOVOCE");
				if (mParametros.getMyDevolverParaEmpresa().equals("SIM") || mParametros.getMyDevolverParaEmpresa().equals("NOVO") ){
					MenuItem mnuDevolver = menu.add(0, 3, 3, "Devolver para Empresa");
					mnuDevolver.setAlphabeticShortcut('d');
					mnuDevolver.setIcon(R.drawable.editar);
				}
				mnu1.setAlphabeticShortcut('e');
				mnu1.setIcon(R.drawable.editar);
			} else {
				mParametros.setMyStatusPed("");
				mnu1 = menu.add(0, 0, 0, "Cobrar");
				mnu1.setAlphabeticShortcut('e');
				mnu1.setIcon(R.drawable.editar);

				mnu1 = menu.add(0, 1, 1, "Ver no Mapa");
				mnu1.setAlphabeticShortcut('v');
				mnu1.setIcon(R.drawable.visitar);					

				mnu1 = menu.add(0, 9, 9, "Compartilhar Pedido");
				mnu1.setAlphabeticShortcut('p');
				mnu1.setIcon(R.drawable.printer);
			}

		}


		// This id-12 spacer is added even when "Zerar" already took id 12 above.
		mnu1 = menu.add(0, 12, 12, "");
		mnu1 = menu.add(0, 13, 13, "Sair");
		mnu1.setAlphabeticShortcut('s');
		mnu1.setIcon(R.drawable.voltar);	
	}

	/**
	 * Runs before an order is opened for editing. When GPS is required and off, it only shows the
	 * GPS prompt and returns without opening the order.
	 */
	public void ConfirmaCPFVazio( ){	
		
		if( mParametros.getMyGpsObrigatorio().equals("SIM") && !ChecaGPS()) {		    			    
		    String provider_info;
		    // On KitKat and later a dialog asks the user to enable GPS. On older versions the
		    // provider string is read but never used, so the method simply returns.
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		    	try {
					createNoGpsDialog();
				} catch (Exception e) {
					String erro = e.getMessage();
					return;
				}
		    } else {
			    try {
			    	provider_info = Settings.Secure.getString( getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED );
		        } catch (Exception e) {
		        	String erro = e.getMessage();
		        	return;
		        }
		    }
		    return;
		} 		
		  			     
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText edCpf = new EditText(this);	 
        edCpf.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        builder.setView(edCpf);	        
        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {	        	
        	public void onClick(DialogInterface dialogo, int id) {   
        		String dValor = edCpf.getText().toString();
        		
        		// An empty entry is not stored, but the flow still continues.
        		if(!dValor.equals("")){        			
    				GravarCPF(dValor);        			
    			}        			
        		// If the SMS contact is missing, that prompt takes over the opening of the order.
        		if (PRI_ContatoSMS.equals("")){
        			ConfirmaContatoSMSVazio( );        				
        		} else {
	    					
	    			// The singleton carries the selected order into PedidosActivity, so it must be
	    			// filled before startActivityForResult. "A" is the operation code passed
	    			// along.
	    			mDados.setId(PRI_ID);
	    			mDados.setPedido(PRI_Pedido);
	    			mDados.setOperacao("A");
	    			mDados.setStatus(PRI_Status);
	    			mDados.setPerComissao(PRI_PerComissao);
	    			mParametros.setMySalvar(false);											
	    			mParametros.setMyGravou(false);								
	    			Intent intent = new Intent(getBaseContext(), PedidosActivity.class);								
	    			startActivityForResult(intent, 1);			
	    			Intent result = new Intent();							
	    			result.putExtra("_id", PRI_ID);							
	    			setResult(1, result);						
	    				
	        	}
				}        	
		    });	        
	        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialogo, int id) {
	        	}
	        });
	        builder.setMessage("CPF/CNPJ do cliente não preenchido, deseja continuar?");	   
	        builder.show();
	}	
	
}
