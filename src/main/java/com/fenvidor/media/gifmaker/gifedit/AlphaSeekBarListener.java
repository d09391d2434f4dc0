/*
 * Keeps the alpha of the text item being edited in step with a seek bar. The value is stored in
 * the item model and, when the item's view is an AutofitTextView, applied to that view too.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.widget.SeekBar;

import com.fenvidor.media.gifmaker.view.autofix.AutofitTextView;

class AlphaSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final DecorateFragment owner;

    AlphaSeekBarListener(DecorateFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // While no text item is selected, moving the bar changes nothing.
        if (owner.currentItem != null) {
            // The seek bar runs opposite to the stored alpha
            owner.currentItem.alpha = 255 - progress;
            // The view's setAlpha takes a fraction, so the 0–255 value is divided by 255. For
            // example, progress 55 gives alpha 200, and the view gets 200/255, about 0.78.
            if (owner.currentItemView != null && owner.currentItemView instanceof AutofitTextView) {
                ((AutofitTextView) owner.currentItemView).setAlpha(owner.currentItem.alpha
                        / 255.0F);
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
