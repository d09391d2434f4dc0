/*
 * Dialog button handler that closes the dialog and then asks the given PremiumChecker to verify
 * premium status. If no checker was supplied, it shows a long warning toast on the activity
 * instead.
 */
package com.fenvidor.media.gifmaker;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.fenvidor.media.gifmaker.util.PremiumChecker;
import com.fenvidor.media.gifmakeruyqt.R;

class ConfirmListener implements DialogInterface.OnClickListener {
    private final PremiumChecker callback;
    private final Activity activity;

    ConfirmListener(PremiumChecker checker, Activity activity) {
        this.callback = checker;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (callback != null) {
            callback.verifyPremium();
        } else {
            Toast.makeText(activity, R.string.WARNING_INVALID, Toast.LENGTH_LONG).show();
        }
    }
}
