/*
 * Saves the edit to a new file. It dismisses the dialog, builds the GIF path from the chosen
 * folder and a name made unique in that folder, derives a ".gmd" work path from it, and calls
 * saveGif with false, where the overwrite handler passes true.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenvidor.media.gifmaker.util.FileNames;
import com.fenvidor.media.gifmaker.util.PathUtil;

class SaveNewDialogClick implements DialogInterface.OnClickListener {
    final GifEditActivity activity;
    private final Spinner folderSpinner;
    private final String defaultFolder;
    private final EditText nameText;

    SaveNewDialogClick(GifEditActivity gifEditActivity, Spinner folderSpinner, String defaultFolder, EditText nameText) {
        this.activity = gifEditActivity;
        this.folderSpinner = folderSpinner;
        this.defaultFolder = defaultFolder;
        this.nameText = nameText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        String folder = (String) this.folderSpinner.getSelectedItem();
        // Spinner position 0 stands for the default folder passed in, not for its displayed text.
        if (this.folderSpinner.getSelectedItemPosition() == 0) {
            folder = this.defaultFolder;
        }
        String name = this.nameText.getText().toString();
        // The name typed in is passed to FileNames.uniqueName with the folder and extension, and
        // ".gif" is added to the result.
        String gifPath = folder + "/" + FileNames.uniqueName(folder, name, ".gif") + ".gif";
        this.activity.saveGif(gifPath, PathUtil.buildPath(this.activity, gifPath, ".gmd"), false);
    }
}
