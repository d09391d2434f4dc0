package com.fenvidor.media.gifmaker.gifedit.worker;

import android.view.View;

import com.fenvidor.media.gifmaker.gifedit.GifEditActivity;

/**
 * A tap on a caption over the preview opens the decorate panel on that item (the view tag holds its
 * id) at the current frame.
 */
class TextItemClickListener implements View.OnClickListener {
	final GifPlayer player;

	TextItemClickListener(GifPlayer player) {
		this.player = player;
	}

	@Override
	public void onClick(View v) {
		GifEditActivity.editFrame((GifEditActivity) v.getContext(), player.getCurrentIndex(), (Integer) v.getTag());
	}
}
