package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Fills the width and height fields when an aspect is picked; the overlay itself is not changed
 * here.
 */
class AspectSpinnerListener implements AdapterView.OnItemSelectedListener {
    final CropGifFragment owner;
    private final int[] widths;
    private final int[] heights;
    private final EditText widthInput;
    private final EditText heightInput;

    AspectSpinnerListener(CropGifFragment owner, int[] widths, int[] heights, EditText widthInput, EditText heightInput) {
        this.owner = owner;
        this.widths = widths;
        this.heights = heights;
        this.widthInput = widthInput;
        this.heightInput = heightInput;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
            int position, long id) {
        owner.aspectPos = position;

        // Position 0 is free and leaves the fields untouched.
        if (position != 0) {
            int w1 = owner.gifProject.getGifWidth();
            int h1 = owner.gifProject.getGifHeight();
            // Integer division happens before the float store. On a 400 x 300 GIF at 16:9, w2 is
            // 533 and h2 is 225, so the width is capped at the GIF width. At scale 0.5 the fields
            // become 200 x 112.
            float w2 = widths[position] * h1 / heights[position];
            float h2 = heights[position] * w1 / widths[position];
            if (w2 <= w1 || h2 <= h1) {
                int w, h;
                if (w2 > w1) {
                    w = (int) (w1 * owner.scale);
                    h = (int) (h2 * owner.scale);
                } else {
                    w = (int) (w2 * owner.scale);
                    h = (int) (h1 * owner.scale);
                }
                // Rounds down to even, e.g. 113 becomes 112.
                w = w / 2 * 2;
                h = h / 2 * 2;
                widthInput.setText(String.valueOf(w));
                heightInput.setText(String.valueOf(h));
            } else {
                Toast.makeText(owner.activity, "You cannot apply this aspect!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
