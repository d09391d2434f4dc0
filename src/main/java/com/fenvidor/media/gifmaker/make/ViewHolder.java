/*
 * Holds the child views of one make row, so they are looked up once rather than on every bind. The
 * adapter reference is kept together with them.
 */
package com.fenvidor.media.gifmaker.make;

import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds a make row's child views, found once per inflated row.
 */
class ViewHolder {
    final MakeAdapter adapter;
    ImageView preview;
    ImageView imageAction;
    TextView textName;
    TextView textDesc;
    TextView textAbort;
    TextView textShow;
    TextView textDelete;
    TextView textShare;
    ProgressBar progress;
    CheckedTextView selected;

    ViewHolder(MakeAdapter adapter) {
        this.adapter = adapter;
    }
}
