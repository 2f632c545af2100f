/*
 * Edits one existing customer row in the SACOLEIRAS table. The row whose ID_SACOLEIRA arrives in
 * the "cliente" intent extra is loaded into the form, and GPS coordinates can be refreshed, with
 * reverse geocoding filling the address fields. On save, ValidarDados checks the fields in a fixed
 * order and returns a key for the first failure. A duplicate CPF/CNPJ check and a mandatory-GPS
 * rule can then stop the save. Otherwise GeraAuditoria records before/after differences and Gravar
 * updates the row, then finishes with result code 9. The PRI_ fields carry state between the
 * listeners and the helper methods.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

/**
 * Screen for changing a customer's registration data; the value passed back to the caller
 * distinguishes leaving (RESULT_OK) from saving (9).
 */
public class Atualiza_ClienteActivity extends Activity {

    private EditText edNome, edIdentidade, edCpf, edDataNasc, edIndicacao;
    private EditText edCep, edEndereco, edComplemento, edBairro, edMun;
    private EditText edTelefone,edContatoSMS, edEmail;
    /**
     * edGPS is a button, not a text field: it shows the current coordinates, or "ATUALIZAR GPS"
     * when there are none, and clicking it asks whether to refresh them.
     */
    private Button edGPS, btnSair , btnGravar;
    private Spinner spUF;
    /**
     * PRI_Cliente is the record id, PRI_GPS the coordinate string that will be saved, and PRI_UF
     * the two-letter state taken from the spinner or geocoding. PRI_CPF is the CPF/CNPJ as loaded
     * from the database, and PRI_ClienteExiste/PRI_ClienteNomeExiste are the id and name found by
     * the duplicate lookups.
     */
    private String PRI_GPS = "", PRI_Cliente = "", PRI_ClienteExiste = "", PRI_ClienteNomeExiste = "", PRI_CPF = "", PRI_UF = "";
    /**
     * Stays null until a path that passes ChecaGPS assigns it; AtualizaAddress is only reached
     * after such an assignment produced a non-empty coordinate.
     */
    private LocationSingleton mDadosGPS;
    private DBHelper helper;
    /**
     * Shared parameters: context, CPF-mandatory flag, GPS-mandatory flag and duplicate-blocking
     * flag are all read from here.
     */
    ParametrosSingleton mParametros = ParametrosSingleton.getInstance(); // criando um singleton

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atualiza_cliente);

        // The helper is opened once here and used by every query, update and insert in this
        // screen.
        helper = DBHelper.getInstance(mParametros.getMyContext());
        helper.openDataBase() ;

        // Must run before the masks and listeners below, because it assigns every view field they
        // use.
        ComponentesPrincipal();

        //Mascaras
        edContatoSMS.addTextChangedListener(MaskEditUtil.mask(edContatoSMS, "(##) #####-####"));
        // The masks insert the punctuation shown in each pattern as the user types, which is why
        // later code strips characters before storing or measuring lengths.
        edCep.addTextChangedListener(MaskEditUtil.mask(edCep, "#####-###"));
        edDataNasc.addTextChangedListener(MaskEditUtil.mask(edDataNasc, "##/##/####"));

        // The spinner needs its adapter before CarregaDados calls PosicionaEstado, otherwise
        // setSelection has no items to select.
        ListaUF();

        //RECUPERANDO DADOS VINDO DA ACTIVITY ANTERIOR
        PRI_Cliente = getIntent().getStringExtra("cliente");

        // Reads the row for PRI_Cliente and then overwrites PRI_Cliente with the ID_SACOLEIRA read
        // from that row.
        CarregaDados();

        CarregaMetodos();

        // Manual GPS refresh, confirmed through a yes/no dialog.
        edGPS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AlertDialog.Builder alerta = new AlertDialog.Builder( mParametros.getMyContext() );

                alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        String X = "";

                        // Coordinates are read only when location is enabled; otherwise X stays
                        // empty and the button shows the refresh label.
                        if (ChecaGPS()) {
                            mDadosGPS = LocationSingleton.getInstance(mParametros.getMyContext()); // criando um singleton
                            mDadosGPS.startLocationUpdates();
                            mDadosGPS.getLastLocation();
                            X = mDadosGPS.getGPS();
                        }

                        if (X.equals("")) {
                            edGPS.setText("ATUALIZAR GPS");
                        } else {
                            edGPS.setText(X);
                        }

                        // PRI_GPS takes X even when it is empty, so a failed read replaces a
                        // coordinate loaded earlier with an empty one.
                        PRI_GPS = X;
                        if (!X.equals("")) {
                            // Only with a real coordinate does the address get overwritten from
                            // geocoding.
                            AtualizaAddress(); // Busca o Endereço pela coordenada do GPS
                        }
                    }
                });

                alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });

                alerta.setMessage("Deseja atualizar as coordenadas do GPS?");

                alerta.show();
            }

        });


        // Leaves without saving anything and reports RESULT_OK to the caller.
        btnSair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent();
                setResult(RESULT_OK,it);
                Atualiza_ClienteActivity.this.finish();
            }
        });

        btnGravar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The returned string is either "ok" or the key of the first failing field;
                // ValidarDados has already shown its own alert by this point.
                String Resultado = ValidarDados(v ,  mParametros.getMyCpfObrigatorio().toString() );

                // Any of the known error keys enters the marking branch; a result outside this
                // list and not "ok" does nothing.
                if (Resultado.equals("nome") || Resultado.equals("cpfobrigatorio") || Resultado.equals("cpf") || Resultado.equals("datanasc") || Resultado.equals("cep") || Resultado.equals("endereco") || Resultado.equals("bairro") || Resultado.equals("cidade")  || Resultado.equals("uf") || Resultado.equals("contatosms") || Resultado.equals("telefone") || Resultado.equals("email")) {

                    // These checks mark every empty field at once, independent of which key came
                    // back, so the user sees all missing fields together.
                    if (edNome.getText().toString().equals("")) { edNome.setError("Campo Obrigatório!"); }
                    if (Resultado.equals("cpf")) { edCpf.setError("Valor Inválido!"); }
                    if (Resultado.equals("cpfobrigatorio")) { edCpf.setError("Campo Obrigatório!"); }
                    if (Resultado.equals("datanasc")) { edDataNasc.setError("Data Inválida!"); }
                    if (edCep.getText().toString().equals("")) { edCep.setError("Valor Inválido!"); }
                    if (edEndereco.getText().toString().equals("")) { edEndereco.setError("Campo Obrigatório!"); }
                    if (edBairro.getText().toString().equals("")) { edBairro.setError("Campo Obrigatório!"); }
                    if (edMun.getText().toString().equals("")) { edMun.setError("Campo Obrigatório!"); }
                    // A Spinner has no setError of its own, so the error is put on the selected
                    // item's TextView, whose text is replaced by the warning.
                    if (PRI_UF.equals("")) {
                        TextView errorTxt = (TextView) spUF.getSelectedView();
                        errorTxt.setError("");
                        errorTxt.setTextColor(Color.RED);
                        errorTxt.setText("Campo Obrigatório!");
                    }
                    if (Funcoes.LimpaTEL(edContatoSMS.getText().toString()).equals("")) { edContatoSMS.setError("Campo Obrigatório!"); }
                    if (Funcoes.LimpaTEL(edTelefone.getText().toString()).equals("")) { edTelefone.setError("Campo Obrigatório!"); }
                    if (Resultado.equals("email")) { edEmail.setError("Valor Inválido!"); }

                    // Nome and CPF are separate ifs, and the else-if chain starts at datanasc, so
                    // only one field from that chain can take focus.
                    if (Resultado.equals("nome")) { edNome.requestFocus(); }
                    if (Resultado.equals("cpf")) { edCpf.requestFocus(); }
                    if (Resultado.equals("datanasc")) { edDataNasc.requestFocus(); }
                    else if (Resultado.equals("cep")) { edCep.requestFocus(); }
                    else if (Resultado.equals("endereco")) { edEndereco.requestFocus(); }
                    else if (Resultado.equals("bairro")) { edBairro.requestFocus(); }
                    else if (Resultado.equals("cidade")) { edMun.requestFocus(); }
                    else if (Resultado.equals("uf")) { spUF.requestFocus(); }
                    else if (Resultado.equals("contatosms")) { edContatoSMS.requestFocus(); }
                    else if (Resultado.equals("telefone")) { edTelefone.requestFocus(); }
                    else if (Resultado.equals("email")) { edEmail.requestFocus(); }

                }
                else {
                    if (Resultado.equals("ok")) {

                        String cpf  = Funcoes.RemoveCaracteres(edCpf.getText().toString());

                        // Duplicate blocking applies only when the loaded record had no CPF, a CPF
                        // was typed now, and the duplicate-blocking parameter is "SIM".
                        if (PRI_CPF.equals("") && !cpf.equals("") && mParametros.getMyBloquearNovoCliente().equals("SIM")) { // Tem CPF Preenchido e é um Cliente Novo (Apenas se Bloquear por CPF Repetido = SIM)
                            // Short-circuit: when SACOLEIRAS already has the CPF, SACOLEIRASSTATUS
                            // is not queried, and the id/name in the message come from the first
                            // table.
                            if (JAExisteNaPraca() || JAExiste()) {
                                Funcoes.MsgAlerta("Atenção", "CPF/CNPJ já cadastrado em Clientes!" + "\n" + PRI_ClienteExiste + " - " + PRI_ClienteNomeExiste, edCpf.getRootView());
                                edCpf.setError("Campo Obrigatório!");
                                // Focus is posted to run after the current event, once the alert
                                // is on screen.
                                edCpf.post(new Runnable() {
                                    public void run() {
                                        edCpf.requestFocus();
                                    }
                                });
                                return;
                            }
                        }

                        // With GPS mandatory and location off, the save is abandoned after
                        // prompting; the user must press save again after enabling it.
                        if ( mParametros.getMyGpsObrigatorio().equals("SIM") && !ChecaGPS() ) { // GPS Obrigatório

                            // Verifica o GPS
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                try {
                                    createNoGpsDialog();
                                } catch (Exception i) {
                                    i.getMessage();
                                }

                            } else {

                                try {
                                    Settings.Secure.getString(getContentResolver(),
                                            Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                                } catch (Exception i) {
                                    i.getMessage();
                                }

                            }
                            // Fim da Verificação do GPS
                            return;

                        } else { // Não Tem Obrigatoriedade do GPS

                            // When GPS is optional, a missing coordinate is still captured at save
                            // time if location happens to be on.
                            if (PRI_GPS.equals("") && ChecaGPS()) {
                                // Verifica se o usuário habilitou o serviço de localização no aparelho
                                mDadosGPS = LocationSingleton.getInstance(mParametros.getMyContext()); // criando um singleton
                                mDadosGPS.startLocationUpdates();
                                mDadosGPS.getLastLocation();
                                PRI_GPS = mDadosGPS.getGPS();
                                edGPS.setText(PRI_GPS);
                            }
                            // Fim da Verificação do GPS

                        }

                        // Reached only when validation returned "ok" and neither the duplicate
                        // check nor the GPS rule returned early.
                        Gravar();

                    }
                }
            }
        });

    }

    //PRINCIPAL#####################################################################################
    public void ComponentesPrincipal() {

        // Binds every view; all later methods assume these fields are non-null.
        edNome = (EditText) findViewById(R.id.edNome);
        edIdentidade = (EditText) findViewById(R.id.edIdentidade);
        edCpf = (EditText) findViewById(R.id.edCpf);
        edDataNasc = (EditText) findViewById(R.id.edDataNasc);
        edIndicacao = (EditText) findViewById(R.id.edIndicacao);
        edCep = (EditText) findViewById(R.id.edCep);
        edEndereco = (EditText) findViewById(R.id.edEndereco);
        edComplemento = (EditText) findViewById(R.id.edComplemento);
        edBairro = (EditText) findViewById(R.id.edBairro);
        edMun = (EditText) findViewById(R.id.edMun);
        spUF = (Spinner) findViewById(R.id.spUF);
        edTelefone = (EditText) findViewById(R.id.edTelefone);
        edContatoSMS = (EditText) findViewById(R.id.edContatoSMS);
        edEmail = (EditText) findViewById(R.id.edEmail);
        edGPS = (Button) findViewById(R.id.edGPS);
        btnSair = (Button) findViewById(R.id.btnSair);
        btnGravar = (Button) findViewById(R.id.btnGravar);

        edNome.setTypeface(Typeface.DEFAULT_BOLD);
        edIdentidade.setTypeface(Typeface.DEFAULT_BOLD);
        edCpf.setTypeface(Typeface.DEFAULT_BOLD);
        edDataNasc.setTypeface(Typeface.DEFAULT_BOLD);
        edIndicacao.setTypeface(Typeface.DEFAULT_BOLD);
        edCep.setTypeface(Typeface.DEFAULT_BOLD);
        edEndereco.setTypeface(Typeface.DEFAULT_BOLD);
        edComplemento.setTypeface(Typeface.DEFAULT_BOLD);
        edBairro.setTypeface(Typeface.DEFAULT_BOLD);
        edMun.setTypeface(Typeface.DEFAULT_BOLD);
        edTelefone.setTypeface(Typeface.DEFAULT_BOLD);
        edContatoSMS.setTypeface(Typeface.DEFAULT_BOLD);
        edEmail.setTypeface(Typeface.DEFAULT_BOLD);

        // Location state is checked only once, at creation, so the GPS button stays disabled even
        // if location is enabled later.
        if (ChecaGPS()) {
            edGPS.setEnabled(true);
        } else {
            edGPS.setEnabled(false);
        }

        edNome.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        // The AllCaps filter converts pasted or typed text to upper case, so the name is stored
        // upper case.
        edNome.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

        // A numeric keyboard is requested because only digits matter; punctuation is removed
        // before validation and storage.
        edCpf.setInputType(InputType.TYPE_CLASS_NUMBER |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        edEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

    }

    /**
     * Registers the focus listeners; any exception while registering is swallowed by the catch
     * below.
     */
    public void CarregaMetodos() {

        try {

            edNome.setOnFocusChangeListener( new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // When focus leaves the name with the address still empty, a GPS read and
                    // geocoding are tried to prefill the address.
                    if ( hasFocus == false) {

                        if (edEndereco.getText().toString().equals("")) { // Se não tiver digitado o Endereço

                            String X = "";

                            if (ChecaGPS()) {
                                mDadosGPS = LocationSingleton.getInstance(mParametros.getMyContext()); // criando um singleton
                                mDadosGPS.startLocationUpdates();
                                mDadosGPS.getLastLocation();
                                X = mDadosGPS.getGPS();
                            }

                            if (X.equals("")) {
                                edGPS.setText("ATUALIZAR GPS");
                            } else {
                                edGPS.setText(X);
                            }

                            PRI_GPS = X;

                            if (!X.equals("")) {
                                AtualizaAddress(); // Busca o Endereço pela coordenada do GPS
                            }
                        }

                    }
                }
            });

            edTelefone.setOnFocusChangeListener( new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // On entering the phone field while it is empty but WhatsApp/SMS is filled,
                    // the user is offered a copy.
                    if ( hasFocus == true) {

                        String Tel    = Funcoes.LimpaTEL(edTelefone.getText().toString());
                        String Contato = Funcoes.LimpaTEL(edContatoSMS.getText().toString());

                        if (Tel.equals("") && !Contato.equals("")) {
                            CopiarTelefone();
                        }

                    }
                }
            });

            spUF.setOnFocusChangeListener( new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // Hides the soft keyboard so it does not cover the state drop-down.
                    if ( hasFocus == true) {

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(spUF.getWindowToken(), 0);

                    }
                }
            });

        } catch (Exception i) {
            i.getMessage();
        }

    }

    /**
     * Fills the form from the stored row and then tries to obtain GPS if none was stored.
     */
    public void CarregaDados() {
        Cursor cursor_dados = null;


        try {
            String query = " SELECT _id, ID_SACOLEIRA, DESCRICAODASACOLEIRA, INDICACAO, IDENTIDADE, CPF, DATANASC, EMAIL, TELEFONE, CONTATOSMS, CEP, ENDERECO, COMPLEMENTO, BAIRRO, CIDADE, UF, GPS " +
                    " FROM SACOLEIRAS WHERE ID_SACOLEIRA = ? ";

            // ID_SACOLEIRA is bound as a parameter; if several rows matched, the loop would leave
            // the form showing the last one.
            cursor_dados = helper.rawQuery(query, new String[] { String.valueOf(PRI_Cliente) });

            if (cursor_dados != null && cursor_dados.moveToFirst()) {
                do {

                    PRI_Cliente    = cursor_dados.getString( cursor_dados.getColumnIndex("ID_SACOLEIRA") );
                    edNome.setText(cursor_dados.getString(cursor_dados.getColumnIndex("DESCRICAODASACOLEIRA")) );
                    edIndicacao.setText(cursor_dados.getString(cursor_dados.getColumnIndex("INDICACAO")) );
                    edIdentidade.setText(cursor_dados.getString(cursor_dados.getColumnIndex("IDENTIDADE")) );

                    //Carrega o CPF/CNPJ
                    String X = Funcoes.RemoveCaracteres(cursor_dados.getString(cursor_dados.getColumnIndex("CPF")));
                    // Recording the loaded value here lets the save handler tell whether the CPF
                    // was typed in this session (PRI_CPF empty).
                    PRI_CPF = X;
                    if (X.length() == 11) {
                        edCpf.setText(Funcoes.formatCpf(X));
                    }
                    else if (X.length() == 14) {
                        edCpf.setText(Funcoes.formatCnpj(X));
                    }

                    if (!X.equals("")) {
                        // A stored value that passes ValidaCPF locks the field; an empty or
                        // failing value leaves it editable.
                        if (Funcoes.ValidaCPF(X)) { edCpf.setEnabled(false); } else { edCpf.setEnabled(true); }
                    } else {
                        edCpf.setEnabled(true);
                    }

                    edEmail.setText(cursor_dados.getString(cursor_dados.getColumnIndex("EMAIL")) );
                    edEndereco.setText(cursor_dados.getString(cursor_dados.getColumnIndex("ENDERECO")) );
                    edComplemento.setText(cursor_dados.getString(cursor_dados.getColumnIndex("COMPLEMENTO")) );
                    // Both phone fields end up empty: the stored CONTATOSMS is set and then
                    // cleared at once. Since validation requires both, every edit must re-enter
                    // them.
                    edTelefone.setText(""); //Não Carrega
                    edContatoSMS.setText(cursor_dados.getString(cursor_dados.getColumnIndex("CONTATOSMS")) ); // Não Carrega
                    edContatoSMS.setText("");
                    edBairro.setText(cursor_dados.getString(cursor_dados.getColumnIndex("BAIRRO")) );
                    edCep.setText( cursor_dados.getString(cursor_dados.getColumnIndex("CEP")) );

                    edMun.setText( cursor_dados.getString(cursor_dados.getColumnIndex("CIDADE")) );
                    edDataNasc.setText( Funcoes.ExibirData(cursor_dados.getString(cursor_dados.getColumnIndex("DATANASC"))) );
                    edGPS.setText( cursor_dados.getString(cursor_dados.getColumnIndex("GPS")) );
                    // A null GPS column is normalised to "" so the equals checks elsewhere do not
                    // receive null.
                    PRI_GPS = cursor_dados.getString(cursor_dados.getColumnIndex("GPS"));
                    if (PRI_GPS == null) { PRI_GPS = ""; }
                    // Selecting the spinner item also fires its listener, which sets PRI_UF from
                    // the item text.
                    PosicionaEstado(cursor_dados.getString(cursor_dados.getColumnIndex("UF"))) ;

                } while(cursor_dados.moveToNext());
            }


        } catch (Exception i) {
            i.getMessage();
        }

        // The cursor is closed outside the try, so it is released even when reading a column
        // threw.
        if (cursor_dados != null) { cursor_dados.close(); }

        // Verifica se o usuário habilitou o serviço de localização no aparelho

        if (ChecaGPS()) {
            // Only when the record has no coordinate and location is on; PRI_GPS changes only if a
            // non-empty coordinate came back.
            if (PRI_GPS.equals("")) {
                mDadosGPS = LocationSingleton.getInstance(mParametros.getMyContext()); // criando um singleton
                mDadosGPS.startLocationUpdates();
                mDadosGPS.getLastLocation();
                String X = mDadosGPS.getGPS();
                edGPS.setText(X);

                if (X.equals("")) {
                    edGPS.setText("ATUALIZAR GPS");
                } else {
                    edGPS.setText(X);
                    PRI_GPS = X;
                }
            }
        }
        // Fim da Verificação do GPS

    }


    // Copiar Celular para Tel se Estiver em Branco#################################################
    public void CopiarTelefone() {

        // Yes copies the WhatsApp/SMS text exactly as typed, mask punctuation included; No does
        // nothing.
        AlertDialog.Builder alerta = new AlertDialog.Builder(Atualiza_ClienteActivity.this);

        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

                edTelefone.setText(edContatoSMS.getText());

            }
        });

        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });

        alerta.setMessage("Deseja copiar do Whatsapp/SMS?");

        alerta.show();
    }

    // Combo Estados#################################################################################
    public void ListaUF() {
        // The items come from R.array.estados, and PosicionaEstado's fixed indexes depend on their
        // order.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.estados, R.layout.spinner_padrao);
        adapter.setDropDownViewResource(R.layout.spinner_padrao);
        spUF.setAdapter(adapter);

        spUF.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The placeholder item maps to an empty PRI_UF, which ValidarDados rejects with
                // "uf".
                if (adapterView.getItemAtPosition(i).equals("SELECIONE UM ESTADO")) {
                    PRI_UF = "";
                } else {
                    // Carrega a Sigla do Estado a Partir da Lista
                    PRI_UF = adapterView.getItemAtPosition(i).toString().substring(0, 2);
                }

            }

            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });


    }

    // Posiciona Estado #############################################################################
    public void PosicionaEstado(String uf) {

        // Index 0 is the placeholder and 1 to 27 are the states in the array's order. For example
        // "MG" selects 13. An unknown code, or "", selects 0 and PRI_UF becomes empty through the
        // listener.
        if (uf.equals("AC")) {
            spUF.setSelection(1);
        } else if (uf.equals("AL")) {
            spUF.setSelection(2);
        } else if (uf.equals("AM")) {
            spUF.setSelection(3);
        } else if (uf.equals("AP")) {
            spUF.setSelection(4);
        } else if (uf.equals("BA")) {
            spUF.setSelection(5);
        } else if (uf.equals("CE")) {
            spUF.setSelection(6);
        } else if (uf.equals("DF")) {
            spUF.setSelection(7);
        } else if (uf.equals("ES")) {
            spUF.setSelection(8);
        } else if (uf.equals("GO")) {
            spUF.setSelection(9);
        } else if (uf.equals("MA")) {
            spUF.setSelection(10);
        } else if (uf.equals("MT")) {
            spUF.setSelection(11);
        } else if (uf.equals("MS")) {
            spUF.setSelection(12);
        } else if (uf.equals("MG")) {
            spUF.setSelection(13);
        } else if (uf.equals("PA")) {
            spUF.setSelection(14);
        } else if (uf.equals("PB")) {
            spUF.setSelection(15);
        } else if (uf.equals("PR")) {
            spUF.setSelection(16);
        } else if (uf.equals("PE")) {
            spUF.setSelection(17);
        } else if (uf.equals("PI")) {
            spUF.setSelection(18);
        } else if (uf.equals("RJ")) {
            spUF.setSelection(19);
        } else if (uf.equals("RN")) {
            spUF.setSelection(20);
        } else if (uf.equals("RS")) {
            spUF.setSelection(21);
        } else if (uf.equals("RO")) {
            spUF.setSelection(22);
        } else if (uf.equals("RR")) {
            spUF.setSelection(23);
        } else if (uf.equals("SC")) {
            spUF.setSelection(24);
        } else if (uf.equals("SP")) {
            spUF.setSelection(25);
        } else if (uf.equals("SE")) {
            spUF.setSelection(26);
        } else if (uf.equals("TO")) {
            spUF.setSelection(27);
        } else {
            spUF.setSelection(0);
        }

    }

    // Verifica se Cliente Existe na tabela SACOLEIRAS
    public boolean JAExisteNaPraca() {

        // The CPF is compared digits-only, matching how Gravar stores it.
        String cpf = Funcoes.RemoveCaracteres(edCpf.getText().toString());

        String sql;
        Cursor cur = null;
        boolean Achou = false;

        // The found id/name are reset first, so a miss leaves them empty for the alert.
        PRI_ClienteExiste      = "";
        PRI_ClienteNomeExiste  = "";

        // An empty CPF never counts as a duplicate.
        if (cpf.equals("")) {
            return false;
        }

        // LIMIT 1 means the loop below runs at most once and Achou is true on any match.
        sql = "SELECT ID_SACOLEIRA, DESCRICAODASACOLEIRA FROM SACOLEIRAS WHERE CPF = ? LIMIT 1 ";
        cur = helper.rawQuery(sql, new String[] { cpf });

        String IDSac = "", DESCRICAODASACOLEIRA = "";

        if (cur.getCount() > 0) {
            if (cur.moveToFirst()) {
                do {
                    IDSac      = cur.getString(cur.getColumnIndex("ID_SACOLEIRA"));
                    DESCRICAODASACOLEIRA = cur.getString(cur.getColumnIndex("DESCRICAODASACOLEIRA"));

                    PRI_ClienteExiste      = IDSac;
                    PRI_ClienteNomeExiste  = DESCRICAODASACOLEIRA;
                    Achou = true;

                } while (cur.moveToNext());
            }
        }

        if (cur != null) { cur.close(); }

        return Achou;
    }

    // Verifica se Cliente Existe na tabela SACOLEIRASSTATUS
    public boolean JAExiste() {

        // Same lookup as JAExisteNaPraca, but against SACOLEIRASSTATUS; it also resets the shared
        // id/name fields before searching.
        String cpf = Funcoes.RemoveCaracteres(edCpf.getText().toString());

        String sql;
        Cursor cur = null;
        boolean Achou = false;

        PRI_ClienteExiste      = "";
        PRI_ClienteNomeExiste  = "";

        if (cpf.equals("")) {
            return false;
        }

        // The first matching id and name are kept for the duplicate alert.
        sql = "SELECT ID_SACOLEIRA, DESCRICAODASACOLEIRA FROM SACOLEIRASSTATUS WHERE CPF = ? LIMIT 1 ";
        cur = helper.rawQuery(sql, new String[] { cpf });

        String IDSac = "", DESCRICAODASACOLEIRA = "";

        if (cur.getCount() > 0) {
            if (cur.moveToFirst()) {
                do {
                    IDSac      = cur.getString(cur.getColumnIndex("ID_SACOLEIRA"));
                    DESCRICAODASACOLEIRA = cur.getString(cur.getColumnIndex("DESCRICAODASACOLEIRA"));

                    PRI_ClienteExiste      = IDSac;
                    PRI_ClienteNomeExiste  = DESCRICAODASACOLEIRA;
                    Achou = true;

                } while (cur.moveToNext());
            }
        }

        if (cur != null) { cur.close(); }

        return Achou;
    }

    // CHECA SE O GPS ESTA HABILITADO OU NÃO
    private boolean ChecaGPS() {

        // API 28+ asks LocationManager.isLocationEnabled. Older versions read
        // Settings.Secure.LOCATION_MODE with 0 as the default, and 0 is the "off" mode, so any
        // other mode counts as enabled.
        if (Build.VERSION.SDK_INT >= 28) {
            final LocationManager manager = (LocationManager)getBaseContext().getSystemService( Context.LOCATION_SERVICE );
            if ( !manager.isLocationEnabled( )) {
                return false;
            } else {
                return true;
            }
        } else {
            int locationMode = Settings.Secure.getInt(getBaseContext().getContentResolver(), Settings.Secure.LOCATION_MODE, 0);

            if (locationMode != 0) {
                return true;
            } else {
                return false;
            }

        }

    }

    /**
     * Only a positive button is set; pressing it opens the system location settings, after which
     * the user returns and saves again.
     */
    private void createNoGpsDialog() {
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS );
                    startActivity(intent);
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder( Atualiza_ClienteActivity.this );
        builder.setMessage( "Por favor ative seu GPS para usar esse aplicativo." ).setPositiveButton( "Ativar", listener ).create();

        builder.show();
    }

    // ATUALIZA ENDEREÇO################ Recupera Endereço pelo GPS ###########
    public String AtualizaAddress() {

        try {
            // Uses the geocoding results held by mDadosGPS from the last read; an empty or null
            // list leaves the address fields unchanged.
            List<Address> ds = mDadosGPS.getAddress();
            if (ds != null && ds.size() > 0) {
                int i = ds.size();
                // With more than three results the fourth entry is used, otherwise the first. For
                // example, five results give index 3, three results give index 0.
                if (i > 3) i = 3; else i = 0;

                String Thoroughfare  =  ds.get(i).getThoroughfare() ;  // Rua
                String SubThoroughfare  =  ds.get(i).getSubThoroughfare() ; // Número
                String Bairro           =  ds.get(i).getSubLocality() ;  // Bairro
                String Cidade           =  ds.get(i).getLocality();  // Cidade
                // When the geocoder gives no locality, the sub-admin area is used as the city.
                if (Cidade == null) {
                    Cidade = ds.get(i).getSubAdminArea();  // Cidade
                }
                String AdminArea           =  ds.get(i).getAdminArea() ;  // Estado
                String CountryName      =  ds.get(i).getCountryName() ;  // País
                String Cep              =  ds.get(i).getPostalCode();  // CEP
                String FeatureName      =  ds.get(i).getFeatureName() ; // Numero

                // A null street, district or city makes toUpperCase throw; the catch below ends
                // the fill, and fields set before that keep their new values.
                edEndereco.setText(Thoroughfare.toUpperCase());
                edBairro.setText(Bairro.toUpperCase());
                edMun.setText(Cidade.toUpperCase());
                edCep.setText(Cep);
                // AdminArea holds a state name: accents are removed, it is upper-cased, and
                // SiglaUF turns it into the two-letter code used by PosicionaEstado.
                String UF = Funcoes.SiglaUF(Funcoes.RemoveAcento(AdminArea).toUpperCase());
                PosicionaEstado(UF);
                // Set explicitly as well as through the spinner listener, so the value is current
                // even before the selection event is delivered.
                PRI_UF = UF;

            }


        } catch (Exception i) {
            i.getMessage();
        }




        // The return value is always "".
        return "";
    }

    // ###########################################################################
    // # VALIDA O PREENCHIMENTO DOS CAMPOS DA TELA ATUALIZAR CLIENTES            #
    // ###########################################################################
    // Nome em Branco                , valida: nome
    // CPF obrigatório em Branco     , valida: cpfobrigatorio
    // CPF incompleto                , valida: cpf
    // Data nasc Incompleta          , valida: datanasc
    // CEP em Branco                 , valida: cep
    // Endereço em Branco            , valida: endereco
    // Bairro em Branco              , valida: bairro
    // Cidade em Branco              , valida: cidade
    // UF em Branco                  , valida: uf
    // TELEFONE WHATSAPP/SMS em Branco      valida: contatosms
    // TELEFONE em Branco            , valida: telefone
    // Email Incompleto              , valida: email

    // PARAMETROS
    public String ValidarDados(View vw, String CPFObrigatorio) {

        // Checks run in a fixed order and stop at the first failure, showing its alert; a name of
        // "0" is rejected like an empty one.
        if (edNome.getText().toString().equals("") || edNome.getText().toString().equals("0") ) {
            Funcoes.MsgAlerta("Atenção","É necessário informar o Nome do Cliente!" ,vw);
            return "nome";
        }

        String cpf  = Funcoes.RemoveCaracteres(edCpf.getText().toString());

        if (cpf.equals("")) {
            // An empty CPF/CNPJ is accepted unless the CPF parameter is "SIM" or "ABE".
            if (mParametros.getMyCpfObrigatorio().equals("SIM") || mParametros.getMyCpfObrigatorio().equals("ABE")) {
                Funcoes.MsgAlerta("Atenção", "É necessário informar o CPF/CNPJ do Cliente!", vw);
                return "cpfobrigatorio";
            }
        } else {

            // The digit count decides the check: 11 means CPF and 14 means CNPJ. Any other count
            // fails, for example "123.456" leaves 6 digits and returns "cpf".
            if (Funcoes.LimpaCPF(cpf).length() == 11 ) { // CPF

                if (!Funcoes.ValidaCPF(cpf)) {
                    Funcoes.MsgAlerta("Atenção", "CPF Inválido!", vw);
                    return "cpf";
                }

            } else if ( Funcoes.LimpaCNPJ(cpf).length() == 14  ) {

                if (!Funcoes.ValidaCNPJ(cpf)) {
                    Funcoes.MsgAlerta("Atenção", "CNPJ Inválido!", vw);
                    return "cpf";
                }
            } else {
                Funcoes.MsgAlerta("Atenção", "CPF/CNPJ Inválido!", vw);
                return "cpf";
            }
        }
        
        // DATA DE NASCIMENTO
        if (!Funcoes.LimpaData(edDataNasc.getText().toString()).equals("")) {

            // The date is checked only when something was typed. With the "##/##/####" mask, a
            // complete date has 10 characters, so "01/02/20" (8 characters) is rejected.
            if (!Funcoes.isValid(edDataNasc.getText().toString()) || edDataNasc.getText().toString().length() < 10) {
                Funcoes.MsgAlerta("Atenção", "Data Inválida!", vw);
                return "datanasc";
            }
        }
        
        // CEP is only tested for emptiness; its length is not checked.
        if (edCep.getText().toString().equals("")) {
            Funcoes.MsgAlerta("Atenção", "CEP Inválido!", vw);
            return "cep";
        }

        if (edEndereco.getText().toString().equals("")) {
            Funcoes.MsgAlerta("Atenção","É necessário informar o Endereço do Cliente!" ,vw);
            return "endereco";
        }

        if (edBairro.getText().toString().equals("")) {
            Funcoes.MsgAlerta("Atenção","É necessário informar o Bairro do Cliente!" ,vw);
            return "bairro";
        }

        if (edMun.getText().toString().equals("")) {
            Funcoes.MsgAlerta("Atenção", "É necessário informar a Cidade do Cliente!", vw);
            return "cidade";
        }

        // ESTADO
        if (PRI_UF.equals("")) {
            Funcoes.MsgAlerta("Atenção","É necessário informar o Estado do Cliente!" ,vw);
            return "uf";
        }

        // CELULAR
        if (Funcoes.LimpaTEL(edContatoSMS.getText().toString()).equals("")) {
            Funcoes.MsgAlerta("Atenção","É necessário informar o WHATSAPP/SMS do Cliente!" ,vw);
            return "contatosms";
        } else {
            // WhatsApp/SMS needs at least 11 digits after LimpaTEL, for example "(11) 91234-5678"
            // gives 11 and passes.
            if (Funcoes.LimpaTEL(edContatoSMS.getText().toString()).length() < 11) {
                Funcoes.MsgAlerta("Atenção","WHATSAPP/SMS Inválido!" ,vw);
                return "contatosms";
            }
        }

        // TELEFONE
        if (Funcoes.LimpaTEL(edTelefone.getText().toString()).equals("")) {
            Funcoes.MsgAlerta("Atenção","É necessário informar o Telefone do Cliente!" ,vw);
            return "telefone";
        } else {
            // The landline phone needs at least 10 digits, one fewer than the WhatsApp/SMS number.
            if (Funcoes.LimpaTEL(edTelefone.getText().toString()).length() < 10) {
                Funcoes.MsgAlerta("Atenção","Telefone Inválido!" ,vw);
                return "telefone";
            }
        }

        // EMAIL
        if (!edEmail.getText().toString().equals("")) {
            // E-mail is optional; only a non-empty value is validated.
            if (!Funcoes.ValidaEmail(edEmail.getText().toString())) {
                Funcoes.MsgAlerta("Atenção","E-mail Inválido!" ,vw);
                return "email";
            }
        }

        return "ok";

    }

    // GRAVAR############################################
    public void Gravar() {
        int Grav = 0;
        String DataNasc = "";

        ContentValues cv = new ContentValues();

        cv.put("DESCRICAODASACOLEIRA",  Funcoes.RemoveAcento(edNome.getText().toString()) );
        cv.put("IDENTIDADE",  Funcoes.RemoveAcento(edIdentidade.getText().toString()) );
        cv.put("CPF",    Funcoes.RemoveCaracteres(edCpf.getText().toString()));

        // DataNasc is used only for the audit comparison and stays "" when no date was typed.
        if (!edDataNasc.getText().toString().equals("")) { DataNasc = Funcoes.InverteData(edDataNasc.getText().toString()); }

        // The column receives InverteData of the field text even when it is empty.
        cv.put("DATANASC",  Funcoes.InverteData(edDataNasc.getText().toString()) );
        cv.put("INDICACAO",  Funcoes.RemoveAcento(edIndicacao.getText().toString()) );
        cv.put("GPS",   PRI_GPS );
        cv.put("ENDERECO",  Funcoes.RemoveAcento(edEndereco.getText().toString()) );
        cv.put("COMPLEMENTO",  Funcoes.RemoveAcento(edComplemento.getText().toString()) );
        cv.put("BAIRRO",  Funcoes.RemoveAcento(edBairro.getText().toString()) );
        cv.put("CIDADE",  Funcoes.RemoveAcento(edMun.getText().toString()) );
        cv.put("UF",  PRI_UF );
        cv.put("CEP",    Funcoes.RemoveCaracteres(edCep.getText().toString()));
        // TELEFONE keeps its mask punctuation (only accents are removed), while CONTATOSMS is
        // stored with the punctuation removed.
        cv.put("TELEFONE",  Funcoes.RemoveAcento(edTelefone.getText().toString()) );
        cv.put("CONTATOSMS",   Funcoes.RemoveCaracteres(edContatoSMS.getText().toString()) );
        cv.put("EMAIL",   edEmail.getText().toString() );

        cv.put("DTULTIMAATUALIZACAO", Funcoes.DataAtual());
        cv.put("DATA", Funcoes.DataAtual());

        cv.put("HORA", Funcoes.HoraAtual());
        cv.put("ORIGEM",  "DB");

        // Each save marks the row as "ALTEROU" and stamps date and time, whether or not any field
        // actually changed.
        cv.put("STATUS",  "ALTEROU");

        // Must run before the update: it reads the still-unchanged row to find the "before"
        // values.
        GeraAuditoria(PRI_Cliente,edEmail.getText().toString(), Funcoes.RemoveAcento(edIdentidade.getText().toString()), Funcoes.RemoveCaracteres(edCpf.getText().toString())
                    , Funcoes.RemoveAcento(edIndicacao.getText().toString()), DataNasc
                    , Funcoes.RemoveCaracteres(edCep.getText().toString()), Funcoes.RemoveAcento(edEndereco.getText().toString())
                    , Funcoes.RemoveAcento(edComplemento.getText().toString()), Funcoes.RemoveAcento(edBairro.getText().toString())
                    , Funcoes.RemoveAcento(edMun.getText().toString()), PRI_UF, Funcoes.RemoveAcento(edTelefone.getText().toString())
                    , Funcoes.RemoveCaracteres(edContatoSMS.getText().toString()));



        // Returns the number of rows changed; 0 means no row had this ID_SACOLEIRA.
        Grav = (int)helper.update("SACOLEIRAS", cv, "ID_SACOLEIRA = ?" , new String[] { String.valueOf(PRI_Cliente) });

        if (Grav > 0) {
            ToastManager.show(getBaseContext(), "Cliente editado com Sucesso!", 0, 3);
        }
        else {
            ToastManager.show(getBaseContext(), "Não foi possível editar o Cliente!", 2, 3);
        }

        // Result code 9 is returned whether or not the update succeeded, so the caller cannot tell
        // the two apart from it.
        int resultCode = 9;
        Intent data = new Intent();

        setResult(resultCode, data);

        finish();

    }


    // AUDITORIA
    private void GeraAuditoria(String ID_SACOLEIRA, String LEmail, String LIdentidade, String LCPF, String LIndicacao, String LDataNasc, String LCEP, String LEndereco, String LComplemento, String LBairro,
                               String LCidade, String LUF, String LTelefone, String LContatoSMS)  {

        // Compares the new values passed in with the stored row and inserts one AUDITORIA row
        // listing each difference.
        ContentValues cv = new ContentValues();
        Cursor cursor_aud = null; int changed = 0;

        // Valores anteriores ficam em branco se o registro não for encontrado
        String Email = "",
                Identidade = "",
                CPF = "",
                Indicacao = "",
                DataNasc = "",
                CEP = "",
                Endereco = "",
                Complemento = "",
                Bairro = "",
                Cidade = "",
                UF = "",
                Telefone = "",
                ContatoSMS = "",
                Descricao = "";

        // More columns are selected than are read; only the ones compared below are used.
        String query = " SELECT _id, DESCRICAODASACOLEIRA, IDENTIDADE, CPF, CEP, ENDERECO, COMPLEMENTO, BAIRRO, CIDADE, UF, TELEFONE, CONTATOSMS, EMAIL, " +
                        " DATANASC, INDICACAO, EMAIL, EQUIPE, PAI, MAE, CONJUGE,  OBSERVACAO, STATUS FROM SACOLEIRAS WHERE ID_SACOLEIRA = ?" ;
        cursor_aud = helper.rawQuery(query, new String[] { String.valueOf(ID_SACOLEIRA) });
        // With no matching row the "before" values stay "", so each non-empty new value is logged
        // as a change.
        if (cursor_aud != null && cursor_aud.moveToFirst()) {
            do {

                Descricao = cursor_aud.getString(cursor_aud.getColumnIndex("DESCRICAODASACOLEIRA"));
                Identidade = cursor_aud.getString(cursor_aud.getColumnIndex("IDENTIDADE"));
                CPF = cursor_aud.getString(cursor_aud.getColumnIndex("CPF"));
                CEP = cursor_aud.getString(cursor_aud.getColumnIndex("CEP"));
                Endereco = cursor_aud.getString(cursor_aud.getColumnIndex("ENDERECO"));
                Complemento = cursor_aud.getString(cursor_aud.getColumnIndex("COMPLEMENTO"));
                Bairro = cursor_aud.getString(cursor_aud.getColumnIndex("BAIRRO"));
                Cidade = cursor_aud.getString(cursor_aud.getColumnIndex("CIDADE"));
                UF = cursor_aud.getString(cursor_aud.getColumnIndex("UF"));
                Telefone  = cursor_aud.getString(cursor_aud.getColumnIndex("TELEFONE"));
                ContatoSMS = cursor_aud.getString(cursor_aud.getColumnIndex("CONTATOSMS"));
                Email = cursor_aud.getString(cursor_aud.getColumnIndex("EMAIL"));
                Indicacao = cursor_aud.getString(cursor_aud.getColumnIndex("INDICACAO"));
                DataNasc = cursor_aud.getString(cursor_aud.getColumnIndex("DATANASC"));

            } while(cursor_aud.moveToNext());
        }
        if (cursor_aud != null) { cursor_aud.close(); }

        StringBuilder mensagem = new StringBuilder();

        // The name is compared with the field text directly, not with a parameter. A null stored
        // value never equals a string, so it is always logged.
        if (!Funcoes.RemoveAcento(edNome.getText().toString()).equals(Descricao)) {
            // Each change adds two line separators and then "antes"/"depois" lines. For example, a
            // CEP going from 01000000 to 02000000 adds "CEP antes = 01000000" and "CEP depois =
            // 02000000".
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append("Descricao antes = " + Descricao);
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append("Descricao depois = " + Funcoes.RemoveAcento(edNome.getText().toString()));
            changed = 1;
        }

        if (!LIdentidade.equals(Identidade)) {
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append("Identidade antes = " + Identidade);
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append("Identidade depois = " + LIdentidade);
            changed = 1;
        }

        if (!LCPF.equals(CPF)) {
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append("CPF antes = " + CPF);
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append("CPF depois = " + LCPF);
            changed = 1;
        }

        if (!LIndicacao.equals(Indicacao)) {
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append("Indicacao antes = " + Indicacao);
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append("Indicacao depois = " + LIndicacao);
            changed = 1;
        }

        // Both dates are compared in stored (inverted) form and shown with ExibirData; an empty
        // new date against a stored one counts as a change.
        if (!LDataNasc.equals(DataNasc)) {
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append("Dt.Nascimento antes = " + Funcoes.ExibirData(DataNasc));
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append("Dt.Nascimento depois = " + Funcoes.ExibirData(LDataNasc));
            changed = 1;
        }

        if (!LCEP.equals(CEP)) {
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append("CEP antes = " + CEP);
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append("CEP depois = " + LCEP);
            changed = 1;
        }

        if (!LEndereco.equals(Endereco)) {
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append("Endereco antes = " + Endereco);
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append("Endereco depois = " + LEndereco);
            changed = 1;
        }

        if (!LComplemento.equals(Complemento)) {
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append("Complemento antes = " + Complemento);
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append("Complemento depois = " + LComplemento);
            changed = 1;
        }

        if (!LBairro.equals(Bairro)) {
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append("Bairro antes = " + Bairro);
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append("Bairro depois = " + LBairro);
            changed = 1;
        }

        if (!LCidade.equals(Cidade)) {
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append("Cidade antes = " + Cidade);
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append("Cidade depois = " + LCidade);
            changed = 1;
        }

        if (!LUF.equals(UF)) {
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append("UF antes = " + UF);
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append("UF depois = " + LUF);
            changed = 1;
        }

        if (!LTelefone.equals(Telefone)) {
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append("Telefone antes = " + Telefone);
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append("Telefone depois = " + LTelefone);
            changed = 1;
        }

        if (!LContatoSMS.equals(ContatoSMS)) {
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append("Contato antes = " + ContatoSMS);
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append("Contato depois = " + LContatoSMS);
            changed = 1;
        }

        if (!LEmail.equals(Email)) {
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append("E-mail antes = " + Email);
            mensagem.append(System.getProperty("line.separator"));
            mensagem.append("E-mail depois = " + LEmail);
            changed = 1;
        }

        // No row is written when nothing differs.
        if (changed == 1) {
            cv.clear();

            cv.put("LOGIN", "");
            cv.put("TABELA", "SACOLEIRAS");
            cv.put("CHAVE", ID_SACOLEIRA);
            cv.put("ORIGEM", "SACDROID");
            cv.put("DATA", Funcoes.DataAtual());
            cv.put("HORA", Funcoes.HoraAtual());
            cv.put("REGISTRO", mensagem.toString());

            // insert returns the new row id, or -1 on failure; a failure only beeps and warns, and
            // the update in Gravar still follows.
            long iAudi = helper.insert("AUDITORIA", "_id", cv);

            if (iAudi <= 0) {
                Funcoes.BeepErro(getBaseContext());
                ToastManager.show(getBaseContext(), "Não foi possível incluir Auditoria!", 2, 3);
            }
        }


    }

}
