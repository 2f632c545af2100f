package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.database.Cursor;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import java.util.ArrayList;
import java.util.HashMap;

	public class ListarPedidosActivity extends Activity {
		DBHelper helper;
	private EditText texto1;
	private EditText texto2;
	private Cursor cursor;
	/**
	 * Spinner label driving both the search column and the ORDER BY. It defaults to return date.
	 */
	private String campo = "Data de Retorno";
	private ArrayList<HashMap<String, String>> PedidosArray = new ArrayList<>();
	private ListView listViewScore = null;
    private ListViewAdapter listViewAdapter = null;
	
	private String FILTRO;
	private String Pri_Radio = "";
    private String PRI_Pedido = "";
    private String PRI_Status = "";
    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
    
    /**
     * Rebuilds the order list from scratch: picks the search column and sort order from campo and
     * Pri_Radio, queries, fills PedidosArray, then binds the adapter. Limpa clears both search
     * boxes afterwards. If nothing was found it also moves focus to the field spinner and hides
     * the keyboard.
     */
    public void ListaPedido(boolean Limpa) {
    	String OrdemCampo = "";
    	String CamposSQL = "PED.ID_PEDIDO";
    	listViewScore = null;
	    listViewAdapter = null;
	    PedidosArray.clear();
	    
	    LimpaOrdenacao();
	    
	    // Closes the cursor from the previous load before a new one is opened. ListaPedido can run
	    // many times while the activity lives, and each call would otherwise leave a cursor open.
	    if (cursor != null) {
	        if (!cursor.isClosed())	{
	            cursor.close();
	        }
	    }

	    // campo holds the display label chosen in the spinner. CamposSQL is the column the LIKE
	    // search runs against. Labels not listed, such as "Valor de Venda", keep PED.ID_PEDIDO.
	    if ( campo.equals("Código do Pedido") )CamposSQL = "PED.ID_PEDIDO"; else
	    if ( campo.equals("Nome do Cliente"))CamposSQL = "SACOLEIRAS.DESCRICAODASACOLEIRA"; else
	    if ( campo.equals("Bairro do Cliente"))CamposSQL = "SACOLEIRAS.BAIRRO"; else
	    if ( campo.equals("Cidade do Cliente"))CamposSQL = "SACOLEIRAS.CIDADE"; else
	    if ( campo.equals("Código do Cliente"))CamposSQL = "PED.ID_SACOLEIRA"; else
        if ( campo.equals("Data de Retorno"))CamposSQL = "PED.DTRETORNO"; else
        if ( campo.equals("Retornar Dia"))CamposSQL = "PED.RETORNARDIA"; else
        if ( campo.equals("Mostruário"))CamposSQL = "PED.ID_MOSTRUARIO"; else
        if ( campo.equals("Própria"))CamposSQL = "O.ORDENACAO";

	    // With A FAZER, GERADOS or ENTREGUES the tie-break is the joined COB.VLVENDAPEDIDO; every
	    // other radio value uses the order's own PED.VLTOTALPEDIDO. A campo value absent from both
	    // chains falls to ID_PEDIDO order.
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

	    String CampoPesquisa = "";
	    // Date-type fields read texto2; every other field reads texto1.
	    if ( campo.equals("Data de Retorno") || campo.equals("Retornar Dia") )CampoPesquisa = texto2.getText().toString(); else
	    	CampoPesquisa = texto1.getText().toString();
	     
	    // Dates are typed in display order and flipped by Funcoes.InverteData to the order stored
	    // in DTRETORNO before matching. Codes go through parseInt to drop leading zeros, e.g.
	    // "007" becomes "7". A non-numeric code throws NumberFormatException out of this method.
	    if ( campo.equals("Data de Retorno") || campo.equals("Retornar Dia") )
	      CampoPesquisa  = Funcoes.InverteData(CampoPesquisa);
	    else
	  	  if (campo.equals("Código do Cliente") || campo.equals("Código do Pedido"))
	          if ( !CampoPesquisa.equals("") )
	              CampoPesquisa = 
	              String.valueOf(Integer.parseInt(CampoPesquisa));
	    
	    //aspas simples duplicadas para o texto caber no literal do LIKE
	    String CampoLike = CampoPesquisa.replace("'", "''");
	    
	    String consulta = "";

	    // All four queries share one column list. ListaPedido reads its columns by name, so a
	    // column renamed or dropped in one copy only makes getColumnIndex fail for that branch.
	    // The row loop then swallows the error and the list comes out empty.
	    if ( CampoPesquisa.equals("") ) //Se o campo pesquisa está vazio, carrega todos, caso contrário procura "like" pelo conteudo
	    {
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
	        // Three characters or fewer match as a prefix ('abc%'); longer text matches anywhere
	        // ('%abcd%'). So "12" only finds values starting with 12, while "1234" also finds
	        // 51234.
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

 	    cursor = helper.rawQuery(consulta, null);
 	    	    
	      if (cursor.moveToFirst())
	      {
	     	int quant = 1;
	    	do
	        {
	   	      try {
	                HashMap<String, String> itemHashMap = new HashMap<String, String>();
	                
	                // The return value is discarded; this only confirms the "_id" column can be
	                // read as an int before the row is used.
	                cursor.getInt( cursor.getColumnIndex("_id") );
	                PRI_Pedido = cursor.getString( cursor.getColumnIndex("ID_PEDIDO") );
	                
	                itemHashMap.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
	                // Keys used by ListViewAdapter to show each row. DESCRICAODASACOLEIRA here
	                // already carries the "id - name" form built in the SELECT.
	                itemHashMap.put("id_cliente", cursor.getString(cursor.getColumnIndex("ID_SACOLEIRA")));
	                itemHashMap.put("cliente", cursor.getString(cursor.getColumnIndex("DESCRICAODASACOLEIRA")));
	                itemHashMap.put("cidade", cursor.getString(cursor.getColumnIndex("CIDADE")));
	                itemHashMap.put("pedido", cursor.getString(cursor.getColumnIndex("ID_PEDIDO")));
	                itemHashMap.put("status", cursor.getString(cursor.getColumnIndex("STATUS")));
	                
	                itemHashMap.put("cpf", cursor.getString(cursor.getColumnIndex("CPF")));
	                itemHashMap.put("telefone", cursor.getString(cursor.getColumnIndex("TELEFONE")));
	                itemHashMap.put("contatosms", cursor.getString(cursor.getColumnIndex("CONTATOSMS")));
                    itemHashMap.put("dtultimaatualizacao", cursor.getString(cursor.getColumnIndex("DTULTIMAATUALIZACAO")));

	                // Numeric columns are read with getDouble, so a NULL value arrives as 0.0. The
	                // map then stores "0.0" rather than null.
	                itemHashMap.put("valor", String.valueOf(cursor.getDouble(cursor.getColumnIndex("VLTOTALPEDIDO"))));
	                itemHashMap.put("vlpepino", String.valueOf(cursor.getDouble(cursor.getColumnIndex("VLPEPINO"))));
	                itemHashMap.put("percomissao", String.valueOf(cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO"))));
	                itemHashMap.put("endereco", cursor.getString(cursor.getColumnIndex("COMPLETO")));
	                itemHashMap.put("retorno", cursor.getString(cursor.getColumnIndex("DTRETORNO")));
	                itemHashMap.put("retornodia", cursor.getString(cursor.getColumnIndex("RETORNARDIA")));
	                itemHashMap.put("devolvidoempresa", cursor.getString(cursor.getColumnIndex("ENTREGUE")));

	                // Manual ordering is rewritten only under A COBRAR with "Própria" and a status
	                // other than NOVO/NOVOCE. Each row's position in this result (quant, 1-based)
	                // is stored in PEDIDOSORDER. That table is also the LEFT JOIN source for
	                // O.ORDENACAO, so the next load with "Própria" sorts by the positions written
	                // here.
	                if (!PRI_Status.equals("NOVO") && !PRI_Status.equals("NOVOCE") && Pri_Radio.equals("A COBRAR") && campo.equals("Própria"))
	                {
	                	// Position shown in the list for manual ordering. All other rows get "0".
	                	itemHashMap.put("ordenacao", String.valueOf(quant));
	                	//REGISTRA A ORDENACAO NO BANCO
	                	if (TabelaExiste("PEDIDOSORDER"))
	                	{
	                		String sql = "";
	                		String sql2 = " WHERE ID_PEDIDO = " + PRI_Pedido;
	                		// Delete before insert keeps one PEDIDOSORDER row per order. Skipping
	                		// it would leave several ORDENACAO values for one ID_PEDIDO and repeat
	                		// the order in the joined result.
	                		helper.execSQL("DELETE FROM PEDIDOSORDER " + sql2 );
	                		String Pedido = PRI_Pedido + ", ";
	                		String Vend = mParametros.getMyVendedor() + ", ";
	                		sql = "INSERT INTO PEDIDOSORDER (ID_PEDIDO, ID_VENDEDOR, ORDENACAO)  VALUES( " + Pedido + Vend + quant + " ) ";
	                		helper.execSQL(sql);
	                	}
		            }
	                else itemHashMap.put("ordenacao", "0");
	                
	                PedidosArray.add(itemHashMap);
	           	  } catch (Exception erro) { }
	   	      // quant advances even when the row failed and was skipped inside the try. A failed
	   	      // row therefore leaves a gap in the stored numbering, e.g. 1, 2, 4.
	   	      quant++;
	            }
	            while(cursor.moveToNext());
	          }

	    
        // The adapter is attached only when rows exist. On an empty result the ListView keeps its
        // previous adapter, while PedidosArray has already been cleared.
        if ((PedidosArray != null) && (PedidosArray.size() > 0))
        {
            listViewScore = (ListView) findViewById(android.R.id.list);
            registerForContextMenu(listViewScore);
            listViewScore.setItemsCanFocus(true);
            listViewAdapter = new ListViewAdapter();
            listViewScore.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();
        }

	    if (Limpa) {this.texto1.setText(""); this.texto2.setText(""); }

	    // cursor cannot be null here, because moveToFirst was already called on it. The empty
	    // check is what matters: no match means the user is sent back to choose another field.
	    if (cursor == null || cursor.getCount() == 0) {
	        if (Limpa)  {
	            Spinner spinner1 = (Spinner)findViewById(R.id.spCampo);
	            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(spinner1.getWindowToken(), 0);
	            spinner1.requestFocus();
	        }
	    }
	    
	    // Runs after every load, whether or not any rows were found.
	    MontaResumo();
	  }

}
