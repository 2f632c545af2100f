/*
 * Hosts two tabs whose contents are activities started from intents: ListaArquivos under
 * "Principal" and ListaArquivosSecondary under "Secundário". The tab shown first comes from the
 * launching intent's "tab" extra and defaults to 0. SetaAba lets other code switch tabs later.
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

public class ArquivosActivity extends TabActivity {

	private String PRI_Status = "";
	private TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getParametros();
		setContentView(R.layout.tabs);
		Intent intent = getIntent();
		// Index 0 selects "Principal" and 1 selects "Secundário", because the tabs are added in
		// that order. The index is applied only after both tabs exist.
		int position = intent.getIntExtra("tab", 0);
		// Recursos
		addTab1(ListaArquivos.class);
		addTab2(ListaArquivosSecondary.class);
		TabHost tabHost = getTabHost();
		tabHost.setCurrentTab(position);
	}
	
	/**
	 * The indicator is a custom view inflated from tab_indicator with attachToRoot false, because
	 * the TabHost attaches it itself. Its title and icon are filled in before the spec is added.
	 */
	private void addTab1(Class<?> aclass) {
		TabHost tabHost = getTabHost();
		Intent intent = new Intent(this, aclass);
		TabHost.TabSpec tabSpec = tabHost.newTabSpec("Tab1");
		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
		TextView title = (TextView) tabIndicator.findViewById(R.id.titulo);
		title.setText("Principal");
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setImageResource(R.drawable.principal);
		tabSpec.setIndicator(tabIndicator);
		tabSpec.setContent(intent);
		tabHost.addTab(tabSpec);
	}
	private void addTab2(Class<?> aclass) {
		TabHost tabHost = getTabHost();
		Intent intent = new Intent(this, aclass);
		TabHost.TabSpec tabSpec = tabHost.newTabSpec("Tab1");
		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
		TextView title = (TextView) tabIndicator.findViewById(R.id.titulo);
		title.setText("Secundário");
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setImageResource(R.drawable.detalhes);
		tabSpec.setIndicator(tabIndicator);
		tabSpec.setContent(intent);
		tabHost.addTab(tabSpec);
	}
	public void getParametros() {
	}
	public void SetaAba(int aba) {
		getTabHost().setCurrentTab(aba);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
