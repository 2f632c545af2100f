/*
 * Edits the returned quantity of one article of an order. The caller passes pedido, artigo,
 * entregue, devolvida and preco as extras; the delivered count is shown without keyboard input and
 * the returned count is editable. Gravar_Click validates the returned count, writes the derived
 * sold quantity and value to the PEDIDOSARTIGOS row matched by order and article, and finishes
 * with a result that carries the article id.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class Pedidos_QuantidadeActivity extends Activity{

	// Declaracao de Componentes
	private EditText edEntregue;
	private EditText edDevolvida;
	private TextView lbEntregue;
	private TextView lbDevolvida;

	// Declaracao de Variaveis Privadas
	private String PRI_Pedido = "";
	private String PRI_Artigo = "";
	/**
	 * Delivered quantity from the entregue extra (0 if absent); it is parsed again from edEntregue
	 * on save.
	 */
	private Integer PRI_Entregue = 0;
	private Integer PRI_Devolvida = 0;
	/**
	 * Unit price from the preco extra; multiplied by the sold count for VLVENDIDO.
	 */
	private double PRI_Preco = 0;
	
	private DBHelper helper;
	
	// Declaracao de Constantes
	static final int REQ_CODE = 1;

	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pedidos_quantidade);

		//Abre Banco de Dados
    	helper = DBHelper.getInstance(mParametros.getMyContext());
    	helper.openDataBase();
    	
		// Chama Prodecure para manipular componentes
		ComponentesPrincipal();

		// ComponentesPrincipal must already have bound edEntregue and edDevolvida, or the setText
		// calls below would fail on null fields.
		Intent it = getIntent();

		PRI_Pedido = it.getStringExtra("pedido");
		PRI_Artigo = it.getStringExtra("artigo");	
		PRI_Entregue = it.getIntExtra("entregue", 0);
		PRI_Devolvida = it.getIntExtra("devolvida", 0);
		PRI_Preco = it.getDoubleExtra("preco", 0);
		
		setTitle("Editar Item: " + PRI_Artigo);
		
		edEntregue.setText(String.valueOf(PRI_Entregue));
		edDevolvida.setText(String.valueOf(PRI_Devolvida));
		
		edDevolvida.setSelectAllOnFocus(true);
		// Selecting all on every focus gain means a typed number replaces the old value instead of
		// being appended to it.
		edDevolvida.setOnFocusChangeListener(new View.OnFocusChangeListener() {           
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                    ((EditText) v).selectAll();
            }
        });
		
		edDevolvida.requestFocus();
		edDevolvida.selectAll();

	}

	public void ComponentesPrincipal() {

		edEntregue = (EditText) findViewById(R.id.edEntregue);
		edDevolvida = (EditText) findViewById(R.id.edDevolvida);
		lbEntregue = (TextView) findViewById(R.id.lbEntregue);
		lbDevolvida = (TextView) findViewById(R.id.lbDevolvida);

		edEntregue.setTypeface(Typeface.DEFAULT_BOLD);
		edDevolvida.setTypeface(Typeface.DEFAULT_BOLD);
		lbEntregue.setTypeface(Typeface.DEFAULT_BOLD);
		lbDevolvida.setTypeface(Typeface.DEFAULT_BOLD);
		
		// TYPE_NULL opens no soft keyboard for this field, so the delivered count is effectively
		// display-only.
		edEntregue.setInputType(InputType.TYPE_NULL);
		
		lbEntregue.setTextColor(Color.parseColor("#000000"));
		lbDevolvida.setTextColor(Color.parseColor("#000000"));

	}
	
	// Publicas volta para o layout
	// Metodo utilizado para abrir proxima tela
	public void Gravar_Click(View v) {
		
		try {
			PRI_Entregue = Integer.parseInt(edEntregue.getText().toString());
		} catch (Exception e) {
			Funcoes.MsgAlerta("Atenção", "É necessário informar a Qtd. Entregue!", v);
			// Focus goes to edDevolvida even for this error, since edEntregue takes no keyboard
			// input.
			edDevolvida.requestFocus();
			edDevolvida.selectAll();
			return;
		}
		
		try {
			PRI_Devolvida = Integer.parseInt(edDevolvida.getText().toString());
		} catch (Exception e) {
			Funcoes.MsgAlerta("Atenção", "É necessário informar a Qtd. Devolvida!", v);
			edDevolvida.requestFocus();
			edDevolvida.selectAll();
			return;
		} 
		
		// Zero is rejected too, so the accepted range is 1 to PRI_Entregue.
		if (PRI_Devolvida <= 0) {
			Funcoes.MsgAlerta("Atenção", "Qtd. Devolvida Inválida!", v);
			edDevolvida.requestFocus();
			edDevolvida.selectAll();
			return;
		}

		if (PRI_Devolvida > PRI_Entregue) {
			Funcoes.MsgAlerta("Atenção", "Qtd. Devolvida não pode ser maior que a Qtd. Entregue!", v);
			edDevolvida.requestFocus();
			edDevolvida.selectAll();
			return;
		}
		
		ContentValues valores = new ContentValues();
		valores.put("QTDDEVOLVIDA", PRI_Devolvida);
		// For example, entregue 10 and devolvida 3 store QTDVENDIDA 7; with preco 5.0, VLVENDIDO
		// is 7 × 5.0 = 35.0, based on the sold count.
		valores.put("QTDVENDIDA", PRI_Entregue - PRI_Devolvida);
		valores.put("VLVENDIDO", (PRI_Entregue - PRI_Devolvida)*PRI_Preco);
		valores.put("DATA", Funcoes.DataAtual());
		valores.put("HORA", Funcoes.HoraAtual());
		
		long retorno = 0;
		
		// update returns the number of rows changed, which is 0 when no row matches the order and
		// article pair.
		retorno = helper.update("PEDIDOSARTIGOS", valores,"ID_PEDIDO = ? AND ID_ARTIGO = ?", new String[] { PRI_Pedido, PRI_Artigo });
		
		// A failed update only beeps and shows a toast; the result is still set and the screen
		// still closes.
		if (retorno <= 0){
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(), "não foi possível devolver o Item!", 2, 3);
		}
		
		Intent data = new Intent();
		data.putExtra("artigo", PRI_Artigo);
		// RESULT_FIRST_USER is 1, so the caller receives result code 3.
		setResult(Activity.RESULT_FIRST_USER + 2, data);
		finish();
	}

	public void Sair_Click(View v) {
		finish();
	}

}
