/*
 * Shows a searchable list of ARTIGOS rows for the table id held in ParametrosSingleton, and hands
 * the chosen ID_ARTIGO back to the calling activity. onCreate opens the database, loads the table
 * id and decides once whether the VLSUGERIDO column is shown. It then wires the spinner, the
 * search box and the status radio group so that each change calls ListaProduto, which rebuilds the
 * SQL and the adapter. The fields campo, FILTRO, PRI_Tabela and PRI_Fecha carry the current
 * criteria between those listeners. A row click returns the id as the "produto" extra and closes
 * the screen, unless "fechar" equals "nao".
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

public class ListarProdutosActivity extends Activity {
	/**
	 * Passed as the result code to setResult when a row is picked, so the caller sees resultCode 1
	 * together with the "produto" extra.
	 */
	static final int REQ_CODE = 1;
	private TextView edVLSugerido;
    private RadioButton rATIVOS;
    private RadioButton rTODOS;
	private EditText texto;
	private DBHelper helper;
	/**
	 * Holds the text of the selected spinner item. ListaProduto and ExisteVlSugerido switch the
	 * searched and sorted column to A.ID_ARTIGO only when it equals "Código do Artigo"; otherwise
	 * A.DESCRICAODOARTIGO is used.
	 */
	private String campo = "DESCRICAODASACOLEIRA";
	private int posCliente = 0;
	private String PRI_ID = "";
	/**
	 * True when at least one row of the current table has VLSUGERIDO above zero; it decides
	 * whether the suggested-value views are visible, both in the header and in every list row.
	 */
	private boolean PRI_ExisteVlSugerido = false;
	/**
	 * Table id compared with A.ID_TABELA in every query; it starts at 1 and is replaced by
	 * getParametros before the first query runs.
	 */
	private int PRI_Tabela = 1;
	/**
	 * Copy of the "fechar" intent extra, empty when absent; only the value "nao" keeps the screen
	 * open after a row is clicked.
	 */
	private String PRI_Fecha = "";
	/**
	 * SQL fragment appended to each WHERE clause: either the active-status condition or empty for
	 * rows of every status.
	 */
	private String FILTRO = "";
	
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listar_produtos);

    	edVLSugerido = (TextView) findViewById(R.id.edVLSugerido);
    	helper=DBHelper.getInstance(mParametros.getMyContext());
	   	helper.openDataBase(); 

		//Verifica Preferencias
		this.getParametros();
				

    	texto = (EditText) findViewById(R.id.edComparacao);

    	// Runs after texto is bound because the method reads the search text. It also runs before
    	// FILTRO gets its active-status value below, so the check covers rows of every status.
    	ExisteVlSugerido();
    	if (this.PRI_ExisteVlSugerido)
    		edVLSugerido.setVisibility(View.VISIBLE);
    	else
    		edVLSugerido.setVisibility(View.GONE);

    	
		//Spinner Busca
		Spinner spCampo = (Spinner) findViewById(R.id.spCampo);
		ArrayAdapter<CharSequence> adapterCampo = ArrayAdapter.createFromResource(this, R.array.criterio_busca_produtos, android.R.layout.simple_spinner_item);
		adapterCampo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCampo.setAdapter(adapterCampo);
		spCampo.setSelection(1);
        spCampo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	// The item's display text becomes campo, so the list-building code depends on
            	// these exact strings matching the criterio_busca_produtos array.
            	String item = parent.getItemAtPosition(position).toString();
            	campo = item;

            	// Code searches get a numeric keyboard; every other criterion gets an upper-case
            	// text keyboard.
            	if (campo.equals("Código do Artigo")) {
            		texto.setInputType(InputType.TYPE_CLASS_NUMBER);
            	} else if (campo.equals("Nome do Artigo")) {
            		texto.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);				    		
            	} else {
            		texto.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);				    		
            	}
					
				// The "fechar" extra is read here, on each criterion change, rather than in
				// onCreate. Until this listener first runs, PRI_Fecha stays empty, so a click
				// closes the screen.
				Intent myIntent = getIntent();
			    PRI_Fecha = myIntent.getStringExtra("fechar");
			    if (PRI_Fecha == null)
			    	PRI_Fecha = "";
			    
				// Passing true clears the search box so the new criterion starts from the full
				// list.
				ListaProduto(true);
				
            }
            @Override
            public void onNothingSelected(AdapterView<?> view) {	
            }
        });				
		
		//Atualiza a lista a cada alteração do texto de busca
    	TextWatcher mWatcher;
    	mWatcher = new TextWatcher() {
    	    public void afterTextChanged(Editable meuEditable) { 
    	    }
    	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    	    }
    	    // Each keystroke re-runs the query with the current text; false keeps the typed text
    	    // instead of clearing it.
    	    public void onTextChanged(CharSequence s, int start, int before, int count) {
    	    	ListaProduto(false);
    	    }
    	};
    	texto.addTextChangedListener(mWatcher);

    	
        rATIVOS = (RadioButton) findViewById(R.id.rATIVOS);
        rTODOS = (RadioButton) findViewById(R.id.rTODOS);
        
        rATIVOS.setTextColor(Color.rgb(5, 5, 5));
        rTODOS.setTextColor(Color.rgb(5, 5, 5));
    	
        // Starts with only active rows before the first list load.
        FILTRO = " AND A.STATUS = 'ATIVO' ";

        ListaProduto(true);
        
		final RadioGroup mRadioGroup=(RadioGroup)findViewById(R.id.rFILTRO);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

				// Switching between active and all rebuilds the FILTRO fragment and reloads with a
				// cleared search; ids other than the two buttons leave the list untouched.
				switch (checkedId) {
				case R.id.rATIVOS:
					FILTRO = " AND A.STATUS = 'ATIVO' ";
					ListaProduto(true);
				    return;
				case R.id.rTODOS:
					FILTRO = "";
					ListaProduto(true);
				    return;
				default:
				    return;
				}
			}
		});

		
	}

	//RECUPERAR PARÂMETROS
	public void getParametros() {
		// Must run before any query because PRI_Tabela feeds every WHERE clause.
		this.PRI_Tabela = mParametros.getMyTabela();
	}
		
	/**
	 * Closes the screen without calling setResult, so the caller receives RESULT_CANCELED and no
	 * "produto" extra.
	 */
	public void Sair_Click(View v) {
		finish();
	}	

	/**
	 * Rebuilds the list from scratch. It picks the column, runs one of three queries chosen by the
	 * search text length, and attaches a new adapter with a value binder and click handlers. When
	 * blnLimparComparacao is true, it also empties the search box and focuses the list.
	 */
	public void ListaProduto(boolean blnLimparComparacao) {

		Cursor cursor;

		
		// Same column choice as in ExisteVlSugerido; it is both the LIKE target and the ORDER BY
		// key.
		String OBJETO="A.DESCRICAODOARTIGO";
		if (campo.equals("Código do Artigo")) {
			OBJETO = "A.ID_ARTIGO";
		} else if (campo.equals("Nome do Artigo")) {

		} 
		
		ListView listContent = (ListView) findViewById(android.R.id.list);

		try {

	    	// The search text gives three cases: empty applies no text condition, one character
	    	// matches as a prefix, and two or more match anywhere. For example, "A" gives LIKE
	    	// 'A%' and "AB" gives LIKE '%AB%'.
	    	if (texto.getText().toString().equals("")) {
	    	    // ID_ARTIGO is aliased to _id because cursor adapters need that column. The
	    	    // self-join on ARTIGOS B repeats each A row once per matching B row, and DISTINCT
	    	    // with GROUP BY fold the repeats back to one row per id, description and prices.
	    	    cursor = helper.rawQuery("SELECT DISTINCT A.ID_ARTIGO AS '_id', " +
						                        " A.ID_ARTIGO, " +
				                                " A.DESCRICAODOARTIGO, " +
				                                " A.VLVENDA, " +
				                                " A.VLSUGERIDO " +
	    			                            "  FROM ARTIGOS A " + 
	    	                                    "  INNER JOIN ARTIGOS B ON B.ID_ARTIGO = A.ID_ARTIGO WHERE A.ID_TABELA = " + this.PRI_Tabela + " " + FILTRO + " GROUP BY A.ID_ARTIGO, A.DESCRICAODOARTIGO, A.VLVENDA, A.VLSUGERIDO ORDER BY " + OBJETO, null);   	    			
	    	} else if (texto.getText().length() <= 1) {
	    		// Single quotes in the typed text are doubled so they stay inside the SQL string
	    		// literal; for example, O'K becomes O''K.
	    		cursor = helper.rawQuery("SELECT DISTINCT A.ID_ARTIGO AS '_id', " +
                        						  " A.ID_ARTIGO, " +
                        						  " A.DESCRICAODOARTIGO, " +
                        						  " A.VLVENDA, " +
                        						  " A.VLSUGERIDO " +
                                                  "  FROM ARTIGOS A " + 
	    	                                      "  INNER JOIN ARTIGOS B ON B.ID_ARTIGO = A.ID_ARTIGO WHERE A.ID_TABELA = " + this.PRI_Tabela + " and " + OBJETO + " LIKE '" + texto.getText().toString().replace("'", "''") + "%' " + FILTRO + " GROUP BY A.ID_ARTIGO, A.DESCRICAODOARTIGO, A.VLVENDA, A.VLSUGERIDO ORDER BY " + OBJETO, null);    					
	    	} else {
	    		cursor = helper.rawQuery("SELECT DISTINCT A.ID_ARTIGO AS '_id', " +
                        						  " A.ID_ARTIGO, " +
                        						  " A.DESCRICAODOARTIGO, " +
                        						  " A.VLVENDA, " +
                        						  " A.VLSUGERIDO " +
                                                  "  FROM ARTIGOS A " + 
	    	                                      "  INNER JOIN ARTIGOS B ON B.ID_ARTIGO = A.ID_ARTIGO WHERE A.ID_TABELA = " + this.PRI_Tabela + " and " + OBJETO + " LIKE '%" + texto.getText().toString().replace("'", "''") + "%' " + FILTRO + " GROUP BY A.ID_ARTIGO, A.DESCRICAODOARTIGO, A.VLVENDA, A.VLSUGERIDO ORDER BY " + OBJETO, null);    					
	    	}						

			// Cursor columns are paired by position with the view ids in to: ID_ARTIGO to edCod,
			// DESCRICAODOARTIGO to edNome, VLVENDA to edVLVenda, VLSUGERIDO to edVLSugerido.
			String[] from = new String[] {
					"ID_ARTIGO",
					"DESCRICAODOARTIGO",
					"VLVENDA",
					"VLSUGERIDO"
			};
			
			int[] to = new int[] {
					R.id.edCod,
				    R.id.edNome,
					R.id.edVLVenda,
			        R.id.edVLSugerido
			};
			
			ListAdapter adapter = new MyCursorAdapter(
					                                   this, 
					                                   R.layout.listar_produtos_itens,
					                                   cursor,
                                                       from,
					                                   to,
					                                   0);
			
			((SimpleCursorAdapter)adapter).setViewBinder(new SimpleCursorAdapter.ViewBinder() {
				
				// Returning true means the value was set here, while false lets the adapter bind
				// the column as plain text; only the two price columns are intercepted.
				public boolean setViewValue(View v, Cursor c, int i)
				{	
					//Trata os decimais sem o sinal
					if (i == c.getColumnIndex("VLVENDA")) {    
	                	TextView edVLVenda = (TextView) v.findViewById(R.id.edVLVenda);
	                      
	                	// The price is read as a double and formatted through
	                	// Funcoes.FormataDoubleSemCifrao before display.
	                	String strVLVenda = Funcoes.FormataDoubleSemCifrao(c.getDouble(c.getColumnIndex("VLVENDA")));
	
	                	edVLVenda.setText(strVLVenda);
	      	       	  
	                    return true;	         	       	      	               	
					} else if (i == c.getColumnIndex("VLSUGERIDO")) {    
	                	TextView edVLSugerido = (TextView) v.findViewById(R.id.edVLSugerido);
	                	edVLSugerido.setText(Funcoes.FormataDoubleSemCifrao(c.getDouble(c.getColumnIndex("VLSUGERIDO"))));
						// Each row follows the same PRI_ExisteVlSugerido flag that set the header
						// view's visibility in onCreate.
						if (PRI_ExisteVlSugerido) {
			                edVLSugerido.setVisibility(View.VISIBLE);
						} else {
							edVLSugerido.setVisibility(View.GONE);
						}
		      	       	  
	                    return true;	         	       	      	               	
					} else {
						return false;
					}
			    }
			});					
			
			ListAdapter oldAdapter = listContent.getAdapter();
			listContent.setAdapter(adapter);
			if (oldAdapter instanceof SimpleCursorAdapter)
				((SimpleCursorAdapter) oldAdapter).changeCursor(null);
	    
			listContent.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				    // The adapter item is the cursor positioned on the clicked row, so ID_ARTIGO
				    // is read from that row.
				    SQLiteCursor c = (SQLiteCursor) parent.getAdapter().getItem(position);
	
				    PRI_ID = c.getString(c.getColumnIndex("ID_ARTIGO"));
				    
				    	
	        	    // Any value but "nao", including the empty default, returns the id and closes
	        	    // the screen; with "nao" the id is only kept in PRI_ID.
	        	    if (!(PRI_Fecha.equals("nao"))) {
	        	    	Intent myIntent = new Intent();
	        	    	myIntent.putExtra("produto",PRI_ID);
	        	        setResult(REQ_CODE, myIntent);
	
	    				finish();	                	    
	        	    } 
	
				    // Returning true consumes the long click, so no normal click follows it.
				    return true;
				}
			});

			listContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  @Override
			  public void onItemClick(AdapterView parent, View view, int position, long idx) {
	        	
				  SQLiteCursor c = (SQLiteCursor) parent.getAdapter().getItem(position);
	
				  PRI_ID = c.getString(c.getColumnIndex("ID_ARTIGO"));
	      	    
	        	    if (!(PRI_Fecha.equals("nao"))) {
	        	    	Intent myIntent = new Intent();
	        	    	myIntent.putExtra("produto",PRI_ID);
	        	        setResult(REQ_CODE, myIntent);
	
	    				finish();	                	    
	        	    } 
			  }
		    });
		} catch (Exception ex) {
		}	

		
		// After a criterion, filter or result change the search text is emptied and focus moves to
		// the list.
		if (blnLimparComparacao) { 
			texto.setText("");
			
	        //Move o foco para a listview 
			listContent.setFocusableInTouchMode(true);
			listContent.requestFocus();
		}
	    
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
	      super.onActivityResult(requestCode, resultCode, data);
	      
	    	// Whatever result comes back from a launched activity, the list reloads with a cleared
	    	// search.
	    	ListaProduto(true);
	}



	/**
	 * Sets PRI_ExisteVlSugerido from a query that keeps only rows with VLSUGERIDO above zero. It
	 * applies the same table, text and FILTRO conditions as ListaProduto, and any returned row
	 * makes the flag true.
	 */
	public void ExisteVlSugerido() {

		this.PRI_ExisteVlSugerido = false;
		
		Cursor cursor;
		String sql = "";
		
		String OBJETO="A.DESCRICAODOARTIGO";
		if (campo.equals("Código do Artigo")) {
			OBJETO = "A.ID_ARTIGO";
		} else if (campo.equals("Nome do Artigo")) {

		} 

		if (texto.getText().toString().equals("")) {
	    	   sql = "SELECT DISTINCT A.VLSUGERIDO FROM ARTIGOS A INNER JOIN ARTIGOS B ON B.ID_ARTIGO = A.ID_ARTIGO WHERE A.VLSUGERIDO > 0 AND A.ID_TABELA = " + this.PRI_Tabela + " " + FILTRO;
		} else if (texto.getText().length() <= 1) {
	    	   sql = "SELECT DISTINCT A.VLSUGERIDO FROM ARTIGOS A INNER JOIN ARTIGOS B ON B.ID_ARTIGO = A.ID_ARTIGO WHERE A.VLSUGERIDO > 0 AND A.ID_TABELA = " + this.PRI_Tabela + " and " + OBJETO + " LIKE '" + texto.getText().toString().replace("'", "''") + "%' " + FILTRO;
		} else {
	    	   sql = "SELECT DISTINCT A.VLSUGERIDO FROM ARTIGOS A INNER JOIN ARTIGOS B ON B.ID_ARTIGO = A.ID_ARTIGO WHERE A.VLSUGERIDO > 0 AND A.ID_TABELA = " + this.PRI_Tabela + " and " + OBJETO + " LIKE '%" + texto.getText().toString().replace("'", "''") + "%' " + FILTRO;
		}						

    	cursor = helper.rawQuery(sql, null);

	   	// An empty cursor leaves the flag false; any row sets it true.
	   	if (cursor.moveToFirst()) {
	   		do {
	   			this.PRI_ExisteVlSugerido = true;
	   			
	   		} while (cursor.moveToNext());
	   	}

		if(cursor!=null)
			cursor.close();
	}
	
    
    @Override
    public void onDestroy() {
		super.onDestroy();
    }


}
