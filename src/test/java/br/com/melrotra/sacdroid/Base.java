package br.com.melrotra.sacdroid;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Common ground of the tests: a fresh process (the app's singletons cleared), the permissions the
 * app asks for granted, and the base the back-office replacement (stubs/server) sent to a fresh
 * install at its first sync.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PdfSombra.class)
public abstract class Base {

	protected android.app.Application app;

	@Before
	public void processoNovo() throws Exception {
		for (Class<?> c : new Class<?>[] { ParametrosSingleton.class, PedidosSingleton.class, ClientesSingleton.class,
				GarantiasSingleton.class, DBHelper.class, LocationSingleton.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		ParametrosSingleton.getInstance().setMyContext(app);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A fresh process has no FileProvider roots cached from an earlier test's storage.
		Field raizes = FileProvider.class.getDeclaredField("sCache");
		raizes.setAccessible(true);
		((java.util.Map<?, ?>) raizes.get(null)).clear();
	}

	/** The device's external storage at /mnt/sdcard, the fixed path where screens write their PDFs. */
	protected static void cartaoEmMntSdcard() {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/mnt/sdcard"));
	}

	/** The base of a fresh install of seller MARIA after its first sync, made by PrimeiraSincronizacao before the tests. */
	static final File SINCRONIZADA = new File("target/base-sincronizada/SacDroid.db");

	/** The device holds the base the back office sent at MARIA's first sync (her password 1234). */
	protected DBHelper base() throws Exception {
		assertTrue("sem " + SINCRONIZADA + ": mvn test a faz antes dos testes", SINCRONIZADA.isFile());
		DBHelper helper = DBHelper.getInstance(app);
		File db = new File(helper.getDBPath(), "SacDroid.db");
		db.getParentFile().mkdirs();
		Files.copy(SINCRONIZADA.toPath(), db.toPath(), StandardCopyOption.REPLACE_EXISTING);
		helper.openDataBase();
		return helper;
	}

	protected static void sql(DBHelper helper, String file) throws Exception {
		String text = new String(Files.readAllBytes(Paths.get(file)), "UTF-8").replaceAll("(?m)--.*$", "");
		for (String st : text.split(";\\s*(\\n|$)")) {
			if (!st.trim().isEmpty()) helper.execSQL(st);
		}
	}

	/** MainActivity after the password screen, as SenhaActivity starts it. */
	protected MainActivity inicio() {
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("senha", "1234")).setup().get();
	}

	/**
	 * The screen of tab {@code i} of a tab host, created from the tab's intent: Robolectric's
	 * TabHost keeps the tabs' specs and starts no child activity. By position, since the hosts give
	 * several tabs the same tag.
	 */
	protected static <T extends Activity> T aba(TabActivity host, int i, Class<T> cls) {
		host.getTabHost().setCurrentTab(i);
		ShadowTabHost tabs = Shadow.extract(host.getTabHost());
		Intent it = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(tabs.getCurrentTabSpec())).getContentAsIntent();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		T tela = Robolectric.buildActivity(cls, it).setup().get();
		ShadowLooper.idleMainLooper();
		return tela;
	}

	/** Types part of the client's name in the screen's client field and picks the first suggestion. */
	protected static void cliente(Activity tela, String nome) {
		AutoCompleteTextView cli = tela.findViewById(R.id.spCliente);
		for (int i = 1; i <= nome.length(); i++) {
			cli.setText(nome.substring(0, i));
			ShadowLooper.idleMainLooper();
		}
		cli.showDropDown();
		ShadowLooper.idleMainLooper();
		cli.setListSelection(0);
		cli.performCompletion();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The screen sent the PDF {@code nome} it wrote under /mnt/sdcard/PDF_SACDROID/10 through the
	 * chooser, as the FileProvider's content Uri; the file is removed afterwards. Gives the file's
	 * text.
	 */
	protected static String enviado(Activity tela, String nome) throws Exception {
		File pdf = new File("/mnt/sdcard/PDF_SACDROID/10/" + nome);
		try {
			Intent escolha = shadowOf(tela).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
			Intent envia = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, envia.getAction());
			assertEquals("application/pdf", envia.getType());
			assertEquals("content://br.com.melrotra.sacdroid.fileprovider/external/PDF_SACDROID/10/" + nome,
					((Uri) envia.getParcelableExtra(Intent.EXTRA_STREAM)).toString());
			String texto = new String(Files.readAllBytes(pdf.toPath()));
			assertTrue(texto.startsWith("%PDF"));
			return texto;
		} finally {
			pdf.delete();
		}
	}

	/** A read of the barcode field: the code, then Enter. */
	protected static void le(ListarArtigosActivity artigos, String codigo) {
		EditText barras = artigos.findViewById(R.id.edCodigoBarras2);
		barras.setText(codigo);
		barras.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ShadowLooper.idleMainLooper();
	}

	/** Novo on the new-orders list: an order for the client typed as {@code nome}, with one read of {@code codigo}. */
	protected void novoPedido(ListarPedidosActivity novos, String nome, String codigo) {
		novos.findViewById(R.id.btnNovo).performClick();
		PedidosActivity ped = proxima(novos, PedidosActivity.class);
		cliente(aba(ped, 0, Pedidos_PrincipalActvity.class), nome);
		le(aba(ped, 1, ListarArtigosActivity.class), codigo);
	}

	/** The activity that {@code from} started last, created as Android would create it. */
	protected <T extends Activity> T proxima(Activity from, Class<T> cls) {
		ShadowLooper.idleMainLooper();
		Intent it = shadowOf(from).getNextStartedActivity();
		assertNotNull("nenhuma tela aberta", it);
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(cls, it).setup().get();
	}
}
