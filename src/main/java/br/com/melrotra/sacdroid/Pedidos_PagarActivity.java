package br.com.melrotra.sacdroid;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

/**
 * Payment screen for an order, opened by Pedidos_PagamentoActvity.Gravar_Click with the extras
 * "_id" and "percomis". It is Vendas_PagarActivity working on PedidosSingleton, with three
 * differences:
 * - a remainder goes through ConfirmaPepino (the order is left as a pepino) and a full payment
 *   through ConfirmaImpressao (new order, kit, receipt);
 * - the date and time fields are shown and returned as "retornardia", "yyyyMMdd HH:mm", the day to
 *   come back to the customer ("" when not filled in);
 * - "fechar" is returned as "SIM": the order is closed when the result is saved.
 * The result comes back with result code 1; Sair_Click returns 0.
 */
public class Pedidos_PagarActivity extends Vendas_PagarActivity {

	@Override
	protected PedidosSingleton Dados() {
		return PedidosSingleton.getInstance();
	}

	@Override
	public void Componentes() {
		super.Componentes();

		// The sale screen hides the date and time rows; here they hold the return day.
		findViewById(R.id.trData1).setVisibility(View.VISIBLE);
		findViewById(R.id.trData2).setVisibility(View.VISIBLE);
		findViewById(R.id.trHora1).setVisibility(View.VISIBLE);
		findViewById(R.id.trHora2).setVisibility(View.VISIBLE);
	}

	@Override
	protected boolean PerguntaOpcoes(double loc_resta) {
		if (loc_resta > 0) {
			ConfirmaPepino(v, loc_resta);
		} else {
			ConfirmaImpressao();
		}
		return true;
	}

	@Override
	protected void ExtrasRetorno(Intent mIntent) {
		mIntent.putExtra("fechar", "SIM");
		mIntent.putExtra("retornardia", RetornarDia());
	}

	/**
	 * The date (dd/MM/yyyy) and time (H:mm) fields as "yyyyMMdd HH:mm", the form that
	 * InsereNaAgenda, AgendaService and the order list read. For example 05/03/2025 and 9:05 give
	 * "20250305 09:05". Both must be filled in, otherwise "".
	 */
	private String RetornarDia() {
		String loc_data = Funcoes.InverteData(((EditText) findViewById(R.id.edData)).getText().toString());
		String loc_hora = ((EditText) findViewById(R.id.edHora)).getText().toString();

		String[] loc_partes = loc_hora.split(":");
		if (loc_data.equals("") || (loc_partes.length != 2)) {
			return "";
		}

		String loc_hh = loc_partes[0].trim();
		String loc_mm = loc_partes[1].trim();
		if (loc_hh.length() < 2) {
			loc_hh = "0" + loc_hh;
		}
		if (loc_mm.length() < 2) {
			loc_mm = "0" + loc_mm;
		}

		return loc_data + " " + loc_hh + ":" + loc_mm;
	}
}
