package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Shows pre-edit dialogs for the selected order: they collect CPF/CNPJ and WHATSAPP/SMS, then open
 * PedidosActivity on it with operation "A".
 */
public class ListarPedidosActivity extends Activity {
	private String PRI_ID = "";
	private String PRI_Pedido = "";
	private String PRI_Status = "";
	private String PRI_CPF = "";
	private String PRI_ContatoSMS = "";
	private double PRI_PerComissao = 0;

	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	PedidosSingleton mDados = PedidosSingleton.getInstance();

	public void ConfirmaCamposVazio() {

		// When the GPS parameter is "SIM" and ChecaGPS() fails, no dialog is shown and nothing is
		// passed to PedidosActivity; the method returns after the GPS branch.
		if (mParametros.getMyGpsObrigatorio().equals("SIM")) {
			if (!ChecaGPS()) {
				// From API 19 on the user gets the no-GPS dialog; below it only the provider
				// setting is read, and any exception from either path is swallowed.
				if (android.os.Build.VERSION.SDK_INT >= 19) {
					try {
						createNoGpsDialog();
					} catch (Exception e) {
						String msg = e.getMessage();
					}

				} else {
					try {
						String msgGPS = Settings.Secure.getString(
								ListarPedidosActivity.this.getContentResolver(),
								Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
					} catch (Exception e) {
						String msg = e.getMessage();
					}

				}
				return;
			}

		}

		if (!PRI_CPF.equals(""))
			;
		{

		}

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Button roles are swapped: the positive slot reads "Voltar" and only closes, the negative
		// slot reads "Confirmar" and validates. Both listeners are null here so they can be
		// replaced in onShow, keeping the dialog open when validation fails.
		final AlertDialog alert = new AlertDialog.Builder(this).setView(layout).setTitle("Campos Obrigatórios não preenchido, deseja continuar?").setPositiveButton("Voltar", null).setNegativeButton("Confirmar", null).create();

		final EditText edContatoSMS0 = new EditText(this);
		// Disabled EditTexts act as field labels; black text keeps them readable while disabled.
		edContatoSMS0.setText("CPF/CNPJ");
		edContatoSMS0.setEnabled(false);
		edContatoSMS0.setTextColor(Color.BLACK);
		layout.addView(edContatoSMS0);

		final EditText edCpf = new EditText(this);
		edCpf.setInputType(InputType.TYPE_CLASS_NUMBER);
		edCpf.setLayoutParams(params);
		edCpf.setHint("Entre com o CPF/CNPJ");
		edCpf.setText(PRI_CPF);
		layout.addView(edCpf);

		final EditText edContatoSMS1 = new EditText(this);
		edContatoSMS1.setText("WHATSAPP/SMS:");
		edContatoSMS1.setEnabled(false);
		edContatoSMS1.setTextColor(Color.BLACK);
		layout.addView(edContatoSMS1);

		final EditText edContatoSMS = new EditText(this);
		edContatoSMS.setInputType(InputType.TYPE_CLASS_NUMBER);

		edContatoSMS.addTextChangedListener(MaskEditUtil.mask(edContatoSMS, "(##) #####-####"));

		edContatoSMS.setLayoutParams(params);
		edContatoSMS.setHint("Entre com o Telefone");
		edContatoSMS.setText(PRI_ContatoSMS);
		layout.addView(edContatoSMS);
		alert.setView(layout);

		alert.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				AlertDialog dialog2 = (AlertDialog) dialog;

				// getButton only returns the buttons once the dialog is shown, which is why the
				// handlers are attached in onShow.
				Button button = dialog2.getButton(AlertDialog.BUTTON_NEGATIVE);

				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String PRI_Valor = edCpf.getText().toString();

						if (!PRI_Valor.equals("")) {
							// The digit count after LimpaCNPJ picks the check: 11 means CPF, 14
							// means CNPJ, any other length is rejected. For example
							// "123.456.789-09" becomes 11 digits and is checked as a CPF.
							if (Funcoes.LimpaCNPJ(PRI_Valor).length() == 11) {
								if (Funcoes.ValidaCPF(PRI_Valor) == false) {
									MsgAlerta("Atenção", "CPF Inválido!");
									return;
								}
							} else if (Funcoes.LimpaCNPJ(PRI_Valor).length() == 14) {
								if (Funcoes.ValidaCNPJ(PRI_Valor) == false) {
									MsgAlerta("Atenção", "CNPJ Inválido!");
									return;
								}

							} else {
								MsgAlerta("Atenção", "CPF/CNPJ Inválido!");
								return;
							}

							GravarCPF(PRI_Valor);

						} else {
							// An empty CPF/CNPJ passes unless the CPF parameter is "SIM".
							if (mParametros.getMyCpfObrigatorio()
									.equals("SIM")) {
								MsgAlerta("Atenção", "CPF/CNPJ obrigatório!");
								return;
							}
						}

						String PRI_Valor2 = edContatoSMS.getText().toString();

						if (!PRI_Valor2.equals("")) {

							if (!PRI_Valor2.equals("")
									&& (Funcoes.LimpaTEL(PRI_Valor2).length() < 11)) {
								MsgAlerta("Atenção", "WHATSAPP/SMS Inválido!");
								return;
							}

							GravarContatoSMS(PRI_Valor2);
						}

						// The shared singletons carry the order to PedidosActivity; they must be
						// filled before it starts. The save flags are reset so the new screen
						// begins unsaved.
						mDados.setId(PRI_ID);
						mDados.setPedido(PRI_Pedido);
						mDados.setOperacao("A");
						mDados.setStatus(PRI_Status);
						mDados.setPerComissao(PRI_PerComissao);
						mParametros.setMySalvar(false);
						mParametros.setMyGravou(false);

						Intent myIntent = new Intent(getBaseContext(),
								PedidosActivity.class);
						startActivityForResult(myIntent, 1);
						Intent result = new Intent();
						result.putExtra("_id", PRI_ID);
						// Result code 1 with the order "_id" is set for this activity's caller.
						setResult(1, result);

						// Fecha Alerta
						alert.dismiss();
					}

				});

				Button button2 = dialog2.getButton(AlertDialog.BUTTON_POSITIVE);

				button2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Fecha Alerta
						alert.dismiss();
					}

				});

			}
		});

		// Not cancelable, so the dialog only closes through its two buttons.
		alert.setCancelable(false);
		alert.show();
	}

	public void ConfirmaContatoSMSVazio() {

		if (mParametros.getMyGpsObrigatorio().equals("SIM")) {
			if (!ChecaGPS()) {
				if (android.os.Build.VERSION.SDK_INT >= 19) {
					try {
						createNoGpsDialog();
					} catch (Exception e) {
						String msg = e.getMessage();
					}

				} else {
					try {
						String msgGPS = Settings.Secure.getString(
								ListarPedidosActivity.this.getContentResolver(),
								Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
					} catch (Exception e) {
						String msg = e.getMessage();
					}

				}
				return;
			}

		}

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		final EditText edContatoSMS = new EditText(this);

		edContatoSMS.addTextChangedListener(MaskEditUtil.mask(edContatoSMS, "(##) #####-####"));

		LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		edContatoSMS.setLayoutParams(layout);
		alert.setView(edContatoSMS);

		alert.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				// Here any non-empty text is saved without a length check, and PedidosActivity
				// opens even when the field is empty.
				String PRI_Texto = edContatoSMS.getText().toString();
				if (!PRI_Texto.equals("")) {

					GravarContatoSMS(PRI_Texto);

				}

				mDados.setId(PRI_ID);
				mDados.setPedido(PRI_Pedido);
				mDados.setOperacao("A");
				mDados.setStatus(PRI_Status);
				mDados.setPerComissao(PRI_PerComissao);
				mParametros.setMySalvar(false);
				mParametros.setMyGravou(false);

				Intent myIntent = new Intent(getBaseContext(),
						PedidosActivity.class);
				startActivityForResult(myIntent, 1);
				Intent result = new Intent();
				result.putExtra("_id", PRI_ID);
				setResult(1, result);

			}
		});

		alert.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
			}
		});

		alert.setMessage("WHATSAPP/SMS do cliente não preenchido, deseja continuar?");

		alert.show();
	}

}
