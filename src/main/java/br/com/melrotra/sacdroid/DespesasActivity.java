/*
 * Hosts two tabs for a salesperson's expenses: one that adds an expense and one that shows the
 * history. onCreate sets the tab layout, adds each tab with an intent for its activity and an
 * indicator inflated from tab_indicator, then selects the first.
 */
package br.com.melrotra.sacdroid;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

public class DespesasActivity extends TabActivity {

	Intent intent;
	 TabHost tabHost;
	 ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	 Cursor cursor1,cursor2;
	
		@Override
	   public void onCreate(Bundle savedInstanceState) {
	       super.onCreate(savedInstanceState);
	       setContentView(R.layout.tabs);

		    addTab1(Despesas_PrincipalActivity.class);
		    addTab2(Despesas_DetalhesActivity.class);

	       // Index 0 is the first tab added, the one for adding an expense.
	       getTabHost().setCurrentTab(0);

	       setTitle("Despesas do Vendedor");

	     }
		
		private void addTab1(Class<?> activity) 
	    {
	       TabHost tabHost = getTabHost();
		   Intent i = new Intent(this, activity);
		   TabHost.TabSpec tab;

		   // CLEAR_TOP lets the tab reuse an existing instance of its activity instead of stacking
		   // a second one.
		   i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		   tab = tabHost.newTabSpec("Tab1");
		   // Passing the tab widget as parent with attachToRoot false gives correct layout params,
		   // while addTab does the actual attaching.
		   View layout = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
		    TextView titulo = (TextView) layout.findViewById(R.id.titulo);
		    titulo.setText("Adicionar Despesa");
		    ImageView icon = (ImageView) layout.findViewById(R.id.icon);
		    icon.setImageResource(R.drawable.inserir);
		    tab.setIndicator(layout);
		    tab.setContent(i);
		    tabHost.addTab(tab);

	    }

	    private void addTab2(Class<?> activity)
	    {
		    TabHost tabHost = getTabHost();
		    Intent i = new Intent(this, activity);
		    TabHost.TabSpec tab;

		    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    // Tags must differ per tab, since the TabHost identifies tabs by them.
		    tab = tabHost.newTabSpec("Tab2");

		   View layout = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);

		    TextView titulo = (TextView) layout.findViewById(R.id.titulo);
		    titulo.setText("Histórico Despesa");
		    ImageView icon = (ImageView) layout.findViewById(R.id.icon);
		    icon.setImageResource(R.drawable.detalhes);
		    tab.setIndicator(layout);
		    tab.setContent(i);
		    tabHost.addTab(tab);

	    }


	   public void Sair_Click(View view)
	   { 
		   finish();   
	   }
	   
	   /**
	    * Chooses orientation from the default display's pixel width: 800 or more locks landscape,
	    * so a width of 720 locks portrait.
	    */
	   public void Tela()
	   {
		   Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			
		   int width = display.getWidth();
		   
	       if(width >= 800)
	    	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	       else
	       {
	    	   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	       }	   
	   }
	

}
