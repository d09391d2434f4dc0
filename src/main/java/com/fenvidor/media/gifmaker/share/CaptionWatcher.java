/*
 * Keeps a counter view in step with an editable caption: after every edit, the caption's current
 * length is written into countText.
 */
package com.fenvidor.media.gifmaker.share;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Shows the caption's length in characters.
 */
class CaptionWatcher implements TextWatcher {
	final ShareActivity activity;
	private final TextView countText;

	CaptionWatcher(ShareActivity activity, TextView countText) {
		this.activity = activity;
		this.countText = countText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The empty-string prefix turns the count into text, because setText with an int would
		// treat it as a resource id; "hi!" shows "3".
		countText.setText("" + s.length());
	}
}
