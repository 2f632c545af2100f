package br.com.melrotra.sacdroid;
import android.app.ListActivity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the articles of an order, with controls to change their quantities.
 */
public class ListarArtigosActivity extends ListActivity{
	
	private String _id = "";
	
	private ArrayList<HashMap<String, String>> ProdutosArray = new ArrayList<HashMap<String, String>>();
	private String PRI_Status = "";
	private boolean PRI_Edita = false;
	private boolean PRI_Abertura = true;
	private boolean PRI_LimiteAtingido = false;
	private String PRI_Vendedor = "";
	private String PRI_SugerirPedido = "";
	private String PRI_Operacao = "";
	private String PRI_SomenteLeitor = "";
	
	private int selected = -1;

    /** Singleton*/
	PedidosSingleton mDados = PedidosSingleton.getInstance();
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	class ViewHolder {
		String artigocob = "";
		EditText edQtd;
		EditText edCodigoBarras;
		int ref;
		TextView edProd;
		Button btnMais;
		Button btnMenos;
		TextView edEntregue;
		TextView lbQtd;
	}

	/**
	 * Adapter over ProdutosArray; the row index doubles as item id, and getItem always returns
	 * null, so callers must read ProdutosArray directly.
	 */
	class ListViewAdapter extends BaseAdapter {		
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			 // Android hands back a recycled row in v when one is available; new rows are only
			 // inflated, and their listeners and input mode only set, when v is null.
			 View vi = v;
			 final ViewHolder viewHolder;
			 
	         if (vi == null) {

	                LayoutInflater li;

	                li = LayoutInflater.from(ListarArtigosActivity.this);
	                
	        	    @SuppressWarnings("deprecation")
					int width =  ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	                
	                // Layout is chosen by raw display width in pixels. Exactly 1080 and 1020 fail
	                // both of the first two tests and fall into the final branch, so a 1080 px
	                // screen gets a phone layout, as does 600 px after its own check.
	                if (width >  1080) {
	                	vi = li.inflate(R.layout.artigos_itens, parent, false);
	                }else if (width > 720 && width < 1080 && width != 1020) {
	                	// Return mode (any operation but "I", status not NOVO/NOVOCE) uses the
	                	// plain layouts; new orders and operation "I" use the "_novo" variants.
	                	// The same three-part test decides the delivered column, the label, and
	                	// the bounds on +/-.
	                	if (!PRI_Operacao.equals("I") && !PRI_Status.equals("NOVO") && !PRI_Status.equals("NOVOCE")) 
	                	{
		                	vi = li.inflate(R.layout.artigos_itens_tablet, parent, false);
	                	}
	                	else
	                	{
		                	vi = li.inflate(R.layout.artigos_itens_tablet_novo, parent, false);	                		
	                	}
	                }else{
	                	if (width == 600) {
		                	if (!PRI_Operacao.equals("I") && !PRI_Status.equals("NOVO") && !PRI_Status.equals("NOVOCE")) 
		                	{
			                	vi = li.inflate(R.layout.artigos_itens_tablet600, parent, false);
		                	}
		                	else
		                	{
			                	vi = li.inflate(R.layout.artigos_itens_tablet600_novo, parent, false);	                		
		                	}
	                	} else {
		                	if (!PRI_Operacao.equals("I") && !PRI_Status.equals("NOVO") && !PRI_Status.equals("NOVOCE")) 
		                	{
			                	vi = li.inflate(R.layout.artigos_itens_smart, parent, false);
		                	}
		                	else
		                	{
			                	vi = li.inflate(R.layout.artigos_itens_smart_novo, parent, false);	                		
		                	}	                		
	                	}
	                }

	                viewHolder = new ViewHolder();

	                viewHolder.edQtd = (EditText) vi.findViewById(R.id.edQtd);
	                
	                // Edit mode is set once per inflated view from a global parameter. A recycled
	                // view keeps whatever enabled state it had, including the disabling applied
	                // below.
	                if (mParametros.getMyQtdEditavel().equals("SIM")){
	                	viewHolder.edQtd.setTypeface(Typeface.DEFAULT_BOLD);
	                	viewHolder.edQtd.setInputType(InputType.TYPE_CLASS_NUMBER);
        				viewHolder.edQtd.setEnabled(true);
 	                } else {
	                	viewHolder.edQtd.setTypeface(Typeface.DEFAULT_BOLD);
	                	viewHolder.edQtd.setInputType(InputType.TYPE_NULL);
        				viewHolder.edQtd.setEnabled(false);
 	                }
	                
	                viewHolder.edEntregue = (TextView) vi.findViewById(R.id.edEntregue);
	                viewHolder.lbQtd = (TextView) vi.findViewById(R.id.lbQtd);
	                if (!PRI_Operacao.equals("I") && !PRI_Status.equals("NOVO") && !PRI_Status.equals("NOVOCE")) 
	                {
		                viewHolder.edEntregue.setVisibility(View.VISIBLE);
		                viewHolder.lbQtd.setText("DEV:");
		                viewHolder.artigocob = "";
	                }
	                else
	                {
	                	viewHolder.edEntregue.setVisibility(View.GONE);
	                	viewHolder.lbQtd.setText("ENT");
	                	try {
	                		// Read with the position at inflation time; the click handlers refresh
	                		// artigocob from viewHolder.ref, which later rebinding updates.
	                		viewHolder.artigocob = ProdutosArray.get(position).get("artigocob");
	                	} catch (Exception e) {
	                		viewHolder.artigocob = "";
	                	}
	                }
	                
	                viewHolder.edProd = (TextView) vi.findViewById(R.id.edProd);
	                viewHolder.btnMais = (Button) vi.findViewById(R.id.btnMais);
	                viewHolder.btnMenos = (Button) vi.findViewById(R.id.btnMenos);  
					
	                // Operation "V", reader-only mode, or a remarking suggestion on a NOVOCE order
	                // locks the row entirely.
	                if (PRI_Operacao.equals("V") || PRI_SomenteLeitor.equals("SIM") || (PRI_SugerirPedido.equals("REMARCACAO") && PRI_Status.equals("NOVOCE"))) 
					{
					    viewHolder.btnMais.setEnabled(false);
        			    viewHolder.btnMenos.setEnabled(false);
        			    viewHolder.edQtd.setEnabled(false);
					}
	                else
	                {
	    				// Otherwise the row is locked only when one of these parameter checks
	    				// holds and a payment is already recorded for this order and seller.
	    				if (ExisteNovosParametros() || (mParametros.getMyAlterar().toString().equals("VAL")) || EntregueLIB()) 
	    				{			
	    					if (JaFezPagamento(_id, PRI_Vendedor)) 
	    					{
	        				    viewHolder.btnMais.setEnabled(false);
	        			        viewHolder.btnMenos.setEnabled(false);
	        			        viewHolder.edQtd.setEnabled(false);
	    					}
	    				} 
	                }
	    										
			        // Added only at inflation. It writes through viewHolder.ref, not the captured
			        // position, so a recycled view updates the row it currently shows. Because
			        // setText during binding also fires this watcher, rebinding writes the
			        // displayed value back into "quant".
			        viewHolder.edQtd.addTextChangedListener(new TextWatcher() {
		                public void afterTextChanged(Editable s) 
		                {	
		                	ProdutosArray.get(viewHolder.ref).put("quant", s.toString());
		                }
	
						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
						}
	
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
						}
			        });				       
			        
	                vi.setTag(viewHolder);
			    } else {
		            viewHolder = (ViewHolder) vi.getTag();
	       }
	           
	        // This click listener, like the +/- listeners below, is replaced on every bind. That
	        // avoids stacking, but it also means a row bound once under these conditions keeps a
	        // quantity-dialog listener after the conditions change.
	        if (mParametros.getMyQtdEditavel().equals("SIM") && !PRI_Operacao.equals("V") && !(PRI_SugerirPedido.equals("REMARCACAO") && PRI_Status.equals("NOVOCE"))) 
	        {
	
		        viewHolder.edQtd.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {		
					    // Kit orders without remarking never open the quantity dialog. The later
					    // check for the same suggestion plus NOVO/NOVOCE can therefore never be
					    // reached.
					    if (PRI_SugerirPedido.equals("KIT SEM REMARCACAO")) return;
					    
					    // When payment entry is not enabled and the "continue" parameter is "NAO",
					    // quantity changes are refused until payment values are entered.
					    if (!mDados.getHabilita()) {
							if (mParametros.getMyContinuar().equals("NAO")) {
								ToastManager.show(
										getBaseContext(),
										"Informe os Valores de Pagamento!",
										1,
										3);
								return;
							}
					    }
						
						String prod = "";
						Double valor = 0.0;
						try {
							prod = ProdutosArray.get(viewHolder.ref).get("prod");
						} catch (Exception e) {
							prod = "";
						}		
						
						String aceitaDevolucao = "";
						try {
							aceitaDevolucao = ProdutosArray.get(viewHolder.ref).get("aceitadevolucao");
						} catch (Exception e) {
							aceitaDevolucao = "";
						}	
						
						try {					  
							valor = Double.parseDouble(ProdutosArray.get(viewHolder.ref).get("valor")); 
						} catch (Exception e) {
							valor = 0.0;
						}					
						
						long quant = 0;
						try {
							// The dialog starts from the text shown in the field, not from the
							// stored "quant".
							quant = Long.parseLong(((EditText) v).getText().toString());
						} catch (Exception e) {
							quant = 0;
						}
						long quantOrig = 0;
						try {
							// Dots are stripped as thousands separators before parsing, e.g.
							// "1.200" becomes 1200. Any parse failure, including a missing key,
							// falls back to 0.
							quantOrig = Long.parseLong(ProdutosArray.get(viewHolder.ref).get("quantorig").replace(".", ""));
						} catch (Exception e) {
							quantOrig = 0;
						}
						
						double comissaoFixa = 0.0;
						try {
							comissaoFixa = Double.parseDouble(ProdutosArray.get(viewHolder.ref).get("comissaofixa")); 
						} catch (Exception e) {
							comissaoFixa = 0.0;
						}
						
		    			try {
		    				viewHolder.artigocob = ProdutosArray.get(viewHolder.ref).get("artigocob");
		            	} catch (Exception e) {
		            		viewHolder.artigocob = "";
		            	}		    		
						
						long entregue = 0;
						try {
							// "entregue" is a formatted text; the count is taken from characters 4
							// to 8. A string shorter than 9 characters throws and yields 0, which
							// in return mode blocks every increment.
							entregue = Long.parseLong(ProdutosArray.get(viewHolder.ref).get("entregue").substring(4, 9).trim().replace(".", ""));
						} catch (Exception e) {
							entregue = 0;
						}
						
						long remarcada = 0;
						try {
							remarcada = Long.parseLong(ProdutosArray.get(viewHolder.ref).get("remarcada").trim().replace(".", ""));
						} catch (Exception e) {
							remarcada = 0;
						}					
						
						if (PRI_SugerirPedido.equals("KIT SEM REMARCACAO") && (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))){
						    return;
						}
						
				    	if (aceitaDevolucao.equals("NAO")) {
							Funcoes.BeepErro(getBaseContext());
				    		ToastManager.show(getBaseContext(), "Esse Artigo não permite Devolução!", 2, 3);
				    		return;
				    	}						
						
						DisplayGetQtd(prod, entregue, quant, quantOrig, comissaoFixa, valor, remarcada);	
					}
				});
 
	}			
	        
	        viewHolder.btnMais.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
				    // Kit orders without remarking cannot change quantities while the order is
				    // new.
				    if (PRI_SugerirPedido.equals("KIT SEM REMARCACAO") && (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))){
				        return;
				    }
		    					    
				    if (!mDados.getHabilita()) {
						if (mParametros.getMyContinuar().equals("NAO")) {
							ToastManager.show(
									getBaseContext(),
									"Informe os Valores de Pagamento!",
									1,
									3);
							return;
						}
				    }					
				    
					String aceitaDevolucao = "";
					try {
						aceitaDevolucao = ProdutosArray.get(viewHolder.ref).get("aceitadevolucao");
					} catch (Exception e) {
						aceitaDevolucao = "";
					}			
					
					String prod = "";
					try {
						prod = ProdutosArray.get(viewHolder.ref).get("prod");
					} catch (Exception e) {
						prod = "";
					}					

					Double valor = 0.0;
					try {					  
						valor = Double.parseDouble(ProdutosArray.get(viewHolder.ref).get("valor")); 
					} catch (Exception e) {
						valor = 0.0;
					}		
					
					long quant = 0;
					try {
						quant = Long.parseLong(ProdutosArray.get(viewHolder.ref).get("quant").replace(".", ""));
					} catch (Exception e) {
						quant = 0;
					}	
					
					long quantOrig = 0;
					try {
						quantOrig = Long.parseLong(ProdutosArray.get(viewHolder.ref).get("quantorig").replace(".", ""));
					} catch (Exception e) {
						quantOrig = 0;
					}
					
					double comissaoFixa = 0.0;
					try {
						comissaoFixa = Double.parseDouble(ProdutosArray.get(viewHolder.ref).get("comissaofixa")); 
					} catch (Exception e) {
						comissaoFixa = 0.0;
					}
	
	    			try {
	    				viewHolder.artigocob = ProdutosArray.get(viewHolder.ref).get("artigocob");
	            	} catch (Exception e) {
	            		viewHolder.artigocob = "";
	            	}	    			
											
					long entregue = 0;
					try {
						entregue = Long.parseLong(ProdutosArray.get(viewHolder.ref).get("entregue").substring(4, 9).trim().replace(".", ""));
					} catch (Exception e) {
						entregue = 0;
					}					
					
					// The balance check only warns. The increment still goes through whether the
					// balance is negative or the 99999 sentinel comes back.
					if (PRI_Status.equals("NOVO") && mParametros.getMyVerificarSaldo().equals("SIM") ) {
					    int saldo = SaldoDoArtigo(prod,1,false);
					    if (saldo < 0){
						    Funcoes.BeepWarning(getBaseContext());
							ToastManager.show(getBaseContext(), "Saldo insuficiente!", 1, 3);					    	
					    } else if (saldo == 99999) {
						    Funcoes.BeepWarning(getBaseContext());
							ToastManager.show(getBaseContext(), "Artigo " + prod + " não encontrado na Verificação de Saldo!", 1, 3);					    	
					    }
					}
					
					// In return mode, + counts one more unit returned, capped at the delivered
					// count: with entregue 5 and quant 5, + gives 6 > 5, so it is refused and
					// quant goes back to 5.
					if (!PRI_Operacao.equals("I") && !PRI_Status.equals("NOVO") && !PRI_Status.equals("NOVOCE")) 
					{					
				    	if (aceitaDevolucao.equals("NAO")) {
							Funcoes.BeepErro(getBaseContext());
				    		ToastManager.show(getBaseContext(), "Esse Artigo não permite Devolução!", 2, 3);
				    		return;
				    	}
						
				    	quant += 1;
						if (quant <= entregue) {
							PRI_Edita = true;
				    	} else {
							Funcoes.BeepErro(getBaseContext());
				    		ToastManager.show(getBaseContext(), "Qtd Devolvida maior Qtd Entregue!", 2, 3);
				    		quant -= 1;
				    	}
					} else {
						PRI_Edita = true;
						quant += 1;
					}					
				    					
			        // Nothing is written if recording the change date fails. Note that + checks
			        // this after the bounds are applied, while - checks it before them.
			        if (RegistraDataAlteracao() == false){
				    	return;
			        }
					
			    	// The new value is stored and the row selected and redrawn before
			    	// GravarArtigo. If GravarArtigo sets PRI_LimiteAtingido, the shown value is
			    	// rolled back by one. The flag is not cleared here, so a later + rolls back
			    	// too until it is reset.
			    	ProdutosArray.get(viewHolder.ref).put("quant", String.valueOf(quant));
		            select(viewHolder.ref);
		            notifyDataSetChanged();	
		            	
                	// Even a refused increment, where quant was restored, is still passed to
                	// GravarArtigo.
                	GravarArtigo(prod, entregue, quant, quantOrig, comissaoFixa, valor);	

					if (PRI_LimiteAtingido == true) {
                		ProdutosArray.get(viewHolder.ref).put("quant", String.valueOf(quant - 1));
                		select(viewHolder.ref);
                		notifyDataSetChanged();
					}

	            }
	        });
	        
	        viewHolder.btnMenos.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
    				if (PRI_SugerirPedido.equals("KIT SEM REMARCACAO") && (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))){
					    return;
					}	
    				
				    if (!mDados.getHabilita()) {
						if (mParametros.getMyContinuar().equals("NAO")) {
							ToastManager.show(
									getBaseContext(),
									"Informe os Valores de Pagamento!",
									1,
									3);
							return;
						}
				    }					
							  
					String aceitaDevolucao = "";
					try {
						aceitaDevolucao = ProdutosArray.get(viewHolder.ref).get("aceitadevolucao");
					} catch (Exception e) {
						aceitaDevolucao = "";
					}	
					
					String prod = "";
					try {
						prod = ProdutosArray.get(viewHolder.ref).get("prod");
					} catch (Exception e) {
						prod = "";
					}						

					Double valor = 0.0;
					try {					  
						valor = Double.parseDouble(ProdutosArray.get(viewHolder.ref).get("valor")); 
					} catch (Exception e) {
						valor = 0.0;
					}	
					
					long quant = 0;
					try {
						quant = Long.parseLong(ProdutosArray.get(viewHolder.ref).get("quant").replace(".", ""));
					} catch (Exception e) {
						quant = 0;
					}	
					
					long quantOrig = 0;
					try {
						quantOrig = Long.parseLong(ProdutosArray.get(viewHolder.ref).get("quantorig").replace(".", ""));
					} catch (Exception e) {
						quantOrig = 0;
					}
					
					double comissaoFixa = 0.0;
					try {
						comissaoFixa = Double.parseDouble(ProdutosArray.get(viewHolder.ref).get("comissaofixa")); 
					} catch (Exception e) {
						comissaoFixa = 0.0;
					}
					
	    			try {
	    				viewHolder.artigocob = ProdutosArray.get(viewHolder.ref).get("artigocob");
	            	} catch (Exception e) {
	            		viewHolder.artigocob = "";
	            	}	
	    	
					long entregue = 0;
					try {
						entregue = Long.parseLong(ProdutosArray.get(viewHolder.ref).get("entregue").substring(4, 9).trim().replace(".", ""));
					} catch (Exception e) {
						entregue = 0;
					}	
					
					long remarcada = 0;
					try {
						remarcada = Long.parseLong(ProdutosArray.get(viewHolder.ref).get("remarcada").trim().replace(".", ""));
					} catch (Exception e) {
						remarcada = 0;
					}						
										
					if (PRI_Status.equals("NOVO") && mParametros.getMyVerificarSaldo().equals("SIM") ) {
					    int saldo = SaldoDoArtigo(prod,1,false);
					    if (saldo < 0){
						    Funcoes.BeepWarning(getBaseContext());
							ToastManager.show(getBaseContext(), "Saldo insuficiente!", 1, 3);					    	
					    } else if (saldo == 99999) {
						    Funcoes.BeepWarning(getBaseContext());
							ToastManager.show(getBaseContext(), "Artigo " + prod + " não encontrado na Verificação de Saldo!", 1, 3);					    	
					    }
					}					
					
			        if (RegistraDataAlteracao() == false){
				    	return;
			        }
				    
					if (!PRI_Operacao.equals("I") && !PRI_Status.equals("NOVO") && !PRI_Status.equals("NOVOCE")) 
					{
				    	if (aceitaDevolucao.equals("NAO")) {
							Funcoes.BeepErro(getBaseContext());
				    		ToastManager.show(getBaseContext(), "Esse Artigo não permite Devolução!", 2, 3);
				    		return;
				    	}	
				    	
				    	quant -= 1;
				    	// In return mode the value must stay within [remarcada, entregue]: with
				    	// entregue 5 and remarcada 2, - from 2 gives 1 < 2, so it is refused.
				    	if (quant <= entregue && quant >= remarcada) {
				    		PRI_Edita = true;
				    	}else{
					    	ToastManager.show(getBaseContext(), "Quantidade Disponível Insuficiente!", 2, 3);
					    	quant += 1;
				    	}
					} else {
						quant -= 1;
				    	// Outside return mode the quantity cannot drop below zero.
				    	if (quant >= 0) {
				    		PRI_Edita = true;
				    	} else {
				    		quant += 1;
				    	}
					}
					
			    	ProdutosArray.get(viewHolder.ref).put("quant", String.valueOf(quant));
		            select(viewHolder.ref);
		            notifyDataSetChanged();
	            	
                	GravarArtigo(prod, entregue, quant, quantOrig, comissaoFixa, valor);
           	
	            }
	        });

	        
	        try {

	        	// ref must be set on every bind, because all listeners on this recycled view index
	        	// ProdutosArray through it.
	        	viewHolder.ref = position;
	        	
        	    viewHolder.edProd.setText(ProdutosArray.get(position).get("prod").toString());
				if (!PRI_Operacao.equals("I") && !PRI_Status.equals("NOVO") && !PRI_Status.equals("NOVOCE")) 
				{					
            	    // Both branches set the quantity; only return mode shows the raw delivered
            	    // text.
            	    viewHolder.edQtd.setText(ProdutosArray.get(position).get("quant").toString());  
            	    viewHolder.edEntregue.setText(ProdutosArray.get(position).get("entregue").toString());
				}
				else
				{
            	    viewHolder.edQtd.setText(ProdutosArray.get(position).get("quant").toString());  					
				}
	        	
                boolean bArtigoPagamento = false;				
				// Rows alternate grey and white. On new orders, an article with no charge entry
				// (ExisteArtigoCobranca false) is painted green instead and flagged as a payment
				// article.
				if (position % 2 == 0)
				{
					if (!PRI_Status.equals("NOVO") && !PRI_Status.equals("NOVOCE")) {
						vi.setBackgroundColor(Color.rgb(153, 153, 153));
					} else {
						if (ExisteArtigoCobranca(ProdutosArray.get(position).get("prod").toString())) {
							vi.setBackgroundColor(Color.rgb(153, 153, 153));
						} else {
							bArtigoPagamento = true;
							vi.setBackgroundColor(Color.GREEN);						
						}
					}
				}else{
					if (!PRI_Status.equals("NOVO") && !PRI_Status.equals("NOVOCE")) {
						vi.setBackgroundColor(Color.rgb(255, 255, 255));
					} else {
						if (ExisteArtigoCobranca(ProdutosArray.get(position).get("prod").toString())) {
							vi.setBackgroundColor(Color.rgb(255, 255, 255));
						} else {
							bArtigoPagamento = true;
							vi.setBackgroundColor(Color.GREEN);						
						}
					}
				}
				
				// The selected row gets the highlight and returns early, skipping the completion
				// colour below. On new orders the highlight is applied only after opening
				// (PRI_Abertura false); before that, the selected row just keeps its stripe
				// colour.
				if (selected != -1) {
					if(position == selected){						
						if (!PRI_Status.equals("NOVO") && !PRI_Status.equals("NOVOCE")) 
						{
						    vi.setBackgroundColor(Color.rgb(205, 92, 92));
						}
						else
						{
							if (!PRI_Abertura) {
								vi.setBackgroundColor(Color.rgb(205, 92, 92));
							}
						}
						// the selected row keeps its selection colour
						return vi;
					}
				}
				
				long quant = 0;
				
				try {
					quant = Long.parseLong(ProdutosArray.get(position).get("quant").replace(".", ""));
				} catch (Exception e) {
					quant = 0;
				}
				
				long entregue = 0;
				
				try {
					entregue = Long.parseLong(ProdutosArray.get(position).get("entregue").substring(4, 9).trim().replace(".", ""));
				} catch (Exception e) {
					entregue = 0;
				}
				
				long remarcada = 0;
				
				try {
					remarcada = Long.parseLong(ProdutosArray.get(position).get("remarcada").trim().replace(".", ""));
				} catch (Exception e) {
					remarcada = 0;
				}
				
				// A row whose delivered count equals remarked plus current quantity is fully
				// settled, e.g. 5 - 2 - 3 == 0. It turns yellow, or orange for a payment article.
				if (entregue-remarcada-quant == 0){					
					if (bArtigoPagamento) {
						vi.setBackgroundColor(Color.rgb(255, 165, 0));
					} else {
						vi.setBackgroundColor(Color.YELLOW);
					}
				}				
				
				
	       } catch (Exception e) {
	         
	    	}
	        		        
			return vi;
		}

		// Selection of rows will be done here
		public void select(int position) {
			selected = position;
			notifyDataSetChanged();
		}

		/**
		 * The position is ignored; this only triggers a redraw.
		 */
		public void marca(int position) {

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return ProdutosArray.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}
	}

	
}
