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
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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
            if (bmp != null) bmp = getResizedBitmapNEW(bmp, 200, 100);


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
                Encerrar();
            }
        } catch (Exception e) {
            // Any exception ends here and is only logged; nothing more is printed and Encerrar
            // is not called.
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

	void doPrintText() {

		String resumo = "";
		String ID_Pedido = "";
		String Pontuacao = "";
		String query = "";

		String myPedido = mParametros.getMyPedido();

		if (myPedido.equals(""))
			return;

		/* Verifica se existe foto da assinatura do cliente para ser impressa */
		String trocaPath = "/mnt/sdcard/" + Funcoes.PastaSIG(this) + "/"
				+ mParametros.getMyPraca() + "/";
		File file = new File(trocaPath, "Signature_" + myPedido + ".png");
		boolean imgAss = file.exists();

		if (!mParametros.getMyResumo()) {

			String CPFCliente = "";
			double VL_Pepino = 0;
			double VL_VendeuS = 0;
			double VL_VendeuC = 0;
			double VL_VendeuCFixo = 0;
			double VL_VenPedComissaoFixa = 0;
			double VL_FixaLiq1 = 0;
			double VL_VendeuCFixoLiq = 0;
			double VL_VenPedSemComissao = 0;
			double VL_ValorPedido = 0;
			double VL_VendaPedido = 0;
			double VL_TotalVenda = 0;
			double VL_ValorPago = 0;
			double VL_ValorPepino = 0;
			double VL_PercComissao = 0;
			double VL_ComissaoColeira = 0;
			double VL_LiqComComissao = 0;
			double vValorReceber = 0;
			double vFatorVenda = 0;

			String AnoSemPed = "";
			String ID_Sacoleira = "";
			String DescSacoleira = "";
			String Equipe = "";
			String NomeEquipe = "";
			String Endereco = "";
			String Bairro = "";
			String Cidade = "";
			String uf = "";
			String cep = "";
			String Indicacao = "";
			String Telefone = "";
			String Obs = "";
			String Contato = "";
			String DtRetorno = "";
			int MOSTRUARIO = 0;

			int SUPER_QTDEntregue = 0;
			int SUPER_QTDDevolvida = 0;
			int SUPER_QTDVendida = 0;
			int qtdeItens = 0;
			// Controle dos titulos de secao e do envio em blocos
			int j = 0;
			int k = 0;
			int tamanho = 0;
			String Flag_Origem;
			String query1 = "";
			String queryOrdem = "";

			if (mParametros.getMyTipo().equals("NOVO")
					|| mParametros.getMyTipo().equals("NOVOCE")) // Novo
			{
				query = "SELECT DISTINCT PED.ID_PEDIDO, PED.DTFECHAMENTO, PED.DTRETORNO, PED.ANOSEMPED, "
						+ "       PED.ID_SACOLEIRA, "
						+ "       PED.VLTOTALPEDIDO, "
						+ "       PED.VLDINHEIRO, "
						+ "       PED.VLCHEQUE, "
						+ "       PED.VLPEPINO, "
						+ "       PED.VLCARTAO,"
						+ "       PED.VLBOLETO,"
						+ "       PED.VLDEPOSITO,"
						+ "       PED.VLLIQCOMCOMISSAO, "
						+ "       PED.PERCOMISSAO, "
						+ "       PED.VLCOMISSACOLEIRA, "
						+ "       PED.VLVENDAPEDIDO, "
						+ "       PED.VLVENPEDSEMCOMISSAO, "
						+ "       PED.VLFATORVENDA, "
						+ "       PED.VLTOTALSEMCOMISSAO,"
						+ "       PED.VLTOTALCOMCOMISSAO,"
						+ "       PED.VLTOTALCOMISSAOFIXA,"
						+ "       PED.VLDEBITOS,"
						+ "       SAC.DESCRICAODASACOLEIRA, "
						+ "       COALESCE(SAC.EQUIPE,'') AS 'EQUIPE', "
						+ "       COALESCE(ST.DESCRICAODASACOLEIRA,'') AS 'NOMEDAEQUIPE',"
						+ "       SAC.ENDERECO, "
						+ "       SAC.BAIRRO,"
						+ "       SAC.CIDADE,"
						+ "       SAC.CEP,"
						+ "       SAC.UF,"
						+ "       SAC.INDICACAO,"
						+ "       SAC.TELEFONE,"
						+ "       SAC.OBSERVACAO, "
						+ "       SAC.CONTATOSMS,"
						+ "       SAC.CPF,"
						+ "       SAC.PONTUACAO,"
						+ "       PED.VLVENDAPEDIDO, "
						+ "       PED.VLVENPEDCOMISSAOFIXA, "
						+ "       PED.VLVENPEDSEMCOMISSAO, "
						+ "       PED.VLVENPEDCOMISSAOFIXA, "
						+ "       PED.VLVENPEDCOMISSAOFIXA, "
						+ "       PED.VLVENPEDLIQCOMISSAOFIXA, "
						+ "       PED.ID_MOSTRUARIO,"
						+ "       ITENS.ID_ARTIGO, ART.DESCRICAODOARTIGO, "
						+ "       ITENS.PGCOMISSAO,"
						+ "       ITENS.COMISSAOFIXA,"
						+ "       ITENS.VLUNITARIO,"
						+ "       ART.VLSUGERIDO, "
						+ "       ITENS.QTDENTREGUE, "
						+ "       ITENS.QTDDEVOLVIDA, "
						+ "       ITENS.QTDVENDIDA, "
						+ "       ITENS.VLVENDIDO,"
						+ " CASE "
						+ " WHEN ITENS.QTDENTREGUE > C.KIT AND C.KIT > 0 THEN CAST(ITENS.QTDENTREGUE-C.KIT AS TEXT) || '+' || CAST(C.KIT AS TEXT) "
						+ " WHEN C.KIT = 0	THEN '+' || CAST(ITENS.QTDENTREGUE AS TEXT) "
						+ " WHEN COALESCE(C.ID_ARTIGO,0) = 0 THEN '*' || CAST(ITENS.QTDENTREGUE AS TEXT) "
						+ " ELSE CAST(ITENS.QTDENTREGUE AS TEXT) "
						+ " END 'FLAG' ";

			} else {
				query = "SELECT DISTINCT PED.ID_PEDIDO, PED.DTFECHAMENTO, PED.DTRETORNO, PED.ANOSEMPED, "
						+ "       PED.ID_SACOLEIRA, "
						+ "       PED.VLTOTALPEDIDO, "
						+ "       PED.VLDINHEIRO, "
						+ "       PED.VLCHEQUE, "
						+ "       PED.VLPEPINO, "
						+ "       PED.VLCARTAO,"
						+ "       PED.VLBOLETO,"
						+ "       PED.VLDEPOSITO,"
						+ "       PED.VLLIQCOMCOMISSAO, "
						+ "       PED.PERCOMISSAO, "
						+ "       PED.VLCOMISSACOLEIRA, "
						+ "       PED.VLVENDAPEDIDO, "
						+ "       PED.VLVENPEDSEMCOMISSAO, "
						+ "       PED.VLFATORVENDA, "
						+ "       PED.VLTOTALSEMCOMISSAO,"
						+ "       PED.VLTOTALCOMCOMISSAO,"
						+ "       PED.VLTOTALCOMISSAOFIXA,"
						+ "       PED.VLDEBITOS,"
						+ "       SAC.DESCRICAODASACOLEIRA, "
						+ "       COALESCE(SAC.EQUIPE,'') AS 'EQUIPE', "
						+ "       COALESCE(ST.DESCRICAODASACOLEIRA,'') AS 'NOMEDAEQUIPE',"
						+ "       SAC.ENDERECO, "
						+ "       SAC.BAIRRO,"
						+ "       SAC.CIDADE,"
						+ "       SAC.CEP,"
						+ "       SAC.UF,"
						+ "       SAC.INDICACAO,"
						+ "       SAC.TELEFONE,"
						+ "       SAC.OBSERVACAO, "
						+ "       SAC.CONTATOSMS,"
						+ "       SAC.CPF,"
						+ "       SAC.PONTUACAO,"
						+ "       PED.VLVENDAPEDIDO, "
						+ "       PED.VLVENPEDCOMISSAOFIXA, "
						+ "       PED.VLVENPEDSEMCOMISSAO, "
						+ "       PED.VLVENPEDCOMISSAOFIXA, "
						+ "       PED.VLVENPEDCOMISSAOFIXA, "
						+ "       PED.VLVENPEDLIQCOMISSAOFIXA, "
						+ "       PED.ID_MOSTRUARIO,"
						+ "       ITENS.ID_ARTIGO, ART.DESCRICAODOARTIGO, "
						+ "       ITENS.PGCOMISSAO,"
						+ "       ITENS.COMISSAOFIXA,"
						+ "       ITENS.VLUNITARIO,"
						+ "       ART.VLSUGERIDO, "
						+ "       ITENS.QTDENTREGUE, "
						+ "       ITENS.QTDDEVOLVIDA, "
						+ "       ITENS.QTDVENDIDA, "
						+ "       ITENS.VLVENDIDO,"
						+ " '' 'FLAG' ";

			}

			query1 = " FROM PEDIDOS PED "
					+ " INNER JOIN PEDIDOSARTIGOS ITENS ON ITENS.ID_PEDIDO = PED.ID_PEDIDO "
					+ " INNER JOIN SACOLEIRAS SAC ON SAC.ID_SACOLEIRA = PED.ID_SACOLEIRA "
					+ " LEFT JOIN SACOLEIRASSTATUS ST ON ST.ID_SACOLEIRA = SAC.EQUIPE "
					+ " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO "
					+ "  AND ART.ID_TABELA = " + PRI_Tabela;

			if (mParametros.getMyTipo().equals("NOVO")
					|| mParametros.getMyTipo().equals("NOVOCE")) // Novo
			{
				query1 += " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ITENS.ID_ARTIGO "
						+ " AND C.ID_PRACA = PED.ID_PRACA ";

				if (PRI_OrdemPedidoNovo.equals("Sempre Alfabetica")) {
					if (PRI_FormularioEspecial.equals("Comis p/ Artigo"))
						queryOrdem = " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ART.DESCRICAODOARTIGO ";
					else
						queryOrdem = " Order By ART.DESCRICAODOARTIGO ";
				} else {
					if (PRI_FormularioEspecial.equals("Comis p/ Artigo"))
						queryOrdem = " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ITENS._id ";
					else
						queryOrdem = " Order By ITENS._id ";
				}

			} else {
				if (PRI_OrdemPedido.equals("Sempre Alfabetica")) {
					if (PRI_FormularioEspecial.equals("Comis p/ Artigo"))
						queryOrdem = " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ART.DESCRICAODOARTIGO ";
					else
						queryOrdem = " Order By ART.DESCRICAODOARTIGO ";
				} else {
					if (PRI_FormularioEspecial.equals("Comis p/ Artigo"))
						queryOrdem = " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ITENS._id ";
					else
						queryOrdem = " Order By ITENS._id ";
				}
			}

			query += query1 + " WHERE PED.ID_PEDIDO = ? " + queryOrdem;

			Cursor cursor = helper.rawQuery(query, new String[] { myPedido });

			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					int i = 0;
					do {

						if (i == 0) {
							ID_Pedido = cursor.getString(cursor
									.getColumnIndex("ID_PEDIDO"));

							MOSTRUARIO = cursor.getInt(cursor
									.getColumnIndex("ID_MOSTRUARIO"));

							// Pontuação
							Pontuacao = cursor.getString(cursor
									.getColumnIndex("PONTUACAO"));
							if (Pontuacao == null)
								Pontuacao = "";

							AnoSemPed = cursor.getString(cursor
									.getColumnIndex("ANOSEMPED"));

							ID_Sacoleira = cursor.getString(cursor
									.getColumnIndex("ID_SACOLEIRA"));
							DescSacoleira = cursor.getString(cursor
									.getColumnIndex("DESCRICAODASACOLEIRA"));
							CPFCliente = cursor.getString(cursor
									.getColumnIndex("CPF"));

							Equipe = cursor.getString(cursor
									.getColumnIndex("EQUIPE"));
							NomeEquipe = cursor.getString(cursor
									.getColumnIndex("NOMEDAEQUIPE"));
							Endereco = cursor.getString(cursor
									.getColumnIndex("ENDERECO"));
							Bairro = cursor.getString(cursor
									.getColumnIndex("BAIRRO"));
							Cidade = cursor.getString(cursor
									.getColumnIndex("CIDADE"));
							uf = cursor.getString(cursor
									.getColumnIndex("UF"));
							cep = cursor.getString(cursor
									.getColumnIndex("CEP"));
							Indicacao = cursor.getString(cursor
									.getColumnIndex("INDICACAO"));
							Telefone = cursor.getString(cursor
									.getColumnIndex("TELEFONE"));
							Obs = cursor.getString(cursor
									.getColumnIndex("OBSERVACAO"));

							Contato = cursor.getString(cursor
									.getColumnIndex("CONTATOSMS"));

							if (!Contato.equals(""))
								Contato = Funcoes.FormataTelefone(Contato);

							DtRetorno = cursor.getString(cursor
									.getColumnIndex("DTRETORNO"));

							if (DtRetorno == null)
								DtRetorno = "";

							if (mParametros.getMyTipo().equals("NOVO")
									|| mParametros.getMyTipo().equals("NOVOCE"))
							// Novo Pedido
							{
								resumo = resumo + ("\n " + PRI_NomeEmpresa + "\n");

								resumo = resumo
										+ (" "
												+ Funcoes.PreencheEspacos(" ", 13, "DIR")
												+ "P E D I D O  N O V O"
												+ Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n");

								if (Integer.parseInt(cursor.getString(cursor
										.getColumnIndex("ID_PEDIDO"))) < 0)
									resumo += ("        *** COD. PEDIDO PROVISORIO ***       " + "\n");

								resumo = resumo
										+ (" Pedido : "
												+ Funcoes.PreencheEspacos(
														(cursor.getString(cursor
																.getColumnIndex("ID_PEDIDO"))),
														10, "DIR")
												+ Funcoes.PreencheEspacos(
														(Funcoes.ExibirDataPrinter(Funcoes.DataAtual())
																+ " " + Funcoes.HoraAtual()),
														19, "ESQ")
												+ Funcoes.PreencheEspacos(
														(cursor.getString(cursor
																.getColumnIndex("ANOSEMPED"))),
														7, "ESQ")
												+ "\n");

								if (MOSTRUARIO > 0)
									resumo += (" Mostruario: " + MOSTRUARIO + "\n");

								String s = (cursor.getString(cursor
										.getColumnIndex("DESCRICAODASACOLEIRA")))
										.toString();

								if (s.length() > 31)
									s = s.substring(0, 31);

								resumo = resumo
										+ (" Cliente: "
												+ cursor.getString(cursor
														.getColumnIndex("ID_SACOLEIRA"))
												+ " - " + s + "\n");

								resumo = resumo + (" CPF: " + Funcoes.LGPDCpf(CPFCliente) + "\n");

								resumo = resumo + (" Praca: " + PRI_Praca
										+ " - " + PRI_NomePraca + "\n");

								resumo = resumo
										+ (" Vendedor: " + PRI_Vendedor
												+ " - " + PRI_NomeVendedor + "\n");

							} else // Recebimento
							{
								resumo = resumo
										+ ("\n "
												+ Funcoes.PreencheEspacos(" ", 15, "DIR")
												+ "C O B R A N C A"
												+ Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n");

								if (MOSTRUARIO > 0)
									ID_Pedido = ID_Pedido + " (M: "
											+ String.valueOf(MOSTRUARIO) + ")";

								if (!DtRetorno.equals(""))
									resumo += ("\n"
											+ " Pedido  : "
											+ Funcoes.PreencheEspacos(ID_Pedido, 19, "DIR")
											+ Funcoes.PreencheEspacos(
													(Funcoes.ExibirDataPrinter(cursor
															.getString(cursor
																	.getColumnIndex("DTFECHAMENTO")))),
													16, "ESQ")
											+ "\n");
								else
									resumo += ("\n"
											+ " Pedido  : "
											+ Funcoes.PreencheEspacos(ID_Pedido, 19, "DIR")
											+ Funcoes.PreencheEspacos(
													(Funcoes.ExibirDataPrinter(Funcoes.DataAtual())),
													16, "ESQ")
											+ "\n");

								resumo = resumo
										+ (" Cliente : "
												+ cursor.getString(cursor
														.getColumnIndex("DESCRICAODASACOLEIRA"))
												+ "\n");

								resumo = resumo
										+ (" Vendedor: " + PRI_Vendedor
												+ " - " + PRI_NomeVendedor + "\n");
							}

							resumo += ("..............................................");

							resumo = resumo + ("" + "\n");

							if (mParametros.getMyTipo().equals("NOVO")
									|| mParametros.getMyTipo().equals("NOVOCE"))
							{
								resumo += (" "
										+ Funcoes.PreencheEspacos("Artigo", 31, "DIR")
										+ "  V.Unit. Entr.");
							} else {
								resumo += (" "
										+ Funcoes.PreencheEspacos("Artigo", 37, "DIR")
										+ "  V.Unit.");
							}

							if (PRI_FormularioEspecial
									.equals("Comis p/ Artigo")) {

								resumo += ("\n");
								resumo += ("         *** ARTIGOS COM COMISSAO ***        ");
							}

							VL_VendeuS = cursor.getDouble(cursor
									.getColumnIndex("VLTOTALSEMCOMISSAO"));

							VL_VendeuC = cursor.getDouble(cursor
									.getColumnIndex("VLTOTALCOMCOMISSAO"));

							VL_VendeuCFixo = cursor.getDouble(cursor
									.getColumnIndex("VLTOTALCOMISSAOFIXA"));

							VL_ValorPedido = cursor.getDouble(cursor
									.getColumnIndex("VLTOTALPEDIDO"));

							VL_VendaPedido = cursor.getDouble(cursor
									.getColumnIndex("VLVENDAPEDIDO"));

							VL_TotalVenda = cursor.getDouble(cursor
									.getColumnIndex("VLVENDAPEDIDO"))
									+ cursor.getDouble(cursor
											.getColumnIndex("VLVENPEDCOMISSAOFIXA"))
									+ cursor.getDouble(cursor
											.getColumnIndex("VLVENPEDSEMCOMISSAO"));

							vFatorVenda = cursor.getDouble(cursor
									.getColumnIndex("VLFATORVENDA"));

							VL_PercComissao = cursor.getDouble(cursor
									.getColumnIndex("PERCOMISSAO"));

							VL_VenPedSemComissao = cursor.getDouble(cursor
									.getColumnIndex("VLVENPEDSEMCOMISSAO"));

							double VL_FixaLiq = cursor
									.getDouble(cursor
											.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));

							VL_ComissaoColeira = cursor.getDouble(cursor
									.getColumnIndex("VLCOMISSACOLEIRA"));

							VL_LiqComComissao = VL_VendaPedido
									- VL_ComissaoColeira;

							vValorReceber = VL_LiqComComissao + VL_VenPedSemComissao
									+ VL_FixaLiq;

							VL_VenPedComissaoFixa = cursor
									.getDouble(cursor
											.getColumnIndex("VLVENPEDCOMISSAOFIXA"));

							VL_FixaLiq1 = cursor.getDouble(cursor
									.getColumnIndex("VLVENPEDCOMISSAOFIXA"))
									- cursor.getDouble(cursor
											.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));

							VL_VendeuCFixoLiq = cursor
									.getDouble(cursor
											.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));

							if (mParametros.getMyRecPepinoFec().equals("SIM"))
								VL_Pepino = cursor.getDouble(cursor
										.getColumnIndex("VLDEBITOS"));
							else
								VL_Pepino = 0;

							VL_ValorPago = (cursor.getDouble(cursor
									.getColumnIndex("VLDINHEIRO")))
									+ (cursor.getDouble(cursor
											.getColumnIndex("VLCARTAO")))
									+ (cursor.getDouble(cursor
											.getColumnIndex("VLCHEQUE")))
									+ (cursor.getDouble(cursor
											.getColumnIndex("VLBOLETO")))
									+ (cursor.getDouble(cursor
											.getColumnIndex("VLDEPOSITO")));

							VL_ValorPepino = cursor.getDouble(cursor
									.getColumnIndex("VLPEPINO"));

						}

						SUPER_QTDEntregue += cursor.getInt(cursor
								.getColumnIndex("QTDENTREGUE"));

						SUPER_QTDDevolvida += cursor.getInt(cursor
								.getColumnIndex("QTDDEVOLVIDA"));

						SUPER_QTDVendida += cursor.getInt(cursor
								.getColumnIndex("QTDENTREGUE"))
								- cursor.getInt(cursor
										.getColumnIndex("QTDDEVOLVIDA"));

						if (mParametros.getMyTipo().equals("NOVO")
								|| mParametros.getMyTipo().equals("NOVOCE"))
							Flag_Origem = cursor.getString(cursor
									.getColumnIndex("FLAG"));
						else
							Flag_Origem = "";

						if (mParametros.getMyFormularioEspecial().equals(
								"Comis p/ Artigo")) {
							if ((cursor.getString(
									cursor.getColumnIndex("PGCOMISSAO"))
									.equals("NAO") && cursor.getDouble(cursor
									.getColumnIndex("COMISSAOFIXA")) == 0)
									&& j == 0) {
								resumo += ("" + "\n");
								resumo += ("" + "\n");
								resumo += (DoubleOn + " COMISSAO DIFERENCIADA" + DoubleOff);
								j = 1;

							} else if (mParametros.getMyFormularioEspecial()
									.equals("Comis p/ Artigo")
									&& (cursor.getDouble(cursor
											.getColumnIndex("COMISSAOFIXA")) > 0)
									&& k == 0) {
								resumo += ("" + "\n");
								resumo += ("" + "\n");
								resumo += (DoubleOn + " COMISSAO FIXA" + DoubleOff);
								k = 1;
							}

						}
						i = i + 1;

						if (mParametros.getMyTipo().equals("NOVO")
								|| mParametros.getMyTipo().equals("NOVOCE"))
						// Novo
						{
							if (!Flag_Origem.equals("+0")) {
								if (mParametros.getMyFormularioEspecial()
										.equals("Comis p/ Artigo")
										&& (cursor.getString(
												cursor.getColumnIndex("PGCOMISSAO"))
												.equals("NAO") || cursor.getDouble(cursor
												.getColumnIndex("COMISSAOFIXA")) > 0)) {
									resumo += ("" + "\n"
											+ " "
											+ Funcoes.PreencheEspacos(
													(cursor.getString(cursor
															.getColumnIndex("ID_ARTIGO"))
															+ " - " + cursor.getString(cursor
															.getColumnIndex("DESCRICAODOARTIGO"))),
													31, "DIR")
											+ "  "
											+ Funcoes.PreencheEspacos(
													Funcoes.FormataDoubleSemCifrao(cursor
															.getDouble(cursor.getColumnIndex("VLUNITARIO"))),
													6, "ESQ")
											+ " "
											+ Funcoes.PreencheEspacos(
													(Flag_Origem), 5, "ESQ"));

									if (cursor.getDouble(
											cursor.getColumnIndex("COMISSAOFIXA")) > 0) {
										if (cursor.getDouble(cursor
												.getColumnIndex("COMISSAOFIXA"))
												% 1 == 0) {
											resumo += ("" + "\n"
													+ " "
													+ "Comissao: "
													+ Funcoes.PreencheEspacos(
															(String.valueOf((int) Math
																	.floor(cursor
																			.getDouble(cursor.getColumnIndex("COMISSAOFIXA")))) + "%"),
															3, "ESQ"));

										} else {
											resumo += ("" + "\n"
													+ " "
													+ "Comissao: "
													+ Funcoes.PreencheEspacos(
															(Funcoes.FormataDoubleSemCifrao(cursor
																	.getDouble(cursor.getColumnIndex("COMISSAOFIXA")))) + "%",
															6, "ESQ"));

										}
									} else
										resumo += ("" + "\n"
												+ " "
												+ "Vl. Sugerido: "
												+ Funcoes.PreencheEspacos(
														Funcoes.FormataDoubleSemCifrao(cursor
																.getDouble(cursor.getColumnIndex("VLSUGERIDO"))),
														8, "DIR"));

								} else {
									resumo += ("" + "\n"
											+ " "
											+ Funcoes.PreencheEspacos(
													(cursor.getString(cursor
															.getColumnIndex("ID_ARTIGO"))
															+ " - " + cursor.getString(cursor
															.getColumnIndex("DESCRICAODOARTIGO"))),
													31, "DIR")
											+ "  "
											+ Funcoes.PreencheEspacos(
													Funcoes.FormataDoubleSemCifrao(cursor
															.getDouble(cursor.getColumnIndex("VLUNITARIO"))),
													6, "ESQ")
											+ " "
											+ Funcoes.PreencheEspacos(
													(Flag_Origem), 5, "ESQ"));
								}
							}

						} else {
							resumo += ("" + "\n"
									+ " "
									+ Funcoes.PreencheEspacos(
											(cursor.getString(cursor
													.getColumnIndex("ID_ARTIGO"))
													+ " - " + cursor.getString(cursor
													.getColumnIndex("DESCRICAODOARTIGO"))),
											37, "DIR")
									+ "  "
									+ Funcoes.PreencheEspacos(
											Funcoes.FormataDoubleSemCifrao(cursor
													.getDouble(cursor.getColumnIndex("VLUNITARIO"))),
											6, "ESQ"));

							resumo += ("" + "\n"
									+ " "
									+ Funcoes.PreencheEspacos("Ent: "
											+ String.valueOf(cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"))),
											9, "ESQ")
									+ "  "
									+ Funcoes.PreencheEspacos("Dev.: "
											+ String.valueOf(cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"))),
											9, "ESQ")
									+ Funcoes.PreencheEspacos("Vnd: "
											+ String.valueOf(cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"))
													- cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"))),
											9, "ESQ")
									+ " "
									+ Funcoes.PreencheEspacos("Vl.Vnd: "
											+ Funcoes.FormataDoubleSemCifrao(cursor
													.getDouble(cursor.getColumnIndex("VLVENDIDO"))),
											15, "DIR"));

							if (cursor.getDouble(
									cursor.getColumnIndex("COMISSAOFIXA")) > 0) {
								if (cursor.getDouble(cursor
										.getColumnIndex("COMISSAOFIXA")) % 1 == 0) {
									resumo += ("" + "\n"
											+ " "
											+ "Comissao: "
											+ Funcoes.PreencheEspacos(
													(String.valueOf((int) Math
															.floor(cursor
																	.getDouble(cursor.getColumnIndex("COMISSAOFIXA")))) + "%"),
													3, "ESQ"));

								} else {
									resumo += ("" + "\n"
											+ " "
											+ "Comissao: "
											+ Funcoes.PreencheEspacos(
													(Funcoes.FormataDoubleSemCifrao(cursor
															.getDouble(cursor.getColumnIndex("COMISSAOFIXA")))) + "%",
													6, "ESQ"));

								}
							}
						}

						qtdeItens++;
						tamanho++;

						// Envia em blocos de 20 itens
						if (tamanho == 20) {
							btPrintService.write(resumo.getBytes());

							SystemClock.sleep(1500);
							resumo = "";
							tamanho = 0;

						}

					} while (cursor.moveToNext());
				}
			}

			cursor.close();

			resumo += ("\n");
			resumo += ("\n");
			resumo += ("..............................................");
			resumo += ("\n");
			resumo += (" "
					+ "Qtd. Entregue : "
					+ Funcoes.PreencheEspacos(String.valueOf(SUPER_QTDEntregue),
							5, "ESQ")
					+ "    "
					+ "Qtd. Itens :"
					+ Funcoes.PreencheEspacos(String.valueOf(qtdeItens), 5,
							"ESQ") + "\n");

			// Novo
			if (mParametros.getMyTipo().equals("NOVO")
					|| mParametros.getMyTipo().equals("NOVOCE"))
			{

				if (VL_VendeuC > 0) {
					resumo += (" "
							+ "Valor Total Com Comissao  : "
							+ Funcoes.PreencheEspacos(
									Funcoes.FormataDoubleSemCifrao(VL_VendeuC),
									9, "ESQ") + "\n");
				}

				if (VL_VendeuS > 0) {
					resumo += (" "
							+ "Valor Total Sem Comissao  : "
							+ Funcoes.PreencheEspacos(
									Funcoes.FormataDoubleSemCifrao(VL_VendeuS),
									9, "ESQ") + "\n");
				}
				if (VL_VendeuCFixo > 0) {
					resumo += (" "
							+ "Valor Total Comissao Fixa : "
							+ Funcoes.PreencheEspacos(
									Funcoes.FormataDoubleSemCifrao(VL_VendeuCFixo),
									9, "ESQ") + "\n");
				}

				resumo += (" "
						+ "Valor Total do Pedido     : "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(VL_ValorPedido),
								9, "ESQ") + "\n");

				if (mParametros.getMyTipo().equals("NOVO")
						|| mParametros.getMyTipo().equals("NOVOCE")) // Novo Pedido
				{
					if (!Mensagem1.equals("")) {
						resumo += (" " + Mensagem1 + "\n");

						if (!Mensagem2.equals(""))
							resumo += (" " + Mensagem2 + "\n");
						if (!Mensagem3.equals(""))
							resumo += (" " + Mensagem3 + "\n");
					}
				}

				resumo += (DoubleOn);

				if (!DtRetorno.equals(""))
					resumo += (" Dt.Acerto: "
							+ Funcoes.ExibirDataPrinter(DtRetorno) + "\n");
				else
					resumo += (" Dt.Acerto: "
							+ Funcoes.ExibirDataPrinter(Funcoes.DataAtual())
							+ "\n");

				if (!DtRetorno.equals("")) {
					resumo += (" " + Funcoes.DataExtenso(DtRetorno) + "\n");
				} else {
					resumo += (" " + Funcoes.DataExtenso(Funcoes.DataAtual()) + "\n");
				}

				resumo += (DoubleOff);

				double TotalDebito = TotalDebitos(ID_Sacoleira);
				double TotalCheque = TotalCheques(ID_Sacoleira);

				if (TotalDebito > 0 || TotalCheque > 0) {
					resumo += (" *CLIENTE COM DEBITO EM ABERTO*  R$: "
							+ Funcoes.PreencheEspacos(
									Funcoes.FormataDoubleSemCifrao(TotalDebito
											+ TotalCheque), 9,
									"ESQ") + "\n");
				}

				resumo += (" Empresa Filiada ao SPC." + "\n");
				resumo += (" Pague em dia e mantenha seu Nome limpo." + "\n");

				if (!Pontuacao.equals("")) {
					resumo += (" " + "Pontuacao: " + Pontuacao + "\n");
				}

				double vendaAtual = ValorVendaAtual(ID_Sacoleira);
				double vendaMeta = PRI_VlVendaMeta;

				if ((vendaMeta > 0) && (vendaAtual >= 0 && vendaAtual < vendaMeta))
					resumo += (" *VENDA BAIXA*" + "\n");

				resumo += ("\n");

			} else {

				resumo += (" Qtd. Devolvida : "
						+ Funcoes.PreencheEspacos(
								String.valueOf(SUPER_QTDDevolvida),
								9, "ESQ") + "\n");

				resumo += (" Qtd. Vendida   : "
						+ Funcoes.PreencheEspacos(
								String.valueOf(SUPER_QTDVendida), 9,
								"ESQ") + "\n");

				resumo += (" "
						+ "Valor Pedido   : "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(VL_ValorPedido),
								9, "ESQ") + "\n");

				resumo += (" "
						+ "Vl.Total Venda : "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(VL_TotalVenda),
								9, "ESQ") + "\n");

				resumo += (" "
						+ "%Ft Venda      : "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(vFatorVenda),
								9, "ESQ") + "\n");

				resumo += (" "
						+ "Vl.Vd.C/Comis  : "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(VL_VendaPedido),
								9, "ESQ") + "\n");

				resumo += (" "
						+ "% Comissao     : "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(VL_PercComissao),
								9, "ESQ") + "\n");

				resumo += (" "
						+ "Vl. Comissao   : "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(VL_ComissaoColeira),
								9, "ESQ") + "\n");

				resumo += (" "
						+ "Vl.Liq.C/Comis : "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(VL_LiqComComissao),
								9, "ESQ") + "\n");

				resumo += (" "
						+ "Vl.Vd.Com.Fixa : "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(VL_VenPedComissaoFixa),
								9, "ESQ") + "\n");

				resumo += (" "
						+ "Vl.Comis.Fixa  : "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(VL_FixaLiq1),
								9, "ESQ") + "\n");

				resumo += (" "
						+ "Vl.Liq.Com.Fixa: "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(VL_VendeuCFixoLiq),
								9, "ESQ") + "\n");

				resumo += (" "
						+ "Vl.Vd.Com.Difer: "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(VL_VenPedSemComissao),
								9, "ESQ") + "\n");

				resumo += (" "
						+ "Valor Receber  : "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(vValorReceber
										+ VL_Pepino),
								9, "ESQ") + "\n");

				resumo += (" "
						+ "Valor Pago     : "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(VL_ValorPago),
								9, "ESQ") + "\n");

				if (mParametros.getMyRecPepinoFec().equals("SIM")) {
					resumo += (" "
							+ "Pep. Antigo    : "
							+ Funcoes.PreencheEspacos(
									Funcoes.FormataDoubleSemCifrao(VL_Pepino),
									9, "ESQ") + "\n");
				}

				if (VL_ValorPepino > 0)
					resumo += (" "
							+ "Valor Pepino   : "
							+ Funcoes.PreencheEspacos(
									Funcoes.FormataDoubleSemCifrao(VL_ValorPepino),
									9, "ESQ") + "\n");

			}

			resumo += ("...............................................");

			// Novo
			if (mParametros.getMyTipo().equals("NOVO")
					|| mParametros.getMyTipo().equals("NOVOCE"))
			{

				resumo += ("\n");
				resumo += ("\n "
						+ Funcoes.PreencheEspacos(" ", 12, "DIR")
						+ "C O M P R O V A N T E"
						+ Funcoes.PreencheEspacos(" ", 8, "ESQ")
						+ "\n");

				if (!ID_Pedido.equals("") && Integer.parseInt(ID_Pedido) < 0)
					resumo += ("        *** COD. PEDIDO PROVISORIO ***       " + "\n");

				resumo = resumo
						+ (" Pedido : "
								+ Funcoes.PreencheEspacos(ID_Pedido, 10, "DIR")
								+ Funcoes.PreencheEspacos(
										(Funcoes.ExibirDataPrinter(Funcoes.DataAtual())
												+ " " + Funcoes.HoraAtual()),
										19, "ESQ")
								+ Funcoes.PreencheEspacos(AnoSemPed, 7, "ESQ") + "\n");

				if (MOSTRUARIO > 0)
					resumo += (" Mostruario: " + MOSTRUARIO + "\n");

				resumo += (" Cliente: " + ID_Sacoleira + " - " + DescSacoleira
						+ "\n");
				resumo += (" Praca: " + PRI_Praca + " - " + PRI_NomePraca
						+ "\n");
				resumo += (" Endereco: " + Endereco + "\n");
				resumo += (" Bairro: " + Bairro + "\n");
				resumo += (" Cidade: " + Cidade + "\n");
				resumo += (" Indicacao: " + Indicacao + "\n");
				resumo += (" Observacao: " + Obs + "\n");
				resumo += (" Telefone: " + Telefone + "\n");
				resumo += (" WHATSAPP/SMS: " + Contato + "\n");

				resumo += (" " + "Qtd. Entregue : "
						+ Funcoes.PreencheEspacos(String.valueOf(SUPER_QTDEntregue), 5, "ESQ") + "    "
						+ "Qtd. Itens :" + Funcoes.PreencheEspacos(String.valueOf(qtdeItens), 5, "ESQ")
						+ "\n");

				if (VL_VendeuC > 0) {
					resumo += (" "
							+ "Valor Total Com Comissao  : "
							+ Funcoes.PreencheEspacos(
									Funcoes.FormataDoubleSemCifrao(VL_VendeuC),
									9, "ESQ") + "\n");
				}

				if (VL_VendeuS > 0) {
					resumo += (" "
							+ "Valor Total Sem Comissao  : "
							+ Funcoes.PreencheEspacos(
									Funcoes.FormataDoubleSemCifrao(VL_VendeuS),
									9, "ESQ") + "\n");
				}
				if (VL_VendeuCFixo > 0) {
					resumo += (" "
							+ "Valor Total Comissao Fixa : "
							+ Funcoes.PreencheEspacos(
									Funcoes.FormataDoubleSemCifrao(VL_VendeuCFixo),
									9, "ESQ") + "\n");
				}

				resumo += (" "
						+ "Valor Total do Pedido     : "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(VL_ValorPedido),
								9, "ESQ") + "\n");

				resumo += (DoubleOn);

				if (!DtRetorno.equals(""))
					resumo += (" Dt.Acerto: "
							+ Funcoes.ExibirDataPrinter(DtRetorno) + "\n");
				else
					resumo += (" Dt.Acerto: "
							+ Funcoes.ExibirDataPrinter(Funcoes.DataAtual())
							+ "\n");

				if (!DtRetorno.equals("")) {
					resumo += (" " + Funcoes.DataExtenso(DtRetorno) + "\n");
				} else {
					resumo += (" " + Funcoes.DataExtenso(Funcoes.DataAtual()) + "\n");
				}

				resumo += (DoubleOff);

				double TotalDebito = TotalDebitos(ID_Sacoleira);
				double TotalCheque = TotalCheques(ID_Sacoleira);

				if (TotalDebito > 0 || TotalCheque > 0) {
					resumo += (" *CLIENTE COM DEBITO EM ABERTO*  R$: "
							+ Funcoes.PreencheEspacos(
									Funcoes.FormataDoubleSemCifrao(TotalDebito
											+ TotalCheque), 9,
									"ESQ") + "\n");
				}

				String faltaCob = VendaAtual(ID_Sacoleira);
				String UltCob = VendaAnterior(ID_Sacoleira);

				double vendaAtual = ValorVendaAtual(ID_Sacoleira);
				double vendaMeta = PRI_VlVendaMeta;

				String venda = "";

				if ((vendaMeta > 0) && (vendaAtual >= 0 && vendaAtual < vendaMeta))
					venda = "*VENDA BAIXA*";

				if (!faltaCob.equals("")) {
					resumo = (resumo + " "
							+ UltCob + "\n");

					if (!venda.equals(""))
						resumo = (resumo + " "
								+ faltaCob + " " + venda + "\n");
					else
						resumo = (resumo + " "
								+ faltaCob + "\n");
				} else {
					resumo = (resumo + UltCob + "\n");
				}

				// Equipe
				if (!NomeEquipe.equals("")) {
					if (NomeEquipe.length() > 30) {
						List<String> parts = new ArrayList<String>();

						for (int i = 0; i < NomeEquipe.length(); i += 30) {
							parts.add(NomeEquipe.substring(i, Math.min(i + 30, NomeEquipe.length())));
						}

						resumo += (" " + "Equipe: " + Equipe + " - " + parts.get(0) + "\n");
						resumo += (" " + parts.get(1) + "\n");

					} else
						resumo += (" " + "Equipe: " + Equipe + " - " + NomeEquipe + "\n");
				}

				if (!imgAss) {
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("..............................................");
					resumo += ("                    Assinatura " + "\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
				}

				// Promissoria
				if (mParametros.getMyFormularioEspecial().equals(
						"Prom.Com.p/Art")
						|| mParametros.getMyFormularioEspecial().equals(
								"Promissoria")
						|| mParametros.getMyFormularioEspecial().equals(
								"Promissoria 2")
						|| mParametros.getMyFormularioEspecial().equals(
								"Promissoria 3")
						|| mParametros.getMyFormularioEspecial().equals(
								"Especial")) {

					resumo += ("\n");
					resumo += ("..............................................");

					resumo += ("\n "
							+ Funcoes.PreencheEspacos(" ", 6, "DIR")
							+ "N O T A  P R O M I S S O R I A"
							+ Funcoes.PreencheEspacos(" ", 4, "ESQ")
							+ "\n");

					resumo = resumo + ("" + "\n");

					resumo = resumo
							+ ("\n Eu, " + DescSacoleira + ",");

					if (CPFCliente.length() == 11) {
						CPFCliente = Funcoes.formatCpf(CPFCliente);
						resumo = resumo
								+ ("\n portador(a) do CPF: " + CPFCliente + ",");
					} else if (CPFCliente.length() == 14) {
						CPFCliente = Funcoes.formatCnpj(CPFCliente);
						resumo = resumo
								+ ("\n portador(a) do CNPJ: " + CPFCliente + ",");
					} else {
						resumo = resumo
								+ ("\n portador(a) do CPF: " + CPFCliente + ",");
					}

					resumo = resumo
							+ ("\n Residente e domiciliado(a) em: ");

					resumo = resumo
							+ ("\n Cep: " + cep + ",");

					resumo = resumo
							+ ("\n Endereco: " + Endereco + ",");

					resumo = resumo
							+ ("\n Bairro: " + Bairro + ",");

					resumo = resumo
							+ ("\n Cidade: " + Cidade + ",");

					resumo = resumo
							+ ("\n UF: " + uf + ",");

					resumo += ("\n pagarei a " + mParametros.getMyNomeEmpresa()
							+ " a quantia de:");

					resumo += ("\n Valor: "
							+ Funcoes.PreencheEspacos(
									Funcoes.FormataDoubleSemCifrao(VL_ValorPedido),
									9, "ESQ") + "\n");

					String extenso = new Extenso(VL_ValorPedido).toString();

					if (!extenso.equals("")) {

						List<String> parts = new ArrayList<String>();

						for (int i = 0; i < extenso.length(); i += 45) {
							parts.add(extenso.substring(i,
									Math.min(i + 45, extenso.length())));
						}

						for (int i = 0; i < parts.size(); i++) {
							resumo += (" " + parts.get(i) + "\n");
						}

					}

					resumo += (" Em parcela unica, em moeda corrente do pais." + "\n ");

					resumo += ("\n");
					resumo += ("\n Reconheco a nota Promissoria acima.");

					resumo += ("\n");
					resumo += ("\n");

					String diaSemana = "";
					if (DtRetorno.length() == 8) {
						String ano = DtRetorno.substring(0, 4);
						String mes = DtRetorno.substring(4, 6);
						String dia = DtRetorno.substring(6, 8);
						diaSemana = Funcoes.retornarDiaSemana(
								Integer.parseInt(ano), Integer.parseInt(mes),
								Integer.parseInt(dia));
					}

					resumo += ("\n "
							+ Cidade
							+ ", "
							+ diaSemana
							+ ", "
							+ Funcoes.DataExtenso(DtRetorno));

					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n Ass:_________________________________________");
					resumo += ("\n "
							+ Funcoes.PreencheEspacos(" ", 4, "DIR")
							+ DescSacoleira
							+ Funcoes.PreencheEspacos(" ", 1, "ESQ") + "\n");

				}
			}

		} else // Resumo
		{
			query = "SELECT PED._id AS '_id', PED.ID_PEDIDO, PEP.VALOR, PED.ANOSEMPED, PED.ANOSEMCOB, PED.ID_PRACA, "
					+ "PED.ID_SACOLEIRA, DESCRICAODASACOLEIRA, ENDERECO, INDICACAO, PRIPEDIDO, "
					+ "ULTVENDAS, TELEFONE, SACOLEIRAS.OBSERVACAO, CONTATOSMS, BAIRRO, CIDADE, PONTUACAO, "
					+ "DTRETORNO, PED.STATUS, QTDENTREGA, QTDVENDIDA, QTDDEVOLVIDA, VLVENDAPEDIDO, VLVENDAPEDIDO_ORIG, "
					+ "PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDSEMCOMISSAO, PED.VLVENPEDCOMISSAOFIXA, "
					+ "PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDLIQCOMISSAOFIXA, PED.ID_MOSTRUARIO, "
					+ "STATUS_ORIG, DATA_ORIG, HORA_ORIG, PERCOMISSAO, VLCOMISSACOLEIRA, "
					+ "VLLIQRECEBIDO, VLRECEBIDO, VLVENPEDSEMCOMISSAO, VLPEPINO, VLFATORVENDA, VLDEBITOS, VLDINHEIRO, "
					+ "VLCHEQUE, VLCARTAO, VLBOLETO, VLDEPOSITO, DTFECHAMENTO, HRFECHAMENTO, VLTOTALPEDIDO, PED.ORIGEM, PED.DATA, PED.HORA, "
					+ "(SELECT COUNT(*) FROM PEDIDOSARTIGOS WHERE ID_PEDIDO = PED.ID_PEDIDO) 'ITENS' "
					+ "FROM PEDIDOS PED " + "LEFT JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PED.ID_SACOLEIRA "
					+ "LEFT JOIN PEPINOS PEP ON PEP.ID_PEDIDO = PED.ID_PEDIDO " + "WHERE PED.ID_PEDIDO = ? "
					+ "ORDER BY PED._id";

			Cursor cursor = helper.rawQuery(query, new String[] { myPedido });
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst())
					do {

						ID_Pedido = cursor.getString(cursor.getColumnIndex("ID_PEDIDO"));
						int MOSTRUARIO = cursor.getInt(cursor.getColumnIndex("ID_MOSTRUARIO"));

						Pontuacao = cursor.getString(cursor.getColumnIndex("PONTUACAO"));
						if (Pontuacao == null)
							Pontuacao = "";

						String DtFechamento = cursor.getString(cursor.getColumnIndex("DTFECHAMENTO"));
						String HrFechamento = cursor.getString(cursor.getColumnIndex("HRFECHAMENTO"));

						double VL_DINHEIRO = cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO"));
						double VL_CARTAO = cursor.getDouble(cursor.getColumnIndex("VLCARTAO"));
						double VL_CHEQUE = cursor.getDouble(cursor.getColumnIndex("VLCHEQUE"));
						double VL_BOLETO = cursor.getDouble(cursor.getColumnIndex("VLBOLETO"));
						double VL_DEPOSITO = cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO"));
						double VL_PEPINO = cursor.getDouble(cursor.getColumnIndex("VLPEPINO"));

						int QTDITENS = cursor.getInt(cursor.getColumnIndex("ITENS"));
						int QTDENTREGUE = cursor.getInt(cursor.getColumnIndex("QTDENTREGA"));
						int QTDDEVOLVIDA = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
						int QTDVENDIDA = cursor.getInt(cursor.getColumnIndex("QTDVENDIDA"));

						double vlTotalPedido = cursor.getDouble(cursor.getColumnIndex("VLTOTALPEDIDO"));
						double VL_VendaPedido = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"));

						double VL_TotalVenda = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"))
								+ cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"))
								+ cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));

						double vFatorVenda = cursor.getDouble(cursor.getColumnIndex("VLFATORVENDA"));

						double VL_PercComissao = cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO"));

						double VL_FixaLiq0 = cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));

						// Fixa Liq
						double VL_FixaLiq = cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));

						double VL_ComissaoColeira = cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA"));

						double VL_LiqComComissao = VL_VendaPedido - VL_ComissaoColeira;
						double vValorReceber = VL_LiqComComissao + VL_FixaLiq0 + VL_FixaLiq;

						double VL_FixaLiq1 = cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"));
						double VL_FixaLiq2 = cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) - cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));

						double VL_FixaLiq3 = cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));

						double VL_Pepino = 0;

						if (mParametros.getMyRecPepinoFec().equals("SIM"))
							VL_Pepino = cursor.getDouble(cursor.getColumnIndex("VLDEBITOS"));

						if (DtFechamento == null)
							DtFechamento = "";

						// Cabecalho
						if (VL_PEPINO > 0) {
							resumo = ("\n "
									+ Funcoes.PreencheEspacos(" ", 9, "DIR")
									+ "D E B I T O  E M  A B E R T O"
									+ Funcoes.PreencheEspacos(" ", 9, "ESQ") + "\n");
						} else {
							resumo = (
									"\n "
											+ Funcoes.PreencheEspacos(" ", 10, "DIR")
											+ "R E S U M O  F E C H A D O"
											+ Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n");
						}

						if (MOSTRUARIO > 0)
							ID_Pedido = ID_Pedido + " (M: "
									+ String.valueOf(MOSTRUARIO) + ")";

						if (!DtFechamento.equals(""))
							// Cabecalho
							resumo = (
									resumo + ("\n Pedido      : "
											+ Funcoes.PreencheEspacos(ID_Pedido, 12, "DIR")
											+ Funcoes.PreencheEspacos(
													(Funcoes.ExibirDataPrinter((cursor.getString(cursor.getColumnIndex("DTFECHAMENTO"))))),
													10, "ESQ")
											+ " "
											+ Funcoes.PreencheEspacos(
													(cursor.getString(cursor.getColumnIndex("HRFECHAMENTO"))),
													5, "ESQ") + "\n"));
						else
							// Cabecalho
							resumo = (resumo
									+ ("\n Pedido      : "
									+ Funcoes.PreencheEspacos(ID_Pedido, 12, "DIR")
									+ Funcoes.PreencheEspacos(
											(Funcoes.ExibirDataPrinter(Funcoes.DataAtual())),
											10, "ESQ")
									+ " "
									+ Funcoes.PreencheEspacos(
											(Funcoes.HoraAtual()),
											5, "ESQ")
									+ "\n"));

						// Cabecalho
						resumo = resumo
								+ (" Cliente     : "
								+ cursor.getString(cursor
								.getColumnIndex("DESCRICAODASACOLEIRA"))
								+ "\n");

						// Cabecalho
						resumo = resumo
								+ (" Vendedor    : " + PRI_Vendedor
								+ " - " + PRI_NomeVendedor + "\n");

						if (VL_PEPINO > 0) {
							if (mParametros.getMyPrintDadosPessoais()) {
								resumo += (" Endereco    : "
										+ cursor.getString(cursor
										.getColumnIndex("ENDERECO"))
										+ "\n");

								resumo += (" Bairro      : "
										+ cursor.getString(cursor
										.getColumnIndex("BAIRRO"))
										+ "\n");

								resumo += (" Cidade      : "
										+ cursor.getString(cursor
										.getColumnIndex("CIDADE"))
										+ "\n");

								resumo += (" Indicacao   : "
										+ cursor.getString(cursor
										.getColumnIndex("INDICACAO"))
										+ "\n");

								resumo += (" Telefone    : "
										+ cursor.getString(cursor
										.getColumnIndex("TELEFONE"))
										+ "\n");

								String Contato = cursor.getString(cursor
										.getColumnIndex("CONTATOSMS"));
								if (!Contato.equals(""))
									Contato = Funcoes.FormataTelefone(Contato);

								resumo += (" WHATSAPP/SMS: " + Contato
										+ "\n");

								resumo += (" Observacao  : "
										+ cursor.getString(cursor
										.getColumnIndex("OBSERVACAO"))
										+ "\n");
							}

						}

						// Itens
						resumo += (" "
								+ "Qtd. Entregue : "
								+ Funcoes.PreencheEspacos(String.valueOf(QTDENTREGUE), 5, "ESQ")
								+ "    "
								+ "Qtd. Itens :"
								+ Funcoes.PreencheEspacos(String.valueOf(QTDITENS), 5, "ESQ")
								+ "\n");

						resumo += (" "
								+ "Qtd. Devolvida : "
								+ Funcoes.PreencheEspacos(
								String.valueOf(QTDDEVOLVIDA), 9, "ESQ")
								+ "\n");

						resumo += (" "
								+ "Qtd. Vendida   : "
								+ Funcoes.PreencheEspacos(
								String.valueOf(QTDVENDIDA), 9, "ESQ")
								+ "\n");

						// Pedido
						resumo += (" "
								+ "Valor Pedido   : "
								+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(vlTotalPedido),
								9, "ESQ") + "\n");

						resumo += (" "
								+ "Vl.Total Venda : "
								+ Funcoes.PreencheEspacos(
										Funcoes.FormataDoubleSemCifrao(VL_TotalVenda),
										9, "ESQ") + "\n");

						resumo += (" "
								+ "%Ft Venda      : "
								+ Funcoes.PreencheEspacos(
										Funcoes.FormataDoubleSemCifrao(vFatorVenda),
										9, "ESQ") + "\n");

						resumo += (" "
								+ "Vl.Vd.C/Comis  : "
								+ Funcoes.PreencheEspacos(
										Funcoes.FormataDoubleSemCifrao(VL_VendaPedido),
										9, "ESQ") + "\n");

						resumo += (" "
								+ "% Comissao     : "
								+ Funcoes.PreencheEspacos(
										Funcoes.FormataDoubleSemCifrao(VL_PercComissao),
										9, "ESQ") + "\n");

						resumo += (" "
								+ "Vl. Comissao   : "
								+ Funcoes.PreencheEspacos(
										Funcoes.FormataDoubleSemCifrao(VL_ComissaoColeira),
										9, "ESQ") + "\n");

						resumo += (" "
								+ "Vl.Liq.C/Comis : "
								+ Funcoes.PreencheEspacos(
										Funcoes.FormataDoubleSemCifrao(VL_LiqComComissao),
										9, "ESQ") + "\n");

						resumo += (" "
								+ "Vl.Vd.Com.Fixa : "
								+ Funcoes.PreencheEspacos(
										Funcoes.FormataDoubleSemCifrao(VL_FixaLiq1),
										9, "ESQ") + "\n");

						resumo += (" "
								+ "Vl.Comis.Fixa  : "
								+ Funcoes.PreencheEspacos(
										Funcoes.FormataDoubleSemCifrao(VL_FixaLiq2),
										9, "ESQ") + "\n");

						resumo += (" "
								+ "Vl.Liq.Com.Fixa: "
								+ Funcoes.PreencheEspacos(
										Funcoes.FormataDoubleSemCifrao(VL_FixaLiq3),
										9, "ESQ") + "\n");

						resumo += (" "
								+ "Vl.Vd.Com.Difer: "
								+ Funcoes.PreencheEspacos(
										Funcoes.FormataDoubleSemCifrao(VL_FixaLiq0),
										9, "ESQ") + "\n");

						resumo += (" "
								+ "Valor Receber  : "
								+ Funcoes.PreencheEspacos(
										Funcoes.FormataDoubleSemCifrao(vValorReceber
												+ VL_Pepino),
										9, "ESQ") + "\n");

						resumo += (" "
								+ "Valor Pago     : "
								+ Funcoes.PreencheEspacos(
										Funcoes.FormataDoubleSemCifrao(VL_DINHEIRO
												+ VL_CARTAO
												+ VL_CHEQUE
												+ VL_BOLETO
												+ VL_DEPOSITO),
										9, "ESQ") + "\n");

						if (mParametros.getMyRecPepinoFec().equals("SIM")) {
							resumo += (" "
									+ "Pep. Antigo    : "
									+ Funcoes.PreencheEspacos(
											Funcoes.FormataDoubleSemCifrao(VL_Pepino),
											9, "ESQ") + "\n");
						}

						if (VL_PEPINO > 0) {
							resumo += (" "
									+ "Vl. Pepino     : "
									+ Funcoes.PreencheEspacos(
											Funcoes.FormataDoubleSemCifrao(VL_PEPINO),
											9, "ESQ") + "\n");
						}

						// Cabecalho
						if (VL_PEPINO > 0) {
							if (!MensagemDebito.equals("")) {
								String[] linhas = MensagemDebito.split("\\r\\n|\\r|\\n", -1);
								for (int i = 0; i < linhas.length; i++) {
									System.out.println(linhas[i]);
									resumo += (" " + linhas[i] + "\n");
								}
							}

							resumo += (" Empresa Filiada ao SPC" + "\n");
							resumo += (" Pague em dia e mantenha seu Nome limpo." + "\n");

							if (!Pontuacao.equals("")) {
								resumo += (" " + "Pontuacao: " + Pontuacao + "\n");
							}

						}

						resumo += ("\n");
						resumo += ("\n");
						resumo += ("\n");
						resumo += ("...............................................");

					} while (cursor.moveToNext());
			} else {
				resumo = "";
			}

			if (cursor != null)
				cursor.close();
		}

		if (!imgAss) {
			resumo += ("\n");
			resumo += ("\n");
			resumo += ("\n");
			resumo += ("\n");
		}

		try {
			btPrintService.write(resumo.getBytes());

			if (imgAss)
				printPhoto();
			else
				Encerrar();

		} catch (Exception e) {
			addLog("Erro ao imprimir: " + e.getMessage());
		}

	}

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
/**
 * doPrintTextvr16 only reads the fields below, so whatever they hold when it is called is what
 * ends up in the SQL and on paper.
 */
	// Notes on the fields used below (all declared at the top of the class):
	// on helper:
    /**
     * Source of the single rawQuery call; if it is still null when doPrintTextvr16 runs, the
     * method fails before anything is sent to the printer.
     */
	// on btPrintService:
    /**
     * Receives the slip as bytes through write. It starts null, so it must be set before printing.
     * It is written both inside the item loop, outside any try block, and in the final try block.
     */
	// on Mensagem1:
    /**
     * Free-text lines printed under the order total on NOVO/NOVOCE slips; Mensagem2 and Mensagem3
     * are printed only when Mensagem1 is non-empty.
     */
	// on PRI_Tabela:
    /**
     * Concatenated into the ARTIGOS join as the ID_TABELA filter. With the default 1 the join
     * reads "ART.ID_TABELA = 1", and because that join is INNER, an item whose article is not in
     * that table is dropped from both the lines and the counts.
     */
	// on PRI_OrdemPedido:
    /**
     * PRI_OrdemPedido sets item order for collection slips and PRI_OrdemPedidoNovo sets it for
     * NOVO/NOVOCE. Only the exact text "Sempre Alfabetica" sorts by article description; anything
     * else, including the empty default, sorts by ITENS._id. PRI_FormularioEspecial equal to
     * "Comis p/ Artigo" adds commission grouping to either order.
     */
	// on PRI_VlVendaMeta:
    /**
     * Sales target compared with ValorVendaAtual. The default zero turns the low-sales warning
     * off, because the check requires a target greater than zero.
     */
	// on mParametros:
    /**
     * A shared singleton, so the order id, tipo, form name and company name read here are whatever
     * was last stored in it.
     */
	// on DoubleOn:
    /**
     * DoubleOn and DoubleOff are printer control strings built on GS. Every heading below appends
     * DoubleOn before its text and DoubleOff after it, so the changed print mode covers only that
     * heading.
     */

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
            cursor.close();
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
            int mCodPedido = NumPedido.equals("") ? 0 : Integer.parseInt(NumPedido);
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

/*
 * Builds and prints a sale receipt for the order id held in ParametrosSingleton over the Bluetooth
 * print service. doPrintVenda runs one joined query that returns one row per order item, each row
 * repeating the order and customer columns. The first row fills the header and the order totals,
 * and every row adds an item line. The text goes out in blocks of 20 items with a pause after each
 * block, and the last write carries the totals and payment lines, after which Encerrar is called.
 */
	// Notes on the fields used below (all declared at the top of the class):
	// on helper:
	/**
	 * Database access used for the raw query. It must be set before doPrintVenda runs.
	 */
	// on btPrintService:
	/**
	 * Receives every block of receipt bytes. It must be connected before printing starts, because
	 * the block writes inside the loop are not guarded.
	 */
	// on PRI_Tabela:
	/**
	 * Concatenated into the ARTIGOS join, so only article rows with ID_TABELA 1 match and each
	 * item joins a single article.
	 */
	// on PRI_OrdemPedido:
	/**
	 * Together with PRI_FormularioEspecial, this chooses the ORDER BY. While both stay empty,
	 * items print in ITENS._id order.
	 */
	// on DoubleOn:
	// Formatações
	// on DoubleOff:
	/**
	 * DoubleOn and DoubleOff wrap only the two commission group headers, so the control sequence
	 * never stays active across item lines.
	 */
	// on mParametros:
	/**
	 * Shared source of the current order id, the RecPepinoFec flag and the special form option
	 * read during printing.
	 */

	void doPrintVenda(){
		
		String pedido = mParametros.getMyPedido();
		// An empty order id returns before any query or write, so nothing is printed.
		if(pedido.equals("")){return;}
	
		int qtdevendida = 0;
		double vlvenda = 0;
		
		
		double perComissao = 0;
		double vlComissao = 0;
		double vlrAreceber = 0;			
		
		double vlDinheiro = 0;
		double vlCartao = 0;
		double vlCheque = 0;
		double vlBoleto = 0;
		double vlDeposito = 0;
		
		
		String sql  ="";
		String sqlSelect="";
		sqlSelect = "SELECT DISTINCT ";
		sqlSelect +="PED.ID_PEDIDO, PED.DTFECHAMENTO, PED.DTRETORNO, PED.ANOSEMPED, PED.ID_SACOLEIRA, ";
		sqlSelect +="PED.VLTOTALPEDIDO, PED.VLDINHEIRO, PED.VLCHEQUE, PED.VLPEPINO, PED.VLCARTAO, PED.VLBOLETO, PED.VLDEPOSITO, ";
		sqlSelect +="PED.VLLIQCOMCOMISSAO, PED.PERCOMISSAO, PED.VLCOMISSACOLEIRA, ";
		sqlSelect +="PED.VLVENDAPEDIDO, PED.VLVENPEDSEMCOMISSAO, PED.VLFATORVENDA, PED.VLTOTALSEMCOMISSAO, PED.VLTOTALCOMCOMISSAO, ";
		sqlSelect +="PED.VLTOTALCOMISSAOFIXA, PED.VLDEBITOS, ";
		sqlSelect +="SAC.DESCRICAODASACOLEIRA, SAC.ENDERECO, SAC.BAIRRO,SAC.CIDADE,SAC.INDICACAO,SAC.TELEFONE,SAC.OBSERVACAO, SAC.CONTATOSMS,SAC.CPF,";
		sqlSelect +="PED.VLVENDAPEDIDO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDSEMCOMISSAO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDLIQCOMISSAOFIXA, ";
		sqlSelect +="PED.ID_MOSTRUARIO, ITENS.ID_ARTIGO, ART.DESCRICAODOARTIGO, ITENS.PGCOMISSAO, ITENS.COMISSAOFIXA, ITENS.VLUNITARIO, ART.VLSUGERIDO, ITENS.QTDENTREGUE, ITENS.QTDDEVOLVIDA, ITENS.QTDVENDIDA, ITENS.VLVENDIDO, ";
		// Adds a constant empty column aliased FLAG, which the loop reads for every row.
		sqlSelect += " '' 'FLAG' ";
			
		sql = sqlSelect + " FROM PEDIDOS PED ";
		sql+=" INNER JOIN PEDIDOSARTIGOS ITENS ON ITENS.ID_PEDIDO = PED.ID_PEDIDO ";
		sql+=" INNER JOIN SACOLEIRASSTATUS SAC ON SAC.ID_SACOLEIRA = PED.ID_SACOLEIRA ";
		// Only the order id is bound as a parameter; the table number is concatenated as an int.
		sql+=" INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO AND ART.ID_TABELA = " + PRI_Tabela;
		sql+=" WHERE PED.ID_PEDIDO = ? ";

		// In "Comis p/ Artigo" mode, sorting on COMISSAOFIXA ascending and then PGCOMISSAO
		// descending keeps each commission group contiguous. Zero-fixed rows with PGCOMISSAO "SIM"
		// come first, then the "NAO" rows, then the rows with a fixed commission above 0. That
		// lets each group header below print once, at its first row.
		if (PRI_OrdemPedido.equals("Sempre Alfabetica")) {
			if(PRI_FormularioEspecial.equals("Comis p/ Artigo")){
			   sql += " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ART.DESCRICAODOARTIGO ";
			}else{sql += " Order By ART.DESCRICAODOARTIGO ";}
		}else{
			if(PRI_FormularioEspecial.equals("Comis p/ Artigo")){
			   sql += " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ITENS._id ";
			}
			else{sql += " Order By ITENS._id ";}
		}

		// Returns one row per item of the order. An order with no items gives zero rows and takes
		// the else branch.
		Cursor cursor = helper.rawQuery(sql, new String[]{pedido.toString()});

		String texto="";
		String tamlinha	="";
		int linhasnapag = 0;
		// Indica se o cabecalho de cada grupo de comissao ja foi impresso
		boolean ComissaoFixaForam=false;
		boolean ComissaoDiferenciadaForam=false;		
		
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				int contador=0;				
				do {
					// Order-level and customer columns are the same on every joined row, so the
					// header and totals are read only from the first row.
					if(contador==0){
						String idpedido = cursor.getString(cursor.getColumnIndex("ID_PEDIDO"));
						
						int mostruario = cursor.getInt(cursor.getColumnIndex("ID_MOSTRUARIO"));						
						
						String desenho1 = cursor.getString(cursor.getColumnIndex("ANOSEMPED"));
						String desenho = cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA"));
						String desenhos2 = cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA"));
						String desenhos3 = cursor.getString(cursor.getColumnIndex("ENDERECO"));
						String desenhos4 = cursor.getString(cursor.getColumnIndex("BAIRRO"));
						String desenhos5 = cursor.getString(cursor.getColumnIndex("CIDADE"));
						String desenhos6 = cursor.getString(cursor.getColumnIndex("INDICACAO"));
						String strTelefone = cursor.getString(cursor.getColumnIndex("TELEFONE"));
						String desenhos7 = cursor.getString(cursor.getColumnIndex("OBSERVACAO"));
						String strCelular = cursor.getString(cursor.getColumnIndex("CONTATOSMS"));
						// The phone is only formatted when non-empty. A null CONTATOSMS would
						// throw at this equals call.
						if(!strCelular.equals("")){strCelular = Funcoes.FormataTelefone(strCelular);}
						
						String strCPF = cursor.getString(cursor.getColumnIndex("CPF"));
						String datasql = cursor.getString(cursor.getColumnIndex("DTRETORNO"));
						// A null return date is treated as empty, which selects the branch that
						// prints today's date.
						if (datasql == null){datasql="";}
						
						tamlinha = "\n ";
				  
						tamlinha += Funcoes.PreencheEspacos(" ", 19, "DIR");
						tamlinha += "V E N D A";
						tamlinha += Funcoes.PreencheEspacos(" ", 14, "ESQ");					
						tamlinha += "\n";
				  
						texto += tamlinha;
						// When a return date exists, the sale line shows the closing date
						// DTFECHAMENTO; otherwise it shows Funcoes.DataAtual.
						if(!datasql.equals("")){		
							texto += "\n";
							tamlinha = " Venda  : ";
							// A positive ID_MOSTRUARIO is appended to the order id, for example
							// order 55 with mostruario 3 prints "55 (M: 3)".
							if(mostruario>0){idpedido+= " (M: " + String.valueOf(mostruario) + ")";}
							tamlinha += Funcoes.PreencheEspacos(idpedido, 20, "DIR");
							datasql =  cursor.getString(cursor.getColumnIndex("DTFECHAMENTO"));
							// Formata Data					
							datasql = Funcoes.ExibirDataPrinter(datasql);
							tamlinha += Funcoes.PreencheEspacos(datasql, 16, "ESQ");
							texto += tamlinha;
							texto += "\n";				
						}
						else{
							
							texto += "\n";
							
							tamlinha = " Venda  : ";
							if(mostruario>0){idpedido+= " (M: " + String.valueOf(mostruario) + ")";}
							tamlinha += Funcoes.PreencheEspacos(idpedido, 20, "DIR");
							datasql =  Funcoes.DataAtual();
							// Formata Data					
							datasql = Funcoes.ExibirDataPrinter(datasql);
							tamlinha += Funcoes.PreencheEspacos(datasql, 16, "ESQ");
							texto += tamlinha;
							texto += "\n";				
						}	
				       				  
						texto += " " + "Cliente: " + cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")) + "\n";
						texto += "..............................................";
						texto += "\n";							
						tamlinha = " ";
						// The widths 31, 6 and 5 used here and on each item line keep the columns
						// of "Artigo", "V.Unit." and "Vend." aligned.
						tamlinha += Funcoes.PreencheEspacos("Artigo", 31, "DIR");
						tamlinha += "  V.Unit. Vend.";
						texto += tamlinha;
						// Mostra Header de comissao
						if(PRI_FormularioEspecial.equals("Comis p/ Artigo")){						
							texto += "\n";						
							texto += "         *** ARTIGOS COM COMISSAO ***        ";						
						}						
						
						// Totals are cleared before the first row's values are loaded, so the +=
						// additions further down act as plain assignments.
						vlCartao = 0;
						vlDinheiro = 0;
						vlvenda = 0;
						qtdevendida = 0;
						vlCheque = 0;
						vlBoleto = 0;
						vlDeposito= 0;
						vlComissao= 0;
						perComissao= 0;
						vlrAreceber= 0;
						
						double vlTotal = cursor.getDouble(cursor.getColumnIndex("VLTOTALSEMCOMISSAO"));
						double vlvendasemdesc = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMCOMISSAO"));
						double vlComissaoPedido = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMISSAOFIXA"));
						cursor.getDouble(cursor.getColumnIndex("VLTOTALPEDIDO"));
						cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"));
						
						// Valor Total do Pedido	
				        double FatorVenda   = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"));
				        FatorVenda += cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"));					         
				        FatorVenda += cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
				     		        		        				
				        vlvenda = FatorVenda;						
						
						cursor.getDouble(cursor.getColumnIndex("VLFATORVENDA"));
						perComissao = cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO"));
						cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
						cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
						vlComissao = cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA"));
						cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"));
						cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"));
						cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
						cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
						if(mParametros.getMyRecPepinoFec().equals("SIM")){cursor.getDouble(cursor.getColumnIndex("VLDEBITOS"));} 
						
						// Valor pago: soma das formas de pagamento
						vlrAreceber += cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO")); 
						vlrAreceber += cursor.getDouble(cursor.getColumnIndex("VLCARTAO")); 
						vlrAreceber += cursor.getDouble(cursor.getColumnIndex("VLCHEQUE")); 
						vlrAreceber += cursor.getDouble(cursor.getColumnIndex("VLBOLETO")); 
						vlrAreceber += cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO")); 
						
						cursor.getDouble(cursor.getColumnIndex("VLPEPINO"));
						
						vlDinheiro += cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO"));
						vlCartao += cursor.getDouble(cursor.getColumnIndex("VLCARTAO"));
						vlCheque += cursor.getDouble(cursor.getColumnIndex("VLCHEQUE"));
						vlBoleto += cursor.getDouble(cursor.getColumnIndex("VLBOLETO"));
						vlDeposito += cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO"));
					}
			                
					// Runs for every row, so the sold quantity is the sum of delivered minus
					// returned. For example, rows 5-1 and 3-0 give 7.
					qtdevendida += cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"));
					
					qtdevendida -= cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
					String marca = cursor.getString(cursor.getColumnIndex("FLAG"));
					
					// This header test reads the form option from mParametros, while the header on
					// the first row and the ORDER BY use PRI_FormularioEspecial.
					if(mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")
							&& cursor.getString(cursor.getColumnIndex("PGCOMISSAO")).equals("NAO")
							&& cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) == 0
							&& !ComissaoDiferenciadaForam){
						texto += "\n";  
						texto += "\n";  
						// Carrega Header		
						texto+= DoubleOn + " COMISSAO DIFERENCIADA" + DoubleOff;										 
						ComissaoDiferenciadaForam = true;
					}else if(mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")
							&& cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) > 0
							&& !ComissaoFixaForam){
						texto += "\n";  
						texto += "\n";  
						// Carrega Header		
						texto+= DoubleOn + " COMISSAO FIXA" + DoubleOff;										 
						ComissaoFixaForam = true;
					}
			
					texto += "\n";
					tamlinha = " ";
					tamlinha += Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ID_ARTIGO")) + " - " + cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO")), 31, "DIR");
					tamlinha += "  ";
					tamlinha += Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"))), 6, "ESQ");
					tamlinha += " ";
					// The per-item sold column uses the same delivered minus returned difference
					// that feeds qtdevendida.
					tamlinha += Funcoes.PreencheEspacos(String.valueOf(cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"))-cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"))), 5, "ESQ");					
					texto += tamlinha;
					
	                // Mostra Porcentagem de Comissao
				     if (cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) > 0){				     
					 // A whole percentage such as 10.0 prints as "10%" from its floor. A
					 // fractional one such as 12.5 goes through FormataDoubleSemCifrao with a
					 // width of 6.
					 if (cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"))%1 == 0){				    					 
						 	texto += "\n Comissao: " + Funcoes.PreencheEspacos(String.valueOf((int) Math.floor(cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"))))+ "%" , 3, "ESQ");
					 }else{					 
							texto += "\n Comissao: " + Funcoes.PreencheEspacos( Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"))) + "%", 6, "ESQ");				    
				    }
					 
				        
			        }
					
					// Once contador leaves 0, the header block is skipped for all later rows.
					contador++;	
					linhasnapag++;
					
					// Envia o texto em blocos de 20 artigos
					if(linhasnapag==20){						
						btPrintService.write(texto.getBytes());
						SystemClock.sleep(1500);
						texto="";
						linhasnapag=0;
					}			
				} while (cursor.moveToNext());
			}
		}else{
			// With no item rows, the totals block still prints, showing zeros and no header or
			// item lines.
			vlvenda = 0;
			qtdevendida = 0;
			vlCheque = 0;
			vlBoleto = 0;
			vlDeposito= 0;
			vlComissao= 0;
			perComissao= 0;
			vlrAreceber= 0;
			vlvenda=0;
			vlDinheiro =0;
			vlCartao =0;
			vlvenda = 0;
		}
		// The cursor is closed before the totals are built, because they use only local values.
		cursor.close();
		// Totalizadores
		texto += "\n";
		texto += "\n";
		texto += "..............................................";
		texto += "\n";
		tamlinha = " Qtd. Vendida   : ";
		tamlinha += Funcoes.PreencheEspacos(String.valueOf(qtdevendida), 9, "ESQ");
		texto += tamlinha;
		texto += "\n";
		tamlinha = " Vl.Total Venda : ";
		tamlinha += Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlvenda), 9, "ESQ");
		texto += tamlinha;
		texto += "\n";
		// The label reads "Desconto", but the values printed come from PERCOMISSAO and
		// VLCOMISSACOLEIRA.
		tamlinha = " % Desconto     : ";
		tamlinha += Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(perComissao), 9, "ESQ");
		texto += tamlinha;
		texto += "\n";
		tamlinha = " Vl. Desconto   : ";
		tamlinha += Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlComissao), 9, "ESQ");
		texto += tamlinha;
		texto += "\n";
		tamlinha = " Valor Pago     : ";
		tamlinha += Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlrAreceber), 9, "ESQ");
		texto += tamlinha;
		texto += "\n";	
		
		texto += ".............Formas de Pagamento...............";
		texto += "\n";
		// Each payment line prints only when its amount is positive, so a zero or negative amount
		// is left out.
		if(vlDinheiro>0){
			texto += "Valor Dinheiro  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlDinheiro), 9, "ESQ");
			texto += "\n";		
		}				
		if(vlCheque>0){
			texto += "Valor Cheque    : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlCheque), 9, "ESQ");
			texto += "\n";				
		}
		if(vlCartao>0){
			texto += "Valor Cartao    : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlCartao), 9, "ESQ");
			texto += "\n";				
		}
		if(vlBoleto>0){
			texto += "Valor Boleto    : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlBoleto), 9, "ESQ");
			texto += "\n";				
		}
		if(vlDeposito>0){
			texto += "Valor Deposito  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlDeposito), 9, "ESQ");	
			texto += "\n";
		}
		// The blank lines after the closing rule follow the last printed line.
		texto += "...............................................";
		texto += "\n";
		texto += "\n";
		texto += "\n";
		texto += "\n";	

		// Only this final write is inside the try. If it throws, the message is logged and
		// Encerrar is not called.
		try {						
			btPrintService.write(texto.getBytes());
			Encerrar();
		} catch (Exception e) {
			addLog("Erro ao imprimir: " + e.getMessage());
		}
	
	}

/*
 * Builds a plain-text settlement report ("acerto") from the ACERTOS table and sends it as bytes to
 * a Bluetooth print service, then appends a list of orders still to be collected. doPrintAcerto
 * either prints the rows of one salesperson or a single summed row for the whole praca. Header
 * flags come from the shared ParametrosSingleton, and the PRI_ fields shape which lines appear.
 * Everything is built in one growing string, btText, which is written to btPrintService once at
 * the end and also in blocks while the order list is long. The method needs helper, btPrintService
 * and the PRI_ fields to hold current values before it runs.
 */
	// Notes on the fields used below (all declared at the top of the class):
	// on btPrintService:
	/**
	 * Receives the raw bytes of the report. It is written inside the order loop every 20 lines and
	 * once more at the end, so it must be ready before doPrintAcerto starts.
	 */
	// on helper:
	/**
	 * Runs both raw queries: the ACERTOS totals and the list of pending orders.
	 */
	// on PRI_Praca:
	/**
	 * Praca id used as the query argument when totals are summed, and printed in the header
	 * together with its name and the Ano Sem. Cob value.
	 */
	// on PRI_Vendedor:
	/**
	 * Salesperson id used as the query argument when the report is split per salesperson; it is
	 * printed in the header only when ComissaoNaCarteira is above zero.
	 */
	// on PRI_ExibirFinanceiro:
	/**
	 * The exact value "SEM COMISSAO" hides the commission and discount blocks, Recebimento
	 * Liquido, and everything from Valor Despesas through the signature block; any other value
	 * shows them.
	 */
	// on PRI_UtilizaGarantias:
	/**
	 * Compared against "SIM" exactly; any other value, including the empty default, leaves out the
	 * Garantias line.
	 */
	// on PRI_UsaCashBack:
	/**
	 * Compared against "SIM" exactly; any other value, including the empty default, leaves out the
	 * Creditos line.
	 */
	// on mParametros:
	/**
	 * Shared parameters; status decides the PRACA FECHADA notice and ComissaoNaCarteira decides
	 * the salesperson header, the commission layout and the signature block.
	 */

	/**
	 * SeparaPorVendedor picks per-salesperson rows over praca totals; FechamentoExtra takes
	 * precedence over FechamentoTotal when both are true, and when both are false no closing label
	 * is printed.
	 */
	void doPrintAcerto(boolean SeparaPorVendedor, boolean FechamentoTotal, boolean FechamentoExtra) {
		String btText = "";

		// Both totals are computed once, before the query, and reused for every row to derive the
		// SC and CF discounts.
		double TotalSemComissao = TotalVlVenPedSemComissao();
		double TotalLiqComissaoFixa = TotalVlVenPedLiqComissaoFixa();
		
		String mySelect;
		String[] myArgs;
	// The two selects return the same column names, so the printing loop below reads either one in
	// the same way.
	if (SeparaPorVendedor) {
		mySelect = "SELECT VLTOTALLIQRECEBER, VLTOTALNOVOSPEPINOS, QTDNOVOSPEPINOS, PERCNOVOSPEPINOS, VLRECEBIDO, VLPEPINOSPAGOS, QTDPEPINOSPAGOS, "
			+ "VLVENDADIRETA, VLGERAL, VLDINHEIRO, VLCHEQUE, VLCARTAO, VLBOLETO, VLDEPOSITO, VLTOTAL, PERCOMISSAO, VLCOMISSAO, VLCOMISVEND, VLLIQUIDO, VLCREDITO, VLGARANTIA, "
			+ "VLCHEQUESFUNDO, VLDESPESA, VLENTREGAR, VLFALTASOBRA,PERSEMCOMISSAO, PERCOMISSAOFIXA, QTDPEDIDOSREAIS, RECEBIMENTOSEMD, RECEBIMENTOCFIXA "
			+ "FROM ACERTOS WHERE ID_VENDEDOR = ? ";
		// Rows are not summed in this branch, so each ACERTOS row for this salesperson prints its
		// own block under a single header.
		myArgs = new String[] { PRI_Vendedor };
	} else {
		// SUM without GROUP BY yields one row, so the loop runs once. Percentage columns are
		// averaged: two rows with PERCOMISSAO 5 each print as 5.
		mySelect = "SELECT SUM(VLTOTALLIQRECEBER) AS 'VLTOTALLIQRECEBER', SUM(VLTOTALNOVOSPEPINOS) AS 'VLTOTALNOVOSPEPINOS', " +
				" SUM(QTDNOVOSPEPINOS) AS 'QTDNOVOSPEPINOS', " + 
				" AVG(PERCNOVOSPEPINOS) AS 'PERCNOVOSPEPINOS', " +
				" SUM(VLRECEBIDO) AS 'VLRECEBIDO', " +
				" SUM(VLPEPINOSPAGOS) AS 'VLPEPINOSPAGOS', " +
				" SUM(QTDPEPINOSPAGOS) AS 'QTDPEPINOSPAGOS', " +
				" SUM(VLVENDADIRETA) AS 'VLVENDADIRETA', SUM(VLGERAL) AS 'VLGERAL', " +
				" SUM(VLDINHEIRO) AS 'VLDINHEIRO',  " +
				" SUM(VLCHEQUE) AS 'VLCHEQUE', " +
				" SUM(VLCARTAO) AS 'VLCARTAO', " +
				" SUM(VLBOLETO) AS 'VLBOLETO', SUM(VLDEPOSITO) AS 'VLDEPOSITO', " +
				" SUM(VLTOTAL) AS 'VLTOTAL', " +
				" AVG(PERCOMISSAO) AS 'PERCOMISSAO',  " +
				" SUM(VLCOMISSAO) AS 'VLCOMISSAO', SUM(VLCOMISVEND) AS 'VLCOMISVEND', SUM(VLLIQUIDO) AS 'VLLIQUIDO', " +
				" SUM(VLCREDITO) AS 'VLCREDITO', SUM(VLGARANTIA) AS 'VLGARANTIA', SUM(VLCHEQUESFUNDO) AS 'VLCHEQUESFUNDO', " +
				" SUM(VLDESPESA) AS 'VLDESPESA',  " +
				" SUM(VLENTREGAR) AS 'VLENTREGAR', " +
				" SUM(VLFALTASOBRA) AS 'VLFALTASOBRA', " +
				" AVG(PERSEMCOMISSAO) AS 'PERSEMCOMISSAO', " +
				" AVG(PERCOMISSAOFIXA) AS 'PERCOMISSAOFIXA', " +
				" SUM(QTDPEDIDOSREAIS) AS 'QTDPEDIDOSREAIS', " +
				" SUM(RECEBIMENTOSEMD) AS 'RECEBIMENTOSEMD', " +
				" SUM(RECEBIMENTOCFIXA) AS 'RECEBIMENTOCFIXA' " +
				" FROM ACERTOS " +
				" WHERE ID_PRACA = ? ";		
		myArgs = new String[] { PRI_Praca };
	}
		
		
		// Counts printed rows; here it only makes sure the header is written once, before the
		// first row.
		int nRegistros = 0;
		Cursor mCursor = helper.rawQuery(mySelect, myArgs);
        // if found DB record. 
        if (mCursor != null && mCursor.moveToFirst()){
 
        	do {
        		if (nRegistros == 0) {
        			
        			String strDataHora = Funcoes.DataHoraAtual();
        			
                	//Imprime o cabecalho
                	
                	btText = btText + "\n ";
                	btText = btText + Funcoes.PreencheEspacos(" ",6,"DIR");    	
                	btText = btText + "F I N A N C E I R O - A C E R T O" ;  
                	btText = btText + Funcoes.PreencheEspacos(" ",8,"ESQ");
                	btText = btText + "\n";
        	    	btText = btText + "...............................................";
                	btText = btText + "\n";
                	btText = btText + " Previa do Acerto com a empresa. Os valores";
                	btText = btText + "\n";
                	btText = btText + " corretos devem ser apurados pelo Relatorio";
                	btText = btText + "\n";
                	btText = btText + " Fechamento Financeiro do computador.";
                	btText = btText + "\n";
                	
                	// An empty status is treated the same as FECHADO, so the closed-praca notice
                	// is printed.
                	if ((mParametros.getMyStatus().equals("FECHADO")) || (mParametros.getMyStatus().equals(""))) { 	                	
	     			   btText = btText + "\n";
	     			   btText = btText + "              ** PRACA FECHADA **        ";
                	}
            		btText = btText + "\n Data/Hora: " + strDataHora;
        		
            		// Warnings print only when the helper counts are positive; both are checked
            		// again for every report.
            		if (PedidosGerados() > 0)
            			btText = btText + "\n      ** EXISTEM PEDIDOS NAO ENTREGUES **";
                	
            		if (PedidosNaoCobrados() > 0)
            			btText = btText + "\n      ** EXISTEM PEDIDOS NAO COBRADOS **";
                	
                	btText = btText + "\n Praca: " + PRI_Praca + " - " + PRI_NomePraca + " - Ano Sem. Cob: " + PRI_AnoSemCob;
                	
                	// With a commission in the carteira the salesperson line ends the header;
                	// otherwise only a blank line does.
                	if (mParametros.getMyComissaoNaCarteira() > 0) {                	
                    	btText = btText + "\n Vendedor: " + PRI_Vendedor + " - " + PRI_NomeVendedor + "\n";
                	
                	} else btText = btText + "\n";

                	// Only one label is printed, and EXTRA takes precedence: with both flags true
                	// the report says EXTRA.
                	if (FechamentoExtra)
                    	btText = btText + "\n EXTRA";
                	else if (FechamentoTotal)
                    	btText = btText + "\n TOTAL";
                    
  
                	
                	btText = btText + "\n";  
        		
        			
        		}

        		nRegistros++;
        		
          	    // Each line is a fixed 22-character label followed by the value, which is passed
          	    // through PreencheEspacos with width 12 so the figures line up in one column.
          	    btText = btText + "Total Liq. a Receber: " + 
          	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLTOTALLIQRECEBER"))),12,"ESQ");
          	    btText = btText + "\n";	
          	    
          	    btText = btText + "Qtd. Pedidos Reais  : " + 
        	    		Funcoes.PreencheEspacos(Funcoes.FormataNumero(mCursor.getDouble(mCursor.getColumnIndex("QTDPEDIDOSREAIS"))),12,"ESQ");
        	    btText = btText + "\n";	          	  
          	    
        	    btText = btText + "Total Novos Pepinos : " + 
        	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLTOTALNOVOSPEPINOS"))),12,"ESQ");
        	    btText = btText + "\n";	
        	    
          	    btText = btText + "Qtd. Novos Pepinos  : " + 
        	    		Funcoes.PreencheEspacos(Funcoes.FormataNumero(mCursor.getDouble(mCursor.getColumnIndex("QTDNOVOSPEPINOS"))),12,"ESQ");
        	    btText = btText + "\n";	          	  
          	    
          	  btText = btText + "% Pepinos Novos     : " + 
      	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("PERCNOVOSPEPINOS"))),12,"ESQ");
          	  btText = btText + "\n";	
          	    
          	    btText = btText + "Valor Recebido      : " + 
	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLRECEBIDO"))),12,"ESQ");
          	  btText = btText + "\n";	      
          	    
        	    btText = btText + "Pepinos Pagos       : " + 
        	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLPEPINOSPAGOS"))),12,"ESQ");
        	    btText = btText + "\n";	          	  
          	    
          	  btText = btText + "Qtd. Pepinos Pagos  : " + 
    	    		Funcoes.PreencheEspacos(Funcoes.FormataNumero(mCursor.getDouble(mCursor.getColumnIndex("QTDPEPINOSPAGOS"))),12,"ESQ");
          	  btText = btText + "\n";	              	  
          	    
          	  btText = btText + "Vl. Venda Direta    : " + 
	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLVENDADIRETA"))),12,"ESQ");
          	  btText = btText + "\n";	      
          	    
          	  btText = btText + "Recebimento Geral   : " + 
	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLGERAL"))),12,"ESQ");
          	  btText = btText + "\n";		        	  

          	// Two commission layouts: with a carteira commission, VLCOMISSAO is split into
          	// customer discount and travel expense and the salesperson commission is shown;
          	// otherwise the plain CC percent and its value are printed.
          	if (mParametros.getMyComissaoNaCarteira() > 0) {          		
	          	  if (!PRI_ExibirFinanceiro.equals("SEM COMISSAO")) {
		          	// The 38/62 split always adds back up to the full commission; for example,
		          	// VLCOMISSAO 200 gives 76 as the customer discount and 124 as the travel
		          	// expense.
		          	double dVlDescConta =  
		      	    		mCursor.getDouble(mCursor.getColumnIndex("VLCOMISSAO")) * 38 / 100;
		        	    btText = btText + "Desconto Cliente    : " + 
		        	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(dVlDescConta),12,"ESQ");
		        	    btText = btText + "\n";	         		
		          	  
		          	double dVlDescViagem =  
		      	    		mCursor.getDouble(mCursor.getColumnIndex("VLCOMISSAO")) * 62 / 100;
		        	    btText = btText + "Despesa Viagem      : " + 
		        	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(dVlDescViagem),12,"ESQ");
		        	    btText = btText + "\n";	   
		        	    
		        	    btText = btText + "(Combustivel, Hospedagem, Manutencao Veiculo,\n";
		        	    btText = btText + "Salario Ajudante)\n";
		         		
		        	    // The percentage comes from the parameters, not the row, and is placed in
		        	    // front of the formatted VLCOMISVEND before padding.
		        	    btText = btText + "Comis. Vendedor     : " + 
		        	    		Funcoes.PreencheEspacos("(" + mParametros.getMyComissaoNaCarteira() + "%) " + Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLCOMISVEND"))),12,"ESQ");
		        	    btText = btText + "\n";	          	  	          		              		
	          		  }
          	} else {          		

              if (!PRI_ExibirFinanceiro.equals("SEM COMISSAO")) {
         			        	    
        	    btText = btText + "% CC                : " + 
        	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("PERCOMISSAO"))),12,"ESQ");
        	    btText = btText + "\n";	
        	    btText = btText + "Valor Desc.         : " + 
        	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLCOMISSAO"))),12,"ESQ");
        	    btText = btText + "\n";	 
              }
          	}
          	
          	mCursor.getDouble(mCursor.getColumnIndex("VLGERAL"));
          	// VLCOMISSAO is read even when it is hidden, because it always enters the total
          	// discount below.
          	double dVlComissao = mCursor.getDouble(mCursor.getColumnIndex("VLCOMISSAO"));
          	double dPercComissaoSemComissao = mCursor.getDouble(mCursor.getColumnIndex("PERSEMCOMISSAO"));
          	double dPercComissaoFixa = mCursor.getDouble(mCursor.getColumnIndex("PERCOMISSAOFIXA"));
          	double dPepinosSemComissao = mCursor.getDouble(mCursor.getColumnIndex("RECEBIMENTOSEMD"));
          	double dPepinosComissaoFixa = mCursor.getDouble(mCursor.getColumnIndex("RECEBIMENTOCFIXA"));

	 					
       	  // The SC discount applies the row's percentage to the total computed before the loop;
       	  // for example, 2000 at 5% gives 100. It stays 0 when the percentage is zero or negative.
       	  double dVlComissaoSemComissao = 0;
       	  if (dPercComissaoSemComissao > 0) {
       		  dVlComissaoSemComissao = TotalSemComissao * dPercComissaoSemComissao / 100;
       	  } 
          	
       	  // The CF discount works the same way on the fixed-commission net total; for example,
       	  // 1500 at 2% gives 30.
       	  double dVlComissaoFixa = 0;
      	 	if (dPercComissaoFixa > 0) {
      	 		dVlComissaoFixa = TotalLiqComissaoFixa * dPercComissaoFixa / 100;
      	 	} 
	    	    
      	 	// Both parts are rounded before they are added, so the printed total is built from the
      	 	// same rounded figures that appear on their own lines.
      	 	dVlComissaoSemComissao = Funcoes.arredonda(dVlComissaoSemComissao, 2, 0);    	    
      	 	dVlComissaoFixa = Funcoes.arredonda(dVlComissaoFixa, 2, 0);   
	    	    
      	 	// For example, VLCOMISSAO 150 plus SC 100 plus CF 30 gives a total discount of 280.
      	 	double dVlTotalDesconto = dVlComissao + dVlComissaoSemComissao + dVlComissaoFixa;
	    	    
      	 	if (!PRI_ExibirFinanceiro.equals("SEM COMISSAO")) {
      	 		// The SC block appears only when a positive discount was derived, even if
      	 		// RECEBIMENTOSEMD itself is nonzero.
      	 		if (dVlComissaoSemComissao > 0) {
	    	    btText = btText + "Recebimento Sem D.  : " + 
	    	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(dPepinosSemComissao),12,"ESQ");
	    	    btText = btText + "\n";
	    	    btText = btText + "% SC                : " + 
	    	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(dPercComissaoSemComissao),12,"ESQ");
	    	    btText = btText + "\n";
	    	    btText = btText + "Valor Desc.         : " + 
	    	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(dVlComissaoSemComissao),12,"ESQ");
	    	    btText = btText + "\n";
	    	   	}	       	 

      	 		if (dVlComissaoFixa > 0) {
	    	    btText = btText + "Recebimento C. Fixa : " + 
	    	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(dPepinosComissaoFixa),12,"ESQ");
	    	    btText = btText + "\n";
	    	    btText = btText + "% CF                : " + 
	    	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(dPercComissaoFixa),12,"ESQ");
	    	    btText = btText + "\n";
	    	    btText = btText + "Valor Desc.         : " + 
	    	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(dVlComissaoFixa),12,"ESQ");
	    	    btText = btText + "\n";
	    	   	}	       	 
	    	    // The total line is shown only when SC or CF adds something; otherwise it would
	    	    // just repeat VLCOMISSAO.
	    	    if (dVlComissaoSemComissao + dVlComissaoFixa > 0) {
		    	    btText = btText + "Valor Desc. Total   : " + 
		    	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(dVlTotalDesconto),12,"ESQ");
		    	    btText = btText + "\n";
	    	    }
            	  btText = btText + "Recebimento Liquido : " + 
            	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLLIQUIDO"))),12,"ESQ");
            	 btText = btText + "\n";	         	    	    
      	 	}
	    	    
                 

                if (PRI_UsaCashBack.equals("SIM")) {
		          	  btText = btText + "Creditos            : " + 
		    	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLCREDITO"))),12,"ESQ");
		          	  btText = btText + "\n";
		        }
                
		        if (PRI_UtilizaGarantias.equals("SIM")) {
		          	  btText = btText + "Garantias           : " + 
		    	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLGARANTIA"))),12,"ESQ");
		          	  btText = btText + "\n";
		        }
                
          	  // Printed in every mode, unlike the payment breakdown that follows, which "SEM
          	  // COMISSAO" hides.
          	  btText = btText + "Cheques Recebido    : " + 
    	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLCHEQUESFUNDO"))),12,"ESQ");
          	  btText = btText + "\n";		                    	        	  
          	  
          	if (!PRI_ExibirFinanceiro.equals("SEM COMISSAO")) {
          	  btText = btText + "Valor Despesas      : " + 
      	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLDESPESA"))),12,"ESQ");
      	    btText = btText + "\n";	     
      	    
      	  btText = btText + "Valor a Entregar    : " + 
  	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLENTREGAR"))),12,"ESQ");
  	    btText = btText + "\n";	     
          	   	    
      	  btText = btText + "Valor Dinheiro      : " + 
      	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLDINHEIRO"))),12,"ESQ");
      	    btText = btText + "\n";	  
      	    
      	  btText = btText + "Valor Cheque        : " + 
  	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLCHEQUE"))),12,"ESQ");
  	    btText = btText + "\n";	  

    	  btText = btText + "Valor Cartao        : " + 
	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLCARTAO"))),12,"ESQ");
	    btText = btText + "\n";	  

    	  btText = btText + "Valor Boleto        : " + 
	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLBOLETO"))),12,"ESQ");
	    btText = btText + "\n";	

    	  btText = btText + "Valor Deposito      : " + 
	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLDEPOSITO"))),12,"ESQ");
	    btText = btText + "\n";	
          	  
          	  btText = btText + "Total Entregue      : " + 
      	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mCursor.getDouble(mCursor.getColumnIndex("VLTOTAL"))),12,"ESQ");
      	    btText = btText + "\n";	    
  	    
          	  // A positive value prints as Sobra; zero or a negative value prints as Falta, with
          	  // the value formatted as stored.
          	  double dVlDiferenca = mCursor.getDouble(mCursor.getColumnIndex("VLFALTASOBRA"));
          	  if (dVlDiferenca > 0) {
              	  btText = btText + "Sobra               : " + 
        	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(dVlDiferenca),12,"ESQ");
        	    btText = btText + "\n";	        		  
          	  }  else {
              	  btText = btText + "Falta               : " + 
        	    		Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(dVlDiferenca),12,"ESQ");
        	    btText = btText + "\n";	        		          		  
          	  }

              // The signature lines for agreeing to the accounts appear only when a commission in
              // the carteira is configured.
              if (mParametros.getMyComissaoNaCarteira() > 0) {            
                btText = btText + "\n";
	    	    btText = btText + "De acordo com a presente prestacao de contas\n";
	    	    btText = btText + "\n";
	    	    btText = btText + "\n";
	    	    btText = btText + "...../...../......  ........................\n";
	    	    btText = btText + "       Data               Assinatatura    \n";
              
              }
          	}

        	} while (mCursor.moveToNext());
      	  		
           
    	}
        mCursor.close();
       	
	    // Blank lines separate the settlement block from the order list in the same print stream.
	    btText = btText + "\n";	
	    btText = btText + "\n";	
	    btText = btText + "\n";	
	    
       	
	    //Fim da Impressão do Acerto	    
	    //Incio da Impressão da Lista de Pedidos sem cobrança para auxiliar o acerto
	    
		mySelect = "SELECT PEDIDOS._id, ID_PEDIDO, DESCRICAODASACOLEIRA FROM PEDIDOS " 
		   		 + "INNER JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PEDIDOS.ID_SACOLEIRA " 
		   		 + "WHERE PEDIDOS.STATUS = 'DIGITADO' OR PEDIDOS.STATUS = 'TRANSFERIDO' " 
		   		 + "ORDER BY PEDIDOS.ID_PEDIDO"; 
		
        // Reset so the order-list header is printed before the first order; the header is skipped
        // entirely when no order matches.
        nRegistros = 0;
        // Counts lines since the last write, separately from nRegistros, so it can return to zero
        // after each block.
        int nQuantSegurancaParaNaoTravarNaInpressora = 0;
		mCursor = helper.rawQuery(mySelect, null);
        // if found DB record. 
        if (mCursor != null && mCursor.moveToFirst()){
 
        	do {
        		if (nRegistros == 0) {
        			
                	//Imprime o cabecalho
                	
                	btText = btText + " ";
                	btText = btText + Funcoes.PreencheEspacos(" ",10,"DIR");    	
                	btText = btText + "N O T A S  A  C O B R A R" ;  
                	btText = btText + Funcoes.PreencheEspacos(" ",4,"ESQ");
                	btText = btText + "\n";
        	    	btText = btText + "...............................................";
                	btText = btText + "\n Pedido    ";
                	btText = btText + "Nome do Cliente ";
                	
        		}

        		// Order id is padded to 10 characters and the customer name to 30 in the line
        		// below.
        		String pedidoTemp = mCursor.getString(mCursor.getColumnIndex("ID_PEDIDO"));
        		String nomesacoleiraTemp = mCursor.getString(mCursor.getColumnIndex("DESCRICAODASACOLEIRA"));
            	
            	btText = btText + "\n " + Funcoes.PreencheEspacos(pedidoTemp,10,"DIR") + 
            			Funcoes.PreencheEspacos(nomesacoleiraTemp,30,"DIR"); 
        		
            	nRegistros++;
            	nQuantSegurancaParaNaoTravarNaInpressora++;
        		
            	// envia em blocos de 20 linhas para nao travar a impressora
            	if (nQuantSegurancaParaNaoTravarNaInpressora == 20) {
           		   	btPrintService.write(btText.getBytes());   
           		   	SystemClock.sleep(1500);
                	btText = "";
                	nQuantSegurancaParaNaoTravarNaInpressora = 0;
            	}
        		
        	}while (mCursor.moveToNext());
        }
    	// Closed only if the query returned a cursor; the closing ruler and blank lines are added
    	// whether or not any order was listed.
    	if (mCursor != null) {
    	    mCursor.close();
       	
    	}
    	
	    btText = btText + "\n";	    
	    btText = btText + "................................................";
	    btText = btText + "\n";
	    btText = btText + "\n";
	    btText = btText + "\n";
	    btText = btText + "\n";
	    
	    // Only this last write is inside the try; the block writes in the loop above are not. If
	    // the write throws, Encerrar is skipped and only the message is logged under the tag
	    // "btprint".
	    try {
      		   	btPrintService.write(btText.getBytes());   
      		   	// Runs only after the final block has been handed to the print service without an
      		   	// exception.
      		   	Encerrar();
      		
      	    
      	    } catch ( Exception e)     {
      	   	Log.e("btprint", "Exception in printFile: "+ e.getMessage());
      	}        
	    
	}

/*
 * Builds three fixed-width text reports from the local database and writes them as bytes to
 * btPrintService: returns per praca, returns per salesperson, and a load check. Each method turns
 * the PRI_ fields into a SQL string, walks the cursor, puts a header before the first row and
 * appends one padded line per row. Every 20 rows it flushes the text and pauses. It then sends the
 * rest with trailing blank lines and calls Encerrar. helper, btPrintService and the PRI_ fields
 * must be set before any of these methods run, since none of them assigns those fields.
 */
	// Notes on the fields used below (all declared at the top of the class):
	// on btPrintService:
	/**
	 * Receives every page through write; it starts null, so it must be assigned before any report
	 * reaches its first flush or final write.
	 */
	// on PRI_Tabela:
	/**
	 * Concatenated straight into the ID_TABELA filter of all three queries; defaults to table 1.
	 */
	// on helper:
	/**
	 * Runs every rawQuery in this class and must be set before any report method is called.
	 */
	// on PRI_Praca:
	/**
	 * Concatenated unquoted into WHERE ID_PRACA in doPrintDevolucao, so it must hold a value
	 * usable as an SQL literal; the other fields here only appear in header text.
	 */
	// on PRI_OrdemPedidoNovo:
	/**
	 * Only the exact value "Sempre Alfabetica" keeps alphabetical order in
	 * doPrintDevolucaoVendedor; any other value, including the empty default, orders by item _id.
	 */
	// on PRI_UtilizaGarantias:
	/**
	 * Only "SIM" adds the GARANTIASARTIGOS subqueries and the QTDGARANTIA column; the empty
	 * default omits both.
	 */
	// on mParametros:
	/**
	 * Status "FECHADO" or an empty status adds the closed-praca banner to every report header.
	 */

	void doPrintDevolucao() { // Relatorios de Financeiro.
		String SQL;
		
		String mOrdenacao;
    	// An empty stored ordering falls back to article code.
    	if (Funcoes.LeDevOrdenacao().toString().equals("")) {
    		mOrdenacao = "Código do Artigo";
    	} else {
    		mOrdenacao = Funcoes.LeDevOrdenacao().toString();
    	}
    	// Unknown labels keep _id; "Nome do Artigo" maps to DESCRICAODOARTIGO and "Ordem da Carga"
    	// to ORDEM.
    	String mOrdenacaoCampo = "_id"; // CÓDIGO DO ARTIGO
    	
    	if (!mOrdenacao.equals("Código do Artigo")) {
    		if (mOrdenacao.equals("Nome do Artigo")) {
    			mOrdenacaoCampo = "DESCRICAODOARTIGO";
        	} else if (mOrdenacao.equals("Ordem da Carga")) {
        		mOrdenacaoCampo = "ORDEM";
        	};
    	}
    	
		String mTexto = "";

		//DEVOLUÇÕES - AQUI É O FINANCEIRO	
		SQL = " " +
				" SELECT DISTINCT _id, ID_ARTIGO || ' - ' || DESCRICAODOARTIGO AS DESCRICAO, " +
				" SUM(QTDRECEBIDA) AS 'QTDRECEBIDA', ";

		// The correlated subqueries add guarantee quantities per article via VW.ID_ARTIGO;
		// COALESCE turns a no-match NULL into 0 so the sums stay numeric.
		if (PRI_UtilizaGarantias.equals("SIM")) {
			SQL = SQL +
					" SUM(QTDENTREGUE) + COALESCE((SELECT SUM(QTDENTREGUE) FROM GARANTIASARTIGOS WHERE ID_ARTIGO = VW.ID_ARTIGO),0) AS 'QTDENTREGUE', " +
					" SUM(QTDDEVOLVIDA) + COALESCE((SELECT SUM(QTDDEVOLVIDA) FROM GARANTIASARTIGOS WHERE ID_ARTIGO = VW.ID_ARTIGO),0) AS 'QTDDEVOLVIDA', " +
					" COALESCE((SELECT SUM(QTDDEVOLVIDA) FROM GARANTIASARTIGOS WHERE ID_ARTIGO = VW.ID_ARTIGO),0) AS 'QTDGARANTIA', ";
		} else {

			SQL = SQL +
					" SUM(QTDENTREGUE) AS 'QTDENTREGUE', " +
					" SUM(QTDDEVOLVIDA) AS 'QTDDEVOLVIDA', ";
		
		}

		SQL = SQL +
					" SUM(QTDSALDO) AS 'QTDSALDO' " +
					" FROM VW_DEVOLUCAO VW " + 
					" WHERE ID_PRACA = " + PRI_Praca +
					" AND ID_TABELA = " + PRI_Tabela +
					" GROUP BY _id, DESCRICAODOARTIGO " +
					" ORDER BY " + mOrdenacaoCampo;


		// With no rows the header is never built, so only the four trailing blank lines are sent.
		Cursor c = helper.rawQuery(SQL, null);
		if (c.getCount() > 0) {
			if (c.moveToFirst())
			{
				int iCont = 0;
				int iPagina = 0;
				do
				{
					// imprime cabecalho a cada pagina
					if (iCont == 0) {
						// The header is built only while iCont is 0, so chunks after a flush carry
						// no header.
						String mDataHora = Funcoes.DataHoraAtual();
						mTexto = "\n " + Funcoes.PreencheEspacos(" ", 3, "DIR") + "F I N A N C E I R O - D E V O L U C A O" + Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n";
						mTexto = mTexto + "...............................................";
						mTexto = mTexto + "\n Data/Hora: " + mDataHora;
						
						
						if (mParametros.getMyStatus().equals("FECHADO") || mParametros.getMyStatus().equals("")) {
							mTexto = mTexto + "\n              ** PRACA FECHADA **        ";
						}

						// Warnings are added only when the helper counts return more than zero.
						if (PedidosGerados() > 0) {
							mTexto = mTexto + "\n      ** EXISTEM PEDIDOS NAO ENTREGUES **";
						}

						if (PedidosNaoCobrados() > 0) {
							mTexto = mTexto + "\n      ** EXISTEM PEDIDOS NAO COBRADOS **";
						}
						
						mTexto = mTexto + "\n Praca: " + PRI_Praca + " - " + PRI_NomePraca;
						mTexto = mTexto + "\n Ano Sem. Ped: " + PRI_AnoSemPed;
						mTexto = mTexto + "\n Ano Sem. Cob: " + PRI_AnoSemCob;
						
						mTexto = mTexto + "\n";
						mTexto = mTexto + "\n";
						mTexto = mTexto + " " + Funcoes.PreencheEspacos("Artigo", 30, "DIR") + "  Saldo Confer.";
						
					}
					String DESC = c.getString(c.getColumnIndex("DESCRICAO"));

					int RECEBIDO = c.getInt(c.getColumnIndex("QTDRECEBIDA"));
					int ENTREGUE = c.getInt(c.getColumnIndex("QTDENTREGUE"));
					int DEVOLVIDO = c.getInt(c.getColumnIndex("QTDDEVOLVIDA"));
					int GARANTIA = 0;
					if (PRI_UtilizaGarantias.equals("SIM")) {
						// QTDGARANTIA exists only in the "SIM" query, so it is read only then.
						GARANTIA = c.getInt(c.getColumnIndex("QTDGARANTIA"));
					}

					// Example: received 10, delivered 6, returned 2, guarantee 1 gives 10 - 6 + 2
					// - 1 = 5. Because QTDDEVOLVIDA already includes guarantee returns,
					// subtracting GARANTIA cancels that part again.
					int SALDO = RECEBIDO - ENTREGUE + DEVOLVIDO - GARANTIA;

					// detalhes dos itens
					mTexto = mTexto + "\n " + Funcoes.PreencheEspacos(DESC , 30, "DIR") + "  " + Funcoes.PreencheEspacos(String.valueOf(SALDO), 5, "ESQ") + " " + Funcoes.PreencheEspacos("", 5, "ESQ");
					// iCont counts all rows and only controls the header; iPagina counts rows in
					// the current chunk.
					iCont += 1;
					iPagina += 1;
					
					//imprime somente 20 linhas por pagina
					if (iPagina == 20 ) {
						// This write sits outside the try, so an exception here leaves the method
						// without calling Encerrar or addLog.
						btPrintService.write(mTexto.getBytes());
						SystemClock.sleep(1500);
					
						mTexto = "";
						iPagina = 0;
					}		
				} while(c.moveToNext());
			}
		}
		
		if (c != null) {			
			c.close();
		}
 
	    // Trailing blank lines after the last row, sent together with whatever rows remain.
	    mTexto = mTexto + "\n";
	    mTexto = mTexto + "\n";
	    mTexto = mTexto + "\n";
	    mTexto = mTexto + "\n";
			    
		try {
			// If the final write fails, the message goes to addLog and Encerrar is skipped.
			btPrintService.write(mTexto.getBytes());
			Encerrar();
		} catch (Exception e) {
			addLog("Erro ao imprimir: " + e.getMessage());
		}


	}

	void doPrintDevolucaoVendedor() { // Relatorios de Financeiro do Vendedor.
		String SQL;

		double mTotal = 0;
		String mTexto = "";
		
		// The total is queried before the item list and printed once in the header.
		mTotal = TotalDevolucaoVendedor();
		
		// Alphabetical order is the default; it is replaced by item order unless
		// PRI_OrdemPedidoNovo is "Sempre Alfabetica".
		String mOrdem = " Order By ART.DESCRICAODOARTIGO ";
		if (PRI_OrdemPedidoNovo.equals("Sempre Alfabetica")) {
		} else {
			mOrdem = " ORDER BY ITENS._id ";
		}
		
		//conferencia do financeiro do vendedor
		SQL = "" +
				"SELECT DISTINCT ITENS._id AS '_id', ITENS.ID_VENDEDOR, CAST(ITENS.ID_ARTIGO || ' - ' || ART.DESCRICAODOARTIGO AS TEXT) AS 'NOME', ITENS.ID_ARTIGO, ART.VLVENDA, ITENS.QTDDEVOLVIDA " + 
				" FROM DEVOLUCAOARTIGOS ITENS " +
				" INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO " +
				" AND ID_TABELA = " + PRI_Tabela + " " +
				" WHERE ITENS.ID_VENDEDOR = ? AND ITENS.QTDDEVOLVIDA > 0 " + mOrdem;


		// PRI_Vendedor is bound to the single ? placeholder rather than concatenated.
		Cursor c = helper.rawQuery(SQL, new String[] { PRI_Vendedor.toString() });
		if (c.getCount() > 0) {
			if (c.moveToFirst())
			{
				int iCont = 0;
				int iPagina = 0;
				do
				{
					// imprime cabecalho a cada pagina
					if (iCont == 0) {
						String mDataHora = Funcoes.DataHoraAtual();
						mTexto = "\n " + Funcoes.PreencheEspacos(" ", 3, "DIR") + "F I N A N C E I R O - D E V.  V E N D. " + Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n";
						mTexto = mTexto + "...............................................";
						mTexto = mTexto + "\n Data/Hora: " + mDataHora;
						
						
						if (mParametros.getMyStatus().equals("FECHADO") || mParametros.getMyStatus().equals("")) {
							mTexto = mTexto + "\n              ** PRACA FECHADA **        ";
						}

						if (PedidosGerados() > 0) {
							mTexto = mTexto + "\n      ** EXISTEM PEDIDOS NAO ENTREGUES **";
						}

						if (PedidosNaoCobrados() > 0) {
							mTexto = mTexto + "\n      ** EXISTEM PEDIDOS NAO COBRADOS **";
						}
						
						mTexto = mTexto + "\n Praca: " + PRI_Praca + " - " + PRI_NomePraca;
						mTexto = mTexto + "\n Ano Sem. Ped: " + PRI_AnoSemPed;
						mTexto = mTexto + "\n Ano Sem. Cob: " + PRI_AnoSemCob;
						// The total is right-padded to 9 characters after formatting without
						// currency sign.
						mTexto = mTexto + "\n Vl.Devolvido: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mTotal), 9, "DIR") + "\n";
						
						mTexto = mTexto + "\n";
						mTexto = mTexto + "\n";
						mTexto = mTexto + " " + Funcoes.PreencheEspacos("Artigo", 40, "DIR") + "  QTD";
						
					}
					String NOME = c.getString(c.getColumnIndex("NOME"));

					int DEVOLVIDA = c.getInt(c.getColumnIndex("QTDDEVOLVIDA"));

					// detalhes dos itens
					mTexto = mTexto + "\n " + Funcoes.PreencheEspacos(NOME , 38, "DIR") + "  " + Funcoes.PreencheEspacos(String.valueOf(DEVOLVIDA), 5, "ESQ");
					iCont += 1;
					iPagina += 1;
					
					//imprime somente 20 linhas por pagina
					if (iPagina == 20 ) {
						btPrintService.write(mTexto.getBytes());
						SystemClock.sleep(1500);
					
						mTexto = "";
						iPagina = 0;
					}		
				} while(c.moveToNext());
			}
		}
		
		if (c != null) {			
			c.close();
		}
 
	    mTexto = mTexto + "\n";
	    mTexto = mTexto + "\n";
	    mTexto = mTexto + "\n";
	    mTexto = mTexto + "\n";
			    
		try {
			btPrintService.write(mTexto.getBytes());
			Encerrar();
		} catch (Exception e) {
			addLog("Erro ao imprimir: " + e.getMessage());
		}



	}

	void doPrintCarga() { // Relatorio de Conferencia da Carga.
		String SQL;
		
		String mOrdenacao;
    	if (Funcoes.LeDevOrdenacao().toString().equals("")) {
    		mOrdenacao = "Código do Artigo";
    	} else {
    		mOrdenacao = Funcoes.LeDevOrdenacao().toString();
    	}
    	// Columns are prefixed with C. or A. because the query joins two tables that share column
    	// names.
    	String mOrdenacaoCampo = "C._id"; // CÓDIGO DO ARTIGO
    	
    	if (!mOrdenacao.equals("Código do Artigo")) {
    		if (mOrdenacao.equals("Nome do Artigo")) {
    			mOrdenacaoCampo = "A.DESCRICAODOARTIGO";
        	} else if (mOrdenacao.equals("Ordem da Carga")) {
        		mOrdenacaoCampo = "C.ORDEM";
        	};
    	}
    	
		String mTexto = "";
    	int kit = 0;
    	int totQRecebida = 0;
    	double totVendaArtigos = 0;
    	double gtotVendaArtigos = 0;

		// No praca filter is applied; every CARGASARTIGOS row whose article exists in PRI_Tabela
		// is listed.
		SQL = "  SELECT DISTINCT C._id, C.ID_ARTIGO, A.DESCRICAODOARTIGO, A.VLVENDA, C.QTDRECEBIDA, C.KIT FROM CARGASARTIGOS C " +
				" INNER JOIN ARTIGOS A ON A.ID_ARTIGO = C.ID_ARTIGO " +
				" AND A.ID_TABELA = " + PRI_Tabela + " " +
				" ORDER BY " + mOrdenacaoCampo;


		Cursor c = helper.rawQuery(SQL, null);
		if (c.getCount() > 0) {
			if (c.moveToFirst())
			{
				int iCont = 0;
				int iPagina = 0;
				do
				{
					// imprime cabecalho a cada pagina
					if (iCont == 0) {
						String mDataHora = Funcoes.DataHoraAtual();
						mTexto = "\n " + Funcoes.PreencheEspacos(" ", 6, "DIR") + "C O N F E R E N C I A  C A R G A" + Funcoes.PreencheEspacos(" ", 5, "ESQ") + "\n";
						mTexto = mTexto + "...............................................";
						// In this report the closed banner comes before the date line, unlike the
						// other two reports.
						if (mParametros.getMyStatus().equals("FECHADO") || mParametros.getMyStatus().equals("")) {
							mTexto = mTexto + "\n              ** PRACA FECHADA **        ";
						}
						mTexto = mTexto + "\n Data/Hora: " + mDataHora;
						if (PedidosGerados() > 0) {
							mTexto = mTexto + "\n      ** EXISTEM PEDIDOS NAO ENTREGUES **";
						}

						if (PedidosNaoCobrados() > 0) {
							mTexto = mTexto + "\n      ** EXISTEM PEDIDOS NAO COBRADOS **";
						}
						
						// The collection year-semester is printed on the praca line, followed by a
						// blank line.
						mTexto = mTexto + "\n Praca: " + PRI_Praca + " - " + PRI_NomePraca + " - " +  PRI_AnoSemCob + "\n";
						mTexto = mTexto + "\n";
						mTexto = mTexto + " " + Funcoes.PreencheEspacos("Artigo", 24, "DIR") + "   Vl.Venda Receb. Kit";
						
					}
					String ARTIGO = c.getString(c.getColumnIndex("ID_ARTIGO")) + " - " + c.getString(c.getColumnIndex("DESCRICAODOARTIGO"));
					double PRECO = c.getDouble(c.getColumnIndex("VLVENDA"));
					int RECEBIDO = c.getInt(c.getColumnIndex("QTDRECEBIDA"));
					int KIT = c.getInt(c.getColumnIndex("KIT"));

					// detalhes dos itens
					mTexto = mTexto + "\n " + Funcoes.PreencheEspacos(ARTIGO, 24, "DIR") + "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(PRECO), 9, "ESQ") + " " + Funcoes.PreencheEspacos(String.valueOf(RECEBIDO), 6, "ESQ") + " " + Funcoes.PreencheEspacos(String.valueOf(KIT), 3, "ESQ");
					
					// Kit value uses KIT, not received quantity: for example, 2 kits at 15.50
					// gives 31.00, which is added to the running total.
					totVendaArtigos = KIT * PRECO;
					gtotVendaArtigos = gtotVendaArtigos + totVendaArtigos;
					totQRecebida = totQRecebida + RECEBIDO;
					
					kit = kit + KIT;
					iCont += 1;
					iPagina += 1;
					
					//imprime somente 20 linhas por pagina
					if (iPagina == 20 ) {
						btPrintService.write(mTexto.getBytes());
						SystemClock.sleep(1500);
					
						mTexto = "";
						iPagina = 0;
					}		
				} while(c.moveToNext());
			}
		}
		
		if (c != null) {			
			c.close();
		}
 
	    mTexto = mTexto + "\n";
	    // Totals are appended after the loop, so they print with the last chunk.
	    mTexto = mTexto + "\n Qtd. Recebida: " + Funcoes.FormataNumero(totQRecebida);
	    mTexto = mTexto + "\n Qtd. Kit     : " + Funcoes.FormataNumero(kit);
	    mTexto = mTexto + "\n Valor Kit    : " + Funcoes.FormataDoubleSemCifrao(gtotVendaArtigos);
	    mTexto = mTexto + "\n";
	    mTexto = mTexto + "...............................................";
	    mTexto = mTexto + "\n";
	    mTexto = mTexto + "\n";
	    mTexto = mTexto + "\n";
	    mTexto = mTexto + "\n";
	    
	    try {
			// A failure here is logged and Encerrar is not reached.
			btPrintService.write(mTexto.getBytes());
			Encerrar();
		} catch (Exception e) {
			addLog("Erro ao imprimir: " + e.getMessage());
		}



	}

/*
 * Builds plain-text receipts from the local database and sends them to btPrintService as bytes.
 * doPrintGarantia prints a warranty slip: a header from GARANTIAS, then the returned and the
 * delivered articles from GARANTIASARTIGOS, then totals that decide whether money is owed or
 * refunded. doPrintBranco prints a blank order listing the load articles from CARGASARTIGOS, then
 * a second slip with empty fields to fill in by hand. Both build the text in one string, flush it
 * to the printer every 20 item lines with a 1.5 second pause, and call Encerrar after the final
 * write. helper and btPrintService must both be set before either method runs.
 */
	// Notes on the fields used below (all declared at the top of the class):
	// on helper:
	/**
	 * Source of every query; each cursor it returns is closed before the next query reuses the
	 * variable.
	 */
	// on btPrintService:
	/**
	 * Null here, so it has to be assigned before printing; in doPrintGarantia a failed write ends
	 * in the catch and is only logged.
	 */
	// on Mensagem1:
	/**
	 * Mensagem1 is always printed on the blank order, even when empty, while Mensagem2 and
	 * Mensagem3 are printed only when not empty.
	 */
	// on PRI_Tabela:
	// comprovantes
	// on PRI_Praca:
	/**
	 * Header values are printed verbatim, so an empty default prints a bare label such as "Praca:
	 * - ".
	 */
	// on PRI_OrdemPedidoNovo:
	/**
	 * Only the exact text "Sempre Alfabetica" sorts articles by description; any other value keeps
	 * the row order by _id.
	 */
	// on PRI_DevolverDinheiroGarantias:
	/**
	 * Only the exact text "SIM" prints the refund message; any other value prints that the balance
	 * was cancelled.
	 */
	// on DoubleOn:
	/**
	 * Sent before one line and DoubleOff right after it, so only that line prints enlarged; the
	 * two must stay paired or all later text keeps the enlarged size.
	 */

	/**
	 * Prints the warranty in MyPedido in three sections that share one text buffer and one batch
	 * counter, then the settlement totals.
	 */
	void doPrintGarantia() {
		try {

			String Texto = "";

			String MyPedido = mParametros.getMyPedido();
			// With no warranty selected nothing is printed and Encerrar is not called.
			if (MyPedido.equals("")) return;

			int Qtd = 0;
			double ValorDevolvido = 0;
			int QtdEntregue = 0;
			double ValorEntregue = 0;

			int nQtdItensValorDevolvido = 0;
			int nQtdItensValorEntregue = 0;
			// contador do lote enviado a impressora, compartilhado entre as secoes
			int nrItensImpressos = 0;
			// contadores por secao, usados para imprimir o cabecalho de cada secao
			int nrItensDevolvidosImpressos = 0;
			int nrItensEntreguesImpressos = 0;

			String ordenacao = "";

			// The same ORDER BY clause is appended to both article queries below, so returned and
			// delivered lists sort the same way.
			if (PRI_OrdemPedidoNovo.equals("Sempre Alfabetica")) {
				ordenacao = " Order By ART.DESCRICAODOARTIGO ";
			} else {
				ordenacao = " ORDER BY G._id ";
			}

			// wf garantia
			String w_pre = "";

			w_pre = " " + " SELECT DISTINCT G.ID_GARANTIA, G.ID_SACOLEIRA, S.DESCRICAODASACOLEIRA, S.CPF ";
			w_pre = w_pre + " FROM GARANTIAS G ";
			w_pre = w_pre + " INNER JOIN SACOLEIRASSTATUS S ON S.ID_SACOLEIRA = G.ID_SACOLEIRA ";
			w_pre = w_pre + " WHERE G.ID_GARANTIA = " + MyPedido;

			Cursor cPed;
			cPed = helper.rawQuery(w_pre, null);
			if (cPed.getCount() > 0) {
				if (cPed.moveToFirst()) {
					do {
						String ImpDataHora = Funcoes.DataHoraAtual();
						// o cabecalho e refeito a cada registro
						Texto = "\n " + PRI_NomeEmpresa + "\n";
						Texto = Texto + Funcoes.PreencheEspacos(" ", 16, "DIR") + "G A R A N T I A S" + Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n";
						String _ID_GARANTIA = cPed.getString(cPed.getColumnIndex("ID_GARANTIA"));
						String _ID_SACOLEIRA = cPed.getString(cPed.getColumnIndex("ID_SACOLEIRA"));
						String _DESCRICAO_SACOLEIRA = cPed.getString(cPed.getColumnIndex("DESCRICAODASACOLEIRA"));
						String _CPF = cPed.getString(cPed.getColumnIndex("CPF"));

						Texto = Texto + "...............................................";
						Texto = Texto + "\n Garantia : " + Funcoes.PreencheEspacos(_ID_GARANTIA, 19, "DIR") + Funcoes.PreencheEspacos(ImpDataHora, 16, "ESQ");
						Texto = Texto + "\n Cliente  : " + _ID_SACOLEIRA + " - " + _DESCRICAO_SACOLEIRA;
						Texto = Texto + "\n CPF      : " + _CPF;
						Texto = Texto + "\n Praca    : " + PRI_Praca + " - " + PRI_NomePraca;
						Texto = Texto + "\n Vendedor : " + PRI_Vendedor + " - " + PRI_NomeVendedor;
						Texto = Texto + "\n ";
						Texto = Texto + "...............................................";
					} while (cPed.moveToNext());
				}
			}
			// Closed before cPed is reassigned to the next query.
			if (cPed != null) cPed.close();

			// wf soma valor de itens devolvidos
			w_pre = "";
			w_pre = " " + " SELECT DISTINCT G.ID_ARTIGO, ART.DESCRICAODOARTIGO, G.QTDDEVOLVIDA, G.VLUNITARIO ";
			w_pre = w_pre + " FROM GARANTIASARTIGOS G ";
			// The join is limited to one price table through PRI_Tabela, so each article matches
			// at most one ARTIGOS row.
			w_pre = w_pre + " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = G.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " ";
			w_pre = w_pre + " WHERE G.ID_GARANTIA = ? ";
			// Only rows with something returned are listed; the delivered query below filters on
			// QTDENTREGUE the same way.
			w_pre = w_pre + " AND G.QTDDEVOLVIDA > 0 ";
			w_pre = w_pre + ordenacao;
			cPed = helper.rawQuery(w_pre, new String[] { MyPedido });
			if (cPed.getCount() > 0) {
				if (cPed.moveToFirst()) {
					do {
						String _ID_ARTIGO = cPed.getString(cPed.getColumnIndex("ID_ARTIGO"));
						String _DESCRICAO_ARTIGO = cPed.getString(cPed.getColumnIndex("DESCRICAODOARTIGO"));
						double _VlUnitario = cPed.getDouble(cPed.getColumnIndex("VLUNITARIO"));
						int _QTDDEVOLVIDA = cPed.getInt(cPed.getColumnIndex("QTDDEVOLVIDA"));
						Qtd = Qtd + _QTDDEVOLVIDA;
						ValorDevolvido = ValorDevolvido + (_QTDDEVOLVIDA * _VlUnitario);
						nQtdItensValorDevolvido = nQtdItensValorDevolvido + 1;
						// The section title and column header are added only before the first
						// returned article, so an empty section prints nothing.
						if (nrItensDevolvidosImpressos == 0) {
							Texto = Texto + "\n ";
							Texto = Texto + "          *** ARTIGOS DEVOLVIDOS ***        ";
							Texto = Texto + "\n " + Funcoes.PreencheEspacos("Artigo", 31, "DIR") + "  " + Funcoes.PreencheEspacos("V.Unit.", 6, "ESQ") + " " + Funcoes.PreencheEspacos("Dev.", 5, "ESQ");
						}
						Texto = Texto + "\n " + Funcoes.PreencheEspacos(_ID_ARTIGO + " - " + _DESCRICAO_ARTIGO, 31, "DIR") + "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(_VlUnitario), 6, "ESQ") + " " + Funcoes.PreencheEspacos(String.valueOf(_QTDDEVOLVIDA), 5, "ESQ");
						nrItensDevolvidosImpressos = nrItensDevolvidosImpressos + 1;
						nrItensImpressos = nrItensImpressos + 1;
						// The counter is shared with the delivered section: with 15 returned rows
						// it is not reset, so the flush happens at the 5th delivered row.
						if (nrItensImpressos == 20) {
							byte[] buffer = Texto.getBytes();
							btPrintService.write(buffer);
							Texto = "";
							nrItensImpressos = 0;
							// Pause after each batch before more text is sent.
							SystemClock.sleep(1500);
						}
					} while (cPed.moveToNext());
				}
			}
			if (cPed != null) cPed.close();

			// wf soma valor de itens entregues
			w_pre = "";
			w_pre = " " + " SELECT DISTINCT G.ID_ARTIGO, ART.DESCRICAODOARTIGO, G.QTDENTREGUE, G.VLUNITARIO ";
			w_pre = w_pre + " FROM GARANTIASARTIGOS G ";
			w_pre = w_pre + " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = G.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " ";
			w_pre = w_pre + " WHERE G.ID_GARANTIA = ? ";
			w_pre = w_pre + " AND G.QTDENTREGUE > 0 ";
			w_pre = w_pre + ordenacao;
			cPed = helper.rawQuery(w_pre, new String[] { MyPedido });
			if (cPed.getCount() > 0) {
				if (cPed.moveToFirst()) {
					do {
						String _ID_ARTIGO = cPed.getString(cPed.getColumnIndex("ID_ARTIGO"));
						String _DESCRICAO_ARTIGO = cPed.getString(cPed.getColumnIndex("DESCRICAODOARTIGO"));
						double _VlUnitario = cPed.getDouble(cPed.getColumnIndex("VLUNITARIO"));
						int _QTDENTREGUE = cPed.getInt(cPed.getColumnIndex("QTDENTREGUE"));
						QtdEntregue = QtdEntregue + _QTDENTREGUE;
						ValorEntregue = ValorEntregue + (_QTDENTREGUE * _VlUnitario);
						nQtdItensValorEntregue = nQtdItensValorEntregue + 1;
						// Separate from nrItensImpressos, so the delivered title appears once even
						// if a flush happened in between.
						if (nrItensEntreguesImpressos == 0) {
							Texto = Texto + "\n ";
							Texto = Texto + "          *** ARTIGOS ENTREGUES ***        ";
							Texto = Texto + "\n " + Funcoes.PreencheEspacos("Artigo", 31, "DIR") + "  " + Funcoes.PreencheEspacos("V.Unit.", 6, "ESQ") + " " + Funcoes.PreencheEspacos("Entr.", 5, "ESQ");
						}
						Texto = Texto + "\n " + Funcoes.PreencheEspacos(_ID_ARTIGO + " - " + _DESCRICAO_ARTIGO, 31, "DIR") + "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(_VlUnitario), 6, "ESQ") + " " + Funcoes.PreencheEspacos(String.valueOf(_QTDENTREGUE), 5, "ESQ");
						nrItensEntreguesImpressos = nrItensEntreguesImpressos + 1;
						nrItensImpressos = nrItensImpressos + 1;
						if (nrItensImpressos == 20) {
							byte[] buffer = Texto.getBytes();
							btPrintService.write(buffer);
							Texto = "";
							nrItensImpressos = 0;
							SystemClock.sleep(1500);
						}
					} while (cPed.moveToNext());
				}
			}
			if (cPed != null) cPed.close();

			Texto = Texto + "\n ";
			Texto = Texto + "...............................................";
			// Qtd sums units while nQtdItensValorDevolvido counts rows: two rows of 3 and 1 units
			// give 4 and 2.
			Texto = Texto + "\n Qtd. Devolvida    : " + String.valueOf(Qtd) + "   Qtd. Itens    : " + String.valueOf(nQtdItensValorDevolvido);
			Texto = Texto + "\n Qtd. Entregue     : " + String.valueOf(QtdEntregue) + "   Qtd. Itens    : " + String.valueOf(nQtdItensValorEntregue);

			// Strictly greater: returned 2 × 10.00 = 20.00 and delivered 1 × 15.00 = 15.00 gives
			// Total a Restituir 5.00, and equal values also take the refund branch with zero.
			if (ValorEntregue > ValorDevolvido) {
				Texto = Texto + "\n Total a Receber : " + Funcoes.FormataDoubleSemCifrao(ValorEntregue - ValorDevolvido);

			} else {
				Texto = Texto + "\n Total a Restituir : " + Funcoes.FormataDoubleSemCifrao(ValorDevolvido - ValorEntregue);

				if (PRI_DevolverDinheiroGarantias.equals("SIM")) {
					Texto = Texto + "\n Foi restituido o valor R$ " + Funcoes.FormataDoubleSemCifrao(ValorDevolvido - ValorEntregue) + " referente a esta Garantia.";
				} else {
					Texto = Texto + "\n O Saldo de R$ " + Funcoes.FormataDoubleSemCifrao(ValorDevolvido - ValorEntregue) + " foi cancelado.";
				}
			}
			// Four blank lines end the slip after the totals.
			Texto = Texto + "\n";
			Texto = Texto + "\n";
			Texto = Texto + "\n";
			Texto = Texto + "\n";
			// Whatever remains since the last 20-line flush, including the totals, goes out in
			// this final write.
			byte[] buffer = Texto.getBytes();
			btPrintService.write(buffer);

			// Reached only when every write and query succeeded; any exception skips it.
			Encerrar();

		} catch (Exception ex) {
			addLog("Erro ao imprimir: " + ex.getMessage());
		}
	}

	/**
	 * Prints a blank order with every load article and its KIT quantity, then a receipt slip with
	 * empty customer fields and a signature line.
	 */
	void doPrintBranco() {

		String Texto = "";

		Cursor cPed;

		int Qtd = 0;
		String NrAnoSemPed = "";
		int nrItensImpressos = 0;
		int nQtdItens = 0;
		double ValorPedido = 0;
		double _VlUnitario_ = 0;

		// kit
		String w_pre = "";
		// COALESCE turns a missing VLUNITARIO into 0, so the check below falls back to VLVENDA.
		w_pre = "SELECT C.ID_ARTIGO, A.DESCRICAODOARTIGO, C.ANOSEMPED, C.KIT, A.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' ";
		w_pre = w_pre + " FROM CARGASARTIGOS C ";
		w_pre = w_pre + " INNER JOIN ARTIGOS A ON A.ID_ARTIGO = C.ID_ARTIGO AND A.ID_TABELA = " + PRI_Tabela;
		// Only load rows with ORDEM below 2000 are listed.
		w_pre = w_pre + " WHERE C.ORDEM < 2000 ";
		if (PRI_OrdemPedidoNovo.equals("Sempre Alfabetica")) {
			w_pre = w_pre + " Order By A.DESCRICAODOARTIGO";
		} else {
			w_pre = w_pre + " Order By C._id";
		}
		cPed = helper.rawQuery(w_pre, null);
		if (cPed.getCount() > 0) {
			if (cPed.moveToFirst()) {
				do {
					int ID = nQtdItens;
					// nQtdItens is 0 only on the first row, so the header is built once and takes
					// ANOSEMPED from that row.
					if (ID == 0) {
						NrAnoSemPed = cPed.getString(cPed.getColumnIndex("ANOSEMPED"));
						Texto = Texto + "\n " + PRI_NomeEmpresa + "\n";
						Texto = Texto + " " + Funcoes.PreencheEspacos(" ", 10, "DIR") + "P E D I D O  E M  B R A N C O" + Funcoes.PreencheEspacos(" ", 11, "ESQ") + "\n";
						Texto = Texto + " Pedido : " + Funcoes.PreencheEspacos("", 10, "DIR") + Funcoes.PreencheEspacos("", 13, "ESQ") + Funcoes.PreencheEspacos(NrAnoSemPed, 13, "ESQ") + "\n";
						Texto = Texto + " Cliente: \n";
						Texto = Texto + " Praca: " + PRI_Praca + " - " + PRI_NomePraca + "\n";
						Texto = Texto + " Vendedor: " + PRI_Vendedor + " - " + PRI_NomeVendedor + "\n";
						Texto = Texto + "..............................................";
						Texto = Texto + "\n";
						Texto = Texto + " " + Funcoes.PreencheEspacos("Artigo", 31, "DIR") + "  V.Unit. Entr.";
					}
					// soma quantidade
					_VlUnitario_ = 0;
					Qtd = Qtd + cPed.getInt(cPed.getColumnIndex("KIT"));

					// A positive load price wins; otherwise the article sale price is used and
					// printed.
					if (cPed.getDouble(cPed.getColumnIndex("VLUNITARIO")) > 0) {
						_VlUnitario_ = cPed.getDouble(cPed.getColumnIndex("VLUNITARIO"));
					} else {
						_VlUnitario_ = cPed.getDouble(cPed.getColumnIndex("VLVENDA"));
					}
					// KIT 3 with VLUNITARIO 0 and VLVENDA 12.50 uses 12.50 and adds 37.50 to
					// ValorPedido.
					ValorPedido = ValorPedido + ((cPed.getInt(cPed.getColumnIndex("KIT"))) * _VlUnitario_);

					Texto = Texto + "\n " + Funcoes.PreencheEspacos(cPed.getString(cPed.getColumnIndex("ID_ARTIGO")) + " - " + cPed.getString(cPed.getColumnIndex("DESCRICAODOARTIGO")), 31, "DIR") + "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(_VlUnitario_), 6, "ESQ") + " " + Funcoes.PreencheEspacos(cPed.getString(cPed.getColumnIndex("KIT")), 5, "ESQ");

					nQtdItens = nQtdItens + 1;
					nrItensImpressos = nrItensImpressos + 1;
					// Same batching as the warranty: every 20 lines the text is sent, cleared and
					// followed by a 1.5 second pause.
					if (nrItensImpressos == 20) {
						byte[] buffer = Texto.getBytes();
						btPrintService.write(buffer);
						Texto = "";
						nrItensImpressos = 0;
						SystemClock.sleep(1500);
					}

				} while (cPed.moveToNext());
			}
		}
		// With no rows the header is skipped, NrAnoSemPed stays empty and both totals print as
		// zero.
		Texto = Texto + "\n";
		Texto = Texto + "..............................................";
		Texto = Texto + "\n";
		Texto = Texto + " Qtd. Entregue : " + Funcoes.PreencheEspacos(String.valueOf(Qtd), 9, "ESQ") + "\n";
		Texto = Texto + " Valor Pedido  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(ValorPedido), 9, "ESQ") + "\n";

		Texto = Texto + " " + Mensagem1 + "\n";
		if (!Mensagem2.equals("")) {
			Texto = Texto + " " + Mensagem2 + "\n";
		}
		if (!Mensagem3.equals("")) {
			Texto = Texto + " " + Mensagem3 + "\n";
		}


		// Only the settlement date line is enlarged.
		Texto = Texto + DoubleOn;
		Texto = Texto + " Dt.Acerto: " + Funcoes.ExibirDataPrinter("") + "\n";
		Texto = Texto + DoubleOff;
		Texto = Texto + " Empresa Filiada ao SPC.\n";
		Texto = Texto + " Pague em dia e mantenha seu Nome limpo.\n";
		Texto = Texto + "...............................................";
		Texto = Texto + "\n";

		// Second slip repeats the totals and leaves the customer fields blank to be filled in by
		// hand.
		Texto = Texto + "\n " + Funcoes.PreencheEspacos(" ", 12, "DIR") + "C O M P R O V A N T E" + Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n";
		Texto = Texto + " Pedido : " + Funcoes.PreencheEspacos("", 10, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(""), 13, "ESQ") + Funcoes.PreencheEspacos(NrAnoSemPed, 13, "ESQ") + "\n";
		Texto = Texto + " Cliente: \n";
		Texto = Texto + " Praca: " + PRI_Praca + " - " + PRI_NomePraca + "\n";
		Texto = Texto + " Endereco: \n";
		Texto = Texto + " Bairro: \n";
		Texto = Texto + " Cidade: \n";
		Texto = Texto + " Indicacao: \n";
		Texto = Texto + " Telefone: \n";
		Texto = Texto + " WHATSAPP/SMS: \n";
		Texto = Texto + " Observacao    : \n";
		Texto = Texto + " Qtd. Entregue : " + Funcoes.PreencheEspacos(String.valueOf(Qtd), 9, "ESQ") + "\n";
		Texto = Texto + " Valor Pedido : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(ValorPedido), 9, "ESQ") + "\n";
		Texto = Texto + DoubleOn;
		Texto = Texto + " Dt.Acerto: " + Funcoes.ExibirDataPrinter("") + "\n";
		Texto = Texto + DoubleOff;
		Texto = Texto + "\n";
		Texto = Texto + "\n";
		Texto = Texto + "\n";
		Texto = Texto + "..............................................";
		// Trailing blank lines move the signature area out of the printer.
		Texto = Texto + "                    Assinatura \n";
		Texto = Texto + "\n";
		Texto = Texto + "\n";
		Texto = Texto + "\n";
		Texto = Texto + "\n";
		Texto = Texto + "\n";
		Texto = Texto + "\n";
		Texto = Texto + "\n";
		Texto = Texto + "\n";
		Texto = Texto + "\n";
		Texto = Texto + "\n";
		Texto = Texto + "\n";
		Texto = Texto + "\n";
		Texto = Texto + "\n";
		Texto = Texto + "\n";

		// The cursor is closed before the final write, so a write failure below does not leave it
		// open.
		cPed.close();

		try {
			// Holds the whole second half of the order plus the receipt slip; Encerrar runs only
			// if this write succeeds.
			byte[] buffer = Texto.getBytes();
			btPrintService.write(buffer);

			Encerrar();

		} catch (Exception ex) {
			addLog("Erro ao imprimir: " + ex.getMessage());
		}
	}

/*
 * Builds fixed-width text reports from the local SQLite tables and sends each one as bytes to a
 * Bluetooth print service. The reports are an open-debit slip for one PEPINOS record, a debit
 * summary for one customer's open pepinos, one slip per order in PEPINOS status, and an
 * order-conference list with commission per order. Every report reads a cursor from helper,
 * concatenates lines into a String, closes the cursor, then calls btPrintService.write. Headers
 * reuse the PRI_* fields and MensagemDebito, and two query parameters come from the shared
 * ParametrosSingleton. Encerrar runs after a successful write, and failures go to addLog instead.
 */
/*
 * Routines that build and send the printed reports: the debit summary, the
 * pepinos summary, the new pepinos list and the order conference.
 */
	// Notes on the fields used below (all declared at the top of the class):
	// on helper:
	/**
	 * Must be set before any report method runs, because each one calls rawQuery on it first.
	 */
	// on btPrintService:
    /**
     * Starts null. Every write call sits inside a try block, so a missing service ends up logged
     * through addLog rather than crashing the report.
     */
	// on MensagemDebito:
	/**
	 * Free text added under the debit reports. An empty value skips that block entirely.
	 */
	// on PRI_Praca:
	/**
	 * Header values start empty. Whatever they hold when a report is built is printed as-is, with
	 * no padding except in the conference header.
	 */
	// on mParametros:
	/**
	 * Shared instance whose getMyPedido value is bound as the query parameter in both debit
	 * reports.
	 */

	/**
	 * Prints one open-debit slip for the PEPINOS row whose _id equals getMyPedido. Because Texto
	 * is reassigned at the top of each pass, only the last row read would ever be printed.
	 */
	void doPrintResumo()	{
		String sql = "SELECT E1._id AS '_id', DESCRICAODASACOLEIRA, ID_PEDIDO, VALOR, VALORORIGINAL," +
				" ID_PRACAPAGTO," +
				" E1.DATA," +
				" E1.HORA," +
				" SACOLEIRASSTATUS.BAIRRO," +
				" SACOLEIRASSTATUS.CIDADE," +
				" SACOLEIRASSTATUS.ENDERECO," +
				" SACOLEIRASSTATUS.INDICACAO," +
				" SACOLEIRASSTATUS.TELEFONE," +
				" SACOLEIRASSTATUS.OBSERVACAO," +
				" SACOLEIRASSTATUS.CONTATOSMS" +
				" FROM PEPINOS E1" +
				" INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA" +
				" WHERE E1._id = ? ORDER BY E1._id";
		
		// The parameter goes through toString, so getMyPedido must not return null.
		Cursor cursor = helper.rawQuery(sql, new String[] { mParametros.getMyPedido().toString() });
		
		String Texto = "";
		// With no matching row, Texto stays empty and only the four trailing newlines are sent.
		if (cursor.getCount() > 0)  {
			if (cursor.moveToFirst()) {
				do {     	            	            	        	            		
		    		String data = cursor.getString(cursor.getColumnIndex("DATA")); 		    		
		    		int id_pracapagto = cursor.getInt(cursor.getColumnIndex("ID_PRACAPAGTO"));
		    		
		    		double valor = cursor.getDouble(cursor.getColumnIndex("VALOR"));
		    		double valor_original = cursor.getDouble(cursor.getColumnIndex("VALORORIGINAL"));
		    		
		    		// A null DATA is turned into an empty string so the equals check below works.
		    		// An empty date is then replaced by the current date.
		    		if(data == null) data = "";

	    	   		// The centred title is made by padding a single space to width 9 on each side
	    	   		// of the fixed heading.
	    	   		Texto = "\n " +Funcoes.PreencheEspacos(" ", 9, "DIR")+"D E B I T O  E M  A B E R T O"+Funcoes.PreencheEspacos(" ", 9, "ESQ")+"\n";
	    	   		if (!data.equals(""))	    	   			
	    	   			Texto += "\n Pedido      : "+Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")),10,"DIR")+Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(cursor.getString(cursor.getColumnIndex("DATA"))),23,"ESQ")+"\n";
	    	   		else
	    	   			Texto += "\n Pedido      : "+Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")),10,"DIR")+Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()),23,"ESQ")+"\n";
	    	   		Texto += " Vendedor    : "+PRI_Vendedor+" - "+PRI_NomeVendedor+"\n";
	    	   		Texto += " Telefone    : "+cursor.getString(cursor.getColumnIndex("TELEFONE"))+"\n";
	    	   		
	    	   		String CONTATOSMS = cursor.getString(cursor.getColumnIndex("CONTATOSMS"));
	    	   		// An empty contact is printed blank instead of being passed to
	    	   		// FormataTelefone.
	    	   		if (!CONTATOSMS.equals(""))
	    	   			CONTATOSMS = Funcoes.FormataTelefone(CONTATOSMS);
	    	   		Texto += " WHATSAPP/SMS: "+CONTATOSMS+"\n";
	    	    	Texto += " Cliente     : "+cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA"))+"\n";
	    	    	Texto += " Endereco    : "+cursor.getString(cursor.getColumnIndex("ENDERECO"))+"\n";
	    	    	Texto += " Bairro      : "+cursor.getString(cursor.getColumnIndex("BAIRRO"))+"\n";
	    	    	Texto += " Cidade      : "+cursor.getString(cursor.getColumnIndex("CIDADE"))+"\n";
	    	    	Texto += " Indicacao   : "+cursor.getString(cursor.getColumnIndex("INDICACAO"))+"\n";
	    	    	Texto += " Observacao  : "+cursor.getString(cursor.getColumnIndex("OBSERVACAO"))+"\n";
	    	    	Texto += " Vl. Receber : "+ Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(valor_original), 9, "ESQ")+"\n";
	    	    	// A positive ID_PRACAPAGTO marks the debit as paid, and the pepino is the
	    	    	// unpaid remainder. For example, VALORORIGINAL 150 and VALOR 100 print Pago
	    	    	// 100 and Pepino 50. With no payment place, Pago is 0 and Pepino is the full
	    	    	// 150.
	    	    	if(id_pracapagto > 0){
	    	    		Texto += " Vl. Pago    : "+ Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(valor), 9, "ESQ")+"\n";
						Texto += " Vl. Pepino  : "+ Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao((valor_original - valor)), 9, "ESQ")+"\n";
	    	    	}else{
	    	    		Texto += " Vl. Pago    : "+ Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(0.0), 9, "ESQ")+"\n";
						Texto += " Vl. Pepino  : "+ Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(valor_original), 9, "ESQ")+"\n";
	    	    	}
	    	    	
	    	    	if (!MensagemDebito.equals("")){
	    	    		// The alternation tries \r\n first, so a Windows line break counts as one
	    	    		// break. The -1 limit keeps trailing empty pieces, so "a\nb\n" prints a, b
	    	    		// and a blank line.
	    	    		String[] linhas = MensagemDebito.split("\\r\\n|\\r|\\n", -1);
	    	    		for (int i=0; i<linhas.length; i++) {
	    	    			System.out.println(linhas[i]);
	    	    			Texto += " "+linhas[i]+"\n";
	    	    		}
	    	    	}
	    	    	
	    	    	Texto += "\n";
    	    		Texto += " Empresa Filiada ao SPC\n";
    	    		Texto += " Pague em dia e mantenha seu Nome limpo.\n";	    	    	
		    	    
		    	    Texto += "\n";
		    	    
		    	    Texto += "\n";
		    	    
		    	    Texto += "\n";
		    	    
		    	    Texto += "...............................................";
		        
		     } while (cursor.moveToNext());
	    }
	  }
			
	  // The cursor is closed before printing, so nothing below reads from it.
	  cursor.close();
	  Texto += "\n"; 
	  Texto += "\n"; 
	  Texto += "\n";
	  Texto += "\n";
	  	
	  // Encerrar runs only when write returns normally. If it throws, the message is only logged.
	  try {
	    	 	    	
		  btPrintService.write(Texto.getBytes());
		    	    
		  Encerrar();	    	   
	    	
	  }catch(Exception e){
	    
	    	addLog("Erro ao imprimir: "+e.getMessage());
	    
	  }
		
	}
	
	/**
	 * Prints one summary of every open pepino for a customer. The open ones are those in status
	 * DIGITADO with no payment place, and the value from getMyPedido is matched against
	 * ID_SACOLEIRA. The customer header is written once, from the first row.
	 */
	void doPrintResumoPepinos()	{
	  
		String sql = "SELECT DESCRICAODASACOLEIRA, ID_PEDIDO, VALOR, VALORORIGINAL," +
				" SACOLEIRASSTATUS.BAIRRO," +
				" SACOLEIRASSTATUS.CIDADE," +
				" SACOLEIRASSTATUS.ENDERECO," +
				" SACOLEIRASSTATUS.INDICACAO," +
				" SACOLEIRASSTATUS.TELEFONE," +
				" SACOLEIRASSTATUS.OBSERVACAO," +
				" SACOLEIRASSTATUS.CONTATOSMS" +
				" FROM PEPINOS E1" +
				" INNER JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = E1.ID_SACOLEIRA" +
				" WHERE E1.STATUS = 'DIGITADO' AND E1.ID_PRACAPAGTO = 0 AND E1.ID_SACOLEIRA = ?" +
				" ORDER BY E1.ID_PEDIDO";
		
		Cursor cursor = helper.rawQuery(sql, new String[] { mParametros.getMyPedido().toString() });
		
		String Texto = "";
		// Running sum of VALOR over all listed orders, printed as Vl. Total after the loop.
		double vlTotal = 0;
		if (cursor.getCount() > 0)  {
			int i = 0;		  
			if (cursor.moveToFirst()) {
				do {
					// The header uses only the first row's customer columns, since every row
					// shares the same ID_SACOLEIRA.
					if (i==0) {
						Texto = "\n "+Funcoes.PreencheEspacos(" ", 9, "DIR")+"D E B I T O  E M  A B E R T O"+Funcoes.PreencheEspacos(" ", 9, "ESQ")+"\n";
						Texto += "\n";
						Texto += " Data        : "+Funcoes.ExibirDataPrinter(Funcoes.DataAtual())+"\n";
						Texto += " Vendedor    : "+PRI_Vendedor+" - "+PRI_NomeVendedor+"\n";
		    	    	Texto += " Telefone    : "+cursor.getString(cursor.getColumnIndex("TELEFONE"))+"\n";
		    	    	String CONTATOSMS = cursor.getString(cursor.getColumnIndex("CONTATOSMS"));
		    	   		if (!CONTATOSMS.equals(""))
		    	   			CONTATOSMS = Funcoes.FormataTelefone(CONTATOSMS);
		    	   		Texto += " WHATSAPP/SMS: "+CONTATOSMS+"\n";
		    	    	Texto += " Cliente     : "+cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA"))+"\n";
		    	    	Texto += " Endereco    : "+cursor.getString(cursor.getColumnIndex("ENDERECO"))+"\n";
		    	    	Texto += " Bairro      : "+cursor.getString(cursor.getColumnIndex("BAIRRO"))+"\n";
		    	    	Texto += " Cidade      : "+cursor.getString(cursor.getColumnIndex("CIDADE"))+"\n";
		    	    	Texto += " Indicacao   : "+cursor.getString(cursor.getColumnIndex("INDICACAO"))+"\n";
		    	    	Texto += " Observacao  : "+cursor.getString(cursor.getColumnIndex("OBSERVACAO"))+"\n";
	    	    	}
	    			    		
					// Despite the variable name, this reads VALOR, the same column that is added
					// to the total below.
					double valor_original = cursor.getDouble(cursor.getColumnIndex("VALOR"));
	    	    		    	    	
	    	    	// Each order line pads the order id to 10 and the "Valor: ..." label to 20,
	    	    	// keeping the values in one column.
	    	    	Texto += "\n Pedido      : "+Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")),10,"DIR")+
	    	    			 Funcoes.PreencheEspacos("Valor: "+Funcoes.FormataDoubleSemCifrao(valor_original), 20, "ESQ");
	    	    		    	   		
					vlTotal +=  cursor.getDouble(cursor.getColumnIndex("VALOR"));
					i++; 
				} while (cursor.moveToNext());
			}
		}
		
		// The total and footer are printed even when no rows match. In that case the slip has no
		// header and shows a total of zero.
		if (cursor != null) {
			  cursor.close();
		}
		  	   	 
		Texto += "\n";	    	    	
		Texto += "\n";
	    // The 25 leading spaces push the 20-wide total label toward the right edge of the line.
	    Texto += "                         "+Funcoes.PreencheEspacos("Vl. Total: "+Funcoes.FormataDoubleSemCifrao(vlTotal), 20, "ESQ");
	    Texto += "\n";
	    Texto += "\n";
	    if (!MensagemDebito.equals("")){
	    	String[] linhas2 = MensagemDebito.split("\\r\\n|\\r|\\n", -1);
	    	for (int i=0; i<linhas2.length; i++) {
	    		System.out.println(linhas2[i]);
	    		Texto += " "+linhas2[i]+"\n";
	    	}
	    }
	    Texto += "\n";
    	Texto += " Empresa Filiada ao SPC\n";
    	Texto += " Pague em dia e mantenha seu Nome limpo.\n";	    	    	
	    
	    Texto += "\n";
	    
	    Texto += "\n";
	    
	    Texto += "\n";
	    
	    Texto += "...............................................";
	        	    	    	  
	  Texto += "\n"; 
	  Texto += "\n"; 
	  Texto += "\n";
	  Texto += "\n"; 
	  	
	  try {
	    	 	    	
		  // As in the single-debit slip, Encerrar is reached only after a successful write.
		  btPrintService.write(Texto.getBytes());
		    	    
		  Encerrar();
	    	
	  }catch(Exception e){
	    
	    	addLog("Erro ao imprimir: "+e.getMessage());
	    
	  }
		
	}
	
	
	/**
	 * Prints one separate slip per order in status PEPINO, joined to SACOLEIRAS for name and
	 * phone, in _id order.
	 */
	void doPrintPepino()	{
  
		String sql = "SELECT P1._id AS '_id', P1.ID_SACOLEIRA, DESCRICAODASACOLEIRA, ID_PEDIDO, VLPEPINO," +
				" SACOLEIRAS.TELEFONE" +
				" FROM PEDIDOS P1" +
				" INNER JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = P1.ID_SACOLEIRA" +
				" WHERE P1.STATUS = 'PEPINO'" +
				" ORDER BY P1._id";
		
		// No parameters are bound, because the status filter is a literal in the SQL.
		Cursor cursor = helper.rawQuery(sql, null);
				
		
		if (cursor.getCount() > 0)  {
			if (cursor.moveToFirst()) {
				do {     	            	            	        	  	            		
		    		double valor_original = cursor.getDouble(cursor.getColumnIndex("VLPEPINO"));		    		
	    	    		    	    	
	    	   		// Texto is local to each pass, so every order is written on its own rather
	    	   		// than batched.
	    	   		String Texto = "\n "+ Funcoes.PreencheEspacos(" ", 12, "DIR") + "P E P I N O S  N O V O S" + Funcoes.PreencheEspacos(" ", 11, "ESQ") + "\n";	    	   		
	    	   		Texto += "\n Pedido      : "+cursor.getString(cursor.getColumnIndex("ID_PEDIDO"))+"\n";
	    	   		Texto += " Cod. Cliente: "+cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA"))+"\n";
	    	   		Texto += " Nome Cliente: "+cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA"))+"\n";
	    	  		Texto += " Telefone    : "+cursor.getString(cursor.getColumnIndex("TELEFONE"))+"\n";
	    	   		Texto += " Vl. Pepino  : "+ Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(valor_original), 9, "ESQ")+"\n";	    	    	    	
		    	    Texto += "\n";		    	    
		    	    Texto += "...............................................";		        
		    	    
		    	    Texto += "\n"; 
		    	    Texto += "\n"; 
		    	    Texto += "\n";
		    	    Texto += "\n"; 
					  	
					// A failed write is logged and the loop goes on with the next order, so one
					// error does not stop the rest.
					try {  	    	 	    	
					  btPrintService.write(Texto.getBytes());
				    	    			    	    				    	
					}catch(Exception e){				    
					  	addLog("Erro ao imprimir: "+e.getMessage());
					}
				    	    		        
				} while (cursor.moveToNext());
			}
		}
		
		// Encerrar runs once after the loop, whether or not any slip failed or any row existed.
		if (cursor != null) {
			  cursor.close();
		}
	  	   	 	    	    	
	    Encerrar();
		
	}
	
	
	
	/**
	 * Prints a conference list of all orders except those in status NOVO, NOVOCE, VENDA or
	 * VENDACE. Each line shows the delivered piece count, the commission and the order total.
	 */
	void doPrintPedido() {
		
		// The inner join on PEDIDOSARTIGOS leaves out orders with no article rows. PECAS is the
		// sum of QTDENTREGUE per order, grouped by order and seller columns.
		String sql = "SELECT P._id AS '_id', S.DESCRICAODASACOLEIRA, P.ID_PEDIDO, SUM(A.QTDENTREGUE) AS 'PECAS', P.VLTOTALPEDIDO, V.FAIXAINICIO2, V.TIPOCOMISSAO" +
						" FROM PEDIDOS P" +
						" INNER JOIN PEDIDOSARTIGOS A ON A.ID_PEDIDO = P.ID_PEDIDO" +
						" INNER JOIN SACOLEIRAS S ON S.ID_SACOLEIRA = P.ID_SACOLEIRA" +
						" INNER JOIN VENDEDORES V ON V.ID_VENDEDOR = P.ID_VENDEDOR" +
						" WHERE P.STATUS != 'NOVO' AND P.STATUS != 'NOVOCE' AND P.STATUS != 'VENDA' AND P.STATUS != 'VENDACE'" +						
						" GROUP BY P._id, S.DESCRICAODASACOLEIRA, P.ID_PEDIDO, P.VLTOTALPEDIDO, V.FAIXAINICIO2, V.TIPOCOMISSAO" +
						" ORDER BY P._id";
		
		Cursor cursor = helper.rawQuery(sql, null);
			
		String Texto = "";
    	int i = 0;
	    if (cursor.getCount() > 0)  {
	        
	    	if (cursor.moveToFirst()) {
	    	   
				do {					
					// The company, date, route, seller and period header and the column titles are
					// written only before the first row.
					if (i==0) {
						Texto = "\n " + Funcoes.PreencheEspacos(PRI_NomeEmpresa, 29, "DIR") + " " + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + " " + Funcoes.HoraAtual(), 16, "ESQ") + "\n";
						Texto += " " + Funcoes.PreencheEspacos(" ", 3, "DIR") + "C O N F E R E N C I A   D E   P E D I D O" + Funcoes.PreencheEspacos(" ", 6, "ESQ");
						Texto += "\n Praca    : " + PRI_Praca + " - " + PRI_NomePraca;
						Texto += "\n Vendedor : " + PRI_Vendedor + " - " + PRI_NomeVendedor;
						Texto += "\n Pedido   : " + PRI_AnoSemPed + "               Cobranca : " + PRI_AnoSemCob + "\n";
						Texto += " ...............................................";
						Texto += "\n";  
						Texto += " Pedido  " + Funcoes.PreencheEspacos("Cliente", 15, "DIR") + "Pecas Vl.Comis Vl.Pedido";
					}
					String typeComission = cursor.getString(cursor.getColumnIndex("TIPOCOMISSAO"));
					
					double valor = cursor.getDouble(cursor.getColumnIndex("VLTOTALPEDIDO"));
					double comissao  = cursor.getDouble(cursor.getColumnIndex("FAIXAINICIO2"));
					
					double Calculo = 0;
					// Commission is computed only for PERCENTUAL sellers, as total times rate over
					// 100. For example, 200 at 5 gives 1000/100 = 10. A zero or negative product
					// prints 0, and any other commission type also leaves 0.
					if (typeComission.equals("PERCENTUAL")) {
						Calculo = valor * comissao;
						if(Calculo > 0) {
							 Calculo /= 100;
						}else{
							Calculo	= 0;
						}	
						
					}
	    	    	    	    	   		
	    	   		// Column widths 7, 15, 4, 8 and 9 match the header row above. Longer values
	    	   		// may overrun the column, depending on PreencheEspacos.
	    	   		Texto += "\n "+Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")),7,"DIR")+" "+
	    	    			 Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")),15,"DIR")+" "+
	    	    			 Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("PECAS")),4,"ESQ")+" "+
	    	    			 Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(Calculo), 8, "ESQ")+" "+
	    	    			 Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(valor), 9, "ESQ");
	    	    	
					// The counter does double duty: it suppresses the repeated header and gives
					// the "Qtd. Pedidos" total printed after the loop.
					i++;
				} while (cursor.moveToNext());
	    	}
	}

	cursor.close();
	Texto += "\n";
	// With no rows, only this count line with 0 is printed, without the header.
	Texto += "\n Qtd. Pedidos: "+i;
	Texto += "\n";
	Texto += "\n";
	Texto += "\n";
	Texto += "\n";
	
	// Encerrar follows only a successful write, the same as in the debit reports.
	try {
		btPrintService.write(Texto.getBytes());
		
		Encerrar(); 
	   	 	    	    	
		}catch(Exception e){
		    
		    addLog("Erro ao imprimir: "+e.getMessage());
	}
		
	}

/*
 * Connects to a Bluetooth printer and supplies the sales, debt and returns figures a print needs,
 * read from the local SQLite database through DBHelper. The printer address comes from the shared
 * ParametrosSingleton. It is either set in code or chosen in DeviceListActivity, returned to
 * onActivityResult, stored back, and then passed to btPrintService.connect. Connection state codes
 * from the service go through setConnectState to updateConnectButton, which prints. Encerrar
 * clears the print options kept in the singleton before the activity closes.
 */
	// Notes on the fields used below (all declared at the top of the class):
	// on btPrintService:
	/**
	 * Stays null until setupComm runs, so startDiscovery, connectToDevice and resetPrint need
	 * setupComm to have been called first.
	 */
	// on mRemoteDevice:
	/**
	 * Holds the printer address as text; connectToDevice fills it from the singleton and reads it
	 * back before using it.
	 */
	// on PRI_Tabela:
	/**
	 * Price table used in the ARTIGOS join of TotalDevolucaoVendedor, so each returned item is
	 * valued at that table's VLVENDA.
	 */
	// on PRI_Vendedor:
	/**
	 * Seller id that filters the seller totals below.
	 */
	// on bDiscoveryStarted:
	/**
	 * Cleared when DeviceListActivity returns with request code 1.
	 */

	/**
	 * Resets the order, type and print flags in the shared parameters, so the next print does not
	 * inherit the options of this one.
	 */
	private void Encerrar() {
		 mParametros.setMyPedido("");
		 mParametros.setMyTipo("");
		 mParametros.setMyResumo(false);
		 mParametros.setMyPrintDadosPessoais(false);
		 mParametros.setMyPrintCompleto(false);
		 finish();		
	}
	
	/**
	 * The result is the unpaid debt rows (ID_PRACAPAGTO = 0, not EXCLUIDO) plus the VLPEPINO of
	 * PEPINO orders. Both '?' take the same id, the first in the subquery and the second in the
	 * outer WHERE. COALESCE makes each part 0 when nothing matches. For example, 50 + 20 gives 70.
	 */
	public double TotalDebitos(String Sacoleira){
		String strVenda = " SELECT COALESCE(SUM(PEPINOS.VALOR),0) + " + 
				          "(SELECT COALESCE(SUM(VLPEPINO),0) FROM PEDIDOS WHERE STATUS = 'PEPINO' AND VLPEPINO > 0 AND ID_SACOLEIRA  = ?) as 'VALOR' ";
		strVenda = strVenda +  " FROM PEPINOS ";
		strVenda = strVenda +  " WHERE ID_PRACAPAGTO = 0 ";
		strVenda = strVenda +  " AND STATUS != 'EXCLUIDO' ";
		strVenda = strVenda +  " AND ID_SACOLEIRA = ? ";
		Cursor cursor = helper.rawQuery(strVenda, new String[] { Sacoleira, Sacoleira });
		double TotalDebitos=0;
		// An aggregate query without GROUP BY yields one row, so the loop runs once.
		if(cursor.getCount() > 0){
			if (cursor.moveToFirst()) {
				do {
					TotalDebitos = cursor.getDouble(cursor.getColumnIndex("VALOR"));				
				} 
				while (cursor.moveToNext());
			} 
		}		
		cursor.close();
		return TotalDebitos;
	}	
	
	/**
	 * Sums the returned cheques not yet tied to a payment (ID_PRACAPAGTO = 0) for one customer. It
	 * returns 0 only when the cursor has no rows.
	 */
	public double TotalCheques(String Sacoleira){
		String strVenda = " SELECT SUM(CHEQUESDEVOLVIDOS.VALOR) as 'VALOR' "+
				      " FROM CHEQUESDEVOLVIDOS ";
		strVenda = strVenda +  " WHERE ID_PRACAPAGTO = 0 ";
		strVenda = strVenda +  " AND ID_SACOLEIRA = ? ";
		Cursor cursor = helper.rawQuery(strVenda, new String[] { Sacoleira });
		double TotalCheques=0;
		if(cursor.getCount() > 0){
			if (cursor.moveToFirst()) {
				do {
					TotalCheques = cursor.getDouble(cursor.getColumnIndex("VALOR"));				
				} 
				while (cursor.moveToNext());
			} 
		}		
		cursor.close();
		return TotalCheques;
	}		
	
	/**
	 * Takes the newest closed or PEPINO order, the highest ID_PEDIDO. It returns "Atual:
	 * <ANOSEMCOB> Valor: <sum>", where the sum is VLVENDAPEDIDO + VLVENPEDCOMISSAOFIXA +
	 * VLVENPEDSEMCOMISSAO; for example, 100 + 20 + 5 is formatted as 125. It returns an empty
	 * string when there is no such order.
	 */
	public String VendaAtual(String Sacoleira){
		String strVenda = " SELECT ANOSEMCOB, VLVENDAPEDIDO, VLVENPEDCOMISSAOFIXA, VLVENPEDSEMCOMISSAO, VLCOMISSACOLEIRA, VLPEPINO, VLFATORVENDA "+
				      " FROM PEDIDOS ";
		strVenda = strVenda +  " WHERE ID_SACOLEIRA = ? ";
		strVenda = strVenda +  " AND (STATUS = 'FECHADO' OR STATUS = 'PEPINO') ";
		strVenda = strVenda +  " ORDER BY ID_PEDIDO DESC LIMIT 1 ";
		Cursor cursor = helper.rawQuery(strVenda, new String[] { Sacoleira });
		String VendaAtual="";
		if(cursor.getCount() > 0){
			if (cursor.moveToFirst()) {
				do {
					VendaAtual = "Atual: " + cursor.getString(cursor.getColumnIndex("ANOSEMCOB")) + " Valor: " + Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO")) + cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) + cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO")));
				} 
				while (cursor.moveToNext());
			} 
		}
		cursor.close();
		return VendaAtual;
	}
	
	/**
	 * Returns the stored ULTVENDAS text of the customer, with a NULL column or a missing customer
	 * both giving "".
	 */
	public String VendaAnterior(String Sacoleira){
		String strAnterior="";
		String strVenda = " SELECT ULTVENDAS "+
				      " FROM SACOLEIRAS ";
		strVenda = strVenda +  " WHERE ID_SACOLEIRA = ? ";
		Cursor cursor = helper.rawQuery(strVenda, new String[] { Sacoleira });		
		if(cursor.getCount() > 0){
			if (cursor.moveToFirst()) {
				do {
					strAnterior = cursor.getString(cursor.getColumnIndex("ULTVENDAS"));
					if (strAnterior == null){
						strAnterior="";
					}
				} 
				while (cursor.moveToNext());
			} 
		}
		cursor.close();
		return strAnterior;
	}
	
	/**
	 * Produces one total per order through GROUP BY ID_PEDIDO. The loop overwrites the value, so
	 * the total of the last row the cursor returns is kept. The result is -1 when the customer has
	 * no closed or PEPINO order, which lets callers tell that case from a zero total.
	 */
	public double ValorVendaAtual(String Sacoleira){
		double VendaAtual=0;
		String strVenda = " SELECT SUM(VLVENDAPEDIDO + VLVENPEDSEMCOMISSAO + VLVENPEDCOMISSAOFIXA) AS 'TOTAL' "+
				      " FROM PEDIDOS ";
		strVenda = strVenda +  " WHERE ID_SACOLEIRA = ? ";
		strVenda = strVenda +  " AND (STATUS = 'FECHADO' OR STATUS = 'PEPINO') ";
		strVenda = strVenda +  " GROUP BY ID_PEDIDO ";
		Cursor cursor = helper.rawQuery(strVenda, new String[] { Sacoleira });
		if(cursor.getCount() > 0){
			if (cursor.moveToFirst()) {
				do {
					VendaAtual = cursor.getDouble(cursor.getColumnIndex("TOTAL"));					
				} 
				while (cursor.moveToNext());
			} 
		}else{
			VendaAtual = -1;
		}
		cursor.close();
		return VendaAtual;
	}	
	
	/**
	 * Counts order states over every order whose customer exists in SACOLEIRAS. Only GERADOS is
	 * read: NOVO or NOVOCE orders that have rows in PEDIDOSARTIGOS and whose ENTREGUE is not
	 * 'SIM'.
	 */
	public int PedidosGerados(){
		String strVenda = "SELECT " +
				          " SUM(CASE WHEN (PEDIDOS.STATUS = 'DIGITADO' or PEDIDOS.STATUS = 'TRANSFERIDO')  THEN 1 ELSE 0 END) DIGITADOS, " +
				          " SUM(CASE WHEN PEDIDOS.STATUS = 'FECHADO' THEN 1 ELSE 0 END) FECHADOS, ";
		strVenda = strVenda + " SUM(CASE WHEN PEDIDOS.STATUS = 'PEPINO' THEN 1 ELSE 0 END) PEPINOS, ";
		strVenda = strVenda + " SUM(CASE WHEN (PEDIDOS.STATUS = 'NOVO' or PEDIDOS.STATUS = 'NOVOCE') AND ID_PEDIDO NOT IN (SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS) THEN 1 ELSE 0 END) NOVOS, ";
		strVenda = strVenda + " SUM(CASE WHEN (PEDIDOS.STATUS = 'NOVO' or PEDIDOS.STATUS = 'NOVOCE') AND ENTREGUE = 'SIM' AND ID_PEDIDO IN (SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS) THEN 1 ELSE 0 END) ENTREGUES, ";
	    strVenda = strVenda + " SUM(CASE WHEN (PEDIDOS.STATUS = 'NOVO' or PEDIDOS.STATUS = 'NOVOCE') AND COALESCE(ENTREGUE,'') != 'SIM' AND ID_PEDIDO IN (SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS) THEN 1 ELSE 0 END) GERADOS ";
		strVenda = strVenda + " FROM PEDIDOS ";
		strVenda = strVenda + " INNER JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PEDIDOS.ID_SACOLEIRA ";
		Cursor cursor = helper.rawQuery(strVenda, null);
		int nPG = 0;
		if(cursor.getCount() > 0){
			if (cursor.moveToFirst()) {
				do {
					nPG = cursor.getInt(cursor.getColumnIndex("GERADOS"));					
				} while (cursor.moveToNext());
			}				
		}
	    if(cursor != null) {
	        cursor.close();
	    }	    
		return nPG;
	}	
	
	/**
	 * Counts DIGITADO and TRANSFERIDO orders, using the same join as PedidosGerados.
	 */
	public int PedidosNaoCobrados(){
		String strVenda = "SELECT " +
				          " SUM(CASE WHEN (PEDIDOS.STATUS = 'DIGITADO' or PEDIDOS.STATUS = 'TRANSFERIDO')  THEN 1 ELSE 0 END) DIGITADOS ";
		strVenda = strVenda + " FROM PEDIDOS ";
		strVenda = strVenda + " INNER JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PEDIDOS.ID_SACOLEIRA ";
		Cursor cursor = helper.rawQuery(strVenda, null);
		int nPNC = 0;
		if(cursor.getCount() > 0){
			if (cursor.moveToFirst()) {
				do {
					nPNC = cursor.getInt(cursor.getColumnIndex("DIGITADOS"));					
				} while (cursor.moveToNext());
			}				
		}
	    if(cursor != null) {
	        cursor.close();
	    }	    
		return nPNC;
	}
	
	/**
	 * For each order of the seller, the fixed-commission share of the net received value is
	 * rounded to one decimal percent and applied to VLRECEBIDO. For example, 30 / 90 gives 33.3%,
	 * and 120 × 33.3 / 100 = 39.96. Orders with a zero net value count as 0, which keeps the
	 * division from running on them.
	 */
	public double TotalVlVenPedLiqComissaoFixa() {

		String strSelect = " SELECT   Sum( " + 
		                   " case when coalesce(f.vlvenpedliqcomissaofixa, 0) > 0 and (coalesce(f.vlliqrecebido, 0) > 0) then " + 
				           " (coalesce(f.vlrecebido, 0) * round((coalesce(f.vlvenpedliqcomissaofixa, 0) / coalesce(f.vlliqrecebido, 0) * 100), 1) / 100) " + 
				           " else 0 end ) as 'TOTAL' " + 
		                   " FROM PEDIDOS f ";
		strSelect = strSelect + " WHERE (STATUS = 'FECHADO' OR STATUS = 'PEPINO' OR STATUS = 'VENDA' ) ";
		strSelect = strSelect + " AND ID_VENDEDOR = " + PRI_Vendedor;
		
		Cursor cursor = helper.rawQuery(strSelect, null);
		
		double TotalVlVenPedLiqComissaoFixa = 0;
		if(cursor.getCount() > 0){
			if (cursor.moveToFirst()) {
				do {
					TotalVlVenPedLiqComissaoFixa = cursor.getDouble(cursor.getColumnIndex("TOTAL"));					
				} 
				while (cursor.moveToNext());
			} 
		}
	    if(cursor != null) {
	        cursor.close();
	    }		
		return TotalVlVenPedLiqComissaoFixa;
	}
	
	/**
	 * Uses the same percentage method as TotalVlVenPedLiqComissaoFixa, but applied to
	 * VLVENPEDSEMCOMISSAO.
	 */
	public double TotalVlVenPedSemComissao() {

		String strSelect = " SELECT  Sum( " + 
		                   " case when coalesce(f.vlvenpedsemcomissao, 0) > 0 and (coalesce(f.vlliqrecebido, 0) > 0) then " + 
				           " (coalesce(f.vlrecebido, 0) * round((coalesce(f.vlvenpedsemcomissao, 0) / coalesce(f.vlliqrecebido, 0) * 100), 1) / 100) " + 
				           " else 0 end ) as 'TOTAL' " + 
		                   " FROM PEDIDOS f ";
		strSelect = strSelect + " WHERE (STATUS = 'FECHADO' OR STATUS = 'PEPINO' OR STATUS = 'VENDA') ";
		strSelect = strSelect + " AND ID_VENDEDOR = " + PRI_Vendedor;

		Cursor cursor = helper.rawQuery(strSelect, null);
		
		double TotalVlVenPedLiqComissaoFixa = 0;
		if(cursor.getCount() > 0){
			if (cursor.moveToFirst()) {
				do {
					TotalVlVenPedLiqComissaoFixa = cursor.getDouble(cursor.getColumnIndex("TOTAL"));					
				} 
				while (cursor.moveToNext());
			} 
		}
	    if(cursor != null) {
	        cursor.close();
	    }		
		return TotalVlVenPedLiqComissaoFixa;
	}	
	
	/**
	 * Values each returned item line of the seller as QTDDEVOLVIDA × VLVENDA from price table
	 * PRI_Tabela and adds them up. For example, 3 × 12.50 = 37.50. Lines with a zero quantity are
	 * left out by the WHERE.
	 */
	public double TotalDevolucaoVendedor() {
		Cursor cursor;
		String strSelect = "";
		strSelect = strSelect + "SELECT DISTINCT ITENS._id AS '_id', ITENS.ID_VENDEDOR, ";
	  	strSelect = strSelect + "CAST(ITENS.ID_ARTIGO || ' - ' || ART.DESCRICAODOARTIGO AS TEXT) AS 'NOME', ";
	  	strSelect = strSelect + "ITENS.ID_ARTIGO, ART.VLVENDA, ITENS.QTDDEVOLVIDA ";
		strSelect = strSelect + "FROM DEVOLUCAOARTIGOS ITENS ";
	  	strSelect = strSelect + "INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " ";
		strSelect = strSelect + "WHERE ITENS.ID_VENDEDOR = ? AND ITENS.QTDDEVOLVIDA > 0 ";
		cursor = helper.rawQuery(strSelect, new String[] { PRI_Vendedor.toString() });
		int qtdArtigo;
		double vlVenda;
		double TotalDevolucaoVendedor=0;
		if(cursor.getCount() > 0){
			if (cursor.moveToFirst()) {
				do {
				vlVenda = cursor.getDouble(cursor.getColumnIndex("VLVENDA"));
				qtdArtigo = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
				TotalDevolucaoVendedor = TotalDevolucaoVendedor + (qtdArtigo * vlVenda); 
				} 
				while (cursor.moveToNext());
			} 
		}
	    if(cursor != null) {
	        cursor.close();
	    }		
		return TotalDevolucaoVendedor;
	}	
	
	private void ensureDiscoverable(){
		Log.d("btprint", "ensure discoverable");
		// Asks the system for 300 seconds of discoverability only when the adapter is not already
		// connectable and discoverable.
		if(mBluetoothAdapter.getScanMode()!=BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE){
			Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			startActivity(discoverableIntent);
		}
	}

	/**
	 * Appends to the on-screen log and keeps the newest line visible.
	 */
	public void addLog(String str){
		Log.d("btprint", str); 
		mLog.append(str+"\r\n");

		int offset;
		try{
			// The top of the line after the last one minus the view height is how far the text
			// overflows. getLayout() is null before the view is laid out, which the catch turns
			// into no scroll.
			offset=mLog.getLayout().getLineTop(mLog.getLineCount()) - mLog.getHeight();
		}
		catch(NullPointerException ex){
			offset=0;
		}
		if (offset > 0) {
			mLog.scrollTo(0, offset);
		} else {
			mLog.scrollTo(0, 0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);
		return true;
	}

	/**
	 * Stops the current connection and passes state 4 on (which reaches printFile), then opens the
	 * device picker; its answer arrives in onActivityResult as request code 1.
	 */
	void startDiscovery(){

		btPrintService.stop();
		setConnectState(4);

		Intent serverIntent = new Intent(this, DeviceListActivity.class);
		startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mnuScan:
			startDiscovery();
			return true;
		case R.id.mnuDiscoverable: 
			ensureDiscoverable();
			return true;
		}
		return false;
	}

	/**
	 * Creates the print service with mHandler, which receives its messages, and then connects to
	 * the saved printer.
	 */
	private void setupComm() {
		mConversationArrayAdapter = new ArrayAdapter<String>(this, R.layout.message);
		Log.d("btprint", "setupComm()");
		btPrintService = new btPrintFile(this, mHandler);
		if (btPrintService == null) {
			addLog("Erro ao iniciar o servico da impressora");
		} else {
			connectToDevice();
		}
	}
	
	/**
	 * Reloads the address from the shared parameters each time, so a picker result must be stored
	 * there before this call. An empty address does nothing.
	 */
	void connectToDevice(){
		mRemoteDevice.setText(mParametros.getMyPrinter());
		String address = mRemoteDevice.getText().toString();
		if(address.length() == 0) return;
		// insere ':' entre os pares de digitos de um endereco sem separadores
		if(!address.contains(":")&&address.length() == 12){
			char[] c = new char[17];
			for (int i = 0,x = 0; i < 12; i+=2) {
				address.getChars(i, i+2, c, x);
				x+=2;
				if(x < 17) c[x] = ':';
				x++;
			}
			address = new String(c);
		} 
		BluetoothDevice device = null;
		try{
			// getRemoteDevice rejects a malformed address by throwing; the catch routes that case
			// to the "Dispositivo Desconhecido!" log.
			device = mBluetoothAdapter.getRemoteDevice(address);
		}catch(Exception e){
			device = null;}
		if (device != null) {
			addLog("Conectado a " + address);
			btPrintService.connect(device);

		} else {
			addLog("Dispositivo Desconhecido!");
		}
	}
	
	/**
	 * Connects to a device the caller already holds, without touching the stored address.
	 */
	void connectToDevice(BluetoothDevice device) {
		if (device != null) {
			addLog("Conectado a " + device.getAddress());
			btPrintService.connect(device);

		} else {
			addLog("Dispositivo Desconhecido!");
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("btprint", "onActivityResult " + resultCode);
		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE:
			// Quando o resultado de uma chamada para DeviceListActivity retornar
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = data.getExtras();
				String address = extras.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				addLog("Conectado a " + address);
				// The address is saved to the shared parameters and passed to Funcoes.FilePrinter
				// before connectToDevice runs, because that method reads it back from the
				// parameters.
				BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
				mRemoteDevice.setText(device.getAddress());
				mParametros.setMyPrinter(device.getAddress());
				Funcoes.FilePrinter(device.getAddress(), getBaseContext());
				connectToDevice();
			}
			bDiscoveryStarted = false;
			break;
		case REQUEST_ENABLE_BT:
			// Retornou ao pedido de ligar o Bluetooth
			if (resultCode == Activity.RESULT_OK) {
				//Bluetooth habilitado
				Log.i("btprint", "onActivityResult: resultCode==OK");
				Log.i("btprint", "onActivityResult: starting setupComm()...");
				setupComm();
			} else {
				// O usuario optou por nao habilitar o Bluetooth, ou um erro
				//ocorreu
				Log.d("btprint", "onActivityResult: BT not enabled");
				Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		}
	}
	
	/**
	 * Only codes 3 and 4 are acted on, and both end in printFile through updateConnectButton. Any
	 * other code is ignored.
	 */
	void setConnectState(Integer arg1) {
		switch(arg1.intValue()) {
		case 3:
			updateConnectButton(true);
			break;
		case 4:
			updateConnectButton(false);
			break;
		}
	}

	void updateConnectButton(boolean connected) {
		printFile();
	}
	
  /**
   * Sends the commands that restore default colour, alignment and non-bold text, in this order,
   * and ends with a newline. Later text then prints with the printer's normal formatting.
   */
  public void resetPrint() {
	  btPrintService.write(PrinterCommands.ESC_FONT_COLOR_DEFAULT);
	  btPrintService.write(PrinterCommands.FS_FONT_ALIGN);
	  btPrintService.write(PrinterCommands.ESC_ALIGN_LEFT);
	  btPrintService.write(PrinterCommands.ESC_CANCEL_BOLD);
	  btPrintService.write("\n".getBytes());
  }

}
