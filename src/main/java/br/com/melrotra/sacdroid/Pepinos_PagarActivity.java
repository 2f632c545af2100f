/*
 * Screen for splitting an amount due across cash, cheque, card, boleto and deposit/PIX fields,
 * showing in edVlPepino what is still unpaid. onCreate binds the views, attaches listeners, reads
 * the amount from the Intent, pre-fills any row already saved in PAGAMENTOS, then focuses the cash
 * field. Every edit recomputes the remainder through Totais. Leaving a field runs Valida, which
 * rejects totals above the amount due. Saving returns the five values to the caller as Intent
 * extras with result code REQ_CODE, going through a confirmation dialog first when part of the
 * amount stays unpaid.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

public class Pepinos_PagarActivity extends Activity
{
	private DBHelper helper;

	private Button btnGravar;
	protected View v;

	private EditText edVlDinheiro;
	private EditText edVlCheque;
	private EditText edVlCartao;
	private EditText edVlPepino;
	private EditText edVlBoleto;
	private EditText edVlDeposito;

	// PARAMETROS
	private String _id = "";
	/**
	 * Amount due, which every total is compared against; it is set once in getValores and never
	 * changed by the fields.
	 */
	private double PRI_VlReceber = 0;
	private String PRI_Pedido = "";
	private String PRI_Pepino = "";
	/**
	 * Starts as the amount due from the Intent; only AtualizaValores overwrites it with the
	 * computed remainder.
	 */
	private double PRI_VlPepino = 0;
	/**
	 * Deposit value captured when the PIX icon is tapped and passed to PixActivity as
	 * "vldeposito".
	 */
	private double PRI_vldeposito = 0;

	/**
	 * Both PIX values come from ParametrosSingleton, and the PIX icon only opens PixActivity when
	 * neither is empty.
	 */
	private String PRI_TipoPix = "";
	private String PRI_ChavePix = "";

	/**
	 * Set by the ConfirmaPepino dialog buttons: true after "Confirmar", false after "Voltar".
	 */
	private boolean RespResta = true;
	/**
	 * Output of Valida, read by its callers immediately after each call; false means the entered
	 * total exceeds PRI_VlReceber.
	 */
	private boolean PRI_Valida = true;
	
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Order matters: Componentes must bind the fields before anything touches them, and
		// getValores must set PRI_Pedido and PRI_Pepino before CarregaPagamento queries with them.
		// Listeners are attached before CarregaPagamento, so its setText calls fire Totais and
		// refresh the remainder, by which time PRI_VlReceber is already set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pepinos_pagar);

		helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.openDataBase();

		// Componentes
		Componentes();

		// Carrega os metodos de manipulacao dos edits.
		CarregaMetodos();

		// Valores
		getValores();

		// Carrega o Pagamento
		CarregaPagamento();
		
		FocarDinheiro();
	}

	private void FocarDinheiro()
	{
		edVlDinheiro.setFocusable(true);
		edVlDinheiro.setFocusableInTouchMode(true);
		// The focus request is posted so it runs after the current UI work queued during onCreate
		// has finished.
		edVlDinheiro.post(new Runnable()
		{
			@Override
			public void run()
			{
				edVlDinheiro.requestFocus();
			}
		});
	}

	public void Componentes()
	{
		edVlDinheiro = (EditText) findViewById(R.id.edVlDinheiro);
		edVlCartao = (EditText) findViewById(R.id.edVlCartao);
		edVlCheque = (EditText) findViewById(R.id.edVlCheque);
		edVlPepino = (EditText) findViewById(R.id.edVlPepino);
		edVlBoleto = (EditText) findViewById(R.id.edVlBoleto);
		edVlDeposito = (EditText) findViewById(R.id.edVlDeposito);
		btnGravar = (Button) findViewById(R.id.btnGravar);

		// edVlPepino gets no numeric input type here because it only displays the computed
		// remainder.
		edVlDinheiro.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edVlCheque.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edVlCartao.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edVlBoleto.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edVlDeposito.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

		edVlDinheiro.setTypeface(Typeface.DEFAULT_BOLD);
		edVlCheque.setTypeface(Typeface.DEFAULT_BOLD);
		edVlCartao.setTypeface(Typeface.DEFAULT_BOLD);
		edVlPepino.setTypeface(Typeface.DEFAULT_BOLD);
		edVlBoleto.setTypeface(Typeface.DEFAULT_BOLD);
		edVlDeposito.setTypeface(Typeface.DEFAULT_BOLD);

		// All fields start at a formatted zero so the parseDouble calls in Totais and Valida have
		// a number to read. No listeners are attached yet, so these calls do not fire Totais.
		edVlDinheiro.setText(Funcoes.FormataDoubleSemCifrao(0));
		edVlCartao.setText(Funcoes.FormataDoubleSemCifrao(0));
		edVlCheque.setText(Funcoes.FormataDoubleSemCifrao(0));
		edVlPepino.setText(Funcoes.FormataDoubleSemCifrao(0));
		edVlBoleto.setText(Funcoes.FormataDoubleSemCifrao(0));
		edVlDeposito.setText(Funcoes.FormataDoubleSemCifrao(0));
	}

	private void getValores()
	{
		Intent it = getIntent();

		// The amount due arrives in the "vlpepino" extra; id, pedido and pepino are echoed back or
		// used as query keys.
		_id = it.getStringExtra("id");
		PRI_Pedido = it.getStringExtra("pedido");
		PRI_Pepino = it.getStringExtra("pepino");
		PRI_VlPepino = it.getDoubleExtra("vlpepino", 0);
		PRI_VlReceber = it.getDoubleExtra("vlpepino", 0);
		PRI_VlReceber = Funcoes.arredonda(PRI_VlReceber, 2, 0);

		edVlPepino.setText(Funcoes.FormataDoubleSemCifrao(PRI_VlPepino));
		setTitle("VL. RECEBER: " + Funcoes.FormataDouble(PRI_VlPepino));

		PRI_TipoPix = mParametros.getMyTipoPix();
		PRI_ChavePix = mParametros.getMyChavePix();
	}

	public void CarregaMetodos()
	{
		// DINHEIRO
		edVlDinheiro.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Validation runs only when focus leaves the field, not on every keystroke.
				// Resetting the field to "0" fires its TextWatcher, so the remainder is recomputed
				// even though this branch returns before Totais.
				if (!hasFocus)
				{
					Valida();

					if (!PRI_Valida)
					{
						ToastManager.show(getBaseContext(), "Vl. Dinheiro + Vl. Cheque + Vl. Cartão + Vl. Boleto + Vl. Depósito/Pix não pode ser maior do que o Vl. Receber!", 2, 3);
						edVlDinheiro.setText("0");
						return;
					}

					Totais();
				}
			}
		});
		edVlDinheiro.addTextChangedListener(new TextWatcher()
		{
			// Recomputes the remainder on every edit so edVlPepino always reflects what is still
			// unpaid.
			public void afterTextChanged(Editable s)
			{
				Totais();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		});

		// CHEQUE
		edVlCheque.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (!hasFocus)
				{
					Valida();

					if (!PRI_Valida)
					{
						ToastManager.show(getBaseContext(), "Vl. Dinheiro + Vl. Cheque + Vl. Cartão + Vl. Boleto + Vl. Depósito não pode ser maior do que o Vl. Receber!", 2,
								3);
						edVlCheque.setText("0");
						return;
					}

					Totais();
				}
			}
		});
		edVlCheque.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
				Totais();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		});

		// CARTAO
		edVlCartao.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (!hasFocus)
				{
					Valida();

					if (!PRI_Valida)
					{
						ToastManager.show(getBaseContext(), "Vl. Dinheiro + Vl. Cheque + Vl. Cartão + Vl. Boleto + Vl. Depósito não pode ser maior do que o Vl. Receber!", 2,
								3);
						edVlCartao.setText("0");
						return;
					}

					Totais();
				}
			}
		});
		edVlCartao.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
				Totais();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		});

		// BOLETO
		edVlBoleto.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (!hasFocus)
				{
					Valida();

					if (!PRI_Valida)
					{
						ToastManager.show(getBaseContext(), "Vl. Dinheiro + Vl. Cheque + Vl. Cartão + Vl. Boleto + Vl. Depósito não pode ser maior do que o Vl. Receber!", 2,
								3);
						edVlBoleto.setText("0");
						return;
					}

					Totais();
				}
			}
		});
		edVlBoleto.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
				Totais();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		});

		// DEPOSITO
		edVlDeposito.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (!hasFocus)
				{
					Valida();

					if (!PRI_Valida)
					{
						ToastManager.show(getBaseContext(), "Vl. Dinheiro + Vl. Cheque + Vl. Cartão + Vl. Boleto + Vl. Depósito não pode ser maior do que o Vl. Receber!", 2,
								3);
						edVlDeposito.setText("0");
						return;
					}

					Totais();
				}
				else
				{
					// Gaining focus here only shows a hint; the PIX flow itself starts from the
					// touch listener below.
					ToastManager.show(getBaseContext(), "Clique no ícone do PIX para gerar o QRCODE de pagamento!", 0, 4, true);
				}
			}
		});
		edVlDeposito.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
				Totais();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		});
		edVlDeposito.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Index 2 of getCompoundDrawables() is the right-hand drawable (the order is left,
				// top, right, bottom). A tap that ends inside that drawable's width from the
				// field's right edge counts as a tap on the PIX icon.
				final int DRAWABLE_RIGHT = 2;

				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (event.getRawX() >= (edVlDeposito.getRight() - edVlDeposito.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()))
					{
						if (PRI_TipoPix.equals("") || PRI_ChavePix.equals(""))
						{
							Toast.makeText(getBaseContext(), "Empresa sem Chave PIX Cadastrada!", Toast.LENGTH_LONG).show();
						}
						else
						{
							// Converts the displayed text "1.234,56" to 1234.56: thousands dots
							// are removed, then the decimal comma becomes a dot.
							Funcoes.ZeraVazios(edVlDeposito);
							PRI_vldeposito = Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", "."));
							PRI_vldeposito = Funcoes.arredonda(PRI_vldeposito, 2, 0);

							Intent pix = new Intent(getBaseContext(), PixActivity.class);

							pix.putExtra("pedido", PRI_Pedido);
							pix.putExtra("vldeposito", PRI_vldeposito);

							startActivityForResult(pix, REQ_CODE);
						}

						// Returning true consumes the tap on the icon, so it does not reach the
						// EditText's own touch handling.
						return true;
					}
				}

				return false;
			}

		});

		btnGravar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Valida();

				if (!PRI_Valida)
				{
					ToastManager.show(getBaseContext(), "Vl. Dinheiro + Vl. Cheque + Vl. Cartão + Vl. Boleto + Vl. Depósito não pode ser maior do que o Vl. Receber!", 2, 3);
					// On failure only the cash, cheque and card fields are reset, and each reset
					// fires Totais through its TextWatcher.
					edVlDinheiro.setText("0");
					edVlCheque.setText("0");
					edVlCartao.setText("0");
					return;
				}

				double vldinheiro = Double.parseDouble(edVlDinheiro.getText().toString().replace(".", "").replace(",", "."));
				double vlcheque = Double.parseDouble(edVlCheque.getText().toString().replace(".", "").replace(",", "."));
				double vlcartao = Double.parseDouble(edVlCartao.getText().toString().replace(".", "").replace(",", "."));
				double vlboleto = Double.parseDouble(edVlBoleto.getText().toString().replace(".", "").replace(",", "."));
				double vldeposito = Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", "."));

				vldinheiro = Funcoes.arredonda(vldinheiro, 2, 0);
				vlcheque = Funcoes.arredonda(vlcheque, 2, 0);
				vlcartao = Funcoes.arredonda(vlcartao, 2, 0);
				vlboleto = Funcoes.arredonda(vlboleto, 2, 0);
				vldeposito = Funcoes.arredonda(vldeposito, 2, 0);

				// Example: amount due 100.00, with cash 60,00 and card 30,00, gives vlpago 90.00
				// and vlresta 10.00. Because vlresta is positive, the confirmation dialog opens
				// instead of an immediate save.
				double vlpago = vldinheiro + vlcheque + vlcartao + vlboleto + vldeposito;

				if (vlpago <= 0)
				{
					ToastManager.show(getBaseContext(), "É necessário informar algum valor para Pagamento!", 2, 3);
					return;
				}

				PRI_VlReceber = Funcoes.arredonda(PRI_VlReceber, 2, 0);
				vlpago = Funcoes.arredonda(vlpago, 2, 0);

				// Valida has already ruled out vlpago above the amount due, so vlresta is zero or
				// positive here.
				double vlresta = PRI_VlReceber - vlpago;
				vlresta = Funcoes.arredonda(vlresta, 2, 0);

				if (vlresta > 0)
				{
					// The keyboard is hidden before the dialog so it does not cover it.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edVlDinheiro.getWindowToken(), 0);
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

					// AlertDialog.show() does not block, so this call returns while the dialog is
					// still open; the actual save for the partial case happens in the dialog's
					// "Confirmar" handler.
					ConfirmaPepino(Pepinos_PagarActivity.this.v);

					if (RespResta = false)
					{
						return;
					}
				}
				else
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edVlDinheiro.getWindowToken(), 0);
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

					// Full payment: the caller gets "gravar" = "SIM" plus each value, the amount
					// due and the amount paid, with result code REQ_CODE.
					Intent it = new Intent();
					it.putExtra("gravar", "SIM");

					it.putExtra("id", _id);
					it.putExtra("vldinheiro", vldinheiro);
					it.putExtra("vlcartao", vlcartao);
					it.putExtra("vlcheque", vlcheque);
					it.putExtra("vlboleto", vlboleto);
					it.putExtra("vldeposito", vldeposito);

					it.putExtra("vlreceber", PRI_VlReceber);
					it.putExtra("vlpago", vlpago);

					setResult(REQ_CODE, it);

					finish();
				}
			}
		});
	}

	// ATUALIZA VALORES
	public void Totais()
	{
		// Each field's text must be parseable after the dot and comma swap; Double.parseDouble
		// throws NumberFormatException on empty text, so an emptied field waits for Valida.
		if (edVlDinheiro.length() == 0 || edVlCheque.length() == 0 || edVlCartao.length() == 0 || edVlBoleto.length() == 0 || edVlDeposito.length() == 0)
			return;
		double vldinheiro = Double.parseDouble(edVlDinheiro.getText().toString().replace(".", "").replace(",", "."));
		double vlcheque = Double.parseDouble(edVlCheque.getText().toString().replace(".", "").replace(",", "."));
		double vlcartao = Double.parseDouble(edVlCartao.getText().toString().replace(".", "").replace(",", "."));
		double vlboleto = Double.parseDouble(edVlBoleto.getText().toString().replace(".", "").replace(",", "."));
		double vldeposito = Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", "."));

		// Unlike Valida, the field values are summed without passing each one through
		// Funcoes.arredonda first; only the amount due and the result go through it.
		double vlresta = Funcoes.arredonda(PRI_VlReceber, 2, 0) - (vldinheiro + vlcheque + vlcartao + vlboleto + vldeposito);

		edVlPepino.setText(Funcoes.FormataDoubleSemCifrao(Funcoes.arredonda(vlresta, 2, 0)));
	}

	// VALIDA SE O TOTAL INFORMADO NAO PASSA DO VL. RECEBER
	private void Valida()
	{
		Funcoes.ZeraVazios(edVlDinheiro, edVlCheque, edVlCartao, edVlBoleto, edVlDeposito);
		double vldinheiro = Double.parseDouble(edVlDinheiro.getText().toString().replace(".", "").replace(",", "."));
		double vlcheque = Double.parseDouble(edVlCheque.getText().toString().replace(".", "").replace(",", "."));
		double vlcartao = Double.parseDouble(edVlCartao.getText().toString().replace(".", "").replace(",", "."));
		double vlboleto = Double.parseDouble(edVlBoleto.getText().toString().replace(".", "").replace(",", "."));
		double vldeposito = Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", "."));

		vldinheiro = Funcoes.arredonda(vldinheiro, 2, 0);
		vlcheque = Funcoes.arredonda(vlcheque, 2, 0);
		vlcartao = Funcoes.arredonda(vlcartao, 2, 0);
		vlboleto = Funcoes.arredonda(vlboleto, 2, 0);
		vldeposito = Funcoes.arredonda(vldeposito, 2, 0);

		// The sum goes through the same Funcoes.arredonda(…, 2, 0) step as the amount due before
		// the comparison. A total exactly equal to the amount due still counts as valid.
		double total = vldinheiro + vlcheque + vlcartao + vlboleto + vldeposito;
		total = Funcoes.arredonda(total, 2, 0);

		double vlreceber = Funcoes.arredonda(PRI_VlReceber, 2, 0);

		if (total > vlreceber)
		{
			PRI_Valida = false;
		}
		else
		{
			PRI_Valida = true;
		}
	}

	// Dialog Confirma Resta
	public void ConfirmaPepino(View v)
	{
		// The switch must be on before "Confirmar" is enabled, which forces an explicit
		// acknowledgement that part of the amount stays unpaid. The button labels are swapped
		// relative to the usual roles: positive is "Voltar" and negative is "Confirmar".
		RespResta = false;

		final AlertDialog.Builder builder = new AlertDialog.Builder(Pepinos_PagarActivity.this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle("Resta Pepino");

		final Switch switchResta = new Switch(getBaseContext());
		switchResta.setTextColor(Color.RED);
		switchResta.setTypeface(null, Typeface.BOLD);
		switchResta.setGravity(Gravity.CENTER_HORIZONTAL);
		switchResta.setTextSize(1, 20);
		switchResta.setBackgroundColor(Color.YELLOW);
		switchResta.setPadding(15, 18, 15, 15);
		switchResta.setText("CONFIRMA QUE O CLIENTE DEIXARÁ RESTA?");

		builder.setView(switchResta);

		builder.setPositiveButton("Voltar", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				RespResta = false;
			}
		});

		builder.setNegativeButton("Confirmar", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				RespResta = true;

				// Values are re-read from the fields at confirm time, and "vlpago" is the raw sum
				// rather than going through Funcoes.arredonda as in the full-payment path.
				double vldinheiro = Double.parseDouble(edVlDinheiro.getText().toString().replace(".", "").replace(",", "."));
				double vlcheque = Double.parseDouble(edVlCheque.getText().toString().replace(".", "").replace(",", "."));
				double vlcartao = Double.parseDouble(edVlCartao.getText().toString().replace(".", "").replace(",", "."));
				double vlboleto = Double.parseDouble(edVlBoleto.getText().toString().replace(".", "").replace(",", "."));
				double vldeposito = Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", "."));

				Intent it = new Intent();

				it.putExtra("gravar", "SIM");
				it.putExtra("id", _id);
				it.putExtra("vldinheiro", vldinheiro);
				it.putExtra("vlcartao", vlcartao);
				it.putExtra("vlcheque", vlcheque);
				it.putExtra("vlboleto", vlboleto);
				it.putExtra("vldeposito", vldeposito);
				it.putExtra("vlreceber", PRI_VlReceber);
				it.putExtra("vlpago", (vldinheiro + vlcheque + vlcartao + vlboleto + vldeposito));

				// Same extras and result code as the full-payment path, so the caller handles both
				// saves the same way.
				setResult(REQ_CODE, it);

				finish();
			}
		});

		final AlertDialog dialog = builder.create();
		dialog.show(); // getButton() so retorna o botao depois do show()
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);

		switchResta.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(true);
				}
				else
				{
					dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
				}

			}
		});
	}

	/**
	 * Serves both as the request code for PixActivity and as the result code sent back on save.
	 */
	static final int REQ_CODE = 1;

	// CARREGA
	public void CarregaPagamento()
	{
		// CARREGA PAGAMENTOS
		String sql = "SELECT _id, VLDINHEIRO, VLCARTAO, VLCHEQUE, VLBOLETO, VLDEPOSITO FROM PAGAMENTOS ";
		// Looks up the payment already recorded for this pedido and pepino. Only the first row is
		// used; with no row, the fields keep the zeros set in Componentes.
		sql += "WHERE ID_PEDIDO = ? ";
		sql += "AND ID_PEPINO = ? ";

		Cursor cursor = helper.rawQuery(sql, new String[] { PRI_Pedido.toString(), PRI_Pepino.toString() });

		if ((cursor.getCount() > 0) && (cursor.moveToFirst()))
		{
			// These setText calls fire the TextWatchers attached earlier, so edVlPepino is
			// recomputed from the loaded values.
			edVlDinheiro.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO"))));
			edVlCheque.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLCHEQUE"))));
			edVlCartao.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLCARTAO"))));
			edVlBoleto.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLBOLETO"))));
			edVlDeposito.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO"))));
		}
	}

	// ATUALIZA VALORES
	public void AtualizaValores()
	{
		double vldinheiro = Double.parseDouble(edVlDinheiro.getText().toString().replace(".", "").replace(",", "."));
		double vlcheque = Double.parseDouble(edVlCheque.getText().toString().replace(".", "").replace(",", "."));
		double vlcartao = Double.parseDouble(edVlCartao.getText().toString().replace(".", "").replace(",", "."));
		double vlboleto = Double.parseDouble(edVlBoleto.getText().toString().replace(".", "").replace(",", "."));
		double vldeposito = Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", "."));

		// Same remainder calculation as Totais, but the result is also stored in PRI_VlPepino.
		PRI_VlPepino = Funcoes.arredonda(PRI_VlReceber, 2, 0) - (vldinheiro + vlcheque + vlcartao + vlboleto + vldeposito);

		edVlPepino.setText(Funcoes.FormataDoubleSemCifrao(Funcoes.arredonda(PRI_VlPepino, 2, 0)));
	}

	// SAIR
	public void Sair_Click(View v)
	{
		// Leaving without saving sends "gravar" = "NAO" with result code 0, the value of
		// Activity.RESULT_CANCELED, so the caller can tell it apart from a save sent with
		// REQ_CODE.
		Intent it = new Intent();
		it.putExtra("gravar", "NAO");
		it.putExtra("historico", "NAO");

		setResult(0, it);

		finish();
	}
}
