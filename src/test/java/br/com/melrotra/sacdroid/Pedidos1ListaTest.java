package br.com.melrotra.sacdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** Orders to charge and new orders: the lists, their filters, search and sort, and opening an order. */
public class Pedidos1ListaTest extends Pedidos1Base {

	@Test
	public void listaPedidosACobrarPorSituacao() {
		ListarPedidosActivity lista = lista(R.id.btnListarPedidos);
		// A cobrar: DIGITADO and TRANSFERIDO, by return date.
		assertEquals(Arrays.asList("50002", "50001"), pedidos(lista));
		((RadioButton) lista.findViewById(R.id.rFECHADOS)).performClick();
		assertEquals(Arrays.asList("50003"), pedidos(lista));
		((RadioButton) lista.findViewById(R.id.rPEPINOS)).performClick();
		assertEquals(Arrays.asList("50004"), pedidos(lista));
		assertEquals("Vl.Pepino", ((TextView) lista.findViewById(R.id.lbVlPepino)).getText().toString());
		assertEquals(View.GONE, lista.findViewById(R.id.btnNovo).getVisibility());
	}

	@Test
	public void listaPedidosNovosPorSituacao() {
		ListarPedidosActivity lista = lista(R.id.btnListarPedidosNovos);
		assertEquals("A Fazer", ((RadioButton) lista.findViewById(R.id.rDIGITADOS)).getText().toString());
		assertEquals(Arrays.asList("50010"), pedidos(lista));
		((RadioButton) lista.findViewById(R.id.rFECHADOS)).performClick();
		assertEquals(Arrays.asList("50011"), pedidos(lista));
		((RadioButton) lista.findViewById(R.id.rPEPINOS)).performClick();
		assertEquals(Arrays.asList("50012"), pedidos(lista));
		assertEquals(View.VISIBLE, lista.findViewById(R.id.btnNovo).getVisibility());
	}

	@Test
	public void pesquisaEOrdenaALista() {
		ListarPedidosActivity lista = lista(R.id.btnListarPedidos);
		// By return date (the date box), dd/mm/yyyy typed as digits.
		((EditText) lista.findViewById(R.id.edComparacao2)).setText("05082025");
		assertEquals(Arrays.asList("50001"), pedidos(lista));

		Spinner campo = lista.findViewById(R.id.spCampo);
		campo.setSelection(3); // Nome do Cliente
		ShadowLooper.idleMainLooper();
		// The free box replaces the date box.
		assertTrue(lista.findViewById(R.id.edComparacao1).isShown());
		assertFalse(lista.findViewById(R.id.edComparacao2).isShown());
		((EditText) lista.findViewById(R.id.edComparacao1)).setText("BEA");
		assertEquals(Arrays.asList("50002"), pedidos(lista));
		// A name that matches no order empties the list on the screen too.
		((EditText) lista.findViewById(R.id.edComparacao1)).setText("ZZZ");
		assertEquals(Arrays.asList(), pedidos(lista));
		assertEquals(0, ((ListView) lista.findViewById(android.R.id.list)).getChildCount());
		// Turning to a code field with a name left in the box searches it as typed.
		((EditText) lista.findViewById(R.id.edComparacao1)).setText("BEA");
		campo.setSelection(1); // Código do Pedido
		ShadowLooper.idleMainLooper();
		assertEquals(2, pedidos(lista).size());
		campo.setSelection(3);
		ShadowLooper.idleMainLooper();

		campo.setSelection(6); // Valor de Venda: the largest order first
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("50001", "50002"), pedidos(lista));
		campo.setSelection(8); // Mostruário
		ShadowLooper.idleMainLooper();
		assertEquals(2, pedidos(lista).size());

		// Própria: the seller's own route, moved a row at a time.
		campo.setSelection(9);
		ShadowLooper.idleMainLooper();
		List<String> rota = pedidos(lista);
		linha((ListView) lista.findViewById(android.R.id.list), 0).findViewById(R.id.btnDown).performClick();
		Collections.reverse(rota);
		assertEquals(rota, pedidos(lista));

		// The chosen field and the route are kept for the next opening of the list.
		lista = lista(R.id.btnListarPedidos);
		assertEquals("Própria", ((Spinner) lista.findViewById(R.id.spCampo)).getSelectedItem().toString());
		assertEquals(rota, pedidos(lista));
	}

	@Test
	public void abrePedidoComAsAbasDaSituacao() {
		ListarPedidosActivity lista = lista(R.id.btnListarPedidos);
		menu(lista, 1, 0); // 50001: Cobrar
		PedidosActivity ped = proxima(lista, PedidosActivity.class);
		assertEquals(Arrays.asList("Principal", "Cobrança", "Recebimento"), abas(ped));
		Pedidos_PrincipalActvity principal = aba(ped, 0, Pedidos_PrincipalActvity.class);
		assertEquals("50001 - DIGITADO", ((TextView) principal.findViewById(R.id.edPedido)).getText().toString());

		lista = lista(R.id.btnListarPedidosNovos);
		menu(lista, 0, 2); // 50010: Editar
		assertEquals(Arrays.asList("Principal", "Artigos"), abas(proxima(lista, PedidosActivity.class)));

		// Suggesting by markdowns adds the Remarcações tab to a delivered NOVOCE order.
		helper.execSQL("UPDATE VENDEDORES SET SUGERIRARTIGOSACDROID = 'REMARCACAO'");
		lista = lista(R.id.btnListarPedidosNovos);
		((RadioButton) lista.findViewById(R.id.rPEPINOS)).performClick();
		menu(lista, 0, 2); // 50012: Editar
		ped = proxima(lista, PedidosActivity.class);
		assertEquals(Arrays.asList("Principal", "Artigos", "Remarcações"), abas(ped));
		aba(ped, 0, Pedidos_PrincipalActvity.class);
		ListView remarcacoes = aba(ped, 2, ListarRemarcacoesActivity.class).findViewById(android.R.id.list);
		assertEquals("103 - PULSEIRA PRATA - 0", ((HashMap<?, ?>) remarcacoes.getAdapter().getItem(0)).get("prod"));
	}
}
