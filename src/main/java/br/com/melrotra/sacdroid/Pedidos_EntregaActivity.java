/*
 * Screen for confirming a return date and marking an order as delivered. onCreate opens the shared
 * DBHelper, takes the client code from the intent and the order id from PedidosSingleton, and
 * fills the date field. It then queries the client's unpaid debts and returned cheques. If either
 * total is positive, a highlighted checkbox must be ticked before saving is enabled; otherwise
 * saving is enabled at once. Gravar_Click writes the date and ENTREGUE = 'SIM' to PEDIDOS and
 * finishes with result code 5, while Sair_Click finishes with RESULT_OK.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;
import java.util.Date;

public class Pedidos_EntregaActivity extends Activity {

  	/**
  	 * Order id read from PedidosSingleton in onCreate; when it is empty or "0", Gravar_Click
  	 * returns without writing anything.
  	 */
  	String _id = "";
	private String PRI_Cliente = "";
	private String PRI_DtRetorno = "";
	private DBHelper helper = null;
  	private EditText edData;
  	private CheckBox cbDebito;
  	private Button btnGravar;
 	private PedidosSingleton mDados = PedidosSingleton.getInstance();
    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
    
	static final int DATE_DIALOG_ID = 0;
	/**
	 * Date the picker opens at, filled by ListaData with a zero-based month as DatePickerDialog
	 * expects.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
    
	static final int REQ_CODE = 1;
		
	public void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);
        setContentView(R.layout.pedidos_entrega);

        // The helper must be open before the debt queries further down in onCreate run.
        helper = DBHelper.getInstance(mParametros.getMyContext());
        helper.openDataBase();
        mParametros.setMyProcessando("NAO");

        PRI_Cliente = this.getIntent().getStringExtra("cliente");
    	_id = mDados.getId();

    	// Views must be bound before getValores and ListaData touch edData, and ListaData must run
    	// after getValores because it parses the text that getValores writes.
    	Componentes();
    	
    	PRI_DtRetorno = mParametros.getMyInicioCobranca();

    	getValores();
    	ListaData();
    	
		// Both totals are read for the client code from the intent, not for the order id.
		double vlDebitos = TotalDebitos(PRI_Cliente);
		double vlCheques = TotalCheques(PRI_Cliente);
		
		if((vlDebitos > 0) || (vlCheques >0)) {
			
			String txt = "*CLIENTE COM DEBITOS*\n";
			
			// Each ChecaPepino call runs its own query. With only a current pepino plus a cheque,
			// the label becomes "*CLIENTE COM DEBITOS*\n (RESTA ATUAL) / (CHEQUE)". If neither
			// check matches, only the cheque tag or nothing is appended after the header.
			if(ChecaPepinoAtual() && ChecaPepinoAntigo()) {
				txt += " (PEPINO) / (RESTA ATUAL)";
			} else if(ChecaPepinoAtual() && !ChecaPepinoAntigo()) {
				txt += " (RESTA ATUAL)";
			} else if(!ChecaPepinoAtual() && ChecaPepinoAntigo()) {
				txt += " (PEPINO)";
			}
			
			if(vlCheques > 0) {
				txt += " / (CHEQUE)";
			}
			
			cbDebito.setTextColor(Color.BLUE);
			cbDebito.setTypeface(null, Typeface.BOLD);
			cbDebito.setGravity(Gravity.CENTER_HORIZONTAL);
			cbDebito.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			cbDebito.setBackgroundColor(Color.YELLOW);
			cbDebito.setPadding(5, 5, 5, 5);
			cbDebito.setText(txt);
			
			// Saving is only allowed once the debts have been acknowledged
			cbDebito.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				   
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			      if(isChecked)
			      {
			    	  btnGravar.setEnabled(true);
			    	  btnGravar.setClickable(true);
			    	  btnGravar.setBackgroundColor(Color.BLACK);
			    	  btnGravar.setTypeface(null, Typeface.BOLD);
			    	  btnGravar.setGravity(Gravity.CENTER);
			      }
			      else
			      {
					  btnGravar.setEnabled(false);
					  btnGravar.setClickable(false);
					  btnGravar.setBackgroundColor(Color.LTGRAY);
					  btnGravar.setTypeface(null, Typeface.BOLD);
					  btnGravar.setGravity(Gravity.CENTER);
			      }
			   }
			  });

		}else{
			
			// No debts, so the checkbox is hidden and the save button that Componentes disabled is
			// enabled directly.
			cbDebito.setVisibility(View.GONE);
			btnGravar.setBackgroundColor(Color.BLACK);
	    	btnGravar.setTypeface(null, Typeface.BOLD);
	    	btnGravar.setGravity(Gravity.CENTER);
			btnGravar.setEnabled(true);
			btnGravar.setClickable(true);
			
		}

   		return;
        
    }
    
	public void Componentes() {
		
    	edData = (EditText)findViewById(R.id.edData);
    	cbDebito = (CheckBox)findViewById(R.id.cbDebito);
    	btnGravar = (Button)findViewById(R.id.btnGravar);

    	edData.setTypeface(Typeface.DEFAULT_BOLD);

    	// Save starts disabled; only onCreate or the debt checkbox listener enable it.
    	btnGravar.setEnabled(false);
    	btnGravar.setClickable(false);
		btnGravar.setBackgroundColor(Color.LTGRAY);
		btnGravar.setTypeface(null, Typeface.BOLD);
    	btnGravar.setGravity(Gravity.CENTER);
    	btnGravar.setFocusable(true);
    	
		return;

	}

	private void getValores() {
		
		// A non-empty collection start date from ParametrosSingleton takes priority over the
		// return date stored on the order.
		if(!PRI_DtRetorno.equals("")){
			edData.setText(Funcoes.ExibirData(PRI_DtRetorno));
		}else edData.setText(Funcoes.ExibirData(mDados.getDTRetorno()));
		
		return;
	
	}
	
	public void CarregaMetodos() {

		ListaData();
		
	}

	public void ListaData() {

	    edData.setOnTouchListener(new View.OnTouchListener() {
	        @SuppressWarnings("deprecation")
	        public boolean onTouch(View view, MotionEvent motionEvent) {

	            // Returning false lets the EditText still handle the touch after the dialog is
	            // requested.
	            showDialog(DATE_DIALOG_ID);
	    	
	            return false;
	        }
	    });
	    
		final Date currentDate = new Date();

		final Calendar c = Calendar.getInstance();

		// Expects the field in dd/MM/yyyy form: characters 0-1 are the day, 3-4 the month and 6-9
		// the year. A month of "03" is stored as 2. Text shorter than ten characters makes
		// substring throw.
		if (edData.getText().toString() != null && !edData.getText().toString().trim().equals("")) {
			
			String sAno = edData.getText().toString().substring(6, 10);
			String sMes = edData.getText().toString().substring(3, 5);
			String sDia = edData.getText().toString().substring(0, 2);
			
			mYear = Integer.parseInt(sAno);
			mMonth = Integer.parseInt(sMes) - 1;
			mDay = Integer.parseInt(sDia);
			
			c.set(mYear, mMonth, mDay);
			
		}else{
			
			// With an empty field the picker opens at today's date.
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			
			c.setTime(currentDate);
			
		}
	    
	}

	@Override
	protected Dialog onCreateDialog(int id) {
	    // Only DATE_DIALOG_ID builds a dialog; any other id yields null.
	    switch (id) {
	    case DATE_DIALOG_ID:
	        return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
	    }
	    return null;
	}

	private OnDateSetListener mDateSetListener = new OnDateSetListener() {
	    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			mYear = year;
			mMonth = monthOfYear;
			// The picker reports a zero-based month, so it is raised by one for display. Day 5
			// with month index 2 is padded to "05/03/" followed by the year.
			mMonth += 1;
			
			String sMes = mMonth + "";
			if (sMes.length() < 2) {
				sMes = "0" + mMonth;
			}		
			
			mDay = dayOfMonth;
	
			String sDia = mDay + "";
			if (sDia.length() < 2) {
				sDia = "0" + mDay;
			}		
	
		    edData.setText(new StringBuilder().append(sDia).append("/").append(sMes).append("/").append(mYear));
			
	    	
	    }
	};

	
	public double TotalDebitos(String sCodigo){

		double cValorFull = 0;

		String sSql = "";
		
		// Adds unpaid, non-excluded PEPINOS values to the VLPEPINO sum of orders in PEPINO status.
		// COALESCE makes each part 0 when no rows match. The first ? binds the subquery and the
		// second the outer query, both with the same client code. The aggregate returns a single
		// row, so the loop runs once.
		sSql = " SELECT COALESCE(SUM(PEPINOS.VALOR),0) + ";
		sSql += "(SELECT COALESCE(SUM(VLPEPINO),0) FROM PEDIDOS WHERE STATUS = 'PEPINO' AND VLPEPINO > 0 ";
		sSql += " AND ID_SACOLEIRA  = ?) as 'VALOR' ";
		sSql += " FROM PEPINOS ";
		sSql += " WHERE ID_PRACAPAGTO = 0 ";
		sSql += " AND STATUS != 'EXCLUIDO' ";
		sSql += " AND ID_SACOLEIRA = ? ";
		
		Cursor cursor = helper.rawQuery(sSql, new String[] { String.valueOf(sCodigo), String.valueOf(sCodigo) });
		
		if (cursor.getCount() > 0) {
			
			if (cursor.moveToFirst()) {
				
				do {

					double cValor = cursor.getDouble(cursor.getColumnIndex("VALOR"));
					
					cValorFull += cValor;

				} while (cursor.moveToNext());

				
			}
		}
		
		if (cursor != null){
			cursor.close();
		}
		
		return cValorFull;

	}
	
	public double TotalCheques(String sCodigo){

		double cValorFull = 0;

		String sSql = "";
		
		// Without COALESCE, SUM yields NULL when the client has no unpaid returned cheques.
		sSql = " SELECT SUM(CHEQUESDEVOLVIDOS.VALOR) as 'VALOR' ";
		sSql += " FROM CHEQUESDEVOLVIDOS ";
		sSql += " WHERE ID_PRACAPAGTO = 0 ";
		sSql += " AND ID_SACOLEIRA = ? ";
		
		Cursor cursor = helper.rawQuery(sSql, new String[] { String.valueOf(sCodigo) });
		
		if (cursor.getCount() > 0) {
			
			if (cursor.moveToFirst()) {
				
				do {

					double cValor = cursor.getDouble(cursor.getColumnIndex("VALOR"));
					
					cValorFull += cValor;

				} while (cursor.moveToNext());

				
			}
		}
		
		if (cursor != null){
			cursor.close();
		}
		
		return cValorFull;

	}
	
	public boolean ChecaPepinoAtual(){

		boolean bRetorno = false;

		String sSql = "";
		
		// LIMIT 1 is used because only the existence of a row matters; any row sets the result to
		// true.
		sSql = "SELECT _id FROM PEDIDOS WHERE STATUS = 'PEPINO' AND ID_SACOLEIRA = ? AND VLPEPINO > 0 LIMIT 1 ";
		
		Cursor cursor = helper.rawQuery(sSql, new String[] { String.valueOf(PRI_Cliente) });

		if (cursor.getCount() > 0) {
			
			if (cursor.moveToFirst()) {
				
				do {
					
					bRetorno = true;

				} while (cursor.moveToNext());

				
			}
		}
		
		if (cursor != null){
			cursor.close();
		}
		
		return bRetorno;

	}

	public boolean ChecaPepinoAntigo(){

		boolean bRetorno = false;

		String sSql = "";
		
		// Looks for unpaid PEPINOS rows in DIGITADO status for the client.
		sSql = "SELECT _id FROM PEPINOS WHERE STATUS = 'DIGITADO' AND ID_PRACAPAGTO = 0 AND ID_SACOLEIRA = ? AND ID_PRACAPAGTO = 0 LIMIT 1 ";
		
		Cursor cursor = helper.rawQuery(sSql, new String[] { String.valueOf(PRI_Cliente) });

		if (cursor.getCount() > 0) {
			
			if (cursor.moveToFirst()) {
				
				do {
					
					bRetorno = true;

				} while (cursor.moveToNext());

				
			}
		}
		
		cursor.close();
		
		return bRetorno;

	}
	
	public void Gravar_Click(View view) {
		
		ContentValues dados;

		Intent x = null;
		
		// An empty date shows an alert and stops before any database write.
		if(edData.getText().toString().equals("")){
			Funcoes.MsgAlerta("Atenção", "É necessário informar a Data de Retorno!", view);
			return;
		}
		
		if(_id.equals("") || _id.equals("0")){
			return;
		}else{
			
			dados = new ContentValues();
			
			dados.clear();
					
			if(!edData.getText().toString().equals("")){
				// The displayed date is passed through Funcoes.InverteData before it is stored.
				dados.put("DTRETORNO", Funcoes.InverteData(edData.getText().toString()));
			}else dados.put("DTRETORNO", "");
			
			dados.put("ENTREGUE", "SIM");
			// The singleton is updated too, so the shared order state matches the row written
			// below.
			mDados.setEntregue("SIM");
			
			dados.put("ORIGEM", "DB");
			
			// Rows are matched on ID_PEDIDO, using the id taken from the singleton.
			helper.update("PEDIDOS", dados, "ID_PEDIDO = ?", new String[] { _id });
			
			x = new Intent();
			x.putExtra("sair", "SIM");
			// Result code 5 with the "sair" extra separates a completed save from Sair_Click's
			// RESULT_OK.
			setResult(5, x);
			finish();

		}
				
	}

	public void Limpar_Click(View view) {

		// Clearing the field makes a later Gravar_Click stop with the missing-date alert.
		edData.setText("");
		
	}

	public void Sair_Click(View v) {

		setResult(RESULT_OK, new Intent());
		
		finish();
		
	}
	
}
