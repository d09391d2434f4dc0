/*
 * Shows the filter list and logs a filter analytics event. It does not close panels or touch the
 * player, unlike the other toolbar handlers.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.TextView;

import com.fenvidor.media.gifmaker.Analytics;
import com.fenvidor.media.gifmaker.view.HorizontalListView;
import com.fenvidor.media.gifmakeruyqt.R;

class FilterButtonClick implements View.OnClickListener {
    final GifEditActivity activity;
    private final TextView titleText;
    private final HorizontalListView filterListView;

    FilterButtonClick(GifEditActivity gifEditActivity, TextView textView, HorizontalListView horizontalListView) {
        this.activity = gifEditActivity;
        this.titleText = textView;
        this.filterListView = horizontalListView;
    }

    @Override
    public void onClick(View view) {
        // Shows the filter list under the sheets title. EditToggleClick hides
        // it again on its next tap.
        this.titleText.setText(R.string.sheets);
        this.filterListView.setVisibility(View.VISIBLE);
        // The event category joins "GifFrameBase" with the frame base's media type.
        Analytics.trackEvent("GifFrameBase" + this.activity.frameBase.mediaType, "filter", "frame_edit");
    }
}
