/*
 * EditText that tells text changes made by code apart from text typed by the user. A TextWatcher
 * added in the constructor calls the user-input listener from onTextChanged unless settingByCode
 * is true. setTextByCode sets that flag around its own setText.
 */
package com.sollalix.zhuishushenqi.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A search input that tells typed text apart from text the code sets: the user-input listener
 * hears of each change the user makes, before the other text watchers, and not of
 * setTextByCode.
 */
public class SearchEditText extends EditText {

	public interface OnUserInputListener {
		void onUserInput();
	}

	private OnUserInputListener userInputListener;
	/**
	 * True only for the duration of setTextByCode. onTextChanged runs synchronously inside
	 * setText, so the flag covers exactly the change made by code.
	 */
	private boolean settingByCode;

	public SearchEditText(Context context) {
		this(context, null);
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!settingByCode && userInputListener != null) {
					userInputListener.onUserInput();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void setOnUserInputListener(OnUserInputListener listener) {
		this.userInputListener = listener;
	}

	/** Sets the text without counting it as user input; the cursor goes to the end. */
	public void setTextByCode(String text) {
		settingByCode = true;
		try {
			setText(text);
			if (text != null) {
				// Moves the cursor to the end of the new text. A null text skips this step.
				setSelection(getText().length());
			}
		} finally {
			// Cleared in finally so that an exception from setText or setSelection cannot leave
			// later typing unreported.
			settingByCode = false;
		}
	}
}
