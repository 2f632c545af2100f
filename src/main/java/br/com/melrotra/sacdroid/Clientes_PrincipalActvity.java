/*
 * Edits or creates one client record on a form, loading it from the shared ClientesSingleton or
 * from the SACOLEIRAS table and saving it back with an audit trail. onCreate binds the views,
 * opens the database through DBHelper, copies operation, code and status out of the singleton,
 * fills the form, and attaches focus listeners and the team autocomplete. It may also fill the
 * address from the device location. While the user edits, each field's focus-loss listener calls
 * setValores, so the singleton follows the form. Gravar_Click validates through the singleton,
 * checks the CPF/CNPJ against SACOLEIRAS, SACOLEIRASSTATUS and RESERVACPF, and calls gravar to
 * update or insert. Sair_Click, gravar and the GPS check in onCreate set result code 1 before
 * finishing.
 */
package br.com.melrotra.sacdroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class Clientes_PrincipalActvity extends Activity {

	/**
	 * Dialog id that onCreateDialog answers with the birth date picker.
	 */
	static final int DATE_DIALOG_ID = 0;

	/**
	 * Adapter behind the team autocomplete; ListaEquipe builds it over cursorEquipe, and its
	 * FilterQueryProvider returns a new cursor for each typed filter.
	 */
	private SimpleCursorAdapter ad;
	/**
	 * Seller ids copied from ParametrosSingleton by getParametros; gravar writes them to
	 * ID_VENDEDOR and ID_VENDEDOR2.
	 */
	private String PRI_Vendedor = "";
	private String PRI_Vendedor2 = "";
	/**
	 * Row id of the SACOLEIRAS record. Empty or "0" makes gravar insert, and any other value makes
	 * it update that row; after an insert it holds the new row id.
	 */
	private String _id = "";
	/**
	 * Client code (ID_SACOLEIRA) from the singleton. CarregaDados, GeraAuditoria, the pepino
	 * checks and the duplicate checks all look rows up by it.
	 */
	private String PRI_Cod = "";
	/**
	 * Operation letter from the singleton. "A" refills the form from the singleton, "I" is handled
	 * as an insert (code rows hidden, CPF editable), and "V" is left out of the GPS refresh in
	 * Gravar_Click.
	 */
	private String PRI_Operacao = "";
	/**
	 * Praça id read by PegaPraca from the first VENDEDORES row and written to ID_PRACA by gravar.
	 */
	private String PRI_Praca = "";
	/**
	 * Record status. "NOVO" unlocks the team field, limits the team list and keeps STATUS as NOVO
	 * when an existing row is updated.
	 */
	private String PRI_Status = "";
	/**
	 * Code, name and status of the record matched by JAExiste or JAExisteNaPraca. Both methods
	 * clear all three first, so these fields describe only the last check that ran.
	 */
	private String PRI_ClienteExiste = "";
	private String PRI_ClienteNomeExiste = "";
	private String PRI_StatusSacoleira = "";
	/**
	 * Set once the user has answered the duplicate dialog, or when a negative status was reported.
	 * With it set, an insert whose CPF already exists goes straight to gravar on the next save.
	 */
	private boolean PRI_JaValidou = false;
	/**
	 * Stays true unless HabilitaCampos finds the loaded CPF empty or not valid. While true, the
	 * CPF focus listener for existing records shows the "cannot be edited" toast and moves focus
	 * to edNome.
	 */
	private boolean PRI_AlertaCPFEmpresa = true;
	/**
	 * Guard for the UF spinner. PosicionaEstado clears it so that the next onItemSelected, raised
	 * by the programmatic selection, only sets it back to true instead of writing the UF into the
	 * singleton.
	 */
	private boolean setItemSelectedUF = false;
	/**
	 * Row id handed back by Clientes_StatusActvity. When non-empty, gravar writes it as
	 * ID_SACOLEIRA, skips the code update after insert, and updates SACOLEIRASSTATUS instead of
	 * inserting a row there.
	 */
	private String PRI_IDReaproveitar = "";
	/**
	 * Guard for the team item click. The filter sets it to true on every query and nothing sets it
	 * back to false, so a pick made after typing always runs DadosEquipe.
	 */
	private boolean setItemSelectedEqu = false;

	private TableRow row0;
	private TableRow row1;
	private TextView lbCodigo;
	private EditText edNivel;
	private TextView edStatus;
	private EditText edUltVendas;
	private EditText edPepino;
	private Button edGPS;
	private EditText edCodigo;
	private EditText edNome;
	private EditText edIdentidade;
	private EditText edCpf;
	private EditText edIndicacao;
	private EditText edEmail;
	private EditText edPai;
	private EditText edMae;
	private EditText edConjuge;
	private EditText edSpc;
	private AutoCompleteTextView spEquipe;
	private EditText edEndereco;
	private EditText edComplemento;
	private EditText edBairro;
	private EditText edMun;
	private EditText edCep;
	private EditText edTelefone;
	private EditText edContatoSMS;
	private EditText edObservacao;
	private EditText edDataNasc;
	private Spinner spUF;
	/**
	 * Date parts for the date picker; onDateSet stores mMonth one-based.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * Cursor for the unfiltered team list, kept in a field so onDestroy can close it.
	 */
	private Cursor cursorEquipe;

	/**
	 * Shared client data holder. The form copies values into it and out of it, and the validation
	 * in Gravar_Click reads from it rather than from the views.
	 */
	private ClientesSingleton mDados = ClientesSingleton.getInstance();
	/**
	 * Shared settings holder. It supplies the context, seller ids, praça, and the SIM/ABE switches
	 * for GPS, CPF and the block on new clients.
	 */
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	/**
	 * Location helper, created only when location is on. It stays null otherwise, which onDestroy
	 * checks before releasing it.
	 */
	private LocationSingleton mDadosGPS;

	/**
	 * Database access obtained in onCreate; every query and write in this activity goes through
	 * it.
	 */
	private DBHelper helper;

	/**
	 * Sets up the form in a fixed order: views first, then the database, praça and singleton
	 * values, because loading and enabling fields depend on all of them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clientes_principal);

		// Views must be bound before the masks, loaders and listeners below use them.
		ComponentesPrincipal();

		// The database is opened before PegaPraca and the loaders, which all query it.
		helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.openDataBase();

		PegaPraca();
		// getParametros must run before the PRI_Operacao and PRI_Status checks below.
		getParametros();

		EditText edMaskContato = edContatoSMS;
		edContatoSMS.addTextChangedListener(MaskEditUtil.mask(edMaskContato, "(##) #####-####"));

		edMaskContato = edCep;
		edCep.addTextChangedListener(MaskEditUtil.mask(edMaskContato, "#####-###"));

		edMaskContato = edDataNasc;
		// The birth date mask has ten characters, and the length check in Gravar_Click relies on
		// that count.
		edDataNasc.addTextChangedListener(MaskEditUtil.mask(edMaskContato, "##/##/####"));

		// The UF adapter must exist before CarregaDados or CarregaDadosClasse call
		// PosicionaEstado.
		ListaUF();

		// Operation "A" refills the form from the singleton; any other value reads the row for
		// PRI_Cod from SACOLEIRAS.
		if (PRI_Operacao.equals("A")) {
			CarregaDadosClasse();
			// HabilitaCampos reads the CPF text already in the field, so it runs after the form is
			// filled.
			HabilitaCampos();
		} else {
			CarregaDados();
			HabilitaCampos();
		}

		// CarregaMetodos chooses the CPF listeners from PRI_Operacao and the CPF now in the field,
		// so it must come after the load.
		CarregaMetodos();

		// ListaEquipe always enables the team field and requests focus for it, so the
		// enable/disable that follows has to come after it.
		ListaEquipe();

		// Only a NOVO record may change its team. Otherwise the field is read-only and focus moves
		// from edEmail to edPai instead of the team field.
		if (PRI_Status.equals("NOVO")) {
			spEquipe.setEnabled(true);
			spEquipe.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			edEmail.setNextFocusDownId(R.id.spEquipe);
		} else {
			spEquipe.setEnabled(false);
			spEquipe.setInputType(InputType.TYPE_NULL);
			edEmail.setNextFocusDownId(R.id.edPai);
		}

		// Leaving the team field rewrites it as "code - name" from the stored team code, or clears
		// it when no row matches.
		spEquipe.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					DadosEquipe();
				}
			}
		});

		// With GPS set to SIM and location off, the form closes at once with result 1, before any
		// location work.
		if (mParametros.getMyGpsObrigatorio().equals("SIM") && !ChecaGPS()) {
			Intent colocarResultado = new Intent();
			setResult(1, colocarResultado);
			finish();
			return;
		} else if (ChecaGPS()) {
			mDadosGPS = LocationSingleton.getInstance(mParametros.getMyContext());
			mDadosGPS.startLocationUpdates();
			if (mDados.getGPS().equals("")) {
				// With an empty address, a non-empty reading also fills ENDERECO, BAIRRO, CIDADE,
				// CEP and UF through AtualizaAddress.
				if (edEndereco.getText().toString().equals("")) {
					String mGps = "";
					if (ChecaGPS()) {
						mDadosGPS.getLastLocation();
						mGps = mDadosGPS.getGPS();
					}

					// An empty reading leaves the button showing ATUALIZAR GPS and stores an empty
					// GPS value in the singleton.
					if (mGps.equals("")) {
						edGPS.setText("ATUALIZAR GPS");
					} else {
						edGPS.setText(mGps);
					}

					mDados.setGPS(mGps);

					if (!mGps.equals("")) {
						AtualizaAddress();
					}
				}
				else {
					// The address is already present, so only the coordinates are stored and the
					// typed address is kept.
					String mGps = "";
					if (ChecaGPS()) {
						mDadosGPS.getLastLocation();
						mGps = mDadosGPS.getGPS();
					}

					if (mGps.equals("")) {
						edGPS.setText("ATUALIZAR GPS");
					} else {
						edGPS.setText(mGps);
					}

					mDados.setGPS(mGps);

				}
			}
		}

		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edCodigo.getWindowToken(), 0);
		// The keyboard stays hidden on open, and edCodigo accepts no typing.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		edCodigo.setInputType(InputType.TYPE_NULL);

		ScrollView hscrollViewMain = (ScrollView) findViewById(R.id.scrollViewMain);
		hscrollViewMain.scrollTo(0, 0);
		// The offset is read and applied in the posted runnable, which runs after the first
		// layout pass.
		hscrollViewMain.post(new Runnable() {
			@Override
			public void run() {
				hscrollViewMain.scrollTo(0, row1.getTop());
			}
		});

	}

	/**
	 * Reports whether device location is switched on. API 28 and later ask LocationManager; older
	 * versions read LOCATION_MODE, where any mode other than off counts as on and a missing
	 * setting defaults to off.
	 */
	private boolean ChecaGPS() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			return ((LocationManager) getBaseContext().getSystemService(Context.LOCATION_SERVICE)).isLocationEnabled();
		}
		int locationMode = Settings.Secure.getInt(getBaseContext().getContentResolver(), Settings.Secure.LOCATION_MODE,
				Settings.Secure.LOCATION_MODE_OFF);

		if (locationMode != Settings.Secure.LOCATION_MODE_OFF) {
			return true;
		}

		return false;
	}

	public void MsgAlerta(String Titulo, String Mensagem) {
		AlertDialog.Builder alerta = new AlertDialog.Builder(this);

		alerta.setTitle(Titulo);
		alerta.setMessage(Mensagem);
		alerta.setIcon(android.R.drawable.ic_dialog_alert);

		alerta.setNeutralButton("OK", null);
		alerta.show();
	}

	/**
	 * Leaves without saving. Values already copied into the singleton by focus listeners stay
	 * there, and the caller gets result 1 just as after a save.
	 */
	public void Sair_Click(View v) {
		Intent colocarResultado = new Intent();
		setResult(1, colocarResultado);
		finish();
		return;

	}

	/**
	 * Binds every view and applies bold text. edCodigo, edUltVendas and edPepino are display-only,
	 * and the GPS button is enabled only if location is on at this moment.
	 */
	public void ComponentesPrincipal() {

		row0 = (TableRow) findViewById(R.id.row0);
		row1 = (TableRow) findViewById(R.id.row1);
		lbCodigo = (TextView) findViewById(R.id.lbCodigo);
		edCodigo = (EditText) findViewById(R.id.edCodigo);
		edNome = (EditText) findViewById(R.id.edNome);
		edIdentidade = (EditText) findViewById(R.id.edIdentidade);
		edCpf = (EditText) findViewById(R.id.edCpf);
		edDataNasc = (EditText) findViewById(R.id.edDataNasc);
		edIndicacao = (EditText) findViewById(R.id.edIndicacao);
		edCep = (EditText) findViewById(R.id.edCep);
		edEndereco = (EditText) findViewById(R.id.edEndereco);
		edComplemento = (EditText) findViewById(R.id.edComplemento);
		edBairro = (EditText) findViewById(R.id.edBairro);
		edMun = (EditText) findViewById(R.id.edMun);
		spUF = (Spinner) findViewById(R.id.spUF);
		edTelefone = (EditText) findViewById(R.id.edTelefone);
		edContatoSMS = (EditText) findViewById(R.id.edContatoSMS);
		edEmail = (EditText) findViewById(R.id.edEmail);
		edNivel = (EditText) findViewById(R.id.edNivel);
		edPai = (EditText) findViewById(R.id.edPai);
		edMae = (EditText) findViewById(R.id.edMae);
		edConjuge = (EditText) findViewById(R.id.edConjuge);
		edSpc = (EditText) findViewById(R.id.edSpc);
		spEquipe = (AutoCompleteTextView) findViewById(R.id.spEquipe);
		edObservacao = (EditText) findViewById(R.id.edObservacao);
		edUltVendas = (EditText) findViewById(R.id.edUltVendas);
		edPepino = (EditText) findViewById(R.id.edPepino);
		edStatus = (TextView) findViewById(R.id.edStatus);
		edGPS = (Button) findViewById(R.id.edGPS);

		edCodigo.setTypeface(Typeface.DEFAULT_BOLD);
		edNome.setTypeface(Typeface.DEFAULT_BOLD);
		edIdentidade.setTypeface(Typeface.DEFAULT_BOLD);
		edCpf.setTypeface(Typeface.DEFAULT_BOLD);
		edDataNasc.setTypeface(Typeface.DEFAULT_BOLD);
		edIndicacao.setTypeface(Typeface.DEFAULT_BOLD);
		edCep.setTypeface(Typeface.DEFAULT_BOLD);
		edEndereco.setTypeface(Typeface.DEFAULT_BOLD);
		edComplemento.setTypeface(Typeface.DEFAULT_BOLD);
		edBairro.setTypeface(Typeface.DEFAULT_BOLD);
		edMun.setTypeface(Typeface.DEFAULT_BOLD);
		edTelefone.setTypeface(Typeface.DEFAULT_BOLD);
		edContatoSMS.setTypeface(Typeface.DEFAULT_BOLD);
		edEmail.setTypeface(Typeface.DEFAULT_BOLD);
		edNivel.setTypeface(Typeface.DEFAULT_BOLD);
		edPai.setTypeface(Typeface.DEFAULT_BOLD);
		edMae.setTypeface(Typeface.DEFAULT_BOLD);
		edConjuge.setTypeface(Typeface.DEFAULT_BOLD);
		edSpc.setTypeface(Typeface.DEFAULT_BOLD);
		spEquipe.setTypeface(Typeface.DEFAULT_BOLD);
		edObservacao.setTypeface(Typeface.DEFAULT_BOLD);
		edUltVendas.setTypeface(Typeface.DEFAULT_BOLD);
		edPepino.setTypeface(Typeface.DEFAULT_BOLD);
		edStatus.setTypeface(Typeface.DEFAULT_BOLD);
		edGPS.setTypeface(Typeface.DEFAULT_BOLD);

		edCodigo.setEnabled(false);
		edUltVendas.setEnabled(false);
		edPepino.setEnabled(false);
		if (ChecaGPS()) {
			edGPS.setEnabled(true);
		} else {
			edGPS.setEnabled(false);
		}

		edNome.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		// The AllCaps filter turns typed letters to upper case, so names reach the singleton in
		// upper case whatever the keyboard sends.
		edNome.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
		// HabilitaCampos replaces this CPF input type when a valid loaded CPF is locked.
		edCpf.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		edEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	}

	/**
	 * Builds the team autocomplete over VW_SACOLEIRASSTATUS ordered by DESCRICAODASACOLEIRA. Items
	 * show NOME, and a pick stores that row's _id as the team in the singleton.
	 */
	public void ListaEquipe() {

		spEquipe.setEnabled(true);

		// For a NOVO record with a known code, only rows whose _id is below that code are offered;
		// with code 120, only rows with _id under 120 appear.
		if (PRI_Status.equals("NOVO") && !mDados.getCod().toString().equals("")) {
			cursorEquipe = helper.rawQuery(
					"SELECT _id, NOME FROM VW_SACOLEIRASSTATUS WHERE _id < " + mDados.getCod().toString() + " ORDER BY DESCRICAODASACOLEIRA", null);
		} else {
			cursorEquipe = helper.rawQuery("SELECT _id, NOME FROM VW_SACOLEIRASSTATUS  ORDER BY DESCRICAODASACOLEIRA", null);
		}
		String[] fromColuns = {"NOME"};
		int[] toViews = {R.id.edNome};
		// The adapter maps the NOME column onto the R.id.edNome view inside each spinner_auto
		// item.
		ad = new SimpleCursorAdapter(getBaseContext(), R.layout.spinner_auto, cursorEquipe, fromColuns, toViews);

		// After a pick the field first shows the row's NOME through this converter; the click
		// handler then replaces it with code and name.
		ad.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
			public CharSequence convertToString(android.database.Cursor cursor) {

				final int colIndex = cursor.getColumnIndexOrThrow("NOME");

				return cursor.getString(colIndex);
			}
		});

		// Runs for each typed change once one character is present, because the threshold is 1. It
		// returns the matching rows, or null when the constraint is null or empty or the query
		// throws.
		ad.setFilterQueryProvider(new FilterQueryProvider() {
			public Cursor runQuery(CharSequence GpField) {
				// apostrophes in the typed name are doubled so they stay inside the SQL literal
				String select = (GpField == null) ? "%%" : "%" + GpField.toString().replace("'", "''") + "%";

				Cursor c = null;
				try {
					// The flag is set before the test, so only the pattern decides whether a query
					// runs.
					setItemSelectedEqu = true;
					if (setItemSelectedEqu && !select.equals("%%") && !select.equals("")) {
						if (PRI_Status.equals("NOVO") && !mDados.getCod().toString().equals("")) {
							// Same _id limit as the first list, now combined with a NOME LIKE
							// match anywhere in the name; typing ANA gives the pattern %ANA%.
							c = helper.rawQuery(
									"SELECT _id, NOME FROM VW_SACOLEIRASSTATUS  WHERE _id < " + mDados.getCod().toString() + " AND NOME LIKE '" + select
											+ "' ORDER BY DESCRICAODASACOLEIRA",
									null);
						} else {
							c = helper.rawQuery("SELECT _id, NOME FROM VW_SACOLEIRASSTATUS  WHERE NOME LIKE '" + select
									+ "' ORDER BY DESCRICAODASACOLEIRA", null);
						}
					} else {
						setItemSelectedEqu = true;
					}
				} catch (Exception ignored) {

				}

				return c;
			}
		});

		spEquipe.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		spEquipe.setHint("ENTRE COM O NOME DA EQUIPE");
		spEquipe.setThreshold(1);
		spEquipe.setAdapter(ad);
		spEquipe.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {

				// The adapter item is the cursor itself, moved to the picked row, so its _id
				// column can be read directly.
				SQLiteCursor cursor = (SQLiteCursor) l.getAdapter().getItem(position);
				mDados.setEquipe(cursor.getString(cursor.getColumnIndex("_id")));

				// Once a filter query has run this is true, so a pick after typing rewrites the
				// text through DadosEquipe.
				if (setItemSelectedEqu) {
					DadosEquipe();
				} else {
					setItemSelectedEqu = true;
				}
			}
		});

		spEquipe.setLongClickable(true);
		// A long press clears both the stored team and the shown text, so the next save carries no
		// team.
		spEquipe.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				mDados.setEquipe("");
				spEquipe.setText("");

				return true;
			}
		});

		spEquipe.requestFocus();
	}

	/**
	 * Turns the stored team code into the field text "code - name" by looking up
	 * SACOLEIRASSTATUS.ID_SACOLEIRA. An empty or "0" code, or a code with no row, clears the text
	 * and the stored team name but keeps the code itself.
	 */
	public void DadosEquipe() {

		if (mDados.getEquipe().toString().equals("") || mDados.getEquipe().toString().equals("0")) {
			spEquipe.setText("");
			mDados.setNomeEquipe("");
		} else {
			boolean bResultSupervisora = false;
			String sSelectSupervisora = "SELECT SAC._id AS '_id', SAC.DESCRICAODASACOLEIRA FROM SACOLEIRASSTATUS SAC WHERE SAC.ID_SACOLEIRA = ?";
			Cursor cSacoleira = helper.rawQuery(sSelectSupervisora, new String[]{mDados.getEquipe().toString()});
			if (cSacoleira != null) {
				// If more than one row matches, the last row read sets the text and the name.
				if (cSacoleira.moveToFirst()) {
					do {
						String sDescricaoSupervisora = cSacoleira.getString(cSacoleira.getColumnIndex("DESCRICAODASACOLEIRA"));
						spEquipe.setText(mDados.getEquipe().toString() + " - " + sDescricaoSupervisora);
						mDados.setNomeEquipe(sDescricaoSupervisora);
						bResultSupervisora = true;
					} while (cSacoleira.moveToNext());
				}

			}
			if (cSacoleira != null) {
				cSacoleira.close();
			}
			if (!bResultSupervisora) {
				spEquipe.setText("");
				mDados.setNomeEquipe("");
			}

		}

	}

	/**
	 * Reads the record for PRI_Cod into both the singleton and the form, field by field, and
	 * closes the cursor at the end.
	 */
	public void CarregaDados() {

		// Marking "A" here means getParametros in onRestoreInstanceState reads "A", so a restore
		// refills from the values that setValores saved instead of reading the database again.
		mDados.setOperacao("A");

		// The LEFT JOIN gives one row per matching PEPINOS entry, or a single row with a null
		// VALOR when none match. The loop rewrites every field for each row, so the last row
		// decides VALOR.
		Cursor cSacoleira = helper
				.rawQuery("SELECT SAC._id, SAC.ID_SACOLEIRA, SAC.DESCRICAODASACOLEIRA,SAC.EMAIL,SAC.INDICACAO,SAC.IDENTIDADE, SAC.CPF,SAC.NIVEL, SAC.PAI, SAC.MAE, SAC.CONJUGE, SAC.SPC, "
						+ "SAC.EQUIPE,SAC.OBSERVACAO,SAC.GPS,SAC.ENDERECO,SAC.COMPLEMENTO,SAC.BAIRRO,SAC.CIDADE,SAC.UF,SAC.CEP,SAC.TELEFONE,SAC.CONTATOSMS,"
						+ "SAC.DATANASC,SAC.STATUS, SAC.ULTVENDAS, PEP.VALOR FROM SACOLEIRAS SAC LEFT JOIN PEPINOS PEP ON PEP.ID_SACOLEIRA = SAC.ID_SACOLEIRA WHERE SAC.ID_SACOLEIRA = '"
						+ PRI_Cod + "'", null);
		if (cSacoleira != null) {
			if (cSacoleira.moveToFirst()) {
				do {

					mDados.setCod(cSacoleira.getString(cSacoleira.getColumnIndex("ID_SACOLEIRA")));
					edCodigo.setText(cSacoleira.getString(cSacoleira.getColumnIndex("ID_SACOLEIRA")));

					mDados.setStatus(cSacoleira.getString(cSacoleira.getColumnIndex("STATUS")));
					edStatus.setText(cSacoleira.getString(cSacoleira.getColumnIndex("STATUS")));
					// PRI_Status is replaced by the stored STATUS, which later controls team
					// editing and the STATUS written on save.
					PRI_Status = cSacoleira.getString(cSacoleira.getColumnIndex("STATUS"));

					mDados.setDescricaoSacoleira(cSacoleira.getString(cSacoleira.getColumnIndex("DESCRICAODASACOLEIRA")));
					edNome.setText(cSacoleira.getString(cSacoleira.getColumnIndex("DESCRICAODASACOLEIRA")));

					mDados.setIndicacao(cSacoleira.getString(cSacoleira.getColumnIndex("INDICACAO")));
					edIndicacao.setText(cSacoleira.getString(cSacoleira.getColumnIndex("INDICACAO")));

					mDados.setCpf(cSacoleira.getString(cSacoleira.getColumnIndex("CPF")));

					// The stored CPF/CNPJ is shown formatted: 11 digits through formatCpf, 14
					// through formatCnpj. Any other length leaves the field empty while the
					// singleton keeps the raw value.
					String sCPFCNPJ = Funcoes.RemoveCaracteres(cSacoleira.getString(cSacoleira.getColumnIndex("CPF")));

					if (sCPFCNPJ.length() == 11) {
						edCpf.setText(Funcoes.formatCpf(sCPFCNPJ));
					} else if (sCPFCNPJ.length() == 14) {
						edCpf.setText(Funcoes.formatCnpj(sCPFCNPJ));
					}

					mDados.setIdentidade(cSacoleira.getString(cSacoleira.getColumnIndex("IDENTIDADE")));
					edIdentidade.setText(cSacoleira.getString(cSacoleira.getColumnIndex("IDENTIDADE")));

					mDados.setEmail(cSacoleira.getString(cSacoleira.getColumnIndex("EMAIL")));
					edEmail.setText(cSacoleira.getString(cSacoleira.getColumnIndex("EMAIL")));

					mDados.setNivel(cSacoleira.getString(cSacoleira.getColumnIndex("NIVEL")));
					edNivel.setText(cSacoleira.getString(cSacoleira.getColumnIndex("NIVEL")));

					mDados.setPai(cSacoleira.getString(cSacoleira.getColumnIndex("PAI")));
					edPai.setText(cSacoleira.getString(cSacoleira.getColumnIndex("PAI")));

					mDados.setMae(cSacoleira.getString(cSacoleira.getColumnIndex("MAE")));
					edMae.setText(cSacoleira.getString(cSacoleira.getColumnIndex("MAE")));

					mDados.setConjuge(cSacoleira.getString(cSacoleira.getColumnIndex("CONJUGE")));
					edConjuge.setText(cSacoleira.getString(cSacoleira.getColumnIndex("CONJUGE")));

					mDados.setSpc(cSacoleira.getString(cSacoleira.getColumnIndex("SPC")));
					edSpc.setText(cSacoleira.getString(cSacoleira.getColumnIndex("SPC")));

					mDados.setEquipe(cSacoleira.getString(cSacoleira.getColumnIndex("EQUIPE")));
					// The team code goes into the singleton first because DadosEquipe reads it
					// from there to build the field text.
					DadosEquipe();

					mDados.setObservacao(cSacoleira.getString(cSacoleira.getColumnIndex("OBSERVACAO")));
					edObservacao.setText(cSacoleira.getString(cSacoleira.getColumnIndex("OBSERVACAO")));

					edUltVendas.setText(cSacoleira.getString(cSacoleira.getColumnIndex("ULTVENDAS")));

					// The sales text joins the latest FECHADO or PEPINO order with ULTVENDAS. For
					// example, VendaAtual giving "Atual: X Valor: Y" and ULTVENDAS "Z" produce
					// "Atual: X Valor: Y e Z"; with no such order only ULTVENDAS is shown.
					String sVendaAtual = VendaAtual(cSacoleira.getString(cSacoleira.getColumnIndex("ID_SACOLEIRA")));

					String sUltVendas = cSacoleira.getString(cSacoleira.getColumnIndex("ULTVENDAS"));
					if (!sVendaAtual.equals("")) {
						edUltVendas.setText(String.format("%s e %s", sVendaAtual, sUltVendas));
						mDados.setUltVendas(String.format("%s e %s", sVendaAtual, sUltVendas));
					} else {
						edUltVendas.setText(sUltVendas);
						mDados.setUltVendas(sUltVendas);
					}

					// A positive VALOR selects one of three debt texts, depending on which of
					// ChecaPepinoAtual and ChecaPepinoAntigo hold. If neither holds, or VALOR is
					// not positive, edPepino keeps its current text.
					if (cSacoleira.getDouble(cSacoleira.getColumnIndex("VALOR")) > 0) {
						if (ChecaPepinoAtual() && ChecaPepinoAntigo()) {
							edPepino.setText("*** CLIENTE COM DEBITO EM ABERTO *** (PEPINO) / (RESTA ATUAL) ");
						} else if (ChecaPepinoAtual() && !ChecaPepinoAntigo()) {
							edPepino.setText("*** CLIENTE COM DEBITO EM ABERTO *** (RESTA ATUAL) ");
						} else if (!ChecaPepinoAtual() && ChecaPepinoAntigo()) {
							edPepino.setText("*** CLIENTE COM DEBITO EM ABERTO *** (PEPINO) ");
						}
					}
					// The singleton takes whatever edPepino now shows, including empty text.
					mDados.setPepino(edPepino.getText().toString());


					mDados.setEndereco(cSacoleira.getString(cSacoleira.getColumnIndex("ENDERECO")));
					edEndereco.setText(cSacoleira.getString(cSacoleira.getColumnIndex("ENDERECO")));

					mDados.setBairro(cSacoleira.getString(cSacoleira.getColumnIndex("BAIRRO")));
					edBairro.setText(cSacoleira.getString(cSacoleira.getColumnIndex("BAIRRO")));

					mDados.setComplemento(cSacoleira.getString(cSacoleira.getColumnIndex("COMPLEMENTO")));
					edComplemento.setText(cSacoleira.getString(cSacoleira.getColumnIndex("COMPLEMENTO")));

					// UF goes into the singleton before PosicionaEstado, because the guard flag
					// makes the resulting selection callback skip writing it.
					mDados.setUF(cSacoleira.getString(cSacoleira.getColumnIndex("UF")));
					PosicionaEstado(cSacoleira.getString(cSacoleira.getColumnIndex("UF")));


					mDados.setCidade(cSacoleira.getString(cSacoleira.getColumnIndex("CIDADE")));
					edMun.setText(cSacoleira.getString(cSacoleira.getColumnIndex("CIDADE")));

					mDados.setCep(cSacoleira.getString(cSacoleira.getColumnIndex("CEP")));
					edCep.setText(cSacoleira.getString(cSacoleira.getColumnIndex("CEP")));

					mDados.setTelefone(cSacoleira.getString(cSacoleira.getColumnIndex("TELEFONE")));
					edTelefone.setText(cSacoleira.getString(cSacoleira.getColumnIndex("TELEFONE")));

					mDados.setContatoSMS(cSacoleira.getString(cSacoleira.getColumnIndex("CONTATOSMS")));
					edContatoSMS.setText(cSacoleira.getString(cSacoleira.getColumnIndex("CONTATOSMS")));

					mDados.setDataNasc(cSacoleira.getString(cSacoleira.getColumnIndex("DATANASC")));
					// The stored date is shown through Funcoes.ExibirData; gravar converts the
					// field text back with InverteData.
					edDataNasc.setText(Funcoes.ExibirData(cSacoleira.getString(cSacoleira.getColumnIndex("DATANASC"))));

					mDados.setGPS(cSacoleira.getString(cSacoleira.getColumnIndex("GPS")));
					edGPS.setText(cSacoleira.getString(cSacoleira.getColumnIndex("GPS")));

				} while (cSacoleira.moveToNext());
			}
		}
		if (cSacoleira != null) {
			cSacoleira.close();
		}
	}

	/**
	 * Sets input types and the CPF lock. It reads the CPF already in the field, so it only gives
	 * the right result after the form is filled.
	 */
	public void HabilitaCampos() {



		edIdentidade.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		edPai.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		edMae.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		edConjuge.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		edSpc.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		edEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		edContatoSMS.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		edNivel.setEnabled(false);

		// In insert mode CPF stays numeric input. Otherwise a CPF that passes Funcoes.ValidaCPF is
		// locked against typing and dimmed to half alpha, while an empty or failing one stays
		// editable and turns the edit warning off.
		if (PRI_Operacao.equals("I")) {
			edCpf.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		} else {
			String cpf = edCpf.getText().toString();
			cpf = Funcoes.RemoveCaracteres(cpf);

			if (cpf.equals("") || !Funcoes.ValidaCPF(cpf)) {
				PRI_AlertaCPFEmpresa = false;
			} else {
				edCpf.setInputType(InputType.TYPE_NULL);
				edCpf.setKeyListener(null);
				edCpf.setAlpha(0.5F);
			}
		}

		// The code rows and label are shown only outside insert mode.
		if (PRI_Operacao.equals("I")) {
			row0.setVisibility(View.GONE);
			row1.setVisibility(View.GONE);
			lbCodigo.setVisibility(View.GONE);
			edCodigo.setVisibility(View.GONE);
		} else {

			row0.setVisibility(View.VISIBLE);
			row1.setVisibility(View.VISIBLE);
			lbCodigo.setVisibility(View.VISIBLE);
			edCodigo.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Copies id, code, operation and status from the client singleton, and both seller ids from
	 * the settings. onRestoreInstanceState calls it again, where it picks up any operation that
	 * CarregaDados set.
	 */
	public void getParametros() {

		_id = mDados.getId();
		PRI_Cod = mDados.getCod();
		PRI_Operacao = mDados.getOperacao();
		PRI_Status = mDados.getStatus();
		PRI_Vendedor = mParametros.getMyVendedor();
		PRI_Vendedor2 = mParametros.getMyVendedor2();
	}

	/**
	 * Asks the user to switch location on. Ativar opens the system location settings, and the
	 * dialog has no other button.
	 */
	private void createNoGpsDialog() {
		DialogInterface.OnClickListener diaListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						Intent gpsOptionsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(gpsOptionsIntent);
						break;
					default:
						break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Por favor ative seu GPS para usar esse aplicativo.").setPositiveButton("Ativar", diaListener).create();
		builder.show();
	}

	/**
	 * Save button handler. It copies the form into the singleton, validates through it, then
	 * checks GPS, birth date, team and CPF/CNPJ duplicates, and ends in gravar, a confirmation
	 * dialog, or an error mark with focus on the failing field.
	 */
	public void Gravar_Click(View v) {
		// setValores must come first because ValidarDados reads the singleton, not the views.
		setValores();

		String sCPFCNPJ = edCpf.getText().toString();
		sCPFCNPJ = Funcoes.RemoveCaracteres(sCPFCNPJ);
		// A reserved CPF sets and locks its team before validation and before the team check
		// below.
		ChecaReserva(sCPFCNPJ);

		// ValidarDados returns "ok" or the key of a failing field such as "cep"; any other value
		// leads to no action in this method.
		String Response = mDados.ValidarDados(v, mParametros.getMyCpfObrigatorio().toString());

		if (Response.equals("nome") || Response.equals("cpf") || Response.equals("cep") || Response.equals("endereco") || Response.equals("bairro") || Response
				.equals("cidade") || Response.equals("uf") || Response.equals("contatosms") || Response.equals("telefone") || Response.equals("email")) {

			// Every empty required field is marked, not only the one named by the key, but focus
			// goes only to the named field.
			if (edNome.getText().toString().equals("")) {
				edNome.setError("Campo Obrigatório!");
			}

			if (Response.equals("cpf")) {
				edCpf.setError("Valor Inválido!");
			}
			if (sCPFCNPJ.equals("")) {
				if (mParametros.getMyCpfObrigatorio().equals("SIM") || mParametros.getMyCpfObrigatorio().equals("ABE")) {
					edCpf.setError("Campo Obrigatório!");
				}
			}
			if (edCep.getText().toString().equals("")) {
				edCep.setError("Valor Inválido!");
			}
			if (edEndereco.getText().toString().equals("")) {
				edEndereco.setError("Campo Obrigatório!");
			}
			if (edBairro.getText().toString().equals("")) {
				edBairro.setError("Campo Obrigatório!");
			}
			if (edMun.getText().toString().equals("")) {
				edMun.setError("Campo Obrigatório!");
			}
			// The spinner has no error slot, so the selected row's own text is turned red and
			// replaced with the message.
			if (mDados.getUF().equals("")) {
				TextView errorText = (TextView) spUF.getSelectedView();
				errorText.setError("");
				errorText.setTextColor(Color.RED);
				errorText.setText("Campo Obrigatório!");
			}
			if (Response.equals("contatosms")) {
				edContatoSMS.setError("Valor Inválido!");
			}
			if (Funcoes.LimpaTEL(edTelefone.getText().toString()).equals("")) {
				edTelefone.setError("Campo Obrigatório!");
			}
			if (Response.equals("email")) {
				edEmail.setError("Valor Inválido!");
			}

			if (Response.equals("nome")) {
				edNome.requestFocus();
			}
			if (Response.equals("cpf")) {
				edCpf.requestFocus();
			} else if (Response.equals("cep")) {
				edCep.requestFocus();
			} else if (Response.equals("endereco")) {
				edEndereco.requestFocus();
			} else if (Response.equals("bairro")) {
				edBairro.requestFocus();
			} else if (Response.equals("cidade")) {
				edMun.requestFocus();
			} else if (Response.equals("uf")) {
				spUF.requestFocus();
			} else if (Response.equals("contatosms")) {
				edContatoSMS.requestFocus();
			} else if (Response.equals("telefone")) {
				edTelefone.requestFocus();
			} else if (Response.equals("email")) {
				edEmail.requestFocus();
			}

		} else if (Response.equals("ok")) {

			// GPS is required but off, so nothing is saved. From KitKat on the settings dialog is
			// shown; earlier versions only read the providers setting.
			if (mParametros.getMyGpsObrigatorio().equals("SIM") && !ChecaGPS()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					try {
						createNoGpsDialog();
						return;
					} catch (Exception ex) {

						ex.getMessage();
						return;
					}
				} else {
					try {
						Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
						return;
					} catch (Exception ex) {

						ex.getMessage();
						return;
					}
				}
			} else if (ChecaGPS() && (!PRI_Operacao.equals("I") && !PRI_Operacao.equals("V")) | PRI_Operacao.equals("I")) {
				// Only an empty stored GPS is filled here. The new reading may still be empty,
				// which leaves the button showing ATUALIZAR GPS.
				if (mDados.getGPS().equals("")) {
					mDadosGPS = LocationSingleton.getInstance(mParametros.getMyContext());
					mDadosGPS.startLocationUpdates();
					mDadosGPS.getLastLocation();
					String mGps = mDadosGPS.getGPS();
					edGPS.setText(mGps);
					mDados.setGPS(mGps);

					if (mGps.equals("")) {
						edGPS.setText("ATUALIZAR GPS");
					} else {
						edGPS.setText(mGps);
					}
				}
			}

			// A non-empty birth date must pass Funcoes.isValid and fill all ten mask characters;
			// 01/02/199 has nine characters and is rejected.
			if (!Funcoes.LimpaData(edDataNasc.getText().toString()).equals("")) {
				if (!Funcoes.isValid(edDataNasc.getText().toString()) || edDataNasc.getText().toString().length() < 10) {
					Funcoes.MsgAlerta("Atenção", "Data Inválida!", v);
					edDataNasc.setError("Valor Inválido!");
					edDataNasc.requestFocus();
					return;
				}

			}

			// For a NOVO record, a non-empty, non-zero team must differ from the client's own code
			// and must pass EquipeExiste; team 120 on client 120 is rejected.
			if (PRI_Status.equals("NOVO")) {

				String sCodigoCliente = mDados.getCod().toString();
				String sCodigoEquipe = mDados.getEquipe().toString();
				if ((!sCodigoEquipe.equals("") && !sCodigoEquipe.equals("0")) && (sCodigoCliente.equals(sCodigoEquipe) || !EquipeExiste(sCodigoEquipe, sCPFCNPJ))) {
					Funcoes.MsgAlerta("Atenção", "Código de Equipe Inválido!", v);
					spEquipe.setError("Valor Inválido!");
					spEquipe.requestFocus();
					return;
				}
			}

			// A missing CPF/CNPJ blocks the save when the setting is SIM or ABE. Otherwise
			// ConfirmaCPFVazio asks before calling gravar.
			if (sCPFCNPJ.equals("")) {
				if (mParametros.getMyCpfObrigatorio().equals("SIM") || mParametros.getMyCpfObrigatorio().equals("ABE")) {
					Funcoes.MsgAlerta("Atenção", "É necessário informar o CPF/CNPJ do Cliente!", v);
					edCpf.setError("Campo Obrigatório!");
					// Focus is requested in a posted task, so it runs after the alert and the
					// current click handling.
					edCpf.post(new Runnable() {
						@Override
						public void run() {
							edCpf.requestFocus();
						}
					});
				} else {
					ConfirmaCPFVazio();
				}
			} else if (PRI_Operacao.equals("I") && (JAExisteNaPraca() || JAExiste())) {
				// A negative status stops the save and empties the CPF field.
				if (PRI_StatusSacoleira.equals("NEGATIVADO") || PRI_StatusSacoleira.equals("INADIMPLENTE")) {
					Funcoes.MsgAlerta("Atenção", "CPF/CNPJ já inativado/inadimplente!\n" + PRI_ClienteExiste + " - " + PRI_ClienteNomeExiste, edCpf
							.getRootView());
					edCpf.setText("");
				} else {
					// Without a reuse id, the block setting decides. SIM refuses the save;
					// otherwise the first attempt runs ValidaCPF, and a later one, after the user
					// has answered, saves.
					if (PRI_IDReaproveitar.equals("")) {
						if (mParametros.getMyBloquearNovoCliente().equals("SIM")) {
							Funcoes.MsgAlerta("Atenção", "CPF/CNPJ já cadastrado em Clientes!\n" + PRI_ClienteExiste + " - " + PRI_ClienteNomeExiste,
									edCpf.getRootView());
							edCpf.setError("Campo Obrigatório!");
							edCpf.post(new Runnable() {
								@Override
								public void run() {
									edCpf.requestFocus();
								}
							});
						} else {
							if (!PRI_JaValidou) {
								ValidaCPF();
							} else {
								gravar();
							}
						}
					} else {
						// With a reuse id from the status screen, the record is saved under that
						// id.
						gravar();
					}
				}

			} else {
				gravar();
			}
		}

	}

	/**
	 * Writes the singleton into SACOLEIRAS. It updates row _id when _id is set and not "0", and
	 * inserts otherwise. It then finishes with result 1 whether or not the write worked.
	 */
	public void gravar() {

		boolean bEntrouGravar = false;
		ContentValues Tabela = new ContentValues();

		// A reuse id replaces the client code as ID_SACOLEIRA.
		if (!PRI_IDReaproveitar.equals("")) {
			Tabela.put("ID_SACOLEIRA", PRI_IDReaproveitar);
		} else {
			Tabela.put("ID_SACOLEIRA", mDados.getCod());
		}

		// Text columns pass through Funcoes.RemoveAcento, while CPF, CONTATOSMS and CEP pass
		// through Funcoes.RemoveCaracteres instead.
		String sDescricaoSacoleira = Funcoes.RemoveAcento(mDados.getDescricaoSacoleira().toString());
		Tabela.put("DESCRICAODASACOLEIRA", sDescricaoSacoleira);
		Tabela.put("ID_PRACA", PRI_Praca);
		Tabela.put("ID_VENDEDOR", PRI_Vendedor);
		Tabela.put("ID_VENDEDOR2", PRI_Vendedor2);
		Tabela.put("EMAIL", mDados.getEmail());

		String sIdentidade = Funcoes.RemoveAcento(mDados.getIdentidade().toString());

		Tabela.put("IDENTIDADE", sIdentidade);

		String sCPFCNPJ = mDados.getCpf();
		sCPFCNPJ = Funcoes.RemoveCaracteres(sCPFCNPJ);
		Tabela.put("CPF", sCPFCNPJ);

		String sIndicacao = Funcoes.RemoveAcento(mDados.getIndicacao().toString());
		Tabela.put("INDICACAO", sIndicacao);

		String sEquipe = Funcoes.RemoveAcento(mDados.getEquipe().toString());
		Tabela.put("EQUIPE", sEquipe);

		String sPai = Funcoes.RemoveAcento(mDados.getPai().toString());
		Tabela.put("PAI", sPai);

		String sMae = Funcoes.RemoveAcento(mDados.getMae().toString());
		Tabela.put("MAE", sMae);

		String sConjuge = Funcoes.RemoveAcento(mDados.getConjuge().toString());
		Tabela.put("CONJUGE", sConjuge);

		String sSPC = Funcoes.RemoveAcento(mDados.getSpc().toString());
		Tabela.put("SPC", sSPC);

		Tabela.put("GPS", mDados.getGPS().toString());

		String sObservacao = Funcoes.RemoveAcento(mDados.getObservacao().toString());
		Tabela.put("OBSERVACAO", sObservacao);

		String sEndereco = Funcoes.RemoveAcento(mDados.getEndereco().toString());
		Tabela.put("ENDERECO", sEndereco);

		String sComplemento = Funcoes.RemoveAcento(mDados.getComplemento().toString());
		Tabela.put("COMPLEMENTO", sComplemento);

		String sTelefone = Funcoes.RemoveAcento(mDados.getTelefone().toString());
		Tabela.put("TELEFONE", sTelefone);

		String sContatoSMS = mDados.getContatoSMS();
		sContatoSMS = Funcoes.RemoveCaracteres(sContatoSMS);
		Tabela.put("CONTATOSMS", sContatoSMS);

		String sDataNasc;
		// The birth date is read from the field, not the singleton, and converted with
		// InverteData; an empty field stores an empty date.
		if (!edDataNasc.getText().toString().equals("")) {
			sDataNasc = Funcoes.InverteData(edDataNasc.getText().toString());
		} else {
			sDataNasc = "";
		}
		Tabela.put("DATANASC", sDataNasc);


		String sBairro = Funcoes.RemoveAcento(mDados.getBairro().toString());
		Tabela.put("BAIRRO", sBairro);

		String sCidade = Funcoes.RemoveAcento(mDados.getCidade().toString());
		Tabela.put("CIDADE", sCidade);

		Tabela.put("UF", mDados.getUF());

		String sCepProvisorio = mDados.getCep();
		sCepProvisorio = Funcoes.RemoveCaracteres(sCepProvisorio);
		Tabela.put("CEP", sCepProvisorio);


		Tabela.put("DTULTIMAATUALIZACAO", Funcoes.DataAtual());

		Tabela.put("DATA", Funcoes.DataAtual());
		Tabela.put("HORA", Funcoes.HoraAtual());

		// Update path: STATUS stays NOVO for a NOVO record and becomes ALTEROU for any other.
		if (!_id.equals("") && !_id.equals("0")) {

			Tabela.put("ORIGEM", "DB");

			if (PRI_Status.equals("NOVO")) {
				Tabela.put("STATUS", "NOVO");
			} else {
				Tabela.put("STATUS", "ALTEROU");
			}

			// The audit must run before the update, because it reads the stored row as the before
			// values.
			GeraAuditoria(sDescricaoSacoleira, mDados.getEmail(), sIdentidade, sCPFCNPJ, sIndicacao, sDataNasc, sCepProvisorio,
					sEndereco, sComplemento, sBairro, sCidade, mDados.getUF(), sTelefone, sContatoSMS, sEquipe, sPai, sMae, sConjuge, sObservacao);


			// On the update path bEntrouGravar stays false, so SACOLEIRASSTATUS is not written.
			if (helper.update("SACOLEIRAS", Tabela, "_id = '" + _id + "'", null) > 0) {
				ToastManager.show(this.getBaseContext(), "Cliente Editado com Sucesso!", 0, 3);
			} else {
				ToastManager.show(this.getBaseContext(), "Não foi possível Editar o Cliente!", 2, 3);
			}

		} else {

			// Insert path: with a reuse id the inclusion stamp is left empty and STATUS is
			// ALTEROU; without one the stamp is the current date and time and STATUS is NOVO.
			if (!PRI_IDReaproveitar.equals("")) {
				Tabela.put("DATAHORAINCLUSAO", "");
			} else {
				Tabela.put("DATAHORAINCLUSAO", Funcoes.DataAtual() + " " + Funcoes.HoraAtual());
			}

			Tabela.put("ORIGEM", "DB");

			if (!PRI_IDReaproveitar.equals("")) {
				Tabela.put("STATUS", "ALTEROU");
			} else {
				Tabela.put("STATUS", "NOVO");
			}

			Tabela.put("ABA", "SEM NOVA COMPRA");

			long lInsertCliente = helper.insert("SACOLEIRAS", "_id", Tabela);
			// _id takes the returned row id, so after a successful insert it names the new row.
			_id = String.valueOf(lInsertCliente);

			if (lInsertCliente > 0) {

				// A new client gets ID_SACOLEIRA equal to its row id; insert id 57 gives
				// ID_SACOLEIRA "57".
				if (PRI_IDReaproveitar.equals("")) {
					Tabela.clear();
					Tabela.put("ID_SACOLEIRA", _id);
					helper.update("SACOLEIRAS", Tabela, "_id = '" + _id + "'", null);
				}
				ToastManager.show(this.getBaseContext(), "Clientes Incluído com Sucesso!", 0, 3);
				bEntrouGravar = true;
			} else {
				ToastManager.show(this.getBaseContext(), "Não foi possível Incluir o Cliente!", 2, 3);
				bEntrouGravar = false;
			}
		}

		// After an insert, a new client gets its own SACOLEIRASSTATUS row, while a reused id has
		// its existing row updated.
		if (bEntrouGravar) {
			if (PRI_IDReaproveitar.equals("")) {
				InsereSacoleiraSatus(_id);
			} else {
				UpdateSacoleiraSatus();
			}
		}

		Intent colocarResultado = new Intent();
		setResult(1, colocarResultado);
		finish();
		return;

	}

	/**
	 * Compares the values about to be saved with the stored row for PRI_Cod. If any differ, it
	 * inserts one AUDITORIA row that lists each changed field as a before/after pair.
	 */
	private void GeraAuditoria(String sDescricaoSacoleira, String sEmail, String sIdentidade, String sCPFCNPJ, String sIndicacao,
							   String sDataNasc, String sCep, String sEndereco, String sComplemento,
							   String sBairro, String sCidade, String sUF, String sTelefone, String sContatoSMS, String sEquipe, String sPai, String sMae,
							   String sConjuge, String sObservacao) {

		Cursor cursor;
		String SQL = "SELECT _id, DESCRICAODASACOLEIRA, IDENTIDADE, CPF, CEP, ENDERECO, COMPLEMENTO, BAIRRO, CIDADE, UF, TELEFONE, CONTATOSMS, EMAIL, "
				+ "DATANASC, INDICACAO, EMAIL, EQUIPE, PAI, MAE, CONJUGE, OBSERVACAO, STATUS " + "FROM SACOLEIRAS WHERE ID_SACOLEIRA = " + PRI_Cod;
		cursor = helper.rawQuery(SQL, null);
		String DescricaoAntes = "";
		String IdentidadeAntes = "";
		String CPFAntes = "";
		String CEPAntes = "";
		String EnderecoAntes = "";
		String ComplementoAntes = "";
		String BairroAntes = "";
		String CidadeAntes = "";
		String UFAntes = "";
		String TelefoneAntes = "";
		String ContatoAntes = "";
		String EmailAntes = "";
		String IndicacaoAntes = "";
		String DataNascAntes = "";
		String EquipeAntes = "";
		String PaiAntes = "";
		String MaeAntes = "";
		String ConjugeAntes = "";
		String ObservacaoAntes = "";

		// Without a stored row the before values stay empty, so every non-empty new value counts
		// as changed. A null stored column never equals a string, so it is also logged as a change
		// and printed as null.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {

					DescricaoAntes = cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA"));
					IdentidadeAntes = cursor.getString(cursor.getColumnIndex("IDENTIDADE"));
					CPFAntes = cursor.getString(cursor.getColumnIndex("CPF"));
					CEPAntes = cursor.getString(cursor.getColumnIndex("CEP"));
					EnderecoAntes = cursor.getString(cursor.getColumnIndex("ENDERECO"));
					ComplementoAntes = cursor.getString(cursor.getColumnIndex("COMPLEMENTO"));
					BairroAntes = cursor.getString(cursor.getColumnIndex("BAIRRO"));
					CidadeAntes = cursor.getString(cursor.getColumnIndex("CIDADE"));
					UFAntes = cursor.getString(cursor.getColumnIndex("UF"));
					TelefoneAntes = cursor.getString(cursor.getColumnIndex("TELEFONE"));
					ContatoAntes = cursor.getString(cursor.getColumnIndex("CONTATOSMS"));
					EmailAntes = cursor.getString(cursor.getColumnIndex("EMAIL"));
					IndicacaoAntes = cursor.getString(cursor.getColumnIndex("INDICACAO"));

					DataNascAntes = cursor.getString(cursor.getColumnIndex("DATANASC"));
					EquipeAntes = cursor.getString(cursor.getColumnIndex("EQUIPE"));
					PaiAntes = cursor.getString(cursor.getColumnIndex("PAI"));
					MaeAntes = cursor.getString(cursor.getColumnIndex("MAE"));
					ConjugeAntes = cursor.getString(cursor.getColumnIndex("CONJUGE"));
					ObservacaoAntes = cursor.getString(cursor.getColumnIndex("OBSERVACAO"));
				} while (cursor.moveToNext());
			}
		} else {
			DescricaoAntes = "";
			IdentidadeAntes = "";
			CPFAntes = "";
			CEPAntes = "";
			EnderecoAntes = "";
			ComplementoAntes = "";
			BairroAntes = "";
			CidadeAntes = "";
			UFAntes = "";
			TelefoneAntes = "";
			ContatoAntes = "";
			EmailAntes = "";
			IndicacaoAntes = "";
			DataNascAntes = "";
			EquipeAntes = "";
			PaiAntes = "";
			MaeAntes = "";
			ConjugeAntes = "";
			ObservacaoAntes = "";
		}
		if (cursor != null) {
			cursor.close();
		}

		int SavoDados = 0;
		StringBuilder strAuditoria = new StringBuilder();

		// Each changed field adds a blank line, then its antes and depois lines; a CEP changed
		// from 12345678 to 87654321 adds "CEP antes = 12345678" and "CEP depois = 87654321".
		if (!sDescricaoSacoleira.equals(DescricaoAntes)) {
			SavoDados = 1;
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append(System.getProperty("line.separator"));

			strAuditoria.append("Descricao antes = " + DescricaoAntes);
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append("Descricao depois = " + sDescricaoSacoleira);
		}

		if (!sIdentidade.equals(IdentidadeAntes)) {
			SavoDados = 1;
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append(System.getProperty("line.separator"));

			strAuditoria.append("Identidade antes = " + IdentidadeAntes);
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append("Identidade depois = " + sIdentidade);
		}

		if (!sCPFCNPJ.equals(CPFAntes)) {
			SavoDados = 1;
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append(System.getProperty("line.separator"));

			strAuditoria.append("CPF antes = " + CPFAntes);
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append("CPF depois = " + sCPFCNPJ);
		}

		if (!sIndicacao.equals(IndicacaoAntes)) {
			SavoDados = 1;
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append(System.getProperty("line.separator"));

			strAuditoria.append("Indicacao antes = " + IndicacaoAntes);
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append("Indicacao depois = " + sIndicacao);
		}

		// Dates are compared in their stored form and written into the log through ExibirData.
		if (!sDataNasc.equals(DataNascAntes)) {
			SavoDados = 1;
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append(System.getProperty("line.separator"));

			strAuditoria.append("Dt.Nascimento antes = " + Funcoes.ExibirData(DataNascAntes));
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append("Dt.Nascimento depois = " + Funcoes.ExibirData(sDataNasc));
		}

		if (!sCep.equals(CEPAntes)) {
			SavoDados = 1;
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append(System.getProperty("line.separator"));

			strAuditoria.append("CEP antes = " + CEPAntes);
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append("CEP depois = " + sCep);
		}

		if (!sEndereco.equals(EnderecoAntes)) {
			SavoDados = 1;
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append(System.getProperty("line.separator"));

			strAuditoria.append("Endereco antes = " + EnderecoAntes);
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append("Endereco depois = " + sEndereco);
		}

		if (!sComplemento.equals(ComplementoAntes)) {
			SavoDados = 1;
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append(System.getProperty("line.separator"));

			strAuditoria.append("Complemento antes = " + ComplementoAntes);
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append("Complemento depois = " + sComplemento);
		}

		if (!sBairro.equals(BairroAntes)) {
			SavoDados = 1;
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append(System.getProperty("line.separator"));

			strAuditoria.append("Bairro antes = " + BairroAntes);
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append("Bairro depois = " + sBairro);
		}

		if (!sCidade.equals(CidadeAntes)) {
			SavoDados = 1;
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append(System.getProperty("line.separator"));

			strAuditoria.append("Cidade antes = " + CidadeAntes);
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append("Cidade depois = " + sCidade);
		}

		if (!sUF.equals(UFAntes)) {
			SavoDados = 1;
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append(System.getProperty("line.separator"));

			strAuditoria.append("UF antes = " + UFAntes);
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append("UF depois = " + sUF);
		}

		if (!sTelefone.equals(TelefoneAntes)) {
			SavoDados = 1;
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append(System.getProperty("line.separator"));

			strAuditoria.append("Telefone antes = " + TelefoneAntes);
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append("Telefone depois = " + sTelefone);
		}

		if (!sContatoSMS.equals(ContatoAntes)) {
			SavoDados = 1;
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append(System.getProperty("line.separator"));

			strAuditoria.append("Contato antes = " + ContatoAntes);
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append("Contato depois = " + sContatoSMS);
		}

		if (!sEmail.equals(EmailAntes)) {
			SavoDados = 1;
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append(System.getProperty("line.separator"));

			strAuditoria.append("E-mail antes = " + EmailAntes);
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append("E-mail depois = " + sEmail);
		}

		if (!sEquipe.equals(EquipeAntes)) {
			SavoDados = 1;
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append(System.getProperty("line.separator"));

			strAuditoria.append("Equipe antes = " + EquipeAntes);
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append("Equipe depois = " + sEquipe);
		}

		if (!sPai.equals(PaiAntes)) {
			SavoDados = 1;
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append(System.getProperty("line.separator"));

			strAuditoria.append("Pai antes = " + PaiAntes);
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append("Pai depois = " + sPai);
		}

		if (!sMae.equals(MaeAntes)) {
			SavoDados = 1;
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append(System.getProperty("line.separator"));

			strAuditoria.append("Mae antes = " + MaeAntes);
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append("Mae depois = " + sMae);
		}

		if (!sConjuge.equals(ConjugeAntes)) {
			SavoDados = 1;
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append(System.getProperty("line.separator"));

			strAuditoria.append("Conjuge antes = " + ConjugeAntes);
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append("Conjuge depois = " + sConjuge);
		}

		if (!sObservacao.equals(ObservacaoAntes)) {
			SavoDados = 1;
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append(System.getProperty("line.separator"));

			strAuditoria.append("Observacao antes = " + ObservacaoAntes);
			strAuditoria.append(System.getProperty("line.separator"));
			strAuditoria.append("Observacao depois = " + sObservacao);
		}

		// LOGIN is left empty and CHAVE is the client code. A failed insert beeps and shows a
		// toast but does not stop the save.
		if (SavoDados == 1) {
			ContentValues Tabela2 = new ContentValues();

			Tabela2.clear();

			Tabela2.put("LOGIN", "");
			Tabela2.put("TABELA", "SACOLEIRAS");
			Tabela2.put("CHAVE", PRI_Cod);
			Tabela2.put("ORIGEM", "SACDROID");

			Tabela2.put("DATA", Funcoes.DataAtual());
			Tabela2.put("HORA", Funcoes.HoraAtual());

			Tabela2.put("REGISTRO", strAuditoria.toString());

			if (helper.insert("AUDITORIA", "_id", Tabela2) <= 0) {
				Funcoes.BeepErro(this.getBaseContext());
				ToastManager.show(this.getBaseContext(), "Não foi possível incluir Auditoria!", 2, 3);
			}

		}

	}

	/**
	 * Checks the typed CPF/CNPJ for duplicates and may open a dialog or Clientes_StatusActvity. It
	 * returns false only when a negative status was found and the CPF cleared, and true otherwise,
	 * even while a dialog is still waiting for an answer.
	 */
	public boolean ValidaCPF() {

		String sCPF = edCpf.getText().toString();
		sCPF = Funcoes.RemoveCaracteres(sCPF);

		// With blocking off, SACOLEIRAS is checked first and then SACOLEIRASSTATUS; with blocking
		// on, only SACOLEIRASSTATUS is checked here.
		if (!mParametros.getMyBloquearNovoCliente().equals("SIM")) {
			PRI_JaValidou = false;
			// A match in SACOLEIRAS asks through ConfirmaJaExiste whether to make a new record
			// anyway.
			if (JAExisteNaPraca()) {
				if (PRI_StatusSacoleira.equals("NEGATIVADO") || PRI_StatusSacoleira.equals("INADIMPLENTE")) {
					Funcoes.MsgAlerta("Atenção", "CPF/CNPJ já inativado/inadimplente!\n" + PRI_ClienteExiste + " - " + PRI_ClienteNomeExiste, edCpf
							.getRootView());
					PRI_JaValidou = true;
					edCpf.setText("");
					return false;
				} else {
					ConfirmaJaExiste(sCPF);
				}
			} else if (JAExiste()) {
				if (PRI_StatusSacoleira.equals("NEGATIVADO") || PRI_StatusSacoleira.equals("INADIMPLENTE")) {
					Funcoes.MsgAlerta("Atenção", "CPF/CNPJ já inativado/inadimplente!\n" + PRI_ClienteExiste + " - " + PRI_ClienteNomeExiste, edCpf
							.getRootView());
					PRI_JaValidou = true;
					edCpf.setText("");
					return false;
				} else {
					// A match only in SACOLEIRASSTATUS opens the status screen with request code
					// 1; its reply arrives in onActivityResult.
					Intent i = new Intent(this.getBaseContext(), Clientes_StatusActvity.class);
					i.putExtra("cpf", sCPF);
					startActivityForResult(i, 1);
				}
			}

			// The reservation check runs after the duplicate checks and may lock the team field.
			ChecaReserva(sCPF);

		} else {

			if (JAExiste()) {
				if (PRI_StatusSacoleira.equals("NEGATIVADO") || PRI_StatusSacoleira.equals("INADIMPLENTE")) {
					Funcoes.MsgAlerta("Atenção", "CPF/CNPJ já inativado/inadimplente!\n" + PRI_ClienteExiste + " - " + PRI_ClienteNomeExiste, edCpf
							.getRootView());
					PRI_JaValidou = true;
					edCpf.setText("");
					return false;
				} else {
					Intent i = new Intent(this.getBaseContext(), Clientes_StatusActvity.class);
					i.putExtra("cpf", sCPF);
					startActivityForResult(i, 1);
				}
			}

			ChecaReserva(sCPF);

		}
		return true;
	}

	/**
	 * Closes the team cursor and stops location updates; any error from the location release is
	 * ignored.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (cursorEquipe != null) {
			cursorEquipe.close();
		}
		try {
			if (mDadosGPS != null) {
				mDadosGPS.DestroyLocation();
			}
		} catch (Exception ignored) {

		}
	}

	/**
	 * Copies the form into the singleton, turning an empty _id into "0". UF, team and GPS are not
	 * copied here, because their own handlers write them to the singleton directly.
	 */
	public void setValores() {

		if (_id.equals("")) {
			mDados.setId("0");
		} else {
			mDados.setId(_id);
		}

		mDados.setCod(PRI_Cod);
		mDados.setDescricaoSacoleira(edNome.getText().toString());
		mDados.setIndicacao(edIndicacao.getText().toString());
		mDados.setCpf(edCpf.getText().toString());
		mDados.setIdentidade(edIdentidade.getText().toString());
		mDados.setObservacao(edObservacao.getText().toString());

		mDados.setEmail(edEmail.getText().toString());
		mDados.setNivel(edNivel.getText().toString());
		mDados.setPai(edPai.getText().toString());
		mDados.setMae(edMae.getText().toString());
		mDados.setConjuge(edConjuge.getText().toString());
		mDados.setSpc(edSpc.getText().toString());

		mDados.setTelefone(edTelefone.getText().toString());
		mDados.setContatoSMS(edContatoSMS.getText().toString());

		mDados.setCep(edCep.getText().toString());
		mDados.setEndereco(edEndereco.getText().toString());
		mDados.setComplemento(edComplemento.getText().toString());
		mDados.setBairro(edBairro.getText().toString());
		mDados.setCidade(edMun.getText().toString());

		mDados.setStatus(edStatus.getText().toString());
		// The date is stored in converted form through InverteData.
		mDados.setDataNasc(Funcoes.InverteData(edDataNasc.getText().toString()));
	}

	/**
	 * Attaches the focus listeners; most only call setValores on focus loss, so the singleton
	 * follows the form. Everything sits inside one try, so an exception stops the remaining
	 * listeners from being attached.
	 */
	public void CarregaMetodos() {
		try {

			edNome.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (!hasFocus) {

						// Leaving the name while the address is empty reads the location and, when
						// a reading exists, fills the address from it.
						if (edEndereco.getText().toString().equals("")) {
							String mGps = "";
							if (ChecaGPS()) {
								mDadosGPS = LocationSingleton.getInstance(mParametros.getMyContext());
								mDadosGPS.startLocationUpdates();

								mDadosGPS.getLastLocation();
								mGps = mDadosGPS.getGPS();
							}

							if (mGps.equals("")) {
								edGPS.setText("ATUALIZAR GPS");
							} else {
								edGPS.setText(mGps);
							}

							mDados.setGPS(mGps);

							if (!mGps.equals("")) {
								AtualizaAddress();
							}
						}

						setValores();
					}

				}
			});

			edIdentidade.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (!hasFocus) {
						setValores();
					}

				}
			});

			edIndicacao.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (!hasFocus) {
						setValores();
					}

				}
			});

			String sCPF = edCpf.getText().toString();
			sCPF = Funcoes.RemoveCaracteres(sCPF);

			// For an existing record that already has a CPF, the listener only reformats and
			// warns; otherwise, leaving the field runs the duplicate checks. From API 29 on, each
			// listener is installed on touch instead of at once.
			if (!PRI_Operacao.equals("I") && !sCPF.equals("")) {
				if (Build.VERSION.SDK_INT >= 29) {
					edCpf.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// This listener has no focus test, so it runs both when the field
							// gains focus and when it loses it.
							edCpf.setOnFocusChangeListener(new OnFocusChangeListener() {
								@Override
								public void onFocusChange(View v, boolean hasFocus) {


									String sCPFCNPJ = Funcoes.RemoveCaracteres(edCpf.getText().toString());
									if (sCPFCNPJ.length() == 11) {
										sCPFCNPJ = Funcoes.RemoveCaracteres(sCPFCNPJ);
										edCpf.setText(Funcoes.formatCpf(sCPFCNPJ));
									} else if (sCPFCNPJ.length() == 14) {
										sCPFCNPJ = Funcoes.RemoveCaracteres(sCPFCNPJ);
										edCpf.setText(Funcoes.formatCnpj(sCPFCNPJ));
									}

									// With the warning on, focus is sent to edNome, so the CPF
									// field cannot keep focus.
									if (PRI_AlertaCPFEmpresa) {
										ToastManager.show(getBaseContext(), "CPF não pode ser editado. Esta alteração deverá ser realizada na empresa!",
												0, 3);
										edNome.requestFocus();
									}


								}
							});
							// Returning false lets the touch reach the view as usual; each touch
							// installs a new focus listener.
							return false;
						}
					});
				} else {
					edCpf.setOnFocusChangeListener(new OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {


							String sCPFCNPJ = Funcoes.RemoveCaracteres(edCpf.getText().toString());
							if (sCPFCNPJ.length() == 11) {
								sCPFCNPJ = Funcoes.RemoveCaracteres(sCPFCNPJ);
								edCpf.setText(Funcoes.formatCpf(sCPFCNPJ));
							} else if (sCPFCNPJ.length() == 14) {
								sCPFCNPJ = Funcoes.RemoveCaracteres(sCPFCNPJ);
								edCpf.setText(Funcoes.formatCnpj(sCPFCNPJ));
							}

							if (PRI_AlertaCPFEmpresa) {
								ToastManager.show(getBaseContext(), "CPF não pode ser editado. Esta alteração deverá ser realizada na empresa!",
										0, 3);
								edNome.requestFocus();
							}


						}
					});
				}
			} else {

				if (Build.VERSION.SDK_INT >= 29) {
					edCpf.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {

							edCpf.setOnFocusChangeListener(new OnFocusChangeListener() {
								@Override
								public void onFocusChange(View v, boolean hasFocus) {
									// edCpf.hasFocus() is false when focus has just left the
									// field.
									if (!edCpf.hasFocus()) {
										String sCPFCNPJ = Funcoes.RemoveCaracteres(edCpf.getText().toString());
										if (sCPFCNPJ.length() == 11) {
											sCPFCNPJ = Funcoes.RemoveCaracteres(sCPFCNPJ);
											edCpf.setText(Funcoes.formatCpf(sCPFCNPJ));
										} else if (sCPFCNPJ.length() == 14) {
											sCPFCNPJ = Funcoes.RemoveCaracteres(sCPFCNPJ);
											edCpf.setText(Funcoes.formatCnpj(sCPFCNPJ));
										}

										// With blocking on, a match in SACOLEIRAS only warns, or
										// clears the CPF for a negative status. Otherwise
										// ValidaCPF runs and the singleton is refreshed.
										if (JAExisteNaPraca()) {
											if (mParametros.getMyBloquearNovoCliente().equals("SIM")) {
												if (PRI_StatusSacoleira.equals("NEGATIVADO") || PRI_StatusSacoleira.equals("INADIMPLENTE")) {
													Funcoes.MsgAlerta("Atenção",
															"CPF/CNPJ já inativado/inadimplente!\n" + PRI_ClienteExiste + " - " + PRI_ClienteNomeExiste, edCpf.getRootView());
													edCpf.setText("");
													return;
												} else {
													Funcoes.MsgAlerta("Atenção",
															"CPF/CNPJ já cadastrado em Clientes!\n" + PRI_ClienteExiste + " - " + PRI_ClienteNomeExiste, edCpf.getRootView());
												}
											} else {
												ValidaCPF();
												setValores();
											}
										} else {
											ValidaCPF();
											setValores();
										}

									}
								}
							});
							return false;
						}
					});
				} else {
					edCpf.setOnFocusChangeListener(new OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (!hasFocus) {

								String sCPFCNPJ = Funcoes.RemoveCaracteres(edCpf.getText().toString());
								if (sCPFCNPJ.length() == 11) {
									sCPFCNPJ = Funcoes.RemoveCaracteres(sCPFCNPJ);
									edCpf.setText(Funcoes.formatCpf(sCPFCNPJ));
								} else if (sCPFCNPJ.length() == 14) {
									sCPFCNPJ = Funcoes.RemoveCaracteres(sCPFCNPJ);
									edCpf.setText(Funcoes.formatCnpj(sCPFCNPJ));
								}

								if (JAExisteNaPraca()) {
									if (mParametros.getMyBloquearNovoCliente().equals("SIM")) {
										if (PRI_StatusSacoleira.equals("NEGATIVADO") || PRI_StatusSacoleira.equals("INADIMPLENTE")) {
											Funcoes.MsgAlerta("Atenção",
													"CPF/CNPJ já inativado/inadimplente!\n" + PRI_ClienteExiste + " - " + PRI_ClienteNomeExiste, edCpf.getRootView());
											edCpf.setText("");
											return;
										} else {
											Funcoes.MsgAlerta("Atenção",
													"CPF/CNPJ já cadastrado em Clientes!\n" + PRI_ClienteExiste + " - " + PRI_ClienteNomeExiste, edCpf.getRootView());
										}
									} else {
										ValidaCPF();
										setValores();
									}
								} else {
									ValidaCPF();
									setValores();
								}
							}

						}
					});
				}

			}

			edObservacao.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (!hasFocus) {
						setValores();
					}

				}
			});

			edEmail.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (!hasFocus) {
						setValores();
					}

				}
			});

			edNivel.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (!hasFocus) {
						setValores();
					}

				}
			});

			edPai.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (!hasFocus) {
						setValores();
					}

				}
			});

			edMae.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (!hasFocus) {
						setValores();
					}

				}
			});

			edConjuge.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (!hasFocus) {
						setValores();
					}

				}
			});

			edSpc.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (!hasFocus) {
						setValores();
					}

				}
			});

			edEndereco.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (!hasFocus) {
						setValores();
					}

				}
			});

			edBairro.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (!hasFocus) {
						setValores();
					}

				}
			});

			edMun.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (!hasFocus) {
						setValores();
					}

				}
			});

			edTelefone.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (!hasFocus) {
						setValores();
					} else {
						// Entering an empty phone field while the SMS contact has a number offers
						// to copy that number.
						String sTelefone = Funcoes.LimpaTEL(edTelefone.getText().toString());
						String sContatoSMS = Funcoes.LimpaTEL(edContatoSMS.getText().toString());
						if (sTelefone.equals("") && !sContatoSMS.equals("")) {
							CopiarTelefone();
						}
					}

				}
			});

			edCep.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (!hasFocus) {
						setValores();
					}

				}
			});

			edContatoSMS.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (!hasFocus) {
						setValores();
					}

				}
			});

			spUF.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					// The UF spinner takes no typing, so the keyboard is hidden when it gains
					// focus.
					if (hasFocus) {
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(spUF.getWindowToken(), 0);
					}

				}
			});

			edDataNasc.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (!hasFocus) {
						setValores();
					}

				}
			});

		} catch (Exception ignored) {

		}
	}

	private void FocarFocus() {

		edNome.setFocusable(true);
		edNome.setFocusableInTouchMode(true);
		edNome.post(new Runnable() {
			@Override
			public void run() {
				edNome.requestFocus();
			}
		});

		if (PRI_Operacao.equals("V")) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edNome.getWindowToken(), 0);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			edNome.setInputType(InputType.TYPE_NULL);
		}
	}

	/**
	 * Refills the form from the singleton without touching the database, positioning the UF
	 * spinner last.
	 */
	public void CarregaDadosClasse() {

		edCodigo.setText(mDados.getCod());

		edNome.setText(mDados.getDescricaoSacoleira());
		edIndicacao.setText(mDados.getIndicacao());
		edIdentidade.setText(mDados.getIdentidade());
		String sCPFCNPJ = Funcoes.RemoveCaracteres(mDados.getCpf());

		// Same 11/14-digit formatting as in CarregaDados; any other length leaves the field empty.
		if (sCPFCNPJ.length() == 11) {
			edCpf.setText(Funcoes.formatCpf(sCPFCNPJ));
		} else if (sCPFCNPJ.length() == 14) {
			edCpf.setText(Funcoes.formatCnpj(sCPFCNPJ));
		}

		edEmail.setText(mDados.getEmail());
		edNivel.setText(mDados.getNivel());
		edPai.setText(mDados.getPai());
		edMae.setText(mDados.getMae());
		edConjuge.setText(mDados.getConjuge());
		edSpc.setText(mDados.getSpc());

		// Team text needs both the code and the name; if either is missing the field is cleared.
		if (!mDados.getEquipe().toString().equals("") && !mDados.getNomeEquipe().toString().equals("")) {
			spEquipe.setText(mDados.getEquipe() + " - " + mDados.getNomeEquipe());
		} else {
			spEquipe.setText("");
		}

		edObservacao.setText(mDados.getObservacao());
		edEndereco.setText(mDados.getEndereco());
		edComplemento.setText(mDados.getComplemento());
		edTelefone.setText(mDados.getTelefone());
		edContatoSMS.setText(mDados.getContatoSMS());
		edBairro.setText(mDados.getBairro());
		edCep.setText(mDados.getCep());
		edMun.setText(mDados.getCidade());
		edDataNasc.setText(Funcoes.ExibirData(mDados.getDataNasc()));
		edUltVendas.setText(mDados.getUltVendas());
		edPepino.setText(mDados.getPepino());

		edStatus.setText(mDados.getStatus());
		// PRI_Status is taken from the singleton again, so it matches what the form now shows.
		PRI_Status = mDados.getStatus();

		edGPS.setText(mDados.getGPS());

		PosicionaEstado(mDados.getUF());
	}

	/**
	 * Reads ID_PRACA from one VENDEDORES row; with no rows PRI_Praca stays empty.
	 */
	public void PegaPraca() {

		String SQL = "SELECT ID_PRACA FROM VENDEDORES LIMIT 1 ";
		Cursor cursor = helper.rawQuery(SQL, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					PRI_Praca = cursor.getString(cursor.getColumnIndex("ID_PRACA"));
				} while (cursor.moveToNext());
			}
		}
		if (cursor != null) {
			cursor.close();
		}

	}

	/**
	 * Selects the spinner row for a two-letter UF: positions 1 to 27 in the order below, and 0 for
	 * anything else, including empty. These positions must match the order of the estados array.
	 * The guard is cleared first, so the resulting callback does not write to the singleton.
	 */
	public void PosicionaEstado(String uf) {
		setItemSelectedUF = false;
		if (uf.equals("AC")) {
			spUF.setSelection(1);
		} else if (uf.equals("AL")) {
			spUF.setSelection(2);
		} else if (uf.equals("AM")) {
			spUF.setSelection(3);
		} else if (uf.equals("AP")) {
			spUF.setSelection(4);
		} else if (uf.equals("BA")) {
			spUF.setSelection(5);
		} else if (uf.equals("CE")) {
			spUF.setSelection(6);
		} else if (uf.equals("DF")) {
			spUF.setSelection(7);
		} else if (uf.equals("ES")) {
			spUF.setSelection(8);
		} else if (uf.equals("GO")) {
			spUF.setSelection(9);
		} else if (uf.equals("MA")) {
			spUF.setSelection(10);
		} else if (uf.equals("MT")) {
			spUF.setSelection(11);
		} else if (uf.equals("MS")) {
			spUF.setSelection(12);
		} else if (uf.equals("MG")) {
			spUF.setSelection(13);
		} else if (uf.equals("PA")) {
			spUF.setSelection(14);
		} else if (uf.equals("PB")) {
			spUF.setSelection(15);
		} else if (uf.equals("PR")) {
			spUF.setSelection(16);
		} else if (uf.equals("PE")) {
			spUF.setSelection(17);
		} else if (uf.equals("PI")) {
			spUF.setSelection(18);
		} else if (uf.equals("RJ")) {
			spUF.setSelection(19);
		} else if (uf.equals("RN")) {
			spUF.setSelection(20);
		} else if (uf.equals("RS")) {
			spUF.setSelection(21);
		} else if (uf.equals("RO")) {
			spUF.setSelection(22);
		} else if (uf.equals("RR")) {
			spUF.setSelection(23);
		} else if (uf.equals("SC")) {
			spUF.setSelection(24);
		} else if (uf.equals("SP")) {
			spUF.setSelection(25);
		} else if (uf.equals("SE")) {
			spUF.setSelection(26);
		} else if (uf.equals("TO")) {
			spUF.setSelection(27);
		} else {
			spUF.setSelection(0);
		}

	}

	/**
	 * Fills the spinner from the estados array. A user pick stores the first two characters of the
	 * entry as UF, and the placeholder SELECIONE UM ESTADO stores an empty UF.
	 */
	public void ListaUF() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.estados, R.layout.spinner_padrao);
		adapter.setDropDownViewResource(R.layout.spinner_padrao);
		spUF.setAdapter(adapter);
		spUF.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// The first callback after the adapter is set, or after PosicionaEstado, only
				// re-arms the flag.
				if (setItemSelectedUF) {
					String sUF = "";
					if (parent.getItemAtPosition(position).equals("SELECIONE UM ESTADO")) {
						sUF = "";
					} else {
						sUF = parent.getItemAtPosition(position).toString().substring(0, 2);
					}
					mDados.setUF(sUF);
				} else {
					setItemSelectedUF = true;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Describes the client's latest order with status FECHADO or PEPINO (highest ID_PEDIDO) as its
	 * ANOSEMCOB plus the sum of three sale values. VLVENDAPEDIDO 100, VLVENPEDCOMISSAOFIXA 20 and
	 * VLVENPEDSEMCOMISSAO 5 give Valor 125, formatted by FormataDoubleSemCifrao. It returns empty
	 * text when no such order exists.
	 */
	public String VendaAtual(String Codigo) {

		String Venda = "";
		String SQL = " SELECT ANOSEMCOB, VLVENDAPEDIDO, VLVENPEDCOMISSAOFIXA, VLVENPEDSEMCOMISSAO, VLCOMISSACOLEIRA, VLPEPINO, VLFATORVENDA "

				+ " FROM PEDIDOS ";
		SQL += " WHERE ID_SACOLEIRA = '" + Codigo + "' " + "";
		SQL += " AND (STATUS = 'FECHADO' OR STATUS = 'PEPINO') " + "";
		SQL += " ORDER BY ID_PEDIDO DESC LIMIT 1 ";
		Cursor curVenda = helper.rawQuery(SQL, null);
		if ((curVenda.getCount() != 0) && (curVenda.moveToFirst())) {
			do {

				Venda = "Atual: " + curVenda.getString(curVenda.getColumnIndex("ANOSEMCOB"));
				Venda += " Valor: " + Funcoes.FormataDoubleSemCifrao(
					curVenda.getDouble(curVenda.getColumnIndex("VLVENDAPEDIDO")) + curVenda.getDouble(curVenda.getColumnIndex("VLVENPEDCOMISSAOFIXA")) + curVenda.getDouble(curVenda.getColumnIndex("VLVENPEDSEMCOMISSAO")));

			} while (curVenda.moveToNext());
		}
		if (curVenda != null) {
			curVenda.close();
		}

		return Venda;
	}

	/**
	 * True when any PEDIDOS row for PRI_Cod has status PEPINO and a positive VLPEPINO.
	 */
	public boolean ChecaPepinoAtual() {

		boolean bChecaPepinoAtual = false;

		String SQL = "SELECT _id FROM PEDIDOS WHERE STATUS = 'PEPINO' AND ID_SACOLEIRA  = " + PRI_Cod.toString() + " AND VLPEPINO > 0" + " LIMIT 1 ";
		Cursor c = helper.rawQuery(SQL, null);
		if (c.getCount() != 0 && c.moveToFirst()) {
			do {
				bChecaPepinoAtual = true;

			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}

		return bChecaPepinoAtual;
	}

	/**
	 * True when PEPINOS holds a DIGITADO row for PRI_Cod with ID_PRACAPAGTO 0 and a positive
	 * VALOR.
	 */
	public boolean ChecaPepinoAntigo() {

		boolean bChecaPepinoAntigo = false;

		String SQL = "SELECT _id FROM PEPINOS WHERE STATUS = 'DIGITADO' AND ID_PRACAPAGTO = 0 AND ID_SACOLEIRA = '" + PRI_Cod.toString() + "' AND VALOR > 0"
				+ " LIMIT 1 ";
		Cursor c = helper.rawQuery(SQL, null);
		if (c.getCount() != 0 && c.moveToFirst()) {
			do {
				bChecaPepinoAntigo = true;

			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}

		return bChecaPepinoAntigo;
	}

	/**
	 * Looks the CPF up in RESERVACPF. When a row with a NOME is found, the reserved team is shown,
	 * stored in the singleton and locked. Without a match nothing changes, so a team locked by an
	 * earlier call stays locked.
	 */
	public void ChecaReserva(String sCPF) {

		String sEquipe = "";
		String sNomeEquipe = "";
		String SQL = " SELECT ID_EQUIPE, CPF, NOME " + " FROM RESERVACPF ";
		SQL += " WHERE CPF = ? ";
		SQL += " LIMIT 1 ";
		Cursor cReserva = helper.rawQuery(SQL, new String[]{sCPF});
		if ((cReserva.getCount() != 0) && (cReserva.moveToFirst())) {
			do {
				sEquipe = cReserva.getString(cReserva.getColumnIndex("ID_EQUIPE"));
				sNomeEquipe = cReserva.getString(cReserva.getColumnIndex("NOME"));
			} while (cReserva.moveToNext());
		}
		if (cReserva != null) {
			cReserva.close();
		}

		if (!sNomeEquipe.equals("")) {
			spEquipe.setText(sEquipe + " - " + sNomeEquipe);
			mDados.setEquipe(sEquipe);
			mDados.setNomeEquipe(sNomeEquipe);
			spEquipe.setEnabled(false);
			spEquipe.setInputType(InputType.TYPE_NULL);
		}
	}

	/**
	 * Builds the birth date picker for DATE_DIALOG_ID; any other id gives no dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DATE_DIALOG_ID:
				return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		}
		return null;
	}

	/**
	 * Writes the picked date as dd/MM/yyyy. DatePicker months start at 0, so monthOfYear 2 is
	 * written as 03, and day 5 as 05.
	 */
	private OnDateSetListener mDateSetListener = new OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			mYear = year;
			mMonth = monthOfYear + 1;
			String mes = "" + mMonth;
			if (mes.length() < 2) {
				mes = "0" + mMonth;
			}
			mDay = dayOfMonth;
			String dia = "" + mDay;
			if (dia.length() < 2) {
				dia = "0" + mDay;
			}
			edDataNasc.setText(new StringBuilder().append(dia).append("/").append(mes).append("/").append(mYear));
		}
	};

	/**
	 * Asks before refreshing. Sim reads the last location, stores it in the singleton even when
	 * empty, and fills the address when a reading exists.
	 */
	public void GPS_Click(View v) {
		AlertDialog.Builder alerta2 = new AlertDialog.Builder(this);
		alerta2.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				String mGps = "";
				if (ChecaGPS()) {
					mDadosGPS = LocationSingleton.getInstance(mParametros.getMyContext());
					mDadosGPS.startLocationUpdates();

					mDadosGPS.getLastLocation();
					mGps = mDadosGPS.getGPS();
				}

				if (mGps.equals("")) {
					edGPS.setText("ATUALIZAR GPS");
				} else {
					edGPS.setText(mGps);
				}

				mDados.setGPS(mGps);

				if (!mGps.equals("")) {
					AtualizaAddress();
				}

			}
		});

		alerta2.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		alerta2.setMessage("Deseja atualizar as coordenadas do GPS?");
		alerta2.show();
	}

	/**
	 * Sim copies the SMS contact text into the phone field; the singleton gets it when the phone
	 * field next loses focus.
	 */
	public void CopiarTelefone() {
		AlertDialog.Builder alerta2 = new AlertDialog.Builder(this);
		alerta2.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				edTelefone.setText(edContatoSMS.getText());

			}
		});

		alerta2.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		alerta2.setMessage("Deseja copiar do Whatsapp/SMS?");
		alerta2.show();
	}

	/**
	 * Sim saves without a CPF/CNPJ; Não leaves the form open unchanged.
	 */
	public void ConfirmaCPFVazio() {
		AlertDialog.Builder alerta2 = new AlertDialog.Builder(this);
		alerta2.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				gravar();

			}
		});

		alerta2.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		alerta2.setMessage("CPF/CNPJ não informado, deseja continuar?");
		alerta2.show();
	}

	public void ConfirmaCPF() {
		AlertDialog.Builder alerta2 = new AlertDialog.Builder(this);
		alerta2.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				gravar();

			}
		});

		alerta2.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		alerta2.setMessage("CPF/CNPJ já cadastrado, deseja continuar?");
		alerta2.show();
	}

	/**
	 * Shows the matching record. Either answer marks the CPF as validated, and Não also clears the
	 * CPF field.
	 */
	public void ConfirmaJaExiste(final String sCPF) {
		AlertDialog.Builder alerta2 = new AlertDialog.Builder(this);
		alerta2.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PRI_JaValidou = true;
			}
		});

		alerta2.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PRI_JaValidou = true;
				edCpf.setText("");
			}
		});

		alerta2.setMessage("Sacoleira já existe!\n\nDeseja realizar um novo cadastro?\n\n" + PRI_ClienteExiste + " - " + PRI_ClienteNomeExiste + " - "
				+ edCpf.getText().toString() + "\n");
		alerta2.show();
	}

	/**
	 * Searches SACOLEIRASSTATUS for the typed CPF/CNPJ digits, skipping the client's own code
	 * unless in insert mode, and leaves the match's code, name and status in the PRI_ fields. An
	 * empty CPF returns false with those fields cleared.
	 */
	public boolean JAExiste() {

		boolean Existe = false;
		String SQL = "";
		Cursor cCliente;

		String sCPFCNPJ = edCpf.getText().toString();
		sCPFCNPJ = Funcoes.RemoveCaracteres(sCPFCNPJ);

		PRI_ClienteExiste = "";
		PRI_ClienteNomeExiste = "";
		PRI_StatusSacoleira = "";

		if (sCPFCNPJ.equals("")) {
			return false;
		}

		if (!PRI_Operacao.equals("I")) {
			SQL = "SELECT ID_SACOLEIRA, STATUS, DESCRICAODASACOLEIRA FROM SACOLEIRASSTATUS WHERE CPF = ?";
			SQL += " AND ID_SACOLEIRA != '" + PRI_Cod + "'" + "";
			SQL += " LIMIT 1 ";
			cCliente = helper.rawQuery(SQL, new String[]{sCPFCNPJ});
		} else {
			SQL = "SELECT ID_SACOLEIRA, STATUS, DESCRICAODASACOLEIRA FROM SACOLEIRASSTATUS WHERE CPF = ? LIMIT 1 ";
			cCliente = helper.rawQuery(SQL, new String[]{sCPFCNPJ});
		}
		if ((cCliente.getCount() != 0) && (cCliente.moveToFirst())) {
			do {
				Existe = true;
				PRI_ClienteExiste = cCliente.getString(cCliente.getColumnIndex("ID_SACOLEIRA"));
				PRI_ClienteNomeExiste = cCliente.getString(cCliente.getColumnIndex("DESCRICAODASACOLEIRA"));
				PRI_StatusSacoleira = cCliente.getString(cCliente.getColumnIndex("STATUS"));
			} while (cCliente.moveToNext());
		}
		if (cCliente != null) {
			cCliente.close();
		}

		return Existe;
	}

	/**
	 * Same search over SACOLEIRAS. Here the own code is skipped only for operation "A", so under
	 * "V" the record's own row can match.
	 */
	public boolean JAExisteNaPraca() {

		boolean Existe = false;
		String SQL = "";
		Cursor cCliente;

		String sCPFCNPJ = edCpf.getText().toString();
		sCPFCNPJ = Funcoes.RemoveCaracteres(sCPFCNPJ);

		PRI_ClienteExiste = "";
		PRI_ClienteNomeExiste = "";
		PRI_StatusSacoleira = "";

		if (sCPFCNPJ.equals("")) {
			return false;
		}

		if (PRI_Operacao.equals("A")) {
			SQL = "SELECT ID_SACOLEIRA, DESCRICAODASACOLEIRA, STATUS FROM SACOLEIRAS WHERE CPF = ?";
			SQL += " AND ID_SACOLEIRA != '" + PRI_Cod + "'" + "";
			SQL += " LIMIT 1 ";
			cCliente = helper.rawQuery(SQL, new String[]{sCPFCNPJ});

		} else {

			SQL = "SELECT ID_SACOLEIRA, DESCRICAODASACOLEIRA, STATUS FROM SACOLEIRAS WHERE CPF = ? LIMIT 1 ";
			cCliente = helper.rawQuery(SQL, new String[]{sCPFCNPJ});
		}
		if ((cCliente.getCount() != 0) && (cCliente.moveToFirst())) {
			do {
				Existe = true;
				PRI_ClienteExiste = cCliente.getString(cCliente.getColumnIndex("ID_SACOLEIRA"));
				PRI_ClienteNomeExiste = cCliente.getString(cCliente.getColumnIndex("DESCRICAODASACOLEIRA"));
				PRI_StatusSacoleira = cCliente.getString(cCliente.getColumnIndex("STATUS"));
			} while (cCliente.moveToNext());
		}
		if (cCliente != null) {
			cCliente.close();
		}

		return Existe;
	}

	/**
	 * Accepts the team code when SACOLEIRASSTATUS has that ID_SACOLEIRA.
	 */
	public boolean EquipeExiste(String sCodigoEquipe, String sCPF) {

		boolean bExiste = true;
		String SQL = "";
		Cursor c;

		SQL = "SELECT ID_SACOLEIRA FROM SACOLEIRASSTATUS WHERE ID_SACOLEIRA = ?";
		SQL += " LIMIT 1 ";
		c = helper.rawQuery(SQL, new String[]{sCodigoEquipe});
		if (c.getCount() == 0) {
			bExiste = false;
		} else if (c.moveToFirst()) {
			do {
				bExiste = true;
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}

		// a team code is also accepted when the CPF has a reservation
		if (!bExiste) {
			SQL = "SELECT ID_EQUIPE FROM RESERVACPF WHERE CPF = ?";
			SQL += " LIMIT 1 ";
			c = helper.rawQuery(SQL, new String[]{sCPF});
			if (c.getCount() == 0) {
				bExiste = false;
			} else if (c.moveToFirst()) {
				do {
					bExiste = true;
				} while (c.moveToNext());
			}
			if (c != null) {
				c.close();
			}
		}

		return bExiste;
	}

	/**
	 * Creates the SACOLEIRASSTATUS row for a new client with STATUS ATIVA and DEBITO 0, taking
	 * praça and seller data from the settings singleton. A failure shows a toast and returns
	 * false.
	 */
	private boolean InsereSacoleiraSatus(String sIDSAcoleira) {
		boolean inseriu = false;
		ContentValues values = new ContentValues();
		values.put("ID_SACOLEIRA", sIDSAcoleira);
		values.put("DESCRICAODASACOLEIRA", Funcoes.RemoveAcento(mDados.getDescricaoSacoleira().toString()));
		values.put("ID_PRACA", mParametros.getMyPraca());
		values.put("DESCRICAODAPRACA", mParametros.getMyNomePraca());
		values.put("ID_VENDEDOR", mParametros.getMyVendedor());
		values.put("ID_VENDEDOR2", mParametros.getMyVendedor2());

		values.put("DESCRICAODOVENDEDOR", mParametros.getMyNomeVendedor());

		String CPF = mDados.getCpf();
		CPF = Funcoes.RemoveCaracteres(CPF);
		values.put("CPF", CPF);

		String sTelefone = Funcoes.RemoveAcento(mDados.getTelefone().toString());
		String sContatoSMS = mDados.getContatoSMS();
		sContatoSMS = Funcoes.RemoveCaracteres(sContatoSMS);
		String sEndereco = Funcoes.RemoveAcento(mDados.getEndereco().toString());
		String sBairro = Funcoes.RemoveAcento(mDados.getBairro().toString());
		String sCidade = Funcoes.RemoveAcento(mDados.getCidade().toString());
		String sIndicacao = Funcoes.RemoveAcento(mDados.getIndicacao().toString());
		String sObservacao = Funcoes.RemoveAcento(mDados.getObservacao().toString());

		values.put("TELEFONE", sTelefone);
		values.put("CONTATOSMS", sContatoSMS);
		values.put("ENDERECO", sEndereco);
		values.put("BAIRRO", sBairro);
		values.put("CIDADE", sCidade);
		values.put("INDICACAO", sIndicacao);
		values.put("GPS", mDados.getGPS().toString());
		values.put("OBSERVACAO", sObservacao);

		values.put("STATUS", "ATIVA");

		values.put("DEBITO", 0);

		values.put("DATA", Funcoes.DataAtual());
		values.put("HORA", Funcoes.HoraAtual());

		values.put("ORIGEM", "DB");

		if (helper.insert("SACOLEIRASSTATUS", "_id", values) > 0) {
			inseriu = true;
		} else {
			ToastManager.show(getBaseContext(), "Não foi possível Incluir a Sacoleira como Equipe!", 2, 3);
			inseriu = false;
		}
		return inseriu;
	}

	/**
	 * Refreshes praça, seller and GPS on the status row of the reused id; no matching row shows a
	 * toast and returns false.
	 */
	private boolean UpdateSacoleiraSatus() {
		boolean atualizou = false;
		ContentValues values = new ContentValues();

		values.put("ORIGEM", "DB");

		values.put("ID_PRACA", mParametros.getMyPraca());
		values.put("DESCRICAODAPRACA", mParametros.getMyNomePraca());
		values.put("ID_VENDEDOR", mParametros.getMyVendedor());
		values.put("ID_VENDEDOR2", mParametros.getMyVendedor2());

		values.put("DESCRICAODOVENDEDOR", mParametros.getMyNomeVendedor());
		values.put("GPS", mDados.getGPS().toString());

		if (helper.update("SACOLEIRASSTATUS", values, "ID_SACOLEIRA = '" + PRI_IDReaproveitar + "'", null) > 0) {
			atualizou = true;
		} else {
			ToastManager.show(getBaseContext(), "Não foi possível Atualizar a SacoleiraStatus!", 2, 3);
			atualizou = false;
		}
		return atualizou;
	}

	/**
	 * Handles the status screen's reply by result code 1, not by request code. Non-empty extras
	 * overwrite form fields, which reach the singleton the next time setValores runs, as at the
	 * start of Gravar_Click.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
			case 1:
				if (data != null) {

					Bundle extras = data.getExtras();
					String sApagar = extras.getString("apagar");
					// The reuse id is read first; apagar SIM then drops it and sends focus back to
					// the CPF field.
					PRI_IDReaproveitar = extras.getString("idreaproveitar");

					if (!extras.getString("NOME").equals("")) {
						edNome.setText(extras.getString("NOME"));
					}
					if (!extras.getString("TELEFONE").equals("")) {
						edTelefone.setText(extras.getString("TELEFONE"));
					}
					if (!extras.getString("CONTATOSMS").equals("")) {
						edContatoSMS.setText(extras.getString("CONTATOSMS"));
					}
					if (!extras.getString("ENDERECO").equals("")) {
						edEndereco.setText(extras.getString("ENDERECO"));
					}
					if (!extras.getString("BAIRRO").equals("")) {
						edBairro.setText(extras.getString("BAIRRO"));
					}
					if (!extras.getString("CIDADE").equals("")) {
						edMun.setText(extras.getString("CIDADE"));
					}
					if (!extras.getString("INDICACAO").equals("")) {
						edIndicacao.setText(extras.getString("INDICACAO"));
					}

					if (sApagar.equals("SIM")) {
						PRI_IDReaproveitar = "";
						FocarCPF();
					}

					// JAVALIDOU SIM lets the next save skip ValidaCPF.
					if (extras.getString("JAVALIDOU").equals("SIM")) {
						PRI_JaValidou = true;
					}
				}
				break;
		}
	}

	/**
	 * Makes the CPF field focusable and requests focus in a posted task, after the current result
	 * handling finishes.
	 */
	private void FocarCPF() {
		edCpf.setFocusable(true);
		edCpf.setFocusableInTouchMode(true);
		edCpf.post(new Runnable() {
			public void run() {
				edCpf.requestFocus();
			}
		});

	}

	public void EscondeTeclado(Spinner combo) {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(combo.getWindowToken(), 0);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Fills ENDERECO, BAIRRO, CIDADE, CEP and UF in both the form and the singleton from
	 * mDadosGPS.getAddress; it always returns empty text.
	 */
	public String AtualizaAddress() {

		String retorno = "";

		try {
			List<Address> addresses = mDadosGPS.getAddress();

			if (addresses != null) {
				if (addresses.size() > 0) {

					int iAddress = 3;


					// More than three results use index 3, otherwise index 0; five results read
					// the fourth entry, and three results read the first.
					if (addresses.size() > 3) {
						iAddress = 3;
					} else {
						iAddress = 0;
					}

					String sThoroughfare = addresses.get(iAddress).getThoroughfare();
					String sNumero = addresses.get(iAddress).getSubThoroughfare();
					String sBairro = addresses.get(iAddress).getSubLocality();
					String sCidade = "";
					// The city falls back to SubAdminArea when Locality is null.
					if (addresses.get(iAddress).getLocality() == null) {
						sCidade = addresses.get(iAddress).getSubAdminArea();
					} else {
						sCidade = addresses.get(iAddress).getLocality();
					}
					String sEstado = addresses.get(iAddress).getAdminArea();
					String sPais = addresses.get(iAddress).getCountryName();
					String sCEP = addresses.get(iAddress).getPostalCode();
					String sLocal = addresses.get(iAddress).getFeatureName();

					// A null component makes toUpperCase throw, and the catch ends the fill there,
					// so fields set before that point keep their new values.
					edEndereco.setText(sThoroughfare.toUpperCase());
					mDados.setEndereco(sThoroughfare.toUpperCase());
					edBairro.setText(sBairro.toUpperCase());
					mDados.setBairro(sBairro.toUpperCase());
					edMun.setText(sCidade.toUpperCase());
					mDados.setCidade(sCidade.toUpperCase());
					edCep.setText(sCEP);
					mDados.setCep(sCEP);

					// The state name is stripped of accents, upper-cased and passed through
					// Funcoes.SiglaUF; the result is used as the UF for the spinner and the
					// singleton.
					String sUf = Funcoes.SiglaUF(Funcoes.RemoveAcento(sEstado).toUpperCase());

					PosicionaEstado(sUf);

					mDados.setUF(sUf);

				}
			}
		} catch (Exception ignored) {

		}
		return retorno;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Form values go into the singleton before state is saved, so a restore can refill the
		// form from them.
		setValores();
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The layout is inflated again, so views are looked up afresh before the data is loaded,
		// and listeners are attached after it. The order is views, then the UF adapter, then
		// data, then HabilitaCampos, then listeners.
		setContentView(R.layout.clientes_principal);
		// getParametros reads the operation again; it is "A" if CarregaDados ran, so the form is
		// refilled from the singleton values saved in onSaveInstanceState.
		getParametros();

		ComponentesPrincipal();

		ListaUF();

		if (PRI_Operacao.equals("A")) {
			CarregaDadosClasse();
			HabilitaCampos();
		} else {
			CarregaDados();
			HabilitaCampos();
		}

		CarregaMetodos();

		// The framework's saved view state is applied last, on top of the reloaded values.
		super.onRestoreInstanceState(savedInstanceState);
	}

}
