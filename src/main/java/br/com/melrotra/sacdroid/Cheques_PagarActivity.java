/*
 * Collects how an amount due is split across cash, cheque, card, boleto and deposit/Pix fields,
 * keeps a remainder field up to date, and returns the split to the calling activity as Intent
 * extras. onCreate finds the views and attaches listeners before it reads the amount due from the
 * launching Intent and loads any saved split from the PAGAMENTOS table, so each loaded value
 * passes through the text watchers and refreshes the remainder. Every text change recomputes the
 * remainder through Totais. Leaving a field, or pressing save, runs Valida, which sets the shared
 * PRI_Valida flag that the caller reads right afterwards. Saving with a positive remainder shows a
 * confirmation dialog; otherwise the result is set at once and the activity finishes.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

/**
 * Every amount field holds text such as "1.234,56". Each reader strips the points and turns the
 * comma into a decimal point before Double.parseDouble, so that text becomes 1234.56. A point
 * typed as a decimal mark is dropped, so "1.5" parses as 15.
 */
public class Cheques_PagarActivity extends Activity {
	private EditText edVlDinheiro;
    private EditText edVlCheque;
    private EditText edVlCartao;
    private EditText edVlDeposito;
    private EditText edVlBoleto;
    /**
     * Shows the remainder: the amount due minus the five payment fields. Totais and
     * AtualizaValores write it, and getValores sets its starting value.
     */
    private EditText edVlPepino;
    
    private Button btnGravar;
    
    private DBHelper helper;
    
    protected View v;
    
	/**
	 * Used both as the request code for PixActivity and as the result code this activity returns
	 * on save. Its value 1 equals Activity.RESULT_FIRST_USER, so a save reaches the caller as
	 * neither RESULT_OK nor RESULT_CANCELED.
	 */
	static final int REQ_CODE = 1;
	
    /**
     * Amount due, set in getValores from the "vlpepino" extra after Funcoes.arredonda; Valida,
     * Totais and the save path all measure against it.
     */
    private double PRI_VlReceber = 0;
    private String PRI_Cheque = "";
    private double PRI_VlPepino = 0;
    /**
     * Both Pix values must be non-empty for the deposit field's icon to open PixActivity.
     */
    private String PRI_TipoPix = "";
    private String PRI_ChavePix = "";
    /**
     * Written by the confirmation dialog's buttons: false on Voltar, true on Confirmar.
     */
    private boolean RespResta = true;
    
    /**
     * Output of Valida; every caller reads it immediately after calling Valida, so it only
     * reflects the field values at that moment.
     */
    private boolean PRI_Valida = true;
    
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		setContentView(R.layout.cheques_pagar);
		
		// The database is opened here because CarregaPagamento queries it later in onCreate.
		helper = DBHelper.getInstance(mParametros.getMyContext());
        helper.openDataBase();
		
        // Order matters: Componentes must bind the views before any method touches them, and
        // getValores must set PRI_VlReceber before CarregaPagamento fills the fields, because each
        // fill fires a watcher that runs Totais against that amount.
        getParametros();
        Componentes();             
        CarregaMetodos();
		getValores();
        CarregaPagamento();
		
		FocarDinheiro();
	}
	
    private void FocarDinheiro() {
        edVlDinheiro.setFocusable(true);
        edVlDinheiro.setFocusableInTouchMode(true);

        // post queues requestFocus on the view's message queue, so focus is requested after
        // onCreate returns and the view is attached, rather than during setup.
        edVlDinheiro.post(new Runnable() {
            @Override
            public void run() {
                edVlDinheiro.requestFocus();
            }
        });        	
    }
    
    /**
     * Copies the Pix type and key from the parameters singleton for the deposit icon check.
     */
    public void getParametros() {
    	PRI_TipoPix = mParametros.getMyTipoPix();
        PRI_ChavePix = mParametros.getMyChavePix();            	     	
    }	

    
    public void Componentes() {
        edVlDinheiro = (EditText) findViewById(R.id.edVlDinheiro);
        edVlCartao = (EditText) findViewById(R.id.edVlCartao);
        edVlCheque = (EditText) findViewById(R.id.edVlCheque);
        edVlPepino = (EditText) findViewById(R.id.edVlPepino);
        edVlBoleto = (EditText) findViewById(R.id.edVlBoleto);
        edVlDeposito = (EditText) findViewById(R.id.edVlDeposito);
        btnGravar = (Button) findViewById(R.id.btnGravar);
        
        edVlDinheiro.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edVlCheque.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edVlCartao.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edVlBoleto.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edVlDeposito.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        edVlDinheiro.setTypeface(Typeface.DEFAULT_BOLD);
        edVlCheque.setTypeface(Typeface.DEFAULT_BOLD);
        edVlCartao.setTypeface(Typeface.DEFAULT_BOLD);
        edVlPepino.setTypeface(Typeface.DEFAULT_BOLD);
        edVlBoleto.setTypeface(Typeface.DEFAULT_BOLD);
        edVlDeposito.setTypeface(Typeface.DEFAULT_BOLD);

        // All six fields start with a formatted zero, so Totais' empty-field check passes and
        // parsing has text even when no saved payment exists.
        edVlDinheiro.setText(Funcoes.FormataDoubleSemCifrao(0.00));
        edVlCartao.setText(Funcoes.FormataDoubleSemCifrao(0.00));
        edVlCheque.setText(Funcoes.FormataDoubleSemCifrao(0.00));
        edVlPepino.setText(Funcoes.FormataDoubleSemCifrao(0.00));
        edVlBoleto.setText(Funcoes.FormataDoubleSemCifrao(0.00));
        edVlDeposito.setText(Funcoes.FormataDoubleSemCifrao(0.00));
    }
	
    /**
     * Reads the amount due and the order key from the launching Intent.
     */
    private void getValores() {
    	
    	//Pegando os valores Passados!
        Intent intent = getIntent();
        
		// Key for the PAGAMENTOS lookup on ID_PEDIDO, also forwarded to PixActivity.
		PRI_Cheque = intent.getStringExtra("cheque");
		// Defaults to 0 when the extra is absent, in which case any positive entry fails Valida.
		PRI_VlPepino = intent.getDoubleExtra("vlpepino", 0);
		
		//Arredondar!
		PRI_VlReceber = (Funcoes.arredonda(PRI_VlPepino, 2, 0));
        
		// edVlPepino shows the raw extra here, while PRI_VlReceber holds the value after
		// Funcoes.arredonda.
		edVlPepino.setText(Funcoes.FormataDoubleSemCifrao(PRI_VlPepino));
        
		//Setar Título
		setTitle("VL. RECEBER: "+Funcoes.FormataDouble(PRI_VlPepino));
        
    }

    /**
     * Gives each of the five payment fields the same pair: a focus-loss listener that validates
     * and either resets the field or totals, and a text watcher that recomputes the remainder.
     */
    public void CarregaMetodos() {
    	
        edVlDinheiro.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validation runs only when focus leaves a field. Typing only recomputes the
                // remainder, so an over-sum shows as a negative remainder until focus moves.
                if (!hasFocus) {
                	
                	Valida();
                	
                	if (!PRI_Valida){

                		ToastManager.show(getBaseContext(), "Vl. Dinheiro + Vl. Cheque + Vl. Cartão + Vl. Boleto + Vl. Depósito/Pix não pode ser maior do que o Vl. Receber!", 2, 3);

                		// Writing "0" fires this field's watcher, so Totais recomputes with the
                		// field cleared. Example: due 100, cash 30, card 80; leaving the card
                		// field gives 110 > 100, card resets to 0 and the remainder becomes 70.
                		edVlDinheiro.setText("0");
                    	return;
                	}else{
                		Totais();
                	}                  
                }
            }
        });
        // afterTextChanged also fires for this class's own setText calls, so resets and loaded
        // values refresh the remainder too.
        edVlDinheiro.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            	Totais();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }
        });
               
        // Same validate, then reset or total, handling as the cash field, applied to the cheque
        // field.
        edVlCheque.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                	
                	Valida();
                	
                	if (!PRI_Valida){

                		ToastManager.show(getBaseContext(), "Vl. Dinheiro + Vl. Cheque + Vl. Cartão + Vl. Boleto + Vl. Depósito/Pix não pode ser maior do que o Vl. Receber!", 2, 3);
                		
                		edVlCheque.setText("0");
                    	return;
                	}else{
                		Totais();
                	}                 	
                }
            }
        });
        edVlCheque.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            	Totais();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });        

        // Same handling for the card field.
        edVlCartao.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                	
                	Valida();
                	
                	if (!PRI_Valida){

                		ToastManager.show(getBaseContext(), "Vl. Dinheiro + Vl. Cheque + Vl. Cartão + Vl. Boleto + Vl. Depósito/Pix não pode ser maior do que o Vl. Receber!", 2, 3);
                		
                		edVlCartao.setText("0");
                    	return;
                	}else{
                		Totais();
                	}                 	
                }
            }
        });
        edVlCartao.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            	Totais();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });        

        // Same handling for the boleto field.
        edVlBoleto.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                	
                	Valida();
                	
                	if (!PRI_Valida){

                		ToastManager.show(getBaseContext(), "Vl. Dinheiro + Vl. Cheque + Vl. Cartão + Vl. Boleto + Vl. Depósito/Pix não pode ser maior do que o Vl. Receber!", 2, 3);
                		
                		edVlBoleto.setText("0");
                    	return;
                	}else{
                		Totais();
                	}                 	
                }
            }
        });
        edVlBoleto.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            	Totais();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });                
        
        // Besides the shared check on focus loss, gaining focus shows a hint about the Pix icon.
        edVlDeposito.setOnFocusChangeListener(new OnFocusChangeListener() {

        	@Override
        	public void onFocusChange(View v, boolean hasFocus) {

        		if (!hasFocus) {

        			Valida();

        			if (!PRI_Valida){

        				ToastManager.show(getBaseContext(), "Vl. Dinheiro + Vl. Cheque + Vl. Cartão + Vl. Boleto + Vl. Depósito não pode ser maior do que o Vl. Receber!", 2, 3);

        				edVlDeposito.setText("0");
        				return;
        			}else{
        				Totais();
        			}                	
        		}else{
        			ToastManager.show(getBaseContext(), "Clique no ícone do PIX para gerar o QRCODE de pagamento!", 0, 4, true);
        		}
        	}
        });
        edVlDeposito.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            	Totais();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });   
       
        
        // Touching the deposit field's right icon opens PixActivity; onDrawableClick returns true
        // in both branches.
        edVlDeposito.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(edVlDeposito) {
            @Override
            public boolean onDrawableClick() {

                // Both Pix parameters are required; if either is empty, a toast is shown and
                // nothing is launched.
                if (PRI_TipoPix.equals("") || PRI_ChavePix.equals("")) {
                    Toast.makeText(getBaseContext(), "Empresa sem Chave PIX Cadastrada!", Toast.LENGTH_LONG).show();
                    return true;
                }

                //Devemos carregar o valor!
                Funcoes.ZeraVazios(edVlDeposito);
            	// The amount sent is the deposit field's current text, parsed as above; "250,00"
            	// becomes 250.0 before Funcoes.arredonda.
            	double vlpixzinho = Funcoes.arredonda(Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", ".")), 2, 0);

                Intent intent = new Intent(getBaseContext(), PixActivity.class);
                // PixActivity receives the order key under "chueque" and the amount under
                // "vldeposito".
                intent.putExtra("chueque", PRI_Cheque);
                intent.putExtra("vldeposito", vlpixzinho);
                startActivityForResult(intent, REQ_CODE);
                
                return true;
            }
        });
        
        btnGravar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// Save validates again because the field being edited may still hold focus, so its
            	// focus-loss check may not have run yet.
            	Valida();
        		if (!PRI_Valida){

            		ToastManager.show(getBaseContext(), "Vl. Dinheiro + Vl. Cheque + Vl. Cartão + Vl. Boleto + Vl. Depósito/Pix não pode ser maior do que o Vl. Receber!", 2, 3);
            		            		
        			// An over-sum on save clears all five fields, not only one. Each reset fires
        			// Totais, so the remainder goes back to the full amount due.
        			edVlDinheiro.setText("0");
        			edVlCheque.setText("0");
        			edVlCartao.setText("0");
        			edVlBoleto.setText("0");
        			edVlDeposito.setText("0");
        			
                	return;
            	}
        		
        		double vldinheiro = Double.parseDouble(edVlDinheiro.getText().toString().replace(".", "").replace(",", "."));
        		double vlcheque = Double.parseDouble(edVlCheque.getText().toString().replace(".", "").replace(",", "."));
        		double vlcartao = Double.parseDouble(edVlCartao.getText().toString().replace(".", "").replace(",", "."));
        		double vlboleto = Double.parseDouble(edVlBoleto.getText().toString().replace(".", "").replace(",", "."));
        		double vldeposito = Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", "."));
        		
        		//Arredondar!
        		double rdinheiro = Funcoes.arredonda(vldinheiro, 2, 0);
        		double rcheque = Funcoes.arredonda(vlcheque, 2, 0);
        		double rcartao = Funcoes.arredonda(vlcartao, 2, 0);
        		double rboleto = Funcoes.arredonda(vlboleto, 2, 0);
        		double rdeposito = Funcoes.arredonda(vldeposito, 2, 0);
        		
        		double vlpago = rdinheiro+rcheque+rcartao+rboleto+rdeposito;
        		
        		// Refuses to save when the total paid is zero or less, for example when every
        		// field is 0.
        		if (vlpago <= 0){

        			ToastManager.show(getBaseContext(), "É necessário informar algum valor para Pagamento!", 2, 3);
        			
        			return;
        		}
        		
        		//Arredondar!
        		PRI_VlReceber = (Funcoes.arredonda(PRI_VlReceber, 2, 0));
        		vlpago = (Funcoes.arredonda(vlpago, 2, 0));
        		
        		// Example: due 150 and paid 100 gives 50, which takes the dialog path; paid 150
        		// gives 0, which finishes directly. Valida has already rejected totals above the
        		// amount due.
        		double restapepino = Funcoes.arredonda(PRI_VlReceber - vlpago, 2, 0);
        		
        		if (restapepino > 0){
        			
        			// Hides the keyboard and keeps it hidden for the window before the dialog
        			// appears.
        			InputMethodManager imm = (InputMethodManager)getSystemService(
            			      Context.INPUT_METHOD_SERVICE);
            			imm.hideSoftInputFromWindow(edVlDinheiro.getWindowToken(), 0);
            			getWindow().setSoftInputMode(
            			      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        			
            	    // ConfirmaPepino only builds and shows the dialog; on this path the result is
            	    // set from the dialog's Confirmar handler.
            	    ConfirmaPepino(Cheques_PagarActivity.this.v);
            	    
            	    if (RespResta = false){            	    	
                	    return;
            	    }
        		}else{	

        			InputMethodManager imm = (InputMethodManager)getSystemService(
        				      Context.INPUT_METHOD_SERVICE);
        				imm.hideSoftInputFromWindow(edVlDinheiro.getWindowToken(), 0);
        				getWindow().setSoftInputMode(
        				      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        			        			
        			// A full payment returns gravar "SIM", the five amounts after
        			// Funcoes.arredonda, the amount due and the total paid.
        			Intent intent = new Intent();
        			intent.putExtra("gravar", "SIM");
        			intent.putExtra("vldinheiro", rdinheiro);
        			intent.putExtra("vlcartao", rcartao);
        			intent.putExtra("vlcheque", rcheque);
        			intent.putExtra("vlboleto", rboleto);
        			intent.putExtra("vldeposito", rdeposito);
        			intent.putExtra("vlreceber", PRI_VlReceber);
        			intent.putExtra("vlpago", vlpago);
        			
        			setResult(REQ_CODE, intent);
        			finish();
        		}
            }
        });           
    }
    
    /**
     * Returns early if any field is empty, for example one the user just cleared, so parseDouble
     * is never handed "". Only the amount due goes through Funcoes.arredonda; the five parsed
     * values are summed as they are.
     */
    public void Totais(){
    	if (edVlDinheiro.length() == 0 || edVlCheque.length() == 0 || edVlCartao.length() == 0 || edVlBoleto.length() == 0 || edVlDeposito.length() == 0) {
    		return;
    	}
    	
		double vldinheiro = Double.parseDouble(edVlDinheiro.getText().toString().replace(".", "").replace(",", "."));
		double vlcheque = Double.parseDouble(edVlCheque.getText().toString().replace(".", "").replace(",", "."));
		double vlcartao = Double.parseDouble(edVlCartao.getText().toString().replace(".", "").replace(",", "."));
		double vlboleto = Double.parseDouble(edVlBoleto.getText().toString().replace(".", "").replace(",", "."));
		double vldeposito = Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", "."));

		// Example: due 100, cash 40, cheque 25, the rest 0, gives 100 - 65 = 35. The result goes
		// negative while an over-sum is typed.
		double vlpepino = Funcoes.arredonda(PRI_VlReceber, 2, 0) - (vldinheiro + vlcheque + vlcartao + vlboleto + vldeposito);
		
		edVlPepino.setText(Funcoes.FormataDoubleSemCifrao(Funcoes.arredonda(vlpepino, 2, 0)));		
    }    
    
    /**
     * Runs Funcoes.ZeraVazios on all five fields before parsing them. It then compares the total
     * of the five amounts, after Funcoes.arredonda, with the amount due.
     */
    private void Valida(){
    	Funcoes.ZeraVazios(edVlDinheiro, edVlCheque, edVlCartao, edVlBoleto, edVlDeposito);
    	
		double vldinheiro = Double.parseDouble(edVlDinheiro.getText().toString().replace(".", "").replace(",", "."));
		double vlcheque = Double.parseDouble(edVlCheque.getText().toString().replace(".", "").replace(",", "."));
		double vlcartao = Double.parseDouble(edVlCartao.getText().toString().replace(".", "").replace(",", "."));
		double vlboleto = Double.parseDouble(edVlBoleto.getText().toString().replace(".", "").replace(",", "."));
		double vldeposito = Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", "."));

		//Arredondar!
		double rdinheiro = Funcoes.arredonda(vldinheiro, 2, 0);
		double rcheque = Funcoes.arredonda(vlcheque, 2, 0);
		double rcartao = Funcoes.arredonda(vlcartao, 2, 0);
		double rboleto = Funcoes.arredonda(vlboleto, 2, 0);
		double rdeposito = Funcoes.arredonda(vldeposito, 2, 0);
		double rreceber = Funcoes.arredonda(PRI_VlReceber, 2, 0);
		
		double rpago = rdinheiro+rcheque+rcartao+rboleto+rdeposito;
		
		rpago = (Funcoes.arredonda(rpago, 2, 0));
		
		// Equality passes: paying exactly the amount due is valid, and only a strictly larger
		// total clears the flag.
		if (rpago > rreceber) {
			PRI_Valida = false;
		}else{
			PRI_Valida = true;
		}        	
    }
    
    public void ConfirmaPepino(View v) {
    	
    	// Starts false, so RespResta stays false until Confirmar is pressed.
    	RespResta = false;
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	
    	builder.setIcon(android.R.drawable.ic_dialog_alert);
    	builder.setTitle("Resta Pepino");
    	
    	// Create the Switch
    	Switch dialogSwitch = new Switch(getBaseContext());
    	dialogSwitch.setTextColor(Color.RED);
    	dialogSwitch.setTypeface(null, Typeface.BOLD);
    	dialogSwitch.setGravity(Gravity.CENTER_HORIZONTAL);
    	dialogSwitch.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    	dialogSwitch.setBackgroundColor(Color.YELLOW);
    	dialogSwitch.setPadding(15, 18, 15, 15);
    	dialogSwitch.setText("CONFIRMA QUE O CLIENTE DEIXARÁ RESTA?");
    	
    	// Set the Switch as the dialog view
    	builder.setView(dialogSwitch);
    	
    	// Voltar sits in the positive slot and Confirmar in the negative slot, which is why the
    	// enabling code targets BUTTON_NEGATIVE. Voltar only closes the dialog and leaves the
    	// fields as they are.
    	builder.setPositiveButton("Voltar", new DialogInterface.OnClickListener() {
    	@Override
    	public void onClick(DialogInterface dialog, int which) {
            RespResta = false; //Se clicar em Voltar.
    	}
    	});
    	builder.setNegativeButton("Confirmar", new DialogInterface.OnClickListener() {
    	@Override
    	public void onClick(DialogInterface dialog, int which) {
            RespResta = true; //Para gravar normalmente
            
    		// Confirmar sends the parsed values without the Funcoes.arredonda step used on the
    		// full-payment path, and vlpago is their plain sum.
    		double vldinheiro = Double.parseDouble(edVlDinheiro.getText().toString().replace(".", "").replace(",", "."));
    		double vlcheque = Double.parseDouble(edVlCheque.getText().toString().replace(".", "").replace(",", "."));
    		double vlcartao = Double.parseDouble(edVlCartao.getText().toString().replace(".", "").replace(",", "."));
    		double vlboleto = Double.parseDouble(edVlBoleto.getText().toString().replace(".", "").replace(",", "."));
    		double vldeposito = Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", "."));
    		
    		Intent intent = new Intent();
    		intent.putExtra("gravar", "SIM");
    		intent.putExtra("vldinheiro", vldinheiro);
    		intent.putExtra("vlcartao", vlcartao);
    		intent.putExtra("vlcheque", vlcheque);
    		intent.putExtra("vlboleto", vlboleto);
    		intent.putExtra("vldeposito", vldeposito);
   			intent.putExtra("vlreceber", PRI_VlReceber);
			intent.putExtra("vlpago", (vldinheiro + vlcheque + vlcartao + vlboleto + vldeposito));
            
			setResult(REQ_CODE, intent);
			finish();
    	}
    	});
    	
    	// Create the dialog; the Confirmar button stays disabled until the Switch is checked
    	final AlertDialog dialog = builder.create();
    	
    	// Retrieve the Confirmar button and set it to disabled
    	dialog.show();
    	// The buttons exist only once the dialog is shown, so Confirmar is disabled after show();
    	// until the switch is on, the user can only go back.
    	dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
    	
    	// Add the on check listener to enable the button only when the Switch is checked
    	dialogSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
    	@Override
    	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    		// Turning the switch off disables Confirmar again, so Confirmar works only while the
    		// switch is on.
    		if (isChecked)
    			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(true);
    		else
    			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
    	}
    });   	
    }

    /**
     * Loads a saved split for this order, matching ID_PEDIDO and ID_PEPINO = '0', into the five
     * fields. Each setText fires Totais, so with due 200 and a saved 120 cash plus 30 card, the
     * remainder shows 50.
     */
    public void CarregaPagamento() {

    	//Pesquisando todos os pagamentos!
		String sql = "SELECT "
					+"_id, "
					+"VLDINHEIRO, "
					+"VLCARTAO, "
					+"VLCHEQUE, "
					+"VLBOLETO, "
					+"VLDEPOSITO "
					+"FROM PAGAMENTOS "
					+"WHERE ID_PEDIDO = ? "
					+"AND ID_PEPINO = '0' ";
		
		// PRI_Cheque is bound to the single ID_PEDIDO placeholder.
		Cursor x = helper.rawQuery(sql, new String[] { PRI_Cheque.toString() });
				
		// With no matching row, the fields keep the zeros set in Componentes.
		if(x.getCount()==0){
			x.close();
		}else{
			
			// Only the first matching row is used, even if several rows match.
			if(x.moveToFirst()){

				//Carregando para os EditText!
				edVlDinheiro.setText(Funcoes.FormataDoubleSemCifrao(x.getDouble(x.getColumnIndex("VLDINHEIRO"))));            			
				edVlCheque.setText(Funcoes.FormataDoubleSemCifrao(x.getDouble(x.getColumnIndex("VLCHEQUE"))));
				edVlCartao.setText(Funcoes.FormataDoubleSemCifrao(x.getDouble(x.getColumnIndex("VLCARTAO"))));
				edVlBoleto.setText(Funcoes.FormataDoubleSemCifrao(x.getDouble(x.getColumnIndex("VLBOLETO"))));
				edVlDeposito.setText(Funcoes.FormataDoubleSemCifrao(x.getDouble(x.getColumnIndex("VLDEPOSITO"))));
			}
			if(!x.isClosed()){
				x.close();
				
			}
		}
    }    
    
    /**
     * Recomputes the remainder like Totais but also stores it in PRI_VlPepino. It has no
     * empty-field check, so all five fields must hold text, since Double.parseDouble("") throws
     * NumberFormatException.
     */
    public void AtualizaValores(){
    	
		double vldinheiro = Double.parseDouble(edVlDinheiro.getText().toString().replace(".", "").replace(",", "."));
		double vlcheque = Double.parseDouble(edVlCheque.getText().toString().replace(".", "").replace(",", "."));
		double vlcartao = Double.parseDouble(edVlCartao.getText().toString().replace(".", "").replace(",", "."));
		double vlboleto = Double.parseDouble(edVlBoleto.getText().toString().replace(".", "").replace(",", "."));
		double vldeposito = Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", "."));

		PRI_VlPepino = Funcoes.arredonda(PRI_VlReceber, 2, 0) - (vldinheiro + vlcheque + vlcartao + vlboleto + vldeposito);
		
		edVlPepino.setText(Funcoes.FormataDoubleSemCifrao(Funcoes.arredonda(PRI_VlPepino, 2, 0)));    		
    }
    
	//BOTÃO SAIR!
	public void Sair_Click(View view){
	   
		// Cancel path: gravar and historico are both "NAO" and the result code is RESULT_CANCELED,
		// which the caller can tell apart from a save's REQ_CODE.
		Intent intent = new Intent();
		intent.putExtra("gravar", "NAO");
		intent.putExtra("historico", "NAO");
		setResult(RESULT_CANCELED, intent);     
	   
		finish();
	}	
}
