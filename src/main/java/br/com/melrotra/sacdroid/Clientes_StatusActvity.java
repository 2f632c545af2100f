/*
 * Shows the status rows of SACOLEIRASSTATUS for the CPF passed in the "cpf" extra and lets the
 * user pick one to reuse, or leave, or start a new client. A tap or long press copies the row into
 * the PRI_ fields, and Reaproveitar reads them once the user confirms. The dialog checks status
 * and debt, then returns the client's data in a result Intent and finishes. Sair_Click and
 * Novo_Click return the same set of extras with different "apagar" and "JAVALIDOU" flags. The list
 * cursor is kept in a field so onDestroy can close it.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class Clientes_StatusActvity extends Activity {

	private Button btnNovo;
	/**
	 * Passed to setResult as the result code on every exit path, so the caller receives 1
	 * (Activity.RESULT_FIRST_USER), not RESULT_OK.
	 */
	static final int REQ_CODE = 1;
	/**
	 * Filled from the launching intent in onCreate and bound as the only query argument in
	 * CarregaClientes.
	 */
	private String PRI_CPF = "";
	/**
	 * These PRI_ fields hold the last clicked row, and the positive button in Reaproveitar reads
	 * them after the dialog closes.
	 */
	private String PRI_Cliente = "";
	private String PRI_NomeCliente = "";
	private String PRI_Telefone = "";
	private String PRI_ContatoSMS = "";
	private String PRI_Endereco = "";
	private String PRI_Bairro = "";
	private String PRI_Cidade = "";
	private String PRI_Indicacao = "";
	private double PRI_Debito = 0;
	private String PRI_Status = "";
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	/**
	 * Backs the list adapter, so it must stay open while the list is on screen.
	 */
	private Cursor cursor = null;
	private DBHelper helper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clientes_status);
		// Touches outside do not finish the activity, and dispatchTouchEvent also drops them
		// before any view sees them.
		setFinishOnTouchOutside(false);
	    
		// Abrir Banco
		Context context;
		context = mParametros.getMyContext();
		helper = DBHelper.getInstance(context);
		// The database must be open before CarregaClientes runs its query.
		helper.openDataBase();
				
		Intent intent = getIntent();
		PRI_CPF = intent.getStringExtra("cpf");
		
		btnNovo = (Button)findViewById(R.id.btnNovo);
		// The comparison is case-sensitive, so only the exact value "SIM" hides the button.
		if (!mParametros.getMyBloquearNovoCliente().equals("SIM")){
			btnNovo.setVisibility(View.VISIBLE);
		}else{
			btnNovo.setVisibility(View.GONE);
		}
		// Consultar
		CarregaClientes();
	    
	}
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent event) {
	    // Ignore touches outside the dialog window
	    Rect dialogBounds = new Rect();
	    // The decor view's hit rectangle is tested against the raw event coordinates, and
	    // returning false discards the event.
	    getWindow().getDecorView().getHitRect(dialogBounds);
	    if (!dialogBounds.contains((int) event.getX(), (int) event.getY())) {
	        return false;
	    }
	    return super.dispatchTouchEvent(event);
	}
	
	private void CarregaClientes() {

		String sql = "";
		// The cursor adapter needs a column named _id, and here it carries a label such as
		// "Cliente: 12 - ABC". The CPF and STATUS columns are prefixed labels too, so the click
		// handlers read the raw values from ID_SACOLEIRA and STATUSSACOLEIRA.
		sql = "SELECT " +
					  "'Cliente: ' || " + "S.ID_SACOLEIRA || " + "' " + "- " + "' || " + "S.DESCRICAODASACOLEIRA AS '_id', " +
					  "'Praca: ' || " + "S.ID_PRACA || " + "' " + "- " + "' || " + "S.DESCRICAODAPRACA AS 'DESCRICAODAPRACA', " +
					  "'Vendedor: ' || " + "S.ID_VENDEDOR || " + "' " + "- " + "' || " + "S.DESCRICAODOVENDEDOR AS 'DESCRICAODOVENDEDOR', " +
					  "'CPF/CNPJ: ' || " + "S.CPF AS 'CPF', " +
					  "S.DESCRICAODASACOLEIRA, TELEFONE, CONTATOSMS, ENDERECO, BAIRRO, CIDADE, INDICACAO, " +
					  "'Status: ' || " + "S.STATUS AS 'STATUS', " +
					  "S.ID_SACOLEIRA AS 'ID_SACOLEIRA', S.DEBITO, S.STATUS AS 'STATUSSACOLEIRA' " +
				  "FROM SACOLEIRASSTATUS S WHERE S.CPF = ?" +
				  " ORDER BY S.ID_SACOLEIRA";
		
		
		// String.valueOf turns a missing "cpf" extra into the text "null", which is then compared
		// against S.CPF.
		cursor = helper.rawQuery(sql, new String[] { String.valueOf(PRI_CPF) });
				
		ListView listView = (ListView) findViewById(android.R.id.list);
		
		// Each column in from fills the view at the same index in to, so both arrays must keep the
		// same order and length.
		String[] from = {"_id", "DESCRICAODAPRACA", "DESCRICAODOVENDEDOR", "CPF", "STATUS", "DEBITO" };

		int[] to = { R.id.edCliente, R.id.edPraca, R.id.edVendedor, R.id.edCpf, R.id.edStatus, R.id.edDebito };
		
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(
				getBaseContext(), R.layout.listar_clientes_status,
				cursor, from, to);
		
		// Only the DEBITO column is bound here, with a "Debito: " prefix and Funcoes formatting;
		// returning false leaves every other column to the adapter's default text binding.
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				if (columnIndex == cursor.getColumnIndex("DEBITO")) {
					TextView lbEdDebito = (TextView) view.findViewById(R.id.edDebito);
					lbEdDebito.setText("Debito: " + Funcoes.FormataDouble(cursor.getDouble(cursor.getColumnIndex("DEBITO"))));
					return true;
				}

				return false;
			}
		});
		
		listView.setAdapter(adapter);

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Get cursor
				SQLiteCursor cursor = (SQLiteCursor) parent.getAdapter().getItem(position);

				PRI_Cliente = cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA"));
				PRI_NomeCliente = cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA"));
				PRI_Telefone = cursor.getString(cursor.getColumnIndex("TELEFONE"));
				PRI_ContatoSMS = cursor.getString(cursor.getColumnIndex("CONTATOSMS"));
				PRI_Endereco = cursor.getString(cursor.getColumnIndex("ENDERECO"));
				PRI_Bairro = cursor.getString(cursor.getColumnIndex("BAIRRO"));
				PRI_Cidade = cursor.getString(cursor.getColumnIndex("CIDADE"));
				PRI_Indicacao = cursor.getString(cursor.getColumnIndex("INDICACAO"));
				PRI_Status = cursor.getString(cursor.getColumnIndex("STATUSSACOLEIRA"));
				PRI_Debito = cursor.getDouble(cursor.getColumnIndex("DEBITO"));

				// Ask whether to reuse the selected client
				Reaproveitar();
				// Returning true consumes the long press, so onItemClick does not also fire for
				// the same gesture.
				return true;
			}
		});

		// A plain tap copies the same fields as the long press and opens the same confirmation.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView av, View v, int position, long id) {
				
				// Get cursor
				SQLiteCursor cursor = (SQLiteCursor) av.getAdapter().getItem(position);

				PRI_Cliente = cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA"));
				PRI_NomeCliente = cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA"));
				PRI_Telefone = cursor.getString(cursor.getColumnIndex("TELEFONE"));
				PRI_ContatoSMS = cursor.getString(cursor.getColumnIndex("CONTATOSMS"));
				PRI_Endereco = cursor.getString(cursor.getColumnIndex("ENDERECO"));
				PRI_Bairro = cursor.getString(cursor.getColumnIndex("BAIRRO"));
				PRI_Cidade = cursor.getString(cursor.getColumnIndex("CIDADE"));
				PRI_Indicacao = cursor.getString(cursor.getColumnIndex("INDICACAO"));
				PRI_Status = cursor.getString(cursor.getColumnIndex("STATUSSACOLEIRA"));
				PRI_Debito = cursor.getDouble(cursor.getColumnIndex("DEBITO"));
				
				Reaproveitar();

			}
		});
	}
	
	
	/**
	 * Only the "Sim" button acts; "Não" has an empty listener, so the dialog just closes and the
	 * PRI_ fields stay as they were.
	 */
	public void Reaproveitar(){
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setPositiveButton("Sim",  new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog,int which) {
			        	//***************************************************************/
			        	//Valida status e débitos antes de reaproveitar
			        	//***************************************************************/
			        	if (PRI_Status.equals("ATIVA")){
		        			MsgAlerta("Atenção", "Sacoleira ATIVA não pode ser reaproveitada.!");
		        			return;
		        		}
			        	
			        	double PRI_ValorPep = mParametros.getMyValorPepPedidoNovoReativar();
			        	// With a positive threshold, only debt above it blocks reuse, and a PEPINO
			        	// status is allowed. For example, with a threshold of 100, a debt of 80
			        	// passes and a debt of 120 is rejected.
			        	if (PRI_ValorPep > 0){
			        		if (PRI_Debito > PRI_ValorPep){
			        			ToastManager.show(getBaseContext(), "Cliente possui Débitos maiores que o VALORPEPPEDIDONOVOREATIVAR!", 0, 4);
			        			return;
			        		}
			        	}else{
			        		// With no positive threshold, any debt above zero or a PEPINO status
			        		// blocks reuse.
			        		if (PRI_Status.equals("PEPINO") || (PRI_Debito > 0)){
			        			ToastManager.show(getBaseContext(), "Cliente possui Débitos em aberto!", 0, 4);
			        			return;
			        		}
			        	}
			        	
			        	//***************************************************************/
			        			        	
			        	Intent result = new Intent();
			        	// "JAVALIDOU" "SIM" with "apagar" "NAO" and a non-empty "idreaproveitar"
			        	// is the combination that tells the caller to reuse this client's data.
			        	result.putExtra("JAVALIDOU", "SIM");
			        	result.putExtra("apagar", "NAO");
						result.putExtra("idreaproveitar", PRI_Cliente);
						result.putExtra("NOME", PRI_NomeCliente);
						result.putExtra("TELEFONE", PRI_Telefone);
						result.putExtra("CONTATOSMS", PRI_ContatoSMS);
						result.putExtra("ENDERECO", PRI_Endereco);
						result.putExtra("BAIRRO", PRI_Bairro);
						result.putExtra("CIDADE", PRI_Cidade);
						result.putExtra("INDICACAO", PRI_Indicacao);
						setResult(REQ_CODE, result);
						finish();
			        }
			    });
		alert.setNegativeButton("Não",  new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog,int which) {
			        }
			    });
		alert.setMessage("Deseja reaproveitar a Sacoleira?");
		alert.show();
		
	}
	
	
	/**
	 * Returns "apagar" "SIM" with every other extra empty, including "JAVALIDOU".
	 */
	public void Sair_Click(View v) {
		
		Intent result = new Intent();
		result.putExtra("apagar", "SIM");
		result.putExtra("JAVALIDOU", "");
		result.putExtra("idreaproveitar", "");
		result.putExtra("NOME", "");
		result.putExtra("TELEFONE", "");
		result.putExtra("CONTATOSMS", "");
		result.putExtra("ENDERECO", "");
		result.putExtra("BAIRRO", "");
		result.putExtra("CIDADE", "");
		result.putExtra("INDICACAO", "");
		setResult(REQ_CODE, result);
		finish();

	}

	/**
	 * Uses the same flags as a confirmed reuse, but with an empty "idreaproveitar" and empty
	 * client fields.
	 */
	public void Novo_Click(View v) {
		
		Intent result = new Intent();
		result.putExtra("apagar", "NAO");
		result.putExtra("JAVALIDOU", "SIM");
		result.putExtra("idreaproveitar", "");
		result.putExtra("NOME", "");
		result.putExtra("TELEFONE", "");
		result.putExtra("CONTATOSMS", "");
		result.putExtra("ENDERECO", "");
		result.putExtra("BAIRRO", "");
		result.putExtra("CIDADE", "");
		result.putExtra("INDICACAO", "");
		setResult(REQ_CODE, result);
		finish();

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the cursor that CarregaClientes last assigned to the field.
		if (cursor != null) {
		cursor.close();
		}
	}
	
	@Override    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Reloads the list after any child activity returns, whatever its request or result
			// code.
			CarregaClientes();
    }

	public void MsgAlerta(String Titulo, String Texto) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	    dialog.setTitle(Titulo);
	    dialog.setMessage(Texto);
	    dialog.setIcon(android.R.drawable.ic_dialog_alert);
	    // A null listener makes "OK" simply dismiss the dialog.
	    dialog.setNeutralButton("OK",null);
	    dialog.show();
	}
	
	public void Tela() {
	      WindowManager manager = (WindowManager) this.getSystemService(Activity.WINDOW_SERVICE);
	      int width = manager.getDefaultDisplay().getWidth();
	       // The width is in pixels, so a 1280-wide display is locked to landscape and a 720-wide
	       // one to portrait.
	       if(width >= 800)
	       {
	          this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	       }
	       else
	       {
	         this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
}
	}

	
}
