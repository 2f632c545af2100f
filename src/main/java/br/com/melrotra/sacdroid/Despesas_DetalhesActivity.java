/*
 * Lists the current salesperson's expenses in an expandable list, with one group per date plus a
 * final totals group, and lets the user delete single expenses. onCreate takes the shared
 * DBHelper, opens its database, reads the salesperson id from ParametrosSingleton and calls
 * ListaDespesas. ListaDespesas builds the data map with getData and sets a new adapter on the
 * list. getData queries the daily sums, then each day's rows, adding up per-category totals along
 * the way. The inner adapter renders groups and children from that map, and its delete button
 * removes the row from DESPESAS and rebuilds everything through ListaDespesas.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class Despesas_DetalhesActivity extends Activity {

	/**
	 * Spliced into SQL in getData, so getParametros must set it before ListaDespesas runs.
	 */
	private String PRI_Vendedor = "";
	/**
	 * Holds the daily-sum query from getData; it is closed there and checked again in onDestroy.
	 */
	private Cursor cursor;
	private DBHelper helper;
	static final int REQ_CODE = 1;
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	
	ExpandableListView expandableListView;
	ExpandableListAdapter expandableListAdapter;
	/**
	 * A LinkedHashMap keeps groups in insertion order: dates in query order, with the Total group
	 * last.
	 */
	LinkedHashMap<String, List<String>> expandableListDetail;
	List<String> expandableListTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listar_despesas);
		
		helper = DBHelper.getInstance(mParametros.getMyContext());
		// Assigns a fresh handle to the shared helper each time this activity is created.
		helper.openDataBase();
		
		getParametros();
		
		ListaDespesas();
		
		
	}
	
	public void getParametros()
	{
		PRI_Vendedor = mParametros.getMyVendedor();
	}
	
    public void Sair_Click(View view)
    { 
 	   	finish();   
    }
	
    public void ListaDespesas() 
    {
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        expandableListDetail = getData();
        // Group titles are copied from the key set, so group index i matches the i-th key the
        // adapter looks up.
        expandableListTitle = new ArrayList<String>(expandableListDetail.keySet());
        expandableListAdapter = new CustomExpandableListAdapterD(this, expandableListTitle, expandableListDetail);
        expandableListView.setAdapter(expandableListAdapter);
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) 
            {
            }
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() 
        {

            @Override
            public void onGroupCollapse(int groupPosition) {
            }

        });
      
        // Returning true marks a child click as handled, so the list takes no default action.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() 
        {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) 
            {
                return true;
            }
        });
    }
    
    private LinkedHashMap<String, List<String>> getData()
    {
        LinkedHashMap<String, List<String>> expandableListDetail = new LinkedHashMap<String, List<String>>();
        List<String> despesas;
        
        double combustivel = 0;
        double refeicao = 0;
    	double manutencao = 0;
    	double outras = 0;
    	double hospedagem = 0;
        
    	
    	String SQL = "";
    	// One row per distinct DATA with its summed VALOR; ORDER BY 1 sorts on DATA.
    	SQL = " SELECT DATA, SUM(VALOR) AS 'VALOR' ";
        SQL += " FROM DESPESAS ";
    	// The id is appended as text without quotes or bind arguments.
    	SQL += " WHERE ID_VENDEDOR = " + PRI_Vendedor;
    	SQL += " GROUP BY DATA ";    		
    	SQL += " ORDER BY 1 ";
    	
    	cursor = helper.rawQuery(SQL, null);

    	// With no rows the loop is skipped and only the Total group, all zeros, is built below.
    	if(cursor.getCount() > 0)
    	{			   				    		
    		if(cursor.moveToFirst())
    		{
    			do					
    			{
    				despesas = new ArrayList<String>();
    				
    				String Data = cursor.getString(cursor.getColumnIndex("DATA"));
    							
    				SQL = " SELECT _id, DESCRICAODESPESA,VALOR ";
    			    SQL += " FROM DESPESAS ";
    				SQL += " WHERE ID_VENDEDOR = " + PRI_Vendedor;
    				// The date is appended without quotes, so SQLite reads it as a literal or
    				// expression rather than as a string.
    				SQL += " AND DATA = " + Data;
    								        								
    				SQL += " ORDER BY 1 ";	
    				
    				Cursor cursor1 = helper.rawQuery(SQL, null);
    				
    				if(cursor1.getCount() > 0)
    				{
    					if(cursor1.moveToFirst())
    					{
    						do					
    						{							
    							// Only these five exact descriptions add to a category total; any
    							// other description still appears in the day's list but is left
    							// out of the grand total. For example, a day with COMBUSTIVEL 50
    							// and OUTRAS 10 adds 50 to combustivel and 10 to outras.
    							if(cursor1.getString(cursor1.getColumnIndex("DESCRICAODESPESA")).equals("COMBUSTIVEL"))
    	    					{
    	    						combustivel +=  cursor1.getDouble(cursor1.getColumnIndex("VALOR"));
    	    					}
    	    					
    	    					if(cursor1.getString(cursor1.getColumnIndex("DESCRICAODESPESA")).equals("HOSPEDAGEM"))
    	    					{
    	    						hospedagem +=  cursor1.getDouble(cursor1.getColumnIndex("VALOR"));
    	    					}
    	    					
    	    					if(cursor1.getString(cursor1.getColumnIndex("DESCRICAODESPESA")).equals("REFEICAO"))
    	    					{
    	    						refeicao +=  cursor1.getDouble(cursor1.getColumnIndex("VALOR"));
    	    					}
    	    					
    	    					if(cursor1.getString(cursor1.getColumnIndex("DESCRICAODESPESA")).equals("MANUTENCAO"))
    	    					{
    	    						manutencao +=  cursor1.getDouble(cursor1.getColumnIndex("VALOR"));
    	    					}
    	    					
    	    					if(cursor1.getString(cursor1.getColumnIndex("DESCRICAODESPESA")).equals("OUTRAS"))
    	    					{
    	    						outras +=  cursor1.getDouble(cursor1.getColumnIndex("VALOR"));
    	    					}
    								
    							// Child text is "<_id> - <description>  <value>", which the delete
    							// handler parses back to recover _id; _id 12 with REFEICAO gives
    							// "12 - REFEICAO  " followed by the formatted value.
    							despesas.add(cursor1.getString(cursor1.getColumnIndex("_id"))+ " - " +cursor1.getString(cursor1.getColumnIndex("DESCRICAODESPESA")) + "  " + Funcoes.FormataDoubleSemCifrao(cursor1.getDouble(cursor1.getColumnIndex("VALOR"))));
    						} 
    						while(cursor1.moveToNext());
    					}
    				}
    				
    				if(cursor1 != null)
    					cursor1.close();
    					
    				// The group title shows the day's sum from the outer query; put replaces the
    				// list if two days ever produce the same title.
    				expandableListDetail.put("Data: "+Funcoes.ExibirData((cursor.getString(cursor.getColumnIndex("DATA"))))+ "  - Total: " + Funcoes.FormataDoubleSemCifrao((cursor.getDouble(cursor.getColumnIndex("VALOR")))), despesas);
    			}
    			while (cursor.moveToNext());
    		}	
    	}
    	
    	if(cursor != null)
    		cursor.close();
    	
    	// This group is always added, even with no expenses, and its title starts with "Total",
    	// which the adapter uses to hide the delete button.
    	despesas = new ArrayList<String>();
    	despesas.add("COMBUSTIVEL "+ Funcoes.FormataDoubleSemCifrao(combustivel));
    	despesas.add("HOSPEDAGEM: "+ Funcoes.FormataDoubleSemCifrao(hospedagem));
    	despesas.add("REFEICAO: "+ Funcoes.FormataDoubleSemCifrao(refeicao));
    	despesas.add("MANUTENCAO: "+ Funcoes.FormataDoubleSemCifrao(manutencao));
    	despesas.add("OUTRAS: "+ Funcoes.FormataDoubleSemCifrao(outras));
    	// The grand total is the sum of the five category totals only.
    	expandableListDetail.put("Total: "+Funcoes.FormataDoubleSemCifrao(combustivel+refeicao+manutencao+outras+hospedagem), despesas);                   
        
        return expandableListDetail;
      }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
      super.onActivityResult(requestCode, resultCode, data);
      
      // Any returning result, whatever its code, rebuilds the list from the database.
      ListaDespesas();
     
      Log.d("onActivityResult","RESULT OK");
    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	
    	if(cursor != null)
    		cursor.close();
    }
    
    public class CustomExpandableListAdapterD extends BaseExpandableListAdapter 
    {
        private Context context;
        private List<String> expandableListTitle;
        /**
         * Receives the LinkedHashMap but is typed as HashMap, so group order comes from
         * expandableListTitle.
         */
        private HashMap<String, List<String>> expandableListDetail;

        public CustomExpandableListAdapterD(Context context, List<String> expandableListTitle,HashMap<String, List<String>> expandableListDetail) 
        {
            this.context = context;
            this.expandableListTitle = expandableListTitle;
            this.expandableListDetail = expandableListDetail;
        }

        @Override
        public Object getChild(int listPosition, int expandedListPosition) 
        {
            // Resolves the group by its title at listPosition, then the child by index within that
            // group's list.
            return this.expandableListDetail.get(this.expandableListTitle.get(listPosition)).get(expandedListPosition);
        }

        @Override
        public long getChildId(int listPosition, int expandedListPosition)
        {
            return expandedListPosition;
        }

        @Override
        public View getChildView(final int listPosition, final int expandedListPosition, boolean isLastChild, View convertView, ViewGroup parent) 
        {
            final String expandedListText = (String) getChild(listPosition, expandedListPosition);
           
            // Inflates only when the list offers no recycled row; otherwise the old view is reused
            // and rebound below.
            if (convertView == null) 
            {

                LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                
                convertView = layoutInflater.inflate(R.layout.list_itemd, null);
            }
            
            TextView expandedListTextView = (TextView) convertView.findViewById(R.id.expandedListItem);
            
            ImageView delete = (ImageView) convertView.findViewById(R.id.delete);
           
            // Titles built in getData start with "Data:" or "Total", both at least five
            // characters, so the substring cannot fail for them.
            if(this.expandableListTitle.get(listPosition).substring(0, 5).equals("Total"))
            	delete.setVisibility(View.GONE);
            else	
            	delete.setVisibility(View.VISIBLE);
            
            // The listener is set again on every bind, so the captured positions always match the
            // row currently shown.
            delete.setOnClickListener(new View.OnClickListener() 
            {
                
                @Override
                public void onClick(View view) 
                {
                	final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            		
            		builder.setMessage("Deseja realizar a exclusão da Despesa?");
            		// Not cancelable, so the dialog only closes through one of its two buttons.
            		builder.setCancelable(false);
            		
            		builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() 
            		{
            			public void onClick(DialogInterface dialog, int id) 
            			{	
            				List<String> investorList = expandableListDetail.get(expandableListTitle.get(listPosition));
            				
            				// For "12 - REFEICAO  ...", indexOf("-") is 3 and substring(0, 2)
            				// gives "12"; the -1 drops the space before the dash.
            				String Despesa = expandableListDetail.get(expandableListTitle.get(listPosition)).get(expandedListPosition);
    						
            				// O item tem o formato "<_id> - <descricao>  <valor>"
            				String Codigo = Despesa.substring(0,Despesa.indexOf("-")-1);
            				
            				// Takes the shared helper again and reopens its handle before
            				// deleting.
            				DBHelper helper = DBHelper.getInstance(mParametros.getMyContext());
        					helper.openDataBase();
        					
        					helper.execSQL("DELETE FROM DESPESAS WHERE _id = "+Codigo);
        					
            				// The local list is trimmed for an immediate refresh, then
            				// ListaDespesas rebuilds the map and adapter from the database so the
            				// day and category totals are recomputed.
            				investorList.remove(expandedListPosition);
                    		
                            notifyDataSetChanged();
                            
                            ListaDespesas();
            			}
            		});
            		
            		builder.setNegativeButton("Não", new  DialogInterface.OnClickListener() 
            		{
            			public void onClick(DialogInterface dialog, int id) 
            			{
            				dialog.cancel();
            			}
            		});
            		AlertDialog alert11 = builder.create();
            		alert11.show();
                   
                }
            });

            expandedListTextView.setText(expandedListText);
            return convertView;
        }

        @Override
        public int getChildrenCount(int listPosition) 
        {
            return this.expandableListDetail.get(this.expandableListTitle.get(listPosition)).size();
        }

        @Override
        public Object getGroup(int listPosition) 
        {
            return this.expandableListTitle.get(listPosition);
        }

        @Override
        public int getGroupCount() 
        {
            return this.expandableListTitle.size();
        }

        @Override
        public long getGroupId(int listPosition) 
        {
            return listPosition;
        }

        @Override
        public View getGroupView(int listPosition, boolean isExpanded,	View convertView, ViewGroup parent) 
        {
            String listTitle = (String) getGroup(listPosition);
            if (convertView == null) 
            {
                LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.list_group, null);
            }
            TextView listTitleTextView = (TextView) convertView.findViewById(R.id.listTitle);
            listTitleTextView.setTypeface(null, Typeface.BOLD);
            listTitleTextView.setText(listTitle);
            return convertView;
        }

        @Override
        public boolean hasStableIds() 
        {
            // Ids are plain positions, which shift after a delete, so they are not stable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int listPosition, int expandedListPosition) 
        {
            return true;
        }
    }
	
}
