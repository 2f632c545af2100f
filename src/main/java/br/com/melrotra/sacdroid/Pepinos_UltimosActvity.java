/*
 * Shows unpaid pepino records grouped by client in an expandable list, filtered by the current
 * praça and by a search field chosen in a spinner. The chosen field is saved and restored between
 * runs. onCreate reads parameters from the singletons, builds the SQL filter strings, wires the
 * spinner and text listeners, then calls CarregaPepinos (the list, via getData) and MontaResumo
 * (the count and total line). Both reload on every search change once the first summary exists.
 * Tapping a record parses its id, SetaValores loads that record's fields into the PRI_ fields, and
 * a context menu uses them to edit, print or map it.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public class Pepinos_UltimosActvity extends Activity {
	ExpandableListAdapter expandableListAdapter;
	LinkedHashMap<String, List<String>> expandableListDetail;
	ExpandableListView expandableListView;
	List<String> expandableListTitle;
	private EditText texto; 
	private DBHelper helper; 
	private Cursor cursor;
	private TextView btnResumo;
	/**
	 * _id is the client code from ClientesSingleton; when it is non-empty, only MontaResumo
	 * narrows its totals to that client, because getData declares its own local _id.
	 */
	private String _id = "", PRI_ID_Pepino = "", PRI_Cliente = "", PRI_Nome="", PRI_Cidade="";
	/**
	 * FILTRO keeps DIGITADO, unpaid (ID_PRACAPAGTO = 0) rows of the ANOSEMCOB held in
	 * PRI_UltimaCob and drives the groups and the summary. FILTRO_DETAIL drops the week condition,
	 * so a client's children list unpaid records of every week. campo holds the spinner text of
	 * the search field.
	 */
	private String PRI_Pedido = "", PRI_Pepino = "", PRI_ID_PRACAPAGTO = "", FILTRO, FILTRO_DETAIL, campo ="Ano/Semana"; 
	private String PRI_UltimaCob = "", PRI_PenultimaCob = "", PRI_Praca = "", PRI_Vendedor = "";
	/**
	 * Stays true until MontaResumo finishes for the first time; the listeners reload only after
	 * that.
	 */
	private boolean PRI_Inicio = true;
	/**
	 * Request code for the edit and map activities; onActivityResult reloads without checking it.
	 */
	static final int REQ_CODE=1;
    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ultimos_pepinos);
		// The database must be open before getParametros and the first queries below.
		helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.openDataBase();
		
		// An empty saved value keeps the default "Ano/Semana"; any other saved text becomes the
		// search field.
		if (!Funcoes.LeOrdenacaoPepino().toString().equals(""))
			campo = Funcoes.LeOrdenacaoPepino().toString();
		
		btnResumo = (TextView)findViewById(R.id.btnResumo);
		// Must run before FILTRO is built, since FILTRO embeds PRI_UltimaCob and every query also
		// uses PRI_Praca.
		getParametros();
		FILTRO = " (E1.STATUS = 'DIGITADO' AND E1.ID_PRACAPAGTO = 0 AND E1.ANOSEMCOB = '"+PRI_UltimaCob+"') "; 
		FILTRO_DETAIL = " (E1.STATUS = 'DIGITADO' AND E1.ID_PRACAPAGTO = 0) ";
		
		texto = (EditText)findViewById(R.id.edComparacao); 
		
		final Spinner spCampo = (Spinner)findViewById(R.id.spCampo);
		ArrayAdapter<CharSequence> lista_campos = ArrayAdapter.createFromResource(this,R.array.criterio_busca_pepinos, android.R.layout.simple_spinner_item);
		lista_campos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCampo.setAdapter(lista_campos);
		// Maps the saved field text to a spinner position, taking positions 0 to 5 as the order of
		// criterio_busca_pepinos; unknown text falls back to position 0.
		if (campo.equals("Ano/Semana"))
			spCampo.setSelection(0);
		else  if (campo.equals("Código do Pedido"))
			spCampo.setSelection(1);
		else  if (campo.equals("Código do Cliente"))
			spCampo.setSelection(2);
		else if (campo.equals("Nome do Cliente"))
			spCampo.setSelection(3);
		else if (campo.equals("Bairro do Cliente"))
			spCampo.setSelection(4);
		else if (campo.equals("Cidade do Cliente"))
			spCampo.setSelection(5);
		else
			spCampo.setSelection(0);

		spCampo.setOnItemSelectedListener(
	 		    new AdapterView.OnItemSelectedListener(){
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,int idx, long id) {
						// Saves each choice with FileOrdenacaoPepino so the next onCreate restores
						// it; code fields get a numeric keyboard, the rest uppercase text.
						campo = parent.getItemAtPosition(idx).toString();
						if (campo.equals("Código do Pedido")){
							texto.setInputType(InputType.TYPE_CLASS_NUMBER);
							Funcoes.FileOrdenacaoPepino("Código do Pedido", getBaseContext());
						}else
						if (campo.equals("Código do Cliente")){
							texto.setInputType(InputType.TYPE_CLASS_NUMBER);
							Funcoes.FileOrdenacaoPepino("Código do Cliente", getBaseContext());
						}else
						if (campo.equals("Nome do Cliente")){
							texto.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
							Funcoes.FileOrdenacaoPepino("Nome do Cliente", getBaseContext());
						}else
						if (campo.equals("Bairro do Cliente")){
							texto.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
							Funcoes.FileOrdenacaoPepino("Bairro do Cliente", getBaseContext());
						}else
						if (campo.equals("Cidade do Cliente")){
							texto.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
							Funcoes.FileOrdenacaoPepino("Cidade do Cliente", getBaseContext());
						}else
						if (campo.equals("Ano/Semana")){
							texto.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
							Funcoes.FileOrdenacaoPepino("Ano/Semana", getBaseContext());
						}else
							texto.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

						// Starts the new field with an empty search, so the reload below shows
						// every unpaid record of the praça for the week.
						texto.setText(""); 
						if (!PRI_Inicio){
							CarregaPepinos(true);	
							MontaResumo();
						}
					}
	 
					@Override
					public void onNothingSelected(AdapterView<?> arg0){
					}
			});

		texto.addTextChangedListener(new TextWatcher() {
		     // Each keystroke reruns the outer query, one detail query per client, and the summary
		     // query.
		     public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (!PRI_Inicio){
						CarregaPepinos(true);	
						MontaResumo();
					}
		     }
		     public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		     public void afterTextChanged(Editable s) { }
		});
		
		// Initial load with an empty search; MontaResumo then sets PRI_Inicio to false.
		CarregaPepinos(true);	
		MontaResumo();
		
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(texto.getWindowToken(), 0);
		RemoverFocus();
	}

	/**
	 * Keeps the keyboard from opening on entry: the field is made not focusable, then touch-mode
	 * focusable, and the window's soft input is set to always hidden.
	 */
	private void RemoverFocus(){
		  texto.setFocusable(false);
		  texto.setFocusableInTouchMode(true);
		  Pepinos_UltimosActvity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);	   
	 }

	/**
	 * Rebuilds the data and a new adapter on every call, so the list always matches the current
	 * field and text. Group order follows the outer query's ORDER BY, because LinkedHashMap keeps
	 * insertion order.
	 */
	private void CarregaPepinos(boolean LimpaLista){ 
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
	    expandableListDetail = getData();
	    expandableListTitle = new ArrayList<String>(expandableListDetail.keySet());
	    expandableListAdapter = new CustomExpandableListAdapter(this, expandableListTitle, expandableListDetail);
	    expandableListView.setAdapter(expandableListAdapter);
	    expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
	        @Override
	        public void onGroupExpand(int groupPosition) {
	        }
	    });
	    expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

	        @Override
	        public void onGroupCollapse(int groupPosition) {
	       }
	    });
	    expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
	        @Override
	        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Finds the tapped child's text by its group title and child position; the text
				// starts "ID: <_id>" as built in getData.
				PRI_ID_Pepino = expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition); 
				// the id sits between the "ID: " prefix and the first line break
				PRI_ID_Pepino = PRI_ID_Pepino.substring(4, PRI_ID_Pepino.indexOf('\n')); 
				// Must run before the menu opens, since MenuChoice reads the PRI_ fields that
				// SetaValores fills for this record.
				SetaValores();
				registerForContextMenu(expandableListView);
				expandableListView.showContextMenu();
				return true;
	        }
	    });
		// Expands every group (positions 0 to count-1) so all records show without tapping a
		// group.
		int count = expandableListAdapter.getGroupCount();
		for ( int i = 1; i <= count; i++  ) {
			expandableListView.expandGroup(i-1);
		}
	}
	
	/**
	 * Picks the column to filter and sort from campo, then one of four query shapes. Empty text
	 * means no text condition. Up to 4 characters uses a prefix match, so "JOAO" gives LIKE
	 * 'JOAO%'. Ano/Semana with more than 4 characters returns weeks at or after the text, newest
	 * first. Other longer text uses a contains match, so "MARIA" gives LIKE '%MARIA%'.
	 */
	private LinkedHashMap<String, List<String>> getData() {
		String sql, order ="", texto_s = "";
		LinkedHashMap<String, List<String>> expandableListDetail = new LinkedHashMap<String, List<String>>();
		// Uppercased, with each quote doubled so it stays inside the SQL literal: "D'AVILA"
		// becomes "D''AVILA".
		texto_s = texto.getText().toString().toUpperCase().replace("'", "''");
		// Código do Pedido, and any unrecognised field, filter and sort by ID_PEDIDO.
		if (!campo.equals("Código do Pedido")){
			if (campo.equals("Código do Cliente"))
				order = "E1.ID_SACOLEIRA";
			else  if (campo.equals("Nome do Cliente"))
				order = "SACOLEIRASSTATUS.DESCRICAODASACOLEIRA";
			else if (campo.equals("Ano/Semana"))
				order = "ANOSEMCOB";
			else if (campo.equals("Bairro do Cliente"))
				order = "SACOLEIRASSTATUS.BAIRRO";
			else if (campo.equals("Cidade do Cliente"))
				order = "SACOLEIRASSTATUS.CIDADE";
			else
				order = "ID_PEDIDO";
		}else
			order = "ID_PEDIDO";
		// Limits groups to the praça read in getParametros.
		String filtro1 = " WHERE E1.ID_PRACA = " + PRI_Praca;
		if (texto_s.equals("")) 
			sql = "SELECT DISTINCT E1.ID_SACOLEIRA, DESCRICAODASACOLEIRA, E1.ID_PRACA, SACOLEIRASSTATUS.ENDERECO, SACOLEIRASSTATUS.BAIRRO, SACOLEIRASSTATUS.CIDADE FROM PEPINOS E1 INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA " + filtro1 +  " AND "+FILTRO + " ORDER BY " + order + ", E1._id desc";
		else if (texto_s.length() <= 4)
			sql = "SELECT DISTINCT E1.ID_SACOLEIRA, DESCRICAODASACOLEIRA, E1.ID_PRACA, SACOLEIRASSTATUS.ENDERECO, SACOLEIRASSTATUS.BAIRRO, SACOLEIRASSTATUS.CIDADE FROM PEPINOS E1 INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA " + filtro1 + " AND "+FILTRO + " AND " + order + " LIKE '" + texto_s + "%' ORDER BY " + order + ", E1._id desc";
		else if (order.equals("ANOSEMCOB"))
			sql = "SELECT DISTINCT E1.ID_SACOLEIRA, DESCRICAODASACOLEIRA, E1.ID_PRACA, SACOLEIRASSTATUS.ENDERECO, SACOLEIRASSTATUS.BAIRRO, SACOLEIRASSTATUS.CIDADE FROM PEPINOS E1 INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA " + filtro1 + " AND "+FILTRO + " AND " + order + " >= '" + texto_s + "' ORDER BY " + order + " desc";
		else
			sql = "SELECT DISTINCT E1.ID_SACOLEIRA, DESCRICAODASACOLEIRA, E1.ID_PRACA, SACOLEIRASSTATUS.ENDERECO, SACOLEIRASSTATUS.BAIRRO, SACOLEIRASSTATUS.CIDADE FROM PEPINOS E1 INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA " + filtro1 + " AND "+FILTRO + " AND " + order + " LIKE '%" + texto_s + "%' ORDER BY " + order + ", E1._id desc";
		cursor = helper.rawQuery(sql,null);
		// For each client row, a second query lists that client's records. It uses the same text
		// condition so children match what selected the group, but uses FILTRO_DETAIL, which has
		// no week limit.
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()){
				do {
					String _id = cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA"));
					String _nome = cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA"));
					String _praca = cursor.getString(cursor.getColumnIndex("ID_PRACA"));
					String _endereco = cursor.getString(cursor.getColumnIndex("ENDERECO"));
					String _bairro = cursor.getString(cursor.getColumnIndex("BAIRRO"));
					String _cidade = cursor.getString(cursor.getColumnIndex("CIDADE"));
					List<String> data_detail = new ArrayList<String>(); 
					if (texto_s.equals("")) 
						sql = "SELECT E1._id AS '_id', ID_PEDIDO, VALOR, ANOSEMCOB FROM PEPINOS E1 INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA WHERE E1.ID_SACOLEIRA = " + _id + " AND "+FILTRO_DETAIL+" ORDER BY E1._id";
					else if (texto_s.length() <= 4)
						sql = "SELECT E1._id AS '_id', ID_PEDIDO, VALOR, ANOSEMCOB FROM PEPINOS E1 INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA WHERE E1.ID_SACOLEIRA = " + _id + " AND "+FILTRO_DETAIL+" AND "+order+" LIKE '" + texto_s + "%' ORDER BY E1._id";
					else if (order.equals("ANOSEMCOB"))
						sql = "SELECT E1._id AS '_id', ID_PEDIDO, VALOR, ANOSEMCOB FROM PEPINOS E1 INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA WHERE E1.ID_SACOLEIRA = " + _id + " AND "+FILTRO_DETAIL+" AND "+order+" >= '" + texto_s + "' ORDER BY "+order+" desc";
					else
						sql = "SELECT E1._id AS '_id', ID_PEDIDO, VALOR, ANOSEMCOB FROM PEPINOS E1 INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA WHERE E1.ID_SACOLEIRA = " + _id + " AND "+FILTRO_DETAIL+" AND "+order+" LIKE '%" + texto_s + "%' ORDER BY E1._id";
					Cursor curs = helper.rawQuery(sql,null);
					if (curs.getCount() > 0) {
						if (curs.moveToFirst()){
							do {
								String _idPepino = curs.getString(curs.getColumnIndex("_id"));
								String _idPedido = curs.getString(curs.getColumnIndex("ID_PEDIDO"));
								double _valor = curs.getDouble(curs.getColumnIndex("VALOR"));
								String _anoSemana = curs.getString(curs.getColumnIndex("ANOSEMCOB"));
								String _semana = Funcoes.SemanaToData(_anoSemana);
								// The first line must stay "ID: " followed by the record _id,
								// because the child click handler cuts the id from characters 4 up
								// to the first '\n'.
								data_detail.add("ID: " + _idPepino + System.getProperty("line.separator")+ "Pedido: " +  _idPedido + System.getProperty("line.separator")+ "Valor: " + Funcoes.FormataDouble(_valor) + System.getProperty("line.separator")  +_anoSemana+ " - "+_semana);
							} while (curs.moveToNext());
						}
					}
					if (curs != null)
						curs.close(); 
					// The group title includes the client id, so each client row becomes its own
					// key; a later put with an identical title would replace the earlier children.
					expandableListDetail.put("Cliente: " + _id + "  - " + _nome + System.getProperty("line.separator")  + "Praça: "+ _praca + System.getProperty("line.separator") + "Endereço: "+ _endereco +System.getProperty("line.separator") + "Bairro: "+ _bairro +System.getProperty("line.separator") + "Cidade: "+ _cidade, data_detail);
				} while (cursor.moveToNext());
			}
		}
		// The field cursor is also closed in onDestroy.
		if (cursor != null)
			cursor.close(); 
		return expandableListDetail;
    }	

	public void MsgAlerta(String _titulo, String _msg){
		  AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		  alertbox.setTitle(_titulo);
		  alertbox.setMessage(_msg); 
		  alertbox.setIcon(android.R.drawable.ic_dialog_alert); 
		  alertbox.setNeutralButton("OK", null); 
		  alertbox.show(); 
	}

	/**
	 * Returns result code 1 with an empty intent to the caller and closes the screen.
	 */
	public void Sair_Click(View v) {
		final Intent intent = new Intent();
		setResult(1, intent);
		finish();
	}

	public void onDestroy(){
        super.onDestroy();
    	if (cursor != null)
        	cursor.close(); 
    }

	/**
	 * Copies the client code, praça, seller and week values from the singletons into fields that
	 * the filters and queries read.
	 */
	public void getParametros(){
		ClientesSingleton mCliente = ClientesSingleton.getInstance();
	    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	    _id = mCliente.getCod();
	    PRI_Praca = mParametros.getMyPraca();    
	    PRI_Vendedor = mParametros.getMyVendedor();
		PRI_UltimaCob = mParametros.getMyAnoSemPed();
		PRI_PenultimaCob = "Ano/Semana: " + mParametros.getMyAnoSemAnt();
	}
	
	/**
	 * Counts and sums VALOR under the same FILTRO, praça and text rules as the list groups, and
	 * shows them as "PEPINOS: n  /  TOTAL: v". It is the only place PRI_Inicio becomes false.
	 */
	public void MontaResumo(){
		String sql, campo_order = "ID_PEDIDO", filtro = "", filtro1 = "";
		double TOTAL = 0;
		int TOT_PEPINOS = 0;
		btnResumo.setText("");
		String texto_s = texto.getText().toString().replace("'", "''");
		// Each search field maps to the same column the list filters by.
		if (campo.equals("Código do Pedido"))
			campo_order = "ID_PEDIDO";
		else if (campo.equals("Código do Cliente"))
			campo_order = "E1.ID_SACOLEIRA";
		else if (campo.equals("Nome do Cliente"))
			campo_order = "SACOLEIRASSTATUS.DESCRICAODASACOLEIRA";
		else if (campo.equals("Ano/Semana"))
			campo_order = "ANOSEMCOB";
		else if (campo.equals("Bairro do Cliente"))
			campo_order = "SACOLEIRASSTATUS.BAIRRO";
		else if (campo.equals("Cidade do Cliente"))
			campo_order = "SACOLEIRASSTATUS.CIDADE";
		
		filtro1 = " WHERE E1.ID_PRACA = " + PRI_Praca;

		// With a client code set, every variant adds E1.ID_SACOLEIRA = _id. The text rules match
		// getData: "123" becomes LIKE '123%', "12345" becomes LIKE '%12345%'.
		if (!_id.equals("")){
			if (texto_s.equals(""))
				sql = "SELECT SUM(VALOR) AS VALOR, COUNT(*) AS PEPINOS FROM PEPINOS E1 INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA " + filtro1 + " AND "+FILTRO + " AND E1.ID_SACOLEIRA = '" + _id + "' ORDER BY ID_PEDIDO ";
			else if (campo.equals("Ano/Semana") && texto_s.length() > 4)
				sql = "SELECT SUM(VALOR) AS VALOR, COUNT(*) AS PEPINOS FROM PEPINOS E1 INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA " + filtro1 + " AND "+FILTRO + " AND E1.ID_SACOLEIRA = '" + _id + "' AND " + campo_order + " >= '" + texto_s + "' ORDER BY ID_PEDIDO ";
			else
				sql = "SELECT SUM(VALOR) AS VALOR, COUNT(*) AS PEPINOS FROM PEPINOS E1 INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA " + filtro1 + " AND "+FILTRO + " AND E1.ID_SACOLEIRA = '" + _id + "' AND " + campo_order + " LIKE '" + (texto_s.length() > 4 ? "%" : "") + texto_s + "%' ORDER BY ID_PEDIDO ";
		}else if (texto_s.equals("")) 
			sql = "SELECT SUM(VALOR) AS VALOR, COUNT(*) AS PEPINOS FROM PEPINOS E1 INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA " + filtro1 + " AND "+FILTRO + " ORDER BY ID_PEDIDO ";
		else if (campo.equals("Ano/Semana") && texto_s.length() > 4)
			sql = "SELECT SUM(VALOR) AS VALOR, COUNT(*) AS PEPINOS FROM PEPINOS E1 INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA " + filtro1 + " AND "+FILTRO + " AND " + campo_order + " >= '" + texto_s + "' ORDER BY ID_PEDIDO ";
		else
			sql = "SELECT SUM(VALOR) AS VALOR, COUNT(*) AS PEPINOS FROM PEPINOS E1 INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA " + filtro1 + " AND "+FILTRO + " AND " + campo_order + " LIKE '" + (texto_s.length() > 4 ? "%" : "") + texto_s + "%' ORDER BY ID_PEDIDO ";
		Cursor c = helper.rawQuery(sql, null);
    	// An aggregate without GROUP BY returns one row; with no matches COUNT is 0 and SUM is
    	// NULL, which reads here as 0, so the line shows 0 / 0.
    	if (c.getCount() > 0) {
    		if (c.moveToFirst()) {
    		   TOTAL = c.getDouble(c.getColumnIndex("VALOR"));
    		   TOT_PEPINOS = c.getInt(c.getColumnIndex("PEPINOS"));
    		}
        }
    	if (c != null)
     		 c.close(); 
    	String mResumo = "PEPINOS: " + String.valueOf(TOT_PEPINOS);
    	mResumo+= "  /  TOTAL: " + Funcoes.FormataDoubleSemCifrao(TOTAL);
		btnResumo.setTextAppearance(getBaseContext(), android.R.style.TextAppearance_Medium);    
    	btnResumo.setTypeface(null, Typeface.BOLD);
	    btnResumo.setTextColor(Color.WHITE);
		btnResumo.setText("");
		btnResumo.setText(mResumo);
		// From here on, field and text changes reload the list and summary.
		PRI_Inicio = false;
	}

	/**
	 * Loads the tapped record by its _id. COALESCE turns a null ID_PRACAPAGTO into "0", so
	 * MenuChoice treats it as unpaid. If no row matches, the fields keep the previous selection's
	 * values. The second query, with a bound parameter, fetches the client's name and city for the
	 * map.
	 */
	public void SetaValores(){
		String sql;
		sql = "SELECT ID_SACOLEIRA, COALESCE(ID_PRACAPAGTO,0) AS ID_PRACAPAGTO, COALESCE(ID_PEPINO,0) AS ID_PEPINO, COALESCE(ID_PEDIDO,0) AS ID_PEDIDO FROM PEPINOS WHERE _id = "+PRI_ID_Pepino;
		Cursor c = helper.rawQuery(sql, null);
    	if (c.getCount() > 0){
    		if (c.moveToFirst()) {
    			do {
    				PRI_Cliente = c.getString(c.getColumnIndex("ID_SACOLEIRA"));
    				PRI_Pepino = c.getString(c.getColumnIndex("ID_PEPINO"));
    				PRI_Pedido = c.getString(c.getColumnIndex("ID_PEDIDO"));
    				PRI_ID_PRACAPAGTO = c.getString(c.getColumnIndex("ID_PRACAPAGTO"));
    			} while (c.moveToNext());
    		}
    	}
    	if (c != null)
    		c.close(); 
    	// Nome e cidade da sacoleira para o mapa
    	c = helper.rawQuery("SELECT DESCRICAODASACOLEIRA, CIDADE FROM SACOLEIRASSTATUS WHERE ID_SACOLEIRA = ?", new String[]{PRI_Cliente});
    	if (c.moveToFirst()) {
    		PRI_Nome = c.getString(c.getColumnIndex("DESCRICAODASACOLEIRA"));
    		PRI_Cidade = c.getString(c.getColumnIndex("CIDADE"));
    	}
    	c.close();
	}
	
    /**
     * After any activity started with startActivityForResult returns, the list and summary are
     * rebuilt from the database whatever the result.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	  super.onActivityResult(requestCode, resultCode, data);
    	  CarregaPepinos(true);	
    	  MontaResumo();
   }
    
	/**
	 * The items use ids 0 to 3, which MenuChoice switches on.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, v, menuInfo);
			menu.setHeaderTitle("Selecione uma Opção");
			CreateMenu(menu);
	} 

	/**
	 * Options and context menu choices both go through MenuChoice, so ids must not clash.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
	    return MenuChoice(item);
	}
	
	public boolean onContextItemSelected(MenuItem item) {
	    return MenuChoice(item);
	}
	
	private void CreateMenu(Menu menu) {
		MenuItem mnu1 = menu.add(0, 0, 0, "Editar");
		mnu1.setAlphabeticShortcut('e');
		mnu1.setIcon(R.drawable.editar);
	    MenuItem mnu2 = menu.add(0, 1, 1, "Imprimir");
		mnu2.setAlphabeticShortcut('p');
		mnu2.setIcon(R.drawable.printer);
		MenuItem mnu3 = menu.add(0, 2, 2, "Ver no Mapa");
		mnu3.setAlphabeticShortcut('i');
		mnu3.setIcon(R.drawable.visitar);
		MenuItem mnu4 = menu.add(0, 3, 3, "Sair");
		mnu4.setAlphabeticShortcut('s');
		mnu4.setIcon(R.drawable.sair);
	}
	
	/**
	 * Id 0 opens payment editing only when ID_PRACAPAGTO is "0", else it warns and returns false.
	 * Id 1 prints through PrinterActivity with flags set in ParametrosSingleton. Id 2 opens the
	 * map for the selected client. Id 3 only closes the menu. Other ids return false.
	 */
	private boolean MenuChoice(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case 0:
			if (!PRI_ID_PRACAPAGTO.equals("0")){
				MsgAlerta("Atenção", "Pepino já está Pago!");
				return false;
			}else{
				intent = new Intent(getBaseContext(),Pepinos_PagamentoActvity.class);
				intent.putExtra("id_pepino", PRI_ID_Pepino);
				intent.putExtra("pepino", PRI_Pepino);
				intent.putExtra("pedido", PRI_Pedido);
				startActivityForResult(intent,REQ_CODE);
				return true;
			}	
		case 1:
			mParametros.setMyResumo(false);
			mParametros.setMyPrintDadosPessoais(false);
			mParametros.setMyPrintCompleto(false);
		   // With at most one unpaid record for the client, the print is a "Resumo" of this
		   // record's id; with more, a "ResumoPepinos" of the whole client.
		   if (!VerificaPepinos()){
				mParametros.setMyTipo("Resumo");
				mParametros.setMyPedido(PRI_ID_Pepino);
			}else{
				mParametros.setMyTipo("ResumoPepinos");
				mParametros.setMyPedido(PRI_Cliente);
			}		
			intent = new Intent(getBaseContext(), PrinterActivity.class);
			startActivity(intent);
			return true;
		case 2:
			intent = new Intent(getBaseContext(), MapaActivity.class);
			intent.putExtra("cliente", PRI_Cliente);
			intent.putExtra("nome", PRI_Nome);
			intent.putExtra("cidade", PRI_Cidade);
			intent.putExtra("tabela", "SACOLEIRASSTATUS");
			startActivityForResult(intent,REQ_CODE);
			return true;
		case 3:
			return true;	
		}
		return false;
	}

	/**
	 * Counts the client's DIGITADO, unpaid records across all weeks and praças, with no week or
	 * praça condition; 1 gives false, 2 gives true.
	 */
	public boolean VerificaPepinos(){
		int Total = 0;
		String sql=null;
		sql = "SELECT COUNT(E1.ID_PEDIDO) AS 'TOTAL' FROM PEPINOS E1 INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA WHERE E1.STATUS = 'DIGITADO' AND E1.ID_PRACAPAGTO = 0  AND E1.ID_SACOLEIRA = '" + PRI_Cliente + "' ";

		Cursor c = helper.rawQuery(sql,null);
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				do {
					Total = c.getInt(c.getColumnIndex("TOTAL"));
				} while (c.moveToNext());
			}
		}
		if (c != null)
			c.close(); 
		return (Total > 1);
	}
	
	/**
	 * Screens reported at least 800 pixels wide are locked to landscape, narrower ones to
	 * portrait.
	 */
	public void Tela(){
		@SuppressWarnings("deprecation")
		int width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	    if(width >= 800){
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    }
	    else{
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }	
	}
	
}
