/*
 * Saves the edit under the typed name without making it unique, so an existing file of that name
 * is targeted. It calls saveGif with true. The frame base's existing work path is kept when it has
 * one.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenvidor.media.gifmaker.util.PathUtil;

class SaveOverwriteDialogClick implements DialogInterface.OnClickListener {
    final GifEditActivity activity;
    private final Spinner folderSpinner;
    private final String defaultFolder;
    private final EditText nameText;

    SaveOverwriteDialogClick(GifEditActivity gifEditActivity, Spinner folderSpinner, String defaultFolder, EditText nameText) {
        this.activity = gifEditActivity;
        this.folderSpinner = folderSpinner;
        this.defaultFolder = defaultFolder;
        this.nameText = nameText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        String folder = (String) this.folderSpinner.getSelectedItem();
        // As in the new file dialog, position 0 uses the default folder passed in.
        if (this.folderSpinner.getSelectedItemPosition() == 0) {
            folder = this.defaultFolder;
        }
        String name = this.nameText.getText().toString();
        String gifPath = folder + "/" + name + ".gif";
        String workPath = this.activity.frameBase.workPath;
        // A ".gmd" path is built from the GIF path only when the frame base has no work path yet.
        if (workPath == null) {
            workPath = PathUtil.buildPath(this.activity, gifPath, ".gmd");
        }
        this.activity.saveGif(gifPath, workPath, true);
    }
}
