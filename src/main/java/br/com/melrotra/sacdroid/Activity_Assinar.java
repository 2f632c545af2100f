package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Captures the customer's signature for an order (extra "_id", the order number) and saves it as
 * Signature_<order>.png in the SIG folder of the current praca, where the printout and the PDF
 * look for it.
 */
public class Activity_Assinar extends Activity {

	private String PRI_Pedido = "";
	private Assinatura mAssinatura;

	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assinar);

		if (getIntent().getStringExtra("_id") != null) {
			PRI_Pedido = getIntent().getStringExtra("_id");
		}

		mAssinatura = new Assinatura(this);
		LinearLayout llAssinatura = (LinearLayout) findViewById(R.id.llAssinatura);
		llAssinatura.addView(mAssinatura, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Saves the signature as a PNG on a white background and closes the screen. The folder is the
	 * one PrinterActivity, Pedidos_KitActivity and ListarPedidosActivity read.
	 */
	public void Gravar_Click(View view) {
		// A blank file would make the printouts leave out the signature lines.
		if (!mAssinatura.Assinou()) {
			ToastManager.show(getBaseContext(), "Assine antes de gravar!", 0, 4);
			return;
		}

		File loc_pasta = new File("/mnt/sdcard/" + Funcoes.PastaSIG(this) + "/" + mParametros.getMyPraca() + "/");
		loc_pasta.mkdirs();
		File loc_arquivo = new File(loc_pasta, "Signature_" + PRI_Pedido + ".png");

		try {
			FileOutputStream loc_saida = new FileOutputStream(loc_arquivo);
			mAssinatura.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, loc_saida);
			loc_saida.flush();
			loc_saida.close();
		} catch (Exception ex) {
			ToastManager.show(getBaseContext(), "Não foi possível gravar a assinatura! " + ex.getMessage(), 1, 4);
			return;
		}

		ToastManager.show(getBaseContext(), "Assinatura gravada!", 0, 3);
		setResult(RESULT_OK);
		finish();
	}

	public void Limpar_Click(View view) {
		mAssinatura.Limpar();
	}

	public void Sair_Click(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Drawing area: each finger stroke is added to one Path. It is twice as wide as it is high,
	 * the proportion of the 200x100 image the printer uses.
	 */
	static class Assinatura extends View {

		private final Path mPath = new Path();
		private final Paint mPaint = new Paint();
		private boolean mAssinou = false;

		public Assinatura(Context context) {
			super(context);
			setBackgroundColor(Color.WHITE);
			mPaint.setAntiAlias(true);
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeJoin(Paint.Join.ROUND);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setStrokeWidth(6f);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int largura = MeasureSpec.getSize(widthMeasureSpec);
			setMeasuredDimension(largura, largura / 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawPath(mPath, mPaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mPath.moveTo(x, y);
					// A dot is drawn even when the finger does not move.
					mPath.lineTo(x + 0.1f, y);
					mAssinou = true;
					break;
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_UP:
					for (int i = 0; i < event.getHistorySize(); i++) {
						mPath.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
					}
					mPath.lineTo(x, y);
					break;
				default:
					return false;
			}

			invalidate();
			return true;
		}

		public boolean Assinou() {
			return mAssinou;
		}

		public void Limpar() {
			mPath.reset();
			mAssinou = false;
			invalidate();
		}

		public Bitmap getBitmap() {
			Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			canvas.drawPath(mPath, mPaint);
			return bitmap;
		}
	}
}
