/*
 * Dialog button handler that closes the dialog and then passes the stored message, wrapped in a
 * new Exception, to the callback's onFailure. The callback must not be null.
 */
package com.fenvidor.media.gifmaker;

import android.content.DialogInterface;

import com.fenvidor.media.gifmaker.util.ResultCallback;

class ErrorReportListener implements DialogInterface.OnClickListener {
    private final String message;
    private final ResultCallback callback;

    ErrorReportListener(String message, ResultCallback callback) {
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Exception e = new Exception(message);
        callback.onFailure(e);
    }
}
