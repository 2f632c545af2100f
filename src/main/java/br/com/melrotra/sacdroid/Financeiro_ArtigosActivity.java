/*
 * Lets the user record the articles a vendedor returns: each barcode typed or scanned into
 * edCodigoBarras2 is matched to an article by a cascade of queries and stored in DEVOLUCAOARTIGOS,
 * either as a new row with quantity 1 or by adding 1 to the existing row. onCreate opens the
 * database, checks whether barcodes may contain letters, copies the session values from
 * ParametrosSingleton through getParametros and only then loads the list, so PRI_Vendedor,
 * PRI_Praca and PRI_Tabela are set before any query builds on them. The list shows only rows with
 * a quantity above zero, held in ProdutosArray and drawn by ListViewAdapter, whose plus, minus and
 * quantity-dialog actions write absolute quantities through GravarArtigo and refresh the
 * returned-value total in MontaResumo. Leaving deletes zero-quantity rows and returns result code
 * 3; the same rows can also be sent to PrinterActivity or rendered into a PDF and shared.
 */
package br.com.melrotra.sacdroid;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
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
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A ListActivity, so the list with id android.R.id.list in the layout is the one getListView and
 * the adapter work with; nearly all state lives in the fields below and in ParametrosSingleton.
 */
public class Financeiro_ArtigosActivity extends ListActivity {

    /**
     * Shared database helper, opened in onCreate before the first query; every read and write on
     * this screen goes through it.
     */
    DBHelper helper;
    /**
     * CarregaItens sets both references to null at the start of each load and creates them again
     * only when rows exist, so after a load with no rows listViewAdapter is null; several callers
     * check it for null before selecting.
     */
    private ListView listViewScore = null;
    private ListViewAdapter listViewAdapter = null;
    /**
     * Backing data for the list: one map per DEVOLUCAOARTIGOS row with keys prod ("ID -
     * description"), quant (formatted quantity text) and valor (ART.VLVENDA as text). The adapter,
     * SelecionaLinha and the plus and minus handlers index it by list position, and the article ID
     * is recovered by splitting prod on the dash.
     */
    private ArrayList<HashMap<String, String>> ProdutosArray = new ArrayList<HashMap<String, String>>();
    private EditText edCodigoBarras2, edDescricaoProd;
    private TextView btnResumo;

    /**
     * Decides in Insere whether the found article is saved with update (true, a row already
     * exists) or insert (false); Insere clears it before each lookup.
     */
    private boolean PRI_Edita = false;
    /**
     * Session values copied from ParametrosSingleton by getParametros; PRI_Vendedor keys every
     * DEVOLUCAOARTIGOS query and also names the PDF file.
     */
    private String PRI_Vendedor = "";
    private String PRI_Vendedor2 = "";
    private String PRI_Praca = "";
    private String PRI_NomePraca = "";
    private String PRI_AnoSemPed = "";
    private String PRI_AnoSemCob = "";
    private String PRI_OrdemPedidoNovo = "";
    private String PRI_SugerirPedido = "";
    /**
     * When equal to V the screen works as view-only: the entry fields are hidden, the list buttons
     * disabled, and exit neither warns nor deletes zero rows.
     */
    private String PRI_Operacao = "";
    /**
     * Value of ID_TABELA used in every join with ARTIGOS; replaced by getParametros.
     */
    private int PRI_Tabela = 1;
    /**
     * Last total computed by MontaResumo, printed in the PDF header.
     */
    private double PRI_ValorDevolvido = 0;
    private String PRI_SomenteLeitor = "";
    /**
     * Barcode parsing settings: SIM in PRI_NaoTestarEan8 skips the EAN-8 check digit test,
     * PRI_TipoCodBarras selects the EAN8 or CODE128 branches, and the two positions are 1-based,
     * inclusive bounds of the article part inside a longer code.
     */
    private String PRI_NaoTestarEan8 = "";
    private String PRI_TipoCodBarras = "";
    private String PRI_CodBarraPosIniArtigo = "";
    private String PRI_CodBarraPosFimArtigo = "";
    /**
     * Row counter used only for the exit check; CarregaItens adds one per listed row without
     * resetting it, TotaisPedido sets it to zero and a result with code 2 overwrites it with the
     * reported record count, so only whether it is above zero matters.
     */
    private int PRI_QUANTIDADE = 0;
    /**
     * Cursor of the last list load, kept as a field so onDestroy can close it as well.
     */
    private Cursor cursor;
    /**
     * Position highlighted by the adapter, -1 when no row is highlighted.
     */
    private int selected = -1;
    /**
     * True when some article barcode contains a letter; it switches the entry field to text input
     * and makes every read upper case before lookup.
     */
    private boolean PRI_Alpha = false;
    /**
     * Process-wide parameter holder supplying the context and flags such as AceitaForaDaCarga,
     * QtdEditavel and the praça status.
     */
    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listar_artigos_devolucao);

        // Abre o banco
        helper = DBHelper.getInstance(mParametros.getMyContext());
        // The database has to be open before CodigoBarrasAlpha runs its query a few lines below.
        helper.openDataBase();
        
        // Marks this screen as tab 1 in the shared parameters; every exit sets it back to 0.
        mParametros.setMyTab(1);
        
        // Comoponentes Visuais
        btnResumo = (TextView)findViewById(R.id.btnResumo);
        edCodigoBarras2 = (EditText) findViewById(R.id.edCodigoBarras2);
        PRI_Alpha = CodigoBarrasAlpha();

        // Numeric input is kept unless some barcode has letters, so the soft keyboard matches the
        // codes that can occur.
        if(PRI_Alpha == true)
            edCodigoBarras2.setInputType(InputType.TYPE_CLASS_TEXT);
        else
            edCodigoBarras2.setInputType(InputType.TYPE_CLASS_NUMBER);

        edDescricaoProd = (EditText) findViewById(R.id.edDescricaoProd);
        edDescricaoProd.setEnabled(false);
        edDescricaoProd.setTypeface(Typeface.DEFAULT_BOLD);

        // getParametros must run before CarregaItens, because the list query is built from
        // PRI_Vendedor and PRI_Tabela.
        getParametros();
        CarregaItens();

        if(PRI_Operacao.equals("V") != true){

            // In REMARCACAO mode the barcode field is hidden, so quantities can only be changed
            // from the list.
            if (PRI_SugerirPedido.equals("REMARCACAO")) {
                edCodigoBarras2.setVisibility(View.GONE);
            } else{
                edCodigoBarras2.setVisibility(View.VISIBLE);
                // Enter with text in the field saves the article through Insere; Enter on an empty
                // field only refocuses. Other keys return false so the character still reaches the
                // field.
                edCodigoBarras2.setOnKeyListener(new View.OnKeyListener() {
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                            if (edCodigoBarras2.getText().toString().equals("")) {
                                FocarBarras();
                            } else {
                                Insere(v);
                                FocarBarras();
                            }
                            return true;
                        }

                        FocarBarras();
                        return false;
                    }
                });
            }

            // Descricao produto
            edCodigoBarras2.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    CarregaDescricao();
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

            // A long press opens ListarProdutosActivity with request code 1; when it answers with
            // result code 1, onActivityResult writes the chosen product code into this field.
            if ((PRI_Operacao.equals("V") != true) && (PRI_SomenteLeitor.equals("SIM") != true) && (PRI_SugerirPedido.equals("REMARCACAO") != true)) {
                edCodigoBarras2.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        // Chama Tela de Produtos
                        Intent intencao = new Intent(getBaseContext(), ListarProdutosActivity.class);
                        intencao.putExtra("_id", "");
                        startActivityForResult(intencao, 1);
                        FocarBarras();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        return true;
                    }
                });
            }

        } else{
            edCodigoBarras2.setVisibility(View.GONE);
            edDescricaoProd.setVisibility(View.GONE);
        }

        // In view-only, reader-only or REMARCACAO mode the soft keyboard is hidden and the field
        // gets TYPE_NULL, so no on-screen keyboard opens for it; FocarBarras reapplies the same
        // settings on every refocus.
        if((PRI_Operacao.equals("V") == true) || (PRI_SomenteLeitor.equals("SIM") == true) || (PRI_SugerirPedido.equals("REMARCACAO") == true)){
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edCodigoBarras2.getWindowToken(), 0);
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            edCodigoBarras2.setInputType(InputType.TYPE_NULL);
        }

    }

    /**
     * Blocks leaving only when rows exist, ValidaSaida returns false and the screen is not
     * view-only; since ValidaSaida returns true, the warning branch is not reached. On exit
     * zero-quantity rows are deleted, the shared sync flag and tab are reset and result code 3 is
     * returned with the vendedor ID in _id and ad set to false.
     */
    public void onBackPressed(){
        if((PRI_QUANTIDADE > 0) && (ValidaSaida() != true) && (PRI_Operacao.equals("V") != true)){
            ToastManager.show(getBaseContext(), "Informe os Valores de Pagamento!", 1, 3);
        }else{
            // Nesta Operacao excluir os produtos com quantidade zerada tambem. Só não exclui os produtos se for VISUALIZACAO (V)
            if(PRI_Operacao.equals("V") != true)
                ExcluirZerados();

            ParametrosSingleton MyParam = ParametrosSingleton.getInstance();
            MyParam.setMySincroniza("NAO");
            MyParam.setMyTab(0);

            Intent intent = new Intent();
            intent.putExtra("_id", PRI_Vendedor);
            intent.putExtra("ad", false);
            setResult(3, intent);
            finish();
        }
    }

    /**
     * Removes the vendedor's rows whose QTDDEVOLVIDA is zero or negative; the minus button and the
     * quantity dialog can store 0, and such rows stay in the table, hidden from the list, until
     * this runs on exit.
     */
    public void ExcluirZerados(){
        // Exclui se a Quantidade for zerada
        helper.execSQL("DELETE FROM DEVOLUCAOARTIGOS WHERE ID_VENDEDOR = '" + PRI_Vendedor.toString() + "' AND QTDDEVOLVIDA <= 0 ");
    }

    /**
     * Same exit path as onBackPressed, bound to the exit button; the two copies have to be kept
     * alike.
     */
    public void Sair_Click(View view) {
        if((PRI_QUANTIDADE > 0) && (ValidaSaida() != true) && (PRI_Operacao.equals("V") != true)){
            ToastManager.show(getBaseContext(), "Informe os Valores de Pagamento!", 1, 3);
        }else{
            // Nesta Operacao excluir os produtos com quantidade zerada tambem. Só não exclui os produtos se for VISUALIZACAO (V)
            if(PRI_Operacao.equals("V") != true)
                ExcluirZerados();

            ParametrosSingleton MyParam = ParametrosSingleton.getInstance();
            MyParam.setMySincroniza("NAO");
            MyParam.setMyTab(0);

            Intent intent = new Intent();
            intent.putExtra("_id", PRI_Vendedor);
            intent.putExtra("ad", false);
            setResult(3, intent);
            finish();
        }
    }

    /**
     * Opens CodigoBarrasActivity without waiting for a result.
     */
    public void Barras_Click(View view) {
        Intent intencao = new Intent(getBaseContext(), CodigoBarrasActivity.class);
        startActivity(intencao);
    }

    /**
     * Shows the description of the article the current text would resolve to, writing nothing. It
     * repeats the barcode parsing and the six-step query cascade of Insere: existing return rows
     * by barcode, by CB and by the trimmed code, then the ARTIGOS catalogue by the same three
     * keys. quant only serves as the found flag here.
     */
    public void CarregaDescricao(){
        edDescricaoProd.setText("");

        // Nao preenche a descricao do produto se vazio, ao retirar os itens do banco
        if (edCodigoBarras2.getText().toString().equals("")){
            return;
        }

        String codBarras2 = edCodigoBarras2.getText().toString();

        // Upper-casing gives the same form Insere uses for alphanumeric codes.
        if(PRI_Alpha == true)
            codBarras2 = codBarras2.toUpperCase();

        if (codBarras2.length() < 1){
            edDescricaoProd.setText("");
            return;
        }

        String CB = "-1";
        String CODBARRAS = "-1";
        String descricao = "";

        // Example: ini 3, fim 7 and the read "ABCDEFGHIJ" (10 characters, at least 8 and at least
        // fim) give substring(2, 7) = "CDEFG". CODBARRAS takes that value only for CODE128;
        // otherwise CODBARRAS and CB stay "-1", so the barcode and CB lookups search for -1.
        // Position values that are not numbers make Integer.parseInt throw.
        if ((PRI_CodBarraPosIniArtigo.equals("") == false) && (PRI_CodBarraPosFimArtigo.equals("") == false) && (codBarras2.toString().length() >= 8)  && (codBarras2.toString().length() >= Integer.parseInt(PRI_CodBarraPosFimArtigo))) {
            codBarras2 = codBarras2.substring(Integer.parseInt(PRI_CodBarraPosIniArtigo) - 1, Integer.parseInt(PRI_CodBarraPosFimArtigo));
            if (PRI_TipoCodBarras.equals("CODE128") == true) {
                CODBARRAS = codBarras2;
            }

        } else if ((codBarras2.toString().length() == 8) && ((PRI_TipoCodBarras.equals("EAN8") == true) || (PRI_TipoCodBarras.equals("") == true))) {
            // EAN-8 example: "12345678" gives CODBARRAS "12345678", CB "123456" (first six
            // characters) and the trimmed code "23456" (characters two to six), each tried as an
            // article ID later.
            CODBARRAS = codBarras2.toString();
            CB = codBarras2.substring(0, 6);
            codBarras2 = codBarras2.substring(1, 6); // tipo EAN8 eh id
        } else if (codBarras2.toString().length() == 7) {
            // Seven characters, e.g. "1234567": CB and the trimmed code are both "123456", the
            // first six characters.
            CODBARRAS = codBarras2;
            CB = codBarras2.substring(0, 6);
            codBarras2 = codBarras2.substring(0, 6);
        } else {
            // Any other length is used whole, both as barcode and as article ID.
            CB = codBarras2;
            CODBARRAS = codBarras2;
        }

        // Only a position cut over an empty range can leave the code empty here, e.g. ini 5 and
        // fim 4 give substring(4, 4); the other branches keep at least five characters.
        if (codBarras2.equals("")){
            edDescricaoProd.setText("");
            return;
        }

        // Single quotes are doubled because each value is spliced into a quoted SQL literal, where
        // a lone quote would end the literal early.
        CODBARRAS = CODBARRAS.replace("'", "''");
        CB = CB.replace("'", "''");
        codBarras2 = codBarras2.replace("'", "''");

        ContentValues values = new ContentValues();
        Cursor cursor = null;
        int quant = 0;

        // First step: a return row already present for this vendedor whose article has the read
        // barcode, priced from the vendedor's carga in this praça.
        String sql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDDEVOLVIDA, C.VLUNITARIO, ART.VLVENDA" +
                " FROM DEVOLUCAOARTIGOS PED" +
                " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' AND C.ID_VENDEDOR = '" + PRI_Vendedor.toString() + "'" +
                " WHERE PED.ID_VENDEDOR = '" + PRI_Vendedor.toString() + "' " +
                " AND ART.CODIGOBARRAS = '" + CODBARRAS + "'";

        // When AceitaForaDaCarga is anything but NAO, the carga join becomes a LEFT JOIN and
        // VLUNITARIO falls back to 0, so articles missing from the carga still match; every later
        // step repeats this switch.
        if (mParametros.getMyAceitaForaDaCarga().equals("NAO") != true) {
            sql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDDEVOLVIDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA" +
                    " FROM DEVOLUCAOARTIGOS PED" +
                    " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                    " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' AND C.ID_VENDEDOR = '" + PRI_Vendedor.toString() + "'" +
                    " WHERE PED.ID_VENDEDOR = '" + PRI_Vendedor.toString() + "' " +
                    " AND ART.CODIGOBARRAS = '" + CODBARRAS + "'";
        }

        cursor = helper.rawQuery(sql, null);

        if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
            descricao = cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO"));
            CB = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
            // Adding 1 keeps a match whose stored quantity is 0 above zero, so it still counts as
            // found.
            quant = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA")) + 1;
        }

        // Second step, by article ID equal to CB. Setting PRI_Edita in this method does not decide
        // how Insere saves, because Insere resets it before its own lookup.
        if (quant <= 0){
            // Tentar encontrar pelo ID do codigo de barras que hoje esta em CB
            cursor.close();

            sql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDDEVOLVIDA, C.VLUNITARIO, ART.VLVENDA" +
                    " FROM DEVOLUCAOARTIGOS PED" +
                    " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                    " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' AND C.ID_VENDEDOR = '" + PRI_Vendedor + "'" +
                    " WHERE PED.ID_VENDEDOR = '" + PRI_Vendedor.toString() + "' " +
                    " AND PED.ID_ARTIGO = '" + CB + "' ";

            if (mParametros.getMyAceitaForaDaCarga().equals("NAO") != true) {
                sql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDDEVOLVIDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA" +
                        " FROM DEVOLUCAOARTIGOS PED" +
                        " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                        " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' AND C.ID_VENDEDOR = '" + PRI_Vendedor + "'" +
                        " WHERE PED.ID_VENDEDOR = '" + PRI_Vendedor.toString() + "' " +
                        " AND PED.ID_ARTIGO = '" + CB + "' ";
            }

            cursor = helper.rawQuery(sql, null);

            if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
                PRI_Edita = true;
                descricao = cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO"));
                CB = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
                quant = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA")) + 1;
            }
        }

        // Third step: the trimmed code, e.g. "23456" from an EAN-8 read, used as article ID.
        if (quant <= 0) {
            // Tentar encontrar pelo ID do codigo de barras que hoje esta em codBarras2. Tipo EAN8
            cursor.close();

            sql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDDEVOLVIDA, C.VLUNITARIO, ART.VLVENDA" +
                    " FROM DEVOLUCAOARTIGOS PED" +
                    " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                    " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' AND C.ID_VENDEDOR = '" + PRI_Vendedor + "'" +
                    " WHERE PED.ID_VENDEDOR = '" + PRI_Vendedor.toString() + "' " +
                    " AND PED.ID_ARTIGO = '" + codBarras2 + "' ";

            if (mParametros.getMyAceitaForaDaCarga().equals("NAO") != true) {
                sql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDDEVOLVIDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA" +
                        " FROM DEVOLUCAOARTIGOS PED" +
                        " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                        " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' AND C.ID_VENDEDOR = '" + PRI_Vendedor + "'" +
                        " WHERE PED.ID_VENDEDOR = '" + PRI_Vendedor.toString() + "' " +
                        " AND PED.ID_ARTIGO = '" + codBarras2 + "' ";
            }

            cursor = helper.rawQuery(sql, null);

            if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
                PRI_Edita = true;
                descricao = cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO"));
                CB = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
                quant = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA")) + 1;
            }
        }

        // ja inclui da carga
        if (quant <= 0){
            // Tentar encontrar pelo codigo do codigo de barras que nesta consulta esta em CODBARRAS
            // como ainda nao incluiu na carga, deve vir do cadastro de produtos com QTD igual a ZERO
            cursor.close();

            // Fourth to sixth steps search the ARTIGOS catalogue for articles not yet in the
            // return, by barcode, CB and trimmed code; a hit only sets quant to 1.
            sql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, VLVENDA, C.VLUNITARIO" +
                    " FROM ARTIGOS ART" +
                    " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' AND C.ID_VENDEDOR = '" + PRI_Vendedor + "'" +
                    " WHERE ART.ID_TABELA = " + PRI_Tabela +
                    " AND ART.CODIGOBARRAS = '" + CODBARRAS + "'";

            if (mParametros.getMyAceitaForaDaCarga().equals("NAO") != true) {
                sql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO'" +
                        " FROM ARTIGOS ART" +
                        " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' AND C.ID_VENDEDOR = '" + PRI_Vendedor + "'" +
                        " WHERE ART.CODIGOBARRAS = '" + CODBARRAS + "'";
            }

            cursor = helper.rawQuery(sql, null);

            if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
                descricao = cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO"));
                CB = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
                quant = 1;    // inclui com a quantidade igual a 1
            }
            // Fifth step: article ID equal to CB; the loop leaves the description of the last row
            // returned.
            if (quant <= 0) {
                // Tentar encontrar pelo ID do cod barras que nesta consulta esta em CB
                cursor.close();

                sql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, ART.VLVENDA, C.VLUNITARIO" +
                        " FROM ARTIGOS ART" +
                        " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' AND C.ID_VENDEDOR = '" + PRI_Vendedor + "'" +
                        " WHERE ART.ID_TABELA = " + PRI_Tabela +
                        " AND ART.ID_ARTIGO = '" + CB + "' ";

            if (mParametros.getMyAceitaForaDaCarga().equals("NAO") != true) {
                sql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, ART.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO'" +
                        " FROM ARTIGOS ART" +
                        " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' AND C.ID_VENDEDOR = '" + PRI_Vendedor + "'" +
                        " WHERE ID_TABELA = " + PRI_Tabela +
                        " AND ART.ID_ARTIGO = '" + CB + "' ";
            }
                cursor = helper.rawQuery(sql, null);

                if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
                    do {
                        descricao = cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO"));
                        CB = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
                    } while (cursor.moveToNext());
                    quant = 1;    // inclui com a quantidade igual a 1
                }

            }
            // Sixth step: article ID equal to the trimmed code.
            if (quant <= 0) {
                // Tentar encontrar pelo ID do cod barras que nesta consulta esta em codBarras2
                cursor.close();

                sql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, ART.VLVENDA, C.VLUNITARIO" +
                        " FROM ARTIGOS ART" +
                        " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' AND C.ID_VENDEDOR = '" + PRI_Vendedor + "'" +
                        " WHERE ART.ID_TABELA = " + PRI_Tabela +
                        " AND ART.ID_ARTIGO = '" + codBarras2 + "' ";

            if (mParametros.getMyAceitaForaDaCarga().equals("NAO") != true) {
                sql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, ART.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO'" +
                        " FROM ARTIGOS ART" +
                        " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' AND C.ID_VENDEDOR = '" + PRI_Vendedor + "'" +
                        " WHERE ID_TABELA = " + PRI_Tabela +
                        " AND ART.ID_ARTIGO = '" + codBarras2 + "' ";
            }
                cursor = helper.rawQuery(sql, null);

                if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
                    do {
                        descricao = cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO"));
                        CB = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
                    } while (cursor.moveToNext());
                    quant = 1;    // inclui com a quantidade igual a 1
                }

            }

            // Nothing matched: the description stays blank.
            if (quant <= 0) {
                cursor.close();
                edDescricaoProd.setText("");
                return;
            }

        }

        // Closes the cursor of the last step that ran; each earlier step closed its own before the
        // next query.
        cursor.close();
        edDescricaoProd.setText(descricao);

    }

    /**
     * Rebuilds ProdutosArray from the vendedor's rows with QTDDEVOLVIDA above zero, installs a
     * fresh adapter when there are rows and then recomputes the total with MontaResumo(0).
     * Ordering follows PRI_OrdemPedidoNovo: Sempre Alfabetica sorts by description, any other
     * value by insertion order (_id).
     */
    public void CarregaItens() {
        listViewScore = null;
        listViewAdapter = null;
        ProdutosArray.clear();

        cursor = null;
        String ord = "";

        if (PRI_OrdemPedidoNovo.equals("Sempre Alfabetica") == true){
            ord = " Order By ART.DESCRICAODOARTIGO ";
        }else{
            ord = " ORDER BY ITENS._id ";
        }

        String sql = "";

        // NOME joins ID and description as "ID - description", the form later split on the dash to
        // get the ID back.
        sql += " SELECT DISTINCT ITENS._id AS '_id', ITENS.ID_VENDEDOR, CAST(ITENS.ID_ARTIGO || ' - ' || ART.DESCRICAODOARTIGO AS TEXT) AS 'NOME', ITENS.ID_ARTIGO, ART.VLVENDA, ITENS.QTDDEVOLVIDA ";
        sql += " FROM DEVOLUCAOARTIGOS ITENS";
        sql += " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " ";
        sql += "WHERE ITENS.ID_VENDEDOR = '" + PRI_Vendedor.toString() + "' AND ITENS.QTDDEVOLVIDA > 0 " + ord;

        cursor = helper.rawQuery(sql, null);

        if (cursor != null) {

            if (cursor.moveToFirst()) {

                do {
                    HashMap<String, String> atualizaItemSpinner = new HashMap<String, String>();
                    // quant holds formatted text; the list handlers strip dots from it before
                    // parsing it back to a number.
                    String QTD = Funcoes.FormataNumero(cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA")));
                    double VLUNITARIO = cursor.getDouble(cursor.getColumnIndex("VLVENDA"));

                    atualizaItemSpinner.put("prod", cursor.getString(cursor.getColumnIndex("NOME")));
                    atualizaItemSpinner.put("quant", QTD);
                    // valor stores the sale price VLVENDA, not the carga price.
                    atualizaItemSpinner.put("valor", String.valueOf(VLUNITARIO));
                    ProdutosArray.add(atualizaItemSpinner);

                    // Not reset at the start of the load, so repeated loads keep adding; the exit
                    // check only asks whether it is above zero.
                    PRI_QUANTIDADE += 1;
                } while (cursor.moveToNext());

            }

        } // Cursor.

        if (cursor != null) {
            cursor.close();
        }

        // When the reload finds no rows, the adapter still attached to the list is notified
        // instead; it reads the now empty ProdutosArray, so the list clears.
        if (ProdutosArray != null) {

            if (ProdutosArray.size() > 0) {

                // A new adapter is installed on each non-empty load so the list reflects the
                // rebuilt array.
                listViewScore = (ListView) findViewById(android.R.id.list);
                listViewScore.setItemsCanFocus(true);
                listViewAdapter = new ListViewAdapter();
                listViewScore.setAdapter(listViewAdapter);
                listViewAdapter.notifyDataSetChanged();

            } else if (getListView().getAdapter() instanceof BaseAdapter) {
                ((BaseAdapter) getListView().getAdapter()).notifyDataSetChanged();
            }

        }

        MontaResumo(0);

    }

    /**
     * Shows VALOR DEVOLVIDO in btnResumo. A totalGeral of 0 means recompute: the sum of
     * QTDDEVOLVIDA times VLVENDA over rows above zero, e.g. 3 at 12.50 plus 2 at 5.00 gives 47.50.
     * A nonzero argument is shown as given; every call in this file passes 0.
     */
    public void MontaResumo(double totalGeral){

        btnResumo.setText("");

        if(totalGeral == 0) {

            String sql = "";
            double totalGeralCalculo = 0;

            sql += " SELECT DISTINCT ITENS._id AS '_id', ITENS.ID_VENDEDOR, CAST(ITENS.ID_ARTIGO || ' - ' || ART.DESCRICAODOARTIGO AS TEXT) AS 'NOME', ITENS.ID_ARTIGO, ART.VLVENDA, ITENS.QTDDEVOLVIDA";
            sql += " FROM DEVOLUCAOARTIGOS ITENS";
            sql += " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " ";
            sql += " WHERE ITENS.ID_VENDEDOR = '" + PRI_Vendedor.toString() + "' AND ITENS.QTDDEVOLVIDA > 0";

            Cursor cursor = helper.rawQuery(sql, null);

            if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
                do {
                    double VLVENDA = cursor.getDouble(cursor.getColumnIndex("VLVENDA"));
                    int QUANT = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));

                    totalGeralCalculo += (QUANT * VLVENDA);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }

            totalGeral = totalGeralCalculo;

        }

        // Kept for the PDF header, which reads this field instead of querying again.
        PRI_ValorDevolvido = totalGeral;

        String TotalStr = "VALOR DEVOLVIDO: " + Funcoes.FormataDoubleSemCifrao(totalGeral);

        btnResumo.setTextAppearance(getBaseContext(), android.R.style.TextAppearance_Medium);
        btnResumo.setTypeface(null, Typeface.BOLD);
        btnResumo.setTextColor(Color.WHITE);
        btnResumo.setText("");
        btnResumo.setText(TotalStr);

    }

    /**
     * Sets QTDDEVOLVIDA of an existing row to the given absolute value (the plus button passes old
     * plus 1) and stamps date and time. The ID comes from the prod text: "123 - CAMISA" splits on
     * "-" into "123 " and " CAMISA", giving "123"; an ID that itself contains a dash is cut at the
     * dash. Only update is used, so a missing row reports an error instead of being created. The
     * list is not reloaded here, only the total.
     */
    public void GravarArtigo(String produto, long valor, double valorUNITARIO){

        // Extrai o id do artigo
        String ARRAY[] = produto.split("-");
        String STR = ARRAY[0].trim(); // Tirao a descricao ficando somente ID-
        String idartigo  = STR.replace("-","").trim(); // Trira o traco ficando somente o id

        ContentValues values = new ContentValues();
        int QtdDevida = 0;
        long quant = 0;
        quant = valor;
        QtdDevida = (quant < 0) ? -1 : (quant == 0) ? 0 : 1;

        values.put("QTDDEVOLVIDA", quant);
        values.put("DATA", Funcoes.DataAtual());
        values.put("HORA", Funcoes.HoraAtual());

        // update returns the number of rows changed; 0 means no row matched this vendedor and
        // article.
        long insertx = helper.update("DEVOLUCAOARTIGOS", values, "ID_VENDEDOR = '" + PRI_Vendedor + "' AND ID_ARTIGO = '" + idartigo + "'",null);
        if (insertx <= 0) {
            // Caso nao grave o item no banco
            Funcoes.BeepErro(getBaseContext());
            ToastManager.show(getBaseContext(), "Não foi possível devolver o Item!", 2, 3);
        }

        // Sets the shared tab back to 0 and raises the Fechar and Salvar flags after every write,
        // failed ones included.
        ParametrosSingleton MyParam = ParametrosSingleton.getInstance();
        MyParam.setMyTab(0);
        MyParam.setMyFechar(true);
        MyParam.setMySalvar(true);
        MontaResumo(0);
    }

    /**
     * Resets PRI_QUANTIDADE to 0 and walks the vendedor's returned rows ordered by article ID,
     * using CodAnterior so consecutive rows of the same article are handled once.
     */
    public void TotaisPedido(boolean SOMAR, boolean acao) {

        Cursor cursor = helper.rawQuery("SELECT DISTINCT ARTS.* " +
                "FROM DEVOLUCAOARTIGOS ARTS " +
                "INNER JOIN ARTIGOS ON ARTIGOS.ID_ARTIGO = ARTS.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " " +
                "WHERE ARTS.ID_VENDEDOR = '" + PRI_Vendedor + "' " +
                "AND ARTS.QTDDEVOLVIDA > 0 " +
                "ORDER BY ARTS.ID_ARTIGO ", null);

        String CodAnterior = "";
        PRI_QUANTIDADE = 0;

        if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
            do {
                String CODIGODOARTIGO = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));

                if (!CodAnterior.equals(CODIGODOARTIGO)) {
                    int QTD = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
                    double VLVENDA = cursor.getDouble(cursor.getColumnIndex("VLVENDA"));
                }

                CodAnterior = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

    }

    /**
     * Asks for a new absolute quantity for one listed article and saves it with GravarArtigo. The
     * input accepts digits only and at most three characters, so values run from 0 to 999. The
     * positive button's listener is replaced in onShow so that an empty entry shows a warning and
     * keeps the dialog open instead of closing it.
     */
    public void DisplayGetQtd(final String prod, long quant, final Double valor) {

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(3);
        input.setFilters(fArray);

        // The title shows the row text and the quantity parsed from the list cell.
        String TITULO = "Editar: " + prod + " | Qtd: " + quant;
        final AlertDialog mensagem = new AlertDialog.Builder(this)
                .setView(input)
                .setTitle(TITULO)
                .setMessage("Informe a Quantidade")
                .setPositiveButton("Confirmar", null)
                .setNegativeButton("Voltar", null)
                .create();

        mensagem.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        if (input.getText().toString().equals("")) {
                            ToastManager.show(getBaseContext(), "É necessário informar a Quantidade!", 1, 3);
                            return;
                        }

                        long quant = 0;

                        // With digit-only input of at most three characters parsing seldom fails;
                        // if it does, quant stays 0 and 0 is saved.
                        try {
                            quant = Long.parseLong(input.getText().toString());
                        } catch (Exception ex) {
                        }

                        PRI_Edita = true;
                        // The ID is taken before the reload so the same row can be highlighted
                        // again afterwards.
                        String idArtigo = prod.split("-")[0].trim().replace("-", "").trim();

                        // A saved 0 makes the row vanish from the list on the reload below,
                        // because CarregaItens lists only quantities above zero; the row itself
                        // stays in the table until ExcluirZerados.
                        GravarArtigo(prod, quant, valor);

                        edCodigoBarras2.setText("");
                        edDescricaoProd.setText("");

                        CarregaItens();
                        SelecionaLinha(idArtigo);

                        ParametrosSingleton MyParam = ParametrosSingleton.getInstance();
                        MyParam.setMyFechar(true);

                        // Hides the keyboard and keeps it hidden for the window once the dialog
                        // closes.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                        mensagem.dismiss();

                    }

                });

                // Back only clears the entry fields; nothing is written.
                Button c = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                c.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        edCodigoBarras2.setText("");
                        edDescricaoProd.setText("");

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                        mensagem.dismiss();
                        return;
                    }

                });

            }

        });

        // Not cancelable, so the dialog closes only through its two buttons.
        mensagem.setCancelable(false);
        mensagem.show();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard open so the number can be typed at once.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        input.requestFocus();

    }

    /**
     * Copies the session values from ParametrosSingleton into the PRI_ fields; called in onCreate
     * and again when a result with code 2 arrives, so changes made to the singleton by another
     * screen are picked up then.
     */
    public void getParametros(){
        ParametrosSingleton MyParam = ParametrosSingleton.getInstance();

        // Recebendo Parametros
        PRI_Vendedor = MyParam.getMyVendedor();
        PRI_Vendedor2 = MyParam.getMyVendedor2();
        PRI_Praca = MyParam.getMyPraca();
        PRI_NomePraca = MyParam.getMyNomePraca();
        PRI_AnoSemPed = MyParam.getMyAnoSemPed();
        PRI_AnoSemCob = MyParam.getMyAnoSemCob();
        PRI_OrdemPedidoNovo = MyParam.getMyOrdemPedidoNovo();
        PRI_SugerirPedido = MyParam.getMySugerirPedido();
        PRI_Tabela = MyParam.getMyTabela();
        PRI_SomenteLeitor = MyParam.getMySomenteLeitor();
        PRI_NaoTestarEan8 = MyParam.getMyNaoTestarEan8();
        PRI_TipoCodBarras = MyParam.getMyTipoCodBarras();
        PRI_CodBarraPosIniArtigo = MyParam.getMyCodBarraPosIniArtigo();
        PRI_CodBarraPosFimArtigo = MyParam.getMyCodBarraPosFimArtigo();
    }

    /**
     * Saves the code in edCodigoBarras2 as a returned article: checks the vendedor and, for
     * eight-character numeric codes, the EAN-8 check digit; splits the code like CarregaDescricao;
     * finds the article with the same six-step cascade; then inserts a row with quantity 1 or
     * updates the existing row to its quantity plus 1. Afterwards the list is reloaded and the
     * saved article highlighted. Example: an existing row with 4 becomes 5 after one read.
     */
    private void Insere(View view) {

        if (PRI_Vendedor.equals("")) {

            Funcoes.BeepErro(getBaseContext());
            ToastManager.show(getBaseContext(), "É necessário informar o Vendedor!", 2, 3);
            edCodigoBarras2.setText("");
            edDescricaoProd.setText("");
            FocarBarras();
            return;

        }

        // Reset so that insert is chosen unless one of the first three lookups finds an existing
        // return row.
        PRI_Edita = false;

        if (edCodigoBarras2.getText().toString().equals("")) {
            return;
        }

        String CODIGODOARTIGO = edCodigoBarras2.getText().toString();

        if(PRI_Alpha == true)
            CODIGODOARTIGO = CODIGODOARTIGO.toUpperCase();

        // Codigo lido, usado nas mensagens
        String codigoLido = CODIGODOARTIGO;

        // The empty field already returned above, so this only guards the later parsing.
        if (CODIGODOARTIGO.length() < 1){
            Funcoes.BeepErro(getBaseContext());
            ToastManager.show(getBaseContext(), "Artigo nao encontrado: " + CODIGODOARTIGO, 2, 3);
            edCodigoBarras2.setText("");
            edDescricaoProd.setText("");
            FocarBarras();
            listViewAdapter.select(-1);
            return;
        }

        // The check digit test applies only to codes of exactly eight characters, and not when
        // PRI_NaoTestarEan8 is SIM.
        boolean TestaEan8 = false;
        String DigitoCalc = "";
        String DigitoOri = "";

        // Teste 1 - Não testar EAN8 quando alguma coisa esta no parametro
        if (CODIGODOARTIGO.length() == 8){
            if(PRI_NaoTestarEan8.equals("SIM")){
                TestaEan8 = false;
            }else{
                TestaEan8 = true;
            }
        }

        // Teste 2 - Teste EAN8
        if (TestaEan8 == true){

            // Alphanumeric barcode sets skip the test; otherwise the digit computed by
            // Funcoes.CalculaDigVerEan8 must equal the eighth character, and a mismatch rejects
            // the read without clearing the field.
            if(PRI_Alpha == false){
                DigitoCalc = Funcoes.CalculaDigVerEan8(CODIGODOARTIGO);
                DigitoOri = CODIGODOARTIGO.substring(7, 8);

                if(DigitoCalc.equals(DigitoOri) == false){
                    Funcoes.BeepErro(getBaseContext());
                    ToastManager.show(getBaseContext(),
                            "Leitura do código errada. Tente novamente!", 2, 3);
                    return;
                }
            }
        }

        // quant doubles as the found flag: 0 means not found; the stored quantity plus 1, or 1 for
        // a new row, means found.
        Cursor cursor = null;
        int quant = 0;

        String CB = "-1";
        String CODBARRAS = "-1";

        // Verifica se esta setting para pegar a POSICAO INICIAL e FINAL do codigo de barras
        if ((PRI_CodBarraPosIniArtigo.equals("") == false) && (PRI_CodBarraPosFimArtigo.equals("") == false) && (CODIGODOARTIGO.toString().length() >= 8) && (CODIGODOARTIGO.toString().length() >= Integer.parseInt(PRI_CodBarraPosFimArtigo))) {
            // Same parsing as in CarregaDescricao, e.g. "12345678" with TipoCodBarras EAN8 or
            // empty gives CODBARRAS "12345678", CB "123456" and CODIGODOARTIGO "23456".
            CODIGODOARTIGO = CODIGODOARTIGO.substring(Integer.parseInt(PRI_CodBarraPosIniArtigo) - 1, Integer.parseInt(PRI_CodBarraPosFimArtigo));
            if (PRI_TipoCodBarras.equals("CODE128") == true) {
                CODBARRAS = CODIGODOARTIGO;
            }

        } else if ((CODIGODOARTIGO.toString().length() == 8) && ((PRI_TipoCodBarras.equals("EAN8") == true) || (PRI_TipoCodBarras.equals("") == true))) {
            CODBARRAS = CODIGODOARTIGO.toString();
            CB = CODIGODOARTIGO.substring(0, 6);
            CODIGODOARTIGO = CODIGODOARTIGO.substring(1, 6); // tipo EAN8 eh id
        } else if (CODIGODOARTIGO.length() == 7) {
            CODBARRAS = CODIGODOARTIGO;
            CB = CODIGODOARTIGO.substring(0, 6);
            CODIGODOARTIGO = CODIGODOARTIGO.substring(0, 6);
        } else {
            CB = CODIGODOARTIGO;
            CODBARRAS = CODIGODOARTIGO;
        }

            // An empty code after a position cut is reported with the original read kept in
            // codigoLido.
            if (CODIGODOARTIGO.equals("")) {
                Funcoes.BeepErro(getBaseContext());
                ToastManager.show(getBaseContext(), "Artigo nao encontrado: " + codigoLido, 2, 3);
                edCodigoBarras2.setText("");
                edDescricaoProd.setText("");
                FocarBarras();
                listViewAdapter.select(-1);
                return;
            }

            // Quotes are doubled as in CarregaDescricao, since every key is spliced into a quoted
            // SQL literal.
            CODBARRAS = CODBARRAS.replace("'", "''");
            CB = CB.replace("'", "''");
            CODIGODOARTIGO = CODIGODOARTIGO.replace("'", "''");

            // Procura o produto
            String sql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDDEVOLVIDA, COALESCE(C._id,'') 'IDCARGA', C.VLUNITARIO, ART.VLVENDA" +
                    " FROM DEVOLUCAOARTIGOS PED" +
                    " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                    " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "'" +
                    " WHERE PED.ID_VENDEDOR = '" + PRI_Vendedor.toString() + "' " +
                    " AND ART.CODIGOBARRAS = '" + CODBARRAS + "'";

            // Here the carga join matches article and praça; the wider LEFT JOIN form, used when
            // AceitaForaDaCarga is not NAO, also leaves out articles with STATUS INATIVO.
            if (mParametros.getMyAceitaForaDaCarga().equals("NAO") != true) {
                sql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDDEVOLVIDA, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA" +
                        " FROM DEVOLUCAOARTIGOS PED" +
                        " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                        " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "'" +
                        " WHERE PED.ID_VENDEDOR = '" + PRI_Vendedor.toString() + "' " +
                        " AND ART.STATUS != 'INATIVO'" +
                        " AND ART.CODIGOBARRAS = '" + CODBARRAS + "'";
            }

            cursor = helper.rawQuery(sql, null);

            // The article is already in the return: the next quantity is the stored one plus 1,
            // and PRI_Edita makes the save an update.
            if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
                PRI_Edita = true;
                CODIGODOARTIGO = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
                quant = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA")) + 1;

                double VLCARGA = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));
                double VLVENDA = cursor.getDouble(cursor.getColumnIndex("VLVENDA"));
                double VLUNITARIO = (VLCARGA > 0) ? VLCARGA : VLVENDA;
            }

            //  ID_ARTIGO na lista
            if (quant <= 0) {
                // Second lookup in the return rows, by CB as article ID.
                cursor.close();
                sql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDDEVOLVIDA, COALESCE(C._id,'') 'IDCARGA', C.VLUNITARIO, ART.VLVENDA" +
                        " FROM DEVOLUCAOARTIGOS PED" +
                        " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                        " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' " +
                        " WHERE PED.ID_VENDEDOR = '" + PRI_Vendedor.toString() + "' " +
                        " AND PED.ID_ARTIGO = '" + CB + "' ";

                if (mParametros.getMyAceitaForaDaCarga().equals("NAO") != true) {
                    sql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDDEVOLVIDA, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA" +
                            " FROM DEVOLUCAOARTIGOS PED" +
                            " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                            " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "'" +
                            " WHERE PED.ID_VENDEDOR = '" + PRI_Vendedor.toString() + "' " +
                            " AND ART.STATUS != 'INATIVO'" +
                            " AND PED.ID_ARTIGO = '" + CB + "' ";
                }

                cursor = helper.rawQuery(sql, null);

                if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
                    PRI_Edita = true;
                    CODIGODOARTIGO = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
                    quant = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA")) + 1;

                    double VLCARGA = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));
                    double VLVENDA = cursor.getDouble(cursor.getColumnIndex("VLVENDA"));
                    double VLUNITARIO = (VLCARGA > 0) ? VLCARGA : VLVENDA;
                }
            }

        //  Tipo EAN8
        if (quant <= 0) {
            // Third lookup in the return rows, by the trimmed code as article ID; for an EAN-8
            // read this is characters two to six.
            cursor.close();
            sql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDDEVOLVIDA, COALESCE(C._id,'') 'IDCARGA', C.VLUNITARIO, ART.VLVENDA" +
                    " FROM DEVOLUCAOARTIGOS PED" +
                    " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                    " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "' " +
                    " WHERE PED.ID_VENDEDOR = '" + PRI_Vendedor.toString() + "' " +
                    " AND PED.ID_ARTIGO = '" + CODIGODOARTIGO + "' ";

            if (mParametros.getMyAceitaForaDaCarga().equals("NAO") != true) {
                sql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDDEVOLVIDA, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA" +
                        " FROM DEVOLUCAOARTIGOS PED" +
                        " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                        " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "'" +
                        " WHERE PED.ID_VENDEDOR = '" + PRI_Vendedor.toString() + "' " +
                        " AND ART.STATUS != 'INATIVO'" +
                        " AND PED.ID_ARTIGO = '" + CODIGODOARTIGO + "' ";
            }

            cursor = helper.rawQuery(sql, null);

            if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
                PRI_Edita = true;
                CODIGODOARTIGO = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
                quant = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA")) + 1;

                double VLCARGA = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));
                double VLVENDA = cursor.getDouble(cursor.getColumnIndex("VLVENDA"));
                double VLUNITARIO = (VLCARGA > 0) ? VLCARGA : VLVENDA;
            }

        }

            // Tentar incluir o artigo que ainda nao esta na devolucao
            if (quant <= 0) {

                // Not yet in the return: the article is looked up in ARTIGOS by barcode, then by
                // CB, then by the trimmed code; a hit means a new row with quantity 1.
                cursor.close();

                // Primeiro procura no cod barras
                sql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', VLVENDA, C.VLUNITARIO" +
                        " FROM ARTIGOS ART" +
                        " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "'" +
                        " WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.CODIGOBARRAS = '" + CODBARRAS + "'";

                if (mParametros.getMyAceitaForaDaCarga().equals("NAO") != true) {
                    sql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO'" +
                            " FROM ARTIGOS ART" +
                            " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "'" +
                            " WHERE ART.STATUS != 'INATIVO'" +
                            " AND ART.CODIGOBARRAS = '" + CODBARRAS + "'";
                }

                cursor = helper.rawQuery(sql, null);

                if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
                    CODIGODOARTIGO = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
                    double VLCARGA = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));
                    double VLVENDA = cursor.getDouble(cursor.getColumnIndex("VLVENDA"));
                    double VLUNITARIO = (VLCARGA > 0) ? VLCARGA : VLVENDA;
                    quant = 1;
                }

                // Tentar incluir pelo ID do codigo de barras que hoje esta em CB
                if (quant <= 0) {

                    // Second catalogue lookup, by CB as article ID.
                    cursor.close();

                    sql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', ART.VLVENDA, C.VLUNITARIO" +
                        " FROM ARTIGOS ART" +
                        " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "'" +
                        " WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = '" + CB + "' ";

                if (mParametros.getMyAceitaForaDaCarga().equals("NAO") != true) {
                    sql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', ART.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO'" +
                            " FROM ARTIGOS ART" +
                            " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "'" +
                            " WHERE ID_TABELA = " + PRI_Tabela +
                            " AND ART.STATUS != 'INATIVO'" +
                            " AND ART.ID_ARTIGO = '" + CB + "' ";
                }

                cursor = helper.rawQuery(sql, null);

                if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
                        CODIGODOARTIGO = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
                        double VLCARGA = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));
                        double VLVENDA = cursor.getDouble(cursor.getColumnIndex("VLVENDA"));
                        double VLUNITARIO = (VLCARGA > 0) ? VLCARGA : VLVENDA;
                    quant = 1;
                }
                }

                // Third catalogue lookup, by the trimmed code. CODIGODOARTIGO is overwritten with
                // the ID from the database on every hit, so the value saved and highlighted is the
                // stored ID.
                if (quant <= 0) {
                    cursor.close();

                    sql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', ART.VLVENDA, C.VLUNITARIO" +
                            " FROM ARTIGOS ART" +
                            " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "'" +
                            " WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = '" + CODIGODOARTIGO + "' ";

                    if (mParametros.getMyAceitaForaDaCarga().equals("NAO") != true) {
                        sql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', ART.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO'" +
                                " FROM ARTIGOS ART" +
                                " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '" + PRI_Praca + "'" +
                                " WHERE ID_TABELA = " + PRI_Tabela +
                                " AND ART.STATUS != 'INATIVO'" +
                                " AND ART.ID_ARTIGO = '" + CODIGODOARTIGO + "' ";
                    }

                    cursor = helper.rawQuery(sql, null);

                    if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
                        CODIGODOARTIGO = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));

                        double VLCARGA = cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"));
                        double VLVENDA = cursor.getDouble(cursor.getColumnIndex("VLVENDA"));
                        double VLUNITARIO = (VLCARGA > 0) ? VLCARGA : VLVENDA;
                        quant = 1;
                    }
                }

                // No lookup matched: beep, report the code as read and clear the fields; the
                // adapter may be null after a load with no rows, hence the check.
                if (quant <= 0){
                    cursor.close();
                    Funcoes.BeepErro(getBaseContext());
                    ToastManager.show(getBaseContext(), "Artigo nao encontrado: " + codigoLido, 2, 3);
                    edCodigoBarras2.setText("");
                    edDescricaoProd.setText("");
                    FocarBarras();
                    if(listViewAdapter != null){
                        listViewAdapter.select(-1);
                    }
                    return;
                }
             } // Fim tentar incluir o artigo que ainda nao esta na devolucao

            // Closes the cursor of the last lookup that ran; earlier ones were closed before each
            // new query.
            cursor.close();

            // Grava artigo
            ContentValues values = new ContentValues();
            // ID_VENDEDOR2, praça and ANOSEMPED come from the session values, so an update also
            // rewrites them on the existing row.
            values.put("ID_VENDEDOR", PRI_Vendedor);
            values.put("ID_VENDEDOR2", PRI_Vendedor2);
            values.put("ID_PRACA", PRI_Praca);
            values.put("ID_ARTIGO", CODIGODOARTIGO);
            values.put("QTDDEVOLVIDA", quant);
            values.put("ANOSEMPED", PRI_AnoSemPed);
            values.put("DATA", Funcoes.DataAtual());
            values.put("HORA", Funcoes.HoraAtual());

            long insertx = 0;

            // insert returns the new row ID, so -1 on failure trips the check; update returns the
            // count of rows changed.
            if (PRI_Edita != true) {
                insertx = helper.insert("DEVOLUCAOARTIGOS", "ID_VENDEDOR", values);
                if (insertx <= 0) {
                    Funcoes.BeepErro(getBaseContext());
                    ToastManager.show(getBaseContext(), "Não foi possivel Incluir o Item!", 2, 3);
                    if(listViewAdapter != null){
                        listViewAdapter.select(-1);
                    }
                    return;
                }
            } else {
                // The update targets the row by vendedor and article ID, setting QTDDEVOLVIDA to
                // the found quantity plus 1.
                insertx = helper.update("DEVOLUCAOARTIGOS", values, "ID_VENDEDOR = '" + PRI_Vendedor + "' AND ID_ARTIGO = '" + CODIGODOARTIGO + "'", null);
                if (insertx <= 0) {
                    Funcoes.BeepErro(getBaseContext());
                    ToastManager.show(getBaseContext(), "Não foi possivel Editar o Item!", 2, 3);
                    if (listViewAdapter != null) {
                        listViewAdapter.select(-1);
                    }
                    return;
                }
            }

        // Clearing the field fires CarregaDescricao with empty text, which blanks the description;
        // then the list is reloaded and the saved article highlighted.
        edCodigoBarras2.setText("");
        edDescricaoProd.setText("");
        CarregaItens();
        SelecionaLinha(CODIGODOARTIGO);
        FocarBarras();

        ParametrosSingleton MyParam = ParametrosSingleton.getInstance();
        MyParam.setMyFechar(true);

    }

    /**
     * Gives the barcode field focus; post queues the request to run after the event being handled
     * now. In the view-only, reader-only and REMARCACAO modes it reapplies the hidden keyboard and
     * TYPE_NULL settings from onCreate.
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

        if((PRI_Operacao.equals("V") == true) || (PRI_SomenteLeitor.equals("SIM") == true) || (PRI_SugerirPedido.equals("REMARCACAO") == true)){
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edCodigoBarras2.getWindowToken(), 0);
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            edCodigoBarras2.setInputType(InputType.TYPE_NULL);
        }

    }

    /**
     * Highlights and scrolls to the first list row whose ID, taken from prod by the same dash
     * split as GravarArtigo, equals IdItemLista; e.g. "123" matches "123 - CAMISA". A match means
     * the array was non-empty, so CarregaItens created listViewAdapter; with no match the current
     * highlight stays.
     */
    private void SelecionaLinha(String IdItemLista) {
        // Seleciona a linha do artigo na lista
        for (int i = 0; i < ProdutosArray.size(); i++) {
            String ARRAY[] = ProdutosArray.get(i).get("prod").trim().split("-");
            String IDARTIGO = ARRAY[0].trim(); // Tirao a descricao ficando somente ID-
            IDARTIGO  = IDARTIGO.replace("-","").trim(); // Trira o traco ficando somente o id
            if (IdItemLista.equals(IDARTIGO)) {
                listViewAdapter.select(i);
                getListView().setSelection(i);
                break;
            }
        }
    }

    /**
     * Exit check used by onBackPressed and Sair_Click; it returns true, so exit is never blocked
     * by it.
     */
    public boolean ValidaSaida() {
        boolean DEVOLVE = true;

        return DEVOLVE;
    }

    /**
     * Returns true when at least one article barcode contains an ASCII letter: GLOB '*[A-Za-z]*'
     * matches text with a letter anywhere, and LIMIT 1 stops at the first. The answer rests on
     * that row's ID_ARTIGO being non-empty.
     */
    public boolean CodigoBarrasAlpha(){

        String ID;

        String SQL = " SELECT * FROM ARTIGOS WHERE CODIGOBARRAS GLOB '*[A-Za-z]*' LIMIT 1 ";
        ID = "";
        Cursor cursor = helper.rawQuery(SQL, null);
        if ((cursor != null) && (cursor.getCount() > 0) && (cursor.moveToFirst())) {
            do {
                ID = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
            } while (cursor.moveToNext());
        }
        if(cursor!=null){
            cursor.close();
        }

        if(ID.equals("") == false){
            return true;
        }else{
            return false;
        }

    }

    /**
     * Sets the shared print options (no summary, no personal data, not complete, type
     * DevolucaoVendedor, no pedido) and then starts PrinterActivity, so the options are in place
     * when it opens.
     */
    public void Imprimir_Click(View view) {

        ParametrosSingleton MyParam = ParametrosSingleton.getInstance();
        MyParam.setMyResumo(false);
        MyParam.setMyPrintDadosPessoais(false);
        MyParam.setMyPrintCompleto(false);
        MyParam.setMyTipo("DevolucaoVendedor");
        MyParam.setMyPedido("");

        // Chama PrinterActivity
        Intent intencao = new Intent(getBaseContext(), PrinterActivity.class);
        startActivity(intencao);

    }

    /**
     * Builds the return report as text, renders it into a PDF named DevVend_<vendedor> and, when
     * writing succeeds, opens the share chooser for that file. doPrintDevolucaoVendedor ends with
     * four line breaks, so the text is not empty even with no rows and a blank page is produced.
     */
    public void PDF_Click(View view) {

        ParametrosSingleton MyParam = ParametrosSingleton.getInstance();
        MyParam.setMyResumo(false);
        MyParam.setMyPrintDadosPessoais(false);
        MyParam.setMyPrintCompleto(false);
        MyParam.setMyTipo("DevolucaoVendedor");
        MyParam.setMyPedido("");

        String Texto = "";
        Texto = doPrintDevolucaoVendedor();

        if(Texto.equals("") == false){
            if(createPdf("DevVend", Texto) == true)
                onClickWhatsApp("DevVend");
        }

    }

    /**
     * Simple alert with a single OK button that only closes it.
     */
    public void MsgAlerta(String titulo, String mensagem){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(titulo);
        alert.setMessage(mensagem);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setNeutralButton("OK", null);
        alert.show();
    }

    /**
     * Returns the report as plain text for the PDF. The header is written once, when the first row
     * is read, and lists date and time, warnings for a closed praça and for undelivered and
     * uncollected pedidos, the praça, the two year-semester values and PRI_ValorDevolvido; each
     * row then adds its NOME padded to 38 and its quantity padded to 5 columns. With no rows only
     * the four trailing line breaks remain.
     */
    private String doPrintDevolucaoVendedor() {
        String dataHoraAtual = Funcoes.DataHoraAtual();
        String texto1 = "";
        String texto2 = "";
        String texto3 = "";
        String texto4 = "";
        String texto5 = "";
        int contador = 0;

        String ord = "";

        if ((PRI_OrdemPedidoNovo.equals("Sempre Alfabetica") == true)) {
            ord = " Order By ART.DESCRICAODOARTIGO ";
        }else{
            ord = " ORDER BY ITENS._id ";
        }

        String sql = "";
        sql += " SELECT DISTINCT ITENS._id AS '_id', ITENS.ID_VENDEDOR, CAST(ITENS.ID_ARTIGO || ' - ' || ART.DESCRICAODOARTIGO AS TEXT) AS 'NOME', ITENS.ID_ARTIGO, ART.VLVENDA, ITENS.QTDDEVOLVIDA";
        sql += " FROM DEVOLUCAOARTIGOS ITENS";
        sql += " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " ";
        sql += " WHERE ITENS.ID_VENDEDOR = '" + PRI_Vendedor.toString() + "' AND ITENS.QTDDEVOLVIDA > 0 " + ord;

        Cursor cursor = helper.rawQuery(sql, null);

    if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {

        do {
            if (contador == 0) {

                texto1 = "";
                texto1 += "\n " + Funcoes.PreencheEspacos(" ", 3, "DIR") + "F I N A N C E I R O - D E V.  V E N D. " + Funcoes.PreencheEspacos(" ", 8, "ESQ") +"\n";
                texto1 += "...............................................";
                texto1 += "\n Data/Hora: " + dataHoraAtual;
                // An empty status is treated as a closed praça too.
                if(mParametros.getMyStatus().equals("FECHADO") || mParametros.getMyStatus().equals("")){
                    texto1 += "\n              ** PRACA FECHADA **        ";
                }
                // These counts run once per report, inside the header block.
                if(PedidosGerados() > 0){
                    texto1 += "\n      ** EXISTEM PEDIDOS NAO ENTREGUES **";
                }
                if(PedidosNaoCobrados() > 0){
                    texto1 += "\n      ** EXISTEM PEDIDOS NAO COBRADOS **";
                }
                texto1 += "\n Praca: " + PRI_Praca + " - " + PRI_NomePraca;
                texto1 += "\n " + "Ano Sem. Ped: " + PRI_AnoSemPed;
                texto1 += "\n " + "Ano Sem. Cob: " + PRI_AnoSemCob;
                texto1 += "\n " + "Vl.Devolvido: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(PRI_ValorDevolvido), 9, "DIR") + "\n";
                texto2 += "\n";
                texto3 += "\n";
                texto4 += " " + Funcoes.PreencheEspacos("Artigo", 40, "DIR") + "  QTD";
                texto5 = texto1 + texto2 + texto3 + texto4;
                texto5 += "";
            }

            String NOMEDOPRODUTO = cursor.getString(cursor.getColumnIndex("NOME"));
            int QTD = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
            texto5 += "\n " + Funcoes.PreencheEspacos(NOMEDOPRODUTO, 38, "DIR") + "  " + Funcoes.PreencheEspacos(String.valueOf(QTD), 5, "ESQ");

            contador++;

        } while (cursor.moveToNext());
    }

        if (cursor != null) {
            cursor.close();
        }

        texto5 += "\n";
        texto5 += "\n";
        texto5 += "\n";
        texto5 += "\n";
        texto5 += "";

        return texto5;

    }

    /**
     * Counts pedidos with status NOVO or NOVOCE that have items and are not marked ENTREGUE = SIM;
     * COALESCE makes a null ENTREGUE count as undelivered. The query computes several other
     * counters in the same pass, but only GERADOS is read. The inner join with SACOLEIRAS counts
     * only pedidos whose sacoleira exists.
     */
    public int PedidosGerados() {
        int PEDIDOS = 0;

        String sql = "";

        sql += "SELECT ";
        sql += " SUM(CASE WHEN (PEDIDOS.STATUS = 'DIGITADO' or PEDIDOS.STATUS = 'TRANSFERIDO')  THEN 1 ELSE 0 END) DIGITADOS, ";
        sql += " SUM(CASE WHEN PEDIDOS.STATUS = 'FECHADO' THEN 1 ELSE 0 END) FECHADOS, ";
        sql += " SUM(CASE WHEN PEDIDOS.STATUS = 'PEPINO' THEN 1 ELSE 0 END) PEPINOS, ";
        sql += " SUM(CASE WHEN (PEDIDOS.STATUS = 'NOVO' or PEDIDOS.STATUS = 'NOVOCE') AND ID_PEDIDO NOT IN (SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS) THEN 1 ELSE 0 END) NOVOS, ";
        sql += " SUM(CASE WHEN (PEDIDOS.STATUS = 'NOVO' or PEDIDOS.STATUS = 'NOVOCE') AND ENTREGUE = 'SIM' AND ID_PEDIDO IN (SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS) THEN 1 ELSE 0 END) ENTREGUES, ";
        sql += " SUM(CASE WHEN (PEDIDOS.STATUS = 'NOVO' or PEDIDOS.STATUS = 'NOVOCE') AND COALESCE(ENTREGUE,'') != 'SIM' AND ID_PEDIDO IN (SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS) THEN 1 ELSE 0 END) GERADOS ";
        sql += " FROM PEDIDOS ";
        sql += " INNER JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PEDIDOS.ID_SACOLEIRA ";

        Cursor cursor = helper.rawQuery(sql, null);

        if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
            PEDIDOS = cursor.getInt(cursor.getColumnIndex("GERADOS"));
        }

        if (cursor != null) {
            cursor.close();
        }

        return PEDIDOS;
    }

    /**
     * Counts pedidos with status DIGITADO or TRANSFERIDO whose sacoleira exists, for the
     * uncollected warning in the report.
     */
    public int PedidosNaoCobrados() {
        int PEDIDOS = 0;

        String sql = "";

        sql += "SELECT ";
        sql += " SUM(CASE WHEN (PEDIDOS.STATUS = 'DIGITADO' or PEDIDOS.STATUS = 'TRANSFERIDO')  THEN 1 ELSE 0 END) DIGITADOS ";
        sql += " FROM PEDIDOS ";
        sql += " INNER JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PEDIDOS.ID_SACOLEIRA ";

        Cursor cursor = helper.rawQuery(sql, null);

        if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
            PEDIDOS = cursor.getInt(cursor.getColumnIndex("DIGITADOS"));
        }

        if (cursor != null) {
            cursor.close();
        }

        return PEDIDOS;
    }

    /**
     * Renders Texto as monospace lines on pages 335 by 800 points (600 for Resumo, 420 for
     * Pepino), writes the file under /mnt/sdcard/<PastaPDF>/<praça>/ as tipoPDF_<vendedor>.pdf,
     * replacing any earlier file of that name, and returns false after a toast when writing fails.
     */
    private boolean createPdf(String tipoPDF, String Texto) {
        boolean valor = true;

        // create a new document
        PdfDocument document = new PdfDocument();

        int larguraA4 = 335;
        int alturaA4 = 800;

        if(tipoPDF.equals("Resumo") == true){
            alturaA4 = 600;
        }
        if(tipoPDF.equals("Pepino") == true){
            alturaA4 = 420;
        }

        int pageNumber = 1;

        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(larguraA4, alturaA4, pageNumber).create();

        // Comeca a criar uma pagina
        PdfDocument.Page page = document.startPage(pageInfo);

        // Vai desenhar com esse Canvas
        Canvas canvas = page.getCanvas();

        Paint paint = new Paint();
        paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));

        int y = 0;
        // 15 points per line with the counter starting at 1 breaks the page after 53 lines, whose
        // last baseline is 53 × 15 = 795, just inside the 800 height.
        int alturaLinha = 15; // Altura de cada linha em pixels

        String[] linhas = Texto.split("\n");

        int linhasPorPagina = 54;
        int contadorLinhas = 1;

        for (String linha : linhas) {
            y = y + alturaLinha;
            // Drawn at x 1 with y as the text baseline; y grows by one line height before each
            // draw, so the first baseline is 15.
            canvas.drawText(linha, 1, y, paint);
            contadorLinhas++;

            // Se atingiu o limite de linhas por página, cria uma nova
            if (contadorLinhas >= linhasPorPagina) {
                // Finaliza a página atual
                document.finishPage(page);

                // Cria uma nova página
                page = document.startPage(new PdfDocument.PageInfo.Builder(larguraA4, alturaA4, contadorLinhas).create());
                // The next page starts with a fresh canvas, paint and baseline.
                canvas = page.getCanvas();
                paint = new Paint(); // Reinicia o Paint
                paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
                paint.setColor(Color.BLACK);
                y = 0; // Reinicia a posição Y
                contadorLinhas = 1; // Reinicia o contador de linhas
            }
        }

        // Acaba a pagina
        document.finishPage(page);

        // Write the document content
        try {
            // onClickWhatsApp rebuilds this same path to find the file, so both have to change
            // together.
            String targetPdf = "/mnt/sdcard/" + Funcoes.PastaPDF(this) + "/" + mParametros.getMyPraca() + "/";
            File dir = new File(targetPdf);
            // A folder that cannot be created shows up as an IOException when the stream opens
            // below.
            dir.mkdirs();
            targetPdf = targetPdf + tipoPDF + "_" + Funcoes.CorrigeNomeFile(PRI_Vendedor.toString()) + ".pdf";

            File filePath = new File(targetPdf);
            // try-with-resources closes the stream even when writeTo fails.
            try (FileOutputStream fos = new FileOutputStream(filePath)) {
                document.writeTo(fos);
            }
        } catch (IOException e) {
            e.printStackTrace();
            valor = false;
            Toast.makeText(this, "Erro ao gerar o PDF: " + e.toString(), Toast.LENGTH_LONG).show();
        }

        // Fecha o documento
        document.close();
        return valor;
    }

    public void onClickWhatsApp(String tipoPDF) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        try {

            String direto = "/mnt/sdcard/" + Funcoes.PastaPDF(this) + "/" + mParametros.getMyPraca() + "/";
            Funcoes.CorrigeNomeFile(PRI_Vendedor.toString());
            direto = direto + tipoPDF + "_" + Funcoes.CorrigeNomeFile(PRI_Vendedor.toString()) + ".pdf";
            File file = new File(direto);

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            // The type is set to PDF further down, replacing this text/plain; EXTRA_TEXT travels
            // with the file.
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Impressao");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The authority string has to equal the one the FileProvider is declared with, or
                // getUriForFile throws and the catch below shows the message.
                sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "br.com.melrotra.sacdroid.fileprovider", new File(direto)));
            } else {
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }

            sendIntent.setType("application/pdf");
            // The grant flags let the receiving app open the content URI.
            sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(Intent.createChooser(sendIntent, "Share with"));

        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Nothing extra is saved; onCreate rebuilds the whole screen from the database and the shared
     * parameters.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * Closes the list cursor if still open; CarregaItens normally closed it already, and any error
     * from a second close is ignored.
     */
    public void onDestroy() {
        super.onDestroy();
        try {
            if(cursor != null)
            cursor.close();
        } catch (Exception e) {
        }
    }

    /**
     * Handles three result codes from screens started here: 5 closes this screen when the extra
     * sair is SIM; 1 brings back a product code chosen in ListarProdutosActivity; 2 reports how
     * many records another screen saved and triggers a full reload.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == 5) {
            if ((data != null) && (data.getExtras().getString("sair").equals("SIM"))){
                ToastManager.show(getBaseContext(), "Devolução Gravado com Sucesso!", 0, 3);
                finish();
           }
        }

        //recupera produto volta ListarProdutos()
        if (resultCode == 1) {
            if (data != null) {
                String produto = data.getExtras().getString("produto");
                // Setting the text fires the TextWatcher, so the description appears; the article
                // is saved only after Enter calls Insere.
                edCodigoBarras2.setText(produto);
                edCodigoBarras2.setSelection(produto.length());
                FocarBarras();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }

        if (resultCode == 2) {
            if (data != null) {
                int Registros = data.getExtras().getInt("registros");

                // With at least one record the session values are reread, the list rebuilt and the
                // first row highlighted; PRI_QUANTIDADE takes the reported count.
                if (Registros > 0){
                    PRI_QUANTIDADE = Registros;
                    ParametrosSingleton MyParam = ParametrosSingleton.getInstance();
                    MyParam.setMySalvar(true);
                    edCodigoBarras2.setText("");
                    edDescricaoProd.setText("");
                    getParametros();
                    CarregaItens();

                    getListView().smoothScrollToPosition(0);
                    if(listViewAdapter != null){
                        listViewAdapter.select(0);
                    }
                    FocarBarras();
                    MyParam.setMyFechar(true);
                }
            }
        }

    }

    /**
     * Views of one list row; ref holds the position currently bound and is rewritten on each
     * getView, so listeners created once for a recycled view act on the row now shown.
     */
    class ViewHolder {
        int ref;
        EditText edQtd;
        EditText edCodigoBarras;
        Button btnMais;
        Button btnMenos;
        TextView edProd, edEntregue, lbQtd;
    }

    /**
     * Adapter reading ProdutosArray directly, without a copy, so changes made by CarregaItens
     * appear after notifyDataSetChanged.
     */
    class ListViewAdapter extends BaseAdapter {

        public int getCount() {

            if (ProdutosArray == null) {
                return 0;
            }

            return ProdutosArray.size();
        }

        public Object getItem(int position) {

            return ProdutosArray.get(position);
        }

        /**
         * The position doubles as item ID.
         */
        public long getItemId(int id) {

            return id;
        }

        /**
         * On first use inflates a row layout chosen by display width in pixels and wires the
         * quantity field; then, for every bind, sets the click handlers and binds text and colours
         * for position ref.
         */
        public View getView(final int ref, View convertView, ViewGroup parent) {

            final ViewHolder viewHolder;

            if (convertView == null) {

                LayoutInflater layoutInflater = LayoutInflater.from(Financeiro_ArtigosActivity.this);

                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                int width = display.getWidth();

                // Width above 1080 uses artigos_itens, 721 to 1079 the tablet layout, exactly 600
                // the 600 layout, and every other width, exactly 720 and 1080 included, the
                // smartphone layout.
                if (width > 1080) {
                    convertView = layoutInflater.inflate(R.layout.artigos_itens, parent, false);
                } else if ((width > 720) && (width < 1080)) {
                    convertView = layoutInflater.inflate(R.layout.artigos_itens_tablet_novo, parent, false);
                } else if (width == 600) {
                    convertView = layoutInflater.inflate(R.layout.artigos_itens_tablet600_novo, parent, false);
                } else {
                    convertView = layoutInflater.inflate(R.layout.artigos_itens_smart_novo, parent, false);
                }

                viewHolder = new ViewHolder();
                viewHolder.edQtd = (EditText) convertView.findViewById(R.id.edQtd);
                // QtdEditavel SIM makes the quantity cell an enabled numeric field; any other
                // value disables it with TYPE_NULL.
                if (mParametros.getMyQtdEditavel().equals("SIM") == true) {
                    viewHolder.edQtd.setTypeface(Typeface.DEFAULT_BOLD);
                    viewHolder.edQtd.setInputType(InputType.TYPE_CLASS_NUMBER);
                    viewHolder.edQtd.setEnabled(true);
                } else {
                    viewHolder.edQtd.setTypeface(Typeface.DEFAULT_BOLD);
                    viewHolder.edQtd.setInputType(InputType.TYPE_NULL);
                    viewHolder.edQtd.setEnabled(false);
                }

                viewHolder.edEntregue = (TextView) convertView.findViewById(R.id.edEntregue);
                viewHolder.lbQtd = (TextView) convertView.findViewById(R.id.lbQtd);
                viewHolder.edEntregue.setVisibility(View.GONE);
                viewHolder.lbQtd.setText("QTD:");
                viewHolder.edProd = (TextView) convertView.findViewById(R.id.edProd);
                viewHolder.btnMais = (Button) convertView.findViewById(R.id.btnMais);
                viewHolder.btnMenos = (Button) convertView.findViewById(R.id.btnMenos);

                // View-only or reader-only mode locks all three controls of the row.
                if ((PRI_Operacao.equals("V") == true) || (PRI_SomenteLeitor.equals("SIM") == true)) {
                    viewHolder.btnMais.setEnabled(false);
                    viewHolder.btnMenos.setEnabled(false);
                    viewHolder.edQtd.setEnabled(false);
                }

                // Copies the cell text back into the map at the bound position. It also fires when
                // getView sets the text below, writing back the value just taken from that same
                // row, because ref is updated first.
                viewHolder.edQtd.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                        String texto = s.toString();
                        HashMap<String, String> itemSpinner = ProdutosArray.get(viewHolder.ref);
                        itemSpinner.put("quant", texto);
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                });

                convertView.setTag(viewHolder);

            } else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A tap on the quantity cell opens DisplayGetQtd with the row text, its price and the
            // number in the cell; a cell that does not parse gives 0.
            if ((mParametros.getMyQtdEditavel().equals("SIM") == true) && (PRI_Operacao.equals("V") != true)) {

                viewHolder.edQtd.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        String produto = "";
                        Double valorUNITARIO = 0.0;

                        try {
                            HashMap<String, String> item = ProdutosArray.get(viewHolder.ref);
                            produto = item.get("prod");
                        } catch (final Exception ignore) {
                        }

                        try {
                            HashMap<String, String> item = ProdutosArray.get(viewHolder.ref);
                            valorUNITARIO = Double.parseDouble(item.get("valor"));
                        } catch (final Exception ignore) {
                        }

                        long quant = 0;

                        try {
                            String textoquant = ((EditText) v).getText().toString();
                            quant = Long.parseLong(textoquant);
                        } catch (final Exception ignore) {
                        }

                        DisplayGetQtd(produto, quant, valorUNITARIO);

                    }
                });

            }

            // Plus reads the stored quantity text with dots removed, e.g. "1.000" becomes 1000,
            // adds 1, updates the map and the highlight, and saves the new absolute value through
            // GravarArtigo. The listeners are set again on every bind so they use the current
            // viewHolder.
            viewHolder.btnMais.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String produto = "";
                    long quant = 0;
                    Double valorUNITARIO = 0.0;

                    try {
                        HashMap<String, String> item = ProdutosArray.get(viewHolder.ref);
                        produto = item.get("prod");
                    } catch (final Exception ignore) {
                    }

                    try {
                        HashMap<String, String> item = ProdutosArray.get(viewHolder.ref);
                        valorUNITARIO = Double.parseDouble(item.get("valor"));
                    } catch (final Exception ignore) {
                    }

                    try {
                        quant = Long.parseLong(ProdutosArray.get(viewHolder.ref).get("quant").replace(".",""));
                    } catch (final Exception ignore) {
                    }

                    PRI_Edita = true;

                    quant += 1;

                    ProdutosArray.get(viewHolder.ref).put("quant", String.valueOf(quant));

                    ListViewAdapter.this.select(viewHolder.ref);
                    ListViewAdapter.this.notifyDataSetChanged();
                    GravarArtigo(produto, quant, valorUNITARIO);

                }

            });

            // Minus does the same with 1 subtracted but stops at zero: 0 becomes -1, is restored
            // to 0, and 0 is still saved.
            viewHolder.btnMenos.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    String produto = "";
                    long quant = 0;
                    Double valorUNITARIO = 0.0;

                    try {
                        HashMap<String, String> item = ProdutosArray.get(viewHolder.ref);
                        produto = item.get("prod");
                    } catch (final Exception ignore) {
                    }

                    try {
                        HashMap<String, String> item = ProdutosArray.get(viewHolder.ref);
                        valorUNITARIO = Double.parseDouble(item.get("valor"));
                    } catch (final Exception ignore) {
                    }

                    try {
                        quant = Long.parseLong(ProdutosArray.get(viewHolder.ref).get("quant").replace(".",""));
                    } catch (final Exception ignore) {
                    }

                    long QTDANTERIOR = quant;
                    quant = quant - 1;

                    if (quant >= 0){
                        PRI_Edita = true;
                    }else{
                        quant = QTDANTERIOR;
                    }

                    ProdutosArray.get(viewHolder.ref).put("quant", String.valueOf(quant));

                    ListViewAdapter.this.select(viewHolder.ref);
                    ListViewAdapter.this.notifyDataSetChanged();
                    GravarArtigo(produto, quant, valorUNITARIO);

                }

            });

            try {
                // ref is set before the texts so the TextWatcher writes to the row being bound.
                viewHolder.ref = ref;
                viewHolder.edProd.setText(ProdutosArray.get(ref).get("prod").toString());
                viewHolder.edQtd.setText(ProdutosArray.get(ref).get("quant").toString());

                // Even rows green, odd rows white; the highlighted row turns red (205, 92, 92),
                // and an unselected row with quantity 0 turns yellow, overriding the stripe.
                if (ref % 2 == 0) {
                    convertView.setBackgroundColor(Color.GREEN);
                } else {
                    convertView.setBackgroundColor(Color.rgb(255, 255, 255));
                }

                if ((selected != -1 && (ref == selected))) {
                    convertView.setBackgroundColor(Color.rgb(205, 92, 92));
                } else {
                    long QTD = 0;
                    try {
                        HashMap<String, String> item = ProdutosArray.get(ref);
                        String quant = item.get("quant").replace(".", "");
                        QTD = Long.parseLong(quant);
                    } catch (final Exception ignore) {
                    }

                    if (QTD == 0) {
                        convertView.setBackgroundColor(Color.YELLOW);
                    }
                }

            } catch (final Exception ignore) {
            }

            return convertView;

        }

        /**
         * Stores the highlighted position, -1 for none, and redraws the list.
         */
        public void select(int position) {
            selected = position;
            notifyDataSetChanged();
        }

        /**
         * Only redraws the list; the position is not stored.
         */
        public void marca(int position) {
            notifyDataSetChanged();
        }

    }

}
