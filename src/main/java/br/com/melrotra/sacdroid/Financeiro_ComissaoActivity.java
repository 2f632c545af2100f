/*
 * Shows and saves one settlement row in the ACERTOS table for the current praça, working out
 * commission and the amount to hand over from the figures on screen. onCreate first checks that
 * ACERTOS exists, then runs getParametros, Componentes, CarregaMetodos, CarregaDados and Totais in
 * that order. CarregaMetodos must follow Componentes because it attaches listeners to the views
 * that Componentes looks up, and getParametros must come before CarregaDados because the query
 * filters on PRI_Praca. Every edit in a watched field reruns Totais, and Gravar_Click writes
 * whatever the screen holds, updating the row when one was loaded and inserting otherwise.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class Financeiro_ComissaoActivity extends Activity {

	/**
	 * Shared database helper from DBHelper.getInstance, opened once in onCreate and used by every
	 * query and by the write in Gravar_Click.
	 */
	private DBHelper helper;
	/**
	 * Key of the ACERTOS row that CarregaDados loaded. While it stays empty, Gravar_Click inserts
	 * a new row; otherwise it updates the row with this key.
	 */
	private String _id = "";
	/**
	 * Copied from ParametrosSingleton by getParametros. It filters the ACERTOS query and is saved
	 * as ID_PRACA.
	 */
	private String PRI_Praca = "";
	private String PRI_Vendedor = "";
	private String PRI_Vendedor2 = "";
	/**
	 * Default commission percentage, applied by Valores only when the loaded percentage is zero or
	 * less.
	 */
	private double PRI_ComisVend = 0;
	
	/**
	 * Declared as TextView but assigned EditText casts in Componentes; Totais and Gravar_Click
	 * parse the text of these fields as numbers.
	 */
	private TextView edVlRecebimento;
	private TextView edVlChequeSFundo;
	private TextView edVlDespesa;
	private TextView edVlEntregar;
	private TextView edVlFaltaSobra;
	private TextView edVlDinheiro;
	private TextView edVlCheque;
	private TextView edVlCartao;
	private TextView edVlBoleto;
	private TextView edVlDeposito;
	private TextView edVlTotal;
	private TextView edPerComissao;
	private TextView edVlComissao;
	private TextView edVlLiquido;
	
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financeiro_comissao);

		helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.openDataBase();
		
		// When the ACERTOS table is missing, none of the loading steps run and the activity closes
		// after the alert is raised.
		if (TabelaExiste("ACERTOS") == false) {
			MsgAlerta("Atenção", "É necessário sincronizar os Dados!");
			finish();
		}else{
			getParametros();
			Componentes();
			CarregaMetodos();
			CarregaDados();
			// Totais is called explicitly here because Valores changes edVlRecebimento, which has
			// no watcher, so the derived fields would otherwise keep the values loaded from the
			// database.
			Totais();
		}

	}

	/**
	 * Looks up the fourteen amount views, makes them bold and seeds each with formatted zero.
	 */
	public void Componentes() {
		//********************************************************************************
		//* COMISSÃO COBRANÇAS
		//********************************************************************************
		edVlRecebimento = (EditText)findViewById(R.id.edVlRecebimento);
		edVlChequeSFundo = (EditText) findViewById(R.id.edVlChequeSFundo);
		edVlDespesa = (EditText) findViewById(R.id.edVlDespesa);
		edVlEntregar = (EditText) findViewById(R.id.edVlEntregar);
		edVlFaltaSobra = (EditText) findViewById(R.id.edVlFaltaSobra);
		edVlDinheiro = (EditText) findViewById(R.id.edVlDinheiro);
		edVlCheque = (EditText) findViewById(R.id.edVlCheque);
		edVlCartao = (EditText) findViewById(R.id.edVlCartao);
		edVlBoleto = (EditText) findViewById(R.id.edVlBoleto);
		edVlDeposito = (EditText) findViewById(R.id.edVlDeposito);
		edVlTotal = (EditText) findViewById(R.id.edVlTotal);
		edPerComissao = (EditText) findViewById(R.id.edPerComissao);
		edVlComissao = (EditText) findViewById(R.id.edVlComissao);
		edVlLiquido = (EditText) findViewById(R.id.edVlLiquido);
		
		// Only the expense, payment-form and percentage fields get numeric input types; the
		// received, returned-cheque and derived fields keep their layout settings.
		edVlDespesa.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		edVlDinheiro.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		edVlCheque.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		edVlCartao.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		edVlBoleto.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		edVlDeposito.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		edPerComissao.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		edVlRecebimento.setTypeface(Typeface.DEFAULT_BOLD);
		edVlChequeSFundo.setTypeface(Typeface.DEFAULT_BOLD);
		edVlDespesa.setTypeface(Typeface.DEFAULT_BOLD);
		edVlEntregar.setTypeface(Typeface.DEFAULT_BOLD);
		edVlFaltaSobra.setTypeface(Typeface.DEFAULT_BOLD);
		edVlDinheiro.setTypeface(Typeface.DEFAULT_BOLD);
		edVlCheque.setTypeface(Typeface.DEFAULT_BOLD);
		edVlCartao.setTypeface(Typeface.DEFAULT_BOLD);
		edVlBoleto.setTypeface(Typeface.DEFAULT_BOLD);
		edVlDeposito.setTypeface(Typeface.DEFAULT_BOLD);
		edVlTotal.setTypeface(Typeface.DEFAULT_BOLD);
		edPerComissao.setTypeface(Typeface.DEFAULT_BOLD);
		edVlComissao.setTypeface(Typeface.DEFAULT_BOLD);
		edVlLiquido.setTypeface(Typeface.DEFAULT_BOLD);
		
		// Seeding every field with formatted zero means Totais never parses empty text in the
		// fields it does not length-check (edVlRecebimento and edVlChequeSFundo), even when
		// CarregaDados finds no row.
		edVlRecebimento.setText(Funcoes.FormataDoubleSemCifrao(0.00));
		edVlChequeSFundo.setText(Funcoes.FormataDoubleSemCifrao(0.00));
		edVlDespesa.setText(Funcoes.FormataDoubleSemCifrao(0.00));
		edVlEntregar.setText(Funcoes.FormataDoubleSemCifrao(0.00));
		edVlFaltaSobra.setText(Funcoes.FormataDoubleSemCifrao(0.00));
		edVlDinheiro.setText(Funcoes.FormataDoubleSemCifrao(0.00));
		edVlCartao.setText(Funcoes.FormataDoubleSemCifrao(0.00));
		edVlCheque.setText(Funcoes.FormataDoubleSemCifrao(0.00));
		edVlBoleto.setText(Funcoes.FormataDoubleSemCifrao(0.00));
		edVlDeposito.setText(Funcoes.FormataDoubleSemCifrao(0.00));
		edVlTotal.setText(Funcoes.FormataDoubleSemCifrao(0.00));
		edPerComissao.setText(Funcoes.FormataDoubleSemCifrao(0.00));
		edVlComissao.setText(Funcoes.FormataDoubleSemCifrao(0.00));
		edVlLiquido.setText(Funcoes.FormataDoubleSemCifrao(0.00));
	}

	/**
	 * Attaches two listeners to each of the seven editable fields: one reruns Totais when the
	 * field loses focus, the other after every text change. The text watcher also fires on
	 * programmatic setText, so the loads in CarregaDados and Valores trigger Totais too. Totais
	 * writes only to fields that have no watcher, so its own setText calls never start another
	 * run.
	 */
	public void CarregaMetodos() {

		edVlDespesa.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus)
					Totais();
			}
		});
		
		edVlDespesa.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				Totais();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		edVlDinheiro.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus)
					Totais();
			}
		});
		
		edVlDinheiro.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				Totais();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		edVlCheque.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus)
					Totais();
			}
		});
		
		edVlCheque.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				Totais();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		edVlCartao.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus)
					Totais();
			}
		});
	
		edVlCartao.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				Totais();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	
		edVlDeposito.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus)
					Totais();
			}
		});
		
		edVlDeposito.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				Totais();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		edVlBoleto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus)
					Totais();
			}
		});
		
		edVlBoleto.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				Totais();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		edPerComissao.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus)
					Totais();
			}
		});

		edPerComissao.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				Totais();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		
	}

	/**
	 * Closes the screen without saving anything.
	 */
	public void Sair_Click(View view) {
		finish();
	}

	/**
	 * Fills the fields from the ACERTOS rows of the current praça. If several rows match, each one
	 * overwrites the previous, so the last row's values and _id remain. With no match, _id stays
	 * empty and the zeros from Componentes remain.
	 */
	public void CarregaDados() {
		Cursor cursor;

		cursor = helper.rawQuery( 
		" SELECT _id, ID_PRACA, ID_VENDEDOR, VLGERAL, VLDINHEIRO, VLCHEQUE, VLCARTAO, VLBOLETO, VLDEPOSITO, VLTOTAL,"+
		" PERCOMISSAO, VLCOMISSAO, VLLIQUIDO, VLCHEQUESFUNDO, VLDESPESA, VLENTREGAR, VLFALTASOBRA"+
		  " FROM ACERTOS"+
		  " WHERE ID_PRACA = ? ", new String[] { String.valueOf(PRI_Praca) } );

		if (cursor != null ){
			if  (cursor.moveToFirst()){
				do {
					// Keeping the key here makes Gravar_Click update this row instead of inserting
					// a duplicate.
					_id = cursor.getString(cursor.getColumnIndex("_id"));
					edVlRecebimento.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLGERAL"))));
					edPerComissao.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO"))));
					edVlComissao.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLCOMISSAO"))));
					edVlLiquido.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLLIQUIDO"))));
					edVlChequeSFundo.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLCHEQUESFUNDO"))));
					edVlDespesa.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLDESPESA"))));
					edVlEntregar.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLENTREGAR"))));
					edVlDinheiro.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO"))));
					edVlCheque.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLCHEQUE"))));
					edVlCartao.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLCARTAO"))));
					edVlBoleto.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLBOLETO"))));
					edVlDeposito.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO"))));
					edVlTotal.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLTOTAL"))));
					edVlFaltaSobra.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLFALTASOBRA"))));
				}  while (cursor.moveToNext());
			}
		}
		cursor.close();
		// Valores runs after the load, so the stored VLGERAL and VLCHEQUESFUNDO values are always
		// replaced by freshly computed totals.
		Valores();
	}
	
	/**
	 * Recomputes the five derived fields from the seven editable fields plus the received and
	 * returned-cheque amounts. It returns without changes while any of the seven editable fields
	 * is empty.
	 */
	public void Totais() {
		// Parsing assumes the pt-BR text that FormataDoubleSemCifrao writes: dots are removed as
		// thousands separators, then the comma becomes the decimal point, so "1.234,56" parses as
		// 1234.56. This runs on every keystroke in the watched fields; an emptied field waits for
		// Gravar_Click.
		if (edVlDespesa.length() == 0 || edVlDinheiro.length() == 0 || edVlCheque.length() == 0 || edVlCartao.length() == 0
				|| edVlBoleto.length() == 0 || edVlDeposito.length() == 0 || edPerComissao.length() == 0)
			return;
		double vlRecebimento = Double.parseDouble(edVlRecebimento.getText().toString().replace(".","").replace(",","."));
		double vlDespesa = Double.parseDouble(edVlDespesa.getText().toString().replace(".","").replace(",","."));
		double vlChequeSFundo = Double.parseDouble(edVlChequeSFundo.getText().toString().replace(".","").replace(",","."));
		double vlDinheiro = Double.parseDouble(edVlDinheiro.getText().toString().replace(".","").replace(",","."));
		double vlCheque = Double.parseDouble(edVlCheque.getText().toString().replace(".","").replace(",","."));
		double vlCartao = Double.parseDouble(edVlCartao.getText().toString().replace(".","").replace(",","."));
		double vlBoleto = Double.parseDouble(edVlBoleto.getText().toString().replace(".","").replace(",","."));
		double vlDeposito = Double.parseDouble(edVlDeposito.getText().toString().replace(".","").replace(",","."));
		double vlTotal = 0;
		double vlComissao = 0;
		double vlLiquido = 0;
		double perComissao = Double.parseDouble(edPerComissao.getText().toString().replace(".","").replace(",","."));
		
		// The total counts only the payment forms declared on screen and does not include the
		// received amount.
		vlTotal = vlDinheiro+vlCheque+vlCartao+vlBoleto+vlDeposito;
		// Commission applies the percentage to the received amount, for example received 1000 at
		// 10 gives 100 commission and 900 net.
		vlComissao = (vlRecebimento*perComissao)/100;
		vlLiquido = vlRecebimento-vlComissao;
		
		edVlTotal.setText(Funcoes.FormataDoubleSemCifrao(vlTotal));
		edVlComissao.setText(Funcoes.FormataDoubleSemCifrao(vlComissao));
		edVlLiquido.setText(Funcoes.FormataDoubleSemCifrao(vlLiquido));
		// Amount to deliver is net plus returned cheques minus expenses; continuing the example
		// with 50 in returned cheques and 30 in expenses gives 900 + 50 - 30 = 920.
		edVlEntregar.setText(Funcoes.FormataDoubleSemCifrao(vlLiquido+vlChequeSFundo-vlDespesa));
		// Shortfall or surplus is the amount to deliver minus the declared payment total; with 900
		// declared in the example, 920 - 900 = 20. A negative result means more was declared than
		// is due.
		edVlFaltaSobra.setText(Funcoes.FormataDoubleSemCifrao((vlLiquido+vlChequeSFundo-vlDespesa)-vlTotal));
		
	}

	/**
	 * Reads the praça, both seller fields and the default commission from the singleton once;
	 * later changes to the singleton are not seen by this screen.
	 */
	public void getParametros() {
		PRI_Praca = mParametros.getMyPraca();
		PRI_Vendedor = mParametros.getMyVendedor();
		PRI_Vendedor2 = mParametros.getMyVendedor2();
		PRI_ComisVend = mParametros.getMyComisVend();
	}

	/**
	 * Asks sqlite_master for a table with the given name. The result is true only when a row comes
	 * back with a non-empty name, and false when no row matches.
	 */
	public boolean TabelaExiste(String tabela) {
		boolean Retorno = false;
		
		Cursor cursor = helper.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=? ", new String[] { String.valueOf(tabela) });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String Tabela = cursor.getString(cursor.getColumnIndex("name"));
					Retorno = !Tabela.equals("");
				} while (cursor.moveToNext());
			} else {
				Retorno = false;
			}
		}
		cursor.close();
		return Retorno;
	}

	/**
	 * Builds and shows a dialog with a single OK button that only dismisses it. show returns at
	 * once and does not wait for the user.
	 */
	public void MsgAlerta(String Titulo, String Mensagem) {
		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		alerta.setTitle(Titulo);
		alerta.setMessage(Mensagem);
		alerta.setIcon(android.R.drawable.ic_dialog_alert);
		alerta.setNeutralButton("OK", null);
		alerta.show();
	}

	/**
	 * Saves the screen into ACERTOS. The derived fields are read from their text, so they hold
	 * whatever the last Totais run wrote and are not recomputed here.
	 */
	public void Gravar_Click(View view) {
		ContentValues values = new ContentValues();
		values.put("ID_PRACA", PRI_Praca);
		values.put("ID_VENDEDOR", PRI_Vendedor);
		values.put("ID_VENDEDOR2", PRI_Vendedor2);
		// These are the same seven fields that Totais requires to be non-empty, and they are
		// handed to Funcoes.ZeraVazios before any parsing.
		Funcoes.ZeraVazios(edVlDespesa, edVlDinheiro, edVlCheque, edVlCartao, edVlBoleto, edVlDeposito, edPerComissao);
				
		double vlRecebimento = Double.parseDouble(edVlRecebimento.getText().toString().replace(".","").replace(",","."));
		double vlDinheiro = Double.parseDouble(edVlDinheiro.getText().toString().replace(".","").replace(",","."));
		double vlCheque = Double.parseDouble(edVlCheque.getText().toString().replace(".","").replace(",","."));
		double vlCartao = Double.parseDouble(edVlCartao.getText().toString().replace(".","").replace(",","."));
		double vlBoleto = Double.parseDouble(edVlBoleto.getText().toString().replace(".","").replace(",","."));
		double vlDeposito = Double.parseDouble(edVlDeposito.getText().toString().replace(".","").replace(",","."));
		double vlTotal = Double.parseDouble(edVlTotal.getText().toString().replace(".","").replace(",","."));
		double perComissao = Double.parseDouble(edPerComissao.getText().toString().replace(".","").replace(",","."));
		double vlComissao = Double.parseDouble(edVlComissao.getText().toString().replace(".","").replace(",","."));
		double vlLiquido = Double.parseDouble(edVlLiquido.getText().toString().replace(".","").replace(",","."));
		double vlChequeSFundo = Double.parseDouble(edVlChequeSFundo.getText().toString().replace(".","").replace(",","."));
		double vlDespesa = Double.parseDouble(edVlDespesa.getText().toString().replace(".","").replace(",","."));
		double vlEntregar = Double.parseDouble(edVlEntregar.getText().toString().replace(".","").replace(",","."));
		double vlFaltaSobra = Double.parseDouble(edVlFaltaSobra.getText().toString().replace(".","").replace(",","."));
		
		// Numbers are stored through String.valueOf, which writes a dot decimal, so 1234.56 is
		// saved as "1234.56" and not in the comma format shown on screen.
		values.put("VLGERAL", String.valueOf(vlRecebimento));
		values.put("VLDINHEIRO", String.valueOf(vlDinheiro));
		values.put("VLCHEQUE", String.valueOf(vlCheque));
		values.put("VLCARTAO", String.valueOf(vlCartao));
		values.put("VLBOLETO", String.valueOf(vlBoleto));
		values.put("VLDEPOSITO", String.valueOf(vlDeposito));
		values.put("VLTOTAL", String.valueOf(vlTotal));
		values.put("PERCOMISSAO", String.valueOf(perComissao));
		values.put("VLCOMISSAO", String.valueOf(vlComissao));
		values.put("VLLIQUIDO", String.valueOf(vlLiquido));
		values.put("VLCHEQUESFUNDO", String.valueOf(vlChequeSFundo));
		values.put("VLDESPESA", String.valueOf(vlDespesa));
		values.put("VLENTREGAR", String.valueOf(vlEntregar));
		values.put("VLFALTASOBRA", String.valueOf(vlFaltaSobra));
		
		// Date and time are stamped on every save, on updates as well as inserts.
		values.put("DATA", Funcoes.DataAtual());
		values.put("HORA", Funcoes.HoraAtual());

		// A failed update shows a message but still reaches finish, whereas a failed insert beeps,
		// shows a message and returns, so the screen stays open.
		if (_id != null && !_id.toString().equals("")) {
			if (helper.update("ACERTOS", values, "_id = " + _id, null) <= 0)
				ToastManager.show(getBaseContext(),
						"Não foi possível Alterar o Acerto!", 2, 3);
		} else {
			if (helper.insert("ACERTOS", "_id", values) <= 0) {
				Funcoes.BeepErro(getBaseContext());
				ToastManager.show(getBaseContext(),
						"Não foi possível Incluir o Acerto!", 2, 3);
				return;
			}
		}
		finish();
	}

	/**
	 * Sets the received amount to the grand total from VW_FINANCEIRO minus the returned-cheque
	 * total, and shows that cheque total on its own line. For example, 1500 received with 200 in
	 * returned cheques shows 1300 and 200. The percentage is read as loaded, and only a value of
	 * zero or less is replaced with PRI_ComisVend, which the edPerComissao watcher then turns into
	 * a Totais run.
	 */
	public void Valores() {
		double vlTotalRecebido = TotalRecebido();
		double vlTotalChqRec = TotalChqRec();
		
		double perComissao = Double.parseDouble(edPerComissao.getText().toString().replace(".","").replace(",","."));

		edVlRecebimento.setText(Funcoes.FormataDoubleSemCifrao(vlTotalRecebido-vlTotalChqRec));
		edVlChequeSFundo.setText(Funcoes.FormataDoubleSemCifrao(vlTotalChqRec));
		
		if (perComissao <=0) 
			edPerComissao.setText(Funcoes.FormataDoubleSemCifrao(PRI_ComisVend));
	}

	/**
	 * Groups VW_FINANCEIRO by DTFECHAMENTO, where each group's VLRECEBIDO is its cash, cheque and
	 * card sums. The loop then adds all groups together, so the result is the total over every
	 * closing date in the view, and 0 when the view is empty. The query has no praça filter.
	 */
	public double TotalRecebido() {
		double vlTotalRecebido = 0;
		Cursor cursor;
		String sql = "";
		sql = " SELECT _id, DTFECHAMENTO, ";
		sql += " Sum(VLPEPINO) as VLPEPINO,";
		sql += " Sum(VLDINHEIRO) as VLDINHEIRO,";
		sql += " Sum(VLCHEQUE) as VLCHEQUE,";
		sql += " Sum(VLCARTAO) as VLCARTAO,";
		sql += " Sum(VLDINHEIRO) + Sum(VLCHEQUE) + Sum(VLCARTAO) as VLRECEBIDO";
		sql += " FROM VW_FINANCEIRO";
		sql += " GROUP BY DTFECHAMENTO";
		sql += " ORDER BY 2";
		cursor = helper.rawQuery(sql, null);
		int COUNT = cursor.getCount();
		if (COUNT > 0) {
			if (cursor.moveToFirst()) {
				do {
					vlTotalRecebido += cursor.getDouble(cursor.getColumnIndex("VLRECEBIDO"));
				} while (cursor.moveToNext());
			}
		}
		return vlTotalRecebido;
	}

	/**
	 * Sums PEPINOS.VALOR over rows with ID_PRACAPAGTO above zero whose status is not 'EXCLUIDO'.
	 * An aggregate without GROUP BY returns exactly one row, so the loop adds a single value.
	 */
	public double TotalPepRec() {
		double vlTotalPepinoRec = 0;
		String sql = "";
		Cursor cursor;
		sql = " SELECT SUM(PEPINOS.VALOR) as 'VALOR'";
		sql += " FROM PEPINOS";
		sql += " WHERE ID_PRACAPAGTO > 0";
		sql += " AND STATUS != 'EXCLUIDO' ";
		cursor = helper.rawQuery(sql, null);
		int COUNT = cursor.getCount();
		if (COUNT > 0) {
			if (cursor.moveToFirst()) {
				do {
					vlTotalPepinoRec += cursor.getDouble(cursor.getColumnIndex("VALOR"));
				} while (cursor.moveToNext());
			}
		}
		return vlTotalPepinoRec;
	}

	
	/**
	 * Sums PEDIDOS.VLPEPINO over orders whose STATUS is 'PEPINO'; as a single aggregate row, the
	 * loop runs once.
	 */
	public double TotalPepAberto() {
		double vlPepinoAberto = 0;
		String sql = "";
		Cursor cursor;
		sql = " SELECT SUM(PEDIDOS.VLPEPINO) as 'VALOR'";
		sql += " FROM PEDIDOS";
		sql += " WHERE STATUS = 'PEPINO'";
		cursor = helper.rawQuery(sql, null);
		int COUNT = cursor.getCount();
		if (COUNT > 0) {
			if (cursor.moveToFirst()) {
				do {
					vlPepinoAberto += cursor.getDouble(cursor.getColumnIndex("VALOR"));
				} while (cursor.moveToNext());
			}
		}
		return vlPepinoAberto;
	}

	/**
	 * Sums CHEQUESDEVOLVIDOS.VALOR over rows with ID_PRACAPAGTO above zero. Valores shows this sum
	 * as the returned-cheque amount and subtracts it from the received total.
	 */
	public double TotalChqRec() {
		double vlChequeRec = 0;
		Cursor cursor;
		String sql = "";
		sql = " SELECT SUM(CHEQUESDEVOLVIDOS.VALOR) as 'VALOR'";
		sql += " FROM CHEQUESDEVOLVIDOS";
		sql += " WHERE ID_PRACAPAGTO > 0";
		cursor = helper.rawQuery(sql, null);
		int COUNT = cursor.getCount();
		if (COUNT > 0) {
			if (cursor.moveToFirst()) {
				do {
					vlChequeRec += cursor.getDouble(cursor.getColumnIndex("VALOR"));
				} while (cursor.moveToNext());
			}
		}

		return vlChequeRec;
	}
	
}
