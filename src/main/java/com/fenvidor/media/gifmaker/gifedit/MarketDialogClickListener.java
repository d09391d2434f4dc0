/*
 * Confirms the find-fonts dialog: closes it and starts a market search for fonts, so the fragment
 * gets request code 41 back when that activity returns.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class MarketDialogClickListener implements DialogInterface.OnClickListener {
    final FontItemClickListener owner;

    MarketDialogClickListener(FontItemClickListener fontItemClickListener) {
        this.owner = fontItemClickListener;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.owner.owner.startActivityForResult(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://search?q=font")), 41);
    }
}
