/*
 * Shows the articles of the current order (the PEDIDOSARTIGOS rows whose ID_PEDIDO is _id) and
 * lets the user change them by barcode scan, by the +/- buttons on each row or by typing a
 * quantity. The screen works in two modes chosen by PRI_Status and PRI_Operacao: for NOVO/NOVOCE
 * orders or operation "I" the quantities are deliveries (Insere, QTDENTREGUE); otherwise they are
 * returns (Edita, QTDDEVOLVIDA). The current order and all settings come from the PedidosSingleton
 * and ParametrosSingleton instances, so getParametros and getValores must run before CarregaItens
 * or any lookup, because the queries use PRI_Praca, PRI_Tabela, PRI_Vendedor and _id. Each write
 * ends by rebuilding ProdutosArray through CarregaItens, and the inner ListViewAdapter draws from
 * that list. New-order writes open a transaction that TotaisPedido commits, or rolls back when the
 * credit-limit check fails.
 */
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
import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.widget.Toast;
import android.os.Build;
import android.provider.Settings;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.database.DatabaseUtils;
import android.location.LocationManager;
import android.provider.Settings.SettingNotFoundException;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

/**
 * The state below belongs to one screen instance. Most PRI_ fields are copied from the two
 * singletons by getParametros and getValores and then read by almost every handler and query, so
 * they must be filled before anything touches the database.
 */
@SuppressWarnings("deprecation")
public class ListarArtigosActivity extends ListActivity {

	private Button btnDevolver;
	/**
	 * Id of the order being edited, used as ID_PEDIDO in every query. The values "" and "0" mean
	 * no order exists yet: Insere creates one on the first scan, and AtualizaPedido and
	 * AtualizaValor skip their writes in that case.
	 */
	private String	_id			= "";		

	private EditText edCodigoBarras2;
	private EditText edDescricaoProd;
	private ImageView imgLupa;
	private TextView txtLimite;
	
	/**
	 * The ListView and its adapter are rebuilt by CarregaItens only when the order has rows, so
	 * listViewAdapter stays null for an empty order.
	 */
	private ListView listViewScore = null;
	private ListViewAdapter listViewAdapter	= null;
	/**
	 * Each map is one list row, with keys prod, quant, entregue, remarcada, quantorig,
	 * aceitadevolucao, comissaofixa, valor and artigocob. The adapter and the button handlers read
	 * the rows by position instead of going back to the database.
	 */
	private ArrayList<HashMap<String, String>> ProdutosArray = new ArrayList<HashMap<String, String>>();

	/**
	 * A shared cursor that CarregaDescricao, Edita, Insere and CarregaItens each reuse. Every user
	 * closes the previous cursor before reassigning it, and onDestroy closes the last one.
	 */
	private Cursor cursor;

	/**
	 * Order status copied from mDados. The values NOVO and NOVOCE switch the whole screen into
	 * delivery mode; FECHADO, PEPINO and DIGITADO are also tested in places.
	 */
	private String 	PRI_Status 						= "";
	private String 	PRI_Cliente 					= "";
	/**
	 * Set to true by the lookups when the scanned article already has a row in the order. Insere
	 * reads it to choose between updating that row and inserting a new one, so the lookups reset
	 * it to false first.
	 */
	private boolean PRI_Edita 						= false;
	/**
	 * Stays true until the first edit. getView does not paint the selected row of a NOVO/NOVOCE
	 * order until this turns false, so opening the screen shows no highlight.
	 */
	private boolean PRI_Abertura 					= true;
	private boolean PRI_Inicio 						= true;
	/**
	 * Result of the last ChecaLimiteCredito call. TotaisPedido rolls the open transaction back
	 * when it is true, and the + button undoes its display change when it is true.
	 */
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
	/**
	 * Credit limits are checked only when one of these two values is above zero. Which one applies
	 * depends on PRI_qtdfechamentos compared with PRI_qtdminimofechamentos.
	 */
	private double  PRI_MultiplicadorLimiteCredito 	= 0;	
	private double 	PRI_ValorLimiteAbertura 		= 0;	
	private String PRI_StatusSacoleira 				= "";
	/**
	 * PRI_qtdfechamentos is not loaded from the settings; LimiteCredito fills it as a side effect,
	 * and ChecaLimiteCredito compares it right after that call.
	 */
	private int 	PRI_qtdfechamentos 				= 0;
	private int 	PRI_qtdminimofechamentos 		= 0;
	private double 	PRI_LimiteSaldo 				= 0;	
	private String 	PRI_GPS 						= "";
	private String 	PRI_GPS_ORIG 					= "";
	/**
	 * Counters recomputed by TotaisPedido on every call and then written to the PEDIDOS header.
	 */
	private int 	PRI_QTDENTREGA 					= 0;
	private int 	PRI_QTDVENDIDA 					= 0;
	private int 	PRI_QTDDEVOLVIDA 				= 0;
	private LocationSingleton mDadosGPS;
	/**
	 * Index of the highlighted row in ProdutosArray, set through ListViewAdapter.select; -1 means
	 * no row is highlighted.
	 */
	private int		selected 						= -1;
	/**
	 * Set to true by CarregaItens once the order has at least one row. onCreate uses it to skip
	 * the new-order prompt.
	 */
	private boolean	PRI_Itens						= false;
	/**
	 * True when any article barcode contains a letter (see CodigoBarrasAlpha). It makes the scan
	 * field accept text and makes scanned codes upper case before lookup.
	 */
	private boolean	PRI_Alpha						= false;

	DBHelper helper;
	/**
	 * Both singletons are shared with the other screens, so values written here (the order id,
	 * MyFechar, MySalvar, MyTab) are what those screens see when control returns to them.
	 */
	PedidosSingleton 	mDados = PedidosSingleton.getInstance();
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order of steps below matters: the database is opened before CodigoBarrasAlpha, the
		// settings are read before the order values, and the items are loaded before the new-order
		// prompt checks whether the list is empty.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listar_artigos);

		// Without a client the method returns before the database is opened and before the views
		// are bound, so the layout shows but none of the handlers set up below are installed.
		PRI_Cliente = mDados.getCliente();
		if (PRI_Cliente == null) {PRI_Cliente = "";}
		if (PRI_Cliente.equals("")) {
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(),"É necessário informar o Cliente!", 2, 3);
			return;
		}		
		// The DBHelper instance is obtained from the context stored in mParametros rather than
		// from this activity.
		helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.openDataBase();
		
		mParametros.setMyTab(1);
		// After a process restart, the order data saved by onSaveInstanceState is pushed back into
		// the singleton before getValores reads it. The keys match the ones written there, and two
		// of them are checked with containsKey because they may be missing from the saved bundle.
		if (savedInstanceState != null) {
			mDados.setId(savedInstanceState.getString("_id"));
			mDados.setPedido(savedInstanceState.getString("pedido"));
			mDados.setCliente(savedInstanceState.getString("sacoleira"));
			mDados.setOperacao(savedInstanceState.getString("operacao"));
			mDados.setPraca(savedInstanceState.getString("praca"));
			mDados.setAnoSemPed(savedInstanceState.getString("anosemped"));
			if (savedInstanceState.containsKey("anosemcob"))
				mDados.setAnoSemCob(savedInstanceState.getString("anosemcob"));
			mDados.setNomeCliente(savedInstanceState.getString("nomesacoleira"));
			mDados.setVlTotalPedido(savedInstanceState.getDouble("vlpedido"));
			mDados.setVlVendaPedido(savedInstanceState.getDouble("vlvendido"));
			mDados.setPerComissao(savedInstanceState.getDouble("percomissao"));
			mDados.setVlComisSacacoleira(savedInstanceState.getDouble("vlcomissao"));
			if (savedInstanceState.containsKey("vlsemcomissao"))
				mDados.setVlSemComisSacacoleira(savedInstanceState.getDouble("vlsemcomissao"));
			mDados.setVlRecebido(savedInstanceState.getDouble("vlreceber"));			
		}
		
		btnDevolver 		= (Button) findViewById(R.id.btnDevolver);
		txtLimite 			= (TextView) findViewById(R.id.txtLimite);
		edCodigoBarras2 	= (EditText) findViewById(R.id.edCodigoBarras2);


		// This runs a database query, so it must come after helper.openDataBase. A numeric
		// keyboard is used unless some barcode in ARTIGOS contains letters.
		PRI_Alpha = CodigoBarrasAlpha();
		if (PRI_Alpha) {	
			edCodigoBarras2.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			edCodigoBarras2.setInputType(InputType.TYPE_CLASS_NUMBER);
		}

		
		edDescricaoProd 	= (EditText) findViewById(R.id.edDescricaoProd);
		// The description field is output only; CarregaDescricao fills it each time the scan field
		// changes.
		edDescricaoProd.setEnabled(false);
		edDescricaoProd.setTypeface(Typeface.DEFAULT_BOLD);

		imgLupa				= (ImageView) findViewById(R.id.imgLupa);

		// getParametros loads the vendor, praca, table and barcode layout; getValores then loads
		// _id, PRI_Status and PRI_Entregue. CarregaItens needs all of these to build its query.
		getParametros();
		getValores();

		// CarregaItens also sets PRI_Itens, which the next condition reads.
		CarregaItens();
 
		// pedido novo sem itens: oferece continuar um existente ou sugerir a carga
		if (!mDados.getOperacao().equals("I") && PRI_Itens)  {
		} else {
			// The prompt runs only for operation "I" or for an order with no rows, and only for
			// NOVO/NOVOCE orders. If the client already has another new order in the same period,
			// a confirmation dialog opens; otherwise a kit screen may be offered. ProdutosArray is
			// created with the field and only ever cleared, so both branches end up testing for an
			// empty list.
			if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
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
		// Operation "V" is view only: scanning and the return-all button are hidden.
		if (PRI_Operacao.equals("V")) {
			edCodigoBarras2.setVisibility(View.GONE);
			edDescricaoProd.setVisibility(View.GONE);
			btnDevolver.setVisibility(View.GONE);
		} else {
			// For REMARCACAO with status NOVOCE the scan field is hidden, and its key listener is
			// not installed.
			if (PRI_SugerirPedido.equals("REMARCACAO") && PRI_Status.equals("NOVOCE")) {
				edCodigoBarras2.setVisibility(View.GONE);
			} else if ((mParametros.getMyAlterar().toString().equals("VAL") || ExisteNovosParametros() || EntregueLIB())  && JaFezPagamento(_id, PRI_Vendedor)) { 
				edCodigoBarras2.setVisibility(View.GONE);
			} else {
				edCodigoBarras2.setVisibility(View.VISIBLE);
				// On Enter with text, delivery mode (operation "I" or a new order) calls Insere
				// and return mode calls Edita; in KIT SEM REMARCACAO mode scanning adds nothing.
				// Any other key only refocuses the field and returns false, so the typed character
				// still reaches the field.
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
							return true;				
						} else {
							FocarBarras();
						}
						return false;
					}
				});
			}
			// Every change to the scan field reruns CarregaDescricao, so the description follows
			// the code as it is typed or set by the picker result. That means several queries per
			// keystroke.
			edCodigoBarras2.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
					CarregaDescricao();
				}
				public void  beforeTextChanged(CharSequence s,  int start,  int count, int after) {
				}
				public void  onTextChanged(CharSequence s,  int start,  int before,  int count) {
				}
			});
			// This condition is the negation of the view-only and locked checks, so the product
			// picker is available only when the order can still be changed.
			if (!PRI_Operacao.equals("V") && !PRI_SomenteLeitor.equals("SIM") && !(PRI_SugerirPedido.equals("REMARCACAO") && PRI_Status.equals("NOVOCE")) &&
				((!mParametros.getMyAlterar().toString().equals("VAL") && !ExisteNovosParametros() && !EntregueLIB())  || !JaFezPagamento(_id, PRI_Vendedor))) {
				edCodigoBarras2.setOnLongClickListener(new View.OnLongClickListener() {  
					 public boolean onLongClick(View v) {
						 Intent intent = new Intent(getBaseContext(), ListarProdutosActivity.class);
						 intent.putExtra("_id", "");
						 // The picker is started with request code 1. onActivityResult recognises
						 // its answer by result code 1 and writes the chosen code into the scan
						 // field.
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
				 
		// The credit label shows only for new orders with a limit configured. The call with
		// checking set to true fills in the remaining balance without showing a toast.
		if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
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
			// The return-all button needs MyDevolverTudo set to SIM and an order that is not
			// locked; it is never shown for new orders.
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
		
		// In read-only or locked states the soft keyboard is hidden and the input type is set to
		// TYPE_NULL, so the field no longer opens a keyboard. Hardware key events, such as those
		// from a scanner, still reach the key listener when one was installed.
		if (PRI_Operacao.equals("V") || PRI_SomenteLeitor.equals("SIM") || (PRI_SugerirPedido.equals("REMARCACAO") && PRI_Status.equals("NOVOCE")) ||
				((mParametros.getMyAlterar().toString().equals("VAL") || ExisteNovosParametros() || EntregueLIB())  && JaFezPagamento(_id, PRI_Vendedor))) { 
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edCodigoBarras2.getWindowToken(), 0);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			edCodigoBarras2.setInputType(InputType.TYPE_NULL);
		}
	}

	@Override
	public void onBackPressed() {
		// ValidaSaida is false only when MyFechar is true and the stored status is not new. In
		// that case back is refused until payment values are given, except in operation "V" and in
		// REMARCACAO/NOVOCE.
		if (!ValidaSaida() && !PRI_Operacao.equals("V") && (!PRI_SugerirPedido.equals("REMARCACAO") || !PRI_Status.equals("NOVOCE"))) {
			ToastManager.show(getBaseContext(),"Informe os Valores de Pagamento!", 1, 3);
		} else {
			// For a saved new order, back opens Pedidos_RetornoActivity instead of closing the
			// screen. That screen's result code 5 with sair=SIM later finishes this one in
			// onActivityResult.
			if (!PRI_Operacao.equals("V") && !_id.equals("") && !_id.equals("0") && (mParametros.getMyStatusPed().equals("NOVO") || mParametros.getMyStatusPed().equals("NOVOCE"))) {
				// In REMARCACAO with NOVOCE this inner test fails and nothing happens, so back is
				// ignored in that state.
				if (!PRI_SugerirPedido.equals("REMARCACAO") || !PRI_Status.equals("NOVOCE")) {
					Intent i = new Intent(getBaseContext(), Pedidos_RetornoActivity.class);
					// With BloquearAposEntregue set, the order is marked ENTREGUE=SIM before
					// leaving, and the return screen is told so through the "entregue" extra.
					if (PRI_BloquearAposEntregue.equals("SIM")) {
						ContentValues cv = new ContentValues();
						cv.clear();
						cv.put("ENTREGUE", "SIM");
						helper.update("PEDIDOS", cv, "_id = '"+_id+"'", null);
					}	
					if (PRI_Entregue == null) {PRI_Entregue = "";}
					if (PRI_Entregue.equals("SIM") || PRI_BloquearAposEntregue.equals("SIM")) {
						i.putExtra("entregue","SIM");
					} else {
						i.putExtra("entregue","");
					}
					
					startActivityForResult(i, 1);
				}
			} else {
				// This local shadows the field, but getInstance hands back the same singleton
				// object.
				ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
				mParametros.setMySincroniza("NAO");
				mParametros.setMyTab(0);
				this.finish();
			}
		}
	}

	public void ExcluirZerados() {
		// Removes this order's rows with zero or negative delivered quantity, but only if the
		// order's stored STATUS is exactly NOVO. NOVOCE orders and orders in other states keep
		// their zero rows.
		helper.execSQL("DELETE FROM PEDIDOSARTIGOS WHERE ID_PEDIDO = '"+_id.toString()+"' AND QTDENTREGUE <= 0 AND ID_PEDIDO IN (SELECT ID_PEDIDO FROM PEDIDOS WHERE STATUS = 'NOVO') ");
	}

	/**
	 * Leaves with result code 3 and the order id in the extras. In any mode except view-only, rows
	 * left at zero are deleted first.
	 */
	public void Sair_Click(View v) {
		if (!PRI_Operacao.equals("V")) {
			ExcluirZerados();
		}
		ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
		mParametros.setMySincroniza("NAO");
		mParametros.setMyTab(0);
		Intent intent = new Intent();
		intent.putExtra("_id", _id);
		intent.putExtra("ad", false);
		setResult(3, intent);
		this.finish();
	}

	public void Devolver_Click(View v) {

		// The same client guard as in onCreate, because this handler can be reached from the
		// layout even when onCreate returned early.
		if (PRI_Cliente.equals("")) {
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(),"É necessário informar o Cliente!", 2, 3);
			return;
		}	

		ConfirmaDevolver();

	} 

	/**
	 * The dialog callbacks run later on the UI thread, so DevolverTudo runs only after the user
	 * taps Sim; Não just closes the dialog.
	 */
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
		// Marks everything delivered as returned in one statement, so sold quantity and sold value
		// become 0 for every row of the order.
		helper.execSQL("UPDATE PEDIDOSARTIGOS SET QTDDEVOLVIDA = QTDENTREGUE, QTDVENDIDA = 0, VLVENDIDO = 0 WHERE ID_PEDIDO = '"+_id.toString()+"' ");
		
		edCodigoBarras2.setText("");
		edDescricaoProd.setText("");
		// TotaisPedido always finishes with COMMIT or ROLLBACK, so a transaction is opened just
		// before it. The UPDATE above runs before that BEGIN, so a rollback does not undo it.
		helper.execSQL("BEGIN TRANSACTION;");
		// Passing true for the second argument makes TotaisPedido count the sold and returned
		// quantities, so the header's QTDDEVOLVIDA reflects the full return.
		TotaisPedido(true,true);  
		CarregaItens();
		FocarBarras();
		mParametros.setMyFechar(true);
	}

	public void Barras_Click(View v) {
		Intent i = new Intent(getBaseContext(), CodigoBarrasActivity.class);
		startActivity(i);
	}


    /**
     * Looks up the description for the code in the scan field without changing anything in the
     * order. It first derives an article id, an alternative id and a barcode from the code, then
     * tries up to six queries in turn (order by barcode, order by alternative id, order by id,
     * then the catalogue by the same three keys) and stops at the first hit. lngQuantidade is used
     * only as the found flag: order hits set it to the delivered quantity plus 1, catalogue hits
     * set it to 1.
     */
    public void CarregaDescricao ()
    {
    	edDescricaoProd.setText("");
	   	// An empty field clears the description and skips all queries.
	   	if (edCodigoBarras2.getText().toString().equals("")) {
	   		return;
	   	}
    	
		int lngQuantidade = 0;
		String strDescricao = "";
		String strCartao = "-1";
		String strIDArtigoSessaoAnterior = "-1";

		String strIDArtigo = "";

    	// In alphanumeric mode the code is upper-cased, so lookups are made against upper-case
    	// barcodes.
    	String strCodigoBarras = edCodigoBarras2.getText().toString();
    	if (PRI_Alpha) {
    		strCodigoBarras = strCodigoBarras.toUpperCase();
    	}
    	if (strCodigoBarras.length() < 1) {
    		edDescricaoProd.setText("");
    		return;
    	}

		//VERIFICA POSICAO DO CODIGO DO ARTIGO NA ETIQUETA DE CODIGO DE BARRAS
		boolean blnVaiPornomedoComponente = true;
		// When start and end positions are configured and the code has at least 8 characters and
		// is at least as long as the end position, the article id is cut out of the code. Example:
		// start "2", end "7" and code "12345678" give substring(1,7) = "234567".
		if (!PRI_CodBarraPosIniArtigo.equals("")) {
			if (!PRI_CodBarraPosFimArtigo.equals("")) {
				if (strCodigoBarras.toString().length() >= 8) {
					if (strCodigoBarras.toString().length() >= Integer.parseInt(PRI_CodBarraPosFimArtigo)) {
						// Integer.parseInt accepts only numeric positions; getParametros has
						// already replaced "0" with "", so a 0 position never reaches here.
						strCodigoBarras = strCodigoBarras.substring((Integer.parseInt(PRI_CodBarraPosIniArtigo) - 1),Integer.parseInt(PRI_CodBarraPosFimArtigo));
						strIDArtigo = strCodigoBarras;
						// Only for CODE128 is the cut-out part also used as the barcode to match.
						// For other types strCartao stays "-1", and the barcode-based queries
						// search for that value.
						if (PRI_TipoCodBarras.equals("CODE128")) {
							strCartao = strCodigoBarras;
						}
						blnVaiPornomedoComponente = false;
					}
				}
			}
		}

		if (blnVaiPornomedoComponente) {
			// An 8-character code of type EAN8, or with no type set, is first searched as a whole
			// barcode in ARTIGOS. Setting NAO limits the search to articles in a load for this
			// praca and table; otherwise any article that is not INATIVO is searched.
			if (strCodigoBarras.toString().length() == 8 && (PRI_TipoCodBarras.equals("EAN8") || PRI_TipoCodBarras.equals(""))) {
				//VAI VERIFICAR SE O CODIGO EM QUESTAÕ E UM NUMERO NO CADASTRO DE ARTIGOS, SE NÃO FOR ENTÃO VAI PEGAR O NUMERO DO MEIO.
				strIDArtigo = "";
				if (this.cursor != null) {
							this.cursor.close();
				}
				if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
					// The previous field cursor is closed above, and this lookup is left in
					// this.cursor. The queries further down use a separate local cursor.
					this.cursor = helper.rawQuery("SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', VLVENDA, C.VLUNITARIO FROM ARTIGOS ART INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ? WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.CODIGOBARRAS = ?", new String[] { PRI_Praca, strCodigoBarras });
				} else {
					this.cursor = helper.rawQuery("SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' FROM ARTIGOS ART LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ? WHERE ART.STATUS != 'INATIVO' AND ART.CODIGOBARRAS = ?", new String[] { PRI_Praca, strCodigoBarras });
				}

				// On a hit, the catalogue id is used for both ids.
				if ((this.cursor.getCount() > 0) && (this.cursor.moveToFirst())) {
							strIDArtigo = this.cursor.getString(this.cursor.getColumnIndex("ID_ARTIGO"));
				} else {
					strIDArtigo = "";
				}

				// With no catalogue hit the id is taken from the code itself. Example: "12345678"
				// gives strIDArtigo "23456" (characters 2 to 6) and strIDArtigoSessaoAnterior
				// "123456" (the first six characters).
				if (strIDArtigo.equals("")) {
					strIDArtigoSessaoAnterior = strCodigoBarras.substring(0,6);
					strIDArtigo = strCodigoBarras.substring(1,6);
					strCartao = strCodigoBarras;
				} else {
					strIDArtigoSessaoAnterior = strIDArtigo;
					strCartao = strCodigoBarras;
				}
			} else if (strCodigoBarras.toString().length() == 7) {
				// A 7-character code uses its first six characters as both ids. Example: "1234567"
				// gives "123456".
				strIDArtigo = strCodigoBarras.substring(0,6);
				strIDArtigoSessaoAnterior = strCodigoBarras.substring(0,6);
				strCartao = strCodigoBarras;
			} else {
				strIDArtigo = strCodigoBarras;
				strIDArtigoSessaoAnterior = strCodigoBarras;
				strCartao = strCodigoBarras;
			}
		}

    	//SE NÃO FOR VALIDO SAI FORA
    	if (strIDArtigo.equals("")) {
    		edDescricaoProd.setText("");
    		return;
    	}
    	
    	ContentValues values = new ContentValues();
    	
    	String strQuery = "";
    	String[] strArgs = null;
    	
    	// Every query below comes in two variants. When loads are not enforced or the order is not
    	// new, the CARGASARTIGOS join is a LEFT JOIN and VLUNITARIO defaults to 0. Otherwise an
    	// INNER JOIN requires the article to be in this vendor's load for the praca.
    	if (!mParametros.getMyAceitaForaDaCarga().equals("NAO") || !(PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))) {
        	strQuery = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE PED.ID_PEDIDO = ? AND ART.CODIGOBARRAS = ?";
        	strArgs = new String[] { PRI_Praca, PRI_Vendedor.toString(), _id.toString(), strCartao };
    	} else {
        	strQuery = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, C.VLUNITARIO, ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE PED.ID_PEDIDO = ? AND ART.CODIGOBARRAS = ?";
        	strArgs = new String[] { PRI_Praca, PRI_Vendedor.toString(), _id.toString(), strCartao };
    	}
    	
        // This local cursor shadows the field; each later step closes it before assigning the next
        // query to it.
        Cursor cursor = helper.rawQuery(strQuery, strArgs);
        if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
        	strDescricao = cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO"));
        	strIDArtigo = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
        	// A hit on an order row counts as found even when QTDENTREGUE is 0, because 1 is
        	// added.
        	lngQuantidade = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) + 1;
        }
        
        
        //SE NÃO ACHOU PROCURA NO PEDIDO NA BASE DO APARELHO CONSIDERANDO OS 6 DIGITOS DA ESQUERDA, RESTANDO 1 DIGITO A ESQUERDA
        if (lngQuantidade <= 0) {
        	// The second step matches an order row by the alternative id, for example the six
        	// leading characters of an EAN8 code.
        	if (cursor != null) {
				cursor.close();
	        }
			
        	strQuery = "";
        	
        	if (!mParametros.getMyAceitaForaDaCarga().equals("NAO") || !(PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))) {
            	strQuery = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE PED.ID_PEDIDO = ? AND PED.ID_ARTIGO = ? ";
            	strArgs = new String[] { PRI_Praca, PRI_Vendedor.toString(), _id.toString(), strIDArtigoSessaoAnterior };
        	} else {
            	strQuery = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, C.VLUNITARIO, ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE PED.ID_PEDIDO = ? AND PED.ID_ARTIGO = ? ";
            	strArgs = new String[] { PRI_Praca, PRI_Vendedor.toString(), _id.toString(), strIDArtigoSessaoAnterior };
        	}
        	
			cursor = helper.rawQuery(strQuery, strArgs);
			//SE ACHOU CONSIDERA
			if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
				// The second and third steps set the shared PRI_Edita flag as a side effect, and a
				// later Insere or Edita reads that same field after resetting it.
				PRI_Edita = true;
				strDescricao = cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO"));
				strIDArtigo = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
				lngQuantidade = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) + 1;
	        }
        }
        
      //SE NÃO ACHOU PROCURA NO PEDIDO NA BASE DO APARELHO PELO ID DO ARTIGO
        if (lngQuantidade <= 0) {
        	// The third step matches an order row by the main article id.
        	if (cursor != null) {
				cursor.close();
	        }
		
        	strQuery = "";
        	
        	if (!mParametros.getMyAceitaForaDaCarga().equals("NAO") || !(PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))) {
            	strQuery = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE PED.ID_PEDIDO = ? AND PED.ID_ARTIGO = ? ";
            	strArgs = new String[] { PRI_Praca, PRI_Vendedor.toString(), _id.toString(), strIDArtigo };
        	} else {
            	strQuery = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, C.VLUNITARIO, ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE PED.ID_PEDIDO = ? AND PED.ID_ARTIGO = ? ";
            	strArgs = new String[] { PRI_Praca, PRI_Vendedor.toString(), _id.toString(), strIDArtigo };
        	}
				cursor = helper.rawQuery(strQuery, strArgs);
				//SE ACHOU CONSIDERA
				if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
					PRI_Edita = true;
					strDescricao = cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO"));
					strIDArtigo = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
					lngQuantidade = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) + 1;
				} 
			}
        
        //SE NÃO ACHOU NO PEDIDO DO APARELHO PROCURA NA TABELA VALIDANDO O NUMERO DA CODIGOBARRAS
        if (lngQuantidade <= 0) {
        	// The fourth step leaves the order and searches the catalogue by barcode, so an
        	// article not yet in the order still gets a description.
        	if (cursor != null) {
				cursor.close();
	        }

			strQuery = "";
        	
			if (!mParametros.getMyAceitaForaDaCarga().equals("NAO") || !(PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))) {
				strQuery = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' FROM ARTIGOS ART LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE ART.CODIGOBARRAS = ?";
				strArgs = new String[] { PRI_Praca, PRI_Vendedor, strCartao };
			} else {
				strQuery = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, VLVENDA, C.VLUNITARIO FROM ARTIGOS ART INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.CODIGOBARRAS = ?";
				strArgs = new String[] { PRI_Praca, PRI_Vendedor, strCartao };
			}
				cursor = helper.rawQuery(strQuery, strArgs);
				
				//SE ACHOU CONSIDERA
				if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
					strDescricao = cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO"));
					strIDArtigo = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
					lngQuantidade = 1;
				} 
        }
        
      //SE NÃO FOR VALIDO ENTÃO VERIFICA PELO ID DO ARTIGO NA TABELA DE ARTIGOS.
        if (lngQuantidade <= 0) {
        	
        	// The fifth step searches the catalogue by the alternative id.
        	if (cursor != null) {
				cursor.close();
	        }
        	
        	strQuery = "";
        	
			if (!mParametros.getMyAceitaForaDaCarga().equals("NAO") || !(PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))) {
				strQuery = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, ART.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' FROM ARTIGOS ART LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = ? ";
				strArgs = new String[] { PRI_Praca, PRI_Vendedor, strIDArtigoSessaoAnterior };
			} else {
				strQuery = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, ART.VLVENDA, C.VLUNITARIO FROM ARTIGOS ART INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = ? ";
				strArgs = new String[] { PRI_Praca, PRI_Vendedor, strIDArtigoSessaoAnterior };
			}
        	
        	cursor = helper.rawQuery(strQuery, strArgs);
			
			//SE ACHOU CONSIDERA
			if ( (cursor.getCount() > 0) && (cursor.moveToFirst()) ) {
				// When several rows match, the loop leaves the values of the last row.
				do {
					strDescricao = cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO"));
					strIDArtigo = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
				} while ( cursor.moveToNext() );
	        	lngQuantidade = 1;
			} 
        }
        
      //SE NÃO FOR VALIDO ENTÃO VERIFICA PELO ID DO ARTIGO NA TABELA DE ARTIGOS.
        if (lngQuantidade <= 0) {
        	
        	// The sixth and last step searches the catalogue by the main article id.
        	if (cursor != null) {
				cursor.close();
	        }
        	
        	strQuery = "";
        	
			if (!mParametros.getMyAceitaForaDaCarga().equals("NAO") || !(PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))) {
				strQuery = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, ART.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' FROM ARTIGOS ART LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = ? ";
				strArgs = new String[] { PRI_Praca, PRI_Vendedor, strIDArtigo };
			} else {
				strQuery = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, ART.VLVENDA, C.VLUNITARIO FROM ARTIGOS ART INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = ? ";
				strArgs = new String[] { PRI_Praca, PRI_Vendedor, strIDArtigo };
			}
        	
        	cursor = helper.rawQuery(strQuery, strArgs);
			//SE ACHOU CONSIDERA
			if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
				do {
					strDescricao = cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO"));
					strIDArtigo = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
				} while ( cursor.moveToNext() );
				lngQuantidade = 1;						
			} 
        }
        
        
        if (cursor != null) {
			cursor.close();
        }

        //SE NÃO FOR VALIDO SAI FORA
        if (lngQuantidade > 0) {
        	// The description is shown only when one of the six steps matched; otherwise the field
        	// is cleared.
        	edDescricaoProd.setText(strDescricao);        	
        } else {
			edDescricaoProd.setText("");
        }
    }
	
	/**
	 * Rebuilds ProdutosArray from the order rows and redraws the list. In return mode it also
	 * writes each row's sold quantity and sold value back to PEDIDOSARTIGOS, so loading the list
	 * changes the database. It updates mDados with the total value returned.
	 */
	public void CarregaItens() {
		listViewScore = null;
		listViewAdapter = null;
		ProdutosArray.clear();
		
		// The ordering setting is read separately for new orders and for other orders; only the
		// value "Sempre Alfabetica" sorts by description, and anything else keeps the insertion
		// order.
		String sqlOrder = " ORDER BY ITENS._id ";

		if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
			if (PRI_OrdemPedidoNovo.equals("Sempre Alfabetica")) {
				sqlOrder = " Order By ART.DESCRICAODOARTIGO ";
			} else {
				sqlOrder = " ORDER BY ITENS._id ";
			}
		} else {
			if (PRI_OrdemPedido.equals("Sempre Alfabetica")) {
				sqlOrder = " Order By ART.DESCRICAODOARTIGO ";
			} else {
				sqlOrder = " ORDER BY ITENS._id ";
			}
		}
		
		String sql = "";
		sql = sql + "SELECT DISTINCT ITENS._id AS '_id', ITENS.ID_PEDIDO, CAST(ITENS.ID_ARTIGO || ' - ' || ART.DESCRICAODOARTIGO AS TEXT) AS 'NOME', ITENS.ID_ARTIGO, VLUNITARIO, ITENS.QTDENTREGUE, ITENS.QTDSAIDAREMARCADA, ITENS.QTDDEVOLVIDA, ITENS.QTDDEVOLVIDA_ORIG, ITENS.QTDVENDIDA, ITENS.ACEITADEVOLUCAO, ITENS.PGCOMISSAO, ITENS.COMISSAOFIXA, VLENTREGUE, VLVENDIDO, ART.VLVENDA ";

		if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
			// For new orders, ARTIGOCOB holds the article id when the client has a FECHADO or
			// PEPINO order containing the same article, and '' otherwise.
			sql += " ,COALESCE((SELECT PE.ID_ARTIGO FROM PEDIDOS P INNER JOIN PEDIDOSARTIGOS PE ON PE.ID_PEDIDO = P.ID_PEDIDO WHERE P.ID_SACOLEIRA = PED.ID_SACOLEIRA AND (P.STATUS = 'FECHADO' OR P.STATUS = 'PEPINO') AND PE.ID_ARTIGO = ITENS.ID_ARTIGO LIMIT 1),'') AS 'ARTIGOCOB' ";
		}

		// The join with ARTIGOS keeps only articles from the current price table, so rows of
		// articles in other tables do not appear.
		sql += " FROM PEDIDOSARTIGOS ITENS INNER JOIN PEDIDOS PED ON PED.ID_PEDIDO = ITENS.ID_PEDIDO INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " WHERE ITENS.ID_PEDIDO = ? " + sqlOrder;

		if (cursor != null) {
			cursor.close();
		}
		// Any cursor left in the field by a lookup is closed above before it is replaced here.
		cursor = helper.rawQuery(sql, new String[] { this._id });

		double				PRI_VlDevolvidoTotal = 0;
		
		if(cursor!= null) {
			if(cursor.moveToFirst()) {
				PRI_Itens = true;
				
				do {
					HashMap<String, String> itemMap = new HashMap<String, String>();
					double VALOR = 0;
				
					// The displayed price is VLUNITARIO when positive and VLVENDA otherwise. The
					// "valor" key and the returned total use the raw VLUNITARIO instead.
					if (cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) > 0) {
						VALOR = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));
					} else {
						VALOR = cursor.getDouble(cursor.getColumnIndex("VLVENDA"));
					}
					 
					String VLUNITARIO = Funcoes.FormataDoubleSemCifrao(VALOR);
					int QTDDEVOLVIDA = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
					
					if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
						// For new orders the price is appended to the row text. Example: "123 -
						// BLUSA - 9,90". SelecionaLinha and GravarArtigo later cut out the text
						// before the first "-".
						itemMap.put("prod", cursor.getString(cursor.getColumnIndex("NOME")) +  " - " + VLUNITARIO);
						itemMap.put("artigocob", cursor.getString(cursor.getColumnIndex("ARTIGOCOB")));
					} else {
						itemMap.put("prod", cursor.getString(cursor.getColumnIndex("NOME")));
						itemMap.put("artigocob", "");
					}
					
					// The quantities are stored as formatted strings, and the adapter handlers
					// remove "." before parsing them back.
					String ENTREGUE = Funcoes.FormataNumero(cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")));
					String SAIDAREMARCADA = Funcoes.FormataNumero(cursor.getInt(cursor.getColumnIndex("QTDSAIDAREMARCADA")));
					String QUANT  = Funcoes.FormataNumero(cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA")));
					String QUANTORIG  = Funcoes.FormataNumero(cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA_ORIG")));
					String ACEITADEVOLUCAO = cursor.getString(cursor.getColumnIndex("ACEITADEVOLUCAO"));
					cursor.getString(cursor.getColumnIndex("PGCOMISSAO"));
					double COMISSAOFIXA = cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"));
					double VLUNITARIO_ = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));
					// ESTOQUE is delivered minus returned, meaning the quantity sold.
					int ESTOQUE = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) - cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
					String ID_PEDIDO = cursor.getString(cursor.getColumnIndex("ID_PEDIDO"));
					String ID_ARTIGO = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
					
					// left-pad the delivered quantity to 5 characters
					int nroEspacos = 5 - ENTREGUE.length();

					// The padding gives "entregue" a fixed width of 9 characters, "ENT:" plus 5,
					// which is why readers take substring(4,9). Example: "12" becomes "ENT:   12",
					// and substring(4,9).trim() gives "12". Longer numbers get no padding and are
					// cut at 9 characters.
					String PRI_Espacos = "";
					
					for (int i=0; i < nroEspacos; i++) {
						PRI_Espacos = PRI_Espacos + " ";
					}
					
					if (PRI_Operacao.equals("I") || PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
						itemMap.put("quant", ENTREGUE);
					} else {

						// Return mode also stores the delivered and remarked quantities, and
						// "quant" holds the returned count rather than the delivered one.
						String VLENTREGUE = PRI_Espacos + ENTREGUE;
						
						itemMap.put("entregue", "ENT:" + VLENTREGUE);
						itemMap.put("remarcada", SAIDAREMARCADA);
						itemMap.put("quant", QUANT);
					}
					itemMap.put("quantorig", QUANTORIG); 
					itemMap.put("aceitadevolucao", ACEITADEVOLUCAO); 
					itemMap.put("comissaofixa", String.valueOf(COMISSAOFIXA));
					itemMap.put("valor", String.valueOf(VLUNITARIO_));
					
					// The returned value uses raw VLUNITARIO, so a row with VLUNITARIO 0 adds
					// nothing even when VLVENDA is set.
					PRI_VlDevolvidoTotal = PRI_VlDevolvidoTotal + (QTDDEVOLVIDA * VLUNITARIO_);
							
					// Only return mode rewrites the sold fields here. A fixed commission is
					// deducted as a percentage. Example: VLUNITARIO 10, sold 3 and COMISSAOFIXA 20
					// give 30 - 6 = 24.
					if (!PRI_Operacao.equals("V") && !PRI_Status.equals("NOVO") && !PRI_Status.equals("NOVOCE")) {

						double PRI_VLVENDIDO = 0;
						
						if (COMISSAOFIXA > 0) {
							double VLVENDIDOCF = (VLUNITARIO_ * ESTOQUE);
							double VLCOMISSAOFIXA = (VLVENDIDOCF * COMISSAOFIXA) / 100;
							PRI_VLVENDIDO = VLVENDIDOCF - VLCOMISSAOFIXA;
						} else {
							PRI_VLVENDIDO = (VLUNITARIO_ * ESTOQUE);
						}
						
						String sqlAtualiza = "UPDATE PEDIDOSARTIGOS SET ";

						String PRI_sql1 = " QTDVENDIDA = " + ESTOQUE;
				
						String PRI_sql2 = " ,VLVENDIDO = " + PRI_VLVENDIDO;
						
						String PRI_sql3 = " WHERE ID_PEDIDO = " + ID_PEDIDO; 
						String PRI_sql4 = " AND ID_ARTIGO = " + ID_ARTIGO; 
						
						sqlAtualiza = sqlAtualiza + PRI_sql1 + PRI_sql2 + PRI_sql3 + PRI_sql4;
						
						// The ids are concatenated into the statement without quotes, which works
						// when ID_PEDIDO and ID_ARTIGO are numeric.
						helper.execSQL(sqlAtualiza);
					}
					
					ProdutosArray.add(itemMap);
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null) {
			cursor.close(); 
		}
		
		// When the order has no rows, the adapter and ListView fields stay null from the reset at
		// the top.
		if (ProdutosArray != null) {
			if (ProdutosArray.size() > 0) {
				listViewScore = (ListView) findViewById(android.R.id.list);
				listViewScore.setItemsCanFocus(true);
				listViewAdapter = new ListViewAdapter();
				listViewScore.setAdapter(listViewAdapter);
				listViewAdapter.notifyDataSetChanged();
			}
		}

		// Stores the returned value in the shared singleton for the payment screens.
		mDados.setVlDevolvido(PRI_VlDevolvidoTotal);
		
		PRI_Inicio = false;
	}
	
	/**
	 * Writes one row's new quantity. In delivery mode the value is the delivered quantity; in
	 * return mode it is the returned quantity, and the sold quantity and value follow from it. It
	 * only updates an existing row and never inserts one. For new orders it also commits the
	 * totals through TotaisPedido, and in return mode it marks the order PEPINO through
	 * AtualizaValor.
	 */
	public void GravarArtigo(String PARAM_ID_ART, long PRI_Entregue, long PRI_Quantidade, long PRI_DevolvidaOriginal, double PRI_PercComissao, Double PRI_ValorItem) {
		
		PRI_Abertura = false;
		
		// The article id is the text before the first "-" of the row text. Example: "123 - BLUSA -
		// 9,90" becomes "123".
		PARAM_ID_ART = PARAM_ID_ART.split("-")[0];  
		PARAM_ID_ART = PARAM_ID_ART.trim();
		PARAM_ID_ART = PARAM_ID_ART.replace("-", "");
		PARAM_ID_ART = PARAM_ID_ART.trim();
		
		long ENT   = PRI_Entregue;
		long QTD   = PRI_Quantidade;
		long DEVORIG   = PRI_DevolvidaOriginal;
		
		ContentValues values = new ContentValues();

		// In delivery mode the returned and sold values are reset to 0 and the delivered value is
		// the quantity times the unit price.
		if (PRI_Operacao.equals("I") || PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
			values.put("QTDENTREGUE", QTD);
			values.put("QTDDEVOLVIDA", 0);
			values.put("QTDVENDIDA", 0);
			values.put("VLVENDIDO", 0);
			values.put("VLENTREGUE", QTD * PRI_ValorItem);
			
			if (QTD <= 0) {
				PRI_Status.equals("NOVO");
			}
		} else {
			// In return mode the sold quantity is delivered minus returned, and a fixed commission
			// is deducted. Example: 10 delivered, 4 returned, price 5 and 10 % give 6 × 5 = 30,
			// minus 3 = 27.
			long EST   = ENT - QTD;
			
			values.put("QTDDEVOLVIDA", QTD);
			values.put("QTDVENDIDA", EST);
			if (PRI_PercComissao > 0) {
				double VLVENDIDOCF = (EST * PRI_ValorItem);
				double VLCOMISSAOFIXA = (VLVENDIDOCF * PRI_PercComissao) / 100;
				double PRI_VLVENDIDO = VLVENDIDOCF - VLCOMISSAOFIXA;
				values.put("VLVENDIDO", PRI_VLVENDIDO);
			} else {
				values.put("VLVENDIDO", (EST * PRI_ValorItem.doubleValue()));
			}
		}
		
		// For DIGITADO orders the first returned quantity is kept as the original; after that the
		// value passed in is written back unchanged.
		if (PRI_Status.equals("DIGITADO") && DEVORIG <= 0) {
			values.put("QTDDEVOLVIDA_ORIG", QTD);
		} else {
			values.put("QTDDEVOLVIDA_ORIG", DEVORIG);
		}
		
		values.put("DATA", Funcoes.DataAtual());
		values.put("HORA", Funcoes.HoraAtual());

		// Only new orders open a transaction here, and TotaisPedido below closes it. Return-mode
		// writes run without one.
		if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
			helper.execSQL("BEGIN TRANSACTION;");
		}
		
		// The update matches on ID_PEDIDO and ID_ARTIGO. If no row matches, it beeps and shows a
		// toast, but the flags and totals below still run.
		if (helper.update("PEDIDOSARTIGOS", values, "ID_PEDIDO = ?" + " AND " + "ID_ARTIGO = ?", new String[] { this._id, PARAM_ID_ART }) > 0) {
		} else {
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(), "Não foi possível alterar o Item!", 2, 3);
		}

		if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
			TotaisPedido(true, false);
		}
	
		// The order id is pushed back into the singleton, and MyFechar/MySalvar tell other screens
		// that unsaved changes exist. MyFechar=true also makes ValidaSaida refuse back in return
		// mode.
		mDados.setPedido(_id);
		mParametros.setMyTab(0);
		mParametros.setMyFechar(true);
		mParametros.setMySalvar(true);
		
		// Any return-mode change immediately marks the order PEPINO and clears its received value.
		if (!PRI_Status.equals("NOVO") && !PRI_Status.equals("NOVOCE")) {
			AtualizaValor();
		}
	}
	
	public void AtualizaValor() {
		// Without a saved order there is nothing to mark.
		if (!this._id.equals("") && !this._id.equals("0")) {
			ContentValues values = new ContentValues();
			values.clear();
			
			// The order header is reset to PEPINO with VLPEPINO -999, nothing received and today
			// as closing date; ORIGEM "DB" is the same marker every write in this screen sets.
			values.put("VLPEPINO", -999);
			values.put("STATUS", "PEPINO");
			values.put("VLRECEBIDO", 0);
			values.put("ORIGEM", "DB");
			values.put("DTFECHAMENTO", Funcoes.DataAtual());			
			
			helper.update("PEDIDOS", values, "ID_PEDIDO = ?", new String[] { this._id });
		}
	}	

	/**
	 * Recomputes the order totals and always ends the open transaction: it commits, or rolls back
	 * when the credit limit is exceeded. Every caller must issue BEGIN TRANSACTION first. With
	 * PRI_AtualizarPedido set, the totals are written to the PEDIDOS header after the commit.
	 */
	public void TotaisPedido(boolean PRI_AtualizarPedido, boolean PRI_GoBack) {
		
		String sql = "";
		// ARTS.* brings every PEDIDOSARTIGOS column, including VLUNITARIO, VLVENDIDO, PGCOMISSAO
		// and COMISSAOFIXA, along with the three header totals.
		sql = sql + "SELECT DISTINCT ARTS.*, PEDS.VLTOTALCOMCOMISSAO,PEDS.VLTOTALSEMCOMISSAO,PEDS.VLTOTALCOMISSAOFIXA  FROM PEDIDOSARTIGOS ARTS";
		sql = sql + " INNER JOIN PEDIDOS PEDS ON PEDS.ID_PEDIDO = ARTS.ID_PEDIDO";
		sql = sql + " INNER JOIN ARTIGOS ON ARTIGOS.ID_ARTIGO = ARTS.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela;
		// Rows are ordered by article id so that duplicate rows produced by the joins come
		// together and are skipped by the check against ID_ARTIGO_ANT.
		sql = sql + " WHERE ARTS.ID_PEDIDO = ? ORDER BY ARTS.ID_ARTIGO ";
		Cursor cursor = helper.rawQuery(sql, new String[] { this._id });

		// The counters start at zero on every call, so earlier runs do not add up.
		String ID_ARTIGO_ANT = "";

		PRI_QTDVENDIDA 		= 0;
		PRI_QTDDEVOLVIDA 	= 0;
		PRI_QTDENTREGA 	 	= 0;
		
		double PRI_Total 	= 0;
		double PRI_Total1 	= 0;
		double PRI_Total2 	= 0;
		double PRI_Total3 	= 0;
		double TOTALVENDA = 0;
		double TOTALVENDA2 = 0;

		// sold quantity of the previously counted article; only updated when PRI_GoBack is set
		int VENDIDO = 0;
		
		// Each row of a given article is counted once: its delivered quantity times VLUNITARIO
		// goes into PRI_Total.
		if (cursor.getCount() > 0) {
			if(cursor.moveToFirst()) {
				do {
					// consecutive rows of the same article are counted only once
					if(!ID_ARTIGO_ANT.equals(cursor.getString(cursor.getColumnIndex("ID_ARTIGO")))) {
						int ENTREGUE 		= cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"));
						double PRI_TotalItem= ENTREGUE * cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));
						double VLVENDIDOCF  = cursor.getDouble(cursor.getColumnIndex("VLVENDIDO"));
						
						PRI_QTDENTREGA      = PRI_QTDENTREGA + ENTREGUE;

						double PRI_TotalItem2= VENDIDO * cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));
						
						PRI_Total = PRI_Total + PRI_TotalItem;

						String PGCOMISSAO = cursor.getString(cursor.getColumnIndex("PGCOMISSAO")); 
						double COMISSAOFIXA = cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"));
						
						// For new orders each article falls into one bucket: commission paid with
						// no fixed rate goes to Total1, PGCOMISSAO NAO goes to Total2, and a
						// positive fixed rate goes to Total3. A row with NAO and a fixed rate
						// counts as NAO because that test comes first.
						if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
							 if (!PGCOMISSAO.equals("NAO") && COMISSAOFIXA == 0) {
								 PRI_Total1 = PRI_Total1 + PRI_TotalItem;
							 } else if (PGCOMISSAO.equals("NAO")) {
								 PRI_Total2 = PRI_Total2 + PRI_TotalItem;
							 } else if (COMISSAOFIXA > 0) {
								 PRI_Total3 = PRI_Total3 + PRI_TotalItem;
								 TOTALVENDA = TOTALVENDA + VLVENDIDOCF;
								 TOTALVENDA2 = TOTALVENDA2 + PRI_TotalItem2;
							 }
						} else {
							 // For other orders the three buckets are copied from the header on
							 // each row, so they end up as the stored values and not sums.
							 PRI_Total1 = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMCOMISSAO"));
							 PRI_Total2 = cursor.getDouble(cursor.getColumnIndex("VLTOTALSEMCOMISSAO"));
							 PRI_Total3 = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMISSAOFIXA"));
							 
							 if (COMISSAOFIXA > 0) {
								 TOTALVENDA = TOTALVENDA + VLVENDIDOCF;
								 TOTALVENDA2 = TOTALVENDA2 + PRI_TotalItem2;
							 }
						}
											
						// Only DevolverTudo passes true here; every other caller leaves the sold
						// and returned counters at 0, and those zeros are what AtualizaPedido
						// writes.
						if (PRI_GoBack) {
							int PRIDEVOLVIDO= cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
							VENDIDO= ENTREGUE - PRIDEVOLVIDO;

							PRI_QTDVENDIDA      = PRI_QTDVENDIDA + VENDIDO;
							PRI_QTDDEVOLVIDA     = PRI_QTDDEVOLVIDA + PRIDEVOLVIDO;
						}	
						
						ID_ARTIGO_ANT = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));						
					}
				} while (cursor.moveToNext());
			}
		}
		
		// When the buckets hold anything, their sum replaces the plain delivered total. For other
		// orders that means the stored header totals are used.
		if (PRI_Total1 + PRI_Total2 + PRI_Total3 > 0) {
			PRI_Total = PRI_Total1 + PRI_Total2 + PRI_Total3;
		}
		
		mDados.setQtdDevolvida(PRI_QTDDEVOLVIDA);
		
		if (cursor != null) {
			cursor.close(); 
		}
		
		// The flag is cleared first, so for orders that are not new it stays false and the
		// transaction is committed.
		PRI_LimiteAtingido = false;
		
		// Checking set to false makes ChecaLimiteCredito add the other new orders except this one
		// to PRI_Total, and show a toast if the limit is exceeded.
		if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
			ChecaLimiteCredito(PRI_Total, false);
		}

		// Over the limit, the rollback undoes every write since the caller's BEGIN, including a
		// newly created order, and the singleton stops pointing at an order.
		if (PRI_LimiteAtingido) {
			mDados.setId("");
			mDados.setPedido("");
			mDados.setOperacao("");
			helper.execSQL("ROLLBACK");
		} else {
			helper.execSQL("COMMIT");
			if (PRI_AtualizarPedido) {
				// Both vlTotalPedido and vlVendaPedido receive PRI_Total, and all commission and
				// payment fields are reset to 0.
				AtualizaPedido(PRI_Total, PRI_QTDENTREGA, PRI_QTDVENDIDA, PRI_QTDDEVOLVIDA, PRI_Total, 0.00, 0.00, 0.00, 0.00, 0.00, 0.00, 0.00, PRI_Total1, PRI_Total2, PRI_Total3, TOTALVENDA, TOTALVENDA2);
			}

		}
	}

	/**
	 * Writes the totals to the PEDIDOS row of _id and copies the order total into mDados. It does
	 * nothing when no order exists yet.
	 */
	public void AtualizaPedido(double vlTotalPedido, int qtdEntrega, int qtdVendida, int qtdDevolvida, double vlVendaPedido,
			double percComissao, double vlComissaoColeira, double vlLiqComComissao, double vlVenPedSemComissao,
			double vlLiqRecebido, double vlRecebido, double vlFatorVenda, double vlTotalComComissao, double vlTotalSemComissao,
			double vlTotalComissaoFixa, double vlVenPedLiqComissaoFixa, double vlVenPedComissaoFixa){
		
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
			
			// For new orders the original date and time are stamped on every totals update, not
			// only when the order is created.
			if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")){
				valores.put("DATA_ORIG", Funcoes.DataAtual());
				valores.put("HORA_ORIG", Funcoes.HoraAtual());
			}
			
			// The singleton total is updated just before the header write, so other screens see
			// the same figure.
			mDados.setVlTotalPedido(vlTotalPedido);
			valores.put("ORIGEM", "DB");
			
			// To update
			helper.update("PEDIDOS", valores, "ID_PEDIDO = '" + _id + "'", null);
			
		}
	}
	
	/**
	 * Opens a dialog to type a quantity for one row. In delivery mode the value is the new
	 * delivered quantity; in return mode it is the returned quantity, which must lie between the
	 * remarked and the delivered quantity. A valid value is saved through GravarArtigo, and the
	 * list is reloaded with the row selected again.
	 */
	public void DisplayGetQtd(final String prod, final long entregue, final long entregueAtual, final long devolvida_orig, 
			final Double comissaofixa, final Double valor, final long remarcada) {
		// Set an EditText view to get user input 
		final EditText input = new EditText(this);
		// Digits only, and at most three of them, so the value is between 0 and 999.
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		input.setFilters( new InputFilter[] { new InputFilter.LengthFilter(3) } );
		
		String titulo, mensagem;
		
		// In delivery mode the title shows the value currently in the row; in return mode it shows
		// the delivered quantity.
		if (PRI_Operacao.equals("I") || PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")){
			titulo = "Editar: "+ prod +" | Qtd Entregue: "+ String.valueOf(entregueAtual);
			mensagem = "Informe a quantidade Entregue";
		} else {
			titulo = "Editar: "+ prod +" | Qtd Entregue: "+ String.valueOf(entregue);
			mensagem = "Informe a quantidade Devolvida";
		}
		
		// The buttons are created with null listeners, and real handlers are attached in onShow. A
		// default button handler would close the dialog even when validation fails.
		final AlertDialog mensagem1 = new AlertDialog.Builder(this)
			.setView(input)
			.setTitle(titulo)
			.setMessage(mensagem)
			.setPositiveButton("Confirmar", null)
			.setNegativeButton("Voltar", null)
			.create();
		
	    // Buttons exist only once the dialog is shown, so the handlers are set in this listener.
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
		                    			// A value that cannot be parsed is treated as 0.
		                    			qtd = Long.parseLong(input.getText().toString());
									}
		                    		catch(Exception e){
		                    			qtd = 0;
									}
		                    		
		                    		// The balance check only warns: a negative balance or the "not
		                    		// found" value 99999 shows a toast, but the quantity is still
		                    		// saved.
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
		                    		
		                    		// Delivery mode accepts any value. In return mode a value
		                    		// above the delivered quantity or below the remarked quantity
		                    		// is rejected: the field is cleared and the dialog stays open.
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
		                    		
		                    		// A wrong tablet clock stops the save and leaves the dialog
		                    		// open, and RegistraDataAlteracao shows its own alert.
		                    		if (RegistraDataAlteracao() == false){
		                    			return;
		                    		}
		                    		
		                    		// The id is cut out of the row text so the same row can be
		                    		// selected again after the list is rebuilt.
		                    		String arrProd[] = prod.split("-");
									String idprod = arrProd[0].trim().replace("-", "").trim();
									
		                    		// The full row text is passed, and GravarArtigo cuts out the
		                    		// id itself.
		                    		GravarArtigo(prod, entregue, qtd, devolvida_orig, comissaofixa, valor);
		                    		
		                    		// Apaga texto do Codigo de Barras dos EditText														
									edCodigoBarras2.setText("");
									edDescricaoProd.setText("");
									
									// Recarrega a Lista					
									CarregaItens();
									// Seleciona a linha do artigo
									SelecionaLinha(idprod);
									
									mParametros.setMyFechar(true);
		                    		
		                    		((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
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
	    
	    // Not cancelable, so only Confirmar (after a successful save) and Voltar close the dialog.
	    mensagem1.setCancelable(false);
	    mensagem1.show();
	    // Abre o teclado e seta o foco no campo do dialog
	    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    // The keyboard is forced open so the user can type at once; the dialog hides it again when
	    // it closes.
	    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		input.requestFocus();
	    //Fim foco no campo dialog

	}

	/**
	 * Loads the current order from the singleton: pedido becomes _id, plus operation and status.
	 * The status is copied into mParametros because ValidaSaida, JaFezPagamento and onBackPressed
	 * read it from there.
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
		
		// Of all these columns, only ENTREGUE is read. The PEPINOS join can return several rows
		// for one order, and the loop keeps the last value.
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
		
		if(cursor != null) {
            if(cursor.moveToFirst()) {
                // With no matching order row, PRI_Entregue keeps its previous value.
                do {
                	PRI_Entregue = cursor.getString(cursor.getColumnIndex("ENTREGUE")); 
                } while(cursor.moveToNext());
            }
        }
		
		if(cursor != null){
        	cursor.close();
        }
		
	}
	
	/**
	 * Copies the settings and the client status into fields. These values stay the same until
	 * onActivityResult calls this method again after a kit screen.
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
		
		// A position of "0" means no position is configured. It is turned into "" so that every
		// barcode parser skips the cut-out branch.
		if (PRI_CodBarraPosIniArtigo.equals("0")){
			PRI_CodBarraPosIniArtigo = "";
		}
		
		if (PRI_CodBarraPosFimArtigo.equals("0")){
			PRI_CodBarraPosFimArtigo = "";
		}
	}

    /**
     * Registers one returned unit of the scanned article. The article must already be a row of the
     * order; there is no catalogue fallback here. The returned count goes up by 1 and may not
     * exceed the delivered count; the sold quantity and value follow from it, and the order is
     * marked PEPINO for non-new statuses.
     */
    private void Edita(View view) {
        PRI_Abertura = false;
        PRI_Edita = false;
        // Returns are allowed only when mDados says payment entry is enabled, or when the
        // MyContinuar setting is not NAO; otherwise only a toast appears.
        if (mDados.getHabilita() || !mParametros.getMyContinuar().equals("NAO")) {
            String itemCodigoBarras = "";
            if (edCodigoBarras2.getText().toString().equals("")) {
                return;
            } else {
                itemCodigoBarras = edCodigoBarras2.getText().toString();
            }
            // Upper-cased so it matches alphanumeric barcodes stored in upper case.
            if (PRI_Alpha == true) {
                itemCodigoBarras = itemCodigoBarras.toUpperCase();
            }
            String ID_Artigo = "";
            String ID_Artigo_Busca = "";
            String CodeBarras_Busca = "";

            if (itemCodigoBarras.length() < 1) {
                Funcoes.BeepErro(getBaseContext());
                ToastManager.show(getBaseContext(), "Artigo nao encontrado: " + itemCodigoBarras, 2, 3);
                edCodigoBarras2.setText("");
                edDescricaoProd.setText("");
                FocarBarras();
                listViewAdapter.select(-1);
                return;
            } else {
                // The same barcode parsing as in Insere. With positions configured the barcode
                // search uses "-1", and the id search uses the cut-out part only for CODE128.
                if ((!PRI_CodBarraPosIniArtigo.equals("") && !PRI_CodBarraPosFimArtigo.equals("")) && (itemCodigoBarras.toString().length() >= 8 && itemCodigoBarras.toString().length() >= Integer.parseInt(PRI_CodBarraPosFimArtigo))) {
                    ID_Artigo = itemCodigoBarras.substring(Integer.parseInt(PRI_CodBarraPosIniArtigo) - 1, Integer.parseInt(PRI_CodBarraPosFimArtigo));

                    if (PRI_TipoCodBarras.equals("CODE128")) {
                        ID_Artigo_Busca = ID_Artigo;
                    } else {
                        ID_Artigo_Busca = "-1";
                    }
                    CodeBarras_Busca = "-1";
                } else {
                    // EAN8 parsing: a catalogue hit supplies the id; otherwise the id is
                    // characters 2 to 6 and the search id is characters 1 to 6. Example:
                    // "12345678" gives "23456" and "123456".
                    if (itemCodigoBarras.toString().length() == 8 && (PRI_TipoCodBarras.equals("EAN8") || PRI_TipoCodBarras.equals(""))) {
                        if (cursor != null) {
                            cursor.close();
                        }

                        String sql;
                        if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
                            sql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', " +
                                    "COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', " +
                                    "COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', " +
                                    "ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', VLVENDA, C.VLUNITARIO " +
                                    "FROM ARTIGOS ART " +
                                    "INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ?" +
                                    " WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.CODIGOBARRAS = ?";

                        } else {
                            sql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', " +
                                    "COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', " +
                                    "COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', " +
                                    "ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' " +
                                    "FROM ARTIGOS ART " +
                                    "LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ?" +
                                    " WHERE ART.STATUS != 'INATIVO' AND ART.CODIGOBARRAS = ?";
                        }

                        cursor = helper.rawQuery(sql, new String[]{PRI_Praca, itemCodigoBarras});
                        int total = cursor.getCount();

                        if ((total > 0) && (cursor.moveToFirst())) {
                            ID_Artigo = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
                            ID_Artigo_Busca = ID_Artigo;
                            CodeBarras_Busca = itemCodigoBarras;
                        } else {
                            ID_Artigo = "";
                            ID_Artigo_Busca = "";
                            CodeBarras_Busca = "";
                        }

                        if (ID_Artigo.equals("")) {
                            ID_Artigo = itemCodigoBarras.substring(1, 6);
                            ID_Artigo_Busca = itemCodigoBarras.substring(0, 6);
                            CodeBarras_Busca = itemCodigoBarras;
                        }
                    } else {
                        // A 7-character code uses its first six characters for both ids; any other
                        // length uses the whole code.
                        if (itemCodigoBarras.length() == 7) {
                            ID_Artigo = itemCodigoBarras.substring(0, 6);
                            ID_Artigo_Busca = itemCodigoBarras.substring(0, 6);
                            CodeBarras_Busca = itemCodigoBarras;

                        } else {
                            ID_Artigo = itemCodigoBarras;
                            ID_Artigo_Busca = itemCodigoBarras;
                            CodeBarras_Busca = itemCodigoBarras;
                        }
                    }
                }
            }

            // Only the position branch can leave the id empty here, because the other branches
            // always assign one.
            if (ID_Artigo.equals("")) {
                Funcoes.BeepErro(getBaseContext());
                ToastManager.show(getBaseContext(), "Artigo nao encontrado: " + itemCodigoBarras, 2, 3);
                FocarBarras();
                listViewAdapter.select(-1);
                return;
            }

            ContentValues cv = new ContentValues();

            // The first lookup matches an order row by barcode. The price falls back from
            // VLUNITARIO to VLVENDA, and the commission fields come from the order row.
            String sql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, " +
                    "QTDENTREGUE, QTDSAIDAREMARCADA, QTDDEVOLVIDA, " +
                    "QTDDEVOLVIDA_ORIG, QTDVENDIDA, PED.ACEITADEVOLUCAO, PED.PGCOMISSAO, PED.COMISSAOFIXA, PED.VLUNITARIO, ART.VLVENDA " +
                    "FROM PEDIDOSARTIGOS PED " +
                    "INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                    " WHERE PED.ID_PEDIDO = ?" +
                    " AND ART.CODIGOBARRAS = ?";

            Cursor c2 = helper.rawQuery(sql, new String[]{_id.toString(), CodeBarras_Busca});
            int total = c2.getCount();
            int qtdEntregue = 0;
            int qtdDevolvida = 0;
            int qtdVendida = 0;
            int qtdDevolvidaOrig = 0;
            double vlUnitario = 0;
            double comissaoFixa = 0;
            String aceitaDevolucao = "";
            String pgComissao = "";

            if ((total > 0) && (c2.moveToFirst())) {
                ID_Artigo = c2.getString(c2.getColumnIndex("ID_ARTIGO"));
                qtdEntregue = c2.getInt(c2.getColumnIndex("QTDENTREGUE"));
                qtdDevolvida = c2.getInt(c2.getColumnIndex("QTDDEVOLVIDA"));
                qtdDevolvidaOrig = c2.getInt(c2.getColumnIndex("QTDDEVOLVIDA_ORIG"));

                if (c2.getDouble(c2.getColumnIndex("VLUNITARIO")) > 0) {
                    vlUnitario = c2.getDouble(c2.getColumnIndex("VLUNITARIO"));
                } else {
                    vlUnitario = c2.getDouble(c2.getColumnIndex("VLVENDA"));
                }

                aceitaDevolucao = c2.getString(c2.getColumnIndex("ACEITADEVOLUCAO"));
                pgComissao = c2.getString(c2.getColumnIndex("PGCOMISSAO"));
                comissaoFixa = c2.getDouble(c2.getColumnIndex("COMISSAOFIXA"));

            }

            // A second lookup by the search id runs only when the first found nothing or the
            // delivered quantity was 0.
            if (qtdEntregue <= 0) {
                if (c2 != null) {
                    c2.close();
                }
                sql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, " +
                        "QTDENTREGUE, QTDSAIDAREMARCADA, QTDDEVOLVIDA, " +
                        "QTDDEVOLVIDA_ORIG, QTDVENDIDA, PED.ACEITADEVOLUCAO, PED.PGCOMISSAO, PED.COMISSAOFIXA, PED.VLUNITARIO, ART.VLVENDA " +
                        "FROM PEDIDOSARTIGOS PED " +
                        "INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                        " WHERE PED.ID_PEDIDO = ?" +
                        " AND PED.ID_ARTIGO = ? ";

                c2 = helper.rawQuery(sql, new String[]{_id.toString(), ID_Artigo_Busca});
                total = c2.getCount();
                if ((total > 0) && (c2.moveToFirst())) {
                    ID_Artigo = c2.getString(c2.getColumnIndex("ID_ARTIGO"));
                    qtdEntregue = c2.getInt(c2.getColumnIndex("QTDENTREGUE"));
                    qtdDevolvida = c2.getInt(c2.getColumnIndex("QTDDEVOLVIDA"));
                    qtdDevolvidaOrig = c2.getInt(c2.getColumnIndex("QTDDEVOLVIDA_ORIG"));

                    if (c2.getDouble(c2.getColumnIndex("VLUNITARIO")) > 0) {
                        vlUnitario = c2.getDouble(c2.getColumnIndex("VLUNITARIO"));
                    } else {
                        vlUnitario = c2.getDouble(c2.getColumnIndex("VLVENDA"));
                    }

                    aceitaDevolucao = c2.getString(c2.getColumnIndex("ACEITADEVOLUCAO"));
                    pgComissao = c2.getString(c2.getColumnIndex("PGCOMISSAO"));
                    comissaoFixa = c2.getDouble(c2.getColumnIndex("COMISSAOFIXA"));
                }

            }

            // A third lookup uses the main id. A miss here clears the id, which leads to the "not
            // found" exit below.
            if (qtdEntregue <= 0) {
                if (c2 != null) {
                    c2.close();
                }
                sql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, " +
                        "QTDENTREGUE, QTDSAIDAREMARCADA, QTDDEVOLVIDA, " +
                        "QTDDEVOLVIDA_ORIG, QTDVENDIDA, PED.ACEITADEVOLUCAO, PED.PGCOMISSAO, PED.COMISSAOFIXA, PED.VLUNITARIO, ART.VLVENDA " +
                        "FROM PEDIDOSARTIGOS PED " +
                        "INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                        " WHERE PED.ID_PEDIDO = ?" +
                        " AND PED.ID_ARTIGO = ? ";

                c2 = helper.rawQuery(sql, new String[]{_id.toString(), ID_Artigo});
                total = c2.getCount();
                if ((total > 0) && (c2.moveToFirst())) {
                    ID_Artigo = c2.getString(c2.getColumnIndex("ID_ARTIGO"));
                    qtdEntregue = c2.getInt(c2.getColumnIndex("QTDENTREGUE"));
                    qtdDevolvida = c2.getInt(c2.getColumnIndex("QTDDEVOLVIDA"));
                    qtdDevolvidaOrig = c2.getInt(c2.getColumnIndex("QTDDEVOLVIDA_ORIG"));

                    if (c2.getDouble(c2.getColumnIndex("VLUNITARIO")) > 0) {
                        vlUnitario = c2.getDouble(c2.getColumnIndex("VLUNITARIO"));
                    } else {
                        vlUnitario = c2.getDouble(c2.getColumnIndex("VLVENDA"));
                    }

                    aceitaDevolucao = c2.getString(c2.getColumnIndex("ACEITADEVOLUCAO"));
                    pgComissao = c2.getString(c2.getColumnIndex("PGCOMISSAO"));
                    comissaoFixa = c2.getDouble(c2.getColumnIndex("COMISSAOFIXA"));
                } else {
                    ID_Artigo = "";
                }
            }

            // The article is not in the order, so nothing is written.
            if (ID_Artigo.equals("")) {
                if (c2 != null) {
                    c2.close();
                }
                Funcoes.BeepErro(getBaseContext());
                ToastManager.show(getBaseContext(), "Artigo nao encontrado: " + itemCodigoBarras, 2, 3);
                edCodigoBarras2.setText("");
                edDescricaoProd.setText("");
                FocarBarras();
                listViewAdapter.select(-1);
                return;
            }

            if (c2 != null) {
                c2.close();
            }

            // Articles flagged NAO for returns are refused before any count changes.
            if (aceitaDevolucao.equals("NAO")) {
                Funcoes.BeepErro(getBaseContext());
                ToastManager.show(getBaseContext(), "Esse Artigo não permite Devolução!", 2, 3);
                edCodigoBarras2.setText("");
                edDescricaoProd.setText("");
                FocarBarras();
                return;
            }

            // The balance check only warns; the return is still saved.
            if (PRI_Status.equals("NOVO")) {
                if (mParametros.getMyVerificarSaldo().equals("SIM")) {
                    int vlSaldo = SaldoDoArtigo(ID_Artigo, 1, false);
                    if (vlSaldo < 0) { //Saldo não existe/insuficiente
                        Funcoes.BeepWarning(getBaseContext());
                        ToastManager.show(getBaseContext(), "Saldo insuficiente!", 1, 3);
                    } else if (vlSaldo == 99999) { //Artigo não encontrado
                        Funcoes.BeepWarning(getBaseContext());
                        ToastManager.show(getBaseContext(), "Artigo " + ID_Artigo + " nao encontrado na Verificacao de Saldo!", 1, 3);
                    }
                }
            }

            //Verifica se eh possivel devolver a quantidade Entregue
            qtdDevolvida += 1;
            // Example: 3 delivered and 3 already returned gives 4 > 3, so the return is refused
            // and the row is selected to show why.
            if (qtdDevolvida > qtdEntregue) {
                Funcoes.BeepErro(getBaseContext());
                ToastManager.show(getBaseContext(), "Qtd Devolvida maior Qtd Entregue!", 2, 3);
                edCodigoBarras2.setText("");
                edDescricaoProd.setText("");
                FocarBarras();
                SelecionaLinha(ID_Artigo);
                return;
            }

            cv.put("ID_PEDIDO", _id);
            cv.put("ID_ARTIGO", ID_Artigo);
            cv.put("QTDDEVOLVIDA", qtdDevolvida);

            // The sold quantity is recomputed from the new returned count.
            qtdVendida = qtdEntregue - qtdDevolvida;
            cv.put("QTDVENDIDA", qtdVendida);

            // The fixed commission is deducted only outside new orders. Example: 2 sold at 10 with
            // 10 % gives 20 - 2 = 18.
            if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE") || comissaoFixa <= 0) {
                cv.put("VLVENDIDO", qtdVendida * vlUnitario);
            } else {
                double vlBruto = qtdVendida * vlUnitario;
                double vlLiquido = vlBruto - (vlBruto * comissaoFixa / 100);
                cv.put("VLVENDIDO", vlLiquido);
            }

            // The first return on an order that is not PEPINO sets the original returned count to
            // 1. After that it stays as stored.
            if ((!PRI_Status.equals("PEPINO")) && (qtdDevolvidaOrig <= 0)) {
                qtdDevolvidaOrig += 1;
                cv.put("QTDDEVOLVIDA_ORIG", String.valueOf(qtdDevolvidaOrig));
            }

            cv.put("ACEITADEVOLUCAO", aceitaDevolucao);
            cv.put("PGCOMISSAO", pgComissao);
            cv.put("COMISSAOFIXA", comissaoFixa);
            cv.put("DATA", Funcoes.DataAtual());
            cv.put("HORA", Funcoes.HoraAtual());

            // Update only, matching on order and article; a failure shows a toast and clears the
            // highlight.
            if (helper.update("PEDIDOSARTIGOS", cv, "ID_PEDIDO = ? AND ID_ARTIGO = ?", new String[]{_id, ID_Artigo}) > 0) {

                // Called after the write succeeds, so a clock alert here does not undo the return.
                RegistraDataAlteracao();

                // In return mode, rows with nothing returned are set to fully sold at VLUNITARIO,
                // with no commission deducted.
                if (!PRI_Status.equals("NOVO") && !PRI_Status.equals("NOVOCE")) {
                    sql = " WHERE ID_PEDIDO = " + _id.toString();
                    sql = sql + " AND QTDDEVOLVIDA = 0 ";

                    helper.execSQL("UPDATE PEDIDOSARTIGOS SET " +
                            " QTDVENDIDA = QTDENTREGUE - QTDDEVOLVIDA, " +
                            " VLVENDIDO = (QTDENTREGUE - QTDDEVOLVIDA) * VLUNITARIO  " + sql);
                }

                edCodigoBarras2.setText("");
                edDescricaoProd.setText("");
                FocarBarras();
                CarregaItens();
                SelecionaLinha(ID_Artigo);
                mParametros.setMyFechar(true);
                // Any return on a non-new order marks it PEPINO with zero received.
                if (!PRI_Status.equals("NOVO") && !PRI_Status.equals("NOVOCE")) {
                    AtualizaValor();
                }
            } else {
                Funcoes.BeepErro(getBaseContext());
                ToastManager.show(getBaseContext(), "Não foi possivel devolver o Item!", 2, 3);
                listViewAdapter.select(-1);
            }
        } else {
            // Shown when payment entry is not enabled and MyContinuar is NAO.
            ToastManager.show(getBaseContext(), "Informe os Valores de Pagamento!", 1, 3);
            return;
        }
    }

	// Inclui no pedido atual o artigo lido no codigo de barras, criando o pedido se ainda nao existir
	private void Insere(View view) {

		// QtdCadastrada acts as the found flag for the lookups below, and QtdPedido is the
		// delivered quantity to write; both are set together.
		String CodProduto = "";
		int QtdCadastrada = 0;
		double VlrVenda = 0;
		String sDevAcei = "", sPerComi = "", sIdArtigo = "";
		String strSql = "";
		double dVlrComi = 0;

		// When GPS is mandatory and location is off, nothing is inserted. From KitKat on, a dialog
		// offers the settings screen; on older versions the provider setting is only read.
		if (mParametros.getMyGpsObrigatorio().equals("SIM")) {
			if (!ChecaGPS()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					try {
						createNoGpsDialog();
					} catch (Exception ex) {
						ex.getMessage();
					}
					return;
				} else {
					try {
						Settings.Secure.getString(getContentResolver(),
								Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
					} catch (Exception ex) {
						ex.getMessage();
					}
					return;
				}
			}
		}

		// The location read here is stored on the order only when this call creates the order.
		if (ChecaGPS()) {
			mDadosGPS = LocationSingleton.getInstance(mParametros.getMyContext());
			mDadosGPS.startLocationUpdates();
			mDadosGPS.getLastLocation();
			PRI_GPS = mDadosGPS.getGPS();
		}

		// Clearing PRI_Abertura lets getView highlight the selected row from now on.
		PRI_Abertura = false;

		if (PRI_Cliente.equals("")) {
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(), "É necessário informar o Cliente!", 2, 3);
			edCodigoBarras2.setText("");
			edDescricaoProd.setText("");
			FocarBarras();
			return;
		}

		// Reset so that only the lookups of this call decide between update and insert.
		PRI_Edita = false;

		if (edCodigoBarras2.getText().toString().equals("")) {
			return;
		}

		CodProduto = edCodigoBarras2.getText().toString();

		// Upper-cased to match alphanumeric barcodes.
		if (PRI_Alpha) {
			CodProduto = CodProduto.toUpperCase();
		}

		if (CodProduto.length() < 1) {
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(), "Artigo nao encontrado: " + CodProduto, 2, 3);
			edCodigoBarras2.setText("");
			edDescricaoProd.setText("");
			FocarBarras();
			listViewAdapter.select(-1);
			return;
		}

		// Conferir digito verificador
		if (CodProduto.length() == 8 && !PRI_NaoTestarEan8.equals("SIM") && PRI_Alpha == false) {
			// The check digit is verified only for 8-character numeric codes, unless NaoTestarEan8
			// is SIM. On a mismatch the field is not cleared, so the user can correct or rescan.
			String Dig = Funcoes.CalculaDigVerEan8(CodProduto);
			String UltDig = CodProduto.substring(7, 8);
			if (!Dig.equals(UltDig)) {
				Funcoes.BeepErro(getBaseContext());
				ToastManager.show(getBaseContext(), "Leitura do código errada. Tente novamente!", 2, 3);
				return;
			}
		}

		// strCodBarrasPesquisa is matched against CODIGOBARRAS, sIdPesquisa is the alternative
		// article id, and sIdArtigo the main id; the six lookups below use them in that order.
		String strCodBarrasPesquisa = "";
		String sIdPesquisa = "";

		// Interpretar Codigo de Barras
		if (!PRI_CodBarraPosIniArtigo.equals("") && !PRI_CodBarraPosFimArtigo.equals("")
				&& (CodProduto.toString().length()) >= 8
				&& (CodProduto.toString().length()) >= Integer.parseInt(PRI_CodBarraPosFimArtigo)) {
			// The cut-out part is the article id. The barcode search uses it only for CODE128, and
			// the alternative id is "-1".
			sIdArtigo = CodProduto.substring(Integer.parseInt(PRI_CodBarraPosIniArtigo) - 1,
					Integer.parseInt(PRI_CodBarraPosFimArtigo));
			if (PRI_TipoCodBarras.equals("CODE128")) {
				strCodBarrasPesquisa = sIdArtigo;
			} else {
				strCodBarrasPesquisa = "-1";
			}
			sIdPesquisa = "-1";
		} else if ((CodProduto.toString().length()) == 8 && (PRI_TipoCodBarras.equals("EAN8")
				|| PRI_TipoCodBarras.equals(""))) {
			// Codigo de Barras tipo EAN-8
			if (cursor != null) {
				// EAN8 codes are first searched as whole barcodes, limited to the praca's load
				// when loads are enforced.
				cursor.close();
			}
			if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
				strSql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', VLVENDA, C.VLUNITARIO FROM ARTIGOS ART INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '"
						+ PRI_Praca + "' WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.CODIGOBARRAS = ?";
			} else {
				strSql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' FROM ARTIGOS ART LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '"
						+ PRI_Praca + "' WHERE ART.STATUS != 'INATIVO' AND ART.CODIGOBARRAS = ?";
			}

			// The praca is concatenated into the SQL in quotes, and only the barcode is a bound
			// argument.
			cursor = helper.rawQuery(strSql, new String[] { CodProduto });
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				sIdArtigo = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
				strCodBarrasPesquisa = CodProduto;
				sIdPesquisa = sIdArtigo;
			} else {
				sIdArtigo = "";
				strCodBarrasPesquisa = "";
				sIdPesquisa = "";
			}
			// Without a catalogue hit, the ids come from the digits themselves. Example:
			// "12345678" gives "23456" and "123456".
			if (sIdArtigo.equals("")) {
				sIdArtigo = CodProduto.substring(1, 6);
				sIdPesquisa = CodProduto.substring(0, 6);
				strCodBarrasPesquisa = CodProduto;
			}
		} else if ((CodProduto.toString().length()) == 7) {
			// Example: "1234567" gives "123456" for both ids.
			sIdArtigo = CodProduto.substring(0, 6);
			sIdPesquisa = CodProduto.substring(0, 6);
			strCodBarrasPesquisa = CodProduto;
		} else {
			// Codes of any other length are used whole for all three keys.
			strCodBarrasPesquisa = CodProduto;
			sIdArtigo = CodProduto;
			sIdPesquisa = CodProduto;
		}

		if (sIdArtigo.equals("")) {
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(), "Artigo nao encontrado: " + CodProduto, 2, 3);
			edCodigoBarras2.setText("");
			edDescricaoProd.setText("");
			FocarBarras();
			listViewAdapter.select(-1);
			return;
		}

		ContentValues values = new ContentValues();

		// The new delivered quantity: an existing row's QTDENTREGUE plus 1, or 1 for an article
		// found only in the catalogue.
		int QtdPedido = 0;

		// With NAO (loads enforced) the joins require a CARGASARTIGOS row for the praca; otherwise
		// articles outside the load are accepted and their unit price defaults to 0.
		if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
			strSql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', C.COMISSAOFIXA 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', C.VLUNITARIO, ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = "
					+ PRI_Tabela + " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '"
					+ PRI_Praca + "' WHERE PED.ID_PEDIDO = '" + _id.toString() + "' AND ART.CODIGOBARRAS = ?";
		} else {
			strSql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = "
					+ PRI_Tabela + " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '"
					+ PRI_Praca + "' WHERE PED.ID_PEDIDO = '" + _id.toString()
					+ "' AND ART.STATUS != 'INATIVO' AND ART.CODIGOBARRAS = ?";
		}

		if (cursor != null) {
			cursor.close();
		}

		// The first lookup matches an existing order row by barcode.
		Cursor curAux = helper.rawQuery(strSql, new String[] { strCodBarrasPesquisa });

		// A hit means the row is updated, not inserted, and its delivered quantity grows by 1.
		if (curAux.getCount() > 0 && curAux.moveToFirst()) {
			// Artigo modo Cod. Barras
			PRI_Edita = true;
			sIdArtigo = curAux.getString(curAux.getColumnIndex("ID_ARTIGO"));
			QtdPedido = curAux.getInt(curAux.getColumnIndex("QTDENTREGUE")) + 1;
			QtdCadastrada = curAux.getInt(curAux.getColumnIndex("QTDENTREGUE")) + 1;
			if (curAux.getDouble(curAux.getColumnIndex("VLUNITARIO")) > 0) {
				VlrVenda = curAux.getDouble(curAux.getColumnIndex("VLUNITARIO"));
			} else {
				VlrVenda = curAux.getDouble(curAux.getColumnIndex("VLVENDA"));
			}
			// When the article is in the load (IDCARGA not empty), the return flag, commission
			// flag and fixed rate come from the load row; otherwise they come from the article.
			if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
				sDevAcei = curAux.getString(curAux.getColumnIndex("ACEITADEVOLUCAO_C"));
			} else {
				sDevAcei = curAux.getString(curAux.getColumnIndex("ACEITADEVOLUCAO_A"));
			}
			if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
				sPerComi = curAux.getString(curAux.getColumnIndex("PGCOMISSAO_C"));
			} else {
				sPerComi = curAux.getString(curAux.getColumnIndex("PGCOMISSAO_A"));
			}
			if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
				dVlrComi = curAux.getDouble(curAux.getColumnIndex("COMISSAOFIXA_C"));
			} else {
				dVlrComi = curAux.getDouble(curAux.getColumnIndex("COMISSAOFIXA_A"));
			}
		}

		// Busca no pedido pelo Id do Artigo
		if (QtdCadastrada <= 0) {
			// The second lookup matches an existing order row by the alternative id.
			if (curAux != null) {
				curAux.close();
			}
			if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
				strSql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', C.VLUNITARIO, ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = "
						+ PRI_Tabela + " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '"
						+ PRI_Praca + "' WHERE PED.ID_PEDIDO = '" + _id.toString() + "' AND PED.ID_ARTIGO = ? ";
			} else {
				strSql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = "
						+ PRI_Tabela + " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '"
						+ PRI_Praca + "' WHERE PED.ID_PEDIDO = '" + _id.toString()
						+ "' AND ART.STATUS != 'INATIVO' AND PED.ID_ARTIGO = ? ";
			}

			curAux = helper.rawQuery(strSql, new String[] { sIdPesquisa });
			if (curAux.getCount() > 0 && curAux.moveToFirst()) {
				// Artigo encontrado pelo Id do Artigo
				PRI_Edita = true;
				sIdArtigo = curAux.getString(curAux.getColumnIndex("ID_ARTIGO"));
				QtdPedido = curAux.getInt(curAux.getColumnIndex("QTDENTREGUE")) + 1;
				QtdCadastrada = curAux.getInt(curAux.getColumnIndex("QTDENTREGUE")) + 1;
				if (curAux.getDouble(curAux.getColumnIndex("VLUNITARIO")) > 0) {
					VlrVenda = curAux.getDouble(curAux.getColumnIndex("VLUNITARIO"));
				} else {
					VlrVenda = curAux.getDouble(curAux.getColumnIndex("VLVENDA"));
				}
				if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
					sDevAcei = curAux.getString(curAux.getColumnIndex("ACEITADEVOLUCAO_C"));
				} else {
					sDevAcei = curAux.getString(curAux.getColumnIndex("ACEITADEVOLUCAO_A"));
				}
				if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
					sPerComi = curAux.getString(curAux.getColumnIndex("PGCOMISSAO_C"));
				} else {
					sPerComi = curAux.getString(curAux.getColumnIndex("PGCOMISSAO_A"));
				}
				if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
					dVlrComi = curAux.getDouble(curAux.getColumnIndex("COMISSAOFIXA_C"));
				} else {
					dVlrComi = curAux.getDouble(curAux.getColumnIndex("COMISSAOFIXA_A"));
				}
			}
		}

		// The third lookup matches an existing order row by the main id.
		if (QtdCadastrada <= 0) {
			if (curAux != null) {
				curAux.close();
			}
			if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
				strSql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', C.VLUNITARIO, ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = "
						+ PRI_Tabela + " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '"
						+ PRI_Praca + "' WHERE PED.ID_PEDIDO = '" + _id.toString() + "' AND PED.ID_ARTIGO = ? ";
			} else {
				strSql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = "
						+ PRI_Tabela + " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '"
						+ PRI_Praca + "' WHERE PED.ID_PEDIDO = '" + _id.toString()
						+ "' AND ART.STATUS != 'INATIVO' AND PED.ID_ARTIGO = ? ";
			}

			curAux = helper.rawQuery(strSql, new String[] { sIdArtigo });
			if (curAux.getCount() > 0 && curAux.moveToFirst()) {
				// Artigo encontrado pelo Id do Artigo
				PRI_Edita = true;
				sIdArtigo = curAux.getString(curAux.getColumnIndex("ID_ARTIGO"));
				QtdPedido = curAux.getInt(curAux.getColumnIndex("QTDENTREGUE")) + 1;
				QtdCadastrada = curAux.getInt(curAux.getColumnIndex("QTDENTREGUE")) + 1;
				if (curAux.getDouble(curAux.getColumnIndex("VLUNITARIO")) > 0) {
					VlrVenda = curAux.getDouble(curAux.getColumnIndex("VLUNITARIO"));
				} else {
					VlrVenda = curAux.getDouble(curAux.getColumnIndex("VLVENDA"));
				}
				if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
					sDevAcei = curAux.getString(curAux.getColumnIndex("ACEITADEVOLUCAO_C"));
				} else {
					sDevAcei = curAux.getString(curAux.getColumnIndex("ACEITADEVOLUCAO_A"));
				}
				if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
					sPerComi = curAux.getString(curAux.getColumnIndex("PGCOMISSAO_C"));
				} else {
					sPerComi = curAux.getString(curAux.getColumnIndex("PGCOMISSAO_A"));
				}
				if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
					dVlrComi = curAux.getDouble(curAux.getColumnIndex("COMISSAOFIXA_C"));
				} else {
					dVlrComi = curAux.getDouble(curAux.getColumnIndex("COMISSAOFIXA_A"));
				}
			}
		}

		// From here on the article is searched outside the order, so any hit becomes a new row
		// with quantity 1 and PRI_Edita stays false.
		if (QtdCadastrada <= 0) {
			// Busca pela CARGA
			if (curAux != null) {
				curAux.close();
			}
			if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
				strSql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', VLVENDA, C.VLUNITARIO FROM ARTIGOS ART INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '"
						+ PRI_Praca + "' WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.CODIGOBARRAS = ?";
			} else {
				strSql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' FROM ARTIGOS ART LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '"
						+ PRI_Praca + "' WHERE ART.STATUS != 'INATIVO' AND ART.CODIGOBARRAS = ?";
			}

			curAux = helper.rawQuery(strSql, new String[] { strCodBarrasPesquisa });
			// Catalogue hit by barcode.
			if (curAux.getCount() > 0 && curAux.moveToFirst()) {
				sIdArtigo = curAux.getString(curAux.getColumnIndex("ID_ARTIGO"));
				if (curAux.getDouble(curAux.getColumnIndex("VLUNITARIO")) > 0) {
					VlrVenda = curAux.getDouble(curAux.getColumnIndex("VLUNITARIO"));
				} else {
					VlrVenda = curAux.getDouble(curAux.getColumnIndex("VLVENDA"));
				}
				if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
					sDevAcei = curAux.getString(curAux.getColumnIndex("ACEITADEVOLUCAO_C"));
				} else {
					sDevAcei = curAux.getString(curAux.getColumnIndex("ACEITADEVOLUCAO_A"));
				}
				if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
					sPerComi = curAux.getString(curAux.getColumnIndex("PGCOMISSAO_C"));
				} else {
					sPerComi = curAux.getString(curAux.getColumnIndex("PGCOMISSAO_A"));
				}
				if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
					dVlrComi = curAux.getDouble(curAux.getColumnIndex("COMISSAOFIXA_C"));
				} else {
					dVlrComi = curAux.getDouble(curAux.getColumnIndex("COMISSAOFIXA_A"));
				}
				QtdPedido = 1;
				QtdCadastrada = 1;
			}

			// Artigo pelo Id do Artigo na Carga
			if (QtdCadastrada <= 0) {
				// Catalogue lookup by the alternative id.
				if (curAux != null) {
					curAux.close();
				}
				if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
					strSql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', ART.VLVENDA, C.VLUNITARIO FROM ARTIGOS ART INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '"
							+ PRI_Praca + "' WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = ? ";
				} else {
					strSql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', ART.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' FROM ARTIGOS ART LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '"
							+ PRI_Praca + "' WHERE ID_TABELA = " + PRI_Tabela
							+ " AND ART.STATUS != 'INATIVO' AND ART.ID_ARTIGO = ? ";
				}

				curAux = helper.rawQuery(strSql, new String[] { sIdPesquisa });
				if (curAux.getCount() > 0 && curAux.moveToFirst()) {
					sIdArtigo = curAux.getString(curAux.getColumnIndex("ID_ARTIGO"));
					if (curAux.getDouble(curAux.getColumnIndex("VLUNITARIO")) > 0) {
						VlrVenda = curAux.getDouble(curAux.getColumnIndex("VLUNITARIO"));
					} else {
						VlrVenda = curAux.getDouble(curAux.getColumnIndex("VLVENDA"));
					}
					if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
						sDevAcei = curAux.getString(curAux.getColumnIndex("ACEITADEVOLUCAO_C"));
					} else {
						sDevAcei = curAux.getString(curAux.getColumnIndex("ACEITADEVOLUCAO_A"));
					}
					if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
						sPerComi = curAux.getString(curAux.getColumnIndex("PGCOMISSAO_C"));
					} else {
						sPerComi = curAux.getString(curAux.getColumnIndex("PGCOMISSAO_A"));
					}
					if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
						dVlrComi = curAux.getDouble(curAux.getColumnIndex("COMISSAOFIXA_C"));
					} else {
						dVlrComi = curAux.getDouble(curAux.getColumnIndex("COMISSAOFIXA_A"));
					}
					QtdPedido = 1;
					QtdCadastrada = 1;
				}

				// Artigo pelo Id do Artigo na Carga
				if (QtdCadastrada <= 0) {
					// Catalogue lookup by the main id, the last attempt.
					if (curAux != null) {
						curAux.close();
					}
					if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
						strSql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', ART.VLVENDA, C.VLUNITARIO FROM ARTIGOS ART INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '"
								+ PRI_Praca + "' WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = ? ";
					} else {
						strSql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', ART.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' FROM ARTIGOS ART LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '"
								+ PRI_Praca + "' WHERE ID_TABELA = " + PRI_Tabela
								+ " AND ART.STATUS != 'INATIVO' AND ART.ID_ARTIGO = ? ";
					}

					curAux = helper.rawQuery(strSql, new String[] { sIdArtigo });
					if (curAux.getCount() > 0 && curAux.moveToFirst()) {
						sIdArtigo = curAux.getString(curAux.getColumnIndex("ID_ARTIGO"));
						if (curAux.getDouble(curAux.getColumnIndex("VLUNITARIO")) > 0) {
							VlrVenda = curAux.getDouble(curAux.getColumnIndex("VLUNITARIO"));
						} else {
							VlrVenda = curAux.getDouble(curAux.getColumnIndex("VLVENDA"));
						}
						if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
							sDevAcei = curAux.getString(curAux.getColumnIndex("ACEITADEVOLUCAO_C"));
						} else {
							sDevAcei = curAux.getString(curAux.getColumnIndex("ACEITADEVOLUCAO_A"));
						}
						if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
							sPerComi = curAux.getString(curAux.getColumnIndex("PGCOMISSAO_C"));
						} else {
							sPerComi = curAux.getString(curAux.getColumnIndex("PGCOMISSAO_A"));
						}
						if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
							dVlrComi = curAux.getDouble(curAux.getColumnIndex("COMISSAOFIXA_C"));
						} else {
							dVlrComi = curAux.getDouble(curAux.getColumnIndex("COMISSAOFIXA_A"));
						}
						QtdPedido = 1;
						QtdCadastrada = 1;
					}
				}
			}
		}

		// No step matched, so nothing is written.
		if (QtdCadastrada <= 0) {
			// Artigo nao cadastrado
			if (curAux != null) {
				curAux.close();
			}
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(), "Artigo nao encontrado: " + CodProduto, 2, 3);
			edCodigoBarras2.setText("");
			edDescricaoProd.setText("");
			FocarBarras();
			if (listViewAdapter != null) {
				listViewAdapter.select(-1);
			}
			return;
		}

		if (curAux != null) {
			curAux.close();
		}

		// Verificar Saldo do Artigo
		if (PRI_Status.equals("NOVO") && mParametros.getMyVerificarSaldo().equals("SIM")) {

			// Only a warning; the item is still added.
			int iSaldo = SaldoDoArtigo(sIdArtigo, 1, false);
			if (iSaldo < 0) {
				Funcoes.BeepWarning(getBaseContext());
				ToastManager.show(getBaseContext(), "Saldo insuficiente!", 1, 3);
			} else if (iSaldo == 99999) {
				Funcoes.BeepWarning(getBaseContext());
				ToastManager.show(getBaseContext(), "Artigo " + sIdArtigo + " nao encontrado na Verificacao de Saldo!",
						1, 3);
			}
		}

		// Registra a alteracao
		if (!RegistraDataAlteracao()) {
			// A clock problem stops the insert before any write, and RegistraDataAlteracao has
			// already shown the alert.
			return;
		} else {
			// From here on every failure path issues ROLLBACK, and the success path reaches
			// TotaisPedido, which commits or rolls back.
			helper.execSQL("BEGIN TRANSACTION;");
		}

		// Cria novo pedido se nao existir ainda
		boolean bPedidoCriado = _id.equals("") || _id.equals("0");
		// An order is created on the first scan, with status NOVO, inside the same transaction as
		// the item.
		if (bPedidoCriado) {
			ContentValues valuesAux = new ContentValues();
			// A non-zero sequence number becomes the explicit _id; with 0, _id is left out of the
			// insert and the database assigns it.
			_id = ProxSeqPedido();
			if (Integer.parseInt(_id) != 0) {
				valuesAux.put("_id", _id);
			}
			valuesAux.put("ID_SACOLEIRA", PRI_Cliente);
			valuesAux.put("STATUS", "NOVO");
			valuesAux.put("ID_PRACA", PRI_Praca);
			valuesAux.put("ID_VENDEDOR", PRI_Vendedor);
			valuesAux.put("ID_VENDEDOR2", PRI_Vendedor2);
			// ANOSEMPED receives the collection period and ANOSEMCOB the next one, the same
			// pairing JaExisteNovo uses when it looks for existing new orders.
			valuesAux.put("ANOSEMPED", PRI_AnoSemCob);
			valuesAux.put("ANOSEMCOB", PRI_AnoSemProx);
			valuesAux.put("GPS", PRI_GPS);
			valuesAux.put("DTRETORNO", "");
			if (PRI_BloquearAposEntregue.equals("SIM")) {
				valuesAux.put("ENTREGUE", "SIM");
			} else {
				valuesAux.put("ENTREGUE", "");
			}
			valuesAux.put("ORIGEM", "DB");
			// _id is replaced with the value returned by the insert.
			long idAux = helper.insert("PEDIDOS", "_id", valuesAux);
			_id = String.valueOf(idAux);
			// A failed order insert rolls back and stores "-1" as the order in the singleton.
			if (idAux == 0) {
				ToastManager.show(getBaseContext(), "Não foi possivel Incluir o Pedido!", 2, 3);
				mDados.setPedido("-1");
				if (listViewAdapter != null) {
					listViewAdapter.select(-1);
				}
				helper.execSQL("ROLLBACK");
				return;
			} else {
				mDados.setPedido(_id + "");
				mDados.setId(_id);
				mDados.setOperacao("");
				valuesAux.clear();
				// ID_PEDIDO is set equal to _id, so the queries that join on ID_PEDIDO can find
				// the new order.
				valuesAux.put("ID_PEDIDO", _id);
				helper.update("PEDIDOS", valuesAux, "_id = '" + _id + "'", null);
				mDados.setPedido(_id);
				// Tags the client as having an order.
				UpdateAba(PRI_Cliente);
			}
		}

		values.put("ID_PEDIDO", _id);
		values.put("ID_ARTIGO", sIdArtigo);

		// Delivery mode writes only the delivered quantity and its value.
		if (PRI_Operacao.equals("I") || PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
			// Operacao I ou pedido novo: nada vendido ainda
			values.put("QTDENTREGUE", QtdPedido);
			values.put("QTDDEVOLVIDA", 0);
			values.put("QTDVENDIDA", 0);
			values.put("VLVENDIDO", 0);
			values.put("VLENTREGUE", QtdPedido * VlrVenda);
		} else {
			// Other modes treat a scanned unit as delivered and sold at the same time.
			values.put("QTDENTREGUE", QtdPedido);
			values.put("QTDDEVOLVIDA", 0);
			values.put("QTDVENDIDA", QtdPedido);
			values.put("VLVENDIDO", QtdPedido * VlrVenda);
			values.put("VLENTREGUE", QtdPedido * VlrVenda);
		}
		// The unit price written is the one chosen by the lookup: the load price when positive,
		// otherwise the sale price.
		values.put("VLUNITARIO", VlrVenda);
		values.put("ACEITADEVOLUCAO", sDevAcei);
		values.put("PGCOMISSAO", sPerComi);
		values.put("COMISSAOFIXA", dVlrComi);
		values.put("DATA", Funcoes.DataAtual());
		values.put("HORA", Funcoes.HoraAtual());
		long idAux = 0;
		// PRI_Edita is true only when a lookup found an existing row in this order.
		if (!PRI_Edita) {
			idAux = helper.insert("PEDIDOSARTIGOS", "_id", values);
			if (idAux <= 0) {
				Funcoes.BeepErro(getBaseContext());
				ToastManager.show(getBaseContext(), "Não foi possivel Incluir o Item!", 2, 3);
				if (listViewAdapter != null) {
					listViewAdapter.select(-1);
				}
				helper.execSQL("ROLLBACK");
				return;
			}
		} else {
			// The order id is concatenated into the WHERE clause in quotes, and the article id is
			// bound.
			long iRet = helper.update("PEDIDOSARTIGOS", values, "ID_PEDIDO = '" + _id + "' AND ID_ARTIGO = ?",
					new String[] { sIdArtigo });
			if (iRet <= 0) {
				Funcoes.BeepErro(getBaseContext());
				ToastManager.show(getBaseContext(), "Não foi possivel Editar o Item!", 2, 3);
				if (listViewAdapter != null) {
					listViewAdapter.select(-1);
				}
				helper.execSQL("ROLLBACK");
				return;
			}
		}
		edCodigoBarras2.setText("");
		edDescricaoProd.setText("");
		// Commits the item and the totals, or rolls everything back if the credit limit is
		// exceeded.
		TotaisPedido(true, false);
		// When the rollback also removed the order created in this call, _id is cleared, so the
		// list loads empty and the next scan creates the order again.
		if (PRI_LimiteAtingido && bPedidoCriado) {
			_id = "";
		}
		// The list is rebuilt and the added article selected, so the user sees the new quantity.
		CarregaItens();
		SelecionaLinha(sIdArtigo);
		FocarBarras();
		mParametros.setMyFechar(true);
	}

    /**
     * Gives focus back to the scan field so the next scan goes there.
     */
    private void FocarBarras()
    {
    	edCodigoBarras2.setFocusable(true);
		edCodigoBarras2.setFocusableInTouchMode(true);
		
		// The focus request is posted to run after the current event and layout pass, so it is not
		// overridden by the view that is handling the event.
		edCodigoBarras2.post(new Runnable(){
		    @Override
		    public void run() {
		    	edCodigoBarras2.requestFocus();
		    }
		});
		
		// In view-only or REMARCACAO/NOVOCE states the keyboard is kept hidden and the field takes
		// no soft input.
		if (PRI_Operacao.equals("V") || PRI_SomenteLeitor.equals("SIM") ||
		   (PRI_SugerirPedido.equals("REMARCACAO") && PRI_Status.equals("NOVOCE")))
		{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edCodigoBarras2.getWindowToken(), 0);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			edCodigoBarras2.setInputType(InputType.TYPE_NULL);
		}
		
		
    }   
    
 //Selecionar a linha do artigo
   private void SelecionaLinha(String Artigo)
   {
	   // Walks ProdutosArray in list order and highlights the first row whose id matches. With an
	   // empty list the loop body never runs, so the adapter is not touched.
	   for (int i=0; i<ProdutosArray.size(); i++)
	   {
		   // The id is the text before the first "-" of the row text. Example: "123 - BLUSA -
		   // 9,90" gives "123".
		   if (Artigo.equals(ProdutosArray.get(i).get("prod").trim().split("-")[0].trim().replace("-", "").trim()))
		   {
			   listViewAdapter.select(i);
               getListView().setSelection(i);  
               break;
		   }
	   }
   }
   
    /**
     * Returns false only when changes were made (MyFechar) and the stored status is not
     * NOVO/NOVOCE; onBackPressed then refuses to leave.
     */
    public boolean ValidaSaida()
	{
		boolean Ret = false;
				
	   if (mParametros.getMyFechar() == false)
       {
		   Ret = true;
       }
	   else
	   {
		   if (mParametros.getMyStatusPed().equals("NOVO") || mParametros.getMyStatusPed().equals("NOVOCE"))
		   {
			   Ret = true;
		   }
		   else Ret = false;		   
	   }

		return Ret;
	}
    
    /**
     * Opens the kit screen, with request code 2, only for the three KIT modes. Its result code 2
     * and the "registros" extra are handled in onActivityResult.
     */
    public void SugereCarga()
    {
    	if (PRI_Cliente.equals("")) return;
    	
	    // The inner client check repeats the guard above and always takes the else branch at this
	    // point.
	    if ( PRI_SugerirPedido.equals("KIT SEM REMARCACAO") ||  PRI_SugerirPedido.equals("KIT COM REMARCACAO") || PRI_SugerirPedido.equals("KIT + COBRANCA"))
	    {
	    	if (PRI_Cliente.equals("")) 
	    		return;
	    	else
	    	{
		    	mDados.setTela("NOVO");		    
			    Intent intent = new Intent(getBaseContext(), Pedidos_KitActivity.class);									
				
	            intent.putExtra("gravar", "sim");	            	            
	            // The "gravar" extra is set to "sim" for the kit screen.
	            startActivityForResult(intent, 2);
	    	}
	    }
		
    }
    
    /**
     * Returns VLVENDAPEDIDO of the client's FECHADO/PEPINO orders in this praca; with several rows
     * the last one read is kept, and 0 when there are none.
     */
    public double ValorCobranca()
    {
       double  Ret = 0;	
       String Query = "SELECT P.VLVENDAPEDIDO ";
       Query += " FROM PEDIDOS P ";
       Query += " WHERE P.ID_PRACA = ? ";
       // The query has no ORDER BY, so which row comes last is not fixed by the query.
       Query += " AND P.ID_SACOLEIRA = ? AND (P.STATUS = 'FECHADO' OR P.STATUS = 'PEPINO') ";
 	   Cursor cursor = helper.rawQuery(Query, new String[] { PRI_Praca, PRI_Cliente });
 	   
 	   if (cursor.getCount() > 0)
       {
 		   if (cursor.moveToFirst())
 		   {
 			   do 
 			   {
 				  Ret  = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"));
 			   } while (cursor.moveToNext());  
 		   }
 	   }	   
 	   
 	  if (cursor != null)
 		  cursor.close();
 	  
       return Ret;  
    }
    
    /**
     * Marks the client as having an order. The id is concatenated without quotes, so this works
     * for numeric ids.
     */
    public void UpdateAba(String IdSacoleira) 
  	{
  		String strWhere = "";			
  		
  		strWhere = " WHERE ID_SACOLEIRA = " + IdSacoleira;		
  		
  		helper.execSQL("UPDATE SACOLEIRAS SET  " +
  				" ABA = 'COM PEDIDO', " +
  				" ORIGEM = 'DB'" +
  				strWhere);			
  	}
    
    /**
     * True when the query returns at least one row. The CASE column only shapes the selected
     * values and does not affect the result.
     */
    public boolean ExisteCobranca()
    {
    	boolean Ret = false;
    	
        String Query = "";
	    Query += "SELECT DISTINCT C.ID_PRACA, C.ID_ARTIGO, C.ORDEM, C.QTDRECEBIDA, C.KIT, A.VLVENDA, ";
	    Query += " CASE WHEN PE.QTDENTREGUE - PE.QTDDEVOLVIDA >=  PE.QTDENTREGUE/2 AND PE.QTDENTREGUE - PE.QTDDEVOLVIDA >=  C.KIT THEN PE.QTDENTREGUE ELSE  C.KIT END QTDENTREGUE ";
	    Query += " FROM CARGASARTIGOS C ";
	    Query += " INNER JOIN ARTIGOS A ON A.ID_ARTIGO = C.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + "  ";
	    Query += " INNER JOIN PEDIDOS P ON P.ID_PRACA = C.ID_PRACA AND P.ID_SACOLEIRA = ? AND (P.STATUS = 'FECHADO' OR P.STATUS = 'PEPINO') ";
	    Query += " LEFT JOIN PEDIDOSARTIGOS PE ON PE.ID_ARTIGO = C.ID_ARTIGO AND PE.ID_PEDIDO = P.ID_PEDIDO "; 
	    Query += " WHERE C.ID_PRACA = ? AND C.Ordem < 2000 ";
        	    
	    // LIMIT 1 is enough because only the existence of a row matters.
	    Cursor cursor = helper.rawQuery(Query + " LIMIT 1", new String[] { PRI_Cliente, PRI_Praca });
	    if (cursor.getCount() > 0)
	    {
		   if (cursor.moveToFirst())
		   {
			   do 
			   {
				   Ret = true;
			   } while (cursor.moveToNext());  
		   }
	    }
	    	    
	    // Fecha o cursor
	    if (cursor != null)
		  cursor.close();
	    	    
	    return Ret;
    }
    
    /**
     * Returns the stock balance for one article from VW_DEVOLUCAO for this praca, vendor (as first
     * or second vendor) and table. It returns 99999 when the view has no row for the article.
     * Callers treat a negative result as insufficient and 99999 as not found.
     */
    public int SaldoDoArtigo(String Artigo, long Quantidade, boolean QuinzenaAtual)
    {
    	int Ret = 0;
    	
    	//Verificar se tem descricao na string
    	int  dataPos = Artigo.indexOf("-");
    	
    	// Row text such as "123 - BLUSA" is reduced to "123"; plain ids are only trimmed.
    	if (dataPos > 0)
    	  Artigo = Artigo.split("-")[0].trim().trim();
    	else
        { Artigo = Artigo.trim(); }
    
    	int Qtd = (int)Quantidade;
    	
	    String Query = "";
	    // The sums are grouped per _id and description, and LIMIT 1 keeps the first group.
	    Query += " SELECT DISTINCT _id, ID_ARTIGO || ' - ' || DESCRICAODOARTIGO AS DESCRICAO, SUM(QTDRECEBIDA) AS 'QTDRECEBIDA', SUM(QTDDEVOLVIDA) AS 'QTDDEVOLVIDA', SUM(QTDENTREGUE) AS 'QTDENTREGUE', SUM(QTDSALDO) AS 'QTDSALDO' ";
	    Query += " FROM VW_DEVOLUCAO";
	    // Praca and vendor are concatenated without quotes, so this assumes numeric ids.
	    Query += " WHERE ID_PRACA = " + PRI_Praca;
	    Query += " AND (ID_VENDEDOR = " + PRI_Vendedor + " OR ID_VENDEDOR2 = " + PRI_Vendedor + ") ";
	    Query += " AND ID_TABELA = " + PRI_Tabela;
	    Query += " AND ID_ARTIGO = ? ";
	    Query += " GROUP BY _id, DESCRICAODOARTIGO ";
	                            
	    Cursor cursor = helper.rawQuery(Query + " LIMIT 1", new String[] { Artigo });
	    if (cursor.getCount() > 0)
	    {
		   if (cursor.moveToFirst())
		   {
			   do 
			   {                                                                  
				 // Balance = received − delivered (left out when QuinzenaAtual is true) −
				 // requested + returned. Example: received 10, delivered 6, returned 1, requested
				 // 1, flag false: 10 − 6 − 1 + 1 = 4.
				 Ret = cursor.getInt(cursor.getColumnIndex("QTDRECEBIDA")) -
				 (QuinzenaAtual ? 0 : cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"))) - Qtd +
				 (cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA")));
				                    
			   } while (cursor.moveToNext());  
		   }
	    }
	    else Ret = 99999;
	    	    
	    // Fecha o cursor
	    if (cursor != null)
		  cursor.close();
	    	    
	    return Ret;
    }
 
    
    /**
     * True when the client has any order that is not NOVO/NOVOCE containing this article. getView
     * paints rows green when this is false.
     */
    public boolean ExisteArtigoCobranca(String Artigo)
    {        	
    	boolean Ret = false;
        	    
        // Accepts either a bare id or row text; the part before the first "-" is used.
        Artigo = Artigo.split("-")[0].trim().replace("-", "").trim();
    	
	    String Query = "";
	    Query += "SELECT PE.QTDENTREGUE ";
	    Query += " FROM PEDIDOS P ";
	    Query += " INNER JOIN PEDIDOSARTIGOS PE ON PE.ID_PEDIDO = P.ID_PEDIDO ";	    
	    Query += " WHERE P.ID_SACOLEIRA = ? AND P.STATUS != 'NOVO' AND P.STATUS != 'NOVOCE' " ;
        Query += " AND PE.ID_ARTIGO = ? ";
        	    
	    Cursor cursor = helper.rawQuery(Query + " LIMIT 1", new String[] { PRI_Cliente, Artigo });
	    if (cursor.getCount() > 0)
	    {
		   if (cursor.moveToFirst())
		   {
			   do 
			   {
				   Ret = true;
			   } while (cursor.moveToNext());  
		   }
	    }
	    	    
	    // Fecha o cursor
	    if (cursor != null)
		  cursor.close();
	    	    
	    return Ret;
    }
    
    /**
     * Returns the next order number for this vendor and stores the following one in VENDEDORES and
     * in the singleton.
     */
    private String ProxSeqPedido()
    {
    	int NewSeq = 0;
        String Ret = "";
    	
    	// The end of the sequence is read but does not limit the result.
    	int SeqIni = mParametros.getMySeqPedIni();
    	mParametros.getMySeqPedFin();
    	
    	// Hands out the current number and stores the next: positive sequences count up and
    	// negative ones count down. Example: -7 is handed out and -8 stored. Zero is returned
    	// unchanged and nothing is persisted.
    	if (SeqIni > 0)
    	{
    	   NewSeq = SeqIni + 1;

    	   helper.execSQL("UPDATE VENDEDORES SET SEQPEDINI = " + NewSeq + " WHERE ID_VENDEDOR = " + PRI_Vendedor);

    	   //SINGLETON
    	   mParametros.setMySeqPedIni(NewSeq);	    
    	}
    	else if (SeqIni < 0)
    	{
      	   NewSeq = SeqIni - 1;

      	   helper.execSQL("UPDATE VENDEDORES SET SEQPEDINI = " + NewSeq + " WHERE ID_VENDEDOR = " + PRI_Vendedor);

      	   //SINGLETON
      	   mParametros.setMySeqPedIni(NewSeq);	    
    	}
    	else
  	      NewSeq = SeqIni;
           
        // The value handed out is SeqIni, not NewSeq. A result of "0" makes Insere leave _id out
        // and let the database choose it.
        Ret = String.valueOf(SeqIni);
        
        return Ret;
    }
    
    /**
     * True when the order already has a closing time for this vendor, meaning payment was entered.
     * New orders never count.
     */
    public boolean JaFezPagamento(String ID_PEDIDO_, String ID_VENDEDOR_)
    { 
    	boolean  Ret = false;	
        String Query = "";   
    	
    	// The status checked is the one stored in mParametros by getValores.
    	if (mParametros.getMyStatusPed().equals("NOVO") || mParametros.getMyStatusPed().equals("NOVOCE"))
    		Ret = false;
    	else
       {   	
    	// Null ids become "0", so the query stays valid and simply matches nothing for a missing
    	// order.
    	if (ID_VENDEDOR_ == null)
    	{
    		ID_VENDEDOR_ = "0";
    	}

    	if (ID_PEDIDO_ == null)
    		ID_PEDIDO_ = "0";
    	
    	Query += "SELECT HRFECHAMENTO FROM PEDIDOS ";
    	Query += " WHERE ID_PEDIDO = " + ID_PEDIDO_ + " ";
        Query += " AND ID_VENDEDOR = " + ID_VENDEDOR_+ " ";
        Query += " LIMIT 1 ";
 	    
	    Cursor cursor = helper.rawQuery(Query, null);	    
 	  	    
	    if (cursor.getCount() > 0)
	    {
		   if (cursor.moveToFirst())
		   {
			   do 
			   {
				   // An empty HRFECHAMENTO means no payment yet.
				   Ret  = (cursor.getString(cursor.getColumnIndex("HRFECHAMENTO")).equals("") ? false: true); 
				   
			   } while (cursor.moveToNext());  
		   }
	    }
	    
	  	  if (cursor != null)
	 		  cursor.close();
    	   
       }
    	
 	   return Ret;  

    }
    
    /**
     * True when the client has a NOVO/NOVOCE order with at least one item in this praca, for this
     * vendor as first or second vendor, and in the same period pair. The inner join leaves out new
     * orders that have no items.
     */
    public boolean JaExisteNovo()
    { 
    	boolean  Ret = false;	
    	if (PRI_Cliente.equals("")) return false;
    	
        // Praca and vendor are concatenated into the SQL; the client and both periods are bound
        // arguments.
        String Query = "SELECT P.ID_PEDIDO FROM PEDIDOS P ";
        Query += " INNER JOIN PEDIDOSARTIGOS A ON A.ID_PEDIDO = P.ID_PEDIDO ";
        Query += " WHERE P.ID_SACOLEIRA = ? ";
        Query += " AND (P.STATUS = 'NOVO' OR P.STATUS = 'NOVOCE') ";
        Query += " AND P.ID_PRACA = " + PRI_Praca ;
        Query += " AND (P.ID_VENDEDOR = " + PRI_Vendedor + " OR P.ID_VENDEDOR2 = " + PRI_Vendedor + ") ";
        // The order's ANOSEMPED is compared with PRI_AnoSemCob and its ANOSEMCOB with
        // PRI_AnoSemProx, the same pairing Insere writes.
        Query += " AND P.ANOSEMPED = ? ";
        Query += " AND P.ANOSEMCOB = ? ";
        Query += " LIMIT 1 ";
        
	    Cursor cursor = helper.rawQuery(Query, new String[] { PRI_Cliente, PRI_AnoSemCob, PRI_AnoSemProx });	    	    
		   
	    if (cursor.getCount() > 0)
	    {
		   if (cursor.moveToFirst())
		   {
			   do 
			   {
				   Ret  = true; 				   
			   } while (cursor.moveToNext());  
		   }
	    }
	 
 	   if (cursor != null)
 		  cursor.close();

       
 	   return Ret;  

    }         

    /**
     * Warns that the client already has a new order. The button labelled Voltar closes this
     * screen, and the button labelled Confirmar continues to SugereCarga. Confirmar is disabled
     * until the switch in the message is turned on.
     */
    public void ConfirmaNovoPedido()
    {
      final AlertDialog.Builder Alerta = new AlertDialog.Builder(this);		    	
	  Alerta.setIcon(android.R.drawable.ic_dialog_alert);
	  Alerta.setTitle("Aten\u00E7\u00E3o");
	  
	  // The switch is both the message text and the acknowledgement control.
	  final android.widget.Switch CheckMsg = new android.widget.Switch(this.getBaseContext());        
	  CheckMsg.setTextColor(Color.RED);    	                        
	  CheckMsg.setTypeface(null, Typeface.BOLD);
	  CheckMsg.setGravity(Gravity.CENTER_HORIZONTAL);    	  
	  CheckMsg.setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP,20);
	  CheckMsg.setBackgroundColor(Color.YELLOW);
	  	  
	  CheckMsg.setPadding(15,18,15,15);            
	  CheckMsg.setText("CLIENTE J\u00C1 POSSUI PEDIDO NOVO, DESEJA CONTINUAR?");
	  
	  Alerta.setView(CheckMsg);
		    	    

	  // Set on the positive slot but labelled Voltar, it finishes the activity.
	  Alerta.setPositiveButton("Voltar", new DialogInterface.OnClickListener() 
	  {
	      public void onClick(DialogInterface dialog, int id) 
	      {
	    	  finish();	    	  
	      }
	  });	    
	    
      // Set on the negative slot but labelled Confirmar, it continues to the kit suggestion.
      Alerta.setNegativeButton("Confirmar", new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int id) {
	    	  SugereCarga();
	      }
      });	
 		    				  
	  final AlertDialog dialog = Alerta.create();

	  dialog.show();
	  // The button can be looked up only after show(), which is why it is disabled here rather
	  // than on the builder.
	  dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
	  
	  // Turning the switch on enables Confirmar, and turning it off disables it again.
	  CheckMsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
	  {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked)
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(true);
			else
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
			
		}
		  
	  });
	  
   }


    /**
     * Logs a row in ERROS with today's date and time; the second vendor is always empty.
     */
    public void GravaErro(String ID_VENDEDOR_, String ID_PRACA_,  String Funcao, String Erro)
    {
          ContentValues valores;
          valores = new ContentValues();
          valores.clear();
          valores.put("ID_PRACA", ID_PRACA_);
          valores.put("ID_VENDEDOR", ID_VENDEDOR_);	      
          valores.put("ID_VENDEDOR2", "");
          valores.put("FUNCAO", Funcao);
          valores.put("ERRO", Erro);	                                              
          valores.put("DATA", Funcoes.DataAtual());
          valores.put("HORA", Funcoes.HoraAtual());	                                              
          helper.insert("ERROS", "_id", valores);
        
    }
    
 // === Controle de Limite de Credito ===
    public boolean ChecaLimiteCredito(double VlMinimo, boolean Checando)
    { 	
     	// Checks whether VlMinimo plus the client's open new orders fits the limit. It sets
     	// PRI_LimiteAtingido, which it also returns; when within the limit it updates the
     	// remaining balance label. With Checando false, no toast is shown only if the limit is not
     	// exceeded.
     	PRI_LimiteAtingido = false;
    	if (PRI_MultiplicadorLimiteCredito > 0 || PRI_ValorLimiteAbertura > 0)
    	{
    		// With Checando true, all new orders are summed, this one included; with false, this
    		// order is left out, because the caller passes its total as VlMinimo.
    		double TotalPedidos  = TotaisPedidoNovo(Checando);
    		double LimiteAtual   = LimiteCredito();  
    		// Clients with no more closings than the minimum use the opening limit.
    		if (PRI_qtdfechamentos <= PRI_qtdminimofechamentos)
    		{        			
    		   // The larger of the opening limit and the computed credit limit applies. Example:
    		   // opening 500, computed 300 gives 500.
    		   double LimiteAbertura = (PRI_ValorLimiteAbertura > LimiteAtual) ? PRI_ValorLimiteAbertura : LimiteAtual; 
    		   // o saldo exibido passa a considerar o limite de abertura
    		   LimiteAtual = LimiteAbertura;

			   if (LimiteAbertura > 0) 
    		   {    			
			      // Example: other new orders total 200 and this order 350, so 550 > 500 and the
			      // limit is exceeded.
			      if (LimiteAbertura < (VlMinimo + TotalPedidos))
		          {	 	        	 
		             PRI_LimiteAtingido = true;
		        	 
		        	 if (!Checando)            		
		        		ToastManager.show(this, "Valor Limite Abertura Atingido!\nValor do Pedido: " + Funcoes.FormataDoubleSemCifrao(VlMinimo + TotalPedidos) + "\nValor Limite Abertura: " + Funcoes.FormataDoubleSemCifrao(LimiteAbertura), 1, 3);
		        	 		        	 
		          }
    		   }
    		}
    		else
    		{
				// Established clients are limited only when a multiplier is set; without one the
				// flag stays false.
				if (PRI_MultiplicadorLimiteCredito > 0)
				{    			    
    			  // Example: limit 750, others 400, this order 300 gives 700, which fits with 50
    			  // left.
    			  if (LimiteAtual < (VlMinimo + TotalPedidos))
		          {	 	        	 
		             PRI_LimiteAtingido = true;
		        	 
		        	 if (!Checando)            		        	    
		        	    ToastManager.show(this, "Limite de Crédito Atingido!\nValor do Pedido: " + Funcoes.FormataDoubleSemCifrao(VlMinimo + TotalPedidos) + "\nLimite de Crédito: " + Funcoes.FormataDoubleSemCifrao(LimiteAtual), 1, 3); 	
		        	 		        	 
		          }
    		    }    			
    		}
    		
		  if (PRI_LimiteAtingido == false)
		  {
			  
			  // Remaining balance shown on the label, never below zero. Example: 750 − 700 = 50.
			  PRI_LimiteSaldo = LimiteAtual - (VlMinimo + TotalPedidos);
			  
			  if (PRI_LimiteSaldo <= 0) PRI_LimiteSaldo = 0;
							  
			  txtLimite.setText("LIMITE DE CRÉDITO: " + Funcoes.FormataDoubleSemCifrao(PRI_LimiteSaldo));

		  }
    	}
    	
    	
		return PRI_LimiteAtingido;
    	
    }
	
	
	///// LIMITE DE CREDITO /////////
	public double LimiteCredito() {
		// Computes the multiplier times the average sale per closing. Example: 1 000 from PEDIDOS
		// plus 500 stored in SACOLEIRAS, 2 closed orders plus 1 stored closing gives 1 500 / 3 =
		// 500, and with multiplier 1.5 the limit is 750. It returns 0 when either the total or the
		// count is zero.
		double val = TotaisVendaPedido();
		// The closing count starts from the closed and PEPINO orders found in PEDIDOS, and
		// the stored QTDFECHAMENTOS of the client is then added to it.
		PRI_qtdfechamentos = TotaisQtdPedido();

		String sql = " SELECT VLTOTALVENDAS, QTDFECHAMENTOS ";
		sql = sql + " FROM SACOLEIRAS ";
		sql = sql + " WHERE ID_SACOLEIRA = " + DatabaseUtils.sqlEscapeString(PRI_Cliente) + " ";

		// The client id is escaped as a quoted literal.
		Cursor cursor = helper.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			// Nova lista de Registros
			if (cursor.moveToFirst()) {
				do {
					val += cursor.getDouble(cursor.getColumnIndex("VLTOTALVENDAS"));
					PRI_qtdfechamentos += cursor.getInt(cursor.getColumnIndex("QTDFECHAMENTOS"));
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null)
			cursor.close();

		// Checking both values avoids a division by zero.
		if ((val > 0) && (PRI_qtdfechamentos > 0)) {
			val = PRI_MultiplicadorLimiteCredito * (val / PRI_qtdfechamentos);
		}
		else
			val = 0;

		return val;
	}
	//////////////////////////////////////////////	

	//////// CALCULAR PEDIDOS EM ABERTO ////////////////
	public double TotaisPedidoNovo(boolean bTodoos) {
		// The id is made non-empty so the exclusion clause below stays valid SQL.
		if ((_id == null) || (_id == ""))
			_id = "0";

		// Pedidos Novos - Todos os pedidos independentemente da loja.
		// Desconsidera o pedido que esta sendo alterado.
		double val = 0;

		// Sums VLTOTALPEDIDO over the client's NOVO/NOVOCE orders; the single aggregate row is
		// read once.
		String sql = " SELECT SUM(PEDIDOS.VLTOTALPEDIDO) as 'VALOR' ";
		sql = sql + " FROM PEDIDOS ";
		sql = sql + " WHERE STATUS IN ('NOVO','NOVOCE') ";
		sql = sql + " AND ID_SACOLEIRA = " + DatabaseUtils.sqlEscapeString(PRI_Cliente) + " ";

		// bTodoos false leaves out the current order so that its new total can be added by the
		// caller.
		if (!bTodoos)
			sql = sql + " AND ID_PEDIDO != " + DatabaseUtils.sqlEscapeString(_id);

		Cursor cursor = helper.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			// Nova lista de Registros
			if (cursor.moveToFirst()) {
				do {
					val = cursor.getDouble(cursor.getColumnIndex("VALOR"));
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null)
			cursor.close();

		return val;
	}

	
	/////// TOTALIZAR PEDIDOS FECHADOS E PEPINOS E SALDO DEV ///////////
	public double TotaisVendaPedido() {
		// Pedidos Fechados de todas as lojas
		double val = 0;
		// A row where any of the three columns is NULL makes its sum NULL, and SUM skips that row.
		String sql = " SELECT SUM(VLVENDAPEDIDO + VLVENPEDSEMCOMISSAO + VLVENPEDCOMISSAOFIXA) as 'TOTAL' ";
		sql = sql + " FROM PEDIDOS ";
		sql = sql + " WHERE STATUS IN ('FECHADO','PEPINO') ";
		sql = sql + " AND ID_SACOLEIRA = " + DatabaseUtils.sqlEscapeString(PRI_Cliente) + " ";

		Cursor cursor = helper.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			// Nova lista de Registros
			if (cursor.moveToFirst()) {
				do {
					// The sum is read with getDouble, so cents are kept.
					val = cursor.getDouble(cursor.getColumnIndex("TOTAL"));
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null)
			cursor.close();

		return val;
	}

	/////// QTD DE PEDIDOS ///////////////////
	public int TotaisQtdPedido() {
		// QTD de Pedidos Fechados ou Pepinos
		int qtd = 0;

		// One row is returned per closed or PEPINO order, so the count is the number of orders.
		String sql = " SELECT STATUS  FROM PEDIDOS ";
		// Client id escaped; both FECHADO and PEPINO count as closings.
		sql = sql + " WHERE STATUS IN ('FECHADO','PEPINO') ";
		sql = sql + " AND ID_SACOLEIRA = " + DatabaseUtils.sqlEscapeString(PRI_Cliente) + " ";

		Cursor cursor = helper.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			// Nova lista de Registros
			if (cursor.moveToFirst()) {
				do {
					qtd++;
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null)
			cursor.close();

		return qtd;
	}
	
	
	/////// STATUS SACOLEIRA ///////////////////
	public String StatusSacoleira() {
		// Returns the STATUS of the client in SACOLEIRAS, or "" when the client is not found.
		String sta = "";

		String sql = " SELECT STATUS  FROM SACOLEIRAS ";
		sql = sql + " WHERE ID_SACOLEIRA = " + DatabaseUtils.sqlEscapeString(PRI_Cliente) + " ";

		Cursor cursor = helper.rawQuery(sql, null);
		if ((cursor != null) && (cursor.getCount() > 0)) {
			if (cursor.moveToFirst()) {
				do {
					sta = cursor.getString(cursor.getColumnIndex("STATUS"));
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null)
			cursor.close();

		return sta;
	}

	
	
	/**
	 * True when at least one article barcode contains a letter.
	 */
	public boolean CodigoBarrasAlpha() {
		String sta = "";
		
		// GLOB is case-sensitive, and the class [A-Za-z] matches ASCII letters in either case.
		String sql = " SELECT * FROM ARTIGOS WHERE CODIGOBARRAS GLOB '*[A-Za-z]*' LIMIT 1 ";

		Cursor cursor = helper.rawQuery(sql, null);
		if ((cursor != null) && (cursor.getCount() > 0)) {
			if (cursor.moveToFirst()) {
				do {
					sta = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null)
			cursor.close();

		return !(sta.equals(""));
		
	}



	/**
	 * Lists the order's articles whose balance, computed with no extra quantity, is zero or
	 * negative, and shows them in a dialog. It is called after a kit adds items.
	 */
	public void ArtigosSemSaldo() {
		// Verifica os Artigos sem Saldo no Produto
		int saldo = 0;
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);

		// Verificar todos os registros do pedido
		String SQL = "SELECT C.ID_ARTIGO ";
		SQL = SQL + " FROM PEDIDOSARTIGOS C ";
		SQL = SQL + " WHERE C.ID_PEDIDO = " + DatabaseUtils.sqlEscapeString(_id.toString()) + " ";

		Cursor cursor = helper.rawQuery(SQL, null);
		if (cursor.getCount() > 0) {
			// Nova lista de Registros
			if (cursor.moveToFirst()) {
				do {
					String Art = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
					// When VerificarSaldo is not SIM, the balance stays 99999 and nothing is
					// listed. Articles missing from the view also come back as 99999 and are not
					// listed.
					saldo = 99999;
					if (mParametros.getMyVerificarSaldo().equals("SIM"))
						saldo = SaldoDoArtigo(Art, 0, false);
					// Zero counts as without balance here, while the other balance checks warn
					// only below zero.
					if (saldo <= 0)
						arrayAdapter.add(Art);
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null)
			cursor.close();

		if (arrayAdapter.getCount() > 0) {
			AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
			builderSingle.setIcon(R.drawable.ic_launcher);
			builderSingle.setTitle("Artigos sem Saldo");
			builderSingle.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			// Tapping an entry opens a second dialog showing that article id.
			builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String strName = arrayAdapter.getItem(which);
					AlertDialog.Builder builderInner = new AlertDialog.Builder(ListarArtigosActivity.this);
					builderInner.setMessage(strName);
					builderInner.setTitle("Artigos sem Saldo");
					builderInner.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builderInner.show();
				}
			});
			builderSingle.show();
		}
	}


	/**
	 * Records a change: refuses it when the tablet clock looks behind the last stored change;
	 * otherwise it stamps the vendor's last change date and time and sets the client ATIVA.
	 * Returns false on refusal, and most callers then stop before writing.
	 */
	private boolean RegistraDataAlteracao() {

		// Gravar data ultima atualizacao do Tablet
		boolean bOk = true;
		
		String getAnoMesParametro = mParametros.getMyDataUltimaAlteracao();
		String getHoraParametro = mParametros.getMyHoraUltimaAlteracao();
		String MsgErro = "";

		// Without a stored last change there is nothing to compare, so the check is skipped.
		if (!getAnoMesParametro.equals("")) {
			///// Verificar se a data ou hora e menor que a atual. ////
			if (Funcoes.VerificaDataHoraTablet(getAnoMesParametro+' '+getHoraParametro+":00")) {
				MsgErro = "Ultima Alteracao: "+Funcoes.ExibirData(getAnoMesParametro)+' '+getHoraParametro+":00";
				GravaErro(PRI_Vendedor, PRI_Praca, "Data/Hora", MsgErro);
				MsgAlerta("Atenção", "Corrija a data/hora do Tablet!");
				bOk = false;
			}	
		}
		
		if (bOk) {
			
			String SQL;
			String AnoMes = Funcoes.DataAtual();
			String Hora = Funcoes.HoraAtual();
			
			// All values are escaped as quoted literals.
			SQL = "UPDATE VENDEDORES SET DATAULTIMAALTERACAO = " + DatabaseUtils.sqlEscapeString(AnoMes) + ", HORAULTIMAALTERACAO = " + DatabaseUtils.sqlEscapeString(Hora) + " WHERE ID_VENDEDOR = "+DatabaseUtils.sqlEscapeString(PRI_Vendedor)+"  "; 
			helper.execSQL(SQL);
			// Every accepted change reactivates the client in SACOLEIRASSTATUS.
			SQL = "UPDATE SACOLEIRASSTATUS SET STATUS = 'ATIVA' WHERE ID_SACOLEIRA = "+DatabaseUtils.sqlEscapeString(PRI_Cliente)+"  "; 
			helper.execSQL(SQL);
		}
		
		return bOk;
	}
	

	/**
	 * False only for FECHADO orders.
	 */
	public boolean ValidaP() {
		if (PRI_Status.equals("FECHADO"))
			return false;
		else
			return true;
	}
	
	
	/**
	 * True when the client already has a new order and the alteration mode or one of the new-order
	 * PEPINO settings is set. It is part of the lock test in onCreate and getView.
	 */
	private boolean ExisteNovosParametros() {
		if (JaExisteNovo()) {
			return ((mParametros.getMyAlterar().equals("Fec. e Sem Pep.")) 
					|| (mParametros.getMyAlterar().equals("Cobrado")) 
					|| (mParametros.getMyPercPepPedidoNovo() > 0 ) 
					|| (mParametros.getMyValorPepPedidoNovo() > 0 ) 
					|| (mParametros.getMyValorPepPedidoNovoReativar() > 0 ));
		} else
			return false;
		}

	/**
	 * True for FECHADO or PEPINO orders whose ENTREGUE value is LIB.
	 */
	private boolean EntregueLIB() {
		return ( (PRI_Status.equals("FECHADO") || PRI_Status.equals("PEPINO")) && PRI_Entregue.equals("LIB"));
	}


	
	///////////////////////////////////////////////
	
	
	public void MsgAlerta(String titulo, String mensagem) {

		// A plain alert with one neutral OK button and no action.
		final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		
		alert.setTitle(titulo);
		alert.setMessage(mensagem);
		alert.setIcon(android.R.drawable.ic_dialog_alert);

		alert.setNeutralButton("OK", null);
		alert.show();
		
	}
	
	
	/**
	 * The keys mirror the ones onCreate reads back. "_id" is restored into mDados.setId, and
	 * "pedido" into setPedido, which getValores then turns back into _id.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("_id", _id);
		outState.putString("pedido", mDados.getPedido());
		outState.putString("sacoleira", PRI_Cliente);
		outState.putString("nomesacoleira", mDados.getNomeCliente());
		outState.putString("operacao", mDados.getOperacao());
		outState.putString("praca", mDados.getPraca());
		outState.putString("anosemped", mDados.getAnoSemPed());
		outState.putString("anosemcob", mDados.getAnoSemCob());
		outState.putDouble("vlpedido", mDados.getVlTotalPedido());
		outState.putDouble("vlvendido", mDados.getVlVendaPedido());
		outState.putDouble("percomissao", mDados.getPerComissao());
		outState.putDouble("vlcomissao", mDados.getVlComisSacacoleira());
		outState.putDouble("vlsemcomissao", mDados.getVlSemComisSacacoleira());
		outState.putDouble("vlreceber", mDados.getVlRecebido());

		// finalmente chame novamente o método da superclasse
		super.onSaveInstanceState(outState);
	}

	/**
	 * Closes the shared cursor after the superclass call; any error while closing is ignored.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			if (cursor != null) {
				cursor.close();
			}

		} catch (Exception e) {
		}
	}

	
	/**
	 * True when device location is on. API 28 and later asks LocationManager; older versions read
	 * LOCATION_MODE, and a missing setting counts as off.
	 */
	private boolean ChecaGPS() {
		int modo = 0;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			LocationManager locationManager = (LocationManager)getBaseContext().getSystemService(Context.LOCATION_SERVICE);
			return locationManager.isLocationEnabled();
		} else {
			try {
				modo = Settings.Secure.getInt(getBaseContext().getContentResolver(), Settings.Secure.LOCATION_MODE);
			} catch (SettingNotFoundException e) {
				modo = Settings.Secure.LOCATION_MODE_OFF;
			}
			return modo != Settings.Secure.LOCATION_MODE_OFF;
		}
	}

	/**
	 * Offers the system location settings; the dialog has only the Ativar button.
	 */
	private void createNoGpsDialog() {
		final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
					break;
				}
			}
		};
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ListarArtigosActivity.this);

		builder.setMessage("Por favor ative seu GPS para usar esse aplicativo.").setPositiveButton("Ativar", listener).create();

		builder.show();
	}

	
	
	
	
	/**
	 * Dispatches on result code rather than request code, because the product picker and the
	 * return screen both use request code 1: 5 means the return screen finished, 1 carries a
	 * picked product, and 2 carries the kit result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/////// FINALIZAR PEDIDO /////////////////
		if (resultCode == 5) {
			// When sair is SIM, zero rows of a new order are removed and this screen closes.
			if (data != null) {
				if (data.getExtras().getString("sair").equals("SIM")) {

					if ((PRI_Status.equals("NOVO")) || (PRI_Status.equals("NOVOCE"))) {
						ExcluirZerados();
					}
					ToastManager.show(getBaseContext(), "Pedido Gravado com Sucesso!", 0,3);
					ListarArtigosActivity.this.finish();
				}
			}
		}

		///// RETORNO DA LEITURA DO CODIGO DE BARRAS
		if (resultCode == 1) {
			// Putting the picked code in the field starts CarregaDescricao through the text
			// watcher, but the item is added only when Enter is pressed.
			if (data != null) {
				String getBarras = data.getExtras().getString("produto");

				// The cursor is moved to the end so further typing appends to the code.
				edCodigoBarras2.setText(getBarras);
				int pos = getBarras.length();
				edCodigoBarras2.setSelection(pos);
				FocarBarras();

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			}
		}

		/////// RETOLNA ALTERAÇÃO //////////////////
		if (resultCode == 2) {
			// "registros" above zero is the number of items the kit added; the negative values are
			// failure codes.
			if (data != null) {
				int pItens = data.getExtras().getInt("registros");

				// The kit screen may have created the order, so settings and order values are
				// reloaded before the list is rebuilt, and the first row is selected.
				if (pItens > 0) {
					PRI_QTDENTREGA = pItens;

					mParametros.setMySalvar(true);
					
					edCodigoBarras2.setText("");
					edDescricaoProd.setText("");

					if ((PRI_Status.equals("NOVO")) || (PRI_Status.equals("NOVOCE")))
						ChecaLimiteCredito(0, true);

					getParametros();
					getValores();
					CarregaItens();
					getListView().smoothScrollToPosition(0);
					if (listViewAdapter != null)
						listViewAdapter.select(0);

					FocarBarras();
					
					mParametros.setMyFechar(true);	
					
					// The articles without balance are shown after the kit is loaded.
					ArtigosSemSaldo();

				} else {
					// -999 and -888 report a credit or opening limit exceeded, with the figures
					// taken from the singleton. -777 and -666 report other errors. Each of these
					// also drops the current order from mDados.
					if (pItens == -999) {
						mDados.setId("");
						mDados.setPedido("");
						mDados.setOperacao("");
						ToastManager.show(this, "Limite de Crédito Atingido!"
								+ "\nValor do Pedido: " + Funcoes.FormataDoubleSemCifrao(mParametros.getMyLimitePedido())
								+ "\nLimite de Crédito: " + Funcoes.FormataDoubleSemCifrao(mParametros.getMyLimiteValor()), 1,3);
					}
					if (pItens == -888) {
						mDados.setOperacao("");
						mDados.setPedido("");
						mDados.setId("");
						ToastManager.show(this, "Valor Limite Abertura Atingido!" + "\nValor do Pedido: "
								+ Funcoes.FormataDoubleSemCifrao(mParametros.getMyLimitePedido()) + "\nValor Limite Abertura: "
								+ Funcoes.FormataDoubleSemCifrao(mParametros.getMyLimiteValor()), 1,3);
					}
					if (pItens == -777) {
						mDados.setOperacao("");
						mDados.setPedido("");
						mDados.setId("");
						ToastManager.show(this, "Erro na gravação do Pedido - SEQUENCIA DO PEDIDO!", 1,3);
					}
					if (pItens == -666) {
						
						mDados.setOperacao("");
						mDados.setPedido("");
						mDados.setId("");
						
						ToastManager.show(this, mParametros.getMyMsg().toString(), 1,4);
					}
				}
			}
		}

		
	}

	/**
	 * Holds the row views so getView can reuse them without new lookups.
	 */
	class ViewHolder {
		String artigocob = "";
		EditText edQtd;
		EditText edCodigoBarras;
		/**
		 * Position currently shown by this recycled view. getView updates it on every bind, and
		 * the listeners read ProdutosArray through it, so they act on the row the view displays
		 * now.
		 */
		int ref;
		TextView edProd;
		Button btnMais;
		Button btnMenos;
		TextView edEntregue;
		TextView lbQtd;
	}

	/**
	 * Draws ProdutosArray and handles the +/- buttons and quantity taps of each row. The highlight
	 * comes from the activity's selected field.
	 */
	class ListViewAdapter extends BaseAdapter {		
		
		/**
		 * Position doubles as the id because the rows have no stable key.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The inflate-and-wire part runs once per new view; colours, texts and click handlers are
		 * set again on every bind.
		 */
		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			 View vi = v;
			 final ViewHolder viewHolder;
			 
	         if (vi == null) {

	                LayoutInflater li;

	                li = LayoutInflater.from(ListarArtigosActivity.this);
	                
	        	    @SuppressWarnings("deprecation")
					int width =  ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	                
	                // The layout depends on the screen width in pixels: above 1080 one layout;
	                // from 721 to 1079 except 1020 the tablet layout; exactly 600 the 600 layout;
	                // any other width, including 720, 1020 and 1080, the smart layout. Example:
	                // width 1080 is not above 1080 and not below it, and is not 600, so it gets
	                // the smart layout.
	                if (width >  1080) {
	                	vi = li.inflate(R.layout.artigos_itens, parent, false);
	                }else if (width > 720 && width < 1080 && width != 1020) {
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
	                
	                // With QtdEditavel not SIM, the quantity field is display only.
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
	                // Return mode shows the delivered column and labels the quantity DEV:;
	                // delivery mode hides it and shows ENT.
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
	                		// Read for the position of the first bind only; the click handlers
	                		// read it again from the row they act on.
	                		viewHolder.artigocob = ProdutosArray.get(position).get("artigocob");
	                	} catch (Exception e) {
	                		viewHolder.artigocob = "";
	                	}
	                }
	                
	                viewHolder.edProd = (TextView) vi.findViewById(R.id.edProd);
	                viewHolder.btnMais = (Button) vi.findViewById(R.id.btnMais);
	                viewHolder.btnMenos = (Button) vi.findViewById(R.id.btnMenos);  
					
	                // These disabled states are set only when the view is inflated and are not
	                // reset when a view is reused.
	                if (PRI_Operacao.equals("V") || PRI_SomenteLeitor.equals("SIM") || (PRI_SugerirPedido.equals("REMARCACAO") && PRI_Status.equals("NOVOCE"))) 
					{
					    viewHolder.btnMais.setEnabled(false);
        			    viewHolder.btnMenos.setEnabled(false);
        			    viewHolder.edQtd.setEnabled(false);
					}
	                else
	                {
	    				// A locked order (the same test used in onCreate) also disables the row
	    				// controls once payment is recorded.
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
	    										
			        // Added once per inflated view. It copies the text into the "quant" of
			        // whatever row ref points at, which is why ref is set before the texts are
			        // filled on each bind.
			        viewHolder.edQtd.addTextChangedListener(new TextWatcher() {
		                public void afterTextChanged(Editable s) 
		                {	
		                	// Setting the text during a bind triggers this watcher too, writing
		                	// the same value back into the same row.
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
			        
	                // The holder is stored on the view so a recycled view can get it back.
	                vi.setTag(viewHolder);
			    } else {
		            viewHolder = (ViewHolder) vi.getTag();
	       }
	           
	        // Tapping the quantity opens DisplayGetQtd instead of editing in place. The handler is
	        // installed only when quantities are editable and the screen is not view-only or
	        // REMARCACAO/NOVOCE.
	        if (mParametros.getMyQtdEditavel().equals("SIM") && !PRI_Operacao.equals("V") && !(PRI_SugerirPedido.equals("REMARCACAO") && PRI_Status.equals("NOVOCE"))) 
	        {
	
		        viewHolder.edQtd.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {		
					    // Tapping does nothing in KIT SEM REMARCACAO mode.
					    if (PRI_SugerirPedido.equals("KIT SEM REMARCACAO")) return;
					    
					    // The same payment gate that Edita uses.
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
							// The current quantity is read from the field itself; every other
							// value comes from the row map.
							quant = Long.parseLong(((EditText) v).getText().toString());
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
							// Reads the padded "ENT:   12" text. In delivery mode the key is
							// missing, and the exception leaves 0.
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
						
						// This repeats the KIT SEM REMARCACAO check at the top for new orders.
						if (PRI_SugerirPedido.equals("KIT SEM REMARCACAO") && (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))){
						    return;
						}
						
				    	if (aceitaDevolucao.equals("NAO")) {
							Funcoes.BeepErro(getBaseContext());
				    		ToastManager.show(getBaseContext(), "Esse Artigo não permite Devolução!", 2, 3);
				    		return;
				    	}						
						
						// The dialog receives the field's quantity as the current delivered value
						// for the delivery title.
						DisplayGetQtd(prod, entregue, quant, quantOrig, comissaoFixa, valor, remarcada);	
					}
				});
 
	}			
	        
	        // + adds one: in return mode one more returned unit, up to the delivered quantity; in
	        // delivery mode one more delivered unit. The row map is updated first, then the value
	        // is saved.
	        viewHolder.btnMais.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
				    if (PRI_SugerirPedido.equals("KIT SEM REMARCACAO") && (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))){
				        return;
				    }
		    					    
				    // The same payment gate as scanning.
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
					
					// In return mode, articles that refuse returns are rejected, and the count may
					// not pass the delivered quantity.
					if (!PRI_Operacao.equals("I") && !PRI_Status.equals("NOVO") && !PRI_Status.equals("NOVOCE")) 
					{					
				    	if (aceitaDevolucao.equals("NAO")) {
							Funcoes.BeepErro(getBaseContext());
				    		ToastManager.show(getBaseContext(), "Esse Artigo não permite Devolução!", 2, 3);
				    		return;
				    	}
						
				    	// Example: delivered 5 and returned 5 gives 6 > 5, so the value goes back
				    	// to 5 with a toast, and 5 is saved again.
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
				    					
			        // Stops before any change if the tablet clock is refused.
			        if (RegistraDataAlteracao() == false){
				    	return;
			        }
					
			    	// The map is updated and redrawn before saving, so the new number shows at
			    	// once.
			    	ProdutosArray.get(viewHolder.ref).put("quant", String.valueOf(quant));
		            select(viewHolder.ref);
		            notifyDataSetChanged();	
		            	
                	// For new orders this commits, or rolls back when the credit limit is
                	// exceeded.
                	GravarArtigo(prod, entregue, quant, quantOrig, comissaoFixa, valor);	

					// Over the limit the database change was rolled back, so the display goes back
					// one unit to match it.
					if (PRI_LimiteAtingido == true) {
                		ProdutosArray.get(viewHolder.ref).put("quant", String.valueOf(quant - 1));
                		select(viewHolder.ref);
                		notifyDataSetChanged();
					}

	            }
	        });
	        
	        // − removes one: in return mode the returned count may not go below the remarked
	        // quantity or above the delivered one; in delivery mode the delivered count may not go
	        // below 0.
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
					
			        // Unlike +, the clock check runs before the mode checks below.
			        if (RegistraDataAlteracao() == false){
				    	return;
			        }
				    
					// Example: remarked 2, returned 2 gives 1 < 2, so the value returns to 2 with
					// a toast.
					if (!PRI_Operacao.equals("I") && !PRI_Status.equals("NOVO") && !PRI_Status.equals("NOVOCE")) 
					{
				    	if (aceitaDevolucao.equals("NAO")) {
							Funcoes.BeepErro(getBaseContext());
				    		ToastManager.show(getBaseContext(), "Esse Artigo não permite Devolução!", 2, 3);
				    		return;
				    	}	
				    	
				    	quant -= 1;
				    	if (quant <= entregue && quant >= remarcada) {
				    		PRI_Edita = true;
				    	}else{
					    	ToastManager.show(getBaseContext(), "Quantidade Disponível Insuficiente!", 2, 3);
					    	quant += 1;
				    	}
					} else {
						// Delivery mode stops at 0; a rejected value is restored silently and
						// saved unchanged.
						quant -= 1;
				    	if (quant >= 0) {
				    		PRI_Edita = true;
				    	} else {
				    		quant += 1;
				    	}
					}
					
			    	// There is no credit-limit undo here; the map is left as set even if
			    	// TotaisPedido rolled the change back.
			    	ProdutosArray.get(viewHolder.ref).put("quant", String.valueOf(quant));
		            select(viewHolder.ref);
		            notifyDataSetChanged();
	            	
                	// The same save path as +, with the lower value.
                	GravarArtigo(prod, entregue, quant, quantOrig, comissaoFixa, valor);
           	
	            }
	        });

	        
	        try {

	        	// ref is set before the texts so that the text watcher writes into this row.
	        	viewHolder.ref = position;
	        	
        	    viewHolder.edProd.setText(ProdutosArray.get(position).get("prod").toString());
				if (!PRI_Operacao.equals("I") && !PRI_Status.equals("NOVO") && !PRI_Status.equals("NOVOCE")) 
				{					
            	    viewHolder.edQtd.setText(ProdutosArray.get(position).get("quant").toString());  
            	    viewHolder.edEntregue.setText(ProdutosArray.get(position).get("entregue").toString());
				}
				else
				{
            	    viewHolder.edQtd.setText(ProdutosArray.get(position).get("quant").toString());  					
				}
	        	
                boolean bArtigoPagamento = false;				
				// Rows alternate grey and white. In new orders a row is painted green instead when
				// the client never had the article in an order that is not new. That check runs a
				// query for every bound row.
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
				
				// The selected row gets the red colour and returns early, skipping the yellow
				// check below. In new orders the colour is applied only after the first edit.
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
				
				// The values are parsed back from the display strings, with "." removed; anything
				// missing or unparsable counts as 0.
				long quant = 0;
				
				try {
					quant = Long.parseLong(ProdutosArray.get(position).get("quant").replace(".", ""));
				} catch (Exception e) {
					quant = 0;
				}
				
				long entregue = 0;
				
				try {
					// The fixed "ENT:" plus 5 characters layout is why substring(4,9) extracts the
					// number.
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
				
				// Yellow, or orange on a green row, when delivered − remarked − quantity is 0.
				// Example: 5 delivered, 1 remarked, 4 returned gives 0, so the row is fully
				// handled. In delivery mode the first two are 0, so rows with quantity 0 are
				// highlighted.
				if (entregue-remarcada-quant == 0){					
					if (bArtigoPagamento) {
						vi.setBackgroundColor(Color.rgb(255, 165, 0));
					} else {
						vi.setBackgroundColor(Color.YELLOW);
					}
				}				
				
				
	       } catch (Exception e) {
	         
	    	}
	        		        
			// Errors during binding are swallowed above, so a row may come back partly filled
			// instead of crashing the list.
			return vi;
		}

		// Selection of rows will be done here
		public void select(int position) {
			// Stores the highlighted index in the activity and redraws; -1 removes the highlight.
			selected = position;
			notifyDataSetChanged();
		}

		/**
		 * Only redraws; the position is not used.
		 */
		public void marca(int position) {

			notifyDataSetChanged();
		}

		/**
		 * The list length follows ProdutosArray directly, so any change to it must be followed by
		 * notifyDataSetChanged.
		 */
		@Override
		public int getCount() {
			return ProdutosArray.size();
		}

		/**
		 * Returns null; callers read ProdutosArray by position instead.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}
	}
}
