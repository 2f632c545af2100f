package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ListarPedidosActivity extends Activity {
        DBHelper helper;
        ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
        PedidosSingleton mDados = PedidosSingleton.getInstance();
        private String Pri_Tela = "";
        private String PRI_ID = "";
        private String PRI_Nome = "";
        private String PRI_Pedido = "";
        private String PRI_Cliente = "";
        private String PRI_Status = "";
        private double PRI_PerComissao = 0;
        private Cursor cursor;
        private TextView btnResumo;

        /**
         * Draws wLista one line per text row on pages 335 wide, appends the order's signature
         * image if its file exists, and writes the PDF under the PDF folder for the current praca.
         * Returns false only when an IOException occurs.
         */
        private boolean createPdf(String wDocume, String wLista) {
            boolean retorno = true;
            PdfDocument document = new PdfDocument();
            int PageSize = 800;
            if (wDocume.equals("Resumo")) {
                PageSize = 600;
            }
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(335, PageSize, 1).create();
            PdfDocument.Page page = document.startPage(pageInfo);

            Canvas canvas = page.getCanvas();
            Paint paint = new Paint();
            paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
            Paint paintB = new Paint();
            paintB.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
            paintB.setTextSize(22);

            int PIC_WIDTH = 320;
            int PIC_HEIGHT = 120;

            int IMPRIME = 0;

            int vLin = 15;
            int vCurLin = 1;
            String[] split = wLista.split("\n");

            for (String text : split) {
                // Lines containing "Dt.Acerto" or "EXTENSO:", or exactly "COMISSAO DIFERENCIADA"
                // or "COMISSAO FIXA", are drawn bold and 3 units lower. indexOf must be greater
                // than 0, so a marker at the very start of a line is not matched.
                if ((text.indexOf("Dt.Acerto") > 0) || (text.indexOf("EXTENSO:") > 0) || (text.trim().equals("COMISSAO DIFERENCIADA")) || (text.trim().equals("COMISSAO FIXA"))) {
                    // An "EXTENSO:" line gets 10 extra units of space above it and counts as two
                    // lines toward the page break, and the marker text is removed before drawing.
                    if ((text.indexOf("EXTENSO:") > 0)) {
                        IMPRIME = IMPRIME + 10;
                        ++vCurLin;
                        canvas.drawText(text.replace("EXTENSO:", ""), 1, IMPRIME + 18, paintB);
                    } else {
                        canvas.drawText(text, 1, IMPRIME + 18, paintB);
                    }
                } else {
                    canvas.drawText(text, 1, IMPRIME + 15, paint);
                }

                IMPRIME = IMPRIME + vLin;
                ++vCurLin;

                // Starts a new page after 53 lines; at 15 units per line that is about 795 units,
                // which fits the 800-high page. A "Resumo" page is 600 high, so lines past about
                // 40 fall below its bottom edge.
                if (vCurLin >= 54) {
                    document.finishPage(page);
                    pageInfo = new PdfDocument.PageInfo.Builder(335, PageSize, 1).create();
                    page = document.startPage(pageInfo);
                    canvas = page.getCanvas();
                    // The fresh Paint replaces only the normal one; paintB keeps its bold 22-unit
                    // style across pages.
                    paint = new Paint();
                    paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
                    paint.setColor(Color.BLACK);
                    IMPRIME = 0;
                    vCurLin = 1;
                }
            }

            try {
                // Allows disk access on the main thread, since the signature read and PDF write
                // run here.
                if (!Funcoes.VersaoAPI().equals("8")) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }

                String Root_Path = "/mnt/sdcard/" + Funcoes.PastaSIG(this) + "/" + mParametros.getMyPraca() + "/";
                File mypath = new File(Root_Path, "Signature_" + PRI_Pedido + ".png");
                if (mypath.exists()) {
                    // Unused.
                    int currentHeight = pageInfo.getPageHeight();
                    Bitmap originalBitmap = BitmapFactory.decodeFile(mypath.getAbsolutePath());
                    Bitmap posBitmap = Bitmap.createScaledBitmap(originalBitmap, PIC_WIDTH, PIC_HEIGHT, true);
                    // Compares against a fixed 800 rather than PageSize, so on a 600-high "Resumo"
                    // page the signature can still be drawn past the bottom.
                    if (IMPRIME + PIC_HEIGHT < 800) {
                        canvas.drawBitmap(posBitmap, 12, IMPRIME + 20, null);
                    } else {
                        // When the signature would not fit, it is placed alone at the top of a new
                        // page; that page is closed by the finishPage call below.
                        document.finishPage(page);
                        pageInfo = new PdfDocument.PageInfo.Builder(335, PageSize, 1).create();
                        page = document.startPage(pageInfo);
                        Canvas canvas2 = page.getCanvas();
                        Paint paint2 = new Paint();
                        paint2.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
                        paint2.setColor(Color.BLACK);
                        canvas2.drawBitmap(posBitmap, 12, 20, null);
                    }
                }

                // Every page started above must be finished before writeTo, and only one page is
                // open here.
                document.finishPage(page);

                String wGrupoDiretorio = "/mnt/sdcard/" + Funcoes.PastaPDF(this) + "/" + mParametros.getMyPraca() + "/";
                File myWTempDir = new File(wGrupoDiretorio);
                myWTempDir.mkdirs();

                // Takes the text after the first hyphen in PRI_Nome; with no hyphen, indexOf gives
                // -1 and the whole name is used, e.g. "12-MARIA" gives "MARIA".
                String wNome = PRI_Nome.substring(PRI_Nome.indexOf("-") + 1, PRI_Nome.length());

                // This path must match the one built in onClickWhatsApp, or sharing will point at
                // a file that was never written.
                String wFile = wGrupoDiretorio + wDocume + "_" + mParametros.getMyPedido() + "_"+ Funcoes.CorrigeNomeFile(wNome) +".pdf";
                File myFile = new File(wFile);
                document.writeTo(new FileOutputStream(myFile));

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Erro ao gerar o PDF: " + e.toString(), Toast.LENGTH_LONG).show();
                retorno = false;
            }
            // Closing releases the document whether or not writing succeeded, so the return value
            // alone reports failure.
            document.close();
            return retorno;

        }

        /**
         * Shares the PDF that createPdf wrote for the same wDocume, so createPdf must run first
         * with the same order and name.
         */
        public void onClickWhatsApp(String wDocume) {
            if (Build.VERSION.SDK_INT >= 23) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            }

            try {
                String wGrupoDiretorio = "/mnt/sdcard/" + Funcoes.PastaPDF(this) + "/" + mParametros.getMyPraca() + "/";
                String wNome = PRI_Nome.substring(PRI_Nome.indexOf("-") + 1, PRI_Nome.length());
                File myFile = new File(wGrupoDiretorio + wDocume + "_" + mParametros.getMyPedido() + "_"+ Funcoes.CorrigeNomeFile(wNome) +".pdf");

                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "Impressao");
                Uri myUri;
                // From API 29 the file is offered through the app's FileProvider; the authority
                // string must match the provider declared for this app.
                if (Build.VERSION.SDK_INT >= 29) {
                    myUri = FileProvider.getUriForFile(ListarPedidosActivity.this, "br.com.melrotra.sacdroid.fileprovider", new File(wGrupoDiretorio + wDocume + "_" + mParametros.getMyPedido() + "_"+ Funcoes.CorrigeNomeFile(wNome) +".pdf"));
                    intent.putExtra(Intent.EXTRA_STREAM, myUri);
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(myFile));
                }

                intent.setType("application/pdf");
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share with"));
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * True when this client has at least one order in PEPINO status with a positive VLPEPINO.
         */
        public boolean ChecaPepinoAtual() {
            String sql = "";
            sql = "SELECT _id ";
            sql = sql + "FROM PEDIDOS ";
            sql = sql + "WHERE STATUS = 'PEPINO' ";
            sql = sql + "AND ID_SACOLEIRA = ? ";
            sql = sql + "AND VLPEPINO > 0 ";
            sql = sql + "LIMIT 1 ";

            boolean bRetorno = false;
            Cursor cursor = helper.rawQuery(sql, new String[]{String.valueOf(this.PRI_Cliente)});
            if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                do {
                    bRetorno = true;
                } while(cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }
            return bRetorno;
        }

        /**
         * True when the client owes anything: first typed PEPINOS entries with no payment praca,
         * then, only if that sum is zero, PEPINO orders with a positive VLPEPINO.
         */
        public boolean ChecaPepinoAntigo(String pIdSacoleira) {
            double wRet = 0.0;
            String sql = "";
            sql = "SELECT COALESCE(SUM(VALOR),0) AS 'VALOR' ";
            sql = sql + "FROM PEPINOS ";
            sql = sql + "WHERE STATUS = 'DIGITADO' ";
            sql = sql + "AND COALESCE(ID_PRACAPAGTO,0) = 0 ";
            sql = sql + "AND ID_SACOLEIRA = ? ";
            Cursor cursor = helper.rawQuery(sql, new String[]{String.valueOf(pIdSacoleira)});
            if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                do {
                    wRet = cursor.getDouble(cursor.getColumnIndex("VALOR"));
                } while(cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            if (wRet <= 0) {
                sql = "";
                sql = "SELECT COALESCE(SUM(VLPEPINO),0) AS 'VALOR' ";
                sql = sql + "FROM PEDIDOS ";
                sql = sql + "WHERE STATUS = 'PEPINO' ";
                sql = sql + "AND VLPEPINO > 0 ";
                sql = sql + "AND ID_SACOLEIRA = ? ";
                cursor = helper.rawQuery(sql, new String[]{String.valueOf(pIdSacoleira)});
                if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                    do {
                        wRet = cursor.getDouble(cursor.getColumnIndex("VALOR"));
                    } while(cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            return wRet > 0 ? true : false;
        }

        /**
         * Sums returned cheques not yet tied to a payment praca. SUM gives NULL with no rows,
         * which getDouble reads as 0.
         */
        public double TotalCheques(String pIdSacoleira) {
            double wRet = 0.0;
            String sql = "";
            sql = sql + " SELECT SUM(CHEQUESDEVOLVIDOS.VALOR) as 'VALOR' ";
            sql = sql + " FROM CHEQUESDEVOLVIDOS ";
            sql = sql + " WHERE ID_PRACAPAGTO = 0 ";
            sql = sql + " AND ID_SACOLEIRA = ? ";

            Cursor cursor = helper.rawQuery(sql, new String[]{String.valueOf(pIdSacoleira)});
            if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                do {
                    wRet = cursor.getDouble(cursor.getColumnIndex("VALOR"));
                } while (cursor.moveToNext());
            }
            return wRet;
        }

        /**
         * Recomputes the client's debt from open PEPINOS entries plus PEPINO order values. A zero
         * or negative total also marks the client INATIVA. pVlPagto is not used, and the result is
         * always true.
         */
        public boolean AtualizaDebito(double pVlPagto) {
            boolean bRetorno = false;
            double wRet = 0.0;
            String sql = "";
            sql = sql + " SELECT COALESCE(SUM(PEPINOS.VALOR),0) + (SELECT COALESCE(SUM(VLPEPINO),0) FROM PEDIDOS WHERE STATUS = 'PEPINO' AND VLPEPINO > 0 AND ID_SACOLEIRA  = ?) as 'VALOR' ";
            sql = sql + " FROM PEPINOS ";
            sql = sql + " WHERE ID_PRACAPAGTO = 0 ";
            sql = sql + " AND STATUS != 'EXCLUIDO' ";
            sql = sql + " AND ID_SACOLEIRA = ? ";

            // Both placeholders take the same client id, first for the subquery and then for the
            // outer WHERE.
            Cursor cursor = helper.rawQuery(sql, new String[]{String.valueOf(this.PRI_Cliente), String.valueOf(this.PRI_Cliente)});
            if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                do {
                    wRet = cursor.getDouble(cursor.getColumnIndex("VALOR"));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }

            ContentValues cv = new ContentValues();

            cv.put("ORIGEM", "DB");
            if (wRet > 0) {
                cv.put("DEBITO", wRet);
            } else {
                cv.put("DEBITO", 0);
                cv.put("STATUS", "INATIVA");
            }
            helper.update("SACOLEIRASSTATUS", cv, "ID_SACOLEIRA = ?", new String[]{String.valueOf(this.PRI_Cliente)});
            bRetorno = true;
            return bRetorno;
        }

        /**
         * Counts orders by status for the summary bar. The COBRANCA screen shows the to-collect,
         * closed and pepino counts; any other screen shows new, generated and delivered counts.
         */
        public void MontaResumo() {
            String sql = "";
            int DIGITADOS = 0;
            int FECHADOS = 0;
            int PEPINOS = 0;
            int NOVOS = 0;
            int GERADOS = 0;
            int ENTREGUES = 0;

            String wResumo = "";
            btnResumo.setText("");

            sql = "SELECT ";
            sql = sql + " SUM(CASE WHEN (PEDIDOS.STATUS = 'DIGITADO' or PEDIDOS.STATUS = 'TRANSFERIDO')  THEN 1 ELSE 0 END) DIGITADOS, ";
            sql = sql + " SUM(CASE WHEN PEDIDOS.STATUS = 'FECHADO' THEN 1 ELSE 0 END) FECHADOS, ";
            sql = sql + " SUM(CASE WHEN PEDIDOS.STATUS = 'PEPINO' THEN 1 ELSE 0 END) PEPINOS, ";

            sql = sql + " SUM(CASE WHEN (PEDIDOS.STATUS = 'NOVO' or PEDIDOS.STATUS = 'NOVOCE')";
            // A NOVO order with no items is still to do. One with items counts as delivered or
            // generated depending on ENTREGUE.
            sql = sql +         " AND ID_PEDIDO NOT IN (SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS) THEN 1 ELSE 0 END) NOVOS, ";

            sql = sql + " SUM(CASE WHEN (PEDIDOS.STATUS = 'NOVO' or PEDIDOS.STATUS = 'NOVOCE') AND ENTREGUE = 'SIM'";
            sql = sql +         " AND ID_PEDIDO IN (SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS) THEN 1 ELSE 0 END) ENTREGUES, ";


            sql = sql + " SUM(CASE WHEN (PEDIDOS.STATUS = 'NOVO' or PEDIDOS.STATUS = 'NOVOCE') AND ENTREGUE != 'SIM'";
            sql = sql +         " AND ID_PEDIDO IN (SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS) THEN 1 ELSE 0 END) GERADOS ";

            sql = sql + " FROM PEDIDOS ";
            sql = sql + " INNER JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PEDIDOS.ID_SACOLEIRA ";
            // Leaves out NOVOCE orders whose ENTREGUE is LIB. A NULL ENTREGUE is treated as empty
            // so those rows are not dropped by the comparison.
            sql = sql + " WHERE PEDIDOS.STATUS || COALESCE(PEDIDOS.ENTREGUE,'') != 'NOVOCELIB' ";

            Cursor cursor = helper.rawQuery(sql, null);
            if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                DIGITADOS = cursor.getInt(cursor.getColumnIndex("DIGITADOS"));
                FECHADOS = cursor.getInt(cursor.getColumnIndex("FECHADOS"));
                PEPINOS = cursor.getInt(cursor.getColumnIndex("PEPINOS"));
                NOVOS = cursor.getInt(cursor.getColumnIndex("NOVOS"));
                GERADOS = cursor.getInt(cursor.getColumnIndex("GERADOS"));
                ENTREGUES = cursor.getInt(cursor.getColumnIndex("ENTREGUES"));
            }
            cursor.close();

            if (Pri_Tela.equals("COBRANCA")) {
                wResumo = "A COBRAR: " + String.valueOf(DIGITADOS);
                wResumo = wResumo + "    /    FECHADOS: " + String.valueOf(FECHADOS);
                wResumo = wResumo + "    /    PEPINOS: " + String.valueOf(PEPINOS);
            } else {
                wResumo = "A FAZER: " + String.valueOf(NOVOS);
                wResumo = wResumo + "    /    GERADOS: " + String.valueOf(GERADOS);
                wResumo = wResumo + "    /    ENTREGUES: " + String.valueOf(ENTREGUES);
            }

            btnResumo.setTextAppearance(this.getBaseContext(), android.R.style.TextAppearance_Medium);
            btnResumo.setTypeface(null, Typeface.BOLD);
            btnResumo.setTextColor(Color.WHITE);
            btnResumo.setText("");
            btnResumo.setText(wResumo);
        }

        /**
         * Loads the auto-sync flag from the first seller row. Any error falls back to "NAO".
         */
        public void setSincronizaAuto() {
            try {
                String sql = "SELECT SINCRONIZAAUTO FROM VENDEDORES LIMIT 1 ";

                Cursor cursor = helper.rawQuery(sql, null);
                if ((cursor != null) && cursor.moveToFirst()) {
                    do {
                        mParametros.setMySincroniza(cursor.getString(cursor.getColumnIndex("SINCRONIZAAUTO")));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                mParametros.setMySincroniza("NAO");
            }
        }

        /**
         * Starts from -1, so with no matching rows the result is -1, and with rows the sum is one
         * less than the real total.
         */
        public double ValorVendaAtual() {
            String sql = "";
            double retorno = -1.0;

            sql = sql + " SELECT SUM(VLVENDAPEDIDO + VLVENPEDSEMCOMISSAO + VLVENPEDCOMISSAOFIXA) AS 'TOTAL' ";
            sql = sql + " FROM PEDIDOS ";
            sql = sql + " WHERE ID_SACOLEIRA = ? ";
            sql = sql + " AND (STATUS = 'FECHADO' OR STATUS = 'PEPINO') ";
            // Grouping by order gives one row per order, and the loop adds them up.
            sql = sql + " GROUP BY ID_PEDIDO ";

            Cursor cursor=helper.rawQuery(sql, new String[]{String.valueOf(this.PRI_Cliente)});
            if ((cursor != null) && (cursor.getCount() > 0)) {
                if (cursor.moveToFirst()) {
                    do {
                        retorno = retorno + (cursor.getDouble(cursor.getColumnIndex("TOTAL")));
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return retorno;
        }

        /**
         * When GPS is mandatory and off, nothing opens; from API 19 the no-GPS dialog is shown
         * instead. Otherwise the user is asked to confirm opening the order despite the last
         * collection being below target.
         */
        public void ConfirmaValorMeta() {
            boolean bGPS;

            if (mParametros.getMyGpsObrigatorio().equals("SIM")) {
                bGPS = ChecaGPS();
                if (!bGPS) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        try {
                            createNoGpsDialog();
                            return;
                        } catch (Exception e10) {
                            e10.getMessage();
                            return;
                        }
                    } else {
                        String provider;
                        try {
                            provider = Settings.Secure.getString(getContentResolver(), "location_providers_allowed");
                            return;
                        } catch (Exception e11) {
                            e11.getMessage();
                            return;
                        }
                    }
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The singleton carries the selected order into PedidosActivity, so it must be
                    // filled before the activity starts.
                    mDados.setId(PRI_ID);
                    mDados.setPedido(PRI_Pedido);
                    mDados.setOperacao("A");
                    mDados.setStatus(PRI_Status);
                    mDados.setPerComissao(PRI_PerComissao);
                    mDados.setPagou(false);
                    mParametros.setMySalvar(false);
                    mParametros.setMyGravou(false);
                    Intent intent = new Intent(getBaseContext(), PedidosActivity.class);
                    startActivityForResult(intent, 1);
                    Intent myIntent = new Intent();
                    myIntent.putExtra("_id", PRI_ID);
                    // Passes the order id back to whoever opened this screen.
                    setResult(1, myIntent);
                }
            });
            builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setMessage("Últ. Cobrança abaixo da meta, deseja continuar?");
            builder.show();
        }

        /**
         * Asks whether to include personal data, then opens PrinterActivity on Confirmar. The
         * dialog does not block, so the returned value is always the initial false; the choice
         * reaches the printer only through mParametros.
         */
        private boolean ImprimeDadosPessoais() {
            final boolean[] bRetorno = {false};

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setIcon(android.R.drawable.ic_dialog_alert);
            alert.setTitle("Atenção");

            LinearLayout umLayout = new LinearLayout(this);
            umLayout.setOrientation(1);

            Switch aSwitchLogin = new Switch(this.getBaseContext());
            aSwitchLogin.setTextColor(Color.BLACK);
            aSwitchLogin.setTypeface(null, Typeface.BOLD);
            aSwitchLogin.setGravity(Gravity.LEFT);
            aSwitchLogin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            aSwitchLogin.setPadding(15, 18, 15, 15);
            aSwitchLogin.setText("IMPRIMIR DADOS PESSOAIS");
            aSwitchLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        bRetorno[0] = true;
                    } else {
                        bRetorno[0] = false;
                    }
                }
            });

            umLayout.addView(aSwitchLogin);

            alert.setView(umLayout);

            // "Confirmar" sits on the negative button and "Voltar" on the positive one, which
            // fixes where each appears in the dialog.
            alert.setNegativeButton("Confirmar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    mParametros.setMyResumo(true);
                    mParametros.setMyPrintDadosPessoais(bRetorno[0]);
                    mParametros.setMyPrintCompleto(true);
                    mParametros.setMyTipo(PRI_Status);
                    mParametros.setMyPedido(PRI_Pedido);
                    startActivity(new Intent(getBaseContext(), PrinterActivity.class));
                    Intent myIntent = new Intent();
                    myIntent.putExtra("_id", PRI_ID);
                    setResult(1, myIntent);
                }
            });
            alert.setPositiveButton("Voltar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
            alert.create().show();
            return bRetorno[0];
        }
    }
