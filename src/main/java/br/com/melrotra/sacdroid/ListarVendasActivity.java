/*
 * Lists the sale orders kept in the local SQLite database (PEDIDOS rows with STATUS 'VENDA',
 * joined to their client in SACOLEIRASSTATUS), filters them by the text box, and sorts them by the
 * field chosen in the spinner. Tapping a row copies its columns into the PRI_* fields. CreateMenu
 * and MenuChoice then read those fields to open VendasActivity, PrinterActivity and other screens,
 * or to run UPDATE and DELETE statements on PEDIDOS, PAGAMENTOS, PEDIDOSARTIGOS and PEPINOS.
 * Values pass between screens through the ParametrosSingleton and VendasSingleton instances rather
 * than through intent extras. doPrintText builds a fixed-width text receipt, createPdf draws it
 * onto PdfDocument pages and writes a file, and onClickWhatsApp shares that same file path.
 * onActivityResult refreshes the list after each child screen and can chain a sync screen or a
 * share.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Every child screen started for a result uses REQ_CODE, and onActivityResult does not check
 * requestCode, so all returns take the same path.
 */
public class ListarVendasActivity extends Activity {

	/**
	 * Cursor behind the list adapter. Each ListaPedido call replaces it and closes the previous
	 * one only after the new adapter is attached. onDestroy closes the last one.
	 */
	private Cursor cursor;
	private MyCursorAdapter dataAdapter;
	private EditText texto;
    DBHelper helper;
    /**
     * Holds the spinner label text, not a column name. ListaPedido turns it into the SQL filter
     * column and the ORDER BY clause. onCreate overwrites this initial value before any query
     * runs.
     */
    private String campo = "Data de Retorno";
	/**
	 * Screen mode read from ParametrosSingleton, with "COBRANCA" when empty. In that mode the
	 * status cell shows a letter, and the edit and confirm paths check GPS first.
	 */
	private String Pri_Tela = "";
	private int posCliente = 0;
	/**
	 * The PRI_* fields are a snapshot of the last tapped row, written by the click and long-click
	 * listeners and read later by the menu and dialog handlers. Until a row is tapped they hold
	 * empty strings and zero, so every handler depends on a tap having come first.
	 */
	private String PRI_ID = "";
	private String PRI_DtRetorno = "";
	private String PRI_Nome = "";
	private String PRI_Endereco = "";
	private String PRI_Pedido = "";
	private String PRI_Cliente = "";
	private String PRI_Status = "";
	private String PRI_CPF = "";
	private String PRI_Entregue = "";
	private String PRI_ContatoSMS = "";
	private double PRI_PerComissao = 0;
	private TextView btnResumo;
	/**
	 * Column header above the VLPEPINO cells. The view binder rewrites it for every row it binds,
	 * so it reflects the row bound last.
	 */
	private TextView lbVlPepino;
	/**
	 * Swallows the first onItemSelected callback, which the spinner fires after its adapter and
	 * selection are set. onCreate already loads the list itself, so without this flag the list
	 * would be queried twice at startup.
	 */
	private boolean setItemSelectedPed = false;
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	VendasSingleton mDados = VendasSingleton.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listar_vendas);
		
		// The database helper is obtained with the context stored in ParametrosSingleton, not with
		// this activity, and the same shared instance is used by every query in this class.
		helper = DBHelper.getInstance((mParametros.getMyContext()));
		helper.openDataBase();

		btnResumo = findViewById(R.id.btnResumo);
		lbVlPepino = findViewById(R.id.lbVlPepino);
		lbVlPepino.setText(" ");
		texto = findViewById(R.id.edComparacao);
		setItemSelectedPed = false;

		Pri_Tela = mParametros.getTela();
		if (Pri_Tela.equals("")) {
			Pri_Tela = "COBRANCA";
		}
		
		// LeOrdenacaoVenda returns the sort field saved by the spinner listener. An empty value
		// means nothing has been saved yet, and the client code becomes the default.
		if (Funcoes.LeOrdenacaoVenda().toString().equals("")) {
			campo = "Código do Cliente";
		} else {
			campo = Funcoes.LeOrdenacaoVenda().toString();
		}
		
		Spinner spinner = this.findViewById(R.id.spCampo);
		// The setSelection indexes below assume criterio_busca_vendas lists, in order: client
		// code, order code, client name, district, city and sale value. If the array changes, this
		// chain has to change with it.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.criterio_busca_vendas, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		// A saved label that matches none of the six choices falls back to index 0, the client
		// code, so an unknown stored value never leaves the spinner unset.
		if (campo.equals("Código do Cliente")) {
			spinner.setSelection(0);
		} else {
			if (campo.equals("Código do Pedido")) {
				spinner.setSelection(1);
			} else {
				if (campo.equals("Nome do Cliente")) {
					spinner.setSelection(2);
				} else {
					if (campo.equals("Bairro do Cliente")) {
						spinner.setSelection(3);
					} else {
						if (campo.equals("Cidade do Cliente")) {
							spinner.setSelection(4);
						} else {
							if (campo.equals("Valor de Venda")) {
								spinner.setSelection(5);
							} else {
								spinner.setSelection(0);
							}
						}
					}
				}
			}
		}

		// Each selection does three things. It stores the label in campo, switches the keyboard
		// (numeric for the two code fields, upper-case text otherwise, including sale value), and
		// persists the label with FileOrdenacaoVenda so the next opening of the screen restores
		// it.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(
					AdapterView<?> arg0,
					android.view.View arg1,
					int arg2, long arg3) {
				campo = arg0.getItemAtPosition(arg2).toString();
				
				if (campo.equals("Código do Pedido")) {
					texto.setInputType(InputType.TYPE_CLASS_NUMBER);
					Funcoes.FileOrdenacaoVenda("Código do Pedido", getBaseContext());
				} else {
					if (campo.equals("Código do Cliente")) {
						texto.setInputType(InputType.TYPE_CLASS_NUMBER);
						Funcoes.FileOrdenacaoVenda("Código do Cliente", getBaseContext());
					} else {
						if (campo.equals("Nome do Cliente")) {
							texto.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
							Funcoes.FileOrdenacaoVenda("Nome do Cliente", getBaseContext());
						} else {
							if (campo.equals("Bairro do Cliente")) {
								texto.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
								Funcoes.FileOrdenacaoVenda("Bairro do Cliente", getBaseContext());
							} else {
								if (campo.equals("Cidade do Cliente")) {
									texto.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
									Funcoes.FileOrdenacaoVenda("Cidade do Cliente", getBaseContext());
								} else {
									if (campo.equals("Valor de Venda")) {
										texto.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
										Funcoes.FileOrdenacaoVenda("Valor de Venda", getBaseContext());
									}
								}
							}
						}
					}
				}

				// After the first callback, each change of field reloads the list with tudo=true,
				// which also clears the search text typed for the previous field.
				if (setItemSelectedPed) {
					ListaPedido(true);
				} else {
					setItemSelectedPed = true;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		
		// EditText onTextChanged Event
        texto.addTextChangedListener(new TextWatcher() {
            // Runs a search on every keystroke. It passes tudo=false so the typed text is kept and
            // focus stays in the box.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// busca
            	ListaPedido(false);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

		// fecha o teclado Android aberto na inicialização da tela
        ListaPedido(true);
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(texto.getWindowToken(), 0);

		// Loads the SINCRONIZAAUTO flag into ParametrosSingleton. onActivityResult reads that flag
		// to decide whether to open the sync screen after a save.
		setSincronizaAuto();

		// fecha o teclado Android aberto na inicialização da tela
		RemoverFocus();

	}
	
	/**
	 * Making the box non-focusable drops the focus it takes at startup. Turning touch focus back
	 * on lets a tap still select it, and the window mode keeps the soft keyboard hidden until
	 * then.
	 */
	private void RemoverFocus() {
		texto.setFocusable(false);
		texto.setFocusableInTouchMode(true);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


	public void Sair_Click(View view) {
		finish();
	}

	/**
	 * Checks run in this order: clear the shared order data, check for a free order number, check
	 * the device clock, and, when configured, check location. Any failed check returns before
	 * VendasActivity starts.
	 */
	public void Novo_Click(View view) {
	    
		mDados.DestroyPedido();

		// verificar se tem sequencia lançada
		if ( ! VeSeqPedidoNovo()) {
			// This alert is the Funcoes version, which takes the clicked view. The local MsgAlerta
			// used further down needs no view.
			Funcoes.MsgAlerta("Atenção", "Não existe numeração de Pedido disponível!", view);
			return;
		}
		// checar data e hora do tablet
		String dt = mParametros.getMyDataUltimaAlteracao();
		String hr = mParametros.getMyHoraUltimaAlteracao();
    	if ( ! dt.equals("")) {
    		// The check is skipped when no last-change date is stored. Otherwise the date and time
    		// are joined with ":00" seconds, and a true result blocks the new sale until the clock
    		// is corrected.
    		if (Funcoes.VerificaDataHoraTablet(dt + " " + hr + ":00")) {
    			MsgAlerta("Atenção","Corrija a data/hora do Tablet!");
    			return;
    		}
    	}

		// checar GPS
		if (mParametros.getMyGpsObrigatorio().equals("SIM")) {
			boolean gpsAction = ChecaGPS();
			if (!gpsAction) {
				// From API 19 a dialog offers the location settings screen. On older versions the
				// provider setting is only read, and the method returns with no message. Either
				// way no sale starts while location is off.
				if (Build.VERSION.SDK_INT >= 19) {
					try {
						createNoGpsDialog();
					} catch (Exception e) {
						String errormsg = e.getMessage();
					}
					return;
				}
				try {
					Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
				} catch (Exception e) {
					String errormsg = e.getMessage();
				}
				return;
				}
		}


		// Operation "I" starts VendasActivity as a new entry. The edit paths below use "A" and the
		// view path uses "V" with an order already set.
		mDados.setOperacao("I");
		mDados.setStatus("VENDA");
		mParametros.setMyStatusPed("VENDA");
		mParametros.setMySalvar(false);
		mParametros.setMyGravou(false);
		Intent vendasIntent = new Intent(getBaseContext(),VendasActivity.class);
		vendasIntent.putExtra("_id", "");
		// The result comes back to onActivityResult, which reloads the list and may start a sync
		// or a share.
		startActivityForResult(vendasIntent, REQ_CODE);
	}	

	/**
	 * Shared request code for every startActivityForResult call in this class.
	 */
	static final int REQ_CODE = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the list before looking at the result code, so edits made on the child screen
		// show even when that screen was cancelled.
		this.ListaPedido(true);
		// Result 7 rebuilds this screen. It finishes, runs onDestroy's cleanup at once, sets the
		// mode to "VENDA", and starts a fresh copy of this activity, which reads that mode in
		// onCreate.
		if (resultCode == 7) {
        	finish(); // encerrar atividade
        	onDestroy();
			mParametros.setTela("VENDA");
	        startActivity(new Intent(getBaseContext(),ListarVendasActivity.class)); // chamar atividade novamente
		}

		// Result 0 is Activity.RESULT_CANCELED, so this branch also runs when the child closes
		// with back or without calling setResult. getMyGravou tells whether it actually saved.
		if (resultCode == 0) {
			if (mParametros.getMySincroniza().equals("SIM")) {
				if (mParametros.getMyGravou()) {
					Intent sincronizaPrincipalActivity = new Intent(getBaseContext(),SincronizaActivity.class);
					sincronizaPrincipalActivity.putExtra("fechar", "nao");
					// The sync screen is started with the same request code, so its own return
					// comes back here and reloads the list again.
					startActivityForResult(sincronizaPrincipalActivity, REQ_CODE);
				}
			}
		}

		if (resultCode == 0) {
			// A pending share request flag triggers a share here. The order number must already be
			// in getMyPedido for doPrintText to produce text, and the flag is cleared afterwards
			// so the share runs only once.
			if (mParametros.getMyCompartilha().equals("SIM")) {
				String doc = doPrintText();
				if (!doc.equals("")) {
					if (createPdf("Venda", doc)) {
						onClickWhatsApp("Venda");
					}
				}
				Intent intent = new Intent();
				intent.putExtra("_id", PRI_ID);
				setResult(1, intent);
				mParametros.setMyCompartilha("");
			}
		}

		// limpar memoria
		mDados.DestroyPedido();

	}

	/**
	 * Unlike menu item 4, this sets an empty order number before opening the print screen, with
	 * summary, personal data and full print all turned off.
	 */
	public void Imprimir_Click(View view) {
		mParametros.setMyResumo(false);
		mParametros.setMyPrintDadosPessoais(false);
		mParametros.setMyPrintCompleto(false);
		mParametros.setMyTipo("Venda");
		mParametros.setMyPedido("");
		startActivity(new Intent(getBaseContext(), PrinterActivity.class));
	}

	// verificar se existe sequencia de numeracao de Pedido disponivel
	private boolean VeSeqPedidoNovo() {
		// Valid ranges: with a positive start, the range is usable while ini <= fin, so 100..150
		// is true and 151..150 is false. With a negative start the magnitudes are compared, so
		// -5..-10 is true (5 <= 10) and -12..-10 is false. A start of zero is always false.
		int ini = mParametros.getMySeqPedIni();
		int fin = mParametros.getMySeqPedFin();
		if (ini > 0) {
			if (ini > fin) {
				return false;
			}
		} else if (ini < 0){
			if ((ini * -1) > (fin * -1)) {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}
	
	public void ListaPedido(boolean tudo) {

		// Campo picks the column that LIKE compares. "Valor de Venda" matches no branch, so the
		// default order column is used for the filter while the sort is by value.
		String Campo = "PED.ID_PEDIDO";
		if (campo.equals("Código do Pedido")) {
			Campo = "PED.ID_PEDIDO";
		} else {
			if (campo.equals("Nome do Cliente")) {
				Campo = "S.DESCRICAODASACOLEIRA";
			} else {
				if (campo.equals("Bairro do Cliente")) {
					Campo = "S.BAIRRO";
				} else {
					if (campo.equals("Cidade do Cliente")) {
						Campo = "S.CIDADE";
					} else if (campo.equals("Código do Cliente")) {
						Campo = "PED.ID_SACOLEIRA";
					}
				}
			}
		}
		// Every order ends with VLVENDAPEDIDO DESC as a tie-break, except the sale value choice,
		// which sorts by it alone. Campo and Ordem come only from these literals, while typed text
		// always goes in through the ? placeholder.
		String Ordem = "";
		if (campo.equals("Valor de Venda")) {
			Ordem = "PED.VLVENDAPEDIDO DESC";
		} else {
			if (campo.equals("Código do Pedido")) {
				Ordem = "PED.ID_PEDIDO, PED.VLVENDAPEDIDO DESC";
			} else {
				if (campo.equals("Nome do Cliente")) {
					Ordem = "S.DESCRICAODASACOLEIRA, PED.VLVENDAPEDIDO DESC";
				} else {
					if (campo.equals("Bairro do Cliente")) {
						Ordem = "S.BAIRRO, PED.VLVENDAPEDIDO DESC";
					} else {
						if (campo.equals("Cidade do Cliente")) {
							Ordem = "S.CIDADE, PED.VLVENDAPEDIDO DESC";
						} else {
							Ordem = "PED.ID_PEDIDO, PED.VLVENDAPEDIDO DESC";
							if (campo.equals("Código do Cliente")) {
								Ordem = "PED.ID_SACOLEIRA, PED.VLVENDAPEDIDO DESC";
							}
						}
					}
				}
			}
		}
		
		// The list must use android.R.id.list in the layout. Registering it for the context menu
		// on every call is harmless because it only sets the same listener again.
		ListView listView = findViewById(android.R.id.list);

		// menu de contexto da lista
		registerForContextMenu(listView);

		// Numeric codes are parsed and rebuilt so leading zeros are dropped, e.g. "007" searches
		// as "7". Text that does not parse as an int is searched as typed.
		String busca = "";
		if (campo.equals("Código do Cliente")  || campo.equals("Código do Pedido")) {
			if (!texto.getText().toString().equals("")) {
				try {
					busca = String.valueOf(Integer.parseInt(texto.getText().toString()));
				} catch (NumberFormatException e) {
					busca = texto.getText().toString();
				}
			} else {
				busca = texto.getText().toString();
			}
		} else {
			busca = texto.getText().toString();
		}
		
		// The old cursor is kept open until the new adapter is set on the list, so the old adapter
		// never reads from a closed cursor while the swap happens.
		Cursor cursorAnterior = cursor;
		if (busca.equals("")) {
	        // No filter, so every order with status VENDA that has a client row. The LEFT JOIN on
	        // COB adds one row per order of the same client, and since no COB column is selected,
	        // DISTINCT folds those copies back to one row per order. DESCRICAODASACOLEIRA is
	        // returned as "id - name", a form that the menu header and createPdf depend on.
	        cursor = helper.rawQuery(
	        		"SELECT DISTINCT PED._id AS '_id'," +
					" PED.ID_PEDIDO," +
					" PED.ANOSEMPED," +
					" PED.ANOSEMCOB," +
					" PED.STATUS," +
					" PED.ID_PRACA," +
					" PED.ID_SACOLEIRA," +
					" PED.ID_SACOLEIRA || ' - ' || DESCRICAODASACOLEIRA AS DESCRICAODASACOLEIRA," +
					" ENDERECO," +
					" BAIRRO," +
					" CIDADE," +
					" CPF," +
					" CONTATOSMS," +
	        		" PED.DTRETORNO," +
	        		" PED.STATUS," +
	        		" PED.QTDENTREGA," +
	        		" PED.QTDVENDIDA," +
	        		" PED.QTDDEVOLVIDA," +
	        		" PED.VLVENDAPEDIDO," +
	        		" PED.PERCOMISSAO," +
	        		" PED.VLCOMISSACOLEIRA," +
	        		" PED.VLLIQRECEBIDO," +
	        		" PED.VLRECEBIDO," +
	        		" PED.VLPEPINO," +
	        		" PED.VLFATORVENDA," +
	        		" PED.VLDINHEIRO," +
	        		" PED.VLCHEQUE," +
	        		" PED.VLBOLETO," +
	        		" PED.VLDEPOSITO," +
	        		" PED.DTFECHAMENTO," +
					" PED.HRFECHAMENTO," +
					" PED.VLTOTALPEDIDO," +
					" PED.ENTREGUE," +
					" PED.ORIGEM," +
					" PED.DATA," +
					" PED.HORA," +
					" COALESCE((SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS WHERE PEDIDOSARTIGOS.ID_PEDIDO = PED.ID_PEDIDO),'') AS 'FLAG'" +

					" FROM PEDIDOS PED" +
					" INNER JOIN SACOLEIRASSTATUS S ON S.ID_SACOLEIRA = PED.ID_SACOLEIRA" +
					" LEFT JOIN PEDIDOS COB ON COB.ID_SACOLEIRA = PED.ID_SACOLEIRA" +
	        		" WHERE PED.STATUS = 'VENDA'" +
	        		" ORDER BY " + Ordem, null);
		} else {
            // até 3 caracteres busca pelo início do campo, acima disso em qualquer posição
			if (busca.length() <= 3) {
		        // Prefix match: typing "12" binds "12%", which matches 12, 120 and 1234. On
		        // numeric columns SQLite compares the text form, which is why leading zeros were
		        // stripped above.
		        cursor = helper.rawQuery(
		        		"SELECT DISTINCT PED._id AS '_id'," +
						" PED.ID_PEDIDO," +
						" PED.ANOSEMPED," +
						" PED.ANOSEMCOB," +
						" PED.STATUS," +
						" PED.ID_PRACA," +
						" PED.ID_SACOLEIRA," +
						" PED.ID_SACOLEIRA || ' - ' || DESCRICAODASACOLEIRA AS DESCRICAODASACOLEIRA," +
						" ENDERECO," +
						" BAIRRO," +
						" CIDADE," +
						" CPF," +
						" CONTATOSMS," +
		        		" PED.DTRETORNO," +
		        		" PED.STATUS," +
		        		" PED.QTDENTREGA," +
		        		" PED.QTDVENDIDA," +
		        		" PED.QTDDEVOLVIDA," +
		        		" PED.VLVENDAPEDIDO," +
		        		" PED.PERCOMISSAO," +
		        		" PED.VLCOMISSACOLEIRA," +
		        		" PED.VLLIQRECEBIDO," +
		        		" PED.VLRECEBIDO," +
		        		" PED.VLPEPINO," +
		        		" PED.VLFATORVENDA," +
		        		" PED.VLDINHEIRO," +
		        		" PED.VLCHEQUE," +
		        		" PED.VLBOLETO," +
		        		" PED.VLDEPOSITO," +
		        		" PED.DTFECHAMENTO," +
						" PED.HRFECHAMENTO," +
						" PED.VLTOTALPEDIDO," +
						" PED.ENTREGUE," +
						" PED.ORIGEM," +
						" PED.DATA," +
						" PED.HORA," +
						" COALESCE((SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS WHERE PEDIDOSARTIGOS.ID_PEDIDO = PED.ID_PEDIDO),'') AS 'FLAG'" +

						" FROM PEDIDOS PED" +
						" INNER JOIN SACOLEIRASSTATUS S ON S.ID_SACOLEIRA = PED.ID_SACOLEIRA" +
						" LEFT JOIN PEDIDOS COB ON COB.ID_SACOLEIRA = PED.ID_SACOLEIRA" +
		        		" WHERE PED.STATUS = 'VENDA' AND " + Campo +
		        		" LIKE ?" +
		        		" ORDER BY " + Ordem, new String[] {busca + "%"});
			} else  {
		        // Substring match: a search for "SILVA" binds "%SILVA%" and matches the text
		        // anywhere in the chosen column.
		        cursor = helper.rawQuery(
		        		"SELECT DISTINCT PED._id AS '_id'," +
						" PED.ID_PEDIDO," +
						" PED.ANOSEMPED," +
						" PED.ANOSEMCOB," +
						" PED.STATUS," +
						" PED.ID_PRACA," +
						" PED.ID_SACOLEIRA," +
						" PED.ID_SACOLEIRA || ' - ' || DESCRICAODASACOLEIRA AS DESCRICAODASACOLEIRA," +
						" ENDERECO," +
						" BAIRRO," +
						" CIDADE," +
						" CPF," +
						" CONTATOSMS," +
		        		" PED.DTRETORNO," +
		        		" PED.STATUS," +
		        		" PED.QTDENTREGA," +
		        		" PED.QTDVENDIDA," +
		        		" PED.QTDDEVOLVIDA," +
		        		" PED.VLVENDAPEDIDO," +
		        		" PED.PERCOMISSAO," +
		        		" PED.VLCOMISSACOLEIRA," +
		        		" PED.VLLIQRECEBIDO," +
		        		" PED.VLRECEBIDO," +
		        		" PED.VLPEPINO," +
		        		" PED.VLFATORVENDA," +
		        		" PED.VLDINHEIRO," +
		        		" PED.VLCHEQUE," +
		        		" PED.VLBOLETO," +
		        		" PED.VLDEPOSITO," +
		        		" PED.DTFECHAMENTO," +
						" PED.HRFECHAMENTO," +
						" PED.VLTOTALPEDIDO," +
						" PED.ENTREGUE," +
						" PED.ORIGEM," +
						" PED.DATA," +
						" PED.HORA," +
						" COALESCE((SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS WHERE PEDIDOSARTIGOS.ID_PEDIDO = PED.ID_PEDIDO),'') AS 'FLAG'" +

						" FROM PEDIDOS PED" +
						" INNER JOIN SACOLEIRASSTATUS S ON S.ID_SACOLEIRA = PED.ID_SACOLEIRA" +
						" LEFT JOIN PEDIDOS COB ON COB.ID_SACOLEIRA = PED.ID_SACOLEIRA" +
		        		" WHERE PED.STATUS = 'VENDA' AND " + Campo +
		        		" LIKE ?" +
		        		" ORDER BY " + Ordem, new String[] {"%" + busca + "%"});
			}
		}

		// The desired columns to be bound
		String[] columns = new String[] {"_id","DESCRICAODASACOLEIRA","ID_PEDIDO","STATUS","VLTOTALPEDIDO","VLPEPINO"};
		
		// the XML defined views which the data will be bound to
		int[] to = new int[] {R.id.edCod, R.id.edCliente, R.id.edPedido, R.id.edStatus, R.id.edValor, R.id.edVlPepino};
		// Flags 0 means the adapter does not requery or observe the cursor on its own, so new data
		// appears only when ListaPedido builds a new adapter.
		dataAdapter = new MyCursorAdapter(this, R.layout.listar_vendas_principal, cursor, columns, to, 0);
		
		// Only VLTOTALPEDIDO, VLPEPINO and STATUS are formatted here. Returning false for the
		// other columns lets SimpleCursorAdapter put the raw text into the view.
		dataAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
	                public boolean setViewValue(View view, Cursor cursor, int columnIndex) {

	                if (columnIndex == cursor.getColumnIndex("VLTOTALPEDIDO"))
	                {
						TextView txtValor = view.findViewById(R.id.edValor);
						Double vlVenda = cursor.getDouble(cursor.getColumnIndex("VLTOTALPEDIDO"));
						// The value is shown without a currency symbol. For example, a total of
						// 150.5 goes through FormataDoubleSemCifrao rather than plain toString.
						txtValor.setText(Funcoes.FormataDoubleSemCifrao(vlVenda));
	                    return true;
	                }

		        	if (columnIndex == cursor.getColumnIndex("VLPEPINO"))
	                {
						TextView txtVlPepino = view.findViewById(R.id.edVlPepino);
						Double vlPepino = cursor.getDouble(cursor.getColumnIndex("VLPEPINO"));
						// Cells with zero or negative VLPEPINO are blanked. Because the header
						// label is written for every bound row, it reads "Vl.Pepino" only when the
						// most recently bound row has a positive value.
						if (vlPepino > 0) {
							txtVlPepino.setText(Funcoes.FormataDoubleSemCifrao(vlPepino));
							lbVlPepino.setText("Vl.Pepino");
						} else {
							txtVlPepino.setText(" ");
							lbVlPepino.setText(" ");
						}
	                    return true;
	                }

	                if (columnIndex == cursor.getColumnIndex("STATUS"))
	                {
						// The bound view is the edStatus TextView itself, so findViewById returns
						// that view, and the background colour applies to the status cell rather
						// than the whole row.
						TextView txtStatus = view.findViewById(R.id.edStatus);
		        		try {
							String Status = cursor.getString(cursor.getColumnIndex("STATUS"));
		        			String teste = " ";
							// Outside COBRANCA mode the status cell shows a single space. In that
							// mode it shows the first letter of STATUS and turns yellow when that
							// letter is "T".
							if (Pri_Tela.equals("COBRANCA")) {
								teste = Status.substring(0, 1);
							}
		        			if (teste.equals("T")) {
		        				txtStatus.setText(teste);
		        				view.setBackgroundColor(Color.YELLOW);
		        			} else {
			        			txtStatus.setText(teste);
			        			view.setBackgroundColor(Color.TRANSPARENT);
		        			}
		        		} catch (Exception e) {
		        			txtStatus.setText(cursor.getString(cursor.getColumnIndex("STATUS")).substring(0, 1));
   		        			view.setBackgroundColor(Color.TRANSPARENT);
		        		}
	                    return true;
	                }

						return false;
					}
	            });
		
		// Assign adapter to ListView
		listView.setAdapter(dataAdapter);
		// The previous cursor is closed only now, after the list has the new adapter.
		if (cursorAnterior != null) {
			cursorAnterior.close();
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
				// The item is the adapter's cursor moved to this position. Its values are copied
				// into fields because the cursor is closed on the next search.
				SQLiteCursor cursor = (SQLiteCursor) listView.getAdapter().getItem(position);

				PRI_ID = cursor.getString(cursor.getColumnIndex("_id"));
				PRI_Cliente = cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA"));
				PRI_Pedido = cursor.getString(cursor.getColumnIndex("ID_PEDIDO"));
				PRI_Nome = cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA"));
				PRI_Status = cursor.getString(cursor.getColumnIndex("STATUS"));
				PRI_PerComissao = cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO"));
				PRI_CPF = cursor.getString(cursor.getColumnIndex("CPF"));
				PRI_Entregue = cursor.getString(cursor.getColumnIndex("ENTREGUE"));
				PRI_ContatoSMS = cursor.getString(cursor.getColumnIndex("CONTATOSMS"));

                PRI_DtRetorno = (cursor.getString(cursor.getColumnIndex("DTRETORNO")));
                PRI_Endereco = cursor.getString(cursor.getColumnIndex("ENDERECO"));
                // The address is stored as "ENDERECO - BAIRRO - CIDADE" and is passed to
                // Pedidos_JuntarActivity by menu item 7.
                PRI_Endereco = PRI_Endereco + " - " + cursor.getString(cursor.getColumnIndex("BAIRRO")) + " - " + cursor.getString(cursor.getColumnIndex("CIDADE"));
				mParametros.setMyFechar(false);
				// A plain tap opens the same context menu as a long press, after
				// setMyFechar(false) has been set on the shared parameters.
				view.showContextMenu();
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> listView, View view, int position, long id) {
				SQLiteCursor cursor = (SQLiteCursor) listView.getAdapter().getItem(position);

				PRI_ID = cursor.getString(cursor.getColumnIndex("_id"));
				PRI_Cliente = cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA"));
				PRI_Pedido = cursor.getString(cursor.getColumnIndex("ID_PEDIDO"));
				PRI_Nome = cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA"));
				PRI_Status = cursor.getString(cursor.getColumnIndex("STATUS"));
				PRI_PerComissao = cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO"));
				PRI_CPF = cursor.getString(cursor.getColumnIndex("CPF"));
				PRI_Entregue = cursor.getString(cursor.getColumnIndex("ENTREGUE"));
				PRI_ContatoSMS = cursor.getString(cursor.getColumnIndex("CONTATOSMS"));

				PRI_DtRetorno = (cursor.getString(cursor.getColumnIndex("DTRETORNO")));
				PRI_Endereco = cursor.getString(cursor.getColumnIndex("ENDERECO"));
				PRI_Endereco = PRI_Endereco + " - " + cursor.getString(cursor.getColumnIndex("BAIRRO")) + " - " + cursor.getString(cursor.getColumnIndex("CIDADE"));
				mParametros.setMyFechar(false);
				// Returning true consumes the long press, so the list does not open its registered
				// context menu a second time.
				listView.showContextMenu();

				return true;
			}
		});

		// limpar filtro da edit de busca
		if (tudo) {
			texto.setText("");
		}
		
		// When there are results, focus goes to the list. When there are none, the keyboard is
		// hidden and focus moves to the spinner, inviting the user to change the search field.
		if (cursor.getCount() > 0) {
			if (tudo) {
				listView.setFocusableInTouchMode(true);
				listView.requestFocus();
			}
		} else {
			if (tudo) {
				Spinner spinner = this.findViewById(R.id.spCampo);
		        InputMethodManager imm = (InputMethodManager)getSystemService(
		        	      Context.INPUT_METHOD_SERVICE);
		        	      imm.hideSoftInputFromWindow(spinner.getWindowToken(), 0);
		            spinner.requestFocus();				
			}
		}

		// The count in the resume button is recomputed on every search, although it counts all
		// VENDA orders, not only the filtered ones.
		MontaResumo();

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
        // PRI_Nome already holds "id - name", so a header reads, for example, "Pedido: 1234 - 15 -
        // NOME".
        menu.setHeaderTitle("Pedido: " + PRI_Pedido + " - " + PRI_Nome);
		CreateMenu(menu);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// The options menu and the context menu share one dispatcher, so each item id means the
    	// same action in both.
    	return MenuChoice(item);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	return MenuChoice(item);
    }

    /**
     * The menu depends on PRI_Status, and item id 5 means "Excluir" for VENDA but "Imprimir
     * Resumo" for FECHADO and PEPINO. MenuChoice tells them apart by testing PRI_Status again. The
     * status is also stored with setMyStatusPed for the screens opened next.
     */
    private void CreateMenu(Menu menu) {

		if ((PRI_Status.equals("VENDA")) || (PRI_Status.equals("VENDACE"))) {
			if (PRI_Status.equals("VENDA")) {
				mParametros.setMyStatusPed("VENDA");
			}

			if (PRI_Status.equals("VENDACE")) {
				mParametros.setMyStatusPed("VENDACE");
			}

			MenuItem mnu1 = menu.add(0, 1, 1, "Visualizar");
			mnu1.setAlphabeticShortcut('v');
			mnu1.setIcon(R.drawable.visitar);
			MenuItem mnu2 = menu.add(0, 2, 2, "Editar");
			mnu2.setAlphabeticShortcut('e');
			mnu2.setIcon(R.drawable.editar);
			MenuItem mnu4 = menu.add(0, 4, 4, "Imprimir");
			mnu4.setAlphabeticShortcut('p');
			mnu4.setIcon(R.drawable.printer);
			// Only VENDA gets the delete entry. VENDACE orders get view, edit, print and share but
			// no delete.
			if (PRI_Status.equals("VENDA")) {
				MenuItem mnu5 = menu.add(0, 5, 5, "Excluir");
				mnu5.setAlphabeticShortcut('x');
				mnu5.setIcon(R.drawable.excluir);
			}
			MenuItem mnu8 = menu.add(0, 8, 8, "Compartilhar");
			mnu8.setAlphabeticShortcut('p');
			mnu8.setIcon(R.drawable.printer);
		} else {
			if ((PRI_Status.equals("FECHADO")) || (PRI_Status.equals("PEPINO"))) {

				mParametros.setMyStatusPed("");

				MenuItem mnu1 = menu.add(0, 1, 1, "Visualizar");
				mnu1.setAlphabeticShortcut('v');
				mnu1.setIcon(R.drawable.visitar);
				MenuItem mnu2 = menu.add(0, 2, 2, "Editar");
				mnu2.setAlphabeticShortcut('e');
				mnu2.setIcon(R.drawable.editar);
				MenuItem mnu3 = menu.add(0, 4, 4, "Imprimir Cobrança");
				mnu3.setAlphabeticShortcut('p');
				mnu3.setIcon(R.drawable.printer);
				MenuItem mnu6 = menu.add(0, 5, 5, "Imprimir Resumo");
				mnu6.setAlphabeticShortcut('r');
				mnu6.setIcon(R.drawable.printer);
				MenuItem mnu7 = menu.add(0, 8, 8, "Compartilhar Cobrança");
				mnu7.setAlphabeticShortcut('p');
				mnu7.setIcon(R.drawable.printer);
				MenuItem mnu9 = menu.add(0, 9, 9, "Compartilhar Resumo");
				mnu9.setAlphabeticShortcut('p');
				mnu9.setIcon(R.drawable.printer);
				// Items 10 and 12 have empty titles and act as spacers. MenuChoice returns true
				// for them without doing anything.
				menu.add(0, 10, 10, "");
				// "Zerar" is offered unless the parameter is "NAO" or the order's ENTREGUE value
				// is "LIB".
				if (!mParametros.getMyZerar().equals("NAO")) {
					if (!PRI_Entregue.equals("LIB")) {
						MenuItem mnu11 = menu.add(0, 11, 11, "Zerar");
						mnu11.setAlphabeticShortcut('z');
						mnu11.setIcon(R.drawable.voltar);
					}
				}
			} else {
				// Any status other than the four handled above gets a single item with id 0,
				// labelled "Cobrar", which MenuChoice sends to the edit flow.
				MenuItem mnu1;
				if (PRI_Status.equals("VENDACE")) {
					mnu1 = menu.add(0, 0, 0, "Editar");
					mParametros.setMyStatusPed("VENDACE");
				} else {
					mnu1 = menu.add(0, 0, 0, "Cobrar");
					mParametros.setMyStatusPed("");
				}

				mnu1.setAlphabeticShortcut('e');
				mnu1.setIcon(R.drawable.editar);
			}
		}
		// Every menu ends with a spacer and "Sair". Both only close the menu.
		menu.add(0, 12, 12, "");
		MenuItem mnu13 = menu.add(0, 13, 13, "Sair");
		mnu13.setAlphabeticShortcut('s');
		mnu13.setIcon(R.drawable.voltar);
	} 

    /**
     * Asks whether to go on when the client has no CPF. A typed CPF is saved, and then either the
     * contact prompt is chained or VendasActivity opens in edit mode for PRI_ID.
     */
    public void ConfirmaCPFVazio() {
		// CPF não preenchido e cliente exige

		if (Pri_Tela.equals("COBRANCA")) {
			if (mParametros.getMyGpsObrigatorio().equals("SIM")) {
				boolean gpsAction = ChecaGPS();
				if (!gpsAction) {
					if (Build.VERSION.SDK_INT >= 19) {
						try {
							createNoGpsDialog();
						} catch (Exception e) {
							String errormsg = e.getMessage();
						}
						return;
					}
					try {
						Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
					} catch (Exception e) {
						String errormsg = e.getMessage();
					}
					return;
				}
			}
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		final EditText edCpf = new EditText(this);
		// The mask formats digits as they are typed, for example "12345678901" is shown as
		// "123.456.789-01".
		edCpf.addTextChangedListener(MaskEditUtil.mask(edCpf, "###.###.###-##"));
		edCpf.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		alert.setView(edCpf);

		alert.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String CPF = edCpf.getText().toString();
				if (!CPF.equals("")) {
					// Saving is skipped for an empty field. When the typed CPF is invalid,
					// GravarCPF shows its alert, but the flow below still continues.
					GravarCPF(CPF);
				}

				// With no contact on file, the contact prompt takes over and opens the edit screen
				// itself, so VendasActivity is started from exactly one of the two places.
				if (PRI_ContatoSMS.equals("")) {
					ConfirmaContatoSMSVazio();
				} else {
					mDados.setId(PRI_ID);
					mDados.setPedido(PRI_Pedido);
					mDados.setOperacao("A");
					mDados.setStatus(PRI_Status);
					mDados.setPerComissao(PRI_PerComissao);
					mParametros.setMySalvar(false);
					mParametros.setMyGravou(false);
					Intent vendasIntent = new Intent(getBaseContext(),VendasActivity.class);
					startActivityForResult(vendasIntent, REQ_CODE);
					Intent intent = new Intent();
					intent.putExtra("_id", PRI_ID);
					// Result 1 with the row _id is left for whichever screen started this one, and
					// is delivered when this activity finishes.
					setResult(1, intent);
				}
			}
		});

			alert.setNegativeButton("Não", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					return;
				}
			});

			alert.setMessage("CPF do cliente não preenchido, deseja continuar?");
			alert.show();
    }


	/**
	 * One dialog asks for both CPF and contact. Its buttons are re-wired in onShow so that a
	 * failed check keeps the dialog open; the standard AlertDialog buttons would close it on any
	 * click.
	 */
	public void ConfirmaCamposVazio() {
		// Muitos campos não preenchido e cliente exige

		if (Pri_Tela.equals("COBRANCA")) {
			if (mParametros.getMyGpsObrigatorio().equals("SIM")) {
				boolean gpsAction = ChecaGPS();
				if (!gpsAction) {
					if (Build.VERSION.SDK_INT >= 19) {
						try {
							createNoGpsDialog();
						} catch (Exception e) {
							String errormsg = e.getMessage();
						}
						return;
					}
					try {
						Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
					} catch (Exception e) {
						String errormsg = e.getMessage();
					}
					return;
				}
			}
		}

		// Captured before the dialog opens: when the client already has a CPF, clearing the field
		// is refused instead of being taken as "no CPF".
		final boolean valid_cpf = ! PRI_CPF.equals("");

		LinearLayout lay= new LinearLayout(this);
		lay.setOrientation(LinearLayout.VERTICAL);
		LayoutParams param=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		AlertDialog dialog = new AlertDialog.Builder(this)
				.setView(lay)
				.setTitle("Campos Obrigatórios não preenchido, deseja continuar?")
				.setPositiveButton("Voltar", null)
				.setNegativeButton("Confirmar", null)
				.create();

		// Disabled EditTexts serve as captions. Black text keeps them readable while they are
		// disabled.
		final EditText edLabelCpf= new EditText(this);
		edLabelCpf.setText("CPF");
		edLabelCpf.setEnabled(false);
		edLabelCpf.setTextColor(Color.BLACK);
		lay.addView(edLabelCpf);

		final EditText edCpf = new EditText(this);
		edCpf.setInputType(InputType.TYPE_CLASS_NUMBER);
		edCpf.addTextChangedListener(MaskEditUtil.mask(edCpf, "###.###.###-##"));
		edCpf.setLayoutParams(param);
		edCpf.setHint("Entre com o CPF");
		// The fields are pre-filled with the stored values, so confirming without typing saves the
		// current CPF and contact again.
		edCpf.setText(PRI_CPF);

		lay.addView(edCpf);

		final EditText edLabelContatoSMS= new EditText(this);
		edLabelContatoSMS.setText("WHATSAPP/SMS:");
		edLabelContatoSMS.setEnabled(false);
		edLabelContatoSMS.setTextColor(Color.BLACK);
		lay.addView(edLabelContatoSMS);

		final EditText edContatoSMS = new EditText(this);
		edContatoSMS.setInputType(InputType.TYPE_CLASS_NUMBER);
		edContatoSMS.addTextChangedListener(MaskEditUtil.mask(edContatoSMS, "(##) #####-####"));
		edContatoSMS.setLayoutParams(param);
		edContatoSMS.setHint("Entre com o Telefone");
		edContatoSMS.setText(PRI_ContatoSMS);

		lay.addView(edContatoSMS);

		dialog.setView(lay);


		dialog.setOnShowListener(new DialogInterface.OnShowListener() {  
	        @Override  
	        public void onShow(final DialogInterface dialog) {

	            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
	                // The button labelled "Confirmar" is the negative button. Here it validates,
	                // saves and opens the edit screen. The positive "Voltar" button only
	                // dismisses.
	                @Override
	                public void onClick(View view) {

						// validar CPF
						String getCPF = edCpf.getText().toString();
						// An empty field is accepted only when the client had no CPF before. It
						// then continues without saving any CPF.
						if (getCPF.equals("")) {
							// Edicao não foi preenchida, esta em branco.
							// Verificar se o CPF original esta preenchido
							if (valid_cpf) {
								MsgAlerta("Atenção","CPF Inválido!");
								return;
							}
						} else {
							// Edicao foi preenchida, gravar CPF digitado se ele for valido
							String cpfLimpo = Funcoes.LimpaCPF(getCPF);
							if (!cpfLimpo.equals("")) {
								// A non-empty CPF must pass ValidaCPF and have at least 11
								// characters after cleaning, or the dialog stays open with an
								// alert.
								if (!Funcoes.ValidaCPF(getCPF) || Funcoes.LimpaCNPJ(getCPF).length() < 11) {
									MsgAlerta("Atenção","CPF Inválido!");
									return;
								}
							}
							// salvo o CPF digitado na sacoleira
							GravarCPF(getCPF);
						}


						// validar CONTATO
						String getContatoSMS = edContatoSMS.getText().toString();
						// An empty contact is accepted. A typed one must have at least 11
						// characters after LimpaTEL, which is the number of digit slots in the
						// mask, or the dialog stays open.
						if (!getContatoSMS.equals("")) {
							if (!getContatoSMS.equals("")) {
								if (Funcoes.LimpaTEL(getContatoSMS).length() < 11) {
									MsgAlerta("Atenção","WHATSAPP/SMS Inválido!");
									return;
								}
							}
							GravarContatoSMS(getContatoSMS);
						}

						mDados.setId(PRI_ID);
						mDados.setPedido(PRI_Pedido);
						mDados.setOperacao("A");
						mDados.setStatus(PRI_Status);
						mDados.setPerComissao(PRI_PerComissao);
						mParametros.setMySalvar(false);
						mParametros.setMyGravou(false);
						Intent vendasIntent = new Intent(getBaseContext(),VendasActivity.class);
						startActivityForResult(vendasIntent, REQ_CODE);
						Intent intent = new Intent();
						intent.putExtra("_id", PRI_ID);
						setResult(1, intent);
	    				// The dialog is dismissed only after VendasActivity has been started, so
	    				// that screen opens in front of this one.
	    				dialog.dismiss();

	                    return;
	                }
	            });

	            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View view) {
	    				dialog.dismiss();
	                }
	            });

	        }
	    });
		// Not cancelable, so leaving requires one of the two buttons. Back and outside taps do
		// nothing.
		dialog.setCancelable(false);
		dialog.show();

	}

	/**
	 * Asks whether to go on without a contact. The typed number is saved when there is one, and
	 * VendasActivity then opens in edit mode whatever GravarContatoSMS returned.
	 */
	public void ConfirmaContatoSMSVazio() {
		// WHATSAPP/SMS não preenchido e cliente exige

		if (Pri_Tela.equals("COBRANCA")) {
			if (mParametros.getMyGpsObrigatorio().equals("SIM")) {
				boolean gpsAction = ChecaGPS();
				if (!gpsAction) {
					if (Build.VERSION.SDK_INT >= 19) {
						try {
							createNoGpsDialog();
						} catch (Exception e) {
							String errormsg = e.getMessage();
						}
						return;
					}
					try {
						Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
					} catch (Exception e) {
						String errormsg = e.getMessage();
					}
					return;
				}
			}
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		final EditText edContatoSMS = new EditText(this);
		edContatoSMS.addTextChangedListener(MaskEditUtil.mask(edContatoSMS, "(##) #####-####"));
		edContatoSMS.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		alert.setView(edContatoSMS);

		alert.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String getContatoSMS = edContatoSMS.getText().toString();
				if (!getContatoSMS.equals("")) {
					// gravar telefone digitado no cliente
					GravarContatoSMS(getContatoSMS);
				}

				mDados.setId(PRI_ID);
				mDados.setPedido(PRI_Pedido);
				mDados.setOperacao("A");
				mDados.setStatus(PRI_Status);
				mDados.setPerComissao(PRI_PerComissao);
				mParametros.setMySalvar(false);
				mParametros.setMyGravou(false);
				Intent vendasIntent = new Intent(getBaseContext(), VendasActivity.class);
				startActivityForResult(vendasIntent, REQ_CODE);
				Intent intent = new Intent();
				intent.putExtra("_id", PRI_ID);
				setResult(1, intent);
			}
		});

		alert.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				return;
			}
		});

		alert.setMessage("WHATSAPP/SMS do cliente não preenchido, deseja continuar?");
		alert.show();
		return;
	}


	private boolean MenuChoice(MenuItem item) {
    	Intent intent;
		// This local variable shadows the field, but getInstance returns the same shared object,
		// so writes through it reach the same data.
		VendasSingleton mDados = VendasSingleton.getInstance();
    	
		// PRI_Entregue can be null when the ENTREGUE column is null. It is normalised here so the
		// equals checks in the cases below do not fail.
		if (PRI_Entregue == null) {
			PRI_Entregue = "";
		}

 	    switch (item.getItemId()) {

 	    // Edit or charge path. The GPS check (COBRANCA mode only) and the clock check both return
 	    // false, which leaves the menu event unhandled.
 	    case 0: // Editar/Cobrar

			if (Pri_Tela.equals("COBRANCA")) {
				if (mParametros.getMyGpsObrigatorio().equals("SIM")) {
					boolean gpsAction = ChecaGPS();
					if (!gpsAction) {
						if (Build.VERSION.SDK_INT >= 19) {
							try {
								createNoGpsDialog();
							} catch (Exception e) {
								String errormsg = e.getMessage();
							}
							return false;
						}
						try {
							Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
						} catch (Exception e) {
							String errormsg = e.getMessage();
						}
						return false;
					}
				}
			}

			// checar data e hora do tablet
			String dt = mParametros.getMyDataUltimaAlteracao();
			String hr = mParametros.getMyHoraUltimaAlteracao();
			if (!dt.equals("")) {
				if (Funcoes.VerificaDataHoraTablet(dt + " " + hr + ":00")) {
					MsgAlerta("Atenção", "Corrija a data/hora do Tablet!");
					return false;
				}
			}

			// When CPF is required and either CPF or contact is missing, the combined dialog takes
			// over. Otherwise VendasActivity opens directly in edit mode "A" for the tapped row.
			if (mParametros.getMyCpfObrigatorio().equals("SIM")) {
				if (PRI_CPF.equals("") || PRI_ContatoSMS.equals("")) {
					ConfirmaCamposVazio();

				} else {
					mDados.setId(PRI_ID);
					mDados.setPedido(PRI_Pedido);
					mDados.setOperacao("A");
					mDados.setStatus(PRI_Status);
					mDados.setPerComissao(PRI_PerComissao);
					mParametros.setMySalvar(false);
					mParametros.setMyGravou(false);
					Intent intentA = new Intent(getBaseContext(), VendasActivity.class);
					startActivityForResult(intentA, REQ_CODE);
					intent = new Intent();
					intent.putExtra("_id", PRI_ID);
					setResult(1, intent);
				}
			} else {
				mDados.setId(PRI_ID);
				mDados.setPedido(PRI_Pedido);
				mDados.setOperacao("A");
				mDados.setStatus(PRI_Status);
				mDados.setPerComissao(PRI_PerComissao);
				mParametros.setMySalvar(false);
				mParametros.setMyGravou(false);
				Intent intentA = new Intent(getBaseContext(), VendasActivity.class);
				startActivityForResult(intentA, REQ_CODE);
				intent = new Intent();
				intent.putExtra("_id", PRI_ID);
				setResult(1, intent);
			}
			return true;
		case 1: // Visualizar Venda
 			mDados.setId(PRI_ID);
			mDados.setPedido(PRI_Pedido);
			// Operation "V" opens the same VendasActivity for viewing. The save flags are reset so
			// a later result does not trigger a sync.
			mDados.setOperacao("V");
			mDados.setStatus(PRI_Status);
			mParametros.setMySalvar(false);
			mParametros.setMyGravou(false);
			Intent visualizar = new Intent(getBaseContext(),VendasActivity.class);
			startActivityForResult(visualizar, REQ_CODE);
			return true;
		case 2: // Editar
	    	// Editing a sale is always refused with a toast, whatever the status.
	    	ToastManager.show(getBaseContext(), "Venda não pode ser alterada!",Toast.LENGTH_LONG, 3);
			return true;
		case 3: // Excluir
			if (mParametros.getMyExcluirVenda().equals("SIM")) {
				// Deletion only changes STATUS to 'VENDAEXCLUIDO' and ORIGEM to 'DB'; the row
				// stays in PEDIDOS. Unlike case 5, payments are not touched.
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which){
							case DialogInterface.BUTTON_POSITIVE:
								{
									try {
										String sql = "";
										// sqlEscapeString wraps the id in single quotes and
										// doubles any quote inside it, so the value cannot end the
										// literal early.
										String where = " WHERE _id = " + DatabaseUtils.sqlEscapeString(PRI_ID);

										sql = "UPDATE PEDIDOS SET" +
											" STATUS = 'VENDAEXCLUIDO', " +
											" ORIGEM = 'DB' " +
											where;
										helper.execSQL(sql);

										ToastManager.show(getBaseContext(), "Pedido Excluído com Sucesso!", Toast.LENGTH_SHORT, 3);
	 								} catch (Exception e) {
	 									ToastManager.show(getBaseContext(), "não foi possivel excluir o Pedido!", 2, 3);
	 								}
	    		    				// The list is reloaded after both success and failure, so a
	    		    				// deleted sale disappears at once.
	    		    				ListaPedido(true);
								}
							break;
							case DialogInterface.BUTTON_NEGATIVE:
								//No button clicked
							break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Atenção");
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage("Deseja realmente excluir o registro?").setPositiveButton("Sim", dialogClickListener)
			        .setNegativeButton("Não", dialogClickListener).show();
			} else {
		    	ToastManager.show(getBaseContext(), "Venda não pode ser Excluída!",Toast.LENGTH_LONG, 3);
			}
			return true;
		case 4: // Imprimir

			// imprimir
			mParametros.setMyResumo(false);
			mParametros.setMyPrintDadosPessoais(false);
			mParametros.setMyPrintCompleto(false);
			mParametros.setMyTipo("Venda");
			// Unlike Imprimir_Click, this passes the tapped order number, so only that order is
			// printed.
			mParametros.setMyPedido(PRI_Pedido);
			startActivity(new Intent(getBaseContext(), PrinterActivity.class));
			intent = new Intent();
			intent.putExtra("_id", PRI_ID);
			setResult(1, intent);
			return true;

		case 5: // Excluir Venda/Imprimir Cobranca/Resumo
			// For a VENDA order, id 5 deletes. For FECHADO and PEPINO orders it prints the
			// summary, with setMyResumo(true).
			if (PRI_Status.equals("VENDA")) {
				if (mParametros.getMyExcluirVenda().equals("SIM")) {
					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which){
							switch (which){
								case DialogInterface.BUTTON_POSITIVE:
									try {
										String sql = "";
										// The order is soft-deleted first. Then every PAGAMENTOS
										// row of the same order number is marked EXCLUIDO, with
										// the current date and time. The two statements run one
										// after the other, so a failure in the second leaves the
										// first applied.
										String where = " WHERE _id = " + DatabaseUtils.sqlEscapeString(PRI_ID);

										sql = "UPDATE PEDIDOS SET" +
											" STATUS = 'VENDAEXCLUIDO', " +
											" ORIGEM = 'DB' " +
											where;
										helper.execSQL(sql);

						        		// PAGAMENTOS
						        		String dt = Funcoes.DataAtual();
						        		String hr = Funcoes.HoraAtual();

										sql = " DATAEXCLUSAO = '" + dt + "', ";
										sql += " HORAEXCLUSAO = '" + hr+ "' ";
										String where1 = " WHERE ID_PEDIDO = " + DatabaseUtils.sqlEscapeString(PRI_Pedido);

										helper.execSQL("UPDATE PAGAMENTOS SET " +
												" EXCLUIDO = 'SIM', " +
												sql +
												where1);

										ToastManager.show(getBaseContext(), "Venda Excluída com Sucesso!", Toast.LENGTH_SHORT, 3);
	 								} catch (Exception e) {
	 									ToastManager.show(getBaseContext(), "não foi possivel excluir a Venda!", 2, 3);
	 								}
	    		    				ListaPedido(true);
									break;
								case DialogInterface.BUTTON_NEGATIVE:
									//No button clicked
									break;
							}
						}
					};

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Atenção");
					builder.setIcon(android.R.drawable.ic_dialog_info);
					
					// The delivered check runs before the confirmation is shown. With
					// BloquearAposEntregue set to "SIM", a delivered order gets a toast, and the
					// dialog never opens.
					if ((PRI_Status.equals("VENDA")) || (PRI_Status.equals("VENDACE"))) {
						if (mParametros.getMyBloquearAposEntregue().toString().equals("SIM")) {
							if (PRI_Entregue.equals("SIM")) {
				    	    	ToastManager.show(getBaseContext(), "Pedido entregue não pode ser excluído!", Toast.LENGTH_LONG, 3);
				    	        return true;
							}
						}
					}							
					
					builder.setMessage("Deseja realmente excluir o registro?").setPositiveButton("Sim", dialogClickListener)
					        .setNegativeButton("Não", dialogClickListener).show();
				} else {
			    	ToastManager.show(getBaseContext(), "Venda não pode ser Excluída!", Toast.LENGTH_LONG, 3);
				}
			} else {
				// resumo
				mParametros.setMyResumo(true);
				mParametros.setMyPrintDadosPessoais(false);
				mParametros.setMyPrintCompleto(false);
				mParametros.setMyTipo("Venda");
				mParametros.setMyPedido(PRI_Pedido);
				startActivity(new Intent(getBaseContext(), PrinterActivity.class));
				intent = new Intent();
				intent.putExtra("_id", PRI_ID);
				setResult(1, intent);
			}
			return true;

 	    // Client change. It is blocked by the clock check, by delivery when BloquearAposEntregue
 	    // is "SIM", and by a client whose status is VENDEDOR. Statuses other than VENDA and
 	    // VENDACE return true without doing anything.
 	    case 6: // Trocar Cliente		

 			// checar data e hora do tablet
 			String data = mParametros.getMyDataUltimaAlteracao();
 			String hora = mParametros.getMyHoraUltimaAlteracao();
     		if (!data.equals("")) {
         		if (Funcoes.VerificaDataHoraTablet(data + " " + hora + ":00")) {
         			MsgAlerta("Atenção","Corrija a data/hora do Tablet!");
         			return false;
         		}
     		}

			// verificar se o pedido esta entregue ou com status Vendedor
			if (PRI_Status.equals("VENDA") || PRI_Status.equals("VENDACE")) {
		        if (mParametros.getMyBloquearAposEntregue().toString().equals("SIM")) {
		        	if (PRI_Entregue.equals("SIM")) {
		    	    	ToastManager.show(getBaseContext(), "Pedido entregue não pode trocar de cliente!", Toast.LENGTH_LONG, 3);
		    	        return true;
		        	}
		        }
				boolean pedVendedor = PedidoVendedor(PRI_Pedido);
	    	    if (pedVendedor) {
	    	    	ToastManager.show(getBaseContext(), "Pedido com Status Vendedor não pode ser alterado!", Toast.LENGTH_LONG, 3);
	    	        return true;
	    	    } else {

	    			// Here the id slot carries the order number, not the row _id that the edit
	    			// paths use, and the return date goes along with it.
	    			mDados.setId(PRI_Pedido);
		         	mDados.setDTRetorno(PRI_DtRetorno);

		         	// Roda atividade responsavel pela alteracao do cliente
		     	   	intent = new Intent(getBaseContext(), Altera_ClienteActivity.class);
	    	    	intent.putExtra("cliente", PRI_Nome);
		     	    
		     	    if (PRI_Entregue == null) {
		     	    	PRI_Entregue = "";
		     	    }
		     	    
		     	    if (PRI_Entregue.equals("SIM")) {
		     	    	intent.putExtra("entregue", "SIM");
		     	    } else {
		     	    	intent.putExtra("entregue", "");
		     	    }
		    	    
		    	    startActivityForResult(intent, REQ_CODE);
	    	    }
			}
			return true;
			
 	    // Merging orders is allowed only for VENDA and VENDACE orders whose client status is
 	    // neither VENDEDOR nor ABERTURA. The order number, name and combined address go to the
 	    // merge screen as extras.
 	    case 7: // Juntar Pedidos

 			// checar data e hora do tablet
 			String dtt = mParametros.getMyDataUltimaAlteracao();
 			String hrr = mParametros.getMyHoraUltimaAlteracao();
     		if (!dtt.equals("")) {
         		if (Funcoes.VerificaDataHoraTablet(dtt + " " + hrr + ":00")) {
         			MsgAlerta("Atenção","Corrija a data/hora do Tablet!");
         			return false;
         		}
     		}

			// verificar se o pedido esta com status Vendedor
			if (PRI_Status.equals("VENDA") || PRI_Status.equals("VENDACE")) {
	    	    
				boolean pedVendedor = PedidoVendedor(PRI_Pedido);
	    	    if (pedVendedor) {
	    	    	ToastManager.show(getBaseContext(), "Pedido com Status Vendedor não pode ser alterado!", Toast.LENGTH_LONG, 3);
	    	        return true;
	    	    } else {

	    	 	    // verificar se o pedido esta com status ABERTURA
	    	    	boolean pedAbertura = PedidoAbertura(PRI_Pedido);
	    		    if (pedAbertura) {
	    		    	ToastManager.show(getBaseContext(), "Pedido com Status Abertura não pode ser alterado!", Toast.LENGTH_LONG, 3);
	    		        return true;
	    		    } else {
	    			mDados.setId(PRI_Pedido);
		         	// Roda atividade responsavel pela juncao de pedidos
		     	   	intent = new Intent(getBaseContext(), Pedidos_JuntarActivity.class);
		     	   	intent.putExtra("pedido", PRI_Pedido);
	    	    	intent.putExtra("cliente", PRI_Nome);
	    	    	intent.putExtra("endereco", PRI_Endereco);
		    	    startActivityForResult(intent, REQ_CODE);
	    		    }
	    	    }
			}
			return true;
 	  
 	    // With BloquearAposEntregue set to "SIM", a sale must be delivered before it can be
 	    // shared. The print parameters are set first because doPrintText reads the order number
 	    // from them.
 	    case 8: // Compartilhar
 	    	
			// pedido deve estar entregue quando houver bloqueio
			if (PRI_Status.equals("VENDA") || PRI_Status.equals("VENDACE")) {
		        if (mParametros.getMyBloquearAposEntregue().toString().equals("SIM")) {
		        	if (!PRI_Entregue.equals("SIM")) {
		    	    	ToastManager.show(getBaseContext(), "Pedido deve esta entregue para ser impresso!", Toast.LENGTH_LONG, 3);
		    	        return true;
		        	}
		        }
			}
 			
            mParametros.setMyResumo(false);
			mParametros.setMyPrintDadosPessoais(false);
			mParametros.setMyPrintCompleto(false);
			mParametros.setMyTipo(PRI_Status);
			mParametros.setMyPedido(PRI_Pedido);

			// para gerar PDF aqui para compartilhar
			String doc = doPrintText();
			if (!doc.equals("")) {
				// Sharing runs only when there is text and the PDF was written. onClickWhatsApp
				// rebuilds the same file path from the same parameters and PRI_Nome.
				if (createPdf("Venda", doc)) {
					onClickWhatsApp("Venda");
				}
			}
			intent = new Intent();
			intent.putExtra("_id", PRI_ID);
			setResult(1, intent);

			return true;
			
 	    // doPrintText reads only the order number and layout settings, so its text is the same as
 	    // in case 8. What differs is the "Resumo" file prefix and the 600-point page height in
 	    // createPdf.
 	    case 9: // Compartilhar Resumo
 	    		
			// resumo
            mParametros.setMyResumo(true);
			mParametros.setMyPrintDadosPessoais(false);
			mParametros.setMyPrintCompleto(false);
			mParametros.setMyTipo(PRI_Status);
			mParametros.setMyPedido(PRI_Pedido);
			
			// para gerar PDF aqui para compartilhar
			String doc2 = doPrintText();
			if (!doc2.equals("")) {
				if (createPdf("Resumo", doc2)) {
					onClickWhatsApp("Resumo");
				}
			}

			intent = new Intent();
			intent.putExtra("_id", PRI_ID);
			setResult(1, intent);

			return true;

 	    case 10:
 	    	return true;

 	    case 11: // Zerar
			
	 	    // verificar se o pedido esta com remarcacao
 	    	boolean pedFlag = false;
	        // Only FECHADO and PEPINO orders are checked for remarked items. An order that has any
	        // is refused before the confirmation dialog.
	        if (PRI_Status.equals("FECHADO") || PRI_Status.equals("PEPINO")) {
	        	pedFlag = PedidoComRemarcacao(PRI_Pedido);
	        }

		    if (pedFlag) {
		    	ToastManager.show(getBaseContext(), "Pedido com Remarcação não pode ser Zerado!", Toast.LENGTH_LONG, 3);
    	        return true;
		    } else {

				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which){
						switch (which){
							case DialogInterface.BUTTON_POSITIVE:
		 								
								// The reset runs four statements with no transaction. Items:
								// returned and remarked quantities are set to 0, and sold quantity
								// and value are set to the delivered ones. The order: all totals
								// are zeroed and STATUS becomes 'DIGITADO'. Payments of the order
								// are marked EXCLUIDO. Its VENDA/DB rows in PEPINOS are deleted.
								// If one statement throws, the earlier ones stay applied and the
								// failure toast is shown.
								try {
									String sql = "";

									// zerando produtos do pedido
									String where2 = " WHERE ID_PEDIDO = " + DatabaseUtils.sqlEscapeString(PRI_Pedido);
									sql = "UPDATE PEDIDOSARTIGOS SET" +
											" QTDDEVOLVIDA = 0, " +
											" QTDSAIDAREMARCADA = 0, " +
											" QTDVENDIDA = QTDENTREGUE, " +
											" VLVENDIDO = VLENTREGUE " +
											where2;
									helper.execSQL(sql);

									// zerando venda e total do pedido
									String where4 = " WHERE ID_PEDIDO = " + DatabaseUtils.sqlEscapeString(PRI_Pedido);
									sql = "UPDATE PEDIDOS SET" +
											" QTDDEVOLVIDA = 0, " +
											" QTDVENDIDA = 0, " +
											" VLDINHEIRO = 0, " +
											" VLCHEQUE = 0, " +
											" VLCARTAO = 0, " +
											" VLBOLETO = 0, " +
											" VLDEPOSITO = 0, " +
											" VLPEPINO = 0, " +
											" VLVENDAPEDIDO = 0, " +
											" PERCOMISSAO = 0, " +
											" VLCOMISSACOLEIRA = 0, " +
											" VLCOMISSACOLEIRA = 0, " +
											" VLVENPEDSEMCOMISSAO = 0, " +
											" VLLIQCOMCOMISSAO = 0, " +
											" VLLIQRECEBIDO = 0, " +
											" VLRECEBIDO = 0, " +
											" VLFATORVENDA = 0, " +
											" STATUS = 'DIGITADO', " +
			        		        		" ORIGEM = 'DB' " +
											where4;
									helper.execSQL(sql);

									String dt = Funcoes.DataAtual();
									String hr = Funcoes.HoraAtual();

									sql = " DATAEXCLUSAO = '" + dt + "', ";
									sql += " HORAEXCLUSAO = '" + hr+ "' ";
									String where1 = " WHERE ID_PEDIDO = " + DatabaseUtils.sqlEscapeString(PRI_Pedido);

									helper.execSQL("UPDATE PAGAMENTOS SET " +
											" EXCLUIDO = 'SIM', " +
											sql +
											where1);

									String where5 = "DELETE FROM PEPINOS WHERE ID_PEDIDO = " + DatabaseUtils.sqlEscapeString(PRI_Pedido) + " AND STATUS = 'VENDA' AND ORIGEM = 'DB' ";
									helper.execSQL("" + where5);

	 								ToastManager.show(getBaseContext(), "Pedido Zerado com Sucesso!", Toast.LENGTH_SHORT, 3);
 								} catch (Exception e) {
 									ToastManager.show(getBaseContext(), "não foi possivel zerar o Pedido!", 2, 3);
 								}
    		    				ListaPedido(true);
								break;
	
							case DialogInterface.BUTTON_NEGATIVE:
								//No button clicked
								break;
			        	}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Atenção");
				builder.setIcon(android.R.drawable.ic_dialog_info);
				// The VENDA wording is kept for the confirmation text. The statements run on "Sim"
				// are the same for every status.
				if (PRI_Status.equals("VENDA")) {
					builder.setMessage("Deseja realmente excluir o registro?").setPositiveButton("Sim", dialogClickListener)
					        .setNegativeButton("Não", dialogClickListener).show();
				} else {
					builder.setMessage("Deseja realmente zerar o pedido?").setPositiveButton("Sim", dialogClickListener)
					        .setNegativeButton("Não", dialogClickListener).show();
				}
				
		    }
			return true;

 	    case 12:
			return true;
			
 	    case 13: // Sair
			return true;
		}
		// Returning false for an unknown id lets the framework try other handlers.
		return false;
    }

    /**
     * Builds the fixed-width receipt for the order in getMyPedido, or returns "" when none is set.
     * The order-level values come from the first joined row, one line is printed per item, and a
     * totals footer follows. An order with no matching items yields only the footer, with zeros.
     */
    private String doPrintText()
    {
    	double desconto = 0;
    	double valorVenda = 0;
    	double valorPago = 0;
    	double valorDinheiro = 0;
    	double valorCartao = 0;
    	double valorCheque = 0;
    	double valorBoleto = 0;
    	double valorDeposito = 0;
    	double vlTotalSemComissao = 0;
    	double vlTotalComComissao = 0;
    	double vlTotalComissaoFixa = 0;
    	double comissao = 0;
    	int qtdTotal = 0;
    	String doc = "";
    	String sc = "";
    	
    	String ID_PEDIDO = mParametros.getMyPedido();
    	if (ID_PEDIDO.equals("")) {
    		return "";
    	}
    	
         // itens da venda com os dados do cliente e dos artigos
         String sql = " SELECT DISTINCT PED.ID_PEDIDO, PED.DTFECHAMENTO, PED.DTRETORNO, PED.ANOSEMPED, PED.ID_SACOLEIRA," +
                 " PED.VLTOTALPEDIDO," +
                 " PED.VLDINHEIRO," +
                 " PED.VLCHEQUE," +
                 " PED.VLBOLETO," +
                 " PED.VLDEPOSITO," +
                 " PED.VLPEPINO," +
                 " PED.VLCARTAO," +
                 " PED.VLBOLETO," +
                 " PED.VLDEPOSITO," +
                 " PED.VLLIQCOMCOMISSAO," +
                 " PED.PERCOMISSAO," +
                 " PED.VLCOMISSACOLEIRA," +
                 " PED.VLVENDAPEDIDO," +
                 " PED.VLVENPEDSEMCOMISSAO," +
                 " PED.VLFATORVENDA," +
                 " PED.VLTOTALSEMCOMISSAO," +
                 " PED.VLTOTALCOMCOMISSAO," +
                 " PED.VLTOTALCOMISSAOFIXA," +
                 " PED.VLDEBITOS," +
                 " SAC.DESCRICAODASACOLEIRA," +
                 " SAC.ENDERECO," +
                 " SAC.BAIRRO," +
                 " SAC.CIDADE," +
                 " SAC.INDICACAO," +
                 " SAC.TELEFONE," +
                 " SAC.OBSERVACAO," +
                 " SAC.CONTATOSMS," +
                 " SAC.CPF," +
                 " PED.VLVENDAPEDIDO," +
                 " PED.VLVENPEDCOMISSAOFIXA," +
                 " PED.VLVENPEDSEMCOMISSAO," +
                 " PED.VLVENPEDCOMISSAOFIXA," +
                 " PED.VLVENPEDCOMISSAOFIXA," +
                 " PED.VLVENPEDLIQCOMISSAOFIXA," +
                 " PED.ID_MOSTRUARIO," +
                 " ITENS.ID_ARTIGO," +
                 " ART.DESCRICAODOARTIGO," +
                 " ITENS.PGCOMISSAO," +
                 " ITENS.COMISSAOFIXA," +
                 " ITENS.VLUNITARIO," +
                 " ART.VLSUGERIDO," +
                 " ITENS.QTDENTREGUE," +
                 " ITENS.QTDDEVOLVIDA," +
                 " ITENS.QTDVENDIDA," +
                 " ITENS.VLVENDIDO," +
                 " '' AS 'FLAG' ";

         sql += " FROM PEDIDOS PED";
         sql += " INNER JOIN PEDIDOSARTIGOS ITENS ON ITENS.ID_PEDIDO = PED.ID_PEDIDO ";
         sql += " INNER JOIN SACOLEIRASSTATUS SAC ON SAC.ID_SACOLEIRA = PED.ID_SACOLEIRA ";
    	 sql += " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO ";
    	 // The price table id is concatenated into the SQL rather than bound. Only articles from
    	 // that table join, so items missing from it are left out of the receipt.
    	 sql += " AND ART.ID_TABELA = " + mParametros.getMyTabelaVendas();

         String ordem;
         // With "Comis p/ Artigo", rows are grouped by COMISSAOFIXA and PGCOMISSAO first. The
         // section headers written in the loop rely on that grouping to appear once each.
         if (mParametros.getMyOrdemPedidoNovo().equals("Sempre Alfabetica")) {
           if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")) {
             ordem = " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ART.DESCRICAODOARTIGO ";
           } else {
             ordem = " Order By ART.DESCRICAODOARTIGO ";
           }
         } else {
           if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")) {
        	   ordem = " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ITENS._id ";
           } else {
        	   ordem = " Order By ITENS._id ";
           }
         }

         sql += " WHERE PED.ID_PEDIDO = ? " + ordem;

    	 Cursor cursor = helper.rawQuery(sql, new String[] {ID_PEDIDO.toString()});

    	 // While looping, d counts rows so that the header is written only on the first one. After
    	 // the loop it is reused to hold the total quantity printed in the footer.
    	 int d = 0;
    	    
 	  	int qdt = cursor.getCount();
	  	if (qdt > 0) {
	  		if (cursor.moveToFirst()) {
         		String Pedido = "";
         		int Mostruario = 0;
         		String AnoSemPed = "";
         		String Sacoleira = "";
         		String NomeSacoleira = "";
         		String endereco = "";
         		String bairro = "";
         		String cidade = "";
         		String indicacao = "";
         		String telefone = "";
         		String observacao = "";
         		String contatosms = "";
         		String cpf = "";
         		String DtRetorno = "";
		
         		String nArtigo = "";
	            double Tot = 0.00;
	            double b = 0.00; 
	            double c = 0.00;
	            int Qtd = 0;
			
				boolean flagDifCommArt = false;
				boolean flagFixa = false;

	  			do {
	  			
			        // The order and client columns repeat on every joined row, so they, the header
			        // and the totals are read only from the first row.
			        if  (d==0) {
			      	  Pedido = cursor.getString(cursor.getColumnIndex("ID_PEDIDO"));
			      	  Mostruario = cursor.getInt(cursor.getColumnIndex("ID_MOSTRUARIO"));
			          AnoSemPed = cursor.getString(cursor.getColumnIndex("ANOSEMPED"));
			          Sacoleira = cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA"));
			          NomeSacoleira = cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA"));
			          endereco = cursor.getString(cursor.getColumnIndex("ENDERECO"));
			          bairro = cursor.getString(cursor.getColumnIndex("BAIRRO"));
			          cidade = cursor.getString(cursor.getColumnIndex("CIDADE"));
			          indicacao = cursor.getString(cursor.getColumnIndex("INDICACAO"));
			          telefone = cursor.getString(cursor.getColumnIndex("TELEFONE"));
			          observacao = cursor.getString(cursor.getColumnIndex("OBSERVACAO"));
			          contatosms = cursor.getString(cursor.getColumnIndex("CONTATOSMS"));
			          if (!contatosms.equals("")) {
			        	  Funcoes.FormataTelefone(contatosms);
			          }
			          cpf = cursor.getString(cursor.getColumnIndex("CPF"));
			          
			          DtRetorno = cursor.getString(cursor.getColumnIndex("DTRETORNO"));
			          if (DtRetorno == null) {
			        	  DtRetorno = "";
			          }

			          sc = "";
				      sc += " ";
				      sc += Funcoes.PreencheEspacos(" ", 19, "DIR");
				      sc += "V E N D A";
				      sc += Funcoes.PreencheEspacos(" ", 14, "ESQ");
			         
			          doc += "\n"; 
				      doc+=sc+"\n";

			         // A showcase number is added to the order label, for example "1234" becomes
			         // "1234 (M: 5)".
			         if (Mostruario > 0) {
			            Pedido = Pedido + " (M: " + String.valueOf(Mostruario) +")";
			         }

			         // An order with a return date prints its closing date. Otherwise the current
			         // date is printed.
			         if (!DtRetorno.equals("")) {
					      sc = "";				          
					      sc="\n Venda  : ";
					      sc+=Funcoes.PreencheEspacos(Pedido, 20, "DIR");
					      String dt = cursor.getString(cursor.getColumnIndex("DTFECHAMENTO"));
					      dt = Funcoes.ExibirDataPrinter(dt);
					      sc += Funcoes.PreencheEspacos(dt, 16, "ESQ");
					      doc+=sc+"\n";					      
				      } else {
					      sc = "";				          
					      sc="\n Venda  : ";
					      sc+=Funcoes.PreencheEspacos(Pedido, 20, "DIR");
					      String dt = Funcoes.DataAtual();
					      dt = Funcoes.ExibirDataPrinter(dt);
					      sc += Funcoes.PreencheEspacos(dt, 16, "ESQ");
					      doc+=sc+"\n";					      
						  }

		     			// Cliente
		     			sc = "";				
		     			sc=" Cliente: ";

		     			
		     			sc+=cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA"));
			            doc+=sc+"\n";

			            // Tracos
			            doc += "..............................................";
			            doc += "\n";

		     			// Cabecario
		     			sc = "";				
     					sc += " ";
     					sc += Funcoes.PreencheEspacos("Artigo", 31, "DIR");
     					sc += "  V.Unit. Vend.";
		     			
			            doc+=sc;


			     		if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")) {
				            doc += "\n";
				            doc += "         *** ARTIGOS COM COMISSAO ***        ";
			     		}

			            
			     		Tot = 0.00;
  		                vlTotalSemComissao = cursor.getDouble(cursor.getColumnIndex("VLTOTALSEMCOMISSAO"));
  		                vlTotalComComissao = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMCOMISSAO"));
  		                vlTotalComissaoFixa = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMISSAOFIXA"));
  		                
  		                Tot = cursor.getDouble(cursor.getColumnIndex("VLTOTALPEDIDO"));
			            
  		                b = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"));
  		                
     		            b = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"));
    		            b += cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"));
    		            b += cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));

    		            c = cursor.getDouble(cursor.getColumnIndex("VLFATORVENDA"));
			            desconto = cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO"));
         				valorVenda = cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
  		                valorPago = cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
  		                
         				comissao = cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA"));

  		                // Several values above are read and then overwritten. The final values
  		                // are: sale total = VLVENDAPEDIDO + VLVENPEDCOMISSAOFIXA +
  		                // VLVENPEDSEMCOMISSAO, for example 100 + 20 + 30 = 150; discount % =
  		                // PERCOMISSAO; discount value = VLCOMISSACOLEIRA.
  		                valorVenda = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"));
  		                valorVenda += cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"));
  		                valorVenda += cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));

  		                desconto = cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO"));
         				comissao = cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA"));

  		                double valorDebito = 0;
         				if ((mParametros.getMyRecPepinoFec().equals("SIM"))) {
 		                	// checagem de debito do pepino
 		                	valorDebito = cursor.getDouble(cursor.getColumnIndex("VLDEBITOS"));
         				}
			              
         				// Amount paid is the sum of the five payment columns, for example cash 50
         				// + deposit 25 = 75. The same columns are kept separately for the
         				// payment-form lines.
         				valorPago = cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO"));
         				valorPago += cursor.getDouble(cursor.getColumnIndex("VLCARTAO"));
			            valorPago += cursor.getDouble(cursor.getColumnIndex("VLCHEQUE"));
			            valorPago += cursor.getDouble(cursor.getColumnIndex("VLBOLETO"));
			            valorPago += cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO"));

			            valorDinheiro = cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO"));
						valorCartao = cursor.getDouble(cursor.getColumnIndex("VLCARTAO"));
			            valorCheque = cursor.getDouble(cursor.getColumnIndex("VLCHEQUE"));
			            valorBoleto = cursor.getDouble(cursor.getColumnIndex("VLBOLETO"));
			            valorDeposito = cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO"));
			            
			        }

			      	// The net quantity per item is delivered minus returned. Across items (5 - 1)
			      	// and (3 - 0), qtdTotal reaches 7, which the footer prints as quantity sold.
			      	Qtd = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"));
		            Qtd -= cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
		            qtdTotal += cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"));
		            qtdTotal -= cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
				
		  	    	sc = "";

		  	    	String teste = cursor.getString(cursor.getColumnIndex("FLAG"));

		  	    	if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")) {
			  			// Each section header is written once, in front of the first item of its
			  			// kind. The two flags stop repeats, which is why the ORDER BY must keep
			  			// the kinds together.
			  			if (cursor.getString(cursor.getColumnIndex("PGCOMISSAO")).equals("NAO")
			  					&& cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) == 0
			  					&& flagDifCommArt == false) {
				            doc+="\n";
				            doc+="\n";
				            doc+=" COMISSAO DIFERENCIADA";
				            flagDifCommArt = true;
			  			} else if (cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) > 0
			  					&& flagFixa == false) {
				            doc+="\n";
				            doc+="\n";
				            doc+=" COMISSAO FIXA";
					        flagFixa = true;
			  			}
		  	    	}

		            	// Item line: one space, "id - description" padded to 31 characters, two
		            	// spaces, unit price padded to 6 and net quantity padded to 5.
		            	nArtigo = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
			            nArtigo += " - ";
			            nArtigo += cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO"));
	            		doc+="\n";
	            		sc+=" ";
			            sc+=Funcoes.PreencheEspacos(nArtigo, 31, "DIR");
			            sc+="  ";
			            sc+=Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"))), 6, "ESQ");
			            sc+=" ";
		            	sc+=Funcoes.PreencheEspacos(String.valueOf(cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) - cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"))), 5, "ESQ");
			            doc+=sc;
			            
			            if (cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) > 0) {
				            // A whole-number fixed commission is printed as an integer, for
				            // example 10.0 becomes "10%". Any other value goes through
				            // FormataDoubleSemCifrao before the "%" is added.
				            if ((cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) % 1 == 0)) {
					            doc+="\n Comissao: ";
				            	double numero = cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"));
				            	int inteiro = (int) Math.floor(numero);
					            doc+=Funcoes.PreencheEspacos(String.valueOf(inteiro) + "%", 3, "ESQ");
				            } else {
					            doc+="\n Comissao: ";
					            doc+=Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"))) + "%", 6, "ESQ");
				            }
			            }
				               
			            d++;
				        
	  					} while(cursor.moveToNext());
		        
	  					d = qtdTotal;
	  				}

	  		if (cursor != null) {
	  			cursor.close();
	  		}
	  	} else {
	  		d = 0;
	  		cursor.close();
	  	}

	  	doc+="\n"; 
	  	doc+="\n"; 
        doc += "..............................................";
        doc+="\n"; 

	  	sc="";
	  	sc+=" Qtd. Vendida   : ";
	  	sc+=Funcoes.PreencheEspacos(String.valueOf(d), 9, "ESQ");
	  	doc+=sc+"\n";

	  	sc="";
	  	sc+=" Vl.Total Venda : ";
	  	sc+=Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(valorVenda), 9, "ESQ");
	  	doc+=sc+"\n";

	  	sc="";
	  	sc+=" % Desconto     : ";
	  	sc+=Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(desconto), 9, "ESQ");
	  	doc+=sc+"\n";

	  	sc="";
	  	sc+=" Vl. Desconto   : ";
	  	sc+=Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(comissao), 9, "ESQ");
	  	doc+=sc+"\n";
 		
	  	sc="";
	  	sc+=" Valor Pago     : ";
	  	sc+=Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(valorPago), 9, "ESQ");
	  	doc+=sc+"\n";

	  	sc="";
	  	sc+=".............Formas de Pagamento...............";
	  	doc+=sc+"\n";
	  	
    	// Only payment forms with a positive amount get a line. Zero and negative values are left
    	// off the receipt.
    	if (valorDinheiro > 0) {
		  	sc="";
		  	sc+=" Valor Dinheiro : ";
		  	sc+=Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(valorDinheiro), 9, "ESQ");
    		doc+=sc+"\n";
	  	}
	  	
    	if (valorCheque > 0) {
		  	sc="";
		  	sc+=" Valor Cheque   : ";
		  	sc+=Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(valorCheque), 9, "ESQ");
    		doc+=sc+"\n";
	  	}
        
    	if (valorCartao > 0) {
		  	sc="";
		  	sc+=" Valor Cartao   : ";
		  	sc+=Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(valorCartao), 9, "ESQ");
    		doc+=sc+"\n";
	  	}

    	if (valorBoleto > 0) {
		  	sc="";
		  	sc+=" Valor Boleto   : ";
		  	sc+=Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(valorBoleto), 9, "ESQ");
    		doc+=sc+"\n";
	  	}

    	if (valorDeposito > 0) {
		  	sc="";
		  	sc+=" Valor Deposito : ";
		  	sc+=Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(valorDeposito), 9, "ESQ");
    		doc+=sc+"\n";
	  	}

	  	doc+="...............................................";
	  	doc+="\n";
	  	doc+="\n";
	  	doc+="\n";
	  	doc+="\n";
    
    	return doc;
    }

	/**
	 * GROUP BY ID_PEDIDO yields one total per closed or PEPINO order. The loop keeps the TOTAL of
	 * the last row returned, and no ORDER BY is given. It returns -1 when the client has no such
	 * order.
	 */
	public double ValorVendaAtual(String sacoleira) {
		double valor = -1;
		String sql = "";

		sql = " SELECT SUM(VLVENDAPEDIDO + VLVENPEDSEMCOMISSAO + VLVENPEDCOMISSAOFIXA) AS 'TOTAL' ";
		sql += " FROM PEDIDOS ";
		sql += " WHERE ID_SACOLEIRA = ? ";
		sql += " AND (STATUS = 'FECHADO' OR STATUS = 'PEPINO') ";
		sql += " GROUP BY ID_PEDIDO ";

		Cursor cursor = helper.rawQuery(sql, new String[] {sacoleira});

 	  	if (cursor.getCount() > 0) {
 	  		if (cursor.moveToFirst()) {
 	  			do {
 	  				valor = cursor.getDouble(cursor.getColumnIndex("TOTAL"));
 	  			} while(cursor.moveToNext());
 	  		}
	  	} else {
	  		valor = -1;
	  	}
 	  	cursor.close();

 	  	return valor;
 	}

	 /**
	  * Two sums are added together: the client's PEPINOS values still open (ID_PRACAPAGTO 0 and
	  * not EXCLUIDO) and the positive VLPEPINO of their PEPINO orders. For example 30 + 20 from
	  * PEPINOS plus 15 from orders gives 65. Both ? placeholders take the client code.
	  */
	 public double TotalDebitos(String codCliente) {
  		double valor = 0;

  		String sql = "";

  		sql += " SELECT COALESCE(SUM(PEPINOS.VALOR),0) + (SELECT COALESCE(SUM(VLPEPINO),0) FROM PEDIDOS WHERE STATUS = 'PEPINO' AND VLPEPINO > 0 AND ID_SACOLEIRA  = ?) as 'VALOR' ";
 	   	sql += " FROM PEPINOS ";
 	   	sql += " WHERE ID_PRACAPAGTO = 0 ";
 	   	sql += " AND STATUS != 'EXCLUIDO' ";

  		sql += " AND ID_SACOLEIRA = ? ";

        Cursor cursor = helper.rawQuery(sql, new String[] {codCliente, codCliente});

 	  	// An aggregate with no GROUP BY always returns exactly one row, and COALESCE turns an
 	  	// empty sum into 0.
 	  	if (cursor.getCount() > 0) {
 	  		if (cursor.moveToFirst()) {
 	  			do {
 	  				valor = cursor.getDouble(cursor.getColumnIndex("VALOR"));
 	  			} while(cursor.moveToNext());
 	  		}
	  	} else {
	  		valor = 0;
	  	}
		cursor.close();
		return valor;
   }

	/**
	 * Takes the most recent closed or PEPINO order by order number and returns "Atual: <ANOSEMCOB>
	 * Valor: <VLVENDAPEDIDO + VLVENPEDSEMCOMISSAO>". It returns "" when the client has none.
	 */
	public String VendaAtual(String sacoleira) {
		String valor = "";
		String sql = "";

		sql = " SELECT ANOSEMCOB, VLVENDAPEDIDO, VLVENPEDSEMCOMISSAO, VLCOMISSACOLEIRA, VLPEPINO, VLFATORVENDA ";
		sql += " FROM PEDIDOS ";
		sql += " WHERE ID_SACOLEIRA = ? ";
		sql += " AND (STATUS = 'FECHADO' OR STATUS = 'PEPINO') ";
		sql += " ORDER BY ID_PEDIDO DESC LIMIT 1 ";

		Cursor cursor = helper.rawQuery(sql, new String[] {sacoleira});

 	  	if (cursor.getCount() > 0) {
 	  		if (cursor.moveToFirst()) {
 	  			do {
 	  				valor = "Atual: " + cursor.getString(cursor.getColumnIndex("ANOSEMCOB"));
 	  				valor += " Valor: " + Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO")) + cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO")));

 	  			} while(cursor.moveToNext());
 	  		}
	  	}
 	  	cursor.close();
 	  	return valor;
 	}
 	
	// PDF
	private boolean createPdf(String tipo, String documento) {

		boolean criado = true;

		PdfDocument document = new PdfDocument();

		// Summary pages are 600 points high and others 800. With 15 points per line, an 800 page
		// holds 53 lines and a 600 page holds 39, because the break test is y + 15 >= pageHeight.
		int pageHeight = 600;
		if (tipo.equals("Resumo")) {
			pageHeight = 600;
		} else {
			pageHeight = 800;
		}

		PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(335, pageHeight, 1).create();
		PdfDocument.Page page = document.startPage(pageInfo);
		Canvas canvas = page.getCanvas();
		Paint paint = new Paint();

		// Definir a fonte Monoespacada
		Typeface typeface = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
		paint.setTypeface(typeface);

		// Nova Fonte
		Paint paint2 = new Paint();

		Typeface typeface2 = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
		paint2.setTypeface(typeface2);
		// The bold 22-point paint is used for the lines picked below, with a baseline 18 points
		// down instead of 15. It is created once and kept across page breaks.
		paint2.setTextSize(22); // Tamanho do texto

		String[] linhas = documento.split("\n");

		int y = 0;
		int linhasTotal = 1;

		for (String linha : linhas) {
			// indexOf > 0 requires "Dt.Acerto" after the first character, so a line that starts
			// with that text stays in the normal paint.
			if (linha.indexOf("Dt.Acerto") > 0 ||
				linha.trim().equals("COMISSAO DIFERENCIADA") ||
				linha.trim().equals("COMISSAO FIXA")
			) {
				canvas.drawText(linha, 1, y+18, paint2);
			} else {
				canvas.drawText(linha, 1, y + 15, paint);
			}
			// Each line takes 15 points; a new page starts when the next line would reach the page
			// height, e.g. 53 × 15 = 795 fits within 800.
			y += 15;

			linhasTotal++;
			if (y + 15 >= pageHeight) {
				document.finishPage(page);
				// The new page number is the count of finished pages plus one. The normal paint is
				// rebuilt in black monospace for each page.
				pageInfo = new PdfDocument.PageInfo.Builder(335, pageHeight, document.getPages().size() + 1).create();
				page = document.startPage(pageInfo);
				canvas = page.getCanvas();
				paint = new Paint();
				typeface = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
				paint.setTypeface(typeface);
				paint.setColor(Color.BLACK);

				y = 0;
				linhasTotal = 1;

			}
		}

		document.finishPage(page);

		try {
			// The folder is "/mnt/sdcard/<PastaPDF>/<praca>/". The mkdirs result is not checked,
			// so an unusable folder shows up as the IOException from the write below.
			String root = "/mnt/sdcard/" + Funcoes.PastaPDF(this) + "/" + mParametros.getMyPraca() + "/" ;
			File rootDir = new File(root);
			rootDir.mkdirs();

			// The client part of the name is the text after the first "-", so "15 - NOME" gives "
			// NOME". Without a "-", indexOf returns -1, the start becomes 0, and the whole name is
			// used.
			String cliente = PRI_Nome.substring(PRI_Nome.indexOf("-") + 1, PRI_Nome.length());
			// The file name is "<tipo>_<order>_<name>.pdf", for example "Venda_1234_<name>.pdf".
			// onClickWhatsApp rebuilds exactly this string, so both places must change together.
			String file = tipo + "_" + mParametros.getMyPedido() + "_" + Funcoes.CorrigeNomeFile(cliente) + ".pdf";

			String filePath = root + file;
			File myFile = new File(filePath);

			// try-with-resources closes the stream even when writeTo throws. The IOException then
			// reaches the catch below.
			try (FileOutputStream fos = new FileOutputStream(myFile)) {
				document.writeTo(fos);
			}
			criado = true;

		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "Erro ao gerar o PDF: " + e.toString(), Toast.LENGTH_LONG).show();
			criado = false;
		}
		// The document is closed on both the success and the failure path, which releases its
		// pages.
		document.close();

		return criado;
	}

	/**
	 * Shares the PDF that createPdf wrote, through the system chooser. The path is rebuilt from
	 * the same tipo, order number and PRI_Nome, so it must be called after createPdf with
	 * unchanged parameters.
	 */
	public void onClickWhatsApp(String tipo) {

		if (Build.VERSION.SDK_INT >= 23) {


			// From API 23 the thread policy allows everything. Replacing the VM policy with an
			// empty one turns off its checks, including the file URI exposure check that
			// Uri.fromFile would trigger on API 24 to 28.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll()
					.build();

			StrictMode.setThreadPolicy(policy);
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());

		}

		try {

			String root = "/mnt/sdcard/" + Funcoes.PastaPDF(this) + "/" + mParametros.getMyPraca() + "/" ;

			String cliente = PRI_Nome.substring(PRI_Nome.indexOf("-") + 1, PRI_Nome.length());
			String pedido = mParametros.getMyPedido();
			String nomeCliente = Funcoes.CorrigeNomeFile(cliente);
			String file = tipo + "_" + mParametros.getMyPedido() + "_" + Funcoes.CorrigeNomeFile(cliente) + ".pdf";

			String filePath = root + file;
			File myFile = new File(filePath);

			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, "Impressao");
			// From API 29 the file goes through FileProvider. The authority string must match the
			// provider declared for this app, and the file must lie under one of its configured
			// paths, or getUriForFile throws and the catch shows the message.
			if (Build.VERSION.SDK_INT >= 29) {
				sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "br.com.melrotra.sacdroid.fileprovider", new File(root + tipo + "_" + mParametros.getMyPedido() + "_" + Funcoes.CorrigeNomeFile(cliente) + ".pdf")));
			} else {
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(myFile));
			}
			// The second setType replaces "text/plain", so the chooser offers apps that accept
			// PDF. The grant flags let the receiving app read the content URI.
			sendIntent.setType("application/pdf");
			sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(sendIntent, "Share with"));



		} catch (Exception e) {

			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();

		}

	}

    /**
     * Returns true when the tapped client has a positive open PEPINOS row in status VENDA, or a
     * PEPINO order with positive VLPEPINO. Each side of the UNION ALL is capped at one row.
     */
    public boolean ChecaPepinoAtual() {
 	   String sql = "";
 	   boolean pega = false;

 	   sql += " SELECT _id FROM (SELECT _id FROM PEPINOS ";
 	   sql += " WHERE STATUS = 'VENDA' ";
 	   sql += " AND ID_SACOLEIRA = " + DatabaseUtils.sqlEscapeString(PRI_Cliente) + " ";
 	   sql += " AND VALOR > 0 ";
 	   sql += " AND ID_PRACAPAGTO = 0 ";
 	   sql += " LIMIT 1) UNION ALL ";

 	   sql += " SELECT _id FROM (SELECT _id FROM PEDIDOS ";
 	   sql += " WHERE STATUS = 'PEPINO' ";
 	   sql += " AND ID_SACOLEIRA = " + DatabaseUtils.sqlEscapeString(PRI_Cliente) + " ";
 	   sql += " AND VLPEPINO > 0 ";
 	   sql += " LIMIT 1) ";

 	   Cursor cursor = helper.rawQuery(sql, null);

 	  	if (cursor.getCount() > 0) {
 	  		if (cursor.moveToFirst()) {
 	  			do {
 				    pega = true;
 	  			} while(cursor.moveToNext());
 	  		}
	  	} else {
	  		pega = false;
	  	}
 	  	if (cursor != null) {
 	  		cursor.close();
 	  	}
 	  	return pega;
    }


    /**
     * Returns true when the tapped client has any PEPINOS row in status DIGITADO that is not yet
     * tied to a payment place (ID_PRACAPAGTO 0).
     */
    public boolean ChecaPepinoAntigo() {
 	   String sql;
 	   boolean pega = false;

 	   sql = " SELECT _id FROM PEPINOS ";
 	   sql += " WHERE STATUS = 'DIGITADO' ";
 	   sql += " AND ID_PRACAPAGTO = 0 ";
 	   sql += " AND ID_SACOLEIRA = ? ";
 	   sql += " AND ID_PRACAPAGTO = 0 ";
 	   sql += " LIMIT 1 ";

 	   Cursor cursor = helper.rawQuery(sql, new String[] {PRI_Cliente});

 	  	if (cursor.getCount() > 0) {
 	  		if (cursor.moveToFirst()) {
 	  			do {
 				    pega = true;
 	  			} while(cursor.moveToNext());
 	  		}
	  	} else {
	  		pega = false;
	  	}
 	  	cursor.close();

 	  	return pega;
    }

    
	 /**
	  * SUM without COALESCE yields NULL when the client has no returned cheques, and getDouble on
	  * a NULL column gives 0.0, so the result is 0 either way.
	  */
	 public double TotalCheques(String codCliente) {
 		double valor = 0;

 		String sql = "";

	   		sql = " SELECT SUM(CHEQUESDEVOLVIDOS.VALOR) as 'VALOR' ";
			sql += " FROM CHEQUESDEVOLVIDOS ";
			sql += " WHERE ID_PRACAPAGTO = 0 ";

  		sql += " AND ID_SACOLEIRA = ? ";

		Cursor cursor = helper.rawQuery(sql, new String[] {codCliente});

 	  	if (cursor.getCount() > 0) {
 	  		if (cursor.moveToFirst()) {
 	  			do {
 	  				valor = cursor.getDouble(cursor.getColumnIndex("VALOR"));
 	  			} while(cursor.moveToNext());
 	  		}
	  	} else {
	  		valor = 0;
	  	}
		cursor.close();
		return valor;
   }

	/**
	 * Counts every VENDA order that has a client row, matching the INNER JOIN of the list query,
	 * and shows it as "VENDAS: n" in bold white text.
	 */
	public void MontaResumo() {

		btnResumo.setText("");
    	int digitados = 0;

		String sql = "";

		sql = "SELECT ";
		sql += " COUNT(*) DIGITADOS";
		sql += " FROM PEDIDOS ";
		sql += " INNER JOIN SACOLEIRASSTATUS S ON S.ID_SACOLEIRA = PEDIDOS.ID_SACOLEIRA ";

   		sql += " WHERE PEDIDOS.STATUS = 'VENDA' ";

        Cursor cursor = helper.rawQuery(sql, null);

	  	if (cursor.getCount() > 0) {
	  		if (cursor.moveToFirst()) {
	  			digitados = cursor.getInt(cursor.getColumnIndex("DIGITADOS"));
	  		}
	  	}
	  	cursor.close();

    	String txt = "";
	 	txt = "VENDAS: " + String.valueOf(digitados);
    	
	   btnResumo.setTextAppearance(getBaseContext(), android.R.style.TextAppearance_Medium);
	   btnResumo.setTypeface(null, Typeface.BOLD);
	   btnResumo.setTextColor(Color.WHITE);

	   btnResumo.setText("");
       btnResumo.setText(txt);
	}
 	
	public void setSincronizaAuto() {
		
		try {			
			// Only the first VENDEDORES row is read. With no rows, the previous value in
			// ParametrosSingleton stays, and any query error sets "NAO".
			String query = "SELECT SINCRONIZAAUTO FROM VENDEDORES LIMIT 1 ";
		    Cursor cursor = helper.rawQuery(query, null);
	  	 	if (cursor != null && cursor.moveToFirst()) {
	  	 	    do { 
	  	 	    	mParametros.setMySincroniza(cursor.getString(cursor.getColumnIndex("SINCRONIZAAUTO")));
	  	 	    } while(cursor.moveToNext());
	  	 	}
	  	 	cursor.close();
		} catch (Exception e) {
			mParametros.setMySincroniza("NAO");
		}
    }

	/**
	 * Same query as the overloaded version, bound to PRI_Cliente, so it depends on a row having
	 * been tapped.
	 */
	public double ValorVendaAtual() {
		double valor = -1;
		String sql = "";

		sql = " SELECT SUM(VLVENDAPEDIDO + VLVENPEDSEMCOMISSAO + VLVENPEDCOMISSAOFIXA) AS 'TOTAL' ";
		sql += " FROM PEDIDOS ";
		sql += " WHERE ID_SACOLEIRA = ? ";
		sql += " AND (STATUS = 'FECHADO' OR STATUS = 'PEPINO') ";
		sql += " GROUP BY ID_PEDIDO ";

		Cursor cursor = helper.rawQuery(sql, new String[] {PRI_Cliente});

 	  	if (cursor.getCount() > 0) {
 	  		if (cursor.moveToFirst()) {
 	  			do {
 	  				valor = cursor.getDouble(cursor.getColumnIndex("TOTAL"));
 	  			} while(cursor.moveToNext());
 	  		}
	  	} else {
	  		valor = -1;
	  	}
 	  	cursor.close();

 	  	return valor;
 	}


    /**
     * After the GPS check, asks whether to go on below target. "Sim" opens the edit screen with
     * setPagou(false), which the other edit paths do not set.
     */
    public void ConfirmaValorMeta() {
		// Valor menor que a meta

		if (Pri_Tela.equals("COBRANCA")) {
			if (mParametros.getMyGpsObrigatorio().equals("SIM")) {
				boolean gpsAction = ChecaGPS();
				if (!gpsAction) {
					if (Build.VERSION.SDK_INT >= 19) {
						try {
							createNoGpsDialog();
						} catch (Exception e) {
							String errormsg = e.getMessage();
						}
						return;
					}
					try {
						Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
					} catch (Exception e) {
						String errormsg = e.getMessage();
					}
					return;
				}
			}
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				mDados.setId(PRI_ID);
				mDados.setPedido(PRI_Pedido);
				mDados.setOperacao("A");
				mDados.setStatus(PRI_Status);
				mDados.setPerComissao(PRI_PerComissao);
				mDados.setPagou(false);
				mParametros.setMySalvar(false);
				mParametros.setMyGravou(false);
				Intent vendasIntent = new Intent(getBaseContext(),VendasActivity.class);
				startActivityForResult(vendasIntent, REQ_CODE);
				Intent intent = new Intent();
				intent.putExtra("_id", PRI_ID);
				setResult(1, intent);
			}
		});

			alert.setNegativeButton("Não", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					return;
				}
			});
		
			alert.setMessage("Últ. Cobrança abaixo da meta, deseja continuar?");
			alert.show();
    }

	/**
	 * Validates and stores a CPF for PRI_Cliente. An empty cleaned CPF skips both the check and
	 * the update and returns true. An invalid one shows an alert and returns false.
	 */
	public boolean GravarCPF(String getCPF) {
		// validar CPF
		String cpfLimpo = Funcoes.LimpaCPF(getCPF);
		if (!cpfLimpo.equals("")) {
			if (!Funcoes.ValidaCPF(getCPF) || Funcoes.LimpaCNPJ(getCPF).length() < 11) {
				MsgAlerta("Atenção","CPF Inválido!");
				return false;
			}
		}
		// salvo o CPF digitado na sacoleira
		getCPF = Funcoes.RemoveCaracteres(getCPF);
		if (!getCPF.equals("")) {
			String sql;
			sql = " UPDATE SACOLEIRASSTATUS SET ";
			sql += " CPF = " + DatabaseUtils.sqlEscapeString(getCPF) + ", ";
			// A client still in status NOVO keeps that status. Any other status becomes ALTEROU,
			// and ORIGEM is set to 'DB'.
			sql += " STATUS = CASE WHEN STATUS != 'NOVO' THEN 'ALTEROU' ELSE STATUS END, ";
			sql += " ORIGEM = 'DB' ";
			sql += " WHERE ID_SACOLEIRA = " + DatabaseUtils.sqlEscapeString(PRI_Cliente) + " ";
			helper.execSQL(sql);
		}
		return true;
	}

	/**
	 * Same rules as GravarCPF, applied to the contact number. Fewer than 11 characters after
	 * LimpaTEL is refused, and RemoveCaracteres strips the mask before the value is stored.
	 */
	public boolean GravarContatoSMS(String getTELEFONE) {
		// validar WHATSAPP/SMS
		// gravar telefone digitado na sacoleira se ele tem 11 digitos
		if (!getTELEFONE.equals("")) {
			if (Funcoes.LimpaTEL(getTELEFONE).length() < 11) {
				MsgAlerta("Atenção","WHATSAPP/SMS Inválido!");
				return false;
			}
		}
		// gravar o telefone digitado na tabela sacoleirasstatus
		String contatosnstr = Funcoes.RemoveCaracteres(getTELEFONE);
		if (!contatosnstr.equals("")) {
			String sql;
			sql = " UPDATE SACOLEIRASSTATUS SET ";
			sql += " CONTATOSMS = " + DatabaseUtils.sqlEscapeString(contatosnstr) + ", ";
			sql += " STATUS = CASE WHEN STATUS != 'NOVO' THEN 'ALTEROU' ELSE STATUS END, ";
			sql += " ORIGEM = 'DB' ";
			sql += " WHERE ID_SACOLEIRA = " + DatabaseUtils.sqlEscapeString(PRI_Cliente) + " ";
			helper.execSQL(sql);
		}
		return true;
	}

	/**
	 * Returns true when any item of the order has QTDSAIDAREMARCADA above zero. The menu uses this
	 * to refuse the reset.
	 */
	public boolean PedidoComRemarcacao(String pedido) {
		String sql = "";
		boolean flag = false;

		// verificar se o pedido tem itens com saida remarcada
		sql =  " SELECT ID_PEDIDO ";
		sql += " FROM PEDIDOSARTIGOS ITENS ";
		sql += " WHERE ITENS.ID_PEDIDO = " + DatabaseUtils.sqlEscapeString(pedido) + " ";
		sql += " AND ITENS.QTDSAIDAREMARCADA > 0 ";
		sql += " LIMIT 1 ";
		
		Cursor cursor = helper.rawQuery(sql, null);

	  	if (cursor.moveToFirst()) {
	  		do {
	  			flag = true;
	  		} while(cursor.moveToNext());
	  	}
		cursor.close();

		return flag;
	}

	/**
	 * Returns true when the order's client has status VENDEDOR. Cases 6 and 7 of MenuChoice refuse
	 * changes in that case.
	 */
	public boolean PedidoVendedor(String pedido) {
		String sql = "";
		boolean flag = false;

		// verificar se o cliente do pedido esta com status VENDEDOR
		sql =  " SELECT ID_PEDIDO ";
		sql += " FROM PEDIDOS PED ";
		sql += " INNER JOIN SACOLEIRASSTATUS SAC ON SAC.ID_SACOLEIRA = PED.ID_SACOLEIRA ";
		sql += " WHERE PED.ID_PEDIDO = " + DatabaseUtils.sqlEscapeString(pedido) + " ";
		sql += " AND SAC.STATUS = 'VENDEDOR' ";
		sql += " LIMIT 1 ";
		
		Cursor cursor = helper.rawQuery(sql, null);

	  	if (cursor.moveToFirst()) {
	  		do {
	  			flag = true;
	  		} while(cursor.moveToNext());
	  	}
		cursor.close();

		return flag;
	}

	/**
	 * Returns true when the order's client has status ABERTURA. Merging is refused in that case.
	 */
	public boolean PedidoAbertura(String pedido) {
		String sql = "";
		boolean flag = false;

		// verificar se o cliente do pedido esta com status ABERTURA
		sql =  " SELECT ID_PEDIDO ";
		sql += " FROM PEDIDOS PED ";
		sql += " INNER JOIN SACOLEIRASSTATUS SAC ON SAC.ID_SACOLEIRA = PED.ID_SACOLEIRA ";
		sql += " WHERE PED.ID_PEDIDO = " + DatabaseUtils.sqlEscapeString(pedido) + " ";
		sql += " AND SAC.STATUS = 'ABERTURA' ";
		sql += " LIMIT 1 ";
		
		Cursor cursor = helper.rawQuery(sql, null);

	  	if (cursor.moveToFirst()) {
	  		do {
	  			flag = true;
	  		} while(cursor.moveToNext());
	  	}
		cursor.close();

		return flag;
	}

	/**
	 * Non-blocking alert: show returns at once, so the callers return right after it.
	 */
	public void MsgAlerta(String titulo, String msg) {
		AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
	  	dialogo1.setTitle(titulo);
	  	dialogo1.setMessage(msg);
	  	dialogo1.setIcon(android.R.drawable.ic_dialog_alert);
	  	dialogo1.setNeutralButton("OK", null);
	  	dialogo1.show();
	}
	
	/**
	 * The only button opens the system location settings. Closing the dialog any other way leaves
	 * the blocked action undone, and the user has to pick it again.
	 */
	private void createNoGpsDialog() {
		DialogInterface.OnClickListener onClickListenerPostitive = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
				    Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				    startActivity(settingsIntent);
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(ListarVendasActivity.this);
		builder.setMessage("Por favor ative seu GPS para usar esse aplicativo.")
				.setPositiveButton("Ativar", onClickListenerPostitive).create();
		builder.show();
	}

	private boolean ChecaGPS() {
		boolean gpsAction = false;
		// From API 28 LocationManager reports the master location switch. Older versions read
		// LOCATION_MODE, and a missing setting counts as off.
		if (Build.VERSION.SDK_INT >= 28) {
			LocationManager lm = (LocationManager) getBaseContext().getSystemService("location");
			boolean gpsActionNew = lm.isLocationEnabled();
			gpsAction = gpsActionNew;
		} else {
			int LOCATION_MODE = Settings.Secure.getInt(getBaseContext().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
			gpsAction = (LOCATION_MODE != Settings.Secure.LOCATION_MODE_OFF);
		}
		return gpsAction;
	}


	@Override
	public void onDestroy() {
	    // onActivityResult can call this method directly before the framework calls it, so the
	    // cleanup may run twice. Closing an already closed cursor has no effect.
	    super.onDestroy();

	    // mata a instancia para n ficar perdendo memoria
	    mDados.DestroyPedido();

		if (cursor != null) {
			cursor.close();
		}

	}
	
}
