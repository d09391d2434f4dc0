/*
 * Handles a choice in the aspect spinner. It records the position as the fragment's aspectPos. For
 * any fixed aspect, it fits that ratio inside the GIF, scales the result by the fragment's scale
 * and writes it into the width and height fields. Position 0 (free) only records the position and
 * leaves the fields alone.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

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
        // Recorded first, on every selection, because the focus, bar and grid listeners read
        // aspectPos to decide whether width and height are linked.
        owner.aspectPos = position;

        if (position != 0) {
            int gifWidth = owner.gifProject.getGifWidth();
            int gifHeight = owner.gifProject.getGifHeight();
            // Integer division happens before the float store. On a 400 x 300 GIF at 16:9,
            // fitWidth is 533 and fitHeight is 225, so the width is capped at the GIF width. At
            // scale 0.5 the fields become 200 x 112.
            float fitWidth = widths[position] * gifHeight / heights[position];
            float fitHeight = heights[position] * gifWidth / widths[position];
            // Whichever fitted side would overflow the GIF is capped at the GIF side, and the
            // other side follows the ratio.
            if (fitWidth <= gifWidth || fitHeight <= gifHeight) {
                int w, h;
                if (fitWidth > gifWidth) {
                    w = (int) (gifWidth * owner.scale);
                    h = (int) (fitHeight * owner.scale);
                } else {
                    w = (int) (fitWidth * owner.scale);
                    h = (int) (gifHeight * owner.scale);
                }
                // Rounded down to even. For example, 4:3 on a 400 x 300 GIF at scale 1/3 gives 133
                // x 100, which is written as 132 x 100.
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
