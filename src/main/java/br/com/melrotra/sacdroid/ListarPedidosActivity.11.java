package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Typeface;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

public class ListarPedidosActivity extends Activity {

    DBHelper helper;

    private String PRI_ID = "";
    private String PRI_Pedido = "";
    private String PRI_Cliente = "";
    private String PRI_Status = "";
    private String PRI_Entregue = "";

    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

    /**
     * Asks whether the charge slip should print in full, then hands the choice, status and order
     * number to PrinterActivity through the shared ParametrosSingleton.
     */
    private boolean ImprimeCobranca() {
        // One-element array so the anonymous listeners can write the switch state back; a plain
        // local boolean would have to be final and could not change.
        final boolean[] resp = { false };
        AlertDialog.Builder builder;
        AlertDialog dialog;
        builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("Atenção");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Switch s = new Switch(getBaseContext());

        s.setTextColor(Color.BLACK);
        s.setTypeface(null, Typeface.BOLD);
        s.setGravity(Gravity.LEFT);
        s.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        s.setPadding(15, 18, 15,15);

        s.setText(" COMPLETO");
        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    resp[0] = true;
                } else {
                    resp[0] = false;
                }
            }
        });

        layout.addView(s);
        builder.setView(layout);

        // "Confirmar" sits on the negative button and "Voltar" on the positive one, so the button
        // placement on screen follows Android's negative/positive order, not the labels.
        builder.setNegativeButton("Confirmar",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {

                        // The three print flags are set together on every path so a value left by
                        // an earlier dialog cannot leak into this print; here summary and personal
                        // data are off and only the full flag follows the switch.
                        mParametros.setMyResumo(false); //Resumo

                        mParametros.setMyPrintDadosPessoais(false); //DadosPessoais

                        mParametros.setMyPrintCompleto(resp[0]);

                        mParametros.setMyTipo(PRI_Status);

                        mParametros.setMyPedido(PRI_Pedido); //Numero do Pedido

                        // PrinterActivity reads mParametros when it starts, so every setter above
                        // must run before this call.
                        startActivity(new Intent(getBaseContext(),
                                PrinterActivity.class));
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("_id", PRI_ID);
                        // Result code 1 with the order's _id is set but the activity is not
                        // finished here; the caller receives it only when this activity closes.
                        setResult(1, returnIntent);
                    }
                });

        builder.setPositiveButton("Voltar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });

        dialog = builder.create();
        dialog.show();

        // AlertDialog.show() does not block, so this returns the switch state at the moment the
        // dialog opens, which is always false; the real choice only reaches mParametros inside the
        // Confirmar handler.
        return resp[0];

    }

    /**
     * Builds the summary as a PDF and shares it; the switch only decides whether personal data is
     * included, and the summary flag is forced on.
     */
    private boolean CompartilharDadosPessoais() {
        final boolean[] resp = { false };
        AlertDialog.Builder builder;
        AlertDialog dialog;
        builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("Atenção");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Switch s = new Switch(getBaseContext());

        s.setTextColor(Color.BLACK);
        s.setTypeface(null, Typeface.BOLD);
        s.setGravity(Gravity.LEFT);
        s.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        s.setPadding(15, 18, 15,15);

        s.setText("IMPRIMIR DADOS PESSOAIS");
        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    resp[0] = true;
                } else {
                    resp[0] = false;
                }
            }
        });

        layout.addView(s);
        builder.setView(layout);

        builder.setNegativeButton("Confirmar",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {

                        mParametros.setMyResumo(true); //Resumo

                        mParametros.setMyPrintDadosPessoais(resp[0]); //DadosPessoais

                        mParametros.setMyPrintCompleto(false);

                        mParametros.setMyTipo(PRI_Status);

                        mParametros.setMyPedido(PRI_Pedido); //Numero do Pedido



                        String sconteudo = doPrintText();

                        // doPrintText() returning an empty string means nothing to share, so no
                        // PDF is created and the share step is skipped.
                        if (!sconteudo.equals(""))
                        {
                            // The share step runs only when the PDF was written, so a failed write
                            // never sends a stale or missing file.
                            if (createPdf("Resumo", sconteudo))
                            {
                                onClickWhatsApp("Resumo");
                            }
                        }

                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("_id", PRI_ID);
                        setResult(1, returnIntent);
                    }
                });

        builder.setPositiveButton("Voltar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });

        dialog = builder.create();
        dialog.show();

        return resp[0];

    }

    /**
     * Shares the order as a PDF; with COMPLETO on it uses the full text, otherwise the short
     * doPrintTextvr16 layout.
     */
    private boolean CompartilharCobranca() {
        final boolean[] resp = { false };
        AlertDialog.Builder builder;
        AlertDialog dialog;
        builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("Atenção");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Switch s = new Switch(getBaseContext());

        s.setTextColor(Color.BLACK);
        s.setTypeface(null, Typeface.BOLD);
        s.setGravity(Gravity.LEFT);
        s.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        s.setPadding(15, 18, 15,15);

        s.setText(" COMPLETO");
        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    resp[0] = true;
                } else {
                    resp[0] = false;
                }
            }
        });

        layout.addView(s);
        builder.setView(layout);

        builder.setNegativeButton("Confirmar",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {

                        mParametros.setMyResumo(false); //Resumo

                        mParametros.setMyPrintDadosPessoais(false); //DadosPessoais

                        mParametros.setMyPrintCompleto(resp[0]);

                        mParametros.setMyTipo(PRI_Status);

                        mParametros.setMyPedido(PRI_Pedido); //Numero do Pedido

                        // Full text when "COMPLETO" is on, otherwise the short layout
                        String sconteudo;
                        if (resp[0])
                        {
                            sconteudo = doPrintText();
                        }
                        else
                        {
                            sconteudo = doPrintTextvr16();
                        }

                        if (!sconteudo.equals(""))
                        {
                            // The PDF name "Pedido" must match the name passed to onClickWhatsApp,
                            // since that name is how the share step finds the file.
                            if (createPdf("Pedido", sconteudo))
                            {
                                onClickWhatsApp("Pedido");
                            }
                        }

                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("_id", PRI_ID);
                        setResult(1, returnIntent);
                    }
                });

        builder.setPositiveButton("Voltar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });

        dialog = builder.create();
        dialog.show();

        return resp[0];

    }

    /**
     * Validates a CPF or CNPJ and stores it on the current client. An empty value after cleaning
     * skips validation, and if nothing remains after RemoveCaracteres no update runs but true is
     * still returned.
     */
    public boolean GravarCPF(String CPFGravar)
    {
        if (!Funcoes.LimpaCPF(CPFGravar).equals("")) {
            // The cleaned length picks the document type: 11 digits is checked as a CPF, 14 as a
            // CNPJ, any other length is rejected.
            if (Funcoes.LimpaCNPJ(CPFGravar).length() == 11) {
                if (Funcoes.ValidaCPF(CPFGravar)
                        && Funcoes.LimpaCNPJ(CPFGravar).length() >= 11) {
                } else {
                    MsgAlerta("Atenção", "CPF Inválido!");
                    return false;
                }
            } else if (Funcoes.LimpaCNPJ(CPFGravar).length() == 14) {
                if (Funcoes.ValidaCNPJ(CPFGravar)
                        && Funcoes.LimpaCNPJ(CPFGravar).length() >= 14) {
                } else {
                    MsgAlerta("Atenção", "CNPJ Inválido!");
                        return false;
                }
            } else {
                MsgAlerta("Atenção", "CPF/CNPJ Inválido!");
                return false;
            }
        }

        String xcodigo = Funcoes.RemoveCaracteres(CPFGravar);

        if (!xcodigo.equals("")) {
            String SQL = " UPDATE SACOLEIRAS SET ";
            SQL += " CPF = " + DatabaseUtils.sqlEscapeString(xcodigo) + ", ";
            // A row already marked NOVO keeps that status; any other row becomes ALTEROU so the
            // change is picked up as an edit rather than a new record.
            SQL += " STATUS = CASE WHEN STATUS != 'NOVO' THEN 'ALTEROU' ELSE STATUS END, ";
            SQL += " ORIGEM = 'DB' ";
            // The client id and value go through sqlEscapeString, so quotes in either cannot break
            // the statement.
            SQL += " WHERE ID_SACOLEIRA = " + DatabaseUtils.sqlEscapeString(PRI_Cliente) + " ";

            helper.execSQL(SQL);
        }

        return true;
    }

    /**
     * Accepts an empty number, otherwise needs at least 11 digits after LimpaTEL; for example
     * "(11) 98765-4321" gives 11 digits and passes, while a number without area code fails.
     */
    public boolean GravarContatoSMS(String edtcontatoSMS) {
        if (!edtcontatoSMS.equals("") && Funcoes.LimpaTEL(edtcontatoSMS).length() < 11) {
            MsgAlerta("Atenção", "WHATSAPP/SMS Inválido!");
            return false;
        }

        String xcodigo = Funcoes.RemoveCaracteres(edtcontatoSMS);

        if (!xcodigo.equals("")) {
            String SQL = " UPDATE SACOLEIRAS SET ";
            SQL += " CONTATOSMS = " + DatabaseUtils.sqlEscapeString(xcodigo) + ", ";
            SQL += " STATUS = CASE WHEN STATUS != 'NOVO' THEN 'ALTEROU' ELSE STATUS END, ";
            SQL += " ORIGEM = 'DB' ";
            SQL += " WHERE ID_SACOLEIRA = " + DatabaseUtils.sqlEscapeString(PRI_Cliente) + " ";

            helper.execSQL(SQL);
        }

        return true;
    }

    /**
     * True when any item of the order has a positive QTDSAIDAREMARCADA; LIMIT 1 keeps the query to
     * a single row.
     */
    public boolean PedidoComRemarcacao(String sPedido) {
        String SQLComRemarcacao = "SELECT ID_PEDIDO FROM PEDIDOSARTIGOS ITENS WHERE ITENS.ID_PEDIDO = '"
                + sPedido + "' AND ITENS.QTDSAIDAREMARCADA > 0 LIMIT 1 ";
        Cursor curPedidoComRemarcacao = helper.rawQuery(SQLComRemarcacao,
                null);
        boolean RetPedRemar = false;
        if (curPedidoComRemarcacao.moveToFirst()) {
            do {
                RetPedRemar = true;
            } while (curPedidoComRemarcacao.moveToNext());
        }
        curPedidoComRemarcacao.close();
        return RetPedRemar;
    }

    /**
     * True only when a NOVO order already exists for this client and at least one of the new-order
     * parameters is set, such as a positive pepino percentage or value, or Alterar being "Fec. e
     * Sem Pep." or "Cobrado".
     */
    private boolean ExisteNovosParametros() {
        boolean ExisteNovo = JaExisteNovo();

        boolean npar = false;

        if (ExisteNovo) {
            if (mParametros.getMyAlterar().equals("Fec. e Sem Pep.")
                    || mParametros.getMyAlterar().equals("Cobrado")
                    || mParametros.getMyPercPepPedidoNovo() > 0
                    || mParametros.getMyValorPepPedidoNovo() > 0
                    || mParametros.getMyValorPepPedidoNovoReativar() > 0) {
                npar = true;
            } else {
                npar = false;
            }
        }

        return npar;
    }

    private boolean EntregueLIB() {
        boolean result = false;

        // Both conditions are required: status FECHADO or PEPINO, and Entregue equal to "LIB".
        result = ((PRI_Status.equals("FECHADO")) || (PRI_Status.equals("PEPINO"))) && PRI_Entregue.equals("LIB");

        return result;
    }

    /**
     * Null arguments become "0", so the query still runs and simply matches no order instead of
     * failing on the string concatenation.
     */
    public boolean JaFezPagamento(String codPedido, String codVendedor)
    {
        if (codPedido == null)
            codPedido = "0";

        if (codVendedor == null)
            codVendedor = "0";

        String selectQuery = "SELECT HRFECHAMENTO FROM PEDIDOS ";
        selectQuery += " WHERE ID_PEDIDO = " + codPedido + " ";
        selectQuery += " AND ID_VENDEDOR = " + codVendedor + " ";
        selectQuery += " LIMIT 1 ";

        Cursor cursor = helper.rawQuery(selectQuery, null);

        boolean retorno = false;

        if (cursor.getCount() > 0)
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    // An order counts as paid once HRFECHAMENTO is non-empty; LIMIT 1 means only
                    // one row is ever checked.
                    retorno = !cursor.getString(cursor.getColumnIndex("HRFECHAMENTO")).equals("");
                } while (cursor.moveToNext());
            }

        }
        cursor.close();

        return retorno;
    }


    /**
     * Looks for a NOVO or NOVOCE order with at least one item for this client in the current
     * praça, for either vendor slot and the current period. A blank client returns false without
     * querying.
     */
    public boolean JaExisteNovo() {

        if (PRI_Cliente.equals("")) {
            return false;
        }

        String SQLNovo = "";

        SQLNovo = SQLNovo + "SELECT P.ID_PEDIDO FROM PEDIDOS P ";

        SQLNovo = SQLNovo
                + " INNER JOIN PEDIDOSARTIGOS A ON A.ID_PEDIDO = P.ID_PEDIDO ";

        SQLNovo = SQLNovo + " WHERE P.ID_SACOLEIRA = '" + PRI_Cliente + "' ";

        SQLNovo = SQLNovo + " AND (P.STATUS = 'NOVO' OR P.STATUS = 'NOVOCE') ";

        SQLNovo = SQLNovo + " AND P.ID_PRACA = " + mParametros.getMyPraca();

        SQLNovo = SQLNovo + " AND (P.ID_VENDEDOR = " + mParametros.getMyVendedor()
                + " OR P.ID_VENDEDOR2 = " + mParametros.getMyVendedor() + ") ";

        // ANOSEMPED is compared with getMyAnoSemCob() and ANOSEMCOB with getMyAnoSemProx(); the
        // pairing is crossed and any change must keep it consistent with how these columns are
        // filled.
        SQLNovo = SQLNovo + " AND P.ANOSEMPED = '" + mParametros.getMyAnoSemCob() + "' ";

        SQLNovo = SQLNovo + " AND P.ANOSEMCOB = '" + mParametros.getMyAnoSemProx() + "' ";

        SQLNovo = SQLNovo + " LIMIT 1 ";

        Cursor cursor = helper.rawQuery(SQLNovo, null);

        boolean retorno = false;

        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {

                do {
                    retorno = true;
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null) {

            cursor.close();
        }

        return retorno;
    }

    /**
     * True when the order belongs to a client whose status is VENDEDOR.
     */
    public boolean PedidoVendedor(String pedido) {
        String Sql = " SELECT ID_PEDIDO FROM PEDIDOS PED ";
        Sql += " INNER JOIN SACOLEIRAS SAC ON SAC.ID_SACOLEIRA = PED.ID_SACOLEIRA ";
        Sql += " WHERE PED.ID_PEDIDO = '" + pedido + "' AND SAC.STATUS = 'VENDEDOR' LIMIT 1 ";
        Cursor curPedidoComRemarcacao = helper.rawQuery(Sql, null);
        boolean bVendedor = false;
        if (curPedidoComRemarcacao.moveToFirst()) {
            do {
                bVendedor = true;
            } while (curPedidoComRemarcacao.moveToNext());
        }
        curPedidoComRemarcacao.close();

        return bVendedor;
    }

    /**
     * Same check as PedidoVendedor but for clients with status ABERTURA.
     */
    public boolean PedidoAbertura(String pedido) {
        String Sql = " SELECT ID_PEDIDO FROM PEDIDOS PED ";
        Sql += " INNER JOIN SACOLEIRAS SAC ON SAC.ID_SACOLEIRA = PED.ID_SACOLEIRA ";
        Sql += " WHERE PED.ID_PEDIDO = '" + pedido + "' AND SAC.STATUS = 'ABERTURA' LIMIT 1 ";
        Cursor curPedidoComRemarcacao = helper.rawQuery(Sql, null);
        boolean bVendedor = false;
        if (curPedidoComRemarcacao.moveToFirst()) {
            do {
                bVendedor = true;
            } while (curPedidoComRemarcacao.moveToNext());
        }
        curPedidoComRemarcacao.close();

        return bVendedor;
    }

    /**
     * Runs three checks on the current order and lists every hit in one dialog: returned items on
     * a DIGITADO or TRANSFERIDO order, a pepino value that does not match the amounts received,
     * and payment totals that differ from the PAGAMENTOS rows. Returns true if any check found a
     * row.
     */
    public boolean ValidaP() {
        ArrayAdapter<String> adapterMulPedidos = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1);
        boolean RetDevolvida = false;

        String SQL = "";
        SQL = SQL
                + "SELECT DISTINCT ITENS.ID_PEDIDO, DESCRICAODASACOLEIRA  ";

        SQL = SQL + " FROM " + "PEDIDOSARTIGOS ITENS ";

        SQL = SQL + " INNER JOIN PEDIDOS ON PEDIDOS.ID_PEDIDO = ITENS.ID_PEDIDO ";

        SQL = SQL + " LEFT JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PEDIDOS.ID_SACOLEIRA ";

        SQL = SQL
                + " WHERE (PEDIDOS.STATUS = 'DIGITADO' OR PEDIDOS.STATUS = 'TRANSFERIDO') AND ITENS.QTDDEVOLVIDA > 0 ";

        SQL = SQL + " AND PEDIDOS.ID_PEDIDO = " + PRI_Pedido;

        SQL = SQL + " ORDER BY PEDIDOS.ID_PEDIDO";

        Cursor curPedidoComDevolucao = helper.rawQuery(SQL, null);

        if (curPedidoComDevolucao.getCount() > 0) {

            if (curPedidoComDevolucao.moveToFirst()) {

                do {
                    RetDevolvida = true;

                    adapterMulPedidos.add(curPedidoComDevolucao.getString(curPedidoComDevolucao.getColumnIndex("ID_PEDIDO"))
                            + " - "
                            + curPedidoComDevolucao.getString(curPedidoComDevolucao.getColumnIndex("DESCRICAODASACOLEIRA")));

                } while (curPedidoComDevolucao.moveToNext());
            }
        }

        if (curPedidoComDevolucao != null) {
            curPedidoComDevolucao.close();
        }

        String sqlPepino = " SELECT DISTINCT ID_PEDIDO, DESCRICAODASACOLEIRA ";
        sqlPepino = sqlPepino + " FROM PEDIDOS ";
        sqlPepino = sqlPepino
                + " LEFT JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = PEDIDOS.ID_SACOLEIRA ";

        sqlPepino = sqlPepino
                + " WHERE (PEDIDOS.STATUS = 'FECHADO' AND PEDIDOS.VLPEPINO > 0) ";

        sqlPepino = sqlPepino
                + " OR ((PEDIDOS.STATUS = 'FECHADO' OR PEDIDOS.STATUS = 'PEPINO') ";
        // Both sides are rounded to 2 decimals so floating-point noise in the money columns does
        // not flag a match as divergent.
        sqlPepino = sqlPepino + " AND (ROUND(VLRECEBIDO,2) != ROUND(VLDINHEIRO + VLCHEQUE + VLCARTAO + VLBOLETO + VLDEPOSITO,2)) ) ";

        sqlPepino = sqlPepino
                + " OR (PEDIDOS.STATUS = 'PEPINO' AND ( ";

        sqlPepino = sqlPepino + " ( PEDIDOS.VLPEPINO = 0) ";

        sqlPepino = sqlPepino + " OR (VLPEPINO < 0) ";

        // A positive pepino may differ from VLLIQRECEBIDO minus VLRECEBIDO by up to 0.05; for
        // example 10.00 against 10.04 passes, while 10.00 against 10.06 is flagged.
        sqlPepino = sqlPepino + " OR (VLPEPINO > 0 AND ABS(VLPEPINO - (VLLIQRECEBIDO - VLRECEBIDO)) > 0.05) ";

        sqlPepino = sqlPepino + " ) ) ";

        // The OR groups above are wrapped in parentheses so this order filter applies to every
        // branch, not just the last one.
        sqlPepino = sqlPepino + " AND PEDIDOS.ID_PEDIDO = " + PRI_Pedido;

        sqlPepino = sqlPepino + " ORDER BY PEDIDOS.ID_PEDIDO ";

        Cursor curPedidoDivergente = helper.rawQuery(sqlPepino, null);

        if (curPedidoDivergente.getCount() > 0) {

            if (curPedidoDivergente.moveToFirst()) {

                do {
                    RetDevolvida = true;

                    adapterMulPedidos.add(curPedidoDivergente.getString(curPedidoDivergente.getColumnIndex("ID_PEDIDO"))
                            + " - "
                            + curPedidoDivergente.getString(curPedidoDivergente.getColumnIndex("DESCRICAODASACOLEIRA")));

                } while (curPedidoDivergente.moveToNext());
            }
        }

        if (curPedidoDivergente != null) {

            curPedidoDivergente.close();
        }

        SQL = " Select PEDIDOS.ID_PEDIDO, DESCRICAODASACOLEIRA ";

        SQL = SQL + " from PEDIDOS ";

        SQL = SQL
                + " INNER JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PEDIDOS.ID_SACOLEIRA ";

        SQL = SQL + " where ROUND(PEDIDOS.VLBOLETO + PEDIDOS.VLCARTAO + PEDIDOS.VLCHEQUE + PEDIDOS.VLDINHEIRO + PEDIDOS.VLDEPOSITO,2) <> ";

        SQL = SQL + " ROUND((select sum(PAGAMENTOS.VLBOLETO + PAGAMENTOS.VLCARTAO + PAGAMENTOS.VLCHEQUE + PAGAMENTOS.VLDINHEIRO + PAGAMENTOS.VLDEPOSITO ) ";
        SQL = SQL + " from PAGAMENTOS ";
        // Deleted payments (EXCLUIDO = 'SIM') and rows with recpepinofec = 'NAO' are left out of
        // the sum being compared.
        SQL = SQL + " where PAGAMENTOS.ID_PEDIDO = PEDIDOS.ID_PEDIDO and PAGAMENTOS.EXCLUIDO <> 'SIM' and PAGAMENTOS.recpepinofec <> 'NAO'),2) ";

        SQL = SQL + " AND PEDIDOS.ID_PEDIDO = " + PRI_Pedido;

        SQL = SQL + " ORDER BY PEDIDOS.ID_PEDIDO";

        Cursor curPedidoPgtDiferente = helper.rawQuery(SQL, null);

        if (curPedidoPgtDiferente.getCount() > 0) {

            if (curPedidoPgtDiferente.moveToFirst()) {

                do {
                    RetDevolvida = true;

                    adapterMulPedidos.add(curPedidoPgtDiferente.getString(curPedidoPgtDiferente.getColumnIndex("ID_PEDIDO"))
                            + " - "
                            + curPedidoPgtDiferente.getString(curPedidoPgtDiferente.getColumnIndex("DESCRICAODASACOLEIRA")));

                } while (curPedidoPgtDiferente.moveToNext());
            }
        }

        if (curPedidoPgtDiferente != null) {

            curPedidoPgtDiferente.close();
        }

        // The dialog only appears when at least one check added a line, so an order without
        // divergences stays silent.
        if (adapterMulPedidos.getCount() > 0) {
            AlertDialog.Builder builderListMul = new AlertDialog.Builder(this);
            builderListMul.setTitle("Pedido com Divergência de Pagamento!");

            builderListMul.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            builderListMul.setAdapter(adapterMulPedidos,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            builderListMul.show();
        }

        return RetDevolvida;
    }

    public void MsgAlerta (String aTitulo, String aTexto)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(ListarPedidosActivity.this);
        alert.setTitle(aTitulo);
        alert.setMessage(aTexto);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setNeutralButton("OK", null);
        alert.show();
    }

    /**
     * The positive button opens the system location settings; dismissing the dialog takes no
     * action.
     */
    private void createNoGpsDialog() {

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                if (id == DialogInterface.BUTTON_POSITIVE) {
                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Por favor ative seu GPS para usar esse aplicativo.")
                .setPositiveButton("Ativar", listener)
                .create();
        builder.show();
    }
}
