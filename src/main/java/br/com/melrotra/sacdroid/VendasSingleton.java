package br.com.melrotra.sacdroid;

/**
 * The sale being edited. It is the same object as PedidosSingleton.getInstance(), so the order
 * screens opened from a sale (Pedidos_KitActivity, Pedidos_HistoricoActvity,
 * Pedidos_DetalhesActvity, Pedidos_DetalhesNovoActvity, Pedidos_CreditosActivity) see the sale.
 */
public class VendasSingleton extends PedidosSingleton {

	protected VendasSingleton() {

	}

	public static VendasSingleton getInstance() {
		return (VendasSingleton) PedidosSingleton.getInstance();
	}
}
