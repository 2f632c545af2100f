package br.com.melrotra.sacdroid;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ListarArtigosActivity extends ListActivity {

	DBHelper helper;
	private String _id = "";
	private EditText edCodigoBarras2;
	private Cursor cursor;
	private EditText edDescricaoProd;
	private ListViewAdapter listViewAdapter = null;

	private ArrayList<HashMap<String, String>> ProdutosArray = new ArrayList<HashMap<String, String>>();

		
	// VARIAVEIS DO PEDIDO
	private String PRI_Status = "";
	private String PRI_Cliente = "";
	private String PRI_Vendedor = "";
	private String PRI_Praca = "";
	private String PRI_Entregue = "";

	private double PRI_MultiplicadorLimiteCredito = 0;
	private int PRI_qtdfechamentos = 0;
	private int PRI_QTDENTREGA = 0;

	PedidosSingleton mDados = PedidosSingleton.getInstance();
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	
	
	///// LIMITE DE CREDITO /////////
	public double LimiteCredito() {
		double val = TotaisVendaPedido();
		// The closing count starts from the distinct statuses found in PEDIDOS (0, 1 or 2), and
		// the stored QTDFECHAMENTOS of the client is then added to it.
		PRI_qtdfechamentos = TotaisQtdPedido();

		String sql = " SELECT VLTOTALVENDAS, QTDFECHAMENTOS ";
		sql = sql + " FROM SACOLEIRAS ";
		sql = sql + " WHERE ID_SACOLEIRA = " + DatabaseUtils.sqlEscapeString(PRI_Cliente) + " ";

		Cursor cursor = helper.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			// Nova lista de Registros
			if (cursor.moveToFirst()) {
				do {
					// Stored totals from SACOLEIRAS are added to the figure from the open PEDIDOS
					// rows, so both sources feed the average.
					val += cursor.getDouble(cursor.getColumnIndex("VLTOTALVENDAS"));
					PRI_qtdfechamentos += cursor.getInt(cursor.getColumnIndex("QTDFECHAMENTOS"));
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null)
			cursor.close();

		// Average closed-order value times the credit multiplier. Example: sales 3000 over 3
		// closings with multiplier 1.5 gives 1.5 * (3000 / 3) = 1500. With no sales or no closings
		// the limit is 0, which also avoids dividing by zero.
		if ((val > 0) && (PRI_qtdfechamentos > 0)) {
			val = PRI_MultiplicadorLimiteCredito * (val / PRI_qtdfechamentos);
		}
		else
			val = 0;

		return val;
	}
	//////////////////////////////////////////////	

	//////// CALCULAR PEDIDOS EM ABERTO ////////////////
	public double TotaisPedidoNovo(boolean bTodoos) {
		// An id of "0" stands for a new order that has no id yet. The reference comparison with ""
		// only matches the same string instance, not every empty string.
		if ((_id == null) || (_id == ""))
			_id = "0";

		// Pedidos Novos - Todos os pedidos independentemente da loja.
		// Desconsidera o pedido que esta sendo alterado.
		double val = 0;

		String sql = " SELECT SUM(PEDIDOS.VLTOTALPEDIDO) as 'VALOR' ";
		sql = sql + " FROM PEDIDOS ";
		sql = sql + " WHERE STATUS IN ('NOVO','NOVOCE') ";
		sql = sql + " AND ID_SACOLEIRA = " + DatabaseUtils.sqlEscapeString(PRI_Cliente) + " ";

		// When bTodoos is false, the order being edited is left out so its own value is not
		// counted twice against the limit.
		if (!bTodoos)
			sql = sql + " AND ID_PEDIDO != " + DatabaseUtils.sqlEscapeString(_id);

		Cursor cursor = helper.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			// Nova lista de Registros
			if (cursor.moveToFirst()) {
				do {
					// SUM always yields exactly one row. When nothing matches, that row holds
					// NULL, which getDouble reads as 0.
					val = cursor.getDouble(cursor.getColumnIndex("VALOR"));
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null)
			cursor.close();

		return val;
	}

	
	/////// TOTALIZAR PEDIDOS FECHADOS E PEPINOS E SALDO DEV ///////////
	public double TotaisVendaPedido() {
		// Pedidos Fechados de todas as lojas
		double val = 0;
		// If any of the three value columns is NULL on a row, SQL addition makes that row NULL and
		// SUM skips it.
		String sql = " SELECT SUM(VLVENDAPEDIDO + VLVENPEDSEMCOMISSAO + VLVENPEDCOMISSAOFIXA) as 'TOTAL' ";
		sql = sql + " FROM PEDIDOS ";
		sql = sql + " WHERE STATUS IN ('FECHADO','PEPINO') ";
		sql = sql + " AND ID_SACOLEIRA = " + DatabaseUtils.sqlEscapeString(PRI_Cliente) + " ";

		Cursor cursor = helper.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			// Nova lista de Registros
			if (cursor.moveToFirst()) {
				do {
					// The sum is read with getInt, so cents are dropped before the value is
					// widened to double. For example, 1234.56 becomes 1234.0.
					val = cursor.getInt(cursor.getColumnIndex("TOTAL"));
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null)
			cursor.close();

		return val;
	}

	/////// QTD DE PEDIDOS ///////////////////
	public int TotaisQtdPedido() {
		// QTD de Pedidos Fechados ou Pepinos
		int qtd = 0;

		// DISTINCT over STATUS returns at most one row per status. The count is therefore 0, 1 or
		// 2 however many orders exist.
		String sql = " SELECT DISTINCT STATUS  FROM PEDIDOS ";
		sql = sql + " WHERE STATUS IN ('FECHADO','PEPINO') ";
		sql = sql + " AND ID_SACOLEIRA = " + DatabaseUtils.sqlEscapeString(PRI_Cliente) + " ";

		Cursor cursor = helper.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			// Nova lista de Registros
			if (cursor.moveToFirst()) {
				do {
					qtd++;
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null)
			cursor.close();

		return qtd;
	}
	
	
	/////// STATUS SACOLEIRA ///////////////////
	public String StatusSacoleira() {
		String sta = "";

		String sql = " SELECT STATUS  FROM SACOLEIRAS ";
		sql = sql + " WHERE ID_SACOLEIRA = " + DatabaseUtils.sqlEscapeString(PRI_Cliente) + " ";

		Cursor cursor = helper.rawQuery(sql, null);
		if ((cursor != null) && (cursor.getCount() > 0)) {
			if (cursor.moveToFirst()) {
				do {
					// If several SACOLEIRAS rows share the id, the status of the last row read
					// wins. If no row matches, the result stays "".
					sta = cursor.getString(cursor.getColumnIndex("STATUS"));
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null)
			cursor.close();

		return sta;
	}

	
	
	public boolean CodigoBarrasAlpha() {
		String sta = "";
		
		// This checks whether any barcode holds a letter. LIMIT 1 keeps the scan short, since one
		// match is enough.
		String sql = " SELECT * FROM ARTIGOS WHERE CODIGOBARRAS GLOB '*[A-Za-z]*' LIMIT 1 ";

		Cursor cursor = helper.rawQuery(sql, null);
		if ((cursor != null) && (cursor.getCount() > 0)) {
			if (cursor.moveToFirst()) {
				do {
					sta = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null)
			cursor.close();

		// The result is true only when a matching row had a non-empty ID_ARTIGO.
		return !(sta.equals(""));
		
	}



	public void ArtigosSemSaldo() {
		// Verifica os Artigos sem Saldo no Produto
		int saldo = 0;
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);

		// Verificar todos os registros do pedido
		String SQL = "SELECT C.ID_ARTIGO ";
		SQL = SQL + " FROM PEDIDOSARTIGOS C ";
		SQL = SQL + " WHERE C.ID_PEDIDO = " + DatabaseUtils.sqlEscapeString(_id.toString()) + " ";

		Cursor cursor = helper.rawQuery(SQL, null);
		if (cursor.getCount() > 0) {
			// Nova lista de Registros
			if (cursor.moveToFirst()) {
				do {
					String Art = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
					// A sentinel larger than any real stock, so no item is listed when stock
					// checking is off.
					saldo = 99999;
					// Only the exact parameter value "SIM" enables the per-item stock lookup.
					if (mParametros.getMyVerificarSaldo().equals("SIM"))
						saldo = SaldoDoArtigo(Art, 0, false);
					// Zero and negative stock both count as "no stock".
					if (saldo <= 0)
						arrayAdapter.add(Art);
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null)
			cursor.close();

		// The dialog only opens when at least one item is listed, so an order with full stock
		// shows nothing.
		if (arrayAdapter.getCount() > 0) {
			AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
			builderSingle.setIcon(R.drawable.ic_launcher);
			builderSingle.setTitle("Artigos sem Saldo");
			builderSingle.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String strName = arrayAdapter.getItem(which);
					AlertDialog.Builder builderInner = new AlertDialog.Builder(ListarArtigosActivity.this);
					builderInner.setMessage(strName);
					builderInner.setTitle("Artigos sem Saldo");
					builderInner.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builderInner.show();
				}
			});
			builderSingle.show();
		}
	}


	private boolean RegistraDataAlteracao() {

		// Gravar data ultima atualizacao do Tablet
		boolean bOk = true;
		
		String getAnoMesParametro = mParametros.getMyDataUltimaAlteracao();
		String getHoraParametro = mParametros.getMyHoraUltimaAlteracao();
		String MsgErro = "";

		if (!getAnoMesParametro.equals("")) {
			///// Verificar se a data ou hora e menor que a atual. ////
			if (Funcoes.VerificaDataHoraTablet(getAnoMesParametro+' '+getHoraParametro+":00")) {
				MsgErro = "Ultima Alteracao: "+Funcoes.ExibirData(getAnoMesParametro)+' '+getHoraParametro+":00";
				GravaErro(PRI_Vendedor, PRI_Praca, "Data/Hora", MsgErro);
				MsgAlerta("Atenção", "Corrija a data/hora do Tablet!");
				bOk = false;
			}	
		}
		
		// The vendor timestamp and the client status are only written after the clock check
		// passes. Otherwise the stored last-change time could move backwards.
		if (bOk) {
			
			String SQL;
			String AnoMes = Funcoes.DataAtual();
			String Hora = Funcoes.HoraAtual();
			
			SQL = "UPDATE VENDEDORES SET DATAULTIMAALTERACAO = " + DatabaseUtils.sqlEscapeString(AnoMes) + ", HORAULTIMAALTERACAO = " + DatabaseUtils.sqlEscapeString(Hora) + " WHERE ID_VENDEDOR = "+DatabaseUtils.sqlEscapeString(PRI_Vendedor)+"  "; 
			helper.execSQL(SQL);
			SQL = "UPDATE SACOLEIRASSTATUS SET STATUS = 'ATIVA' WHERE ID_SACOLEIRA = "+DatabaseUtils.sqlEscapeString(PRI_Cliente)+"  "; 
			helper.execSQL(SQL);
		}
		
		return bOk;
	}
	

	public boolean ValidaP() {
		if (PRI_Status.equals("FECHADO"))
			return false;
		else
			return true;
	}
	
	
	private boolean ExisteNovosParametros() {
		if (JaExisteNovo()) {
			// The result can only be true when a new order already exists. After that, any one of
			// these parameter conditions is enough.
			return ((mParametros.getMyAlterar().equals("Fec. e Sem Pep.")) 
					|| (mParametros.getMyAlterar().equals("Cobrado")) 
					|| (mParametros.getMyPercPepPedidoNovo() > 0 ) 
					|| (mParametros.getMyValorPepPedidoNovo() > 0 ) 
					|| (mParametros.getMyValorPepPedidoNovoReativar() > 0 ));
		} else
			return false;
		}

	private boolean EntregueLIB() {
		// Delivery "LIB" only counts for closed or PEPINO orders.
		return ( (PRI_Status.equals("FECHADO") || PRI_Status.equals("PEPINO")) && PRI_Entregue.equals("LIB"));
	}


	
	///////////////////////////////////////////////
	
	
	public void MsgAlerta(String titulo, String mensagem) {

		final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		
		alert.setTitle(titulo);
		alert.setMessage(mensagem);
		alert.setIcon(android.R.drawable.ic_dialog_alert);

		alert.setNeutralButton("OK", null);
		alert.show();
		
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys let the order context be rebuilt after the activity is recreated. The values
		// are taken from the order singleton, while the id and client come from this activity.
		outState.putString("_id", _id);
		outState.putString("pedido", mDados.getPedido());
		outState.putString("sacoleira", PRI_Cliente);
		outState.putString("nomesacoleira", mDados.getNomeCliente());
		outState.putString("operacao", mDados.getOperacao());
		outState.putString("praca", mDados.getPraca());
		outState.putString("anosemped", mDados.getAnoSemPed());
		outState.putDouble("vlpedido", mDados.getVlTotalPedido());
		outState.putDouble("vlvendido", mDados.getVlVendaPedido());
		outState.putDouble("percomissao", mDados.getPerComissao());
		outState.putDouble("vlcomissao", mDados.getVlComisSacacoleira());
		outState.putDouble("vlreceber", mDados.getVlRecebido());

		// finalmente chame novamente o método da superclasse
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The cursor may already be closed. Any exception here is swallowed so that teardown
		// always completes.
		try {
			if (cursor != null) {
				cursor.close();
			}

		} catch (Exception e) {
		}
	}

	
	private boolean ChecaGPS() {
		int modo = 0;

		// Android P added isLocationEnabled. Older versions read LOCATION_MODE instead, and a
		// missing setting counts as off.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			LocationManager locationManager = (LocationManager)getBaseContext().getSystemService(Context.LOCATION_SERVICE);
			return locationManager.isLocationEnabled();
		} else {
			try {
				modo = Settings.Secure.getInt(getBaseContext().getContentResolver(), Settings.Secure.LOCATION_MODE);
			} catch (SettingNotFoundException e) {
				modo = Settings.Secure.LOCATION_MODE_OFF;
			}
			return modo != Settings.Secure.LOCATION_MODE_OFF;
		}
	}

	private void createNoGpsDialog() {
		final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
					break;
				}
			}
		};
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ListarArtigosActivity.this);

		builder.setMessage("Por favor ative seu GPS para usar esse aplicativo.").setPositiveButton("Ativar", listener).create();

		builder.show();
	}

	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/////// FINALIZAR PEDIDO /////////////////
		if (resultCode == 5) {
			if (data != null) {
				if (data.getExtras().getString("sair").equals("SIM")) {

					if ((PRI_Status.equals("NOVO")) || (PRI_Status.equals("NOVOCE"))) {
						ExcluirZerados();
					}
					ToastManager.show(getBaseContext(), "Pedido Gravado com Sucesso!", 0,3);
					ListarArtigosActivity.this.finish();
					// onDestroy is called here directly in addition to finish(), so the cursor
					// close in onDestroy can run twice. It is wrapped in a try for that reason.
					ListarArtigosActivity.this.onDestroy();
				}
			}
		}

		///// RETORNO DA LEITURA DO CODIGO DE BARRAS
		if (resultCode == 1) {
			if (data != null) {
				String getBarras = data.getExtras().getString("produto");

				edCodigoBarras2.setText(getBarras);
				int pos = getBarras.length();
				edCodigoBarras2.setSelection(pos);
				FocarBarras();

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			}
		}

		/////// RETOLNA ALTERAÇÃO //////////////////
		if (resultCode == 2) {
			if (data != null) {
				int pItens = data.getExtras().getInt("registros");

				if (pItens > 0) {
					PRI_QTDENTREGA = pItens;

					mParametros.setMySalvar(true);
					
					edCodigoBarras2.setText("");
					edDescricaoProd.setText("");

					// After items change, the credit limit is rechecked only for new orders.
					if ((PRI_Status.equals("NOVO")) || (PRI_Status.equals("NOVOCE")))
						ChecaLimiteCredito(0, true);

					// The order of these calls matters. Parameters and totals are reloaded before
					// the list is rebuilt, and the selection is reset to the top afterwards.
					getParametros();
					getValores();
					CarregaItens();
					getListView().smoothScrollToPosition(0);
					if (listViewAdapter != null)
						listViewAdapter.select(0);

					FocarBarras();
					
					mParametros.setMyFechar(true);	
					
					ArtigosSemSaldo();

				} else {
					if (pItens == -999) {
						mDados.setId("");
						mDados.setPedido("");
						mDados.setOperacao("");
						ToastManager.show(this, "Limite de Crédito Atingido!"
								+ "\nValor do Pedido: " + Funcoes.FormataDoubleSemCifrao(mParametros.getMyLimitePedido())
								+ "\nLimite de Crédito: " + Funcoes.FormataDoubleSemCifrao(mParametros.getMyLimiteValor()), 1,3);
					}
					if (pItens == -888) {
						mDados.setOperacao("");
						mDados.setPedido("");
						mDados.setId("");
						ToastManager.show(this, "Valor Limite Abertura Atingido!" + "\nValor do Pedido: "
								+ Funcoes.FormataDoubleSemCifrao(mParametros.getMyLimitePedido()) + "\nValor Limite Abertura: "
								+ Funcoes.FormataDoubleSemCifrao(mParametros.getMyLimiteValor()), 1,3);
					}
					if (pItens == -777) {
						mDados.setOperacao("");
						mDados.setPedido("");
						mDados.setId("");
						ToastManager.show(this, "Erro na gravação do Pedido - SEQUENCIA DO PEDIDO!", 1,3);
					}
					if (pItens == -666) {
						
						mDados.setOperacao("");
						mDados.setPedido("");
						mDados.setId("");
						
						ToastManager.show(this, mParametros.getMyMsg().toString(), 1,4);
					}
				}
			}
		}

		
	}

	
	
	class ViewHolder {
		Button btnMais;
		Button btnMenos;
		EditText edQtd;
		EditText edCodigoBarras;
		TextView edProd;
		TextView edEntregue;
		TextView lbQtd;
		int ref;
		String artigocob = "";
	}
	
	
	
	class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list is shown as empty instead of failing.
			if (ProdutosArray == null) {
				return 0;
			} else {
				return ProdutosArray.size();
			}
		}
		
		@Override
		public Object getItem(int pos) {
			return ProdutosArray.get(pos);
		}
	}



	
}
