/*
 * Lets the user pick an order whose status is DIGITADO, TRANSFERIDO or PEPINO from an autocomplete
 * list read through the shared DBHelper, then loads that order into PedidosSingleton and opens
 * PedidosActivity. ListaPedido builds the adapter and its listeners. Picking a suggestion stores
 * the order id in PRI_Pedido and fills the customer and address labels. Gravar_Click then calls
 * CarregaDados, which queries by PRI_Pedido alone. Because PRI_Pedido is set only by an item
 * click, typed text that was never picked from the list leaves it empty or holding the previous
 * pick.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class Pedidos_ProcurarActivity extends Activity {

	/**
	 * Request code passed to startActivityForResult when PedidosActivity is opened.
	 */
	static final int REQ_CODE = 1;

	private Cursor cursorPed;
	private AutoCompleteTextView edPedido;
	private TextView edCliente;
	private TextView edEndereco;
	private Button btnCobranca;
	private SimpleCursorAdapter ad;
	/**
	 * Order id bound as the only parameter of CarregaDados's query; empty until a suggestion is
	 * picked, and reset to empty by a long press on the field.
	 */
	private String PRI_Pedido = "";
	private DBHelper helper;

	/**
	 * Shared order holder that CarregaDados fills for the next screen and onDestroy passes to
	 * DestroyPedido.
	 */
	PedidosSingleton mDados = PedidosSingleton.getInstance();
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pedidos_procurar);

    	// The helper is built from the context kept in ParametrosSingleton; openDataBase has to
    	// run before ListaPedido issues its first rawQuery.
    	helper = DBHelper.getInstance(mParametros.getMyContext());
    	helper.openDataBase();

    	edPedido = (AutoCompleteTextView) findViewById(R.id.edPedido);
    	btnCobranca = (Button) findViewById(R.id.btnCobranca);
    	edCliente = (TextView) findViewById(R.id.edCliente);
    	edEndereco = (TextView) findViewById(R.id.edEndereco);

    	// This phone input type is replaced by a text type at the end of ListaPedido.
    	edPedido.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

    	// The keyboard is hidden now and also by the window's soft-input mode, so it does not
    	// cover the suggestion list when the screen opens.
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(edPedido.getWindowToken(), 0);
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	    ListaPedido();

	}

	// Publicas volta para o layout
	// Metodo utilizado para abrir proxima tela
	public void Gravar_Click(View v) {

		PRI_Pedido = edPedido.getText().toString();
		// CarregaDados returns true only when the query found at least one row for PRI_Pedido.
		if (CarregaDados()){
			Intent it = new Intent(getBaseContext(), PedidosActivity.class);
			// Tab indexes start at 0, so 1 selects the second tab.
			it.putExtra("tab", 1);	// Abre a aba 02
			startActivityForResult(it,REQ_CODE);
			onDestroy();
			finish();
		}else{
			// On failure only the field text is cleared.
			ToastManager.show(getBaseContext(), "Pedido não encontrado!", 2, 3);
			edPedido.setText("");
			edPedido.requestFocus();
		}	
	}

	public void Sair_Click(View v) {
		finish();
	}

	// Validacao dos Campos
	public boolean ValidarDados(View v) {
		// An empty field shows an alert anchored to v and returns false; any other text passes,
		// even if it matches no order.
		if(edPedido.getText().toString().equals("")) {
			Funcoes.MsgAlerta("Atenção", "É necessário informar o Pedido!", v);
			return false;
		}
		return true;
	}

	public boolean CarregaDados() {

		Cursor cursor;

		// The LEFT JOIN keeps orders that have no SACOLEIRAS row, in which case
		// DESCRICAODASACOLEIRA comes back null.
		cursor = helper.rawQuery("SELECT PED._id AS '_id', "
				+ "ID_PEDIDO, "
				+ "ANOSEMPED, "
				+ "ANOSEMCOB, "
				+ "PED.ID_PRACA, "
				+ "PED.ID_SACOLEIRA, "
				+ "DESCRICAODASACOLEIRA, "
				+ " DTRETORNO, "
				+ "PED.STATUS, "
				+ "QTDENTREGA, "
				+ "QTDVENDIDA, "
				+ "QTDDEVOLVIDA, "
				+ "VLVENDAPEDIDO, "
				+ "PERCOMISSAO, "
				+ "VLCOMISSACOLEIRA, "
				+ "VLLIQRECEBIDO, "
				+ "VLRECEBIDO, "
				+ "VLPEPINO, "
				+ "VLFATORVENDA, "
				+ "VLDINHEIRO, "
				+ "VLCHEQUE, "
				+ "DTFECHAMENTO, "
				+ "HRFECHAMENTO, "
				+ "VLTOTALPEDIDO, "
				+ "PED.ORIGEM, "
				+ "PED.DATA, "
				+ "PED.HORA "
				+ "FROM PEDIDOS PED "
				+ "LEFT JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PED.ID_SACOLEIRA "
				+ " WHERE ID_PEDIDO = ?", new String[] { PRI_Pedido });

		if (cursor != null && cursor.moveToFirst()){

			// Each row overwrites the same singleton fields, so if several rows share the
			// ID_PEDIDO the last one read wins; operation "A" is set on every pass.
			do {
				mDados.setOperacao("A");
				mDados.setId(cursor.getString(cursor.getColumnIndex("_id")));
				mDados.setPedido(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")));
				mDados.setCliente(cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA")));
				mDados.setNomeCliente(cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")));
				mDados.setVlVendaPedido(cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO")));
				// The cursor column for PED.STATUS is named STATUS, which is why the plain name
				// resolves here.
				mDados.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
			} while (cursor.moveToNext());
			cursor.close();
			return true;
		}else{
			if (cursor != null) cursor.close();
			return false;
		}
	}

	/**
	 * Modal alert whose single OK button only dismisses it.
	 */
	public void MsgAlerta(String msgTitulo, String msgMensagem){

		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		alerta.setTitle(msgTitulo);
		alerta.setMessage(msgMensagem);
		alerta.setIcon(android.R.drawable.ic_dialog_alert);
		alerta.setNeutralButton("OK", null);
		alerta.show();
	}

	public void ListaPedido() {

		edPedido.setEnabled(true);

		// Initial unfiltered list ordered by ID_PEDIDO; NOME reads, for example, "123 - " followed
		// by the customer name, and in SQLite it becomes NULL when the join finds no customer.
		cursorPed = helper.rawQuery("SELECT PED._id, "
				+ "PED.ID_PEDIDO, "
				+ "PED.ID_PEDIDO || ' - ' || SACOLEIRAS.DESCRICAODASACOLEIRA AS 'NOME', "
				+ "SACOLEIRAS.DESCRICAODASACOLEIRA AS 'DESCRICAO', "
				+ "ENDERECO, "
				+"COMPLEMENTO, "
				+"BAIRRO, "
				+"CIDADE, "
				+"UF, "
				+"CEP "
				+"FROM PEDIDOS PED "
				+"LEFT JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PED.ID_SACOLEIRA "
				+"WHERE (PED.STATUS = 'DIGITADO' or PED.STATUS = 'TRANSFERIDO' or PED.STATUS = 'PEPINO') "
				+"ORDER BY PED.ID_PEDIDO ", null);

		// Maps the NOME column onto R.id.edNome in each spinner_auto row.
		String[] from = new String[] { "NOME" };
		int[] to = new int[] { R.id.edNome };

		ad = new SimpleCursorAdapter(getBaseContext(), R.layout.spinner_auto, cursorPed, from, to);

		// Gives the text the field would receive for a chosen row; the item click then replaces it
		// with just the order id.
		ad.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
			public CharSequence convertToString(android.database.Cursor cur) {
				return cur.getString(cur.getColumnIndexOrThrow("NOME"));
			}
		});

		// Re-queries on each text change. For example, typing 12 becomes '%12%', which matches
		// "112 - ..." or any customer name containing 12. A null constraint becomes '%%', which
		// matches every non-null NOME.
		ad.setFilterQueryProvider(new FilterQueryProvider() {
			public android.database.Cursor runQuery(CharSequence str) {
				if (str == null) {
					str = "%%";
				}else{
					str = "%" + str + "%";
				}
				Cursor cur = null;
				try {
					
					cur = helper.rawQuery("SELECT PED._id, "
							+ "PED.ID_PEDIDO, "
							+ "PED.ID_PEDIDO || ' - ' || SACOLEIRAS.DESCRICAODASACOLEIRA AS 'NOME', "
							+ "SACOLEIRAS.DESCRICAODASACOLEIRA AS 'DESCRICAO', "
							+ "ENDERECO, "
							+"COMPLEMENTO, "
							+"BAIRRO, "
							+"CIDADE, "
							+"UF, "
							+"CEP "
							+"FROM PEDIDOS PED "
							+"LEFT JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PED.ID_SACOLEIRA "
							+"WHERE (PED.STATUS = 'DIGITADO' or PED.STATUS = 'TRANSFERIDO' or PED.STATUS = 'PEPINO') AND "
							+"PED.ID_PEDIDO || ' - ' || SACOLEIRAS.DESCRICAODASACOLEIRA LIKE ? ORDER BY PED.ID_PEDIDO", new String[] { str.toString() });
				} catch (Exception e) {
					// Falha na consulta: retorna cursor nulo
				}
				return cur;
			}
		});
		// The text type lets customer names as well as digits be typed for the LIKE filter.
		edPedido.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		edPedido.setHint("ENTRE COM O codigo DO PEDIDO");
		// Suggestions appear after the first character typed.
		edPedido.setThreshold(1);
		edPedido.setAdapter(ad);
		edPedido.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View currentView, int position, long id) {

				// A CursorAdapter's getItem returns its cursor moved to the clicked position, so
				// the columns below are read from that row.
				SQLiteCursor cursor = (SQLiteCursor) adapterView.getAdapter().getItem(position);
				PRI_Pedido = cursor.getString(cursor.getColumnIndex("ID_PEDIDO"));
				edPedido.setText(PRI_Pedido);
				edCliente.setText(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
				// Java string concatenation writes any null address column as the text "null".
				edEndereco.setText(cursor.getString(cursor.getColumnIndex("ENDERECO")) + " - " 
								 + cursor.getString(cursor.getColumnIndex("BAIRRO")) + " - "
								 + cursor.getString(cursor.getColumnIndex("CIDADE")) + " / "
								 + cursor.getString(cursor.getColumnIndex("UF")));

				// Moving focus to the button keeps the keyboard and suggestion list from reopening
				// over the screen.
				btnCobranca.requestFocus();
				
			}
		});
		edPedido.setLongClickable(true);
		edPedido.setOnLongClickListener(new View.OnLongClickListener() {          
			@Override
			public boolean onLongClick(View v) {
				// Clears both the field and PRI_Pedido so a later Gravar_Click cannot reuse the
				// old pick; returning true consumes the long press.
				PRI_Pedido = "";
				edPedido.setText("");
				return true;
			}
		});
		edPedido.requestFocus();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		Cursor c = ad.getCursor();
		if (c != null && !c.isClosed()) c.close();
		mDados.DestroyPedido();
	}

}
