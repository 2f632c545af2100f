/*
 * Lists and edits the GARANTIASARTIGOS rows of one GARANTIAS record, keyed by _id, and shows a
 * running total of QTDDEVOLVIDA × VLUNITARIO in the summary view. A code typed or scanned into
 * edCodigoBarras2 is previewed by CarregaDescricao on each change and written by Insere on Enter.
 * Insere resolves the article through a chain of lookups, creates the GARANTIAS header when _id is
 * empty or "0", then inserts a row or adds one to the existing row. The list's plus and minus
 * buttons and the quantity dialog write back through GravarArtigo. onCreate must load the PRI_
 * parameters and _id (getParametros, getValores) before CarregaItens, because the queries read
 * them, and state is shared with other screens through the GarantiasSingleton and
 * ParametrosSingleton instances.
 */
package br.com.melrotra.sacdroid;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The same read-only test recurs in onCreate, the adapter and FocarBarras: operation "V",
 * PRI_SomenteLeitor "SIM", or PRI_SugerirPedido "REMARCACAO" together with status "GARANTIACE". A
 * change to one copy has to be made in the others.
 */
public class ListarArtigosGarantiasDActivity extends ListActivity {
    /**
     * Key of the GARANTIAS header being edited, copied from mDados.getGarantia() by getValores. An
     * empty value or "0" makes Insere create a header first and store its rowid here. GravarArtigo
     * and the queries match rows on it as a string.
     */
    private String _id = "";
    private TextView btnResumo;
    private EditText edCodigoBarras2;
    private EditText edDescricaoProd;
    /**
     * Cursor of the last CarregaItens query. CarregaItens closes it once the rows are copied into
     * ProdutosArray, and the exit paths and onDestroy close it again.
     */
    private Cursor cursor;
    private ListView listViewScore = null;
    private ListViewAdapter listViewAdapter = null;
    /**
     * Backing data for ListViewAdapter, one map per listed row. The keys are "prod" (text
     * "ID_ARTIGO - description"), "quant" (formatted QTDDEVOLVIDA) and "valor" (VLUNITARIO as
     * text). Adapter positions index straight into this list, and the article id is recovered by
     * splitting "prod" on "-".
     */
    private ArrayList<HashMap<String, String>> ProdutosArray = new ArrayList<HashMap<String, String>>();

    private String PRI_Status = "";
    /**
     * Chooses update over insert in Insere. It is reset to false at the start of each Insere and
     * set to true when the scanned article already has a GARANTIASARTIGOS row for _id.
     */
    private boolean PRI_Edita = false;
    private boolean PRI_Abertura = true;
    private boolean PRI_Inicio = true;
    private String PRI_Vendedor = "";
    private String PRI_Vendedor2 = "";
    private String PRI_Praca = "";
    private String PRI_AnoSemPed = "";
    private String PRI_AnoSemCob = "";
    private String PRI_OrdemPedidoNovo = "";
    private String PRI_SugerirPedido = "";
    private String PRI_Operacao = "";
    private int PRI_Tabela = 1;
    private String PRI_SomenteLeitor = "";
    private String PRI_NaoTestarEan8 = "";
    private String PRI_TipoCodBarras = "";
    private String PRI_CodBarraPosIniArtigo = "";
    private String PRI_CodBarraPosFimArtigo = "";
    /**
     * Row count of the last CarregaItens, or the "registros" extra from onActivityResult. When it
     * is above 0, the exit paths require ValidaSaida to pass.
     */
    private int PRI_QUANTIDADE = 0;
    /**
     * Adapter position drawn in the highlight colour; -1 means no row is highlighted.
     */
    private int selected = -1;
    /**
     * Set in onCreate when some ARTIGOS barcode contains a letter. It switches the scanner field
     * to a text keyboard, upper-cases typed codes, and skips the EAN-8 check-digit test in Insere.
     */
    private boolean PRI_Alpha = false;
    /**
     * Process-wide instances shared with other screens. mDados carries the header and client being
     * edited; mParametros carries the configuration and the flags (tab, MyFechar, MySalvar) that
     * this screen writes back.
     */
    GarantiasSingleton mDados = GarantiasSingleton.getInstance();
    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

    /**
     * Database helper obtained in onCreate. It must be opened before any query, including the one
     * in CodigoBarrasAlpha.
     */
    DBHelper helper;

    /**
     * Builds the screen in a fixed order: open the database, restore mDados from a saved state,
     * choose the keyboard type, snapshot the parameters, read _id and status, then load the list.
     * The scanner listeners are attached only outside operation "V", and the read-only test at the
     * end hides the soft keyboard.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listar_artigos_garantias);
        helper = DBHelper.getInstance(mParametros.getMyContext());
        helper.openDataBase();
        // Marks tab 1 in the shared parameters; both exit paths set it back to 0.
        mParametros.setMyTab(1);

        // When a saved state exists, the values written by onSaveInstanceState are put back into
        // mDados. This happens before getValores reads getGarantia() into _id.
        if (savedInstanceState != null) {
            mDados.setId(savedInstanceState.getString("_id"));
            mDados.setGarantia(savedInstanceState.getString("garantia"));
            mDados.setCliente(savedInstanceState.getString("sacoleira"));
            mDados.setOperacao(savedInstanceState.getString("operacao"));
            mDados.setPraca(savedInstanceState.getString("praca"));
            mDados.setNomeCliente(savedInstanceState.getString("nomesacoleira"));
            mDados.setVlRecebido(savedInstanceState.getDouble("vlrecebido"));
        }

        btnResumo = (TextView) findViewById(R.id.btnResumo);

        edCodigoBarras2 = (EditText) findViewById(R.id.edCodigoBarras2);

        // CodigoBarrasAlpha queries ARTIGOS, so this call has to follow openDataBase. A numeric
        // keyboard is used unless some barcode contains a letter.
        PRI_Alpha = CodigoBarrasAlpha();

        if (PRI_Alpha) {
            edCodigoBarras2.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            edCodigoBarras2.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        edDescricaoProd = (EditText) findViewById(R.id.edDescricaoProd);
        edDescricaoProd.setEnabled(false);
        edDescricaoProd.setTypeface(Typeface.DEFAULT_BOLD);

        // getParametros fills PRI_Tabela, PRI_Praca, the barcode settings and the rest, and
        // getValores sets _id and PRI_Status. CarregaItens needs both, and the visibility tests
        // below read PRI_Status and PRI_SugerirPedido.
        getParametros();

        getValores();
        CarregaItens();

        if (!PRI_Operacao.equals("V")) {
            // With PRI_SugerirPedido "REMARCACAO" and status "GARANTIACE", the scanner field is
            // hidden, so no code can be entered through it.
            if (PRI_SugerirPedido.equals("REMARCACAO") && PRI_Status.equals("GARANTIACE")) {
                edCodigoBarras2.setVisibility(View.GONE);
            } else {
                edCodigoBarras2.setVisibility(View.VISIBLE);

                // Enter on key-down submits: an empty field is only refocused, otherwise Insere
                // writes the item and the field is refocused. Returning true consumes Enter. Other
                // keys return false so they still reach the field, and each of those events
                // refocuses it.
                edCodigoBarras2.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_ENTER:
                                    if (edCodigoBarras2.getText().toString().equals("")) {
                                        FocarBarras();
                                    } else {
                                        Insere(v);
                                        FocarBarras();
                                    }
                                    return true;
                            }
                        }
                        FocarBarras();
                        return false;
                    }
                });
            }

            // Every text change, including the setText("") calls after a write, runs
            // CarregaDescricao. That method clears the description first and returns at once on an
            // empty field, so clearing runs no query.
            edCodigoBarras2.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                public void afterTextChanged(Editable s) {
                    CarregaDescricao();
                }
            });

            // A long press opens ListarProdutosActivity. The chosen code comes back through
            // onActivityResult, which matches on result code 1 and puts the code into this field
            // without writing anything.
            if (!PRI_Operacao.equals("V") && !PRI_SomenteLeitor.equals("SIM") && !(PRI_SugerirPedido.equals("REMARCACAO") && PRI_Status.equals("GARANTIACE"))) {
                edCodigoBarras2.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        Intent intent = new Intent(getBaseContext(), ListarProdutosActivity.class);
                        intent.putExtra("_id", "");
                        startActivityForResult(intent, 1);
                        FocarBarras();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        return true;
                    }
                });
            }
        } else {
            // Operation "V" hides both the code field and the description field.
            edCodigoBarras2.setVisibility(View.GONE);
            edDescricaoProd.setVisibility(View.GONE);
        }

        // Read-only test: the keyboard is hidden now and kept hidden for the window, and TYPE_NULL
        // stops the field from bringing it up when focused. FocarBarras repeats these steps after
        // each refocus.
        if (PRI_Operacao.equals("V") || PRI_SomenteLeitor.equals("SIM") || (PRI_SugerirPedido.equals("REMARCACAO") && PRI_Status.equals("GARANTIACE"))) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edCodigoBarras2.getWindowToken(), 0);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            edCodigoBarras2.setInputType(InputType.TYPE_NULL);
        }
    }

    /**
     * When rows are listed, leaving needs ValidaSaida; outside operation "V", a failure shows a
     * toast and keeps the screen open. Before finishing, zero rows are deleted (not in "V"),
     * MySincroniza is set to "NAO" and the tab to 0. Sair_Click runs the same steps.
     */
    @Override
    public void onBackPressed() {
        boolean valida = false;
        if (PRI_QUANTIDADE > 0) {
            valida = ValidaSaida();
            if (!valida) {
                if (!PRI_Operacao.equals("V")) {
                    ToastManager.show(getBaseContext(), "Informe os Valores de Pagamento!", 1, 3);
                    return;
                }
            }
        }

        // ExcluirZerados is skipped in operation "V", so nothing is deleted while viewing.
        if (!PRI_Operacao.equals("V")) {
            ExcluirZerados();
        }
        ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
        mParametros.setMySincroniza("NAO");
        mParametros.setMyTab(0);
        Intent it = new Intent();
        it.putExtra("_id", _id);
        it.putExtra("ad", false);
        // Result code 3 together with the guarantee id tells the caller that this screen closed.
        // The cursor is closed here before finish; onDestroy closes it again inside a try.
        setResult(3, it);
        if (cursor != null) cursor.close();
        finish();
    }

    /**
     * Deletes this header's GARANTIASARTIGOS rows whose QTDENTREGUE and QTDDEVOLVIDA are both 0 or
     * less. A row brought to 0 by the minus button stays in the table until this runs on exit.
     */
    public void ExcluirZerados() {
        helper.execSQL("DELETE FROM GARANTIASARTIGOS WHERE ID_GARANTIA = '" + _id.toString() + "' AND QTDENTREGUE <= 0 AND QTDDEVOLVIDA <= 0 ");
    }

    /**
     * Same exit flow as onBackPressed, taking the clicked View. The two must be kept in step.
     */
    public void Sair_Click(View v) {
        boolean valida = false;
        if (PRI_QUANTIDADE > 0) {
            valida = ValidaSaida();
            if (!valida) {
                if (!PRI_Operacao.equals("V")) {
                    ToastManager.show(getBaseContext(), "Informe os Valores de Pagamento!", 1, 3);
                    return;
                }
            }
        }

        if (!PRI_Operacao.equals("V")) {
            ExcluirZerados();
        }
        ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
        mParametros.setMySincroniza("NAO");
        mParametros.setMyTab(0);
        Intent it = new Intent();
        it.putExtra("_id", _id);
        it.putExtra("ad", false);
        setResult(3, it);
        if (cursor != null) cursor.close();
        finish();
    }

    /**
     * Opens CodigoBarrasActivity with startActivity, so no result comes back here.
     */
    public void Barras_Click(View v) {
        Intent intent = new Intent(getBaseContext(), CodigoBarrasActivity.class);
        startActivity(intent);
    }

    /**
     * Shows the description of the article a typed code resolves to, without writing anything. It
     * parses the code as Insere does, then tries up to six lookups in turn and stops at the first
     * hit. The first three search PEDIDOSARTIGOS rows with ID_PEDIDO = _id, by barcode, by
     * _idProduto and by the parsed part. The last three search ARTIGOS alone, by barcode, by
     * _idProduto and by the parsed part.
     */
    public void CarregaDescricao() {
        edDescricaoProd.setText("");

        if (edCodigoBarras2.getText().toString().equals("")) {
            return;
        }

        String parte = "";
        String _idProduto = "";
        String _idProdutoBarras = "";
        String codigo = "";
        codigo = edCodigoBarras2.getText().toString();

        // Upper-cased when PRI_Alpha is set. Insere does the same, so both look up the same text.
        if (PRI_Alpha) {
            codigo = codigo.toUpperCase();
        }

        if (codigo.length() < 1) {
            edDescricaoProd.setText("");
            return;
        }

        // Position case: both position parameters are set, and the code is at least 8 long and at
        // least as long as the end position. The 1-based inclusive slice becomes the code, used as
        // barcode only for "CODE128", otherwise "-1", with _idProduto "-1". For example, start 2
        // and end 6 on "9876543210" give "87654". Both parameters must parse as integers.
        if (!PRI_CodBarraPosIniArtigo.equals("") && !PRI_CodBarraPosFimArtigo.equals("") && codigo.toString().length() >= 8
                && codigo.toString().length() >= Integer.parseInt(PRI_CodBarraPosFimArtigo)) {
            codigo = codigo.substring(Integer.parseInt(PRI_CodBarraPosIniArtigo) - 1, Integer.parseInt(PRI_CodBarraPosFimArtigo));
            if (PRI_TipoCodBarras.equals("CODE128")) {
                _idProdutoBarras = codigo;
            } else {
                _idProdutoBarras = "-1";
            }
            _idProduto = "-1";
        } else if ((codigo.toString().length() == 8) && (PRI_TipoCodBarras.equals("EAN8") || PRI_TipoCodBarras.equals(""))) {
            // For a code of exactly 8 with type "EAN8" or empty, the barcode is the whole code,
            // _idProduto is the first six characters, and the part is characters two to six. For
            // example, "12345678" gives "12345678", "123456" and "23456".
            parte = codigo.substring(1, 6);
            _idProdutoBarras = codigo.toString();
            _idProduto = codigo.substring(0, 6);
            codigo = parte;
        } else if ((codigo.toString().length() == 7)) {
            // For a code of exactly 7, the first six characters are both the id and the part, so
            // "1234567" gives "123456" with the whole code as barcode.
            parte = codigo.substring(0, 6);
            _idProduto = codigo.substring(0, 6);
            _idProdutoBarras = codigo;
            codigo = parte;
        } else {
            // Any other length is used unchanged as barcode, id and part.
            _idProdutoBarras = codigo;
            _idProduto = codigo;
        }

        // An empty part, for example a slice with start 6 and end 5, clears the description.
        if (codigo.equals("")) {
            edDescricaoProd.setText("");
            return;
        }

        String descricao = "";
        ContentValues values = new ContentValues();

        Cursor cursor1 = null;

        String query = "";
        int quantidade = 0;
        // When MyAceitaForaDaCarga is "NAO" and the status is "NOVO" or "NOVOCE", CARGASARTIGOS is
        // INNER JOINed on ID_PRACA and ID_VENDEDOR, so only articles with a match are found.
        // Otherwise a LEFT JOIN keeps unmatched articles, and COALESCE turns the missing
        // VLUNITARIO into 0. Each later step repeats this choice.
        if (mParametros.getMyAceitaForaDaCarga().equals("NAO") && (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))) {
            query = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, C.VLUNITARIO, ART.VLVENDA " +
                    " FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                    " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca +
                    "' AND C.ID_VENDEDOR = '" + PRI_Vendedor.toString() + "'" +
                    " WHERE PED.ID_PEDIDO = '" + _id.toString() + "'" +
                    " AND ART.CODIGOBARRAS = ?";
        } else {
            query = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA " +
                    " FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                    " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca +
                    "' AND C.ID_VENDEDOR = '" + PRI_Vendedor.toString() + "'" +
                    " WHERE PED.ID_PEDIDO = '" + _id.toString() + "'" +
                    " AND ART.CODIGOBARRAS = ?";
        }
        cursor1 = helper.rawQuery(query, new String[]{_idProdutoBarras});
        if ((cursor1.getCount() > 0) && cursor1.moveToFirst()) {
            descricao = cursor1.getString(cursor1.getColumnIndex("DESCRICAODOARTIGO"));
            codigo = cursor1.getString(cursor1.getColumnIndex("ID_ARTIGO"));
            // QTDDEVOLVIDA + 1 serves only as a found flag here. A stored 0, or NULL read as 0,
            // gives 1, which stops the chain.
            quantidade = cursor1.getInt(cursor1.getColumnIndex("QTDDEVOLVIDA")) + 1;
        }

        // Each fallback step closes the previous cursor before cursor1 is reassigned.
        if (quantidade <= 0) {
            if (cursor1 != null)
                cursor1.close();

            if (mParametros.getMyAceitaForaDaCarga().equals("NAO") && (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))) {
                query = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, C.VLUNITARIO, ART.VLVENDA " +
                        " FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                        " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca +
                        "' AND C.ID_VENDEDOR = '" + PRI_Vendedor.toString() + "'" +
                        " WHERE PED.ID_PEDIDO = '" + _id.toString() + "'" +
                        " AND PED.ID_ARTIGO = ? ";
            } else {
                query = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA " +
                        " FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                        " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca +
                        "' AND C.ID_VENDEDOR = '" + PRI_Vendedor.toString() + "'" +
                        " WHERE PED.ID_PEDIDO = '" + _id.toString() + "'" +
                        " AND PED.ID_ARTIGO = ? ";
            }
            // The second step matches PED.ID_ARTIGO against _idProduto, for example "123456" for
            // an 8-digit scan, or "-1" in the position case.
            cursor1 = helper.rawQuery(query, new String[]{_idProduto});

            if ((cursor1.getCount() > 0) && cursor1.moveToFirst()) {
                PRI_Edita = true;
                descricao = cursor1.getString(cursor1.getColumnIndex("DESCRICAODOARTIGO"));
                codigo = cursor1.getString(cursor1.getColumnIndex("ID_ARTIGO"));
                quantidade = cursor1.getInt(cursor1.getColumnIndex("QTDDEVOLVIDA")) + 1;
            }
        }

        if (quantidade <= 0) {
            if (cursor1 != null)
                cursor1.close();

            if (mParametros.getMyAceitaForaDaCarga().equals("NAO") && (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))) {
                query = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, C.VLUNITARIO, ART.VLVENDA " +
                        " FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                        " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca +
                        "' AND C.ID_VENDEDOR = '" + PRI_Vendedor.toString() + "'" +
                        " WHERE PED.ID_PEDIDO = '" + _id.toString() + "'" +
                        " AND PED.ID_ARTIGO = ? ";
            } else {
                query = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA " +
                        " FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                        " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca +
                        "' AND C.ID_VENDEDOR = '" + PRI_Vendedor.toString() + "'" +
                        " WHERE PED.ID_PEDIDO = '" + _id.toString() + "'" +
                        " AND PED.ID_ARTIGO = ? ";
            }

            // The third step uses the parsed part, for example "23456" for "12345678", or the
            // slice in the position case.
            cursor1 = helper.rawQuery(query, new String[]{codigo});
            if ((cursor1.getCount() > 0) && cursor1.moveToFirst()) {
                PRI_Edita = true;
                descricao = cursor1.getString(cursor1.getColumnIndex("DESCRICAODOARTIGO"));
                codigo = cursor1.getString(cursor1.getColumnIndex("ID_ARTIGO"));
                quantidade = cursor1.getInt(cursor1.getColumnIndex("QTDDEVOLVIDA")) + 1;
            }
        }

        // No row for this record: the remaining steps search ARTIGOS directly, and any hit sets
        // quantidade to 1.
        if (quantidade <= 0) {
            if (cursor1 != null)
                cursor1.close();

            if (mParametros.getMyAceitaForaDaCarga().equals("NAO") && (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))) {
                query = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, VLVENDA, C.VLUNITARIO FROM ARTIGOS ART " +
                        "INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca +
                        "' AND C.ID_VENDEDOR = '" + PRI_Vendedor + "' " +
                        "WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.CODIGOBARRAS = ?";
            } else {
                query = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' FROM ARTIGOS ART " +
                        "LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca +
                        "' AND C.ID_VENDEDOR = '" + PRI_Vendedor + "' " +
                        "WHERE ART.CODIGOBARRAS = ?";
            }
            cursor1 = helper.rawQuery(query, new String[]{_idProdutoBarras});
            if ((cursor1.getCount() > 0) && cursor1.moveToFirst()) {
                descricao = cursor1.getString(cursor1.getColumnIndex("DESCRICAODOARTIGO"));
                codigo = cursor1.getString(cursor1.getColumnIndex("ID_ARTIGO"));
                quantidade = 1;
            }

            if (quantidade <= 0) {
                if (cursor1 != null)
                    cursor1.close();

                if (mParametros.getMyAceitaForaDaCarga().equals("NAO") && (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))) {
                    query = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, ART.VLVENDA, C.VLUNITARIO FROM ARTIGOS ART " +
                            "INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca +
                            "' AND C.ID_VENDEDOR = '" + PRI_Vendedor + "' " +
                            "WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = ? ";
                } else {
                    query = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, ART.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' FROM ARTIGOS ART " +
                            "LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca +
                            "' AND C.ID_VENDEDOR = '" + PRI_Vendedor + "' " +
                            "WHERE ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = ? ";
                }

                cursor1 = helper.rawQuery(query, new String[]{_idProduto});

                // The do-while keeps the description and id of the last matching row when several
                // match.
                if ((cursor1.getCount() > 0) && cursor1.moveToFirst()) {
                    do {
                        descricao = cursor1.getString(cursor1.getColumnIndex("DESCRICAODOARTIGO"));
                        codigo = cursor1.getString(cursor1.getColumnIndex("ID_ARTIGO"));
                    } while (cursor1.moveToNext());
                    quantidade = 1;
                }
            }

            if (quantidade <= 0) {
                if (cursor1 != null)
                    cursor1.close();

                if (mParametros.getMyAceitaForaDaCarga().equals("NAO") && (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))) {
                    query = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, ART.VLVENDA, C.VLUNITARIO FROM ARTIGOS ART " +
                            "INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca +
                            "' AND C.ID_VENDEDOR = '" + PRI_Vendedor + "' " +
                            "WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = ? ";
                } else {
                    query = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, ART.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' FROM ARTIGOS ART " +
                            "LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca +
                            "' AND C.ID_VENDEDOR = '" + PRI_Vendedor + "' " +
                            "WHERE ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = ? ";
                }

                // This last lookup uses a separate cursor, closed once its rows are read.
                // Only its description is read, and codigo is left unchanged.
                Cursor cursor2 = null;
                cursor2 = helper.rawQuery(query, new String[]{codigo});

                if ((cursor2.getCount() > 0) && cursor2.moveToFirst()) {
                    do {
                        descricao = cursor2.getString(cursor2.getColumnIndex("DESCRICAODOARTIGO"));
                        cursor2.getString(cursor2.getColumnIndex("ID_ARTIGO"));
                    } while (cursor2.moveToNext());
                    quantidade = 1;
                }
                cursor2.close();
            }

            if (quantidade <= 0) {
                edDescricaoProd.setText("");
                return;
            }
        }

        // Reached after a hit. The cursor of the step that found it is closed before the text is
        // shown.
        if (cursor1 != null)
            cursor1.close();
        edDescricaoProd.setText(descricao);
    }

    /**
     * Rebuilds ProdutosArray from the GARANTIASARTIGOS rows of _id with QTDDEVOLVIDA above 0,
     * joined to ARTIGOS with ID_TABELA = PRI_Tabela. Rows at 0, or whose article is not in that
     * table, are therefore not listed. It resets PRI_QUANTIDADE, rebinds the adapter, and ends
     * with MontaResumo(0) to recompute the total.
     */
    public void CarregaItens() {
        String query = "";
        String sSQLOrdem = "";

        listViewScore = null;
        listViewAdapter = null;
        ProdutosArray.clear();
        PRI_QUANTIDADE = 0;

        // "Sempre Alfabetica" sorts by description; any other value keeps the GARANTIASARTIGOS _id
        // order.
        if (PRI_OrdemPedidoNovo.equals("Sempre Alfabetica")) {
            sSQLOrdem = " Order By ART.DESCRICAODOARTIGO ";
        } else {
            sSQLOrdem = " ORDER BY ITENS._id ";
        }

        query = "";
        // NOME is "ID_ARTIGO - description", for example "123456 - X". GravarArtigo,
        // SelecionaLinha and the adapter take the text before the first "-" as the article id, so
        // this format has to stay.
        query = "SELECT DISTINCT ITENS._id AS '_id',ITENS.ID_GARANTIA, "
                + "CAST(ITENS.ID_ARTIGO || ' - ' || ART.DESCRICAODOARTIGO AS TEXT) AS 'NOME'," +
                "ITENS.ID_ARTIGO, ITENS.VLUNITARIO, ART.VLVENDA, ITENS.QTDENTREGUE, ITENS.QTDDEVOLVIDA ";

        query += " FROM GARANTIASARTIGOS ITENS INNER JOIN GARANTIAS G ON G.ID_GARANTIA = ITENS.ID_GARANTIA ";
        query += " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " ";
        query += " WHERE ITENS.ID_GARANTIA = '" + _id.toString() + "' AND ITENS.QTDDEVOLVIDA > 0 " + sSQLOrdem;

        cursor = helper.rawQuery(query, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("prod", cursor.getString(cursor.getColumnIndex("NOME")));


                // The "quant" text comes from Funcoes.FormataNumero. The adapter and the buttons
                // remove "." before parsing, so a value shown as "1.200" parses as 1200.
                String qtd = Funcoes.FormataNumero(cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA")));
                double valor = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));

                String numero = "";
                int tamanho = 0;
                tamanho = 5 - qtd.length();
                for (int a = 0; a < tamanho; a++) {
                    numero = numero + " ";
                }

                map.put("quant", qtd);
                // String.valueOf(double) gives text such as "12.5", which the click handlers read
                // back with Double.parseDouble.
                map.put("valor", String.valueOf(valor));
                ProdutosArray.add(map);
                // PRI_QUANTIDADE is reset at the start of each reload, so it holds the row count
                // of this reload. The exit checks only look at whether it is greater than 0.
                PRI_QUANTIDADE = PRI_QUANTIDADE + 1;
            } while (cursor.moveToNext());
        }

        if (cursor != null)
            cursor.close();

        // The adapter is attached only when there are rows. With an empty result the ListView
        // keeps any adapter from before, even though the fields were set to null, and that
        // adapter is told the list changed.
        if (ProdutosArray != null && ProdutosArray.size() > 0) {
            listViewScore = (ListView) findViewById(android.R.id.list);
            listViewScore.setItemsCanFocus(true);
            listViewAdapter = new ListViewAdapter();
            listViewScore.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();
        } else if (getListView().getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) getListView().getAdapter()).notifyDataSetChanged();
        }
        PRI_Inicio = false;
        MontaResumo(0);
    }

    /**
     * Shows the summary line. A valor of 0 means recompute: it sums QTDDEVOLVIDA × VLUNITARIO over
     * the listed rows of _id, for example 2 × 10.0 + 3 × 4.5 = 33.5. Any other value is shown as
     * given.
     */
    public void MontaResumo(double valor) {
        btnResumo.setText("");
        String resumo = "";

        if (valor == 0) {
            double totais = 0;
            String sql = "";

            sql = "SELECT DISTINCT ITENS._id AS '_id',ITENS.ID_GARANTIA, "
                    + "CAST(ITENS.ID_ARTIGO || ' - ' || ART.DESCRICAODOARTIGO AS TEXT) AS 'NOME'," +
                    "ITENS.ID_ARTIGO, ITENS.VLUNITARIO, ART.VLVENDA, ITENS.QTDENTREGUE, ITENS.QTDDEVOLVIDA ";

            sql += " FROM GARANTIASARTIGOS ITENS INNER JOIN GARANTIAS G ON G.ID_GARANTIA = ITENS.ID_GARANTIA ";
            sql += " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " ";
            // Same filters as CarregaItens, so the total covers exactly the listed rows.
            sql += " WHERE ITENS.ID_GARANTIA = '" + _id.toString() + "' AND ITENS.QTDDEVOLVIDA > 0 ";

            Cursor cur = helper.rawQuery(sql, null);
            if ((cur.getCount() > 0) && cur.moveToFirst()) {
                do {
                    double valorUnitario = cur.getDouble(cur.getColumnIndex("VLUNITARIO"));
                    totais = totais + (cur.getInt(cur.getColumnIndex("QTDDEVOLVIDA")) * valorUnitario);
                } while (cur.moveToNext());
            }
            if (cur != null)
                cur.close();

            valor = totais;
        }

        resumo = "VALOR DEVOLVIDO: " + Funcoes.FormataDoubleSemCifrao(valor);

        // The colour is set after setTextAppearance because the appearance style applies its own
        // text colour, which would otherwise replace the white.
        btnResumo.setTextAppearance(getBaseContext(), android.R.style.TextAppearance_Medium);
        btnResumo.setTypeface(null, Typeface.BOLD);
        btnResumo.setTextColor(Color.WHITE);
        btnResumo.setText("");
        btnResumo.setText(resumo);
    }

    /**
     * Writes a new QTDDEVOLVIDA for one article of this record and refreshes the total. The
     * article id is the text before the first "-" in prod, so "123456 - X" gives "123456". The
     * local _id shadows the field, so the update matches this._id plus that id. valorUnitario is
     * not stored, and the shared flags are set even when the update fails.
     */
    public void GravarArtigo(String prod, long quantidade, double valorUnitario) {
        String _id = "";
        PRI_Abertura = false;
        String[] separa = prod.split("-");
        _id = separa[0].trim().replace("-", "").trim();

        ContentValues values = new ContentValues();
        values.put("QTDDEVOLVIDA", quantidade);
        int dev = quantidade < 0 ? -1 : quantidade == 0 ? 0 : 1;
        values.put("DATA", Funcoes.DataAtual());
        values.put("HORA", Funcoes.HoraAtual());

        // update returns the number of rows changed. A result of 0 means no GARANTIASARTIGOS row
        // exists for this pair, for example when prod is empty, and gives a beep and a toast.
        long achei = helper.update("GARANTIASARTIGOS", values, "ID_GARANTIA = ? AND ID_ARTIGO = ?", new String[]{this._id, _id});
        if (achei <= 0) {
            Funcoes.BeepErro(getBaseContext());
            ToastManager.show(getBaseContext(), "Não foi possível devolver o Item!", 2, 3);
        }
        mDados.setGarantia(this._id);
        mParametros.setMyTab(0);
        // MyFechar true makes ValidaSaida require status "GARANTIA" or "GARANTIACE" before
        // leaving.
        mParametros.setMyFechar(true);
        mParametros.setMySalvar(true);
        MontaResumo(0);
    }

    public void TotaisPedido(boolean todos, boolean trata) {
        String query = "SELECT DISTINCT ARTS.* FROM GARANTIASARTIGOS ARTS INNER JOIN GARANTIAS G ON G.ID_GARANTIA = ARTS.ID_GARANTIA " +
                "INNER JOIN ARTIGOS ON ARTIGOS.ID_ARTIGO = ARTS.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                " WHERE ARTS.ID_GARANTIA = '" + this._id + "' AND ARTS.QTDDEVOLVIDA > 0" +
                " ORDER BY ARTS.ID_ARTIGO ";

        Cursor cursor = helper.rawQuery(query, null);
        String idart = "";
        PRI_QUANTIDADE = 0;

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                if (!idart.equals(cursor.getString(cursor.getColumnIndex("ID_ARTIGO")))) {
                    cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
                    cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));
                }
                idart = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
    }

    /**
     * Asks for a new quantity for one listed row. The input takes digits only, at most 3, so 0 to
     * 999, and quantidade appears only in the title. The dialog cannot be cancelled and closes
     * only through its two buttons.
     */
    public void DisplayGetQtd(final String prod, final long quantidade, final Double valor) {
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(3);
        input.setFilters(new InputFilter[]{filter});
        String mensagem = "Editar: " + prod + " | Qtd: " + String.valueOf(quantidade);

        final AlertDialog mensagemAlerta = new AlertDialog.Builder(this)
                .setView(input)
                .setTitle(mensagem)
                .setMessage("Informe a Quantidade")
                .setPositiveButton("Confirmar", null)
                .setNegativeButton("Voltar", null)
                .create();

        // The button listeners are set in onShow because the buttons exist only after show.
        // Replacing the default handler keeps the dialog open when the input is empty.
        mensagemAlerta.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        long quantidade = 0;

                        if (input.getText().toString().equals("")) {
                            ToastManager.show(getBaseContext(), "É necessário informar a Quantidade!", 1, 3);
                        } else {
                            try {
                                // An unparsable entry becomes 0, which is then written like any
                                // other value.
                                quantidade = Long.parseLong(input.getText().toString());
                            } catch (Exception ex) {
                                quantidade = 0;
                            }

                            PRI_Edita = true;

                            String _id = "";
                            String[] separa = prod.split("-");
                            _id = separa[0].trim().replace("-", "").trim();

                            // After writing, CarregaItens reloads the list, so a row set to 0
                            // drops out of it. SelecionaLinha then highlights the edited article
                            // if it is still listed.
                            GravarArtigo(prod, quantidade, valor);
                            edCodigoBarras2.setText("");
                            edDescricaoProd.setText("");
                            CarregaItens();
                            SelecionaLinha(_id);
                            mParametros.setMyFechar(true);

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                            mensagemAlerta.dismiss();

                        }
                    }
                });

                Button c = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                c.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        edCodigoBarras2.setText("");
                        edDescricaoProd.setText("");
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        mensagemAlerta.dismiss();
                    }
                });
            }
        });
        mensagemAlerta.setCancelable(false);
        mensagemAlerta.show();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED brings up the keyboard for the dialog input; both buttons hide it again.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        input.requestFocus();
    }

    /**
     * Views of one inflated row, stored as its tag. ref is the ProdutosArray position the row
     * currently shows. It is reset on every bind, so listeners created once still reach the right
     * map.
     */
    class ViewHolder {
        TextView edProd;
        TextView edEntregue;
        EditText edCodigoBarras;
        EditText edQtd;
        TextView lbQtd;
        Button btnMais;
        Button btnMenos;
        int ref;
    }

    /**
     * Reads ProdutosArray directly, so a change to that list followed by notifyDataSetChanged
     * redraws it. Item ids are positions.
     */
    class ListViewAdapter extends BaseAdapter {

        public int getCount() {

            if (ProdutosArray == null)
                return 0;
            else
                return ProdutosArray.size();

        }

        public Object getItem(int posicao) {

            return ProdutosArray.get(posicao);
        }

        public long getItemId(int posicao) {

            return posicao;
        }

        /**
         * Inflates a row on first use and reuses it through the ViewHolder tag. It then rebinds
         * the listeners, text and colour for position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            View vi = convertView;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(ListarArtigosGarantiasDActivity.this);
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // The layout is chosen by display width in pixels: above 1080 artigos_itens, 721
                // to 1079 the tablet layout, exactly 600 the tablet600 layout, otherwise the smart
                // layout. For example, 800 gives the tablet layout, while exactly 1080 or 720
                // falls through to the smart layout.
                int width = wm.getDefaultDisplay().getWidth();
                if (width > 1080) {
                    vi = inflater.inflate(R.layout.artigos_itens, parent, false);
                } else if (width > 720 && width < 1080) {
                    vi = inflater.inflate(R.layout.artigos_itens_tablet_novo, parent, false);
                } else if (width == 600) {
                    vi = inflater.inflate(R.layout.artigos_itens_tablet600_novo, parent, false);
                } else {
                    vi = inflater.inflate(R.layout.artigos_itens_smart_novo, parent, false);
                }

                holder = new ViewHolder();

                holder.edQtd = (EditText) vi.findViewById(R.id.edQtd);

                // MyQtdEditavel "SIM" makes the quantity field numeric and enabled, so a click
                // opens DisplayGetQtd. Otherwise TYPE_NULL and disabled keep it display-only.
                if (mParametros.getMyQtdEditavel().equals("SIM")) {
                    holder.edQtd.setTypeface(Typeface.DEFAULT_BOLD);
                    holder.edQtd.setInputType(InputType.TYPE_CLASS_NUMBER);
                    holder.edQtd.setEnabled(true);
                } else {
                    holder.edQtd.setTypeface(Typeface.DEFAULT_BOLD);
                    holder.edQtd.setInputType(InputType.TYPE_NULL);
                    holder.edQtd.setEnabled(false);
                }

                holder.edEntregue = (TextView) vi.findViewById(R.id.edEntregue);
                holder.lbQtd = (TextView) vi.findViewById(R.id.lbQtd);

                // edEntregue is hidden and the label set to "QTD:", so a row shows only the
                // description and QTDDEVOLVIDA.
                holder.edEntregue.setVisibility(View.GONE);
                holder.lbQtd.setText("QTD:");

                holder.edProd = (TextView) vi.findViewById(R.id.edProd);
                holder.btnMais = (Button) vi.findViewById(R.id.btnMais);
                holder.btnMenos = (Button) vi.findViewById(R.id.btnMenos);

                // Read-only test: both buttons and the quantity field are disabled. This runs only
                // when a view is inflated, not on rebinds.
                if (PRI_Operacao.equals("V") || PRI_SomenteLeitor.equals("SIM") || (PRI_SugerirPedido.equals("REMARCACAO") && PRI_Status.equals("GARANTIACE"))) {
                    holder.btnMais.setEnabled(false);
                    holder.btnMenos.setEnabled(false);
                    holder.edQtd.setEnabled(false);
                }

                // The watcher is added once per inflated view and copies the text into the map at
                // holder.ref. It also fires when getView sets the text, which is why ref is
                // updated before setText below.
                holder.edQtd.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    public void afterTextChanged(Editable s) {
                        HashMap<String, String> map = ProdutosArray.get(holder.ref);
                        String quantidade = s.toString();
                        map.put("quant", quantidade);
                    }
                });

                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            // The click listener is reassigned on each bind. Edits are refused with a toast when
            // mDados.getHabilita() is false and MyContinuar is "NAO", and the same gate guards the
            // plus and minus buttons.
            if (mParametros.getMyQtdEditavel().equals("SIM") && !(PRI_Operacao.equals("V"))) {
                holder.edQtd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String prod = "";
                        long quantidade = 0;
                        double valor = 0;

                        if (!mDados.getHabilita() && mParametros.getMyContinuar().equals("NAO")) {
                            ToastManager.show(getBaseContext(), "Informe os Valores de Pagamento!", 1, 3);
                            return;
                        }

                        // Failures here are swallowed, leaving prod empty or the numbers at 0. An
                        // empty prod makes GravarArtigo's update match nothing.
                        try {
                            prod = ProdutosArray.get(holder.ref).get("prod");
                        } catch (Exception ex) {
                        }

                        try {
                            valor = Double.parseDouble(ProdutosArray.get(holder.ref).get("valor"));
                        } catch (Exception ex) {
                        }

                        try {
                            quantidade = Long.parseLong(((EditText) v).getText().toString());
                        } catch (Exception ex) {
                        }
                        DisplayGetQtd(prod, quantidade, valor);
                    }
                });
            }

            // Adds one to the row's quantity, so "3" becomes 4. It stores the value in the map,
            // highlights the row and writes it at once with GravarArtigo. The list is not
            // reloaded, so the row keeps its place.
            holder.btnMais.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String prod = "";
                    long quantidade = 0;
                    double valor = 0;

                    if (!mDados.getHabilita() && mParametros.getMyContinuar().equals("NAO")) {
                        ToastManager.show(getBaseContext(), "Informe os Valores de Pagamento!", 1, 3);
                        return;
                    }

                    try {
                        prod = ProdutosArray.get(holder.ref).get("prod");
                    } catch (Exception ex) {
                    }

                    try {
                        valor = Double.parseDouble(ProdutosArray.get(holder.ref).get("valor"));
                    } catch (Exception ex) {
                    }

                    try {
                        String qtd = ProdutosArray.get(holder.ref).get("quant");
                        qtd = qtd.replace(".", "");
                        quantidade = Long.parseLong(qtd);
                    } catch (Exception ex) {
                    }

                    PRI_Edita = true;
                    quantidade = quantidade + 1;
                    ProdutosArray.get(holder.ref).put("quant", String.valueOf(quantidade));

                    select(holder.ref);
                    notifyDataSetChanged();
                    GravarArtigo(prod, quantidade, valor);

                }
            });

            // Subtracts one unless that would go below 0; at 0, the value 0 is still written. The
            // row stays listed until the next CarregaItens drops it, drawn in the highlight colour
            // while selected and yellow otherwise. ExcluirZerados removes it from the table on
            // exit.
            holder.btnMenos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String prod = "";
                    long quantidade = 0;
                    double valor = 0;

                    if (!mDados.getHabilita() && mParametros.getMyContinuar().equals("NAO")) {
                        ToastManager.show(getBaseContext(), "Informe os Valores de Pagamento!", 1, 3);
                        return;
                    }

                    try {
                        prod = ProdutosArray.get(holder.ref).get("prod");
                    } catch (Exception ex) {
                    }

                    try {
                        valor = Double.parseDouble(ProdutosArray.get(holder.ref).get("valor"));
                    } catch (Exception ex) {
                    }

                    try {
                        String qtd = ProdutosArray.get(holder.ref).get("quant");
                        qtd = qtd.replace(".", "");
                        quantidade = Long.parseLong(qtd);
                    } catch (Exception ex) {
                    }

                    // The quantity never goes below zero
                    long novaQuantidade = quantidade - 1;

                    if (novaQuantidade >= 0) {
                        PRI_Edita = true;
                        quantidade = novaQuantidade;
                    }

                    ProdutosArray.get(holder.ref).put("quant", String.valueOf(quantidade));

                    select(holder.ref);
                    notifyDataSetChanged();
                    GravarArtigo(prod, quantidade, valor);
                }
            });

            try {
                // ref must be set before setText on edQtd, because the quantity watcher writes
                // into ProdutosArray at ref.
                holder.ref = position;

                holder.edProd.setText(ProdutosArray.get(position).get("prod").toString());
                holder.edQtd.setText(ProdutosArray.get(position).get("quant").toString());
                // Even positions are green and odd ones white. The selected row gets rgb(205, 92,
                // 92) and returns before the zero test, so it is never yellow. Otherwise a
                // quantity of 0, or one that fails to parse, turns the row yellow.
                if (position % 2 == 0) {
                    vi.setBackgroundColor(Color.GREEN);
                } else {
                    vi.setBackgroundColor(Color.rgb(255, 255, 255));
                }

                long quantidade = 0;
                if (selected != -1 && position == selected) {
                    vi.setBackgroundColor(Color.rgb(205, 92, 92));
                    return vi;
                }

                try {
                    String qtd = ProdutosArray.get(position).get("quant");
                    qtd = qtd.replace(".", "");
                    quantidade = Long.parseLong(qtd);
                } catch (Exception ex) {
                    quantidade = 0;
                }

                if (quantidade == 0)
                    vi.setBackgroundColor(Color.YELLOW);

            } catch (Exception ex) {
            }

            // Also reached when binding throws; the exception is swallowed and the view is
            // returned as far as it was bound.
            return vi;
        }

        /**
         * Sets the highlighted position and redraws; -1 clears the highlight, as Insere does on
         * errors.
         */
        public void select(int position) {

            selected = position;
            notifyDataSetChanged();
        }

        public void marca(int position) {

            notifyDataSetChanged();
        }
    }

    /**
     * Copies _id, operation and status from mDados, and publishes the status as MyStatusPed, which
     * ValidaSaida reads.
     */
    public void getValores() {

        _id = mDados.getGarantia();
        PRI_Operacao = mDados.getOperacao();
        PRI_Status = mDados.getStatus();
        mParametros.setMyStatusPed(PRI_Status);
        CarregaDados();
    }

    public void CarregaDados() {
        String sql = "";
        sql = "SELECT G._id AS '_id'," +
                " G.ID_GARANTIA, G.VLRECEBIDO, G.ID_PRACA, G.ID_SACOLEIRA, G.VLRECEBIDO, VLDINHEIRO, VLCHEQUE, VLCARTAO, VLDEPOSITO, ORIGEM, DATA, HORA " +
                " FROM GARANTIAS G WHERE G.ID_GARANTIA = '" + _id + "'";

        Cursor cur = helper.rawQuery(sql, null);
        if (cur != null && cur.moveToFirst()) {
            while (cur.moveToNext()) {
            }
        }
        if (cur != null)
            cur.close();
    }

    /**
     * Copies the shared parameters into PRI_ fields. It runs in onCreate and again on result 2, so
     * later changes to mParametros are picked up only then.
     */
    public void getParametros() {
        PRI_Vendedor = mParametros.getMyVendedor();
        PRI_Vendedor2 = mParametros.getMyVendedor2();
        PRI_Praca = mParametros.getMyPraca();
        PRI_AnoSemPed = mParametros.getMyAnoSemPed();
        PRI_AnoSemCob = mParametros.getMyAnoSemCob();
        PRI_OrdemPedidoNovo = mParametros.getMyOrdemPedidoNovo();
        PRI_SugerirPedido = mParametros.getMySugerirPedido();
        PRI_Tabela = mParametros.getMyTabela();
        PRI_SomenteLeitor = mParametros.getMySomenteLeitor();
        PRI_NaoTestarEan8 = mParametros.getMyNaoTestarEan8();
        PRI_TipoCodBarras = mParametros.getMyTipoCodBarras();
        PRI_CodBarraPosIniArtigo = mParametros.getMyCodBarraPosIniArtigo();
        PRI_CodBarraPosFimArtigo = mParametros.getMyCodBarraPosFimArtigo();
    }

    /**
     * Writes one scanned unit. It checks the client, the EAN-8 check digit and the parse, then
     * resolves the article through up to six lookups. It creates the GARANTIAS header if _id is
     * empty or "0", then inserts a row with QTDDEVOLVIDA 1 or raises the existing row by one. On
     * success it clears the fields, reloads the list, highlights the article and sets MyFechar.
     */
    private void Insere(View v) {
        PRI_Abertura = false;

        String tabela = "GARANTIAS";
        String tabelaItens = "GARANTIASARTIGOS";

        // With no client in mDados, nothing is written and the field is cleared.
        if (mDados.getCliente().equals("")) {
            Funcoes.BeepErro(getBaseContext());
            ToastManager.show(getBaseContext(), "É necessário informar o Cliente!", 2, 3);
            edCodigoBarras2.setText("");
            edDescricaoProd.setText("");
            FocarBarras();
            return;
        }

        // PRI_Edita is reset here, so only a hit on an existing GARANTIASARTIGOS row below turns
        // the write into an update.
        PRI_Edita = false;
        if (edCodigoBarras2.getText().toString().equals("")) {
            return;
        }

        String idArt = "";
        String _idProduto = "";
        String _idProdutoBarras = "";
        String codigo = "";

        codigo = edCodigoBarras2.getText().toString();

        if (PRI_Alpha) {
            codigo = codigo.toUpperCase();
        }

        if (codigo.length() < 1) {
            Funcoes.BeepErro(getBaseContext());
            ToastManager.show(getBaseContext(), "Artigo nao encontrado: " + codigo, 2, 3);
            edCodigoBarras2.setText("");
            edDescricaoProd.setText("");
            FocarBarras();
            listViewAdapter.select(-1);
            return;
        }

        // For an 8-character numeric code, unless PRI_NaoTestarEan8 is "SIM", the last character
        // must equal Funcoes.CalculaDigVerEan8. On a mismatch the method returns without clearing
        // the field, so the code can be rescanned or corrected.
        if (codigo.length() == 8 && !(PRI_NaoTestarEan8.equals("SIM")) && !PRI_Alpha) {
            String digito = Funcoes.CalculaDigVerEan8(codigo);
            String dig = codigo.substring(7, 8);
            if (!digito.equals(dig)) {
                Funcoes.BeepErro(getBaseContext());
                ToastManager.show(getBaseContext(), "Leitura do código errada. Tente novamente!", 2, 3);
                return;
            }
        }

        // Same parse as CarregaDescricao, but the part is kept in idArt: "12345678" gives barcode
        // "12345678", _idProduto "123456" and idArt "23456". In the position case, idArt is the
        // slice and _idProduto is "-1".
        if (!PRI_CodBarraPosIniArtigo.equals("") && !PRI_CodBarraPosFimArtigo.equals("") && codigo.toString().length() >= 8
                && codigo.toString().length() >= Integer.parseInt(PRI_CodBarraPosFimArtigo)) {
            idArt = codigo.substring(Integer.parseInt(PRI_CodBarraPosIniArtigo) - 1, Integer.parseInt(PRI_CodBarraPosFimArtigo));
            if (PRI_TipoCodBarras.equals("CODE128")) {
                _idProdutoBarras = idArt;
            } else {
                _idProdutoBarras = "-1";
            }
            _idProduto = "-1";
        } else if ((codigo.toString().length() == 8) && (PRI_TipoCodBarras.equals("EAN8") || PRI_TipoCodBarras.equals(""))) {
            idArt = codigo.substring(1, 6);
            _idProdutoBarras = codigo.toString();
            _idProduto = codigo.substring(0, 6);
        } else if ((codigo.length() == 7)) {
            idArt = codigo.substring(0, 6);
            _idProduto = codigo.substring(0, 6);
            _idProdutoBarras = codigo;
        } else {
            idArt = codigo;
            _idProdutoBarras = codigo;
            _idProduto = codigo;
        }

        // An empty idArt, for example from a slice with start 6 and end 5, is reported as not
        // found.
        if (idArt.equals("")) {
            Funcoes.BeepErro(getBaseContext());
            ToastManager.show(getBaseContext(), "Artigo nao encontrado: " + codigo, 2, 3);
            edCodigoBarras2.setText("");
            edDescricaoProd.setText("");
            FocarBarras();
            listViewAdapter.select(-1);
            return;
        }

        ContentValues values = new ContentValues();

        Cursor cursor1 = null;

        String query = "";
        int quantidade = 0;
        // With MyAceitaForaDaCarga "NAO", CARGASARTIGOS is INNER JOINed on ID_PRACA, so only
        // articles with a match for PRI_Praca are found. Otherwise a LEFT JOIN keeps unmatched
        // articles and excludes ARTIGOS with STATUS 'INATIVO'.
        if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
            query = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C._id,'') 'IDCARGA', C.VLUNITARIO, ART.VLVENDA " +
                    " FROM GARANTIASARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                    " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca +
                    "' WHERE PED.ID_GARANTIA = '" + _id.toString() + "'" +
                    " AND ART.CODIGOBARRAS = ?";
        } else {
            query = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA " +
                    " FROM GARANTIASARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                    " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca +
                    "' WHERE PED.ID_GARANTIA = '" + _id.toString() + "'" +
                    " AND ART.STATUS != 'INATIVO' AND ART.CODIGOBARRAS = ?";
        }
        cursor1 = helper.rawQuery(query, new String[]{_idProdutoBarras});
        double valorUnitario = 0;

        // A hit means the article is already on this record. quantidade becomes the stored
        // QTDDEVOLVIDA plus one, so 2 becomes 3. The price is VLUNITARIO when above 0, otherwise
        // VLVENDA; for example, VLUNITARIO 0 from COALESCE with VLVENDA 19.9 gives 19.9.
        if ((cursor1.getCount() > 0) && cursor1.moveToFirst()) {
            PRI_Edita = true;
            idArt = cursor1.getString(cursor1.getColumnIndex("ID_ARTIGO"));
            quantidade = cursor1.getInt(cursor1.getColumnIndex("QTDDEVOLVIDA")) + 1;
            valorUnitario = cursor1.getDouble(cursor1.getColumnIndex("VLUNITARIO")) > 0 ? cursor1.getDouble(cursor1.getColumnIndex("VLUNITARIO")) : cursor1.getDouble(cursor1.getColumnIndex("VLVENDA"));
        }

        // The second and third steps match this record's rows by _idProduto, then by idArt.
        if (quantidade <= 0) {
            if (cursor1 != null)
                cursor1.close();
            if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
                query = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, COALESCE(C._id,'') 'IDCARGA', C.VLUNITARIO, ART.VLVENDA " +
                        " FROM GARANTIASARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                        " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca +
                        "' WHERE PED.ID_GARANTIA = '" + _id.toString() + "'" +
                        " AND PED.ID_ARTIGO = ? ";
            } else {
                query = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA " +
                        " FROM GARANTIASARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                        " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca +
                        "' WHERE PED.ID_GARANTIA = '" + _id.toString() + "'" +
                        " AND ART.STATUS != 'INATIVO' AND PED.ID_ARTIGO = ? ";
            }
            cursor1 = helper.rawQuery(query, new String[]{_idProduto});

            if ((cursor1.getCount() > 0) && cursor1.moveToFirst()) {
                PRI_Edita = true;
                idArt = cursor1.getString(cursor1.getColumnIndex("ID_ARTIGO"));
                quantidade = cursor1.getInt(cursor1.getColumnIndex("QTDDEVOLVIDA")) + 1;
                valorUnitario = cursor1.getDouble(cursor1.getColumnIndex("VLUNITARIO")) > 0 ? cursor1.getDouble(cursor1.getColumnIndex("VLUNITARIO")) : cursor1.getDouble(cursor1.getColumnIndex("VLVENDA"));
            }
        }

        if (quantidade <= 0) {
            if (cursor1 != null)
                cursor1.close();

            if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
                query = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, COALESCE(C._id,'') 'IDCARGA', C.VLUNITARIO, ART.VLVENDA " +
                        " FROM GARANTIASARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                        " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca +
                        "' WHERE PED.ID_GARANTIA = '" + _id.toString() + "'" +
                        " AND PED.ID_ARTIGO = ? ";
            } else {
                query = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA " +
                        " FROM GARANTIASARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                        " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca +
                        "' WHERE PED.ID_GARANTIA = '" + _id.toString() + "'" +
                        " AND ART.STATUS != 'INATIVO' AND PED.ID_ARTIGO = ? ";
            }
            cursor1 = helper.rawQuery(query, new String[]{idArt});
            if ((cursor1.getCount() > 0) && cursor1.moveToFirst()) {
                PRI_Edita = true;
                idArt = cursor1.getString(cursor1.getColumnIndex("ID_ARTIGO"));
                quantidade = cursor1.getInt(cursor1.getColumnIndex("QTDDEVOLVIDA")) + 1;
                valorUnitario = cursor1.getDouble(cursor1.getColumnIndex("VLUNITARIO")) > 0 ? cursor1.getDouble(cursor1.getColumnIndex("VLUNITARIO")) : cursor1.getDouble(cursor1.getColumnIndex("VLVENDA"));
            }
        }

        // Not yet on this record: ARTIGOS is searched by barcode, by _idProduto and by idArt. A
        // hit gives quantidade 1 and leaves PRI_Edita false, so the row is inserted.
        if (quantidade <= 0) {
            if (cursor1 != null)
                cursor1.close();

            if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
                query = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', VLVENDA, C.VLUNITARIO FROM ARTIGOS ART " +
                        "INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' " +
                        "WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.CODIGOBARRAS = ?";
            } else {
                query = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' FROM ARTIGOS ART " +
                        "LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' " +
                        "WHERE ART.STATUS != 'INATIVO' AND ART.CODIGOBARRAS = ?";
            }
            cursor1 = helper.rawQuery(query, new String[]{_idProdutoBarras});
            if ((cursor1.getCount() > 0) && cursor1.moveToFirst()) {
                idArt = cursor1.getString(cursor1.getColumnIndex("ID_ARTIGO"));
                valorUnitario = cursor1.getDouble(cursor1.getColumnIndex("VLUNITARIO")) > 0 ? cursor1.getDouble(cursor1.getColumnIndex("VLUNITARIO")) : cursor1.getDouble(cursor1.getColumnIndex("VLVENDA"));
                quantidade = 1;
            }

            if (quantidade <= 0) {
                if (cursor1 != null)
                    cursor1.close();

                if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
                    query = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', ART.VLVENDA, C.VLUNITARIO FROM ARTIGOS ART " +
                            "INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' " +
                            "WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = ? ";
                } else {
                    query = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', ART.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' FROM ARTIGOS ART " +
                            "LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' " +
                            "WHERE ID_TABELA = " + PRI_Tabela + " AND ART.STATUS != 'INATIVO' AND ART.ID_ARTIGO = ? ";
                }

                cursor1 = helper.rawQuery(query, new String[]{_idProduto});

                if ((cursor1.getCount() > 0) && cursor1.moveToFirst()) {
                    idArt = cursor1.getString(cursor1.getColumnIndex("ID_ARTIGO"));
                    valorUnitario = cursor1.getDouble(cursor1.getColumnIndex("VLUNITARIO")) > 0 ? cursor1.getDouble(cursor1.getColumnIndex("VLUNITARIO")) : cursor1.getDouble(cursor1.getColumnIndex("VLVENDA"));
                    quantidade = 1;
                }
            }

            if (quantidade <= 0) {
                if (cursor1 != null)
                    cursor1.close();

                if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
                    query = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', ART.VLVENDA, C.VLUNITARIO FROM ARTIGOS ART " +
                            "INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' " +
                            "WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = ? ";
                } else {
                    query = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', ART.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' FROM ARTIGOS ART " +
                            "LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' " +
                            "WHERE ID_TABELA = " + PRI_Tabela + " AND ART.STATUS != 'INATIVO' AND ART.ID_ARTIGO = ? ";
                }

                cursor1 = helper.rawQuery(query, new String[]{idArt});

                if ((cursor1.getCount() > 0) && cursor1.moveToFirst()) {
                    idArt = cursor1.getString(cursor1.getColumnIndex("ID_ARTIGO"));
                    valorUnitario = cursor1.getDouble(cursor1.getColumnIndex("VLUNITARIO")) > 0 ? cursor1.getDouble(cursor1.getColumnIndex("VLUNITARIO")) : cursor1.getDouble(cursor1.getColumnIndex("VLVENDA"));
                    quantidade = 1;
                }
            }

            // When nothing matched, it beeps, shows the code in a toast and clears both fields.
            // listViewAdapter is null-checked because it exists only after a CarregaItens that
            // found rows.
            if (quantidade <= 0) {
                Funcoes.BeepErro(getBaseContext());
                ToastManager.show(getBaseContext(), "Artigo nao encontrado: " + codigo, 2, 3);
                edCodigoBarras2.setText("");
                edDescricaoProd.setText("");
                FocarBarras();
                if (listViewAdapter != null)
                    listViewAdapter.select(-1);
                return;
            }
        }

        if (cursor1 != null)
            cursor1.close();

        // When there is no header yet, one is inserted into GARANTIAS. It holds the client from
        // mDados and the PRI_ parameter values, with VLRECEBIDO -999 and ORIGEM "DB".
        if (this._id.equals("") || this._id.equals("0")) {
            ContentValues pedido = new ContentValues();
            pedido.put("ID_SACOLEIRA", mDados.getCliente());
            pedido.put("ID_PRACA", PRI_Praca);
            pedido.put("ID_VENDEDOR", PRI_Vendedor);
            pedido.put("ID_VENDEDOR2", PRI_Vendedor2);
            pedido.put("ANOSEMPED", PRI_AnoSemPed);
            pedido.put("ANOSEMCOB", PRI_AnoSemCob);
            pedido.put("ID_VENDEDOR2", PRI_Vendedor2);
            pedido.put("VLRECEBIDO", -999);
            pedido.put("ORIGEM", "DB");

            long i = helper.insert(tabela, "_id", pedido);
            // The insert returns the new rowid, and the same value is then written into
            // ID_GARANTIA so the header can be found by either key. A return of 0 or below is treated as
            // failure here, and the id is cleared so the next scan tries again.
            this._id = String.valueOf(i);
            if (i <= 0) {
                ToastManager.show(getBaseContext(), "Não foi possivel Incluir a Garantia!", 2, 3);
                mDados.setGarantia("-1");
                this._id = "";
                if (listViewAdapter != null)
                    listViewAdapter.select(-1);
                return;
            } else {
                // The new id is pushed into mDados as both garantia and id, and the operation
                // there is cleared.
                mDados.setGarantia(this._id);
                mDados.setId(this._id);
                mDados.setOperacao("");
                pedido.clear();
                pedido.put("ID_GARANTIA", this._id);
                helper.update(tabela, pedido, " _id = '" + this._id + "'", null);
            }
        }

        values.put("ID_GARANTIA", this._id);
        values.put("ID_ARTIGO", idArt);
        values.put("QTDDEVOLVIDA", quantidade);
        values.put("VLUNITARIO", valorUnitario);
        values.put("DATA", Funcoes.DataAtual());
        values.put("HORA", Funcoes.HoraAtual());


        // PRI_Edita decides the write. A new article is inserted; otherwise the row matching
        // this._id and idArt is updated, replacing QTDDEVOLVIDA, VLUNITARIO, DATA and HORA.
        if (!PRI_Edita) {
            long i = helper.insert(tabelaItens, "_id", values);
            if (i <= 0) {
                Funcoes.BeepErro(getBaseContext());
                ToastManager.show(getBaseContext(), "Não foi possivel Incluir o Item!", 2, 3);
                if (listViewAdapter != null)
                    listViewAdapter.select(-1);
                return;
            }
        } else {
            long i = helper.update("GARANTIASARTIGOS", values, "ID_GARANTIA = ? AND ID_ARTIGO = ?", new String[]{this._id, idArt});
            if (i <= 0) {
                Funcoes.BeepErro(getBaseContext());
                ToastManager.show(getBaseContext(), "Não foi possivel Editar o Item!", 2, 3);
                if (listViewAdapter != null)
                    listViewAdapter.select(-1);
                return;
            }
        }

        // Clearing the field triggers CarregaDescricao, which returns on empty. CarregaItens must
        // run before SelecionaLinha, because SelecionaLinha searches the rebuilt ProdutosArray.
        edCodigoBarras2.setText("");
        edDescricaoProd.setText("");
        CarregaItens();
        SelecionaLinha(idArt);
        FocarBarras();
        mParametros.setMyFechar(true);
    }

    /**
     * Posts requestFocus to the field's queue, so it runs after the current key or click handling
     * ends. In read-only mode it reapplies the hidden keyboard, since focusing can bring it up.
     */
    private void FocarBarras() {
        edCodigoBarras2.setFocusable(true);
        edCodigoBarras2.setFocusableInTouchMode(true);
        edCodigoBarras2.post(new Runnable() {
            @Override
            public void run() {
                edCodigoBarras2.requestFocus();
            }
        });
        if (PRI_Operacao.equals("V") || PRI_SomenteLeitor.equals("SIM") || (PRI_SugerirPedido.equals("REMARCACAO") && PRI_Status.equals("GARANTIACE"))) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edCodigoBarras2.getWindowToken(), 0);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            edCodigoBarras2.setInputType(InputType.TYPE_NULL);
        }
    }

    /**
     * Highlights and scrolls to the first listed row whose "prod" text before "-" equals idArt;
     * with no match the highlight is left as it was. listViewAdapter is non-null whenever
     * ProdutosArray has rows, because CarregaItens attaches it then.
     */
    private void SelecionaLinha(String idArt) {
        String comp = "";
        for (int inicio = 0; inicio < ProdutosArray.size(); inicio++) {
            HashMap<String, String> map = ProdutosArray.get(inicio);

            String ArquivoJSon = "";
            ArquivoJSon = map.get("prod").trim();

            String[] separa = ArquivoJSon.split("-");
            comp = separa[0].trim().replace("-", "").trim();

            if (idArt.equals(comp)) {
                listViewAdapter.select(inicio);
                getListView().setSelection(inicio);
                break;
            }
        }
    }

    /**
     * Leaving is allowed only with a payment total above 0, and then only when MyFechar is false
     * or MyStatusPed is "GARANTIA" or "GARANTIACE". For example, after one scan MyFechar is true,
     * so with status "NOVO" the exit is refused even after payment.
     */
    public boolean ValidaSaida() {
        boolean ok;
        boolean valida = false;

        valida = VerificaPagamento();
        if (!valida) {
            return false;
        }

        ok = !mParametros.getMyFechar() || mParametros.getMyStatusPed().equals("GARANTIA") || mParametros.getMyStatusPed().equals("GARANTIACE");

        return ok;
    }

    /**
     * Returns true when the five payment columns of the GARANTIAS row for _id add up to more than
     * 0. An empty or null _id returns false without a query.
     */
    public boolean VerificaPagamento() {
        boolean result = false;
        if (_id == null || _id.equals("")) {
            return result;
        } else {
            String sql = "SELECT VLDINHEIRO + VLCHEQUE + VLCARTAO + VLBOLETO + VLDEPOSITO AS 'TOTAL' FROM GARANTIAS WHERE ID_GARANTIA = '" + _id.toString() + "' ";
            Cursor cur = helper.rawQuery(sql, null);
            double total = 0;
            if ((cur.getCount() > 0) && cur.moveToFirst()) {
                do {
                    // The total is read with getDouble, so cents are kept: 0.75 counts as a
                    // payment. If any of the five columns is NULL, SQL addition makes
                    // the whole sum NULL, which is read as 0.
                    total = cur.getDouble(cur.getColumnIndex("TOTAL"));
                } while (cur.moveToNext());
            }
            if (cur != null)
                cur.close();

            if (total > 0) {
                result = true;
            }
        }
        return result;
    }

    public void UpdateAba(String id) {
        String where = " WHERE ID_SACOLEIRA = " + id;
        String sql = "UPDATE SACOLEIRAS SET  ABA = 'COM PEDIDO',  ORIGEM = 'DB' " + where;
        helper.execSQL(sql);
    }

    /**
     * GLOB is case-sensitive, and '*[A-Za-z]*' matches a barcode containing at least one ASCII
     * letter; LIMIT 1 stops at the first match. A found row's ID_ARTIGO makes the result true.
     */
    public boolean CodigoBarrasAlpha() {
        String sql = "";
        String _id = "";

        sql = " SELECT * FROM ARTIGOS WHERE CODIGOBARRAS GLOB '*[A-Za-z]*' LIMIT 1 ";
        Cursor cur = helper.rawQuery(sql, null);
        if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
            do {
                _id = cur.getString(cur.getColumnIndex("ID_ARTIGO"));
            } while (cur.moveToNext());
        }
        if (cur != null)
            cur.close();
        if (_id.equals("")) {
            return false;
        } else {
            return true;
        }
    }

    public boolean ValidaP() {
        if (PRI_Status.equals("FECHADO")) {
            return false;

        }
        return true;
    }

    public void MsgAlerta(String titulo, String msgAlerta) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titulo);
        builder.setMessage(msgAlerta);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setNeutralButton("OK", null);
        builder.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The id is saved under "_id", the key onCreate restores.
        outState.putString("_id", _id);
        // The remaining values are restored into mDados in onCreate; "garantia" is the one
        // getValores copies into _id.
        outState.putString("garantia", mDados.getGarantia());
        outState.putString("sacoleira", mDados.getCliente());
        outState.putString("nomesacoleira", mDados.getNomeCliente());
        outState.putString("operacao", mDados.getOperacao());
        outState.putString("praca", mDados.getPraca());
        outState.putDouble("vlrecebido", mDados.getVlRecebido());

        super.onSaveInstanceState(outState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (cursor != null) cursor.close();
        } catch (Exception e) {
        }
    }

    /**
     * Branches on resultCode, not requestCode, so any started activity returning 1, 2 or 5 is
     * handled here.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String sair = "NAO";

        // Result 5 with sair "SIM" shows a toast and finishes at once. It skips the payment check,
        // ExcluirZerados and the result 3 that the exit paths set.
        if (resultCode == 5) {
            if (data != null) {
                sair = data.getExtras().getString("sair");
                if (sair.equals("SIM")) {
                    ToastManager.show(getBaseContext(), "Garantia Gravado com Sucesso!", 0, 3);
                    finish();
                }
            }
        }

        // Result 1 puts the chosen product code in the field. The text watcher then shows its
        // description, but Enter is still needed to write it.
        if (resultCode == 1) {
            if (data != null) {
                String produto = data.getExtras().getString("produto");
                edCodigoBarras2.setText(produto);
                edCodigoBarras2.setSelection(produto.length());
                FocarBarras();

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }

        // Result 2 with registros above 0 rereads the parameters and _id, reloads the list and
        // highlights its first row. CarregaItens then replaces PRI_QUANTIDADE with its own row
        // count.
        if (resultCode == 2) {
            if (data != null) {
                int registros = data.getExtras().getInt("registros");
                if (registros > 0) {
                    PRI_QUANTIDADE = registros;
                    mParametros.setMySalvar(true);
                    edCodigoBarras2.setText("");
                    edDescricaoProd.setText("");
                    getParametros();
                    getValores();
                    CarregaItens();
                    getListView().smoothScrollToPosition(0);
                    if (listViewAdapter != null)
                        listViewAdapter.select(0);
                    FocarBarras();
                    mParametros.setMyFechar(true);
                }
            }
        }
    }

}
