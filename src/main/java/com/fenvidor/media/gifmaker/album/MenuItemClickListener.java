/*
 * Carries out a popup choice for one work entry at a fixed position. The ids match
 * WorkAdapter.showItemMenu: 0 shows the work, 1 opens the editor, 2 deletes and 3 shares. Delete
 * and share first read the work file as JSON into a GifInfo. Delete then removes either only the
 * work file or the recorded GIF as well, and share goes ahead only if the media store has a URI
 * for the GIF.
 */
package com.fenvidor.media.gifmaker.album;

import android.net.Uri;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.fenvidor.media.gifmaker.ActionHelper;
import com.fenvidor.media.gifmaker.gifedit.worker.GifInfo;
import com.fenvidor.media.gifmaker.model.MediaManager;
import com.fenvidor.media.gifmaker.util.FileNames;
import com.fenvidor.media.gifmakeruyqt.R;

class MenuItemClickListener
  implements PopupMenu.OnMenuItemClickListener
{
    MenuItemClickListener(WorkAdapter adapter, int position)
    {
	this.adapter = adapter;
	this.position = position;
    }

    public boolean onMenuItemClick(MenuItem item)
    {
	Uri uri = null;

	String srcPath = this.adapter.fragment.workPaths.get(this.position);
	// The path comes from the adapter's list at the stored position, as that list stands when the
	// item is clicked.
	String workPath = (String) this.adapter.getItem(this.position);

	switch (item.getItemId())
	{ 
	case 0:
	  this.adapter.fragment.startWorkFragment(workPath);
	  break;
	case 1:
	  this.adapter.fragment.openEditor(workPath);
	  break;
	case 2:
	  try
	  {
	    String json = FileNames.readText(this.adapter.fragment.getActivity(), workPath, null);
	    GifInfo info = GifInfo.fromJson(json);
	    // With no parsed info or no GIF path, the dialog deletes only the work file, with no media
	    // URI, and DeleteTempCallback then removes the entry.
	    if (info == null || info.gifPath == null)
	    {
		ActionHelper.showDeleteDialog(this.adapter.fragment.getActivity(), null, workPath, false,
			new DeleteTempCallback(this, workPath, this.position));
	    }
	    else 
	    {
		// Otherwise the dialog targets the recorded GIF, passing its content URI when one was
		// saved and true for the flag. DeleteWorkCallback then removes the work file.
		if (info.resultUri != null)
		   uri = Uri.parse(info.resultUri);
		ActionHelper.showDeleteDialog(this.adapter.fragment.getActivity(), uri, info.gifPath, true,
			new DeleteWorkCallback(this, workPath, this.position));
	    }
	  }catch (Exception e) {
	    // Read or parse errors are only logged here, and no dialog is shown.
	    e.printStackTrace();
	  }
	  break;
	case 3:
	  try
	  {
	    String gifJson = FileNames.readText(this.adapter.fragment.getActivity(), workPath, null);
	    GifInfo info = GifInfo.fromJson(gifJson);
	    // If info is null this throws and the catch below reports it. Sharing happens only when
	    // the media store has a content URI for the GIF path.
	    Uri mediaUri = MediaManager.findContentUri(this.adapter.fragment.getActivity().getContentResolver(), null, info.gifPath);
	    if (mediaUri != null) {
	      this.adapter.fragment.openShare(mediaUri.toString(), info.gifPath);
	    }
	  }
	  catch (Exception e)
	  {
	    e.printStackTrace();
	    // Any exception on the share path shows the invalid-data toast.
	    Toast.makeText(this.adapter.fragment.getActivity(), R.string.WARNING_INVALID, Toast.LENGTH_SHORT).show();
	  }
	}
	return true;
    }


    private final int position;
    final WorkAdapter adapter;
}
