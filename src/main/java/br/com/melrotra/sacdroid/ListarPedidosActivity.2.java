package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

public class ListarPedidosActivity extends Activity {
    DBHelper helper;

    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
    PedidosSingleton mDados=PedidosSingleton.getInstance();    


	/**
     * Novo pedido
     *
     */
    public void Novo_Click(View view){
    	// The singleton is cleared before any check, so even a refused new order leaves no
    	// previous order loaded.
    	mDados.DestroyPedido();/*destroi o singleton*/

        if (!VeSeqPedidoNovo()){
    		Funcoes.MsgAlerta("Atenção","Não existe numeração de Pedido disponível!", view);
    		return;
        }

        String myDataUltimaAlteracao=mParametros.getMyDataUltimaAlteracao();
        String myHoraUltimaAlteracao=mParametros.getMyHoraUltimaAlteracao();

        // The clock check runs only after a last-change date has been recorded; the time gets
        // ":00" appended to form full seconds.
        if (!myDataUltimaAlteracao.equals("")){
            if (Funcoes.VerificaDataHoraTablet(myDataUltimaAlteracao+" "+myHoraUltimaAlteracao+":00")){
            	MsgAlerta("Atenção","Corrija a data/hora do Tablet!");
                return;
            }
        }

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

                // When GPS is required but off, the order is never opened, whatever the dialog or
                // settings lookup did.
                return;
            }
         }

		// Operation "I" and status "NOVO" must be set before starting the screen, which reads them
		// from the shared singletons.
		mDados.setOperacao("I");
		mDados.setStatus("NOVO");
		mParametros.setMyStatusPed("NOVO");
        mParametros.setMySalvar(false);
        mParametros.setMyGravou(false);
        Intent i = new Intent(getBaseContext(),
        		PedidosActivity.class);
        // An empty id marks a new order rather than an existing one.
        i.putExtra("_id","");
        startActivityForResult(i, 1);
    }

    /**
     * Imprimir
     */
    public void Imprimir_Click(View view){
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
        int mySeqPedIni=mParametros.getMySeqPedIni();
        int mySeqPedFin=mParametros.getMySeqPedFin();
        if (mySeqPedIni>0){
            return mySeqPedIni <= mySeqPedFin;
        }else {
            if (mySeqPedIni<0){
                // A negative range counts toward more negative numbers, so compare magnitudes: ini
                // -5, fin -9 gives 5 <= 9, still available.
                return mySeqPedIni*(-1) <= mySeqPedFin*(-1);
            }
        }
        // A start of zero means no range is configured, so a new order is refused.
        return false;
    }



    public boolean TabelaExiste(String nomeTabela) {
        Cursor c = helper.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=? ", new String[]{nomeTabela});

        boolean res = false;

        if(c!=null){
            if (c.moveToFirst()) {
                do {
                    // Returns true only if a row with a non-empty name matched; a missing table
                    // leaves it false.
                    res = !c.getString(c.getColumnIndex("name")).equals("");
                } while (c.moveToNext());
            }
            if (c != null) {
                c.close();
            }
        }
        return res;
    }

 }
