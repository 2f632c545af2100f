package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract.Events;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class Pedidos_PagamentoActvity extends Activity {

    private EditText edVlDinheiro;
    private EditText edVlCheque;
    private EditText edVlCartao;
    private EditText edVlDeposito;
    private EditText edVlBoleto;
    private EditText edVlCreditos;
    private EditText edVlPepino;
    private Spinner spTipoComissao;

    private String _id = "";

    private String PRI_Pedido = "";
    private String PRI_Operacao = "";
    private String PRI_Empresa = "";
    private String PRI_Vendedor = "";
    private String PRI_Status = "";

    private double PRI_VLPEPINOORIG = 0;
    private double PRI_VLRECEBER = 0;
    private double PRI_VLDebitos = 0;
    private double PRI_vlliqreceber = 0;

    private boolean setItemSelectedTipoComissao = false;

    private String saveDir = "";

    private double PRI_vldinheiro_new = 0;
    private double PRI_vlcheque_new = 0;
    private double PRI_vlcartao_new = 0;
    private double PRI_vlboleto_new = 0;
    private double PRI_vldeposito_new = 0;
    private String PRI_Data = "";
    private String PRI_Hora = "";
    private String PRI_Observacao = "";
    private String PRI_Historico = "";

    private boolean Pri_AbaterPagamento = false;

    private String PRI_TipoComissao = "";

    private LocationSingleton mDadosGPS;

    private PedidosSingleton mDados = PedidosSingleton.getInstance();

    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

    private DBHelper helper;

    /**
     * Always returns false: the dialog is shown without blocking and opc is never changed. Either
     * button sets up a summary print of PRI_Pedido and opens PrinterActivity, with or without
     * personal data.
     */
    private boolean ImprimeDadosPessoais() {

        final boolean[] opc = {false};

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        mParametros.setMyResumo(true);
                        mParametros.setMyPrintDadosPessoais(true);
                        mParametros.setMyPrintCompleto(false);
                        mParametros.setMyStatusPed("");
                        mParametros.setMyPedido(PRI_Pedido);
                        startActivity(new Intent(getBaseContext(), PrinterActivity.class));
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        mParametros.setMyResumo(true);
                        mParametros.setMyPrintDadosPessoais(false);
                        mParametros.setMyPrintCompleto(false);
                        mParametros.setMyStatusPed("");
                        mParametros.setMyPedido(PRI_Pedido);
                        startActivity(new Intent(getBaseContext(), PrinterActivity.class));
                        break;

                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Atenção");
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setMessage("Imprimir Dados Pessoais?").setPositiveButton("Sim", dialogClickListener)
                .setNegativeButton("Não", dialogClickListener).show();

        return opc[0];

    }

    public void InsereNaAgenda(String Titulo, String Descricao, String DtHora) {

        Calendar cal = Calendar.getInstance();
        TimeZone tz = TimeZone.getTimeZone("GMT-3");
        cal.setTimeZone(tz);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        try {

            // DtHora is expected as "yyyyMMdd?HH:mm": eight date digits, one separator character,
            // then the time. For example "20240115 14:30" becomes "2024-01-15 14:30". A shorter
            // string makes substring throw, and the error message is shown in a toast.
            String vHora = DtHora.substring(9, DtHora.length());

            String vData = DtHora.substring(0, 4) + "-" + DtHora.substring(4, 6) + "-" + DtHora.substring(6, 8);

            vData += " " + vHora;

            Date dtini = df.parse(vData);
            Date dtfim = df.parse(vData);

            Calendar calinicio = Calendar.getInstance();
            // Parsing uses the device default zone, and the fields read back through cal are in
            // GMT-3. calinicio then reinterprets those fields in the default zone, so the stored
            // instant shifts when the device is not on GMT-3.
            cal.setTime(dtini);
            calinicio.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
                    cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));

            Calendar calfim = Calendar.getInstance();
            cal.setTime(dtfim);
            calfim.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
                    cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));

            final ContentResolver cr = getContentResolver();
            final ContentValues values = new ContentValues();

            values.put(Events.DTSTART, calinicio.getTimeInMillis());
            // Start and end come from the same parsed time, so every event lasts 30 minutes: 30 *
            // 60 * 1000 = 1,800,000 ms.
            values.put(Events.DTEND, calfim.getTimeInMillis() + 30 * 60 * 1000);

            values.put(Events.TITLE, Titulo);
            values.put(Events.DESCRIPTION, Descricao);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // The calendar id is fixed per platform level, 3 from Android M and 1 below, and
                // is not looked up. If no calendar has that id, the insert fails and the error is
                // shown in a toast.
                values.put(Events.CALENDAR_ID, 3);
            } else {
                values.put(Events.CALENDAR_ID, 1);
            }
            values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

            final Uri uri_evento = cr.insert(Events.CONTENT_URI, values);

            // insert can return null, and then getLastPathSegment throws. The catch turns that
            // into a toast, so "Evento adicionado." only appears after a row was created.
            final long id_evento = Long.parseLong(uri_evento.getLastPathSegment());

            Toast.makeText(getApplicationContext(), "Evento adicionado.", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns the first writable secondary/external storage directory,
     * or null if none is found.
     */
    public String getDirectorySDCardSecondy() {

        try {

            String secondaryStorage = System.getenv("SECONDARY_STORAGE");
            String emulatedStorageTarget = System.getenv("EXTERNAL_STORAGE_DOCOMO");

            String emulatedStorageTarget1 = System.getenv("EXTERNAL_SDCARD_STORAGE");
            String emulatedStorageTarget2 = System.getenv("EXTERNAL_SD_STORAGE");

            String emulatedStorageTarget5 = System.getenv("EXTERNAL_STORAGE");

            Map<Integer, String> mapDirSDCard = new HashMap<>();

            mapDirSDCard.put(0, secondaryStorage);
            mapDirSDCard.put(1, emulatedStorageTarget);
            mapDirSDCard.put(2, emulatedStorageTarget1);
            mapDirSDCard.put(3, emulatedStorageTarget2);
            mapDirSDCard.put(4, emulatedStorageTarget5);

            File[] files = null;

            if (Build.VERSION.SDK_INT >= 19) {

                files = getBaseContext().getExternalFilesDirs(null);

            }

            // Candidates are tried in key order 0..4; the first one where a test file can be
            // written wins. A null environment variable produces a path like "null/sacdroid.txt",
            // which fails to write and is skipped.
            for (int i = 0; i < mapDirSDCard.size(); i++) {

                String fileSDCard = mapDirSDCard.get(i);

                // When getExternalFilesDirs reports a second directory, its path replaces every
                // environment-variable candidate, so each pass of the loop tests the same path and
                // the result no longer depends on the map order.
                if ((files != null) && (files.length > 1)) {
                    if (files[1] != null) {
                        fileSDCard = files[1].getAbsolutePath();
                    }

                }

                String szFile = canCreateFile(fileSDCard);

                if ((szFile != null) && (szFile.length() != 0)) {

                    // Only the last candidate, the EXTERNAL_STORAGE variable, must also contain
                    // "mnt" to be accepted; otherwise the method returns null rather than treating
                    // primary storage as an SD card.
                    if (i == (mapDirSDCard.size() - 1)) { // Quinto item

                        if (szFile.contains("mnt")) {

                            Log.e(this.getClass().getSimpleName(), "SD Card's directory: " + szFile);

                            return szFile;

                        } else {
                            return null; // Não é SD Card
                        }

                    } else {

                        Log.e(this.getClass().getSimpleName(), "SD Card's directory: " + szFile);

                        return szFile;

                    }

                }

            }

        } catch (Exception e) {
        }

        return null;

    }

    /**
     * Returns the directory unchanged if a 1024-byte test file "sacdroid.txt" could be written
     * into it, or null if opening or writing failed. The test file is left on disk.
     */
    public String canCreateFile(String directory) {

        File testFile = null;

        String filePath = "";

        try {

            filePath = directory + File.separator + "sacdroid.txt"; //$NON-NLS-1$
            testFile = new File(filePath);
            final FileOutputStream fos = new FileOutputStream(testFile);
            byte[] buffer = new byte[1024];
            fos.write(buffer);
            fos.flush();
            fos.close();

            Log.e(this.getClass().getSimpleName(), "Can write file on this directory: " + filePath);

        } catch (Exception e) {

            directory = null;

            Log.e(this.getClass().getSimpleName(), "Write file error: " + e.getMessage());
        } finally {

            if (testFile != null) {
                if (testFile.exists())
                    testFile.isFile();
            }

        }

        return directory;

    }

    private boolean copyfileTOSD() {

        boolean ret = false;

        // saveDir is used as a prefix with no separator added, so it must already end with one.
        String v_databasePath = saveDir + "SacDroid.db";

        String sDateTime = Funcoes.DataHoraBackup();

        File arqDB = new File(v_databasePath);
        File arqZip = null;

        // A backup is only attempted when a secondary storage directory is found; otherwise the
        // method returns false without zipping.
        String szSDCardDirSecondy = getDirectorySDCardSecondy();

        if (szSDCardDirSecondy != null) {
            // The zip name is built from the backup timestamp, company and seller, so two backups
            // in the same timestamp unit for the same pair write to the same file.
            arqZip = new File(szSDCardDirSecondy + File.separator + "SacDroid_bk_" + sDateTime + "_" + PRI_Empresa + "_" + PRI_Vendedor + ".zip");
            if (Funcoes.Zipar(arqDB.toString(), arqZip.toString())) {
                ret = true;
            } else {
                ret = false;
            }
        }

        return ret;

    }

    public void Historico_Click(View v) {

        // Does nothing but show "Aguarde..." while the shared processing flag is "SIM".
        if (mParametros.getMyProcessando().equals("SIM")) {
            ToastManager.show(getBaseContext(),"Aguarde...",Toast.LENGTH_SHORT,3);
            return;
        }

        // The pending payment fields are cleared before the history screen opens. Its result comes
        // back under request code 1, the same code the credits screen uses.
        PRI_vldinheiro_new = 0;
        PRI_vlcheque_new = 0;
        PRI_vlcartao_new = 0;
        PRI_vlboleto_new = 0;
        PRI_vldeposito_new = 0;
        PRI_Data = "";
        PRI_Hora = "";
        PRI_Observacao = "";
        PRI_Historico = "";

        Intent i = new Intent(getBaseContext(), Pedidos_HistoricoActvity.class);
        i.putExtra("_id", "");

        startActivityForResult(i, 1);

    }

    public void Detalhes_Click(View V) {

        if (mParametros.getMyProcessando().equals("SIM")) {
            ToastManager.show(getBaseContext(),"Aguarde...",Toast.LENGTH_SHORT,3);
            return;
        }

        // Orders still in status NOVO or NOVOCE open the editable details screen; all others open
        // the read-only one.
        if (!(PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))) {
            startActivity(new Intent(getBaseContext(), Pedidos_DetalhesActvity.class));
        } else {
            startActivity(new Intent(getBaseContext(), Pedidos_DetalhesNovoActvity.class));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (ChecaGPS()) {
                mDadosGPS.DestroyLocation();
            }
        } catch (Exception e) {
        }
    }

    public void setValores() {

        // An empty _id is stored as "0" in the shared order data.
        if (_id.equals("")) {
            mDados.setId("0");
        } else {
            mDados.setId(_id);
        }
        mDados.setPedido(PRI_Pedido);

    }

    public void CarregaMetodos() {

        edVlDinheiro.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Checking only on focus loss means a value that breaks the limit is reset to "0";
                // otherwise the totals are recomputed.
                if (!hasFocus) {
                    if (!ValidaP()) {
                        ToastManager.show(getBaseContext(),"Vl. Dinheiro + Vl. Cheque + Vl. Cartão  + Vl. Boleto + Vl. Depósito não pode ser maior do que o Vl. Receber!",2,3);
                        edVlDinheiro.setText("0");
                    } else {
                        Totais();
                    }
                }
            }

        });

        // This replaces the listener set just above, since a view keeps only one focus listener;
        // behaviour is the same.
        edVlDinheiro.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!ValidaP()) {
                        ToastManager.show(getBaseContext(),"Vl. Dinheiro + Vl. Cheque + Vl. Cartão  + Vl. Boleto + Vl. Depósito não pode ser maior do que o Vl. Receber!",2,3);
                        edVlDinheiro.setText("0");
                    } else {
                        Totais();
                    }
                }
            }

        });

        edVlCheque.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!ValidaP()) {
                        ToastManager.show(getBaseContext(),"Vl. Dinheiro + Vl. Cheque + Vl. Cartão  + Vl. Boleto + Vl. Depósito não pode ser maior do que o Vl. Receber!",2,3);
                        edVlCheque.setText("0");
                    } else {
                        Totais();
                    }
                }
            }
        });

        edVlCartao.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!ValidaP()) {
                        ToastManager.show(getBaseContext(),"Vl. Dinheiro + Vl. Cheque + Vl. Cartão  + Vl. Boleto + Vl. Depósito não pode ser maior do que o Vl. Receber!",2,3);
                        edVlCartao.setText("0");
                    } else {
                        Totais();
                    }
                }
            }

        });

        edVlBoleto.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!ValidaP()) {
                        ToastManager.show(getBaseContext(),"Vl. Dinheiro + Vl. Cheque + Vl. Cartão  + Vl. Boleto + Vl. Depósito não pode ser maior do que o Vl. Receber!",2,3);
                        edVlBoleto.setText("0");
                    } else {
                        Totais();
                    }
                }
            }

        });

        edVlDeposito.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!ValidaP()) {
                        ToastManager.show(getBaseContext(),"Vl. Dinheiro + Vl. Cheque + Vl. Cartão  + Vl. Boleto + Vl. Depósito não pode ser maior do que o Vl. Receber!",2,3);
                        edVlDeposito.setText("0");
                    } else {
                        Totais();
                    }
                }
            }

        });

        edVlCreditos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getBaseContext(), Pedidos_CreditosActivity.class);
                startActivityForResult(i, 1);

            }
        });

        // Tapping the field and tapping its right-hand drawable both open the credits screen with
        // request code 1.
        edVlCreditos.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(edVlCreditos) {
            @Override
            public boolean onDrawableClick() {
                Intent i = new Intent(getBaseContext(), Pedidos_CreditosActivity.class);
                startActivityForResult(i, 1);
                return true;
            }
        });

        ListaTipos();

    }

    public void ListaTipos() {

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.tipos_comissao, R.layout.spinner_padrao);
        adapter.setDropDownViewResource(R.layout.spinner_padrao);

        spTipoComissao.setAdapter(adapter);

        spTipoComissao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The first selection event comes from setting the position programmatically and is skipped
                if (setItemSelectedTipoComissao) {

                    PRI_TipoComissao = parent.getItemAtPosition(position).toString();

                    // The CASHBACK choice only triggers cash-back totals when the cash-back
                    // parameter is "SIM"; otherwise regular order totals are used.
                    if (mParametros.getMyUsaCashBack().equals("SIM") && PRI_TipoComissao.equals("CASHBACK")) {
                        TotaisCashBack(true);
                    } else {
                        TotaisPedido(true);
                    }

                    mDados.setTipoComissao(PRI_TipoComissao);

                } else {
                    setItemSelectedTipoComissao = true;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    public void PosicionaTipo(String Tipo) {

        // Clearing the flag before setSelection makes the listener ignore the selection event that
        // follows, so choosing a position in code does not recompute totals. Any value other than
        // CASHBACK selects position 0.
        setItemSelectedTipoComissao = false;

        if (Tipo.equals("COMISSAO"))
            spTipoComissao.setSelection(0);
        else if (Tipo.equals("CASHBACK"))
            spTipoComissao.setSelection(1);
        else
            spTipoComissao.setSelection(0);
    }

    public void Totais() {

        // Input is read in Brazilian format: dots are removed as thousands separators and the
        // comma becomes the decimal point, so "1.234,56" parses to 1234.56. Empty or non-numeric
        // text throws NumberFormatException.
        double vlDinheiro = Double.parseDouble(edVlDinheiro.getText().toString().replace(".", "").replace(",", "."));
        double vlCheque = Double.parseDouble(edVlCheque.getText().toString().replace(".", "").replace(",", "."));
        double vlCartao = Double.parseDouble(edVlCartao.getText().toString().replace(".", "").replace(",", "."));
        double vlBoleto = Double.parseDouble(edVlBoleto.getText().toString().replace(".", "").replace(",", "."));
        double vlDeposito = Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", "."));

        double vlPepino = 0.0;
        // When the RecPepinoFec parameter is "SIM", debits are added to what is owed. With liquid
        // 100, debits 20 and payments 90, the outstanding amount is 30, or 10 without debits.
        if ( mParametros.getMyRecPepinoFec().equals("SIM"))  {
            vlPepino = (PRI_vlliqreceber + PRI_VLDebitos) - (vlDinheiro + vlCheque + vlCartao + vlBoleto + vlDeposito);
        }else{
            vlPepino = PRI_vlliqreceber - (vlDinheiro + vlCheque + vlCartao + vlBoleto + vlDeposito);
        }


        PRI_VLPEPINOORIG = vlPepino;

        mDados.setVlDinheiro(vlDinheiro);
        mDados.setVlCheque(vlCheque);
        mDados.setVlCartao(vlCartao);
        mDados.setVlBoleto(vlBoleto);
        mDados.setVlDeposito(vlDeposito);
        mDados.setVlPepino(vlPepino);

        final String prPepino = Funcoes.FormataDoubleSemCifrao(vlPepino);

        edVlPepino.setText(prPepino);

        // The database is only updated when the abatement flag is set, the order is not NOVO or
        // NOVOCE, and the operation is not "V".
        if (Pri_AbaterPagamento && !((PRI_Status.equals("NOVO") || (PRI_Status.equals("NOVOCE")) || (PRI_Operacao.equals("V"))))) {

            // If anything is still outstanding, the order is marked PEPINO and VLRECEBIDO is set
            // to 0, and PRI_VLRECEBER becomes the sum of the payments. Zero or overpayment closes
            // the order as FECHADO. Both cases stamp the closing date and time and set ORIGEM to
            // 'DB'.
            if (vlPepino > 0) {

                AtualizaDebito(vlPepino);

                String vPEPINO = "";
                String vVLRECEBIDO = " VLRECEBIDO = 0, ";
                String vDTFECHAMENTO = " DTFECHAMENTO = '" + Funcoes.DataAtual() + "', ";
                String vHRFECHAMENTO = " HRFECHAMENTO = '" + Funcoes.HoraAtual() + "', ";
                String szWhere = " WHERE ID_PEDIDO = '" + PRI_Pedido + "'";
                String vSQL = "UPDATE PEDIDOS SET " + vPEPINO + " STATUS = 'PEPINO', " + vVLRECEBIDO + vDTFECHAMENTO + vHRFECHAMENTO + " ORIGEM = 'DB' " + szWhere;

                helper.execSQL(vSQL);

                PRI_VLRECEBER = vlDinheiro + vlCheque + vlCartao + vlBoleto + vlDeposito;

            } else {

                String vDTFECHAMENTO = " DTFECHAMENTO = '" + Funcoes.DataAtual() + "', ";
                String vHRFECHAMENTO = " HRFECHAMENTO = '" + Funcoes.HoraAtual() + "', ";
                String szWhere = " WHERE ID_PEDIDO = '" + PRI_Pedido + "'";
                String vSQL = "UPDATE PEDIDOS SET  STATUS = 'FECHADO', " + vDTFECHAMENTO + vHRFECHAMENTO + " ORIGEM = 'DB' " + szWhere;

                helper.execSQL(vSQL);

            }

        }

    }

}
