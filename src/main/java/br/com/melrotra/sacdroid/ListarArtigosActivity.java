package br.com.melrotra.sacdroid;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists and edits the articles of the current customer's order. It reads and writes the shared
 * PedidosSingleton and ParametrosSingleton, and which controls appear depends on the status, the
 * operation and the payment state.
 */
public class ListarArtigosActivity extends ListActivity {

	private Button btnDevolver;
	private String	_id			= "";		

	private EditText edCodigoBarras2;
	private EditText edDescricaoProd;
	private ImageView imgLupa;
	private TextView txtLimite;
	
	private ListView listViewScore = null;
	private ListViewAdapter listViewAdapter	= null;
	private ArrayList<HashMap<String, String>> ProdutosArray = new ArrayList<HashMap<String, String>>();

	private Cursor cursor;

	private String 	PRI_Status 						= "";
	private String 	PRI_Cliente 					= "";
	private boolean PRI_Edita 						= false;
	private boolean PRI_Abertura 					= true;
	private boolean PRI_Inicio 						= true;
	private boolean PRI_LimiteAtingido 				= false;
	private String 	PRI_Vendedor					= "";
	private String 	PRI_Vendedor2					= "";
	private String 	PRI_Praca						= "";
	private String 	PRI_AnoSemCob					= "";
	private String	PRI_AnoSemProx					= "";	
	private String 	PRI_OrdemPedido 				= "";
	private String 	PRI_OrdemPedidoNovo 			= "";
	private String 	PRI_SugerirPedido 				= "";
	private String 	PRI_Operacao 					= "";
	private int 	PRI_Tabela 						= 1;
	private String 	PRI_Entregue					= "";
	private String  PRI_SomenteLeitor				= "";
	private String  PRI_NaoTestarEan8				= "";
	private String  PRI_TipoCodBarras				= "";
	private String  PRI_BloquearAposEntregue		= "";
	private String  PRI_CodBarraPosIniArtigo		= "";
	private String  PRI_CodBarraPosFimArtigo		= "";	
	private double  PRI_MultiplicadorLimiteCredito 	= 0;	
	private double 	PRI_ValorLimiteAbertura 		= 0;	
	private String PRI_StatusSacoleira 				= "";
	private int 	PRI_qtdfechamentos 				= 0;
	private int 	PRI_qtdminimofechamentos 		= 0;
	private double 	PRI_LimiteSaldo 				= 0;	
	private String 	PRI_GPS 						= "";
	private String 	PRI_GPS_ORIG 					= "";
	private int 	PRI_QTDENTREGA 					= 0;
	private int 	PRI_QTDVENDIDA 					= 0;
	private int 	PRI_QTDDEVOLVIDA 				= 0;
	private LocationSingleton mDadosGPS;
	private int		selected 						= -1;
	private boolean	PRI_Itens						= false;
	private boolean	PRI_Alpha						= false;

	DBHelper helper;
	PedidosSingleton 	mDados = PedidosSingleton.getInstance();
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listar_artigos);

		PRI_Cliente = mDados.getCliente();
		if (PRI_Cliente == null) {PRI_Cliente = "";}
		if (PRI_Cliente.equals("")) {
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(),"É necessário informar o Cliente!", 2, 3);
			// Returning here skips opening the database, so helper stays null and none of the
			// views are bound; any handler that touches them after this early exit would fail.
			return;
		}		
		helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.openDataBase();
		
		mParametros.setMyTab(1);
		// State saved before a process restart is copied back into the shared PedidosSingleton,
		// because the rest of this screen reads the order from there rather than from the bundle.
		if (savedInstanceState != null) {
			mDados.setId(savedInstanceState.getString("id"));
			mDados.setPedido(savedInstanceState.getString("pedido"));
			mDados.setCliente(savedInstanceState.getString("sacoleira"));
			mDados.setOperacao(savedInstanceState.getString("operacao"));
			mDados.setPraca(savedInstanceState.getString("praca"));
			mDados.setAnoSemPed(savedInstanceState.getString("anosemped"));
			mDados.setAnoSemCob(savedInstanceState.getString("anosemcob"));
			mDados.setNomeCliente(savedInstanceState.getString("nomesacoleira"));
			mDados.setVlTotalPedido(savedInstanceState.getDouble("vlpedido"));
			mDados.setVlVendaPedido(savedInstanceState.getDouble("vlvendido"));
			mDados.setPerComissao(savedInstanceState.getInt("percomissao"));
			mDados.setVlComisSacacoleira(savedInstanceState.getDouble("vlcomissao"));
			mDados.setVlSemComisSacacoleira(savedInstanceState.getDouble("vlsemcomissao"));
			mDados.setVlLiqrecebido(savedInstanceState.getDouble("vlreceber"));			
		}
		
		btnDevolver 		= (Button) findViewById(R.id.btnDevolver);
		txtLimite 			= (TextView) findViewById(R.id.txtLimite);
		edCodigoBarras2 	= (EditText) findViewById(R.id.edCodigoBarras2);


		// Chooses a text or numeric keyboard for the barcode field before the listeners are
		// attached; line 266 may later override it with TYPE_NULL.
		PRI_Alpha = CodigoBarrasAlpha();
		if (PRI_Alpha) {	
			edCodigoBarras2.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			edCodigoBarras2.setInputType(InputType.TYPE_CLASS_NUMBER);
		}

		
		edDescricaoProd 	= (EditText) findViewById(R.id.edDescricaoProd);
		edDescricaoProd.setEnabled(false);
		edDescricaoProd.setTypeface(Typeface.DEFAULT_BOLD);

		imgLupa				= (ImageView) findViewById(R.id.imgLupa);

		getParametros();
		getValores();

		CarregaItens();
 
		// pedido novo sem itens: oferece continuar um existente ou sugerir a carga
		if (!mDados.getOperacao().equals("I") && PRI_Itens)  {
		} else {
			if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
				// A null list and an empty list both mean there are no items yet. Either way, the
				// user is offered an existing new order or a suggested load.
				if (ProdutosArray == null) {
					if (JaExisteNovo()) {
						ConfirmaNovoPedido();
					} else {
						SugereCarga(); 
					}
				} else {
					if (ProdutosArray.size() <= 0) {
						if (JaExisteNovo()) {
							ConfirmaNovoPedido();
						} else {
							SugereCarga(); 
						}
					}
				}
			}
		}
		if (PRI_Operacao.equals("V")) {
			edCodigoBarras2.setVisibility(View.GONE);
			edDescricaoProd.setVisibility(View.GONE);
			btnDevolver.setVisibility(View.GONE);
		} else {
			// A NOVOCE order under the REMARCACAO suggestion is never edited by scanning, so the
			// barcode field is hidden.
			if (PRI_SugerirPedido.equals("REMARCACAO") && PRI_Status.equals("NOVOCE")) {
				edCodigoBarras2.setVisibility(View.GONE);
			} else if ((mParametros.getMyAlterar().toString().equals("VAL") || ExisteNovosParametros() || EntregueLIB())  && JaFezPagamento(_id, PRI_Vendedor)) { 
				edCodigoBarras2.setVisibility(View.GONE);
			} else {
				edCodigoBarras2.setVisibility(View.VISIBLE);
				edCodigoBarras2.setOnKeyListener(new View.OnKeyListener() {
					public boolean onKey(View v, int keyCode, KeyEvent event) {

						if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
							if (edCodigoBarras2.getText().toString().equals("")) {
								FocarBarras();
							} else {
								if (mDados.getOperacao().equals("I") || PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
									if (!PRI_SugerirPedido.equals("KIT SEM REMARCACAO")) {
										Insere(v);							
									}
								} else {
									Edita(v);
								}
								FocarBarras();
							}
							// Consuming Enter stops the EditText from also handling the key. All
							// other keys return false, so normal typing still reaches the field.
							return true;				
						} else {
							FocarBarras();
						}
						return false;
					}
				});
			}
			// The description lookup runs on every text change, not only on Enter, so the product
			// name follows partial input.
			edCodigoBarras2.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
					CarregaDescricao();
				}
				public void  beforeTextChanged(CharSequence s,  int start,  int count, int after) {
				}
				public void  onTextChanged(CharSequence s,  int start,  int before,  int count) {
				}
			});
			// This repeats the visibility rules above in negated form and also excludes read-only
			// mode. If one copy changes, the other must change too, or the product picker stays
			// reachable on locked orders.
			if (!PRI_Operacao.equals("V") && !PRI_SomenteLeitor.equals("SIM") && !(PRI_SugerirPedido.equals("REMARCACAO") && PRI_Status.equals("NOVOCE")) &&
				((!mParametros.getMyAlterar().toString().equals("VAL") && !ExisteNovosParametros() && !EntregueLIB())  || !JaFezPagamento(_id, PRI_Vendedor))) {
				edCodigoBarras2.setOnLongClickListener(new View.OnLongClickListener() {  
					 public boolean onLongClick(View v) {
						 Intent intent = new Intent(getBaseContext(), ListarProdutosActivity.class);
						 intent.putExtra("_id", "");
						 // Request code 1 is shared with the return screen started in
						 // onBackPressed.
						 startActivityForResult(intent, 1);
						 FocarBarras();
						 ((InputMethodManager) ListarArtigosActivity.this.getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);	
						 return true;
					 }
				});

				imgLupa.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(getBaseContext(), ListarProdutosActivity.class);
						 intent.putExtra("_id", "");
						 startActivityForResult(intent, 1);
						 FocarBarras();
						 ((InputMethodManager) ListarArtigosActivity.this.getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
					}
				});
			} 
		}
				 
		if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
			// The limit label is shown only when a multiplier or an opening limit above zero is
			// set. ChecaLimiteCredito(0, true) then fills in the starting value.
			if ((PRI_MultiplicadorLimiteCredito > 0) || (PRI_ValorLimiteAbertura > 0)) {
				txtLimite.setVisibility(View.VISIBLE);
				txtLimite.setText("LIMITE DE CRÉDITO: 0,00");
				ChecaLimiteCredito(0, true);
			} else {
				txtLimite.setVisibility(View.GONE);
				txtLimite.setText("LIMITE DE CRÉDITO: 0,00");
			}
		} else {
			txtLimite.setVisibility(View.GONE);
			txtLimite.setText("LIMITE DE CRÉDITO: 0,00");
		}
		
		if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
			btnDevolver.setVisibility(View.GONE);
		} else {
			// Returning everything is offered only for existing orders when the DevolverTudo
			// parameter is SIM. Paid orders under the same locking rules as line 172 are excluded.
			if (mParametros.getMyDevolverTudo().equals("SIM")) {
				if ((ExisteNovosParametros() || mParametros.getMyAlterar().toString().equals("VAL") || EntregueLIB())  && JaFezPagamento(_id, PRI_Vendedor)) { 
					btnDevolver.setVisibility(View.GONE);
				} else {
					btnDevolver.setVisibility(View.VISIBLE);
				}
			} else {
				btnDevolver.setVisibility(View.GONE);
			}
		}
		
		// The locked cases from line 209 are negated here: the keyboard is hidden and typing is
		// disabled, so the field only displays values.
		if (PRI_Operacao.equals("V") || PRI_SomenteLeitor.equals("SIM") || (PRI_SugerirPedido.equals("REMARCACAO") && PRI_Status.equals("NOVOCE")) ||
				((mParametros.getMyAlterar().toString().equals("VAL") || ExisteNovosParametros() || EntregueLIB())  && JaFezPagamento(_id, PRI_Vendedor))) { 
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edCodigoBarras2.getWindowToken(), 0);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			edCodigoBarras2.setInputType(InputType.TYPE_NULL);
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving is refused until the payment values are valid. Viewing mode and
		// REMARCACAO/NOVOCE orders are exempt.
		if (!ValidaSaida() && !PRI_Operacao.equals("V") && (!PRI_SugerirPedido.equals("REMARCACAO") || !PRI_Status.equals("NOVOCE"))) {
			ToastManager.show(getBaseContext(),"Informe os Valores de Pagamento!", 1, 3);
		} else {
			// A saved new order (id not empty and not "0") goes to the return screen instead of
			// closing directly.
			if (!PRI_Operacao.equals("V") && !_id.equals("") && !_id.equals("0") && (mParametros.getMyStatusPed().equals("NOVO") || mParametros.getMyStatusPed().equals("NOVOCE"))) {
				if (!PRI_SugerirPedido.equals("REMARCACAO") || !PRI_Status.equals("NOVOCE")) {
					Intent i = new Intent(getBaseContext(), Pedidos_RetornoActivity.class);
					// When BloquearAposEntregue is SIM, the order is marked delivered in the
					// database before the return screen opens.
					if (PRI_BloquearAposEntregue.equals("SIM")) {
						ContentValues cv = new ContentValues();
						cv.clear();
						cv.put("ENTREGUE", "SIM");
						helper.update("PEDIDOS", cv, "_id = '"+_id+"'", null);
					}	
					// PRI_Entregue may be null if nothing set it, so it is normalized before
					// equals().
					if (PRI_Entregue == null) {PRI_Entregue = "";}
					if (PRI_Entregue.equals("SIM") || PRI_BloquearAposEntregue.equals("SIM")) {
						i.putExtra("entregue","SIM");
					} else {
						i.putExtra("entregue","");
					}
					
					startActivityForResult(i, 1);
				}
			} else {
				ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
				mParametros.setMySincroniza("NAO");
				mParametros.setMyTab(0);
				this.onDestroy();
				this.finish();
			}
		}
	}

	/**
	 * Removes lines with zero or negative delivered quantity, only for this order and only while
	 * its status is NOVO.
	 */
	public void ExcluirZerados() {
		helper.execSQL("DELETE FROM PEDIDOSARTIGOS WHERE ID_PEDIDO = '"+_id.toString()+"' AND QTDENTREGUE <= 0 AND ID_PEDIDO IN (SELECT ID_PEDIDO FROM PEDIDOS WHERE STATUS = 'NOVO') ");
	}

	public void Sair_Click(View v) {
		if (!PRI_Operacao.equals("V")) {
			// Viewing mode never deletes rows.
			ExcluirZerados();
		}
		ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
		mParametros.setMySincroniza("NAO");
		mParametros.setMyTab(0);
		Intent intent = new Intent();
		intent.putExtra("_id", _id);
		intent.putExtra("ad", false);
		// Result code 3 carries the order id back to the caller; "ad" is always false on this
		// path.
		setResult(3, intent);
		this.onDestroy();
		this.finish();
	}

	public void Devolver_Click(View v) {

		if (PRI_Cliente.equals("")) {
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(),"É necessário informar o Cliente!", 2, 3);
			return;
		}	

		ConfirmaDevolver();

	} 

	public void ConfirmaDevolver() {
		AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
		dialogo.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				DevolverTudo();
			}
		});
		dialogo.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialogo.setMessage("Deseja realmente devolver tudo?");
		dialogo.show();
	}

	private void DevolverTudo() {
		// Every delivered unit becomes returned, and sold quantity and value are reset. For
		// example, 5 delivered gives 5 returned, 0 sold and 0.00 sold value.
		helper.execSQL("UPDATE PEDIDOSARTIGOS SET QTDDEVOLVIDA = QTDENTREGUE, QTDVENDIDA = 0, VLVENDIDO = 0 WHERE ID_PEDIDO = '"+_id.toString()+"' ");
		
		edCodigoBarras2.setText("");
		edDescricaoProd.setText("");
		helper.execSQL("BEGIN TRANSACTION;");
		// Totals are recalculated after the bulk update, so the header matches the zeroed sales
		// before the list reloads.
		TotaisPedido(true,true);  
		CarregaItens();
		FocarBarras();
		// Flags the order so the close step is required.
		mParametros.setMyFechar(true);
	}

	public void Barras_Click(View v) {
		Intent i = new Intent(getBaseContext(), CodigoBarrasActivity.class);
		startActivity(i);
	}

}
