/*
 * Shows a client's location on a Google map, together with other clients in the same city, using
 * data from the local database. onCreate reads the client id, name, city and table name from the
 * launching intent and opens the database. When the map is ready, onMapReady places the main
 * client's marker from GetGPSPrincipal and then runs up to two queries for nearby clients. Markers
 * are drawn only when the three PRI_Check flags allow it. Opcoes lets the user change those flags
 * and requests the map again, so onMapReady redraws with the new choices.
 */
package br.com.melrotra.sacdroid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapaActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Shared database helper, opened in onCreate and used by every query in this activity.
     */
    private DBHelper helper;
    /**
     * Supplies the Context that DBHelper.getInstance is built from.
     */
    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
    /**
     * PRI_Cliente, PRI_Nome, PRI_Cidade and PRI_Tabela come from intent extras and are read by
     * onMapReady and GetGPSPrincipal, so they must be filled before the map callback draws.
     */
    private String PRI_Cliente = "";
    private String PRI_Nome = "";
    private String PRI_Cidade = "";
    private String PRI_Tabela = "";
    /**
     * Pepino plus cheque total of the main client, set as a side effect of GetGPSPrincipal and
     * shown in the main marker's snippet.
     */
    private double PRI_Debitos = 0.00;
    /**
     * The three display flags start true, are overwritten by the Confirmar button in Opcoes and
     * are read in onMapReady to decide which markers to add.
     */
    private boolean PRI_CheckPedido = true;
    private boolean PRI_CheckPedidoPepino = true;
    private boolean PRI_CheckPepino = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives asynchronously in onMapReady, which queries through helper and reads the
        // intent fields set below.
        mapFragment.getMapAsync(this);

        helper = DBHelper.getInstance(mParametros.getMyContext());
        // The database must be open before any of the rawQuery calls in onMapReady and
        // GetGPSPrincipal.
        helper.openDataBase();

        Intent it = getIntent();

        Log.d("amapa","passou");

        PRI_Cliente = it.getStringExtra("cliente");
        PRI_Nome = it.getStringExtra("nome");
        PRI_Cidade = it.getStringExtra("cidade");
        PRI_Tabela = it.getStringExtra("tabela");
    }

    // Duplica as aspas simples para usar o valor dentro de um literal SQL
    private static String EscapaSQL(String valor) {
        // String.valueOf turns a null extra into the text null instead of throwing; a name such as
        // D'Ávila becomes D''Ávila so it stays inside the quoted literal.
        return String.valueOf(valor).replace("'", "''");
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        double latitude = 0.00;
        double longitude = 0.00;
        String vFlag;

        // Must run before the main marker is built, because it also refreshes PRI_Debitos, which
        // the snippet below formats.
        String vGPSPrincipal = this.GetGPSPrincipal();
        // With no coordinates the method stops here, so no other client is plotted and the camera
        // does not move.
        if (vGPSPrincipal.equals("")) {
            Toast.makeText(getBaseContext(), "Cliente sem coordenadas!", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Separa as coordenadas para colocar no mapa
            if ( vGPSPrincipal.indexOf(",") > 0 ){
                // A value such as "-23.5, -46.6" gives latitude -23.5 and longitude -46.6; a value
                // with no comma after the first character leaves both at 0.
                String vCoordenadas[] = vGPSPrincipal.split(",");
                latitude = Double.parseDouble(vCoordenadas[0].trim());
                longitude = Double.parseDouble(vCoordenadas[1].trim());
            }
        }
        // This point is used both for the main marker and later as the camera centre.
        LatLng latLng = new LatLng(latitude, longitude);
        Marker melbourne = googleMap
                .addMarker(new MarkerOptions()
                        .position(latLng)
                        .title(PRI_Nome)
                        .snippet("Débitos: " + Funcoes.FormataDouble(PRI_Debitos))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.flag_principal))
                );
        // Opens the main client's info window right away so its name and debts are visible without
        // a tap.
        melbourne.showInfoWindow();

        // Exibe os clientes que tem apenas pepino/cheque em aberto, sem pedido
        if (PRI_CheckPepino) {
            String vSQL = "";
            vSQL = vSQL + "SELECT S.ID_SACOLEIRA, ";
            vSQL = vSQL + " S.DESCRICAODASACOLEIRA, ";
            vSQL = vSQL + " S.GPS, ";
            vSQL = vSQL + " COALESCE(PED.VLTOTALPEDIDO,0) 'VLTOTALPEDIDO', ";
            vSQL = vSQL + " COALESCE(SUM(P.VALOR),0) 'VLPEPINO', ";
            vSQL = vSQL + " COALESCE(SUM(C.VALOR),0) 'VLCHEQUE' ";
            vSQL = vSQL + " FROM '" + EscapaSQL(PRI_Tabela) + "' S ";
            // LEFT JOIN keeps clients with no open order, whose VLTOTALPEDIDO then comes out as 0
            // through COALESCE.
            vSQL = vSQL + " LEFT JOIN PEDIDOS PED ON PED.ID_SACOLEIRA = S.ID_SACOLEIRA AND PED.STATUS IN ('DIGITADO','TRANSFERIDO') ";
            vSQL = vSQL + " LEFT JOIN (SELECT ID_SACOLEIRA, SUM(VALOR) AS VALOR FROM PEPINOS WHERE ID_PRACAPAGTO = 0 GROUP BY ID_SACOLEIRA) P ON P.ID_SACOLEIRA = S.ID_SACOLEIRA ";
            vSQL = vSQL + " LEFT JOIN (SELECT ID_SACOLEIRA, SUM(VALOR) AS VALOR FROM CHEQUESDEVOLVIDOS WHERE ID_PRACAPAGTO = 0 GROUP BY ID_SACOLEIRA) C ON C.ID_SACOLEIRA = S.ID_SACOLEIRA ";
            vSQL = vSQL + " WHERE S.CIDADE = '" + EscapaSQL(PRI_Cidade) + "' ";
            // Excludes the main client, who already has its own marker.
            vSQL	= vSQL + " AND S.ID_SACOLEIRA != '"+EscapaSQL(PRI_Cliente)+"' ";
            // Only clients with some stored coordinate text are returned.
            vSQL	= vSQL + " AND S.GPS != '' ";
            vSQL = vSQL + " GROUP BY S.ID_SACOLEIRA, ";
            vSQL = vSQL + " S.DESCRICAODASACOLEIRA, ";
            vSQL = vSQL + " S.GPS ";
            vSQL = vSQL + " ORDER BY S._id ";

            // Pepinos and cheques are summed per client before the join, so each is counted once.
            Cursor cur = helper.rawQuery(vSQL, null);
            if (cur!=null) {
                if (cur.moveToFirst()) {
                    do {
                        String vGPS = cur.getString(cur.getColumnIndex("GPS"));
                        String vDescricao = cur.getString(cur.getColumnIndex("DESCRICAODASACOLEIRA"));
                        double vPedido = cur.getDouble(cur.getColumnIndex("VLTOTALPEDIDO"));
                        double vDebito = cur.getDouble(cur.getColumnIndex("VLPEPINO")) + cur.getDouble(cur.getColumnIndex("VLCHEQUE"));
                        // Separa as coordenadas para colocar no mapa
                        if ( vGPS.indexOf(",") > 0 ){
                            String vCoordenadas[] = vGPS.split(",");
                            latitude = Double.parseDouble(vCoordenadas[0].trim());
                            longitude = Double.parseDouble(vCoordenadas[1].trim());
                        } else {
                            // Rows whose GPS has no comma get 0,0, so a marker at that point can
                            // still appear if the debt test passes.
                            latitude = 0.00;
                            longitude = 0.00;
                        }
                        // Only debtors without an order get this flag; for example, a pepino of 50
                        // and a cheque of 30 with no order give vDebito 80 and a flag_pepino
                        // marker showing FormataDouble(80).
                        if (vDebito > 0 && vPedido == 0) {
                            LatLng latLngCliente = new LatLng(latitude, longitude);
                            vFlag = Funcoes.FormataDouble(vDebito);
                            googleMap
                                    .addMarker(new MarkerOptions()
                                            .position(latLngCliente)
                                            .title(vDescricao)
                                            .snippet("Débitos: " + vFlag)
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.flag_pepino))
                                    );
                        }
                    } while (cur.moveToNext());
                }
            }
            if (cur != null)
                cur.close();
        }

        // Exibe os clientes que tem pedido em aberto, com ou sem pepino/cheque
        String vSQL = "";
        vSQL = vSQL + "SELECT S.ID_SACOLEIRA, ";
        vSQL = vSQL	+ " S.DESCRICAODASACOLEIRA, ";
        vSQL = vSQL + " S.GPS, ";
        vSQL = vSQL + " COALESCE(PED.VLTOTALPEDIDO,0) 'VLTOTALPEDIDO', ";
        vSQL = vSQL + " COALESCE(SUM(P.VALOR),0) 'VLPEPINO', ";
        vSQL = vSQL + " COALESCE(SUM(C.VALOR),0) 'VLCHEQUE' ";
        vSQL = vSQL + " FROM '" + EscapaSQL(PRI_Tabela) +"' S ";
        // INNER JOIN on the per-client sum of DIGITADO and TRANSFERIDO orders drops every client
        // that has no such order.
        vSQL = vSQL + " INNER JOIN (SELECT ID_SACOLEIRA, SUM(VLTOTALPEDIDO) AS VLTOTALPEDIDO FROM PEDIDOS WHERE STATUS IN ('DIGITADO','TRANSFERIDO') GROUP BY ID_SACOLEIRA) PED ON PED.ID_SACOLEIRA = S.ID_SACOLEIRA " ;
        vSQL = vSQL + " LEFT JOIN (SELECT ID_SACOLEIRA, SUM(VALOR) AS VALOR FROM PEPINOS WHERE ID_PRACAPAGTO = 0 GROUP BY ID_SACOLEIRA) P ON P.ID_SACOLEIRA = S.ID_SACOLEIRA ";
        vSQL = vSQL + " LEFT JOIN (SELECT ID_SACOLEIRA, SUM(VALOR) AS VALOR FROM CHEQUESDEVOLVIDOS WHERE ID_PRACAPAGTO = 0 GROUP BY ID_SACOLEIRA) C ON C.ID_SACOLEIRA = S.ID_SACOLEIRA ";
        vSQL = vSQL + " WHERE S.CIDADE = '" + EscapaSQL(PRI_Cidade) + "' ";
        vSQL = vSQL + " AND S.ID_SACOLEIRA != '" + EscapaSQL(PRI_Cliente) + "' ";
        vSQL = vSQL + " AND S.GPS != '' ";
        vSQL = vSQL + " GROUP BY S.ID_SACOLEIRA, ";
        vSQL = vSQL + " S.DESCRICAODASACOLEIRA, ";
        vSQL = vSQL + " S.GPS ";
        vSQL = vSQL + " ORDER BY S._id ";

        Cursor cur = helper.rawQuery(vSQL, null);
        if (cur!=null) {
            if (cur.moveToFirst()) {
                do {
                    String vGPS = cur.getString(cur.getColumnIndex("GPS"));
                    String vDescricao = cur.getString(cur.getColumnIndex("DESCRICAODASACOLEIRA"));
                    double vPedido = cur.getDouble(cur.getColumnIndex("VLTOTALPEDIDO"));
                    double vDebito = cur.getDouble(cur.getColumnIndex("VLPEPINO")) + cur.getDouble(cur.getColumnIndex("VLCHEQUE"));
                    // Separa as coordenadas para colocar no mapa
                    if ( vGPS.indexOf(",") > 0 ){
                        String vCoordenadas[] = vGPS.split(",");
                        latitude = Double.parseDouble(vCoordenadas[0].trim());
                        longitude = Double.parseDouble(vCoordenadas[1].trim());
                    } else {
                        latitude = 0.00;
                        longitude = 0.00;
                    }
                    // The summed order value can still be 0, and such rows are skipped.
                    if (vPedido > 0) {
                        LatLng latLngCliente = new LatLng(latitude, longitude);
                        // When a client has both an order and debts, only PRI_CheckPedidoPepino
                        // decides, and PRI_CheckPedido is not consulted for that row.
                        if (vDebito > 0) {
                            if (PRI_CheckPedidoPepino) {
                                // This snippet is labelled as debt and shows vDebito.
                                vFlag = Funcoes.FormataDouble(vDebito);
                                googleMap
                                        .addMarker(new MarkerOptions()
                                                .position(latLngCliente)
                                                .title(vDescricao)
                                                .snippet("Débitos: " + vFlag)
                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.flag_pedido_pepino))
                                        );
                            }
                        } else {
                            if (PRI_CheckPedido) {
                                // Clients with an order and no debts show the order total, e.g. an
                                // order of 200 gives "Vl.Pedido: " followed by FormataDouble(200).
                                vFlag = Funcoes.FormataDouble(vPedido);
                                googleMap
                                        .addMarker(new MarkerOptions()
                                                .position(latLngCliente)
                                                .title(vDescricao)
                                                .snippet("Vl.Pedido: " + vFlag)
                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.flag_pedido))
                                        );
                            }
                        }
                    }
                } while (cur.moveToNext());
            }
        }
        if (cur != null) {
            cur.close();
        }

        // Zooms to level 14 on the main client over 2000 ms; any exception here only shows a toast
        // and leaves the markers in place.
        try {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 14);
            googleMap.animateCamera(cameraUpdate, 2000, null);
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "Não foi possível carregar o Mapa", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the filter dialog; item positions 0, 1 and 2 map to PRI_CheckPedido,
     * PRI_CheckPedidoPepino and PRI_CheckPepino in that order.
     */
    public void Opcoes(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Escolha as Opções");

        String[] items = {
                "Clientes ao redor que tem pedido em aberto",
                "Clientes ao redor que tem Pedido em aberto e possui Pepino/Cheque em aberto",
                "Clientes com Pepino/Cheque em aberto",
        };

        // All three items start checked each time the dialog opens, whatever the current flags
        // are.
        final boolean[] checkedItems = { true, true, true };

        // The listener does nothing itself; the Confirmar handler reads checkedItems directly.
        builder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {}
        });

        // The positive button, labelled Voltar, closes the whole activity instead of just the
        // dialog.
        builder.setPositiveButton("Voltar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        // The negative button, labelled Confirmar, applies the choices and redraws the map.
        builder.setNegativeButton("Confirmar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkedItems[0]) {
                    PRI_CheckPedido = true;
                } else {
                    PRI_CheckPedido = false;
                }
                if (checkedItems[1]) {
                    PRI_CheckPedidoPepino = true;
                } else {
                    PRI_CheckPedidoPepino = false;
                }
                if (checkedItems[2]) {
                    PRI_CheckPepino = true;
                } else {
                    PRI_CheckPepino = false;
                }
                // Reinflates the layout and requests the map again, so onMapReady runs anew with
                // the updated flags.
                setContentView(R.layout.activity_mapa);
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);
                mapFragment.getMapAsync(MapaActivity.this);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns the main client's GPS text, or an empty string when no row matches, and stores that
     * client's open pepino plus cheque total in PRI_Debitos.
     */
    public String GetGPSPrincipal(){
        String vGPS = "";
        // Reset so that a client with no rows shows 0 debts rather than a value left over from an
        // earlier call.
        PRI_Debitos = 0;
        String query = "";
        query = query + " SELECT S.GPS, ";
        query = query + " COALESCE(SUM(P.VALOR),0) 'VLPEPINO', ";
        query = query + " COALESCE(SUM(C.VALOR),0) 'VLCHEQUE' ";
        query = query + " FROM '" + EscapaSQL(PRI_Tabela) + "' S ";
        query = query + " LEFT JOIN (SELECT ID_SACOLEIRA, SUM(VALOR) AS VALOR FROM PEPINOS WHERE ID_PRACAPAGTO = 0 GROUP BY ID_SACOLEIRA) P ON P.ID_SACOLEIRA = S.ID_SACOLEIRA " ;
        query = query + " LEFT JOIN (SELECT ID_SACOLEIRA, SUM(VALOR) AS VALOR FROM CHEQUESDEVOLVIDOS WHERE ID_PRACAPAGTO = 0 GROUP BY ID_SACOLEIRA) C ON C.ID_SACOLEIRA = S.ID_SACOLEIRA ";
        query = query + " WHERE S.ID_SACOLEIRA = '" + EscapaSQL(PRI_Cliente) + "' ";
        // Grouping by GPS yields one row per distinct GPS value; the loop below keeps the values
        // from the last row read.
        query = query + " GROUP BY S.GPS " ;

        // Executa o SQL montado
        Cursor cur = helper.rawQuery(query,null);
        if (cur.getCount() > 0) {
            if (cur.moveToFirst()) {
                do {
                    vGPS = cur.getString(cur.getColumnIndex("GPS"));
                    // Pepinos and cheques are already summed per client in the subqueries, so this
                    // adds one total of each, e.g. 120 plus 40 gives 160.
                    PRI_Debitos = cur.getDouble(cur.getColumnIndex("VLPEPINO")) + cur.getDouble(cur.getColumnIndex("VLCHEQUE"));
                } while (cur.moveToNext());
            }
        }
        if (cur!=null)
            cur.close();

        return vGPS;
    }

}
