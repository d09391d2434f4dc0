/*
 * Tidies the width field when it loses focus. The text held on gaining focus is kept in lastText.
 * On losing focus, an empty entry restores that text, a number is rounded down to even and written
 * back, and unparsable text falls back to lastText. With a fixed aspect, the height field is then
 * rewritten from the new width.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

class WidthFocusChangeListener implements View.OnFocusChangeListener {
    final CropGifFragment owner;
    private final EditText widthInput;
    private final int[] heights;
    private final int[] widths;
    private final EditText heightInput;
    String lastText;

    WidthFocusChangeListener(CropGifFragment owner, EditText widthInput, int[] heights, int[] widths, EditText heightInput) {
        this.owner = owner;
        this.widthInput = widthInput;
        this.heights = heights;
        this.widths = widths;
        this.heightInput = heightInput;
        lastText = "";
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Saved on gaining focus so that losing focus can fall back to it.
            lastText = widthInput.getText().toString();
        } else {
            String text = widthInput.getText().toString();
            // Empty text skips parsing and goes to the restore in the else branch.
            if (text != null && !"".equals(text)) {
                int w;
                try {
                    // Unparsable text falls back to the saved text. With no saved text the field
                    // is restored as for an empty entry.
                    w = Integer.parseInt(text) / 2 * 2;
                } catch (Exception ex) {
                    if ("".equals(lastText)) {
                        widthInput.setText(lastText);
                        return;
                    }
                    w = Integer.parseInt(lastText);
                }
                // Written back even, so entering 201 shows 200.
                widthInput.setText(String.valueOf(w));
                // With free aspect (0) the height field is left as it is.
                if (owner.aspectPos != 0) {
                    int h = (int) (w * owner.scale * heights[owner.aspectPos] / (float) widths[owner.aspectPos]) / 2 * 2;
                    heightInput.setText(String.valueOf(h), TextView.BufferType.NORMAL);
                }
            } else {
                // An empty entry gets the text from when focus arrived, and the height is not
                // touched.
                widthInput.setText(lastText);
            }
        }
    }
}
