/*
 * After a delete succeeds, reloads the fragment's stickers from local files and refreshes the
 * frame adapter; failure and progress calls do nothing.
 */
package com.fenvidor.media.gifmaker.gifedit;

import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.util.ResultCallback;

class StickerDeletedCallback implements ResultCallback<String> {
    final RemoveFrameClickListener owner;

    StickerDeletedCallback(RemoveFrameClickListener removeFrameClickListener) {
        this.owner = removeFrameClickListener;
    }

    public void onSuccess(String result) {
        // Refilled in place, so every holder of this list object sees the new files.
        this.owner.owner.owner.stickers.clear();
        this.owner.owner.owner.stickers.addAll(GifApp.listLocalFiles(this.owner.owner.owner.getActivity()));
        this.owner.owner.notifyDataSetChanged();
    }

    public void onFailure(Throwable error) {
    }

    public void onUpdate(Object... values) {
    }
}
