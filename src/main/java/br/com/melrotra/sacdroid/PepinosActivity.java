/*
 * Hosts three embedded activities in a TabHost: Pepinos_UltimosActvity, Clientes_PepinosActvity
 * and Pepinos_RecebidosActvity, each with the shared tab_indicator layout. On creation it reads
 * the praça and ANOSEMPED values from ParametrosSingleton. AbaPrincipal then checks PEPINOS for a
 * matching pending record: the first tab opens when one exists, otherwise the second.
 * getParametros must run before AbaPrincipal, because the query is built from both values.
 */
package br.com.melrotra.sacdroid;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

public class PepinosActivity extends TabActivity {

	Cursor cursor1;
	Cursor cursor2;
	
	// Declaracao do TabHost
	TabHost tabHost;

	// Declaracao de Componentes
	Intent intent;

	private DBHelper helper;
	
    /**
     * Concatenated into the SQL text, not bound, so it must be a non-empty value SQLite can read
     * after "ID_PRACA = "; an empty string leaves the WHERE clause incomplete.
     */
    private String PRI_Praca = "";
    /**
     * Bound to the ANOSEMCOB placeholder in AbaPrincipal.
     */
    private String PRI_UltimaCob = "";

	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	// Metodo utilizado no OnCreate (Abertura)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs);

    	//Abre Banco de Dados
    	helper = DBHelper.getInstance(mParametros.getMyContext());
    	helper.openDataBase();

		// Pega Parametros Globais
    	getParametros();

    	// The order of addition fixes the tab indexes 0, 1 and 2 used by setCurrentTab below.
    	addTab1(Pepinos_UltimosActvity.class);
    	addTab2(Clientes_PepinosActvity.class);
    	addTab3(Pepinos_RecebidosActvity.class);

    	TabHost tabHof = getTabHost();
    	tabHof.setBackgroundColor(Color.WHITE);
    	if (AbaPrincipal()) {
			tabHof.setCurrentTab(0);
		}else{
	    	tabHof.setCurrentTab(1);
		}
	}

	private void addTab1(Class<?> classe) {
		TabHost tab = getTabHost();
		Intent intent = new Intent(this, classe);
		TabHost.TabSpec spec = tab.newTabSpec("Tab1");

		// Customizando Titulo e Icone
		View tabIndicador = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
		TextView titulo = (TextView) tabIndicador.findViewById(R.id.titulo);
		titulo.setText("Última Cobrança");
		ImageView icone = (ImageView) tabIndicador.findViewById(R.id.icon);
		icone.setImageResource(R.drawable.detalhes);
		spec.setIndicator(tabIndicador);

		// An intent as content starts the class as an activity embedded in the tab.
		spec.setContent(intent);
		tab.addTab(spec);

	}

	/**
	 * Same as addTab1, with tag Tab2 and its own title.
	 */
	private void addTab2(Class<?> classe) {
		TabHost tab = getTabHost();
		Intent intent = new Intent(this, classe);
		TabHost.TabSpec spec = tab.newTabSpec("Tab2");

		// Customizando Titulo e Icone
		View tabIndicador = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
		TextView titulo = (TextView) tabIndicador.findViewById(R.id.titulo);
		titulo.setText("Demais Pepinos");
		ImageView icone = (ImageView) tabIndicador.findViewById(R.id.icon);
		icone.setImageResource(R.drawable.detalhes);
		spec.setIndicator(tabIndicador);

		spec.setContent(intent);
		tab.addTab(spec);
	}

	/**
	 * Same as addTab1, with tag Tab3 and its own title.
	 */
	private void addTab3(Class<?> classe) {
		TabHost tab = getTabHost();
		Intent intent = new Intent(this, classe);
		TabHost.TabSpec spec = tab.newTabSpec("Tab3");

		// Customizando Titulo e Icone
		View tabIndicador = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
		TextView titulo = (TextView) tabIndicador.findViewById(R.id.titulo);
		titulo.setText("Pep. Recebidos");
		ImageView icone = (ImageView) tabIndicador.findViewById(R.id.icon);
		icone.setImageResource(R.drawable.detalhes);
		spec.setIndicator(tabIndicador);

		spec.setContent(intent);
		tab.addTab(spec);
	}

	// Volta para o layout
	// Metodo utilizado para fechar tela
	public void Sair_Click(View v) {
		finish();
	}

	public void getParametros() {
		PRI_Praca = mParametros.getMyPraca();
		PRI_UltimaCob = mParametros.getMyAnoSemPed();
		
	}
	
	/**
	 * Returns true when at least one pepino of this praça is DIGITADO, has ID_PRACAPAGTO 0 and
	 * ANOSEMCOB equal to PRI_UltimaCob, and its customer has a SACOLEIRASSTATUS row, since the
	 * INNER JOIN drops those without one.
	 */
	private boolean AbaPrincipal() {
		
		
		String where = " WHERE E1.ID_PRACA = " + PRI_Praca;
		String groupBy = "";
		String orderBy = "";
		String condicao;
		String sql;

		Cursor cursor;
		
		// The single ? is filled by PRI_UltimaCob in the rawQuery call below.
		condicao = " (E1.STATUS = 'DIGITADO' AND E1.ID_PRACAPAGTO = 0 AND E1.ANOSEMCOB = ?) ";
		
		sql = "SELECT DISTINCT "
			+ "E1.ID_SACOLEIRA, "
			+ "DESCRICAODASACOLEIRA, "
			+ "E1.ID_PRACA, "
			+ "SACOLEIRASSTATUS.ENDERECO, "
			+ "SACOLEIRASSTATUS.BAIRRO, "
			+ "SACOLEIRASSTATUS.CIDADE "
			+ " FROM PEPINOS E1 INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
			+ where + " AND "
			+ condicao
			+ groupBy
			+ orderBy 
			+ " LIMIT 1";
		cursor = helper.rawQuery(sql, new String[] { PRI_UltimaCob });

		boolean flag = false;
		// The flag turns true as soon as the cursor has a first row.
		if(cursor.getCount() > 0){
			if (cursor != null && cursor.moveToFirst()){
				do {
					flag = true;
				} while (cursor.moveToNext());
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return flag;
	}
	

	/**
	 * Locks the orientation by the display width in pixels: for example, 1280 gives landscape and
	 * 480 gives portrait, with 800 as the lowest landscape width.
	 */
	public void Tela() {
		// Utilizado para modificar a tela
		WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = w.getDefaultDisplay();
		// Pega a largura atual da tela
		int width = d.getWidth();
		
		if (width >= 800) {
			//Tablet
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		}else{
			//Celular
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

	}

}
