package br.com.melrotra.sacdroid;

import android.graphics.Bitmap;

public class Utils {

	/**
	 * Converts the bitmap into the ESC/POS raster command GS v 0: the 8-byte header
	 * {GS, 'v', '0', 0, xL, xH, yL, yH} (x = bytes per row, y = rows) followed by one bit per pixel,
	 * most significant bit first, each row padded to whole bytes. A pixel prints (bit 1) when it is
	 * mostly opaque and dark; transparent pixels, such as the background of a signature PNG, stay
	 * blank.
	 */
	public static byte[] decodeBitmap(Bitmap bmp) {
		int largura = bmp.getWidth();
		int altura = bmp.getHeight();
		int bytesPorLinha = (largura + 7) / 8;

		int[] pixels = new int[largura * altura];
		bmp.getPixels(pixels, 0, largura, 0, 0, largura, altura);

		byte[] comando = new byte[8 + bytesPorLinha * altura];
		comando[0] = 0x1D;
		comando[1] = 0x76;
		comando[2] = 0x30;
		comando[3] = 0x00;
		comando[4] = (byte) (bytesPorLinha % 256);
		comando[5] = (byte) (bytesPorLinha / 256);
		comando[6] = (byte) (altura % 256);
		comando[7] = (byte) (altura / 256);

		for (int y = 0; y < altura; y++) {
			for (int x = 0; x < largura; x++) {
				int cor = pixels[y * largura + x];
				int alfa = (cor >>> 24) & 0xFF;
				int r = (cor >> 16) & 0xFF;
				int g = (cor >> 8) & 0xFF;
				int b = cor & 0xFF;
				int luminancia = (r * 299 + g * 587 + b * 114) / 1000;
				if (alfa > 127 && luminancia < 128) {
					comando[8 + y * bytesPorLinha + x / 8] |= (byte) (0x80 >> (x % 8));
				}
			}
		}
		return comando;
	}
}
