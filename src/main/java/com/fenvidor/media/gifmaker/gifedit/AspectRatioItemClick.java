/*
 * Handles a tap on a grid of scale presets. It stores the chosen scale on the activity, moves the
 * scale seek bar to match, and writes into the width and height fields the output size given by
 * that scale and the current aspect choice. The aspect comes from the activity's aspectIndex, not
 * from the tapped position. Only the scale, the seek bar and the text fields change; the crop is
 * not touched.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.fenvidor.media.gifmakeruyqt.R;

class AspectRatioItemClick implements AdapterView.OnItemClickListener {
    final GifEditActivity activity;
    private final GridView gridView;
    private final float[] scales;
    private final SeekBar scaleSeekBar;
    private final int[] aspectWidths;
    private final int[] aspectHeights;
    private final EditText widthText;
    private final EditText heightText;

    AspectRatioItemClick(GifEditActivity gifEditActivity, GridView gridView, float[] scales, SeekBar scaleSeekBar, int[] aspectWidths, int[] aspectHeights, EditText widthText, EditText heightText) {
        this.activity = gifEditActivity;
        this.gridView = gridView;
        this.scales = scales;
        this.scaleSeekBar = scaleSeekBar;
        this.aspectWidths = aspectWidths;
        this.aspectHeights = aspectHeights;
        this.widthText = widthText;
        this.heightText = heightText;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        float targetWidth;
        float targetHeight;
        try {
            this.gridView.setSelection(position);
            this.activity.scale = this.scales[position];
            // Progress is the scale times the bar's maximum, truncated, so a scale of 0.5 on a
            // maximum of 100 gives 50.
            this.scaleSeekBar.setProgress((int) (this.activity.scale * this.scaleSeekBar.getMax()));
            int width = this.activity.frameBase.getScaledWidth();
            int height = this.activity.frameBase.getScaledHeight();
            // Index 0 keeps the frame's own proportions, so the target is just the scaled frame
            // size.
            if (this.activity.aspectIndex == 0) {
                targetWidth = width;
                targetHeight = height;
            } else {
                // ratio is the chosen aspect's width over its height. Each target keeps one frame
                // side and derives the other: a 400x300 frame at 16:9 gives a ratio of about 1.78,
                // a targetHeight of 225 and a targetWidth of about 533.
                float ratio = (float) this.aspectWidths[this.activity.aspectIndex] / this.aspectHeights[this.activity.aspectIndex];
                targetHeight = width / ratio;
                targetWidth = ratio * height;
            }
            // When both targets overflow the frame, a warning toast shows and the fields keep
            // their old values.
            if (targetWidth > width && targetHeight > height) {
                Toast.makeText(this.activity, R.string.WARNING_INVALID, Toast.LENGTH_SHORT).show();
            } else {
                int outWidth;
                int outHeight;
                // The derived side that fits inside the frame is used. In the 16:9 example
                // targetWidth is 533, which exceeds 400, so the size is 400 by 225; at scale 0.5
                // the casts give 200 by 112.
                if (targetWidth > width) {
                    outWidth = (int) (width * this.activity.scale);
                    outHeight = (int) (targetHeight * this.activity.scale);
                } else {
                    outWidth = (int) (targetWidth * this.activity.scale);
                    outHeight = (int) (this.activity.scale * height);
                }
                // Sizes are rounded down to even numbers
                outWidth = (outWidth / 2) * 2;
                outHeight = (outHeight / 2) * 2;
                this.widthText.setText(String.valueOf(outWidth));
                this.heightText.setText(String.valueOf(outHeight));
            }
        } catch (Exception e) {
        }
    }
}
