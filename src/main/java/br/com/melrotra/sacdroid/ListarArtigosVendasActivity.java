/*
 * Shows the article lines of one order and lets the user change their quantities. A change can
 * come from scanning or typing a code, from the plus and minus buttons on each row, or from a
 * quantity dialog, and every change is written straight to the PEDIDOSARTIGOS and PEDIDOS tables
 * through DBHelper. In the VENDA and VENDACE statuses, and for operation I, a row's quantity is
 * what was delivered; in the other statuses it is what came back, and the sold quantity is
 * delivered minus returned. onCreate copies settings and the current order from the shared
 * ParametrosSingleton and VendasSingleton into PRI_ fields, then CarregaItens fills ProdutosArray,
 * which the inner ListViewAdapter draws. After each write, TotaisPedido or MontaResumo (and
 * usually CarregaItens) rebuild the list, the sale total and the order header from the database
 * instead of patching memory.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A ListActivity whose layout must hold a ListView with id android.R.id.list, plus the btnResumo,
 * btnDevolver, edCodigoBarras2 and edDescricaoProd views looked up in onCreate.
 */
public class ListarArtigosVendasActivity  extends ListActivity {

	/**
	 * Id of the order being edited, taken from mDados in getValores and placed in every query's
	 * ID_PEDIDO filter. Insere replaces it with a freshly inserted order id when it is still "" or
	 * "0".
	 */
	private String _id = "";
	private Button btnDevolver;
	private EditText edCodigoBarras2;
	private EditText edDescricaoProd;
	/**
	 * Shows the "VALOR DE VENDA" line that MontaResumo rebuilds after each change.
	 */
	private TextView btnResumo;
	/**
	 * Holds the cursor opened by CarregaItens so that onDestroy can close it as well.
	 */
	private Cursor cursor;
	private ListView listViewScore = null;
	private ListViewAdapter listViewAdapter = null;
	/**
	 * One map per order line, holding the keys prod, artigocob, quant, entregue, remarcada,
	 * quantorig, comissaofixa and valor. CarregaItens clears and refills it, the adapter reads it,
	 * and the row handlers write "quant" back into it before saving.
	 */
	private ArrayList<HashMap<String, String>> ProdutosArray = new ArrayList<HashMap<String, String>>();
	/**
	 * Order status from mDados. "VENDA" and "VENDACE" switch the screen to delivery counting.
	 * Every other value makes the row quantity a returned quantity and enables the return checks.
	 */
	private String PRI_Status = "";
	/**
	 * True once the scanned article is found among the order's own lines, so that Insere updates
	 * that line instead of inserting a new one. Insere and Edita reset it to false before each
	 * lookup.
	 */
	private boolean PRI_Edita = false;
	/**
	 * Stays true until the first edit. In the sale statuses, the adapter only paints the selected
	 * row once this has become false.
	 */
	private boolean PRI_Abertura = true;
	/**
	 * True only during the first CarregaItens. That first pass is the only one that rewrites
	 * QTDVENDIDA and VLVENDIDO for every line.
	 */
	private boolean PRI_Inicio = true;
	private String PRI_Vendedor = "";
	private String PRI_Vendedor2 = "";
	private String PRI_Praca = "";
	private String PRI_AnoSemCob = "";
	private String PRI_AnoSemProx = "";
	private String PRI_OrdemPedido = "";
	private String PRI_OrdemPedidoNovo = "";
	private String PRI_SugerirPedido = "";
	/**
	 * Operation code from mDados. "V" makes the whole screen read-only, and "I" is treated like a
	 * sale status when deciding that quantities are deliveries.
	 */
	private String PRI_Operacao = "";
	/**
	 * Price table id, used to filter ARTIGOS.ID_TABELA in almost every query.
	 */
	private int PRI_Tabela = 1;
	private String PRI_SomenteLeitor = "";
	private String PRI_NaoTestarEan8 = "";
	private String PRI_TipoCodBarras = "";
	private String PRI_BloquearAposEntregue = "";
	/**
	 * Start and end positions of the article id inside a long bar code. They are kept as text and
	 * parsed with Integer.parseInt on each use: start is 1-based and end is inclusive.
	 */
	private String PRI_CodBarraPosIniArtigo = "";
	private String PRI_CodBarraPosFimArtigo = "";
	/**
	 * Total delivered quantity of the order, refreshed by TotalEntregue or TotaisPedido. A
	 * positive value is what makes leaving the screen require a payment.
	 */
	private int PRI_QTDENTREGA = 0;
	private int PRI_QTDVENDIDA = 0;
	private int PRI_QTDDEVOLVIDA = 0;
	/**
	 * Index of the highlighted row, or -1 for none. Only ListViewAdapter.select changes it, and
	 * getView reads it while drawing.
	 */
	private int selected = -1;
	DBHelper helper;
	/**
	 * Set to true when CarregaItens finds at least one line; nothing in this class sets it back to
	 * false. onCreate uses it to decide whether to look for another sale of the same client.
	 */
	private boolean PRI_Itens = false;
	/**
	 * True when any article bar code contains a letter. In that case the code field accepts text,
	 * and typed codes are upper-cased before lookup.
	 */
	private boolean PRI_Alpha = false;
	
    /**
     * Shared singletons: mDados carries the current order and client between screens, and
     * mParametros carries device settings and flags such as Fechar, Salvar and Tab.
     */
    VendasSingleton mDados = VendasSingleton.getInstance();
    ParametrosSingleton mParametros = ParametrosSingleton .getInstance();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listar_artigos_vendas);
		// The helper is built from the context stored in mParametros, not from this activity, and
		// the database is opened before any query below runs.
		helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.openDataBase();
		
		// Tab 1 marks this screen as active; both exit paths put it back to 0.
		mParametros.setMyTab(1);
		
		// After a recreation, the order values saved by onSaveInstanceState are pushed back into
		// mDados before getValores reads them. Any key the bundle lacks comes back as the Bundle
		// default.
		if(savedInstanceState != null)
		{
			mDados.setId(savedInstanceState.getString("_id"));
			mDados.setPedido(savedInstanceState.getString("pedido"));
			mDados.setCliente(savedInstanceState.getString("sacoleira"));
			mDados.setOperacao(savedInstanceState.getString("operacao"));
			mDados.setPraca(savedInstanceState.getString("praca"));
			mDados.setAnoSemPed(savedInstanceState.getString("anosemped"));
			mDados.setAnoSemCob(savedInstanceState.getString("anosemcob"));
			mDados.setNomeCliente(savedInstanceState.getString("nomesacoleira"));
			mDados.setVlTotalPedido(savedInstanceState.getDouble("vlpedido"));
			mDados.setVlVendaPedido(savedInstanceState.getDouble("vlvendido"));
			mDados.setPerComissao(savedInstanceState.getDouble("percomissao"));
			mDados.setVlComisSacacoleira(savedInstanceState.getDouble("vlcomissao"));
			mDados.setVlSemComisSacacoleira(savedInstanceState.getDouble("vlsemcomissao"));
			mDados.setVlRecebido(savedInstanceState.getDouble("vlreceber"));
		}
		
		btnResumo = (TextView) findViewById(R.id.btnResumo);
        btnDevolver = (Button) findViewById(R.id.btnDevolver);
        
		edCodigoBarras2 = (EditText) findViewById(R.id.edCodigoBarras2);
		// Needs the open database, so it runs after openDataBase. It decides both the keyboard
		// type here and whether typed codes are upper-cased later.
		PRI_Alpha = CodigoBarrasAlpha();
		if(PRI_Alpha)
		{
			edCodigoBarras2.setInputType(InputType.TYPE_CLASS_TEXT);	
		}
        else
        {
        	edCodigoBarras2.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
		
		edDescricaoProd = (EditText) findViewById(R.id.edDescricaoProd);
		edDescricaoProd.setEnabled(false);
		edDescricaoProd.setTypeface(Typeface.DEFAULT_BOLD);
		
		// Order matters: getParametros and getValores must fill the PRI_ fields and _id before
		// CarregaItens builds its query, and CarregaItens sets PRI_Itens, which the test below
		// reads.
		getParametros();
		getValores();
        CarregaItens();
		
        // For a new or empty sale with no lines loaded yet, checks whether the client already has
        // another sale for this period, and if so asks for explicit confirmation before going on.
        if(((mDados.getOperacao().equals("I")) || (!PRI_Itens)) && (PRI_Status.equals("VENDA") || PRI_Status.equals("VENDACE")))
        {
        	if(ProdutosArray == null || ProdutosArray.size() <= 0)
        	{
        		if(JaExisteNovo())
        		{
        			ConfirmaNovoPedido();
        		}
        	}
		}
		
        // "Return everything" is only offered outside the sale statuses, and only when the
        // DevolverTudo setting is "SIM".
        if(PRI_Status.equals("VENDA") || PRI_Status.equals("VENDACE"))
        {
        	btnDevolver.setVisibility(View.GONE);
        }
        else
        {
        	if(mParametros.getMyDevolverTudo().equals("SIM"))
        	{	
        		btnDevolver.setVisibility(View.VISIBLE);	
        	}
        	else
        	{
        		btnDevolver.setVisibility(View.GONE);
        	}
        }
        
		// View-only operation hides the code and description fields, so no scan or long press can
		// reach Insere.
		if(PRI_Operacao.equals("V"))
		{
			edCodigoBarras2.setVisibility(View.GONE);
			edDescricaoProd.setVisibility(View.GONE);
			btnDevolver.setVisibility(View.GONE);
		}
		else
		{
			// A REMARCACAO suggestion on a VENDACE order hides the code field, but the text
			// watcher is still attached below.
			if(PRI_SugerirPedido.equals("REMARCACAO") && PRI_Status.equals("VENDACE"))
			{
				edCodigoBarras2.setVisibility(View.GONE);
			}
			else
			{
				edCodigoBarras2.setVisibility(View.VISIBLE);
				
				// Enter with text runs Insere. Enter on an empty field only refocuses it. Any
				// other key also refocuses but returns false, so the character still reaches the
				// field.
				edCodigoBarras2.setOnKeyListener(new View.OnKeyListener() {
				    @Override
				    public boolean onKey(View v, int keyCode, KeyEvent event) {
				        if ((event.getAction() == KeyEvent.ACTION_DOWN) 
				                && (keyCode == KeyEvent.KEYCODE_ENTER)) 
				        {
				        	if(edCodigoBarras2.getText().toString().equals(""))
				        	{
				        		FocarBarras();
				        	}
				        	else
				        	{
				        		Insere(v);
					    		FocarBarras();   
				        	}
				            return true;
				        }
				        else
				        {

					    	FocarBarras();
				        }

				        return false;
				    }
				});
				
			}

	    	// Runs the whole CarregaDescricao lookup chain on every change, so the description
	    	// follows the code as it is typed or scanned, and is cleared when the field is emptied
	    	// after a save.
	    	edCodigoBarras2.addTextChangedListener(new TextWatcher() {
			    public void afterTextChanged(Editable s) {
					CarregaDescricao();
			    }
			    public void beforeTextChanged(CharSequence s, int start, 
			      int count, int after) {
			    }
			    public void onTextChanged(CharSequence s, int start, 
			     int before, int count) {
			    }
			});

	    	// A long press opens the product list with request code 1. The picked code comes back
	    	// as result code 1 and is put into this field by onActivityResult.
	    	if(!PRI_Operacao.equals("V") && !PRI_SomenteLeitor.equals("SIM"))
			{
				if(!PRI_SugerirPedido.equals("REMARCACAO") || (!PRI_Status.equals("VENDACE")))
				{
			    	edCodigoBarras2.setOnLongClickListener(new View.OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {

							Intent i = new Intent(getBaseContext(), ListarProdutosActivity.class);
							i.putExtra("_id","");
							startActivityForResult(i, 1);
							FocarBarras();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
							
							return true;
						}
					});
				}
			}
		}
    	
    	// Read-only modes hide the soft keyboard and set TYPE_NULL, so a hardware scanner can
    	// still type but no on-screen keyboard opens. FocarBarras repeats this after every
    	// refocus.
    	if(PRI_Operacao.equals("V") || PRI_SomenteLeitor.equals("SIM") || (PRI_SugerirPedido.equals("REMARCACAO") && PRI_Status.equals("VENDACE")))
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edCodigoBarras2.getWindowToken(), 0);		

			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			edCodigoBarras2.setInputType(InputType.TYPE_NULL);
		}

	}
	
	
	@Override
	public void onBackPressed() 
	{
		// Refreshes PRI_QTDENTREGA from the database so that the payment check below sees the
		// current lines, not a stale count.
		TotalEntregue();
		
		// An order with delivered items can only be left once ValidaSaida accepts it. View-only
		// operation skips the check.
		if(PRI_QTDENTREGA > 0 && !ValidaSaida() && !PRI_Operacao.equals("V"))
		{
			ToastManager.show(getBaseContext(),"Informe os Valores de Pagamento!", 1, 3);
			return;
		}

		
		if(!PRI_Operacao.equals("V"))
		{
			// Drops every line of a VENDA order that still has no payment, so an unpaid sale does
			// not keep its items.
			ExcluirZerados();
		}	
		
		ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
        // Clears the sync flag and tab marker before returning result code 3 with the order id and
        // ad=false to the calling screen.
        mParametros.setMySincroniza("NAO");
        mParametros.setMyTab(0);
        
		Intent i = new Intent();
		i.putExtra("_id", _id);
		i.putExtra("ad",false);
		
		setResult(3, i);
		finish();		
	}
	
	/**
	 * Deletes all lines of this order, but only while its header has STATUS 'VENDA' and its five
	 * payment columns add up to zero or less. COALESCE turns a NULL column into 0: for example,
	 * VLDINHEIRO 0 with the other four NULL sums to 0, so the lines are deleted.
	 */
	public void ExcluirZerados()
	{
		String SQL =  " DELETE FROM PEDIDOSARTIGOS " +
					" WHERE ID_PEDIDO = '" + _id.toString() + "' AND ID_PEDIDO IN " +
					" (SELECT ID_PEDIDO FROM PEDIDOS WHERE STATUS = 'VENDA' AND " + 
					" COALESCE(VLDINHEIRO,0) + COALESCE(VLCHEQUE,0) + COALESCE(VLCARTAO,0) + COALESCE(VLBOLETO,0) + COALESCE(VLDEPOSITO,0) <= 0 ) ";
		helper.execSQL(SQL);	
	}

	/**
	 * Same exit sequence as onBackPressed: total check, payment check, removal of unpaid lines,
	 * then result code 3.
	 */
	public void Sair_Click(View v)
	{
		TotalEntregue();
		
		if(PRI_QTDENTREGA > 0 && !ValidaSaida() && !PRI_Operacao.equals("V"))
		{
			ToastManager.show(getBaseContext(),"Informe os Valores de Pagamento!", 1, 3);
			return;
		}
		
		if(!PRI_Operacao.equals("V"))
		{
			ExcluirZerados();
		}	
		
		ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
        mParametros.setMySincroniza("NAO");        
        mParametros.setMyTab(0);
        
        
		Intent i = new Intent();
		i.putExtra("_id", _id);
		i.putExtra("ad",false);
		
		setResult(3, i);
		finish();
	}
	
	public void Devolver_Click(View v)
	{
		ConfirmaDevolver();
	}
	
	/**
	 * Asks before returning the whole order. "Sim" runs DevolverTudo, and "Não" only closes the
	 * dialog.
	 */
	public void ConfirmaDevolver()
	{
 		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
 		
 		builder.setPositiveButton("Sim",new DialogInterface.OnClickListener()
 		{
 			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				DevolverTudo();
			}
		});
 		builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				
			}
		}); 

 		builder.setMessage("Deseja realmente devolver tudo?");   		  		
 		builder.show();
	}

	/**
	 * Marks every line as fully returned by copying QTDENTREGUE into QTDDEVOLVIDA and zeroing the
	 * sold quantity and value. TotaisPedido(true, true) then rewrites the header with the summed
	 * quantities, and CarregaItens redraws the rows.
	 */
	private void DevolverTudo() 
	{
		helper.execSQL("UPDATE PEDIDOSARTIGOS SET QTDDEVOLVIDA = QTDENTREGUE, QTDVENDIDA = 0, " +
					   "VLVENDIDO = 0 WHERE ID_PEDIDO = '" + _id.toString() + "' ");
						
		edCodigoBarras2.setText("");
		edDescricaoProd.setText("");
		TotaisPedido(true,true);
		CarregaItens();
		FocarBarras();
    	mParametros.setMyFechar(true);
	}
	
	/**
	 * Opens the bar-code screen without waiting for a result.
	 */
	public void Barras_Click(View v)
	{
		Intent i = new Intent(getBaseContext(), CodigoBarrasActivity.class);
		startActivity(i);	
	}
	
	/**
	 * Only fills the description preview and writes nothing. It tries up to six queries: order
	 * lines by bar code, by Artigo2 and by Codigo, then the whole catalogue by bar code, by
	 * Artigo2 and by Codigo. The first hit makes QtdEntregue positive, and that stops the chain.
	 */
	public void CarregaDescricao()
    {
		edDescricaoProd.setText("");
    	if(edCodigoBarras2.getText().toString().equals(""))
    	{
    		return;
    	}
    	
    	String Descricao = "";
    	int QtdEntregue = 0;

    	String Artigo2;
    	String Artigo1;
    	String Barras;
    	String Codigo = edCodigoBarras2.getText().toString();
    	if(PRI_Alpha)
		{
    		Codigo = Codigo.toUpperCase();
		}
    	
    	if(Codigo.length() < 1)
        {
    		edDescricaoProd.setText("");
            return;	
        }
    	// Barras: searched as bar code; Artigo2 and Codigo: searched as article id
        if(!PRI_CodBarraPosIniArtigo.equals("") && !PRI_CodBarraPosFimArtigo.equals("") && Codigo.toString().length() >= 8 && Codigo.toString().length() >= Integer.parseInt(PRI_CodBarraPosFimArtigo))
        {
        	// Cuts the article id out of a long code. With start "2", end "6" and the code
        	// "12345678", substring(1, 6) gives "23456". Both branches set Artigo2 to "-1", and
        	// only CODE128 keeps the cut value as the bar code to search.
        	Codigo = Codigo.substring(Integer.parseInt(PRI_CodBarraPosIniArtigo) - 1, Integer.parseInt(PRI_CodBarraPosFimArtigo));
        	if(PRI_TipoCodBarras.equals("CODE128"))
    		{
        		Barras = Codigo;
        		Artigo2 = "-1";
    		}
    		else
    		{
    			Barras = "-1";
        		Artigo2 = "-1";
    		}
        }
    	else if(Codigo.toString().length() == 8 && (PRI_TipoCodBarras.equals("EAN8") || PRI_TipoCodBarras.equals("")))
		{
    		// An 8-character EAN8 code (or a blank type setting) yields two candidate ids:
    		// "12345670" gives Codigo "23456" from positions 2 to 6 and Artigo2 "123456" from the
    		// first six, while Barras keeps all eight characters.
    		Artigo1 = Codigo.substring(1, 6);
    		Barras =  Codigo.toString();
    		Artigo2 =  Codigo.substring(0, 6);
    		Codigo = Artigo1;
		}
		else if (Codigo.toString().length() == 7)
		{
			// A 7-character code uses its first six characters as the id: "1234567" gives
			// "123456", and the full code is still tried as a bar code first.
			Artigo1 = Codigo.substring(0, 6);
			Artigo2 =  Codigo.substring(0, 6);
			Barras = Codigo;
			Codigo = Artigo1;
		}
		else
		{
			Barras = Codigo;
    		Artigo1 = Codigo;
    		Artigo2 =  Codigo;
		}

        // An empty id after the cut leaves nothing to look up, so the preview stays blank.
        if(Codigo.equals(""))
        {
        	edDescricaoProd.setText("");
            return;	
        }
        
        // quotes in the scanned code would break the queries below
        Barras = Barras.replace("'", "''");
        // Artigo1 is not escaped here because, once the branches above have run, the queries below
        // only use Barras, Artigo2 and Codigo.
        Artigo2 = Artigo2.replace("'", "''");
        Codigo = Codigo.replace("'", "''");
	
        String SQL = "";
        
        ContentValues values = new ContentValues();
        
    	// When items outside the salesperson's load are refused and the order is NOVO or NOVOCE,
    	// the load table is joined with INNER JOIN, so articles without a CARGASARTIGOS row for
    	// this praça and seller are never found. Otherwise a LEFT JOIN keeps them, with VLUNITARIO
    	// coalesced to 0.
    	if(mParametros.getMyAceitaForaDaCarga().equals("NAO") && (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")))
    	{
    		SQL = 
      	               " SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, C.VLUNITARIO, ART.VLVENDA 	 " + 
			      " FROM PEDIDOSARTIGOS PED " + 
			      " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
			      " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' AND C.ID_VENDEDOR = '" + PRI_Vendedor.toString() + "' " + 
			      " WHERE PED.ID_PEDIDO = '" + _id.toString() + "' AND ART.CODIGOBARRAS = '" + Barras + "'";
    	}
    	else
    	{
    		SQL = 
    	               " SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA 	 " + 
			      " FROM PEDIDOSARTIGOS PED " + 
			      " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
			      " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' AND C.ID_VENDEDOR = '" + PRI_Vendedor.toString() + "' " + 
			      " WHERE PED.ID_PEDIDO = '" + _id.toString() + "' AND ART.CODIGOBARRAS = '" + Barras+  "'";
    	}
		
	    	Cursor cursor = helper.rawQuery(SQL, null);
			if (cursor!= null && cursor .getCount() > 0) 
			{
				if (cursor .moveToFirst())
				{
					Descricao = cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO"));
					Codigo = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));	
					// The +1 only serves as a found marker: a line stored with QTDENTREGUE 0
					// becomes 1, so the later fallbacks are skipped for it.
					QtdEntregue = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) + 1;
			    }
			}
			if(QtdEntregue <= 0)
			{	
				if (cursor != null) {cursor.close();}

		    	if(mParametros.getMyAceitaForaDaCarga().equals("NAO") && (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")))
		    	{
		    		SQL = 
		      	               " SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, C.VLUNITARIO, ART.VLVENDA 	 " + 
					      " FROM PEDIDOSARTIGOS PED " + 
					      " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
					      " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' AND C.ID_VENDEDOR = '" + PRI_Vendedor + "' " + 
					      " WHERE PED.ID_PEDIDO = '" + _id.toString() + "' AND PED.ID_ARTIGO = '" + Artigo2 + "' " ;
		    	}
		    	else
		    	{
		    		SQL = 
		    	               " SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA 	 " + 
					      " FROM PEDIDOSARTIGOS PED " + 
					      " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
					      " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' AND C.ID_VENDEDOR = '" + PRI_Vendedor + "' " + 
					      " WHERE PED.ID_PEDIDO = '" + _id.toString() + "' AND PED.ID_ARTIGO = '" + Artigo2 + "' " ;
		    	}
			    	
			    	cursor = helper.rawQuery(SQL, null);
					if (cursor!= null && cursor .getCount() > 0) 
					{
						if (cursor .moveToFirst())
						{
							// These branches also set PRI_Edita as a side effect; Insere and Edita
							// reset it to false before their own lookup.
							PRI_Edita = true;
							Descricao = cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO"));
							Codigo = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));	
							QtdEntregue = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) + 1;
					    }
					}
			}
			if(QtdEntregue <= 0)
			{
				if (cursor != null) {cursor.close();}
				
		    	if(mParametros.getMyAceitaForaDaCarga().equals("NAO") && (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")))
		    	{
		    		SQL = 
		      	               " SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, C.VLUNITARIO, ART.VLVENDA 	 " + 
					      " FROM PEDIDOSARTIGOS PED " + 
					      " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
					      " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' AND C.ID_VENDEDOR = '" + PRI_Vendedor + "' " + 
					      " WHERE PED.ID_PEDIDO = '" + _id.toString() + "' AND PED.ID_ARTIGO = '" + Codigo + "' " ;
		    	}
		    	else
		    	{
		    		SQL = 
		    	               " SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA 	 " + 
					      " FROM PEDIDOSARTIGOS PED " + 
					      " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
					      " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' AND C.ID_VENDEDOR = '" + PRI_Vendedor + "' " + 
					      " WHERE PED.ID_PEDIDO = '" + _id.toString() + "' AND PED.ID_ARTIGO = '" + Codigo + "' " ;
		    	}
				    	
				    	cursor = helper.rawQuery(SQL, null);
						if (cursor!= null && cursor .getCount() > 0) 
						{
							if (cursor .moveToFirst())
							{
								PRI_Edita = true;
								Descricao = cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO"));
								Codigo = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));	
								QtdEntregue = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) + 1;
						    }
						}
				}
			
				if(QtdEntregue <= 0)
				{
					if (cursor != null) {cursor.close();}
					
			    	if(mParametros.getMyAceitaForaDaCarga().equals("NAO") && (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")))
			    	{
			    		SQL = 
				    		   " SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, VLVENDA, C.VLUNITARIO 	" + 
						       " FROM ARTIGOS ART " +
						       " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' AND C.ID_VENDEDOR = '" + PRI_Vendedor + "' " +
						       " WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.CODIGOBARRAS = '" + Barras+ "'";
			    	}
			    	else
			    	{
			    		SQL = 
			    		   " SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' 	" + 
					       " FROM ARTIGOS ART " +
					       " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' AND C.ID_VENDEDOR = '" + PRI_Vendedor + "' " +
					       " WHERE ART.CODIGOBARRAS = '" + Barras+ "'";
			    	}
				    
				    Cursor cursorBarras = helper.rawQuery(SQL, null);
					if (cursorBarras!= null && cursorBarras .getCount() > 0) 
					{
						if (cursorBarras .moveToFirst())
						{
							Descricao = cursorBarras.getString(cursorBarras.getColumnIndex("DESCRICAODOARTIGO"));
							Codigo = cursorBarras.getString(cursorBarras.getColumnIndex("ID_ARTIGO"));	
							// A catalogue match means the article is not in the order yet, so 1
							// marks it as found.
							QtdEntregue = 1;
					    }
					}
					
					if(QtdEntregue <= 0)
					{
						if (cursorBarras != null) {cursorBarras.close();}
						
				    	if(mParametros.getMyAceitaForaDaCarga().equals("NAO") && (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")))
				    	{
				    		SQL = 
					    		   " SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, ART.VLVENDA, C.VLUNITARIO 			" + 
								   " FROM ARTIGOS ART  " +
							       " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' AND C.ID_VENDEDOR = '" + PRI_Vendedor + "' " +
							       " WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = '" + Artigo2+ "' ";
				    	}
				    	else
				    	{
				    		SQL =  
					    		" SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, ART.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' 	" + 
							    " FROM ARTIGOS ART LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' AND C.ID_VENDEDOR = '" + PRI_Vendedor + "' " + 
							    " WHERE ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = '" + Artigo2+ "' ";
				    	}
					    
					    cursorBarras = helper.rawQuery(SQL, null);
						if (cursorBarras!= null && cursorBarras .getCount() > 0) 
						{
							if (cursorBarras .moveToFirst())
							{
								// If several catalogue rows match, the loop leaves the values of
								// the last one.
								do{
								Descricao = cursorBarras.getString(cursorBarras.getColumnIndex("DESCRICAODOARTIGO"));
								Codigo = cursorBarras.getString(cursorBarras.getColumnIndex("ID_ARTIGO"));	
								QtdEntregue = 1;
											
						  	    }while (cursorBarras.moveToNext());
						    }
						}
						
						if(QtdEntregue <= 0)
						{
							if (cursorBarras != null) {cursorBarras.close();}
							
					    	if(mParametros.getMyAceitaForaDaCarga().equals("NAO") && (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")))
					    	{
					    		SQL = 
						    		" SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, ART.VLVENDA, C.VLUNITARIO 			" + 
								    " FROM ARTIGOS ART  " +
								    " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' AND C.ID_VENDEDOR = '" + PRI_Vendedor + "' " +
								    " WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = '" + Codigo+ "' ";
					    	}
					    	else
					    	{
					    		SQL =
								   " SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, ART.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' 	" + 
								   " FROM ARTIGOS ART LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' AND C.ID_VENDEDOR = '" + PRI_Vendedor + "' " + 
								   " WHERE ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = '" + Codigo+ "' ";
					    	}
						   
							Cursor cursorSemCarga = helper.rawQuery(SQL, null);
							if (cursorSemCarga!= null && cursorSemCarga .getCount() > 0) 
							{
								if (cursorSemCarga .moveToFirst())
								{
									do{
									Descricao = cursorSemCarga.getString(cursorSemCarga.getColumnIndex("DESCRICAODOARTIGO"));
									Codigo = cursorSemCarga.getString(cursorSemCarga.getColumnIndex("ID_ARTIGO"));	
									QtdEntregue = 1;
												
							  	    }while (cursorSemCarga.moveToNext());
							    }
							}
							if (cursorSemCarga != null) {cursorSemCarga.close();}
						}
					}
					if (cursorBarras != null) {cursorBarras.close();}
				}
				
			
        if (cursor != null) {cursor.close();}
        // Shows the found description, or clears the field when all six lookups failed.
        if(QtdEntregue <= 0)
        {
        	edDescricaoProd.setText("");
            return;	
		}
        else
        {		
	        edDescricaoProd.setText(Descricao);
	        return;
		}
    }
	
	/**
	 * Rebuilds ProdutosArray and the list from the database, and on the first call also rewrites
	 * each line's sold quantity and value. It ends by updating the sale summary.
	 */
	public void CarregaItens() {

		listViewScore = null;
		listViewAdapter = null;
		ProdutosArray.clear();
				
		String OrdemPedido = "";

		// Sale statuses follow the OrdemPedidoNovo setting and the others follow OrdemPedido.
		// "Sempre Alfabetica" sorts by description, and any other value keeps the lines in
		// insertion order by _id.
		if(PRI_Status.equals("VENDA") || PRI_Status.equals("VENDACE"))
		{
			if(PRI_OrdemPedidoNovo.equals("Sempre Alfabetica"))
			{
				OrdemPedido = " Order By ART.DESCRICAODOARTIGO ";				
			}
			else
			{
				OrdemPedido = " ORDER BY ITENS._id ";
			}
		}
		else
		{
			if(PRI_OrdemPedido.equals("Sempre Alfabetica"))
			{
				OrdemPedido = " Order By ART.DESCRICAODOARTIGO ";				
			}
			else
			{
				OrdemPedido = " ORDER BY ITENS._id ";
			}			
		}

		String query =  "";
		
		// NOME is "id - description". That string becomes the row's "prod" value, and
		// GravarArtigo, SelecionaLinha and SaldoDoArtigo split it on "-" to get the article id
		// back.
		query = query + "SELECT DISTINCT ITENS._id AS '_id', ITENS.ID_PEDIDO, CAST(ITENS.ID_ARTIGO || ' - ' || ART.DESCRICAODOARTIGO AS TEXT) AS 'NOME', ITENS.ID_ARTIGO, VLUNITARIO, ITENS.QTDENTREGUE, ITENS.QTDSAIDAREMARCADA, ITENS.QTDDEVOLVIDA, ITENS.QTDDEVOLVIDA_ORIG, ITENS.QTDVENDIDA, ITENS.PGCOMISSAO, ITENS.COMISSAOFIXA, VLENTREGUE, VLVENDIDO ";

		if(PRI_Status.equals("VENDA") || PRI_Status.equals("VENDACE"))
		{
			// ARTIGOCOB holds the same article's id when it appears in any FECHADO or PEPINO order
			// of this client, and '' otherwise. It is only selected in the sale statuses.
			query = query + " ,COALESCE((SELECT PE.ID_ARTIGO FROM PEDIDOS P INNER JOIN PEDIDOSARTIGOS PE ON PE.ID_PEDIDO = P.ID_PEDIDO WHERE P.ID_SACOLEIRA = PED.ID_SACOLEIRA AND (P.STATUS = 'FECHADO' OR P.STATUS = 'PEPINO') AND PE.ID_ARTIGO = ITENS.ID_ARTIGO LIMIT 1),'') AS 'ARTIGOCOB' "; 
		}	
		
		query = query + " FROM PEDIDOSARTIGOS ITENS " + 
					   " INNER JOIN PEDIDOS PED ON PED.ID_PEDIDO = ITENS.ID_PEDIDO " + 
					   " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
					   " WHERE ITENS.ID_PEDIDO = '" + _id.toString() + "' " +
					   OrdemPedido;		
		
		cursor = helper.rawQuery(
				query, null);

		int QtdEntregue = 0;
		int QtdDevolvida = 0;
		String PgComissao = "";
		double ComissaoFixa = 0;	
		double VlUnitario;
		double VlVenda = 0;
		int QtdVendida = 0;
		String Pedido = "";
		String Codigo = "";
		double VlDevolvido = 0;

	if (cursor!= null && cursor .moveToFirst()) 
	{
		do{	
			PRI_Itens = true;
			HashMap<String, String> map = new HashMap<String, String>();
			
			map.put("prod", cursor.getString(cursor .getColumnIndex("NOME")));
			
			QtdDevolvida = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
			
			if(PRI_Status.equals("VENDA") || PRI_Status.equals("VENDACE"))
			{
				map.put("artigocob", cursor.getString(cursor .getColumnIndex("ARTIGOCOB")));
			}
			else
			{
				map.put("artigocob", "");
			}
							
				String QtdEntregue_ = Funcoes.FormataNumero(cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")));
				String QtdSaidaRemarcada_ = Funcoes.FormataNumero(cursor.getInt(cursor.getColumnIndex("QTDSAIDAREMARCADA")));
				String QtdDevolvida_ = Funcoes.FormataNumero(cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA")));
				String QtdDevolvidaOrig_ = Funcoes.FormataNumero(cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA_ORIG")));
				PgComissao = cursor.getString(cursor.getColumnIndex("PGCOMISSAO"));
				ComissaoFixa = cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"));				
				VlUnitario = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));		
				QtdEntregue = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"));	
				// Sold quantity for the first-pass rewrite: for example, 10 delivered minus 3
				// returned gives 7.
				QtdVendida = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) - cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
				Pedido = cursor.getString(cursor.getColumnIndex("ID_PEDIDO"));	
				Codigo = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));	
				
					// left padding so the delivered quantity fills 5 characters after "ENT:"
					int EspacoBranco = 5 - QtdEntregue_.length();
					// With a delivered value of "3", four spaces are added, which gives "ENT:
					// 3" (nine characters). The adapter reads the number back with substring(4,
					// 9).
					String Espacos = "";

			       for (int k = 0; k < EspacoBranco; k++) 
			       {
			    	   Espacos = Espacos + " ";
			       }
				
			// In delivery mode the row's quantity is the delivered count. In return mode it is the
			// returned count, shown next to the padded delivered count and the remarked count.
			if (PRI_Operacao.equals("I") || PRI_Status.equals("VENDA") || PRI_Status.equals("VENDACE"))
			{
				map.put("quant", QtdEntregue_);		
			}
			else			
			{	
				
				map.put("entregue", "ENT:" + Espacos + QtdEntregue_);		
				map.put("remarcada", QtdSaidaRemarcada_);
				map.put("quant", QtdDevolvida_);	
			}
			
				// These extra values travel with the row so that the plus, minus and dialog
				// handlers can call GravarArtigo without another query.
				map.put("quantorig", QtdDevolvidaOrig_);
				map.put("comissaofixa", String.valueOf(ComissaoFixa));	
				map.put("valor", String.valueOf(VlUnitario));	
				
				// Adds up the value of returned items across all lines; the sum is stored in
				// mDados after the loop.
				VlDevolvido += (QtdDevolvida * VlUnitario);
						
				VlVenda = (QtdVendida * VlUnitario);

				// Only on the first load, outside view-only operation and outside the NOVO
				// statuses, each line's sold quantity and value are rewritten. For example, 7 sold
				// at 10 gives 70, and with a fixed commission of 20 the stored VLVENDIDO becomes
				// 70 - 14 = 56.
				if(PRI_Inicio && !PRI_Operacao.equals("V") && (!PRI_Status.equals("NOVO") && !PRI_Status.equals("NOVOCE")))
				{
					if(ComissaoFixa > 0)
					{						
						double Comissao = 0;
						double VlLiq = 0;
						Comissao = (VlVenda * ComissaoFixa)/100;
						VlLiq = VlVenda - Comissao;
						VlVenda = VlLiq;
					}
					
					String sqlPm1 = " QTDVENDIDA = " + QtdVendida;
					String sqlPm2 = " ,VLVENDIDO = " + VlVenda;
					String sqlPm3 = " WHERE ID_PEDIDO = " + Pedido;
					String sqlPm4 = " AND ID_ARTIGO = " + Codigo;
				
					helper.execSQL("UPDATE PEDIDOSARTIGOS SET " + sqlPm1 + sqlPm2 + sqlPm3 + sqlPm4);	
				}
				
				ProdutosArray.add(map);
			}
			
			while (cursor.moveToNext());
		}
		
		if (cursor != null) {cursor.close();}
		
		// With no lines, listViewAdapter stays null after the reset above, which is why Insere
		// checks it for null before selecting.
		if (ProdutosArray != null && ProdutosArray.size() > 0)
    	{
			
			listViewScore = (ListView) findViewById(android.R.id.list);
	        listViewScore.setItemsCanFocus(true);  
	 
	        listViewAdapter = new ListViewAdapter();
	       
	        
	        
	        listViewScore.setAdapter(listViewAdapter);
	        listViewAdapter.notifyDataSetChanged();
    	}
	    
		mDados.setVlDevolvido(VlDevolvido);
		
		// From now on, reloads only read the lines and no longer rewrite them.
		PRI_Inicio = false;
		MontaResumo();
	}
	
	
	/**
	 * Shows the gross sale value: the sum of QTDVENDIDA × VLUNITARIO over the order's lines, with
	 * no commission taken off. For example, 7 × 10 plus 2 × 5 shows 80 after "VALOR DE VENDA: ".
	 */
	public void MontaResumo()
	{
		btnResumo.setText("");
	   	String SQLItens = 
	   		       " SELECT QTDVENDIDA, VLUNITARIO " +
				   " FROM PEDIDOSARTIGOS ";
	  
	   	String ResumoCobrar = "";
	   	double VlApagar = 0;

		SQLItens = SQLItens + " WHERE ID_PEDIDO = '" + _id.toString() + "' ";
		
    	Cursor cursor = helper.rawQuery(SQLItens, null);
    			
    	if (cursor!= null && cursor .getCount() > 0) 
    	{
    		if (cursor .moveToFirst())
    		{
    			do{
    				double VlUnitario = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));
    				VlApagar += cursor.getInt(cursor.getColumnIndex("QTDVENDIDA")) * VlUnitario;
    			}	
    			while (cursor.moveToNext());
    		}
    	}
    	
    	if (cursor != null) {cursor.close();}	
    	
    	
    		ResumoCobrar = "VALOR DE VENDA: " + Funcoes.FormataDoubleSemCifrao(VlApagar);		
    		    	
    	btnResumo.setTextAppearance(getBaseContext(), android.R.style.TextAppearance_Medium);
    	btnResumo.setTypeface(null, Typeface.BOLD);
    	btnResumo.setTextColor(Color.WHITE);
    	btnResumo.setText("");
    	btnResumo.setText(ResumoCobrar);  
    	
	}
	
	
	/**
	 * Saves the quantity chosen in the dialog or with the row buttons for one line, which is found
	 * by the order id and the article id taken from "prod". For example, "123 - Blusa" gives
	 * "123". Afterwards it updates shared flags and the summary, but does not reload the list.
	 */
	public void GravarArtigo(String ArtigoSel, long QtdEntregue, long Qtd, long QtdOrig, double ComissaoFixa, Double Valor)
	{		
		PRI_Abertura = false;
		
		String[] a = ArtigoSel.split("-");
		String Artigo = a[0].trim().replace("-","").trim();
		
		ContentValues values = new ContentValues();
		
		// In delivery mode Qtd is the delivered count: the sold count equals it, the returned
		// count is 0, and both values are Qtd × Valor.
		if(PRI_Operacao.equals("I") || PRI_Status.equals("VENDA") || PRI_Status.equals("VENDACE"))
    	{
			values.put("QTDENTREGUE",Qtd);
			values.put("QTDDEVOLVIDA",0);
			values.put("QTDVENDIDA",Qtd);
			values.put("VLVENDIDO",(Qtd * Valor));
			values.put("VLENTREGUE",(Qtd * Valor));	
    	}
    	else
    	{
			// In return mode Qtd is the returned count and the sold count is delivered minus Qtd.
			// With 10 delivered, 3 returned, Valor 5 and a fixed commission of 10, the value is 7
			// × 5 = 35, minus 3.5, stored as 31.5.
			values.put("QTDDEVOLVIDA",Qtd);
			
			long QtdVendida = QtdEntregue - Qtd;
			values.put("QTDVENDIDA",QtdVendida);
			
			if(ComissaoFixa > 0)
			{
				double Comissao = QtdVendida * Valor;
				double VlLiqPedido = Comissao - (Comissao * ComissaoFixa) / 100;
				values.put("VLVENDIDO",VlLiqPedido);
			}
			else
			{
				values.put("VLVENDIDO",(QtdVendida * Valor));
			}
    	}
	
		
		// In DIGITADO status, the first returned quantity saved while no original exists becomes
		// the original; otherwise the original passed in is kept. For example, QtdOrig 0 and Qtd 2
		// store 2.
		if(PRI_Status.equals("DIGITADO") && QtdOrig <= 0)
		{	
			values.put("QTDDEVOLVIDA_ORIG", Qtd);
		}
		else
		{
			values.put("QTDDEVOLVIDA_ORIG", QtdOrig);
		}
		
		values.put("DATA", Funcoes.DataAtual());				
		values.put("HORA",Funcoes.HoraAtual());

		// Zero updated rows means the line could not be matched, and the user gets an error beep
		// and toast.
		if (helper.update("PEDIDOSARTIGOS", values, " ID_PEDIDO = '" + _id + "' AND ID_ARTIGO = '" + Artigo + "'" , null) <= 0) 
		{
			Funcoes.BeepErro(getBaseContext());
			ToastManager	
					.show(getBaseContext(), "Não foi possível devolver o Item!",
							2, 3);
		}
		
		// Only sale statuses rebuild the order header here; the other statuses go through
		// AtualizaValor further down.
		if(PRI_Status.equals("VENDA") || PRI_Status.equals("VENDACE"))
		{
			TotaisPedido(true,false);
		}
		
		// Marks the order for saving and closing on other screens, and moves the tab marker back
		// to 0.
		mDados.setPedido(_id);
		mParametros.setMyTab(0);
        mParametros.setMyFechar(true);
        mParametros.setMySalvar(true);
		
        if(!PRI_Status.equals("VENDA") && !PRI_Status.equals("VENDACE"))
        {
        	AtualizaValor();
        }
        
        MontaResumo();
	}
	
	public void  AtualizaValor()
    {
    	if(_id.equals(""))
    	{
    		return;
    	}
    	
    	if(_id.equals("0"))
    	{
    	}
    }
	
	/**
	 * Recomputes the order header from its lines and, when Atualiza is true, writes it through
	 * AtualizaPedido. Rows are sorted by article, and ArtigoAux skips repeated rows of the same
	 * article, so each line is counted once.
	 */
	public void TotaisPedido(boolean Atualiza, boolean SomaQuantidades) 
	{
		
		String SQLItens = 
	                      " SELECT DISTINCT ARTS.*, PEDS.VLTOTALCOMCOMISSAO,PEDS.VLTOTALSEMCOMISSAO,PEDS.VLTOTALCOMISSAOFIXA " +
	                   	
	                   " FROM PEDIDOSARTIGOS ARTS " +
	                   " INNER JOIN PEDIDOS PEDS ON PEDS.ID_PEDIDO = ARTS.ID_PEDIDO " + 
			           " INNER JOIN ARTIGOS ON ARTIGOS.ID_ARTIGO = ARTS.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
			           " WHERE ARTS.ID_PEDIDO = '" + _id + "' " + 
    		           " ORDER BY ARTS.ID_ARTIGO ";
    	
    	Cursor cursor = helper.rawQuery(SQLItens, null);
    	
    	String ArtigoAux = "";
    	int QtdVendida = 0;
    	double VlTotal = 0;
    	double VlTotalComComissao = 0;
    	double VlTotalSemComissao = 0;
    	double VlTotalComissaoFixa = 0;
    	double VlVendidoComissaoFixa = 0;
    	double VlVendaComissaoFixa = 0;
    	
		// The three counters are fields, so they are reset here before each recount.
		PRI_QTDVENDIDA = 0;
    	PRI_QTDDEVOLVIDA = 0;
		PRI_QTDENTREGA = 0;
		
    	if(cursor.getCount() > 0 && cursor.moveToFirst())
     	{
    			do{
    				if(!ArtigoAux.equals(cursor.getString(cursor.getColumnIndex("ID_ARTIGO"))))
    				{
	    				int QtdEntregue = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"));	
	    				
	    				// Delivered value of the line: for example, unit price 10 × 4 delivered
	    				// gives 40.
	    				double VlEntregue = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * QtdEntregue;
	    				double VlItemVendido = cursor.getDouble(cursor.getColumnIndex("VLVENDIDO"));
	    				PRI_QTDENTREGA += QtdEntregue;	
	    				
	    				// Sold quantity of this line: delivered minus returned
	    				QtdVendida = QtdEntregue - cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
	    				double VlVenda = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * QtdVendida;
	    				// The grand total is the sum of delivered values in every status.
	    				VlTotal = VlTotal + VlEntregue;
	
		    			String PgComissao = cursor.getString(cursor.getColumnIndex("PGCOMISSAO"));
		    			double ComissaoFixa = cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"));
	
	    				// Outside the sale statuses, the commission totals are copied from the
	    				// header row. Only lines with a fixed commission add to the
	    				// fixed-commission sums.
	    				if(!PRI_Status.equals("VENDA") && !PRI_Status.equals("VENDACE"))
	    				{
	    					VlTotalComComissao = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMCOMISSAO"));
	    					VlTotalSemComissao = cursor.getDouble(cursor.getColumnIndex("VLTOTALSEMCOMISSAO"));
	    					VlTotalComissaoFixa = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMISSAOFIXA"));
	    					
	    					if(ComissaoFixa > 0)
	    					{
	    						VlVendidoComissaoFixa = VlVendidoComissaoFixa + VlItemVendido;
	    						VlVendaComissaoFixa = VlVendaComissaoFixa + VlVenda;
	    					}
	    				}
	    				else if(!PgComissao.equals("NAO") && ComissaoFixa == 0)
	    				{
	    					// In the sale statuses each line goes into one group. PGCOMISSAO other
	    					// than "NAO" with no fixed commission goes to the commissioned total;
	    					// "NAO" goes to the uncommissioned total; and a fixed commission above
	    					// 0 goes to the fixed-commission totals. For example, PGCOMISSAO
	    					// "SIM", fixed commission 0 and 40 delivered adds 40 to the
	    					// commissioned total.
	    					VlTotalComComissao = VlTotalComComissao + VlEntregue;
	    				}
	    				else if(PgComissao.equals("NAO"))
	    				{
	    					VlTotalSemComissao = VlTotalSemComissao + VlEntregue;
	    				}
	    				else if(ComissaoFixa > 0)
	    				{
	    					VlTotalComissaoFixa = VlTotalComissaoFixa + VlEntregue;
	    					VlVendidoComissaoFixa = VlVendidoComissaoFixa + VlItemVendido;
	    					VlVendaComissaoFixa = VlVendaComissaoFixa + VlVenda;
	    				}
	    				
	    				// The sold and returned quantities are summed when asked for or when
	    				// the header is written, so AtualizaPedido gets the real counts;
	    				// PRI_QTDENTREGA is always summed.
	    				if(SomaQuantidades || Atualiza)
	    				{
	    					int QtdDevolvida = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
	    					QtdVendida = QtdEntregue - QtdDevolvida;
	    					PRI_QTDVENDIDA += QtdVendida;
	    					PRI_QTDDEVOLVIDA += QtdDevolvida;
	    				}
    				}
				    	
				    	ArtigoAux = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
    			}
    			
    			while (cursor.moveToNext());
    	}
    	
    	// The returned quantity is also published through mDados for other screens.
    	mDados.setQtdDevolvida(PRI_QTDDEVOLVIDA);
    	
		if (cursor != null) {cursor.close();}
    	
    	if(Atualiza)
    	{
    		// Parameters map by position: VlTotal fills both the total and the sale value, the
    		// seven commission and receipt amounts are 0, and the last five arguments carry the
    		// commissioned, uncommissioned and fixed-commission totals.
    		AtualizaPedido( VlTotal,  PRI_QTDENTREGA,  PRI_QTDVENDIDA,  PRI_QTDDEVOLVIDA,  VlTotal,  0,  0,  0,  
   				 0,  0,  0,  0,  
   				 VlTotalComComissao,  VlTotalSemComissao,  VlTotalComissaoFixa, VlVendidoComissaoFixa, VlVendaComissaoFixa);
    	}
	    	
    }
	
	/**
	 * Overwrites the header row of this order in PEDIDOS. It returns without writing when no order
	 * exists yet, meaning an id of "" or "0".
	 */
	public void AtualizaPedido(double VlTotalPedido, int QtdEntregue, int QtdVenda, int QtdDevolvida,
			double VlVendaPedido,double PerComissao,double VlComissaoSac,
			double VlLiqPedComComissao,double VlLiqPedSemComissao,double VlLiqRecebido,
			double VlRecebido,double VlFatorVenda,
			double VlVendaPedComComissao,double VlVendaPedSemComissao,double VlVendaPedComissaoFixa,
			double VlFixaLiq, double VlFixaComissao)
    {
    	if(_id.equals(""))
    	{
    		return;
    	}
    	
    	if(_id.equals("0"))
    	{
    		return;
    	}
    	
		ContentValues values = new ContentValues();		
		
		values.clear();
		// The seller ids are written again on every update, so the header always carries the
		// current device's sellers.
		values.put("ID_VENDEDOR",PRI_Vendedor);
		values.put("ID_VENDEDOR2",PRI_Vendedor2);
		values.put("QTDENTREGA",QtdEntregue);
		values.put("QTDVENDIDA",QtdVenda);
		values.put("QTDDEVOLVIDA",QtdDevolvida); 
		values.put("PERCOMISSAO", PerComissao);
		values.put("VLCOMISSACOLEIRA", VlComissaoSac);
		values.put("VLVENPEDSEMCOMISSAO", VlLiqPedSemComissao);
		values.put("VLLIQCOMCOMISSAO", VlLiqPedComComissao);

		values.put("VLVENPEDSEMCOMISSAO", VlLiqPedSemComissao);
		values.put("VLLIQRECEBIDO", VlLiqRecebido);
		values.put("VLRECEBIDO", VlRecebido);
		values.put("VLFATORVENDA",VlFatorVenda);
		values.put("VLVENDAPEDIDO", VlVendaPedido);
		values.put("VLTOTALPEDIDO", VlTotalPedido);
		// The three total columns receive the commissioned, uncommissioned and fixed-commission
		// totals, and both fixed-commission sale columns take their values from the last two
		// parameters.
		values.put("VLTOTALCOMCOMISSAO", VlVendaPedComComissao);
		values.put("VLTOTALSEMCOMISSAO", VlVendaPedSemComissao);
		values.put("VLTOTALCOMISSAOFIXA", VlVendaPedComissaoFixa);
		values.put("VLVENPEDLIQCOMISSAOFIXA", VlFixaLiq);
		values.put("VLVENPEDCOMISSAOFIXA", VlFixaComissao);
		
		// In the sale statuses, the ORIG date and time are stamped again on every header update.
		if(PRI_Status.equals("VENDA") || PRI_Status.equals("VENDACE"))
		{	
			values.put("DATA_ORIG",Funcoes.DataAtual());				
			values.put("HORA_ORIG",Funcoes.HoraAtual());	
		}
	
		mDados.setVlTotalPedido(VlTotalPedido);
		
		// ORIGEM "DB" is written on every header update made here.
		values.put("ORIGEM","DB");
		
        helper.update("PEDIDOS", values, " ID_PEDIDO = '" + _id + "'" , null);
         
    }	
	
	/**
	 * Sets PRI_QTDENTREGA to the total delivered quantity of this order. An order with no lines
	 * yields a single row whose SUM is NULL.
	 */
	public void TotalEntregue()
    {
    	
   	String SQLItens = 
   		           " SELECT SUM(QTDENTREGUE) AS QTDENTREGUE " +
			       " FROM PEDIDOSARTIGOS ";
	SQLItens = SQLItens + " WHERE ID_PEDIDO = '" + _id.toString() + "' ";
	
  	Cursor cursor = helper.rawQuery(SQLItens, null);
			
  	if (cursor!= null && cursor .moveToFirst()) 
	{
		do{
			PRI_QTDENTREGA = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"));
			}
			
			while (cursor.moveToNext());
	}
	if (cursor != null) {cursor.close();}		     
	
    }
	
	
	/**
	 * Opens a number dialog to set one row's quantity. For deliveries the title shows the current
	 * count, and for returns it shows the delivered count. The input accepts at most three digits,
	 * so values run from 0 to 999.
	 */
	public void DisplayGetQtd(String Prod, long QtdEntregue, long QtdDigitada, long QtdOrig, Double ComissaoFixa, Double Valor, long QtdRemarcada) 
	{    	
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
        
        String Titulo = "";
        String Mensagem = "";
        
        if(PRI_Operacao.equals("I") || PRI_Status.equals("VENDA") || PRI_Status.equals("VENDACE"))
    	{
            Titulo = "Editar: " + Prod + " | Qtd Entregue: " + String.valueOf(QtdDigitada);
            Mensagem = "Informe a quantidade Entregue";    		
    	}
    	else
    	{
            Titulo = "Editar: " +  Prod + " | Qtd Entregue: " + String.valueOf(QtdEntregue);
            Mensagem = "Informe a quantidade Devolvida";
    	}
                
        final AlertDialog  mensagem =  new AlertDialog.Builder(this)
        .setView(input)
        .setTitle(Titulo)
        .setMessage(Mensagem)
        .setPositiveButton("Confirmar", null)
        .setNegativeButton("Voltar",null)
        .create();
        
        // The Confirm handler is attached in onShow, replacing the button's default behaviour, so
        // that a failed check can return with the dialog still open.
        mensagem.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {

                Button b = mensagem.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                		if(input.getText().toString().equals(""))
                    	{
                    		ToastManager.show(getBaseContext(),"É necessário informar a Quantidade!", 1, 3);
        					return;
                    	}
                    
        				long TotalArtigo  = 0;
        				try
        				{
        					// The field is already known to be non-empty; if parsing still fails,
        					// TotalArtigo stays 0.
        					TotalArtigo  = Long.parseLong(input.getText().toString());
        				}
        				catch(Exception ex)
        				{
        					
        				}	
        				
        				
        				// In VENDA status with balance checking on, a missing balance or one below
        				// zero only warns; the save below still goes ahead.
        				if(PRI_Status.equals("VENDA"))
        				{
        					if(mParametros.getMyVerificarSaldo().equals("SIM"))
        					{
		        				// With Digitado true, SaldoDoArtigo leaves the delivered count out
		        				// and subtracts the typed total instead. For example, 20 received,
		        				// 10 typed and 2 returned gives 12.
		        				int RetVerifica = SaldoDoArtigo(Prod, TotalArtigo,true);
		        				if(RetVerifica < 0)
		        				{
		        					Funcoes.BeepWarning(getBaseContext());
		        					ToastManager.show(getBaseContext(),"Saldo insuficiente!", 1, 3);
		        				}
		        				if(RetVerifica == 99999)
		        				{
		        					Funcoes.BeepWarning(getBaseContext());
		        					ToastManager.show(getBaseContext(),"Artigo " + Prod + " não encontrado na Verificação de Saldo!", 1, 3);
		        				}
        					}
        				}
        				
        				
                		// For returns, the new count must lie between the remarked count and the
                		// delivered count. With 5 delivered and 1 remarked, 1 to 5 is accepted,
                		// while 0 or 6 clears the field and keeps the dialog open.
                		if(!PRI_Operacao.equals("I") && !PRI_Status.equals("VENDA" )&& !PRI_Status.equals("VENDACE"))
                    	{
        					if(TotalArtigo > QtdEntregue || TotalArtigo < QtdRemarcada)
        					{              
                              	Funcoes.BeepErro(getBaseContext());
        						ToastManager.show(getBaseContext(),"Qtd Devolvida maior Qtd Entregue!", 2, 3);
        					    input.setText("");
        						return;
        					}
        					PRI_Edita = true;
                    	}
                		else
                		{
                			PRI_Edita = true;	
                		}  

                		// A failed clock check stops here, before anything is written.
                		if(!RegistraDataAlteracao())
                        {
                        	return;
                        }
                		
    					String[] a = Prod.split("-");
    					String Produto = a[0].trim().replace("-","").trim();	
                		
		    			// After saving, the list is reloaded and the same article is selected
		    			// again, so the user sees the new value in place.
		    			GravarArtigo(Prod, QtdEntregue, TotalArtigo, QtdOrig, ComissaoFixa,Valor);
		    			edCodigoBarras2.setText("");
		    			edDescricaoProd.setText("");
		    			CarregaItens();
		    			
	        			SelecionaLinha(Produto);
	        			
	            		mParametros.setMyFechar(true);  
	                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	                    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);		

	                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                       mensagem.dismiss();
                    	
                    }

                });
                
                Button c = mensagem.getButton(AlertDialog.BUTTON_NEGATIVE);
                c.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                    	
                    	edCodigoBarras2.setText("");
    	    			edDescricaoProd.setText("");
                    	
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);		

                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                        mensagem.dismiss();
                    	return;
                    }

                });
            }
        });
        // Not cancelable, so the dialog can only be closed with its two buttons.
        mensagem.setCancelable(false);
        mensagem.show();
        
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        input.requestFocus();
     }
	
	/**
	 * Reads the order id, operation and status from mDados. The status is copied to mParametros,
	 * where ValidaSaida reads it back.
	 */
	public void getValores()
	{
        _id = mDados.getPedido();
		PRI_Operacao = mDados.getOperacao();
		PRI_Status = mDados.getStatus();
		mParametros.setMyStatusPed(PRI_Status);		
	}
	
	/**
	 * Copies the seller, area, period, ordering and bar-code settings from mParametros. It has to
	 * run again whenever another screen may have changed them, as onActivityResult does.
	 */
	public void getParametros()
	{		
		PRI_Vendedor = mParametros.getMyVendedor();
		PRI_Vendedor2 = mParametros.getMyVendedor2();
		PRI_Praca = mParametros.getMyPraca();
		PRI_AnoSemCob = mParametros.getMyAnoSemCob();
		PRI_AnoSemProx = mParametros.getMyAnoSemProx();
		PRI_OrdemPedido = mParametros.getMyOrdemPedido();
		PRI_OrdemPedidoNovo = mParametros.getMyOrdemPedidoNovo();
		PRI_SugerirPedido = mParametros.getMySugerirPedido();
		PRI_Tabela = mParametros.getMyTabelaVendas();
		PRI_SomenteLeitor = mParametros.getMySomenteLeitor();
		PRI_BloquearAposEntregue = mParametros.getMyBloquearAposEntregue();
		PRI_NaoTestarEan8 = mParametros.getMyNaoTestarEan8();	
		PRI_TipoCodBarras = mParametros.getMyTipoCodBarras();
		PRI_CodBarraPosIniArtigo = mParametros.getMyCodBarraPosIniArtigo();
		PRI_CodBarraPosFimArtigo = mParametros.getMyCodBarraPosFimArtigo();
	}	

	/**
	 * Counts one more returned unit for a scanned article. Only lines already in this order can be
	 * matched, looked up by bar code, then by Artigo1, then by Artigo2. Unknown codes and returns
	 * above the delivered count are refused with a beep.
	 */
	private void Edita(View v)
	{
		PRI_Abertura = false;
		PRI_Edita = false;
		
		if(edCodigoBarras2.getText().toString().equals(""))
    	{
    		return;
    	}

    	String QtdDigitado = edCodigoBarras2.getText().toString();
        String Artigo2 = "";
        String Artigo1 = "";
        String Barras = "";
		
		if(edCodigoBarras2.getText().toString().length() < 1)
		{
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(),"Artigo nao encontrado: " + QtdDigitado, 2, 3);
   			edCodigoBarras2.setText("");
   			edDescricaoProd.setText("");
			FocarBarras();
			listViewAdapter.select(-1);
			return;
		}
		else if(!PRI_CodBarraPosIniArtigo.equals("") && !PRI_CodBarraPosFimArtigo.equals("") && QtdDigitado.toString().length() >= 8 && QtdDigitado.toString().length() >= Integer.parseInt(PRI_CodBarraPosFimArtigo))
		{
        	// The cut works as in CarregaDescricao, but here the cut id goes into Artigo2, and
        	// Artigo1 becomes "-1".
        	Artigo2 = QtdDigitado.substring(Integer.parseInt(PRI_CodBarraPosIniArtigo) - 1, Integer.parseInt(PRI_CodBarraPosFimArtigo));
			if(PRI_TipoCodBarras.equals("CODE128"))
    		{
				Barras = Artigo2;
				Artigo1 = "-1";
    		}
    		else
    		{
    			Barras = "-1";
    			Artigo1 = "-1";
    		}
		}
		else if(QtdDigitado.toString().length() == 8 && (PRI_TipoCodBarras.equals("EAN8") || PRI_TipoCodBarras.equals("")))
		{
			// For an 8-character code, Artigo2 is positions 2 to 6 and Artigo1 the first six:
			// "12345670" gives "23456" and "123456".
			Artigo2 = edCodigoBarras2.getText().toString().substring(1, 6);
			Barras =  edCodigoBarras2.getText().toString();
			Artigo1 =  edCodigoBarras2.getText().toString().substring(0, 6);
		}
		else if (edCodigoBarras2.getText().toString().length() == 7)
		{
			Artigo2 = edCodigoBarras2.getText().toString().substring(0, 6);
			Barras =  edCodigoBarras2.getText().toString();
			Artigo1 =  edCodigoBarras2.getText().toString().substring(0, 6);
		}
		else
		{
			Artigo2 = edCodigoBarras2.getText().toString();
			Barras = edCodigoBarras2.getText().toString();
			Artigo1 = edCodigoBarras2.getText().toString();
		}
		
		if(Artigo2.equals(""))
		{
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(),"Artigo nao encontrado: " + QtdDigitado, 2, 3);
			FocarBarras();
			listViewAdapter.select(-1);
			return;
		}
		
		// quotes in the scanned code would break the queries below
		Barras = Barras.replace("'", "''");
		Artigo1 = Artigo1.replace("'", "''");
		Artigo2 = Artigo2.replace("'", "''");
		
		ContentValues values = new ContentValues();
		
		int QtdEntregue = 0;
		int QtdDevolvida = 0;
		int QtdDevolvidaOrig = 0;
		String PgComissao = "0";
		double ComissaoFixa = 0;
		double VlUnitario = 0;

	
	String SQLNOTAS = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDSAIDAREMARCADA, QTDDEVOLVIDA, QTDDEVOLVIDA_ORIG, QTDVENDIDA, COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', " +
		   	      "  ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', ART.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' " + 
			      " FROM PEDIDOSARTIGOS PED " + 
			      " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
			      " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' AND C.ID_VENDEDOR = '" + PRI_Vendedor.toString() + "' " + 
			      " WHERE PED.ID_PEDIDO = '" + _id.toString() + "' AND ART.CODIGOBARRAS = '" + Barras + "'";
					
	Cursor cursorNOTAS;
	cursorNOTAS = helper.rawQuery(SQLNOTAS, null);
	
	if (cursorNOTAS!= null && cursorNOTAS .getCount() > 0) 
	{
		if (cursorNOTAS .moveToFirst())
		{
			Artigo2 = cursorNOTAS.getString(cursorNOTAS.getColumnIndex("ID_ARTIGO"));	
			QtdEntregue = cursorNOTAS.getInt(cursorNOTAS.getColumnIndex("QTDENTREGUE"));
			QtdDevolvida = cursorNOTAS.getInt(cursorNOTAS.getColumnIndex("QTDDEVOLVIDA"));
			QtdDevolvidaOrig = cursorNOTAS.getInt(cursorNOTAS.getColumnIndex("QTDDEVOLVIDA_ORIG"));
			
			// The price comes from the load when it is above 0, and from the catalogue's VLVENDA
			// otherwise. The commission mode comes from the load unless it is blank, and the fixed
			// commission from the load when it is above 0, with the article's own values used
			// otherwise.
			if(cursorNOTAS.getDouble(cursorNOTAS.getColumnIndex("VLUNITARIO")) > 0)
			{
				VlUnitario = cursorNOTAS.getDouble(cursorNOTAS.getColumnIndex("VLUNITARIO"));	
			}
			else
			{
				VlUnitario = cursorNOTAS.getDouble(cursorNOTAS.getColumnIndex("VLVENDA"));						
			}
			
			if(!cursorNOTAS.getString(cursorNOTAS.getColumnIndex("PGCOMISSAO_C")).equals(""))
			{
				PgComissao = cursorNOTAS.getString(cursorNOTAS.getColumnIndex("PGCOMISSAO_C"));
			}
			else
			{
				PgComissao = cursorNOTAS.getString(cursorNOTAS.getColumnIndex("PGCOMISSAO_A"));
			}
			
			if(cursorNOTAS.getDouble(cursorNOTAS.getColumnIndex("COMISSAOFIXA_C")) > 0)
			{
				ComissaoFixa = cursorNOTAS.getDouble(cursorNOTAS.getColumnIndex("COMISSAOFIXA_C"));
			}
			else
			{
				ComissaoFixa = cursorNOTAS.getDouble(cursorNOTAS.getColumnIndex("COMISSAOFIXA_A"));
			}
	    }
	}
	
	// QtdEntregue is not incremented here, so a line with 0 delivered counts as not found and the
	// next query is tried.
	if(QtdEntregue <= 0)
	{
		if (cursorNOTAS != null) {cursorNOTAS.close();}
		
		SQLNOTAS = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDSAIDAREMARCADA, QTDDEVOLVIDA, QTDDEVOLVIDA_ORIG, QTDVENDIDA, COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', " +
			       " ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', ART.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' " + 
			       " FROM PEDIDOSARTIGOS PED " + 
			       " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
			       " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' AND C.ID_VENDEDOR = '" + PRI_Vendedor.toString() + "' " + 
			       " WHERE PED.ID_PEDIDO = '" + _id.toString() + "' AND PED.ID_ARTIGO = '" + Artigo1 + "' " ;
					
		cursorNOTAS = helper.rawQuery(SQLNOTAS, null);
		
		if (cursorNOTAS!= null && cursorNOTAS .getCount() > 0) 
		{
			if (cursorNOTAS .moveToFirst())
			{
					Artigo2 = cursorNOTAS.getString(cursorNOTAS.getColumnIndex("ID_ARTIGO"));	
					QtdEntregue = cursorNOTAS.getInt(cursorNOTAS.getColumnIndex("QTDENTREGUE"));
					QtdDevolvida = cursorNOTAS.getInt(cursorNOTAS.getColumnIndex("QTDDEVOLVIDA"));
					QtdDevolvidaOrig = cursorNOTAS.getInt(cursorNOTAS.getColumnIndex("QTDDEVOLVIDA_ORIG"));
					
					if(cursorNOTAS.getDouble(cursorNOTAS.getColumnIndex("VLUNITARIO")) > 0)
					{
						VlUnitario = cursorNOTAS.getDouble(cursorNOTAS.getColumnIndex("VLUNITARIO"));	
					}
					else
					{				
						VlUnitario = cursorNOTAS.getDouble(cursorNOTAS.getColumnIndex("VLVENDA"));		
					}
					
					if(!cursorNOTAS.getString(cursorNOTAS.getColumnIndex("PGCOMISSAO_C")).equals(""))
					{
						PgComissao = cursorNOTAS.getString(cursorNOTAS.getColumnIndex("PGCOMISSAO_C"));
					}
					else
					{
						PgComissao = cursorNOTAS.getString(cursorNOTAS.getColumnIndex("PGCOMISSAO_A"));
					}
					
					if(cursorNOTAS.getDouble(cursorNOTAS.getColumnIndex("COMISSAOFIXA_C")) > 0)
					{
						ComissaoFixa = cursorNOTAS.getDouble(cursorNOTAS.getColumnIndex("COMISSAOFIXA_C"));
					}
					else
					{
						ComissaoFixa = cursorNOTAS.getDouble(cursorNOTAS.getColumnIndex("COMISSAOFIXA_A"));
					}
			    }
		}
	}
	
	if(QtdEntregue <= 0)
	{
		if (cursorNOTAS != null) {cursorNOTAS.close();}
		
		SQLNOTAS = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDSAIDAREMARCADA, QTDDEVOLVIDA, QTDDEVOLVIDA_ORIG, QTDVENDIDA, COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', " +
			       " ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', ART.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO'  " + 
			       " FROM PEDIDOSARTIGOS PED " + 
			       " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
			       " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' AND C.ID_VENDEDOR = '" + PRI_Vendedor.toString() + "' " + 
			       " WHERE PED.ID_PEDIDO = '" + _id.toString() + "' AND PED.ID_ARTIGO = '" + Artigo2 + "' ";
	
		cursorNOTAS = helper.rawQuery(SQLNOTAS, null);
		
		// If this last query matches a line with 0 delivered, Artigo2 stays set, and the return
		// check below then rejects it, because 1 returned is more than 0 delivered.
		if (cursorNOTAS!= null && cursorNOTAS .getCount() > 0 && cursorNOTAS .moveToFirst()) 
		{
					Artigo2 = cursorNOTAS.getString(cursorNOTAS.getColumnIndex("ID_ARTIGO"));
					QtdEntregue = cursorNOTAS.getInt(cursorNOTAS.getColumnIndex("QTDENTREGUE"));
					QtdDevolvida = cursorNOTAS.getInt(cursorNOTAS.getColumnIndex("QTDDEVOLVIDA"));
					QtdDevolvidaOrig = cursorNOTAS.getInt(cursorNOTAS.getColumnIndex("QTDDEVOLVIDA_ORIG"));
					
					if(cursorNOTAS.getDouble(cursorNOTAS.getColumnIndex("VLUNITARIO")) > 0)
					{
						VlUnitario = cursorNOTAS.getDouble(cursorNOTAS.getColumnIndex("VLUNITARIO"));
					}
					else
					{
						VlUnitario = cursorNOTAS.getDouble(cursorNOTAS.getColumnIndex("VLVENDA"));
					}
					
					if(!cursorNOTAS.getString(cursorNOTAS.getColumnIndex("PGCOMISSAO_C")).equals(""))
					{
						PgComissao = cursorNOTAS.getString(cursorNOTAS.getColumnIndex("PGCOMISSAO_C"));
					}
					else
					{
						PgComissao = cursorNOTAS.getString(cursorNOTAS.getColumnIndex("PGCOMISSAO_A"));
					}
					
					if(cursorNOTAS.getDouble(cursorNOTAS.getColumnIndex("COMISSAOFIXA_C")) > 0)
					{
						ComissaoFixa = cursorNOTAS.getDouble(cursorNOTAS.getColumnIndex("COMISSAOFIXA_C"));
					}
					else
					{
						ComissaoFixa = cursorNOTAS.getDouble(cursorNOTAS.getColumnIndex("COMISSAOFIXA_A"));
					}						
		}
		else
		{
			// An empty Artigo2 marks that all three queries failed.
			Artigo2 = "";
		}
	}
	
		if(Artigo2.equals(""))
		{
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(),"Artigo nao encontrado: " + QtdDigitado, 2, 3);
   			edCodigoBarras2.setText("");
   			edDescricaoProd.setText("");
   			FocarBarras();
			listViewAdapter.select(-1);
			return;
		}
		
		if (cursorNOTAS != null) {cursorNOTAS.close();}
		
		
					
					// In VENDA status with balance checking on, a low or missing balance only
					// warns.
					if(PRI_Status.equals("VENDA"))
					{
						if(mParametros.getMyVerificarSaldo().equals("SIM"))
						{
			                int RetVerifica = SaldoDoArtigo(Artigo2, 1,false);
		    				if(RetVerifica < 0)
		    				{
		    					Funcoes.BeepWarning(getBaseContext());
		    					ToastManager.show(getBaseContext(),"Saldo insuficiente!", 1, 3);
		    				}
		    				if(RetVerifica == 99999)
		    				{
		    					Funcoes.BeepWarning(getBaseContext());
		    					ToastManager.show(getBaseContext(),"Artigo " + Artigo2 + " nao encontrado na Verificacao de Saldo!", 1, 3);
		    				}
						}
					}
		
		// Each scan adds exactly one returned unit. With 5 delivered and 4 returned, the new count
		// of 5 is accepted and sold becomes 0; with 5 already returned, 6 is refused.
		QtdDevolvida++;
		
		if(QtdDevolvida > QtdEntregue)
		{
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(),"Qtd Devolvida maior Qtd Entregue!", 2, 3);
			edCodigoBarras2.setText("");
   			edDescricaoProd.setText("");
   			FocarBarras();
			SelecionaLinha(Artigo2);
			return;
		}
		else
		{
			
			values.put("ID_PEDIDO",_id);
			values.put("ID_ARTIGO",Artigo2);
			values.put("QTDDEVOLVIDA",QtdDevolvida);
			
			int QtdVenda = QtdEntregue - QtdDevolvida;
			values.put("QTDVENDIDA", QtdVenda);
			if(!PRI_Status.equals("VENDA") && !PRI_Status.equals("VENDACE"))
			{
				if(ComissaoFixa > 0)
				{
					// Returned value net of fixed commission: for example, 2 sold at 20 gives 40,
					// and with 10% the stored VLVENDIDO is 36.
					double Comissao = QtdVenda * VlUnitario;
					double VlLiqPedido = Comissao - (Comissao * ComissaoFixa) / 100;
					values.put("VLVENDIDO", VlLiqPedido);
				}
				else
				{
					values.put("VLVENDIDO", QtdVenda * VlUnitario);
				}			
			}
			else
			{
				values.put("VLVENDIDO", QtdVenda * VlUnitario);
			}
			
			// The original returned count is recorded once, at the first return (0 becomes 1),
			// except in PEPINO status.
			if(!PRI_Status.equals("PEPINO") && QtdDevolvidaOrig <= 0)
			{
				QtdDevolvidaOrig++;
				values.put("QTDDEVOLVIDA_ORIG", String.valueOf(QtdDevolvidaOrig));			
			}
			
			values.put("PGCOMISSAO", PgComissao);
			values.put("COMISSAOFIXA", ComissaoFixa);
			values.put("DATA", Funcoes.DataAtual());				
			values.put("HORA",Funcoes.HoraAtual());	
		
		    int CodigoOK = (int) helper.update("PEDIDOSARTIGOS", values, " ID_PEDIDO = '" + _id + "' AND ID_ARTIGO = '" + Artigo2 + "'" , null) ;
		    
			if(CodigoOK > 0)
			{				
				// The clock check runs after the write here, and its result is ignored.
				RegistraDataAlteracao();


				// Outside the sale statuses, lines with no returns are reset so that their sold
				// count equals delivered and their value equals delivered × unit price, with no
				// fixed commission taken off.
				if(!PRI_Status.equals("VENDA") && !PRI_Status.equals("VENDACE"))
				{
					String sqlPm3 = " WHERE ID_PEDIDO = " + _id.toString();
					helper.execSQL("UPDATE PEDIDOSARTIGOS SET " + 
							   " QTDVENDIDA = QTDENTREGUE - QTDDEVOLVIDA, " + 
							   " VLVENDIDO = (QTDENTREGUE - QTDDEVOLVIDA) * VLUNITARIO " +
							   sqlPm3 +
							   " AND QTDDEVOLVIDA = 0 ");
				}
				
	    		edCodigoBarras2.setText("");
	   			edDescricaoProd.setText("");
	   			FocarBarras();
	   			// Reloads the list, then selects the changed article so the new count is visible.
	   			CarregaItens();
				
				SelecionaLinha(Artigo2);
				
			}
			else 
			{
				Funcoes.BeepErro(getBaseContext());
				ToastManager	
						.show(getBaseContext(), "Não foi possivel devolver o Item!",
								2, 3);
				listViewAdapter.select(-1);
				return;
			}
		}
		
		mParametros.setMyFechar(true);
		
        if(!PRI_Status.equals("VENDA") && !PRI_Status.equals("VENDACE"))
        {
        	AtualizaValor();
        }
    
	}
	
	
	/**
	 * Handles Enter in the code field: it finds the article and adds one delivered unit to its
	 * line, or inserts a new line with 1. If no order exists yet, the order header is created
	 * first. A client must be set, and a failed EAN8 check digit or an unknown code stops with a
	 * beep.
	 */
	private void Insere(View v)
	{
		PRI_Abertura = false;
		
    	if(mDados.getCliente().equals(""))
    	{
			Funcoes.BeepErro(getBaseContext());
			ToastManager
					.show(getBaseContext(), "É necessário informar o Cliente!",
							2, 3);
    		edCodigoBarras2.setText("");
   			edDescricaoProd.setText("");
			FocarBarras();
    		return;
    	}
    	// Reset here; it becomes true only when the code matches a line already in this order,
    	// which then makes the final write an update.
    	PRI_Edita = false;
    	
    	if(edCodigoBarras2.getText().toString().equals(""))
    	{
    		return;
    	}
    	
    	
    	String QtdDigitado = edCodigoBarras2.getText().toString();
        String Artigo2 = "";
        String Artigo1 = "";
        String Barras = "";
        
		if(PRI_Alpha)
		{
	        QtdDigitado =  QtdDigitado.toUpperCase();
		}
        
		if(QtdDigitado.length() < 1)
		{
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(),"Artigo nao encontrado: " + QtdDigitado, 2, 3);
   			edCodigoBarras2.setText("");
   			edDescricaoProd.setText("");
			FocarBarras();
			listViewAdapter.select(-1);
			return;
			
		}
		else if ((QtdDigitado.length() == 8) && !PRI_NaoTestarEan8.equals("SIM") && !PRI_Alpha) 
		{
			// The last character of an 8-digit code must equal the computed EAN8 check digit. The
			// test is skipped when NaoTestarEan8 is "SIM" or when codes can hold letters.
			String EanCorreto = Funcoes.CalculaDigVerEan8(QtdDigitado);
			String EanLeitura = QtdDigitado.substring(7, 8);
		      
		      if(!EanCorreto.equals(EanLeitura))
		      {
		    	Funcoes.BeepErro(getBaseContext());
		  		ToastManager.show(getBaseContext(),"Leitura do código errada. Tente novamente!",2, 3);    		      	
		    	return;
		      }
		}
		
		// Barras: searched as bar code; Artigo1 and Artigo2: searched as article id
		if(!PRI_CodBarraPosIniArtigo.equals("") && !PRI_CodBarraPosFimArtigo.equals("") && QtdDigitado.toString().length() >= 8 && QtdDigitado.toString().length() >= Integer.parseInt(PRI_CodBarraPosFimArtigo))
        {
        	// Same cut as CarregaDescricao: positions start-1 up to end. Only CODE128 also
        	// searches the cut value as a bar code, while Artigo1 becomes "-1" in both branches.
        	Artigo2 = QtdDigitado.substring(Integer.parseInt(PRI_CodBarraPosIniArtigo) - 1, Integer.parseInt(PRI_CodBarraPosFimArtigo));
        	if(PRI_TipoCodBarras.equals("CODE128"))
    		{
        		Artigo1 = "-1";
    			Barras = Artigo2;
    		}
    		else
    		{
    			Barras = "-1";
        		Artigo1 = "-1";
    		}
        }
    	else if(QtdDigitado.toString().length() == 8 && (PRI_TipoCodBarras.equals("EAN8") || PRI_TipoCodBarras.equals("")))
		{
			// Note the naming here: Artigo2 gets positions 2 to 6 and Artigo1 the first six, so
			// "12345670" gives "23456" and "123456".
			Artigo2 = QtdDigitado.substring(1, 6);
			Artigo1 = QtdDigitado.substring(0, 6);
    		Barras =  QtdDigitado;
		}
		else if (QtdDigitado.length() == 7)
		{
			Artigo2 = QtdDigitado.substring(0, 6);
			Artigo1 =  QtdDigitado.substring(0, 6);
			Barras =  QtdDigitado;
		}
		else
		{
			Artigo2 = QtdDigitado;
    		Artigo1 = QtdDigitado;
    		Barras = QtdDigitado;
		}
		
		if(Artigo2.equals(""))
		{
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(),"Artigo nao encontrado: " + QtdDigitado, 2, 3);
   			edCodigoBarras2.setText("");
   			edDescricaoProd.setText("");
			FocarBarras();
			listViewAdapter.select(-1);
			return;
		}
		
		// quotes in the scanned code would break the queries below
		Barras = Barras.replace("'", "''");
		Artigo1 = Artigo1.replace("'", "''");
		Artigo2 = Artigo2.replace("'", "''");
		
		ContentValues values = new ContentValues();
		
		int QtdEntregue = 0;
		int Qtd = 0;
		String pgComissao = "0";
		double ComissaoFixa = 0;		
		double VlUnitario = 0;
		
    	String SQL = "";
        
    	// Unlike CarregaDescricao, these load joins match by praça only, not by seller. Only the
    	// LEFT JOIN variants leave out INATIVO articles.
    	if(mParametros.getMyAceitaForaDaCarga().equals("NAO"))
    	{
    		SQL = 
		      " SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', C.COMISSAOFIXA 'COMISSAOFIXA_C', " +
		      "  ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', C.VLUNITARIO, ART.VLVENDA " + 
		      " FROM PEDIDOSARTIGOS PED " + 
		      " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
		      " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' " +
		      " WHERE PED.ID_PEDIDO = '" + _id.toString() + "' AND ART.CODIGOBARRAS = '" + Barras+  "'";
    	}
    	else
    	{
    		SQL = 
    	               " SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', " +
       	               "  ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA 	 " + 
			      " FROM PEDIDOSARTIGOS PED " + 
			      " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
			      " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' " + 
			      " WHERE PED.ID_PEDIDO = '" + _id.toString() + "' AND ART.STATUS != 'INATIVO' AND ART.CODIGOBARRAS = '" + Barras+  "'";
    	}

	    	Cursor cursor = helper.rawQuery(SQL, null);
			if (cursor!= null && cursor .getCount() > 0) 
			{
				if (cursor .moveToFirst())
				{
						PRI_Edita = true;
						Artigo2 = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));	
						// The line is already in the order, so the new delivered count is the
						// stored count plus one: for example, 2 becomes 3, later saved with the
						// value 3 × unit price.
						QtdEntregue = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) + 1;
						Qtd = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) + 1;
						
						if(cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) > 0)
						{
							VlUnitario = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));	
						}
						else
						{
							VlUnitario = cursor.getDouble(cursor.getColumnIndex("VLVENDA"));						
						}
						
						// Commission values come from the load whenever a load row exists (IDCARGA
						// not blank), and from the article otherwise.
						if(!cursor.getString(cursor.getColumnIndex("IDCARGA")).equals(""))
						{
							pgComissao = cursor.getString(cursor.getColumnIndex("PGCOMISSAO_C"));
						}
						else
						{
							pgComissao = cursor.getString(cursor.getColumnIndex("PGCOMISSAO_A")); 
						}
						
						if(!cursor.getString(cursor.getColumnIndex("IDCARGA")).equals(""))
						{
							ComissaoFixa = cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA_C"));
						}
						else
						{
							ComissaoFixa = cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA_A")); 
						}
				    }
				}

				if(QtdEntregue <= 0)
				{
					if (cursor != null) {cursor.close();}
					
			    	if(mParametros.getMyAceitaForaDaCarga().equals("NAO"))
			    	{
			    		SQL = 
					      " SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', C.VLUNITARIO, ART.VLVENDA 	 " + 
					      " FROM PEDIDOSARTIGOS PED " + 
					      " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
					      " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' " +
					      " WHERE PED.ID_PEDIDO = '" + _id.toString() + "' AND PED.ID_ARTIGO = '" + Artigo1 + "' " ;
			    	}
			    	else
			    	{
			    		SQL = 
			    	               " SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C',  " +
						      "  ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA 	 " + 
						      " FROM PEDIDOSARTIGOS PED " + 
						      " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
						      " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' " + 
						      " WHERE PED.ID_PEDIDO = '" + _id.toString() + "' AND ART.STATUS != 'INATIVO' AND PED.ID_ARTIGO = '" + Artigo1 + "' " ;
			    	}
			    	
			    	cursor = helper.rawQuery(SQL, null);
					if (cursor!= null && cursor .getCount() > 0) 
					{
						if (cursor .moveToFirst())
						{
								PRI_Edita = true;
								Artigo2 = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));	
								QtdEntregue = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) + 1;
								Qtd = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) + 1;	
								
								if(cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) > 0)
								{
									VlUnitario = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));	
								}
								else
								{
									VlUnitario = cursor.getDouble(cursor.getColumnIndex("VLVENDA"));	
								}

								if(!cursor.getString(cursor.getColumnIndex("IDCARGA")).equals(""))
								{
									pgComissao = cursor.getString(cursor.getColumnIndex("PGCOMISSAO_C"));
								}
								else
								{
									pgComissao = cursor.getString(cursor.getColumnIndex("PGCOMISSAO_A")); 
								}
								
								if(!cursor.getString(cursor.getColumnIndex("IDCARGA")).equals(""))
								{
									ComissaoFixa = cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA_C"));
								}
								else
								{
									ComissaoFixa = cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA_A")); 
								}							
						    }
					}
				}
				
				if(QtdEntregue <= 0)
				{
					if (cursor != null) {cursor.close();}
					
			    	if(mParametros.getMyAceitaForaDaCarga().equals("NAO"))
			    	{
			    		SQL = 
					      " SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', C.VLUNITARIO, ART.VLVENDA 	 " + 
					      " FROM PEDIDOSARTIGOS PED " + 
					      " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
					      " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' " +
					      " WHERE PED.ID_PEDIDO = '" + _id.toString() + "' AND PED.ID_ARTIGO = '" + Artigo2 + "' " ;
			    	}
			    	else
			    	{
			    		SQL = 
			    	               " SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C',  " +
						      "  ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA 	 " + 
						      " FROM PEDIDOSARTIGOS PED " + 
						      " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
						      " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' " + 
						      " WHERE PED.ID_PEDIDO = '" + _id.toString() + "' AND ART.STATUS != 'INATIVO' AND PED.ID_ARTIGO = '" + Artigo2 + "' " ;
			    	}
			    	
			    	cursor = helper.rawQuery(SQL, null);
					if (cursor!= null && cursor .getCount() > 0) 
					{
						if (cursor .moveToFirst())
						{
								PRI_Edita = true;
								Artigo2 = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));	
								QtdEntregue = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) + 1;
								Qtd = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) + 1;	
								
								if(cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) > 0)
								{
									VlUnitario = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));	
								}
								else
								{
									VlUnitario = cursor.getDouble(cursor.getColumnIndex("VLVENDA"));	
								}

								if(!cursor.getString(cursor.getColumnIndex("IDCARGA")).equals(""))
								{
									pgComissao = cursor.getString(cursor.getColumnIndex("PGCOMISSAO_C"));
								}
								else
								{
									pgComissao = cursor.getString(cursor.getColumnIndex("PGCOMISSAO_A")); 
								}
								
								if(!cursor.getString(cursor.getColumnIndex("IDCARGA")).equals(""))
								{
									ComissaoFixa = cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA_C"));
								}
								else
								{
									ComissaoFixa = cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA_A")); 
								}							
						    }
					}
				}

				// The remaining three queries search the catalogue instead of the order. A match
				// there sets the counts to 1 and leaves PRI_Edita false, so a new line is
				// inserted.
				if(QtdEntregue <= 0)
				{  
					if (cursor != null) {cursor.close();}
					
			    	if(mParametros.getMyAceitaForaDaCarga().equals("NAO"))
			    	{
			    		SQL = 
				    		   " SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', VLVENDA, C.VLUNITARIO 	" + 
						       " FROM ARTIGOS ART " +
						       " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' " +
						       " WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.CODIGOBARRAS = '" + Barras+ "'";
			    	}
			    	else
			    	{
						SQL = 
							" SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' 	" + 
						" FROM ARTIGOS ART " +
						" LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' " +
						" WHERE ART.STATUS != 'INATIVO' AND ART.CODIGOBARRAS = '" + Barras+ "'";
			    	}
				    
				    cursor = helper.rawQuery(SQL, null);
					if (cursor!= null && cursor .getCount() > 0) 
					{
						if (cursor .moveToFirst())
						{
								Artigo2 = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));	
								
								if(cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) > 0)
								{
									VlUnitario = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));	
								}
								else
								{
									VlUnitario = cursor.getDouble(cursor.getColumnIndex("VLVENDA"));	
								}

								if(!cursor.getString(cursor.getColumnIndex("IDCARGA")).equals(""))
								{
									pgComissao = cursor.getString(cursor.getColumnIndex("PGCOMISSAO_C"));
								}
								else
								{
									pgComissao = cursor.getString(cursor.getColumnIndex("PGCOMISSAO_A")); 
								}
								
								if(!cursor.getString(cursor.getColumnIndex("IDCARGA")).equals(""))
								{
									ComissaoFixa = cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA_C"));
								}
								else
								{
									ComissaoFixa = cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA_A")); 
								}	
								QtdEntregue = 1;
								Qtd = 1;
						    }
					}
					
					if(QtdEntregue <= 0)
					{
						if (cursor != null) {cursor.close();}
				    	if(mParametros.getMyAceitaForaDaCarga().equals("NAO"))
				    	{
				    		SQL = 
					    		" SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', ART.VLVENDA, C.VLUNITARIO 			" + 
							    " FROM ARTIGOS ART " +
							    " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' " +
							    " WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = '" + Artigo1+ "' ";
				    	}
				    	else
				    	{
							SQL =
							" SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', ART.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' " +
							" FROM ARTIGOS ART " + 
							" LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' " +
							" WHERE ID_TABELA = " + PRI_Tabela + " AND ART.STATUS != 'INATIVO' AND ART.ID_ARTIGO = '" + Artigo1+ "' ";
				    	}
					    
					    cursor = helper.rawQuery(SQL, null);
						if (cursor!= null && cursor .getCount() > 0) 
						{
							if (cursor .moveToFirst())
							{
									Artigo2 = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));	
									
									if(cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) > 0)
									{
										VlUnitario = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));	
									}
									else
									{
										VlUnitario = cursor.getDouble(cursor.getColumnIndex("VLVENDA"));	
									}

									if(!cursor.getString(cursor.getColumnIndex("IDCARGA")).equals(""))
									{
										pgComissao = cursor.getString(cursor.getColumnIndex("PGCOMISSAO_C"));
									}
									else
									{
										pgComissao = cursor.getString(cursor.getColumnIndex("PGCOMISSAO_A")); 
									}
									
									if(!cursor.getString(cursor.getColumnIndex("IDCARGA")).equals(""))
									{
										ComissaoFixa = cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA_C"));
									}
									else
									{
										ComissaoFixa = cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA_A")); 
									}
									
									QtdEntregue = 1;
									Qtd = 1;
							    }
						}					
					
						
						if(QtdEntregue <= 0)
						{
							if (cursor != null) {cursor.close();}
							
					    	if(mParametros.getMyAceitaForaDaCarga().equals("NAO"))
					    	{
					    		SQL = 
						    		" SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', ART.VLVENDA, C.VLUNITARIO 			" + 
								    " FROM ARTIGOS ART " +
								    " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' " +
								    " WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = '" + Artigo2+ "' ";
					    	}
					    	else
					    	{
								SQL =
								   " SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', ART.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' 	" + 
								   " FROM ARTIGOS ART LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' " + 
								   " WHERE ID_TABELA = " + PRI_Tabela + " AND ART.STATUS != 'INATIVO' AND ART.ID_ARTIGO = '" + Artigo2+ "' ";
					    	}
						   
							cursor = helper.rawQuery(SQL, null);
							if (cursor!= null && cursor .getCount() > 0) 
							{
								if (cursor .moveToFirst())
								{
										Artigo2 = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));	
										
										if(cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) > 0)
										{
											VlUnitario = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));	
										}
										else
										{
											VlUnitario = cursor.getDouble(cursor.getColumnIndex("VLVENDA"));	
										}
	
										if(!cursor.getString(cursor.getColumnIndex("IDCARGA")).equals(""))
										{
											pgComissao = cursor.getString(cursor.getColumnIndex("PGCOMISSAO_C"));
										}
										else
										{
											pgComissao = cursor.getString(cursor.getColumnIndex("PGCOMISSAO_A")); 
										}
										
										if(!cursor.getString(cursor.getColumnIndex("IDCARGA")).equals(""))
										{
											ComissaoFixa = cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA_C"));
										}
										else
										{
											ComissaoFixa = cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA_A")); 
										}
										
										QtdEntregue = 1;
										Qtd = 1;
								    }
							}
						}
						
						// All six lookups failed: the field is cleared, and the list selection too
						// if a list exists.
						if(QtdEntregue <= 0)
						{
							Funcoes.BeepErro(getBaseContext());
							ToastManager
									.show(getBaseContext(), "Artigo nao encontrado: " + QtdDigitado,
											2, 3);
				   			edCodigoBarras2.setText("");
				   			edDescricaoProd.setText("");
				   			FocarBarras();
				   			if (cursor != null) {cursor.close();}
				   			if(listViewAdapter != null){listViewAdapter.select(-1);}
							return;
						}
					}
				}		
		
		if (cursor != null) {cursor.close();}
		
		
		// The balance check in VENDA status only warns; the unit is still added.
		if(PRI_Status.equals("VENDA"))
		{
			if(mParametros.getMyVerificarSaldo().equals("SIM"))
			{
                int RetVerifica = SaldoDoArtigo(Artigo2, 1,false);
				if(RetVerifica < 0)
				{
					Funcoes.BeepWarning(getBaseContext());
					ToastManager.show(getBaseContext(),"Saldo insuficiente!", 1, 3);
				}
				if(RetVerifica == 99999)
				{
					Funcoes.BeepWarning(getBaseContext());
					ToastManager.show(getBaseContext(),"Artigo " + Artigo2 + " nao encontrado na Verificacao de Saldo!", 1, 3);
				}
			}
		}
		
		// A failed clock check stops here, before any order or line is written.
		if(!RegistraDataAlteracao())
    	{
    		return;
    	}
		
		
		// The first scan of a new order creates its header. A non-zero sequence from ProxSeqPedido
		// becomes the explicit _id, and the order starts with STATUS VENDA and with ANOSEMPED and
		// ANOSEMCOB both set to PRI_AnoSemCob.
		if(_id.equals("") || _id.equals("0"))
		{
			ContentValues valuesNovoPedido = new ContentValues();
			
			_id = ProxSeqPedido();
			if(Integer.parseInt(_id) != 0)
			{
				valuesNovoPedido.put("_id",_id);
			}
					
			valuesNovoPedido.put("ID_SACOLEIRA", mDados.getCliente());
			valuesNovoPedido.put("STATUS", "VENDA");
			valuesNovoPedido.put("ID_PRACA",PRI_Praca);				
			valuesNovoPedido.put("ID_VENDEDOR",PRI_Vendedor);
			valuesNovoPedido.put("ID_VENDEDOR2",PRI_Vendedor2);
			valuesNovoPedido.put("ANOSEMPED",PRI_AnoSemCob);	
			valuesNovoPedido.put("ANOSEMCOB",PRI_AnoSemCob);
			valuesNovoPedido.put("DTRETORNO","");
			
			// With BloquearAposEntregue set to "SIM", the new order is marked as delivered from
			// the start.
			if(PRI_BloquearAposEntregue.equals("SIM"))
			{
				valuesNovoPedido.put("ENTREGUE", "SIM");	
			}
			else
			{	
				valuesNovoPedido.put("ENTREGUE", "");
			}	
							
			valuesNovoPedido.put("ORIGEM","DB");			

	    	long Id = 0;
	    	Id = helper.insert("PEDIDOS", "_id", valuesNovoPedido);
	    	
	    	_id = String.valueOf(Id);
	    	
	    	// An Id of 0, or -1 when no -1 was requested, counts as failure; mDados then gets "-1"
	    	// as the order, so other screens do not mistake it for a real one.
	    	if(Id == 0 || (Id == -1 && !"-1".equals(valuesNovoPedido.getAsString("_id"))))
	    	{
				ToastManager
					.show(getBaseContext(), "Não foi possivel Incluir o Pedido!",
							2, 3);  
	    		mDados.setPedido("-1");
	    		_id = "0";
	    		if(listViewAdapter != null){listViewAdapter.select(-1);}
		    	return;
	    	}
	    	
			// The inserted row id becomes the order id everywhere: in mDados, and through a second
			// update in the header's ID_PEDIDO, which every line query filters on.
			mDados.setPedido(String.valueOf(Id));
	        mDados.setId(_id);
	        // Clearing the operation means later calls no longer see the "I" of a new order.
	        mDados.setOperacao("");
			valuesNovoPedido.clear();	
			
			valuesNovoPedido.put("ID_PEDIDO",_id);
			helper.update("PEDIDOS", valuesNovoPedido, "_id = '" + _id + "'", null);	
			
			mDados.setPedido(_id);	
		}
    	
			values.put("ID_PEDIDO",_id);
			values.put("ID_ARTIGO",Artigo2);
			
			// Both branches store the same counts, and values are delivered × unit price: for
			// example, 3 × 12.5 gives 37.5 for both VLVENDIDO and VLENTREGUE.
			if(PRI_Operacao.equals("I")|| PRI_Status.equals("VENDA") || PRI_Status.equals("VENDACE"))
	    	{
				values.put("QTDENTREGUE",QtdEntregue);
				values.put("QTDDEVOLVIDA",0);
				values.put("QTDVENDIDA",QtdEntregue);
				values.put("VLVENDIDO",((QtdEntregue)* VlUnitario));
				values.put("VLENTREGUE",((QtdEntregue)* VlUnitario));
	    	}
	    	else
	    	{
				values.put("QTDENTREGUE",QtdEntregue);
				values.put("QTDDEVOLVIDA",0);
				values.put("QTDVENDIDA",Qtd);
				values.put("VLVENDIDO",((0+QtdEntregue)* VlUnitario));
				values.put("VLENTREGUE",((QtdEntregue)* VlUnitario));	
	    	}
			
			values.put("VLUNITARIO", VlUnitario);
			values.put("PGCOMISSAO", pgComissao);
			values.put("COMISSAOFIXA", ComissaoFixa);
			values.put("DATA", Funcoes.DataAtual());				
			values.put("HORA",Funcoes.HoraAtual());	
					
			// An article found among the order lines is updated by order and article id; any other
			// article becomes a new row.
			if(!PRI_Edita)
			{
				if(helper.insert("PEDIDOSARTIGOS", "_id", values) <= 0)
				{
					Funcoes.BeepErro(getBaseContext());
					ToastManager
						.show(getBaseContext(), "Não foi possivel Incluir o Item!",
								2, 3);	
					if(listViewAdapter != null){listViewAdapter.select(-1);}
					return;
				}
			}
			else
			{
				if(helper.update("PEDIDOSARTIGOS", values, " ID_PEDIDO = '" + _id + "' AND ID_ARTIGO = '" + Artigo2 + "'" , null) <= 0) 
				{
					Funcoes.BeepErro(getBaseContext());
					ToastManager.show(getBaseContext(),
							"Não foi possivel Editar o Item!",
							2, 3);		
					if(listViewAdapter != null){listViewAdapter.select(-1);}
					return;
				}
			}

    		edCodigoBarras2.setText("");
   			edDescricaoProd.setText("");
   			
   			// Header totals are rebuilt before the list reloads, then the new or changed line is
   			// selected.
   			TotaisPedido(true,false);
   			
			CarregaItens();
			
			SelecionaLinha(Artigo2);

    		
   			FocarBarras();
    		mParametros.setMyFechar(true);
	}	
	

	/**
	 * Requests focus through post, so it runs after the current event and layout pass instead of
	 * being undone by them. The read-only modes hide the keyboard again each time.
	 */
	private void FocarBarras()
	{
		edCodigoBarras2.setFocusable(true);
		edCodigoBarras2.setFocusableInTouchMode(true);

		edCodigoBarras2.post(new Runnable() {
		   public void run() {
			   edCodigoBarras2.requestFocus();
		   }
		});
		
		if(PRI_Operacao.equals("V") || PRI_SomenteLeitor.equals("SIM") || (PRI_SugerirPedido.equals("REMARCACAO") && PRI_Status.equals("VENDACE")))
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edCodigoBarras2.getWindowToken(), 0);		

			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			edCodigoBarras2.setInputType(InputType.TYPE_NULL);
		}
	}
	
	/**
	 * Selects and scrolls to the first row whose "prod" text, before its first "-", equals the
	 * given id. When nothing matches, the selection is left as it was.
	 */
	private void SelecionaLinha(String Artigo1)
	{
		String LinhaArtigo = "";
		
		for (int i = 0; i < ProdutosArray.size(); i++) 
		{
			LinhaArtigo =  ProdutosArray.get(i).get("prod").trim();
			String[] artigoSplit = LinhaArtigo.split("-");
			LinhaArtigo = artigoSplit[0].trim().replace("-","").trim();

			if(Artigo1.equals(LinhaArtigo))
			{
    			listViewAdapter.select(i);
    			getListView().setSelection(i);
    			break;
			}
		}
	}
	
	
	/**
	 * Leaving with delivered items needs a payment. Even with a payment, when the Fechar flag is
	 * set, only the VENDA and VENDACE statuses may leave: for example, a DIGITADO order with 50
	 * paid is held back.
	 */
	public boolean ValidaSaida() 
	{
		boolean TemRegistros = VerificaPagamento();
		
		if(!TemRegistros)
		{
			return false;
		}
		
		if(mParametros.getMyFechar())
    	{
			if(!mParametros.getMyStatusPed().equals("VENDA") && !mParametros.getMyStatusPed().equals("VENDACE"))
			{
				return false;
			}
    	}
		return true;
	}
	
	/**
	 * True when this order's header has a payment total above 0. The five columns are added
	 * with COALESCE, so a NULL in any of them counts as 0.
	 */
	public boolean VerificaPagamento()
	{	
		if(_id == null || _id.equals(""))
		{
			return false;
		}
		
		double Registro = 0;
	   	String SQL = "";
	   	SQL = "SELECT COALESCE(VLDINHEIRO,0) + COALESCE(VLCHEQUE,0) + COALESCE(VLCARTAO,0) + COALESCE(VLBOLETO,0) + COALESCE(VLDEPOSITO,0) AS 'TOTAL' " +
	   			" FROM PEDIDOS " +
	   			" WHERE ID_PEDIDO = '" + _id.toString() + "' ";		
		
	    	Cursor cursor = helper.rawQuery(SQL, null);
			if (cursor!= null && cursor .getCount() > 0) 
			{
				if (cursor .moveToFirst()) 
				{
					do{
						Registro = cursor.getDouble(cursor.getColumnIndex("TOTAL"));
					  }while (cursor.moveToNext());
				 }
			}
		
		if (cursor != null) {cursor.close();}
	
		if(Registro > 0)
		{
			return true;
		}		
		return false;
	}
	
	/**
	 * For the three kit modes, and only with a client set, opens the kit screen with request code
	 * 2. Its result code 2 reloads this screen in onActivityResult.
	 */
	public void SugereCarga()
	{
		if(mDados.getCliente().equals(""))
    	{
    		return;
    	}
	
		if( PRI_SugerirPedido.equals("KIT SEM REMARCACAO") || 
				PRI_SugerirPedido.equals("KIT COM REMARCACAO") || 
				PRI_SugerirPedido.equals("KIT + COBRANCA"))
		{
			if(mDados.getCliente().equals(""))
	    	{
	    		return;
	    	}
			
			mDados.setTela("VENDA");
			
			Intent n = new Intent(getBaseContext(), Pedidos_KitActivity.class);
			n.putExtra("gravar", "sim");
			startActivityForResult(n, 2);
		}
			
	}
	
	
	/**
	 * Returns VLVENDAPEDIDO of the last row read among this client's FECHADO or PEPINO orders in
	 * the current praça, or 0 when there is none. The query has no ORDER BY, so which row is last
	 * is not fixed.
	 */
	public double ValorCobranca()
	{	
		double ValorCobrar = 0;
	
	   	String SQL = "SELECT P.VLVENDAPEDIDO " +
	   			" FROM PEDIDOS P ";
		
	   	SQL = SQL + " WHERE P.ID_PRACA = '" + PRI_Praca + "' ";		

	   	SQL = SQL + " AND P.ID_SACOLEIRA = '" + mDados.getCliente() + "' AND (P.STATUS = 'FECHADO' OR P.STATUS = 'PEPINO') ";	

	    	Cursor cursor = helper.rawQuery(SQL, null);
			if (cursor!= null && cursor .getCount() > 0) 
			{
				if (cursor .moveToFirst()) 
				{
					do{
						ValorCobrar = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"));
					  }while (cursor.moveToNext());
				 }
			}
		
		if (cursor != null) {cursor.close();}

		return ValorCobrar;
	}
	
	/**
	 * True when at least one load row of this praça with Ordem below 2000 joins a FECHADO or
	 * PEPINO order of the client. The CASE column (for example, 10 delivered and 4 returned
	 * against kit 3 gives 10) is computed, but only whether a row exists is used.
	 */
	public boolean ExisteCobranca()
	{	
		boolean Existe = false;
	
				   	String SQL = 
				   			" SELECT DISTINCT C.ID_PRACA, C.ID_ARTIGO, C.ORDEM, C.QTDRECEBIDA, C.KIT, A.VLVENDA, ";
		 		    									
				   	SQL = SQL + " CASE WHEN PE.QTDENTREGUE - PE.QTDDEVOLVIDA >= PE.QTDENTREGUE / 2 AND PE.QTDENTREGUE - PE.QTDDEVOLVIDA >= C.KIT THEN PE.QTDENTREGUE ELSE C.KIT END QTDENTREGUE ";

				   	SQL = SQL + " FROM CARGASARTIGOS C ";	
				   				
				   	SQL = SQL + " INNER JOIN ARTIGOS A ON A.ID_ARTIGO = C.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + "  ";	
			   		

				   	SQL = SQL + " INNER JOIN PEDIDOS P ON P.ID_PRACA = C.ID_PRACA AND P.ID_SACOLEIRA = '" + mDados.getCliente() + "' AND (P.STATUS = 'FECHADO' OR P.STATUS = 'PEPINO') ";	
				   		   			   		
				   	SQL = SQL + " LEFT JOIN PEDIDOSARTIGOS PE ON PE.ID_ARTIGO = C.ID_ARTIGO AND PE.ID_PEDIDO = P.ID_PEDIDO ";	

				   	SQL = SQL + " WHERE C.ID_PRACA = '" + PRI_Praca + "' AND C.Ordem < 2000 ";		

		    	Cursor cursor = helper.rawQuery(SQL + " LIMIT 1", null);
				if (cursor!= null && cursor .getCount() > 0) 
				{
					if (cursor .moveToFirst()) 
					{
						do{
							Existe = true;
						  }while (cursor.moveToNext());
					 }
				}
			
			if (cursor != null) {cursor.close();}

			return Existe;
	}
	
	/**
	 * Runs a GLOB, which is case-sensitive, over all bar codes. One code containing a letter is
	 * enough to switch the whole screen to text input.
	 */
	public boolean CodigoBarrasAlpha()
    {	
		String IdArtigo = "";
		 Cursor artigos = helper.rawQuery(
				 " SELECT * FROM ARTIGOS WHERE CODIGOBARRAS GLOB '*[A-Za-z]*' LIMIT 1 ", null);
		 
		 if (artigos != null) 
		 {
				if (artigos .getCount() > 0) 
				{
					if (artigos .moveToFirst())
					{
						do {
							IdArtigo = artigos.getString(artigos.getColumnIndex("ID_ARTIGO"));
						} while (artigos.moveToNext());
					}
				}
		 }

		 if (artigos != null) {artigos.close();}
		 
		 if(IdArtigo.equals(""))
		 {
			 return false;
		 }
		 else
		 {
			 return true;
		 }
		 
	}
	
	/**
	 * Accepts either a "id - description" row text or a plain id. Balance is received - (delivered
	 * + Qtd) + returned: for example, 20 received, 15 delivered, 2 returned and Qtd 1 gives 6.
	 * 99999 is returned when the view has no row for the article, and callers test for that value.
	 */
	public int SaldoDoArtigo(String IdArtigo,long Qtd,boolean Digitado)
	{
		if(IdArtigo.indexOf("-") > 0)
		{
			IdArtigo = IdArtigo.split("-")[0].trim().trim();					
		}
		else
		{
			IdArtigo = IdArtigo.trim();
		}
		
		String Query = "";

		int SALDOD = 0;
		int Entregue = 0;
		int Recebido = 0;
		int Devolvido = 0;
		int QtdDigitado = (int) Qtd;

		Query = Query + " SELECT DISTINCT _id, ID_ARTIGO || ' - ' || DESCRICAODOARTIGO AS DESCRICAO, SUM(QTDRECEBIDA) AS 'QTDRECEBIDA', SUM(QTDDEVOLVIDA) AS 'QTDDEVOLVIDA', SUM(QTDENTREGUE) AS 'QTDENTREGUE', SUM(QTDSALDO) AS 'QTDSALDO' ";

		Query = Query + " FROM VW_DEVOLUCAO ";

		Query = Query + " WHERE ID_PRACA = " + PRI_Praca;
	
		Query = Query + " AND (ID_VENDEDOR = " + PRI_Vendedor + " OR ID_VENDEDOR2 = " + PRI_Vendedor + ") ";

		Query = Query + " AND ID_TABELA = " + PRI_Tabela; 				
		
		Query = Query + " AND ID_ARTIGO = '" + IdArtigo + "' ";	
		
		Query = Query + " GROUP BY _id, DESCRICAODOARTIGO ";		
		
		Cursor cursor = helper.rawQuery(Query + " LIMIT 1", null);
		
		if(cursor.getCount() > 0)
		{
			if (cursor .moveToFirst()) 
			{
				do{

					Recebido = cursor.getInt(cursor.getColumnIndex("QTDRECEBIDA"));	
	    			
	    			// For a typed total (Digitado true), the delivered count stays 0, because the
	    			// typed value replaces it.
	    			if(!Digitado)
	    			{
	    				Entregue = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"));	
	    			}
					
	    			Devolvido = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));

	    			SALDOD = Recebido - (Entregue + QtdDigitado) + Devolvido;
					
		  	    }while (cursor.moveToNext());
		    }
		}
		else
		{
			SALDOD = 99999;
		}		
		if (cursor != null) {cursor.close();}
		
		return SALDOD;
	}
	
	/**
	 * Hands out the next order number from the seller's range. A positive start counts up (500
	 * returns "500" and stores 501), a negative one counts down (-3 returns "-3" and stores -4),
	 * and 0 returns "0", leaving the id to the database. The advanced value is saved to VENDEDORES
	 * and mParametros before the order row exists.
	 */
	private String ProxSeqPedido()
    {
		String IdPedido = "";
		int SeqAtual = 0;
		int SeqIni = mParametros.getMySeqPedIni();
		int SeqFin = mParametros.getMySeqPedFin();
		
		if(SeqIni > 0)
		{
			SeqAtual = SeqIni;
			SeqIni++;
			helper.execSQL("UPDATE VENDEDORES " +
					   	   " SET SEQPEDINI = " + String.valueOf(SeqIni) + 
					   	   " WHERE ID_VENDEDOR = " + PRI_Vendedor);
				
			mParametros.setMySeqPedIni(SeqIni);
		}
		else if(SeqIni < 0)
		{
			SeqAtual = SeqIni;
			SeqIni--;
			helper.execSQL("UPDATE VENDEDORES " +
					   	   " SET SEQPEDINI = " + String.valueOf(SeqIni) + 
					   	   " WHERE ID_VENDEDOR = " + PRI_Vendedor);
				
			mParametros.setMySeqPedIni(SeqIni);			
		}
		else
		{
			SeqAtual = 0;
		}
		
		IdPedido = String.valueOf(SeqAtual);
		
		return IdPedido;     
    }
	
	/**
	 * True when the same client already has a VENDA or VENDACE order with at least one line, in
	 * this praça, for this seller in either seller slot, whose ANOSEMPED and ANOSEMCOB equal
	 * PRI_AnoSemCob, as Insere writes them.
	 */
	public boolean JaExisteNovo()
	{
		boolean Achou = false;
		
		if(mDados.getCliente().equals(""))
		{
			return false;
		}
		
		String SQL = "SELECT P.ID_PEDIDO FROM PEDIDOS P " +
		             " INNER JOIN PEDIDOSARTIGOS A ON A.ID_PEDIDO = P.ID_PEDIDO ";		
		
		SQL = SQL + " WHERE P.ID_SACOLEIRA = " + mDados.getCliente() + " ";
		SQL = SQL + " AND (P.STATUS = 'VENDA' OR P.STATUS = 'VENDACE') ";
		SQL = SQL + " AND P.ID_PRACA = " + PRI_Praca;
		SQL = SQL + " AND (P.ID_VENDEDOR = " + PRI_Vendedor + " OR P.ID_VENDEDOR2 = " + PRI_Vendedor + ") ";
		SQL = SQL + " AND P.ANOSEMPED = '" + PRI_AnoSemCob + "' ";
		SQL = SQL + " AND P.ANOSEMCOB = '" + PRI_AnoSemCob + "' ";
		SQL = SQL + " LIMIT 1 ";
		
    	Cursor cursor = helper.rawQuery(SQL, null);
		if (cursor!= null && cursor .getCount() > 0) 
		{
			if (cursor . moveToFirst()) 
			{
				do{
					Achou = true;
	            }while (cursor.moveToNext());
			 }
		}
		
		if (cursor != null) {cursor.close();}
		
		return Achou;
	}
	
	/**
	 * Warns that the client already has a sale. "Voltar", set as the positive button, closes the
	 * screen. "Confirmar", set as the negative button, stays disabled until the yellow switch is
	 * turned on, and then only dismisses the dialog so that work can go on.
	 */
	public void ConfirmaNovoPedido()
	{
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this); 
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle("Atenção");
		final Switch confirmaSwitch = new Switch(getBaseContext());
		confirmaSwitch.setTextColor(Color.RED);
		confirmaSwitch.setTypeface(null, Typeface.BOLD);
		confirmaSwitch.setGravity(Gravity.CENTER_HORIZONTAL);
		confirmaSwitch.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		confirmaSwitch.setBackgroundColor(Color.YELLOW);
		confirmaSwitch.setPadding(15, 18, 15, 15);
		confirmaSwitch.setText("CLIENTE JÁ POSSUI VENDA, DESEJA CONTINUAR?");
		
		builder.setView(confirmaSwitch);		
		
		builder.setPositiveButton("Voltar",new DialogInterface.OnClickListener()
 		{ 
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
					finish();
			}
		});
		builder.setNegativeButton("Confirmar", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{				

			}
		});
		
		
	    final AlertDialog dialog = builder.create();
	    dialog.show();
	    // The button only exists after show(), which is why it is disabled here and not on the
	    // builder.
	    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
	    confirmaSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
	    {
	    	@Override
	    	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	    	{
	    		if (isChecked) 
	    		{
	    			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(true);
	    		} 
	    		else 
	    		{
	    			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
	    		}
	    	}
	    });
	}
	
	
	/**
	 * Writes one row to ERROS with the current date and time; the parameters shadow the fields of
	 * the same name.
	 */
	public void GravaErro(String PRI_Vendedor,String PRI_Praca, String Funcao, String Erro) 
	{
		ContentValues values = new ContentValues();	
		values.clear();
    	values.put("ID_PRACA", PRI_Praca);
        values.put("ID_VENDEDOR", PRI_Vendedor);
        values.put("ID_VENDEDOR2", "");	
        values.put("FUNCAO", Funcao);
        values.put("ERRO", Erro);
        values.put("DATA",Funcoes.DataAtual());
        values.put("HORA",Funcoes.HoraAtual());
        helper.insert("ERROS", "_id", values);             
	}
	
	/**
	 * Lists the order's articles whose balance is 0 or less, each tap showing the id on its own.
	 * With balance checking off, every article gets 99999 and the list stays empty, so no dialog
	 * appears.
	 */
	public void ArtigosSemSaldo()
	{		
		final ArrayAdapter<String> lista =  new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);

		String SQL = " SELECT C.ID_ARTIGO " +
				     " FROM PEDIDOSARTIGOS C ";

		SQL = SQL + " WHERE C.ID_PEDIDO = '" + _id.toString() + "' ";	
		
	    	Cursor cursor = helper.rawQuery(SQL, null);
			if (cursor!= null && cursor .getCount() > 0) 
			{
				if (cursor . moveToFirst()) 
				{
					do{
						String artigo = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
						int SALDO = 99999;
						if(mParametros.getMyVerificarSaldo().equals("SIM"))
						{
							SALDO = SaldoDoArtigo(artigo,0,false);
						}
						
						if(SALDO <= 0)
						{
							lista.add(artigo);
						}
						
		            }while (cursor.moveToNext());
				 }
			}
			
			if (cursor != null) {cursor.close();}

			if(lista.getCount() > 0)
			{
				android.app.AlertDialog.Builder builderSingle = new android.app.AlertDialog.Builder(this);
				
				builderSingle.setIcon(R.drawable.ic_launcher);
				builderSingle.setTitle("Artigos sem Saldo");
				builderSingle.setPositiveButton("OK",new DialogInterface.OnClickListener()
				{ 
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}

				});

				builderSingle.setAdapter(lista,new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						String strName = lista.getItem(which);
						AlertDialog.Builder ab = new AlertDialog.Builder(ListarArtigosVendasActivity.this);
						ab.setMessage(strName);
						ab.setTitle("Artigos sem Saldo");
						ab.setPositiveButton("Ok",new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which) 
							{
								dialog.dismiss();
							}
						});
						ab.show();
					}
				});

				builderSingle.show();
			}
	}
	
	
	 /**
	  * Draws ProdutosArray. Item ids are positions, and select stores the highlighted position in
	  * the outer selected field before redrawing.
	  */
	 class ListViewAdapter extends BaseAdapter{ 

			@Override
			public int getCount() { 
				if(ProdutosArray == null)
				{
					return 0;
				}
				else
				{
					 return ProdutosArray.size();  
				}
			} 
			
			@Override 
	        public Object getItem(int i) { 
	            return ProdutosArray.get(i);
	        } 

	        public void marca(int i){	        	
	            notifyDataSetChanged();
	        }	      
	        
	        @Override 
	        public long getItemId(int i) { 
	            return i;  
	        } 
	        
	        public void select(int idx) {
	        	selected = idx;

	        	notifyDataSetChanged();
	        }
	      	
			/**
			 * New rows choose their layout from the screen width: above 1080 uses one layout, 721
			 * to 1079 uses the tablet layouts, exactly 600 uses the 600 layouts, and anything
			 * else, including exactly 1080, uses the phone layouts. Recycled rows keep the layout
			 * they were created with.
			 */
			@Override 
			public View getView(final int i, View v, ViewGroup parent) { 
				final ViewHolder viewHolder;  
				if (v == null) {

					LayoutInflater layoutInflater = LayoutInflater.from(ListarArtigosVendasActivity.this);
					
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					int width = wm.getDefaultDisplay().getWidth();
										
					if(width > 1080)
					{
						v = layoutInflater.inflate(R.layout.artigos_itens, parent, false);
					}
					else if(width > 720 && width < 1080)
					{
						if(PRI_Operacao.equals("I")|| PRI_Status.equals("VENDA") || PRI_Status.equals("VENDACE"))
					    {
							v = layoutInflater.inflate(R.layout.artigos_itens_tablet_novo, parent, false);
					    }
						else
						{
							v = layoutInflater.inflate(R.layout.artigos_itens_tablet, parent, false);	
						}
					}
					else if(width == 600)
					{
						if(PRI_Operacao.equals("I")|| PRI_Status.equals("VENDA") || PRI_Status.equals("VENDACE"))
					    {
							v = layoutInflater.inflate(R.layout.artigos_itens_tablet600_novo, parent, false);
					    }
						else
						{
							v = layoutInflater.inflate(R.layout.artigos_itens_tablet600, parent, false);	
						}
					}
					else
					{
						if(PRI_Operacao.equals("I")|| PRI_Status.equals("VENDA") || PRI_Status.equals("VENDACE"))
					    {
							v = layoutInflater.inflate(R.layout.artigos_itens_smart_novo, parent, false);
					    }
						
						else
						{
							v = layoutInflater.inflate(R.layout.artigos_itens_smart, parent, false);	
						}
					}
					
					viewHolder = new ViewHolder();  
					
					viewHolder.edQtd = (EditText) v.findViewById(R.id.edQtd);
					// The quantity box can only be typed into when QtdEditavel is "SIM"; otherwise
					// it is display only.
					if(mParametros.getMyQtdEditavel().equals("SIM"))
					{
						viewHolder.edQtd.setTypeface(Typeface.DEFAULT_BOLD);
						viewHolder.edQtd.setInputType(InputType.TYPE_CLASS_NUMBER);
						viewHolder.edQtd.setEnabled(true);
					}
					else
					{
						viewHolder.edQtd.setTypeface(Typeface.DEFAULT_BOLD);
						viewHolder.edQtd.setInputType(InputType.TYPE_NULL);
						viewHolder.edQtd.setEnabled(false);
					}
					
					viewHolder.edEntregue = (TextView) v.findViewById(R.id.edEntregue);
					
					viewHolder.lbQtd = (TextView) v.findViewById(R.id.lbQtd);

					// Delivery mode hides the delivered column and labels the box "ENT"; return
					// mode shows the delivered column and labels the box "DEV:".
					if(PRI_Operacao.equals("I")|| PRI_Status.equals("VENDA") || PRI_Status.equals("VENDACE"))
				    {
						viewHolder.edEntregue.setVisibility(View.GONE);
						viewHolder.lbQtd.setText("ENT");
						
						try
						{
							viewHolder.artigocob = ProdutosArray.get(i).get("artigocob");
						}
						catch(Exception ex)
						{
							viewHolder.artigocob = "";
						}						
				    }
					else
					{
						viewHolder.edEntregue.setVisibility(View.VISIBLE);
						viewHolder.lbQtd.setText("DEV:");
						viewHolder.artigocob = "";
					}					
					
					viewHolder.edProd = (TextView) v.findViewById(R.id.edProd);
					viewHolder.btnMais = (Button) v.findViewById(R.id.btnMais);
					viewHolder.btnMenos = (Button) v.findViewById(R.id.btnMenos);
					
					// Read-only modes disable the buttons and the box, but the listeners below are
					// still attached.
					if(PRI_Operacao.equals("V") || PRI_SomenteLeitor.equals("SIM") || ((PRI_SugerirPedido.equals("REMARCACAO") && PRI_Status.equals("VENDACE"))))
					{
						viewHolder.btnMais.setEnabled(false);
						viewHolder.btnMenos.setEnabled(false);	
						viewHolder.edQtd.setEnabled(false);
					}
					
					// Every text change is copied into the "quant" of the row at viewHolder.ref.
					// Binding sets ref before calling setText, so this echo lands on the row being
					// drawn.
					viewHolder.edQtd.addTextChangedListener(new TextWatcher() {
        			    public void afterTextChanged(Editable s) {

        			    	ProdutosArray.get(viewHolder.ref).put("quant", s.toString());
	
        			    }
        			    public void beforeTextChanged(CharSequence s, int start, 
        			      int count, int after) {
        			    }
        			    public void onTextChanged(CharSequence s, int start, 
        			     int before, int count) {
        			    }
        			});	
					
					
					if(mParametros.getMyQtdEditavel().equals("SIM") && !PRI_Operacao.equals("V") && (!PRI_SugerirPedido.equals("REMARCACAO") || !PRI_Status.equals("VENDACE")))
					{	
						// Clicking the quantity box gathers the row's values from ProdutosArray
						// and opens DisplayGetQtd. Any value that fails to parse stays at its
						// default of 0 or blank.
						viewHolder.edQtd.setOnClickListener(new View.OnClickListener() {  
							@Override  
							public void onClick(View v) {
								
								if(PRI_SugerirPedido.equals("KIT SEM REMARCACAO"))
				                {
									return;
								}
								
								String Prod = "";
								long TotalArtigo = 0;
								double ComissaoFixa = 0;
								Double Valor = 0.0;
								long QtdOrig = 0;
								long QtdEntregue = 0;
								long QtdRemarcada = 0;
				                
								
				                try
                            	{
				                	Prod = ProdutosArray.get(viewHolder.ref).get("prod");	
                            	}
                            	catch(Exception ex)
                            	{	

                            	}
				    			
				    			try
                            	{
				    				Valor = Double
				    								.parseDouble(ProdutosArray
				    										.get(viewHolder.ref).get("valor"));
                            	}
                            	catch(Exception ex)
                            	{
                            		
                            	}
				                
				    			try
				    			{
				    				TotalArtigo  = Long.parseLong(((EditText) v).getText().toString());
				    			}
				    			catch(Exception ex)
				    			{				    			
				    			}	
				    			
				    			
				    			try
				    			{
				    				QtdOrig  = Long.parseLong((ProdutosArray
			    								  					.get(viewHolder.ref).get("quantorig")).replace(".", ""));
				    			}
				    			catch(Exception ex)
				    			{				    			
				    				QtdOrig = 0;
				    			}
				    			
				                try
                            	{
				                	ComissaoFixa = Double
				    								.parseDouble(ProdutosArray
				    										.get(viewHolder.ref).get("comissaofixa"));
                            	}
                            	catch(Exception ex)
                            	{
                            		
                            	}
				                
				    			try
				    			{
				    				viewHolder.artigocob = ProdutosArray.get(viewHolder.ref).get("artigocob");
				    			}
				    			catch(Exception ex)
				    			{				    			
				    				viewHolder.artigocob = "";
				    			}
				    			
				    			try
				    			{
				    				// substring(4, 9) reads the five padded characters after
				    				// "ENT:". Delivery rows have no "entregue", so QtdEntregue
				    				// stays 0 for them.
				    				QtdEntregue = Long.parseLong((ProdutosArray.get(viewHolder.ref).get("entregue").substring(4, 9).trim()).replace(".", ""));					            				
				    			}
				    			catch(Exception ex)
				    			{
				    	
				    			}
				    			 
				    			try
				    			{
				    				QtdRemarcada  = Long.parseLong((ProdutosArray
			    								  					.get(viewHolder.ref).get("remarcada")).trim().replace(".", ""));
				    			}
				    			catch(Exception ex)
				    			{				    			
				    				QtdRemarcada = 0;
				    			}
				    				    					         
								if(PRI_SugerirPedido.equals("KIT SEM REMARCACAO") && (PRI_Status.equals("VENDA") || PRI_Status.equals("VENDACE")))
				                {
										
									return;
								}
								
				    			DisplayGetQtd(Prod, QtdEntregue, TotalArtigo, QtdOrig, ComissaoFixa, Valor, QtdRemarcada);	
				    			
							}
						});		
					}

					// The plus button adds one to the row's quantity and saves it. For returns the
					// count may not go above the delivered count: with 5 delivered, 4 becomes 5,
					// but 5 shows an error and stays at 5, which is still saved.
					viewHolder.btnMais.setOnClickListener(new View.OnClickListener() {  
						@Override  
						public void onClick(View v) {
							
							if(PRI_SugerirPedido.equals("KIT SEM REMARCACAO") && (PRI_Status.equals("VENDA") || PRI_Status.equals("VENDACE")))
			                {
								return;
							}
							
							String Prod = "";
							long TotalArtigo = 0;
							double ComissaoFixa = 0;
							Double Valor = 0.0;
							long QtdEntregue = 0;
							long QtdOrig = 0;
							
			                try
                        	{
			                	Prod = ProdutosArray.get(viewHolder.ref).get("prod");	
                        	}
                        	catch(Exception ex)
                        	{	

                        	}
			    			
			    			try
                        	{
			    				Valor = Double
			    								.parseDouble(ProdutosArray
			    										.get(viewHolder.ref).get("valor"));
                        	}
                        	catch(Exception ex)
                        	{
                        		
                        	}
			    			
			    			try
			    			{
			    				TotalArtigo  = Long.parseLong((ProdutosArray
		    								  					.get(viewHolder.ref).get("quant")).replace(".", ""));
			    			}
			    			catch(Exception ex)
			    			{				    			
			    			}
			    			
			    			
			    			try
			    			{
			    				QtdOrig  = Long.parseLong((ProdutosArray
		    								  					.get(viewHolder.ref).get("quantorig")).replace(".", ""));
			    			}
			    			catch(Exception ex)
			    			{				    			
			    				QtdOrig = 0;
			    			}
			    			
			                try
                        	{
			                	ComissaoFixa = Double
			    								.parseDouble(ProdutosArray
			    										.get(viewHolder.ref).get("comissaofixa"));
                        	}
                        	catch(Exception ex)
                        	{
                        		
                        	}
			                
			    			try
			    			{
			    				viewHolder.artigocob = ProdutosArray.get(viewHolder.ref).get("artigocob");
			    			}
			    			catch(Exception ex)
			    			{				    			
			    				viewHolder.artigocob = "";
			    			}
			    			
			    			try
			    			{
			    				QtdEntregue = Long.parseLong((ProdutosArray.get(viewHolder.ref).get("entregue").substring(4, 9).trim()).replace(".", ""));					            				
			    			}
			    			catch(Exception ex)
			    			{
			    	
			    			}
			    				
			    			if(PRI_Status.equals("VENDA"))
			    			{
			    				if(mParametros.getMyVerificarSaldo().equals("SIM"))
			    				{
			    					int RetVerifica = SaldoDoArtigo(Prod, 1,false);
			    					if(RetVerifica < 0)
			    					{
			    						Funcoes.BeepWarning(getBaseContext());
			    						ToastManager.show(getBaseContext(),"Saldo insuficiente!", 1, 3);
			    					}
			    					if(RetVerifica == 99999)
			    					{
			    						Funcoes.BeepWarning(getBaseContext());
			    						ToastManager.show(getBaseContext(),"Artigo " + Prod + " não encontrado na Verificação de Saldo!", 1, 3);
			    					}
			    				}
			    			}

			    			if(!PRI_Operacao.equals("I") && !PRI_Status.equals("VENDA" )&& !PRI_Status.equals("VENDACE"))
			    			{
					    		TotalArtigo = TotalArtigo + 1;
					            							
					            if(TotalArtigo <= QtdEntregue)
					            {
					              	PRI_Edita = true;
					            }
					            else
					            {
					            	Funcoes.BeepErro(getBaseContext());
									ToastManager.show(getBaseContext(),"Qtd Devolvida maior Qtd Entregue!", 2, 3);
					                TotalArtigo = TotalArtigo - 1;
					            }
			    			}
			    			else
			    			{
								PRI_Edita = true;
			    			
								TotalArtigo = TotalArtigo + 1;
			    			}
			    			
			    			if(!RegistraDataAlteracao())
			            	{
			            		return;
			            	}
			    			
			    			// The map is updated before the redraw, so the new number shows at
			    			// once; GravarArtigo then writes it and refreshes only the summary.
			    			ProdutosArray.get(viewHolder.ref).put("quant", String.valueOf(TotalArtigo));
			    			
			    			ListViewAdapter.this.select(viewHolder.ref);
				    		ListViewAdapter.this.notifyDataSetChanged();
				    		
                            GravarArtigo(Prod, QtdEntregue, TotalArtigo, QtdOrig, ComissaoFixa, Valor);
						}
					});

					// The minus button removes one and saves the result. Returns may not drop
					// below the remarked count (with 2 remarked, 2 stays at 2), and deliveries may
					// not drop below 0.
					viewHolder.btnMenos.setOnClickListener(new View.OnClickListener() {  
						@Override  
						public void onClick(View v) { 
							
							if(PRI_SugerirPedido.equals("KIT SEM REMARCACAO") && (PRI_Status.equals("VENDA") || PRI_Status.equals("VENDACE")))
			                {
								return;
							}
							
							String Prod = "";
							long TotalArtigo = 0;
							double ComissaoFixa = 0;
							Double Valor = 0.0;
							long QtdEntregue= 0;
							long QtdRemarcada = 0;
							long QtdOrig = 0;
							
			                try
                        	{
			                	Prod = ProdutosArray.get(viewHolder.ref).get("prod");	
                        	}
                        	catch(Exception ex)
                        	{	

                        	}
			    			
			    			try
                        	{
			    				Valor = Double
			    								.parseDouble(ProdutosArray
			    										.get(viewHolder.ref).get("valor"));
                        	}
                        	catch(Exception ex)
                        	{
                        		
                        	}
			    			
			    			try
			    			{
			    				TotalArtigo  = Long.parseLong((ProdutosArray
		    								  					.get(viewHolder.ref).get("quant")).replace(".", ""));
			    			}
			    			catch(Exception ex)
			    			{				    			
			    			}
			    			
			    			
			    			try
			    			{
			    				QtdOrig  = Long.parseLong((ProdutosArray
		    								  					.get(viewHolder.ref).get("quantorig")).replace(".", ""));
			    			}
			    			catch(Exception ex)
			    			{				    			
			    				QtdOrig = 0;
			    			}
			    			
			                try
                        	{
			                	ComissaoFixa = Double
			    								.parseDouble(ProdutosArray
			    										.get(viewHolder.ref).get("comissaofixa"));
                        	}
                        	catch(Exception ex)
                        	{
                        		
                        	}
			                
			    			try
			    			{
			    				viewHolder.artigocob = ProdutosArray.get(viewHolder.ref).get("artigocob");
			    			}
			    			catch(Exception ex)
			    			{				    			
			    				viewHolder.artigocob = "";
			    			}
			    			
			    			try
			    			{
			    				QtdEntregue = Long.parseLong((ProdutosArray.get(viewHolder.ref).get("entregue").substring(4, 9).trim()).replace(".", ""));					            				
			    			}
			    			catch(Exception ex)
			    			{
			    	
			    			}
			    			
			    			try
			    			{
			    				QtdRemarcada  = Long.parseLong((ProdutosArray
		    								  					.get(viewHolder.ref).get("remarcada")).trim().replace(".", ""));
			    			}
			    			catch(Exception ex)
			    			{				    			
			    				QtdRemarcada = 0;
			    			}
			    			
			    			if(PRI_Status.equals("VENDA"))
			    			{
			    				if(mParametros.getMyVerificarSaldo().equals("SIM"))
			    				{
			    					int RetVerifica = SaldoDoArtigo(Prod, 1,false);
			    					if(RetVerifica < 0)
			    					{
			    						Funcoes.BeepWarning(getBaseContext());
			    						ToastManager.show(getBaseContext(),"Saldo insuficiente!", 1, 3);
			    					}
			    					if(RetVerifica == 99999)
			    					{
			    						Funcoes.BeepWarning(getBaseContext());
			    						ToastManager.show(getBaseContext(),"Artigo " + Prod + " não encontrado na Verificação de Saldo!", 1, 3);
			    					}
			    				}
			    			}
			    			
			    			if(!RegistraDataAlteracao())
			            	{
			            		return;
			            	}
			    			
			    			if(!PRI_Operacao.equals("I") && !PRI_Status.equals("VENDA" )&& !PRI_Status.equals("VENDACE"))
			    			{
								TotalArtigo = TotalArtigo - 1;
					            if((TotalArtigo <= QtdEntregue) && (TotalArtigo >= QtdRemarcada))
					            {
					              	PRI_Edita = true;
					            }
					            else
					            {
									ToastManager.show(getBaseContext(),"Quantidade Disponível Insuficiente!", 2, 3);
									TotalArtigo = TotalArtigo + 1;
					            }
			    			}
			    			else
			    			{
								TotalArtigo = TotalArtigo - 1;
								if(TotalArtigo >= 0)
								{
									PRI_Edita = true;
								}
								else
								{
									TotalArtigo = TotalArtigo + 1;
								}
			    			}
				            
	                		ProdutosArray.get(viewHolder.ref).put("quant", String.valueOf(TotalArtigo));
	                		
	                		ListViewAdapter.this.select(viewHolder.ref);
		                	ListViewAdapter.this.notifyDataSetChanged();
	                		
					    	GravarArtigo(Prod, QtdEntregue, TotalArtigo, QtdOrig, ComissaoFixa, Valor);
						} 
					});
					
					// The holder is stored on the view, so a recycled row reuses its widgets and
					// listeners and only rebinds the values below.
					v.setTag(viewHolder); 
	        } 
			else{ 
				viewHolder = (ViewHolder) v.getTag();  
	        }
			
				
				try
        		{
					// ref is refreshed on every bind, so the listeners act on the row now shown
					// and not on the one the view was created for.
					viewHolder.ref = i;
					viewHolder.edProd.setText(ProdutosArray.get(i).get("prod").toString());
					
					if(PRI_Operacao.equals("I")|| PRI_Status.equals("VENDA") || PRI_Status.equals("VENDACE"))
				    {
						viewHolder.edQtd.setText(ProdutosArray.get(i).get("quant").toString());	
				    }
					else
					{
						viewHolder.edQtd.setText(ProdutosArray.get(i).get("quant").toString());
						viewHolder.edEntregue.setText(ProdutosArray.get(i).get("entregue").toString());	
					}
						
					

					// Even rows get a grey background and odd rows a white one, before any
					// highlight is applied.
					if (i % 2 == 0) 
					{
						v.setBackgroundColor(Color.rgb(153, 153, 153));
	                } 
					else
					{
						v.setBackgroundColor(Color.rgb(255, 255, 255));
	            
            		}



					// The selected row is highlighted. In the sale statuses this only happens
					// after the first edit, so a freshly opened order shows no highlight.
					if(selected != -1)
					{
					
					if(i == selected)
		        	{
						
						if(!PRI_Status.equals("VENDA") && !PRI_Status.equals("VENDACE"))
						{
							v.setBackgroundColor(Color.rgb(205, 92, 92));
						}
						else
						{
							if(!PRI_Abertura)
							{
								v.setBackgroundColor(Color.rgb(205, 92, 92));
							}
						}
		        	}	
				}
					
					// For other rows: in return mode, a row with 5 delivered, 1 remarked and 4
					// returned turns yellow. In delivery mode the delivered count stays 0, so only
					// a row with quantity 0 turns yellow.
					long Qtd = 0;
	          	  	if(i != selected)
        		    {				        				        	

    					try
    					{
    						Qtd = Long.parseLong(ProdutosArray.get(i).get("quant").replace(".", ""));	

    					}
    					catch(Exception ex)
    					{
    						Qtd = 0;
    					}
    					
    					long QtdEntregue = 0;
    					long QtdRemarcada = 0;
    				
    					
    					try
    					{
    						QtdEntregue = Long.parseLong((ProdutosArray.get(i).get("entregue").substring(4, 9).trim()).replace(".", ""));					            				
    					}
    					catch(Exception ex)
    					{

    					}
    					
    					
    					try
    					{
    						QtdRemarcada = Long.parseLong((ProdutosArray.get(i).get("remarcada")).trim().replace(".", ""));		
    					}
    					catch(Exception ex)
    					{

    					}
    					    					
    					// nothing left to return for this article
    					if(QtdEntregue - QtdRemarcada - Qtd == 0)
    					{
        					v.setBackgroundColor(Color.YELLOW);	
    					}
    				}
					
        		}
        		catch(Exception ex)
        	    {
       			
        		}

			// Any failure while binding is swallowed, leaving the row partly filled instead of
			// stopping the list.
			return v; 
		}
	   }

		/**
		 * Per-row widgets plus ref, the ProdutosArray position currently shown, and artigocob,
		 * which the handlers refresh from the row map.
		 */
		class ViewHolder {  
			TextView edProd;
			public Button btnMais;
			public Button btnMenos;
			EditText edQtd;
			public int ref;
			TextView edEntregue;
			TextView lbQtd;
			String artigocob = "";
			
		} 
		
		
		/**
		 * Saves the order and client values from mDados; onCreate reads them back into mDados
		 * after a recreation.
		 */
		public void onSaveInstanceState(Bundle savedInstanceState) 
	    {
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
	    public void onDestroy() 
	    {
			// Closes the cursor kept by CarregaItens, if any. An error from the close is ignored.
			super.onDestroy();
			
		    try {
				if (this.cursor != null )
				{
					this.cursor.close();
				}
		    } catch (Exception ex) 
		    {
		    	 
		    }
		}
		
		/**
		 * Dispatches on the result code, not on the request code. 5 with "sair" set to "SIM"
		 * closes the screen; 1 brings back a product code; 2 reports how many kit records were
		 * saved.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
		{
			super.onActivityResult(requestCode, resultCode, intent);
			
			if (resultCode == 5 && intent != null )
			{
				if(intent.getExtras().getString("sair").equals("SIM"))
				{
					ToastManager.show(getBaseContext(),"Pedido Gravado com Sucesso!", 0, 3);
					finish();
				}
			}
			
			if (resultCode == 1 && intent != null )
			{
				String Prod = "";
				Prod = intent.getExtras().getString("produto");
				// The returned code only fills the field, which triggers the description lookup;
				// the user still has to press Enter to add it.
				edCodigoBarras2.setText(Prod);
				edCodigoBarras2.setSelection(Prod.length());
				FocarBarras();
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			}
			
			if (resultCode == 2 && intent != null )
			{
				int Registros = 0;
				
				Registros = intent.getExtras().getInt("registros");

				// After a kit with records, the settings and order are read again, because the kit
				// screen may have changed them in the singletons. The list is then reloaded with
				// its first row selected, and articles without balance are listed.
				if(Registros > 0)
				{
					
					PRI_QTDENTREGA = Registros;
				    mParametros.setMySalvar(true);

			        edCodigoBarras2.setText("");
				    edDescricaoProd.setText("");
		        	
		        	
		            getParametros();
		            getValores();
		            	
		            CarregaItens();
					
					getListView().smoothScrollToPosition(0);
					if(listViewAdapter != null){listViewAdapter.select(0);}
					FocarBarras();
					mParametros.setMyFechar(true);
					
			    	ArtigosSemSaldo();		
					
				}
			}
		}
		
		
		/**
		 * Refuses any change when Funcoes.VerificaDataHoraTablet reports a problem with the last
		 * recorded change time: it logs an error and shows an alert. Otherwise it stamps the
		 * seller with the current date and time and marks the client as ATIVA. Callers must stop
		 * when it returns false.
		 */
		private boolean RegistraDataAlteracao() 
		{
			String UltimaData = mParametros.getMyDataUltimaAlteracao();
			String UltimaHora = mParametros.getMyHoraUltimaAlteracao();
			
			if(!UltimaData.equals(""))
			{
				// The stored hour gets ":00" appended as seconds before the check.
				String DataHoraUltimaAlteracao = UltimaData + " " + UltimaHora + ":00";
				
				boolean DataTabInc = Funcoes.VerificaDataHoraTablet(DataHoraUltimaAlteracao);
				if(DataTabInc)
				{
					GravaErro(PRI_Vendedor,PRI_Praca,"Data/Hora","Ultima Alteracao: " + Funcoes.ExibirData(UltimaData) + " " + UltimaHora + ":00");	
					MsgAlerta("Atenção","Corrija a data/hora do Tablet!");
					return false;
				}
			}
							
			String Data = Funcoes.DataAtual();
			String Hora = Funcoes.HoraAtual();
    		String SQLVendedor = "UPDATE VENDEDORES SET " +
				 " DATAULTIMAALTERACAO = '" + Data + "', " +
				 " HORAULTIMAALTERACAO = '" + Hora + "' " +
				 " WHERE ID_VENDEDOR = '" + PRI_Vendedor + "' ";
    				
    		helper.execSQL(SQLVendedor);
    		helper.execSQL("UPDATE SACOLEIRASSTATUS SET STATUS = 'ATIVA' WHERE ID_SACOLEIRA = '" + mDados.getCliente() + "'  ");
    		
    		return true;
		}
		
		/**
		 * False only for a FECHADO order; every other status passes.
		 */
		public boolean ValidaP()
    	{
    		if(PRI_Status.equals("FECHADO"))
       		{
       			return false;
       		}
       		return true;
    	}
		
		/**
		 * Shows a plain alert with a single OK button, which only closes it.
		 */
		public void MsgAlerta(String Titulo, String Msg)
	    {
	       	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	      	builder.setTitle(Titulo);
	      	builder.setMessage(Msg);
	      	builder.setIcon(android.R.drawable.ic_dialog_alert);
	      	builder.setNeutralButton("OK", null); 
	      	builder.show();
	    }
	
}
