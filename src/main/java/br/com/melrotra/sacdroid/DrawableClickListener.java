package br.com.melrotra.sacdroid;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch listeners that react to a tap on a compound drawable of a TextView (EditText,
 * AutoCompleteTextView), such as the PIX or credits icon at the right of a value field.
 */
public class DrawableClickListener {

	/**
	 * Calls onDrawableClick when a tap ends on the right-hand drawable of the view. Any other
	 * touch returns false, so the view keeps its normal editing behaviour.
	 */
	public static abstract class RightDrawableClickListener implements View.OnTouchListener {

		// Index 2 of getCompoundDrawables() is the right-hand drawable (left, top, right, bottom).
		private static final int DRAWABLE_RIGHT = 2;

		private final TextView view;

		public RightDrawableClickListener(TextView view) {
			this.view = view;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() != MotionEvent.ACTION_UP) {
				return false;
			}

			Drawable drawable = view.getCompoundDrawables()[DRAWABLE_RIGHT];
			if (drawable == null) {
				return false;
			}

			// event.getX() is relative to the view, so it is compared with the view's own width.
			int drawableWidth = drawable.getBounds().width();
			if (event.getX() >= view.getWidth() - view.getPaddingRight() - drawableWidth) {
				return onDrawableClick();
			}

			return false;
		}

		/** Returns true to consume the tap. */
		public abstract boolean onDrawableClick();
	}
}
