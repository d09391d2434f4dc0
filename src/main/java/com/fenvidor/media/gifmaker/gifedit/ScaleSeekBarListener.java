/*
 * Recomputes the width and height fields while the user drags the scale bar. The progress becomes
 * the fragment's scale as a fraction of the bar's max. The fields get that fraction of the GIF
 * size fitted to the current aspect, rounded down to even. Changes made from code are ignored.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

class ScaleSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final CropGifFragment owner;
    private final SeekBar scaleBar;
    private final int[] widths;
    private final int[] heights;
    private final EditText widthInput;
    private final EditText heightInput;

    ScaleSeekBarListener(CropGifFragment owner, SeekBar scaleBar, int[] widths, int[] heights, EditText widthInput, EditText heightInput) {
        this.owner = owner;
        this.scaleBar = scaleBar;
        this.widths = widths;
        this.heights = heights;
        this.widthInput = widthInput;
        this.heightInput = heightInput;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags count; progress set by the grid or by initScaleControls changes nothing
        // here.
        if (fromUser) {
            // For example, progress 25 on a max of 100 gives scale 0.25.
            owner.scale = progress / (float) scaleBar.getMax();
            int gifWidth = owner.gifProject.getGifWidth();
            int gifHeight = owner.gifProject.getGifHeight();
            float fitWidth, fitHeight;
            if (owner.aspectPos == 0) {
                // Free aspect uses the whole GIF: a 400 x 300 GIF at 0.25 gives 100 x 75, written
                // as 100 x 74.
                fitWidth = gifWidth;
                fitHeight = gifHeight;
            } else {
                // The ratio is a float here, so fitWidth and fitHeight keep fractions.
                float ratio = widths[owner.aspectPos] / (float) heights[owner.aspectPos];
                fitWidth = gifHeight * ratio;
                fitHeight = gifWidth / ratio;
            }
            // Refused only when both fitted sides exceed the GIF. The grid listener writes the
            // same test as fitWidth <= gifWidth || fitHeight <= gifHeight.
            if (!(fitWidth > gifWidth && fitHeight > gifHeight)) {
                int w, h;
                // Caps whichever side overflows at the GIF. A 400 x 300 GIF at 9:16 and scale 0.5
                // gives fitWidth 168.75, so the fields become 84 x 150.
                if (fitWidth > gifWidth) {
                    w = (int) (gifWidth * owner.scale);
                    h = (int) (fitHeight * owner.scale);
                } else {
                    w = (int) (fitWidth * owner.scale);
                    h = (int) (gifHeight * owner.scale);
                }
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
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
