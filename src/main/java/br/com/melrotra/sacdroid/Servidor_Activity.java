package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Lets the user type the back-office server address. It is kept in ParametrosSingleton, where
 * AtivarActivity reads it, and in servidor.txt (Funcoes.FileServidor / LeServidor).
 */
public class Servidor_Activity extends Activity {

	private EditText edServidor;
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.servidor);
		edServidor = (EditText) findViewById(R.id.edServidor);
		edServidor.setText(mParametros.getMyServidor());
	}

	public void Sair_Click(View v) {
		finish();
	}

	public void OK_Click(View v) {
		String servidor = edServidor.getText().toString().trim();
		if (servidor.equals("")) {
			Funcoes.MsgAlerta("Atenção", "É necessário informar o Servidor!", v);
			return;
		}
		mParametros.setMyServidor(servidor);
		Funcoes.FileServidor(servidor, getBaseContext());
		finish();
	}
}
