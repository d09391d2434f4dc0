/*
 * Reads the file path kept in the tapped cross's tag and opens a delete dialog for it; on success
 * StickerDeletedCallback reloads the list.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;

import com.fenvidor.media.gifmaker.ActionHelper;

class RemoveFrameClickListener implements View.OnClickListener {
    final FrameAdapter owner;

    RemoveFrameClickListener(FrameAdapter frameAdapter) {
        this.owner = frameAdapter;
    }

    public void onClick(View view) {
        String filePath = (String) view.getTag();
        ActionHelper.showDeleteDialog(this.owner.context, null, filePath, false, new StickerDeletedCallback(this));
    }
}
