/*
 * Handles a tap on the scale grid. It sets the fragment's scale to the tapped fraction and moves
 * the scale bar to match. It then fills the width and height fields with that fraction of the GIF
 * size fitted to the current aspect. With aspectPos 0 the whole GIF is used; otherwise the aspect
 * is fitted inside the GIF, capping whichever side would overflow. Results are rounded down to
 * even.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.fenvidor.media.gifmakeruyqt.R;

class ScaleGridItemClickListener implements AdapterView.OnItemClickListener {
    final CropGifFragment owner;
    private final GridView scaleGrid;
    private final float[] scales;
    private final SeekBar scaleBar;
    private final int[] widths;
    private final int[] heights;
    private final EditText widthInput;
    private final EditText heightInput;

    ScaleGridItemClickListener(CropGifFragment owner, GridView scaleGrid, float[] scales, SeekBar scaleBar, int[] widths, int[] heights, EditText widthInput, EditText heightInput) {
        this.owner = owner;
        this.scaleGrid = scaleGrid;
        this.scales = scales;
        this.scaleBar = scaleBar;
        this.widths = widths;
        this.heights = heights;
        this.widthInput = widthInput;
        this.heightInput = heightInput;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Everything runs inside one try whose catch ignores failures, so a failure partway keeps
        // whatever was already set, such as scale and the bar position.
        try {
            scaleGrid.setSelection(position);
            owner.scale = scales[position];
            // Progress set from code reaches ScaleSeekBarListener with fromUser false, so it does
            // not recompute the fields a second time.
            scaleBar.setProgress((int) (owner.scale * scaleBar.getMax()));
            int gifWidth = owner.gifProject.getGifWidth();
            int gifHeight = owner.gifProject.getGifHeight();
            float fitWidth, fitHeight;
            // Free aspect fits the whole GIF, so the fields become the GIF size times scale.
            if (owner.aspectPos == 0) {
                fitWidth = gifWidth;
                fitHeight = gifHeight;
            } else {
                float ratio = widths[owner.aspectPos] / (float) heights[owner.aspectPos];
                // Integer product and division happen before the float store, unlike the bar's
                // float ratio. A 500 x 301 GIF at 16:9 gives fitWidth 535 rather than about 535.1.
                fitWidth = widths[owner.aspectPos] * gifHeight / heights[owner.aspectPos];
                fitHeight = heights[owner.aspectPos] * gifWidth / widths[owner.aspectPos];
            }
            // For example, 4:3 on a 500 x 300 GIF at scale 1/2 gives fitWidth 400 and fitHeight
            // 375. The width fits, so the fields become 200 x 150.
            if (fitWidth <= gifWidth || fitHeight <= gifHeight) {
                int w, h;
                if (fitWidth > gifWidth) {
                    w = (int) (gifWidth * owner.scale);
                    h = (int) (fitHeight * owner.scale);
                } else {
                    w = (int) (fitWidth * owner.scale);
                    h = (int) (gifHeight * owner.scale);
                }
                // Rounded down to even: 1/5 of a 305-pixel height is 61, stored as 60.
                w = w / 2 * 2;
                h = h / 2 * 2;
                widthInput.setText(String.valueOf(w));
                heightInput.setText(String.valueOf(h));
            } else {
                Toast.makeText(owner.activity, R.string.WARNING_INVALID, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            // ignore
        }
    }
}
