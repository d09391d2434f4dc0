/*
 * Handles the edit toggle. If the filter list is showing, it restores the edit title and hides the
 * list. Otherwise it opens the frame editing fragment on the back stack and logs an analytics
 * event. Any open panel is closed first in both cases.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.TextView;

import com.fenvidor.media.gifmaker.Analytics;
import com.fenvidor.media.gifmaker.view.HorizontalListView;
import com.fenvidor.media.gifmakeruyqt.R;

class EditToggleClick implements View.OnClickListener {
    final GifEditActivity activity;
    private final HorizontalListView filterListView;
    private final TextView titleText;

    EditToggleClick(GifEditActivity gifEditActivity, HorizontalListView horizontalListView, TextView textView) {
        this.activity = gifEditActivity;
        this.filterListView = horizontalListView;
        this.titleText = textView;
    }

    @Override
    public void onClick(View view) {
        this.activity.closePanels();
        // Hiding uses INVISIBLE, so the list keeps its layout space.
        if (this.filterListView.getVisibility() == View.VISIBLE) {
            this.titleText.setText(R.string.edit);
            this.filterListView.setVisibility(View.INVISIBLE);
            return;
        }
        // Playback is reset and paused before the frame fragment is added, so the player is not
        // running under it.
        this.activity.player.reset();
        this.activity.player.pause();
        this.activity.currentFragment = new GifFrameFragment();
        this.activity.getFragmentManager().beginTransaction().add(R.id.fragment_container, this.activity.currentFragment).addToBackStack(null).commit();
        Analytics.trackEvent("GifFrameBase" + this.activity.frameBase.mediaType, "frames", "frame_edit");
    }
}
