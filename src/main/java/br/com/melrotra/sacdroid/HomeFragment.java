/*
 * Builds the home menu: it picks a layout by display width, wires each menu button to open its
 * list or sync screen, and gates every button behind Validacoes. Settings live in the shared
 * ParametrosSingleton. getParametros copies them into the PRI_ fields, which ComponentesPrincipal
 * uses to show or hide buttons and which the sync-age checks read. Validacoes runs permission,
 * storage, database and schedule checks in a fixed order and stops at the first failure with an
 * alert. When a child screen returns result code 1, onActivityResult rereads the salesperson row
 * and refreshes both the singleton and button visibility.
 */
package br.com.melrotra.sacdroid;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.text.SimpleDateFormat;

public class HomeFragment extends Fragment
{
    private Button btnListarVendas;
    private Button btnListarClientes;
    private Button btnListarProdutos;
    private Button btnListarPedidos;
    private Button btnListarPedidosNovos;
    private Button btnListarCheques;
    private Button btnListarPepinos;
    private Button btnListarGarantias;
    private Button btnSincronizar;
    private Button btnFinanceiro;

    /**
     * Shared parameter store. Values read here come from it, and onActivityResult writes refreshed
     * values back into it, so other screens see them too.
     */
    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
    /**
     * Request code passed with every startActivityForResult call here. onActivityResult does not
     * test it and acts on the result code alone.
     */
    static final int REQ_CODE = 1;
    /**
     * Set in onCreateView and again in onActivityResult. Every query method below runs through it.
     */
    DBHelper helper;

    /**
     * Local copies of singleton values. PRI_DataSinc starts as the current date, but getParametros
     * overwrites it in onCreateView before any check reads it.
     */
    private String PRI_DataSinc = Funcoes.DataAtual();
    private String PRI_HoraSinc = "";
    private String PRI_LiberarSinc = "";
    private String PRI_DataUltimaAlteracao = "";
    private String PRI_HoraUltimaAlteracao = "";
    private String PRI_Sincronizar24HS = "";
    private String PRI_AnoSemPed = "";
    private String PRI_AnoSemCob = "";
    private String PRI_UtilizaVenda = "";
    private String PRI_UtilizaGarantias = "";

    //Permissões
    private static final int PERMISSION_REQUEST_CODE = 200;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
      View rootView = null;
      // Width picks the layout. For example, 1280 gives activity_home, and 800 or exactly 600
      // gives the tablet layout. Exactly 1080 or 720 matches neither of the first two tests and
      // gets the smart layout.
      int width = Funcoes.WidthDisplay(mParametros.getMyContext());
      if ( width > 1080 )
         rootView = inflater.inflate(R.layout.activity_home, container, false);
      else if ((( width > 720) && (width < 1080))  || (width == 600) )
         rootView = inflater.inflate(R.layout.activity_home_tablet, container, false);
      else
          rootView = inflater.inflate(R.layout.activity_home_smart, container, false);

      // All ten buttons are dereferenced below without null checks, so each of the three layouts
      // has to define every one of these ids.
      btnListarVendas = (Button) rootView.findViewById(R.id.btnListarVendas);
      btnListarPedidos = (Button) rootView.findViewById(R.id.btnListarPedidos);
      btnListarPedidosNovos = (Button) rootView.findViewById(R.id.btnListarPedidosNovos);
      btnListarGarantias = (Button) rootView.findViewById(R.id.btnListarGarantias);
      btnListarClientes = (Button) rootView.findViewById(R.id.btnListarClientes);
      btnListarProdutos = (Button) rootView.findViewById(R.id.btnListarProdutos);
      btnListarCheques = (Button) rootView.findViewById(R.id.btnListarCheques);
      btnListarPepinos = (Button) rootView.findViewById(R.id.btnListarPepinos);
      btnSincronizar = (Button) rootView.findViewById(R.id.btnSincronizar);
      btnFinanceiro = (Button) rootView.findViewById(R.id.btnFinanceiro);

      // Opened before any click handler can run, because Validacoes and VerificaDivergencia query
      // through helper.
      helper = DBHelper.getInstance(mParametros.getMyContext());
      helper.openDataBase();                           //abre o banco de dados

      // Copies singleton values first so ComponentesPrincipal decides visibility from current
      // UtilizaVenda, UtilizaGarantias and period values.
      getParametros();
      ComponentesPrincipal();

      btnListarVendas.setOnClickListener(new View.OnClickListener()
      {
       public void onClick(View v)
       {
           // Every handler follows the same pattern: run Validacoes with the handler's screen
           // name, stop if it returns false, otherwise start the screen.
           if ( !Validacoes("Vendas") )
              return;
           // setTela tells the next screen which mode to open in. Pedidos uses COBRANCA, while
           // PedidosNovos opens the same ListarPedidosActivity with NOVO.
           mParametros.setTela("COBRANCA");
           startActivity(new Intent(mParametros.getMyContext(), ListarVendasActivity.class));
       }
      });

      btnListarPedidos.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
         if ( !Validacoes("PedidosCobranca") )
            return;
         mParametros.setTela("COBRANCA");
         startActivity(new Intent(mParametros.getMyContext(), ListarPedidosActivity.class));
        }
      });

      btnListarPedidosNovos.setOnClickListener(new View.OnClickListener()
      {
       public void onClick(View v)
       {
           if ( !Validacoes("PedidosNovos") )
              return;
        mParametros.setTela("NOVO");
        Intent intent = new Intent(mParametros.getMyContext(), ListarPedidosActivity.class);
        // Started for a result so that a return with code 1 refreshes the buttons in
        // onActivityResult.
        startActivityForResult(intent, REQ_CODE);
       }
      });

      btnListarGarantias.setOnClickListener(new View.OnClickListener()
      {
       public void onClick(View v)
       {
           if ( !Validacoes("Garantias") )
              return;
        mParametros.setTela("GARANTIAS");
        startActivity(new Intent(mParametros.getMyContext(),
                                    ListarGarantiasActivity.class));
       }
      });

      btnListarClientes.setOnClickListener(new View.OnClickListener()
      {
       public void onClick(View v)
       {
           if ( !Validacoes("Clientes") )
              return;

        startActivity(new Intent(mParametros.getMyContext(),
                                     ListarClientesActivity.class));
       }
      });

      btnListarProdutos.setOnClickListener(new View.OnClickListener()
      {
       public void onClick(View v)
       {
           if ( !Validacoes("Produtos") )
              return;

           Intent intent = new Intent(mParametros.getMyContext(), ListarProdutosActivity.class);
           intent.putExtra("fechar", "nao");
           startActivityForResult(intent,REQ_CODE);
       }
      });

      btnListarCheques.setOnClickListener(new View.OnClickListener()
      {
       public void onClick(View v)
       {
           if ( !Validacoes("Cheques") )
              return;

        Intent intent = new Intent(mParametros.getMyContext(),
                                   Clientes_ChequesActvity.class);
        intent.putExtra("_id", "");

        startActivityForResult(intent,REQ_CODE);
       }
      });

      btnListarPepinos.setOnClickListener(new View.OnClickListener()
      {
       public void onClick(View v)
       {
           if ( !Validacoes("Pepinos") )
              return;

        Intent intent = new Intent(mParametros.getMyContext(),
                                   PepinosActivity.class);
        intent.putExtra("_id", "");

        startActivityForResult(intent,REQ_CODE);
       }
      });

      btnSincronizar.setOnClickListener(new View.OnClickListener()
      {
       public void onClick(View v)
       {
           // For Sincronizar, Validacoes skips all database checks and needs only permissions and
           // 10 MB of free space, so it still works before any table exists.
           if ( !Validacoes("Sincronizar") )
              return;
        Intent intent = new Intent(mParametros.getMyContext(), SincronizaActivity.class);
        intent.putExtra("fechar", "nao");
        startActivityForResult(intent,REQ_CODE);
       }
      });

      btnFinanceiro.setOnClickListener(new View.OnClickListener()
      {
       public void onClick(View v)
       {
           if ( !Validacoes("Financeiro") )
              return;
           // VerificaDivergencia shows its own dialog listing the problem orders. Any hit blocks
           // opening Financeiro, even after every Validacoes check has passed.
           if ( VerificaDivergencia() )
              return;

        startActivity(new Intent(mParametros.getMyContext(),
                                 FinanceiroActivity.class));
       }
      });

      return rootView;
    }

    /**
     * Returns true only when every check for the given screen passes. Each failing check shows its
     * own alert and returns false at once, so only the first problem is reported. The screen name
     * changes the path: Sincronizar takes the storage branch, and Financeiro skips the last two
     * checks.
     */
    public boolean Validacoes(String Tela)
    {
     if (android.os.Build.VERSION.SDK_INT >= 23)
     {
      // On API 23 and up, any missing permission sends the user to the app settings screen. The
      // click is abandoned and has to be repeated after granting.
      if ( !checkPermission() )
      {
       OpenPermissoes();
       return false;
      }
     }

     if ( Tela.equals("Sincronizar") )
     {
       // megabytesAvailable returns a float, so 9.99 fails here and exactly 10.0 passes.
       if( megabytesAvailable() < 10 )
       {
        MsgAlerta("Atenção", "Dispositivo sem espaço mínimo (10MB) necessário para sicronizar!");
        return false;
       }
     }
     else
     {
      // Without a PEDIDOS table, every screen except Sincronizar is refused before the other
      // database checks run.
      if (!TabelaExiste("PEDIDOS"))
      {
       MsgAlerta("Atenção - Tabelas", "É necessário sincronizar os Dados!");
       return false;
      }

      // VerSincronismo reads PRI_DataSinc as last loaded by getParametros or onActivityResult.
      // getDatas below refreshes the fields only after this check.
      if ( VerSincronismo() )
      {
       MsgAlerta("Atenção - 15 dias", "É necessário sincronizar os Dados!");
       return false;
      }

      if ( !VerificarCampoNovo() )
      {
       MsgAlerta("Atenção - Campos", "É necessário sincronizar os Dados!");
       return false;
      }

      if ( !Funcoes.CheckCurrencyLocale() )
      {
       MsgAlerta("Atenção - Moeda", "Formato de Moeda inválido!");
       return false;
      }

      // getDatas reloads every PRI_ field, so Alerta24HS further down works with current singleton
      // values. An empty last-change date skips the date/time check entirely.
      getDatas();
      String s1 = PRI_DataUltimaAlteracao;
      String s2 = PRI_HoraUltimaAlteracao;
      if (!s1.equals(""))
      {
       if (Funcoes.VerificaDataHoraTablet(s1 + " " + s2 + ":00"))
       {
        MsgAlerta("Atenção", "Corrija a data/hora do Tablet!");
        return false;
       }
      }

      if ( Bloqueado() )
      {
       MsgAlerta("Atenção", "Sistema Bloqueado!");
       return false;
      }

      // Financeiro is exempt from the sync-deadline and praça checks, but it still had to pass the
      // blocked-system check above.
      if ( !Tela.equals("Financeiro") )
      {
       if (Alerta24HS())
           return false;

       if (VerificaPraca())
       {
        MsgAlerta("Atenção", "Praça Não Liberada!");
        return false;
       }
      }
     }
     return true;
    }

    /**
     * Null values from the singleton become empty strings so the equals calls cannot throw. Only
     * the exact text SIM shows a button. When the order and collection period codes are equal,
     * both order buttons are hidden, and nothing in this method makes them visible again.
     */
    public void ComponentesPrincipal()
    {
     if (PRI_UtilizaVenda == null)
         PRI_UtilizaVenda = "";
     if (PRI_UtilizaGarantias == null)
         PRI_UtilizaGarantias = "";

     if ( !PRI_UtilizaVenda.equals("SIM") )
         btnListarVendas.setVisibility(View.GONE);
     else
         btnListarVendas.setVisibility(View.VISIBLE);

     if ( !PRI_UtilizaGarantias.equals("SIM") )
         btnListarGarantias.setVisibility(View.GONE);
     else
         btnListarGarantias.setVisibility(View.VISIBLE);

      if ( PRI_AnoSemPed.equals(PRI_AnoSemCob))
      {
       btnListarPedidos.setVisibility(View.GONE);
       btnListarPedidosNovos.setVisibility(View.GONE);
      }
    }

    public void getParametros()
    {
     PRI_AnoSemPed       = mParametros.getMyAnoSemPed();
     PRI_AnoSemCob       = mParametros.getMyAnoSemCob();
     PRI_DataSinc        = mParametros.getMyDataSinc();
     PRI_HoraSinc        = mParametros.getMyHoraSinc();
     PRI_Sincronizar24HS = mParametros.getMySincronizar24HS();
     PRI_LiberarSinc     = mParametros.getMyLiberarSinc();
     PRI_UtilizaGarantias= mParametros.getMyUtilizaGarantias();
     PRI_UtilizaVenda    = mParametros.getMyUtilizaVenda();
    }

    /**
     * Asks sqlite_master whether a table with this exact name exists. No matching row leaves
     * Existe false.
     */
    public boolean TabelaExiste(String Tabela)
    {
     boolean Existe = false;

     // The table name is bound as a query parameter rather than concatenated into the SQL.
     Cursor cursor = helper.rawQuery( "SELECT name FROM sqlite_master WHERE type='table' " +
                         "AND name=? ", new String[]{Tabela});

     if (cursor != null  )
         if(cursor.moveToFirst()) {
             do
             {
                 Existe = !(cursor.getString(cursor.getColumnIndex("name")).equals(""));
             } while (cursor.moveToNext());
         }
     if (cursor != null)
      cursor.close();

     return Existe;
    }

    /**
     * Converts the stored sync date with ExibirData and asks DataAtualMais17 whether it is too
     * old. Any exception during that test counts as not expired, so Validacoes lets the user
     * through.
     */
    public boolean VerSincronismo()
    {
     boolean Retorno = false;
     String DataSinc = Funcoes.ExibirData(PRI_DataSinc);

     try
     {
      if (Funcoes.DataAtualMais17(DataSinc))
         Retorno = true;
     }
     catch (Exception e)
     {
      Retorno = false;
     }

     return Retorno;
    }

    /**
     * show() does not block, so callers return false right after calling this. The OK button has
     * no listener and only closes the dialog.
     */
    public void MsgAlerta(String Titulo, String Msg)
    {
     AlertDialog.Builder builder = new AlertDialog.Builder(mParametros.getMyContext());
     builder.setTitle(Titulo);
     builder.setMessage(Msg);
     builder.setIcon(android.R.drawable.ic_dialog_alert);

     String positiveText = "OK";
     builder.setNeutralButton( positiveText, null);
     builder.show();
    }

    public boolean VerificarCampoNovo()
    {
     boolean Achou = false;

     try
     {
         Cursor cursor = helper.rawQuery("PRAGMA table_info(" + "VENDEDORES" + ")", null);

         int numRows = cursor.getCount();
         for (int i = 1; i < numRows; ++i)
         {
             cursor.moveToPosition(i);
             String columnName = cursor.getString(cursor.getColumnIndex("name"));

             if ("DEVOLVERPARAEMPRESA".equals(columnName))
             {
                 Achou = true;
                 break;
             }
         }
         if (cursor != null)
             cursor.close();
     }
     catch (Exception e)
    {
     return Achou;
    }

     return Achou;
    }

    /**
     * Refreshes every PRI_ field from the singleton, then adds the last-change date and time used
     * by the tablet clock check.
     */
    public void getDatas()
    {
     getParametros();
     PRI_DataUltimaAlteracao = mParametros.getMyDataUltimaAlteracao();
     PRI_HoraUltimaAlteracao = mParametros.getMyHoraUltimaAlteracao();
    }

    /**
     * Returns true only when the sync deadline has passed, after showing the alert itself. There
     * are two modes: a fixed release moment in PRI_LiberarSinc, or an hour limit counted from the
     * last sync.
     */
    public boolean Alerta24HS()
    {
     if (!PRI_LiberarSinc.equals(""))
     {
      boolean Retorno = false;
      SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
      java.util.Date DateTimeAtual = new java.util.Date(System.currentTimeMillis());
      String DataHoraAtual = formatter.format(DateTimeAtual);
      // The current time is formatted and parsed back through stringToDateTime, so both dates come
      // from the same parser. A positive millisecond difference means the release moment has
      // passed.
      java.util.Date DateTimeLiberarSinc = Funcoes.stringToDateTime(PRI_LiberarSinc);
      java.util.Date date2 = Funcoes.stringToDateTime(DataHoraAtual);

      long tempoSegundos = date2.getTime() - DateTimeLiberarSinc.getTime();
      Retorno = (tempoSegundos > 0);

      if (Retorno)
      {
       MsgAlerta("Atenção - 24HS", "É necessário sincronizar os Dados!");
       return true;
      }
      else
       return false;
     }
     else
     {
      // Without a release moment, the rule applies when Sincronizar24HS is SIM, meaning 24 hours,
      // or is an integer giving the hour limit. Any other value disables the check.
      if ( (PRI_Sincronizar24HS.equals("SIM")) || (Funcoes.TestaInteiro(PRI_Sincronizar24HS)) )
      {
       int PRI_Sincronizar24HS2 = 24;

       if (! PRI_Sincronizar24HS.equals("SIM") )
           if (Funcoes.TestaInteiro(PRI_Sincronizar24HS))
               PRI_Sincronizar24HS2 = Integer.parseInt(PRI_Sincronizar24HS);

       int horas = Funcoes.VerificaSincronizarHoras(Funcoes.ExibirData(PRI_DataSinc) + " " + PRI_HoraSinc + ":00");
       // minutos is 60 minus the minute part of the elapsed time. If VerificaSincronizarMinutos
       // returns 40, minutos is 20.
       int minutos = 60 - Funcoes.VerificaSincronizarMinutos(Funcoes.ExibirData(PRI_DataSinc)  + " " + PRI_HoraSinc + ":00");

       // With a limit of 24: at 24 or more elapsed hours the click is blocked. At 23 hours with
       // minutos 20, a one-time warning appears and the click still goes ahead.
       if (horas >= PRI_Sincronizar24HS2)
       {
        MsgAlerta("Atenção - 24HS", "Após " + String.valueOf(PRI_Sincronizar24HS2) + " Hora(s) é necessário sincronizar os Dados!");
        return true;
       }
       else if (((PRI_Sincronizar24HS2-horas) == 1) && (minutos<=30))
       {
        // The shown flag lives in the singleton, so the warning appears only once until something
        // clears it.
        if ( mParametros.getMyAlerta24HS().equals("") )
        {
         MsgAlerta("Atenção - 24HS", "Restam " + minutos + " minuto(s) a obrigatoriedade de sincronizar os Dados!");
         mParametros.setMyAlerta24HS("SIM");
        }
       }
      }
     }
     return false;
    }

    /**
     * An empty status counts the same as FECHADO and refuses access.
     */
    public boolean VerificaPraca()
    {
     return (mParametros.getMyStatus().equals("FECHADO")) || (mParametros.getMyStatus().equals(""));
    }

    /**
     * Only the exact status BLOQUEADO blocks. Validacoes tests this before the Financeiro
     * exemption, so it applies to every screen except Sincronizar.
     */
    public boolean Bloqueado()
    {
     if (mParametros.getMyStatus().equals("BLOQUEADO"))
         return true;
     else
         return false;
    }

    /**
     * Runs three independent queries and adds each result row to one adapter as "order id -
     * description". Any row sets Retorno true, and a single dialog then lists every row from all
     * three queries.
     */
    public boolean VerificaDivergencia()
    {
        boolean Retorno = false;
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1);

        String sql = "";
        // First query: orders still DIGITADO or TRANSFERIDO that have items with a returned
        // quantity above zero.
        sql = sql + "SELECT DISTINCT" + " ITENS.ID_PEDIDO, " + " DESCRICAODASACOLEIRA ";

        sql = sql + " FROM PEDIDOSARTIGOS ITENS ";
        sql = sql + " INNER JOIN PEDIDOS ON PEDIDOS.ID_PEDIDO = ITENS.ID_PEDIDO ";
        sql = sql + " LEFT JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PEDIDOS.ID_SACOLEIRA ";
        sql = sql + " WHERE (PEDIDOS.STATUS = 'DIGITADO' OR PEDIDOS.STATUS = 'TRANSFERIDO') ";

        sql = sql + " AND ITENS.QTDDEVOLVIDA > 0 ";
        sql = sql + " ORDER BY PEDIDOS.ID_PEDIDO";

        Cursor cursor = helper.rawQuery(sql, null);

        if( cursor.getCount() > 0 )
        {
            if (cursor.moveToFirst()) {
                do {
                    Retorno = true;
                    adapter.add(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")) + " - " + cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")));
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null)
            cursor.close();

        // Second query: a closed order with a positive VLPEPINO; a closed or PEPINO order whose
        // VLRECEBIDO differs, at two decimals, from the sum of its payment forms; or a PEPINO
        // order whose VLPEPINO is zero or negative, or is off from VLLIQRECEBIDO minus VLRECEBIDO
        // by more than 0.05. For example, 100 minus 80 against a VLPEPINO of 20.04 is not listed,
        // while 20.10 is.
        sql = "";
        sql = sql + " SELECT DISTINCT ID_PEDIDO, DESCRICAODASACOLEIRA ";
        sql = sql + " FROM PEDIDOS ";
        sql = sql + " LEFT JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = PEDIDOS.ID_SACOLEIRA ";

        sql = sql + " WHERE (PEDIDOS.STATUS = 'FECHADO' AND PEDIDOS.VLPEPINO > 0) ";
        sql = sql + " OR ((PEDIDOS.STATUS = 'FECHADO' OR PEDIDOS.STATUS = 'PEPINO') ";
        sql = sql + " AND (ROUND(VLRECEBIDO,2) != ROUND(VLDINHEIRO + VLCHEQUE + VLCARTAO + VLBOLETO + VLDEPOSITO,2)) ) ";
        sql = sql + " OR (PEDIDOS.STATUS = 'PEPINO' AND ( ";
        sql = sql +  " ( PEDIDOS.VLPEPINO = 0) ";
        sql = sql +  " OR (VLPEPINO < 0) ";
        sql = sql +  " OR (VLPEPINO > 0 AND ABS(VLPEPINO - (VLLIQRECEBIDO - VLRECEBIDO)) > 0.05) ";
        sql = sql + " ) ) ";

        sql = sql + " ORDER BY PEDIDOS.ID_PEDIDO ";

        cursor = helper.rawQuery(sql, null);

        if( cursor.getCount() > 0 )
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    Retorno = true;
                    adapter.add(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")) + " - " + cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")));
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null)
            cursor.close();

        // Third query: the order's payment totals against the sum of its PAGAMENTOS rows that are
        // not excluded and have recpepinofec other than NAO. An order with no such rows sums to
        // NULL, the comparison is not true, and the order is not listed.
        sql = "";
        sql = sql + " Select PEDIDOS.ID_PEDIDO, DESCRICAODASACOLEIRA ";
        sql = sql + " from PEDIDOS ";
        sql = sql + " INNER JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PEDIDOS.ID_SACOLEIRA ";

        sql = sql + " where ROUND(PEDIDOS.VLBOLETO + PEDIDOS.VLCARTAO + PEDIDOS.VLCHEQUE + PEDIDOS.VLDINHEIRO + PEDIDOS.VLDEPOSITO,2) <> ";
        sql = sql + " ROUND((select sum(PAGAMENTOS.VLBOLETO + PAGAMENTOS.VLCARTAO + PAGAMENTOS.VLCHEQUE + PAGAMENTOS.VLDINHEIRO + PAGAMENTOS.VLDEPOSITO ) ";
        sql = sql + " from PAGAMENTOS ";
        sql = sql + " where PAGAMENTOS.ID_PEDIDO = PEDIDOS.ID_PEDIDO and PAGAMENTOS.EXCLUIDO <> 'SIM' and PAGAMENTOS.recpepinofec <> 'NAO'),2) ";
        sql = sql + " ORDER BY PEDIDOS.ID_PEDIDO";

        cursor = helper.rawQuery(sql, null);

        if( cursor.getCount() > 0 )
        {
            if (cursor.moveToFirst())
            {
                do {
                    Retorno = true;
                    adapter.add(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")) + " - " + cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")));
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null)
            cursor.close();

        // The inflated dialog_title view is set as the custom title, which replaces the plain
        // Financeiro title set just above.
        if ( adapter.getCount() > 0 )
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            builder.setTitle("Financeiro");

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            builder.setCustomTitle(inflater.inflate(R.layout.dialog_title, null));

            String positiveText = "OK";
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int position) {

                }
            });
            builder.show();
        }

        return Retorno;
    }

    /**
     * Free space on external storage in megabytes: block size times available blocks, divided by
     * 1024 squared. For example, 4096 bytes times 2560 blocks is 10,485,760 bytes, which is
     * exactly 10.0 MB.
     */
    public static float megabytesAvailable()
    {
        File statFsDir = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(statFsDir.getPath());
        long bytesAvailable;

        // Before JELLY_BEAN_MR2, the int results are cast to long before multiplying, so large
        // storage cannot overflow the product.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            bytesAvailable = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
        }
        else
        {
            bytesAvailable = ((long) statFs.getBlockSize() * (long) statFs.getAvailableBlocks());
        }

        return bytesAvailable / (1024f * 1024f);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts on any request code, but only when the child returns 1. Every other result leaves
        // fields and buttons unchanged.
        if ( resultCode == 1 )
        {
         try
         {
          helper = DBHelper.getInstance(mParametros.getMyContext());
          helper.openDataBase();                           //abre o banco de dados
          // Only the first VENDEDORES row is read. Each value goes to the singleton, and the sync
          // date, sync hour and usage flags also go to the local copies. Any exception is ignored
          // and keeps the previous values.
          Cursor cursor = helper.rawQuery("SELECT UTILIZAVENDAS, UTILIZAGARANTIAS, SEQPEDINI, SEQPEDFIN, DATA, HORA FROM VENDEDORES LIMIT 1 ",null);

          if (cursor != null  )
              if(cursor.moveToFirst()) {
                  do
                  {
                      mParametros.setMyUtilizaVenda(cursor.getString(cursor.getColumnIndex("UTILIZAVENDAS")));
                      PRI_UtilizaVenda     = cursor.getString(cursor.getColumnIndex("UTILIZAVENDAS"));

                      mParametros.setMyUtilizaGarantias(cursor.getString(cursor.getColumnIndex("UTILIZAGARANTIAS")));
                      PRI_UtilizaGarantias = cursor.getString(cursor.getColumnIndex("UTILIZAGARANTIAS"));

                      mParametros.setMyDataSinc(cursor.getString(cursor.getColumnIndex("DATA")));
                      PRI_DataSinc = cursor.getString(cursor.getColumnIndex("DATA"));

                      mParametros.setMyHoraSinc(cursor.getString(cursor.getColumnIndex("HORA")));
                      PRI_HoraSinc = cursor.getString(cursor.getColumnIndex("HORA"));

                      mParametros.setMySeqPedIni(cursor.getInt(cursor.getColumnIndex("SEQPEDINI")));
                      mParametros.setMySeqPedFin(cursor.getInt(cursor.getColumnIndex("SEQPEDFIN")));
                  } while (cursor.moveToNext());
              }
          if (cursor != null)
              cursor.close();
         }
         catch (Exception e)
         {
         }

         // Repeats the null guard and visibility rules of ComponentesPrincipal for the two usage
         // flags. The order buttons are not re-evaluated here.
         if (PRI_UtilizaGarantias == null)
             PRI_UtilizaGarantias = "";
         if (PRI_UtilizaVenda == null)
             PRI_UtilizaVenda = "";

         if (!PRI_UtilizaGarantias.equals("SIM"))
             btnListarGarantias.setVisibility(View.GONE);
         else
             btnListarGarantias.setVisibility(View.VISIBLE);

         if (!PRI_UtilizaVenda.equals("SIM"))
             btnListarVendas.setVisibility(View.GONE);
         else
             btnListarVendas.setVisibility(View.VISIBLE);
        }
    }

    //Permissões
    public void OpenPermissoes()
    {
        // Validacoes has already returned false, so after the user grants permissions in the
        // settings screen, the button has to be pressed again.
        ToastManager.show(mParametros.getMyContext(), "Necessário habilitar todas as permissões!", 1, 4);

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * True only when all six permissions are granted. A single refusal makes Validacoes send the
     * user to settings.
     */
    private boolean checkPermission()
    {
        int result1  = ContextCompat.checkSelfPermission(mParametros.getMyContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result2  = ContextCompat.checkSelfPermission(mParametros.getMyContext(), Manifest.permission.CAMERA);
        int result3  = ContextCompat.checkSelfPermission(mParametros.getMyContext(), Manifest.permission.READ_PHONE_STATE);
        int result4  = ContextCompat.checkSelfPermission(mParametros.getMyContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int result5  = ContextCompat.checkSelfPermission(mParametros.getMyContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int result6  = ContextCompat.checkSelfPermission(mParametros.getMyContext(), Manifest.permission.WRITE_CALENDAR);

        return result1 == PackageManager.PERMISSION_GRANTED &&
               result2 == PackageManager.PERMISSION_GRANTED &&
               result3 == PackageManager.PERMISSION_GRANTED &&
               result4 == PackageManager.PERMISSION_GRANTED &&
               result5 == PackageManager.PERMISSION_GRANTED &&
               result6 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests the same six permissions that checkPermission tests, under PERMISSION_REQUEST_CODE,
     * through the hosting activity cast from getContext.
     */
    private void requestPermission()
    {
        ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                                                         Manifest.permission.CAMERA,
                                                                                         Manifest.permission.READ_PHONE_STATE,
                                                                                         Manifest.permission.ACCESS_FINE_LOCATION,
                                                                                         Manifest.permission.ACCESS_COARSE_LOCATION,
                                                                                         Manifest.permission.WRITE_CALENDAR
                                                                                        }, PERMISSION_REQUEST_CODE);
    }

    /**
     * Does not check requestCode. It shows a toast for one refused permission and then stops.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Walks the results from last to first, so when several permissions are refused, only the
        // one latest in the array is named.
        for (int i=permissions.length-1; i>=0; --i)
        {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
            {
                Toast.makeText(mParametros.getMyContext(), "Permissão requerida '" + permissions[i] + "' não habilitada!", Toast.LENGTH_LONG).show();
                return;
            }
        }
    }
}
