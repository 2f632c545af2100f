/*
 * Sets or changes the password stored in SENHADROID of the VENDEDORES table. A non-empty "alterar"
 * extra switches to change mode, which also requires a current password that matches some
 * VENDEDORES row. PegaVendedor picks the vendor whose row is written. OK_Click runs ValidarDados
 * and then GravarDados, and only when both succeed does it finish and open MainActivity.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class CriarSenhaActivity extends Activity {
	
	private EditText edSenhaOld;
	private TextView lbSenhaOld;
	private EditText edSenha1;
	private EditText edSenha2;
	private boolean PRI_Alterar = false;
	private String PRI_SenhaOld = "";
	private String PRI_Senha1 = "";
	private String PRI_Senha2 = "";
	private String PRI_Vendedor = "";
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	private DBHelper helper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.criarsenha);
		
		Intent intent = getIntent();
		String alterar = intent.getStringExtra("alterar");
		
        // A null or empty extra means create mode, and any other value means change mode.
        if (alterar == null || alterar.equals("")){
        	PRI_Alterar = false;
    	}else{
    		PRI_Alterar = true;
    	}
        
		// Abrir Banco
		Context context;
		context = mParametros.getMyContext();
		helper = DBHelper.getInstance(context);
		helper.openDataBase();
		
		// Needs helper already open, and must run before GravarDados so PRI_Vendedor is set.
		PegaVendedor();
        
		lbSenhaOld = (TextView)findViewById(R.id.lbSenhaOld);
		edSenhaOld = (EditText)findViewById(R.id.edSenhaOld);
		edSenha1 = (EditText)findViewById(R.id.edSenha1);
		edSenha2 = (EditText)findViewById(R.id.edSenha2);
        
		// In create mode the current-password label and field are hidden, and ValidarDados skips
		// checking them.
		if (PRI_Alterar == false){
			lbSenhaOld.setVisibility(View.GONE);
			edSenhaOld.setVisibility(View.GONE);
		}
		
		// Keeps the soft keyboard hidden when the screen opens.
		InputMethodManager methodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		methodManager.hideSoftInputFromWindow(edSenha1.getWindowToken(), 0);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}
	
	
   public void Sair_Click(View v) {
		
		finish();
    }

	
	public void OK_Click(View v) {
		
		if (!ValidarDados(v)){
			return;
		}
		
		// Dados válidos, salvar senha
		try {
			// GravarDados rethrows on failure, so the catch skips finish and the MainActivity
			// start and shows an alert instead.
			GravarDados(v);
			finish();
			Intent Layout = new Intent(getBaseContext(), MainActivity.class);
			startActivity(Layout);
		} catch (Exception e) {
			Funcoes.MsgAlerta("Atenção", "Não foi possível gravar a senha!" + e.getMessage(),v);
		}

	}	

	
	public boolean ValidarDados(View v){

    	// Validar Dados
    	PRI_SenhaOld = edSenhaOld.getText().toString();
    	PRI_Senha1 = edSenha1.getText().toString();
    	PRI_Senha2 = edSenha2.getText().toString();
    	
    	if (PRI_Alterar == true){
    		// "0" is rejected the same way as an empty field.
    		if (PRI_SenhaOld.equals("") || PRI_SenhaOld.equals("0")){
    			Funcoes.MsgAlerta("Atenção", "É necessário informar a Senha ATUAL!", v);
    			return false;
    		}
    		
    		// Validar Senha Atual
    		try {
    			// The current password is accepted if any VENDEDORES row has it, not only the row
    			// of PRI_Vendedor.
    			Cursor cursor = helper.rawQuery(
    				"SELECT ID_PRACA FROM VENDEDORES WHERE " +
    				"SENHADROID = ?", new String[] { PRI_SenhaOld });
    			if (cursor.getCount() <= 0) {
    				Funcoes.MsgAlerta("Atenção", "Senha ATUAL Inválida!", v);
    				edSenhaOld.setText("");
    				cursor.close();
    				return false;
    			}
    			cursor.close();
    		} catch (Exception e) {
    			edSenhaOld.setText("");
    			Funcoes.MsgAlerta("Atenção", "Não foi possível validar a Senha ATUAL!" + e.getMessage(), v);
    			return false;
    		}

    	}
    	
		if (PRI_Senha1.equals("") || PRI_Senha1.equals("0")){
			Funcoes.MsgAlerta("Atenção", "É necessário informar a Senha!", v);
			return false;
		}

		if (PRI_Senha2.equals("") || PRI_Senha2.equals("0")){
			Funcoes.MsgAlerta("Atenção", "É necessário informar a Senha!", v);
			return false;
		}
		
		// On a mismatch both new-password fields are cleared so they are typed again.
		if (!PRI_Senha1.equals(PRI_Senha2)){
			Funcoes.MsgAlerta("Atenção", "As senhas não conferem!", v);
			edSenha1.setText("");
			edSenha2.setText("");
			return false;
		}

		return true;
    }

	public void GravarDados(View v) {

		// Grava dados

		ContentValues values = new ContentValues();
        values.clear();
        values.put("SENHADROID", PRI_Senha1);

		try {
			// Updates only the row whose ID_VENDEDOR equals PRI_Vendedor, which stays "" when
			// PegaVendedor found no row.
			helper.update("VENDEDORES", values, " ID_VENDEDOR = ?", new String[] { String.valueOf(PRI_Vendedor) });
			ToastManager.show(getBaseContext(), "Senha cadastrada com Sucesso!", 0, 3);
		} catch (Exception e) {
			ToastManager.show(getBaseContext(), "não foi possivel cadastrar a Senha!", 2, 3);
			// Rethrown so that OK_Click knows the save failed.
			throw new RuntimeException(e.getMessage(), e);
		}

	}
	
	
	public void PegaVendedor(){
		// Because of LIMIT 1 the loop runs at most once, so PRI_Vendedor is the ID_VENDEDOR of the
		// first row returned.
		Cursor cursor = helper.rawQuery("SELECT ID_VENDEDOR FROM VENDEDORES LIMIT 1 ", null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					PRI_Vendedor = cursor.getString(cursor.getColumnIndex("ID_VENDEDOR"));
				} while (cursor.moveToNext());
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}
}
