/*
 * Applies the tapped picture frame to the gif being decorated. The path goes into
 * gifInfo.picFramePath, the decoded bitmap becomes itemFrame's foreground, and the panel closes
 * with its header unchecked.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.fenvidor.media.gifmaker.util.BitmapUtil;

import java.io.File;

class PicFrameItemClickListener implements AdapterView.OnItemClickListener {

    final DecorateFragment owner;
    private final View panel;

    PicFrameItemClickListener(DecorateFragment owner, View panel) {
        this.owner = owner;
        this.panel = panel;
    }

    /**
     * Makes the tapped picture the gif's frame, drawn over the preview; the empty entry removes it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = owner.picFrames.get(position);
        // TextUtils.isEmpty also covers null, so both a null and an empty entry clear the frame.
        owner.gifInfo.picFramePath = TextUtils.isEmpty(path) ? null : path;
        BitmapDrawable drawable = null;
        if (owner.gifInfo.picFramePath != null) {
            Bitmap bitmap = BitmapUtil.decodeUri(320, 196608, Uri.fromFile(new File(path)),
                    owner.getActivity().getContentResolver(), false);
            // If decoding fails, the foreground is still cleared while picFramePath keeps the
            // path.
            if (bitmap != null) {
                drawable = new BitmapDrawable(owner.getResources(), bitmap);
            }
        }
        owner.itemFrame.setForeground(drawable);
        // Set both when a frame is chosen and when it is removed.
        owner.applied = true;
        owner.headerPicFrame.setChecked(false);
        panel.setVisibility(View.GONE);
    }
}
