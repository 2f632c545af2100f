/*
 * Shows the items of one order from the local database with their unit value, delivered quantity
 * and delivered value, plus a grand-total footer. onCreate opens the database through DBHelper and
 * then calls getValores, CarregaItens and Totais in that order. getValores reads the order id,
 * operation code, price table and sort setting from the two shared singletons; CarregaItens runs
 * the item query, fills ProdutosArray and sums Pri_entregue and Pri_vlentregue; Totais shows those
 * sums. The inner ListViewAdapter draws rows from ProdutosArray, and Imprimir_Click passes the
 * order id to PrinterActivity through ParametrosSingleton.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class Pedidos_DetalhesNovoActvity extends Activity {

	/**
	 * Order id from PedidosSingleton; empty or "0" switches CarregaItens to the query filtered on
	 * the fixed id '-1' with no bound argument.
	 */
	private String _id = "";

	private DBHelper helper;
	Cursor cursorI; // Cursor dos itens

	/**
	 * Footer views; Totais writes the label and sums here.
	 */
	private TextView edNomeT;
	private TextView edVlUnitT;
	private TextView edQtdEntregueT;
	private TextView edVlEntregueT;


	private ListView listViewScore = null;
	private ListViewAdapter listViewAdapter = null;
	/**
	 * One map per item with keys artigo, nome, vlunitario, entregue and vlentregue, all as display
	 * strings read back by getView.
	 */
	private ArrayList<HashMap<String, String>> ProdutosArray = new ArrayList<HashMap<String, String>>();

	private String PRI_Operacao = "";
	private int PRI_Tabela = 1;
	/**
	 * Sort setting read from getMyOrdemPedidoNovo; only "Sempre Alfabetica" changes the order.
	 */
	private String PRI_OrdemPedidoNovo = "";

	/**
	 * Totals added by CarregaItens without being reset, then shown by Totais.
	 */
	int Pri_entregue = 0;
	double Pri_vlentregue = 0;

	PedidosSingleton mDados = PedidosSingleton.getInstance();
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	static final int REQ_CODE = 1;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pedidos_detalhesnovo);

		// The helper is built from the context held in ParametrosSingleton.
		helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.openDataBase();

		edNomeT = (TextView) findViewById(R.id.edNomeT);
		edVlUnitT = (TextView) findViewById(R.id.edVlUnitT);
		edQtdEntregueT = (TextView) findViewById(R.id.edQtdEntregueT);
		edVlEntregueT = (TextView) findViewById(R.id.edVlEntregueT);


		// CarregaItens needs the values getValores sets, and Totais needs the sums CarregaItens
		// builds, so this order must hold.
		getValores();
		CarregaItens();
		Totais();
	}

	// Fechar Activity
	public void Sair_Click(View v) { //Botão para voltar para Activity anterior
		finish();
	}

	// Imprimir
	public void Imprimir_Click(View v) {


		// Only operation "V" can be printed; any other code shows a toast and stays here.
		if (!PRI_Operacao.equals("V") ) {
			ToastManager.show(getBaseContext(), "Pedido não pode ser Impresso!",Toast.LENGTH_LONG, 3);
		} else {
			// Print flags are cleared and the order id stored before PrinterActivity starts, and
			// this screen finishes after starting it.
			mParametros.setMyResumo(false);
			mParametros.setMyPrintDadosPessoais(false);
			mParametros.setMyPrintCompleto(false);
			mParametros.setMyPedido(_id.toString());
			Intent myIntent = new Intent(getBaseContext(), PrinterActivity.class);
			startActivity(myIntent);

			finish();
		}
	} // Fim Imprimir_Click

	public void getValores() {
		_id = mDados.getPedido();
		PRI_Operacao = mDados.getOperacao();

		PRI_Tabela = mParametros.getMyTabela();
		PRI_OrdemPedidoNovo = mParametros.getMyOrdemPedidoNovo();
	}

	public void CarregaItens() {
		listViewScore = null;
		listViewAdapter = null;

		// Limpa o Array da ListView
		ProdutosArray.clear();

		String Order = "";

		// Any value other than "Sempre Alfabetica" sorts by item _id.
		if (PRI_OrdemPedidoNovo.equals("Sempre Alfabetica")) {
			Order = " Order By ART.DESCRICAODOARTIGO ";
		} else {
			Order = " ORDER BY ITENS._id ";
		}

		// The query also returns returned and sold columns, but only ID_ARTIGO, NOME, VLUNITARIO,
		// QTDENTREGUE and VLENTREGUE are read below; the table id is concatenated and the order id
		// bound.
		if (_id.equals("") || _id.equals("0")) {
			// Sem pedido: consulta que não retorna itens
			cursorI = helper.rawQuery("SELECT DISTINCT ITENS._id AS '_id', ITENS.ID_PEDIDO, ITENS.ID_ARTIGO || ' - ' || ART.DESCRICAODOARTIGO AS 'NOME', "
					+ "ITENS.ID_ARTIGO, VLUNITARIO, ITENS.QTDENTREGUE, ITENS.QTDDEVOLVIDA, ITENS.QTDENTREGUE - ITENS.QTDDEVOLVIDA AS 'QTDVENDIDA', VLENTREGUE, "
					+ "(ITENS.QTDENTREGUE - ITENS.QTDDEVOLVIDA) * VLUNITARIO AS 'VLVENDIDO' "
					+ "FROM PEDIDOSARTIGOS ITENS "
					+ "INNER JOIN PEDIDOS PED ON PED.ID_PEDIDO = ITENS.ID_PEDIDO "
					+ "INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO AND ID_TABELA = "
					+ PRI_Tabela
					+ " "
					+ "WHERE ITENS.ID_PEDIDO = '-1' "
					+ Order, null);
		} else {
			// Itens do pedido
			cursorI = helper.rawQuery("SELECT DISTINCT ITENS._id AS '_id', ITENS.ID_PEDIDO, ITENS.ID_ARTIGO || ' - ' || ART.DESCRICAODOARTIGO AS 'NOME', "
					+ "ITENS.ID_ARTIGO, VLUNITARIO, ITENS.QTDENTREGUE, ITENS.QTDDEVOLVIDA, ITENS.QTDENTREGUE - ITENS.QTDDEVOLVIDA AS 'QTDVENDIDA', VLENTREGUE, "
					+ "(ITENS.QTDENTREGUE - ITENS.QTDDEVOLVIDA) * VLUNITARIO AS 'VLVENDIDO' "
					+ "FROM PEDIDOSARTIGOS ITENS "
					+ "INNER JOIN PEDIDOS PED ON PED.ID_PEDIDO = ITENS.ID_PEDIDO "
					+ "INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO AND ID_TABELA = "
					+ PRI_Tabela + " "
					+ "WHERE ITENS.ID_PEDIDO = ? "
					+ Order, new String[] { _id.toString() });
		}

		// Each row becomes a map of display strings, and its quantity and value are added to the
		// totals.
		if (cursorI.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();

				String item_id = cursorI.getString(cursorI.getColumnIndex("ID_ARTIGO"));
				String nome = cursorI.getString(cursorI.getColumnIndex("NOME"));

				// The formatted quantity is later parsed with Integer.parseInt to add to
				// Pri_entregue.
				String entregue = Funcoes.FormataNumero(cursorI.getInt(cursorI.getColumnIndex("QTDENTREGUE")));

				double vlunitario = cursorI.getDouble(cursorI.getColumnIndex("VLUNITARIO"));
				// VLENTREGUE is taken as stored in the item row, not computed from quantity times
				// unit value.
				double vlentregue = cursorI.getDouble(cursorI.getColumnIndex("VLENTREGUE"));

				map.put("artigo", item_id);
				map.put("nome", nome);

				map.put("vlunitario", Funcoes.FormataDoubleSemCifrao(vlunitario));

				map.put("entregue", entregue);

				map.put("vlentregue", Funcoes.FormataDoubleSemCifrao(vlentregue));

				// E.g. rows with entregue 10 and 5 and vlentregue 25.00 and 12.50 leave
				// Pri_entregue 15 and Pri_vlentregue 37.50.
				Pri_entregue += Integer.parseInt(entregue);

				Pri_vlentregue += vlentregue;

				ProdutosArray.add(map);

			} while (cursorI.moveToNext());
		} // Fim moveToFirst

		// Rows are all copied, so the adapter works only from ProdutosArray.
		cursorI.close();

		// With no items no adapter is set on the list.
		if (ProdutosArray != null && ProdutosArray.size() > 0) {
			listViewScore = (ListView) findViewById(android.R.id.list);
			listViewScore.setItemsCanFocus(true);
			listViewAdapter = new ListViewAdapter();
			listViewScore.setAdapter(listViewAdapter);
			listViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Footer row; the unit-value column is blanked and the two sums are shown.
	 */
	public void Totais() {
		edNomeT.setText("TOTAL GERAL:");

		edVlUnitT.setText("");

		edQtdEntregueT.setText(String.valueOf(Pri_entregue));
		edVlEntregueT.setText(Funcoes.FormataDoubleSemCifrao(Pri_vlentregue));
	}

	// LISTA DE ITENS
	class ListViewAdapter extends BaseAdapter {

		/**
		 * Row count is the size of ProdutosArray; item ids are the positions.
		 */
		@Override
		public int getCount() {
			if (ProdutosArray == null)
				return 0;
			else
				return ProdutosArray.size();
		}

		@Override
		public Object getItem(int position) {
			return ProdutosArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// A view passed in for reuse carries its ViewHolder in the tag, so inflating and view
			// lookup happen only for new rows.
			if (convertView == null) {

				convertView = LayoutInflater.from(Pedidos_DetalhesNovoActvity.this).inflate(R.layout.listar_pedidos_itens_detalhes, parent, false);
				holder = new ViewHolder();

				holder.edNome = (TextView) convertView.findViewById(R.id.edNome);
				holder.edVlUnitario = (TextView) convertView.findViewById(R.id.edVlUnitario);

				holder.edQtdEntregue = (TextView) convertView.findViewById(R.id.edQtdEntregue);

				holder.edVlEntregue = (TextView) convertView.findViewById(R.id.edVlEntregue);

				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			holder.ref = position;

			holder.edNome.setText(ProdutosArray.get(position).get("nome").toString());

			holder.edVlUnitario.setText(ProdutosArray.get(position).get("vlunitario").toString());

			holder.edQtdEntregue.setText(ProdutosArray.get(position).get("entregue").toString());

			holder.edVlEntregue.setText(ProdutosArray.get(position).get("vlentregue").toString());

			// FAZ INTERCALAR AS CORES DA LISTA
			if (position % 2 == 0) {
				// Even positions grey, odd positions white, unless the check below turns the row
				// yellow.
				convertView.setBackgroundColor(Color.rgb(153, 153, 153));
			} else {
				convertView.setBackgroundColor(Color.rgb(255, 255, 255));
			}

			// The delivered quantity is parsed from its display string; a value that does not
			// parse as a long leaves 0.
			long entregue = 0;

			try {
				entregue = Long.parseLong(ProdutosArray.get(position).get("entregue"));
			} catch (Exception e) {
			}

			// Yellow only for a negative delivered quantity; 0, including a failed parse, keeps
			// the alternating colour.
			if (entregue < 0) {
				convertView.setBackgroundColor(Color.YELLOW);
			}

			return convertView;
		}

		/**
		 * Ignores its id and only redraws the list.
		 */
		public void marca(int id) {
			notifyDataSetChanged();
		}

	}

	/**
	 * Caches one row's views so a reused row is refilled without looking them up again.
	 */
	class ViewHolder {

		TextView edNome; // nome descrição
		TextView edVlUnitario; // Valor unitário

		TextView edQtdEntregue; // Qtd entregue

		TextView edVlEntregue; //Valor Entregue do item R$
		int ref;

	}

	/**
	 * Closes the item cursor when the activity ends.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		cursorI.close();
	}
}
