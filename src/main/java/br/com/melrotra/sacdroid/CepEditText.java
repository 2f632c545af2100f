package br.com.melrotra.sacdroid;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText with the CEP mask #####-###. Only the digits typed are kept (at most 8); the dash is
 * added once a sixth digit is typed, so an empty field stays empty.
 */
public class CepEditText extends EditText {
	private boolean isUpdating;

	public CepEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	private void initialize() {
		addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				// Detect changing semaphore
				if (isUpdating) {
					isUpdating = false;
					return;
				}
				// Clean formating
				String currStr = s.toString().replaceAll("[^0-9]*", "");

				if (currStr.length() > 8) {
					currStr = currStr.substring(0, 8);
				}

				String beautyStr = currStr;
				if (currStr.length() > 5) {
					beautyStr = currStr.substring(0, 5) + "-" + currStr.substring(5);
				}

				if (beautyStr.equals(s.toString())) {
					return;
				}
				// Set the string and cursor position
				isUpdating = true;
				setText(beautyStr);
				setSelection(beautyStr.length());
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
	}
}
