/*
 * Builds an order for the client held in PedidosSingleton. The order is a PEDIDOS row plus one
 * PEDIDOSARTIGOS row per article, with articles and quantities taken from the PRI_Praca load in
 * CARGASARTIGOS and scaled by three kit counts. The constructor opens the database and copies
 * settings from ParametrosSingleton. GeradaCarga or GeradaCobranca then opens a transaction,
 * creates the order on the first result row when none exists, and inserts the items. Each then
 * calls TotaisPedido, which totals the items and runs the credit and debt checks. It either
 * commits and writes the totals or rolls everything back, reporting through the return value, both
 * singletons and toasts.
 */
package ModelView;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.melrotra.sacdroid.DBHelper;
import br.com.melrotra.sacdroid.Funcoes;
import br.com.melrotra.sacdroid.ParametrosSingleton;
import br.com.melrotra.sacdroid.PedidosSingleton;
import br.com.melrotra.sacdroid.ToastManager;

/**
 * One instance carries one order: _id, the kit counts and the PRI_ settings are shared by every
 * method, so the generation methods, TotaisPedido and AtualizaPedido all act on whatever order _id
 * points to at the time.
 */
public class Pedido_Novo {
	
	/**
	 * Used only for the error beep and the toasts; the database is opened with the context held by
	 * ParametrosSingleton instead.
	 */
	private Context context;

	private DBHelper helper;
	/**
	 * Shared order state: client, order id, screen, return date and delivered flag are read from
	 * it, and the new order id and total are written back to it.
	 */
	PedidosSingleton mDados = PedidosSingleton.getInstance();
	/**
	 * Shared settings, also used as an output channel: the messages, the limit values and the save
	 * and close flags set here are read elsewhere.
	 */
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	/**
	 * Kit counts passed to the constructor; each one multiplies the matching KIT, KIT2 or KIT3
	 * column of an article, and 0 turns that kit off.
	 */
	private int Pri_Kit1 = 0;
	private int Pri_Kit2 = 0;
	private int Pri_Kit3 = 0;

	/**
	 * Number of items inserted by the last generation run; TotaisPedido may replace it with -888,
	 * -999 or -666, and that value is what GeradaCarga and GeradaCobranca return.
	 */
	private int PRI_Registros = 0;
	private String PRI_Status = "";
	/**
	 * Order id as text; "" or "0" means no order exists yet, so the next generation run inserts a
	 * PEDIDOS row first.
	 */
	private String _id = "";
	private String PRI_Vendedor = "";
	private String PRI_Vendedor2 = "";
	/**
	 * Holds "SIM" to switch the generation queries to the per-kit filter; it stays null until
	 * getParametros copies it, which the constructor does.
	 */
	private String Pri_MultiKit;
	private String PRI_Praca = "";
	private String PRI_AnoSemCob = "";
	private String PRI_AnoSemProx = "";
	private String PRI_OrdemPedido = "";
	private String PRI_OrdemPedidoNovo = "";
	private String PRI_Tela = "";
	private int PRI_Tabela = 1;
	private String PRI_BloquearAposEntregue = "";
	private double PRI_MultiplicadorLimiteCredito = 0;
	private double PRI_qtdminimofechamentos = 0;
	private double PRI_ValorLimiteAbertura = 0;
	private String PRI_StatusSacoleira = "";
	/**
	 * Count of closed orders, filled by LimiteCredito; TotaisPedido reads it only after calling
	 * LimiteCredito.
	 */
	private int PRI_qtdfechamentos = 0;
	
	/**
	 * Quantity totals over the current order's items, rebuilt from zero on each TotaisPedido call.
	 */
	private int PRI_QTDENTREGA = 0;
	private int PRI_QTDVENDIDA = 0;
	private int PRI_QTDDEVOLVIDA = 0;

	
	/**
	 * The helper must be open before getParametros runs, because getParametros calls
	 * StatusSacoleira, which queries the database.
	 */
	public Pedido_Novo(Context context, int xKit1, int xKit2, int xKit3) {
		this.context = context;

		// Kits
		Pri_Kit1 = xKit1;
		Pri_Kit2 = xKit2;
		Pri_Kit3 = xKit3;

		// Abrir o Banco de Dados
		helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.openDataBase();


		// Pegar os Parametros
		getParametros();	
	}       

	
	/**
	 * Copies settings into the PRI_ fields and clears the shared message, so a message shown
	 * afterwards comes only from this run's checks.
	 */
	public void getParametros() {
		mParametros.setMyMsg("");
		PRI_Vendedor =  mParametros.getMyVendedor();
		PRI_Vendedor2 =  mParametros.getMyVendedor2();
		Pri_MultiKit =  mParametros.getMyMultiKit();
		PRI_Praca = mParametros.getMyPraca();
		PRI_AnoSemCob = mParametros.getMyAnoSemCob();
		PRI_AnoSemProx = mParametros.getMyAnoSemProx();
		PRI_OrdemPedido = mParametros.getMyOrdemPedido();
		PRI_OrdemPedidoNovo = mParametros.getMyOrdemPedidoNovo();
		PRI_Tabela = mParametros.getMyTabela();
		PRI_BloquearAposEntregue = mParametros.getMyBloquearAposEntregue();
		PRI_qtdminimofechamentos = mParametros.getMyQtdMinimoFechamentos();
		PRI_MultiplicadorLimiteCredito = mParametros.getMyMultiplicadorLimiteCredito(); 
		PRI_ValorLimiteAbertura = mParametros.getMyValorLimiteAbertura(); 
		// Reads SACOLEIRAS for the current client; if the client changes later, this status is not
		// refreshed until getParametros is called again.
		PRI_StatusSacoleira = StatusSacoleira(); 

		// Parametros Referentes ao PEDIDO
		PRI_Tela = mDados.getTela();
		// On the "NOVO" screen the order and status already held in PedidosSingleton are
		// continued; on any other screen _id becomes "0", so the next generation run creates a
		// fresh order with status NOVO.
		if (PRI_Tela.equals("NOVO")){
			_id = mDados.getPedido();
			PRI_Status = mDados.getStatus();
		}
		else{
			_id = "0";
			PRI_Status = "NOVO";
		}
		mParametros.setMyStatusPed(PRI_Status);

	}

	
	
	/**
	 * Fills the order from the load alone: each selected load article gets quantity = sum of its
	 * kit columns times the kit counts. It returns the number of items inserted, 0 for no client,
	 * no rows or a failed item insert, -777 when the order insert returns 0, or a negative code
	 * from TotaisPedido.
	 */
	public int GeradaCarga() {
		
		if (mDados.getCliente().equals(""))
			return 0;
		PRI_Registros = 0;

		String mSql = "";

		// Orders start by description; a NOVO or NOVOCE order uses C.ORDEM unless its setting is
		// "Sempre Alfabetica", and any other status uses C._id under the same exception.
		String xOrderBy = " A.DESCRICAODOARTIGO "; 
		if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE") ){
			if (!PRI_OrdemPedidoNovo.equals("Sempre Alfabetica"))
				xOrderBy = " C.ORDEM ";
		}
		else
			if (!PRI_OrdemPedido.equals("Sempre Alfabetica")){
				xOrderBy =  " C._id ";
			}

		// Filtro por KITs
		String textoKIT3 = "";
		String textoKIT2 = "";

		if(Pri_MultiKit.equals("SIM")){
			// KITs
			mSql = "SELECT DISTINCT C.ID_PRACA, C.ID_ARTIGO, C.ORDEM, C.QTDRECEBIDA, C.KIT, C.KIT2, C.KIT3, "
					+ "COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', A.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', A.PGCOMISSAO 'PGCOMISSAO_A', A.COMISSAOFIXA 'COMISSAOFIXA_A', A.VLVENDA, C.VLUNITARIO "
					+ "FROM CARGASARTIGOS C "
					+ "INNER JOIN ARTIGOS A ON A.ID_ARTIGO = C.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " "
					+ "WHERE C.ID_PRACA = '" + PRI_Praca + "' " ;
			// With Pri_Kit1 = 2, Pri_Kit2 = 0 and Pri_Kit3 = 1, the filter becomes "AND ( C.KIT >
			// 0 OR C.KIT3 > 0 )": an OR is added only between two active kits, so no dangling OR
			// appears.
			if ((Pri_Kit1 > 0) || (Pri_Kit2 > 0) || (Pri_Kit3 > 0)){
				mSql  += " AND ( ";
				if ( Pri_Kit1 > 0 ) 
					mSql  += " C.KIT > 0 ";			

				if ((Pri_Kit1 > 0) && (Pri_Kit2 > 0) )
					mSql  += " OR ";			

				if ( Pri_Kit2 > 0) {
					mSql  += " C.KIT2 > 0 ";
					textoKIT2 = " C.ORDEM2 ";
				}

				if ((Pri_Kit1 > 0) && (Pri_Kit3 > 0) || (Pri_Kit2 > 0) && (Pri_Kit3 > 0) )
					mSql  += " OR ";			

				if ( Pri_Kit3 > 0) {
					mSql  += " C.KIT3 > 0 ";
					textoKIT3 = " C.ORDEM3 ";
				}

				mSql  += " ) "; 
			}
			else{
				// With every kit count at zero, the ID_ARTIGO = -1 filter matches no row unless an
				// article has that id, which leads to the empty-result branch below.
				mSql  += " AND C.ID_ARTIGO = -1 ";
			}

			// Ordem
			if (!textoKIT2.equals(""))
				if (Pri_Kit1 > 0){
					// With kit 1 active, the kit 2 and 3 orders are appended after the base order;
					// without it they go first. For example, Pri_Kit1 = 0 and Pri_Kit2 = 2 on a
					// NOVO order gives " C.ORDEM2 ,  C.ORDEM ".
					xOrderBy =  xOrderBy + ", " + textoKIT2;
				}
				else
					xOrderBy =  textoKIT2 + ", " + xOrderBy;

			
			if (!textoKIT3.equals(""))
				if (Pri_Kit1 > 0){
					xOrderBy =  xOrderBy + ", " + textoKIT3;
				}
				else
					xOrderBy =  textoKIT3 + ", " + xOrderBy;

			
			mSql += " Order By " + xOrderBy; 	

		}
		else{
			// Without multi-kit, only kit 1 selects rows: articles with C.Ordem below 2000 when
			// Pri_Kit1 > 0, otherwise the -1 filter. The kit 2 and 3 counts still scale quantities
			// in the loop.
			if (Pri_Kit1 > 0) {
				mSql = "SELECT DISTINCT C.ID_PRACA, C.ID_ARTIGO, C.ORDEM, C.QTDRECEBIDA, C.KIT, C.KIT2, C.KIT3, "
						+ "COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', A.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', A.PGCOMISSAO 'PGCOMISSAO_A', A.COMISSAOFIXA 'COMISSAOFIXA_A', A.VLVENDA, C.VLUNITARIO "
						+ "FROM CARGASARTIGOS C "
						+ "INNER JOIN ARTIGOS A ON A.ID_ARTIGO = C.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " "
						+ "WHERE C.ID_PRACA = '" + PRI_Praca + "' AND C.Ordem < 2000 " ;	
			}
			else
				mSql = "SELECT DISTINCT C.ID_PRACA, C.ID_ARTIGO, C.ORDEM, C.QTDRECEBIDA, C.KIT, C.KIT2, C.KIT3, "
						+ "COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', A.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', A.PGCOMISSAO 'PGCOMISSAO_A', A.COMISSAOFIXA 'COMISSAOFIXA_A', A.VLVENDA, C.VLUNITARIO "
						+ "FROM CARGASARTIGOS C "
						+ "INNER JOIN ARTIGOS A ON A.ID_ARTIGO = C.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " "
						+ "WHERE C.ID_PRACA = '" + PRI_Praca + "' AND C.ID_ARTIGO = -1 " ;	

			mSql += " Order By " + xOrderBy; 	
		}

		
		Cursor cursor = helper.rawQuery(mSql, null);
		ContentValues values = new ContentValues();
		ContentValues values2 = new ContentValues();

		// Opened here and ended either by a ROLLBACK in this method or by the COMMIT or ROLLBACK
		// in TotaisPedido, so the order, its items and the sequence update stand or fall together.
		helper.execSQL("BEGIN TRANSACTION;");

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do { 

					// Inicia novo PEDIDO caso não exista ainda
					if ((_id.equals("") || _id.equals("0"))){
						// Runs only on the first row when no order exists; after the insert, _id
						// holds the new id and later rows skip this block.
						values2 = new ContentValues();

						// The sequence is taken before the other columns are put; a "0" result
						// leaves _id out of the insert.
						_id = ProxSeqPedido();

						if (Integer.parseInt(_id) != 0)
							values2.put("_id", _id);

						values2.put("ID_SACOLEIRA", mDados.getCliente());
						values2.put("STATUS", "NOVO");
						values2.put("ID_PRACA", PRI_Praca);
						values2.put("ID_VENDEDOR", PRI_Vendedor);
						values2.put("ID_VENDEDOR2", PRI_Vendedor2);
						values2.put("ANOSEMPED", PRI_AnoSemCob);
						values2.put("ANOSEMCOB", PRI_AnoSemProx);

						// Data de Retorno
						if (!mDados.getDTRetorno().toString().equals(""))
							values2.put("DTRETORNO", mDados.getDTRetorno().toString());
						else
							values2.put("DTRETORNO", "");
						// Entregue
						if (PRI_BloquearAposEntregue.equals("SIM") || mDados.getEntregue().toString().equals("SIM"))
							values2.put("ENTREGUE", "SIM");
						else
							values2.put("ENTREGUE", "");

						values2.put("ORIGEM", "DB");

						long cod = helper.insert("PEDIDOS", "_id", values2);
						// The returned row id replaces the sequence value, so _id and ID_PEDIDO
						// always match the row actually stored.
						_id = String.valueOf(cod);

						// Returns before the cursor is closed, and the shared order is marked "-1"
						// so callers can see that creation failed.
						if (cod == 0) {
							mDados.setPedido("-1");
							helper.execSQL("ROLLBACK");			
							return -777;
						}
						else{
							mDados.setPedido(_id);
							mDados.setId(_id);
							mDados.setOperacao("");

							// Atualiza Novo Pedido no Objeto
							values2.clear();
							// ID_PEDIDO is written as a copy of _id; TotaisPedido and
							// AtualizaPedido look the order up by ID_PEDIDO, so this update must
							// happen before they run.
							values2.put("ID_PEDIDO", _id);
							helper.update("PEDIDOS", values2, "_id = '" + _id + "'", null);
							mDados.setPedido(_id);

							// Update Aba
							UpdateAba(mDados.getCliente());
						}
					}
					else{
						// BloquearAposEntregue
						if (PRI_BloquearAposEntregue.equals("SIM")) {
							// For an existing order this update repeats for every result row, each
							// time setting ENTREGUE to "SIM".
							values2.clear();
							values2.put("ENTREGUE", "SIM");
							helper.update("PEDIDOS", values2, "_id = '" + _id + "'", null);
						}
					}

					// Kits
					int xKit1 = 0;
					int xKit2 = 0;
					int xKit3 = 0;

					// Dados ITENS
					String xIdArtigo = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));

					// Tirar Kits em separados e multiplica por kits
					if(Pri_MultiKit.equals("SIM")){
						// With multi-kit, Pri_Kit1 = 2 and KIT = 3 give 6, Pri_Kit2 = 0 forces kit
						// 2 to 0, and Pri_Kit3 = 1 with KIT3 = 4 gives 4, so the item quantity is
						// 10.
						xKit1 = cursor.getInt(cursor.getColumnIndex("KIT"));
						xKit2 = cursor.getInt(cursor.getColumnIndex("KIT2"));
						xKit3 = cursor.getInt(cursor.getColumnIndex("KIT3"));

						if(xKit1 > 0)
							xKit1 = Pri_Kit1 * xKit1;
						else
							xKit1 = 0;
					}
					else
					{
						xKit1 = cursor.getInt(cursor.getColumnIndex("KIT"));
						xKit2 = cursor.getInt(cursor.getColumnIndex("KIT2"));
						xKit3 = cursor.getInt(cursor.getColumnIndex("KIT3"));
						// Here a zero Pri_Kit1 leaves the raw KIT value in place instead of
						// zeroing it, unlike the multi-kit branch.
						if (Pri_Kit1 > 0 && xKit1 > 0)
							xKit1 = Pri_Kit1 * xKit1;
					}

					// Kit 2
					if (Pri_Kit2 > 0 && xKit2 > 0 )
						xKit2 = Pri_Kit2 * xKit2;
					else
						xKit2 = 0;

					// Kit 3
					if (Pri_Kit3 > 0 && xKit3 > 0)
						xKit3 = Pri_Kit3 * xKit3;
					else
						xKit3 = 0;

					// Total Qtd
					int xQtdEntregue = xKit1 + xKit2 + xKit3;

					// Pegar Dados da CARGA, caso não exista usar do ARTIGOS
					String xACEITADEVOLUCAO = "";
					// Devolution, commission-paid and fixed-commission values come from the load
					// when IDCARGA is non-empty, otherwise from the article.
					if (!cursor.getString(cursor.getColumnIndex("IDCARGA")).equals(""))
						xACEITADEVOLUCAO = cursor.getString(cursor.getColumnIndex("ACEITADEVOLUCAO_C"));
					else
						xACEITADEVOLUCAO = cursor.getString(cursor.getColumnIndex("ACEITADEVOLUCAO_A"));

					String xPGCOMISSAO = "";
					if (!cursor.getString(cursor.getColumnIndex("IDCARGA")).equals(""))
						xPGCOMISSAO = cursor.getString(cursor.getColumnIndex("PGCOMISSAO_C"));
					else
						xPGCOMISSAO = cursor.getString(cursor.getColumnIndex("PGCOMISSAO_A"));

					double xCOMISSAOFIXA = 0;
					if (!cursor.getString(cursor.getColumnIndex("IDCARGA")).equals(""))
						xCOMISSAOFIXA = cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA_C"));
					else
						xCOMISSAOFIXA = cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA_A"));

					// Valores
					double xValorVenda = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));
					// A zero or negative load price falls back to the article's VLVENDA, and
					// VLENTREGUE is computed as quantity times that price.
					if (xValorVenda <= 0)
						xValorVenda = cursor.getDouble(cursor.getColumnIndex("VLVENDA"));

					// Soma Itens
					int xQtdDevolvida = 0;
					int xQtdVendida = 0;

					// 99999 stands for an unlimited balance when balance checking is off; with
					// checking on, an article whose balance is 0 or less gets no item and does not
					// count in PRI_Registros.
					int xSaldo = 99999;
					if (mParametros.getMyVerificarSaldo().equals("SIM"))
						xSaldo = SaldoDoArtigo(xIdArtigo, 0);

					if (xSaldo <= 0) {

					} else {

						// The same ContentValues is reused for every row; each iteration puts the
						// same keys, so nothing carries over from the previous article.
						values.put("ID_PEDIDO", _id);
						values.put("ID_ARTIGO", xIdArtigo);
						values.put("QTDENTREGUE", xQtdEntregue);
						values.put("QTDDEVOLVIDA", xQtdDevolvida);
						values.put("QTDVENDIDA", xQtdVendida);
						values.put("VLVENDIDO", 0);
						values.put("VLENTREGUE", (xQtdEntregue * xValorVenda));
						values.put("VLUNITARIO", xValorVenda);
						values.put("ACEITADEVOLUCAO", xACEITADEVOLUCAO);
						values.put("PGCOMISSAO", xPGCOMISSAO);
						values.put("COMISSAOFIXA", xCOMISSAOFIXA);
						values.put("DATA", Funcoes.DataAtual());
						values.put("HORA", Funcoes.HoraAtual());

						// Incluir um Item
						long codItem = helper.insert("PEDIDOSARTIGOS", "_id", values);
						// A failed item insert rolls back the whole transaction, including the
						// order created on the first row, and returns 0.
						if (codItem <= 0) {
							cursor.close();
							helper.execSQL("ROLLBACK");
							Funcoes.BeepErro(context);
							ToastManager.show(context, "não foi possível Incluir o Item!", 2, 3);
							return 0;
						}
						else
							PRI_Registros++;
					}

				} while (cursor.moveToNext());
			}
		}

		if (cursor != null)
			cursor.close();

		// TotaisPedido must run here because it ends the transaction; its limit checks may still
		// roll back and change PRI_Registros to a negative code.
		if (PRI_Registros > 0) {
			// Salvar itens
			mParametros.setMySalvar(true);

			//ITENS
			TotaisPedido(true);

			// Fecha o Pedido
			mParametros.setMyFechar(true);
		}
		else{
			// No inserted items means the transaction is discarded, including any order row
			// created before every article was skipped for balance.
			helper.execSQL("ROLLBACK");			
			ToastManager.show(context, "não existe artigos com Kit maior do que zero na Carga!", 2, 3);
			PRI_Registros = 0;
		}

		return PRI_Registros;
	}	

	/**
	 * Same flow as GeradaCarga, but it also sums what this client received and sold of each
	 * article in FECHADO and PEPINO orders. When past sales are high enough, the past delivered
	 * quantity replaces the kit quantity. It has no toast for an empty result and stores the
	 * return date through Funcoes.InverteData.
	 */
	public int GeradaCobranca() {
		if (mDados.getCliente().equals(""))
			return 0;
		PRI_Registros = 0;

		String mSql = "";

		String xOrderBy = " A.DESCRICAODOARTIGO "; 
		if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE") ){
			if (!PRI_OrdemPedidoNovo.equals("Sempre Alfabetica"))
				xOrderBy = "C.ORDEM ";
		}
		else
			if (!PRI_OrdemPedido.equals("Sempre Alfabetica")){
				xOrderBy =  " C._id ";
			}

		// Filtro por KITs
		String textoKIT3 = "";
		String textoKIT2 = "";

		// KITs
		mSql = ""
				+ "SELECT DISTINCT C.ID_PRACA, C.ID_ARTIGO, C.ORDEM, COALESCE(SUM(PE.QTDENTREGUE),0) AS 'QTDENTREGUE', C.KIT, C.KIT2, C.KIT3, "
				+ "COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', C.PGCOMISSAO 'PGCOMISSAO_C', C.COMISSAOFIXA 'COMISSAOFIXA_C', A.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', A.PGCOMISSAO 'PGCOMISSAO_A', A.COMISSAOFIXA 'COMISSAOFIXA_A', A.VLVENDA, C.VLUNITARIO, "
				+ " COALESCE(SUM(PE.QTDENTREGUE) - SUM(PE.QTDDEVOLVIDA),0) AS 'QTDVENDIDA' "
				+ "FROM CARGASARTIGOS C "
				+ "INNER JOIN ARTIGOS A ON A.ID_ARTIGO = C.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " "
				+ "LEFT JOIN PEDIDOS P ON P.ID_PRACA = C.ID_PRACA AND P.ID_SACOLEIRA = '"+ mDados.getCliente() + "' AND (P.STATUS = 'FECHADO' OR P.STATUS = 'PEPINO') "
				+ "LEFT JOIN PEDIDOSARTIGOS PE ON PE.ID_ARTIGO = C.ID_ARTIGO AND PE.ID_PEDIDO = P.ID_PEDIDO "
				+ "WHERE C.ID_PRACA = '" + PRI_Praca + "' " ;

		// Multi-kit builds the same OR filter and kit ordering as GeradaCarga; the GROUP BY is
		// added after the filter because the SUM columns need it.
		if(Pri_MultiKit.equals("SIM")){
			// KITs
			if ((Pri_Kit1 > 0) || (Pri_Kit2 > 0) || (Pri_Kit3 > 0)){
				mSql  += " AND ( ";
				if ( Pri_Kit1 > 0 ) 
					mSql  += " C.KIT > 0 ";			

				if ((Pri_Kit1 > 0) && (Pri_Kit2 > 0) )
					mSql  += " OR ";			

				if ( Pri_Kit2 > 0) {
					mSql  += " C.KIT2 > 0 ";
					textoKIT2 = " C.ORDEM2 ";
				}

				if ((Pri_Kit1 > 0) && (Pri_Kit3 > 0) || (Pri_Kit2 > 0) && (Pri_Kit3 > 0) )
					mSql  += " OR ";			

				if ( Pri_Kit3 > 0) {
					mSql  += " C.KIT3 > 0 ";
					textoKIT3 = " C.ORDEM3 ";
				}

				mSql  += " ) "; 
			}
			else{
				mSql  += " AND C.ID_ARTIGO = -1 ";
			}

			// Ordem
			if (!textoKIT2.equals(""))
				if (Pri_Kit1 > 0){
					xOrderBy =  xOrderBy + ", " + textoKIT2;
				}
				else
					xOrderBy =  textoKIT2 + ", " + xOrderBy;

			
			if (!textoKIT3.equals(""))
				if (Pri_Kit1 > 0){
					xOrderBy =  xOrderBy + ", " + textoKIT3;
				}
				else
					xOrderBy =  textoKIT3 + ", " + xOrderBy;

			mSql += " GROUP BY C.ID_PRACA, C.ID_ARTIGO, C.ORDEM, C.QTDRECEBIDA, C.KIT, C.KIT2, C.KIT3, C.ACEITADEVOLUCAO, C.PGCOMISSAO, C.COMISSAOFIXA, A.ACEITADEVOLUCAO, A.PGCOMISSAO, A.COMISSAOFIXA, A.VLVENDA, C.VLUNITARIO "
					+ " Order By " + xOrderBy; 	
		}
		else{
			// Without multi-kit, every article with C.Ordem below 2000 is selected regardless of
			// Pri_Kit1, so a zero kit 1 count keeps the raw KIT value as quantity.
			mSql += " AND C.Ordem < 2000 " 
					+ " GROUP BY C.ID_PRACA, C.ID_ARTIGO, C.ORDEM, C.QTDRECEBIDA, C.KIT, C.KIT2, C.KIT3, C.ACEITADEVOLUCAO, C.PGCOMISSAO, C.COMISSAOFIXA, A.ACEITADEVOLUCAO, A.PGCOMISSAO, A.COMISSAOFIXA, A.VLVENDA, C.VLUNITARIO "
					+ " Order By " + xOrderBy; 		
		}
		
		Cursor cursor = helper.rawQuery(mSql, null);
		ContentValues values = new ContentValues();
		ContentValues values2 = new ContentValues();

		helper.execSQL("BEGIN TRANSACTION;");

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do { 

					// Inicia novo PEDIDO caso não exista ainda
					if ((_id.equals("") || _id.equals("0"))){
						// Builds all order columns first and takes the sequence afterwards, the
						// reverse of GeradaCarga; both paths run inside the open transaction.
						values2 = new ContentValues();

						values2.put("ID_SACOLEIRA", mDados.getCliente());
						values2.put("STATUS", "NOVO");
						values2.put("ID_PRACA", PRI_Praca);
						values2.put("ID_VENDEDOR", PRI_Vendedor);
						values2.put("ID_VENDEDOR2", PRI_Vendedor2);
						values2.put("ANOSEMPED", PRI_AnoSemCob);
						values2.put("ANOSEMCOB", PRI_AnoSemProx);

						// Data de Retorno
						if (!mDados.getDTRetorno().toString().equals(""))
							values2.put("DTRETORNO", Funcoes.InverteData(mDados.getDTRetorno().toString()));
						else
							values2.put("DTRETORNO", "");
						// Entregue
						if (PRI_BloquearAposEntregue.equals("SIM") || mDados.getEntregue().toString().equals("SIM"))
							values2.put("ENTREGUE", "SIM");
						else
							values2.put("ENTREGUE", "");

						values2.put("ORIGEM", "DB");

						// Codigo Sequencia
						_id = ProxSeqPedido();
						// A sequence of 0 leaves _id out, so the insert gets its id from the
						// database.
						if (Integer.parseInt(_id) != 0)
							values2.put("_id", _id);

						long cod = helper.insert("PEDIDOS", "_id", values2);
						_id = String.valueOf(cod);

						if (cod == 0) {
							mDados.setPedido("-1");
							helper.execSQL("ROLLBACK");			
							return -777;
						}
						else{
							mDados.setPedido(_id);
							mDados.setId(_id);
							mDados.setOperacao("");

							// Atualiza Novo Pedido no Objeto
							values2.clear();
							values2.put("ID_PEDIDO", _id);
							helper.update("PEDIDOS", values2, "_id = '" + _id + "'", null);
							mDados.setPedido(_id);

							// Update Aba
							UpdateAba(mDados.getCliente());
						}
					}
					else{
						// BloquearAposEntregue
						if (PRI_BloquearAposEntregue.equals("SIM")) {
							values2.clear();
							values2.put("ENTREGUE", "SIM");
							helper.update("PEDIDOS", values2, "_id = '" + _id + "'", null);
						}
					}

					// Kits
					int xKit1 = 0;
					int xKit2 = 0;
					int xKit3 = 0;

					// Dados ITENS
					String xIdArtigo = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));

					// Tirar Kits em separados e multiplica por kits
					if(Pri_MultiKit.equals("SIM")){
						xKit1 = cursor.getInt(cursor.getColumnIndex("KIT"));
						xKit2 = cursor.getInt(cursor.getColumnIndex("KIT2"));
						xKit3 = cursor.getInt(cursor.getColumnIndex("KIT3"));

						if(xKit1 > 0)
							xKit1 = Pri_Kit1 * xKit1;
						else
							xKit1 = 0;
					}
					else
					{
						xKit1 = cursor.getInt(cursor.getColumnIndex("KIT"));
						xKit2 = cursor.getInt(cursor.getColumnIndex("KIT2"));
						xKit3 = cursor.getInt(cursor.getColumnIndex("KIT3"));
						if (Pri_Kit1 > 0 && xKit1 > 0)
							xKit1 = Pri_Kit1 * xKit1;
					}

					// Kit 2
					if (Pri_Kit2 > 0 && xKit2 > 0 )
						xKit2 = Pri_Kit2 * xKit2;
					else
						xKit2 = 0;

					// Kit 3
					if (Pri_Kit3 > 0 && xKit3 > 0)
						xKit3 = Pri_Kit3 * xKit3;
					else
						xKit3 = 0;

					// Total Qtd
					int xQtdEntregue = xKit1 + xKit2 + xKit3;

					// Pegar Dados da CARGA, se não exista usar do ARTIGO
					String xACEITADEVOLUCAO = "";
					// The fallbacks here test each load value itself rather than IDCARGA: a
					// non-empty text value or a fixed commission above 0 wins, otherwise the
					// article value is used.
					if (!cursor.getString(cursor.getColumnIndex("ACEITADEVOLUCAO_C")).equals(""))
						xACEITADEVOLUCAO = cursor.getString(cursor.getColumnIndex("ACEITADEVOLUCAO_C"));
					else
						xACEITADEVOLUCAO = cursor.getString(cursor.getColumnIndex("ACEITADEVOLUCAO_A"));

					String xPGCOMISSAO = "";
					if (!cursor.getString(cursor.getColumnIndex("PGCOMISSAO_C")).equals(""))
						xPGCOMISSAO = cursor.getString(cursor.getColumnIndex("PGCOMISSAO_C"));
					else
						xPGCOMISSAO = cursor.getString(cursor.getColumnIndex("PGCOMISSAO_A"));

					double xCOMISSAOFIXA = 0;
					if (cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA_C")) > 0)
						xCOMISSAOFIXA = cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA_C"));
					else
						xCOMISSAOFIXA = cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA_A"));

					// Pegar a QTD ENTREGUE e fazer uma série de fatores
					int xQtdEntreguePedido = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"));
					// QTDVENDIDA is the summed delivered quantity minus the summed returned
					// quantity over past closed and PEPINO orders, or 0 when there are none.
					int xQtdVendidaPedido = cursor.getInt(cursor.getColumnIndex("QTDVENDIDA"));
					// Past delivery wins when sales reach half of it and are at least the kit
					// quantity. Example: delivered 20, sold 12, kit quantity 8 gives 12 ≥ 10 and
					// 12 ≥ 8, so 20. Selling only 9 keeps 8, and 15 delivered with 8 sold passes,
					// since 8 ≥ 7.5.
					if ((xQtdVendidaPedido >= (xQtdEntreguePedido / 2.0)) && (xQtdVendidaPedido >= xQtdEntregue))
						xQtdEntregue = xQtdEntreguePedido;

					// Valores
					double xValorVenda = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));
					if (xValorVenda <= 0)
						xValorVenda = cursor.getDouble(cursor.getColumnIndex("VLVENDA"));

					// Soma Itens
					int xQtdDevolvida = 0;
					int xQtdVendida = 0;

					int xSaldo = 99999;
					if (mParametros.getMyVerificarSaldo().equals("SIM"))
						xSaldo = SaldoDoArtigo(xIdArtigo, 0);

					if (xSaldo <= 0) {

					} else {

						values.put("ID_PEDIDO", _id);
						values.put("ID_ARTIGO", xIdArtigo);
						values.put("QTDENTREGUE", xQtdEntregue);
						values.put("QTDDEVOLVIDA", xQtdDevolvida);
						values.put("QTDVENDIDA", xQtdVendida);
						values.put("VLVENDIDO", 0);
						values.put("VLENTREGUE", (xQtdEntregue * xValorVenda));
						values.put("VLUNITARIO", xValorVenda);
						values.put("ACEITADEVOLUCAO", xACEITADEVOLUCAO);
						values.put("PGCOMISSAO", xPGCOMISSAO);
						values.put("COMISSAOFIXA", xCOMISSAOFIXA);
						values.put("DATA", Funcoes.DataAtual());
						values.put("HORA", Funcoes.HoraAtual());

						// Incluir um Item
						long codItem = helper.insert("PEDIDOSARTIGOS", "_id", values);
						if (codItem <= 0) {
							cursor.close();
							helper.execSQL("ROLLBACK");
							Funcoes.BeepErro(context);
							ToastManager.show(context, "não foi possível Incluir o Item!", 2, 3);
							return 0;
						}
						else
							PRI_Registros++;
					}

				} while (cursor.moveToNext());
			}
		}

		if (cursor != null)
			cursor.close();

		if (PRI_Registros > 0) {
			// Salvar itens
			mParametros.setMySalvar(true);

			//ITENS
			TotaisPedido(true);

			// Fecha o Pedido
			mParametros.setMyFechar(true);

		}
		else{
			// Unlike GeradaCarga, no message is shown when nothing was inserted.
			helper.execSQL("ROLLBACK");			
		}

		return PRI_Registros;
	}	
	
	/**
	 * Totals the current order's items, then applies the credit-limit and debt checks. It ends the
	 * transaction opened by the caller: COMMIT, followed by AtualizaPedido when gravar is true, if
	 * all checks pass, and ROLLBACK otherwise. A failed check leaves -888, -999 or -666 in
	 * PRI_Registros.
	 */
	public void TotaisPedido(boolean gravar) {

		String mSql = "SELECT  DISTINCT PEDS.*, S.COMISSAO FROM PEDIDOSARTIGOS PEDS "
				+ "INNER JOIN PEDIDOS P ON P.ID_PEDIDO = PEDS.ID_PEDIDO INNER JOIN SACOLEIRAS S ON S.ID_SACOLEIRA = P.ID_SACOLEIRA  "
				+ "INNER JOIN ARTIGOS ON ARTIGOS.ID_ARTIGO = PEDS.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " "
				+ "WHERE PEDS.ID_PEDIDO = '" + _id + "' ORDER BY PEDS.ID_ARTIGO "; 

		// The inner joins drop any item whose order, client or article for PRI_Tabela is missing,
		// so such items count toward no total.
		Cursor cursor = helper.rawQuery(mSql, null);

		double xValorVenda = 0;
		double xValorCaixa = 0;
		
		double xValorEntregue = 0;
		double xValorEntregueSemComissao = 0;
		double xValorEntregueComissaoFixa = 0;
		
		int xQtdDevolvidaKIT = 0;
		int xQtdEntregueKIT = 0;
		
		PRI_QTDVENDIDA = 0;
		PRI_QTDDEVOLVIDA = 0;
		PRI_QTDENTREGA = 0;

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				
				do 
				{
					xQtdDevolvidaKIT = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
					xQtdEntregueKIT = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"));

					xValorVenda = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO")) * xQtdEntregueKIT;
					
					PRI_QTDVENDIDA = PRI_QTDVENDIDA + (xQtdEntregueKIT - xQtdDevolvidaKIT);
					PRI_QTDDEVOLVIDA = PRI_QTDDEVOLVIDA + xQtdDevolvidaKIT;
					PRI_QTDENTREGA = PRI_QTDENTREGA + xQtdEntregueKIT;
					
					String xPGCOMISSAO = cursor.getString(cursor.getColumnIndex("PGCOMISSAO"));
					double xCOMISSAOFIXA = cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"));

					// Each item's value goes to exactly one bucket by the first matching rule:
					// commission paid with no fixed commission, then PGCOMISSAO "NAO", then a
					// fixed commission above 0. An item with a negative fixed commission and
					// PGCOMISSAO other than "NAO" adds to the quantities but to none of the
					// values.
					if ((!xPGCOMISSAO.equals("NAO")) && (xCOMISSAOFIXA == 0))
						xValorEntregue = xValorEntregue + xValorVenda;
					else if (xPGCOMISSAO.equals("NAO"))
						xValorEntregueSemComissao = xValorEntregueSemComissao + xValorVenda;
					else if (xCOMISSAOFIXA > 0)
						xValorEntregueComissaoFixa = xValorEntregueComissaoFixa + xValorVenda; 

				} while (cursor.moveToNext());
				
			}
		}

		// Order value as the sum of the three buckets; it is both the amount checked against the
		// limits and the total written to the order.
		xValorCaixa = xValorEntregue + xValorEntregueSemComissao + xValorEntregueComissaoFixa;
		
		mDados.setQtdDevolvida(PRI_QTDDEVOLVIDA);
		if (cursor != null)
			cursor.close();


		boolean xSair = false;
		
		// Cleared first so that values from an earlier check never remain after a run that passes.
		mParametros.setMyLimitePedido(0);
		mParametros.setMyLimiteValor(0);

		if (PRI_MultiplicadorLimiteCredito > 0 || PRI_ValorLimiteAbertura > 0){
			double xLimitePedidoNovo = TotaisPedidoNovo();
			// LimiteCredito must run before the test below, because it is what fills
			// PRI_qtdfechamentos.
			double xLimiteCredito = LimiteCredito();

			// Se a Quantidade de Fechamentos for menor ou igual ao mínimo 
			if (PRI_qtdfechamentos <= PRI_qtdminimofechamentos) {
				// For clients with few closings, the opening limit acts as a floor on the computed
				// limit.
				if (PRI_ValorLimiteAbertura > xLimiteCredito)
					xLimiteCredito = PRI_ValorLimiteAbertura;

				// Example: limit 1000, other open NOVO/NOVOCE orders 700 and this order 400 gives
				// 1000 < 1100, so -888, with LimitePedido set to this order's 400. A zero limit
				// never blocks here.
				if (xLimiteCredito > 0 && (xLimiteCredito < (xLimitePedidoNovo + xValorCaixa))){
					mParametros.setMyLimitePedido(xValorCaixa);
					mParametros.setMyLimiteValor(xLimiteCredito);
					PRI_Registros = -888;
					xSair = true;
				}
			}
			else if (PRI_MultiplicadorLimiteCredito > 0){
				// For established clients, the limit is compared with all open orders plus this
				// one, and LimitePedido reports that combined amount.
				xLimitePedidoNovo = xLimitePedidoNovo + xValorCaixa;
				if (xLimiteCredito < xLimitePedidoNovo){
					mParametros.setMyLimitePedido(xLimitePedidoNovo);
					mParametros.setMyLimiteValor(xLimiteCredito);
					PRI_Registros = -999;
					xSair = true;
				}
			}
		}

		// Debitos Pendentes
		boolean xLiberar = true;
		// The debt check runs only when no credit block was found, so only one code and one
		// message are produced.
		if (!xSair) {
			xLiberar = VeValoresParaPedidoNovo();
			if (!xLiberar)
				PRI_Registros = -666;
		}

		if (!xSair && xLiberar){

			// Committed before AtualizaPedido, so the totals update runs outside the transaction
			// that holds the order and items.
			helper.execSQL("COMMIT");

			// Atualiza o Pedido
			if (gravar)
				AtualizaPedido(xValorCaixa, PRI_QTDENTREGA, PRI_QTDVENDIDA, PRI_QTDDEVOLVIDA,  xValorCaixa, 0, 0, 0, 0, 0, 0, 0, xValorEntregue, xValorEntregueSemComissao, xValorEntregueComissaoFixa);
		}
		else
			helper.execSQL("ROLLBACK");
	}

	/**
	 * Writes the supplied quantities and values onto the PEDIDOS row found by ID_PEDIDO, and also
	 * records the kit counts and the current PRI_Vendedor2. Nothing is written while _id is "" or
	 * "0". TotaisPedido passes the order value as both vlTotal and vlVendaPedido, zeros for the
	 * commission and receipt fields, and the three value buckets last.
	 */
	public void AtualizaPedido(double vlTotal, int QtdEntregue, int QtdVendida, int QtdDevolvida, double vlVendaPedido, 
			double percComissao, double vlComissaoSacoleira, 
			double vlLiqSacoleiraComissao, double vlVendaSemComissao, 
			double vlLiqCaixaSemComissao, double vlRecebido, double vlFatorVenda, 
			double vlTotalComComissao, double vlTotalSemComissao, double vlCaixaComissaoFixa) {

		// Atualiza Pedido
		if (!_id.equals("") && !_id.equals("0")) {
			ContentValues values = new ContentValues();
			values.clear();
			values.put("ID_VENDEDOR2", PRI_Vendedor2);
			values.put("QTDENTREGA", QtdEntregue);
			values.put("QTDVENDIDA", QtdVendida);
			values.put("QTDDEVOLVIDA", QtdDevolvida);

			values.put("PERCOMISSAO", percComissao); 
			values.put("VLCOMISSACOLEIRA", vlComissaoSacoleira);
			
			values.put("VLVENPEDSEMCOMISSAO", vlVendaSemComissao);
			values.put("VLLIQCOMCOMISSAO", vlLiqSacoleiraComissao);
			
			values.put("VLVENPEDSEMCOMISSAO", vlVendaSemComissao);
			
			values.put("VLLIQRECEBIDO", vlLiqCaixaSemComissao);
			values.put("VLRECEBIDO", vlRecebido);
			values.put("VLFATORVENDA", vlFatorVenda);
			values.put("VLVENDAPEDIDO", vlVendaPedido);
			
			values.put("VLTOTALPEDIDO", vlTotal);
			values.put("VLTOTALCOMCOMISSAO", vlTotalComComissao);
			values.put("VLTOTALSEMCOMISSAO", vlTotalSemComissao);
			values.put("VLTOTALCOMISSAOFIXA", vlCaixaComissaoFixa);


			// Original date and time are stamped only for NOVO or NOVOCE orders, so a later update
			// to another status keeps its first stamp.
			if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")){
				values.put("DATA_ORIG", Funcoes.DataAtual()); 
				values.put("HORA_ORIG", Funcoes.HoraAtual());
			}

			// Grava no Object para referencia
			mDados.setVlTotalPedido(vlTotal);

			// Kits
			values.put("QTDKIT1", Pri_Kit1);
			values.put("QTDKIT2", Pri_Kit2);
			values.put("QTDKIT3", Pri_Kit3);

			values.put("ORIGEM", "DB");

			helper.update("PEDIDOS", values, "ID_PEDIDO = '" + _id + "'", null);
		}
	}


	/**
	 * Advances the seller's order sequence away from zero and stores it in VENDEDORES and in the
	 * settings. For example, 150 becomes 151 and -20 becomes -21. A zero sequence stays "0",
	 * meaning the database picks the order id.
	 */
	private String ProxSeqPedido(){
		int xSacI = mParametros.getMySeqPedIni();
		mParametros.getMySeqPedFin();

		if (xSacI > 0){
			xSacI = xSacI + 1; 

			helper.execSQL("UPDATE VENDEDORES SET SEQPEDINI = " + xSacI + " WHERE ID_VENDEDOR = " + PRI_Vendedor);
			mParametros.setMySeqPedIni(xSacI);
		}
		else{
			if (xSacI < 0){
				xSacI = xSacI - 1; 

				helper.execSQL("UPDATE VENDEDORES SET SEQPEDINI = " + xSacI + " WHERE ID_VENDEDOR = " + PRI_Vendedor);
				mParametros.setMySeqPedIni(xSacI);
			}
			else
				xSacI = 0; 
		}
		return String.valueOf(xSacI);
	}


	/**
	 * Returns the article's available quantity as received minus (delivered plus QtdPendente) plus
	 * returned, using VW_DEVOLUCAO for the current PRI_Praca, seller and price table. Example: 50
	 * received, 30 delivered, 0 pending and 5 returned gives 25.
	 */
	public int SaldoDoArtigo(String xIdArtigo, long QtdPendente ) {
		int xRet = 0;
		int xPos = xIdArtigo.indexOf("-");

		// Only text before the first "-" is kept, and only when the dash is not the first
		// character, so "123 - NAME" becomes "123".
		if (xPos > 0){
			String[] sItem = xIdArtigo.split("-");
			xIdArtigo = sItem[0];
		}
		xIdArtigo = xIdArtigo.trim();

		String mSql = "" +
				" SELECT DISTINCT _id, ID_ARTIGO || ' - ' || DESCRICAODOARTIGO AS DESCRICAO, SUM(QTDRECEBIDA) AS 'QTDRECEBIDA', SUM(QTDDEVOLVIDA) AS 'QTDDEVOLVIDA', "
				+ "SUM(QTDENTREGUE) AS 'QTDENTREGUE', SUM(QTDSALDO) AS 'QTDSALDO' " + 
				" FROM VW_DEVOLUCAO"; 

		mSql += " WHERE ID_PRACA = " + PRI_Praca; 
		mSql += " AND (ID_VENDEDOR = " + PRI_Vendedor + " OR ID_VENDEDOR2 = " + PRI_Vendedor  + ") ";
		mSql += " AND ID_TABELA = " + PRI_Tabela; 

		// Filtro da Busca
		mSql += " AND ID_ARTIGO = '" + xIdArtigo + "' ";
		mSql += " GROUP BY _id, DESCRICAODOARTIGO ";

		// Limit Linha
		mSql += " LIMIT 1";

		Cursor cursor = helper.rawQuery(mSql, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					xRet = cursor.getInt(cursor.getColumnIndex("QTDRECEBIDA")) - (cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) + (int) QtdPendente) + cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
				} while (cursor.moveToNext());

			}
		}
		else{
			// Artigo sem movimento: saldo livre
			xRet = 99999;
		}
		if (cursor != null)
			cursor.close();

		return xRet;
	}	
	

	/**
	 * Marks the client with ABA 'COM PEDIDO' and ORIGEM 'DB'; xGrupo is placed in the WHERE clause
	 * without quotes.
	 */
	public void UpdateAba(String xGrupo) {
		String mWhere = "";

		mWhere += " WHERE ID_SACOLEIRA = " + xGrupo;

		// Aba
		helper.execSQL("UPDATE SACOLEIRAS SET " +
				" ABA = 'COM PEDIDO', " +
				" ORIGEM = 'DB' " +
				mWhere);
	}
	
	
	// Novos Limites de Pedido
	public double LimiteCredito(){


		// Credit limit is the multiplier times the average sale per closing, counting both this
		// device's FECHADO and PEPINO orders and the totals stored on the SACOLEIRAS row.
		// PRI_qtdfechamentos is set as a side effect.
		double xLiberar = TotaisVendaPedido();
		
		PRI_qtdfechamentos = TotaisQtdPedido();

		String mSql =  " SELECT VLTOTALVENDAS, QTDFECHAMENTOS " +
				" FROM SACOLEIRAS ";

		mSql += " WHERE ID_SACOLEIRA = " + mDados.getCliente();

		Cursor cursor = helper.rawQuery(mSql, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do { 

					xLiberar +=  cursor.getDouble(cursor.getColumnIndex("VLTOTALVENDAS"));
					PRI_qtdfechamentos += cursor.getInt(cursor.getColumnIndex("QTDFECHAMENTOS"));

				} while (cursor.moveToNext());
				}
			}

		if (cursor != null)
			cursor.close();
		
		double xRet = 0;
		
		// Example: orders total 3000 over 2 and the client row has 7000 over 3, so 10000 / 5 =
		// 2000; a multiplier of 1.5 gives 3000. No sales or no closings gives 0.
		if (xLiberar > 0 && PRI_qtdfechamentos > 0)
			xRet = PRI_MultiplicadorLimiteCredito * (xLiberar / PRI_qtdfechamentos);


		return xRet;
	}	

	/**
	 * Sum of VLTOTALPEDIDO over this client's NOVO and NOVOCE orders; a fresh order still counts
	 * with whatever total it stored before this run's update.
	 */
	public double TotaisPedidoNovo(){

		double xRet = 0;

		String mSql = " SELECT SUM(PEDIDOS.VLTOTALPEDIDO) as 'VALOR' " +
				" FROM PEDIDOS ";

		mSql += " WHERE STATUS IN ('NOVO','NOVOCE') ";

		mSql += " AND ID_SACOLEIRA = " + mDados.getCliente();

		Cursor cursor = helper.rawQuery(mSql, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do { 
					xRet =  cursor.getDouble(cursor.getColumnIndex("VALOR"));

				} while (cursor.moveToNext());

			}
		}

		if (cursor != null)
			cursor.close();

		return xRet;
	}	


	public double TotaisVendaPedido(){
		
		double xRet = 0;

		// Under SQL rules a NULL in any of the three columns makes that order's addition NULL, and
		// SUM then skips that order.
		String mSql = " SELECT SUM(VLVENDAPEDIDO + VLVENPEDSEMCOMISSAO + VLVENPEDCOMISSAOFIXA) as 'TOTAL' "+
				" FROM PEDIDOS ";

		mSql += " WHERE STATUS IN ('FECHADO','PEPINO') ";

		mSql += " AND ID_SACOLEIRA = " + mDados.getCliente();

		Cursor cursor = helper.rawQuery(mSql, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do { 
					xRet =  cursor.getDouble(cursor.getColumnIndex("TOTAL"));

				} while (cursor.moveToNext());

			}
		}

		if (cursor != null)
			cursor.close();

		return xRet;
	}	

	/**
	 * Counts this client's FECHADO and PEPINO orders by stepping through the returned rows.
	 */
	public int TotaisQtdPedido(){
		
		int xRet = 0;

		String mSql = " SELECT STATUS  FROM PEDIDOS ";

		mSql += " WHERE STATUS IN ('FECHADO','PEPINO') ";

		mSql += " AND ID_SACOLEIRA = " + mDados.getCliente();

		Cursor cursor = helper.rawQuery(mSql, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do { 
					xRet +=  1;

				} while (cursor.moveToNext());
			}
		}

		if (cursor != null)
			cursor.close();

		return xRet;
	}	


	
	/**
	 * Returns false, and stores a message, when the client's open PEPINO value, old PEPINOS and
	 * unpaid cheques exceed the configured limits. The check applies only when the client's status
	 * is not "NOVO" and a value or percentage limit is set. The limits can be a fixed value, a
	 * percentage of sales, or both.
	 */
	private boolean VeValoresParaPedidoNovo(){	
		String xMsg = "";
		String xTipo = "";
		boolean xLiberar = true;
		double xValorAtual = 0;
		double xVendaAtual = 0;
		double xValorPepino = 0;
		double xPercPepino = 0;
		double xPercTotal = 0;

		xPercPepino = mParametros.getMyPercPepPedidoNovo();
		xValorPepino = mParametros.getMyValorPepPedidoNovo();

		// Clients whose status is "NOVO" skip the check entirely and are always released.
		if ((!PRI_StatusSacoleira.equals("NOVO")) && (xValorPepino > 0 || xPercPepino > 0)){

			xVendaAtual = ValorVendaAtual();

			// Calcular o valor bruto referente ao percentual
			if (xPercPepino > 0 && xVendaAtual > 0)
				xPercTotal = xVendaAtual * xPercPepino / 100;

			// Valor dos Pepinos Atual 
			double xPepinoAtual = TotalPepinoAtual();
			// xPepinoAtual is kept separate because the percentage test uses only the current
			// PEPINO orders, while the value test uses this combined total.
			xValorAtual = xPepinoAtual + TotalPepinoAntigo();
			xValorAtual = xValorAtual + TotalCheques();

			// Se eu usar o limite por Valor
			if (xValorPepino > 0)
				if (xValorAtual > xValorPepino)
				{
					// Se Eu estiver usando o limite por % e valor
					if (xPercPepino > 0 ){
						// When both limits are set, exceeding the value still releases the client
						// unless the current PEPINO amount is above the percentage amount.
						// Example: sales 2000 at 10% gives 200, so 250 blocks and 150 passes.
						xLiberar = (xPepinoAtual > 0 && xPepinoAtual > xPercTotal ? false : true);
						xTipo = "valor";
					}
					else{
						xLiberar = false;
						xTipo = "valor";
					}
				}
				else{
					xLiberar = true;
					xTipo = "valor";
				}
			else // Se eu usar o limite apenas por Percentual
				if (xPercPepino > 0){
					// With only a percentage, a zero current PEPINO always passes; a percentage
					// amount of 0, from zero or missing sales, blocks any positive PEPINO.
					xLiberar = (xPepinoAtual > 0 && xPepinoAtual > xPercTotal ? false : true);
					xTipo = "perc";
				}

			// Se Bloqueado por Pepino
			if (!xLiberar){
				// The amount shown is the combined total, even when the block came from the
				// percentage test on current PEPINO orders only.
				xMsg =  "Cliente possui DÉBITOS maiores que o permitido.\n" +
						"Pepino em Aberto: R$ " + Funcoes.FormataDoubleSemCifrao(xValorAtual) + "\n";
				if (xTipo.equals("valor"))
					xMsg +=  "Limite liberado: R$ " + Funcoes.FormataDoubleSemCifrao(xValorPepino);
				else
					xMsg +=  "Limite liberado: " + Funcoes.FormataDoubleSemCifrao(xPercPepino) + "%";

				mParametros.setMyMsg(xMsg);
				mParametros.setMyLimitePedido(0);
				mParametros.setMyLimiteValor(0);
			}
		}

		return xLiberar;
	}	


	/**
	 * Grouped by order, so the cursor yields one total per FECHADO or PEPINO order; the loop keeps
	 * the value from the last row returned, and no rows gives -1.
	 */
	public double ValorVendaAtual(){

		double xRet = 0;

		String mSql = " SELECT SUM(VLVENDAPEDIDO + VLVENPEDSEMCOMISSAO + VLVENPEDCOMISSAOFIXA) as 'TOTAL' "+
				" FROM PEDIDOS ";

		mSql += " WHERE ID_SACOLEIRA = " + mDados.getCliente();

		mSql += " AND (STATUS = 'FECHADO' OR STATUS = 'PEPINO') ";

		mSql += " GROUP BY ID_PEDIDO ";

		Cursor cursor = helper.rawQuery(mSql, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do { 
					xRet =  cursor.getDouble(cursor.getColumnIndex("TOTAL"));

				} while (cursor.moveToNext());

			}
		}
		else
			xRet = -1;

		if (cursor != null)
			cursor.close();

		return xRet;
	}	

	
	/**
	 * Sum of VLPEPINO over this client's PEPINO orders, with COALESCE giving 0 when none match.
	 */
	private double TotalPepinoAtual() {
		double xRet = 0;
		// Executa a Busca
		String mSql = "SELECT COALESCE(SUM(VLPEPINO),0) AS 'VALOR' "+ "FROM PEDIDOS "
				+ "WHERE STATUS = 'PEPINO' "+ "AND ID_SACOLEIRA  = " + mDados.getCliente().toString() + " "
				+ "AND VLPEPINO > 0 ";

		Cursor cursor = helper.rawQuery(mSql, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					xRet = cursor.getDouble(cursor.getColumnIndex("VALOR"));
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null)
			cursor.close();

		return xRet;
	}

	/**
	 * Sum of PEPINOS rows in status 'DIGITADO' that have ID_PRACAPAGTO 0 and a positive value, for
	 * this client.
	 */
	public double TotalPepinoAntigo()
	{
		// Variaveis Auxiliares
		double xRet = 0;
		// Executa a Busca
		String mSql = "SELECT SUM(PEPINOS.VALOR) as 'VALOR'  "
				+ "FROM PEPINOS "
				+ "WHERE STATUS = 'DIGITADO' AND ID_PRACAPAGTO = 0 "
				+ "AND ID_SACOLEIRA = '" + mDados.getCliente() + "' "
				+ "AND VALOR > 0 LIMIT 1 " ;

		Cursor cursor = helper.rawQuery(mSql, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do { 
					xRet =  cursor.getDouble(cursor.getColumnIndex("VALOR"));
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null)
			cursor.close();

		return xRet;
	}	

	/**
	 * Sum of returned cheques with ID_PRACAPAGTO 0 for this client; the client id is quoted here
	 * but unquoted in the PEDIDOS queries.
	 */
	public double TotalCheques()
	{
		// Variaveis Auxiliares
		double xRet = 0;
		// Executa a Busca
		String mSql = " SELECT SUM(CHEQUESDEVOLVIDOS.VALOR) as 'VALOR' " +
				" FROM CHEQUESDEVOLVIDOS ";

		mSql += " WHERE ID_PRACAPAGTO = 0 ";

		mSql += " AND ID_SACOLEIRA = '" + mDados.getCliente() + "' ";

		Cursor cursor = helper.rawQuery(mSql, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do { 
					xRet =  cursor.getDouble(cursor.getColumnIndex("VALOR"));
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null)
			cursor.close();

		return xRet;
	}	
	
	/**
	 * Returns the STATUS of the client's SACOLEIRAS row, taking the last row when several match,
	 * or "" when none exist.
	 */
	public String StatusSacoleira() {
		String xStatus = "";
		String mSql = " SELECT STATUS  FROM SACOLEIRAS ";
		mSql += " WHERE ID_SACOLEIRA = " + mDados.getCliente();

		Cursor cursor = helper.rawQuery(mSql, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					xStatus =  cursor.getString(cursor.getColumnIndex("STATUS"));
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null)
			cursor.close();

		return xStatus;
	}	

}
