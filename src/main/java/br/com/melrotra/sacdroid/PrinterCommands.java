package br.com.melrotra.sacdroid;

/**
 * ESC/POS commands that PrinterActivity sends to the printer through btPrintFile.write.
 */
public class PrinterCommands {

	// ESC a n: alinhamento (0 esquerda, 1 centro)
	public static final byte[] ESC_ALIGN_LEFT = {0x1B, 0x61, 0x00};
	public static final byte[] ESC_ALIGN_CENTER = {0x1B, 0x61, 0x01};

	// ESC r 0: cor padrão (preto)
	public static final byte[] ESC_FONT_COLOR_DEFAULT = {0x1B, 0x72, 0x00};

	// ESC E 0: desliga o negrito
	public static final byte[] ESC_CANCEL_BOLD = {0x1B, 0x45, 0x00};

	// FS ! 0 e ESC ! 0: modo de impressão padrão (fonte normal, sem negrito, altura e largura simples)
	public static final byte[] FS_FONT_ALIGN = {0x1C, 0x21, 0x00, 0x1B, 0x21, 0x00};

	// Avanço de linha
	public static final byte[] LF = {0x0A};
}
