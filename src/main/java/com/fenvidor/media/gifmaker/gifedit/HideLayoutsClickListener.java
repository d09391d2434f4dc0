package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Toggles the headerPicFrame check and unchecks the text and sticker headers. 8 is View.GONE, so
 * the first two panels vanish at once; the third is toggled by owner.showPicFramePanel.
 */
class HideLayoutsClickListener implements View.OnClickListener {
    final DecorateFragment owner;
    private final LinearLayout firstPanel;
    private final LinearLayout secondPanel;
    private final LinearLayout thirdPanel;

    HideLayoutsClickListener(DecorateFragment decorateFragment, LinearLayout linearLayout, LinearLayout otherLayout, LinearLayout lastLayout) {
        this.owner = decorateFragment;
        this.firstPanel = linearLayout;
        this.secondPanel = otherLayout;
        this.thirdPanel = lastLayout;
    }

    public void onClick(View view) {
        this.owner.headerText.setChecked(false);
        this.owner.headerSticker.setChecked(false);
        this.owner.headerPicFrame.setChecked(this.owner.headerPicFrame.isChecked() ? false : true);
        this.firstPanel.setVisibility(8);
        this.secondPanel.setVisibility(8);
        this.owner.showPicFramePanel(this.thirdPanel);
    }
}
