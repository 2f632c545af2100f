/*
 * Screen where the seller enters cash, cheque, card, boleto and deposit/PIX amounts for an order
 * and sees what is still owed. onCreate first copies settings from ParametrosSingleton and order
 * totals from the object Dados() returns, then builds the fields. After that, every edit runs
 * Totais, and each focus loss runs Valida, which rejects a total above the amount due. On save the
 * typed amounts are parsed and the remainder is checked. Then either the PerguntaOpcoes hook shows
 * a dialog, or the result Intent is filled, the values are written back to the order object and
 * the screen closes. Local SQLite queries decide which follow-up options a dialog may offer.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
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
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

/**
 * State lives in three places: the views; the PRI_ values copied from the two singletons at start;
 * and the PRI_vl amounts parsed on save. The protected hooks Dados, PerguntaOpcoes and
 * ExtrasRetorno let a subclass reuse the whole flow with its own data object, dialogs and extra
 * result values.
 */
public class Vendas_PagarActivity extends Activity {
    /**
     * Opened in onCreate before any view is built. Every query and update in this class goes
     * through it.
     */
    private DBHelper helper;
    protected View v;

    private EditText edPerComissao2;
    private EditText edVlComissao2;
    private EditText edVlSemComissao2;
    private TextView lbVlSemComissao2;
    private EditText edVlDinheiro;
    private EditText edVlCartao;
    private EditText edVlCheque;
    private EditText edVlBoleto;
    private EditText edVlDeposito;
    private EditText edVlDebitos;
    private EditText edVlPepino;
    private TextView lbVlDebitos;
    private EditText edData;
    private EditText edHora;
    private EditText edObservacao;
    private TableRow trData1;
    private TableRow trHora1;
    private TableRow trObservacao1;
    private TableRow trData2;
    private TableRow trHora2;
    private TableRow trObservacao2;
    private Button btnGravar;

    /**
     * Sum of the five payment amounts already stored in the order object when the screen opened.
     * Totais, Valida, the save and SetaValores add it to whatever is typed now.
     */
    private double PRI_VlPago = 0;
    /**
     * Amount due for the order, taken from getVlRecebido at start and recomputed by
     * AtualizaValores. It is rounded to two places with arredonda before each comparison.
     */
    private double PRI_VlReceber = 0;
    /**
     * Debits added to the amount due. Forced to 0 unless the RecPepinoFec setting is "SIM", both
     * in getValores and in AtualizaValores.
     */
    private double PRI_VlDebitos = 0;
    /**
     * Remainder stored in the order object when the screen opened. HabilitaCampos uses it to
     * decide whether date, time and note can be edited.
     */
    private double PRI_VlPepino = 0;

    /**
     * Date picker state. ListaData fills it with today's date, with the month 0-based as Calendar
     * gives it. onDateSet overwrites it with the picked date, with the month 1-based.
     */
    private int mYear, mMonth, mDay;
    static final int DATE_DIALOG_ID = 0;

    /**
     * Request code sent with the launch of PixActivity from the deposit field's icon.
     */
    static final int REQ_CODE = 1;

    /**
     * Amounts parsed from the five fields when Gravar passes validation, and the deposit also when
     * the PIX icon is tapped. The Confirmar buttons of ConfirmaPepino and ConfirmaImpressao put
     * these fields in the result, so those dialogs rely on Gravar having parsed them first.
     */
    private double PRI_vldinheiro = 0;
    private double PRI_vlcheque = 0;
    private double PRI_vlcartao = 0;
    private double PRI_vlboleto = 0;
    private double PRI_vldeposito = 0;
    private String PRI_Pedido = "";
    private String PRI_Vendedor = "";
    private String PRI_Praca = "";
    /**
     * Semester codes that JaExisteNovo matches against a new order already made for this client.
     */
    private String PRI_AnoSemCob = "";
    private String PRI_AnoSemProx = "";
    /**
     * "SIM" shows the debit field and lets debits count toward the amount due and into the result.
     */
    private String PRI_RecPepinoFec = "";
    /**
     * Both must be non-empty for the PIX icon on the deposit field to open the PIX screen.
     */
    private String PRI_TipoPix = "";
    private String PRI_ChavePix = "";

    /**
     * Set false when ConfirmaPepino opens and by its Voltar button, and true by its Confirmar
     * button.
     */
    private boolean RespResta = true;

    /**
     * Result of the last Valida run: false when the typed amounts plus PRI_VlPago exceed the
     * amount due. If parsing throws inside Valida, this keeps its previous value.
     */
    private boolean PRI_Valida = true;

    /**
     * This initializer calls the overridable Dados() while the object is being constructed, before
     * any subclass field initializers run. An override must not rely on the subclass's own
     * instance fields.
     */
    private PedidosSingleton mDados = Dados();
    private ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

    /**
     * chamado quando o botao <code>Ok</code> for pressionado.
     *
     * a funcao abaixo cria a {@link DatePickerDialog.OnDateSetListener} que é chamada
     * quando o usuario acabar de definir a data e cliclar em <code>OK</code>.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new
            DatePickerDialog.OnDateSetListener() {

        /**
         * chamado quando o usuario acaba de definir a data.
         *
         * @param view
         *            view passada
         * @param year
         *            ano
         * @param monthOfYear
         *            mes do ano
         * @param dayOfMonth
         *            dia do mes
         */
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            // The picker gives a 0-based month, so adding 1 yields the calendar month, e.g. index
            // 1 becomes 2. Day and month are padded to two digits, so day 5 with month index 1 is
            // written as "05/02/" followed by the year.
            mYear = year;
            mMonth = monthOfYear + 1;
            String StrMes = mMonth+"";
            if (StrMes.length()<2){
                StrMes="0"+mMonth;
            }

            mDay = dayOfMonth;
            String StrDia = mDay+"";
            if (StrDia.length()<2){
                StrDia="0"+mDay;
            }

            edData.setText(new StringBuilder().append(StrDia).append("/").append(StrMes).append("/")
                    .append(mYear));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vendas_pagar);

        // The context comes from ParametrosSingleton rather than from this activity. The database
        // must be open before Componentes and the dialogs run their queries.
        helper = DBHelper.getInstance(mParametros.getMyContext());
        helper.openDataBase();

        // Must run before Componentes, which reads PRI_RecPepinoFec to show or hide the debit
        // field and label.
        getParametros(); // Coleta os dados do Singleton

        Componentes(); // Identifica os componentes
        CarregaMetodos(); // Carrega os metodos
        // Runs after Componentes because it writes into the views looked up there. It replaces the
        // zero defaults Componentes put in the commission, debit and remainder fields.
        getValores(); // Carrega os Valores
        // Reads PRI_VlPepino, so getValores has to run first.
        HabilitaCampos();

        //--- EVENTO TIME PICKER ---

        edHora.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the current hour and minute in 24-hour mode.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(Vendas_PagarActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Minutes below 10 get a leading zero, so 9 h 5 min shows as 9:05. The
                        // hour is never padded.
                        if (String.valueOf(selectedMinute).length() == 1){
                            edHora.setText(selectedHour+":0"+selectedMinute);
                        } else {
                            edHora.setText(selectedHour+":"+selectedMinute);
                        }
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Selecione a Hora");
                mTimePicker.show();
            }
        });

        //--- FIM EVENTO TIME PICKER ---

        FocarDinheiro();

    }

    /**
     * Makes the cash field focusable by touch and posts the focus request to the UI thread. The
     * request therefore runs after onCreate has returned and the views are in place.
     */
    private void FocarDinheiro() {
        edVlDinheiro.setFocusable(true);
        edVlDinheiro.setFocusableInTouchMode(true);
        edVlDinheiro.post(new Runnable() {
            @Override
            public void run() {
                edVlDinheiro.requestFocus();
            }
        });
    }

    /**
     * Looks up every view, sets input types, bold fonts and zero defaults, and hides the
     * date/time/note rows. It needs PRI_RecPepinoFec, so getParametros must run first.
     */
    public void Componentes() {
        edPerComissao2 = findViewById(R.id.edPerComissao2);
        edVlComissao2 = findViewById(R.id.edVlComissao2);
        edVlSemComissao2 = findViewById(R.id.edVlSemComissao2);
        lbVlSemComissao2 = findViewById(R.id.lbVlSemComissao2);
        edVlDinheiro = findViewById(R.id.edVlDinheiro);
        edVlCartao = findViewById(R.id.edVlCartao);
        edVlCheque = findViewById(R.id.edVlCheque);
        edVlBoleto = findViewById(R.id.edVlBoleto);
        edVlDeposito = findViewById(R.id.edVlDeposito);

        edVlPepino = findViewById(R.id.edVlPepino);
        edVlDebitos = findViewById(R.id.edVlDebitos);
        lbVlDebitos = findViewById(R.id.lbVlDebitos);
        edData = findViewById(R.id.edData);
        edHora = findViewById(R.id.edHora);
        edObservacao = findViewById(R.id.edObservacao);

        trData1 = findViewById(R.id.trData1);
        trHora1 = findViewById(R.id.trHora1);
        trObservacao1 = findViewById(R.id.trObservacao1);
        trData2 = findViewById(R.id.trData2);
        trHora2 = findViewById(R.id.trHora2);
        trObservacao2 = findViewById(R.id.trObservacao2);
        btnGravar = findViewById(R.id.btnGravar);

        // With "SIM" the commission field can still take touch and focus, but TYPE_NULL and a null
        // key listener keep the keyboard and typing out. With any other value the field is
        // disabled outright.
        if (mParametros.getMyEditaComisSac().equals("SIM")) {
            edPerComissao2.setInputType(InputType.TYPE_NULL);
            edPerComissao2.setKeyListener(null);
        } else {
            edPerComissao2.setEnabled(false);
        }

        // These fields take a decimal number keyboard. The amounts are parsed from the localized
        // text that FormataDoubleSemCifrao writes.
        edVlDinheiro.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edVlCheque.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edVlCartao.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edVlBoleto.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edVlDeposito.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The note is typed in capitals. RemoveAcento strips its accents later, when the result is
        // built.
        edObservacao.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        edPerComissao2.setTypeface(Typeface.DEFAULT_BOLD);
        edVlComissao2.setTypeface(Typeface.DEFAULT_BOLD);
        edVlSemComissao2.setTypeface(Typeface.DEFAULT_BOLD);
        lbVlSemComissao2.setTypeface(Typeface.DEFAULT_BOLD);
        edVlDinheiro.setTypeface(Typeface.DEFAULT_BOLD);
        edVlCheque.setTypeface(Typeface.DEFAULT_BOLD);
        edVlCartao.setTypeface(Typeface.DEFAULT_BOLD);
        edVlBoleto.setTypeface(Typeface.DEFAULT_BOLD);
        edVlDeposito.setTypeface(Typeface.DEFAULT_BOLD);
        edVlDebitos.setTypeface(Typeface.DEFAULT_BOLD);
        edVlPepino.setTypeface(Typeface.DEFAULT_BOLD);
        edData.setTypeface(Typeface.DEFAULT_BOLD);
        edHora.setTypeface(Typeface.DEFAULT_BOLD);
        edObservacao.setTypeface(Typeface.DEFAULT_BOLD);

        // Each amount starts at the formatted zero, so Totais and Valida can parse a number before
        // getValores or the user fills the field.
        edPerComissao2.setText(Funcoes.FormataDoubleSemCifrao(0));
        edVlComissao2.setText(Funcoes.FormataDoubleSemCifrao(0));
        edVlSemComissao2.setText(Funcoes.FormataDoubleSemCifrao(0));
        edVlDinheiro.setText(Funcoes.FormataDoubleSemCifrao(0));
        edVlCartao.setText(Funcoes.FormataDoubleSemCifrao(0));
        edVlBoleto.setText(Funcoes.FormataDoubleSemCifrao(0));
        edVlDeposito.setText(Funcoes.FormataDoubleSemCifrao(0));
        edVlCheque.setText(Funcoes.FormataDoubleSemCifrao(0));
        edVlDebitos.setText(Funcoes.FormataDoubleSemCifrao(0));
        edVlPepino.setText(Funcoes.FormataDoubleSemCifrao(0));

        // The amount-without-commission field and its label stay hidden. AtualizaValores still
        // writes into the field.
        edVlSemComissao2.setVisibility(View.GONE);
        lbVlSemComissao2.setVisibility(View.GONE);

        // Debits are visible only when RecPepinoFec is "SIM", matching the rule that zeroes
        // PRI_VlDebitos otherwise.
        if (PRI_RecPepinoFec.equals("SIM")) {
            edVlDebitos.setVisibility(View.VISIBLE);
            lbVlDebitos.setVisibility(View.VISIBLE);
        } else {
            edVlDebitos.setVisibility(View.GONE);
            lbVlDebitos.setVisibility(View.GONE);
        }

        // All six date, time and note rows start hidden, for both layouts of the screen.
        trData1.setVisibility(View.GONE);
        trHora1.setVisibility(View.GONE);
        trObservacao1.setVisibility(View.GONE);

        trData2.setVisibility(View.GONE);
        trHora2.setVisibility(View.GONE);
        trObservacao2.setVisibility(View.GONE);
    }

    /**
     * Copies the order's figures into the fields and into the PRI_ amounts. The percentage comes
     * from the launching Intent as text, and everything else from the order object.
     */
    private void getValores() {

        Intent intent = getIntent();

        // The percomis extra is put in the field as given, not reformatted. Later parses expect it
        // in the same dot-thousands, comma-decimal form.
        edPerComissao2.setText(intent.getStringExtra("percomis"));

        PRI_Pedido = mDados.getPedido();
        edVlComissao2.setText(Funcoes.FormataDoubleSemCifrao(mDados.getVlComisSacacoleira()));
        edVlSemComissao2.setText(Funcoes.FormataDoubleSemCifrao(mDados.getVlSemComisSacacoleira()));
        PRI_VlDebitos = mDados.getVlDebitos();
        // Debits count only when RecPepinoFec is "SIM"; otherwise they are 0 for the rest of the
        // screen.
        if (!PRI_RecPepinoFec.equals("SIM")) {
            PRI_VlDebitos = 0;
        }

        PRI_VlPepino = mDados.getVlPepino();

        edVlDebitos.setText(Funcoes.FormataDoubleSemCifrao(PRI_VlDebitos));

        // Amount due as stored in the order object. The Log.d line prints it under the tag
        // PRI_VlReceber.
        PRI_VlReceber = mDados.getVlRecebido();
        Log.d("PRI_VlReceber", String.valueOf(PRI_VlReceber));
        // Payments already recorded, e.g. 20,00 cash plus 30,00 card give 50,00. Every later total
        // adds this to the newly typed amounts.
        PRI_VlPago = mDados.getVlDinheiro() + mDados.getVlCheque() + mDados.getVlCartao()+ mDados.getVlBoleto() + mDados.getVlDeposito();
        PRI_VlPago = Funcoes.arredonda(PRI_VlPago, 2, 0);
        edVlPepino.setText(Funcoes.FormataDoubleSemCifrao(PRI_VlPepino));

        // The title shows the stored remainder, formatted with FormataDouble rather than the plain
        // number format used in the fields.
        setTitle("VL. RECEBER: " + Funcoes.FormataDouble(PRI_VlPepino));

    }

    /**
     * Copies seller, place, semester codes, the RecPepinoFec flag and the PIX type and key from
     * ParametrosSingleton into fields. Later code reads these copies rather than the singleton,
     * except where mParametros is called directly.
     */
    public void getParametros() {
        PRI_Vendedor = mParametros.getMyVendedor();
        PRI_Praca = mParametros.getMyPraca();
        PRI_AnoSemCob = mParametros.getMyAnoSemCob();
        PRI_AnoSemProx = mParametros.getMyAnoSemProx();
        PRI_RecPepinoFec = mParametros.getMyRecPepinoFec();
        PRI_TipoPix = mParametros.getMyTipoPix();
        PRI_ChavePix = mParametros.getMyChavePix();
    }

    /**
     * Date, time and note can be edited only when the order still has a remainder above zero. At 0
     * or below they stay disabled.
     */
    private void HabilitaCampos() {
        if (PRI_VlPepino > 0) {
            edData.setEnabled(true);
            edHora.setEnabled(true);
            edObservacao.setEnabled(true);
        } else {
            edData.setEnabled(false);
            edHora.setEnabled(false);
            edObservacao.setEnabled(false);
        }
    }

    /**
     * Wires the listeners. Each payment field recomputes the remainder on every edit and checks
     * the total when it loses focus, and the save button runs the full check and builds the
     * result.
     */
    public void CarregaMetodos() {

        // ListaData also stores today's date for the date picker, so it must run before the date
        // field is first touched.
        ListaData();
        ListaHora();

        edVlDinheiro.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Acts on focus loss only. If the typed total now exceeds the amount due, only
                // this field is reset to "0", and its text watcher then reruns Totais; otherwise
                // Totais runs here directly.
                if (!b) {
                    Valida();
                    if (!PRI_Valida) {
                        ToastManager.show(getBaseContext(), "Vl. Dinheiro + Vl. Cheque + Vl. Cartão + Vl. Boleto + Vl. Depósito/Pix não pode ser maior do que o Vl. Receber!", 2, 3);
                        edVlDinheiro.setText("0");
                    } else {
                        Totais();
                    }
                }
            }
        });

        edVlDinheiro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every keystroke. Totais returns early while any of the five fields is
                // empty.
                Totais();
            }
        });

        edVlCheque.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Same rule as the cash field, applied to the cheque field: on focus loss, an
                // excess resets only this field to "0".
                if (!b) {
                    Valida();
                    if (!PRI_Valida) {
                        ToastManager.show(getBaseContext(), "Vl. Dinheiro + Vl. Cheque + Vl. Cartão + Vl. Boleto + Vl. Depósito/Pix não pode ser maior do que o Vl. Receber!", 2, 3);
                        edVlCheque.setText("0");
                    } else {
                        Totais();
                    }
                }
            }
        });

        edVlCheque.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the remainder on each change to the cheque amount.
                Totais();
            }
        });

        edVlCartao.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Same focus-loss check for the card amount: an excess resets only this field.
                if (!b) {
                    Valida();
                    if (!PRI_Valida) {
                        ToastManager.show(getBaseContext(), "Vl. Dinheiro + Vl. Cheque + Vl. Cartão + Vl. Boleto + Vl. Depósito/Pix não pode ser maior do que o Vl. Receber!", 2, 3);
                        edVlCartao.setText("0");
                    } else {
                        Totais();
                    }
                }
            }
        });

        edVlCartao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the remainder on each change to the card amount.
                Totais();
            }
        });

        edVlBoleto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Same focus-loss check for the boleto amount: an excess resets only this field.
                if (!b) {
                    Valida();
                    if (!PRI_Valida) {
                        ToastManager.show(getBaseContext(), "Vl. Dinheiro + Vl. Cheque + Vl. Cartão + Vl. Boleto + Vl. Depósito/Pix não pode ser maior do que o Vl. Receber!", 2, 3);
                        edVlBoleto.setText("0");
                    } else {
                        Totais();
                    }
                }
            }
        });

        edVlBoleto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the remainder on each change to the boleto amount.
                Totais();
            }
        });

        edVlDeposito.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Same focus-loss check for the deposit amount; its message leaves out the "/Pix"
                // wording that the other fields use.
                if (!b) {
                    Valida();
                    if (!PRI_Valida) {
                        ToastManager.show(getBaseContext(), "Vl. Dinheiro + Vl. Cheque + Vl. Cartão + Vl. Boleto + Vl. Depósito não pode ser maior do que o Vl. Receber!", 2, 3);
                        edVlDeposito.setText("0");
                    } else {
                        Totais();
                    }
                } else {
                    // On focus gain the deposit field only shows a hint pointing to the PIX icon.
                    ToastManager.show(getBaseContext(), "Clique no ícone do PIX para gerar o QRCODE de pagamento!", 0, 4, true);
                }
            }
        });

        edVlDeposito.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the remainder on each change to the deposit amount.
                Totais();
            }
        });

        edPerComissao2.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch installs a new focus listener, which replaces the one before. The
                // listener shows the hint whenever the field holds focus.
                edPerComissao2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (edPerComissao2.hasFocus()) {
                            ToastManager.show(getBaseContext(), "Para alterar comissão use a tela de Recebimento!", 2, 3);
                        }
                    }
                });
                // Returning false leaves the touch to the field's own handling, so focus still
                // moves to it.
                return false;
            }
        });

        // Runs when the right-hand drawable of the deposit field is tapped. It opens the PIX
        // screen with this order and the current deposit amount.
        edVlDeposito.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(edVlDeposito) {
            @Override
            public boolean onDrawableClick() {
                if ((!PRI_TipoPix.equals("")) && (!PRI_ChavePix.equals(""))){
                    // Fills the deposit field through ZeraVazios before parsing it. "1.234,56"
                    // becomes 1234.56 once the dot is removed and the comma turned into a point.
                    Funcoes.ZeraVazios(edVlDeposito);
                    PRI_vldeposito = Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", "."));
                    PRI_vldeposito = Funcoes.arredonda(PRI_vldeposito, 2, 0);

                    Intent mIntent = new Intent(getBaseContext(), PixActivity.class);
                    mIntent.putExtra("pedido", PRI_Pedido);
                    mIntent.putExtra("vldeposito", PRI_vldeposito);
                    // Launched for a result with REQ_CODE. The payment amounts on this screen are
                    // not changed here.
                    startActivityForResult(mIntent, REQ_CODE);
                } else {
                    Toast.makeText(getBaseContext(), "Empresa sem Chave PIX Cadastrada!", Toast.LENGTH_LONG).show();
                }
                // Returning true consumes the tap whether or not the PIX screen opened.
                return true;
            }
        });

        btnGravar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The save repeats the same total check the focus listeners use, since the last
                // edited field may still hold focus.
                Valida();
                if (!PRI_Valida) {
                    ToastManager.show(getBaseContext(), "Vl. Dinheiro + Vl. Cheque + Vl. Cartão + Vl. Boleto + Vl. Depósito/Pix não pode ser maior do que o Vl. Receber!", 2, 3);
                    // All five fields go back to "0", and each watcher then reruns Totais; nothing
                    // is saved.
                    edVlDinheiro.setText("0");
                    edVlCheque.setText("0");
                    edVlCartao.setText("0");
                    edVlBoleto.setText("0");
                    edVlDeposito.setText("0");
                } else {
                    // When RegistraDataAlteracao rejects the device date/time, nothing is parsed
                    // or returned and the screen stays open.
                    if (!RegistraDataAlteracao()){ return; }
                    // Localized text to double: the thousands dot is removed and the decimal comma
                    // becomes a point, e.g. "2.500,75" gives 2500.75.
                    PRI_vldinheiro = Double.parseDouble(edVlDinheiro.getText().toString().replace(".", "").replace(",", "."));
                    PRI_vlcheque = Double.parseDouble(edVlCheque.getText().toString().replace(".", "").replace(",", "."));
                    PRI_vlcartao = Double.parseDouble(edVlCartao.getText().toString().replace(".", "").replace(",", "."));
                    PRI_vlboleto = Double.parseDouble(edVlBoleto.getText().toString().replace(".", "").replace(",", "."));
                    PRI_vldeposito = Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", "."));

                    // Each amount is rounded to two places before summing, so the comparison below
                    // works on cents.
                    PRI_vldinheiro = Funcoes.arredonda(PRI_vldinheiro, 2, 0);
                    PRI_vlcheque = Funcoes.arredonda(PRI_vlcheque, 2, 0);
                    PRI_vlcartao = Funcoes.arredonda(PRI_vlcartao, 2, 0);
                    PRI_vlboleto = Funcoes.arredonda(PRI_vlboleto, 2, 0);
                    PRI_vldeposito = Funcoes.arredonda(PRI_vldeposito, 2, 0);

                    PRI_VlReceber = Funcoes.arredonda(PRI_VlReceber, 2, 0);

                    // Includes PRI_VlPago, so earlier payments count toward covering the amount
                    // due.
                    double loc_Soma = PRI_VlPago + PRI_vldinheiro + PRI_vlcheque + PRI_vlcartao + PRI_vlboleto + PRI_vldeposito;
                    loc_Soma = Funcoes.arredonda(loc_Soma, 2, 0);
                    // The screen closes only when the payments cover the whole amount due.
                    // Valida() has already ruled out a total above it. For example, 100,00 due
                    // with 60,00 entered leaves 40,00 and the screen stays open.
                    // PerguntaOpcoes lets a subclass ask about the remainder or the options instead.
                    if ((Funcoes.arredonda(PRI_VlReceber - loc_Soma, 2, 0)) > 0) {
                        // The keyboard is hidden and kept hidden before PerguntaOpcoes can open a
                        // dialog over this screen.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edVlDinheiro.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        // A true return hands the remainder to the subclass's dialog, which
                        // produces the result itself.
                        if (PerguntaOpcoes(Funcoes.arredonda(PRI_VlReceber - loc_Soma, 2, 0))) { return; }
                        ToastManager.show(getBaseContext(), "Vl. Dinheiro + Vl. Cheque + Vl. Cartão + Vl. Boleto + Vl. Depósito/Pix não pode ser maior do que o Vl. Receber!", 2, 3);
                        if (RespResta = false) {
                            return;
                        }
                    }
                    else {
                        // Paid in full: the keyboard is hidden before the option dialog or the
                        // close.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edVlDinheiro.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                        // The hook gets 0 as the remainder. A subclass that returns true shows its
                        // options dialog instead of the direct save below.
                        if (PerguntaOpcoes(0)) { return; }

                        // Date, time and note are sent as typed. The note has its accents stripped
                        // first.
                        String loc_data = edData.getText().toString();
                        String loc_hora = edHora.getText().toString();
                        String loc_observacao = Funcoes.RemoveAcento(edObservacao.getText().toString());
                        double loc_vldebitos = 0;
                        loc_vldebitos = Double.parseDouble(edVlDebitos.getText().toString().replace(".", "").replace(",", "."));

                        Intent mIntent = new Intent();
                        mIntent.putExtra("gravar", "SIM");
                        mIntent.putExtra("data", loc_data);
                        mIntent.putExtra("hora", loc_hora);
                        // The direct save sends every follow-up flag as "NAO"; "resumo" is put
                        // twice with the same value.
                        mIntent.putExtra("historico", "NAO");
                        mIntent.putExtra("resumo", "NAO");
                        mIntent.putExtra("novopedido", "NAO");
                        mIntent.putExtra("kitagora", "NAO");
                        mIntent.putExtra("cobranca","NAO");
                        mIntent.putExtra("resumo","NAO");
                        mIntent.putExtra("observacao", loc_observacao);
                        mIntent.putExtra("dinheiro", PRI_vldinheiro);
                        mIntent.putExtra("cheque", PRI_vlcheque);
                        mIntent.putExtra("cartao", PRI_vlcartao);
                        mIntent.putExtra("boleto", PRI_vlboleto);
                        mIntent.putExtra("deposito", PRI_vldeposito);
                        mIntent.putExtra("vlreceber", PRI_VlReceber);
                        // Debits are taken from the field only when RecPepinoFec is "SIM";
                        // otherwise 0 is put.
                        if (mParametros.getMyRecPepinoFec().equals("SIM")) {
                            mIntent.putExtra("vldebitos", loc_vldebitos);
                        } else {
                            mIntent.putExtra("vldebitos", 0);
                        }
                        // The commission percentage is parsed from its field with the same
                        // dot/comma conversion as the amounts.
                        mIntent.putExtra("percomis", Double.parseDouble(edPerComissao2.getText().toString().replace(".", "").replace(",", ".")));
                        // Subclass extras are added before setResult, so they travel with result
                        // code 1.
                        ExtrasRetorno(mIntent);
                        setResult(1, mIntent);
                        // Writes the typed amounts back to the order object and marks it paid
                        // before the activity finishes.
                        SetaValores();
                        finish();
                    }

                }
            }
        });

    }

    /**
     * Recomputes what is still owed and shows it in the remainder field, e.g. 100,00 due, 20,00
     * already paid and 30,00 typed as cash leave 50,00. The value can go negative while typing
     * passes the total, since only Valida blocks that.
     */
    public void Totais() {
        // Double.parseDouble throws on an empty string, so the method does nothing until all five
        // fields hold text.
        if (edVlDinheiro.length() == 0 || edVlCheque.length() == 0 || edVlCartao.length() == 0 || edVlBoleto.length() == 0 || edVlDeposito.length() == 0) {
            return;
        }
        double loc_VlDinheiro = Double.parseDouble(edVlDinheiro.getText().toString().replace(".", "").replace(",", "."));
        double loc_VlCheque = Double.parseDouble(edVlCheque.getText().toString().replace(".", "").replace(",", "."));
        double loc_VlCartao = Double.parseDouble(edVlCartao.getText().toString().replace(".", "").replace(",", "."));
        double loc_VlBoleto = Double.parseDouble(edVlBoleto.getText().toString().replace(".", "").replace(",", "."));
        double loc_vlDeposito = Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", "."));
        // Only the amount due is rounded before the subtraction. The result is rounded once more
        // below.
        double loc_Resta = Funcoes.arredonda(PRI_VlReceber, 2, 0) - (PRI_VlPago + loc_VlDinheiro + loc_VlCheque + loc_VlCartao + loc_VlBoleto + loc_vlDeposito);
        loc_Resta = Funcoes.arredonda(loc_Resta, 2, 0);
        edVlPepino.setText(Funcoes.FormataDoubleSemCifrao(Funcoes.arredonda(loc_Resta, 2, 0)));
    }

    /**
     * Sets PRI_Valida by comparing the amount due with PRI_VlPago plus the five typed amounts,
     * each rounded to two places. For example, 100,00 due, 50,00 paid and 60,00 typed sum to
     * 110,00, so PRI_Valida becomes false.
     */
    private void Valida() {
        // ZeraVazios runs on all five fields before any of them is parsed.
        Funcoes.ZeraVazios(edVlDinheiro, edVlCheque, edVlCartao, edVlBoleto, edVlDeposito);
        try {
            double loc_VlDinheiro = 0;
            double loc_VlCheque = 0;
            double loc_VlCartao = 0;
            double loc_VlBoleto = 0;
            double loc_vlDeposito = 0;

            if ((!edVlDinheiro.getText().equals("0,00")) || (!edVlDinheiro.getText().equals(""))) {
                loc_VlDinheiro = Double.parseDouble(edVlDinheiro.getText().toString().replace(".", "").replace(",", "."));
            }
            if ((!edVlCheque.getText().equals("0,00")) || (!edVlCheque.getText().equals(""))) {
                loc_VlCheque = Double.parseDouble(edVlCheque.getText().toString().replace(".", "").replace(",", "."));
            }
            if ((!edVlCartao.getText().equals("0,00")) || (!edVlCartao.getText().equals(""))) {
                loc_VlCartao = Double.parseDouble(edVlCartao.getText().toString().replace(".", "").replace(",", "."));
            }
            if ((!edVlBoleto.getText().equals("0,00")) || (!edVlBoleto.getText().equals(""))) {
                loc_VlBoleto = Double.parseDouble(edVlBoleto.getText().toString().replace(".", "").replace(",", "."));
            }
            if ((!edVlDeposito.getText().equals("0,00")) || (!edVlDeposito.getText().equals(""))) {
                loc_vlDeposito = Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", "."));
            }

            loc_VlDinheiro = Funcoes.arredonda(loc_VlDinheiro, 2, 0);
            loc_VlCheque = Funcoes.arredonda(loc_VlCheque, 2, 0);
            loc_VlCartao = Funcoes.arredonda(loc_VlCartao, 2, 0);
            loc_VlBoleto = Funcoes.arredonda(loc_VlBoleto, 2, 0);
            loc_vlDeposito = Funcoes.arredonda(loc_vlDeposito, 2, 0);
            // The amount due is rounded the same way as the sum, so both sides are compared in
            // cents.
            double loc_VlReceber = Funcoes.arredonda(PRI_VlReceber, 2, 0);

            double loc_Soma = PRI_VlPago + loc_VlDinheiro + loc_VlCheque + loc_VlCartao + loc_VlBoleto + loc_vlDeposito;
            loc_Soma = Funcoes.arredonda(loc_Soma, 2, 0);

            // Equal totals pass; only a sum strictly above the amount due fails.
            if (loc_Soma > loc_VlReceber) {
                PRI_Valida = false;
            } else {
                PRI_Valida = true;
            }

        } catch (Exception ex) {

        }

    }

    /**
     * Dialog for a save that leaves a remainder. A switch must be turned on before Confirmar is
     * enabled, and a checklist offers a new order, kit delivery and summary printing as settings
     * allow. Confirmar builds the same result as a full save with the chosen flags; Voltar only
     * clears RespResta. loc_vlpepino is the remainder and weighs against the new-order option when
     * above zero.
     */
    public void ConfirmaPepino(View view, final double loc_vlpepino) {

        final CharSequence[] itens;
        final boolean[] checados;

        RespResta = false;

        // These branches fix the item positions. "Pedido Novo" is at 0 when a sequence number is
        // free. "Entregar Kit Agora" is at 1, only alongside it, when kits exist. "Imprimir
        // Resumo" is last when printing is suggested. Confirmar reads checados by the same
        // positions.
        if (mParametros.getMySugerirImpressao().equals("SIM")) {
            if (VeSeqPedidoNovo()) {
                if (VeKits()) {
                    itens = new CharSequence[] { "Pedido Novo", "Entregar Kit Agora", "Imprimir Resumo" };
                    checados = new boolean[itens.length];
                } else {
                    itens = new CharSequence[] { "Pedido Novo", "Imprimir Resumo"};
                    checados = new boolean[itens.length];
                }
            } else {
                itens = new CharSequence[] { "Imprimir Resumo" };
                checados = new boolean[itens.length];
            }
        } else {
            if (VeSeqPedidoNovo()) {
                if (VeKits()) {
                    itens = new CharSequence[] { "Pedido Novo", "Entregar Kit Agora" };
                    checados = new boolean[itens.length];
                } else {
                    itens = new CharSequence[] { "Pedido Novo" };
                    checados = new boolean[itens.length];
                }
            } else {
                // With no free sequence and no printing the list is empty, and Confirmar then
                // sends every flag as "NAO".
                itens = new CharSequence[] {};
                checados = new boolean[itens.length];
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("Resta Pepino");

        // The switch is the dialog's custom view. It is built with the base context and styled
        // large, bold and red on yellow.
        Switch switchResta  = new Switch(getBaseContext());
        switchResta.setTextColor(Color.RED);
        switchResta.setTypeface(null, Typeface.BOLD);
        switchResta.setGravity(Gravity.CENTER_HORIZONTAL);
        switchResta.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 20);
        switchResta.setBackgroundColor(Color.YELLOW);
        switchResta.setPadding(15, 18, 15, 15);
        switchResta.setText("CONFIRMA QUE O CLIENTE DEIXARÁ RESTA?");

        builder.setView(switchResta);

        builder.setMultiChoiceItems(itens, checados, new DialogInterface.OnMultiChoiceClickListener() {
            // Acts only when a sequence number is free, and applies the new-order checks to
            // whichever position was tapped.
            public void onClick(DialogInterface dlg, int posicao,
                                boolean isChecked) {
                // Ao marcar/desmarcar, atualiza as posicoes no array de marcados
                if (VeSeqPedidoNovo()) {
                    // --- VERIFICA CLIENTE COM PEPINO ---
                    if ((!ChecaPepinoAtual("")) && (!ChecaPepinoAntigo()) && !(loc_vlpepino > 0)
                            || (!mParametros.getMyEntregarPedNovoPCliPep().equals("NAO")) && (!mParametros.getMyEntregarPedNovoPCliPep().equals("Sem Pepino"))) {
                        // The enclosing test passes when the client has no pepino order, no old
                        // pepino and no remainder here, or when EntregarPedNovoPCliPep is neither
                        // "NAO" nor "Sem Pepino". This test passes when all other orders are also
                        // closed, or when that setting is not "Fec. e Sem Pep.". Since && binds
                        // tighter than ||, each test is two alternatives.
                        if ((!ChecaPepinoAtual("")) && (!ChecaPepinoAntigo()) && (ChecaPedidoFechado()) && !(loc_vlpepino > 0)
                                || (!mParametros.getMyEntregarPedNovoPCliPep().equals("Fec. e Sem Pep."))) {
                            // Even when allowed, a second new order for the same client and
                            // semesters is refused and the box is unticked.
                            if (JaExisteNovo()) {
                                checados[posicao] = false;
                                ((AlertDialog) dlg).getListView().setItemChecked(posicao, false);
                                ToastManager.show(getBaseContext(), "Já foi gerado pedido Novo!", 0, 3);
                            } else {
                                // Only here does the array follow the user's tick; every rejection
                                // forces it to false and unticks the list row too.
                                checados[posicao] = isChecked;
                            }
                        } else {
                            checados[posicao] = false;
                            ((AlertDialog) dlg).getListView().setItemChecked(posicao, false);
                            ToastManager.show(getBaseContext(), "Cliente com pedido a cobrar/pepino não pode gerar Pedido Novo!", 0, 3);
                        }
                    } else {
                        checados[posicao] = false;
                        ((AlertDialog) dlg).getListView().setItemChecked(posicao, false);
                        ToastManager.show(getBaseContext(), "Cliente com Pepino não pode gerar Pedido Novo!", 0, 3);
                    }
                    // --- FIM VERIFICA CLIENTE COM PEPINO ---
                    if (posicao == 0) {
                        // Ticking position 0 clears the kit item at position 1 when it exists.
                        // Ticking any other position clears position 0, so the two cannot both
                        // stay ticked.
                        if (VeKits()) {
                            checados[1] = false;
                            ((AlertDialog) dlg).getListView().setItemChecked(1, false);
                        }
                    } else {
                        checados[0] = false;
                        ((AlertDialog) dlg).getListView().setItemChecked(0, false);
                    }
                }
            }
        });
        builder.setNegativeButton("Confirmar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // RespResta marks that the remainder was confirmed.
                RespResta = true;
                String loc_data = edData.getText().toString();
                String loc_hora = edHora.getText().toString();
                String loc_observacao = Funcoes.RemoveAcento(edObservacao.getText().toString());
                double loc_vldebitos = 0;
                loc_vldebitos = Double.parseDouble(edVlDebitos.getText().toString().replace(".", "").replace(",", "."));

                Intent mIntent = new Intent();
                mIntent.putExtra("gravar", "SIM");
                mIntent.putExtra("data", loc_data);
                mIntent.putExtra("hora", loc_hora);
                mIntent.putExtra("historico","NAO");
                mIntent.putExtra("cobranca","NAO");
                // checados[0] means a new order only when a sequence is free, and checados[1]
                // means the kit only when kits also exist. The summary item sits at index 2, 1 or
                // 0, following the same branches as the list.
                if (checados.length > 0) {
                    if (VeSeqPedidoNovo()) {
                        if (checados[0] == true) { // Pedido Novo
                            mIntent.putExtra("novopedido", "SIM");
                        } else {
                            mIntent.putExtra("novopedido", "NAO");
                        }
                    } else {
                        mIntent.putExtra("novopedido", "NAO");
                    }
                    if (VeSeqPedidoNovo() && VeKits()) {
                        if (checados[1] == true) { // Criar Pedido Kit
                            mIntent.putExtra("kitagora", "SIM");
                        } else {
                            mIntent.putExtra("kitagora", "NAO");
                        }
                    } else {
                        mIntent.putExtra("kitagora", "NAO");
                    }

                    if (mParametros.getMySugerirImpressao().equals("SIM")) {
                        if (VeSeqPedidoNovo()) {
                            if (VeKits()) {
                                if (checados[2] == true) { // Imprimir Resumo
                                    mIntent.putExtra("resumo", "SIM");
                                } else {
                                    mIntent.putExtra("resumo", "NAO");
                                }
                            } else {
                                if (checados[1] == true) { // Imprimir Resumo
                                    mIntent.putExtra("resumo", "SIM");
                                } else {
                                    mIntent.putExtra("resumo", "NAO");
                                }
                            }
                        } else {
                            if (checados[0] == true) { // Imprimir Resumo
                                mIntent.putExtra("resumo", "SIM");
                            } else {
                                mIntent.putExtra("resumo", "NAO");
                            }
                        }
                    } else {
                        mIntent.putExtra("resumo", "NAO");
                    }

                } else {
                    mIntent.putExtra("novopedido", "NAO");
                    mIntent.putExtra("kitagora", "NAO");
                    mIntent.putExtra("cobranca","NAO");
                    mIntent.putExtra("resumo", "NAO");
                }

                mIntent.putExtra("observacao", loc_observacao);
                // The PRI_vl amounts come from the parsing in the Gravar handler that called
                // PerguntaOpcoes.
                mIntent.putExtra("dinheiro", PRI_vldinheiro);
                mIntent.putExtra("cheque", PRI_vlcheque);
                mIntent.putExtra("cartao", PRI_vlcartao);
                mIntent.putExtra("boleto", PRI_vlboleto);
                mIntent.putExtra("deposito", PRI_vldeposito);
                mIntent.putExtra("vlreceber", PRI_VlReceber);
                // Debits are taken from the field only with RecPepinoFec "SIM"; otherwise 0 is
                // put.
                if (mParametros.getMyRecPepinoFec().equals("SIM")) {
                    mIntent.putExtra("vldebitos", loc_vldebitos);
                } else {
                    mIntent.putExtra("vldebitos", 0);
                }
                mIntent.putExtra("percomis", Double.parseDouble(edPerComissao2.getText().toString().replace(".", "").replace(",", ".")));
                // Same ending as the direct save: subclass extras, result code 1, values written
                // back, close.
                ExtrasRetorno(mIntent);
                setResult(1, mIntent);
                SetaValores();
                finish();
            }
        });
        builder.setPositiveButton("Voltar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Voltar only resets the flag. The dialog closes and the screen stays open with
                // its values.
                RespResta = false;
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The dialog's buttons exist only after show(), so Confirmar is disabled right after that
        // call and stays off until the switch is turned on.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);// Confirmar fica desabilitado ate marcar o switch
        switchResta.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // Turning the switch off disables Confirmar again.
                if (isChecked) {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
                } else {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
                }
            }
        });
    }

    /**
     * Options dialog for a full save. It uses the same item list as ConfirmaPepino but has no
     * switch, and its last item sets the "cobranca" flag instead of "resumo". Its new-order checks
     * pass PRI_Pedido to ChecaPepinoAtual, so the current order is excluded. They do not look at
     * closed orders or a remainder.
     */
    public void ConfirmaImpressao() {

        final CharSequence[] itens;
        final boolean[] checados;

        if (mParametros.getMySugerirImpressao().equals("SIM")) {
            if (VeSeqPedidoNovo()) {
                if (VeKits()) {
                    itens = new CharSequence[] { "Pedido Novo", "Entregar Kit Agora", "Imprimir Resumo" };
                    checados = new boolean[itens.length];
                } else {
                    itens = new CharSequence[] { "Pedido Novo", "Imprimir Resumo"};
                    checados = new boolean[itens.length];
                }
            } else {
                itens = new CharSequence[] { "Imprimir Resumo" };
                checados = new boolean[itens.length];
            }
        } else {
            if (VeSeqPedidoNovo()) {
                if (VeKits()) {
                    itens = new CharSequence[] { "Pedido Novo", "Entregar Kit Agora" };
                    checados = new boolean[itens.length];
                } else {
                    itens = new CharSequence[] { "Pedido Novo" };
                    checados = new boolean[itens.length];
                }
            } else {
                itens = new CharSequence[] {};
                checados = new boolean[itens.length];
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Opções");
        builder.setIcon(android.R.drawable.ic_dialog_info);
        // Lista de opcoes com marcacao multipla, todas desmarcadas de inicio
        builder.setMultiChoiceItems(itens, checados, new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dlg, int posicao,
                                        boolean isChecked) {
                        // Ao marcar/desmarcar, atualiza as posicoes no array de
                        // marcados
                        if (VeSeqPedidoNovo()) {
                            // The new-order checks below apply to any tapped position while a
                            // sequence number is free.
                            if (VeSeqPedidoNovo()) {
                                // --- VERIFICA CLIENTE COM PEPINO ---
                                if ((!ChecaPepinoAtual(PRI_Pedido)) && (!ChecaPepinoAntigo())
                                        || (!mParametros.getMyEntregarPedNovoPCliPep().equals("NAO")) && (!mParametros.getMyEntregarPedNovoPCliPep().equals("Sem Pepino"))) {
                                    // The enclosing test passes when no other order of the client
                                    // is a pepino and no old pepino exists, or when
                                    // EntregarPedNovoPCliPep is neither "NAO" nor "Sem Pepino".
                                    // This one passes on the same pepino condition, or when the
                                    // setting is not "Fec. e Sem Pep.".
                                    if ((!ChecaPepinoAtual(PRI_Pedido)) && (!ChecaPepinoAntigo())
                                            || (!mParametros.getMyEntregarPedNovoPCliPep().equals("Fec. e Sem Pep."))) {
                                        // A new order already made for this client and semester
                                        // pair unticks the item.
                                        if (JaExisteNovo()) {
                                            checados[posicao] = false;
                                            ((AlertDialog) dlg).getListView().setItemChecked(posicao, false);
                                            ToastManager.show(getBaseContext(), "Já foi gerado pedido Novo!", 0, 3);
                                        } else {
                                            checados[posicao] = isChecked;
                                        }
                                    } else {
                                        checados[posicao] = false;
                                        ((AlertDialog) dlg).getListView().setItemChecked(posicao, false);
                                        ToastManager.show(getBaseContext(), "Cliente com pedido a cobrar/pepino não pode gerar Pedido Novo!", 0, 3);
                                    }
                                } else {
                                    checados[posicao] = false;
                                    ((AlertDialog) dlg).getListView().setItemChecked(posicao, false);
                                    ToastManager.show(getBaseContext(), "Cliente com Pepino não pode gerar Pedido Novo!", 0, 3);
                                }
                                // --- FIM VERIFICA CLIENTE COM PEPINO ---
                            } else {
                                checados[posicao] = false;
                                ((AlertDialog) dlg).getListView().setItemChecked(posicao, false);
                                ToastManager.show(getBaseContext(), "Não existe numeração de Pedido disponível!", 0, 3);
                            }
                            // Ticking position 0 clears the kit item when kits exist, and any
                            // other tick clears position 0.
                            if (posicao == 0) {
                                if (VeKits()) {
                                    checados[1] = false;
                                    ((AlertDialog) dlg).getListView().setItemChecked(1, false);
                                }
                            } else {
                                checados[0] = false;
                                ((AlertDialog) dlg).getListView().setItemChecked(0, false);
                            }
                        }
                    }
                });
        builder.setNegativeButton("Confirmar",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String loc_data = edData.getText().toString();
                        String loc_hora = edHora.getText().toString();
                        String loc_observacao = Funcoes.RemoveAcento(edObservacao.getText().toString());
                        double loc_vldebitos = 0;
                        loc_vldebitos = Double.parseDouble(edVlDebitos.getText().toString().replace(".", "").replace(",", "."));

                        Intent mIntent = new Intent();
                        mIntent.putExtra("gravar", "SIM");
                        mIntent.putExtra("data", loc_data);
                        mIntent.putExtra("hora", loc_hora);
                        mIntent.putExtra("historico","NAO");
                        // "resumo" is always "NAO" here; the last list item drives "cobranca"
                        // instead.
                        mIntent.putExtra("resumo","NAO");
                        if (checados.length > 0) {
                            if (VeSeqPedidoNovo()) {
                                // Positions follow the list built above: 0 is the new order and 1
                                // the kit, only when those items exist.
                                if (checados[0] == true) { // Pedido Novo
                                    mIntent.putExtra("novopedido", "SIM");
                                } else {
                                    mIntent.putExtra("novopedido", "NAO");
                                }
                            } else {
                                mIntent.putExtra("novopedido", "NAO");
                            }
                            if (VeSeqPedidoNovo() && VeKits()) {
                                if (checados[1] == true) { // Criar Pedido Kit
                                    mIntent.putExtra("kitagora", "SIM");
                                } else {
                                    mIntent.putExtra("kitagora", "NAO");
                                }
                            } else {
                                mIntent.putExtra("kitagora", "NAO");
                            }

                            if (mParametros.getMySugerirImpressao().equals("SIM")) {
                                if (VeSeqPedidoNovo()) {
                                    if (VeKits()) {
                                        // With kits, printing is the third item, index 2.
                                        if (checados[2] == true) { // Imprimir Cobranca
                                            mIntent.putExtra("cobranca", "SIM");
                                        } else {
                                            mIntent.putExtra("cobranca", "NAO");
                                        }
                                    } else {
                                        // Without kits, printing is the second item, index 1.
                                        if (checados[1] == true) { // Imprimir Cobranca
                                            mIntent.putExtra("cobranca", "SIM");
                                        } else {
                                            mIntent.putExtra("cobranca", "NAO");
                                        }
                                    }
                                } else {
                                    // Without a free sequence, printing is the only item, index 0.
                                    if (checados[0] == true) { // Imprimir Cobranca
                                        mIntent.putExtra("cobranca", "SIM");
                                    } else {
                                        mIntent.putExtra("cobranca", "NAO");
                                    }
                                }
                            } else {
                                mIntent.putExtra("cobranca", "NAO");
                            }
                        } else {
                            // An empty list sends every flag as "NAO".
                            mIntent.putExtra("novopedido", "NAO");
                            mIntent.putExtra("kitagora", "NAO");
                            mIntent.putExtra("cobranca", "NAO");
                            mIntent.putExtra("resumo", "NAO");
                        }

                        mIntent.putExtra("observacao", loc_observacao);
                        mIntent.putExtra("dinheiro", PRI_vldinheiro);
                        mIntent.putExtra("cheque", PRI_vlcheque);
                        mIntent.putExtra("cartao", PRI_vlcartao);
                        mIntent.putExtra("boleto", PRI_vlboleto);
                        mIntent.putExtra("deposito", PRI_vldeposito);
                        mIntent.putExtra("vlreceber", PRI_VlReceber);
                        if (mParametros.getMyRecPepinoFec().equals("SIM")) {
                            mIntent.putExtra("vldebitos", loc_vldebitos);
                        } else {
                            mIntent.putExtra("vldebitos", 0);
                        }
                        mIntent.putExtra("percomis", Double.parseDouble(edPerComissao2.getText().toString().replace(".", "").replace(",", ".")));
                        // Same ending as the direct save: subclass extras, result code 1, values
                        // written back to the order object, then finish.
                        ExtrasRetorno(mIntent);
                        setResult(1, mIntent);
                        SetaValores();
                        finish();
                    }
                });
        // Voltar only closes the dialog. Nothing is returned and the screen stays open.
        builder.setPositiveButton("Voltar",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();

    }

    /**
     * Reports whether a new order number is free in the configured range. For a positive start,
     * 5..10 is free and 11..10 is not. For a negative start the negated values are compared, so -5
     * with end -10 is free (5 ≤ 10) and -11 with -10 is not.
     */
    private boolean VeSeqPedidoNovo() {

        boolean temseqpedido = true;

        int loc_seqped_ini = mParametros.getMySeqPedIni();
        int loc_seqped_fin = mParametros.getMySeqPedFin();

        if (loc_seqped_ini > 0) {
            if (loc_seqped_ini > loc_seqped_fin) {
                temseqpedido = false;
            }
        } else {
            if (loc_seqped_ini < 0) {
                if ((loc_seqped_ini * -1) > (loc_seqped_fin * -1)) {
                    temseqpedido = false;
                }
            } else {
                // A start of 0 always means no number is free.
                temseqpedido = false;
            }
        }

        return temseqpedido;
    }

    /**
     * Kits count only when SugerirPedido is not "SEM SUGESTAO" and the three kit values sum above
     * zero. For example, 0 + 0 + 0 gives false.
     */
    private boolean VeKits() {

        boolean temkits = true;
        double loc_SugPedido = 0;
        double loc_VlKit1 = 0;
        double loc_VlKit2 = 0;
        double loc_VlKit3 = 0;

        if (mParametros.getMySugerirPedido().equals("SEM SUGESTAO")) {
            temkits = false;
        } else {
            loc_VlKit1 = mParametros.getMyVlKit();
            loc_VlKit2 = mParametros.getMyVlKit2();
            loc_VlKit3 = mParametros.getMyVlKit3();
            loc_SugPedido = loc_VlKit1 + loc_VlKit2 + loc_VlKit3;
            if (loc_SugPedido <= 0) {
                temkits = false;
            }
        }

        return temkits;
    }

    /**
     * True when the client already has a NOVO or NOVOCE order in this place, with this seller in
     * either seller column, for the semesters below.
     */
    public boolean JaExisteNovo() {
        boolean resultado = false;
        String sql = "SELECT ID_PEDIDO FROM PEDIDOS  WHERE ID_SACOLEIRA = " + mDados.getCliente() + " ";
        sql += " AND (STATUS = 'NOVO' OR STATUS = 'NOVOCE') ";
        sql += " AND ID_PRACA = " + PRI_Praca;
        sql += " AND (ID_VENDEDOR = " + PRI_Vendedor + " OR ID_VENDEDOR2 = " + PRI_Vendedor + ") ";
        // The pairing is crossed: the order's ANOSEMPED must equal the current collection
        // semester, and its ANOSEMCOB the next one.
        sql += " AND ANOSEMPED = '" + PRI_AnoSemCob + "' ";
        sql += " AND ANOSEMCOB = '" + PRI_AnoSemProx + "' ";
        sql += " LIMIT 1 ";
        Cursor cur = helper.rawQuery(sql, null);
        // Any row sets the result true; LIMIT 1 keeps at most one.
        if ((cur.getCount() > 0) && (cur.moveToFirst())) {
            do {
                resultado = true;
            } while (cur.moveToNext());
        }
        cur.close();
        return resultado;
    }

    /**
     * Registra o toque no campo de data para abrir o seletor de data e
     * guarda a data atual em mYear, mMonth e mDay.
     */
    public void ListaData() {

        edData.setOnTouchListener(new OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // showDialog builds the picker through onCreateDialog on first use and reuses that
                // dialog afterwards. Returning false lets the field still handle the touch.
                showDialog(DATE_DIALOG_ID);
                return false;
            }
        });

        // Today's date is stored when the listeners are wired, so the first picker opens on that
        // day.
        final Calendar calendario = Calendar.getInstance();
        mYear = calendario.get(Calendar.YEAR);
        mMonth = calendario.get(Calendar.MONTH);
        mDay = calendario.get(Calendar.DAY_OF_MONTH);

    }

    /**
     * Método que direciona a janela para escolha da data, de acordo com as
     * variáveis globais mYear,mMonth e mDay, usadas para coletar a data do
     * sistema.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                // The listener mDateSetListener writes the picked date into the date field.
                return new DatePickerDialog(this, mDateSetListener, mYear,
                        mMonth, mDay);
        }
        // Any other id gets no dialog.
        return null;
    }

    /**
     * Installs a 24-hour time picker on the time field that opens at the current time. Its result
     * is written without zero padding, e.g. 9:5.
     */
    public void ListaHora() {
        edHora.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(Vendas_PagarActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        edHora.setText(selectedHour + ":" + selectedMinute);
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Selecione a Hora");
                mTimePicker.show();
            }
        });
    }

    /**
     * Compares the last change recorded for the seller with the device clock through
     * VerificaDataHoraTablet. When that reports a problem, an error row is logged, an alert is
     * shown and false stops the save. Otherwise the seller's last-change date and time are set to
     * now and true is returned. An empty stored date skips the check.
     */
    private boolean RegistraDataAlteracao() {

        boolean loc_resultado = true;

        String loc_dataultalteracao = mParametros.getMyDataUltimaAlteracao();
        String loc_horaultalteracao = mParametros.getMyHoraUltimaAlteracao();

        if (!loc_dataultalteracao.equals("")) {
            // ":00" is appended to the stored time, so the value passed is date, space, time and
            // seconds.
            if (Funcoes.VerificaDataHoraTablet(loc_dataultalteracao + " " + loc_horaultalteracao + ":00")) {
                GravaErro(PRI_Vendedor, PRI_Praca, "Data/Hora", "Ultima Alteracao: " + Funcoes.ExibirData(loc_dataultalteracao) + " " + loc_horaultalteracao + ":00");
                MsgAlerta("Atenção", "Corrija a data/hora do Tablet!");
                return false;
            }
        }

        // Records this save as the seller's latest change, using Funcoes.DataAtual and HoraAtual.
        helper.execSQL("UPDATE VENDEDORES SET DATAULTIMAALTERACAO = '" + Funcoes.DataAtual() + "', HORAULTIMAALTERACAO = '" +
                Funcoes.HoraAtual() + "' " + "WHERE ID_VENDEDOR = '" + PRI_Vendedor + "'  ");

        return loc_resultado;
    }

    /**
     * Shows a modal alert whose only OK button just closes it.
     */
    public void MsgAlerta(String loc_titulo, String loc_mensagem) {
        AlertDialog alerta;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(loc_titulo);
        builder.setMessage(loc_mensagem);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setNeutralButton("OK", null);
        alerta = builder.create();
        alerta.show();
    }


    /**
     * Inserts one row into ERROS with place, seller, function name, message and the current date
     * and time. ID_VENDEDOR2 is left blank.
     */
    public void GravaErro(String loc_IDVendedor, String loc_IDPraca, String loc_Funcao, String loc_Erro) {


        ContentValues values = new ContentValues();
        values.clear();
        values.put("ID_PRACA", loc_IDPraca);
        values.put("ID_VENDEDOR", loc_IDVendedor);
        values.put("ID_VENDEDOR2", "");
        values.put("FUNCAO", loc_Funcao);
        values.put("ERRO", loc_Erro);
        values.put("DATA", Funcoes.DataAtual());
        values.put("HORA", Funcoes.HoraAtual());

        helper.insert("ERROS", "_id", values);

    }

    /**
     * Recomputes the commission, the amount due and the remainder from the percentage field and
     * the order object's sale totals, then updates the fields and title.
     */
    public void AtualizaValores() {

        double perc = 0;
        double Comissao = 0;

        double val_VlVendaPedido = Double.parseDouble(edPerComissao2.getText().toString().replace(".", "").replace(",", "."));
        double loc_vlDinheiro = Double.parseDouble(edVlDinheiro.getText().toString().replace(".", "").replace(",", "."));
        double loc_vlCheque = Double.parseDouble(edVlCheque.getText().toString().replace(".", "").replace(",", "."));
        double loc_vlCartao = Double.parseDouble(edVlCartao.getText().toString().replace(".", "").replace(",", "."));
        double loc_vlBoleto = Double.parseDouble(edVlBoleto.getText().toString().replace(".", "").replace(",", "."));
        double loc_vlDeposito = Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", "."));

        double loc_vlvenped = mDados.getVlVendaPedido();
        double loc_vlsemcomissao = mDados.getVlSemComisSacacoleira();
        double loc_vlvenpedliqcomissaofixa = mDados.getVlvenpedliqcomissaofixa();

        // The commission applies only when both the percentage and the sale value are above zero;
        // e.g. 10 on 500,00 gives 50,00. Otherwise it stays 0.
        if (val_VlVendaPedido > 0) {
            double loc_vlperc = val_VlVendaPedido;
            if (loc_vlvenped > 0) {
                perc = (loc_vlperc * loc_vlvenped) / 100;
                Comissao = perc;
            }
        }

        if (!PRI_RecPepinoFec.equals("SIM")) {
            PRI_VlDebitos = 0;
        }

        Log.d("loc_comcomissaoF", String.valueOf(loc_vlvenped));
        Log.d("ComSacF", String.valueOf(Comissao));
        Log.d("loc_semcomissaoF", String.valueOf(loc_vlsemcomissao));
        Log.d("loc_vlvenpedliqcomissaofixa", String.valueOf(loc_vlvenpedliqcomissaofixa));

        loc_vlvenped = Funcoes.arredonda(loc_vlvenped, 2, 0);

        // Amount due = sale value − commission + value without commission + fixed net value +
        // debits, e.g. 500,00 − 50,00 + 20,00 + 0 + 0 = 470,00.
        PRI_VlReceber = loc_vlvenped - Comissao + loc_vlsemcomissao + loc_vlvenpedliqcomissaofixa + PRI_VlDebitos;

        PRI_VlReceber = Funcoes.arredonda(PRI_VlReceber, 2, 0);

        // The typed amounts are summed unrounded, with the payments already recorded added.
        double loc_totalpago = PRI_VlPago + loc_vlDinheiro + loc_vlCheque + loc_vlCartao + loc_vlBoleto + loc_vlDeposito;

        double loc_resta = 0;

        loc_resta = Funcoes.arredonda(PRI_VlReceber, 2, 0);

        // Continuing the example, with 100,00 paid the remainder is 370,00.
        loc_resta = loc_resta - loc_totalpago;

        edVlComissao2.setText(Funcoes.FormataDoubleSemCifrao(Comissao));
        edVlSemComissao2.setText(Funcoes.FormataDoubleSemCifrao(loc_vlsemcomissao));
        edVlPepino.setText(Funcoes.FormataDoubleSemCifrao(Funcoes.arredonda(loc_resta, 2, 0)));

        // The title shows the remainder, not the amount due, even though its label reads VL.
        // RECEBER.
        setTitle("VL. RECEBER: " + Funcoes.FormataDouble(loc_resta));

    }

    /**
     * Writes the typed percentage and amounts back to the order object, unrounded, together with
     * the new remainder. setPagou(true) then marks the order as paid through this screen.
     */
    private void SetaValores() {

        double loc_perc = Double.parseDouble(edPerComissao2.getText().toString().replace(".", "").replace(",", "."));
        double loc_vlDinheiro = Double.parseDouble(edVlDinheiro.getText().toString().replace(".", "").replace(",", "."));
        double loc_vlCheque = Double.parseDouble(edVlCheque.getText().toString().replace(".", "").replace(",", "."));
        double loc_vlCartao = Double.parseDouble(edVlCartao.getText().toString().replace(".", "").replace(",", "."));
        double loc_vlBoleto = Double.parseDouble(edVlBoleto.getText().toString().replace(".", "").replace(",", "."));
        double loc_vlDeposito = Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", "."));
        // Remainder = rounded amount due − all payments, e.g. 100,00 − (20,00 + 80,00) = 0.
        double loc_vlPepino = Funcoes.arredonda(PRI_VlReceber, 2, 0) -
                (PRI_VlPago + loc_vlDinheiro + loc_vlCheque + loc_vlCartao + loc_vlBoleto + loc_vlDeposito);

        mDados.setPerComissao(loc_perc);
        mDados.setVlDinheiro(loc_vlDinheiro);
        mDados.setVlCheque(loc_vlCheque);
        mDados.setVlCartao(loc_vlCartao);
        mDados.setVlBoleto(loc_vlBoleto);
        mDados.setVlDeposito(loc_vlDeposito);
        mDados.setVlPepino(loc_vlPepino);

        mDados.setPagou(true);

    }

    /**
     * True when the client has a PEPINO order with VLPEPINO above zero. A non-empty loc_pedido
     * leaves that order out of the search.
     */
    private boolean ChecaPepinoAtual(String loc_pedido) {
        boolean resultado = false;
        String sql = "";

        if (loc_pedido.equals("")) {
            sql = "SELECT _id FROM PEDIDOS WHERE STATUS = 'PEPINO' AND ID_SACOLEIRA = '" + mDados.getCliente().toString() + "' AND VLPEPINO > 0 LIMIT 1 ";
        } else {
            sql = "SELECT _id FROM PEDIDOS WHERE STATUS = 'PEPINO' AND ID_SACOLEIRA = '" + mDados.getCliente().toString() + "' AND VLPEPINO > 0 AND ID_PEDIDO != '" + loc_pedido + "' LIMIT 1 ";
        }
        Cursor cur = helper.rawQuery(sql, null);
        if ((cur.getCount() > 0) && (cur.moveToFirst())) {
            do {
                resultado = true;
            } while (cur.moveToNext());
        }
        // The cursor is closed whichever branch ran above.
        if (cur != null) {
            cur.close();
        }
        return resultado;
    }

    /**
     * True when the client has a PEPINOS row in DIGITADO status with ID_PRACAPAGTO 0 and a
     * positive value.
     */
    private boolean ChecaPepinoAntigo() {
        boolean resultado = false;

        String sql = "SELECT _id FROM PEPINOS WHERE STATUS = 'DIGITADO' AND ID_PRACAPAGTO = 0 AND ID_SACOLEIRA = '"
                + mDados.getCliente().toString() + "' AND VALOR > 0 LIMIT 1 ";
        Cursor cur = helper.rawQuery(sql, null);
        if ((cur.getCount() > 0) && (cur.moveToFirst())) {
            do {
                resultado = true;
            } while (cur.moveToNext());
        }
        cur.close();
        return resultado;
    }

    /**
     * True when every order of the client outside the excluded statuses is FECHADO, and also when
     * there are none. For example, rows FECHADO then PEPINO stop at PEPINO and return false.
     */
    private boolean ChecaPedidoFechado() {
        boolean resultado = true;

        String sql = "SELECT STATUS FROM PEDIDOS WHERE STATUS != 'NOVO' AND STATUS != 'NOVOCE' AND STATUS != 'VENDA' AND STATUS != 'VENDACE' AND STATUS != 'EXCLUIDO'" +
                " AND STATUS != 'JUNTADO' AND ID_SACOLEIRA = '" + mDados.getCliente().toString() + "' ";
        Cursor cur = helper.rawQuery(sql, null);
        if ((cur.getCount() > 0) && (cur.moveToFirst())) {
            do {
                // The first status other than FECHADO ends the scan with false.
                if (!cur.getString(cur.getColumnIndex("STATUS")).equals("FECHADO")) {
                    resultado = false;
                    break;
                }
            } while (cur.moveToNext());
        }
        cur.close();
        return resultado;
    }

    /**
     * The order data this screen reads and fills. Pedidos_PagarActivity returns PedidosSingleton.
     */
    protected PedidosSingleton Dados() {
        // The base screen works on VendasSingleton. This call runs from a field initializer during
        // construction.
        return VendasSingleton.getInstance();
    }

    /**
     * Called on save with the amount still due (0 when paid in full). Returning true means the
     * subclass shows its own dialog (ConfirmaPepino or ConfirmaImpressao), which returns the
     * result. A sale returns false: a remainder is refused and a full payment is returned as is.
     */
    protected boolean PerguntaOpcoes(double loc_resta) {
        // The base screen never asks: a remainder falls through to the warning, and a full payment
        // to the direct save.
        return false;
    }

    /**
     * Adds the subclass's own extras to the result Intent just before setResult(1, ...).
     */
    protected void ExtrasRetorno(Intent mIntent) {
    }

    /**
     * Leaves without saving: result code 0 with gravar and historico "NAO". The order object is
     * left as it was.
     */
    public void Sair_Click(View v) {
        Intent mIntent = new Intent();
        mIntent.putExtra("gravar", "NAO");
        mIntent.putExtra("historico", "NAO");
        setResult(0, mIntent);
        finish();
    }

}
