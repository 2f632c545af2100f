package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.database.Cursor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListarPedidosActivity extends Activity {

	//Variaveis Globais
	private String PRI_Pedido = "";
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	DBHelper helper;

	// Monta o texto de impressao do pedido: cabecalho, itens, totais e rodape
	private String doPrintTextvr16() {
		String Arquivo="", strIds = "";
		String strImpPrint = "";
		
		String strMensagem = mParametros.getMyPedido();
		
		if ((strMensagem).equals("")){
			return "";
		}
		
		//Obter assinatura
		String Pasta = Funcoes.PastaSIG(this);
		// The signature image path depends on the current praca. Only whether the file exists is
		// used, and that picks one of the two footer layouts near the end.
		String PathRetornoPrint = "/mnt/sdcard/" + Pasta + "/" + mParametros.getMyPraca() + "/";
		Arquivo = "Signature_" + PRI_Pedido + ".png"; // Montando o nome do arquivo
		
		File fileSignature = new File(PathRetornoPrint + Arquivo);
		Boolean exists = fileSignature.exists(); 
		
		if ((mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE"))){
			
			// Both branches build the same column list. It ends with a trailing comma, so exactly
			// one FLAG expression must be appended before FROM.
			strIds = "SELECT DISTINCT PED.ID_PEDIDO, PED.DTFECHAMENTO, PED.DTRETORNO, PED.ANOSEMPED, PED.ID_SACOLEIRA, PED.VLTOTALPEDIDO, PED.VLDINHEIRO, PED.VLCHEQUE, PED.VLBOLETO, PED.VLDEPOSITO, PED.VLPEPINO, PED.VLCARTAO, PED.VLBOLETO, PED.VLDEPOSITO, PED.VLLIQCOMCOMISSAO, PED.PERCOMISSAO, PED.VLCOMISSACOLEIRA, PED.VLVENDAPEDIDO, PED.VLVENPEDSEMCOMISSAO, PED.VLFATORVENDA, PED.VLTOTALSEMCOMISSAO, PED.VLTOTALCOMCOMISSAO, PED.VLTOTALCOMISSAOFIXA, PED.VLDEBITOS, SAC.DESCRICAODASACOLEIRA, SAC.ENDERECO, SAC.BAIRRO,SAC.CIDADE,SAC.UF,SAC.CEP,SAC.INDICACAO,SAC.TELEFONE,SAC.OBSERVACAO, SAC.CONTATOSMS,SAC.CPF,SAC.PONTUACAO,PED.VLVENDAPEDIDO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDSEMCOMISSAO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDLIQCOMISSAOFIXA, PED.ID_MOSTRUARIO, ITENS.ID_ARTIGO, ART.DESCRICAODOARTIGO, ITENS.PGCOMISSAO, ITENS.COMISSAOFIXA, ITENS.VLUNITARIO, ART.VLSUGERIDO, ITENS.QTDENTREGUE, ITENS.QTDDEVOLVIDA, ITENS.QTDVENDIDA, ITENS.VLVENDIDO, ";

		}else{
			strIds = "SELECT DISTINCT PED.ID_PEDIDO, PED.DTFECHAMENTO, PED.DTRETORNO, PED.ANOSEMPED, PED.ID_SACOLEIRA, PED.VLTOTALPEDIDO, PED.VLDINHEIRO, PED.VLCHEQUE, PED.VLBOLETO, PED.VLDEPOSITO, PED.VLPEPINO, PED.VLCARTAO, PED.VLBOLETO, PED.VLDEPOSITO, PED.VLLIQCOMCOMISSAO, PED.PERCOMISSAO, PED.VLCOMISSACOLEIRA, PED.VLVENDAPEDIDO, PED.VLVENPEDSEMCOMISSAO, PED.VLFATORVENDA, PED.VLTOTALSEMCOMISSAO, PED.VLTOTALCOMCOMISSAO, PED.VLTOTALCOMISSAOFIXA, PED.VLDEBITOS, SAC.DESCRICAODASACOLEIRA, SAC.ENDERECO, SAC.BAIRRO,SAC.CIDADE,SAC.UF,SAC.CEP,SAC.INDICACAO,SAC.TELEFONE,SAC.OBSERVACAO, SAC.CONTATOSMS,SAC.CPF,SAC.PONTUACAO,PED.VLVENDAPEDIDO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDSEMCOMISSAO, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDLIQCOMISSAOFIXA, PED.ID_MOSTRUARIO, ITENS.ID_ARTIGO, ART.DESCRICAODOARTIGO, ITENS.PGCOMISSAO, ITENS.COMISSAOFIXA, ITENS.VLUNITARIO, ART.VLSUGERIDO, ITENS.QTDENTREGUE, ITENS.QTDDEVOLVIDA, ITENS.QTDVENDIDA, ITENS.VLVENDIDO, ";

		} 

		//Pedido Novo: marca itens sem carga ou com quantidade excedente ao kit
		if ((mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE"))){
							
			// NOVO and NOVOCE only. The CASE reads the C alias, which exists only through the LEFT
			// JOIN added for the same types below. Keep the two together.
			strIds = strIds + " CASE ";
            // WHEN order matters. With QTDENTREGUE 5 and KIT 3 the flag is "2+3". With KIT 0 it is
            // "+5". With no carga row, KIT is NULL, so both earlier tests fail and the COALESCE
            // branch gives "*5".
            strIds = strIds + " WHEN ITENS.QTDENTREGUE > C.KIT AND C.KIT > 0 THEN CAST(ITENS.QTDENTREGUE - C.KIT AS TEXT) || '+' || CAST(C.KIT AS TEXT) "; //Mostra qtd excedente 
            strIds = strIds + " WHEN C.KIT = 0 THEN '+' || CAST(ITENS.QTDENTREGUE AS TEXT) ";       
            // The ELSE case prints the plain delivered quantity, for example "5" when it is within
            // the kit.
            strIds = strIds + " WHEN COALESCE(C.ID_ARTIGO,0) = 0 THEN '*' || CAST(ITENS.QTDENTREGUE AS TEXT) ELSE CAST(ITENS.QTDENTREGUE AS TEXT) END 'FLAG' ";
            
		} else{
			// Other types still get a FLAG column, holding an empty string. getColumnIndex("FLAG")
			// in the loop then resolves for every type.
			strIds = strIds + " '' 'FLAG' ";
		}
			
		strIds = strIds + " FROM PEDIDOS PED ";		
		strIds = strIds + " INNER JOIN PEDIDOSARTIGOS ITENS ON ITENS.ID_PEDIDO = PED.ID_PEDIDO ";
		strIds = strIds + " INNER JOIN SACOLEIRAS SAC ON SAC.ID_SACOLEIRA = PED.ID_SACOLEIRA ";
		// Only articles in the current price table join in. An item whose article is missing from
		// that table drops out of the print entirely.
		strIds = strIds + " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO AND ART.ID_TABELA = " + mParametros.getMyTabela();
		//Pedido Novo: itens da carga da praca (Kit=0 ou nulo quando sem carga)
		if ((mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE"))){
			// LEFT JOIN keeps items that have no carga for the praca. C columns then come back
			// NULL, and the CASE above handles that.
			strIds = strIds + " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ITENS.ID_ARTIGO AND C.ID_PRACA = PED.ID_PRACA ";	
		} 
		//WHERE 
		strIds = strIds + " WHERE PED.ID_PEDIDO = ? ";
						
        // The ORDER BY depends on order type, the alphabetic-order parameter and the special form.
        // Both type branches end up with the same set of clauses.
        if ((mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE"))){
					
            if (mParametros.getMyOrdemPedidoNovo().equals("Sempre Alfabetica")){
                if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")) {
                    // After replace, this clause is identical to the one used for other types in
                    // the alphabetic "Comis p/ Artigo" case.
                    strIds = strIds + " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ART.DESCRICAODOARTIGE ".replace("DESCRICAODOARTIGE", "DESCRICAODOARTIGO");
                } else {
                    strIds = strIds + " Order By ART.DESCRICAODOARTIGO "; //Ordem Alfabetica
                }
            }else{
                if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")) {
                    // Sorting by COMISSAOFIXA and then PGCOMISSAO DESC groups items by commission
                    // kind. This lets each section heading in the loop be printed once, before its
                    // group.
                    strIds = strIds + " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ITENS._id ";
                } else {
                    // ITENS._id order reproduces the order in which items were entered.
                    strIds = strIds + " Order By ITENS._id "; //Ordem de Entrada/devolucao;
                }
            }

        }else{

            if (mParametros.getMyOrdemPedidoNovo().equals("Sempre Alfabetica")){
                if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")) {
                    strIds = strIds + " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ART.DESCRICAODOARTIGO ";
                } else {
                    strIds = strIds + " Order By ART.DESCRICAODOARTIGO "; //Ordem Alfabetica
                }
            }else{
                if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")) {
                    strIds = strIds + " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ITENS._id ";
                } else {
                    strIds = strIds + " Order By ITENS._id "; //Ordem de Entrada/devolucao;
                }
            }
        }

        // One row per order item. Order and sacoleira columns repeat on every row because of the
        // joins.
        Cursor ListaPedidos = helper.rawQuery(strIds, new String[]{strMensagem});
		// Totals are read from the first row only. They stay 0 when the query returns no rows.
		double strVlPadrao = 0, strVlPago=0, strFatorVenda=0, strVlPepino=0, strPercCom=0, strVlCom=0, strVlLiq=0, strVlDifer=0, strVlFixa = 0, strVlLiqFixa = 0, strVlVenda=0, strVlTotalCom=0, strVlReceber=0, strVlPepinoAntigo=0, strVlTotalVendido=0, strVlTotalVenda=0, strVlComFixa=0, strVlVdFixa=0;
		int QntItens = 0, QntEntregue = 0, QntDevolvida = 0, QntVendida = 0;
		String strCodSacoleira = "", strDetalhe = "", strDtRetorno = "", strDescSacoleira = "", strEndereco = "", strBairro = "", strCidade = "",  strIndicacao = "", strTelefone = "", strObservacao="", strFlag="";
		String strEstado = "", strCep = "", strCpf = "", strPontuacao = "", strWhatsApp = "", strAnoSemPed = "",  strDtFechamento = "";
		boolean MostraFixa = false, MostraDif = false;
		int ID_Mostruario=0;
		
		strVlTotalVendido = 0;
		strVlTotalCom = 0; 
		
		// With zero rows every field stays empty or zero. The footer is still appended to an empty
		// body.
		if (ListaPedidos.getCount()>0){
			if (ListaPedidos.moveToFirst()){
				QntItens = 0;
				ID_Mostruario = 0;
				QntEntregue = 0;
				QntDevolvida = 0;
				QntVendida = 0;
				strCodSacoleira = "";
				strPontuacao = "";
				strAnoSemPed = "";
				strDtFechamento = "";
				strDtRetorno = "";
				strDescSacoleira = "";
				strEndereco = "";
				strBairro = "";
				strCidade = "";
				strIndicacao = "";
				strTelefone = "";
				strWhatsApp = "";
				strObservacao = "";
				strEstado = "";
				strCep = "";
				strCpf = "";
				strVlPadrao = 0;
				strVlPago = 0; 
				strVlPepino=0;
				strPercCom=0;
				strVlCom=0; 
				strVlLiq=0;
				strVlDifer=0;
				strVlFixa = 0;
				strVlLiqFixa = 0;
				strVlComFixa = 0;
				strVlVdFixa = 0;
				strVlReceber=0;
				strVlPepinoAntigo = 0;
				strVlVenda=0;
				strVlTotalVenda=0;
				strFatorVenda=0;
				strVlTotalCom=0;
				strVlTotalVendido=0;
					
				do{
						
					// Order-level fields and the header are taken only from the first row
					// (QntItens == 0). Later rows only add item lines and quantities.
					if (QntItens == 0) {
						// The section-heading flags reset here, so each heading prints at most
						// once per print.
						MostraFixa = false;
						MostraDif = false;
						// strDetalhe holds the raw order id. The NOVO receipt passes it to
						// Integer.parseInt, so it must stay numeric on that path.
						strDetalhe = ListaPedidos.getString(ListaPedidos.getColumnIndex("ID_PEDIDO")); //ID do Pedido
						ID_Mostruario = (int) ListaPedidos.getInt(ListaPedidos.getColumnIndex("ID_MOSTRUARIO"));
						strPontuacao = ListaPedidos.getString(ListaPedidos.getColumnIndex("PONTUACAO")); //Pontuacao
						if (strPontuacao == null) {strPontuacao="";}	
						strAnoSemPed = ListaPedidos.getString(ListaPedidos.getColumnIndex("ANOSEMPED")); //ANO SEM PEDIR
						strDtFechamento = ListaPedidos.getString(ListaPedidos.getColumnIndex("DTFECHAMENTO")); //Dt Fechamento
						strCodSacoleira = ListaPedidos.getString(ListaPedidos.getColumnIndex("ID_SACOLEIRA")); //Codigo da Sacoleira
						strDescSacoleira = ListaPedidos.getString(ListaPedidos.getColumnIndex("DESCRICAODASACOLEIRA")); //Nome da Sacoleira
						strCpf = ListaPedidos.getString(ListaPedidos.getColumnIndex("CPF")); //CPF
						strEndereco = ListaPedidos.getString(ListaPedidos.getColumnIndex("ENDERECO")); //Endereco
						strBairro = ListaPedidos.getString(ListaPedidos.getColumnIndex("BAIRRO")); //Bairro
						strCidade = ListaPedidos.getString(ListaPedidos.getColumnIndex("CIDADE")); //Cidade
						strEstado = ListaPedidos.getString(ListaPedidos.getColumnIndex("UF")); //UF
						strCep = ListaPedidos.getString(ListaPedidos.getColumnIndex("CEP")); //Cep
						strIndicacao = ListaPedidos.getString(ListaPedidos.getColumnIndex("INDICACAO")); //Indicacao
						strTelefone = ListaPedidos.getString(ListaPedidos.getColumnIndex("TELEFONE")); //Telefone
						// The "Obs: " prefix makes strObservacao non-empty whenever a row was
						// read. The observation block in the receipt therefore prints even when
						// OBSERVACAO itself is blank.
						strObservacao = "Obs: " + ListaPedidos.getString(ListaPedidos.getColumnIndex("OBSERVACAO")); //Observacao
						strWhatsApp = ListaPedidos.getString(ListaPedidos.getColumnIndex("CONTATOSMS")); //WhatsApp

						// The number is formatted only when not empty. An empty value prints as an
						// empty field on the receipt.
						if (!strWhatsApp.equals("")){ strWhatsApp = Funcoes.FormataTelefone(strWhatsApp); }
						
						strCpf = ListaPedidos.getString(ListaPedidos.getColumnIndex("CPF")); //CPF
						strDtRetorno = ListaPedidos.getString(ListaPedidos.getColumnIndex("DTRETORNO")); //Data de Retorno
						
						// A NULL return date becomes "". Later code falls back to today's date
						// whenever strDtRetorno is empty.
						if (strDtRetorno == null){strDtRetorno="";}
						
						if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")){
							
							strImpPrint = "";
							strImpPrint = strImpPrint + "\n";
							strImpPrint = strImpPrint + " " + mParametros.getMyNomeEmpresa() + "\n";
							strImpPrint = strImpPrint + " " + Funcoes.PreencheEspacos(" ", 13, "DIR") + "P E D I D O  N O V O" + Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n";
							
							// A negative order id marks a provisional code, and the banner is
							// printed for it.
							if (Integer.parseInt(ListaPedidos.getString(ListaPedidos.getColumnIndex("ID_PEDIDO")))<0){
								strImpPrint = strImpPrint + "        *** COD. PEDIDO PROVISORIO ***       ";
								strImpPrint = strImpPrint + "\n";
							}
							// The header shows the print date and time, not the closing date,
							// padded to fixed widths on the line.
							strImpPrint = strImpPrint + " Pedido : " + Funcoes.PreencheEspacos(ListaPedidos.getString(ListaPedidos.getColumnIndex("ID_PEDIDO")) , 10, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + " " +  Funcoes.HoraAtual(), 19, "ESQ") + Funcoes.PreencheEspacos(ListaPedidos.getString(ListaPedidos.getColumnIndex("ANOSEMPED")), 7, "ESQ") + "\n";
							
							if (ID_Mostruario>0){
							strImpPrint = strImpPrint + " Mostruario: " + String.valueOf(ID_Mostruario) + "\n";
							}
							
							// Sacoleira code and name go into the header from the current row. The
							// receipt later reuses the copies held in variables.
							strImpPrint = strImpPrint + " Cliente: " + ListaPedidos.getString(ListaPedidos.getColumnIndex("ID_SACOLEIRA")) + " - " + ListaPedidos.getString(ListaPedidos.getColumnIndex("DESCRICAODASACOLEIRA")) + "\n";
							// The CPF is printed through LGPDCpf here. The promissory note further
							// down prints it through formatCpf or formatCnpj instead.
							strImpPrint = strImpPrint + " CPF: " + Funcoes.LGPDCpf(strCpf) + "\n"; // CPF anonimizado

							strImpPrint = strImpPrint + " Praca: " + mParametros.getMyPraca() + " - " + mParametros.getMyNomePraca() + "\n";
							// The seller line is wrapped because name and code together can exceed
							// the 45-column print width.
							String texto = "Vendedor: " + mParametros.getMyVendedor() + " - " + mParametros.getMyNomeVendedor();

							// Tamanho maximo de cada linha
							int tamanhoLinha = 45;
							// Lista para armazenar as linhas
							List<String> linhas = new ArrayList<>();

							// Separar o texto em linhas de no maximo 45 caracteres
							for (int i = 0; i < texto.length(); i += tamanhoLinha) {
								// Fixed-width wrap with no word breaking. A 100-character text
								// gives lines of 45, 45 and 10 characters.
								int fim = Math.min(i + tamanhoLinha, texto.length());
								linhas.add(texto.substring(i, fim));
							}

							// Imprimir as linhas
							for (int i = 0; i < linhas.size(); i++) {
								strImpPrint = strImpPrint + " " + linhas.get(i) + "\n";
							}
						} else{
							// Non-NOVO types print a COBRANCA header instead of the order header.
							strImpPrint = "\n " + Funcoes.PreencheEspacos(" ", 15, "DIR") + "C O B R A N C A" + Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n";
							
							if (ID_Mostruario>0){
								// The showcase suffix is appended only here, on the COBRANCA path.
								// On the NOVO path strDetalhe stays a plain number for the later
								// parseInt.
								strDetalhe = strDetalhe + " (M: " + String.valueOf(ID_Mostruario) + ")";
							}
							
							// When a return date exists, the closing date is shown. Otherwise
							// today's date is shown.
							if (!strDtRetorno.equals("")){
								strImpPrint = strImpPrint + "\n Pedido  : " + Funcoes.PreencheEspacos(strDetalhe, 19, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(strDtFechamento), 16, "ESQ") + "\n";
							} else{
								strImpPrint = strImpPrint + "\n Pedido  : " + Funcoes.PreencheEspacos(strDetalhe, 19, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()), 16, "ESQ") + "\n";
							}
							strImpPrint = strImpPrint + " Cliente : " + ListaPedidos.getString(ListaPedidos.getColumnIndex("DESCRICAODASACOLEIRA")) + "\n";
							strImpPrint = strImpPrint + " Vendedor: " + mParametros.getMyVendedor() + " - " + mParametros.getMyNomeVendedor() + "\n";
						}
						strImpPrint = strImpPrint + "..............................................";
						strImpPrint = strImpPrint + "\n";
						if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")){
							// The column label differs by type: delivery unit price for NOVO, sale
							// unit price otherwise.
							strImpPrint = strImpPrint + " " + Funcoes.PreencheEspacos("Artigo", 31, "DIR") + "  V.Unit. Entr."; //Unitario da Entrega
						} else{
							strImpPrint = strImpPrint + " " + Funcoes.PreencheEspacos("Artigo", 31, "DIR") + "  V.Unit. Vend."; //Unitario da Venda
						}
							
						// With the "Comis p/ Artigo" form, only items with differentiated or fixed
						// commission are listed on NOVO prints, so a banner says so.
						if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")){
                            strImpPrint = strImpPrint + "\n";
                            strImpPrint = strImpPrint + "         *** ARTIGOS COM COMISSAO ***        ";
                        }

						// strVlTotalCom holds the total WITHOUT commission. strVlTotalVendido on
						// the next line holds the total WITH commission.
						strVlTotalCom = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLTOTALSEMCOMISSAO")); //Valor Total Sem Comissao
					    strVlTotalVendido = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLTOTALCOMCOMISSAO")); //Valor Total Com Comissao
					    strVlFixa = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLTOTALCOMISSAOFIXA")); //Valor Total Comissao Fixa
					    strVlPadrao = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLTOTALPEDIDO")); //Valor do Pedido
					    strVlVenda = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLVENDAPEDIDO"));  //VLTOTALVENDAPEDIDO
					    // Total sale is the sum of the commissioned, fixed-commission and
					    // no-commission sale values. For example 100 + 50 + 20 = 170.
					    strVlTotalVenda = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLVENDAPEDIDO")) + ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLVENPEDCOMISSAOFIXA")) +  ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLVENPEDSEMCOMISSAO"));
					    strFatorVenda = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLFATORVENDA")); //PERCFATORVENDAPEDIDO
					    strPercCom = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("PERCOMISSAO")); //PERCENTUAL DE COMISSAO
							
					    strVlDifer = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLVENPEDSEMCOMISSAO")); //VENDAS SEM COMISSAO
					    strVlLiqFixa = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA")); //LIQUIDO COM COMISSAO FIXA
						strVlCom = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLCOMISSACOLEIRA"));
						// Net with commission is sale minus commission. For example, sale 100 and
						// commission 30 give 70.
						strVlLiq = strVlVenda - strVlCom;
						// Amount to receive adds net sales from all three kinds. For example 70 +
						// 20 + 40 = 130. strVlLiqFixa is read here before its reassignment on line
						// 269, which reads the same column.
						strVlReceber = strVlLiq + strVlDifer + strVlLiqFixa;
						
						strVlVdFixa = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLVENPEDCOMISSAOFIXA")); //VENDAS COM COMISSAO FIXA
						// Fixed commission is fixed-commission sales minus their net. For example
						// 50 - 40 = 10.
						strVlComFixa = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLVENPEDCOMISSAOFIXA")) - ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA")); //COMISSAO FIXA
						strVlLiqFixa = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA")); //LIQUIDO COM COMISSAO FIXA
						
						// Old debts are counted only when the RecPepinoFec parameter is "SIM". The
						// value is added to Valor Receber in the footer.
						if (mParametros.getMyRecPepinoFec().equals("SIM")){
							strVlPepinoAntigo = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLDEBITOS"));
						} else{
							strVlPepinoAntigo = 0;
						}
							
						// Paid amount is the sum of cash, card, cheque, boleto and deposit.
						strVlPago = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLDINHEIRO")) + ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLCARTAO")) + ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLCHEQUE")) + ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLBOLETO")) + ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLDEPOSITO"));
						strVlPepino = ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLPEPINO"));
					}
					
					// Quantities are summed over all rows, including items whose line is hidden
					// below.
					QntEntregue = QntEntregue + ListaPedidos.getInt(ListaPedidos.getColumnIndex("QTDENTREGUE"));
					QntDevolvida = QntDevolvida + ListaPedidos.getInt(ListaPedidos.getColumnIndex("QTDDEVOLVIDA"));						
					// Sold is a running total of delivered minus returned per row. For example,
					// rows (5,1) and (3,0) give 7.
					QntVendida = (QntVendida + ListaPedidos.getInt(ListaPedidos.getColumnIndex("QTDENTREGUE"))) - ListaPedidos.getInt(ListaPedidos.getColumnIndex("QTDDEVOLVIDA"));
					strFlag = ListaPedidos.getString(ListaPedidos.getColumnIndex("FLAG"));
					
					if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")) {
                        // A heading prints the first time an item of its kind appears. This relies
                        // on the ORDER BY grouping the kinds together.
                        if ((ListaPedidos.getString(ListaPedidos.getColumnIndex("PGCOMISSAO")).equals("NAO")) && (ListaPedidos.getDouble(ListaPedidos.getColumnIndex("COMISSAOFIXA"))==0) && (!MostraDif)){
                            strImpPrint = strImpPrint + "\n";
                            strImpPrint = strImpPrint + "\n";
                            strImpPrint = strImpPrint + " COMISSAO DIFERENCIADA";
                            MostraDif = true;
                        } else if ((ListaPedidos.getDouble(ListaPedidos.getColumnIndex("COMISSAOFIXA"))>0) && (!MostraFixa)){
                            strImpPrint = strImpPrint + "\n";
                            strImpPrint = strImpPrint + "\n";
                            strImpPrint = strImpPrint + " COMISSAO FIXA";
                            MostraFixa = true;
                        }
                    }

					if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")){
						// On NOVO prints, "+0" items are skipped: kit 0 and nothing delivered.
						// They still count in Qtd. Itens and the quantity totals.
						if (!strFlag.equals("+0")){
							if (mParametros.getMyFormularioEspecial().equals("Comis p/ Artigo")){
                                // Under this form, only items with PGCOMISSAO "NAO" or with a
                                // fixed commission get a line.
                                if ((ListaPedidos.getString(ListaPedidos.getColumnIndex("PGCOMISSAO")).equals("NAO")) || (ListaPedidos.getDouble(ListaPedidos.getColumnIndex("COMISSAOFIXA")) > 0)){
									strImpPrint = strImpPrint + "\n";
									strImpPrint = strImpPrint + " " + Funcoes.PreencheEspacos(ListaPedidos.getString(ListaPedidos.getColumnIndex("ID_ARTIGO")) + " - " + ListaPedidos.getString(ListaPedidos.getColumnIndex("DESCRICAODOARTIGO")), 31, "DIR") + "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLUNITARIO"))), 6, "ESQ") + " " + Funcoes.PreencheEspacos(strFlag, 5, "ESQ");
									
									if (ListaPedidos.getDouble(ListaPedidos.getColumnIndex("COMISSAOFIXA"))>0){
										// Whole percentages print without decimals: 10.0 prints as
										// "10%". Fractional ones such as 12.5 go through
										// FormataDoubleSemCifrao.
										if (ListaPedidos.getDouble(ListaPedidos.getColumnIndex("COMISSAOFIXA"))%1==0){
											strImpPrint = strImpPrint + "\n";
								        	strImpPrint = strImpPrint + " Comissao: " + Funcoes.PreencheEspacos(String.valueOf((int) Math.floor(ListaPedidos.getDouble(ListaPedidos.getColumnIndex("COMISSAOFIXA")))) + "%", 3, "ESQ");
						        	    } else{
						        	        strImpPrint = strImpPrint + "\n";
							    	    	strImpPrint = strImpPrint + " Comissao: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(ListaPedidos.getDouble(ListaPedidos.getColumnIndex("COMISSAOFIXA"))) + "%", 6, "ESQ");
							        	} 
									} else{
										// Differentiated-commission items show the suggested price
										// instead of a percentage.
										strImpPrint = strImpPrint + "\n";
										strImpPrint = strImpPrint + " Vl. Sugerido: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLSUGERIDO"))), 8, "DIR");
									}
								} else{
									strImpPrint = strImpPrint + "\n";
									strImpPrint = strImpPrint + " " + Funcoes.PreencheEspacos(ListaPedidos.getString(ListaPedidos.getColumnIndex("ID_ARTIGO")) + " - " + ListaPedidos.getString(ListaPedidos.getColumnIndex("DESCRICAODOARTIGO")), 31, "DIR") + "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLUNITARIO"))), 6, "ESQ") + " " + Funcoes.PreencheEspacos(strFlag, 5, "ESQ");
								}
							} else{
								strImpPrint = strImpPrint + "\n";
								strImpPrint = strImpPrint + " " + Funcoes.PreencheEspacos(ListaPedidos.getString(ListaPedidos.getColumnIndex("ID_ARTIGO")) + " - " + ListaPedidos.getString(ListaPedidos.getColumnIndex("DESCRICAODOARTIGO")), 31, "DIR") + "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLUNITARIO"))), 6, "ESQ") + " " + Funcoes.PreencheEspacos(strFlag, 5, "ESQ");
							}
						}
					} else{
						strImpPrint = strImpPrint + "\n";
						// On non-NOVO prints, the last column is the quantity sold on this item:
						// delivered minus returned.
						strImpPrint = strImpPrint + " " + Funcoes.PreencheEspacos(ListaPedidos.getString(ListaPedidos.getColumnIndex("ID_ARTIGO")) + " - " + ListaPedidos.getString(ListaPedidos.getColumnIndex("DESCRICAODOARTIGO")), 31, "DIR") + "  " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(ListaPedidos.getDouble(ListaPedidos.getColumnIndex("VLUNITARIO"))), 6, "ESQ") + " " + Funcoes.PreencheEspacos(String.valueOf(ListaPedidos.getInt(ListaPedidos.getColumnIndex("QTDENTREGUE")) - ListaPedidos.getInt(ListaPedidos.getColumnIndex("QTDDEVOLVIDA"))), 5, "ESQ");
						// Fixed commission percentage is shown under the item, with the same
						// whole/fractional rule as above.
						if (ListaPedidos.getDouble(ListaPedidos.getColumnIndex("COMISSAOFIXA"))>0){
							if ((ListaPedidos.getDouble(ListaPedidos.getColumnIndex("COMISSAOFIXA")) % 1)==0){
								strImpPrint = strImpPrint + "\n";
								strImpPrint = strImpPrint + " Comissao: " + Funcoes.PreencheEspacos(String.valueOf((int) Math.floor(ListaPedidos.getDouble(ListaPedidos.getColumnIndex("COMISSAOFIXA")))) + "%", 3, "ESQ");
							} else{
								strImpPrint = strImpPrint + "\n";
								strImpPrint = strImpPrint + " Comissao: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(ListaPedidos.getDouble(ListaPedidos.getColumnIndex("COMISSAOFIXA"))) + "%", 6, "ESQ");
							}
							strImpPrint = strImpPrint + "\n";
						}
					}
					// This counter doubles as the first-row flag for the header block.
					QntItens = QntItens + 1; 
					
				}while(ListaPedidos.moveToNext());
			}else{
				strImpPrint = "";
				QntItens = 0;
				ID_Mostruario = 0;
				QntEntregue = 0;
				QntDevolvida = 0;
				QntVendida = 0;
				strCodSacoleira = "";
				strPontuacao = "";
				strAnoSemPed = "";
				strDtFechamento = "";
				strDtRetorno = "";
				strDescSacoleira = "";
				strCpf = "";
				strEndereco = "";
				strBairro = "";
				strCidade = "";
				strIndicacao = "";
				strTelefone = "";
				strWhatsApp = "";
				strObservacao = "";
				strEstado = "";
				strCep = "";
				strVlPadrao = 0;
				strVlPago = 0; 
				strVlPepino=0;
				strPercCom=0;
				strVlCom=0; 
				strVlLiq=0;
				strVlDifer=0;
				strVlFixa = 0;
				strVlLiqFixa = 0;
				strVlComFixa = 0;
				strVlVdFixa = 0;
				strVlReceber=0;
				strVlPepinoAntigo = 0;
				strVlVenda=0;
				strVlTotalVenda=0;
				strFatorVenda=0;
				strVlTotalCom=0;
				strVlTotalVendido=0;
			}
					
			if (ListaPedidos!=null){
				ListaPedidos.close();
			}
		} else{
			strImpPrint = "";
			QntItens = 0;
			ID_Mostruario = 0;
			QntEntregue = 0;
			QntDevolvida = 0;
			QntVendida = 0;
			strCodSacoleira = "";
			strCpf = "";
			strPontuacao = "";
			strAnoSemPed = "";
			strDtFechamento = "";
			strDtRetorno = "";
			strDescSacoleira = "";
			strEndereco = "";
			strBairro = "";
			strCidade = "";
			strIndicacao = "";
			strTelefone = "";
			strWhatsApp = "";
			strObservacao = "";
			strEstado = "";
			strCep = "";
			strVlPadrao = 0;
			strVlPago = 0; 
			strVlPepino=0;
			strPercCom=0;
			strVlCom=0; 
			strVlLiq=0;
			strVlDifer=0;
			strVlFixa = 0;
			strVlLiqFixa = 0;
			strVlComFixa = 0;
			strVlVdFixa = 0;
			strVlReceber=0;
			strVlPepinoAntigo = 0;
			strVlVenda=0;
			strVlTotalVenda=0;
			strFatorVenda=0;
			strVlTotalCom=0;
			strVlTotalVendido=0;
		}
					
		
		strImpPrint = strImpPrint + "\n";
		strImpPrint = strImpPrint + "\n";
		strImpPrint = strImpPrint + "..............................................";
		strImpPrint = strImpPrint + "\n";
		// The summary counts every row, hidden or not.
		strImpPrint = strImpPrint + " Qtd. Entregue : " + Funcoes.PreencheEspacos(String.valueOf(QntEntregue), 5, "ESQ") + "    " + "Qtd. Itens :" + Funcoes.PreencheEspacos(String.valueOf(QntItens), 5, "ESQ") + "\n";
		
		if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")){
			
			// On NOVO prints, each partial total line appears only when it is positive. The order
			// total always prints.
			if (strVlTotalVendido>0){strImpPrint = strImpPrint + " Valor Total Com Comissao  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlTotalVendido), 9, "ESQ") + "\n";}
			if (strVlTotalCom>0){strImpPrint = strImpPrint + " Valor Total Sem Comissao  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlTotalCom), 9, "ESQ") + "\n";}
			if (strVlFixa>0){strImpPrint = strImpPrint + " Valor Total Comissao Fixa : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlFixa), 9, "ESQ") + "\n";}
			strImpPrint = strImpPrint + " Valor Total do Pedido     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlPadrao), 9, "ESQ") + "\n";

			if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")){
				// Up to three configured messages are joined with single spaces and wrapped at 45
				// columns. The block appears only when the first message is set.
				if (!mParametros.getMyMensagem1().equals("")){
					
					String texto = mParametros.getMyMensagem1().trim();
					
					if (!mParametros.getMyMensagem2().equals("")){
						texto = texto + " " + mParametros.getMyMensagem2().trim();
					}
					
					if (!mParametros.getMyMensagem3().equals("")){
						texto = texto + " " + mParametros.getMyMensagem3().trim();
					}
					
					// Tamanho maximo de cada linha
					int tamanhoLinha = 45;

					// Lista para armazenar as linhas
					List<String> linhas = new ArrayList<>();

					// Separar o texto em linhas de no maximo 45 caracteres
					for (int i = 0; i < texto.length(); i += tamanhoLinha) {
						int fim = Math.min(i + tamanhoLinha, texto.length());
						linhas.add(texto.substring(i, fim));
					}

					// Imprimir as linhas
					for (int i = 0; i < linhas.size(); i++) {
						strImpPrint = strImpPrint + " " + linhas.get(i) + "\n";
					}
				}
			}
			// With no return date, today's date is printed as the settlement date, both numeric
			// and in words.
			if (!strDtRetorno.equals("")){
				strImpPrint += "  Dt.Acerto: " + Funcoes.ExibirDataPrinter(strDtRetorno) + "\n"; //Concatena a data de acerto
			} else{
				strImpPrint += "  Dt.Acerto: " + Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + "\n"; //Concatena a data de acerto
			}
			strImpPrint += " EXTENSO: " + (!strDtRetorno.equals("") ? Funcoes.DataExtenso(strDtRetorno) : Funcoes.DataExtenso(Funcoes.DataAtual())) + "\n";
			
			// Open debts and pending cheques are added together for one warning line. The warning
			// appears when either is positive.
			double Debitos = TotalDebitos(strCodSacoleira);
			double Cheques = TotalCheques(strCodSacoleira);
			if ((Debitos>0) || (Cheques>0)){
				strImpPrint += " *CLIENTE COM DEBITO EM ABERTO*  R$: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(Debitos + Cheques), 9, "ESQ") + "\n";
			}		
			strImpPrint = strImpPrint + " Empresa Filiada ao SPC." + "\n";
			strImpPrint = strImpPrint + " Pague em dia e mantenha seu Nome limpo." + "\n";
			
			if (!strPontuacao.equals("")){
				strImpPrint += " Pontuacao: " + strPontuacao + "\n";
			}
			
			//Imprimindo venda baixa abaixo da META
			double VendaAtual = ValorVendaAtual(strCodSacoleira);
			// "VENDA BAIXA" prints only when a positive goal exists and the current sale is
			// non-negative but below it.
			if ((mParametros.getMyVlMetaCliente()>0) && (VendaAtual>=0) && (VendaAtual<mParametros.getMyVlMetaCliente())){
				strImpPrint += " *VENDA BAIXA*" + "\n";
			}
			strImpPrint += "\n";
			
		}else{

			// The COBRANCA summary prints every figure, including zeros.
			strImpPrint = strImpPrint + " Qtd. Devolvida : " + Funcoes.PreencheEspacos(String.valueOf(QntDevolvida), 9, "ESQ") + "\n";
			strImpPrint = strImpPrint + " Qtd. Vendida   : " + Funcoes.PreencheEspacos(String.valueOf(QntVendida), 9, "ESQ") + "\n";
			strImpPrint = strImpPrint + " Valor Pedido   : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlPadrao), 9, "ESQ") + "\n";
			strImpPrint = strImpPrint + " Vl.Total Venda : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlTotalVenda), 9, "ESQ") + "\n";
			strImpPrint = strImpPrint + " %Ft Venda      : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strFatorVenda), 9, "ESQ") + "\n";
			strImpPrint = strImpPrint + " Vl.Vd.C/Comis  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlVenda), 9, "ESQ") + "\n";
			strImpPrint = strImpPrint + " % Comissao     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strPercCom), 9, "ESQ") + "\n";
			strImpPrint = strImpPrint + " Vl. Comissao   : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlCom), 9, "ESQ") + "\n";
			strImpPrint = strImpPrint + " Vl.Liq.C/Comis : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlLiq), 9, "ESQ") + "\n";
			strImpPrint = strImpPrint + " Vl.Vd.Com.Fixa : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlVdFixa), 9, "ESQ") + "\n";
			strImpPrint = strImpPrint + " Vl.Comis.Fixa  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlComFixa), 9, "ESQ") + "\n";
			strImpPrint = strImpPrint + " Vl.Liq.Com.Fixa: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlLiqFixa), 9, "ESQ") + "\n";
			strImpPrint = strImpPrint + " Vl.Vd.Com.Difer: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlDifer), 9, "ESQ") + "\n";
			// The amount to receive includes old debts. These are 0 unless RecPepinoFec is "SIM".
			strImpPrint = strImpPrint + " Valor Receber  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlReceber + strVlPepinoAntigo), 9, "ESQ") + "\n";
			strImpPrint = strImpPrint + " Valor Pago     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlPago), 9, "ESQ") + "\n";
				
			if (mParametros.getMyRecPepinoFec().equals("SIM")){
				strImpPrint += " Pep. Antigo: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlPepinoAntigo), 9, "ESQ") + "\n";
			}
			// The pepino line appears only when positive.
			if (strVlPepino>0){strImpPrint += " Valor Pepino   : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlPepino), 9, "ESQ") + "\n";}
		
		}
		strImpPrint = strImpPrint + "...............................................";
		//Imprimir Comprovante do Pedido
		if (mParametros.getMyTipo().equals("NOVO") || mParametros.getMyTipo().equals("NOVOCE")){
			
			strImpPrint = strImpPrint + "\n";
			strImpPrint = strImpPrint + "\n " + Funcoes.PreencheEspacos(" ", 12, "DIR") + "C O M P R O V A N T E" + Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n";
			// Assumes the first row was read. strDetalhe must hold the numeric order id here,
			// which is why the showcase suffix is added only on the COBRANCA path.
			if (Integer.parseInt(strDetalhe)<0){
				strImpPrint = strImpPrint + "        *** COD. PEDIDO PROVISORIO ***       ";
				strImpPrint = strImpPrint + "\n";
			}
			// This receipt repeats the header data from the stored variables, since the cursor is
			// already closed.
			strImpPrint = strImpPrint + " Pedido: " + Funcoes.PreencheEspacos(strDetalhe , 10, "DIR") + Funcoes.PreencheEspacos(Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + " " +  Funcoes.HoraAtual(), 19, "ESQ") + " " + Funcoes.PreencheEspacos(strAnoSemPed, 7, "ESQ") + "\n";
			
			if (ID_Mostruario>0){
				strImpPrint = strImpPrint + " Mostruario: " + ID_Mostruario + "\n";
			}
			
			strImpPrint = strImpPrint + " Cliente: " + strCodSacoleira + " - " + strDescSacoleira + "\n";
			strImpPrint = strImpPrint + " Praca: " + mParametros.getMyPraca() + " - " + mParametros.getMyNomePraca() + "\n";
			strImpPrint = strImpPrint + " Endereco: " + strEndereco  + "\n"; 
			strImpPrint = strImpPrint + " Bairro: " + strBairro + "\n";
			strImpPrint = strImpPrint + " Cidade: " + strCidade  + "\n";
			strImpPrint = strImpPrint + " Indicacao: "+ strIndicacao + "\n";
					
			// Always true once a row was read, because of the "Obs: " prefix.
			if (!strObservacao.equals("")){
				
				String texto = strObservacao;

				// Tamanho maximo de cada linha
				int tamanhoLinha = 45;
				// Lista para armazenar as linhas
				List<String> linhas = new ArrayList<>();

				// Separar o texto em linhas de no maximo 45 caracteres
				for (int i = 0; i < texto.length(); i += tamanhoLinha) {
					int fim = Math.min(i + tamanhoLinha, texto.length());
					linhas.add(texto.substring(i, fim));
				}

				// Imprimir as linhas
				for (int i = 0; i < linhas.size(); i++) {
					strImpPrint = strImpPrint + " " + linhas.get(i) + "\n";
				}
			}
			
			strImpPrint = strImpPrint + " Telefone: "+ strTelefone + "\n";
			strImpPrint += " WHATSAPP/SMS: " + strWhatsApp + "\n"; 
				
			strImpPrint = strImpPrint + " Qtd. Entregue : " + Funcoes.PreencheEspacos(String.valueOf(QntEntregue), 5, "ESQ") + "    " + "Qtd. Itens :" + Funcoes.PreencheEspacos(String.valueOf(QntItens), 5, "ESQ") + "\n";
					
			if (strVlTotalVendido>0){strImpPrint = strImpPrint + " Valor Total Com Comissao  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlTotalVendido), 9, "ESQ") + "\n";}
			if (strVlTotalCom>0){strImpPrint = strImpPrint + " Valor Total Sem Comissao  : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlTotalCom), 9, "ESQ") + "\n";}
			if (strVlFixa>0){strImpPrint = strImpPrint + " Valor Total Comissao Fixa : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlFixa), 9, "ESQ") + "\n";}
			strImpPrint = strImpPrint + " Valor Total do Pedido     : " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlPadrao), 9, "ESQ") + "\n";
			if (!strDtRetorno.equals("")){
				strImpPrint += "  Dt.Acerto: " + Funcoes.ExibirDataPrinter(strDtRetorno) + "\n"; //Concatena a data de acerto
			} else{
				strImpPrint += "  Dt.Acerto: " + Funcoes.ExibirDataPrinter(Funcoes.DataAtual()) + "\n"; //Concatena a data de acerto
			}
			strImpPrint += " EXTENSO: " + (!strDtRetorno.equals("") ? Funcoes.DataExtenso(strDtRetorno) : Funcoes.DataExtenso(Funcoes.DataAtual())) + "\n";
			
			double Debitos = TotalDebitos(strCodSacoleira);
			double Cheques = TotalCheques(strCodSacoleira);
			if ((Debitos>0) || (Cheques>0)){
				strImpPrint += " *CLIENTE COM DEBITO EM ABERTO*  R$: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(Debitos + Cheques), 9, "ESQ") + "\n";
			}
			
			//Venda anterior, venda atual e venda baixa abaixo da META
			String strVendaAtual = VendaAtual(strCodSacoleira);
			// \r in the previous-sale text becomes a line break on the printer.
			String strVendaAnterior = VendaAnterior(strCodSacoleira).replace("\r", "\n"); //Troca \r por quebra de linha
			String strVendaBaixa = "";
			
			double VendaAtual = ValorVendaAtual(strCodSacoleira);
			if ((mParametros.getMyVlMetaCliente()>0) && (VendaAtual>=0) && (VendaAtual<mParametros.getMyVlMetaCliente())){
				strVendaBaixa = "*VENDA BAIXA*";
			} 
			
			if (!strVendaAtual.equals("")){
				strImpPrint = strImpPrint + " " + strVendaAnterior + "\n";
				if (!strVendaBaixa.equals("")){
					strImpPrint = strImpPrint + " " + strVendaAtual + " " + strVendaBaixa + "\n";
				} else{
					strImpPrint = strImpPrint + " " + strVendaAtual + "\n";
				}
			} else{
				strImpPrint = strImpPrint + " " + strVendaAnterior + "\n";
			}
			
			//Rodape com Assinatura
			if(!exists){
					strImpPrint +=  "\n"; 
					strImpPrint +=  "\n"; 
					strImpPrint +=  "\n"; 
					strImpPrint +=  "..............................................\n"; 
					strImpPrint +=  "\n                   Assinatura " + "\n"; 
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
			} else{
					strImpPrint +=  "..............................................\n";
					strImpPrint +=  "\n";  
					strImpPrint +=  "                    Assinatura " + "\n"; 
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n";
					strImpPrint +=  "\n ";
			}
			

			//Imprimir nota Promissoria
			if (mParametros.getMyFormularioEspecial().equals("Prom.Com.p/Art") || mParametros.getMyFormularioEspecial().equals("Promissoria") || mParametros.getMyFormularioEspecial().equals("Promissoria 2") || mParametros.getMyFormularioEspecial().equals("Promissoria 3") || mParametros.getMyFormularioEspecial().equals("Especial")){

				strImpPrint +=  "\n";	
				strImpPrint +=  "..............................................";
				strImpPrint +=  "\n " + Funcoes.PreencheEspacos(" ", 6, "DIR") + "N O T A  P R O M I S S O R I A" + Funcoes.PreencheEspacos(" ", 4, "ESQ") + "\n";
				strImpPrint +=  "\n";
				strImpPrint +=  "\n Eu, " + strDescSacoleira + "," ;
				// An 11-character value is formatted as a CPF and a 14-character one as a CNPJ.
				// Any other length prints raw with the CPF label.
				if (strCpf.length() == 11){
					strImpPrint +=  "\n portador(a) do CPF: " + Funcoes.formatCpf(strCpf) + ",";
				} else if (strCpf.length() == 14) {
					strImpPrint +=  "\n portador(a) do CNPJ: " + Funcoes.formatCnpj(strCpf) + ",";
				} else{
					strImpPrint +=  "\n portador(a) do CPF: " + strCpf + ",";
				}
				strImpPrint +=  "\n" + " Residente e domiciliado(a) em: ";
				strImpPrint +=  "\n" + " Cep: " + strCep + ",";
				strImpPrint +=  "\n" + " Endereco: " + strEndereco + ",";
				strImpPrint +=  "\n" + " Bairro: " + strBairro + ",";
				strImpPrint +=  "\n" + " Cidade: " + strCidade + ",";
				strImpPrint +=  "\n" + " UF: " + strEstado + ",";
				strImpPrint +=  "\n" + " pagarei a " + mParametros.getMyNomeEmpresa() + " a quantia de:";
				// The note amount is the order total, strVlPadrao.
				strImpPrint +=  "\n" + " Valor: " + Funcoes.PreencheEspacos(Funcoes.FormataDoubleSemCifrao(strVlPadrao), 9, "ESQ") + "\n";
				
				//VALOR POR EXTENSO
				String ValorPorExtenso = new Extenso(strVlPadrao).toString();
				if (!ValorPorExtenso.equals("")){
					
					// Tamanho maximo de cada linha
					int tamanhoLinha = 45;

					// Lista para armazenar as linhas
					List<String> linhas = new ArrayList<>();

					// Separar o texto em linhas de no maximo 45 caracteres
					for (int i = 0; i < ValorPorExtenso.length(); i += tamanhoLinha) {
						int fim = Math.min(i + tamanhoLinha, ValorPorExtenso.length());
						linhas.add(ValorPorExtenso.substring(i, fim));
					}

					// Imprimir as linhas
					for (int i = 0; i < linhas.size(); i++) {
						strImpPrint = strImpPrint + " " + linhas.get(i) + "\n";
					}
				}
				
				strImpPrint +=  " Em parcela unica, em moeda corrente do pais." + "\n ";	
				strImpPrint +=  "\n";	
				strImpPrint +=  "\n" + " Reconheco a nota Promissoria acima.";
				strImpPrint +=  "\n";
				strImpPrint +=  "\n";	
				String diaSemana = "";
				// The weekday is filled in only when the return date is exactly 8 characters, read
				// as year(4), month(2), day(2). Otherwise it is left empty and the line shows ",
				// ,".
				if (strDtRetorno.length() == 8) {
				    String ano = strDtRetorno.substring(0, 4); // AAAA
				    String mes = strDtRetorno.substring(4, 6); // MM
				    String dia = strDtRetorno.substring(6, 8); // DD

					diaSemana = Funcoes.retornarDiaSemana(Integer.parseInt(ano), Integer.parseInt(mes), Integer.parseInt(dia));
				}
				// Unlike the settlement lines above, this has no fallback to today when the return
				// date is empty.
				strImpPrint +=  "\n " + strCidade + ", " + diaSemana + ", " + Funcoes.DataExtenso(strDtRetorno);
				strImpPrint +=  "\n";	
				strImpPrint +=  "\n";
				strImpPrint +=  "\n";
				strImpPrint +=  "\n";	
				strImpPrint +=  "\n Ass:_________________________________________";
				strImpPrint +=  "\n " + Funcoes.PreencheEspacos(" ", 4, "DIR") + strDescSacoleira + Funcoes.PreencheEspacos(" ", 1, "ESQ") + "\n";
			}

		}
		
		// These trailing line breaks feed the paper past the last printed line.
		strImpPrint +=  "\n";
		//Quebras de linha para manter impresso apos a ultima linha
		strImpPrint +=  "\n";		
		strImpPrint +=  "\n";
		strImpPrint +=  "\n";
		
		return strImpPrint;
	}

}
