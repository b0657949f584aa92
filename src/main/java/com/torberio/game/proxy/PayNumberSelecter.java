package com.torberio.game.proxy;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The quantity on the pay screen: the number typed in the field, each change reported.
 */
public class PayNumberSelecter {
	public interface OnNumberChanged {
		void onNumberChanged(int changedNumber);
	}

	private EditText editText;

	public PayNumberSelecter(EditText editText, TextView followText,
			int defaultNumber, int step, final OnNumberChanged listener) {
		this.editText = editText;
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires on every edit, including clearing the field, which reports 0.
				listener.onNumberChanged(getNumber());
			}
		});
	}

	/** The number in the field; 0 when it is empty or no number. */
	public int getNumber() {
		try {
			// Surrounding spaces are ignored; "", "12a" or a number beyond int range all give 0.
			return Integer.parseInt(editText.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
