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

/**
 * This lists orders for either the charging screen or the new-orders screen, chosen by
 * ParametrosSingleton.getTela(). The search field, status filter and sort choice shape the query
 * run by ListaPedido.
 */
public class ListarPedidosActivity extends Activity{
    /**
     * This is the label of the current search field, kept equal to a spinner entry.
     */
    private String campo ="Data de Retorno";
    private String Pri_Tela="";
    private String Pri_Radio="";
    private int posCliente=0;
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
    private TextView btnResumo;
    private TextView lbVlPepino;
    private Button btnNovo;
    private Button btnImprimir;
    private EditText texto1;
    private EditText texto2;
    private LinearLayout pesquisa1;
    private LinearLayout pesquisa2;
    private String FILTRO;
    private Cursor cursor;
    /**
     * This stays false until the spinner's first automatic selection event has been swallowed.
     * onCreate resets it so a recreated activity skips that event again.
     */
    private boolean setItemSelectedPed =false;

    private MyCursorAdapter dataAdapter;
    DBHelper helper;
    static final int REQ_CODE = 1; // código de requisição


    private ArrayList<HashMap<String, String>> PedidosArray = new ArrayList<HashMap<String, String>>();
    private ListView listViewScore = null;
    private ListViewAdapter listViewAdapter = null;
    ParametrosSingleton mParametros =ParametrosSingleton.getInstance();
    PedidosSingleton   mDados       =PedidosSingleton.getInstance();
    private RadioButton rPEPINOS;
    private RadioButton rFECHADOS;
    private RadioButton rDIGITADOS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listar_pedidos);

        //Verifica se o armazenamento é apenas para leitura ou não está acessível
        String state = Environment.getExternalStorageState();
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
        // The screen needs storage it can both read and write. A read-only mount is treated like
        // no storage, and the activity closes before the database or views are touched.
        if ((!mExternalStorageAvailable) || (!mExternalStorageWriteable)) {
            MsgAlerta("Erro", "Erro ao lê o armazenamento do dispositivo!");
            finish();
            onDestroy();
            return;
        }

        // The shared helper comes from the parameters singleton's context rather than this
        // activity, and the database is opened before any listing runs.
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

        // The date box accepts only digits. The mask fills the '#' slots and inserts the slashes,
        // so eight digits become a dd/mm/yyyy-shaped value.
        texto2.setInputType(InputType.TYPE_CLASS_NUMBER);
        texto2.addTextChangedListener(MaskEditUtil.mask(texto2, "##/##/####"));

        setItemSelectedPed =false;
        Pri_Tela=mParametros.getTela();
        // An empty screen parameter falls back to the charging screen. Every later branch compares
        // Pri_Tela against "COBRANCA", so any other value gets the new-orders behaviour.
        if (Pri_Tela.equals("")) Pri_Tela="COBRANCA";
        if (Pri_Tela.equals("COBRANCA"))
        {
           pesquisa1.setVisibility(View.GONE); //RETIRA
           pesquisa2.setVisibility(View.VISIBLE); //COLOCA
           // Each screen keeps its own saved sort field: LeOrdenacao for charging, LeOrdenacaoNovo
           // for the other. An empty saved value means "Data de Retorno".
           if(Funcoes.LeOrdenacao().toString().equals("")) { campo="Data de Retorno"; }  else {campo=Funcoes.LeOrdenacao().toString(); }

        } else
        {
          pesquisa1.setVisibility(View.GONE); //RETIRA
          pesquisa2.setVisibility(View.VISIBLE); //COLOCA

          if(Funcoes.LeOrdenacaoNovo().toString().equals("")) { campo="Data de Retorno"; }  else {campo=Funcoes.LeOrdenacaoNovo().toString(); }
        }

		Spinner spinner=(Spinner) findViewById(R.id.spCampo);
		ArrayAdapter <CharSequence> adapter =ArrayAdapter.createFromResource(this, R.array.criterio_busca_pedidos, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		// These positions must follow the order of R.array.criterio_busca_pedidos. onItemSelected
		// reads the label back from the adapter, so a reordered array would save and filter on the
		// wrong field. Any unknown saved value selects position 0.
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
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
			    // Only the two date-like fields, "Data de Retorno" and "Retornar Dia", use the
			    // masked date box (pesquisa2). Every other field uses the free box (pesquisa1).
			    campo=parent.getItemAtPosition(pos).toString();
   	            if (campo.equals("Data de Retorno"))
		        {
                    pesquisa1.setVisibility(View.GONE); //RETIRA
                    pesquisa2.setVisibility(View.VISIBLE); //COLOCA
                    // The choice is saved at once in the store for the current screen, so the next
                    // opening of this screen restores the same field.
                    if (Pri_Tela.equals("COBRANCA")) Funcoes.FileOrdenacao("Data de Retorno",getBaseContext()); else Funcoes.FileOrdenacaoNovo("Data de Retorno",getBaseContext());
                }
		        else if (campo.equals("Código do Pedido"))
		        {
                    pesquisa2.setVisibility(View.GONE); //RETIRA
                    pesquisa1.setVisibility(View.VISIBLE); //COLOCA
                    // Order and client codes are numeric, so the keyboard is switched to digits.
                    // The text fields switch it back to text with sentence capitalisation.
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
                    pesquisa1.setVisibility(View.GONE); //RETIRA
                    pesquisa2.setVisibility(View.VISIBLE); //COLOCA
                    if (Pri_Tela.equals("COBRANCA")) Funcoes.FileOrdenacao("Data de Retorno",getBaseContext()); else  Funcoes.FileOrdenacaoNovo("Data de Retorno",getBaseContext());
               }

               // The spinner fires onItemSelected once by itself after setAdapter and
               // setSelection. The list is already loaded by ListaPedido(true) further down, so
               // that first call only sets the flag, and only real user picks reload it.
               if (setItemSelectedPed) { //evitar que execute 2 vezes.
                    ListaPedido(true);
               }else setItemSelectedPed=true;
			}
			public void onNothingSelected(AdapterView<?> arg0) {}
		});

         // Capture text field/ e/t Box changes
 		{
           texto1.addTextChangedListener(new TextWatcher() {
            @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {
       				// Every keystroke rebuilds the list with false, while a change of filter or
       				// field passes true.
       				ListaPedido(false);
       		  }

	  	  @Override
		  public void beforeTextChanged(CharSequence s, int start, int count, int after) {	}

		  @Override
		  public void afterTextChanged(Editable s) {}
	     }); 


         texto2.addTextChangedListener(new TextWatcher() {
            @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {
                  // Typing in the date box reloads the list on each keystroke too, including the
                  // slashes the mask inserts.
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
        rPEPINOS.setTextColor(Color.rgb( 5, 5, 5));
        rFECHADOS.setTextColor(Color.rgb( 5, 5, 5 ));
        rDIGITADOS.setTextColor(Color.rgb( 5, 5, 5 ));
        if (Pri_Tela.equals("COBRANCA"))
        {
            // FILTRO is a raw SQL condition on the PED alias used by ListaPedido. The starting
            // value must match the "A cobrar" radio option, since no radio event fires for the
            // default.
            FILTRO=" (PED.STATUS = 'DIGITADO' OR PED.STATUS = 'TRANSFERIDO') ";
            rPEPINOS.setText("Pepinos");
            rFECHADOS.setText("Fechados");
            rDIGITADOS.setText("A cobrar");
            // The new-order button appears only on the new-orders screen, and printing stays
            // hidden on both screens.
            btnNovo.setVisibility(View.GONE);
            btnImprimir.setVisibility(View.GONE);
            Pri_Radio="A COBRAR";
            lbVlPepino.setText(" ");
        } else
        {
            // "A Fazer" means new orders (NOVO or NOVOCE) that have no rows in PEDIDOSARTIGOS yet.
            // Orders with articles are split by the radio buttons into Entregues (ENTREGUE =
            // 'SIM') and Gerados (anything else).
            FILTRO=" (PED.STATUS = 'NOVO' OR PED.STATUS = 'NOVOCE') AND PED.ID_PEDIDO NOT IN (SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS) ";
            rPEPINOS.setText("Entregues");
            rFECHADOS.setText("Gerados");
            rDIGITADOS.setText("A Fazer");
            btnNovo.setVisibility(View.VISIBLE);
            btnImprimir.setVisibility(View.GONE);
            Pri_Radio="A FAZER";
            lbVlPepino.setText(" ");
        }


        // The first load has to come after the database is opened and FILTRO and Pri_Radio are
        // set, because ListaPedido builds its query from them.
        ListaPedido(true);

        RadioGroup groupRadio = (RadioGroup) findViewById(R.id.rFILTRO);
        groupRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // The three buttons change meaning by screen. On charging they are PEPINO,
                    // FECHADO and DIGITADO/TRANSFERIDO, and on the other screen they are
                    // Entregues, Gerados and A Fazer. Each case sets FILTRO and Pri_Radio together
                    // before reloading.
                    case R.id.rPEPINOS: {
                        if (Pri_Tela.equals("COBRANCA"))
                        {
                            FILTRO =" PED.STATUS = 'PEPINO' ";
                            Pri_Radio="PEPINOS";
                            // The "Vl.Pepino" header appears only for the PEPINOS list, and every
                            // other choice blanks it to a single space.
                            lbVlPepino.setText("Vl.Pepino");
                        } else
                        {
                            // "ENTREGUE = 'SIM'" plus having articles marks a delivered new order.
                            // The Gerados case uses the opposite test, so each order with articles
                            // falls into exactly one of the two.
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
                            FILTRO =" PED.STATUS = 'FECHADO' ";
                            Pri_Radio="FECHADOS";
                            lbVlPepino.setText(" ");
                        } else
                        {
                            FILTRO =" (PED.STATUS = 'NOVO' OR PED.STATUS = 'NOVOCE') AND PED.ENTREGUE != 'SIM' AND PED.ID_PEDIDO IN (SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS) ";
                            Pri_Radio="GERADOS";
                            lbVlPepino.setText(" ");
                        }
                        ListaPedido(true);
                        break;
                    }

                    case R.id.rDIGITADOS: {
                        if (Pri_Tela.equals("COBRANCA"))
                        {
                            FILTRO =" ( PED.STATUS = 'DIGITADO' OR PED.STATUS = 'TRANSFERIDO') ";
                            Pri_Radio="A COBRAR";
                            lbVlPepino.setText(" ");
                        } else
                        {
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
        // This hides any keyboard already raised for either search box while the screen is being
        // built.
        imm1.hideSoftInputFromWindow(texto1.getWindowToken(),0);

        InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); //INPUT_METHOD_SERVICE => TECLADO VIRTUAL
        imm2.hideSoftInputFromWindow(texto2.getWindowToken(),0);

        //Sincronizar Inserção Automatica
        setSincronizaAuto();
        RemoverFocus();

	}

    /**
     * Turning focusable off and then touch-mode focus back on keeps either box from grabbing focus
     * and raising the keyboard on open. A tap still focuses it for typing.
     */
    private void RemoverFocus()
    {
       texto1.setFocusable(false);
       texto1.setFocusableInTouchMode(true);

        texto2.setFocusable(false);
        texto2.setFocusableInTouchMode(true);
        // The window also asks to keep the soft keyboard hidden when it first shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * This is the handler for the exit button in the layout, and it closes this screen.
     */
    public void Sair_Click(View view)
    {
        onDestroy();
        finish();
    }
}
