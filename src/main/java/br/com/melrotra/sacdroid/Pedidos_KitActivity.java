/*
 * Android screen where the user picks how many kits to attach to the current client's order, picks
 * a return date and saves. There is one kit row, or three when multi-kit is on. onCreate binds the
 * views, reads settings from ParametrosSingleton and the current order from PedidosSingleton,
 * loads the seller's kit prices from the local database and shapes the layout for the screen mode.
 * Gravar_Click checks location, quantities and date, writes the date and delivered flag back to
 * PedidosSingleton, then starts the Processo AsyncTask. That task generates the order through
 * Pedido_Novo and stores the GPS reading on the PEDIDOS row. On success it can build receipt text
 * with doPrintText, turn it into a PDF and offer it through a share chooser, or open
 * PrinterActivity, and it then closes the screen with result code 2.
 */
package br.com.melrotra.sacdroid;

import ModelView.Pedido_Novo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.Page;
import android.graphics.pdf.PdfDocument.PageInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Pedidos_KitActivity extends Activity {
	/**
	 * Database helper obtained from DBHelper.getInstance in onCreate; every query and the GPS
	 * update in this screen go through it.
	 */
	DBHelper helper;

	/**
	 * Kit-plus-collection checkbox; its click handler in onCreate keeps OPCAO in step with it, and
	 * it only stays checked when VerificaKitMaisCobranca accepts the client.
	 */
	private CheckBox rKITMAISCOBRANCA;
	private CheckBox cbImprimir;	
	private CheckBox cbCompartilhar;
	private TextView lbKIT2;
	private TextView lbKIT3; 
	private TextView lbVlKIT1;
	private TextView lbVlKIT2;
	private TextView lbVlKIT3;
	private EditText edQTDKIT1;
	private EditText edQTDKIT2;
	private EditText edQTDKIT3;
	private Button btnMais2;
	private Button btnMais3;
	private Button btnMenos2;
	private Button btnMenos3;
	private EditText edData;
	
	/**
	 * Shown only when the screen mode is not "NOVO"; MontaTelaKit switches this and LayoutOpcoes
	 * together.
	 */
	private LinearLayout LayoutRetorno;
	private LinearLayout LayoutOpcoes;
	
	/**
	 * Fetched in Gravar_Click, and only when ChecaGPS reports location services on.
	 */
	private LocationSingleton mDadosGPS;
	
	private Processo processo;
	
	/**
	 * Count returned by GeradaCobranca or GeradaCarga in the background task; onPostExecute hands
	 * it to the caller under "registros".
	 */
	private int PRI_Registros = 0;
	
	private String Pri_Cliente = "";
	private String Pri_NomeCliente = "";
	private String Pri_Vendedor = "";
	/**
	 * "SIM" shows the second and third kit rows in MontaTelaKit; any other value leaves kit 1
	 * alone, preset to quantity 1.
	 */
	private String Pri_MultiKit = "";
	private String PRI_Praca = ""; 
	/**
	 * "SIM" or "" lets kit-plus-collection pass on any positive collection; "NAO" adds the
	 * percentage rule in VerificaKitMaisCobranca; any other value makes it fail.
	 */
	private String Pri_SugerirCobranca = "";
	private String PRI_SugerirPedido = "";
	/**
	 * Minimum percentage of the selected kits' value that the client's collection must reach under
	 * "NAO"; zero or negative is replaced by 50 the first time VerificaKitMaisCobranca runs.
	 */
	private double PRI_PercentualKitCob = 0.00;
	private String PRI_BloquearAposEntregue = "";
	/**
	 * Screen mode from PedidosSingleton. "NOVO" hides the return and option layouts and the share
	 * box. "COBRANCA" requires some quantity before saving and blocks leaving with Sair or Back.
	 */
	private String PRI_Tela = "";
	/**
	 * Location text read in Gravar_Click and stored by Processo in the PEDIDOS GPS column; stays
	 * "" when location services are off.
	 */
	private String PRI_GPS = "";
	private String PRI_GPS_ORIG = "";
	
	/**
	 * Kit quantities, kept in 0..9 by the plus and minus handlers; these fields, not the edit
	 * texts, are passed to Pedido_Novo and summed in VerificaKitMaisCobranca.
	 */
	private int Pri_Qtd1 = 0;
	private int Pri_Qtd2 = 0;
	private int Pri_Qtd3 = 0;
	/**
	 * "KITMAISCOBRANCA" makes Processo call GeradaCobranca; any other value makes it call
	 * GeradaCarga.
	 */
	private String OPCAO = "SOMENTEKIT";
	
	/**
	 * Start-of-collection date from the parameters; when non-empty it wins over the order's stored
	 * return date as the first value of the date field.
	 */
	private String PRI_DtRetorno = "";
	
	// Parametros
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	/**
	 * Current order shared with other screens. This screen reads the client, screen mode, order id
	 * and return date from it, and writes back the return date and delivered flag before
	 * generation.
	 */
	PedidosSingleton mDados = PedidosSingleton.getInstance();
	
	// ==================================================================
	// DATA
	// ==================================================================
	private int mYear;
	/**
	 * Together with mYear and mDay, these seed the date picker. ListaData fills them from the date
	 * field with the month zero-based, as Calendar and DatePickerDialog use.
	 */
	private int mMonth;
	private int mDay;
	
	/**
	 * Id given to showDialog when the date field is touched and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	// ==================================================================
	// FIM DATA
	// ==================================================================
	
    // ==================================================================
    // ONCREATE
    // ==================================================================
	@Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The layout must be set before Componentes, because findViewById searches it.
        setContentView(R.layout.pedidos_kit);
		// The helper is opened before getParametros and CarregaDados, since CarregaDados queries
		// it right away.
		helper = DBHelper.getInstance(mParametros.getMyContext());
    	helper.openDataBase();

        // Componentes runs before getParametros, which writes to edData, cbImprimir and
        // cbCompartilhar.
        Componentes();
        
        getParametros();
        // CarregaDados depends on Pri_Vendedor, which getParametros has just set.
        CarregaDados();
        
        rKITMAISCOBRANCA.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View view) {
        		// Checking the box is accepted only when the collection check passes, otherwise it
        		// is unchecked again. Unchecking always returns OPCAO to SOMENTEKIT.
        		if (rKITMAISCOBRANCA.isChecked()) {
        			if (!VerificaKitMaisCobranca()) {
        				rKITMAISCOBRANCA.setChecked(false);
        				OPCAO = "SOMENTEKIT";
        			} else {
        				rKITMAISCOBRANCA.setChecked(true);
        				OPCAO = "KITMAISCOBRANCA";
        			}        			
        		} else {
        			OPCAO = "SOMENTEKIT";
        		}
            }
        });
        
        // MontaTelaKit reads the multi-kit, screen-mode and suggestion settings loaded by
        // getParametros, so it has to come after it.
        MontaTelaKit();
        
        // ListaData seeds the picker from the date getParametros already wrote into edData; the
        // field is then set again from the same two sources.
        ListaData();
        if(!PRI_DtRetorno.equals("")) {
        	edData.setText(Funcoes.ExibirData(PRI_DtRetorno));
        } else {
        	edData.setText(Funcoes.ExibirData(mDados.getDTRetorno()));
        } 
        
        EscondeTeclado();
    }

	
	/**
	 * Makes a touch on the date field open the picker, then sets mYear, mMonth and mDay from the
	 * field text, or from today when the field is blank.
	 */
	public void ListaData() {
		edData.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        // showDialog builds the dialog through onCreateDialog on first use, and the
		        // Activity keeps and reuses it afterwards. Returning false lets the touch carry on
		        // to the field's own handling.
		        showDialog(DATE_DIALOG_ID);
		        return false;
		    }
		});
		
		final Date dataAtual = new Date();
		Calendar cal = Calendar.getInstance();
		
		// The text is read by position as dd/MM/yyyy: characters 0-1 are the day, 3-4 the month
		// and 6-9 the year. Non-blank text shorter than ten characters makes substring throw.
		if (edData.getText().toString() != null && !(edData.getText().toString().trim().equals(""))) {
		    String iDia = edData.getText().toString();
		    String dia = new String(iDia.substring(0, 2));
		    String mes = new String(iDia.substring(3, 5));
		    String ano = new String(iDia.substring(6, 10));
		
		    mYear = Integer.parseInt(ano);
		    // Calendar months start at 0, so "03" is stored as 2.
		    mMonth = Integer.parseInt(mes) - 1;
		    mDay = Integer.parseInt(dia);
		
		    cal.set(mYear, mMonth, mDay);
		} else {
			// A blank field seeds the picker with today's date.
			mYear = cal.get(Calendar.YEAR);
			mMonth = cal.get(Calendar.MONTH);
			mDay = cal.get(Calendar.DAY_OF_MONTH);
			
			cal.setTime(dataAtual);			
		}
	}
	
	/**
	 * Writes the picked date back as dd/MM/yyyy with day and month padded to two digits. Day 5
	 * with monthOfYear 2 gives "05/03/" plus the year, because monthOfYear is zero-based and is
	 * incremented here.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
		    new DatePickerDialog.OnDateSetListener() {
		        public void onDateSet(DatePicker view, int year, 
		                              int monthOfYear, int dayOfMonth) {
		            mYear = year;
		            mMonth = monthOfYear + 1;
		            String sMes = "" + mMonth;
		            if(sMes.length() < 2) {
		            	sMes = "0" + mMonth;
		            }
		
		            mDay = dayOfMonth;
		            String sDia = "" + mDay;
		            if(sDia.length() < 2) {
		            	sDia = "0" + mDay;
		            }
		            
		            edData.setText((sDia).toString()+"/"+(sMes).toString()+"/"+mYear);
		        }
		    };
	    
	@Override
	    protected Dialog onCreateDialog(int id) {
	    Dialog dialog;
	
	    // Only DATE_DIALOG_ID builds a dialog; any other id returns null.
	    switch(id) {
	    case DATE_DIALOG_ID:
	        dialog = new DatePickerDialog(this,
	                    mDateSetListener,
	                    mYear, mMonth, mDay);
	        break;
	    default:
	        dialog = null;
	    }
	
	    return dialog;
	} 
    // ==================================================================
    // FIM ONCREATE
    // ==================================================================
    
    private void Componentes() {
    	// Binds every view field this screen uses; nothing else may touch them before this runs.
    	lbKIT2 = findViewById(R.id.lbKIT2);
		lbKIT3 = findViewById(R.id.lbKIT3);
    	lbVlKIT1 = findViewById(R.id.lbVlKIT1);
    	lbVlKIT2 = findViewById(R.id.lbVlKIT2);
    	lbVlKIT3 = findViewById(R.id.lbVlKIT3);
    	edQTDKIT1 = findViewById(R.id.edQTDKIT1);
    	edQTDKIT2 = findViewById(R.id.edQTDKIT2);
    	edQTDKIT3 = findViewById(R.id.edQTDKIT3);
    	btnMais2 = findViewById(R.id.btnMais2);
        btnMais3 = findViewById(R.id.btnMais3);
        btnMenos2 = findViewById(R.id.btnMenos2);
        btnMenos3 = findViewById(R.id.btnMenos3);
        rKITMAISCOBRANCA = findViewById(R.id.rKITMAISCOBRANCA);
        cbImprimir = findViewById(R.id.cbImprimir);
        cbCompartilhar = findViewById(R.id.cbCompartilhar);
        edData = findViewById(R.id.edData);
        LayoutRetorno = findViewById(R.id.LayoutRetorno);
        LayoutOpcoes = findViewById(R.id.LayoutOpcoes);
        
        // The date field is bold, and the three checkboxes get near-black text.
        edData.setTypeface(Typeface.DEFAULT_BOLD);
        rKITMAISCOBRANCA.setTextColor(Color.rgb( 5, 5, 5));
        cbImprimir.setTextColor(Color.rgb( 5, 5, 5));
        cbCompartilhar.setTextColor(Color.rgb( 5, 5, 5));
    }

    /**
     * Checks whether the kit-plus-collection option may be chosen by comparing the client's
     * collection value with the total value of the selected kits. Shows a toast when it refuses.
     */
    private boolean VerificaKitMaisCobranca() {
    	double ValorCobranca = ValorCobranca();		
		double PercentualMinimo;
		double Valor1;
		double Valor2;
		double Valor3;
		
    	// A missing or non-positive percentage falls back to 50 and is kept in the field for later
    	// calls.
    	if (PRI_PercentualKitCob <= 0) {
    		PRI_PercentualKitCob = 50.00;
    	}
    	PercentualMinimo = PRI_PercentualKitCob;
    	
		// The labels hold Brazilian-formatted numbers written by CarregaDados. Dots are dropped
		// and the comma becomes the decimal point, so "1.234,50" becomes 1234.5.
		Valor1 = Double.parseDouble(lbVlKIT1.getText().toString().replace(".", "").replace(",", "."));
		Valor2 = Double.parseDouble(lbVlKIT2.getText().toString().replace(".", "").replace(",", "."));
		Valor3 = Double.parseDouble(lbVlKIT3.getText().toString().replace(".", "").replace(",", "."));
		
    	// A kit only counts at price times quantity when its quantity is positive; otherwise it
    	// adds 0.
    	if (Pri_Qtd1 > 0)
			Valor1 = Valor1 * Pri_Qtd1;
		else
			Valor1 = 0.00;

		if (Pri_Qtd2 > 0)
			Valor2 = Valor2 * Pri_Qtd2;
		else 
			Valor2 = 0.00;
		
		if (Pri_Qtd3 > 0)
			Valor3 = Valor3 * Pri_Qtd3;			
		else 
			Valor3 = 0.00;
    	
    	// Valor1 is reused as the total of all selected kits. For example, 100 x 2 + 0 + 0 gives
    	// 200.
    	Valor1 = Valor1 + Valor2 + Valor3;
    	boolean sugeriu=false;
    	// Both the collection and the kit total must be positive, so with no kit selected the
    	// option is refused whatever the setting.
    	if(ValorCobranca > 0 && Valor1 > 0) { 
    		// "SIM" or empty accepts outright. "NAO" needs the collection to reach the percentage
    		// of the kit total: with kits at 200 and 50%, the threshold is 100, so 120 passes and
    		// 80 fails.
    		if (Pri_SugerirCobranca.equals("SIM") || Pri_SugerirCobranca.equals("")) { 
    			sugeriu = true;
    		} else if (Pri_SugerirCobranca.equals("NAO") && (ValorCobranca >= (((Valor1 * PercentualMinimo)/100)))) {
    			sugeriu = true;
    		} else {
    			sugeriu = false;
    		}    		
    	} else {
    		sugeriu = false;
    	}
    	
    	
    	// With no collection the no-collection toast appears. Otherwise a refusal shows the target
    	// message unless the setting is "SIM", so a "SIM" refusal caused only by a zero kit total
    	// shows nothing.
    	if (!sugeriu) {
    		if(ValorCobranca <= 0)
    			ToastManager.show(getBaseContext(),"Cliente não possui cobrança, ou valor abaixo da meta!", 2, 3);
    		else if(!Pri_SugerirCobranca.equals("SIM"))
    			ToastManager.show(getBaseContext(),"Cliente não atingiu meta de "+ PRI_PercentualKitCob +"% do Kit!", 2, 3);
    	}

		return sugeriu;
    }
    
    
    /**
     * Reads VLVENDAPEDIDO of this client's FECHADO or PEPINO orders in the current praca. Each row
     * overwrites Cobranca, so the value of the last row returned is used, and 0 when none match.
     */
    public double ValorCobranca () {
    	double Cobranca = 0.00;
    	
    	String sSQL = "SELECT P.VLVENDAPEDIDO ";
    	sSQL = sSQL + " FROM PEDIDOS P ";
    	sSQL = sSQL + " WHERE P.ID_PRACA = '" + PRI_Praca + "' ";
    	sSQL = sSQL + " AND P.ID_SACOLEIRA = '" + Pri_Cliente + "' AND (P.STATUS = 'FECHADO' OR P.STATUS = 'PEPINO') ";
    	
		Cursor cursor = helper.rawQuery(sSQL, null);
		if(cursor.getCount() > 0) {
	    	if (cursor.moveToFirst()) {
				do {
					Cobranca = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO")); 
				} while (cursor.moveToNext());
	    	}
	    }
		
		if (cursor != null)
			cursor.close();
		
		return Cobranca;
    }
    
    private void MontaTelaKit() {
    	// Multi-kit shows all three kit rows with their plus and minus buttons.
    	if (Pri_MultiKit.equals("SIM")) {
    		lbKIT2.setVisibility(View.VISIBLE);
    		lbKIT3.setVisibility(View.VISIBLE); 
    		lbVlKIT2.setVisibility(View.VISIBLE);
    		lbVlKIT3.setVisibility(View.VISIBLE);
    		edQTDKIT2.setVisibility(View.VISIBLE);
    		edQTDKIT3.setVisibility(View.VISIBLE);
    		btnMais2.setVisibility(View.VISIBLE);
    		btnMais3.setVisibility(View.VISIBLE);
    		btnMenos2.setVisibility(View.VISIBLE);
    		btnMenos3.setVisibility(View.VISIBLE);
    	} else { 
    		lbKIT2.setVisibility(View.GONE); 
    		lbKIT3.setVisibility(View.GONE); 
    		lbVlKIT2.setVisibility(View.GONE);
    		lbVlKIT3.setVisibility(View.GONE);
    		edQTDKIT2.setVisibility(View.GONE); 
    		edQTDKIT3.setVisibility(View.GONE); 
    		btnMais2.setVisibility(View.GONE); 
    		btnMais3.setVisibility(View.GONE); 
    		btnMenos2.setVisibility(View.GONE); 
    		btnMenos3.setVisibility(View.GONE); 
    		// In single-kit mode the quantity is preset to 1 in both the field and Pri_Qtd1, so
    		// saving without touching the buttons orders one kit.
    		edQTDKIT1.setText("1");
    		
    		Pri_Qtd1 = 1;
    	}  	
    	
    	// "NOVO" hides the return-date and options layouts. The kit-plus-collection box is shown
    	// only when the order suggestion setting is "KIT + COBRANCA"; every other mode hides it.
    	if (PRI_Tela.equals("NOVO")) {
    		
    		LayoutRetorno.setVisibility(View.GONE); 
    		LayoutOpcoes.setVisibility(View.GONE); 
    		
    		if (PRI_SugerirPedido.equals("KIT + COBRANCA")) {	    			
    			rKITMAISCOBRANCA.setVisibility(View.VISIBLE); 
    			rKITMAISCOBRANCA.setVisibility(View.VISIBLE); 
    		} else { 
    			rKITMAISCOBRANCA.setVisibility(View.GONE); 
    			rKITMAISCOBRANCA.setVisibility(View.GONE); 
    		}
    	} else { 
    	
    		LayoutRetorno.setVisibility(View.VISIBLE); 
    		LayoutOpcoes.setVisibility(View.VISIBLE); 
			rKITMAISCOBRANCA.setVisibility(View.GONE); 
			rKITMAISCOBRANCA.setVisibility(View.GONE); 
    	}
    }    
    
    private void CarregaDados() {
    	// Fills the three kit price labels from the seller's VENDEDORES row. Pri_Vendedor goes
    	// into the SQL unquoted, so it has to be numeric text. With no matching row the labels
    	// keep their layout text.
    	Cursor cursor = helper.rawQuery("SELECT VLKIT, VLKIT2, VLKIT3 FROM VENDEDORES WHERE ID_VENDEDOR = " + Pri_Vendedor + " LIMIT 1 ",null);
    	if (cursor.moveToFirst()) {
			do {
				// The formatted label text is the price source later parsed back by
				// VerificaKitMaisCobranca and the plus handlers.
				lbVlKIT1.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLKIT"))));
				lbVlKIT2.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLKIT2"))));
				lbVlKIT3.setText(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLKIT3"))));
			} while (cursor.moveToNext());
    	}
    	if (cursor != null)
			cursor.close();
    }
    
    /**
     * Layout click handler for kit 1. It refuses while the kit price is zero or less. Otherwise it
     * reads the field, treating unparsable text as 0, and adds one up to 9, so 9 stays 9.
     */
    public void Mais1_Click(@SuppressWarnings("unused")View v) {
    	if (Double.parseDouble(lbVlKIT1.getText().toString().replace(".", "").replace(",", ".")) <= 0) {
    		ToastManager.show(getBaseContext(),"KIT sem valor!", 2, 3);
    		return;
    	}

    	try {  
    	    Pri_Qtd1 = Integer.parseInt(edQTDKIT1.getText().toString());  
    	} catch(Exception e) {  
    	    Pri_Qtd1 = 0;  
    	}  	
    	if ((Pri_Qtd1 + 1) <= 9) {
    		Pri_Qtd1 = Pri_Qtd1 + 1;
    	}
    	edQTDKIT1.setText(Funcoes.FormataNumero(Pri_Qtd1));
    }
    
    /**
     * Subtracts one down to 0 with no price check, so a kit can always be lowered. Unparsable
     * field text counts as 0 and stays 0.
     */
    public void Menos1_Click(@SuppressWarnings("unused")View v) {

    	try {  
    	    Pri_Qtd1 = Integer.parseInt(edQTDKIT1.getText().toString());  
    	} catch(Exception e) {  
    	    Pri_Qtd1 = 0;  
    	}  
    	if ((Pri_Qtd1 - 1) >= 0) {
    		Pri_Qtd1 = Pri_Qtd1 - 1;
    	}    	
    	edQTDKIT1.setText(Funcoes.FormataNumero(Pri_Qtd1));
    }
    
    /**
     * Same rules as Mais1_Click, for kit 2's price label, field and quantity.
     */
    public void Mais2_Click(@SuppressWarnings("unused")View v) {
    	if (Double.parseDouble(lbVlKIT2.getText().toString().replace(".", "").replace(",", ".")) <= 0) {
    		ToastManager.show(getBaseContext(),"KIT sem valor!", 2, 3);
    		return;
    	}
    	    	
    	try {  
    	    Pri_Qtd2 = Integer.parseInt(edQTDKIT2.getText().toString());  
    	} catch(Exception e) {  
    	    Pri_Qtd2 = 0;  
    	}  	
    	
    	if ((Pri_Qtd2 + 1) <= 9) {
    		Pri_Qtd2 = Pri_Qtd2 + 1;
    	}
    	edQTDKIT2.setText(Funcoes.FormataNumero(Pri_Qtd2));
    }
    
    /**
     * Same rules as Menos1_Click, for kit 2.
     */
    public void Menos2_Click(@SuppressWarnings("unused")View v) {

    	try {  
    	    Pri_Qtd2 = Integer.parseInt(edQTDKIT2.getText().toString());  
    	} catch(Exception e) {  
    	    Pri_Qtd2 = 0;  
    	}  
    	if ((Pri_Qtd2 - 1) >= 0) {
    		Pri_Qtd2 = Pri_Qtd2 - 1;
    	}    	
    	edQTDKIT2.setText(Funcoes.FormataNumero(Pri_Qtd2));
    }
    
    /**
     * Same rules as Mais1_Click, for kit 3.
     */
    public void Mais3_Click(@SuppressWarnings("unused")View v) {
    	if (Double.parseDouble(lbVlKIT3.getText().toString().replace(".", "").replace(",", ".")) <= 0) {
    		ToastManager.show(getBaseContext(),"KIT sem valor!", 2, 3);
    		return;
    	}
    	    	
    	try {  
    	    Pri_Qtd3 = Integer.parseInt(edQTDKIT3.getText().toString());  
    	} catch(Exception e) {  
    	    Pri_Qtd3 = 0;  
    	}  	
    	
    	if ((Pri_Qtd3 + 1) <= 9) {
    		Pri_Qtd3 = Pri_Qtd3 + 1;
    	}
    	edQTDKIT3.setText(Funcoes.FormataNumero(Pri_Qtd3));
    }
    
    /**
     * Same rules as Menos1_Click, for kit 3.
     */
    public void Menos3_Click(@SuppressWarnings("unused")View v) {

    	try {  
    	    Pri_Qtd3 = Integer.parseInt(edQTDKIT3.getText().toString());  
    	} catch(Exception e) {  
    	    Pri_Qtd3 = 0;  
    	}  
    	if ((Pri_Qtd3 - 1) >= 0) {
    		Pri_Qtd3 = Pri_Qtd3 - 1;
    	}    	
    	edQTDKIT3.setText(Funcoes.FormataNumero(Pri_Qtd3));
    }
    
    /**
     * Save handler. It checks location, the delivery option and quantities, stores the return date
     * and delivered flag in PedidosSingleton, and then starts the background generation. Any
     * failed check returns before anything is written.
     */
    public void Gravar_Click(@SuppressWarnings("unused")View v) {
    	
    	// When location is mandatory and off, the user is sent to the enable dialog on KitKat and
    	// later. On every API level the save stops here.
    	if (mParametros.getMyGpsObrigatorio().equals("SIM")) {
			if (!ChecaGPS()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					try {
						createNoGpsDialog();
					} catch (Exception e) {
						e.getMessage();
					}
				} else {
					try {
						Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
					} catch (Exception e) {
						e.getMessage();
					}
				}
				return;
			}
    	}
    	
		// Whenever location is on, mandatory or not, a reading is taken for the PEDIDOS GPS column
		// written later by Processo.
		if (ChecaGPS()) {
			mDadosGPS = LocationSingleton.getInstance(mParametros
					.getMyContext());
			mDadosGPS.startLocationUpdates();
			
			mDadosGPS.getLastLocation();
			PRI_GPS = mDadosGPS.getGPS();
		}
    	
    	if (OPCAO.equals("")) {
    		ToastManager.show(getBaseContext(),"É necessário marcar um tipo de entrega!", 2, 3);
    		return; 
    	}
    	
    	// The "KIT SEM REMARCACAO" suggestion and the COBRANCA screen both refuse a save with all
    	// three quantities at zero.
    	if (PRI_SugerirPedido.equals("KIT SEM REMARCACAO") || PRI_Tela.equals("COBRANCA")) {
	    	if((Pri_Qtd1 == 0) && (Pri_Qtd2 == 0) && (Pri_Qtd3 == 0)) {
	    		ToastManager.show(getBaseContext(),"É necessário preencher alguma quantidade!", 2, 3);
	    		return;
	    	}
    	}
    	
    	if(!edData.getText().toString().equals("")) {
    		// The displayed dd/MM/yyyy text is converted by Funcoes.InverteData before being
    		// stored on the order. A cleared field stores "".
    		mDados.setDTRetorno(Funcoes.InverteData(edData.getText().toString()));
    	} else {
    		mDados.setDTRetorno("");
    	}
    	// Outside NOVO the order is always marked delivered. In NOVO it is marked only when the
    	// block-after-delivered setting is "SIM", and otherwise the flag is cleared.
    	if (!PRI_Tela.equals("NOVO")) {
    		mDados.setEntregue("SIM");
    	} else {
    		if (PRI_BloquearAposEntregue.equals("SIM")) {
    			mDados.setEntregue("SIM");
    		} else {
    			mDados.setEntregue("");
    		}
    	}
    	// A new task is built on each save, since an AsyncTask instance can be executed only once.
    	// The three zero arguments are not read by doInBackground.
    	processo = new Processo(Pedidos_KitActivity.this);
		processo.execute(0,0,0);
    }

	public void Sair_Click(@SuppressWarnings("unused")View v) {
		// In the modes that require a quantity the screen cannot be left this way; only a
		// successful save, which calls finish in onPostExecute, closes it.
		if (PRI_SugerirPedido.equals("KIT SEM REMARCACAO") || PRI_Tela.equals("COBRANCA")) {
			ToastManager.show(getBaseContext(),"É necessário preencher alguma quantidade!", 2, 3);
		} else {
	    	finish();		
		}
    }
	
	@Override
	public void onBackPressed() {
		// Back follows the same rule as Sair_Click.
		if (PRI_SugerirPedido.equals("KIT SEM REMARCACAO") || PRI_Tela.equals("COBRANCA")) {
			ToastManager.show(getBaseContext(),"É necessário preencher alguma quantidade!", 2, 3);
		} else {
			finish();
		}
	} 
	
    // ========================================================================
    // GET PARAMETROS
    // ========================================================================
    public void getParametros() {
    	// Loads this screen's settings and order data into fields and sets the first state of the
    	// date field, the print box and the share box; it needs the views bound by Componentes.
    	mParametros.setMyProcessando("NAO");
    	Pri_Vendedor = mParametros.getMyVendedor();
    	PRI_Praca = mParametros.getMyPraca();
    	Pri_MultiKit = mParametros.getMyMultiKit();
    	Pri_SugerirCobranca = mParametros.getMySugerirCobranca();
    	PRI_PercentualKitCob = mParametros.getMyPercentualKitCob();
    	PRI_SugerirPedido = mParametros.getMySugerirPedido();
    	PRI_BloquearAposEntregue = mParametros.getMyBloquearAposEntregue();
    	
    	Pri_Cliente = mDados.getCliente();
    	Pri_NomeCliente = mDados.getNomeCliente();
    	PRI_Tela = mDados.getTela(); 
    	
    	// A non-empty start-of-collection date takes priority over the order's own return date for
    	// the date field.
    	PRI_DtRetorno = mParametros.getMyInicioCobranca();
    	  	
    	if(!PRI_DtRetorno.equals("")) {
    		edData.setText(Funcoes.ExibirData(PRI_DtRetorno));
    	} else {
    		edData.setText(Funcoes.ExibirData(mDados.getDTRetorno()));
    	}
    	
    	// The print box starts checked only when the print-new-order setting is "SIM".
    	if (mParametros.getMyImprimirPedNovo().equals("SIM")) {
			cbImprimir.setChecked(true);
    	} else {
    		cbImprimir.setChecked(false);
    	}
    	
    	// Sharing is offered only outside NOVO mode.
    	if (!PRI_Tela.equals("NOVO")) {
			cbCompartilhar.setVisibility(View.VISIBLE);
    	} else {
    		cbCompartilhar.setVisibility(View.GONE);
    	}
    	
    }
    // ========================================================================
    // FIM GET PARAMETROS
    // ========================================================================  
    
    public void EscondeTeclado() {
    	// Hides the keyboard opened for the first quantity field and keeps it hidden when the
    	// window gets focus, so the numeric fields do not pop it up on entry.
    	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(edQTDKIT1.getWindowToken(), 0);
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    
    /**
     * Builds the monospaced receipt text for the order in PedidosSingleton. Settings in
     * ParametrosSingleton pick the layout: detailed NOVO, detailed COBRANCA, or the closed-order
     * summary. Returns "" when no order id is set.
     */
    private String doPrintText() {
		String PRI_Texto = "";
		String PRI_MyPedido = mDados.getPedido();
		String PRI_Pasta;
		boolean PRI_Bitmap=false;
		
		if(PRI_MyPedido.equals(""))
			return PRI_Texto;
		
		File PRI_File = null; 
		// A signature image named after the order decides whether the blank signature area is
		// printed further down; the image itself is not drawn here.
		PRI_Pasta = "/mnt/sdcard/" + Funcoes.PastaSIG(this) + "/" + mParametros.getMyPraca() + "/";
		PRI_File = new File(PRI_Pasta, "Signature_" + PRI_MyPedido +".png");
		PRI_Bitmap = PRI_File.exists();
		
		// A false summary flag gives the detailed layout with one line per article; true gives the
		// summary branch at the end.
		if(!mParametros.getMyResumo()) {

		String mysql = null;
			// In NOVO modes FLAG describes the delivered quantity against the load. With 5
			// delivered and a kit of 2 it gives "3+2". With a kit of 0 it gives "+5". With no load
			// row it gives "*5". Otherwise it gives the plain quantity.
			if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")) {
				mysql = "CASE ";
				mysql = mysql + " WHEN ITENS.QTDENTREGUE > C.KIT AND C.KIT > 0 THEN CAST(ITENS.QTDENTREGUE - C.KIT AS TEXT) || '+' || CAST(C.KIT AS TEXT) ";
				mysql = mysql + " WHEN C.KIT = 0 THEN '+' || CAST(ITENS.QTDENTREGUE AS TEXT) ";
				mysql = mysql + " WHEN COALESCE(C.ID_ARTIGO,0) = 0 THEN '*' || CAST(ITENS.QTDENTREGUE AS TEXT) ELSE CAST(ITENS.QTDENTREGUE AS TEXT) ";
				mysql = mysql + " END 'FLAG' ";
			} else {
				mysql = " '' 'FLAG' ";
			}
		
			String sSQL = "SELECT DISTINCT PED.ID_PEDIDO, PED.DTFECHAMENTO, PED.DTRETORNO, PED.ANOSEMPED, PED.ID_SACOLEIRA, " +
					" PED.VLTOTALPEDIDO, PED.VLDINHEIRO, PED.VLCHEQUE, PED.VLPEPINO, PED.VLCARTAO, PED.VLBOLETO, PED.VLDEPOSITO, PED.VLLIQCOMCOMISSAO, PED.PERCOMISSAO, " +
					" PED.VLCOMISSACOLEIRA, PED.VLVENDAPEDIDO, PED.VLVENPEDSEMCOMISSAO, PED.VLFATORVENDA, PED.VLTOTALSEMCOMISSAO, PED.VLTOTALCOMCOMISSAO, PED.VLTOTALCOMISSAOFIXA, " +
					" PED.VLDEBITOS, SAC.DESCRICAODASACOLEIRA, COALESCE(SAC.EQUIPE,'') AS 'EQUIPE', COALESCE(ST.DESCRICAODASACOLEIRA,'') AS 'NOMEDAEQUIPE', " +
					" SAC.ENDERECO, SAC.BAIRRO,SAC.CIDADE,SAC.UF,SAC.CEP,SAC.INDICACAO,SAC.TELEFONE,SAC.OBSERVACAO, SAC.CONTATOSMS,SAC.CPF,SAC.PONTUACAO," +
					" PED.VLVENDAPEDIDO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDSEMCOMISSAO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDLIQCOMISSAOFIXA, PED.ID_MOSTRUARIO, " +
					" ITENS.ID_ARTIGO, ART.DESCRICAODOARTIGO, ITENS.PGCOMISSAO, ITENS.COMISSAOFIXA, ITENS.VLUNITARIO, ART.VLSUGERIDO, " +
					" ITENS.QTDENTREGUE, ITENS.QTDDEVOLVIDA, ITENS.QTDVENDIDA, ITENS.VLVENDIDO, " +
					" " + mysql + " " +
					" FROM PEDIDOS PED " +
					" INNER JOIN PEDIDOSARTIGOS ITENS ON ITENS.ID_PEDIDO = PED.ID_PEDIDO " +
					" INNER JOIN SACOLEIRAS SAC ON SAC.ID_SACOLEIRA = PED.ID_SACOLEIRA " +
					" LEFT JOIN SACOLEIRASSTATUS ST ON ST.ID_SACOLEIRA = SAC.EQUIPE " + 
					" INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO AND ART.ID_TABELA = " + mParametros.getMyTabela() + 
					" ";
			// The load join exists only in NOVO modes, which is where FLAG reads C.KIT and
			// C.ID_ARTIGO.
			if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")) {
				sSQL = sSQL + " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ITENS.ID_ARTIGO AND C.ID_PRACA = PED.ID_PRACA ";
			}
		
			sSQL = sSQL + " WHERE PED.ID_PEDIDO = '" + PRI_MyPedido.toString() + "' ";
			// "Comis p/ Artigo" orders by fixed commission, then by pays-commission descending, so
			// the commission section headers below fall into groups. Otherwise the order is
			// alphabetical or by insertion id, depending on the setting.
			if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")) {
				if (mParametros.getMyOrdemPedidoNovo().equals("Sempre Alfabetica")) {
					if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo"))
						sSQL = sSQL + " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ART.DESCRICAODOARTIGO ";
					else
						sSQL = sSQL + " Order By ART.DESCRICAODOARTIGO ";
				} else {
					if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo"))
						sSQL = sSQL + " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ITENS._id ";
					else
						sSQL = sSQL + " Order By ITENS._id ";
				}
			} else {
				if (mParametros.getMyOrdemPedidoNovo().equals("Sempre Alfabetica")) {
					if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo"))
						sSQL = sSQL + " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ART.DESCRICAODOARTIGO ";
					else
						sSQL = sSQL + " Order By ART.DESCRICAODOARTIGO ";
				} else {
					if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo"))
						sSQL = sSQL + " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ITENS._id ";
					else
						sSQL = sSQL + " Order By ITENS._id ";
				}
			}
		
			int qtdEntregue = 0;
			int qtdDevolvida = 0;
			int qtdVendida = 0;
			
			double vlDebito=0.00;
			String cpf="";
			double vlPepino = 0.00;
			int itens = 0;
			int mostruario = 0;
			
			int ContaCHK1=0;
			int ContaCHK2=0;
			
			String myId = "";
			String Pontuacao = "";
			String AnoSemPed = "";
			String DtRetorno = "";
			String idCliente = "";
			String Cliente = "";
			String Endereco = "";
			String Bairro = "";
			String Cidade = "";
			String Indicacao = "";
			String Telefone = "";
			String Contatosms = "";
			String Observacao = "";
			String NomeEquipe = "";
			String Equipe = "";
			String Uf = "";
			String Cep = "";
			
			double PercComissao = 0.00;
			double VlComissaoCol = 0.00;
			
			double VlLiqComissao = 0.00;
			double VlReceber = 0.00;
			
			double VlComFixaVenda = 0.00;
			double VlComFixa = 0.00;
			double VlLiqFixa = 0.00;
			
			double VlVenda = 0.00;
			double VlFator = 0.00;
			double VlPago = 0.00;
			double VlTotalVenda = 0.00;
			double vlVendaSemComissao = 0.00;
			double vlTotalPedido = 0.00;
			double vlTotalSemComissao = 0.00;
			double vlTotalComComissao = 0.00;
			double vlTotalComissaoFixa= 0.00;
			double vlLiqFixa = 0.00;
			

			Cursor cursor = helper.rawQuery(sSQL, null);
			if(cursor.getCount() > 0) {
		    	if (cursor.moveToFirst()) {
					do {
						// CABECALHO
						if (itens == 0) {
							myId = cursor.getString(cursor.getColumnIndex("ID_PEDIDO"));
							mostruario = cursor.getInt(cursor.getColumnIndex("ID_MOSTRUARIO"));
							
							Pontuacao = cursor.getString(cursor.getColumnIndex("PONTUACAO"));
							if (Pontuacao == null)
								Pontuacao = "";
							
							AnoSemPed = cursor.getString(cursor.getColumnIndex("ANOSEMPED"));
							idCliente = cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA"));
							Cliente = cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA"));
							cpf = cursor.getString(cursor.getColumnIndex("CPF"));
							Equipe = cursor.getString(cursor.getColumnIndex("EQUIPE"));
							NomeEquipe = cursor.getString(cursor.getColumnIndex("NOMEDAEQUIPE"));
							Endereco = cursor.getString(cursor.getColumnIndex("ENDERECO"));
							Bairro = cursor.getString(cursor.getColumnIndex("BAIRRO"));
							Cidade = cursor.getString(cursor.getColumnIndex("CIDADE"));
							Uf = cursor.getString(cursor.getColumnIndex("UF"));
							Cep = cursor.getString(cursor.getColumnIndex("CEP"));
							Indicacao = cursor.getString(cursor.getColumnIndex("INDICACAO"));
							Telefone = cursor.getString(cursor.getColumnIndex("TELEFONE"));
							Observacao=cursor.getString(cursor.getColumnIndex("OBSERVACAO"));
							Contatosms=cursor.getString(cursor.getColumnIndex("CONTATOSMS"));
							if (Contatosms == null)
								Contatosms = "";
							if(!Contatosms.equals(""))
								Contatosms=Funcoes.FormataTelefone(Contatosms);			
							cpf=cursor.getString(cursor.getColumnIndex("CPF"));
							
							DtRetorno = cursor.getString(cursor.getColumnIndex("DTRETORNO"));
							if (DtRetorno == null)
								DtRetorno = "";
													
							if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")) {
								PRI_Texto = PRI_Texto + "\n " + mParametros.getMyNomeEmpresa() + "\n";
								
								PRI_Texto = PRI_Texto + " " + Funcoes.PreencheEspacos(" ",13,"DIR") + "P E D I D O  N O V O" + Funcoes.PreencheEspacos(" ",8,"ESQ") + "\n";
								
								// A negative order id is printed with the provisional-code banner.
								if (Integer.parseInt(cursor.getString(cursor.getColumnIndex("ID_PEDIDO"))) < 0) {
									PRI_Texto = PRI_Texto + "        *** COD. PEDIDO PROVISORIO ***       ";
									PRI_Texto = PRI_Texto + "\n";
								}
								PRI_Texto = PRI_Texto + " Pedido : " + Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ID_PEDIDO")),10,"DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + " " + Funcoes.HoraAtual(),19,"ESQ")+ Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ANOSEMPED")),7,"ESQ") + "\n";
								if (mostruario > 0)
									PRI_Texto = PRI_Texto + " Mostruario: " + mostruario + "\n";
								
								// The client name is cut to 31 characters so the line fits the
								// receipt width.
								String sCliWeb = cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")).toString();
								if(sCliWeb.length() > 31) {
									sCliWeb = sCliWeb.substring(0,31);
								}
									
								PRI_Texto = PRI_Texto + " Cliente: " + cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA")) + " - " + sCliWeb + "\n";
								PRI_Texto = PRI_Texto + " CPF: " + Funcoes.LGPDCpf(cpf) + "\n";
								PRI_Texto = PRI_Texto + " Praca: " + mParametros.getMyPraca() + " - " + mParametros.getMyNomePraca() + "\n";
								PRI_Texto = PRI_Texto + " Vendedor: " + mParametros.getMyVendedor() + " - " + mParametros.getMyNomeVendedor();
							} else {
								PRI_Texto = PRI_Texto + "\n " + Funcoes.PreencheEspacos(" ",15,"DIR") + "C O B R A N C A" + Funcoes.PreencheEspacos(" ",8,"ESQ") + "\n";
			
								if (mostruario > 0)
									myId = myId + " (M: " + String.valueOf(mostruario) + ")";
								
								if(!DtRetorno.equals("")) {
									PRI_Texto = PRI_Texto + "\n Pedido  : " + Funcoes.PreencheEspacos(myId,19,"DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(cursor.getString(cursor.getColumnIndex("DTFECHAMENTO"))),16,"ESQ") + "\n";
								} else {
									PRI_Texto = PRI_Texto + "\n Pedido  : " + Funcoes.PreencheEspacos(myId,19,"DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()),16,"ESQ") + "\n";
								}
			
								PRI_Texto = PRI_Texto + " Cliente : " + cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")) + "\n";						
								PRI_Texto = PRI_Texto + " Vendedor: " + mParametros.getMyVendedor() + " - " + mParametros.getMyNomeVendedor() + "\n";
							}
							
							PRI_Texto = PRI_Texto + "..............................................";
							
							PRI_Texto = PRI_Texto + "\n";
							
							if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")) {
								PRI_Texto = PRI_Texto + " " + Funcoes.PreencheEspacos("Artigo",31,"DIR") + "  V.Unit. Entr.";
							} else {
								PRI_Texto = PRI_Texto + " " + Funcoes.PreencheEspacos("Artigo",37,"DIR") + "  V.Unit.";
							}
							
							if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")) {
								PRI_Texto = PRI_Texto + "\n";
								PRI_Texto = PRI_Texto + "         *** ARTIGOS COM COMISSAO ***        ";
							}
			
							vlTotalSemComissao = cursor.getDouble(cursor.getColumnIndex("VLTOTALSEMCOMISSAO"));
							vlTotalComComissao = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMCOMISSAO"));
							vlTotalComissaoFixa = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMISSAOFIXA"));
							
							vlTotalPedido = cursor.getDouble(cursor.getColumnIndex("VLTOTALPEDIDO"));
							VlVenda = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"));

							// Total Venda
							VlTotalVenda = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO")) + cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) + cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
							
							VlFator = cursor.getDouble(cursor.getColumnIndex("VLFATORVENDA"));						
							PercComissao = cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO"));						
							vlVendaSemComissao = cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
							vlLiqFixa = cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
							VlComissaoCol = cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA"));						
							// Net with commission is sale minus the client's commission. The
							// amount to receive adds the sale without commission and the net fixed
							// commission: 1000 - 300 + 100 + 50 gives 850.
							VlLiqComissao = VlVenda - VlComissaoCol;
							VlReceber = VlLiqComissao + vlVendaSemComissao + vlLiqFixa;
							
							VlComFixaVenda = cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"));
							VlComFixa = cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) - cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
							VlLiqFixa = cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
							
							// Old debts are added only when the receive-old-debts setting is
							// "SIM"; otherwise they count as 0.
							if (mParametros.getMyRecPepinoFec().equals("SIM")) { 
								vlDebito=cursor.getDouble(cursor.getColumnIndex("VLDEBITOS"));
							} else {
								vlDebito = 0;
							}
							
							// The amount paid is the sum of the cash, card, cheque, boleto and
							// deposit columns.
							VlPago = (cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO")) + cursor.getDouble(cursor.getColumnIndex("VLCARTAO")) + cursor.getDouble(cursor.getColumnIndex("VLCHEQUE")) + cursor.getDouble(cursor.getColumnIndex("VLBOLETO")) + cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO")));
							
							vlPepino = cursor.getDouble(cursor.getColumnIndex("VLPEPINO")); 
						}
												
						// Quantities are summed over all rows. Sold adds delivered minus returned
						// row by row: rows of 5/2 and 3/0 give 6.
						qtdEntregue = qtdEntregue + cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"));
						qtdDevolvida = qtdDevolvida + cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
						qtdVendida = (qtdVendida + cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"))) - cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
						String flag = cursor.getString(cursor.getColumnIndex("FLAG"));
						
						// ContaCHK1 and ContaCHK2 make each commission section header print at
						// most once, when the first row of that kind appears.
						if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo") && ((cursor.getString(cursor.getColumnIndex("PGCOMISSAO")).equals("NAO") && (cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) == 0)) && (ContaCHK1 == 0))) {
							PRI_Texto = PRI_Texto + "\n";
							PRI_Texto = PRI_Texto + "\n";		
							PRI_Texto = PRI_Texto + " COMISSAO DIFERENCIADA";
							
							ContaCHK1 = 1;
						} else if ((mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")) && (cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) > 0) && (ContaCHK2 == 0)) {
							PRI_Texto = PRI_Texto + "\n";
							PRI_Texto = PRI_Texto + "\n";		
							PRI_Texto = PRI_Texto + " COMISSAO FIXA";

							ContaCHK2 = 1;
						}
						
						if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")) { 
							
							// In NOVO modes rows whose flag is "+0", with nothing delivered
							// against a zero kit, are left off the receipt.
							if (!flag.equals("+0")) {
					
								if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")) {						
									if (cursor.getString(cursor.getColumnIndex("PGCOMISSAO")).equals("NAO") || (cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) > 0)) { 
										PRI_Texto = PRI_Texto + "\n ";
										PRI_Texto = PRI_Texto + Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ID_ARTIGO")) + " - " + cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO")),31,"DIR") + "  ";
										PRI_Texto = PRI_Texto + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"))),6,"ESQ") + " ";
										PRI_Texto = PRI_Texto + Funcoes.PreencheEspacos(flag,5,"ESQ");
										
										// A fractional fixed commission such as 12.5 is printed
										// with FormataDoubleSemCifrao in 6 columns. A whole one
										// such as 10.0 becomes "10%" in 3 columns.
										if(cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) > 0) {
											if(!(cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) % 1 == 0))
												PRI_Texto = PRI_Texto + "\n Comissao: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"))) + "%",6,"ESQ");
											else
												PRI_Texto = PRI_Texto + "\n Comissao: " + Funcoes.PreencheEspacos(String.valueOf((int)Math.floor(cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")))) + "%",3,"ESQ");
										} else {
											PRI_Texto = PRI_Texto + "\n Vl. Sugerido: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLSUGERIDO"))),8,"DIR");
										}
									} else { 
										PRI_Texto = PRI_Texto + "\n ";
										PRI_Texto = PRI_Texto + Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ID_ARTIGO")) + " - " + cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO")),31,"DIR") + "  ";
										PRI_Texto = PRI_Texto + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"))),6,"ESQ") + " ";
										PRI_Texto = PRI_Texto + Funcoes.PreencheEspacos(flag,5,"ESQ");
									} 
								} else {
									PRI_Texto = PRI_Texto + "\n ";
									PRI_Texto = PRI_Texto + Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ID_ARTIGO")) + " - " + cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO")),31,"DIR") + "  ";
									PRI_Texto = PRI_Texto + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"))),6,"ESQ") + " ";
									PRI_Texto = PRI_Texto + Funcoes.PreencheEspacos(flag,5,"ESQ");
								}
							}
						} else {
							// COBRANCA rows use a wider article column and add a second line with
							// delivered, returned, sold and sold value.
							PRI_Texto = PRI_Texto + "\n ";
							
							PRI_Texto = PRI_Texto + Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ID_ARTIGO")) + " - " + cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO")),37,"DIR") + "  ";
							PRI_Texto = PRI_Texto + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"))),6,"ESQ");
							
							PRI_Texto = PRI_Texto + "\n ";
							PRI_Texto = PRI_Texto + Funcoes.PreencheEspacos("Ent: " + String.valueOf(cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"))),9,"ESQ");
							PRI_Texto = PRI_Texto + "  ";
							PRI_Texto = PRI_Texto + Funcoes.PreencheEspacos("Dev.: " + String.valueOf(cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"))),9,"ESQ");
							PRI_Texto = PRI_Texto + Funcoes.PreencheEspacos("Vnd: " + String.valueOf(cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) - cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"))),9,"ESQ");
							PRI_Texto = PRI_Texto + " ";
							PRI_Texto = PRI_Texto + Funcoes.PreencheEspacos("Vl.Vnd: " + Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLVENDIDO"))),15,"DIR");
							
							if (cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) > 0) {
								if(!(cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) % 1 == 0)) {									
									PRI_Texto = PRI_Texto + "\n Comissao: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"))) + "%",6,"ESQ");
								} else {									
									PRI_Texto = PRI_Texto + "\n Comissao: " + Funcoes.PreencheEspacos(String.valueOf((int)Math.floor(cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")))) + "%",3,"ESQ");
								}
							}
						}
						
						
						itens = itens + 1;	
					} while (cursor.moveToNext());
		    	}
		    	cursor.close();
		    } else {
				// With no rows every total and client field is reset to empty or zero, so the
				// footer below still prints with blanks.
				cursor.close();
				myId = "";
				Pontuacao = "";
				cpf = "";
				AnoSemPed = "";
				idCliente = "";
				Cliente = "";
				Endereco = "";
				Bairro = "";
				Cidade = "";
				Indicacao = "";
				Telefone = "";
				Contatosms = "";	
				Observacao = "";
				NomeEquipe = "";
				Equipe = "";
				Uf = "";
				Cep = "";
				
				qtdEntregue = 0;
				qtdDevolvida = 0;
				qtdVendida = 0;
				
				vlTotalPedido = 0.00;
				vlDebito=0.00;
				vlPepino = 0.00;
				itens = 0;
				mostruario = 0;
				
				PercComissao = 0.00;
				VlComissaoCol = 0.00;
				VlLiqComissao = 0.00;
				VlReceber = 0.00;
				
				VlComFixaVenda = 0.00;
				VlComFixa = 0.00;
				VlLiqFixa = 0.00;
				
				VlVenda = 0.00;
				VlFator = 0.00;
				VlPago = 0.00;
				VlTotalVenda = 0.00;
				vlVendaSemComissao = 0.00;
				vlTotalSemComissao = 0.00;
				vlTotalComComissao = 0.00;
				vlTotalComissaoFixa = 0.00;
				vlLiqFixa = 0.00;
			}
			
			PRI_Texto = PRI_Texto + "\n";
			PRI_Texto = PRI_Texto + "\n";
			PRI_Texto = PRI_Texto + "..............................................";
			PRI_Texto = PRI_Texto + "\n";
						
			// The footer starts with delivered quantity and row count. NOVO modes then print only
			// the non-zero commission totals plus the order total.
			PRI_Texto = PRI_Texto + " Qtd. Entregue : " + Funcoes.PreencheEspacos(String.valueOf(qtdEntregue),5,"ESQ") + "    Qtd. Itens :" + Funcoes.PreencheEspacos(String.valueOf(itens),5,"ESQ") + "\n";
			if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")) {
				if (vlTotalComComissao > 0)
					PRI_Texto = PRI_Texto + " Valor Total Com Comissao  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlTotalComComissao),9,"ESQ") + "\n";
					
				if (vlTotalSemComissao > 0)
					PRI_Texto = PRI_Texto + " Valor Total Sem Comissao  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlTotalSemComissao),9,"ESQ") + "\n";
				
				if (vlTotalComissaoFixa > 0)
					PRI_Texto = PRI_Texto + " Valor Total Comissao Fixa : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlTotalComissaoFixa),9,"ESQ") + "\n";
				
				PRI_Texto = PRI_Texto + " Valor Total do Pedido     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlTotalPedido),9,"ESQ") + "\n";				
				
				// =================== MENSAGEM
				if ((mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")) && (!mParametros.getMyMensagem1().equals(""))) {
		    		String mensagem = mParametros.getMyMensagem1().trim();
		    		if(!mParametros.getMyMensagem2().equals(""))
		    			mensagem = mensagem + " " + mParametros.getMyMensagem2().trim();
		    		
		    		if(!mParametros.getMyMensagem3().equals(""))
		    			mensagem = mensagem + " " + mParametros.getMyMensagem3().trim();
		    			    		
		    		List<String> list = new ArrayList<String>();
		    		for (int i = 0; i < mensagem.length(); i += 45)
		    		    list.add(mensagem.substring(i, Math.min(i + 45, mensagem.length())));
		    		
		    		for (int i = 0; i < list.size(); i++)
		    			PRI_Texto = PRI_Texto + " " + list.get(i) + "\n";
		    	}
				// =================== FIM MENSAGEM
				
				
				if (!DtRetorno.equals("")) 
					PRI_Texto = PRI_Texto + " Dt.Acerto: " + Funcoes.ExibirDataPrinter(DtRetorno) + "\n";
				else
					PRI_Texto = PRI_Texto + " Dt.Acerto: " + Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + "\n";
				
				if (!DtRetorno.equals("")) {
					PRI_Texto = PRI_Texto + " " +  Funcoes.DataExtenso(DtRetorno) + "\n";
				} else {
					PRI_Texto = PRI_Texto + " " +  Funcoes.DataExtenso(Funcoes.DataAtual()) + "\n";
				}
				
				// Open debts and returned cheques are added together for the open-debt warning.
				double TotalDebito = TotalDebitos(idCliente);
				double TotalCheque = TotalCheques(idCliente);
				
				if ((TotalDebito > 0) || (TotalCheque > 0)) {
					PRI_Texto = PRI_Texto + " *CLIENTE COM DEBITO EM ABERTO*  R$: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalDebito + TotalCheque),9,"ESQ") + "\n";
				}
				
				PRI_Texto = PRI_Texto + " Empresa Filiada ao SPC.\n";
				PRI_Texto = PRI_Texto + " Pague em dia e mantenha seu Nome limpo.\n";
				if(!Pontuacao.equals("")) {
					PRI_Texto = PRI_Texto + " Pontuacao: " + Pontuacao + "\n";
				}
				
				// ValorVendaAtual returns -1 for a client with no closed orders, so the >= 0 test
				// keeps the low-sale mark off those clients.
				double VlVendaAtual = ValorVendaAtual(idCliente);
				double VlMetaCliente = mParametros.getMyVlMetaCliente();
				
				if((VlMetaCliente > 0) && (VlVendaAtual >= 0) && (VlVendaAtual < VlMetaCliente)) {
					PRI_Texto = PRI_Texto + " *VENDA BAIXA*\n";
				}
				PRI_Texto = PRI_Texto + "\n";
			} else {
				// COBRANCA totals, with the old debt added to the amount to receive. For example,
				// 850 to receive plus 40 old debt prints 890.
				PRI_Texto = PRI_Texto + " Qtd. Devolvida : " + Funcoes.PreencheEspacos(String.valueOf(qtdDevolvida),9,"ESQ") + "\n";
				PRI_Texto = PRI_Texto + " Qtd. Vendida   : " + Funcoes.PreencheEspacos(String.valueOf(qtdVendida),9,"ESQ") + "\n";
				
				PRI_Texto = PRI_Texto + " Valor Pedido   : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlTotalPedido),9,"ESQ") + "\n";
				PRI_Texto = PRI_Texto + " Vl.Total Venda : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlTotalVenda),9,"ESQ") + "\n";
				PRI_Texto = PRI_Texto + " %Ft Venda      : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlFator),9,"ESQ") + "\n";
				PRI_Texto = PRI_Texto + " Vl.Vd.C/Comis  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlVenda),9,"ESQ") + "\n";
				PRI_Texto = PRI_Texto + " % Comissao     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(PercComissao),9,"ESQ") + "\n";
				PRI_Texto = PRI_Texto + " Vl. Comissao   : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlComissaoCol),9,"ESQ") + "\n";
				PRI_Texto = PRI_Texto + " Vl.Liq.C/Comis : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlLiqComissao),9,"ESQ") + "\n";
				PRI_Texto = PRI_Texto + " Vl.Vd.Com.Fixa : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlComFixaVenda),9,"ESQ") + "\n";
				PRI_Texto = PRI_Texto + " Vl.Comis.Fixa  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlComFixa),9,"ESQ") + "\n";
				PRI_Texto = PRI_Texto + " Vl.Liq.Com.Fixa: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlLiqFixa),9,"ESQ") + "\n";
				PRI_Texto = PRI_Texto + " Vl.Vd.Com.Difer: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlVendaSemComissao),9,"ESQ") + "\n";
				PRI_Texto = PRI_Texto + " Valor Receber  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlReceber + vlDebito),9,"ESQ") + "\n";
				PRI_Texto = PRI_Texto + " Valor Pago     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlPago),9,"ESQ") + "\n";
				if (mParametros.getMyRecPepinoFec().equals("SIM")) { 
					PRI_Texto = PRI_Texto + " Pep. Antigo    : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlDebito),9,"ESQ") + "\n";
				}
				if (vlPepino > 0)
					PRI_Texto = PRI_Texto + " Valor Pepino   : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlPepino),9,"ESQ") + "\n";
			}
			
			PRI_Texto = PRI_Texto + "...............................................";
			
			// COMPROVANTE
			if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")) {
				PRI_Texto = PRI_Texto + "\n";
				PRI_Texto = PRI_Texto + "\n " + Funcoes.PreencheEspacos(" ",12,"DIR") + "C O M P R O V A N T E" + Funcoes.PreencheEspacos(" ",8,"ESQ") + "\n";
				
				// myId is checked for empty first, because the no-row path leaves it "" and
				// parseInt would throw.
				if (!myId.equals("") && Integer.parseInt(myId) < 0) {
					PRI_Texto = PRI_Texto + "        *** COD. PEDIDO PROVISORIO ***       ";
					PRI_Texto = PRI_Texto + "\n";
				}
				PRI_Texto = PRI_Texto + " Pedido : " + Funcoes.PreencheEspacos(myId,10,"DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + " " + Funcoes.HoraAtual(),19,"ESQ") + Funcoes.PreencheEspacos(AnoSemPed,7,"ESQ") + "\n";
				if (mostruario > 0)
					PRI_Texto = PRI_Texto + " Mostruario: " + mostruario + "\n";
				
				PRI_Texto = PRI_Texto + " Cliente: " + idCliente + " - " + Cliente + "\n";
				PRI_Texto = PRI_Texto + " Praca: " + mParametros.getMyPraca() + " - " + mParametros.getMyNomePraca() + "\n";
				PRI_Texto = PRI_Texto + " Endereco: " + Endereco + "\n";
				PRI_Texto = PRI_Texto + " Bairro: " + Bairro + "\n";
				PRI_Texto = PRI_Texto + " Cidade: " + Cidade + "\n";
				PRI_Texto = PRI_Texto + " Indicacao: " + Indicacao + "\n";
				PRI_Texto = PRI_Texto + " Observacao: " + Observacao + "\n";
				PRI_Texto = PRI_Texto + " Telefone: " + Telefone + "\n";
				PRI_Texto = PRI_Texto + " WHATSAPP/SMS: " + Contatosms + "\n";
				PRI_Texto = PRI_Texto + " Qtd. Entregue : " + Funcoes.PreencheEspacos(String.valueOf(qtdEntregue),5,"ESQ") + "    Qtd. Itens :" + Funcoes.PreencheEspacos(String.valueOf(itens),5,"ESQ") + "\n";
				
				if (vlTotalComComissao > 0)
					PRI_Texto = PRI_Texto + " Valor Total Com Comissao  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlTotalComComissao),9,"ESQ") + "\n";
					
				if (vlTotalSemComissao > 0)
					PRI_Texto = PRI_Texto + " Valor Total Sem Comissao  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlTotalSemComissao),9,"ESQ") + "\n";
				
				if (vlTotalComissaoFixa > 0)
					PRI_Texto = PRI_Texto + " Valor Total Comissao Fixa : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlTotalComissaoFixa),9,"ESQ") + "\n";
				
				PRI_Texto = PRI_Texto + " Valor Total do Pedido     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlTotalPedido),9,"ESQ") + "\n";
				
				if (!DtRetorno.equals("")) 
					PRI_Texto = PRI_Texto + " Dt.Acerto: " + Funcoes.ExibirDataPrinter(DtRetorno) + "\n";
				else
					PRI_Texto = PRI_Texto + " Dt.Acerto: " + Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + "\n";
				
				if (!DtRetorno.equals("")) {
					PRI_Texto = PRI_Texto + " " +  Funcoes.DataExtenso(DtRetorno) + "\n";
				} else {
					PRI_Texto = PRI_Texto + " " +  Funcoes.DataExtenso(Funcoes.DataAtual()) + "\n";
				}
				
				double TotalDebito = TotalDebitos(idCliente);
				double TotalCheque = TotalCheques(idCliente);
				
				if ((TotalDebito > 0) || (TotalCheque > 0)) {
					PRI_Texto = PRI_Texto + " *CLIENTE COM DEBITO EM ABERTO*  R$: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalDebito + TotalCheque),9,"ESQ") + "\n";
				}
				
				
				String VendaAtual = VendaAtual(idCliente);
				String VendaAnterior = VendaAnterior(idCliente);
				
				double VlVendaAtual = ValorVendaAtual(idCliente);
				double VlMetaCliente = mParametros.getMyVlMetaCliente();
				String sVendaBaixa = "";
				
				if((VlMetaCliente > 0) && (VlVendaAtual >= 0) && (VlVendaAtual < VlMetaCliente)) {
					sVendaBaixa = "*VENDA BAIXA*";
				}
				
				// With a current sale, the previous-sales text and the current one go on separate
				// lines, the current one marked low when below target. Without one, only the
				// previous text is printed, without the leading space.
				if (!VendaAtual.equals("")) {
					PRI_Texto = PRI_Texto + " " + VendaAnterior + "\n";
					
					if (!sVendaBaixa.equals(""))
						PRI_Texto = PRI_Texto + " " + VendaAtual + " " + sVendaBaixa + "\n";
					else
						PRI_Texto = PRI_Texto + " " + VendaAtual + "\n";	
				} else {
					PRI_Texto = PRI_Texto + VendaAnterior + "\n";
				}
				
				// A team name over 30 characters prints its first 30 after the team id and the
				// next 30 on a line of their own.
				if (!NomeEquipe.equals("")) {
					
					// ============================ COLOCA QUEBRA DE LINHA
					int iDivisor = 30;
		    		List<String> list = new ArrayList<String>();
		    		for (int i = 0; i < NomeEquipe.length(); i += iDivisor)
		    		    list.add(NomeEquipe.substring(i, Math.min(i + iDivisor, NomeEquipe.length())));
		    		
		    		if (NomeEquipe.length() > iDivisor) {
		    			PRI_Texto = PRI_Texto + " Equipe: " + Equipe + " - " + list.get(0) + "\n";
		    			PRI_Texto = PRI_Texto + " " + list.get(1) + "\n";
		    		} else {
		    			PRI_Texto = PRI_Texto + " Equipe: " + Equipe + " - " + NomeEquipe + "\n";
		    		}
		    		// ============================ FIM COLOCA QUEBRA DE LINHA
		    		
				}
				
				// Without a signature image, space and a signature line are left for signing by
				// hand.
				if (!PRI_Bitmap) {
					PRI_Texto = PRI_Texto + "\n";
					PRI_Texto = PRI_Texto + "\n";
					PRI_Texto = PRI_Texto + "\n";	
					PRI_Texto = PRI_Texto + "..............................................";
					PRI_Texto = PRI_Texto + "\n                   Assinatura \n";						
					PRI_Texto = PRI_Texto + "\n";
					PRI_Texto = PRI_Texto + "\n";
					PRI_Texto = PRI_Texto + "\n";
					PRI_Texto = PRI_Texto + "\n";
					PRI_Texto = PRI_Texto + "\n";
					PRI_Texto = PRI_Texto + "\n";
					PRI_Texto = PRI_Texto + "\n";
					PRI_Texto = PRI_Texto + "\n";
					PRI_Texto = PRI_Texto + "\n";
					PRI_Texto = PRI_Texto + "\n";
					PRI_Texto = PRI_Texto + "\n";
					PRI_Texto = PRI_Texto + "\n";
					PRI_Texto = PRI_Texto + "\n";	
					PRI_Texto = PRI_Texto + "\n";						
				}
				
				// The listed special form settings append a promissory note for the order total,
				// made out by the client to the company.
				if (   (mParametros.getMyFormularioEspecial().equals("Prom.Com.p/Art"))
					|| (mParametros.getMyFormularioEspecial().equals("Promissoria")   )		
					|| (mParametros.getMyFormularioEspecial().equals("Promissoria 2") )		
					|| (mParametros.getMyFormularioEspecial().equals("Promissoria 3") )		
					|| (mParametros.getMyFormularioEspecial().equals("Especial")      )
					) {
					
					PRI_Texto = PRI_Texto + "\n";	
					PRI_Texto = PRI_Texto + "..............................................";
					PRI_Texto = PRI_Texto + "\n " + Funcoes.PreencheEspacos(" ",6,"DIR") + "N O T A  P R O M I S S O R I A" + Funcoes.PreencheEspacos(" ",4,"ESQ") + "\n";				
					
					PRI_Texto = PRI_Texto + "\n";	
					PRI_Texto = PRI_Texto + "\n Eu, " + Cliente + ",";
	
					// An 11-character document is formatted as a CPF and a 14-character one as a
					// CNPJ; any other length is printed as stored.
					if(cpf.length() == 11) { 
						cpf = Funcoes.formatCpf(cpf);
						PRI_Texto = PRI_Texto + "\n portador(a) do CPF: " + cpf + ",";
					}
					else if(cpf.length() == 14) { 
						cpf = Funcoes.formatCnpj(cpf);
						PRI_Texto = PRI_Texto + "\n portador(a) do CNPJ: " + cpf + ",";
					}
					else
						PRI_Texto = PRI_Texto + "\n portador(a) do CPF: " + cpf + ",";
					
					PRI_Texto = PRI_Texto + "\n Residente e domiciliado(a) em: ";
					PRI_Texto = PRI_Texto + "\n Cep: " + Cep + ",";
					PRI_Texto = PRI_Texto + "\n Endereco: " + Endereco + ",";
					PRI_Texto = PRI_Texto + "\n Bairro: " + Bairro + ",";
					PRI_Texto = PRI_Texto + "\n Cidade: " + Cidade + ",";
					PRI_Texto = PRI_Texto + "\n UF: " + Uf + ",";
					PRI_Texto = PRI_Texto + "\n pagarei a " + mParametros.getMyNomeEmpresa() + " a quantia de:";
					
					PRI_Texto = PRI_Texto + "\n Valor: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlTotalPedido),9,"ESQ") + "\n";
					
					// Extenso gives the amount in words, printed in 45-character lines.
					String myLinha = new Extenso(vlTotalPedido).toString();
					
					if(!myLinha.equals("")) {
						// ============================== COLOCA EM COLUNA				
						int iDivisor = 45;
						List<String> list2 = new ArrayList<String>();
						for (int i = 0; i < myLinha.length(); i += iDivisor) 
			    		    list2.add(myLinha.substring(i, Math.min(i + iDivisor, myLinha.length())));
						
						 for (int n = 0; n < list2.size(); n++) {              	 
							 PRI_Texto = PRI_Texto + " " + list2.get(n) + "\n";
				         }
					}
					PRI_Texto = PRI_Texto + " Em parcela unica, em moeda corrente do pais.\n ";
	
					PRI_Texto = PRI_Texto + "\n";
					PRI_Texto = PRI_Texto + "\n Reconheco a nota Promissoria acima.";
					PRI_Texto = PRI_Texto + "\n";
					PRI_Texto = PRI_Texto + "\n";
					
					String DIA = "";
					// The weekday is added only when the return date is eight characters long,
					// read as yyyyMMdd; otherwise it stays blank.
					if(DtRetorno.length() == 8) {
						String ano = DtRetorno.substring(0,4);
					    String mes = DtRetorno.substring(4,6);
					    String dia = DtRetorno.substring(6,8);
					    
					    DIA = Funcoes.retornarDiaSemana(
					            Integer.parseInt(ano), 
					            Integer.parseInt(mes), 
					            Integer.parseInt(dia)
					    );
					}
					PRI_Texto = PRI_Texto + "\n " + Cidade + ", " + DIA + ", " + Funcoes.DataExtenso(DtRetorno);
					PRI_Texto = PRI_Texto + "\n";
					PRI_Texto = PRI_Texto + "\n";
					PRI_Texto = PRI_Texto + "\n";
					PRI_Texto = PRI_Texto + "\n";
					PRI_Texto = PRI_Texto + "\n Ass:_________________________________________";
					PRI_Texto = PRI_Texto + "\n " + Funcoes.PreencheEspacos(" ",4,"DIR") + Cliente + Funcoes.PreencheEspacos(" ",1,"ESQ") + "\n";	
				}
			}
		} else {
			
			// Summary query: one row per PEDIDOS record of the order, with client data, any linked
			// debt value and an item count from a subquery.
			String SQL = "SELECT PED._id AS '_id', PED.ID_PEDIDO, PEP.VALOR, PED.ANOSEMPED, PED.ANOSEMCOB, " + 
			"PED.ID_PRACA, PED.ID_SACOLEIRA, DESCRICAODASACOLEIRA, ENDERECO, INDICACAO, PRIPEDIDO, ULTVENDAS, TELEFONE, " +
			"SACOLEIRAS.OBSERVACAO, CONTATOSMS, BAIRRO, CIDADE, PONTUACAO, DTRETORNO, PED.STATUS, QTDENTREGA, " + 
			"QTDVENDIDA, QTDDEVOLVIDA, VLVENDAPEDIDO, VLVENDAPEDIDO_ORIG, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDSEMCOMISSAO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDLIQCOMISSAOFIXA, PED.ID_MOSTRUARIO, " +
			"STATUS_ORIG, DATA_ORIG, HORA_ORIG, PERCOMISSAO, VLCOMISSACOLEIRA, " +
			"VLLIQRECEBIDO, VLRECEBIDO, VLVENPEDSEMCOMISSAO, VLPEPINO, VLFATORVENDA, " +  
			"VLDEBITOS, VLDINHEIRO, VLCHEQUE, VLCARTAO, VLBOLETO, VLDEPOSITO, " + 
			"DTFECHAMENTO, HRFECHAMENTO, VLTOTALPEDIDO, PED.ORIGEM, PED.DATA, PED.HORA, " + 
			"(SELECT COUNT(*) FROM PEDIDOSARTIGOS WHERE ID_PEDIDO = PED.ID_PEDIDO) 'ITENS' " +
			"FROM PEDIDOS PED " +  
			"LEFT JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PED.ID_SACOLEIRA " +
			"LEFT JOIN PEPINOS PEP ON PEP.ID_PEDIDO = PED.ID_PEDIDO " +
			"WHERE PED.ID_PEDIDO = '" + PRI_MyPedido.toString() + "' "; 
			
			SQL = SQL + "ORDER BY PED._id";
			
			Cursor cursor = helper.rawQuery(SQL, null);
			if(cursor.getCount() > 0) { 
		    	if (cursor.moveToFirst()) {
					do {
						// Each row restarts PRI_Texto with an assignment, so with several rows
						// only the last row's text is kept.
						String ID_PEDIDO = cursor.getString(cursor.getColumnIndex("ID_PEDIDO"));
						
						int mostruario = cursor.getInt(cursor.getColumnIndex("ID_MOSTRUARIO"));
						
						String Pontuacao = cursor.getString(cursor.getColumnIndex("PONTUACAO"));
						if (Pontuacao == null)
							Pontuacao = "";
						
						String DTFECHAMENTO = cursor.getString(cursor.getColumnIndex("DTFECHAMENTO"));
						String HRFECHAMENTO = cursor.getString(cursor.getColumnIndex("HRFECHAMENTO"));
						
						// PAGAMENTO
						double VLDINHEIRO = cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO"));
						double VLCARTAO = cursor.getDouble(cursor.getColumnIndex("VLCARTAO"));
						double VLCHEQUE = cursor.getDouble(cursor.getColumnIndex("VLCHEQUE"));
						double VLBOLETO = cursor.getDouble(cursor.getColumnIndex("VLBOLETO"));
						double VLDEPOSITO = cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO"));						
						double VLPEPINO=cursor.getDouble(cursor.getColumnIndex("VLPEPINO")); 
						int ITENS = cursor.getInt(cursor.getColumnIndex("ITENS"));
						
						int QTDENTREGA = cursor.getInt(cursor.getColumnIndex("QTDENTREGA"));
						int QTDDEVOLVIDA = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
						int QTDVENDIDA = cursor.getInt(cursor.getColumnIndex("QTDVENDIDA"));
						
						double VLTOTALPEDIDO = cursor.getDouble(cursor.getColumnIndex("VLTOTALPEDIDO"));						
						
						// Venda
						double VlVenda = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"));
						
						// Total Venda
						double VlTotalVenda = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO")) + cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) + cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
						
						// Fator
						double VlFator = cursor.getDouble(cursor.getColumnIndex("VLFATORVENDA"));
						
						// Comissao Percentual
						double PercComissao = cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO"));
						
						// Sem Comissao
						double VlVendaSemComissao = cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
						
						// Comissao Fixa
						double VlLiqFixa = cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA")); 
						
						// Comissao Col
						double VlComissaoCol = cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA"));
						
						// Liq c/ Comissao
						double VlLiqComissao = VlVenda - VlComissaoCol;
										
						// A Receber
						double VlReceber = VlLiqComissao + VlVendaSemComissao + VlLiqFixa;
						
						// C.Fixa Venda
						double VlComFixaVenda = cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"));
						
						// C.Fixa
						double VlComFixa = cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) - cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
						
						double vlLiqFixa = cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA")); 
						
						double vlDebito = 0.00;
						if (mParametros.getMyRecPepinoFec().equals("SIM")) { 
							vlDebito=cursor.getDouble(cursor.getColumnIndex("VLDEBITOS"));
						} else {
							vlDebito = 0;
						}
						
						if (DTFECHAMENTO == null)
							DTFECHAMENTO = "";
						
						// A positive debt value makes the title the open-debt version instead of
						// the closed summary.
						if (VLPEPINO > 0) {
							PRI_Texto = "\n " + Funcoes.PreencheEspacos(" ",9,"DIR") + "D E B I T O  E M  A B E R T O" + Funcoes.PreencheEspacos(" ",9,"ESQ") + "\n";
						} else {
							PRI_Texto = "\n " + Funcoes.PreencheEspacos(" ",10,"DIR") + "R E S U M O  F E C H A D O" + Funcoes.PreencheEspacos(" ",8,"ESQ") + "\n";
						}
						
						if (mostruario > 0)
							ID_PEDIDO = ID_PEDIDO + " (M: " + String.valueOf(mostruario) + ")";
						// Closing date and time are printed when a closing date exists; otherwise
						// the current date and time are used.
						if(!DTFECHAMENTO.equals("")) {
							PRI_Texto = PRI_Texto + "\n Pedido      : " + Funcoes.PreencheEspacos(ID_PEDIDO,12,"DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(cursor.getString(cursor.getColumnIndex("DTFECHAMENTO"))),10,"ESQ") + " " + Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("HRFECHAMENTO")),5,"ESQ") + "\n";
						} else {
							PRI_Texto = PRI_Texto + "\n Pedido      : " + Funcoes.PreencheEspacos(ID_PEDIDO,12,"DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()),10,"ESQ") + " " + Funcoes.PreencheEspacos(Funcoes.HoraAtual(),5,"ESQ") + "\n";
						}
						PRI_Texto = PRI_Texto + " Cliente     : " + cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")) + "\n";						
			
						PRI_Texto = PRI_Texto + " Vendedor    : " + mParametros.getMyVendedor() + " - " + mParametros.getMyNomeVendedor() + "\n";
												
						// Address and contact lines are printed only for an open debt and when
						// printing personal data is enabled.
						if ((VLPEPINO > 0) && (mParametros.getMyPrintDadosPessoais())) {
							PRI_Texto = PRI_Texto + " Endereco    : " + cursor.getString(cursor.getColumnIndex("ENDERECO")) + "\n";
							PRI_Texto = PRI_Texto + " Bairro      : " + cursor.getString(cursor.getColumnIndex("BAIRRO")) + "\n";
							PRI_Texto = PRI_Texto + " Cidade      : " + cursor.getString(cursor.getColumnIndex("CIDADE")) + "\n";
							PRI_Texto = PRI_Texto + " Indicacao   : " + cursor.getString(cursor.getColumnIndex("INDICACAO")) + "\n";
							PRI_Texto = PRI_Texto + " Telefone    : " + cursor.getString(cursor.getColumnIndex("TELEFONE")) + "\n";
							String Contatosms = cursor.getString(cursor.getColumnIndex("CONTATOSMS"));
							if (Contatosms == null)
								Contatosms = "";
							if(!Contatosms.equals("")) {	
								Contatosms=Funcoes.FormataTelefone(Contatosms);
							}			
							PRI_Texto = PRI_Texto + " WHATSAPP/SMS: " + Contatosms + "\n";
							PRI_Texto = PRI_Texto + " Observacao  : " + cursor.getString(cursor.getColumnIndex("OBSERVACAO")) + "\n";
						}
						
						PRI_Texto = PRI_Texto + " Qtd. Entregue : " + Funcoes.PreencheEspacos(String.valueOf(QTDENTREGA),5,"ESQ") + "    Qtd. Itens :" + Funcoes.PreencheEspacos(String.valueOf(ITENS),5,"ESQ") + "\n";
						PRI_Texto = PRI_Texto + " Qtd. Devolvida : " + Funcoes.PreencheEspacos(String.valueOf(QTDDEVOLVIDA),9,"ESQ") + "\n";
						PRI_Texto = PRI_Texto + " Qtd. Vendida   : " + Funcoes.PreencheEspacos(String.valueOf(QTDVENDIDA),9,"ESQ") + "\n";
						
						PRI_Texto = PRI_Texto + " Valor Pedido   : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VLTOTALPEDIDO),9,"ESQ") + "\n";
						PRI_Texto = PRI_Texto + " Vl.Total Venda : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlTotalVenda),9,"ESQ") + "\n";
						PRI_Texto = PRI_Texto + " %Ft Venda      : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlFator),9,"ESQ") + "\n";
						PRI_Texto = PRI_Texto + " Vl.Vd.C/Comis  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlVenda),9,"ESQ") + "\n";
						PRI_Texto = PRI_Texto + " % Comissao     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(PercComissao),9,"ESQ") + "\n";
						PRI_Texto = PRI_Texto + " Vl. Comissao   : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlComissaoCol),9,"ESQ") + "\n";
						PRI_Texto = PRI_Texto + " Vl.Liq.C/Comis : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlLiqComissao),9,"ESQ") + "\n";						
						PRI_Texto = PRI_Texto + " Vl.Vd.Com.Fixa : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlComFixaVenda),9,"ESQ") + "\n";
						PRI_Texto = PRI_Texto + " Vl.Comis.Fixa  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlComFixa),9,"ESQ") + "\n";
						PRI_Texto = PRI_Texto + " Vl.Liq.Com.Fixa: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlLiqFixa),9,"ESQ") + "\n";
						PRI_Texto = PRI_Texto + " Vl.Vd.Com.Difer: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlVendaSemComissao),9,"ESQ") + "\n";
						PRI_Texto = PRI_Texto + " Valor Receber  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlReceber + vlDebito),9,"ESQ") + "\n";
						PRI_Texto = PRI_Texto + " Valor Pago     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VLDINHEIRO + VLCARTAO + VLCHEQUE + VLBOLETO + VLDEPOSITO),9,"ESQ") + "\n";
						if (mParametros.getMyRecPepinoFec().equals("SIM")) { 
							PRI_Texto = PRI_Texto + " Pep. Antigo    : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlDebito),9,"ESQ") + "\n";
						}
						if (VLPEPINO > 0)						
							PRI_Texto = PRI_Texto + " Vl. Pepino     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VLPEPINO),9,"ESQ") + "\n";
						
				
						if (VLPEPINO > 0) {
							if(!mParametros.getMyMensagemDebito().equals("")) {
								// The debt message is split on CRLF, CR or LF. The -1 limit keeps
								// trailing empty lines, so each one still prints a blank line.
								String[] results = mParametros.getMyMensagemDebito().split("\\r\\n|\\r|\\n", -1);
								for(int i=0; i< results.length; i++)
								{
									System.out.println(results[i]);
									PRI_Texto = PRI_Texto + " " + results[i] + "\n";
								}
							}
							PRI_Texto = PRI_Texto + " Empresa Filiada ao SPC\n";
							PRI_Texto = PRI_Texto + " Pague em dia e mantenha seu Nome limpo.\n";
							if(!Pontuacao.equals("")) {
								PRI_Texto = PRI_Texto + " Pontuacao: " + Pontuacao + "\n";
							}
						}						
						PRI_Texto = PRI_Texto + "\n";
						PRI_Texto = PRI_Texto + "\n";
						PRI_Texto = PRI_Texto + "\n";
						PRI_Texto = PRI_Texto + "...............................................";
			        } while (cursor.moveToNext());
		    	}
		    } else {
		    	PRI_Texto = "";
		    }
			
			if (cursor != null)
				cursor.close();			
		}
		
		// Four trailing line feeds end every result, including one with no rows; only a missing
		// order id gives "".
		PRI_Texto = PRI_Texto + "\n";
		PRI_Texto = PRI_Texto + "\n";
		PRI_Texto = PRI_Texto + "\n";
		PRI_Texto = PRI_Texto + "\n";	
		
		return PRI_Texto;
	}    
    
    /**
     * Returns the client's total sale, with and without commission and fixed commission, from
     * FECHADO or PEPINO orders. Rows are grouped per order and the total of the last group
     * returned is kept. Returns -1 when there are none.
     */
    public double ValorVendaAtual (String idCliente) {
    	double myReturn = -1;
    	String sSQL = "";

		sSQL = " SELECT SUM(VLVENDAPEDIDO + VLVENPEDSEMCOMISSAO + VLVENPEDCOMISSAOFIXA) AS 'TOTAL' "; 
		sSQL = sSQL + " FROM PEDIDOS ";
		sSQL = sSQL + " WHERE ID_SACOLEIRA = '" + idCliente + "' ";
		sSQL = sSQL + " AND (STATUS = 'FECHADO' OR STATUS = 'PEPINO') ";
		sSQL = sSQL + " GROUP BY ID_PEDIDO ";
		
		Cursor cursor = helper.rawQuery(sSQL, null);
    	if(cursor.getCount() > 0) { 
		    if  (cursor.moveToFirst()) {
			   do {
				   myReturn = cursor.getDouble(cursor.getColumnIndex("TOTAL"));
			   } while (cursor.moveToNext());
			}
		}
		
		if (cursor != null)
			cursor.close();
		
		return myReturn;
    }
	
	/**
	 * Sums the client's unpaid, non-excluded debts plus VLPEPINO of their PEPINO orders. COALESCE
	 * turns empty sums into 0, so 30 in debts and 20 in orders give 50.
	 */
	public double TotalDebitos(String idCliente) {
		double myreturn=0.00;
		String mySQL =" SELECT COALESCE(SUM(PEPINOS.VALOR),0) + " +
				" (SELECT COALESCE(SUM(VLPEPINO),0) FROM PEDIDOS WHERE STATUS = 'PEPINO' AND VLPEPINO > 0 AND ID_SACOLEIRA  = '" + idCliente + "') as 'VALOR' ";
		
		mySQL = mySQL + " FROM PEPINOS ";
		mySQL = mySQL + " WHERE ID_PRACAPAGTO = 0 ";
		mySQL = mySQL + " AND STATUS != 'EXCLUIDO' ";
		mySQL = mySQL + " AND ID_SACOLEIRA = '" + idCliente + "' ";
				
		Cursor cursor=helper.rawQuery(mySQL,null);
    	if(cursor.getCount() > 0) {
			if  (cursor.moveToFirst()) {
				   do {
					   myreturn = cursor.getDouble(cursor.getColumnIndex("VALOR"));
				   } while (cursor.moveToNext());
				}
		} else {
			myreturn = 0.00;
		}
    	
		if (cursor != null)
			cursor.close();
		
		return myreturn;
	}
	
	/**
	 * Describes the client's most recent FECHADO or PEPINO order, by highest order id, as "Atual:
	 * <ANOSEMCOB> Valor: <sale total>". Returns "" when there is none.
	 */
	public String VendaAtual(String idCliente) {
		String myReturn = "";
		String sSQL = "";
	
		sSQL = " SELECT ANOSEMCOB, VLVENDAPEDIDO, VLVENPEDCOMISSAOFIXA, VLVENPEDSEMCOMISSAO, VLCOMISSACOLEIRA, VLPEPINO, VLFATORVENDA ";
		sSQL = sSQL + " FROM PEDIDOS ";
		sSQL = sSQL + " WHERE ID_SACOLEIRA = '" + idCliente + "' ";
		sSQL = sSQL + " AND (STATUS = 'FECHADO' OR STATUS = 'PEPINO') ";
		sSQL = sSQL + " ORDER BY ID_PEDIDO DESC LIMIT 1 ";
			
		Cursor cursor = helper.rawQuery(sSQL, null);
		if (cursor.getCount() > 0) { 
		    if  (cursor.moveToFirst()) {
			   do { 
				   myReturn = "Atual: " + cursor.getString(cursor.getColumnIndex("ANOSEMCOB")) + " Valor: " + Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO")) + cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) + cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO")));
			   	} while (cursor.moveToNext());
			}
		} 
		if (cursor != null)
			cursor.close();
		return myReturn;		
	}
	
	/**
	 * Returns the previous-sales text stored on the client's record, or "" when the client is not
	 * found.
	 */
	public String VendaAnterior(String idCliente) {
		String myReturn = "";
		String ssql = " SELECT ULTVENDAS ";
		ssql += " FROM SACOLEIRAS ";
		ssql += " WHERE ID_SACOLEIRA = '" + idCliente + "' ";		

		Cursor cursor = helper.rawQuery(ssql, null);
		if (cursor.getCount() > 0) { 
		    if  (cursor.moveToFirst()) {
			   do { 
				   myReturn = cursor.getString(cursor.getColumnIndex("ULTVENDAS"));
			   } while (cursor.moveToNext());
			}
		} 
		if (cursor != null)
			cursor.close();
		return myReturn;
	}
	
	/**
	 * Sums the client's returned cheques not yet paid. SUM returns one row even when nothing
	 * matches, and its NULL reads as 0 from the cursor.
	 */
	public double TotalCheques(String idCliente) {
		double Valor = 0.00;
		String sql = " SELECT SUM(CHEQUESDEVOLVIDOS.VALOR) as 'VALOR' ";
		sql += " FROM CHEQUESDEVOLVIDOS ";
		sql += " WHERE ID_PRACAPAGTO = 0 ";
		sql += " AND ID_SACOLEIRA = '" + idCliente + "' ";	
		
		Cursor cursor = helper.rawQuery(sql, null);
		if (cursor.getCount() > 0) { 
		    if  (cursor.moveToFirst()) {
			   do { 
				   Valor = cursor.getDouble(cursor.getColumnIndex("VALOR"));
			   } while (cursor.moveToNext());
			}
		} 
		if (cursor != null)
			cursor.close();
		return Valor;
	}
	
	// Gravar Registro
	public class Processo extends AsyncTask<Integer, String, Integer> {
		/**
		 * Blocking progress dialog shown for the whole generation; its text changes through
		 * onProgressUpdate.
		 */
		private ProgressDialog progress;
		private Context context;

		/**
		 * The context is the Activity itself, which the ProgressDialog needs to attach to its
		 * window.
		 */
		public Processo(Context context) {
			this.context = context;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background work. Making the dialog non-cancelable
			// blocks input until onPostExecute dismisses it.
			progress = new ProgressDialog(this.context);
			progress.setMessage("Aguarde\nIniciando Processo...");
			progress.setCancelable(false);
			progress.show();
		}

		/**
		 * Returns 1, or 0 when generation or the GPS update threw; the exception is logged.
		 */
		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				publishProgress(new String[] { "Aguarde\nMontando Artigos..." });

		        // The order is generated from the three kit quantity fields as they stand when the
		        // task runs, not from the edit texts.
		        Pedido_Novo mNovo = new Pedido_Novo(Pedidos_KitActivity.this,Pri_Qtd1,Pri_Qtd2,Pri_Qtd3);

		        // OPCAO picks between the generation with collection and the plain load
		        // generation; both return the count kept in PRI_Registros.
		        if (OPCAO.equals("KITMAISCOBRANCA")) {
	                PRI_Registros = mNovo.GeradaCobranca();
		        } else {
	                PRI_Registros = mNovo.GeradaCarga();
		        }
		        
		        // ==================== ATUALIZA GPS
        		ContentValues cvPedidosGPS = new ContentValues();
        		// The GPS text is saved on the PEDIDOS row whose _id comes from PedidosSingleton.
        		// When location was off, it stores "".
        		cvPedidosGPS.clear();
        		cvPedidosGPS.put("GPS", PRI_GPS);
        		helper.update("PEDIDOS", cvPedidosGPS, "_id = '" + mDados.getId() + "'",null);
        		// ==================== FIM ATUALIZA GPS
			} catch (Exception e) {
				// Log.d is given e.getMessage(). For an exception that has no message, the text
				// "null" is logged.
				Log.d("ERRO QUERY", String.valueOf(e.getMessage()));
				return 0;
			}	
			
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Back on the UI thread, the dialog is dismissed first on both success and failure.
			if(progress != null)
				progress.dismiss();

			// A failed generation is reported and the screen stays open, with nothing shared or
			// printed.
			if (result == 0) {
				ToastManager.show(getBaseContext(), "Não foi possível gerar o Pedido!", 2, 3);
				return;
			}
			
			// The caller receives result code 2 with the generated record count under "registros".
			Intent data = new Intent();
		    data.putExtra("registros", PRI_Registros);			    
			setResult(2, data);
			
			// For sharing, the settings are forced to the detailed NOVO layout for this order so
			// doPrintText builds the full receipt. The share flag is cleared afterwards.
			if (cbCompartilhar.isChecked()) {
				mParametros.setMyResumo(false);
				mParametros.setMyPrintDadosPessoais(false);
				mParametros.setMyPrintCompleto(false);
				mParametros.setMyTipo("NOVO");
				mParametros.setMyPedido(mDados.getPedido());
				mParametros.setMyCompartilha("SIM"); 

				String PRI_Texto = doPrintText();
				
				if (!PRI_Texto.equals("")) {
					boolean encontrou=false;
					
					// A PDF is written and shared only when receipt text exists and createPdf
					// succeeded.
					encontrou = createPdf("Pedido",PRI_Texto);
					
					if(encontrou)
						onClickWhatsApp("Pedido");
				}
				mParametros.setMyCompartilha(""); 
			}
			
			// Printing opens PrinterActivity only outside NOVO mode, with the same layout settings
			// as sharing.
			if (cbImprimir.isChecked()) {
				if (!PRI_Tela.equals("NOVO")) {
					mParametros.setMyResumo(false);
					mParametros.setMyPrintDadosPessoais(false);			
					mParametros.setMyPrintCompleto(false);
					mParametros.setMyTipo("NOVO");
					mParametros.setMyPedido(mDados.getPedido());
					Intent intent = new Intent(getBaseContext(), PrinterActivity.class);
		    		startActivity(intent);
				}
			}
	    	    	
	    	// After a successful generation the screen always closes, whatever was shared or
	    	// printed.
	    	finish();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Replaces the dialog text with the value sent by publishProgress from the background
			// thread.
			progress.setMessage(values[0]);
		}
	}
	
	/**
	 * Reports whether location services are on. Android 9 and later ask LocationManager directly.
	 */
	private boolean ChecaGPS() {
        // se for Android 9 ou maior
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager mLocationManager = (LocationManager) getBaseContext().getSystemService(Context.LOCATION_SERVICE);
            return mLocationManager.isLocationEnabled();
        }
        
		// INTERNET E GPS ZERADOS (VALOR ZERO)
		if ((Settings.Secure.getInt(getBaseContext().getContentResolver(), Settings.Secure.LOCATION_MODE, 0)) != 0) {
			return true;
		} else {
			return false;
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void createNoGpsDialog() {
		// The positive button opens the system location settings; the dialog offers no other
		// action.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					Intent intent = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
				}
			}
		};
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(Pedidos_KitActivity.this);
		builder.setMessage("Por favor ative seu GPS para usar esse aplicativo.")
				.setPositiveButton("Ativar", listener).create();
		builder.show();
	}
	
	private boolean createPdf(String Tag, String sTexto){
		// Draws the receipt text one line per row on PDF pages and writes the file that the share
		// step later looks up by the same name. Returns whether the file was written.
		PdfDocument document = new PdfDocument();
		int h = 0;
		// Pages are 335 wide and 600 high for "Resumo", 800 for any other tag.
		if (Tag.equals("Resumo")) {
			h = 600;
		} else {
			h = 800;
		}
		PageInfo pageInfo = new PageInfo.Builder(335, h, 1).create();
		Page page = document.startPage(pageInfo);
		
		Canvas canvas = page.getCanvas();
		
		Paint p1 = new Paint();
		p1.setTypeface(Typeface.create(Typeface.MONOSPACE,Typeface.NORMAL));

		Paint p2 = new Paint();
		p2.setTypeface(Typeface.create(Typeface.MONOSPACE,Typeface.BOLD));

		// Only the bold paint gets size 22, so highlighted lines print larger than the
		// default-size body lines.
		p2.setTextSize(22);

		int y = 0;
		int iCont=1;
		
		String[] results = sTexto.split("\n");
        for (String result : results) {

        	int s = 0;
            // indexOf must be above 0, not -1, because receipt lines begin with a space; a marker
            // at column 0 would not count.
            s=result.indexOf("Dt.Acerto");

            int e = 0;
            e=result.indexOf("EXTENSO:");

            // Linhas de destaque saem em negrito
            if ((s > 0) || (e > 0) || (result.trim().equals("COMISSAO DIFERENCIADA")) || (result.trim().equals("COMISSAO FIXA"))) {
            	// "EXTENSO:" lines lose the marker and gain 10 extra points of space above.
            	if (e > 0) {
            		result = result.replace("EXTENSO:", "");
            		y = y + 10;
            		iCont = iCont + 1;
            		canvas.drawText(result, 1, y + 18, p2);
            	} else {            		
            		canvas.drawText(result, 1, y + 18, p2);
            	}
            } else {
            	// Ordinary lines sit 15 points below y; bold lines sit 18 below.
            	canvas.drawText(result, 1, y + 15, p1);
            }            
			y = y + 15;
			iCont = iCont + 1;

			// iCont starts at 1 and grows per line, so a page takes 53 lines (53 x 15 = 795)
			// before a new one starts. The new page recreates only the normal paint.
			if (iCont >= 54) {
				document.finishPage(page);
				PageInfo pageInfo2 = new PageInfo.Builder(335, h, iCont).create();
				page = document.startPage(pageInfo2);

				canvas = page.getCanvas();
				
				p1 = new Paint();
				p1.setTypeface(Typeface.create(Typeface.MONOSPACE,Typeface.NORMAL));
				p1.setColor(Color.BLACK);
				
				y = 0;
				iCont = 1;
			}
        }
        document.finishPage(page);
		String targetPdf;
		
		boolean encontrou = false;
		
		try {
			// The folder is created when missing. The name joins tag, order number and the cleaned
			// client name, which onClickWhatsApp rebuilds to find the file.
			String PRI_Pasta = "/mnt/sdcard/" + Funcoes.PastaPDF(this) + "/" + mParametros.getMyPraca() + "/";
			
			File file; 
			file = new File(PRI_Pasta);
	        file.mkdirs();
	        
	        String sKitFisico="";
        	sKitFisico=Pri_NomeCliente;
        	
            targetPdf = PRI_Pasta + Tag + "_" + mParametros.getMyPedido() + "_" + Funcoes.CorrigeNomeFile(sKitFisico) + ".pdf";
			
            File filePath = new File(targetPdf);
			
            // The stream is closed in finally even when writing fails. An IOException leaves the
            // result false and shows a toast.
            FileOutputStream fos = new FileOutputStream(filePath);
            try {
                document.writeTo(fos);
            } finally {
                fos.close();
            }
            encontrou = true;
        } catch (IOException e) {
        	encontrou = false;
            e.printStackTrace();
            Toast.makeText(Pedidos_KitActivity.this, "Erro ao gerar o PDF: "+e.toString(), Toast.LENGTH_LONG).show();
        }
		// The document is closed on both success and failure, after its pages are written.
		document.close();

		return encontrou;
	}

	/**
	 * Shares the PDF that createPdf wrote for this tag, order and client through the system
	 * chooser; any exception is shown as a toast.
	 */
	public void onClickWhatsApp(String Tag) {
		if (Build.VERSION.SDK_INT >= 23) {
			// On API 23 and later the thread and VM StrictMode policies are replaced, the thread
			// one with permitAll, before the file URI is built.
			StrictMode.ThreadPolicy.Builder builder = new StrictMode.ThreadPolicy.Builder()
					.permitAll();
			StrictMode.setThreadPolicy(builder.build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		}	
	    try {
			String PRI_Pasta = "/mnt/sdcard/" + Funcoes.PastaPDF(this) + "/" + mParametros.getMyPraca() + "/";
			String myCLiente = Pri_NomeCliente;
    		String myPedido = mParametros.getMyPedido();
			File pdfFileLocation = new File(PRI_Pasta + Tag + "_" + myPedido + "_" + Funcoes.CorrigeNomeFile(myCLiente) + ".pdf");
    		
    		final Intent intent = new Intent(Intent.ACTION_SEND);
	        intent.setType("text/plain");
	        intent.putExtra(Intent.EXTRA_TEXT, "Impressao");
	        // API 29 and later share a FileProvider content URI for the file; earlier versions
	        // pass a plain file URI.
	        if (Build.VERSION.SDK_INT >= 29) {
	        	intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "br.com.melrotra.sacdroid.fileprovider", new File(PRI_Pasta + Tag + "_" + myPedido + "_" + Funcoes.CorrigeNomeFile(myCLiente) + ".pdf")));
	        } else {
	        	intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFileLocation));
	        }
	        // The type set here replaces the earlier "text/plain", so the chooser offers apps that
	        // accept PDFs; the "Impressao" text still goes along.
	        intent.setType("application/pdf");
	        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

    		startActivity(Intent.createChooser(intent, "Share with"));
    	} catch (Exception e) {
    	    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
    	     }	
	}
	
	@Override
    public void onDestroy(){
		super.onDestroy();		
	}
}
