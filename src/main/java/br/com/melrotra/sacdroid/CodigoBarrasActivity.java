/*
 * Shows a barcode entry field and copies its full text into Texto after every edit.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class CodigoBarrasActivity extends Activity {

	private EditText edCodigoBarras;
	/**
	 * Holds the field's complete current text, replaced on each change rather than appended to.
	 */
	String Texto = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.codigobarras);


		
		edCodigoBarras = (EditText) findViewById(R.id.edCodigoBarras);
		
		edCodigoBarras.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable e) {
            	Texto = e.toString();
            	
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
           
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
    	});

    }


}
