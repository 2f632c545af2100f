package br.com.melrotra.sacdroid;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.Locale;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows the PIX charge for a deposit as a QR code and as copy-and-paste text (BR Code). The
 * extras are "pedido" (or "chueque" from the cheque screen), the reference sent as the txid, and
 * "vldeposito", the amount. No result is returned.
 */
public class PixActivity extends Activity {

	private static final int TAMANHO_QRCODE = 512;

	private String PRI_Referencia = "";
	private double PRI_VlDeposito = 0;

	private ImageView imgPix;
	private TextView edPix;

	private ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String chave = mParametros.getMyChavePix();
		if (chave == null || chave.trim().equals("")) {
			ToastManager.show(getBaseContext(), "Empresa sem Chave PIX Cadastrada!", Toast.LENGTH_LONG, 4);
			finish();
			return;
		}

		setContentView(R.layout.pix);

		imgPix = (ImageView) findViewById(R.id.imgPix);
		edPix = (TextView) findViewById(R.id.edPix);

		PRI_Referencia = getIntent().getStringExtra("pedido");
		if (PRI_Referencia == null) {
			PRI_Referencia = getIntent().getStringExtra("chueque");
		}
		PRI_VlDeposito = getIntent().getDoubleExtra("vldeposito", 0);

		String payload = GeraPayload(chave.trim(), mParametros.getMyNomeEmpresa(), "BRASIL", PRI_Referencia, PRI_VlDeposito);
		edPix.setText(payload);

		try {
			imgPix.setImageBitmap(GeraQRCode(payload, TAMANHO_QRCODE));
		} catch (WriterException e) {
			ToastManager.show(getBaseContext(), "não foi possível gerar o QRCODE: " + e.getMessage(), 2, 3);
		}
	}

	public void Sair_Click(View view) {
		finish();
	}

	/**
	 * Builds the BR Code: payload format, merchant account (GUI br.gov.bcb.pix and the key),
	 * category 0000, currency 986, amount (left out when 0, so the payer types it), country BR,
	 * merchant name (25 characters), city (15), txid (25 letters and digits, "***" when there is
	 * no reference) and the CRC16 of all of it.
	 */
	static String GeraPayload(String chave, String nome, String cidade, String referencia, double valor) {
		String txid = (referencia == null ? "" : referencia).replaceAll("[^A-Za-z0-9]", "");
		if (txid.length() > 25) {
			txid = txid.substring(0, 25);
		}
		if (txid.equals("")) {
			txid = "***";
		}

		String payload = Campo("00", "01")
				+ Campo("26", Campo("00", "br.gov.bcb.pix") + Campo("01", chave))
				+ Campo("52", "0000")
				+ Campo("53", "986");
		if (valor > 0) {
			payload += Campo("54", String.format(Locale.US, "%.2f", valor));
		}
		payload += Campo("58", "BR")
				+ Campo("59", Limpa(nome, 25))
				+ Campo("60", Limpa(cidade, 15))
				+ Campo("62", Campo("05", txid))
				+ "6304";
		return payload + CRC16(payload);
	}

	/** One EMV field: id, two-digit length, value. */
	static String Campo(String id, String valor) {
		return id + String.format(Locale.US, "%02d", valor.length()) + valor;
	}

	/** Drops accents and any character outside printable ASCII, then cuts to tamanho. */
	static String Limpa(String texto, int tamanho) {
		if (texto == null) {
			return "";
		}
		String s = Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("[^\\x20-\\x7E]", "").trim();
		if (s.length() > tamanho) {
			s = s.substring(0, tamanho).trim();
		}
		return s;
	}

	/** CRC16-CCITT-FALSE (polynomial 0x1021, start 0xFFFF) as four upper-case hex digits. */
	static String CRC16(String texto) {
		int crc = 0xFFFF;
		for (byte b : texto.getBytes(StandardCharsets.UTF_8)) {
			crc ^= (b & 0xFF) << 8;
			for (int i = 0; i < 8; i++) {
				if ((crc & 0x8000) != 0) {
					crc = ((crc << 1) ^ 0x1021) & 0xFFFF;
				} else {
					crc = (crc << 1) & 0xFFFF;
				}
			}
		}
		return String.format(Locale.US, "%04X", crc);
	}

	static Bitmap GeraQRCode(String texto, int tamanho) throws WriterException {
		BitMatrix matriz = new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, tamanho, tamanho);
		int largura = matriz.getWidth();
		int altura = matriz.getHeight();
		int[] pixels = new int[largura * altura];
		for (int y = 0; y < altura; y++) {
			for (int x = 0; x < largura; x++) {
				pixels[y * largura + x] = matriz.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, largura, 0, 0, largura, altura);
		return bitmap;
	}
}
