/*
 * Shows the client's address and phone form and keeps it in step with the shared
 * ClientesSingleton. onCreate binds the views, attaches focus listeners, fills the state spinner,
 * copies the singleton's values into the fields and sets input types, in that order. Each step
 * needs the views bound first, and the spinner adapter must exist before a state is selected. Text
 * fields write back to the singleton whenever one loses focus, while the state is written by the
 * spinner's selection listener. A flag keeps that listener from writing back when the code itself
 * positions the spinner.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

public class Clientes_ContatoActvity extends Activity {
    private EditText edEndereco;
    private EditText edComplemento;
    private EditText edBairro;
    private EditText edMun;
    private CepEditText edCep;
    private EditText edTelefone;

    private Spinner spUF;

    /**
     * False means the next onItemSelected comes from code and must not write to mDados; the
     * listener sets the flag to true after skipping one event.
     */
    private boolean setItemSelectedUF = false;

    private DBHelper helper = null;

    private ClientesSingleton mDados = ClientesSingleton.getInstance();
    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
    /** Chamada quando a atividade eh criada pela primeira vez */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clientes_contato);

        // Opens the shared database helper, using the context kept in ParametrosSingleton.
        helper = DBHelper.getInstance(mParametros.getMyContext());
        helper.openDataBase();

        // Must come first, because every later step dereferences the view fields assigned here.
        ComponentesPrincipal();

        CarregaMetodos();

        // Installs the adapter and listener before CarregaDadosClasse positions the spinner, so
        // that selection goes through the flag logic.
        ListaDados();

        CarregaDadosClasse();

        HabilitaCampos();

        //Esconder Teclado
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides any keyboard already shown, then sets the window mode so the keyboard stays hidden
        // when the screen opens.
        imm.hideSoftInputFromWindow(edEndereco.getWindowToken(), 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void ListaDados() {
        ListaUF();
    }

    public void ComponentesPrincipal() {
        edTelefone = (EditText) findViewById(R.id.edTelefone);
        edBairro = (EditText) findViewById(R.id.edBairro);
        edCep = (CepEditText) findViewById(R.id.edCep);
        edEndereco = (EditText) findViewById(R.id.edEndereco);
        edComplemento = (EditText) findViewById(R.id.edComplemento);
        edMun = (EditText) findViewById(R.id.edMun);
        spUF = (Spinner) findViewById(R.id.spUF);

        edTelefone.setTypeface(Typeface.DEFAULT_BOLD);
        edBairro.setTypeface(Typeface.DEFAULT_BOLD);
        edCep.setTypeface(Typeface.DEFAULT_BOLD);
        edEndereco.setTypeface(Typeface.DEFAULT_BOLD);
        edComplemento.setTypeface(Typeface.DEFAULT_BOLD);
        edMun.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * The index mapping assumes R.array.estados has the placeholder at 0 and the states in exactly
     * this order, from AC at 1 to TO at 27. Any unknown or empty code selects the placeholder. The
     * flag is reset so the listener's next onItemSelected, triggered by this selection, is
     * swallowed and does not write back to mDados.
     */
    public void PosicionaEstado(String uf) {
        setItemSelectedUF = false;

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

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Entries come from R.array.estados and use spinner_padrao for both the closed view and the
     * drop-down.
     */
    public void ListaUF() {
        //Define valores para o spinner de estados
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.estados, R.layout.spinner_padrao);
        adapter.setDropDownViewResource(R.layout.spinner_padrao);

        spUF.setAdapter(adapter);
        spUF.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                if (setItemSelectedUF) {
                    String sTemp = "";
                    // The placeholder is stored as "", which ValidarDados then reports as a
                    // missing state.
                    if (parent.getItemAtPosition(position).equals("SELECIONE UM ESTADO")) {
                        sTemp = "";
                    } else {
                        // Any other entry stores its first two characters, so each state entry
                        // must start with its code; an entry beginning with "SP" stores "SP".
                        sTemp = parent.getItemAtPosition(position).toString().substring(0, 2);
                    }
                    mDados.setUF(sTemp);
                } else {
                    // Swallows the one event caused by code positioning the spinner and arms the
                    // listener for the user's own choices.
                    setItemSelectedUF = true;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Writes all six text fields at once, whichever field lost focus; the state is not among them
     * because the spinner listener stores it.
     */
    public void setValores() {
        mDados.setTelefone(edTelefone.getText().toString());
        mDados.setCep(edCep.getText().toString());
        mDados.setEndereco(edEndereco.getText().toString());
        mDados.setComplemento(edComplemento.getText().toString());
        mDados.setBairro(edBairro.getText().toString());
        mDados.setCidade(edMun.getText().toString());
    }

    /**
     * Fills the form from the singleton. setText does not change focus, so the focus listeners do
     * not fire while the fields are loaded.
     */
    public void CarregaDadosClasse() {
        edEndereco.setText(mDados.getEndereco());
        edComplemento.setText(mDados.getComplemento());
        edTelefone.setText(mDados.getTelefone());
        edBairro.setText(mDados.getBairro());
        edCep.setText(mDados.getCep());
        edMun.setText(mDados.getCidade());
        PosicionaEstado(mDados.getUF());
    }

    public void HabilitaCampos() {
        // Address fields type in capitals with no suggestions.
        edComplemento.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        edEndereco.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        edBairro.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edMun.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // CEP and telephone use the phone keypad, still without suggestions.
        edCep.setInputType(InputType.TYPE_CLASS_PHONE
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        edTelefone.setInputType(InputType.TYPE_CLASS_PHONE
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    /**
     * Values reach the singleton only when a field loses focus, so a field still focused when
     * another tab reads the data holds unsaved text.
     */
    public void CarregaMetodos() {
        edComplemento.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setValores();
                }
            }
        });
        edEndereco.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setValores();
                }
            }
        });

        edBairro.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setValores();
                }
            }
        });

        edMun.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setValores();
                }
            }
        });

        edTelefone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setValores();
                }
            }
        });

        edCep.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setValores();
                }
            }
        });
        // The spinner only hides the keyboard when it gains focus. Moving focus to it away from a
        // text field also fires that field's listener, which saves the form.
        spUF.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(spUF.getWindowToken(), 0);
                }
            }
        });
    }
}
