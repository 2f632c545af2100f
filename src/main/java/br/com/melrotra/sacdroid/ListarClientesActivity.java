package br.com.melrotra.sacdroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class ListarClientesActivity extends Activity {

    private DBHelper helper;
    private String campo = "DESCRICAODASACOLEIRA";
    static final int REQ_CODE = 1;
    private int posCliente = 0;
    private EditText texto;
    private RadioButton rTODAS;
    private RadioButton rCOMPEDIDO;
    private RadioButton rSEMCOMPRA;
    private String FILTRO;
    private String PRI_ID = "";
    private String PRI_Cliente = "";
    private String PRI_Endereco = "";
    private String PRI_Bairro = "";
    private String PRI_Cidade = "";
    private String PRI_UF = "";
    private String PRI_Nome = "";
    private String PRI_GPS = "";
    private String PRI_Status = "";

    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Chama comportamento padrão
        super.onCreate(savedInstanceState);

        // Carrega layout XML
        setContentView(R.layout.listar_clientes);

        // Conecta-se ao banco de dados
        helper = DBHelper.getInstance(mParametros.getMyContext());
        helper.openDataBase();

        // Pega os componentes editText do layout
        texto = ((EditText) findViewById(R.id.edComparacao));

        // Cria a ação quando selecionar um item do dropdown
        Spinner spCampo = (Spinner) findViewById(R.id.spCampo);

        // Adiciona a regra de apresentação dos itens da lista no objeto array
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.criterio_busca_clientes,
                android.R.layout.simple_spinner_item);

        // Adiciona o objeto qualificando os itens do array
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Popula o campo drop down
        spCampo.setAdapter(adapter);

        // Define a posicao 1 como o item padrão do dropdown
        spCampo.setSelection(1);

        // Rotina executada quando se seleciona o item no dropdown
        spCampo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int pos, long id) {
                // campo holds the label text shown in the dropdown, not a column name.
                // ListaCliente turns it into a column, so these labels must match the strings in
                // R.array.criterio_busca_clientes exactly.
                campo = parent.getItemAtPosition(pos).toString();

                // Altera o modo de digitacao de acordo com o item do dropdown
                if (campo.equals("Código do Cliente"))
                    texto.setInputType(2); // Numérico
                else if (campo.equals("Nome do Cliente")) {
                    texto.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);// Tudo Maiusculo
                }
                else if (campo.equals("Cidade do Cliente"))
                    texto.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);// Tudo Maiusculo
                else if (campo.equals("Bairro do Cliente"))
                    texto.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);// Tudo Maiusculo
                else if (campo.equals("CPF do Cliente")) {
                    texto.setInputType(3); // Telefone
                }
                else if (campo.equals("Endereço do Cliente"))
                    texto.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);// Tudo Maiusculo
                else
                    texto.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);// Tudo Maiusculo

                // This also runs for the first selection set by setSelection(1). Passing true
                // clears the search text and moves focus to the list.
                ListaCliente(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // Cria ação quando mudar o texto do campo comparação
        texto.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Passes false so the refresh does not clear the text again. Clearing it would
                // fire this watcher in a loop.
                ListaCliente(false);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Cria ação sobre o filtro Todas
        rTODAS = (RadioButton) findViewById(R.id.rTODAS);
        rCOMPEDIDO = (RadioButton) findViewById(R.id.rCOMPEDIDO);
        rSEMCOMPRA = (RadioButton) findViewById(R.id.rSEMCOMPRA);

        // Altera a cor dos radiobuttons
        rTODAS.setTextColor(Color.rgb(5, 5, 5));
        rCOMPEDIDO.setTextColor(Color.rgb(5, 5, 5));
        rSEMCOMPRA.setTextColor(Color.rgb(5, 5, 5));

        // Seta item aba
        FILTRO = " WHERE SACOLEIRAS.ABA != '' ";

        // Atualiza a lista
        ListaCliente(true);

        // Filtro por aba
        RadioGroup optAba = (RadioGroup) findViewById(R.id.rFILTRO);
        optAba.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rTODAS:
                        FILTRO = " WHERE SACOLEIRAS.ABA != '' ";
                        ListaCliente(true);
                        break;
                    case R.id.rCOMPEDIDO:
                        FILTRO = " WHERE SACOLEIRAS.ABA = 'COM PEDIDO' ";
                        ListaCliente(true);
                        break;
                    case R.id.rSEMCOMPRA:
                        FILTRO = " WHERE SACOLEIRAS.ABA = 'SEM NOVA COMPRA' ";
                        ListaCliente(true);
                        break;
                }
            }
        });
    }

    public void Sair_Click(View v) {
        finish();
    }

    public void Novo_Click(View v) {
        // Checa se GPS obrigatório
        if (mParametros.getMyGpsObrigatorio().equals("SIM")) {
            if (!ChecaGPS()) {
                // From API 19 the user is offered a dialog that opens the location settings. Below
                // that, nothing is shown to the user.
                if (android.os.Build.VERSION.SDK_INT >= 19) {
                    try {
                        createNoGpsDialog();	
                    } catch (Exception ex) {
                        ex.getMessage();
                    }	 
                } else {
                   try {	 
                        String gpsProvider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                    } catch (Exception ex) {
                        ex.getMessage();
                    }	 
                }
                return;  // Sai da rotina
            }
        }

        ClientesSingleton mSacoleira = ClientesSingleton.getInstance();
        // "I" tells ClientesActivity to insert, as opposed to "U" for update. The empty _id extra
        // marks that no row exists yet.
        mSacoleira.setOperacao("I"); // I (Inserir) ou U (Alterar)
        mSacoleira.setStatus("NOVO");

        // Define o (novo) _id para a inserção de dados
        Intent intent = new Intent(getBaseContext(),
                br.com.melrotra.sacdroid.ClientesActivity.class);

        // Joga o rowId
        intent.putExtra("_id", "");

        // onActivityResult reloads the list when the form returns.
        startActivityForResult(intent, REQ_CODE);

    }

    private void createNoGpsDialog() {

        // Define a rotina do botão ativar configurações do GPS nativo do Android
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        // Abre as configurações do GPS
                        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");

                        // Chama a tela do GPS
                        startActivity(intent);

                        break;
                }
            }
        };

        // Monta o objeto Mensagem
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Por favor ative seu GPS para usar esse aplicativo.")
                .setPositiveButton("Ativar",
                        dialogClickListener
                ).create();

        // Mostra na tala
        builder.show();

    }

    @SuppressWarnings("deprecation")
	private boolean ChecaGPS(){
        int gpsOrigem = 0;
    	LocationManager mLocationManager = null;
    	boolean gpsAtivo = false;

        // isLocationEnabled only exists from API 28. Older versions read LOCATION_MODE, and a
        // missing setting counts as OFF.
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            mLocationManager =
                    (LocationManager) getBaseContext().getSystemService(Context.LOCATION_SERVICE);
            gpsAtivo = mLocationManager.isLocationEnabled();
        } else {

            // Verifica o modo de localização nas configurações
            gpsOrigem = android.provider.Settings.Secure.getInt(getBaseContext().getContentResolver(),
                    Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_OFF);
            // Any mode other than OFF counts as active, not only GPS.
            gpsAtivo = (gpsOrigem != Settings.Secure.LOCATION_MODE_OFF);

        }
		
        // Retorno
        return gpsAtivo;
    }

    public void ListaCliente(boolean atualizarAPT) {

        String strOrdem;

        // The chosen column is pasted into the SQL text for both LIKE and ORDER BY. strOrdem must
        // stay one of these fixed column names and never come from user input.
        if (campo.equals("Código do Cliente"))
            strOrdem = "ID_SACOLEIRA";
        else if (campo.equals("Nome do Cliente"))
            strOrdem = "DESCRICAODASACOLEIRA";
        else if (campo.equals("Cidade do Cliente"))
            strOrdem = "CIDADE";
        else if (campo.equals("Bairro do Cliente"))
            strOrdem = "BAIRRO";
        else if (campo.equals("CPF do Cliente"))
            strOrdem = "CPF";
        else if (campo.equals("Endereço do Cliente"))
            strOrdem = "ENDERECO";
        else
            strOrdem = "DESCRICAODASACOLEIRA";

        // Seleciona o list view que irá receber os dados
        ListView lv = (ListView) findViewById(android.R.id.list);

        // Define o cursor listar clientes do banco de dados
        Cursor c = null;
        // Any failure while querying or building the adapter is swallowed, so the list keeps
        // whatever adapter it had before.
        try {

            // Objeto que receberá o cursor
            if (texto.getText().toString().equals(""))
                c = helper.rawQuery(
                        "SELECT _id, ID_SACOLEIRA, DESCRICAODASACOLEIRA, "
                                + "IDENTIDADE, CPF, ENDERECO, BAIRRO, "
                                + "CIDADE, UF, GPS, TELEFONE, CONTATOSMS, STATUS "
                                + "FROM SACOLEIRAS " + FILTRO + " ORDER BY "
                                + strOrdem, null);
            else if (texto.getText().length() <= 1)
                c = helper.rawQuery(
                        "SELECT _id, ID_SACOLEIRA, DESCRICAODASACOLEIRA, "
                                + "IDENTIDADE, CPF, ENDERECO, BAIRRO, "
                                + "CIDADE, UF, GPS, TELEFONE, CONTATOSMS, STATUS "
                                + "FROM SACOLEIRAS " + FILTRO + " AND "
                                + strOrdem + " LIKE ? ORDER BY "
                                + strOrdem,
                        new String[] { texto.getText().toString() + "%" });
            else
                // dois ou mais caracteres
                c = helper.rawQuery(
                        "SELECT _id, ID_SACOLEIRA, DESCRICAODASACOLEIRA, "
                                + "IDENTIDADE, CPF, ENDERECO, BAIRRO, "
                                + "CIDADE, UF, GPS, TELEFONE, CONTATOSMS, STATUS "
                                + "FROM SACOLEIRAS " + FILTRO + " AND "
                                + strOrdem + " LIKE ? ORDER BY "
                                + strOrdem,
                        new String[] { "%" + texto.getText().toString() + "%" });

            // Identificando apenas as colunas que ira ser usadas
            String[] from = new String[] { "ID_SACOLEIRA",
                    "DESCRICAODASACOLEIRA", "ENDERECO", "TELEFONE" };

            // Identificando os componentes a serem preenchidos com a fonte de
            // from
            int[] to = new int[] { R.id.edCod, R.id.edNome, R.id.edEndereco,
                    R.id.edTelefone };

            // Configurando o cursor para usar o layout listar_clientes_itens
            // feito para 1 cliente.
            MyCursorAdapter adapter = new MyCursorAdapter(this,
                    R.layout.listar_clientes_itens, c, from, to, 0);

            // Clausula de trocar endereço
            adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
                @Override
                public boolean setViewValue(View viewItem, Cursor cur,
                        int colIndex) {

                    TextView telefoneView;
                    String strCampo = "";

                    // This binder only handles the ENDERECO and TELEFONE columns. It hides the
                    // bound view when there is nothing to show.
                    if (colIndex == cur.getColumnIndex("ENDERECO")) {

                        TextView textView = (TextView) viewItem
                                .findViewById(R.id.edEndereco);
                        try {
                            // Pega o endereço do banco
                            strCampo = cur.getString(cur.getColumnIndex("ENDERECO"));

                            // Primeiro campo
                            if (strCampo.equals("")) {
                                viewItem.setVisibility(View.GONE); // GONE e um mata tudo da vida!
                                return true;
                            }

                            // Concatena o segundo campo
                            strCampo = cur.getString(cur.getColumnIndex("ENDERECO"));
                            // Each part is added only when it is not empty. Example: "RUA X",
                            // "CENTRO", "SAO PAULO", "SP" gives "End.: RUA X - CENTRO - SAO
                            // PAULO/SP".
                            if (!cur.getString(cur.getColumnIndex("BAIRRO")).equals(""))
                                strCampo += " - " + cur.getString(cur.getColumnIndex("BAIRRO"));

                            // Concatena o terceiro campo
                            if (!cur.getString(cur.getColumnIndex("CIDADE")).equals(""))
                                strCampo += " - " + cur.getString(cur.getColumnIndex("CIDADE"));

                            // Concatena o quarto campo
                            if (!cur.getString(cur.getColumnIndex("UF")).equals(""))
                                strCampo += "/" + cur.getString(cur.getColumnIndex("UF"));

                            // Seta o texto no componente
                            textView.setText("End.: " + strCampo);

                            // Seta visibilidade total
                            viewItem.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            viewItem.setVisibility(View.GONE);
                        }

                        return true;

                    } else if (colIndex == cur.getColumnIndex("TELEFONE")) {

                        // Pecar o componente
                        telefoneView = (TextView) viewItem.findViewById(R.id.edTelefone);

                        try {
                            // Primeiro e segundo campos
                            strCampo = cur.getString(cur.getColumnIndex("TELEFONE"));
                            String strSms = cur.getString(cur.getColumnIndex("CONTATOSMS"));

                            // Se os dois campos forem brancos, esconde o componente
                            if (strCampo.equals("") && strSms.equals("")) {
                                viewItem.setVisibility(View.GONE);
                                return true;
                            }

                            telefoneView.setText("Tel.: " + strCampo.trim()
                                    + " / "
                                    + strSms.trim());

                            // Seta visibilidade total
                            viewItem.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            viewItem.setVisibility(View.GONE);
                        }

                        return true;
                    }
                    // Returning false lets SimpleCursorAdapter bind ID_SACOLEIRA and
                    // DESCRICAODASACOLEIRA as plain text.
                    return false; // return false caso o componente nao tenha as
                                  // caracteristicas acima
                }
            });

            // Rotina para transferir o cursor ao database view
            SimpleCursorAdapter antigo = (lv.getAdapter() instanceof SimpleCursorAdapter)
                    ? (SimpleCursorAdapter) lv.getAdapter() : null;
            lv.setAdapter(adapter);
            if (antigo != null && antigo != adapter)
                antigo.changeCursor(null);

            // Context Menu //
            // Rotina para selecionar o item
            registerForContextMenu(lv);
            
            // Cria ação se click longo em um item
            lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> av, View v, int i,
                        long l) {
                    // For a cursor adapter the item is the shared cursor moved to row i. The
                    // fields must be read here, before anything else moves it.
                    SQLiteCursor cur = (SQLiteCursor) av.getAdapter()
                            .getItem(i);
                    // The PRI_ fields keep the touched row for onCreateContextMenu and MenuChoice.
                    // They must be filled before the menu opens.
                    PRI_ID = cur.getString(cur.getColumnIndex("_id"));
                    PRI_Cliente = cur.getString(cur.getColumnIndex("ID_SACOLEIRA"));
                    PRI_Endereco = cur.getString(cur.getColumnIndex("ENDERECO"));
                    PRI_Bairro = cur.getString(cur.getColumnIndex("BAIRRO"));
                    PRI_Cidade = cur.getString(cur.getColumnIndex("CIDADE"));
                    PRI_UF = cur.getString(cur.getColumnIndex("UF"));
                    PRI_GPS = cur.getString(cur.getColumnIndex("GPS"));
                    PRI_Status = cur.getString(cur.getColumnIndex("STATUS"));
                    PRI_Nome = cur.getString(cur.getColumnIndex("DESCRICAODASACOLEIRA"));

                    // Context Menu
                    registerForContextMenu(av);

                    // Exibe o menu
                    openContextMenu(av);

                    return true;

                }
            });            

            // Cria ação se click em um item
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView parent, View view,
                        int position, long id) {
                    SQLiteCursor cur = (SQLiteCursor) parent.getAdapter()
                            .getItem(position);
                    PRI_ID = cur.getString(cur.getColumnIndex("_id"));
                    PRI_Cliente = cur.getString(cur.getColumnIndex("ID_SACOLEIRA"));
                    PRI_Status = cur.getString(cur.getColumnIndex("STATUS"));
                    PRI_Endereco = cur.getString(cur.getColumnIndex("ENDERECO"));
                    PRI_Bairro = cur.getString(cur.getColumnIndex("BAIRRO"));
                    PRI_Cidade = cur.getString(cur.getColumnIndex("CIDADE"));
                    PRI_UF = cur.getString(cur.getColumnIndex("UF"));
                    PRI_GPS = cur.getString(cur.getColumnIndex("GPS"));
                    PRI_Nome = cur.getString(cur.getColumnIndex("DESCRICAODASACOLEIRA"));

                    // Mostra opções
                    TextView textView = (TextView) view.findViewById(R.id.edCod);
                    registerForContextMenu(textView);
                    view.showContextMenu();

                }
            });

        } catch (Exception e) {
        }

        // Atualiza a lista
        if (atualizarAPT) {
            // Setting the text to "" fires the TextWatcher, which runs ListaCliente(false) a
            // second time with an empty search.
            texto.setText("");
            lv.setFocusableInTouchMode(true);
            lv.requestFocus();
        }

        return;
    }

    // Cria o dialogo de menu de contexto
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The header uses the PRI_ fields set by the click listeners, so it always shows the last
        // row touched.
        menu.setHeaderTitle(PRI_Cliente + " - " + PRI_Nome);

        // Chama rotina para criar o menu
        CreateMenu(menu);
    }

    // Cria a ação selecionada no menu de opções
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Options and context menus share the same ids and go through the same handler.
        return MenuChoice(item);
    }

    // Cria a ação selecionada no menu de contexto
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return MenuChoice(item);
    }

    // Cria o item de menu de contexto
    private void CreateMenu(Menu menu) {
        // Item ids 0 to 3 are the cases handled in MenuChoice. Changing an id here means changing
        // its case there too.
        MenuItem mnu1 = menu.add(0, 0, 0, "Editar");
        {
            // Atalho e ícone para o menu
            mnu1.setAlphabeticShortcut('e');
            mnu1.setIcon(R.drawable.editar);
        }
        MenuItem mnu2 = menu.add(0, 1, 1, "Ver no Mapa");
        {
            // Atalho e ícone para o menu
            mnu2.setAlphabeticShortcut('m');
            mnu2.setIcon(R.drawable.foto);
        }
        MenuItem mnu3 = menu.add(0, 2, 2, "Fotos");
        {
            // Atalho e ícone para o menu
            mnu3.setAlphabeticShortcut('f');
            mnu3.setIcon(R.drawable.foto);
        }
        MenuItem mnu4 = menu.add(0, 3, 3, "Sair");
        {
            // Atalho e ícone para o menu
            mnu4.setAlphabeticShortcut('s');
            mnu4.setIcon(R.drawable.voltar);
        }
    }

    // Trata a decisão do menu de contexto
    private boolean MenuChoice(MenuItem item) {

        // Organiza os menus
        switch (item.getItemId()) {
        case 0:
            // Editar

            // Checa se GPS obrigatório
            if (mParametros.getMyGpsObrigatorio().equals("SIM")) {
                if (!ChecaGPS()) {
                    if (android.os.Build.VERSION.SDK_INT >= 19) {
                        try {
                            createNoGpsDialog();	
                        } catch (Exception ex) {
                            ex.getMessage();
                        }	 
                    } else {
                       try {	 
                            String gpsProvider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                        } catch (Exception ex) {
                            ex.getMessage();
                        }	 
                    }
                    return true;  // Sai da rotina
                }
            }

            // Checa se é um cliente novo
            if (PRI_Status.equals("ABERTURA")) {
                ToastManager.show(getBaseContext(), "Cliente com status Abertura não pode ser editado!", Toast.LENGTH_LONG, 4);
                return false;
            }

            //Instancia o Singleton
            ClientesSingleton sacoleira = ClientesSingleton.getInstance();
            // The form reads the client to edit from the ClientesSingleton, not from the intent.
            sacoleira.setId(PRI_ID);
            sacoleira.setCod(PRI_Cliente);
            
            Intent detalha = new Intent(getBaseContext(), br.com.melrotra.sacdroid.ClientesActivity.class);
            startActivityForResult(detalha, REQ_CODE);

            // Retorna o rowid
            Intent data = new Intent();

            // Coloca o rowid
            data.putExtra("_id", PRI_ID);

            // Retorna os dados para o Activity
            setResult(REQ_CODE, data);
            return true;
        case 1:
            // Ver no Mapa
            
            // Tabela SACOLEIRAS existe ?
            if (!TabelaExiste("SACOLEIRAS")) {
                ToastManager.show(getBaseContext(), "Atenção: É necessário sincronizar os Dados!", Toast.LENGTH_LONG, 3);
                return false;
            }

            String ll;
            String label;
            String uriBegin;

            // CRIA ENDEREÇO PELO GPS CASO CLIENTE TENHA, SE NAO... PELO ENDERECO COMPLETO
            String sGPS = PRI_GPS;
            // Clients without GPS coordinates stop here, even if their address is complete.
            if (sGPS.equals("")) {
                Toast.makeText(getBaseContext(), "Cliente sem coordenadas!", Toast.LENGTH_SHORT).show();
                return true;
            }

            String enderecoMaps = PRI_Endereco;

            // The map is only opened when all four address parts are filled in.
            if (!PRI_Endereco.equals("") && !PRI_Bairro.equals("")
                    && !PRI_Cidade.equals("") && !PRI_UF.equals("")) {

                    // Expande as abreviações do logradouro para a busca no Maps
                    enderecoMaps = enderecoMaps.trim();
                    enderecoMaps = enderecoMaps.replace("º",""); // Supressão do símbolo de grau
                    // Abbreviations are expanded for the map search. Example: "AV. BRASIL" becomes
                    // "AVENIDA BRASIL". "AV. " is handled before "AV " so the dot is removed with
                    // it.
                    enderecoMaps = enderecoMaps.replace("AV. ","AVENIDA ");
                    enderecoMaps = enderecoMaps.replace("AV ","AVENIDA ");
                    enderecoMaps = enderecoMaps.replace("R. ","RUA ");
                    enderecoMaps = enderecoMaps.replace("ESTR ","ESTRADA ");
                    enderecoMaps = enderecoMaps.replace("ROD. ","RODOVIA ");
                    enderecoMaps = enderecoMaps.replace("ROD ","RODOVIA ");
                    // Example: "RUA X", "CENTRO", "CAMPINAS", "SP" gives "RUA X CENTRO CAMPINAS
                    // SP" before it is encoded.
                    enderecoMaps = enderecoMaps + " " + PRI_Bairro.trim() + " " + PRI_Cidade.trim() + " " + PRI_UF.trim();

                    // Atualiza Endereço encodeado
                    enderecoMaps = Uri.encode(enderecoMaps);

                    // Cria URI
                    try {

                        if (!sGPS.equals("")) {
                            ll = sGPS;
                            label = PRI_Nome;
                            // The coordinate string is used as both centre and query, with the
                            // client name as the pin label. Example: GPS "-23.5,-46.6" gives
                            // "geo:-23.5,-46.6?q=-23.5,-46.6(NAME)".
                            uriBegin = "geo:" + ll + "?q=" + ll
                                    + "(" + label + ")";
                        } else {
                            ll = "0,0";
                            label = "0,0";
                            uriBegin = "geo:" + ll + "?q=" + enderecoMaps;
                        }

                        // Cria comunicação Intent
                        Intent intent = new Intent(
                                android.content.Intent.ACTION_VIEW, Uri.parse(uriBegin));							

                        // Seleciona o maps como ativo
                        intent.setClassName("com.google.android.apps.maps",
                                "com.google.android.maps.MapsActivity");

                        // Chama Activity
                        startActivity(intent);

                    } catch (Exception e) {
                        Toast.makeText(getBaseContext(), "Não foi possível carregar o Mapa", Toast.LENGTH_SHORT).show();
                    }

            } else {
                ToastManager.show(getBaseContext(), "Atenção: Cliente não possui endereço completo!", Toast.LENGTH_LONG, 3);
                return false;
            }
            return true;
        case 2:
            // Fotos

            // Tabela FOTOS existe ?
            if (!TabelaExiste("FOTOS")) {
                ToastManager.show(getBaseContext(), "Atenção: É necessário sincronizar os Dados!", Toast.LENGTH_LONG, 3);
                return false;
            }

            //Instancia o Singleton
            ClientesSingleton currentSacoleira = ClientesSingleton.getInstance();
            // Fotos_Activity takes the client from the singleton, including the name.
            currentSacoleira.setId(PRI_ID);
            currentSacoleira.setCod(PRI_Cliente);
            currentSacoleira.setDescricaoSacoleira(PRI_Nome);

            // Vai definir a activity
            Intent fotos_Activity = new Intent(getBaseContext(), Fotos_Activity.class);
            startActivityForResult(fotos_Activity, REQ_CODE);

            return true;
        }
        return false;
    }

    // Cria função para checar se a tabela informada existe no banco
    public boolean TabelaExiste(String pTabela) {
        boolean ret = false;

        // Objeto cursor auxiliar
        Cursor c = null;

        // Define o cursor painel do banco de dados
        c = helper.rawQuery(
                "SELECT name FROM sqlite_master WHERE type='table' AND name='"
                        + pTabela + "' ", null);
        // Le dados do banco
        if (c != null && c.moveToFirst()) {
            do {
                if (!c.getString(c.getColumnIndex("name")).equals("")) {
                    ret = true;
                }
            } while (c.moveToNext());
        }

        // Fecha o cursor
        c.close();

        // Retorno
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every child screen started with REQ_CODE refreshes the list on return, whatever the
        // result code.
        super.onActivityResult(requestCode, resultCode, data);

        // Atualiza a lista
        ListaCliente(true);

    }

    @Override
	public void onDestroy() {

        // Chama comportamento padrão
        super.onDestroy();

    }

}
