/*
 * Dialog button handler that only closes the dialog it was clicked in.
 */
package com.fenvidor.media.gifmaker;

import android.content.DialogInterface;

class DismissListener2 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
