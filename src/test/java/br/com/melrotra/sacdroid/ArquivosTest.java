/*
 * Drives the backup screens through Robolectric, with the ComCartao shadow standing in for an SD
 * card as the second external files folder. The before-step zips the synced base into three
 * backups, two in the database folder and one on the card, then deletes a client from the live
 * base, so a base holding two clients can only have come from a backup. Each test opens
 * ArquivosActivity from the drawer, builds one of its two list tabs and taps a file to reach
 * Arquivos_AcaoActivity. It then checks the listing, a restore with the right or wrong support
 * code, a zip without the database, and sending the card's file.
 */
package br.com.melrotra.sacdroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Backups (drawer nav_6): the two folders' lists, restoring one behind the support code, sending one. */
@Config(shadows = ArquivosTest.ComCartao.class)
public class ArquivosTest extends Base {

	/** A device with a removable SD card: the app's second external files folder. */
	@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
	public static class ComCartao extends ShadowContextImpl {
		static File cartao;

		@Implementation
		protected File[] getExternalFilesDirs(String type) {
			// Index 0 stays the normal external files folder and index 1 becomes the card, the
			// folder the second tab lists.
			return new File[] { getExternalFilesDir(type), cartao };
		}
	}

	/**
	 * The principal tab lists the first two names in this order; the card's name goes only to the
	 * second folder.
	 */
	private static final String BK_JULHO = "SacDroid_bk_2025_07_01_18_00_00_1_5.zip";
	private static final String BK_AGOSTO = "SacDroid_bk_2025_08_01_18_00_00_1_5.zip";
	private static final String BK_CARTAO = "SacDroid_bk_2025_08_02_18_00_00_1_5_cartao.zip";

	private DBHelper helper;
	private String pasta;

	/** Backups as the sync leaves them (the base zipped by Funcoes.Zipar), then the live base changes. */
	@Before
	public void backups() throws Exception {
		// pasta is the database folder; the paths below join it to file names by plain
		// concatenation, so it ends with a separator.
		helper = base();
		pasta = helper.getDBPath();
		// A new temporary folder for each test, so a file from one test never shows up on the card
		// in another.
		ComCartao.cartao = RuntimeEnvironment.getTempDirectory().create("cartao").toFile();
		// All three zips hold the same base with both clients, so any of them restores the client
		// deleted below.
		assertTrue(Funcoes.Zipar(pasta + "SacDroid.db", pasta + BK_JULHO));
		assertTrue(Funcoes.Zipar(pasta + "SacDroid.db", pasta + BK_AGOSTO));
		assertTrue(Funcoes.Zipar(pasta + "SacDroid.db", ComCartao.cartao + "/" + BK_CARTAO));
		// A non-backup file in the same folder: the listing must leave it out, and one test zips
		// it as a backup without a database.
		Files.write(new File(pasta, "anotacoes.txt").toPath(), "x".getBytes());
		// Deleting after zipping leaves the live base with one client while every backup has two;
		// clientes() tells the two apart.
		helper.execSQL("DELETE FROM SACOLEIRAS WHERE ID_SACOLEIRA = 1002");
	}

	/** Tab {@code aba} of ArquivosActivity, created from its content intent as the tab host creates it. */
	private Activity aba(int aba) {
		MainActivity main = inicio();
		main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_6));
		ArquivosActivity arquivos = proxima(main, ArquivosActivity.class);
		// The tab host starts no child activity under Robolectric, so Base.aba builds tab 0
		// (ListaArquivos) or tab 1 (ListaArquivosSecondary) from its intent.
		return aba == 0 ? aba(arquivos, 0, ListaArquivos.class) : aba(arquivos, 1, ListaArquivosSecondary.class);
	}

	private static List<String> itens(Activity lista) {
		ListAdapter adapter = ((ListView) lista.findViewById(android.R.id.list)).getAdapter();
		List<String> nomes = new ArrayList<>();
		// The list's items are plain file names, so the adapter's items are compared as strings.
		for (int i = 0; i < adapter.getCount(); i++) nomes.add((String) adapter.getItem(i));
		return nomes;
	}

	/** The file's screen, opened by tapping item {@code item} of tab {@code aba}. */
	private Arquivos_AcaoActivity acao(int aba, int item) {
		Activity lista = aba(aba);
		ListView lv = lista.findViewById(android.R.id.list);
		// A click with no row view; position and id are the same index.
		lv.performItemClick(null, item, item);
		return proxima(lista, Arquivos_AcaoActivity.class);
	}

	private static String toast() {
		// The main looper is idled first so a toast posted through a handler has been shown before
		// the latest one is read.
		ShadowLooper.idleMainLooper();
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	private int clientes() {
		// One row means the live base from @Before, two mean a backup was restored over it.
		Cursor c = DBHelper.getInstance(app).rawQuery("SELECT COUNT(*) FROM SACOLEIRAS", null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void listaOsBackupsDasDuasPastas() {
		Activity principal = aba(0);
		assertEquals(List.of(BK_JULHO, BK_AGOSTO), itens(principal));
		((ListView) principal.findViewById(android.R.id.list)).performItemClick(null, 1, 1);
		Intent it = shadowOf(principal).getNextStartedActivity();
		// The tapped item passes the file's full path in the "file" extra.
		assertEquals(new File(pasta, BK_AGOSTO).getPath(), it.getStringExtra("file"));
		// A file from the principal tab carries an empty "secondary" extra.
		assertEquals("", it.getStringExtra("secondary"));
		// The card tab lists only the card's backup.
		assertEquals(List.of(BK_CARTAO), itens(aba(1)));
	}

	/** The support code, as VerificaSenha builds it from the date, hour, company and seller. */
	private static String codigoDeSuporte() {
		ParametrosSingleton p = ParametrosSingleton.getInstance();
		String data = Funcoes.DataAtual();
		int hora = Integer.parseInt(Funcoes.HoraAtual().substring(0, 2));
		// Built from characters 4-5 and 6-7 of DataAtual and the hour: with 08 and 15 there, hour
		// 14, company 1 and seller 5, it is (8+14), (1+14), (5+15), giving "221520".
		return String.valueOf(Integer.parseInt(data.substring(4, 6)) + hora) + (Integer.parseInt(p.getMyEmpresa()) + hora)
				+ (Integer.parseInt(p.getMyVendedor()) + Integer.parseInt(data.substring(6, 8)));
	}

	private void restaura(Arquivos_AcaoActivity acao, String codigo) throws Exception {
		acao.Restaurar_Click(null);
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialogo.findViewById(R.id.edSenha)).setText(codigo);
		// The positive button checks the typed code and restores only if it matches.
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the messages the restore posts run before the toast is read.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void restauraBackupComOCodigoDeSuporte() throws Exception {
		// Item 1 of the principal tab, the second backup.
		Arquivos_AcaoActivity acao = acao(0, 1);
		restaura(acao, codigoDeSuporte());
		assertEquals("Backup restaurado com sucesso!", toast());
		assertTrue(acao.isFinishing());
		// Two clients: the zip's base replaced the live one.
		assertEquals(2, clientes());
		for (String tabela : new String[] { "PEDIDOS", "SACOLEIRAS", "PEPINOS" }) {
			Cursor c = DBHelper.getInstance(app).rawQuery("SELECT DISTINCT ORIGEM FROM " + tabela, null);
			while (c.moveToNext()) assertEquals(tabela, "DB", c.getString(0));
			c.close();
		}
		// The restore leaves no SacDroidOld.db behind and keeps the backup file itself.
		assertFalse(new File(pasta, "SacDroidOld.db").exists());
		assertTrue(new File(pasta, BK_AGOSTO).exists());
	}

	@Test
	public void backupSemABaseNaoTiraABaseAtual() throws Exception {
		// A .zip named like a backup that holds no SacDroid.db (the notes).
		assertTrue(Funcoes.Zipar(pasta + "anotacoes.txt", pasta + BK_JULHO));
		// Item 0 is now the zip holding only the notes.
		restaura(acao(0, 0), codigoDeSuporte());
		assertEquals("não foi possível descompactar o arquivo!", toast());
		assertTrue(new File(pasta, "SacDroid.db").exists());
		DBHelper.getInstance(app).openDataBase();
		// Reopening shows one client, so the live base was not replaced.
		assertEquals(1, clientes());
	}

	@Test
	public void codigoErradoNaoRestaura() throws Exception {
		// A wrong code gives a toast, and the live base keeps one client.
		restaura(acao(0, 1), "123");
		assertEquals("Senha Inválida!", toast());
		assertEquals(1, clientes());
	}

	@Test
	public void enviaOBackupDoCartao() throws Exception {
		Arquivos_AcaoActivity acao = acao(1, 0);
		// Opening a card file copies it into the database folder byte for byte before any action.
		assertArrayEquals(Files.readAllBytes(new File(ComCartao.cartao, BK_CARTAO).toPath()),
				Files.readAllBytes(new File(pasta, BK_CARTAO).toPath()));
		acao.Enviar_Click(null);
		// Sending runs off the main thread, so this polls for up to 400 times 25 ms, idling the
		// looper each time.
		for (int i = 0; i < 400 && !acao.isFinishing(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(acao.isFinishing());
		// Result code 2 and no toast once the send has finished.
		assertEquals(2, shadowOf(acao).getResultCode());
		assertEquals(null, ShadowToast.getLatestToast());
	}
}
