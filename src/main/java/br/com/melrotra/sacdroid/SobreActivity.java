package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/** "About" screen: the app's name and version, and the company, seller and praça it serves. */
public class SobreActivity extends Activity {

	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sobre);
		((TextView) findViewById(R.id.edSobre)).setText(getString(R.string.app_name) + "\n"
				+ mParametros.getMyVersao() + "\n"
				+ mParametros.getMyNomeEmpresa() + "\n"
				+ mParametros.getMyNomeVendedor() + "\n"
				+ mParametros.getMyNomePraca());
	}

	public void Sair_Click(View v) {
		finish();
	}
}
