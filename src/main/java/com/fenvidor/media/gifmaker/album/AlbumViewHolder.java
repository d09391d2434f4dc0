/*
 * Caches the views of one album cell and is stored in the cell's tag, so getView can rebind a
 * recycled cell without looking the views up again.
 */
package com.fenvidor.media.gifmaker.album;

import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

class AlbumViewHolder {

	AlbumViewHolder(AlbumAdapter adapter) {
		this.adapter = adapter;
	}

	public ImageView action;
	public TextView name;
	public ImageView preview;
	public CheckedTextView selected;
	final AlbumAdapter adapter;
}
