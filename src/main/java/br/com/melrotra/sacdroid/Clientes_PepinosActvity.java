/*
 * Shows open "pepino" records grouped by client in an expandable list, with a search box, a column
 * chooser, two place checkboxes and a one-line count and total. onCreate reads the client code and
 * parameters from singletons, builds the fixed WHERE fragments, wires the listeners, and then
 * loads the grid with CarregaPepinos and the summary with MontaResumo. The listeners re-run both
 * of these only after the first MontaResumo has cleared PRI_Inicio. Tapping or long-pressing a
 * child row parses its PEPINOS _id from the row text and loads that record's fields through
 * SetaValores. A context menu then opens the payment, print or map screens with those values, and
 * any result returning to this screen reloads both views.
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
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Clientes_PepinosActvity extends Activity {

	/**
	 * Label of the current search criterion from the spinner. getData and MontaResumo each map it
	 * to a column, and any label they don't know falls back to ID_PEDIDO.
	 */
	private String campo;
	private EditText texto;
	private DBHelper helper;
	/**
	 * Cursor of the last master query in getData. It is kept in a field so that onDestroy can
	 * close it as well.
	 */
	private Cursor cursor;
	/**
	 * Client code taken from ClientesSingleton. When it is not empty, every grid and summary query
	 * adds an ID_SACOLEIRA condition for that client.
	 */
	private String _id = "";
	/**
	 * PEPINOS _id of the last child row chosen, parsed from the row's text. SetaValores, the
	 * payment screen and single printing all use it.
	 */
	private String PRI_ID_Pepino = "";
	private String PRI_Cliente = "";
	private String PRI_Nome = "";
	private String PRI_Cidade = "";
	private String PRI_Pedido = "";
	private String PRI_Pepino = "";
	/**
	 * Read through COALESCE in SetaValores, so "0" means no payment place is recorded. MenuChoice
	 * opens the payment screen only when it equals "0".
	 */
	private String PRI_ID_PRACAPAGTO = "";

	/**
	 * Used both for the payment screen and for the map screen. onActivityResult reloads on any
	 * request code.
	 */
	static final int REQ_CODE = 1;

	private TextView btnResumo;
	private CheckBox cbAtual;
	private CheckBox cbOutras;
	/**
	 * These two flags, mirrored from the checkboxes, pick one of four WHERE clauses in getData and
	 * MontaResumo.
	 */
	private boolean lPracaAtual;
	private boolean lOutrasPraca;

	ExpandableListView expandableListView;
	ExpandableListAdapter expandableListAdapter;
	List<String> expandableListTitle;
	/**
	 * A LinkedHashMap keeps the groups in the order the master query returned them, so the ORDER
	 * BY decides the display order.
	 */
	LinkedHashMap<String, List<String>> expandableListDetail;

	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	/**
	 * FILTRO is applied to the master and summary queries, and FILTRO_DETAIL only to the
	 * per-client child query.
	 */
	private String FILTRO;
	private String FILTRO_DETAIL;
	private String PRI_UltimaCob = "";
	private String PRI_PenultimaCob = "";
	private String PRI_Praca = "";
	private String PRI_Vendedor = "";

	// Inicialização
	private boolean PRI_Inicio = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clientes_pepinos);

		// Abre o banco de dados
		helper = DBHelper.getInstance(
				ParametrosSingleton.getInstance().getMyContext());
		helper.openDataBase();

		// The stored criterion is read here. An empty value falls back to "Ano/Semana", which is
		// also the spinner's first position.
		if (!Funcoes.LeOrdenacaoPepino().toString().equals("")) {
			campo = Funcoes.LeOrdenacaoPepino().toString();
		} else {
			campo = "Ano/Semana";
		}

		// Parâmetros
		btnResumo = (TextView) findViewById(R.id.btnResumo);
		// Must run before FILTRO is built, because FILTRO embeds PRI_Praca and PRI_UltimaCob. It
		// also sets _id and PRI_Vendedor, which getData uses.
		getParametros();

		// Define filtro de Pesquisa
		FILTRO = " E1.STATUS = 'DIGITADO' AND NOT (E1.ID_PRACA = '"
				+ PRI_Praca + "' AND (E1.ID_PRACAPAGTO = 0 AND E1.ANOSEMCOB = '"
				+ PRI_UltimaCob + "')) ";

		// Keeps only DIGITADO rows with ID_PRACAPAGTO = 0. Unlike FILTRO, it has no exclusion tied
		// to the current place and the last collection week.
		FILTRO_DETAIL = " (E1.STATUS = 'DIGITADO' AND E1.ID_PRACAPAGTO = 0) ";

		cbAtual = (CheckBox) findViewById(R.id.cbAtual);
		cbOutras = (CheckBox) findViewById(R.id.cbOutras);
		// Both boxes start checked to match the two flags set just below. That pair selects the
		// vendor clause, ID_VENDEDOR or ID_VENDEDOR2 equal to PRI_Vendedor.
		cbAtual.setChecked(true);
		cbOutras.setChecked(true);
		lPracaAtual = true;
		lOutrasPraca = true;

		texto = (EditText) findViewById(R.id.edComparacao);

		// Carrega criterios de Pesquisa
		Spinner spinner = (Spinner) findViewById(R.id.spCampo);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.criterio_busca_pepinos,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		// Seta valor da última seleção
		if (campo.equals("Ano/Semana")) {
			spinner.setSelection(0);
		} else if (campo.equals("Código do Pedido")) {
			spinner.setSelection(1);
		} else if (campo.equals("Código do Cliente")) {
			spinner.setSelection(2);
		} else if (campo.equals("Nome do Cliente")) {
			spinner.setSelection(3);
		} else if (campo.equals("Bairro do Cliente")) {
			spinner.setSelection(4);
		} else if (campo.equals("Cidade do Cliente")) {
			spinner.setSelection(5);
		} else {
			spinner.setSelection(0);
		}

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Numeric keyboards for code fields and upper-case text for the rest. Each known
				// label is passed to Funcoes.FileOrdenacaoPepino, whose stored value
				// Funcoes.LeOrdenacaoPepino reads back in onCreate.
				campo = arg0.getItemAtPosition(position).toString();

				if (campo.equals("Código do Pedido")) {
					texto.setInputType(InputType.TYPE_CLASS_NUMBER);
					Funcoes.FileOrdenacaoPepino("Código do Pedido",
							getBaseContext());
				} else if (campo.equals("Código do Cliente")) {
					texto.setInputType(InputType.TYPE_CLASS_NUMBER);
					Funcoes.FileOrdenacaoPepino("Código do Cliente",
							getBaseContext());
				} else if (campo.equals("Nome do Cliente")) {
					texto.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
					Funcoes.FileOrdenacaoPepino("Nome do Cliente",
							getBaseContext());
				} else if (campo.equals("Bairro do Cliente")) {
					texto.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
					Funcoes.FileOrdenacaoPepino("Bairro do Cliente",
							getBaseContext());
				} else if (campo.equals("Cidade do Cliente")) {
					texto.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
					Funcoes.FileOrdenacaoPepino("Cidade do Cliente",
							getBaseContext());
				} else if (campo.equals("Ano/Semana")) {
					texto.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
					Funcoes.FileOrdenacaoPepino("Ano/Semana", getBaseContext());
				} else {
					texto.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
				}

				// Clearing the text fires onTextChanged, which also reloads once PRI_Inicio is
				// false. After startup, a new criterion therefore reloads once through the watcher
				// and once through the call below.
				texto.setText("");
				// PRI_Inicio stays true until the first MontaResumo finishes. The selection event
				// that setSelection causes during startup thus adds no extra queries.
				if (PRI_Inicio == false) {
					CarregaPepinos(true);
					MontaResumo();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		texto.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke rebuilds the whole grid and re-runs the summary query, one master
				// query plus one detail query per listed client.
				if (PRI_Inicio == false) {
					CarregaPepinos(false);
					MontaResumo();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		cbAtual.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (cbAtual.isChecked()) {
					lPracaAtual = true;
				} else {
					lPracaAtual = false;
				}

				// Same startup guard as the other listeners. A click only changes the flag until
				// the first summary is built.
				if (PRI_Inicio == false) {
					CarregaPepinos(true);
					MontaResumo();
				}
			}
		});

		cbOutras.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (cbOutras.isChecked()) {
					lOutrasPraca = true;
				} else {
					lOutrasPraca = false;
				}

				if (PRI_Inicio == false) {
					CarregaPepinos(true);
					MontaResumo();
				}
			}
		});

		// Carrega Grid
		CarregaPepinos(true);

		// Carrega resumo
		MontaResumo();

		// Esconde Teclado e Remove Foco da Caixa de Texto
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides any keyboard opened for the search field while the screen is created.
		imm.hideSoftInputFromWindow(texto.getWindowToken(), 0);
		RemoverFocus();

	}// create

	/**
	 * Clears the field's focusability, then allows focus again in touch mode. It also asks the
	 * window to keep the soft keyboard hidden, so the screen opens without the keyboard.
	 */
	private void RemoverFocus() {
		texto.setFocusable(false);
		texto.setFocusableInTouchMode(true);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Rebuilds the list from scratch on every call: it calls getData, creates a new adapter,
	 * re-attaches the listeners and expands every group. Any groups the user had collapsed open
	 * again.
	 */
	private void CarregaPepinos(boolean reload) {

		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		expandableListDetail = getData();
		expandableListTitle = new ArrayList<String>(
				expandableListDetail.keySet());
		expandableListAdapter = new CustomExpandableListAdapter(
				this, expandableListTitle, expandableListDetail);
		expandableListView.setAdapter(expandableListAdapter);

		expandableListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
					}
				});

		expandableListView
				.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
					@Override
					public void onGroupCollapse(int groupPosition) {
					}
				});

		// A tap on a child selects that record and opens the context menu at once, instead of
		// waiting for a long press.
		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Buscar Char(10)
						PRI_ID_Pepino = expandableListDetail.get(
								expandableListTitle.get(groupPosition)).get(
								childPosition);

						// Relies on the child text format built in getData. "ID: " is four
						// characters, and the _id ends at the first '\n' of the line separator.
						// For example, "ID: 57\nPedido: 9..." gives "57".
						PRI_ID_Pepino = PRI_ID_Pepino.substring(
								4,
								PRI_ID_Pepino
										.indexOf('\n'));

						// Must run before the menu opens, because MenuChoice reads the PRI_ fields
						// that SetaValores fills in.
						SetaValores();

						registerForContextMenu(expandableListView);
						expandableListView.showContextMenu();

						return true;
					}
				});

		expandableListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The position passed in is the flat list position, so it is converted to
						// a packed group/child position first. A long press on a group header
						// falls through and returns false, leaving the event unhandled.
						long packedPosition = expandableListView
								.getExpandableListPosition(position);

						switch (ExpandableListView
								.getPackedPositionType(packedPosition)) {

						case ExpandableListView.PACKED_POSITION_TYPE_CHILD:

							int groupPosition = ExpandableListView
									.getPackedPositionGroup(packedPosition);
							int childPosition = ExpandableListView
									.getPackedPositionChild(packedPosition);

							PRI_ID_Pepino = expandableListDetail.get(
									expandableListTitle.get(groupPosition))
									.get(childPosition);

							PRI_ID_Pepino = PRI_ID_Pepino.substring(
									4,
									PRI_ID_Pepino
											.indexOf('\n'));

							SetaValores();

							registerForContextMenu(expandableListView);
							expandableListView.showContextMenu();

							return true;
						}

						return false;
					}
				});

		// Expandir todos
		for (int i = 1; i <= expandableListAdapter.getGroupCount(); i++) {
			// Group indexes run from 0 to getGroupCount() - 1, hence i - 1 for a loop that counts
			// from 1.
			expandableListView.expandGroup(i - 1);
		}
	}

	// Preenche Grid
	private LinkedHashMap<String, List<String>> getData() {

		// Builds one group per row of a DISTINCT master query, each with the child rows from a
		// second query per client.
		LinkedHashMap<String, List<String>> expandableListDetail = new LinkedHashMap<String, List<String>>();

		// Pega valor digitado
		String PRI_Aux = texto.getText().toString().toUpperCase().replace("'", "''");

		// Filtrar dados
		String campo_aux = "";
		// PRI_Aux above is the search text in upper case, with each single quote doubled so it can
		// sit inside an SQL string literal.
		String FILTRO_AUX = "";

		// Same label-to-column mapping as in MontaResumo. Keep the two in step, or the summary
		// will count on a different column than the grid shows.
		if (campo.equals("Código do Pedido")) {
			campo_aux = "ID_PEDIDO";
		} else if (campo.equals("Código do Cliente")) {
			campo_aux = "E1.ID_SACOLEIRA";
		} else if (campo.equals("Nome do Cliente")) {
			campo_aux = "SACOLEIRASSTATUS.DESCRICAODASACOLEIRA";
		} else if (campo.equals("Ano/Semana")) {
			campo_aux = "ANOSEMCOB";
		} else if (campo.equals("Bairro do Cliente")) {
			campo_aux = "SACOLEIRASSTATUS.BAIRRO";
		} else if (campo.equals("Cidade do Cliente")) {
			campo_aux = "SACOLEIRASSTATUS.CIDADE";
		} else {
			campo_aux = "ID_PEDIDO";
		}

		// Every query below appends " AND ..." straight after FILTRO_AUX, so each of the four
		// branches has to open the WHERE clause. The ID_PRACA comparisons use PRI_Praca without
		// quotes.
		if (lPracaAtual == true && lOutrasPraca == true) {
			FILTRO_AUX = " WHERE (E1.ID_VENDEDOR = '" + PRI_Vendedor
					+ "' OR E1.ID_VENDEDOR2 = '" + PRI_Vendedor + "') ";
		} else if (lPracaAtual == true && lOutrasPraca == false) {
			FILTRO_AUX = " WHERE E1.ID_PRACA = " + PRI_Praca;
		} else if (lPracaAtual == false && lOutrasPraca == true) {
			FILTRO_AUX = " WHERE E1.ID_PRACA != " + PRI_Praca;
		} else if (lPracaAtual == false && lOutrasPraca == false) {
			FILTRO_AUX = " WHERE E1.ID_VENDEDOR != '" + PRI_Vendedor
					+ "' AND E1.ID_VENDEDOR2 != '" + PRI_Vendedor + "' ";
		}

		String sqlquery = "";

		// Grid
		if (!_id.equals("")) {

			// With no search text, only the place/vendor clause, the client and FILTRO restrict
			// the rows. They are sorted by the chosen column and then by newest _id.
			if (PRI_Aux.equals("")) {
				sqlquery = "SELECT DISTINCT E1.ID_SACOLEIRA, DESCRICAODASACOLEIRA, E1.ID_PRACA, "
						+ "SACOLEIRASSTATUS.ENDERECO, SACOLEIRASSTATUS.BAIRRO, "
						+ "SACOLEIRASSTATUS.CIDADE FROM "
						+ "PEPINOS E1 INNER JOIN SACOLEIRASSTATUS "
						+ "ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
						+ FILTRO_AUX + " AND E1.ID_SACOLEIRA = '" + _id + "'"
						+ " AND " + FILTRO + " ORDER BY " + campo_aux
						+ ", E1._id desc";
			} else if (PRI_Aux.length() <= 4) {
				// One to four characters act as a prefix match. Typing "SAO" under "Cidade do
				// Cliente" gives SACOLEIRASSTATUS.CIDADE LIKE 'SAO%'.
				sqlquery = "SELECT DISTINCT E1.ID_SACOLEIRA, DESCRICAODASACOLEIRA, E1.ID_PRACA, "
						+ "SACOLEIRASSTATUS.ENDERECO, SACOLEIRASSTATUS.BAIRRO, "
						+ "SACOLEIRASSTATUS.CIDADE  FROM PEPINOS E1 "
						+ "INNER JOIN SACOLEIRASSTATUS "
						+ "ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
						+ FILTRO_AUX
						+ " AND E1.ID_SACOLEIRA = '"
						+ _id
						+ "'"
						+

						" AND "
						+ campo_aux + " LIKE '" + PRI_Aux + "%' AND " + FILTRO
						+ " ORDER BY " + campo_aux + ", E1._id desc";

			} else {
				// Verifica se criterio é semana (maior)
				if (campo_aux.equals("ANOSEMCOB")) {
					// For Ano/Semana, more than four characters become a lower bound rather than a
					// text match. A five-character text T gives ANOSEMCOB >= 'T', compared as
					// strings, newest first.
					sqlquery = "SELECT DISTINCT E1.ID_SACOLEIRA, DESCRICAODASACOLEIRA, E1.ID_PRACA, "
							+ "SACOLEIRASSTATUS.ENDERECO, SACOLEIRASSTATUS.BAIRRO, "
							+ "SACOLEIRASSTATUS.CIDADE  FROM PEPINOS E1 "
							+ "INNER JOIN SACOLEIRASSTATUS "
							+ "ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
							+ FILTRO_AUX
							+ " AND E1.ID_SACOLEIRA = '"
							+ _id
							+ "'"
							+

							" AND "
							+ campo_aux
							+ " >= '"
							+ PRI_Aux
							+ "' AND "
							+ FILTRO
							+ " ORDER BY "
							+ campo_aux
							+ " desc";
				} else {
					// For other columns, more than four characters match anywhere in the value,
					// LIKE '%text%'.
					sqlquery = "SELECT DISTINCT E1.ID_SACOLEIRA, DESCRICAODASACOLEIRA, E1.ID_PRACA, "
							+ "SACOLEIRASSTATUS.ENDERECO, SACOLEIRASSTATUS.BAIRRO, "
							+ "SACOLEIRASSTATUS.CIDADE  FROM PEPINOS E1 "
							+ "INNER JOIN SACOLEIRASSTATUS "
							+ "ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
							+ FILTRO_AUX
							+ " AND E1.ID_SACOLEIRA = '"
							+ _id
							+ "'"
							+

							" AND " + campo_aux + " LIKE '%" + PRI_Aux + "%' "
							+ "AND " + FILTRO + " ORDER BY " + campo_aux
							+ ", E1._id desc";
				}
			}
		} else {
			// Same four query shapes as above, without the single-client condition. The search
			// condition is placed after FILTRO here, which does not change the result.
			if (PRI_Aux.equals("")) {
				sqlquery = "SELECT DISTINCT E1.ID_SACOLEIRA, DESCRICAODASACOLEIRA, E1.ID_PRACA, "
						+ "SACOLEIRASSTATUS.ENDERECO, SACOLEIRASSTATUS.BAIRRO, "
						+ "SACOLEIRASSTATUS.CIDADE FROM "
						+ "PEPINOS E1 INNER JOIN SACOLEIRASSTATUS "
						+ "ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
						+ FILTRO_AUX
						+ " AND " + FILTRO + " ORDER BY " + campo_aux
						+ ", E1._id desc";
			} else if (PRI_Aux.length() <= 4) {
				sqlquery = "SELECT DISTINCT E1.ID_SACOLEIRA, DESCRICAODASACOLEIRA, E1.ID_PRACA, "
						+ "SACOLEIRASSTATUS.ENDERECO, SACOLEIRASSTATUS.BAIRRO, "
						+ "SACOLEIRASSTATUS.CIDADE FROM PEPINOS E1 "
						+ "INNER JOIN SACOLEIRASSTATUS "
						+ "ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
						+ FILTRO_AUX
						+ " AND " + FILTRO + " AND " + campo_aux + " LIKE '"
						+ PRI_Aux + "%' ORDER BY " + campo_aux + ", E1._id desc";
			} else {
				// Verifica se criterio é semana (maior)
				if (campo_aux.equals("ANOSEMCOB")) {
					sqlquery = "SELECT DISTINCT E1.ID_SACOLEIRA, DESCRICAODASACOLEIRA, E1.ID_PRACA, "
							+ "SACOLEIRASSTATUS.ENDERECO, SACOLEIRASSTATUS.BAIRRO, "
							+ "SACOLEIRASSTATUS.CIDADE FROM PEPINOS E1 "
							+ "INNER JOIN SACOLEIRASSTATUS "
							+ "ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
							+ FILTRO_AUX
							+ " AND "
							+ FILTRO
							+ " AND "
							+ campo_aux
							+ " >= '"
							+ PRI_Aux
							+ "' ORDER BY "
							+ campo_aux
							+ " desc";
				} else {
					sqlquery = "SELECT DISTINCT E1.ID_SACOLEIRA, DESCRICAODASACOLEIRA, E1.ID_PRACA, "
							+ "SACOLEIRASSTATUS.ENDERECO, SACOLEIRASSTATUS.BAIRRO, "
							+ "SACOLEIRASSTATUS.CIDADE FROM PEPINOS E1 "
							+ "INNER JOIN SACOLEIRASSTATUS "
							+ "ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
							+ FILTRO_AUX
							+ " AND "
							+ FILTRO
							+ " AND "
							+ campo_aux
							+ " LIKE '%"
							+ PRI_Aux
							+ "%' ORDER BY " + campo_aux + ", E1._id desc";
				}
			}
		}

		// Stored in the field rather than a local so onDestroy can also close it.
		cursor = helper.rawQuery(sqlquery, null);

		String ID_Sacoleira = "";
		String Nome_Sacoleiras;
		String Praca = "";
		String Endereco;
		String Cidade;
		String Data = "";
		String Ref = "";
		String Mes = "";
		String Pedido;
		String Valor;

		if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {

			do {

				String ID_Step2 = "";
				String SQLDetail;

				ID_Sacoleira = cursor.getString(cursor
						.getColumnIndex("ID_SACOLEIRA"));

				Nome_Sacoleiras = cursor.getString(cursor
						.getColumnIndex("DESCRICAODASACOLEIRA"));

				Praca = cursor.getString(cursor.getColumnIndex("ID_PRACA"));

				Endereco = cursor.getString(cursor.getColumnIndex("ENDERECO"));

				Ref = cursor.getString(cursor.getColumnIndex("BAIRRO"));

				Cidade = cursor.getString(cursor.getColumnIndex("CIDADE"));

				// Puxar detalhes
				List<String> expandableListDetail2 = new ArrayList<String>();

				// The child query repeats the search condition so a client's children match the
				// same text. It uses FILTRO_DETAIL, without the place/vendor clause or FILTRO's
				// last-week exclusion. ID_Sacoleira is inserted without quotes.
				if (PRI_Aux.equals("")) {
					SQLDetail = "SELECT E1._id AS '_id', ID_PEDIDO, "
							+ "VALOR, ANOSEMCOB "
							+ "FROM PEPINOS E1 INNER JOIN SACOLEIRASSTATUS "
							+ "ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
							+ "WHERE E1.ID_SACOLEIRA = " + ID_Sacoleira
							+ " AND " + FILTRO_DETAIL + " ORDER BY E1._id";

				} else if (PRI_Aux.length() <= 4) {
					SQLDetail = "SELECT E1._id AS '_id', ID_PEDIDO, "
							+ "VALOR, ANOSEMCOB "
							+ "FROM PEPINOS E1 INNER JOIN SACOLEIRASSTATUS "
							+ "ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
							+ "WHERE E1.ID_SACOLEIRA = " + ID_Sacoleira
							+ " AND " + FILTRO_DETAIL + " AND " + campo_aux
							+ " LIKE '" + PRI_Aux + "%'" + " ORDER BY E1._id";

				} else {
					// Verifica se criterio é semana (maior)
					if (campo_aux.equals("ANOSEMCOB")) {
						// Week searches list the client's children newest week first, matching the
						// descending order of the master week query.
						SQLDetail = "SELECT E1._id AS '_id', ID_PEDIDO, "
								+ "VALOR, ANOSEMCOB "
								+ "FROM PEPINOS E1 INNER JOIN SACOLEIRASSTATUS "
								+ "ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
								+ "WHERE E1.ID_SACOLEIRA = " + ID_Sacoleira
								+ " AND " + FILTRO_DETAIL
								+ " AND " + campo_aux + " >= '" + PRI_Aux + "'"
								+ " ORDER BY ANOSEMCOB desc";
					} else {
						SQLDetail = "SELECT E1._id AS '_id', ID_PEDIDO, "
								+ "VALOR, ANOSEMCOB "
								+ "FROM PEPINOS E1 INNER JOIN SACOLEIRASSTATUS "
								+ "ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
								+ "WHERE E1.ID_SACOLEIRA = " + ID_Sacoleira
								+ " AND " + FILTRO_DETAIL
								+ " AND " + campo_aux + " LIKE '%" + PRI_Aux
								+ "%'" + " ORDER BY E1._id";
					}
				}
				// One extra query runs per listed client, so the load time grows with the number
				// of groups.
				Cursor cursor2 = helper.rawQuery(SQLDetail, null);

				if ((cursor2.getCount() > 0) && (cursor2.moveToFirst())) {
					do {
						ID_Step2 = cursor2
								.getString(cursor2.getColumnIndex("_id"));

						Pedido = cursor2.getString(cursor2
								.getColumnIndex("ID_PEDIDO"));

						Valor = Funcoes.FormataDouble(cursor2.getDouble(cursor2
								.getColumnIndex("VALOR")));

						Mes = cursor2.getString(cursor2
								.getColumnIndex("ANOSEMCOB"));

						// Shows the raw week value followed by the date that Funcoes.SemanaToData
						// derives from it.
						Data = Mes
								+ " - "
								+ Funcoes.SemanaToData(cursor2
										.getString(cursor2
												.getColumnIndex("ANOSEMCOB")));

						// The first line must stay "ID: <_id>" followed by a line separator,
						// because both click handlers cut the _id out of this exact prefix.
						expandableListDetail2.add("ID: " + ID_Step2
								+ System.getProperty("line.separator")
								+ "Pedido: " + Pedido
								+ System.getProperty("line.separator")
								+ "Valor: " + Valor
								+ System.getProperty("line.separator") + Data);

					} while (cursor2.moveToNext());
				} // if cursor2

				if (cursor2 != null) {
					cursor2.close();
				}

				// The key includes the place, so a client returned with two ID_PRACA values
				// becomes two groups. Two identical keys would make put replace the earlier child
				// list.
				expandableListDetail.put("Cliente: " + ID_Sacoleira + "  - "
						+ Nome_Sacoleiras + System.getProperty("line.separator")
						+ "Praça: " + Praca
						+ System.getProperty("line.separator") + "Endereço: "
						+ Endereco + System.getProperty("line.separator")
						+ "Bairro: " + Ref
						+ System.getProperty("line.separator") + "Cidade: "
						+ Cidade, expandableListDetail2);

			} while (cursor.moveToNext());
		} // if cursor -> Count

		if (cursor != null) {
			cursor.close();
		}

		return expandableListDetail;
	}

	/**
	 * The OK button has no listener, so it only dismisses the dialog.
	 */
	public void MsgAlerta(String titulo, String mensagem) {

		AlertDialog.Builder alerta = new AlertDialog.Builder(Clientes_PepinosActvity.this);

		alerta.setTitle(titulo);
		alerta.setMessage(mensagem);
		alerta.setIcon(android.R.drawable.ic_dialog_alert);
		alerta.setNeutralButton("OK", null);

		alerta.show();

	}

	// Botão Sair
	public void Sair_Click(View v) {
		// Returns RESULT_FIRST_USER with an empty intent to the caller and closes the screen.
		Intent result = new Intent();
		setResult(RESULT_FIRST_USER, result);
		finish();
	}// método encerrar

	@Override
	public void onDestroy() {
		super.onDestroy();

		/* Fecha cursor */
		if (cursor != null) {
			cursor.close();
		}
	}// Fim do Método Destroy

	/**
	 * Reads from the singletons on each call. _id empty means no single client is selected, and
	 * the previous-week value is stored with an "Ano/Semana: " prefix.
	 */
	public void getParametros() {
		ClientesSingleton mCliente = ClientesSingleton.getInstance();
		ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
		_id = mCliente.getCod();

		PRI_Praca = mParametros.getMyPraca();
		PRI_Vendedor = mParametros.getMyVendedor();
		PRI_UltimaCob = mParametros.getMyAnoSemPed();
		PRI_PenultimaCob = "Ano/Semana: " + mParametros.getMyAnoSemAnt();
	}

	/**
	 * Counts the rows and sums VALOR using the same place/vendor clause, FILTRO and search rules
	 * as the master grid query. It shows the result in btnResumo and then ends the startup phase.
	 */
	public void MontaResumo() {
		Double dbValor = 0.0;
		int intPepinos = 0;
		String sqlquery = "";
		String PRI_Aux1 = "";
		String PRI_Aux = "";
		String campo_aux = "";
		String FILTRO_AUX = "";

		btnResumo.setText("");

		if (campo.equals("Código do Pedido")) {
			campo_aux = "ID_PEDIDO";
		} else if (campo.equals("Código do Cliente")) {
			campo_aux = "E1.ID_SACOLEIRA";
		} else if (campo.equals("Nome do Cliente")) {
			campo_aux = "SACOLEIRASSTATUS.DESCRICAODASACOLEIRA";
		} else if (campo.equals("Ano/Semana")) {
			campo_aux = "ANOSEMCOB";
		} else if (campo.equals("Bairro do Cliente")) {
			// This mapping matches the one in getData(), so the summary filters on the same
			// column as the grid.
			campo_aux = "SACOLEIRASSTATUS.BAIRRO";
		} else if (campo.equals("Cidade do Cliente")) {
			campo_aux = "SACOLEIRASSTATUS.CIDADE";
		} else {
			campo_aux = "ID_PEDIDO";
		}

		if (lPracaAtual == true && lOutrasPraca == true) {
			FILTRO_AUX = " WHERE (E1.ID_VENDEDOR = '" + PRI_Vendedor
					+ "' OR E1.ID_VENDEDOR2 = '" + PRI_Vendedor + "') ";
		} else if (lPracaAtual == true && lOutrasPraca == false) {
			FILTRO_AUX = " WHERE E1.ID_PRACA = " + PRI_Praca;
		} else if (lPracaAtual == false && lOutrasPraca == true) {
			FILTRO_AUX = " WHERE E1.ID_PRACA != " + PRI_Praca;
		} else if (lPracaAtual == false && lOutrasPraca == false) {
			FILTRO_AUX = " WHERE E1.ID_VENDEDOR != '" + PRI_Vendedor
					+ "' AND E1.ID_VENDEDOR2 != '" + PRI_Vendedor + "' ";
		}

		// The search text is read from the field here instead of through PRI_Aux, so its escaping
		// and length checks are repeated inside each branch.
		if (!_id.equals("")) {

			if (texto.getText().toString().equals("")) {
				// With no search text, the summary covers every row that passes the place/vendor
				// clause, FILTRO and the client condition.
				sqlquery = "SELECT SUM(VALOR) AS VALOR, COUNT(*) AS PEPINOS FROM PEPINOS E1 "
						+ "INNER JOIN SACOLEIRASSTATUS "
						+ "ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
						+ FILTRO_AUX
						+ " AND "
						+ FILTRO
						+ " AND E1.ID_SACOLEIRA = '"
						+ _id
						+ "' ORDER BY ID_PEDIDO ";
			} else {
				// A week search of more than four characters counts from that week on; any other
				// text uses LIKE, as a prefix up to four characters and anywhere beyond, as in
				// getData(). Here the search text is escaped but not uppercased, unlike there.
				if (campo.equals("Ano/Semana")
						&& texto.getText().toString().replace("'", "''").length() > 4) {
					sqlquery = "SELECT SUM(VALOR) AS VALOR, COUNT(*) AS PEPINOS FROM PEPINOS E1 "
							+ "INNER JOIN SACOLEIRASSTATUS "
							+ "ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
							+ FILTRO_AUX
							+ " AND "
							+ FILTRO
							+ " AND E1.ID_SACOLEIRA = '"
							+ _id
							+ "' AND "
							+ campo_aux
							+ " >= '"
							+ texto.getText().toString().replace("'", "''")
							+ "' ORDER BY ID_PEDIDO ";
				} else {
					sqlquery = "SELECT SUM(VALOR) AS VALOR, COUNT(*) AS PEPINOS FROM PEPINOS E1 "
							+ "INNER JOIN SACOLEIRASSTATUS "
							+ "ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
							+ FILTRO_AUX
							+ " AND "
							+ FILTRO
							+ " AND E1.ID_SACOLEIRA = '"
							+ _id
							+ "' AND " + campo_aux + " LIKE '"
							+ (texto.getText().toString().replace("'", "''").length() > 4 ? "%" : "")
							+ texto.getText().toString().replace("'", "''")
							+ "%' ORDER BY ID_PEDIDO ";
				}
			}

		} else {

			if (texto.getText().toString().equals("")) {
				sqlquery = "SELECT SUM(VALOR) AS VALOR, COUNT(*) AS PEPINOS FROM PEPINOS E1 "
						+ "INNER JOIN SACOLEIRASSTATUS "
						+ "ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
						+ FILTRO_AUX
						+ " AND "
						+ FILTRO
						+ " ORDER BY ID_PEDIDO ";
			} else {
				if (campo.equals("Ano/Semana")
						&& texto.getText().toString().replace("'", "''").length() > 4) {
					sqlquery = "SELECT SUM(VALOR) AS VALOR, COUNT(*) AS PEPINOS FROM PEPINOS E1 "
							+ "INNER JOIN SACOLEIRASSTATUS "
							+ "ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
							+ FILTRO_AUX
							+ " AND "
							+ FILTRO
							+ " AND "
							+ campo_aux
							+ " >= '"
							+ texto.getText().toString().replace("'", "''")
							+ "' ORDER BY ID_PEDIDO ";
				} else {
					sqlquery = "SELECT SUM(VALOR) AS VALOR, COUNT(*) AS PEPINOS FROM PEPINOS E1 "
							+ "INNER JOIN SACOLEIRASSTATUS "
							+ "ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
							+ FILTRO_AUX
							+ " AND "
							+ FILTRO
							+ " AND "
							+ campo_aux
							+ " LIKE '"
							+ (texto.getText().toString().replace("'", "''").length() > 4 ? "%" : "")
							+ texto.getText().toString().replace("'", "''")
							+ "%' ORDER BY ID_PEDIDO ";
				}
			}
		}

		// An aggregate without GROUP BY returns one row, so the loop body runs once. The else
		// branch keeps both values at zero.
		Cursor cursor2 = helper.rawQuery(sqlquery, null);

		if ((cursor2.getCount() > 0) && (cursor2.moveToFirst())) {

			do {

				dbValor = cursor2.getDouble(cursor2.getColumnIndex("VALOR"));
				intPepinos = cursor2.getInt(cursor2.getColumnIndex("PEPINOS"));
			} while (cursor2.moveToNext());

		} else {

			dbValor = 0.0;
			intPepinos = 0;

		} // if cursor -> Count

		if (cursor2 != null) {
			cursor2.close();
		}

		// Monta resumo
		PRI_Aux = "PEPINOS: " + String.valueOf(intPepinos);
		// For example, 3 rows gives "PEPINOS: 3  /  TOTAL: " followed by the sum as formatted by
		// Funcoes.FormataDoubleSemCifrao.
		PRI_Aux1 = PRI_Aux + "  /  TOTAL: " + Funcoes.FormataDoubleSemCifrao(dbValor);

		btnResumo.setTextAppearance(getBaseContext(),
				android.R.style.TextAppearance_Medium);
		btnResumo.setTypeface(null, Typeface.BOLD);
		btnResumo.setTextColor(Color.WHITE);

		btnResumo.setText("");
		btnResumo.setText(PRI_Aux1);

		// From now on the spinner, text and checkbox listeners reload the grid and summary. Before
		// this, they only update their fields.
		PRI_Inicio = false;

	}

	/**
	 * Loads the chosen record by PRI_ID_Pepino into the PRI_ fields, then looks up the client's
	 * name and city for the map. If no PEPINOS row matches, the values from the previous selection
	 * stay in place.
	 */
	public void SetaValores() {
		// COALESCE turns missing values into 0, so PRI_ID_PRACAPAGTO reads "0" for an unpaid
		// record, which MenuChoice then tests as a string.
		String sql = "SELECT ID_SACOLEIRA, COALESCE(ID_PRACAPAGTO, 0) AS ID_PRACAPAGTO, "
				+ "COALESCE(ID_PEPINO, 0) AS ID_PEPINO, COALESCE(ID_PEDIDO, 0) AS ID_PEDIDO FROM PEPINOS WHERE "
				+ "_id = " + PRI_ID_Pepino;

		Cursor cursor1 = helper.rawQuery(sql, null);

		if ((cursor1.getCount() > 0) && (cursor1.moveToFirst())) {

			do {
				PRI_Cliente = cursor1.getString(cursor1
						.getColumnIndex("ID_SACOLEIRA"));

				PRI_Pepino = cursor1.getString(cursor1
						.getColumnIndex("ID_PEPINO"));

				PRI_Pedido = cursor1.getString(cursor1
						.getColumnIndex("ID_PEDIDO"));

				PRI_ID_PRACAPAGTO = cursor1.getString(cursor1
						.getColumnIndex("ID_PRACAPAGTO"));

			} while (cursor1.moveToNext());

		}// if cursor

		if (cursor1 != null) {
			cursor1.close();
		}

		// Nome e cidade da sacoleira para o mapa
		cursor1 = helper.rawQuery("SELECT DESCRICAODASACOLEIRA, CIDADE FROM SACOLEIRASSTATUS WHERE ID_SACOLEIRA = ?", new String[] { PRI_Cliente });
		// If the client is not in SACOLEIRASSTATUS, PRI_Nome and PRI_Cidade keep their earlier
		// values, which are empty until a first match.
		if (cursor1.moveToFirst()) {
			PRI_Nome = cursor1.getString(cursor1.getColumnIndex("DESCRICAODASACOLEIRA"));
			PRI_Cidade = cursor1.getString(cursor1.getColumnIndex("CIDADE"));
		}
		cursor1.close();

	}

	/**
	 * Ignores requestCode and resultCode and reloads both views after the payment or map screen
	 * closes. Changes made there are therefore shown on return.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CarregaPepinos(true);
		MontaResumo();
	}

	// Menu do Grid

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// The header is set here. The items themselves come from CreateMenu, which the options
		// menu does not use in this class.
		menu.setHeaderTitle("Selecione uma Opção");

		CreateMenu(menu);
	}

	/**
	 * Options and context menus share one handler, so the item ids 0 to 3 mean the same action in
	 * both.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return MenuChoice(item);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return MenuChoice(item);
	}// onContextItemSelected

	/**
	 * The item ids set here are the cases that MenuChoice switches on. Renumbering an item means
	 * changing its case as well.
	 */
	private void CreateMenu(Menu menu) {
		MenuItem mnu1 = menu.add(0, 0, 0, "Editar");
		mnu1.setAlphabeticShortcut('e');
		mnu1.setIcon(R.drawable.editar);

		MenuItem mnu2 = menu.add(0, 1, 1, "Imprimir");
		{
			mnu2.setAlphabeticShortcut('p');
			mnu2.setIcon(R.drawable.printer);

		}

		MenuItem mnu3 = menu.add(0, 2, 2, "Ver no Mapa");
		{
			mnu3.setAlphabeticShortcut('i');
			mnu3.setIcon(R.drawable.visitar);
		}

		MenuItem mnu9 = menu.add(0, 3, 3, "Sair");
		{
			mnu9.setAlphabeticShortcut('s');
			mnu9.setIcon(R.drawable.sair);

		}// Sair
	}// CreateMenu

	private boolean MenuChoice(MenuItem item) {

		switch (item.getItemId()) {
		case 0: {

			// Any value other than "0" means a payment place is recorded. The alert is shown and
			// false is returned without opening the payment screen.
			if (!PRI_ID_PRACAPAGTO.equals("0")) {
				MsgAlerta("Atenção", "Pepino já está Pago!");
				return false;
			} else {
				// Chama tela de Pagamento do Pepino
				Intent iPepinos = new Intent(getBaseContext(),
						Pepinos_PagamentoActvity.class);
				// Hands the record's _id, its ID_PEPINO and its ID_PEDIDO to the payment screen.
				// The result triggers a reload in onActivityResult.
				iPepinos.putExtra("id_pepino", PRI_ID_Pepino.toString());

				iPepinos.putExtra("pepino", PRI_Pepino);
				iPepinos.putExtra("pedido", PRI_Pedido);

				startActivityForResult(iPepinos, REQ_CODE);
			}

			return true;
		}

		case 1: {

			// Impressão - seta como falso (resumo/completo)
			mParametros.setMyResumo(false);
			// All three print flags are reset before the type is chosen, so no setting from an
			// earlier print carries over.
			mParametros.setMyPrintDadosPessoais(false);
			mParametros.setMyPrintCompleto(false);

			// With more than one open record for the client, the whole client is printed using
			// PRI_Cliente as the key. Otherwise only the chosen record is printed by its _id.
			if (!VerificaPepinos()) {
				mParametros.setMyTipo("Resumo");
				mParametros.setMyPedido(PRI_ID_Pepino);
			} else {
				mParametros.setMyTipo("ResumoPepinos");
				mParametros.setMyPedido(PRI_Cliente);
			}

			// Chama Activity de Impressão
			Intent iImp = new Intent(getBaseContext(), PrinterActivity.class);
			// Started without a result, so returning from printing does not reload the list.
			startActivity(iImp);

			return true;
		}

		case 2: {

			// Chama tela de Localização da Sacoleira
			Intent iMapa = new Intent(getBaseContext(), MapaActivity.class);

			// Sends the client code, name and city found by SetaValores, plus the table to read
			// the location from.
			iMapa.putExtra("cliente", PRI_Cliente.toString());
			iMapa.putExtra("nome", PRI_Nome.toString());
			iMapa.putExtra("cidade", PRI_Cidade.toString());
			iMapa.putExtra("tabela", "SACOLEIRASSTATUS");

			startActivityForResult(iMapa, REQ_CODE);

			return true;
		}

		// "Sair" only consumes the choice. It does not finish the activity; the Sair_Click button
		// does that.
		case 3:
			return true;

		default:
			break;
		}
		return false;
	}

	// Verifica se o cliente possui mais de um pepino em aberto
	public boolean VerificaPepinos() {
		// Counts DIGITADO rows with ID_PRACAPAGTO = 0 for PRI_Cliente, ignoring the place/vendor
		// clause and the search text. It returns true only when the count is above one, so 2 gives
		// true and 1 or 0 gives false.
		Integer intTotal = 0;

		Cursor c = null;
		String SQL = "";

		SQL = "SELECT COUNT(E1.ID_PEDIDO) AS 'TOTAL' "
				+ "FROM PEPINOS E1 INNER JOIN SACOLEIRASSTATUS "
				+ "ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
				+ "WHERE E1.STATUS = 'DIGITADO' AND E1.ID_PRACAPAGTO = 0  AND E1.ID_SACOLEIRA = '"
				+ PRI_Cliente + "' ";

		c = helper.rawQuery(SQL, null);

		if (c.getCount() > 0 && c != null && c.moveToFirst()) {
			do {
				intTotal = c.getInt(c.getColumnIndex("TOTAL"));
			} while (c.moveToNext());
		}

		if (c != null) {
			c.close();
		}

		if (intTotal > 1) {
			return true;
		} else {
			return false;
		}

	}

	// Verifica Orientação da TABLET
	public void Tela() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		// Compares the default display width in pixels: 800 or more requests landscape, and
		// anything narrower requests portrait.
		if (display.getWidth() >= 800) {
			// Muda orientação para horizontal
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			// Muda orientação para normal
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

}
