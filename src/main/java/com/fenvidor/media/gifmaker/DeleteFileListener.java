/*
 * Dialog button handler that deletes a media item, first through the content resolver and then as
 * a file on disk, and reports the outcome through ResultCallback.
 */
package com.fenvidor.media.gifmaker;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.fenvidor.media.gifmaker.util.ResultCallback;

import java.io.File;

class DeleteFileListener implements DialogInterface.OnClickListener {
    private final String filePath;
    private final Context context;
    private final ResultCallback callback;
    private final Uri uri;

    DeleteFileListener(Context context, final Uri uri, ResultCallback callback, String path) {
        this.context = context;
        this.uri = uri;
        this.callback = callback;
        this.filePath = path;
    }


    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final ContentResolver cr = context.getContentResolver();
        // When a non-null uri deletes no rows, the handler fails at once without touching the
        // file. A null uri goes straight to the file step.
        if (uri != null && cr.delete(uri, null, null) < 1) {
            callback.onFailure(null);
        } else {
            File file = new File(filePath);
            // A file that is there but can not be removed is reported as a failure.
            if( file != null && file.exists() && !file.delete()) {
                callback.onFailure(null);
                return;
            }
            // A file that is already absent also counts as success, and the result passed is an
            // empty string.
            callback.onSuccess("");
        }
    }
}
