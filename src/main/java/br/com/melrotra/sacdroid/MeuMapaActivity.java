/*
 * Shows the device's position on a Google map and flags the sacoleiras in the local database by
 * open debt and open orders, each with its distance from the device. onCreate opens the database
 * and stops with a toast if location is off. Otherwise it starts location updates and runs
 * Processo, which polls the location source off the UI thread until it yields a "lat,lon" string.
 * Processo leaves that string in gpsPrincipal and, when it is not empty, asks for the map.
 * onMapReady then reads the same field, adds the markers from two queries, zooms and draws a
 * circle; onDestroy stops the updates.
 */
package br.com.melrotra.sacdroid;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Address;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class MeuMapaActivity extends FragmentActivity
        implements OnMapReadyCallback {

    // Banco de Dados
    private DBHelper helper;

    /**
     * Background task that waits for the first position; it is created and started at the end of
     * onCreate only when location is enabled.
     */
    private Processo processo;
    /**
     * Shared location source; stays null when onCreate returns early because location is off, and
     * onDestroy checks it for null before stopping updates.
     */
    private LocationSingleton mDadosGPS;

    // Utilizando Variaveis públicas da Classe Parâmetros
    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

    ////////////////////////////////////Variaveis Gerais //////////////////////////////////////////
    private String gpsPrincipal = "";
    private String cidade = "";
    ////////////////////////////////////Variaveis Gerais //////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa);

        // Ativando o Banco de Dados
        helper = DBHelper.getInstance(mParametros.getMyContext());
        // The database has to be open before onMapReady runs its queries through helper.
        helper.openDataBase();

        // With location off the method returns before mDadosGPS and processo are set, so no map is
        // ever requested and nothing is drawn.
        if (!ChecaGPS()) {
            Toast.makeText(getBaseContext(), "Localização não habilitada!", Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (ChecaGPS()) {
                // Updates are started before Processo runs, so the location source is already
                // working while the task polls it.
                mDadosGPS = LocationSingleton.getInstance(mParametros.getMyContext());
                mDadosGPS.startLocationUpdates();
                mDadosGPS.getLastLocation();
            }
        }

        processo = new Processo(this);
        // doInBackground does not read the three integer arguments; the call only starts the task.
        processo.execute(0, 0, 0);
    }

    // Função Obtendo o GPS
    public class Processo extends AsyncTask<Integer, String, Integer> {

        /**
         * Dialog shown from onPreExecute until onPostExecute; it is not cancelable, so the user
         * waits through the whole polling loop.
         */
        private ProgressDialog progress;
        private Context context;

        public Processo(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Built on the activity passed to the constructor, since a dialog needs an activity
            // window to show in.
            progress = new ProgressDialog(this.context);
            progress.setMessage("Aguarde" + '\n' + "Obtendo Localização...");
            progress.setCancelable(false);
            progress.show();
        }

        /**
         * Polls at most 10000 times with a short pause and stops at the first non-empty GPS string. The
         * result is left in gpsPrincipal, and the return value is always 1.
         */
        @Override
        protected Integer doInBackground(Integer... params) {
            // Variaveis Gerais de Localização
            gpsPrincipal = GpsPrincipal();
            cidade = "";

            // Obtendo o GPS Principal
            int contador = 0;
            // Each pass sleeps 1 ms, so if no position ever arrives the loop gives up after 10000
            // attempts, roughly ten seconds or more, with gpsPrincipal still empty.
            for (contador = 1; contador <= 10000; contador++) {
                if (gpsPrincipal.equals("")) {
                    gpsPrincipal = GpsPrincipal();
                    cidade = "";
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        // An interrupt ends the wait early with whatever gpsPrincipal holds at
                        // that moment.
                        break;
                    }
                } else {
                    break;
                }
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (progress != null) {
                // The dialog is dismissed before the map is requested, so it never covers the map.
                progress.dismiss();
            }
            // With no position the fragment is never asked for the map, so onMapReady and its
            // queries do not run.
            if (!gpsPrincipal.equals("")) {
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                // The activity is the callback; the map arrives later on the UI thread through
                // onMapReady, which reads the gpsPrincipal left by doInBackground.
                mapFragment.getMapAsync(MeuMapaActivity.this);
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            progress.setMessage(values[0]);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Checar se o GPS foi obtido
        if (gpsPrincipal.equals("")) {
            Toast.makeText(getBaseContext(), "Localização não encontrada!", Toast.LENGTH_SHORT).show();
            return;
        }

        double principalLatitude = 0;
        double principalLongitude = 0;
        // Expects "latitude,longitude"; for example "-23.55, -46.63" splits and trims to -23.55
        // and -46.63. Without a comma after index 0 both stay 0 and the own marker lands at 0,0; a
        // non-numeric part throws NumberFormatException out of onMapReady.
        if (gpsPrincipal.indexOf(",") > 0) {
            String[] colunas = gpsPrincipal.split(",");
            principalLatitude = Double.parseDouble(colunas[0].trim());
            principalLongitude = Double.parseDouble(colunas[1].trim());
        } // Pegando o GPS

        // Adicionando a bolinha que vai dentro de alguma sacoleira
        LatLng primaryLocation = new LatLng(principalLatitude, principalLongitude);

        // Ordem dos ícones
        // 1➊. Bolinha azul
        // 2➋. Bandeira azul escuro
        // 3➌. Bandeira escura com bolinha vermel escuro (Débito)
        // 4➍. Bandeira cinza (pedido)
        // 5➎. Bandeira cinza com bolinha preta (Débito para uma sacoleira que já fez o pedido)

        // 1➊. Bolinha azul
        map.addMarker(new MarkerOptions()
                .position(primaryLocation)
                .title("Minha Localização")
                .snippet("")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.flag_principal)))
                .showInfoWindow();

        // 2➋. Débitos sem pedido
        String sql = "";

        // Query one reads status rows with a position that is not empty and differs from the
        // device's, with unpaid pepino and returned-cheque totals (ID_PRACAPAGTO = 0) and any
        // order value from the left join. The loop below flags only rows with debt and no order.
        sql += "SELECT S.ID_SACOLEIRA, ";
        sql += " S.DESCRICAODASACOLEIRA, ";
        sql += " S.GPS, ";
        sql += " COALESCE(PED.VLTOTALPEDIDO,0) 'VLTOTALPEDIDO', ";
        sql += " COALESCE((SELECT SUM(PP.VALOR) FROM PEPINOS PP WHERE PP.ID_SACOLEIRA = S.ID_SACOLEIRA AND PP.ID_PRACAPAGTO = 0),0) 'VLPEPINO', ";
        sql += " COALESCE((SELECT SUM(CC.VALOR) FROM CHEQUESDEVOLVIDOS CC WHERE CC.ID_SACOLEIRA = S.ID_SACOLEIRA AND CC.ID_PRACAPAGTO = 0),0) 'VLCHEQUE' ";
        sql += " FROM SACOLEIRASSTATUS S ";
        sql += " LEFT JOIN PEDIDOS PED ON PED.ID_SACOLEIRA = S.ID_SACOLEIRA AND PED.STATUS IN ('DIGITADO','TRANSFERIDO') ";
        // The device's own position text is compared verbatim, so only an exact string match is
        // left out of both queries.
        sql += " WHERE S.GPS != '" + gpsPrincipal + "' ";
        sql += " AND S.GPS != '' ";
        sql += " GROUP BY S.ID_SACOLEIRA, ";
        sql += " S.DESCRICAODASACOLEIRA, ";
        sql += " S.GPS ";
        sql += " ORDER BY S.GPS ";
        Cursor c1 = helper.rawQuery(sql, null);
        if (c1 != null) {
            if (c1.moveToFirst()) {
                do {
                    // Obtendo os dados débitos
                    String localizacaoPedido = c1.getString(c1.getColumnIndex("GPS"));
                    String nomeSacoleira = c1.getString(c1.getColumnIndex("DESCRICAODASACOLEIRA"));
                    double totalPedido = c1.getDouble(c1.getColumnIndex("VLTOTALPEDIDO"));
                    // Debt is the sum of the two unpaid sub-totals; COALESCE turns a missing sum
                    // into 0, so a seller with neither kind has debt 0.
                    double totalDebito = c1.getDouble(c1.getColumnIndex("VLPEPINO")) + c1.getDouble(c1.getColumnIndex("VLCHEQUE"));

                    double lat = 0;
                    double lon = 0;
                    // Same "lat,lon" parsing as for the device; a row without a comma is both
                    // measured and placed at 0,0.
                    if (localizacaoPedido.indexOf(",") > 0) {
                        String[] colunas = localizacaoPedido.split(",");
                        lat = Double.parseDouble(colunas[0].trim());
                        lon = Double.parseDouble(colunas[1].trim());
                    }

                    // Calcular a distância
                    double distancia_km;
                    // getDistance returns metres, and the snippet shows km; for example 1112 m
                    // becomes 1.112 km. Zero means the very same point.
                    double distancia_metro = getDistance(principalLatitude, principalLongitude, lat, lon);
                    if (distancia_metro > 0) {
                        distancia_km = distancia_metro / 1000;
                    } else {
                        distancia_km = 0;
                    }

                    // Bandeira escura.
                    // Sacoleira sem pedido.
                    // Mas devendo.
                    if (totalDebito > 0 && totalPedido == 0) {
                        // Adicionando a bolinha que vai dentro de alguma sacoleira
                        LatLng pedidoLatLang = new LatLng(lat, lon);
                        // Colocando no mapa
                        map.addMarker(new MarkerOptions()
                                .position(pedidoLatLang)
                                .title(nomeSacoleira)
                                .snippet("Débitos: " + Funcoes.FormataDouble(totalDebito) + " - KM: " + Funcoes.FormataDoubleSemCifrao(distancia_km))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.flag_pepino)));
                    }
                }
                while (c1.moveToNext());
            }
        }

        if (c1 != null) {
            // Closed before c1 is reused for the second query.
            c1.close();
        }

        // 3➌. Marcar as sacoleiras com pedido
        sql = "";
        // Query two reads SACOLEIRAS and keeps only those with an order, because the inner join
        // drops rows without a DIGITADO or TRANSFERIDO order. The subquery sums all such orders
        // per sacoleira, so several orders show as one total. Rows with debt get the debt icon and
        // debt snippet; the others show the order value.
        sql += "SELECT S.ID_SACOLEIRA, ";
        sql += " S.DESCRICAODASACOLEIRA, ";
        sql += " S.GPS, ";
        sql += " COALESCE(PED.VLTOTALPEDIDO,0) 'VLTOTALPEDIDO', ";
        sql += " COALESCE((SELECT SUM(PP.VALOR) FROM PEPINOS PP WHERE PP.ID_SACOLEIRA = S.ID_SACOLEIRA AND PP.ID_PRACAPAGTO = 0),0) 'VLPEPINO', ";
        sql += " COALESCE((SELECT SUM(CC.VALOR) FROM CHEQUESDEVOLVIDOS CC WHERE CC.ID_SACOLEIRA = S.ID_SACOLEIRA AND CC.ID_PRACAPAGTO = 0),0) 'VLCHEQUE' ";
        sql += " FROM SACOLEIRAS S ";
        sql += " INNER JOIN (SELECT ID_SACOLEIRA, SUM(VLTOTALPEDIDO) AS VLTOTALPEDIDO FROM PEDIDOS WHERE STATUS IN ('DIGITADO','TRANSFERIDO') GROUP BY ID_SACOLEIRA) PED ON PED.ID_SACOLEIRA = S.ID_SACOLEIRA ";
        sql += " WHERE S.GPS != '" + gpsPrincipal + "' ";
        sql += " AND S.GPS != '' ";
        sql += " GROUP BY S.ID_SACOLEIRA, ";
        sql += " S.DESCRICAODASACOLEIRA, ";
        sql += " S.GPS ";
        sql += " ORDER BY S.GPS ";
        c1 = helper.rawQuery(sql, null);
        if (c1 != null) {
            if (c1.moveToFirst()) {
                do {
                    // Obtendo os dados pedido
                    String localizacaoPedido = c1.getString(c1.getColumnIndex("GPS"));
                    String nomeSacoleira = c1.getString(c1.getColumnIndex("DESCRICAODASACOLEIRA"));
                    double totalPedido = c1.getDouble(c1.getColumnIndex("VLTOTALPEDIDO"));
                    double totalDebito = c1.getDouble(c1.getColumnIndex("VLPEPINO")) + c1.getDouble(c1.getColumnIndex("VLCHEQUE"));

                    double lat = 0;
                    double lon = 0;
                    if (localizacaoPedido.indexOf(",") > 0) {
                        String[] colunas = localizacaoPedido.split(",");
                        lat = Double.parseDouble(colunas[0].trim());
                        lon = Double.parseDouble(colunas[1].trim());
                    }

                    // Calcular a distancia
                    double distancia_km;
                    // Same metre-to-km step as in the first loop.
                    double distancia_metro = getDistance(principalLatitude, principalLongitude, lat, lon);
                    if (distancia_metro > 0) {
                        distancia_km = distancia_metro / 1000;
                    } else {
                        distancia_km = 0;
                    }

                    // Bandeira com pedido
                    if (totalPedido > 0) {
                        // Adicionando a bolinha que vai dentro de alguma sacoleira
                        LatLng pedidoLatLang = new LatLng(lat, lon);

                        // Caso a sacoleirar tenha pedido e débito, notificar de maneira diferente(Bolinha)
                        if (totalDebito > 0) {
                            // Colocando no mapa
                            map.addMarker(new MarkerOptions()
                                    .position(pedidoLatLang)
                                    .title(nomeSacoleira)
                                    .snippet("Débitos: " + Funcoes.FormataDouble(totalDebito) + " - KM: " + Funcoes.FormataDoubleSemCifrao(distancia_km))
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.flag_pedido_pepino)));
                        } else {
                            // Colocando no mapa
                            map.addMarker(new MarkerOptions()
                                    .position(pedidoLatLang)
                                    .title(nomeSacoleira)
                                    .snippet("Vl.Pedido: " + Funcoes.FormataDouble(totalPedido) + " - KM: " + Funcoes.FormataDoubleSemCifrao(distancia_km))
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.flag_pedido)));
                        }
                    }
                }
                while (c1.moveToNext());
            }
        }

        if (c1 != null) {
            c1.close();
        }

        // Fim Bandeira Pepinos
        if (c1 != null) {
            c1.close();
        }

        try {
            // Zoom 12.5 centred on the device; the circle below has a 3000 m radius, so any flag
            // inside it is within 3 km.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(primaryLocation, 12.5f));

            //Configurar o círculo de raio e cores
            map.addCircle(new CircleOptions()
                    .center(primaryLocation)
                    .radius(3000)
                    .strokeWidth(0f)
                    .strokeColor(Color.BLUE)
                    .fillColor(Color.parseColor("#500084d3")));
        } catch (Exception ex) {
            // Any failure while moving the camera or drawing the circle only shows a toast, and
            // markers already added stay on the map.
            Toast.makeText(getBaseContext(), "Não foi possível carregar o Mapa", Toast.LENGTH_SHORT).show();
        }
    }

    // Função Obtendo o GPS
    public String GpsPrincipal() {
        String gps_principal = "";

        // Any exception, including one from a null mDadosGPS, becomes an empty string, which
        // Processo treats as "no position yet".
        try {
            mDadosGPS.getLastLocation();
            gps_principal = mDadosGPS.getGPS();

        } catch (Exception ex) {
            gps_principal = "";
        }

        return gps_principal;
    }

    // Checar se o GPS está ligado.
    private boolean ChecaGPS() {
        boolean habilitado = true;
        // From Android P, LocationManager.isLocationEnabled answers directly. Earlier versions
        // read the LOCATION_MODE secure setting, where a missing value defaults to off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //noinspection deprecation
            LocationManager lm = (LocationManager) getBaseContext().getSystemService(Context.LOCATION_SERVICE);
            if (lm.isLocationEnabled()) {
                habilitado = true;
            } else {
                habilitado = false;
            }
        } else {
            if (Settings.Secure.getInt(getBaseContext().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF) ==
                Settings.Secure.LOCATION_MODE_OFF) {
                habilitado = false;
            }
        }
        return habilitado;
    }

    // Obter a distancia entre cliente e sacoleira (fórmula de haversine, PI aproximado por 3.14159)
    private double getDistance(double oldLat, double oldLon, double newLat, double newLon) {
        // Latitudes are turned into radians in place because cos below takes radians; longitudes
        // are converted only inside their difference.
        oldLat = oldLat * 0.017453277777777776;
        newLat = newLat * 0.017453277777777776;

        double dLat = newLat - oldLat;
        double dLon = newLon * 0.017453277777777776 - oldLon * 0.017453277777777776;

        // Example: points 0.01° of latitude apart give dLat ≈ 0.00017453, a ≈ 7.615e-9 and c ≈
        // 0.00017453, which times EARTH_RADIUS is about 1112 m.
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(newLat) * Math.cos(oldLat) * Math.pow(Math.sin(dLon / 2), 2);
        double c = 2 * Math.asin(Math.sqrt(a));
        return EARTH_RADIUS * c;
    }

    /**
     * 6371 km in metres, so getDistance returns metres; the int product is well within int range
     * and is widened to double.
     */
    protected static final double EARTH_RADIUS = 6371 * 1000;

    /**
     * Reads the address list from the location source and returns its locality, or the sub-admin
     * area when the locality is null. An empty list, or any error, gives an empty string.
     */
    public String RetornaCidade() {
        String cidades = "";

        try {
            List<Address> addresses = mDadosGPS.getAddress();
            if (addresses != null && addresses.size() > 0) {
                int address = 0;
                // With four or more addresses the index becomes 3. Any exception is caught, and
                // the method then returns "".
                if (addresses.size() > 3) {
                    address = 3;
                }
                addresses.get(address).getThoroughfare();
                cidades = addresses.get(address).getLocality() == null ? addresses.get(address).getSubAdminArea() : addresses.get(address).getLocality();
            }
        } catch (Exception ex) {
            cidades = "";
        }

        return cidades;
    }

    // Ao destruir a tela, encerrar as atualizações de localização
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Location updates were started only when location was on, so they are stopped
            // whenever they were started. Exceptions are ignored.
            if (mDadosGPS != null) {
                mDadosGPS.DestroyLocation();
            }
        } catch (Exception ex) {
        }
    }
}
