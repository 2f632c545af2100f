/*
 * Connects to a Bluetooth printer and supplies the sales, debt and returns figures a print needs,
 * read from the local SQLite database through DBHelper. The printer address comes from the shared
 * ParametrosSingleton. It is either set in code or chosen in DeviceListActivity, returned to
 * onActivityResult, stored back, and then passed to btPrintService.connect. Connection state codes
 * from the service go through setConnectState to updateConnectButton, which prints. Encerrar
 * clears the print options kept in the singleton before the activity closes.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class PrinterActivity extends Activity{
	/**
	 * Stays null until setupComm runs, so startDiscovery, connectToDevice and resetPrint need
	 * setupComm to have been called first.
	 */
	btPrintFile btPrintService = null;
	TextView mLog=null;
	BluetoothAdapter mBluetoothAdapter = null;
	private ArrayAdapter<String> mConversationArrayAdapter;
	/**
	 * Holds the printer address as text; connectToDevice fills it from the singleton and reads it
	 * back before using it.
	 */
	private EditText mRemoteDevice;
	/**
	 * Price table used in the ARTIGOS join of TotalDevolucaoVendedor, so each returned item is
	 * valued at that table's VLVENDA.
	 */
	private int PRI_Tabela=1;
	/**
	 * Seller id that filters the seller totals below.
	 */
	private String PRI_Vendedor="";	
	private DBHelper helper;
	ParametrosSingleton mParametros=ParametrosSingleton.getInstance();

	/**
	 * Cleared when DeviceListActivity returns with request code 1.
	 */
	boolean bDiscoveryStarted=false;
	
	/**
	 * Resets the order, type and print flags in the shared parameters, so the next print does not
	 * inherit the options of this one.
	 */
	private void Encerrar() {
		 mParametros.setMyPedido("");
		 mParametros.setMyTipo("");
		 mParametros.setMyResumo(false);
		 mParametros.setMyPrintDadosPessoais(false);
		 mParametros.setMyPrintCompleto(false);
		 finish();		
	}
	
	/**
	 * The result is the unpaid debt rows (ID_PRACAPAGTO = 0, not EXCLUIDO) plus the VLPEPINO of
	 * PEPINO orders. Both '?' take the same id, the first in the subquery and the second in the
	 * outer WHERE. COALESCE makes each part 0 when nothing matches. For example, 50 + 20 gives 70.
	 */
	public double TotalDebitos(String Sacoleira){
		String strVenda = " SELECT COALESCE(SUM(PEPINOS.VALOR),0) + " + 
				          "(SELECT COALESCE(SUM(VLPEPINO),0) FROM PEDIDOS WHERE STATUS = 'PEPINO' AND VLPEPINO > 0 AND ID_SACOLEIRA  = ?) as 'VALOR' ";
		strVenda = strVenda +  " FROM PEPINOS ";
		strVenda = strVenda +  " WHERE ID_PRACAPAGTO = 0 ";
		strVenda = strVenda +  " AND STATUS != 'EXCLUIDO' ";
		strVenda = strVenda +  " AND ID_SACOLEIRA = ? ";
		Cursor cursor = helper.rawQuery(strVenda, new String[] { Sacoleira, Sacoleira });
		double TotalDebitos=0;
		// An aggregate query without GROUP BY yields one row, so the loop runs once.
		if(cursor.getCount() > 0){
			if (cursor.moveToFirst()) {
				do {
					TotalDebitos = cursor.getDouble(cursor.getColumnIndex("VALOR"));				
				} 
				while (cursor.moveToNext());
			} 
		}		
		return TotalDebitos;
	}	
	
	/**
	 * Sums the returned cheques not yet tied to a payment (ID_PRACAPAGTO = 0) for one customer. It
	 * returns 0 only when the cursor has no rows.
	 */
	public double TotalCheques(String Sacoleira){
		String strVenda = " SELECT SUM(CHEQUESDEVOLVIDOS.VALOR) as 'VALOR' "+
				      " FROM CHEQUESDEVOLVIDOS ";
		strVenda = strVenda +  " WHERE ID_PRACAPAGTO = 0 ";
		strVenda = strVenda +  " AND ID_SACOLEIRA = ? ";
		Cursor cursor = helper.rawQuery(strVenda, new String[] { Sacoleira });
		double TotalCheques=0;
		if(cursor.getCount() > 0){
			if (cursor.moveToFirst()) {
				do {
					TotalCheques = cursor.getDouble(cursor.getColumnIndex("VALOR"));				
				} 
				while (cursor.moveToNext());
			} 
		}		
		return TotalCheques;
	}		
	
	/**
	 * Takes the newest closed or PEPINO order, the highest ID_PEDIDO. It returns "Atual:
	 * <ANOSEMCOB> Valor: <sum>", where the sum is VLVENDAPEDIDO + VLVENPEDCOMISSAOFIXA +
	 * VLVENPEDSEMCOMISSAO; for example, 100 + 20 + 5 is formatted as 125. It returns an empty
	 * string when there is no such order.
	 */
	public String VendaAtual(String Sacoleira){
		String strVenda = " SELECT ANOSEMCOB, VLVENDAPEDIDO, VLVENPEDCOMISSAOFIXA, VLVENPEDSEMCOMISSAO, VLCOMISSACOLEIRA, VLPEPINO, VLFATORVENDA "+
				      " FROM PEDIDOS ";
		strVenda = strVenda +  " WHERE ID_SACOLEIRA = ? ";
		strVenda = strVenda +  " AND (STATUS = 'FECHADO' OR STATUS = 'PEPINO') ";
		strVenda = strVenda +  " ORDER BY ID_PEDIDO DESC LIMIT 1 ";
		Cursor cursor = helper.rawQuery(strVenda, new String[] { Sacoleira });
		String VendaAtual="";
		if(cursor.getCount() > 0){
			if (cursor.moveToFirst()) {
				do {
					VendaAtual = "Atual: " + cursor.getString(cursor.getColumnIndex("ANOSEMCOB")) + " Valor: " + Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO")) + cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) + cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO")));
				} 
				while (cursor.moveToNext());
			} 
		}
		return VendaAtual;
	}
	
	/**
	 * Returns the stored ULTVENDAS text of the customer, with a NULL column or a missing customer
	 * both giving "".
	 */
	public String VendaAnterior(String Sacoleira){
		String strAnterior="";
		String strVenda = " SELECT ULTVENDAS "+
				      " FROM SACOLEIRAS ";
		strVenda = strVenda +  " WHERE ID_SACOLEIRA = ? ";
		Cursor cursor = helper.rawQuery(strVenda, new String[] { Sacoleira });		
		if(cursor.getCount() > 0){
			if (cursor.moveToFirst()) {
				do {
					strAnterior = cursor.getString(cursor.getColumnIndex("ULTVENDAS"));
					if (strAnterior == null){
						strAnterior="";
					}
				} 
				while (cursor.moveToNext());
			} 
		}
		return strAnterior;
	}
	
	/**
	 * Produces one total per order through GROUP BY ID_PEDIDO. The loop overwrites the value, so
	 * the total of the last row the cursor returns is kept. The result is -1 when the customer has
	 * no closed or PEPINO order, which lets callers tell that case from a zero total.
	 */
	public double ValorVendaAtual(String Sacoleira){
		double VendaAtual=0;
		String strVenda = " SELECT SUM(VLVENDAPEDIDO + VLVENPEDSEMCOMISSAO + VLVENPEDCOMISSAOFIXA) AS 'TOTAL' "+
				      " FROM PEDIDOS ";
		strVenda = strVenda +  " WHERE ID_SACOLEIRA = ? ";
		strVenda = strVenda +  " AND (STATUS = 'FECHADO' OR STATUS = 'PEPINO') ";
		strVenda = strVenda +  " GROUP BY ID_PEDIDO ";
		Cursor cursor = helper.rawQuery(strVenda, new String[] { Sacoleira });
		if(cursor.getCount() > 0){
			if (cursor.moveToFirst()) {
				do {
					VendaAtual = cursor.getDouble(cursor.getColumnIndex("TOTAL"));					
				} 
				while (cursor.moveToNext());
			} 
		}else{
			VendaAtual = -1;
		}
		return VendaAtual;
	}	
	
	/**
	 * Counts order states over every order whose customer exists in SACOLEIRAS. Only GERADOS is
	 * read: NOVO or NOVOCE orders that have rows in PEDIDOSARTIGOS and whose ENTREGUE is not
	 * 'SIM'.
	 */
	public int PedidosGerados(){
		String strVenda = "SELECT " +
				          " SUM(CASE WHEN (PEDIDOS.STATUS = 'DIGITADO' or PEDIDOS.STATUS = 'TRANSFERIDO')  THEN 1 ELSE 0 END) DIGITADOS, " +
				          " SUM(CASE WHEN PEDIDOS.STATUS = 'FECHADO' THEN 1 ELSE 0 END) FECHADOS, ";
		strVenda = strVenda + " SUM(CASE WHEN PEDIDOS.STATUS = 'PEPINO' THEN 1 ELSE 0 END) PEPINOS, ";
		strVenda = strVenda + " SUM(CASE WHEN (PEDIDOS.STATUS = 'NOVO' or PEDIDOS.STATUS = 'NOVOCE') AND ID_PEDIDO NOT IN (SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS) THEN 1 ELSE 0 END) NOVOS, ";
		strVenda = strVenda + " SUM(CASE WHEN (PEDIDOS.STATUS = 'NOVO' or PEDIDOS.STATUS = 'NOVOCE') AND ENTREGUE = 'SIM' AND ID_PEDIDO IN (SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS) THEN 1 ELSE 0 END) ENTREGUES, ";
	    strVenda = strVenda + " SUM(CASE WHEN (PEDIDOS.STATUS = 'NOVO' or PEDIDOS.STATUS = 'NOVOCE') AND ENTREGUE != 'SIM' AND ID_PEDIDO IN (SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS) THEN 1 ELSE 0 END) GERADOS ";
		strVenda = strVenda + " FROM PEDIDOS ";
		strVenda = strVenda + " INNER JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PEDIDOS.ID_SACOLEIRA ";
		Cursor cursor = helper.rawQuery(strVenda, null);
		int nPG = 0;
		if(cursor.getCount() > 0){
			if (cursor.moveToFirst()) {
				do {
					nPG = cursor.getInt(cursor.getColumnIndex("GERADOS"));					
				} while (cursor.moveToNext());
			}				
		}
	    if(cursor != null) {
	        cursor.close();
	    }	    
		return nPG;
	}	
	
	/**
	 * Counts DIGITADO and TRANSFERIDO orders, using the same join as PedidosGerados.
	 */
	public int PedidosNaoCobrados(){
		String strVenda = "SELECT " +
				          " SUM(CASE WHEN (PEDIDOS.STATUS = 'DIGITADO' or PEDIDOS.STATUS = 'TRANSFERIDO')  THEN 1 ELSE 0 END) DIGITADOS ";
		strVenda = strVenda + " FROM PEDIDOS ";
		strVenda = strVenda + " INNER JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PEDIDOS.ID_SACOLEIRA ";
		Cursor cursor = helper.rawQuery(strVenda, null);
		int nPNC = 0;
		if(cursor.getCount() > 0){
			if (cursor.moveToFirst()) {
				do {
					nPNC = cursor.getInt(cursor.getColumnIndex("DIGITADOS"));					
				} while (cursor.moveToNext());
			}				
		}
	    if(cursor != null) {
	        cursor.close();
	    }	    
		return nPNC;
	}
	
	/**
	 * For each order of the seller, the fixed-commission share of the net received value is
	 * rounded to one decimal percent and applied to VLRECEBIDO. For example, 30 / 90 gives 33.3%,
	 * and 120 × 33.3 / 100 = 39.96. Orders with a zero net value count as 0, which keeps the
	 * division from running on them.
	 */
	public double TotalVlVenPedLiqComissaoFixa() {

		String strSelect = " SELECT   Sum( " + 
		                   " case when coalesce(f.vlvenpedliqcomissaofixa, 0) > 0 and (coalesce(f.vlliqrecebido, 0) > 0) then " + 
				           " (coalesce(f.vlrecebido, 0) * round((coalesce(f.vlvenpedliqcomissaofixa, 0) / coalesce(f.vlliqrecebido, 0) * 100), 1) / 100) " + 
				           " else 0 end ) as 'TOTAL' " + 
		                   " FROM PEDIDOS f ";
		strSelect = strSelect + " WHERE (STATUS = 'FECHADO' OR STATUS = 'PEPINO' OR STATUS = 'VENDA' ) ";
		strSelect = strSelect + " AND ID_VENDEDOR = " + PRI_Vendedor;
		
		Cursor cursor = helper.rawQuery(strSelect, null);
		
		double TotalVlVenPedLiqComissaoFixa = 0;
		if(cursor.getCount() > 0){
			if (cursor.moveToFirst()) {
				do {
					TotalVlVenPedLiqComissaoFixa = cursor.getDouble(cursor.getColumnIndex("TOTAL"));					
				} 
				while (cursor.moveToNext());
			} 
		}
	    if(cursor != null) {
	        cursor.close();
	    }		
		return TotalVlVenPedLiqComissaoFixa;
	}
	
	/**
	 * Uses the same percentage method as TotalVlVenPedLiqComissaoFixa, but applied to
	 * VLVENPEDSEMCOMISSAO.
	 */
	public double TotalVlVenPedSemComissao() {

		String strSelect = " SELECT  Sum( " + 
		                   " case when coalesce(f.vlvenpedsemcomissao, 0) > 0 and (coalesce(f.vlliqrecebido, 0) > 0) then " + 
				           " (coalesce(f.vlrecebido, 0) * round((coalesce(f.vlvenpedsemcomissao, 0) / coalesce(f.vlliqrecebido, 0) * 100), 1) / 100) " + 
				           " else 0 end ) as 'TOTAL' " + 
		                   " FROM PEDIDOS f ";
		strSelect = strSelect + " WHERE (STATUS = 'FECHADO' OR STATUS = 'PEPINO' OR STATUS = 'VENDA') ";
		strSelect = strSelect + " AND ID_VENDEDOR = " + PRI_Vendedor;

		Cursor cursor = helper.rawQuery(strSelect, null);
		
		double TotalVlVenPedLiqComissaoFixa = 0;
		if(cursor.getCount() > 0){
			if (cursor.moveToFirst()) {
				do {
					TotalVlVenPedLiqComissaoFixa = cursor.getDouble(cursor.getColumnIndex("TOTAL"));					
				} 
				while (cursor.moveToNext());
			} 
		}
	    if(cursor != null) {
	        cursor.close();
	    }		
		return TotalVlVenPedLiqComissaoFixa;
	}	
	
	/**
	 * Values each returned item line of the seller as QTDDEVOLVIDA × VLVENDA from price table
	 * PRI_Tabela and adds them up. For example, 3 × 12.50 = 37.50. Lines with a zero quantity are
	 * left out by the WHERE.
	 */
	public double TotalDevolucaoVendedor() {
		Cursor cursor;
		String strSelect = "";
		strSelect = strSelect + "SELECT DISTINCT ITENS._id AS '_id', ITENS.ID_VENDEDOR, ";
	  	strSelect = strSelect + "CAST(ITENS.ID_ARTIGO || ' - ' || ART.DESCRICAODOARTIGO AS TEXT) AS 'NOME', ";
	  	strSelect = strSelect + "ITENS.ID_ARTIGO, ART.VLVENDA, ITENS.QTDDEVOLVIDA ";
		strSelect = strSelect + "FROM DEVOLUCAOARTIGOS ITENS ";
	  	strSelect = strSelect + "INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " ";
		strSelect = strSelect + "WHERE ITENS.ID_VENDEDOR = ? AND ITENS.QTDDEVOLVIDA > 0 ";
		cursor = helper.rawQuery(strSelect, new String[] { PRI_Vendedor.toString() });
		int qtdArtigo;
		double vlVenda;
		double TotalDevolucaoVendedor=0;
		if(cursor.getCount() > 0){
			if (cursor.moveToFirst()) {
				do {
				vlVenda = cursor.getDouble(cursor.getColumnIndex("VLVENDA"));
				qtdArtigo = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
				TotalDevolucaoVendedor = TotalDevolucaoVendedor + (qtdArtigo * vlVenda); 
				} 
				while (cursor.moveToNext());
			} 
		}
	    if(cursor != null) {
	        cursor.close();
	    }		
		return TotalDevolucaoVendedor;
	}	
	
	private void ensureDiscoverable(){
		Log.d("btprint", "ensure discoverable");
		// Asks the system for 300 seconds of discoverability only when the adapter is not already
		// connectable and discoverable.
		if(mBluetoothAdapter.getScanMode()!=BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE){
			Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			startActivity(discoverableIntent);
		}
	}

	/**
	 * Appends to the on-screen log and keeps the newest line visible.
	 */
	public void addLog(String str){
		Log.d("btprint", str); 
		mLog.append(str+"\r\n");

		int offset;
		try{
			// The top of the line after the last one minus the view height is how far the text
			// overflows. getLayout() is null before the view is laid out, which the catch turns
			// into no scroll.
			offset=mLog.getLayout().getLineTop(mLog.getLineCount()) - mLog.getHeight();
		}
		catch(NullPointerException ex){
			offset=0;
		}
		if (offset > 0) {
			mLog.scrollTo(0, offset);
		} else {
			mLog.scrollTo(0, 0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);
		return true;
	}

	/**
	 * Stops the current connection and passes state 4 on (which reaches printFile), then opens the
	 * device picker; its answer arrives in onActivityResult as request code 1.
	 */
	void startDiscovery(){

		btPrintService.stop();
		setConnectState(4);

		Intent serverIntent = new Intent(this, DeviceListActivity.class);
		startActivityForResult(serverIntent, 1);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mnuScan:
			startDiscovery();
			return true;
		case R.id.mnuDiscoverable: 
			ensureDiscoverable();
			return true;
		}
		return false;
	}

	/**
	 * Creates the print service with mHandler, which receives its messages, and then connects to
	 * the saved printer.
	 */
	private void setupComm() {
		mConversationArrayAdapter = new ArrayAdapter<String>(this, R.layout.message);
		Log.d("btprint", "setupComm()");
		btPrintService = new btPrintFile(this, mHandler);
		if (btPrintService == null) {
			addLog("Erro ao iniciar o servico da impressora");
		} else {
			connectToDevice();
		}
	}
	
	/**
	 * Reloads the address from the shared parameters each time, so a picker result must be stored
	 * there before this call. An empty address does nothing.
	 */
	void connectToDevice(){
		mRemoteDevice.setText(mParametros.getMyPrinter());
		String address = mRemoteDevice.getText().toString();
		if(address.length() == 0) return;
		// insere ':' entre os pares de digitos de um endereco sem separadores
		if(!address.contains(":")&&address.length() == 12){
			char[] c = new char[17];
			for (int i = 0,x = 0; i < 12; i+=2) {
				address.getChars(i, i+2, c, x);
				x+=2;
				if(x < 17) c[x] = ':';
				x++;
			}
			address = new String(c);
		} 
		BluetoothDevice device = null;
		try{
			// getRemoteDevice rejects a malformed address by throwing; the catch routes that case
			// to the "Dispositivo Desconhecido!" log.
			device = mBluetoothAdapter.getRemoteDevice(address);
		}catch(Exception e){
			device = null;}
		if (device != null) {
			addLog("Conectado a " + address);
			btPrintService.connect(device);

		} else {
			addLog("Dispositivo Desconhecido!");
		}
	}
	
	/**
	 * Connects to a device the caller already holds, without touching the stored address.
	 */
	void connectToDevice(BluetoothDevice device) {
		if (device != null) {
			addLog("Conectado a " + device.getAddress());
			btPrintService.connect(device);

		} else {
			addLog("Dispositivo Desconhecido!");
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("btprint", "onActivityResult " + resultCode);
		switch (requestCode) {
		case 1:
			// Quando o resultado de uma chamada para DeviceListActivity retornar
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = data.getExtras();
				String address = extras.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				addLog("Conectado a " + address);
				// The address is saved to the shared parameters and passed to Funcoes.FilePrinter
				// before connectToDevice runs, because that method reads it back from the
				// parameters.
				BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
				mRemoteDevice.setText(device.getAddress());
				mParametros.setMyPrinter(device.getAddress());
				Funcoes.FilePrinter(device.getAddress(), getBaseContext());
				connectToDevice();
			}
			bDiscoveryStarted = false;
			break;
		case 2:
			// Retornou ao pedido de ligar o Bluetooth
			if (resultCode == Activity.RESULT_OK) {
				//Bluetooth habilitado
				Log.i("btprint", "onActivityResult: resultCode==OK");
				Log.i("btprint", "onActivityResult: starting setupComm()...");
				setupComm();
			} else {
				// O usuario optou por nao habilitar o Bluetooth, ou um erro
				//ocorreu
				Log.d("btprint", "onActivityResult: BT not enabled");
				Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		}
	}
	
	/**
	 * Only codes 3 and 4 are acted on, and both end in printFile through updateConnectButton. Any
	 * other code is ignored.
	 */
	void setConnectState(Integer arg1) {
		switch(arg1.intValue()) {
		case 3:
			updateConnectButton(true);
			break;
		case 4:
			updateConnectButton(false);
			break;
		}
	}

	void updateConnectButton(boolean connected) {
		printFile();
	}
	
  /**
   * Sends the commands that restore default colour, alignment and non-bold text, in this order,
   * and ends with a newline. Later text then prints with the printer's normal formatting.
   */
  public void resetPrint() {
	  btPrintService.write(PrinterCommands.ESC_FONT_COLOR_DEFAULT);
	  btPrintService.write(PrinterCommands.FS_FONT_ALIGN);
	  btPrintService.write(PrinterCommands.ESC_ALIGN_LEFT);
	  btPrintService.write(PrinterCommands.ESC_CANCEL_BOLD);
	  btPrintService.write("\n".getBytes());
  }
	
}
