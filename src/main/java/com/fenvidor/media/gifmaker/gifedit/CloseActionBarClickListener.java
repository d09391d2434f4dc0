package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;

class CloseActionBarClickListener implements View.OnClickListener {

    final DecorateFragment owner;

    CloseActionBarClickListener(DecorateFragment owner) {
        this.owner = owner;
    }

    /**
     * Closes the paste action bar.
     */
    @Override
    public void onClick(View v) {
        owner.hideActionBar();
    }
}
