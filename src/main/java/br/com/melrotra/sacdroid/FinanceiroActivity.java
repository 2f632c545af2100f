/*
 * Builds a tab screen in which each tab hosts another activity, choosing the tabs from two
 * ParametrosSingleton values. The Principal and Acerto tabs depend on the ExibirFinanceiro setting
 * and the current status, while Devolução and Dev. Vend. are always added. The title shows whether
 * the status counts as open. Each addTab method inflates the tab_indicator layout, sets its label
 * and icon, and binds an Intent for the given activity class.
 */
package br.com.melrotra.sacdroid;

import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

public class FinanceiroActivity extends TabActivity
{
    TabHost tabHost;
    Intent intent;
    Cursor cursor1, cursor2;

    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.tabs);

	// "NAO" adds neither of the first two tabs. Any other value adds them when the status is
	// neither FECHADO nor empty. With status FECHADO or empty, they are added unless the value is
	// "SOMENTE ABERTO"; for example, "SOMENTE ABERTO" with status FECHADO gives only the Devolução
	// and Dev. Vend. tabs.
	if(!mParametros.getMyExibirFinanceiro().equals("NAO"))
	{
	    if(!(mParametros.getMyStatus().equals("FECHADO")) && !(mParametros.getMyStatus().equals("")))
	    {
		addTab1(Financeiro_PrincipalActivity.class);
		addTab2(Financeiro_AcertosActivity.class);
	    }
	    else if(!mParametros.getMyExibirFinanceiro().equals("SOMENTE ABERTO"))
	    {
		addTab1(Financeiro_PrincipalActivity.class);
		addTab2(Financeiro_AcertosActivity.class);
	    }
	}

	addTab3(Financeiro_DevolucaoActivity.class);
	addTab4(Financeiro_ArtigosActivity.class);

	// Index 0 is Principal when the first two tabs were added, otherwise Devolução.
	getTabHost().setCurrentTab(0);

	// Uses the same open test as the tab choice above.
	if(!mParametros.getMyStatus().equals("FECHADO") && !mParametros.getMyStatus().equals(""))
	    this.setTitle("Financeiro");
	else
	    this.setTitle("Financeiro - Praça não Liberada");
    }

    private void addTab1(Class<?> activityClass)
    {
	// This local shadows the tabHost field of the same name; the other addTab methods do the same.
	TabHost tabHost = getTabHost();
	Intent intent = new Intent(this, activityClass);
	TabHost.TabSpec spec = tabHost.newTabSpec("Tab1");

	// attachToRoot is false so the view comes back unattached; setIndicator hands it to the
	// TabHost, which places it in the tab widget.
	View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
	TextView title = (TextView) tabIndicator.findViewById(R.id.titulo);
	title.setText("Principal");
	ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
	icon.setImageResource(R.drawable.principal);

	spec.setIndicator(tabIndicator);
	spec.setContent(intent);
	tabHost.addTab(spec);
    }

    private void addTab2(Class<?> activityClass)
    {
	TabHost tabHost = getTabHost();
	Intent intent = new Intent(this, activityClass);
	TabHost.TabSpec spec = tabHost.newTabSpec("Tab2");

	View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
	TextView title = (TextView) tabIndicator.findViewById(R.id.titulo);
	title.setText("Acerto");
	ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
	icon.setImageResource(R.drawable.detalhes);

	spec.setIndicator(tabIndicator);
	spec.setContent(intent);
	tabHost.addTab(spec);
    }

    private void addTab3(Class<?> activityClass)
    {
	TabHost tabHost = getTabHost();
	Intent intent = new Intent(this, activityClass);
	TabHost.TabSpec spec = tabHost.newTabSpec("Tab3");

	View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
	TextView title = (TextView) tabIndicator.findViewById(R.id.titulo);
	title.setText("Devolução");
	ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
	// Devolução reuses the detalhes icon already shown on the Acerto tab.
	icon.setImageResource(R.drawable.detalhes);

	spec.setIndicator(tabIndicator);
	spec.setContent(intent);
	tabHost.addTab(spec);
    }

    private void addTab4(Class<?> activityClass)
    {
	TabHost tabHost = getTabHost();
	Intent intent = new Intent(this, activityClass);
	TabHost.TabSpec spec = tabHost.newTabSpec("Tab4");

	View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
	TextView title = (TextView) tabIndicator.findViewById(R.id.titulo);
	title.setText("Dev. Vend.");
	ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
	icon.setImageResource(R.drawable.menos);

	spec.setIndicator(tabIndicator);
	spec.setContent(intent);
	tabHost.addTab(spec);
    }

    /**
     * Takes a View so it can be bound from a layout android:onClick attribute; it finishes this
     * activity and its tabs.
     */
    public void Sair_Click(View view)
    {
	finish();
    }

    public void Tela()
    {
	// Reads the width in pixels of the default display; 800 or more requests orientation 0
	// (landscape) and anything smaller requests 1 (portrait).
	int itela = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();

	if(itela >= 800)
	    setRequestedOrientation(0);
	else
	    setRequestedOrientation(1);
    }
}
