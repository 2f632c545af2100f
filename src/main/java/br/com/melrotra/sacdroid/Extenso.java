package br.com.melrotra.sacdroid;

/**
 * Writes an amount of money in Brazilian Portuguese words, as printed on the promissory notes:
 * 123.45 gives "cento e vinte e três reais e quarenta e cinco centavos". The amount is rounded to
 * whole centavos; zero (or a negative amount) gives "", which callers take as "nothing to print".
 */
public class Extenso {

	private static final String[] UNIDADES = {"", "um", "dois", "três", "quatro", "cinco", "seis", "sete",
			"oito", "nove", "dez", "onze", "doze", "treze", "quatorze", "quinze", "dezesseis", "dezessete",
			"dezoito", "dezenove"};
	private static final String[] DEZENAS = {"", "", "vinte", "trinta", "quarenta", "cinquenta", "sessenta",
			"setenta", "oitenta", "noventa"};
	private static final String[] CENTENAS = {"", "cento", "duzentos", "trezentos", "quatrocentos", "quinhentos",
			"seiscentos", "setecentos", "oitocentos", "novecentos"};
	// Nome de cada grupo de três dígitos, no singular e no plural
	private static final String[][] GRUPOS = {{"", ""}, {"mil", "mil"}, {"milhão", "milhões"},
			{"bilhão", "bilhões"}, {"trilhão", "trilhões"}};

	private final String texto;

	public Extenso(double valor) {
		long total = Math.round(valor * 100);
		if (total <= 0) {
			texto = "";
			return;
		}
		long reais = total / 100;
		int centavos = (int) (total % 100);

		String s = "";
		if (reais > 0) {
			s = inteiro(reais);
			if (reais == 1) {
				s += " real";
			} else if (reais % 1000000 == 0) {
				// um milhão de reais, dois bilhões de reais
				s += " de reais";
			} else {
				s += " reais";
			}
		}
		if (centavos > 0) {
			if (!s.equals("")) s += " e ";
			s += ate999(centavos) + (centavos == 1 ? " centavo" : " centavos");
		}
		texto = s;
	}

	/** 1 a 999: "um", "cem", "cento e um", "duzentos e trinta e quatro". */
	private static String ate999(int n) {
		if (n == 100) return "cem";
		String s = CENTENAS[n / 100];
		int resto = n % 100;
		if (resto > 0) {
			if (!s.equals("")) s += " e ";
			if (resto < 20) {
				s += UNIDADES[resto];
			} else {
				s += DEZENAS[resto / 10];
				if (resto % 10 > 0) s += " e " + UNIDADES[resto % 10];
			}
		}
		return s;
	}

	/**
	 * Joins the groups of three digits from the highest: "mil" stands alone for 1000, and the last
	 * group is joined with "e" when it is below 100 or a round hundred ("mil e cem", "mil e cinco",
	 * but "mil cento e um").
	 */
	private static String inteiro(long n) {
		int[] grupos = new int[GRUPOS.length];
		for (int i = 0; i < grupos.length; i++) {
			grupos[i] = (int) (n % 1000);
			n /= 1000;
		}
		int ultimo = 0;
		while (grupos[ultimo] == 0) ultimo++;

		String s = "";
		for (int i = grupos.length - 1; i >= 0; i--) {
			int g = grupos[i];
			if (g == 0) continue;
			String parte;
			if (i == 1 && g == 1) {
				parte = "mil";
			} else {
				parte = ate999(g);
				if (i > 0) parte += " " + GRUPOS[i][g == 1 ? 0 : 1];
			}
			if (!s.equals("")) {
				s += (i == ultimo && (g < 100 || g % 100 == 0)) ? " e " : " ";
			}
			s += parte;
		}
		return s;
	}

	@Override
	public String toString() {
		return texto;
	}
}
