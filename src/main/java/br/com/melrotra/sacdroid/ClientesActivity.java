/*
 * Hosts the client record screens as tabs inside one TabActivity, all fed by the shared
 * ClientesSingleton. onCreate first reads the record's status from the singleton. It then always
 * builds the Principal tab, builds the Cheques and Pepinos tabs only when the status is not
 * "NOVO", and finally selects the tab index passed in the launching intent. When the activity is
 * destroyed it blanks every field of the singleton, so the next client opened starts from empty
 * data.
 */
package br.com.melrotra.sacdroid;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

public class ClientesActivity extends TabActivity {

    private TabHost tabHost;
    /**
     * Copy of the singleton's status taken in getParametros; while it stays "" it counts as not
     * "NOVO", so all three tabs are built.
     */
    private String PRI_Status = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the status check below, which reads PRI_Status.
        getParametros();
        setContentView(R.layout.tabs);
        tabHost = getTabHost();

        //Definindo Aba selecionada
        int selTab = getIntent().getIntExtra("tab", 0);

        addTab1(Clientes_PrincipalActvity.class);

        if (!PRI_Status.equals("NOVO")) {
            addTab3(Clientes_ChequesActvity.class);
            addTab4(Clientes_PepinosActvity.class);
        }

        // Applied only after every tab has been added. Indexes follow insertion order, so 0 is
        // Principal, and 1 and 2 are Cheques and Pepinos when those tabs were added.
        getTabHost().setCurrentTab(selTab);
    }

    /**
     * Each addTab method builds the same indicator from R.layout.tab_indicator with its own title
     * and icon, and launches cls as the tab's content activity; the tags Tab1, Tab3 and Tab4 only
     * need to be distinct within the host.
     */
    private void addTab1(Class<?> cls) {
        TabHost mTabHost = getTabHost();
        Intent intent = new Intent(this, cls);
        TabSpec spec = mTabHost.newTabSpec("Tab1");
        // Inflated with the tab widget as parent for layout params but not attached (false),
        // because addTab attaches the indicator itself.
        View tabContent = LayoutInflater.from(this).inflate(R.layout.tab_indicator, this.getTabWidget(), false);
        TextView title = (TextView) tabContent.findViewById(R.id.titulo);
        title.setText("Principal");
        ImageView icon = (ImageView) tabContent.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.principal);
        spec.setIndicator(tabContent);
        spec.setContent(intent);
        mTabHost.addTab(spec);
    }

    private void addTab3(Class<?> cls) {
        TabHost mTabHost = getTabHost();
        Intent intent = new Intent(this, cls);
        TabSpec spec = mTabHost.newTabSpec("Tab3");
        View tabContent = LayoutInflater.from(this).inflate(R.layout.tab_indicator, this.getTabWidget(), false);
        TextView title = (TextView) tabContent.findViewById(R.id.titulo);
        title.setText("Cheques");
        ImageView icon = (ImageView) tabContent.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.cheques24);
        spec.setIndicator(tabContent);
        spec.setContent(intent);
        mTabHost.addTab(spec);
    }

    private void addTab4(Class<?> cls) {
        TabHost mTabHost = getTabHost();
        Intent intent = new Intent(this, cls);
        TabSpec spec = mTabHost.newTabSpec("Tab4");
        View tabContent = LayoutInflater.from(this).inflate(R.layout.tab_indicator, this.getTabWidget(), false);
        TextView title = (TextView) tabContent.findViewById(R.id.titulo);
        title.setText("Pepinos");
        ImageView icon = (ImageView) tabContent.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.pepinos24);
        spec.setIndicator(tabContent);
        spec.setContent(intent);
        mTabHost.addTab(spec);
    }

    /**
     * Lets other screens switch tabs; it uses the tabHost field, so it only works after onCreate
     * has run.
     */
    public void SetaAba(int pos) {
        tabHost.setCurrentTab(pos);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the same fields as ClientesSingleton.DestroyCliente, with fotos set to null
        // rather than to an empty list.
        ClientesSingleton mDados = ClientesSingleton.getInstance();
        mDados.setOperacao("");
        mDados.setId("");
        mDados.setCod("");
        mDados.setDescricaoSacoleira("");
        mDados.setStatus("");
        mDados.setPriPedido("");
        mDados.setUltPedido("");
        mDados.setIndicacao("");
        mDados.setIdentidade("");
        mDados.setCpf("");
        mDados.setEndereco("");
        mDados.setComplemento("");
        mDados.setBairro("");
        mDados.setCidade("");
        mDados.setUF("");
        mDados.setCep("");
        mDados.setTelefone("");
        mDados.setContatoSMS("");
        mDados.setDataNasc("");
        mDados.setEmail("");
        mDados.setObservacao("");
        mDados.setGPS("");
        mDados.setUltVendas("");
        mDados.setPepino("");
        mDados.setPerfil("");
        mDados.setOrigem("");
        mDados.setData("");
        mDados.setHora("");
        mDados.setNivel("");
        mDados.setPai("");
        mDados.setMae("");
        mDados.setConjuge("");
        mDados.setSpc("");
        mDados.setEquipe("");
        mDados.setNomeEquipe("");
        mDados.setFotos(null);
    }

    /**
     * Reads the status once; later changes to the singleton's status do not add or remove tabs
     * that are already built.
     */
    public void getParametros() {
        ClientesSingleton mDados = ClientesSingleton.getInstance();
        PRI_Status = mDados.getStatus();
    }
}
