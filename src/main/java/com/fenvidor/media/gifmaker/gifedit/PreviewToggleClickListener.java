/*
 * Toggles the crop screen between editing and a preview of the cropped frame. Entering preview
 * crops the current frame with the overlay's rect, cropMode, rotation and matrix. It then hides
 * the overlay and shows the result in previewImage. Leaving preview reloads the frame into
 * cropView and shows the overlay again.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import com.fenvidor.media.gifmaker.util.BitmapUtil;
import com.fenvidor.media.gifmakeruyqt.R;

class PreviewToggleClickListener implements View.OnClickListener {
    final CropGifFragment owner;
    private final TextView previewButton;

    PreviewToggleClickListener(CropGifFragment owner, TextView previewButton) {
        this.owner = owner;
        this.previewButton = previewButton;
    }

    @Override
    public void onClick(View v) {
        if (!owner.previewing) {
            Bitmap bmp = owner.frameSource.getFrameBitmap(owner.frameIndex);
            // Without an overlay the uncropped frame is previewed.
            if (owner.cropOverlay != null) {
                RectF rect = new RectF(owner.cropOverlay.getCropRect());
                bmp = BitmapUtil.crop(bmp, owner.cropMode, rect, owner.rotation, owner.cropOverlay.getCropMatrix(), true);
                owner.cropOverlay.setHidden(true);
                owner.cropOverlay.refresh();
            }
            owner.previewImage.setImageBitmap(bmp);

            owner.cropView.setVisibility(View.INVISIBLE);
            owner.previewImage.setVisibility(View.VISIBLE);

            previewButton.setText(R.string.cancel);
        } else {
            Bitmap bmp = owner.frameSource.getFrameBitmap(owner.frameIndex);
            // The plain frame goes back into cropView before it is made visible again.
            owner.cropView.setImageBitmap(bmp);
            owner.previewImage.setVisibility(View.GONE);
            owner.cropView.setVisibility(View.VISIBLE);

            if (owner.cropOverlay != null) {
                owner.cropOverlay.setHidden(false);
                owner.cropOverlay.refresh();
            }

            previewButton.setText(R.string.preview);

        }
        // Flipped after either branch, so the next click takes the other one, including the click
        // onBackPressed performs.
        owner.previewing = !owner.previewing;
    }
}
