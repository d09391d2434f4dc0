/*
 * Extends a selection over a range on long press. Starting from the last anchor and moving toward
 * the pressed cell, each unchecked position is checked in the grid and added through toggleItem,
 * and the pressed cell then becomes the new anchor. Outside select mode, or with no anchor set, it
 * returns false so the long press is not consumed.
 */
package com.fenvidor.media.gifmaker.album;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;

class AlbumItemLongClickListener implements AdapterView.OnItemLongClickListener {

	AlbumItemLongClickListener(AlbumFragment fragment) {
		this.fragment = fragment;
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (!AlbumFragment.isSelectMode() || this.fragment.anchorPosition < 0) {
			return false;
		}
		SparseBooleanArray checked = this.fragment.gridView.getCheckedItemPositions();
		// toggle every unchecked item between the anchor and the pressed position
		int step = position > this.fragment.anchorPosition ? 1 : -1;
		int current = this.fragment.anchorPosition;
		// With anchor 2 and a press at 5, this loop visits 3, 4 and 5. The anchor itself is never
		// visited.
		while (current != position) {
			current += step;
			if (!checked.get(current)) {
				AlbumFragment.toggleItem(this.fragment.mediaCursor.get(current));
				this.fragment.gridView.setItemChecked(current, true);
			}
		}
		this.fragment.adapter.notifyDataSetInvalidated();
		this.fragment.anchorPosition = position;
		return true;
	}

	final AlbumFragment fragment;
}
