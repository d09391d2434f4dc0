package com.fenvidor.media.gifmaker.gifedit;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.Spinner;

class SaveDialogListener implements DialogInterface.OnClickListener {

    final GifFrameFragment fragment;
    private final Spinner spinner;
    private final CheckBox checkBox;
    private final String timestamp;
    private final Activity activity;
    private final String path;

    SaveDialogListener(GifFrameFragment fragment, Spinner spinner, CheckBox checkBox, String timestamp, Activity activity, String path) {
        this.fragment = fragment;
        this.spinner = spinner;
        this.checkBox = checkBox;
        this.timestamp = timestamp;
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        String destFolder = (String)spinner.getSelectedItem();
        // When checked, the frames go into a new subfolder named by the dialog's timestamp inside
        // the chosen folder.
        if (checkBox.isChecked()) {
            destFolder += "/" + timestamp;
        }
        // The default .gif name from showCaptureDialog becomes the base name for the frame files.
        String frameName = path;

        fragment.saveFramesToFolder(activity, destFolder, frameName);

    }
}
