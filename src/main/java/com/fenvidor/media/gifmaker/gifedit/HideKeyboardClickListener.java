package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class HideKeyboardClickListener implements View.OnClickListener{

    final DecorateFragment owner;
    private final View view;
    private final InputMethodManager inputMethodManager;
    private final EditText editText;

    HideKeyboardClickListener(DecorateFragment owner, View view, InputMethodManager inputMethodManager, EditText editText) {
        this.owner = owner;
        this.view = view;
        this.inputMethodManager = inputMethodManager;
        this.editText = editText;
    }

    /**
     * Closes the text panel: unchecks the text header, hides the given view and dismisses the
     * keyboard for the edit field's window.
     */
    @Override
    public void onClick(View v) {
        owner.headerText.setChecked(false);
        view.setVisibility(View.GONE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
