package br.com.melrotra.sacdroid;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ListarArtigosActivity  extends ListActivity {

	private Cursor cursor;
	private String PRI_Cliente = "",PRI_Praca = "";		
	private String PRI_Vendedor = "",PRI_AnoSemCob = "",PRI_AnoSemProx = "";
	private String PRI_SugerirPedido = "",PRI_Operacao = "";
	private int PRI_Tabela = 1;
	
	DBHelper helper;
	
	private String PRI_Status = "";

	private ListViewAdapter listViewAdapter = null;
	private ArrayList<HashMap<String, String>> ProdutosArray = new ArrayList<HashMap<String, String>>();
			
	//SINGLETON
	PedidosSingleton mDados = PedidosSingleton.getInstance();	
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

//	=== Controle de Limite de Credito ===
	private boolean PRI_LimiteAtingido = false;
	private EditText edCodigoBarras2;
	private double PRI_MultiplicadorLimiteCredito = 0;
    private TextView txtLimite;
    private double   PRI_ValorLimiteAbertura       = 0;
    
    private int PRI_qtdfechamentos = 0;
    private int PRI_qtdminimofechamentos = 0;
    private double PRI_LimiteSaldo = 0;
    private String PRI_SomenteLeitor = "";

    private void FocarBarras()
    {
    	edCodigoBarras2.setFocusable(true);
		edCodigoBarras2.setFocusableInTouchMode(true);
		
		// Focus is requested after layout via post, since requesting it immediately may not take.
		edCodigoBarras2.post(new Runnable(){
		    @Override
		    public void run() {
		    	edCodigoBarras2.requestFocus();
		    }
		});
		
		// For these modes the field accepts scanner input only: the soft keyboard is hidden and
		// typing is disabled.
		if (PRI_Operacao.equals("V") || PRI_SomenteLeitor.equals("SIM") ||
		   (PRI_SugerirPedido.equals("REMARCACAO") && PRI_Status.equals("NOVOCE")))
		{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edCodigoBarras2.getWindowToken(), 0);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			edCodigoBarras2.setInputType(InputType.TYPE_NULL);
		}
		
		
    }   
    
 //Selecionar a linha do artigo
   private void SelecionaLinha(String Artigo)
   {
	   for (int i=0; i<ProdutosArray.size(); i++)
	   {
		   // The list entry "prod" holds "code - description"; only the code part is compared. The
		   // first match wins.
		   if (Artigo.equals(ProdutosArray.get(i).get("prod").trim().split("-")[0].trim().replace("-", "").trim()))
		   {
			   listViewAdapter.select(i);
               getListView().setSelection(i);  
               break;
		   }
	   }
   }
   
    public boolean ValidaSaida()
	{
		boolean Ret = false;
				
	   // Leaving is always allowed when closing is off; otherwise only while the order is still
	   // new.
	   if (mParametros.getMyFechar() == false)
       {
		   Ret = true;
       }
	   else
	   {
		   if (mParametros.getMyStatusPed().equals("NOVO") || mParametros.getMyStatusPed().equals("NOVOCE"))
		   {
			   Ret = true;
		   }
		   else Ret = false;		   
	   }

		return Ret;
	}
    
    public void SugereCarga()
    {
    	// Without a client nothing is suggested; only the three kit modes open the kit screen.
    	if (PRI_Cliente.equals("")) return;
    	
	    if ( PRI_SugerirPedido.equals("KIT SEM REMARCACAO") ||  PRI_SugerirPedido.equals("KIT COM REMARCACAO") || PRI_SugerirPedido.equals("KIT + COBRANCA"))
	    {
	    	if (PRI_Cliente.equals("")) 
	    		return;
	    	else
	    	{
		    	mDados.setTela("NOVO");		    
			    Intent intent = new Intent(getBaseContext(), Pedidos_KitActivity.class);									
				
	            intent.putExtra("gravar", "sim");	            	            
	            // Request code 2 identifies this screen's result on return.
	            startActivityForResult(intent, 2);
	    	}
	    }
		
    }
    
    public double ValorCobranca()
    {
       double  Ret = 0;	
       String Query = "SELECT P.VLVENDAPEDIDO ";
       Query += " FROM PEDIDOS P ";
       Query += " WHERE P.ID_PRACA = ? ";
       Query += " AND P.ID_SACOLEIRA = ? AND (P.STATUS = 'FECHADO' OR P.STATUS = 'PEPINO') ";
 	   Cursor cursor = helper.rawQuery(Query, new String[] { PRI_Praca, PRI_Cliente });
 	   
 	   if (cursor.getCount() > 0)
       {
 		   if (cursor.moveToFirst())
 		   {
 			   do 
 			   {
 				  // Each row overwrites Ret, so the value returned is the last matching row's, not
 				  // a sum; 0 when none match.
 				  Ret  = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"));
 			   } while (cursor.moveToNext());  
 		   }
 	   }	   
 	   
 	  if (cursor != null)
 		  cursor.close();
 	  
       return Ret;  
    }
    
    public void UpdateAba(String IdSacoleira) 
  	{
  		String strWhere = "";			
  		
  		// The id is concatenated directly into the SQL, so it must be numeric.
  		strWhere = " WHERE ID_SACOLEIRA = " + IdSacoleira;		
  		
  		helper.execSQL("UPDATE SACOLEIRAS SET  " +
  				" ABA = 'COM PEDIDO', " +
  				" ORIGEM = 'DB'" +
  				strWhere);			
  	}
    
    public boolean ExisteCobranca()
    {
    	boolean Ret = false;
    	
        String Query = "";
	    Query += "SELECT DISTINCT C.ID_PRACA, C.ID_ARTIGO, C.ORDEM, C.QTDRECEBIDA, C.KIT, A.VLVENDA, ";
	    Query += " CASE WHEN PE.QTDENTREGUE - PE.QTDDEVOLVIDA >=  PE.QTDENTREGUE/2 AND PE.QTDENTREGUE - PE.QTDDEVOLVIDA >=  C.KIT THEN PE.QTDENTREGUE ELSE  C.KIT END QTDENTREGUE ";
	    Query += " FROM CARGASARTIGOS C ";
	    Query += " INNER JOIN ARTIGOS A ON A.ID_ARTIGO = C.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + "  ";
	    Query += " INNER JOIN PEDIDOS P ON P.ID_PRACA = C.ID_PRACA AND P.ID_SACOLEIRA = ? AND (P.STATUS = 'FECHADO' OR P.STATUS = 'PEPINO') ";
	    Query += " LEFT JOIN PEDIDOSARTIGOS PE ON PE.ID_ARTIGO = C.ID_ARTIGO AND PE.ID_PEDIDO = P.ID_PEDIDO "; 
	    Query += " WHERE C.ID_PRACA = ? AND C.Ordem < 2000 ";
        	    
	    // LIMIT 1 makes this a pure existence test; the computed columns are never read.
	    Cursor cursor = helper.rawQuery(Query + " LIMIT 1", new String[] { PRI_Cliente, PRI_Praca });
	    if (cursor.getCount() > 0)
	    {
		   if (cursor.moveToFirst())
		   {
			   do 
			   {
				   Ret = true;
			   } while (cursor.moveToNext());  
		   }
	    }
	    	    
	    // Fecha o cursor
	    if (cursor != null)
		  cursor.close();
	    	    
	    return Ret;
    }
    
    public int SaldoDoArtigo(String Artigo, long Quantidade, boolean QuinzenaAtual)
    {
    	int Ret = 0;
    	
    	//Verificar se tem descricao na string
    	int  dataPos = Artigo.indexOf("-");
    	
    	// Only a dash after the first character splits off the description; a code starting with
    	// "-" is kept whole after trimming.
    	if (dataPos > 0)
    	  Artigo = Artigo.split("-")[0].trim().trim();
    	else
        { Artigo = Artigo.trim(); }
    
    	// Narrowing cast; quantities beyond int range wrap around before the subtraction.
    	int Qtd = (int)Quantidade;
    	
	    String Query = "";
	    Query += " SELECT DISTINCT _id, ID_ARTIGO || ' - ' || DESCRICAODOARTIGO AS DESCRICAO, SUM(QTDRECEBIDA) AS 'QTDRECEBIDA', SUM(QTDDEVOLVIDA) AS 'QTDDEVOLVIDA', SUM(QTDENTREGUE) AS 'QTDENTREGUE', SUM(QTDSALDO) AS 'QTDSALDO' ";
	    Query += " FROM VW_DEVOLUCAO";
	    Query += " WHERE ID_PRACA = " + PRI_Praca;
	    Query += " AND (ID_VENDEDOR = " + PRI_Vendedor + " OR ID_VENDEDOR2 = " + PRI_Vendedor + ") ";
	    Query += " AND ID_TABELA = " + PRI_Tabela;
	    Query += " AND ID_ARTIGO = ? ";
	    Query += " GROUP BY _id, DESCRICAODOARTIGO ";
	                            
	    Cursor cursor = helper.rawQuery(Query + " LIMIT 1", new String[] { Artigo });
	    if (cursor.getCount() > 0)
	    {
		   if (cursor.moveToFirst())
		   {
			   do 
			   {                                                                  
				 // Received minus returned minus the requested quantity; delivered is also
				 // subtracted unless QuinzenaAtual. Example: received 10, delivered 4, returned 1,
				 // asking 3 gives 10-4-3+1 = 4, or 10-3+1 = 8 for the current fortnight.
				 Ret = cursor.getInt(cursor.getColumnIndex("QTDRECEBIDA")) -
				 (QuinzenaAtual ? 0 : cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"))) - Qtd +
				 (cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA")));
				                    
			   } while (cursor.moveToNext());  
		   }
	    }
	    else Ret = 99999;
	    	    
	    // Fecha o cursor
	    if (cursor != null)
		  cursor.close();
	    	    
	    return Ret;
    }
 
    
    public boolean ExisteArtigoCobranca(String Artigo)
    {        	
    	boolean Ret = false;
        	    
        // Keeps only the code before the first dash, the same key SelecionaLinha compares against.
        Artigo = Artigo.split("-")[0].trim().replace("-", "").trim();
    	
	    String Query = "";
	    Query += "SELECT PE.QTDENTREGUE ";
	    Query += " FROM PEDIDOS P ";
	    Query += " INNER JOIN PEDIDOSARTIGOS PE ON PE.ID_PEDIDO = P.ID_PEDIDO ";	    
	    Query += " WHERE P.ID_SACOLEIRA = ? AND P.STATUS != 'NOVO' AND P.STATUS != 'NOVOCE' " ;
        Query += " AND PE.ID_ARTIGO = ? ";
        	    
	    Cursor cursor = helper.rawQuery(Query + " LIMIT 1", new String[] { PRI_Cliente, Artigo });
	    if (cursor.getCount() > 0)
	    {
		   if (cursor.moveToFirst())
		   {
			   do 
			   {
				   Ret = true;
			   } while (cursor.moveToNext());  
		   }
	    }
	    	    
	    // Fecha o cursor
	    if (cursor != null)
		  cursor.close();
	    	    
	    return Ret;
    }
    
    private String ProxSeqPedido()
    {
    	int NewSeq = 0;
        String Ret = "";
    	
    	int SeqIni = mParametros.getMySeqPedIni();
    	mParametros.getMySeqPedFin();
    	
    	// Positive sequences count up and negative ones count down, so the magnitude grows either
    	// way. Example: -7 becomes -8. Zero is returned unchanged and nothing is persisted.
    	if (SeqIni > 0)
    	{
    	   NewSeq = SeqIni + 1;

    	   // The database row and the singleton are updated together so the next call continues
    	   // from the new value.
    	   helper.execSQL("UPDATE VENDEDORES SET SEQPEDINI = " + NewSeq + " WHERE ID_VENDEDOR = " + PRI_Vendedor);

    	   //SINGLETON
    	   mParametros.setMySeqPedIni(NewSeq);	    
    	}
    	else if (SeqIni < 0)
    	{
      	   NewSeq = SeqIni - 1;

      	   helper.execSQL("UPDATE VENDEDORES SET SEQPEDINI = " + NewSeq + " WHERE ID_VENDEDOR = " + PRI_Vendedor);

      	   //SINGLETON
      	   mParametros.setMySeqPedIni(NewSeq);	    
    	}
    	else
  	      NewSeq = SeqIni;
           
        Ret = String.valueOf(NewSeq);
        
        return Ret;
    }
    
    public boolean JaFezPagamento(String ID_PEDIDO_, String ID_VENDEDOR_)
    { 
    	boolean  Ret = false;	
        String Query = "";   
    	
    	// New orders are never considered paid, so the lookup is skipped for them.
    	if (mParametros.getMyStatusPed().equals("NOVO") || mParametros.getMyStatusPed().equals("NOVOCE"))
    		Ret = false;
    	else
       {   	
    	// Null ids become "0" so the concatenated SQL stays well formed.
    	if (ID_VENDEDOR_ == null)
    	{
    		ID_VENDEDOR_ = "0";
    	}

    	if (ID_PEDIDO_ == null)
    		ID_PEDIDO_ = "0";
    	
    	Query += "SELECT HRFECHAMENTO FROM PEDIDOS ";
    	Query += " WHERE ID_PEDIDO = " + ID_PEDIDO_ + " ";
        Query += " AND ID_VENDEDOR = " + ID_VENDEDOR_+ " ";
        Query += " LIMIT 1 ";
 	    
	    Cursor cursor = helper.rawQuery(Query, null);	    
 	  	    
	    if (cursor.getCount() > 0)
	    {
		   if (cursor.moveToFirst())
		   {
			   do 
			   {
				   // A non-empty closing time counts as already paid. Only the last row matters,
				   // but LIMIT 1 returns at most one.
				   Ret  = (cursor.getString(cursor.getColumnIndex("HRFECHAMENTO")).equals("") ? false: true); 
				   
			   } while (cursor.moveToNext());  
		   }
	    }
	    
	  	  if (cursor != null)
	 		  cursor.close();
    	   
       }
    	
 	   return Ret;  

    }
    
    public boolean JaExisteNovo()
    { 
    	boolean  Ret = false;	
    	if (PRI_Cliente.equals("")) return false;
    	
        String Query = "SELECT P.ID_PEDIDO FROM PEDIDOS P ";
        // The inner join means a new order with no articles is not counted.
        Query += " INNER JOIN PEDIDOSARTIGOS A ON A.ID_PEDIDO = P.ID_PEDIDO ";
        Query += " WHERE P.ID_SACOLEIRA = ? ";
        Query += " AND (P.STATUS = 'NOVO' OR P.STATUS = 'NOVOCE') ";
        Query += " AND P.ID_PRACA = " + PRI_Praca ;
        Query += " AND (P.ID_VENDEDOR = " + PRI_Vendedor + " OR P.ID_VENDEDOR2 = " + PRI_Vendedor + ") ";
        Query += " AND P.ANOSEMPED = ? ";
        Query += " AND P.ANOSEMCOB = ? ";
        Query += " LIMIT 1 ";
        
	    // Arguments bind in order: client, then PRI_AnoSemCob to ANOSEMPED, then PRI_AnoSemProx to
	    // ANOSEMCOB.
	    Cursor cursor = helper.rawQuery(Query, new String[] { PRI_Cliente, PRI_AnoSemCob, PRI_AnoSemProx });	    	    
		   
	    if (cursor.getCount() > 0)
	    {
		   if (cursor.moveToFirst())
		   {
			   do 
			   {
				   Ret  = true; 				   
			   } while (cursor.moveToNext());  
		   }
	    }
	 
 	   if (cursor != null)
 		  cursor.close();

       
 	   return Ret;  

    }         

    public void ConfirmaNovoPedido()
    {
      final AlertDialog.Builder Alerta = new AlertDialog.Builder(this);		    	
	  Alerta.setIcon(android.R.drawable.ic_dialog_alert);
	  Alerta.setTitle("Aten\u00E7\u00E3o");
	  
	  // The switch itself carries the warning text and serves as the dialog body.
	  final android.widget.Switch CheckMsg = new android.widget.Switch(this.getBaseContext());        
	  CheckMsg.setTextColor(Color.RED);    	                        
	  CheckMsg.setTypeface(null, Typeface.BOLD);
	  CheckMsg.setGravity(Gravity.CENTER_HORIZONTAL);    	  
	  CheckMsg.setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP,20);
	  CheckMsg.setBackgroundColor(Color.YELLOW);
	  	  
	  CheckMsg.setPadding(15,18,15,15);            
	  CheckMsg.setText("CLIENTE J\u00C1 POSSUI PEDIDO NOVO, DESEJA CONTINUAR?");
	  
	  Alerta.setView(CheckMsg);
		    	    

	  // The positive button is labelled "Voltar" and leaves the screen; the negative one confirms.
	  Alerta.setPositiveButton("Voltar", new DialogInterface.OnClickListener() 
	  {
	      public void onClick(DialogInterface dialog, int id) 
	      {
	    	  onDestroy();
	    	  finish();	    	  
	      }
	  });	    
	    
      Alerta.setNegativeButton("Confirmar", new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int id) {
	    	  SugereCarga();
	      }
      });	
 		    				  
	  final AlertDialog dialog = Alerta.create();

	  dialog.show();
	  // Confirm starts disabled and is enabled only while the switch is on, forcing an explicit
	  // acknowledgement before continuing.
	  dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
	  
	  CheckMsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
	  {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked)
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(true);
			else
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
			
		}
		  
	  });
	  
   }


    public void GravaErro(String ID_VENDEDOR_, String ID_PRACA_,  String Funcao, String Erro)
    {
          ContentValues valores;
          valores = new ContentValues();
          valores.clear();
          valores.put("ID_PRACA", ID_PRACA_);
          valores.put("ID_VENDEDOR", ID_VENDEDOR_);	      
          // The second seller is always stored empty for error records.
          valores.put("ID_VENDEDOR2", "");
          valores.put("FUNCAO", Funcao);
          valores.put("ERRO", Erro);	                                              
          valores.put("DATA", Funcoes.DataAtual());
          valores.put("HORA", Funcoes.HoraAtual());	                                              
          helper.insert("ERROS", "_id", valores);
        
    }
    
 // === Controle de Limite de Credito ===
    public boolean ChecaLimiteCredito(double VlMinimo, boolean Checando)
    { 	
     	// Reset first so each call reports only this check; callers read the flag as well as the
     	// return value.
     	PRI_LimiteAtingido = false;
    	// With both multiplier and opening value at zero no limit applies and the method returns
    	// false without querying.
    	if (PRI_MultiplicadorLimiteCredito > 0 || PRI_ValorLimiteAbertura > 0)
    	{
    		double TotalPedidos  = TotaisPedidoNovo(Checando);
    		double LimiteAtual   = LimiteCredito();  
    		// While the number of closings is at or below the minimum, the opening limit applies,
    		// taking the larger of the fixed opening value and the computed credit limit.
    		if (PRI_qtdfechamentos <= PRI_qtdminimofechamentos)
    		{        			
    		   double LimiteAbertura = (PRI_ValorLimiteAbertura > LimiteAtual) ? PRI_ValorLimiteAbertura : LimiteAtual; 
    		   // o saldo exibido passa a considerar o limite de abertura
    		   LimiteAtual = LimiteAbertura;

			   if (LimiteAbertura > 0) 
    		   {    			
			      // Example: opening limit 500, orders 420, minimum 100 gives 520 > 500, so the
			      // limit is reached.
			      if (LimiteAbertura < (VlMinimo + TotalPedidos))
		          {	 	        	 
		             PRI_LimiteAtingido = true;
		        	 
		        	 if (!Checando)            		
		        		ToastManager.show(this, "Valor Limite Abertura Atingido!\nValor do Pedido: " + Funcoes.FormataDoubleSemCifrao(VlMinimo + TotalPedidos) + "\nValor Limite Abertura: " + Funcoes.FormataDoubleSemCifrao(LimiteAbertura), 1, 3);
		        	 		        	 
		          }
    		   }
    		}
    		else
    		{
				// After enough closings, only a positive multiplier enforces a limit; with a zero
				// multiplier the check never trips even though the balance line is still updated.
				if (PRI_MultiplicadorLimiteCredito > 0)
				{    			    
    			  if (LimiteAtual < (VlMinimo + TotalPedidos))
		          {	 	        	 
		             PRI_LimiteAtingido = true;
		        	 
		        	 if (!Checando)            		        	    
		        	    ToastManager.show(this, "Limite de Crédito Atingido!\nValor do Pedido: " + Funcoes.FormataDoubleSemCifrao(VlMinimo + TotalPedidos) + "\nLimite de Crédito: " + Funcoes.FormataDoubleSemCifrao(LimiteAtual), 1, 3); 	
		        	 		        	 
		          }
    		    }    			
    		}
    		
		  // The label is refreshed only when the limit is not reached, so it keeps the previous
		  // balance shown otherwise. A negative remainder is shown as 0.
		  if (PRI_LimiteAtingido == false)
		  {
			  
			  PRI_LimiteSaldo = LimiteAtual - (VlMinimo + TotalPedidos);
			  
			  if (PRI_LimiteSaldo <= 0) PRI_LimiteSaldo = 0;
							  
			  txtLimite.setText("LIMITE DE CRÉDITO: " + Funcoes.FormataDoubleSemCifrao(PRI_LimiteSaldo));

		  }
    	}
    	
    	
		return PRI_LimiteAtingido;
    	
    }

}
