/*
 * Shows the pedidos_pagamento_acao layout and closes it when its exit button calls Sair_Click; it
 * reads and writes no data.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class Pedidos_Pagamento_AcaoActivity extends Activity{

	// Declaracao de Constantes
	static final int REQ_CODE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pedidos_pagamento_acao);

	}

	public void Sair_Click(View v) {
		finish();
	}
}
