/*
 * A long press asks for confirmation before the current text item is removed. It shows a message
 * dialog with a remove button whose handler is RemoveAllConfirmListener.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.fenvidor.media.gifmaker.ActionHelper;
import com.fenvidor.media.gifmakeruyqt.R;

class RemoveAllLongClickListener implements View.OnLongClickListener{

    final HandleLayoutRunnable owner;

    RemoveAllLongClickListener(HandleLayoutRunnable owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        // Html.fromHtml lets the string resource carry formatting markup.
        Spanned spanned = Html.fromHtml(owner.owner.getString(
                R.string.msg_remove_all));
        ActionHelper.showMessageDialog(owner.owner.getActivity(),
                spanned,
                R.string.remove,
                new RemoveAllConfirmListener(this));
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
