/*
 * Asks what to do with a finished GIF, using the uri, path and workPath that newInstance stores in
 * the arguments. onClick reports the choice through WorkListener: share passes uri and path, and
 * edit passes only workPath.
 */
package com.fenvidor.media.gifmaker.gifedit.worker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import java.io.File;

import com.fenvidor.media.gifmakeruyqt.R;

/**
 * Asks whether to share a finished GIF or, when it has a project, edit it. The choice goes to the
 * target fragment when it is a WorkListener, else to the activity.
 */
public class WorkDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

	public static WorkDialogFragment newInstance(String uri, String path, String workPath) {
		WorkDialogFragment fragment = new WorkDialogFragment();
		Bundle args = new Bundle();
		args.putString("uri", uri);
		args.putString("path", path);
		args.putString("workPath", workPath);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Only the last part of path becomes the title, so "/x/y/b.gif" shows "b.gif". path must
		// not be null, because new File(null) throws.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(new File(getArguments().getString("path")).getName())
				.setPositiveButton(R.string.share, this);
		if (getArguments().getString("workPath") != null) {
			builder.setNeutralButton(R.string.edit, this);
		}
		// Cancel has no listener, so it only dismisses the dialog and reports nothing.
		return builder.setNegativeButton(R.string.cancel, null).create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// When the target fragment is not a WorkListener, the activity must implement one, or the
		// cast throws.
		WorkListener listener = getTargetFragment() instanceof WorkListener
				? (WorkListener) getTargetFragment() : (WorkListener) getActivity();
		Bundle args = getArguments();
		if (which == DialogInterface.BUTTON_POSITIVE) {
			listener.onWorkFinished(args.getString("uri"), args.getString("path"), null);
		} else {
			listener.onWorkFinished(null, null, args.getString("workPath"));
		}
	}
}
