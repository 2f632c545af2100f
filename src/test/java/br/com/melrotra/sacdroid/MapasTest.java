/*
 * Checks the markers, camera and circle drawn on the two map screens, reading them back through
 * the GoogleMap of each screen's map fragment. The @Before rows add two clients with coordinates
 * in ANA's city, three open orders and one debt, so each map shows a known mix of debt and order
 * markers and includes one client without coordinates. mapaDoPedido reaches MapaActivity from the
 * orders list, mapa waits for the map, and marcas turns the markers into comparable strings.
 */
package br.com.melrotra.sacdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Maps: the clients around an order's client (MapaActivity) and the seller's position (MeuMapaActivity). */
public class MapasTest extends Base {

	@Before
	public void clientes() throws Exception {
		DBHelper base = base();
		// In ANA's city: CLARA with an open order, DORA with a debt only; BEATRIZ (debt, order) has no coordinates.
		base.execSQL("INSERT INTO SACOLEIRAS (ID_PRACA, ID_VENDEDOR, ID_SACOLEIRA, DESCRICAODASACOLEIRA, CIDADE, STATUS, GPS) VALUES "
				+ "(10, 5, 1003, 'CLARA LIMA', 'SAO PAULO', 'ATIVO', '-23.5600,-46.6400'),"
				+ "(10, 5, 1004, 'DORA MELO', 'SAO PAULO', 'ATIVO', '-23.5700,-46.6500')");
		// Copies only the two new clients (ids above 1002) into SACOLEIRASSTATUS as well.
		base.execSQL("INSERT INTO SACOLEIRASSTATUS (ID_PRACA, ID_VENDEDOR, ID_SACOLEIRA, DESCRICAODASACOLEIRA, CIDADE, STATUS, GPS) "
				+ "SELECT ID_PRACA, ID_VENDEDOR, ID_SACOLEIRA, DESCRICAODASACOLEIRA, CIDADE, STATUS, GPS FROM SACOLEIRAS WHERE ID_SACOLEIRA > 1002");
		// Orders for ANA (1001), CLARA (1003) and BEATRIZ (1002); the last one is used to reach a
		// client without coordinates.
		base.execSQL("INSERT INTO PEDIDOS (ID_PEDIDO, ID_PRACA, ID_VENDEDOR, ID_SACOLEIRA, STATUS, DTRETORNO, PERCOMISSAO, VLTOTALPEDIDO) VALUES "
				+ "(40110, 10, 5, 1001, 'DIGITADO', '20250801', 25, 100), (40120, 10, 5, 1003, 'DIGITADO', '20250801', 25, 150),"
				+ "(40130, 10, 5, 1002, 'DIGITADO', '20250801', 25, 90)");
		// DORA's only link is this open debt of 60, which makes her a debt marker.
		base.execSQL("INSERT INTO PEPINOS (ID_PRACA, ID_VENDEDOR, ID_PEPINO, ID_SACOLEIRA, ID_PEDIDO, VALOR, STATUS, ID_PRACAPAGTO) "
				+ "VALUES (10, 5, 9002, 1004, 40002, 60, 'ABERTO', 0)");
	}

	/** Home "Listar Pedidos" (to collect), the order's row, context item 1 "Ver no Mapa". */
	private MapaActivity mapaDoPedido(String pedido) {
		MainActivity main = inicio();
		main.findViewById(R.id.btnListarPedidos).performClick();
		ListarPedidosActivity lista = proxima(main, ListarPedidosActivity.class);
		ListView lv = lista.findViewById(android.R.id.list);
		// Laying the list out creates its row views; the 4000 px height lets every row exist at
		// once, so the loop can read each order number.
		lv.measure(0, 0);
		lv.layout(0, 0, 1000, 4000);
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			if (((TextView) row.findViewById(R.id.edPedido)).getText().toString().equals(pedido)) {
				row.performClick();
				lista.onContextItemSelected(new RoboMenuItem(1));
				return proxima(lista, MapaActivity.class);
			}
		}
		// fail throws, so the null return is never reached.
		fail("pedido " + pedido + " fora da lista");
		return null;
	}

	private static GoogleMap mapa(FragmentActivity tela) {
		// The callback may only write to an effectively final variable, hence the one-slot array;
		// idling the main looper delivers the map before it is read.
		final GoogleMap[] m = new GoogleMap[1];
		((SupportMapFragment) tela.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(g -> m[0] = g);
		ShadowLooper.idleMainLooper();
		return m[0];
	}

	/** Each marker as "title | snippet | lat,lon | icon". */
	private static List<String> marcas(GoogleMap m) {
		List<String> t = new ArrayList<>();
		for (Marker k : m.getMarkers()) {
			t.add(k.getTitle() + " | " + k.getSnippet() + " | " + k.getPosition().latitude + "," + k.getPosition().longitude
					+ " | " + k.getIcon().getResourceId());
		}
		return t;
	}

	@Test
	public void mapaDosClientesDoPedido() throws Exception {
		GoogleMap m = mapa(mapaDoPedido("40110"));
		// Here the order's client comes first with the main flag and her debts, then DORA with her
		// debt, then CLARA with her open order; BEATRIZ has no coordinates and is absent, and
		// ANA's own order is not repeated as an order marker.
		assertEquals(List.of("1001 - ANA COSTA | Débitos: R$ 0,00 | -23.5505,-46.6333 | " + R.drawable.flag_principal,
				"DORA MELO | Débitos: R$ 60,00 | -23.57,-46.65 | " + R.drawable.flag_pepino,
				"CLARA LIMA | Vl.Pedido: R$ 150,00 | -23.56,-46.64 | " + R.drawable.flag_pedido), marcas(m));
		// The camera centres on the order's client at zoom 14.
		assertEquals(-23.5505, m.getCameraUpdate().getTarget().latitude, 0);
		assertEquals(14f, m.getCameraUpdate().getZoom(), 0);

		// The same from the debts list (Demais Pepinos): ANA's debt of an earlier week, of clientes.sql.
		sql(DBHelper.getInstance(app), "src/test/resources/clientes.sql");
		MainActivity main = inicio();
		main.findViewById(R.id.btnListarPepinos).performClick();
		Clientes_PepinosActvity pepinos = aba(proxima(main, PepinosActivity.class), 1, Clientes_PepinosActvity.class);
		ExpandableListView lv = pepinos.findViewById(R.id.expandableListView);
		// performItemClick takes a flat position, so the first child of the first group is
		// converted from its packed position.
		lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		pepinos.onContextItemSelected(new RoboMenuItem(2)); // Ver no Mapa
		// ANA's debts now read 210,00 from clientes.sql, and her title has no code.
		assertEquals(List.of("ANA COSTA | Débitos: R$ 210,00 | -23.5505,-46.6333 | " + R.drawable.flag_principal,
				"DORA MELO | Débitos: R$ 60,00 | -23.57,-46.65 | " + R.drawable.flag_pepino,
				"CLARA LIMA | Vl.Pedido: R$ 150,00 | -23.56,-46.64 | " + R.drawable.flag_pedido),
				marcas(mapa(proxima(pepinos, MapaActivity.class))));
	}

	@Test
	public void clienteSemCoordenadasNaoTemMapa() {
		GoogleMap m = mapa(mapaDoPedido("40130"));
		assertTrue(m.getMarkers().isEmpty());
		assertNull(m.getCameraUpdate());
		assertEquals("Cliente sem coordenadas!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void minhaPosicaoComClientesAoRedor() throws Exception {
		// Play services' fused provider can't run here: the fix it delivers is handed to the
		// app's own receiver, as on a device where an earlier screen already got one.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(-23.55);
		fix.setLongitude(-46.63);
		LocationSingleton.getInstance(app).onLocationChanged(fix);
		MainActivity main = inicio();
		main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_9));
		MeuMapaActivity tela = proxima(main, MeuMapaActivity.class);
		GoogleMap m = mapa(tela);
		// Markers may come later; this waits up to 200 rounds of 25 ms, about five seconds,
		// running main-thread work each round.
		for (int i = 0; i < 200 && m.getMarkers().isEmpty(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		// Distances are measured from the fix at -23.55,-46.63: ANA 0,34 km, CLARA 1,51 km, DORA
		// 3,02 km. DORA lies just past the 3000 m circle and is still marked.
		assertEquals(List.of("Minha Localização |  | -23.55,-46.63 | " + R.drawable.flag_principal,
				"DORA MELO | Débitos: R$ 60,00 - KM: 3,02 | -23.57,-46.65 | " + R.drawable.flag_pepino,
				"ANA COSTA | Vl.Pedido: R$ 100,00 - KM: 0,34 | -23.5505,-46.6333 | " + R.drawable.flag_pedido,
				"CLARA LIMA | Vl.Pedido: R$ 150,00 - KM: 1,51 | -23.56,-46.64 | " + R.drawable.flag_pedido), marcas(m));
		assertEquals(3000, m.getCircles().get(0).getRadius(), 0);
		assertEquals(-23.55, m.getCameraUpdate().getTarget().latitude, 0);
	}

	@Test
	public void gpsDesligadoPedeParaAtivar() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With location off, the map screen does not open; a dialog asks to turn GPS on, and its
		// positive button opens the system location settings once and closes the dialog.
		shadowOf(lm).setLocationEnabled(false);
		MainActivity main = inicio();
		main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_9));
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Por favor ative seu GPS para usar esta opção!", shadowOf(dialogo).getMessage());
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(dialogo.isShowing());
	}
}
