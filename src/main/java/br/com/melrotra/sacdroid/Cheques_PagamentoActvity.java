/*
 * Settles one returned (devolvido) check for a client. onCreate loads the CHEQUESDEVOLVIDOS row
 * named by the "cheque" extra, joined with the client's SACOLEIRASSTATUS row, into read-only
 * fields. Gravar_Click checks the paid amount, computes the remainder and opens
 * Cheques_PagarActivity, which picks the payment methods. When that screen returns with "gravar" =
 * "SIM", onActivityResult calls GravarDados. GravarDados marks the check paid, adds a new check
 * row for any unpaid remainder, logs a PAGAMENTOS row, and lowers the client's DEBITO before
 * finishing. The methods share state through the PRI_/Pri_ fields, so the load must run before any
 * of the write methods.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;

import java.text.DecimalFormat;
import java.util.Locale;

public class Cheques_PagamentoActvity extends Activity {

	private EditText edBanco, edConta, edCheque, edTitular, edCliente, edIndicacao, edEndereco, edTelefone, edPraca,
			edDescricaoPraca, edValor, edValorPago, edVlSaldo;
	private DBHelper helper;
	private String PRI_Vendedor = "";
	private String PRI_Vendedor2 = "";
	private String PRI_AnoSemana = "";
	private String PRI_AnoSemPag = "";
	/**
	 * Holds the check value parsed from edValor, and only Valida refreshes it; Gravar_Click relies
	 * on Valida having run first so the remainder uses the current value.
	 */
	private double PRI_Valor = 0;
	/**
	 * Holds the _id of the CHEQUESDEVOLVIDOS row being settled, taken from the "cheque" intent
	 * extra; CarregaDados reads by it and GravarDados updates by it.
	 */
	private String _id = "";
	private String Pri_Cliente = "";
	private String Pri_Cheque = "";
	private String Pri_Banco = "";
	private String Pri_Conta = "";
	private String Pri_Agencia = "";
	private String Pri_Titular = "";
	/**
	 * Holds the ORIGEM of the loaded check; GravarDados sets STATUS to FECHADO when it is "FDB"
	 * and to DIGITADO otherwise.
	 */
	private String PRI_Origem = "";
	private String PRI_Praca = "";
	private String PRI_DescricaoDaPraca = "";
	private boolean RespResta = true;

	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.cheques_pagamento);

		// With the pt-BR default, numbers format with a comma as decimal mark, which the comma/dot
		// swaps in this class and the DecimalFormat in GravarDados expect.
		Locale.setDefault(new Locale("PT", "BR"));

		helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.openDataBase();

		_id = getIntent().getStringExtra("cheque");

		// Must run before CarregaDados, which shows PRI_DescricaoDaPraca in edDescricaoPraca.
		getParametros();

		// The EditText fields must be bound before the listeners, the data load and the
		// enable/disable pass touch them.
		ComponentesPrincipal();

		CarregaMetodos();
		CarregaDados();
		HabilitaCampos();
	}

	/**
	 * Returns RESULT_FIRST_USER with no "cheque" extra, which is how a cancel differs from the
	 * result GravarDados sends after a save.
	 */
	public void Sair_Click(View v) {
		Intent returnIntent = new Intent();
		setResult(RESULT_FIRST_USER, returnIntent);
		finish();
	}

	@Override
	public void onBackPressed() {

		Intent returnIntent = new Intent();
		setResult(RESULT_FIRST_USER, returnIntent);
		finish();

		return;
	}

	public void ComponentesPrincipal() {

		edBanco = (EditText) this.findViewById(R.id.edBanco);
		edConta = (EditText) this.findViewById(R.id.edConta);
		edCheque = (EditText) this.findViewById(R.id.edCheque);
		edTitular = (EditText) this.findViewById(R.id.edTitular);
		edCliente = (EditText) this.findViewById(R.id.edCliente);
		edEndereco = (EditText) this.findViewById(R.id.edEndereco);
		edIndicacao = (EditText) this.findViewById(R.id.edIndicacao);
		edTelefone = (EditText) this.findViewById(R.id.edTelefone);
		edPraca = (EditText) this.findViewById(R.id.edPraca);
		edDescricaoPraca = (EditText) this.findViewById(R.id.edDescricaoPraca);
		edValor = (EditText) this.findViewById(R.id.edValor);
		edValorPago = (EditText) this.findViewById(R.id.edValorPago);
		edVlSaldo = (EditText) this.findViewById(R.id.edVlSaldo);

		// A null key listener stops typing while the fields still show text; edValorPago is the
		// only field left editable here.
		edBanco.setKeyListener(null);
		edConta.setKeyListener(null);
		edCheque.setKeyListener(null);
		edTitular.setKeyListener(null);
		edCliente.setKeyListener(null);
		edEndereco.setKeyListener(null);
		edIndicacao.setKeyListener(null);
		edTelefone.setKeyListener(null);
		edPraca.setKeyListener(null);
		edDescricaoPraca.setKeyListener(null);
		edValor.setKeyListener(null);

		edVlSaldo.setKeyListener(null);
		edVlSaldo.setEnabled(false);

		edValorPago.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_NUMBER);

		edBanco.setTypeface(Typeface.DEFAULT_BOLD);
		edConta.setTypeface(Typeface.DEFAULT_BOLD);
		edCheque.setTypeface(Typeface.DEFAULT_BOLD);
		edTitular.setTypeface(Typeface.DEFAULT_BOLD);
		edCliente.setTypeface(Typeface.DEFAULT_BOLD);
		edEndereco.setTypeface(Typeface.DEFAULT_BOLD);
		edIndicacao.setTypeface(Typeface.DEFAULT_BOLD);
		edTelefone.setTypeface(Typeface.DEFAULT_BOLD);
		edPraca.setTypeface(Typeface.DEFAULT_BOLD);
		edDescricaoPraca.setTypeface(Typeface.DEFAULT_BOLD);
		edValor.setTypeface(Typeface.DEFAULT_BOLD);
		edValorPago.setTypeface(Typeface.DEFAULT_BOLD);
		edVlSaldo.setTypeface(Typeface.DEFAULT_BOLD);

	}

	public void CarregaDados() {
		String q = "";

		q = "SELECT DISTINCT PEP.ID_CHEQUEDEVOLVIDO"
				+ ", PEP.BANCO, PEP.CHEQUE, PEP.CONTA, PEP.AGENCIA, PEP.TITULAR"
				+ ", PEP.ID_PRACA, PEP.ID_SACOLEIRA, PEP.VALOR, PEP.ANOSEMANA"
				+ ", PEP.ORIGEM"
				+ ", SAC.DESCRICAODASACOLEIRA, SAC.ENDERECO, SAC.BAIRRO, SAC.CIDADE"
				+ ", SAC.INDICACAO, SAC.TELEFONE"
				+ " FROM CHEQUESDEVOLVIDOS PEP INNER JOIN SACOLEIRASSTATUS SAC "
				+ "ON SAC.ID_SACOLEIRA = PEP.ID_SACOLEIRA  "
				+ "WHERE PEP._id = ? ";

		// Binds _id as a query argument; the join only returns a row when the client has a
		// SACOLEIRASSTATUS entry.
		Cursor cursor = helper.rawQuery(q, new String[] { _id });

		if (cursor != null && cursor.moveToFirst()) {
			// Every row overwrites the same fields, so if the join yields several rows the last
			// one wins.
			do {
				Pri_Cheque = cursor.getString(cursor
						.getColumnIndex("CHEQUE"));
				edCheque.setText(Pri_Cheque);
				
				Pri_Banco = cursor.getString(cursor.getColumnIndex("BANCO"));
				edBanco.setText(Pri_Banco);
				
				Pri_Conta = cursor.getString(cursor.getColumnIndex("CONTA"));
				Pri_Agencia = cursor.getString(cursor.getColumnIndex("AGENCIA"));
				// Shows agency and account together, for example "1234 - 56789", while keeping
				// both parts separate for InsereSaldo.
				edConta.setText(Pri_Agencia + " - " + Pri_Conta);
				
				Pri_Titular = cursor.getString(cursor.getColumnIndex("TITULAR"));
				edTitular.setText(Pri_Titular);
				
				Pri_Cliente = cursor.getString(cursor
						.getColumnIndex("ID_SACOLEIRA"));
				edCliente.setText(Pri_Cliente
						+ " - "
						+ cursor.getString(cursor
								.getColumnIndex("DESCRICAODASACOLEIRA")));
				edEndereco.setText(cursor.getString(cursor
						.getColumnIndex("ENDERECO"))
						+ " - "
						+ cursor.getString(cursor.getColumnIndex("BAIRRO"))
						+ " - "
						+ cursor.getString(cursor.getColumnIndex("CIDADE")));
				
				edIndicacao.setText(cursor.getString(cursor.getColumnIndex("INDICACAO")));
				edTelefone.setText(cursor.getString(cursor.getColumnIndex("TELEFONE")));
				
				edPraca.setText(cursor.getString(cursor
						.getColumnIndex("ID_PRACA")));
				// Shows the session's praça name from getParametros, not a column of this query.
				edDescricaoPraca.setText(PRI_DescricaoDaPraca);
				
				PRI_AnoSemana = cursor.getString(cursor.getColumnIndex("ANOSEMANA"));

				Double dbl = 0.00;
				dbl = cursor.getDouble(cursor
						.getColumnIndex("VALOR"));
				edValor.setText(Funcoes.FormataDoubleSemCifrao(dbl));
				// The paid amount starts at zero, so the shown balance starts equal to the check
				// value.
				edValorPago.setText("0,00");
				
				PRI_Origem = cursor.getString(cursor
						.getColumnIndex("ORIGEM"));
				
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	public void HabilitaCampos() {
		
		edValorPago.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
				| InputType.TYPE_CLASS_NUMBER);

		edBanco.setEnabled(false);
		edConta.setEnabled(false);
		edCheque.setEnabled(false);
		edTitular.setEnabled(false);
		edCliente.setEnabled(false);
		edIndicacao.setEnabled(false);
		edEndereco.setEnabled(false);
		edTelefone.setEnabled(false);
		edPraca.setEnabled(false);
		edValor.setEnabled(false);
		// Runs after CarregaDados and disables every field, edValorPago included, with TYPE_NULL
		// input so no keyboard opens.
		edValorPago.setEnabled(false);
		
		edBanco.setInputType(InputType.TYPE_NULL);
		edConta.setInputType(InputType.TYPE_NULL);
		edCheque.setInputType(InputType.TYPE_NULL);
		edTitular.setInputType(InputType.TYPE_NULL);
		edCliente.setInputType(InputType.TYPE_NULL);
		edIndicacao.setInputType(InputType.TYPE_NULL);
		edEndereco.setInputType(InputType.TYPE_NULL);
		edTelefone.setInputType(InputType.TYPE_NULL);
		edPraca.setInputType(InputType.TYPE_NULL);
		edValor.setInputType(InputType.TYPE_NULL);
		edValorPago.setInputType(InputType.TYPE_NULL);
		
	}

	public void getParametros() {
		PRI_AnoSemPag = mParametros.getMyAnoSemCob();
		PRI_Vendedor = mParametros.getMyVendedor();
		PRI_Vendedor2 = mParametros.getMyVendedor2();
		PRI_Praca = mParametros.getMyPraca();
		PRI_DescricaoDaPraca = mParametros.getMyNomePraca();
	}

	public void Gravar_Click(View view) {

		double pepino = 0;

		// Valida also reloads PRI_Valor, so it has to run before the remainder is computed below.
		if (!Valida()) {
			ToastManager
					.show(
							this.getBaseContext(),
							"Valor Pago Não pode ser maior do que o Valor!",
							2, 3);
			edValorPago.setText("0");
			return;
		}

		// Converts the pt-BR text to a Java double: "1.234,56" loses its thousands dot to give
		// "1234,56", then the comma becomes a dot to give "1234.56".
		pepino = Double.parseDouble(edValorPago.getText().toString().replace(
				".", "").replace(",", "."));

		// The remainder still owed; for example, a check of 150,00 with 50,00 paid sends 100.0 as
		// "vlpepino".
		double VL_SALDO = (PRI_Valor - pepino);
		edVlSaldo.setText(Funcoes.FormataDoubleSemCifrao(VL_SALDO));

		Intent intent = new Intent(getBaseContext(),
				Cheques_PagarActivity.class);
		intent.putExtra("cheque", Pri_Cheque);
		intent.putExtra("vlpepino", VL_SALDO);
		// Request code 1; the reply is handled in onActivityResult, which does not check the
		// request code.
		startActivityForResult(intent, 1);
	}

	/**
	 * vlTotal is the amount due and vlRecebe the amount received, both as passed in by
	 * onActivityResult. Order of effects: update the check, add a remainder row, log the payment,
	 * then reduce the client's debit.
	 */
	public void GravarDados(double vlPagtoDinheiro, double vlPagtoCheque,
			double vlPagtoCartao, double vlPagtoBoleto,
			double vlPagtoDeposito, double vlTotal, double vlRecebe) {

		ContentValues initialValues = new ContentValues();

		initialValues.put("ID_PRACAPAGTO", PRI_Praca);

		DecimalFormat dfValor = new DecimalFormat("#.##");

		// VALOR_PADRAO is the unpaid remainder. For example, 100.0 due with 33.333 received gives
		// 66.667.
		double VALOR_PADRAO = vlTotal - vlRecebe;

		// DecimalFormat "#.##" under the pt-BR default cuts the remainder to two decimals with a
		// comma, so 66.667 becomes "66,67". The replaces then turn it back into 66.67 for
		// Double.valueOf.
		String dVALOR_PADRAO = dfValor.format(VALOR_PADRAO);
		dVALOR_PADRAO = dVALOR_PADRAO.replace(".", "").replace(",", ".");
		VALOR_PADRAO = Double.valueOf(dVALOR_PADRAO);

		// VALOR on the settled row is overwritten with the amount received, not the original check
		// value.
		initialValues.put("VALOR", String.valueOf(vlRecebe));

		initialValues.put("ANOSEMPAG", PRI_AnoSemPag);
		initialValues.put("ID_VENDEDOR", PRI_Vendedor);
		initialValues.put("ID_VENDEDOR2", PRI_Vendedor2);
		initialValues.put("DATA", Funcoes.DataAtual());
		initialValues.put("HORA", Funcoes.HoraAtual());
		initialValues.put("DTPAGAMENTO", Funcoes.DataAtual());
		initialValues.put("ORIGEM", "DB");
		
		if (PRI_Origem.equals("FDB")) {
			initialValues.put("STATUS", "FECHADO");
		} else {
			initialValues.put("STATUS", "DIGITADO");
		}
		
		// The toast reports only this update; the inserts and the debit change below still run
		// when it fails.
		long l = helper.update("CHEQUESDEVOLVIDOS", initialValues, "_id = ?",
				new String[] { _id });

		if (l > 0) {

			ToastManager.show(this.getBaseContext(),
					"Cheque Devolvido Cobrado com Sucesso!", 0,
					3);

		} else {
			ToastManager.show(this.getBaseContext(),
					"não foi possível Cobrar o Cheque Devolvido!", 2,
					3);
		}

		// Any remainder is kept owing as a new CHEQUESDEVOLVIDOS row, so the settled row holds
		// only what was received.
		if ( VALOR_PADRAO > 0) {
			InsereSaldo( VALOR_PADRAO );
		}
		
		// The payment log is written only when at least one method carries a positive amount.
		if (vlPagtoDinheiro > 0 || vlPagtoCheque > 0 || vlPagtoCartao > 0
				|| vlPagtoBoleto > 0 || vlPagtoDeposito > 0) {
	
			InserePagamento(Funcoes.DataAtual(), Funcoes.HoraAtual(),
					vlPagtoDinheiro, vlPagtoCheque, vlPagtoCartao,
					vlPagtoBoleto, vlPagtoDeposito, VALOR_PADRAO);
	
		}

		// The client's debit drops by the amount received, not by the check value.
		AbateDebito(vlRecebe);

		Intent returnIntent = new Intent();
		returnIntent.putExtra("cheque", _id);
		setResult(RESULT_FIRST_USER, returnIntent);
		finish();

	}

	public void InserePagamento(String sData, String sHora,
			double dVlPagtoDinheiro, double dVlPagtoCheque,
			double dVlPagtoCartao, double dVlPagtoBoleto,
			double dVlPagtoDeposito, double dVlPepino) {

		// Skips the insert when a PAGAMENTOS row with the same check, praça, seller, amounts, date
		// and time already exists, so a repeated save in the same second adds nothing.
		if (JaExistePagamento(sData, sHora, dVlPagtoDinheiro, dVlPagtoCheque,
				dVlPagtoCartao, dVlPagtoBoleto, dVlPagtoDeposito, dVlPepino)) {
			return;
		}
		
		long rowId = 0;
		ContentValues initialValues = new ContentValues();
		initialValues.clear();
		Integer iValores = 0;

		iValores = Integer.valueOf(0);
		initialValues.put("ID_PEDIDO", iValores);
		// ID_PEPINO links the payment to the check number, which JaExistePagamento also matches
		// on; ID_PEDIDO is always 0 here.
		initialValues.put("ID_PEPINO", Pri_Cheque);

		initialValues.put("ID_PRACA", PRI_Praca);
		initialValues.put("ID_VENDEDOR", PRI_Vendedor);
		initialValues.put("ID_VENDEDOR2", PRI_Vendedor2);

		initialValues.put("VLDINHEIRO", dVlPagtoDinheiro);
		initialValues.put("VLCHEQUE", dVlPagtoCheque);
		initialValues.put("VLCARTAO", dVlPagtoCartao);
		initialValues.put("VLBOLETO", dVlPagtoBoleto);
		initialValues.put("VLDEPOSITO", dVlPagtoDeposito);

		initialValues.put("VLPEPINO", dVlPepino);

		initialValues.put("QTDDEVOLVIDA", 0);
		initialValues.put("VLVENDAPEDIDO", 0);

		// The empty EXCLUIDO value is what JaExistePagamento matches with EXCLUIDO = ''.
		initialValues.put("EXCLUIDO", "");
		
		initialValues.put("DATA", sData);
		initialValues.put("HORA", sHora);

		rowId = helper.insert("PAGAMENTOS", "_id", initialValues);

		if (rowId > 0) {
			
		} else {
			Funcoes.BeepErro(this.getBaseContext());

			ToastManager.show(this.getBaseContext(),
					"não foi possível Incluir o Pagamento!", 2,
					3);
		}

	}

	/**
	 * Returns true when at least one row matches every value inserted by InserePagamento. The
	 * seller may appear as either ID_VENDEDOR or ID_VENDEDOR2.
	 */
	public boolean JaExistePagamento(String sData, String sHora,
			double dVlPagtoDinheiro, double dVlPagtoCheque,
			double dVlPagtoCartao, double dVlPagtoBoleto,
			double dVlPagtoDeposito, double dVlPepino) {
		boolean blRetorno = false;

		String q = "SELECT _id FROM PAGAMENTOS  WHERE ID_PEPINO = "
				+ Pri_Cheque + " ";
		q = q + " AND ID_PRACA = '" + PRI_Praca + "' ";
		q = q + " AND (ID_VENDEDOR = '" + PRI_Vendedor + "' ";
		q = q + " OR ID_VENDEDOR2 = '" + PRI_Vendedor + "') ";
		// The doubles are concatenated through Double.toString, so 50 becomes "50.0"; SQLite
		// compares that numerically with the stored REAL.
		q = q + " AND VLDINHEIRO = " + dVlPagtoDinheiro + " ";
		q = q + " AND VLCHEQUE = " + dVlPagtoCheque + " ";
		q = q + " AND VLCARTAO = " + dVlPagtoCartao + " ";
		q = q + " AND VLBOLETO = " + dVlPagtoBoleto + " ";
		q = q + " AND VLDEPOSITO = " + dVlPagtoDeposito + " ";
		q = q + " AND VLPEPINO = " + dVlPepino + " ";
		q = q + " AND EXCLUIDO = '' ";
		q = q + " AND DATA = '" + sData + "' ";
		q = q + " AND HORA = '" + sHora + "' ";
		q = q + " LIMIT 1 ";

		Cursor cursor = helper.rawQuery(q, null);

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {

					blRetorno = true;

				} while (cursor.moveToNext());
			}
		}

		cursor.close();

		return blRetorno;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void CarregaMetodos() {

		// On leaving edValorPago, the balance is recomputed and a paid amount above the value is
		// reset to "0" with a warning.
		edValorPago.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {

				if (!hasFocus) {
					Totais();
					if (!Valida()) {
						ToastManager
								.show(
										Cheques_PagamentoActvity.this
												.getBaseContext(),
										"Valor Pago Não pode ser maior do que o Valor!",
										2,
										3);
						edValorPago.setText("0");
					}
				}
			}
		});

		edValorPago.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Recomputes the balance after every edit, so edVlSaldo follows the typed amount.
				Totais();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

	}

	/**
	 * Returns false only when the paid amount is greater than the check value; equal amounts pass.
	 * For example, value "150,00" with paid "200,00" fails. Both values go through
	 * Funcoes.arredonda with 2 before the comparison.
	 */
	public boolean Valida() {
		boolean Valida = true;

		// Side effect: stores the check value in PRI_Valor for Gravar_Click.
		PRI_Valor = Double.parseDouble(edValor.getText().toString().replace(
				".", "").replace(",", "."));

		double VL_TOTAL_PAGO = Double.parseDouble(edValorPago.getText()
				.toString().replace(".", "").replace(",", "."));

		PRI_Valor = Funcoes.arredonda(PRI_Valor, 2, 0);
		VL_TOTAL_PAGO = Funcoes.arredonda(VL_TOTAL_PAGO, 2, 0);

		if (VL_TOTAL_PAGO > PRI_Valor) {
			Valida = false;
		}

		return Valida;
	}

	/**
	 * Shows value minus paid in edVlSaldo, both parsed from pt-BR text with no rounding; for
	 * example, "150,00" minus "50,00" shows 100.
	 */
	public void Totais() {

		double VL_TOTAL_PAGO = 0, VL_SALDO = 0;

		String sValor = edValor.getText().toString().replace(".", "").replace(
				",", ".");
		double dValor = Double.parseDouble(sValor);
		VL_SALDO = dValor;

		sValor = edValorPago.getText().toString().replace(".", "").replace(
				",", ".");
		VL_TOTAL_PAGO = Double.parseDouble(sValor);

		VL_SALDO -= VL_TOTAL_PAGO;

		edVlSaldo.setText(Funcoes.FormataDoubleSemCifrao(VL_SALDO));

	}

	/**
	 * Hides the soft keyboard for the spinner's window and sets the window to keep it hidden
	 * afterwards.
	 */
	public void EscondeTeclado(Spinner spinner) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(spinner.getWindowToken(), 0);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	/**
	 * Creates a new open check for the remainder, copying bank, agency, account, number, holder
	 * and client from the loaded check. VALOR and VALORORIGINAL both get the remainder, and STATUS
	 * is DIGITADO.
	 */
	public void InsereSaldo( double VALOR_PADRAO ) {

		ContentValues initialValues = new ContentValues();
		initialValues.clear();

		Integer iValores = 0;

		iValores = Integer.valueOf(0);
		initialValues.put("ID_CHEQUEDEVOLVIDO", iValores);

		initialValues.put("BANCO", Pri_Banco);
		initialValues.put("AGENCIA", Pri_Agencia);
		initialValues.put("CONTA", Pri_Conta);
		initialValues.put("CHEQUE", Pri_Cheque);
		initialValues.put("TITULAR", Pri_Titular);
		// ID_PRACA keeps the check's own praça from the loaded row, while ID_PEDIDOQUEQUITOU gets
		// the session praça.
		initialValues.put("ID_PRACA", edPraca.getText().toString());
		initialValues.put("ID_PEDIDOQUEQUITOU", PRI_Praca );
		
		initialValues.put("ID_SACOLEIRA", Pri_Cliente);
		
		initialValues.put("ID_PRACAPAGTO", 0);
		
		initialValues.put("ID_VENDEDOR", PRI_Vendedor);
		initialValues.put("ID_VENDEDOR2", PRI_Vendedor2);

		initialValues.put("ANOSEMANA", PRI_AnoSemana);
		initialValues.put("VALOR", VALOR_PADRAO);
		initialValues.put("VALORORIGINAL", VALOR_PADRAO);

		initialValues.put("ORIGEM", "DB");
		
		initialValues.put("STATUS", "DIGITADO");

		long rowId = helper.insert("CHEQUESDEVOLVIDOS", "_id", initialValues);

		if (rowId > 0) {
			
		} else {
			Funcoes.BeepErro(this.getBaseContext());

			ToastManager.show(this.getBaseContext(),
					"não foi possível Incluir o Saldo do Cheque Devolvido!", 2,
					3);
		}
	}

	/**
	 * Reads the client's DEBITO, subtracts vlCredito and writes the result back. For example, a
	 * debit of 300 with 120 received leaves 180, while 300 received leaves 0 and marks the client
	 * INATIVA. It always returns true.
	 */
	public boolean AbateDebito(double vlCredito) {
		boolean blRetorno = true;

		double Debito = 0, Credito = 0;
		String q = "";

		// If no SACOLEIRASSTATUS row matches, id stays "0" and the update targets _id = 0, so only
		// the failure toast appears.
		String id = "0";

		q = "SELECT _id, DEBITO FROM SACOLEIRASSTATUS  WHERE ID_SACOLEIRA = "
				+ Pri_Cliente + " ";
		q = q + " LIMIT 1 ";

		Cursor cursor = helper.rawQuery(q, null);

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {

					id = cursor.getString(cursor.getColumnIndex("_id"));
					Debito = cursor.getDouble(cursor
							.getColumnIndex("DEBITO"));

				} while (cursor.moveToNext());
			}
		}

		if (cursor != null) {
			cursor.close();
		}

		ContentValues initialValues = new ContentValues();

		Credito = vlCredito;

		initialValues.put("ORIGEM", "DB");
		Debito = Debito - Credito;

		// A debit at or below zero, including overpayment, sets STATUS to INATIVA; otherwise
		// STATUS is left as it was.
		if (Debito <= 0) {
			initialValues.put("STATUS", "INATIVA");
		}

		initialValues.put("DEBITO", Debito);
		long l = helper.update("SACOLEIRASSTATUS", initialValues, "_id = "
				+ id, null);

		if (l > 0) {
			
		} else {
			ToastManager
					.show(this.getBaseContext(),
							"não foi possivel atualizar o cliente!",
							2, 3);
		}

		return blRetorno;

	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
         super.onActivityResult(requestCode, resultCode, data);

         // A reply without data, or with another result code, saves nothing.
         if (resultCode == RESULT_FIRST_USER && data != null) {
        	 
        	Bundle extras = data.getExtras();

        	String param_gravar = extras.getString("gravar");
        	double vldinheiro = extras.getDouble("vldinheiro");
        	double vlcartao = extras.getDouble("vlcartao");
        	double vlcheque = extras.getDouble("vlcheque");
        	double vlboleto = extras.getDouble("vlboleto");
        	double vldeposito = extras.getDouble("vldeposito");
        	
        	double vlreceber = extras.getDouble("vlreceber");
        	double vlpago = extras.getDouble("vlpago");
        	
        	// Only "SIM" saves. vlreceber is passed as the amount due and vlpago as the amount
        	// received.
        	if(param_gravar.equals("SIM")) {
        		
        		GravarDados(vldinheiro, vlcheque, vlcartao, vlboleto, vldeposito, vlreceber, vlpago);
        		
        	}
        	
        }
		
	}
	
}
