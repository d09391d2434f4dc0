package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.EditText;

/**
 * Saves the height text on focus gain. On focus loss, for a fixed aspect, it derives the width
 * from the height without applying scale.
 */
class HeightFocusChangeListener implements View.OnFocusChangeListener {
    final CropGifFragment owner;
    private final EditText heightInput;
    private final int[] widths;
    private final int[] heights;
    private final EditText widthInput;
    String lastText;

    HeightFocusChangeListener(CropGifFragment owner, EditText heightInput, int[] widths, int[] heights, EditText widthInput) {
        this.owner = owner;
        this.heightInput = heightInput;
        this.widths = widths;
        this.heights = heights;
        this.widthInput = widthInput;
        this.lastText = "";
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            lastText = heightInput.getText().toString();
        } else {
            String text = heightInput.getText().toString();
            // An empty entry restores the saved text and carries on. Parsing the empty string
            // throws, so h comes from the saved text; with none saved, the empty text comes back
            // and nothing else changes.
            if (text == null || "".equals(text)) {
                heightInput.setText(lastText);
            }
            int h;
            try {
                h = Integer.parseInt(text) / 2 * 2;
            } catch (Exception ex) {
                if ("".equals(lastText)) {
                    heightInput.setText(lastText);
                    return;
                }
                h = Integer.parseInt(lastText);
            }
            // Written back, so the text saved on the next focus is a number.
            heightInput.setText(String.valueOf(h));
            if (owner.aspectPos != 0) {
                // Evaluated left to right in integers: height 90 at 16:9 gives 90 * 16 / 9 = 160.
                int w = h * widths[owner.aspectPos] / heights[owner.aspectPos] / 2 * 2;
                widthInput.setText(String.valueOf(w));
            }
        }
    }
}
