/*
 * Shows and edits the header of one order and gates which client a new order may be opened for. It
 * reads the order id and operation code from the shared PedidosSingleton and fills the screen from
 * the PEDIDOS, SACOLEIRAS and PEPINOS tables through DBHelper. For a new order it instead offers a
 * filtered client autocomplete whose selection runs a chain of database checks before the client's
 * data is loaded. ParametrosSingleton supplies settings such as GPS and CPF requirements and the
 * order status, and PedidosSingleton is rebuilt from the saved Bundle when the screen is
 * recreated. Saving writes GPS and delivery flags, then either hands the database file to Zipar
 * and closes, or opens Pedidos_RetornoActivity.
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
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import static br.com.melrotra.sacdroid.Funcoes.*;

/**
 * Sair_Click, Gravar_Click and Atualizar_Click are public methods taking a View, the signature
 * Android uses for onClick handlers declared in a layout. The lifecycle work happens in onCreate,
 * onSaveInstanceState, onActivityResult and onDestroy. Every child screen is started with request
 * code 1.
 */
public class Pedidos_PrincipalActvity extends Activity {

    /**
     * _id and PRI_Pedido both start from the shared order. _id is the key in the PEDIDOS _id
     * updates and in the ExcluirZerados and TotalEntregue queries, while PRI_Pedido is the key in
     * the ID_PEDIDO lookups of CarregaDados, TotalItens and Totais. An empty string or "0" in _id
     * means no order has been stored yet. PRI_Operacao becomes "A" when the shared order has none.
     * "V" blocks Gravar_Click and skips the exit check, and "I" turns on client selection.
     */
    private String _id = "", PRI_Pedido = "", PRI_Operacao= "";
    /**
     * Sum of QTDENTREGUE for the order, kept by Totais and TotalEntregue. It must be above 0 to
     * block the client update in CarregaMetodos, and at least 0 for the saved-order toast on exit.
     */
    private int PRI_QTDENTREGA = 0;
    private String PRI_Entregue = "";
    private String PRI_Empresa = "", PRI_Vendedor = "", PRI_Praca = "";
    private String PRI_AlertarAniversario = "";
    /**
     * PRI_GPS holds the last location string read from LocationSingleton. It is written to the
     * PEDIDOS GPS column on save and on exit from a new order.
     */
    private String PRI_GPS = "", PRI_GPS_ORIG = "";
    private String PRI_Cliente = "";
    private String PRI_DtUltimaAtualicao = "", PRI_CPF = "", PRI_ContatoSMS = "";
    private String PRI_StatusSacoleira = "";
    /**
     * Arms the client filter and the item click. While it is false, the next filter run returns no
     * cursor and the next click only flips it to true, so that call does not query or run the
     * checks. onCreate resets it to false before building the list.
     */
    private boolean setItemSelectedCli = false;

    /**
     * When "SIM", Gravar_Click marks the order ENTREGUE and tells Pedidos_RetornoActivity that it
     * is delivered.
     */
    private String PRI_BloquearAposEntregue = "";

    private EditText edPedido, edDtRetorno, edStatus, edEndereco, edIndicacao,
    edTelefone, edPriPedido, edUltVendas, edUltVendas2, edPepinoAtual, edPepinoAntigo,
    edCheques, edQtdPecas, edQtdItens, edVlPedido;

    private AutoCompleteTextView spCliente;

    private Button bntSair, bntSalvar, btnAtualizar;
    /**
     * The adapter and the first client cursor are both closed in onDestroy. The adapter's cursor
     * may by then be one returned by the filter.
     */
    private SimpleCursorAdapter ad;

    DBHelper helper;
    private Cursor cursorCliente;

    /**
     * Directory returned by DBHelper.getDBPath. copyfileTOSD joins it directly to "SacDroid.db"
     * with no separator added.
     */
    private String saveDir = "";

    private LocationSingleton mDadosGPS;
    /**
     * Both holders come from getInstance, so other screens see the same order and settings.
     * DestroyPedido on the order holder is the last step before this screen finishes.
     */
    private PedidosSingleton mDados = PedidosSingleton.getInstance();
    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order of steps matters. Storage check, database open, Bundle restore, copying into
        // fields, view binding, loading data, button state, totals, the GPS gate, then the
        // birthday alert.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pedidos_principal);

        // CHECA SE MEMORIA ESTA DISPONIVEL PARA GRAVACAO
        boolean mExternalStorageAvailable = false;
        // Only a mounted, writable external storage lets the screen open. A read-only card is
        // treated the same as none: the alert is shown and the activity finishes before anything
        // else runs.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // SDCARD esta montado
            mExternalStorageAvailable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // SDCARD so para leitura
        }
        if (!mExternalStorageAvailable){
            MsgAlerta("Erro", "Erro ao lê o armazenamento do dispositivo!");
            finish();
            return;
        }

        // ENDERECO DO BANCO DE DADOS
        helper = DBHelper.getInstance(mParametros.getMyContext());
        // The database must be open before any rawQuery below. saveDir is taken from the same
        // helper so the backup reads the file the screen edits.
        helper.openDataBase();
        saveDir = helper.getDBPath();
        mParametros.setMyTab(0);

        // Rebuilds the shared order after the process or activity was recreated. The keys mirror
        // onSaveInstanceState, and "vlsemcomissao" is read only when present so an older Bundle
        // without it keeps the singleton's value.
        if (savedInstanceState != null) {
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
            if (savedInstanceState.containsKey("vlsemcomissao"))
                mDados.setVlSemComisSacacoleira(savedInstanceState.getDouble("vlsemcomissao"));
            // onSaveInstanceState stores getVlRecebido under "vlreceber", so here that value goes
            // back into VlRecebido.
            mDados.setVlRecebido(savedInstanceState.getDouble("vlreceber"));
        }
        // Runs after the restore so the fields copy the restored order rather than a stale one.
        getParametros();

        // Views must be bound before CarregaDados, DadosSacoleira or CarregaDadosClasse, which all
        // write text into them. CarregaMetodos needs spCliente to attach the drawable listener.
        ComponentesPrincipal();
        CarregaMetodos();

        // With no operation on the shared order, the screen opens as "A". _id and PRI_Pedido are
        // both taken from the order's getPedido value.
        if (PRI_Operacao == null){
            PRI_Operacao = "A";
            mDados.setOperacao("A");
            getValores();
            PRI_Pedido = _id;
        }

        // New order path: an "I" operation with no stored id. The settings status becomes "NOVO",
        // the screen shows placeholders, and the autocomplete is built empty with focus on it so
        // the user can type a client name.
        if (PRI_Operacao.equals("I")){
            if (_id == null || _id.toString().equals("") || _id.toString().equals("0")) {
                mParametros.setMyStatusPed("NOVO");

                _id = "";
                CarregaDadosClasse();
                HabilitaCampos();
                setItemSelectedCli = false;
                ListaCliente();
                spCliente.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                spCliente.setText("");
                spCliente.setFocusable(true);
                spCliente.requestFocus();
                // The posted focus request runs after the view is laid out, when a direct
                // requestFocus may not yet take effect.
                spCliente.post(new Runnable() {
                    public void run() {
                        spCliente.requestFocus();
                    }
                });

            }
            else {
                // An "I" operation that already has an id is an order being edited, so it is
                // loaded from the database like any other.
                CarregaDados();
                HabilitaCampos();
            }
        }
        else{
            CarregaDados();
            HabilitaCampos();
        }

        // A new or unsaved order with an empty operation clears the client text. DadosSacoleira
        // then loads the client fields if the shared order already names a client.
        if ((PRI_Operacao.equals("I") || PRI_Operacao.equals("")) && (_id.equals("") || _id.equals("0"))){
            spCliente.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            spCliente.setText("");
            FocarCliente();
            DadosSacoleira();
        }

        // Any order not in "NOVO" or "NOVOCE" shows Atualizar instead of Salvar. New orders keep
        // Salvar and hide the soft keyboard for the whole window.
        if (!mDados.getStatus().equals("NOVO") && !mDados.getStatus().equals("NOVOCE")){
            btnAtualizar.setVisibility(View.VISIBLE);
            bntSair.setVisibility(View.VISIBLE);
            bntSalvar.setVisibility(View.GONE);
        }
        else{
            btnAtualizar.setVisibility(View.GONE);
            bntSair.setVisibility(View.VISIBLE);
            bntSalvar.setVisibility(View.VISIBLE);
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edPedido.getWindowToken(), 0);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        // Refreshes PRI_QTDENTREGA so the exit handlers see the current item quantity.
        Totais();

        // When GPS is mandatory and location is off, API 19 and up get a dialog pointing to the
        // location settings. Older versions only read LOCATION_PROVIDERS_ALLOWED and drop the
        // value. The return also skips starting location updates and the birthday alert.
        if (mParametros.getMyGpsObrigatorio().equals("SIM")){
            if (!ChecaGPS()) {
                if (Build.VERSION.SDK_INT >= 19) {
                    try {
                        createNoGpsDialog();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                else {
                    try {
                        Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                return;
            }
        }

        // Starts location updates and reads the current fix string, which Gravar_Click or the exit
        // handlers later store on the order.
        if (ChecaGPS()) {
            mDadosGPS = LocationSingleton.getInstance(mParametros.getMyContext());
            mDadosGPS.startLocationUpdates();
            mDadosGPS.getLastLocation();
            PRI_GPS = mDadosGPS.getGPS();
        }

        // Verifica aniversario da cliente
        if (!mDados.getStatus().equals("NOVO") && !mDados.getStatus().equals("NOVOCE") && !PRI_AlertarAniversario.equals("NAO")){
            // The birthday alert is only for existing orders, and only unless the setting is
            // "NAO". FelizNiver returns an empty string when the client has no birthday in the
            // configured week window.
            String sData = FelizNiver();
            if (!sData.equals("")){
                Intent intent = new Intent(getBaseContext(), Activity_Niver.class);
                intent.putExtra("cliente", mDados.getNomeCliente().toString());
                intent.putExtra("data", sData);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Unlike the block in onCreate, this also makes the field focusable in touch mode. The focus
     * request is posted for the same layout reason.
     */
    private void FocarCliente(){
        spCliente.setFocusable(true);
        spCliente.setFocusableInTouchMode(true);
        spCliente.post(new Runnable() {
            public void run() {
                spCliente.requestFocus();
            }
        });
    }

    /**
     * A close-required order outside view mode cannot be left until ValidaSaida passes. For a new
     * order the exit deletes zero-quantity items and, with location on, stamps the current GPS
     * string on the PEDIDOS row whose _id equals the shared order id. The shared order is then
     * destroyed and the screen finishes.
     */
    public void Sair_Click(View view){
        if (!ValidaSaida()){
            if (!PRI_Operacao.equals("V")){
                ToastManager.show(getBaseContext(),"Informe os Valores de Pagamento!", Toast.LENGTH_LONG, 3);
                return;
            }
        }

        if (!PRI_Operacao.equals("V")){
            // The toast needs the settings' save flag and a stored id. The quantity test holds
            // whenever the summed quantity is not negative.
            if (PRI_QTDENTREGA >= 0 && mParametros.getMySalvar()){
                if (!_id.equals("") && !_id.equals("0"))
                    ToastManager.show(getBaseContext(),"Pedido Gravado com Sucesso!", Toast.LENGTH_SHORT, 3);
            }
        }

        if (mParametros.getMyStatusPed().equals("NOVO") || mParametros.getMyStatusPed().equals("NOVOCE")){
            ExcluirZerados();

            if (ChecaGPS()) {
                mDadosGPS = LocationSingleton.getInstance(mParametros.getMyContext());
                mDadosGPS.startLocationUpdates();
                mDadosGPS.getLastLocation();
                PRI_GPS = mDadosGPS.getGPS();

                ContentValues cv = new ContentValues();
                cv.clear();
                cv.put("GPS", PRI_GPS);
                helper.update("PEDIDOS", cv, "_id = '"+mDados.getId()+"'", null);

            }
        }

        // The field is obtained again from getInstance, as the field was, so the synchronisation
        // flag and tab reset go to the shared settings.
        ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
        mParametros.setMySincroniza("NAO");
        mParametros.setMyTab(0);

        mDados.DestroyPedido();

        finish();
    }

    /**
     * Repeats Sair_Click step for step and calls finish instead of the default back handling, so
     * both exits must be changed together.
     */
    @Override
    public void onBackPressed() {

        if (!ValidaSaida()){
            if (!PRI_Operacao.equals("V")){
                ToastManager.show(getBaseContext(),"Informe os Valores de Pagamento!", Toast.LENGTH_LONG, 3);
                return;
            }
        }

        if (!PRI_Operacao.equals("V")){
            if (PRI_QTDENTREGA >= 0 && mParametros.getMySalvar()){
                if (!_id.equals("") && !_id.equals("0"))
                    ToastManager.show(getBaseContext(),"Pedido Gravado com Sucesso!", Toast.LENGTH_SHORT, 3);
            }
        }

        if (mParametros.getMyStatusPed().equals("NOVO") || mParametros.getMyStatusPed().equals("NOVOCE")){
            ExcluirZerados();

            if (ChecaGPS()) {
                mDadosGPS = LocationSingleton.getInstance(mParametros.getMyContext());
                mDadosGPS.startLocationUpdates();
                mDadosGPS.getLastLocation();
                PRI_GPS = mDadosGPS.getGPS();

                ContentValues cv = new ContentValues();
                cv.clear();
                cv.put("GPS", PRI_GPS);
                helper.update("PEDIDOS", cv, "_id = '"+mDados.getId()+"'", null);
            }
        }

        ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
        mParametros.setMySincroniza("NAO");
        mParametros.setMyTab(0);

        mDados.DestroyPedido();

        finish();
    }

    /**
     * Returns true when the settings do not require closing, or when the order status in the
     * settings is "NOVO" or "NOVOCE". For example, with getMyFechar true and status "DIGITADO" it
     * returns false, and the exits then ask for payment values.
     */
    public boolean ValidaSaida(){
        if (!mParametros.getMyFechar() || mParametros.getMyStatusPed().equals("NOVO") || mParametros.getMyStatusPed().equals("NOVOCE")){
            return true;
        }
        else
            return false;
    }

    /**
     * Binds every header view and sets bold text. edStatus is hidden but still written by the
     * loaders.
     */
    public void ComponentesPrincipal(){
        bntSair = (Button) findViewById(R.id.btnSair);
        bntSalvar = (Button) findViewById(R.id.btnSalvar);
        btnAtualizar = (Button) findViewById(R.id.btnAtualizar);

        edPedido = (EditText) findViewById(R.id.edPedido);
        edDtRetorno = (EditText) findViewById(R.id.edDtRetorno);
        edStatus = (EditText) findViewById(R.id.edStatus);
        edEndereco = (EditText) findViewById(R.id.edEndereco);
        edIndicacao = (EditText) findViewById(R.id.edIndicacao);
        edTelefone = (EditText) findViewById(R.id.edTelefone);
        edPriPedido = (EditText) findViewById(R.id.edPriPedido);
        edUltVendas = (EditText) findViewById(R.id.edUltVendas);
        edUltVendas2 = (EditText) findViewById(R.id.edUltVendas2);
        edPepinoAtual = (EditText) findViewById(R.id.edPepinoAtual);
        edPepinoAntigo = (EditText) findViewById(R.id.edPepinoAntigo);
        edCheques = (EditText) findViewById(R.id.edCheques);
        spCliente = (AutoCompleteTextView) findViewById(R.id.spCliente);
        edQtdPecas = (EditText) findViewById(R.id.edQtdPecas);
        edQtdItens = (EditText) findViewById(R.id.edQtdItens);
        edVlPedido = (EditText) findViewById(R.id.edVlPedido);

        edPedido.setTypeface(Typeface.DEFAULT_BOLD);
        edDtRetorno.setTypeface(Typeface.DEFAULT_BOLD);
        edStatus.setTypeface(Typeface.DEFAULT_BOLD);
        edEndereco.setTypeface(Typeface.DEFAULT_BOLD);
        edIndicacao.setTypeface(Typeface.DEFAULT_BOLD);
        edTelefone.setTypeface(Typeface.DEFAULT_BOLD);
        edPriPedido.setTypeface(Typeface.DEFAULT_BOLD);
        edUltVendas.setTypeface(Typeface.DEFAULT_BOLD);
        edUltVendas2.setTypeface(Typeface.DEFAULT_BOLD);
        edPepinoAtual.setTypeface(Typeface.DEFAULT_BOLD);
        edPepinoAntigo.setTypeface(Typeface.DEFAULT_BOLD);
        edCheques.setTypeface(Typeface.DEFAULT_BOLD);
        spCliente.setTypeface(Typeface.DEFAULT_BOLD);
        edQtdPecas.setTypeface(Typeface.DEFAULT_BOLD);
        edQtdItens.setTypeface(Typeface.DEFAULT_BOLD);
        edVlPedido.setTypeface(Typeface.DEFAULT_BOLD);

        edStatus.setVisibility(View.GONE);
    }

    /**
     * Fills the screen and the shared order from one PEDIDOS row joined to its client and the
     * client's PEPINOS row with ID_PEPINO 0. The LEFT JOINs keep the order even when either is
     * missing, leaving those columns null. If the query returns several rows, each overwrites the
     * last. An empty operation is stored as "A" in the shared order only, while PRI_Operacao stays
     * empty.
     */
    public void CarregaDados(){
        if (PRI_Operacao.equals(""))
            mDados.setOperacao("A");

        String sSql = "SELECT PED._id AS '_id', PED.ID_PEDIDO, PEP.VALOR, PED.ANOSEMPED, PED.ANOSEMCOB, PED.ID_PRACA, " +
                "PED.ID_SACOLEIRA, DESCRICAODASACOLEIRA, ENDERECO, INDICACAO, PRIPEDIDO, ULTVENDAS, " +
                "TELEFONE, BAIRRO, CIDADE, DTRETORNO, RETORNARDIA, PED.STATUS, QTDENTREGA, QTDVENDIDA, QTDDEVOLVIDA, VLVENDAPEDIDO, VLVENDAPEDIDO_ORIG, STATUS_ORIG, " +
                "DATA_ORIG, HORA_ORIG, PERCOMISSAO, PERCOMISSAO_ORIG, TIPOCOMISSAO, VLCOMISSACOLEIRA, VLVENPEDSEMCOMISSAO, VLLIQRECEBIDO, VLRECEBIDO, " +
                "VLPEPINO, VLFATORVENDA, VLDEBITOS, VLDINHEIRO, VLCHEQUE, VLCARTAO, VLBOLETO, VLDEPOSITO, DTFECHAMENTO, HRFECHAMENTO, VLTOTALPEDIDO, PED.ENTREGUE, PED.ORIGEM, PED.GPS_ORIG, PED.GPS, PED.DATA, PED.HORA " +
                "FROM PEDIDOS PED " +
                "LEFT JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PED.ID_SACOLEIRA " +
                "LEFT JOIN PEPINOS PEP ON PEP.ID_SACOLEIRA = PED.ID_SACOLEIRA AND PEP.ID_PEPINO = 0 " +
                "WHERE PED.ID_PEDIDO = '"+PRI_Pedido+"'";

        Cursor cursor = helper.rawQuery(sSql, null);
        if (cursor != null){
            if (cursor.moveToFirst()){
                do {
                    // Both the shared id and pedido take ID_PEDIDO, not the PEDIDOS _id column
                    // selected as '_id'.
                    mDados.setId(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")));
                    mDados.setPedido(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")));

                    edPedido.setText(cursor.getString(cursor.getColumnIndex("ID_PEDIDO"))+" - "+cursor.getString(cursor.getColumnIndex("STATUS")));
                    mDados.setDTRetorno(cursor.getString(cursor.getColumnIndex("DTRETORNO")));
                    edDtRetorno.setText(ExibirData(cursor.getString(cursor.getColumnIndex("DTRETORNO"))));
                    mDados.setRetornarDia(cursor.getString(cursor.getColumnIndex("RETORNARDIA")));

                    edEndereco.setText(cursor.getString(cursor.getColumnIndex("ENDERECO"))+" - "+cursor.getString(cursor.getColumnIndex("BAIRRO"))+" - "+cursor.getString(cursor.getColumnIndex("CIDADE")));
                    edIndicacao.setText(cursor.getString(cursor.getColumnIndex("INDICACAO")));
                    edTelefone.setText(cursor.getString(cursor.getColumnIndex("TELEFONE")));
                    edPriPedido.setText(cursor.getString(cursor.getColumnIndex("PRIPEDIDO")));
                    // "0,00" stays only when VendaAtual finds no FECHADO or PEPINO order for this
                    // client.
                    edUltVendas.setText("0,00");
                    edUltVendas2.setText(cursor.getString(cursor.getColumnIndex("ULTVENDAS")));

                    String sultvendas = VendaAtual(cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA")));
                    String sultvendas2 = cursor.getString(cursor.getColumnIndex("ULTVENDAS"));

                    if (!sultvendas.equals(""))
                        edUltVendas.setText(sultvendas);

                    edUltVendas2.setText(sultvendas2);

                    mDados.setCliente(cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA")));
                    mDados.setNomeCliente(cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")));
                    spCliente.setText("");
                    spCliente.setText(cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA"))+" - "+cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")));

                    // These totals query by mDados.getCliente, so they must come after setCliente
                    // above to use this row's client. VlDebitos takes the PEPINOS total.
                    edPepinoAtual.setText(FormataDoubleSemCifrao(TotalPepinoAtual()));
                    if (mParametros.getMyRecPepinoFec().equals("SIM")) {
                        edPepinoAntigo.setText(FormataDoubleSemCifrao(TotalPepinoAntigo()));
                        mDados.setVlDebitos(TotalPepinoAntigo());
                    }
                    else{
                        edPepinoAntigo.setText(FormataDoubleSemCifrao(TotalPepinoAntigo()));
                        mDados.setVlDebitos(TotalPepinoAntigo());
                    }
                    edCheques.setText(FormataDoubleSemCifrao(TotalCheques()));

                    mDados.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
                    edStatus.setText(cursor.getString(cursor.getColumnIndex("STATUS")));
                    mDados.setPraca(cursor.getString(cursor.getColumnIndex("ID_PRACA")));
                    mDados.setAnoSemPed(cursor.getString(cursor.getColumnIndex("ANOSEMPED")));

                    edVlPedido.setText(FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLTOTALPEDIDO"))));
                    mDados.setVlTotalPedido(cursor.getDouble(cursor.getColumnIndex("VLTOTALPEDIDO")));
                    mDados.setVlVendaPedido(cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO")));

                    // Pieces shown come from the order's QTDENTREGA column, while the item count
                    // is recounted from PEDIDOSARTIGOS by TotalItens.
                    int iQtEntregue = cursor.getInt(cursor.getColumnIndex("QTDENTREGA"));
                    edQtdPecas.setText((FormataNumero(iQtEntregue)));
                    edQtdItens.setText((FormataNumero(TotalItens())));

                    mDados.setVlVendaPedido_orig(cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO_ORIG")));
                    mDados.setGPS_orig(cursor.getString(cursor.getColumnIndex("GPS_ORIG")));
                    mDados.setStatus_orig(cursor.getString(cursor.getColumnIndex("STATUS_ORIG")));
                    mDados.setData_orig(cursor.getString(cursor.getColumnIndex("DATA_ORIG")));
                    mDados.setHora_orig(cursor.getString(cursor.getColumnIndex("HORA_ORIG")));
                    mDados.setVlDinheiro(cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO")));
                    mDados.setVlCheque(cursor.getDouble(cursor.getColumnIndex("VLCHEQUE")));
                    mDados.setVlCartao(cursor.getDouble(cursor.getColumnIndex("VLCARTAO")));
                    mDados.setVlBoleto(cursor.getDouble(cursor.getColumnIndex("VLBOLETO")));
                    mDados.setVlDeposito(cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO")));
                    mDados.setVlPepino(cursor.getDouble(cursor.getColumnIndex("VLPEPINO")));
                    mDados.setVlRecebido(cursor.getDouble(cursor.getColumnIndex("VLRECEBIDO")));
                    mDados.setPerComissao(cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO")));

                    mDados.setPerComissao_Orig(cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO_ORIG")));
                    mDados.setTipoComissao(cursor.getString(cursor.getColumnIndex("TIPOCOMISSAO")));
                    mDados.setVlComisSacacoleira(cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA")));
                    mDados.setVlSemComisSacacoleira(cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO")));

                    // Kept for Gravar_Click, which forwards "SIM" to Pedidos_RetornoActivity.
                    PRI_Entregue = cursor.getString(cursor.getColumnIndex("ENTREGUE"));
                    mDados.setEntregue(PRI_Entregue);
                } while(cursor.moveToNext());
            }
        }
        if (cursor != null)
            cursor.close();
    }

    /**
     * Builds the client autocomplete over VW_SACOLEIRAS ordered by DESCRICAODASACOLEIRA. The list
     * shows NOME, and choosing a row puts NOME into the field through the string converter. The
     * item click and long click handlers are only attached for an "I" operation.
     */
    public void ListaCliente(){
        spCliente.setEnabled(true);

        cursorCliente = helper.rawQuery("SELECT _id, NOME, " +
                "CPF, CONTATOSMS, DTULTIMAATUALIZACAO, STATUS " +
                "FROM VW_SACOLEIRAS " +
                " ORDER BY DESCRICAODASACOLEIRA", null);

        String[] from = { "NOME" };
        int[] to = { R.id.edNome };

        ad = new SimpleCursorAdapter(
                getBaseContext(),
                R.layout.spinner_auto,
                cursorCliente,
                from,
                to
        );

        ad.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
            public CharSequence convertToString(Cursor cursor) {
                return cursor.getString(cursor.getColumnIndexOrThrow("NOME"));
            }
        });

        ad.setFilterQueryProvider(new FilterQueryProvider() {
            public Cursor runQuery(CharSequence constraint) {

                Cursor mCursor = null;
                try {
                    // Typed text is wrapped for LIKE, so "ana" becomes "%ana%" and a null
                    // constraint becomes "%%". Single quotes are doubled, so "d'ana" is sent as
                    // "%d''ana%".
                    if (constraint == null) {
                        constraint = "%%";
                    } else {
                        constraint = "%" + constraint + "%";
                    }
                    // The search runs only when armed, for an "I" operation and with real text.
                    // Otherwise the method returns null, and the first unarmed call just arms it.
                    // Any exception is swallowed and also yields null.
                    if (setItemSelectedCli && mDados.getOperacao().equals("I") && !constraint.equals("%%") && !constraint.equals("")) {
                        mCursor = helper.rawQuery("SELECT _id, NOME, CPF, CONTATOSMS, DTULTIMAATUALIZACAO, STATUS FROM VW_SACOLEIRAS " +
                                " WHERE " +
                                " NOME LIKE '" + constraint.toString().replace("'", "''") + "' " +
                                " ORDER BY DESCRICAODASACOLEIRA", null);
                    } else
                        setItemSelectedCli = true;
                } catch (Exception e) {

                }
                return mCursor;
            }
        });

        spCliente.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        spCliente.setHint("ENTRE COM O NOME DO CLIENTE");
        // Filtering starts after a single typed character.
        spCliente.setThreshold(1);
        spCliente.setAdapter(ad);
        if (mDados.getOperacao().equals("I")) {
            spCliente.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(final AdapterView<?> parent, View view, final int position, final long id) {
                    // The adapter item is the cursor moved to the chosen row, so its columns can
                    // be read directly.
                    SQLiteCursor selected = (SQLiteCursor) parent.getAdapter().getItem(position);
                    // selecionou um
                    mDados.setCliente(selected.getString(selected.getColumnIndex("_id")));

                    PRI_Cliente = selected.getString(selected.getColumnIndex("_id"));
                    PRI_CPF = selected.getString(selected.getColumnIndex("CPF"));
                    PRI_ContatoSMS = selected.getString(selected.getColumnIndex("CONTATOSMS"));
                    PRI_DtUltimaAtualicao = selected.getString(selected.getColumnIndex("DTULTIMAATUALIZACAO"));
                    PRI_StatusSacoleira = selected.getString(selected.getColumnIndex("STATUS"));

                    // An unarmed click only arms the flag. The checks below run only for new
                    // orders, judged by the shared order status or the settings status.
                    if (setItemSelectedCli) {
                        if (mDados.getStatus().equals("NOVO") || mParametros.getMyStatusPed().equals("NOVO")){

                            // ATUALIZA DADOS
                            int iDiasDePepino = mParametros.getMyAtualizarCadastroCliente();
                            // A positive day setting prompts for a data update when the last
                            // update date is empty or DataVencida reports it past that many days.
                            // The dialog does not stop the checks that follow.
                            if (iDiasDePepino > 0){
                                boolean bMostrarMsg = false;
                                if (!PRI_DtUltimaAtualicao.equals("")){
                                    bMostrarMsg = DataVencida(PRI_DtUltimaAtualicao, iDiasDePepino);
                                }
                                else{
                                    bMostrarMsg = true;
                                }
                                if (bMostrarMsg) ConfirmaAtualizarDados();
                            }

                            // Each rejection below follows the same reset: clear the shared
                            // client, empty the field, clear the loaded fields and stop, leaving
                            // the user to pick again.
                            if (PRI_StatusSacoleira.equals("NEGATIVADO") || PRI_StatusSacoleira.equals("PROTESTADO")){
                                ToastManager.show(getBaseContext(),"Não é permitido incluir pedido novo para cliente com status NEGATIVADO ou PROTESTADO!", Toast.LENGTH_SHORT, 4);

                                mDados.setCliente("");
                                spCliente.setText("");

                                LimpaCampos();
                                return;
                            }

                            // Rejects a client who already has an empty new order for the same
                            // praça and seller.
                            if (JaExisteAFazer()){
                                ToastManager.show(getBaseContext(), "Cliente já possui Pedido Novo a Fazer!", Toast.LENGTH_SHORT, 3);

                                mDados.setCliente("");
                                spCliente.setText("");

                                LimpaCampos();
                                return;
                            }

                            // With the setting "NAO" or "Sem Pepino", any open PEDIDOS or PEPINOS
                            // debt blocks the new order.
                            if (ChecaPepinoAtual() || ChecaPepinoAntigo()){
                                if (mParametros.getMyEntregarPedNovoPCliPep().equals("NAO") || mParametros.getMyEntregarPedNovoPCliPep().equals("Sem Pepino")){
                                    ToastManager.show(getBaseContext(), "Cliente com Pepino não pode gerar Pedido Novo!", Toast.LENGTH_SHORT, 3);

                                    mDados.setCliente("");
                                    spCliente.setText("");

                                    LimpaCampos();
                                    return;
                                }
                            }

                            // With "Fec. e Sem Pep.", debt or any counted order that is not
                            // FECHADO blocks. ChecaPedidoFechado returns true when there are no
                            // counted orders.
                            if (ChecaPepinoAtual() || ChecaPepinoAntigo() || !ChecaPedidoFechado()) {
                                if (mParametros.getMyEntregarPedNovoPCliPep().equals("Fec. e Sem Pep.")) {
                                    ToastManager.show(getBaseContext(), "Cliente com pedido a cobrar/pepino não pode gerar Pedido Novo!", Toast.LENGTH_SHORT, 3);

                                    mDados.setCliente("");
                                    spCliente.setText("");

                                    LimpaCampos();
                                    return;
                                }
                            }

                            // "Cobrado" only rejects clients with a DIGITADO or TRANSFERIDO order.
                            // The debt limits below apply only to other settings with at least one
                            // limit above zero.
                            if (mParametros.getMyEntregarPedNovoPCliPep().equals("Cobrado")){
                                if (ChecaPedidoCobrado()){
                                    ToastManager.show(getBaseContext(), "Cliente possui Pedido a Cobrar!", Toast.LENGTH_SHORT, 3);

                                    mDados.setCliente("");
                                    spCliente.setText("");

                                    LimpaCampos();
                                    return;
                                }
                            }
                            else if ( (mParametros.getMyPercPepPedidoNovo() > 0) || (mParametros.getMyValorPepPedidoNovo() > 0) || (mParametros.getMyValorPepPedidoNovoReativar() > 0) ){
                                // Total debt adds old PEPINOS, open PEDIDOS debt and returned
                                // cheques. ValorVendaAtual gives -1 when there is no FECHADO or
                                // PEPINO order, so the percentage limit is then negative.
                                double iPerc        = mParametros.getMyPercPepPedidoNovo();
                                double iValor       = mParametros.getMyValorPepPedidoNovo();
                                double iValorReativ = mParametros.getMyValorPepPedidoNovoReativar();

                                double dVendaAtual  = ValorVendaAtual();
                                double dPepinoAtual = TotalPepinoAtual();
                                double dPepinoTotal = TotalPepinoAntigo() + dPepinoAtual + TotalCheques();

                                // Without a charged order only the reactivation limit applies. For
                                // example, a limit of 100 and a total debt of 150 rejects the
                                // client.
                                if (TemPedidoCobrado() == false) { // Não tem Pedido a Cobrar
                                    if (iValorReativ > 0) {
                                        if (dPepinoTotal > iValorReativ) {
                                            ToastManager.show(getBaseContext(), "Cliente possui Débitos maiores que o VALORPEPPEDIDONOVOREATIVAR!", Toast.LENGTH_SHORT, 4);
                                            mDados.setCliente("");
                                            spCliente.setText("");

                                            LimpaCampos();
                                            return;
                                        }
                                    }
                                } else{ // Com Pedido a Cobrar
                                    // The value limit is tested first, and the percentage can
                                    // still release a client above it. Example: value limit 500,
                                    // percentage 30, total debt 800, current debt 200, last sale
                                    // 1000. Since 800 exceeds 500 the percentage is checked, 30%
                                    // of 1000 is 300, and 200 does not exceed it, so the client
                                    // passes. With a current debt of 400 the client is rejected
                                    // and the message shows the 500 limit.
                                    if (iValor > 0 || iPerc > 0) {
                                        boolean bPodeLiberar = true;
                                        String tipoMsg = "";
                                        if (iValor > 0) {
                                            tipoMsg = "valor";
                                            if (dPepinoTotal > iValor) {
                                                if (iPerc > 0) {
                                                    if (dPepinoAtual > 0 && dPepinoAtual > ((dVendaAtual * iPerc) / 100))
                                                        bPodeLiberar = false;
                                                }
                                                else
                                                    bPodeLiberar = false;
                                            }
                                        }
                                        else if (iPerc > 0) {
                                            tipoMsg = "perc";
                                            if (dPepinoAtual > 0 && dPepinoAtual > ((dVendaAtual * iPerc) / 100))
                                                bPodeLiberar = false;
                                        }
                                        if (bPodeLiberar == false) {
                                            String sMsg = "Cliente possui DÉBITOS maiores que o permitido.\nPepino em Aberto: R$ "+ FormataDoubleSemCifrao(dPepinoTotal) + "\n";
                                            if (tipoMsg.equals("valor")){
                                                sMsg += "Limite liberado: R$ "+ FormataDoubleSemCifrao(iValor);
                                            }
                                            else{
                                                sMsg += "Limite liberado: " + FormataDoubleSemCifrao(iPerc)+"%";
                                            }
                                            ToastManager.show(getBaseContext(), sMsg, Toast.LENGTH_SHORT, 4);

                                            mDados.setCliente("");
                                            spCliente.setText("");

                                            LimpaCampos();
                                            return;
                                        }
                                    }
                                }
                            }

                            // VALOR VENDA ATUAL
                            double dValorVendaAtual = ValorVendaAtual();

                            // A last sale below the goal asks for confirmation and stops here,
                            // since "Sim" loads the client without the CPF step. A -1 from
                            // ValorVendaAtual fails the non-negative test, so clients with no
                            // closed order skip this.
                            double vlMetaCliente = mParametros.getMyVlMetaCliente();
                            if (vlMetaCliente > 0){
                                if (dValorVendaAtual >= 0 && dValorVendaAtual < vlMetaCliente ){
                                    ConfirmaValorMeta();
                                    return;
                                }
                            }

                            //Confirma o CPF
                            if (!mParametros.getMyCpfObrigatorio().equals("SIM") && !mParametros.getMyCpfObrigatorio().equals("ABE")) {
                                DadosSacoleira();
                            }
                            else{
                                // With the CPF setting "SIM" or "ABE", a missing CPF or SMS
                                // contact opens the entry dialog. Otherwise, or when both are
                                // present, the client loads at once.
                                if (PRI_CPF.equals("") || PRI_ContatoSMS.equals("")){
                                    ConfirmaCamposVazio();
                                }
                                else{
                                    DadosSacoleira();
                                }
                            }
                        }
                    } else
                        setItemSelectedCli = true;
                }
            });
            // A long press on the client field drops the chosen client and its loaded fields.
            spCliente.setLongClickable(true);
            spCliente.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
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
     * Asks for CPF/CNPJ and WhatsApp/SMS when either is missing. The button handlers are replaced
     * in onShow so that a validation failure leaves the dialog open. The default handlers would
     * dismiss it on any press.
     */
    public void ConfirmaCamposVazio(){
        EditText edCPF, edContatoSMS;
        LinearLayout.LayoutParams lprms;

        LinearLayout alertLayout = new LinearLayout(this);
        alertLayout.setOrientation(LinearLayout.VERTICAL);
        lprms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);

        final AlertDialog alert = new AlertDialog.Builder(this)
                .setView(alertLayout)
                .setTitle("Campos Obrigatórios não preenchido, deseja continuar?")
                .setPositiveButton("Voltar", null)
                .setNegativeButton("Confirmar", null)
                .create();

        // The labels are disabled EditTexts held as TextView, with text forced black so they stay
        // readable while disabled.
        TextView cpfText = new EditText(this);
        cpfText.setText("CPF/CNPJ");
        cpfText.setEnabled(false);
        cpfText.setTextColor(Color.BLACK);
        alertLayout.addView(cpfText);

        edCPF = new EditText(this);
        edCPF.setInputType(InputType.TYPE_CLASS_NUMBER);
        edCPF.setLayoutParams(lprms);
        edCPF.setHint("Entre com o CPF/CNPJ");
        edCPF.setText(PRI_CPF);
        alertLayout.addView(edCPF);

        TextView contatoSMSText = new EditText(this);
        contatoSMSText.setText("WHATSAPP/SMS:");
        contatoSMSText.setEnabled(false);
        contatoSMSText.setTextColor(Color.BLACK);
        alertLayout.addView(contatoSMSText);

        edContatoSMS = new EditText(this);
        edContatoSMS.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The mask handler formats the typed number as the user types.
        edContatoSMS.addTextChangedListener(MaskEditUtil.mask(edContatoSMS, "(##) #####-####"));
        edContatoSMS.setLayoutParams(lprms);
        edContatoSMS.setHint("Entre com o Telefone");
        edContatoSMS.setText(PRI_ContatoSMS);
        alertLayout.addView(edContatoSMS);

        alert.setView(alertLayout);

        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button cancel = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // Confirmar checks CPF/CNPJ by the length of LimpaCNPJ's result: 11 is
                        // checked as a CPF, 14 as a CNPJ, and anything else is invalid. The client
                        // fields load before the SMS contact is checked. An invalid contact
                        // therefore keeps the dialog open over loaded fields, and pressing
                        // Confirmar again repeats the CPF save and load.
                        String sCPF = "", sContatoSMS = "";

                        // VALIDA CPF
                        sCPF = edCPF.getText().toString();
                        if (!sCPF.equals("")){
                            if (LimpaCNPJ(sCPF).length() == 11) { // CPF
                                if (!ValidaCPF(sCPF)){
                                    MsgAlerta("Atenção", "CPF Inválido!");
                                    return;
                                }
                            }
                            else if (LimpaCNPJ(sCPF).length() == 14) { // CNPJ
                                if (!ValidaCNPJ(sCPF)){
                                    MsgAlerta("Atenção", "CNPJ Inválido!");
                                    return;
                                }
                            }
                            else {
                                MsgAlerta("Atenção", "CPF/CNPJ Inválido!");
                                return;
                            }

                            // GRAVA CPF
                            if (!GravarCPF(sCPF)){
                                // LIMPA CAMPOS DO CLIENTE
                                mDados.setCliente("");
                                spCliente.setText("");
                                LimpaCampos();
                                return;
                            }

                            // Client fields load once a valid CPF is saved; an empty CPF is
                            // accepted only when it is not mandatory.
                            DadosSacoleira();
                        }
                        else{
                            // An empty CPF stops here only when the setting is "SIM". With "ABE"
                            // the client still loads.
                            if (mParametros.getMyCpfObrigatorio().equals("SIM")) {
                                MsgAlerta("Atenção", "CPF/CNPJ obrigatório!");
                                return;
                            }
                            DadosSacoleira();
                        }

                        // VALIDA CONTATO SMS
                        sContatoSMS = edContatoSMS.getText().toString();
                        if (!sContatoSMS.equals("")){

                            // VALIDA CELULAR
                            if (!sContatoSMS.equals("")) {
                                // A contact is accepted when LimpaTEL's result has at least 11
                                // characters. Only then is it written to the client.
                                if (LimpaTEL(sContatoSMS).length() < 11) {
                                    MsgAlerta("Atenção", "WHATSAPP/SMS Inválido!");
                                    return;
                                }
                            }


                            // GRAVA CONTATOSMS
                            GravarContatoSMS(sContatoSMS);
                        }

                        // fecha tela
                        alert.dismiss();
                    }
                });

                // Voltar closes the dialog and drops the chosen client as well.
                Button okay = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                okay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // fecha tela
                        alert.dismiss();

                        // LIMPA CAMPOS DO CLIENTE
                        mDados.setCliente("");
                        spCliente.setText("");
                        LimpaCampos();
                    }
                });
            }
        });
        // Only the two buttons can close the dialog, so the client is always either kept or reset.
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Repeats the CPF/CNPJ length and checksum tests when LimpaCPF's result is non-empty. For new
     * orders with BloquearNovoCliente "SIM", it then refuses a CPF already held by another client.
     * A non-empty value is written to PRI_Cliente's row. Status becomes "ALTEROU" unless it is
     * "NOVO", and ORIGEM is set to 'DB'. An empty CPF writes nothing and still returns true.
     */
    public boolean GravarCPF(String sCPF){
        if (!LimpaCPF(sCPF).equals("")) {
            // VALIDA CPF
            if (LimpaCNPJ(sCPF).length() == 11) { // CPF
                if (!ValidaCPF(sCPF) || LimpaCNPJ(sCPF).length() < 11) {
                    MsgAlerta("Atenção", "CPF Inválido!");
                    return false;
                }
            } else if (LimpaCNPJ(sCPF).length() == 14) { // CNPJ
                if (!ValidaCNPJ(sCPF) || LimpaCNPJ(sCPF).length() < 14) {
                    MsgAlerta("Atenção", "CNPJ Inválido!");
                    return false;
                }
            } else {
                MsgAlerta("Atenção", "CPF/CNPJ Inválido!");
                return false;
            }
        }

        // The duplicate lookup and the stored value both use the RemoveCaracteres form.
        sCPF = RemoveCaracteres(sCPF);
        if ((mParametros.getMyStatusPed().equals("NOVO") ||mParametros.getMyStatusPed().equals("NOVOCE"))
                && (mParametros.getMyBloquearNovoCliente().equals("SIM"))){
            if (CPFJaExiste(sCPF)){
                MsgAlerta("Atenção", "CPF/CNPJ já cadastrado em Clientes!\n"+sCPF);
                return false;
            }
        }

        if (!sCPF.equals("")){
            String sSql = "";

            sSql = " UPDATE SACOLEIRAS SET ";
            sSql += " CPF = '"+sCPF+"', ";
            sSql += " STATUS = CASE WHEN STATUS != 'NOVO' THEN 'ALTEROU' ELSE STATUS END, ";
            sSql += " ORIGEM = 'DB' ";
            sSql += " WHERE ID_SACOLEIRA = '"+PRI_Cliente+"' ";

            helper.execSQL(sSql);
        }
        return true;
    }

    /**
     * Same pattern as GravarCPF for the SMS contact: a LimpaTEL result shorter than 11 is refused.
     * Otherwise the RemoveCaracteres form is written with the same STATUS and ORIGEM rule, and an
     * empty contact writes nothing.
     */
    public boolean GravarContatoSMS(String sContatoSMS){
        // VALIDA CELULAR
        if (!sContatoSMS.equals("")) {
            if (LimpaTEL(sContatoSMS).length() < 11) {
                MsgAlerta("Atenção", "WHATSAPP/SMS Inválido!");
                return false;
            }
        }

        sContatoSMS = RemoveCaracteres(sContatoSMS);

        if (!sContatoSMS.equals("")){
            String sSql = "";

            sSql = " UPDATE SACOLEIRAS SET ";
            sSql += " CONTATOSMS = '"+sContatoSMS+"', ";
            sSql += " STATUS = CASE WHEN STATUS != 'NOVO' THEN 'ALTEROU' ELSE STATUS END, ";
            sSql += " ORIGEM = 'DB' ";
            sSql += " WHERE ID_SACOLEIRA = '"+PRI_Cliente+"' ";

            helper.execSQL(sSql);
        }
        return true;
    }

    /**
     * Loads the chosen client's address, phone and debt totals into the screen and resets the
     * order figures to a new order: status "NOVO", zero pieces, zero items and zero value. It is
     * blocked in the same way as onCreate when GPS is mandatory and off. A client id with no
     * SACOLEIRAS row leaves the fields unchanged.
     */
    public void DadosSacoleira(){
        if (mParametros.getMyGpsObrigatorio().equals("SIM")){
            if (!ChecaGPS()) {
                if (Build.VERSION.SDK_INT >= 19) {
                    try {
                        createNoGpsDialog();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                else {
                    try {
                        Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                return;
            }
        }

        String sSql = "SELECT SAC._id AS '_id', SAC.DESCRICAODASACOLEIRA, SAC.ENDERECO, SAC.INDICACAO, SAC.PRIPEDIDO, SAC.ULTVENDAS, " +
                "SAC.TELEFONE, SAC.BAIRRO, SAC.CIDADE, SAC.ID_PRACA, PEP.VALOR " +
                "FROM SACOLEIRAS SAC " +
                "LEFT JOIN PEPINOS PEP ON PEP.ID_SACOLEIRA = SAC.ID_SACOLEIRA AND PEP.ID_PEPINO = 0 " +
                "WHERE SAC.ID_SACOLEIRA = '"+mDados.getCliente().toString()+"'";

        Cursor cursor = helper.rawQuery(sSql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()){
                do {
                    String sSacoleira = cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA"));

                    edEndereco.setText(cursor.getString(cursor.getColumnIndex("ENDERECO"))+" - "+cursor.getString(cursor.getColumnIndex("BAIRRO"))+" - "+cursor.getString(cursor.getColumnIndex("CIDADE")));
                    edIndicacao.setText(cursor.getString(cursor.getColumnIndex("INDICACAO")));
                    edTelefone.setText(cursor.getString(cursor.getColumnIndex("TELEFONE")));
                    edPriPedido.setText(cursor.getString(cursor.getColumnIndex("PRIPEDIDO")));
                    edUltVendas.setText("0,00");
                    edUltVendas2.setText(cursor.getString(cursor.getColumnIndex("ULTVENDAS")));

                    edPepinoAtual.setText(FormataDoubleSemCifrao(TotalPepinoAtual()));
                    edPepinoAntigo.setText(FormataDoubleSemCifrao(TotalPepinoAntigo()));
                    edCheques.setText(FormataDoubleSemCifrao(TotalCheques()));

                    edStatus.setText("NOVO");

                    edQtdPecas.setText("0");
                    edQtdItens.setText("0");
                    edVlPedido.setText(FormataDoubleSemCifrao(0.0));

                    // The field shows "id - name" once loading finishes.
                    spCliente.setText(mDados.getCliente().toString() + " - " + sSacoleira);
                } while(cursor.moveToNext());
            }
        }
        if (cursor != null)
            cursor.close();
    }

    /**
     * Returns true when another client, not PRI_Cliente, already stores the same cleaned CPF. An
     * empty CPF after cleaning returns false without querying.
     */
    public boolean CPFJaExiste(String scpf){
        scpf = RemoveCaracteres(scpf);
        if (scpf.equals("")) return false;
        boolean bRet = false;
        String sSql = "SELECT ID_SACOLEIRA, DESCRICAODASACOLEIRA FROM SACOLEIRAS WHERE CPF = '" + scpf + "' AND ID_SACOLEIRA != '"+PRI_Cliente+"' LIMIT 1 ";
        Cursor cursor = helper.rawQuery(sSql, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()){
                do {
                    bRet = true;
                } while(cursor.moveToNext());
            }
        }
        if (cursor != null)
            cursor.close();
        return bRet;
    }

    /**
     * True when the client has any PEDIDOS row in status 'PEPINO' with a positive VLPEPINO.
     */
    private boolean ChecaPepinoAtual(){
        boolean retorno = false;
        String sSql = "SELECT _id FROM PEDIDOS WHERE STATUS = 'PEPINO' AND ID_SACOLEIRA = '" + mDados.getCliente().toString() + "' AND VLPEPINO > 0 LIMIT 1 ";
        Cursor cursorPed = helper.rawQuery(sSql, null);
        if (cursorPed != null){
            if (cursorPed.getCount() > 0){
                if (cursorPed.moveToFirst()){
                    do {
                        retorno = true;
                    } while(cursorPed.moveToNext());
                }
            }
            else
                retorno = false;
        }
        if (cursorPed != null)
            cursorPed.close();
        return retorno;
    }

    /**
     * True when the client has a 'DIGITADO' PEPINOS row with ID_PRACAPAGTO 0 and a positive VALOR.
     */
    private boolean ChecaPepinoAntigo(){
        boolean retorno = false;
        String sSql = "SELECT _id FROM PEPINOS WHERE STATUS = 'DIGITADO' AND ID_PRACAPAGTO = 0 AND ID_SACOLEIRA = '" + mDados.getCliente().toString() + "' AND VALOR > 0 LIMIT 1 ";
        Cursor cursorPed = helper.rawQuery(sSql, null);
        if (cursorPed != null){
            if (cursorPed.getCount() > 0){
                if (cursorPed.moveToFirst()){
                    do {
                        retorno = true;
                    } while(cursorPed.moveToNext());
                }
            }
            else
                retorno = false;
        }
        if (cursorPed != null)
            cursorPed.close();
        return retorno;
    }

    /**
     * Walks the client's orders that are not NEW or sale status and returns true at the first
     * 'DIGITADO' or 'TRANSFERIDO' one. It is false when none exist.
     */
    private boolean ChecaPedidoCobrado(){
        String sSql = "SELECT STATUS FROM PEDIDOS WHERE " +
                "STATUS != 'NOVO' AND STATUS != 'NOVOCE' AND STATUS != 'VENDA' AND STATUS != 'VENDACE' " +
                "AND STATUS != 'VENDA' AND STATUS != 'VENDACE' " +
                "AND ID_SACOLEIRA = '"+mDados.getCliente().toString()+"' ";

        Boolean bRet = false;
        Cursor cursorPedido = helper.rawQuery(sSql, null);
        if (cursorPedido.getCount() > 0){
            if (cursorPedido.moveToFirst()){
                do {
                    String  sStatus = cursorPedido.getString(cursorPedido.getColumnIndex("STATUS"));
                    if (sStatus.equals("DIGITADO") || sStatus.equals("TRANSFERIDO")){
                        bRet = true;
                        break;
                    }
                } while(cursorPedido.moveToNext());
            }
        }
        if (cursorPedido != null)
            cursorPedido.close();

        return bRet;
    }

    /**
     * Starts from true and turns false at the first counted order that is not 'FECHADO'. NOVO,
     * NOVOCE, VENDA, VENDACE, EXCLUIDO and JUNTADO are left out. Example: statuses FECHADO and
     * PEPINO give false, and no counted orders give true.
     */
    private boolean ChecaPedidoFechado(){
        String sSql = "SELECT STATUS FROM PEDIDOS WHERE " +
                "STATUS != 'NOVO' AND STATUS != 'NOVOCE' AND STATUS != 'VENDA' AND STATUS != 'VENDACE' " +
                "AND STATUS != 'EXCLUIDO' AND STATUS != 'JUNTADO' " +
                "AND ID_SACOLEIRA = '"+mDados.getCliente().toString()+"' ";

        Boolean bRet = true;
        Cursor cursorPedido = helper.rawQuery(sSql, null);
        if (cursorPedido.getCount() > 0){
            if (cursorPedido.moveToFirst()){
                do {
                    String  sStatus = cursorPedido.getString(cursorPedido.getColumnIndex("STATUS"));
                    if (!sStatus.equals("FECHADO")){
                        bRet = false;
                        break;
                    }
                } while(cursorPedido.moveToNext());
            }
        }
        if (cursorPedido != null)
            cursorPedido.close();

        return bRet;
    }

    /**
     * True when the client has at least one order in FECHADO, PEPINO, TRANSFERIDO or DIGITADO.
     * This decides which debt limits apply during client selection.
     */
    private boolean TemPedidoCobrado(){
        boolean bRet = false;
        String sSql = "SELECT STATUS FROM PEDIDOS WHERE STATUS IN ('FECHADO','PEPINO','TRANSFERIDO','DIGITADO') AND ID_SACOLEIRA = '"+mDados.getCliente().toString()+"' ";
        Cursor cursor = helper.rawQuery(sSql, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()){
                bRet = true;
            }
        }
        if (cursor != null)
            cursor.close();
        return bRet;
    }

    /**
     * COALESCE makes the sum 0 when nothing matches. Unlike the other client queries, the client
     * id is placed here without quotes.
     */
    private double TotalPepinoAtual(){
        double retorno = 0;
        String sSql = "SELECT COALESCE(SUM(VLPEPINO),0) AS 'VALOR' FROM PEDIDOS WHERE STATUS = 'PEPINO' AND ID_SACOLEIRA  = " + mDados.getCliente().toString() + " AND VLPEPINO > 0 ";
        Cursor cursorPed = helper.rawQuery(sSql, null);
        if (cursorPed != null){
            if (cursorPed.getCount() > 0){
                if (cursorPed.moveToFirst()){
                    do {
                        retorno = cursorPed.getDouble(cursorPed.getColumnIndex("VALOR"));
                    } while(cursorPed.moveToNext());
                }
            }
        }
        if (cursorPed != null)
            cursorPed.close();
        return retorno;
    }

    /**
     * SUM gives NULL when no row matches. getDouble reads that NULL as 0, so the result is 0.
     * LIMIT 1 has no effect on a single aggregate row.
     */
    public double TotalPepinoAntigo(){
        // Aqui Pepino Total
        double retorno = 0;
        String sSql = "SELECT SUM(VALOR) AS 'VALOR' FROM PEPINOS WHERE STATUS = 'DIGITADO' AND ID_PRACAPAGTO = 0 AND ID_SACOLEIRA = '" + mDados.getCliente().toString() + "' AND VALOR > 0 LIMIT 1 ";
        Cursor cursorPepinos = helper.rawQuery(sSql, null);
        if (cursorPepinos != null){
            if (cursorPepinos.getCount() > 0){
                if (cursorPepinos.moveToFirst()){
                    do {
                        retorno = cursorPepinos.getDouble(cursorPepinos.getColumnIndex("VALOR"));
                    } while(cursorPepinos.moveToNext());
                }
            }
        }
        if (cursorPepinos != null)
            cursorPepinos.close();
        return retorno;
    }

    /**
     * Looks for a NOVO or NOVOCE order of the chosen client in the current praça for the current
     * seller in either seller column, with no PEDIDOSARTIGOS rows. An empty client returns false
     * without querying. Praça and seller are placed without quotes.
     */
    public boolean JaExisteAFazer(){
        boolean bExiste = false;
        if (mDados.getCliente().equals("")) return false;

        String sSql = "";
        sSql += "SELECT P.ID_PEDIDO FROM PEDIDOS P ";
        sSql += " WHERE (P.STATUS = 'NOVO' OR P.STATUS = 'NOVOCE') ";
        sSql += " AND P.ID_SACOLEIRA = "+ mDados.getCliente() +" ";
        sSql += " AND P.ID_PRACA = "+ PRI_Praca;
        sSql += " AND (P.ID_VENDEDOR = "+ PRI_Vendedor + " OR P.ID_VENDEDOR2 = " + PRI_Vendedor + ") ";
        sSql += " AND P.ID_PEDIDO NOT IN (SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS) ";
        sSql += " LIMIT 1 ";

        Cursor cursor = helper.rawQuery(sSql, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()){
                do {
                    bExiste = true;
                } while(cursor.moveToNext());
            }
        }
        if (cursor != null)
            cursor.close();
        return bExiste;
    }

    /**
     * Sums the client's CHEQUESDEVOLVIDOS rows with ID_PRACAPAGTO 0. No match gives NULL, which
     * getDouble reads as 0.
     */
    public double TotalCheques(){
        String sSql = "";
        double dTotalCheques = 0;

        sSql += " SELECT SUM(CHEQUESDEVOLVIDOS.VALOR) as 'VALOR' ";
        sSql += " FROM CHEQUESDEVOLVIDOS ";
        sSql += " WHERE ID_PRACAPAGTO = 0 ";
        sSql += " AND ID_SACOLEIRA = '"+ mDados.getCliente().toString() +"' ";

        Cursor cursorAux = helper.rawQuery(sSql, null);

        if (cursorAux.getCount() > 0){
            if (cursorAux.moveToFirst()){
                do{
                    dTotalCheques = cursorAux.getDouble(cursorAux.getColumnIndex("VALOR"));
                }
                while(cursorAux.moveToNext());
            }
        }
        if (cursorAux != null)
            cursorAux.close();

        return dTotalCheques;
    }

    /**
     * Counts item rows of PRI_Pedido with a positive QTDENTREGUE. Rows with zero quantity are left
     * out, and this is the "items" figure shown beside pieces.
     */
    public int TotalItens(){
        String sSql = "SELECT COUNT(*) as 'TOTAL' FROM PEDIDOSARTIGOS WHERE ID_PEDIDO = '" + PRI_Pedido + "' AND QTDENTREGUE > 0";

        Cursor cursorA = helper.rawQuery(sSql, null);

        int iRet = 0;
        if (cursorA.getCount() > 0){
            if (cursorA.moveToFirst()){
                do{
                    iRet = cursorA.getInt(cursorA.getColumnIndex("TOTAL"));
                }
                while(cursorA.moveToNext());
            }
        }
        if (cursorA != null)
            cursorA.close();

        return iRet;
    }

    /**
     * Every header field is read-only in both branches. The only difference is the client field,
     * which accepts typed text for any operation other than "V" and "A", and is disabled for those
     * two.
     */
    public void HabilitaCampos(){
        if (!PRI_Operacao.equals("V") && !PRI_Operacao.equals("A")){
            edPedido.setInputType(InputType.TYPE_NULL);
            edDtRetorno.setInputType(InputType.TYPE_NULL);
            edStatus.setInputType(InputType.TYPE_NULL);
            edIndicacao.setInputType(InputType.TYPE_NULL);
            edTelefone.setInputType(InputType.TYPE_NULL);
            edPedido.setInputType(InputType.TYPE_NULL);
            edPepinoAtual.setInputType(InputType.TYPE_NULL);
            edPepinoAntigo.setInputType(InputType.TYPE_NULL);
            edCheques.setInputType(InputType.TYPE_NULL);
            spCliente.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            edQtdPecas.setInputType(InputType.TYPE_NULL);
            edQtdItens.setInputType(InputType.TYPE_NULL);
            edVlPedido.setInputType(InputType.TYPE_NULL);

            edPedido.setEnabled(false);
            edDtRetorno.setEnabled(false);
            edStatus.setEnabled(false);
            edEndereco.setEnabled(false);
            edIndicacao.setEnabled(false);
            edTelefone.setEnabled(false);
            edPriPedido.setEnabled(false);
            edUltVendas.setEnabled(false);
            edUltVendas2.setEnabled(false);
            edPepinoAtual.setEnabled(false);
            edPepinoAntigo.setEnabled(false);
            edCheques.setEnabled(false);
            spCliente.setEnabled(true);
            edQtdPecas.setEnabled(false);
            edQtdItens.setEnabled(false);
            edVlPedido.setEnabled(false);
        }
        else{
            edPedido.setInputType(InputType.TYPE_NULL);
            edDtRetorno.setInputType(InputType.TYPE_NULL);
            edStatus.setInputType(InputType.TYPE_NULL);
            edIndicacao.setInputType(InputType.TYPE_NULL);
            edTelefone.setInputType(InputType.TYPE_NULL);
            edPriPedido.setInputType(InputType.TYPE_NULL);
            edPepinoAtual.setInputType(InputType.TYPE_NULL);
            edPepinoAntigo.setInputType(InputType.TYPE_NULL);
            edCheques.setInputType(InputType.TYPE_NULL);
            spCliente.setInputType(InputType.TYPE_NULL);
            edQtdPecas.setInputType(InputType.TYPE_NULL);
            edQtdItens.setInputType(InputType.TYPE_NULL);
            edVlPedido.setInputType(InputType.TYPE_NULL);

            edPedido.setEnabled(false);
            edDtRetorno.setEnabled(false);
            edStatus.setEnabled(false);
            edEndereco.setEnabled(false);
            edPepinoAtual.setEnabled(false);
            edPepinoAntigo.setEnabled(false);
            edCheques.setEnabled(false);
            edIndicacao.setEnabled(false);
            edTelefone.setEnabled(false);
            edPriPedido.setEnabled(false);
            edUltVendas.setEnabled(false);
            edUltVendas2.setEnabled(false);
            spCliente.setEnabled(false);
            edQtdPecas.setEnabled(false);
            edQtdItens.setEnabled(false);
            edVlPedido.setEnabled(false);
        }
    }

    /**
     * Copies the shared order and settings into fields once, so later changes to the singletons
     * are not seen until this runs again.
     */
    public void getParametros(){
        _id = mDados.getId();
        PRI_Pedido = mDados.getPedido();
        PRI_Operacao = mDados.getOperacao();
        PRI_BloquearAposEntregue = mParametros.getMyBloquearAposEntregue();
        PRI_Empresa = mParametros.getMyEmpresa();
        PRI_Vendedor = mParametros.getMyVendedor();
        PRI_Praca = mParametros.getMyPraca();
        PRI_AlertarAniversario = mParametros.getMyAlertarAniversario();
    }

    /**
     * Save validates in order: view mode, a chosen client, a positive order total, the exit rule,
     * then the tablet clock. Existing orders back up the database and close. New orders drop
     * zero-quantity items, store GPS and the delivery flag, and open Pedidos_RetornoActivity,
     * whose result code 5 closes this screen in onActivityResult.
     */
    public void Gravar_Click(View v){
        if (PRI_Operacao.equals("V")){
            ToastManager.show(getBaseContext(),"Pedido em Visualização não pode ser alterado! Para alterar o Pedido, clique em Editar!", Toast.LENGTH_LONG, 3);
            return;
        }

        if (mDados.getCliente().equals("")){
            Funcoes.MsgAlerta("Atenção", "É necessário informar o Cliente!",v);
            return;
        }

        if (mDados.getVlTotalPedido() <= 0){
            Funcoes.MsgAlerta("Atenção", "É necessário adicionar os Artigos!",v);
            return;
        }

        if (!ValidaSaida()){
            ToastManager.show(getBaseContext(),"Informe os Valores de Pagamento!", Toast.LENGTH_LONG, 3);
            return;
        }

        // RegistraDataAlteracao both checks the clock and writes the seller and client updates, so
        // those writes happen before the GPS gate below can still stop the save.
        if (!RegistraDataAlteracao()){
            return;
        }

        ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
        // A fresh fix is read only when GPS is mandatory. Otherwise PRI_GPS keeps the value read
        // in onCreate, or stays empty.
        if (mParametros.getMyGpsObrigatorio().equals("SIM")){
            if (!ChecaGPS()) {
                if (Build.VERSION.SDK_INT >= 19) {
                    try {
                        createNoGpsDialog();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                else {
                    try {
                        Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                    } catch (Exception e) {
                        e.getMessage();
                        }
                }
                return;
            }
            if (ChecaGPS()){
                mDadosGPS = LocationSingleton.getInstance(mParametros.getMyContext());
                mDadosGPS.startLocationUpdates();
                mDadosGPS.getLastLocation();
                PRI_GPS = mDadosGPS.getGPS();
            }
        }

        if (!mParametros.getMyStatusPed().equals("NOVO") && !mParametros.getMyStatusPed().equals("NOVOCE")) {

            // The backup result is not checked, so the toast and finish happen even when no folder
            // could be written.
            copyfileTOSD();

            ToastManager.show(getBaseContext(),"Pedido Gravado com Sucesso!", Toast.LENGTH_SHORT, 3);

            // Fecha a janela
            finish();
        }
        else{
            ExcluirZerados();

            Intent intent = new Intent(getBaseContext(), Pedidos_RetornoActivity.class);

            // CarregaDados can store a null ENTREGUE column, and this guard lets the equals call
            // below run.
            if(PRI_Entregue==null) PRI_Entregue = "";

            if (PRI_BloquearAposEntregue.equals("SIM")){
                ContentValues cv = new ContentValues();
                cv.clear();
                cv.put("ENTREGUE", "SIM");
                cv.put("GPS", PRI_GPS);
                helper.update("PEDIDOS", cv, "_id = '"+_id+"'", null);
            }
            else{
                ContentValues cv = new ContentValues();
                cv.clear();
                cv.put("GPS", PRI_GPS);
                helper.update("PEDIDOS", cv, "_id = '"+_id+"'", null);
            }

            // The flag is "SIM" when the order was already delivered or when the block setting has
            // just marked it delivered.
            if (PRI_Entregue.equals("SIM") || PRI_BloquearAposEntregue.equals("SIM")){
                intent.putExtra("entregue", "SIM");
            }
            else
                intent.putExtra("entregue", "");
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Opens the client update screen for the shared client, subject to the same mandatory GPS gate
     * as the other entry points.
     */
    public void Atualizar_Click(View v){
        if (mParametros.getMyGpsObrigatorio().equals("SIM")){
            if (!ChecaGPS()) {
                if (Build.VERSION.SDK_INT >= 19) {
                    try {
                        createNoGpsDialog();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                else {
                    try {
                        Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                return;
            }
        }
        Intent intent = new Intent(getBaseContext(), Atualiza_ClienteActivity.class);
        intent.putExtra("cliente", mDados.getCliente());
        startActivityForResult(intent, 1);
    }

    /**
     * Finds a writable folder for the backup. On API 19 and up with a second external files
     * directory, that directory is tried on every pass. Otherwise the five environment paths are
     * tried in key order. Each candidate is probed with canCreateFile, and the first that passes
     * is returned. null means no candidate could be written.
     */
    public String getDirectorySDCardSecondy(){

        String sPastaCartao = null;

        String secondaryStorage = System.getenv("SECONDARY_STORAGE");
        String emulatedStorageTarget = System.getenv("EXTERNAL_STORAGE_DOCOMO");
        String mExternalSdCardStorage = System.getenv("EXTERNAL_SDCARD_STORAGE");
        String mExternalSDStorage = System.getenv("EXTERNAL_SD_STORAGE");
        String mExternalStorage = System.getenv("EXTERNAL_STORAGE");

        Map<Integer, String> hashKeys = new HashMap<Integer, String>();
        hashKeys.put(0, secondaryStorage);
        hashKeys.put(1, emulatedStorageTarget);
        hashKeys.put(2, mExternalSdCardStorage);
        hashKeys.put(3, mExternalSDStorage);
        hashKeys.put(4, mExternalStorage);

        File[] files = null;
        if (Build.VERSION.SDK_INT >= 19){
            File[] dirs = getBaseContext().getExternalFilesDirs(null);
            files = dirs;
        }

        int iLen = hashKeys.size();
        for (int i=0; i < iLen; i++){
            String sPath = null;
            if (files != null){
                // pega o de outra posicao
                if (files.length > 1){
                    if (files[1] != null){
                        sPath = files[1].getAbsolutePath();
                    }
                    else sPath = hashKeys.get(i);
                }
                else sPath = hashKeys.get(i);
            }
            else sPath = hashKeys.get(i);

            if (sPath != null && sPath.length() != 0 ){
                sPath = canCreateFile(sPath);

                if (sPath != null && sPath.length() != 0 ){
                    // The last key, EXTERNAL_STORAGE, is accepted only when its path contains
                    // "mnt". Earlier keys are accepted as soon as they can be written.
                    if (i == (iLen-1)){
                        if (sPath.contains("mnt"))
                            sPastaCartao = sPath;
                    }
                    else
                        sPastaCartao = sPath;

                    if (sPastaCartao != null){
                        Log.e(this.getClass().getSimpleName(), "SD Card's directory: " + sPastaCartao);
                        return sPastaCartao;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tests a folder by writing 1 KB into sacdroid.txt; returns the folder on success or null on
     * any error. The file is deleted.
     */
    public String canCreateFile(String path){
        String sArquivo = path + File.separator + "sacdroid.txt";
        File f = null;
        FileOutputStream fos = null;
        try {
            // create the file in the path appointed
            f = new File(sArquivo);
            fos = new FileOutputStream(f);
            fos.write(new byte[1024 /*1K*/]);
            fos.flush();
            fos.close();
            Log.e(this.getClass().getSimpleName(), "Can write file on this directory: " + sArquivo);
        }
        catch (Exception e) {
            // The close in the try may not have run when the write failed, so the stream is closed
            // here before null is returned.
            Log.e(this.getClass().getSimpleName(), "Write file error: " + e.getMessage());
            if (fos != null) {
                try { fos.close(); } catch (Exception ex) { }
            }
            return null;
        }
        finally {
            // finally runs on both paths, so the probe file is removed after a failed write as
            // well as after a good one.
            if (f != null && f.exists()) f.delete();
        }
        return path;
    }

    /**
     * Names the target SacDroid_bk_ followed by DataHoraBackup, company and seller, with a .zip
     * extension. It returns false when no writable folder is found or Zipar fails.
     */
    private boolean copyfileTOSD(){
        String data = DataHoraBackup();
        File src = new File(saveDir + "SacDroid.db");

        String sPastaCartao = null;
        sPastaCartao = getDirectorySDCardSecondy();
        if (sPastaCartao != null){
            File dst = new File(sPastaCartao + File.separator + "SacDroid_bk_"+data+"_"+PRI_Empresa+"_"+PRI_Vendedor+".zip");

            if (!Zipar(src.toString(),dst.toString())){
                return false;
            }
        }
        else
            return false;

        return true;
    }

    /**
     * When a last change date is stored and VerificaDataHoraTablet returns true for it, the
     * problem is logged to ERROS and the save is refused. Otherwise the seller's last change date
     * and time become now, the client's SACOLEIRASSTATUS becomes 'ATIVA', and true is returned.
     * The stored hour gets ":00" appended before the check.
     */
    private boolean RegistraDataAlteracao(){
        ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
        String sDtUltimaAlteracao = mParametros.getMyDataUltimaAlteracao();
        String sHrUltimaAlteracao = mParametros.getMyHoraUltimaAlteracao();
        if (!sDtUltimaAlteracao.equals("")){
            if (VerificaDataHoraTablet(sDtUltimaAlteracao+" "+sHrUltimaAlteracao+":00")){
                // getMyPrinter is passed as the pracaVend argument, so it lands in the ERROS
                // ID_PRACA column.
                GravaErro(mParametros.getMyVendedor(), mParametros.getMyPrinter(), "Data/Hora", "Ultima Alteracao: " + ExibirData(sDtUltimaAlteracao)+" "+sHrUltimaAlteracao+":00");
                MsgAlerta("Atenção", "Corrija a data/hora do Tablet!");
                return false;
            }
        }

        String sDataAtual = DataAtual();
        String sHoraAtual = HoraAtual();

        String sSql = "";
        sSql += " UPDATE VENDEDORES SET ";
        sSql += " DATAULTIMAALTERACAO = '"+sDataAtual+"', ";
        sSql += " HORAULTIMAALTERACAO = '"+sHoraAtual+"' ";
        sSql += " WHERE ID_VENDEDOR = '"+mParametros.getMyVendedor()+"' ";
        sSql += " ";

        helper.execSQL(sSql);

        sSql = "";
        sSql += " UPDATE SACOLEIRASSTATUS SET ";
        sSql += " STATUS = 'ATIVA' ";
        sSql += " WHERE ID_SACOLEIRA = '"+mDados.getCliente()+"' ";
        sSql += " ";

        helper.execSQL(sSql);

        return true;
    }

    /**
     * Shows the dialog and returns at once. Callers that return right after it rely on the user
     * reading it while the screen stays open.
     */
    public void MsgAlerta(String titulo, String mensagem){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(titulo);
        dialog.setMessage(mensagem);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setNeutralButton("OK", null);
        dialog.show();
    }

    /**
     * ID_VENDEDOR2 is always stored empty. Date and time come from DataAtual and HoraAtual at the
     * moment of insertion.
     */
    public void GravaErro(String vendedor, String pracaVend, String funcao_local, String erro){
        ContentValues cvi = new ContentValues();
        cvi.clear();
        cvi.put("ID_PRACA", pracaVend);
        cvi.put("ID_VENDEDOR", vendedor);
        cvi.put("ID_VENDEDOR2", "");
        cvi.put("FUNCAO", funcao_local);
        cvi.put("ERRO", erro);
        cvi.put("DATA", DataAtual());
        cvi.put("HORA", HoraAtual());
        helper.insert("ERROS", "_id", cvi);
    }

    public void ExcluirZerados(){
        // Exclui se o Status do Pedido Continua NOVO e artigo zerado
        String sSql = "";
        // Runs only while the order is still 'NOVO'. The item delete comes first so the next
        // statement's NOT IN test sees the remaining items. An order marked delivered with no
        // items left is then flagged 'EXCLUIDO'.
        sSql = "DELETE FROM PEDIDOSARTIGOS " +
                "WHERE ID_PEDIDO = '"+_id.toString()+"' " +
                "AND QTDENTREGUE <= 0 " +
                "AND ID_PEDIDO IN (SELECT ID_PEDIDO FROM PEDIDOS WHERE STATUS = 'NOVO') ";
        helper.execSQL(sSql);

        sSql = "";
        sSql += " UPDATE PEDIDOS SET ";
        sSql += " STATUS = 'EXCLUIDO' ";
        sSql += " WHERE ID_PEDIDO = '"+_id.toString()+"' ";
        sSql += " AND STATUS = 'NOVO' AND ENTREGUE = 'SIM' " +
                "AND ID_PEDIDO NOT IN (SELECT ID_PEDIDO FROM PEDIDOSARTIGOS) ";

        helper.execSQL(sSql);

        // EXCLUI A REMARCACAO - Caso venha a zerar a quantidade
        sSql = "DELETE FROM ARTIGOSREMARCADOS " +
                "WHERE ID_PEDIDO = '"+_id.toString()+"' " +
                "AND QUANTIDADE <= 0 ";
        // Removes markdown rows of this order whose quantity has fallen to zero or below.
        helper.execSQL(sSql);
    }

    @Override
    public void onDestroy() {
        // Closes the adapter's current cursor, which the filter may have swapped in, and the first
        // client cursor separately.
        if (ad != null && ad.getCursor() != null && !ad.getCursor().isClosed())
            ad.getCursor().close();
        if (cursorCliente != null && !cursorCliente.isClosed())
            cursorCliente.close();
        super.onDestroy();
    }

    /**
     * Stores an empty id as "0" in the shared order and copies PRI_Pedido back.
     */
    public void setValores(){
        if (_id.equals("")){
            mDados.setId("0");
        }
        else{
            mDados.setId(_id);
        }
        mDados.setPedido(PRI_Pedido);
    }

    /**
     * Clears every header field and the cached client values. Callers clear the shared client
     * themselves. Pieces and items reset to "0" rather than empty.
     */
    public void LimpaCampos(){
        edPedido.setText("");
        edDtRetorno.setText("");
        edStatus.setText("");
        edEndereco.setText("");
        edIndicacao.setText("");
        edTelefone.setText("");
        edPriPedido.setText("");
        edUltVendas.setText("");
        edUltVendas2.setText("");
        edPepinoAtual.setText("");
        edPepinoAntigo.setText("");
        edCheques.setText("");
        spCliente.setText("");
        edQtdPecas.setText("0");
        edQtdItens.setText("0");
        edVlPedido.setText("");

        PRI_StatusSacoleira = "";
        PRI_Cliente = "";
        PRI_ContatoSMS = "";
        PRI_DtUltimaAtualicao = "";
    }

    /**
     * A tap on the client field's right drawable opens the client update screen. It needs a chosen
     * client and an order with no item quantity yet, refreshed through TotalEntregue.
     */
    public void CarregaMetodos(){

        spCliente.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(spCliente) {

            public boolean onDrawableClick() {

                // The shared client takes priority over a value left from the last list selection.
                if (!mDados.getCliente().equals(""))
                    PRI_Cliente = mDados.getCliente().toString();

                if (PRI_Cliente.equals("")){
                    ToastManager.show(getBaseContext(),"Para atualizar o cadastro da cliente precisa selecionar a cliente!", Toast.LENGTH_LONG, 4);
                    return false;
                }

                TotalEntregue();
                if (PRI_QTDENTREGA > 0){
                    ToastManager.show(getBaseContext(),"Para atualizar o cadastro da cliente, e necessário que não tenha inserido algum artigo!", Toast.LENGTH_LONG, 4);
                    return false;
                }

                Intent intent = new Intent(mParametros.getMyContext(), Atualiza_ClienteActivity.class);
                intent.putExtra("cliente", PRI_Cliente);
                startActivityForResult(intent, 1);
                return true;
            }

        });
    }

    /**
     * Placeholder header for a new order: id "0", status "DIGITADO", and the client text built
     * from the shared order's id and name. Totais then runs, though with an empty _id it leaves
     * the quantity as it was.
     */
    public void CarregaDadosClasse(){
        PedidosSingleton mDados = PedidosSingleton.getInstance();

        edPedido.setText("0");
        edDtRetorno.setText("");
        edStatus.setText("DIGITADO");
        edEndereco.setText("");
        edIndicacao.setText("");
        edTelefone.setText("");
        edPriPedido.setText("");
        edUltVendas.setText("");
        edUltVendas2.setText("");
        PRI_Entregue = "";

        spCliente.setText(mDados.getCliente() + " - " + mDados.getNomeCliente());
        Totais();
    }

    /**
     * Hides the keyboard for the given view's window and keeps it hidden for the whole window
     * afterwards.
     */
    public void EscondeTeclado(Spinner edCliente){
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edCliente.getWindowToken(), 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // setValores runs first so the shared order carries "0" for an unsaved id. The field _id
        // itself is stored unchanged under "_id".
        setValores();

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
        // Stored under "vlreceber"; onCreate reads this key back into VlRecebido.
        savedInstanceState.putDouble("vlreceber", mDados.getVlRecebido());

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Takes the id from the shared order's pedido value, not from its id.
     */
    public void getValores(){
        _id = mDados.getPedido();
    }

    /**
     * Sums delivered quantity only for items that have an ARTIGOS row. The total resets to 0
     * first, so an order with no items, or a NULL sum, ends at 0. An empty or "0" id leaves
     * PRI_QTDENTREGA untouched.
     */
    public void Totais(){
        String sSql;
        if (_id == null) getValores();
        if (!_id.equals("") && !_id.equals("0")) {
            sSql = "SELECT DISTINCT SUM(QTDENTREGUE) AS 'QTDENTREGUE' FROM PEDIDOSARTIGOS PEDS " +
                    "INNER JOIN ARTIGOS ON ARTIGOS.ID_ARTIGO = PEDS.ID_ARTIGO " +
                    "WHERE PEDS.ID_PEDIDO = '" + PRI_Pedido + "' " +
                    "ORDER BY PEDS.ID_ARTIGO ";
            Cursor cursorArtigos = helper.rawQuery(sSql, null);
            PRI_QTDENTREGA = 0;
            if (cursorArtigos.getCount() > 0) {
                if (cursorArtigos.moveToFirst()){
                    do {
                        PRI_QTDENTREGA = cursorArtigos.getInt(cursorArtigos.getColumnIndex("QTDENTREGUE"));
                    } while(cursorArtigos.moveToNext());
                }
            }
            if (cursorArtigos != null)
                cursorArtigos.close();
        }
    }

    /**
     * Describes the client's newest FECHADO or PEPINO order, chosen by highest ID_PEDIDO. The
     * value is VLVENDAPEDIDO plus VLVENPEDCOMISSAOFIXA plus VLVENPEDSEMCOMISSAO, for example 300 +
     * 50 + 20 = 370, shown with ANOSEMCOB. No such order gives an empty string.
     */
    public String VendaAtual(String sCliente){
        String sSql = "";
        sSql += " SELECT ANOSEMCOB, VLVENDAPEDIDO, VLVENPEDCOMISSAOFIXA, VLVENPEDSEMCOMISSAO, VLCOMISSACOLEIRA, VLPEPINO, VLFATORVENDA ";
        sSql += " FROM PEDIDOS ";
        sSql += " WHERE ID_SACOLEIRA = '" + sCliente + "' ";
        sSql += " AND (STATUS = 'FECHADO' OR STATUS = 'PEPINO') ";
        sSql += " ORDER BY ID_PEDIDO DESC ";
        sSql += " LIMIT 1 ";

        double dVlPedido = 0;
        String sAnoSemcob = "";
        String sRet = "";

        Cursor cursor = helper.rawQuery(sSql, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()){
                do {
                    sAnoSemcob = cursor.getString(cursor.getColumnIndex("ANOSEMCOB"));
                    dVlPedido =  cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO")) + cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) + cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
                    sRet = "Atual: "+sAnoSemcob+" Valor: "+FormataDoubleSemCifrao(dVlPedido);
                } while(cursor.moveToNext());
            }
        }
        if (cursor != null)
            cursor.close();

        return sRet;
    }

    /**
     * Turns the order and charge weeks from settings into dates through SemanaToData and rewrites
     * each from dd/mm/yyyy positions into yyyymmdd. It then looks for the client's stored month
     * and day inside that window. The result is characters 7–8 and 5–6 of DATANASC joined by "/",
     * which is day/month when DATANASC is yyyymmdd, as the comparison assumes. An empty string
     * means no match.
     */
    private String FelizNiver(){
        ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
        String sSql = "";
        String sData = "";
        // When the window starts late in one year and ends early in the next, a birthday in the
        // start year's tail matches through the start-year test, and one in the new year matches
        // through the end-year test.
        String sDtInic = SemanaToData(mParametros.getMyAnoSemPed());
        String sDtFim = SemanaToData(mParametros.getMyAnoSemCob());
        String sAno = "";
        String sAnoInic = "";
        // A date string too short for these substrings throws, and the remaining variables keep
        // the values they had at that point.
        try{
            // converte dd/mm/aaaa para aaaammdd
            String sDia = sDtInic.substring(0, 2);
            String sMes = sDtInic.substring(3, 5);
            sAno = sDtInic.substring(6, 10);
            sAnoInic = sAno;
            sDtInic = sAno + sMes + sDia;

            sDia = sDtFim.substring(0, 2);
            sMes = sDtFim.substring(3, 5);
            sAno = sDtFim.substring(6, 10);
            sDtFim = sAno + sMes + sDia;
        }
        catch(Exception ex){
        }

        sSql = "";
        sSql += " SELECT substr(DATANASC,7,2) || '/' || substr(DATANASC,5,2) as 'DATANASC' ";
        sSql += " FROM SACOLEIRAS ";
        sSql += " WHERE ID_SACOLEIRA = '" + mDados.getCliente().toString() + "' AND DATANASC != '' ";
        // Birth month and day are joined with the window's start and end years, so a window that
        // crosses a year end also matches birthdays in the earlier year.
        sSql += " AND ('"+sAno+"' || substr(DATANASC,5,4) BETWEEN '"+sDtInic+"' AND '"+sDtFim+"' OR ? || substr(DATANASC,5,4) BETWEEN ? AND ?) ";
        sSql += " LIMIT 1 ";

        Cursor cursor = helper.rawQuery(sSql, new String[] { sAnoInic, sDtInic, sDtFim });
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()){
                do {
                    sData = cursor.getString(cursor.getColumnIndex("DATANASC"));
                } while(cursor.moveToNext());
            }
        }
        if (cursor != null)
            cursor.close();
        return sData;
    }

    /**
     * Groups by order, so each row is one FECHADO or PEPINO order's three-part total. The loop
     * keeps the total of the last row returned. -1 means no such order, which the meta and
     * percentage checks depend on.
     */
    public double ValorVendaAtual(){
        String sSql = "";
        sSql = " SELECT SUM(VLVENDAPEDIDO + VLVENPEDSEMCOMISSAO + VLVENPEDCOMISSAOFIXA) as 'TOTAL' FROM PEDIDOS";
        sSql += " WHERE ID_SACOLEIRA = '"+ mDados.getCliente().toString() +"' ";
        sSql += " AND (STATUS = 'FECHADO' OR STATUS = 'PEPINO') ";
        sSql += " GROUP BY ID_PEDIDO ";

        Cursor cursor = helper.rawQuery(sSql, null);
        double dRet = -1;
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()){
                do {
                    dRet = cursor.getDouble(cursor.getColumnIndex("TOTAL"));
                } while(cursor.moveToNext());
            }
        }
        if (cursor != null)
            cursor.close();

        return dRet;
    }

    /**
     * Unlike Totais, this sums every item row without the ARTIGOS join. An empty or "0" id sets
     * the quantity to 0 without querying.
     */
    public void TotalEntregue(){
        if (_id == null) _id = "";
        if (_id.toString().equals("") || _id.toString().equals("0")) {
            PRI_QTDENTREGA = 0;
            return;
        }
        String sSql = "SELECT SUM(QTDENTREGUE) AS QTDENTREGUE ";
        sSql += " FROM PEDIDOSARTIGOS ";
        sSql += " WHERE ID_PEDIDO = '"+_id.toString()+"' ";

        Cursor cursorClientes = helper.rawQuery(sSql, null);
        if (cursorClientes != null){
            if (cursorClientes.moveToFirst()){
                do {
                    PRI_QTDENTREGA = cursorClientes.getInt(cursorClientes.getColumnIndex("QTDENTREGUE"));
                } while(cursorClientes.moveToNext());
            }
        }
        if (cursorClientes != null)
            cursorClientes.close();
    }

    /**
     * Both buttons drop the chosen client. Confirmar first opens the update screen with
     * PRI_Cliente, because LimpaCampos empties that field right after.
     */
    public void ConfirmaAtualizarDados(){

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setTitle("Atenção");

        // Create a TextView programmatically.
        TextView tv = new TextView(getBaseContext());
        // Red bold text on yellow makes the request stand out inside the standard alert.
        tv.setTextColor(Color.RED);
// Set the typeface or font style to bold.
        tv.setTypeface(null, Typeface.BOLD);
// Set text horizontal alignment center by default.
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
// Set text font size.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        tv.setBackgroundColor(Color.YELLOW);

        tv.setPadding(15, 18, 15, 15);

        tv.setText("Atualizar Cadastro da Cliente!");
        dialog.setView(tv);

        dialog.setPositiveButton("Voltar",new android.content.DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                // limpa campos do cliente
                mDados.setCliente("");
                spCliente.setText("");
                LimpaCampos();
                return;
            }
        });

        dialog.setNegativeButton("Confirmar",new android.content.DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                Intent intent = new Intent(getBaseContext(), Atualiza_ClienteActivity.class);
                intent.putExtra("cliente", PRI_Cliente);
                startActivityForResult(intent, 1);

                // limpa campos do cliente
                mDados.setCliente("");
                spCliente.setText("");
                LimpaCampos();
                return;
            }
        });

        AlertDialog alert = dialog.create();
        alert.show();
    }

    /**
     * "Sim" loads the client directly, skipping the CPF dialog that the selection would otherwise
     * reach. "Não" resets the selection.
     */
    public void ConfirmaValorMeta(){

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setPositiveButton("Sim", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface arg0, int arg1)
            {
                DadosSacoleira();
            }
        });

        dialog.setNegativeButton("Não", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // fecha dialog
                mDados.setCliente("");
                spCliente.setText("");
                LimpaCampos();
                return;
            }
        });
        dialog.setMessage("Últ. Cobrança abaixo da meta, deseja continuar?");
        dialog.show();
    }

    /**
     * API 28 and up asks LocationManager whether location is on. Older versions treat any non-zero
     * LOCATION_MODE as on, and any exception counts as off.
     */
    private boolean ChecaGPS(){
        boolean ativada = false;
        try{
            if (Build.VERSION.SDK_INT >= 28){
                LocationManager lm = (LocationManager)getBaseContext().getSystemService(Context.LOCATION_SERVICE);
                return lm.isLocationEnabled();
            }
            else{
                ativada = (Settings.Secure.getInt(getBaseContext().getContentResolver(), Settings.Secure.LOCATION_MODE, 0) != 0);
                return ativada;
            }
        }
        catch (Exception e){
            Log.d("ERRO GPS", e.getMessage());
            return false;
        }
    }

    /**
     * Only the positive button exists, and it opens the system location settings. Dismissing the
     * dialog leaves location unchanged.
     */
    private void createNoGpsDialog(){
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, final int which)
            {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        final Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                        break;
                }
            }
        };

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Por favor ative seu GPS para usar esse aplicativo.")
                .setPositiveButton("Ativar", listener)
                .create();
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The requestCode is not checked since every child uses 1. Only result code 5 with "sair"
        // equal to "SIM" closes this screen, and other results are ignored.
        if (resultCode==5 && data != null){
            if (data.getExtras().getString("sair").equals("SIM")){
                ToastManager.show(getBaseContext(),"Pedido Gravado com Sucesso!", Toast.LENGTH_SHORT, 3);
                // fecha a tela
                finish();
            }
        }
    }
}
