/*
 * Saves expense rows into the local DESPESAS table, each stamped with the values held by the
 * parameters singleton. onCreate opens the shared database helper and closes the screen if that
 * table does not exist yet. Otherwise it copies the parameters, binds the date field, description
 * spinner and value field, and attaches the listeners. Touching the date field opens a picker that
 * writes the chosen date back as dd/MM/yyyy. The save handler validates the three fields, inserts
 * one row and clears the form on success; mYear, mMonth and mDay are shared by the date parsing,
 * dialog creation and picker callback.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.text.method.DigitsKeyListener;

import java.util.Calendar;
import java.util.Date;

public class Despesas_PrincipalActivity extends Activity 
{

	/**
	 * Seeded by ListaData as the picker's starting date and overwritten by onDateSet.
	 */
	private	   int mYear;
    private	   int mMonth;
	private	   int mDay;	
    /**
     * Key passed to showDialog and matched in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 0;
    
    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	
	/**
	 * Filled once by getParametros and written unchanged into every inserted row.
	 */
	private String PRI_Vendedor = "";
	private String PRI_Praca = "";
	private String PRI_AnoSemped = "";
	private String PRI_AnoSemCob = "";
	private String PRI_DATA = "";
	/**
	 * Holds the spinner's current item text through the selection listener; Gravar_Click strips
	 * accents from it before validating.
	 */
	private String PRI_DESCRICAO = "";
	private double PRI_VALOR = 0;

	private DBHelper helper;
	
	private EditText edData;
	private Spinner spDescricao;
	private EditText edValor;
	
    //-------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.despesas_principal);

		// The helper must be open before TabelaExiste runs, since that check queries through it.
		helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.openDataBase();        

		//------------------------------------ Testa se Necessário Sincronizar
		if (!TabelaExiste("DESPESAS"))
		{
        	ToastManager.show(getBaseContext(), "É necessário sincronizar os Dados!", 2, 3);
            // The return keeps onCreate from binding widgets when the table is missing.
            Despesas_PrincipalActivity.this.finish();
            return;
		}
		
		//--------------------------------------- Componentes Tela
	    getParametros();
	    // Componentes must run first, because CarregaMetodos attaches listeners to the widgets it
	    // looks up.
	    Componentes();
	    CarregaMetodos();

    }

	public void Componentes()
	{

		edData = (EditText) findViewById(R.id.edData);
		spDescricao = (Spinner) findViewById(R.id.spDescricao);
		edValor = (EditText) findViewById(R.id.edValor);
		
		edData.setTypeface(Typeface.DEFAULT_BOLD);
		edValor.setTypeface(Typeface.DEFAULT_BOLD);
		edValor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// Only digits, dot and comma can be typed, the same separators Gravar_Click converts when
		// parsing.
		edValor.setKeyListener(DigitsKeyListener.getInstance("0123456789.,"));
		
		edValor.setText(Funcoes.FormataDoubleSemCifrao(0.00));
		
		ArrayAdapter<CharSequence> adapterTipoEmail = ArrayAdapter.createFromResource(this, R.array.criterio_busca_despesas, android.R.layout.simple_spinner_item);
		adapterTipoEmail.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spDescricao.setAdapter(adapterTipoEmail);
		spDescricao.setSelection(-1);
		
	}

    public void CarregaMetodos()
	{	
		spDescricao.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
		{
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		    {
				PRI_DESCRICAO = parent.getItemAtPosition(position).toString();
		    }
		
		    public void onNothingSelected(AdapterView<?> parent) {}
		});

		
		ListaData();
	}
	
    //---------------------------------------------------------------------------------------------------------------------
    public void ListaData()
    {            
        // The listener does not check the event action, so each touch event it receives calls
        // showDialog; returning false lets the field handle the touch as well.
        edData.setOnTouchListener(new View.OnTouchListener()
        {
			public boolean onTouch(View v, MotionEvent event)
			{
				showDialog(DATE_DIALOG_ID);
				return false;
			}
		});


        Date dataSystem = new Date();
        final Calendar c = Calendar.getInstance();
        String sData;
        String sDia;
        String sMes;
        
      // With an empty field the picker starts on today; otherwise characters 0-1 are read as the
      // day, 3-4 as the month and 6-9 as the year, and the month is reduced by one because
      // Calendar and DatePicker count months from zero.
      if (edData.getText().toString() == null || edData.getText().toString().trim().equals(""))
      {
    	mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);   
        
        c.setTime(dataSystem);
      }
      else
      {
		  sData = edData.getText().toString();
		  sDia = sData.substring(0, 2);
		  sMes = sData.substring(3, 5);
		  mYear = Integer.parseInt(sData.substring(6,10));
		  mMonth = Integer.parseInt(sMes) - 1;
		  mDay = Integer.parseInt(sDia);
		    
          c.set(mYear, mMonth, mDay);
      }

    }
    
    //---------------------------------------------------------------------------------------------------------------------
    private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() 
        {
            public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) 
            {
                // Builds zero-padded dd/MM/yyyy text: day 7 with monthOfYear 8 gives "07/09/"
                // followed by the year.
                mYear = year;
                mMonth = monthOfYear + 1;
                String Mes = mMonth + ""; if (Mes.length() < 2) Mes = "0" + mMonth;
                mDay = dayOfMonth;
                String Dia = mDay + ""; if (Dia.length() < 2) Dia = "0" + mDay;
                
                edData.setText(new StringBuilder().append(Dia).append("/").append(Mes).append("/").append(mYear));
            }
        };
    
    //---------------------------------------------------------------------------------------------------------------------
    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id) 
        {
            case DATE_DIALOG_ID:
                // The Activity caches a dialog per id after its first creation, so the starting
                // date is taken from the fields when it is first built.
                return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
        }
        // Any other id produces no dialog.
        return null;
    }
    
	//----------------------------------------------------------------------------------------------------------------------------------
	public void getParametros()
	{
		// Read once during onCreate; later changes to the singleton are not seen by this screen.
		PRI_Vendedor = mParametros.getMyVendedor();
		PRI_Praca = mParametros.getMyPraca();
		PRI_AnoSemped = mParametros.getMyAnoSemPed();
		PRI_AnoSemCob = mParametros.getMyAnoSemCob();
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------
    public void Gravar_Click(View v) throws Exception 
    {
    	PRI_DATA = edData.getText().toString();
    	// The field uses a dot for thousands and a comma for decimals: "1.234,56" becomes
    	// "1234,56" and then "1234.56", which parses as 1234.56. Text that does not parse is
    	// reported as an invalid value before any validation runs.
    	try { PRI_VALOR = Double.parseDouble(edValor.getText().toString().replace(".", "").replace(",", ".")); }
    	catch (NumberFormatException e) {MsgAlerta("Atenção", "Valor Inválido!"); return;}

    	// Accents are removed first, so the placeholder comparison below runs against unaccented
    	// text.
    	PRI_DESCRICAO = Funcoes.RemoveAcento(PRI_DESCRICAO);
    	
   	 	//---------- Fazer Validacoes e Salvar a Despesa
   	 	if (PRI_DATA.equals("") || PRI_DATA.equals("0")) {MsgAlerta("Atenção", "É necessário informar a data da Despesa!"); return;}
   	 	if (PRI_DATA.length() < 10) {MsgAlerta("Atenção", "Data Inválida!"); return;}
   	 	if (Funcoes.DataAtualMenos7(PRI_DATA)) {MsgAlerta("Atenção", "Data não pode ser retroativa!"); return;}
   	 	
   	 	if (PRI_DESCRICAO.equals("") || PRI_DESCRICAO.equals("SELECIONE UMA DESCRICAO")) {MsgAlerta("Atenção", "É necessário informar a descrição da Despesa!"); return;}
   	 	// Rejects zero, the value the form is reset to, and negative amounts.
   	 	if (PRI_VALOR <= 0) {MsgAlerta("Atenção", "Valor Inválido!"); return;}
   	 	
   	 	//---------------- SQL Inserir
        ContentValues cv = new ContentValues();
        cv.put("ID_PRACA", PRI_Praca);
        cv.put("ID_VENDEDOR", PRI_Vendedor);
        cv.put("ANOSEMPED", PRI_AnoSemped);
        cv.put("ANOSEMCOB", PRI_AnoSemCob);
        cv.put("DESCRICAODESPESA", PRI_DESCRICAO);
        cv.put("VALOR", PRI_VALOR);
        cv.put("DATA", Funcoes.InverteData(PRI_DATA));
        cv.put("HORA", Funcoes.HoraAtual());
    	
        // A result above zero counts as success; only then is the form cleared for the next entry.
        if (helper.insert("DESPESAS", "_id", cv) > 0) 
        {
        	ToastManager.show(getBaseContext(), "Despesa incluída com Sucesso!", 0, 3);
        	LimpaCampos();
        }
        else ToastManager.show(getBaseContext(), "Não foi possível incluir a despesa!", 2, 3);
    
    }
    
	//----------------------------------------------------------------------------------------------------------------------------------
    public void LimpaCampos()
    {
		// Restores the starting values Componentes sets, except the spinner goes to position 0.
		edData.setText("");
		edValor.setText(Funcoes.FormataDoubleSemCifrao(0.00));
		spDescricao.setSelection(0);
    }

	//----------------------------------------------------------------------------------------------------------------------------------
    public void Sair_Click(View v) 
	{
        Despesas_PrincipalActivity.this.finish();
	}

    //----------------------------------------------------------------------------------------------------------------------------------		
	public boolean TabelaExiste(String Tabela)
	{
		boolean retorno = false;
		
		// The table name is bound as a parameter in the sqlite_master lookup; the result is true
		// only when a matching row has a non-empty name.
		Cursor c = helper.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=? ", new String[] { Tabela });
		
	    if (c != null && c.moveToFirst()) 
	    {
	        do
	        {
	        	// With several rows, the last one read decides the result.
	        	retorno = !c.getString(c.getColumnIndex("name")).equals("");
	        } while(c.moveToNext());
	    }
	    c.close();
	   	return retorno;
	       
	}
    
	 //----------------------------------------------------------------------------------------------------------------------------------
	 public void MsgAlerta(String titulo,String aviso)
	 {
	 	 // The neutral button has no listener, so OK only dismisses the alert.
	 	 AlertDialog.Builder Dialog = new AlertDialog.Builder(this);	
	 	 Dialog.setTitle(titulo);
	 	 Dialog.setMessage(aviso);
	 	 Dialog.setIcon(android.R.drawable.ic_dialog_alert);
	 	 Dialog.setNeutralButton("OK",null);
	 	 Dialog.show();
	 }


	    
}
