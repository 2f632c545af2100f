/*
 * Lets the user confirm an order's return date, mark it delivered, and optionally share it as a
 * PDF or send it to the printer screen. It then zips the database to removable storage. onCreate
 * builds three switches, reads the order from PedidosSingleton and loads the date into edData; the
 * date picker writes back into edData through the shared mYear, mMonth and mDay fields.
 * Gravar_Click updates PEDIDOS, then for sharing calls doPrintText, createPdf and onClickWhatsApp
 * in that order. doPrintText takes its mode (MyTipo, MyResumo, MyPedido and others) from
 * ParametrosSingleton, so those values must be set before it runs.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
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
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends the plain Activity, so the date picker goes through the deprecated managed showDialog
 * and onCreateDialog pair.
 */
public class Pedidos_RetornoActivity extends Activity {

	/**
	 * Obtained and opened in onCreate; every query, delete and update below goes through it.
	 */
	DBHelper helper;
	/**
	 * Holds mDados.getId() and keys the PEDIDOS update, the zero-quantity deletes and the printer
	 * request; an empty value or 0 makes Gravar_Click save nothing.
	 */
	String _id = "";
	private String PRI_Empresa = "";
	private String PRI_Vendedor = "";
	private String PRI_Praca = "";
	private String saveDir = "";
	/**
	 * Value of the entregue extra; SIM locks the deliver switch on.
	 */
	private String PRI_Entregue = "";
	/**
	 * Return date as taken from the order or from getMyInicioCobranca, before Funcoes.ExibirData
	 * turns it into the text shown in edData.
	 */
	private String PRI_DtRetorno = "";
	/**
	 * Passed through Funcoes.CorrigeNomeFile for the client part of the PDF name in both createPdf
	 * and onClickWhatsApp, which must build the same name.
	 */
	private String Pri_NomeCliente = "";
	/**
	 * Comes from mDados.getPedido() and, unlike _id, keys the printed-text query, the Signature_
	 * image name and the signature screen.
	 */
	private String PRI_Pedido = "";

	/**
	 * Process-wide holder of the order chosen elsewhere; read in onCreate and getValores.
	 */
	private PedidosSingleton mDados = PedidosSingleton.getInstance();

	/**
	 * Shared settings object; this screen also writes print-mode flags into it that doPrintText
	 * and PrinterActivity read back.
	 */
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	private Button btnGravar;
	// data
	private EditText edData;
	/**
	 * mYear, mMonth and mDay are shared by ListaData, onCreateDialog and the date listener;
	 * ListaData stores the month zero-based as Calendar and DatePickerDialog expect.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private Button btnAssinar;

	/**
	 * The three switches are built in code in onCreate rather than taken from the layout, so they
	 * exist only after onCreate has run.
	 */
	private Switch cbImprimir;
	private Switch cbEntregar;
	private Switch cbCompartilhar;

	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	/**
	 * Request code for the signature screen started from Assinar_Click.
	 */
	static final int REQ_CODE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pedidos_retorno);

		// myTable receives one row per switch, in the order deliver, print, share.
		TableLayout tblayout = (TableLayout) findViewById(R.id.myTable);

		TableRow t_row0 = new TableRow(this);
		TableRow t_row1 = new TableRow(this);
		TableRow t_row2 = new TableRow(this);

		// Built with the base context; each switch gets the same black, bold, 20 dip, left-aligned
		// text and padding.
		cbImprimir = new Switch(this.getBaseContext());
		cbImprimir.setTextColor(Color.BLACK);
		cbImprimir.setTypeface(null, Typeface.BOLD);
		cbImprimir.setGravity(Gravity.LEFT);
		cbImprimir.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		cbImprimir.setPadding(10, 18, 15, 15);
		cbImprimir.setText("IMPRIMIR PEDIDO         ");

		cbEntregar = new Switch(this.getBaseContext());
		cbEntregar.setTextColor(Color.BLACK);
		cbEntregar.setTypeface(null, Typeface.BOLD);
		cbEntregar.setGravity(Gravity.LEFT);
		cbEntregar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		cbEntregar.setPadding(10, 18, 15, 15);
		cbEntregar.setText("ENTREGAR PEDIDO          ");

		cbCompartilhar = new Switch(this.getBaseContext());
		cbCompartilhar.setTextColor(Color.BLACK);
		cbCompartilhar.setTypeface(null, Typeface.BOLD);
		cbCompartilhar.setGravity(Gravity.LEFT);
		cbCompartilhar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		cbCompartilhar.setPadding(10, 18, 15, 15);
		cbCompartilhar.setText("COMPARTILHAR PEDIDO      ");

		t_row0.addView(cbEntregar);

		t_row1.addView(cbImprimir);
		t_row2.addView(cbCompartilhar);

		tblayout.addView(t_row0);
		tblayout.addView(t_row1);
		tblayout.addView(t_row2);

		// The helper is created from the context stored in ParametrosSingleton, so that context
		// must be set before this screen opens; saveDir is the folder the backup later zips from.
		helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.openDataBase();

		saveDir = helper.getDBPath();

		// Clears the share flag and sets the processing flag to NAO before anything else reads
		// them.
		mParametros.setMyCompartilha("");
		mParametros.setMyProcessando("NAO");

		Intent it = getIntent();

		// The caller supplies entregue; only the exact value SIM counts as delivered below.
		PRI_Entregue = it.getStringExtra("entregue");
		_id = mDados.getId();
		PRI_Pedido = mDados.getPedido();

		// Componentes must run before getValores and ListaData, which both use edData.
		Componentes();

		// An order with no stored return date starts from getMyInicioCobranca instead.
		if (mDados.getDTRetorno().equals("")) {
			PRI_DtRetorno = mParametros.getMyInicioCobranca();
		} else {
			PRI_DtRetorno = mDados.getDTRetorno();
		}

		// getValores fills edData first so that ListaData can parse that text into the picker's
		// starting day.
		getValores();
		getParametros();
		ListaData();

		// The print switch starts on only when the setting is exactly SIM.
		if (mParametros.getMyImprimirPedNovo().equals("SIM")) {
			cbImprimir.setChecked(true);
		} else {
			cbImprimir.setChecked(false);
		}

		// An order already delivered keeps the switch on and disabled, so a save always writes
		// ENTREGUE = SIM for it.
		if (PRI_Entregue.equals("SIM")) {
			cbEntregar.setChecked(true);
			cbEntregar.setEnabled(false);
		} else {
			cbEntregar.setChecked(false);
			cbEntregar.setEnabled(true);
		}

		// Fades the sign button from opaque to transparent in 750 ms and back, repeating until
		// Assinar_Click clears it.
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(750);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);

		btnAssinar.startAnimation(anim);
		
		// Sharing starts off each time the screen opens.
		cbCompartilhar.setChecked(false);
	}
	
	/**
	 * Copies company, seller and praca from the settings; PRI_Empresa and PRI_Vendedor end up in
	 * the backup file name.
	 */
	public void getParametros() {

		PRI_Empresa = mParametros.getMyEmpresa();
		PRI_Vendedor = mParametros.getMyVendedor();
		PRI_Praca = mParametros.getMyPraca();

	}

	/**
	 * Looks up the layout views that getValores, ListaData and the click handlers depend on.
	 */
	public void Componentes() {

		edData = (EditText) findViewById(R.id.edData);
		btnGravar = (Button) findViewById(R.id.btnGravar);
		btnAssinar = (Button) findViewById(R.id.btnAssinar);

		edData.setTypeface(Typeface.DEFAULT_BOLD);
		btnGravar.setEnabled(true);
		btnGravar.setFocusable(true);

	}

	/**
	 * Shows PRI_DtRetorno when set, else the order's own value, both converted by
	 * Funcoes.ExibirData.
	 */
	private void getValores() {

		if (PRI_DtRetorno.equals("") == false) {
			edData.setText(Funcoes.ExibirData(PRI_DtRetorno));
		} else {
			edData.setText(Funcoes.ExibirData(mDados.getDTRetorno()));
		}

	}

	/**
	 * Re-registers the touch listener and re-reads edData into the picker fields.
	 */
	public void CarregaMetodos() {

		ListaData();

	}

	/**
	 * Makes touching edData open the date picker and primes mYear, mMonth and mDay from edData's
	 * current text, or from today when it is empty.
	 */
	@SuppressWarnings("deprecation")
	public void ListaData() {
		edData.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the EditText handle the touch as well.
				showDialog(DATE_DIALOG_ID);
				return false;
			}
		});
		// get the current date
		final Date d = new Date();
		final Calendar c = Calendar.getInstance();

		// Empty text starts the picker on the current day from Calendar.getInstance.
		if (edData.getText().toString() == null
				|| edData.getText().toString().trim().equals("")) {
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DATE);
			c.setTime(d);
		} else {
			// Non-empty text is read by position as dd/MM/yyyy: characters 0-1 day, 3-4 month, 6-9
			// year. Shorter or non-numeric text makes substring or parseInt throw.
			String data = edData.getText().toString();
			String sDia = "";
			String sMes = "";
			String sAno = "";

			sDia = data.substring(0, 2);
			sMes = data.substring(3, 5);
			sAno = data.substring(6, 10);

			mYear = Integer.parseInt(sAno);
			// Calendar months count from 0, so the text month 11 becomes 10.
			mMonth = Integer.parseInt(sMes) - 1;
			mDay = Integer.parseInt(sDia);

			c.set(mYear, mMonth, mDay);
		}
	}

	// montando o componente
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {

		// Managed dialogs are built once per id and then reused, so the picker starts from the
		// mYear, mMonth and mDay in place the first time it opens.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		// Any other id yields no dialog.
		return null;
	}

	/**
	 * Writes the picked day back to edData as dd/MM/yyyy with two-digit day and month.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			// DatePicker reports months from 0, so one is added for display.
			mMonth = monthOfYear + 1;

			String texto_mes = "";
			String texto_dia = "";
			texto_mes = mMonth + "";

			// Pads single digits with a zero: monthOfYear 2 and dayOfMonth 5 produce the text
			// 05/03/ followed by the year.
			if (texto_mes.length() < 2) {
				texto_mes = "0" + mMonth;
			}
			mDay = dayOfMonth;
			texto_dia = mDay + "";

			if (texto_dia.length() < 2) {
				texto_dia = "0" + mDay;
			}

			edData.setText(new StringBuilder().append(texto_dia).append("/")
					.append(texto_mes).append("/").append(mYear));
		}
	};

	/**
	 * Saves the return date and delivery flag, then optionally shares a PDF and opens the printer
	 * screen, backs up the database and closes. Nothing is saved without a date, or when _id is
	 * empty or 0.
	 */
	public void Gravar_Click(View view) {

		// Stops before any change when the date field is empty.
		if (edData.getText().toString().equals("")) {
			Funcoes.MsgAlerta("Atenção",
					"É necessário informar a Data de Retorno!", view);
			return;
		}

		if (_id.equals("") == false && _id.equals("0") == false) {

			// Zero-quantity rows are removed before the order row is updated.
			ExcluirZerados();

			ContentValues values = new ContentValues();
			values.clear();

			if (edData.getText().toString().equals("") == false) {
				// Funcoes.InverteData converts the displayed text to the stored form.
				values.put("DTRETORNO",
						Funcoes.InverteData(edData.getText().toString()));
			} else {
				values.put("DTRETORNO", "");
			}

			// An unchecked switch stores an empty ENTREGUE rather than NAO.
			if (cbEntregar.isChecked()) {
				values.put("ENTREGUE", "SIM");
			} else {
				values.put("ENTREGUE", "");
			}

			// Stamps the row's ORIGEM as DB.
			values.put("ORIGEM", "DB");

			// The key is quoted into the WHERE clause, so ID_PEDIDO is matched as text.
			helper.update("PEDIDOS", values, "ID_PEDIDO = '" + _id + "'", null);

			// Both branches return result code 5 with sair=SIM to the caller.
			if (PRI_Entregue.equals("SIM")) {
				Intent intent = new Intent();
				intent.putExtra("sair", "SIM");
				setResult(5, intent);
			} else {
				Intent intent = new Intent();
				intent.putExtra("sair", "SIM");
				setResult(5, intent);
			}

			// Sets a full, non-summary NOVO print of PRI_Pedido and turns sharing on. It then
			// builds the text, writes it to a PDF and opens a share chooser. The PDF is shared
			// only if text came back and the file was written.
			if (cbCompartilhar.isChecked()) {
				mParametros.setMyResumo(false);
				mParametros.setMyPrintDadosPessoais(false);
				mParametros.setMyPrintCompleto(false);
				mParametros.setMyTipo("NOVO");
				mParametros.setMyPedido(PRI_Pedido);
				mParametros.setMyCompartilha("SIM");

				String mTexto = doPrintText();

				if (!mTexto.equals("")) {
					// createPdf and onClickWhatsApp both rebuild the file path from the
					// getMyPedido value set above, so it must not change between the two calls.
					if (createPdf("Pedido", mTexto)) {
						onClickWhatsApp("Pedido");
					}
				}

				// The share flag is cleared again even when text or PDF creation failed.
				mParametros.setMyCompartilha("");

			}

			// The print path sets MyPedido to _id rather than PRI_Pedido and leaves the rendering
			// to PrinterActivity.
			if (cbImprimir.isChecked()) {
				mParametros.setMyResumo(false);
				mParametros.setMyPrintDadosPessoais(false);
				mParametros.setMyPrintCompleto(false);
				mParametros.setMyTipo("NOVO");
				mParametros.setMyPedido(_id);

				Intent intent = new Intent(getBaseContext(),
						PrinterActivity.class);

				startActivity(intent);
			}

			// The backup runs after the share and print requests, right before finish closes the
			// screen.
			copyfileTOSD();

			finish();

		}

	}

	/**
	 * Removes this order's PEDIDOSARTIGOS rows whose QTDENTREGUE is zero or less, but only while
	 * the order's STATUS is NOVO. It also removes its ARTIGOSREMARCADOS rows with QUANTIDADE zero
	 * or less, with no status condition.
	 */
	public void ExcluirZerados() {
		helper.execSQL("DELETE FROM PEDIDOSARTIGOS WHERE ID_PEDIDO = '"
				+ _id.toString() + "' AND QTDENTREGUE <= 0 AND ID_PEDIDO IN (SELECT ID_PEDIDO FROM PEDIDOS WHERE STATUS = 'NOVO') "); 
		helper.execSQL("DELETE FROM ARTIGOSREMARCADOS WHERE ID_PEDIDO = '"
				+ _id.toString() + "' AND QUANTIDADE <= 0 ");
	}
	
	/**
	 * Finds a writable folder for the backup. When getExternalFilesDirs reports a second volume,
	 * that path is tried on every pass; otherwise the five environment variables are tried in
	 * order, SECONDARY_STORAGE first and EXTERNAL_STORAGE last. The first folder where
	 * canCreateFile succeeds is returned, but the last candidate is accepted only when its path
	 * contains mnt. Null means none qualified.
	 */
	public String getDirectorySDCardSecondy() {
		String secondStoragePath = System.getenv("SECONDARY_STORAGE");
		String docomoStoragePath = System.getenv("EXTERNAL_STORAGE_DOCOMO");
		String sdcardStoragePath = System.getenv("EXTERNAL_SDCARD_STORAGE");
		String sdStoragePath = System.getenv("EXTERNAL_SD_STORAGE");
		String mainStoragePath = System.getenv("EXTERNAL_STORAGE");

		Map<Integer, String> possibleFolders = new HashMap<Integer, String>();
		possibleFolders.put(0, secondStoragePath);
		possibleFolders.put(1, docomoStoragePath);
		possibleFolders.put(2, sdcardStoragePath);
		possibleFolders.put(3, sdStoragePath);
		possibleFolders.put(4, mainStoragePath);

		int size = possibleFolders.size();
		String sdApp = null;
		String rootDirectory = null;

		File[] toReturns = null;
		// getExternalFilesDirs exists from KITKAT; earlier devices rely only on the environment
		// variables.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			toReturns = this.getBaseContext().getExternalFilesDirs(null);
		}

		for (int i = 0; i < size; i++) {
			// Index 1 is the second external volume; index 0, the primary one, is never used.
			if (toReturns != null && toReturns.length > 1
					&& toReturns[1] != null) {
				rootDirectory = toReturns[1].getAbsolutePath();
			} else {
				rootDirectory = possibleFolders.get(i);
			}

			sdApp = canCreateFile(rootDirectory);

			if ((sdApp != null) && (sdApp.length() != 0)) {
				// Acha path da sdcard antes de salir
				if (i == size - 1) {
					// The last slot is EXTERNAL_STORAGE, which is taken only when its path
					// contains mnt.
					if (sdApp.contains("mnt")) {
						Log.e(getClass().getSimpleName(),
								"SD Card's directory: " + sdApp);
						return sdApp;
					} else {
						return null;
					}
				} else {
					Log.e(getClass().getSimpleName(),
							"SD Card's directory: " + sdApp);
					return sdApp;
				}
			}
		}

		return null;
	}

	/**
	 * Check if can create file on this path or not
	 * 
	 * @param rootDirectory
	 *            Target directory
	 * @return null to indicate that, can not write file on this path (can not
	 *         create file)
	 */
	public String canCreateFile(String rootDirectory) {
		// Writes 1024 zero bytes to sacdroid.txt in the folder and returns the folder itself when
		// that succeeds; any exception gives null. The finally block deletes the probe file in
		// both cases.
		File f = null;
		String strFileName = rootDirectory + File.separator
				+ "sacdroid.txt";
		try {
			f = new File(strFileName);
			FileOutputStream outputStream = new FileOutputStream(f);
			byte[] buffer = new byte[1024]; // just test it
			outputStream.write(buffer);
			outputStream.flush();
			outputStream.close();

			Log.e(getClass().getSimpleName(),
					"Can write file on this directory: " + strFileName);
			return rootDirectory;
		} catch (Exception ex) {
			Log.e(getClass().getSimpleName(),
					"Write file error: " + ex.getMessage());
		} finally {
			if (f != null && f.exists()) {
				f.delete();
			}
		}
		return null;
	}

	
	/**
	 * Zips the database file into the folder from getDirectorySDCardSecondy, named SacDroid_bk_
	 * plus the Funcoes.DataHoraBackup value, company and seller, joined by underscores, with .zip.
	 * Returns false when no folder was found or Funcoes.Zipar fails.
	 */
	private boolean copyfileTOSD() {

		String DataHora = "";

		DataHora = Funcoes.DataHoraBackup();

		// SacDroid.db is appended straight to saveDir, so the value from getDBPath must end with a
		// separator.
		File backupDB = new File(saveDir + "SacDroid.db");

		String sd = getDirectorySDCardSecondy();

		if (sd != null) {
			File file = new File(sd + File.separator + "SacDroid_bk" + "_"
					+ DataHora + "_" + PRI_Empresa + "_" + PRI_Vendedor
					+ ".zip");
			if (Funcoes.Zipar(backupDB.toString(), file.toString()) == true) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Builds the monospace receipt text for PRI_Pedido, or returns an empty string when that is
	 * empty. With MyResumo set it writes a summary of order totals. Otherwise it lists the items
	 * and totals; for MyTipo NOVO or NOVOCE it also adds messages, debt warnings, a COMPROVANTE
	 * section, the team line, signing space and, for some form settings, a NOTA PROMISSORIA block.
	 */
	private String doPrintText() {

		String texto = "";
		String mTexto = "";
		int mostruario = 0;

		int totalItens = 0;
		int qtdItens = 0;
		int qtdEntregue = 0;
		int qtdDevolvida = 0;

		double vlPedido = 0;
		double vlPago = 0;
		double vlPepino = 0;
		double vlReceber = 0;
		double vlTotalComComissao = 0;
		double vlTotalPedido = 0;
		double vlTotalSemComissao = 0;
		double vlTotalComissaoFixa = 0;

		//Comissoes
		double vlVendaPedido = 0;
		double vlVdComFixa = 0;
		double vlTotalVenda = 0;
		double vlVendaSemComissao = 0;
		double vlComissaoColeira = 0;
		double vlFatorVenda = 0;
		double percComissao = 0;
		double vlLiqComComissao = 0;
		double vlComisFixa = 0;
		double vlLiqComFixa = 0;
		
		
		double debitoAnterior = 0;

		String DataPedido = "";
		String AnoSem = "";
		String nomeCliente = "";
		String picod = "";
		String idSacoleira = "";
		String dataAcerto = "";
		String endereco = "";
		String bairro = "";
		String cidade = "";
		String uf = "";
		String IndicadoPor = "";
		String Pontuacao = "";
		String telefone = "";
		String cpf = "";
		String whatsapp = "";
		String observacao = "";
		String cep = "";
		String Nome_da_Equipe = "";
		String ID_Equipe = "";

		boolean mComissaoDiferenciada = false;
		boolean mComissaoFixa = false;

		Cursor cursor = null;

		if (PRI_Pedido.equals("")) {
			return "";
		}
		
		// createPdf checks the same Signature_ path; when the image exists the PDF draws it, so
		// the text leaves out the blank signing lines.
		File folder = new File("/mnt/sdcard/" + Funcoes.PastaSIG(this) + "/" + mParametros.getMyPraca() + "/");
		File file0 = new File(folder, "Signature_" + PRI_Pedido + ".png");
		boolean fileExists = file0.exists();
		
		// Summary mode: one query joins the order with its client and PEPINOS rows and counts its
		// items in a subquery.
		if ((mParametros.getMyResumo() == true )){
			String SQL = "";
			SQL = "SELECT PED._id AS '_id', PED.ID_PEDIDO, PEP.VALOR, ";
		    SQL += "PED.ANOSEMPED, PED.ANOSEMCOB, PED.ID_PRACA, PED.ID_SACOLEIRA, ";
		    SQL += "DESCRICAODASACOLEIRA, ENDERECO, INDICACAO, PRIPEDIDO, ULTVENDAS, TELEFONE, ";
		    SQL += "SACOLEIRAS.OBSERVACAO, CONTATOSMS, BAIRRO, CIDADE, PONTUACAO, DTRETORNO, ";
		    SQL += "PED.STATUS, QTDENTREGA, QTDVENDIDA, QTDDEVOLVIDA, VLVENDAPEDIDO, VLVENDAPEDIDO_ORIG, ";
		    SQL += "PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDSEMCOMISSAO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDLIQCOMISSAOFIXA, ";
		    SQL += "PED.ID_MOSTRUARIO, STATUS_ORIG, DATA_ORIG, HORA_ORIG, PERCOMISSAO, ";
		    SQL += "VLCOMISSACOLEIRA, VLLIQRECEBIDO, VLRECEBIDO, VLVENPEDSEMCOMISSAO, ";
		    SQL += "VLPEPINO, VLFATORVENDA, VLDEBITOS, VLDINHEIRO, VLCHEQUE, VLCARTAO, ";
		    SQL += "VLBOLETO, VLDEPOSITO, DTFECHAMENTO, HRFECHAMENTO, VLTOTALPEDIDO, ";
		    SQL += "PED.ORIGEM, PED.DATA, PED.HORA, (SELECT COUNT(*) FROM PEDIDOSARTIGOS WHERE ID_PEDIDO = PED.ID_PEDIDO) 'ITENS' "; 
		    SQL += "FROM PEDIDOS PED ";
			SQL += "LEFT JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PED.ID_SACOLEIRA ";
			SQL += "LEFT JOIN PEPINOS PEP ON PEP.ID_PEDIDO = PED.ID_PEDIDO ";
			SQL += "WHERE PED.ID_PEDIDO = '" + PRI_Pedido.toString() + "' ";
			SQL += "ORDER BY PED._id ";

			cursor = helper.rawQuery(SQL, null);
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					// Payment and pepino amounts are read into locals that are reset on each pass.
					do {

						picod = cursor.getString(cursor
								.getColumnIndex("ID_PEDIDO"));

						mostruario = cursor.getInt(cursor
								.getColumnIndex("ID_MOSTRUARIO"));

						Pontuacao = cursor.getString(cursor
								.getColumnIndex("PONTUACAO"));

						Pontuacao = (Pontuacao == null ? "" : Pontuacao);

						DataPedido = cursor.getString(cursor
								.getColumnIndex("DTFECHAMENTO"));

						double vlDinheiro = 0;
						double vlCartao = 0;
						double vlCheque = 0;
						double vlBoleto = 0;
						double vlDeposito = 0;
						double vlPepinoAberto = 0;

						vlDinheiro = cursor.getDouble(cursor
								.getColumnIndex("VLDINHEIRO"));

						vlCartao = cursor.getDouble(cursor
								.getColumnIndex("VLCARTAO"));

						vlCheque = cursor.getDouble(cursor
								.getColumnIndex("VLCHEQUE"));

						vlBoleto = cursor.getDouble(cursor
								.getColumnIndex("VLBOLETO"));

						vlDeposito = cursor.getDouble(cursor
								.getColumnIndex("VLDEPOSITO"));

						vlPepinoAberto = cursor.getDouble(cursor
								.getColumnIndex("VLPEPINO"));

						qtdItens = cursor.getInt(cursor.getColumnIndex("ITENS"));

						qtdEntregue = cursor.getInt(cursor
								.getColumnIndex("QTDENTREGA"));

						qtdDevolvida = cursor.getInt(cursor
								.getColumnIndex("QTDDEVOLVIDA"));

						totalItens = cursor.getInt(cursor
								.getColumnIndex("QTDVENDIDA"));

						vlPedido = cursor.getDouble(cursor
								.getColumnIndex("VLTOTALPEDIDO"));
						
						vlVendaPedido = cursor.getDouble(cursor
								.getColumnIndex("VLVENDAPEDIDO"));
						
						// Total sale sums the three sale columns: 200, 100 fixed and 50 without
						// commission give 350.
						vlTotalVenda = cursor.getDouble(cursor
								.getColumnIndex("VLVENDAPEDIDO"))
								+ cursor.getDouble(cursor
										.getColumnIndex("VLVENPEDCOMISSAOFIXA"))
								+ cursor.getDouble(cursor
										.getColumnIndex("VLVENPEDSEMCOMISSAO"));

						vlFatorVenda = cursor.getDouble(cursor
								.getColumnIndex("VLFATORVENDA"));
						
						percComissao = cursor.getDouble(cursor
								.getColumnIndex("PERCOMISSAO"));
						
						vlVendaSemComissao = cursor.getDouble(cursor
								.getColumnIndex("VLVENPEDSEMCOMISSAO"));
						
						vlLiqComFixa = cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA")); //Liquido da Comissao Fixa
						vlComissaoColeira = cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA"));
						
						// Net with commission is sale minus commission, and the amount to receive
						// adds the sale without commission and the fixed-commission net.
						// VLVENDAPEDIDO 200, VLCOMISSACOLEIRA 60, VLVENPEDSEMCOMISSAO 50 and
						// VLVENPEDLIQCOMISSAOFIXA 90 give 140 and then 280.
						vlLiqComComissao = vlVendaPedido - vlComissaoColeira;
						
						vlReceber = vlLiqComComissao + vlVendaSemComissao + vlLiqComFixa;
						
						vlVdComFixa = cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"));
						
						// Fixed commission is the fixed-commission sale minus its net, for example
						// 100 - 90 = 10.
						vlComisFixa = cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) - cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));


						// Earlier debts are loaded only when getMyRecPepinoFec is SIM; they are
						// then added to Valor Receber and printed as Pep. Antigo.
						if (mParametros.getMyRecPepinoFec().equals("SIM")){
							debitoAnterior = cursor.getDouble(cursor.getColumnIndex("VLDEBITOS"));
						}
						
						// Paid is the sum of the five payment columns.
						vlPago = vlDinheiro + vlCartao + vlCheque + vlBoleto
								+ vlDeposito;

						if (DataPedido == null) {
							DataPedido = "";
						}
						
						// Each row restarts mTexto, so when the PEPINOS join yields several rows
						// only the last row's text is kept.
						mTexto = "";
						// A positive VLPEPINO switches the heading, and further down turns on the
						// personal data, the pepino line and the closing notes.
						if (vlPepinoAberto > 0){
							mTexto += "\n " + Funcoes.PreencheEspacos(" ", 9, "DIR") + "D E B I T O  E M  A B E R T O" + Funcoes.PreencheEspacos(" ", 9, "ESQ") + "\n";
						} else {
							mTexto += "\n " + Funcoes.PreencheEspacos(" ", 10, "DIR") + "R E S U M O  F E C H A D O" + Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n";
						}
						
						// Appends the mostruario number when positive: order 123 with mostruario 4
						// prints 123 (M: 4).
						if (mostruario > 0) {
							picod += " (M: " + String.valueOf(mostruario) + ")";
						}
						
						// Uses the closing date and time when DTFECHAMENTO is set, otherwise
						// today's date and time.
						if (DataPedido.equals("") == false) {
							mTexto = mTexto	+ "\n Pedido      : " + Funcoes.PreencheEspacos(picod, 12, "DIR")	+ Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(cursor.getString(cursor.getColumnIndex("DTFECHAMENTO"))), 10, "ESQ") + " " + Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("HRFECHAMENTO")), 5, "ESQ") + "\n";
						} else {
							mTexto = mTexto	+ "\n Pedido      : " + Funcoes.PreencheEspacos(picod, 12, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()), 10, "ESQ") + " " + Funcoes.PreencheEspacos(Funcoes.HoraAtual(), 5, "ESQ") + "\n";
						}
						
						mTexto = mTexto	+ " Cliente     : " + cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")) + "\n";
						
						if (vlPepinoAberto > 0){
							// Personal data prints only with an open pepino and
							// getMyPrintDadosPessoais true.
							if (mParametros.getMyPrintDadosPessoais() == true){
								mTexto = mTexto	+ " Endereco    : " + cursor.getString(cursor.getColumnIndex("ENDERECO"))+ "\n";
								mTexto = mTexto	+ " Bairro      : " + cursor.getString(cursor.getColumnIndex("BAIRRO"))	+ "\n";
								mTexto = mTexto	+ " Cidade      : " + cursor.getString(cursor.getColumnIndex("CIDADE")) + "\n";
				                mTexto = mTexto + " Indicacao   : " + cursor.getString(cursor.getColumnIndex("INDICACAO")) + "\n";
				                mTexto = mTexto + " Telefone    : " + cursor.getString(cursor.getColumnIndex("TELEFONE")) + "\n";
				                whatsapp = cursor.getString(cursor.getColumnIndex("CONTATOSMS"));
				                // Only a non-empty contact goes through Funcoes.FormataTelefone.
				                if (whatsapp.equals("") == false){whatsapp = Funcoes.FormataTelefone(whatsapp);}
				                mTexto = mTexto + " WHATSAPP/SMS: " + whatsapp + "\n";
				                mTexto = mTexto + " Observacao  : " + cursor.getString(cursor.getColumnIndex("OBSERVACAO")) + "\n";
							}
						}
						
						mTexto = mTexto + " Qtd. Entregue : " + Funcoes.PreencheEspacos(String.valueOf(qtdEntregue), 5, "ESQ") + "    Qtd. Itens :" + Funcoes.PreencheEspacos(String.valueOf(qtdItens), 5, "ESQ") + "\n";
						mTexto = mTexto + " Qtd. Devolvida : " + Funcoes.PreencheEspacos(String.valueOf(qtdDevolvida), 9, "ESQ") + "\n";
						mTexto = mTexto + " Qtd. Vendida   : " + Funcoes.PreencheEspacos(String.valueOf(totalItens), 9, "ESQ") + "\n";
						mTexto = mTexto + " Valor Pedido   : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlPedido), 9, "ESQ") + "\n";
						mTexto = mTexto + " Vl.Total Venda : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlTotalVenda), 9, "ESQ") + "\n";
						mTexto = mTexto + " %Ft Venda      : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlFatorVenda), 9, "ESQ") + "\n";
						mTexto = mTexto + " Vl.Vd.C/Comis  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlVendaPedido), 9, "ESQ") + "\n";
						mTexto = mTexto + " % Comissao     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(percComissao), 9, "ESQ") + "\n";
						mTexto = mTexto + " Vl. Comissao   : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlComissaoColeira), 9, "ESQ") + "\n";
						mTexto = mTexto + " Vl.Liq.C/Comis : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlLiqComComissao), 9, "ESQ") + "\n";
						mTexto = mTexto + " Vl.Vd.Com.Fixa : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlVdComFixa), 9, "ESQ") + "\n";
						mTexto = mTexto + " Vl.Comis.Fixa  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlComisFixa), 9, "ESQ") + "\n";
						mTexto = mTexto + " Vl.Liq.Com.Fixa: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlLiqComFixa), 9, "ESQ") + "\n";
						mTexto = mTexto + " Vl.Vd.Com.Difer: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlVendaSemComissao), 9, "ESQ") + "\n";
						mTexto = mTexto + " Valor Receber  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlReceber+debitoAnterior), 9, "ESQ") + "\n";
						mTexto = mTexto + " Valor Pago     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlPago), 9, "ESQ") + "\n";
						if (mParametros.getMyRecPepinoFec().equals("SIM")){
							mTexto = mTexto + " Pep. Antigo    : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(debitoAnterior), 9, "ESQ") + "\n";
						}
						if (vlPepinoAberto > 0) {
							mTexto = mTexto + " Vl. Pepino     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlPepinoAberto), 9, "ESQ") + "\n";
						}
						
						if (vlPepinoAberto > 0){
							if (mParametros.getMyMensagemDebito().equals("") == false){
								// The debt message is split on CRLF, CR or LF, and the -1 limit
								// keeps empty trailing pieces; each piece becomes its own line.
								String[] lines = mParametros.getMyMensagemDebito().split("\\r\\n|\\r|\\n", -1);
					            for(int i=0; i<lines.length;i++){
					            	System.out.println(lines[i]);
					            	mTexto = mTexto + " " + lines[i] + "\n";
					            }
							}
						    mTexto = mTexto + " Empresa Filiada ao SPC" + "\n";
				            mTexto = mTexto + " Pague em dia e mantenha seu Nome limpo." + "\n";
				            if (Pontuacao.equals("") == false){
				                mTexto = mTexto + " Pontuacao: " + Pontuacao + "\n";
				            }
						}
						mTexto += "\n";
						mTexto += "\n";
						mTexto += "\n";
						mTexto += "...............................................";
					} while (cursor.moveToNext());
				}
			} else {
				mTexto = "";
			}
			
			if (cursor != null) {
				cursor.close();
			}

			// The summary text becomes the result and the item branch below does not run.
			texto = mTexto;

		}	else {
		
		String SQL = "";
		String ordem = "";

		// For types other than NOVO and NOVOCE, FLAG is empty; for new orders it is computed from
		// the CARGASARTIGOS row of the same article and praca.
		if ((mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")) == false) {
			
			SQL = "SELECT DISTINCT PED.ID_PEDIDO, PED.DTFECHAMENTO, PED.DTRETORNO, PED.ANOSEMPED, ";
			SQL += "PED.ID_SACOLEIRA, PED.VLTOTALPEDIDO, PED.VLDINHEIRO, PED.VLCHEQUE, PED.VLPEPINO, PED.VLCARTAO, PED.VLBOLETO, ";
			SQL += "PED.VLDEPOSITO, PED.VLLIQCOMCOMISSAO, PED.PERCOMISSAO, PED.VLCOMISSACOLEIRA, ";
			SQL += "PED.VLVENDAPEDIDO, PED.VLVENPEDSEMCOMISSAO, PED.VLFATORVENDA, PED.VLTOTALSEMCOMISSAO, ";
			SQL += "PED.VLTOTALCOMCOMISSAO, PED.VLTOTALCOMISSAOFIXA, PED.VLDEBITOS, ";
			SQL += "SAC.DESCRICAODASACOLEIRA, COALESCE(SAC.EQUIPE,'') AS 'EQUIPE', COALESCE(ST.DESCRICAODASACOLEIRA,'') AS 'NOMEDAEQUIPE', SAC.ENDERECO, SAC.BAIRRO,SAC.CIDADE,SAC.CEP,SAC.UF,SAC.INDICACAO,SAC.TELEFONE,SAC.OBSERVACAO, SAC.CONTATOSMS,SAC.CPF,SAC.PONTUACAO,";
			SQL += "PED.VLVENDAPEDIDO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDSEMCOMISSAO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDLIQCOMISSAOFIXA, PED.ID_MOSTRUARIO, ";
			SQL += "ITENS.ID_ARTIGO, ART.DESCRICAODOARTIGO, ITENS.PGCOMISSAO, ITENS.COMISSAOFIXA, ITENS.VLUNITARIO, ART.VLSUGERIDO, ITENS.QTDENTREGUE, ITENS.QTDDEVOLVIDA, ITENS.QTDVENDIDA, ITENS.VLVENDIDO, ";
			SQL += " '' 'FLAG' ";
		} else {
			SQL = "SELECT DISTINCT PED.ID_PEDIDO, PED.DTFECHAMENTO, PED.DTRETORNO, PED.ANOSEMPED, ";
			SQL += "PED.ID_SACOLEIRA, PED.VLTOTALPEDIDO, PED.VLDINHEIRO, PED.VLCHEQUE, PED.VLPEPINO, PED.VLCARTAO, PED.VLBOLETO, ";
			SQL += "PED.VLDEPOSITO, PED.VLLIQCOMCOMISSAO, PED.PERCOMISSAO, PED.VLCOMISSACOLEIRA, ";
			SQL += "PED.VLVENDAPEDIDO, PED.VLVENPEDSEMCOMISSAO, PED.VLFATORVENDA, PED.VLTOTALSEMCOMISSAO, ";
			SQL += "PED.VLTOTALCOMCOMISSAO, PED.VLTOTALCOMISSAOFIXA, PED.VLDEBITOS, ";
			SQL += "SAC.DESCRICAODASACOLEIRA, COALESCE(SAC.EQUIPE,'') AS 'EQUIPE', COALESCE(ST.DESCRICAODASACOLEIRA,'') AS 'NOMEDAEQUIPE', SAC.ENDERECO, SAC.BAIRRO,SAC.CIDADE,SAC.CEP,SAC.UF,SAC.INDICACAO,SAC.TELEFONE,SAC.OBSERVACAO, SAC.CONTATOSMS,SAC.CPF,SAC.PONTUACAO,";
			SQL += "PED.VLVENDAPEDIDO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDSEMCOMISSAO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDLIQCOMISSAOFIXA, PED.ID_MOSTRUARIO, ";
			SQL += "ITENS.ID_ARTIGO, ART.DESCRICAODOARTIGO, ITENS.PGCOMISSAO, ITENS.COMISSAOFIXA, ITENS.VLUNITARIO, ART.VLSUGERIDO, ITENS.QTDENTREGUE, ITENS.QTDDEVOLVIDA, ITENS.QTDVENDIDA, ITENS.VLVENDIDO, ";
			SQL += " CASE ";
			// FLAG cases for a delivered quantity of 5: KIT 3 gives 2+3 and KIT 0 gives +5. With
			// no CARGASARTIGOS row, C.KIT is NULL, so the first two tests fail and the third gives
			// *5. KIT 5 or more gives 5.
			SQL += " WHEN ITENS.QTDENTREGUE > C.KIT AND C.KIT > 0 THEN CAST(ITENS.QTDENTREGUE - C.KIT AS TEXT) || '+' || CAST(C.KIT AS TEXT) ";
			SQL += " WHEN C.KIT = 0 THEN '+' || CAST(ITENS.QTDENTREGUE AS TEXT) ";
			SQL += " WHEN COALESCE(C.ID_ARTIGO,0) = 0 THEN '*' || CAST(ITENS.QTDENTREGUE AS TEXT) ";
			SQL += " ELSE CAST(ITENS.QTDENTREGUE AS TEXT) ";
			SQL += " END 'FLAG' ";
		}
		SQL += " FROM PEDIDOS PED ";
		SQL += " INNER JOIN PEDIDOSARTIGOS ITENS ON ITENS.ID_PEDIDO = PED.ID_PEDIDO ";
		SQL += " INNER JOIN SACOLEIRAS SAC ON SAC.ID_SACOLEIRA = PED.ID_SACOLEIRA ";
		SQL += " LEFT JOIN SACOLEIRASSTATUS ST ON ST.ID_SACOLEIRA = SAC.EQUIPE ";
		// Only articles of the price table from getMyTabela are joined, so items missing from that
		// table are not printed.
		SQL += " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO AND ART.ID_TABELA = " + mParametros.getMyTabela();

		if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")) {
			// The CARGASARTIGOS join is added only for new orders, matching the FLAG expression
			// that reads it.
			SQL += " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ITENS.ID_ARTIGO AND C.ID_PRACA = PED.ID_PRACA ";
			// Sempre Alfabetica sorts by description, any other value by ITENS._id. Comis p/
			// Artigo first sorts by COMISSAOFIXA ascending and PGCOMISSAO descending, which the
			// section headings in the loop rely on. The else branch makes the same choice for
			// other types.
			if (mParametros.getMyOrdemPedidoNovo().equals("Sempre Alfabetica") == true){
				
				if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo") == true ){
					ordem = " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ART.DESCRICAODOARTIGO ";
				} else {
					ordem = " Order By ART.DESCRICAODOARTIGO ";
				}
			} else {
				if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo") == true ){
					ordem = " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ITENS._id ";
				} else {
					ordem = " Order By ITENS._id ";
				}
			}
		} else {
			if (mParametros.getMyOrdemPedidoNovo().equals("Sempre Alfabetica") == true){
				
				if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo") == true ){
					ordem = " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ART.DESCRICAODOARTIGO ";
				} else {
					ordem = " Order By ART.DESCRICAODOARTIGO ";
				}
			} else {
				if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo") == true ){
					ordem = " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ITENS._id ";
				} else {
					ordem = " Order By ITENS._id ";
				}
			}

		}

		// WHERE and ORDER BY are appended last, after all joins.
		SQL += " WHERE PED.ID_PEDIDO = '" + PRI_Pedido.toString() + "' " + ordem;

		cursor = helper.rawQuery(SQL, null);

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					// qtdItens is still 0 only on the first row, so the order, client and total
					// fields, repeated on every joined item row, are read once.
					if (qtdItens == 0){
						picod = cursor.getString(cursor.getColumnIndex("ID_PEDIDO"));
						mostruario = cursor.getInt(cursor.getColumnIndex("ID_MOSTRUARIO"));

						Pontuacao = cursor.getString(cursor.getColumnIndex("PONTUACAO"));

						Pontuacao = (Pontuacao == null ? "" : Pontuacao);

						AnoSem = cursor.getString(cursor.getColumnIndex("ANOSEMPED"));

						idSacoleira = cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA"));
						
						nomeCliente = cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA"));

						cpf = cursor.getString(cursor.getColumnIndex("CPF"));

						ID_Equipe = cursor.getString(cursor.getColumnIndex("EQUIPE"));
						Nome_da_Equipe = cursor.getString(cursor.getColumnIndex("NOMEDAEQUIPE"));

						endereco = cursor.getString(cursor.getColumnIndex("ENDERECO"));
						bairro = cursor.getString(cursor.getColumnIndex("BAIRRO"));
						cidade = cursor.getString(cursor.getColumnIndex("CIDADE"));
						cep = cursor.getString(cursor.getColumnIndex("CEP"));
						uf = cursor.getString(cursor.getColumnIndex("UF"));
						
						IndicadoPor = cursor.getString(cursor.getColumnIndex("INDICACAO"));
						telefone = cursor.getString(cursor.getColumnIndex("TELEFONE"));
						
						observacao = cursor.getString(cursor.getColumnIndex("OBSERVACAO"));
						whatsapp = cursor.getString(cursor.getColumnIndex("CONTATOSMS"));
						 
				        if (whatsapp.equals("") == false){whatsapp = Funcoes.FormataTelefone(whatsapp);}
						
				        cpf = cursor.getString(cursor.getColumnIndex("CPF"));
						
						dataAcerto = cursor.getString(cursor.getColumnIndex("DTRETORNO"));

						dataAcerto = (dataAcerto == null ? "" : dataAcerto);

						// Other types get a COBRANCA heading and the mostruario suffix on picod;
						// new orders get the company name, the NOVO heading and client details
						// instead.
						if ((mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")) == false) {
							
							if (mostruario > 0){
								picod += " (M: " + String.valueOf(mostruario) + ")";
							}
							
							if (dataAcerto.equals("") == false) {
								texto = "";
								texto = texto + "\n " + Funcoes.PreencheEspacos(" ", 15, "DIR") + "C O B R A N C A" + Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n";
								texto = texto + "\n Pedido  : " + Funcoes.PreencheEspacos(picod, 19, "DIR")	+ Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(cursor.getString(cursor.getColumnIndex("DTFECHAMENTO"))), 16, "ESQ") + "\n";
							} else {
								texto = "";
								texto = texto + "\n " + Funcoes.PreencheEspacos(" ", 15, "DIR") + "C O B R A N C A" + Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n";
								texto = texto + "\n Pedido  : " + Funcoes.PreencheEspacos(picod, 19, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()), 16, "ESQ") + "\n";
							}
							texto = texto + " Cliente : " + cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")) + "\n";
							texto = texto + " Vendedor: " + mParametros.getMyVendedor() + " - " + mParametros.getMyNomeVendedor() + "\n";

						} else {

							texto = "";
							texto = texto + "\n " + mParametros.getMyNomeEmpresa() + "\n";
							texto = texto + " " + Funcoes.PreencheEspacos(" ", 13, "DIR") + "P E D I D O  N O V O" + Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n";

							// A negative ID_PEDIDO prints the provisional-code banner.
							if (Integer.parseInt(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")))< 0){
								texto = texto + "        *** COD. PEDIDO PROVISORIO ***       ";
								texto = texto + "\n";
							}

							texto = texto + " Pedido : " + Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")), 10, "DIR")+ Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + " " + Funcoes.HoraAtual(), 19, "ESQ") + Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ANOSEMPED")), 7, "ESQ") + "\n";
							
							if (mostruario > 0){
								texto = texto + " Mostruario: " + mostruario + "\n";
							}
							
							String mClienteNome = "";
							mClienteNome = cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")).toString();
							
							// The client name is cut to 31 characters.
							if (mClienteNome.length() > 31){
								mClienteNome = mClienteNome.substring(0,31);
							}
							
							texto = texto + " Cliente: " + cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA")) + " - " + mClienteNome + "\n";
							texto = texto + " CPF: " + Funcoes.LGPDCpf(cpf) + "\n";
							texto = texto + " Praca: " + mParametros.getMyPraca() + " - " + mParametros.getMyNomePraca() + "\n";
							texto = texto + " Vendedor: " + mParametros.getMyVendedor() + " - " + mParametros.getMyNomeVendedor();

						}
						texto += "..............................................";
						texto += "\n";
						
						if ((mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")) == false) {
							// The article column is 37 wide for other types and 31 for new orders,
							// which add a 5-wide Entr. column for FLAG.
							texto += " " + Funcoes.PreencheEspacos("Artigo", 37, "DIR")	+ "  V.Unit.";							
						} else {
							texto += " " + Funcoes.PreencheEspacos("Artigo", 31, "DIR")	+ "  V.Unit. Entr.";
						}
						
						
						if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo") == true){
							texto += "\n";
							texto += "         *** ARTIGOS COM COMISSAO ***        ";
						}
						
						// Order totals come from the first row only; later rows add counts and
						// item lines.
						vlTotalSemComissao = cursor.getDouble(cursor.getColumnIndex("VLTOTALSEMCOMISSAO"));
						vlTotalComComissao = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMCOMISSAO"));
						vlTotalComissaoFixa = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMISSAOFIXA"));
						vlTotalPedido = cursor.getDouble(cursor.getColumnIndex("VLTOTALPEDIDO")); 

						//Comissoes
						vlVendaPedido = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"));
						
						vlTotalVenda = cursor.getDouble(cursor
								.getColumnIndex("VLVENDAPEDIDO"))
								+ cursor.getDouble(cursor
										.getColumnIndex("VLVENPEDCOMISSAOFIXA"))
								+ cursor.getDouble(cursor
										.getColumnIndex("VLVENPEDSEMCOMISSAO"));

						vlFatorVenda = cursor.getDouble(cursor
								.getColumnIndex("VLFATORVENDA"));
						
						percComissao = cursor.getDouble(cursor
								.getColumnIndex("PERCOMISSAO"));
						
						vlVendaSemComissao = cursor.getDouble(cursor
								.getColumnIndex("VLVENPEDSEMCOMISSAO"));
						
						vlLiqComFixa = cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA")); //Liquido da Comissao Fixa
						vlComissaoColeira = cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA"));
						
						vlLiqComComissao = vlVendaPedido - vlComissaoColeira;
						
						vlReceber = vlLiqComComissao + vlVendaSemComissao + vlLiqComFixa;
						
						vlVdComFixa = cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"));
						
						vlComisFixa = cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) - cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));

						if (mParametros.getMyRecPepinoFec().equals("SIM")){
							debitoAnterior = cursor.getDouble(cursor.getColumnIndex("VLDEBITOS"));
						}
						
						vlPepino = cursor.getDouble(cursor.getColumnIndex("VLPEPINO"));

						vlPago = cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO"))
								+ cursor.getDouble(cursor.getColumnIndex("VLCARTAO"))
								+ cursor.getDouble(cursor.getColumnIndex("VLCHEQUE"))
								+ cursor.getDouble(cursor.getColumnIndex("VLBOLETO"))
								+ cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO"));
					}
					
					// Counters run over every row: rows with 5 delivered and 1 returned and with 3
					// and 0 give 2 items, 8 delivered, 1 returned and 7 sold.
					qtdItens+=1;
					
					qtdEntregue += cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"));
					qtdDevolvida += cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
					totalItens = totalItens + cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) - cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));

					String mFlag = cursor.getString(cursor.getColumnIndex("FLAG"));
					
					// Under Comis p/ Artigo, the first row with PGCOMISSAO NAO and no fixed
					// commission prints COMISSAO DIFERENCIADA, and the first row with a fixed
					// commission prints COMISSAO FIXA. The two booleans keep each heading to one
					// print.
					if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo") == true
							&& (cursor.getString(cursor.getColumnIndex("PGCOMISSAO")).equals("NAO") 
									&& cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) == 0
									&& !mComissaoDiferenciada)) {
						texto += "\n";
						texto += "\n";
						texto += " COMISSAO DIFERENCIADA";
						mComissaoDiferenciada = true;
					} else if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo") == true && cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) > 0
							&& !mComissaoFixa) {
						texto += "\n";
						texto += "\n";
						texto += " COMISSAO FIXA";
						mComissaoFixa = true;
					}
					
					// Other types print two lines per item: code, description and unit price, then
					// delivered, returned, sold and sold value. New orders print one line with
					// FLAG and skip items whose FLAG is +0, which the SQL gives when KIT is 0 and
					// nothing was delivered.
					if ((mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")) == false) {
						
						texto += "\n ";
						texto += Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ID_ARTIGO"))+ " - "+ cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO")), 37, "DIR");
						texto += "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"))), 6, "ESQ");
						
						texto += "\n ";
						texto += Funcoes.PreencheEspacos("Ent: "+ String.valueOf(cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"))), 9, "ESQ")+ "  ";
						texto += Funcoes.PreencheEspacos("Dev.: "+ String.valueOf(cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"))), 9, "ESQ");
						texto += Funcoes.PreencheEspacos("Vnd: "+ String.valueOf(cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"))- cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"))), 9, "ESQ") + " ";
						texto += Funcoes.PreencheEspacos("Vl.Vnd: "+ Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLVENDIDO"))), 15, "DIR");
						
						if (cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) > 0){
							// Whole percentages print without decimals, 10.0 as 10%; others such
							// as 7.5 go through Funcoes.FormataDoubleSemCifrao.
							if (cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"))%1 == 0){
								texto += "\n Comissao: " + Funcoes.PreencheEspacos(String.valueOf((int)Math.floor(cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")))) + "%", 3, "ESQ");								
							} else {
								texto += "\n Comissao: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"))) + "%", 6, "ESQ");								
							}
						}
						
					} else if (mFlag.equals("+0") == false) {

						// Under Comis p/ Artigo, items with PGCOMISSAO NAO or a fixed commission
						// get a second line: the fixed percentage when there is one, else
						// VLSUGERIDO.
						if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo") == true 
								&& (cursor.getString(cursor.getColumnIndex("PGCOMISSAO")).equals("NAO") 
										|| cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) > 0)) {
							texto += "\n ";
							texto += Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ID_ARTIGO"))+ " - " + cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO")),31, "DIR");
							texto += "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"))), 6, "ESQ");
							texto += " " + Funcoes.PreencheEspacos(mFlag, 5, "ESQ");
								
							if (cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) > 0){
								if (cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"))%1 == 0){
									texto += "\n Comissao: " + Funcoes.PreencheEspacos(String.valueOf((int)Math.floor(cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")))) + "%", 3, "ESQ");								
								} else {
									texto += "\n Comissao: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"))) + "%", 6, "ESQ");								
								}
							} else {
								texto += "\n Vl. Sugerido: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLSUGERIDO"))), 8, "DIR");
							}
							
						} else {
							texto += "\n ";
							texto += Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ID_ARTIGO"))+ " - " + cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO")),31, "DIR");
							texto += "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"))), 6, "ESQ");
							texto += " " + Funcoes.PreencheEspacos(mFlag, 5, "ESQ");
						}

					}
				} while (cursor.moveToNext());
			}
			// With an empty result, totals and counts stay at zero and the header fields stay
			// empty.
			cursor.close();
		}
		
		// Stays empty until the COMPROVANTE section fills it from VendaAtual.
		String VENDADM = "";
		
		texto += "\n";
		texto += "\n";
		texto += "..............................................";
		texto += "\n";
		texto += " Qtd. Entregue : " + Funcoes.PreencheEspacos(String.valueOf(qtdEntregue), 5, "ESQ") + "    Qtd. Itens :" + Funcoes.PreencheEspacos(String.valueOf(qtdItens), 5, "ESQ");
		texto += "\n";
		
		// Other types print the full breakdown, computed as in the summary branch; new orders
		// print only the positive group totals plus the order total.
		if ((mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")) == false) {
			texto += " Qtd. Devolvida : " + Funcoes.PreencheEspacos(String.valueOf(qtdDevolvida), 9, "ESQ");
			texto += "\n";
			texto += " Qtd. Vendida   : " + Funcoes.PreencheEspacos(String.valueOf(totalItens), 9, "ESQ");
			texto += "\n";
			texto += " Valor Pedido   : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlTotalPedido), 9, "ESQ");
			texto += "\n";
			texto += " Vl.Total Venda : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlTotalVenda), 9, "ESQ");
			texto += "\n";
			texto += " %Ft Venda      : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlFatorVenda), 9, "ESQ");
			texto += "\n";
			texto += " Vl.Vd.C/Comis  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlVendaPedido), 9, "ESQ");
			texto += "\n";
			texto += " % Comissao     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(percComissao), 9, "ESQ");
			texto += "\n";
			texto += " Vl. Comissao   : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlComissaoColeira), 9, "ESQ");
			texto += "\n";
			texto += " Vl.Liq.C/Comis : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlLiqComComissao), 9, "ESQ");
			texto += "\n";
			texto += " Vl.Vd.Com.Fixa : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlVdComFixa), 9, "ESQ");
			texto += "\n";
			texto += " Vl.Comis.Fixa  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlComisFixa), 9, "ESQ");
			texto += "\n";
			texto += " Vl.Liq.Com.Fixa: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlLiqComFixa), 9, "ESQ");
			texto += "\n";
			texto += " Vl.Vd.Com.Difer: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlVendaSemComissao), 9, "ESQ");
			texto += "\n";
			texto += " Valor Receber  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlReceber + debitoAnterior), 9, "ESQ");
			texto += "\n";
			texto += " Valor Pago     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlPago), 9, "ESQ");
			texto += "\n";

			if (mParametros.getMyRecPepinoFec().equals("SIM")) {
				texto += " Pep. Antigo    : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(debitoAnterior), 9, "ESQ");
				texto += "\n";
			}

			if (vlPepino > 0) {
				texto += " Valor Pepino   : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlPepino), 9, "ESQ");
				texto += "\n";
			}
		} else {

			if (vlTotalComComissao > 0) {
				texto += " Valor Total Com Comissao  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlTotalComComissao), 9, "ESQ");
				texto += "\n";
			}

			if (vlTotalSemComissao > 0) {
				texto += " Valor Total Sem Comissao  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlTotalSemComissao), 9, "ESQ");
				texto += "\n";
			}

			if (vlTotalComissaoFixa > 0) {
				texto += " Valor Total Comissao Fixa : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlTotalComissaoFixa), 9, "ESQ");
				texto += "\n";
			}

			texto += " Valor Total do Pedido     : "	+ Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlTotalPedido), 9, "ESQ");
			texto += "\n";
		}

		if ((mParametros.getMyTipo().equals("NOVO")	|| mParametros.getMyTipo().equals("NOVOCE")) == true) {
			// The three messages are joined with single spaces only when the first is set. The
			// result is cut into 45-character pieces, so a 100-character message gives 45, 45 and
			// 10.
			if (mParametros.getMyMensagem1().equals("") == false) {
				String mMensagem = mParametros.getMyMensagem1().trim();

				if (mParametros.getMyMensagem2().equals("") == false) {
					mMensagem += " " + mParametros.getMyMensagem2().trim();
				}
				if (mParametros.getMyMensagem3().equals("") == false) {
					mMensagem += " " + mParametros.getMyMensagem3().trim();
				}
				List<String> resultList = new ArrayList<String>();

				// quebra a mensagem em linhas de 45 caracteres
				int defaultLenght = 45;
				int textLength = mMensagem.length();
				int textplanjump = 0;

				for (int i = 0; i < textLength; i = textplanjump) {
					textplanjump = i + defaultLenght;

					int finalTextPosition = Math.min(textplanjump, mMensagem.length());
					String substring = mMensagem.substring(i, finalTextPosition);
					resultList.add(substring);

				}
				for (int j = 0; j < resultList.size(); j = j + 1) {
					texto += " " + resultList.get(j);
					texto += "\n";
				}
			}

			// DTRETORNO is shown when stored, otherwise today's date.
			if (dataAcerto.equals("") == false) {
				texto += " Dt.Acerto: " + Funcoes.ExibirDataPrinter(dataAcerto);
				texto += "\n";
				texto += " " + Funcoes.DataExtenso(dataAcerto);
				texto += "\n";
			} else {
				texto += " Dt.Acerto: " + Funcoes.ExibirDataPrinter(Funcoes.DataAtual());
				texto += "\n";
				texto += " " + Funcoes.DataExtenso(Funcoes.DataAtual());
				texto += "\n";
			}

			// Open debt adds TotalDebitos and TotalCheques; the warning appears when either is
			// positive.
			debitoAnterior = TotalDebitos(idSacoleira);
			double vlTotalCheques = TotalCheques(idSacoleira);
			if (debitoAnterior > 0 || vlTotalCheques > 0) {
				texto += " *CLIENTE COM DEBITO EM ABERTO*  R$: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(debitoAnterior+vlTotalCheques), 9, "ESQ");
				texto += "\n";
			}

			texto += " Empresa Filiada ao SPC." + "\n";
			texto += " Pague em dia e mantenha seu Nome limpo." + "\n";

			if (Pontuacao.equals("") == false) {
				texto += " Pontuacao: " + Pontuacao + "\n";
			}
			
			// ValorVendaAtual returns -1 when the client has no FECHADO or PEPINO order, and the
			// >= 0 test keeps such clients from being flagged. With getMyVlMetaCliente 500 and a
			// value of 300, VENDA BAIXA is printed.
			double mVendaAtual = ValorVendaAtual(idSacoleira);
			if (mParametros.getMyVlMetaCliente() > 0) {
				if (mVendaAtual >= 0 && mVendaAtual < mParametros.getMyVlMetaCliente()) {
					texto += " *VENDA BAIXA*" + "\n";
				}
			}

			texto += "\n";
		}
		
		texto += "...............................................";

		// The COMPROVANTE section repeats order, client, totals, return date and debt, adding
		// address, contact, sales history and team.
		if ((mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")) == true) {
			
			texto += "\n";
			texto += "\n " + Funcoes.PreencheEspacos(" ", 12, "DIR") + "C O M P R O V A N T E" + Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n";

			// This relies on picod being a plain number in the new-order branch, and skips the
			// check when picod is empty. It would throw if picod held the mostruario suffix.
			if (!picod.equals("") && Integer.parseInt(picod) < 0) {
				
				texto = texto + "        *** COD. PEDIDO PROVISORIO ***       ";
				texto = texto + "\n";
			}

			texto = texto + " Pedido : " + Funcoes.PreencheEspacos(picod, 10, "DIR")+ Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + " "	+ Funcoes.HoraAtual(), 19, "ESQ") + Funcoes.PreencheEspacos(AnoSem, 7, "ESQ") + "\n";
			
			if (mostruario > 0){
				texto = texto + " Mostruario: " + mostruario + "\n";
			}
			
			texto = texto + " Cliente: " + idSacoleira + " - " + nomeCliente + "\n";

			texto = texto + " Praca: " + mParametros.getMyPraca() + " - " + mParametros.getMyNomePraca() + "\n";
			

			texto = texto + " Endereco: " + endereco + "\n";
			texto = texto + " Bairro: " + bairro + "\n";
			texto = texto + " Cidade: " + cidade + "\n";
			
			texto = texto + " Indicacao: " + IndicadoPor + "\n";
			texto = texto + " Observacao: " + observacao + "\n";
			texto = texto + " Telefone: " + telefone + "\n";
			texto = texto + " WHATSAPP/SMS: " + whatsapp + "\n";

			texto = texto + " Qtd. Entregue : " + Funcoes.PreencheEspacos(String.valueOf(qtdEntregue), 5, "ESQ") + "    Qtd. Itens :" + Funcoes.PreencheEspacos(String.valueOf(qtdItens), 5, "ESQ") + "\n";
			
			if (vlTotalComComissao > 0) {
				texto = texto + " Valor Total Com Comissao  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlTotalComComissao), 9, "ESQ")	+ "\n";
			}

			if (vlTotalSemComissao > 0) {
				texto = texto + " Valor Total Sem Comissao  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlTotalSemComissao), 9, "ESQ")	+ "\n";
			}

			if (vlTotalComissaoFixa > 0) {
				texto = texto + " Valor Total Comissao Fixa : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlTotalComissaoFixa), 9, "ESQ")	+ "\n";
			}

			texto = texto + " Valor Total do Pedido     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlTotalPedido), 9, "ESQ") + "\n";

			if (dataAcerto.equals("") == false) {
				texto = texto + " Dt.Acerto: " + Funcoes.ExibirDataPrinter(dataAcerto) + "\n";
				texto = texto + " "+ Funcoes.DataExtenso(dataAcerto) + "\n";
			} else {
				texto = texto + " Dt.Acerto: " + Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + "\n";
				texto = texto + " "+ Funcoes.DataExtenso(Funcoes.DataAtual()) + "\n";
			}
			
			debitoAnterior = TotalDebitos(idSacoleira);
			double vlTotalCheques = TotalCheques(idSacoleira);
			if (debitoAnterior > 0 || vlTotalCheques > 0) {
				texto += " *CLIENTE COM DEBITO EM ABERTO*  R$: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(debitoAnterior+vlTotalCheques), 9, "ESQ") + "\n";
			}

			// VENDADM is always empty here, so VendaAtual is queried each time.
			if (VENDADM.equals("")){
				VENDADM = VendaAtual(idSacoleira);
			}
			
			double mVendaAtual = ValorVendaAtual(idSacoleira);
			String mVendaBaixa = "";
			if (mParametros.getMyVlMetaCliente() > 0) {
				if (mVendaAtual >= 0 && mVendaAtual < mParametros.getMyVlMetaCliente()) {
					mVendaBaixa = "*VENDA BAIXA*";
				}
			}

			// With a latest sale, ULTVENDAS goes on its own line, followed by that sale and any
			// VENDA BAIXA mark; otherwise ULTVENDAS alone is printed without the leading space.
			if (VENDADM.equals("") == false) {
				texto = texto + " " + VendaAnterior(idSacoleira);
				texto = texto + "\n";
				if (mVendaBaixa.equals("") == false) {
					texto = texto + " " + VENDADM + " " + mVendaBaixa + "\n";
				} else {
					texto = texto + " " + VENDADM + "\n";
				}

			} else {
				texto = texto + VendaAnterior(idSacoleira) + "\n";
			}

			if (Nome_da_Equipe.equals("") == false){
				// Team names over 30 characters are cut into 30-character pieces and the first two
				// are printed: a 40-character name shows 30 characters on the Equipe line and 10
				// on the next.
				if (Nome_da_Equipe.length() > 30){
					List<String> resultList = new ArrayList<String>();

					int defaultLenght = 30;
					int textLength = Nome_da_Equipe.length();
					int textplanjump = 0;

					for (int i = 0; i < textLength; i = textplanjump) {
						textplanjump = i + defaultLenght;

						int finalTextPosition = Math.min(textplanjump,
								Nome_da_Equipe.length());
						String substring = Nome_da_Equipe
								.substring(i, finalTextPosition);
						resultList.add(substring);

					}

					texto = texto + " Equipe: " + ID_Equipe
							+ " - " + resultList.get(0) + "\n";
					texto = texto + " " + resultList.get(1) + "\n";

				} else {
					texto = texto + " Equipe: "	+ ID_Equipe+ " - " + Nome_da_Equipe + "\n";
				}
				
			} 

			// Without a signature image, a signing line and blank space are left for signing on
			// paper.
			if (fileExists == false) {
				texto += "\n";
				texto += "\n";
				texto += "\n";
				texto += "..............................................";
				texto += "\n";
				texto += "                   Assinatura " + "\n";
				texto += "\n";
				texto += "\n";
				texto += "\n";
				texto += "\n";
				texto += "\n";
				texto += "\n";
				texto += "\n";
				texto += "\n";
				texto += "\n";
				texto += "\n";
				texto += "\n";
				texto += "\n";
				texto += "\n";
				texto += "\n";
			}

				// The NOTA PROMISSORIA block prints only for these five form settings.
				if (mParametros.getMyFormularioEspecial().equals("Prom.Com.p/Art") == true 
						|| mParametros.getMyFormularioEspecial().equals("Promissoria") 
						|| mParametros.getMyFormularioEspecial().equals("Promissoria 2")
						|| mParametros.getMyFormularioEspecial().equals("Promissoria 3")
						|| mParametros.getMyFormularioEspecial().equals("Especial")) {
					
					texto += "\n";
					texto += "..............................................";
					texto += "\n";
					texto += " " + Funcoes.PreencheEspacos(" ", 6, "DIR")	+ "N O T A  P R O M I S S O R I A"	+ Funcoes.PreencheEspacos(" ", 4, "ESQ") + "\n";
					texto += "\n";
					texto += "\n";
					texto += " Eu, " + nomeCliente + ",";
					// An 11-character value is formatted as CPF and a 14-character one as CNPJ;
					// any other length prints as is under the CPF label.
					if (cpf.length() == 11){
						texto += "\n portador(a) do CPF: " + Funcoes.formatCpf(cpf) +",";
					} else if (cpf.length() == 14){
						texto += "\n portador(a) do CNPJ: " + Funcoes.formatCnpj(cpf) +",";
					} else {
						texto += "\n portador(a) do CPF: " + cpf +",";
					}
					texto += "\n Residente e domiciliado(a) em: ";
					texto += "\n Cep: " + cep + ",";
					texto += "\n Endereco: " + endereco + ",";
					texto += "\n Bairro: " + bairro + ",";
					texto += "\n Cidade: " + cidade + ",";
					texto += "\n UF: " + uf + ",";
					texto += "\n pagarei a " + mParametros.getMyNomeEmpresa() + " a quantia de:";
					texto = texto + "\n Valor: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlTotalPedido), 9, "ESQ") + "\n";
					
					// The Extenso text for vlTotalPedido is wrapped in 45-character lines like the
					// message above; an empty result prints nothing.
					String mExtenso = new br.com.melrotra.sacdroid.Extenso(vlTotalPedido).toString();
					
					if (mExtenso.equals("") == false){
						
						List<String> resultList = new ArrayList<String>();

						int defaultLenght = 45;
						int textLength = mExtenso.length();
						int textplanjump = 0;

						for (int i = 0; i < textLength; i = textplanjump) {
							textplanjump = i + defaultLenght;

							int finalTextPosition = Math.min(textplanjump, mExtenso.length());
							String substring = mExtenso.substring(i, finalTextPosition);
							resultList.add(substring);
						}
						for (int j = 0; j < resultList.size(); j = j + 1) {
							texto += " " + resultList.get(j);
							texto += "\n";
						}
					}
					
					texto += " Em parcela unica, em moeda corrente do pais.";
					texto += "\n ";
					texto += "\n";
					texto += "\n Reconheco a nota Promissoria acima.";
					texto += "\n";
					texto += "\n";
					String mDiaSemana = "" ;
					
					// The weekday is computed only when dataAcerto has 8 characters, read as year
					// 0-3, month 4-5 and day 6-7; otherwise an empty value sits between the
					// commas.
					if (dataAcerto.length() == 8){
						String mAno = dataAcerto.substring(0,4);
						String mMes = dataAcerto.substring(4,6);
						String mDia = dataAcerto.substring(6,8);
						mDiaSemana  = Funcoes.retornarDiaSemana(Integer.parseInt(mAno), Integer.parseInt(mMes), Integer.parseInt(mDia));
					}
					
					texto += "\n " + cidade + ", " + mDiaSemana + ", " + Funcoes.DataExtenso(dataAcerto);
					texto += "\n";
					texto += "\n";
					texto += "\n";
					texto += "\n";
					texto += "\n Ass:_________________________________________";
					texto += "\n " + Funcoes.PreencheEspacos(" ", 4, "DIR") + nomeCliente + Funcoes.PreencheEspacos(" ", 1, "ESQ") + "\n";
				}
		    
			}

		}

		// Four trailing newlines end every result, the summary included.
		texto += "\n";
		texto += "\n";
		texto += "\n";
		texto += "\n";

		return texto;

	}

	/**
	 * Sums the three sale columns per order for the client's FECHADO or PEPINO orders. GROUP BY
	 * ID_PEDIDO yields one row per order and the loop keeps the last row returned, so the result
	 * is one order's total rather than the client's sum. With no such order it returns -1.
	 */
	public double ValorVendaAtual(String mID_Sacoleira) {

		String SQL = "";

		SQL = " SELECT SUM(VLVENDAPEDIDO + VLVENPEDSEMCOMISSAO + VLVENPEDCOMISSAOFIXA) AS 'TOTAL' ";
		SQL += " FROM PEDIDOS ";
		SQL += " WHERE ID_SACOLEIRA = '" + mID_Sacoleira + "' ";
		SQL += " AND (STATUS = 'FECHADO' OR STATUS = 'PEPINO') ";
		SQL += " GROUP BY ID_PEDIDO ";

		double mValor = 0;
		Cursor cursor = helper.rawQuery(SQL, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				mValor = cursor.getDouble(cursor.getColumnIndex("TOTAL"));
			} while (cursor.moveToNext());
		} else {
			mValor = -1;
		}

		if (cursor != null) {
			cursor.close();
		}

		return mValor;
	}
	
	/**
	 * Adds two amounts for the client: PEPINOS values with ID_PRACAPAGTO 0 and STATUS other than
	 * EXCLUIDO, and the positive VLPEPINO of orders in PEPINO status. An aggregate without GROUP
	 * BY returns one row even with no matches, and COALESCE turns empty sums into 0. PEPINOS of 30
	 * and 20 plus one order of 15 give 65.
	 */
	public double TotalDebitos(String mID_Sacoleira) {

		String SQL = "";
		SQL = " SELECT COALESCE(SUM(PEPINOS.VALOR),0) + (SELECT COALESCE(SUM(VLPEPINO),0) FROM PEDIDOS WHERE STATUS = 'PEPINO' AND VLPEPINO > 0 AND ID_SACOLEIRA  = '" + mID_Sacoleira + "') as 'VALOR' ";
		SQL += " FROM PEPINOS ";
		SQL += " WHERE ID_PRACAPAGTO = 0 ";
		SQL += " AND STATUS != 'EXCLUIDO' ";
		SQL += " AND ID_SACOLEIRA = '" + mID_Sacoleira + "' ";

		double mTotal = 0;
		Cursor cursor = helper.rawQuery(SQL, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					mTotal = cursor.getDouble(cursor.getColumnIndex("VALOR"));
				} while (cursor.moveToNext());
			}
		} else {
			mTotal = 0;
		}

		if (cursor != null) {
			cursor.close();
		}

		return mTotal;
	}

	/**
	 * Describes the client's FECHADO or PEPINO order with the highest ID_PEDIDO as Atual, its
	 * ANOSEMCOB, then Valor and the sum of its three sale columns; returns an empty string when
	 * there is none.
	 */
	public String VendaAtual(String mID_Sacoleira) {

		String SQL = "";

		SQL = " SELECT ANOSEMCOB, VLVENDAPEDIDO, VLVENPEDCOMISSAOFIXA, VLVENPEDSEMCOMISSAO, VLCOMISSACOLEIRA, VLPEPINO, VLFATORVENDA ";
		SQL += " FROM PEDIDOS ";
		SQL += " WHERE ID_SACOLEIRA = '" + mID_Sacoleira + "' ";
		SQL += " AND (STATUS = 'FECHADO' OR STATUS = 'PEPINO') ";
		SQL += " ORDER BY ID_PEDIDO DESC LIMIT 1 ";

		String mVenda = "";

		Cursor cursor = helper.rawQuery(SQL, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					mVenda = "Atual: " + cursor.getString(cursor.getColumnIndex("ANOSEMCOB")) + " Valor: " + Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO")) + cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) + cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO")));
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null) {
			cursor.close();
		}

		return mVenda;
	}
	
	/**
	 * Returns the client's ULTVENDAS text; NULL or an unknown client gives an empty string.
	 */
	public String VendaAnterior(String mID_Sacoleira) {

		String SQL = "";

		SQL = " SELECT ULTVENDAS ";
		SQL += " FROM SACOLEIRAS ";
		SQL += " WHERE ID_SACOLEIRA = '" + mID_Sacoleira + "' ";

		String mVenda = "";

		Cursor cursor = helper.rawQuery(SQL, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					mVenda = cursor.getString(cursor.getColumnIndex("ULTVENDAS"));
					mVenda = mVenda == null ? "" : mVenda;
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null) {
			cursor.close();
		}

		return mVenda;
	}

	/**
	 * Sums the client's CHEQUESDEVOLVIDOS values whose ID_PRACAPAGTO is 0.
	 */
	public double TotalCheques(String mID_Sacoleira) {

		String SQL = "";

		SQL = " SELECT SUM(CHEQUESDEVOLVIDOS.VALOR) as 'VALOR' ";
		SQL += " FROM CHEQUESDEVOLVIDOS ";
		SQL += " WHERE ID_PRACAPAGTO = 0 ";
		SQL += " AND ID_SACOLEIRA = '" + mID_Sacoleira + "' ";

		double mTotal = 0;
		Cursor cursor = helper.rawQuery(SQL, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					mTotal = cursor.getDouble(cursor.getColumnIndex("VALOR"));
				} while (cursor.moveToNext());
			}
		} else {
			mTotal = 0;
		}

		if (cursor != null) {
			cursor.close();
		}

		return mTotal;
	}
	
	/**
	 * Draws mTexto line by line on 335-point-wide PDF pages, 800 high or 600 for Resumo, and adds
	 * the signature image when it exists. The file goes to the PastaPDF folder of the current
	 * praca. An IOException gives a toast and a false return.
	 */
	private boolean createPdf(String nome, String mTexto) {
		boolean mRetorno = true;

		// Cria o documento PDF
		PdfDocument document = new PdfDocument();
		int pageHeight = 800;
		
		if (nome.equals("Resumo")){
			pageHeight = 600;
		}

		// Configura a página
		PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(335, pageHeight, 1).create();
		// The same page info is reused for every page, so later pages keep the first page's
		// height.
		PdfDocument.Page page = document.startPage(pageInfo);
		Canvas canvas = page.getCanvas();
		Paint paint = new Paint();
		Typeface roboto = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL); // Padrão
		paint.setTypeface(roboto);

		Paint paintBold = new Paint();
		paintBold.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD)); // Negrito
		paintBold.setTextSize(22);

		// y is the top of the current line and grows by 15 per line. linhaAtual starts at 1, so a
		// page holds 53 lines before the break at 54, the last one drawn near y 795.
		int y = 0;
		int linhaAtual = 1;
		int maxLinhas = 54;

		String[] linhas = mTexto.split("\n");
		for (String linha : linhas) {
			
			// Lines with Dt.Acerto or the EXTENSO: marker after the first character, or exactly
			// COMISSAO DIFERENCIADA or COMISSAO FIXA, use the bold size-22 paint, 3 points lower.
			// doPrintText starts its lines with a space, so the > 0 test matches its Dt.Acerto
			// lines.
			int dtAcerto = linha.indexOf("Dt.Acerto");
			int Extenso = linha.indexOf("EXTENSO:");
			
			if (dtAcerto > 0 || Extenso > 0 || linha.trim().equals("COMISSAO DIFERENCIADA") || linha.trim().equals("COMISSAO FIXA")){
				if (Extenso > 0) {
					
					// The EXTENSO: marker is removed before drawing; the line gets 10 extra points
					// and counts as two lines.
					String semExtenso = linha.replace("EXTENSO:", "");
					
					y = y + 10;
					linhaAtual++;
					canvas.drawText(semExtenso, 1, y + 18, paintBold);
					
				} else {
					canvas.drawText(linha, 1, y + 18, paintBold);	
				}
			} else {
				canvas.drawText(linha, 1, y + 15, paint);
			}			
			y = y + 15;
			linhaAtual++;

			// A new page rebuilds only the normal paint; paintBold carries over unchanged.
			if (linhaAtual >= maxLinhas) {
				// Finaliza a página atual
				document.finishPage(page);

				// Cria uma nova página
				page = document.startPage(pageInfo);
				canvas = page.getCanvas();

				// Configuração inicial da nova página
				paint = new Paint();
				roboto = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
				paint.setTypeface(roboto);
				paint.setColor(Color.BLACK);
				y = 0; // Reiniciar o Y para o topo da nova página
				linhaAtual = 1; // Reiniciar o contador de linhas
			}

		}

		try {
			// Unless Funcoes.VersaoAPI reports 8, the StrictMode thread policy is relaxed so the
			// file work below may run on this thread.
			if (Funcoes.VersaoAPI().equals("8") == false) {
			    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			    StrictMode.setThreadPolicy(policy);
			}
			
			File folder = new File("/mnt/sdcard/" + Funcoes.PastaSIG(this) + "/" + mParametros.getMyPraca() + "/");
			File file1 = new File(folder, "Signature_" + PRI_Pedido + ".png");
			
			if (file1.exists()) {

				int newHeight = 120;
				Bitmap originalBitmap = BitmapFactory.decodeFile(file1.getAbsolutePath());
				int finalWidth = 320;
				Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, finalWidth, newHeight, true);

				// The 320x120 signature goes 20 px below the last text line. If y + 20 + 120 goes
				// past 800, the current page is closed and the image goes at the top of a fresh page.
				// For example, y = 670 gives 810, so a new page is used.
				if (!(y + 20 + newHeight <= 800)) {
					document.finishPage(page);
					// Cria uma nova página
					page = document.startPage(pageInfo);
					canvas = page.getCanvas();
					paint = new Paint();
					roboto = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
					paint.setTypeface(roboto);
					paint.setColor(Color.BLACK);
					canvas.drawBitmap(resizedBitmap, 12, 20, null);

				} else {
					canvas.drawBitmap(resizedBitmap, 12, y + 20, null);
				}
			}
			
			// The current page must be finished before writeTo, whether or not the signature was
			// drawn.
			document.finishPage(page);

			String filePath = "/mnt/sdcard/" + Funcoes.PastaPDF(this) + "/" + mParametros.getMyPraca() + "/";
			File directory = new File(filePath);
			// mkdirs creates the praca folder when missing; onClickWhatsApp rebuilds this same
			// path.
			directory.mkdirs();

			String fileName = Pri_NomeCliente;
			
			String fileNamePath = filePath + nome + "_" + mParametros.getMyPedido() +  "_"  + Funcoes.CorrigeNomeFile(fileName) + ".pdf";

			File pdfFile = new File(fileNamePath);
			// The inner finally closes the stream even when writeTo throws, and the IOException
			// still reaches the outer catch.
			FileOutputStream pdfOut = new FileOutputStream(pdfFile);
			try {
				document.writeTo(pdfOut);
			} finally {
				pdfOut.close();
			}
		} catch (IOException e) {
			mRetorno = false;
			Toast.makeText(this, "Erro ao gerar o PDF: " + e.toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

		// Fecha o documento após as operações
		document.close();
		return mRetorno;

	}
	
	/**
	 * Shares the PDF written by createPdf through a chooser. Its path is rebuilt from PastaPDF,
	 * the praca, nome, getMyPedido and Pri_NomeCliente exactly as createPdf built it.
	 */
	public void onClickWhatsApp(String nome) {

		if (Build.VERSION.SDK_INT >= 23) {
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		
		    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		    StrictMode.setVmPolicy(builder.build());
		}
		
		try {
				String filePath = "/mnt/sdcard/" + Funcoes.PastaPDF(this) + "/" + mParametros.getMyPraca() + "/";

				String fileName = Pri_NomeCliente;

				File fileMedida = new File(filePath + nome + "_" + mParametros.getMyPedido() +  "_"  + Funcoes.CorrigeNomeFile(fileName) + ".pdf");
				
				Intent sendIntent = new Intent("android.intent.action.SEND");
				// The type is first text/plain and later replaced by application/pdf; the last
				// setType wins.
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_TEXT, "Impressao");

				// getUriForFile throws unless the provider's path configuration covers this
				// folder, and that exception lands in the catch below.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
// Em android 10 e posteriores, o compartilhamento é por provider
					sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile( this, "br.com.melrotra.sacdroid.fileprovider", new File(filePath + nome + "_" + mParametros.getMyPedido() +  "_"  + Funcoes.CorrigeNomeFile(fileName) + ".pdf")));
				} else {
// Em versoes abaixo do android 10, o compartilhamento é por file direto
					sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileMedida));
				}

				sendIntent.setType("application/pdf");
				// The grant flags let the receiving app open the content URI.
				sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		
				startActivity(Intent.createChooser(sendIntent,"Share with"));
		} catch (Exception e) {
			// Any failure, including a provider path error, is reported only as a short toast.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Clearing the date makes the next Gravar_Click stop at its empty-date check.
	 */
	public void Limpar_Click(View view) {

		edData.setText("");
	}

	/**
	 * Stops the blinking and opens the signing screen with PRI_Pedido under _id. That is the same
	 * value used in the Signature_ file name that doPrintText and createPdf look for.
	 */
	public void Assinar_Click(View view) {
		btnAssinar.clearAnimation();
		Intent it = new Intent(getBaseContext(), Activity_Assinar.class);
		it.putExtra("_id", PRI_Pedido);
		startActivityForResult(it, REQ_CODE);
	}

	/**
	 * Leaves with RESULT_OK and no data, unlike a save, which returns result code 5 with sair=SIM.
	 */
	public void Sair_Click(View view) {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

}
