package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class HideKeyboardClickListener implements View.OnClickListener{

    final DecorateFragment owner;
    private final View panel;
    private final InputMethodManager inputMethodManager;
    private final EditText editText;

    HideKeyboardClickListener(DecorateFragment owner, View panel, InputMethodManager inputMethodManager, EditText editText) {
        this.owner = owner;
        this.panel = panel;
        this.inputMethodManager = inputMethodManager;
        this.editText = editText;
    }

    /**
     * Closes the text panel: unchecks the text header, hides the given panel and dismisses the
     * keyboard for the edit field's window.
     */
    @Override
    public void onClick(View v) {
        owner.headerText.setChecked(false);
        panel.setVisibility(View.GONE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
