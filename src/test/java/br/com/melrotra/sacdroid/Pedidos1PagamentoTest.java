/*
 * Pays order 50001 through its Recebimento tab and the payment screen that tab opens, then checks
 * what the payment wrote to PEDIDOS, PAGAMENTOS, CREDITOS, VENDEDORES, SACOLEIRASSTATUS, the
 * calendar and the notifications. recebimento opens the tabs in the seller's order. pagar presses
 * Gravar, builds the payment activity from the intent it started and keeps that intent in
 * pedidoPagar. confirma presses the dialog's confirm button and hands the payment screen's result
 * back to the tab, so it must follow pagar. Each test first changes seller settings or rows to
 * choose the branch it exercises.
 */
package br.com.melrotra.sacdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Switch;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The payment of an order to charge (50001, ANA: 179,40 with commission, 70,00 with a fixed 5%):
 * the split by form, commission, cash-back, the next new order, a remainder left as pepino and the
 * return day.
 */
public class Pedidos1PagamentoTest extends Pedidos1Base {

	/**
	 * The request that confirma answers with receiveResult. It is set by each call to pagar and is
	 * null before one.
	 */
	private Intent pedidoPagar;

	/** The Recebimento tab of order 50001, after the tabs before it, as the seller goes through them. */
	private Pedidos_PagamentoActvity recebimento() {
		ListarPedidosActivity lista = lista(R.id.btnListarPedidos);
		menu(lista, 1, 0); // 50001: Cobrar
		PedidosActivity ped = proxima(lista, PedidosActivity.class);
		aba(ped, 0, Pedidos_PrincipalActvity.class);
		aba(ped, 1, ListarArtigosActivity.class);
		return aba(ped, 2, Pedidos_PagamentoActvity.class);
	}

	/** Gravar on the Recebimento tab: the payment screen it opens. */
	private Pedidos_PagarActivity pagar(Pedidos_PagamentoActvity pag) {
		pag.Gravar_Click(pag.findViewById(R.id.edPedido));
		pedidoPagar = shadowOf(pag).getNextStartedActivity();
		assertEquals(Pedidos_PagarActivity.class.getName(), pedidoPagar.getComponent().getClassName());
		// setup takes the payment screen through create, start and resume, so its fields and
		// amounts are filled before the test types into them.
		return Robolectric.buildActivity(Pedidos_PagarActivity.class, pedidoPagar).setup().get();
	}

	/** The amounts typed in the five forms. */
	private static void valores(Pedidos_PagarActivity pagar, String dinheiro, String cheque, String cartao, String boleto, String deposito) {
		((EditText) pagar.findViewById(R.id.edVlDinheiro)).setText(dinheiro);
		((EditText) pagar.findViewById(R.id.edVlCheque)).setText(cheque);
		((EditText) pagar.findViewById(R.id.edVlCartao)).setText(cartao);
		((EditText) pagar.findViewById(R.id.edVlBoleto)).setText(boleto);
		((EditText) pagar.findViewById(R.id.edVlDeposito)).setText(deposito);
	}

	/** Confirmar on the payment screen's dialog, and its result back on the Recebimento tab. */
	private void confirma(Pedidos_PagamentoActvity pag, Pedidos_PagarActivity pagar) {
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		// Confirmar sits on the dialog's negative button, not on the positive one.
		dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// 1 is the result code of a saved payment, and the same code is passed on to the tab.
		assertEquals(1, shadowOf(pagar).getResultCode());
		// The order's new status and the tab's finishing, checked afterwards, only follow once
		// this result reaches the tab.
		shadowOf(pag).receiveResult(pedidoPagar, 1, shadowOf(pagar).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The column argument is pasted into the SQL, so callers can pass a concatenation of several
	 * columns.
	 */
	private String pedido(String coluna) {
		return valor("SELECT " + coluna + " FROM PEDIDOS WHERE ID_PEDIDO = 50001");
	}

	@Test
	public void pagamentoDivididoComComissaoFechaOPedido() {
		// SEQPEDINI 50100 makes BEATRIZ's order at 476 take 50100. ANA's next order at 502 then
		// takes 50101, and the counter ends at 50102.
		helper.execSQL("UPDATE VENDEDORES SET EDITACOMISSAC = 'SIM', SEQPEDINI = 50100");
		// ANA's order still to be made (50010) is deleted, and BEATRIZ gets a new order (50100).
		ListarPedidosActivity novos = lista(R.id.btnListarPedidosNovos);
		// Menu item 4 is Excluir, confirmed on the positive button.
		menu(novos, 0, 4); // Excluir
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		novoPedido(novos, "BEA", "7890000001011");

		// The 66,50 is 70,00 less its fixed 5%, and 44,85 is 25% of 179,40.
		Pedidos_PagamentoActvity pag = recebimento();
		// 25% by the seller's bands: 179,40 - 44,85 + 66,50 to receive.
		assertEquals("201,05", ((EditText) pag.findViewById(R.id.edVlReceber)).getText().toString());

		pag.Comissao_Click(null);
		ShadowLooper.idleMainLooper();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialogo).getView()).setText("2000");
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// 20% of 179,40 is 35,88, and 179,40 - 35,88 + 66,50 = 210,02.
		assertEquals("210,02", ((EditText) pag.findViewById(R.id.edVlReceber)).getText().toString());

		Pedidos_PagarActivity pagar = pagar(pag);
		assertEquals("20,00", ((EditText) pagar.findViewById(R.id.edPerComissao2)).getText().toString());
		// 100,00 + 50,00 + 30,00 + 15,00 + 15,02 = 210,02, exactly the amount to receive.
		valores(pagar, "100,00", "50,00", "30,00", "15,00", "15,02");
		// The PIX icon of the deposit field charges the deposit by PIX.
		EditText deposito = pagar.findViewById(R.id.edVlDeposito);
		// A single ACTION_UP two pixels inside the right edge, at mid-height, lands on the icon at
		// the end of the field.
		deposito.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_UP, deposito.getWidth() - 2, deposito.getHeight() / 2f, 0));
		Intent pix = shadowOf(pagar).getNextStartedActivity();
		assertEquals(PixActivity.class.getName(), pix.getComponent().getClassName());
		assertEquals(15.02, pix.getDoubleExtra("vldeposito", 0), 0.001);

		pagar.findViewById(R.id.btnGravar).performClick();
		// Pedido Novo: ANA's next order takes the next free number.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		confirma(pag, pagar);
		// The new order belongs to ANA, client 1001, and the seller's counter moves past it.
		assertEquals("1001|NOVO|25/35|25/36", valor("SELECT ID_SACOLEIRA || '|' || STATUS || '|' || ANOSEMPED || '|' || ANOSEMCOB"
				+ " FROM PEDIDOS WHERE ID_PEDIDO = 50101"));
		assertEquals("50102", valor("SELECT SEQPEDINI FROM VENDEDORES"));

		assertEquals("FECHADO", pedido("STATUS"));
		assertEquals(20, Double.parseDouble(pedido("PERCOMISSAO")), 0.001);
		// 35,88 is 20% of 179,40.
		assertEquals(35.88, Double.parseDouble(pedido("VLCOMISSACOLEIRA")), 0.001);
		// Paid in full, so VLPEPINO is 0. Reals read back with a trailing ".0".
		assertEquals("100.0|50.0|30.0|15.0|15.02|0.0", pedido("VLDINHEIRO || '|' || VLCHEQUE || '|' || VLCARTAO || '|' || VLBOLETO || '|' || VLDEPOSITO || '|' || VLPEPINO"));
		assertEquals("100.0|50.0|30.0|15.0|15.02|0.0", valor("SELECT VLDINHEIRO || '|' || VLCHEQUE || '|' || VLCARTAO || '|' || VLBOLETO || '|' || VLDEPOSITO || '|' || VLPEPINO FROM PAGAMENTOS WHERE ID_PEDIDO = 50001"));
		assertEquals("Pedido Cobrado com Sucesso!", toast());
		assertTrue(pag.isFinishing());
	}

	@Test
	public void cashBackUsaOCreditoEGeraOutro() {
		helper.execSQL("UPDATE VENDEDORES SET USACASHBACK = 'SIM'");
		// An open credit of 20,00 for client 1001, from order 50003, to be used by this payment.
		helper.execSQL("INSERT INTO CREDITOS (ID_CREDITO, ID_PRACA, ID_VENDEDOR, ID_VENDEDOR2, ID_SACOLEIRA, ID_PEDIDO, ID_PEDIDOQUEQUITOU, "
				+ "ANOSEMPAG, DTPAGAMENTO, VALOR, VALIDADEINICIAL, VALIDADEFINAL, STATUS, ORIGEM, DATA, HORA) "
				+ "VALUES (500031, 10, 5, 0, 1001, 50003, 0, '', '', 20.00, '25/33', '25/37', 'ABERTO', 'FDB', '20250701', '10:00')");
		Pedidos_PagamentoActvity pag = recebimento();
		assertEquals("20,00", ((EditText) pag.findViewById(R.id.edVlCreditos)).getText().toString());

		pag.ComissaoCashBack_Click(null);
		ShadowLooper.idleMainLooper();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialogo).getView()).setText("800");
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Cash-back pays nothing now: 179,40 + 66,50 - 20,00 of credit.
		assertEquals("225,90", ((EditText) pag.findViewById(R.id.edVlReceber)).getText().toString());

		Pedidos_PagarActivity pagar = pagar(pag);
		// The whole amount is paid in cash.
		valores(pagar, "225,90", "0,00", "0,00", "0,00", "0,00");
		pagar.findViewById(R.id.btnGravar).performClick();
		confirma(pag, pagar);

		assertEquals("FECHADO", pedido("STATUS"));
		assertEquals("CASHBACK", pedido("TIPOCOMISSAO"));
		// 225,90 paid plus 20,00 of credit makes 245,90 received.
		assertEquals("245.9", pedido("VLRECEBIDO"));
		// The credit used is settled by this order; 8% of 179,40 comes back as a new credit, left open.
		assertEquals("FECHADO|50001", valor("SELECT STATUS || '|' || ID_PEDIDOQUEQUITOU FROM CREDITOS WHERE ID_CREDITO = 500031"));
		// 8% of 179,40 is 14,352, so the tolerance is 0,01.
		assertEquals(14.35, Double.parseDouble(valor("SELECT VALOR FROM CREDITOS WHERE ID_PEDIDO = 50001")), 0.01);
		assertEquals("ABERTO||", valor("SELECT STATUS || '|' || ANOSEMPAG || '|' || DTPAGAMENTO FROM CREDITOS WHERE ID_PEDIDO = 50001"));
	}

	@Test
	public void semNumeracaoComKitEImpressaoOfereceSoAImpressao() {
		// SEQPEDINI 0 leaves no number for a next order. With VLKIT and IMPRESSAOAUTO set as well,
		// the list holds one entry only.
		helper.execSQL("UPDATE VENDEDORES SET SEQPEDINI = 0, VLKIT = 50, IMPRESSAOAUTO = 'SIM'");
		Pedidos_PagamentoActvity pag = recebimento();
		Pedidos_PagarActivity pagar = pagar(pag);
		// 201,05 is the full amount to receive under the default commission.
		valores(pagar, "201,05", "0,00", "0,00", "0,00", "0,00");
		pagar.findViewById(R.id.btnGravar).performClick();
		assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount()); // Imprimir Resumo
		confirma(pag, pagar);
		assertEquals("FECHADO", pedido("STATUS"));
	}

	@Test
	public void recusaPagamentoAcimaDoDevidoEPedidoEmVisualizacao() {
		Pedidos_PagarActivity pagar = pagar(recebimento());
		// The typed amounts come to 210,00, more than the 201,05 owed.
		valores(pagar, "150,00", "60,00", "0,00", "0,00", "0,00"); // 210,00 of 201,05
		pagar.findViewById(R.id.btnGravar).performClick();
		assertEquals("Vl. Dinheiro + Vl. Cheque + Vl. Cartão + Vl. Boleto + Vl. Depósito/Pix não pode ser maior do que o Vl. Receber!", toast());
		// After the refusal the cash field reads 0, and the screen stays open.
		assertEquals("0", ((EditText) pagar.findViewById(R.id.edVlDinheiro)).getText().toString());
		assertFalse(pagar.isFinishing());

		// A closed order opens for viewing only: Gravar opens no payment.
		ListarPedidosActivity lista = lista(R.id.btnListarPedidos);
		lista.findViewById(R.id.rFECHADOS).performClick();
		// Menu item 1 is Visualizar.
		menu(lista, 0, 1); // 50003: Visualizar
		PedidosActivity ped = proxima(lista, PedidosActivity.class);
		aba(ped, 0, Pedidos_PrincipalActvity.class);
		Pedidos_PagamentoActvity pag = aba(ped, 2, Pedidos_PagamentoActvity.class);
		pag.Gravar_Click(pag.findViewById(R.id.edPedido));
		assertEquals("Pedido em Visualização não pode ser alterado! Para alterar o Pedido, clique em Editar!", toast());
		// No payment screen was started.
		assertNull(shadowOf(pag).getNextStartedActivity());
	}

	@Test
	public void pagamentoParcialDeixaPepinoERetornoNaAgenda() throws Exception {
		// The return day, half an hour from now on the device's clock.
		String[] retorno = valor("SELECT strftime('%d/%m/%Y|%H:%M', 'now', 'localtime', '+30 minutes')").split("\\|");
		// Rebuilds dd/mm/yyyy as yyyymmdd followed by a space and hh:mm, the form RETORNARDIA is
		// stored in: substring(6) is the year, 3 to 5 the month, 0 to 2 the day.
		String dia = retorno[0].substring(6) + retorno[0].substring(3, 5) + retorno[0].substring(0, 2) + " " + retorno[1];
		// The app writes calendar events in Brasília time, the zone of its devices.
		TimeZone zona = TimeZone.getDefault();
		// Restored in the finally block, so the zone change does not outlive this part of the
		// test.
		TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
		try {
			Pedidos_PagamentoActvity pag = recebimento();
			Pedidos_PagarActivity pagar = pagar(pag);
			// 100,00 of 201,05 leaves 101,05 as the remainder.
			valores(pagar, "100,00", "0,00", "0,00", "0,00", "0,00");
			((EditText) pagar.findViewById(R.id.edData)).setText(retorno[0]);
			((EditText) pagar.findViewById(R.id.edHora)).setText(retorno[1]);
			pagar.findViewById(R.id.btnGravar).performClick();
			// The remainder must be confirmed before Confirmar is enabled.
			AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
			// Confirmar stays disabled until the dialog's switch is checked.
			assertFalse(dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
			((Switch) shadowOf(dialogo).getView()).setChecked(true);
			confirma(pag, pagar);

			assertEquals("PEPINO", pedido("STATUS"));
			assertEquals("101.05", pedido("VLPEPINO"));
			assertEquals(dia, pedido("RETORNARDIA"));
			// The client's debt equals the unpaid remainder.
			assertEquals("101.05", valor("SELECT DEBITO FROM SACOLEIRASSTATUS WHERE ID_SACOLEIRA = 1001"));
			assertEquals("100.0|101.05", valor("SELECT VLDINHEIRO || '|' || VLPEPINO FROM PAGAMENTOS WHERE ID_PEDIDO = 50001"));

			// The return day is an event of the device calendar ...
			ContentValues evento = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
			assertEquals("50001 - ANA COSTA", evento.getAsString(CalendarContract.Events.TITLE));
			// Parsed in the default zone, still São Paulo here, and compared in whole minutes,
			// since the typed time carries no seconds.
			long inicio = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(retorno[0] + " " + retorno[1]).getTime();
			assertEquals(inicio / 60000, evento.getAsLong(CalendarContract.Events.DTSTART) / 60000);
		} finally {
			TimeZone.setDefault(zona);
		}

		// ... and AgendaService, on its first check, warns of the visit due in half an hour.
		ParametrosSingleton.getInstance().setMyChecarAgenda(true);
		// Created after setMyChecarAgenda(true), so its first check includes the agenda.
		Robolectric.buildService(AgendaService.class).create();
		ShadowNotificationManager avisos = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// Waits up to 200 × 50 ms, about ten seconds, for a first notification, because create
		// does not post one before it returns.
		for (int i = 0; i < 200 && avisos.size() == 0; i++) {
			Thread.sleep(50);
		}
		// The notification's id is the client's number, 1001.
		assertEquals("Cliente 1001 - ANA COSTA marcada para " + retorno[0] + " " + retorno[1],
				avisos.getNotification(1001).extras.getString(Notification.EXTRA_TEXT));
	}
}
