/*
 * Opens the resolution panel if closePanels reports that nothing was open. It slides the panel in,
 * records it as the open panel, raises it above its siblings and tells the activity it is shown.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.fenvidor.media.gifmakeruyqt.R;

class ResolutionPanelClick implements View.OnClickListener {
    final GifEditActivity activity;

    ResolutionPanelClick(GifEditActivity gifEditActivity) {
        this.activity = gifEditActivity;
    }

    @Override
    public void onClick(View view) {
        if (!this.activity.closePanels()) {
            ViewGroup viewGroup = (ViewGroup) this.activity.findViewById(R.id.panel_resolution);
            viewGroup.setAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.slide_in_down));
            viewGroup.setVisibility(View.VISIBLE);
            this.activity.openPanel = viewGroup;
            // bringToFront reorders the panel to the top of its parent's drawing order, so other
            // views in that parent do not cover it.
            viewGroup.bringToFront();
            this.activity.onResolutionPanelShown();
        }
    }
}
