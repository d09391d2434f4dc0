package com.fenvidor.media.gifmaker.gifedit.deco;

import android.net.Uri;

import com.fenvidor.media.gifmaker.util.UriUtils;

/**
 * Puts the icon of a reopened project back at its saved place, size and angle once the views
 * have their sizes.
 */
class IconLayoutRunnable implements Runnable {
    final PhotoDecoActivity owner;
    private final Uri decoUri;

    IconLayoutRunnable(PhotoDecoActivity owner, Uri uri) {
        this.owner = owner;
        decoUri = uri;
    }

    public void run() {
        float scale = owner.viewScale();
        owner.iconView.setTranslationX(UriUtils.getX(decoUri) * scale);
        owner.iconView.setTranslationY(UriUtils.getY(decoUri) * scale);
        if (owner.iconView.getWidth() > 0) {
            owner.seekSize.setProgress(Math.round(100 * UriUtils.getWidth(decoUri) * scale / owner.iconView.getWidth()));
        }
        owner.seekRotation.setProgress(UriUtils.getOrientation(decoUri));
    }
}
