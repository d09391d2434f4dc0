/*
 * Holds the views of one work cell, filled once when the cell is inflated and stored in its tag so
 * WorkAdapter.getView can rebind a recycled cell. The adapter writes only to name, desc, action
 * and preview.
 */
package com.fenvidor.media.gifmaker.album;

import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class WorkViewHolder
{

    WorkViewHolder(WorkAdapter adapter)
    {
	this.adapter = adapter;
    }

    public ImageView action;
    public TextView desc;
    public TextView name;
    public ImageView preview;
    public ProgressBar progress;
    public CheckedTextView selected;
    final WorkAdapter adapter;
}
