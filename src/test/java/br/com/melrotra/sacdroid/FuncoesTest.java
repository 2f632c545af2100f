/*
 * Checks static helpers of Funcoes against fixed inputs: CPF check digits, a 17-day age limit on a
 * dd/MM/yyyy date, year/week codes turned into Monday dates, conversions between date formats, and
 * a state name mapped to its code.
 */
package br.com.melrotra.sacdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

/** The rules of Funcoes that the jobs rest on: CPF check, sync-age gate, dates and weeks, state codes. */
public class FuncoesTest extends Base {

	@Test
	public void cpfValidoSoComDigitosCertos() {
		// A valid CPF passes; it fails when only the last check digit changes, when all digits
		// repeat one value (such a CPF still satisfies the check arithmetic) and when there are
		// ten digits.
		assertTrue(Funcoes.ValidaCPF("529.982.247-25"));
		assertFalse(Funcoes.ValidaCPF("529.982.247-24"));
		assertFalse(Funcoes.ValidaCPF("111.111.111-11"));
		assertFalse(Funcoes.ValidaCPF("5299822472"));
	}

	@Test
	public void baseVelhaSoDepoisDe17Dias() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
		Calendar c = Calendar.getInstance();
		// A date 17 days back is still within the limit; one more day, 18, counts as old.
		c.add(Calendar.DATE, -17);
		assertFalse(Funcoes.DataAtualMais17(f.format(c.getTime())));
		c.add(Calendar.DATE, -1);
		assertTrue(Funcoes.DataAtualMais17(f.format(c.getTime())));
	}

	@Test
	public void semanaIsoViraSegundaFeira() {
		assertEquals("04/08/2025", Funcoes.SemanaToData("25/32"));
		// Week 1 of 2026 starts on Monday 29/12/2025 because 1 January 2026 is a Thursday; week 50
		// of 2025 (Monday 08/12/2025) plus five weeks crosses into 2026.
		assertEquals("29/12/2025", Funcoes.SemanaToData("26/01"));
		assertEquals("11/08/2025", Funcoes.SemanaToDataMais("25/32", "1"));
		assertEquals("12/01/2026", Funcoes.SemanaToDataMais("25/50", "5"));
		assertEquals("", Funcoes.SemanaToData(""));
		assertEquals("", Funcoes.DateToAnoSemana(Funcoes.SemanaToDataMais("", "1")));
	}

	@Test
	public void datasEntreFormatos() {
		assertEquals("05/08/2025", Funcoes.ExibirData("20250805"));
		assertEquals("20250805", Funcoes.InverteData("05/08/2025"));
		assertTrue(Funcoes.VerificaDataHoraTablet("29991231 10:00:00"));
		assertFalse(Funcoes.VerificaDataHoraTablet("20200101 10:00:00"));
	}

	@Test
	public void siglaDoEstadoPeloNome() {
		assertEquals("TO", Funcoes.SiglaUF("TOCANTINS"));
	}
}
