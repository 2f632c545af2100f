package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.EditText;

public class Pedidos_PagamentoActvity extends Activity {
	
	private double PRI_TOTALVENDA;
	private EditText 	  	    	  edPedido;
	
	private DBHelper helper = null;

	private String PRI_Pedido = "";
	private String PRI_Vendedor = "";
	private String PRI_Vendedor2 = "";
	private String PRI_Praca = "";
	private String PRI_AnoSemCob = "";
	private String PRI_AnoSemProx = "";
	private String PRI_Status = "";
	private String PRI_Entregue = "";
	private String PRI_RetornarDia = "";
	private double PRI_VLRECEBER = 0.0;
	private double PRI_VLRECEBERV = 0.0;
	private String PRI_AnoSemPag = "";
	private String PRI_GPS = "";
	private int PRI_QTDDEVOLVIDA = 0;
	private double PRI_vldinheiro_new = 0.0;
	private double PRI_vlcheque_new = 0.0;
	private double PRI_vlcartao_new = 0.0;
	private double PRI_vlboleto_new = 0.0;
	private double PRI_vldeposito_new = 0.0;
	private String PRI_Data = "";
	private String PRI_Hora = "";
	private String PRI_Observacao = "";
	private String PRI_Historico = "";
	private String PRI_PrinterResumo = "";
	private String PRI_PrinterCobranca = "";
	private String PRI_NovoPedido = "";
	private String PRI_KitAgora = "";
	private boolean Pri_AbaterPagamento = false;

	private PedidosSingleton mDados = PedidosSingleton.getInstance();
    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	
	/**
	 * Closes only credits still open, marked by an empty ANOSEMPAG and DTPAGAMENTO, and records
	 * which pedido paid them.
	 */
	public void AbateCredito(){
		//Quita os créditos em aberto da sacoleira -----------------------------
		String vSQL = "UPDATE CREDITOS SET " + " ANOSEMPAG = '" + this.PRI_AnoSemCob + "', "
                   + " DTPAGAMENTO = '" + Funcoes.DataAtual() + "', "
                   + " ID_PEDIDOQUEQUITOU = '" + this.PRI_Pedido + "', "
                   + " STATUS = 'FECHADO', "
                   + " ORIGEM = 'DB' "
                   + " WHERE ID_SACOLEIRA = " + this.mDados.getCliente() + " AND ANOSEMPAG = '' AND DTPAGAMENTO = '' ";
		this.helper.execSQL(vSQL);
	}
	
	/**
	 * Closes every open DIGITADO pepino of the client, keeping its VALOR, and records the payment
	 * of the minimum amounts only when historico is "NAO". The returned total is always 0.
	 */
	public double BaixaPepinoAntigo(double vlMinPepDinheiro, double vlMinPepCheque, double vlMinPepCartao, double vlMinPepBoleto, double vlMinPepDeposito, double vlPepino ) {
		double totPep = 0;
		
		String vSQL = "SELECT _id, VALOR, ORIGEM "
					+ "  FROM PEPINOS "
					+ " WHERE STATUS = 'DIGITADO' AND ID_PRACAPAGTO = 0 AND ID_SACOLEIRA = '" + this.mDados.getCliente().toString() + "' AND VALOR > 0 ";
		Cursor vCur = this.helper.rawQuery(vSQL, null);			
		if (vCur.getCount() > 0) {
			if (vCur.moveToFirst()) {
				do {
					ContentValues values = new ContentValues();
					values.put("ID_PEDIDOQUEQUITOU", PRI_Pedido);
					values.put("ID_PRACAPAGTO", PRI_Praca);
					values.put("ID_VENDEDOR", PRI_Vendedor);
					values.put("ID_VENDEDOR2", PRI_Vendedor2);
					values.put("VALOR", vCur.getDouble(vCur.getColumnIndex("VALOR")));
					values.put("ANOSEMPAG", PRI_AnoSemPag);
					values.put("DATA", Funcoes.DataAtual());
					values.put("HORA", Funcoes.HoraAtual());
					values.put("DTPAGAMENTO", Funcoes.DataAtual());
					values.put("ORIGEM", "DB");
					values.put("STATUS", "FECHADO");
                    if (this.helper.update("PEPINOS", values, "_id = " + vCur.getString(vCur.getColumnIndex("_id")), null) <= 0) {
                        //Não foi possível atualizar!
                    	ToastManager.show(this.getBaseContext(),"Não foi possível Baixas os Pepinos!",2,3);
                    }
					
	 			} while(vCur.moveToNext());
				
    		}
		}
    	vCur.close();

       	// A payment row is written only if at least one payment kind is above zero, so a zero
       	// payment leaves PAGAMENTOS untouched.
       	if ((vlMinPepDinheiro > 0) || (vlMinPepCheque > 0) || (vlMinPepCartao > 0)  || (vlMinPepBoleto > 0)  || (vlMinPepDeposito > 0)) 
    		if (this.PRI_Historico.equals("NAO")) 
    			this.InserePagamento(Funcoes.DataAtual(), Funcoes.HoraAtual(), vlMinPepDinheiro, vlMinPepCheque, vlMinPepCartao, vlMinPepBoleto, vlMinPepDeposito, vlPepino, this.PRI_QTDDEVOLVIDA, this.PRI_TOTALVENDA, "NAO");

       	return totPep;
	}
	
	/**
	 * The vlDebito argument is overwritten. The debt is the open pepinos plus the VLPEPINO of
	 * PEPINO pedidos. Example: pepinos 30 + 20 and one pedido with 15 give DEBITO 65. With no debt
	 * the client status becomes INATIVA.
	 */
	public boolean AtualizaDebito(double vlDebito) {

		String vSQL = " SELECT COALESCE(SUM(PEPINOS.VALOR),0) + (SELECT COALESCE(SUM(VLPEPINO),0) FROM PEDIDOS WHERE STATUS = 'PEPINO' AND VLPEPINO > 0 AND ID_SACOLEIRA  = '"  + this.mDados.getCliente() + "') as 'VALOR' ";
        vSQL = vSQL + " FROM PEPINOS ";
		vSQL = vSQL + " WHERE ID_PRACAPAGTO = 0 ";
        vSQL = vSQL + " AND STATUS != 'EXCLUIDO' ";
		vSQL = vSQL + " AND ID_SACOLEIRA = '" + this.mDados.getCliente().toString() + "' ";

		Cursor vCur = this.helper.rawQuery(vSQL, null);			
		if (vCur.getCount() > 0 && vCur.moveToFirst()) {
			do {
				// The aggregate yields one row, so the loop keeps that single value.
				vlDebito = vCur.getDouble(vCur.getColumnIndex("VALOR"));
			} while(vCur.moveToNext());
		} else {
			vlDebito = 0;
		}
		if (vCur != null) {
			vCur.close();
		}
		
		ContentValues values = new ContentValues();
		values.put("ORIGEM", "DB");

		if (vlDebito > 0)
			values.put("DEBITO", vlDebito);
		else {
            values.put("DEBITO", 0);
            values.put("STATUS", "INATIVA");
		}
		this.helper.update("SACOLEIRASSTATUS", values, "ID_SACOLEIRA = " + this.mDados.getCliente(), null);
		
		return true;
	}

	public void InsereNovo() {

		// Guard so that a second payment or a reopened screen does not create another NOVO pedido
		// for the same client, praca, seller and semester pair.
		if (this.JaExisteNovo())
			return;
		
		// With kit now, no row is inserted here; the screen closes and the kit screen is opened
		// with "gravar" so it records the order itself.
		if (this.PRI_KitAgora.equals("SIM")) {
			mParametros.setMyProcessando("SIM");
			
            if (!mParametros.getMySugerirPedido().equals("SEM SUGESTAO")) {
                //... fecha a tela e vai montar o pedido pelo kit
                finish();
                onDestroy();

                mDados.setTela("COBRANCA");

               	Intent i = null;
               	i = new Intent(getBaseContext(), Pedidos_KitActivity.class);
               	
               	i.putExtra("gravar", "sim");
               	startActivityForResult(i, 2);
            }

			return;
		}
		
		ContentValues values = new ContentValues();

		String vPedido = ProxSeqPedido();
		// When the sequence is zero no _id is given, so the table picks the key. The later update
		// of ID_PEDIDO still uses vPedido, which is then "0".
		if (Integer.parseInt(vPedido) != 0)
			values.put("_id", vPedido);

		values.put("ID_SACOLEIRA", this.mDados.getCliente());
		values.put("STATUS", "NOVO");
		values.put("ID_PRACA", PRI_Praca);
		values.put("ID_VENDEDOR", PRI_Vendedor);
		values.put("ID_VENDEDOR2", PRI_Vendedor2);
        values.put("ANOSEMPED", PRI_AnoSemCob);
        values.put("ANOSEMCOB", PRI_AnoSemProx);
		values.put("DTRETORNO", "");
		values.put("ORIGEM", "DB");
		
		// After the insert, ID_PEDIDO is copied from the same sequence value, so pedido lookups by
		// ID_PEDIDO find the new row.
		if (this.helper.insert("PEDIDOS", "_id", values) != 0) {
			values.clear();
			values.put("ID_PEDIDO", vPedido);
	        this.helper.update("PEDIDOS", values, "_id = '" + vPedido + "'", null);
	        
			//Atualiza a ABA DA SACOLEIRA
	        this.UpdateAba(this.mDados.getCliente());
	        
	    	this.mDados.setId(vPedido);
	    	this.mDados.DestroyPedido();
	        
			finish();
			onDestroy();
		} else {
			ToastManager.show(this.getBaseContext(),"não foi possível Incluir o Pedido Novo!",2,3);
		}
		
	}
	
	/**
	 * True when the client already has a NOVO or NOVOCE pedido for this praca and semester pair in
	 * which the current seller is either the first or the second seller.
	 */
	public boolean JaExisteNovo() {
		boolean ret = false;
		
		String vSQL = "SELECT ID_PEDIDO FROM PEDIDOS  WHERE ID_SACOLEIRA = " + this.mDados.getCliente() + " "
                    + " AND (STATUS = 'NOVO' OR STATUS = 'NOVOCE') "
					+ " AND ID_PRACA = " + PRI_Praca
					+ " AND (ID_VENDEDOR = " + PRI_Vendedor + " OR ID_VENDEDOR2 = " + PRI_Vendedor + ") "
                    + " AND ANOSEMPED = '" + PRI_AnoSemCob + "' "
                    + " AND ANOSEMCOB = '" + PRI_AnoSemProx + "' "
                    + " LIMIT 1 ";
		Cursor cursor = this.helper.rawQuery(vSQL, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					ret = true;
				} while(cursor.moveToNext());
			}
		}
		cursor.close();
		
		return ret;
	}
	
	/**
	 * A pedido counts as paid once HRFECHAMENTO holds any text. Null arguments become "0", which
	 * makes the lookup match no real pedido.
	 */
	public boolean JaFezPagamento(String vPedido, String vVendedor) {
		boolean ret = false;
		
		if (vVendedor == null)
			vVendedor = "0";
		
		if (vPedido == null)
			vPedido = "0";
		
		String vSQL = "SELECT HRFECHAMENTO FROM PEDIDOS  WHERE ID_PEDIDO = " + vPedido + " "
					+ " AND ID_VENDEDOR = " + vVendedor + " "
                    + " LIMIT 1 ";
		Cursor cursor = this.helper.rawQuery(vSQL, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					//Se não estiver vazio siginifica que fechou o pedido ou seja, ja fez o pagamento
					ret = !(cursor.getString(cursor.getColumnIndex("HRFECHAMENTO"))).equals("");
				} while(cursor.moveToNext());
			}
		}
		cursor.close();
		
		return ret;
	}
	
	/**
	 * Duplicate check for a payment: every amount, the quantity returned, date and hour must match
	 * exactly, including the double values written into the SQL text. Only rows not marked
	 * EXCLUIDO and not tied to a pepino count.
	 */
	public boolean JaExistePagamento(String vData, String vHora, double vlDinheiro, double vlCheque, double vlCartao, double vlBoleto, double vlDeposito, double vlPepino, int Qtd_Devolvida, double vlVendaPedido) {
		boolean ret = false;
		
		String vSQL = "SELECT _id FROM PAGAMENTOS  WHERE ID_PEDIDO = ? "
					+ " AND ID_PRACA = ? "
					+ " AND (ID_VENDEDOR = " + PRI_Vendedor + " OR ID_VENDEDOR2 = " + PRI_Vendedor + ") "
					+ " AND VLDINHEIRO = " + vlDinheiro 
					+ " AND VLCHEQUE = " + vlCheque 
					+ " AND VLCARTAO = " + vlCartao 
					+ " AND VLBOLETO = " + vlBoleto 
					+ " AND VLDEPOSITO = " + vlDeposito 
					+ " AND VLPEPINO = " + vlPepino 
					+ " AND QTDDEVOLVIDA = " + Qtd_Devolvida
					+ " AND VLVENDAPEDIDO = " + vlVendaPedido 
                    + " AND EXCLUIDO = '' "
					+ " AND DATA = ? "
                    + " AND HORA = ? "
                    + " AND ID_PEPINO = 0 "
                    + " LIMIT 1 ";
 
		// The pedido is read from the screen field, not from mDados, so edPedido must be filled
		// before this runs.
		Cursor cursor = this.helper.rawQuery(vSQL, new String[] { edPedido.getText().toString(), this.mDados.getPraca().toString(), vData, vHora });
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					ret = true;
				} while(cursor.moveToNext());
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		
		return ret;
	}

	/**
	 * Only open credits of the pedido are marked EXCLUIDO; credits already paid keep their status.
	 */
	public void ExcluirCredito(String vPedido) {
		String vSQL = "UPDATE CREDITOS SET " + " STATUS = 'EXCLUIDO', "
                + " ORIGEM = 'DB' "
                + " WHERE ID_PEDIDO = " + vPedido + " AND ANOSEMPAG = '' AND DTPAGAMENTO = '' ";
		this.helper.execSQL(vSQL);
	}

	/**
	 * Returns true only when a NOVO pedido exists and one of the parameters asks for it to be
	 * changed: the alterar mode or any pepino percentage or value above zero.
	 */
	private boolean ExisteNovosParametros() {
    	
		if (this.JaExisteNovo()) {
           	if ((mParametros.getMyAlterar().equals("Fec. e Sem Pep.")) || (mParametros.getMyAlterar().equals("Cobrado"))){
           		return true;
           	} else if (mParametros.getMyPercPepPedidoNovo() > 0) {
               	return true;
           	} else if (mParametros.getMyValorPepPedidoNovo() > 0) {
               	return true;
           	} else if (mParametros.getMyValorPepPedidoNovoReativar() > 0) {
               	return true;
           	} else {
               	return false;
           	}
        } else {
            return false;
        }
	}

	/**
	 * True only for a pedido that is closed or in pepino and whose delivery mark is LIB.
	 */
	private boolean EntregueLIB() {
		boolean ret = false;
		
		if (PRI_Status.equals("FECHADO") || PRI_Status.equals("PEPINO")) {
			if (PRI_Entregue.equals("LIB")) {
				ret = true;
			}
		}
		
		return ret;
	}
	
	/**
	 * Hands out the current sequence value and stores the next one in VENDEDORES and the
	 * parameters. A positive start counts up, a negative one counts down; zero is returned as "0"
	 * and never advanced. Example: SEQPEDINI 150 returns "150" and stores 151; -20 returns "-20"
	 * and stores -21.
	 */
	private String ProxSeqPedido() {

		int seqini    = mParametros.getMySeqPedIni();
		mParametros.getMySeqPedFin();

        // Devolve a sequência atual e grava a próxima
        if (seqini > 0) { //Significa que é positivo
            int proxSeq = seqini + 1;

            helper.execSQL("UPDATE VENDEDORES SET SEQPEDINI = "+ proxSeq +" WHERE ID_VENDEDOR = " + PRI_Vendedor);

            mParametros.setMySeqPedIni(proxSeq);
        } else if (seqini < 0) { //COM ISSO A SEQUÊNCIA EH DECRESCENTE 
            int proxSeq = seqini - 1;

            helper.execSQL("UPDATE VENDEDORES SET SEQPEDINI = "+ proxSeq +" WHERE ID_VENDEDOR = " + PRI_Vendedor);

            mParametros.setMySeqPedIni(proxSeq);
        }
		
		return String.valueOf(seqini);
	}
	
	public void UpdateAba(String vCliente) {
		String vSQL = " WHERE ID_SACOLEIRA = " + vCliente;
		
		this.helper.execSQL("UPDATE SACOLEIRAS SET "
                + " ABA = 'COM PEDIDO', "
				+ " ORIGEM = 'DB' "
				+ vSQL);
	}
	
	/**
	 * GPS is written only where the stored value is empty, so an existing position is never
	 * replaced. A client not in NOVO is marked ALTEROU so the change is sent.
	 */
	public void UpdateGpsSacoleira(String vCliente) {
		//Grava o GPS apenas nos registros que ainda não têm GPS
		if (!this.PRI_GPS.equals("")) {

			String vSQL = " GPS = '" + this.PRI_GPS + "', ";
			String vWhere = " WHERE ID_SACOLEIRA = " + vCliente;

			this.helper.execSQL("UPDATE SACOLEIRAS SET " + vSQL
					+ " STATUS = CASE WHEN STATUS != 'NOVO' THEN 'ALTEROU' ELSE STATUS END, "
					+ " ORIGEM = 'DB' "
					+ vWhere
					+ " AND GPS = '' ");

			vSQL = " GPS = '" + this.PRI_GPS + "', ";
			vWhere = " WHERE ID_SACOLEIRA = " + vCliente;

			this.helper.execSQL("UPDATE SACOLEIRASSTATUS SET " + vSQL
					+ " ORIGEM = 'DB' "
					+ vWhere
					+ " AND GPS = '' ");

		}
	}
	
	/**
	 * SUM over no rows yields null, which getDouble reads as 0, so a client without open pepinos
	 * gets 0.
	 */
	public double TotalPepinoAntigo() {
		double vlDebito = 0;

		String vSQL =  "SELECT SUM(VALOR) AS 'VALOR' FROM PEPINOS ";
		   	   vSQL += " WHERE STATUS = 'DIGITADO' AND ID_PRACAPAGTO = 0 ";
		   	   vSQL += "   AND ID_SACOLEIRA = '" + this.mDados.getCliente().toString() + "' AND VALOR > 0 LIMIT 1 ";

		Cursor vCur = this.helper.rawQuery(vSQL, null);
		if (vCur.getCount() > 0) {
			if (vCur.moveToFirst()) {
				do {
					vlDebito = vCur.getDouble(vCur.getColumnIndex("VALOR"));
    			} while(vCur.moveToNext());
			}
		} else {
			vlDebito = 0;
		}
		if (vCur != null) {
			vCur.close();
		}
		
		return vlDebito;
	}
	
	/**
	 * Android P and later ask LocationManager directly; older versions read the LOCATION_MODE
	 * setting, where any mode but OFF counts as enabled.
	 */
	private boolean ChecaGPS() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			final LocationManager manager = (LocationManager) getBaseContext().getSystemService( Context.LOCATION_SERVICE );

			return manager.isLocationEnabled();
		} else {
			int gpsMode = Settings.Secure.getInt(getBaseContext().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
			
			if (gpsMode == Settings.Secure.LOCATION_MODE_OFF) {
				return false;
			} else {
				return true;
			}
		}
	}
	
	/**
	 * Only the positive button has an action and opens the location settings.
	 */
	private void createNoGpsDialog() {
		final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick( final DialogInterface dialog, final int which)
			{
				switch (which)
				{
					case DialogInterface.BUTTON_POSITIVE:
						 final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						 startActivity(intent);
						 
						 break;
				}
			}
		};
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder .setMessage("Por favor ative seu GPS para usar esse aplicativo.")
				.setPositiveButton("Ativar", listener)
				.create();
		builder.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
				
		// Only result code 1 carries data to save; any other result, such as a cancel, is ignored.
		if ( resultCode != 1 )
			return;
		
		if (data != null) {
			Bundle extras = data.getExtras();
			String vGravar = extras.getString("gravar");
			String vFechar = extras.getString("fechar");
			if (vFechar == null)
				vFechar = "SIM";
			this.PRI_Data = extras.getString("data");
			this.PRI_Hora = extras.getString("hora");
			this.PRI_PrinterResumo = extras.getString("resumo");
			this.PRI_PrinterCobranca = extras.getString("cobranca");
			this.PRI_NovoPedido = extras.getString("novopedido");
			this.PRI_KitAgora = extras.getString("kitagora");
			this.PRI_Historico = extras.getString("historico");
			this.PRI_Observacao = extras.getString("observacao");
			this.PRI_vldinheiro_new = extras.getDouble("dinheiro");
			this.PRI_vlcheque_new = extras.getDouble("cheque");
			this.PRI_vlcartao_new = extras.getDouble("cartao");
			this.PRI_vlboleto_new = extras.getDouble("boleto");
			this.PRI_vldeposito_new = extras.getDouble("deposito");
			this.PRI_VLRECEBER = extras.getDouble("vlreceber");
			this.PRI_RetornarDia = extras.getString("retornardia");
			// The value to receive is also kept in the V copy so both start the same.
			this.PRI_VLRECEBERV = this.PRI_VLRECEBER;
			
			// "gravar" has no default, so the calling screen must always send it. Keeping the
			// pedido open saves with the payment deducted; closing saves without it.
			if (vGravar.equals("SIM")) {
				if (vFechar.equals("NAO")) {
					this.Pri_AbaterPagamento = true;
					this.GravarDados(false);
				} else {
					this.Pri_AbaterPagamento = false;
					this.GravarDados(true);
				}
			}
		}
	}
}
