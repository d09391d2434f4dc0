/*
 * Sets the stroke width of the text item being edited from the seek bar and mirrors it on the live
 * AutofitTextView.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.widget.SeekBar;

import com.fenvidor.media.gifmaker.view.autofix.AutofitTextView;

class StrokeWidthSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final DecorateFragment owner;

    StrokeWidthSeekBarListener(DecorateFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Requires currentItem to be set. Progress is stored unscaled as the width, so progress 4
        // gives width 4.
        owner.currentItem.strokeWidth = progress;
        if (owner.currentItemView != null && owner.currentItemView instanceof AutofitTextView){
            ((AutofitTextView) owner.currentItemView).setStrokeWidth(owner.currentItem.strokeWidth);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
