/*
 * Builds the printed slip for the current order and sends it as text to btPrintService.
 * doPrintTextvr16 reads the order id and layout settings from the shared ParametrosSingleton. It
 * runs one SQL query that joins the order with its item rows, client, team and article tables, and
 * walks the cursor once: the first row supplies the header and the order-level totals, and every
 * row adds an item line and to the quantity counters. Order types NOVO and NOVOCE produce a
 * new-order slip plus a receipt section and an optional promissory note, while any other type
 * produces a collection slip with settlement totals. Text is flushed every 20 items and once more
 * at the end, after which either the signature image is printed or Encerrar is called.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.database.Cursor;
import android.os.SystemClock;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * doPrintTextvr16 only reads the fields below, so whatever they hold when it is called is what
 * ends up in the SQL and on paper.
 */
public class PrinterActivity extends Activity {

    /**
     * Source of the single rawQuery call; if it is still null when doPrintTextvr16 runs, the
     * method fails before anything is sent to the printer.
     */
    private DBHelper helper;

    /**
     * Receives the slip as bytes through write. It starts null, so it must be set before printing.
     * It is written both inside the item loop, outside any try block, and in the final try block.
     */
    btPrintFile btPrintService = null;

    /**
     * Free-text lines printed under the order total on NOVO/NOVOCE slips; Mensagem2 and Mensagem3
     * are printed only when Mensagem1 is non-empty.
     */
    private String Mensagem1 = "";
    private String Mensagem2 = "";
    private String Mensagem3 = "";

    /**
     * Concatenated into the ARTIGOS join as the ID_TABELA filter. With the default 1 the join
     * reads "ART.ID_TABELA = 1", and because that join is INNER, an item whose article is not in
     * that table is dropped from both the lines and the counts.
     */
    private int PRI_Tabela = 1;
    private String PRI_Praca = "";
    private String PRI_NomePraca = "";
    private String PRI_Vendedor = "";
    private String PRI_NomeVendedor = "";

    /**
     * PRI_OrdemPedido sets item order for collection slips and PRI_OrdemPedidoNovo sets it for
     * NOVO/NOVOCE. Only the exact text "Sempre Alfabetica" sorts by article description; anything
     * else, including the empty default, sorts by ITENS._id. PRI_FormularioEspecial equal to
     * "Comis p/ Artigo" adds commission grouping to either order.
     */
    private String PRI_OrdemPedido = "";
    private String PRI_OrdemPedidoNovo = "";
    private String PRI_NomeEmpresa = "";
    private String PRI_FormularioEspecial = "";

    /**
     * Sales target compared with ValorVendaAtual. The default zero turns the low-sales warning
     * off, because the check requires a target greater than zero.
     */
    private double PRI_VlVendaMeta = 0;


    /**
     * A shared singleton, so the order id, tipo, form name and company name read here are whatever
     * was last stored in it.
     */
    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

    /**
     * DoubleOn and DoubleOff are printer control strings built on GS. Every heading below appends
     * DoubleOn before its text and DoubleOff after it, so the changed print mode covers only that
     * heading.
     */
    private String DoubleOn = GS + "!\u0011";

    private String DoubleOff = GS + "!"+"\0";




     /**
      * Composes the whole slip in Texto, item block by item block, and hands it to btPrintService.
      * The signature file, the cursor and the singleton settings together decide which sections
      * appear.
      */
     void doPrintTextvr16() {
        String mPedido = mParametros.getMyPedido();

        // An empty order id means there is nothing to print, so the method returns before building
        // the query or touching the printer.
        if (mPedido.equals("")) {
            return;
        }

        // The signature is looked for as Signature_<order>.png in the SIG folder of the current
        // praca. Whether that file exists decides if the slip ends with printPhoto or with a blank
        // signature line and Encerrar.
        String tmpDirSign = "/mnt/sdcard/" + Funcoes.PastaSIG(this)  + "/" + mParametros.getMyPraca() + "/";
        File LocalFileSign = new File(tmpDirSign, "Signature_" + mPedido + ".png");
        boolean isSigned = LocalFileSign.exists();

        // Texto is emptied after each 20-item flush, so the header travels only in the first
        // block.
        String Texto = "";
        int qtde_artigo = 0;
        int qtde_dev = 0;
        int mPrintLimit = 0;
        int qtde_entregue = 0;
        int qtde_vendida = 0;
        int qtde_mostruario = 0;

        String NumPedido = "";
        String PontuacaoSacoleira = "";
        String AnosEmp = "";
        String idSacoleira = "";
        String DescSacoleira = "";
        String Cpf_Sacoleira = "";
        String Idequipe = "";
        String DescEquipe = "";
        String EndSacoleirto = "";
        String BairroSacoleira = "";
        String CidadeSacoleira = "";
        String UfSacoleira = "";
        String CepSacoleira = "";
        String IndicaSacoleira = "";
        String FoneSacoleira = "";
        String ObsSacoleira = "";
        String CelularSacoleira = "";
        String Data_Retorno = "";

        double SomaTotal = 0;
        double SomaTotalComissao = 0;
        double SomaTotalComissaoFixa = 0;
        double VlTotalPedido = 0;
        double SomaDinheiro = 0;
        double SomaPepino = 0;
        double SomaDebitos = 0;

        double PerComissao = 0;
        double VlFatorVenda = 0;
        double VlComissaoSacoleira = 0;
        double VlLiquidoComComissao = 0;
        double VlReceber = 0;
        double VlVendaDiferenciada = 0;
        double VlVendaFixaArtigos = 0;
        double VlComissaoFixa = 0;
        double VlVendaSemComissao = 0;
        double VlVendaComComissao = 0;
        double VlVendaComComissaoFixa = 0;

        String SQLVendas = "";

        // Collection layouts select an empty FLAG column. NOVO/NOVOCE compute FLAG from
        // CARGASARTIGOS for the order's praca, so both loop branches can read the same column
        // list.
        if (!mParametros.getMyTipo().equals("NOVO") && !mParametros.getMyTipo().equals("NOVOCE")) {
            SQLVendas = "SELECT DISTINCT PED.ID_PEDIDO, PED.DTFECHAMENTO, PED.DTRETORNO, PED.ANOSEMPED, PED.ID_SACOLEIRA, PED.VLTOTALPEDIDO, PED.VLDINHEIRO, PED.VLCHEQUE, PED.VLBOLETO, PED.VLDEPOSITO, PED.VLPEPINO, PED.VLCARTAO, PED.VLBOLETO, PED.VLDEPOSITO, PED.VLLIQCOMCOMISSAO, PED.PERCOMISSAO, PED.VLCOMISSACOLEIRA, PED.VLVENDAPEDIDO, PED.VLVENPEDSEMCOMISSAO, PED.VLFATORVENDA, PED.VLTOTALSEMCOMISSAO, PED.VLTOTALCOMCOMISSAO, PED.VLTOTALCOMISSAOFIXA, PED.VLDEBITOS";
            SQLVendas += ", SAC.DESCRICAODASACOLEIRA, COALESCE(SAC.EQUIPE,'') AS 'EQUIPE', COALESCE(ST.DESCRICAODASACOLEIRA,'') AS 'NOMEDAEQUIPE', SAC.ENDERECO, SAC.BAIRRO,SAC.CIDADE,SAC.UF,SAC.CEP,SAC.INDICACAO,SAC.TELEFONE,SAC.OBSERVACAO, SAC.CONTATOSMS,SAC.CPF,SAC.PONTUACAO,PED.VLVENDAPEDIDO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDSEMCOMISSAO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDLIQCOMISSAOFIXA, PED.ID_MOSTRUARIO";
            SQLVendas += ", ITENS.ID_ARTIGO, ART.DESCRICAODOARTIGO, ITENS.PGCOMISSAO, ITENS.COMISSAOFIXA, ITENS.VLUNITARIO, ART.VLSUGERIDO, ITENS.QTDENTREGUE, ITENS.QTDDEVOLVIDA, ITENS.QTDVENDIDA, ITENS.VLVENDIDO, ";
            SQLVendas += " '' 'FLAG' ";
            SQLVendas += " FROM PEDIDOS PED ";
            // Because these joins are INNER, an item with no matching client or article row is
            // left out entirely. The LEFT JOIN to SACOLEIRASSTATUS keeps clients without a team,
            // and the COALESCE calls turn the missing team fields into empty strings.
            SQLVendas += " INNER JOIN PEDIDOSARTIGOS ITENS ON ITENS.ID_PEDIDO = PED.ID_PEDIDO ";
            SQLVendas += " INNER JOIN SACOLEIRAS SAC ON SAC.ID_SACOLEIRA = PED.ID_SACOLEIRA ";
            SQLVendas += " LEFT JOIN SACOLEIRASSTATUS ST ON ST.ID_SACOLEIRA = SAC.EQUIPE ";
            SQLVendas += " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO AND ART.ID_TABELA = " + PRI_Tabela;
        } else
        {
            SQLVendas = "SELECT DISTINCT PED.ID_PEDIDO, PED.DTFECHAMENTO, PED.DTRETORNO, PED.ANOSEMPED, PED.ID_SACOLEIRA, PED.VLTOTALPEDIDO, PED.VLDINHEIRO, PED.VLCHEQUE, PED.VLBOLETO, PED.VLDEPOSITO, PED.VLPEPINO, PED.VLCARTAO, PED.VLBOLETO, PED.VLDEPOSITO, PED.VLLIQCOMCOMISSAO, PED.PERCOMISSAO, PED.VLCOMISSACOLEIRA, PED.VLVENDAPEDIDO, PED.VLVENPEDSEMCOMISSAO, PED.VLFATORVENDA, PED.VLTOTALSEMCOMISSAO, PED.VLTOTALCOMCOMISSAO, PED.VLTOTALCOMISSAOFIXA, PED.VLDEBITOS";
            SQLVendas += ", SAC.DESCRICAODASACOLEIRA, COALESCE(SAC.EQUIPE,'') AS 'EQUIPE', COALESCE(ST.DESCRICAODASACOLEIRA,'') AS 'NOMEDAEQUIPE', SAC.ENDERECO, SAC.BAIRRO,SAC.CIDADE,SAC.UF,SAC.CEP,SAC.INDICACAO,SAC.TELEFONE,SAC.OBSERVACAO, SAC.CONTATOSMS,SAC.CPF,SAC.PONTUACAO,PED.VLVENDAPEDIDO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDSEMCOMISSAO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDLIQCOMISSAOFIXA, PED.ID_MOSTRUARIO";
            SQLVendas += ", ITENS.ID_ARTIGO, ART.DESCRICAODOARTIGO, ITENS.PGCOMISSAO, ITENS.COMISSAOFIXA, ITENS.VLUNITARIO, ART.VLSUGERIDO, ITENS.QTDENTREGUE, ITENS.QTDDEVOLVIDA, ITENS.QTDVENDIDA, ITENS.VLVENDIDO, ";
            // FLAG examples. Delivered 5 with KIT 3 gives "2+3", and KIT 0 gives "+5". With no
            // load row, C.KIT is NULL, so the first two tests are not true and the third gives
            // "*5". Delivered 2 with KIT 3 falls to ELSE and gives "2".
            SQLVendas += " CASE ";
            SQLVendas += " WHEN ITENS.QTDENTREGUE > C.KIT AND C.KIT > 0 THEN CAST(ITENS.QTDENTREGUE - C.KIT AS TEXT) || '+' || CAST(C.KIT AS TEXT) ";
            SQLVendas += " WHEN C.KIT = 0 THEN '+' || CAST(ITENS.QTDENTREGUE AS TEXT) ";
            SQLVendas += " WHEN COALESCE(C.ID_ARTIGO,0) = 0 THEN '*' || CAST(ITENS.QTDENTREGUE AS TEXT) ELSE CAST(ITENS.QTDENTREGUE AS TEXT) ";
            SQLVendas += " END 'FLAG' ";
            SQLVendas += " FROM PEDIDOS PED ";
            SQLVendas += " INNER JOIN PEDIDOSARTIGOS ITENS ON ITENS.ID_PEDIDO = PED.ID_PEDIDO ";
            SQLVendas += " INNER JOIN SACOLEIRAS SAC ON SAC.ID_SACOLEIRA = PED.ID_SACOLEIRA ";
            SQLVendas += " LEFT JOIN SACOLEIRASSTATUS ST ON ST.ID_SACOLEIRA = SAC.EQUIPE ";
            SQLVendas += " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO AND ART.ID_TABELA = " + PRI_Tabela;
            // The LEFT JOIN keeps items that have no load row for the praca; they reach the CASE
            // above with NULL C columns.
            SQLVendas += " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ITENS.ID_ARTIGO AND C.ID_PRACA = PED.ID_PRACA ";
        }

        String SQLOrdem = "";

        // The order matters because the loop prints rows in cursor order and inserts the
        // commission section titles at the first row of each group.
        if (!mParametros.getMyTipo().equals("NOVO") && !mParametros.getMyTipo().equals("NOVOCE")) {
            if (PRI_OrdemPedido.equals("Sempre Alfabetica"))
            {
                // Sorting COMISSAOFIXA ascending puts every zero-fixed-commission item ahead of
                // the fixed-commission ones, so each section title sits above one contiguous
                // group.
                if (PRI_FormularioEspecial.equals("Comis p/ Artigo"))
                    SQLOrdem = " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ART.DESCRICAODOARTIGO ";
                else
                    SQLOrdem = " Order By ART.DESCRICAODOARTIGO ";
            }
            else
            {
                if (PRI_FormularioEspecial.equals("Comis p/ Artigo"))
                    SQLOrdem = " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ITENS._id ";
                else
                    SQLOrdem = " Order By ITENS._id ";
            }
        }
        else {

                // Same choice as for collections, but keyed by PRI_OrdemPedidoNovo.
                if (PRI_OrdemPedidoNovo.equals("Sempre Alfabetica"))
                {
                    if (PRI_FormularioEspecial.equals("Comis p/ Artigo"))
                        SQLOrdem = " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ART.DESCRICAODOARTIGO ";
                    else
                        SQLOrdem = " Order By ART.DESCRICAODOARTIGO ";
                }
                else
                {
                    if (PRI_FormularioEspecial.equals("Comis p/ Artigo"))
                        SQLOrdem = " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ITENS._id ";
                    else
                        SQLOrdem = " Order By ITENS._id ";
                }

        }


        // Only the order id is bound as a parameter. The ORDER BY must follow the WHERE, which is
        // why it is appended last.
        String SQLPedidos = SQLVendas + " WHERE PED.ID_PEDIDO = ? " + SQLOrdem;

        // A zero row count skips the loop and goes to the reset branch further down.
        Cursor cursor = helper.rawQuery(SQLPedidos, new String[]{mPedido});
        if (cursor.getCount() > 0) {
            boolean isCursor = cursor.moveToFirst();
            if (isCursor) {
                String IdPed = "";
                int iComisDiferenciada = 0;
                int iComisFixa = 0;


                do {
                    // qtde_artigo is zero only on the first row, so header text and order-level
                    // values are read once. The order columns repeat identically on every joined
                    // item row.
                    if (qtde_artigo == 0) {
                        IdPed = cursor.getString(cursor.getColumnIndex("ID_PEDIDO"));

                        // Printed as "Mostruario" on new-order slips, or folded into the order id
                        // on collection slips, and only when it is positive.
                        qtde_mostruario = cursor.getInt(cursor.getColumnIndex("ID_MOSTRUARIO"));

                        String mPonto = cursor.getString(cursor.getColumnIndex("PONTUACAO"));
                        if (mPonto == null) {
                            mPonto = "";
                        }
                        PontuacaoSacoleira = mPonto;

                        AnosEmp = cursor.getString(cursor.getColumnIndex("ANOSEMPED"));
                        NumPedido = IdPed;

                        idSacoleira = cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA"));
                        DescSacoleira = cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA"));
                        Cpf_Sacoleira = cursor.getString(cursor.getColumnIndex("CPF"));
                        Idequipe = cursor.getString(cursor.getColumnIndex("EQUIPE"));
                        DescEquipe = cursor.getString(cursor.getColumnIndex("NOMEDAEQUIPE"));
                        EndSacoleirto = cursor.getString(cursor.getColumnIndex("ENDERECO"));
                        BairroSacoleira = cursor.getString(cursor.getColumnIndex("BAIRRO"));
                        CidadeSacoleira = cursor.getString(cursor.getColumnIndex("CIDADE"));
                        UfSacoleira = cursor.getString(cursor.getColumnIndex("UF"));
                        CepSacoleira = cursor.getString(cursor.getColumnIndex("CEP"));
                        IndicaSacoleira = cursor.getString(cursor.getColumnIndex("INDICACAO"));
                        FoneSacoleira = cursor.getString(cursor.getColumnIndex("TELEFONE"));
                        ObsSacoleira = cursor.getString(cursor.getColumnIndex("OBSERVACAO"));
                        CelularSacoleira = cursor.getString(cursor.getColumnIndex("CONTATOSMS"));
                        // A non-empty mobile number goes through FormataTelefone before it is
                        // printed in the receipt section.
                        if (!CelularSacoleira.equals("")) {
                            CelularSacoleira = Funcoes.FormataTelefone(CelularSacoleira);
                        }
                        Cpf_Sacoleira = cursor.getString(cursor.getColumnIndex("CPF"));
                        Data_Retorno = cursor.getString(cursor.getColumnIndex("DTRETORNO"));
                        // An empty Data_Retorno later makes Dt.Acerto and the date in words fall
                        // back to the current date.
                        if (Data_Retorno == null) {
                            Data_Retorno = "";
                        }

                        // New-order header; every other tipo takes the collection header in the
                        // else branch.
                        if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")) {
                            Texto = "\n " + PRI_NomeEmpresa + "\n";
                            Texto += " " + Funcoes.PreencheEspacos(" ", 13, "DIR") + "P E D I D O  N O V O" + Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n";


                            // A negative order id adds the provisional banner. For example, -15
                            // prints the banner and 15 does not. parseInt throws if ID_PEDIDO is
                            // not an integer string.
                            int mCodPedido = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")));
                            if (mCodPedido < 0) {
                                Texto += "        *** COD. PEDIDO PROVISORIO ***       ";
                                Texto += "\n";
                            }


                            // One line holds the order id, today's date and time, and ANOSEMPED,
                            // passed to PreencheEspacos with widths 10, 19 and 7.
                            Texto += " Pedido : " + Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")), 10, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + " " + Funcoes.HoraAtual(), 19, "ESQ") + Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ANOSEMPED")), 7, "ESQ") + "\n";
                            if (qtde_mostruario > 0) {
                                Texto += " Mostruario: " + qtde_mostruario + "\n";
                            }

                            Texto += " Cliente: " + cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA")) + " - " + cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")) + "\n";
                            // This slip passes the CPF through LGPDCpf, while the promissory note
                            // further down prints it through formatCpf or formatCnpj.
                            Texto += " CPF: " + Funcoes.LGPDCpf(Cpf_Sacoleira) + "\n";
                            Texto += " Praca: " + PRI_Praca + " - " + PRI_NomePraca + "\n";

                            Texto += " Vendedor: " + PRI_Vendedor + " - " + PRI_NomeVendedor + "\n";


                        } else {
                            // Collection header: the order line, the client name and the seller.
                            Texto = "\n " + Funcoes.PreencheEspacos(" ", 15, "DIR") + "C O B R A N C A" + Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n";

                            if (qtde_mostruario > 0) {
                                // The showcase number is folded into the order id text before
                                // padding to 19. For example, order 123 with mostruario 4 becomes
                                // "123 (M: 4)".
                                IdPed += " (M: " + String.valueOf(qtde_mostruario) + ")";
                            }

                            // When a return date exists, the closing date DTFECHAMENTO is shown;
                            // otherwise today's date is shown.
                            if (!Data_Retorno.equals("")) {
                                Texto += "\n Pedido  : " + Funcoes.PreencheEspacos(IdPed, 19, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(cursor.getString(cursor.getColumnIndex("DTFECHAMENTO"))), 16, "ESQ") + "\n";
                            } else {
                                Texto += "\n Pedido  : " + Funcoes.PreencheEspacos(IdPed, 19, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()), 16, "ESQ") + "\n";
                            }

                            Texto += " Cliente : " + cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")) + "\n";
                            Texto += " Vendedor: " + PRI_Vendedor + " - " + PRI_NomeVendedor  + "\n";
                        }

                        Texto += "..............................................";
                        Texto += "\n";

                        if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")) {
                            // The last column header reads Entr. for new orders, which print FLAG,
                            // and Vend. for collections, which print delivered minus returned.
                            Texto += " " + Funcoes.PreencheEspacos("Artigo", 31, "DIR") + "  V.Unit. Entr.";
                        } else {
                            Texto += " " + Funcoes.PreencheEspacos("Artigo", 31, "DIR") + "  V.Unit. Vend.";
                        }

                        // The title inside the column header appears whenever
                        // PRI_FormularioEspecial is "Comis p/ Artigo", even if no item later falls
                        // into a commission group.
                        if (PRI_FormularioEspecial.equals("Comis p/ Artigo")) {
                            Texto += "\n";
                            Texto += "         *** ARTIGOS COM COMISSAO ***        ";
                        }

                        // These order-level amounts are read only on the first row and printed in
                        // the footer.
                        VlVendaSemComissao = cursor.getDouble(cursor.getColumnIndex("VLTOTALSEMCOMISSAO"));
                        VlVendaComComissao = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMCOMISSAO"));
                        VlVendaComComissaoFixa = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMISSAOFIXA"));

                        VlTotalPedido = cursor.getDouble(cursor.getColumnIndex("VLTOTALPEDIDO"));

                        // SomaTotal is VLVENDAPEDIDO alone. SomaTotalComissao adds the
                        // fixed-commission and no-commission sales: for example, 100 + 50 + 20 =
                        // 170, printed as "Vl.Total Venda".
                        SomaTotal = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"));
                        SomaTotalComissao = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO")) + cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) + cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));


                        VlFatorVenda = cursor.getDouble(cursor.getColumnIndex("VLFATORVENDA"));
                        PerComissao = cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO"));


                        // VlVendaDiferenciada is the no-commission sale; vlliquidoartigofixo is
                        // the net of the fixed-commission sale. Both are added straight into
                        // VlReceber.
                        VlVendaDiferenciada = cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
                        double vlliquidoartigofixo = cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));


                        VlComissaoSacoleira = cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA"));
                        // Example: VLVENDAPEDIDO 100 and VLCOMISSACOLEIRA 30 give
                        // VlLiquidoComComissao 70. With VLVENPEDSEMCOMISSAO 20 and
                        // VLVENPEDLIQCOMISSAOFIXA 45, VlReceber is 70 + 20 + 45 = 135.
                        VlLiquidoComComissao = SomaTotal - VlComissaoSacoleira;
                        VlReceber = VlLiquidoComComissao + VlVendaDiferenciada + vlliquidoartigofixo;
                        VlVendaFixaArtigos = cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"));
                        // The fixed commission is the fixed-commission sale minus its net; for
                        // example, 50 - 45 = 5.
                        VlComissaoFixa = cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) - cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
                        SomaTotalComissaoFixa = cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));

                       // Old debits count only when getMyRecPepinoFec is "SIM". Otherwise they
                       // stay zero, do not raise Valor Receber, and the "Pep. Antigo" line is left
                       // out.
                       if (mParametros.getMyRecPepinoFec().equals("SIM")) {
                            SomaDebitos = cursor.getDouble(cursor.getColumnIndex("VLDEBITOS"));
                        } else {
                            SomaDebitos = 0;
                        }

                        // Valor Pago sums cash, card, cheque, boleto and deposit. VLPEPINO is kept
                        // apart and printed on its own line.
                        SomaDinheiro = cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO")) + cursor.getDouble(cursor.getColumnIndex("VLCARTAO")) + cursor.getDouble(cursor.getColumnIndex("VLCHEQUE")) + cursor.getDouble(cursor.getColumnIndex("VLBOLETO")) + cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO"));
                        SomaPepino = cursor.getDouble(cursor.getColumnIndex("VLPEPINO"));


                    }

                    // The counters run for every row, including rows whose line is skipped because
                    // FLAG is "+0".
                    qtde_entregue += cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"));
                    qtde_dev += cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
                    // Each row adds delivered minus returned; for example, 5 delivered and 2
                    // returned add 3.
                    qtde_vendida += cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) - cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));

                    // FLAG is empty in collection queries and is printed only by the new-order
                    // item line.
                    String vlDevInt = cursor.getString(cursor.getColumnIndex("FLAG"));

                    // Section titles are printed only once, before the first item of each group
                    if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo") && cursor.getString(cursor.getColumnIndex("PGCOMISSAO")).equals("NAO") && cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) == 0 && iComisDiferenciada == 0) {
                        // The title test reads getMyFormularioEspecial from the singleton, while
                        // the ORDER BY used PRI_FormularioEspecial. Each title lands once, above a
                        // contiguous group, only when both hold "Comis p/ Artigo".
                        Texto += "\n";
                        Texto += "\n";
                        Texto += DoubleOn;
                        Texto += " COMISSAO DIFERENCIADA";
                        Texto += DoubleOff;
                        iComisDiferenciada = 1;
                    } else {
                        // The else is reached only when the first test fails, so a row that
                        // qualifies for COMISSAO DIFERENCIADA never triggers this title.
                        if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo") && cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) > 0 && iComisFixa == 0) {
                            Texto += "\n";
                            Texto += "\n";
                            Texto += DoubleOn;
                            Texto += " COMISSAO FIXA";
                            Texto += DoubleOff;
                            iComisFixa = 1;
                        }
                    }

                    if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")) {

                        // "+0" comes from the CASE when KIT is 0 and nothing was delivered. Such
                        // items are counted above but get no printed line.
                        if (!vlDevInt.equals("+0")) {

                            // Under "Comis p/ Artigo", items that pay no commission or carry a
                            // fixed commission get a second line: the fixed percentage when there
                            // is one, otherwise the suggested value.
                            if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo") && (cursor.getString(cursor.getColumnIndex("PGCOMISSAO")).equals("NAO") || cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) > 0)) {
                                Texto += "\n " + Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ID_ARTIGO")) + " - " + cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO")), 31, "DIR") + "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"))), 6, "ESQ") + " " + Funcoes.PreencheEspacos(vlDevInt, 5, "ESQ");
                                if (cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) > 0) {
                                    // Whole percentages print without decimals: 5.0 % 1 is 0, so
                                    // the line shows "5%" at width 3. A value like 2.5 goes
                                    // through FormataDoubleSemCifrao and gets width 6.
                                    if (cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) % 1 == 0) {
                                        Texto += "\n Comissao: " + Funcoes.PreencheEspacos(String.valueOf((int) Math.floor(cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")))) + "%", 3, "ESQ");
                                    } else {
                                        Texto += "\n Comissao: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"))) + "%", 6, "ESQ");
                                    }
                                } else {
                                    Texto += "\n Vl. Sugerido: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLSUGERIDO"))), 8, "DIR");
                                }
                            } else {
                                Texto += "\n " + Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ID_ARTIGO")) + " - " + cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO")), 31, "DIR") + "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"))), 6, "ESQ") + " " + Funcoes.PreencheEspacos(vlDevInt, 5, "ESQ");
                            }
                        }

                    } else {
                        // Collection lines print delivered minus returned instead of FLAG. They
                        // add a fixed-commission line whenever COMISSAOFIXA is positive, whatever
                        // the form type.
                        Texto += "\n " + Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ID_ARTIGO")) + " - " + cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO")), 31, "DIR") + "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"))), 6, "ESQ") + " " + Funcoes.PreencheEspacos(String.valueOf(cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) - cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"))), 5, "ESQ");
                        if (cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) > 0) {
                            if (cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) % 1 == 0) {
                                Texto += "\n Comissao: " + Funcoes.PreencheEspacos(String.valueOf((int) Math.floor(cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")))) + "%", 3, "ESQ");
                            } else {
                                Texto += "\n Comissao: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"))) + "%", 6, "ESQ");
                            }
                        }
                    }


                    // Counts printed and skipped rows alike. It is also the first-row test at the
                    // top of the loop and the "Qtd. Itens" figure.
                    qtde_artigo++;

                    // Sends the text to the printer in blocks of 20 items
                    mPrintLimit += 1;
                    // Example with 45 items: blocks go out after items 20 and 40, and the last 5
                    // travel with the footer in the final write. This write is outside the try
                    // block, so a failure here is not logged by addLog.
                    if (mPrintLimit == 20) {
                        btPrintService.write(Texto.getBytes());
                        SystemClock.sleep(1500);
                        Texto = "";
                        mPrintLimit = 0;
                    }

                } while (cursor.moveToNext());
            }

            // Closed right after the loop; everything needed later has been copied into local
            // variables.
            cursor.close();

        }else
        {
            // With no rows, every header and total variable is set to zero or empty before the
            // footer is built.
            qtde_entregue = 0;
            qtde_dev = 0;
            SomaTotal = 0;
            SomaTotalComissao = 0;
            SomaDinheiro = 0;
            SomaPepino = 0;
            SomaDebitos = 0;
            PerComissao = 0;
            VlVendaSemComissao = 0;
            VlVendaComComissao = 0;
            VlVendaComComissaoFixa = 0;
            VlTotalPedido = 0;

            Texto = "";
            AnosEmp = "";
            NumPedido = "";
            idSacoleira = "";
            Cpf_Sacoleira = "";
            DescSacoleira = "";
            Idequipe = "";
            DescEquipe  = "";
            EndSacoleirto = "";
            BairroSacoleira = "";
            CidadeSacoleira = "";
            UfSacoleira = "";
            CepSacoleira = "";
            IndicaSacoleira = "";
            FoneSacoleira = "";
            ObsSacoleira = "";
            CelularSacoleira ="";
            Data_Retorno = "";


        }

        // The footer starts here for both layouts and is appended to whatever is left in Texto
        // after the last flush.
        Texto += "\n";
        Texto += "\n";
        Texto += "..............................................";

        Texto += "\n";

        Texto += " Qtd. Entregue : " + Funcoes.PreencheEspacos(String.valueOf(qtde_entregue), 5, "ESQ") + "    Qtd. Itens :" + Funcoes.PreencheEspacos(String.valueOf(qtde_artigo), 5, "ESQ") + "\n";


        // The collection summary lists counts, sale kinds, commissions and payment.
        if (!mParametros.getMyTipo().equals("NOVO") && !mParametros.getMyTipo().equals("NOVOCE")) {
            Texto += " Qtd. Devolvida : " + Funcoes.PreencheEspacos(String.valueOf(qtde_dev), 9, "ESQ") + "\n";
            Texto += " Qtd. Vendida   : " + Funcoes.PreencheEspacos(String.valueOf(qtde_vendida), 9, "ESQ") + "\n";
            Texto += " Valor Pedido   : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlTotalPedido), 9, "ESQ") + "\n";
            // "Vl.Total Venda" is SomaTotalComissao, covering all three sale kinds, while
            // "Vl.Vd.C/Comis" is SomaTotal alone.
            Texto += " Vl.Total Venda : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(SomaTotalComissao), 9, "ESQ") + "\n";
            Texto += " %Ft Venda      : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlFatorVenda), 9, "ESQ") + "\n";
            Texto += " Vl.Vd.C/Comis  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(SomaTotal), 9, "ESQ") + "\n";
            Texto += " % Comissao     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(PerComissao), 9, "ESQ") + "\n";
            Texto += " Vl. Comissao   : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlComissaoSacoleira), 9, "ESQ") + "\n";
            Texto += " Vl.Liq.C/Comis : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlLiquidoComComissao), 9, "ESQ") + "\n";
            Texto += " Vl.Vd.Com.Fixa : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlVendaFixaArtigos), 9, "ESQ") + "\n";
            Texto += " Vl.Comis.Fixa  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlComissaoFixa), 9, "ESQ") + "\n";
            Texto += " Vl.Liq.Com.Fixa: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(SomaTotalComissaoFixa), 9, "ESQ") + "\n";
            Texto += " Vl.Vd.Com.Difer: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlVendaDiferenciada), 9, "ESQ") + "\n";


            // Old debits are added only here, not into VlReceber itself; for example, 135 + 40
            // prints 175.
            Texto += " Valor Receber  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlReceber + SomaDebitos), 9, "ESQ") + "\n";

            Texto += " Valor Pago     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(SomaDinheiro), 9, "ESQ") + "\n";

            if (mParametros.getMyRecPepinoFec().equals("SIM")) {
                Texto += " Pep. Antigo    : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(SomaDebitos), 9, "ESQ") + "\n";
            }
            // The Pepino line appears only for a positive amount.
            if (SomaPepino > 0) {
                Texto += " Valor Pepino   : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(SomaPepino), 9, "ESQ") + "\n";
            }

        } else {
            // Each partial total appears only when it is positive; the order total always prints.
            if (VlVendaComComissao > 0) {
                Texto += " Valor Total Com Comissao  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlVendaComComissao), 9, "ESQ") + "\n";
            }
            if (VlVendaSemComissao > 0) {
                Texto += " Valor Total Sem Comissao  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlVendaSemComissao), 9, "ESQ") + "\n";
            }
            if (VlVendaComComissaoFixa > 0) {
                Texto += " Valor Total Comissao Fixa : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlVendaComComissaoFixa), 9, "ESQ") + "\n";
            }


            Texto += " Valor Total do Pedido     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlTotalPedido), 9, "ESQ") + "\n";

            // The messages print only when Mensagem1 has text, and each later message is skipped
            // when it is empty.
            if ((mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")) && !Mensagem1.equals("")) {
                Texto += " " + Mensagem1 + "\n";
                if (!Mensagem2.equals("")) {
                    Texto += " " + Mensagem2 + "\n";
                }
                if (!Mensagem3.equals("")) {
                    Texto += " " + Mensagem3 + "\n";
                }
            }

            Texto += DoubleOn;

            // Dt.Acerto uses the return date when one is set, otherwise today. The date in words
            // on the next line follows the same choice.
            if (!Data_Retorno.equals("")) {
                Texto += " Dt.Acerto: " + Funcoes.ExibirDataPrinter(Data_Retorno) + "\n";
            } else {
                Texto += " Dt.Acerto: " + Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + "\n";
            }


            Texto += " " + (!Data_Retorno.equals("")  ? Funcoes.DataExtenso(Data_Retorno) : Funcoes.DataExtenso(Funcoes.DataAtual())) + "\n";
            Texto += DoubleOff;

            // Open debits and cheques for the client are summed into one warning; for example, 40
            // + 0 prints 40.
            double mVlDebito = TotalDebitos(idSacoleira);
            double mVlCheque = TotalCheques(idSacoleira);
            if (mVlDebito > 0 || mVlCheque > 0) {
                Texto += " *CLIENTE COM DEBITO EM ABERTO*  R$: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mVlDebito + mVlCheque), 9, "ESQ") + "\n";
            }

            Texto += " Empresa Filiada ao SPC.\n";
            Texto += " Pague em dia e mantenha seu Nome limpo.\n";

            // Printed only when PONTUACAO was non-null; a null value was turned into "" on the
            // first row.
            if (!PontuacaoSacoleira.equals("")) {
                Texto += " Pontuacao: " + PontuacaoSacoleira + "\n";
            }

            double vlVendaAtual = ValorVendaAtual(idSacoleira);
            double vlVendaMeta = PRI_VlVendaMeta;

            // Example: a target of 500 with a current 320 prints the warning. A zero target, or a
            // negative current value, never does.
            if (vlVendaMeta > 0 && vlVendaAtual >= 0 && vlVendaAtual < vlVendaMeta ) {
                Texto += " *VENDA BAIXA*\n";
            }

            Texto += "\n";

        }

        Texto += "...............................................";

        // NOVO/NOVOCE slips get a second COMPROVANTE section built from values saved on the first
        // row, since the cursor is already closed.
        if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")) {

            Texto += "\n";
            Texto += "\n";
            Texto += " " + Funcoes.PreencheEspacos(" ", 12, "DIR") + "C O M P R O V A N T E" + Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n";
            // Same provisional test as in the header, here on NumPedido saved from the first row.
            int mCodPedido = Integer.parseInt(NumPedido);
            if (mCodPedido < 0) {
                Texto += "        *** COD. PEDIDO PROVISORIO ***       ";
                Texto += "\n";
            }
            Texto += " Pedido : " + Funcoes.PreencheEspacos(NumPedido, 10, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + " " + Funcoes.HoraAtual(), 19, "ESQ") + Funcoes.PreencheEspacos(AnosEmp, 7, "ESQ") + "\n";
            if (qtde_mostruario > 0) {
                Texto += " Mostruario: " + qtde_mostruario + "\n";
            }
            // Unlike the header, this section prints the full address, indication, notes and
            // phones saved from the first row.
            Texto += " Cliente: " + idSacoleira + " - " + DescSacoleira + "\n";

            Texto += " Praca: " + PRI_Praca + " - " + PRI_NomePraca + "\n";
            Texto += " Endereco: " + EndSacoleirto + "\n";
            Texto += " Bairro: " + BairroSacoleira + "\n";
            Texto += " Cidade: " + CidadeSacoleira + "\n";
            Texto += " Indicacao: " + IndicaSacoleira + "\n";
            Texto += " Observacao: " + ObsSacoleira + "\n";
            Texto += " Telefone: " + FoneSacoleira + "\n";
            Texto += " WHATSAPP/SMS: " + CelularSacoleira + "\n";


            // The counts and totals repeat the footer above, so both parts of the slip carry them.
            Texto += " Qtd. Entregue : " + Funcoes.PreencheEspacos(String.valueOf(qtde_entregue), 5, "ESQ") + "    Qtd. Itens :" + Funcoes.PreencheEspacos(String.valueOf(qtde_artigo), 5, "ESQ") + "\n";
            if (VlVendaComComissao > 0) {
                Texto += " Valor Total Com Comissao  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlVendaComComissao), 9, "ESQ") + "\n";
            }
            if (VlVendaSemComissao > 0) {
                Texto += " Valor Total Sem Comissao  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlVendaSemComissao), 9, "ESQ") + "\n";
            }
            if (VlVendaComComissaoFixa > 0) {
                Texto += " Valor Total Comissao Fixa : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlVendaComComissaoFixa), 9, "ESQ") + "\n";
            }
            Texto += " Valor Total do Pedido     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlTotalPedido), 9, "ESQ") + "\n";

            Texto += DoubleOn;

            if (!Data_Retorno.equals("")) {
                Texto += " Dt.Acerto: " + Funcoes.ExibirDataPrinter(Data_Retorno) + "\n";
            } else {
                Texto += " Dt.Acerto: " + Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + "\n";
            }

            Texto += " " + (!Data_Retorno.equals("") ? Funcoes.DataExtenso(Data_Retorno) : Funcoes.DataExtenso(Funcoes.DataAtual())) + "\n";
            Texto += DoubleOff;

            // Queried again for this section, with the same rule: the warning appears when either
            // amount is positive.
            double mVlDebito = TotalDebitos(idSacoleira);
            double mVlCheque = TotalCheques(idSacoleira);
            if (mVlDebito > 0 || mVlCheque > 0) {
                Texto += " *CLIENTE COM DEBITO EM ABERTO*  R$: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mVlDebito + mVlCheque), 9, "ESQ") + "\n";
            }

            // When VendaAtual returns text, VendaAnterior prints above it and the low-sales marker
            // is appended to it. Otherwise only VendaAnterior prints, without a leading space.
            String mTexto1 = VendaAtual(idSacoleira);
            String mTexto2 = VendaAnterior(idSacoleira);

            double vlVendaAtual = ValorVendaAtual(idSacoleira);
            double vlVendaMeta = PRI_VlVendaMeta;

            String mBaixa = "";
            if (vlVendaMeta > 0 && vlVendaAtual >= 0 && vlVendaAtual < vlVendaMeta ) {
                mBaixa = "*VENDA BAIXA*";
            }

            if (!mTexto1.equals("")) {
                Texto += " " + mTexto2 + "\n";
                if (!mBaixa.equals("")) {
                    Texto += " " + mTexto1 +  " " + mBaixa + "\n";
                }else {
                    Texto += " " + mTexto1 + "\n";
                }
            }else {
                Texto += mTexto2 + "\n";
            }

            if (!DescEquipe.equals("")) {

                // Long team names are split into two lines of 30 characters
                if (DescEquipe.length() > 30) {
                    // A length over 30 guarantees at least two chunks, so Lines.get(1) exists; for
                    // example, 45 characters give chunks of 30 and 15.
                    List<String> Lines = new ArrayList<String>();
                    int index = 0;
                    while (index < DescEquipe.length()) {
                        Lines.add(DescEquipe.substring(index, Math.min(index + 30, DescEquipe.length())));
                        index += 30;
                    }
                    Texto += " Equipe: " + Idequipe + " - " + Lines.get(0) + "\n";
                    Texto += " " + Lines.get(1) + "\n";
                } else {
                    Texto += " Equipe: " + Idequipe + " - " + DescEquipe + "\n";
                }
            }

            // Without a saved signature image, a dotted line and blank feeds leave room for a
            // handwritten signature.
            if (!isSigned) {
                Texto += "\n";
                Texto += "\n";
                Texto += "\n";
                Texto += "..............................................";
                Texto += "                    Assinatura \n";
                Texto += "\n";
                Texto += "\n";
                Texto += "\n";
                Texto += "\n";
                Texto += "\n";
                Texto += "\n";
                Texto += "\n";
                Texto += "\n";
                Texto += "\n";
                Texto += "\n";
                Texto += "\n";
                Texto += "\n";
                Texto += "\n";
                Texto += "\n";
            }

            // The promissory note prints only for these five exact form names, matched
            // case-sensitively.
            if (mParametros.getMyFormularioEspecial().equals("Prom.Com.p/Art") || mParametros.getMyFormularioEspecial().equals("Promissoria") || mParametros.getMyFormularioEspecial().equals("Promissoria 2") || mParametros.getMyFormularioEspecial().equals("Promissoria 3") || mParametros.getMyFormularioEspecial().equals("Especial")) {
                Texto += "\n";
                Texto += "..............................................";
                Texto += "\n " + Funcoes.PreencheEspacos(" ", 6, "DIR") + "N O T A  P R O M I S S O R I A" + Funcoes.PreencheEspacos(" ", 4, "ESQ") + "\n";
                Texto += "\n";
                Texto += "\n Eu, " + DescSacoleira + ",";
                // An 11-character value is formatted as a CPF and a 14-character one as a CNPJ;
                // any other length prints as stored.
                if (Cpf_Sacoleira.length() == 11) {
                    Texto += "\n portador(a) do CPF: " + Funcoes.formatCpf(Cpf_Sacoleira) + ",";
                } else if (Cpf_Sacoleira.length() == 14) {
                    Texto += "\n portador(a) do CNPJ: " + Funcoes.formatCnpj(Cpf_Sacoleira) + ",";
                } else {
                    Texto += "\n portador(a) do CPF: " + Cpf_Sacoleira + ",";
                }
                Texto += "\n Residente e domiciliado(a) em: ";
                Texto += "\n Cep: " + CepSacoleira + ",";
                Texto += "\n Endereco: " + EndSacoleirto + ",";
                Texto += "\n Bairro: " + BairroSacoleira + ",";
                Texto += "\n Cidade: " + CidadeSacoleira + ",";
                Texto += "\n UF: " + UfSacoleira + ",";
                Texto += "\n pagarei a " + mParametros.getMyNomeEmpresa() + " a quantia de:";
                Texto += "\n Valor: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlTotalPedido), 9, "ESQ") + "\n";

                // The Extenso text for VlTotalPedido is cut into 45-character slices, even
                // mid-word; for example, 100 characters give lines of 45, 45 and 10. An empty
                // result prints no amount-in-words lines.
                String extenso = new Extenso(VlTotalPedido) . toString();

                if (!extenso.equals("")) {

                    List<String> Lines = new ArrayList<String>();
                    int index = 0;
                    while (index < extenso.length()) {
                        Lines.add(extenso.substring(index, Math.min(index + 45, extenso.length())));
                        index += 45;

                    }

                    for (int i = 0; i < Lines.size(); i++) {
                        Texto += " " + (Lines.get(i)) + "\n";
                    }

                }

                Texto += " Em parcela unica, em moeda corrente do pais.\n ";

                String DiaSemana = "";

                Texto += "\n";
                Texto += "\n Reconheco a nota Promissoria acima.";
                Texto += "\n";
                Texto += "\n";
                // The weekday is computed only for an 8-character return date, read as four year
                // digits, two month digits and two day digits. Otherwise DiaSemana stays empty and
                // the line shows two commas around nothing.
                if (Data_Retorno.length() == 8) {
                    String yyyy = Data_Retorno.substring(0, 4);
                    String mm = Data_Retorno.substring(4, 6);
                    String dd = Data_Retorno.substring(6, 8);

                    DiaSemana = Funcoes.retornarDiaSemana(Integer.parseInt(yyyy), Integer.parseInt(mm), Integer.parseInt(dd));
                }

                Texto += "\n " + CidadeSacoleira + ", " + DiaSemana+", " + Funcoes.DataExtenso(Data_Retorno);
                Texto += "\n";
                Texto += "\n";
                Texto += "\n";
                Texto += "\n";
                Texto += "\n Ass:_________________________________________";
                // Places the client name under the signature line; the final note line ends the
                // promissory section.
                Texto += "\n " + Funcoes.PreencheEspacos(" ", 4, "DIR") + DescSacoleira + Funcoes.PreencheEspacos(" ", 1, "ESQ") + "\n";


            }
        }

        // Extra feed lines are added only when no signature image follows.
        if (!isSigned) {
            Texto += "\n";
            Texto += "\n";
            Texto += "\n";
            Texto += "\n";
        }


        // The final write sends the footer. On success, a signed order goes on to printPhoto and
        // an unsigned one to Encerrar. Any exception from the write or from those calls is caught
        // and logged with its message, and neither follow-up runs after a failed write.
        try {
            btPrintService.write(Texto.getBytes());



            if (isSigned) {
                printPhoto();
            }else {
                Encerrar();
            }
        } catch (Exception e) {

            addLog("Erro ao imprimir: " + e.getMessage());

        }



    }

}
