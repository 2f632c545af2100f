/*
 * Checks the local database helper: a repeated table creation keeps a single seller row, and a
 * query on a missing table returns null rather than throwing.
 */
package br.com.melrotra.sacdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;

/** DBHelper: the local base every screen reads. */
public class DBHelperTest extends Base {

	@Test
	public void criaVendedoresUmaVezSoEGuardaLinhas() throws Exception {
		DBHelper helper = base();
		helper.createTable();
		assertTrue(helper.checkDataBase());
		Cursor c = helper.rawQuery("SELECT DESCRICAODOVENDEDOR, STATUS FROM VENDEDORES", null);
		// A count of exactly one means any repeated creation would show up as a second row.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("MARIA SOUZA", c.getString(0));
		c.close();
	}

	@Test
	public void consultaInvalidaDevolveNulo() throws Exception {
		DBHelper helper = base();
		assertNull(helper.rawQuery("SELECT * FROM TABELA_QUE_NAO_EXISTE", null));
	}
}
