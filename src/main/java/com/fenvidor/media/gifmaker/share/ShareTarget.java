package com.fenvidor.media.gifmaker.share;

import android.graphics.drawable.Drawable;

/**
 * One app tile: its label and icon, its package (null for the add tile) and whether it is ticked.
 */
class ShareTarget {
	final String label;
	final Drawable icon;
	final String packageName;
	boolean checked;

	ShareTarget(String label, Drawable icon, String packageName, boolean checked) {
		this.label = label;
		this.icon = icon;
		this.packageName = packageName;
		this.checked = checked;
	}

	@Override
	public String toString() {
		return label;
	}
}
