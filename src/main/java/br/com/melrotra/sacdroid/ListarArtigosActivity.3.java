package br.com.melrotra.sacdroid;

import android.app.ListActivity;
import android.content.ContentValues;
import android.database.Cursor;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the items of one order (_id) and lets each be edited; status NOVO/NOVOCE means a new
 * order, other statuses count returns against what was delivered.
 */
public class ListarArtigosActivity extends ListActivity {

	DBHelper 								helper;
	private Cursor 							cursor;
	private String							_id = "";
	private ListView 						listViewScore = null;
	private ListViewAdapter 				listViewAdapter = null;
	private ArrayList<HashMap<String, String>> ProdutosArray = new ArrayList<HashMap<String, String>>();
	
	private String							PRI_Status = "";
	private boolean							PRI_Abertura = true;
	private boolean							PRI_Inicio = true;
    private boolean                         PRI_LimiteAtingido = false;
	private String							PRI_OrdemPedido = "";
	private String							PRI_OrdemPedidoNovo = "";
	private String 							PRI_Operacao = "";
	private int								PRI_Tabela = 1;
	private int								PRI_QTDENTREGA = 0;
	private int								PRI_QTDVENDIDA = 0;
	private int 							PRI_QTDDEVOLVIDA = 0;

	private boolean							PRI_Itens = false;

	PedidosSingleton	mDados = PedidosSingleton.getInstance();
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	
	/**
	 * Rebuilds the list from the database on each call, and for saved orders outside operation V
	 * it also writes QTDVENDIDA and VLVENDIDO back for every item as it reads it.
	 */
	public void CarregaItens() {
		listViewScore = null;
		listViewAdapter = null;
		ProdutosArray.clear();
		
		String sqlOrder = " ORDER BY ITENS._id ";

		if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
			if (PRI_OrdemPedidoNovo.equals("Sempre Alfabetica")) {
				sqlOrder = " Order By ART.DESCRICAODOARTIGO ";
			} else {
				sqlOrder = " ORDER BY ITENS._id ";
			}
		} else {
			if (PRI_OrdemPedido.equals("Sempre Alfabetica")) {
				sqlOrder = " Order By ART.DESCRICAODOARTIGO ";
			} else {
				sqlOrder = " ORDER BY ITENS._id ";
			}
		}
		
		String sql = "";
		sql = sql + "SELECT DISTINCT ITENS._id AS '_id', ITENS.ID_PEDIDO, CAST(ITENS.ID_ARTIGO || ' - ' || ART.DESCRICAODOARTIGO AS TEXT) AS 'NOME', ITENS.ID_ARTIGO, VLUNITARIO, ITENS.QTDENTREGUE, ITENS.QTDSAIDAREMARCADA, ITENS.QTDDEVOLVIDA, ITENS.QTDDEVOLVIDA_ORIG, ITENS.QTDVENDIDA, ITENS.ACEITADEVOLUCAO, ITENS.PGCOMISSAO, ITENS.COMISSAOFIXA, VLENTREGUE, VLVENDIDO ";

		if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
			sql += " ,COALESCE((SELECT PE.ID_ARTIGO FROM PEDIDOS P INNER JOIN PEDIDOSARTIGOS PE ON PE.ID_PEDIDO = P.ID_PEDIDO WHERE P.ID_SACOLEIRA = PED.ID_SACOLEIRA AND (P.STATUS = 'FECHADO' OR P.STATUS = 'PEPINO') AND PE.ID_ARTIGO = ITENS.ID_ARTIGO LIMIT 1),'') AS 'ARTIGOCOB' ";
		}

		// ID_TABELA is joined against PRI_Tabela, so an article only appears if it has a row for
		// the current price table.
		sql += " FROM PEDIDOSARTIGOS ITENS INNER JOIN PEDIDOS PED ON PED.ID_PEDIDO = ITENS.ID_PEDIDO INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " WHERE ITENS.ID_PEDIDO = ? " + sqlOrder;

		cursor = helper.rawQuery(sql, new String[] { this._id });

		double				PRI_VlDevolvidoTotal = 0;
		
		if(cursor!= null) {
			if(cursor.moveToFirst()) {
				PRI_Itens = true;
				
				do {
					HashMap<String, String> itemMap = new HashMap<String, String>();
					double VALOR = 0;
				
					// A unit price of zero or less falls back to VLVENDA for display only; the
					// stored values and totals below use VLUNITARIO as is.
					if (cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) > 0) {
						VALOR = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));
					} else {
						VALOR = cursor.getDouble(cursor.getColumnIndex("VLVENDA"));
					}
					 
					String VLUNITARIO = Funcoes.FormataDoubleSemCifrao(VALOR);
					int QTDDEVOLVIDA = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
					
					if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
						itemMap.put("prod", cursor.getString(cursor.getColumnIndex("NOME")) +  " - " + VLUNITARIO);
						itemMap.put("artigocob", cursor.getString(cursor.getColumnIndex("ARTIGOCOB")));
					} else {
						itemMap.put("prod", cursor.getString(cursor.getColumnIndex("NOME")));
						itemMap.put("artigocob", "");
					}
					
					String ENTREGUE = Funcoes.FormataNumero(cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")));
					String SAIDAREMARCADA = Funcoes.FormataNumero(cursor.getInt(cursor.getColumnIndex("QTDSAIDAREMARCADA")));
					String QUANT  = Funcoes.FormataNumero(cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA")));
					String QUANTORIG  = Funcoes.FormataNumero(cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA_ORIG")));
					String ACEITADEVOLUCAO = cursor.getString(cursor.getColumnIndex("ACEITADEVOLUCAO"));
					cursor.getString(cursor.getColumnIndex("PGCOMISSAO"));
					double COMISSAOFIXA = cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"));
					double VLUNITARIO_ = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));
					// Sold quantity is delivered minus returned; for example, 10 delivered and 3
					// returned gives 7.
					int ESTOQUE = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) - cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
					String ID_PEDIDO = cursor.getString(cursor.getColumnIndex("ID_PEDIDO"));
					String ID_ARTIGO = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
					
					// left-pad the delivered quantity to 5 characters
					int nroEspacos = 5 - ENTREGUE.length();

					String PRI_Espacos = "";
					
					for (int i=0; i < nroEspacos; i++) {
						PRI_Espacos = PRI_Espacos + " ";
					}
					
					if (PRI_Operacao.equals("I") || PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
						itemMap.put("quant", ENTREGUE);
					} else {

						String VLENTREGUE = PRI_Espacos + ENTREGUE;
						
						itemMap.put("entregue", "ENT:" + VLENTREGUE);
						itemMap.put("remarcada", SAIDAREMARCADA);
						itemMap.put("quant", QUANT);
					}
					itemMap.put("quantorig", QUANTORIG); 
					itemMap.put("aceitadevolucao", ACEITADEVOLUCAO); 
					itemMap.put("comissaofixa", String.valueOf(COMISSAOFIXA));
					itemMap.put("valor", String.valueOf(VLUNITARIO_));
					
					// Returned value sums quantity returned times unit price over all items, and
					// is stored in mDados even when the order has no items (0).
					PRI_VlDevolvidoTotal = PRI_VlDevolvidoTotal + (QTDDEVOLVIDA * VLUNITARIO_);
							
					if (!PRI_Operacao.equals("V") && !PRI_Status.equals("NOVO") && !PRI_Status.equals("NOVOCE")) {

						double PRI_VLVENDIDO = 0;
						
						// With a fixed commission the percentage is taken off the sold value; for
						// example, 7 sold at 20.00 with 10% gives 140.00 - 14.00 = 126.00.
						if (COMISSAOFIXA > 0) {
							double VLVENDIDOCF = (VLUNITARIO_ * ESTOQUE);
							double VLCOMISSAOFIXA = (VLVENDIDOCF * COMISSAOFIXA) / 100;
							PRI_VLVENDIDO = VLVENDIDOCF - VLCOMISSAOFIXA;
						} else {
							PRI_VLVENDIDO = (VLUNITARIO_ * ESTOQUE);
						}
						
						String sqlAtualiza = "UPDATE PEDIDOSARTIGOS SET ";

						String PRI_sql1 = " QTDVENDIDA = " + ESTOQUE;
				
						String PRI_sql2 = " ,VLVENDIDO = " + PRI_VLVENDIDO;
						
						String PRI_sql3 = " WHERE ID_PEDIDO = " + ID_PEDIDO; 
						String PRI_sql4 = " AND ID_ARTIGO = " + ID_ARTIGO; 
						
						sqlAtualiza = sqlAtualiza + PRI_sql1 + PRI_sql2 + PRI_sql3 + PRI_sql4;
						
						helper.execSQL(sqlAtualiza);
					}
					
					ProdutosArray.add(itemMap);
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null) {
			cursor.close(); 
		}
		
		if (ProdutosArray != null) {
			if (ProdutosArray.size() > 0) {
				listViewScore = (ListView) findViewById(android.R.id.list);
				listViewScore.setItemsCanFocus(true);
				listViewAdapter = new ListViewAdapter();
				listViewScore.setAdapter(listViewAdapter);
				listViewAdapter.notifyDataSetChanged();
			}
		}

		mDados.setVlDevolvido(PRI_VlDevolvidoTotal);
		
		PRI_Inicio = false;
	}
	
	/**
	 * Saves one item of the current order; the meaning of PRI_Quantidade depends on the status:
	 * the delivered quantity for new orders or operation I, the returned quantity otherwise.
	 */
	public void GravarArtigo(String PARAM_ID_ART, long PRI_Entregue, long PRI_Quantidade, long PRI_DevolvidaOriginal, double PRI_PercComissao, Double PRI_ValorItem) {
		
		PRI_Abertura = false;
		
		// The list shows "id - description", so only the part before the first hyphen is kept as
		// the article id.
		PARAM_ID_ART = PARAM_ID_ART.split("-")[0];  
		PARAM_ID_ART = PARAM_ID_ART.trim();
		PARAM_ID_ART = PARAM_ID_ART.replace("-", "");
		PARAM_ID_ART = PARAM_ID_ART.trim();
		
		long ENT   = PRI_Entregue;
		long QTD   = PRI_Quantidade;
		long DEVORIG   = PRI_DevolvidaOriginal;
		
		ContentValues values = new ContentValues();

		if (PRI_Operacao.equals("I") || PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
			values.put("QTDENTREGUE", QTD);
			values.put("QTDDEVOLVIDA", 0);
			values.put("QTDVENDIDA", 0);
			values.put("VLVENDIDO", 0);
			values.put("VLENTREGUE", QTD * PRI_ValorItem);
			
			if (QTD <= 0) {
				PRI_Status.equals("NOVO");
			}
		} else {
			// Sold is delivered minus returned, with the same fixed-commission discount as in
			// CarregaItens.
			long EST   = ENT - QTD;
			
			values.put("QTDDEVOLVIDA", QTD);
			values.put("QTDVENDIDA", EST);
			if (PRI_PercComissao > 0) {
				double VLVENDIDOCF = (EST * PRI_ValorItem);
				double VLCOMISSAOFIXA = (VLVENDIDOCF * PRI_PercComissao) / 100;
				double PRI_VLVENDIDO = VLVENDIDOCF - VLCOMISSAOFIXA;
				values.put("VLVENDIDO", PRI_VLVENDIDO);
			} else {
				values.put("VLVENDIDO", (EST * PRI_ValorItem.doubleValue()));
			}
		}
		
		// For a DIGITADO order the first returned quantity saved is kept as the original; later
		// saves keep the value passed in.
		if (PRI_Status.equals("DIGITADO") && DEVORIG <= 0) {
			values.put("QTDDEVOLVIDA_ORIG", QTD);
		} else {
			values.put("QTDDEVOLVIDA_ORIG", DEVORIG);
		}
		
		values.put("DATA", Funcoes.DataAtual());
		values.put("HORA", Funcoes.HoraAtual());

		// The transaction opened here is ended only by the COMMIT or ROLLBACK in TotaisPedido,
		// which is called just below under the same condition; changing one condition without the
		// other leaves a transaction open.
		if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
			helper.execSQL("BEGIN TRANSACTION;");
		}
		
		if (helper.update("PEDIDOSARTIGOS", values, "ID_PEDIDO = ?" + " AND " + "ID_ARTIGO = ?", new String[] { this._id, PARAM_ID_ART }) > 0) {
		} else {
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(), "Não foi possível alterar o Item!", 2, 3);
		}

		if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
			TotaisPedido(true, false);
		}
	
		mDados.setPedido(_id);
		mParametros.setMyTab(0);
		mParametros.setMyFechar(true);
		mParametros.setMySalvar(true);
		
		// Saved orders are then marked PEPINO through AtualizaValor.
		if (!PRI_Status.equals("NOVO") && !PRI_Status.equals("NOVOCE")) {
			AtualizaValor();
		}
	}
	
	/**
	 * Sets the order to status PEPINO with VLPEPINO -999 and nothing received; this is skipped
	 * when no order id is set (empty or "0").
	 */
	public void AtualizaValor() {
		if (!this._id.equals("") && !this._id.equals("0")) {
			ContentValues values = new ContentValues();
			values.clear();
			
			values.put("VLPEPINO", -999);
			values.put("STATUS", "PEPINO");
			values.put("VLRECEBIDO", 0);
			values.put("ORIGEM", "DB");
			values.put("DTFECHAMENTO", Funcoes.DataAtual());			
			
			helper.update("PEDIDOS", values, "ID_PEDIDO = ?", new String[] { this._id });
		}
	}	

	/**
	 * Adds up the item totals of the order and also ends the transaction begun in GravarArtigo;
	 * PRI_GoBack controls whether sold and returned quantities are counted.
	 */
	public void TotaisPedido(boolean PRI_AtualizarPedido, boolean PRI_GoBack) {
		
		String sql = "";
		sql = sql + "SELECT DISTINCT ARTS.*, PEDS.VLTOTALCOMCOMISSAO,PEDS.VLTOTALSEMCOMISSAO,PEDS.VLTOTALCOMISSAOFIXA  FROM PEDIDOSARTIGOS ARTS";
		sql = sql + " INNER JOIN PEDIDOS PEDS ON PEDS.ID_PEDIDO = ARTS.ID_PEDIDO";
		sql = sql + " INNER JOIN ARTIGOS ON ARTIGOS.ID_ARTIGO = ARTS.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela;
		sql = sql + " WHERE ARTS.ID_PEDIDO = ? ORDER BY ARTS.ID_ARTIGO ";
		Cursor cursor = helper.rawQuery(sql, new String[] { this._id });

		String ID_ARTIGO_ANT = "";

		PRI_QTDVENDIDA 		= 0;
		PRI_QTDDEVOLVIDA 	= 0;
		PRI_QTDENTREGA 	 	= 0;
		
		double PRI_Total 	= 0;
		double PRI_Total1 	= 0;
		double PRI_Total2 	= 0;
		double PRI_Total3 	= 0;
		double TOTALVENDA = 0;
		double TOTALVENDA2 = 0;

		// sold quantity of the previously counted article; only updated when PRI_GoBack is set
		int VENDIDO = 0;
		
		// Rows are ordered by ID_ARTIGO, so duplicate rows for one article sit next to each other
		// and the ID_ARTIGO_ANT check skips all but the first.
		if (cursor.getCount() > 0) {
			if(cursor.moveToFirst()) {
				do {
					// consecutive rows of the same article are counted only once
					if(!ID_ARTIGO_ANT.equals(cursor.getString(cursor.getColumnIndex("ID_ARTIGO")))) {
						int ENTREGUE 		= cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"));
						double PRI_TotalItem= ENTREGUE * cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));
						double VLVENDIDOCF  = cursor.getDouble(cursor.getColumnIndex("VLVENDIDO"));
						
						PRI_QTDENTREGA      = PRI_QTDENTREGA + ENTREGUE;

						// VENDIDO still holds the previous article's sold quantity at this point
						// (0 for the first), because it is only reassigned further down and only
						// when PRI_GoBack is set.
						double PRI_TotalItem2= VENDIDO * cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));
						
						PRI_Total = PRI_Total + PRI_TotalItem;

						String PGCOMISSAO = cursor.getString(cursor.getColumnIndex("PGCOMISSAO")); 
						double COMISSAOFIXA = cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"));
						
						if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
							 if (!PGCOMISSAO.equals("NAO") && COMISSAOFIXA == 0) {
								 PRI_Total1 = PRI_Total1 + PRI_TotalItem;
							 } else if (PGCOMISSAO.equals("NAO")) {
								 PRI_Total2 = PRI_Total2 + PRI_TotalItem;
							 } else if (COMISSAOFIXA > 0) {
								 PRI_Total3 = PRI_Total3 + PRI_TotalItem;
								 TOTALVENDA = TOTALVENDA + VLVENDIDOCF;
								 TOTALVENDA2 = TOTALVENDA2 + PRI_TotalItem2;
							 }
						} else {
							 PRI_Total1 = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMCOMISSAO"));
							 PRI_Total2 = cursor.getDouble(cursor.getColumnIndex("VLTOTALSEMCOMISSAO"));
							 PRI_Total3 = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMISSAOFIXA"));
							 
							 if (COMISSAOFIXA > 0) {
								 TOTALVENDA = TOTALVENDA + VLVENDIDOCF;
								 TOTALVENDA2 = TOTALVENDA2 + PRI_TotalItem2;
							 }
						}
											
						if (PRI_GoBack) {
							int PRIDEVOLVIDO= cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
							VENDIDO= ENTREGUE - PRIDEVOLVIDO;

							PRI_QTDVENDIDA      = PRI_QTDVENDIDA + VENDIDO;
							PRI_QTDDEVOLVIDA     = PRI_QTDDEVOLVIDA + PRIDEVOLVIDO;
						}	
						
						ID_ARTIGO_ANT = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));						
					}
				} while (cursor.moveToNext());
			}
		}
		
		// The split totals replace the plain delivered total only when at least one is positive;
		// otherwise PRI_Total keeps the sum of delivered quantity times unit price.
		if (PRI_Total1 + PRI_Total2 + PRI_Total3 > 0) {
			PRI_Total = PRI_Total1 + PRI_Total2 + PRI_Total3;
		}
		
		mDados.setQtdDevolvida(PRI_QTDDEVOLVIDA);
		
		if (cursor != null) {
			cursor.close(); 
		}
		
		// Reset before the check so a limit reached on an earlier call does not cause a rollback
		// now.
		PRI_LimiteAtingido = false;
		
		if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
			ChecaLimiteCredito(PRI_Total, false);
		}

		// When the credit limit is reached the item update is rolled back and the shared order id,
		// number and operation are cleared.
		if (PRI_LimiteAtingido) {
			mDados.setId("");
			mDados.setPedido("");
			mDados.setOperacao("");
			helper.execSQL("ROLLBACK");
		} else {
			// COMMIT also runs for statuses other than NOVO/NOVOCE, where no transaction was begun
			// here.
			helper.execSQL("COMMIT");
			if (PRI_AtualizarPedido) {
				AtualizaPedido(PRI_Total, PRI_QTDENTREGA, PRI_QTDVENDIDA, PRI_QTDDEVOLVIDA, PRI_Total, 0.00, 0.00, 0.00, 0.00, 0.00, 0.00, 0.00, PRI_Total1, PRI_Total2, PRI_Total3, TOTALVENDA, TOTALVENDA2);
			}

		}
	}
	
}
