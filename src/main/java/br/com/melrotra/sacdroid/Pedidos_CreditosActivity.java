/*
 * Lists the credit records stored for the current order's client and shows their total. The client
 * id comes from the shared PedidosSingleton, one query reads the rows into ProdutosArray, and the
 * same loop adds each VALOR into PRI_VLCreditos. The adapter draws each row from that array.
 * Leaving the screen returns the total to the caller as a cancelled result.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class Pedidos_CreditosActivity extends Activity {

	private DBHelper helper;
	private String PRI_id = "";
	private String PRI_Sacoleira = "";
	/**
	 * Running sum of VALOR over the listed rows; ListaCreditos adds to it and never resets it.
	 */
	private double PRI_VLCreditos = 0;
	
	private ListView listViewScore = null;
	private ListViewAdapter listViewAdapter = null;	
	private ArrayList<HashMap<String, String>> ProdutosArray = new ArrayList<HashMap<String, String>>();
	
	/**
	 * The client id read from this shared object filters the credits query.
	 */
	private PedidosSingleton mDados = PedidosSingleton.getInstance();
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listar_creditos);
		
		// The database is reached through the helper singleton, using the context stored in
		// ParametrosSingleton.
		helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.openDataBase();
		
		PRI_Sacoleira = mDados.getCliente();		
		// Zeroed here because ListaCreditos adds each row's value to whatever total is already
		// there.
		PRI_VLCreditos = 0;
		
		ListaCreditos();
	}
	
	/**
	 * Always returns RESULT_CANCELED with gravar set to NAO, but still sends the current total
	 * under valor.
	 */
	public void Sair_Click(View view) {
		Intent resultIntent = new Intent();			
		resultIntent.putExtra("gravar", "NAO");
		resultIntent.putExtra("valor", PRI_VLCreditos);
		setResult(Activity.RESULT_CANCELED, resultIntent);
		finish();
	}
	
	public void ListaCreditos() {
		listViewScore = null;
		listViewAdapter = null;
		// Emptying the array stops a repeated call from listing rows twice; the total is not reset
		// here.
		ProdutosArray.clear();		
		
		ListView  lstView1 = (ListView)findViewById(android.R.id.list);
		try
		{									        				       													        
			// The client id is passed as a bound argument to the placeholder, and rows come back
			// in ID_CREDITO order.
			String sql = "SELECT _id, ID_PEDIDO, VALOR, DTPAGAMENTO FROM CREDITOS WHERE ID_SACOLEIRA = ? ORDER BY ID_CREDITO";
			Cursor cur = helper.rawQuery(sql, new String[] { String.valueOf(PRI_Sacoleira) });
			if (cur != null && cur.moveToFirst()) {
					do {
						HashMap<String, String> itemsMap = new HashMap<String, String>();
						itemsMap.put("_id", cur.getString(cur.getColumnIndex("_id")));				    		
						itemsMap.put("PEDIDO", cur.getString(cur.getColumnIndex("ID_PEDIDO")));											
						itemsMap.put("DTPAGAMENTO", cur.getString(cur.getColumnIndex("DTPAGAMENTO")));						
						// VALOR is kept as text for display and read again as a double for the
						// total; for rows of 10.0 and 5.5 the sum becomes 15.5.
						itemsMap.put("VALOR", cur.getString(cur.getColumnIndex("VALOR")));
						
						PRI_VLCreditos += cur.getDouble(cur.getColumnIndex("VALOR"));
						
						ProdutosArray.add(itemsMap); 
						
					} while (cur.moveToNext()); 
				}
				if (cur != null) {
					cur.close();	
				}
				// The adapter is only attached when at least one row was read; with no credits the
				// list gets no adapter and the title shows a zero total.
				if (ProdutosArray != null && ProdutosArray. size() > 0) {
					listViewScore = (ListView) findViewById(android.R.id.list);
	                listViewScore.setItemsCanFocus (true);
	                listViewAdapter = new ListViewAdapter();
	                listViewScore.setAdapter (listViewAdapter);
	                listViewAdapter.notifyDataSetChanged(); 
				}
				
				setTitle("CRÉDITOS: "+Funcoes.FormataDouble(PRI_VLCreditos));
			
		} catch (Exception e) {		
			
		}
		
		// These focus calls are outside the try, so they run even if the query failed.
		lstView1.setFocusableInTouchMode(true);
		lstView1.requestFocus();
		
	}
	
	/**
	 * Reads ProdutosArray directly instead of a copy, so it shows whatever the activity last put
	 * in the array.
	 */
	class ListViewAdapter extends BaseAdapter {

	    @Override
	    public int getCount() {
	          return ProdutosArray == null ? 0 : ProdutosArray.size();
	    }

	    @Override
	    public Object getItem(int position) {
	          return ProdutosArray.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	          // The row position is used as the item id.
	          return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	          View view = convertView;
	          ViewHolder viewHolder;
	          // Child views are looked up only when a row view is first inflated; recycled views
	          // get their holder back from the tag.
	          if (view == null) {
	                view = LayoutInflater.from(Pedidos_CreditosActivity.this).inflate(
	                            R.layout.credito_item, parent, false);
	                viewHolder = new ViewHolder();
	                viewHolder.edID = (TextView) view.findViewById(R.id.edID);
	                viewHolder.edData = (TextView) view.findViewById(R.id.edData);
	               
	                viewHolder.edPedido = (TextView) view.findViewById(R.id.edPedido);
	                viewHolder.edValor = (TextView) view.findViewById(R.id.edValor);
	                
	                viewHolder.cbCredito = (CheckBox) view.findViewById(R.id.cbCredito);

	                try {
						PRI_id = ProdutosArray.get(viewHolder.ref).get("_id");
					} catch(Exception e) {
							
					}
	                view.setTag(viewHolder);
	          } else {
	                viewHolder = (ViewHolder) view.getTag();
	          }

	          try {
	        	  
	        	  // Records which row this view now shows; PRI_id ends up holding the _id of the
	        	  // last row drawn.
	        	  viewHolder.ref = position;
				
				  try {
						PRI_id = ProdutosArray.get(viewHolder.ref).get("_id");
				  } catch(Exception e) {
							
				  }
					
	              viewHolder.edID.setText("ID: "+ProdutosArray.get(position).get("_id"));	     
	              viewHolder.edPedido.setText("Pedido: "+ProdutosArray.get(position).get("PEDIDO"));	
	              viewHolder.edData.setText("Dt.Pagto: "+Funcoes.ExibirData(ProdutosArray.get(position).get("DTPAGAMENTO")));	              
	              // VALOR is parsed back from its stored text so FormataDouble can format it.
	              viewHolder.edValor.setText("Valor: "+Funcoes.FormataDouble(Double.parseDouble(ProdutosArray.get(position).get("VALOR"))));	              	             
	              // Every credit is shown checked and cannot be toggled, which matches the total
	              // counting every row.
	              viewHolder.cbCredito.setChecked(true);
	              viewHolder.cbCredito.setEnabled(false);
	              
	          } catch (Exception e) {
				
	          }
	          return view;
	    }
	}
	
	/**
	 * Caches one row's child views with the view through setTag; ref holds the position it was
	 * last bound to.
	 */
	class ViewHolder {
		TextView edID;
		TextView edData;
		TextView edPedido;
		TextView edValor;
		CheckBox cbCredito;
        int ref;
	}
}
