package br.com.melrotra.sacdroid;
import android.app.ListActivity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

/**
 * Screen that reads article bar codes and adds them to the current order, keeping one
 * PEDIDOSARTIGOS row per article and raising its delivered quantity by one on each read.
 */
public class ListarArtigosActivity extends ListActivity {

	private Cursor cursor;
	/**
	 * Current order id. While it is "" or "0" there is no order yet, and Insere creates one on the
	 * first valid read.
	 */
	private String _id = "";
	DBHelper helper;

	private ListViewAdapter listViewAdapter = null;
	private EditText edCodigoBarras2, edDescricaoProd;

	private LocationSingleton mDadosGPS;

	/**
	 * Text flags here are compared against "SIM"/"NAO" and similar literals. Any other value,
	 * including "", counts as not set.
	 */
	private String PRI_Status = "", PRI_Cliente = "", PRI_Vendedor = "", PRI_Vendedor2 = "", PRI_Praca = "",
			PRI_AnoSemCob = "", PRI_AnoSemProx = "", PRI_Operacao = "", PRI_NaoTestarEan8 = "",
			PRI_TipoCodBarras = "", PRI_BloquearAposEntregue = "", PRI_CodBarraPosIniArtigo = "",
			PRI_CodBarraPosFimArtigo = "", PRI_GPS = "";
	private int PRI_Tabela = 1;
	private boolean PRI_Alpha = false;
	/**
	 * PRI_Edita tells Insere whether the article already has a row in the order (update) or needs
	 * a new one (insert).
	 */
	private boolean PRI_Edita = false, PRI_Abertura = true;

	PedidosSingleton mDados = PedidosSingleton.getInstance();
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	// Inclui no pedido atual o artigo lido no codigo de barras, criando o pedido se ainda nao existir
	private void Insere(View view) {

		String CodProduto = "";
		int QtdCadastrada = 0;
		double VlrVenda = 0;
		String sDevAcei = "", sPerComi = "", sIdArtigo = "";
		String strSql = "";
		double dVlrComi = 0;

		// When GPS is mandatory and unavailable, the read is dropped before any lookup or write.
		// From KitKat on a dialog is shown; older versions only read the providers setting.
		if (mParametros.getMyGpsObrigatorio().equals("SIM")) {
			if (!ChecaGPS()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					try {
						createNoGpsDialog();
					} catch (Exception ex) {
						ex.getMessage();
					}
					return;
				} else {
					try {
						Settings.Secure.getString(getContentResolver(),
								Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
					} catch (Exception ex) {
						ex.getMessage();
					}
					return;
				}
			}
		}

		// The position is captured here so PRI_GPS is ready if this read creates a new order.
		if (ChecaGPS()) {
			mDadosGPS = LocationSingleton.getInstance(mParametros.getMyContext());
			mDadosGPS.startLocationUpdates();
			mDadosGPS.getLastLocation();
			PRI_GPS = mDadosGPS.getGPS();
		}

		PRI_Abertura = false;

		if (PRI_Cliente.equals("")) {
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(), "É necessário informar o Cliente!", 2, 3);
			edCodigoBarras2.setText("");
			edDescricaoProd.setText("");
			FocarBarras();
			return;
		}

		// Reset on every read, because only the order lookups below set it to true again.
		PRI_Edita = false;

		if (edCodigoBarras2.getText().toString().equals("")) {
			return;
		}

		CodProduto = edCodigoBarras2.getText().toString();

		// In alpha mode codes are upper-cased and the EAN-8 digit check is skipped.
		if (PRI_Alpha) {
			CodProduto = CodProduto.toUpperCase();
		}

		if (CodProduto.length() < 1) {
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(), "Artigo nao encontrado: " + CodProduto, 2, 3);
			edCodigoBarras2.setText("");
			edDescricaoProd.setText("");
			FocarBarras();
			listViewAdapter.select(-1);
			return;
		}

		// Conferir digito verificador
		if (CodProduto.length() == 8 && !PRI_NaoTestarEan8.equals("SIM") && PRI_Alpha == false) {
			String Dig = Funcoes.CalculaDigVerEan8(CodProduto);
			String UltDig = CodProduto.substring(7, 8);
			if (!Dig.equals(UltDig)) {
				Funcoes.BeepErro(getBaseContext());
				ToastManager.show(getBaseContext(), "Leitura do código errada. Tente novamente!", 2, 3);
				return;
			}
		}

		String strCodBarrasPesquisa = "";
		String sIdPesquisa = "";

		// Interpretar Codigo de Barras
		if (!PRI_CodBarraPosIniArtigo.equals("") && !PRI_CodBarraPosFimArtigo.equals("")
				&& (CodProduto.toString().length()) >= 8
				&& (CodProduto.toString().length()) >= Integer.parseInt(PRI_CodBarraPosFimArtigo)) {
			sIdArtigo = CodProduto.substring(Integer.parseInt(PRI_CodBarraPosIniArtigo) - 1,
					Integer.parseInt(PRI_CodBarraPosFimArtigo));
			if (PRI_TipoCodBarras.equals("CODE128")) {
				strCodBarrasPesquisa = sIdArtigo;
			} else {
				strCodBarrasPesquisa = "-1";
			}
			sIdPesquisa = "-1";
		} else if ((CodProduto.toString().length()) == 8 && (PRI_TipoCodBarras.equals("EAN8")
				|| PRI_TipoCodBarras.equals(""))) {
			// Codigo de Barras tipo EAN-8
			if (cursor != null) {
				cursor.close();
			}
			// With AceitaForaDaCarga "NAO" the article must be in the carga for this praca and
			// price table (INNER JOIN). Otherwise any non-inactive article is accepted and the
			// carga columns fall back through COALESCE.
			if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
				strSql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', VLVENDA, C.VLUNITARIO FROM ARTIGOS ART INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '"
						+ PRI_Praca + "' WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.CODIGOBARRAS = ?";
			} else {
				strSql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' FROM ARTIGOS ART LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '"
						+ PRI_Praca + "' WHERE ART.STATUS != 'INATIVO' AND ART.CODIGOBARRAS = ?";
			}

			cursor = helper.rawQuery(strSql, new String[] { CodProduto });
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				sIdArtigo = cursor.getString(cursor.getColumnIndex("ID_ARTIGO"));
				strCodBarrasPesquisa = CodProduto;
				sIdPesquisa = sIdArtigo;
			} else {
				sIdArtigo = "";
				strCodBarrasPesquisa = "";
				sIdPesquisa = "";
			}
			if (sIdArtigo.equals("")) {
				// When the EAN-8 code is not registered as a bar code, ids are cut from it. For
				// example "12345670" gives sIdArtigo "23456" and sIdPesquisa "123456".
				sIdArtigo = CodProduto.substring(1, 6);
				sIdPesquisa = CodProduto.substring(0, 6);
				strCodBarrasPesquisa = CodProduto;
			}
		} else if ((CodProduto.toString().length()) == 7) {
			// A 7-character code is read as a 6-character id plus one trailing character.
			sIdArtigo = CodProduto.substring(0, 6);
			sIdPesquisa = CodProduto.substring(0, 6);
			strCodBarrasPesquisa = CodProduto;
		} else {
			// Any other length is used as-is as bar code, id and search id alike.
			strCodBarrasPesquisa = CodProduto;
			sIdArtigo = CodProduto;
			sIdPesquisa = CodProduto;
		}

		// Only the fixed-position branch can reach this point with an empty id, when the
		// configured positions give an empty slice.
		if (sIdArtigo.equals("")) {
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(), "Artigo nao encontrado: " + CodProduto, 2, 3);
			edCodigoBarras2.setText("");
			edDescricaoProd.setText("");
			FocarBarras();
			listViewAdapter.select(-1);
			return;
		}

		ContentValues values = new ContentValues();

		int QtdPedido = 0;

		// First the order itself is searched by bar code. A hit means the article is already in
		// the order, so the row is updated rather than inserted.
		if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
			strSql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', C.COMISSAOFIXA 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', C.VLUNITARIO, ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = "
					+ PRI_Tabela + " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '"
					+ PRI_Praca + "' WHERE PED.ID_PEDIDO = '" + _id.toString() + "' AND ART.CODIGOBARRAS = ?";
		} else {
			strSql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = "
					+ PRI_Tabela + " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '"
					+ PRI_Praca + "' WHERE PED.ID_PEDIDO = '" + _id.toString()
					+ "' AND ART.STATUS != 'INATIVO' AND ART.CODIGOBARRAS = ?";
		}

		if (cursor != null) {
			cursor.close();
		}

		Cursor curAux = helper.rawQuery(strSql, new String[] { strCodBarrasPesquisa });

		// QtdCadastrada doubles as the "found" flag for the whole cascade: it stays 0 until some
		// lookup matches. In the order lookups it becomes the existing QTDENTREGUE plus one, so
		// each read adds a unit; for example 3 delivered becomes 4.
		if (curAux.getCount() > 0 && curAux.moveToFirst()) {
			// Artigo modo Cod. Barras
			PRI_Edita = true;
			sIdArtigo = curAux.getString(curAux.getColumnIndex("ID_ARTIGO"));
			QtdPedido = curAux.getInt(curAux.getColumnIndex("QTDENTREGUE")) + 1;
			QtdCadastrada = curAux.getInt(curAux.getColumnIndex("QTDENTREGUE")) + 1;
			// The carga unit price wins only when it is above zero. Otherwise the article's
			// VLVENDA is used, which also covers a missing carga row, where VLUNITARIO is
			// COALESCEd to 0.
			if (curAux.getDouble(curAux.getColumnIndex("VLUNITARIO")) > 0) {
				VlrVenda = curAux.getDouble(curAux.getColumnIndex("VLUNITARIO"));
			} else {
				VlrVenda = curAux.getDouble(curAux.getColumnIndex("VLVENDA"));
			}
			// IDCARGA is '' when no carga row joined. In that case the return, commission and
			// fixed-commission values come from the article instead of the carga.
			if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
				sDevAcei = curAux.getString(curAux.getColumnIndex("ACEITADEVOLUCAO_C"));
			} else {
				sDevAcei = curAux.getString(curAux.getColumnIndex("ACEITADEVOLUCAO_A"));
			}
			if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
				sPerComi = curAux.getString(curAux.getColumnIndex("PGCOMISSAO_C"));
			} else {
				sPerComi = curAux.getString(curAux.getColumnIndex("PGCOMISSAO_A"));
			}
			if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
				dVlrComi = curAux.getDouble(curAux.getColumnIndex("COMISSAOFIXA_C"));
			} else {
				dVlrComi = curAux.getDouble(curAux.getColumnIndex("COMISSAOFIXA_A"));
			}
		}

		// Busca no pedido pelo Id do Artigo
		if (QtdCadastrada <= 0) {
			if (curAux != null) {
				curAux.close();
			}
			if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
				strSql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', C.VLUNITARIO, ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = "
						+ PRI_Tabela + " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '"
						+ PRI_Praca + "' WHERE PED.ID_PEDIDO = '" + _id.toString() + "' AND PED.ID_ARTIGO = ? ";
			} else {
				strSql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = "
						+ PRI_Tabela + " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '"
						+ PRI_Praca + "' WHERE PED.ID_PEDIDO = '" + _id.toString()
						+ "' AND ART.STATUS != 'INATIVO' AND PED.ID_ARTIGO = ? ";
			}

			curAux = helper.rawQuery(strSql, new String[] { sIdPesquisa });
			if (curAux.getCount() > 0 && curAux.moveToFirst()) {
				// Artigo encontrado pelo Id do Artigo
				PRI_Edita = true;
				sIdArtigo = curAux.getString(curAux.getColumnIndex("ID_ARTIGO"));
				QtdPedido = curAux.getInt(curAux.getColumnIndex("QTDENTREGUE")) + 1;
				QtdCadastrada = curAux.getInt(curAux.getColumnIndex("QTDENTREGUE")) + 1;
				if (curAux.getDouble(curAux.getColumnIndex("VLUNITARIO")) > 0) {
					VlrVenda = curAux.getDouble(curAux.getColumnIndex("VLUNITARIO"));
				} else {
					VlrVenda = curAux.getDouble(curAux.getColumnIndex("VLVENDA"));
				}
				if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
					sDevAcei = curAux.getString(curAux.getColumnIndex("ACEITADEVOLUCAO_C"));
				} else {
					sDevAcei = curAux.getString(curAux.getColumnIndex("ACEITADEVOLUCAO_A"));
				}
				if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
					sPerComi = curAux.getString(curAux.getColumnIndex("PGCOMISSAO_C"));
				} else {
					sPerComi = curAux.getString(curAux.getColumnIndex("PGCOMISSAO_A"));
				}
				if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
					dVlrComi = curAux.getDouble(curAux.getColumnIndex("COMISSAOFIXA_C"));
				} else {
					dVlrComi = curAux.getDouble(curAux.getColumnIndex("COMISSAOFIXA_A"));
				}
			}
		}

		// Third try in the order, by sIdArtigo, which can differ from sIdPesquisa (see the EAN-8
		// and fixed-position examples).
		if (QtdCadastrada <= 0) {
			if (curAux != null) {
				curAux.close();
			}
			if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
				strSql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', C.VLUNITARIO, ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = "
						+ PRI_Tabela + " INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '"
						+ PRI_Praca + "' WHERE PED.ID_PEDIDO = '" + _id.toString() + "' AND PED.ID_ARTIGO = ? ";
			} else {
				strSql = "SELECT DISTINCT PED.ID_ARTIGO, ART.DESCRICAODOARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDVENDIDA, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO', ART.VLVENDA FROM PEDIDOSARTIGOS PED INNER JOIN ARTIGOS ART ON ART.ID_ARTIGO = PED.ID_ARTIGO AND ID_TABELA = "
						+ PRI_Tabela + " LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = PED.ID_ARTIGO AND C.ID_PRACA = '"
						+ PRI_Praca + "' WHERE PED.ID_PEDIDO = '" + _id.toString()
						+ "' AND ART.STATUS != 'INATIVO' AND PED.ID_ARTIGO = ? ";
			}

			curAux = helper.rawQuery(strSql, new String[] { sIdArtigo });
			if (curAux.getCount() > 0 && curAux.moveToFirst()) {
				// Artigo encontrado pelo Id do Artigo
				PRI_Edita = true;
				sIdArtigo = curAux.getString(curAux.getColumnIndex("ID_ARTIGO"));
				QtdPedido = curAux.getInt(curAux.getColumnIndex("QTDENTREGUE")) + 1;
				QtdCadastrada = curAux.getInt(curAux.getColumnIndex("QTDENTREGUE")) + 1;
				if (curAux.getDouble(curAux.getColumnIndex("VLUNITARIO")) > 0) {
					VlrVenda = curAux.getDouble(curAux.getColumnIndex("VLUNITARIO"));
				} else {
					VlrVenda = curAux.getDouble(curAux.getColumnIndex("VLVENDA"));
				}
				if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
					sDevAcei = curAux.getString(curAux.getColumnIndex("ACEITADEVOLUCAO_C"));
				} else {
					sDevAcei = curAux.getString(curAux.getColumnIndex("ACEITADEVOLUCAO_A"));
				}
				if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
					sPerComi = curAux.getString(curAux.getColumnIndex("PGCOMISSAO_C"));
				} else {
					sPerComi = curAux.getString(curAux.getColumnIndex("PGCOMISSAO_A"));
				}
				if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
					dVlrComi = curAux.getDouble(curAux.getColumnIndex("COMISSAOFIXA_C"));
				} else {
					dVlrComi = curAux.getDouble(curAux.getColumnIndex("COMISSAOFIXA_A"));
				}
			}
		}

		// Not in the order: the catalog/carga is searched by bar code, then by sIdPesquisa, then
		// by sIdArtigo. A hit here leaves PRI_Edita false and starts the quantity at 1, so a new
		// row is inserted.
		if (QtdCadastrada <= 0) {
			// Busca pela CARGA
			if (curAux != null) {
				curAux.close();
			}
			if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
				strSql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', VLVENDA, C.VLUNITARIO FROM ARTIGOS ART INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '"
						+ PRI_Praca + "' WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.CODIGOBARRAS = ?";
			} else {
				strSql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' FROM ARTIGOS ART LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '"
						+ PRI_Praca + "' WHERE ART.STATUS != 'INATIVO' AND ART.CODIGOBARRAS = ?";
			}

			curAux = helper.rawQuery(strSql, new String[] { strCodBarrasPesquisa });
			if (curAux.getCount() > 0 && curAux.moveToFirst()) {
				sIdArtigo = curAux.getString(curAux.getColumnIndex("ID_ARTIGO"));
				if (curAux.getDouble(curAux.getColumnIndex("VLUNITARIO")) > 0) {
					VlrVenda = curAux.getDouble(curAux.getColumnIndex("VLUNITARIO"));
				} else {
					VlrVenda = curAux.getDouble(curAux.getColumnIndex("VLVENDA"));
				}
				if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
					sDevAcei = curAux.getString(curAux.getColumnIndex("ACEITADEVOLUCAO_C"));
				} else {
					sDevAcei = curAux.getString(curAux.getColumnIndex("ACEITADEVOLUCAO_A"));
				}
				if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
					sPerComi = curAux.getString(curAux.getColumnIndex("PGCOMISSAO_C"));
				} else {
					sPerComi = curAux.getString(curAux.getColumnIndex("PGCOMISSAO_A"));
				}
				if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
					dVlrComi = curAux.getDouble(curAux.getColumnIndex("COMISSAOFIXA_C"));
				} else {
					dVlrComi = curAux.getDouble(curAux.getColumnIndex("COMISSAOFIXA_A"));
				}
				QtdPedido = 1;
				QtdCadastrada = 1;
			}

			// Artigo pelo Id do Artigo na Carga
			if (QtdCadastrada <= 0) {
				if (curAux != null) {
					curAux.close();
				}
				if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
					strSql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', ART.VLVENDA, C.VLUNITARIO FROM ARTIGOS ART INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '"
							+ PRI_Praca + "' WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = ? ";
				} else {
					strSql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', ART.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' FROM ARTIGOS ART LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '"
							+ PRI_Praca + "' WHERE ID_TABELA = " + PRI_Tabela
							+ " AND ART.STATUS != 'INATIVO' AND ART.ID_ARTIGO = ? ";
				}

				curAux = helper.rawQuery(strSql, new String[] { sIdPesquisa });
				if (curAux.getCount() > 0 && curAux.moveToFirst()) {
					sIdArtigo = curAux.getString(curAux.getColumnIndex("ID_ARTIGO"));
					if (curAux.getDouble(curAux.getColumnIndex("VLUNITARIO")) > 0) {
						VlrVenda = curAux.getDouble(curAux.getColumnIndex("VLUNITARIO"));
					} else {
						VlrVenda = curAux.getDouble(curAux.getColumnIndex("VLVENDA"));
					}
					if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
						sDevAcei = curAux.getString(curAux.getColumnIndex("ACEITADEVOLUCAO_C"));
					} else {
						sDevAcei = curAux.getString(curAux.getColumnIndex("ACEITADEVOLUCAO_A"));
					}
					if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
						sPerComi = curAux.getString(curAux.getColumnIndex("PGCOMISSAO_C"));
					} else {
						sPerComi = curAux.getString(curAux.getColumnIndex("PGCOMISSAO_A"));
					}
					if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
						dVlrComi = curAux.getDouble(curAux.getColumnIndex("COMISSAOFIXA_C"));
					} else {
						dVlrComi = curAux.getDouble(curAux.getColumnIndex("COMISSAOFIXA_A"));
					}
					QtdPedido = 1;
					QtdCadastrada = 1;
				}

				// Artigo pelo Id do Artigo na Carga
				if (QtdCadastrada <= 0) {
					if (curAux != null) {
						curAux.close();
					}
					if (mParametros.getMyAceitaForaDaCarga().equals("NAO")) {
						strSql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', ART.VLVENDA, C.VLUNITARIO FROM ARTIGOS ART INNER JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '"
								+ PRI_Praca + "' WHERE ART.ID_TABELA = " + PRI_Tabela + " AND ART.ID_ARTIGO = ? ";
					} else {
						strSql = "SELECT DISTINCT ART.ID_ARTIGO, ART.DESCRICAODOARTIGO, COALESCE(C._id,'') 'IDCARGA', COALESCE(C.ACEITADEVOLUCAO,'') 'ACEITADEVOLUCAO_C', COALESCE(C.PGCOMISSAO,'') 'PGCOMISSAO_C', COALESCE(C.COMISSAOFIXA,0) 'COMISSAOFIXA_C', ART.ACEITADEVOLUCAO 'ACEITADEVOLUCAO_A', ART.PGCOMISSAO 'PGCOMISSAO_A', ART.COMISSAOFIXA 'COMISSAOFIXA_A', ART.VLVENDA, COALESCE(C.VLUNITARIO,0) AS 'VLUNITARIO' FROM ARTIGOS ART LEFT JOIN CARGASARTIGOS C ON C.ID_ARTIGO = ART.ID_ARTIGO AND C.ID_PRACA = '"
								+ PRI_Praca + "' WHERE ID_TABELA = " + PRI_Tabela
								+ " AND ART.STATUS != 'INATIVO' AND ART.ID_ARTIGO = ? ";
					}

					curAux = helper.rawQuery(strSql, new String[] { sIdArtigo });
					if (curAux.getCount() > 0 && curAux.moveToFirst()) {
						sIdArtigo = curAux.getString(curAux.getColumnIndex("ID_ARTIGO"));
						if (curAux.getDouble(curAux.getColumnIndex("VLUNITARIO")) > 0) {
							VlrVenda = curAux.getDouble(curAux.getColumnIndex("VLUNITARIO"));
						} else {
							VlrVenda = curAux.getDouble(curAux.getColumnIndex("VLVENDA"));
						}
						if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
							sDevAcei = curAux.getString(curAux.getColumnIndex("ACEITADEVOLUCAO_C"));
						} else {
							sDevAcei = curAux.getString(curAux.getColumnIndex("ACEITADEVOLUCAO_A"));
						}
						if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
							sPerComi = curAux.getString(curAux.getColumnIndex("PGCOMISSAO_C"));
						} else {
							sPerComi = curAux.getString(curAux.getColumnIndex("PGCOMISSAO_A"));
						}
						if (!curAux.getString(curAux.getColumnIndex("IDCARGA")).equals("")) {
							dVlrComi = curAux.getDouble(curAux.getColumnIndex("COMISSAOFIXA_C"));
						} else {
							dVlrComi = curAux.getDouble(curAux.getColumnIndex("COMISSAOFIXA_A"));
						}
						QtdPedido = 1;
						QtdCadastrada = 1;
					}
				}
			}
		}

		// Every lookup failed: nothing is written and the field is cleared for the next read.
		if (QtdCadastrada <= 0) {
			// Artigo nao cadastrado
			Funcoes.BeepErro(getBaseContext());
			ToastManager.show(getBaseContext(), "Artigo nao encontrado: " + CodProduto, 2, 3);
			edCodigoBarras2.setText("");
			edDescricaoProd.setText("");
			FocarBarras();
			if (listViewAdapter != null) {
				listViewAdapter.select(-1);
			}
			return;
		}

		if (curAux != null) {
			curAux.close();
		}

		// Verificar Saldo do Artigo
		if (PRI_Status.equals("NOVO") && mParametros.getMyVerificarSaldo().equals("SIM")) {

			int iSaldo = SaldoDoArtigo(sIdArtigo, 1, false);
			if (iSaldo < 0) {
				Funcoes.BeepWarning(getBaseContext());
				ToastManager.show(getBaseContext(), "Saldo insuficiente!", 1, 3);
			} else if (iSaldo == 99999) {
				Funcoes.BeepWarning(getBaseContext());
				ToastManager.show(getBaseContext(), "Artigo " + sIdArtigo + " nao encontrado na Verificacao de Saldo!",
						1, 3);
			}
		}

		// Registra a alteracao
		if (!RegistraDataAlteracao()) {
			return;
		} else {
			helper.execSQL("BEGIN TRANSACTION;");
		}

		// Cria novo pedido se nao existir ainda
		if (_id.equals("") || _id.equals("0")) {
			ContentValues valuesAux = new ContentValues();
			_id = ProxSeqPedido();
			// A sequence value of 0 leaves _id out, so the insert lets the database assign the
			// key.
			if (Integer.parseInt(_id) != 0) {
				valuesAux.put("_id", _id);
			}
			valuesAux.put("ID_SACOLEIRA", PRI_Cliente);
			valuesAux.put("STATUS", "NOVO");
			valuesAux.put("ID_PRACA", PRI_Praca);
			valuesAux.put("ID_VENDEDOR", PRI_Vendedor);
			valuesAux.put("ID_VENDEDOR2", PRI_Vendedor2);
			valuesAux.put("ANOSEMPED", PRI_AnoSemCob);
			valuesAux.put("ANOSEMCOB", PRI_AnoSemProx);
			valuesAux.put("GPS", PRI_GPS);
			valuesAux.put("DTRETORNO", "");
			if (PRI_BloquearAposEntregue.equals("SIM")) {
				valuesAux.put("ENTREGUE", "SIM");
			} else {
				valuesAux.put("ENTREGUE", "");
			}
			valuesAux.put("ORIGEM", "DB");
			long idAux = helper.insert("PEDIDOS", "_id", valuesAux);
			_id = String.valueOf(idAux);
			// An insert result of 0 is treated as failure here. The shared order is set to "-1"
			// and the transaction is rolled back.
			if (idAux == 0) {
				ToastManager.show(getBaseContext(), "Não foi possivel Incluir o Pedido!", 2, 3);
				mDados.setPedido("-1");
				if (listViewAdapter != null) {
					listViewAdapter.select(-1);
				}
				helper.execSQL("ROLLBACK");
				return;
			} else {
				mDados.setPedido(_id + "");
				mDados.setId(_id);
				mDados.setOperacao("");
				valuesAux.clear();
				// ID_PEDIDO is set to the generated _id after the insert, because the key is only
				// known once the row exists.
				valuesAux.put("ID_PEDIDO", _id);
				helper.update("PEDIDOS", valuesAux, "_id = '" + _id + "'", null);
				mDados.setPedido(_id);
				UpdateAba(PRI_Cliente);
			}
		}

		values.put("ID_PEDIDO", _id);
		values.put("ID_ARTIGO", sIdArtigo);

		// For operation "I" or orders with status NOVO/NOVOCE, everything read counts as delivered
		// and nothing as sold. Otherwise the read counts as delivered and sold at once. For
		// example, 4 units at 2.50 gives VLENTREGUE 10.0, and also VLVENDIDO 10.0 in the second
		// case.
		if (PRI_Operacao.equals("I") || PRI_Status.equals("NOVO") || PRI_Status.equals("NOVOCE")) {
			// Operacao I ou pedido novo: nada vendido ainda
			values.put("QTDENTREGUE", QtdPedido);
			values.put("QTDDEVOLVIDA", 0);
			values.put("QTDVENDIDA", 0);
			values.put("VLVENDIDO", 0);
			values.put("VLENTREGUE", QtdPedido * VlrVenda);
		} else {
			values.put("QTDENTREGUE", QtdPedido);
			values.put("QTDDEVOLVIDA", 0);
			values.put("QTDVENDIDA", QtdPedido);
			values.put("VLVENDIDO", QtdPedido * VlrVenda);
			values.put("VLENTREGUE", QtdPedido * VlrVenda);
		}
		values.put("VLUNITARIO", VlrVenda);
		values.put("ACEITADEVOLUCAO", sDevAcei);
		values.put("PGCOMISSAO", sPerComi);
		values.put("COMISSAOFIXA", dVlrComi);
		values.put("DATA", Funcoes.DataAtual());
		values.put("HORA", Funcoes.HoraAtual());
		long idAux = 0;
		// Insert when the article came from the catalog, update when it was already in the order.
		// Any failure rolls back the whole read, including a just-created order header.
		if (!PRI_Edita) {
			idAux = helper.insert("PEDIDOSARTIGOS", "_id", values);
			if (idAux <= 0) {
				Funcoes.BeepErro(getBaseContext());
				ToastManager.show(getBaseContext(), "Não foi possivel Incluir o Item!", 2, 3);
				if (listViewAdapter != null) {
					listViewAdapter.select(-1);
				}
				helper.execSQL("ROLLBACK");
				return;
			}
		} else {
			long iRet = helper.update("PEDIDOSARTIGOS", values, "ID_PEDIDO = '" + _id + "' AND ID_ARTIGO = ?",
					new String[] { sIdArtigo });
			if (iRet <= 0) {
				Funcoes.BeepErro(getBaseContext());
				ToastManager.show(getBaseContext(), "Não foi possivel Editar o Item!", 2, 3);
				if (listViewAdapter != null) {
					listViewAdapter.select(-1);
				}
				helper.execSQL("ROLLBACK");
				return;
			}
		}
		// Success path: the entry fields are cleared, totals and the list are refreshed, and the
		// edited article's row is selected so the user sees the new quantity.
		edCodigoBarras2.setText("");
		edDescricaoProd.setText("");
		TotaisPedido(true, false);
		CarregaItens();
		SelecionaLinha(sIdArtigo);
		FocarBarras();
		mParametros.setMyFechar(true);
	}

}
