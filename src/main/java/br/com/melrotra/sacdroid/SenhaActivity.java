/*
 * Checks the typed password against VENDEDORES.SENHADROID through the shared DBHelper and, on a
 * match, opens MainActivity with it as the "senha" extra and closes itself.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Login screen: asks for the password kept in VENDEDORES.SENHADROID and, when it matches, starts
 * MainActivity with the "senha" extra that lets it show the home screen.
 */
public class SenhaActivity extends Activity {

	private EditText edSenha;
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	private DBHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.senha);
		helper = DBHelper.getInstance(mParametros.getMyContext());
		// OK_Click queries through helper, so the database is opened here, before any click can
		// reach it.
		helper.openDataBase();
		edSenha = (EditText) findViewById(R.id.edSenha);
	}

	public void Sair_Click(View v) {
		// Ends the whole process rather than this screen alone.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void OK_Click(View v) {
		String senha = edSenha.getText().toString();
		if (senha.equals("")) {
			Funcoes.MsgAlerta("Atenção", "É necessário informar a Senha!", v);
			return;
		}
		// The password is bound as an argument, and a match with any seller is enough.
		Cursor cursor = helper.rawQuery("SELECT ID_VENDEDOR FROM VENDEDORES WHERE SENHADROID = ?", new String[] { senha });
		boolean ok = cursor.getCount() > 0;
		cursor.close();
		if (!ok) {
			edSenha.setText("");
			Funcoes.MsgAlerta("Atenção", "Senha Inválida!", v);
			return;
		}
		Intent intent = new Intent(getBaseContext(), MainActivity.class);
		intent.putExtra("senha", senha);
		startActivity(intent);
		// Finishing keeps the login screen off the back stack.
		finish();
	}
}
