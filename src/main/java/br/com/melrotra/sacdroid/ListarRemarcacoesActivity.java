/*
 * Shows and edits the items added to the open order from an origin order (table
 * ARTIGOSREMARCADOS), one status at a time, chosen with the VENDEDOR, COBRANCA and ABERTURA radio
 * buttons. A typed or scanned code goes through Insere, and the row + and − buttons go through
 * GravarRemarcacao. A successful save writes the remarcação row, then the origin order's
 * PEDIDOSARTIGOS line through GravarRemarcacaoNoPedido, then the open order's own line through
 * GravarArtigo. CarregaItens then rebuilds the list, and TotaisPedido rewrites the totals in
 * PEDIDOS. The Get* lookups return their results through the fields PRI_PedidoOrigem and
 * PRI_QtdOrigem, so callers read them right after the lookup they ran. Order data comes from
 * PedidosSingleton and settings from ParametrosSingleton, and getParametros and getValores must
 * fill the fields before the first CarregaItens.
 */
package br.com.melrotra.sacdroid;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A ListActivity whose rows come from ProdutosArray through the inner ListViewAdapter. Most
 * methods reach the database through the DBHelper singleton opened in onCreate, and they keep
 * their results in the PRI_ fields instead of returning them.
 */
@SuppressWarnings("deprecation")
public class ListarRemarcacoesActivity extends ListActivity {
	private DBHelper helper;
	private Cursor cursor;
	/**
	 * Number of the open order, which is the destination of every remarcação. getValores fills it
	 * from PedidosSingleton, and every query and write on this screen uses it.
	 */
	private String _id="";
	private ListView listViewScore = null;
	private ListViewAdapter listViewAdapter = null;
	private EditText edCodigoBarras2,edDescricaoProd;
	/**
	 * One map per listed row. prod holds article, description and origin order joined by ' - '.
	 * origem holds the free quantity as 'DIS:' plus five padded characters. quant holds the
	 * remarked count as text, and pedidoorigem the origin order. CarregaItens rebuilds the list,
	 * and the row widgets edit it in place.
	 */
	private ArrayList<HashMap<String, String>> ProdutosArray = new ArrayList<HashMap<String, String>>();
	private RadioButton rVENDEDOR,rCOBRANCA,rABERTURA;
	private String PRI_Status = "";
	/**
	 * True when the last change edited an existing remarcação row rather than inserting one.
	 * getView paints the selected row red while it is set and green otherwise.
	 */
	private boolean PRI_Edita = false;	
	private String PRI_Vendedor = "";
	private String PRI_Vendedor2 = "";
	private String PRI_Praca = "";
	private String PRI_Operacao = "";
	private int PRI_Tabela = 1;
	private String PRI_SomenteLeitor = "";
	/**
	 * SQL fragment appended to the CarregaItens query. Like Pri_Radio, it follows the checked
	 * radio button and starts on VENDEDOR.
	 */
	private String FILTRO = "";
	/**
	 * Status being worked on: VENDEDOR, COBRANCA or ABERTURA. It picks which Get* lookup runs and
	 * is written into the STATUS column of new rows.
	 */
	private String Pri_Radio = "";
	/**
	 * Origin order found by the last Get* lookup, or empty when none matched. In ABERTURA mode it
	 * also holds the order chosen in SelecionarPedido. The row buttons overwrite it with the row's
	 * own origin before saving.
	 */
	private String PRI_PedidoOrigem = "";
	private String PRI_OrdemPedidoNovo = "";
	/**
	 * Quantity still free in the origin order, as found by the last Get* lookup. Each lookup
	 * resets it to 0 first, so 0 also means nothing was found.
	 */
	private int PRI_QtdOrigem = 0;
	private String PRI_TipoCodBarras = "";
	/**
	 * Totals summed by TotaisPedido over the open order's lines. Vendida is entregue minus
	 * devolvida, taken per line.
	 */
	private int PRI_QTDENTREGA	= 0;
	private int PRI_QTDVENDIDA = 0;
	private int PRI_QTDDEVOLVIDA = 0;
	/**
	 * Index of the highlighted row, or -1 for none. It is changed through ListViewAdapter.select.
	 */
	private int selected = -1;

	/**
	 * mDados carries the open order's values between screens, and mParametros carries the settings
	 * and screen flags.
	 */
	PedidosSingleton mDados = PedidosSingleton.getInstance();
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	
	/**
	 * Widget cache stored as the row view's tag, so recycled rows skip findViewById. ref is set to
	 * the current position on each bind, so listeners created once act on the row now shown.
	 */
	static class ViewHolder {
		EditText edCodigoBarras;
		EditText edQtd;
		TextView edProd;
		TextView edEntregue;
		int ref;
		Button btnMais;
		Button btnMenos;
		TextView lbQtd;
	}

 	/**
 	 * Opens the database and restores order data after recreation, then loads settings and the
 	 * first list. It then wires the barcode field and the radio group according to the operation
 	 * code and the reader-only setting.
 	 */
 	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listar_remarcacoes);

		helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.openDataBase();
		
		mParametros.setMyTab(1);
		
		// After a restart the singleton can be empty, so the values written in onSaveInstanceState
		// are put back before getValores reads them. anosemcob and vlsemcomissao are read only
		// when present.
		if (savedInstanceState != null){
			mDados.setId(savedInstanceState.getString("_id"));
			mDados.setPedido(savedInstanceState.getString("pedido"));
			mDados.setCliente(savedInstanceState.getString("sacoleira"));
			mDados.setOperacao(savedInstanceState.getString("operacao"));
			mDados.setPraca(savedInstanceState.getString("praca"));
			mDados.setAnoSemPed(savedInstanceState.getString("anosemped"));
			if (savedInstanceState.containsKey("anosemcob")){
				mDados.setAnoSemCob(savedInstanceState.getString("anosemcob"));
			}
			mDados.setNomeCliente(savedInstanceState.getString("nomesacoleira"));
			mDados.setVlTotalPedido(savedInstanceState.getDouble("vlpedido"));
			mDados.setVlVendaPedido(savedInstanceState.getDouble("vlvendido"));
			mDados.setPerComissao(savedInstanceState.getDouble("percomissao"));
			mDados.setVlComisSacacoleira(savedInstanceState.getDouble("vlcomissao"));
			if (savedInstanceState.containsKey("vlsemcomissao")){
				mDados.setVlSemComisSacacoleira(savedInstanceState.getDouble("vlsemcomissao"));
			}
			mDados.setVlRecebido(savedInstanceState.getDouble("vlreceber"));
		}			
				
		edCodigoBarras2 = (EditText) findViewById(R.id.edCodigoBarras2);
		edCodigoBarras2.setInputType(InputType.TYPE_CLASS_NUMBER);
				
		edDescricaoProd = (EditText) findViewById(R.id.edDescricaoProd);
		edDescricaoProd.setEnabled(false);
		edDescricaoProd.setTypeface(Typeface.DEFAULT_BOLD);
		
		RadioGroup rgroup = (RadioGroup) findViewById(R.id.rFILTRO);
		rVENDEDOR = (RadioButton) findViewById(R.id.rVENDEDOR);
		rCOBRANCA = (RadioButton) findViewById(R.id.rCOBRANCA);
		rABERTURA = (RadioButton) findViewById(R.id.rABERTURA);
		
		// Starts in VENDEDOR mode. This must be set before the first CarregaItens, which appends
		// FILTRO to its query.
		FILTRO = " AND ITENS.STATUS = 'VENDEDOR' ";
		Pri_Radio = "VENDEDOR";

		// Order matters: CarregaItens needs PRI_Tabela and PRI_OrdemPedidoNovo from getParametros,
		// and _id from getValores.
		getParametros();
		getValores();
		CarregaItens();

		// With operation V the barcode and description fields are hidden and no listeners are
		// attached, so items can only be viewed.
		if (!PRI_Operacao.equals("V")){
			edCodigoBarras2.setVisibility(View.VISIBLE);
			edCodigoBarras2.setOnKeyListener(new EditText.OnKeyListener(){
				@Override
				public boolean onKey(View arg0, int arg1, KeyEvent arg2){
					// Enter on key-down adds the code through Insere, or only refocuses when the
					// field is empty. Returning true consumes the Enter. Every other key event
					// only refocuses and returns false, so the field still handles it.
					if ((arg2.getAction() == KeyEvent.ACTION_DOWN) && (arg1 == KeyEvent.KEYCODE_ENTER)){
						if (edCodigoBarras2.getText().toString().equals("")){
							FocarBarras();
						}else{
							Insere(arg0);
							FocarBarras();
						}
						return true;
					}else{
						FocarBarras();
					}
					return false;
				}});		
			// Each edit refreshes the description beside the field. CarregaDescricao decides which
			// lengths are looked up.
			edCodigoBarras2.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable arg0){
					CarregaDescricao();
				}
				@Override
				public void beforeTextChanged(CharSequence arg0,int arg1,int arg2,int arg3){}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count){}
			});
			if (!PRI_Operacao.equals("V") && !PRI_SomenteLeitor.equals("SIM")){
				edCodigoBarras2.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// Opens the product list. The picked code comes back as result code 1 in
						// onActivityResult and is placed in this field without being added; the
						// Enter key then adds it.
						Intent it = new Intent(getBaseContext(), ListarProdutosActivity.class);
						it.putExtra("_id", "");
						startActivityForResult(it, 1);
						FocarBarras();
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

						return true;
					}
				});
			}
		}else{
			edCodigoBarras2.setVisibility(View.GONE);
			edDescricaoProd.setVisibility(View.GONE);				
		}
		
		// Switching the filter reloads the list for the new status. VENDEDOR and COBRANCA clear
		// PRI_PedidoOrigem first, because CarregaItens resets it only per row and would leave an
		// old value when the list is empty. ABERTURA keeps it, and SelecionarPedido offers
		// whatever it holds after the reload as the default.
		rgroup.setOnCheckedChangeListener(new OnCheckedChangeListener(){
           public void onCheckedChanged(RadioGroup group, int checkedId) {
               switch(checkedId){
	               case R.id.rVENDEDOR:
	            	   PRI_PedidoOrigem = "";
	            	   FILTRO = " AND ITENS.STATUS = 'VENDEDOR' ";
	            	   Pri_Radio = "VENDEDOR";
	            	   CarregaItens();
	            	   break;
	               case R.id.rCOBRANCA:
	            	   PRI_PedidoOrigem = "";
	            	   FILTRO = " AND ITENS.STATUS = 'COBRANCA' ";
	            	   Pri_Radio = "COBRANCA";
	            	   
	            	   CarregaItens();
	            	   break;
	               case R.id.rABERTURA:
	            	   FILTRO = " AND ITENS.STATUS = 'ABERTURA' ";
	            	   Pri_Radio = "ABERTURA";
	            	   CarregaItens();
	            	   // Outside operation V an ABERTURA origin order has to be picked, since
	            	   // Insere refuses ABERTURA items while PRI_PedidoOrigem is empty.
	            	   if (!PRI_Operacao.equals("V")){
	            		   SelecionarPedido();
	            	   }
	            	   break;
               }
           }  
		});

		// In view or reader-only mode the soft keyboard is hidden and the barcode field gets input
		// type NULL, so the keyboard does not open for it. FocarBarras repeats this each time it
		// refocuses.
		if (PRI_Operacao.equals("V") || PRI_SomenteLeitor.equals("SIM")){
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edCodigoBarras2.getWindowToken(), 0);

			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);												

			edCodigoBarras2.setInputType(InputType.TYPE_NULL);
		}
	}
 	
	/**
	 * Outside operation V, Back only deletes the rows left at zero and stays on the screen;
	 * leaving with a result goes through Sair_Click. With operation V it resets the tab and the
	 * sync flag and finishes.
	 */
	@Override
	public void onBackPressed(){
		if (!PRI_Operacao.equals("V")){
			ExcluirZerados();
		}else{
			ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
			mParametros.setMySincroniza("NAO");
			mParametros.setMyTab(0);
			this.finish();	
		}
	}

	/**
	 * Deletes every remarcação row of the open order, of any status, whose quantity is zero or
	 * below. The − button can leave rows at 0.
	 */
	public void ExcluirZerados(){
		helper.execSQL("DELETE FROM ARTIGOSREMARCADOS WHERE ID_PEDIDO = '" + _id.toString() + "'" + " AND QUANTIDADE <= 0");
	}
 	
 	/**
 	 * Clears zero rows unless in view mode, then sets the shared tab to 0 and the sync flag to
 	 * NAO. It returns result code 3 to the caller with the order number and ad=false.
 	 */
 	public void Sair_Click(View v){
 		if (!PRI_Operacao.equals("V")){
 			ExcluirZerados();
 		}
		
		ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
		mParametros.setMySincroniza("NAO");
		mParametros.setMyTab(0);
		Intent it = new Intent();
		it.putExtra("_id", _id);
		it.putExtra("ad", false);
		setResult(3, it);
		finish();
	}

	/**
	 * Opens CodigoBarrasActivity without waiting for a result.
	 */
	public void Barras_Click(View v){
		Intent it = new Intent(getBaseContext(), CodigoBarrasActivity.class);
		startActivity(it);
	}

	/**
	 * Shows the article description for the code being typed. Only texts shorter than 7 characters
	 * are looked up, as an exact ID_ARTIGO in the current price table. Because the description is
	 * cleared first, longer codes leave it empty.
	 */
	public void CarregaDescricao(){
		edDescricaoProd.setText("");
		if (edCodigoBarras2.getText().toString().length() < 7){
			cursor = helper.rawQuery("SELECT ID_ARTIGO, DESCRICAODOARTIGO FROM ARTIGOS WHERE ID_TABELA = " + PRI_Tabela + " AND ID_ARTIGO = ? LIMIT 1 ", new String[]{ edCodigoBarras2.getText().toString() });
			if (cursor.moveToFirst()){
				do{
					edDescricaoProd.setText(cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO")));
				}while (cursor.moveToNext());
			}
			cursor.close();
		}
	}

	/**
	 * Finds the first item of this article in any order whose sacoleira has status VENDEDOR. It
	 * stores that order in PRI_PedidoOrigem and its free quantity in PRI_QtdOrigem. LIMIT 1 makes
	 * the loop run at most once, and with no match both keep their reset values.
	 */
	public void GetPedidoVendedor(String pArtigo){
		PRI_PedidoOrigem  = "";
		PRI_QtdOrigem = 0;
		String s = "SELECT ITENS.ID_PEDIDO, ITENS.QTDENTREGUE, ITENS.QTDSAIDAREMARCADA FROM PEDIDOSARTIGOS ITENS "
			     + " INNER JOIN PEDIDOS PED ON PED.ID_PEDIDO = ITENS.ID_PEDIDO "
			     + " INNER JOIN SACOLEIRAS SAC ON SAC.ID_SACOLEIRA = PED.ID_SACOLEIRA "
				+ " WHERE ITENS.ID_ARTIGO = '" + pArtigo + "' "
				+ " AND SAC.STATUS = 'VENDEDOR' "
				+ " LIMIT 1 ";
		Cursor mCursor = helper.rawQuery(s, null);
		if (mCursor.moveToFirst()){
			do{
				PRI_PedidoOrigem = mCursor.getString(mCursor.getColumnIndex("ID_PEDIDO"));
				// Free quantity is delivered minus already remarked out. For example, QTDENTREGUE
				// 10 and QTDSAIDAREMARCADA 3 give 7.
				PRI_QtdOrigem = mCursor.getInt(mCursor.getColumnIndex("QTDENTREGUE")) - mCursor.getInt(mCursor.getColumnIndex("QTDSAIDAREMARCADA"));
			}while (mCursor.moveToNext());
		}					
		mCursor.close();		
	}

	/**
	 * Same contract as GetPedidoVendedor, but it searches only the given sacoleira's orders in
	 * status FECHADO or PEPINO.
	 */
	public void GetPedidoCobranca(String pSacoleira, String pArtigo){
		PRI_PedidoOrigem  = "";
		PRI_QtdOrigem = 0;
		String s = "SELECT ITENS.ID_PEDIDO, ITENS.QTDDEVOLVIDA, ITENS.QTDSAIDAREMARCADA FROM PEDIDOSARTIGOS ITENS "
			     + " INNER JOIN PEDIDOS PED ON PED.ID_PEDIDO = ITENS.ID_PEDIDO "
				+ " WHERE PED.ID_SACOLEIRA = '" + pSacoleira + "' "
				+ " AND ITENS.ID_ARTIGO = '" + pArtigo + "' "
				+ " AND (PED.STATUS = 'FECHADO' OR PED.STATUS = 'PEPINO') "
				+ " LIMIT 1 ";
		Cursor mCursor = helper.rawQuery(s, null);
		if (mCursor.moveToFirst()){
			do{
				PRI_PedidoOrigem = mCursor.getString(mCursor.getColumnIndex("ID_PEDIDO"));
				// Here the free quantity starts from the returned count. QTDDEVOLVIDA 5 with
				// QTDSAIDAREMARCADA 2 leaves 3.
				PRI_QtdOrigem = mCursor.getInt(mCursor.getColumnIndex("QTDDEVOLVIDA")) - mCursor.getInt(mCursor.getColumnIndex("QTDSAIDAREMARCADA"));
			}while (mCursor.moveToNext());
		}					
		mCursor.close();		
	}

	/**
	 * Checks an ABERTURA origin: the order must be NOVOCE and its sacoleira ABERTURA.
	 * PRI_QtdOrigem is the delivered quantity itself, since GravarRemarcacaoNoPedido lowers
	 * QTDENTREGUE directly for this status.
	 */
	public void GetPedidoAbertura(String pPedido, String pArtigo){
		PRI_PedidoOrigem  = "";
		PRI_QtdOrigem = 0;
		String s = ""; 
		String[] args;
		
		// An empty article tests only that the order has any qualifying item. SelecionarPedido
		// uses this form to validate a typed order number.
		if (pArtigo.equals("")){
			s = "SELECT ITENS.ID_PEDIDO, ITENS.QTDENTREGUE FROM PEDIDOSARTIGOS ITENS "
			  + " INNER JOIN PEDIDOS PED ON PED.ID_PEDIDO = ITENS.ID_PEDIDO "
			  + " INNER JOIN SACOLEIRAS SAC ON SAC.ID_SACOLEIRA = PED.ID_SACOLEIRA "
			  + " WHERE ITENS.ID_PEDIDO = ? "
			  + " AND PED.STATUS = 'NOVOCE' "
		      + " AND SAC.STATUS = 'ABERTURA' "
		      + " LIMIT 1 ";
			args = new String[]{ pPedido };
		}else{
			s = "SELECT ITENS.ID_PEDIDO, ITENS.QTDENTREGUE FROM PEDIDOSARTIGOS ITENS "
			  + " INNER JOIN PEDIDOS PED ON PED.ID_PEDIDO = ITENS.ID_PEDIDO "
			  + " INNER JOIN SACOLEIRAS SAC ON SAC.ID_SACOLEIRA = PED.ID_SACOLEIRA "
			  + " WHERE ITENS.ID_PEDIDO = ? "
			  + " AND ITENS.ID_ARTIGO = ? "
			  + " AND PED.STATUS = 'NOVOCE' "
			  + " AND SAC.STATUS = 'ABERTURA' "
			  + " LIMIT 1 ";
			args = new String[]{ pPedido, pArtigo };
		}
		
		Cursor mCursor = helper.rawQuery(s, args);
		if (mCursor.moveToFirst()){
			do{
				PRI_PedidoOrigem = mCursor.getString(mCursor.getColumnIndex("ID_PEDIDO"));
				PRI_QtdOrigem = mCursor.getInt(mCursor.getColumnIndex("QTDENTREGUE"));
			}while (mCursor.moveToNext());
		}						
		mCursor.close();		
	}

	/**
	 * Labels the VENDEDOR radio button with the origin order that GetPedidoVendedor would find for
	 * the article. The text changes only when a match exists, so it can keep a label set for an
	 * earlier row.
	 */
	public void SetPedidoVendedor(String pArtigo){
		String s = "SELECT ITENS.ID_PEDIDO, ITENS.QTDENTREGUE, ITENS.QTDSAIDAREMARCADA FROM PEDIDOSARTIGOS ITENS "
			     + " INNER JOIN PEDIDOS PED ON PED.ID_PEDIDO = ITENS.ID_PEDIDO "
			     + " INNER JOIN SACOLEIRAS SAC ON SAC.ID_SACOLEIRA = PED.ID_SACOLEIRA "
				+ " WHERE ITENS.ID_ARTIGO = '" + pArtigo + "' "
				+ " AND SAC.STATUS = 'VENDEDOR' "
				+ " LIMIT 1 ";
		Cursor mCursor = helper.rawQuery(s, null);
		if (mCursor.moveToFirst()){
			do{
				rVENDEDOR.setText("VENDEDOR - " + mCursor.getString(mCursor.getColumnIndex("ID_PEDIDO")));				
			}while (mCursor.moveToNext());
		}					
		mCursor.close();		
	}

	/**
	 * Labels the COBRANCA radio button the same way, using the GetPedidoCobranca search.
	 */
	public void SetPedidoCobranca(String pSacoleira, String pArtigo){
		String s = "SELECT ITENS.ID_PEDIDO, ITENS.QTDDEVOLVIDA, ITENS.QTDSAIDAREMARCADA FROM PEDIDOSARTIGOS ITENS "
			     + " INNER JOIN PEDIDOS PED ON PED.ID_PEDIDO = ITENS.ID_PEDIDO "
				+ " WHERE PED.ID_SACOLEIRA = '" + pSacoleira + "' "
				+ " AND ITENS.ID_ARTIGO = '" + pArtigo + "' "
				+ " AND (PED.STATUS = 'FECHADO' OR PED.STATUS = 'PEPINO') "
				+ " LIMIT 1 ";
		Cursor mCursor = helper.rawQuery(s, null);
		if (mCursor.moveToFirst()){
			do{
				rCOBRANCA.setText("COBRANÇA - " + mCursor.getString(mCursor.getColumnIndex("ID_PEDIDO")));
			}while (mCursor.moveToNext());
		}					
		mCursor.close();		
	}

	/**
	 * Labels the ABERTURA radio button with the origin order when that order still qualifies under
	 * the GetPedidoAbertura rules.
	 */
	public void SetPedidoAbertura(String pPedido, String pArtigo){
		String s = ""; 
		
		if (pArtigo.equals("")){
			s = "SELECT ITENS.ID_PEDIDO, ITENS.QTDENTREGUE FROM PEDIDOSARTIGOS ITENS "
			  + " INNER JOIN PEDIDOS PED ON PED.ID_PEDIDO = ITENS.ID_PEDIDO "
			  + " INNER JOIN SACOLEIRAS SAC ON SAC.ID_SACOLEIRA = PED.ID_SACOLEIRA "
			  + " WHERE ITENS.ID_PEDIDO = '" + pPedido + "' "
			  + " AND PED.STATUS = 'NOVOCE' "
			  + " AND SAC.STATUS = 'ABERTURA' "
			  + " LIMIT 1 ";
		}else{
			s = "SELECT ITENS.ID_PEDIDO, ITENS.QTDENTREGUE FROM PEDIDOSARTIGOS ITENS "
			  + " INNER JOIN PEDIDOS PED ON PED.ID_PEDIDO = ITENS.ID_PEDIDO "
			  + " INNER JOIN SACOLEIRAS SAC ON SAC.ID_SACOLEIRA = PED.ID_SACOLEIRA "
			  + " WHERE ITENS.ID_PEDIDO = '" + pPedido + "' "
			  + " AND ITENS.ID_ARTIGO = '" + pArtigo + "' "
			  + " AND PED.STATUS = 'NOVOCE' "
			  + " AND SAC.STATUS = 'ABERTURA' "
			  + " LIMIT 1 ";
		}
		
		Cursor mCursor = helper.rawQuery(s, null);
		if (mCursor.moveToFirst()){
			do{
				rABERTURA.setText("ABERTURA - " + mCursor.getString(mCursor.getColumnIndex("ID_PEDIDO")));
			}while (mCursor.moveToNext());
		}						
		mCursor.close();		
	}

	/**
	 * Rebuilds ProdutosArray from the open order's remarcação rows for the active filter and sets
	 * a fresh adapter on the list. It then recomputes and saves the order totals through
	 * TotaisPedido. It runs at start, on each filter switch, after each successful scan and after
	 * each button save.
	 */
	public void CarregaItens(){
		listViewScore = null;
		listViewAdapter = null;
		ProdutosArray.clear();
		
		String order;
		// The setting value Sempre Alfabetica sorts rows by description. Any other value keeps
		// insertion order by _id.
		if (PRI_OrdemPedidoNovo.equals("Sempre Alfabetica")) {
			order = " Order By ART.DESCRICAODOARTIGO ";
		} else {
			order = " ORDER BY ITENS._id ";
		}
		
		String         sql = "SELECT DISTINCT ITENS._id AS '_id', ITENS.ID_PEDIDO, ITENS.ID_PEDIDOORIGEM, CAST(ITENS.ID_ARTIGO || ' - ' || ART.DESCRICAODOARTIGO || ' - ' || ITENS.ID_PEDIDOORIGEM AS TEXT) AS 'NOME', ITENS.ID_ARTIGO, ITENS.QUANTIDADE, ITENS.QTDORIGEM, ITENS.STATUS ";
		sql         = sql + " FROM ARTIGOSREMARCADOS ITENS ";
		sql         = sql + " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela;
		sql         = sql + " WHERE ITENS.ID_PEDIDO = '" + _id.toString() + "'";
		sql         = sql + " ";
		sql         = sql + FILTRO;
		sql         = sql + order;

		cursor = helper.rawQuery(sql, null);
		if (cursor.moveToFirst()){
			do{
				// The lookup for the active status runs first, so PRI_QtdOrigem holds this row's
				// free quantity when it is copied below. The three Set* calls only relabel the
				// radio buttons.
				if (Pri_Radio.equals("VENDEDOR")){
					GetPedidoVendedor(cursor.getString(cursor.getColumnIndex("ID_ARTIGO")));
				}
				if (Pri_Radio.equals("COBRANCA")){
					GetPedidoCobranca(mDados.getCliente(), cursor.getString(cursor.getColumnIndex("ID_ARTIGO")));
				}
				if (Pri_Radio.equals("ABERTURA")){
					GetPedidoAbertura( cursor.getString(cursor.getColumnIndex("ID_PEDIDOORIGEM")), cursor.getString(cursor.getColumnIndex("ID_ARTIGO")));
				}
				
				// A row whose origin lookup finds nothing shows 0 available, and getView paints it
				// yellow unless it is selected.
				String quantidadeDisponivel = String.valueOf(PRI_QtdOrigem);
				
				SetPedidoVendedor(cursor.getString(cursor.getColumnIndex("ID_ARTIGO")));
				SetPedidoCobranca(mDados.getCliente(), cursor.getString(cursor.getColumnIndex("ID_ARTIGO")));
				SetPedidoAbertura(cursor.getString(cursor.getColumnIndex("ID_PEDIDOORIGEM")), cursor.getString(cursor.getColumnIndex("ID_ARTIGO")));

				HashMap<String, String> item = new HashMap<String, String>();
				item.put("prod"  , cursor.getString(cursor.getColumnIndex("NOME")));                                                                   //Descricao do Produto
				String qtdRemarcada = Funcoes.FormataNumero(cursor.getInt(cursor.getColumnIndex("QUANTIDADE")));                                            //Qtd Entregue (Remarcado)
				String pedidoOrigem = cursor.getString(cursor.getColumnIndex("ID_PEDIDOORIGEM"));                                                      //Pedido Origem SOMENTE PARA ALIMENTAR A VARIAVEL INTERNAMENTE
				
				//Quantidade disponível, alinhada à direita em 5 posições
				String quantidadeDisponivelPreenchida = ""; for(int i=1; i<=(5-quantidadeDisponivel.length()); i++) {quantidadeDisponivelPreenchida += " ";} quantidadeDisponivelPreenchida += quantidadeDisponivel;
				
				// Example: 7 free gives 'DIS:    7'. The row buttons and getView read it back with
				// substring(4,9), which covers values of up to five characters.
				item.put("origem", "DIS:" + quantidadeDisponivelPreenchida);
				//Quantidade Remarcada
				item.put("quant", qtdRemarcada);
				item.put("pedidoorigem", pedidoOrigem);
				ProdutosArray.add(item);			
			}while (cursor.moveToNext());
		}					
		cursor.close();		

		// The adapter is replaced on each reload, but selected keeps its index, and SelecionaLinha
		// moves it afterwards.
		listViewScore  = (ListView) findViewById(android.R.id.list); 
		listViewScore.setItemsCanFocus(true);
		listViewAdapter = new ListViewAdapter();
		listViewScore.setAdapter(listViewAdapter);
		listViewAdapter.notifyDataSetChanged();
		// Each reload also writes the order totals back to PEDIDOS.
		TotaisPedido(_id,true);
	}
			
	/**
	 * Saves a + or − change from a row button. pProduto is the row's prod label,
	 * pQuantidadeDisponivel is the free quantity shown before the change, and pQuantidadeRemarcado
	 * is the new remarked count. The origin order and the open order's line are touched only when
	 * the remarcação row was updated.
	 */
	public void GravarRemarcacao(String pProduto, long pQuantidadeDisponivel, long pQuantidadeRemarcado, String pOperacao){
		// Takes the article from the label, so '12345 - CAMISA - 998' gives '12345'.
		String            prod = pProduto.split("-")[0].trim().replace("-", "").trim();
		
		// Refreshes PRI_PedidoOrigem for the active status. In ABERTURA the origin already set
		// from the row's pedidoorigem is rechecked, and it becomes empty if that order no longer
		// qualifies.
		if (Pri_Radio.equals("VENDEDOR")){
			GetPedidoVendedor(prod);
		}
		if (Pri_Radio.equals("COBRANCA")){
			GetPedidoCobranca(mDados.getCliente(), prod);
		}
		if (Pri_Radio.equals("ABERTURA")){
			GetPedidoAbertura(PRI_PedidoOrigem, prod);
		}
		
		ContentValues values = new ContentValues();
		values.put("QUANTIDADE"     , pQuantidadeRemarcado);
		//Se estiver subtraindo deve apenas DEVOLVER a qtd retornada pro banco
		if (pOperacao.equals("somando")) {
			values.put("QTDORIGEM"      , pQuantidadeDisponivel - 1);
		} else {
			values.put("QTDORIGEM"      , pQuantidadeDisponivel + 1);
		}
		values.put("DATA"           , Funcoes.DataAtual());
		values.put("HORA"           , Funcoes.HoraAtual());
		
		// The row is matched by order, article and active status, so one article can have separate
		// rows under different statuses.
		String pWhere               = "ID_PEDIDO = '" + _id + "'" + " AND ID_ARTIGO = '" + prod + "' AND STATUS = '" + Pri_Radio + "' ";
		if (helper.update("ARTIGOSREMARCADOS", values, pWhere, null) > 0){
			GravarRemarcacaoNoPedido(PRI_PedidoOrigem, prod, pQuantidadeRemarcado, pOperacao);
			
			GravarArtigo(prod, pQuantidadeRemarcado, pOperacao);	
		}else{
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(), "Não foi possível devolver o Item!", 2, 3);
		}
		// Points the shared order at this one and raises the Fechar and Salvar flags before the
		// list is rebuilt.
		mDados.setPedido(_id);
		mParametros.setMyTab(0);
		mParametros.setMyFechar(true);
		mParametros.setMySalvar(true);
		
		// Reloads, reselects the changed article and returns focus to the barcode field.
		CarregaItens();
		SelecionaLinha(prod);
		FocarBarras();
	}	
	
	/**
	 * Writes a change into the origin order. For ABERTURA the origin's delivered quantity moves
	 * one unit against the change. For the other statuses QTDSAIDAREMARCADA is set to the new
	 * remarked count, which the Get* lookups subtract when they compute free quantity. The origin
	 * order is then marked ORIGEM = 'DB'.
	 */
	public void GravarRemarcacaoNoPedido(String pPedidoOrigem, String pArtigo, long pQuantidade, String pOperacao){
		String pWhere = "";
		if (Pri_Radio.equals("ABERTURA")) {
			StringBuilder mEx = new StringBuilder();
			mEx.append("UPDATE PEDIDOSARTIGOS SET ");

			if (pOperacao.equals("somando")) {
				mEx.append(" QTDENTREGUE = QTDENTREGUE - 1");
			} else {
				mEx.append(" QTDENTREGUE = QTDENTREGUE + 1");
			}
			
			mEx.append(" WHERE ID_PEDIDO = '" + pPedidoOrigem + "' ");
			mEx.append(" AND ID_ARTIGO = '" + pArtigo + "' ");
			helper.execSQL(mEx.toString());		
		} else {
			// Example: QTDENTREGUE 10 and a new count of 4 leave 6 free for the next lookup.
			String pUpdate = " QTDSAIDAREMARCADA = " + pQuantidade;
			pWhere = " WHERE ID_PEDIDO = '" + pPedidoOrigem + "' ";
			String pWhere2 = " AND ID_ARTIGO = '" + pArtigo + "' ";		
			helper.execSQL("UPDATE PEDIDOSARTIGOS SET " + pUpdate + pWhere + pWhere2);
		}				
		
		pWhere = " WHERE ID_PEDIDO = '" + pPedidoOrigem + "' ";
		helper.execSQL("UPDATE PEDIDOS SET  ORIGEM = 'DB' " + pWhere);									
	}

	/**
	 * Moves the open order's own PEDIDOSARTIGOS line for the article one unit up for somando or
	 * down for subtraindo, and creates the line when it is missing. VLENTREGUE is recomputed from
	 * the new quantity, and devolvida, vendida and vendido are reset to zero.
	 */
	public void GravarArtigo(String pArtigo, long pQuantidade, String pOperacao){
		long pQuant = 0;
		ContentValues     values = new ContentValues();
		double            pVLUnitario = 0;
		String pSql = "SELECT VLUNITARIO, QTDENTREGUE "
			        + " FROM PEDIDOSARTIGOS ";
		// An existing line supplies both the current quantity and the unit price it was saved
		// with.
		pSql = pSql + " WHERE ID_PEDIDO = '" + _id.toString() + "' AND ID_ARTIGO = '" + pArtigo.toString() + "'";

		Cursor pc = 	helper.rawQuery(pSql, null);
		boolean existe = pc.moveToFirst();
		if (existe) {
			do{
				pQuant = pc.getInt(pc.getColumnIndex("QTDENTREGUE"));
				pVLUnitario = pc.getDouble(pc.getColumnIndex("VLUNITARIO"));			 				
			}while (pc.moveToNext());
		}			
		pc.close();

		// For a new line the price is ARTIGOS.VLVENDA when above zero. Otherwise it is the
		// CARGASARTIGOS price for this praça and vendedor, or 0 when no such row exists.
		if (!existe){
			pQuant = 0;
			String sql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, ART.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' "
					   + " FROM ARTIGOS ART "
					   + " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO "
					   + " AND C.ID_PRACA = '" + PRI_Praca + "'"
					   + " AND C.ID_VENDEDOR = '" + PRI_Vendedor + "'"
					   + " WHERE ID_TABELA = " + PRI_Tabela
					   + " AND ART.STATUS != 'INATIVO'"
					   + " AND ART.ID_ARTIGO = '" + pArtigo + "' ";
			Cursor c = helper.rawQuery(sql,null);
			if (c.moveToFirst()){
				do{
					if (c.getDouble(c.getColumnIndex("VLVENDA")) > 0) {
						pVLUnitario = c.getDouble(c.getColumnIndex("VLVENDA"));
					} else {
						pVLUnitario = c.getDouble(c.getColumnIndex("VLUNITARIO"));
					}			 				
				}while (c.moveToNext());
			}			
			c.close();
		}					

		values.put("ID_PEDIDO", _id);
		values.put("ID_ARTIGO", pArtigo);
		
		long novaQuant = 0;
		
		// Any other operation text returns without writing.
		if (pOperacao.equals("somando")) {
			novaQuant = pQuant + 1;
		} else if (pOperacao.equals("subtraindo")){
			novaQuant = pQuant - 1;
		} else {
			return;
		}
		
		// A step below zero is dropped, so this method does not store a negative quantity.
		if (novaQuant < 0) {
			return;
		}
				
		values.put("QTDENTREGUE", novaQuant);                                    //Qtd Entregue
		values.put("QTDDEVOLVIDA", 0);                                                  //Qtd Devolvida
		values.put("QTDVENDIDA", 0);                                                    //Qtd Vendida
		values.put("VLVENDIDO", 0);                                                 //Valor Vendido
		values.put("VLUNITARIO", pVLUnitario);                                   //Valor Unitario
		// Example: 3 units at 19.90 give VLENTREGUE 59.70.
		Double valor = (novaQuant * pVLUnitario);
		values.put("VLENTREGUE", valor);                                                 //Valor Entregue
		values.put("DATA", Funcoes.DataAtual());
		values.put("HORA", Funcoes.HoraAtual());
		// A failed write only beeps and shows a toast. The remarcação and origin writes made
		// before this call stay in place.
		if (existe){
			if (helper.update("PEDIDOSARTIGOS",values, "ID_PEDIDO = '" + _id + "'" + " AND ID_ARTIGO = '" + pArtigo + "'",null) > 0){
	    	}else{
	    		Funcoes.BeepErro(getBaseContext());
	    		ToastManager.show(getBaseContext(), "Não foi possível devolver o Item!", 2, 3);	    		
	    	}
		}else{
			if (helper.insert("PEDIDOSARTIGOS", "_id", values) > 0){
	    	}else{
	    		Funcoes.BeepErro(getBaseContext());
	    		ToastManager.show(getBaseContext(), "Não foi possível devolver o Item!", 2, 3);
	    	}
		}	    		
	}

	/**
	 * Sums the open order's lines to get the delivered value and quantities, stores devolvida in
	 * PedidosSingleton, and saves the totals through AtualizaPedido when pAtualiza is true.
	 * Example: lines of 2 × 10.00 and 1 × 5.00, with 1 returned on the second, give value 25.00,
	 * entregue 3, devolvida 1 and vendida 2.
	 */
	public void TotaisPedido(String pPedido, boolean pAtualiza){
		Cursor cTotal = helper.rawQuery("SELECT  DISTINCT PEDS.*, ARTIGOS.PGCOMISSAO, S.COMISSAO FROM PEDIDOSARTIGOS PEDS "
				+ " INNER JOIN PEDIDOS P ON P.ID_PEDIDO = PEDS.ID_PEDIDO "
				+ " INNER JOIN SACOLEIRAS S ON S.ID_SACOLEIRA = P.ID_SACOLEIRA "
				+ " INNER JOIN ARTIGOS ON ARTIGOS.ID_ARTIGO = PEDS.ID_ARTIGO AND ID_TABELA = " + 
				PRI_Tabela + " WHERE PEDS.ID_PEDIDO = '" + pPedido + "' ORDER BY PEDS.ID_ARTIGO ", null);
		double vlComisSacacoleira = 0, vlVenPedSemComissao = 0, vlLiqComComissao = 0, vlLiqRecebido = 0;
		double vlUnit = 0.00, vlEntregue = 0.00;
		double percomissao = 0;
		// Reset on every call, since the loop adds into these fields.
		PRI_QTDVENDIDA      = 0; PRI_QTDDEVOLVIDA    = 0; PRI_QTDENTREGA      = 0;
		int QTDDevolvida = 0, QTDEntregue = 0;


		//Totaliza pedido
		if (cTotal.getCount() > 0){
			if (cTotal.moveToFirst()){
				do{
					QTDDevolvida = cTotal.getInt(cTotal.getColumnIndex("QTDDEVOLVIDA"));
					QTDEntregue  = cTotal.getInt(cTotal.getColumnIndex("QTDENTREGUE"));

					vlUnit       = cTotal.getDouble(cTotal.getColumnIndex("VLUNITARIO"));
					vlEntregue += (QTDEntregue * vlUnit);
					PRI_QTDVENDIDA += (QTDEntregue - QTDDevolvida);
					PRI_QTDDEVOLVIDA += QTDDevolvida;
					PRI_QTDENTREGA += QTDEntregue;
				}while (cTotal.moveToNext());
			}
		}		
		mDados.setQtdDevolvida(PRI_QTDDEVOLVIDA);
		cTotal.close();		
  
		// The delivered value is passed as both the total and the sale value, and the commission
		// and received amounts are passed as zero.
		if (pAtualiza){
			AtualizaPedido(pPedido, vlEntregue, PRI_QTDENTREGA, PRI_QTDVENDIDA, PRI_QTDDEVOLVIDA, vlEntregue, 
					percomissao, vlComisSacacoleira, vlLiqComComissao, vlVenPedSemComissao, vlLiqRecebido,0,0);			
		}
	}
	
	/**
	 * Writes the given totals and the vendedor fields into the PEDIDOS row for pPedido and marks
	 * it ORIGEM = 'DB'.
	 */
	public void AtualizaPedido(String pPedido, double pVlTotalPedido, int pQTDEntregue, int pQTDVendida, int pQTDDevolvida, double pVlVendaPedido,
			double pPerComissao, double pVlComisSacacoleira, double pVlLiqComComissao, double pVlVenPedSemComissao, double pVlLiqRecebido, double pVlRecebido, double pVlFatorVenda ){

		// Nothing is written while no order is open, that is, while _id is empty or "0".
		if (_id.equals("") || _id.equals("0")){
			return;
		}
		//itens
		ContentValues mItens = new ContentValues();
		mItens.clear();				
		mItens.put("ID_VENDEDOR", PRI_Vendedor); 
		mItens.put("ID_VENDEDOR2", PRI_Vendedor2); 
		mItens.put("QTDENTREGA", pQTDEntregue); 
		mItens.put("QTDVENDIDA", pQTDVendida);
		mItens.put("QTDDEVOLVIDA", pQTDDevolvida);
		mItens.put("PERCOMISSAO", pPerComissao);
		mItens.put("VLCOMISSACOLEIRA", pVlComisSacacoleira);
		mItens.put("VLVENPEDSEMCOMISSAO", pVlVenPedSemComissao);
		mItens.put("VLLIQCOMCOMISSAO", pVlLiqComComissao);
		mItens.put("VLVENPEDSEMCOMISSAO", pVlVenPedSemComissao);
		mItens.put("VLLIQRECEBIDO", pVlLiqRecebido);
		mItens.put("VLRECEBIDO", pVlRecebido);
		mItens.put("VLFATORVENDA", pVlFatorVenda);
		mItens.put("VLVENDAPEDIDO", pVlVendaPedido);
		mItens.put("VLTOTALPEDIDO", pVlTotalPedido);
		// Orders in status NOVO or NOVOCE get their original date and time set to the current
		// moment on each save.
		if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")){
			mItens.put("DATA_ORIG", Funcoes.DataAtual());
			mItens.put("HORA_ORIG", Funcoes.HoraAtual());
		}
		// Keeps the shared order total equal to the saved value.
		mDados.setVlTotalPedido(pVlTotalPedido);
		mItens.put("ORIGEM", "DB");
		helper.update("PEDIDOS",mItens, "ID_PEDIDO = '" + pPedido + "'", null);		
	}	

	/**
	 * Loads the open order's number, operation and status from PedidosSingleton, and copies the
	 * status into ParametrosSingleton.
	 */
	public void getValores(){
		_id = mDados.getPedido();
		PRI_Operacao	= mDados.getOperacao();
		PRI_Status = mDados.getStatus();
		mParametros.setMyStatusPed(PRI_Status);
	}	
	
	/**
	 * Copies the vendedor, praça, price table and screen settings from ParametrosSingleton into
	 * fields.
	 */
	public void getParametros(){
		PRI_Vendedor = mParametros.getMyVendedor();
		PRI_Vendedor2 = mParametros.getMyVendedor2();
		PRI_Praca	  = mParametros.getMyPraca();
		PRI_Tabela    = mParametros.getMyTabela();
		PRI_SomenteLeitor = mParametros.getMySomenteLeitor();		
		PRI_OrdemPedidoNovo = mParametros.getMyOrdemPedidoNovo();
		PRI_TipoCodBarras = mParametros.getMyTipoCodBarras();		
	}
	
	/**
	 * Adds one unit of the code in the barcode field. Four lookups run in turn and stop at the
	 * first hit: an existing row of this order and status by barcode, then an existing row by
	 * article code, then any active article by barcode, then an active article of the price table
	 * by code. An existing row gets quantity + 1 and a new article is inserted with 1, provided
	 * the origin still has free quantity.
	 */
	@SuppressWarnings("deprecation")
	private void Insere(View arg0) {
		PRI_Edita = false;
		if (edCodigoBarras2.getText().toString().equals("")){

			return;
		}
		String pPesquisa = edCodigoBarras2.getText().toString();
		String pArtigo = "";
		String ean8 = "";
		int pQuantidade  = 0;
		ContentValues mItens = new ContentValues();		

		if (edCodigoBarras2.getText().toString().length() < 1){
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(), "Artigo nao encontrado: " + pPesquisa, 2, 3);
			edCodigoBarras2.setText("");
			edDescricaoProd.setText("");
			FocarBarras();
			listViewAdapter.select(-1);
			return;				
		}
			
		// Eight characters with EAN8 or no barcode type set: '01234565' gives the article '12345'
		// (characters 2 to 6) and the alternative code '012345'.
		if (edCodigoBarras2.getText().toString().length() == 8 && (PRI_TipoCodBarras.equals("EAN8") || PRI_TipoCodBarras.equals(""))){
			pArtigo = edCodigoBarras2.getText().toString().substring(1, 6);
			pPesquisa = edCodigoBarras2.getText().toString(); 
			ean8 = edCodigoBarras2.getText().toString().substring(0, 6);
		}else if (edCodigoBarras2.getText().toString().length() == 7){
			pArtigo = edCodigoBarras2.getText().toString().substring(0, 6);
			pPesquisa = edCodigoBarras2.getText().toString(); 
			ean8 = edCodigoBarras2.getText().toString().substring(0, 6);
		}else{    
			pArtigo = edCodigoBarras2.getText().toString();
			pPesquisa = edCodigoBarras2.getText().toString();
			ean8 = edCodigoBarras2.getText().toString();
		}

		if (pArtigo.equals("")){
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(), "Artigo nao encontrado: " + pPesquisa, 2, 3);
			edCodigoBarras2.setText("");
			edDescricaoProd.setText("");
			FocarBarras();
			listViewAdapter.select(-1);
			return;				
		}
				
		// The first lookup matches the whole text against the article barcode among rows already
		// in this order under the active status.
		String sqlItens = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QUANTIDADE, QTDORIGEM "  
			        + " FROM ARTIGOSREMARCADOS PED"
			        + " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela
			        + " WHERE PED.ID_PEDIDO = ?" 
			        + " AND PED.STATUS = ?"
			        + " AND ART.STATUS != 'INATIVO'" 
			        + " AND ART.CODIGOBARRAS = ?";
		Cursor mC = helper.rawQuery(sqlItens, new String[]{ _id.toString(), Pri_Radio, pPesquisa });				
		if (mC.getCount() > 0){
			if (mC.moveToFirst()){
				PRI_Edita = true;
				pArtigo = mC.getString(mC.getColumnIndex("ID_ARTIGO"));
				pQuantidade = mC.getInt(mC.getColumnIndex("QUANTIDADE")) + 1;
			}
		}
		// A quantity still at 0 means nothing has matched yet, so the next lookup runs.
		if (!(pQuantidade > 0)){
			mC.close();
			sqlItens = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QUANTIDADE, QTDORIGEM "  
			         + " FROM ARTIGOSREMARCADOS PED"
				     + " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela
				     + " WHERE PED.ID_PEDIDO = ?" 
				     + " AND ART.STATUS != 'INATIVO'"
				     + " AND PED.STATUS = ?"
				     + " AND (PED.ID_ARTIGO = ?" + " OR PED.ID_ARTIGO = ?)";
			mC = helper.rawQuery(sqlItens, new String[]{ _id.toString(), Pri_Radio, ean8, pArtigo });				
			if (mC.getCount() > 0){
				if (mC.moveToFirst()){
					PRI_Edita = true;
					pArtigo = mC.getString(mC.getColumnIndex("ID_ARTIGO"));
					pQuantidade = mC.getInt(mC.getColumnIndex("QUANTIDADE")) + 1;
				}
			}						
		}		
		
		// The third and fourth lookups look for a new article, so the quantity starts at 1 and
		// PRI_Edita stays false. This barcode lookup does not filter by price table.
		if (!(pQuantidade > 0)){
			sqlItens = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO "  
			         + " FROM ARTIGOS ART "
				     + " WHERE ART.STATUS != 'INATIVO'"
				     + " AND ART.CODIGOBARRAS = ?";
			mC.close();
			mC = helper.rawQuery(sqlItens, new String[]{ pPesquisa });				
			if (mC.getCount() > 0){
				if (mC.moveToFirst()){
						pArtigo = mC.getString(mC.getColumnIndex("ID_ARTIGO"));
						pQuantidade = 1;
				}
			}						
		}
		if (!(pQuantidade > 0)){
			mC.close();
			sqlItens = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO "  
			         + " FROM ARTIGOS ART"
					 + " WHERE ID_TABELA = " + PRI_Tabela
				     + " AND ART.STATUS != 'INATIVO'"
				     + " AND (ART.ID_ARTIGO = ?" + " OR ART.ID_ARTIGO = ?)";
			mC = helper.rawQuery(sqlItens, new String[]{ ean8, pArtigo });				
			if (mC.getCount() > 0){
				if (mC.moveToFirst()){
					pArtigo = mC.getString(mC.getColumnIndex("ID_ARTIGO"));
					pQuantidade = 1;
				}
			}						
		}		
		mC.close();
		if (!(pQuantidade > 0)){
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(), "Artigo nao encontrado: " + pPesquisa, 2, 3);
			edCodigoBarras2.setText("");
			edDescricaoProd.setText("");
			FocarBarras();
			if (listViewAdapter != null){
				listViewAdapter.select(-1);
			}
			return;				
		}		
		
		// Looks up the origin and its free quantity for the resolved article.
		if (Pri_Radio.equals("VENDEDOR")) {
			GetPedidoVendedor(pArtigo);				
		}
		if (Pri_Radio.equals("COBRANCA")){
			GetPedidoCobranca(mDados.getCliente(), pArtigo);
		}
		// ABERTURA needs an origin order, picked in SelecionarPedido or left by the last list
		// load. Without one nothing is saved.
		if (Pri_Radio.equals("ABERTURA")){
			if (PRI_PedidoOrigem.equals("")) {
				Funcoes.BeepErro(getBaseContext());
				ToastManager.show(getBaseContext(), "É necessário selecionar um pedido abertura!", 2, 3);
				edCodigoBarras2.setText("");
				edDescricaoProd.setText("");
				FocarBarras();
				if (listViewAdapter != null){
					listViewAdapter.select(-1);
				}
				return;				
			} else {
				GetPedidoAbertura(PRI_PedidoOrigem, pArtigo);
			}
		}
		// Nothing is saved when the origin has no free unit, for example when QTDENTREGUE equals
		// QTDSAIDAREMARCADA.
		if (!(PRI_QtdOrigem > 0)){
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(), " Não há Qtd Disponível para o artigo!\n\n Artigo: " + pArtigo + "\n Pedido Origem: " + PRI_PedidoOrigem + "\n Pedido Destino: " + _id, 2, 3);
			edCodigoBarras2.setText("");
			edDescricaoProd.setText("");
			FocarBarras();
			if (listViewAdapter != null){
				listViewAdapter.select(-1);
			}
			return;				
		}
		mItens.put("ID_PRACA", PRI_Praca);
		mItens.put("ID_VENDEDOR", PRI_Vendedor);
		mItens.put("ID_VENDEDOR2", PRI_Vendedor2);
		mItens.put("ID_PEDIDO", _id);
		mItens.put("ID_PEDIDOORIGEM", PRI_PedidoOrigem);
		mItens.put("ID_ARTIGO", pArtigo);
		// Stores the free quantity left after taking this unit.
		mItens.put("QTDORIGEM", PRI_QtdOrigem - 1);
		mItens.put("QUANTIDADE", pQuantidade);
		mItens.put("STATUS", Pri_Radio);
		mItens.put("DATA", Funcoes.DataAtual());
		mItens.put("HORA", Funcoes.HoraAtual());
		
		// Inserts for a new article and updates an existing row. In both cases the origin order
		// and the open order's line then move by one as somando.
		if (!PRI_Edita){
			if (helper.insert("ARTIGOSREMARCADOS", "_id", mItens) <= 0){
				Funcoes.BeepErro(getBaseContext());
				ToastManager.show(getBaseContext(), "não foi possivel Incluir o Item!", 2, 3);
				if (listViewAdapter != null){
					listViewAdapter.select(-1);
				}
				return;			
			}
			
			GravarRemarcacaoNoPedido(PRI_PedidoOrigem, pArtigo, pQuantidade, "somando");
			GravarArtigo(pArtigo,pQuantidade, "somando");
			
		}else{
			// The update matches the row by order, article and status, the same key that
			// GravarRemarcacao uses.
			if (helper.update("ARTIGOSREMARCADOS",mItens, "ID_PEDIDO = ?" + " AND ID_ARTIGO = ?" + " and STATUS = ? ", new String[]{ _id, pArtigo, Pri_Radio }) <= 0){
				Funcoes.BeepErro(getBaseContext());
				ToastManager.show(getBaseContext(), "não foi possivel Editar o Item!", 2, 3);
				if (listViewAdapter != null){
					listViewAdapter.select(-1);
				}
				return;			
			}
			
			GravarRemarcacaoNoPedido(PRI_PedidoOrigem, pArtigo, pQuantidade, "somando");
			GravarArtigo(pArtigo, pQuantidade, "somando");			
		}
		edCodigoBarras2.setText("");
		edDescricaoProd.setText("");
		
		CarregaItens();
		SelecionaLinha(pArtigo);
		FocarBarras();
		
		mParametros.setMyFechar(true);
	}

	/**
	 * Puts focus back on the barcode field. The request is posted to the view's queue so it runs
	 * after the current event. In view or reader-only mode the soft keyboard is hidden again.
	 */
	private void FocarBarras(){
		edCodigoBarras2.setFocusable(true);
		edCodigoBarras2.setFocusableInTouchMode(true);
		
		edCodigoBarras2.post(new Runnable(){
			@Override
			public void run(){
				edCodigoBarras2.requestFocus();
			}
		});
		if (PRI_Operacao.equals("V") || PRI_SomenteLeitor.equals("SIM")){
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edCodigoBarras2.getWindowToken(), 0);

			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);												

			edCodigoBarras2.setInputType(InputType.TYPE_NULL);
		}		
	}
	
	/**
	 * Highlights and scrolls to the first row whose label starts with the given article, parsing
	 * the label as GravarRemarcacao does. Nothing changes when no row matches.
	 */
	private void SelecionaLinha(String pProd){
		int index = 0;
		for (HashMap<String, String> a : ProdutosArray){
			String prod = a.get("prod").trim().split("-")[0].trim().replace("-", "").trim();
			if (pProd.equals(prod)){
				listViewAdapter.select(index);
				getListView().setSelection(index);
				break;
			}
			index++;
		}		
	}

	/**
	 * Asks for the ABERTURA origin order. GetPedidoAbertura checks the typed number, and a valid
	 * number is kept in PRI_PedidoOrigem for later scans.
	 */
	public void SelecionarPedido() {
		final LinearLayout mLinearLayout = new LinearLayout(this);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams mLayOut = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);		
		// The button labelled Voltar is the positive one and Confirmar the negative one. Both get
		// their listeners in onShow.
		final AlertDialog alert = new AlertDialog.Builder(this)
		.setView(mLinearLayout)
		.setTitle("Informe o número do Pedido de Abertura:")
		.setPositiveButton("Voltar", null)
		.setNegativeButton("Confirmar", null)
		.create();

		// A disabled EditText serves as the caption.
		final TextView label = new EditText(this);
		label.setText("PEDIDO");
		label.setEnabled(false);
		label.setTextColor(Color.BLACK);
		mLinearLayout.addView(label);

		final EditText edPedido = new EditText(this);
		edPedido.setInputType(InputType.TYPE_CLASS_NUMBER);
		InputFilter[] fArray = new InputFilter[1];
		// Allows at most 10 digits.
		fArray[0] = new InputFilter.LengthFilter(10);
		edPedido.setFilters(fArray);
		edPedido.setLayoutParams(mLayOut);
		edPedido.setHint("Entre com o PEDIDO");
		edPedido.setText(PRI_PedidoOrigem);
		mLinearLayout.addView(edPedido);

		alert.setView(mLinearLayout);
		// The buttons are wired after show so that an invalid entry keeps the dialog open, which
		// the default handlers would not.
		alert.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				final AlertDialog d = (AlertDialog) dialog;
				Button nButton = d.getButton(DialogInterface.BUTTON_NEGATIVE);

				nButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view){	
						String pedido = edPedido.getText().toString();
						
						if (!pedido.equals("")){
							// GetPedidoAbertura leaves PRI_PedidoOrigem empty when the order does
							// not qualify, and that is how an invalid number is detected.
							GetPedidoAbertura(pedido, "");
							if (PRI_PedidoOrigem.equals("")) {
								MsgAlerta("Atenção", "Pedido Inválido!");
								return;
							} else {
								PRI_PedidoOrigem = pedido;
							}
						} else if (pedido.equals("")) {
							MsgAlerta("Atenção", "É necessário informar o Pedido!");
							return;
						}

						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);												
						imm.hideSoftInputFromWindow(edPedido.getWindowToken(), 0);
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);												
						alert.dismiss();
					}
				});

				Button nButton2 = d.getButton(DialogInterface.BUTTON_POSITIVE);
				nButton2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {	
						alert.dismiss();
					}
				});	
			}
		});
		// Not cancelable, so only its buttons close the dialog.
		alert.setCancelable(false);
		alert.show();
	}
	
	/**
	 * Shows an alert whose OK button only closes it.
	 */
	public void MsgAlerta(String pTitulo, String pMessage){
		 AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		 alertDialog.setTitle(pTitulo);
		 alertDialog.setMessage(pMessage);
		 alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		 alertDialog.setNeutralButton("OK", null);
		 alertDialog.show();
	}	
	
	/**
	 * Saves the order data from PedidosSingleton under the keys that onCreate restores.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("_id", _id);
		savedInstanceState.putString("pedido", mDados.getPedido());
		savedInstanceState.putString("sacoleira", mDados.getCliente());
		savedInstanceState.putString("nomesacoleira", mDados.getNomeCliente());
		savedInstanceState.putString("operacao", mDados.getOperacao());
		savedInstanceState.putString("praca", mDados.getPraca());
		savedInstanceState.putString("anosemped", mDados.getAnoSemPed());
		savedInstanceState.putString("anosemcob", mDados.getAnoSemCob());
		savedInstanceState.putDouble("vlpedido", mDados.getVlTotalPedido());
		savedInstanceState.putDouble("vlvendido", mDados.getVlVendaPedido());
		savedInstanceState.putDouble("percomissao", mDados.getPerComissao());
		savedInstanceState.putDouble("vlcomissao", mDados.getVlComisSacacoleira());
		savedInstanceState.putDouble("vlsemcomissao", mDados.getVlSemComisSacacoleira());
		savedInstanceState.putDouble("vlreceber", mDados.getVlRecebido());
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}	
	
	/**
	 * Results are handled by result code, not request code. Code 5 with sair=SIM closes the
	 * screen, and code 1 puts the picked product code in the barcode field. Code 2 with a positive
	 * registros count reloads settings, order data and the list, then selects the first row.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	        Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (resultCode == 5){
        	if (data != null){
        		String fechar = data.getExtras().getString("sair");
        		if (fechar.equals("SIM")){
        			ToastManager.show(getBaseContext(), "Pedido Gravado com Sucesso!", 0, 3);
        			finish();
        		}
        	}    		
        }
        
        if (resultCode == 1){
        	if (data != null){
        		String pProduto = data.getExtras().getString("produto");
        		edCodigoBarras2.setText(pProduto);
        		// Moves the cursor to the end of the inserted code.
        		edCodigoBarras2.setSelection(pProduto.length());
        		FocarBarras();
        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        	}
        }		
        
        if (resultCode == 2){
        	if (data != null){
        		int registros = data.getExtras().getInt("registros");
        		if (registros > 0){
        			mParametros.setMySalvar(true);
    				edCodigoBarras2.setText("");
    				edDescricaoProd.setText("");
    				getParametros();
    				getValores();
    				CarregaItens();
    		        getListView().smoothScrollToPosition(0);
    		        if (listViewAdapter != null){
    		        	listViewAdapter.select(0);
    		        }
    		        FocarBarras();
    				mParametros.setMyFechar(true);        			
        		}
        	}
        }        	        	
    }		
	
	/**
	 * Adapter over ProdutosArray. It binds the row widgets and sets row colours from selected,
	 * PRI_Edita and the free quantity.
	 */
	class ListViewAdapter extends BaseAdapter{
		// Constructor
		public ListViewAdapter(){}

		@Override
		public int getCount(){
			if (ProdutosArray == null){
				return 0;
			}else{
				return ProdutosArray.size();
			}
		}

		@Override
		public Object getItem(int position){
			return ProdutosArray.get(position);
		}

		@Override
		public long getItemId(int position){
			// The position serves as the id, since rows have no stable key.
			return position;
		}

		/**
		 * Builds or reuses a row view. A new view picks its layout by display width and gets its
		 * quantity watcher once. The + and − listeners are set again on each bind, and all of them
		 * read the row through holder.ref.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent){
			final ViewHolder holder;

			if (convertView == null){
				LayoutInflater mInflater = LayoutInflater.from(ListarRemarcacoesActivity.this);
				Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
				int WidthDisplay = display.getWidth();  // deprecated
				
				// Widths over 1080 use remarcacoes_itens, widths from 721 to 1079 the tablet
				// layout, and exactly 600 the 600 layout. Every other width, including exactly 720
				// and 1080, uses the smart layout.
				if (WidthDisplay > 1080){
					convertView = mInflater.inflate(R.layout.remarcacoes_itens, parent, false);
				}else if ((WidthDisplay > 720) && (WidthDisplay < 1080)){
					convertView = mInflater.inflate(R.layout.remarcacoes_itens_tablet_novo, parent, false);
				}else if (WidthDisplay == 600){
					convertView = mInflater.inflate(R.layout.remarcacoes_itens_tablet600_novo, parent, false);
				}else{
					convertView = mInflater.inflate(R.layout.remarcacoes_itens_smart_novo, parent, false);
				}
				holder = new ViewHolder();

				holder.edQtd = (EditText) convertView.findViewById(R.id.edQtd);

				// The quantity field accepts typing only when the QtdEditavel setting is SIM.
				// Typed values change only the row map, not the database.
				if (mParametros.getMyQtdEditavel().equals("SIM")){
					holder.edQtd.setTypeface(Typeface.DEFAULT_BOLD);
					holder.edQtd.setInputType(InputType.TYPE_CLASS_NUMBER);
					holder.edQtd.setEnabled(true);
				}else{
					holder.edQtd.setTypeface(Typeface.DEFAULT_BOLD);
					holder.edQtd.setInputType(InputType.TYPE_NULL);	
					holder.edQtd.setEnabled(false);
				}

				holder.edEntregue = (TextView) 		convertView.findViewById(R.id.edEntregue);
				holder.lbQtd	  = (TextView) 		convertView.findViewById(R.id.lbQtd);
				holder.edEntregue.setVisibility(View.VISIBLE);
				holder.lbQtd.setText("ENT:");

				holder.edProd = (TextView)   convertView.findViewById(R.id.edProd);
				
				holder.btnMais = (Button) convertView.findViewById(R.id.btnMais);
				holder.btnMenos = (Button) convertView.findViewById(R.id.btnMenos);
				// View and reader-only modes also disable both buttons.
				if (PRI_Operacao.equals("V") || PRI_SomenteLeitor.equals("SIM")){
					holder.btnMais.setEnabled(false);
					holder.btnMenos.setEnabled(false);
					holder.edQtd.setEnabled(false);
				}
				
				// Copies the quantity text into the row map at holder.ref.
				holder.edQtd.addTextChangedListener(new TextWatcher(){
					@Override
					public void afterTextChanged(Editable arg0){
						ProdutosArray.get(holder.ref).put("quant", arg0.toString());
					}
					@Override
					public void beforeTextChanged(CharSequence arg0,int arg1,int arg2,int arg3){}
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
				});
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// + refuses when the parsed free quantity is not above zero, and an unparsable value
			// counts as 0. Otherwise it sets the new count in the map, selects the row and saves
			// through GravarRemarcacao, which reloads the list.
			holder.btnMais.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0){
					String pProduto = "";
					long pQuant = 0;
					long pDisponivel = 0;
					
					try{
						pProduto = ProdutosArray.get(holder.ref).get("prod");
					}catch (Exception ex){}
					
					try{
						// Dots are stripped before parsing, so '1.234' reads as 1234. A missing or
						// bad value leaves 0.
						pQuant = Long.parseLong(ProdutosArray.get(holder.ref).get("quant").replace(".", ""));
					}catch (Exception ex){}

					try{
						// Reads the five characters after 'DIS:', so 'DIS:   12' gives 12.
						pDisponivel = Long.parseLong(ProdutosArray.get(holder.ref).get("origem").substring(4,9).trim().replace(".", ""));
					}catch (Exception ex){}					
					
					try{
						// The row's own origin order replaces PRI_PedidoOrigem before saving.
						PRI_PedidoOrigem = ProdutosArray.get(holder.ref).get("pedidoorigem");
					}catch (Exception ex){}										
					
					if (pDisponivel <= 0){
		    			Funcoes.BeepErro(getBaseContext());
						ToastManager.show(getBaseContext(), "Qtd Entregue maior Qtd Disponível!", 2, 3);
					    return;												
					}
					PRI_Edita = true;
					long pQtd2 = pQuant + 1;
					ProdutosArray.get(holder.ref).put("quant", String.valueOf(pQtd2));
					ListViewAdapter.this.select(holder.ref);				
					ListViewAdapter.this.notifyDataSetChanged();
					GravarRemarcacao(pProduto, pDisponivel, pQtd2, "somando");
				}
			});

			// − has no availability check and saves only while the new count is 0 or more. A row
			// can therefore drop to 0, and ExcluirZerados later removes it.
			holder.btnMenos.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0){
					String pProduto = "";
					long pQuant = 0;
					long pDisponivel = 0;
					
					try{
						pProduto = ProdutosArray.get(holder.ref).get("prod");
					}catch (Exception ex){}
					
					try{
						pQuant = Long.parseLong(ProdutosArray.get(holder.ref).get("quant").replace(".", ""));
					}catch (Exception ex){}

					try{
						pDisponivel = Long.parseLong(ProdutosArray.get(holder.ref).get("origem").substring(4,9).trim().replace(".", ""));
					}catch (Exception ex){}
					
					try{
						PRI_PedidoOrigem = ProdutosArray.get(holder.ref).get("pedidoorigem");
					}catch (Exception ex){}										
					
					long pQtd2 = pQuant - 1;
					if (pQtd2 >= 0){
						PRI_Edita = true;
						ProdutosArray.get(holder.ref).put("quant", String.valueOf(pQtd2));
						ListViewAdapter.this.select(holder.ref);
						ListViewAdapter.this.notifyDataSetChanged();
						GravarRemarcacao(pProduto, pDisponivel, pQtd2, "subtraindo");
					}
				}
			});

			try{
				// ref is set before setText, because setText fires the quantity watcher, which
				// writes into the row at holder.ref.
				holder.ref = position;
				holder.edProd.setText(ProdutosArray.get(position).get("prod").toString());
				holder.edQtd.setText(ProdutosArray.get(position).get("quant").toString());
				holder.edEntregue.setText(ProdutosArray.get(position).get("origem").toString());
			
				// Rows alternate gray and white. The selected row and rows with nothing available
				// are recoloured below.
				if (position % 2 == 0){
				    convertView.setBackgroundColor(Color.rgb(153, 153, 153));
				}else{
					convertView.setBackgroundColor(Color.rgb(255, 255, 255));
				}				
				
				// The selected row is red after an edit and green after a new insert. It returns
				// before the yellow check.
				if ((selected != -1) && (position == selected)){
					if (PRI_Edita){
						convertView.setBackgroundColor(Color.rgb(205, 92, 92));
					}else{
						convertView.setBackgroundColor(Color.GREEN);
					}	
				  	return convertView;										   		
				}	
				
				long pQtd = 0;
				long pDisponivel = 0;

				try{
					pQtd = Long.parseLong(ProdutosArray.get(position).get("quant").replace(".", ""));
				}catch (Exception ex){}

				try{
					pDisponivel = Long.parseLong(ProdutosArray.get(position).get("origem").substring(4,9).trim().replace(".", ""));
				}catch (Exception ex){}					
				
				// Quantidade disponível toda remarcada: destaca em amarelo
				if (pDisponivel == 0){
					convertView.setBackgroundColor(Color.YELLOW);
				}	
		   		
			}catch (Exception ex){
			}			
			return convertView;
		}


		/**
		 * Changes the highlighted row and redraws; -1 clears the highlight.
		 */
		public void select(int index){
			selected = index;
			notifyDataSetChanged();
		}

		/**
		 * Redraws the list without changing the selection.
		 */
		public void marca(int index){
			notifyDataSetChanged();
		}
	}	
	
	public void GravaErro(String pTipo, String pArtigo, String pMsg, String pTela){}		
}
