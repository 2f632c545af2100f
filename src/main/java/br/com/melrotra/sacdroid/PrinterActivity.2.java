package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.database.Cursor;
import android.os.SystemClock;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PrinterActivity extends Activity {

	private String Mensagem1 = "";
	private String Mensagem2 = "";
	private String Mensagem3 = "";
	private String MensagemDebito = "";
	private int PRI_Tabela = 1;
	private String PRI_Praca = "";
	private String PRI_NomePraca = "";
	private String PRI_Vendedor = "";
	private String PRI_NomeVendedor = "";
	private String PRI_OrdemPedido = "";
	private String PRI_OrdemPedidoNovo = "";
	private String PRI_NomeEmpresa = "";
	private double PRI_VlVendaMeta = 0;

	private String PRI_FormularioEspecial = "";
	private String DoubleOn = ((GS + "!" + "\u0011"));
	private String DoubleOff = ((GS + "!" + "\u0000"));

	private DBHelper helper;
	btPrintFile btPrintService = null;
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	void doPrintText() {

		String resumo = "";
		String ID_Pedido = "";
		String Pontuacao = "";
		String query = "";

		String myPedido = mParametros.getMyPedido();

		if (myPedido.equals(""))
			return;

		/* Verifica se existe foto da assinatura do cliente para ser impressa */
		String trocaPath = "/mnt/sdcard/" + Funcoes.PastaSIG(this) + "/"
				+ mParametros.getMyPraca() + "/";
		File file = new File(trocaPath, "Signature_" + myPedido + ".png");
		boolean imgAss = file.exists();

		if (!mParametros.getMyResumo()) {

			String CPFCliente = "";
			double VL_Pepino = 0;
			double VL_VendeuS = 0;
			double VL_VendeuC = 0;
			double VL_VendeuCFixo = 0;
			double VL_VenPedComissaoFixa = 0;
			double VL_FixaLiq1 = 0;
			double VL_VendeuCFixoLiq = 0;
			double VL_VenPedSemComissao = 0;
			double VL_ValorPedido = 0;
			double VL_VendaPedido = 0;
			double VL_TotalVenda = 0;
			double VL_ValorPago = 0;
			double VL_ValorPepino = 0;
			double VL_PercComissao = 0;
			double VL_ComissaoColeira = 0;
			double VL_LiqComComissao = 0;
			double vValorReceber = 0;
			double vFatorVenda = 0;

			String AnoSemPed = "";
			String ID_Sacoleira = "";
			String DescSacoleira = "";
			String Equipe = "";
			String NomeEquipe = "";
			String Endereco = "";
			String Bairro = "";
			String Cidade = "";
			String uf = "";
			String cep = "";
			String Indicacao = "";
			String Telefone = "";
			String Obs = "";
			String Contato = "";
			String DtRetorno = "";
			int MOSTRUARIO = 0;

			int SUPER_QTDEntregue = 0;
			int SUPER_QTDDevolvida = 0;
			int SUPER_QTDVendida = 0;
			int qtdeItens = 0;
			// Controle dos titulos de secao e do envio em blocos
			int j = 0;
			int k = 0;
			int tamanho = 0;
			String Flag_Origem;
			String query1 = "";
			String queryOrdem = "";

			if (mParametros.getMyTipo().equals("NOVO")
					|| mParametros.getMyTipo().equals("NOVOCE")) // Novo
			{
				query = "SELECT DISTINCT PED.ID_PEDIDO, PED.DTFECHAMENTO, PED.DTRETORNO, PED.ANOSEMPED, "
						+ "       PED.ID_SACOLEIRA, "
						+ "       PED.VLTOTALPEDIDO, "
						+ "       PED.VLDINHEIRO, "
						+ "       PED.VLCHEQUE, "
						+ "       PED.VLPEPINO, "
						+ "       PED.VLCARTAO,"
						+ "       PED.VLBOLETO,"
						+ "       PED.VLDEPOSITO,"
						+ "       PED.VLLIQCOMCOMISSAO, "
						+ "       PED.PERCOMISSAO, "
						+ "       PED.VLCOMISSACOLEIRA, "
						+ "       PED.VLVENDAPEDIDO, "
						+ "       PED.VLVENPEDSEMCOMISSAO, "
						+ "       PED.VLFATORVENDA, "
						+ "       PED.VLTOTALSEMCOMISSAO,"
						+ "       PED.VLTOTALCOMCOMISSAO,"
						+ "       PED.VLTOTALCOMISSAOFIXA,"
						+ "       PED.VLDEBITOS,"
						+ "       SAC.DESCRICAODASACOLEIRA, "
						+ "       COALESCE(SAC.EQUIPE,'') AS 'EQUIPE', "
						+ "       COALESCE(ST.DESCRICAODASACOLEIRA,'') AS 'NOMEDAEQUIPE',"
						+ "       SAC.ENDERECO, "
						+ "       SAC.BAIRRO,"
						+ "       SAC.CIDADE,"
						+ "       SAC.CEP,"
						+ "       SAC.UF,"
						+ "       SAC.INDICACAO,"
						+ "       SAC.TELEFONE,"
						+ "       SAC.OBSERVACAO, "
						+ "       SAC.CONTATOSMS,"
						+ "       SAC.CPF,"
						+ "       SAC.PONTUACAO,"
						+ "       PED.VLVENDAPEDIDO, "
						+ "       PED.VLVENPEDCOMISSAOFIXA, "
						+ "       PED.VLVENPEDSEMCOMISSAO, "
						+ "       PED.VLVENPEDCOMISSAOFIXA, "
						+ "       PED.VLVENPEDCOMISSAOFIXA, "
						+ "       PED.VLVENPEDLIQCOMISSAOFIXA, "
						+ "       PED.ID_MOSTRUARIO,"
						+ "       ITENS.ID_ARTIGO, ART.DESCRICAODOARTIGO, "
						+ "       ITENS.PGCOMISSAO,"
						+ "       ITENS.COMISSAOFIXA,"
						+ "       ITENS.VLUNITARIO,"
						+ "       ART.VLSUGERIDO, "
						+ "       ITENS.QTDENTREGUE, "
						+ "       ITENS.QTDDEVOLVIDA, "
						+ "       ITENS.QTDVENDIDA, "
						+ "       ITENS.VLVENDIDO,"
						+ " CASE "
						+ " WHEN ITENS.QTDENTREGUE > C.KIT AND C.KIT > 0 THEN CAST(ITENS.QTDENTREGUE-C.KIT AS TEXT) || '+' || CAST(C.KIT AS TEXT) "
						+ " WHEN C.KIT = 0	THEN '+' || CAST(ITENS.QTDENTREGUE AS TEXT) "
						+ " WHEN COALESCE(C.ID_ARTIGO,0) = 0 THEN '*' || CAST(ITENS.QTDENTREGUE AS TEXT) "
						+ " ELSE CAST(ITENS.QTDENTREGUE AS TEXT) "
						+ " END 'FLAG' ";

			} else {
				query = "SELECT DISTINCT PED.ID_PEDIDO, PED.DTFECHAMENTO, PED.DTRETORNO, PED.ANOSEMPED, "
						+ "       PED.ID_SACOLEIRA, "
						+ "       PED.VLTOTALPEDIDO, "
						+ "       PED.VLDINHEIRO, "
						+ "       PED.VLCHEQUE, "
						+ "       PED.VLPEPINO, "
						+ "       PED.VLCARTAO,"
						+ "       PED.VLBOLETO,"
						+ "       PED.VLDEPOSITO,"
						+ "       PED.VLLIQCOMCOMISSAO, "
						+ "       PED.PERCOMISSAO, "
						+ "       PED.VLCOMISSACOLEIRA, "
						+ "       PED.VLVENDAPEDIDO, "
						+ "       PED.VLVENPEDSEMCOMISSAO, "
						+ "       PED.VLFATORVENDA, "
						+ "       PED.VLTOTALSEMCOMISSAO,"
						+ "       PED.VLTOTALCOMCOMISSAO,"
						+ "       PED.VLTOTALCOMISSAOFIXA,"
						+ "       PED.VLDEBITOS,"
						+ "       SAC.DESCRICAODASACOLEIRA, "
						+ "       COALESCE(SAC.EQUIPE,'') AS 'EQUIPE', "
						+ "       COALESCE(ST.DESCRICAODASACOLEIRA,'') AS 'NOMEDAEQUIPE',"
						+ "       SAC.ENDERECO, "
						+ "       SAC.BAIRRO,"
						+ "       SAC.CIDADE,"
						+ "       SAC.CEP,"
						+ "       SAC.UF,"
						+ "       SAC.INDICACAO,"
						+ "       SAC.TELEFONE,"
						+ "       SAC.OBSERVACAO, "
						+ "       SAC.CONTATOSMS,"
						+ "       SAC.CPF,"
						+ "       SAC.PONTUACAO,"
						+ "       PED.VLVENDAPEDIDO, "
						+ "       PED.VLVENPEDCOMISSAOFIXA, "
						+ "       PED.VLVENPEDSEMCOMISSAO, "
						+ "       PED.VLVENPEDCOMISSAOFIXA, "
						+ "       PED.VLVENPEDCOMISSAOFIXA, "
						+ "       PED.VLVENPEDLIQCOMISSAOFIXA, "
						+ "       PED.ID_MOSTRUARIO,"
						+ "       ITENS.ID_ARTIGO, ART.DESCRICAODOARTIGO, "
						+ "       ITENS.PGCOMISSAO,"
						+ "       ITENS.COMISSAOFIXA,"
						+ "       ITENS.VLUNITARIO,"
						+ "       ART.VLSUGERIDO, "
						+ "       ITENS.QTDENTREGUE, "
						+ "       ITENS.QTDDEVOLVIDA, "
						+ "       ITENS.QTDVENDIDA, "
						+ "       ITENS.VLVENDIDO,"
						+ " '' 'FLAG' ";

			}

			query1 = " FROM PEDIDOS PED "
					+ " INNER JOIN PEDIDOSARTIGOS ITENS ON ITENS.ID_PEDIDO = PED.ID_PEDIDO "
					+ " INNER JOIN SACOLEIRAS SAC ON SAC.ID_SACOLEIRA = PED.ID_SACOLEIRA "
					+ " LEFT JOIN SACOLEIRASSTATUS ST ON ST.ID_SACOLEIRA = SAC.EQUIPE "
					+ " INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = ITENS.ID_ARTIGO "
					+ "  AND ART.ID_TABELA = " + PRI_Tabela;

			if (mParametros.getMyTipo().equals("NOVO")
					|| mParametros.getMyTipo().equals("NOVOCE")) // Novo
			{
				query1 += " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ITENS.ID_ARTIGO "
						+ " AND C.ID_PRACA = PED.ID_PRACA ";

				if (PRI_OrdemPedidoNovo.equals("Sempre Alfabetica")) {
					if (PRI_FormularioEspecial.equals("Comis p/ Artigo"))
						queryOrdem = " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ART.DESCRICAODOARTIGO ";
					else
						queryOrdem = " Order By ART.DESCRICAODOARTIGO ";
				} else {
					if (PRI_FormularioEspecial.equals("Comis p/ Artigo"))
						queryOrdem = " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ITENS._id ";
					else
						queryOrdem = " Order By ITENS._id ";
				}

			} else {
				if (PRI_OrdemPedido.equals("Sempre Alfabetica")) {
					if (PRI_FormularioEspecial.equals("Comis p/ Artigo"))
						queryOrdem = " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ART.DESCRICAODOARTIGO ";
					else
						queryOrdem = " Order By ART.DESCRICAODOARTIGO ";
				} else {
					if (PRI_FormularioEspecial.equals("Comis p/ Artigo"))
						queryOrdem = " Order By ITENS.COMISSAOFIXA, ITENS.PGCOMISSAO DESC, ITENS._id ";
					else
						queryOrdem = " Order By ITENS._id ";
				}
			}

			query += query1 + " WHERE PED.ID_PEDIDO = ? " + queryOrdem;

			Cursor cursor = helper.rawQuery(query, new String[] { myPedido });

			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					int i = 0;
					do {

						if (i == 0) {
							ID_Pedido = cursor.getString(cursor
									.getColumnIndex("ID_PEDIDO"));

							MOSTRUARIO = cursor.getInt(cursor
									.getColumnIndex("ID_MOSTRUARIO"));

							// Pontuação
							Pontuacao = cursor.getString(cursor
									.getColumnIndex("PONTUACAO"));
							if (Pontuacao == null)
								Pontuacao = "";

							AnoSemPed = cursor.getString(cursor
									.getColumnIndex("ANOSEMPED"));

							ID_Sacoleira = cursor.getString(cursor
									.getColumnIndex("ID_SACOLEIRA"));
							DescSacoleira = cursor.getString(cursor
									.getColumnIndex("DESCRICAODASACOLEIRA"));
							CPFCliente = cursor.getString(cursor
									.getColumnIndex("CPF"));

							Equipe = cursor.getString(cursor
									.getColumnIndex("EQUIPE"));
							NomeEquipe = cursor.getString(cursor
									.getColumnIndex("NOMEDAEQUIPE"));
							Endereco = cursor.getString(cursor
									.getColumnIndex("ENDERECO"));
							Bairro = cursor.getString(cursor
									.getColumnIndex("BAIRRO"));
							Cidade = cursor.getString(cursor
									.getColumnIndex("CIDADE"));
							uf = cursor.getString(cursor
									.getColumnIndex("UF"));
							cep = cursor.getString(cursor
									.getColumnIndex("CEP"));
							Indicacao = cursor.getString(cursor
									.getColumnIndex("INDICACAO"));
							Telefone = cursor.getString(cursor
									.getColumnIndex("TELEFONE"));
							Obs = cursor.getString(cursor
									.getColumnIndex("OBSERVACAO"));

							Contato = cursor.getString(cursor
									.getColumnIndex("CONTATOSMS"));

							if (!Contato.equals(""))
								Contato = Funcoes.FormataTelefone(Contato);

							DtRetorno = cursor.getString(cursor
									.getColumnIndex("DTRETORNO"));

							if (DtRetorno == null)
								DtRetorno = "";

							if (mParametros.getMyTipo().equals("NOVO")
									|| mParametros.getMyTipo().equals("NOVOCE"))
							// Novo Pedido
							{
								resumo = resumo + ("\n " + PRI_NomeEmpresa + "\n");

								resumo = resumo
										+ (" "
												+ Funcoes.PreencheEspacos(" ", 13, "DIR")
												+ "P E D I D O  N O V O"
												+ Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n");

								if (Integer.parseInt(cursor.getString(cursor
										.getColumnIndex("ID_PEDIDO"))) < 0)
									resumo += ("        *** COD. PEDIDO PROVISORIO ***       " + "\n");

								resumo = resumo
										+ (" Pedido : "
												+ Funcoes.PreencheEspacos(
														(cursor.getString(cursor
																.getColumnIndex("ID_PEDIDO"))),
														10, "DIR")
												+ Funcoes.PreencheEspacos(
														(Funcoes.ExibirDataPrinter(Funcoes.DataAtual())
																+ " " + Funcoes.HoraAtual()),
														19, "ESQ")
												+ Funcoes.PreencheEspacos(
														(cursor.getString(cursor
																.getColumnIndex("ANOSEMPED"))),
														7, "ESQ")
												+ "\n");

								if (MOSTRUARIO > 0)
									resumo += (" Mostruario: " + MOSTRUARIO + "\n");

								String s = (cursor.getString(cursor
										.getColumnIndex("DESCRICAODASACOLEIRA")))
										.toString();

								if (s.length() > 31)
									s = s.substring(0, 31);

								resumo = resumo
										+ (" Cliente: "
												+ cursor.getString(cursor
														.getColumnIndex("ID_SACOLEIRA"))
												+ " - " + s + "\n");

								resumo = resumo + (" CPF: " + Funcoes.LGPDCpf(CPFCliente) + "\n");

								resumo = resumo + (" Praca: " + PRI_Praca
										+ " - " + PRI_NomePraca + "\n");

								resumo = resumo
										+ (" Vendedor: " + PRI_Vendedor
												+ " - " + PRI_NomeVendedor + "\n");

							} else // Recebimento
							{
								resumo = resumo
										+ ("\n "
												+ Funcoes.PreencheEspacos(" ", 15, "DIR")
												+ "C O B R A N C A"
												+ Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n");

								if (MOSTRUARIO > 0)
									ID_Pedido = ID_Pedido + " (M: "
											+ String.valueOf(MOSTRUARIO) + ")";

								if (!DtRetorno.equals(""))
									resumo += ("\n"
											+ " Pedido  : "
											+ Funcoes.PreencheEspacos(ID_Pedido, 19, "DIR")
											+ Funcoes.PreencheEspacos(
													(Funcoes.ExibirDataPrinter(cursor
															.getString(cursor
																	.getColumnIndex("DTFECHAMENTO")))),
													16, "ESQ")
											+ "\n");
								else
									resumo += ("\n"
											+ " Pedido  : "
											+ Funcoes.PreencheEspacos(ID_Pedido, 19, "DIR")
											+ Funcoes.PreencheEspacos(
													(Funcoes.ExibirDataPrinter(Funcoes.DataAtual())),
													16, "ESQ")
											+ "\n");

								resumo = resumo
										+ (" Cliente : "
												+ cursor.getString(cursor
														.getColumnIndex("DESCRICAODASACOLEIRA"))
												+ "\n");

								resumo = resumo
										+ (" Vendedor: " + PRI_Vendedor
												+ " - " + PRI_NomeVendedor + "\n");
							}

							resumo += ("..............................................");

							resumo = resumo + ("" + "\n");

							if (mParametros.getMyTipo().equals("NOVO")
									|| mParametros.getMyTipo().equals("NOVOCE"))
							{
								resumo += (" "
										+ Funcoes.PreencheEspacos("Artigo", 31, "DIR")
										+ "  V.Unit. Entr.");
							} else {
								resumo += (" "
										+ Funcoes.PreencheEspacos("Artigo", 37, "DIR")
										+ "  V.Unit.");
							}

							if (PRI_FormularioEspecial
									.equals("Comis p/ Artigo")) {

								resumo += ("\n");
								resumo += ("         *** ARTIGOS COM COMISSAO ***        ");
							}

							VL_VendeuS = cursor.getDouble(cursor
									.getColumnIndex("VLTOTALSEMCOMISSAO"));

							VL_VendeuC = cursor.getDouble(cursor
									.getColumnIndex("VLTOTALCOMCOMISSAO"));

							VL_VendeuCFixo = cursor.getDouble(cursor
									.getColumnIndex("VLTOTALCOMISSAOFIXA"));

							VL_ValorPedido = cursor.getDouble(cursor
									.getColumnIndex("VLTOTALPEDIDO"));

							VL_VendaPedido = cursor.getDouble(cursor
									.getColumnIndex("VLVENDAPEDIDO"));

							VL_TotalVenda = cursor.getDouble(cursor
									.getColumnIndex("VLVENDAPEDIDO"))
									+ cursor.getDouble(cursor
											.getColumnIndex("VLVENPEDCOMISSAOFIXA"))
									+ cursor.getDouble(cursor
											.getColumnIndex("VLVENPEDSEMCOMISSAO"));

							vFatorVenda = cursor.getDouble(cursor
									.getColumnIndex("VLFATORVENDA"));

							VL_PercComissao = cursor.getDouble(cursor
									.getColumnIndex("PERCOMISSAO"));

							VL_VenPedSemComissao = cursor.getDouble(cursor
									.getColumnIndex("VLVENPEDSEMCOMISSAO"));

							double VL_FixaLiq = cursor
									.getDouble(cursor
											.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));

							VL_ComissaoColeira = cursor.getDouble(cursor
									.getColumnIndex("VLCOMISSACOLEIRA"));

							VL_LiqComComissao = VL_VendaPedido
									- VL_ComissaoColeira;

							vValorReceber = VL_LiqComComissao + VL_VenPedSemComissao
									+ VL_FixaLiq;

							VL_VenPedComissaoFixa = cursor
									.getDouble(cursor
											.getColumnIndex("VLVENPEDCOMISSAOFIXA"));

							VL_FixaLiq1 = cursor.getDouble(cursor
									.getColumnIndex("VLVENPEDCOMISSAOFIXA"))
									- cursor.getDouble(cursor
											.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));

							VL_VendeuCFixoLiq = cursor
									.getDouble(cursor
											.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));

							if (mParametros.getMyRecPepinoFec().equals("SIM"))
								VL_Pepino = cursor.getDouble(cursor
										.getColumnIndex("VLDEBITOS"));
							else
								VL_Pepino = 0;

							VL_ValorPago = (cursor.getDouble(cursor
									.getColumnIndex("VLDINHEIRO")))
									+ (cursor.getDouble(cursor
											.getColumnIndex("VLCARTAO")))
									+ (cursor.getDouble(cursor
											.getColumnIndex("VLCHEQUE")))
									+ (cursor.getDouble(cursor
											.getColumnIndex("VLBOLETO")))
									+ (cursor.getDouble(cursor
											.getColumnIndex("VLDEPOSITO")));

							VL_ValorPepino = cursor.getDouble(cursor
									.getColumnIndex("VLPEPINO"));

						}

						SUPER_QTDEntregue += cursor.getInt(cursor
								.getColumnIndex("QTDENTREGUE"));

						SUPER_QTDDevolvida += cursor.getInt(cursor
								.getColumnIndex("QTDDEVOLVIDA"));

						SUPER_QTDVendida += cursor.getInt(cursor
								.getColumnIndex("QTDENTREGUE"))
								- cursor.getInt(cursor
										.getColumnIndex("QTDDEVOLVIDA"));

						if (mParametros.getMyTipo().equals("NOVO")
								|| mParametros.getMyTipo().equals("NOVOCE"))
							Flag_Origem = cursor.getString(cursor
									.getColumnIndex("FLAG"));
						else
							Flag_Origem = "";

						if (mParametros.getMyFormularioEspecial().equals(
								"Comis p/ Artigo")) {
							if ((cursor.getString(
									cursor.getColumnIndex("PGCOMISSAO"))
									.equals("NAO") && cursor.getDouble(cursor
									.getColumnIndex("COMISSAOFIXA")) == 0)
									&& j == 0) {
								resumo += ("" + "\n");
								resumo += ("" + "\n");
								resumo += (DoubleOn + " COMISSAO DIFERENCIADA" + DoubleOff);
								j = 1;

							} else if (mParametros.getMyFormularioEspecial()
									.equals("Comis p/ Artigo")
									&& (cursor.getDouble(cursor
											.getColumnIndex("COMISSAOFIXA")) > 0)
									&& k == 0) {
								resumo += ("" + "\n");
								resumo += ("" + "\n");
								resumo += (DoubleOn + " COMISSAO FIXA" + DoubleOff);
								k = 1;
							}

						}
						i = i + 1;

						if (mParametros.getMyTipo().equals("NOVO")
								|| mParametros.getMyTipo().equals("NOVOCE"))
						// Novo
						{
							if (!Flag_Origem.equals("+0")) {
								if (mParametros.getMyFormularioEspecial()
										.equals("Comis p/ Artigo")
										&& (cursor.getString(
												cursor.getColumnIndex("PGCOMISSAO"))
												.equals("NAO") || cursor.getDouble(cursor
												.getColumnIndex("COMISSAOFIXA")) > 0)) {
									resumo += ("" + "\n"
											+ " "
											+ Funcoes.PreencheEspacos(
													(cursor.getString(cursor
															.getColumnIndex("ID_ARTIGO"))
															+ " - " + cursor.getString(cursor
															.getColumnIndex("DESCRICAODOARTIGO"))),
													31, "DIR")
											+ "  "
											+ Funcoes.PreencheEspacos(
													Funcoes.FormataDoubleSemCifrao(cursor
															.getDouble(cursor.getColumnIndex("VLUNITARIO"))),
													6, "ESQ")
											+ " "
											+ Funcoes.PreencheEspacos(
													(Flag_Origem), 5, "ESQ"));

									if (cursor.getDouble(
											cursor.getColumnIndex("COMISSAOFIXA")) > 0) {
										if (cursor.getDouble(cursor
												.getColumnIndex("COMISSAOFIXA"))
												% 1 == 0) {
											resumo += ("" + "\n"
													+ " "
													+ "Comissao: "
													+ Funcoes.PreencheEspacos(
															(String.valueOf((int) Math
																	.floor(cursor
																			.getDouble(cursor.getColumnIndex("COMISSAOFIXA")))) + "%"),
															3, "ESQ"));

										} else {
											resumo += ("" + "\n"
													+ " "
													+ "Comissao: "
													+ Funcoes.PreencheEspacos(
															(Funcoes.FormataDoubleSemCifrao(cursor
																	.getDouble(cursor.getColumnIndex("COMISSAOFIXA")))) + "%",
															6, "ESQ"));

										}
									} else
										resumo += ("" + "\n"
												+ " "
												+ "Vl. Sugerido: "
												+ Funcoes.PreencheEspacos(
														Funcoes.FormataDoubleSemCifrao(cursor
																.getDouble(cursor.getColumnIndex("VLSUGERIDO"))),
														8, "DIR"));

								} else {
									resumo += ("" + "\n"
											+ " "
											+ Funcoes.PreencheEspacos(
													(cursor.getString(cursor
															.getColumnIndex("ID_ARTIGO"))
															+ " - " + cursor.getString(cursor
															.getColumnIndex("DESCRICAODOARTIGO"))),
													31, "DIR")
											+ "  "
											+ Funcoes.PreencheEspacos(
													Funcoes.FormataDoubleSemCifrao(cursor
															.getDouble(cursor.getColumnIndex("VLUNITARIO"))),
													6, "ESQ")
											+ " "
											+ Funcoes.PreencheEspacos(
													(Flag_Origem), 5, "ESQ"));
								}
							}

						} else {
							resumo += ("" + "\n"
									+ " "
									+ Funcoes.PreencheEspacos(
											(cursor.getString(cursor
													.getColumnIndex("ID_ARTIGO"))
													+ " - " + cursor.getString(cursor
													.getColumnIndex("DESCRICAODOARTIGO"))),
											37, "DIR")
									+ "  "
									+ Funcoes.PreencheEspacos(
											Funcoes.FormataDoubleSemCifrao(cursor
													.getDouble(cursor.getColumnIndex("VLUNITARIO"))),
											6, "ESQ"));

							resumo += ("" + "\n"
									+ " "
									+ Funcoes.PreencheEspacos("Ent: "
											+ String.valueOf(cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"))),
											9, "ESQ")
									+ "  "
									+ Funcoes.PreencheEspacos("Dev.: "
											+ String.valueOf(cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"))),
											9, "ESQ")
									+ Funcoes.PreencheEspacos("Vnd: "
											+ String.valueOf(cursor.getInt(cursor.getColumnIndex("QTDENTREGUE"))
													- cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"))),
											9, "ESQ")
									+ " "
									+ Funcoes.PreencheEspacos("Vl.Vnd: "
											+ Funcoes.FormataDoubleSemCifrao(cursor
													.getDouble(cursor.getColumnIndex("VLVENDIDO"))),
											15, "DIR"));

							if (cursor.getDouble(
									cursor.getColumnIndex("COMISSAOFIXA")) > 0) {
								if (cursor.getDouble(cursor
										.getColumnIndex("COMISSAOFIXA")) % 1 == 0) {
									resumo += ("" + "\n"
											+ " "
											+ "Comissao: "
											+ Funcoes.PreencheEspacos(
													(String.valueOf((int) Math
															.floor(cursor
																	.getDouble(cursor.getColumnIndex("COMISSAOFIXA")))) + "%"),
													3, "ESQ"));

								} else {
									resumo += ("" + "\n"
											+ " "
											+ "Comissao: "
											+ Funcoes.PreencheEspacos(
													(Funcoes.FormataDoubleSemCifrao(cursor
															.getDouble(cursor.getColumnIndex("COMISSAOFIXA")))) + "%",
													6, "ESQ"));

								}
							}
						}

						qtdeItens++;
						tamanho++;

						// Envia em blocos de 20 itens
						if (tamanho == 20) {
							btPrintService.write(resumo.getBytes());

							SystemClock.sleep(1500);
							resumo = "";
							tamanho = 0;

						}

					} while (cursor.moveToNext());
				}
			}

			cursor.close();

			resumo += ("\n");
			resumo += ("\n");
			resumo += ("..............................................");
			resumo += ("\n");
			resumo += (" "
					+ "Qtd. Entregue : "
					+ Funcoes.PreencheEspacos(String.valueOf(SUPER_QTDEntregue),
							5, "ESQ")
					+ "    "
					+ "Qtd. Itens :"
					+ Funcoes.PreencheEspacos(String.valueOf(qtdeItens), 5,
							"ESQ") + "\n");

			// Novo
			if (mParametros.getMyTipo().equals("NOVO")
					|| mParametros.getMyTipo().equals("NOVOCE"))
			{

				if (VL_VendeuC > 0) {
					resumo += (" "
							+ "Valor Total Com Comissao  : "
							+ Funcoes.PreencheEspacos(
									Funcoes.FormataDoubleSemCifrao(VL_VendeuC),
									9, "ESQ") + "\n");
				}

				if (VL_VendeuS > 0) {
					resumo += (" "
							+ "Valor Total Sem Comissao  : "
							+ Funcoes.PreencheEspacos(
									Funcoes.FormataDoubleSemCifrao(VL_VendeuS),
									9, "ESQ") + "\n");
				}
				if (VL_VendeuCFixo > 0) {
					resumo += (" "
							+ "Valor Total Comissao Fixa : "
							+ Funcoes.PreencheEspacos(
									Funcoes.FormataDoubleSemCifrao(VL_VendeuCFixo),
									9, "ESQ") + "\n");
				}

				resumo += (" "
						+ "Valor Total do Pedido     : "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(VL_ValorPedido),
								9, "ESQ") + "\n");

				if (mParametros.getMyTipo().equals("NOVO")
						|| mParametros.getMyTipo().equals("NOVOCE")) // Novo Pedido
				{
					if (!Mensagem1.equals("")) {
						resumo += (" " + Mensagem1 + "\n");

						if (!Mensagem2.equals(""))
							resumo += (" " + Mensagem2 + "\n");
						if (!Mensagem3.equals(""))
							resumo += (" " + Mensagem3 + "\n");
					}
				}

				resumo += (DoubleOn);

				if (!DtRetorno.equals(""))
					resumo += (" Dt.Acerto: "
							+ Funcoes.ExibirDataPrinter(DtRetorno) + "\n");
				else
					resumo += (" Dt.Acerto: "
							+ Funcoes.ExibirDataPrinter(Funcoes.DataAtual())
							+ "\n");

				if (!DtRetorno.equals("")) {
					resumo += (" " + Funcoes.DataExtenso(DtRetorno) + "\n");
				} else {
					resumo += (" " + Funcoes.DataExtenso(Funcoes.DataAtual()) + "\n");
				}

				resumo += (DoubleOff);

				double TotalDebito = TotalDebitos(ID_Sacoleira);
				double TotalCheque = TotalCheques(ID_Sacoleira);

				if (TotalDebito > 0 || TotalCheque > 0) {
					resumo += (" *CLIENTE COM DEBITO EM ABERTO*  R$: "
							+ Funcoes.PreencheEspacos(
									Funcoes.FormataDoubleSemCifrao(TotalDebito
											+ TotalCheque), 9,
									"ESQ") + "\n");
				}

				resumo += (" Empresa Filiada ao SPC." + "\n");
				resumo += (" Pague em dia e mantenha seu Nome limpo." + "\n");

				if (!Pontuacao.equals("")) {
					resumo += (" " + "Pontuacao: " + Pontuacao + "\n");
				}

				double vendaAtual = ValorVendaAtual(ID_Sacoleira);
				double vendaMeta = PRI_VlVendaMeta;

				if ((vendaMeta > 0) && (vendaAtual >= 0 && vendaAtual < vendaMeta))
					resumo += (" *VENDA BAIXA*" + "\n");

				resumo += ("\n");

			} else {

				resumo += (" Qtd. Devolvida : "
						+ Funcoes.PreencheEspacos(
								String.valueOf(SUPER_QTDDevolvida),
								9, "ESQ") + "\n");

				resumo += (" Qtd. Vendida   : "
						+ Funcoes.PreencheEspacos(
								String.valueOf(SUPER_QTDVendida), 9,
								"ESQ") + "\n");

				resumo += (" "
						+ "Valor Pedido   : "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(VL_ValorPedido),
								9, "ESQ") + "\n");

				resumo += (" "
						+ "Vl.Total Venda : "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(VL_TotalVenda),
								9, "ESQ") + "\n");

				resumo += (" "
						+ "%Ft Venda      : "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(vFatorVenda),
								9, "ESQ") + "\n");

				resumo += (" "
						+ "Vl.Vd.C/Comis  : "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(VL_VendaPedido),
								9, "ESQ") + "\n");

				resumo += (" "
						+ "% Comissao     : "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(VL_PercComissao),
								9, "ESQ") + "\n");

				resumo += (" "
						+ "Vl. Comissao   : "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(VL_ComissaoColeira),
								9, "ESQ") + "\n");

				resumo += (" "
						+ "Vl.Liq.C/Comis : "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(VL_LiqComComissao),
								9, "ESQ") + "\n");

				resumo += (" "
						+ "Vl.Vd.Com.Fixa : "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(VL_VenPedComissaoFixa),
								9, "ESQ") + "\n");

				resumo += (" "
						+ "Vl.Comis.Fixa  : "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(VL_FixaLiq1),
								9, "ESQ") + "\n");

				resumo += (" "
						+ "Vl.Liq.Com.Fixa: "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(VL_VendeuCFixoLiq),
								9, "ESQ") + "\n");

				resumo += (" "
						+ "Vl.Vd.Com.Difer: "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(VL_VenPedSemComissao),
								9, "ESQ") + "\n");

				resumo += (" "
						+ "Valor Receber  : "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(vValorReceber
										+ VL_Pepino),
								9, "ESQ") + "\n");

				resumo += (" "
						+ "Valor Pago     : "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(VL_ValorPago),
								9, "ESQ") + "\n");

				if (mParametros.getMyRecPepinoFec().equals("SIM")) {
					resumo += (" "
							+ "Pep. Antigo    : "
							+ Funcoes.PreencheEspacos(
									Funcoes.FormataDoubleSemCifrao(VL_Pepino),
									9, "ESQ") + "\n");
				}

				if (VL_ValorPepino > 0)
					resumo += (" "
							+ "Valor Pepino   : "
							+ Funcoes.PreencheEspacos(
									Funcoes.FormataDoubleSemCifrao(VL_ValorPepino),
									9, "ESQ") + "\n");

			}

			resumo += ("...............................................");

			// Novo
			if (mParametros.getMyTipo().equals("NOVO")
					|| mParametros.getMyTipo().equals("NOVOCE"))
			{

				resumo += ("\n");
				resumo += ("\n "
						+ Funcoes.PreencheEspacos(" ", 12, "DIR")
						+ "C O M P R O V A N T E"
						+ Funcoes.PreencheEspacos(" ", 8, "ESQ")
						+ "\n");

				if (Integer.parseInt(ID_Pedido) < 0)
					resumo += ("        *** COD. PEDIDO PROVISORIO ***       " + "\n");

				resumo = resumo
						+ (" Pedido : "
								+ Funcoes.PreencheEspacos(ID_Pedido, 10, "DIR")
								+ Funcoes.PreencheEspacos(
										(Funcoes.ExibirDataPrinter(Funcoes.DataAtual())
												+ " " + Funcoes.HoraAtual()),
										19, "ESQ")
								+ Funcoes.PreencheEspacos(AnoSemPed, 7, "ESQ") + "\n");

				if (MOSTRUARIO > 0)
					resumo += (" Mostruario: " + MOSTRUARIO + "\n");

				resumo += (" Cliente: " + ID_Sacoleira + " - " + DescSacoleira
						+ "\n");
				resumo += (" Praca: " + PRI_Praca + " - " + PRI_NomePraca
						+ "\n");
				resumo += (" Endereco: " + Endereco + "\n");
				resumo += (" Bairro: " + Bairro + "\n");
				resumo += (" Cidade: " + Cidade + "\n");
				resumo += (" Indicacao: " + Indicacao + "\n");
				resumo += (" Observacao: " + Obs + "\n");
				resumo += (" Telefone: " + Telefone + "\n");
				resumo += (" WHATSAPP/SMS: " + Contato + "\n");

				resumo += (" " + "Qtd. Entregue : "
						+ Funcoes.PreencheEspacos(String.valueOf(SUPER_QTDEntregue), 5, "ESQ") + "    "
						+ "Qtd. Itens :" + Funcoes.PreencheEspacos(String.valueOf(qtdeItens), 5, "ESQ")
						+ "\n");

				if (VL_VendeuC > 0) {
					resumo += (" "
							+ "Valor Total Com Comissao  : "
							+ Funcoes.PreencheEspacos(
									Funcoes.FormataDoubleSemCifrao(VL_VendeuC),
									9, "ESQ") + "\n");
				}

				if (VL_VendeuS > 0) {
					resumo += (" "
							+ "Valor Total Sem Comissao  : "
							+ Funcoes.PreencheEspacos(
									Funcoes.FormataDoubleSemCifrao(VL_VendeuS),
									9, "ESQ") + "\n");
				}
				if (VL_VendeuCFixo > 0) {
					resumo += (" "
							+ "Valor Total Comissao Fixa : "
							+ Funcoes.PreencheEspacos(
									Funcoes.FormataDoubleSemCifrao(VL_VendeuCFixo),
									9, "ESQ") + "\n");
				}

				resumo += (" "
						+ "Valor Total do Pedido     : "
						+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(VL_ValorPedido),
								9, "ESQ") + "\n");

				resumo += (DoubleOn);

				if (!DtRetorno.equals(""))
					resumo += (" Dt.Acerto: "
							+ Funcoes.ExibirDataPrinter(DtRetorno) + "\n");
				else
					resumo += (" Dt.Acerto: "
							+ Funcoes.ExibirDataPrinter(Funcoes.DataAtual())
							+ "\n");

				if (!DtRetorno.equals("")) {
					resumo += (" " + Funcoes.DataExtenso(DtRetorno) + "\n");
				} else {
					resumo += (" " + Funcoes.DataExtenso(Funcoes.DataAtual()) + "\n");
				}

				resumo += (DoubleOff);

				double TotalDebito = TotalDebitos(ID_Sacoleira);
				double TotalCheque = TotalCheques(ID_Sacoleira);

				if (TotalDebito > 0 || TotalCheque > 0) {
					resumo += (" *CLIENTE COM DEBITO EM ABERTO*  R$: "
							+ Funcoes.PreencheEspacos(
									Funcoes.FormataDoubleSemCifrao(TotalDebito
											+ TotalCheque), 9,
									"ESQ") + "\n");
				}

				String faltaCob = VendaAtual(ID_Sacoleira);
				String UltCob = VendaAnterior(ID_Sacoleira);

				double vendaAtual = ValorVendaAtual(ID_Sacoleira);
				double vendaMeta = PRI_VlVendaMeta;

				String venda = "";

				if ((vendaMeta > 0) && (vendaAtual >= 0 && vendaAtual < vendaMeta))
					venda = "*VENDA BAIXA*";

				if (!faltaCob.equals("")) {
					resumo = (resumo + " "
							+ UltCob + "\n");

					if (!venda.equals(""))
						resumo = (resumo + " "
								+ faltaCob + " " + venda + "\n");
					else
						resumo = (resumo + " "
								+ faltaCob + "\n");
				} else {
					resumo = (resumo + UltCob + "\n");
				}

				// Equipe
				if (!NomeEquipe.equals("")) {
					if (NomeEquipe.length() > 30) {
						List<String> parts = new ArrayList<String>();

						for (int i = 0; i < NomeEquipe.length(); i += 30) {
							parts.add(NomeEquipe.substring(i, Math.min(i + 30, NomeEquipe.length())));
						}

						resumo += (" " + "Equipe: " + Equipe + " - " + parts.get(0) + "\n");
						resumo += (" " + parts.get(1) + "\n");

					} else
						resumo += (" " + "Equipe: " + Equipe + " - " + NomeEquipe + "\n");
				}

				if (!imgAss) {
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("..............................................");
					resumo += ("                    Assinatura " + "\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
				}

				// Promissoria
				if (mParametros.getMyFormularioEspecial().equals(
						"Prom.Com.p/Art")
						|| mParametros.getMyFormularioEspecial().equals(
								"Promissoria")
						|| mParametros.getMyFormularioEspecial().equals(
								"Promissoria 2")
						|| mParametros.getMyFormularioEspecial().equals(
								"Promissoria 3")
						|| mParametros.getMyFormularioEspecial().equals(
								"Especial")) {

					resumo += ("\n");
					resumo += ("..............................................");

					resumo += ("\n "
							+ Funcoes.PreencheEspacos(" ", 6, "DIR")
							+ "N O T A  P R O M I S S O R I A"
							+ Funcoes.PreencheEspacos(" ", 4, "ESQ")
							+ "\n");

					resumo = resumo + ("" + "\n");

					resumo = resumo
							+ ("\n Eu, " + DescSacoleira + ",");

					if (CPFCliente.length() == 11) {
						CPFCliente = Funcoes.formatCpf(CPFCliente);
						resumo = resumo
								+ ("\n portador(a) do CPF: " + CPFCliente + ",");
					} else if (CPFCliente.length() == 14) {
						CPFCliente = Funcoes.formatCnpj(CPFCliente);
						resumo = resumo
								+ ("\n portador(a) do CNPJ: " + CPFCliente + ",");
					} else {
						resumo = resumo
								+ ("\n portador(a) do CPF: " + CPFCliente + ",");
					}

					resumo = resumo
							+ ("\n Residente e domiciliado(a) em: ");

					resumo = resumo
							+ ("\n Cep: " + cep + ",");

					resumo = resumo
							+ ("\n Endereco: " + Endereco + ",");

					resumo = resumo
							+ ("\n Bairro: " + Bairro + ",");

					resumo = resumo
							+ ("\n Cidade: " + Cidade + ",");

					resumo = resumo
							+ ("\n UF: " + uf + ",");

					resumo += ("\n pagarei a " + mParametros.getMyNomeEmpresa()
							+ " a quantia de:");

					resumo += ("\n Valor: "
							+ Funcoes.PreencheEspacos(
									Funcoes.FormataDoubleSemCifrao(VL_ValorPedido),
									9, "ESQ") + "\n");

					String extenso = new Extenso(VL_ValorPedido).toString();

					if (!extenso.equals("")) {

						List<String> parts = new ArrayList<String>();

						for (int i = 0; i < extenso.length(); i += 45) {
							parts.add(extenso.substring(i,
									Math.min(i + 45, extenso.length())));
						}

						for (int i = 0; i < parts.size(); i++) {
							resumo += (" " + parts.get(i) + "\n");
						}

					}

					resumo += (" Em parcela unica, em moeda corrente do pais." + "\n ");

					resumo += ("\n");
					resumo += ("\n Reconheco a nota Promissoria acima.");

					resumo += ("\n");
					resumo += ("\n");

					String diaSemana = "";
					if (DtRetorno.length() == 8) {
						String ano = DtRetorno.substring(0, 4);
						String mes = DtRetorno.substring(4, 6);
						String dia = DtRetorno.substring(6, 8);
						diaSemana = Funcoes.retornarDiaSemana(
								Integer.parseInt(ano), Integer.parseInt(mes),
								Integer.parseInt(dia));
					}

					resumo += ("\n "
							+ Cidade
							+ ", "
							+ diaSemana
							+ ", "
							+ Funcoes.DataExtenso(DtRetorno));

					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n");
					resumo += ("\n Ass:_________________________________________");
					resumo += ("\n "
							+ Funcoes.PreencheEspacos(" ", 4, "DIR")
							+ DescSacoleira
							+ Funcoes.PreencheEspacos(" ", 1, "ESQ") + "\n");

				}
			}

		} else // Resumo
		{
			query = "SELECT PED._id AS '_id', PED.ID_PEDIDO, PEP.VALOR, PED.ANOSEMPED, PED.ANOSEMCOB, PED.ID_PRACA, "
					+ "PED.ID_SACOLEIRA, DESCRICAODASACOLEIRA, ENDERECO, INDICACAO, PRIPEDIDO, "
					+ "ULTVENDAS, TELEFONE, SACOLEIRAS.OBSERVACAO, CONTATOSMS, BAIRRO, CIDADE, PONTUACAO, "
					+ "DTRETORNO, PED.STATUS, QTDENTREGA, QTDVENDIDA, QTDDEVOLVIDA, VLVENDAPEDIDO, VLVENDAPEDIDO_ORIG, "
					+ "PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDSEMCOMISSAO, PED.VLVENPEDCOMISSAOFIXA, "
					+ "PED.VLVENPEDCOMISSAOFIXA, PED.VLVENPEDLIQCOMISSAOFIXA, PED.ID_MOSTRUARIO, "
					+ "STATUS_ORIG, DATA_ORIG, HORA_ORIG, PERCOMISSAO, VLCOMISSACOLEIRA, "
					+ "VLLIQRECEBIDO, VLRECEBIDO, VLVENPEDSEMCOMISSAO, VLPEPINO, VLFATORVENDA, VLDEBITOS, VLDINHEIRO, "
					+ "VLCHEQUE, VLCARTAO, VLBOLETO, VLDEPOSITO, DTFECHAMENTO, HRFECHAMENTO, VLTOTALPEDIDO, PED.ORIGEM, PED.DATA, PED.HORA, "
					+ "(SELECT COUNT(*) FROM PEDIDOSARTIGOS WHERE ID_PEDIDO = PED.ID_PEDIDO) 'ITENS' "
					+ "FROM PEDIDOS PED " + "LEFT JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PED.ID_SACOLEIRA "
					+ "LEFT JOIN PEPINOS PEP ON PEP.ID_PEDIDO = PED.ID_PEDIDO " + "WHERE PED.ID_PEDIDO = ? "
					+ "ORDER BY PED._id";

			Cursor cursor = helper.rawQuery(query, new String[] { myPedido });
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst())
					do {

						ID_Pedido = cursor.getString(cursor.getColumnIndex("ID_PEDIDO"));
						int MOSTRUARIO = cursor.getInt(cursor.getColumnIndex("ID_MOSTRUARIO"));

						Pontuacao = cursor.getString(cursor.getColumnIndex("PONTUACAO"));
						if (Pontuacao == null)
							Pontuacao = "";

						String DtFechamento = cursor.getString(cursor.getColumnIndex("DTFECHAMENTO"));
						String HrFechamento = cursor.getString(cursor.getColumnIndex("HRFECHAMENTO"));

						double VL_DINHEIRO = cursor.getDouble(cursor.getColumnIndex("VLDINHEIRO"));
						double VL_CARTAO = cursor.getDouble(cursor.getColumnIndex("VLCARTAO"));
						double VL_CHEQUE = cursor.getDouble(cursor.getColumnIndex("VLCHEQUE"));
						double VL_BOLETO = cursor.getDouble(cursor.getColumnIndex("VLBOLETO"));
						double VL_DEPOSITO = cursor.getDouble(cursor.getColumnIndex("VLDEPOSITO"));
						double VL_PEPINO = cursor.getDouble(cursor.getColumnIndex("VLPEPINO"));

						int QTDITENS = cursor.getInt(cursor.getColumnIndex("ITENS"));
						int QTDENTREGUE = cursor.getInt(cursor.getColumnIndex("QTDENTREGA"));
						int QTDDEVOLVIDA = cursor.getInt(cursor.getColumnIndex("QTDDEVOLVIDA"));
						int QTDVENDIDA = cursor.getInt(cursor.getColumnIndex("QTDVENDIDA"));

						double vlTotalPedido = cursor.getDouble(cursor.getColumnIndex("VLTOTALPEDIDO"));
						double VL_VendaPedido = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"));

						double VL_TotalVenda = cursor.getDouble(cursor.getColumnIndex("VLVENDAPEDIDO"))
								+ cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"))
								+ cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));

						double vFatorVenda = cursor.getDouble(cursor.getColumnIndex("VLFATORVENDA"));

						double VL_PercComissao = cursor.getDouble(cursor.getColumnIndex("PERCOMISSAO"));

						double VL_FixaLiq0 = cursor.getDouble(cursor.getColumnIndex("VLVENPEDSEMCOMISSAO"));

						// Fixa Liq
						double VL_FixaLiq = cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));

						double VL_ComissaoColeira = cursor.getDouble(cursor.getColumnIndex("VLCOMISSACOLEIRA"));

						double VL_LiqComComissao = VL_VendaPedido - VL_ComissaoColeira;
						double vValorReceber = VL_LiqComComissao + VL_FixaLiq0 + VL_FixaLiq;

						double VL_FixaLiq1 = cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA"));
						double VL_FixaLiq2 = cursor.getDouble(cursor.getColumnIndex("VLVENPEDCOMISSAOFIXA")) - cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));

						double VL_FixaLiq3 = cursor.getDouble(cursor.getColumnIndex("VLVENPEDLIQCOMISSAOFIXA"));

						double VL_Pepino = 0;

						if (mParametros.getMyRecPepinoFec().equals("SIM"))
							VL_Pepino = cursor.getDouble(cursor.getColumnIndex("VLDEBITOS"));

						if (DtFechamento == null)
							DtFechamento = "";

						// Cabecalho
						if (VL_PEPINO > 0) {
							resumo = ("\n "
									+ Funcoes.PreencheEspacos(" ", 9, "DIR")
									+ "D E B I T O  E M  A B E R T O"
									+ Funcoes.PreencheEspacos(" ", 9, "ESQ") + "\n");
						} else {
							resumo = (
									"\n "
											+ Funcoes.PreencheEspacos(" ", 10, "DIR")
											+ "R E S U M O  F E C H A D O"
											+ Funcoes.PreencheEspacos(" ", 8, "ESQ") + "\n");
						}

						if (MOSTRUARIO > 0)
							ID_Pedido = ID_Pedido + " (M: "
									+ String.valueOf(MOSTRUARIO) + ")";

						if (!DtFechamento.equals(""))
							// Cabecalho
							resumo = (
									resumo + ("\n Pedido      : "
											+ Funcoes.PreencheEspacos(ID_Pedido, 12, "DIR")
											+ Funcoes.PreencheEspacos(
													(Funcoes.ExibirDataPrinter((cursor.getString(cursor.getColumnIndex("DTFECHAMENTO"))))),
													10, "ESQ")
											+ " "
											+ Funcoes.PreencheEspacos(
													(cursor.getString(cursor.getColumnIndex("HRFECHAMENTO"))),
													5, "ESQ") + "\n"));
						else
							// Cabecalho
							resumo = (resumo
									+ ("\n Pedido      : "
									+ Funcoes.PreencheEspacos(ID_Pedido, 12, "DIR")
									+ Funcoes.PreencheEspacos(
											(Funcoes.ExibirDataPrinter(Funcoes.DataAtual())),
											10, "ESQ")
									+ " "
									+ Funcoes.PreencheEspacos(
											(Funcoes.HoraAtual()),
											5, "ESQ")
									+ "\n"));

						// Cabecalho
						resumo = resumo
								+ (" Cliente     : "
								+ cursor.getString(cursor
								.getColumnIndex("DESCRICAODASACOLEIRA"))
								+ "\n");

						// Cabecalho
						resumo = resumo
								+ (" Vendedor    : " + PRI_Vendedor
								+ " - " + PRI_NomeVendedor + "\n");

						if (VL_PEPINO > 0) {
							if (mParametros.getMyPrintDadosPessoais()) {
								resumo += (" Endereco    : "
										+ cursor.getString(cursor
										.getColumnIndex("ENDERECO"))
										+ "\n");

								resumo += (" Bairro      : "
										+ cursor.getString(cursor
										.getColumnIndex("BAIRRO"))
										+ "\n");

								resumo += (" Cidade      : "
										+ cursor.getString(cursor
										.getColumnIndex("CIDADE"))
										+ "\n");

								resumo += (" Indicacao   : "
										+ cursor.getString(cursor
										.getColumnIndex("INDICACAO"))
										+ "\n");

								resumo += (" Telefone    : "
										+ cursor.getString(cursor
										.getColumnIndex("TELEFONE"))
										+ "\n");

								String Contato = cursor.getString(cursor
										.getColumnIndex("CONTATOSMS"));
								if (!Contato.equals(""))
									Contato = Funcoes.FormataTelefone(Contato);

								resumo += (" WHATSAPP/SMS: " + Contato
										+ "\n");

								resumo += (" Observacao  : "
										+ cursor.getString(cursor
										.getColumnIndex("OBSERVACAO"))
										+ "\n");
							}

						}

						// Itens
						resumo += (" "
								+ "Qtd. Entregue : "
								+ Funcoes.PreencheEspacos(String.valueOf(QTDENTREGUE), 5, "ESQ")
								+ "    "
								+ "Qtd. Itens :"
								+ Funcoes.PreencheEspacos(String.valueOf(QTDITENS), 5, "ESQ")
								+ "\n");

						resumo += (" "
								+ "Qtd. Devolvida : "
								+ Funcoes.PreencheEspacos(
								String.valueOf(QTDDEVOLVIDA), 9, "ESQ")
								+ "\n");

						resumo += (" "
								+ "Qtd. Vendida   : "
								+ Funcoes.PreencheEspacos(
								String.valueOf(QTDVENDIDA), 9, "ESQ")
								+ "\n");

						// Pedido
						resumo += (" "
								+ "Valor Pedido   : "
								+ Funcoes.PreencheEspacos(
								Funcoes.FormataDoubleSemCifrao(vlTotalPedido),
								9, "ESQ") + "\n");

						resumo += (" "
								+ "Vl.Total Venda : "
								+ Funcoes.PreencheEspacos(
										Funcoes.FormataDoubleSemCifrao(VL_TotalVenda),
										9, "ESQ") + "\n");

						resumo += (" "
								+ "%Ft Venda      : "
								+ Funcoes.PreencheEspacos(
										Funcoes.FormataDoubleSemCifrao(vFatorVenda),
										9, "ESQ") + "\n");

						resumo += (" "
								+ "Vl.Vd.C/Comis  : "
								+ Funcoes.PreencheEspacos(
										Funcoes.FormataDoubleSemCifrao(VL_VendaPedido),
										9, "ESQ") + "\n");

						resumo += (" "
								+ "% Comissao     : "
								+ Funcoes.PreencheEspacos(
										Funcoes.FormataDoubleSemCifrao(VL_PercComissao),
										9, "ESQ") + "\n");

						resumo += (" "
								+ "Vl. Comissao   : "
								+ Funcoes.PreencheEspacos(
										Funcoes.FormataDoubleSemCifrao(VL_ComissaoColeira),
										9, "ESQ") + "\n");

						resumo += (" "
								+ "Vl.Liq.C/Comis : "
								+ Funcoes.PreencheEspacos(
										Funcoes.FormataDoubleSemCifrao(VL_LiqComComissao),
										9, "ESQ") + "\n");

						resumo += (" "
								+ "Vl.Vd.Com.Fixa : "
								+ Funcoes.PreencheEspacos(
										Funcoes.FormataDoubleSemCifrao(VL_FixaLiq1),
										9, "ESQ") + "\n");

						resumo += (" "
								+ "Vl.Comis.Fixa  : "
								+ Funcoes.PreencheEspacos(
										Funcoes.FormataDoubleSemCifrao(VL_FixaLiq2),
										9, "ESQ") + "\n");

						resumo += (" "
								+ "Vl.Liq.Com.Fixa: "
								+ Funcoes.PreencheEspacos(
										Funcoes.FormataDoubleSemCifrao(VL_FixaLiq3),
										9, "ESQ") + "\n");

						resumo += (" "
								+ "Vl.Vd.Com.Difer: "
								+ Funcoes.PreencheEspacos(
										Funcoes.FormataDoubleSemCifrao(VL_FixaLiq0),
										9, "ESQ") + "\n");

						resumo += (" "
								+ "Valor Receber  : "
								+ Funcoes.PreencheEspacos(
										Funcoes.FormataDoubleSemCifrao(vValorReceber
												+ VL_Pepino),
										9, "ESQ") + "\n");

						resumo += (" "
								+ "Valor Pago     : "
								+ Funcoes.PreencheEspacos(
										Funcoes.FormataDoubleSemCifrao(VL_DINHEIRO
												+ VL_CARTAO
												+ VL_CHEQUE
												+ VL_BOLETO
												+ VL_DEPOSITO),
										9, "ESQ") + "\n");

						if (mParametros.getMyRecPepinoFec().equals("SIM")) {
							resumo += (" "
									+ "Pep. Antigo    : "
									+ Funcoes.PreencheEspacos(
											Funcoes.FormataDoubleSemCifrao(VL_Pepino),
											9, "ESQ") + "\n");
						}

						if (VL_PEPINO > 0) {
							resumo += (" "
									+ "Vl. Pepino     : "
									+ Funcoes.PreencheEspacos(
											Funcoes.FormataDoubleSemCifrao(VL_PEPINO),
											9, "ESQ") + "\n");
						}

						// Cabecalho
						if (VL_PEPINO > 0) {
							if (!MensagemDebito.equals("")) {
								String[] linhas = MensagemDebito.split("\\r\\n|\\r|\\n", -1);
								for (int i = 0; i < linhas.length; i++) {
									System.out.println(linhas[i]);
									resumo += (" " + linhas[i] + "\n");
								}
							}

							resumo += (" Empresa Filiada ao SPC" + "\n");
							resumo += (" Pague em dia e mantenha seu Nome limpo." + "\n");

							if (!Pontuacao.equals("")) {
								resumo += (" " + "Pontuacao: " + Pontuacao + "\n");
							}

						}

						resumo += ("\n");
						resumo += ("\n");
						resumo += ("\n");
						resumo += ("...............................................");

					} while (cursor.moveToNext());
			} else {
				resumo = "";
			}

			if (cursor != null)
				cursor.close();
		}

		if (!imgAss) {
			resumo += ("\n");
			resumo += ("\n");
			resumo += ("\n");
			resumo += ("\n");
		}

		try {
			btPrintService.write(resumo.getBytes());

			if (imgAss)
				printPhoto();
			else
				Encerrar();

		} catch (Exception e) {
			addLog("Erro ao imprimir: " + e.getMessage());
		}

	}

}
