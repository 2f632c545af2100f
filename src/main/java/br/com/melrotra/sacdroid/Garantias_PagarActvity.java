/*
 * Collects how a settlement amount is paid, split across cash, cheque, card, boleto and deposit
 * fields, or asks the user to confirm a restitution when the balance runs the other way. onCreate
 * reads parameters from ParametrosSingleton and amounts from GarantiasSingleton, binds the views,
 * wires the listeners, then shows or hides the payment rows. Focus listeners call Valida, which
 * updates the shared PRI_Valida and PRI_VLTOTAL fields. The save button reparses every field and
 * returns the amounts to the caller in a result Intent, while Sair_Click returns a cancelled
 * result; the deposit field's right-hand icon opens PixActivity.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Screen state lives in the PRI_ fields, which are written by getParametros, getValores,
 * HabilitaCampos, Valida and the save handler, and read back by the listeners.
 */
public class Garantias_PagarActvity extends Activity {

	/**
	 * Request code passed to startActivityForResult when PixActivity is opened from the deposit
	 * field icon.
	 */
	static final int REQ_CODE = 1;
	private Button btnGravar;
	private EditText edVlDinheiro, edVlCheque, edVlCartao, edVlBoleto,
	edVlDeposito, edVlDevolvido, edVlEntregue, edVlReceber;
	private CheckBox chkRestituir;
	private TextView lbVlDinheiro, lbVlCheque, lbVlCartao, lbVlBoleto,
	lbVlDeposito, lbVlReceber;
	private TableRow trDinheiro1, trDinheiro2, trCheque1, trCheque2,
	trCartao1, trCartao2, trBoleto1, trBoleto2, trDeposito1, trDeposito2;
	private String PRI_Garantia= "";
	private double PRI_VLDEVOLVIDO = 0.00;
	private double PRI_VLENTREGUE = 0.00;
	/**
	 * Amount the payment fields must add up to, loaded from mDados.getVlRecebido(); Valida and the
	 * save handler both pass it through Funcoes.arredonda in place before comparing.
	 */
	private double PRI_VLRECEBER = 0.00;
	/**
	 * Sum of the five payment fields, recomputed from the field text by both Valida and the save
	 * handler.
	 */
	private double PRI_VLTOTAL = 0.00;
	/**
	 * Set only by HabilitaCampos: true when the delivered amount is below the returned one, which
	 * makes save require the checkbox and skip the total check.
	 */
	private boolean PRI_Restitur = false;
	/**
	 * Both PIX values must be non-empty for the deposit icon to open PixActivity.
	 */
	private String PRI_TipoPix = "";
	private String PRI_ChavePix = "";
	/**
	 * The five payment values below are filled by the save handler; PRI_vldeposito is also filled
	 * when the PIX icon is tapped.
	 */
	private double PRI_vldinheiro = 0.00;
	private double PRI_vlcheque = 0.00;
	private double PRI_vlcartao = 0.00;
	private double PRI_vlboleto = 0.00;
	private double PRI_vldeposito = 0.00;

	private String PRI_Vendedor = "";
	private String PRI_Praca = "";
	/**
	 * Compared with "SIM" in HabilitaCampos to choose which restitution message the checkbox
	 * shows.
	 */
	private String PRI_DevolverDinheiroGarantias = "";
	private boolean RespResta = true;
	/**
	 * Result of the last Valida call; it starts true and keeps its previous value when any field
	 * fails to parse, because Valida swallows the exception.
	 */
	private boolean PRI_Valida = true;
	protected View v;
	private DBHelper helper;
	/**
	 * Process-wide holders shared with other screens; values are read from them once, in onCreate.
	 */
	private GarantiasSingleton mDados = GarantiasSingleton.getInstance();
	private ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.garantias_pagar);

		// The database helper is built from the context stored in the parameters singleton, not
		// from this Activity.
		helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.openDataBase();

		// Order matters: parameters come first, so HabilitaCampos can read
		// PRI_DevolverDinheiroGarantias; views are bound before getValores writes into them; and
		// getValores runs before HabilitaCampos, which compares the loaded amounts.
		getParametros();
		Componentes();
		CarregaMetodos();
		getValores();
		HabilitaCampos();
		FocarDinheiro();
	}

	/**
	 * The focus request is posted to the view's queue, so it runs after onCreate returns and the
	 * layout is attached, rather than during setup.
	 */
	private void FocarDinheiro() {
		edVlDinheiro.setFocusable(true);
		edVlDinheiro.setFocusableInTouchMode(true);
		edVlDinheiro.post(new Runnable() {
			public void run() {
				edVlDinheiro.requestFocus();
			}
		});
	}

	/**
	 * Must run before any method that touches a view field, since every widget reference starts as
	 * null until it is assigned here.
	 */
	public void Componentes() {
		edVlDevolvido = (EditText) findViewById(R.id.edVlDevolvido);
		edVlEntregue = (EditText) findViewById(R.id.edVlEntregue);
		edVlReceber = (EditText) findViewById(R.id.edVlReceber);
		lbVlReceber = (TextView) findViewById(R.id.lbVlReceber);
		edVlDinheiro = (EditText) findViewById(R.id.edVlDinheiro);
		lbVlDinheiro = (TextView) findViewById(R.id.lbVlDinheiro);
		edVlCartao = (EditText) findViewById(R.id.edVlCartao);
		lbVlCartao = (TextView) findViewById(R.id.lbVlCartao);
		edVlCheque = (EditText) findViewById(R.id.edVlCheque);
		lbVlCheque = (TextView) findViewById(R.id.lbVlCheque);
		edVlBoleto = (EditText) findViewById(R.id.edVlBoleto);
		lbVlBoleto = (TextView) findViewById(R.id.lbVlBoleto);
		edVlDeposito = (EditText) findViewById(R.id.edVlDeposito);
		lbVlDeposito = (TextView) findViewById(R.id.lbVlDeposito);
		chkRestituir = (CheckBox) findViewById(R.id.chkRestituir);
		btnGravar = (Button) findViewById(R.id.btnGravar);

		trDinheiro1 = (TableRow) findViewById(R.id.trDinheiro1);
		trDinheiro2 = (TableRow) findViewById(R.id.trDinheiro2);
		trCheque1 = (TableRow) findViewById(R.id.trCheque1);
		trCheque2 = (TableRow) findViewById(R.id.trCheque2);
		trCartao1 = (TableRow) findViewById(R.id.trCartao1);
		trCartao2 = (TableRow) findViewById(R.id.trCartao2);
		trBoleto1 = (TableRow) findViewById(R.id.trBoleto1);
		trBoleto2 = (TableRow) findViewById(R.id.trBoleto2);
		trDeposito1 = (TableRow) findViewById(R.id.trDeposito1);
		trDeposito2 = (TableRow) findViewById(R.id.trDeposito2);

		// A decimal number input type: the keyboard offers digits and the decimal separator.
		edVlDinheiro.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		edVlCheque.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		edVlCartao.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		edVlBoleto.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		edVlDeposito.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		edVlDevolvido.setTypeface(Typeface.DEFAULT_BOLD);
		edVlEntregue.setTypeface(Typeface.DEFAULT_BOLD);
		edVlReceber.setTypeface(Typeface.DEFAULT_BOLD);
		lbVlReceber.setTypeface(Typeface.DEFAULT_BOLD);
		edVlDinheiro.setTypeface(Typeface.DEFAULT_BOLD);
		edVlCheque.setTypeface(Typeface.DEFAULT_BOLD);
		edVlCartao.setTypeface(Typeface.DEFAULT_BOLD);
		edVlBoleto.setTypeface(Typeface.DEFAULT_BOLD);
		edVlDeposito.setTypeface(Typeface.DEFAULT_BOLD);

		// Every amount field starts at zero in the app's display format; getValores then
		// overwrites the three read-only totals.
		edVlDevolvido.setText(Funcoes.FormataDoubleSemCifrao(0.00));
		edVlEntregue.setText(Funcoes.FormataDoubleSemCifrao(0.00));
		edVlReceber.setText(Funcoes.FormataDoubleSemCifrao(0.00));
		edVlDinheiro.setText(Funcoes.FormataDoubleSemCifrao(0.00));
		edVlCheque.setText(Funcoes.FormataDoubleSemCifrao(0.00));
		edVlCartao.setText(Funcoes.FormataDoubleSemCifrao(0.00));
		edVlBoleto.setText(Funcoes.FormataDoubleSemCifrao(0.00));
		edVlDeposito.setText(Funcoes.FormataDoubleSemCifrao(0.00));

	}

	/**
	 * Copies the totals into both the read-only fields and the PRI_ fields; later validation uses
	 * only the PRI_ copies, not the field text.
	 */
	private void getValores() {
		PRI_Garantia = mDados.getGarantia();
		edVlDevolvido.setText(Funcoes.FormataDoubleSemCifrao(mDados
				.getVlDevolvido()));
		edVlEntregue.setText(Funcoes.FormataDoubleSemCifrao(mDados.getVlEntregue()));
		edVlReceber.setText(Funcoes.FormataDoubleSemCifrao(mDados.getVlRecebido()));
		PRI_VLDEVOLVIDO = mDados.getVlDevolvido();
		PRI_VLENTREGUE = mDados.getVlEntregue();
		PRI_VLRECEBER = mDados.getVlRecebido();
	}

	public void getParametros() {
		PRI_Vendedor = mParametros.getMyVendedor();
		PRI_Praca = mParametros.getMyPraca();
		PRI_DevolverDinheiroGarantias = mParametros.getMyDevolverDinheiroGarantias();
		PRI_TipoPix = mParametros.getMyTipoPix();
		PRI_ChavePix = mParametros.getMyChavePix();
	}

	/**
	 * Three cases: entregue 150 and devolvido 100 shows all payment rows with "TOTAL A RECEBER";
	 * entregue 100 and devolvido 150 hides them and shows the restitution checkbox; equal amounts
	 * hide both, and PRI_Restitur is false.
	 */
	private void HabilitaCampos() {

		// The three totals are display-only; users edit only the five payment fields.
		edVlDevolvido.setEnabled(false);
		edVlEntregue.setEnabled(false);
		edVlReceber.setEnabled(false);

		if (PRI_VLENTREGUE > PRI_VLDEVOLVIDO) {

			lbVlReceber.setText("TOTAL A RECEBER");

			trDinheiro1.setVisibility(View.VISIBLE);
			trDinheiro2.setVisibility(View.VISIBLE);

			trCheque1.setVisibility(View.VISIBLE);
			trCheque2.setVisibility(View.VISIBLE);

			trCartao1.setVisibility(View.VISIBLE);
			trCartao2.setVisibility(View.VISIBLE);

			trBoleto1.setVisibility(View.VISIBLE);
			trBoleto2.setVisibility(View.VISIBLE);

			trDeposito1.setVisibility(View.VISIBLE);
			trDeposito2.setVisibility(View.VISIBLE);

			trDinheiro1.setVisibility(View.VISIBLE);
			trDinheiro2.setVisibility(View.VISIBLE);

			edVlDinheiro.setVisibility(View.VISIBLE);
			edVlCheque.setVisibility(View.VISIBLE);
			edVlCartao.setVisibility(View.VISIBLE);
			edVlBoleto.setVisibility(View.VISIBLE);
			edVlDeposito.setVisibility(View.VISIBLE);

			lbVlDinheiro.setVisibility(View.VISIBLE);
			lbVlCheque.setVisibility(View.VISIBLE);
			lbVlCartao.setVisibility(View.VISIBLE);
			lbVlBoleto.setVisibility(View.VISIBLE);
			lbVlDeposito.setVisibility(View.VISIBLE);

			// When payment rows are shown, restitution is switched off, so save will demand that
			// the payment total equals PRI_VLRECEBER.
			chkRestituir.setVisibility(View.GONE);
			PRI_Restitur = false;

		} else {
			lbVlReceber.setText("TOTAL A RESTITUIR");

			trDinheiro1.setVisibility(View.GONE);
			trDinheiro2.setVisibility(View.GONE);

			trCheque1.setVisibility(View.GONE);
			trCheque2.setVisibility(View.GONE);

			trCartao1.setVisibility(View.GONE);
			trCartao2.setVisibility(View.GONE);

			trBoleto1.setVisibility(View.GONE);
			trBoleto2.setVisibility(View.GONE);

			trDeposito1.setVisibility(View.GONE);
			trDeposito2.setVisibility(View.GONE);

			edVlDinheiro.setVisibility(View.GONE);
			edVlCheque.setVisibility(View.GONE);
			edVlCartao.setVisibility(View.GONE);
			edVlBoleto.setVisibility(View.GONE);
			edVlDeposito.setVisibility(View.GONE);

			lbVlDinheiro.setVisibility(View.GONE);
			lbVlCheque.setVisibility(View.GONE);
			lbVlCartao.setVisibility(View.GONE);
			lbVlBoleto.setVisibility(View.GONE);
			lbVlDeposito.setVisibility(View.GONE);

			// Exact double comparison of the loaded values; only an unequal pair reaches the
			// restitution branch.
			if (!(PRI_VLENTREGUE == PRI_VLDEVOLVIDO)) {
				chkRestituir.setVisibility(View.VISIBLE);
				PRI_Restitur = true;
				// Both messages embed PRI_VLRECEBER formatted through
				// Funcoes.FormataDoubleSemCifrao; only the wording depends on the parameter.
				if (PRI_DevolverDinheiroGarantias.equals("SIM")) {

					chkRestituir.setText("Será realizada a restituição do saldo de R$ "
							+ Funcoes.FormataDoubleSemCifrao(PRI_VLRECEBER)
							+ " para o cliente, deseja continuar?");
				} else {
					chkRestituir.setText("O saldo de R$ "
							+ Funcoes.FormataDoubleSemCifrao(PRI_VLRECEBER)
							+ " será perdido, deseja continuar?");
				}
			} else {
				chkRestituir.setVisibility(View.GONE);
				PRI_Restitur = false;
			}
		}
	}

	/**
	 * Attaches a focus listener to each of the five payment fields, a PIX icon handler on the
	 * deposit field and the save button handler.
	 */
	public void CarregaMetodos() {

		edVlDinheiro
		.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Checks run when a field loses focus, not while typing. The field being left is
				// reset to "0", even if another field caused the excess: with 100 to receive, 60
				// in cash and 50 typed into cheque, leaving cheque resets cheque.
				if (!hasFocus) {

					Valida();
					if (!PRI_Valida) {
						ToastManager
						.show(getBaseContext(),
								"Vl. Dinheiro + Vl. Cheque + Vl. Cartão + "
										+ "Vl. Boleto + Vl. Depósito não pode ser maior "
										+ "do que o Vl. Receber!",
										2, 3);
						edVlDinheiro.setText("0");

					}
				}
			}
		});

		edVlDinheiro.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});

		edVlCheque
		.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					Valida();
					if (!PRI_Valida) {
						ToastManager
						.show(getBaseContext(),
								"Vl. Dinheiro + Vl. Cheque + Vl. Cartão + "
										+ "Vl. Boleto + Vl. Depósito não pode ser maior "
										+ "do que o Vl. Receber!",
										2, 3);
						edVlCheque.setText("0");
					}
				}
			}
		});

		edVlCheque.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});

		edVlCartao
		.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					Valida();
					if (!PRI_Valida) {
						ToastManager
						.show(getBaseContext(),
								"Vl. Dinheiro + Vl. Cheque + Vl. Cartão + "
										+ "Vl. Boleto + Vl. Depósito não pode ser maior "
										+ "do que o Vl. Receber!",
										2, 3);
						edVlCartao.setText("0");

					}
				}
			}
		});

		edVlCartao.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});

		edVlBoleto
		.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					Valida();
					if (!PRI_Valida) {
						ToastManager.show(getBaseContext(),
								"Vl. Dinheiro + Vl. Cheque + Vl. Cartão + "
										+ "Vl. Boleto + Vl. Depósito não pode ser maior "
										+ "do que o Vl. Receber!",
										2, 3);
						edVlBoleto.setText("0");

					}

				}
			}
		});

		edVlBoleto.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});

		edVlDeposito
		.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					Valida();
					if (!PRI_Valida) {
						ToastManager
						.show(getBaseContext(),
								"Vl. Dinheiro + Vl. Cheque + Vl. Cartão + "
										+ "Vl. Boleto + Vl. Depósito não pode ser maior "
										+ "do que o Vl. Receber!",
										2, 3);
						edVlDeposito.setText("0");
					}
				} else {
					// Each time the deposit field gains focus, a hint about the PIX icon is shown.
					ToastManager.show(getBaseContext(),
							"Clique no ícone do PIX para gerar o QRCODE de pagamento!",
							0,
							4, true);
				}
			}
		});

		edVlDeposito.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});

		// Fires when the drawable on the right of the deposit field is touched, separately from
		// the focus listener.
		edVlDeposito.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(
				edVlDeposito) {

			@Override
			public boolean onDrawableClick() {

				// Checked before parsing, so a missing PIX setup is reported even when the deposit
				// field holds a valid amount.
				if (PRI_TipoPix.equals("") || PRI_ChavePix.equals("")) {
					Toast toast = Toast.makeText(getBaseContext(),
							"Empresa sem Chave PIX Cadastrada!",
							Toast.LENGTH_LONG);
					toast.show();

				} else {
					// Same parsing as the save path: the text is treated as pt-BR, so "." is a
					// thousands separator and "," the decimal one, e.g. "1.234,56" becomes
					// 1234.56. An empty field throws NumberFormatException here, which is reported
					// with a toast.
					try {
						PRI_vldeposito = Double.parseDouble(edVlDeposito.getText()
								.toString().replace(".", "").replace(",", "."));
					} catch (NumberFormatException e) {
						ToastManager.show(getBaseContext(), "Valor inválido!", 2, 3);
						return true;
					}
					// Normalised with Funcoes.arredonda(…, 2, 0), like every other amount in this
					// class, before it is sent on.
					PRI_vldeposito = Funcoes.arredonda(PRI_vldeposito, 2,
							0);

					// PixActivity receives the identifier from mDados under the key "pedido" and
					// the deposit amount under "vldeposito".
					Intent it = new Intent(getBaseContext(), PixActivity.class);
					it.putExtra("pedido", PRI_Garantia);
					it.putExtra("vldeposito", PRI_vldeposito);
					startActivityForResult(it, REQ_CODE);
				}
				// Returning true consumes the touch in both branches, so the icon tap is not also
				// treated as ordinary input.
				return true;
			}
		});


		btnGravar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A pending restitution needs the checkbox ticked; otherwise all payment fields
				// are zeroed and the screen stays open with no result set.
				if (PRI_Restitur && chkRestituir.isChecked() == false) {

					ToastManager.show(getBaseContext(),
							"É necessário confirmar a Restituição!",
							2, 4);
					edVlDinheiro.setText("0");
					edVlCheque.setText("0");
					edVlCartao.setText("0");
					edVlBoleto.setText("0");
					edVlDeposito.setText("0");

				} else {

					// An empty or non-numeric field throws here and is reported with a toast.
					try {
						PRI_vldinheiro = Double.parseDouble(edVlDinheiro.getText()
								.toString().replace(".", "").replace(",", "."));
						PRI_vlcheque = Double.parseDouble(edVlCheque.getText()
								.toString().replace(".", "").replace(",", "."));
						PRI_vlcartao = Double.parseDouble(edVlCartao.getText()
								.toString().replace(".", "").replace(",", "."));
						PRI_vlboleto = Double.parseDouble(edVlBoleto.getText()
								.toString().replace(".", "").replace(",", "."));
						PRI_vldeposito = Double.parseDouble(edVlDeposito.getText()
								.toString().replace(".", "").replace(",", "."));
					} catch (NumberFormatException e) {
						ToastManager.show(getBaseContext(), "Valor inválido!", 2, 3);
						return;
					}

					PRI_vldinheiro = Funcoes.arredonda(PRI_vldinheiro, 2,
							0);
					PRI_vlcheque = Funcoes.arredonda(PRI_vlcheque, 2,
							0);
					PRI_vlcartao = Funcoes.arredonda(PRI_vlcartao, 2,
							0);
					PRI_vlboleto = Funcoes.arredonda(PRI_vlboleto, 2,
							0);
					PRI_vldeposito = Funcoes.arredonda(PRI_vldeposito, 2,
							0);
					// PRI_VLRECEBER is normalised the same way as the parts, so the equality check
					// below compares values of equal precision.
					PRI_VLRECEBER = Funcoes.arredonda(PRI_VLRECEBER, 2,
							0);

					PRI_VLTOTAL = PRI_vldinheiro + PRI_vlcheque + PRI_vlcartao
							+ PRI_vlboleto + PRI_vldeposito;
					PRI_VLTOTAL = Funcoes.arredonda(PRI_VLTOTAL, 2,
							0);

					// Exact equality after rounding: 50.00 in cash plus 49.99 on card gives 99.99,
					// which against 100.00 fails with the mismatch toast. A restitution skips this
					// check whatever the fields hold.
					if (PRI_Restitur || PRI_VLTOTAL == PRI_VLRECEBER) {

						// The caller reads the five amounts, the amount to receive, and the
						// "gravar" and "restituir" flags from this Intent.
						Intent it = new Intent();
						it.putExtra("dinheiro", PRI_vldinheiro);
						it.putExtra("cheque", PRI_vlcheque);
						it.putExtra("cartao", PRI_vlcartao);
						it.putExtra("boleto", PRI_vlboleto);
						it.putExtra("deposito", PRI_vldeposito);
						it.putExtra("vlreceber", PRI_VLRECEBER);
						it.putExtra("gravar", "SIM");
						
						if (PRI_Restitur) {
							it.putExtra("restituir", "SIM");
						} else {
							it.putExtra("restituir", "NAO");
						}

						// RESULT_FIRST_USER marks a saved result; Sair_Click uses RESULT_CANCELED
						// with gravar set to "NAO".
						setResult(Activity.RESULT_FIRST_USER, it);
						finish();

					} else {
						ToastManager
						.show(getBaseContext(),
								"Vl. Dinheiro + Vl. Cheque + Vl. Cartão + "
										+ "Vl. Boleto + Vl. Depósito tem que ser igual ao Total a Receber!",
										2, 3);

					}
				}

			}
		});

	}

	/**
	 * Parses all five fields the same way as the save path, normalises them, and sets PRI_Valida
	 * to false only when the total is strictly above PRI_VLRECEBER, so a total equal to it passes.
	 * On a parse failure, nothing after that point runs, so PRI_VLTOTAL and PRI_Valida keep their
	 * earlier values.
	 */
	private void Valida() {

		try {

			double PRI_DIN = Double.parseDouble(edVlDinheiro.getText()
					.toString().replace(".", "").replace(",", "."));
			double PRI_CHE = Double.parseDouble(edVlCheque.getText()
					.toString().replace(".", "").replace(",", "."));
			double PRI_CAR = Double.parseDouble(edVlCartao.getText()
					.toString().replace(".", "").replace(",", "."));
			double PRI_BOL = Double.parseDouble(edVlBoleto.getText()
					.toString().replace(".", "").replace(",", "."));
			double PRI_DEP = Double.parseDouble(edVlDeposito.getText()
					.toString().replace(".", "").replace(",", "."));

			PRI_DIN = Funcoes.arredonda(PRI_DIN, 2, 0);
			PRI_CHE = Funcoes.arredonda(PRI_CHE, 2, 0);
			PRI_CAR = Funcoes.arredonda(PRI_CAR, 2, 0);
			PRI_BOL = Funcoes.arredonda(PRI_BOL, 2, 0);
			PRI_DEP = Funcoes.arredonda(PRI_DEP, 2, 0);

			// Rewrites the shared PRI_VLRECEBER in place, a side effect also seen by the save
			// handler.
			PRI_VLRECEBER = Funcoes.arredonda(PRI_VLRECEBER, 2,
					0);

			PRI_VLTOTAL = PRI_DIN + PRI_CHE + PRI_CAR + PRI_BOL + PRI_DEP;
			PRI_VLTOTAL = Funcoes.arredonda(PRI_VLTOTAL, 2,
					0);

			if (PRI_VLTOTAL > PRI_VLRECEBER) {
				PRI_Valida = false;
			} else {
				PRI_Valida = true;
			}

		} catch (Exception e) {

		}

	}

	/**
	 * The neutral "OK" button has no listener, so tapping it only dismisses the dialog.
	 */
	public void MsgAlerta(String Titulo, String msg) {
		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		alerta.setTitle(Titulo);
		alerta.setMessage(msg);
		alerta.setIcon(android.R.drawable.ic_dialog_alert);
		alerta.setNeutralButton("OK", null);
		alerta.show();
	}

	/**
	 * Public with a single View parameter, so it can be bound as a layout onClick handler; it
	 * returns gravar "NAO" without reading any field.
	 */
	public void Sair_Click(View v) {

		Intent it = new Intent();
		it.putExtra("gravar", "NAO");
		setResult(Activity.RESULT_CANCELED, it);
		finish();
	}

}
