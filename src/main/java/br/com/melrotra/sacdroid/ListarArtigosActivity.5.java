package br.com.melrotra.sacdroid;

import android.app.ListActivity;
import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

public class ListarArtigosActivity extends ListActivity {
    private String _id = "";
    private EditText edDescricaoProd;
    private ListViewAdapter listViewAdapter = null;
    private Cursor cursor;
    DBHelper helper;
    private EditText edCodigoBarras2;
    private boolean PRI_Alpha = false;

    private String PRI_Status = "";
    private boolean PRI_Edita = false;
    private boolean PRI_Abertura = true;
    private String PRI_Praca = "";
    private int PRI_Tabela = 1;
    private String PRI_TipoCodBarras = "";
    private String PRI_CodBarraPosIniArtigo = "";
    private String PRI_CodBarraPosFimArtigo = "";

    PedidosSingleton mDados = PedidosSingleton.getInstance();
    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

    /**
     * Handles one scanned code: resolves it to an article in the current order, then records one
     * returned unit. Every failure path clears or refocuses the barcode field so the next scan can
     * start.
     */
    private void Edita(View view) {
        // These flags are reset on every scan, before any early return.
        PRI_Abertura = false;
        PRI_Edita = false;
        // Scanning is allowed only when the order is enabled or the continue parameter is not
        // "NAO". Otherwise the user is asked for payment values instead.
        if (mDados.getHabilita() || !mParametros.getMyContinuar().equals("NAO")) {
            String itemCodigoBarras = "";
            // An empty field is ignored silently, with no beep.
            if (edCodigoBarras2.getText().toString().equals("")) {
                return;
            } else {
                itemCodigoBarras = edCodigoBarras2.getText().toString();
            }
            // In alphanumeric mode, codes are upper-cased so they compare equal to stored
            // barcodes.
            if (PRI_Alpha == true) {
                itemCodigoBarras = itemCodigoBarras.toUpperCase();
            }
            String ID_Artigo = "";
            String ID_Artigo_Busca = "";
            String CodeBarras_Busca = "";

            if (itemCodigoBarras.length() < 1) {
                Funcoes.BeepErro(getBaseContext());
                ToastManager.show(getBaseContext(), "Artigo nao encontrado: " + itemCodigoBarras, 2, 3);
                edCodigoBarras2.setText("");
                edDescricaoProd.setText("");
                FocarBarras();
                listViewAdapter.select(-1);
                return;
            } else {
                // Positional mode applies only when both positions are set, the code has at least
                // 8 characters and it reaches the end position. Positions are 1-based and
                // inclusive. For example, start 3 and end 7 on "1234567890" give substring(2, 7) =
                // "34567". A non-numeric position throws NumberFormatException.
                if ((!PRI_CodBarraPosIniArtigo.equals("") && !PRI_CodBarraPosFimArtigo.equals("")) && (itemCodigoBarras.toString().length() >= 8 && itemCodigoBarras.toString().length() >= Integer.parseInt(PRI_CodBarraPosFimArtigo))) {
                    ID_Artigo = itemCodigoBarras.substring(Integer.parseInt(PRI_CodBarraPosIniArtigo) - 1, Integer.parseInt(PRI_CodBarraPosFimArtigo));

                    if (PRI_TipoCodBarras.equals("CODE128")) {
                        ID_Artigo_Busca = ID_Artigo;
                    } else {
                        // With "-1" the article-id lookup below finds nothing, so non-CODE128
                        // codes can only match on the extracted ID_Artigo in the third query.
                        ID_Artigo_Busca = "-1";
                    }
                    // "-1" keeps the barcode query from matching, so positional codes always
                    // resolve by article id.
                    CodeBarras_Busca = "-1";
                } else {
                    // Only an 8-character code goes to the database, and only when the barcode
                    // type is EAN8 or unset.
                    if (itemCodigoBarras.toString().length() == 8 && (PRI_TipoCodBarras.equals("EAN8") || PRI_TipoCodBarras.equals(""))) {
                        // The field cursor is closed before being replaced so the previous query's
                        // cursor is not left open.
                        if (cursor != null) {
                            cursor.close();
                        }

                        String sql;
                        // With "NAO", only articles loaded for this route in the current table
                        // qualify. Otherwise any non-inactive article matches, even one without a
                        // load row.
                        if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
                            sql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', " +
                                    "COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', " +
                                    "COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', " +
                                    "ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', VLVENDA, C.VLUNITARIO " +
                                    "FROM ARTIGOS ART " +
                                    "INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ?" +
                                    " WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.CODIGOBARRAS = ?";

                        } else {
                            sql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', " +
                                    "COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', " +
                                    "COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', " +
                                    "ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' " +
                                    "FROM ARTIGOS ART " +
                                    "LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ?" +
                                    " WHERE ART.STATUS != 'INATIVO' AND ART.CODIGOBARRAS = ?";
                        }

                        // The route and barcode are bound as parameters. The table number is
                        // numeric and concatenated into the SQL.
                        cursor = helper.rawQuery(sql, new String[]{PRI_Praca, itemCodigoBarras});
                        int total = cursor.getCount();

                        if ((total > 0) && (cursor.moveToFirst())) {
                            ID_Artigo = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
                            ID_Artigo_Busca = ID_Artigo;
                            CodeBarras_Busca = itemCodigoBarras;
                        } else {
                            ID_Artigo = "";
                            ID_Artigo_Busca = "";
                            CodeBarras_Busca = "";
                        }

                        if (ID_Artigo.equals("")) {
                            // If the EAN8 code is not in ARTIGOS, the id is cut from the code
                            // itself. For "12345670", ID_Artigo is "23456" (characters 2 to 6) and
                            // ID_Artigo_Busca is "123456" (characters 1 to 6). Both are then tried
                            // against the order.
                            ID_Artigo = itemCodigoBarras.substring(1, 6);
                            ID_Artigo_Busca = itemCodigoBarras.substring(0, 6);
                            CodeBarras_Busca = itemCodigoBarras;
                        }
                    } else {
                        if (itemCodigoBarras.length() == 7) {
                            // A 7-character code uses its first six characters as the article id.
                            // For "1234567" that is "123456".
                            ID_Artigo = itemCodigoBarras.substring(0, 6);
                            ID_Artigo_Busca = itemCodigoBarras.substring(0, 6);
                            CodeBarras_Busca = itemCodigoBarras;

                        } else {
                            // Any other length is used whole as barcode and article id.
                            ID_Artigo = itemCodigoBarras;
                            ID_Artigo_Busca = itemCodigoBarras;
                            CodeBarras_Busca = itemCodigoBarras;
                        }
                    }
                }
            }

            // Reached only when the EAN8 path produced no id. The field is kept so the user sees
            // the rejected code.
            if (ID_Artigo.equals("")) {
                Funcoes.BeepErro(getBaseContext());
                ToastManager.show(getBaseContext(), "Artigo nao encontrado: " + itemCodigoBarras, 2, 3);
                FocarBarras();
                listViewAdapter.select(-1);
                return;
            }

            ContentValues cv = new ContentValues();

            String sql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, " +
                    "QTDENTREGUE, QTDSAIDAREMARCADA, QTDDEVOLVIDA, " +
                    "QTDDEVOLVIDA_ORIG, QTDVENDIDA, PED.ACEITADEVOLUCAO, PED.PGCOMISSAO, PED.COMISSAOFIXA, PED.VLUNITARIO " +
                    "FROM PEDIDOSARTIGOS PED " +
                    "INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                    " WHERE PED.ID_PEDIDO = ?" +
                    " AND ART.CODIGOBARRAS = ?";

            // First of up to three lookups in the order, here by barcode. Each later lookup runs
            // only while qtdEntregue is still 0 or less. A row found with nothing delivered
            // therefore still falls through to the next lookup.
            Cursor c2 = helper.rawQuery(sql, new String[]{_id.toString(), CodeBarras_Busca});
            int total = c2.getCount();
            int qtdEntregue = 0;
            int qtdDevolvida = 0;
            int qtdVendida = 0;
            int qtdDevolvidaOrig = 0;
            double vlUnitario = 0;
            double comissaoFixa = 0;
            String aceitaDevolucao = "";
            String pgComissao = "";

            if ((total > 0) && (c2.moveToFirst())) {
                ID_Artigo = c2.getString(c2.getColumnIndex("ID_ARTIGO"));
                qtdEntregue = c2.getInt(c2.getColumnIndex("QTDENTREGUE"));
                qtdDevolvida = c2.getInt(c2.getColumnIndex("QTDDEVOLVIDA"));
                qtdDevolvidaOrig = c2.getInt(c2.getColumnIndex("QTDDEVOLVIDA_ORIG"));

                // A unit price of 0 or less on the order row falls back to the article's sale
                // price.
                if (c2.getDouble(c2.getColumnIndex("VLUNITARIO")) > 0) {
                    vlUnitario = c2.getDouble(c2.getColumnIndex("VLUNITARIO"));
                } else {
                    vlUnitario = c2.getDouble(c2.getColumnIndex("VLVENDA"));
                }

                aceitaDevolucao = c2.getString(c2.getColumnIndex("ACEITADEVOLUCAO"));
                pgComissao = c2.getString(c2.getColumnIndex("PGCOMISSAO"));
                comissaoFixa = c2.getDouble(c2.getColumnIndex("COMISSAOFIXA"));

            }

            if (qtdEntregue <= 0) {
                if (c2 != null) {
                    c2.close();
                }
                sql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, " +
                        "QTDENTREGUE, QTDSAIDAREMARCADA, QTDDEVOLVIDA, " +
                        "QTDDEVOLVIDA_ORIG, QTDVENDIDA, PED.ACEITADEVOLUCAO, PED.PGCOMISSAO, PED.COMISSAOFIXA, PED.VLUNITARIO " +
                        "FROM PEDIDOSARTIGOS PED " +
                        "INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                        " WHERE PED.ID_PEDIDO = ?" +
                        " AND PED.ID_ARTIGO = ? ";

                // Second lookup, by the search id derived from the scanned code.
                c2 = helper.rawQuery(sql, new String[]{_id.toString(), ID_Artigo_Busca});
                total = c2.getCount();
                if ((total > 0) && (c2.moveToFirst())) {
                    ID_Artigo = c2.getString(c2.getColumnIndex("ID_ARTIGO"));
                    qtdEntregue = c2.getInt(c2.getColumnIndex("QTDENTREGUE"));
                    qtdDevolvida = c2.getInt(c2.getColumnIndex("QTDDEVOLVIDA"));
                    qtdDevolvidaOrig = c2.getInt(c2.getColumnIndex("QTDDEVOLVIDA_ORIG"));

                    if (c2.getDouble(c2.getColumnIndex("VLUNITARIO")) > 0) {
                        vlUnitario = c2.getDouble(c2.getColumnIndex("VLUNITARIO"));
                    } else {
                        vlUnitario = c2.getDouble(c2.getColumnIndex("VLVENDA"));
                    }

                    aceitaDevolucao = c2.getString(c2.getColumnIndex("ACEITADEVOLUCAO"));
                    pgComissao = c2.getString(c2.getColumnIndex("PGCOMISSAO"));
                    comissaoFixa = c2.getDouble(c2.getColumnIndex("COMISSAOFIXA"));
                }

            }

            if (qtdEntregue <= 0) {
                if (c2 != null) {
                    c2.close();
                }
                sql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, " +
                        "QTDENTREGUE, QTDSAIDAREMARCADA, QTDDEVOLVIDA, " +
                        "QTDDEVOLVIDA_ORIG, QTDVENDIDA, PED.ACEITADEVOLUCAO, PED.PGCOMISSAO, PED.COMISSAOFIXA, PED.VLUNITARIO " +
                        "FROM PEDIDOSARTIGOS PED " +
                        "INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela +
                        " WHERE PED.ID_PEDIDO = ?" +
                        " AND PED.ID_ARTIGO = ? ";

                // Last lookup, by ID_Artigo. A miss here clears ID_Artigo so the not-found branch
                // below rejects the scan.
                c2 = helper.rawQuery(sql, new String[]{_id.toString(), ID_Artigo});
                total = c2.getCount();
                if ((total > 0) && (c2.moveToFirst())) {
                    ID_Artigo = c2.getString(c2.getColumnIndex("ID_ARTIGO"));
                    qtdEntregue = c2.getInt(c2.getColumnIndex("QTDENTREGUE"));
                    qtdDevolvida = c2.getInt(c2.getColumnIndex("QTDDEVOLVIDA"));
                    qtdDevolvidaOrig = c2.getInt(c2.getColumnIndex("QTDDEVOLVIDA_ORIG"));

                    if (c2.getDouble(c2.getColumnIndex("VLUNITARIO")) > 0) {
                        vlUnitario = c2.getDouble(c2.getColumnIndex("VLUNITARIO"));
                    } else {
                        vlUnitario = c2.getDouble(c2.getColumnIndex("VLVENDA"));
                    }

                    aceitaDevolucao = c2.getString(c2.getColumnIndex("ACEITADEVOLUCAO"));
                    pgComissao = c2.getString(c2.getColumnIndex("PGCOMISSAO"));
                    comissaoFixa = c2.getDouble(c2.getColumnIndex("COMISSAOFIXA"));
                } else {
                    ID_Artigo = "";
                }
            }

            if (ID_Artigo.equals("")) {
                Funcoes.BeepErro(getBaseContext());
                ToastManager.show(getBaseContext(), "Artigo nao encontrado: " + itemCodigoBarras, 2, 3);
                edCodigoBarras2.setText("");
                edDescricaoProd.setText("");
                FocarBarras();
                listViewAdapter.select(-1);
                return;
            }

            // The cursor is closed only after all three lookups, since each lookup may reopen it.
            if (c2 != null) {
                c2.close();
            }

            // Articles flagged "NAO" refuse returns before any quantity is changed.
            if (aceitaDevolucao.equals("NAO")) {
                Funcoes.BeepErro(getBaseContext());
                ToastManager.show(getBaseContext(), "Esse Artigo não permite Devolução!", 2, 3);
                edCodigoBarras2.setText("");
                edDescricaoProd.setText("");
                FocarBarras();
                return;
            }

            if (PRI_Status.equals("NOVO")) {
                if (mParametros.getMyVerificarSaldo().equals("SIM")) {
                    // SaldoDoArtigo signals a missing article with 99999 and a shortage with a
                    // negative value. Both only warn; the return still goes ahead.
                    int vlSaldo = SaldoDoArtigo(ID_Artigo, 1, false);
                    if (vlSaldo < 0) { //Saldo não existe/insuficiente
                        Funcoes.BeepWarning(getBaseContext());
                        ToastManager.show(getBaseContext(), "Saldo insuficiente!", 1, 3);
                    } else if (vlSaldo == 99999) { //Artigo não encontrado
                        Funcoes.BeepWarning(getBaseContext());
                        ToastManager.show(getBaseContext(), "Artigo " + ID_Artigo + " nao encontrado na Verificacao de Saldo!", 1, 3);
                    }
                }
            }

            //Verifica se eh possivel devolver a quantidade Entregue
            qtdDevolvida += 1;
            // Each scan returns exactly one unit. With 5 delivered and 5 already returned, the
            // sixth scan makes 6 > 5 and is refused without writing anything.
            if (qtdDevolvida > qtdEntregue) {
                Funcoes.BeepErro(getBaseContext());
                ToastManager.show(getBaseContext(), "Qtd Devolvida maior Qtd Entregue!", 2, 3);
                edCodigoBarras2.setText("");
                edDescricaoProd.setText("");
                FocarBarras();
                SelecionaLinha(ID_Artigo);
                return;
            }

            cv.put("ID_PEDIDO", _id);
            cv.put("ID_ARTIGO", ID_Artigo);
            cv.put("QTDDEVOLVIDA", qtdDevolvida);

            // Sold quantity is always recomputed from delivered minus returned. For example, 5
            // delivered and 2 returned give 3 sold.
            qtdVendida = qtdEntregue - qtdDevolvida;
            cv.put("QTDVENDIDA", qtdVendida);

            // The fixed commission percentage is deducted only outside the NOVO and NOVOCE
            // statuses. For example, 3 sold at 10.00 with 10% commission gives 30.00 - 3.00 =
            // 27.00.
            if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE") || comissaoFixa <= 0) {
                cv.put("VLVENDIDO", qtdVendida * vlUnitario);
            } else {
                double vlBruto = qtdVendida * vlUnitario;
                double vlLiquido = vlBruto - (vlBruto * comissaoFixa / 100);
                cv.put("VLVENDIDO", vlLiquido);
            }

            // The original returned quantity is set only once, on the first return for the row,
            // and never in the PEPINO status.
            if ((!PRI_Status.equals("PEPINO")) && (qtdDevolvidaOrig <= 0)) {
                qtdDevolvidaOrig += 1;
                cv.put("QTDDEVOLVIDA_ORIG", String.valueOf(qtdDevolvidaOrig));
            }

            cv.put("ACEITADEVOLUCAO", aceitaDevolucao);
            cv.put("PGCOMISSAO", pgComissao);
            cv.put("COMISSAOFIXA", comissaoFixa);
            cv.put("DATA", Funcoes.DataAtual());
            cv.put("HORA", Funcoes.HoraAtual());

            // The update reports the affected row count. 0 means the order has no row for this
            // article, and the scan is reported as a failure.
            if (helper.update("PEDIDOSARTIGOS", cv, "ID_PEDIDO = ? AND ID_ARTIGO = ?", new String[]{_id, ID_Artigo}) > 0) {

                RegistraDataAlteracao();

                if (!PRI_Status.equals("NOVO") && !PRI_Status.equals("NOVOCE")) {
                    sql = " WHERE ID_PEDIDO = " + _id.toString();
                    sql = sql + " AND QTDDEVOLVIDA = 0 ";

                    // Rows with no returns yet get their sold quantity and value recomputed from
                    // delivery. This puts the whole order's totals on the same basis before
                    // AtualizaValor runs. No commission is applied in this recompute.
                    helper.execSQL("UPDATE PEDIDOSARTIGOS SET " +
                            " QTDVENDIDA = QTDENTREGUE - QTDDEVOLVIDA, " +
                            " VLVENDIDO = (QTDENTREGUE - QTDDEVOLVIDA) * VLUNITARIO  " + sql);
                }

                edCodigoBarras2.setText("");
                edDescricaoProd.setText("");
                FocarBarras();
                CarregaItens();
                SelecionaLinha(ID_Artigo);
                // Marks that the order changed, so closing the screen is handled accordingly.
                mParametros.setMyFechar(true);
                if (!PRI_Status.equals("NOVO") && !PRI_Status.equals("NOVOCE")) {
                    AtualizaValor();
                }
            } else {
                Funcoes.BeepErro(getBaseContext());
                ToastManager.show(getBaseContext(), "Não foi possivel devolver o Item!", 2, 3);
                listViewAdapter.select(-1);
            }
        } else {
            ToastManager.show(getBaseContext(), "Informe os Valores de Pagamento!", 1, 3);
            return;
        }
    }
}
