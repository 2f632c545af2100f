/*
 * Screen for editing one article line of an order, recording how many units were delivered and how
 * many came back. The order id and article arrive as intent extras. An empty article starts
 * include mode, where the product is chosen through an autocomplete fed by cursors from the shared
 * database helper. Otherwise edit mode loads the stored line through CarregaDados. Focus-loss
 * listeners validate the quantities and refresh the total through TotaisProduto, with parsed
 * values kept in the PRI_ fields. Gravar_Click validates, updates the PEDIDOSARTIGOS row and
 * finishes with result code 3 carrying the order id and an "ad" flag.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.SimpleCursorAdapter;
import android.widget.SimpleCursorAdapter.CursorToStringConverter;

public class AdicionarItemActivity extends Activity 
{
	// ***************************************
	//SIMPLE CURSOR
	private SimpleCursorAdapter ad;
	
	//VARIAVEIS
	final static int REQ_CODE = 1;
	
	//CAMPOS
	private EditText edVlBruto, edVlTotal, edQtd, edQtdEntregue;
	private Cursor cursorProd;
	private AutoCompleteTextView ltProduto;
	/**
	 * Gate for the autocomplete: it starts false, and the first filter run or first list click
	 * only sets it to true. After that, filter runs query the article view and clicks load the
	 * chosen article.
	 */
	private boolean setItemSelectedPro = false;

	// DADOS DO PEDIDO
	private String Operacao = "", _id = "", item = "";
	/**
	 * Article id of the current line; the validation methods treat empty, "0" or the placeholder
	 * text as no product chosen.
	 */
	private String PRI_Prod = "";
	/**
	 * Unit price and line total, parsed from the fields or read from the database; PRI_VlTotal is
	 * the returned quantity times the unit price.
	 */
	private double PRI_VlBruto = 0d, PRI_VlTotal = 0d;
	/**
	 * PRI_Qtd is the returned quantity and PRI_QtdEntregue the delivered one; saving stores their
	 * difference as the sold quantity.
	 */
	private int PRI_Qtd = 0, PRI_QtdEntregue = 0;

	// HELP - DATABASE
	private DBHelper helper;

	// SINGLETON
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adicionar_item);
		
		// ABRIR O BANCO DE DADOS
		helper = DBHelper.getInstance(mParametros.getMyContext());
		// The helper is a shared instance obtained from the stored context, and it must be opened
		// before any query below runs.
		helper.openDataBase();
		
		Intent it = getIntent();
 		// Both extras must be present, since _id and item are dereferenced later without a null
 		// check; an empty item means a new line.
 		_id = it.getStringExtra("_id");
 		item =  it.getStringExtra("item");
 				
 		this.edVlBruto = (EditText) findViewById(R.id.edVlBruto);
 		this.edQtd = (EditText) findViewById(R.id.edQtd);
 		this.edQtdEntregue = (EditText) findViewById(R.id.edQtdEntregue);
 		this.edVlTotal  = (EditText) findViewById(R.id.edVlTotal);
 		this.ltProduto = (AutoCompleteTextView) findViewById(R.id.spProds);
 		
 		// ---------------
 		// Ao perder o foco
 		// ---------------
 		edQtdEntregue.setInputType(InputType.TYPE_CLASS_NUMBER);
 		// Leaving the delivered field checks only the product and the delivered quantity, then
 		// refreshes the total.
 		edQtdEntregue.setOnFocusChangeListener(new OnFocusChangeListener() 
 		{ 
 			public void onFocusChange(View v, boolean hasFocus) 
 			{
 				if (!hasFocus)
 				{
 					if (!ValidarDadosE(v)) return;
 							 					
 					TotaisProduto();
 				}
 			}
 		});
 		
 		edQtd.setInputType(InputType.TYPE_CLASS_NUMBER);
 		// Leaving the returned field runs the full check, including returned not above delivered,
 		// before refreshing the total.
 		edQtd.setOnFocusChangeListener(new OnFocusChangeListener() 
 		{ 
 			public void onFocusChange(View v, boolean hasFocus) 
 			{
 				if (!hasFocus)
 				{
 					if (!ValidarDados(v)) return;
 					
 					TotaisProduto();	
 				}
 			}
 		});
 		 		
 		ltProduto.setOnFocusChangeListener(new OnFocusChangeListener() 
 		{ 
 			public void onFocusChange(View v, boolean hasFocus) 
 			{
 				// Focusing the product field wipes quantity, price and total so a new choice
 				// starts from blank values.
 				if (hasFocus) LimpaCampos();
 			}
 		});
 		
 		if (item.equals("")) 
 			Operacao = "INCLUIR"; 
 		else 
 			Operacao = "ALTERAR";
 		
 		// Edit mode loads the stored row and locks the product, and TYPE_NULL blocks keyboard
 		// entry into the delivered quantity, so only the returned quantity can change.
 		if (Operacao.equals("ALTERAR"))
 		{
 			// Carregar dados	 			
 			CarregaDados();
 			
 			ltProduto.setEnabled(false);
 			ltProduto.setFocusable(false);
 			edQtd.requestFocus();
 			edQtdEntregue.setInputType(InputType.TYPE_NULL);
 		}
 		else
 		{
 			setItemSelectedPro = false;
 			ListaProduto();
 			
 			edQtdEntregue.setInputType(InputType.TYPE_CLASS_NUMBER);
 			ltProduto.setFocusable(true);
 			ltProduto.requestFocus();
 			ltProduto.setText("");
 		}
 		
 		ltProduto.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	}
	
	public void ListaProduto()
	{
		this.ltProduto.setEnabled(true);
		// The initial cursor lists every article; later typing swaps in the filtered cursor from
		// the query provider.
		this.cursorProd = helper.rawQuery("SELECT _id, NOME FROM VW_ARTIGOS  ORDER BY DESCRICAODOARTIGO", null);
		
		// valores que desejamos exibir
        String[] colunas = new String[] { "NOME" };
        // qual ID do compo no textview mostrar? usar de-para
        int[] para = new int[] { R.id.edNome };
         
        // ---------------------------------------------------------------------------------
        this.ad = new SimpleCursorAdapter(this.getBaseContext(), R.layout.spinner_auto, this.cursorProd, colunas, para);
        // Makes a chosen suggestion put the NOME column text into the field.
        this.ad.setCursorToStringConverter(new CursorToStringConverter() 
        {
            public CharSequence convertToString(Cursor cursor) 
            {
                // get the name from its column
                return cursor.getString(cursor.getColumnIndexOrThrow("NOME"));
            }
        });
         
        this.ad.setFilterQueryProvider(new FilterQueryProvider()
        {
            public Cursor runQuery(CharSequence constraint)
            {
            	Cursor cRetorno = null;
            	            	
            	try
            	{
	                // Typed text is wrapped for a contains match, e.g. typing 12 gives %12%; a
	                // null constraint gives %%, which skips the query.
	                String filtro = constraint == null ? "%%" : "%" + constraint.toString() + "%";

	                // The query runs only once the flag is armed and the screen is in include
	                // mode. Otherwise the flag is armed and null is returned, so that pass shows
	                // no suggestions; errors are swallowed and also give null.
	                if ((setItemSelectedPro) && 
	                    (Operacao.equals("INCLUIR")) && 
	                    (!filtro.equals("%%")) && 
	                    (!filtro.equals("")))
	                {
	                	cRetorno = helper.rawQuery("SELECT _id, NOME FROM VW_ARTIGOS  WHERE NOME LIKE ? ORDER BY DESCRICAODOARTIGO", new String[] { filtro });
	                }
	                else
	                {
	                	setItemSelectedPro = true;
	                }
            	}
            	catch(Exception e)
            	{
            		
            	}
            	
                return cRetorno;
            }
        });
        
		ltProduto.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		ltProduto.setHint("ENTRE COM O COD/DESC DO ARTIGO");
        // Suggestions start after one typed character.
        ltProduto.setThreshold(1);
        ltProduto.setAdapter(this.ad);
		        
        if (Operacao.equals("INCLUIR"))
        {
        	// ---------------
            // auto complete
            // ---------------
        	ltProduto.setOnItemClickListener(new OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id)
                {
                	// The adapter item is its cursor moved to the clicked row, so the _id column
                	// read next is that article's id.
                	SQLiteCursor c = (SQLiteCursor) parent.getAdapter().getItem(position);
                	
                	PRI_Prod = c.getString(c.getColumnIndex("_id"));
                    
                    if (setItemSelectedPro) 
                    {
                    	CarregaDadosProd(PRI_Prod);                    
                    	item = VerificaProduto(PRI_Prod);
                    	
                    	// A non-empty result means this order already holds the article. The
                    	// stored row is loaded, the quantity is shown in red, the product is
                    	// locked and the mode switches to ALTERAR, so saving later sends ad as
                    	// false.
                    	if (!item.equals(""))
                        {
                    		Funcoes.MsgAviso("Atenção", "Artigo já incluído!", v);
                    		
                    		CarregaDados();
                    		edQtd.setTextColor(Color.RED);
                    		
                    		ltProduto.setEnabled(false);
                    		Operacao = "ALTERAR";	
                        }

                        // Focus goes to the delivered quantity while it is blank, else to the
                        // returned quantity.
                        if (edQtdEntregue.getText().toString().equals(""))
                        	edQtdEntregue.requestFocus();
                        else
                        	edQtd.requestFocus();
                    }
                    else
                    	setItemSelectedPro = true;                 
                }                
            });
            
            ltProduto.setLongClickable(true);
            
            ltProduto.setOnLongClickListener(new OnLongClickListener()
            {
                public boolean onLongClick(View v)
                {
                    // A long press clears the selection, so validation rejects saving until an
                    // article is chosen again.
                    PRI_Prod = "";
                    ltProduto.setText("");
                    
                    return true;
                }
            });
        } 
        
        ltProduto.requestFocus();
	}
	
	public void Sair_Click(View v)
	{
		// The cancel path returns code 3 with the order id and ad false, the same shape the save
		// path sends.
		Intent it = new Intent();
        it.putExtra("_id", this._id);
        it.putExtra("ad", false);
        this.setResult(3, it);
                
		finish();
	}
	
	@Override
    public void onBackPressed()
    {
        Intent it = new Intent();
        it.putExtra("_id", this._id);
        it.putExtra("ad", false);
        // The result is set before super so it is in place when the activity finishes.
        this.setResult(3, it);
        
        super.onBackPressed();
                
		finish();
    }
	
	public void Gravar_Click(View v)
	{		
		if (!ValidarDados(v)) return;
		
		ContentValues cv = new ContentValues();
        // ID_PEDIDO is written only when an order id was passed.
        if (!this._id.equals("")) cv.put("ID_PEDIDO", this._id);
                       
        cv.put("ID_ARTIGO", PRI_Prod);
        cv.put("QTDDEVOLVIDA", PRI_Qtd);
        // Sold quantity is delivered minus returned, e.g. 10 delivered and 3 returned store 7;
        // ValidarDados keeps it from going negative.
        cv.put("QTDVENDIDA", PRI_QtdEntregue - PRI_Qtd);
        cv.put("VLUNITARIO", PRI_VlBruto);
        // Stored sold value is sold quantity times unit price, e.g. 7 × 2.50 = 17.50.
        cv.put("VLVENDIDO", (PRI_QtdEntregue - PRI_Qtd) * PRI_VlBruto);
        cv.put("DATA", Funcoes.DataAtual());
        cv.put("HORA", Funcoes.HoraAtual());
                
        // Only an update runs, matching the row by order id and by item, which comes from the
        // intent or from VerificaProduto. With no match the result is 0 and the failure toast
        // shows.
        long result = helper.update("PEDIDOSARTIGOS", cv, "ID_PEDIDO = ? AND ID_ARTIGO = ?", new String[] { String.valueOf(this._id), String.valueOf(this.item) });
        
        if (result > 0)
        	ToastManager.show(getBaseContext(), "Item devolvido com Sucesso!", 0, 3);
        else    	
        	ToastManager.show(getBaseContext(), "não foi possível devolver o Item!", 2, 3);
        
        Intent it = new Intent();
        it.putExtra("_id", this._id);
        
        // ad is true only for a successful save in include mode, telling the caller that a line
        // was added.
        if (Operacao.equals("INCLUIR") && (result > 0)) 
        	it.putExtra("ad", true);
        else
        	it.putExtra("ad", false);
	        	        
        this.setResult(3, it);
        
        finish();
	}
	
	// ---------------------------------------------------------------------------
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result code 2 with data carries an article id from a returning activity, which is passed
		// to PosicionaProduto.
		if ((resultCode == 2) && (data != null))
		{
			String item = data.getExtras().getString("id_artigo");
			this.PosicionaProduto(item);
		}
	}
	
	public void PosicionaProduto(String item)
	{
	}
	
	public void CarregaDadosProd(String Artigo)
	{
		edQtd.setText("");
		edVlBruto.setText("0.00");
		edVlTotal.setText("0,00");
		
		// Looks up the sale price; if no row matches, the price field stays at 0.00 and
		// PRI_VlBruto keeps its previous value.
		Cursor c = helper.rawQuery("SELECT VLVENDA FROM ARTIGOS  WHERE ID_ARTIGO = ? ", new String[] { Artigo.toString() });
		if ((c != null) && (c.moveToFirst())) 
		{
			do 
			{					
				edVlBruto.setText("0,00");
				// The delivered quantity is reset to 0 for the new article, so it must be typed
				// before saving.
				PRI_QtdEntregue = 0;
								
				PRI_VlBruto = c.getDouble(c.getColumnIndex("VLVENDA"));
				edVlBruto.setText(""); edVlBruto.append(Funcoes.FormataDouble(PRI_VlBruto));
				
			} while (c.moveToNext());
		}
		if (c != null) c.close();
	}
	
	public boolean ValidarQtd(View v)
	{
		try
		{
			// Empty or non-numeric text throws and gives false, leaving PRI_Qtd as it was.
			PRI_Qtd = Integer.parseInt(edQtd.getText().toString());
			
			return true;
		}
		catch(Exception e)
		{
			return false;
		}	
	}
	
	public boolean ValidarQtdE(View v)
	{
		try
		{
			PRI_QtdEntregue = Integer.parseInt(edQtdEntregue.getText().toString());
			
			return true;
		}
		catch(Exception e)
		{
			return false;
		}	
	}
	
	public boolean ValidarDadosE(View v)
	{
		if (!PRI_Prod.equals("") && !PRI_Prod.equals("SELECIONE UM PRODUTO") && !PRI_Prod.equals("0"))
		{
			if (!ValidarQtdE(v))
			{
				Funcoes.MsgAlerta("Atenção", "É necessário informar a Qtd. Entregue!", v);
				return false;
			}
			
			// The delivered quantity must lie in 0 to 9999.
			if ((PRI_QtdEntregue < 0) || (PRI_QtdEntregue > 9999))
			{
				Funcoes.MsgAlerta("Atenção", "Qtd. Entregue Inválida!", v);
				return false;
			}
			
			return true;
		}
		else
		{	
			Funcoes.MsgAlerta("Atenção", "É necessário informar o Produto!", v);
			return false;
		}
	}
	
	public boolean ValidarDados(View v)
	{
		if (!PRI_Prod.equals("") && !PRI_Prod.equals("SELECIONE UM PRODUTO") && !PRI_Prod.equals("0"))
		{
			// Checks run in order: delivered parses, returned parses, returned lies in 0 to 9999,
			// and returned is not above delivered. For example, 5 delivered and 6 returned is
			// rejected.
			if (!ValidarQtdE(v))
			{
				Funcoes.MsgAlerta("Atenção", "É necessário informar a Qtd. Entregue!", v);
				return false;
			}
			
			if (!ValidarQtd(v))
			{
				Funcoes.MsgAlerta("Atenção", "É necessário informar a Qtd. Devolvida!", v);
				return false;
			}
			
			if ((PRI_Qtd < 0) || (PRI_Qtd > 9999))
			{
				Funcoes.MsgAlerta("Atenção", "Qtd. Devolvida Inválida!", v);
				return false;
			}
			
			if (PRI_Qtd > PRI_QtdEntregue)
			{
				Funcoes.MsgAlerta("Atenção", "Quantidade Devolvida maior que a Quantidade Entregue!", v);
				return false;
			}
			
			return true;
		}
		else
		{	
			Funcoes.MsgAlerta("Atenção", "É necessário informar o Produto!", v);
			return false;
		}
	}
	
	
	public void CarregaDados()
	{
		// The inner joins require matching PEDIDOS and ARTIGOS rows; if several rows come back,
		// the loop leaves the last one in the fields.
		String selectQuery = "SELECT DISTINCT ITENS._id AS '_id', ITENS.ID_PEDIDO, ITENS.ID_ARTIGO || ' - ' || ART.DESCRICAODOARTIGO AS 'NOME', ITENS.ID_ARTIGO, ART.DESCRICAODOARTIGO, VLUNITARIO, ITENS.QTDDEVOLVIDA, ITENS.QTDENTREGUE, VLENTREGUE, VLVENDIDO" +
    			" FROM PEDIDOSARTIGOS ITENS" +
    			" INNER JOIN PEDIDOS PED ON PED.ID_PEDIDO = ITENS.ID_PEDIDO" +
    			" INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO" +
    			" WHERE ITENS.ID_PEDIDO = ? AND ITENS.ID_ARTIGO = ?";
		
		Cursor c = helper.rawQuery(selectQuery, new String[] { _id.toString(), item.toString() });
		if ((c != null) && (c.moveToFirst())) 
		{
			do 
			{
		        edQtd.setText("");
				edVlBruto.setText("0,00");
				
				edQtdEntregue.setText("");
				PRI_QtdEntregue = c.getInt(c.getColumnIndex("QTDENTREGUE"));
				edQtdEntregue.append(String.valueOf(PRI_QtdEntregue));
				
				edQtd.setText("");
				PRI_Qtd = c.getInt(c.getColumnIndex("QTDDEVOLVIDA"));
				edQtd.append(String.valueOf(PRI_Qtd));
				
				edVlBruto.setText(""); 
				PRI_VlBruto = c.getDouble(c.getColumnIndex("VLUNITARIO"));				
				edVlBruto.append(Funcoes.FormataDouble(PRI_VlBruto));
				
				edVlTotal.setText(""); 
				// The line total uses the returned quantity, e.g. 3 returned at 2.50 gives 7.50.
				PRI_VlTotal = PRI_Qtd * PRI_VlBruto;
				edVlTotal.append(Funcoes.FormataDouble(PRI_VlTotal));

				PRI_Prod = c.getString(c.getColumnIndex("ID_ARTIGO"));
				ltProduto.setText("");
				ltProduto.setText(c.getString(c.getColumnIndex("ID_ARTIGO")) + " - " + c.getString(c.getColumnIndex("DESCRICAODOARTIGO")));	  					
				
			} while (c.moveToNext());
		}
		if (c != null) c.close();
		
		// Recomputes the total from the field text just written.
		TotaisProduto();
	}
	
	public void TotaisProduto()
	{
		try
		{
			// If the returned field is empty or not a number, the method returns early and the
			// total and keyboard stay as they were.
			PRI_Qtd = Integer.parseInt(edQtd.getText().toString());
		}
		catch(Exception e)
		{
			return;
		}
		
		// The price is read back from the field text, so the total uses whatever the field shows.
		PRI_VlBruto = Funcoes.StringToDouble(edVlBruto.getText().toString());
		
		// A zero or negative price or quantity gives a total of 0.
		if ((PRI_VlBruto <= 0) || (PRI_Qtd <= 0))
			PRI_VlTotal = 0; 
		else
			PRI_VlTotal = PRI_VlBruto * PRI_Qtd;
	
		edVlTotal.setText(""); edVlTotal.append(Funcoes.FormataDouble(PRI_VlTotal));
		
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides the keyboard after each recalculation.
		imm.hideSoftInputFromWindow(edVlTotal.getWindowToken(), 0);		
	}
	
	public void LimpaCampos()
	{
		edQtd.setText("");
		edVlBruto.setText("0.00");
		edVlTotal.setText("0,00");
	}
	
	@Override
	public void onDestroy()
	{	
		super.onDestroy();
	}	
	
	public String VerificaProduto(String Artigo)
	{
		String cReturn = "";
		
		Cursor c = helper.rawQuery("SELECT ID_ARTIGO FROM PEDIDOSARTIGOS  WHERE ID_PEDIDO = ? AND ID_ARTIGO = ?", new String[] { this._id.toString(), Artigo.toString() });
		// Returns the article id when this order already has a line for it, else an empty string;
		// the click handler uses it to detect duplicates.
		if (c.getCount() > 0) 
		{
			if (c.moveToFirst())
			{	                	    
				cReturn = c.getString(c.getColumnIndex("ID_ARTIGO"));				
			}	
		}
				
		c.close();
		return cReturn;
	}
	
	public void EscondeTeclado()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.ltProduto.getWindowToken(), 0);		
		
		// Besides hiding the keyboard now, this keeps it from opening automatically in this
		// window.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
}
