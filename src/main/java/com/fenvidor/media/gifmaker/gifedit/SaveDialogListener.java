/*
 * Handles OK in the capture dialog: it works out the destination folder from the dialog's controls
 * and asks the fragment to save the selected frames there.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.Spinner;

class SaveDialogListener implements DialogInterface.OnClickListener {

    final GifFrameFragment fragment;
    private final Spinner spinner;
    private final CheckBox newFolderCheck;
    private final String timestamp;
    private final Activity activity;
    /**
     * This carries the default name that showCaptureDialog worked out, used as the prefix of each
     * saved file.
     */
    private final String frameName;

    SaveDialogListener(GifFrameFragment fragment, Spinner spinner, CheckBox newFolderCheck, String timestamp, Activity activity, String frameName) {
        this.fragment = fragment;
        this.spinner = spinner;
        this.newFolderCheck = newFolderCheck;
        this.timestamp = timestamp;
        this.activity = activity;
        this.frameName = frameName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // The spinner holds the two folder strings that showCaptureDialog set up.
        String destFolder = (String)spinner.getSelectedItem();
        if (newFolderCheck.isChecked()) {
            // With the box checked, frames go into a new subfolder named by the dialog's
            // timestamp, which saveFramesToFolder creates.
            destFolder += "/" + timestamp;
        }
        fragment.saveFramesToFolder(activity, destFolder, frameName);

    }
}
