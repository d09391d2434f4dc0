package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.LinearLayout;

class TogglePanelsClickListener implements View.OnClickListener{

    final DecorateFragment owner;
    private final LinearLayout firstPanel;
    private final LinearLayout secondPanel;
    private final LinearLayout targetPanel;

    TogglePanelsClickListener(DecorateFragment d, LinearLayout a, LinearLayout b, LinearLayout c) {
        owner = d;
        firstPanel = a;
        secondPanel = b;
        targetPanel = c;
    }

    /**
     * The text header's checked state flips, while the sticker header is always unchecked. Both
     * other panels are hidden before the target panel is shown.
     */
    @Override
    public void onClick(View v) {
        owner.headerText.setChecked(!owner.headerText.isChecked());
        owner.headerSticker.setChecked(false);
        firstPanel.setVisibility(View.GONE);
        secondPanel.setVisibility(View.GONE);
        owner.showTextPanel(targetPanel, null, null);
    }
}
