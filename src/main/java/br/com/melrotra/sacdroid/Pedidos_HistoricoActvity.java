/*
 * Shows the payment history of the current order, lets the user delete one payment, and hands the
 * outcome back to the calling activity through setResult. onCreate copies the order's identifiers
 * from PedidosSingleton and the seller, area and semester settings from ParametrosSingleton into
 * fields, then ListaPagamentos loads matching PAGAMENTOS rows into ProdutosArray, which
 * ListViewAdapter renders. Each row's delete button copies that row's values into shared fields
 * and calls ExcluirPagamento. After confirmation and the permission checks in JaFezPagamento,
 * ExisteNovosParametros and EntregueLIB, it updates PAGAMENTOS, CREDITOS and sometimes PEPINOS,
 * then finishes with result code 1. Sair_Click finishes with result code 0.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class Pedidos_HistoricoActvity  extends Activity{
	
	/**
	 * Database access for every query here; it is opened in onCreate before ListaPagamentos runs.
	 */
	private DBHelper helper;
	
	/**
	 * Shared row fields: the adapter overwrites PRI_id and PRI_Debitos on each bind and each
	 * delete click, so they hold whichever row was touched last.
	 */
	private String PRI_id = "";
	private String PRI_Pedido = "";
	private String PRI_Operacao = "";
	private String PRI_Debitos = "";
	/**
	 * Parameter flag compared with "SIM" in getView to decide whether the row's RECPEPINOFEC line
	 * is shown.
	 */
	private String PRI_RecPepinoFec = "";
	private String PRI_Vendedor = "";
	private String PRI_Praca = "";
	private String PRI_AnoSemCob = "";
	private String PRI_AnoSemProx = "";
	private String PRI_Status = "";
	private String PRI_Entregue = "";
	
	private ListView listViewScore = null;
	private ListViewAdapter listViewAdapter = null;
	/**
	 * One map per PAGAMENTOS row, keyed by column name, with every value kept as the text read
	 * from the cursor; the adapter reads it directly.
	 */
	private ArrayList<HashMap<String, String>> ProdutosArray = new ArrayList<HashMap<String,String>>();

	private PedidosSingleton mDados = PedidosSingleton.getInstance();
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	
	/**
	 * Amounts of the row whose delete button was last clicked; ExcluirPagamento reads them when
	 * the user confirms and returns them negated.
	 */
	private double PRI_vldinheiro_old = 0;
	private double PRI_vlcheque_old = 0;
	private double PRI_vlcartao_old = 0;
	private double PRI_vlboleto_old = 0;
	private double PRI_vldeposito_old = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pedidos_historico);

		// The database must be open and the fields below filled before ListaPagamentos, because
		// its query is built from PRI_Pedido.
		helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.openDataBase();

		PRI_Pedido = mDados.getPedido();
		PRI_Operacao = mDados.getOperacao();
		PRI_RecPepinoFec = mParametros.getMyRecPepinoFec();
		PRI_Vendedor = mParametros.getMyVendedor();
		PRI_Praca = mParametros.getMyPraca();
		PRI_AnoSemCob = mParametros.getMyAnoSemCob();
		PRI_AnoSemProx = mParametros.getMyAnoSemProx();
		PRI_Status = mDados.getStatus();
		PRI_Entregue = mDados.getEntregue();
		
		ListaPagamentos();
		
	}

	public void Sair_Click(View view){
		Intent intent = new Intent();
		intent.putExtra("gravar", "NAO" );
		intent.putExtra("resumo", "NAO" );
		intent.putExtra("cobranca", "NAO" );
		intent.putExtra("novopedido", "NAO" );
		intent.putExtra("kitagora", "NAO" );
		intent.putExtra("data", "" );
		intent.putExtra("hora", "" );
		intent.putExtra("historico", "NAO" );
		intent.putExtra("observacao", "" );
		intent.putExtra("dinheiro", 0 );
		intent.putExtra("cheque", 0 );
		intent.putExtra("cartao", 0 );
		setResult(0, intent);
		finish();
	}
	
	/**
	 * Rebuilds the list from scratch. It keeps only rows of this order with ID_PEPINO 0, EXCLUIDO
	 * equal to the empty string and RECPEPINOFEC other than 'NAO', newest _id first. Under SQL
	 * comparison rules, rows where either column is NULL also fail the filter. A null PRI_Pedido
	 * makes toString throw inside the try, which ends in the toast below.
	 */
	public void ListaPagamentos() {
		listViewScore = null;
		listViewAdapter = null;
		ProdutosArray.clear();
		
		ListView vListViewPagamento = (ListView)findViewById(android.R.id.list);
		
		
		try {
			
			String query =  "SELECT _id, VLDINHEIRO, VLCHEQUE, VLCARTAO, VLBOLETO, VLDEPOSITO, VLPEPINO, " + 
					"QTDDEVOLVIDA, VLVENDAPEDIDO, RECPEPINOFEC, DATA, HORA FROM PAGAMENTOS WHERE PAGAMENTOS.ID_PEDIDO = " 
					+ PRI_Pedido.toString()+" AND ID_PEPINO = 0 AND EXCLUIDO = '' AND RECPEPINOFEC != 'NAO'"+ " ORDER BY _id DESC";

			Cursor pagamentoCursor = helper.rawQuery(query, null);

			if (pagamentoCursor != null) {
				
				// moveToFirst returns false on an empty result, so ProdutosArray stays empty.
				if (pagamentoCursor.moveToFirst()) {
					do {
						HashMap <String, String> map = new HashMap<String, String>();
						// Numeric columns are read with getString, so amounts are stored as text
						// and parsed again with Double.parseDouble in getView and in the delete
						// click.
						map.put("_id", pagamentoCursor.getString(pagamentoCursor.getColumnIndex("_id")) );
						map.put("DATA",pagamentoCursor.getString(pagamentoCursor.getColumnIndex("DATA")) );
						map.put("HORA",pagamentoCursor.getString(pagamentoCursor.getColumnIndex("HORA")) );
						map.put("VLDINHEIRO",pagamentoCursor.getString(pagamentoCursor.getColumnIndex("VLDINHEIRO")) );
						map.put("VLCHEQUE",pagamentoCursor.getString(pagamentoCursor.getColumnIndex("VLCHEQUE")) );
						map.put("VLCARTAO",pagamentoCursor.getString(pagamentoCursor.getColumnIndex("VLCARTAO")) );
						map.put("VLBOLETO",pagamentoCursor.getString(pagamentoCursor.getColumnIndex("VLBOLETO")) );
						map.put("VLDEPOSITO",pagamentoCursor.getString(pagamentoCursor.getColumnIndex("VLDEPOSITO")) );
						map.put("VLPEPINO",pagamentoCursor.getString(pagamentoCursor.getColumnIndex("VLPEPINO")) );
						map.put("RECPEPINOFEC",pagamentoCursor.getString(pagamentoCursor.getColumnIndex("RECPEPINOFEC")) );
						map.put("QTDDEVOLVIDA",pagamentoCursor.getString(pagamentoCursor.getColumnIndex("QTDDEVOLVIDA")) );
						map.put("VLVENDAPEDIDO",pagamentoCursor.getString(pagamentoCursor.getColumnIndex("VLVENDAPEDIDO")) );
							
						ProdutosArray.add(map);
						
					} while (pagamentoCursor.moveToNext());
				}
			}

			if (pagamentoCursor != null) {
				pagamentoCursor.close();
			}
			
			
			// An adapter is attached only when at least one row was read; with zero rows no new
			// adapter is set.
			if (ProdutosArray != null) {
				if (ProdutosArray.size() > 0) {
					listViewScore = (ListView) findViewById(android.R.id.list);
					listViewScore.setItemsCanFocus(true);

				    listViewAdapter = new ListViewAdapter();		    
				    listViewScore.setAdapter(listViewAdapter);
				    listViewAdapter.notifyDataSetChanged();
				}				
			}
		} catch (final Exception ex) {
			ToastManager.show(getBaseContext(), 
				"não foi possivel listar os Pagamentos!", 
				2, 3);
		}

		// Runs even when the query throws, because the catch above handles every exception.
		vListViewPagamento.setFocusableInTouchMode(true);
		vListViewPagamento.requestFocus();

	}
	
	/**
	 * Asks for confirmation; all checks and writes run in the positive button's handler after the
	 * user answers. Operation "V" is always refused. For other operations, the delete is refused
	 * only when the order is already closed (JaFezPagamento) and at least one condition holds: the
	 * alter parameter equals "VAL", ExisteNovosParametros is true, or EntregueLIB is true.
	 * Example: operation not "V", alter "VAL", HRFECHAMENTO "14:30" → toast and return with
	 * nothing written.
	 */
	public void ExcluirPagamento(final String pID, final String pRecPepFec) {

		AlertDialog.Builder dlg;
		dlg = new AlertDialog.Builder(this);
		
		dlg.setPositiveButton("Sim",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						
						if (!PRI_Operacao.equals("V")) {
							if (mParametros.getMyAlterar().toString().equals("VAL") || 
								ExisteNovosParametros() || EntregueLIB()) {
								if (JaFezPagamento(PRI_Pedido,PRI_Vendedor)){
									ToastManager.show(getBaseContext(), 
											"Pagamento não pode ser alterado!", 
											1, 3);
									return;
								}
							}
						}
						else {
							ToastManager.show(getBaseContext(), 
									"Pagamento não pode ser alterado!", 
									1, 3);
							return;
						}
						
						
						//Marca o registro como excluido no pagamento
						try {
							// Date and time are taken once so both PAGAMENTOS updates carry the
							// same exclusion stamp; the PEPINOS update calls the clock again.
							String dataExclusao = Funcoes.DataAtual();
							String horaExclusao = Funcoes.HoraAtual();

							// Three updates always run. First, row pID is marked EXCLUIDO 'SIM',
							// which drops it from the ListaPagamentos query. Next, CREDITOS rows
							// settled by this order, with both ANOSEMPAG and DTPAGAMENTO
							// non-empty, go back to 'ABERTO' with their payment fields cleared.
							// Last, this order's own CREDITOS rows with both fields empty become
							// 'EXCLUIDO'. All of them set ORIGEM to 'DB'.
							helper.execSQL("UPDATE PAGAMENTOS SET "
									+ " EXCLUIDO" + " = " + "'SIM'" + ", "
									+ " DATAEXCLUSAO" + " = " + "'" + dataExclusao + "'"+ ", "
									+ " HORAEXCLUSAO" + " = " + "'" + horaExclusao + "'"
									+ " WHERE _id" + " = " + "'" + pID + "'");
							
							//Volta os pagamentos do pedido em aberto
							helper.execSQL("UPDATE CREDITOS SET "
									+ " STATUS" + " = " + "'ABERTO'" + ", "
									+ " ANOSEMPAG" + " = " + "''" + ", "
									+ " DTPAGAMENTO" + " = " + "''" + ", "
									+ " ID_PEDIDOQUEQUITOU" + " = " + "''" + ", "
									+ " ORIGEM" + " = " + "'DB'"									
									+ " WHERE ID_PEDIDOQUEQUITOU" + " = " + PRI_Pedido + " AND ANOSEMPAG != ''"
									+ " AND DTPAGAMENTO != '' ");
							
							//Marca os pagamentos do pedido como excluidos
							helper.execSQL("UPDATE CREDITOS SET "
									+ " STATUS" + " = " + "'EXCLUIDO'" + ", "
									+ " ORIGEM" + " = " + "'DB'"									
									+ " WHERE ID_PEDIDO" + " = " + "'" + PRI_Pedido + "'" + " AND ANOSEMPAG = ''"
									+ " AND DTPAGAMENTO = '' ");
							
							// Only when the deleted row's RECPEPINOFEC is "SIM": PEPINOS settled
							// by this order with ID_PRACAPAGTO above 0 return to 'DIGITADO' with
							// ID_PEDIDOQUEQUITOU '-1' and a fresh date and time. Then every
							// PAGAMENTOS row of the order, not just pID, is marked excluded.
							if (pRecPepFec.equals("SIM")) {
								//Zera os pepinos
								helper.execSQL("UPDATE PEPINOS SET "
										+ " ANOSEMPAG" + " = " + "''" + ", "
										+ " DTPAGAMENTO" + " = " + "''" + ", "
										+ " ID_PEDIDOQUEQUITOU" + " = " + "'-1'" + ", "
										+ " ID_PRACAPAGTO" + " = " + "'0'" + ", "
										+ " ORIGEM" + " = " + "'FDB'" + ", "
										+ " STATUS" + " = " + "'DIGITADO'" + ", "
										+ " DATA" + " = " + "'" + Funcoes.DataAtual() + "'"+ ", "
										+ " HORA" + " = " + "'" + Funcoes.HoraAtual() + "'"
										+ " WHERE ID_PEDIDOQUEQUITOU" + " = " + "'" + PRI_Pedido + "'" + " AND ID_PRACAPAGTO" + " > " + "0 ");
								
								//Marca o registro como excluido no pagamento (DEBITOS)
								helper.execSQL("UPDATE PAGAMENTOS SET "
										+ " EXCLUIDO" + " = " + "'SIM'" + ", "
										+ " DATAEXCLUSAO" + " = " + "'" + dataExclusao + "'"+ ", "
										+ " HORAEXCLUSAO" + " = " + "'" + horaExclusao + "'"
										+ " WHERE ID_PEDIDO" + " = " + "'" + PRI_Pedido + "'");
							}
							
						}
						catch (Exception ex) {
							// The statements run one at a time, so updates applied before an
							// exception remain. The handler then returns without setResult or
							// finish, and the activity stays open.
							ToastManager.show(getBaseContext(), 
								"não foi possivel excluir o Pagamento!", 
								2, 3);
							return;
					    }
					
						// Result code 1 with "gravar" and "historico" set to "SIM". The five
						// amounts are the deleted row's values negated, e.g. VLDINHEIRO "50.0"
						// gives dinheiro -50.0, while vldebitos and percomis go as 0.
						Intent intent = new Intent();
						intent.putExtra("gravar", "SIM" );
						intent.putExtra("fechar", "NAO" );
						intent.putExtra("data", "" );
						intent.putExtra("hora", "" );
						intent.putExtra("vldebitos", 0 );
						intent.putExtra("observacao", "" );
						intent.putExtra("historico", "SIM" );
						intent.putExtra("resumo", "NAO" );
						intent.putExtra("cobranca", "NAO" );
						intent.putExtra("novopedido", "NAO" );
						intent.putExtra("kitagora", "NAO" );
						intent.putExtra("dinheiro", (PRI_vldinheiro_old*-1) );
						intent.putExtra("cheque", (PRI_vlcheque_old*-1) );
						intent.putExtra("cartao", (PRI_vlcartao_old*-1) );
						intent.putExtra("boleto", (PRI_vlboleto_old*-1) );
						intent.putExtra("deposito", (PRI_vldeposito_old*-1) );
						intent.putExtra("percomis", 0 );
						setResult(1, intent);
						
						finish();
						
					}
				});
		
		// The negative button has an empty handler, so "Não" only closes the dialog.
		dlg.setNegativeButton("Não",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
					}
				});

		dlg.setMessage("Deseja realmente excluir o pagamento?");
		dlg.show();
	}
	
	/**
	 * Reports whether the order for this seller has a non-empty HRFECHAMENTO. Null arguments
	 * become "0". LIMIT 1 means the loop reads at most one row, and no matching order yields
	 * false.
	 */
	public boolean JaFezPagamento(String pPedido, String pVendedor){
		// Pedido com hora de fechamento preenchida ja teve o pagamento feito

		boolean retorno = false;
		String vID_PEDIDO = "";
		String vID_VENDEDOR = "";
		String cmdSql = "";

		if (pPedido == null) pPedido = "0";
		if (pVendedor == null) pVendedor = "0";

		vID_PEDIDO = pPedido;
		vID_VENDEDOR = pVendedor;

		cmdSql = "SELECT HRFECHAMENTO FROM PEDIDOS "
				+ " WHERE ID_PEDIDO"	+ " = "	+ vID_PEDIDO + " ";
		cmdSql += " AND ID_VENDEDOR" + " = " + vID_VENDEDOR + " ";
		cmdSql += " LIMIT 1 ";
		
		Cursor pedidoCursor = this.helper.rawQuery(cmdSql, null);

		if (pedidoCursor.getCount() > 0) {
			if (pedidoCursor.moveToFirst()) {
				do {
					retorno = !pedidoCursor.getString(pedidoCursor.getColumnIndex("HRFECHAMENTO")).equals("");
				} while (pedidoCursor.moveToNext());
			}
		}
		pedidoCursor.close();
		return retorno;
	}

	/**
	 * Counts this order's payments for the seller, leaving out rows with EXCLUIDO or RECPEPINOFEC
	 * equal to 'SIM'. COALESCE turns NULL into the empty string, so rows with NULL there are
	 * counted. COUNT(*) always returns one row. Example: three rows, one excluded and one with
	 * RECPEPINOFEC 'SIM', gives 1.
	 */
	public int QtdPagamentos(String pPedido, String pVendedor){
		
		int retorno = 0;
		String vID_PEDIDO = "";
		String vID_VENDEDOR = "";
		String cmdSql = "";

		if (pPedido == null) pPedido = "0";
		if (pVendedor == null) pVendedor = "0";

		vID_PEDIDO = pPedido;
		vID_VENDEDOR = pVendedor;

		cmdSql = "SELECT COUNT(*) AS 'TOTAL' FROM PAGAMENTOS "
				+ " WHERE ID_PEDIDO"	+ " = "	+ vID_PEDIDO + " ";
		cmdSql += " AND ID_VENDEDOR" + " = " + vID_VENDEDOR + " ";
		cmdSql += " AND COALESCE(EXCLUIDO,'') != 'SIM' ";
		cmdSql += " AND COALESCE(RECPEPINOFEC,'') != 'SIM' ";
		
		Cursor pedidoCursor = this.helper.rawQuery(cmdSql, null);

		if (pedidoCursor.getCount() > 0) {
			if (pedidoCursor.moveToFirst()) {
				do {
					retorno = pedidoCursor.getInt(pedidoCursor.getColumnIndex("TOTAL"));
				} while (pedidoCursor.moveToNext());
			}
		}
		if(pedidoCursor != null){ 
			pedidoCursor.close(); 
		}
		return retorno;
	}
	
	/**
	 * True when the current client has an order in status NOVO or NOVOCE in this area, with this
	 * seller as first or second seller. ANOSEMPED must equal PRI_AnoSemCob and ANOSEMCOB must
	 * equal PRI_AnoSemProx. The inner join requires at least one PEDIDOSARTIGOS row. An empty
	 * client returns false without querying.
	 */
	public boolean JaExisteNovo(){
		
		if (mDados.getCliente().equals("")) return false;
		
		String cmdSql = "SELECT P.ID_PEDIDO FROM PEDIDOS P "
				+ " INNER JOIN PEDIDOSARTIGOS A ON A.ID_PEDIDO = P.ID_PEDIDO ";
				
		cmdSql += " WHERE P.ID_SACOLEIRA" + " = " + mDados.getCliente() + " ";
		cmdSql += " AND (P.STATUS = 'NOVO' OR P.STATUS = 'NOVOCE') " ;
		cmdSql += " AND P.ID_PRACA = " + PRI_Praca;
		cmdSql += " AND (P.ID_VENDEDOR" + " = " + PRI_Vendedor + " OR P.ID_VENDEDOR2 = " + PRI_Vendedor + ") ";
		cmdSql += " AND P.ANOSEMPED" +  " = '" + PRI_AnoSemCob + "' ";
		cmdSql += " AND P.ANOSEMCOB"  + " = '" + PRI_AnoSemProx + "' ";
		cmdSql += " LIMIT 1 ";
		
		boolean retorno = false;

		Cursor pedidoCursor = this.helper.rawQuery(cmdSql, null);

		if (pedidoCursor.getCount() > 0) {
			if (pedidoCursor.moveToFirst()) {
				do
				{
					retorno = true;
				} while (pedidoCursor.moveToNext());
			}
		}
		if(pedidoCursor != null){ pedidoCursor.close(); }
		return retorno;	
	}
	
	/**
	 * True only when such an order exists and at least one of the three order parameters is above
	 * zero.
	 */
	private boolean ExisteNovosParametros() {
		boolean retorno = false;
		if (JaExisteNovo()){
			retorno =  (mParametros.getMyPercPepPedidoNovo() > 0) || (mParametros.getMyValorPepPedidoNovo() > 0) || (mParametros.getMyValorPepPedidoNovoReativar() > 0);
		}
		return retorno;
	}
	
	/**
	 * True when the status is "FECHADO" or "PEPINO" and the delivery flag is "LIB".
	 */
	private boolean EntregueLIB() {
		return (PRI_Status.equals("FECHADO") || PRI_Status.equals("PEPINO")) && PRI_Entregue.equals("LIB");
	}
	
	/**
	 * Caches one row's views; ref is the list position the row is currently bound to, updated on
	 * each bind so the click listener reads the current row.
	 */
	class ViewHolder {
		TextView edID;
		TextView edData;
		TextView edHora;
		TextView edVlDinheiro;
		TextView edVlCheque;
		TextView edVlCartao;
		TextView edVlBoleto;
		TextView edVlDeposito;
		TextView edVlPepino;
		TextView edVlVendaPedido;
		TextView edRecPepFec;
		TextView edQtdDevolvida;
		Button btnExcluir;
		int ref;
	}

	/**
	 * Reads ProdutosArray live, so clearing or refilling that list changes what the ListView shows
	 * at the next refresh; getItemId is simply the position.
	 */
	class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount()
		{
			if (ProdutosArray == null) return 0;
			return ProdutosArray.size();
		}

		@Override
		public Object getItem(int position)
		{
			return ProdutosArray.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
	
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;			

			// Inflates and looks up views only when no recycled view is offered; a recycled view
			// reuses its holder from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(Pedidos_HistoricoActvity.this).inflate(R.layout.listar_historico_itens, parent, false);
				holder = new ViewHolder();
				holder.edID = (TextView) convertView.findViewById(R.id.edID);
				holder.edData = (TextView) convertView.findViewById(R.id.edData);
				holder.edHora = (TextView) convertView.findViewById(R.id.edHora);
				holder.edVlDinheiro = (TextView) convertView.findViewById(R.id.edVlDinheiro);
				holder.edVlCheque = (TextView) convertView.findViewById(R.id.edVlCheque);
				holder.edVlCartao = (TextView) convertView.findViewById(R.id.edVlCartao);
				holder.edVlDeposito = (TextView) convertView.findViewById(R.id.edVlDeposito);
				holder.edVlBoleto = (TextView) convertView.findViewById(R.id.edVlBoleto);
				holder.edRecPepFec = (TextView) convertView.findViewById(R.id.edRecPepFec);
				holder.edVlPepino = (TextView) convertView.findViewById(R.id.edVlPepino);
				holder.edQtdDevolvida = (TextView) convertView.findViewById(R.id.edQtdDevolvida);
				holder.edVlVendaPedido = (TextView) convertView.findViewById(R.id.edVlVendaPedido);
				holder.btnExcluir = (Button) convertView.findViewById(R.id.btnExcluir);
				try {
					PRI_id = ProdutosArray.get(holder.ref).get("_id");
				} catch (Exception e) { }
				
				convertView.setTag(holder);
				
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The listener is replaced on every bind and reads holder.ref at click time. On a
			// recycled view it therefore acts on the row now shown. A missing or non-numeric
			// amount makes parseDouble throw, and the empty catch skips ExcluirPagamento.
			holder.btnExcluir.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					try {
						PRI_id = ProdutosArray.get(holder.ref).get("_id");
						PRI_Debitos = ProdutosArray.get(holder.ref).get("RECPEPINOFEC");
						PRI_vldinheiro_old = Double.parseDouble(ProdutosArray.get(holder.ref).get("VLDINHEIRO"));
						PRI_vlcheque_old = Double.parseDouble(ProdutosArray.get(holder.ref).get("VLCHEQUE"));
						PRI_vlcartao_old = Double.parseDouble(ProdutosArray.get(holder.ref).get("VLCARTAO"));
						PRI_vlboleto_old = Double.parseDouble(ProdutosArray.get(holder.ref).get("VLBOLETO"));
						PRI_vldeposito_old = Double.parseDouble(ProdutosArray.get(holder.ref).get("VLDEPOSITO"));
						ExcluirPagamento(PRI_id, PRI_Debitos);
					}
					catch (Exception e) { }
					// Runs as soon as the dialog is shown, before the user answers, because
					// dlg.show returns immediately.
					ListViewAdapter.this.notifyDataSetChanged();
				}
			});
			
			try {
				// ref is set first so the reads below and any later click use this position.
				holder.ref = position;
				//Pega os valores da linha
				try {
					PRI_id = ProdutosArray.get(holder.ref).get("_id");
				} catch (Exception e) { }
				try {
					// Updates the shared PRI_Debitos, which the two checks below use for this row.
					PRI_Debitos = ProdutosArray.get(holder.ref).get("RECPEPINOFEC");
				} catch (Exception e) { }
				
				
				holder.edID.setText("ID: " + ProdutosArray.get(position).get("_id"));
				holder.edData.setText("Data: " + Funcoes.ExibirData(ProdutosArray.get(position).get("DATA")));
				holder.edHora.setText("Hora: " + ProdutosArray.get(position).get("HORA"));
				// parseDouble throws on null or non-numeric text; the outer catch then leaves the
				// remaining views of this row holding earlier text.
				holder.edVlDinheiro.setText("Vl.Dinheiro: " + Funcoes.FormataDouble(Double.parseDouble(ProdutosArray.get(position).get("VLDINHEIRO"))));
				holder.edVlCheque.setText("Vl.Cheque: " + Funcoes.FormataDouble(Double.parseDouble(ProdutosArray.get(position).get("VLCHEQUE"))));
				holder.edVlCartao.setText("Vl.Cartão: " + Funcoes.FormataDouble(Double.parseDouble(ProdutosArray.get(position).get("VLCARTAO"))));
				holder.edVlBoleto.setText("Vl.Boleto: " + Funcoes.FormataDouble(Double.parseDouble(ProdutosArray.get(position).get("VLBOLETO"))));
				holder.edVlDeposito.setText("Vl.Depósito/PIX: " + Funcoes.FormataDouble(Double.parseDouble(ProdutosArray.get(position).get("VLDEPOSITO"))));
				holder.edVlPepino.setText("Vl.Pepino: " + Funcoes.FormataDouble(Double.parseDouble(ProdutosArray.get(position).get("VLPEPINO"))));
				holder.edQtdDevolvida.setText("Qtd.Devolv.: " + Funcoes.FormataDouble(Double.parseDouble(ProdutosArray.get(position).get("QTDDEVOLVIDA"))));
				holder.edVlVendaPedido.setText("Vl.Vendido: " + Funcoes.FormataDouble(Double.parseDouble(ProdutosArray.get(position).get("VLVENDAPEDIDO"))));
			
				// The RECPEPINOFEC line is visible only when both the parameter and the row flag
				// are "SIM"; otherwise it is removed from the layout with GONE.
				if (PRI_RecPepinoFec.equals("SIM") && PRI_Debitos.equals("SIM")) {	
					holder.edRecPepFec.setText("Recebeu Pepinos: " + PRI_Debitos);
					holder.edRecPepFec.setVisibility(View.VISIBLE);
				}
				else {
					holder.edRecPepFec.setText("");
					holder.edRecPepFec.setVisibility(View.GONE);
				}
				// Delete is disabled and dimmed when the row flag is "SIM" and more than one
				// counted payment exists, e.g. a count of 2. QtdPagamentos runs a query on each
				// bind that reaches this line.
				if (PRI_Debitos.equals("SIM") && QtdPagamentos(PRI_Pedido,PRI_Vendedor) > 1) {
					holder.btnExcluir.setEnabled(false);
					holder.btnExcluir.setAlpha(.5f);
					holder.btnExcluir.setClickable(false);
				}
				else {
					holder.btnExcluir.setEnabled(true);
					holder.btnExcluir.setAlpha(1f);
				}
				
			}
			catch (Exception e){ }
			
			// The view is returned even if binding failed part-way, so the list never receives
			// null.
			return convertView;
		}
	}
	
}
