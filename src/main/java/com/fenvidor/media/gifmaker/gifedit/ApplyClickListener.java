package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.EditText;

import com.fenvidor.media.gifmaker.util.Logger;
import com.fenvidor.media.gifmakeruyqt.R;

/**
 * Takes the typed width and height, rounded down to even, as the crop size and redraws the
 * overlay with it.
 */
class ApplyClickListener implements View.OnClickListener {
    final CropGifFragment owner;

    ApplyClickListener(CropGifFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        try {
            // Non-numeric text throws and is only logged; zero or negative sizes are ignored.
            int w = Integer.parseInt(((EditText) owner.contentView.findViewById(R.id.edit_width)).getText().toString()) / 2 * 2;
            int h = Integer.parseInt(((EditText) owner.contentView.findViewById(R.id.edit_height)).getText().toString()) / 2 * 2;
            if (w > 0 && h > 0) {
                owner.cropWidth = w;
                owner.cropHeight = h;
                owner.updateSizeText(true);
                owner.applyCropSettings(null);
                owner.refreshPreview();
                owner.hideSidePanels();
                owner.cropApplied = true;
            }
        } catch (Exception e) {
            Logger.error("CropGifFragment", e, " size ");
        }
    }
}
