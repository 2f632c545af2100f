/*
 * Shows the articles delivered under one guarantee: the GARANTIASARTIGOS rows with QTDENTREGUE
 * above zero. The user adds articles by typing or reading a code, and changes quantities with plus
 * and minus buttons or a quantity dialog. While a code is typed, CarregaDescricao previews its
 * description. On Enter, Insere resolves the code through a cascade of lookups, creates the
 * GARANTIAS header if none exists, then inserts or increments the item row, after which
 * CarregaItens reloads ProdutosArray and MontaResumo shows the delivered total. The current
 * guarantee, client and operation live in GarantiasSingleton, and seller, praca, barcode settings
 * and exit flags live in ParametrosSingleton, both shared with other screens. getParametros and
 * getValores must run before any query, because every query uses PRI_Tabela, PRI_Praca or _id.
 */
package br.com.melrotra.sacdroid;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A ListActivity, so getListView and android.R.id.list name the same list that ListViewAdapter
 * fills.
 */
public class ListarArtigosGarantiasEActivity extends ListActivity {
	/**
	 * Guarantee id used as ID_GARANTIA in every query; "" or "0" means no GARANTIAS header exists
	 * yet, and Insere then creates one before adding the first item.
	 */
	private String _id = "";
	private EditText edCodigoBarras2;
	private EditText edDescricaoProd;
	private ListView listViewScore = null;
	private ListViewAdapter listViewAdapter = null;
	/**
	 * One map per listed row, with keys "prod" ("ID_ARTIGO - DESCRICAO"), "quant" (the formatted
	 * delivered quantity) and "valor" (the unit price as text); row positions in the list match
	 * indexes here.
	 */
	private ArrayList<HashMap<String, String>> ProdutosArray = new ArrayList<HashMap<String, String>>();
	private String PRI_Status = "";
	/**
	 * Tells Insere whether the item row already exists, so it updates that row rather than
	 * inserting a new one; Insere resets it to false before resolving the code.
	 */
	private boolean PRI_Edita = false;
	private boolean PRI_Abertura = true;
	private boolean PRI_Inicio = true;
	private String PRI_Vendedor = "";
	private String PRI_Vendedor2 = "";
	private String PRI_Praca = "";
	private String PRI_AnoSemPed = "";
	private String PRI_AnoSemCob = "";
	private String PRI_OrdemPedidoNovo = "";
	private String PRI_SugerirPedido = "";
	private String PRI_Operacao = "";
	/**
	 * Price table id, replaced by getParametros and concatenated as a number into the ID_TABELA
	 * filter of most queries.
	 */
	private int PRI_Tabela = 1;
	private String PRI_SomenteLeitor = "";
	private String PRI_NaoTestarEan8 = "";
	private String PRI_TipoCodBarras = "";
	private String PRI_CodBarraPosIniArtigo = "";
	private String PRI_CodBarraPosFimArtigo = "";
	/**
	 * Number of rows loaded by the last CarregaItens, or the count returned by the product import
	 * (result code 2); exit is checked for payment only when it is above zero.
	 */
	private int PRI_QUANTIDADE = 0;
	/**
	 * Index of the highlighted row, or -1 for none; getView paints that row red.
	 */
	private int selected = -1;
	/**
	 * True when any article barcode contains a letter; it switches the code field to a text
	 * keyboard and makes typed codes upper case before lookup.
	 */
	private boolean PRI_Alpha = false;
	/**
	 * Singletons shared with other screens; values written here, such as the new guarantee id or
	 * the exit flags, are what those screens later read.
	 */
	GarantiasSingleton mDados = GarantiasSingleton.getInstance();
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	private TextView btnResumo;
	DBHelper helper;
	/**
	 * Field cursor used only by CarregaItens; other methods declare a local cursor that hides it,
	 * and onDestroy closes this one again.
	 */
	private Cursor cursor;

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.listar_artigos_garantias);
		// The database must be open before CodigoBarrasAlpha and the loads below, since all of
		// them query it right away.
		helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.openDataBase();
		mParametros.setMyTab(1);
		// After a recreation, restores the guarantee, client and operation into the shared
		// singleton so getValores picks up the same guarantee; the keys match onSaveInstanceState.
		if (icicle != null) {
			mDados.setId(icicle.getString("id"));
			mDados.setGarantia(icicle.getString("garantia"));
			mDados.setCliente(icicle.getString("sacoleira"));
			mDados.setOperacao(icicle.getString("operacao"));
			mDados.setPraca(icicle.getString("praca"));
			mDados.setNomeCliente(icicle.getString("nomesacoleira"));
			mDados.setVlRecebido(icicle.getDouble("vlrecebido"));
		}
		btnResumo = (TextView) findViewById(R.id.btnResumo);
		edCodigoBarras2 = (EditText) findViewById(R.id.edCodigoBarras2);
		// Probes the articles once; the keyboard type chosen here is replaced by input type 0
		// further down in the read-only modes.
		PRI_Alpha = CodigoBarrasAlpha();
		if (PRI_Alpha) {
			edCodigoBarras2.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			edCodigoBarras2.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		edDescricaoProd = (EditText) findViewById(R.id.edDescricaoProd);
		edDescricaoProd.setEnabled(false);
		edDescricaoProd.setTypeface(Typeface.DEFAULT_BOLD);
		// Order matters: settings first (table, praca, seller), then the guarantee id and status,
		// and only then the list load that queries with them.
		getParametros();

		getValores();
		CarregaItens();
		if (!PRI_Operacao.equals("V")) {
			// A REMARCACAO suggestion on a GARANTIACE guarantee hides the code field, so no new
			// article can be typed in.
			if (PRI_SugerirPedido.equals("REMARCACAO") && PRI_Status.equals("GARANTIACE")) {
				edCodigoBarras2.setVisibility(View.GONE);
			} else {
				edCodigoBarras2.setVisibility(View.VISIBLE);
				// Enter on key-down inserts the typed code; an empty field just regains focus, and
				// returning true consumes the key so it adds no newline.
				edCodigoBarras2.setOnKeyListener(new View.OnKeyListener() {
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
							if (edCodigoBarras2.getText().toString().equals("")) {
								FocarBarras();
							} else {
								Insere(v);
								FocarBarras();
							}
							return true;
						}
						// Every other key event, including the key-up of Enter, also refocuses the
						// field, and returning false lets the character still be typed.
						FocarBarras();
						return false;
					}
				});
			}
			// Each edit, including the clearing done after an insert, triggers a description
			// preview; CarregaDescricao returns at once on an empty field.
			edCodigoBarras2.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
					CarregaDescricao();
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}
			});
			// A long press opens the product list for picking an article; the chosen code comes
			// back through onActivityResult as result code 1.
			if (!PRI_Operacao.equals("V") && !PRI_SomenteLeitor.equals("SIM") && (!PRI_SugerirPedido.equals("REMARCACAO") || !PRI_Status.equals("GARANTIACE"))) {
				edCodigoBarras2.setOnLongClickListener(new View.OnLongClickListener() {
					public boolean onLongClick(View v) {
						Intent it = new Intent(getBaseContext(), ListarProdutosActivity.class);
						it.putExtra("_id", "");
						startActivityForResult(it, 1);
						FocarBarras();
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(1, 0);
						return true;
					}
				});
			}
		} else {
			// In operation "V" both code fields are hidden and the list can only be viewed.
			edCodigoBarras2.setVisibility(View.GONE);
			edDescricaoProd.setVisibility(View.GONE);
		}
		// In the three read-only cases the soft keyboard is hidden and kept hidden, and input type
		// 0 stops the field from asking for it again.
		if (PRI_Operacao.equals("V") || PRI_SomenteLeitor.equals("SIM") || (PRI_SugerirPedido.equals("REMARCACAO") && PRI_Status.equals("GARANTIACE"))) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edCodigoBarras2.getWindowToken(), 0);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			edCodigoBarras2.setInputType(0);
		}
	}

	@Override
	public void onBackPressed() {
		// With rows listed, leaving outside operation "V" needs ValidaSaida to pass; otherwise the
		// user stays here with a payment reminder.
		if (PRI_QUANTIDADE > 0 && !this.ValidaSaida() && !PRI_Operacao.equals("V")) {
			ToastManager.show(getBaseContext(), "Informe os Valores de Pagamento!", Toast.LENGTH_LONG, 3);
		} else {
			if (!PRI_Operacao.equals("V")) {
				// Before returning, item rows whose delivered and returned quantities are both
				// zero or less are dropped, such as those brought to zero with the minus button.
				ExcluirZerados();
			}
			ParametrosSingleton mPar = ParametrosSingleton.getInstance();
			// Clears the sync flag and moves the shared tab back to 0 for the calling screen.
			mPar.setMySincroniza("NAO");
			mPar.setMyTab(0);
			Intent i = new Intent();
			i.putExtra("_id", _id);
			i.putExtra("ad", false);
			// Result code 3 with "_id" and "ad" = false is what the calling screen receives.
			setResult(3, i);
			finish();
		}
	}

	public void ExcluirZerados() {
		// Deletes only rows of this guarantee; _id is escaped as an SQL string literal because it
		// is concatenated into the statement.
		helper.execSQL("DELETE FROM GARANTIASARTIGOS WHERE ID_GARANTIA = " + DatabaseUtils.sqlEscapeString(_id.toString()) + " AND QTDENTREGUE <= 0 AND QTDDEVOLVIDA <= 0 ");
	}

	public void Sair_Click(View view) {
		// Same exit rules and result as onBackPressed, wired to the exit button.
		if (PRI_QUANTIDADE > 0 && !this.ValidaSaida() && !PRI_Operacao.equals("V")) {
			ToastManager.show(getBaseContext(), "Informe os Valores de Pagamento!", Toast.LENGTH_LONG, 3);
		} else {
			if (!PRI_Operacao.equals("V")) {
				ExcluirZerados();
			}
			ParametrosSingleton mPar = ParametrosSingleton.getInstance();
			mPar.setMySincroniza("NAO");
			mPar.setMyTab(0);
			Intent i = new Intent();
			i.putExtra("_id", _id);
			i.putExtra("ad", false);
			setResult(3, i);
			finish();
		}
	}

	public void Barras_Click(View view) {
		// Opens the barcode screen without waiting for a result, so nothing here reacts when it
		// closes.
		Intent it = new Intent(getBaseContext(), CodigoBarrasActivity.class);
		startActivity(it);
	}

	/**
	 * Live preview: fills the description field for the typed code without changing the database,
	 * and leaves it empty when no lookup matches.
	 */
	public void CarregaDescricao() {
		edDescricaoProd.setText("");
		if (edCodigoBarras2.getText().toString().equals("")) {
			return;
		}
		String prod = edCodigoBarras2.getText().toString();
		if (PRI_Alpha) {
			prod = prod.toUpperCase();
		}
		String id = prod;
		String prod_db = id;
		if (prod == null || prod.length() < 1) {
			edDescricaoProd.setText("");
			return;
		}
		// Position mode: when both positions are set and the code has at least 8 characters and
		// reaches the end position, the article part is cut out. Example with positions 2 and 6:
		// "AB12345X" gives prod "B1234"; prod_db stays "B1234" only for CODE128, and id "-1" makes
		// the lookups by id match nothing. Both settings must be numeric text.
		if (!PRI_CodBarraPosIniArtigo.equals("") && !PRI_CodBarraPosFimArtigo.equals("") && prod.toString().length() >= 8 && prod.toString().length() >= Integer.parseInt(PRI_CodBarraPosFimArtigo)) {
			prod = prod.substring(Integer.parseInt(PRI_CodBarraPosIniArtigo) - 1, Integer.parseInt(PRI_CodBarraPosFimArtigo));
			prod_db = prod;
			if (!PRI_TipoCodBarras.equals("CODE128")) {
				prod_db = "-1";
			}
			id = "-1";
		} else {
			// EAN8 with type EAN8 or unset: "12345678" gives id "123456", prod "23456" and prod_db
			// the full code, so barcode lookups use all 8 digits and article lookups use the
			// shorter parts.
			if (prod.toString().length() == 8 && (PRI_TipoCodBarras.equals("EAN8") || PRI_TipoCodBarras.equals(""))) {
				id = prod.substring(0, 6);
				prod_db = prod.toString();
				prod = prod.substring(1, 6);
			} else {
				// A 7-character code keeps its first six characters as both id and prod: "1234567"
				// becomes "123456", while prod_db stays the full code.
				if (prod.toString().length() == 7) {
					id = prod.substring(0, 6);
					prod = prod.substring(0, 6);
				} else {
					id = prod;
				}
			}
		}
		// Happens when the cut-out window is empty, for example when the end position equals the
		// start position minus one.
		if (prod.equals("")) {
			edDescricaoProd.setText("");
			return;
		}
		ContentValues initialValues = new ContentValues();
		int contagem = 0;
		String query = "";
		Cursor cursor = null;
		// With AceitaForaDaCarga "NAO" on a NOVO or NOVOCE guarantee, the inner join only matches
		// articles in this seller's load for this praca; otherwise the left join allows any
		// article and reads a missing load price as 0.
		if (mParametros.getMyAceitaForaDaCarga().equals("NAO") && (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))) {
			query = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, C.VLUNITARIO, ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = "
					+ PRI_Tabela + " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE PED.ID_PEDIDO = ?"
					+ " AND ART.CODIGOBARRAS = ?";
		} else {
			query = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = "
					+ PRI_Tabela + " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE PED.ID_PEDIDO = ?"
					+ " AND ART.CODIGOBARRAS = ?";
		}
		// Lookup 1 of 6: rows of PEDIDOSARTIGOS whose ID_PEDIDO equals _id, matched by barcode.
		// Later lookups run only while contagem is still 0.
		cursor = helper.rawQuery(query, new String[] { PRI_Praca, PRI_Vendedor.toString(), _id.toString(), prod_db });
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				prod = cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO"));
				id = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
				// contagem acts as the found flag: a hit always makes it at least 1, even when
				// QTDENTREGUE is 0.
				contagem = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) + 1;
			}
		}
		// Lookup 2: the same order rows, matched by article id derived from the code; with id "-1"
		// from position mode it finds nothing.
		if (contagem <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			query = "";
			cursor = null;
			if (mParametros.getMyAceitaForaDaCarga().equals("NAO") && (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))) {
				query = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, C.VLUNITARIO, ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = "
						+ PRI_Tabela + " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE PED.ID_PEDIDO = ?"
						+ " AND PED.ID_ARTIGO = ? ";
			} else {
				query = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = "
						+ PRI_Tabela + " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE PED.ID_PEDIDO = ?"
						+ " AND PED.ID_ARTIGO = ? ";
			}
			cursor = helper.rawQuery(query, new String[] { PRI_Praca, PRI_Vendedor, _id.toString(), id });
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					PRI_Edita = true;
					prod = cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO"));
					id = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
					contagem = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) + 1;
				}
			}
		}
		// Lookup 3: the same order rows, matched by the shortened prod as an article id.
		if (contagem <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			query = "";
			cursor = null;
			if (mParametros.getMyAceitaForaDaCarga().equals("NAO") && (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))) {
				query = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, C.VLUNITARIO, ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = "
						+ PRI_Tabela + " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE PED.ID_PEDIDO = ?"
						+ " AND PED.ID_ARTIGO = ? ";
			} else {
				query = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = "
						+ PRI_Tabela + " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE PED.ID_PEDIDO = ?"
						+ " AND PED.ID_ARTIGO = ? ";
			}
			cursor = helper.rawQuery(query, new String[] { PRI_Praca, PRI_Vendedor, _id.toString(), prod });
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					PRI_Edita = true;
					prod = cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO"));
					id = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
					contagem = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) + 1;
				}
			}
		}
		// Lookups 4 to 6 search the ARTIGOS catalog instead of the order rows, first by barcode,
		// then by id, then by prod, each with its own cursor2 that is closed before the next.
		if (contagem <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			query = "";
			Cursor cursor2 = null;
			if (mParametros.getMyAceitaForaDaCarga().equals("NAO") && (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))) {
				query = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, VLVENDA, C.VLUNITARIO FROM ARTIGOS ART INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ?"
						+ " AND C.ID_VENDEDOR = ? WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.CODIGOBARRAS = ?";
			} else {
				query = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' FROM ARTIGOS ART LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ?"
						+ " AND C.ID_VENDEDOR = ? WHERE ART.CODIGOBARRAS = ?";
			}
			cursor2 = helper.rawQuery(query, new String[] { PRI_Praca, PRI_Vendedor, prod_db });
			if (cursor2.getCount() > 0) {
				if (cursor2.moveToFirst()) {
					prod = cursor2.getString(cursor2.getColumnIndex("DESCRICAODOARTIGO"));
					id = cursor2.getString(cursor2.getColumnIndex("ID_ARTIGO"));
					contagem = 1;
				}
			}
			if (contagem <= 0) {
				if (cursor2 != null) {
					cursor2.close();
				}
				query = "";
				cursor2 = null;
				if (mParametros.getMyAceitaForaDaCarga().equals("NAO") && (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))) {
					query = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, ART.VLVENDA, C.VLUNITARIO FROM ARTIGOS ART INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ?"
							+ " AND C.ID_VENDEDOR = ? WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = ? ";
				} else {
					query = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, ART.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' FROM ARTIGOS ART LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ?"
							+ " AND C.ID_VENDEDOR = ? WHERE ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = ? ";
				}
				cursor2 = helper.rawQuery(query, new String[] { PRI_Praca, PRI_Vendedor, id });
				if (cursor2.getCount() > 0) {
					if (cursor2.moveToFirst()) {
						// If several rows match, the loop leaves prod and id from the last one.
						do {
							prod = cursor2.getString(cursor2.getColumnIndex("DESCRICAODOARTIGO"));
							id = cursor2.getString(cursor2.getColumnIndex("ID_ARTIGO"));
							contagem = 1;
						} while (cursor2.moveToNext());
					}
				}
			}
			if (contagem <= 0) {
				if (cursor2 != null) {
					cursor2.close();
				}
				query = "";
				cursor2 = null;
				if (mParametros.getMyAceitaForaDaCarga().equals("NAO") && (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))) {
					query = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, ART.VLVENDA, C.VLUNITARIO FROM ARTIGOS ART INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ?"
							+ " AND C.ID_VENDEDOR = ? WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = ? ";
				} else {
					query = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, ART.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' FROM ARTIGOS ART LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ?"
							+ " AND C.ID_VENDEDOR = ? WHERE ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = ? ";
				}
				// Lookup 6 only updates the shown description; id keeps the value it had before.
				cursor2 = helper.rawQuery(query, new String[] { PRI_Praca, PRI_Vendedor, prod });
				if (cursor2.getCount() > 0) {
					if (cursor2.moveToFirst()) {
						do {
							prod = cursor2.getString(cursor2.getColumnIndex("DESCRICAODOARTIGO"));
							cursor2.getString(cursor2.getColumnIndex("ID_ARTIGO"));
						} while (cursor2.moveToNext());
						contagem = 1;
					}
				}
			}
			if (cursor2 != null) {
				cursor2.close();
			}
			// Nothing matched in any of the six lookups, so the field stays empty.
			if (contagem <= 0) {
				edDescricaoProd.setText("");
				return;
			}
		}
		// When the code was found in an order row, that cursor is still open here and is closed
		// before the description is shown.
		if (cursor != null) {
			cursor.close();
		}
		edDescricaoProd.setText(prod);
	}

	/**
	 * Rebuilds ProdutosArray from the database and rebinds the list, then refreshes the total.
	 * Rows at zero delivered quantity are left out, so a row brought to zero disappears on the
	 * next reload.
	 */
	public void CarregaItens() {
		listViewScore = null;
		listViewAdapter = null;
		ProdutosArray.clear();
		PRI_QUANTIDADE = 0;
		String ordem = " Order By ART.DESCRICAODOARTIGO ";
		// Only the exact setting "Sempre Alfabetica" sorts by description; any other value keeps
		// the rows in the order they were created, by _id.
		if (PRI_OrdemPedidoNovo.equals("Sempre Alfabetica")) {
			ordem = " Order By ART.DESCRICAODOARTIGO ";
		} else {
			ordem = " ORDER BY ITENS._id ";
		}
		String query = "";
		// NOME joins the article id and description with " - "; GravarArtigo and SelecionaLinha
		// recover the id by splitting this text on "-".
		query += "SELECT DISTINCT ITENS._id AS '_id', ITENS.ID_GARANTIA, CAST(ITENS.ID_ARTIGO || ' - ' || ART.DESCRICAODOARTIGO AS TEXT) AS 'NOME', ITENS.ID_ARTIGO, ITENS.VLUNITARIO, ART.VLVENDA, ITENS.QTDENTREGUE, ITENS.QTDDEVOLVIDA ";
		query += " FROM GARANTIASARTIGOS ITENS INNER JOIN GARANTIAS G ON G.ID_GARANTIA = ITENS.ID_GARANTIA ";
		query += " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " ";
		query += " WHERE ITENS.ID_GARANTIA = ? AND ITENS.QTDENTREGUE > 0 " + ordem;
		cursor = helper.rawQuery(query, new String[] { _id.toString() });
		if (cursor != null && cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				// Example row: article 1234, description "CANETA", delivered 3 and price 2.5 gives
				// prod "1234 - CANETA", quant as formatted by FormataNumero, and valor "2.5".
				map.put("prod", cursor.getString(cursor.getColumnIndex("NOME")));
				String quant = Funcoes.FormataNumero(cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")));
				double vlUnitario = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));
				String espaco = "";
				int itensLinha = 5 - quant.length();
				for (int i = 0; i < itensLinha; i++) {
					espaco += " ";
				}
				map.put("quant", quant);
				map.put("valor", String.valueOf(vlUnitario));
				ProdutosArray.add(map);
				// PRI_QUANTIDADE is reset above, so each reload counts the shown rows; only the
				// "greater than zero" test in the exit checks uses it.
				PRI_QUANTIDADE += 1;
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		// A fresh adapter is bound only when rows exist; with none, listViewAdapter stays null
		// after the reset above and any adapter already on the list is just refreshed, so code
		// that calls select needs a null check.
		if (ProdutosArray != null && ProdutosArray.size() > 0) {
			listViewScore = (ListView) findViewById(android.R.id.list);
			listViewScore.setItemsCanFocus(true);
			listViewAdapter = new ListViewAdapter();
			listViewScore.setAdapter(listViewAdapter);
			listViewAdapter.notifyDataSetChanged();
		} else if (getListView().getAdapter() instanceof BaseAdapter) {
			((BaseAdapter) getListView().getAdapter()).notifyDataSetChanged();
		}
		PRI_Inicio = false;
		MontaResumo(0);
	}

	/**
	 * Shows the delivered total in btnResumo. A zero argument makes it recompute the total from
	 * the database, and every call in this class passes 0.
	 */
	public void MontaResumo(double vlTotal) {
		btnResumo.setText("");
		if (vlTotal == 0) {
			double valorTotal2 = 0;
			String query = "";
			query += "SELECT DISTINCT ITENS._id AS '_id', ITENS.ID_GARANTIA, CAST(ITENS.ID_ARTIGO || ' - ' || ART.DESCRICAODOARTIGO AS TEXT) AS 'NOME', ITENS.ID_ARTIGO, ITENS.VLUNITARIO, ART.VLVENDA, ITENS.QTDENTREGUE, ITENS.QTDDEVOLVIDA ";
			query += " FROM GARANTIASARTIGOS ITENS INNER JOIN GARANTIAS G ON G.ID_GARANTIA = ITENS.ID_GARANTIA ";
			query += " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " ";
			query += " WHERE ITENS.ID_GARANTIA = ? AND ITENS.QTDENTREGUE > 0 ";
			Cursor cursor = helper.rawQuery(query, new String[] { _id.toString() });
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						double vlUnitario = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));
						long numTotal = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"));
						// Total is the sum of unit price times delivered quantity: rows of 2 at
						// 10.50 and 3 at 4.00 give 21.00 + 12.00 = 33.00.
						valorTotal2 += (vlUnitario * numTotal);
					} while (cursor.moveToNext());
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			vlTotal = valorTotal2;
		}
		// The total is shown as "VALOR ENTREGUE: " followed by the value formatted by
		// FormataDoubleSemCifrao.
		String resumoTotal = "VALOR ENTREGUE: " + Funcoes.FormataDoubleSemCifrao(vlTotal);
		btnResumo.setTextAppearance(getBaseContext(), android.R.style.TextAppearance_Medium);
		btnResumo.setTypeface(null, Typeface.BOLD);
		btnResumo.setTextColor(Color.WHITE);
		btnResumo.setText("");
		btnResumo.setText(resumoTotal);
	}

	/**
	 * Stores a new delivered quantity for the article named in prod, a "ID - DESCRICAO" text,
	 * stamping the current date and time. It does not reload the list, so a row set to 0 stays
	 * visible, painted yellow, until the next CarregaItens.
	 */
	public void GravarArtigo(String prod, long quant, double vlUnitario) {
		PRI_Abertura = false;
		// "1234 - CANETA" splits into "1234 " and " CANETA", and the trimmed first part "1234" is
		// the article id used in the update.
		String[] valor = prod.split("-");
		String id = valor[0].trim().replace("-", "").trim();
		ContentValues initialValues = new ContentValues();
		initialValues.put("QTDENTREGUE", quant);
		int ref = 0;
		if (quant < 0) {
			ref = -1;
		} else if (quant == 0) {
			ref = 0;
		} else {
			ref = 1;
		}
		initialValues.put("DATA", Funcoes.DataAtual());
		initialValues.put("HORA", Funcoes.HoraAtual());
		// The update needs an existing row for this guarantee and article; when it changes none,
		// the user gets an error beep and a toast.
		if (helper.update("GARANTIASARTIGOS", initialValues, "ID_GARANTIA = ? AND ID_ARTIGO = ?", new String[] { _id, id }) <= 0) { // Meu
			// BD
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(), "Não foi possível devolver o Item!", 2, 3);
		}
		// Marks the guarantee as changed for the other screens: current guarantee set, tab back to
		// 0, and both the close and the save flags raised.
		mDados.setGarantia(_id);
		mParametros.setMyTab(0);
		mParametros.setMyFechar(true);
		mParametros.setMySalvar(true);
		MontaResumo(0);
	}

	/**
	 * Asks for a replacement quantity for one listed article and saves it through GravarArtigo,
	 * then reloads the list and highlights the same article.
	 */
	public void DisplayGetQtd(final String prod, final long quant, final Double vlUnitario) {
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		InputFilter[] FilterArray = new InputFilter[1];
		// At most three digits, so the quantity typed here ranges from 0 to 999.
		FilterArray[0] = new InputFilter.LengthFilter(3);
		input.setFilters(FilterArray);
		String titulo = "Editar: ".toString() + prod + " | Qtd: " + String.valueOf(quant);
		// Both buttons start with null listeners and get real ones in onShow; with its own
		// listeners, a click on Confirmar with an empty field leaves the dialog open.
		final AlertDialog mensagem = new AlertDialog.Builder(this).setView(input).setTitle(titulo).setMessage("Informe a Quantidade").setPositiveButton("Confirmar", null).setNegativeButton("Voltar", null).create();
		mensagem.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {

				Button b = mensagem.getButton(AlertDialog.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (input.getText().toString().equals("")) {
							ToastManager.show(getBaseContext(), "É necessário informar a Quantidade!", Toast.LENGTH_LONG, 3);
						} else {
							// An entry that cannot be parsed stores 0 rather than failing.
							long newquant = 0;
							try {
								newquant = Long.parseLong(input.getText().toString());
							} catch (Exception e) {
							}
							PRI_Edita = true;
							String[] valor = prod.split("-");
							String id = valor[0].trim().replace("-", "").trim();
							GravarArtigo(prod, newquant, vlUnitario);
							edCodigoBarras2.setText("");
							edDescricaoProd.setText("");
							// Reloading after the save drops the row from the list when the new
							// quantity is 0, since CarregaItens only lists rows above zero.
							CarregaItens();
							SelecionaLinha(id);
							mParametros.setMyFechar(true);
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
							mensagem.dismiss();
						}
					}
				});
				Button b2 = mensagem.getButton(AlertDialog.BUTTON_NEGATIVE);
				b2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						edCodigoBarras2.setText("");
						edDescricaoProd.setText("");
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						mensagem.dismiss();
					}
				});
			}
		});
		// Not cancelable, so the dialog closes only through one of its two buttons.
		mensagem.setCancelable(false);
		mensagem.show();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Forces the soft keyboard up so the number can be typed at once.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		input.requestFocus();
	}

	/**
	 * Takes the current guarantee, operation and status from the shared guarantee state; must run
	 * before CarregaItens, which filters by _id.
	 */
	public void getValores() {
		_id = mDados.getGarantia();
		PRI_Operacao = mDados.getOperacao();
		PRI_Status = mDados.getStatus();
		// Copied into the shared parameters because ValidaSaida reads the status from there.
		mParametros.setMyStatusPed(PRI_Status);
		CarregaDados();
	}

	public void CarregaDados() {
		String query = "";
		query = "SELECT G._id AS '_id', G.ID_GARANTIA, G.VLRECEBIDO, G.ID_PRACA, G.ID_SACOLEIRA, G.VLRECEBIDO, VLDINHEIRO, VLCHEQUE, VLCARTAO, VLDEPOSITO, ORIGEM, DATA, HORA FROM GARANTIAS G WHERE G.ID_GARANTIA = ?";
		Cursor cursor = helper.rawQuery(query, new String[] { _id });
		if (cursor != null && cursor.moveToFirst()) {
			do {

			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Copies seller, praca, period, ordering, table and barcode settings into fields; these values
	 * are only reread when this method runs again, as it does on result code 2.
	 */
	public void getParametros() {
		PRI_Vendedor = mParametros.getMyVendedor();
		PRI_Vendedor2 = mParametros.getMyVendedor2();
		PRI_Praca = mParametros.getMyPraca();
		PRI_AnoSemPed = mParametros.getMyAnoSemPed();
		PRI_AnoSemCob = mParametros.getMyAnoSemCob();
		PRI_OrdemPedidoNovo = mParametros.getMyOrdemPedidoNovo();
		PRI_SugerirPedido = mParametros.getMySugerirPedido();
		PRI_Tabela = mParametros.getMyTabela();
		PRI_SomenteLeitor = mParametros.getMySomenteLeitor();
		PRI_NaoTestarEan8 = mParametros.getMyNaoTestarEan8();
		PRI_TipoCodBarras = mParametros.getMyTipoCodBarras();
		PRI_CodBarraPosIniArtigo = mParametros.getMyCodBarraPosIniArtigo();
		PRI_CodBarraPosFimArtigo = mParametros.getMyCodBarraPosFimArtigo();
	}

	/**
	 * Adds or increments the article for the typed code: it checks the client and the EAN8 digit,
	 * cuts the code like CarregaDescricao, finds the article with up to six lookups, and creates
	 * the guarantee header when missing. It then writes the item row and reloads the list.
	 */
	private void Insere(View v) {
		PRI_Abertura = false;
		// A client must be set in the shared guarantee state before any item can be added.
		if (mDados.getCliente().equals("")) {
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(), "É necessário informar o Cliente!", 2, 3);
			edCodigoBarras2.setText("");
			edDescricaoProd.setText("");
			FocarBarras();
			return;
		}
		// Reset before the lookups because the live preview in CarregaDescricao can also set this
		// flag while the code is typed.
		PRI_Edita = false;
		if (edCodigoBarras2.getText().toString().equals("")) {
			return;
		}
		String prod = edCodigoBarras2.getText().toString();
		if (PRI_Alpha) {
			prod = prod.toUpperCase();
		}
		String prod_lido = prod;
		String id = prod;
		String prod_db = id;
		if (prod == null || prod.length() < 1) {
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(), "Artigo nao encontrado: " + prod, 2, 3);
			edCodigoBarras2.setText("");
			edDescricaoProd.setText("");
			FocarBarras();
			listViewAdapter.select(-1);
			return;
		}
		// For 8-character numeric codes, the last digit must match the check digit computed by
		// CalculaDigVerEan8, unless NaoTestarEan8 is "SIM".
		if (prod.length() == 8 && !PRI_NaoTestarEan8.equals("SIM") && !PRI_Alpha) {
			if (!Funcoes.CalculaDigVerEan8(prod).equals(prod.substring(7, 8))) {
				Funcoes.BeepErro(getBaseContext());
				ToastManager.show(getBaseContext(), "Leitura do código errada. Tente novamente!", 2, 3);
				// On a bad check digit the field is left as it is, so the user can see the misread
				// code.
				return;
			}
		}
		if (!PRI_CodBarraPosIniArtigo.equals("") && !PRI_CodBarraPosFimArtigo.equals("") && prod.toString().length() >= 8 && prod.toString().length() >= Integer.parseInt(PRI_CodBarraPosFimArtigo)) {
			prod = prod.substring(Integer.parseInt(PRI_CodBarraPosIniArtigo) - 1, Integer.parseInt(PRI_CodBarraPosFimArtigo));
			prod_db = prod;
			if (!PRI_TipoCodBarras.equals("CODE128")) {
				prod_db = "-1";
			}
			id = "-1";
		} else {
			if (prod.toString().length() == 8 && (PRI_TipoCodBarras.equals("EAN8") || PRI_TipoCodBarras.equals(""))) {
				id = prod.substring(0, 6);
				prod_db = prod.toString();
				prod = prod.substring(1, 6);
			} else {
				if (prod.length() == 7) {
					id = prod.substring(0, 6);
					prod = prod.substring(0, 6);
				} else {
					id = prod;
				}
			}
		}
		// An empty cut-out is reported with the code as it was read, prod_lido, not the empty
		// part.
		if (prod.equals("")) {
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(), "Artigo nao encontrado: " + prod_lido, 2, 3);
			edCodigoBarras2.setText("");
			edDescricaoProd.setText("");
			FocarBarras();
			listViewAdapter.select(-1);
			return;
		}
		ContentValues initialValues = new ContentValues();
		int contagem = 0;
		double vlUnitario = 0;
		String query = "";
		Cursor cursor = null;
		// Lookups 1 to 3 search this guarantee's own item rows, by barcode, then by id, then by
		// prod. With "NAO" only articles in the praca's load match; otherwise inactive articles
		// are excluded.
		if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
			query = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C._id,'') 'IDCARGA', C.VLUNITARIO, ART.VLVENDA FROM GARANTIASARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = "
					+ PRI_Tabela + " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = ? WHERE PED.ID_GARANTIA = ? AND ART.CODIGOBARRAS = ?";
		} else {
			query = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA FROM GARANTIASARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = "
					+ PRI_Tabela
					+ " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = ?"
					+ " WHERE PED.ID_GARANTIA = ?"
					+ " AND ART.STATUS != 'INATIVO' AND ART.CODIGOBARRAS = ?";
		}
		cursor = helper.rawQuery(query, new String[] { PRI_Praca, _id.toString(), prod_db });
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				PRI_Edita = true;
				id = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
				// A match in the guarantee's rows means one more unit: QTDENTREGUE 2 becomes 3,
				// and a row at 0 becomes 1.
				contagem = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) + 1;
				// The load price is used when above zero, otherwise the article's sale price: a
				// load price of 0 with VLVENDA 8.90 stores 8.90.
				vlUnitario = (cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) > 0) ? cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) : cursor.getDouble(cursor.getColumnIndex("VLVENDA"));
			}
		}
		// Lookup 2 matches the derived article id; in position mode id is "-1", so only the
		// barcode and prod lookups can succeed.
		if (contagem <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			query = "";
			cursor = null;
			if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
				query = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, COALESCE(C._id,'') 'IDCARGA', C.VLUNITARIO, ART.VLVENDA FROM GARANTIASARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = "
						+ PRI_Tabela + " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = ? WHERE PED.ID_GARANTIA = ? AND PED.ID_ARTIGO = ? ";
			} else {
				query = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA FROM GARANTIASARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = "
						+ PRI_Tabela
						+ " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = ?"
						+ " WHERE PED.ID_GARANTIA = ?"
						+ " AND ART.STATUS != 'INATIVO' AND PED.ID_ARTIGO = ? ";
			}
			cursor = helper.rawQuery(query, new String[] { PRI_Praca, _id.toString(), id });
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					PRI_Edita = true;
					id = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
					contagem = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) + 1;
					vlUnitario = (cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) > 0) ? cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) : cursor.getDouble(cursor.getColumnIndex("VLVENDA"));
				}
			}
		}
		// Lookup 3 matches the shortened prod as an article id, for codes such as 7-character
		// entries.
		if (contagem <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			query = "";
			cursor = null;
			if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
				query = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, COALESCE(C._id,'') 'IDCARGA', C.VLUNITARIO, ART.VLVENDA FROM GARANTIASARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = "
						+ PRI_Tabela + " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = ? WHERE PED.ID_GARANTIA = ? AND PED.ID_ARTIGO = ? ";
			} else {
				query = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA FROM GARANTIASARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = "
						+ PRI_Tabela
						+ " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = ?"
						+ " WHERE PED.ID_GARANTIA = ?"
						+ " AND ART.STATUS != 'INATIVO' AND PED.ID_ARTIGO = ? ";
			}
			cursor = helper.rawQuery(query, new String[] { PRI_Praca, _id.toString(), prod });
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					PRI_Edita = true;
					id = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
					contagem = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) + 1;
					vlUnitario = (cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) > 0) ? cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) : cursor.getDouble(cursor.getColumnIndex("VLVENDA"));
				}
			}
		}
		// Lookups 4 to 6 search the catalog; a hit here is an article not yet in this guarantee,
		// so PRI_Edita stays false and the row is inserted.
		if (contagem <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			query = "";
			Cursor cursor2 = null;
			if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
				query = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', VLVENDA, C.VLUNITARIO FROM ARTIGOS ART INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ?"
						+ " WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.CODIGOBARRAS = ?";
			} else {
				query = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' FROM ARTIGOS ART LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ?"
						+ " WHERE ART.STATUS != 'INATIVO' AND ART.CODIGOBARRAS = ?";
			}
			cursor2 = helper.rawQuery(query, new String[] { PRI_Praca, prod_db });
			if (cursor2.getCount() > 0) {
				if (cursor2.moveToFirst()) {
					id = cursor2.getString(cursor2.getColumnIndex("ID_ARTIGO"));
					vlUnitario = (cursor2.getDouble(cursor2.getColumnIndex("VLUNITARIO")) > 0) ? cursor2.getDouble(cursor2.getColumnIndex("VLUNITARIO")) : cursor2.getDouble(cursor2.getColumnIndex("VLVENDA"));
					// A first delivery always starts at quantity 1.
					contagem = 1;
				}
			}
			if (contagem <= 0) {
				if (cursor2 != null) {
					cursor2.close();
				}
				query = "";
				cursor2 = null;
				if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
					query = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', ART.VLVENDA, C.VLUNITARIO FROM ARTIGOS ART INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ?"
							+ " WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = ? ";
				} else {
					query = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', ART.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' FROM ARTIGOS ART LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ?"
							+ " WHERE ID_TABELA = " + PRI_Tabela + " AND ART.STATUS != 'INATIVO' AND ART.ID_ARTIGO = ? ";
				}
				cursor2 = helper.rawQuery(query, new String[] { PRI_Praca, id });
				if (cursor2.getCount() > 0) {
					if (cursor2.moveToFirst()) {
						id = cursor2.getString(cursor2.getColumnIndex("ID_ARTIGO"));
						vlUnitario = (cursor2.getDouble(cursor2.getColumnIndex("VLUNITARIO")) > 0) ? cursor2.getDouble(cursor2.getColumnIndex("VLUNITARIO")) : cursor2.getDouble(cursor2.getColumnIndex("VLVENDA"));
						contagem = 1;
					}
				}
			}
			if (contagem <= 0) {
				if (cursor2 != null) {
					cursor2.close();
				}
				query = "";
				cursor2 = null;
				if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
					query = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', ART.VLVENDA, C.VLUNITARIO FROM ARTIGOS ART INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ?"
							+ " WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = ? ";
				} else {
					query = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', ART.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' FROM ARTIGOS ART LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ?"
							+ " WHERE ID_TABELA = " + PRI_Tabela + " AND ART.STATUS != 'INATIVO' AND ART.ID_ARTIGO = ? ";
				}
				cursor2 = helper.rawQuery(query, new String[] { PRI_Praca, prod });
				if (cursor2.getCount() > 0) {
					if (cursor2.moveToFirst()) {
						id = cursor2.getString(cursor2.getColumnIndex("ID_ARTIGO"));
						vlUnitario = (cursor2.getDouble(cursor2.getColumnIndex("VLUNITARIO")) > 0) ? cursor2.getDouble(cursor2.getColumnIndex("VLUNITARIO")) : cursor2.getDouble(cursor2.getColumnIndex("VLVENDA"));
						contagem = 1;
					}
				}
			}
			// Nothing matched: the fields are cleared and nothing is written to the database.
			if (contagem <= 0) {
				Funcoes.BeepErro(getBaseContext());
				ToastManager.show(getBaseContext(), "Artigo nao encontrado: " + prod_lido, 2, 3);
				edCodigoBarras2.setText("");
				edDescricaoProd.setText("");
				FocarBarras();
				if (listViewAdapter != null) {
					listViewAdapter.select(-1);
				}
				if (cursor2 != null) {
					cursor2.close();
				}
				return;
			}
			if (cursor2 != null) {
				cursor2.close();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		// First item of a new guarantee: the header is created from the shared client and the
		// praca, seller and period settings.
		if (_id.equals("") || _id.equals("0")) {
			initialValues = new ContentValues();
			initialValues.put("ID_SACOLEIRA", mDados.getCliente());
			initialValues.put("ID_PRACA", PRI_Praca);
			initialValues.put("ID_VENDEDOR", PRI_Vendedor);
			initialValues.put("ID_VENDEDOR2", PRI_Vendedor2);
			initialValues.put("ANOSEMPED", PRI_AnoSemPed);
			initialValues.put("ANOSEMCOB", PRI_AnoSemCob);
			// VLRECEBIDO starts at -999 in a new header.
			initialValues.put("VLRECEBIDO", -999);
			initialValues.put("ORIGEM", "DB");
			// Meu banco
			long mChild = helper.insert("GARANTIAS", "_id", initialValues);
			_id = String.valueOf(mChild);
			// insert returns -1 on failure, so only a positive row id is treated as success here.
			if (mChild > 0) {
				mDados.setGarantia(_id);
				mDados.setId(_id);
				mDados.setOperacao("");
			} else {
				ToastManager.show(getBaseContext(), "Não foi possivel Incluir a Garantia!", 2, 3);
				mDados.setGarantia("-1");
				_id = "";
				if (listViewAdapter != null) {
					listViewAdapter.select(-1);
				}
				return;
			}
			// The header's ID_GARANTIA is set to its own local row id, so later queries on
			// ID_GARANTIA find it by the same value held in _id.
			initialValues.clear();
			initialValues.put("ID_GARANTIA", _id);
			helper.update("GARANTIAS", initialValues, "_id = ?", new String[] { _id });
			mDados.setGarantia(_id);
			// Marks the client's row in SACOLEIRAS with ABA 'COM PEDIDO' once the header exists.
			UpdateAba(mDados.getCliente());
		}
		initialValues.put("ID_GARANTIA", _id);
		initialValues.put("ID_ARTIGO", id);
		initialValues.put("QTDENTREGUE", contagem);
		initialValues.put("VLUNITARIO", vlUnitario);
		initialValues.put("DATA", Funcoes.DataAtual());
		initialValues.put("HORA", Funcoes.HoraAtual());
		// Inserts a new item row or updates the existing one, depending on which lookup matched; a
		// failure beeps, shows a toast and clears the highlight.
		if (!PRI_Edita) {
			if (helper.insert("GARANTIASARTIGOS", "_id", initialValues) <= 0) { // Meu
				// BD
				Funcoes.BeepErro(getBaseContext());
				ToastManager.show(getBaseContext(), "Não foi possivel Incluir o Item!", 2, 3);
				if (listViewAdapter != null) {
					listViewAdapter.select(-1);
				}
				return;
			}
		} else {
			if (helper.update("GARANTIASARTIGOS", initialValues, "ID_GARANTIA = ? AND ID_ARTIGO = ?", new String[] { _id, id }) <= 0) { // Meu
				// BD
				Funcoes.BeepErro(getBaseContext());
				ToastManager.show(getBaseContext(), "Não foi possivel Editar o Item!", 2, 3);
				if (listViewAdapter != null) {
					listViewAdapter.select(-1);
				}
				return;
			}
		}
		// Clearing the field fires the text watcher, which returns at once on empty text.
		edCodigoBarras2.setText("");
		edDescricaoProd.setText("");
		CarregaItens();
		// The reload rebuilt the adapter, so the edited row is found again by article id and
		// highlighted.
		SelecionaLinha(id);
		FocarBarras();
		mParametros.setMyFechar(true);
	}

	/**
	 * Gives the code field focus so the next reading can go straight in, and in the read-only
	 * modes keeps the soft keyboard away.
	 */
	private void FocarBarras() {
		edCodigoBarras2.setFocusable(true);
		edCodigoBarras2.setFocusableInTouchMode(true);
		// The focus request is posted to run after the current event, including key handling and
		// dialog dismissal, has finished.
		edCodigoBarras2.post(new Runnable() {
			@Override
			public void run() {
				edCodigoBarras2.requestFocus();
			}
		});
		// Same read-only test as onCreate; repeating it here keeps the keyboard hidden each time
		// focus returns.
		if (PRI_Operacao.equals("V") || PRI_SomenteLeitor.equals("SIM") || (PRI_SugerirPedido.equals("REMARCACAO") && PRI_Status.equals("GARANTIACE"))) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edCodigoBarras2.getWindowToken(), 0);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			edCodigoBarras2.setInputType(0);
		}
	}

	/**
	 * Highlights and scrolls to the first row whose "prod" starts with this article id. A match
	 * can occur only when ProdutosArray has rows, and CarregaItens then always built
	 * listViewAdapter.
	 */
	private void SelecionaLinha(String id) {
		for (int i = 0; i < ProdutosArray.size(); i++) {
			String[] arrayAux = ProdutosArray.get(i).get("prod").trim().split("-");
			String value = arrayAux[0].trim().replace("-", "").trim();
			if (id.equals(value)) {
				listViewAdapter.select(i);
				getListView().setSelection(i);
				break;
			}
		}
	}

	/**
	 * Binds ProdutosArray to row views. The row buttons edit both the in-memory map and the
	 * database through GravarArtigo.
	 */
	class ListViewAdapter extends BaseAdapter {
		public int getCount() {
			if (ProdutosArray == null) {
				return 0;
			} else {
				return ProdutosArray.size();
			}
		}

		public Object getItem(int arg0) {
			return ProdutosArray.get(arg0);
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Inflates a row only when no view is recycled; the listeners are rebound on every call
		 * and reach the current row through holder.ref.
		 */
		public View getView(final int pos, View convertView, ViewGroup parent) {
			View v = convertView;
			final ViewHolder holder;
			LayoutInflater inflater = LayoutInflater.from(ListarArtigosGarantiasEActivity.this);
			if (v == null) {
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				int displaywidth = display.getWidth();
				// Picks the layout by screen width in pixels: above 1080, between 721 and 1079,
				// exactly 600, or else the phone layout; widths of exactly 1080 or 720 fall into
				// the phone layout.
				if (displaywidth > 1080) {
					v = inflater.inflate(R.layout.artigos_itens, parent, false);
				} else if (displaywidth > 720 && displaywidth < 1080) {
					v = inflater.inflate(R.layout.artigos_itens_tablet_novo, parent, false);
				} else if (displaywidth == 600) {
					v = inflater.inflate(R.layout.artigos_itens_tablet600_novo, parent, false);
				} else {
					v = inflater.inflate(R.layout.artigos_itens_smart_novo, parent, false);
				}
				holder = new ViewHolder();
				holder.edQtd = (EditText) v.findViewById(R.id.edQtd);
				// The quantity field takes typing only when QtdEditavel is "SIM"; otherwise it is
				// disabled with no input type.
				if (mParametros.getMyQtdEditavel().equals("SIM")) {
					holder.edQtd.setTypeface(Typeface.DEFAULT_BOLD);
					holder.edQtd.setInputType(InputType.TYPE_CLASS_NUMBER);
					holder.edQtd.setEnabled(true);
				} else {
					holder.edQtd.setTypeface(Typeface.DEFAULT_BOLD);
					holder.edQtd.setInputType(0);
					holder.edQtd.setEnabled(false);
				}
				holder.edEntregue = (TextView) v.findViewById(R.id.edEntregue);
				holder.lbQtd = (TextView) v.findViewById(R.id.lbQtd);
				holder.edEntregue.setVisibility(View.GONE);
				holder.lbQtd.setText("QTD:");
				holder.edProd = (TextView) v.findViewById(R.id.edProd);
				holder.btnMais = (Button) v.findViewById(R.id.btnMais);
				holder.btnMenos = (Button) v.findViewById(R.id.btnMenos);
				// Same three read-only cases as the activity: the plus, minus and quantity
				// controls are disabled.
				if (PRI_Operacao.equals("V") || PRI_SomenteLeitor.equals("SIM") || (PRI_SugerirPedido.equals("REMARCACAO") && PRI_Status.equals("GARANTIACE"))) {
					holder.btnMais.setEnabled(false);
					holder.btnMenos.setEnabled(false);
					holder.edQtd.setEnabled(false);
				}
				// Each edit of the quantity text is copied back into the map of whichever row this
				// view currently shows; nothing is saved to the database here.
				holder.edQtd.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					public void afterTextChanged(Editable s) {
						HashMap<String, String> map2 = ProdutosArray.get(holder.ref);
						map2.put("quant", s.toString());
					}
				});
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			// When the quantity is editable and the operation is not "V", tapping it opens
			// DisplayGetQtd with the row's article, current quantity and price.
			if (mParametros.getMyQtdEditavel().equals("SIM") && !PRI_Operacao.equals("V")) {
				holder.edQtd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Edits are allowed when the guarantee is enabled (getHabilita) or
						// MyContinuar is not "NAO"; otherwise a payment reminder is shown.
						if (mDados.getHabilita() || !mParametros.getMyContinuar().equals("NAO")) {
							String prod = "";
							try {
								prod = ProdutosArray.get(holder.ref).get("prod");
							} catch (Exception e) {
							}
							Double vlUnitario = 0.0;
							try {
								vlUnitario = Double.parseDouble(ProdutosArray.get(holder.ref).get("valor"));
							} catch (Exception e) {
							}
							long quant = 0;
							String str = ((EditText) v).getText().toString();
							try {
								quant = Long.parseLong(str);
							} catch (Exception e) {
							}
							DisplayGetQtd(prod, quant, vlUnitario);
						} else {
							ToastManager.show(getBaseContext(), "Informe os Valores de Pagamento!", Toast.LENGTH_LONG, 3);
						}
					}
				});
			}
			// Adds one unit: the map and the row are updated first, then GravarArtigo saves the
			// quantity and refreshes the total.
			holder.btnMais.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDados.getHabilita() || !mParametros.getMyContinuar().equals("NAO")) {
						String prod = "";
						try {
							prod = ProdutosArray.get(holder.ref).get("prod");
						} catch (Exception e) {
						}
						Double vlUnitario = 0.0;
						try {
							vlUnitario = Double.parseDouble(ProdutosArray.get(holder.ref).get("valor"));
						} catch (Exception e) {
						}
						long quant = 0;
						try {
							// Dots are stripped before parsing, so "1.234" reads as 1234; text
							// that still fails to parse counts as 0.
							quant = Long.parseLong(ProdutosArray.get(holder.ref).get("quant").replace(".", ""));
						} catch (Exception e) {
						}
						long NovaQuant = quant + 1;
						PRI_Edita = true;
						HashMap<String, String> map = ProdutosArray.get(holder.ref);
						map.put("quant", String.valueOf(NovaQuant));
						ListViewAdapter.this.select(holder.ref);
						ListViewAdapter.this.notifyDataSetChanged();
						GravarArtigo(prod, NovaQuant, vlUnitario);
					} else {
						ToastManager.show(getBaseContext(), "Informe os Valores de Pagamento!", Toast.LENGTH_LONG, 3);
					}
				}
			});
			// Removes one unit, but not below zero: at 0, the value -1 is rejected and 0 is
			// written again.
			holder.btnMenos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDados.getHabilita() || !mParametros.getMyContinuar().equals("NAO")) {
						String prod = "";
						try {
							prod = ProdutosArray.get(holder.ref).get("prod");
						} catch (Exception e) {
						}
						Double vlUnitario = 0.0;
						try {
							vlUnitario = Double.parseDouble(ProdutosArray.get(holder.ref).get("valor"));
						} catch (Exception e) {
						}
						long quant = 0;
						try {
							quant = Long.parseLong(ProdutosArray.get(holder.ref).get("quant").replace(".", ""));
						} catch (Exception e) {
						}
						long NovaQuant = quant - 1;
						if (NovaQuant >= 0) {
							PRI_Edita = true;
							quant = NovaQuant;
						}
						HashMap<String, String> map = ProdutosArray.get(holder.ref);
						map.put("quant", String.valueOf(quant));
						ListViewAdapter.this.select(holder.ref);
						ListViewAdapter.this.notifyDataSetChanged();
						GravarArtigo(prod, quant, vlUnitario);
					} else {
						ToastManager.show(getBaseContext(), "Informe os Valores de Pagamento!", Toast.LENGTH_LONG, 3);
					}
				}
			});
			try {
				// ref is set before setText, because setText fires the quantity watcher, which
				// writes into the map at holder.ref.
				holder.ref = pos;
				holder.edProd.setText(ProdutosArray.get(pos).get("prod").toString());
				holder.edQtd.setText(ProdutosArray.get(pos).get("quant").toString());
				// Rows alternate green and white; the selected row turns red, and any other row
				// with quantity 0 turns yellow. A missing map entry skips the rest of the binding.
				if ((pos % 2) == 0) {
					v.setBackgroundColor(Color.GREEN);
				} else {
					v.setBackgroundColor(Color.rgb(255, 255, 255));
				}
				if (selected != -1 && pos == selected) {
					v.setBackgroundColor(Color.rgb(205, 92, 92));
				} else {
					long quant2 = 0;
					try {
						quant2 = Long.parseLong(ProdutosArray.get(pos).get("quant").replace(".", ""));
					} catch (Exception e) {
					}
					if (quant2 == 0) {
						v.setBackgroundColor(Color.YELLOW);
					}
				}
			} catch (Exception e) {
			}
			return v;
		}

		/**
		 * Stores the highlighted index, -1 for none, and redraws the list so getView repaints it.
		 */
		public void select(int position) {
			selected = position;
			notifyDataSetChanged();
		}

		/**
		 * Only redraws the list; the position is not stored.
		 */
		public void marca(int position) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Views of one recycled row, stored as the row's tag.
	 */
	class ViewHolder {
		EditText edCodigoBarras;
		TextView edProd;
		TextView edEntregue;
		Button btnMenos;
		EditText edQtd;
		Button btnMais;
		/**
		 * List position currently bound to this view; the watcher and button listeners index
		 * ProdutosArray with it.
		 */
		int ref;
		TextView lbQtd;
	}

	/**
	 * Exit rule: a payment must exist; then, if the shared close flag is set, only a GARANTIA or
	 * GARANTIACE status may leave, and if it is not set, leaving is allowed.
	 */
	public boolean ValidaSaida() {
		if (!VerificaPagamento()) {
			return false;
		} else if (mParametros.getMyFechar()) {
			if (mParametros.getMyStatusPed().equals("GARANTIA") || mParametros.getMyStatusPed().equals("GARANTIACE")) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * True when this guarantee's payment amounts add up to more than zero; with no guarantee id
	 * yet, no query runs and the answer is false.
	 */
	public boolean VerificaPagamento() {
		double valorTotal = 0;
		Cursor cursor = null;
		String sSQL = "";
		if (_id != null && !_id.equals("")) {
			// Money, check, card, boleto and deposit amounts are added in SQL, so a NULL in any of
			// them makes TOTAL NULL.
			sSQL = "SELECT VLDINHEIRO + VLCHEQUE + VLCARTAO + VLBOLETO + VLDEPOSITO AS 'TOTAL' FROM GARANTIAS WHERE ID_GARANTIA = ? ";
			cursor = helper.rawQuery(sSQL, new String[] { _id.toString() });
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						// TOTAL is read as a double, so a total of 0.50 counts as positive.
						valorTotal = cursor.getDouble(cursor.getColumnIndex("TOTAL"));
					} while (cursor.moveToNext());
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		if (valorTotal > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Marks the client's row in SACOLEIRAS with ABA 'COM PEDIDO' and ORIGEM 'DB'; the id is
	 * escaped because it is concatenated into the statement.
	 */
	public void UpdateAba(String id) {
		String sSQL = "UPDATE SACOLEIRAS SET ";
		sSQL += " ABA = 'COM PEDIDO', ";
		sSQL += " ORIGEM = 'DB' ";
		String mWhereClause = "";
		mWhereClause = " WHERE ID_SACOLEIRA = " + DatabaseUtils.sqlEscapeString(id);
		helper.execSQL(sSQL + mWhereClause);
	}

	/**
	 * True when at least one article barcode contains a letter; GLOB is case-sensitive, so both
	 * letter ranges are listed, and LIMIT 1 stops at the first match.
	 */
	public boolean CodigoBarrasAlpha() {
		String query = "";
		query = " SELECT * FROM ARTIGOS WHERE CODIGOBARRAS GLOB '*[A-Za-z]*' LIMIT 1 ";
		Cursor cursor = helper.rawQuery(query, null);
		String id = "";
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						// Retrieve the values of this databases column and store it in a variable
						id = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
					} while (cursor.moveToNext());
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		if (id.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * False only for a FECHADO status, true for every other.
	 */
	public boolean ValidaP() {
		if (PRI_Status.equals("FECHADO")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Shows a simple alert with an OK button that only closes it.
	 */
	public void MsgAlerta(String titulo, String mensagem) {
		AlertDialog.Builder builderAlerta = new AlertDialog.Builder(this);
		builderAlerta.setTitle(titulo);
		builderAlerta.setMessage(mensagem);
		builderAlerta.setIcon(android.R.drawable.ic_dialog_alert);
		builderAlerta.setNeutralButton("OK", null);
		builderAlerta.show();
	}

	/**
	 * Saves the guarantee and client state under the keys onCreate restores; "id" holds the local
	 * _id, while "garantia" is what getValores reads back into _id.
	 */
	public void onSaveInstanceState(Bundle icicle) {
		icicle.putString("id", _id);
		icicle.putString("garantia", mDados.getGarantia());
		icicle.putString("sacoleira", mDados.getCliente());
		icicle.putString("nomesacoleira", mDados.getNomeCliente());
		icicle.putString("operacao", mDados.getOperacao());
		icicle.putString("praca", mDados.getPraca());
		icicle.putDouble("vlrecebido", mDados.getVlRecebido());
		super.onSaveInstanceState(icicle);
	}

	/**
	 * Closes the cursor left by the last CarregaItens; any error raised on close is ignored.
	 */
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
	 * Branches on the result code, not the request code, and ignores results that bring no Intent.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);
		// Code 5 with "sair" equal to "SIM" reports the guarantee as saved and closes this screen
		// too.
		if (resultCode == 5 && i != null) {
			String sair = i.getExtras().getString("sair");
			if (sair.equals("SIM")) {
				ToastManager.show(getBaseContext(), "Garantia Gravado com Sucesso!", Toast.LENGTH_SHORT, 3);
				finish();
			}
		}
		// Code 1 carries the article picked from the product list; putting it in the field fires
		// the preview, and the user still confirms with Enter to insert it.
		if (resultCode == 1 && i != null) {
			String retorno = i.getExtras().getString("produto");
			edCodigoBarras2.setText(retorno);
			edCodigoBarras2.setSelection(retorno.length());
			FocarBarras();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		}
		// Code 2 with a positive "registros" count reloads settings, guarantee and rows in the
		// same order as onCreate, then highlights the first row.
		if (resultCode == 2 && i != null) {
			int result = i.getExtras().getInt("registros");
			if (result > 0) {
				PRI_QUANTIDADE = result;
				mParametros.setMySalvar(true);
				edCodigoBarras2.setText("");
				edDescricaoProd.setText("");
				getParametros();
				getValores();
				CarregaItens();
				getListView().smoothScrollToPosition(0);
				if (listViewAdapter != null) {
					listViewAdapter.select(0);
				}
				FocarBarras();
				mParametros.setMyFechar(true);
			}
		}
	}
}
