/*
 * Shows the stored guarantees joined to their clients in a list that can be filtered and sorted,
 * and lets the user view one, print it, or turn it into a text receipt that is saved as a PDF and
 * shared. onCreate loads settings from ParametrosSingleton and the saved sort field, then connects
 * the spinner and the search box to ListaGarantia, which rebuilds the query, cursor and adapter on
 * every call. A tap on a row copies its ids and name into the PRI_ fields and into
 * GarantiasSingleton, then opens a context menu whose choice, handled in MenuChoice, reads those
 * fields. Novo_Click opens a client picker that starts a new guarantee only after ClienteExiste
 * confirms the chosen client.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ListarGarantiasActivity extends Activity {
	/**
	 * Holds the spinner's current label as text; ListaGarantia turns it into both the filter
	 * column and the ORDER BY clause, so it must match the labels in
	 * R.array.criterio_busca_garantias exactly.
	 */
	private String campo = "C\u00f3digo do Cliente";
	private EditText texto;
	private Cursor cursor;
	private String Pri_Tela = "", Pri_Radio = "";
	/**
	 * Request code for GarantiasActivity launches; onActivityResult refreshes the list without
	 * checking it.
	 */
	static final int REQ_CODE = 1;
	private int posCliente = 0;
	/**
	 * The row tapped last: the list click listeners fill these fields, and the context menu title,
	 * MenuChoice, createPdf and onClickWhatsApp read them. They are meaningful only after a row
	 * has been tapped.
	 */
	private String PRI_ID = "", PRI_Nome = "", PRI_Cidade = "", PRI_Endereco = "", PRI_Garantia = "",
			PRI_Cliente = "", PRI_Status = "";
	private double PRI_VlRecebido = 0;
	private TextView btnResumo, lbVlPepino;
	private Button btnNovo;
	private MyCursorAdapter dataAdapter;
	/**
	 * Copied from ParametrosSingleton in onCreate and used only by doPrintGarantia: item order,
	 * company header, seller and praça lines, and the refund wording.
	 */
	private String FILTRO, PRI_OrdemPedidoNovo = "", PRI_NomeEmpresa = "", PRI_Vendedor = "",
			PRI_NomeVendedor = "", PRI_Praca = "", PRI_NomePraca = "", PRI_DevolverDinheiroGarantias = "";
	/**
	 * Limits the joined ARTIGOS rows to one ID_TABELA when the receipt is built.
	 */
	private int PRI_Tabela = 1;
	DBHelper helper;
	/**
	 * The spinner fires onItemSelected once after it is first laid out. This flag makes that first
	 * call only arm itself, so the list is not queried twice on startup. Every later selection
	 * requeries.
	 */
	private boolean setItemSelectedPed = false;

	/**
	 * Shared with other activities: the guarantee id, client and operation are handed to
	 * GarantiasActivity through mDados, and the print settings go to PrinterActivity through
	 * mParametros.
	 */
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	GarantiasSingleton mDados = GarantiasSingleton.getInstance();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listar_garantias);
		// The database is opened before the ListaGarantia call further down, which queries through
		// helper.
		helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.openDataBase();

		btnResumo = (TextView) findViewById(R.id.btnResumo);
		btnNovo = (Button) findViewById(R.id.btnNovo);
		texto = (EditText) findViewById(R.id.edComparacao);
		setItemSelectedPed = false;

		PRI_Tabela = mParametros.getMyTabela();
		PRI_OrdemPedidoNovo = mParametros.getMyOrdemPedidoNovo();
		PRI_NomeEmpresa = mParametros.getMyNomeEmpresa();
		PRI_Vendedor = mParametros.getMyVendedor();
		PRI_NomeVendedor = mParametros.getMyNomeVendedor();
		PRI_Praca = mParametros.getMyPraca();
		PRI_NomePraca = mParametros.getMyNomePraca();
		PRI_DevolverDinheiroGarantias = mParametros.getMyDevolverDinheiroGarantias();
		Pri_Tela = mParametros.getTela();
		if (Pri_Tela.equals(""))
			Pri_Tela = "GARANTIAS";

		// An empty saved value means no sort field was stored yet, so the client code is the
		// default.
		if (Funcoes.LeOrdenacaoGarantia().toString().equals(""))
			campo = "C\u00f3digo do Cliente";
		else
			campo = Funcoes.LeOrdenacaoGarantia().toString();

		Spinner spinner = (Spinner) findViewById(R.id.spCampo);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.criterio_busca_garantias,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		// Maps the saved label to a spinner index. The indexes follow the order of the array
		// resource, and an unknown label falls back to index 0.
		if (campo.equals("C\u00f3digo do Cliente"))
			spinner.setSelection(0);
		else if (campo.equals("C\u00f3digo da Garantia"))
			spinner.setSelection(1);
		else if (campo.equals("Nome do Cliente"))
			spinner.setSelection(2);
		else if (campo.equals("Valor Recebido"))
			spinner.setSelection(3);
		else
			spinner.setSelection(0);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// The label is compared as text, so renaming an entry in the array resource breaks
				// these branches and the ones in ListaGarantia.
				campo = parent.getItemAtPosition(pos).toString();
				if (campo.equals("C\u00f3digo do Cliente")) {
					texto.setInputType(InputType.TYPE_CLASS_NUMBER);
					// Saves the choice so the next opening of the screen restores it.
					Funcoes.FileOrdenacaoGarantia("C\u00f3digo do Cliente", getBaseContext());
				} else if (campo.equals("C\u00f3digo da Garantia")) {
					texto.setInputType(InputType.TYPE_CLASS_NUMBER);
					Funcoes.FileOrdenacaoGarantia("C\u00f3digo da Garantia", getBaseContext());
				} else if (campo.equals("Nome do Cliente")) {
					texto.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
					Funcoes.FileOrdenacaoGarantia("Nome do Cliente", getBaseContext());
				} else if (campo.equals("Valor Recebido")) {
					texto.setInputType(InputType.TYPE_CLASS_NUMBER);
					Funcoes.FileOrdenacaoGarantia("Valor Recebido", getBaseContext());
				}
				if (setItemSelectedPed)
					ListaGarantia(true);
				else
					setItemSelectedPed = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Every keystroke requeries. false keeps the typed text; clearing the box here would fire
		// this watcher again.
		texto.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				ListaGarantia(false);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		});

		// First load; true clears the search box and moves focus to the list or the spinner.
		ListaGarantia(true);

		// Oculta o Teclado
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(texto.getWindowToken(), 0);
		RemoverFocus();
	}

	/**
	 * Turning focus off and touch focus back on stops the EditText from taking focus when the
	 * screen opens, while a tap can still focus it. The always-hidden soft input mode also keeps
	 * the keyboard down.
	 */
	private void RemoverFocus() {
		// Desvincula o foco do EditText
		texto.setFocusable(false);

		// Torna o EditText focusavel novamente
		texto.setFocusableInTouchMode(true);

		// Define esta soft input
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public void Sair_Click(View view) {
		finish();
	}

	public void Novo_Click(View view) {
		ConfirmaCliente();
	}

	/**
	 * Rebuilds the whole list on each call. It closes the old cursor, picks the filter column and
	 * order from campo, runs one of three queries, binds a new adapter and click listeners, and
	 * then refreshes the total count. p_bLimpaEdit true also clears the search box and moves
	 * focus.
	 */
	public void ListaGarantia(boolean p_bLimpaEdit) {
		// The old cursor is closed here because a new adapter replaces the one that used it.
		if (cursor != null && !cursor.isClosed())
			cursor.close();

		// "Valor Recebido" keeps this default, so with that field chosen, typing 12 matches
		// guarantee ids starting with 12 while the rows are sorted by received value.
		String p_cFiltro = "G.ID_GARANTIA";
		if (campo.equals("C\u00f3digo da Garantia"))
			p_cFiltro = "G.ID_GARANTIA";
		else if (campo.equals("Nome do Cliente"))
			p_cFiltro = "S.DESCRICAODASACOLEIRA";
		else if (campo.equals("C\u00f3digo do Cliente")) {
			p_cFiltro = "G.ID_SACOLEIRA";
		}
		// Each choice except "Valor Recebido" sorts by its own column first, with the highest
		// received value breaking ties.
		String p_cOrder = "";
		if (campo.equals("Valor Recebido"))
			p_cOrder = "G.VLRECEBIDO DESC";
		else if (campo.equals("C\u00f3digo da Garantia"))
			p_cOrder = "G.ID_GARANTIA, G.VLRECEBIDO DESC";
		else if (campo.equals("Nome do Cliente"))
			p_cOrder = "S.DESCRICAODASACOLEIRA, G.VLRECEBIDO DESC";
		else if (campo.equals("C\u00f3digo do Cliente"))
			p_cOrder = "G.ID_SACOLEIRA, G.VLRECEBIDO DESC";
		else
			p_cOrder = "G.ID_GARANTIA, G.VLRECEBIDO DESC";

		ListView lista = (ListView) findViewById(android.R.id.list);
		// The row click listeners call showContextMenu, which only works on a view registered
		// here.
		registerForContextMenu(lista);

		String sCom = "";
		// Only the two code fields are parsed as integers, which drops leading zeros, so typing
		// "007" searches for "7". A non-numeric string or a value above Integer.MAX_VALUE is
		// searched as typed; the numeric input type set on the EditText is what keeps letters out.
		if (!campo.equals("C\u00f3digo do Cliente") && !campo.equals("C\u00f3digo da Garantia"))
			sCom = texto.getText().toString();
		else {
			if (!texto.getText().toString().equals("")) {
				try {
					sCom = String.valueOf(Integer.parseInt(texto.getText().toString()));
				} catch (NumberFormatException e) {
					sCom = texto.getText().toString();
				}
			} else
				sCom = texto.getText().toString();
		}

		// Busca as garantias conforme o filtro digitado
		if (sCom.equals("")) {
			cursor = helper.rawQuery(
					"SELECT DISTINCT G._id AS '_id', G.ID_GARANTIA, G.ID_PRACA, G.ID_SACOLEIRA, G.ID_SACOLEIRA || ' - ' || DESCRICAODASACOLEIRA AS DESCRICAODASACOLEIRA, "
							+ "ENDERECO,BAIRRO,CIDADE, CPF, CONTATOSMS, G.VLRECEBIDO, G.VLDINHEIRO, G.VLCHEQUE, G.VLBOLETO, G.VLDEPOSITO, G.ORIGEM, G.DATA, G.HORA "
							+ " FROM GARANTIAS G "
							+ " INNER JOIN SACOLEIRASSTATUS S ON S.ID_SACOLEIRA = G.ID_SACOLEIRA "
							+ " ORDER BY " + p_cOrder,
					null);
		} else {
			// Up to three characters match as a prefix, more as a substring. For example, "12"
			// finds 120 but not 312, while "1234" also finds 51234. Single quotes are doubled so
			// names such as D'Avila stay inside the literal.
			if (sCom.length() <= 3) {
				cursor = helper.rawQuery(
						"SELECT DISTINCT G._id AS '_id', G.ID_GARANTIA, G.ID_PRACA, G.ID_SACOLEIRA, G.ID_SACOLEIRA || ' - ' || DESCRICAODASACOLEIRA AS DESCRICAODASACOLEIRA, "
								+ "ENDERECO,BAIRRO,CIDADE, CPF, CONTATOSMS, G.VLRECEBIDO, G.VLDINHEIRO, G.VLCHEQUE, G.VLBOLETO, G.VLDEPOSITO, G.ORIGEM, G.DATA, G.HORA "
								+ "FROM GARANTIAS G "
								+ "INNER JOIN SACOLEIRASSTATUS S ON S.ID_SACOLEIRA = G.ID_SACOLEIRA "
								+ "WHERE " + p_cFiltro + " LIKE '" + sCom.replace("'", "''") + "%' " + "ORDER BY " + p_cOrder,
						null);
			} else {
				cursor = helper.rawQuery(
						"SELECT DISTINCT G._id AS '_id', G.ID_GARANTIA, G.ID_PRACA, G.ID_SACOLEIRA, G.ID_SACOLEIRA || ' - ' || DESCRICAODASACOLEIRA AS DESCRICAODASACOLEIRA, "
								+ "ENDERECO,BAIRRO,CIDADE, CPF, CONTATOSMS, G.VLRECEBIDO, G.VLDINHEIRO, G.VLCHEQUE, G.VLBOLETO, G.VLDEPOSITO, G.ORIGEM, G.DATA, G.HORA "
								+ "FROM GARANTIAS G "
								+ "INNER JOIN SACOLEIRASSTATUS S ON S.ID_SACOLEIRA = G.ID_SACOLEIRA "
								+ "WHERE " + p_cFiltro + " LIKE '%" + sCom.replace("'", "''") + "%' " + "ORDER BY " + p_cOrder,
						null);
			}
		}
		// The columns go to view ids in the same order. The alias DESCRICAODASACOLEIRA shows "code
		// - name", while a name search uses the raw S.DESCRICAODASACOLEIRA column.
		String[] from = new String[] { "_id", "DESCRICAODASACOLEIRA", "ID_GARANTIA", "VLRECEBIDO" };
		int[] to = new int[] { R.id.edCod, R.id.edCliente, R.id.edGarantia, R.id.edValor };

		// Inicializando o MyCursorAdapter
		dataAdapter = new MyCursorAdapter(this, R.layout.listar_garantias_principal, cursor, from, to, 0);
		// Definimos o ViewBinder com o setViewBinder
		dataAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				// Only VLRECEBIDO gets formatted here. Returning false for the other columns lets
				// the adapter bind them as plain text.
				if (columnIndex == cursor.getColumnIndex("VLRECEBIDO")) {
					TextView txtValue = (TextView) view.findViewById(R.id.edValor);
					txtValue.setText(Funcoes.FormataDoubleSemCifrao(cursor
							.getDouble(cursor.getColumnIndex("VLRECEBIDO"))));
					return true;
				}
				return false;
			}
		});

		lista.setAdapter(dataAdapter);
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The adapter item is the cursor moved to the tapped row, so each value is read before
			// anything else moves it. The menu opens on the row view after the fields are set,
			// because onCreateContextMenu uses them for the title.
			public void onItemClick(AdapterView listView, View view, int position, long id) {
				// Obtem o cursor na posicao clicada
				SQLiteCursor nota = (SQLiteCursor) listView.getAdapter().getItem(position);

				// Obtem o id desta entrada
				PRI_ID = nota.getString(nota.getColumnIndex("_id"));

				// Obtem o id do cliente desta entrada
				PRI_Cliente = nota.getString(nota.getColumnIndex("ID_SACOLEIRA"));
				mDados.setCliente(PRI_Cliente);

				// Obtem o id da Garantia desta entrada
				PRI_Garantia = nota.getString(nota.getColumnIndex("ID_GARANTIA"));

				// Pega a DescricaoDaSacoleira
				PRI_Nome = nota.getString(nota.getColumnIndex("DESCRICAODASACOLEIRA"));
				mDados.setNomeCliente(PRI_Nome);

				// Pega o Valor Recebido Real
				PRI_VlRecebido = nota.getDouble(nota.getColumnIndex("VLRECEBIDO"));

				mParametros.setMyFechar(false);
				view.showContextMenu();
			}
		});

		// Ao clicar e segurar no ListView
		lista.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> listView, View view, int position, long id) {
				// Obtem o cursor na posicao clicada
				SQLiteCursor nota = (SQLiteCursor) listView.getAdapter().getItem(position);

				// Obtem o id desta entrada
				PRI_ID = nota.getString(nota.getColumnIndex("_id"));

				// Obtem o id do cliente desta entrada
				PRI_Cliente = nota.getString(nota.getColumnIndex("ID_SACOLEIRA"));
				mDados.setCliente(PRI_Cliente);

				// Obtem o id da Garantia desta entrada
				PRI_Garantia = nota.getString(nota.getColumnIndex("ID_GARANTIA"));

				// Pega a DescricaoDaSacoleira
				PRI_Nome = nota.getString(nota.getColumnIndex("DESCRICAODASACOLEIRA"));
				mDados.setNomeCliente(PRI_Nome);

				// Pega o Valor Recebido Real
				PRI_VlRecebido = nota.getDouble(nota.getColumnIndex("VLRECEBIDO"));

				mParametros.setMyFechar(false);
				listView.showContextMenu();
				return true;
			}
		});

		// setText goes through the TextWatcher, which calls ListaGarantia(false) again with the
		// now empty text and rebuilds the list one more time.
		if (p_bLimpaEdit)
			texto.setText("");

		// With rows, focus goes to the list. With none, the keyboard is hidden and focus goes to
		// the spinner so another field can be picked.
		if (cursor != null && cursor.getCount() != 0) {
			if (p_bLimpaEdit) {
				lista.setFocusableInTouchMode(true);
				lista.requestFocus();
			}
		} else {
			if (p_bLimpaEdit) {
				final Spinner spCampo = (Spinner) findViewById(R.id.spCampo);
				// Oculta o Teclado
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(spCampo.getWindowToken(), 0);
				spCampo.requestFocus();
			}
		}
		// The count covers the whole GARANTIAS table, not just the filtered rows.
		MontaResumo();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		// The title uses the fields that the row listener filled just before opening the menu.
		menu.setHeaderTitle("Garantia: " + PRI_Garantia + " - " + PRI_Nome);
		CreateMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The options menu and the context menu share MenuChoice, so the item ids from CreateMenu
		// decide the action in both.
		return MenuChoice(item);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return MenuChoice(item);
	}

	/**
	 * Item ids 0 to 4 are the values MenuChoice switches on, so adding or reordering items needs a
	 * matching change there. Id 3 has an empty title and does nothing when chosen.
	 */
	private void CreateMenu(Menu menu) {
		mParametros.setMyStatusPed("");
		MenuItem mnu1 = menu.add(0, 0, 0, "Visualizar");
		{
			mnu1.setAlphabeticShortcut('v');
			mnu1.setIcon(R.drawable.visitar);
		}
		MenuItem mnu2 = menu.add(0, 1, 1, "Imprimir");
		{
			mnu2.setAlphabeticShortcut('v');
			mnu2.setIcon(R.drawable.visitar);
		}
		MenuItem mnu3 = menu.add(0, 2, 2, "Compartilhar");
		{
			mnu3.setAlphabeticShortcut('v');
			mnu3.setIcon(R.drawable.visitar);
		}
		menu.add(0, 3, 3, "");
		MenuItem mnu5 = menu.add(0, 4, 4, "Sair");
		{
			mnu5.setAlphabeticShortcut('s');
			mnu5.setIcon(R.drawable.voltar);
		}
	}

	/**
	 * Id 0 opens the guarantee for viewing, 1 sends it to the printer screen, and 2 builds the
	 * receipt, saves it as a PDF and shares it. Ids 3 and 4 just close the menu.
	 */
	private boolean MenuChoice(final MenuItem item) {
		// This local name hides the field but gets the same singleton instance.
		GarantiasSingleton mDados = GarantiasSingleton.getInstance();
		String s = "";
		switch (item.getItemId()) {
		case 0:
			mDados.setId(PRI_ID);
			mDados.setGarantia(PRI_Garantia);
			// Operation "V" opens GarantiasActivity for viewing. When it returns, onActivityResult
			// reloads the list and clears mDados.
			mDados.setOperacao("V");
			mDados.setStatus(PRI_Status);
			mParametros.setMySalvar(false);
			mParametros.setMyGravou(false);
			startActivityForResult(new Intent(getBaseContext(), GarantiasActivity.class), REQ_CODE);
			return true;
		case 1:
			mParametros.setMyResumo(false);
			mParametros.setMyPrintDadosPessoais(false);
			mParametros.setMyPrintCompleto(false);
			mParametros.setMyTipo("Garantia");
			// The guarantee number travels in the "pedido" slot; doPrintGarantia, createPdf and
			// onClickWhatsApp read it back with getMyPedido.
			mParametros.setMyPedido(PRI_Garantia);
			startActivity(new Intent(getBaseContext(), PrinterActivity.class));
			return true;
		case 2:
			mParametros.setMyResumo(false);
			mParametros.setMyPrintDadosPessoais(false);
			mParametros.setMyPrintCompleto(false);
			mParametros.setMyTipo("Garantia");
			mParametros.setMyPedido(PRI_Garantia);
			// Each step runs only when the one before it succeeded. An empty receipt stops the
			// chain, and a PDF that fails to save is not shared.
			s = doPrintGarantia();
			if (!s.equals(""))
				if (createPdf("Garantia", s))
					onClickWhatsApp("Garantia");
			return true;
		// Falls through to case 4.
		case 3:

		case 4:
			return true;
		}
		return false;
	}

	public void MontaResumo() {
		btnResumo.setText("");

		String sql = "SELECT  COUNT(*) AS 'TOTAL' " + " FROM GARANTIAS ";

		Cursor cRs = helper.rawQuery(sql, null);
		int Resumo = 0;
		// With no row the total stays 0.
		if (cRs.getCount() > 0) {
			if (cRs.moveToFirst()) {
				Resumo = cRs.getInt(cRs.getColumnIndex("TOTAL"));
			}
		}

		cRs.close();
		String sTxt = "GARANTIAS: " + String.valueOf(Resumo);

		btnResumo.setTextAppearance(getBaseContext(), android.R.style.TextAppearance_Medium);
		btnResumo.setTypeface(null, Typeface.BOLD);
		btnResumo.setTextColor(Color.WHITE);
		btnResumo.setText("");
		btnResumo.setText(sTxt);
	}

	// CUPOM NÃO FISCAL
	// .11....10....20....30....40....50..
	// .|....|....|....|....|....|....|..
	private String doPrintGarantia() {
		String p_cCorpo = "", p_cOrder = "", sql = "";
		String p_GarantiaAtual = mParametros.getMyPedido();
		if (p_GarantiaAtual.equals(""))
			return p_cCorpo;
		// "Sempre Alfabetica" orders both item lists by description; otherwise they are ordered by
		// G._id.
		if (PRI_OrdemPedidoNovo.equals("Sempre Alfabetica"))
			p_cOrder = " Order By ART.DESCRICAODOARTIGO ";
		else
			p_cOrder = " ORDER BY G._id ";

		sql = " ";
		sql = sql + " SELECT DISTINCT ";
		sql = sql + " G.ID_GARANTIA, G.ID_SACOLEIRA, S.DESCRICAODASACOLEIRA, S.CPF ";
		sql = sql + " FROM GARANTIAS G ";
		sql = sql + " INNER JOIN SACOLEIRASSTATUS S ON S.ID_SACOLEIRA = G.ID_SACOLEIRA ";
		sql = sql + " WHERE G.ID_GARANTIA = " + p_GarantiaAtual;
		Cursor c = helper.rawQuery(sql, null);
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				// Each row overwrites p_cCorpo, so only the last matching guarantee's header is
				// kept.
				do {
					String p_cData = Funcoes.DataHoraAtual();

					// Cada registro reinicia o cabecalho
					p_cCorpo = "\n " + PRI_NomeEmpresa + "\n";
					p_cCorpo += Funcoes.PreencheEspacos(" ", 16, "DIR") + "G A R A N T I A S"
							+ Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n";
					p_cCorpo += "...............................................";
					p_cCorpo += "\n Garantia : "
							+ Funcoes.PreencheEspacos(c.getString(c.getColumnIndex("ID_GARANTIA")), 19, "DIR")
							+ Funcoes.PreencheEspacos(p_cData, 16, "ESQ");
					p_cCorpo += "\n Cliente  : " + c.getString(c.getColumnIndex("ID_SACOLEIRA")) + " - "
							+ c.getString(c.getColumnIndex("DESCRICAODASACOLEIRA"));
					p_cCorpo += "\n CPF      : " + c.getString(c.getColumnIndex("CPF"));
					p_cCorpo += "\n Praca    : " + PRI_Praca + " - " + PRI_NomePraca;
					p_cCorpo += "\n Vendedor : " + PRI_Vendedor + " - " + PRI_NomeVendedor;
					p_cCorpo += "...............................................";
				} while (c.moveToNext());
			}
		}
		if (c != null)
			c.close();

		// Garantias
		sql = " ";
		sql = sql + " SELECT DISTINCT ";
		sql = sql + " G.ID_ARTIGO, ART.DESCRICAODOARTIGO, G.QTDDEVOLVIDA, G.VLUNITARIO ";
		sql = sql + " FROM GARANTIASARTIGOS G ";
		sql = sql + " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = G.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " ";
		sql = sql + " WHERE G.ID_GARANTIA = '" + p_GarantiaAtual + "' ";
		sql = sql + " AND G.QTDDEVOLVIDA > 0 ";
		sql = sql + p_cOrder;
		c = helper.rawQuery(sql, null);
		// These totals add up across both item sections and feed the summary at the end.
		double p_nVlTotDevolvido = 0, p_nVlTotEntregue = 0;
		int p_nQtTotDevolvido = 0, p_nQtTotEntregue = 0, p_nQtItensDevolvidos = 0, p_nQtItensEntregues = 0;
		int p_nContAux = 0;
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				do {
					String p_cArtigo = "", p_cDescricao = "";
					int p_nQtArtigo = 0;
					double p_nVlTotArtigo = 0, p_nVlPraca = 0;
					p_cArtigo = c.getString(c.getColumnIndex("ID_ARTIGO"));
					p_cDescricao = c.getString(c.getColumnIndex("DESCRICAODOARTIGO"));
					p_nVlPraca = c.getDouble(c.getColumnIndex("VLUNITARIO"));
					p_nQtArtigo = c.getInt(c.getColumnIndex("QTDDEVOLVIDA"));
					// Line value is unit price times quantity; for example, 12.50 × 3 adds 37.50
					// to the returned total. The item counters count rows, and the quantity totals
					// add up units.
					p_nVlTotArtigo = p_nVlPraca * p_nQtArtigo;
					p_nVlTotDevolvido += p_nVlTotArtigo;
					p_nQtTotDevolvido += p_nQtArtigo;
					p_nQtItensDevolvidos++;
					// The section heading is added once, before the first row, so a section with
					// no rows prints no heading.
					if (p_nContAux == 0) {
						p_cCorpo += "\n ";
						p_cCorpo += " ***ARTIGOS DEVOLVIDOS*** ";
						p_cCorpo += "\n "
								+ Funcoes.PreencheEspacos("Artigo", 31, "DIR")
								+ "  " + Funcoes.PreencheEspacos("V.Unit.", 6, "ESQ")
								+ " " + Funcoes.PreencheEspacos("Dev.", 5, "ESQ");
						p_nContAux++;
					}
					p_cCorpo += "\n "
							+ Funcoes.PreencheEspacos(p_cArtigo + " - " + p_cDescricao, 31, "DIR")
							+ "  "
							+ Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(p_nVlPraca), 6, "ESQ")
							+ " "
							+ Funcoes.PreencheEspacos(String.valueOf(p_nQtArtigo), 5, "ESQ");
				} while (c.moveToNext());
			}
		}
		if (c != null)
			c.close();

		// Garantias
		sql = " ";
		sql = sql + " SELECT DISTINCT ";
		sql = sql + " G.ID_ARTIGO, ART.DESCRICAODOARTIGO, G.QTDENTREGUE, G.VLUNITARIO ";
		sql = sql + " FROM GARANTIASARTIGOS G ";
		sql = sql + " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = G.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " ";
		sql = sql + " WHERE G.ID_GARANTIA = '" + p_GarantiaAtual + "' ";
		sql = sql + " AND G.QTDENTREGUE > 0 ";
		sql = sql + p_cOrder;
		c = helper.rawQuery(sql, null);
		// Reset so the delivered section gets its own heading.
		p_nContAux = 0;
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				do {
					String p_cArtigo = "", p_cDescricao = "";
					int p_nQtArtigo = 0;
					double p_nVlTotArtigo = 0, p_nVlPraca = 0;
					p_cArtigo = c.getString(c.getColumnIndex("ID_ARTIGO"));
					p_cDescricao = c.getString(c.getColumnIndex("DESCRICAODOARTIGO"));
					p_nVlPraca = c.getDouble(c.getColumnIndex("VLUNITARIO"));
					p_nQtArtigo = c.getInt(c.getColumnIndex("QTDENTREGUE"));
					p_nVlTotArtigo = p_nVlPraca * p_nQtArtigo;
					p_nVlTotEntregue += p_nVlTotArtigo;
					p_nQtTotEntregue += p_nQtArtigo;
					p_nQtItensEntregues++;
					if (p_nContAux == 0) {
						p_cCorpo += "\n ";
						p_cCorpo += " ***ARTIGOS ENTREGUES***";
						p_cCorpo += "\n "
								+ Funcoes.PreencheEspacos("Artigo", 31, "DIR")
								+ "  " + Funcoes.PreencheEspacos("V.Unit.", 6, "ESQ")
								+ " " + Funcoes.PreencheEspacos("Entr.", 5, "ESQ");
						p_nContAux++;
					}
					p_cCorpo += "\n "
							+ Funcoes.PreencheEspacos(p_cArtigo + " - " + p_cDescricao, 31, "DIR")
							+ "  "
							+ Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(p_nVlPraca), 6, "ESQ")
							+ " "
							+ Funcoes.PreencheEspacos(String.valueOf(p_nQtArtigo), 5, "ESQ");
				} while (c.moveToNext());
			}
		}
		if (c != null) {
			c.close();
		}
		p_cCorpo += "\n ";
		p_cCorpo += "...............................................";
		p_cCorpo += "\n Qtd. Devolvida    : " + String.valueOf(p_nQtTotDevolvido)
				+ "   Qtd. Itens    : " + String.valueOf(p_nQtItensDevolvidos);
		p_cCorpo += "\n Qtd. Entregue     : " + String.valueOf(p_nQtTotEntregue)
				+ "   Qtd. Itens    : " + String.valueOf(p_nQtItensEntregues);
		// For example, delivered 100.00 and returned 37.50 prints "Total a Receber 62.50". Equal
		// totals take the else branch and print a refund of 0.00.
		if (p_nVlTotEntregue > p_nVlTotDevolvido) {
			p_cCorpo += "\n Total a Receber   : "
					+ Funcoes.FormataDoubleSemCifrao(p_nVlTotEntregue - p_nVlTotDevolvido);
		} else {
			double p_nNovoSaldo = p_nVlTotDevolvido - p_nVlTotEntregue;
			p_cCorpo += "\n Total a Restituir : "
					+ Funcoes.FormataDoubleSemCifrao(p_nNovoSaldo);

			// Only the exact value "SIM" prints the refunded wording; anything else says the
			// balance was cancelled.
			if (PRI_DevolverDinheiroGarantias.equals("SIM"))
				p_cCorpo += "\n Foi restituido o valor R$ "
						+ Funcoes.FormataDoubleSemCifrao(p_nNovoSaldo) + " referente a "
						+ "\n esta Garantia.";
			else
				p_cCorpo += "\n O Saldo de R$ "
						+ Funcoes.FormataDoubleSemCifrao(p_nNovoSaldo) + " foi cancelado.";
		}
		p_cCorpo += "\n" + "\n";
		p_cCorpo += "\n" + "\n";
		return p_cCorpo;
	}

	/**
	 * Draws each receipt line with a monospace font, starts a new page when needed, and writes the
	 * file to /mnt/sdcard/<PastaPDF>/<praça>/ as tipo_pedido_client.pdf. It returns true only when
	 * the write finished.
	 */
	private boolean createPdf(String tipo, String data) {
		// generate a PdfDocument
		PdfDocument document = new PdfDocument();

		// The page is 335 by 800 points. Lines are 20 points apart, and a new page starts before
		// a line would fall below the page height.
		PdfDocument.PageInfo pageinfo = new PdfDocument.PageInfo.Builder(335, 800, 1).create();
		// generate a Page which should be added to the document
		PdfDocument.Page page = document.startPage(pageinfo);
		// canvas can be logically seen as drawing board object to draw on a
		// page
		Canvas canvas = page.getCanvas();
		// again paint can be seen as a root object to draw on canvas
		// over here root object is text type
		Paint paint = new Paint();
		paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
		Paint paintTitulo = new Paint();
		paintTitulo.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
		paintTitulo.setTextSize(18);

		int y = 0, p_nLinha = 1;
		String[] linhas = data.split("\n");
		for (String linha : linhas) {
			// Os cabecalhos dos artigos saem em negrito
			if (linha.indexOf("ARTIGOS") > 0)
				canvas.drawText(linha, 1, y + 25, paintTitulo);
			else
				canvas.drawText(linha, 1, y + 20, paint);

			// sets the margin for next string
			y = y + 20;

			// Pula Pagina em faixas prefixadas
			p_nLinha++;
			// A new page is numbered after the pages already finished. The bold title paint is not
			// recreated.
			if (y + 25 > pageinfo.getPageHeight()) {
				// finish the page
				document.finishPage(page);
				// again set the pageinfo, this is useful when you want to
				// enter a
				// new page and want to give it a different pageinfo from
				// previous
				pageinfo = new PdfDocument.PageInfo.Builder(335, 800, document.getPages().size() + 1).create();
				// now write the text to the page
				page = document.startPage(pageinfo);
				canvas = page.getCanvas();
				paint = new Paint();
				paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
				paint.setColor(Color.BLACK);
				p_nLinha = 1;
				y = 0;
			}
		}
		// finish the page
		document.finishPage(page);

		// write the document content

		// where to save content
		boolean gravou = false;
		try {
			String cPasta = "/mnt/sdcard/" + Funcoes.PastaPDF(this) + "/" + mParametros.getMyPraca() + "/";
			File pastaDestino = new File(cPasta);
			// If the folders cannot be created, the FileOutputStream below throws and the
			// IOException branch reports it.
			pastaDestino.mkdirs();

			// Keeps the text after the first "-". A list row's "12 - MARIA" gives " MARIA", and a
			// name without "-" is kept whole because indexOf returns -1.
			String cNomeCliente = PRI_Nome.substring(PRI_Nome.indexOf("-") + 1, PRI_Nome.length());
			File arquivo = new File(cPasta + tipo + "_" + mParametros.getMyPedido() + "_"
					+ Funcoes.CorrigeNomeFile(cNomeCliente) + ".pdf");
			// The output stream is closed once the document is written.
			FileOutputStream saida = new FileOutputStream(arquivo);
			try {
				document.writeTo(saida);
			} finally {
				saida.close();
			}
			gravou = true;
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "Erro ao gerar o PDF: " + e.toString(), Toast.LENGTH_LONG).show();
		}
		// close the document
		document.close();
		return gravou;
	}

	/**
	 * Rebuilds the same folder and file name as createPdf, so the two must change together or the
	 * shared file will not be found.
	 */
	public void onClickWhatsApp(String tipo) {

		if (Build.VERSION.SDK_INT >= 23) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		}
		try {
			String cPasta = "/mnt/sdcard/" + Funcoes.PastaPDF(this) + "/" + mParametros.getMyPraca() + "/";
			String cNomeCliente = PRI_Nome.substring(PRI_Nome.indexOf("-") + 1, PRI_Nome.length());
			mParametros.getMyPedido();
			Funcoes.CorrigeNomeFile(cNomeCliente);
			File arquivo = new File(cPasta + tipo + "_" + mParametros.getMyPedido()
					+ "_" + Funcoes.CorrigeNomeFile(cNomeCliente) + ".pdf");

			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, "Impressao");
			// From Android Q on, a FileProvider content URI is sent. Its authority must match the
			// provider declared for the app. Older versions send a file URI.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				File file = new File(cPasta + tipo + "_" + mParametros.getMyPedido()
						+ "_" + Funcoes.CorrigeNomeFile(cNomeCliente) + ".pdf");
				Uri uri = FileProvider.getUriForFile(this, "br.com.melrotra.sacdroid.fileprovider", file);
				share.putExtra(Intent.EXTRA_STREAM, uri);
			} else {
				Uri uri = Uri.fromFile(arquivo);
				share.putExtra(Intent.EXTRA_STREAM, uri);
			}
			// This type replaces the earlier text/plain, so receivers see a PDF.
			share.setType("application/pdf");
			share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			Intent chooser = Intent.createChooser(share, "Share with");
			startActivity(chooser);

		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows a dialog where the user picks a client from an autocomplete list. A pick fills
	 * PRI_Cliente and an info box. "Continuar" checks the client and starts GarantiasActivity with
	 * operation "I".
	 */
	public void ConfirmaCliente() {
		PRI_Cliente = "";

		final LinearLayout lay = new LinearLayout(this);
		lay.setOrientation(1);
		LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// Both buttons get null listeners here and real ones in onShow, so a click does not
		// dismiss the dialog before validation. "Voltar" is the positive button and "Continuar"
		// the negative one.
		final AlertDialog alert = new AlertDialog.Builder(this).setView(lay).setTitle("Informe o Cliente?")
				.setPositiveButton("Voltar", null)
				.setNegativeButton("Continuar", null)
				.create();

		// prepara os dados
		Cursor cursor = helper
				.rawQuery(
						"SELECT _id, ID_SACOLEIRA, DESCRICAODASACOLEIRA, ID_PRACA, DESCRICAODAPRACA, "
								+ "ID_SACOLEIRA || ' - ' || DESCRICAODASACOLEIRA AS 'NOME', CPF, ENDERECO, BAIRRO, CIDADE "
								+ "FROM SACOLEIRASSTATUS ORDER BY ID_SACOLEIRA ", null);
		String[] from = new String[] { "NOME" };
		int[] to = new int[] { R.id.edNome };

		// CUIDADO... SIMPLE CURSOR ADAPTER É DEPRECIADO, MAS POR ENQUANTO É
		// INDICADO O USO DELE...
		final SimpleCursorAdapter adapter = new SimpleCursorAdapter(getBaseContext(), R.layout.spinner_auto, cursor,
				from, to);

		// define um conversor
		adapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
			public CharSequence convertToString(Cursor cursor) {
				return cursor
						.getString(cursor.getColumnIndexOrThrow("NOME"));
			}
		});

		// define um filtro de consultas
		adapter.setFilterQueryProvider(new FilterQueryProvider() {
			// Runs for each change in the typed text and matches it anywhere inside "id - name".
			// Null text matches every client.
			public Cursor runQuery(CharSequence str) {
				Cursor c = null;
				try {
					String filtro = (str == null) ? "%%" : "%" + str.toString().replace("'", "''") + "%";
					c = helper
							.rawQuery(
									"SELECT _id, ID_SACOLEIRA, DESCRICAODASACOLEIRA, ID_PRACA, DESCRICAODAPRACA, "
											+ "ID_SACOLEIRA || ' - ' || DESCRICAODASACOLEIRA AS 'NOME', CPF, ENDERECO, BAIRRO, CIDADE "
											+ "FROM SACOLEIRASSTATUS "
											+ "WHERE ID_SACOLEIRA || ' - ' || DESCRICAODASACOLEIRA LIKE '" + filtro + "' "
											+ "ORDER BY ID_SACOLEIRA", null);
					return c;
				} catch (Exception e) {
					return c;
				}
			}
		});

		// ROTULO
		EditText lb1 = new EditText(this);
		lb1.setText("Cliente");
		lb1.setEnabled(false);
		lb1.setTextColor(Color.BLACK);
		lay.addView(lb1);

		final AutoCompleteTextView edCliente = new AutoCompleteTextView(this);
		edCliente.setInputType(InputType.TYPE_CLASS_TEXT);
		edCliente.setLayoutParams(LLParams);
		edCliente.setHint("Entre com o Nome do Cliente");
		// PRI_Cliente was just cleared above, so the field starts empty.
		edCliente.setText(PRI_Cliente);
		edCliente.setAdapter(adapter);
		lay.addView(edCliente);

		// ROTULO
		final EditText lbEndereco = new EditText(this);
		lbEndereco.setText("Informa\u00E7\u00F5es");
		lbEndereco.setEnabled(false);
		lbEndereco.setTextColor(Color.BLACK);
		lay.addView(lbEndereco);
		// Only a pick from the list sets PRI_Cliente. Typing a name without picking leaves it
		// empty, so "Continuar" refuses.
		edCliente.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Obtem o cursor na posicao clicada
				SQLiteCursor cursor = (SQLiteCursor) parent.getAdapter().getItem(position);
				PRI_Cliente = cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA"));
				mDados.setCliente(PRI_Cliente);
				edCliente.setText(cursor.getString(cursor.getColumnIndex("NOME")));
				PRI_Nome = cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA"));
				mDados.setNomeCliente(PRI_Nome);

				String p_cInfo = "CPF: " + cursor.getString(cursor.getColumnIndex("CPF")) + "\n";
				p_cInfo += "Pra\u00E7a: " + cursor.getString(cursor.getColumnIndex("ID_PRACA")) + " - " +
						cursor.getString(cursor.getColumnIndex("DESCRICAODAPRACA")) + "\n";
				p_cInfo += "Endere\u00E7o: " + cursor.getString(cursor.getColumnIndex("ENDERECO")) + " - " +
						cursor.getString(cursor.getColumnIndex("BAIRRO")) + " - "
						+ cursor.getString(cursor.getColumnIndex("CIDADE"));
				lbEndereco.setText(p_cInfo);
			}
		});

		edCliente.setLongClickable(true);
		// A long press clears the chosen client and the text so another pick can be made.
		edCliente.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				PRI_Cliente = "";
				PRI_Endereco = "";
				edCliente.setText("");
				return true;
			}
		});

		alert.setView(lay);
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Swapping in null closes the adapter's current cursor when the dialog goes away.
				adapter.changeCursor(null);
			}
		});

		// seta os listeners dos botoes
		alert.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				AlertDialog ad = (AlertDialog) dialog;
				Button positive = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
				positive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A picked client is checked again in the database before the new
						// guarantee starts.
						if ((PRI_Cliente.equals("")) || (!ClienteExiste(PRI_Cliente))) {
							MsgAlerta("Aten\u00E7\u00E3o", "\u00C9 necess\u00E1rio selecionar um Cliente!");
						} else {
							// mDados is cleared before the new guarantee's data is set, so nothing
							// from the row viewed earlier carries over.
							mDados.DestroyGarantia();
							mDados.setOperacao("I");
							mDados.setStatus("NOVO");
							mDados.setCliente(PRI_Cliente);
							mDados.setNomeCliente(PRI_Nome);
							mParametros.setMyStatusPed("NOVO");
							mParametros.setMySalvar(false);
							mParametros.setMyGravou(false);
							Intent intent = new Intent(getBaseContext(), GarantiasActivity.class);
							intent.putExtra("_id", "");
							intent.putExtra("cliente", PRI_Cliente);
							startActivityForResult(intent, REQ_CODE);
							alert.dismiss();
						}
					}
				});

				Button negative = ad.getButton(DialogInterface.BUTTON_POSITIVE);
				negative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alert.dismiss();
					}
				});
			}
		});

		// Not cancelable, so only the two buttons close the dialog.
		alert.setCancelable(false); // BLINDA PRO USUARIO SAIR DO DIALOG
		alert.show();
	}

	/**
	 * Returns true when at least one SACOLEIRASSTATUS row has this id. An empty id returns false
	 * without a query.
	 */
	public boolean ClienteExiste(String ID_SACOLEIRA) {
		String sql = "";
		Cursor cursor;
		boolean bGravou = false;

		if (ID_SACOLEIRA.equals(""))
			return bGravou;

		// Verifica se o Cliente existe
		sql = "SELECT ID_SACOLEIRA, DESCRICAODASACOLEIRA FROM SACOLEIRASSTATUS WHERE ID_SACOLEIRA = '" + ID_SACOLEIRA
				+ "' LIMIT 1 ";

		cursor = helper.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					bGravou = true;
				} while (cursor.moveToNext());
			}
		}
		if (cursor != null)
			cursor.close();
		return bGravou;
	}

	public void MsgAlerta(String alertTitulo, String alertMsg) {
		// display alert and do not return to previous activity
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(alertTitulo);
		builder.setMessage(alertMsg);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setNeutralButton("OK", null);
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the list whatever the result, then clears mDados so the next menu action starts
		// fresh.
		ListaGarantia(true);
		mDados.DestroyGarantia();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared guarantee data and closes the last cursor that ListaGarantia opened.
		mDados.DestroyGarantia();
		if (cursor != null)
			cursor.close();
	}
}
