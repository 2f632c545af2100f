/*
 * Lists orders from the local SQLite database in two modes chosen by the parameter singleton's
 * screen name: COBRANCA for collection, and any other value for new orders. A spinner picks the
 * search and sort field and radio buttons set the SQL status condition FILTRO. Each change reruns
 * ListaPedido, which builds one SELECT, copies its rows into PedidosArray as string maps and
 * attaches a new ListViewAdapter. Tapping a row copies its values into the PRI_* fields and opens
 * the context menu built by CreateMenu; MenuChoice then edits, views, prints, shares as PDF,
 * deletes, returns, merges or zeroes that order. Data for other screens mostly travels through the
 * ParametrosSingleton and PedidosSingleton instances, and onActivityResult reloads the list when
 * those screens come back.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import java.io.File;
import java.util.List;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.StrictMode;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import java.io.FileOutputStream;
import java.io.IOException;
import android.database.DatabaseUtils;
import android.graphics.Rect;
import android.location.LocationManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

/**
 * Single screen for both order lists. The handlers below share the fields of this instance, so the
 * PRI_* snapshot, FILTRO, Pri_Radio and campo together are the state one call leaves for the next.
 */
public class ListarPedidosActivity extends Activity{
    /**
     * Label of the search and sort field, equal to one spinner entry. ListaPedido maps it to the
     * column matched by LIKE and to the ORDER BY clause, and the adapter uses it to show the
     * manual ordering controls.
     */
    private String campo ="Data de Retorno";
    /**
     * COBRANCA for the collection screen; any other non-empty value means the new-order screen. It
     * is set once in onCreate from the parameter singleton.
     */
    private String Pri_Tela="";
    /**
     * Label of the active status radio. On the collection screen it is A COBRAR, FECHADOS or
     * PEPINOS; otherwise A FAZER, GERADOS or ENTREGUES. ListaPedido, CreateMenu, MenuChoice and
     * the adapter branch on these exact strings.
     */
    private String Pri_Radio="";
    private int posCliente=0;
    /**
     * Snapshot of the row last tapped, filled by the row click listener in
     * ListViewAdapter.getView. CreateMenu, MenuChoice and the dialogs read it, and until a row is
     * tapped the fields hold these empty defaults.
     */
    private String  PRI_ID="";
    private String  PRI_DtRetorno="";
    private double  PRI_VlTotalPedido=0.0;
    private String  PRI_Nome="";
    private String  PRI_Cidade="";
    private String  PRI_Endereco="";
    private String  PRI_Pedido="";
    private String  PRI_Cliente="";
    private String  PRI_DtUltimaAtualicao="";
    private String  PRI_Status="";
    private String  PRI_CPF="";
    private String  PRI_Entregue="";
    private String  PRI_ContatoSMS="";
    private double  PRI_PerComissao=0.0;
    /**
     * Counter line that MontaResumo rewrites after each reload.
     */
    private TextView btnResumo;
    /**
     * Header of the pepino value column. The radio listener sets it and each rendered row sets it
     * again.
     */
    private TextView lbVlPepino;
    private Button btnNovo;
    private Button btnImprimir;
    private EditText texto1;
    private EditText texto2;
    private LinearLayout pesquisa1;
    private LinearLayout pesquisa2;
    private String FILTRO;
    /**
     * Cursor of the latest list query. The next reload and onDestroy close it, and the adapter's
     * status fallback reads from it.
     */
    private Cursor cursor;
    /**
     * Stays false until the spinner's first selection callback has passed.
     */
    private boolean setItemSelectedPed =false;

    private MyCursorAdapter dataAdapter;
    DBHelper helper;
    /**
     * Request code for each startActivityForResult here except the client-update screen, which
     * uses 9. onActivityResult branches only on the result code.
     */
    static final int REQ_CODE = 1; // código de requisição


    /**
     * Rows of the current list as maps with keys _id, id_cliente, cliente, cidade, pedido, status,
     * cpf, telefone, contatosms, dtultimaatualizacao, valor, vlpepino, percomissao, endereco,
     * retorno, retornodia, devolvidoempresa and ordenacao. ListaPedido refills it, and the adapter
     * and row clicks read it by position.
     */
    private ArrayList<HashMap<String, String>> PedidosArray = new ArrayList<HashMap<String, String>>();
    private ListView listViewScore = null;
    private ListViewAdapter listViewAdapter = null;
    /**
     * Shared singletons: mParametros holds settings and the values other screens such as
     * PrinterActivity read, and mDados holds the order handed to the editor.
     */
    ParametrosSingleton mParametros =ParametrosSingleton.getInstance();
    PedidosSingleton   mDados       =PedidosSingleton.getInstance();
    private RadioButton rPEPINOS;
    private RadioButton rFECHADOS;
    private RadioButton rDIGITADOS;

	/**
	 * Sets up the screen in a fixed order: storage check, database, views, saved sort field,
	 * spinner, text watchers, status filter, first load, radio listener, then keyboard and focus.
	 * The first ListaPedido call needs FILTRO and Pri_Radio, so those are set just above it. The
	 * radio listener is attached after that load, so the first list comes from the defaults chosen
	 * here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listar_pedidos);

        //Verifica se o armazenamento é apenas para leitura ou não está acessível
        String state = Environment.getExternalStorageState();
        // Both flags start false and each storage state sets them: mounted means read and write,
        // mounted read-only means read only, and anything else means neither.
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // Pode ler e gravar
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // Pode somente ler
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // NÃO pode acessar nem ler
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
        // The screen goes on only when storage is both readable and writable. Otherwise it shows
        // the alert, finishes and returns before the database is opened or any view is looked up,
        // so none of the later fields get set.
        if ((!mExternalStorageAvailable) || (!mExternalStorageWriteable)) {
            MsgAlerta("Erro", "Erro ao lê o armazenamento do dispositivo!");
            finish();
            return;
        }

        // The helper comes from the context kept in the parameter singleton. It must be opened
        // here, before ListaPedido, MontaResumo and setSincronizaAuto run their first queries
        // further down.
        helper = DBHelper.getInstance(mParametros.getMyContext());
        helper.openDataBase();

        btnResumo       =(TextView) findViewById(R.id.btnResumo);
        lbVlPepino      =(TextView) findViewById(R.id.lbVlPepino);
        btnNovo         =(Button) findViewById(R.id.btnNovo);
        btnImprimir     =(Button) findViewById(R.id.btnImprimir);
		texto1          =(EditText)findViewById(R.id.edComparacao1);
        texto2          =(EditText)findViewById(R.id.edComparacao2);
        pesquisa1       =(LinearLayout)findViewById(R.id.pesquisa1);
        pesquisa2       =(LinearLayout)findViewById(R.id.pesquisa2);

        // The date box takes digits only. Its mask watcher with pattern ##/##/#### is registered
        // here, before the search watcher added further down, so on each edit the mask is called
        // first.
        texto2.setInputType(InputType.TYPE_CLASS_NUMBER);
        texto2.addTextChangedListener(MaskEditUtil.mask(texto2, "##/##/####"));

        // Cleared so that the spinner's first selection callback, which arrives after the listener
        // is attached, counts as setup rather than a user change.
        setItemSelectedPed =false;
        Pri_Tela=mParametros.getTela();
        // An empty screen name falls back to the collection screen, so Pri_Tela never stays empty.
        if (Pri_Tela.equals("")) Pri_Tela="COBRANCA";
        // Both branches hide the text box and show the date box; they differ only in which stored
        // sort field they read. LeOrdenacao serves the collection screen and LeOrdenacaoNovo the
        // other, and FileOrdenacao and FileOrdenacaoNovo in the spinner listener keep the two
        // apart. An empty stored value means Data de Retorno.
        if (Pri_Tela.equals("COBRANCA"))
        {
           pesquisa1.setVisibility(View.GONE); //RETIRA
           pesquisa2.setVisibility(View.VISIBLE); //COLOCA
           if(Funcoes.LeOrdenacao().toString().equals("")) { campo="Data de Retorno"; }  else {campo=Funcoes.LeOrdenacao().toString(); }

        } else
        {
          pesquisa1.setVisibility(View.GONE); //RETIRA
          pesquisa2.setVisibility(View.VISIBLE); //COLOCA

          if(Funcoes.LeOrdenacaoNovo().toString().equals("")) { campo="Data de Retorno"; }  else {campo=Funcoes.LeOrdenacaoNovo().toString(); }
        }

		// Spinner entries come from the criterio_busca_pedidos array. The setSelection indexes
		// below assume this order: Data de Retorno 0, Código do Pedido 1, Código do Cliente 2,
		// Nome 3, Bairro 4, Cidade 5, Valor de Venda 6, Retornar Dia 7, Mostruário 8, Própria 9.
		Spinner spinner=(Spinner) findViewById(R.id.spCampo);
		ArrayAdapter <CharSequence> adapter =ArrayAdapter.createFromResource(this, R.array.criterio_busca_pedidos, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		// Restores the stored field. The two date fields, Data de Retorno and Retornar Dia, use
		// the masked box pesquisa2, and the others use the text box pesquisa1. A stored value
		// matching none selects position 0 but shows pesquisa1, and campo keeps the unknown text,
		// so ListaPedido falls to its default column and ordering.
		if (campo.equals("Data de Retorno")) {spinner.setSelection(0);  pesquisa1.setVisibility(View.GONE);  pesquisa2.setVisibility(View.VISIBLE);}

        else if (campo.equals("Código do Pedido"))         {pesquisa2.setVisibility(View.GONE); pesquisa1.setVisibility(View.VISIBLE); spinner.setSelection(1);   }
		else if (campo.equals("Código do Cliente"))        {spinner.setSelection(2);   pesquisa2.setVisibility(View.GONE); pesquisa1.setVisibility(View.VISIBLE);}
		else if (campo.equals("Nome do Cliente"))          {spinner.setSelection(3);   pesquisa2.setVisibility(View.GONE); pesquisa1.setVisibility(View.VISIBLE);}
        else if (campo.equals("Bairro do Cliente"))        {spinner.setSelection(4);   pesquisa2.setVisibility(View.GONE); pesquisa1.setVisibility(View.VISIBLE);}
        else if (campo.equals("Cidade do Cliente"))        {spinner.setSelection(5);   pesquisa2.setVisibility(View.GONE); pesquisa1.setVisibility(View.VISIBLE);}
        else if (campo.equals("Valor de Venda"))           {spinner.setSelection(6);   pesquisa2.setVisibility(View.GONE); pesquisa1.setVisibility(View.VISIBLE);}
        else if (campo.equals("Retornar Dia"))             {spinner.setSelection(7);   pesquisa1.setVisibility(View.GONE); pesquisa2.setVisibility(View.VISIBLE);}
        else if (campo.equals("Mostruário"))               {spinner.setSelection(8);   pesquisa2.setVisibility(View.GONE); pesquisa1.setVisibility(View.VISIBLE);}
        else if (campo.equals("Própria"))                  {spinner.setSelection(9);   pesquisa2.setVisibility(View.GONE); pesquisa1.setVisibility(View.VISIBLE);}
        else  {   spinner.setSelection(0); pesquisa2.setVisibility(View.GONE); pesquisa1.setVisibility(View.VISIBLE); }

		// Captura a seleção da combobox
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Runs when the user picks a field, and once during setup. campo becomes the item
			// text, and each branch shows the matching box and sets texto1's keyboard type. It
			// also persists the choice to the collection or new-order store according to Pri_Tela,
			// so the next opening of this screen restores it.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
			    campo=parent.getItemAtPosition(pos).toString();
   	            if (campo.equals("Data de Retorno"))
		        {
                    pesquisa1.setVisibility(View.GONE); //RETIRA
                    pesquisa2.setVisibility(View.VISIBLE); //COLOCA
                    if (Pri_Tela.equals("COBRANCA")) Funcoes.FileOrdenacao("Data de Retorno",getBaseContext()); else Funcoes.FileOrdenacaoNovo("Data de Retorno",getBaseContext());
                }
		        else if (campo.equals("Código do Pedido"))
		        {
                    pesquisa2.setVisibility(View.GONE); //RETIRA
                    pesquisa1.setVisibility(View.VISIBLE); //COLOCA
                    // Codes are numeric, so the text box switches to a number keyboard;
                    // ListaPedido later strips their leading zeros.
                    texto1.setInputType(InputType.TYPE_CLASS_NUMBER);
                    if (Pri_Tela.equals("COBRANCA")) Funcoes.FileOrdenacao("Código do Pedido",getBaseContext()); else Funcoes.FileOrdenacaoNovo("Código do Pedido",getBaseContext());
                }
                else if (campo.equals("Código do Cliente"))
		        {
                    pesquisa2.setVisibility(View.GONE); //RETIRA
                    pesquisa1.setVisibility(View.VISIBLE); //COLOCA
                    texto1.setInputType(InputType.TYPE_CLASS_NUMBER);
                    if (Pri_Tela.equals("COBRANCA")) Funcoes.FileOrdenacao("Código do Cliente",getBaseContext()); else Funcoes.FileOrdenacaoNovo("Código do Cliente",getBaseContext());
                }
                else if (campo.equals("Nome do Cliente"))
                {
                    pesquisa2.setVisibility(View.GONE); //RETIRA
                    pesquisa1.setVisibility(View.VISIBLE); //COLOCA
                    texto1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                    if (Pri_Tela.equals("COBRANCA")) Funcoes.FileOrdenacao("Nome do Cliente",getBaseContext()); else Funcoes.FileOrdenacaoNovo("Nome do Cliente",getBaseContext());
                }
		        else if (campo.equals("Bairro do Cliente"))
                {
                    pesquisa2.setVisibility(View.GONE); //RETIRA
                    pesquisa1.setVisibility(View.VISIBLE); //COLOCA
                    texto1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                    if (Pri_Tela.equals("COBRANCA")) Funcoes.FileOrdenacao("Bairro do Cliente",getBaseContext()); else Funcoes.FileOrdenacaoNovo("Bairro do Cliente",getBaseContext());
                }
		        else if (campo.equals("Cidade do Cliente"))
                {
                    pesquisa2.setVisibility(View.GONE); //RETIRA
                    pesquisa1.setVisibility(View.VISIBLE); //COLOCA
                    texto1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                    if (Pri_Tela.equals("COBRANCA")) Funcoes.FileOrdenacao("Cidade do Cliente",getBaseContext()); else Funcoes.FileOrdenacaoNovo("Cidade do Cliente",getBaseContext());
                }
		        else if (campo.equals("Valor de Venda"))
                {
                    pesquisa2.setVisibility(View.GONE); //RETIRA
                    pesquisa1.setVisibility(View.VISIBLE); //COLOCA
                    // Valor de Venda gets a text keyboard. ListaPedido has no LIKE column for it,
                    // so a typed value is matched against the default PED.ID_PEDIDO, while the
                    // ordering does use the sales value.
                    texto1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                    if (Pri_Tela.equals("COBRANCA")) Funcoes.FileOrdenacao("Valor de Venda",getBaseContext()); else Funcoes.FileOrdenacaoNovo("Valor de Venda",getBaseContext());
                }
		        else if (campo.equals("Retornar Dia"))
                {
                    pesquisa1.setVisibility(View.GONE); //RETIRA
                    pesquisa2.setVisibility(View.VISIBLE); //COLOCA
                    if (Pri_Tela.equals("COBRANCA")) Funcoes.FileOrdenacao("Retornar Dia",getBaseContext()); else Funcoes.FileOrdenacaoNovo("Retornar Dia",getBaseContext());
                }
                else if (campo.equals("Mostruário"))
                {
                    pesquisa2.setVisibility(View.GONE); //RETIRA
                    pesquisa1.setVisibility(View.VISIBLE); //COLOCA
                    texto1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                    if (Pri_Tela.equals("COBRANCA")) Funcoes.FileOrdenacao("Mostruário",getBaseContext()); else Funcoes.FileOrdenacaoNovo("Mostruário",getBaseContext());
                }
                else if (campo.equals("Própria"))
                {
                    pesquisa2.setVisibility(View.GONE); //RETIRA
                    pesquisa1.setVisibility(View.VISIBLE); //COLOCA
                    texto1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                    if (Pri_Tela.equals("COBRANCA")) Funcoes.FileOrdenacao("Própria",getBaseContext()); else Funcoes.FileOrdenacaoNovo("Própria",getBaseContext());
                }
                else
                {
                    // A label outside the list stores Data de Retorno and shows the date box, but
                    // campo keeps the unmatched label.
                    pesquisa1.setVisibility(View.GONE); //RETIRA
                    pesquisa2.setVisibility(View.VISIBLE); //COLOCA
                    if (Pri_Tela.equals("COBRANCA")) Funcoes.FileOrdenacao("Data de Retorno",getBaseContext()); else  Funcoes.FileOrdenacaoNovo("Data de Retorno",getBaseContext());
               }

               // The first callback only arms the flag, because onCreate already loads the list.
               // Each later selection reloads with Limpa true, which also empties both search
               // boxes after the query.
               if (setItemSelectedPed) { //evitar que execute 2 vezes.
                    ListaPedido(true);
               }else setItemSelectedPed=true;
			}
			public void onNothingSelected(AdapterView<?> arg0) {}
		});

         // Capture text field/ e/t Box changes
 		{
           // Each character change in the text box reruns the whole query with Limpa false, so the
           // typed text is kept and used in the LIKE. One query runs per edit, with no delay or
           // batching.
           texto1.addTextChangedListener(new TextWatcher() {
            @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {
       				ListaPedido(false);
       		  }

	  	  @Override
		  public void beforeTextChanged(CharSequence s, int start, int count, int after) {	}

		  @Override
		  public void afterTextChanged(Editable s) {}
	     }); 


         // Same live search for the date box; ListaPedido reads this box only when campo is Data
         // de Retorno or Retornar Dia.
         texto2.addTextChangedListener(new TextWatcher() {
            @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {
                  ListaPedido(false);
              }

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {  }

          @Override
          public void afterTextChanged(Editable s) {}
         });

  	} //Fim do Campo Pesquisada Digitado 


        rPEPINOS  =(RadioButton) findViewById(R.id.rPEPINOS);
        rFECHADOS =(RadioButton) findViewById(R.id.rFECHADOS);
        rDIGITADOS=(RadioButton) findViewById(R.id.rDIGITADOS);
        // Radio texts are set to near-black rgb(5, 5, 5), and below they are relabelled per
        // screen. The ids stay the same, so the listener's three cases serve both screens.
        rPEPINOS.setTextColor(Color.rgb( 5, 5, 5));
        rFECHADOS.setTextColor(Color.rgb( 5, 5, 5 ));
        rDIGITADOS.setTextColor(Color.rgb( 5, 5, 5 ));
        // Initial filter per screen. The collection screen lists DIGITADO or TRANSFERIDO orders,
        // labelled A cobrar, and hides the new-order and print buttons. The other screen lists
        // NOVO or NOVOCE orders with no PEDIDOSARTIGOS rows, labelled A Fazer, and shows the Novo
        // button. Pri_Radio gets the matching label because ListaPedido and CreateMenu branch on
        // it.
        if (Pri_Tela.equals("COBRANCA"))
        {
            FILTRO=" (PED.STATUS = 'DIGITADO' OR PED.STATUS = 'TRANSFERIDO') ";
            rPEPINOS.setText("Pepinos");
            rFECHADOS.setText("Fechados");
            rDIGITADOS.setText("A cobrar");
            btnNovo.setVisibility(View.GONE);
            btnImprimir.setVisibility(View.GONE);
            Pri_Radio="A COBRAR";
            lbVlPepino.setText(" ");
        } else
        {
            FILTRO=" (PED.STATUS = 'NOVO' OR PED.STATUS = 'NOVOCE') AND PED.ID_PEDIDO NOT IN (SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS) ";
            rPEPINOS.setText("Entregues");
            rFECHADOS.setText("Gerados");
            rDIGITADOS.setText("A Fazer");
            btnNovo.setVisibility(View.VISIBLE);
            btnImprimir.setVisibility(View.GONE);
            Pri_Radio="A FAZER";
            lbVlPepino.setText(" ");
        }


        // First load, with Limpa true; it runs before the radio listener exists and uses the
        // filter just chosen.
        ListaPedido(true);

        RadioGroup groupRadio = (RadioGroup) findViewById(R.id.rFILTRO);
        // Each radio rewrites FILTRO, sets Pri_Radio to the label the rest of the class tests,
        // updates the pepino column header and reloads with the boxes cleared.
        groupRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rPEPINOS: {
                        if (Pri_Tela.equals("COBRANCA"))
                        {
                            // Pepinos lists PEPINO orders and is the only case that labels the
                            // header Vl.Pepino here, though each rendered row can change that
                            // label again.
                            FILTRO =" PED.STATUS = 'PEPINO' ";
                            Pri_Radio="PEPINOS";
                            lbVlPepino.setText("Vl.Pepino");
                        } else
                        {
                            // Entregues: new orders that have items and ENTREGUE equal to SIM.
                            FILTRO =" (PED.STATUS = 'NOVO' OR PED.STATUS = 'NOVOCE') AND PED.ENTREGUE = 'SIM' AND PED.ID_PEDIDO IN (SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS) ";
                            Pri_Radio="ENTREGUES";
                            lbVlPepino.setText(" ");
                        }
                        ListaPedido(true);
                        break;
                    }

                    case R.id.rFECHADOS: {
                        if (Pri_Tela.equals("COBRANCA"))
                        {
                            // Fechados: status FECHADO only.
                            FILTRO =" PED.STATUS = 'FECHADO' ";
                            Pri_Radio="FECHADOS";
                            lbVlPepino.setText(" ");
                        } else
                        {
                            // Gerados: new orders with items whose ENTREGUE is not SIM. COALESCE
                            // turns NULL into an empty string, so NULL and NAO both match here
                            // while SIM does not.
                            FILTRO =" (PED.STATUS = 'NOVO' OR PED.STATUS = 'NOVOCE') AND COALESCE(PED.ENTREGUE,'') != 'SIM' AND PED.ID_PEDIDO IN (SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS) ";
                            Pri_Radio="GERADOS";
                            lbVlPepino.setText(" ");
                        }
                        ListaPedido(true);
                        break;
                    }

                    case R.id.rDIGITADOS: {
                        if (Pri_Tela.equals("COBRANCA"))
                        {
                            // A cobrar repeats the startup filter, so coming back to this radio
                            // gives the same list as the first load.
                            FILTRO =" ( PED.STATUS = 'DIGITADO' OR PED.STATUS = 'TRANSFERIDO') ";
                            Pri_Radio="A COBRAR";
                            lbVlPepino.setText(" ");
                        } else
                        {
                            // A Fazer repeats the new-order startup filter: orders without any
                            // PEDIDOSARTIGOS row.
                            FILTRO =" (PED.STATUS = 'NOVO' OR PED.STATUS = 'NOVOCE') AND PED.ID_PEDIDO NOT IN (SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS) ";
                            Pri_Radio="A FAZER";
                            lbVlPepino.setText(" ");
                        }
                        ListaPedido(true);
                        break;
                    }
                }
            }
        });

         //Ocultar teclado
        InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); //INPUT_METHOD_SERVICE => TECLADO VIRTUAL
        // Hides the soft keyboard for each search box after setup.
        imm1.hideSoftInputFromWindow(texto1.getWindowToken(),0);

        InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); //INPUT_METHOD_SERVICE => TECLADO VIRTUAL
        imm2.hideSoftInputFromWindow(texto2.getWindowToken(),0);

        //Sincronizar Inserção Automatica
        setSincronizaAuto();
        // Runs last so neither search box holds focus when the screen appears. setSincronizaAuto,
        // just before it, loads the auto-sync flag that onActivityResult reads later.
        RemoverFocus();

	}

    /**
     * setFocusable(false) drops any current focus, and setFocusableInTouchMode(true) makes the box
     * focusable again so a tap still works. The window's soft input mode asks for the keyboard to
     * stay hidden.
     */
    private void RemoverFocus()
    {
       texto1.setFocusable(false);
       texto1.setFocusableInTouchMode(true);

        texto2.setFocusable(false);
        texto2.setFocusableInTouchMode(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Closes the screen; a result set earlier with setResult goes to the caller.
     */
    public void Sair_Click(View view)
    {
        finish();
    }


	/**
     * Novo pedido
     *
     */
    public void Novo_Click(View view){
    	// Starts a new order. The order singleton is cleared first so nothing of a previously
    	// opened order carries over. Three gates then run in order, each returning without opening
    	// anything: a free number in the configured range, a plausible tablet clock, and location
    	// turned on when GPS is mandatory. Passing all three opens PedidosActivity with an empty
    	// _id, and its result comes back to onActivityResult.
    	mDados.DestroyPedido();/*destroi o singleton*/

        if (!VeSeqPedidoNovo()){
    		Funcoes.MsgAlerta("Atenção","Não existe numeração de Pedido disponível!", view);
    		return;
        }

        String myDataUltimaAlteracao=mParametros.getMyDataUltimaAlteracao();
        String myHoraUltimaAlteracao=mParametros.getMyHoraUltimaAlteracao();

        // The clock check runs only when a last-change date is stored. The hour gets ':00'
        // appended as seconds, so 14:30 becomes 14:30:00, and VerificaDataHoraTablet returning
        // true blocks the action.
        if (!myDataUltimaAlteracao.equals("")){
            if (Funcoes.VerificaDataHoraTablet(myDataUltimaAlteracao+" "+myHoraUltimaAlteracao+":00")){
            	MsgAlerta("Atenção","Corrija a data/hora do Tablet!");
                return;
            }
        }

        // When GPS is mandatory and location is off, KitKat and later show the settings dialog.
        // The action stops in either case, and exceptions from these calls are caught.
        if (mParametros.getMyGpsObrigatorio().equals("SIM")){
            if (!ChecaGPS()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    try {
                        createNoGpsDialog();
                    } catch (Exception doh) {
                        doh.getMessage();
                    }
                } else { //Before Kitkat
                    try {
                        Settings.Secure.getString(
                                getContentResolver(),
                                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                    } catch (Exception doh) {
                        doh.getMessage();
                    }
                }

                return;
            }
         }

		mDados.setOperacao("I");
		mDados.setStatus("NOVO");
		mParametros.setMyStatusPed("NOVO");
        mParametros.setMySalvar(false);
        mParametros.setMyGravou(false);
        Intent i = new Intent(getBaseContext(),
        		PedidosActivity.class);
        i.putExtra("_id","");
        startActivityForResult(i, REQ_CODE);
    }

    /**
     * Imprimir
     */
    public void Imprimir_Click(View view){
        // Print without a selected order: resumo, personal-data and complete flags off, type
        // Pedido and an empty order number, all stored in the parameter singleton before
        // PrinterActivity starts.
        mParametros.setMyResumo(false);
        mParametros.setMyPrintDadosPessoais(false);
        mParametros.setMyPrintCompleto(false);
        mParametros.setMyTipo("Pedido");
        mParametros.setMyPedido("");
        startActivity(new Intent(getBaseContext(), PrinterActivity.class));
    }


    /**
     * Verifica se ainda ha numeracao de pedido disponivel na faixa configurada
     * (faixas negativas sao comparadas pelo valor absoluto).
     */
    private boolean VeSeqPedidoNovo(){
        // Worked cases: range 10 to 20 gives true and 21 to 20 gives false. A start of -5 with end
        // -8 compares 5 <= 8 and gives true. A start of 0 gives false.
        int mySeqPedIni=mParametros.getMySeqPedIni();
        int mySeqPedFin=mParametros.getMySeqPedFin();
        if (mySeqPedIni>0){
            return mySeqPedIni <= mySeqPedFin;
        }else {
            if (mySeqPedIni<0){
                return mySeqPedIni*(-1) <= mySeqPedFin*(-1);
            }
        }
        return false;
    }



    public boolean TabelaExiste(String nomeTabela) {
        // The table name is bound as a parameter. A matching row with a non-empty name sets res to
        // true, so a missing table or a null cursor yields false.
        Cursor c = helper.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=? ", new String[]{nomeTabela});

        boolean res = false;

        if(c!=null){
            if (c.moveToFirst()) {
                do {
                    res = !c.getString(c.getColumnIndex("name")).equals("");
                } while (c.moveToNext());
            }
            if (c != null) {
                c.close();
            }
        }
        return res;
    }
    
    public void ListaPedido(boolean Limpa) {
    	// Reloads the list. It clears the old rows and the manual-order leftovers, closes the
    	// previous cursor, and maps campo to a LIKE column (CamposSQL) and an ORDER BY
    	// (OrdemCampo). It then reads the search text, picks one of six SELECTs, copies each row
    	// into PedidosArray, attaches a fresh adapter, optionally clears the boxes and refreshes
    	// the counters. With Limpa true the query still uses the text present at call time, and
    	// the boxes are emptied afterwards.
    	String OrdemCampo = "";
    	String CamposSQL = "PED.ID_PEDIDO";
    	// Old references are dropped and the row list emptied first, so a query that returns
    	// nothing ends with an empty list and no leftover rows.
    	listViewScore = null;
	    listViewAdapter = null;
	    PedidosArray.clear();
	    
	    // Runs on every reload and deletes the manual positions of orders no longer DIGITADO or
	    // TRANSFERIDO, before the new query reads PEDIDOSORDER through its LEFT JOIN.
	    LimpaOrdenacao();
	    
	    // The previous list cursor is closed before the field is reassigned below. The adapter's
	    // status fallback reads this field, so it follows the most recent query.
	    if (cursor != null) {
	        if (!cursor.isClosed())	{
	            cursor.close();
	        }
	    }

	    // Column matched by LIKE. Valor de Venda has no entry and keeps PED.ID_PEDIDO, and Própria
	    // searches O.ORDENACAO, the manual position from PEDIDOSORDER. Example: Cidade do Cliente
	    // with the text Fran gives SACOLEIRAS.CIDADE LIKE '%Fran%'.
	    if ( campo.equals("Código do Pedido") )CamposSQL = "PED.ID_PEDIDO"; else
	    if ( campo.equals("Nome do Cliente"))CamposSQL = "SACOLEIRAS.DESCRICAODASACOLEIRA"; else
	    if ( campo.equals("Bairro do Cliente"))CamposSQL = "SACOLEIRAS.BAIRRO"; else
	    if ( campo.equals("Cidade do Cliente"))CamposSQL = "SACOLEIRAS.CIDADE"; else
	    if ( campo.equals("Código do Cliente"))CamposSQL = "PED.ID_SACOLEIRA"; else
        if ( campo.equals("Data de Retorno"))CamposSQL = "PED.DTRETORNO"; else
        if ( campo.equals("Retornar Dia"))CamposSQL = "PED.RETORNARDIA"; else
        if ( campo.equals("Mostruário"))CamposSQL = "PED.ID_MOSTRUARIO"; else
        if ( campo.equals("Própria"))CamposSQL = "O.ORDENACAO";

	    // Sort order. The three new-order radios break ties on COB.VLVENDAPEDIDO, the sales of the
	    // same client's closed or pepino orders joined as COB; the collection radios use the
	    // order's own VLTOTALPEDIDO. Retornar Dia maps empty values to 'Z' so they sort after
	    // values starting with a digit. Each inner chain ends in a plain else, so the outer else
	    // pairs with the Pri_Radio test. Example: Nome do Cliente on GERADOS gives
	    // SACOLEIRAS.DESCRICAODASACOLEIRA, COB.VLVENDAPEDIDO DESC.
	    if ( Pri_Radio.equals("A FAZER") || Pri_Radio.equals("GERADOS") || Pri_Radio.equals("ENTREGUES") )
	    	if ( campo.equals("Valor de Venda") )OrdemCampo = "COB.VLVENDAPEDIDO DESC"; else
	   	    if ( campo.equals("Código do Pedido") )OrdemCampo = "PED.ID_PEDIDO, COB.VLVENDAPEDIDO DESC"; else
	        if ( campo.equals("Nome do Cliente") )OrdemCampo = "SACOLEIRAS.DESCRICAODASACOLEIRA, COB.VLVENDAPEDIDO DESC"; else
	        if ( campo.equals("Bairro do Cliente") )OrdemCampo = "SACOLEIRAS.BAIRRO, COB.VLVENDAPEDIDO DESC"; else
	        if ( campo.equals("Cidade do Cliente") )OrdemCampo = "SACOLEIRAS.CIDADE, COB.VLVENDAPEDIDO DESC"; else
	        if ( campo.equals("Código do Cliente") )OrdemCampo = "PED.ID_SACOLEIRA, COB.VLVENDAPEDIDO DESC"; else
	        if ( campo.equals("Data de Retorno") )OrdemCampo = "PED.DTRETORNO, COB.VLVENDAPEDIDO DESC"; else
	        if ( campo.equals("Retornar Dia"))OrdemCampo = "CASE WHEN PED.RETORNARDIA = \'\' THEN \'Z\' ELSE PED.RETORNARDIA END ASC"; else
	        if ( campo.equals("Mostruário"))OrdemCampo = "PED.ID_MOSTRUARIO, COB.VLVENDAPEDIDO DESC"; else
	        if ( campo.equals("Própria"))OrdemCampo = "O.ORDENACAO"; else
	        OrdemCampo = "PED.ID_PEDIDO, COB.VLVENDAPEDIDO DESC";
	    else
	    	if ( campo.equals("Valor de Venda") )OrdemCampo = "PED.VLVENDAPEDIDO DESC, PED.VLTOTALPEDIDO DESC"; else
	    	if ( campo.equals("Código do Pedido") )OrdemCampo = "PED.ID_PEDIDO, PED.VLTOTALPEDIDO DESC"; else
	        if ( campo.equals("Nome do Cliente") )OrdemCampo = "SACOLEIRAS.DESCRICAODASACOLEIRA, PED.VLTOTALPEDIDO DESC"; else
	        if ( campo.equals("Bairro do Cliente") )OrdemCampo = "SACOLEIRAS.BAIRRO, PED.VLTOTALPEDIDO DESC"; else
	        if ( campo.equals("Cidade do Cliente") )OrdemCampo = "SACOLEIRAS.CIDADE, PED.VLTOTALPEDIDO DESC"; else
	        if ( campo.equals("Código do Cliente") )OrdemCampo = "PED.ID_SACOLEIRA, PED.VLTOTALPEDIDO DESC"; else
	        if ( campo.equals("Data de Retorno") )OrdemCampo = "PED.DTRETORNO, PED.VLTOTALPEDIDO DESC"; else
	        if ( campo.equals("Retornar Dia"))OrdemCampo = "CASE WHEN PED.RETORNARDIA = \'\' THEN \'Z\' ELSE PED.RETORNARDIA END ASC"; else
	        if ( campo.equals("Mostruário"))OrdemCampo = "PED.ID_MOSTRUARIO, COB.VLVENDAPEDIDO DESC"; else
	        if ( campo.equals("Própria"))OrdemCampo = "O.ORDENACAO"; else
	        OrdemCampo = "PED.ID_PEDIDO, PED.VLTOTALPEDIDO DESC";

	    // The masked date box feeds the two date fields and the text box feeds the rest. A code
	    // typed as 000 becomes 0, because the lookahead in the regex keeps at least one character
	    // after the zeros.
	    String CampoPesquisa = "";
	    if ( campo.equals("Data de Retorno") || campo.equals("Retornar Dia") )CampoPesquisa = texto2.getText().toString(); else
	    	CampoPesquisa = texto1.getText().toString();
	     
	    // Dates are typed in display order and flipped by Funcoes.InverteData to the order stored
	    // in DTRETORNO before matching. Codes drop their leading zeros, e.g. "007" becomes "7";
	    // any other text is searched as typed.
	    if ( campo.equals("Data de Retorno") || campo.equals("Retornar Dia") )
	      CampoPesquisa  = Funcoes.InverteData(CampoPesquisa);
	    else
	  	  if (campo.equals("Código do Cliente") || campo.equals("Código do Pedido"))
	          if ( !CampoPesquisa.equals("") )
	              CampoPesquisa = 
	              CampoPesquisa.replaceFirst("^0+(?=.)", "");
	    
	    //aspas simples duplicadas para o texto caber no literal do LIKE
	    String CampoLike = CampoPesquisa.replace("'", "''");
	    
	    String consulta = "";

	    // Each variant drops rows whose STATUS followed by ENTREGUE reads NOVOCELIB, that is,
	    // NOVOCE orders whose ENTREGUE the return-to-company action set to LIB. Without the
	    // COALESCE, a NULL ENTREGUE would make the whole comparison NULL and drop the row.
	    if ( CampoPesquisa.equals("") ) //Se o campo pesquisa está vazio, carrega todos, caso contrário procura "like" pelo conteudo
	    {
		    // DISTINCT is needed because the LEFT JOIN on PEDIDOS COB yields one copy of an order
		    // per closed or pepino order of the same client. No COB column is selected, so the
		    // copies are identical and collapse into one row.
		    if (!FILTRO.equals("TODOS"))
		    	consulta= "SELECT DISTINCT PED._id AS '_id', " +
	    	  	    "PED.ID_PEDIDO, " +
	    	  	    "PED.ANOSEMPED, " +
	    	  	    "PED.ANOSEMCOB, " +
	    	  	    "PED.STATUS, " +
	    	  	    "PED.ID_PRACA, " +
				    "PED.ID_SACOLEIRA, " +
				    "PED.ID_SACOLEIRA || ' - ' || DESCRICAODASACOLEIRA AS DESCRICAODASACOLEIRA, " +
	    	  	    "ENDERECO," +
	    	  	    "COMPLEMENTO," +
	    	  	    "BAIRRO," +
	    	  	    "CIDADE, " +
	    	  	    "ENDERECO || ' - ' || BAIRRO || ' - ' || CIDADE AS 'COMPLETO', " +
	    	  	    "UF," +
	    	  	    "CEP, " +
	    	  	    "CPF, " + 
	    	  	    "TELEFONE, " + 
	    	  	    "CONTATOSMS, " + 
                    "DTULTIMAATUALIZACAO, " + 
	    	  	    "PED.DTRETORNO, " +
	    	  	    "PED.RETORNARDIA, " +
	    	  	    "PED.STATUS, " +
	    	  	    "PED.QTDENTREGA, " +
	    	  	    "PED.QTDVENDIDA, " +
	    	  	    "PED.QTDDEVOLVIDA, " +
	    	  	    "PED.VLVENDAPEDIDO, " +
	    	  	    "PED.PERCOMISSAO, " +
	    	  	    "PED.VLCOMISSACOLEIRA, " +
	    	  	    "PED.VLLIQRECEBIDO, " +
	    	  	    "PED.VLRECEBIDO, " +
	    	  	    "PED.VLPEPINO, " +
	    	  	    "PED.VLFATORVENDA, " +
	    	  	    "PED.VLDINHEIRO, " +
                    "PED.VLCHEQUE, " +
                    "PED.VLBOLETO, " +
                    "PED.VLDEPOSITO, " +
                    "PED.DTFECHAMENTO, " +
                    "PED.HRFECHAMENTO, " +
	    	  	    "PED.VLTOTALPEDIDO, " +
	    	  	    "PED.ENTREGUE, " +
	    	  	    "O.ORDENACAO, " + //CAMPO DA ORDENACAO MANUAL
	    	  	    "PED.ORIGEM, " +
	    	  	    "PED.DATA, " +
	    	  	    "PED.HORA, " +
	    	  	    "COALESCE((SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS WHERE PEDIDOSARTIGOS.ID_PEDIDO = PED.ID_PEDIDO),\'\') AS 'FLAG' " + //ID_PEDIDO QUANDO O PEDIDO TEM ARTIGOS, SENAO VAZIO
	    	  	    "FROM PEDIDOS PED " +    
	    	  	    "LEFT JOIN PEDIDOSORDER O ON O.ID_PEDIDO = PED.ID_PEDIDO " +   
	    	  	    "INNER JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PED.ID_SACOLEIRA " +
	    	  	    "LEFT JOIN PEDIDOS COB ON COB.ID_SACOLEIRA = PED.ID_SACOLEIRA AND (COB.STATUS = \'FECHADO\' OR COB.STATUS = \'PEPINO\') " +
	    	  	    "WHERE " + FILTRO + " AND PED.STATUS || COALESCE(PED.ENTREGUE,'') != \'NOVOCELIB\' ORDER BY " + OrdemCampo;
		    else
		    	consulta= "SELECT DISTINCT PED._id AS '_id', " +
	    	  	    "PED.ID_PEDIDO, " +
	    	  	    "PED.ANOSEMPED, " +
	    	  	    "PED.ANOSEMCOB, " +
	    	  	    "PED.STATUS, " +
	    	  	    "PED.ID_PRACA, " +
                    "PED.ID_SACOLEIRA, " +
                    "PED.ID_SACOLEIRA || ' - ' || DESCRICAODASACOLEIRA AS DESCRICAODASACOLEIRA, " +
	    	  	    "ENDERECO," +
	    	  	    "COMPLEMENTO," +
	    	  	    "BAIRRO," +
	    	  	    "CIDADE, " +
	    	  	    "ENDERECO || ' - ' || BAIRRO || ' - ' || CIDADE AS 'COMPLETO', " +
	    	  	    "UF," +
	    	  	    "CEP, " +
	    	  	    "CPF, " + 
	    	  	    "TELEFONE, " + 
	    	  	    "CONTATOSMS, " +
                    "DTULTIMAATUALIZACAO, " + 
	    	  	    "PED.DTRETORNO, " +
	    	  	    "PED.RETORNARDIA, " +
	    	  	    "PED.STATUS, " +
	    	  	    "PED.QTDENTREGA, " +
	    	  	    "PED.QTDVENDIDA, " +
	    	  	    "PED.QTDDEVOLVIDA, " +
	    	  	    "PED.VLVENDAPEDIDO, " +
	    	  	    "PED.PERCOMISSAO, " +
	    	  	    "PED.VLCOMISSACOLEIRA, " +
	    	  	    "PED.VLLIQRECEBIDO, " +
	    	  	    "PED.VLRECEBIDO, " +
	    	  	    "PED.VLPEPINO, " +
	    	  	    "PED.VLFATORVENDA, " +
	    	  	    "PED.VLDINHEIRO, " +
                    "PED.VLCHEQUE, " +
                    "PED.VLBOLETO, " +
                    "PED.VLDEPOSITO, " +
                    "PED.DTFECHAMENTO, " +
                    "PED.HRFECHAMENTO, " +
	    	  	    "PED.VLTOTALPEDIDO, " +
	    	  	    "PED.ENTREGUE, " +
	    	  	    "O.ORDENACAO, " + //CAMPO DA ORDENACAO MANUAL
	    	  	    "PED.ORIGEM, " +
	    	  	    "PED.DATA, " +
	    	  	    "PED.HORA, " +
	    	  	    "COALESCE((SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS WHERE PEDIDOSARTIGOS.ID_PEDIDO = PED.ID_PEDIDO),\'\') AS 'FLAG' " + //ID_PEDIDO QUANDO O PEDIDO TEM ARTIGOS, SENAO VAZIO
	    	  	    "FROM PEDIDOS PED " +   
	    	  	    "LEFT JOIN PEDIDOSORDER O ON O.ID_PEDIDO = PED.ID_PEDIDO " +
	    	  	    "INNER JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PED.ID_SACOLEIRA " +
	    	  	    "LEFT JOIN PEDIDOS COB ON COB.ID_SACOLEIRA = PED.ID_SACOLEIRA AND (COB.STATUS = \'FECHADO\' OR COB.STATUS = \'PEPINO\') " +
	    	  	    "WHERE PED.STATUS || COALESCE(PED.ENTREGUE,'') != \'NOVOCELIB\' ORDER BY " + OrdemCampo;
	    }
	    else //PROCURA PELO "LIKE"
	    { 
	        // Short text matches from the start, so Ana on Nome do Cliente becomes LIKE 'Ana%'.
	        // From four characters it matches anywhere, so Silva becomes LIKE '%Silva%'. The
	        // doubled single quotes in CampoLike keep text containing an apostrophe inside the SQL
	        // literal.
	        if (CampoPesquisa.length() <= 3)//até 3 caracteres: procura pelo inicio
	          if (!FILTRO.equals("TODOS"))
	   	        consulta= "" +
	        		  "SELECT DISTINCT PED._id AS '_id', " +
	        		  "PED.ID_PEDIDO, " +
                      "PED.ANOSEMPED, " +
                      "PED.ANOSEMCOB, " +
                      "PED.STATUS, " +
                      "PED.ID_PRACA, " +
                      "PED.ID_SACOLEIRA, " +
                      "PED.ID_SACOLEIRA || ' - ' || DESCRICAODASACOLEIRA AS DESCRICAODASACOLEIRA, " +
                      "ENDERECO," +
                      "COMPLEMENTO," +
                      "BAIRRO," +
                      "CIDADE, " +
                      "ENDERECO || ' - ' || BAIRRO || ' - ' || CIDADE AS 'COMPLETO', " +
                      "UF," +
                      "CEP, " +
                      "CPF, " + 
                      "TELEFONE, " + 
                      "CONTATOSMS, " +
                      "DTULTIMAATUALIZACAO, " + 
                      "PED.DTRETORNO, " +
                      "PED.RETORNARDIA, " +
                      "PED.STATUS, " +
                      "PED.QTDENTREGA, " +
                      "PED.QTDVENDIDA, " +
                      "PED.QTDDEVOLVIDA, " +
                      "PED.VLVENDAPEDIDO, " +
                      "PED.PERCOMISSAO, " +
                      "PED.VLCOMISSACOLEIRA, " +
                      "PED.VLLIQRECEBIDO, " +
                      "PED.VLRECEBIDO, " +
                      "PED.VLPEPINO, " +
                      "PED.VLFATORVENDA, " +
                      "PED.VLDINHEIRO, " +
                      "PED.VLCHEQUE, " +
                      "PED.VLBOLETO, " +
                      "PED.VLDEPOSITO, " +
                      "PED.DTFECHAMENTO, " +
                      "PED.HRFECHAMENTO, " +
	        		  "PED.VLTOTALPEDIDO, " +
	        		  "PED.ENTREGUE, " +
	        		  "O.ORDENACAO, " + //CAMPO DA ORDENACAO MANUAL
	        		  "PED.ORIGEM, " +
                      "PED.DATA, " +
                      "PED.HORA, " +
                      "COALESCE((SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS WHERE PEDIDOSARTIGOS.ID_PEDIDO = PED.ID_PEDIDO),\'\') AS 'FLAG' " + //ID_PEDIDO QUANDO O PEDIDO TEM ARTIGOS, SENAO VAZIO
        		      "FROM PEDIDOS PED " +
        		      "LEFT JOIN PEDIDOSORDER O ON O.ID_PEDIDO = PED.ID_PEDIDO " +
        		      "INNER JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PED.ID_SACOLEIRA " +
        		      "LEFT JOIN PEDIDOS COB ON COB.ID_SACOLEIRA = PED.ID_SACOLEIRA AND (COB.STATUS = \'FECHADO\' OR COB.STATUS = \'PEPINO\') " +
        		      "WHERE " + 
        		      FILTRO + " AND " + CamposSQL + " LIKE " + "\'" + CampoLike + "%\' AND PED.STATUS || COALESCE(PED.ENTREGUE,'') != \'NOVOCELIB\'  ORDER BY " + OrdemCampo;
	          else
	        	  consulta= "" +
		        		  "SELECT DISTINCT PED._id AS '_id', " +
		        		  "PED.ID_PEDIDO, " +
	                      "PED.ANOSEMPED, " +
	                      "PED.ANOSEMCOB, " +
	                      "PED.STATUS, " +
	                      "PED.ID_PRACA, " +
	                      "PED.ID_SACOLEIRA, " +
	                      "PED.ID_SACOLEIRA || ' - ' || DESCRICAODASACOLEIRA AS DESCRICAODASACOLEIRA, " +
	                      "ENDERECO," +
	                      "COMPLEMENTO," +
	                      "BAIRRO," +
	                      "CIDADE, " +
	                      "ENDERECO || ' - ' || BAIRRO || ' - ' || CIDADE AS 'COMPLETO', " +
	                      "UF," +
	                      "CEP, " +
	                      "CPF, " + 
	                      "TELEFONE, " + 
	                      "CONTATOSMS, " +
                          "DTULTIMAATUALIZACAO, " + 
	                      "PED.DTRETORNO, " +
	                      "PED.RETORNARDIA, " +
	                      "PED.STATUS, " +
	                      "PED.QTDENTREGA, " +
	                      "PED.QTDVENDIDA, " +
	                      "PED.QTDDEVOLVIDA, " +
	                      "PED.VLVENDAPEDIDO, " +
	                      "PED.PERCOMISSAO, " +
	                      "PED.VLCOMISSACOLEIRA, " +
	                      "PED.VLLIQRECEBIDO, " +
	                      "PED.VLRECEBIDO, " +
	                      "PED.VLPEPINO, " +
	                      "PED.VLFATORVENDA, " +
	                      "PED.VLDINHEIRO, " +
                          "PED.VLCHEQUE, " +
                          "PED.VLBOLETO, " +
                          "PED.VLDEPOSITO, " +
                          "PED.DTFECHAMENTO, " +
                          "PED.HRFECHAMENTO, " +
		        		  "PED.VLTOTALPEDIDO, " +
		        		  "PED.ENTREGUE, " +
		        		  "O.ORDENACAO, " + //CAMPO DA ORDENACAO MANUAL
		        		  "PED.ORIGEM, " +
                          "PED.DATA, " +
                          "PED.HORA, " +
                          "COALESCE((SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS WHERE PEDIDOSARTIGOS.ID_PEDIDO = PED.ID_PEDIDO),\'\') AS 'FLAG' " + //ID_PEDIDO QUANDO O PEDIDO TEM ARTIGOS, SENAO VAZIO
	        		      "FROM PEDIDOS PED " +
	        		      "LEFT JOIN PEDIDOSORDER O ON O.ID_PEDIDO = PED.ID_PEDIDO " +
	        		      "INNER JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PED.ID_SACOLEIRA " +
	        		      "LEFT JOIN PEDIDOS COB ON COB.ID_SACOLEIRA = PED.ID_SACOLEIRA AND (COB.STATUS = \'FECHADO\' OR COB.STATUS = \'PEPINO\') " +
	        		      "WHERE " + 
	        		      CamposSQL + " LIKE " + "\'" + CampoLike + "%\' AND PED.STATUS || COALESCE(PED.ENTREGUE,'') != \'NOVOCELIB\'  ORDER BY " + OrdemCampo;
	        else//tem mais de 3 caracteres
		          if (!FILTRO.equals("TODOS"))
		   	        consulta= "" +
		        		  "SELECT DISTINCT PED._id AS '_id', " +
		        		  "PED.ID_PEDIDO, " +
	                      "PED.ANOSEMPED, " +
	                      "PED.ANOSEMCOB, " +
	                      "PED.STATUS, " + 
	                      "PED.ID_PRACA, " +
	                      "PED.ID_SACOLEIRA, " +
	                      "PED.ID_SACOLEIRA || ' - ' || DESCRICAODASACOLEIRA AS DESCRICAODASACOLEIRA, " +
	                      "ENDERECO," +
	                      "COMPLEMENTO," +
	                      "BAIRRO," +
	                      "CIDADE, " +
	                      "ENDERECO || ' - ' || BAIRRO || ' - ' || CIDADE AS 'COMPLETO', " +
	                      "UF," +
	                      "CEP, " +
	                      "CPF, " + 
	                      "TELEFONE, " +
	                      "CONTATOSMS, " +
                          "DTULTIMAATUALIZACAO, " + 
	                      "PED.DTRETORNO, " +
	                      "PED.RETORNARDIA, " +
	                      "PED.STATUS, " +
	                      "PED.QTDENTREGA, " +
	                      "PED.QTDVENDIDA, " +
	                      "PED.QTDDEVOLVIDA, " +
	                      "PED.VLVENDAPEDIDO, " +
	                      "PED.PERCOMISSAO, " +
	                      "PED.VLCOMISSACOLEIRA, " +
	                      "PED.VLLIQRECEBIDO, " +
	                      "PED.VLRECEBIDO, " +
	                      "PED.VLPEPINO, " +
	                      "PED.VLFATORVENDA, " +
	                      "PED.VLDINHEIRO, " +
                          "PED.VLCHEQUE, " +
                          "PED.VLBOLETO, " +
                          "PED.VLDEPOSITO, " +
                          "PED.DTFECHAMENTO, " +
                          "PED.HRFECHAMENTO, " +
		        		  "PED.VLTOTALPEDIDO, " +
		        		  "PED.ENTREGUE, " +
		        		  "O.ORDENACAO, " + //CAMPO DA ORDENACAO MANUAL
		        		  "PED.ORIGEM, " +
                          "PED.DATA, " +
                          "PED.HORA, " +
                          "COALESCE((SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS WHERE PEDIDOSARTIGOS.ID_PEDIDO = PED.ID_PEDIDO),\'\') AS 'FLAG' " + //ID_PEDIDO QUANDO O PEDIDO TEM ARTIGOS, SENAO VAZIO
		        		      "FROM PEDIDOS PED " +
		        		      "LEFT JOIN PEDIDOSORDER O ON O.ID_PEDIDO = PED.ID_PEDIDO " +
		        		      "INNER JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PED.ID_SACOLEIRA " +
		        		      "LEFT JOIN PEDIDOS COB ON COB.ID_SACOLEIRA = PED.ID_SACOLEIRA AND (COB.STATUS = \'FECHADO\' OR COB.STATUS = \'PEPINO\') " +
		        		      "WHERE " + 
		        		      FILTRO + " AND " + CamposSQL + " LIKE " + "\'%" + CampoLike + "%\' AND PED.STATUS || COALESCE(PED.ENTREGUE,'') != \'NOVOCELIB\'  ORDER BY " + OrdemCampo;
		          else
		        	  consulta= "" +
			        		  "SELECT DISTINCT PED._id AS '_id', " +
			        		  "PED.ID_PEDIDO, " +
	                          "PED.ANOSEMPED, " +
	                          "PED.ANOSEMCOB, " +
	                          "PED.STATUS, " +
	                          "PED.ID_PRACA, " +
	                          "PED.ID_SACOLEIRA, " +
	                          "PED.ID_SACOLEIRA || ' - ' || DESCRICAODASACOLEIRA AS DESCRICAODASACOLEIRA, " +
	                          "ENDERECO," +
	                          "COMPLEMENTO," +
	                          "BAIRRO," +
	                          "CIDADE, " +
	                          "ENDERECO || ' - ' || BAIRRO || ' - ' || CIDADE AS 'COMPLETO', " +
	                          "UF," +
	                          "CEP, " +
	                          "CPF, " + 
	                          "TELEFONE, " + 
	                          "CONTATOSMS, " +
                              "DTULTIMAATUALIZACAO, " + 
	                          "PED.DTRETORNO, " +
	                          "PED.RETORNARDIA, " +
	                          "PED.STATUS, " +
	                          "PED.QTDENTREGA, " +
	                          "PED.QTDVENDIDA, " +
	                          "PED.QTDDEVOLVIDA, " +
	                          "PED.VLVENDAPEDIDO, " +
	                          "PED.PERCOMISSAO, " +
	                          "PED.VLCOMISSACOLEIRA, " +
	                          "PED.VLLIQRECEBIDO, " +
	                          "PED.VLRECEBIDO, " +
	                          "PED.VLPEPINO, " +
	                          "PED.VLFATORVENDA, " +
	                          "PED.VLDINHEIRO, " +
                              "PED.VLCHEQUE, " +
                              "PED.VLBOLETO, " +
                              "PED.VLDEPOSITO, " +
                              "PED.DTFECHAMENTO, " +
                              "PED.HRFECHAMENTO, " +
			        		  "PED.VLTOTALPEDIDO, " +
			        		  "PED.ENTREGUE, " +
			        		  "O.ORDENACAO, " + //CAMPO DA ORDENACAO MANUAL
			        		  "PED.ORIGEM, " +
                              "PED.DATA, " +
                              "PED.HORA, " +
                              "COALESCE((SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS WHERE PEDIDOSARTIGOS.ID_PEDIDO = PED.ID_PEDIDO),\'\') AS 'FLAG' " + //ID_PEDIDO QUANDO O PEDIDO TEM ARTIGOS, SENAO VAZIO
			        		      "FROM PEDIDOS PED " +
			        		      "LEFT JOIN PEDIDOSORDER O ON O.ID_PEDIDO = PED.ID_PEDIDO " +
			        		      "INNER JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PED.ID_SACOLEIRA " +
			        		      "LEFT JOIN PEDIDOS COB ON COB.ID_SACOLEIRA = PED.ID_SACOLEIRA AND (COB.STATUS = \'FECHADO\' OR COB.STATUS = \'PEPINO\') " +
			        		      "WHERE " + 
			        		      CamposSQL + " LIKE " + "\'%" + CampoLike + "%\' AND PED.STATUS || COALESCE(PED.ENTREGUE,'') != \'NOVOCELIB\'  ORDER BY " + OrdemCampo;
	    }

 	    // The query has no bound arguments. The cursor stays in the field so the next reload or
 	    // onDestroy can close it.
 	    cursor = helper.rawQuery(consulta, null);
 	    	    
	      // quant is the 1-based position of each row in query order. It advances even when a
	      // row's copy fails, so it follows the cursor position rather than the list index.
	      if (cursor.moveToFirst())
	      {
	     	int quant = 1;
	    	do
	        {
	   	      try {
	                HashMap<String, String> itemHashMap = new HashMap<String, String>();
	                
	                cursor.getInt( cursor.getColumnIndex("_id") );
	                String idPedido = cursor.getString( cursor.getColumnIndex("ID_PEDIDO") );
	                
	                // Values are stored as Strings. A NULL column stores null, which is why
	                // MenuChoice resets a null PRI_Entregue to an empty string. The cliente value
	                // is the id joined to the name by ' - ', as built in the SELECT.
	                itemHashMap.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
	                itemHashMap.put("id_cliente", cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA")));
	                itemHashMap.put("cliente", cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")));
	                itemHashMap.put("cidade", cursor.getString(cursor.getColumnIndex("CIDADE")));
	                itemHashMap.put("pedido", cursor.getString(cursor.getColumnIndex("ID_PEDIDO")));
	                itemHashMap.put("status", cursor.getString(cursor.getColumnIndex("STATUS")));
	                
	                itemHashMap.put("cpf", cursor.getString(cursor.getColumnIndex("CPF")));
	                itemHashMap.put("telefone", cursor.getString(cursor.getColumnIndex("TELEFONE")));
	                itemHashMap.put("contatosms", cursor.getString(cursor.getColumnIndex("CONTATOSMS")));
                    itemHashMap.put("dtultimaatualizacao", cursor.getString(cursor.getColumnIndex("DTULTIMAATUALIZACAO")));

	                // Money and percentage columns go through String.valueOf(double), so 150.5 is
	                // stored as "150.5"; the adapter and the row click parse them back with
	                // Double.parseDouble.
	                itemHashMap.put("valor", String.valueOf(cursor.getDouble(cursor.getColumnIndex("VLTOTALPEDIDO"))));
	                itemHashMap.put("vlpepino", String.valueOf(cursor.getDouble(cursor.getColumnIndex("VLPEPINO"))));
	                itemHashMap.put("percomissao", String.valueOf(cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO"))));
	                itemHashMap.put("endereco", cursor.getString(cursor.getColumnIndex("COMPLETO")));
	                itemHashMap.put("retorno", cursor.getString(cursor.getColumnIndex("DTRETORNO")));
	                itemHashMap.put("retornodia", cursor.getString(cursor.getColumnIndex("RETORNARDIA")));
	                itemHashMap.put("devolvidoempresa", cursor.getString(cursor.getColumnIndex("ENTREGUE")));

	                // Manual positions are rewritten only when the A COBRAR radio is on, campo is
	                // Própria, and PRI_Status, the status of the last tapped row rather than this
	                // one, is neither NOVO nor NOVOCE. Each order's PEDIDOSORDER row is then
	                // replaced with quant, so positions become 1..n in display order: stored 2, 5
	                // and 9 become 1, 2 and 3. Orders without a row sort first, because SQLite
	                // places NULL before numbers, and so receive the lowest numbers.
	                if (!PRI_Status.equals("NOVO") && !PRI_Status.equals("NOVOCE") && Pri_Radio.equals("A COBRAR") && campo.equals("Própria"))
	                {
	                	itemHashMap.put("ordenacao", String.valueOf(quant));
	                	//REGISTRA A ORDENACAO NO BANCO
	                	if (TabelaExiste("PEDIDOSORDER"))
	                	{
	                		String sql = "";
	                		String sql2 = " WHERE ID_PEDIDO = " + idPedido;
	                		// The delete before the insert leaves the order with exactly one
	                		// PEDIDOSORDER row; the vendor id from the parameters is stored with
	                		// it.
	                		helper.execSQL("DELETE FROM PEDIDOSORDER " + sql2 );
	                		String Pedido = idPedido + ", ";
	                		String Vend = mParametros.getMyVendedor() + ", ";
	                		sql = "INSERT INTO PEDIDOSORDER (ID_PEDIDO, ID_VENDEDOR, ORDENACAO)  VALUES( " + Pedido + Vend + quant + " ) ";
	                		helper.execSQL(sql);
	                	}
		            }
	                else itemHashMap.put("ordenacao", "0");
	                
	                PedidosArray.add(itemHashMap);
	           	  } catch (Exception erro) { }
	   	      quant++;
	            }
	            while(cursor.moveToNext());
	          }

	    
        // A fresh adapter is attached on every load, an empty result included, so the ListView
        // never keeps one whose rows were cleared above.
        if (PedidosArray != null)
        {
            // A new adapter is built on each load. Registering the list for context menus lets the
            // row click's showContextMenu call travel up to the list view and reach
            // onCreateContextMenu.
            listViewScore = (ListView) findViewById(android.R.id.list);
            registerForContextMenu(listViewScore);
            listViewScore.setItemsCanFocus(true);
            listViewAdapter = new ListViewAdapter();
            listViewScore.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();
        }

	    // The query above has already used the typed text; the boxes are emptied only after it,
	    // and only when Limpa is true.
	    if (Limpa) {this.texto1.setText(""); this.texto2.setText(""); }

	    // After a clearing reload with no rows, the keyboard is hidden and focus moves to the
	    // spinner so another field can be picked.
	    if (cursor == null || cursor.getCount() == 0) {
	        if (Limpa)  {
	            Spinner spinner1 = (Spinner)findViewById(R.id.spCampo);
	            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(spinner1.getWindowToken(), 0);
	            spinner1.requestFocus();
	        }
	    }
	    
	    // Counters are recomputed from the database on every reload, whatever the current filter
	    // and search text.
	    MontaResumo();
	  }
	
	//Função para exibir a caixa de mensagem de edição de ordenação
	public void DisplayGetQtd( final String pedido, final int ordemOld, int opcao) {
		// Asks for a new manual position for order pedido, currently at ordemOld. Input is digits
		// only with at most three characters, so 0 to 999. The Confirmar listener is installed in
		// onShow, replacing the default handler that would close the dialog, so an empty,
		// unchanged or unknown position shows a toast and the dialog stays open.
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
		input.requestFocus();
		final AlertDialog alert;

		AlertDialog.Builder mensagem  = new AlertDialog.Builder(this)
		.setView(input)
		.setTitle("Editar: "+pedido+" | Ordem: "+String.valueOf(ordemOld))
		.setMessage("Informe a Ordem do Pedido")
		.setPositiveButton("Confirmar", null)
		.setNegativeButton("Voltar", null);
		alert = mensagem.create();
		alert.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialogo) {
				AlertDialog dialog = (AlertDialog) dialogo;
				Button buttonConfirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				buttonConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Empty input shows a toast and keeps the dialog open; a value that fails
						// to parse returns without any message.
						if(input.getText().toString().equals("")) {
							ToastManager.show(getBaseContext(), "É necessário informar a Ordem!", 1, 3);
							return;
						} else {
							int novaOrdem;
							try {
								novaOrdem = Integer.parseInt(input.getText().toString());
							} catch (Exception e) {
								return;
							}
							
							// Choosing the current position is refused, and so is a position that
							// no PEDIDOSORDER row holds, as checked by VerificaOrdenacao.
							if(novaOrdem == ordemOld) {
								ToastManager.show( getBaseContext(), "Pedido já possui esta ordem!", 1, 3);
								return;
							} else {
								if( !VerificaOrdenacao(pedido,novaOrdem)) {
									ToastManager.show( getBaseContext(), "Ordem não encontrada no Pedido!", 1, 3);
									return;
								}
								// The swap runs in this order: first each row at novaOrdem moves
								// to ordemOld, then this order takes novaOrdem. Run the other way
								// round, the second update would also catch this order and leave
								// both at ordemOld. Example: order 123 at position 2, user types
								// 5; the order at 5 moves to 2, then 123 moves to 5.
								String sql1 = null;
								String sql2 = null;
								
								// Atualiza quem está ocupando a nova ordenação para ser a antiga
								sql1 = " UPDATE PEDIDOSORDER SET  ORDENACAO = "+String.valueOf(ordemOld);
								sql1 += " WHERE ORDENACAO = "+String.valueOf(novaOrdem);
								helper.execSQL(sql1);
								
								// Atualiza o Pedido o Número da ordenação digitada
								sql2 = " UPDATE PEDIDOSORDER SET  ORDENACAO = "+String.valueOf(novaOrdem);
								sql2 += " WHERE ID_PEDIDO = "+pedido;
								helper.execSQL(sql2);
								
								// After reloading, the list scrolls so index novaOrdem - 1 sits
								// where the first visible row was. With positions numbered 1..n in
								// list order that index is the order just moved, so position 5
								// lands at index 4.
								ListaPedido(true);
								int index = listViewScore.getFirstVisiblePosition();  
								 
								View v = listViewScore.getChildAt(0);
								int top = (v == null) ? 0 : (v.getTop() - listViewScore.getPaddingTop());								
								
								listViewScore.setSelectionFromTop(novaOrdem-1, top);

								
								// Hides the keyboard that the forced toggle below opened, then
								// closes the dialog.
								InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
								getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);												
								
								alert.dismiss();
								return;
							}
						}
					}
				});
				// Voltar also replaces the default handler so it can hide the keyboard before
				// dismissing.
				Button buttonVoltar = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				buttonVoltar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);												
						alert.dismiss();
						return;
					}
				});
				
			}
		});//setOnShow
		//Impede do usuário fechar a janela clicando em qualquer lugar da tela
		alert.setCancelable(false);
		alert.show();	
		
		//Exibe o teclado na tela
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is toggled open with SHOW_FORCED once the dialog is showing, and both
		// buttons hide it again before dismissing.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
		input.requestFocus();
				
	}//DisplayGetQtd
	
	public boolean VerificaOrdenacao( String pedido, int ordem){
		boolean encontrou = false;
		
		try
		{					
			// True when any PEDIDOSORDER row holds position ordem; LIMIT 1 reads at most one row,
			// and any exception yields false.
			Cursor cursor2 = helper.rawQuery("SELECT ORDENACAO FROM PEDIDOSORDER WHERE ORDENACAO = "+String.valueOf(ordem) + " LIMIT 1 ", null);
			if (cursor2 != null && cursor2.moveToFirst()){	
				do
				{
					if( !cursor2.getString(cursor2.getColumnIndex("ORDENACAO")).equals("")){ 	
						encontrou = true;
						//ENCONTROU A ORDEM
					} 
				}while( cursor2.moveToNext() );
			}										
			if( cursor2!= null){cursor2.close();}			
		} catch (Exception e) {}				
		
		return encontrou;
				
	}//VerificaOrdenacao
	
	/**
	 * Deletes the manual positions of orders whose status is neither TRANSFERIDO nor DIGITADO, so
	 * positions persist only for orders still to collect. It is skipped when PEDIDOSORDER does not
	 * exist.
	 */
	public void LimpaOrdenacao(){
		if (TabelaExiste("PEDIDOSORDER")) {
			StringBuilder sql = new StringBuilder();
			sql.append("DELETE FROM PEDIDOSORDER ");
			sql.append(" WHERE ID_PEDIDO IN ");
			sql.append(" (SELECT ID_PEDIDO FROM PEDIDOS WHERE STATUS NOT IN ('TRANSFERIDO','DIGITADO')) ");
			helper.execSQL(sql.toString());
		}
	}
	
	@Override
	public void onCreateContextMenu (ContextMenu menu,
			View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		// The title uses PRI_Pedido and PRI_Nome, which the row click listener fills just before
		// calling showContextMenu. PRI_Nome already carries the client id in front of the name.
		menu.setHeaderTitle("Pedido: " + PRI_Pedido + " - " + PRI_Nome);
		CreateMenu(menu);
	}

	/**
	 * Options-menu and context-menu selections both go to MenuChoice, so item ids mean the same in
	 * both.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return MenuChoice(item);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return MenuChoice(item);
	}


	/**
	 * Builds the menu from the tapped row's PRI_Status, the current Pri_Radio and parameters.
	 * MenuChoice acts on item ids, not titles: 0 edit or collect, 1 view or map, 2 edit, 3 return
	 * to company, 4 deliver or delete, 5 print, 6 print summary or delete, 7 change client, 8
	 * merge, 9 share, 10 share summary, 11 and 12 blank spacers (12 also Zerar), 13 Sair. As a
	 * side effect it sets the parameter status to NOVO, NOVOCE or empty.
	 */
	private void CreateMenu(Menu menu){
		MenuItem mnu1;

		// New orders: the parameter status mirrors the tapped order's status, and the items
		// offered depend on which new-order radio is active.
		if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE") ) {
			if (PRI_Status.equals("NOVO")){
				mParametros.setMyStatusPed("NOVO");
			}
			if (PRI_Status.equals("NOVOCE")){
				mParametros.setMyStatusPed("NOVOCE");
			}

			// Gerados (has items, not delivered) gets the full set, including Entregar under id 4;
			// MenuChoice opens the delivery screen for it because Pri_Radio is not A FAZER.
			if (Pri_Radio.equals("GERADOS")){
				mnu1 = menu.add(0, 1, 1, "Visualizar");
				mnu1.setAlphabeticShortcut('v');
				mnu1.setIcon(R.drawable.visitar);			
				mnu1 = menu.add(0, 2, 2, "Editar");
				mnu1.setAlphabeticShortcut('e');
				mnu1.setIcon(R.drawable.editar);

				// Return to company is offered only for NOVOCE, and only when the parameter is SIM
				// or NOVO.
				if (PRI_Status.equals("NOVOCE")){
					if (mParametros.getMyDevolverParaEmpresa().equals("SIM") || mParametros.getMyDevolverParaEmpresa().equals("NOVO") ){
						mnu1 = menu.add(0, 3, 3, "Devolver para Empresa");
						mnu1.setAlphabeticShortcut('d');
						mnu1.setIcon(R.drawable.editar);							
					}
				}					

				mnu1 = menu.add(0, 4, 4, "Entregar");
				mnu1.setAlphabeticShortcut('r');
				mnu1.setIcon(R.drawable.excluir);

				mnu1 = menu.add(0, 5, 5, "Imprimir");
				mnu1.setAlphabeticShortcut('p');
				mnu1.setIcon(R.drawable.printer);
				// Excluir uses id 6 here; case 6 deletes only when the status is NOVO, which
				// matches this condition.
				if (PRI_Status.equals("NOVO")){
					mnu1 = menu.add(0, 6, 6, "Excluir");
					mnu1.setAlphabeticShortcut('x');
					mnu1.setIcon(R.drawable.excluir);
				}

				mnu1 = menu.add(0, 7, 7, "Alterar Cliente");
				mnu1.setAlphabeticShortcut('a');
				mnu1.setIcon(R.drawable.editar);

				if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE") ) {
					mnu1 = menu.add(0, 8, 8, "Juntar Pedidos");
					mnu1.setAlphabeticShortcut('a');
					mnu1.setIcon(R.drawable.editar);
				}

				mnu1 = menu.add(0, 9, 9, "Compartilhar");
				mnu1.setAlphabeticShortcut('p');
				mnu1.setIcon(R.drawable.printer);					
			}
			// Entregues gets the same items as Gerados except Entregar.
			if (Pri_Radio.equals("ENTREGUES")){
				mnu1 = menu.add(0, 1, 1, "Visualizar");
				mnu1.setAlphabeticShortcut('v');
				mnu1.setIcon(R.drawable.visitar);			

				mnu1 = menu.add(0, 2, 2, "Editar");
				mnu1.setAlphabeticShortcut('e');
				mnu1.setIcon(R.drawable.editar);

				if (PRI_Status.equals("NOVOCE")){
					if (mParametros.getMyDevolverParaEmpresa().equals("SIM") || mParametros.getMyDevolverParaEmpresa().equals("NOVO") ){
						mnu1 = menu.add(0, 3, 3, "Devolver para Empresa");
						mnu1.setAlphabeticShortcut('d');
						mnu1.setIcon(R.drawable.editar);							
					}
				}										

				mnu1 = menu.add(0, 5, 5, "Imprimir");
				mnu1.setAlphabeticShortcut('p');
				mnu1.setIcon(R.drawable.printer);
				if (PRI_Status.equals("NOVO")){
					mnu1 = menu.add(0, 6, 6, "Excluir");
					mnu1.setAlphabeticShortcut('x');
					mnu1.setIcon(R.drawable.excluir);
				}
				
				mnu1 = menu.add(0, 7, 7, "Alterar Cliente");
				mnu1.setAlphabeticShortcut('a');
				mnu1.setIcon(R.drawable.editar);
				
				if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE") ) {
					mnu1 = menu.add(0, 8, 8, "Juntar Pedidos");
					mnu1.setAlphabeticShortcut('a');
					mnu1.setIcon(R.drawable.editar);
				}
				mnu1 = menu.add(0, 9, 9, "Compartilhar");
				mnu1.setAlphabeticShortcut('p');
				mnu1.setIcon(R.drawable.printer);
			}

			// A Fazer (no items yet) gets Editar, the optional return to company, and Excluir
			// under id 4, which case 4 handles as a soft delete because Pri_Radio is A FAZER.
			if (Pri_Radio.equals("A FAZER")){
				mnu1 = menu.add(0, 2, 2, "Editar");
				mnu1.setAlphabeticShortcut('e');
				mnu1.setIcon(R.drawable.editar);						

				if (PRI_Status.equals("NOVOCE")){
					if (mParametros.getMyDevolverParaEmpresa().equals("SIM") || mParametros.getMyDevolverParaEmpresa().equals("NOVO") ){
						mnu1 = menu.add(0, 3, 3, "Devolver para Empresa");
						mnu1.setAlphabeticShortcut('d');
						mnu1.setIcon(R.drawable.editar);							
					}
				}						

				mnu1 = menu.add(0, 4, 4, "Excluir");
				mnu1.setAlphabeticShortcut('x');
				mnu1.setIcon(R.drawable.excluir);
			}					

		} else {
			// Closed or pepino orders get view, edit, the optional return, print and share for
			// both the collection and the summary, then the optional Zerar. The parameter status
			// is cleared.
			if (PRI_Status.equals("FECHADO") || PRI_Status.equals("PEPINO")) {
				mParametros.setMyStatusPed("");
				mnu1 = menu.add(0, 1, 1, "Visualizar");
				mnu1.setAlphabeticShortcut('v');
				mnu1.setIcon(R.drawable.visitar);			
				mnu1 = menu.add(0, 2, 2, "Editar");
				mnu1.setAlphabeticShortcut('e');
				mnu1.setIcon(R.drawable.editar);

				// An order already returned, with ENTREGUE equal to LIB, gets no second return;
				// otherwise the parameter must be SIM or COBRADO.
				if (!PRI_Entregue.equals("LIB")) {
					if (mParametros.getMyDevolverParaEmpresa().equals("SIM") || mParametros.getMyDevolverParaEmpresa().equals("COBRADO") ){
						mnu1 = menu.add(0, 3, 3, "Devolver para Empresa");
						mnu1.setAlphabeticShortcut('d');
						mnu1.setIcon(R.drawable.editar);							
					}
				}					
				mnu1 = menu.add(0, 5, 5, "Imprimir Cobrança");
				mnu1.setAlphabeticShortcut('p');
				mnu1.setIcon(R.drawable.printer);
				mnu1 = menu.add(0, 6, 6, "Imprimir Resumo");
				mnu1.setAlphabeticShortcut('r');
				mnu1.setIcon(R.drawable.printer);

				mnu1 = menu.add(0, 9, 9, "Compartilhar Cobrança");
				mnu1.setAlphabeticShortcut('p');
				mnu1.setIcon(R.drawable.printer);

				mnu1 = menu.add(0, 10, 10, "Compartilhar Resumo");
				mnu1.setAlphabeticShortcut('p');
				mnu1.setIcon(R.drawable.printer);

				// Blank item that only adds space; case 11 does nothing.
				mnu1 = menu.add(0, 11, 11, "");

				// Zerar needs zeroing not disabled and an order not returned. Then either
				// ExisteNovosParametros is false, the change mode is not VAL and EntregueLIB is
				// false, or JaFezPagamento is false because HRFECHAMENTO is empty. && binds
				// tighter than ||, so an empty closing time alone is enough to show the item.
				if (!mParametros.getMyZerar().equals("NAO")) {				
					if (!PRI_Entregue.equals("LIB")) {
						if (!ExisteNovosParametros() && !mParametros.getMyAlterar().toString().equals("VAL") && !EntregueLIB() || !JaFezPagamento(PRI_Pedido, mParametros.getMyVendedor())){
							mnu1 = menu.add(0, 12, 12, "Zerar");
							mnu1.setAlphabeticShortcut('z');
							mnu1.setIcon(R.drawable.voltar);
						}								
					}	
				}
			} else if (PRI_Status.equals("NOVOCE")) {
				mnu1 = menu.add(0, 0, 0, "Editar");
				mParametros.setMyStatusPed("NOVOCE");
				if (mParametros.getMyDevolverParaEmpresa().equals("SIM") || mParametros.getMyDevolverParaEmpresa().equals("NOVO") ){
					MenuItem mnuDevolver = menu.add(0, 3, 3, "Devolver para Empresa");
					mnuDevolver.setAlphabeticShortcut('d');
					mnuDevolver.setIcon(R.drawable.editar);
				}
				mnu1.setAlphabeticShortcut('e');
				mnu1.setIcon(R.drawable.editar);
			} else {
				// Orders still to collect get Cobrar under id 0, the map under id 1 and
				// Compartilhar Pedido under id 9; case 9 recognises this title and prints the
				// to-collect layout.
				mParametros.setMyStatusPed("");
				mnu1 = menu.add(0, 0, 0, "Cobrar");
				mnu1.setAlphabeticShortcut('e');
				mnu1.setIcon(R.drawable.editar);

				mnu1 = menu.add(0, 1, 1, "Ver no Mapa");
				mnu1.setAlphabeticShortcut('v');
				mnu1.setIcon(R.drawable.visitar);					

				mnu1 = menu.add(0, 9, 9, "Compartilhar Pedido");
				mnu1.setAlphabeticShortcut('p');
				mnu1.setIcon(R.drawable.printer);
			}

		}


		// Each menu ends with a blank id 12 and Sair id 13. case 12 acts only when the title is
		// Zerar, so the blank item does nothing.
		mnu1 = menu.add(0, 12, 12, "");
		mnu1 = menu.add(0, 13, 13, "Sair");
		mnu1.setAlphabeticShortcut('s');
		mnu1.setIcon(R.drawable.voltar);	
	}

	public void ConfirmaCPFVazio( ){	
		
		// Prompt used when the client has no CPF. With GPS mandatory and location off, it stops
		// after offering the settings dialog. Otherwise Sim saves a typed CPF through GravarCPF,
		// which validates it and may show an alert. It then chains to the contact prompt when the
		// client has no contact number, or else opens the editor; Não does nothing.
		if( mParametros.getMyGpsObrigatorio().equals("SIM") && !ChecaGPS()) {		    			    
		    String provider_info;
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		    	try {
					createNoGpsDialog();
				} catch (Exception e) {
					String erro = e.getMessage();
					return;
				}
		    } else {
			    try {
			    	provider_info = Settings.Secure.getString( getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED );
		        } catch (Exception e) {
		        	String erro = e.getMessage();
		        	return;
		        }
		    }
		    return;
		} 		
		  			     
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText edCpf = new EditText(this);	 
        edCpf.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        builder.setView(edCpf);	        
        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {	        	
        	public void onClick(DialogInterface dialogo, int id) {   
        		String dValor = edCpf.getText().toString();
        		
        		if(!dValor.equals("")){        			
    				GravarCPF(dValor);        			
    			}        			
        		if (PRI_ContatoSMS.equals("")){
        			ConfirmaContatoSMSVazio( );        				
        		} else {
	    					
	    			// Same hand-off as Editar: the singleton receives the tapped order with
	    			// operation A, the editor opens for a result, and this screen's own result is
	    			// preset to the order's _id.
	    			mDados.setId(PRI_ID);
	    			mDados.setPedido(PRI_Pedido);
	    			mDados.setOperacao("A");
	    			mDados.setStatus(PRI_Status);
	    			mDados.setPerComissao(PRI_PerComissao);
	    			mParametros.setMySalvar(false);											
	    			mParametros.setMyGravou(false);								
	    			Intent intent = new Intent(getBaseContext(), PedidosActivity.class);								
	    			startActivityForResult(intent, REQ_CODE);			
	    			Intent result = new Intent();							
	    			result.putExtra("_id", PRI_ID);							
	    			setResult(1, result);						
	    				
	        	}
				}        	
		    });	        
	        // Não closes without saving anything.
	        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialogo, int id) {
	        	}
	        });
	        builder.setMessage("CPF/CNPJ do cliente não preenchido, deseja continuar?");	   
	        builder.show();
	}	

	public void ConfirmaCamposVazio() {

		// Prompt for required client data. After the GPS gate it shows CPF/CNPJ and contact fields
		// prefilled from the tapped row. The button roles are swapped: the positive one is Voltar
		// and only closes, the negative one is Confirmar.
		if (mParametros.getMyGpsObrigatorio().equals("SIM")) {
			if (!ChecaGPS()) {
				if (android.os.Build.VERSION.SDK_INT >= 19) {
					try {
						createNoGpsDialog();
					} catch (Exception e) {
						String msg = e.getMessage();
					}

				} else {
					try {
						String msgGPS = Settings.Secure.getString(
								ListarPedidosActivity.this.getContentResolver(),
								Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
					} catch (Exception e) {
						String msg = e.getMessage();
					}

				}
				return;
			}

		}

		if (!PRI_CPF.equals(""))
			;
		{

		}

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Both buttons get null listeners here; their real listeners are installed in onShow, so
		// failed validation can keep the dialog open.
		final AlertDialog alert = new AlertDialog.Builder(this).setView(layout).setTitle("Campos Obrigatórios não preenchido, deseja continuar?").setPositiveButton("Voltar", null).setNegativeButton("Confirmar", null).create();

		// Disabled EditTexts act as captions above each input, and black text keeps them readable
		// while disabled.
		final EditText edContatoSMS0 = new EditText(this);
		edContatoSMS0.setText("CPF/CNPJ");
		edContatoSMS0.setEnabled(false);
		edContatoSMS0.setTextColor(Color.BLACK);
		layout.addView(edContatoSMS0);

		final EditText edCpf = new EditText(this);
		edCpf.setInputType(InputType.TYPE_CLASS_NUMBER);
		edCpf.setLayoutParams(params);
		edCpf.setHint("Entre com o CPF/CNPJ");
		edCpf.setText(PRI_CPF);
		layout.addView(edCpf);

		final EditText edContatoSMS1 = new EditText(this);
		edContatoSMS1.setText("WHATSAPP/SMS:");
		edContatoSMS1.setEnabled(false);
		edContatoSMS1.setTextColor(Color.BLACK);
		layout.addView(edContatoSMS1);

		final EditText edContatoSMS = new EditText(this);
		edContatoSMS.setInputType(InputType.TYPE_CLASS_NUMBER);

		// Contact input with mask (##) #####-####, which holds 11 digits when full.
		edContatoSMS.addTextChangedListener(MaskEditUtil.mask(edContatoSMS, "(##) #####-####"));

		edContatoSMS.setLayoutParams(params);
		edContatoSMS.setHint("Entre com o Telefone");
		edContatoSMS.setText(PRI_ContatoSMS);
		layout.addView(edContatoSMS);
		alert.setView(layout);

		alert.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				AlertDialog dialog2 = (AlertDialog) dialog;

				Button button = dialog2.getButton(AlertDialog.BUTTON_NEGATIVE);

				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The CPF/CNPJ is checked on the digits LimpaCNPJ keeps: 11 digits go to
						// ValidaCPF, 14 to ValidaCNPJ, and any other count is rejected. An empty
						// field passes unless the CPF parameter is SIM.
						String PRI_Valor = edCpf.getText().toString();

						if (!PRI_Valor.equals("")) {
							if (Funcoes.LimpaCNPJ(PRI_Valor).length() == 11) {
								if (Funcoes.ValidaCPF(PRI_Valor) == false) {
									MsgAlerta("Atenção", "CPF Inválido!");
									return;
								}
							} else if (Funcoes.LimpaCNPJ(PRI_Valor).length() == 14) {
								if (Funcoes.ValidaCNPJ(PRI_Valor) == false) {
									MsgAlerta("Atenção", "CNPJ Inválido!");
									return;
								}

							} else {
								MsgAlerta("Atenção", "CPF/CNPJ Inválido!");
								return;
							}

							GravarCPF(PRI_Valor);

						} else {
							if (mParametros.getMyCpfObrigatorio()
									.equals("SIM")) {
								MsgAlerta("Atenção", "CPF/CNPJ obrigatório!");
								return;
							}
						}

						// A typed contact needs at least 11 digits after LimpaTEL, so (11)
						// 98765-4321 passes and a number without its two-digit area code fails. An
						// empty contact is allowed and not saved.
						String PRI_Valor2 = edContatoSMS.getText().toString();

						if (!PRI_Valor2.equals("")) {

							if (!PRI_Valor2.equals("")
									&& (Funcoes.LimpaTEL(PRI_Valor2).length() < 11)) {
								MsgAlerta("Atenção", "WHATSAPP/SMS Inválido!");
								return;
							}

							GravarContatoSMS(PRI_Valor2);
						}

						// The editor opens only after both values pass, with the same singleton
						// hand-off as Editar, and then the dialog closes.
						mDados.setId(PRI_ID);
						mDados.setPedido(PRI_Pedido);
						mDados.setOperacao("A");
						mDados.setStatus(PRI_Status);
						mDados.setPerComissao(PRI_PerComissao);
						mParametros.setMySalvar(false);
						mParametros.setMyGravou(false);

						Intent myIntent = new Intent(getBaseContext(),
								PedidosActivity.class);
						startActivityForResult(myIntent, REQ_CODE);
						Intent result = new Intent();
						result.putExtra("_id", PRI_ID);
						setResult(1, result);

						// Fecha Alerta
						alert.dismiss();
					}

				});

				// The positive button, labelled Voltar, just closes the dialog.
				Button button2 = dialog2.getButton(AlertDialog.BUTTON_POSITIVE);

				button2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Fecha Alerta
						alert.dismiss();
					}

				});

			}
		});

		alert.setCancelable(false);
		alert.show();
	}

	public void ConfirmaContatoSMSVazio() {

		// Prompt used when the client has no contact number. After the GPS gate, Sim saves a typed
		// number through GravarContatoSMS, which may alert about a short number, and opens the
		// editor in either case; Não does nothing.
		if (mParametros.getMyGpsObrigatorio().equals("SIM")) {
			if (!ChecaGPS()) {
				if (android.os.Build.VERSION.SDK_INT >= 19) {
					try {
						createNoGpsDialog();
					} catch (Exception e) {
						String msg = e.getMessage();
					}

				} else {
					try {
						String msgGPS = Settings.Secure.getString(
								ListarPedidosActivity.this.getContentResolver(),
								Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
					} catch (Exception e) {
						String msg = e.getMessage();
					}

				}
				return;
			}

		}

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		final EditText edContatoSMS = new EditText(this);

		edContatoSMS.addTextChangedListener(MaskEditUtil.mask(edContatoSMS, "(##) #####-####"));

		LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		edContatoSMS.setLayoutParams(layout);
		alert.setView(edContatoSMS);

		alert.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				String PRI_Texto = edContatoSMS.getText().toString();
				if (!PRI_Texto.equals("")) {

					GravarContatoSMS(PRI_Texto);

				}

				mDados.setId(PRI_ID);
				mDados.setPedido(PRI_Pedido);
				mDados.setOperacao("A");
				mDados.setStatus(PRI_Status);
				mDados.setPerComissao(PRI_PerComissao);
				mParametros.setMySalvar(false);
				mParametros.setMyGravou(false);

				Intent myIntent = new Intent(getBaseContext(),
						PedidosActivity.class);
				startActivityForResult(myIntent, REQ_CODE);
				Intent result = new Intent();
				result.putExtra("_id", PRI_ID);
				setResult(1, result);

			}
		});

		alert.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
			}
		});

		alert.setMessage("WHATSAPP/SMS do cliente não preenchido, deseja continuar?");

		alert.show();
	}

    private boolean MenuChoice(MenuItem item) {
    	// Handles an item chosen from either menu for the order captured in the PRI_* fields by
    	// the last row tap. Most blocked paths return false; true means the choice was handled,
    	// including refusals shown as toasts.
    	final PedidosSingleton instance = PedidosSingleton.getInstance();

		// A NULL ENTREGUE column arrives as null in the map; replacing it with an empty string
		// keeps the equals calls below from failing.
		if (PRI_Entregue == null) { PRI_Entregue = ""; }

		switch (item.getItemId()) {

		// Editar or Cobrar. Gates run in order and stop at the first failure: GPS, the tablet
		// clock, and a missing CPF or contact when the CPF parameter is SIM or ABE, which opens
		// ConfirmaCamposVazio. On the collection screen an outdated client record then opens
		// ConfirmaAtualizarDados. Only after all of them does Editar open the editor.
		case 0: // Editar

		     if(mParametros.getMyGpsObrigatorio().equals("SIM")){
		        if(!ChecaGPS()){
		  			if (android.os.Build.VERSION.SDK_INT >= 19) {
		  	  			try
		  	  			{
		  	  				createNoGpsDialog();
		  	  			}
		  	  			catch(Exception erro)
		  	  			{
		  	  				erro.getMessage();
		  	  			}						
		  			} else {	
		  	  			try
		  	  			{
		  	  		         String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		  	  			}
		  	  			catch(Exception erro)
		  	  			{
		  	  				erro.getMessage();
		  	  			}			      			
		 			}		
					return false;
		        }		          
		     }	

		     String lgMyDataAtual = mParametros.getMyDataUltimaAlteracao();
			 if (!lgMyDataAtual.equals("")) {
				 lgMyDataAtual = lgMyDataAtual + " " + mParametros.getMyHoraUltimaAlteracao() + ":00";
				 if (Funcoes.VerificaDataHoraTablet(lgMyDataAtual) == true) {
					 MsgAlerta("Atenção", "Corrija a data/hora do Tablet!");
					 return false;
				 }
			 }
		     if (mParametros.getMyCpfObrigatorio().equals("SIM") || mParametros.getMyCpfObrigatorio().equals("ABE")) {
		    	 if (PRI_CPF.equals("") || PRI_ContatoSMS.equals("")) {
		    		 ConfirmaCamposVazio();
		    		 return false;
		    	 }
		     }

		     if (Pri_Tela.equals("COBRANCA")) {
		    	 // A positive interval enables the record-age check. An empty last-update date, or
		    	 // one that DataVencida judges older than the interval, asks for an update first.
		    	 int lgvgMyAtualizarCadastroCliente = mParametros.getMyAtualizarCadastroCliente();
				 if (lgvgMyAtualizarCadastroCliente > 0) {
					 if (PRI_DtUltimaAtualicao.equals("")) {
						 ConfirmaAtualizarDados();
						 return false;
					 } else {
						 if (Funcoes.DataVencida(PRI_DtUltimaAtualicao, mParametros.getMyAtualizarCadastroCliente())) {
							 ConfirmaAtualizarDados();
							 return false;
						 }
					 }
				 }
		     }
		     
		     Editar();
		     
			 return true;

		// On the collection screen, closed and pepino orders open read-only in the editor
		// (operation V) and other orders open the map for the client. On the new-order screen each
		// order opens read-only.
		case 1: // Mapa

			 if (Pri_Tela.equals("COBRANCA")) {
				// Cobranca
				if (PRI_Status.equals("FECHADO") || PRI_Status.equals("PEPINO")) {
				     instance.setId(PRI_ID);
				     instance.setPedido(PRI_Pedido);
					 instance.setOperacao("V");
					 instance.setStatus(PRI_Status);
					 
					 mParametros.setMySalvar(false);
					 mParametros.setMyGravou(false);
	
					 Intent it = new Intent(getBaseContext(), PedidosActivity.class);
					 startActivityForResult(it, REQ_CODE);
				} else {
					 Intent it = new Intent(getBaseContext(), MapaActivity.class);
					 it.putExtra("cliente",PRI_Cliente );
					 it.putExtra("nome",PRI_Nome );
					 it.putExtra("cidade",PRI_Cidade );
					 it.putExtra("tabela","SACOLEIRAS");
					 startActivityForResult(it, REQ_CODE);					
				}
			 } else {
			     instance.setId(PRI_ID);
			     instance.setPedido(PRI_Pedido);
				 instance.setOperacao("V");
				 instance.setStatus(PRI_Status);
				 
				 mParametros.setMySalvar(false);
				 mParametros.setMyGravou(false);

				 Intent it = new Intent(getBaseContext(), PedidosActivity.class);
				 startActivityForResult(it, REQ_CODE);
			 }
			 
			 return true;

		// Editar from the new-order and closed-order menus. After the GPS and clock gates, change
		// mode NAO forbids editing closed or pepino orders. New orders are refused when delivered
		// under the lock parameter or when the client status is VENDEDOR or ABERTURA, and a client
		// selling below the goal gets ConfirmaValorMeta instead. The record-age check then runs on
		// both screens before Editar.
		case 2: // Alterar

		     if(mParametros.getMyGpsObrigatorio().equals("SIM")){
		        if(!ChecaGPS()){
		  			if (android.os.Build.VERSION.SDK_INT >= 19) {
		  	  			try
		  	  			{
		  	  				createNoGpsDialog();
		  	  			}
		  	  			catch(Exception erro)
		  	  			{
		  	  				erro.getMessage();
		  	  			}						
		  			} else {	
		  	  			try
		  	  			{
		  	  		         String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		  	  			}
		  	  			catch(Exception erro)
		  	  			{
		  	  				erro.getMessage();
		  	  			}			      			
		 			}		
			      return false;
		      }
		     }	

		     lgMyDataAtual = mParametros.getMyDataUltimaAlteracao();
			 if (!lgMyDataAtual.equals("")) {
				 lgMyDataAtual = lgMyDataAtual + " " + mParametros.getMyHoraUltimaAlteracao() + ":00";
				 if (Funcoes.VerificaDataHoraTablet(lgMyDataAtual) == true) {
					 MsgAlerta("Atenção", "Corrija a data/hora do Tablet!");
					 return false;
				 }
			 }

			if ((mParametros.getMyAlterar()).toString().equals("NAO")) {
				  if (PRI_Status.equals("FECHADO") || PRI_Status.equals("PEPINO")) {
					  ToastManager.show(getBaseContext(), "Pedido não pode ser alterado!", 1, 3);
					  return true;
				  }
			}

			if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
				if (((mParametros.getMyBloquearAposEntregue()).toString().equals("SIM")) && (PRI_Entregue.equals("SIM"))) {
					 ToastManager.show(getBaseContext(), "Pedido entregue não pode ser alterado!", 1, 3);
					 return true;
				} 
				if (PedidoVendedor(PRI_Pedido)) {
					 ToastManager.show(getBaseContext(), "Pedido com Status Vendedor não pode ser alterado!", 1, 3);
					 return true;
				}
				if (PedidoAbertura(PRI_Pedido)) {
					 ToastManager.show(getBaseContext(), "Pedido com Status Abertura não pode ser alterado!", 1, 3);
					 return true;
				}
	   			// ValorVendaAtual() returns -1 when the client has no closed order, so vlMeta >= 0
	   			// skips the goal check for new clients. With one closed order of 300 it returns
	   			// 299, which against a goal of 500 asks for confirmation.
	   			double vlMeta = ValorVendaAtual();
				double lgvlMetaCliente = mParametros.getMyVlMetaCliente();
				if ((lgvlMetaCliente > 0) && (vlMeta >= 0) && (vlMeta < lgvlMetaCliente)) {
					 ConfirmaValorMeta();
					 return true;
				}
			}
			
			int lgvgMyAtualizarCadastroCliente = mParametros.getMyAtualizarCadastroCliente();
			if (lgvgMyAtualizarCadastroCliente > 0) {
				if (PRI_DtUltimaAtualicao.equals("")) {
				     ConfirmaAtualizarDados();
				     return false;
				} else {
					if (Funcoes.DataVencida(PRI_DtUltimaAtualicao, mParametros.getMyAtualizarCadastroCliente())) {
					     ConfirmaAtualizarDados();
					     return false;
					}
				}
			}

		    Editar();
			return true;

		// Return to company. For a closed or pepino order, any divergence ValidaP finds is listed
		// in a dialog and blocks the return. Otherwise a confirmation shows the order, the client
		// and a warning that depends on the status. Sim sets ENTREGUE to LIB and ORIGEM to DB;
		// after that ListaPedido hides NOVOCE orders and the menus offer no second return.
		case 3: // Devolução

			if (PRI_Status.equals("FECHADO") || PRI_Status.equals("PEPINO")) {
			    if (ValidaP()) {
					 return false;
				}
			}

			AlertDialog.Builder alert = new AlertDialog.Builder(ListarPedidosActivity.this);
			alert.setIcon(android.R.drawable.ic_dialog_alert);
			alert.setTitle("Atenção");

			// Criando layout
			LinearLayout layout = new LinearLayout(ListarPedidosActivity.this);
			layout.setOrientation(LinearLayout.VERTICAL);

			// titulo
			TextView titulo = new TextView(getBaseContext());
			titulo.setTextColor(Color.parseColor("#000000"));
			titulo.setTypeface(null, Typeface.BOLD);
			titulo.setGravity(Gravity.CENTER);
			titulo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			titulo.setPadding(15, 18, 15, 15);
			titulo.setText("Devolver para a Empresa");
			layout.addView(titulo);

			// texto 1
			TextView texto1 = new TextView(getBaseContext());
			// Inside this case, texto1 and texto2 are local TextViews that shadow the search-box
			// fields of the same names.
			texto1.setTextColor(Color.parseColor("#0c2b54"));
			texto1.setTypeface(null, Typeface.BOLD);
			texto1.setGravity(Gravity.CENTER_HORIZONTAL);
			texto1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			texto1.setPadding(15, 18, 15, 15);
			texto1.setText("Pedido: " + PRI_Pedido);
			layout.addView(texto1);

			// texto 2
			TextView texto2 = new TextView(getBaseContext());
			texto2.setTextColor(Color.parseColor("#0c2b54"));
			texto2.setTypeface(null, Typeface.BOLD);
			texto2.setGravity(Gravity.CENTER_HORIZONTAL);
			texto2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			texto2.setPadding(15, 18, 15, 15);
			texto2.setText("Cliente: " + PRI_Nome);
			layout.addView(texto2);

			// texto 3
			TextView texto3 = new TextView(getBaseContext());
			texto3.setTextColor(Color.RED);
			texto3.setTypeface(null, Typeface.BOLD);
			texto3.setGravity(Gravity.CENTER);
			texto3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			texto3.setPadding(15, 18, 15, 15);
			if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
				texto3.setText("Este Pedido não será mais exibido no SacDroid.");
			} else {
				texto3.setText("Não será mais possível alterar a quantidade deste Pedido.");
			}
			layout.addView(texto3);

			
			alert.setView(layout);
			alert.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
	            
	            public void onClick(DialogInterface dialog, int whichButton) {	                	                	
            		try {
            			// The order number is concatenated into the WHERE clause. An SQL error is
            			// caught and shown as a toast, and the list reloads in both cases.
            			String lgCriterio = " WHERE ID_PEDIDO = "  + PRI_Pedido;
						helper.execSQL("UPDATE PEDIDOS SET "
							        + " ENTREGUE = 'LIB', "
							        + " ORIGEM = 'DB' "
							        + lgCriterio);						
						ToastManager.show(getBaseContext(), "Pedido entregue para empresa com Sucesso!", 0, 3);
					} catch (Exception e) {
						ToastManager.show(getBaseContext(), "não foi possivel Entregar para Empresa!", 2, 3);
					}

            		ListaPedido(true);
	            }
	        });

			alert.setNegativeButton("Não", new DialogInterface.OnClickListener() {

	            public void onClick(DialogInterface dialog, int whichButton) {
	            	
	            }
			});

			AlertDialog alert1 = alert.create();
			alert1.show();			
			return true;

		// Id 4 means delete on A Fazer and deliver elsewhere. Delete is soft: STATUS becomes
		// EXCLUIDO and ORIGEM DB, matched by the row's _id. Deliver refuses clients with status
		// VENDEDOR or ABERTURA, then puts the order number rather than the _id into the
		// singleton's id and opens the delivery screen.
		case 4: // Excluir

			if (Pri_Radio.equals("A FAZER")) {
				
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				        switch (which){
				        case DialogInterface.BUTTON_POSITIVE:
							try {
								String lgCriterio = " WHERE _id = " + "'" + PRI_ID + "'";

								helper.execSQL("UPDATE PEDIDOS SET "
								        + " STATUS = 'EXCLUIDO', "
								        + " ORIGEM = 'DB' "
								        + lgCriterio);

								ToastManager.show(getBaseContext(), "Pedido Excluído com Sucesso!", 0, 3);
							} catch (Exception e) {
								ToastManager.show(getBaseContext(), "não foi possivel excluir o Pedido!", 2, 3);
							}							
							
				            ListaPedido(true);
				            break;

				        case DialogInterface.BUTTON_NEGATIVE:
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

				if (PedidoVendedor(PRI_Pedido)) {
					 ToastManager.show(getBaseContext(), "Pedido com Status Vendedor não pode ser alterado!", 1, 3);
					 return true;
				}				
				if (PedidoAbertura(PRI_Pedido)) {
					 ToastManager.show(getBaseContext(), "Pedido com Status Abertura não pode ser alterado!", 1, 3);
					 return true;
				}
			
    			instance.setId(PRI_Pedido);
    			
    			Intent it = new Intent(getBaseContext(), Pedidos_EntregaActivity.class);
   			 	it.putExtra("cliente",PRI_Cliente );
    			startActivityForResult(it, REQ_CODE);
			}
			return true;

		// For new orders with the lock parameter SIM, the order must be delivered before printing.
		// The print settings go into the parameter singleton for PrinterActivity. Other statuses
		// open the collection print dialog, which asks whether to print the complete layout.
		case 5: // Imprimir
			 if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
				 if (((mParametros.getMyBloquearAposEntregue()).toString().equals("SIM")) && (!PRI_Entregue.equals("SIM"))) {
				    ToastManager.show(getBaseContext(), "Pedido deve esta entregue para ser impresso!", 1, 3);
				    return true;
				 }
				    
			     mParametros.setMyResumo(false);	 
			     mParametros.setMyPrintDadosPessoais(false);
			     mParametros.setMyPrintCompleto(false);
			     mParametros.setMyTipo(PRI_Status);
			     mParametros.setMyPedido(PRI_Pedido);

				 Intent itPrinterActivity = new Intent(getBaseContext(), PrinterActivity.class);
			     startActivity(itPrinterActivity);

				 // The caller's result is preset to this order's _id; it reaches the caller only
				 // when this screen finishes.
				 Intent i = new Intent();
				 i.putExtra("_id", PRI_ID);
				 setResult(1, i);
			 } else {
				 ImprimeCobranca();
			 }
			 return true;

		// Id 6 has three meanings. For NOVO it is Excluir, the same soft delete as case 4, refused
		// for delivered orders under the lock before the dialog appears. For PEPINO it asks
		// whether to print personal data. For other statuses it prints the complete summary.
		case 6: // Imprimir dados da pessoa

			 if (PRI_Status.equals("NOVO")) {
				 DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int which) {
				      switch (which){
					        case DialogInterface.BUTTON_POSITIVE:
								try {
									String lgCriterio = " WHERE _id = " + "'" + PRI_ID + "'";
									helper.execSQL("UPDATE PEDIDOS SET "
											+ " STATUS = 'EXCLUIDO', "
											+ " ORIGEM = 'DB' "
											+ lgCriterio);
									ToastManager.show(getBaseContext(), "Pedido Excluído com Sucesso!", 0, 3);
								} catch (Exception e) {
									ToastManager.show(getBaseContext(), "não foi possivel excluir o Pedido!", 2, 3);
								}
					            ListaPedido(true);
					            break;

					        case DialogInterface.BUTTON_NEGATIVE:
					            break;
					        }
					    }
					};
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Atenção");
					builder.setIcon(android.R.drawable.ic_dialog_info);
					if ((PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) && ((mParametros.getMyBloquearAposEntregue()).toString().equals("SIM")) && (PRI_Entregue.equals("SIM"))) {
						 ToastManager.show(getBaseContext(), "Pedido entregue não pode ser excluído!", 1, 3);
						 return true;
					}
					builder.setMessage("Deseja realmente excluir o registro?").setPositiveButton("Sim", dialogClickListener)
					    .setNegativeButton("Não", dialogClickListener).show();				
			     } else {
			     	 if (PRI_Status.equals("PEPINO")) {
			     		ImprimeDadosPessoais(); 
					 } else {
					     mParametros.setMyResumo(true);	 
					     mParametros.setMyPrintDadosPessoais(false);
					     mParametros.setMyPrintCompleto(true);
					     mParametros.setMyTipo(PRI_Status);
					     mParametros.setMyPedido(PRI_Pedido);

						 Intent itPrinterActivity = new Intent(getBaseContext(), PrinterActivity.class);
					     startActivity(itPrinterActivity);

						 Intent i = new Intent();
						 i.putExtra("_id", PRI_ID);
						 setResult(1, i);				
					 }
			     }
			 return true;

		// Change client, for new orders only. After the clock check it refuses delivered orders
		// under the lock and clients with status VENDEDOR. The singleton gets the order number,
		// return date and total, and the screen gets the client name and an entregue flag of SIM
		// or empty. Other statuses do nothing and return true.
		case 7: // Trocar Cliente

			 lgMyDataAtual = mParametros.getMyDataUltimaAlteracao();
			 if (!lgMyDataAtual.equals("")) {
				 lgMyDataAtual = lgMyDataAtual + " " + mParametros.getMyHoraUltimaAlteracao() + ":00";
				 if (Funcoes.VerificaDataHoraTablet(lgMyDataAtual) == true) {
					 MsgAlerta("Atenção", "Corrija a data/hora do Tablet!");
					 return false;
				 }
			 }

			 if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
				if (((mParametros.getMyBloquearAposEntregue()).toString().equals("SIM")) && (PRI_Entregue.equals("SIM"))) {
					ToastManager.show(getBaseContext(), "Pedido entregue não pode trocar de cliente!", 1, 3);
					return true;
				 } 
				 if (PedidoVendedor(PRI_Pedido)) {
					 ToastManager.show(getBaseContext(), "Pedido com Status Vendedor não pode ser alterado!", 1, 3);
					 return true;
				 }
				instance.setId(PRI_Pedido);
				instance.setDTRetorno(PRI_DtRetorno);
				instance.setVlTotalPedido(PRI_VlTotalPedido);

				Intent it = new Intent(getBaseContext(), Altera_ClienteActivity.class);
				it.putExtra("cliente",PRI_Nome );
				//Pedido estiver Entregue já não pode mais ser alterado (só troca de cliente)
				if (PRI_Entregue == null) { PRI_Entregue = ""; }
				if (PRI_Entregue.equals("SIM")) {
					it.putExtra("entregue","SIM" );			     	
				} else {
					it.putExtra("entregue","" );			     						
				}
				
				startActivityForResult(it, REQ_CODE);
			 }
			 return true;

		// Merge orders, for new orders only: clock check, refusal for VENDEDOR or ABERTURA
		// clients, then the merge screen receives the order number, client name and address.
		case 8: // Juntar Pedido

			 lgMyDataAtual = mParametros.getMyDataUltimaAlteracao();
			 if (!lgMyDataAtual.equals("")) {
				 lgMyDataAtual = lgMyDataAtual + " " + mParametros.getMyHoraUltimaAlteracao() + ":00";
				 if (Funcoes.VerificaDataHoraTablet(lgMyDataAtual) == true) {
					 MsgAlerta("Atenção", "Corrija a data/hora do Tablet!");
					 return false;
				 }
			 }

			 if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
				 if (PedidoVendedor(PRI_Pedido)) {
					 ToastManager.show(getBaseContext(), "Pedido com Status Vendedor não pode ser alterado!", 1, 3);
					 return true;
				 }
				 if (PedidoAbertura(PRI_Pedido)) {
					 ToastManager.show(getBaseContext(), "Pedido com Status Abertura não pode ser alterado!", 1, 3);
					 return true;
				 }
				instance.setId(PRI_Pedido);

				Intent it = new Intent(getBaseContext(), Pedidos_JuntarActivity.class);
				it.putExtra("pedido",PRI_Pedido );
				it.putExtra("cliente",PRI_Nome );
				it.putExtra("endereco",PRI_Endereco );
				startActivityForResult(it, REQ_CODE);
			}
			return true;

			// Compartilhar Pedido			
		case 9:

			 // Share as PDF. New orders follow the print lock. The parameters are set before
			 // doPrintText because it reads order, type and resumo from the singleton; the text
			 // then becomes a Pedido PDF, and a share chooser opens if the file was written. For
			 // other statuses the title decides: Compartilhar Pedido uses the to-collect layout
			 // and any other title opens CompartilharCobranca.
			 if (PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
				 if (((mParametros.getMyBloquearAposEntregue()).toString().equals("SIM")) && (!PRI_Entregue.equals("SIM"))) {
				    ToastManager.show(getBaseContext(), "Pedido deve esta entregue para ser impresso!", 1, 3);
				    return true;
				 }
			     mParametros.setMyResumo(false);	 
			     mParametros.setMyPrintDadosPessoais(false);
			     mParametros.setMyPrintCompleto(false);
			     mParametros.setMyTipo(PRI_Status);
			     mParametros.setMyPedido(PRI_Pedido);

			     String lgTexto = "";
				    if ((PRI_Status.equals("DIGITADO") || PRI_Status.equals("TRANSFERIDO"))) {
				    	lgTexto = doPrintACobrar();
				    } else {
				        lgTexto = doPrintText();
				    }

				 if (!lgTexto.equals("")) {
					 boolean lgSalvo = createPdf("Pedido", lgTexto);
					 if (lgSalvo) { onClickWhatsApp("Pedido"); }
				 }

				 Intent i = new Intent();
				 i.putExtra("_id", PRI_ID);
				 setResult(1, i);
			 } else {
				 if (item.getTitle().equals("Compartilhar Pedido")) {
				     mParametros.setMyResumo(false);	 
				     mParametros.setMyPrintDadosPessoais(false);
				     mParametros.setMyPrintCompleto(false);
				     mParametros.setMyTipo(PRI_Status);
				     mParametros.setMyPedido(PRI_Pedido);

				     String lgTexto = doPrintACobrar();
					 if (!lgTexto.equals("")) {
						 boolean lgSalvo = createPdf("Pedido", lgTexto);
						 if (lgSalvo) { onClickWhatsApp("Pedido"); }
					 }

					 Intent i = new Intent();
					 i.putExtra("_id", PRI_ID);
					 setResult(1, i);
				 } else {
					 CompartilharCobranca();
				 }
			 }
			 return true;
			 
			// Compartilhar Resumo
		case 10:
			 // Share summary. Pepino orders ask about personal data first; other statuses build
			 // the summary text with resumo on and share it as a Resumo PDF.
			 if (PRI_Status.equals("PEPINO")) {
		    		CompartilharDadosPessoais(); 
		     } else {
			     mParametros.setMyResumo(true);	 
			     mParametros.setMyPrintDadosPessoais(false);
			     mParametros.setMyPrintCompleto(false);
			     mParametros.setMyTipo(PRI_Status);
			     mParametros.setMyPedido(PRI_Pedido);
	
			     String lgTexto = "";
				 lgTexto = doPrintText();
				 if (!lgTexto.equals("")) {
					 boolean lgSalvo = createPdf("Resumo", lgTexto);
					 if (lgSalvo) { onClickWhatsApp("Resumo"); }
				 }
	
				 Intent i = new Intent();
				 i.putExtra("_id", PRI_ID);
				 setResult(1, i);				
			 }
			 return true;			 
		// Spacer item; nothing to do.
		case 11:
			return true;

		case 12: // Zerar Pedido
			// A blank item can share id 12, so only the item titled Zerar acts. Closed or pepino
			// orders with remarked items, as PedidoComRemarcacao reports, cannot be zeroed.
			if (!item.getTitle().equals("Zerar")) { return true; }
			
			if (PRI_Status.equals("FECHADO") || PRI_Status.equals("PEPINO")) {
			    if (PedidoComRemarcacao(PRI_Pedido)) {
					ToastManager.show(getBaseContext(), "Pedido com Remarcação não pode ser Zerado!", 1, 3);
					return true;
				}
			}
			
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			        switch (which){
			        case DialogInterface.BUTTON_POSITIVE:
			            
			            // Zeroing runs in this order. Item quantities and values go to 0. The
			            // order's values go to 0, with ENTREGUE empty and STATUS DIGITADO. Its
			            // payments are marked EXCLUIDO with today's date and time, and the pepinos
			            // it settled are reopened. Unpaid credits it created are excluded, and
			            // credits it consumed are reopened. The statements run one by one with no
			            // transaction here, so an exception stops at the failing one and shows the
			            // error toast.
			            try
						{
							String CriterioArtigos = " WHERE ID_PEDIDO = " + PRI_Pedido;

							helper.execSQL("UPDATE PEDIDOSARTIGOS SET "
					        + " QTDDEVOLVIDA = 0, "
					        + " QTDSAIDAREMARCADA = 0, "
					        + " QTDVENDIDA = 0, " 
					        + " VLVENDIDO = 0 "
					        + CriterioArtigos);

							String Criterio = " WHERE ID_PEDIDO = " + PRI_Pedido;
							helper.execSQL("UPDATE PEDIDOS SET "
							+ " QTDDEVOLVIDA = 0, "
							+ " QTDVENDIDA = 0, "
							+ " VLDINHEIRO = 0, "
							+ " VLCHEQUE = 0, "
							+ " VLCARTAO = 0, "
							+ " VLBOLETO = 0, "
							+ " VLDEPOSITO = 0, "
							+ " VLCREDITO = 0, "
							+ " VLPEPINO = 0, "
							+ " VLVENDAPEDIDO = 0, "
							+ " TIPOCOMISSAO = '', "
							+ " PERCOMISSAO = 0, "
							+ " PERCOMISSAO_ORIG = 0, "
							+ " VLCOMISSACOLEIRA = 0, "
							+ " VLCOMISSACOLEIRA = 0, "
							+ " VLVENPEDSEMCOMISSAO = 0, "
							+ " VLLIQCOMCOMISSAO = 0, "
							+ " VLLIQRECEBIDO = 0, "
							+ " VLRECEBIDO = 0, "
							+ " VLFATORVENDA = 0, "
				            + " ENTREGUE = '', "
				            + " STATUS = 'DIGITADO', "
		            	    + " ORIGEM = 'DB' "				            	             
							+ Criterio );

							String lgData = Funcoes.DataAtual();
							String lgHora = Funcoes.HoraAtual();
							
							Criterio = " DATAEXCLUSAO = '" + lgData + "', ";
							Criterio = Criterio + " HORAEXCLUSAO = '" + lgHora + "' ";
							Criterio = Criterio + " WHERE ID_PEDIDO = " + PRI_Pedido;
							
							helper.execSQL("UPDATE PAGAMENTOS SET "
							+ " EXCLUIDO = 'SIM', "
							+ Criterio);

							Criterio = " WHERE ID_PEDIDOQUEQUITOU = " + PRI_Pedido;	
							
							helper.execSQL("UPDATE PEPINOS SET "
					            + " ID_PEDIDOQUEQUITOU = -1, " // Nenhum
					            + " ID_PRACAPAGTO = 0, "
					            + " ANOSEMPAG = '', "
					            + " DTPAGAMENTO = '', "
					            + " STATUS = 'DIGITADO', "
					            + " ORIGEM = 'FDB' "
					            + Criterio);
							
							Criterio = " WHERE ID_PEDIDO = " + PRI_Pedido;
							
							helper.execSQL("UPDATE CREDITOS SET "
							+ " STATUS = 'EXCLUIDO', "
			            	+ " ORIGEM = 'DB' "				            	             
							+ Criterio
							+ " AND ANOSEMPAG = '' "
							+ " AND DTPAGAMENTO = '' ");

							Criterio = " WHERE ID_PEDIDOQUEQUITOU = " + PRI_Pedido;	
							
							helper.execSQL("UPDATE CREDITOS SET "
							+ " STATUS = 'ABERTO', "
							+ " ANOSEMPAG = '', "
							+ " DTPAGAMENTO = '', "
							+ " ID_PEDIDOQUEQUITOU = '', "
	            	        + " ORIGEM = 'DB' "
							+ Criterio
							+ " AND ANOSEMPAG != '' "
							+ " AND DTPAGAMENTO != '' ");
							
							// Runs after the updates above because it sums open pepinos and PEPINO
							// orders, both of which they change, and writes the client's new debt
							// to SACOLEIRASSTATUS.
							AtualizaDebito(0);							 // Atualiza o Debito

							ToastManager.show(getBaseContext(), "Pedido Zerado com Sucesso!", 0, 3);
						} catch (Exception e) {
							ToastManager.show(getBaseContext(), "não foi possivel zerar o Pedido!", 2, 3);
						}

			            // The list reloads whether zeroing succeeded or failed, so a zeroed order
			            // shows up again among those to collect.
			            ListaPedido(true);
			            break;

			        case DialogInterface.BUTTON_NEGATIVE:
			            break;
			        }
			    }
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(ListarPedidosActivity.this);
			builder.setTitle("Atenção");
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setMessage("Deseja realmente zerar o pedido?").setPositiveButton("Sim", dialogClickListener)
			    .setNegativeButton("Não", dialogClickListener).show();
			return true;	
			
		// Sair and id 14 return true without further action here.
		case 13:
			return true;
			
		case 14:
			return true;

		default:
			return false;
		}
	}

    /**
     * Common edit hand-off. It copies the tapped order and its commission into the order singleton
     * with operation A, clears the save flags, opens the editor for a result and presets this
     * screen's result to the order's _id. Menu ids 0 and 2 call it, and so does onActivityResult
     * on result code 9.
     */
    private void Editar() {
    	
	     mDados.setId(PRI_ID);
	     mDados.setPedido(PRI_Pedido);
		 mDados.setOperacao("A");
		 mDados.setStatus(PRI_Status);
		 mDados.setPerComissao(PRI_PerComissao);
		 
		 mParametros.setMySalvar(false);
		 mParametros.setMyGravou(false);

		 Intent it = new Intent(getBaseContext(), PedidosActivity.class);
		 startActivityForResult(it, REQ_CODE);

		 Intent i = new Intent();
		 i.putExtra("_id", PRI_ID);
		 setResult(1, i);
    }

    public  void ConfirmaAtualizarDados() {
    	// Asks to update the client record. The positive button, Voltar, does nothing; the
    	// negative one, Confirmar, opens Atualiza_ClienteActivity with request code 9.
    	// onActivityResult tests the result code, not the request code, so the editor opens
    	// afterwards only when that screen returns 9.
    	AlertDialog.Builder alert = new AlertDialog.Builder(ListarPedidosActivity.this);
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.setTitle("Atenção");

		// titulo
		TextView titulo = new TextView(getBaseContext());
		titulo.setTextColor(Color.RED);
		titulo.setTypeface(null, Typeface.BOLD);
		titulo.setGravity(Gravity.CENTER_HORIZONTAL);
		titulo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		titulo.setBackgroundColor(Color.YELLOW);
		titulo.setPadding(15, 18, 15, 15);
		titulo.setText("Atualizar Cadastro do Cliente!");

		alert.setView(titulo);
		alert.setPositiveButton("Voltar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
				
		alert.setNegativeButton("Confirmar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
				Intent it = new Intent(getBaseContext(), Atualiza_ClienteActivity.class);
				it.putExtra("cliente", PRI_Cliente);
				startActivityForResult(it, 9);
            }
		});
			
		AlertDialog alert1 = alert.create();
		alert1.show();
    }

		/**
		 * Builds the plain-text receipt for the order in mParametros.getMyPedido(). With resumo
		 * off it itemizes PEDIDOSARTIGOS. The new-order layout (type NOVO or NOVOCE) has header,
		 * items, totals, notices, a receipt copy and an optional promissory note; the collection
		 * layout shows per-item counts and a settlement block. With resumo on it prints the
		 * closing summary. Callers set order, type and resumo in the singleton first.
		 */
		private String doPrintText() {	
			
			String Pedido = "";
			String Itens = "";
			String PedidoTxt = "";
			String Pontuacao= "";
			String AnoSemPed = "";
			String DtRetorno = "";
			String Cliente = "";
			String NomeCliente = "";
			String EnderecoCliente = "";
			String BairroCliente = "";
			String CidadeCliente = "";
			String IndicacaoCliente = "";
			String TelefoneCliente = "";
			String OBSCliente = "";
			String ContatoSMS = "";
			String EquipeCliente = "";
			String NomeEquipeCliente = "";
			String UFCliente = "";
			String CPFCliente = "";
			String CEPCliente = "";
			String sSql;
			int idPedidoMostruario = 0;
			int ContaItens = 0;
			int iTotalEntregue = 0;
			int iTotalDevolvido = 0;
			int iTotalVendido = 0;
			int pgcomissao = 0;
			int pgcomissaofixa = 0;
			double TotalSemComissao = 0.0;
			double TotalComComissao = 0.0;
			double TotalComissaoFixaPedido = 0.0;
			double TotalVendaFixa = 0.0;
			double TotalComissaoFixa = 0.0;
			double TotalLiquidoComFixa = 0.0;
			double TotalPedido = 0.0;
			double VlVendaPorPedido = 0.0;
	        double VlTotalVenda = 0.0;
			double VlFatorVenda = 0.0;
			double mDinheiro = 0.0;
			double mPepino = 0.0;
			double VlDebitos = 0.0;
	        //Variaveis para se obter a comissão a receber
			double mComissao = 0.0;
			double VlComissao = 0.0;
			double mVlVendaSemComissao = 0.0;
			double mVlAReceberComissao = 0.0;
			double vlLiquidoASerRecebido = 0.0;

			//**********************************************
			
	        Cursor itensCursor =  null;
	        Cursor cursor =  null;	

			String numPedido = mParametros.getMyPedido();

			// An empty order number returns an empty string at once, and callers test for that
			// before creating a PDF.
			if (numPedido.equals(""))
				return "";

			// Signature image path; whether the file exists decides whether the receipt leaves
			// blank lines for a handwritten signature.
			String path = "/mnt/sdcard/" + Funcoes.PastaSIG(ListarPedidosActivity.this) + "/" + mParametros.getMyPraca() + "/";

			//Arquivo Assinatura
			File arquivoAssinatura = new File (path, "Signature_" + numPedido + ".png");
			
			boolean exists = arquivoAssinatura.exists();			
			
			// Pedido com itens (nao resumo)
            if (!mParametros.getMyResumo())
            {
				// FLAG is empty for collection orders. For new orders the CASE compares the
				// delivered quantity with the praça load KIT. 5 delivered with KIT 3 gives 2+3,
				// and KIT 0 gives +5. With no load row C.KIT is NULL, the first two tests become
				// NULL and the third gives *5. 5 delivered with KIT 5 gives 5, and 0 delivered
				// with KIT 0 gives +0, which is counted but not printed.
				if (!mParametros.getMyTipo().equals("NOVO") && !mParametros.getMyTipo().equals("NOVOCE"))
					sSql = "SELECT DISTINCT PED.ID_PEDIDO, PED.DTFECHAMENTO, PED.DTRETORNO, PED.ANOSEMPED, PED.ID_SACOLEIRA, PED.VLTOTALPEDIDO, PED.VLDINHEIRO, PED.VLCHEQUE, PED.VLPEPINO, PED.VLCARTAO, PED.VLBOLETO, PED.VLDEPOSITO, PED.VLLIQCOMCOMISSAO, PED.PERCOMISSAO, PED.VLCOMISSACOLEIRA, PED.VLVENDAPEDIDO, PED.VLVENPEDSEMCOMISSAO, PED.VLFATORVENDA, PED.VLTOTALSEMCOMISSAO, PED.VLTOTALCOMCOMISSAO, PED.VLTOTALCOMISSAOFIXA, PED.VLDEBITOS, SAC.DESCRICAODASACOLEIRA, COALESCE(SAC.EQUIPE,'') AS 'EQUIPE', COALESCE(ST.DESCRICAODASACOLEIRA,'') AS 'NOMEDAEQUIPE', SAC.ENDERECO, SAC.BAIRRO,SAC.CIDADE,SAC.CEP,SAC.UF,SAC.INDICACAO,SAC.TELEFONE,SAC.OBSERVACAO, SAC.CONTATOSMS,SAC.CPF,SAC.PONTUACAO,PED.VLVENDAPEDIDO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDSEMCOMISSAO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDLIQCOMISSAOFIXA, PED.ID_MOSTRUARIO, ITENS.ID_ARTIGO, ART.DESCRICAODOARTIGO, ITENS.PGCOMISSAO, ITENS.COMISSAOFIXA, ITENS.VLUNITARIO, ART.VLSUGERIDO, ITENS.QTDENTREGUE, ITENS.QTDDEVOLVIDA, ITENS.QTDVENDIDA, ITENS.VLVENDIDO, " + " '' 'FLAG' ";
				else {	
				
						String mNum = "KIT";		
						
						sSql = "SELECT DISTINCT PED.ID_PEDIDO, PED.DTFECHAMENTO, PED.DTRETORNO, PED.ANOSEMPED, PED.ID_SACOLEIRA, PED.VLTOTALPEDIDO, PED.VLDINHEIRO, PED.VLCHEQUE, PED.VLPEPINO, PED.VLCARTAO, PED.VLBOLETO, PED.VLDEPOSITO, PED.VLLIQCOMCOMISSAO, PED.PERCOMISSAO, PED.VLCOMISSACOLEIRA, PED.VLVENDAPEDIDO, PED.VLVENPEDSEMCOMISSAO, PED.VLFATORVENDA, PED.VLTOTALSEMCOMISSAO, PED.VLTOTALCOMCOMISSAO, PED.VLTOTALCOMISSAOFIXA, PED.VLDEBITOS, SAC.DESCRICAODASACOLEIRA, COALESCE(SAC.EQUIPE,'') AS 'EQUIPE', COALESCE(ST.DESCRICAODASACOLEIRA,'') AS 'NOMEDAEQUIPE', SAC.ENDERECO, SAC.BAIRRO,SAC.CIDADE,SAC.CEP,SAC.UF,SAC.INDICACAO,SAC.TELEFONE,SAC.OBSERVACAO, SAC.CONTATOSMS,SAC.CPF,SAC.PONTUACAO,PED.VLVENDAPEDIDO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDSEMCOMISSAO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDLIQCOMISSAOFIXA, PED.ID_MOSTRUARIO, ITENS.ID_ARTIGO, ART.DESCRICAODOARTIGO, ITENS.PGCOMISSAO, ITENS.COMISSAOFIXA, ITENS.VLUNITARIO, ART.VLSUGERIDO, ITENS.QTDENTREGUE, ITENS.QTDDEVOLVIDA, ITENS.QTDVENDIDA, ITENS.VLVENDIDO, " + " CASE " + " WHEN ITENS.QTDENTREGUE > C." + mNum + " AND C." + mNum + " > 0 THEN CAST(ITENS.QTDENTREGUE - C." + mNum + " AS TEXT) || '+' || CAST(C." + mNum + " AS TEXT) " + " WHEN C." + mNum + " = 0 THEN '+' || CAST(ITENS.QTDENTREGUE AS TEXT) " + " WHEN COALESCE(C.ID_ARTIGO,0) = 0 THEN '*' || CAST(ITENS.QTDENTREGUE AS TEXT) ELSE CAST(ITENS.QTDENTREGUE AS TEXT) " + " END 'FLAG' ";
				}
				
				// Each item row repeats the order and client columns; the loop reads those from
				// the first row only.
				sSql += " FROM PEDIDOS PED ";
				sSql += " INNER JOIN PEDIDOSARTIGOS ITENS ON ITENS.ID_PEDIDO = PED.ID_PEDIDO ";
				sSql += " INNER JOIN SACOLEIRAS SAC ON SAC.ID_SACOLEIRA = PED.ID_SACOLEIRA ";
				sSql += " LEFT JOIN SACOLEIRASSTATUS ST ON ST.ID_SACOLEIRA = SAC.EQUIPE ";			
				// ART.ID_TABELA comes from the price-table parameter, so the inner join drops
				// articles from other tables.
				sSql +=  " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO AND ART.ID_TABELA = " + mParametros.getMyTabela();
				
				String ordem;
				
				// Items sort alphabetically or in entry order (ITENS._id), by parameter. With the
				// per-article commission form they group by fixed commission and PGCOMISSAO first,
				// so each section header below prints once over a contiguous block. New orders
				// also join CARGASARTIGOS here, which has to come before the WHERE appended next.
				if (!mParametros.getMyTipo().equals("NOVO") && !mParametros.getMyTipo().equals("NOVOCE")) {
					
					if (mParametros.getMyOrdemPedidoNovo().equals("Sempre Alfabetica")) {
						if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")) 
							ordem = " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ART.DESCRICAODOARTIGO ";
						else
							ordem = " Order By ART.DESCRICAODOARTIGO ";
					} else {
						if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")) 
							ordem = " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ITENS._id ";
						else
							ordem = " Order By ITENS._id ";						
					}
					
				} else {
					
					//se for Pedido novo
					sSql += " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ITENS.ID_ARTIGO AND C.ID_PRACA = PED.ID_PRACA ";
						
					if (mParametros.getMyOrdemPedidoNovo().equals("Sempre Alfabetica")) {				
						if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")) 
							ordem = " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ART.DESCRICAODOARTIGO ";
						else
							ordem = " Order By ART.DESCRICAODOARTIGO ";
					} else {
						if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")) 
							ordem = " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ITENS._id ";
						else
							ordem = " Order By ITENS._id ";
					}
				}
				
				// The order number is bound as the only parameter.
				sSql += " WHERE PED.ID_PEDIDO = ? " + ordem;
				
				itensCursor = helper.rawQuery(sSql, new String[] { numPedido });	
				
				if (itensCursor.getCount()>0) {
					
					if (itensCursor.moveToFirst()) {				
					
						do {
						
							// Header fields are read from the first row only, while ContaItens is
							// still 0.
							if (ContaItens == 0) {
								
								//Dados da NF
								Pedido = itensCursor.getString(itensCursor.getColumnIndex("ID_PEDIDO"));
								idPedidoMostruario = itensCursor.getInt(itensCursor.getColumnIndex("ID_MOSTRUARIO"));																
								
								Pontuacao = itensCursor.getString(itensCursor.getColumnIndex("PONTUACAO"));
								
								if (Pontuacao == null)
									Pontuacao = "";
								
								AnoSemPed = itensCursor.getString(itensCursor.getColumnIndex("ANOSEMPED"));
								
								//Dados da Sacoleira
								Cliente = itensCursor.getString(itensCursor.getColumnIndex("ID_SACOLEIRA"));
								NomeCliente = itensCursor.getString(itensCursor.getColumnIndex("DESCRICAODASACOLEIRA"));
								
								String Cpf = itensCursor.getString(itensCursor.getColumnIndex("CPF"));
								
								EquipeCliente = itensCursor.getString(itensCursor.getColumnIndex("EQUIPE"));
								NomeEquipeCliente = itensCursor.getString(itensCursor.getColumnIndex("NOMEDAEQUIPE"));
								
								EnderecoCliente = itensCursor.getString(itensCursor.getColumnIndex("ENDERECO"));
								BairroCliente = itensCursor.getString(itensCursor.getColumnIndex("BAIRRO"));
								CidadeCliente = itensCursor.getString(itensCursor.getColumnIndex("CIDADE"));
								CEPCliente = itensCursor.getString(itensCursor.getColumnIndex("CEP"));
							    UFCliente = itensCursor.getString(itensCursor.getColumnIndex("UF"));
								IndicacaoCliente = itensCursor.getString(itensCursor.getColumnIndex("INDICACAO"));
								TelefoneCliente = itensCursor.getString(itensCursor.getColumnIndex("TELEFONE"));
								OBSCliente = itensCursor.getString(itensCursor.getColumnIndex("OBSERVACAO"));
								ContatoSMS = itensCursor.getString(itensCursor.getColumnIndex("CONTATOSMS"));
								if (ContatoSMS == null)
									ContatoSMS = "";
								
								// A null CONTATOSMS from the database is taken as empty.
								if (!ContatoSMS.equals("")) {
									
									ContatoSMS = Funcoes.FormataTelefone(ContatoSMS);
									
								}
								
								CPFCliente = itensCursor.getString(itensCursor.getColumnIndex("CPF"));
								
								DtRetorno = itensCursor.getString(itensCursor.getColumnIndex("DTRETORNO"));
								
								if (DtRetorno == null)
									DtRetorno = "";

                                if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")) {
									//Novo Pedido
                                    PedidoTxt += "\n " + mParametros.getMyNomeEmpresa()+ "\n";

                                    PedidoTxt += " " + Funcoes.PreencheEspacos(" ", 13, "DIR") + "P E D I D O  N O V O" + Funcoes.PreencheEspacos(" ", 8, "ESQ")+ "\n";

                                    // A negative order number marks a provisional code, so -15
                                    // prints the PROVISORIO banner.
                                    if (Integer.parseInt(itensCursor.getString(itensCursor.getColumnIndex("ID_PEDIDO"))) < 0) {

                                        PedidoTxt += "        *** COD. PEDIDO PROVISORIO ***       ";
                                        PedidoTxt += "\n" ;

                                    }

                                    PedidoTxt += " Pedido : " + Funcoes.PreencheEspacos(itensCursor.getString(itensCursor.getColumnIndex("ID_PEDIDO")), 10, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + " " + Funcoes.HoraAtual(), 19, "ESQ") + Funcoes.PreencheEspacos(itensCursor.getString(itensCursor.getColumnIndex("ANOSEMPED")), 7, "ESQ") + "\n";

									if (idPedidoMostruario > 0)
										PedidoTxt += " Mostruario: " + idPedidoMostruario + "\n";
								
									String Desc = itensCursor.getString(itensCursor.getColumnIndex("DESCRICAODASACOLEIRA")).toString();

									// The client name is cut to 31 characters to fit the line.
									if (Desc.length()>31) {
										Desc = Desc.substring(0, 31);
									}

									PedidoTxt += " Cliente: " + itensCursor.getString(itensCursor.getColumnIndex("ID_SACOLEIRA")) + " - " + Desc + "\n";
									PedidoTxt += " CPF: " + Funcoes.LGPDCpf(CPFCliente) + "\n" ;
									PedidoTxt += " Praca: " + mParametros.getMyPraca() + " - " + mParametros.getMyNomePraca()+ "\n";
									PedidoTxt += " Vendedor: " + mParametros.getMyVendedor() + " - " + mParametros.getMyNomeVendedor();

								} else {	
									
									PedidoTxt += "\n " + Funcoes.PreencheEspacos(" ", 15, "DIR") + "C O B R A N C A" + Funcoes.PreencheEspacos(" ", 8, "ESQ")+ "\n";
									
									// In the collection header, a showcase id is appended as ' (M:
									// n)'. The date shown is the closing date when a return date
									// exists, otherwise today.
									if (idPedidoMostruario > 0)
										Pedido = Pedido + " (M: " + String.valueOf(idPedidoMostruario) + ")";
										
									if (!DtRetorno.equals("")) {
									
										PedidoTxt += "\n Pedido  : " + Funcoes.PreencheEspacos(Pedido, 19, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(itensCursor.getString(itensCursor.getColumnIndex("DTFECHAMENTO"))), 16, "ESQ") + "\n";
									} else {
									
										PedidoTxt += "\n Pedido  : " + Funcoes.PreencheEspacos(Pedido, 19, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()), 16, "ESQ") + "\n";
									}
								
									PedidoTxt += " Cliente : " + itensCursor.getString(itensCursor.getColumnIndex("DESCRICAODASACOLEIRA")) + "\n";
									PedidoTxt += " Vendedor: " + mParametros.getMyVendedor() + " - " + mParametros.getMyNomeVendedor() + "\n";
								}
							
								PedidoTxt += "..............................................";
								PedidoTxt += "\n";
								
								// Item name column widths: 31 for new orders, leaving room for the
								// flag, and 37 for collection.
								if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE"))
									Itens += " " + Funcoes.PreencheEspacos("Artigo", 31, "DIR") + "  V.Unit. Entr.";
								else
									Itens += " " + Funcoes.PreencheEspacos("Artigo", 37, "DIR") + "  V.Unit.";

								
								if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")) {
									
									Itens += "\n";
									Itens += "         *** ARTIGOS COM COMISSAO ***        ";
									
								}
								
								//Totais para o Pedido Novo
								TotalSemComissao = itensCursor.getDouble(itensCursor.getColumnIndex("VLTOTALSEMCOMISSAO"));	
								// Totals are read once from the first row, since each row carries
								// the same order values.
								TotalComComissao = itensCursor.getDouble(itensCursor.getColumnIndex("VLTOTALCOMCOMISSAO"));
								TotalComissaoFixaPedido = itensCursor.getDouble(itensCursor.getColumnIndex("VLTOTALCOMISSAOFIXA"));
								TotalPedido = itensCursor.getDouble(itensCursor.getColumnIndex("VLTOTALPEDIDO"));			
								VlVendaPorPedido = itensCursor.getDouble(itensCursor.getColumnIndex("VLVENDAPEDIDO"));
								VlTotalVenda = itensCursor.getDouble(itensCursor.getColumnIndex("VLVENDAPEDIDO")) + itensCursor.getDouble(itensCursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) + itensCursor.getDouble(itensCursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
								VlFatorVenda = itensCursor.getDouble(itensCursor.getColumnIndex("VLFATORVENDA"));
								
								mComissao =  itensCursor.getDouble(itensCursor.getColumnIndex("PERCOMISSAO"));
								mVlVendaSemComissao = itensCursor.getDouble(itensCursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
								double  VlVendasFixa = itensCursor.getDouble(itensCursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
								VlComissao = itensCursor.getDouble(itensCursor.getColumnIndex("VLCOMISSACOLEIRA"));

                                // Liquid to receive is sales with commission minus commission,
                                // plus sales without commission, plus net fixed-commission sales.
                                // Example: 200 - 60 + 50 + 30 = 220.
                                mVlAReceberComissao = (VlVendaPorPedido - VlComissao);
                                vlLiquidoASerRecebido = mVlAReceberComissao + mVlVendaSemComissao + VlVendasFixa;
								
								//Comissão Fixa
								TotalVendaFixa = itensCursor.getDouble(itensCursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"));
								
								// Fixed commission is fixed-commission sales minus their net, e.g.
								// 100 - 70 = 30.
								TotalComissaoFixa = (itensCursor.getDouble(itensCursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) - itensCursor.getDouble(itensCursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA")));
								
								TotalLiquidoComFixa = itensCursor.getDouble(itensCursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
								
								VlDebitos = 0.0;
								
								// Old pepino debt counts only when the parameter is SIM; it is
								// then added to Valor Receber and printed as Pep. Antigo.
								if (mParametros.getMyRecPepinoFec().equals("SIM"))
									VlDebitos = itensCursor.getDouble(itensCursor.getColumnIndex("VLDEBITOS"));
								
								// Paid is cash + card + cheque + boleto + deposit.
								mDinheiro = itensCursor.getDouble(itensCursor.getColumnIndex("VLDINHEIRO")) + itensCursor.getDouble(itensCursor.getColumnIndex("VLCARTAO")) + itensCursor.getDouble(itensCursor.getColumnIndex("VLCHEQUE")) + itensCursor.getDouble(itensCursor.getColumnIndex("VLBOLETO")) + itensCursor.getDouble(itensCursor.getColumnIndex("VLDEPOSITO"));
								mPepino = itensCursor.getDouble(itensCursor.getColumnIndex("VLPEPINO"));
								
							}
							
							// Counts add up over all item rows. Sold per row is delivered minus
							// returned, so 5 and 2 give 3.
							iTotalEntregue = iTotalEntregue + itensCursor.getInt(itensCursor.getColumnIndex("QTDENTREGUE"));
							iTotalDevolvido = iTotalDevolvido + itensCursor.getInt(itensCursor.getColumnIndex("QTDDEVOLVIDA"));
							iTotalVendido = iTotalVendido + (itensCursor.getInt(itensCursor.getColumnIndex("QTDENTREGUE")) - itensCursor.getInt(itensCursor.getColumnIndex("QTDDEVOLVIDA")));
							
							String Flag = itensCursor.getString(itensCursor.getColumnIndex("FLAG"));

							//Artigos Com Comissão
							if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo") && itensCursor.getString(itensCursor.getColumnIndex("PGCOMISSAO")).equals("NAO") && itensCursor.getDouble(itensCursor.getColumnIndex("COMISSAOFIXA")) == 0 && pgcomissao == 0) {
								
								Itens += "\n";
								Itens += "\n";
								Itens += " COMISSAO DIFERENCIADA";
								// pgcomissao and pgcomissaofixa make each section header print
								// once, and the sort order keeps each section contiguous.
								pgcomissao = 1;
								
							} else if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo") && itensCursor.getDouble(itensCursor.getColumnIndex("COMISSAOFIXA")) > 0 && pgcomissaofixa == 0) {
								
								Itens += "\n";
								Itens += "\n";
								Itens += " COMISSAO FIXA";
								pgcomissaofixa = 1;
								
							}
							
							if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")) {
								
								// Artigos com flag "+0" nao sao impressos, mas contam como itens
								if (!Flag.equals("+0")) {
								
									// In the per-article commission form, differentiated or
									// fixed-commission items get a second line: the fixed
									// percentage, or the suggested price when there is no fixed
									// one.
									if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo") && (itensCursor.getString(itensCursor.getColumnIndex("PGCOMISSAO")).equals("NAO") || itensCursor.getDouble(itensCursor.getColumnIndex("COMISSAOFIXA")) > 0)) {

										Itens += "\n " + Funcoes.PreencheEspacos(itensCursor.getString(itensCursor.getColumnIndex("ID_ARTIGO")) + " - " + itensCursor.getString(itensCursor.getColumnIndex("DESCRICAODOARTIGO")), 31, "DIR") + "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(itensCursor.getDouble(itensCursor.getColumnIndex("VLUNITARIO"))), 6, "ESQ") + " " + Funcoes.PreencheEspacos(Flag, 5, "ESQ");
																		
										if (itensCursor.getDouble(itensCursor.getColumnIndex("COMISSAOFIXA")) > 0) {

											// Whole percentages print without decimals, so 10.0
											// gives 10%; 12.5 goes through FormataDoubleSemCifrao.
											if (itensCursor.getDouble(itensCursor.getColumnIndex("COMISSAOFIXA")) % 1 == 0)
												Itens += "\n Comissao: " + Funcoes.PreencheEspacos(String.valueOf((int) Math.floor(itensCursor.getDouble(itensCursor.getColumnIndex("COMISSAOFIXA")))) + "%", 3, "ESQ");
											else
												Itens += "\n Comissao: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(itensCursor.getDouble(itensCursor.getColumnIndex("COMISSAOFIXA"))) + "%", 6, "ESQ");

										} else {	
											Itens += "\n Vl. Sugerido: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(itensCursor.getDouble(itensCursor.getColumnIndex("VLSUGERIDO"))), 8, "DIR");
										}									
									} else {
									
										Itens += "\n " + Funcoes.PreencheEspacos(itensCursor.getString(itensCursor.getColumnIndex("ID_ARTIGO")) + " - " + itensCursor.getString(itensCursor.getColumnIndex("DESCRICAODOARTIGO")), 31, "DIR") + "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(itensCursor.getDouble(itensCursor.getColumnIndex("VLUNITARIO"))), 6, "ESQ") + " " + Funcoes.PreencheEspacos(Flag, 5, "ESQ");
									}	
								}
								
							} else {	
							
								// A collection item prints its name and unit price, then
								// delivered, returned, sold and sold value on the next line.
								Itens += "\n " + Funcoes.PreencheEspacos(itensCursor.getString(itensCursor.getColumnIndex("ID_ARTIGO")) + " - " + itensCursor.getString(itensCursor.getColumnIndex("DESCRICAODOARTIGO")), 37, "DIR") + "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(itensCursor.getDouble(itensCursor.getColumnIndex("VLUNITARIO"))), 6, "ESQ");
								Itens += "\n " + Funcoes.PreencheEspacos("Ent: " + String.valueOf(itensCursor.getInt(itensCursor.getColumnIndex("QTDENTREGUE"))), 9, "ESQ") + "  " + Funcoes.PreencheEspacos("Dev.: " + String.valueOf(itensCursor.getInt(itensCursor.getColumnIndex("QTDDEVOLVIDA"))), 9, "ESQ") + Funcoes.PreencheEspacos("Vnd: " + String.valueOf(itensCursor.getInt(itensCursor.getColumnIndex("QTDENTREGUE"))-itensCursor.getInt(itensCursor.getColumnIndex("QTDDEVOLVIDA"))), 9, "ESQ") + " " + Funcoes.PreencheEspacos("Vl.Vnd: " + Funcoes.FormataDoubleSemCifrao(itensCursor.getDouble(itensCursor.getColumnIndex("VLVENDIDO"))), 15, "DIR");		
									

								if (itensCursor.getDouble(itensCursor.getColumnIndex("COMISSAOFIXA")) > 0) {

									if (itensCursor.getDouble(itensCursor.getColumnIndex("COMISSAOFIXA")) % 1 == 0)
										Itens += "\n Comissao: " + Funcoes.PreencheEspacos(String.valueOf((int) Math.floor(itensCursor.getDouble(itensCursor.getColumnIndex("COMISSAOFIXA")))) + "%", 3, "ESQ");
									else
										Itens += "\n Comissao: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(itensCursor.getDouble(itensCursor.getColumnIndex("COMISSAOFIXA"))) + "%", 6, "ESQ");

								}
							}
							
							ContaItens++; 
							
						}	while (itensCursor.moveToNext());	
					}				
				}			
				
				if (itensCursor != null)
					itensCursor.close();
				
				// The totals block follows the items. Qtd. Itens counts item rows, including +0
				// items that were not printed.
				Itens += "\n";
				Itens += "\n";
				Itens += "..............................................";
				Itens += "\n";
				Itens += " Qtd. Entregue : " + Funcoes.PreencheEspacos(String.valueOf(iTotalEntregue), 5, "ESQ") + "    Qtd. Itens :" + Funcoes.PreencheEspacos(String.valueOf(ContaItens), 5, "ESQ") + "\n";
				
				if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")) {
					
					if (TotalComComissao > 0)
						Itens += " Valor Total Com Comissao  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalComComissao), 9, "ESQ") + "\n";
					
					if (TotalSemComissao > 0)
						Itens += " Valor Total Sem Comissao  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalSemComissao), 9, "ESQ") + "\n";
					
					if (TotalComissaoFixaPedido > 0)
						Itens += " Valor Total Comissao Fixa : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalComissaoFixaPedido), 9, "ESQ") + "\n";
						
					Itens += " Valor Total do Pedido     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalPedido), 9, "ESQ") + "\n";	

                    // Up to three configured messages are joined with spaces and cut into
                    // 45-character lines, so 100 characters give lines of 45, 45 and 10.
                    if ((mParametros.getMyTipo().equals("NOVO") || (mParametros.getMyTipo().equals("NOVOCE"))) && !mParametros.getMyMensagem1().equals("")) {

                        String mensagem = mParametros.getMyMensagem1().trim();

                        if (!mParametros.getMyMensagem2().equals(""))  {
                            mensagem += " " + mParametros.getMyMensagem2().trim();
                        }

                        if (!mParametros.getMyMensagem3().equals(""))   {
                            mensagem += " " + mParametros.getMyMensagem3().trim();
                        }

                        // Defina o tamanho máximo da linha
                        final int maxLineLength = 45;

                        // Crie uma lista para armazenar as linhas do texto
                        List<String> lines = new ArrayList<>();

                        // Divida o texto em linhas
                        int index = 0;
                        while (index < mensagem.length()) {
                            lines.add(mensagem.substring(index, Math.min(index + maxLineLength, mensagem.length())));
                            index += maxLineLength;
                        }

                        // Imprima as linhas do texto
                        for (int i1 = 0; i1 < lines.size(); i1++) {
                            Itens += " " + lines.get(i1) + "\n";
                        }
                    }

					// Settlement date is the return date when set, otherwise today, followed by
					// its long form.
					if (!DtRetorno.equals("")) {

						Itens += " Dt.Acerto: " + Funcoes.ExibirDataPrinter(DtRetorno) + "\n";

						Itens += " " + Funcoes.DataExtenso(DtRetorno) + "\n";

					} else {

						Itens += " Dt.Acerto: " + Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + "\n";

						Itens += " " + Funcoes.DataExtenso(Funcoes.DataAtual()) + "\n";

					}

					// Open debt combines unpaid pepinos with unpaid returned cheques; the notice
					// prints when either is positive.
					double mTotDeb = TotalDebitos(Cliente);
					
					double mTotCheques = TotalCheques(Cliente);					

					if (mTotDeb > 0 || mTotCheques > 0)
						Itens += " *CLIENTE COM DEBITO EM ABERTO*  R$: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mTotDeb+mTotCheques), 9, "ESQ") + "\n";

					Itens += " Empresa Filiada ao SPC.\n";
					Itens += " Pague em dia e mantenha seu Nome limpo.\n";

					if (!Pontuacao.equals(""))
					  Itens += " Pontuacao: " + Pontuacao + "\n";

					// The low-sales notice prints when a goal is set and the client's closed-order
					// total lies between 0 and the goal. The -1 that ValorVendaAtual returns for
					// no closed order prints nothing.
					double mVlVendaAtual = ValorVendaAtual(Cliente);
					double mVlMetaCliente = mParametros.getMyVlMetaCliente();

                    if (mVlMetaCliente > 0 && mVlVendaAtual >= 0 && mVlVendaAtual < mVlMetaCliente) {
						Itens += " *VENDA BAIXA*" + "\n";
                    }

					Itens += "\n";
					
				} else { //Se for Acerto
					
					// Collection settlement block; Valor Receber adds the old pepino debt, which
					// is 0 unless the parameter enables it.
					Itens += " Qtd. Devolvida : " + Funcoes.PreencheEspacos(String.valueOf(iTotalDevolvido), 9, "ESQ") + "\n";	
					Itens += " Qtd. Vendida   : " + Funcoes.PreencheEspacos(String.valueOf(iTotalVendido), 9, "ESQ") + "\n";
					Itens += " Valor Pedido   : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalPedido), 9, "ESQ") + "\n";
					Itens += " Vl.Total Venda : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlTotalVenda), 9, "ESQ") + "\n";
					Itens += " %Ft Venda      : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlFatorVenda), 9, "ESQ") + "\n";	
					Itens += " Vl.Vd.C/Comis  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlVendaPorPedido), 9, "ESQ") + "\n";
					Itens += " % Comissao     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mComissao), 9, "ESQ") + "\n";		    
					Itens += " Vl. Comissao   : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlComissao), 9, "ESQ") + "\n";
					Itens += " Vl.Liq.C/Comis : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mVlAReceberComissao), 9, "ESQ") + "\n";
					Itens += " Vl.Vd.Com.Fixa : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalVendaFixa), 9, "ESQ") + "\n";
					Itens += " Vl.Comis.Fixa  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalComissaoFixa), 9, "ESQ") + "\n";
					Itens += " Vl.Liq.Com.Fixa: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalLiquidoComFixa), 9, "ESQ") + "\n";
					Itens += " Vl.Vd.Com.Difer: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mVlVendaSemComissao), 9, "ESQ") + "\n";
					Itens += " Valor Receber  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlLiquidoASerRecebido + VlDebitos), 9, "ESQ") + "\n";			
					Itens += " Valor Pago     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mDinheiro), 9, "ESQ") + "\n";
					
					if (mParametros.getMyRecPepinoFec().equals("SIM"))
						Itens += " Pep. Antigo    : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlDebitos), 9, "ESQ") + "\n";
					
					if (mPepino > 0)
						Itens += " Valor Pepino   : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mPepino), 9, "ESQ") + "\n";	
				}		
				
				Itens += "...............................................";
				
				// Cabecalho seguido dos itens e dos totais
				PedidoTxt += Itens;
				
				//Comprovante do Pedido Novo
				if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")) {
					
					// Receipt copy for new orders. It repeats the header, client data and totals,
					// then adds sales history, team, signature space and the optional promissory
					// note.
					PedidoTxt += "\n";
					PedidoTxt += "\n " + Funcoes.PreencheEspacos(" ", 12, "DIR") + "C O M P R O V A N T E" + Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n";
					
					// On this path Pedido holds only the number, so it parses, and the provisional
					// banner repeats for negative numbers.
					if (!Pedido.equals("") && Integer.parseInt(Pedido) < 0) {
						
						PedidoTxt += "        *** COD. PEDIDO PROVISORIO ***       ";
						PedidoTxt += "\n";
						
					}
					
					PedidoTxt += " Pedido : " + Funcoes.PreencheEspacos(Pedido, 10, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + " " + Funcoes.HoraAtual(), 19, "ESQ") + Funcoes.PreencheEspacos(AnoSemPed, 7, "ESQ") + "\n";
					
					if (idPedidoMostruario > 0)
						PedidoTxt += " Mostruario: " + idPedidoMostruario + "\n";
					
					PedidoTxt += " Cliente: " + Cliente + " - " + NomeCliente + "\n";
					PedidoTxt += " Praca: " + mParametros.getMyPraca() + " - " + mParametros.getMyNomePraca() + "\n";
					PedidoTxt += " Endereco: " + EnderecoCliente + "\n";
					PedidoTxt += " Bairro: " + BairroCliente + "\n";
					PedidoTxt += " Cidade: " + CidadeCliente + "\n";
					PedidoTxt += " Indicacao: " + IndicacaoCliente + "\n";
					PedidoTxt += " Observacao: " + OBSCliente + "\n";
					PedidoTxt += " Telefone: " + TelefoneCliente + "\n";
					PedidoTxt += " WHATSAPP/SMS: " + ContatoSMS + "\n";
					PedidoTxt += " Qtd. Entregue : " + Funcoes.PreencheEspacos(String.valueOf(iTotalEntregue), 5, "ESQ") + "    Qtd. Itens :" + Funcoes.PreencheEspacos(String.valueOf(ContaItens), 5, "ESQ") + "\n";
					
					if (TotalComComissao > 0)
						PedidoTxt += " Valor Total Com Comissao  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalComComissao), 9, "ESQ") + "\n";
					
					if (TotalSemComissao > 0)
						PedidoTxt += " Valor Total Sem Comissao  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalSemComissao), 9, "ESQ") + "\n";
					
					if (TotalComissaoFixaPedido > 0)
						PedidoTxt += " Valor Total Comissao Fixa : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalComissaoFixaPedido), 9, "ESQ") + "\n";
					
					PedidoTxt += " Valor Total do Pedido     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalPedido), 9, "ESQ") + "\n";
					
					if (!DtRetorno.equals("")) {
						
						PedidoTxt += " Dt.Acerto: " + Funcoes.ExibirDataPrinter(DtRetorno) + "\n";
						
						PedidoTxt += " " + Funcoes.DataExtenso(DtRetorno) + "\n";
						
					} else {
						
						PedidoTxt += " Dt.Acerto: " + Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + "\n";
						
						PedidoTxt += " " + Funcoes.DataExtenso(Funcoes.DataAtual()) + "\n";
						
					}
					
					double mTotDeb = TotalDebitos(Cliente);
					
					double mTotCheques = TotalCheques(Cliente);
					
					if (mTotDeb > 0 || mTotCheques > 0)
						PedidoTxt += " *CLIENTE COM DEBITO EM ABERTO*  R$: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mTotDeb+mTotCheques), 9, "ESQ") + "\n";
					
					// VendaAtual describes the client's last closed order and VendaAnterior the
					// stored sales history. With no closed order only the history line prints, and
					// without the leading space.
					String mVendaAtual = VendaAtual(Cliente);
					String mVendaAnterior = VendaAnterior(Cliente);
					double mVlVendaAtual = ValorVendaAtual(Cliente);
					double mVlMetaCliente = mParametros.getMyVlMetaCliente();
					
					String mVendaBaixa = "";
					
					if (mVlMetaCliente > 0 && mVlVendaAtual >= 0 && mVlVendaAtual < mVlMetaCliente)
						mVendaBaixa = "*VENDA BAIXA*";
					
					if (!mVendaAtual.equals("")) {
						
						PedidoTxt += " " + mVendaAnterior + "\n";
						
						if (!mVendaBaixa.equals(""))
							PedidoTxt += " " + mVendaAtual + " " + mVendaBaixa + "\n";
						else
							PedidoTxt += " " + mVendaAtual + "\n";
						
					} else {
						
						PedidoTxt += mVendaAnterior + "\n";
					}
					
					//Equipe, com o nome quebrado em linhas de 30 caracteres
					if (!NomeEquipeCliente.equals("")) {
						
						// Team names longer than 30 characters are cut into 30-character pieces
						// and the first two are printed, so 45 characters give 30 and 15.
						if (NomeEquipeCliente.length() > 30) {
							
							List<String> linhasEquipe = new ArrayList<>();
							
							int index = 0;
							while (index < NomeEquipeCliente.length()) {
								linhasEquipe.add(NomeEquipeCliente.substring(index, Math.min(index + 30, NomeEquipeCliente.length())));
								index += 30;
							}
							
							PedidoTxt += " Equipe: " + EquipeCliente + " - " + linhasEquipe.get(0) + "\n";
							PedidoTxt += " " + linhasEquipe.get(1) + "\n";
							
						} else {
							
							PedidoTxt += " Equipe: " + EquipeCliente + " - " + NomeEquipeCliente + "\n";
						}
					}
					
					//Sem assinatura digital, deixa espaco para assinar
					if (!exists) {
						
						// Without a signature image, a signature line is printed with 14 blank
						// lines below it for a handwritten one.
						PedidoTxt += "\n";
						PedidoTxt += "\n";
						PedidoTxt += "\n";
						PedidoTxt += "..............................................";
						PedidoTxt += "\n                   Assinatura \n";
						
						for (int j = 0; j < 14; j++)
							PedidoTxt += "\n";
					}
					
					//Nota Promissoria
					if (mParametros.getMyFormularioEspecial().equals("Prom.Com.p/Art") || mParametros.getMyFormularioEspecial().equals("Promissoria") || mParametros.getMyFormularioEspecial().equals("Promissoria 2") || mParametros.getMyFormularioEspecial().equals("Promissoria 3") || mParametros.getMyFormularioEspecial().equals("Especial")) {
						
						// Promissory note for the listed form types: client identity, address, the
						// order total in figures and in words, and a dated signature line.
						PedidoTxt += "\n";
						PedidoTxt += "..............................................";
						PedidoTxt += "\n " + Funcoes.PreencheEspacos(" ", 6, "DIR") + "N O T A  P R O M I S S O R I A" + Funcoes.PreencheEspacos(" ", 4, "ESQ") + "\n";
						PedidoTxt += "\n";
						PedidoTxt += "\n Eu, " + NomeCliente + ",";
						
						// 11 characters format as a CPF and 14 as a CNPJ; anything else prints as
						// stored.
						if (CPFCliente.length() == 11)
							PedidoTxt += "\n portador(a) do CPF: " + Funcoes.formatCpf(CPFCliente) + ",";
						else if (CPFCliente.length() == 14)
							PedidoTxt += "\n portador(a) do CNPJ: " + Funcoes.formatCnpj(CPFCliente) + ",";
						else
							PedidoTxt += "\n portador(a) do CPF: " + CPFCliente + ",";
						
						PedidoTxt += "\n Residente e domiciliado(a) em: ";
						PedidoTxt += "\n Cep: " + CEPCliente + ",";
						PedidoTxt += "\n Endereco: " + EnderecoCliente + ",";
						PedidoTxt += "\n Bairro: " + BairroCliente + ",";
						PedidoTxt += "\n Cidade: " + CidadeCliente + ",";
						PedidoTxt += "\n UF: " + UFCliente + ",";
						PedidoTxt += "\n pagarei a " + mParametros.getMyNomeEmpresa() + " a quantia de:";
						PedidoTxt += "\n Valor: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalPedido), 9, "ESQ") + "\n";
						
						// The amount in words is wrapped at 45 characters, like the messages.
						String valorExtenso = new Extenso(TotalPedido).toString();
						
						if (!valorExtenso.equals("")) {
							
							List<String> linhasExtenso = new ArrayList<>();
							
							int index = 0;
							while (index < valorExtenso.length()) {
								linhasExtenso.add(valorExtenso.substring(index, Math.min(index + 45, valorExtenso.length())));
								index += 45;
							}
							
							for (int i1 = 0; i1 < linhasExtenso.size(); i1++) {
								PedidoTxt += " " + linhasExtenso.get(i1) + "\n";
							}
						}
						
						PedidoTxt += " Em parcela unica, em moeda corrente do pais.\n ";
						PedidoTxt += "\n";
						PedidoTxt += "\n Reconheco a nota Promissoria acima.";
						PedidoTxt += "\n";
						PedidoTxt += "\n";
						
						String diaSemana = "";
						
						//Data de retorno no formato AAAAMMDD
						if (DtRetorno.length() == 8)
							diaSemana = Funcoes.retornarDiaSemana(Integer.parseInt(DtRetorno.substring(0, 4)), Integer.parseInt(DtRetorno.substring(4, 6)), Integer.parseInt(DtRetorno.substring(6, 8)));
						
						// diaSemana stays empty when the return date is not 8 characters long, so
						// the line reads 'city, , date'.
						PedidoTxt += "\n " + CidadeCliente + ", " + diaSemana + ", " + Funcoes.DataExtenso(DtRetorno);
						PedidoTxt += "\n";
						PedidoTxt += "\n";
						PedidoTxt += "\n";
						PedidoTxt += "\n";
						PedidoTxt += "\n Ass:_________________________________________";
						PedidoTxt += "\n " + Funcoes.PreencheEspacos(" ", 4, "DIR") + NomeCliente + Funcoes.PreencheEspacos(" ", 1, "ESQ") + "\n";
					}
				}
		
			} else {
				
				//Resumo Novo
				sSql = "SELECT PED._id AS '_id', PED.ID_PEDIDO, PEP.VALOR, PED.ANOSEMPED, PED.ANOSEMCOB, PED.ID_PRACA, PED.ID_SACOLEIRA, DESCRICAODASACOLEIRA, ENDERECO, INDICACAO, PRIPEDIDO, ULTVENDAS, TELEFONE, SACOLEIRAS.OBSERVACAO, CONTATOSMS, BAIRRO, CIDADE, PONTUACAO, DTRETORNO, PED.STATUS, QTDENTREGA, QTDVENDIDA, QTDDEVOLVIDA, VLVENDAPEDIDO, VLVENDAPEDIDO_ORIG, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDSEMCOMISSAO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDLIQCOMISSAOFIXA, PED.ID_MOSTRUARIO, STATUS_ORIG, DATA_ORIG, HORA_ORIG, PERCOMISSAO, VLCOMISSACOLEIRA, VLLIQRECEBIDO, VLRECEBIDO, VLVENPEDSEMCOMISSAO, VLPEPINO, VLFATORVENDA, VLDEBITOS, VLDINHEIRO, VLCHEQUE, VLCARTAO, VLBOLETO, VLDEPOSITO, DTFECHAMENTO, HRFECHAMENTO, VLTOTALPEDIDO, PED.ORIGEM, PED.DATA, PED.HORA, (SELECT COUNT(*) FROM PEDIDOSARTIGOS WHERE ID_PEDIDO = PED.ID_PEDIDO) 'ITENS' ";
				// Summary query. The LEFT JOINs keep the order even without client or pepino rows,
				// and ITENS counts its item rows. Several PEPINOS rows for the same order make the
				// loop below run more than once.
				sSql += "FROM PEDIDOS PED ";
				sSql += "LEFT JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PED.ID_SACOLEIRA ";
				sSql += "LEFT JOIN PEPINOS PEP ON PEP.ID_PEDIDO = PED.ID_PEDIDO ";
				sSql += "WHERE PED.ID_PEDIDO = ? ";
				
				sSql += "ORDER BY PED._id";			
				
				cursor = helper.rawQuery(sSql, new String[] { numPedido });	
				
				if (cursor.getCount()>0) {
					
					if (cursor.moveToFirst()) {
						
						do {	
						
							//Somente o ultimo registro permanece no texto
							PedidoTxt = "";
						
							//Pedido
							Pedido = cursor.getString(cursor.getColumnIndex("ID_PEDIDO"));
							idPedidoMostruario = cursor.getInt(cursor.getColumnIndex("ID_MOSTRUARIO"));

							//Pontuacao
							Pontuacao = cursor.getString(cursor.getColumnIndex("PONTUACAO"));

							if (Pontuacao == null)
								Pontuacao = "";

							String DataFechamento = cursor.getString(cursor.getColumnIndex("DTFECHAMENTO"));
						
							String HoraFechamento = cursor.getString(cursor.getColumnIndex("HRFECHAMENTO"));
							
							double vldinheiro = cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO"));
							double vlcartao = cursor.getDouble(cursor.getColumnIndex("VLCARTAO"));
							double vlcheque = cursor.getDouble(cursor.getColumnIndex("VLCHEQUE"));
							double vlboleto = cursor.getDouble(cursor.getColumnIndex("VLBOLETO"));
							double vldeposito = cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO"));
							double vlpepino = cursor.getDouble(cursor.getColumnIndex("VLPEPINO"));
							
							int itens = cursor.getInt(cursor.getColumnIndex("ITENS"));
							
							//******************************** Resumo
							int qtdentregue = cursor.getInt(cursor.getColumnIndex("QTDENTREGA"));
							int qtddevolvida = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
							int qtdvendida = cursor.getInt(cursor.getColumnIndex("QTDVENDIDA"));
							double vltotalpedido = cursor.getDouble(cursor.getColumnIndex("VLTOTALPEDIDO"));
							double vlVendaPorPedido = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"));
							VlTotalVenda = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO")) + cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) + cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
							VlFatorVenda = cursor.getDouble(cursor.getColumnIndex("VLFATORVENDA"));					
							mComissao =  cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO"));
							double mVlPorComissao = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"));
							mVlVendaSemComissao = cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
							double  VlVendasFixa = cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
							VlComissao = cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA"));
							// Same settlement formulas as the itemized layout, computed from the
							// order row.
							double VlAReceberComissao = (mVlPorComissao - VlComissao);
							vlLiquidoASerRecebido = VlAReceberComissao + mVlVendaSemComissao + VlVendasFixa;
							TotalVendaFixa = cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"));
							TotalComissaoFixa = (cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) - cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA")));
							TotalLiquidoComFixa = cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
							
							VlDebitos = 0.0;
							
							if (mParametros.getMyRecPepinoFec().equals("SIM"))
								VlDebitos = cursor.getDouble(cursor.getColumnIndex("VLDEBITOS"));
							
							if (DataFechamento == null)
								DataFechamento = "";
							
							// The banner reads DEBITO EM ABERTO when the order has a pepino,
							// otherwise RESUMO FECHADO.
							if (vlpepino > 0)
								PedidoTxt += "\n " + Funcoes.PreencheEspacos(" ", 9, "DIR") + "D E B I T O  E M  A B E R T O" + Funcoes.PreencheEspacos(" ", 9, "ESQ") + "\n";
							else
								PedidoTxt += "\n " + Funcoes.PreencheEspacos(" ", 10, "DIR") + "R E S U M O  F E C H A D O" + Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n";

							if (idPedidoMostruario > 0)
								Pedido = Pedido + " (M: " + String.valueOf(idPedidoMostruario) + ")";							
							
							if (!DataFechamento.equals("")) {
								
								PedidoTxt += "\n Pedido      : " + Funcoes.PreencheEspacos(Pedido, 12, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(cursor.getString(cursor.getColumnIndex("DTFECHAMENTO"))), 10, "ESQ") + " " + Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("HRFECHAMENTO")), 5, "ESQ") + "\n";
								
							} else {
								
								PedidoTxt += "\n Pedido      : " + Funcoes.PreencheEspacos(Pedido, 12, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()), 10, "ESQ") + " " + Funcoes.PreencheEspacos(Funcoes.HoraAtual(), 5, "ESQ") + "\n";
								
							}
							
							PedidoTxt += " Cliente     : " + cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")) + "\n";
							PedidoTxt += " Vendedor    : " + mParametros.getMyVendedor() + " - " + mParametros.getMyNomeVendedor() + "\n";
							
							//Imprime o negativado
							if (vlpepino > 0 && mParametros.getMyPrintDadosPessoais()) {
								
								// Address and contact lines print only for a pepino order, and
								// only when the user asked for personal data.
								PedidoTxt += " Endereco    : " + cursor.getString(cursor.getColumnIndex("ENDERECO")) + "\n";
								PedidoTxt += " Bairro      : " + cursor.getString(cursor.getColumnIndex("BAIRRO")) + "\n";
								PedidoTxt += " Cidade      : " + cursor.getString(cursor.getColumnIndex("CIDADE")) + "\n";
								PedidoTxt += " Indicacao   : " + cursor.getString(cursor.getColumnIndex("INDICACAO")) + "\n";
								PedidoTxt += " Telefone    : " + cursor.getString(cursor.getColumnIndex("TELEFONE")) + "\n";
								
								ContatoSMS = cursor.getString(cursor.getColumnIndex("CONTATOSMS"));
								if (ContatoSMS == null)
									ContatoSMS = "";
								
								if (!ContatoSMS.equals("")) {
									
									ContatoSMS = Funcoes.FormataTelefone(ContatoSMS);
									
								}
								
								PedidoTxt += " WHATSAPP/SMS: " + ContatoSMS + "\n";
								
								PedidoTxt += " Observacao  : " + cursor.getString(cursor.getColumnIndex("OBSERVACAO")) + "\n";
								
							}
							
							PedidoTxt += " Qtd. Entregue : " + Funcoes.PreencheEspacos(String.valueOf(qtdentregue), 5, "ESQ") + "    Qtd. Itens :" + Funcoes.PreencheEspacos(String.valueOf(itens), 5, "ESQ") + "\n";
							PedidoTxt += " Qtd. Devolvida : " + Funcoes.PreencheEspacos(String.valueOf(qtddevolvida), 9, "ESQ") + "\n";
							PedidoTxt += " Qtd. Vendida   : " + Funcoes.PreencheEspacos(String.valueOf(qtdvendida), 9, "ESQ") + "\n";
							PedidoTxt += " Valor Pedido   : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vltotalpedido), 9, "ESQ") + "\n";
							PedidoTxt += " Vl.Total Venda : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlTotalVenda), 9, "ESQ") + "\n";
							PedidoTxt += " %Ft Venda      : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlFatorVenda), 9, "ESQ") + "\n";
							PedidoTxt += " Vl.Vd.C/Comis  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlVendaPorPedido), 9, "ESQ") + "\n";
							PedidoTxt += " % Comissao     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mComissao), 9, "ESQ") + "\n";
							PedidoTxt += " Vl. Comissao   : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlComissao), 9, "ESQ") + "\n";
							PedidoTxt += " Vl.Liq.C/Comis : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlAReceberComissao), 9, "ESQ") + "\n";
							PedidoTxt += " Vl.Vd.Com.Fixa : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalVendaFixa), 9, "ESQ") + "\n";
							PedidoTxt += " Vl.Comis.Fixa  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalComissaoFixa), 9, "ESQ") + "\n";
							PedidoTxt += " Vl.Liq.Com.Fixa: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(TotalLiquidoComFixa), 9, "ESQ") + "\n";
							PedidoTxt += " Vl.Vd.Com.Difer: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(mVlVendaSemComissao), 9, "ESQ") + "\n";
							PedidoTxt += " Valor Receber  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlLiquidoASerRecebido + VlDebitos), 9, "ESQ") + "\n";
							PedidoTxt += " Valor Pago     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vldinheiro + vlcartao+vlcheque + vlboleto + vldeposito), 9, "ESQ") + "\n";
							
							if (mParametros.getMyRecPepinoFec().equals("SIM"))
								PedidoTxt += " Pep. Antigo    : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(VlDebitos), 9, "ESQ") + "\n";
							
							if (vlpepino > 0)
								PedidoTxt += " Vl. Pepino     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vlpepino), 9, "ESQ") + "\n";
							
							// Pepino orders also get the configured debt message, split on any
							// kind of line break. Limit -1 keeps empty trailing parts, so 'A', CR
							// LF, 'B', LF gives A, B and an empty line.
							if (vlpepino > 0) {
								
								if (!mParametros.getMyMensagemDebito().equals("")) {
									
									String[] parts = mParametros.getMyMensagemDebito().split("\\r\\n|\\r|\\n",  - 1);
									
									for (int i1 = 0; i1 < parts.length; i1++) {
										
										System.out.println(parts[i1]);
										PedidoTxt += " " + parts[i1] + "\n";
									}
								}
								
								PedidoTxt += " Empresa Filiada ao SPC\n";
								PedidoTxt += " Pague em dia e mantenha seu Nome limpo.\n";
								
								if (!Pontuacao.equals(""))
									PedidoTxt += " Pontuacao: " + Pontuacao + "\n";
								
							}
							
							PedidoTxt += "\n";
							PedidoTxt += "\n";
							PedidoTxt += "\n";					
							PedidoTxt += "...............................................";
					
						}	while (cursor.moveToNext());
					}
				}
				
				if (cursor != null)
					cursor.close();			
			}
			
			// Four trailing newlines close every layout.
			PedidoTxt += "\n";
			PedidoTxt += "\n";
			PedidoTxt += "\n";
			PedidoTxt += "\n";
			
			return PedidoTxt;	
		}

	// Monta o texto de impressao do pedido: cabecalho, itens, totais e rodape
	private String doPrintTextvr16() {
		// Shorter variant that CompartilharCobranca uses when COMPLETO is off. Unlike doPrintText
		// it takes the signature file name from PRI_Pedido, prints collection items with unit
		// price and sold quantity on one line, has no team line and no summary mode, and wraps the
		// observation at 45 characters.
		String Arquivo="", strIds = "";
		String strImpPrint = "";
		
		String strMensagem = mParametros.getMyPedido();
		
		if ((strMensagem).equals("")){
			return "";
		}
		
		//Obter assinatura
		String Pasta = Funcoes.PastaSIG(this);
		String PathRetornoPrint = "/mnt/sdcard/" + Pasta + "/" + mParametros.getMyPraca() + "/";
		Arquivo = "Signature_" + PRI_Pedido + ".png"; // Montando o nome do arquivo
		
		File fileSignature = new File(PathRetornoPrint + Arquivo);
		Boolean exists = fileSignature.exists(); 
		
		if ((mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE"))){
			
			strIds = "SELECT DISTINCT PED.ID_PEDIDO, PED.DTFECHAMENTO, PED.DTRETORNO, PED.ANOSEMPED, PED.ID_SACOLEIRA, PED.VLTOTALPEDIDO, PED.VLDINHEIRO, PED.VLCHEQUE, PED.VLBOLETO, PED.VLDEPOSITO, PED.VLPEPINO, PED.VLCARTAO, PED.VLBOLETO, PED.VLDEPOSITO, PED.VLLIQCOMCOMISSAO, PED.PERCOMISSAO, PED.VLCOMISSACOLEIRA, PED.VLVENDAPEDIDO, PED.VLVENPEDSEMCOMISSAO, PED.VLFATORVENDA, PED.VLTOTALSEMCOMISSAO, PED.VLTOTALCOMCOMISSAO, PED.VLTOTALCOMISSAOFIXA, PED.VLDEBITOS, SAC.DESCRICAODASACOLEIRA, SAC.ENDERECO, SAC.BAIRRO,SAC.CIDADE,SAC.UF,SAC.CEP,SAC.INDICACAO,SAC.TELEFONE,SAC.OBSERVACAO, SAC.CONTATOSMS,SAC.CPF,SAC.PONTUACAO,PED.VLVENDAPEDIDO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDSEMCOMISSAO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDLIQCOMISSAOFIXA, PED.ID_MOSTRUARIO, ITENS.ID_ARTIGO, ART.DESCRICAODOARTIGO, ITENS.PGCOMISSAO, ITENS.COMISSAOFIXA, ITENS.VLUNITARIO, ART.VLSUGERIDO, ITENS.QTDENTREGUE, ITENS.QTDDEVOLVIDA, ITENS.QTDVENDIDA, ITENS.VLVENDIDO, ";

		}else{
			strIds = "SELECT DISTINCT PED.ID_PEDIDO, PED.DTFECHAMENTO, PED.DTRETORNO, PED.ANOSEMPED, PED.ID_SACOLEIRA, PED.VLTOTALPEDIDO, PED.VLDINHEIRO, PED.VLCHEQUE, PED.VLBOLETO, PED.VLDEPOSITO, PED.VLPEPINO, PED.VLCARTAO, PED.VLBOLETO, PED.VLDEPOSITO, PED.VLLIQCOMCOMISSAO, PED.PERCOMISSAO, PED.VLCOMISSACOLEIRA, PED.VLVENDAPEDIDO, PED.VLVENPEDSEMCOMISSAO, PED.VLFATORVENDA, PED.VLTOTALSEMCOMISSAO, PED.VLTOTALCOMCOMISSAO, PED.VLTOTALCOMISSAOFIXA, PED.VLDEBITOS, SAC.DESCRICAODASACOLEIRA, SAC.ENDERECO, SAC.BAIRRO,SAC.CIDADE,SAC.UF,SAC.CEP,SAC.INDICACAO,SAC.TELEFONE,SAC.OBSERVACAO, SAC.CONTATOSMS,SAC.CPF,SAC.PONTUACAO,PED.VLVENDAPEDIDO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDSEMCOMISSAO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDLIQCOMISSAOFIXA, PED.ID_MOSTRUARIO, ITENS.ID_ARTIGO, ART.DESCRICAODOARTIGO, ITENS.PGCOMISSAO, ITENS.COMISSAOFIXA, ITENS.VLUNITARIO, ART.VLSUGERIDO, ITENS.QTDENTREGUE, ITENS.QTDDEVOLVIDA, ITENS.QTDVENDIDA, ITENS.VLVENDIDO, ";

		} 

		//Pedido Novo: marca itens sem carga ou com quantidade excedente ao kit
		if ((mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE"))){
							
			// Same FLAG rules as doPrintText: 2+3, +5, *5, or the plain quantity.
			strIds = strIds + " CASE ";
            strIds = strIds + " WHEN ITENS.QTDENTREGUE > C.KIT AND C.KIT > 0 THEN CAST(ITENS.QTDENTREGUE - C.KIT AS TEXT) || '+' || CAST(C.KIT AS TEXT) "; //Mostra qtd excedente 
            strIds = strIds + " WHEN C.KIT = 0 THEN '+' || CAST(ITENS.QTDENTREGUE AS TEXT) ";       
            strIds = strIds + " WHEN COALESCE(C.ID_ARTIGO,0) = 0 THEN '*' || CAST(ITENS.QTDENTREGUE AS TEXT) ELSE CAST(ITENS.QTDENTREGUE AS TEXT) END 'FLAG' ";
            
		} else{
			strIds = strIds + " '' 'FLAG' ";
		}
			
		strIds = strIds + " FROM PEDIDOS PED ";		
		strIds = strIds + " INNER JOIN PEDIDOSARTIGOS ITENS ON ITENS.ID_PEDIDO = PED.ID_PEDIDO ";
		strIds = strIds + " INNER JOIN SACOLEIRAS SAC ON SAC.ID_SACOLEIRA = PED.ID_SACOLEIRA ";
		strIds = strIds + " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO AND ART.ID_TABELA = " + mParametros.getMyTabela();
		//Pedido Novo: itens da carga da praca (Kit=0 ou nulo quando sem carga)
		if ((mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE"))){
			strIds = strIds + " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ITENS.ID_ARTIGO AND C.ID_PRACA = PED.ID_PRACA ";	
		} 
		//WHERE 
		strIds = strIds + " WHERE PED.ID_PEDIDO = ? ";
						
        if ((mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE"))){
					
            if (mParametros.getMyOrdemPedidoNovo().equals("Sempre Alfabetica")){
                if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")) {
                    // replace turns the column name in the literal into DESCRICAODOARTIGO before
                    // it is appended, so this clause equals the alphabetical clause built for
                    // other statuses.
                    strIds = strIds + " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ART.DESCRICAODOARTIGE ".replace("DESCRICAODOARTIGE", "DESCRICAODOARTIGO");
                } else {
                    strIds = strIds + " Order By ART.DESCRICAODOARTIGO "; //Ordem Alfabetica
                }
            }else{
                if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")) {
                    strIds = strIds + " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ITENS._id ";
                } else {
                    strIds = strIds + " Order By ITENS._id "; //Ordem de Entrada/devolucao;
                }
            }

        }else{

            if (mParametros.getMyOrdemPedidoNovo().equals("Sempre Alfabetica")){
                if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")) {
                    strIds = strIds + " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ART.DESCRICAODOARTIGO ";
                } else {
                    strIds = strIds + " Order By ART.DESCRICAODOARTIGO "; //Ordem Alfabetica
                }
            }else{
                if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")) {
                    strIds = strIds + " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ITENS._id ";
                } else {
                    strIds = strIds + " Order By ITENS._id "; //Ordem de Entrada/devolucao;
                }
            }
        }

        // The order number is bound as the only parameter.
        Cursor ListaPedidos = helper.rawQuery(strIds, new String[]{strMensagem});
		double strVlPadrao = 0, strVlPago=0, strFatorVenda=0, strVlPepino=0, strPercCom=0, strVlCom=0, strVlLiq=0, strVlDifer=0, strVlFixa = 0, strVlLiqFixa = 0, strVlVenda=0, strVlTotalCom=0, strVlReceber=0, strVlPepinoAntigo=0, strVlTotalVendido=0, strVlTotalVenda=0, strVlComFixa=0, strVlVdFixa=0;
		int QntItens = 0, QntEntregue = 0, QntDevolvida = 0, QntVendida = 0;
		String strCodSacoleira = "", strDetalhe = "", strDtRetorno = "", strDescSacoleira = "", strEndereco = "", strBairro = "", strCidade = "",  strIndicacao = "", strTelefone = "", strObservacao="", strFlag="";
		String strEstado = "", strCep = "", strCpf = "", strPontuacao = "", strWhatsApp = "", strAnoSemPed = "",  strDtFechamento = "";
		boolean MostraFixa = false, MostraDif = false;
		int ID_Mostruario=0;
		
		strVlTotalVendido = 0;
		strVlTotalCom = 0; 
		
		// Accumulators start at zero here and in the two empty-result branches, so the totals
		// block below always has values to print.
		if (ListaPedidos.getCount()>0){
			if (ListaPedidos.moveToFirst()){
				QntItens = 0;
				ID_Mostruario = 0;
				QntEntregue = 0;
				QntDevolvida = 0;
				QntVendida = 0;
				strCodSacoleira = "";
				strPontuacao = "";
				strAnoSemPed = "";
				strDtFechamento = "";
				strDtRetorno = "";
				strDescSacoleira = "";
				strEndereco = "";
				strBairro = "";
				strCidade = "";
				strIndicacao = "";
				strTelefone = "";
				strWhatsApp = "";
				strObservacao = "";
				strEstado = "";
				strCep = "";
				strCpf = "";
				strVlPadrao = 0;
				strVlPago = 0; 
				strVlPepino=0;
				strPercCom=0;
				strVlCom=0; 
				strVlLiq=0;
				strVlDifer=0;
				strVlFixa = 0;
				strVlLiqFixa = 0;
				strVlComFixa = 0;
				strVlVdFixa = 0;
				strVlReceber=0;
				strVlPepinoAntigo = 0;
				strVlVenda=0;
				strVlTotalVenda=0;
				strFatorVenda=0;
				strVlTotalCom=0;
				strVlTotalVendido=0;
					
				do{
						
					// Header and totals come from the first item row.
					if (QntItens == 0) {
						MostraFixa = false;
						MostraDif = false;
						strDetalhe = ListaPedidos.getString(ListaPedidos.getColumnIndex("ID_PEDIDO")); //ID do Pedido
						ID_Mostruario = ListaPedidos.getInt(ListaPedidos.getColumnIndex("ID_MOSTRUARIO"));
						strPontuacao = ListaPedidos.getString(ListaPedidos.getColumnIndex("PONTUACAO")); //Pontuacao
						if (strPontuacao == null) {strPontuacao="";}	
						strAnoSemPed = ListaPedidos.getString(ListaPedidos.getColumnIndex("ANOSEMPED")); //ANO SEM PEDIR
						strDtFechamento = ListaPedidos.getString(ListaPedidos.getColumnIndex("DTFECHAMENTO")); //Dt Fechamento
						strCodSacoleira = ListaPedidos.getString(ListaPedidos.getColumnIndex("ID_SACOLEIRA")); //Codigo da Sacoleira
						strDescSacoleira = ListaPedidos.getString(ListaPedidos.getColumnIndex("DESCRICAODASACOLEIRA")); //Nome da Sacoleira
						strCpf = ListaPedidos.getString(ListaPedidos.getColumnIndex("CPF")); //CPF
						strEndereco = ListaPedidos.getString(ListaPedidos.getColumnIndex("ENDERECO")); //Endereco
						strBairro = ListaPedidos.getString(ListaPedidos.getColumnIndex("BAIRRO")); //Bairro
						strCidade = ListaPedidos.getString(ListaPedidos.getColumnIndex("CIDADE")); //Cidade
						strEstado = ListaPedidos.getString(ListaPedidos.getColumnIndex("UF")); //UF
						strCep = ListaPedidos.getString(ListaPedidos.getColumnIndex("CEP")); //Cep
						strIndicacao = ListaPedidos.getString(ListaPedidos.getColumnIndex("INDICACAO")); //Indicacao
						strTelefone = ListaPedidos.getString(ListaPedidos.getColumnIndex("TELEFONE")); //Telefone
						strObservacao = "Obs: " + ListaPedidos.getString(ListaPedidos.getColumnIndex("OBSERVACAO")); //Observacao
						strWhatsApp = ListaPedidos.getString(ListaPedidos.getColumnIndex("CONTATOSMS")); //WhatsApp
						if (strWhatsApp == null)
							strWhatsApp = "";

						if (!strWhatsApp.equals("")){ strWhatsApp = Funcoes.FormataTelefone(strWhatsApp); }
						
						strCpf = ListaPedidos.getString(ListaPedidos.getColumnIndex("CPF")); //CPF
						strDtRetorno = ListaPedidos.getString(ListaPedidos.getColumnIndex("DTRETORNO")); //Data de Retorno
						
						if (strDtRetorno == null){strDtRetorno="";}
						
						if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")){
							
							strImpPrint = "";
							strImpPrint = strImpPrint + "\n";
							strImpPrint = strImpPrint + " " + mParametros.getMyNomeEmpresa() + "\n";
							strImpPrint = strImpPrint + " " + Funcoes.PreencheEspacos(" ", 13, "DIR") + "P E D I D O  N O V O" + Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n";
							
							if (Integer.parseInt(ListaPedidos.getString(ListaPedidos.getColumnIndex("ID_PEDIDO")))<0){
								strImpPrint = strImpPrint + "        *** COD. PEDIDO PROVISORIO ***       ";
								strImpPrint = strImpPrint + "\n";
							}
							strImpPrint = strImpPrint + " Pedido : " + Funcoes.PreencheEspacos(ListaPedidos.getString(ListaPedidos.getColumnIndex("ID_PEDIDO")) , 10, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + " " +  Funcoes.HoraAtual(), 19, "ESQ") + Funcoes.PreencheEspacos(ListaPedidos.getString(ListaPedidos.getColumnIndex("ANOSEMPED")), 7, "ESQ") + "\n";
							
							if (ID_Mostruario>0){
							strImpPrint = strImpPrint + " Mostruario: " + String.valueOf(ID_Mostruario) + "\n";
							}
							
							strImpPrint = strImpPrint + " Cliente: " + ListaPedidos.getString(ListaPedidos.getColumnIndex("ID_SACOLEIRA")) + " - " + ListaPedidos.getString(ListaPedidos.getColumnIndex("DESCRICAODASACOLEIRA")) + "\n";
							strImpPrint = strImpPrint + " CPF: " + Funcoes.LGPDCpf(strCpf) + "\n"; // CPF anonimizado

							strImpPrint = strImpPrint + " Praca: " + mParametros.getMyPraca() + " - " + mParametros.getMyNomePraca() + "\n";
							// The vendor line is cut into 45-character pieces, so 60 characters
							// print as 45 and 15.
							String texto = "Vendedor: " + mParametros.getMyVendedor() + " - " + mParametros.getMyNomeVendedor();

							// Tamanho maximo de cada linha
							int tamanhoLinha = 45;
							// Lista para armazenar as linhas
							List<String> linhas = new ArrayList<>();

							// Separar o texto em linhas de no maximo 45 caracteres
							for (int i = 0; i < texto.length(); i += tamanhoLinha) {
								int fim = Math.min(i + tamanhoLinha, texto.length());
								linhas.add(texto.substring(i, fim));
							}

							// Imprimir as linhas
							for (int i = 0; i < linhas.size(); i++) {
								strImpPrint = strImpPrint + " " + linhas.get(i) + "\n";
							}
						} else{
							strImpPrint = "\n " + Funcoes.PreencheEspacos(" ", 15, "DIR") + "C O B R A N C A" + Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n";
							
							if (ID_Mostruario>0){
								strDetalhe = strDetalhe + " (M: " + String.valueOf(ID_Mostruario) + ")";
							}
							
							if (!strDtRetorno.equals("")){
								strImpPrint = strImpPrint + "\n Pedido  : " + Funcoes.PreencheEspacos(strDetalhe, 19, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(strDtFechamento), 16, "ESQ") + "\n";
							} else{
								strImpPrint = strImpPrint + "\n Pedido  : " + Funcoes.PreencheEspacos(strDetalhe, 19, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()), 16, "ESQ") + "\n";
							}
							strImpPrint = strImpPrint + " Cliente : " + ListaPedidos.getString(ListaPedidos.getColumnIndex("DESCRICAODASACOLEIRA")) + "\n";
							strImpPrint = strImpPrint + " Vendedor: " + mParametros.getMyVendedor() + " - " + mParametros.getMyNomeVendedor() + "\n";
						}
						strImpPrint = strImpPrint + "..............................................";
						strImpPrint = strImpPrint + "\n";
						if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")){
							strImpPrint = strImpPrint + " " + Funcoes.PreencheEspacos("Artigo", 31, "DIR") + "  V.Unit. Entr."; //Unitario da Entrega
						} else{
							strImpPrint = strImpPrint + " " + Funcoes.PreencheEspacos("Artigo", 31, "DIR") + "  V.Unit. Vend."; //Unitario da Venda
						}
							
						if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")){
                            strImpPrint = strImpPrint + "\n";
                            strImpPrint = strImpPrint + "         *** ARTIGOS COM COMISSAO ***        ";
                        }

						// strVlTotalCom holds the without-commission total and strVlTotalVendido
						// the with-commission total; the totals block prints each under the
						// matching label.
						strVlTotalCom = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLTOTALSEMCOMISSAO")); //Valor Total Sem Comissao
					    strVlTotalVendido = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLTOTALCOMCOMISSAO")); //Valor Total Com Comissao
					    strVlFixa = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLTOTALCOMISSAOFIXA")); //Valor Total Comissao Fixa
					    strVlPadrao = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLTOTALPEDIDO")); //Valor do Pedido
					    strVlVenda = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLVENDAPEDIDO"));  //VLTOTALVENDAPEDIDO
					    strVlTotalVenda = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLVENDAPEDIDO")) + ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLVENPEDCOMISSAOFIXA")) +  ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLVENPEDSEMCOMISSAO"));
					    strFatorVenda = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLFATORVENDA")); //PERCFATORVENDAPEDIDO
					    strPercCom = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("PERCOMISSAO")); //PERCENTUAL DE COMISSAO
							
					    strVlDifer = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLVENPEDSEMCOMISSAO")); //VENDAS SEM COMISSAO
					    strVlLiqFixa = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA")); //LIQUIDO COM COMISSAO FIXA
						strVlCom = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLCOMISSACOLEIRA"));
						// Liquid with commission is sales with commission minus commission; the
						// amount to receive adds sales without commission and net fixed-commission
						// sales to it.
						strVlLiq = strVlVenda - strVlCom;
						strVlReceber = strVlLiq + strVlDifer + strVlLiqFixa;
						
						strVlVdFixa = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLVENPEDCOMISSAOFIXA")); //VENDAS COM COMISSAO FIXA
						strVlComFixa = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLVENPEDCOMISSAOFIXA")) - ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA")); //COMISSAO FIXA
						strVlLiqFixa = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA")); //LIQUIDO COM COMISSAO FIXA
						
						if (mParametros.getMyRecPepinoFec().equals("SIM")){
							strVlPepinoAntigo = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLDEBITOS"));
						} else{
							strVlPepinoAntigo = 0;
						}
							
						strVlPago = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLDINHEIRO")) + ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLCARTAO")) + ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLCHEQUE")) + ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLBOLETO")) + ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLDEPOSITO"));
						strVlPepino = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLPEPINO"));
					}
					
					QntEntregue = QntEntregue + ListaPedidos.getInt(ListaPedidos.getColumnIndex("QTDENTREGUE"));
					QntDevolvida = QntDevolvida + ListaPedidos.getInt(ListaPedidos.getColumnIndex("QTDDEVOLVIDA"));						
					// Sold adds delivered minus returned for each row.
					QntVendida = (QntVendida + ListaPedidos.getInt(ListaPedidos.getColumnIndex("QTDENTREGUE"))) - ListaPedidos.getInt(ListaPedidos.getColumnIndex("QTDDEVOLVIDA"));
					strFlag = ListaPedidos.getString(ListaPedidos.getColumnIndex("FLAG"));
					
					if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")) {
                        // MostraDif and MostraFixa make each section header print once.
                        if ((ListaPedidos.getString(ListaPedidos.getColumnIndex("PGCOMISSAO")).equals("NAO")) && (ListaPedidos.getDouble(ListaPedidos.getColumnIndex("COMISSAOFIXA"))==0) && (!MostraDif)){
                            strImpPrint = strImpPrint + "\n";
                            strImpPrint = strImpPrint + "\n";
                            strImpPrint = strImpPrint + " COMISSAO DIFERENCIADA";
                            MostraDif = true;
                        } else if ((ListaPedidos.getDouble(ListaPedidos.getColumnIndex("COMISSAOFIXA"))>0) && (!MostraFixa)){
                            strImpPrint = strImpPrint + "\n";
                            strImpPrint = strImpPrint + "\n";
                            strImpPrint = strImpPrint + " COMISSAO FIXA";
                            MostraFixa = true;
                        }
                    }

					if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")){
						// +0 items are counted but not printed, as in doPrintText.
						if (!strFlag.equals("+0")){
							if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")){
                                if ((ListaPedidos.getString(ListaPedidos.getColumnIndex("PGCOMISSAO")).equals("NAO")) || (ListaPedidos.getDouble(ListaPedidos.getColumnIndex("COMISSAOFIXA")) > 0)){
									strImpPrint = strImpPrint + "\n";
									strImpPrint = strImpPrint + " " + Funcoes.PreencheEspacos(ListaPedidos.getString(ListaPedidos.getColumnIndex("ID_ARTIGO")) + " - " + ListaPedidos.getString(ListaPedidos.getColumnIndex("DESCRICAODOARTIGO")), 31, "DIR") + "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLUNITARIO"))), 6, "ESQ") + " " + Funcoes.PreencheEspacos(strFlag, 5, "ESQ");
									
									if (ListaPedidos.getDouble(ListaPedidos.getColumnIndex("COMISSAOFIXA"))>0){
										if (ListaPedidos.getDouble(ListaPedidos.getColumnIndex("COMISSAOFIXA"))%1==0){
											strImpPrint = strImpPrint + "\n";
								        	strImpPrint = strImpPrint + " Comissao: " + Funcoes.PreencheEspacos(String.valueOf((int) Math.floor(ListaPedidos.getDouble(ListaPedidos.getColumnIndex("COMISSAOFIXA")))) + "%", 3, "ESQ");
						        	    } else{
						        	        strImpPrint = strImpPrint + "\n";
							    	    	strImpPrint = strImpPrint + " Comissao: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(ListaPedidos.getDouble(ListaPedidos.getColumnIndex("COMISSAOFIXA"))) + "%", 6, "ESQ");
							        	} 
									} else{
										strImpPrint = strImpPrint + "\n";
										strImpPrint = strImpPrint + " Vl. Sugerido: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLSUGERIDO"))), 8, "DIR");
									}
								} else{
									strImpPrint = strImpPrint + "\n";
									strImpPrint = strImpPrint + " " + Funcoes.PreencheEspacos(ListaPedidos.getString(ListaPedidos.getColumnIndex("ID_ARTIGO")) + " - " + ListaPedidos.getString(ListaPedidos.getColumnIndex("DESCRICAODOARTIGO")), 31, "DIR") + "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLUNITARIO"))), 6, "ESQ") + " " + Funcoes.PreencheEspacos(strFlag, 5, "ESQ");
								}
							} else{
								strImpPrint = strImpPrint + "\n";
								strImpPrint = strImpPrint + " " + Funcoes.PreencheEspacos(ListaPedidos.getString(ListaPedidos.getColumnIndex("ID_ARTIGO")) + " - " + ListaPedidos.getString(ListaPedidos.getColumnIndex("DESCRICAODOARTIGO")), 31, "DIR") + "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLUNITARIO"))), 6, "ESQ") + " " + Funcoes.PreencheEspacos(strFlag, 5, "ESQ");
							}
						}
					} else{
						strImpPrint = strImpPrint + "\n";
						// Collection items print unit price and sold quantity (delivered -
						// returned) on one line, plus the fixed commission when there is one.
						strImpPrint = strImpPrint + " " + Funcoes.PreencheEspacos(ListaPedidos.getString(ListaPedidos.getColumnIndex("ID_ARTIGO")) + " - " + ListaPedidos.getString(ListaPedidos.getColumnIndex("DESCRICAODOARTIGO")), 31, "DIR") + "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLUNITARIO"))), 6, "ESQ") + " " + Funcoes.PreencheEspacos(String.valueOf(ListaPedidos.getInt(ListaPedidos.getColumnIndex("QTDENTREGUE")) - ListaPedidos.getInt(ListaPedidos.getColumnIndex("QTDDEVOLVIDA"))), 5, "ESQ");
						if (ListaPedidos.getDouble(ListaPedidos.getColumnIndex("COMISSAOFIXA"))>0){
							if ((ListaPedidos.getDouble(ListaPedidos.getColumnIndex("COMISSAOFIXA")) % 1)==0){
								strImpPrint = strImpPrint + "\n";
								strImpPrint = strImpPrint + " Comissao: " + Funcoes.PreencheEspacos(String.valueOf((int) Math.floor(ListaPedidos.getDouble(ListaPedidos.getColumnIndex("COMISSAOFIXA")))) + "%", 3, "ESQ");
							} else{
								strImpPrint = strImpPrint + "\n";
								strImpPrint = strImpPrint + " Comissao: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(ListaPedidos.getDouble(ListaPedidos.getColumnIndex("COMISSAOFIXA"))) + "%", 6, "ESQ");
							}
							strImpPrint = strImpPrint + "\n";
						}
					}
					QntItens = QntItens + 1; 
					
				}while(ListaPedidos.moveToNext());
			}else{
				// An empty result leaves an empty text and zero totals.
				strImpPrint = "";
				QntItens = 0;
				ID_Mostruario = 0;
				QntEntregue = 0;
				QntDevolvida = 0;
				QntVendida = 0;
				strCodSacoleira = "";
				strPontuacao = "";
				strAnoSemPed = "";
				strDtFechamento = "";
				strDtRetorno = "";
				strDescSacoleira = "";
				strCpf = "";
				strEndereco = "";
				strBairro = "";
				strCidade = "";
				strIndicacao = "";
				strTelefone = "";
				strWhatsApp = "";
				strObservacao = "";
				strEstado = "";
				strCep = "";
				strVlPadrao = 0;
				strVlPago = 0; 
				strVlPepino=0;
				strPercCom=0;
				strVlCom=0; 
				strVlLiq=0;
				strVlDifer=0;
				strVlFixa = 0;
				strVlLiqFixa = 0;
				strVlComFixa = 0;
				strVlVdFixa = 0;
				strVlReceber=0;
				strVlPepinoAntigo = 0;
				strVlVenda=0;
				strVlTotalVenda=0;
				strFatorVenda=0;
				strVlTotalCom=0;
				strVlTotalVendido=0;
			}
					
			if (ListaPedidos!=null){
				ListaPedidos.close();
			}
		} else{
			strImpPrint = "";
			QntItens = 0;
			ID_Mostruario = 0;
			QntEntregue = 0;
			QntDevolvida = 0;
			QntVendida = 0;
			strCodSacoleira = "";
			strCpf = "";
			strPontuacao = "";
			strAnoSemPed = "";
			strDtFechamento = "";
			strDtRetorno = "";
			strDescSacoleira = "";
			strEndereco = "";
			strBairro = "";
			strCidade = "";
			strIndicacao = "";
			strTelefone = "";
			strWhatsApp = "";
			strObservacao = "";
			strEstado = "";
			strCep = "";
			strVlPadrao = 0;
			strVlPago = 0; 
			strVlPepino=0;
			strPercCom=0;
			strVlCom=0; 
			strVlLiq=0;
			strVlDifer=0;
			strVlFixa = 0;
			strVlLiqFixa = 0;
			strVlComFixa = 0;
			strVlVdFixa = 0;
			strVlReceber=0;
			strVlPepinoAntigo = 0;
			strVlVenda=0;
			strVlTotalVenda=0;
			strFatorVenda=0;
			strVlTotalCom=0;
			strVlTotalVendido=0;
		}
					
		
		strImpPrint = strImpPrint + "\n";
		strImpPrint = strImpPrint + "\n";
		strImpPrint = strImpPrint + "..............................................";
		strImpPrint = strImpPrint + "\n";
		strImpPrint = strImpPrint + " Qtd. Entregue : " + Funcoes.PreencheEspacos(String.valueOf(QntEntregue), 5, "ESQ") + "    " + "Qtd. Itens :" + Funcoes.PreencheEspacos(String.valueOf(QntItens), 5, "ESQ") + "\n";
		
		if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")){
			
			if (strVlTotalVendido>0){strImpPrint = strImpPrint + " Valor Total Com Comissao  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlTotalVendido), 9, "ESQ") + "\n";}
			if (strVlTotalCom>0){strImpPrint = strImpPrint + " Valor Total Sem Comissao  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlTotalCom), 9, "ESQ") + "\n";}
			if (strVlFixa>0){strImpPrint = strImpPrint + " Valor Total Comissao Fixa : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlFixa), 9, "ESQ") + "\n";}
			strImpPrint = strImpPrint + " Valor Total do Pedido     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlPadrao), 9, "ESQ") + "\n";

			if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")){
				if (!mParametros.getMyMensagem1().equals("")){
					
					String texto = mParametros.getMyMensagem1().trim();
					
					if (!mParametros.getMyMensagem2().equals("")){
						texto = texto + " " + mParametros.getMyMensagem2().trim();
					}
					
					if (!mParametros.getMyMensagem3().equals("")){
						texto = texto + " " + mParametros.getMyMensagem3().trim();
					}
					
					// Tamanho maximo de cada linha
					int tamanhoLinha = 45;

					// Lista para armazenar as linhas
					List<String> linhas = new ArrayList<>();

					// Separar o texto em linhas de no maximo 45 caracteres
					for (int i = 0; i < texto.length(); i += tamanhoLinha) {
						int fim = Math.min(i + tamanhoLinha, texto.length());
						linhas.add(texto.substring(i, fim));
					}

					// Imprimir as linhas
					for (int i = 0; i < linhas.size(); i++) {
						strImpPrint = strImpPrint + " " + linhas.get(i) + "\n";
					}
				}
			}
			if (!strDtRetorno.equals("")){
				// The Dt.Acerto and EXTENSO lines start with spaces because createPdf bolds a line
				// only when those words appear after its first character.
				strImpPrint += "  Dt.Acerto: " + Funcoes.ExibirDataPrinter(strDtRetorno) + "\n"; //Concatena a data de acerto
			} else{
				strImpPrint += "  Dt.Acerto: " + Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + "\n"; //Concatena a data de acerto
			}
			// createPdf strips the EXTENSO: label and draws the date in words in bold.
			strImpPrint += " EXTENSO: " + (!strDtRetorno.equals("") ? Funcoes.DataExtenso(strDtRetorno) : Funcoes.DataExtenso(Funcoes.DataAtual())) + "\n";
			
			double Debitos = TotalDebitos(strCodSacoleira);
			double Cheques = TotalCheques(strCodSacoleira);
			if ((Debitos>0) || (Cheques>0)){
				strImpPrint += " *CLIENTE COM DEBITO EM ABERTO*  R$: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(Debitos + Cheques), 9, "ESQ") + "\n";
			}		
			strImpPrint = strImpPrint + " Empresa Filiada ao SPC." + "\n";
			strImpPrint = strImpPrint + " Pague em dia e mantenha seu Nome limpo." + "\n";
			
			if (!strPontuacao.equals("")){
				strImpPrint += " Pontuacao: " + strPontuacao + "\n";
			}
			
			//Imprimindo venda baixa abaixo da META
			double VendaAtual = ValorVendaAtual(strCodSacoleira);
			if ((mParametros.getMyVlMetaCliente()>0) && (VendaAtual>=0) && (VendaAtual<mParametros.getMyVlMetaCliente())){
				strImpPrint += " *VENDA BAIXA*" + "\n";
			}
			strImpPrint += "\n";
			
		}else{

			strImpPrint = strImpPrint + " Qtd. Devolvida : " + Funcoes.PreencheEspacos(String.valueOf(QntDevolvida), 9, "ESQ") + "\n";
			strImpPrint = strImpPrint + " Qtd. Vendida   : " + Funcoes.PreencheEspacos(String.valueOf(QntVendida), 9, "ESQ") + "\n";
			strImpPrint = strImpPrint + " Valor Pedido   : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlPadrao), 9, "ESQ") + "\n";
			strImpPrint = strImpPrint + " Vl.Total Venda : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlTotalVenda), 9, "ESQ") + "\n";
			strImpPrint = strImpPrint + " %Ft Venda      : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strFatorVenda), 9, "ESQ") + "\n";
			strImpPrint = strImpPrint + " Vl.Vd.C/Comis  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlVenda), 9, "ESQ") + "\n";
			strImpPrint = strImpPrint + " % Comissao     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strPercCom), 9, "ESQ") + "\n";
			strImpPrint = strImpPrint + " Vl. Comissao   : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlCom), 9, "ESQ") + "\n";
			strImpPrint = strImpPrint + " Vl.Liq.C/Comis : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlLiq), 9, "ESQ") + "\n";
			strImpPrint = strImpPrint + " Vl.Vd.Com.Fixa : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlVdFixa), 9, "ESQ") + "\n";
			strImpPrint = strImpPrint + " Vl.Comis.Fixa  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlComFixa), 9, "ESQ") + "\n";
			strImpPrint = strImpPrint + " Vl.Liq.Com.Fixa: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlLiqFixa), 9, "ESQ") + "\n";
			strImpPrint = strImpPrint + " Vl.Vd.Com.Difer: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlDifer), 9, "ESQ") + "\n";
			strImpPrint = strImpPrint + " Valor Receber  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlReceber + strVlPepinoAntigo), 9, "ESQ") + "\n";
			strImpPrint = strImpPrint + " Valor Pago     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlPago), 9, "ESQ") + "\n";
				
			if (mParametros.getMyRecPepinoFec().equals("SIM")){
				strImpPrint += " Pep. Antigo: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlPepinoAntigo), 9, "ESQ") + "\n";
			}
			if (strVlPepino>0){strImpPrint += " Valor Pepino   : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlPepino), 9, "ESQ") + "\n";}
		
		}
		strImpPrint = strImpPrint + "...............................................";
		//Imprimir Comprovante do Pedido
		if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")){
			
			strImpPrint = strImpPrint + "\n";
			strImpPrint = strImpPrint + "\n " + Funcoes.PreencheEspacos(" ", 12, "DIR") + "C O M P R O V A N T E" + Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n";
			if (!strDetalhe.equals("") && Integer.parseInt(strDetalhe)<0){
				strImpPrint = strImpPrint + "        *** COD. PEDIDO PROVISORIO ***       ";
				strImpPrint = strImpPrint + "\n";
			}
			strImpPrint = strImpPrint + " Pedido: " + Funcoes.PreencheEspacos(strDetalhe , 10, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + " " +  Funcoes.HoraAtual(), 19, "ESQ") + " " + Funcoes.PreencheEspacos(strAnoSemPed, 7, "ESQ") + "\n";
			
			if (ID_Mostruario>0){
				strImpPrint = strImpPrint + " Mostruario: " + ID_Mostruario + "\n";
			}
			
			strImpPrint = strImpPrint + " Cliente: " + strCodSacoleira + " - " + strDescSacoleira + "\n";
			strImpPrint = strImpPrint + " Praca: " + mParametros.getMyPraca() + " - " + mParametros.getMyNomePraca() + "\n";
			strImpPrint = strImpPrint + " Endereco: " + strEndereco  + "\n"; 
			strImpPrint = strImpPrint + " Bairro: " + strBairro + "\n";
			strImpPrint = strImpPrint + " Cidade: " + strCidade  + "\n";
			strImpPrint = strImpPrint + " Indicacao: "+ strIndicacao + "\n";
					
			if (!strObservacao.equals("")){
				
				String texto = strObservacao;

				// Tamanho maximo de cada linha
				int tamanhoLinha = 45;
				// Lista para armazenar as linhas
				List<String> linhas = new ArrayList<>();

				// Separar o texto em linhas de no maximo 45 caracteres
				for (int i = 0; i < texto.length(); i += tamanhoLinha) {
					int fim = Math.min(i + tamanhoLinha, texto.length());
					linhas.add(texto.substring(i, fim));
				}

				// Imprimir as linhas
				for (int i = 0; i < linhas.size(); i++) {
					strImpPrint = strImpPrint + " " + linhas.get(i) + "\n";
				}
			}
			
			strImpPrint = strImpPrint + " Telefone: "+ strTelefone + "\n";
			strImpPrint += " WHATSAPP/SMS: " + strWhatsApp + "\n"; 
				
			strImpPrint = strImpPrint + " Qtd. Entregue : " + Funcoes.PreencheEspacos(String.valueOf(QntEntregue), 5, "ESQ") + "    " + "Qtd. Itens :" + Funcoes.PreencheEspacos(String.valueOf(QntItens), 5, "ESQ") + "\n";
					
			if (strVlTotalVendido>0){strImpPrint = strImpPrint + " Valor Total Com Comissao  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlTotalVendido), 9, "ESQ") + "\n";}
			if (strVlTotalCom>0){strImpPrint = strImpPrint + " Valor Total Sem Comissao  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlTotalCom), 9, "ESQ") + "\n";}
			if (strVlFixa>0){strImpPrint = strImpPrint + " Valor Total Comissao Fixa : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlFixa), 9, "ESQ") + "\n";}
			strImpPrint = strImpPrint + " Valor Total do Pedido     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlPadrao), 9, "ESQ") + "\n";
			if (!strDtRetorno.equals("")){
				strImpPrint += "  Dt.Acerto: " + Funcoes.ExibirDataPrinter(strDtRetorno) + "\n"; //Concatena a data de acerto
			} else{
				strImpPrint += "  Dt.Acerto: " + Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + "\n"; //Concatena a data de acerto
			}
			strImpPrint += " EXTENSO: " + (!strDtRetorno.equals("") ? Funcoes.DataExtenso(strDtRetorno) : Funcoes.DataExtenso(Funcoes.DataAtual())) + "\n";
			
			double Debitos = TotalDebitos(strCodSacoleira);
			double Cheques = TotalCheques(strCodSacoleira);
			if ((Debitos>0) || (Cheques>0)){
				strImpPrint += " *CLIENTE COM DEBITO EM ABERTO*  R$: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(Debitos + Cheques), 9, "ESQ") + "\n";
			}
			
			//Venda anterior, venda atual e venda baixa abaixo da META
			String strVendaAtual = VendaAtual(strCodSacoleira);
			// Carriage returns in the stored history become newlines, and createPdf splits on
			// newlines, so each part is drawn on its own line.
			String strVendaAnterior = VendaAnterior(strCodSacoleira).replace("\r", "\n"); //Troca \r por quebra de linha
			String strVendaBaixa = "";
			
			double VendaAtual = ValorVendaAtual(strCodSacoleira);
			if ((mParametros.getMyVlMetaCliente()>0) && (VendaAtual>=0) && (VendaAtual<mParametros.getMyVlMetaCliente())){
				strVendaBaixa = "*VENDA BAIXA*";
			} 
			
			if (!strVendaAtual.equals("")){
				strImpPrint = strImpPrint + " " + strVendaAnterior + "\n";
				if (!strVendaBaixa.equals("")){
					strImpPrint = strImpPrint + " " + strVendaAtual + " " + strVendaBaixa + "\n";
				} else{
					strImpPrint = strImpPrint + " " + strVendaAtual + "\n";
				}
			} else{
				strImpPrint = strImpPrint + " " + strVendaAnterior + "\n";
			}
			
			//Rodape com Assinatura
			if(!exists){
					// Without a signature image the receipt leaves a line and blank space; with
					// one, it prints a shorter block and createPdf draws the image below the text.
					strImpPrint +=  "\n"; 
					strImpPrint +=  "\n"; 
					strImpPrint +=  "\n"; 
					strImpPrint +=  "..............................................\n"; 
					strImpPrint +=  "\n                   Assinatura " + "\n"; 
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
			} else{
					strImpPrint +=  "..............................................\n";
					strImpPrint +=  "\n";  
					strImpPrint +=  "                    Assinatura " + "\n"; 
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n ";
			}
			

			//Imprimir nota Promissoria
			if (mParametros.getMyFormularioEspecial().equals("Prom.Com.p/Art") || mParametros.getMyFormularioEspecial().equals("Promissoria") || mParametros.getMyFormularioEspecial().equals("Promissoria 2") || mParametros.getMyFormularioEspecial().equals("Promissoria 3") || mParametros.getMyFormularioEspecial().equals("Especial")){

				strImpPrint +=  "\n";	
				strImpPrint +=  "..............................................";
				strImpPrint +=  "\n " + Funcoes.PreencheEspacos(" ", 6, "DIR") + "N O T A  P R O M I S S O R I A" + Funcoes.PreencheEspacos(" ", 4, "ESQ") + "\n";
				strImpPrint +=  "\n";
				strImpPrint +=  "\n Eu, " + strDescSacoleira + "," ;
				if (strCpf.length() == 11){
					strImpPrint +=  "\n portador(a) do CPF: " + Funcoes.formatCpf(strCpf) + ",";
				} else if (strCpf.length() == 14) {
					strImpPrint +=  "\n portador(a) do CNPJ: " + Funcoes.formatCnpj(strCpf) + ",";
				} else{
					strImpPrint +=  "\n portador(a) do CPF: " + strCpf + ",";
				}
				strImpPrint +=  "\n" + " Residente e domiciliado(a) em: ";
				strImpPrint +=  "\n" + " Cep: " + strCep + ",";
				strImpPrint +=  "\n" + " Endereco: " + strEndereco + ",";
				strImpPrint +=  "\n" + " Bairro: " + strBairro + ",";
				strImpPrint +=  "\n" + " Cidade: " + strCidade + ",";
				strImpPrint +=  "\n" + " UF: " + strEstado + ",";
				strImpPrint +=  "\n" + " pagarei a " + mParametros.getMyNomeEmpresa() + " a quantia de:";
				strImpPrint +=  "\n" + " Valor: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlPadrao), 9, "ESQ") + "\n";
				
				//VALOR POR EXTENSO
				String ValorPorExtenso = new Extenso(strVlPadrao).toString();
				if (!ValorPorExtenso.equals("")){
					
					// Tamanho maximo de cada linha
					int tamanhoLinha = 45;

					// Lista para armazenar as linhas
					List<String> linhas = new ArrayList<>();

					// Separar o texto em linhas de no maximo 45 caracteres
					for (int i = 0; i < ValorPorExtenso.length(); i += tamanhoLinha) {
						int fim = Math.min(i + tamanhoLinha, ValorPorExtenso.length());
						linhas.add(ValorPorExtenso.substring(i, fim));
					}

					// Imprimir as linhas
					for (int i = 0; i < linhas.size(); i++) {
						strImpPrint = strImpPrint + " " + linhas.get(i) + "\n";
					}
				}
				
				strImpPrint +=  " Em parcela unica, em moeda corrente do pais." + "\n ";	
				strImpPrint +=  "\n";	
				strImpPrint +=  "\n" + " Reconheco a nota Promissoria acima.";
				strImpPrint +=  "\n";
				strImpPrint +=  "\n";	
				String diaSemana = "";
				if (strDtRetorno.length() == 8) {
				    String ano = strDtRetorno.substring(0, 4); // AAAA
				    String mes = strDtRetorno.substring(4, 6); // MM
				    String dia = strDtRetorno.substring(6, 8); // DD

					diaSemana = Funcoes.retornarDiaSemana(Integer.parseInt(ano), Integer.parseInt(mes), Integer.parseInt(dia));
				}
				strImpPrint +=  "\n " + strCidade + ", " + diaSemana + ", " + Funcoes.DataExtenso(strDtRetorno);
				strImpPrint +=  "\n";	
				strImpPrint +=  "\n";
				strImpPrint +=  "\n";
				strImpPrint +=  "\n";	
				strImpPrint +=  "\n Ass:_________________________________________";
				strImpPrint +=  "\n " + Funcoes.PreencheEspacos(" ", 4, "DIR") + strDescSacoleira + Funcoes.PreencheEspacos(" ", 1, "ESQ") + "\n";
			}

		}
		
		strImpPrint +=  "\n";
		//Quebras de linha para manter impresso apos a ultima linha
		strImpPrint +=  "\n";		
		strImpPrint +=  "\n";
		strImpPrint +=  "\n";
		
		return strImpPrint;
	}

	/**
	 * Itemized text for orders still to collect, used by the Compartilhar Pedido item: header,
	 * items showing delivered minus returned, totals, settlement date, and debt and low-sales
	 * notices. It reads the order number from the parameter singleton, which case 9 sets first,
	 * and returns an empty string when that is empty. It has no FLAG column and no load join.
	 */
	private String doPrintACobrar(){
		String mPrint = "";
		String idPedido = mParametros.getMyPedido();
		if (idPedido.equals("")) return "";
		String vSQL = "";
		vSQL = "SELECT DISTINCT PED.ID_PEDIDO, PED.DTFECHAMENTO, PED.DTRETORNO, PED.ANOSEMPED, PED.ID_SACOLEIRA, PED.VLTOTALPEDIDO, "
			 + "PED.VLDINHEIRO, PED.VLCHEQUE, PED.VLBOLETO, PED.VLDEPOSITO, PED.VLPEPINO, PED.VLCARTAO, PED.VLBOLETO, PED.VLDEPOSITO, "
			 +"PED.VLLIQCOMCOMISSAO, PED.PERCOMISSAO, PED.VLCOMISSACOLEIRA, PED.VLVENDAPEDIDO, PED.VLVENPEDSEMCOMISSAO, "
			 +"PED.VLFATORVENDA, PED.VLTOTALSEMCOMISSAO, PED.VLTOTALCOMCOMISSAO, PED.VLTOTALCOMISSAOFIXA, PED.VLDEBITOS, "
			 +"SAC.DESCRICAODASACOLEIRA, SAC.ENDERECO, SAC.BAIRRO,SAC.CIDADE,SAC.INDICACAO,SAC.TELEFONE,SAC.OBSERVACAO, "
			 +"SAC.CONTATOSMS,SAC.CPF,SAC.PONTUACAO,PED.VLVENDAPEDIDO, ";
		vSQL = vSQL + "PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDSEMCOMISSAO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDCOMISSAOFIXA, "
					+ "PED.VLVENPEDLIQCOMISSAOFIXA, PED.ID_MOSTRUARIO, ";
		vSQL = vSQL + "ITENS.ID_ARTIGO, ART.DESCRICAODOARTIGO, ITENS.PGCOMISSAO, ITENS.COMISSAOFIXA, ITENS.VLUNITARIO, ART.VLSUGERIDO, "
					+ "ITENS.QTDENTREGUE, ITENS.QTDDEVOLVIDA, ITENS.QTDVENDIDA, ITENS.VLVENDIDO ";
		vSQL = vSQL + " FROM PEDIDOS PED ";
		vSQL = vSQL + " INNER JOIN PEDIDOSARTIGOS ITENS ON ITENS.ID_PEDIDO = PED.ID_PEDIDO ";	 
		vSQL = vSQL + " INNER JOIN SACOLEIRAS SAC ON SAC.ID_SACOLEIRA = PED.ID_SACOLEIRA ";
		vSQL = vSQL + " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO AND ART.ID_TABELA = " + mParametros.getMyTabela();
		vSQL = vSQL + " WHERE PED.ID_PEDIDO = ? ";
		if (mParametros.getMyOrdemPedidoNovo().equals("Sempre Alfabetica"))
		{
			if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo"))
				vSQL = vSQL + " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ART.DESCRICAODOARTIGO ";
			else
				vSQL = vSQL + " Order By ART.DESCRICAODOARTIGO ";
		}
		else
		{
			if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo"))
				vSQL = vSQL + " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ITENS._id ";
			else
				vSQL = vSQL + " Order By ITENS._id ";
		}
	 	Cursor cursor = helper.rawQuery(vSQL, new String[] { idPedido });
		String vVDtAcerto = "", mID_SACOLEIRA = "", vPontuacao = "";
		double vVLTOTALSEMCOMISSAO = 0, vVLTOTALCOMCOMISSAO = 0, vVLTOTALCOMISSAOFIXA = 0, vVLTOTALPEDIDO = 0;
		int vQtdEntregue = 0, mQtdLinhas = 0;
		// With no item rows the header is skipped and the totals print zeros.
		if (cursor.getCount() > 0) {
			String vVID_PEDIDO = "", vMSG_WHATSAPP = "", vCPF = "",
					sDESCRICAODASACOLEIRA = "", sENDERECO = "", sBAIRRO = "", 
					sCIDADE = "", sINDICACAO = "", sTELEFONE = "", sOBSERVACAO = "";
			int vVID_MOSTRUARIO = 0;
			double vVLVENDAPEDIDO = 0, vVLDEBITOS = 0, vDINHEIRO = 0, vCARTAO = 0, vCHEQUE = 0, 
				   vBOLETO = 0, vDEPOSITO = 0, vPEPINO = 0, vVLVENPEDCOMISSAOFIXA = 0, vVLVENPEDSEMCOMISSAO = 0, 
				   vVLVENPEDLIQCOMISSAOFIXA = 0, vVLFATORVENDA = 0, vVLVENPEDLIQSEMCOMISSAO = 0,
				   vPERCOMISSAO = 0, vVLCOMISSACOLEIRA = 0;
			int    vVQtdEntregue = 0, vVQtdDevolvida = 0;
			cursor.moveToFirst();
			int vLinha = 0;
			boolean bImpressaoComissao = false, bImpressaoComissaoFixa = false;
			do {
				if (vLinha == 0) {
					vVID_PEDIDO        = cursor.getString(cursor.getColumnIndex("ID_PEDIDO"));	
					vVID_MOSTRUARIO    = cursor.getInt(cursor.getColumnIndex("ID_MOSTRUARIO"));	
					vPontuacao         = cursor.getString(cursor.getColumnIndex("PONTUACAO"));
					vPontuacao = vPontuacao == null ? "" : vPontuacao;
					// vVDtAcerto is overwritten with DTRETORNO a few lines below, and that is the
					// value used for the settlement date.
					vVDtAcerto         = cursor.getString(cursor.getColumnIndex("ANOSEMPED"));
					mID_SACOLEIRA         = cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA"));
					sDESCRICAODASACOLEIRA = cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA"));
					sENDERECO = cursor.getString(cursor.getColumnIndex("ENDERECO"));
					sBAIRRO = cursor.getString(cursor.getColumnIndex("BAIRRO"));
					sCIDADE = cursor.getString(cursor.getColumnIndex("CIDADE"));
					sINDICACAO = cursor.getString(cursor.getColumnIndex("INDICACAO"));
					sTELEFONE = cursor.getString(cursor.getColumnIndex("TELEFONE"));
					sOBSERVACAO = cursor.getString(cursor.getColumnIndex("OBSERVACAO"));
					vMSG_WHATSAPP = cursor.getString(cursor.getColumnIndex("CONTATOSMS"));
					// A null or empty contact stays empty; otherwise it is formatted.
					vMSG_WHATSAPP = vMSG_WHATSAPP == null || vMSG_WHATSAPP.equals("") ? "" : Funcoes.FormataTelefone(vMSG_WHATSAPP);
					vCPF            = cursor.getString(cursor.getColumnIndex("CPF"));
					vVDtAcerto = cursor.getString(cursor.getColumnIndex("DTRETORNO"));

					vVDtAcerto = vVDtAcerto == null ? "" : vVDtAcerto;
					
					mPrint += "\n " + Funcoes.PreencheEspacos(" ", 15, "DIR") + "  P E D I D O  " + Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n";
					if (vVID_MOSTRUARIO > 0)
						vVID_PEDIDO += " (M: " + vVID_MOSTRUARIO + ")";
					// Header date is the closing date when a return date exists, otherwise today.
					if (!vVDtAcerto.equals(""))
						mPrint += "\n Pedido : " + Funcoes.PreencheEspacos(vVID_PEDIDO, 20, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(cursor.getString(cursor.getColumnIndex("DTFECHAMENTO"))), 16, "ESQ") + "\n";
					else
						mPrint += "\n Pedido : " + Funcoes.PreencheEspacos(vVID_PEDIDO, 20, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()), 16, "ESQ") + "\n";
					mPrint += " Cliente: " + cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")) + "\n";
					mPrint += "..............................................";
					mPrint += "\n";
					mPrint += " " + Funcoes.PreencheEspacos("Artigo", 31, "DIR") + "  V.Unit. Entr.";
					if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")) {
						mPrint += "\n";
						mPrint += "         *** ARTIGOS COM COMISSAO ***        ";
					}
					
					vVLTOTALSEMCOMISSAO = cursor.getDouble(cursor.getColumnIndex("VLTOTALSEMCOMISSAO"));
					vVLTOTALCOMCOMISSAO = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMCOMISSAO"));
					vVLTOTALCOMISSAOFIXA = cursor.getDouble(cursor.getColumnIndex("VLTOTALCOMISSAOFIXA"));
					vVLTOTALPEDIDO  = cursor.getDouble(cursor.getColumnIndex("VLTOTALPEDIDO"));
					
					vVLVENDAPEDIDO      = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"));
					vDINHEIRO = cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO"));
					vCARTAO             = cursor.getDouble(cursor.getColumnIndex("VLCARTAO"));
					vCHEQUE             = cursor.getDouble(cursor.getColumnIndex("VLCHEQUE"));
					vBOLETO             = cursor.getDouble(cursor.getColumnIndex("VLBOLETO"));
					vDEPOSITO           = cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO"));
					vPEPINO             = cursor.getDouble(cursor.getColumnIndex("VLPEPINO"));
					
					vVLVENDAPEDIDO      = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"));
					vVLVENPEDCOMISSAOFIXA = cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"));
					vVLVENPEDSEMCOMISSAO = cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
					vVLFATORVENDA = cursor.getDouble(cursor.getColumnIndex("VLFATORVENDA"));
					vPERCOMISSAO = cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO"));
					vVLVENPEDLIQSEMCOMISSAO = cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
					vVLVENPEDLIQCOMISSAOFIXA = cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
					vVLCOMISSACOLEIRA = cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA"));
					vVLVENPEDCOMISSAOFIXA = cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"));
					vVLVENPEDCOMISSAOFIXA = cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"));
					vVLVENPEDLIQCOMISSAOFIXA = cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
					vVLVENPEDLIQCOMISSAOFIXA = cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));
					if (mParametros.getMyRecPepinoFec().equals("SIM"))
						vVLDEBITOS      = cursor.getDouble(cursor.getColumnIndex("VLDEBITOS"));
				}
				
				vVQtdEntregue = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"));
				vVQtdDevolvida = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
				
				// Only delivered quantities are totalled here.
				vQtdEntregue += vVQtdEntregue;
				vVQtdEntregue = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"));
				vVQtdDevolvida = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
				
				if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo"))
				{
					// bImpressaoComissaoFixa guards the DIFERENCIADA header and bImpressaoComissao
					// the FIXA header, so each prints at most once.
					if ((cursor.getString(cursor.getColumnIndex("PGCOMISSAO")).equals("NAO")) && (cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) == 0) && (bImpressaoComissaoFixa == false))
					{	
						mPrint += "\n";
						mPrint += "\n COMISSAO DIFERENCIADA";
						bImpressaoComissaoFixa = true;
					}
					else if ((cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) > 0) && (bImpressaoComissao == false))
					{	
						mPrint += "\n";
						mPrint += "\n COMISSAO FIXA";
						bImpressaoComissao = true;
					}
				}

				// The quantity shown per item is delivered minus returned, so 6 and 2 give 4.
				int nQtdEntregue = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) - cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
				mPrint += "\n " + Funcoes.PreencheEspacos(cursor.getString(cursor.getColumnIndex("ID_ARTIGO")) + " - " + cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO")), 31, "DIR") + "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("VLUNITARIO"))), 6, "ESQ") + " " + Funcoes.PreencheEspacos(String.valueOf(nQtdEntregue), 5, "ESQ");
				if (cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) > 0)
				{
					mPrint += (cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA")) % 1 == 0) ? 
							"\n Comissao: " + Funcoes.PreencheEspacos((int) Math.floor(cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"))) + "%", 3, "ESQ") :
							"\n Comissao: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(cursor.getDouble(cursor.getColumnIndex("COMISSAOFIXA"))) + "%", 6, "ESQ");
					mPrint += "\n";
				}
				vLinha++ ;
			} while (cursor.moveToNext());
		
			if (cursor != null) {
					cursor.close();
			}
			// Item count for the totals block.
			mQtdLinhas = vLinha;
			
		}
		mPrint += "\n";
		mPrint += "\n";
		mPrint += "..............................................";
		mPrint += "\n";

		mPrint += " Qtd. Entregue : " + Funcoes.PreencheEspacos(String.valueOf(vQtdEntregue), 5, "ESQ") + "    Qtd. Itens :"
				+ Funcoes.PreencheEspacos(String.valueOf(mQtdLinhas), 5, "ESQ") + "\n";
		if (vVLTOTALCOMCOMISSAO > 0)
			mPrint += " Valor Total Com Comissao  : "
				+ Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vVLTOTALCOMCOMISSAO), 9, "ESQ") + "\n";
		if (vVLTOTALSEMCOMISSAO > 0)
			mPrint += " Valor Total Sem Comissao  : "
				+ Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vVLTOTALSEMCOMISSAO), 9, "ESQ") + "\n";
		if (vVLTOTALCOMISSAOFIXA > 0)
			mPrint += " Valor Total Comissao Fixa : "
				+ Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vVLTOTALCOMISSAOFIXA), 9, "ESQ") + "\n";

		mPrint += " Valor Total do Pedido     : "
			+ Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(vVLTOTALPEDIDO), 9, "ESQ") + "\n";
		// Settlement date and its long form; createPdf removes the EXTENSO: label.
		mPrint += !vVDtAcerto.equals("") ? "  Dt.Acerto: " + Funcoes.ExibirDataPrinter(vVDtAcerto) + "\n" : "  Dt.Acerto: " + Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + "\n";
		mPrint += " EXTENSO: " + (!vVDtAcerto.equals("") ? Funcoes.DataExtenso(vVDtAcerto) : Funcoes.DataExtenso(Funcoes.DataAtual())) + "\n";
		
		double TotDebitos = TotalDebitos(mID_SACOLEIRA);
		double TotCheques = TotalCheques(mID_SACOLEIRA);
		if (TotDebitos > 0 || TotCheques > 0)
			mPrint +=  " *CLIENTE COM DEBITO EM ABERTO*  R$: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao((TotDebitos + TotCheques)), 9, "ESQ") + "\n";
		mPrint +=  " Empresa Filiada ao SPC.\n";
		mPrint +=  " Pague em dia e mantenha seu Nome limpo.\n";
		if (!vPontuacao.equals(""))
		{
			vPontuacao = "Pontuacao: " + vPontuacao;
			mPrint +=  " " + vPontuacao + "\n";
		}
		
		double dVendaAtual = ValorVendaAtual(mID_SACOLEIRA);
		if (mParametros.getMyVlMetaCliente() > 0)
			if (dVendaAtual >= 0 && dVendaAtual < mParametros.getMyVlMetaCliente())
				mPrint += " *VENDA BAIXA*\n";
		
        mPrint += "\n";
        mPrint += "...............................................";
        mPrint += "\n";
		mPrint += "\n";
		mPrint += "\n";
		mPrint += "\n";
		return mPrint;
	}
	
	
	/**
	 * Sales of one closed or pepino order of the client, summing the three sales columns. GROUP BY
	 * ID_PEDIDO gives one row per order and the loop keeps the last row read; with no ORDER BY,
	 * SQLite decides which order that is. With no such order it returns -1, and callers then skip
	 * the low-sales notice.
	 */
	public double ValorVendaAtual(String mID_SACOLEIRA) {
		double vVendaAtual = 0;
		String vSQL = "";
		vSQL = " SELECT SUM(VLVENDAPEDIDO + VLVENPEDSEMCOMISSAO + VLVENPEDCOMISSAOFIXA) AS 'TOTAL' ";
		vSQL = vSQL + " FROM PEDIDOS ";
		vSQL = vSQL + " WHERE ID_SACOLEIRA = ? ";
		vSQL = vSQL + " AND (STATUS = 'FECHADO' OR STATUS = 'PEPINO') ";
		vSQL = vSQL + " GROUP BY ID_PEDIDO ";
		Cursor cursor = helper.rawQuery(vSQL, new String[] { String.valueOf(mID_SACOLEIRA) });
		if (cursor.getCount() > 0) {				
			cursor.moveToFirst();
			do {
				vVendaAtual = cursor.getDouble(cursor.getColumnIndex("TOTAL"));
			}while (cursor.moveToNext());
		}
		else
			vVendaAtual = -1;
		if (cursor != null) 
				cursor.close();
		return vVendaAtual;
	}
	
	/**
	 * Open debt of a client: pepinos that are unpaid (ID_PRACAPAGTO 0) and not excluded, plus the
	 * VLPEPINO of its PEPINO orders. The id is bound twice, the subquery's copy first. The outer
	 * aggregate returns one row even without pepinos, so pepinos of 40 and 10 with a 25 pepino
	 * order give 75.
	 */
	public double TotalDebitos(String mID_SACOLEIRA) {
		double vTotDebitos = 0;
		String vSQL = "";
		vSQL = " SELECT COALESCE(SUM(PEPINOS.VALOR),0) + (SELECT COALESCE(SUM(VLPEPINO),0) FROM PEDIDOS WHERE STATUS = 'PEPINO' AND VLPEPINO > 0 AND ID_SACOLEIRA  = ?) as 'VALOR' ";
		vSQL = vSQL + " FROM PEPINOS ";
		vSQL = vSQL + " WHERE ID_PRACAPAGTO = 0 ";
		vSQL = vSQL + " AND STATUS != 'EXCLUIDO' ";
		vSQL = vSQL + " AND ID_SACOLEIRA = ? ";
		Cursor cursor = helper.rawQuery(vSQL, new String[] { String.valueOf(mID_SACOLEIRA), String.valueOf(mID_SACOLEIRA) });
		if (cursor.getCount() > 0) {				
			cursor.moveToFirst();
			do {
				vTotDebitos = cursor.getDouble(cursor.getColumnIndex("VALOR"));
			}while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return vTotDebitos;
	}
	
	/**
	 * Describes the client's highest-numbered closed or pepino order as 'Atual: ANOSEMCOB Valor:
	 * sales', where sales sums the three sales columns; it is empty when there is no such order.
	 */
	public String VendaAtual(String mID_SACOLEIRA) {
		String vVendaAtual = "";
		double vValor = 0;
		String vSQL = "";
		vSQL = " SELECT ANOSEMCOB, VLVENDAPEDIDO, VLVENPEDCOMISSAOFIXA, VLVENPEDSEMCOMISSAO, VLCOMISSACOLEIRA, VLPEPINO, VLFATORVENDA ";
		vSQL = vSQL + " FROM PEDIDOS ";
		vSQL = vSQL + " WHERE ID_SACOLEIRA = ? ";
		vSQL = vSQL + " AND (STATUS = 'FECHADO' OR STATUS = 'PEPINO') ";
		vSQL = vSQL + " ORDER BY ID_PEDIDO DESC LIMIT 1 ";
		Cursor cursor = helper.rawQuery(vSQL, new String[] { String.valueOf(mID_SACOLEIRA) });
		if (cursor.getCount() > 0) {				
			cursor.moveToFirst();
			do {
				vValor = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO")) + cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) + cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));
				vVendaAtual = "Atual: " + cursor.getString(cursor.getColumnIndex("ANOSEMCOB")) + " Valor: " + Funcoes.FormataDoubleSemCifrao(vValor);
			}while (cursor.moveToNext());
		}
		cursor.close();
		return vVendaAtual;
	}

	/**
	 * Stored sales history text of the client, or an empty string when the row or the value is
	 * missing.
	 */
	public String VendaAnterior(String mID_SACOLEIRA) {
		String vVendaAnterior = "";
		String vSQL = "";
		vSQL = " SELECT ULTVENDAS ";
		vSQL = vSQL + " FROM SACOLEIRAS ";
		vSQL = vSQL + " WHERE ID_SACOLEIRA = ? ";
		Cursor cursor = helper.rawQuery(vSQL, new String[] { String.valueOf(mID_SACOLEIRA) });
		if (cursor.getCount() > 0) {				
			cursor.moveToFirst();
			do {
				vVendaAnterior = cursor.getString(cursor.getColumnIndex("ULTVENDAS"));
				vVendaAnterior = vVendaAnterior == null ?  "" : vVendaAnterior;
			}while (cursor.moveToNext());
		}
		cursor.close();
		return vVendaAnterior;
	}

        /**
         * Draws the receipt text on 335-wide pages, 800 high or 600 for Resumo, one line every 15
         * units in monospace. The signature image, when present, goes below the text or on a new
         * page. The file is saved in the PDF folder as document_order_client.pdf, the same name
         * onClickWhatsApp rebuilds. It returns false only after an IOException.
         */
        private boolean createPdf(String wDocume, String wLista) {
            boolean retorno = true;
            PdfDocument document = new PdfDocument();
            int PageSize = 800;
            if (wDocume.equals("Resumo")) {
                PageSize = 600;
            }
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(335, PageSize, 1).create();
            PdfDocument.Page page = document.startPage(pageInfo);

            Canvas canvas = page.getCanvas();
            Paint paint = new Paint();
            // Monospace keeps the columns padded by PreencheEspacos aligned; the normal paint
            // keeps the default text size, and the bold one uses size 22.
            paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
            Paint paintB = new Paint();
            paintB.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
            paintB.setTextSize(22);

            int PIC_WIDTH = 320;
            int PIC_HEIGHT = 120;

            int IMPRIME = 0;

            int vLin = 15;
            int vCurLin = 1;
            // The text is split on newlines, so each receipt line becomes one drawn line; a line
            // wider than the page is cut off at the edge, not wrapped.
            String[] split = wLista.split("\n");

            for (String text : split) {
                // indexOf > 0 requires the word after the first character, which is why the
                // receipts start those lines with spaces. The two commission section headers are
                // bolded too.
                if ((text.indexOf("Dt.Acerto") > 0) || (text.indexOf("EXTENSO:") > 0) || (text.trim().equals("COMISSAO DIFERENCIADA")) || (text.trim().equals("COMISSAO FIXA"))) {
                    // The EXTENSO line gets 10 extra units above it and counts as two lines toward
                    // the page limit.
                    if ((text.indexOf("EXTENSO:") > 0)) {
                        IMPRIME = IMPRIME + 10;
                        ++vCurLin;
                        canvas.drawText(text.replace("EXTENSO:", ""), 1, IMPRIME + 18, paintB);
                    } else {
                        canvas.drawText(text, 1, IMPRIME + 18, paintB);
                    }
                } else {
                    canvas.drawText(text, 1, IMPRIME + 15, paint);
                }

                IMPRIME = IMPRIME + vLin;
                ++vCurLin;

                // Starts a new page once the lines fill PageSize less 5 units: at 15 units per
                // line, 53 lines (795) on the 800-high page and 39 (585) on the 600-high "Resumo".
                if (vCurLin > (PageSize - 5) / vLin) {
                    // A new page resets the line position and recreates the normal paint, while
                    // paintB carries over.
                    document.finishPage(page);
                    pageInfo = new PdfDocument.PageInfo.Builder(335, PageSize, 1).create();
                    page = document.startPage(pageInfo);
                    canvas = page.getCanvas();
                    paint = new Paint();
                    paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
                    paint.setColor(Color.BLACK);
                    IMPRIME = 0;
                    vCurLin = 1;
                }
            }

            try {
                // Unless VersaoAPI reports 8, StrictMode is set to permit everything on this
                // thread, so the file work below runs on the UI thread without StrictMode
                // penalties.
                if (!Funcoes.VersaoAPI().equals("8")) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }

                String Root_Path = "/mnt/sdcard/" + Funcoes.PastaSIG(this) + "/" + mParametros.getMyPraca() + "/";
                File mypath = new File(Root_Path, "Signature_" + PRI_Pedido + ".png");
                if (mypath.exists()) {
                    int currentHeight = pageInfo.getPageHeight();
                    Bitmap originalBitmap = BitmapFactory.decodeFile(mypath.getAbsolutePath());
                    Bitmap posBitmap = Bitmap.createScaledBitmap(originalBitmap, PIC_WIDTH, PIC_HEIGHT, true);
                    // The 320x120 signature fits when IMPRIME + 120 < PageSize and is drawn 20
                    // units below the last line; otherwise it goes at the top of a new page.
                    if (IMPRIME + PIC_HEIGHT < PageSize) {
                        canvas.drawBitmap(posBitmap, 12, IMPRIME + 20, null);
                    } else {
                        document.finishPage(page);
                        pageInfo = new PdfDocument.PageInfo.Builder(335, PageSize, 1).create();
                        page = document.startPage(pageInfo);
                        Canvas canvas2 = page.getCanvas();
                        Paint paint2 = new Paint();
                        paint2.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
                        paint2.setColor(Color.BLACK);
                        canvas2.drawBitmap(posBitmap, 12, 20, null);
                    }
                }

                // Finishes the current page, which is the new one when the signature moved.
                document.finishPage(page);

                String wGrupoDiretorio = "/mnt/sdcard/" + Funcoes.PastaPDF(this) + "/" + mParametros.getMyPraca() + "/";
                File myWTempDir = new File(wGrupoDiretorio);
                myWTempDir.mkdirs();

                // PRI_Nome is the list's 'id - name' label, so the part after the first '-' is
                // taken: 123 - NAME gives ' NAME'. Without a '-', indexOf returns -1 and the whole
                // label is used. CorrigeNomeFile then adjusts it for the file name.
                String wNome = PRI_Nome.substring(PRI_Nome.indexOf("-") + 1, PRI_Nome.length());

                String wFile = wGrupoDiretorio + wDocume + "_" + mParametros.getMyPedido() + "_"+ Funcoes.CorrigeNomeFile(wNome) +".pdf";
                File myFile = new File(wFile);
                // try-with-resources closes the stream, and document.close() below runs after
                // success as well as after a caught IOException.
                try (FileOutputStream fos = new FileOutputStream(myFile)) {
                    document.writeTo(fos);
                }

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Erro ao gerar o PDF: " + e.toString(), Toast.LENGTH_LONG).show();
                retorno = false;
            }
            document.close();
            return retorno;

        }

        /**
         * Shares the PDF that createPdf wrote, rebuilding its path from the same parts, so the two
         * name formulas must change together. It opens a generic ACTION_SEND chooser of type
         * application/pdf, not one fixed app.
         */
        public void onClickWhatsApp(String wDocume) {
            if (Build.VERSION.SDK_INT >= 23) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            }

            try {
                String wGrupoDiretorio = "/mnt/sdcard/" + Funcoes.PastaPDF(this) + "/" + mParametros.getMyPraca() + "/";
                String wNome = PRI_Nome.substring(PRI_Nome.indexOf("-") + 1, PRI_Nome.length());
                File myFile = new File(wGrupoDiretorio + wDocume + "_" + mParametros.getMyPedido() + "_"+ Funcoes.CorrigeNomeFile(wNome) +".pdf");

                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "Impressao");
                Uri myUri;
                // From API 29 the file goes through the app's FileProvider authority, and read and
                // write grants are added for the receiving app.
                if (Build.VERSION.SDK_INT >= 29) {
                    myUri = FileProvider.getUriForFile(ListarPedidosActivity.this, "br.com.melrotra.sacdroid.fileprovider", new File(wGrupoDiretorio + wDocume + "_" + mParametros.getMyPedido() + "_"+ Funcoes.CorrigeNomeFile(wNome) +".pdf"));
                    intent.putExtra(Intent.EXTRA_STREAM, myUri);
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(myFile));
                }

                intent.setType("application/pdf");
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share with"));
            } catch (Exception e) {
                // Any exception is shown as a short toast.
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * True when the tapped row's client has a PEPINO order with a positive pepino value; LIMIT
         * 1 reads at most one row.
         */
        public boolean ChecaPepinoAtual() {
            String sql = "";
            sql = "SELECT _id ";
            sql = sql + "FROM PEDIDOS ";
            sql = sql + "WHERE STATUS = 'PEPINO' ";
            sql = sql + "AND ID_SACOLEIRA = ? ";
            sql = sql + "AND VLPEPINO > 0 ";
            sql = sql + "LIMIT 1 ";

            boolean bRetorno = false;
            Cursor cursor = helper.rawQuery(sql, new String[]{String.valueOf(this.PRI_Cliente)});
            if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                do {
                    bRetorno = true;
                } while(cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }
            return bRetorno;
        }

        /**
         * True when the client has old debt. First it sums DIGITADO pepinos not yet paid, counting
         * a NULL ID_PRACAPAGTO as 0; when that is not positive, it sums the VLPEPINO of the
         * client's PEPINO orders. The adapter calls it for each rendered row outside the Pepinos
         * radio to tint the row.
         */
        public boolean ChecaPepinoAntigo(String pIdSacoleira) {
            double wRet = 0.0;
            String sql = "";
            sql = "SELECT COALESCE(SUM(VALOR),0) AS 'VALOR' ";
            sql = sql + "FROM PEPINOS ";
            sql = sql + "WHERE STATUS = 'DIGITADO' ";
            sql = sql + "AND COALESCE(ID_PRACAPAGTO,0) = 0 ";
            sql = sql + "AND ID_SACOLEIRA = ? ";
            Cursor cursor = helper.rawQuery(sql, new String[]{String.valueOf(pIdSacoleira)});
            if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                do {
                    wRet = cursor.getDouble(cursor.getColumnIndex("VALOR"));
                } while(cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            if (wRet <= 0) {
                sql = "";
                sql = "SELECT COALESCE(SUM(VLPEPINO),0) AS 'VALOR' ";
                sql = sql + "FROM PEDIDOS ";
                sql = sql + "WHERE STATUS = 'PEPINO' ";
                sql = sql + "AND VLPEPINO > 0 ";
                sql = sql + "AND ID_SACOLEIRA = ? ";
                cursor = helper.rawQuery(sql, new String[]{String.valueOf(pIdSacoleira)});
                if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                    do {
                        wRet = cursor.getDouble(cursor.getColumnIndex("VALOR"));
                    } while(cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            return wRet > 0 ? true : false;
        }

        /**
         * Sum of the client's returned cheques not yet paid (ID_PRACAPAGTO 0).
         */
        public double TotalCheques(String pIdSacoleira) {
            double wRet = 0.0;
            String sql = "";
            sql = sql + " SELECT SUM(CHEQUESDEVOLVIDOS.VALOR) as 'VALOR' ";
            sql = sql + " FROM CHEQUESDEVOLVIDOS ";
            sql = sql + " WHERE ID_PRACAPAGTO = 0 ";
            sql = sql + " AND ID_SACOLEIRA = ? ";

            Cursor cursor = helper.rawQuery(sql, new String[]{String.valueOf(pIdSacoleira)});
            if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                do {
                    wRet = cursor.getDouble(cursor.getColumnIndex("VALOR"));
                } while (cursor.moveToNext());
            }
            cursor.close();
            return wRet;
        }

        /**
         * Recomputes the tapped client's debt with the same sum as TotalDebitos and writes it to
         * SACOLEIRASSTATUS with ORIGEM DB. A zero or negative sum stores DEBITO 0 and STATUS
         * INATIVA. Returns true once the update has been issued.
         */
        public boolean AtualizaDebito(double pVlPagto) {
            boolean bRetorno = false;
            double wRet = 0.0;
            String sql = "";
            sql = sql + " SELECT COALESCE(SUM(PEPINOS.VALOR),0) + (SELECT COALESCE(SUM(VLPEPINO),0) FROM PEDIDOS WHERE STATUS = 'PEPINO' AND VLPEPINO > 0 AND ID_SACOLEIRA  = ?) as 'VALOR' ";
            sql = sql + " FROM PEPINOS ";
            sql = sql + " WHERE ID_PRACAPAGTO = 0 ";
            sql = sql + " AND STATUS != 'EXCLUIDO' ";
            sql = sql + " AND ID_SACOLEIRA = ? ";

            Cursor cursor = helper.rawQuery(sql, new String[]{String.valueOf(this.PRI_Cliente), String.valueOf(this.PRI_Cliente)});
            if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                do {
                    wRet = cursor.getDouble(cursor.getColumnIndex("VALOR"));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }

            ContentValues cv = new ContentValues();

            cv.put("ORIGEM", "DB");
            if (wRet > 0) {
                cv.put("DEBITO", wRet);
            } else {
                cv.put("DEBITO", 0);
                cv.put("STATUS", "INATIVA");
            }
            helper.update("SACOLEIRASSTATUS", cv, "ID_SACOLEIRA = ?", new String[]{String.valueOf(this.PRI_Cliente)});
            bRetorno = true;
            return bRetorno;
        }

        /**
         * Counts orders per category with one aggregate query, using the radio filters' rules plus
         * ListaPedido's NOVOCELIB exclusion and client join, but no search text. The collection
         * screen shows A COBRAR, FECHADOS and PEPINOS, e.g. 'A COBRAR: 4    /    FECHADOS: 2    /
         * PEPINOS: 1'; the other screen shows A FAZER, GERADOS and ENTREGUES.
         */
        public void MontaResumo() {
            String sql = "";
            int DIGITADOS = 0;
            int FECHADOS = 0;
            int PEPINOS = 0;
            int NOVOS = 0;
            int GERADOS = 0;
            int ENTREGUES = 0;

            String wResumo = "";
            btnResumo.setText("");

            sql = "SELECT ";
            sql = sql + " SUM(CASE WHEN (PEDIDOS.STATUS = 'DIGITADO' or PEDIDOS.STATUS = 'TRANSFERIDO')  THEN 1 ELSE 0 END) DIGITADOS, ";
            sql = sql + " SUM(CASE WHEN PEDIDOS.STATUS = 'FECHADO' THEN 1 ELSE 0 END) FECHADOS, ";
            sql = sql + " SUM(CASE WHEN PEDIDOS.STATUS = 'PEPINO' THEN 1 ELSE 0 END) PEPINOS, ";

            sql = sql + " SUM(CASE WHEN (PEDIDOS.STATUS = 'NOVO' or PEDIDOS.STATUS = 'NOVOCE')";
            sql = sql +         " AND ID_PEDIDO NOT IN (SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS) THEN 1 ELSE 0 END) NOVOS, ";

            sql = sql + " SUM(CASE WHEN (PEDIDOS.STATUS = 'NOVO' or PEDIDOS.STATUS = 'NOVOCE') AND ENTREGUE = 'SIM'";
            sql = sql +         " AND ID_PEDIDO IN (SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS) THEN 1 ELSE 0 END) ENTREGUES, ";


            sql = sql + " SUM(CASE WHEN (PEDIDOS.STATUS = 'NOVO' or PEDIDOS.STATUS = 'NOVOCE') AND COALESCE(ENTREGUE,'') != 'SIM'";
            sql = sql +         " AND ID_PEDIDO IN (SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS) THEN 1 ELSE 0 END) GERADOS ";

            sql = sql + " FROM PEDIDOS ";
            sql = sql + " INNER JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PEDIDOS.ID_SACOLEIRA ";
            sql = sql + " WHERE PEDIDOS.STATUS || COALESCE(PEDIDOS.ENTREGUE,'') != 'NOVOCELIB' ";

            Cursor cursor = helper.rawQuery(sql, null);
            if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                DIGITADOS = cursor.getInt(cursor.getColumnIndex("DIGITADOS"));
                FECHADOS = cursor.getInt(cursor.getColumnIndex("FECHADOS"));
                PEPINOS = cursor.getInt(cursor.getColumnIndex("PEPINOS"));
                NOVOS = cursor.getInt(cursor.getColumnIndex("NOVOS"));
                GERADOS = cursor.getInt(cursor.getColumnIndex("GERADOS"));
                ENTREGUES = cursor.getInt(cursor.getColumnIndex("ENTREGUES"));
            }
            cursor.close();

            if (Pri_Tela.equals("COBRANCA")) {
                wResumo = "A COBRAR: " + String.valueOf(DIGITADOS);
                wResumo = wResumo + "    /    FECHADOS: " + String.valueOf(FECHADOS);
                wResumo = wResumo + "    /    PEPINOS: " + String.valueOf(PEPINOS);
            } else {
                wResumo = "A FAZER: " + String.valueOf(NOVOS);
                wResumo = wResumo + "    /    GERADOS: " + String.valueOf(GERADOS);
                wResumo = wResumo + "    /    ENTREGUES: " + String.valueOf(ENTREGUES);
            }

            // setTextAppearance resets size, style and color, so the bold face and the white color
            // are applied after it.
            btnResumo.setTextAppearance(this.getBaseContext(), android.R.style.TextAppearance_Medium);
            btnResumo.setTypeface(null, Typeface.BOLD);
            btnResumo.setTextColor(Color.WHITE);
            btnResumo.setText("");
            btnResumo.setText(wResumo);
        }

        /**
         * Loads the SINCRONIZAAUTO flag of the first VENDEDORES row into the parameters, and any
         * exception stores NAO; onActivityResult reads it after the editor returns.
         */
        public void setSincronizaAuto() {
            try {
                String sql = "SELECT SINCRONIZAAUTO FROM VENDEDORES LIMIT 1 ";

                Cursor cursor = helper.rawQuery(sql, null);
                if ((cursor != null) && cursor.moveToFirst()) {
                    do {
                        mParametros.setMySincroniza(cursor.getString(cursor.getColumnIndex("SINCRONIZAAUTO")));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                mParametros.setMySincroniza("NAO");
            }
        }

        /**
         * Variant for the tapped client, used by the edit gate. It starts at -1 and adds each
         * closed or pepino order's sales, so no order gives -1 and orders of 300 and 100 give 399.
         */
        public double ValorVendaAtual() {
            String sql = "";
            double retorno = -1.0;

            sql = sql + " SELECT SUM(VLVENDAPEDIDO + VLVENPEDSEMCOMISSAO + VLVENPEDCOMISSAOFIXA) AS 'TOTAL' ";
            sql = sql + " FROM PEDIDOS ";
            sql = sql + " WHERE ID_SACOLEIRA = ? ";
            sql = sql + " AND (STATUS = 'FECHADO' OR STATUS = 'PEPINO') ";
            sql = sql + " GROUP BY ID_PEDIDO ";

            Cursor cursor=helper.rawQuery(sql, new String[]{String.valueOf(this.PRI_Cliente)});
            if ((cursor != null) && (cursor.getCount() > 0)) {
                if (cursor.moveToFirst()) {
                    do {
                        retorno = retorno + (cursor.getDouble(cursor.getColumnIndex("TOTAL")));
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return retorno;
        }

        /**
         * Asks whether to edit an order whose client sells below the goal. After the GPS gate, Sim
         * opens the editor as Editar does and also clears the singleton's pagou flag; Não does
         * nothing.
         */
        public void ConfirmaValorMeta() {
            boolean bGPS;

            if (mParametros.getMyGpsObrigatorio().equals("SIM")) {
                bGPS = ChecaGPS();
                if (!bGPS) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        try {
                            createNoGpsDialog();
                            return;
                        } catch (Exception e10) {
                            e10.getMessage();
                            return;
                        }
                    } else {
                        String provider;
                        try {
                            provider = Settings.Secure.getString(getContentResolver(), "location_providers_allowed");
                            return;
                        } catch (Exception e11) {
                            e11.getMessage();
                            return;
                        }
                    }
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mDados.setId(PRI_ID);
                    mDados.setPedido(PRI_Pedido);
                    mDados.setOperacao("A");
                    mDados.setStatus(PRI_Status);
                    mDados.setPerComissao(PRI_PerComissao);
                    mDados.setPagou(false);
                    mParametros.setMySalvar(false);
                    mParametros.setMyGravou(false);
                    Intent intent = new Intent(getBaseContext(), PedidosActivity.class);
                    startActivityForResult(intent, REQ_CODE);
                    Intent myIntent = new Intent();
                    myIntent.putExtra("_id", PRI_ID);
                    setResult(1, myIntent);
                }
            });
            builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setMessage("Últ. Cobrança abaixo da meta, deseja continuar?");
            builder.show();
        }

        /**
         * Asks whether to include personal data in the summary print. The switch writes into a
         * one-element array the listeners can change. Confirmar, the negative button, stores
         * resumo, complete and the choice, then starts PrinterActivity. show() does not wait, so
         * the returned value is read before the user touches the switch, and the choice acts only
         * through Confirmar.
         */
        private boolean ImprimeDadosPessoais() {
            final boolean[] bRetorno = {false};

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setIcon(android.R.drawable.ic_dialog_alert);
            alert.setTitle("Atenção");

            LinearLayout umLayout = new LinearLayout(this);
            umLayout.setOrientation(1);

            Switch aSwitchLogin = new Switch(this.getBaseContext());
            aSwitchLogin.setTextColor(Color.BLACK);
            aSwitchLogin.setTypeface(null, Typeface.BOLD);
            aSwitchLogin.setGravity(Gravity.LEFT);
            aSwitchLogin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            aSwitchLogin.setPadding(15, 18, 15, 15);
            aSwitchLogin.setText("IMPRIMIR DADOS PESSOAIS");
            aSwitchLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        bRetorno[0] = true;
                    } else {
                        bRetorno[0] = false;
                    }
                }
            });

            umLayout.addView(aSwitchLogin);

            alert.setView(umLayout);

            alert.setNegativeButton("Confirmar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    mParametros.setMyResumo(true);
                    mParametros.setMyPrintDadosPessoais(bRetorno[0]);
                    mParametros.setMyPrintCompleto(true);
                    mParametros.setMyTipo(PRI_Status);
                    mParametros.setMyPedido(PRI_Pedido);
                    startActivity(new Intent(getBaseContext(), PrinterActivity.class));
                    Intent myIntent = new Intent();
                    myIntent.putExtra("_id", PRI_ID);
                    setResult(1, myIntent);
                }
            });
            alert.setPositiveButton("Voltar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
            alert.create().show();
            return bRetorno[0];
        }

    /**
     * Asks whether to print the collection in the complete layout. Confirmar stores resumo off,
     * personal data off, complete as chosen, the status and the order, starts PrinterActivity and
     * presets the result to the order's _id. As in ImprimeDadosPessoais, the returned value is
     * read before the user chooses.
     */
    private boolean ImprimeCobranca() {
        final boolean[] resp = { false };
        AlertDialog.Builder builder;
        AlertDialog dialog;
        builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("Atenção");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Switch s = new Switch(getBaseContext());

        s.setTextColor(Color.BLACK);
        s.setTypeface(null, Typeface.BOLD);
        s.setGravity(Gravity.LEFT);
        s.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        s.setPadding(15, 18, 15,15);

        s.setText(" COMPLETO");
        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    resp[0] = true;
                } else {
                    resp[0] = false;
                }
            }
        });

        layout.addView(s);
        builder.setView(layout);

        builder.setNegativeButton("Confirmar",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {

                        mParametros.setMyResumo(false); //Resumo

                        mParametros.setMyPrintDadosPessoais(false); //DadosPessoais

                        mParametros.setMyPrintCompleto(resp[0]);

                        mParametros.setMyTipo(PRI_Status);

                        mParametros.setMyPedido(PRI_Pedido); //Numero do Pedido

                        startActivity(new Intent(getBaseContext(),
                                PrinterActivity.class));
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("_id", PRI_ID);
                        setResult(1, returnIntent);
                    }
                });

        builder.setPositiveButton("Voltar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });

        dialog = builder.create();
        dialog.show();

        return resp[0];

    }

    /**
     * Share version of ImprimeDadosPessoais: on Confirmar the summary text is built with the
     * chosen personal-data flag, saved as a Resumo PDF, and shared if saving succeeded.
     */
    private boolean CompartilharDadosPessoais() {
        final boolean[] resp = { false };
        AlertDialog.Builder builder;
        AlertDialog dialog;
        builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("Atenção");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Switch s = new Switch(getBaseContext());

        s.setTextColor(Color.BLACK);
        s.setTypeface(null, Typeface.BOLD);
        s.setGravity(Gravity.LEFT);
        s.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        s.setPadding(15, 18, 15,15);

        s.setText("IMPRIMIR DADOS PESSOAIS");
        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    resp[0] = true;
                } else {
                    resp[0] = false;
                }
            }
        });

        layout.addView(s);
        builder.setView(layout);

        builder.setNegativeButton("Confirmar",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {

                        mParametros.setMyResumo(true); //Resumo

                        mParametros.setMyPrintDadosPessoais(resp[0]); //DadosPessoais

                        mParametros.setMyPrintCompleto(false);

                        mParametros.setMyTipo(PRI_Status);

                        mParametros.setMyPedido(PRI_Pedido); //Numero do Pedido



                        String sconteudo = doPrintText();

                        if (!sconteudo.equals(""))
                        {
                            if (createPdf("Resumo", sconteudo))
                            {
                                onClickWhatsApp("Resumo");
                            }
                        }

                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("_id", PRI_ID);
                        setResult(1, returnIntent);
                    }
                });

        builder.setPositiveButton("Voltar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });

        dialog = builder.create();
        dialog.show();

        return resp[0];

    }

    /**
     * Share version of ImprimeCobranca: Confirmar picks doPrintText or doPrintTextvr16 by the
     * COMPLETO switch, writes a Pedido PDF and shares it.
     */
    private boolean CompartilharCobranca() {
        final boolean[] resp = { false };
        AlertDialog.Builder builder;
        AlertDialog dialog;
        builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("Atenção");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Switch s = new Switch(getBaseContext());

        s.setTextColor(Color.BLACK);
        s.setTypeface(null, Typeface.BOLD);
        s.setGravity(Gravity.LEFT);
        s.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        s.setPadding(15, 18, 15,15);

        s.setText(" COMPLETO");
        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    resp[0] = true;
                } else {
                    resp[0] = false;
                }
            }
        });

        layout.addView(s);
        builder.setView(layout);

        builder.setNegativeButton("Confirmar",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {

                        mParametros.setMyResumo(false); //Resumo

                        mParametros.setMyPrintDadosPessoais(false); //DadosPessoais

                        mParametros.setMyPrintCompleto(resp[0]);

                        mParametros.setMyTipo(PRI_Status);

                        mParametros.setMyPedido(PRI_Pedido); //Numero do Pedido

                        // Full text when "COMPLETO" is on, otherwise the short layout
                        String sconteudo;
                        if (resp[0])
                        {
                            sconteudo = doPrintText();
                        }
                        else
                        {
                            sconteudo = doPrintTextvr16();
                        }

                        if (!sconteudo.equals(""))
                        {
                            if (createPdf("Pedido", sconteudo))
                            {
                                onClickWhatsApp("Pedido");
                            }
                        }

                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("_id", PRI_ID);
                        setResult(1, returnIntent);
                    }
                });

        builder.setPositiveButton("Voltar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });

        dialog = builder.create();
        dialog.show();

        return resp[0];

    }

    /**
     * Validates and saves a CPF or CNPJ for the tapped client. Input with digits must clean to 11
     * digits passing ValidaCPF or 14 passing ValidaCNPJ; otherwise it alerts and returns false.
     * Input that cleans to nothing skips validation and writes nothing. The saved value has its
     * separators removed and is quoted by sqlEscapeString. The client status becomes ALTEROU
     * unless it is NOVO, and ORIGEM becomes DB.
     */
    public boolean GravarCPF(String CPFGravar)
    {
        if (!Funcoes.LimpaCPF(CPFGravar).equals("")) {
            if (Funcoes.LimpaCNPJ(CPFGravar).length() == 11) {
                if (Funcoes.ValidaCPF(CPFGravar)
                        && Funcoes.LimpaCNPJ(CPFGravar).length() >= 11) {
                } else {
                    MsgAlerta("Atenção", "CPF Inválido!");
                    return false;
                }
            } else if (Funcoes.LimpaCNPJ(CPFGravar).length() == 14) {
                if (Funcoes.ValidaCNPJ(CPFGravar)
                        && Funcoes.LimpaCNPJ(CPFGravar).length() >= 14) {
                } else {
                    MsgAlerta("Atenção", "CNPJ Inválido!");
                        return false;
                }
            } else {
                MsgAlerta("Atenção", "CPF/CNPJ Inválido!");
                return false;
            }
        }

        String xcodigo = Funcoes.RemoveCaracteres(CPFGravar);

        if (!xcodigo.equals("")) {
            String SQL = " UPDATE SACOLEIRAS SET ";
            SQL += " CPF = " + DatabaseUtils.sqlEscapeString(xcodigo) + ", ";
            SQL += " STATUS = CASE WHEN STATUS != 'NOVO' THEN 'ALTEROU' ELSE STATUS END, ";
            SQL += " ORIGEM = 'DB' ";
            SQL += " WHERE ID_SACOLEIRA = " + DatabaseUtils.sqlEscapeString(PRI_Cliente) + " ";

            helper.execSQL(SQL);
        }

        return true;
    }

    /**
     * Validates and saves the tapped client's contact number. Non-empty input with fewer than 11
     * digits is refused with an alert; otherwise the cleaned digits are written like the CPF, with
     * the same ALTEROU rule. Empty input writes nothing and returns true.
     */
    public boolean GravarContatoSMS(String edtcontatoSMS) {
        if (!edtcontatoSMS.equals("") && Funcoes.LimpaTEL(edtcontatoSMS).length() < 11) {
            MsgAlerta("Atenção", "WHATSAPP/SMS Inválido!");
            return false;
        }

        String xcodigo = Funcoes.RemoveCaracteres(edtcontatoSMS);

        if (!xcodigo.equals("")) {
            String SQL = " UPDATE SACOLEIRAS SET ";
            SQL += " CONTATOSMS = " + DatabaseUtils.sqlEscapeString(xcodigo) + ", ";
            SQL += " STATUS = CASE WHEN STATUS != 'NOVO' THEN 'ALTEROU' ELSE STATUS END, ";
            SQL += " ORIGEM = 'DB' ";
            SQL += " WHERE ID_SACOLEIRA = " + DatabaseUtils.sqlEscapeString(PRI_Cliente) + " ";

            helper.execSQL(SQL);
        }

        return true;
    }

    /**
     * True when any item of the order has remarked output (QTDSAIDAREMARCADA > 0); used to refuse
     * zeroing.
     */
    public boolean PedidoComRemarcacao(String sPedido) {
        String SQLComRemarcacao = "SELECT ID_PEDIDO FROM PEDIDOSARTIGOS ITENS WHERE ITENS.ID_PEDIDO = '"
                + sPedido + "' AND ITENS.QTDSAIDAREMARCADA > 0 LIMIT 1 ";
        Cursor curPedidoComRemarcacao = helper.rawQuery(SQLComRemarcacao,
                null);
        boolean RetPedRemar = false;
        if (curPedidoComRemarcacao.moveToFirst()) {
            do {
                RetPedRemar = true;
            } while (curPedidoComRemarcacao.moveToNext());
        }
        curPedidoComRemarcacao.close();
        return RetPedRemar;
    }

    /**
     * True only when the client already has a new order with items in the current period and one
     * restricting parameter is set. Those are change mode 'Fec. e Sem Pep.' or 'Cobrado', or a
     * positive pepino percentage or value for new orders or reactivation. CreateMenu uses it to
     * decide on Zerar.
     */
    private boolean ExisteNovosParametros() {
        boolean ExisteNovo = JaExisteNovo();

        boolean npar = false;

        if (ExisteNovo) {
            if (mParametros.getMyAlterar().equals("Fec. e Sem Pep.")
                    || mParametros.getMyAlterar().equals("Cobrado")
                    || mParametros.getMyPercPepPedidoNovo() > 0
                    || mParametros.getMyValorPepPedidoNovo() > 0
                    || mParametros.getMyValorPepPedidoNovoReativar() > 0) {
                npar = true;
            } else {
                npar = false;
            }
        }

        return npar;
    }

    /**
     * True for a closed or pepino order that was already returned to the company (ENTREGUE LIB).
     */
    private boolean EntregueLIB() {
        boolean result = false;

        result = ((PRI_Status.equals("FECHADO")) || (PRI_Status.equals("PEPINO"))) && PRI_Entregue.equals("LIB");

        return result;
    }

    /**
     * True when this vendor's row for the order has a non-empty closing time HRFECHAMENTO; a null
     * id is searched as 0.
     */
    public boolean JaFezPagamento(String codPedido, String codVendedor)
    {
        if (codPedido == null)
            codPedido = "0";

        if (codVendedor == null)
            codVendedor = "0";

        String selectQuery = "SELECT HRFECHAMENTO FROM PEDIDOS ";
        selectQuery += " WHERE ID_PEDIDO = " + codPedido + " ";
        selectQuery += " AND ID_VENDEDOR = " + codVendedor + " ";
        selectQuery += " LIMIT 1 ";

        Cursor cursor = helper.rawQuery(selectQuery, null);

        boolean retorno = false;

        if (cursor.getCount() > 0)
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    retorno = !cursor.getString(cursor.getColumnIndex("HRFECHAMENTO")).equals("");
                } while (cursor.moveToNext());
            }

        }
        cursor.close();

        return retorno;
    }


    /**
     * True when the tapped client has a NOVO or NOVOCE order with items in the current praça, with
     * this vendor as first or second vendor. Its ANOSEMPED must equal getMyAnoSemCob and its
     * ANOSEMCOB getMyAnoSemProx. An empty client id returns false without querying.
     */
    public boolean JaExisteNovo() {

        if (PRI_Cliente.equals("")) {
            return false;
        }

        String SQLNovo = "";

        SQLNovo = SQLNovo + "SELECT P.ID_PEDIDO FROM PEDIDOS P ";

        SQLNovo = SQLNovo
                + " INNER JOIN PEDIDOSARTIGOS A ON A.ID_PEDIDO = P.ID_PEDIDO ";

        SQLNovo = SQLNovo + " WHERE P.ID_SACOLEIRA = '" + PRI_Cliente + "' ";

        SQLNovo = SQLNovo + " AND (P.STATUS = 'NOVO' OR P.STATUS = 'NOVOCE') ";

        SQLNovo = SQLNovo + " AND P.ID_PRACA = " + mParametros.getMyPraca();

        SQLNovo = SQLNovo + " AND (P.ID_VENDEDOR = " + mParametros.getMyVendedor()
                + " OR P.ID_VENDEDOR2 = " + mParametros.getMyVendedor() + ") ";

        SQLNovo = SQLNovo + " AND P.ANOSEMPED = '" + mParametros.getMyAnoSemCob() + "' ";

        SQLNovo = SQLNovo + " AND P.ANOSEMCOB = '" + mParametros.getMyAnoSemProx() + "' ";

        SQLNovo = SQLNovo + " LIMIT 1 ";

        Cursor cursor = helper.rawQuery(SQLNovo, null);

        boolean retorno = false;

        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {

                do {
                    retorno = true;
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null) {

            cursor.close();
        }

        return retorno;
    }

    /**
     * True when the order's client has status VENDEDOR; such orders are refused for edit,
     * delivery, client change and merge.
     */
    public boolean PedidoVendedor(String pedido) {
        String Sql = " SELECT ID_PEDIDO FROM PEDIDOS PED ";
        Sql += " INNER JOIN SACOLEIRAS SAC ON SAC.ID_SACOLEIRA = PED.ID_SACOLEIRA ";
        Sql += " WHERE PED.ID_PEDIDO = '" + pedido + "' AND SAC.STATUS = 'VENDEDOR' LIMIT 1 ";
        Cursor curPedidoComRemarcacao = helper.rawQuery(Sql, null);
        boolean bVendedor = false;
        if (curPedidoComRemarcacao.moveToFirst()) {
            do {
                bVendedor = true;
            } while (curPedidoComRemarcacao.moveToNext());
        }
        curPedidoComRemarcacao.close();

        return bVendedor;
    }

    /**
     * Same test for client status ABERTURA, which blocks the same actions except client change.
     */
    public boolean PedidoAbertura(String pedido) {
        String Sql = " SELECT ID_PEDIDO FROM PEDIDOS PED ";
        Sql += " INNER JOIN SACOLEIRAS SAC ON SAC.ID_SACOLEIRA = PED.ID_SACOLEIRA ";
        Sql += " WHERE PED.ID_PEDIDO = '" + pedido + "' AND SAC.STATUS = 'ABERTURA' LIMIT 1 ";
        Cursor curPedidoComRemarcacao = helper.rawQuery(Sql, null);
        boolean bVendedor = false;
        if (curPedidoComRemarcacao.moveToFirst()) {
            do {
                bVendedor = true;
            } while (curPedidoComRemarcacao.moveToNext());
        }
        curPedidoComRemarcacao.close();

        return bVendedor;
    }

    /**
     * Collects divergences of the tapped order before a return to company, using three queries. It
     * looks for returned items on an order still DIGITADO or TRANSFERIDO, pepino or payment values
     * that disagree, and payment totals that differ from its non-excluded PAGAMENTOS. Each hit
     * adds 'id - name' to one list dialog, and any hit returns true, which blocks the return.
     */
    public boolean ValidaP() {
        ArrayAdapter<String> adapterMulPedidos = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1);
        boolean RetDevolvida = false;

        String SQL = "";
        SQL = SQL
                + "SELECT DISTINCT ITENS.ID_PEDIDO, DESCRICAODASACOLEIRA  ";

        SQL = SQL + " FROM " + "PEDIDOSARTIGOS ITENS ";

        SQL = SQL + " INNER JOIN PEDIDOS ON PEDIDOS.ID_PEDIDO = ITENS.ID_PEDIDO ";

        SQL = SQL + " LEFT JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PEDIDOS.ID_SACOLEIRA ";

        SQL = SQL
                + " WHERE (PEDIDOS.STATUS = 'DIGITADO' OR PEDIDOS.STATUS = 'TRANSFERIDO') AND ITENS.QTDDEVOLVIDA > 0 ";

        SQL = SQL + " AND PEDIDOS.ID_PEDIDO = " + PRI_Pedido;

        SQL = SQL + " ORDER BY PEDIDOS.ID_PEDIDO";

        Cursor curPedidoComDevolucao = helper.rawQuery(SQL, null);

        if (curPedidoComDevolucao.getCount() > 0) {

            if (curPedidoComDevolucao.moveToFirst()) {

                do {
                    RetDevolvida = true;

                    adapterMulPedidos.add(curPedidoComDevolucao.getString(curPedidoComDevolucao.getColumnIndex("ID_PEDIDO"))
                            + " - "
                            + curPedidoComDevolucao.getString(curPedidoComDevolucao.getColumnIndex("DESCRICAODASACOLEIRA")));

                } while (curPedidoComDevolucao.moveToNext());
            }
        }

        if (curPedidoComDevolucao != null) {
            curPedidoComDevolucao.close();
        }

        String sqlPepino = " SELECT DISTINCT ID_PEDIDO, DESCRICAODASACOLEIRA ";
        sqlPepino = sqlPepino + " FROM PEDIDOS ";
        sqlPepino = sqlPepino
                + " LEFT JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = PEDIDOS.ID_SACOLEIRA ";

        sqlPepino = sqlPepino
                + " WHERE ((PEDIDOS.STATUS = 'FECHADO' AND PEDIDOS.VLPEPINO > 0) ";

        sqlPepino = sqlPepino
                + " OR ((PEDIDOS.STATUS = 'FECHADO' OR PEDIDOS.STATUS = 'PEPINO') ";
        // Received must equal the sum of the five payment types, compared after rounding both to 2
        // decimals.
        sqlPepino = sqlPepino + " AND (ROUND(VLRECEBIDO,2) != ROUND(VLDINHEIRO + VLCHEQUE + VLCARTAO + VLBOLETO + VLDEPOSITO,2)) ) ";

        sqlPepino = sqlPepino
                + " OR (PEDIDOS.STATUS = 'PEPINO' AND ( ";

        sqlPepino = sqlPepino + " ( PEDIDOS.VLPEPINO = 0) ";

        sqlPepino = sqlPepino + " OR (VLPEPINO < 0) ";

        // A pepino must match liquid minus received within 0.05. A pepino of 50 with liquid 200
        // and received 150.03 differs by 0.03 and passes; with received 140 it differs by 10 and
        // the order is listed.
        sqlPepino = sqlPepino + " OR (VLPEPINO > 0 AND ABS(VLPEPINO - (VLLIQRECEBIDO - VLRECEBIDO)) > 0.05) ";

        sqlPepino = sqlPepino + " ) ) ) ";

        sqlPepino = sqlPepino + " AND PEDIDOS.ID_PEDIDO = " + PRI_Pedido;

        sqlPepino = sqlPepino + " ORDER BY PEDIDOS.ID_PEDIDO ";

        Cursor curPedidoDivergente = helper.rawQuery(sqlPepino, null);

        if (curPedidoDivergente.getCount() > 0) {

            if (curPedidoDivergente.moveToFirst()) {

                do {
                    RetDevolvida = true;

                    adapterMulPedidos.add(curPedidoDivergente.getString(curPedidoDivergente.getColumnIndex("ID_PEDIDO"))
                            + " - "
                            + curPedidoDivergente.getString(curPedidoDivergente.getColumnIndex("DESCRICAODASACOLEIRA")));

                } while (curPedidoDivergente.moveToNext());
            }
        }

        if (curPedidoDivergente != null) {

            curPedidoDivergente.close();
        }

        SQL = " Select PEDIDOS.ID_PEDIDO, DESCRICAODASACOLEIRA ";

        SQL = SQL + " from PEDIDOS ";

        SQL = SQL
                + " INNER JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PEDIDOS.ID_SACOLEIRA ";

        SQL = SQL + " where ROUND(PEDIDOS.VLBOLETO + PEDIDOS.VLCARTAO + PEDIDOS.VLCHEQUE + PEDIDOS.VLDINHEIRO + PEDIDOS.VLDEPOSITO,2) <> ";

        // When the order has no matching payment rows the subquery sum is NULL, the comparison is
        // NULL, and the order is not listed.
        SQL = SQL + " ROUND((select sum(PAGAMENTOS.VLBOLETO + PAGAMENTOS.VLCARTAO + PAGAMENTOS.VLCHEQUE + PAGAMENTOS.VLDINHEIRO + PAGAMENTOS.VLDEPOSITO ) ";
        SQL = SQL + " from PAGAMENTOS ";
        SQL = SQL + " where PAGAMENTOS.ID_PEDIDO = PEDIDOS.ID_PEDIDO and PAGAMENTOS.EXCLUIDO <> 'SIM' and PAGAMENTOS.recpepinofec <> 'NAO'),2) ";

        SQL = SQL + " AND PEDIDOS.ID_PEDIDO = " + PRI_Pedido;

        SQL = SQL + " ORDER BY PEDIDOS.ID_PEDIDO";

        Cursor curPedidoPgtDiferente = helper.rawQuery(SQL, null);

        if (curPedidoPgtDiferente.getCount() > 0) {

            if (curPedidoPgtDiferente.moveToFirst()) {

                do {
                    RetDevolvida = true;

                    adapterMulPedidos.add(curPedidoPgtDiferente.getString(curPedidoPgtDiferente.getColumnIndex("ID_PEDIDO"))
                            + " - "
                            + curPedidoPgtDiferente.getString(curPedidoPgtDiferente.getColumnIndex("DESCRICAODASACOLEIRA")));

                } while (curPedidoPgtDiferente.moveToNext());
            }
        }

        if (curPedidoPgtDiferente != null) {

            curPedidoPgtDiferente.close();
        }

        if (adapterMulPedidos.getCount() > 0) {
            AlertDialog.Builder builderListMul = new AlertDialog.Builder(this);
            builderListMul.setTitle("Pedido com Divergência de Pagamento!");

            builderListMul.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            builderListMul.setAdapter(adapterMulPedidos,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            builderListMul.show();
        }

        return RetDevolvida;
    }

    /**
     * Non-blocking alert with a single OK; callers that stop an action return right after showing
     * it.
     */
    public void MsgAlerta (String aTitulo, String aTexto)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(ListarPedidosActivity.this);
        alert.setTitle(aTitulo);
        alert.setMessage(aTexto);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setNeutralButton("OK", null);
        alert.show();
    }

    /**
     * Explains that location is required; Ativar opens the system location settings.
     */
    private void createNoGpsDialog() {

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                if (id == DialogInterface.BUTTON_POSITIVE) {
                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Por favor ative seu GPS para usar esse aplicativo.")
                .setPositiveButton("Ativar", listener)
                .create();
        builder.show();
    }

    /**
     * Reports whether location is on. From API 28 it uses LocationManager.isLocationEnabled;
     * earlier it reads the LOCATION_MODE setting, where a missing value counts as off.
     */
    private boolean ChecaGPS() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager locationManager = (LocationManager) getBaseContext().getSystemService(Context.LOCATION_SERVICE);
            return locationManager.isLocationEnabled();
        } else {
            int mode = Settings.Secure.getInt(getBaseContext().getContentResolver(), Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_OFF);
            return (mode != Settings.Secure.LOCATION_MODE_OFF);
        }
    }

    /**
     * Dispatches on the result code only. Code 9, returned after a client update, opens the editor
     * and returns without reloading. Any other code reloads the list first. Then 7 restarts this
     * screen in NOVO mode, and 0 (RESULT_CANCELED, also what a screen returns when it finishes
     * without setResult) may start synchronisation and may share a PDF; both 0 branches can run.
     * The order singleton is cleared at the end of each path except 9.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 9) {
            Editar();
            return;
        }

        ListaPedido(true);

        if (resultCode == 7) {
            finish();
            onDestroy();
            mParametros.setTela("NOVO");
            startActivity(new Intent(getBaseContext(), ListarPedidosActivity.class));
        }
        // Sync runs only when auto-sync is SIM and the editor set gravou; this screen finishes and
        // SincronizaActivity opens with fechar set to nao.
        if (resultCode == 0)
            if (mParametros.getMySincroniza().equals("SIM"))
                if (mParametros.getMyGravou()) {
                    finish();
                    onDestroy();
                    Intent intent = new Intent(getBaseContext(), SincronizaActivity.class);
                    intent.putExtra("fechar", "nao");
                    startActivityForResult(intent, REQ_CODE);
                }
        // When the share flag is SIM, the order text becomes a Pedido PDF and is shared, and the
        // flag is then cleared so this fires once.
        if (resultCode == 0)
            if (mParametros.getMyCompartilha().equals("SIM")) {

                String formatedContent = doPrintText();  //Gera String Formatada, para montar o PDF ...

                if (!formatedContent.equals(""))
                    if (createPdf("Pedido", formatedContent))
                        onClickWhatsApp("Pedido");

                Intent intent = new Intent();
                intent.putExtra("_id", PRI_ID);
                setResult(1, intent);

                mParametros.setMyCompartilha("");
            }
        mDados.DestroyPedido();
    }

    /**
     * Clears the order singleton and closes the list cursor.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mDados.DestroyPedido();
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Holds the views of one inflated row, so getView finds them through the row's tag instead of
     * looking them up again.
     */
    class ViewHolder {

        ImageButton btnDown;
        ImageButton btnUp;
        TextView edCliente;
        TextView edPedido;
        TextView edStatus;
        TextView edValor;
        TextView edVlPepino;
        TextView edEndereco;
        TextView edRetorno;
        TextView edRetornarDia;
        TextView edDevolvidoEmpresa;
        EditText edOrdenacao;
        TextView edTelefone;

    }

    /**
     * Adapter over PedidosArray, and ListaPedido creates a new one for each load. getItem returns
     * the row's map and getItemId its position.
     */
    class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (PedidosArray == null)
                return 0;

            return PedidosArray.size();
        }

        @Override
        public Object getItem(int position) {
            Object element = PedidosArray.get(position);
            return element;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given; otherwise it inflates
            // listar_pedidos_principal and tags it with a new holder.
            View m_turnoRow = convertView;
            ViewHolder holder;

            if (m_turnoRow == null) {

                m_turnoRow = LayoutInflater.from(ListarPedidosActivity.this).inflate(R.layout.listar_pedidos_principal, parent, false);
                holder = new ViewHolder();

                holder.edCliente = m_turnoRow.findViewById(R.id.edCliente);
                holder.edPedido = m_turnoRow.findViewById(R.id.edPedido);
                holder.edStatus = m_turnoRow.findViewById(R.id.edStatus);
                holder.edValor = m_turnoRow.findViewById(R.id.edValor);
                holder.edVlPepino = m_turnoRow.findViewById(R.id.edVlPepino);
                holder.edEndereco = m_turnoRow.findViewById(R.id.edEndereco);
                holder.edRetorno = m_turnoRow.findViewById(R.id.edRetorno);
                holder.edRetornarDia = m_turnoRow.findViewById(R.id.edRetornarDia);
                holder.edDevolvidoEmpresa = m_turnoRow.findViewById(R.id.edDevolvidoEmpresa);
                holder.edOrdenacao = m_turnoRow.findViewById(R.id.edOrdenacao);
                holder.edTelefone = m_turnoRow.findViewById(R.id.edTelefone);

                holder.btnUp = m_turnoRow.findViewById(R.id.btnUp);
                holder.btnDown = m_turnoRow.findViewById(R.id.btnDown);

                m_turnoRow.setTag(holder);
            } else {
                holder = (ViewHolder) m_turnoRow.getTag();
            }

            // UP: amplia a área de toque do botão
            final View parentUp = (View) holder.btnUp.getParent();
            // The up and down buttons' hit areas grow by 100 pixels on each side, and the position
            // box's by 20 above and below, 100 to the left and 20 to the right. The work is posted
            // so it runs after layout, when getHitRect returns real bounds. A view keeps a single
            // TouchDelegate, so each setTouchDelegate on a parent replaces the one set before on
            // that parent.
            final ViewHolder viewHolder = holder;
            parentUp.post(new Runnable() {
                @Override
                public void run() {
                    final Rect rect = new Rect();
                    viewHolder.btnUp.getHitRect(rect);
                    rect.top -= 100;
                    rect.left -= 100;
                    rect.bottom += 100;
                    rect.right += 100;
                    parentUp.setTouchDelegate(new TouchDelegate(rect, viewHolder.btnUp));
                }
            });


            // DOWN
            final View parentDown = (View) holder.btnDown.getParent();
            parentDown.post(new Runnable() {
                @Override
                public void run() {
                    final Rect rect = new Rect();
                    viewHolder.btnDown.getHitRect(rect);
                    rect.top -= 100;
                    rect.left -= 100;
                    rect.bottom += 100;
                    rect.right += 100;
                    parentDown.setTouchDelegate(new TouchDelegate(rect, viewHolder.btnDown));
                }
            });

            // ORDEM
            final View parentOrdem = (View) holder.edOrdenacao.getParent();
            parentOrdem.post(new Runnable() {
                @Override
                public void run() {
                    final Rect rect = new Rect();
                    viewHolder.edOrdenacao.getHitRect(rect);
                    rect.top -= 20;
                    rect.left -= 100;
                    rect.bottom += 20;
                    rect.right += 20;
                    parentOrdem.setTouchDelegate(new TouchDelegate(rect, viewHolder.edOrdenacao));
                }
            });

            // Tapping the position box opens the position dialog for this row; a missing order or
            // a non-numeric position falls back to an empty string and 0.
            holder.edOrdenacao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String string_pedido = "";
                    int MyOrdenacao = 0;

                    try {
                        string_pedido = PedidosArray.get(position).get("pedido");
                    } catch (Exception ex) {
                    }

                    try {
                        MyOrdenacao = Integer.parseInt( PedidosArray.get(position).get("ordenacao") );
                    } catch (Exception ex) {
                    }

                    DisplayGetQtd(string_pedido, MyOrdenacao,position);

                    return;
                }
            });


            // Troca a ordenação com o item anterior
            holder.btnUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String pedido = "";
                    String pedidoOld = "";
                    int ordemOld = 0;
                    int ordem = 0;

                    // Up swaps positions with the row above through two UPDATEs by order number,
                    // so rows at positions 3 and 2 end at 2 and 3. The first row has nothing above
                    // it and returns. After the reload the list scrolls so index position - 1,
                    // where the moved order now sits, keeps the previous top offset.
                    int posTemp = position - 1;
                    if (posTemp < 0)
                        return;
                        pedidoOld = PedidosArray.get(posTemp).get("pedido");
                        ordemOld = Integer.parseInt(PedidosArray.get(posTemp).get("ordenacao"));
                        pedido = PedidosArray.get(position).get("pedido");
                        ordem = Integer.parseInt(PedidosArray.get(position).get("ordenacao"));

                        String strUpdate = " UPDATE PEDIDOSORDER SET ";
                        strUpdate += " ORDENACAO = " + String.valueOf(ordemOld);
                        strUpdate += " WHERE ID_PEDIDO = " + pedido;
                        helper.execSQL(strUpdate);
                        strUpdate = " UPDATE PEDIDOSORDER SET ";
                        strUpdate += " ORDENACAO = " + String.valueOf(ordem);
                        strUpdate += " WHERE ID_PEDIDO = " + pedidoOld;
                        helper.execSQL(strUpdate);
                        ListaPedido(true);

// Lê o index atual
                        int currentPosition = listViewScore.getFirstVisiblePosition();

// Calcula o scroll do view
                        int offsetTop;
                        View vw = listViewScore.getChildAt(0);
                        if (vw == null) {
                            offsetTop = 0;
                        } else {
                            offsetTop = vw.getTop() - listViewScore.getPaddingTop();
                        }

                        listViewScore.setSelectionFromTop(position - 1, offsetTop);
                }
            });

            // Troca a ordenação com o item seguinte
            holder.btnDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String pedido = "";
                    String pedidoOld = "";

                    int ordem = 0;
                    int ordemOld = 0;

                    // Down mirrors Up with the row below, and the last row returns. The list then
                    // scrolls to index position, which now holds the order that moved up, keeping
                    // the previous offset.
                    int posTemp = position + 1;
                    if (posTemp >= PedidosArray.size())
                        return;

                    pedido = PedidosArray.get(position).get("pedido");
                    ordem = Integer.parseInt(PedidosArray.get(position).get("ordenacao"));
                    pedidoOld = PedidosArray.get(posTemp).get("pedido");
                    ordemOld = Integer.parseInt(PedidosArray.get(posTemp).get("ordenacao"));
                    String strUpdate = " UPDATE PEDIDOSORDER SET ";
                    strUpdate += " ORDENACAO = " + String.valueOf(ordemOld);
                    strUpdate += " WHERE ID_PEDIDO = " + pedido;
                    helper.execSQL(strUpdate);
                    strUpdate = " UPDATE PEDIDOSORDER SET ";
                    strUpdate += " ORDENACAO = " + String.valueOf(ordem);
                    strUpdate += " WHERE ID_PEDIDO = " + pedidoOld;
                    helper.execSQL(strUpdate);
                    ListaPedido(true);

// Lê o index atual
                    int currentPosition = listViewScore.getFirstVisiblePosition();

// Calcula o scroll do view
                    int offsetTop;
                    View vw = listViewScore.getChildAt(0);
                    if (vw == null) {
                        offsetTop = 0;
                    } else {
                        offsetTop = vw.getTop() - listViewScore.getPaddingTop();
                    }

                    listViewScore.setSelectionFromTop(position, offsetTop);

                }
            });

            m_turnoRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row tap copies this row's values into the PRI_* fields that CreateMenu and
                    // MenuChoice read, then opens the context menu. percomissao and valor are
                    // parsed back from the strings ListaPedido stored.
                    PRI_ID = PedidosArray.get(position).get("_id");

                    PRI_Cliente = PedidosArray.get(position).get("id_cliente");
                    PRI_Pedido = PedidosArray.get(position).get("pedido");

                    PRI_PerComissao = Double.parseDouble(PedidosArray.get(position).get("percomissao"));

                    PRI_Nome = PedidosArray.get(position).get("cliente");
                    PRI_Cidade = PedidosArray.get(position).get("cidade");
                    PRI_Status = PedidosArray.get(position).get("status");
                    PRI_CPF = PedidosArray.get(position).get("cpf");
                    PRI_Entregue = PedidosArray.get(position).get("devolvidoempresa");
                    PRI_ContatoSMS = PedidosArray.get(position).get("contatosms");
                    PRI_DtRetorno = PedidosArray.get(position).get("retorno");
                    PRI_Endereco = PedidosArray.get(position).get("endereco");
                    PRI_VlTotalPedido = Double.parseDouble( PedidosArray.get(position).get("valor") );

                    PRI_DtUltimaAtualicao = PedidosArray.get(position).get("dtultimaatualizacao");

                    mParametros.setMyFechar(false);
                    v.showContextMenu();
                }
            });

            try {

                // All rendering sits inside one try. An exception is logged, and the fields not
                // yet set keep whatever a recycled row showed.
                holder.edCliente.setText(PedidosArray.get(position).get("cliente").toString());

                holder.edPedido.setText(PedidosArray.get(position).get("pedido").toString());

                try {
                    // Status column: on the collection screen it shows the status's first letter,
                    // highlighted yellow for a status beginning with T such as TRANSFERIDO; on the
                    // other screen it shows a blank.
                    String string_status = PedidosArray.get(position).get("status").toString();
                    String myTemp = " ";
                    if (Pri_Tela.equals("COBRANCA")) {
                        myTemp = string_status.substring(0, 1);
                    }
                    if (myTemp.equals("T")) {
                        holder.edStatus.setText(myTemp);
                        holder.edStatus.setBackgroundColor(Color.YELLOW);
                    } else {
                        holder.edStatus.setText(myTemp);
                        holder.edStatus.setBackgroundColor(Color.TRANSPARENT);
                    }
                } catch (Exception ex) {
                    // The fallback reads STATUS from the activity's cursor field, not from this
                    // row's map.
                    holder.edStatus.setText(cursor.getString(cursor.getColumnIndex("STATUS")).substring(0, 1));
                    holder.edStatus.setBackgroundColor(Color.TRANSPARENT);
                }

// -----------------------------------------------Valor ----------------------------------------
                double myTemp = Double.parseDouble(PedidosArray.get(position).get("valor"));
                holder.edValor.setText(Funcoes.FormataDoubleSemCifrao(myTemp));

// -----------------------------------------------Vl.Pepino ----------------------------------------
                Double mTemp = Double.parseDouble(PedidosArray.get(position).get("vlpepino"));
                if (mTemp > 0) {
                    holder.edVlPepino.setText(Funcoes.FormataDoubleSemCifrao(mTemp));
                    lbVlPepino.setText("Vl.Pepino");
                } else {
                    holder.edVlPepino.setText(" ");
                    lbVlPepino.setText(" ");
                }

// -----------------------------------------------Endereco                -------------------------
                try {
                    String myEndereco = PedidosArray.get(position).get("endereco").toString();
                    if (!myEndereco.equals("")) {
                        holder.edEndereco.setText("End.: " + myEndereco);
                        holder.edEndereco.setVisibility(View.VISIBLE);
                    } else {
                        holder.edEndereco.setText("");
                        holder.edEndereco.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    holder.edEndereco.setVisibility(View.GONE);
                }

                // ORDENACAO
                try {
                    // The position text is set here, but the campo and Pri_Radio check further
                    // down decides its visibility again.
                    String myOrdem = PedidosArray.get(position).get("ordenacao").toString();
                    if (!myOrdem.equals("")) {
                        holder.edOrdenacao.setText(myOrdem);
                        holder.edOrdenacao.setVisibility(View.VISIBLE);
                    } else {
                        holder.edOrdenacao.setText("");
                        holder.edOrdenacao.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    holder.edOrdenacao.setVisibility(View.GONE);
                }

// -----------------------------------------------Retorno ----------------------------------------
                try {
                    String myRetorno = PedidosArray.get(position).get("retorno").toString();
                    if (!myRetorno.equals("")) {
                        String myTemp2 = Funcoes.ExibirData(myRetorno);
                        holder.edRetorno.setText("RETORNO: " + myTemp2);
                        holder.edRetorno.setVisibility(View.VISIBLE);
                    } else {
                        holder.edRetorno.setText("");
                        holder.edRetorno.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    holder.edRetorno.setVisibility(View.GONE);
                }
// -----------------------------------------------RetornarDia ----------------------------------------
                try {
                    // The first 8 characters of RETORNARDIA go through ExibirData and the text
                    // from index 9 on is appended; a value shorter than 9 characters throws and
                    // hides the field.
                    String myRetorno = PedidosArray.get(position).get("retornodia").toString();
                    if (!myRetorno.equals("")) {
                        String myTemp2 = Funcoes.ExibirData(myRetorno.substring(0, 8));
                        String myTemp4 = myRetorno.substring(9, myRetorno.length());
                        holder.edRetornarDia.setText("Retornar Dia: " + myTemp2 + " " + myTemp4);
                        holder.edRetornarDia.setVisibility(View.VISIBLE);
                    } else {
                        holder.edRetornarDia.setText("");
                        holder.edRetornarDia.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    holder.edRetornarDia.setVisibility(View.GONE);
                }

// ---------------------------------------TELEFONE --------------------------------------------------------
                try {
                    // The phone line joins landline and contact with ' / '. It is hidden when both
                    // are empty, or when either is null and toString throws.
                    String myTelefone = PedidosArray.get(position).get("telefone").toString();
                    String myContatoSMS = PedidosArray.get(position).get("contatosms").toString();
                    if ((myTelefone.equals("")) && (myContatoSMS.equals(""))) {
                        holder.edTelefone.setText("");
                        holder.edTelefone.setVisibility(View.GONE);
                    } else {
                        holder.edTelefone.setText("Tel.: " + myTelefone.trim() + " / " + myContatoSMS.trim());
                        holder.edTelefone.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    holder.edTelefone.setVisibility(View.GONE);
                }


                // Returned-to-company badge. The status test uses PRI_Status from the last tap,
                // not this row's own status.
                if (!PRI_Status.equals("NOVO") && !PRI_Status.equals("NOVOCE")) {
                    try {
                        String myEntregue = PedidosArray.get(position).get("devolvidoempresa").toString();
                        if (!myEntregue.equals("")) {
                            if (myEntregue.equals("LIB"))
                                holder.edDevolvidoEmpresa.setVisibility(View.VISIBLE);
                            else
                                holder.edDevolvidoEmpresa.setVisibility(View.GONE);
                        } else {
                            holder.edDevolvidoEmpresa.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        holder.edDevolvidoEmpresa.setVisibility(View.GONE);
                    }
                } else {
                    try {
                        holder.edDevolvidoEmpresa.setVisibility(View.GONE);
                    } catch (Exception ex) {
                        holder.edDevolvidoEmpresa.setVisibility(View.GONE);
                    }
                }

// -----------------------------------------------Ordeamento ----------------------------------------
                // Somente para propria mostrar field de ordenamento
                if (campo.equals("Própria") && Pri_Radio.equals("A COBRAR")) {
                    // The manual ordering controls show only with campo Própria on the A COBRAR
                    // radio, the condition ListaPedido also uses for renumbering, apart from its
                    // PRI_Status test.
                    holder.btnDown.setVisibility(View.VISIBLE);
                    holder.btnUp.setVisibility(View.VISIBLE);
                    holder.edOrdenacao.setVisibility(View.VISIBLE);
                } else {
                    holder.btnDown.setVisibility(View.GONE);
                    holder.btnUp.setVisibility(View.GONE);
                    holder.edOrdenacao.setVisibility(View.GONE);
                }

// ---------------------------------------Colorir --------------------------------------------------------
                if (!Pri_Radio.equals("PEPINOS")) {
                    // Outside the Pepinos radio, rows of clients with old debt per
                    // ChecaPepinoAntigo are tinted dark red. This runs up to two queries for each
                    // row drawn.
                    if (ChecaPepinoAntigo(PedidosArray.get(position).get("id_cliente"))) {
                        holder.edCliente.setTextColor(Color.parseColor("#800000"));
                        holder.edPedido.setTextColor(Color.parseColor("#8B0000"));
                        holder.edValor.setTextColor(Color.parseColor("#8B0000"));
                        holder.edVlPepino.setTextColor(Color.parseColor("#8B0000"));
                        holder.edStatus.setTextColor(Color.parseColor("#8B0000"));
                        holder.edEndereco.setTextColor(Color.parseColor("#8B0000"));
                        holder.edTelefone.setTextColor(Color.parseColor("#8B0000"));
                    } else {
                        holder.edCliente.setTextColor(Color.BLACK);
                        holder.edPedido.setTextColor(Color.BLACK);
                        holder.edValor.setTextColor(Color.BLACK);
                        holder.edVlPepino.setTextColor(Color.BLACK);
                        holder.edStatus.setTextColor(Color.BLACK);
                        holder.edEndereco.setTextColor(Color.BLACK);
                        holder.edTelefone.setTextColor(Color.BLACK);
                    }
                } else {
                    holder.edCliente.setTextColor(Color.BLACK);
                    holder.edPedido.setTextColor(Color.BLACK);
                    holder.edValor.setTextColor(Color.BLACK);
                    holder.edVlPepino.setTextColor(Color.BLACK);
                    holder.edStatus.setTextColor(Color.BLACK);
                    holder.edEndereco.setTextColor(Color.BLACK);
                    holder.edTelefone.setTextColor(Color.BLACK);
                }

                // Colorir diferente
                if (position % 2 == 0) {
                    // Alternating background: even positions gray (153, 153, 153) and odd
                    // positions white.
                    m_turnoRow.setBackgroundColor(Color.rgb(153, 153, 153));
                } else {
                    m_turnoRow.setBackgroundColor(Color.rgb(255, 255, 255));
                }

            } catch (Exception ex) {
                Log.d("Erro", ex.getMessage());
            }

            return (m_turnoRow);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }
}
