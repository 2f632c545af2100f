/*
 * Runs the screen where a sales order for one client is started or opened, backed by a local
 * SQLite database reached through DBHelper, with the open order's values kept in the shared
 * VendasSingleton and app settings in ParametrosSingleton. onCreate restores any saved Bundle into
 * the singleton and copies the operation code and order id from it through getParametros. It then
 * either prepares a blank new sale with a client autocomplete (operation "I" with an empty or "0"
 * id) or loads an existing order with CarregaDados. Totais sums delivered quantities into
 * PRI_QTDENTREGA. Gravar_Click and the exit handlers check that sum and the payment columns
 * (VerificaPagamento, ValidaSaida) before saving or leaving. Every exit path resets shared
 * parameters and calls DestroyPedido before finishing.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.SimpleCursorAdapter;
import android.widget.SimpleCursorAdapter.CursorToStringConverter;
import android.widget.Spinner;
import android.widget.Toast;

public class Vendas_PrincipalActvity extends Activity {
    private Button bntSair;
    private Button bntSalvar;
    private EditText edPedido;
    private EditText edStatus;
    private EditText edEndereco;
    private EditText edIndicacao;
    private EditText edTelefone;
    private EditText edQtdPecas;
    private EditText edQtdItens;
    private EditText edVlVendido;
    private EditText edVlPedido;
    private AutoCompleteTextView spCliente;

    private Cursor cursorCliente;
    /**
     * Adapter behind the client autocomplete, built in ListaCliente; onDestroy swaps its cursor
     * for null so the query cursor is released.
     */
    private SimpleCursorAdapter ad;

    /**
     * Order id copied from the singleton's getId; an empty string or "0" means no order has been
     * created yet, and Totais and the blank-sale branch in onCreate test exactly those two values.
     */
    private String _id = "";
    /**
     * Order id placed between quotes in the WHERE clauses of CarregaDados, VerificaPagamento,
     * TotalItens and Totais.
     */
    private String PRI_Pedido = "";
    /**
     * Operation code from the singleton: "I" opens the blank-sale path and keeps the client field
     * editable, "V" blocks Gravar_Click and skips the payment check on exit, and a null value is
     * replaced by "A" in onCreate.
     */
    private String PRI_Operacao = "";
    /**
     * Sum of delivered quantities written by Totais; Gravar_Click refuses to save while it is zero
     * or less.
     */
    private int PRI_QTDENTREGA = 0;
    private String PRI_Entregue = "";
    /**
     * Arms the client autocomplete: the first filter request or item click only sets it to true,
     * and only later events run a query or load client data.
     */
    private boolean setItemSelectedCli = false;
    private String PRI_BloquearAposEntregue= "";
    /**
     * Shared order state that outlives this activity; values written here stay visible to other
     * screens until DestroyPedido is called on exit.
     */
    private VendasSingleton mDados = VendasSingleton.getInstance();
    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
    DBHelper helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendas_principal);
      
        /*Verifica se o armazenamento do dispositivo está montado para escrita*/
        boolean externalStorageAvailable;
        // Only MEDIA_MOUNTED counts as usable; a read-only mount and every other state lead to the
        // error and finish below.
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            externalStorageAvailable = true;
        }
        else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
        {
            externalStorageAvailable = false;
        }
        else
        {
            externalStorageAvailable = false;
        }
      
        // The return comes before helper is assigned, so no query runs when storage is
        // unavailable.
        if (!externalStorageAvailable)
        {
            /*Mensagem informando que o armazenamento não está disponível */
            MsgAlerta("Erro", "Erro ao lê o armazenamento do dispositivo!");
            finish();
            return;
        }

        // The database helper is created with the context held by the parameters singleton rather
        // than this activity, and must be opened before any rawQuery below.
        helper = DBHelper.getInstance(mParametros.getMyContext());
        helper.openDataBase();
        mParametros.setMyTab(0);

        // Restaurar valores apos mudança de orientação
        if (savedInstanceState != null) {
            // After an orientation change, each Bundle key written in onSaveInstanceState is
            // pushed back into the singleton, so getParametros below reads the restored values.
            PRI_Pedido = savedInstanceState.getString("pedido");
            mDados.setId(savedInstanceState.getString("_id"));
            mDados.setPedido(savedInstanceState.getString("pedido"));
            mDados.setCliente(savedInstanceState.getString("sacoleira"));
            mDados.setOperacao(savedInstanceState.getString("operacao"));
            mDados.setPraca(savedInstanceState.getString("praca"));
            mDados.setAnoSemPed(savedInstanceState.getString("anosemped"));
            mDados.setNomeCliente(savedInstanceState.getString("nomesacoleira"));
            mDados.setVlTotalPedido(savedInstanceState.getDouble("vlpedido"));
            mDados.setVlVendaPedido(savedInstanceState.getDouble("vlvendido"));
            mDados.setPerComissao(savedInstanceState.getDouble("percomissao"));
            mDados.setVlComisSacacoleira(savedInstanceState.getDouble("vlcomissao"));
            // getDouble would return 0.0 for an absent key; the containsKey test keeps the
            // singleton's current value in that case.
            if (savedInstanceState.containsKey("vlsemcomissao"))
                mDados.setVlSemComisSacacoleira(savedInstanceState.getDouble("vlsemcomissao"));
            mDados.setVlRecebido(savedInstanceState.getDouble("vlreceber"));
        }
    
        // getParametros has to run after the restore and before the operation checks, and
        // ComponentesPrincipal has to bind the views before any method writes text into them.
        getParametros ();
        ComponentesPrincipal();

        // With no operation code the order opens as "A", and the order id is copied from the
        // singleton's getPedido value into both _id and PRI_Pedido.
        if (PRI_Operacao==null) {
            PRI_Operacao = "A";
            mDados.setOperacao(PRI_Operacao);
            getValores ();
            PRI_Pedido = _id;
        }

        if (PRI_Operacao.equals("I")) {
            // A null id also takes this branch and is replaced by an empty string, so the equals
            // calls on _id further down and in Totais never receive null.
            if (_id == null || _id.toString().equals("") || _id.toString().equals("0")){
                // This status is what ValidaSaida and Gravar_Click read later, so a new sale is
                // checked as "VENDA".
                mParametros.setMyStatusPed("VENDA");
                _id="";
                CarregaDadosClasse (); // Limpar campos
                HabilitaCampos();
                // The flag is cleared before ListaCliente attaches the adapter, so the first
                // filter request only arms it.
                setItemSelectedCli = false;
                ListaCliente ();
                spCliente.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                spCliente.setText("");
                spCliente.setFocusable(true);
                spCliente.requestFocus();
                // Posting the focus request delays it until the view has been laid out; a direct
                // call alone may not keep focus.
                spCliente.post(new Runnable() {
                    @Override
                    public void run() {
                        spCliente.requestFocus();
                    }
                });
            } else {
                CarregaDados ();
                HabilitaCampos();
            }
        } else {
            CarregaDados ();
            HabilitaCampos();
        }

        // For a blank new sale, DadosSacoleira fills address, phone and counters from the client
        // id already held in the singleton; when no client row matches, those fields stay as
        // CarregaDadosClasse left them.
        if (PRI_Operacao.equals("I")&& (_id.equals("") || _id.equals("0"))) {
            spCliente.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            spCliente.setText("");
            FocarCliente();
            DadosSacoleira();
        }

        // The status comes from the singleton, which CarregaDados sets for loaded orders. Only the
        // "VENDA" and "VENDACE" statuses show the save button; every other status leaves exit as
        // the only action.
        if (mDados.getStatus().equals("VENDA") || mDados.getStatus().equals("VENDACE")) {
            bntSair.setVisibility(View.VISIBLE);
            bntSalvar.setVisibility(View.VISIBLE);

            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edPedido.getWindowToken(), 0);
            getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            bntSair.setVisibility(View.VISIBLE);
            bntSalvar.setVisibility(View.GONE);
        }

        // Computes PRI_QTDENTREGA once the id is settled; for an empty or "0" id it leaves the
        // value at 0.
        Totais ();
        
    }

    /**
     * Makes the client field focusable in touch mode and posts the focus request so it takes
     * effect after layout.
     */
    private void FocarCliente () {
        spCliente.setFocusable(true);
        spCliente.setFocusableInTouchMode(true);
        spCliente.post(new Runnable() {
            @Override
            public void run() {
                spCliente.requestFocus();
            }
        });
    }

    /**
     * The order field holds "id - status" for a loaded order and "0" for a blank sale, so only
     * loaded orders go through validation. A loaded order that is not view-only must pass
     * ValidaSaida, or the exit is blocked with the payment message. The saved toast appears only
     * when the settings report a save. Leaving turns sync off, resets the tab, and clears the
     * shared order.
     */
    public void Sair_Click(View v) {
        String Pedido = edPedido.getText().toString();
        if (!Pedido.equals("") && !Pedido.equals("0")) { 
            if (ValidaSaida() || (PRI_Operacao.equals("V"))) {
                if (!PRI_Operacao.equals("V")) {
                    if (PRI_QTDENTREGA >= 0 && mParametros.getMySalvar()) { // gravou o pedido
                        ToastManager.show(getBaseContext(), "Pedido Gravado com Sucesso!", Toast.LENGTH_SHORT, 3);
                    }
                }
            } else {
                ToastManager.show(getBaseContext(), "Informe os Valores de Pagamento!", Toast.LENGTH_LONG, 3);
                return;
            }
        }
        // Nao sincronizar ao sair
        ParametrosSingleton mParametrosVendas = ParametrosSingleton.getInstance();
        mParametrosVendas.setMySincroniza("NAO");
        mParametrosVendas.setMyTab(0);
        mDados.DestroyPedido();
        finish();
    }

    /**
     * Repeats the Sair_Click checks and does not call super, so the back key leaves only through
     * the finish below. The local variable shadows the field of the same name.
     */
    @Override
    public void onBackPressed() {
        String Pedido = edPedido.getText().toString();
        if (!Pedido.equals("") && !Pedido.equals("0")) { 
            if (ValidaSaida() || (PRI_Operacao.equals("V"))) {
                if (!PRI_Operacao.equals("V")) {
                    if (PRI_QTDENTREGA >= 0 && mParametros.getMySalvar()) { // gravou o pedido
                        ToastManager.show(getBaseContext(), "Pedido Gravado com Sucesso!", Toast.LENGTH_SHORT, 3);
                    }
                }
            } else {
                ToastManager.show(getBaseContext(), "Informe os Valores de Pagamento!", Toast.LENGTH_LONG, 3);
                return;
            }
        }
        // Nao sincronizar ao sair
        ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
        mParametros.setMySincroniza("NAO");
        mParametros.setMyTab(0);
        mDados.DestroyPedido();
        finish();
    }

    /**
     * Returns true only when payments exist and either closing is off in the settings, or the
     * status stored in the settings is "NOVO" or "NOVOCE". Example: payments totalling 50 with
     * closing on and status "VENDA" gives false.
     */
    public boolean ValidaSaida() {
        if (!VerificaPagamento()){
            return false;
        } else {
            if (mParametros.getMyFechar()) {
                if (mParametros.getMyStatusPed().equals("NOVO")|| mParametros.getMyStatusPed().equals("NOVOCE")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }
    }
    
    /**
     * Adds the five payment columns of the current order and returns true for a positive total. A
     * missing order leaves valor at 0 and returns false. Example: 30 cash, NULL cheque and 20 card
     * gives 50, so the result is true. If several rows match, the last one read wins.
     */
    public boolean VerificaPagamento() {
        String strSQL = "";
        double valor = 0;

        // A NULL payment column is counted as 0 in the SQL sum.
        strSQL = "SELECT COALESCE(VLDINHEIRO,0) + COALESCE(VLCHEQUE,0) + COALESCE(VLCARTAO,0)" + " + COALESCE(VLBOLETO,0) + COALESCE(VLDEPOSITO,0) AS 'TOTAL' FROM PEDIDOS " +
                 "WHERE ID_PEDIDO = '" + PRI_Pedido + "' ";

        Cursor mCursor = helper.rawQuery(strSQL, null);
        if (mCursor.getCount() > 0) {
            if (mCursor.moveToFirst()) { 
                do {   
                    // preenche a lista  
                    valor = mCursor.getDouble(mCursor.getColumnIndex("TOTAL")); 
                } while (mCursor.moveToNext());  
            }   
        }
        if (mCursor != null) 
            mCursor.close();
    
        if (valor > 0) {
            return true;
        } else {
            return false;
        }
      
    }
    
    /**
     * Binds every view and sets bold type; the status field is hidden because the status is
     * already shown after the id in the order field.
     */
    public void ComponentesPrincipal() {
        bntSair = (Button) findViewById(R.id.btnSair);
        bntSalvar = (Button) findViewById(R.id.btnSalvar);
        edPedido = (EditText) findViewById(R.id.edPedido);
        edStatus = (EditText) findViewById(R.id.edStatus);
        edEndereco = (EditText) findViewById(R.id.edEndereco);
        edIndicacao = (EditText) findViewById(R.id.edIndicacao);
        edTelefone = (EditText) findViewById(R.id.edTelefone);
        spCliente = (AutoCompleteTextView) findViewById(R.id.spCliente);
        edQtdPecas = (EditText) findViewById(R.id.edQtdPecas);
        edQtdItens = (EditText) findViewById(R.id.edQtdItens);
        edVlPedido = (EditText) findViewById(R.id.edVlPedido);
        edVlVendido = (EditText) findViewById(R.id.edVlVendido);

        edPedido.setTypeface(Typeface.DEFAULT_BOLD);
        edStatus.setTypeface(Typeface.DEFAULT_BOLD);
        edEndereco.setTypeface(Typeface.DEFAULT_BOLD);
        edIndicacao.setTypeface(Typeface.DEFAULT_BOLD);
        edTelefone.setTypeface(Typeface.DEFAULT_BOLD);
        spCliente.setTypeface(Typeface.DEFAULT_BOLD);
        edQtdPecas.setTypeface(Typeface.DEFAULT_BOLD);
        edQtdItens.setTypeface(Typeface.DEFAULT_BOLD);
        edVlVendido.setTypeface(Typeface.DEFAULT_BOLD);
        edVlPedido.setTypeface(Typeface.DEFAULT_BOLD);
        edStatus.setVisibility(View.GONE);

    }

    /**
     * An empty operation code sets "A" only in the singleton; PRI_Operacao keeps its empty value.
     */
    public void CarregaDados () {
        if (PRI_Operacao.equals("")) {
            mDados.setOperacao("A");
        }

        // The LEFT JOIN keeps the order when no client status row exists, and the address parts
        // are coalesced to empty strings so the trim calls below never get null.
        String strSQL = "SELECT PED._id AS '_id', PED.ID_PEDIDO, PED.ANOSEMPED, PED.ANOSEMCOB, PED.ID_PRACA, PED.ID_SACOLEIRA, DESCRICAODASACOLEIRA, " +
                        "COALESCE(ENDERECO,'') AS 'ENDERECO', INDICACAO, TELEFONE, COALESCE(BAIRRO,'') AS 'BAIRRO', COALESCE(CIDADE,'') AS 'CIDADE', DTRETORNO, PED.STATUS, QTDENTREGA, QTDVENDIDA, QTDDEVOLVIDA, VLVENDAPEDIDO, " +
                        "VLVENDAPEDIDO_ORIG, STATUS_ORIG, DATA_ORIG, HORA_ORIG, PERCOMISSAO, PERCOMISSAO_ORIG, VLCOMISSACOLEIRA, VLVENPEDSEMCOMISSAO, VLLIQRECEBIDO, " +
                        "VLRECEBIDO, VLPEPINO, VLFATORVENDA, VLDEBITOS, VLDINHEIRO, VLCHEQUE, VLCARTAO, DTFECHAMENTO, HRFECHAMENTO, " +
                        "VLTOTALPEDIDO, PED.ENTREGUE, PED.ORIGEM, PED.GPS_ORIG, PED.GPS, PED.DATA, PED.HORA " +
                        "FROM PEDIDOS PED LEFT JOIN SACOLEIRASSTATUS S ON S.ID_SACOLEIRA = PED.ID_SACOLEIRA " +
                        "WHERE PED.ID_PEDIDO = '" + PRI_Pedido + "'";
        Cursor cursor = helper.rawQuery(strSQL, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                mDados.setId(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")));
                mDados.setPedido(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")));
                // Shown as "id - status", e.g. "123 - VENDA"; the exit checks rely on this text
                // never being empty or "0" for a loaded order.
                edPedido.setText(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")) + " - " + cursor.getString(cursor.getColumnIndex("STATUS")));
                edEndereco.setText(cursor.getString(cursor.getColumnIndex("ENDERECO")).trim() + " - " + cursor.getString(cursor.getColumnIndex("BAIRRO")).trim() + " - " + cursor.getString(cursor.getColumnIndex("CIDADE")).trim());
                edIndicacao.setText(cursor.getString(cursor.getColumnIndex("INDICACAO")));
                edTelefone.setText(cursor.getString(cursor.getColumnIndex("TELEFONE")));

                mDados.setCliente(cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA")));
                mDados.setNomeCliente(cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")));
                spCliente.setText("");
                spCliente.setText(cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA")) + " - " + cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")));

                mDados.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
                edStatus.setText(cursor.getString(cursor.getColumnIndex("STATUS")));

                mDados.setPraca(cursor.getString(cursor.getColumnIndex("ID_PRACA")));
                mDados.setAnoSemPed(cursor.getString(cursor.getColumnIndex("ANOSEMPED")));
                // Both value fields and both singleton values are filled from VLTOTALPEDIDO.
                edVlPedido.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLTOTALPEDIDO"))));
                mDados.setVlTotalPedido(cursor.getDouble(cursor.getColumnIndex("VLTOTALPEDIDO")));
                edVlVendido.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLTOTALPEDIDO"))));
                mDados.setVlVendaPedido(cursor.getDouble(cursor.getColumnIndex("VLTOTALPEDIDO")));

                edQtdPecas.setText(Funcoes.FormataNumero(cursor.getInt(cursor.getColumnIndex("QTDENTREGA"))));
                // The item count comes from a separate query on the article rows, not from this
                // cursor.
                edQtdItens.setText(Funcoes.FormataNumero(TotalItens ()));

                mDados.setVlVendaPedido_orig(cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO_ORIG")));
                mDados.setGPS_orig(cursor.getString(cursor.getColumnIndex("GPS_ORIG")));
                mDados.setStatus_orig(cursor.getString(cursor.getColumnIndex("STATUS_ORIG")));
                mDados.setData_orig(cursor.getString(cursor.getColumnIndex("DATA_ORIG")));
                mDados.setHora_orig(cursor.getString(cursor.getColumnIndex("HORA_ORIG")));
                mDados.setVlDinheiro(cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO")));
                mDados.setVlCheque(cursor.getDouble(cursor.getColumnIndex("VLCHEQUE")));
                mDados.setVlCartao(cursor.getDouble(cursor.getColumnIndex("VLCARTAO")));
                mDados.setVlPepino(cursor.getDouble(cursor.getColumnIndex("VLPEPINO")));
                mDados.setVlRecebido(cursor.getDouble(cursor.getColumnIndex("VLRECEBIDO")));
                mDados.setPerComissao(cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO")));
                mDados.setPerComissao_Orig(cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO_ORIG")));
                mDados.setVlComisSacacoleira(cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA")));
                mDados.setVlSemComisSacacoleira(cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO")));

                // The delivered flag is kept both in this activity and in the singleton.
                PRI_Entregue = cursor.getString(cursor.getColumnIndex("ENTREGUE"));
                mDados.setEntregue(PRI_Entregue);


            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

    }

    /**
     * Builds a suggestion list of every client ordered by id, shown through the concatenated NOME
     * column "id - name". The converter writes that same text back into the field when a
     * suggestion is chosen. Item click and long click listeners are attached only for operation
     * "I".
     */
    public void ListaCliente() {
        spCliente.setEnabled(true);
        String strSQL = "SELECT _id, ID_SACOLEIRA, DESCRICAODASACOLEIRA, ID_PRACA, DESCRICAODAPRACA, ID_SACOLEIRA || ' - ' || DESCRICAODASACOLEIRA AS 'NOME', " +
                        "CPF, ENDERECO, BAIRRO, CIDADE " +
                        "FROM SACOLEIRASSTATUS ORDER BY ID_SACOLEIRA ";
        Cursor cursor = helper.rawQuery(strSQL, null);

        String[] de = new String[]{"NOME"};
        int[] para = new int[]{ R.id.edNome };

        ad = new SimpleCursorAdapter(getBaseContext(), R.layout.spinner_auto, cursor, de, para);

        ad.setCursorToStringConverter(new CursorToStringConverter() {
            public CharSequence convertToString(android.database.Cursor cursor) {
                return cursor.getString(cursor.getColumnIndexOrThrow("NOME"));
            }
        });

        // The first call only arms the flag and returns null, so no suggestions appear. Later
        // calls return null unless the operation is "I" and text was typed. Example: typing "12"
        // runs LIKE '%12%' and matches both "12 - ..." and "312 - ...". A null constraint becomes
        // "%%" and runs no query. Any exception falls through to return the cursor as it stands,
        // usually null.
        ad.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                Cursor mCursor = null;
                try {
                    String conteudo = constraint == null ? "%%" : "%" + constraint + "%";

                    if (setItemSelectedCli) {
                        //se já entrou na classe onItemSelected
                        if (!mDados.getOperacao().equals("I")) {
                            return null;

                        } else {
                            if (!conteudo.equals("%%") && !conteudo.equals("")) {

                                mCursor = helper.rawQuery("SELECT _id, ID_SACOLEIRA, DESCRICAODASACOLEIRA, ID_PRACA, DESCRICAODAPRACA, ID_SACOLEIRA || ' - ' || DESCRICAODASACOLEIRA AS 'NOME', " +
                                        "CPF, ENDERECO, BAIRRO, CIDADE " +
                                        "FROM SACOLEIRASSTATUS WHERE ID_SACOLEIRA || ' - ' || " +
                                        "DESCRICAODASACOLEIRA LIKE ? ORDER BY ID_SACOLEIRA", new String[]{conteudo});

                            }
                        }
                    } else {
                        //primeira chamada apenas marca a flag
                        setItemSelectedCli = true;
                    }
                } catch (Exception e) {

                }
                return mCursor;
            }
        });

        spCliente.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        spCliente.setHint("ENTRE COM O NOME DO CLIENTE");
        // A threshold of 1 starts filtering after the first typed character.
        spCliente.setThreshold(1);
        spCliente.setAdapter(ad);

        if (mDados.getOperacao().equals("I")) {
            // The chosen row's client id goes into the singleton; its address and phone load only
            // after the flag is armed, and the first click only arms it.
            spCliente.setOnItemClickListener(new OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SQLiteCursor data = (SQLiteCursor) parent.getAdapter().getItem(position);
                    mDados.setCliente(data.getString(data.getColumnIndex("ID_SACOLEIRA")));
                    if (setItemSelectedCli) {
                        DadosSacoleira();
                    } else {
                        setItemSelectedCli = true;
                    }
                }
            });

            spCliente.setLongClickable(true);
            // A long press clears all fields and the chosen client, so a new client can be picked.
            spCliente.setOnLongClickListener(new android.view.View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    LimpaCampos();
                    mDados.setCliente("");
                    spCliente.setText("");
                    return true;
                }
            });
        }

        spCliente.requestFocus();
    }

    /**
     * Looks up the client stored in the singleton and fills name, address and phone. It resets the
     * status, quantity and value fields for a new sale and rewrites the autocomplete as "id -
     * name". When no row matches, nothing on screen changes.
     */
    public void DadosSacoleira() {
        String strSQL = "SELECT SAC._id AS '_id', SAC.DESCRICAODASACOLEIRA, SAC.ENDERECO, SAC.INDICACAO, SAC.TELEFONE, " +
                        "SAC.BAIRRO, SAC.CIDADE, SAC.ID_PRACA FROM SACOLEIRASSTATUS SAC " +
                        "WHERE SAC.ID_SACOLEIRA = '" + mDados.getCliente().toString() + "'";

        Cursor cursor = helper.rawQuery(strSQL, null);

        if (cursor!= null && cursor.moveToFirst()) { 
            do {  
                String spClienteId = cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA"));
                mDados.setNomeCliente(spClienteId);
                edEndereco.setText(cursor.getString(cursor.getColumnIndex("ENDERECO")).trim() + " - " + cursor.getString(cursor.getColumnIndex("BAIRRO")).trim() + " - " + cursor.getString(cursor.getColumnIndex("CIDADE")).trim());
                edIndicacao.setText(cursor.getString(cursor.getColumnIndex("INDICACAO")));
                edTelefone.setText(cursor.getString(cursor.getColumnIndex("TELEFONE")));
                edStatus.setText("VENDA");
                edQtdPecas.setText("0");
                edQtdItens.setText("0");
                edVlPedido.setText(Funcoes.FormataDoubleSemCifrao(0.0));
                edVlVendido.setText(Funcoes.FormataDoubleSemCifrao(0.0));
                spCliente.setText(mDados.getCliente().toString() + " - " + spClienteId);
            } while (cursor.moveToNext());  
        }   
        if (cursor != null)
            cursor.close();
        
    } 
    
    /**
     * True when any order of the current client has status "PEPINO" with a positive VLPEPINO;
     * LIMIT 1 is enough because the loop only sets the flag.
     */
    private boolean ChecaPepinoAtual() { 
        String strSQL = "SELECT _id FROM PEDIDOS " + 
                        "WHERE STATUS = 'PEPINO' " +  
                        "AND ID_SACOLEIRA = '" + mDados.getCliente().toString() + "' " +
                        "AND VLPEPINO > 0 LIMIT 1 ";  
        Cursor mCursor = helper.rawQuery(strSQL, null);  
        boolean Resumo = false;
        
        if (mCursor.getCount() > 0) {
            if (mCursor.moveToFirst()) { 
                do {   
                    // preenche a lista  
                    Resumo = true;
                } while (mCursor.moveToNext());
            }
        }
        if (mCursor != null) 
            mCursor.close();
        
        return Resumo;
    }
    
    /**
     * Same check against the PEPINOS table: status "DIGITADO", no payment location (ID_PRACAPAGTO
     * = 0) and a positive value.
     */
    private boolean ChecaPepinoAntigo() {
        String strSQL = "";

        strSQL = "SELECT _id FROM PEPINOS " +
                "WHERE STATUS = 'DIGITADO' AND ID_PRACAPAGTO = 0 " +
                "AND ID_SACOLEIRA = '" + mDados.getCliente().toString() + "' " +
                "AND VALOR > 0 LIMIT 1 ";
        Cursor mCursor = helper.rawQuery(strSQL, null);
        boolean Resumo = false;

        if (mCursor.getCount() > 0) {
            if (mCursor.moveToFirst()) {
                do {
                    // preenche a lista
                    Resumo = true;
                } while (mCursor.moveToNext());
            }
        }
        if (mCursor != null)
            mCursor.close();

        return Resumo;
    }

    /**
     * Scans the client's orders outside the four new or sale statuses and returns true at the
     * first "DIGITADO" or "TRANSFERIDO". A NULL status fails every != test in SQL, so rows read
     * here always have a status string.
     */
    private boolean ChecaPedidoCobrado() {
        String strSQL = "SELECT STATUS FROM PEDIDOS WHERE STATUS != 'NOVO' AND STATUS != 'NOVOCE' AND STATUS != 'VENDA' " +
                        "AND STATUS != 'VENDACE' AND ID_SACOLEIRA = '" + mDados.getCliente().toString() + "' ";
        Cursor mCursor = helper.rawQuery(strSQL, null);
        
        String vStatus = "";
        boolean Resumo = false;
        if (mCursor.getCount() > 0) {
            if (mCursor.moveToFirst()) { 
                do {   
                    // preenche a lista  
                    vStatus = mCursor.getString(mCursor.getColumnIndex("STATUS"));
                    if (vStatus.equals("DIGITADO") || vStatus.equals("TRANSFERIDO")) {
                        Resumo = true;
                        break;
                    }
                } while (mCursor.moveToNext());
            }
        }
        if (mCursor != null) 
            mCursor.close();
        
        return Resumo;
    }
    
    /**
     * Starts as true and turns false at the first remaining status other than "FECHADO", after
     * also excluding "EXCLUIDO" and "JUNTADO". No matching orders gives true. Example: statuses
     * FECHADO and PEPINO give false.
     */
    private boolean ChecaPedidoFechado() {
        String strSQL = "SELECT STATUS FROM PEDIDOS WHERE STATUS != 'NOVO' AND STATUS != 'NOVOCE' AND STATUS != 'VENDA' AND STATUS != 'VENDACE' AND " +
                        "STATUS != 'EXCLUIDO' AND STATUS != 'JUNTADO' AND ID_SACOLEIRA = '" + mDados.getCliente().toString() + "' ";
        Cursor mCursor = helper.rawQuery(strSQL, null);
        
        String vStatus = "";
        boolean Resumo = true;
        if (mCursor.getCount() > 0) {
            if (mCursor.moveToFirst()) { 
                do {   
                    // preenche a lista  
                    vStatus = mCursor.getString(mCursor.getColumnIndex("STATUS"));
                    if (!vStatus.equals("FECHADO")) {
                        Resumo = false;
                        break;
                    }
                } while (mCursor.moveToNext());
            }
        }
        if (mCursor != null) 
            mCursor.close();
        
        return Resumo;
    }
    
    /**
     * COALESCE makes the result 0 when no "PEPINO" order matches. The client id is put into the
     * SQL without quotes.
     */
    private double TotalPepinoAtual() {
        String strSQL = "SELECT COALESCE(SUM(VLPEPINO),0) AS 'VALOR' FROM PEDIDOS WHERE STATUS = 'PEPINO' AND ID_SACOLEIRA  = " +
                        mDados.getCliente() + " AND VLPEPINO > 0 ";
        Cursor mCursor = helper.rawQuery(strSQL, null); 
        
        double Resumo = 0;
        if (mCursor.getCount() > 0) {
            if (mCursor.moveToFirst()) { 
                do {   
                    // preenche a lista  
                    Resumo = mCursor.getDouble(mCursor.getColumnIndex("VALOR"));
                } while (mCursor.moveToNext());
            }
        }
        if (mCursor != null) 
            mCursor.close();
        
        return Resumo;
    }
    
    /**
     * SUM always returns one row, so LIMIT 1 does not cap the total. With no match the value is
     * NULL, and the cursor's getDouble reads a NULL field as 0.0.
     */
    public double TotalPepinoAntigo() {
        String strSQL = "SELECT SUM(VALOR) AS 'VALOR' FROM PEPINOS " +
                        "WHERE STATUS = 'DIGITADO' AND ID_PRACAPAGTO = 0 " +
                        "AND ID_SACOLEIRA = '" + mDados.getCliente().toString() + "' " +
                        "AND VALOR > 0 LIMIT 1 ";

        Cursor mCursor = helper.rawQuery(strSQL, null);
        double Resumo = 0;
        if (mCursor.getCount() > 0) {
            if (mCursor.moveToFirst()) {
                do {
                    // preenche a lista
                    Resumo = mCursor.getDouble(mCursor.getColumnIndex("VALOR"));
                } while (mCursor.moveToNext());
            }
        }
        if (mCursor != null)
            mCursor.close();

        return Resumo;
    }
    
    /**
     * The cursor is closed before the total is returned.
     */
    public double TotalCheques() {
        // Totals returned cheques of the current client that have no payment location; with none
        // the NULL sum reads as 0.
        String strSQL = "SELECT SUM(CHEQUESDEVOLVIDOS.VALOR) as 'VALOR' FROM CHEQUESDEVOLVIDOS ";
        strSQL = strSQL + " WHERE ID_PRACAPAGTO = 0 ";
        strSQL = strSQL + " AND ID_SACOLEIRA = '" + mDados.getCliente().toString() + "' ";

        Cursor mCursor = helper.rawQuery(strSQL, null);
        double Resumo = 0;
        if (mCursor.getCount() > 0) {
            if (mCursor.moveToFirst()) {
                do {
                    // preenche a lista
                    Resumo = mCursor.getDouble(mCursor.getColumnIndex("VALOR"));
                } while (mCursor.moveToNext());
            }
        }
        if (mCursor != null)
            mCursor.close();
        return Resumo;
    }
    
    /**
     * Counts article rows, not units, that have a positive delivered quantity. Example: rows with
     * quantities 2, 0 and 5 give 2.
     */
    public int TotalItens () {
        String strSQL = "SELECT COUNT(*) as 'TOTAL' FROM PEDIDOSARTIGOS WHERE ID_PEDIDO = '" + PRI_Pedido + "' AND QTDENTREGUE > 0";

        Cursor mCursor = helper.rawQuery(strSQL, null);
        int Resumo = 0;
        if (mCursor.getCount() > 0) {
            if (mCursor.moveToFirst()) {
                do {
                    // preenche a lista
                    Resumo = mCursor.getInt(mCursor.getColumnIndex("TOTAL"));
                } while (mCursor.moveToNext());
            }
        }
        if (mCursor != null)
            mCursor.close();

        return Resumo;
    }
    
    /**
     * Every operation except "V" and "A", for example "I", keeps the client field enabled and
     * typeable. "V" and "A" lock it as well. All other listed fields are locked either way; the
     * sold-value field is not touched here.
     */
    public void HabilitaCampos () {
        if (!PRI_Operacao.equals("V") && !PRI_Operacao.equals("A")) {
            edPedido.setInputType(InputType.TYPE_NULL);
            edStatus.setInputType(InputType.TYPE_NULL);
            edTelefone.setInputType(InputType.TYPE_NULL);
            edPedido.setInputType(InputType.TYPE_NULL);
            spCliente.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            edQtdPecas.setInputType(InputType.TYPE_NULL);
            edQtdItens.setInputType(InputType.TYPE_NULL);
            edVlPedido.setInputType(InputType.TYPE_NULL);
            edPedido.setEnabled(false);
            edStatus.setEnabled(false);
            edEndereco.setEnabled(false);
            edIndicacao.setEnabled(false);
            edTelefone.setEnabled(false);
            spCliente.setEnabled(true);
            edQtdPecas.setEnabled(false);
            edQtdItens.setEnabled(false);
            edVlPedido.setEnabled(false);
        } else {
            edPedido.setInputType(InputType.TYPE_NULL);
            edStatus.setInputType(InputType.TYPE_NULL);
            edTelefone.setInputType(InputType.TYPE_NULL);
            spCliente.setInputType(InputType.TYPE_NULL);
            edQtdPecas.setInputType(InputType.TYPE_NULL);
            edQtdItens.setInputType(InputType.TYPE_NULL);
            edVlPedido.setInputType(InputType.TYPE_NULL);
            edPedido.setEnabled(false);
            edStatus.setEnabled(false);
            edEndereco.setEnabled(false);
            edIndicacao.setEnabled(false);
            edTelefone.setEnabled(false);
            spCliente.setEnabled(false);
            edQtdPecas.setEnabled(false);
            edQtdItens.setEnabled(false);
            edVlPedido.setEnabled(false);
        }
    }
    
    /**
     * Copies id, order and operation from the shared order; onCreate relies on these before it
     * chooses between a new sale and loading.
     */
    public void getParametros () { 
        _id = mDados.getId();
        PRI_Pedido = mDados.getPedido();
        PRI_Operacao = mDados.getOperacao();
        PRI_BloquearAposEntregue= mParametros.getMyBloquearAposEntregue();
    } 
    
    /**
     * Checks run in a fixed order, and each failure returns before anything is written: view-only
     * operation, missing client, no delivered quantity, then payment through ValidaSaida, then the
     * clock check in RegistraDataAlteracao. Only "VENDA" and "VENDACE" statuses in the settings
     * run ExcluirZerados. Unlike the exit handlers, this path finishes without clearing the shared
     * order.
     */
    public void Gravar_Click (View v) { 
        if (PRI_Operacao.equals("V")) {
            ToastManager.show(getBaseContext(), "Venda não pode ser Alterada!", Toast.LENGTH_LONG, 3);
            return;
        }
        // Validacao
        if (mDados.getCliente().equals("")) {
            Funcoes.MsgAlerta("Atenção", "É necessário informar o Cliente!", v);
            return;
        }

        // Totais runs again here, so articles added after onCreate are counted.
        Totais ();
        if (PRI_QTDENTREGA <= 0) {
            Funcoes.MsgAlerta("Atenção", "É necessário adicionar os Artigos!", v);
            return;
        }
        
        if (!ValidaSaida()) {
            ToastManager.show(getBaseContext(), "Informe os Valores de Pagamento!", Toast.LENGTH_LONG, 3);
            return;
        }
        
        if (!RegistraDataAlteracao()) {
            return;
        }
        
        ParametrosSingleton mParametrosOp = ParametrosSingleton.getInstance();

        if (mParametrosOp.getMyStatusPed().equals("VENDA")|| mParametrosOp.getMyStatusPed().equals("VENDACE")) {
            ExcluirZerados();
            ToastManager.show(getBaseContext(), "Venda Incluída com Sucesso!", Toast.LENGTH_SHORT, 3);
            finish();
        } else {
            ToastManager.show(getBaseContext(), "Venda Incluída com Sucesso!", Toast.LENGTH_SHORT, 3);
            finish();
        }
        
    }
    
    /**
     * Refuses to save when VerificaDataHoraTablet reports a problem for the last stored change,
     * receiving the stored date, a space, the stored time and ":00". It then logs to ERROS and
     * warns. When no last date is stored, the check is skipped. On success it stamps the seller's
     * last change with the current date and time and marks the client "ATIVA".
     */
    private boolean RegistraDataAlteracao () {
        String DataUltimaAlteracao = mParametros.getMyDataUltimaAlteracao();
        String HoraUltimaAlteracao = mParametros.getMyHoraUltimaAlteracao();

        if (!DataUltimaAlteracao.equals("")) {
            if (Funcoes.VerificaDataHoraTablet(DataUltimaAlteracao + " " + HoraUltimaAlteracao + ":00")) {
                GravaErro(mParametros.getMyVendedor(), mParametros.getMyPrinter(), "Data/Hora", "Ultima Alteracao: " + Funcoes.ExibirData (DataUltimaAlteracao) + " " + HoraUltimaAlteracao + ":00");
                MsgAlerta("Atenção", "Corrija a data/hora do Tablet!");
                return false;
            }
        }

        //Registrar a última alteração do tablet!
        String strData = Funcoes.DataAtual();
        String strHora = Funcoes.HoraAtual();
        String strSql = "UPDATE VENDEDORES SET DATAULTIMAALTERACAO = '" + strData + "', " +
                        "HORAULTIMAALTERACAO = '" + strHora + "' WHERE ID_VENDEDOR = '" + mParametros.getMyVendedor() + "'  ";

        helper.execSQL(strSql);

        strSql = "UPDATE SACOLEIRASSTATUS SET STATUS = 'ATIVA' WHERE ID_SACOLEIRA = '" + mDados.getCliente() + "'  ";
        helper.execSQL(strSql);

        return true;
    }

    /**
     * Shows a non-blocking alert; the OK button has no listener and only closes it.
     */
    public void MsgAlerta(String title, String mensagem) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);  // cria o gerador do AlertDialog
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(mensagem);
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogBuilder.setNeutralButton("OK", null);
        alertDialogBuilder.show();
    }

    /**
     * Inserts one row into ERROS with the current date and time; the second seller column is
     * always an empty string.
     */
    public void GravaErro(String vendedor, String praca, String programa, String texto) {
        ContentValues cv = new ContentValues();

        cv.clear();
        cv.put("ID_PRACA", praca);
        cv.put("ID_VENDEDOR", vendedor);
        cv.put("ID_VENDEDOR2", "");
        cv.put("FUNCAO", programa);
        cv.put("ERRO", texto);
        cv.put("DATA", Funcoes.DataAtual());
        cv.put("HORA", Funcoes.HoraAtual());

        helper.insert("ERROS", "_id", cv);
    }
    
    /**
     * Deletes the article rows of order _id only when that order has status "VENDA" and its five
     * payment columns add up to zero or less. Example: payments of 0 remove all its articles, and
     * a payment of 10 removes none.
     */
    public void ExcluirZerados () {
        // DELETAR ARTIGOS ZERADOS
        helper.execSQL("DELETE FROM PEDIDOSARTIGOS WHERE ID_PEDIDO = '" + _id.toString() + 
                      "' AND ID_PEDIDO IN (SELECT ID_PEDIDO FROM PEDIDOS WHERE STATUS = 'VENDA' " +
                      "AND COALESCE(VLDINHEIRO,0) + COALESCE(VLCHEQUE,0) + COALESCE(VLCARTAO,0) " +
                      "+ COALESCE(VLBOLETO,0) + COALESCE(VLDEPOSITO,0) <= 0 ) ");
    }

    @Override
    public void onDestroy () {
        // changeCursor closes the adapter's previous cursor, releasing the client query when the
        // screen goes away.
        if (ad != null)
            ad.changeCursor(null);
        super.onDestroy();
    }
    
    /**
     * An empty id is stored as "0" in the singleton so that it survives the Bundle round trip; the
     * order id is copied as it is.
     */
    public void setValores () {
        if (_id.equals("")) {
            mDados.setId("0");
        } else {
            mDados.setId(_id);
        }
        mDados.setPedido(PRI_Pedido);
    }
    
    /**
     * Quantities go back to "0" and the other fields to empty text; the sold-value field is left
     * as it was.
     */
    public void LimpaCampos () {
        edPedido.setText("");
        edStatus.setText("");
        edEndereco.setText("");
        edIndicacao.setText("");
        edTelefone.setText("");
        spCliente.setText("");
        edQtdPecas.setText("0");
        edQtdItens.setText("0");
        edVlPedido.setText("");
    } 
  
    /**
     * Fills the placeholders for a blank sale: order "0", status "VENDA", and the client text
     * built from the singleton. Java string concatenation turns a null id or name into "null".
     * Totais changes nothing while _id is empty.
     */
    public void CarregaDadosClasse () { 
        VendasSingleton v = VendasSingleton.getInstance();
        edPedido.setText("0");
        edStatus.setText("VENDA");
        edEndereco.setText("");
        edIndicacao.setText("");
        edTelefone.setText("");
        PRI_Entregue = "";
        spCliente.setText(v.getCliente() + " - " + v.getNomeCliente());

        Totais(); 
    }
    
    /**
     * Hides the keyboard for the given spinner's window and keeps it hidden for the rest of this
     * window's life.
     */
    public void EscondeTeclado (Spinner mEditeko) {
        // Esconde o teclado apos seleções   
        InputMethodManager vInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        vInputManager.hideSoftInputFromWindow(mEditeko.getWindowToken(), 0);
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
  
    /**
     * setValores runs first so the singleton id is normalised; the "_id" key still gets the raw
     * field, which may be empty. The keys match the ones onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // Setar valores
        setValores(); 

        // Salvar valores
        savedInstanceState.putString("_id", _id);
        savedInstanceState.putString("pedido", mDados.getPedido());
        savedInstanceState.putString("sacoleira", mDados.getCliente());
        savedInstanceState.putString("nomesacoleira", mDados.getNomeCliente());
        savedInstanceState.putString("operacao", mDados.getOperacao());
        savedInstanceState.putString("praca", mDados.getPraca());
        savedInstanceState.putString("anosemped", mDados.getAnoSemPed());
        savedInstanceState.putDouble("vlpedido", mDados.getVlTotalPedido());
        savedInstanceState.putDouble("vlvendido", mDados.getVlVendaPedido());
        savedInstanceState.putDouble("percomissao", mDados.getPerComissao());
        savedInstanceState.putDouble("vlcomissao", mDados.getVlComisSacacoleira());
        savedInstanceState.putDouble("vlsemcomissao", mDados.getVlSemComisSacacoleira());
        // This key is filled from getVlRecebido and is restored in onCreate through
        // setVlRecebido.
        savedInstanceState.putDouble("vlreceber", mDados.getVlRecebido());

        // Ir para a função padrao 
        super.onSaveInstanceState(savedInstanceState);
    }
  
    /**
     * Takes the id from the singleton's order value, not from getId.
     */
    public void getValores () {
        _id = mDados.getPedido();
    }
    
    /**
     * The guard tests _id, but the query filters by PRI_Pedido. Articles without a row in ARTIGOS
     * drop out of the inner join. SUM yields one row, so DISTINCT and ORDER BY leave the result
     * unchanged. A NULL sum reads as 0 through getInt. Example: quantities 3 and 4 give
     * PRI_QTDENTREGA = 7.
     */
    public void Totais () {
        String strSQL = "";

        if (_id==null) {
            getValores ();
        }

        if (!_id.equals("") && !_id.equals("0")) {
            strSQL = "SELECT DISTINCT SUM(QTDENTREGUE) AS 'QTDENTREGUE' FROM PEDIDOSARTIGOS PEDS INNER JOIN ARTIGOS " +
                     "ON ARTIGOS.ID_ARTIGO = PEDS.ID_ARTIGO WHERE PEDS.ID_PEDIDO = '" + PRI_Pedido + "' ORDER BY PEDS.ID_ARTIGO ";
            Cursor cursor = helper.rawQuery(strSQL, null);
        
            int Qtd = 0;

            PRI_QTDENTREGA = 0;
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {   
                        // preenche a lista  
                        Qtd= cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"));
                    } while (cursor.moveToNext());
                } 
            } 
            PRI_QTDENTREGA = (PRI_QTDENTREGA + Qtd);
            if (cursor != null) 
                cursor.close();
        }

    }

    /**
     * Picks the client's "FECHADO" or "PEPINO" order with the highest ID_PEDIDO and returns
     * "Atual: <ANOSEMCOB> Valor: <formatted sum>". Example: 100 + 20 + 30 shows Valor for 150.
     * With no such order it returns an empty string.
     */
    public String VendaAtual (String vSacoleira) {
        String strSQL = "";
        strSQL = " SELECT ANOSEMCOB, VLVENDAPEDIDO, VLVENPEDCOMISSAOFIXA, VLVENPEDSEMCOMISSAO, VLCOMISSACOLEIRA, VLPEPINO, VLFATORVENDA " +
                 " FROM PEDIDOS ";
        strSQL = strSQL + " WHERE ID_SACOLEIRA = '" + vSacoleira + "' ";
        strSQL = strSQL + " AND (STATUS = 'FECHADO' OR STATUS = 'PEPINO') ";
        strSQL = strSQL + " ORDER BY ID_PEDIDO DESC LIMIT 1 ";
    
        String vAnoSemCob = "";
        double vVlVenda = 0;
        Cursor mCursor = helper.rawQuery(strSQL, null);
        String Resultado = "";
        if (mCursor.getCount() > 0) {
            if (mCursor.moveToFirst()) { 
                do {
                    vAnoSemCob = mCursor.getString(mCursor.getColumnIndex("ANOSEMCOB"));
                    vVlVenda= mCursor.getDouble(mCursor.getColumnIndex("VLVENDAPEDIDO")) + mCursor.getDouble(mCursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) + mCursor.getDouble(mCursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
                    Resultado = "Atual: " + vAnoSemCob + " Valor: " + Funcoes.FormataDoubleSemCifrao(vVlVenda);
                } while (mCursor.moveToNext());
            }
        }
        if (mCursor != null) 
        mCursor.close();
        
        return Resultado;
    }
    
    /**
     * GROUP BY gives one row per order, and the loop keeps the last row read, so the result is a
     * single order's total. Without ORDER BY, which order comes last is not fixed by the query. It
     * returns -1 when no order matches, and a NULL in any added column makes that order's total
     * NULL, read as 0.
     */
    public double ValorVendaAtual () {
        String strSQL = "";
        strSQL = " SELECT SUM(VLVENDAPEDIDO + VLVENPEDSEMCOMISSAO + VLVENPEDCOMISSAOFIXA) AS 'TOTAL' FROM PEDIDOS  ";
        strSQL = strSQL + " WHERE ID_SACOLEIRA = '" + mDados.getCliente().toString() + "' ";
        strSQL = strSQL + " AND (STATUS = 'FECHADO' OR STATUS = 'PEPINO') ";
        strSQL = strSQL + " GROUP BY ID_PEDIDO ";

        double vVlVenda = 0;

        Cursor mCursor = helper.rawQuery(strSQL, null);
        double Resultado = -1;
        if (mCursor.getCount() > 0) {
            if (mCursor.moveToFirst()) {
                do {
                    vVlVenda= mCursor.getDouble(mCursor.getColumnIndex("TOTAL"));
                    Resultado = vVlVenda;
                } while (mCursor.moveToNext());
            }
        }
        if (mCursor != null)
            mCursor.close();

        return Resultado;
    }
    
    /**
     * The dialog does not block; "Sim" loads the client's data, and "Não" clears the client and
     * every field.
     */
    public void ConfirmaValorMeta() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);  // cria o gerador do AlertDialog
        alertDialogBuilder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DadosSacoleira(); 
            }
        });

        alertDialogBuilder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mDados.setCliente("");
                spCliente.setText("");
                LimpaCampos();
                return; 
            }
        });
        alertDialogBuilder.setMessage("Últ. Venda abaixo da meta, deseja continuar?");
        alertDialogBuilder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 5 with the extra "sair" set to "SIM" closes this screen after the saved
        // message; other results leave it open.
        if (resultCode==5){
            if (data!=null) {
                if (data.getExtras().getString("sair").equals("SIM")){
                    ToastManager.show(getBaseContext(), "Pedido Gravado com Sucesso!", Toast.LENGTH_SHORT, 3);
                    finish();
                    onDestroy ();
                }

            }
        }
    }
    
}
