/*
 * Merges a second open order into a first one in the local SQLite database. The intent supplies
 * order 1's id, client and address, and an autocomplete box lists the other NOVO/NOVOCE orders.
 * Picking one loads its client, address and kit counts, then runs a credit-limit check that may
 * clear the pick again. Saving needs a picked order and a switch-gated confirmation. Gravar then
 * writes the combined article rows under order 1, marks order 2 JUNTADO, rewrites order 1's totals
 * through AtualizaPedido and closes with result code 5.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.SimpleCursorAdapter;
import android.widget.Switch;
import android.widget.TextView;

public class Pedidos_JuntarActivity extends Activity {

	private DBHelper helper;
	/**
	 * Backs the adapter with the unfiltered list until the adapter's filter swaps in the cursor
	 * returned by runQuery.
	 */
	private Cursor cursorPedido;
	private SimpleCursorAdapter ad;

	/**
	 * Order id taken from PedidosSingleton; TotailPedidoAtual reads its value and TotaisPedidoNovo
	 * leaves it out of the open-orders sum.
	 */
	String _id = "";

	private EditText edPedido1;
	private TextView edCliente1;
	private TextView edEndereco1;
	private TextView edCliente2;
	private TextView edEndereco2;
	private AutoCompleteTextView edPedido2;
	private Button btnGravar;

	final static int REQ_CODE = 1;

	/**
	 * Order 1's id, client and address come from the intent extras; the client text is parsed for
	 * the client id by the credit-limit queries.
	 */
	private String PRI_Pedido1 = "";
	private String PRI_Cliente1 = "";
	private String PRI_Endereco1 = "";
	/**
	 * Stays empty until an order is picked and is emptied again whenever the pick is cleared,
	 * which is what Gravar_Click checks before saving.
	 */
	private String PRI_Pedido2 = "";

	/**
	 * Order 1's kit counts, loaded by getValores and added to order 2's in AtualizaPedido.
	 */
	private int Pri_P1Qtd1 = 0;
	private int Pri_P1Qtd2 = 0;
	private int Pri_P1Qtd3 = 0;
	
	/**
	 * Order 2's kit counts, overwritten on each pick; a cleared pick leaves them stale, but saving
	 * is then blocked until a new pick replaces them.
	 */
	private int Pri_P2Qtd1 = 0;
	private int Pri_P2Qtd2 = 0;
	private int Pri_P2Qtd3 = 0;

	/**
	 * Credit-limit state: PRI_qtdfechamentos is written by LimiteCredito and read right after it
	 * by ChecaLimiteCredito, and VLTOTALPEDIDO holds the value of order _id.
	 */
	private boolean PRI_LimiteAtingido = false;
	private double PRI_qtdminimofechamentos = 0.0;
	private double PRI_MultiplicadorLimiteCredito = 0.0;
	private double PRI_ValorLimiteAbertura = 0.0;
	private String PRI_StatusSacoleira = "";
	private double VLTOTALPEDIDO = 0.0;
	private int PRI_qtdfechamentos = 0;

	PedidosSingleton mDados = PedidosSingleton.getInstance();
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pedidos_juntar);

		// The database is opened before the first query, and _id is read before TotailPedidoAtual
		// uses it.
		helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.openDataBase();

		_id = mDados.getId();

		Intent it = getIntent();
		PRI_Pedido1 = it.getStringExtra("pedido");
		PRI_Cliente1 = it.getStringExtra("cliente");
		PRI_Endereco1 = it.getStringExtra("endereco");

		VLTOTALPEDIDO = TotailPedidoAtual();

		// Views must be bound before getValores and ListaPedido write to them.
		Componentes();

		getValores();

		ListaPedido();

		// The limit parameters are only read by the pick handler, which cannot run before onCreate
		// returns, so loading them last is enough.
		PRI_qtdminimofechamentos = mParametros.getMyQtdMinimoFechamentos();
		PRI_MultiplicadorLimiteCredito = mParametros.getMyMultiplicadorLimiteCredito();
		PRI_ValorLimiteAbertura = mParametros.getMyValorLimiteAbertura();
		
	}

	/**
	 * Binds the views and leaves only the order 2 box and the save button editable; the other
	 * fields only display data.
	 */
	public void Componentes() {
		edPedido1 = (EditText) findViewById(R.id.edPedido1);
		edCliente1 = (TextView) findViewById(R.id.edCliente1);
		edEndereco1 = (TextView) findViewById(R.id.edEndereco1);
		edPedido2 = (AutoCompleteTextView) findViewById(R.id.edPedido2);
		edCliente2 = (TextView) findViewById(R.id.edCliente2);
		edEndereco2 = (TextView) findViewById(R.id.edEndereco2);
		
		btnGravar = (Button) findViewById(R.id.btnGravar);

		edPedido1.setTypeface(Typeface.DEFAULT_BOLD);
		edCliente1.setTypeface(Typeface.DEFAULT_BOLD);
		edEndereco1.setTypeface(Typeface.DEFAULT_BOLD);
		edPedido2.setTypeface(Typeface.DEFAULT_BOLD);
		edCliente2.setTypeface(Typeface.DEFAULT_BOLD);
		edEndereco2.setTypeface(Typeface.DEFAULT_BOLD);

		edPedido1.setEnabled(false);
		edPedido1.setFocusable(false);
		edCliente1.setEnabled(false);
		edCliente1.setFocusable(false);
		edEndereco1.setEnabled(false);
		edEndereco1.setFocusable(false);
		edCliente2.setEnabled(false);
		edCliente2.setFocusable(false);
		edEndereco2.setEnabled(false);
		edEndereco2.setFocusable(false);
		btnGravar.setEnabled(true);
		btnGravar.setFocusable(true);
	}

	/**
	 * Fills order 1's fields and reads its three kit counts; with no matching PEDIDOS row the
	 * counts keep 0.
	 */
	private void getValores() {
		edPedido1.setText(PRI_Pedido1);
		edCliente1.setText(PRI_Cliente1);
		edEndereco1.setText(PRI_Endereco1);
		edPedido2.setText("");
		
		String sql = " SELECT QTDKIT1, QTDKIT2, QTDKIT3 FROM PEDIDOS WHERE ID_PEDIDO = ?";

		Cursor cursor = helper.rawQuery(sql, new String[] { PRI_Pedido1 });

		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			Pri_P1Qtd1 = cursor.getInt(cursor.getColumnIndex("QTDKIT1"));
			Pri_P1Qtd2 = cursor.getInt(cursor.getColumnIndex("QTDKIT2"));
			Pri_P1Qtd3 = cursor.getInt(cursor.getColumnIndex("QTDKIT3"));
		}

		Log.d("Pri_P1Qtd1",String.valueOf(Pri_P1Qtd1));
		Log.d("Pri_P1Qtd2",String.valueOf(Pri_P1Qtd2));
		Log.d("Pri_P1Qtd3",String.valueOf(Pri_P1Qtd3));
		
		if (cursor != null) {
			cursor.close();
		}
	}

	public void CarregaMetodos() {
		ListaPedido();
	}

	/**
	 * Builds the autocomplete for order 2 from open orders other than order 1, and wires pick,
	 * filter and clear handlers.
	 */
	public void ListaPedido() {
		edPedido2.setEnabled(true);
		edPedido2.setEnabled(true);

		// The _id column is required by the cursor adapter; NOME joins the order id and client
		// name, which is the text shown and filtered.
		cursorPedido = helper
				.rawQuery(
						"SELECT PED._id, PED.ID_PEDIDO, PED.VLTOTALPEDIDO, PED.ID_PEDIDO || ' - ' || SACOLEIRAS.DESCRICAODASACOLEIRA AS 'NOME', "+
						"PED.ID_SACOLEIRA, SACOLEIRAS.DESCRICAODASACOLEIRA AS 'DESCRICAO', SACOLEIRAS.STATUS, "+
								"ENDERECO,COMPLEMENTO,BAIRRO,CIDADE,UF,CEP, QTDKIT1, QTDKIT2, QTDKIT3 FROM PEDIDOS PED "
						+ "LEFT JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PED.ID_SACOLEIRA "
						+ "WHERE (PED.STATUS = 'NOVO' OR PED.STATUS = 'NOVOCE') AND PED.ID_PEDIDO != ? "
						+ " ORDER BY PED.ID_PEDIDO ", new String[] { PRI_Pedido1 });

		String[] cols = { "NOME" };
		int[] names = { R.id.edNome };

		ad = new SimpleCursorAdapter(getBaseContext(), R.layout.spinner_auto,
				cursorPedido, cols, names);

		// A picked row first puts its NOME text into the box; the click handler then replaces it
		// with the bare order id.
		ad.setCursorToStringConverter(
				new SimpleCursorAdapter.CursorToStringConverter() {
					@Override
					public CharSequence convertToString(Cursor c) {
						return c.getString(c.getColumnIndexOrThrow("NOME"));
					}
				});

		ad.setFilterQueryProvider(new FilterQueryProvider() {
			@Override
			public Cursor runQuery(CharSequence constraint) {
				Cursor cur = null;
				// The typed text is wrapped in % so LIKE matches it anywhere in NOME; with no
				// text, %% matches all.
				String filterStr = "%%";
				try {
					if (constraint != null)
						filterStr = "%" + constraint + "%";

					// An order without a SACOLEIRAS row has a NULL NOME, since concatenation with
					// NULL yields NULL, so it shows in the first list but never matches a filter.
					cur = helper
							.rawQuery(
									"SELECT PED._id, PED.ID_PEDIDO, PED.VLTOTALPEDIDO, PED.ID_PEDIDO || ' - ' || SACOLEIRAS.DESCRICAODASACOLEIRA AS 'NOME', PED.ID_SACOLEIRA, SACOLEIRAS.DESCRICAODASACOLEIRA AS 'DESCRICAO', SACOLEIRAS.STATUS, ENDERECO,COMPLEMENTO,BAIRRO,CIDADE,UF,CEP, QTDKIT1, QTDKIT2, QTDKIT3 FROM PEDIDOS PED "
											+ "LEFT JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PED.ID_SACOLEIRA "
											+ "WHERE (PED.STATUS = 'NOVOCE' OR PED.STATUS = 'NOVO') AND PED.ID_PEDIDO || ' - ' || SACOLEIRAS.DESCRICAODASACOLEIRA "
											+ "LIKE ? AND PED.ID_PEDIDO != ? "
											+ " ORDER BY PED.ID_PEDIDO",
									new String[] { filterStr, PRI_Pedido1 });
				} catch (Exception e) {
				}
				return cur;
			}
		});
		edPedido2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		edPedido2.setHint("ENTRE COM O codigo DO PEDIDO");
		// Filtering starts after one typed character.
		edPedido2.setThreshold(1);
		edPedido2.setAdapter(ad);

		edPedido2
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(
							AdapterView<?> parent,
							android.view.View v, int position, long id) {
						// The adapter item is the cursor moved to the picked row, so every column
						// of the list query can be read here.
						SQLiteCursor cursor = (SQLiteCursor) parent
								.getAdapter().getItem(position);

						PRI_Pedido2 = cursor.getString(cursor
								.getColumnIndex("ID_PEDIDO"));
						edPedido2.setText(PRI_Pedido2);
						edCliente2.setText(cursor.getString(cursor
								.getColumnIndex("ID_SACOLEIRA"))
								+ " - "
								+ cursor.getString(cursor
										.getColumnIndex("DESCRICAO")));
						edEndereco2.setText(cursor.getString(cursor
								.getColumnIndex("ENDERECO"))
								+ " - "
								+ cursor.getString(cursor
										.getColumnIndex("BAIRRO"))
								+ " - "
								+ cursor.getString(cursor
										.getColumnIndex("CIDADE"))
								+ " / "
								+ cursor.getString(cursor
										.getColumnIndex("UF")));
						PRI_StatusSacoleira = cursor.getString(cursor
								.getColumnIndex("STATUS"));
						Pri_P2Qtd1 = cursor.getInt(cursor
								.getColumnIndex("QTDKIT1"));
						Pri_P2Qtd2 = cursor.getInt(cursor
								.getColumnIndex("QTDKIT2"));
						Pri_P2Qtd3 = cursor.getInt(cursor
								.getColumnIndex("QTDKIT3"));

						// PRI_Pedido2 is already set, so order 2's value is counted by the check;
						// a true result undoes the pick.
						if (ChecaLimiteCredito()) {
							PRI_Pedido2 = "";
							edPedido2.setText("");
							edCliente2.setText("");
							edEndereco2.setText("");
							PRI_StatusSacoleira = "";
						}
					}
				});

		edPedido2.setLongClickable(true);
		// Long press clears the pick, returning the screen to the state before an order was
		// chosen.
		edPedido2.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				PRI_Pedido2 = "";
				edPedido2.setText("");
				edCliente2.setText("");
				edEndereco2.setText("");
				PRI_StatusSacoleira = "";
				return true;
			}
		});

		edPedido2.requestFocus();
	}

	/**
	 * Refuses to save until an order 2 is picked, and otherwise asks for confirmation.
	 */
	public void Gravar_Click(View v) {
		if (PRI_Pedido2.toString().equals("")) {
			Funcoes.MsgAlerta("Atenção",
					"É necessário informar o Pedido 2!", v);
			return;
		}
		ConfirmaJuntar();
	}

	/**
	 * Shows a confirmation dialog whose Confirmar button runs Gravar only after the switch is
	 * turned on.
	 */
	public void ConfirmaJuntar() {
		final Switch confirmSwitch = new Switch(getBaseContext());
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle("Atenção");
		confirmSwitch.setTextColor(Color.RED);
		confirmSwitch.setTypeface(null, Typeface.BOLD);
		confirmSwitch.setGravity(1);
		confirmSwitch.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		confirmSwitch.setBackgroundColor(Color.YELLOW);
		confirmSwitch.setPadding(15, 18, 15, 15);
		confirmSwitch.setText("DESEJA REALMENTE JUNTOS OS PEDIDOS?");
		builder.setView(confirmSwitch);
		// "Voltar" is the positive button and only dismisses; "Confirmar" is the negative one,
		// which is why the switch code enables BUTTON_NEGATIVE.
		builder.setPositiveButton("Voltar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.setNegativeButton("Confirmar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Gravar();
					}
				});
		// getButton yields a button only once the dialog is shown, so disabling Confirmar has to
		// follow show().
		final AlertDialog dialog = builder.create();
		dialog.show();
		// "Confirmar" so fica habilitado com o switch marcado
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
		confirmSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
									.setEnabled(true);
						else
							dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
									.setEnabled(false);
					}
				});
	}

	/**
	 * Writes the merged article rows under order 1, adding up units and value, split by commission
	 * kind, as it goes. Then it marks order 2 as merged, updates order 1 and finishes the
	 * activity.
	 */
	public void Gravar() {
		double VLVENDAPEDIDO = 0.0;
		int QTDVENDIDA = 0;
		double VLTOTALSEMCOMISSAO = 0.0;
		double VLTOTALCOMCOMISSAO = 0.0;
		double VLTOTALCOMISSAOFIXA = 0.0;
		boolean GravouArtigo = false;

		// Sums QTDENTREGUE over both orders, one row per article, as order 1 keeps one row per
		// article; the commission flag, fixed commission and unit price are order 1's where it has
		// the article (the row MAX picks). For example, article A with 2 units on order 1 at 10.00
		// and 3 on order 2 at 12.00 gives one row with 5 units and VLENTREGUE 50.00.
		Cursor cursor = helper
				.rawQuery(
						"SELECT ID_ARTIGO, PGCOMISSAO, COMISSAOFIXA, VLUNITARIO, SUM(QTDENTREGUE) AS 'QTDENTREGUE', MAX(ID_PEDIDO = ?) FROM `PEDIDOSARTIGOS` WHERE ID_PEDIDO IN ("
								+ "?, ?"
								+ ") GROUP BY ID_ARTIGO ORDER BY ID_ARTIGO ",
						new String[] { PRI_Pedido1, PRI_Pedido1, PRI_Pedido2 });

		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {

				String pID_ARTIGO = "";
				String pPGCOMISSAO = "";
				double pCOMISSAOFIXA = 0.0;
				double pVLUNITARIO = 0.0;
				double pVLENTREGUE = 0.0;
				int pQTDENTREGUE = 0;

				pID_ARTIGO = cursor.getString(cursor
						.getColumnIndex("ID_ARTIGO"));
				pPGCOMISSAO = cursor.getString(cursor
						.getColumnIndex("PGCOMISSAO"));
				pCOMISSAOFIXA = cursor.getDouble(cursor
						.getColumnIndex("COMISSAOFIXA"));
				pVLUNITARIO = cursor.getDouble(cursor
						.getColumnIndex("VLUNITARIO"));
				pQTDENTREGUE = cursor.getInt(cursor
						.getColumnIndex("QTDENTREGUE"));

				// Delivered value is units times order 1's unit price from the group row, e.g. 5
				// units at 10.00 give 50.00.
				pVLENTREGUE = pQTDENTREGUE * pVLUNITARIO;

				// Each article goes to one bucket: PGCOMISSAO NAO goes to the no-commission total,
				// a positive fixed commission to the fixed total, and zero fixed commission to the
				// commission total. A non-NAO row with negative COMISSAOFIXA adds to none of them.
				if (!pPGCOMISSAO.equals("NAO") && pCOMISSAOFIXA == 0.00) {
					VLTOTALCOMCOMISSAO = VLTOTALCOMCOMISSAO + pVLENTREGUE;
				} else if (pPGCOMISSAO.equals("NAO")) {
					VLTOTALSEMCOMISSAO = VLTOTALSEMCOMISSAO + pVLENTREGUE;
				} else if (pCOMISSAOFIXA > 0.00) {
					VLTOTALCOMISSAOFIXA = VLTOTALCOMISSAOFIXA + pVLENTREGUE;
				}
				{
					// The group row already holds order 1's own quantity, so an existing order 1
					// row is overwritten with the combined figures rather than added to.
					String sqlpa = "SELECT ID_ARTIGO FROM PEDIDOSARTIGOS WHERE ID_PEDIDO = ?"
							+ " AND ID_ARTIGO = ?";
					Boolean PedidoArtigoExiste = false;
					Cursor cursorartigo = helper.rawQuery(sqlpa, new String[] {
							PRI_Pedido1.toString(), pID_ARTIGO });

					if (cursorartigo.getCount() > 0
							&& cursorartigo.moveToFirst()) {
						PedidoArtigoExiste = true;
					}

					ContentValues values = new ContentValues();

					values.put("ID_PEDIDO", PRI_Pedido1);
					values.put("ID_ARTIGO", pID_ARTIGO);
					values.put("QTDENTREGUE", pQTDENTREGUE);
					values.put("QTDDEVOLVIDA", 0);
					values.put("QTDVENDIDA", 0);
					values.put("VLVENDIDO", 0);
					values.put("VLENTREGUE", pVLENTREGUE);
					values.put("PGCOMISSAO", pPGCOMISSAO);
					values.put("COMISSAOFIXA", pCOMISSAOFIXA);
					values.put("VLUNITARIO", pVLUNITARIO);
					values.put("DATA", Funcoes.DataAtual());
					values.put("HORA", Funcoes.HoraAtual());

					if (!PedidoArtigoExiste) {
						// A failed insert or update stops the loop and leaves the screen open;
						// rows already written for earlier articles stay as they are.
						if (helper.insert("PEDIDOSARTIGOS", "PRI_Pedido1", values) <= 0) {
							Funcoes.BeepErro(getBaseContext());
							ToastManager.show(getBaseContext(),
									"não foi possivel Incluir o Item!",
									2, 3);
							return;
						} else {
							GravouArtigo = true;
						}
					} else {
						if (helper.update("PEDIDOSARTIGOS", values,
								"ID_PEDIDO = ? AND ID_ARTIGO = ?",
								new String[] { PRI_Pedido1, pID_ARTIGO }) <= 0) {
							Funcoes.BeepErro(getBaseContext());
							ToastManager.show(getBaseContext(),
									"não foi possivel Editar o Item!",
									2, 3);
							return;
						} else {
							GravouArtigo = true;
						}
					}

				}

				// These running totals become order 1's delivered quantity and sale value in
				// AtualizaPedido.
				QTDVENDIDA = QTDVENDIDA + pQTDENTREGUE;
				VLVENDAPEDIDO = VLVENDAPEDIDO + pVLENTREGUE;

			} while (cursor.moveToNext());

			if (GravouArtigo = true) {
				// Order 2 is tagged JUNTADO with the current seller ids and points back to order 1
				// through ID_PEDIDOQUEJUNTOU.
				ContentValues valuesJuntou = new ContentValues();
				valuesJuntou.put("ID_VENDEDOR", mParametros.getMyVendedor()
						.toString());
				valuesJuntou.put("ID_VENDEDOR2", mParametros.getMyVendedor2()
						.toString());
				valuesJuntou.put("STATUS", "JUNTADO");
				valuesJuntou.put("ORIGEM", "DB");
				valuesJuntou.put("ID_PEDIDOQUEJUNTOU", PRI_Pedido1);

				helper.update("PEDIDOS", valuesJuntou, "ID_PEDIDO = ?",
						new String[] { PRI_Pedido2 });

				// Order 1's header is rewritten after its article rows, using the totals gathered
				// over all groups.
				AtualizaPedido(VLVENDAPEDIDO, QTDVENDIDA, VLTOTALSEMCOMISSAO,
						VLTOTALCOMCOMISSAO, VLTOTALCOMISSAOFIXA);
			}
		}

		// Result code 5 with sair=SIM is returned once the loop ends, even when neither order had
		// article rows; Sair_Click returns RESULT_OK instead.
		Intent it = new Intent();
		it.putExtra("sair", "SIM");
		setResult(5, it);
		finish();
	}

	/**
	 * Rewrites order 1's header for the merged state: it links to order 2, and sold, returned,
	 * commission and received fields go to 0. Sale and total value both become the delivered
	 * value, and the kit counts are the sums of both orders.
	 */
	public void AtualizaPedido(double VLVENDAPEDIDO, int QTDVENDIDA,
			double VLTOTALSEMCOMISSAO, double VLTOTALCOMCOMISSAO,
			double VLTOTALCOMISSAOFIXA) {
		ContentValues values = new ContentValues();
		values.clear();


		values.put("ID_PEDIDOQUEJUNTOU", PRI_Pedido2);
		values.put("QTDENTREGA", QTDVENDIDA);
		values.put("QTDVENDIDA", 0);
		values.put("QTDDEVOLVIDA", 0);
		values.put("PERCOMISSAO", 0);
		values.put("VLCOMISSACOLEIRA", 0);
		values.put("VLVENPEDSEMCOMISSAO", 0);
		values.put("VLLIQCOMCOMISSAO", 0);
		values.put("VLVENPEDSEMCOMISSAO", 0);
		values.put("VLLIQRECEBIDO", 0);
		values.put("VLRECEBIDO", 0);
		values.put("VLFATORVENDA", 0);
		values.put("VLVENDAPEDIDO", VLVENDAPEDIDO);
		values.put("VLTOTALPEDIDO", VLVENDAPEDIDO);
		values.put("VLTOTALSEMCOMISSAO", VLTOTALSEMCOMISSAO);
		values.put("VLTOTALCOMCOMISSAO", VLTOTALCOMCOMISSAO);
		values.put("VLTOTALCOMISSAOFIXA", VLTOTALCOMISSAOFIXA);
		// For example kits 2,0,1 on order 1 and 1,1,0 on order 2 are saved as 3,1,1.
		values.put("QTDKIT1", Pri_P1Qtd1 + Pri_P2Qtd1);
		values.put("QTDKIT2", Pri_P1Qtd2 + Pri_P2Qtd2);
		values.put("QTDKIT3", Pri_P1Qtd3 + Pri_P2Qtd3);
		values.put("ORIGEM", "DB");

		helper.update("PEDIDOS", values, "ID_PEDIDO = ?",
				new String[] { PRI_Pedido1 });
	}

	/**
	 * Returns true and shows a toast when order _id plus the client's other open orders, order 2
	 * included, exceed the limit. The check only runs when a multiplier or an opening limit is
	 * set. Example: closed sales 3000 over 3 closings give an average of 1000, and multiplier 1.5
	 * gives 1500. With at most 5 minimum closings, an opening limit of 2000 raises it to 2000, so
	 * 800 + 1300 = 2100 is over.
	 */
	private boolean ChecaLimiteCredito() {
		PRI_LimiteAtingido = false;
		if (PRI_MultiplicadorLimiteCredito > 0 || PRI_ValorLimiteAbertura > 0) {
			double TotalPedido = TotaisPedidoNovo();
			// LimiteCredito must run before the comparison below because it sets
			// PRI_qtdfechamentos.
			double LimiteCredito = LimiteCredito();

			// Clients with no more closings than the minimum get at least the opening limit, and a
			// zero limit means no check.
			if (PRI_qtdfechamentos <= PRI_qtdminimofechamentos) {
				if (PRI_ValorLimiteAbertura > LimiteCredito) {
					LimiteCredito = PRI_ValorLimiteAbertura;
				}

				if (LimiteCredito > 0
						&& LimiteCredito < VLTOTALPEDIDO + TotalPedido) {
					PRI_LimiteAtingido = true;
					ToastManager.show(this, "Valor Limite Abertura Atingido!"
							+ "\nValor do Pedido: "
							+ Funcoes.FormataDoubleSemCifrao(VLTOTALPEDIDO
									+ TotalPedido)
							+ "\nValor Limite Abertura: "
							+ Funcoes.FormataDoubleSemCifrao(LimiteCredito),
							1, 3);
				}

			} else {
				// Experienced clients are checked only when a multiplier is set, against
				// multiplier times average closed sale.
				if (PRI_MultiplicadorLimiteCredito > 0
						&& LimiteCredito < VLTOTALPEDIDO + TotalPedido) {
					PRI_LimiteAtingido = true;

					ToastManager.show(this, "Limite de Crédito Atingido!"
							+ "\nValor do Pedido: "
							+ Funcoes.FormataDoubleSemCifrao(VLTOTALPEDIDO
									+ TotalPedido)
							+ "\nLimite de Crédito: "
							+ Funcoes.FormataDoubleSemCifrao(LimiteCredito),
							1, 3);
				}
			}

		}

		return PRI_LimiteAtingido;
	}

	/**
	 * Computes the limit as multiplier times the average closed sale. Sales and closings combine
	 * the client's FECHADO/PEPINO orders with the SACOLEIRAS totals, and the closing count is left
	 * in PRI_qtdfechamentos.
	 */
	public double LimiteCredito() {
		double valor = 0.0;
		// The client id is the text before the first hyphen, trimmed, so "123 - NAME" gives "123".
		String[] ss1 = PRI_Cliente1.toString().split("-");
		String pID_SACOLEIRA = ss1[0].toString().trim().replace("-", "")
				.trim();
		double VLTOTALVENDAS = TotaisVendaPedido();
		PRI_qtdfechamentos = TotaisQtdPedido();

		String sql = " SELECT VLTOTALVENDAS, QTDFECHAMENTOS "
				+ " FROM SACOLEIRAS ";
		sql = sql + " WHERE ID_SACOLEIRA = ?";

		Cursor cursor = helper.rawQuery(sql, new String[] { pID_SACOLEIRA });

		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				VLTOTALVENDAS = VLTOTALVENDAS
						+ cursor.getDouble(cursor
								.getColumnIndex("VLTOTALVENDAS"));
				PRI_qtdfechamentos = PRI_qtdfechamentos
						+ cursor.getInt(cursor.getColumnIndex("QTDFECHAMENTOS"));
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}

		// With no sales or no closings the limit stays 0, which avoids dividing by zero.
		if (VLTOTALVENDAS > 0 && PRI_qtdfechamentos > 0) {
			double ValMedioCliente = VLTOTALVENDAS / PRI_qtdfechamentos;
			valor = PRI_MultiplicadorLimiteCredito * ValMedioCliente;
		}

		return valor;
	}

	/**
	 * Sums the total value of open NOVO/NOVOCE orders that belong to client 1 or are order 2.
	 */
	public double TotaisPedidoNovo() {
		double VLTOTALNOVO = 0.0;
		String[] ss1 = PRI_Cliente1.toString().split("-");
		String pID_SACOLEIRA = ss1[0].toString().trim().replace("-", "")
				.trim();

		String sql = " SELECT SUM(PEDIDOS.VLTOTALPEDIDO) as 'VALOR' "
				+ " FROM PEDIDOS ";
		sql = sql + " WHERE STATUS IN ('NOVO','NOVOCE') ";
		sql = sql + " AND (ID_SACOLEIRA = ? OR ID_PEDIDO = ?)";
		// Order _id is left out of the sum, as its value is already counted in VLTOTALPEDIDO;
		// order 2 is counted even when it belongs to another client.
		sql = sql + " AND ID_PEDIDO != ?";
		String[] args = new String[] { pID_SACOLEIRA, PRI_Pedido2, _id };

		Cursor cursor = helper.rawQuery(sql, args);

		// The SUM query gives one row, so the loop keeps that single value.
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				VLTOTALNOVO = cursor.getDouble(cursor.getColumnIndex("VALOR"));
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}

		return VLTOTALNOVO;
	}

	/**
	 * Sums the sale value of the client's FECHADO and PEPINO orders, adding the no-commission and
	 * fixed-commission sale columns.
	 */
	public double TotaisVendaPedido() {
		double VLVTOTALENDA = 0.0;
		double TOTAL = 0;

		String[] ss1 = PRI_Cliente1.toString().split("-");
		String pID_SACOLEIRA = ss1[0].toString().trim().replace("-", "")
				.trim();

		// If any of the three columns is NULL on an order, that order's sum is NULL and SUM skips
		// it.
		String sql = " SELECT SUM(VLVENDAPEDIDO + VLVENPEDSEMCOMISSAO + VLVENPEDCOMISSAOFIXA) as 'TOTAL' "
				+ " FROM PEDIDOS ";
		sql = sql + " WHERE STATUS IN ('FECHADO','PEPINO') ";
		sql = sql + " AND ID_SACOLEIRA = ?";

		Cursor cursor = helper.rawQuery(sql, new String[] { pID_SACOLEIRA });

		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				TOTAL = cursor.getDouble(cursor.getColumnIndex("TOTAL"));
			} while (cursor.moveToNext());
			VLVTOTALENDA = TOTAL;
		}

		if (cursor != null) {
			cursor.close();
		}

		return VLVTOTALENDA;
	}

	/**
	 * Counts the client's FECHADO and PEPINO orders; LimiteCredito adds this to the stored closing
	 * count.
	 */
	public int TotaisQtdPedido() {
		int TOTAL = 0;

		String[] ss1 = PRI_Cliente1.toString().split("-");
		String pID_SACOLEIRA = ss1[0].toString().trim().replace("-", "")
				.trim();

		String sql = " SELECT STATUS "
				+ " FROM PEDIDOS ";
		sql = sql + " WHERE STATUS IN ('FECHADO','PEPINO') ";
		sql = sql + " AND ID_SACOLEIRA = ?";

		Cursor cursor = helper.rawQuery(sql, new String[] { pID_SACOLEIRA });

		// One count per closed or PEPINO order.
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				TOTAL++;
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}

		return TOTAL;
	}

	/**
	 * Reads the total value of order _id, or 0 when that order is not NOVO or NOVOCE.
	 */
	public double TotailPedidoAtual() {
		double VL_PEDIDOATUAL = 0.0;

		String sql = " SELECT PEDIDOS.VLTOTALPEDIDO as 'VALOR' "
				+ " FROM PEDIDOS ";
		sql = sql + " WHERE STATUS IN ('NOVO','NOVOCE') ";
		sql = sql + " AND ID_PEDIDO = ?";

		Cursor cursor = helper.rawQuery(sql, new String[] { _id });

		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				VL_PEDIDOATUAL = cursor.getDouble(cursor
						.getColumnIndex("VALOR"));
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}

		return VL_PEDIDOATUAL;
	}

	/**
	 * Leaves without merging, returning RESULT_OK rather than the result code 5 that Gravar sends.
	 */
	public void Sair_Click(View v) {
		Intent it = new Intent();
		setResult(RESULT_OK, it);
		finish();
	}

}
