package br.com.melrotra.sacdroid;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows the app's toasts on the main thread, one at a time. Duration 0 and 1 are Android's short
 * and long, 2 is a long toast shown twice. Kind 3 is a plain message, 4 a warning (amber with dark
 * text); the optional boolean shows the toast at the top, above the keyboard.
 */
public class ToastManager {

	private static final int LONGER = 2;
	private static final int WARNING = 4;

	private static Toast current;

	public static void show(Context ctx, String msg, int duration, int kind) {
		show(ctx, msg, duration, kind, false);
	}

	public static void show(final Context ctx, final String msg, final int duration, final int kind, final boolean top) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (current != null) current.cancel();
				TextView text = new TextView(ctx);
				text.setText(msg);
				text.setPadding(32, 24, 32, 24);
				text.setTextSize(16);
				text.setTextColor(kind == WARNING ? Color.BLACK : Color.WHITE);
				text.setBackgroundColor(kind == WARNING ? Color.rgb(255, 193, 7) : Color.rgb(66, 66, 66));
				current = new Toast(ctx.getApplicationContext());
				current.setView(text);
				current.setDuration(duration == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
				if (top) current.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 120);
				current.show();
				if (duration == LONGER) {
					final Toast again = current;
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						public void run() {
							if (again == current) again.show();
						}
					}, 3500);
				}
			}
		});
	}
}
