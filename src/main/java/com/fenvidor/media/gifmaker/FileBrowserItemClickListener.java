package com.fenvidor.media.gifmaker;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

/**
 * Navigates the folder list when an entry is clicked.
 */
class FileBrowserItemClickListener implements AdapterView.OnItemClickListener {

	/** The adapter. */
	private final ArrayAdapter adapter;

	/** The list view. */
	private final ListView listView;

	/** The activity. */
	private final Activity activity;

	/** The path text. */
	private final TextView pathText;

	/**
	 * Instantiates a new file browser item click listener.
	 *
	 * @param adapter the adapter
	 * @param listView the list view
	 * @param activity the activity
	 * @param pathText the path text
	 */
	FileBrowserItemClickListener(ArrayAdapter adapter, ListView listView,
			Activity activity, TextView pathText) {
		this.adapter = adapter;
		this.listView = listView;
		this.activity = activity;
		this.pathText = pathText;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The list's tag must hold the current directory path before the first click, or
		// getTag().toString() throws.
		final String dir = (String) adapter.getItem(position);
		final String oldPath = listView.getTag().toString();
		String newPath;
		// ".." climbs one level, for example "/sdcard/DCIM" to "/sdcard". At the root, getParent
		// is null and the path stays the same.
		if ("..".equals(dir)) {
			newPath = new File(oldPath).getParent();
			if (newPath == null) { // root directory reached
				newPath = oldPath; // stay in root diretory
			}
		} else {
			// Other entries are appended as child names, for example "/sdcard" plus "DCIM" gives
			// "/sdcard/DCIM".
			newPath = new StringBuilder(listView.getTag().toString())
					.append(File.separator).append(dir).toString();
		}
		final File newFile = new File(newPath);
		// The list is refilled before the tag and the path label are updated.
		ActionHelper.fillFolderList(activity,
				adapter, newFile);
		listView.setTag(newPath);
		pathText.setText(newPath);
	}
}
