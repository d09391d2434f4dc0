/*
 * Switches the decoration area to a target panel and shows it through the fragment's
 * showTextPanel, passing null for the other two arguments.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.LinearLayout;

class TogglePanelsClickListener implements View.OnClickListener{

    final DecorateFragment owner;
    private final LinearLayout firstPanel;
    private final LinearLayout secondPanel;
    private final LinearLayout targetPanel;

    TogglePanelsClickListener(DecorateFragment owner, LinearLayout firstPanel, LinearLayout secondPanel, LinearLayout targetPanel) {
        this.owner = owner;
        this.firstPanel = firstPanel;
        this.secondPanel = secondPanel;
        this.targetPanel = targetPanel;
    }

    @Override
    public void onClick(View v) {
        // The text header is toggled, so repeated taps alternate its checked state. The sticker
        // header is always unchecked, and both other panels are hidden.
        owner.headerText.setChecked(!owner.headerText.isChecked());
        owner.headerSticker.setChecked(false);
        firstPanel.setVisibility(View.GONE);
        secondPanel.setVisibility(View.GONE);
        owner.showTextPanel(targetPanel, null, null);
    }
}
