package br.com.melrotra.sacdroid;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command's host (tools/start.sh), not part of the test run: it starts the manifest's
 * launcher activity as the phone's launcher does, follows the screens the start opens, prints the
 * texts of the screen it lands on to target/tela.txt and saves its picture as target/tela.png.
 * With -Dsacdroid.lancar=logado the device holds a synced base for seller MARIA and the seller
 * types her password on the login screen.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Lancador extends Base {

	@Test
	public void lancar() throws Exception {
		boolean logado = "logado".equals(System.getProperty("sacdroid.lancar"));
		if (logado) base();

		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
		assertNotNull("nenhuma atividade de início no manifesto", launchers.isEmpty() ? null : launchers.get(0));
		Intent it = new Intent(main).setPackage(null)
				.setClassName(app.getPackageName(), launchers.get(0).activityInfo.name)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		Activity tela = abrir(it);
		if (logado && tela instanceof SenhaActivity) {
			((EditText) tela.findViewById(R.id.edSenha)).setText("1234");
			((SenhaActivity) tela).OK_Click(tela.findViewById(R.id.edSenha));
			tela = seguir(tela);
		}
		ShadowLooper.idleMainLooper();

		StringBuilder txt = new StringBuilder("Tela: " + tela.getClass().getSimpleName() + "\n");
		textos(tela.getWindow().getDecorView(), txt, false);
		NavigationView nav = tela.findViewById(R.id.nav_view);
		if (nav != null) {
			txt.append("Menu lateral:\n");
			textos(nav.getHeaderView(0), txt, true);
			Menu menu = nav.getMenu();
			for (int i = 0; i < menu.size(); i++) txt.append("  ").append(menu.getItem(i).getTitle()).append('\n');
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			txt.append("Diálogo:\n");
			textos(d.getWindow().getDecorView(), txt, false);
		}

		new File("target").mkdirs();
		Files.write(new File("target/tela.txt").toPath(), txt.toString().getBytes(StandardCharsets.UTF_8));
		System.out.print(txt);

		View decor = tela.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream("target/tela.png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Creates the activity the intent names, then follows every screen that closes itself to open another. */
	private Activity abrir(Intent it) throws Exception {
		Class<? extends Activity> cls = Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class);
		return seguir(Robolectric.buildActivity(cls, it).setup().get());
	}

	private Activity seguir(Activity a) throws Exception {
		for (int i = 0; i < 5 && a.isFinishing(); i++) {
			ShadowLooper.idleMainLooper();
			Intent next = shadowOf(a).getNextStartedActivity();
			if (next == null) break;
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			a = Robolectric.buildActivity(cls, next).setup().get();
		}
		return a;
	}

	/** Texts of the views the user sees (all of them: also those of the closed drawer): labels, buttons, fields (their hint when empty), titles. */
	private static void textos(View v, StringBuilder txt, boolean todos) {
		if (v == null || v.getVisibility() != View.VISIBLE || (!todos && !v.isShown())) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			CharSequence s = t.getText();
			if (s.length() == 0 && t instanceof EditText && t.getHint() != null) s = "[" + t.getHint() + "]";
			if (s.toString().trim().length() > 0) txt.append("  ").append(s.toString().trim()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) textos(g.getChildAt(i), txt, todos);
		}
	}
}
