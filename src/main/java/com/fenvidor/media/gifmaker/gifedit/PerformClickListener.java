/*
 * Forwards a click to the current text item's view so that view's own click handler runs. The view
 * must exist when this fires.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;

class PerformClickListener implements View.OnClickListener{

    final HandleLayoutRunnable owner;

    PerformClickListener(HandleLayoutRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.owner.currentItemView.performClick();
    }
}
