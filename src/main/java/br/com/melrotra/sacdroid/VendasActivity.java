package br.com.melrotra.sacdroid;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * Hosts the sale screen as three tabs: Principal, Artigos and Recebimento. It opens on the tab
 * index stored in ParametrosSingleton. The tabs' results are not passed on: when a tab finishes
 * this screen, the caller gets RESULT_CANCELED, as with PedidosActivity.
 */
public class VendasActivity extends TabActivity {
	private int Tab;
	private TabHost tabHost;
	private ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs);

		Tab = mParametros.getMyTab();
		this.addTab("Principal", R.drawable.principal, Vendas_PrincipalActvity.class);
		this.addTab("Artigos", R.drawable.detalhes, ListarArtigosVendasActivity.class);
		this.addTab("Recebimento", R.drawable.pagamento, Vendas_PagamentoActvity.class);

		this.tabHost = getTabHost();
		this.tabHost.setCurrentTab(Tab);
	}

	private void addTab(String titulo, int icone, Class<?> classe) {
		try {
			tabHost = getTabHost();
			Intent intent = new Intent(this, classe);
			TabHost.TabSpec spec = tabHost.newTabSpec("Tab1");

			View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);

			TextView title = (TextView) tabIndicator.findViewById(R.id.titulo);
			title.setText(titulo);

			ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
			icon.setImageResource(icone);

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
		// Resets the stored tab so the next sale opens on the first tab.
		mParametros.setMyTab(0);
	}
}
