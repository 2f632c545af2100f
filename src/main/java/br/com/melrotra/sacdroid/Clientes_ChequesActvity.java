/*
 * Shows the returned cheques of the seller or sales area as a filterable list, with a summary line
 * that gives their count and total. It also opens the payment screen for a cheque that can still
 * be paid. onCreate reads the seller, the area and the selected client, then wires a search-field
 * spinner, a search box, a new/received radio group and two area check boxes. Each of these
 * re-runs CarregaCheques and MontaResumo. Both methods build their SQL from the same shared
 * fields, so a change to one filter rule must be made in both. The cursor field holds the list's
 * live cursor until it is swapped or onDestroy closes it.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * One activity object owns the database helper, the list cursor and every filter value, and its
 * listeners all rebuild the list and the summary from those fields.
 */
public class Clientes_ChequesActvity extends Activity {

    /**
     * Taken from DBHelper.getInstance in onCreate and used for every query, both list and summary.
     */
    private DBHelper helper;
    /**
     * Cursor now bound to the list adapter; CarregaCheques closes the previous one only after the
     * new one is set on the list.
     */
    private Cursor cursor;

    /**
     * Set to the _id of the row last tapped or long-pressed, then sent to the payment screen as
     * the "cheque" extra.
     */
    private String PRI_Cheque = "";
    /**
     * Area id set by getParametros and concatenated unquoted into ID_PRACA comparisons, so it must
     * hold a plain number.
     */
    private String PRI_Praca = "";
    /**
     * Seller id set by getParametros and compared, quoted, with both ID_VENDEDOR and ID_VENDEDOR2.
     */
    private String PRI_Vendedor = "";
    /**
     * Status clause added to every query after the area clause; it holds one of two texts, new or
     * received, picked by the radio group.
     */
    private String FILTRO;
    /**
     * Client code from ClientesSingleton; an empty string means no client is chosen, and the
     * queries then cover all clients.
     */
    private String _id = "";

    /**
     * Holds the summary text built by MontaResumo.
     */
    private TextView btnResumo;
    /**
     * Search box; an empty value drops the LIKE condition, and its length picks prefix or
     * substring matching.
     */
    private EditText texto;

    /**
     * Label of the chosen search field, compared by exact text in CarregaCheques and MontaResumo
     * to pick a SQL column; the labels must match the spinner's array strings.
     */
    private String campo = "C\u00f3digo do Cheque";
    /**
     * Request code for the payment screen; onActivityResult reloads whatever code comes back.
     */
    final static int REQ_CODE = 1;

    private CheckBox cbAtual;
    private CheckBox cbOutras;
    /**
     * Mirrors of the two check boxes; their four combinations each give one WHERE clause, so WHERE
     * is never left empty.
     */
    private boolean lPracaAtual;
    private boolean lOutrasPraca;

    /**
     * Shared settings object that supplies the context for the database, the current area and the
     * seller.
     */
    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The layout must be set before findViewById can return the views used below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clientes_cheques);

        // The database is opened here, before the first CarregaCheques call further down.
        helper = DBHelper.getInstance(mParametros.getMyContext());
        helper.openDataBase();

        // Starts on the "new" status, cheques typed in and not yet paid, matching the rNOVOS
        // button.
        FILTRO = " (E1.STATUS = 'DIGITADO' AND E1.ID_PRACAPAGTO = 0) ";

        btnResumo = (TextView) findViewById(R.id.btnResumo);
        texto = (EditText) this.findViewById(R.id.edComparacao);

        // Must run before any load, since the WHERE clauses read PRI_Praca, PRI_Vendedor and _id.
        getParametros();

        cbAtual = (CheckBox) findViewById(R.id.cbAtual);
        cbOutras = (CheckBox) findViewById(R.id.cbOutras);

        cbAtual.setChecked(true);
        cbOutras.setChecked(true);

        // Both boxes start checked, so the first load filters by seller in either seller column
        // rather than by area.
        lPracaAtual = true;
        lOutrasPraca = true;

        // Carregar Combo Busca por
        Spinner mySpinner = (Spinner) findViewById(R.id.spCampo);
        // The labels come from a resource array, and campo is later compared against these same
        // strings.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.criterio_busca_cheques, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mySpinner.setAdapter(adapter);

        // Definir Default de Consulta
        mySpinner.setSelection(1);
        // Once the spinner reports its selection, campo takes that label, so the default search
        // field is position 1, not the field's initial value.
        mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Numeric keyboard only for the cheque code; every other field uses upper-case text
            // input.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                campo = parent.getItemAtPosition(position).toString();

                if (campo.equals("C\u00f3digo do Cheque")) {
                    texto.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if (campo.equals("Nome do Cliente")) {
                    texto.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                } else if (campo.equals("C\u00f3digo do Banco")) {
                    texto.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                } else {
                    texto.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                }

                // Clearing the box also fires the text watcher below, so the list and the summary
                // are rebuilt by that path as well as by the explicit calls.
                texto.setText("");
                CarregaCheques(true);
                MontaResumo();

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        texto.addTextChangedListener(new TextWatcher() {

            // Runs both queries on every keystroke, so typing "123" queries the database three
            // times for the list and three times for the summary.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CarregaCheques(false);
                MontaResumo();
            }

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        // FILTRO por Novos e Recebidos
        RadioGroup rFILTRO = (RadioGroup) this.findViewById(R.id.rFILTRO);
        // Each option swaps FILTRO, then reloads; any other id leaves FILTRO unchanged and does
        // nothing.
        rFILTRO.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rRECEBIDOS:
                        // "Received" means closed, or already given a payment area (ID_PRACAPAGTO
                        // above zero).
                        FILTRO = " (E1.STATUS = 'FECHADO' OR E1.ID_PRACAPAGTO > 0)";
                        CarregaCheques(true);
                        MontaResumo();
                        break;

                    case R.id.rNOVOS:
                        FILTRO = " (E1.STATUS = 'DIGITADO' AND E1.ID_PRACAPAGTO = 0)";
                        CarregaCheques(true);
                        MontaResumo();
                        break;

                    default:
                        break;
                }
            }
        });

        // Copies the box state into lPracaAtual, then rebuilds with the new area clause.
        cbAtual.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (cbAtual.isChecked()) {
                    lPracaAtual = true;
                } else {
                    lPracaAtual = false;
                }
                CarregaCheques(true);
                MontaResumo();
            }
        });

        // Same as above for lOutrasPraca.
        cbOutras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (cbOutras.isChecked()) {
                    lOutrasPraca = true;
                } else {
                    lOutrasPraca = false;
                }
                CarregaCheques(true);
                MontaResumo();
            }
        });

        // First load, run after all listeners are in place.
        CarregaCheques(true);
        MontaResumo();
    }

    /**
     * Builds and runs one of six SELECTs, chosen by whether a client is set and by the search text
     * (empty, up to 3 characters, longer). It then binds the result to the list and sets the tap
     * handlers; the refresh argument is not read.
     */
    private void CarregaCheques(boolean refresh) {

        String WHERE = "";
        String ORDERBY = "";
        String CAMPOBUSCA = "";
        // Keeps the old cursor so it can be closed after the adapter has moved to the new one.
        Cursor anterior = cursor;


        // Maps the spinner label to the SQL column that is searched and sorted on; any unmatched
        // label falls back to ID_CHEQUEDEVOLVIDO.
        if (campo.equals("C\u00f3digo do Cheque")) {
            CAMPOBUSCA = "CHEQUE";
        } else if (campo.equals("Nome do Cliente")) {
            CAMPOBUSCA = "SACOLEIRASSTATUS.DESCRICAODASACOLEIRA";
        } else if (campo.equals("C\u00f3digo do Banco")) {
            CAMPOBUSCA = "BANCO";
        } else if (campo.equals("Bairro do Cliente")) {
            CAMPOBUSCA = "SACOLEIRASSTATUS.BAIRRO";
        } else {
            CAMPOBUSCA = "ID_CHEQUEDEVOLVIDO";
        }

        // Both boxes checked: the seller is in either seller column. Only current: ID_PRACA equals
        // PRI_Praca. Only others: ID_PRACA differs. Neither: the seller is in neither column.
        if (lPracaAtual == true && lOutrasPraca == true) {
            WHERE = " WHERE (E1.ID_VENDEDOR = '" + PRI_Vendedor + "' OR E1.ID_VENDEDOR2 = '" + PRI_Vendedor + "') ";
        } else if (lPracaAtual == true && lOutrasPraca == false) {
            WHERE = " WHERE E1.ID_PRACA = " + PRI_Praca;
        } else if (lPracaAtual == false && lOutrasPraca == true) {
            WHERE = " WHERE E1.ID_PRACA != " + PRI_Praca;
        } else if (lPracaAtual == false && lOutrasPraca == false) {
            WHERE = " WHERE E1.ID_VENDEDOR != '" + PRI_Vendedor + "' AND E1.ID_VENDEDOR2 != '" + PRI_Vendedor + "' ";
        }


        // With a client chosen, every variant adds E1.ID_SACOLEIRA = _id.
        if (!_id.equals("")) {

            // With an empty search there is no LIKE condition; rows are ordered by the search
            // column, then newest _id first.
            if (texto.getText().toString().equals("")) {

                // Each text column gets a label prefix such as 'Banco: ', so the cursor holds
                // display strings; VALOR and ID_PRACAPAGTO stay raw because the binder and the tap
                // handlers read them as numbers.
                cursor = helper.rawQuery("SELECT "
                        + "E1._id as '_id', 'Cliente: ' || "
                        + "E1.ID_SACOLEIRA || ' - ' || DESCRICAODASACOLEIRA AS CLIENTE, "
                        + "'Cheque Devolvido: ' || E1._id AS ID_CHEQUEDEVOLVIDO, "
                        + "'Banco: ' || BANCO as BANCO, "
                        + "'Ag\u00eancia: ' || AGENCIA as AGENCIA, "
                        + "'Conta: ' || CONTA as CONTA, "
                        + "'Cheque: ' || CHEQUE as CHEQUE, "
                        + "'Titular: ' || TITULAR as TITULAR, "
                        + "VALOR, "
                        + "ID_CHEQUEDEVOLVIDO as 'CHEQUEDEVOLVIDO', "
                        + "'Ano/Semana: ' || ANOSEMANA as ANOSEMANA, "
                        + "ID_PRACAPAGTO, "
                        + "'Data: ' || E1.DATA as 'DATA', "
                        + "'Hora: ' || E1.HORA as 'HORA', "
                        + "'Observa\ufffd\ufffdo: ' || E1.OBSERVACAO as 'OBSERVACAO', "
                        + "SACOLEIRASSTATUS.BAIRRO "
                        + "FROM CHEQUESDEVOLVIDOS E1 INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
                        + WHERE + " AND " + FILTRO + " AND E1.ID_SACOLEIRA = '" + _id + "' ORDER BY " + CAMPOBUSCA + ", _id desc", null);

            } else {

                // Up to 3 characters uses a prefix match, longer text a substring match. "12"
                // gives CHEQUE LIKE '12%'; "1234" gives LIKE '%1234%'. Quotes are doubled, so
                // O'NEIL becomes O''NEIL.
                if (texto.getText().length() <= 3) {
                    cursor = helper.rawQuery("SELECT "
                            + "E1._id as '_id', 'Cliente: ' || "
                            + "E1.ID_SACOLEIRA || ' - ' || DESCRICAODASACOLEIRA AS CLIENTE, "
                            + "'Cheque Devolvido: ' || E1._id AS ID_CHEQUEDEVOLVIDO, "
                            + "'Banco: ' || BANCO as BANCO, "
                            + "'Ag\u00eancia: ' || AGENCIA as AGENCIA, "
                            + "'Conta: ' || CONTA as CONTA, "
                            + "'Cheque: ' || CHEQUE as CHEQUE, "
                            + "'Titular: ' || TITULAR as TITULAR, "
                            + "VALOR, "
                            + "ID_CHEQUEDEVOLVIDO as 'CHEQUEDEVOLVIDO', "
                            + "'Ano/Semana: ' || ANOSEMANA as ANOSEMANA, "
                            + "ID_PRACAPAGTO, "
                            + "'Data: ' || E1.DATA as 'DATA', "
                            + "'Hora: ' || E1.HORA as 'HORA', "
                            + "'Observacao: ' || E1.OBSERVACAO as 'OBSERVACAO', "
                            + "SACOLEIRASSTATUS.BAIRRO "
                            + "FROM CHEQUESDEVOLVIDOS E1 INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
                            + WHERE + " AND " + FILTRO + " AND E1.ID_SACOLEIRA = '" + _id + "' AND " + CAMPOBUSCA + " LIKE '" + texto.getText().toString().replace("'", "''") + "%' ORDER BY " + CAMPOBUSCA + ", _id desc", null);
                } else {

                    // Same query with a leading % so the text may appear anywhere in the column.
                    cursor = helper.rawQuery("SELECT "
                            + "E1._id as '_id', 'Cliente: ' || "
                            + "E1.ID_SACOLEIRA || ' - ' || DESCRICAODASACOLEIRA AS CLIENTE, "
                            + "'Cheque Devolvido: ' || E1._id AS ID_CHEQUEDEVOLVIDO, "
                            + "'Banco: ' || BANCO as BANCO, "
                            + "'Ag\u00eancia: ' || AGENCIA as AGENCIA, "
                            + "'Conta: ' || CONTA as CONTA, "
                            + "'Cheque: ' || CHEQUE as CHEQUE, "
                            + "'Titular: ' || TITULAR as TITULAR, "
                            + "VALOR, "
                            + "ID_CHEQUEDEVOLVIDO as 'CHEQUEDEVOLVIDO', "
                            + "'Ano/Semana: ' || ANOSEMANA as ANOSEMANA, "
                            + "ID_PRACAPAGTO, "
                            + "'Data: ' || E1.DATA as 'DATA', "
                            + "'Hora: ' || E1.HORA as 'HORA', "
                            + "'Observacao: ' || E1.OBSERVACAO as 'OBSERVACAO', "
                            + "SACOLEIRASSTATUS.BAIRRO "
                            + "FROM CHEQUESDEVOLVIDOS E1 INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
                            + WHERE + " AND " + FILTRO + " AND E1.ID_SACOLEIRA = '" + _id + "' AND " + CAMPOBUSCA + " LIKE '" + "%" + texto.getText().toString().replace("'", "''") + "%' ORDER BY " + CAMPOBUSCA + ", _id desc", null);
                }
            }
        } else {

            if (texto.getText().toString().equals("")) {

                // No client and no search: all cheques that pass the area and status clauses.
                cursor = helper.rawQuery("SELECT "
                        + "E1._id as '_id', 'Cliente: ' || "
                        + "E1.ID_SACOLEIRA || ' - ' || DESCRICAODASACOLEIRA AS CLIENTE, "
                        + "'Cheque Devolvido: ' || E1._id AS ID_CHEQUEDEVOLVIDO, "
                        + "'Banco: ' || BANCO as BANCO, "
                        + "'Ag\u00eancia: ' || AGENCIA as AGENCIA, "
                        + "'Conta: ' || CONTA as CONTA, "
                        + "'Cheque: ' || CHEQUE as CHEQUE, "
                        + "'Titular: ' || TITULAR as TITULAR, "
                        + "VALOR, "
                        + "ID_CHEQUEDEVOLVIDO as 'CHEQUEDEVOLVIDO', "
                        + "'Ano/Semana: ' || ANOSEMANA as ANOSEMANA, "
                        + "ID_PRACAPAGTO, "
                        + "'Data: ' || E1.DATA as 'DATA', "
                        + "'Hora: ' || E1.HORA as 'HORA', "
                        + "'Observacao: ' || E1.OBSERVACAO as 'OBSERVACAO', "
                        + "SACOLEIRASSTATUS.BAIRRO "
                        + "FROM CHEQUESDEVOLVIDOS E1 INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
                        + WHERE + " AND " + FILTRO + " ORDER BY " + CAMPOBUSCA + ", _id desc", null);

            } else {

                // Same length rule as the client branch: up to 3 characters is a prefix match,
                // more is a substring match.
                if (texto.getText().length() <= 3) {

                    cursor = helper.rawQuery("SELECT "
                            + "E1._id as '_id', 'Cliente: ' || "
                            + "E1.ID_SACOLEIRA || ' - ' || DESCRICAODASACOLEIRA AS CLIENTE, "
                            + "'Cheque Devolvido: ' || E1._id AS ID_CHEQUEDEVOLVIDO, "
                            + "'Banco: ' || BANCO as BANCO, "
                            + "'Ag\u00eancia: ' || AGENCIA as AGENCIA, "
                            + "'Conta: ' || CONTA as CONTA, "
                            + "'Cheque: ' || CHEQUE as CHEQUE, "
                            + "'Titular: ' || TITULAR as TITULAR, "
                            + "VALOR, "
                            + "ID_CHEQUEDEVOLVIDO as 'CHEQUEDEVOLVIDO', "
                            + "'Ano/Semana: ' || ANOSEMANA as ANOSEMANA, "
                            + "ID_PRACAPAGTO, "
                            + "'Data: ' || E1.DATA as 'DATA', "
                            + "'Hora: ' || E1.HORA as 'HORA', "
                            + "'Observacao: ' || E1.OBSERVACAO as 'OBSERVACAO', "
                            + "SACOLEIRASSTATUS.BAIRRO "
                            + "FROM CHEQUESDEVOLVIDOS E1 INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
                            + WHERE + " AND " + FILTRO + " AND " + CAMPOBUSCA + " LIKE '" + texto.getText().toString().replace("'", "''") + "%' ORDER BY " + CAMPOBUSCA + ", _id desc", null);
                } else {

                    cursor = helper.rawQuery("SELECT "
                            + "E1._id as '_id', 'Cliente: ' || "
                            + "E1.ID_SACOLEIRA || ' - ' || DESCRICAODASACOLEIRA AS CLIENTE, "
                            + "'Cheque Devolvido: ' || E1._id AS ID_CHEQUEDEVOLVIDO, "
                            + "'Banco: ' || BANCO as BANCO, "
                            + "'Ag\u00eancia: ' || AGENCIA as AGENCIA, "
                            + "'Conta: ' || CONTA as CONTA, "
                            + "'Cheque: ' || CHEQUE as CHEQUE, "
                            + "'Titular: ' || TITULAR as TITULAR, "
                            + "VALOR, "
                            + "ID_CHEQUEDEVOLVIDO as 'CHEQUEDEVOLVIDO', "
                            + "'Ano/Semana: ' || ANOSEMANA as ANOSEMANA, "
                            + "ID_PRACAPAGTO, "
                            + "'Data: ' || E1.DATA as 'DATA', "
                            + "'Hora: ' || E1.HORA as 'HORA', "
                            + "'Observacao: ' || E1.OBSERVACAO as 'OBSERVACAO', "
                            + "SACOLEIRASSTATUS.BAIRRO "
                            + "FROM CHEQUESDEVOLVIDOS E1 INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
                            + WHERE + " AND " + FILTRO + " AND " + CAMPOBUSCA + " LIKE '" + "%" + texto.getText().toString().replace("'", "''") + "%' ORDER BY " + CAMPOBUSCA + ", _id desc", null);

                }
            }
        }

        // The list is looked up on every load and gets a new adapter each time.
        ListView lista = (ListView) findViewById(android.R.id.list);

        // Cursor columns and view ids are paired by position, 13 each; CHEQUEDEVOLVIDO,
        // ID_PRACAPAGTO and BAIRRO are selected but not shown.
        String[] colunas = new String[]{"_id", "CLIENTE", "ID_CHEQUEDEVOLVIDO", "BANCO", "AGENCIA", "CONTA", "CHEQUE", "TITULAR", "VALOR", "ANOSEMANA", "DATA", "HORA", "OBSERVACAO"};
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this.getBaseContext(), R.layout.listar_clientes_cheques, cursor, colunas, new int[]{R.id.edCod, R.id.edCliente, R.id.edChequeDevolvido, R.id.edBanco, R.id.edAgencia, R.id.edConta, R.id.edCheque, R.id.edTitular, R.id.edValor, R.id.edAnoSemana, R.id.edData, R.id.edHora, R.id.edObservacao});
        // Only the VALOR column is formatted here; returning false lets the adapter bind every
        // other column as plain text.
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor dados, int columnIndex) {
                if (columnIndex == dados.getColumnIndex("VALOR")) {
                    TextView tv = (TextView) view.findViewById(R.id.edValor);
                    // Reads the raw number again from the cursor and shows it as "Valor: " plus
                    // the text from Funcoes.FormataDouble.
                    tv.setText("Valor: " + Funcoes.FormataDouble(dados.getDouble(dados.getColumnIndex("VALOR"))));
                    return true;
                }
                return false;
            }
        });

        // The new adapter is attached before the old cursor is closed, so the list never reads
        // from a closed cursor.
        lista.setAdapter(adapter);
        if (anterior != null && anterior != cursor)
            anterior.close();

        // The listeners are set again on each load, replacing the earlier ones on the same list.
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // The adapter item is the cursor itself, moved to the tapped row.
                SQLiteCursor item = (SQLiteCursor) parent.getAdapter().getItem(position);
                PRI_Cheque = item.getString(item.getColumnIndex("_id"));
                double valor = item.getDouble(item.getColumnIndex("VALOR"));
                String pago = item.getString(item.getColumnIndex("ID_PRACAPAGTO"));

                // ID_PRACAPAGTO other than "0" means a payment area is already set, so the cheque
                // counts as paid; a VALOR of zero or below has nothing left to collect.
                if (!pago.equals("0")) {
                    MsgAlerta("Aten\u00e7\u00e3o", "Cheque j\u00e1 est\u00e1 Pago!");
                } else {
                    if (valor <= 0) {
                        MsgAlerta("Aten\u00e7\u00e3o", "Cheque sem Valor a Receber!");
                    } else {
                        Intent it = new Intent(getBaseContext(), Cheques_PagamentoActvity.class);
                        it.putExtra("cheque", PRI_Cheque);
                        // The payment screen gets only the cheque _id; on return, onActivityResult
                        // reloads the list and the summary.
                        startActivityForResult(it, REQ_CODE);
                    }
                }
            }
        });
        // Same checks as a tap; returning false when an alert is shown leaves the long press
        // unconsumed, and true marks it handled after the payment screen starts.
        lista.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                SQLiteCursor item = (SQLiteCursor) parent.getAdapter().getItem(position);
                PRI_Cheque = item.getString(item.getColumnIndex("_id"));
                double valor = item.getDouble(item.getColumnIndex("VALOR"));
                String pago = item.getString(item.getColumnIndex("ID_PRACAPAGTO"));

                if (!pago.equals("0")) {
                    MsgAlerta("Aten\u00e7\u00e3o", "Cheque j\u00e1 est\u00e1 Pago!");
                    return false;
                } else {
                    if (valor <= 0) {
                        MsgAlerta("Aten\u00e7\u00e3o", "Cheque sem Valor a Receber!");
                        return false;
                    } else {
                        Intent it = new Intent(getBaseContext(), Cheques_PagamentoActvity.class);
                        it.putExtra("cheque", PRI_Cheque);
                        startActivityForResult(it, REQ_CODE);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Shows a modal alert; the OK button has no listener, so pressing it only closes the dialog.
     */
    public void MsgAlerta(String titulo, String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(titulo);
        dialog.setMessage(msg);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setNeutralButton("OK", null);
        dialog.show();

    }

    /**
     * Returns result code 1 with an empty intent to the caller, then closes this screen.
     */
    public void Sair_Click(View view) {
        Intent intent = new Intent();
        setResult(1, intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the cursor still bound to the list; earlier cursors were closed as they were
        // replaced.
        if (cursor != null)
            cursor.close();
    }

    /**
     * Reads the selected client code and the current area and seller, all of which later feed the
     * WHERE clauses.
     */
    public void getParametros() {
        // Recuperar Parametros
        _id = ClientesSingleton.getInstance().getCod();

        PRI_Praca = mParametros.getMyPraca();
        PRI_Vendedor = mParametros.getMyVendedor();
    }

    /**
     * Runs one SUM/COUNT query over the same joins, area clause, status clause and client clause
     * as the list, then writes "CHEQUES DEVOLVIDOS: n  /  TOTAL: x" into btnResumo.
     */
    public void MontaResumo() {

        btnResumo.setText("");

        String resumo = "";

        double valor = 0;
        int cheques = 0;

        // The search column here defaults to CHEQUE; the code, client name, bank and
        // neighbourhood fields map to their columns.
        String campobusca = "CHEQUE";
        String WHERE = "";

        if (campo.equals("C\u00f3digo do Cheque")) {
            campobusca = "CHEQUE";
        } else if (campo.equals("Nome do Cliente")) {
            campobusca = "SACOLEIRASSTATUS.DESCRICAODASACOLEIRA";
        } else if (campo.equals("C\u00f3digo do Banco")) {
            campobusca = "BANCO";
        } else if (campo.equals("Bairro do Cliente")) {
            campobusca = "SACOLEIRASSTATUS.BAIRRO";
        }

        // Same four-way area clause as in CarregaCheques, rebuilt here from the same fields.
        if (lPracaAtual == true && lOutrasPraca == true) {
            WHERE = " WHERE (E1.ID_VENDEDOR = '" + PRI_Vendedor + "' OR E1.ID_VENDEDOR2 = '" + PRI_Vendedor + "') ";
        } else if (lPracaAtual == true && lOutrasPraca == false) {
            WHERE = " WHERE E1.ID_PRACA = " + PRI_Praca;
        } else if (lPracaAtual == false && lOutrasPraca == true) {
            WHERE = " WHERE E1.ID_PRACA != " + PRI_Praca;
        } else if (lPracaAtual == false && lOutrasPraca == false) {
            WHERE = " WHERE E1.ID_VENDEDOR != '" + PRI_Vendedor + "' AND E1.ID_VENDEDOR2 != '" + PRI_Vendedor + "' ";
        }

        String SQL = "";

        // The summary matches the search text as a prefix at any length: "1234" gives LIKE
        // '1234%'.
        if (!_id.equals("")) {

            if (texto.getText().toString().equals("")) {
                SQL = "SELECT SUM(VALOR) AS VALOR, COUNT(*) AS CHEQUESDEVOLVIDOS "
                        + "FROM CHEQUESDEVOLVIDOS E1 INNER JOIN SACOLEIRASSTATUS "
                        + "ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
                        + WHERE + " AND " + FILTRO + " AND E1.ID_SACOLEIRA = '" + _id + "' ORDER BY ID_CHEQUEDEVOLVIDO ";
            } else {
                SQL = "SELECT SUM(VALOR) AS VALOR, COUNT(*) AS CHEQUESDEVOLVIDOS "
                        + "FROM CHEQUESDEVOLVIDOS E1 INNER JOIN SACOLEIRASSTATUS "
                        + "ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
                        + WHERE + " AND " + FILTRO + " AND E1.ID_SACOLEIRA = '" + _id + "' AND " + campobusca + " LIKE '" + texto.getText().toString().replace("'", "''") + "%' ORDER BY ID_CHEQUEDEVOLVIDO ";
            }
        } else {
            if (texto.getText().toString().equals("")) {
                SQL = "SELECT SUM(VALOR) AS VALOR, COUNT(*) AS CHEQUESDEVOLVIDOS "
                        + "FROM CHEQUESDEVOLVIDOS E1 INNER JOIN SACOLEIRASSTATUS "
                        + "ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
                        + WHERE + " AND " + FILTRO + " ORDER BY ID_CHEQUEDEVOLVIDO ";
            } else {
                SQL = "SELECT SUM(VALOR) AS VALOR, COUNT(*) AS CHEQUESDEVOLVIDOS "
                        + "FROM CHEQUESDEVOLVIDOS E1 INNER JOIN SACOLEIRASSTATUS "
                        + "ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA "
                        + WHERE + " AND " + FILTRO + " AND " + campobusca + " LIKE '" + texto.getText().toString().replace("'", "''") + "%' ORDER BY ID_CHEQUEDEVOLVIDO ";
            }
        }

        // An aggregate with no GROUP BY returns one row; with no matching cheques COUNT is 0 and
        // SUM is NULL, which getDouble reads as 0.
        final Cursor encontros = helper.rawQuery(SQL, null);

        // The count check and moveToFirst leave valor and cheques at 0 if no row is found.
        if (encontros.getCount() > 0) {
            if (encontros.moveToFirst()) {
                valor = encontros.getDouble(encontros.getColumnIndex("VALOR"));
                cheques = encontros.getInt(encontros.getColumnIndex("CHEQUESDEVOLVIDOS"));
            }
        }

        // The summary cursor is closed at once, unlike the list cursor, which must stay open for
        // the adapter.
        encontros.close();

        // Example: 3 cheques of 100, 50.5 and 20 give a count of 3 and a sum of 170.5, written
        // through Funcoes.FormataDoubleSemCifrao.
        resumo = "CHEQUES DEVOLVIDOS: " + String.valueOf(cheques) + "  /  TOTAL: " + Funcoes.FormataDoubleSemCifrao(valor);

        // setTextAppearance resets the style, so bold and white are applied after it.
        btnResumo.setTextAppearance(getBaseContext(), android.R.style.TextAppearance_Medium);
        btnResumo.setTypeface(null, Typeface.BOLD);
        btnResumo.setTextColor(Color.WHITE);
        btnResumo.setText("");
        btnResumo.setText(resumo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for any request or result code, so the status of a cheque paid on the payment
        // screen is shown at once.
        super.onActivityResult(requestCode, resultCode, data);
        CarregaCheques(true);
        MontaResumo();
    }

    /**
     * Locks the orientation by screen width: a width of 800 pixels or more gives landscape, and a
     * width of 799 gives portrait.
     */
    public void Tela() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        if (display.getWidth() >= 800) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
