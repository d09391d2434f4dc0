/*
 * Builds list rows of ShareTarget tiles, each label drawn with its icon bounded to an iconSize
 * square. Without a check list, the icon sits above the label. With one, the icon sits to its
 * left, each row shows its target's checked flag, and a tap flips that flag and redraws the list.
 * The ticks therefore live in the ShareTarget objects, not in the recycled views.
 */
package com.fenvidor.media.gifmaker.share;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Checkable;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each target's label with its icon above it, iconSize square. Given a check list (the app
 * chooser), rows show the ticks and a tap toggles them.
 */
class IconTargetAdapter extends ArrayAdapter<ShareTarget> implements View.OnClickListener {
	final ShareActivity activity;
	private final int textViewId;
	private final List<ShareTarget> checkList;
	private final int iconSize;

	IconTargetAdapter(ShareActivity activity, Context context, int resource, int textViewId,
			List<ShareTarget> items, int iconSize) {
		this(activity, context, resource, textViewId, items, null, iconSize);
	}

	IconTargetAdapter(ShareActivity activity, Context context, int resource, int textViewId,
			List<ShareTarget> items, List<ShareTarget> checkList, int iconSize) {
		super(context, resource, textViewId, items);
		this.activity = activity;
		this.textViewId = textViewId;
		this.checkList = checkList;
		this.iconSize = iconSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ShareTarget target = getItem(position);
		TextView text = (TextView) view.findViewById(textViewId);
		if (target.icon != null) {
			// The bounds must be set first, because setCompoundDrawables draws the drawable at its
			// existing bounds. A null icon leaves the label without a picture.
			target.icon.setBounds(0, 0, iconSize, iconSize);
		}
		if (checkList == null) {
			text.setCompoundDrawables(null, target.icon, null, null);
		} else {
			text.setCompoundDrawables(target.icon, null, null, null);
			((Checkable) text).setChecked(target.checked);
			// The tag lets onClick find the row's target without a position, and a recycled view
			// is re-tagged on every getView call.
			view.setTag(target);
			view.setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		ShareTarget target = (ShareTarget) v.getTag();
		target.checked = !target.checked;
		// Redrawing makes getView read the flipped checked flag again.
		notifyDataSetChanged();
	}
}
