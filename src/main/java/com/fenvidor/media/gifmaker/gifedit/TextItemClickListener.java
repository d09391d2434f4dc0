package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;

import com.fenvidor.media.gifmakeruyqt.R;

class TextItemClickListener implements View.OnClickListener {

    final DecorateFragment owner;

    TextItemClickListener(DecorateFragment owner) {
        this.owner = owner;
    }

    /**
     * Makes the tapped caption the current item, lays out its handles and opens the text panel on
     * it.
     */
    @Override
    public void onClick(View v) {
        owner.currentItem = owner.findTextItem((Integer) v.getTag());
        owner.currentItemView = v;
        v.post(owner.layoutRunnable);
        owner.headerText.setChecked(true);
        owner.showTextPanel(owner.headerPanel.findViewById(R.id.panel_autofit), null, owner.currentItem);
    }
}
