package br.com.melrotra.sacdroid;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Ground of the order tests: the synced base with the orders of pedidos.sql, and the ways through the order screens. */
public abstract class Pedidos1Base extends Base {

	protected DBHelper helper;

	@Before
	public void pedidos() throws Exception {
		// The order screens close at once without a writable card.
		helper = base();
		sql(helper, "src/test/resources/pedidos.sql");
	}

	/** The list screen the home button opens. */
	protected ListarPedidosActivity lista(int botao) {
		MainActivity main = inicio();
		main.findViewById(botao).performClick();
		return proxima(main, ListarPedidosActivity.class);
	}

	/** The order numbers the list shows, top to bottom. */
	protected static List<String> pedidos(ListarPedidosActivity lista) {
		ShadowLooper.idleMainLooper();
		ListView lv = lista.findViewById(android.R.id.list);
		List<String> r = new ArrayList<>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			r.add(((HashMap<?, ?>) lv.getAdapter().getItem(i)).get("pedido").toString());
		}
		return r;
	}

	/** Taps row {@code pos} (which opens its context menu) and chooses the menu item {@code id}. */
	protected static void menu(ListarPedidosActivity lista, int pos, int id) {
		linha((ListView) lista.findViewById(android.R.id.list), pos).performClick();
		lista.onContextItemSelected(new RoboMenuItem(id));
	}

	/** Titles of the order's tabs. */
	protected static List<String> abas(PedidosActivity ped) {
		List<String> r = new ArrayList<>();
		TabHost th = ped.getTabHost();
		try {
			for (int i = 0; ; i++) {
				th.setCurrentTab(i);
				View ind = shadowOf(shadowOf(th).getCurrentTabSpec()).getIndicatorAsView();
				r.add(((TextView) ind.findViewById(R.id.titulo)).getText().toString());
			}
		} catch (IndexOutOfBoundsException fim) {
			return r;
		}
	}

	protected String valor(String sql, String... args) {
		android.database.Cursor c = helper.rawQuery(sql, args);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * The articles tab of the new order in row {@code pos} of the new-orders list under the status
	 * radio {@code radio}, opened with Editar. The Principal tab comes first, as in the tab host:
	 * it loads the order's client.
	 */
	protected ListarArtigosActivity artigos(int radio, int pos) {
		ListarPedidosActivity lista = lista(R.id.btnListarPedidosNovos);
		((RadioButton) lista.findViewById(radio)).performClick();
		menu(lista, pos, 2);
		PedidosActivity ped = proxima(lista, PedidosActivity.class);
		aba(ped, 0, Pedidos_PrincipalActvity.class);
		return aba(ped, 1, ListarArtigosActivity.class);
	}

	/** Row {@code pos} of a list, laid out on screen. */
	protected static View linha(ListView lv, int pos) {
		lv.setSelection(pos);
		ShadowLooper.idleMainLooper();
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	/** The latest toast's text. */
	protected static String toast() {
		ShadowLooper.idleMainLooper();
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}
}
