/*
 * Walks the app's start through its screens. With no data, MainActivity opens activation, which
 * leads to creating a password and then back to MainActivity. MainActivity then asks for the
 * password on SenhaActivity and, once it is accepted, reopens with it as the "senha" extra and
 * shows the home buttons. At each step, wrong or empty input is checked against the message shown
 * and the SENHADROID column of the seller row; the password is also changed from the side menu.
 */
package br.com.melrotra.sacdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The app's start: MainActivity sends each kind of device where it belongs; activation, login, passwords. */
public class InicioTest extends StartBase {

	@Test
	public void primeiraVezVaiParaAtivacao() {
		// No base() here, so the device holds no data and the start goes to activation.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		proxima(main, AtivarActivity.class);
	}

	@Test
	public void comSenhaMostraInicio() throws Exception {
		base();
		MainActivity main = inicio();
		View home = main.findViewById(R.id.btnListarClientes);
		assertNotNull(home);
		assertEquals(View.VISIBLE, home.getVisibility());
	}

	@Test
	public void ativacaoCriaSenhaEPedeSincronizar() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		final AtivarActivity ativar = proxima(main, AtivarActivity.class);
		((EditText) ativar.findViewById(R.id.edEmpresa)).setText("1");
		((EditText) ativar.findViewById(R.id.edLogin)).setText("maria");
		((EditText) ativar.findViewById(R.id.edSenha)).setText("1234");
		ativar.OK_Click(ativar.findViewById(R.id.edSenha));
		// The next screen is not started at once; the test waits until one has been.
		espera(() -> shadowOf(ativar).peekNextStartedActivity() != null);
		CriarSenhaActivity criar = proxima(ativar, CriarSenhaActivity.class);
		// A first password has no current one, so the current-password field is hidden.
		assertEquals(View.GONE, criar.findViewById(R.id.edSenhaOld).getVisibility());
		EditText s1 = criar.findViewById(R.id.edSenha1), s2 = criar.findViewById(R.id.edSenha2);

		criar.OK_Click(s1);
		assertEquals("É necessário informar a Senha!", mensagem());
		s1.setText("4321");
		s2.setText("4322");
		criar.OK_Click(s1);
		assertEquals("As senhas não conferem!", mensagem());
		// A mismatch clears the first field and stores nothing; COALESCE makes an unset password
		// read as an empty string.
		assertEquals("", s1.getText().toString());
		assertEquals("", vendedor("COALESCE(SENHADROID, '')"));

		s1.setText("4321");
		s2.setText("4321");
		criar.OK_Click(s1);
		assertEquals("4321", vendedor("SENHADROID"));
		assertEquals("Senha cadastrada com Sucesso!", toast());
		// MainActivity starts again without the "senha" extra, so it now asks for the password.
		MainActivity volta = proxima(criar, MainActivity.class);
		assertNull(volta.getIntent().getStringExtra("senha"));
		SenhaActivity senha = proxima(volta, SenhaActivity.class);
		((EditText) senha.findViewById(R.id.edSenha)).setText("4321");
		senha.OK_Click(s1);
		// Logged in, but the back office's base was never received.
		MainActivity home = proxima(senha, MainActivity.class);
		home.findViewById(R.id.btnListarClientes).performClick();
		// Without a synced base, the home buttons only show this message and open no screen.
		assertEquals("É necessário sincronizar os Dados!", mensagem());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void entraSoComASenhaCerta() throws Exception {
		base();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		SenhaActivity senha = proxima(main, SenhaActivity.class);
		EditText ed = senha.findViewById(R.id.edSenha);

		senha.OK_Click(ed);
		assertEquals("É necessário informar a Senha!", mensagem());
		ed.setText("9999");
		senha.OK_Click(ed);
		assertEquals("Senha Inválida!", mensagem());
		// A wrong password opens no screen.
		assertNull(shadowOf(senha).peekNextStartedActivity());

		ed.setText("1234");
		senha.OK_Click(ed);
		MainActivity home = proxima(senha, MainActivity.class);
		// The accepted password travels to MainActivity as the "senha" extra, which lets it show
		// the home instead of asking again.
		assertEquals("1234", home.getIntent().getStringExtra("senha"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.btnListarClientes).getVisibility());
	}

	@Test
	public void alteraSenhaPeloMenu() throws Exception {
		base();
		MainActivity main = inicio();
		main.onNavigationItemSelected(item(main, R.id.nav_1));
		CriarSenhaActivity criar = proxima(main, CriarSenhaActivity.class);
		// The side menu opens the same screen as activation, marked by alterar = SIM, which shows
		// the current-password field.
		assertEquals("SIM", criar.getIntent().getStringExtra("alterar"));
		EditText atual = criar.findViewById(R.id.edSenhaOld);
		assertEquals(View.VISIBLE, atual.getVisibility());
		((EditText) criar.findViewById(R.id.edSenha1)).setText("5678");
		((EditText) criar.findViewById(R.id.edSenha2)).setText("5678");

		criar.OK_Click(atual);
		assertEquals("É necessário informar a Senha ATUAL!", mensagem());
		atual.setText("0000");
		criar.OK_Click(atual);
		assertEquals("Senha ATUAL Inválida!", mensagem());
		// A wrong current password leaves the stored one at 1234.
		assertEquals("1234", vendedor("SENHADROID"));

		atual.setText("1234");
		criar.OK_Click(atual);
		assertEquals("5678", vendedor("SENHADROID"));
		proxima(criar, MainActivity.class);
	}
}
