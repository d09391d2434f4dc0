/*
 * Receives the path chosen in the rename dialog and, when it is non-null, makes it the activity's
 * media path.
 */
package com.fenvidor.media.gifmaker.share;

import com.fenvidor.media.gifmaker.util.PathCallback;

class RenameCallback implements PathCallback<String> {
	final RenameClickListener owner;

	RenameCallback(RenameClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onPathReady(String newPath) {
		if (newPath != null)
			owner.activity.mediaPath = newPath;
	}
}
