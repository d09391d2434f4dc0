package com.fenvidor.media.gifmaker.gifedit.view;

/**
 * Joins a CropImageView to its owner: the view asks whether cropping is enabled and whether the
 * shape changed, hands over the overlay it built, and reports a finished drag.
 */
public interface CropActionListener {

    boolean isCropEnabled();

    boolean isCropChanged();

    void setCropChanged(boolean changed);

    void setCropOverlay(CropOverlay cropOverlay);

    void onCropRectChanged();
}
