/*
 * Lets the user move an existing order to a different client, check whether that client may take
 * it, and save the change. onCreate reads the order id, value and return date from
 * PedidosSingleton and the previous client from the intent. It then opens the database and wires
 * the client autocomplete and the date field. Picking a client stores its id in PRI_Cliente, which
 * every query method reads. That pick then runs status, pepino, pending-order, debt and
 * credit-limit checks, and any failed check clears PRI_Cliente. Gravar_Click writes the new
 * client, vendors, return date and delivery flag to the PEDIDOS row and returns result 5. It can
 * also open PrinterActivity for the same order.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.SimpleCursorAdapter;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.Calendar;
import java.util.Date;

public class Altera_ClienteActivity extends Activity {
    private SimpleCursorAdapter adapter;
    private Switch cbEntregar;
    private Switch cbImprimir;
    /**
     * Cursor over every row of VW_SACOLEIRAS, used as the adapter's starting data before any
     * typing filters it.
     */
    private Cursor cursorCliente;
    private EditText edClienteAtual;
    private AutoCompleteTextView edClienteNovo;
    private EditText edData;
    private DBHelper helper;
    private int mDay;
    private int mMonth;
    private int mYear;
    /**
     * _id of the chosen new client, or "" when none is chosen or the last choice was rejected.
     * Gravar_Click refuses to save while it is empty, and every SQL helper concatenates it into
     * its WHERE clause.
     */
    private String PRI_Cliente;
    /**
     * Client the order belonged to, taken from the "cliente" intent extra. It is shown read-only
     * and saved to ID_SACOLEIRAOLD.
     */
    private String PRI_ClienteAnterior;
    private String PRI_DtRetorno;
    private String PRI_Entregue;
    private String PRI_StatusSacoleira;
    private double PRI_ValorLimiteAbertura;
    /**
     * Closings count used by the credit check; LimiteCredito overwrites it on each call.
     */
    private int PRI_qtdfechamentos;
    /**
     * Value of the order being moved, read from PedidosSingleton; the credit check adds it to the
     * client's open NOVO orders.
     */
    private double VLTOTALPEDIDO;
    /**
     * ID_PEDIDO of the order being edited; "" or "0" makes Gravar_Click skip the update.
     */
    String _id;
    private Button btnGravar;
    static final int DATE_DIALOG_ID;
    private double PRI_MultiplicadorLimiteCredito;
    private boolean PRI_LimiteAtingido;
    /**
     * Parameter values; onCreate fills these three from ParametrosSingleton, and
     * ChecaLimiteCredito reads them.
     */
    private double PRI_qtdminimofechamentos;
    static final int REQ_CODE;
    /**
     * Gate for the filter provider. While it is true, a non-empty constraint runs a LIKE query; an
     * empty constraint sets it back to true and returns no cursor.
     */
    private boolean setItemSelectedCli;
    PedidosSingleton mDados;
    ParametrosSingleton mParametros;

    static {
        REQ_CODE = 1;
        // DATE_DIALOG_ID matches the case handled in onCreateDialog and the id passed to
        // showDialog in ListaData.
        DATE_DIALOG_ID = 0;
    }

    public Altera_ClienteActivity() {
        this._id = "";
        this.PRI_ClienteAnterior = "";
        this.PRI_Cliente = "";
        this.PRI_Entregue = "";
        this.PRI_DtRetorno = "";
        this.PRI_LimiteAtingido = false;
        this.PRI_MultiplicadorLimiteCredito = 0.0;
        this.PRI_qtdminimofechamentos = 0.0;
        this.PRI_ValorLimiteAbertura = 0.0;
        this.PRI_StatusSacoleira = "";
        this.VLTOTALPEDIDO = 0.0;
        this.PRI_qtdfechamentos = 0;
        this.setItemSelectedCli = true;
        this.mDados = PedidosSingleton.getInstance();
        this.mParametros = ParametrosSingleton.getInstance();
    }

    /**
     * Returns true and shows a toast when the moved order plus the client's NOVO/NOVOCE orders
     * exceed the allowed limit. While the client has no more than the minimum number of closings,
     * the limit is the larger of the computed limit and the opening limit. Past that minimum, only
     * the multiplier-based limit applies. Example: multiplier 2, sales 3000 over 3 closings gives
     * 2000. With a minimum of 5, the opening rule applies, and an opening value of 1500 leaves the
     * limit at 2000. An order of 1200 plus 900 in new orders makes 2100, so the limit is reached.
     */
    private boolean ChecaLimiteCredito() {
        this.PRI_LimiteAtingido = false;
        // With both the multiplier and the opening value at zero, no query runs and the result is
        // false.
        if ((this.PRI_MultiplicadorLimiteCredito > 0.0) || (this.PRI_ValorLimiteAbertura > 0.0)) {
            final double totalPedidosNovos = this.TotaisPedidoNovo();
            // This call must come before the closings comparison because it refreshes
            // PRI_qtdfechamentos from the database.
            double limite = this.LimiteCredito();
            if (this.PRI_qtdfechamentos <= this.PRI_qtdminimofechamentos) {
                if (this.PRI_ValorLimiteAbertura > limite) {
                    limite = this.PRI_ValorLimiteAbertura;
                }

                // The limite > 0 guard skips the check when the opening value is zero and the
                // client has no sales history to compute from.
                if ((limite > 0.0) && (limite < this.VLTOTALPEDIDO + totalPedidosNovos)) {
                    this.PRI_LimiteAtingido = true;
                    ToastManager.show(this, "Valor Limite Abertura Atingido!\nValor do Pedido: " + Funcoes
                            .FormataDoubleSemCifrao(this.VLTOTALPEDIDO + totalPedidosNovos) + "\nValor Limite Abertura: "
                            + Funcoes.FormataDoubleSemCifrao(limite), 1, 3);
                }
            } else if ((this.PRI_MultiplicadorLimiteCredito > 0.0) && (limite < this.VLTOTALPEDIDO + totalPedidosNovos)) {
                this.PRI_LimiteAtingido = true;
                ToastManager.show(this, "Limite de Crédito Atingido!\nValor do Pedido: " + Funcoes
                        .FormataDoubleSemCifrao(this.VLTOTALPEDIDO + totalPedidosNovos) + "\nLimite de Crédito: " + Funcoes
                        .FormataDoubleSemCifrao(limite), 1, 3);
            }
        }

        return this.PRI_LimiteAtingido;
    }

    /**
     * True as soon as the client has an order in DIGITADO or TRANSFERIDO state, among orders whose
     * status is not NOVO, NOVOCE, VENDA or VENDACE. No rows gives false.
     */
    private boolean ChecaPedidoCobrado() {
        String obSelectTipoPedido = "SELECT STATUS FROM PEDIDOS WHERE STATUS != \'NOVO\'";
        obSelectTipoPedido = obSelectTipoPedido + " AND STATUS != \'NOVOCE\' AND STATUS != \'VENDA\' AND STATUS != \'VENDACE\'";
        obSelectTipoPedido = obSelectTipoPedido + " AND STATUS != \'VENDA\' AND STATUS != \'VENDACE\'";
        obSelectTipoPedido = obSelectTipoPedido + " AND ID_SACOLEIRA = \'" + this.PRI_Cliente + "\' ";
        boolean cobrado = false;
        Cursor cursor = this.helper.rawQuery(obSelectTipoPedido, null);
        // Closes the cursor and returns early when the query yields no rows.
        if (cursor.getCount() <= 0 || (!cursor.moveToFirst())) {
            if (cursor != null) {
                cursor.close();
            }

            return cobrado;
        }

        do {
            String status = cursor.getString(cursor.getColumnIndex("STATUS"));
            if ((status.equals("DIGITADO")) || (status.equals("TRANSFERIDO"))) {
                cobrado = true;
                break;
            } else {
                continue;
            }
        }
        while (cursor.moveToNext());

        if (cursor != null) {
            cursor.close();
        }

        return cobrado;
    }

    /**
     * True when every remaining order of the client is FECHADO, or when there are no orders at
     * all. It stops at the first other status and returns false. Orders in NOVO, NOVOCE, VENDA,
     * VENDACE, EXCLUIDO or JUNTADO state are left out before the test.
     */
    private boolean ChecaPedidoFechado() {
        String obSelectTipoPedido = "SELECT STATUS FROM PEDIDOS WHERE STATUS != \'NOVO\'";
        obSelectTipoPedido = obSelectTipoPedido + " AND STATUS != \'NOVOCE\' AND STATUS != \'VENDA\' AND STATUS != \'VENDACE\'";
        obSelectTipoPedido = obSelectTipoPedido + " AND STATUS != \'EXCLUIDO\' AND STATUS != \'JUNTADO\'";
        obSelectTipoPedido = obSelectTipoPedido + " AND ID_SACOLEIRA = \'" + this.PRI_Cliente + "\' ";
        boolean fechado = true;
        Cursor cursor = this.helper.rawQuery(obSelectTipoPedido, null);
        if (cursor.getCount() <= 0 || (!cursor.moveToFirst())) {
            cursor.close();

            return fechado;
        }

        do {
            if (!cursor.getString(cursor.getColumnIndex("STATUS")).equals("FECHADO")) {
                fechado = false;
                break;
            }
        }
        while (cursor.moveToNext());

        cursor.close();
        return fechado;
    }

    /**
     * True when the PEPINOS table holds at least one DIGITADO entry for the client with
     * ID_PRACAPAGTO 0 and a positive VALOR. LIMIT 1 keeps the cursor to one row.
     */
    private boolean ChecaPepinoAntigo() {
        String obSelect = "SELECT _id FROM PEPINOS WHERE STATUS = \'DIGITADO\' AND ID_PRACAPAGTO = 0 AND ID_SACOLEIRA = \'" + this.PRI_Cliente + "\' AND VALOR > 0 LIMIT 1 ";
        boolean temPepino = false;
        Cursor cursor = this.helper.rawQuery(obSelect, null);
        if (cursor.getCount() <= 0 || (!cursor.moveToFirst())) {
            if (cursor != null) {
                cursor.close();
            }

            return temPepino;
        }

        do {
            temPepino = true;
        }
        while (cursor.moveToNext());

        if (cursor != null) {
            cursor.close();
        }

        return temPepino;
    }

    /**
     * True when the client has an order in PEPINO status with a positive VLPEPINO.
     */
    private boolean ChecaPepinoAtual() {
        String obSelect = "SELECT _id FROM PEDIDOS WHERE STATUS = \'PEPINO\' AND ID_SACOLEIRA = \'" + this.PRI_Cliente + "\' AND VLPEPINO > 0 LIMIT 1 ";
        boolean temPepino = false;
        Cursor cursor = this.helper.rawQuery(obSelect, null);
        if (cursor.getCount() <= 0 || (!cursor.moveToFirst())) {
            if (cursor != null) {
                cursor.close();
            }

            return temPepino;
        }

        do {
            temPepino = true;
        }
        while (cursor.moveToNext());

        if (cursor != null) {
            cursor.close();
        }

        return temPepino;
    }

    /**
     * Rebuilds the client autocomplete and re-seeds the date picker, in that order.
     */
    public void CarregaMetodos() {
        this.ListaCliente();
        this.ListaData();
    }

    /**
     * Binds the views that getValores, ListaData and ListaCliente use, so onCreate calls it before
     * them. The current-client field is made read-only.
     */
    public void Componentes() {
        this.edData = this.findViewById(R.id.edData);
        this.edClienteAtual = this.findViewById(R.id.edClienteAtual);
        this.edClienteNovo = this.findViewById(R.id.edClienteNovo);
        this.btnGravar = this.findViewById(R.id.btnGravar);
        this.edClienteAtual.setTypeface(Typeface.DEFAULT_BOLD);
        this.edClienteNovo.setTypeface(Typeface.DEFAULT_BOLD);
        this.edData.setTypeface(Typeface.DEFAULT_BOLD);
        this.edClienteAtual.setEnabled(false);
        this.edClienteAtual.setFocusable(false);
        this.btnGravar.setEnabled(true);
        this.btnGravar.setFocusable(true);
        this.edData.setEnabled(true);
        this.edData.setFocusable(true);
    }

    @Override  // android.app.Activity
    protected Dialog onCreateDialog(int id) {
        // Only id 0 builds a dialog. It opens on mYear/mMonth/mDay, where the month is zero-based
        // as ListaData sets it. Any other id returns null.
        switch(id) {
            case 0: {
                return new DatePickerDialog(this, this.mDateSetListener, this.mYear, this.mMonth, this.mDay);
            }
        }

        return null;
    }

    public void Gravar_Click(View view) {
        // Empty means no client was picked or the pick was cleared by a failed check.
        if (this.PRI_Cliente.toString().equals("")) {
            Funcoes.MsgAlerta("Atenção", "É necessário informar o Novo Cliente!", view);
        } else if ((!this._id.equals("")) && (!this._id.equals("0"))) {
            ContentValues values = new ContentValues();
            values.clear();
            values.put("ID_SACOLEIRA", this.PRI_Cliente);
            values.put("ID_VENDEDOR", this.mParametros.getMyVendedor().toString());
            values.put("ID_VENDEDOR2", this.mParametros.getMyVendedor2().toString());
            values.put("ID_SACOLEIRAOLD", this.PRI_ClienteAnterior);
            // The field shows the date as day/month/year; Funcoes.InverteData converts it before
            // storing, and a blank field stores "".
            if (!this.edData.getText().toString().equals("")) {
                values.put("DTRETORNO", Funcoes.InverteData(this.edData.getText().toString()));
            } else {
                values.put("DTRETORNO", "");
            }

            // Checking the switch also sets the singleton's delivery flag so the calling screen
            // sees it. Unchecking writes "" but leaves the singleton unchanged.
            if (this.cbEntregar.isChecked()) {
                values.put("ENTREGUE", "SIM");
                this.mDados.setEntregue("SIM");
            } else {
                values.put("ENTREGUE", "");
            }

            values.put("ORIGEM", "DB");
            this.helper.update("PEDIDOS", values, "ID_PEDIDO = \'" + this._id + "\'", null);
            Intent intent = new Intent();
            intent.putExtra("sair", "SIM");
            // Result 5 with extra sair=SIM tells the caller the change was saved. finish() only
            // schedules the close, so the print step below still runs.
            this.setResult(5, intent);
            this.finish();
            // The printer screen reads its settings from ParametrosSingleton, so the order id and
            // type NOVO are set there before it starts.
            if (this.cbImprimir.isChecked()) {
                this.mParametros.setMyResumo(false);
                this.mParametros.setMyPrintDadosPessoais(false);
                this.mParametros.setMyPrintCompleto(false);
                this.mParametros.setMyTipo("NOVO");
                this.mParametros.setMyPedido(this._id);
                intent = new Intent(this.getBaseContext(), PrinterActivity.class);
                this.startActivity(intent);
            }
        }
    }

    /**
     * Computes multiplier × average sale per closing. Sales and closings from the client's local
     * FECHADO/PEPINO orders are added to the VLTOTALVENDAS and QTDFECHAMENTOS stored in
     * SACOLEIRAS. Example: 1000 over 2 local orders plus 2000 over 1 stored closing gives 3000 / 3
     * = 1000, and a multiplier of 1.5 gives 1500. As a side effect it leaves the combined count in
     * PRI_qtdfechamentos.
     */
    public double LimiteCredito() {
        double limite = 0.0;
        double totalVendas = this.TotaisVendaPedido();
        this.PRI_qtdfechamentos = this.TotaisQtdPedido();
        String obSelect = " SELECT VLTOTALVENDAS, QTDFECHAMENTOS ";
        obSelect = obSelect + " FROM SACOLEIRAS ";
        obSelect = obSelect + " WHERE ID_SACOLEIRA = " + this.PRI_Cliente;
        Cursor cursor = this.helper.rawQuery(obSelect, null);
        if (cursor.getCount() > 0 && (cursor.moveToFirst())) {
            do {

                totalVendas += cursor.getDouble(cursor.getColumnIndex("VLTOTALVENDAS"));
                this.PRI_qtdfechamentos = this.PRI_qtdfechamentos + cursor.getInt(cursor.getColumnIndex("QTDFECHAMENTOS"));
            }
            while (cursor.moveToNext());

        }

        if (cursor != null) {
            cursor.close();
        }

        // Zero sales or zero closings yields a limit of 0 and avoids dividing by zero.
        if ((totalVendas > 0.0) && (this.PRI_qtdfechamentos > 0))
        {
            limite = this.PRI_MultiplicadorLimiteCredito * (totalVendas / (((double) this.PRI_qtdfechamentos)));
        }

        return limite;
    }

    public void ListaCliente() {
        this.edClienteNovo.setEnabled(true);
        // Starting list of every client, ordered by DESCRICAODASACOLEIRA; each row exposes _id,
        // NOME and STATUS for the click handler.
        this.cursorCliente = this.helper.rawQuery("SELECT _id, NOME, STATUS FROM VW_SACOLEIRAS  ORDER BY DESCRICAODASACOLEIRA", null);
        String[] colunas = new String[]{"NOME"};
        int[] campos = new int[]{R.id.edNome};
        this.adapter = new SimpleCursorAdapter(this.getBaseContext(), R.layout.spinner_auto, this.cursorCliente, colunas, campos);
        // When a suggestion is picked, the text put in the field is the client's NOME.
        this.adapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
            public CharSequence convertToString(Cursor cursor) {
                return cursor.getString(cursor.getColumnIndexOrThrow("NOME"));
            }
        });
        this.adapter.setFilterQueryProvider(new FilterQueryProvider() {
            public Cursor runQuery(CharSequence constraint) {
                Cursor cursor = null;
                try {
                    // Typing "ana" becomes the LIKE pattern "%ana%", passed as a bound argument. A
                    // null constraint becomes "%%", which skips the query. An exception in the
                    // query is swallowed, and both cases return a null cursor.
                    String filtro = constraint == null ? "%%" : "%" + constraint + "%";
                    if ((Altera_ClienteActivity.this.setItemSelectedCli) && ((!filtro.equals("%%")) && (!filtro.equals("")))) {
                        cursor = Altera_ClienteActivity.this.helper.rawQuery("SELECT _id, NOME, STATUS FROM VW_SACOLEIRAS  WHERE NOME LIKE ? ORDER BY DESCRICAODASACOLEIRA", new String[]{filtro});
                    } else {
                        Altera_ClienteActivity.this.setItemSelectedCli = true;
                    }
                } catch (Exception e) {
                }

                return cursor;
            }
        });
        this.edClienteNovo.setInputType(524289);
        this.edClienteNovo.setHint("ENTRE COM O NOME DO CLIENTE");
        // Suggestions are requested from the first typed character.
        this.edClienteNovo.setThreshold(1);
        this.edClienteNovo.setAdapter(this.adapter);
        this.edClienteNovo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Reads the client id and status from the picked cursor row, then runs the checks in
            // order. Each rejection clears PRI_Cliente, the status and the field text, so
            // Gravar_Click cannot save that client.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SQLiteCursor item = (SQLiteCursor)parent.getAdapter().getItem(position);
                Altera_ClienteActivity.this.PRI_Cliente = item.getString(item.getColumnIndex("_id"));
                Altera_ClienteActivity.this.PRI_StatusSacoleira = item.getString(item.getColumnIndex("STATUS"));
                // Rejeita o cliente escolhido conforme status, pepinos, pedidos a cobrar e limites
                if ((!Altera_ClienteActivity.this.PRI_StatusSacoleira.equals("NEGATIVADO")) && (!Altera_ClienteActivity.this.PRI_StatusSacoleira.equals("PROTESTADO"))) {
                    // When the setting getMyEntregarPedNovoPCliPep is "NAO" or "Sem Pepino", any
                    // current or old pepino rejects the client. For other values this gate passes.
                    // Example: setting "Sem Pepino" and one DIGITADO pepino means both sides are
                    // false, which leads to the "Cliente com Pepino" message.
                    if (((!Altera_ClienteActivity.this.ChecaPepinoAtual()) && (!Altera_ClienteActivity.this.ChecaPepinoAntigo())) || ((!Altera_ClienteActivity.this.mParametros.getMyEntregarPedNovoPCliPep().equals("NAO")) && (!Altera_ClienteActivity.this.mParametros.getMyEntregarPedNovoPCliPep().equals("Sem Pepino")))) {
                        // With the setting "Fec. e Sem Pep.", the client must also have no pepino
                        // and only FECHADO orders (or none). Other settings pass straight through.
                        if (((!Altera_ClienteActivity.this.ChecaPepinoAtual()) && (!Altera_ClienteActivity.this.ChecaPepinoAntigo()) && (Altera_ClienteActivity.this.ChecaPedidoFechado())) || (!Altera_ClienteActivity.this.mParametros.getMyEntregarPedNovoPCliPep().equals("Fec. e Sem Pep."))) {
                            // With the setting "Cobrado", an order in DIGITADO or TRANSFERIDO
                            // state rejects the client.
                            if ((Altera_ClienteActivity.this.mParametros.getMyEntregarPedNovoPCliPep().equals("Cobrado")) && (Altera_ClienteActivity.this.ChecaPedidoCobrado())) {
                                ToastManager.show(Altera_ClienteActivity.this.getBaseContext(), "Cliente possui Pedido a Cobrar!", 0, 3);
                                Altera_ClienteActivity.this.PRI_Cliente = "";
                                Altera_ClienteActivity.this.PRI_StatusSacoleira = "";
                                Altera_ClienteActivity.this.edClienteNovo.setText("");
                            } else if (!Altera_ClienteActivity.this.VeValoresParaPedidoNovo()) {
                                Altera_ClienteActivity.this.PRI_Cliente = "";
                                Altera_ClienteActivity.this.PRI_StatusSacoleira = "";
                                Altera_ClienteActivity.this.edClienteNovo.setText("");
                            } else {
                                // The credit check runs last and shows its own toast when the
                                // limit is reached.
                                if (Altera_ClienteActivity.this.ChecaLimiteCredito()) {
                                    Altera_ClienteActivity.this.PRI_Cliente = "";
                                    Altera_ClienteActivity.this.PRI_StatusSacoleira = "";
                                    Altera_ClienteActivity.this.edClienteNovo.setText("");
                                }

                            }
                        } else {
                            ToastManager.show(Altera_ClienteActivity.this.getBaseContext(), "Cliente com pedido a cobrar/pepino Não pode gerar Pedido Novo!", 0, 3);
                            Altera_ClienteActivity.this.PRI_Cliente = "";
                            Altera_ClienteActivity.this.PRI_StatusSacoleira = "";
                            Altera_ClienteActivity.this.edClienteNovo.setText("");
                        }
                    } else {
                        ToastManager.show(Altera_ClienteActivity.this.getBaseContext(), "Cliente com Pepino Não pode gerar Pedido Novo!", 0, 3);
                        Altera_ClienteActivity.this.PRI_Cliente = "";
                        Altera_ClienteActivity.this.PRI_StatusSacoleira = "";
                        Altera_ClienteActivity.this.edClienteNovo.setText("");
                    }
                } else {
                    ToastManager.show(Altera_ClienteActivity.this.getBaseContext(), "Não é permitido incluir pedido novo para cliente com status NEGATIVADO ou PROTESTADO!", 0, 4);
                    Altera_ClienteActivity.this.PRI_Cliente = "";
                    Altera_ClienteActivity.this.PRI_StatusSacoleira = "";
                    Altera_ClienteActivity.this.edClienteNovo.setText("");
                }
            }
        });
        this.edClienteNovo.setLongClickable(true);
        // A long press clears the chosen client. Returning true consumes the event, so the default
        // long-press action does not follow.
        this.edClienteNovo.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                Altera_ClienteActivity.this.PRI_Cliente = "";
                Altera_ClienteActivity.this.PRI_StatusSacoleira = "";
                Altera_ClienteActivity.this.edClienteNovo.setText("");
                return true;
            }
        });
        this.edClienteNovo.requestFocus();
    }

    public void ListaData() {
        // Any touch on the date field opens the picker. Returning false lets the touch reach the
        // field's normal handling too.
        this.edData.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                Altera_ClienteActivity.this.showDialog(0);
                return false;
            }
        });
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        // A blank field seeds the picker with today's date.
        if ((this.edData.getText().toString() == null) || (this.edData.getText().toString().trim().equals(""))) {
            this.mYear = calendar.get(1);
            this.mMonth = calendar.get(2);
            this.mDay = calendar.get(5);
            calendar.setTime(date);
        } else {
            // Otherwise the text is read as dd/MM/yyyy by fixed positions: day at 0–1, month at
            // 3–4, year at 6–9. Month "11" becomes 10 because the picker expects a zero-based
            // month.
            String data = this.edData.getText().toString();
            String dia = data.substring(0, 2);
            String mes = data.substring(3, 5);
            this.mYear = Integer.parseInt(data.substring(6, 10));
            this.mMonth = Integer.parseInt(mes) - 1;
            this.mDay = Integer.parseInt(dia);
            calendar.set(this.mYear, this.mMonth, this.mDay);
        }
    }

    public void Sair_Click(View view) {
        // Returns result -1 with an empty intent, unlike the 5 with sair=SIM that Gravar_Click
        // returns, so the caller can tell that nothing was saved.
        this.setResult(-1, new Intent());
        this.finish();
    }

    /**
     * Sum of VLTOTALPEDIDO over the client's NOVO and NOVOCE orders. The aggregate yields one row,
     * so the loop reads it once.
     */
    public double TotaisPedidoNovo() {
        double valor = 0.0;
        String obSelect = " SELECT SUM(PEDIDOS.VLTOTALPEDIDO) as \'VALOR\' ";
        obSelect = obSelect + " FROM PEDIDOS ";
        obSelect = obSelect + " WHERE STATUS IN (\'NOVO\',\'NOVOCE\') ";
        obSelect = obSelect + " AND ID_SACOLEIRA = " + this.PRI_Cliente;
        Cursor cursor = this.helper.rawQuery(obSelect, null);
        if (cursor.getCount() > 0 && (cursor.moveToFirst())) {
            do {
                valor = cursor.getDouble(cursor.getColumnIndex("VALOR"));
            }
            while (cursor.moveToNext());

        }

        if (cursor != null) {
            cursor.close();
        }

        return valor;
    }

    /**
     * Sum of the three sale columns over the client's FECHADO and PEPINO orders; LimiteCredito
     * uses it as the local part of the sales total.
     */
    public double TotaisVendaPedido() {
        double total = 0.0;
        String obSelect = " SELECT SUM(VLVENDAPEDIDO + VLVENPEDSEMCOMISSAO + VLVENPEDCOMISSAOFIXA) as \'TOTAL\' ";
        obSelect = obSelect + " FROM PEDIDOS ";
        obSelect = obSelect + " WHERE STATUS IN (\'FECHADO\',\'PEPINO\') ";
        obSelect = obSelect + " AND ID_SACOLEIRA = " + this.PRI_Cliente;
        Cursor cursor = this.helper.rawQuery(obSelect, null);
        if (cursor.getCount() > 0 && (cursor.moveToFirst())) {
            do {
                total = cursor.getDouble(cursor.getColumnIndex("TOTAL"));
            }
            while (cursor.moveToNext());

        }

        if (cursor != null) {
            cursor.close();
        }

        return total;
    }

    /**
     * Counts the client's FECHADO and PEPINO orders.
     */
    public int TotaisQtdPedido() {
        String obSelect = " SELECT STATUS  FROM PEDIDOS ";
        obSelect = obSelect + " WHERE STATUS IN (\'FECHADO\',\'PEPINO\') ";
        obSelect = obSelect + " AND ID_SACOLEIRA = " + this.PRI_Cliente;
        Cursor cursor = this.helper.rawQuery(obSelect, null);
        // Counted by stepping through the cursor, one per row; LimiteCredito adds this to the
        // stored QTDFECHAMENTOS.
        int quantidade = 0;
        if (cursor.getCount() > 0 && (cursor.moveToFirst())) {
            do {
                ++quantidade;
            }
            while (cursor.moveToNext());

        }

        if (cursor != null) {
            cursor.close();
        }

        return quantidade;
    }

    @Override  // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.altera_cliente);
        TableLayout layout = this.findViewById(R.id.myTable);
        TableRow rowEntregar = new TableRow(this);
        TableRow rowImprimir = new TableRow(this);
        // Both switches are built in code and added as new rows of the layout table rather than
        // taken from the XML.
        this.cbEntregar = new Switch(this.getBaseContext());
        this.cbEntregar.setTextColor(Color.BLACK);
        this.cbEntregar.setTypeface(null, 1);
        this.cbEntregar.setGravity(3);
        this.cbEntregar.setTextSize(1, 20f);
        this.cbEntregar.setPadding(15, 18, 15, 15);
        this.cbEntregar.setText("ENTREGAR PEDIDO               ");
        this.cbImprimir = new Switch(this.getBaseContext());
        this.cbImprimir.setTextColor(Color.BLACK);
        this.cbImprimir.setTypeface(null, 1);
        this.cbImprimir.setGravity(3);
        this.cbImprimir.setTextSize(1, 20f);
        this.cbImprimir.setPadding(15, 18, 15, 15);
        this.cbImprimir.setText("IMPRIMIR PEDIDO               ");
        rowEntregar.addView(this.cbEntregar);
        rowImprimir.addView(this.cbImprimir);
        layout.addView(rowEntregar);
        layout.addView(rowImprimir);
        // The database must be open before ListaCliente runs its first query below.
        this.helper = DBHelper.getInstance(this.mParametros.getMyContext());
        this.helper.openDataBase();
        this._id = this.mDados.getId();
        this.VLTOTALPEDIDO = this.mDados.getVlTotalPedido();
        Intent intent = this.getIntent();
        // The check further down calls equals on PRI_Entregue, so the caller must supply the
        // "entregue" extra.
        this.PRI_ClienteAnterior = intent.getStringExtra("cliente");
        this.PRI_Entregue = intent.getStringExtra("entregue");
        this.Componentes();
        // Prefers the order's own return date and falls back to the configured collection start
        // date.
        if (this.mDados.getDTRetorno().equals("")) {
            this.PRI_DtRetorno = this.mParametros.getMyInicioCobranca();
        } else {
            this.PRI_DtRetorno = this.mDados.getDTRetorno();
        }

        this.getValores();
        this.ListaData();
        this.ListaCliente();
        // An order already delivered keeps the switch on and locks it.
        if (this.PRI_Entregue.equals("SIM")) {
            this.cbEntregar.setChecked(true);
            this.cbEntregar.setEnabled(false);
        } else {
            this.cbEntregar.setChecked(false);
            this.cbEntregar.setEnabled(true);
        }

        if (this.mParametros.getMyImprimirPedNovo().equals("SIM")) {
            this.cbImprimir.setChecked(true);
        } else {
            this.cbImprimir.setChecked(false);
        }

        // These limits are read only by the item-click checks, which run after onCreate finishes.
        this.PRI_qtdminimofechamentos = this.mParametros.getMyQtdMinimoFechamentos();
        this.PRI_MultiplicadorLimiteCredito = this.mParametros.getMyMultiplicadorLimiteCredito();
        this.PRI_ValorLimiteAbertura = this.mParametros.getMyValorLimiteAbertura();
    }

    /**
     * Assigned in the instance initializer below, which runs during construction, so it is set
     * before onCreateDialog can use it.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener;
    private void getValores() {
        // Shows the previous client and an empty new-client field. The return date is shown
        // through Funcoes.ExibirData; when PRI_DtRetorno is empty, the singleton's date is used
        // and also stored in PRI_DtRetorno.
        this.edClienteAtual.setText(this.PRI_ClienteAnterior);
        this.edClienteNovo.setText("");
        if (!this.PRI_DtRetorno.equals("")) {
            this.edData.setText(Funcoes.ExibirData(this.PRI_DtRetorno));
        } else {
            this.edData.setText(Funcoes.ExibirData(this.mDados.getDTRetorno()));
            this.PRI_DtRetorno = Funcoes.ExibirData(this.mDados.getDTRetorno());
        }
    }
    {
        mDateSetListener =
                new DatePickerDialog.OnDateSetListener() {

                // Rebuilds the field text as dd/MM/yyyy, the format ListaData parses. Day 5 with
                // month index 2 becomes "05/03/" followed by the year. Here mMonth holds the
                // 1-based month.
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear + 1;
                    String mes = Integer.toString(mMonth);
                    if(mes.length() < 2) {
                        mes = "0" + mMonth;
                    }

                    mDay = dayOfMonth;
                    String dia = Integer.toString(mDay);
                    if(dia.length() < 2) {
                        dia = "0" + mDay;
                    }

                    edData.setText(new StringBuilder().append(dia).append("/").append(
                            mes).append("/").append(mYear));
                }
            };
    }

    /**
     * Sum of the client's returned cheques with ID_PRACAPAGTO 0, one of the three debt parts in
     * VeValoresParaPedidoNovo.
     */
    public double TotalCheques() {
        double valor = 0.0;
        String obSelect = " SELECT SUM(CHEQUESDEVOLVIDOS.VALOR) as \'VALOR\' ";
        obSelect = obSelect + " FROM CHEQUESDEVOLVIDOS ";
        obSelect = obSelect + " WHERE ID_PRACAPAGTO = 0 ";
        obSelect = obSelect + " AND ID_SACOLEIRA = \'" + this.PRI_Cliente + "\' ";
        Cursor cursor = this.helper.rawQuery(obSelect, null);
        if (cursor.getCount() > 0 && (cursor.moveToFirst())) {
            do {
                valor = cursor.getDouble(cursor.getColumnIndex("VALOR"));
            }
            while (cursor.moveToNext());

        }

        if (cursor != null) {
            cursor.close();
        }

        return valor;
    }

    private double TotalPepinoAtual() {
        // COALESCE makes the sum 0 rather than NULL when the client has no PEPINO order with a
        // positive VLPEPINO.
        String obSelect = " SELECT COALESCE(SUM(VLPEPINO),0) AS \'VALOR\' ";
        obSelect = obSelect + " FROM PEDIDOS ";
        obSelect = obSelect + " WHERE STATUS = \'PEPINO\' ";
        obSelect = obSelect + " AND ID_SACOLEIRA  = " + this.PRI_Cliente;
        obSelect = obSelect + " AND VLPEPINO > 0 ";
        double valor = 0.0;
        Cursor cursor = this.helper.rawQuery(obSelect, null);
        if (cursor.getCount() > 0 && (cursor.moveToFirst())) {
            do {
                valor = cursor.getDouble(cursor.getColumnIndex("VALOR"));
            }
            while (cursor.moveToNext());

        }

        if (cursor != null) {
            cursor.close();
        }

        return valor;
    }

    /**
     * Sum of the client's DIGITADO, unpaid (ID_PRACAPAGTO 0), positive entries in PEPINOS. An
     * aggregate without GROUP BY gives a single row.
     */
    public double TotalPepinoAntigo() {
        double valor = 0.0;
        String obSelect = " SELECT SUM(PEPINOS.VALOR) as \'VALOR\' ";
        obSelect += " FROM PEPINOS ";
        obSelect += " WHERE STATUS = \'DIGITADO\'";
        obSelect += " AND ID_PRACAPAGTO = 0 ";
        obSelect += " AND ID_SACOLEIRA = \'" + this.PRI_Cliente + "\' ";
        obSelect += " AND VALOR > 0 LIMIT 1 ";
        Cursor cursor = this.helper.rawQuery(obSelect, null);
        if (cursor.getCount() > 0 && (cursor.moveToFirst())) {
            do {
                valor = cursor.getDouble(cursor.getColumnIndex("VALOR"));
            }
            while (cursor.moveToNext());

        }

        if (cursor != null) {
            cursor.close();
        }

        return valor;
    }

    /**
     * True when the client has any order in FECHADO, PEPINO, TRANSFERIDO or DIGITADO state; this
     * decides which debt rule VeValoresParaPedidoNovo applies.
     */
    private boolean TemPedidoCobrado() {
        String obSelect = "SELECT STATUS FROM PEDIDOS";
        obSelect += " WHERE STATUS IN (\'FECHADO\',\'PEPINO\',\'TRANSFERIDO\',\'DIGITADO\')";
        obSelect += " AND ID_SACOLEIRA = \'" + this.PRI_Cliente + "\' ";
        boolean temPedido = false;
        Cursor cursor = this.helper.rawQuery(obSelect, null);
        if (cursor.getCount() <= 0 || (!cursor.moveToFirst())) {
            if (cursor != null) {
                cursor.close();
            }

            return temPedido;
        }

        do {
            temPedido = true;
        }
        while (cursor.moveToNext());

        if (cursor != null) {
            cursor.close();
        }

        return temPedido;
    }

    private boolean VeValoresParaPedidoNovo() {
        double limiteLiberado;
        boolean liberado = true;
        boolean recusado = false;
        double percPepino = this.mParametros.getMyPercPepPedidoNovo();
        double valorPepino = this.mParametros.getMyValorPepPedidoNovo();
        // && binds tighter than ||. A client with status NOVO passes, and so does any client when
        // neither the value limit nor the percentage limit is set.
        if ((this.PRI_StatusSacoleira.equals("NOVO")) || (valorPepino <= 0.0) && (percPepino <= 0.0)) {
            return liberado;
        }

        double valorReativar = this.mParametros.getMyValorPepPedidoNovoReativar();
        double vendaAtual = this.ValorVendaAtual();
        double pepinoAtual = this.TotalPepinoAtual();
        // Debts are old pepinos plus current pepinos plus unpaid returned cheques.
        double totalDebitos = this.TotalPepinoAntigo() + pepinoAtual + this.TotalCheques();
        String tipoLimite = "";
        // A client with no such orders faces only the reactivation threshold. Example: threshold
        // 500 and debts 600 means refused; debts 400 means allowed.
        if (!this.TemPedidoCobrado()) {
            if ((valorReativar > 0.0) && (totalDebitos > valorReativar)) {
                ToastManager.show(this.getBaseContext(), "Cliente possui Débitos maiores que o VALORPEPPEDIDONOVOREATIVAR!", 0, 4);
                return recusado;
            }

            return liberado;
        }

        // Value rule: debts above valorPepino refuse the client unless a percentage is set and the
        // current pepino stays within that share of sales. Example: limit 300, debts 400, 10% of
        // sales 2000 is 200. A current pepino of 150 passes; 250 is refused, and the message shows
        // "Limite liberado: R$ 300".
        if (valorPepino > 0.0) {
            tipoLimite = "valor";
            if (totalDebitos > valorPepino) {
                if (percPepino > 0.0) {
                    liberado = ((pepinoAtual > 0.0) && (pepinoAtual > (vendaAtual * percPepino) / 100)) ? false : true;
                } else {
                    liberado = false;
                }

                tipoLimite = "valor";
                limiteLiberado = valorPepino;
            } else {
                limiteLiberado = valorPepino;
            }
        } else {
            // With no value limit, only the percentage rule on the current pepino applies, and the
            // message reports the percentage.
            limiteLiberado = valorPepino;
            if (percPepino > 0.0) {
                liberado = ((pepinoAtual > 0.0) && (pepinoAtual > (vendaAtual * percPepino) / 100)) ? false : true;
                tipoLimite = "perc";
            }
        }

        // A message is built only when refusing. It shows total debts and either the value limit
        // or the percentage, depending on which rule decided.
        if (!liberado) {
            String mensagem = "Cliente possui DÉBITOS maiores que o permitido.\nPepino em Aberto: R$ " + Funcoes.FormataDoubleSemCifrao(totalDebitos) + "\n";
            if(tipoLimite.equals("valor")) {
                mensagem = mensagem + "Limite liberado: R$ " + Funcoes.FormataDoubleSemCifrao(limiteLiberado);
            }
            else {
                mensagem = mensagem + "Limite liberado: " + Funcoes.FormataDoubleSemCifrao(percPepino) + "%";
            }

            ToastManager.show(this.getBaseContext(), mensagem, 0, 4);
        }

        return liberado;
    }

    /**
     * Sums the three sale columns per ID_PEDIDO over the client's FECHADO and PEPINO orders. It
     * returns -1 when there is none; otherwise the loop leaves total holding the TOTAL of the last
     * row read.
     */
    public double ValorVendaAtual() {
        double total = -1;
        String obSelect = " SELECT SUM(VLVENDAPEDIDO + VLVENPEDSEMCOMISSAO + VLVENPEDCOMISSAOFIXA) as \'TOTAL\' ";
        obSelect += " FROM PEDIDOS ";
        obSelect += " WHERE ID_SACOLEIRA = \'" + this.PRI_Cliente + "\' ";
        obSelect += " AND (STATUS = \'FECHADO\' OR STATUS = \'PEPINO\') ";
        obSelect += " GROUP BY ID_PEDIDO ";
        Cursor cursor = this.helper.rawQuery(obSelect, null);
        if (cursor.getCount() > 0 && (cursor.moveToFirst())) {
            do {
                total = cursor.getDouble(cursor.getColumnIndex("TOTAL"));
            }
            while (cursor.moveToNext());

        }

        if (cursor != null) {
            cursor.close();
        }

        return total;
    }
}
