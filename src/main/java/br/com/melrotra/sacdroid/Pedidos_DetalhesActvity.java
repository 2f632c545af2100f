/*
 * Shows the items of one order from the local database, one row per article with delivered,
 * returned and sold quantities and the sold value, plus a grand-total footer. onCreate opens the
 * database through DBHelper, then runs getValores, CarregaItens and Totais in that order.
 * getValores copies the order id, operation code and settings from the two shared singletons.
 * CarregaItens queries the items, fills ProdutosArray and adds each row into the Pri_ counters,
 * and Totais writes those sums into the footer. The inner ListViewAdapter draws each row from
 * ProdutosArray, and Imprimir_Click hands the order id to PrinterActivity through
 * ParametrosSingleton.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class Pedidos_DetalhesActvity extends Activity {

	/**
	 * Order id taken from PedidosSingleton; an empty id or "0" makes CarregaItens use the query
	 * filtered on the fixed id '-1' instead of binding this value.
	 */
	private String _id = "";

	private DBHelper helper;
	/**
	 * Item cursor, opened in CarregaItens and closed there once its rows are copied, and closed
	 * again in onDestroy.
	 */
	Cursor cursorI; // Cursor dos itens

	private Button btnImprimir;

	private TextView edNomeT;
	private TextView edQtdEntregueT;
	private TextView edQtdDevolvidaT;
	private TextView edQtdVendidaT;
	private TextView edVlVendidoT;
	private TextView edVlVendaT;

	private ListView listViewScore = null;
	private ListViewAdapter listViewAdapter = null;
	/**
	 * One map per item with the keys artigo, nome, vlunitario, entregue, devolvida, vendida and
	 * vlvendido, all as display strings; getView reads them back by these exact keys.
	 */
	private ArrayList<HashMap<String, String>> ProdutosArray = new ArrayList<HashMap<String, String>>();

	/**
	 * Operation code of the order; only "V" lets Imprimir_Click go on to printing.
	 */
	private String PRI_Operacao = "";
	/**
	 * Price table id, concatenated into the join on ARTIGOS.ID_TABELA so each article is matched
	 * only against that table.
	 */
	private int PRI_Tabela = 1;
	private String PRI_OrdemPedido = "";

	/**
	 * Running totals filled by CarregaItens and shown by Totais; CarregaItens adds to them without
	 * resetting, so they start from whatever they hold.
	 */
	int Pri_entregue = 0;
	int Pri_devolvida = 0;
	int Pri_vendida = 0;
	double Pri_vlvendido = 0;

	PedidosSingleton mDados = PedidosSingleton.getInstance();
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	static final int REQ_CODE = 1;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pedidos_detalhes);

		// The helper is built from the context kept in ParametrosSingleton, not from this
		// activity.
		helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.openDataBase();

		edNomeT = (TextView) findViewById(R.id.edNomeT);
		edVlVendaT = (TextView) findViewById(R.id.edVlVendaT);
		edQtdEntregueT = (TextView) findViewById(R.id.edQtdEntregueT);
		edQtdDevolvidaT = (TextView) findViewById(R.id.edQtdDevolvidaT);
		edQtdVendidaT = (TextView) findViewById(R.id.edQtdVendidaT);
		edVlVendidoT = (TextView) findViewById(R.id.edVlVendidoT);
		btnImprimir = (Button) findViewById(R.id.btnImprimir);
		btnImprimir.setVisibility(View.GONE);

		// Order matters: CarregaItens needs _id, PRI_Tabela and PRI_OrdemPedido from getValores,
		// and Totais shows the sums CarregaItens builds.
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

		// Any operation code other than "V" only shows a toast and keeps this screen open.
		if (!PRI_Operacao.equals("V") ) {
			ToastManager.show(getBaseContext(), "Pedido não pode ser Impresso!", Toast.LENGTH_LONG, 3);
		} else {
			// The three print flags are cleared and the order id stored in ParametrosSingleton
			// before PrinterActivity starts; this screen then finishes so going back skips it.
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
		PRI_OrdemPedido = mParametros.getMyOrdemPedido();
	}

	public void CarregaItens() {
		listViewScore = null;
		listViewAdapter = null;

		// Limpa o Array da ListView
		ProdutosArray.clear();

		String Order = "";

		// Only the exact setting "Sempre Alfabetica" sorts by article description; every other
		// value, including empty, sorts by the item _id.
		if (PRI_OrdemPedido.equals("Sempre Alfabetica")) {
			Order = " Order By ART.DESCRICAODOARTIGO ";
		} else {
			Order = " ORDER BY ITENS._id ";
		}

		// Both queries compute QTDVENDIDA as QTDENTREGUE minus QTDDEVOLVIDA and VLVENDIDO as that
		// times VLUNITARIO; e.g. 10 delivered, 3 returned at 2.50 gives 7 sold and 17.50. The
		// order id is bound as an argument, while the table id and sort clause are concatenated.
		if (_id.equals("") || _id.equals("0")) {
			// Sem pedido: consulta que não retorna itens
			cursorI = helper.rawQuery("SELECT DISTINCT ITENS._id AS '_id', ITENS.ID_PEDIDO, ITENS.ID_ARTIGO || ' - ' || ART.DESCRICAODOARTIGO AS 'NOME', "
					+ "ITENS.ID_ARTIGO, VLUNITARIO, ITENS.QTDENTREGUE, ITENS.QTDDEVOLVIDA, ITENS.QTDENTREGUE - ITENS.QTDDEVOLVIDA AS 'QTDVENDIDA', VLENTREGUE, "
					+ "(ITENS.QTDENTREGUE - ITENS.QTDDEVOLVIDA) * VLUNITARIO AS 'VLVENDIDO' "
					+ "FROM PEDIDOSARTIGOS ITENS "
					+ "INNER JOIN PEDIDOS PED ON PED.ID_PEDIDO = ITENS.ID_PEDIDO "
					+ "INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO AND ID_TABELA = "
					+ PRI_Tabela + " "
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

		// Each cursor row is turned into a map of formatted strings, and the same values are added
		// to the totals.
		if (cursorI.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();

				String item_id = cursorI.getString(cursorI.getColumnIndex("ID_ARTIGO"));
				String nome = cursorI.getString(cursorI.getColumnIndex("NOME"));

				// Quantities are stored formatted, then parsed back with Double.parseDouble and
				// cast to int to add to the totals.
				String entregue = Funcoes.FormataNumero(cursorI.getInt(cursorI.getColumnIndex("QTDENTREGUE")));
				String devolvida = Funcoes.FormataNumero(cursorI.getInt(cursorI.getColumnIndex("QTDDEVOLVIDA")));
				String vendida = Funcoes.FormataNumero(cursorI.getInt(cursorI.getColumnIndex("QTDVENDIDA")));

				double vlunitario = cursorI.getDouble(cursorI.getColumnIndex("VLUNITARIO"));
				double vlvendido = cursorI.getDouble(cursorI.getColumnIndex("VLVENDIDO"));

				map.put("artigo", item_id);
				map.put("nome", nome);

				map.put("vlunitario", Funcoes.FormataDoubleSemCifrao(vlunitario));

				map.put("entregue", entregue);
				map.put("devolvida", devolvida);
				map.put("vendida", vendida);

				map.put("vlvendido", Funcoes.FormataDoubleSemCifrao(vlvendido));

				// E.g. two items with entregue 10 and 5 and devolvida 3 and 0 leave Pri_entregue
				// 15, Pri_devolvida 3 and Pri_vendida 12.
				Pri_entregue = Pri_entregue + (int) Double.parseDouble(entregue);
				Pri_devolvida = Pri_devolvida + (int) Double.parseDouble(devolvida);
				Pri_vendida = Pri_vendida + (int) Double.parseDouble(vendida);

				// The raw double is summed rather than the formatted string, so rounding only
				// happens when Totais formats the total.
				Pri_vlvendido = Pri_vlvendido + vlvendido;

				ProdutosArray.add(map);

			} while (cursorI.moveToNext());
		} // Fim moveToFirst

		// All rows are in ProdutosArray by now; the adapter reads only that list, never the
		// cursor.
		cursorI.close();

		// With no items no adapter is attached, so the list view stays as the layout left it.
		if (ProdutosArray != null && ProdutosArray.size() > 0) {
			listViewScore = (ListView) findViewById(android.R.id.list);
			listViewScore.setItemsCanFocus(true);
			listViewAdapter = new ListViewAdapter();
			listViewScore.setAdapter(listViewAdapter);
			listViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Fills the footer row from the Pri_ totals; the unit-value column is blanked.
	 */
	public void Totais() {
		edNomeT.setText("TOTAL GERAL:");

		edVlVendaT.setText("");

		edQtdEntregueT.setText(String.valueOf(Pri_entregue));
		edQtdDevolvidaT.setText(String.valueOf(Pri_devolvida));
		edQtdVendidaT.setText(String.valueOf(Pri_vendida));
		edVlVendidoT.setText(Funcoes.FormataDoubleSemCifrao(Pri_vlvendido));
	}

	// LISTA DE ITENS
	class ListViewAdapter extends BaseAdapter {

		/**
		 * Row count follows ProdutosArray, and getItemId returns the position itself.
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

			// Recycled rows keep their ViewHolder in the view tag, so the row layout is inflated
			// and searched only when no view is passed in.
			if (convertView == null) {

				convertView = LayoutInflater.from(Pedidos_DetalhesActvity.this).inflate(R.layout.listar_pedidos_itens, parent, false);
				holder = new ViewHolder();

				holder.edNome = (TextView) convertView.findViewById(R.id.edNome);
				holder.edVlUnitario = (TextView) convertView.findViewById(R.id.edVlUnitario);

				holder.edQtdEntregue = (TextView) convertView.findViewById(R.id.edQtdEntregue);
				holder.edQtdDevolvida = (TextView) convertView.findViewById(R.id.edQtdDevolvida);
				holder.edQtdVendida = (TextView) convertView.findViewById(R.id.edQtdVendida);

				holder.edVlVendido = (TextView) convertView.findViewById(R.id.edVlVendido);

				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			holder.ref = position;

			holder.edNome.setText(ProdutosArray.get(position).get("nome").toString()); // trecho
																				// que
																				// carrega
																				// os
																				// dados
																				// para
																				// a
																				// sua
																				// lista

			holder.edVlUnitario.setText(ProdutosArray.get(position).get("vlunitario").toString());

			holder.edQtdEntregue.setText(ProdutosArray.get(position).get("entregue").toString());
			holder.edQtdDevolvida.setText(ProdutosArray.get(position).get("devolvida").toString());
			holder.edQtdVendida.setText(ProdutosArray.get(position).get("vendida").toString());

			holder.edVlVendido.setText(ProdutosArray.get(position).get("vlvendido").toString());

			// FAZ INTERCALAR AS CORES DA LISTA
			if (position % 2 == 0) {
				// Even positions are grey and odd ones white; the yellow check below can still
				// replace this colour.
				convertView.setBackgroundColor(Color.rgb(153, 153, 153));
			} else {
				convertView.setBackgroundColor(Color.rgb(255, 255, 255));
			}

			// The counts are parsed from the display strings; if a string does not parse as a
			// long, its value stays 0.
			long devolvida = 0;
			long entregue = 0;

			try {
				devolvida = Long.parseLong(ProdutosArray.get(position).get("devolvida"));
			} catch (Exception e) {
			}

			try {
				entregue = Long.parseLong(ProdutosArray.get(position).get("entregue"));
			} catch (Exception e) {
			}

			// A row turns yellow when delivered equals returned, i.e. nothing sold; e.g. entregue
			// "4" and devolvida "4". If both parses fail, 0 - 0 also gives yellow.
			if (entregue - devolvida == 0) {
				convertView.setBackgroundColor(Color.YELLOW);
			}

			return convertView;
		}

		/**
		 * Ignores its id and only asks the list to redraw every row.
		 */
		public void marca(int id) {
			notifyDataSetChanged();
		}

	}

	/**
	 * Caches one row's views so getView can refill them on reuse.
	 */
	class ViewHolder {

		TextView edNome; // nome descrição
		TextView edVlUnitario; // Valor unitário

		TextView edQtdEntregue; // Qtd entregue
		TextView edQtdDevolvida; // Qtd devolvida
		TextView edQtdVendida; // Qtd vendida

		TextView edVlVendido; // Valor Vendido do item R$
		int ref;

	}

	/**
	 * Closes the item cursor as the activity ends.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		cursorI.close();
	}
}
