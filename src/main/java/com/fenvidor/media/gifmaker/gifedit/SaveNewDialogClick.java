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

    SaveNewDialogClick(GifEditActivity gifEditActivity, Spinner spinner, String str, EditText editText) {
        this.activity = gifEditActivity;
        this.folderSpinner = spinner;
        this.defaultFolder = str;
        this.nameText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        String str = (String) this.folderSpinner.getSelectedItem();
        // Position 0 is the default entry, replaced by the real default folder path.
        if (this.folderSpinner.getSelectedItemPosition() == 0) {
            str = this.defaultFolder;
        }
        String obj = this.nameText.getText().toString();
        // uniqueName gets the folder, the typed name and the extension. ".gif" is appended again
        // afterwards, and the .gmd metadata path is built from the full gif path.
        obj = new StringBuilder(String.valueOf(str)).append("/").append(FileNames.uniqueName(str, obj, ".gif")).append(".gif").toString();
        // Passes false. SaveOverwriteDialogClick passes true.
        this.activity.saveGif(obj, PathUtil.buildPath(this.activity, obj, ".gmd"), false);
    }
}
