/*
 * Builds the order screen as a set of tabs, each tab hosting its own activity. The order status
 * and suggestion mode are copied from the shared parameter singleton first, because they decide
 * both how many tabs are added and what the second tab is titled. Tabs are added in a fixed order,
 * so their positions depend on which optional tab was added. The saved tab index is then selected,
 * and it is set back to 0 when the screen is destroyed.
 */
package br.com.melrotra.sacdroid;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

public class PedidosActivity extends TabActivity {
	
    /**
     * Both flags start empty rather than null so the equals checks made while adding tabs have a
     * value to compare; getParametros overwrites them.
     */
    private String PRI_Status = "";
    private String PRI_SugerirPedido = "";
    /**
     * Index of the tab to show first, taken from ParametrosSingleton; it counts positions in the
     * order the tabs were added.
     */
    private int Tab;
    private TabHost tabHost;
    
	private ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
    
    @Override
	 public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.tabs);    
              
        // Has to run before any tab is added, since addTab2 and the checks below read PRI_Status
        // and PRI_SugerirPedido.
        getParametros();  
        
        Tab = mParametros.getMyTab();
         
         // Principal is always at position 0 and the articles or charges tab at position 1, so a
         // saved index of 0 or 1 always exists.
         addTab1();
         addTab2();
         
         // New orders have no receipt tab
         if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
      	 
         }
         else {
        	 // Orders with any status other than NOVO or NOVOCE get Recebimento at position 2.
        	 addTab3();
         }
         
         // Remarcações needs both REMARCACAO and NOVOCE. NOVOCE also skips Recebimento, so the two
         // never appear together and the screen has two or three tabs. For example, NOVOCE with
         // REMARCACAO gives Principal, Artigos and Remarcações at position 2, while NOVO gives
         // only the first two.
         if (PRI_SugerirPedido.equals("REMARCACAO")) {
         	if (PRI_Status.equals("NOVOCE")) {
         		addTab4();
         	} 
         }
         
         tabHost = getTabHost(); 
         // Runs after every tab has been added, so the saved index is matched against the final
         // tab list.
         tabHost.setCurrentTab(Tab);
          
    }
    
	 /**
	  * Each addTab method inflates the shared tab_indicator layout, sets its title and icon, and
	  * uses an Intent so the tab hosts a whole activity.
	  */
	 private void addTab1() {
		try {
	         tabHost = getTabHost();
	         TabHost.TabSpec Tab1Pedidos = tabHost.newTabSpec("Tab1");		          
	         // Inflating against the tab widget with attachToRoot false gives the indicator the
	         // widget's layout params; the view is only attached when addTab runs.
	         View tabView = LayoutInflater.from(this).inflate(R.layout.tab_indicator, this.getTabWidget(), false);
	         TextView tabTitle = (TextView) tabView.findViewById(R.id.titulo);
	         tabTitle.setText("Principal");
	         ImageView imageIcon = (ImageView) tabView.findViewById(R.id.icon);
	         imageIcon.setImageResource(R.drawable.principal);
	         Tab1Pedidos.setIndicator(tabView);
	         Intent intent1 = new Intent(this, Pedidos_PrincipalActvity.class);
	         Tab1Pedidos.setContent(intent1);
	         tabHost.addTab(Tab1Pedidos);
	     } catch (Exception e) {
	    	 // If building the tab throws, it is not added and the host just switches to the saved
	    	 // index.
	    	 tabHost.setCurrentTab(Tab);
	    } 
	}
    
    private void addTab2() {
		 try {
		         tabHost = getTabHost();
		         TabHost.TabSpec Tab2Pedidos = tabHost.newTabSpec("Tab1");		          
		         View tabView = LayoutInflater.from(this).inflate(R.layout.tab_indicator, this.getTabWidget(), false);
		         TextView tabTitle = (TextView) tabView.findViewById(R.id.titulo);
		         
		         // The title follows the status (Artigos for new orders, Cobrança otherwise), but
		         // both cases open the same ListarArtigosActivity.
		         if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
		       	     tabTitle.setText("Artigos"); 
		         }
		         else {
		       	     tabTitle.setText("Cobrança"); 
		         }
		         
		         ImageView imageIcon = (ImageView) tabView.findViewById(R.id.icon);
		         imageIcon.setImageResource(R.drawable.detalhes);
		         Tab2Pedidos.setIndicator(tabView);
		         Intent intent2 = new Intent(this, ListarArtigosActivity.class);
		         Tab2Pedidos.setContent(intent2);
		         tabHost.addTab(Tab2Pedidos);
		     } catch (Exception e) {
		    	 tabHost.setCurrentTab(Tab);
		    } 
	}

	 private void addTab3() {
		 try {
		         tabHost = getTabHost();		        
		         TabHost.TabSpec Tab4Pedidos = tabHost.newTabSpec("Tab1");  
		         View tabView = LayoutInflater.from(this).inflate(R.layout.tab_indicator, this.getTabWidget(), false);
		         TextView tabTitle = (TextView) tabView.findViewById(R.id.titulo);
		         tabTitle.setText("Recebimento");
		         ImageView imageIcon = (ImageView) tabView.findViewById(R.id.icon);
		         imageIcon.setImageResource(R.drawable.pagamento);
		         Tab4Pedidos.setIndicator(tabView);
		         Intent intent4 = new Intent(this, Pedidos_PagamentoActvity.class);
		         Tab4Pedidos.setContent(intent4);
		         tabHost.addTab(Tab4Pedidos);
		     } catch (Exception e) {
		    	 tabHost.setCurrentTab(Tab);
		    } 
	}
    
    private void addTab4() {
		 try {
		         tabHost = getTabHost();
		         // Tab for Remarcações
		         TabHost.TabSpec Tab3Pedidos = tabHost.newTabSpec("Tab1");		          
		         View tabView = LayoutInflater.from(this).inflate(R.layout.tab_indicator, this.getTabWidget(), false);
		         TextView tabTitle = (TextView) tabView.findViewById(R.id.titulo);
		         tabTitle.setText("Remarcações");		         
		         ImageView imageIcon = (ImageView) tabView.findViewById(R.id.icon);
		         imageIcon.setImageResource(R.drawable.pagamento);
		         Tab3Pedidos.setIndicator(tabView);
		         Intent intent3 = new Intent(this, ListarRemarcacoesActivity.class);
		         Tab3Pedidos.setContent(intent3);
		         tabHost.addTab(Tab3Pedidos);
		     } catch (Exception e) {
		    	 tabHost.setCurrentTab(Tab);
		    } 
	}
    
    @Override
    public void onDestroy() {
		super.onDestroy();
		// Resets the shared index so the next order screen opens on Principal unless another
		// screen sets it again.
		mParametros.setMyTab(0);
	}
    
    public void getParametros() {
			// Copies the values once; later changes in ParametrosSingleton do not affect the tabs
			// already built.
			PRI_Status = mParametros.getMyStatusPed();
			PRI_SugerirPedido = mParametros.getMySugerirPedido();
	}
}
