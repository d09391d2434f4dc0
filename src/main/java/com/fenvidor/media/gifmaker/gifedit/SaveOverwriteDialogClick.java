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

    SaveOverwriteDialogClick(GifEditActivity gifEditActivity, Spinner spinner, String str, EditText editText) {
        this.activity = gifEditActivity;
        this.folderSpinner = spinner;
        this.defaultFolder = str;
        this.nameText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        String str = (String) this.folderSpinner.getSelectedItem();
        if (this.folderSpinner.getSelectedItemPosition() == 0) {
            str = this.defaultFolder;
        }
        String obj = this.nameText.getText().toString();
        // The typed name is used as is, so an existing file with that name is the target.
        str = new StringBuilder(String.valueOf(str)).append("/").append(obj).append(".gif").toString();
        // Reuses the existing metadata path when there is one. A new .gmd path is derived only
        // when it is null.
        obj = this.activity.frameBase.workPath;
        if (obj == null) {
            obj = PathUtil.buildPath(this.activity, str, ".gmd");
        }
        this.activity.saveGif(str, obj, true);
    }
}
