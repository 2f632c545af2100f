package br.com.melrotra.sacdroid;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

public class CpfEditText extends EditText {
	private boolean isUpdating;

	private final KeylistenerNumber keylistenerNumber = new KeylistenerNumber();

	private class KeylistenerNumber extends NumberKeyListener {

		/**
		 * We need a numeric keyboard, disallow signs and dots and only provide
		 * local digits
		 */
		protected char[] getAcceptedChars() {
			return new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
		}

		/**
		 * The editor should operate on a numeric keyboard
		 */
		public int getInputType() {
			return InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
					| InputType.TYPE_CLASS_NUMBER;
		}
	};

	/**
	 * Cursor position in the formatted CPF for each count of typed digits
	 */
	private int positioning[] = { 0, 1, 2, 3, 5, 6, 7, 9, 10, 11, 13, 14 };

	public CpfEditText(Context context) {
		super(context);
		initialize();
	}

	public CpfEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public CpfEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	/**
	 * Returns the text of the field with digits only
	 */
	public String getCleanText() {
		String cst = getText().toString();
		cst = cst.replaceAll("[^0-9]*", "");
		return cst;
	}

	/** Initialize and preset the CPF mask */
	private void initialize() {
		setKeyListener(keylistenerNumber);
		setText("   .   .   -  ");

		setSelection(1);

		addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				String currStr = s.toString();
				String beautyStr = "";

				// Detect changing semaphore
				if (isUpdating) {
					isUpdating = false;
					return;
				}
				// Clean formating
				currStr = currStr.replaceAll("[^0-9]*", "");

				// Update state
				if (currStr.length() > 11) {
					currStr = currStr.substring(0, 11);
				}

				int position = currStr.length();

				// Pad string with spaces to cpf final length
				currStr = padNumber(currStr, 14);
				// ...and build the formatted CPF
				beautyStr = currStr.substring(0, 3) + "." + currStr.substring(3, 6) + "." + currStr.substring(6, 9)
						+ "-" + currStr.substring(9, 11);
				// Set the string and cursor position
				isUpdating = true;
				setText(beautyStr);
				setSelection(positioning[position]);
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
	}

	protected String padNumber(String value, int size) {
		String rstr = new String(value);
		for (int i = 0; i < size - value.length(); i++)
			rstr += " ";
		return rstr;
	}

}
