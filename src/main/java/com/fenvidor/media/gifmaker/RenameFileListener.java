/*
 * Dialog button handler that renames a media file to the text typed in the EditText. The file
 * stays in the same folder and gets the given extension. The handler then updates the file's
 * MediaStore row and passes the new path, or null on any failure, to the PathCallback.
 */
package com.fenvidor.media.gifmaker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.fenvidor.media.gifmaker.util.FileNames;
import com.fenvidor.media.gifmaker.util.PathCallback;

import java.io.File;

class RenameFileListener implements DialogInterface.OnClickListener {
    private final EditText nameInput;
    private final PathCallback callback;
    private final Uri fileUri;
    private final String filePath;
    private final Activity activity;
    private final String extension;


    RenameFileListener(EditText nameInput, Activity activity, Uri uri, String path, String extension, PathCallback callback) {
        this.nameInput = nameInput;
        this.activity = activity;
        this.fileUri = uri;
        this.filePath = path;
        this.extension = extension;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String newName = nameInput.getText().toString();
        String newPath = renameFile(activity.getContentResolver(), fileUri, filePath, newName, extension);
        callback.onPathReady(newPath);
    }

    private String renameFile(ContentResolver cr, Uri uri, String oldPath, String newName, String extension) {
        String newPath = null;
        File oldFile = new File(oldPath);
        String folderPath = oldFile.getParent();
        // The extension is appended unchanged, so "clip" with ".gif" gives "clip.gif". If a file
        // with that name already exists, FileNames.uniqueName supplies a different name instead.
        File wantedFile = new File(folderPath, newName + extension);
        if (wantedFile.exists()) {
            newName = FileNames.uniqueName(folderPath, newName, extension);
        }
        String newFullName = newName + extension;
        File newFile = new File(folderPath, newFullName);
        // If the file rename fails, the media row is left untouched and null is returned.
        if (oldFile.renameTo(newFile)) {
            ContentValues fileUpdate = new ContentValues(3);
            fileUpdate.put(MediaStore.MediaColumns.TITLE, newName);
            fileUpdate.put(MediaStore.MediaColumns.DISPLAY_NAME, newFullName);
            fileUpdate.put(MediaStore.MediaColumns.DATA, newFile.getAbsolutePath());
            // If no MediaStore row is updated, the file is renamed back to its old name so disk
            // and media database agree, and newPath stays null.
            if (cr.update(uri, fileUpdate, null, null) < 1) {
                newFile.renameTo(oldFile);
            } else {
                newPath = newFile.getAbsolutePath();
            }
        }
        return newPath;
    }
}
