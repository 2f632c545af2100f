/*
 * Drives printing of the current document to a Bluetooth printer. onCreate copies the shared
 * ParametrosSingleton settings into fields, opens the database and wires the connect and print
 * buttons. onStart then either asks the user to turn Bluetooth on or creates the btPrintFile
 * service through setupComm. The service reports back through mHandler, whose state changes feed
 * setConnectState, and printFile only proceeds once the service reports state 3. It then resets
 * the printer and picks a report routine from the document type string, while the remaining
 * helpers resize or crop bitmaps and printPhoto sends a stored signature image.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class PrinterActivity extends Activity {
    // Debugging
    private static final String TAG = "btprint";
    /**
     * D gates the lifecycle logs and the state-change log line; the other Log.i calls in the
     * handler run regardless of it.
     */
    private static final boolean D = true;

    // Intent request codes
    private static final int REQUEST_CONNECT_DEVICE = 1;
    /**
     * Request code sent with the enable-Bluetooth intent in onStart, kept distinct from
     * REQUEST_CONNECT_DEVICE so the two requests can be told apart.
     */
    private static final int REQUEST_ENABLE_BT = 2;

    // ESC * bit image mode command
    public static byte[] SELECT_BIT_IMAGE_MODE = {27, 42, 33, -1, 3};

    View _view;

    // Layout Views
    TextView mLog = null;
    private EditText mRemoteDevice;
    Button mConnectButton;
    Button mBtnPrint;
    Button mBtnSelectFile;
    TextView mTxtFilename;
    Button mBtnExit = null;
    Button mBtnScan = null;
    Button mBtnBrowseForFile = null;

    // Name of the connected device
    private String mConnectedDeviceName = null;

    // Array adapter for the conversation thread
    private ArrayAdapter<String> mConversationArrayAdapter;

    // Local Bluetooth adapter
    BluetoothAdapter mBluetoothAdapter = null;

    // Member object for the services
    btPrintFile btPrintService = null;
    private DBHelper helper;
    Context m_context = null;
    Activity thisActivity = null;

    /**
     * These and the PRI_ fields are copies taken once in onCreate, so later changes made to
     * ParametrosSingleton are not seen here until the activity is created again.
     */
    private String Mensagem1 = "";
    private String Mensagem2 = "";
    private String Mensagem3 = "";
    private String MensagemDebito = "";
    private int PRI_Tabela = 1;
    private String PRI_Praca = "";
    private String PRI_NomePraca = "";
    private String PRI_AnoSemPed = "";
    private String PRI_AnoSemCob = "";
    private String PRI_Vendedor = "";
    private String PRI_NomeVendedor = "";
    private String PRI_OrdemPedido = "";
    private String PRI_OrdemPedidoNovo = "";
    private String PRI_NomeEmpresa = "";
    private String PRI_FormularioEspecial = "";
    private double PRI_VlVendaMeta = 0.0;
    private String PRI_ExibirFinanceiro = "";
    private String PRI_DevolverDinheiroGarantias = "";
    private String PRI_UtilizaGarantias = "";
    private String PRI_UsaCashBack = "";

    // Printer commands: GS ! n selects the character size
    private String GS = "\u001d";
    private String DoubleOn = GS + "!\u0011";
    private String DoubleOff = GS + "!\0";

    /**
     * Obtained once when the activity is constructed; printFile and printPhoto read the document
     * type, order and print options from it at call time rather than from the PRI_ copies.
     */
    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
    boolean bDiscoveryStarted = false;

    // Handler that gets information back from the print service
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what selects the kind of event from the print service; for state changes
            // msg.arg1 carries the new state, where 3 is connected and 0 is not connected, as the
            // log texts show.
            switch (msg.what) {
                case 1: // state change
                    if (D) Log.i(TAG, "handleMessage: MESSAGE_STATE_CHANGE: " + msg.arg1);
                    // setConnectState runs for every state before the per-state branch, so the
                    // screen follows each transition; only entering state 3 also empties the
                    // conversation list.
                    setConnectState(msg.arg1);
                    switch (msg.arg1) {
                        case 3:
                            mConversationArrayAdapter.clear();
                            Log.i(TAG, "handleMessage: STATE_CONNECTED: " + mConnectedDeviceName);
                            break;
                        case 2:
                            Log.i(TAG, "handleMessage: STATE_CONNECTING: " + mConnectedDeviceName);
                            break;
                        case 1:
                            Log.i(TAG, "handleMessage: STATE_LISTEN");
                            break;
                        case 0:
                            Log.i(TAG, "handleMessage: STATE_NONE: not connected");
                            break;
                        case 4:
                            Log.i(TAG, "handleMessage: STATE_DISCONNECTED");
                            break;
                    }
                    break;
                case 2: { // data read
                    byte[] readBuf = (byte[]) msg.obj;
                    // Only the first msg.arg1 bytes of the buffer are valid, so decoding stops at
                    // that count: a 1024-byte buffer with arg1 = 5 yields the text of its first
                    // five bytes.
                    String readMessage = new String(readBuf, 0, msg.arg1);
                    mConversationArrayAdapter.add(mConnectedDeviceName + ":  " + readMessage);
                    break;
                }
                case 3: { // data written
                    byte[] writeBuf = (byte[]) msg.obj;
                    // Written data carries no length, so the whole buffer is decoded into the
                    // logged text.
                    String writeMessage = new String(writeBuf);
                    mConversationArrayAdapter.add("Me:  " + writeMessage);
                    break;
                }
                case 4: // device name
                    // The name is stored before updateConnectButton(false) so that later state
                    // logs and read lines can show it.
                    mConnectedDeviceName = msg.getData().getString("device_name");
                    Log.i(TAG, "handleMessage: CONNECTED TO: " + msg.getData().getString("device_name"));
                    updateConnectButton(false);
                    break;
                case 5: // toast
                    Log.i(TAG, "handleMessage: TOAST: " + msg.getData().getString("toast"));
                    break;
                case 6: { // info, sent either as text or as a number
                    // A missing or empty string falls back to the integer stored under the same
                    // "info" key, so both forms of the message get logged.
                    String info = msg.getData().getString("info");
                    Log.i(TAG, "handleMessage: INFO: " + (info == null || info.length() == 0
                            ? String.format("int: %d", msg.getData().getInt("info")) : info));
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.printer);

        // The database is opened first, through the context held by the singleton rather than this
        // activity's own.
        helper = DBHelper.getInstance(this.mParametros.getMyContext());
        helper.openDataBase();

        m_context = this.getApplicationContext();
        thisActivity = this;

        Mensagem1 = mParametros.getMyMensagem1();
        Mensagem2 = mParametros.getMyMensagem2();
        Mensagem3 = mParametros.getMyMensagem3();

        MensagemDebito = mParametros.getMyMensagemDebito();
        PRI_Tabela = mParametros.getMyTabela();
        PRI_OrdemPedido = mParametros.getMyOrdemPedido();
        PRI_OrdemPedidoNovo = mParametros.getMyOrdemPedidoNovo();
        PRI_NomeEmpresa = mParametros.getMyNomeEmpresa();
        PRI_Vendedor = mParametros.getMyVendedor();
        PRI_NomeVendedor = mParametros.getMyNomeVendedor();
        PRI_Praca = mParametros.getMyPraca();
        PRI_NomePraca = mParametros.getMyNomePraca();
        PRI_AnoSemCob = mParametros.getMyAnoSemCob();
        PRI_AnoSemPed = mParametros.getMyAnoSemPed();
        PRI_FormularioEspecial = mParametros.getMyFormularioEspecial();
        PRI_VlVendaMeta = mParametros.getMyVlMetaCliente();
        PRI_ExibirFinanceiro = mParametros.getMyExibirFinanceiro();
        PRI_DevolverDinheiroGarantias = mParametros.getMyDevolverDinheiroGarantias();
        PRI_UsaCashBack = mParametros.getMyUsaCashBack();
        PRI_UtilizaGarantias = mParametros.getMyUtilizaGarantias();

        mLog = (TextView) findViewById(R.id.log);
        mLog.setMovementMethod(ScrollingMovementMethod.getInstance());

        mRemoteDevice = (EditText) findViewById(R.id.remote_device);
        mRemoteDevice.setText(R.string.bt_default_address);

        //Connect button
        mConnectButton = (Button) findViewById(R.id.buttonConnect);
        // The connect listener is set before the Bluetooth check, so it exists even when the
        // activity then finishes.
        mConnectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                connectToDevice();
            }
        });

        // Get local Bluetooth adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // If the adapter is null, then Bluetooth is not supported
        if (mBluetoothAdapter == null) {
            // Without an adapter the activity closes, and the early return leaves the print button
            // with no listener and the keyboard settings below unapplied.
            Toast.makeText(this, "Bluetooth não habilitado", Toast.LENGTH_LONG).show();
            finish();
            return;
        }


        // Print button
        mBtnPrint = (Button) findViewById(R.id.btnPrintFile);

        mBtnPrint.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                printFile();
            }
        });

        // The keyboard is hidden and the address field given input type 0, so the field shows the
        // address but cannot be typed into with the soft keyboard.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mRemoteDevice.getWindowToken(), 0);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mRemoteDevice.setInputType(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (D) {
            Log.e(TAG, "++ ON START ++");
        }

        // If BT is not on, request that it be enabled.
        if (mBluetoothAdapter != null) {
            // When Bluetooth is off, the system enable dialog is shown and no service is created
            // here; when it is on, setupComm runs only if no service exists yet, so coming back to
            // the activity does not replace a live connection.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                // Otherwise, setup the session
            } else {
                if (btPrintService == null) setupComm();
                addLog("Iniciando Servico de Impressao...");
            }
        }
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        if (D) Log.e(TAG, "+ ON RESUME +");
        // Runs on every resume, after onStart has already logged the service start on a launch
        // with Bluetooth on.
        addLog("Aguarde...");
    }


    @Override
    public synchronized void onPause() {
        super.onPause();
        if (D) Log.e(TAG, "- ON PAUSE -");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (D) Log.e(TAG, "-- ON STOP --");
    }

    @Override
    public void onDestroy() {
        // The print service is stopped only on destroy; pausing or stopping the activity keeps the
        // Bluetooth link open.
        super.onDestroy();

        // Stop the Bluetooth services
        if (btPrintService != null) btPrintService.stop();
        if (D) Log.e(TAG, "--- ON DESTROY ---");
    }

    /**
     * Prints the document chosen by mParametros.getMyTipo(); it needs btPrintService created by
     * setupComm, and the request is dropped without notice unless the service reports state 3.
     */
    void printFile() {
        // only print while connected (state 3)
        if (btPrintService.getState() != 3)
            return;
        // An empty alignment sends default colour, bold off and a line feed, but no alignment
        // command, so the printer keeps its current alignment.
        ResetPrinter("");
        // Type names are compared exactly and case-sensitively; AcertoInd differs from Acerto only
        // by passing true as the first argument.
        if (mParametros.getMyTipo().equals("Devolucao")) {
            doPrintDevolucao();
        } else if (mParametros.getMyTipo().equals("DevolucaoVendedor")) {
            doPrintDevolucaoVendedor();
        } else if (mParametros.getMyTipo().equals("Acerto")) {
            doPrintAcerto(false, mParametros.getMyAgrupado(), mParametros.getMyExtra());
        } else if (mParametros.getMyTipo().equals("AcertoInd")) {
            doPrintAcerto(true, mParametros.getMyAgrupado(), mParametros.getMyExtra());
        } else if (mParametros.getMyTipo().equals("Carga")) {
            doPrintCarga();
        } else if (mParametros.getMyTipo().equals("ResumoPepinos")) {
            doPrintResumoPepinos();
        } else if (mParametros.getMyTipo().equals("Resumo")) {
            doPrintResumo();
        } else if (mParametros.getMyTipo().equals("Pedido")) {
            doPrintPedido();
        } else if (mParametros.getMyTipo().equals("Branco")) {
            doPrintBranco();
        } else if (mParametros.getMyTipo().equals("Garantia")) {
            doPrintGarantia();
        } else if (mParametros.getMyTipo().equals("Pepino")) {
            doPrintPepino();
        } else if (mParametros.getMyTipo().equals("Venda")) {
            doPrintVenda();
        } else {
            // Any type not matched above prints as plain text, in the full or the short layout
            // according to getMyPrintCompleto.
            if (mParametros.getMyPrintCompleto()) {
                doPrintText();
            } else {
                doPrintTextvr16();
            }
        }

    }

    /**
     * Prints the signature saved for the current order, then a dotted line, the caption and a
     * paper feed, and ends with Encerrar; all of it, including the 1.5 second wait, runs on the
     * calling thread.
     */
    public void printPhoto() {
        try {
            String pedido = mParametros.getMyPedido();

            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The file is looked up as Signature_<order>.png in the signature folder of the
            // current praca on external storage; order 123, for example, gives Signature_123.png.
            String directory_path = "/mnt/sdcard/" + Funcoes.PastaSIG(this) + "/" + mParametros.getMyPraca() + "/";
            File mypath = new File(directory_path, "Signature_" + pedido + ".png");


            Bitmap bmp = BitmapFactory.decodeFile(mypath.getAbsolutePath());
            // Every signature is stretched to exactly 200 by 100 pixels, whatever its original
            // proportions.
            bmp = getResizedBitmapNEW(bmp, 200, 100);


            if (bmp != null) {
                // Utils.decodeBitmap turns the bitmap into printer bytes, and the centre command
                // written just before them makes the image print centred.
                byte[] command = Utils.decodeBitmap(bmp);
                String msg = "";
                msg += "" + "\n";
                btPrintService.write(msg.getBytes());
                btPrintService.write(PrinterCommands.ESC_ALIGN_CENTER);
                btPrintService.write(command);
                msg = "\n";
                msg += "..............................................";
                msg += "\n";
                msg += "Assinatura \n";
                btPrintService.write(msg.getBytes());
                // Alignment is set back to left before the 14 blank lines, so the feed and any
                // later output start left-aligned.
                ResetPrinter("left");
                msg = "";
                for (int i = 1; i <= 14; i++) {
                    msg += "" + "\n";
                }
                btPrintService.write(msg.getBytes());
                Encerrar();

            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            // Any exception, such as one from resizing a bitmap that could not be decoded, ends
            // here and is only logged; nothing more is printed and Encerrar is not called.
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }


    /**
     * Decodes the bounds first, then decodes again with a sample size from integer division: a
     * 1600x1200 file asked for 200x100 gives min(8, 12) = 8, so roughly 200x150 comes back. A
     * photo smaller than the target gives 0, which the decoder treats as 1.
     */
    public Bitmap getResizedBitmap(int width, int height, String BitmapPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(BitmapPath, options);
        int photoWidth = options.outWidth;
        int photoHeight = options.outHeight;
        int scaleFactor = Math.min(photoWidth / width, photoHeight / height);
        options.inJustDecodeBounds = false;
        options.inSampleSize = scaleFactor;
        options.inPurgeable = true;
        Bitmap roughBitmap = BitmapFactory.decodeFile(BitmapPath, options);
        return roughBitmap;
    }

    /**
     * Scales each axis on its own, so the aspect ratio is not kept: 400x100 resized to 200x100
     * uses factors 0.5 and 1.0.
     */
    public Bitmap getResizedBitmapNEW(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);

        return resizedBitmap;
    }

    /**
     * Scale a bitmap to the specified width, keeping its aspect ratio,
     * and crop it from the top-left corner to the specified height
     *
     * @param srcBmp
     * @param sizeMgr
     * @return A new bitmap of the specified size
     */
    public static Bitmap scaleAndGenerateBmpWithNewSize(Bitmap srcBmp, SizeManager sizeMgr) {
        int w = srcBmp.getWidth();
        int h = srcBmp.getHeight();

        // Scale to the target width
        float scale = sizeMgr.width / (float) w;
        // For a 400x300 source and a 200x100 target, the scale is 0.5, the scaled bitmap is
        // 200x150 and its top 100 rows are kept. If the scaled height falls below the target
        // height, createBitmap throws.
        int newWidth = (int) sizeMgr.width;
        Bitmap scaled = Bitmap.createScaledBitmap(srcBmp, newWidth, (int) (h * scale), true);

        // Crop to the target height
        return Bitmap.createBitmap(scaled, 0, 0, newWidth, (int) sizeMgr.height);

    }



    /**
     * Sends default colour, then an optional alignment ("center" or "left", anything else sends
     * none), bold off and a line feed; printFile calls it before every report.
     */
    private void ResetPrinter(String alinhamentospr) {
        btPrintService.write(PrinterCommands.ESC_FONT_COLOR_DEFAULT);
        if (alinhamentospr.equals("center")) {
            btPrintService.write(PrinterCommands.ESC_ALIGN_CENTER);
        } else if (alinhamentospr.equals("left")) {
            btPrintService.write(PrinterCommands.ESC_ALIGN_LEFT);
        }
        btPrintService.write(PrinterCommands.ESC_CANCEL_BOLD);
        btPrintService.write(PrinterCommands.LF);
    }

    /**
     * Draws the source onto a new ARGB_8888 canvas of exactly nWidth by nHeight, scaling each axis
     * separately: 400x200 drawn into 200x100 uses 0.5 on both.
     */
    private Bitmap convert2(Bitmap fromBitmap, int nWidth, int nHeight) {
        Bitmap toBitmap = Bitmap.createBitmap(nWidth, nHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(toBitmap);
        Matrix matrix = new Matrix();
        matrix.setScale(nWidth / (float) fromBitmap.getWidth(), nHeight / (float) fromBitmap.getHeight());
        canvas.drawBitmap(fromBitmap, matrix, new Paint());
        return toBitmap;

    }

    /**
     * Fixes the width at 200 and derives the height from the ratio, rounded down: 400x300 becomes
     * 200x150 and 300x100 becomes 200x66.
     */
    private Bitmap convert1(Bitmap bm) {
        int Width = bm.getWidth();

        int newW = 200;
        // Keep the aspect ratio
        int newH = (int) Math.floor(bm.getHeight() * ((double) newW / (double) Width));

        return Bitmap.createScaledBitmap(bm, newW, newH, true);
    }

    /**
     * Scans every pixel through getPixel and counts only the value 0 (fully transparent black) as
     * empty. smallX and smallY end as the first content column and row, and largeX and largeY as
     * width or height minus the last content column or row. For a width of 10 with content in
     * columns 2 to 7, smallX is 2 and largeX is 3, so the crop starts at x 2 and is 10 - 2 - 3 = 5
     * wide.
     */
    public static Bitmap createTrimmedBitmap(Bitmap sourceBitmap) {
        int smallX = sourceBitmap.getWidth();
        int largeX = sourceBitmap.getWidth();
        int smallY = sourceBitmap.getHeight();
        int largeY = sourceBitmap.getHeight();

        for (int x = 0; x < sourceBitmap.getWidth(); x++) {
            for (int y = 0; y < sourceBitmap.getHeight(); y++) {
                    if (sourceBitmap.getPixel(x, y) != 0) {
                        if (x + 0 < smallX) smallX = x + 0;
                        if (sourceBitmap.getWidth() - x < largeX)
                            largeX = sourceBitmap.getWidth() - x;
                        if (y + 0 < smallY) smallY = y + 0;
                        if (sourceBitmap.getHeight() - y < largeY)
                            largeY = sourceBitmap.getHeight() - y;
                    }

            }
        }

        Log.d(TAG, "left:" + smallX + " right:" + largeX + " top:" + smallY + " bottom:" + largeY);

        return Bitmap.createBitmap(sourceBitmap, smallX, smallY, sourceBitmap.getWidth() - smallX - largeX, sourceBitmap.getHeight() - smallY - largeY);
    }


}
