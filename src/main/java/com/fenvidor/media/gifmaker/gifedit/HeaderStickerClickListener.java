package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.LinearLayout;

class HeaderStickerClickListener implements View.OnClickListener {

    final DecorateFragment owner;
    private final LinearLayout firstPanel;
    private final LinearLayout secondPanel;
    private final LinearLayout targetPanel;

    HeaderStickerClickListener(DecorateFragment owner, LinearLayout firstPanel, LinearLayout secondPanel, LinearLayout targetPanel) {
        this.owner = owner;
        this.firstPanel = firstPanel;
        this.secondPanel = secondPanel;
        this.targetPanel = targetPanel;
    }

    /**
     * The sticker header's checked state flips and the text header is unchecked. Both other panels
     * are hidden before the sticker panel is shown for a new sticker.
     */
    @Override
    public void onClick(View v) {
        owner.headerSticker.setChecked(!owner.headerSticker.isChecked());
        owner.headerText.setChecked(false);
        firstPanel.setVisibility(View.GONE);
        secondPanel.setVisibility(View.GONE);
        owner.showStickerPanel(targetPanel, null, null);
    }
}
