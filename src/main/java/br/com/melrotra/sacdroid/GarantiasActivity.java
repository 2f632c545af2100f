/*
 * Shows a three-tab guarantee screen: returned articles, delivered articles and a summary, each
 * tab an activity of its own. The starting tab is read from the shared parameters singleton and
 * set back to 0 on destroy, so the next open starts on the first tab unless a caller sets it
 * again. The three addTab methods differ only in title, icon and activity class.
 */
package br.com.melrotra.sacdroid;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

public class GarantiasActivity extends TabActivity {
	private int Tab;
	private TabHost tabHost;
	private String PRI_Status = "";
	private ParametrosSingleton mParametros = ParametrosSingleton
			.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs);

		// Captura Parametros das Requisicoes
		this.getParametros();

		// Read before the tabs are added, because each addTab catch block falls back to this
		// index.
		Tab= mParametros.getMyTab();
		this.addTab1(ListarArtigosGarantiasDActivity.class);
		this.addTab2(ListarArtigosGarantiasEActivity.class);
		this.addTab3(Garantias_PagamentoActvity.class);

		this.tabHost = getTabHost();
		// Selected after all three tabs exist, so index 0 to 2 is valid only once every addTab has
		// succeeded.
		this.tabHost.setCurrentTab(Tab);
		

	}

	private void addTab1(@SuppressWarnings("rawtypes") Class classe) {
		try {
			tabHost = getTabHost();
			Intent intent = new Intent(this,classe); 
			// All three specs use the tag "Tab1", so tabs are chosen by index, not by tag.
			TabHost.TabSpec spec = tabHost.newTabSpec("Tab1");

			// Inflated with the tab widget as parent only for its layout params; addTab attaches
			// the view.
			@SuppressLint("InflateParams")
			View tabIndicator = LayoutInflater.from(this).inflate(
							R.layout.tab_indicator, getTabWidget(), false);

			TextView title = (TextView) tabIndicator.findViewById(R.id.titulo);
			title.setText("Artigos Devolvidos");

			ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
			icon.setImageResource(R.drawable.principal);

			spec.setIndicator(tabIndicator);
			spec.setContent(intent);
			tabHost.addTab(spec);

		} catch (Exception e) {
			// A failure leaves this tab out and moves the host to the stored tab.
			tabHost.setCurrentTab(Tab);
		}
	}

	private void addTab2(@SuppressWarnings("rawtypes") Class classe) {
		try {
			tabHost = getTabHost();
			Intent intent = new Intent(this,classe); 
			TabHost.TabSpec spec = tabHost.newTabSpec("Tab1");

			@SuppressLint("InflateParams")
			View tabIndicator = LayoutInflater.from(this).inflate(
							R.layout.tab_indicator, getTabWidget(), false);

			TextView title = (TextView) tabIndicator.findViewById(R.id.titulo);
			title.setText("Artigos Entregues");

			ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
			icon.setImageResource(R.drawable.detalhes);

			spec.setIndicator(tabIndicator);
			spec.setContent(intent);
			tabHost.addTab(spec);

		} catch (Exception e) {
			tabHost.setCurrentTab(Tab);
		}
	}
	

	private void addTab3(@SuppressWarnings("rawtypes") Class classe) {
		try {
			tabHost = getTabHost();
			Intent intent = new Intent(this,classe);
			TabHost.TabSpec spec = tabHost.newTabSpec("Tab1");

			@SuppressLint("InflateParams")
			View tabIndicator = LayoutInflater.from(this).inflate(
					R.layout.tab_indicator, getTabWidget(), false);

			TextView title = (TextView) tabIndicator.findViewById(R.id.titulo);
			title.setText("Resumo");

			ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
			icon.setImageResource(R.drawable.pagamento);

			spec.setIndicator(tabIndicator);
			spec.setContent(intent);
			tabHost.addTab(spec);

		} catch (Exception e) {
			tabHost.setCurrentTab(Tab);
		}
	}	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the stored tab so the next open starts on the first tab.
		mParametros.setMyTab(0);		
	}

	// Captura Parametros da Requisicao
	public void getParametros() {
		PRI_Status = mParametros.getMyStatusPed();
	}
}
