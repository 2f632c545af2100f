/*
 * Drives each back-office job end to end against the running stub server. A test seeds the device
 * base, or installs the app from scratch, then opens MainActivity and triggers a button or drawer
 * item. It waits with espera for the background work, then checks the local SQLite rows, the
 * dialog or toast shown, or, for uploads, the file the server stored under TRABALHO. Tests share
 * the app's singletons and the base file, so each one rebuilds its own state, while the @Before
 * hook only sets free storage and a device id.
 */
package br.com.melrotra.sacdroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The jobs that talk to the back office (stubs/server, started by the test run): activation, sync,
 * closing the praça, the block check, restore, crash log, backup upload and the update check.
 * Files the server receives are looked up in its work folder, stubs/server/target/work.
 */
public class ServidorTest extends StartBase {

	/**
	 * Used only by linha, which asks the server for the same replies the app gets, so the update
	 * test can compare screen text with them; those comparisons only hold when this is the server
	 * the app itself calls.
	 */
	private static final String SERVIDOR = "http://app.pedidos.example";
	/**
	 * A relative path, so it resolves against the test run's working folder; uploads are read from
	 * its ftp/ and backup/ subfolders.
	 */
	private static final File TRABALHO = new File("stubs/server/target/work");

	@Before
	public void espacoLivre() {
		// Any test may reach a sync or upload, which checks free external storage and sends the
		// device id, so both are set before the test body runs.
		dispositivo();
	}

	@Test
	public void ativacaoRecusaLoginErradoEAceitaOCerto() throws Exception {
		// With no seller row yet, the start goes to activation, which proxima picks up.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		AtivarActivity ativar = proxima(main, AtivarActivity.class);
		// Company 1 with a wrong password, which the server refuses.
		preenche(ativar, "1", "maria", "0000");
		ativar.OK_Click(ativar.findViewById(R.id.edLogin));
		// Activation runs off the main thread behind a ProgressDialog, so once the latest dialog
		// is no longer that progress dialog, the server's reply dialog is showing.
		espera(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("Login/Senha inválidos!", mensagem());
		// A refused login must leave no seller row behind.
		assertEquals(0, conta("SELECT * FROM VENDEDORES"));

		preenche(ativar, "1", "maria", "1234");
		ativar.OK_Click(ativar.findViewById(R.id.edLogin));
		// The accepted login finishes the activation screen only after writing the seller row the
		// server sent: seller 5, status ABERTO.
		espera(ativar::isFinishing);
		assertEquals(1, conta("SELECT * FROM VENDEDORES WHERE ID_VENDEDOR = 5 AND PASTA = 'maria' AND STATUS = 'ABERTO'"));
		// After activation the app goes on to create the local password.
		proxima(ativar, CriarSenhaActivity.class);
	}

	@Test
	public void sincronizacaoEnviaERecebeABase() throws Exception {
		DBHelper helper = base();
		// Order 50001 exists only on the device, so finding it after each sync shows it went up
		// and came back in the base the server returned.
		helper.execSQL("INSERT INTO PEDIDOS (ID_PEDIDO, ID_SACOLEIRA, ID_PRACA, ID_VENDEDOR, STATUS, ORIGEM) VALUES (50001, 1001, 10, 5, 'ABERTO', 'DB')");
		// With ARTIGOS emptied, the later count of 3 can only come from the downloaded base.
		helper.execSQL("DELETE FROM ARTIGOS");
		MainActivity main = inicio();
		// The second round sends an order the server already holds, and it must still be counted
		// once.
		for (int i = 0; i < 2; i++) {
			Intent res = sincroniza(main);
			// The sync's "erro" extra becomes the assertion message when ok is false.
			assertTrue(res.getStringExtra("erro"), res.getBooleanExtra("ok", false));
			assertEquals(1, conta("SELECT * FROM PEDIDOS WHERE ID_PEDIDO = 50001"));
		}
		// The company's articles came down with the base the server built.
		assertEquals(3, conta("SELECT * FROM ARTIGOS"));
	}

	@Test
	public void sincronizacaoRecusadaParaVersaoAntiga() throws Exception {
		base();
		MainActivity main = inicio();
		// Overrides the version string the app reports, so the server answers with ERRO003.
		ParametrosSingleton.getInstance().setMyVersao("VERSAO 18.1 - 01/01/2025 10:00");
		Intent res = sincroniza(main);
		// The default of true makes a missing "ok" extra fail the assertion as well.
		assertFalse(res.getBooleanExtra("ok", true));
		assertEquals("ERRO003: É necessário atualizar a Versão do Sacdroid!!!", res.getStringExtra("erro"));
	}

	@Test
	public void sincronizacaoDePracaBloqueadaBloqueiaOVendedor() throws Exception {
		DBHelper helper = base();
		// pedro (9) is blocked in the back office; the device still has him open.
		vendedor("ID_VENDEDOR", "9", "PASTA", "pedro", "ID_PRACA", "30");
		// Order 50003 on praça 30 for seller 9, who must survive the refused sync.
		helper.execSQL("INSERT INTO PEDIDOS (ID_PEDIDO, ID_SACOLEIRA, ID_PRACA, ID_VENDEDOR, STATUS, ORIGEM) VALUES (50003, 1001, 30, 9, 'ABERTO', 'DB')");
		MainActivity main = inicio();
		Intent res = sincroniza(main);
		assertEquals("Sincroniza - atenção - praça bloqueada", res.getStringExtra("erro"));
		// The block reaches the in-memory status as well as the row.
		assertEquals("BLOQUEADO", ParametrosSingleton.getInstance().getMyStatus());
		// The base from before the sync is back, with the seller blocked.
		assertEquals(1, conta("SELECT * FROM PEDIDOS WHERE ID_PEDIDO = 50003"));
		assertEquals(1, conta("SELECT * FROM VENDEDORES WHERE ID_VENDEDOR = 9 AND STATUS = 'BLOQUEADO'"));
	}

	@Test
	public void fechamentoDaPracaLevaOPedidoNovoAoCicloSeguinte() throws Exception {
		// joao (7, praça 20): the close moves his praça's weeks on; maria's stay as the other tests have them.
		MainActivity main = instala("joao", "4321");
		// A new order is taken before the close, and its number is read from PedidosSingleton
		// right after.
		main.findViewById(R.id.btnListarPedidosNovos).performClick();
		novoPedido(proxima(main, ListarPedidosActivity.class), "DEN", "7890000001011");
		String pedido = PedidosSingleton.getInstance().getPedido();

		// nav_3 closes the praça; the confirmation's negative button is the one that goes on with
		// the close.
		main.onNavigationItemSelected(item(main, R.id.nav_3));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// conclui runs SincronizaActivity to its end and hands its result back to main.
		SincronizaActivity sinc = conclui(main, SincronizaActivity.class);
		// The close is a sync started with fechar=sim, and it finishes with result code 5.
		assertEquals("sim", sinc.getIntent().getStringExtra("fechar"));
		assertEquals(5, shadowOf(sinc).getResultCode());
		assertEquals("Praça Fechada com Sucesso!", toast());
		assertEquals(1, conta("SELECT * FROM VENDEDORES WHERE ID_VENDEDOR = 7 AND STATUS = 'FECHADO'"));

		// The next sync opens the next cycle: the new order comes back from the back office to collect.
		Intent res = sincroniza(main);
		assertTrue(res.getStringExtra("erro"), res.getBooleanExtra("ok", false));
		// The join on ANOSEMCOB checks that the order landed in the semester the reopened seller
		// collects, as DIGITADO.
		assertEquals(1, conta("SELECT * FROM PEDIDOS P JOIN VENDEDORES V ON V.ANOSEMCOB = P.ANOSEMCOB WHERE P.ID_PEDIDO = "
				+ pedido + " AND P.STATUS = 'DIGITADO' AND V.STATUS = 'ABERTO'"));
		// The device's next order number came back with it.
		assertEquals(1, conta("SELECT * FROM VENDEDORES WHERE SEQPEDINI = " + pedido + " + 1"));
		main.findViewById(R.id.btnListarPedidos).performClick();
		ListarPedidosActivity cobrar = proxima(main, ListarPedidosActivity.class);
		Pedidos1Base.menu(cobrar, 0, 0); // Cobrar
		PedidosActivity cob = proxima(cobrar, PedidosActivity.class);
		aba(cob, 0, Pedidos_PrincipalActvity.class);
		aba(cob, 1, ListarArtigosActivity.class);
		Pedidos_PagamentoActvity pag = aba(cob, 2, Pedidos_PagamentoActvity.class);
		// The amount due shown on the tab is typed as cash, so nothing is left to pay.
		String receber = ((EditText) pag.findViewById(R.id.edVlReceber)).getText().toString();
		pag.Gravar_Click(pag.findViewById(R.id.edPedido));
		Pedidos_PagarActivity pagar = proxima(pag, Pedidos_PagarActivity.class);
		((EditText) pagar.findViewById(R.id.edVlDinheiro)).setText(receber);
		pagar.findViewById(R.id.btnGravar).performClick();
		// The negative button of the confirmation goes on with the save.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The payment screen's result is handed back to the tab by hand, as conclui does for other
		// screens.
		shadowOf(pag).receiveResult(pagar.getIntent(), shadowOf(pagar).getResultCode(), shadowOf(pagar).getResultIntent());
		ShadowLooper.idleMainLooper();
		assertEquals("Pedido Cobrado com Sucesso!", toast());
		// Collecting the full amount closes the order.
		assertEquals(1, conta("SELECT * FROM PEDIDOS WHERE ID_PEDIDO = " + pedido + " AND STATUS = 'FECHADO'"));
	}

	@Test
	public void verificacaoPeriodicaDesbloqueiaOVendedor() throws Exception {
		// (Blocking by the same job: StartServicosTest.tarefaDeBloqueioBloqueiaOVendedor.)
		base();
		// The device marks the seller blocked while the server has seller 5 open, so only the job
		// can reopen it.
		vendedor("STATUS", "BLOQUEADO"); // maria (5) is open in the back office
		inicio();
		// Starting MainActivity schedules job 123, and its JobInfo gives the service component to
		// build.
		JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(123);
		MyJobService svc = Robolectric.buildService(MyJobService.class, new Intent().setComponent(job.getService())).create().get();
		// The job works on another thread, so espera polls until the shadow reports jobFinished.
		svc.onStartJob(null);
		espera(() -> shadowOf(svc).getIsJobFinished());
		assertEquals("ABERTO", vendedor("STATUS"));
		assertEquals("ABERTO", ParametrosSingleton.getInstance().getMyStatus());
	}

	@Test
	public void restauracaoBaixaABaseDoServidor() throws Exception {
		DBHelper helper = base();
		helper.execSQL("INSERT INTO PEDIDOS (ID_PEDIDO, ID_SACOLEIRA, ID_PRACA, ID_VENDEDOR, STATUS, ORIGEM) VALUES (50002, 1001, 10, 5, 'ABERTO', 'DB')");
		MainActivity main = inicio();
		// The sync uploads order 50002 so the server's base holds it.
		sincroniza(main);
		// Local orders are wiped, so finding 50002 afterwards can only come from the downloaded
		// base.
		helper.execSQL("DELETE FROM PEDIDOS");
		// nav_7 is restore, which first asks for the support code.
		main.onNavigationItemSelected(item(main, R.id.nav_7));
		AlertDialog senha = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) senha.findViewById(R.id.edSenha)).setText(codigoDeSuporte(1, 5));
		senha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The positive button of the next confirmation starts the download.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		espera(main::isFinishing);
		// MainActivity finishes with result 3 after a restore.
		assertEquals(3, shadowOf(main).getResultCode());
		assertEquals(1, conta("SELECT * FROM PEDIDOS WHERE ID_PEDIDO = 50002"));
	}

	@Test
	public void logDeErroVaiPorFtp() throws Exception {
		base();
		// nanoTime makes the marker differ on each run, so an older upload left in the work folder
		// cannot pass.
		String marca = "falha " + System.nanoTime();
		Files.write(new File(Environment.getExternalStorageDirectory(), "erros_sacdroid.txt").toPath(), marca.getBytes("UTF-8"));
		MainActivity main = inicio();
		// nav_8 zips the crash log, sends it, and reports "Log Enviado!" in a dialog.
		main.onNavigationItemSelected(item(main, R.id.nav_8));
		assertEquals("Log Enviado!", mensagem());
		// The server keeps the upload under the FTP host's folder, with company 1 and seller 5 in
		// the zip name.
		File recebido = new File(TRABALHO, "ftp/app.pedidos.example/erros_sacdroid/erros_sacdroid_1_5.zip");
		ZipInputStream zip = new ZipInputStream(new FileInputStream(recebido));
		assertEquals("erros_sacdroid.txt", zip.getNextEntry().getName());
		assertEquals(marca, new String(le(zip), "UTF-8"));
		zip.close();
	}

	@Test
	public void backupEnviadoAoServidor() throws Exception {
		DBHelper helper = base();
		// The millisecond timestamp makes the name unique per run; the _1_5 suffix is company 1
		// and seller 5.
		String nome = "SacDroid_bk_" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS").format(new Date()) + "_1_5.zip";
		File backup = new File(helper.getDBPath(), nome);
		// The zip is placed in the base's folder, which is where the Arquivos list reads files
		// from.
		Funcoes.Zipar(helper.getDBPath() + "SacDroid.db", backup.getPath());
		MainActivity main = inicio();
		main.onNavigationItemSelected(item(main, R.id.nav_6));
		ArquivosActivity arquivos = proxima(main, ArquivosActivity.class);
		ListaArquivos lista = aba(arquivos, 0, ListaArquivos.class);
		ListView lv = lista.findViewById(android.R.id.list);
		int pos = 0;
		while (!nome.equals(lv.getItemAtPosition(pos))) pos++;
		// pos is the row whose item equals the backup's name, so the click opens the action screen
		// for this file.
		lv.performItemClick(null, pos, 0);
		Arquivos_AcaoActivity acao = proxima(lista, Arquivos_AcaoActivity.class);
		// Enviar uploads the file, and the action screen finishes with result 2.
		acao.Enviar_Click(null);
		espera(acao::isFinishing);
		assertEquals(2, shadowOf(acao).getResultCode());
		// A byte-for-byte comparison with the copy the server stored under backup/.
		assertArrayEquals(Files.readAllBytes(backup.toPath()), Files.readAllBytes(new File(TRABALHO, "backup/" + nome).toPath()));
	}

	@Test
	public void atualizacaoMostraAsNotasDoServidor() throws Exception {
		base();
		MainActivity main = inicio();
		main.onNavigationItemSelected(item(main, R.id.nav_11));
		// The update check runs in the background, so this waits until it starts an activity.
		espera(() -> shadowOf(main).peekNextStartedActivity() != null);
		InstallActivity install = proxima(main, InstallActivity.class);
		String nova = linha("/checa_versao.php?versao=18.2");
		// The new version is the reply up to its first "-"; for a reply "X-Y" the extra is "X".
		assertEquals(nova.substring(0, nova.indexOf("-")), install.getIntent().getStringExtra("versao_nova"));
		TextView info = install.findViewById(R.id.edInfo);
		espera(() -> info.getText().length() > 0);
		// The notes are two newlines followed by the first line of update.php, with each ";"
		// turned into a blank line.
		assertEquals("\n\n" + linha("/update/update.php").replace(";", "\n\n"), info.getText().toString());
	}

	// ---- helpers

	/** The support code of MainActivity.ValidaRestaurar: month+hour, company+hour, seller+day. */
	private static String codigoDeSuporte(int empresa, int vendedor) {
		// The digits are joined, not summed; at month 3, day 14, hour 9 with company 1 and seller
		// 5 this gives "12" + "10" + "19" = "121019".
		String agora = new SimpleDateFormat("yyyyMMddHH").format(new Date());
		// In yyyyMMddHH, characters 4–6 are the month, 6–8 the day and 8–10 the hour.
		int mes = Integer.parseInt(agora.substring(4, 6)), dia = Integer.parseInt(agora.substring(6, 8));
		int hora = Integer.parseInt(agora.substring(8, 10));
		return "" + (mes + hora) + (empresa + hora) + (vendedor + dia);
	}

	/** Rows of a query on the app's current base file. */
	private int conta(String sql) {
		// Opened before each query so the count reads the base file as it stands, after a sync or
		// restore has replaced it.
		DBHelper helper = DBHelper.getInstance(app);
		helper.openDataBase();
		Cursor c = helper.rawQuery(sql, null);
		// getCount counts every matching row, so a SELECT * works both as a count and as an
		// existence check.
		int n = c.getCount();
		c.close();
		return n;
	}

	/** The first line of a server reply, read as the app reads it (platform charset). */
	private static String linha(String caminho) throws Exception {
		// Opens a new connection on every call; only the first line is read and the rest of the
		// reply is dropped.
		BufferedReader r = new BufferedReader(new InputStreamReader(new URL(SERVIDOR + caminho).openStream()));
		String s = r.readLine();
		r.close();
		return s;
	}

	private static byte[] le(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies until read returns 0 or -1, which is the end of the current zip entry.
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		return out.toByteArray();
	}
}
