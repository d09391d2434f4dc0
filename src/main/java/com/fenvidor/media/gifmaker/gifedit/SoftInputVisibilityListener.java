/*
 * Keeps the soft keyboard in step with system UI visibility. When the system bars are fully
 * visible it asks to show the keyboard for the edit field; for any other value it hides the
 * keyboard.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class SoftInputVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

    final DecorateFragment owner;
    private final InputMethodManager inputMethodManager;
    private final EditText editText;

    SoftInputVisibilityListener(DecorateFragment owner, InputMethodManager inputMethodManager, EditText editText) {
        this.owner = owner;
        this.inputMethodManager = inputMethodManager;
        this.editText = editText;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // SYSTEM_UI_FLAG_VISIBLE is 0, so any set flag, such as hidden navigation, counts as
        // hidden.
        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE){
            // SHOW_IMPLICIT marks the request as not explicitly made by the user, so the system
            // may ignore it.
            inputMethodManager.showSoftInput(editText,InputMethodManager.SHOW_IMPLICIT);
        }else{
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(),0);
        }
    }
}
