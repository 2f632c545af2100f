/*
 * Drives the client screens under Robolectric against the database prepared before each test, then
 * checks both what the screens show and the rows the app wrote. Each test starts from the home
 * screen through a helper (lista, novo or pedidosNovos). It follows each started activity with
 * proxima and each tab's content with aba, and reads the outcome through dialogo, toast and um.
 * The first group of tests walks whole jobs: search, the record tabs, inserting and editing
 * clients, reusing a client from another praça, changing an order's client, a forced record update
 * and photos. The second group checks the refusals those jobs rest on.
 */
package br.com.melrotra.sacdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Clients (sacoleiras): list, record and its tabs, new and changed clients, take-over, photos. */
public class ClientesTest extends Base {

	/**
	 * Database helper for the current test. It is set in dados before every test and used by um
	 * and by the tests that change seller or client rows before opening a screen.
	 */
	private DBHelper helper;

	@Before
	public void dados() throws Exception {
		helper = base();
		// The tests assume the rows this script leaves, such as the two listed clients 1001 and
		// 1002 and the new order 50001.
		sql(helper, "src/test/resources/clientes.sql");
	}

	// ---- jobs

	@Test
	public void listaEBuscaPorNomeCodigoEFiltro() {
		// Both clients are listed on opening, and the first row's address line is built from
		// several columns.
		ListarClientesActivity lista = lista();
		ListView lv = lista.findViewById(android.R.id.list);
		EditText texto = lista.findViewById(R.id.edComparacao);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("End.: RUA A, 10 - CENTRO - SAO PAULO/SP",
				((TextView) lv.getChildAt(0).findViewById(R.id.edEndereco)).getText().toString());

		texto.setText("BEA"); // "Nome do Cliente" is the field the screen starts with
		// The filter applies as the text changes, with no looper idle: only one client matches
		// "BEA".
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("BEATRIZ ROCHA", coluna(lv, 0, "DESCRICAODASACOLEIRA"));

		((Spinner) lista.findViewById(R.id.spCampo)).setSelection(0); // Código do Cliente
		// The looper is idled so the spinner's selection listener runs. That listener clears the
		// search text, which is checked before the code is typed.
		ShadowLooper.idleMainLooper();
		assertEquals("", texto.getText().toString());
		texto.setText("1001");
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("1001", coluna(lv, 0, "ID_SACOLEIRA"));

		// Radio filters: SEM COMPRA leaves only client 1002, COM PEDIDO only 1001, and TODAS
		// brings both back.
		lista.findViewById(R.id.rSEMCOMPRA).performClick();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("1002", coluna(lv, 0, "ID_SACOLEIRA"));
		lista.findViewById(R.id.rCOMPEDIDO).performClick();
		assertEquals("1001", coluna(lv, 0, "ID_SACOLEIRA"));
		lista.findViewById(R.id.rTODAS).performClick();
		assertEquals(2, lv.getAdapter().getCount());
	}

	@Test
	public void fichaDoClienteMostraAbasConformeStatus() {
		ListarClientesActivity lista = lista();
		// Context item 0 on row 0 opens client 1001's record. A client already on file gets three
		// tabs: Principal, cheques and pepinos.
		menu(lista, 0, 0); // Editar
		ClientesActivity cli = proxima(lista, ClientesActivity.class);
		assertEquals(3, abas(cli).size());
		Clientes_PrincipalActvity p = aba(cli, 0, Clientes_PrincipalActvity.class);
		assertEquals("1001", texto(p, R.id.edCodigo));
		assertEquals("ANA COSTA", texto(p, R.id.edNome));
		assertEquals("111.222.333-96", texto(p, R.id.edCpf));
		// The UF spinner shows the stored state as code plus name.
		assertEquals("SP - São Paulo", ((Spinner) p.findViewById(R.id.spUF)).getSelectedItem());
		// edPepino carries the open-debt warning, trailing space included, because client 1001 has
		// an open pepino.
		assertEquals("*** CLIENTE COM DEBITO EM ABERTO *** (PEPINO) ", texto(p, R.id.edPepino));
		aba(cli, 1, Clientes_ChequesActvity.class);
		aba(cli, 2, Clientes_PepinosActvity.class);

		lista.Novo_Click(null); // a new client has no cheques nor debts yet
		cli = proxima(lista, ClientesActivity.class);
		// Only the Principal tab is added for a new client.
		assertEquals(1, abas(cli).size());
		aba(cli, 0, Clientes_PrincipalActvity.class);
	}

	@Test
	public void abasChequesEPepinosDoCliente() {
		ListarClientesActivity lista = lista();
		menu(lista, 0, 0);
		ClientesActivity cli = proxima(lista, ClientesActivity.class);

		Clientes_ChequesActvity ch = aba(cli, 1, Clientes_ChequesActvity.class);
		ListView lv = ch.findViewById(android.R.id.list);
		// Tab 1 lists returned cheques on its opening filter: one cheque, with a summary of
		// 150,00.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("Cheque: 000123", coluna(lv, 0, "CHEQUE"));
		assertEquals("CHEQUES DEVOLVIDOS: 1  /  TOTAL: 150,00", texto(ch, R.id.btnResumo));
		// rRECEBIDOS switches the filter, and both the list and the summary button are recomputed,
		// here to 40,00.
		ch.findViewById(R.id.rRECEBIDOS).performClick();
		assertEquals("Cheque: 000456", coluna((ListView) ch.findViewById(android.R.id.list), 0, "CHEQUE"));
		assertEquals("CHEQUES DEVOLVIDOS: 1  /  TOTAL: 40,00", texto(ch, R.id.btnResumo));

		Clientes_PepinosActvity pe = aba(cli, 2, Clientes_PepinosActvity.class);
		// The pepino tab groups debts by client. The child text, checked by substring, joins
		// order, value and week with newlines.
		assertEquals("PEPINOS: 1  /  TOTAL: 60,00", texto(pe, R.id.btnResumo));
		ExpandableListView elv = pe.findViewById(R.id.expandableListView);
		assertEquals(1, elv.getExpandableListAdapter().getGroupCount());
		assertTrue(elv.getExpandableListAdapter().getGroup(0).toString().startsWith("Cliente: 1001  - ANA COSTA"));
		String pepino = elv.getExpandableListAdapter().getChild(0, 0).toString();
		assertTrue(pepino, pepino.contains("Pedido: 40002\nValor: R$ 60,00\n25/28"));
	}

	@Test
	public void novoClienteGravaSacoleiraEStatus() {
		ListarClientesActivity lista = lista();
		Clientes_PrincipalActvity p = novo(lista);
		preenche(p, "CARLA NUNES", "52998224725");
		// Gravar with a valid CPF and every required field saves and finishes the screen.
		p.Gravar_Click(p.findViewById(R.id.edNome));
		assertTrue(p.isFinishing());
		assertEquals("Clientes Incluído com Sucesso!", toast());
		// The new row is found by the CPF as typed, digits only.
		String id = um("SELECT _id FROM SACOLEIRAS WHERE CPF = '52998224725'");
		// For a new client ID_SACOLEIRA equals _id. Praça 10 and seller 5 are filled although the
		// test never typed them, with status NOVO and aba SEM NOVA COMPRA.
		assertEquals(id + "|CARLA NUNES|RUA C, 30|CENTRO|SAO PAULO|SP|01001000|1133336666|10|5|NOVO|SEM NOVA COMPRA",
				um("SELECT ID_SACOLEIRA || '|' || DESCRICAODASACOLEIRA || '|' || ENDERECO || '|' || BAIRRO || '|' || CIDADE || '|' || UF"
						+ " || '|' || CEP || '|' || TELEFONE || '|' || ID_PRACA || '|' || ID_VENDEDOR || '|' || STATUS || '|' || ABA"
						+ " FROM SACOLEIRAS WHERE _id = ?", id));
		// A SACOLEIRASSTATUS row is also written for the new client: ATIVA with zero debt.
		assertEquals("10|CENTRO|ATIVA|0.0", um("SELECT ID_PRACA || '|' || DESCRICAODAPRACA || '|' || STATUS || '|' || DEBITO"
				+ " FROM SACOLEIRASSTATUS WHERE ID_SACOLEIRA = ?", id));

		// A result for ClientesActivity with request code 1 reloads the list, so the new client
		// makes three rows.
		shadowOf(lista).receiveResult(new Intent(lista.getBaseContext(), ClientesActivity.class), 1, new Intent());
		assertEquals(3, ((ListView) lista.findViewById(android.R.id.list)).getAdapter().getCount());
	}

	@Test
	public void editarClienteGravaAlteracaoEAuditoria() {
		ListarClientesActivity lista = lista();
		menu(lista, 0, 0);
		Clientes_PrincipalActvity p = aba(proxima(lista, ClientesActivity.class), 0, Clientes_PrincipalActvity.class);
		((EditText) p.findViewById(R.id.edEndereco)).setText("RUA NOVA, 5");
		p.Gravar_Click(p.findViewById(R.id.edNome));
		assertTrue(p.isFinishing());
		assertEquals("Cliente Editado com Sucesso!", toast());
		// The edited client becomes ALTEROU with origin DB. A count of 2 shows the save updated
		// the row instead of inserting one.
		assertEquals("RUA NOVA, 5|ALTEROU|DB|2", um("SELECT ENDERECO || '|' || STATUS || '|' || ORIGEM || '|' || (SELECT COUNT(*) FROM SACOLEIRAS)"
				+ " FROM SACOLEIRAS WHERE ID_SACOLEIRA = 1001"));
		// The first AUDITORIA row is keyed by table and client id. Its text gives each changed
		// field before and after, and only the address changed here.
		assertEquals("SACOLEIRAS|1001|\n\nEndereco antes = RUA A, 10\nEndereco depois = RUA NOVA, 5",
				um("SELECT TABELA || '|' || CHAVE || '|' || REGISTRO FROM AUDITORIA"));
	}

	@Test
	public void reaproveitaClienteDeOutraPraca() {
		Clientes_PrincipalActvity p = novo(lista());
		preenche(p, "CARLA", "333.444.555-08");
		p.Gravar_Click(p.findViewById(R.id.edNome));
		// The CPF belongs to client 2001, so Gravar starts Clientes_StatusActvity with the
		// unmasked CPF instead of saving.
		Intent pedido = shadowOf(p).getNextStartedActivity();
		assertEquals("33344455508", pedido.getStringExtra("cpf"));
		// The status screen is built from that very intent, since Robolectric records started
		// activities without creating them.
		Clientes_StatusActvity st = Robolectric.buildActivity(Clientes_StatusActvity.class, pedido).setup().get();
		ListView lv = st.findViewById(android.R.id.list);
		assertEquals(1, lv.getAdapter().getCount());
		// Picking the only row asks whether to reuse the client. Sim finishes the screen with the
		// chosen client as its result.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		botao(DialogInterface.BUTTON_POSITIVE); // Deseja reaproveitar a Sacoleira? Sim
		assertTrue(st.isFinishing());

		// Handing that result back fills the form from client 2001's record, replacing the typed
		// name and setting the referral field.
		shadowOf(p).receiveResult(pedido, shadowOf(st).getResultCode(), shadowOf(st).getResultIntent());
		assertEquals("CARLA DIAS", texto(p, R.id.edNome));
		assertEquals("ANA COSTA", texto(p, R.id.edIndicacao));
		p.Gravar_Click(p.findViewById(R.id.edNome));
		assertTrue(p.isFinishing());
		// Saving then updates client 2001 itself, now in praça 10, instead of inserting a new
		// client.
		assertEquals("CARLA DIAS|33344455508|ALTEROU|10", um("SELECT DESCRICAODASACOLEIRA || '|' || CPF || '|' || STATUS || '|' || ID_PRACA"
				+ " FROM SACOLEIRAS WHERE ID_SACOLEIRA = 2001"));
		// Its status row moves to praça 10 and seller 5, with status INATIVA.
		assertEquals("10|CENTRO|5|MARIA SOUZA|INATIVA", um("SELECT ID_PRACA || '|' || DESCRICAODAPRACA || '|' || ID_VENDEDOR || '|'"
				+ " || DESCRICAODOVENDEDOR || '|' || STATUS FROM SACOLEIRASSTATUS WHERE ID_SACOLEIRA = 2001"));
	}

	/**
	 * Runs with a 1000dp-high screen configuration, like the other tests that open the order list.
	 */
	@Test
	@Config(qualifiers = "h1000dp")
	public void trocaClienteDoPedido() {
		ListarPedidosActivity ped = pedidosNovos();
		ped.onContextItemSelected(new RoboMenuItem(7)); // Trocar Cliente
		Altera_ClienteActivity alt = proxima(ped, Altera_ClienteActivity.class);
		// The change-client screen shows the order's current client as code and name.
		assertEquals("1001 - ANA COSTA", texto(alt, R.id.edClienteAtual));
		// Saving before a new client is picked is refused with a dialog.
		alt.Gravar_Click(alt.findViewById(R.id.btnGravar));
		assertEquals("É necessário informar o Novo Cliente!", dialogo());

		escolhe(alt, "1002 - BEATRIZ ROCHA");
		alt.Gravar_Click(alt.findViewById(R.id.btnGravar));
		assertTrue(alt.isFinishing());
		// Once 1002 is picked through its suggestion, the order moves to that client with seller 5
		// and origin DB.
		assertEquals("1002|5|DB", um("SELECT ID_SACOLEIRA || '|' || ID_VENDEDOR || '|' || ORIGEM FROM PEDIDOS WHERE ID_PEDIDO = 50001"));
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void atualizaCadastroVencidoAntesDeAlterarPedido() {
		// With ATUALIZARCADASTROCLIENTE at 6 and an old last-update value on client 1001, editing
		// the order first demands a record update.
		helper.execSQL("UPDATE VENDEDORES SET ATUALIZARCADASTROCLIENTE = 6");
		helper.execSQL("UPDATE SACOLEIRAS SET DTULTIMAATUALIZACAO = '20200101' WHERE ID_SACOLEIRA = 1001");
		ListarPedidosActivity ped = pedidosNovos();
		ped.onContextItemSelected(new RoboMenuItem(2)); // Alterar
		botao(DialogInterface.BUTTON_NEGATIVE); // Atualizar Cadastro do Cliente! Confirmar
		// Confirming starts Atualiza_ClienteActivity with the client id in the "cliente" extra.
		Intent pedido = shadowOf(ped).getNextStartedActivity();
		assertEquals("1001", pedido.getStringExtra("cliente"));
		Atualiza_ClienteActivity at = Robolectric.buildActivity(Atualiza_ClienteActivity.class, pedido).setup().get();
		assertEquals("ANA COSTA", texto(at, R.id.edNome));
		assertEquals("", texto(at, R.id.edTelefone)); // the phones are typed again
		at.findViewById(R.id.btnGravar).performClick();
		// Saving with blank phones is refused, and the WHATSAPP/SMS contact is checked first.
		assertEquals("É necessário informar o WHATSAPP/SMS do Cliente!", dialogo());

		((EditText) at.findViewById(R.id.edContatoSMS)).setText("11988887777");
		((EditText) at.findViewById(R.id.edTelefone)).setText("1133334444");
		at.findViewById(R.id.btnGravar).performClick();
		assertTrue(at.isFinishing());
		assertEquals("Cliente editado com Sucesso!", toast());
		// The save writes the new phones, keeps the address, marks the client ALTEROU and stamps
		// the date from Funcoes.DataAtual.
		assertEquals("11988887777|1133334444|RUA A, 10|ALTEROU|" + Funcoes.DataAtual(), um("SELECT CONTATOSMS || '|' || TELEFONE || '|'"
				+ " || ENDERECO || '|' || STATUS || '|' || DTULTIMAATUALIZACAO FROM SACOLEIRAS WHERE ID_SACOLEIRA = 1001"));
		assertEquals("SACOLEIRAS|1001|\n\nContato antes = 11999990001\nContato depois = 11988887777",
				um("SELECT TABELA || '|' || CHAVE || '|' || REGISTRO FROM AUDITORIA"));

		// Once the update's result comes back, the order list goes on to open PedidosActivity for
		// the edit first asked for.
		shadowOf(ped).receiveResult(pedido, shadowOf(at).getResultCode(), shadowOf(at).getResultIntent());
		assertEquals(PedidosActivity.class.getName(), shadowOf(ped).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fotosTiraListaMostraEExclui() throws Exception {
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.exemplo.camera";
		camera.activityInfo.name = "Camera";
		// Registers a fake camera activity for ACTION_IMAGE_CAPTURE in the shadow package manager,
		// so the capture intent resolves.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

		ListarClientesActivity lista = lista();
		menu(lista, 0, 2); // Fotos
		Fotos_Activity f = proxima(lista, Fotos_Activity.class);
		assertEquals("1001 - ANA COSTA", texto(f, R.id.lbCliente));
		Gallery galeria = f.findViewById(R.id.gallery);
		// Client 1001 starts with no photos.
		assertEquals(0, galeria.getAdapter().getCount());

		f.Novo_Click(null);
		Intent pedido = shadowOf(f).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pedido.getAction());
		File foto = new File(((Uri) pedido.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Novo starts the capture with EXTRA_OUTPUT set to the file to be written. The file name
		// begins with the prefix shown, which includes the client id.
		assertTrue(foto.getName().startsWith("Photo_1_1001_"));
		try (FileOutputStream out = new FileOutputStream(foto)) { // what the camera writes
			// A real JPEG is written so the result handler has an image to read and store.
			Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// RESULT_OK comes with no data intent, so the screen must read the file it named itself.
		shadowOf(f).receiveResult(pedido, Activity.RESULT_OK, null);
		assertEquals("Foto Incluido com Sucesso!", toast());
		// The FOTOS row keeps client, praça, seller and file name. The last column is 1 when the
		// IMAGEM blob is not empty.
		assertEquals("1001|10|5|" + foto.getName() + "|1", um("SELECT ID_SACOLEIRA || '|' || ID_PRACA || '|' || ID_VENDEDOR || '|' || FOTO"
				+ " || '|' || (length(IMAGEM) > 0) FROM FOTOS"));
		// The gallery is looked up again after the result. Its adapter's mImageIds now holds the
		// file's path.
		galeria = f.findViewById(R.id.gallery);
		assertEquals(1, galeria.getAdapter().getCount());
		assertEquals(foto.getPath(), ((GalleryImageAdapter) galeria.getAdapter()).mImageIds.get(0));

		f.findViewById(R.id.imageView).performClick();
		// Tapping the shown image asks whether to delete it. Sim removes the file, the FOTOS row
		// and the gallery entry.
		botao(DialogInterface.BUTTON_POSITIVE); // Deseja realmente excluir a Foto? Sim
		assertFalse(foto.exists());
		assertNull(um("SELECT FOTO FROM FOTOS"));
		assertEquals(0, ((Gallery) f.findViewById(R.id.gallery)).getAdapter().getCount());
	}

	// ---- rules the jobs rest on

	@Test
	@Config(qualifiers = "h1000dp")
	public void editarRecusaClienteEmAbertura() {
		helper.execSQL("UPDATE SACOLEIRAS SET STATUS = 'ABERTURA' WHERE ID_SACOLEIRA = 1002");
		ListarClientesActivity lista = lista();
		menu(lista, 1, 0);
		// A client in ABERTURA status gets only a toast, and no record screen is started.
		assertEquals("Cliente com status Abertura não pode ser editado!", toast());
		assertNull(shadowOf(lista).getNextStartedActivity());
	}

	@Test
	public void cadastroPedeNomeEnderecoTelefoneECpfValidoOuObrigatorio() {
		Clientes_PrincipalActvity p = novo(lista());
		preenche(p, "CARLA NUNES", "");
		p.Gravar_Click(p.findViewById(R.id.edNome));
		assertEquals("CPF/CNPJ não informado, deseja continuar?", dialogo());
		// A blank CPF only asks whether to go on. The negative answer keeps the form open for the
		// next checks.
		botao(DialogInterface.BUTTON_NEGATIVE);

		((EditText) p.findViewById(R.id.edCpf)).setText("123.456.789-00");
		p.Gravar_Click(p.findViewById(R.id.edNome));
		// From here on, each check is reached by fixing the field that failed before and breaking
		// the next one. The messages therefore also show the order of the checks.
		assertEquals("CPF Inválido!", dialogo());
		((EditText) p.findViewById(R.id.edCpf)).setText("529.982.247-25");
		((EditText) p.findViewById(R.id.edEndereco)).setText("");
		p.Gravar_Click(p.findViewById(R.id.edNome));
		assertEquals("É necessário informar o Endereço do Cliente!", dialogo());
		((EditText) p.findViewById(R.id.edEndereco)).setText("RUA C, 30");
		((EditText) p.findViewById(R.id.edTelefone)).setText("");
		p.Gravar_Click(p.findViewById(R.id.edNome));
		assertEquals("É necessário informar o Telefone do Cliente!", dialogo());
		((EditText) p.findViewById(R.id.edTelefone)).setText("1133334444");
		((EditText) p.findViewById(R.id.edEmail)).setText("carla@;carla@site.com.br"); // each address of the list must be valid
		p.Gravar_Click(p.findViewById(R.id.edNome));
		assertEquals("E-mail Inválido!", dialogo());
		((EditText) p.findViewById(R.id.edNome)).setText("");
		p.Gravar_Click(p.findViewById(R.id.edNome));
		// A blank name is still reported after every other field is fixed, and the screen never
		// finishes.
		assertEquals("É necessário informar o Nome do Cliente!", dialogo());
		assertFalse(p.isFinishing());

		// With CPFOBRIGATORIO at 'SIM', a blank CPF becomes a hard refusal instead of a question.
		helper.execSQL("UPDATE VENDEDORES SET CPFOBRIGATORIO = 'SIM'");
		p = novo(lista());
		preenche(p, "CARLA NUNES", "");
		p.Gravar_Click(p.findViewById(R.id.edNome));
		assertEquals("É necessário informar o CPF/CNPJ do Cliente!", dialogo());
		assertFalse(p.isFinishing());
		// There are still two clients, so none of the attempts inserted a row.
		assertEquals("2", um("SELECT COUNT(*) FROM SACOLEIRAS"));
	}

	@Test
	public void cpfRepetidoOuNegativadoRecusado() {
		// With BLOQUEARNOVOCLIENTE at 'SIM', a CPF already on file is refused, and the message
		// names the matching client.
		helper.execSQL("UPDATE VENDEDORES SET BLOQUEARNOVOCLIENTE = 'SIM'");
		Clientes_PrincipalActvity p = novo(lista());
		preenche(p, "ANA C", "111.222.333-96");
		p.Gravar_Click(p.findViewById(R.id.edNome));
		assertEquals("CPF/CNPJ já cadastrado em Clientes!\n1001 - ANA COSTA", dialogo());
		assertFalse(p.isFinishing());

		((EditText) p.findViewById(R.id.edCpf)).setText("555.666.777-20");
		p.Gravar_Click(p.findViewById(R.id.edNome));
		assertEquals("CPF/CNPJ já inativado/inadimplente!\n2003 - ELISA MOTA", dialogo());
		// The CPF of an inactivated or defaulting client is refused too, and the CPF field is
		// cleared.
		assertEquals("", texto(p, R.id.edCpf));
		assertFalse(p.isFinishing());
		assertEquals("2", um("SELECT COUNT(*) FROM SACOLEIRAS"));
	}

	@Test
	public void clienteAtivaOuComDebitoNaoEReaproveitada() {
		// Two cases: a client still ATIVA and reported by dialog, and client 2001 given a debt of
		// 50 and reported by toast. The ternary picks the reader by the message's first word.
		helper.execSQL("UPDATE SACOLEIRASSTATUS SET DEBITO = 50 WHERE ID_SACOLEIRA = 2001");
		for (String[] caso : new String[][] { { "444.555.666-19", "Sacoleira ATIVA não pode ser reaproveitada.!" },
				{ "333.444.555-08", "Cliente possui Débitos em aberto!" } }) {
			Clientes_PrincipalActvity p = novo(lista());
			preenche(p, "CARLA", caso[0]);
			p.Gravar_Click(p.findViewById(R.id.edNome));
			Clientes_StatusActvity st = proxima(p, Clientes_StatusActvity.class);
			ListView lv = st.findViewById(android.R.id.list);
			lv.performItemClick(lv.getChildAt(0), 0, 0);
			botao(DialogInterface.BUTTON_POSITIVE);
			assertEquals(caso[1], caso[1].startsWith("Sacoleira") ? dialogo() : toast());
			// In both cases the reuse is refused and the status screen stays open.
			assertFalse(st.isFinishing());
		}
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void trocaRecusaClienteNegativado() {
		helper.execSQL("UPDATE SACOLEIRAS SET STATUS = 'NEGATIVADO' WHERE ID_SACOLEIRA = 1002");
		ListarPedidosActivity ped = pedidosNovos();
		ped.onContextItemSelected(new RoboMenuItem(7));
		Altera_ClienteActivity alt = proxima(ped, Altera_ClienteActivity.class);
		escolhe(alt, "1002 - BEATRIZ ROCHA");
		// With 1002 NEGATIVADO, the pick is refused at once by toast and not kept, so Gravar still
		// asks for a new client and the order keeps 1001.
		assertEquals("Não é permitido incluir pedido novo para cliente com status NEGATIVADO ou PROTESTADO!", toast());
		alt.Gravar_Click(alt.findViewById(R.id.btnGravar));
		assertEquals("É necessário informar o Novo Cliente!", dialogo());
		assertEquals("1001", um("SELECT ID_SACOLEIRA FROM PEDIDOS WHERE ID_PEDIDO = 50001"));
	}

	// ---- helpers

	/** Home, Clientes button: the client list. */
	private ListarClientesActivity lista() {
		MainActivity main = inicio();
		main.findViewById(R.id.btnListarClientes).performClick();
		ListarClientesActivity lista = proxima(main, ListarClientesActivity.class);
		// Idles before returning, so work the list posts has run before rows are read.
		ShadowLooper.idleMainLooper();
		return lista;
	}

	/** Taps a row of the client list and picks an item of the menu that opens (0 Editar, 2 Fotos). */
	private void menu(ListarClientesActivity lista, int linha, int item) {
		ListView lv = lista.findViewById(android.R.id.list);
		lv.performItemClick(lv.getChildAt(linha), linha, lv.getItemIdAtPosition(linha));
		// onContextItemSelected is called directly with a RoboMenuItem whose id is item, without
		// inflating any menu.
		lista.onContextItemSelected(new RoboMenuItem(item));
	}

	/** Novo on the list: the record screen's Principal tab, for a new client. */
	private Clientes_PrincipalActvity novo(ListarClientesActivity lista) {
		lista.Novo_Click(null);
		return aba(proxima(lista, ClientesActivity.class), 0, Clientes_PrincipalActvity.class);
	}

	/** Home, new orders (ANA's order 50001 listed), the order tapped: its menu is open. */
	private ListarPedidosActivity pedidosNovos() {
		MainActivity main = inicio();
		main.findViewById(R.id.btnListarPedidosNovos).performClick();
		ListarPedidosActivity ped = proxima(main, ListarPedidosActivity.class);
		ShadowLooper.idleMainLooper();
		ListView lv = ped.findViewById(android.R.id.list);
		// Asserts exactly one new order, then clicks row 0 so the tests can pick a context item
		// for it.
		assertEquals(1, lv.getAdapter().getCount());
		lv.getChildAt(0).performClick();
		return ped;
	}

	/** The tabs' intents: Robolectric's TabHost keeps the tab specs and starts no tab activity. */
	private List<Intent> abas(ClientesActivity cli) {
		List<Intent> abas = new ArrayList<Intent>();
		// Reads the shadow TabHost's private tabSpecs field by reflection. Each spec's content
		// intent stands for one added tab.
		List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(cli.getTabHost()), "tabSpecs");
		for (TabHost.TabSpec spec : specs) {
			abas.add(shadowOf(spec).getContentAsIntent());
		}
		return abas;
	}

	/**
	 * Fills every field Gravar requires with valid values and leaves name and CPF to the caller.
	 * It idles the looper so the spinner's selection listener has run.
	 */
	private void preenche(Activity p, String nome, String cpf) {
		((EditText) p.findViewById(R.id.edNome)).setText(nome);
		((EditText) p.findViewById(R.id.edCpf)).setText(cpf);
		((EditText) p.findViewById(R.id.edCep)).setText("01001000");
		((EditText) p.findViewById(R.id.edEndereco)).setText("RUA C, 30");
		((EditText) p.findViewById(R.id.edBairro)).setText("CENTRO");
		((EditText) p.findViewById(R.id.edMun)).setText("SAO PAULO");
		((EditText) p.findViewById(R.id.edTelefone)).setText("1133336666");
		((Spinner) p.findViewById(R.id.spUF)).setSelection(25); // SP
		ShadowLooper.idleMainLooper();
	}

	/** Picks a client in the new-client field as a tap on its suggestion does. */
	private void escolhe(Altera_ClienteActivity alt, String nome) {
		AutoCompleteTextView campo = alt.findViewById(R.id.edClienteNovo);
		ListView sugestoes = new ListView(alt);
		// A throwaway ListView on the field's own adapter gives onItemClick a parent whose
		// getItemAtPosition yields the cursor row.
		sugestoes.setAdapter(campo.getAdapter());
		for (int i = 0; i < sugestoes.getCount(); i++) {
			// Column 1 of each suggestion row holds the "code - name" text being matched.
			if (((Cursor) sugestoes.getItemAtPosition(i)).getString(1).equals(nome)) {
				campo.getOnItemClickListener().onItemClick(sugestoes, null, i, sugestoes.getItemIdAtPosition(i));
				return;
			}
		}
		// Reached only when no suggestion matches the name.
		throw new AssertionError(nome + " não sugerido");
	}

	private static String coluna(ListView lv, int linha, String col) {
		Cursor c = (Cursor) lv.getAdapter().getItem(linha);
		// Throws if the column is absent from the row's cursor.
		return c.getString(c.getColumnIndexOrThrow(col));
	}

	private static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String um(String sql, String... args) {
		Cursor c = helper.rawQuery(sql, args);
		// Returns column 0 of the first row, or null when the query returns no rows or that column
		// is SQL NULL. The cursor is closed in both cases.
		String r = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return r;
	}

	private static String dialogo() {
		ShadowLooper.idleMainLooper();
		// Only the latest dialog is read, which may be one shown earlier, so the asserted message
		// is what identifies it.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("nenhum diálogo", d);
		return shadowOf(d).getMessage().toString();
	}

	private static void botao(int qual) {
		// Idles before the click so the dialog is showing, and after it so work posted by the
		// click has run.
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(qual).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String toast() {
		ShadowLooper.idleMainLooper();
		assertNotNull("nenhum aviso", ShadowToast.getLatestToast());
		// Assumes the toast's view is a TextView.
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}
}
