/*
 * Shows one open debt row of the PEPINOS table for a customer, hands payment entry to
 * Pepinos_PagarActivity, and records the outcome when that screen returns. onCreate reads the row
 * id from the intent, copies session values from ParametrosSingleton, binds and locks the fields,
 * then fills them from PEPINOS joined with SACOLEIRASSTATUS. When the payment screen returns with
 * gravar set to SIM, GravarDados marks the row as paid, inserts a new open row for any remainder,
 * logs a PAGAMENTOS entry and recomputes the customer's total debt. Separately, the row can be
 * rendered as a text notice, written to a PDF and shared through a chooser.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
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
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Money moves between the screen and the code as pt-BR text such as 1.234,56; each parse strips
 * the dots and turns the comma into a point before Double.parseDouble, so 1.234,56 becomes
 * 1234.56.
 */
public class Pepinos_PagamentoActvity extends Activity {
    /** Variaveis Globais */
    private EditText edPedido, edCliente, edNomeCliente, edTelefone,
            edPraca, edEndereco, edIndicacao, edDescricaoPraca, edValor, edValorPago, edVlPepino;

    /**
     * _id is the PEPINOS primary key of the row on screen, while PRI_Pedido and PRI_Pepino come
     * from the intent and are passed on unchanged to the payment screen and to the PAGAMENTOS
     * insert.
     */
    private String PRI_Vendedor="", PRI_AnoSemCob="", PRI_AnoSemPag="",
            PRI_Origem= "", PRI_Cliente="", PRI_DescricaoDaPraca="", _id = "", PRI_Pedido="",
            PRI_Pepino="", PRI_Praca="", PRI_Vendedor2="";

    /**
     * PRI_Valor is refreshed by each Valida call and PRI_VLPepino by each Totais call;
     * Gravar_Click reads both, so they must be current when it runs.
     */
    private double PRI_Valor=0, PRI_VLPepino=0;
    private DBHelper helper;

    private boolean RespResta = true;

    /**
     * Process-wide parameter holder; this screen reads session values from it and also writes
     * print settings and the current row id into it before printing or sharing.
     */
    ParametrosSingleton mParametros  = ParametrosSingleton.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pepinos_pagamento);

        // With pt-BR as the default locale, a DecimalFormat built without an explicit locale, as
        // in GravarDados, emits a comma as the decimal separator, which that method's
        // comma-to-point replacement relies on.
        Locale locale = new Locale("PT", "BR");
        Locale.setDefault(locale);

        helper = DBHelper.getInstance(mParametros.getMyContext());
        helper.openDataBase();

        final Intent intent = getIntent();
        this._id = intent.getStringExtra("id_pepino");
        this.PRI_Pedido = intent.getStringExtra("pedido");
        this.PRI_Pepino = intent.getStringExtra("pepino");

        // Order matters: getParametros must run before CarregaDados because the praça description
        // shown comes from it, views must be bound before anything uses them, and CarregaMetodos
        // runs before CarregaDados so the listener already reacts when the paid field is first
        // filled.
        getParametros();
        ComponentesPrincipal();
        CarregaMetodos();
        CarregaDados();
        HabilitaCampos();
    }

    /**
     * Both plain exits report result code 1 with no extras; after a successful save GravarDados
     * uses the same code but adds the row id in pedido.
     */
    public void Sair_Click(View v)
    {
        setResult(1, new Intent());
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(1, new Intent());
        finish();
    }

    public void ComponentesPrincipal ()
    {
        edPedido = (EditText) findViewById(R.id.edPedido);
        edCliente = (EditText) findViewById(R.id.edCliente);
        edNomeCliente = (EditText) findViewById(R.id.edNomeCliente);
        edEndereco = (EditText) findViewById(R.id.edEndereco);
        edIndicacao = (EditText) findViewById(R.id.edIndicacao);
        edTelefone = (EditText) findViewById(R.id.edTelefone);
        edPraca = (EditText) findViewById(R.id.edPraca);
        edDescricaoPraca = (EditText) findViewById(R.id.edDescricaoPraca);
        edValor = (EditText) findViewById(R.id.edValor);
        edValorPago = (EditText) findViewById(R.id.edValorPago);
        edVlPepino = (EditText) findViewById(R.id.edVlPepino);

        // Clearing the key listener stops these fields from accepting typed input while they still
        // display text.
        edPedido.setKeyListener(null);
        edCliente.setKeyListener(null);
        edNomeCliente.setKeyListener(null);
        edTelefone.setKeyListener(null);
        edPraca.setKeyListener(null);
        edDescricaoPraca.setKeyListener(null);
        edValor.setKeyListener(null);

        // edVlPepino only displays the remainder computed by Totais, so it is both non-editable
        // and disabled.
        edVlPepino.setKeyListener(null);
        edVlPepino.setEnabled(false);
        edValorPago.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        edPedido.setTypeface(Typeface.DEFAULT_BOLD);
        edCliente.setTypeface(Typeface.DEFAULT_BOLD);
        edNomeCliente.setTypeface(Typeface.DEFAULT_BOLD);
        edEndereco.setTypeface(Typeface.DEFAULT_BOLD);
        edIndicacao.setTypeface(Typeface.DEFAULT_BOLD);
        edTelefone.setTypeface(Typeface.DEFAULT_BOLD);
        edPraca.setTypeface(Typeface.DEFAULT_BOLD);
        edDescricaoPraca.setTypeface(Typeface.DEFAULT_BOLD);
        edValor.setTypeface(Typeface.DEFAULT_BOLD);
        edValorPago.setTypeface(Typeface.DEFAULT_BOLD);
        edVlPepino.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void CarregaDados()
    {
        String Sql;

        Sql = "";
        // Looks up the debt row by its _id and joins the customer record to get the name, address,
        // contact and referral shown on screen.
        Sql += "SELECT DISTINCT PEP.ID_PEDIDO, PEP.ID_PRACA, PEP.ID_SACOLEIRA, PEP.VALOR, PEP.ANOSEMCOB, PEP.ORIGEM, SAC.DESCRICAODASACOLEIRA, SAC.ENDERECO, SAC.BAIRRO, SAC.CIDADE, SAC.INDICACAO, SAC.TELEFONE ";

        Sql += "FROM PEPINOS PEP INNER JOIN SACOLEIRASSTATUS SAC ON SAC.ID_SACOLEIRA = PEP.ID_SACOLEIRA ";
        Sql += "WHERE PEP._id = ? ";

        Cursor cursor = helper.rawQuery(Sql, new String[]{ String.valueOf(this._id) });

        if (cursor != null )
        {
            if  (cursor.moveToFirst ())
            {
                do {
                    // If several rows come back, each one overwrites the fields, so the last row
                    // wins.
                    edPedido.setText(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")));
                    edCliente.setText(cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA")));
                    edNomeCliente.setText(cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")));
                    // Each address part is trimmed and joined with dashes, so 'Rua A ', 'Centro'
                    // and 'Cidade' become 'Rua A - Centro - Cidade'.
                    edEndereco.setText(cursor.getString(cursor.getColumnIndex("ENDERECO")).trim() + " - " + cursor.getString(cursor.getColumnIndex("BAIRRO")).trim() + " - " + cursor.getString(cursor.getColumnIndex("CIDADE")).trim());
                    edIndicacao.setText(cursor.getString(cursor.getColumnIndex("INDICACAO")));
                    edTelefone.setText(cursor.getString(cursor.getColumnIndex("TELEFONE")));
                    edPraca.setText(cursor.getString(cursor.getColumnIndex("ID_PRACA")));
                    // The praça description comes from the session values, not from the query.
                    edDescricaoPraca.setText(this.PRI_DescricaoDaPraca);
                    this.PRI_AnoSemCob = cursor.getString(cursor.getColumnIndex("ANOSEMCOB"));
                    // Valida and Totais later parse this text back, so it must stay in the pt-BR
                    // number form.
                    edValor.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VALOR"))));
                    // Setting this text fires the TextWatcher from CarregaMetodos, so Totais runs
                    // here and, since edValor is already filled, edVlPepino shows the full value
                    // as the remainder.
                    edValorPago.setText("0,00");

                    this.PRI_Origem = cursor.getString(cursor.getColumnIndex("ORIGEM"));
                    // The customer id is kept for AtualizaDebito, which recomputes this customer's
                    // total after a save.
                    this.PRI_Cliente = cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA"));

                } while (cursor.moveToNext ());
            }
        }
        cursor.close();
    }

    public void HabilitaCampos()
    {
        // Every field ends up disabled here, edValorPago included; the amounts actually paid per
        // method come back from Pepinos_PagarActivity through onActivityResult.
        edValorPago.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        edPedido.setEnabled(false);
        edCliente.setEnabled(false);
        edNomeCliente.setEnabled(false);
        edIndicacao.setEnabled(false);
        edEndereco.setEnabled(false);
        edTelefone.setEnabled(false);
        edPraca.setEnabled(false);
        edValor.setEnabled(false);
        edValorPago.setEnabled(false);

        // TYPE_NULL marks these as plain non-editable text, so no input method editing is offered
        // for them.
        edPedido.setInputType(InputType.TYPE_NULL);
        edCliente.setInputType(InputType.TYPE_NULL);
        edNomeCliente.setInputType(InputType.TYPE_NULL);
        edTelefone.setInputType(InputType.TYPE_NULL);
        edPraca.setInputType(InputType.TYPE_NULL);
        edValor.setInputType(InputType.TYPE_NULL);
        edValorPago.setInputType(InputType.TYPE_NULL);
    }

    public void getParametros()
    {
        // The session's AnoSemCob becomes this payment's ANOSEMPAG, and PRI_Praca later marks the
        // row as paid and identifies the payment.
        this.PRI_AnoSemPag = mParametros.getMyAnoSemCob();
        this.PRI_Vendedor  = mParametros.getMyVendedor();
        this.PRI_Vendedor2 = mParametros.getMyVendedor2();
        this.PRI_Praca = mParametros.getMyPraca();
        this.PRI_DescricaoDaPraca  = mParametros.getMyNomePraca();
    }

    public void Gravar_Click(View v)
    {
        double PRI_ValorPago;

        // Valida also refreshes PRI_Valor, which the difference below needs, so it has to run
        // first.
        if (!Valida())
        {
            ToastManager.show(getBaseContext(), "Valor Pago não pode ser maior do que o Valor!" , 2, 3);
            // Resetting the text fires the TextWatcher, so Totais restores the remainder to the
            // full value.
            edValorPago.setText("0");
            return;
        }

        PRI_ValorPago = Double.parseDouble(edValorPago.getText().toString().replace(".", "").replace(",", "."));
        // Example: value 150,00 and paid 50,00 give a difference of 100.0, shown as the remainder.
        double PRI_Diferenca = PRI_Valor - PRI_ValorPago;
        edVlPepino.setText(Funcoes.FormataDoubleSemCifrao(PRI_Diferenca));

        // The payment screen receives the remainder from the last Totais call; request code 1
        // pairs with onActivityResult, which only acts on result code 1.
        Intent intent = new Intent(getBaseContext(),  Pepinos_PagarActivity.class);
        intent.putExtra("id", this._id);
        intent.putExtra("pedido", this.PRI_Pedido);
        intent.putExtra("pepino", this.PRI_Pepino);
        intent.putExtra("vlpepino", this.PRI_VLPepino);
        startActivityForResult (intent, 1);
    }

    public void Imprimir_Click(View v)
    {
        // Print settings go through the singleton; the PEPINOS row id, not the order number, is
        // stored as MyPedido.
        mParametros.setMyResumo(false);
        mParametros.setMyPrintDadosPessoais(false);
        mParametros.setMyPrintCompleto(false);
        mParametros.setMyTipo("Resumo");

        mParametros.setMyPedido(this._id);

        Intent intent = new Intent(getBaseContext(), PrinterActivity.class);
        startActivity(intent);
    }

    public void Compartilhar_Click(View v)
    {
        mParametros.setMyResumo(false);
        mParametros.setMyPrintDadosPessoais(false);
        mParametros.setMyPrintCompleto(false);
        mParametros.setMyTipo("Resumo");

        mParametros.setMyPedido(this._id);

        // doPrintResumo queries by the MyPedido value just stored, so that assignment must come
        // first.
        String doPrint = doPrintResumo();

        if (!doPrint.equals(""))
        {
            // The share step rebuilds the same file path, so it only runs once the PDF has been
            // written successfully.
            boolean resp_pdf = createPdf("Pepino", doPrint);

            if (Boolean.valueOf(resp_pdf) == true) {
                onClickWhatsApp("Pepino");
            }
        }
    }

    /**
     * Draws the text one line per 15 units down a 335-wide page, opening new pages as needed, and
     * writes the document into the PDF folder; returns false when writing fails.
     */
    private boolean createPdf(String PRI_Opc, String PRI_Texto){

        boolean RespOK = true;
        int LinhaPorPag = 0;
        PdfDocument mPdfDocument = new PdfDocument();

        Paint mPaint;
        int pageNumber = 1;

        // Page height depends on the document kind: 600 for Resumo, 420 for Pepino and 800 for
        // anything else.
        if (PRI_Opc.equals("Resumo"))
            LinhaPorPag = 600;
        else if (PRI_Opc.equals("Pepino"))
            LinhaPorPag = 420;
        else
            LinhaPorPag = 800;

        PdfDocument.PageInfo pageInfo2 = new PdfDocument.PageInfo.Builder(335, LinhaPorPag, pageNumber).create();
        PdfDocument.Page page2 = mPdfDocument.startPage(pageInfo2);

        Canvas mCanvas = page2.getCanvas();
        mPaint = new Paint();
        mPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));

        int LinhaTitulo = 0, PosicaoLinhaTitulo = 1, Quebra = 15;

        String[] lines = PRI_Texto.split("\n");

        for (String s : lines)
        {
            // Baselines advance by 15; on a 420-high page lines land at 15, 30 up to 420, and
            // since the next one would pass the bottom (420 + 15 > 420) the page is closed there,
            // so 28 lines fit per page.
            LinhaTitulo += Quebra;
            mCanvas.drawText(s, PosicaoLinhaTitulo, LinhaTitulo, mPaint);

            pageNumber += 1;

            if (LinhaTitulo + Quebra > LinhaPorPag)
            {
                // The full page is finished, a fresh page and Paint are started and the baseline
                // returns to the top.
                mPdfDocument.finishPage(page2);
                pageInfo2 = new PdfDocument.PageInfo.Builder(335, LinhaPorPag, pageNumber).create();
                page2 = mPdfDocument.startPage(pageInfo2);

                mCanvas = page2.getCanvas();
                mPaint = new Paint();
                mPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
                mPaint.setColor(Color.BLACK);

                LinhaTitulo = 0;
                PosicaoLinhaTitulo = 1;
                pageNumber = 1;
            }
        }

        // A page is always open at this point, even if the last break left it empty, and it must
        // be finished before writeTo.
        mPdfDocument.finishPage(page2);

        try {
            // The folder is built from Funcoes.PastaPDF and the session praça; mkdirs creates any
            // missing levels.
            String targetPdf = "/mnt/sdcard/" + Funcoes.PastaPDF(this) + "/" + mParametros.getMyPraca() + "/";
            File filePath;

            filePath = new File(targetPdf);
            filePath.mkdirs();

            String PRI_NomeCliente = edNomeCliente.getText().toString();
            // File name is kind, MyPedido and the cleaned customer name joined by underscores;
            // onClickWhatsApp rebuilds this exact path, so both must change together.
            targetPdf += PRI_Opc + "_" + mParametros.getMyPedido() + "_" + Funcoes.CorrigeNomeFile(PRI_NomeCliente) + ".pdf";
            // try-with-resources closes the stream even when writeTo throws.
            try (FileOutputStream fos = new FileOutputStream(targetPdf)) {
                mPdfDocument.writeTo(fos);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Erro ao gerar o PDF: " + e.toString(), Toast.LENGTH_LONG).show();
            RespOK = false;
        }

        // The document is closed whether or not the write succeeded.
        mPdfDocument.close();

        return RespOK;
    }

    public void onClickWhatsApp(String PRI_Opc)
    {
        int androidOS = Build.VERSION.SDK_INT;

        // From API 23 the thread policy is opened up and the VM policy replaced with one that
        // detects nothing, which drops the file-URI exposure check so the Uri.fromFile branch
        // below can still be shared.
        if (androidOS >= 23) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        try {
            String  targetPdf = "/mnt/sdcard/" + Funcoes.PastaPDF(this) + "/" + mParametros.getMyPraca() + "/";

            String PRI_NomeCliente = edNomeCliente.getText().toString();
            String Numero = mParametros.getMyPedido();

            Funcoes.CorrigeNomeFile(PRI_NomeCliente);
            // Must match the path createPdf wrote, including the cleaned customer name.
            File filePath = new File(targetPdf + PRI_Opc + "_" + mParametros.getMyPedido() + "_" + Funcoes.CorrigeNomeFile(PRI_NomeCliente) + ".pdf");

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");

            share.putExtra(Intent.EXTRA_TEXT, "Impressao");

            // From API 29 the file is exposed as a content URI through the app's FileProvider
            // authority; below that a plain file URI is attached.
            if (Build.VERSION.SDK_INT >= 29) {
                Uri photoURI = FileProvider.getUriForFile(this,"br.com.melrotra.sacdroid.fileprovider", new File(targetPdf + PRI_Opc + "_" + mParametros.getMyPedido() + "_" + Funcoes.CorrigeNomeFile(PRI_NomeCliente) + ".pdf"));
                share.putExtra(Intent.EXTRA_STREAM, photoURI);
            }
            else
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filePath));

            // This replaces the text/plain type set above, so the chooser offers apps that accept
            // a PDF.
            share.setType("application/pdf");
            // The grant flags let the receiving app open the attached URI without holding its own
            // storage permission.
            share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(Intent.createChooser(share, "Share with"));
        }
        catch (Exception e) {
            // Any failure, such as FileProvider rejecting a file outside its configured paths, is
            // shown as a short toast.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the plain-text debt notice for the row stored in MyPedido, cutting long lines into
     * 45-character pieces, and always ends the text with four blank lines even when no row is
     * found.
     */
    private String doPrintResumo()
    {
        double VROriginal=0, VRPago=0;
        String PRI_Data="", Orcamento ="";
        int PRI_PracaPagto=0;

        String Sql = "";
        Sql += "SELECT E1._id AS '_id', DESCRICAODASACOLEIRA, ID_PEDIDO, VALOR, VALORORIGINAL, ID_PRACAPAGTO, E1.DATA, E1.HORA, SACOLEIRASSTATUS.BAIRRO, SACOLEIRASSTATUS.CIDADE, SACOLEIRASSTATUS.ENDERECO, SACOLEIRASSTATUS.INDICACAO, SACOLEIRASSTATUS.TELEFONE, SACOLEIRASSTATUS.OBSERVACAO, SACOLEIRASSTATUS.CONTATOSMS ";
        Sql += "FROM PEPINOS E1 INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA ";
        Sql += "WHERE E1._id = ? ";
        Sql += "ORDER BY E1._id";

        // MyPedido holds the PEPINOS row id set by the caller and is bound to E1._id.
        Cursor cursor = helper.rawQuery(Sql, new String[]{ mParametros.getMyPedido().toString() });

        int VRecCount = cursor.getCount();

        if ((VRecCount > 0) && (cursor.moveToFirst())) {
            do {
                PRI_Data = cursor.getString(cursor.getColumnIndex("DATA"));
                PRI_PracaPagto = cursor.getInt(cursor.getColumnIndex("ID_PRACAPAGTO"));
                VRPago = cursor.getDouble(cursor.getColumnIndex("VALOR"));
                VROriginal = cursor.getDouble(cursor.getColumnIndex("VALORORIGINAL"));

                // A null DATA is treated as empty, so the current date is printed instead.
                if (PRI_Data == null)
                    PRI_Data = "";

                // Cada registro monta o texto do zero
                Orcamento = "\n " + Funcoes.PreencheEspacos(" ", 9, "DIR") + "D E B I T O  E M  A B E R T O" + Funcoes.PreencheEspacos(" ", 9, "ESQ") + "\n";

                if (!PRI_Data.equals(""))
                {
                    Orcamento += "" + "\n";
                    Orcamento += " Pedido: " + Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")), 10, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(cursor.getString(cursor.getColumnIndex("DATA"))), 27, "ESQ") + "\n";
                }
                else
                {
                    Orcamento += "" + "\n";
                    Orcamento += " Pedido: " + Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")), 10, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()), 27, "ESQ") + "\n";
                }

                // MONTAGEM VENDEDOR //
                String TVend = "Vendedor: " + mParametros.getMyVendedor() + " - " + mParametros.getMyNomeVendedor();

                List<String> STBVend = new ArrayList<String>();

                // Cuts the line into 45-character chunks; a 100-character line gives pieces 0-45,
                // 45-90 and 90-100, each printed on its own line with a leading space.
                for (int i = 0; i < TVend.length(); i += 45) {
                    STBVend.add(TVend.substring(i, Math.min(i + 45, TVend.length())));
                }

                for (int i = 0; i < STBVend.size(); i++) {
                    Orcamento += " " + STBVend.get(i) + "\n";
                }

                Orcamento += " Telefone: " + cursor.getString(cursor.getColumnIndex("TELEFONE")) + "\n";
                String TmpWhatsApp = cursor.getString(cursor.getColumnIndex("CONTATOSMS"));

                // Only a non-empty contact is reformatted; an empty one prints as an empty value.
                if (!TmpWhatsApp.equals(""))
                    TmpWhatsApp = Funcoes.FormataTelefone(TmpWhatsApp);

                Orcamento += " WHATSAPP/SMS: " + TmpWhatsApp + "\n";
                Orcamento += " Cliente: " + cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")) + "\n";
                Orcamento += " Endereco: " + cursor.getString(cursor.getColumnIndex("ENDERECO")) + "\n";
                Orcamento += " Bairro: " + cursor.getString(cursor.getColumnIndex("BAIRRO")) + "\n";
                Orcamento += " Cidade: " + cursor.getString(cursor.getColumnIndex("CIDADE")) + "\n";
                Orcamento += " Indicacao: " + cursor.getString(cursor.getColumnIndex("INDICACAO")) + "\n";

                // Observacao //
                String PRI_Observacao = "Obs: " + cursor.getString(cursor.getColumnIndex("OBSERVACAO"));

                if (!PRI_Observacao.equals(""))
                {
                    List<String> STBObs = new ArrayList<String>();

                    for (int i = 0; i < PRI_Observacao.length(); i += 45) {
                        STBObs.add(PRI_Observacao.substring(i, Math.min(i + 45, PRI_Observacao.length())));
                    }

                    for (int i = 0; i < STBObs.size(); i++) {
                        Orcamento += " " + STBObs.get(i) + "\n";
                    }
                }

                Orcamento += " Vl. Receber : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VROriginal), 9, "ESQ") + "\n";

                // A row with no paying praça (ID_PRACAPAGTO 0) is still open, so nothing shows as
                // paid; once GravarDados sets the praça, VALOR holds the amount paid, e.g.
                // original 100,00 and VALOR 60,00 print Pago 60,00 and Pepino 40,00.
                if (PRI_PracaPagto <= 0) {
                    Orcamento += " Vl. Pago    : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(0.0), 9, "ESQ") + "\n";
                    Orcamento += " Vl. Pepino  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VROriginal), 9, "ESQ") + "\n";
                } else {
                    Orcamento += " Vl. Pago    : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VRPago), 9, "ESQ") + "\n";
                    Orcamento += " Vl. Pepino  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VROriginal - VRPago), 9, "ESQ") + "\n";
                }

                // MONTAGEM MENSAGEM //
                String PRI_Mensagem = mParametros.getMyMensagemDebito().toString().trim();

                if (!PRI_Mensagem.equals(""))
                {
                    // Splitting on any line ending and rejoining with spaces flattens the message,
                    // e.g. A, CRLF, B becomes ' A B', before it is wrapped at 45 characters below.
                    String[] lines = PRI_Mensagem.split("\\r\\n|\\r|\\n", -1);

                    PRI_Mensagem = "";
                    for (int i = 0; i < lines.length; i++) {
                        PRI_Mensagem += " " + lines[i];
                    }
                }

                if (!PRI_Mensagem.equals("")) {

                    List<String> STLinha = new ArrayList<String>();

                    for (int i = 0; i < PRI_Mensagem.length(); i += 45) {
                        STLinha.add(PRI_Mensagem.substring(i, Math.min(i + 45, PRI_Mensagem.length())));
                    }

                    for (int y = 0; y < STLinha.size(); y++) {
                        Orcamento += " " + STLinha.get(y) + "\n";
                    }
                }

                Orcamento += "" + "\n";
                Orcamento += " " + "Empresa Filiada ao SPC" + "\n";
                Orcamento += " " + "Pague em dia e mantenha seu Nome limpo." + "\n";
                Orcamento += "" + "\n";
                Orcamento += "" + "\n";
                Orcamento += "" + "\n";
                Orcamento += "...............................................";

            } while (cursor.moveToNext());
        }

        cursor.close();

        // These blank lines are added after the loop, so they end the text whether or not a row
        // was found.
        Orcamento += "" + "\n";
        Orcamento += "" + "\n";
        Orcamento += "" + "\n";
        Orcamento += "" + "\n";

        return Orcamento;

    }

    /**
     * Records a completed payment in a fixed order: marks this row as paid, opens a new row for
     * any remainder, logs the amounts by method, refreshes the customer's debt and closes the
     * screen.
     */
    public void GravarDados(double PRI_dinheiro, double PRI_cartao, double PRI_cheque, double PRI_boleto, double PRI_Deposito, double PRI_VLReceber, double PRI_VLPago)
    {
        ContentValues values;

        values = new ContentValues();
        // A non-zero praça in ID_PRACAPAGTO is what marks the row as paid; AtualizaDebito only
        // sums rows whose ID_PRACAPAGTO is 0, and doPrintResumo uses it to choose which amounts to
        // show.
        values.put("ID_PRACAPAGTO",  this.PRI_Praca);
        // Rounded to at most two decimals by DecimalFormat under the pt-BR default, then turned
        // back into a double; e.g. 150 - 49.5 formats as 100,5 and parses as 100.5.
        double PRI_VLPepino = Double.valueOf(new DecimalFormat("#.##").format(PRI_VLReceber - PRI_VLPago).replace(".", "").replace(",", "." ));

        // VALOR is overwritten with the amount paid; VALORORIGINAL is not in these values, so it
        // keeps the original debt.
        values.put("VALOR", String.valueOf(PRI_VLPago));
        values.put("ANOSEMPAG", this.PRI_AnoSemPag);
        values.put("ID_VENDEDOR", this.PRI_Vendedor);
        values.put("ID_VENDEDOR2", this.PRI_Vendedor2);
        values.put("DATA", Funcoes.DataAtual());
        values.put("HORA", Funcoes.HoraAtual());
        values.put("DTPAGAMENTO", Funcoes.DataAtual());

        values.put("ORIGEM", "DB");

        // A row whose origin was FDB is closed outright, any other becomes DIGITADO, and ORIGEM
        // becomes DB in both cases.
        if (this.PRI_Origem.equals("FDB")) {
            values.put("STATUS", "FECHADO");
        } else {
            values.put("STATUS", "DIGITADO");
        }

        if (helper.update("PEPINOS", values, "_id = ?", new String[]{ String.valueOf(this._id) }) > 0) {
            ToastManager.show(getBaseContext(), "Pepino Cobrado com Sucesso!", 0, 3);
        } else {
            ToastManager.show(getBaseContext(), "não foi possivel Cobrar o Pepino!", 2, 3);
        }

        // Inclusao de Pepino
        if (PRI_VLPepino > 0) {
            InserePepino(PRI_VLPepino);
        }

        // A PAGAMENTOS entry is written only when at least one method has an amount; the arguments
        // are reordered to match InserePagamento's cheque-before-card order.
        if ((PRI_dinheiro > 0) || (PRI_cartao > 0) || (PRI_cheque > 0) || (PRI_boleto > 0) || (PRI_Deposito > 0))
        {
            InserePagamento(Funcoes.DataAtual(), Funcoes.HoraAtual(), PRI_dinheiro, PRI_cheque, PRI_cartao, PRI_boleto, PRI_Deposito, PRI_VLPepino);
        }

        // Runs after InserePepino so the new open remainder is already counted in the customer's
        // total.
        AtualizaDebito(PRI_VLPago);

        Intent intent = new Intent();
        // Returning the row id in pedido tells the caller a save happened, unlike the plain exits.
        intent.putExtra("pedido", this._id);
        setResult(1, intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void CarregaMetodos() {

        edValorPago.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // When the paid field loses focus the remainder is recomputed and an amount above
                // the value is replaced with 0, which refires Totais through the TextWatcher.
                if (!hasFocus) {
                    Totais();
                    if (!Valida())
                    {
                        ToastManager.show(getBaseContext(), "Valor Pago não pode ser maior do que o Valor!" , 2, 3);
                        edValorPago.setText("0");
                    }
                }
            }
        });

        edValorPago.addTextChangedListener(new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit to the paid amount recomputes the remainder shown in edVlPepino.
            Totais();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int afterCount) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    });
    }

    /**
     * Parses both amounts from the pt-BR text, rounds them through Funcoes.arredonda and fails
     * only when paid exceeds the value, so equal amounts pass; it also stores the parsed value in
     * PRI_Valor, and both fields must hold numbers.
     */
    public boolean Valida(){

        double vlrecebido=0;

        PRI_Valor = Double.parseDouble(edValor.getText().toString().replace(".", "").replace(",", "." ));
        vlrecebido = Double.parseDouble(edValorPago.getText().toString().replace(".", "").replace(",", "." ));

        PRI_Valor  = Funcoes.arredonda(PRI_Valor, 2, 0);
        vlrecebido  = Funcoes.arredonda(vlrecebido, 2, 0);

        if ((vlrecebido > PRI_Valor))
            return false;

        return true;
    }

    /**
     * Remainder is value minus paid, read straight from the two fields without rounding;
     * '1.234,56' and '234,56' give 1000.0, which is shown and kept in PRI_VLPepino for
     * Gravar_Click.
     */
    public void Totais(){

        double PRI_VLPepino = Double.parseDouble(edValor.getText().toString().replace(".", "").replace(",", "." )) - Double.parseDouble(edValorPago.getText().toString().replace(".", "").replace(",", "." ));

        edVlPepino.setText(Funcoes.FormataDoubleSemCifrao(PRI_VLPepino));
        this.PRI_VLPepino = PRI_VLPepino;

    }

    /**
     * Hides the soft keyboard for the spinner's window and asks that it stay hidden for this
     * window.
     */
    public void EscondeTeclado(Spinner spinner){

        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(spinner.getWindowToken(), 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * Inserts one PAGAMENTOS row unless JaExistePagamento finds an identical live one, so a repeat
     * with the same amounts, date and time adds nothing.
     */
    public void InserePagamento(String PRI_Data, String PRI_Hora, double PRI_VLDinheiro, double PRI_VLCheque, double PRI_VLCartao, double PRI_VLBoleto, double PRI_VLDeposito, double PRI_VLPepino) {

        ContentValues values;

        if (JaExistePagamento(PRI_Data, PRI_Hora, PRI_VLDinheiro, PRI_VLCheque, PRI_VLCartao, PRI_VLBoleto, PRI_VLDeposito, PRI_VLPepino)){
            return;
        }


        values = new ContentValues();
        values.clear();
        // Order and pepino ids come from the launching intent, not from the screen fields.
        values.put("ID_PEDIDO", PRI_Pedido);
        values.put("ID_PEPINO", PRI_Pepino);
        values.put("ID_PRACA", this.PRI_Praca);
        values.put("ID_VENDEDOR", this.PRI_Vendedor);
        values.put("ID_VENDEDOR2", this.PRI_Vendedor2);
        values.put("VLDINHEIRO", PRI_VLDinheiro);
        values.put("VLCHEQUE", PRI_VLCheque);
        values.put("VLCARTAO", PRI_VLCartao);
        values.put("VLBOLETO", PRI_VLBoleto);
        values.put("VLDEPOSITO", PRI_VLDeposito);
        values.put("VLPEPINO", PRI_VLPepino);
        values.put("QTDDEVOLVIDA", 0);
        values.put("VLVENDAPEDIDO", 0);
        // EXCLUIDO is stored as an empty string, which is the value JaExistePagamento matches live
        // rows on.
        values.put("EXCLUIDO", "");

        values.put("DATA", PRI_Data);
        values.put("HORA", PRI_Hora);

        long col_id = helper.insert("PAGAMENTOS", "_id", values);

        // A result of zero or less is treated as a failed insert and only beeps and shows a toast.
        if (col_id <= 0) {
            Funcoes.BeepErro(getBaseContext());
            ToastManager.show(getBaseContext(), "não foi possivel Incluir o Pagamento!", 2, 3);
        }
    }

    /**
     * Looks for a live PAGAMENTOS row matching order, pepino, praça, this vendor in either vendor
     * column, every amount and the exact date and time; only the first three are bound parameters,
     * the rest are written into the SQL, doubles in Java's point form such as 12.5.
     */
    public boolean JaExistePagamento(String PRI_Data, String PRI_Hora, double PRI_VLDinheiro, double PRI_VLCheque, double PRI_VLCartao, double PRI_VLBoleto, double PRI_VLDeposito, double PRI_VLPepino){
        String Sql;
        boolean RespOK=false;

        Sql = "";
        Sql += "SELECT _id FROM PAGAMENTOS ";
        Sql += " WHERE ID_PEDIDO = ? ";
        Sql += " AND ID_PEPINO = ? ";
        Sql += " AND ID_PRACA = ? ";
        Sql += " AND (ID_VENDEDOR = " + this.PRI_Vendedor + " OR ID_VENDEDOR2 = " +this.PRI_Vendedor +") ";
        Sql += " AND VLDINHEIRO = " + PRI_VLDinheiro + "";
        Sql += " AND VLCHEQUE = " + PRI_VLCheque + "";
        Sql += " AND VLCARTAO = " + PRI_VLCartao + "";
        Sql += " AND VLBOLETO = " + PRI_VLBoleto + "";
        Sql += " AND VLDEPOSITO = " + PRI_VLDeposito + "";
        Sql += " AND VLPEPINO = " + PRI_VLPepino + "";
        Sql += " AND EXCLUIDO = '' ";
        Sql += " AND DATA = '" + PRI_Data + "' ";
        Sql += " AND HORA = '" + PRI_Hora + "' ";
        Sql += " LIMIT 1 ";

        Cursor cursor = helper.rawQuery(Sql, new String[]{ String.valueOf(PRI_Pedido), String.valueOf(PRI_Pepino), String.valueOf(PRI_Praca) });

        // Any matching row makes the result true; LIMIT 1 keeps the cursor to at most one row.
        if (cursor.getCount() > 0){
            if (cursor.moveToFirst()) {
                do  {
                    RespOK=true;
                } while (cursor.moveToNext());
            }
        }

        cursor.close();

        return RespOK;
    }

    /**
     * Opens a new debt row for the unpaid remainder with ID_PRACAPAGTO 0 so it counts as open,
     * with VALOR and VALORORIGINAL both set to that remainder; order, praça and customer come from
     * the screen fields.
     */
    public void InserePepino(double Valor) {
        ContentValues values;

        values = new ContentValues();
        values.clear();
        values.put("ID_PEPINO", 0);
        values.put("ID_PEDIDO", this.edPedido.getText().toString());
        values.put("ID_PRACA", this.edPraca.getText().toString());
        values.put("ID_PEDIDOQUEQUITOU", this.PRI_Praca);
        values.put("ID_VENDEDOR", this.PRI_Vendedor);
        values.put("ID_SACOLEIRA", this.edCliente.getText().toString());
        values.put("ID_PRACAPAGTO", 0);
        values.put("ID_VENDEDOR", this.PRI_Vendedor);
        values.put("ID_VENDEDOR2", this.PRI_Vendedor2);
        // Carries over the year-semester of the row being paid.
        values.put("ANOSEMCOB", this.PRI_AnoSemCob);
        values.put("VALOR", Valor);
        values.put("VALORORIGINAL", Valor);
        values.put("ORIGEM", "DB");
        values.put("STATUS", "DIGITADO");
        values.put("DATA", Funcoes.DataAtual());
        values.put("HORA", Funcoes.HoraAtual());

        long col_id = helper.insert("PEPINOS", "_id", values);

        if (col_id <= 0) {
            Funcoes.BeepErro(getBaseContext());
            ToastManager.show(getBaseContext(), "não foi possivel Incluir o Pepino!", 2, 3);
        }
    }

    /**
     * Recomputes the customer's total open debt and writes it to SACOLEIRASSTATUS; a total of zero
     * or less also sets STATUS to INATIVA. It always returns true, and a failed update only shows
     * a toast.
     */
    public boolean AtualizaDebito(double PRI_vlPago) {

        double cr_debito = 0;
        ContentValues values;

        String Sql = "";
        // Sums open, non-excluded PEPINOS values plus PEDIDOS amounts flagged PEPINO for the same
        // customer; an aggregate without GROUP BY returns one row and COALESCE turns empty sums
        // into 0, e.g. open rows 40,00 and 10,00 plus an order of 25,00 give 75,00.
        Sql += " SELECT COALESCE(SUM(PEPINOS.VALOR),0) + (SELECT COALESCE(SUM(VLPEPINO),0) FROM PEDIDOS WHERE STATUS = 'PEPINO' AND VLPEPINO > 0 AND ID_SACOLEIRA  = ?) as 'VALOR' ";
        Sql += " FROM PEPINOS ";
        Sql += " WHERE ID_PRACAPAGTO = 0 ";
        Sql += " AND STATUS != 'EXCLUIDO' ";
        Sql += " AND ID_SACOLEIRA = ? ";

        // Both placeholders get the customer id, the first for the subquery and the second for the
        // outer WHERE, in the order they appear in the text.
        Cursor cursor = helper.rawQuery(Sql, new String[]{ String.valueOf(this.PRI_Cliente), String.valueOf(this.PRI_Cliente) });

        if (cursor.getCount() > 0){
            if (cursor.moveToFirst()) {
                do {
                    cr_debito = cursor.getDouble(cursor.getColumnIndex("VALOR"));
                }   while (cursor.moveToNext());
            }
        }else{
            cr_debito = 0;
        }

        if (cursor != null)
            cursor.close();

        values = new ContentValues();
        values.put("ORIGEM", "DB");

        if (cr_debito > 0) {
            values.put("DEBITO", cr_debito);
        } else {
            values.put("DEBITO", 0);
            values.put("STATUS", "INATIVA");
        }

        // The update returns the number of rows changed, so zero means no customer row matched.
        long col_id = helper.update("SACOLEIRASSTATUS", values, "ID_SACOLEIRA = ?", new String[]{ String.valueOf(this.PRI_Cliente) });

        if (col_id <= 0) {
            ToastManager.show(getBaseContext(), "não foi possivel atualizar o cliente!", 2, 3);
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1 with data is handled; the payment screen is expected to return
        // gravar, id and the amounts.
        if (resultCode != 1 || data == null) {
            return;
        }

        Bundle extras = data.getExtras();   // Obtem Extras

        String pGravar = extras.getString("gravar");

        // The row id is replaced by the one returned, and GravarDados then updates and reports
        // that row.
        this._id = extras.getString("id");

        // Bundle.getDouble yields 0.0 for a missing key, so an absent method counts as nothing
        // paid.
        double PRI_dinheiro = extras.getDouble("vldinheiro");
        double PRI_cartao = extras.getDouble("vlcartao");
        double PRI_cheque = extras.getDouble("vlcheque");
        double PRI_boleto = extras.getDouble("vlboleto");
        double PRI_Deposito = extras.getDouble("vldeposito");

        double PRI_VLReceber = extras.getDouble("vlreceber");
        double PRI_VLPago = extras.getDouble("vlpago");

        // Only the exact value SIM saves; anything else leaves the data unchanged and the screen
        // open.
        if (pGravar.equals("SIM"))
            GravarDados(PRI_dinheiro, PRI_cartao, PRI_cheque, PRI_boleto, PRI_Deposito, PRI_VLReceber, PRI_VLPago);
    }
}
