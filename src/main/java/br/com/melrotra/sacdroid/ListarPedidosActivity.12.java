package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;

public class ListarPedidosActivity extends Activity {

    private Cursor cursor;
    DBHelper helper;
    private TextView lbVlPepino;
    private String campo = "Data de Retorno";
    private String Pri_Tela = "";
    private String Pri_Radio = "";
    private String PRI_ID = "";
    private String PRI_DtRetorno = "";
    private double PRI_VlTotalPedido = 0.0;
    private String PRI_Nome = "";
    private String PRI_Cidade = "";
    private String PRI_Endereco = "";
    private String PRI_Pedido = "";
    private String PRI_Cliente = "";
    private String PRI_DtUltimaAtualicao = "";
    private String PRI_Status = "";
    private String PRI_CPF = "";
    private String PRI_Entregue = "";
    private String PRI_ContatoSMS = "";
    private double PRI_PerComissao = 0.0;
    private ArrayList<HashMap<String, String>> PedidosArray = new ArrayList<>();
    private ListView listViewScore = null;
    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
    PedidosSingleton mDados = PedidosSingleton.getInstance();

    /**
     * Returns true when any location provider is on. From Android P the LocationManager check is
     * used; older versions read the LOCATION_MODE setting and treat anything other than OFF as on.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 9 reopens the editor and skips the reload below. Every other result first reloads
        // the list through ListaPedido(true) before any finish or restart happens.
        if (resultCode == 9) {
            Editar();
            return;
        }

        ListaPedido(true);

        // Result 7 closes this screen and starts a fresh copy with the NOVO screen mode, so the
        // new instance is built from that mode instead of the current state.
        if (resultCode == 7) {
            finish();
            onDestroy();
            mParametros.setTela("NOVO");
            startActivity(new Intent(getBaseContext(), ListarPedidosActivity.class));
        }
        // Result 0 with MySincroniza "SIM" and MyGravou set leaves this screen and opens
        // synchronization. The next block can still run in the same call when MyCompartilha is
        // also "SIM".
        if (resultCode == 0)
            if (mParametros.getMySincroniza().equals("SIM"))
                if (mParametros.getMyGravou()) {
                    finish();
                    onDestroy();
                    Intent intent = new Intent(getBaseContext(), SincronizaPrincipalActivity.class);
                    intent.putExtra("fechar", "nao");
                    startActivityForResult(intent, 1);
                }
        if (resultCode == 0)
            if (mParametros.getMyCompartilha().equals("SIM")) {

                String formatedContent = doPrintText();  //Gera String Formatada, para montar o PDF ...

                // The PDF is only built when the formatted text is not empty, and WhatsApp is only
                // opened when the PDF was created. The result with the order id is set either way.
                if (!formatedContent.equals(""))
                    if (createPdf("Pedido", formatedContent))
                        onClickWhatsApp("Pedido");

                Intent intent = new Intent();
                intent.putExtra("_id", PRI_ID);
                setResult(1, intent);

                // Clearing the flag stops the share flow from running again on the next result.
                mParametros.setMyCompartilha("");
            }
        // The shared order data is dropped after every result except 9, which returns early.
        mDados.DestroyPedido();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared order is released and the cursor is closed here. The cursor may still be read
        // by the status fallback in getView, so the list must not be redrawn after this point.
        mDados.DestroyPedido();
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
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

    class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty so the ListView can still ask for the count.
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
            View m_turnoRow = convertView;
            ViewHolder holder;

            // A new row is inflated only when there is no recycled view; otherwise the holder
            // saved in the tag is reused.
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
            final ViewHolder viewHolder = holder;
            // Posted so it runs after layout, when getHitRect returns real bounds. Each run
            // replaces the parent's single TouchDelegate. If up, down and order share the same
            // parent, only the last delegate set stays in effect.
            parentUp.post(new Runnable() {
                @Override
                public void run() {
                    final Rect rect = new Rect();
                    viewHolder.btnUp.getHitRect(rect);
                    // Grows the hit box by 100 px on every side. For example, a 48x48 button
                    // becomes 248x248.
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
                    // The order field grows 100 px to the left but only 20 px on the other sides,
                    // so it does not cover the neighboring buttons as much.
                    rect.top -= 20;
                    rect.left -= 100;
                    rect.bottom += 20;
                    rect.right += 20;
                    parentOrdem.setTouchDelegate(new TouchDelegate(rect, viewHolder.edOrdenacao));
                }
            });

            holder.edOrdenacao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String string_pedido = "";
                    int MyOrdenacao = 0;

                    // Each lookup falls back on its own, to "" or 0, so a missing or non-numeric
                    // order still opens the quantity dialog.
                    try {
                        string_pedido = (String) PedidosArray.get(position).get("pedido");
                    } catch (Exception ex) {
                    }

                    try {
                        MyOrdenacao = Integer.parseInt( (String) PedidosArray.get(position).get("ordenacao") );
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

                    // The first row has no previous row, so nothing happens.
                    int posTemp = position - 1;
                    if (posTemp < 0)
                        return;
                        // Swap the ORDENACAO values of this order and the one above it. Both
                        // values are read before either UPDATE runs, because doing it the other
                        // way would write the same value twice.
                        pedidoOld = (String) PedidosArray.get(posTemp).get("pedido");
                        ordemOld = Integer.parseInt((String) PedidosArray.get(posTemp).get("ordenacao"));
                        pedido = (String) PedidosArray.get(position).get("pedido");
                        ordem = Integer.parseInt((String) PedidosArray.get(position).get("ordenacao"));

                        String strUpdate = " UPDATE PEDIDOSORDER SET ";
                        strUpdate += " ORDENACAO = " + String.valueOf(ordemOld);
                        strUpdate += " WHERE ID_PEDIDO = " + pedido;
                        helper.execSQL(strUpdate);
                        strUpdate = " UPDATE PEDIDOSORDER SET ";
                        strUpdate += " ORDENACAO = " + String.valueOf(ordem);
                        strUpdate += " WHERE ID_PEDIDO = " + pedidoOld;
                        helper.execSQL(strUpdate);
                        // The reload rebuilds PedidosArray from the new order. The scroll offset
                        // is then taken from the first visible child so the list does not jump.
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

                        // Keeps the moved item at the position it moved into, one row up.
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

                    int posTemp = position + 1;
                    // The last row has no next row, so nothing happens.
                    if (posTemp >= PedidosArray.size())
                        return;

                    pedido = (String) PedidosArray.get(position).get("pedido");
                    ordem = Integer.parseInt((String) PedidosArray.get(position).get("ordenacao"));
                    pedidoOld = (String) PedidosArray.get(posTemp).get("pedido");
                    ordemOld = Integer.parseInt((String) PedidosArray.get(posTemp).get("ordenacao"));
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

                    // The top of the list stays at the clicked index, which now holds the item
                    // that was moved up.
                    listViewScore.setSelectionFromTop(position, offsetTop);

                }
            });

            m_turnoRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the tapped row into the PRI_ fields before the context menu opens, so
                    // the menu handlers act on this row. A non-numeric percomissao or valor throws
                    // here, before the menu is shown.
                    PRI_ID = (String) PedidosArray.get(position).get("_id");

                    PRI_Cliente = (String) PedidosArray.get(position).get("id_cliente");
                    PRI_Pedido = (String) PedidosArray.get(position).get("pedido");

                    PRI_PerComissao = Double.parseDouble((String) PedidosArray.get(position).get("percomissao"));

                    PRI_Nome = (String) PedidosArray.get(position).get("cliente");
                    PRI_Cidade = (String) PedidosArray.get(position).get("cidade");
                    PRI_Status = (String) PedidosArray.get(position).get("status");
                    PRI_CPF = (String) PedidosArray.get(position).get("cpf");
                    PRI_Entregue = (String) PedidosArray.get(position).get("devolvidoempresa");
                    PRI_ContatoSMS = (String) PedidosArray.get(position).get("contatosms");
                    PRI_DtRetorno = (String) PedidosArray.get(position).get("retorno");
                    PRI_Endereco = (String) PedidosArray.get(position).get("endereco");
                    PRI_VlTotalPedido = Double.parseDouble( (String) PedidosArray.get(position).get("valor") );

                    PRI_DtUltimaAtualicao = (String) PedidosArray.get(position).get("dtultimaatualizacao");

                    mParametros.setMyFechar(false);
                    v.showContextMenu();
                }
            });

            try {

                holder.edCliente.setText(((String) PedidosArray.get(position).get("cliente")).toString());

                holder.edPedido.setText(((String) PedidosArray.get(position).get("pedido")).toString());

                try {
                    String string_status = ((String) PedidosArray.get(position).get("status")).toString();
                    String myTemp = " ";
                    if (Pri_Tela.equals("COBRANCA")) {
                        // Only the COBRANCA screen shows the first status letter; every other
                        // screen shows a blank, so the yellow "T" highlight appears only there.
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
                    // Fallback when the status in the map is missing or empty: it reads STATUS
                    // from the shared cursor at its current row, which need not be this list
                    // position.
                    holder.edStatus.setText(cursor.getString(cursor.getColumnIndex("STATUS")).substring(0, 1));
                    holder.edStatus.setBackgroundColor(Color.TRANSPARENT);
                }

// -----------------------------------------------Valor ----------------------------------------
                double myTemp = Double.parseDouble((String) PedidosArray.get(position).get("valor"));
                holder.edValor.setText(Funcoes.FormataDoubleSemCifrao(myTemp));

// -----------------------------------------------Vl.Pepino ----------------------------------------
                Double mTemp = Double.parseDouble((String) PedidosArray.get(position).get("vlpepino"));
                // A zero pepino value shows a blank. The header label is shared by all rows, so it
                // follows whichever row was bound last.
                if (mTemp > 0) {
                    holder.edVlPepino.setText(Funcoes.FormataDoubleSemCifrao(mTemp));
                    lbVlPepino.setText("Vl.Pepino");
                } else {
                    holder.edVlPepino.setText(" ");
                    lbVlPepino.setText(" ");
                }

// -----------------------------------------------Endereco                -------------------------
                try {
                    String myEndereco = ((String) PedidosArray.get(position).get("endereco")).toString();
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
                    String myOrdem = ((String) PedidosArray.get(position).get("ordenacao")).toString();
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
                    String myRetorno = ((String) PedidosArray.get(position).get("retorno")).toString();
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
                    String myRetorno = ((String) PedidosArray.get(position).get("retornodia")).toString();
                    if (!myRetorno.equals("")) {
                        String myTemp2 = Funcoes.ExibirData(myRetorno.substring(0, 8));
                        // retornodia is read as an 8-character date, one separator character at
                        // index 8, then the rest from index 9. For example "20240115 14:30" shows
                        // the date from "20240115" and then "14:30". A value shorter than 9
                        // characters throws, and the catch hides the row's field.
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
                    String myTelefone = ((String) PedidosArray.get(position).get("telefone")).toString();
                    String myContatoSMS = ((String) PedidosArray.get(position).get("contatosms")).toString();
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


                // The PRI_Status checked here is the value saved from the last tapped row, not
                // this row's status. LIB in devolvidoempresa is the only value that shows the
                // marker.
                if (!PRI_Status.equals("NOVO") && !PRI_Status.equals("NOVOCE")) {
                    try {
                        String myEntregue = ((String) PedidosArray.get(position).get("devolvidoempresa")).toString();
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
                    // Rows for clients that ChecaPepinoAntigo reports are drawn in dark red,
                    // except on the PEPINOS view. Every branch sets a color, so recycled rows
                    // never keep a previous color.
                    if (ChecaPepinoAntigo((String) PedidosArray.get(position).get("id_cliente"))) {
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
                    m_turnoRow.setBackgroundColor(Color.rgb(153, 153, 153));
                } else {
                    m_turnoRow.setBackgroundColor(Color.rgb(255, 255, 255));
                }

            } catch (Exception ex) {
                // Any failure while binding is only logged, so the row may show the values of a
                // recycled row.
                Log.d("Erro", ex.getMessage());
            }

            return (m_turnoRow);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids are not stable across reorders.
            return position;
        }

    }

}
