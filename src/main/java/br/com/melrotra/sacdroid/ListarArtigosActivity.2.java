package br.com.melrotra.sacdroid;

import android.app.ListActivity;
import android.content.ContentValues;
import android.database.Cursor;
import android.widget.EditText;

public class ListarArtigosActivity extends ListActivity {
    //VARIAVEIS E OBJETOS
	DBHelper helper;
	private Cursor cursor;
    private EditText edCodigoBarras2;
    private EditText edDescricaoProd;
    private String _id = "";
    private String PRI_Status = "";
    private boolean PRI_Edita = false;
    private String PRI_Vendedor = "";
    private String PRI_Praca = "";
    private int PRI_Tabela = 1;
	private String PRI_TipoCodBarras = "";
	private String PRI_CodBarraPosIniArtigo = "";
	private String PRI_CodBarraPosFimArtigo = "";
	private boolean PRI_Alpha = false;

    //OBJETOS GLOBAIS
    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

    /**
     * Looks up the typed barcode and shows the matching article description, trying the current
     * order first and then the article table.
     */
    public void CarregaDescricao ()
    {
    	edDescricaoProd.setText("");
	   	// Clears the description first so every early return leaves the field empty.
	   	if (edCodigoBarras2.getText().toString().equals("")) {
	   		return;
	   	}
    	
		int lngQuantidade = 0;
		String strDescricao = "";
		String strCartao = "-1";
		String strIDArtigoSessaoAnterior = "-1";

		String strIDArtigo = "";

    	String strCodigoBarras = edCodigoBarras2.getText().toString();
    	// When PRI_Alpha is set, codes are compared in upper case.
    	if (PRI_Alpha) {
    		strCodigoBarras = strCodigoBarras.toUpperCase();
    	}
    	if (strCodigoBarras.length() < 1) {
    		edDescricaoProd.setText("");
    		return;
    	}

		//VERIFICA POSICAO DO CODIGO DO ARTIGO NA ETIQUETA DE CODIGO DE BARRAS
		boolean blnVaiPornomedoComponente = true;
		if (!PRI_CodBarraPosIniArtigo.equals("")) {
			if (!PRI_CodBarraPosFimArtigo.equals("")) {
				if (strCodigoBarras.toString().length() >= 8) {
					// Only codes at least as long as the configured end position are cut; shorter
					// codes (and any code under 8 characters) fall through to the length-based
					// rules below.
					if (strCodigoBarras.toString().length() >= Integer.parseInt(PRI_CodBarraPosFimArtigo)) {
						// Positions are 1-based and inclusive: with start "2" and end "7",
						// "ABCDEFGHIJ" becomes "BCDEFG". The guard above only checks the end
						// position, so a start of 0 or one past the end makes substring throw.
						strCodigoBarras = strCodigoBarras.substring((Integer.parseInt(PRI_CodBarraPosIniArtigo) - 1),Integer.parseInt(PRI_CodBarraPosFimArtigo));
						strIDArtigo = strCodigoBarras;
						if (PRI_TipoCodBarras.equals("CODE128")) {
							// Only for CODE128 is the sliced value used to match CODIGOBARRAS; for
							// other types strCartao stays "-1", so the barcode lookups cannot
							// match and the search relies on the ID_ARTIGO lookups.
							strCartao = strCodigoBarras;
						}
						// Once the configured slice is taken, the length-based rules below are
						// skipped, so the sliced value is used as the article id.
						blnVaiPornomedoComponente = false;
					}
				}
			}
		}

		if (blnVaiPornomedoComponente) {
			if (strCodigoBarras.toString().length() == 8 && (PRI_TipoCodBarras.equals("EAN8") || PRI_TipoCodBarras.equals(""))) {
				//VAI VERIFICAR SE O CODIGO EM QUESTAÕ E UM NUMERO NO CADASTRO DE ARTIGOS, SE NÃO FOR ENTÃO VAI PEGAR O NUMERO DO MEIO.
				strIDArtigo = "";
				// The field cursor is reused for the catalogue lookup, so any earlier one is
				// closed before it is reassigned.
				if (this.cursor != null) {
							this.cursor.close();
				}
				// With "NAO" the article must be in the load for this praca and in table
				// PRI_Tabela; otherwise any article not marked INATIVO matches, regardless of
				// table or load.
				if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
					this.cursor = helper.rawQuery("SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', VLVENDA, C.VLUNITARIO FROM ARTIGOS ART INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ? WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.CODIGOBARRAS = ?", new String[] { PRI_Praca, strCodigoBarras });
				} else {
					this.cursor = helper.rawQuery("SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' FROM ARTIGOS ART LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ? WHERE ART.STATUS != 'INATIVO' AND ART.CODIGOBARRAS = ?", new String[] { PRI_Praca, strCodigoBarras });
				}

				if ((this.cursor.getCount() > 0) && (this.cursor.moveToFirst())) {
							// The two catalogue queries return ID_ARTIGO but no QTDENTREGUE, so a
							// hit here only fixes the article id; the quantity still comes from
							// the order lookups below.
							strIDArtigo = this.cursor.getString(this.cursor.getColumnIndex("ID_ARTIGO"));
				} else {
					strIDArtigo = "";
				}

				if (strIDArtigo.equals("")) {
					// Fallback for an 8-character code with no catalogue match: for "12345678",
					// strIDArtigoSessaoAnterior becomes "123456" and strIDArtigo becomes "23456".
					// Both are then tried as ID_ARTIGO in the later lookups.
					strIDArtigoSessaoAnterior = strCodigoBarras.substring(0,6);
					strIDArtigo = strCodigoBarras.substring(1,6);
					strCartao = strCodigoBarras;
				} else {
					strIDArtigoSessaoAnterior = strIDArtigo;
					strCartao = strCodigoBarras;
				}
			} else if (strCodigoBarras.toString().length() == 7) {
				// A 7-character code uses its first six characters as the article id for both the
				// current and previous-session lookups, e.g. "1234567" becomes "123456".
				strIDArtigo = strCodigoBarras.substring(0,6);
				strIDArtigoSessaoAnterior = strCodigoBarras.substring(0,6);
				strCartao = strCodigoBarras;
			} else {
				// Any other length is used unchanged as article id and as barcode.
				strIDArtigo = strCodigoBarras;
				strIDArtigoSessaoAnterior = strCodigoBarras;
				strCartao = strCodigoBarras;
			}
		}

    	//SE NÃO FOR VALIDO SAI FORA
    	if (strIDArtigo.equals("")) {
    		edDescricaoProd.setText("");
    		return;
    	}
    	
    	ContentValues values = new ContentValues();
    	
    	String strQuery = "";
    	String[] strArgs = null;
    	
    	// This condition is repeated before every lookup: the stricter INNER JOIN on CARGASARTIGOS
    	// (item must be in this seller's load) is used only when items outside the load are
    	// refused ("NAO") and the order status is NOVO or NOVOCE; otherwise a LEFT JOIN lets
    	// unloaded items through with VLUNITARIO 0.
    	if (!mParametros.getMyAceitaForaDaCarga().equals("NAO") || !(PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))) {
        	strQuery = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE PED.ID_PEDIDO = ? AND ART.CODIGOBARRAS = ?";
        	strArgs = new String[] { PRI_Praca, PRI_Vendedor.toString(), _id.toString(), strCartao };
    	} else {
        	strQuery = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, C.VLUNITARIO, ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE PED.ID_PEDIDO = ? AND ART.CODIGOBARRAS = ?";
        	strArgs = new String[] { PRI_Praca, PRI_Vendedor.toString(), _id.toString(), strCartao };
    	}
    	
        Cursor cursor = helper.rawQuery(strQuery, strArgs);
        if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
        	strDescricao = cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO"));
        	strIDArtigo = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
        	// A match in the current order suggests one more than the quantity already delivered,
        	// e.g. QTDENTREGUE 3 gives 4. lngQuantidade above 0 is what stops the later fallback
        	// lookups.
        	lngQuantidade = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) + 1;
        }
        
        
        //SE NÃO ACHOU PROCURA NO PEDIDO NA BASE DO APARELHO CONSIDERANDO OS 6 DIGITOS DA ESQUERDA, RESTANDO 1 DIGITO A ESQUERDA
        if (lngQuantidade <= 0) {
        	if (cursor != null) {
				cursor.close();
	        }
			
        	strQuery = "";
        	
        	if (!mParametros.getMyAceitaForaDaCarga().equals("NAO") || !(PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))) {
            	strQuery = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE PED.ID_PEDIDO = ? AND PED.ID_ARTIGO = ? ";
            	strArgs = new String[] { PRI_Praca, PRI_Vendedor.toString(), _id.toString(), strIDArtigoSessaoAnterior };
        	} else {
            	strQuery = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, C.VLUNITARIO, ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE PED.ID_PEDIDO = ? AND PED.ID_ARTIGO = ? ";
            	strArgs = new String[] { PRI_Praca, PRI_Vendedor.toString(), _id.toString(), strIDArtigoSessaoAnterior };
        	}
        	
			cursor = helper.rawQuery(strQuery, strArgs);
			//SE ACHOU CONSIDERA
			if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
				// PRI_Edita is set only when the item is found already in the order by id, not by
				// barcode.
				PRI_Edita = true;
				strDescricao = cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO"));
				strIDArtigo = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
				lngQuantidade = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) + 1;
	        }
        }
        
      //SE NÃO ACHOU PROCURA NO PEDIDO NA BASE DO APARELHO PELO ID DO ARTIGO
        if (lngQuantidade <= 0) {
        	if (cursor != null) {
				cursor.close();
	        }
		
        	strQuery = "";
        	
        	if (!mParametros.getMyAceitaForaDaCarga().equals("NAO") || !(PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))) {
            	strQuery = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE PED.ID_PEDIDO = ? AND PED.ID_ARTIGO = ? ";
            	strArgs = new String[] { PRI_Praca, PRI_Vendedor.toString(), _id.toString(), strIDArtigo };
        	} else {
            	strQuery = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, C.VLUNITARIO, ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = " + PRI_Tabela + " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE PED.ID_PEDIDO = ? AND PED.ID_ARTIGO = ? ";
            	strArgs = new String[] { PRI_Praca, PRI_Vendedor.toString(), _id.toString(), strIDArtigo };
        	}
				cursor = helper.rawQuery(strQuery, strArgs);
				//SE ACHOU CONSIDERA
				if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
					PRI_Edita = true;
					strDescricao = cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO"));
					strIDArtigo = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
					lngQuantidade = cursor.getInt(cursor.getColumnIndex("QTDENTREGUE")) + 1;
				} 
			}
        
        //SE NÃO ACHOU NO PEDIDO DO APARELHO PROCURA NA TABELA VALIDANDO O NUMERO DA CODIGOBARRAS
        if (lngQuantidade <= 0) {
        	if (cursor != null) {
				cursor.close();
	        }

			strQuery = "";
        	
			if (!mParametros.getMyAceitaForaDaCarga().equals("NAO") || !(PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))) {
				strQuery = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' FROM ARTIGOS ART LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE ART.CODIGOBARRAS = ?";
				strArgs = new String[] { PRI_Praca, PRI_Vendedor, strCartao };
			} else {
				strQuery = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, VLVENDA, C.VLUNITARIO FROM ARTIGOS ART INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.CODIGOBARRAS = ?";
				strArgs = new String[] { PRI_Praca, PRI_Vendedor, strCartao };
			}
				cursor = helper.rawQuery(strQuery, strArgs);
				
				//SE ACHOU CONSIDERA
				if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
					strDescricao = cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO"));
					strIDArtigo = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
					// Found in the catalogue but not in the order, so the suggestion starts at 1.
					lngQuantidade = 1;
				} 
        }
        
      //SE NÃO FOR VALIDO ENTÃO VERIFICA PELO ID DO ARTIGO NA TABELA DE ARTIGOS.
        if (lngQuantidade <= 0) {
        	
        	if (cursor != null) {
				cursor.close();
	        }
        	
        	strQuery = "";
        	
			if (!mParametros.getMyAceitaForaDaCarga().equals("NAO") || !(PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))) {
				strQuery = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, ART.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' FROM ARTIGOS ART LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = ? ";
				strArgs = new String[] { PRI_Praca, PRI_Vendedor, strIDArtigoSessaoAnterior };
			} else {
				strQuery = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, ART.VLVENDA, C.VLUNITARIO FROM ARTIGOS ART INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = ? ";
				strArgs = new String[] { PRI_Praca, PRI_Vendedor, strIDArtigoSessaoAnterior };
			}
        	
        	cursor = helper.rawQuery(strQuery, strArgs);
			
			//SE ACHOU CONSIDERA
			if ( (cursor.getCount() > 0) && (cursor.moveToFirst()) ) {
				// If several rows match, the last row's description and id win.
				do {
					strDescricao = cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO"));
					strIDArtigo = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
				} while ( cursor.moveToNext() );
	        	lngQuantidade = 1;
			} 
        }
        
      //SE NÃO FOR VALIDO ENTÃO VERIFICA PELO ID DO ARTIGO NA TABELA DE ARTIGOS.
        if (lngQuantidade <= 0) {
        	
        	if (cursor != null) {
				cursor.close();
	        }
        	
        	strQuery = "";
        	
			if (!mParametros.getMyAceitaForaDaCarga().equals("NAO") || !(PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE"))) {
				strQuery = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, ART.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' FROM ARTIGOS ART LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = ? ";
				strArgs = new String[] { PRI_Praca, PRI_Vendedor, strIDArtigo };
			} else {
				strQuery = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, ART.VLVENDA, C.VLUNITARIO FROM ARTIGOS ART INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = ? AND C.ID_VENDEDOR = ? WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = ? ";
				strArgs = new String[] { PRI_Praca, PRI_Vendedor, strIDArtigo };
			}
        	
        	cursor = helper.rawQuery(strQuery, strArgs);
			//SE ACHOU CONSIDERA
			if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
				do {
					strDescricao = cursor.getString(cursor.getColumnIndex("DESCRICAODOARTIGO"));
					strIDArtigo = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
				} while ( cursor.moveToNext() );
				lngQuantidade = 1;						
			} 
        }
        
        
        //SE NÃO FOR VALIDO SAI FORA
        if (lngQuantidade > 0) {
        	edDescricaoProd.setText(strDescricao);        	
        } else {
			edDescricaoProd.setText("");
        }
    }
}
