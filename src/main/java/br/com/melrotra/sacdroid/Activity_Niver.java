package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/** Birthday notice for the client of the order being opened (extras "cliente" and "data", dd/MM). */
public class Activity_Niver extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.niver);
		((TextView) findViewById(R.id.edNiver)).setText("Aniversário da cliente "
				+ getIntent().getStringExtra("cliente") + " em " + getIntent().getStringExtra("data") + "!");
	}

	public void Sair_Click(View v) {
		finish();
	}
}
