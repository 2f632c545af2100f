/*
 * Shows rows of the PEPINOS table that are closed or have a positive ID_PRACAPAGTO. They are
 * grouped by client in an expandable list and filtered by a field picked in a spinner and the text
 * typed beside it. A totals line under the list gives the count and sum for the same filter.
 * onCreate restores the last chosen field and does the first load. After that, every spinner pick
 * or keystroke re-runs CarregaPepinos (list) and then MontaResumo (totals). The listeners only
 * reload once MontaResumo has cleared PRI_Inicio. Tapping a row parses its table _id, loads the
 * client's data through SetaValores, and opens a context menu to print the row or show the client
 * on a map.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Pepinos_RecebidosActvity extends Activity {

	/**
	 * Adapter rebuilt on every reload from expandableListTitle and expandableListDetail; group and
	 * child positions reported by the list index into these two collections.
	 */
	ExpandableListAdapter expandableListAdapter;
	ExpandableListView expandableListView;
	List<String> expandableListTitle;
	/**
	 * Linked map so groups appear in the order the client query returned them; keys are the
	 * multi-line client headers, values the child row texts.
	 */
	LinkedHashMap<String, List<String>> expandableListDetail;
		
	/**
	 * Client code from ClientesSingleton; when empty, MontaResumo totals every client instead of
	 * only this one.
	 */
	private String _id = "";
	private Cursor cursor;
	private TextView btnResumo;

	/**
	 * PEPINOS _id cut from the tapped child text; SetaValores looks the row up with it and the
	 * print option hands it to the printer screen.
	 */
	private String PRI_ID_Pepino = "";
	private String PRI_Cliente = "";
    private String PRI_Nome = "";
	private String PRI_Cidade = "";
	private String PRI_Pedido = "";
	private String PRI_Pepino = "";
	private String PRI_ID_PRACAPAGTO = "";

	/**
	 * Current search field label; every branch compares it to literal text, so it must match the
	 * strings in the spinner array exactly.
	 */
	private String campo = "Ano/Semana";
	private String PRI_UltimaCob = "";
	private String PRI_PenultimaCob = "";
	private String PRI_Praca = "";
	private String PRI_Vendedor = "";
	/**
	 * Stays true until MontaResumo has run once, so the spinner and text listeners skip reloading
	 * before the first load is done.
	 */
	private boolean PRI_Inicio = true;
	/**
	 * WHERE condition shared by every query in this class, so the list, the totals and nothing
	 * else decide which rows count.
	 */
	private String FILTRO;
	
	/**
	 * Used both as the result code sent back by Sair_Click and as the request code when starting
	 * the map.
	 */
	static final int REQ_CODE = 1;
	
	private EditText texto;
	private DBHelper helper;
	
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pepinos_recebidos);
		// The shared helper is opened once here and reused by every query below.
		helper = DBHelper.getInstance(mParametros.getMyContext()); 
		helper.openDataBase();

		// A saved field choice, when not empty, overrides the "Ano/Semana" default.
		if (!Funcoes.LeOrdenacaoPepino().toString().equals(""))	{
			campo = Funcoes.LeOrdenacaoPepino().toString();
		}
		
		FILTRO = " (E1.STATUS = 'FECHADO' OR E1.ID_PRACAPAGTO > 0)";
		
		btnResumo = (TextView)findViewById(R.id.btnResumo);
		
		getParametros();
		
		texto = (EditText)findViewById(R.id.edComparacao);
		
		final Spinner spCampo = (Spinner)findViewById(R.id.spCampo);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.criterio_busca_pepinos, android.R.layout.simple_spinner_item); 
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
	    spCampo.setAdapter(adapter);

		// Turns the saved label into a spinner position; these indices assume the array lists the
		// labels in this order, and any unknown label falls back to the first entry.
		if (campo.equals("Ano/Semana"))	{
			spCampo.setSelection(0);
		} else if (campo.equals("Código do Pedido")){
			spCampo.setSelection(1);
		} else if (campo.equals("Código do Cliente"))	{
			spCampo.setSelection(2);
		} else if (campo.equals("Nome do Cliente")) {
			spCampo.setSelection(3);
		} else if (campo.equals("Bairro do Cliente")) {
			spCampo.setSelection(4);
		} else if (campo.equals("Cidade do Cliente")) {
			spCampo.setSelection(5);
		} else {
			spCampo.setSelection(0);
		}
		
	    spCampo.setOnItemSelectedListener(new OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	    		// The picked label becomes the new grouping field; code fields get a numeric
	    		// keyboard, the others upper-case text, and each known choice is saved for the
	    		// next visit.
	    		campo = parent.getItemAtPosition(position).toString();
                if (campo.equals("Código do Pedido")){
	    			texto.setInputType(InputType.TYPE_CLASS_NUMBER);
	    			Funcoes.FileOrdenacaoPepino("Código do Pedido", getBaseContext());
	    		} else if (campo.equals("Código do Cliente"))	{
	    			texto.setInputType(InputType.TYPE_CLASS_NUMBER);
	    			Funcoes.FileOrdenacaoPepino("Código do Cliente", getBaseContext());
	    		} else if (campo.equals("Nome do Cliente")) {
	    			texto.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
	    			Funcoes.FileOrdenacaoPepino("Nome do Cliente", getBaseContext());
	    		} else if (campo.equals("Bairro do Cliente")) {
	    			texto.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
	    			Funcoes.FileOrdenacaoPepino("Bairro do Cliente", getBaseContext());
	    		} else if (campo.equals("Cidade do Cliente")) {
	    			texto.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
	    			Funcoes.FileOrdenacaoPepino("Cidade do Cliente", getBaseContext());
	    		} else if (campo.equals("Ano/Semana")) {
	    			texto.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
	    			Funcoes.FileOrdenacaoPepino("Ano/Semana", getBaseContext());
	    		} else {
	    			texto.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
	    		}

                // The criterion is cleared so the newly chosen field starts unfiltered.
                texto.setText("");
				// Reload the list first and the totals second, both reading the new campo.
				if (!PRI_Inicio) {
                    CarregaPepinos(true);
                    MontaResumo();
                }
			}
	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {
	        }
	    });		
	    
	    texto.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke re-runs every query, so the list and totals always match the text
				// being typed.
				if (!PRI_Inicio) {
                    CarregaPepinos(true);
                    MontaResumo();
                }
			}
	    });
	    
	    // First load; MontaResumo ends by setting PRI_Inicio to false, which switches the
	    // listeners on.
	    CarregaPepinos(true);
	    MontaResumo();
	    
	    // Hides the keyboard and removes focus so the screen opens showing the list rather than an
	    // active input.
	    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(texto.getWindowToken(), 0);
        RemoverFocus();
	}

    private void RemoverFocus () {
        // Focus is dropped from the field while touch can still give it back, and the window asks
        // for the soft keyboard to stay hidden.
        texto.setFocusable(false);
        texto.setFocusableInTouchMode(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void CarregaPepinos (boolean force){

		// Rebuilds the whole list from getData each time, replacing the adapter and listeners set
		// by the previous call.
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		
		expandableListDetail = getData();
		
		// Titles are copied in map order so that groupPosition maps to the same header key used in
		// expandableListDetail.
		expandableListTitle = new ArrayList<String>(expandableListDetail.keySet());
		
		expandableListAdapter = new CustomExpandableListAdapter(this, 
					expandableListTitle, expandableListDetail);
		
		expandableListView.setAdapter(expandableListAdapter);
		expandableListView.setOnGroupExpandListener(new OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});
		expandableListView.setOnGroupCollapseListener(new OnGroupCollapseListener() {
			
			@Override
			public void onGroupCollapse(int groupPosition) {
			}
		});
		
		expandableListView.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				
				// O item começa com "ID: " e o _id vai até a primeira quebra de linha
				PRI_ID_Pepino = expandableListDetail.get(expandableListTitle.get(groupPosition))
                        .get(childPosition);
				// For a child text "ID: 57" followed by a line break, substring(4, indexOf(10))
				// skips the four-character prefix and stops at character code 10, giving "57".
				PRI_ID_Pepino = PRI_ID_Pepino.substring(4, 
										PRI_ID_Pepino.indexOf(10));

				// Fills the client fields the map option needs before the menu can be chosen.
				SetaValores();

				// Registering and opening the context menu here makes a plain tap show the options
				// instead of needing a long press.
				registerForContextMenu(expandableListView);		
				expandableListView.showContextMenu();
				
				return true;
			}
		});

	    // Expands every group: positions 1..count become indices 0..count-1.
	    int count = expandableListAdapter.getGroupCount();
	    for (int position = 1; position <= count; position++)
	        expandableListView.expandGroup(position - 1);

	}

	/**
	 * Runs one query for the matching clients, then a second query per client for its rows, and
	 * returns header text mapped to row texts.
	 */
	private LinkedHashMap<String, List<String>> getData() {
		
		LinkedHashMap<String, List<String>> expandableListDetail = 
				new LinkedHashMap<String, List<String>>();
		String SQLCliente = "";
		String GRUPO_CLIENTE = "";
		String GRUPO = "";
		String ALIAS = "";
		
		// Upper-cased, with single quotes doubled so the text fits inside the SQL string literals
		// built below.
		String CRITERIO = texto.getText().toString().toUpperCase().replace("'", "''");
		
		//Monta SQL para os pedidos
		if (campo.equals("Código do Pedido")) {
			// GRUPO is the column the criterion is tested against and the list is ordered by;
			// ALIAS is the table prefix put in front of it.
			GRUPO = "ID_PEDIDO";
			ALIAS = "";
		} else if (campo.equals("Código do Cliente")) {
			GRUPO = "ID_SACOLEIRA";
			ALIAS = "E1.";
		} else if (campo.equals("Nome do Cliente")) {
			GRUPO = "DESCRICAODASACOLEIRA";
			ALIAS = "SACOLEIRASSTATUS.";
		} else if (campo.equals("Ano/Semana")) {
			GRUPO = "ANOSEMCOB";
			ALIAS = "";
		} else if (campo.equals("Bairro do Cliente")) {
			GRUPO = "BAIRRO";
			ALIAS = "SACOLEIRASSTATUS.";
		} else if (campo.equals("Cidade do Cliente")) {
			GRUPO = "CIDADE";
			ALIAS = "SACOLEIRASSTATUS.";
		} else {
			GRUPO = "ID_PEDIDO"; 
			ALIAS = "";
		}
		
        SQLCliente = "SELECT DISTINCT " + 
				"E1.ID_SACOLEIRA, " +
          	"DESCRICAODASACOLEIRA, " +
				"E1.ID_PRACA, " +
        		"SACOLEIRASSTATUS.ENDERECO, " +
		  		"SACOLEIRASSTATUS.BAIRRO, " +
                "SACOLEIRASSTATUS.CIDADE " +
        		"FROM PEPINOS E1 " +
		  		"INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA " +
		  		"WHERE " + FILTRO;
        
        // Rows are tied to their client through E1.ID_SACOLEIRA in the per-client query.
        GRUPO_CLIENTE = "ID_SACOLEIRA";

        // Four cases: empty text only orders; up to four characters is a prefix match ("ANA" gives
        // LIKE 'ANA%'); longer text on Ano/Semana is a >= string comparison; any other longer text
        // is a contains match ("SILVA" gives LIKE '%SILVA%').
        if (CRITERIO.equals("")) {
        	SQLCliente = SQLCliente + " ORDER BY " + ALIAS + GRUPO + ", E1._id desc";
        } else if (CRITERIO.length() <= 4) {
        	SQLCliente = SQLCliente + " AND " + ALIAS + GRUPO + " LIKE '" + CRITERIO + "%' ORDER BY " + ALIAS + GRUPO + ", E1._id desc";
        } else if (GRUPO.equals("ANOSEMCOB")) {
        	SQLCliente = SQLCliente + " AND " + ALIAS + GRUPO + " >= '" + CRITERIO + "' ORDER BY " + ALIAS + GRUPO + " desc";
        } else {
			SQLCliente = SQLCliente + " AND " + ALIAS + GRUPO + " LIKE '%" + CRITERIO + "%' ORDER BY " + ALIAS + GRUPO + ", E1._id desc";
		}				
		cursor = helper.rawQuery(SQLCliente, null);
		
		List<String> CLIENTE;
		
		// With no matching clients the loop is skipped and an empty map is returned, leaving the
		// list with no groups.
		if (cursor.getCount() > 0)
			if (cursor.moveToFirst()){
				do {
					String CODCLIENTE = cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA"));
					String NOMECLIENTE = cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA"));
					String PRACA = cursor.getString(cursor.getColumnIndex("ID_PRACA"));
                    String ENDERECO = cursor.getString(cursor.getColumnIndex("ENDERECO"));
                    String BAIRRO = cursor.getString(cursor.getColumnIndex("BAIRRO"));
                    String CIDADE = cursor.getString(cursor.getColumnIndex("CIDADE"));
	        		String SQLPedidos = "";
	        		
	        		// A fresh list per client, so each header owns only its own rows.
	        		CLIENTE = new ArrayList<String>();
	        		
	        		//Monta SQL
	        		if (CRITERIO.equals("")) {
	        			SQLPedidos = "SELECT E1._id AS '_id', ID_PEDIDO, VALOR, ANOSEMCOB " +
	        					"FROM PEPINOS E1 " +
	        					"INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA " +
	        					"WHERE E1." + GRUPO_CLIENTE + " = " + CODCLIENTE + 
					  			" AND " + FILTRO + " ORDER BY E1._id";
	        		} else if (CRITERIO.length() <= 4) {
	        			SQLPedidos = "SELECT E1._id AS '_id', ID_PEDIDO, VALOR, ANOSEMCOB " +
	        					"FROM PEPINOS E1 " +
	        					"INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA " +
	        					"WHERE E1." + GRUPO_CLIENTE + " = " + CODCLIENTE +
		        				" AND " + FILTRO +
		        				" AND " + ALIAS + GRUPO + " LIKE '" + CRITERIO + "%' ORDER BY E1._id";
	        		} else if (GRUPO.equals("ANOSEMCOB")){
	        			SQLPedidos = "SELECT E1._id AS '_id', ID_PEDIDO, VALOR, ANOSEMCOB " +
	        					"FROM PEPINOS E1 " +
	        					"INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA " +
	        					"WHERE E1." + GRUPO_CLIENTE + " = " + CODCLIENTE +
		        				" AND " + FILTRO +
		        				" AND " + ALIAS + GRUPO + " >= '" + CRITERIO + "'" +
		        				" ORDER BY ANOSEMCOB desc";
                    }
                    else {
	        			SQLPedidos = "SELECT E1._id AS '_id', ID_PEDIDO, VALOR, ANOSEMCOB" +
	        					" FROM PEPINOS E1 " +
	        					"INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA " +
	        					"WHERE E1." + GRUPO_CLIENTE + " = " + CODCLIENTE +
				    			" AND " + FILTRO +
			    			    " AND " + ALIAS + GRUPO + " LIKE '%" + CRITERIO + "%' ORDER BY E1._id";
	        		}
	        		
	        		Cursor cursorPedidos = helper.rawQuery(SQLPedidos, null);
	        		
	        		if (cursorPedidos.getCount() > 0)
	        			if (cursorPedidos.moveToFirst()){
	        				do {
	        					String PEDIDO = cursorPedidos.getString(cursorPedidos.getColumnIndex("ID_PEDIDO"));
	        					// VALOR is formatted for display, and the year/week value is shown
	        					// next to the text that Funcoes.SemanaToData derives from it.
	        					String VALOR = Funcoes.FormataDouble(cursorPedidos.getDouble(cursorPedidos.getColumnIndex("VALOR")));
	        					String SEMANA = cursorPedidos.getString(cursorPedidos.getColumnIndex("ANOSEMCOB"));
	        					String MES = Funcoes.SemanaToData(SEMANA);
	        					String _ID = cursorPedidos.getString(cursorPedidos.getColumnIndex("_id"));
	        					
	        					// The child-click handler cuts the id from the leading "ID: "
	        					// prefix up to the first line break, so any change to this first
	        					// line must be mirrored there.
	        					CLIENTE.add("ID: " + _ID + System.getProperty("line.separator") +
                                            "Pedido: " + PEDIDO + System.getProperty("line.separator") +
                                            "Valor: " + VALOR + System.getProperty("line.separator") +
                                            SEMANA + " - " + MES);
	        				} while (cursorPedidos.moveToNext());
	        			}
	        		if (cursorPedidos != null)
	        			cursorPedidos.close();

				// A second client row that builds an identical header replaces the earlier list
				// but keeps its first position in the linked map.
				expandableListDetail.put("Cliente: " + CODCLIENTE + "  - " + NOMECLIENTE + System.getProperty("line.separator") +
                        "Praça: " + PRACA + System.getProperty("line.separator") +
                        "Endereço: " + ENDERECO + System.getProperty("line.separator") +
                        "Bairro: " + BAIRRO + System.getProperty("line.separator") +
                        "Cidade: " + CIDADE , CLIENTE);
	        		} while (cursor.moveToNext());
			}		
		if (cursor != null)
			cursor.close();
	
		return expandableListDetail;
	}
	
	/**
	 * Shows a simple alert with the given title and message and a single OK button that only
	 * dismisses it.
	 */
	public void MsgAlerta (final String context, final String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(context);
		builder.setMessage(msg);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setNeutralButton("OK", null);
		builder.show();
	}
	
	/**
	 * Closes the screen and reports REQ_CODE as the result code to the caller.
	 */
	public void Sair_Click (View view) {
		Intent result = new Intent();
		setResult(REQ_CODE, result);
		finish();		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (cursor != null)
			cursor.close();
	}	

	/**
	 * Copies the current client code, praça, seller and year/week labels from the shared
	 * singletons into fields.
	 */
	public void getParametros () {
		
		ClientesSingleton mClientes = ClientesSingleton.getInstance();
		ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
		
		_id = mClientes.getCod(); 
		PRI_Praca = mParametros.getMyPraca();
		PRI_Vendedor = mParametros.getMyVendedor();
		PRI_UltimaCob = "Ano/Semana: " + mParametros.getMyAnoSemPed();
		PRI_PenultimaCob = "Ano/Semana: " + mParametros.getMyAnoSemAnt();
	}
		
	/**
	 * Builds one SUM/COUNT query with the same FILTRO and field as the list, limited to the
	 * current client when _id is set. It writes "PEPINOS: n  /  TOTAL: x" into btnResumo.
	 */
	public void MontaResumo () {
		
		String SQL = "";
		double RESUMO_TOTAL = 0.00;
		int RESUMO_PEPINOS = 0;
		String GRUPO = "";
		String ALIAS = "";
		
		btnResumo.setText("");
		
		if (campo.equals("Código do Pedido")) {
			GRUPO = "ID_PEDIDO";
		} else if (campo.equals("Código do Cliente")) {
			ALIAS = "E1.";
			GRUPO = "ID_SACOLEIRA";
		} else if (campo.equals("Nome do Cliente")) {
			ALIAS = "SACOLEIRASSTATUS.";
			GRUPO = "DESCRICAODASACOLEIRA";
		} else if (campo.equals("Ano/Semana")) {
			GRUPO = "ANOSEMCOB";
		} else if (campo.equals("Bairro do Cliente")) {
			ALIAS = "SACOLEIRASSTATUS.";
			GRUPO = "BAIRRO";
		} else if (campo.equals("Cidade do Cliente")) {
			ALIAS = "SACOLEIRASSTATUS.";
			GRUPO = "CIDADE";
		} else {
			GRUPO = "ID_PEDIDO"; 
			ALIAS = "";
		}

        // Soma dos pepinos
		if (!_id.equals(""))	{
			SQL = "SELECT "; 
	  		SQL = SQL + "SUM(VALOR) AS VALOR, ";
        		SQL = SQL + "COUNT(*) AS PEPINOS ";

        		SQL = SQL + "FROM PEPINOS E1 ";
		  		SQL = SQL + "INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA ";

	        SQL = SQL + "WHERE ";
	        SQL = SQL + FILTRO + " ";
			SQL = SQL + "AND E1.ID_SACOLEIRA = '" + _id + "' ";

			if (texto.getText().toString().equals(""))
		  		SQL = SQL + "ORDER BY ID_PEDIDO ";
			else
		  		 if (campo.equals("Ano/Semana") && texto.getText().toString().replace("'", "''").length() > 4)	{
		      		SQL = SQL + "AND " + ALIAS + GRUPO + " >= '" + texto.getText().toString().toUpperCase().replace("'", "''") + "' ORDER BY ID_PEDIDO "; 
		  		 } else 
		      	   SQL = SQL + "AND " + ALIAS + GRUPO + " LIKE '" + (texto.getText().toString().replace("'", "''").length() > 4 ? "%" : "") + texto.getText().toString().replace("'", "''") + "%' ORDER BY ID_PEDIDO "; 

        } else {
            SQL = "SELECT ";
            SQL = SQL + "SUM(VALOR) AS VALOR, ";
            SQL = SQL + "COUNT(*) AS PEPINOS ";

            SQL = SQL + "FROM PEPINOS E1 ";
            SQL = SQL + "INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA ";

            SQL = SQL + "WHERE " + FILTRO + " ";
            if (texto.getText().toString().equals(""))
                SQL = SQL + "ORDER BY ID_PEDIDO ";
            else if (campo.equals("Ano/Semana") && texto.getText().toString().replace("'", "''").length() > 4) {
                SQL = SQL + "AND " + ALIAS + GRUPO + " >= '" + texto.getText().toString().toUpperCase().replace("'", "''") + "' ORDER BY ID_PEDIDO ";
            } else
                SQL = SQL + "AND " + ALIAS + GRUPO + " LIKE '" + (texto.getText().toString().replace("'", "''").length() > 4 ? "%" : "") + texto.getText().toString().replace("'", "''") + "%' ORDER BY ID_PEDIDO ";
        }

		Cursor cursor = helper.rawQuery(SQL, null);

		// The aggregate yields one row; its VALOR and PEPINOS fill the totals, which stay 0.00 and
		// 0 if no row is read.
		if (cursor.getCount() > 0)
			if (cursor.moveToFirst()){
				RESUMO_TOTAL = cursor.getDouble(cursor.getColumnIndex("VALOR"));
                RESUMO_PEPINOS = cursor.getInt(cursor.getColumnIndex("PEPINOS"));
    		}

		if (cursor != null)
			cursor.close();
				
		String PEPINOS = "PEPINOS: " + String.valueOf(RESUMO_PEPINOS);
		String TOTAL = "  /  TOTAL: " + Funcoes.FormataDoubleSemCifrao(RESUMO_TOTAL) ;
		// Fixed white bold medium text is reapplied each time before the new summary is set.
		btnResumo.setTextAppearance(getBaseContext(), android.R.style.TextAppearance_Medium);
		btnResumo.setTypeface(null, Typeface.BOLD);
		btnResumo.setTextColor(Color.WHITE);
		btnResumo.setText("");
		btnResumo.setText(PEPINOS + TOTAL);
		// From here on, spinner and text changes trigger reloads.
		PRI_Inicio = false; 
	}
	
	/**
	 * Loads the client, pepino, pedido and payment-place ids of the tapped row. Then it reads the
	 * client's name and city, which the map option sends.
	 */
	public void SetaValores() {
		
		String SQL = "";

		// COALESCE turns NULL columns into 0, so the fields get "0" instead of null; PRI_ID_Pepino
		// is put straight into the WHERE clause.
		SQL = "SELECT ID_SACOLEIRA, COALESCE(ID_PRACAPAGTO,0) AS ID_PRACAPAGTO, COALESCE(ID_PEPINO,0) " +
                "AS ID_PEPINO, COALESCE(ID_PEDIDO,0) AS ID_PEDIDO FROM PEPINOS WHERE _id = " + PRI_ID_Pepino;

		Cursor cursor = helper.rawQuery(SQL, null);

		if (cursor.getCount() > 0)
			if (cursor.moveToFirst()){
				do {
					PRI_Cliente = cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA"));
					PRI_Pepino = cursor.getString(cursor.getColumnIndex("ID_PEPINO"));
					PRI_Pedido = cursor.getString(cursor.getColumnIndex("ID_PEDIDO"));
					PRI_ID_PRACAPAGTO = cursor.getString(cursor.getColumnIndex("ID_PRACAPAGTO"));
				} while (cursor.moveToNext());
			}
		if (cursor != null)
			cursor.close();
		// Nome e cidade da sacoleira para o mapa
		cursor = helper.rawQuery("SELECT DESCRICAODASACOLEIRA, CIDADE FROM SACOLEIRASSTATUS WHERE ID_SACOLEIRA = ?", new String[]{PRI_Cliente});
		// When the client has no SACOLEIRASSTATUS row, PRI_Nome and PRI_Cidade keep the values
		// from the previous tap.
		if (cursor.moveToFirst()) {
			PRI_Nome = cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA"));
			PRI_Cidade = cursor.getString(cursor.getColumnIndex("CIDADE"));
		}
		cursor.close();
	}
 
	@Override
	 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CarregaPepinos(true);
		MontaResumo ();
	}

    /**
     * Each menu opening rebuilds the same items under a fixed header title.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo){
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("Selecione uma Opção");
        CreateMenu(menu);
    }

    /**
     * Options-menu and context-menu choices share MenuChoice, so the item ids created in
     * CreateMenu drive both.
     */
    @Override 
    public boolean onOptionsItemSelected(MenuItem item) { 
		return MenuChoice(item);
    } 

    @Override 
    public boolean onContextItemSelected(MenuItem item){
    	return MenuChoice(item);
    }
    
    private void CreateMenu (Menu menu) {

        // Item id 0 prints; id 1 opens the map; MenuChoice switches on these ids.
        MenuItem mPepinos = menu.add(0, 0, 0, "Imprimir");
        mPepinos.setAlphabeticShortcut('i');
        mPepinos.setIcon(R.drawable.printer);

        MenuItem mMapa = menu.add(0, 1, 1, "Ver no Mapa");
        mMapa.setAlphabeticShortcut('i');
        mMapa.setIcon(R.drawable.printer);
    }

    /**
     * Id 0 sets the print flags and passes the row id to PrinterActivity through the shared
     * parameters. Id 1 starts MapaActivity for a result with the client's code, name, city and
     * table name as extras. Other ids return false.
     */
    private boolean MenuChoice (MenuItem item) { 
        switch (item.getItemId()) { 

            case 0: {
                mParametros.setMyResumo(false);
                mParametros.setMyPrintDadosPessoais(false);
                mParametros.setMyPrintCompleto(false);
                mParametros.setMyTipo("Resumo");
                mParametros.setMyPedido(PRI_ID_Pepino);
                startActivity(new Intent(getBaseContext(), PrinterActivity.class));
                return true;
            }

            case 1: {
                Intent i1 = new Intent(getBaseContext(), MapaActivity.class);
                i1.putExtra("cliente", PRI_Cliente);
                i1.putExtra("nome", PRI_Nome);
                i1.putExtra("cidade", PRI_Cidade);
                i1.putExtra("tabela", "SACOLEIRASSTATUS");
                startActivityForResult(i1, REQ_CODE);
                return true;
            }

            case 3: {
                return true;
            }

        } 
        return false; 
    }

    /**
     * Locks landscape when the default display is at least 800 pixels wide and portrait otherwise.
     */
    public void Tela() {
        //Descobrindo o tamanho da tela
        WindowManager wm = (WindowManager)Pepinos_RecebidosActvity.this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();

        if (width >= 800 ) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
