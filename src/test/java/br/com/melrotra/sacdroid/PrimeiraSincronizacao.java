package br.com.melrotra.sacdroid;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

/**
 * Run before the tests (pom.xml, execution base-sincronizada), not among them: a fresh install of
 * seller MARIA activated, given her password and synced with the back-office replacement, as the
 * seller does it. The base the replacement sent is kept as {@link Base#SINCRONIZADA}, the base
 * every test starts from.
 */
public class PrimeiraSincronizacao extends StartBase {

	@Test
	public void instalaESincroniza() throws Exception {
		instala("maria", "1234");
		SINCRONIZADA.getParentFile().mkdirs();
		Files.copy(Paths.get(DBHelper.getInstance(app).getDBPath(), "SacDroid.db"), SINCRONIZADA.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
	}
}
