/*
 * Switches between square and free aspect with one button. When its text reads "1:1", it selects
 * spinner entry 5 (1 : 1) and relabels itself "free"; otherwise it selects entry 0 and relabels
 * itself "1:1".
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

class RatioToggleClickListener implements View.OnClickListener {
    final CropGifFragment owner;
    private final TextView ratioButton;
    private final Spinner spinner;

    RatioToggleClickListener(CropGifFragment owner, TextView ratioButton, Spinner spinner) {
        this.owner = owner;
        this.ratioButton = ratioButton;
        this.spinner = spinner;
    }

    @Override
    public void onClick(View v) {
        try {
            if ("1:1".equals(ratioButton.getText())) {
                // When the position changes, the spinner calls AspectSpinnerListener, which
                // updates aspectPos and the fields.
                spinner.setSelection(5);
                ratioButton.setText("free");
            } else {
                spinner.setSelection(0);
                ratioButton.setText("1:1");
            }

        } catch (Exception ex) {
            // ignore
        }
    }
}
