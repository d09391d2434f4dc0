package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Toggles the headerPicFrame check and unchecks the text and sticker headers. The first two
 * panels are GONE at once; the third is toggled by owner.showPicFramePanel.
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
        this.firstPanel.setVisibility(View.GONE);
        this.secondPanel.setVisibility(View.GONE);
        this.owner.showPicFramePanel(this.thirdPanel);
    }
}
