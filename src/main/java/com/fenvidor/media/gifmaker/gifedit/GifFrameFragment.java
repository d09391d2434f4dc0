/*
 * Hosts the frame grid of a GIF edit session. It copies the session's frames into a working list,
 * shows them through FrameAdapter2, and wires the click, long-click, drag, toolbar and popup
 * listeners that select, reorder, copy, move, hide, delete and import frames. Those listeners
 * change the shared frames and frameAdapter fields directly. The grid's selected flag and the move
 * and copy toolbar checks carry the paste mode between ToolbarClickListener, FrameClickListener
 * and pasteAt. Edits stay in the working list until applyChanges copies it into the session, and
 * selected frames can also be rendered to JPEG files through the capture dialog.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.Toast;

import com.fenvidor.media.gifmaker.FragmentBase;
import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.gifedit.worker.GifFrame;
import com.fenvidor.media.gifmaker.gifedit.worker.GifInfo;
import com.fenvidor.media.gifmaker.gifedit.worker.GifPlayer;
import com.fenvidor.media.gifmaker.model.MediaManager;
import com.fenvidor.media.gifmaker.model.cache.FrameGrabber;
import com.fenvidor.media.gifmakeruyqt.R;
import com.fenvidor.media.gifmaker.util.BitmapUtil;
import com.fenvidor.media.gifmaker.util.FileNames;
import com.fenvidor.media.gifmaker.util.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GifFrameFragment extends FragmentBase {

    /**
     * Log tag, also used by FrameDragListener.
     */
    static String TAG = "GifFrameFragment";

    protected GifInfo       session;
    protected FrameGrabber  frameCache;
    protected FrameAdapter2 frameAdapter;
    /**
     * Working copy of the session's frames; the grid adapter and every listener in this package
     * read and change this same list.
     */
    protected ArrayList<GifFrame> frames = new ArrayList<>();
    Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        activity = getActivity();
        // The casts here and in onCreateView and saveFramesToFolder require the host to be a
        // GifEditActivity, or they throw ClassCastException.
        session = ((GifEditActivity) activity).getWorkInfo();
        if (null == session) {
            Toast.makeText(getActivity(), R.string.WARNING_INVALID, Toast.LENGTH_LONG).show();
            // With no session, the fragment returns at once and frames stays the empty list from
            // the field initializer.
            returnResult(null, null);
        } else {
            // A fresh list is filled, so grid edits leave session.gifFrames untouched until
            // applyChanges.
            frames = new ArrayList<GifFrame>();
            if (null != session.gifFrames) {
                frames.addAll(session.gifFrames);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_frames, null);
        rootView.setBackgroundColor(Color.DKGRAY);
        // The activity's thumbnail cache must be ready before the view is created, because
        // setupGrid hands it to the adapter.
        frameCache = ((GifEditActivity) activity).thumbCache;

        // setup grid
        int thumbWidth = ((GifEditActivity) activity).thumbWidth;
        setupGrid(thumbWidth);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleRes(R.string.frame_view);
        setLeftMode(true);
        setRightMode(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // The first back press only cancels a selection. A later press leaves with the "frames"
        // result, and this path does not copy the working list into the session, unlike
        // applyChanges.
        if (frameAdapter.hasSelection()) {
            // In selection mode, de-select current selection
            frameAdapter.clearSelection();
        } else {
            // Return modified frames as result
            returnResult("frames", null);
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_frame, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_select_all:
                frameAdapter.selectAll();
                return true;
            case R.id.menu_unselect_all:
                frameAdapter.clearSelection();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the adapter over the shared frames list and attaches every grid and toolbar listener;
     * onCreateView calls it once.
     */
    private void setupGrid(int thumbWidth) {
        frameAdapter = new FrameAdapter2(activity, frames, frameCache, thumbWidth);

        GridView gridView = (GridView) rootView.findViewById(R.id.grid_frames);
        gridView.setColumnWidth(thumbWidth);
        gridView.setAdapter(frameAdapter);
        // The selected flag starts out true, which means taps toggle selection;
        // ToolbarClickListener clears it to arm a paste.
        gridView.setSelected(true);
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        gridView.setSelector(R.drawable.selector_holo_blue);
        gridView.setDrawSelectorOnTop(true);

        gridView.setOnItemClickListener(new FrameClickListener(this, gridView));
        gridView.setOnItemLongClickListener(new FrameLongClickListener(this));
        gridView.setOnDragListener(new FrameDragListener(this, gridView));

        // Setup toolbar listener
        ToolbarClickListener toolbarClickListener = new ToolbarClickListener(this, gridView);
        rootView.findViewById(R.id.text_add).setOnClickListener(toolbarClickListener);
        rootView.findViewById(R.id.text_move).setOnClickListener(toolbarClickListener);
        rootView.findViewById(R.id.text_copy).setOnClickListener(toolbarClickListener);
        rootView.findViewById(R.id.text_hide).setOnClickListener(toolbarClickListener);
        rootView.findViewById(R.id.text_capture).setOnClickListener(toolbarClickListener);
    }

    // Paste selected frame according to the mode the toolbar is in
    final void pasteAt(int position) {
        // A position past the last index is ignored. A negative one, from a tap or drop outside
        // every cell, means the end of the list.
        if (position > frames.size() - 1) {
            // invalid position
            return;
        }

        List<GifFrame> selectedFrames = frameAdapter.getSelectedFrames();
        CheckedTextView moveView = (CheckedTextView) rootView.findViewById(R.id.text_move);
        CheckedTextView copyView = (CheckedTextView) rootView.findViewById(R.id.text_copy);

        // Copy inserts clones of the selected frames at the target and leaves the originals in
        // place. Inserting from the last selected frame down to the first at one fixed index keeps
        // their order: [A,B,C] with A and C selected and position 1 gives [A,A',C',B,C].
        if (copyView.isChecked()) {
            if (position < 0) {
                position = frames.size();
            }

            int index = selectedFrames.size();
            while (index > 0) {
                index--;
                GifFrame frame = selectedFrames.get(index);
                GifFrame clone = frame.copy();
                frames.add(position, clone);
            }
        } else {
            // Move drops every selected frame except the target, then looks up the target's index
            // again, because removals before it shift it left. E.g. [A,B,C,D], select A,B, target
            // D: [C,D], D at 1, giving [C,A',B',D]. With no target (a negative position) every
            // selected frame goes and the copies are appended.
            int index = -1;
            GifFrame frame = null;
            // This branch also runs when neither toolbar mode is checked, as for a drop from
            // FrameDragListener while frames are selected.
            if (position >= 0) {
                frame = frames.get(position);
            }

            index = selectedFrames.size();
            while (index > 0) {
                index--;
                GifFrame select = selectedFrames.get(index);
                if (select != frame) {
                    frames.remove(select);
                }
            }

            if (frame != null) {
                position = frames.indexOf(frame);
                // If the target was itself selected, it is removed too, and the clones take its
                // index.
                if (selectedFrames.contains(frame)) {
                    frames.remove(frame);
                }
            }

            if (position < 0) {
                position = frames.size();
            }

            int selectedCount = selectedFrames.size();
            while (selectedCount > 0) {
                // insert from last in selected frames
                selectedCount--;
                GifFrame selectedFrame = selectedFrames.get(selectedCount);
                GifFrame clone = selectedFrame.copy();
                frames.add(position, clone);
            }
        }

        frameAdapter.clearSelection();
        frameAdapter.notifyDataSetChanged();
        // Clearing both checks ends paste mode; the caller sets the grid's selected flag back.
        moveView.setChecked(false);
        copyView.setChecked(false);
    }

    protected void showAddMenu(View anchor) {
        PopupMenu addMenu = new PopupMenu(context, anchor);
        Menu menu = addMenu.getMenu();
        // Item ids 0 and 1 are the cases AddSourceMenuListener switches on.
        menu.add(Menu.NONE, 0, Menu.NONE, R.string.from_photos);
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.gif);
        addMenu.setOnMenuItemClickListener(new AddSourceMenuListener(this));
        addMenu.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_FIRST_USER is checked before requestCode, so any child returning it finishes the host
        // with an output path. Without data it falls back to session.gifPath.
        if (resultCode == Activity.RESULT_FIRST_USER) {
            // Return the output path to the caller
            Intent intent = new Intent();
            if (data != null) {
                intent.putExtra("output", data.getStringExtra("path"));
            } else {
                intent.putExtra("output", session.gifPath);
            }
            activity.setResult(resultCode, intent);
            activity.finish();

        } else if (requestCode == 6 || requestCode == 8) {
            // Import from photo (6) or gif file (8)
            if (resultCode == Activity.RESULT_OK) {
                // A GIF import (code 8) is built as type 0 and a photo import (code 6) as type 2;
                // only type 0 also clears the frame cache's decoder below.
                final int type = (requestCode == 8) ? 0 : 2;

                List<Uri> imageUris = null;
                if (data != null) {
                    // A single pick arrives as the intent's data, and a multiple pick arrives as
                    // an EXTRA_STREAM list.
                    Uri uri = data.getData();
                    if (uri != null) {
                        // From select image
                        imageUris = new ArrayList<Uri>();
                        imageUris.add(uri);
                    } else {
                        // From select images
                        imageUris = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    }
                }

                // Nothing is imported when the result carries no URIs.
                if (imageUris == null || imageUris.size() == 0) {
                    return;
                }

                // A null result from buildFrames ends the import without any message.
                final List<GifFrame> sources = session.buildFrames(imageUris, type);
                if (sources != null) {
                    List<String> paths = new ArrayList<String>();
                    for (GifFrame frame : sources) {
                        paths.add(frame.uri);
                    }

                    // First clear selection
                    frameAdapter.clearSelection();

                    if (type == 0) {
                        frameCache.clearDecoder();
                    }

                    // The dialog stays up until ImportCallback counts one update for each path, or
                    // until a failure.
                    final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, null);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    // The built frames join the list only in ImportCallback, after the cache has
                    // reported one update for each path.
                    frameCache.loadImages(paths, new ImportCallback(this, dialog, sources, paths));
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //----------------------------------------
    // Toolbar methods
    //----------------------------------------
    protected void showHideMenu() {
        // The menu is anchored to the hide toolbar item even when FrameDragListener opens it.
        PopupMenu hiddenMenu = new PopupMenu(activity, rootView.findViewById(R.id.text_hide));

        Menu menu = hiddenMenu.getMenu();
        menu.add(Menu.NONE, 0, Menu.NONE, R.string.show);
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.hide);
        // Ids 0, 1 and 2 are the cases FrameMenuListener switches on; only the delete item gets
        // order 1, so it sorts after the other two.
        menu.add(Menu.NONE, 2, 1, R.string.delete);
        hiddenMenu.setOnMenuItemClickListener(new FrameMenuListener(this));
        hiddenMenu.show();
    }

    @Override
    public void applyChanges() {
        // save frames back to session
        session.gifFrames.clear();
        session.gifFrames.addAll(frames);

        // return the result
        returnResult("frames", null);
    }

    //--------------------------------
    // Create an alert dialog
    //--------------------------------

    public void showCaptureDialog() {
        // This local activity shadows the field; both refer to the host while the fragment is
        // attached.
        final Activity activity = getActivity();

        View dialogView = ((LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_save_gif, null);

        final Spinner spinner = (Spinner) dialogView.findViewById(R.id.spinner_path);
        final EditText editFileName = (EditText) dialogView.findViewById(R.id.edit_file_name);
        // The check_overwrite box is reused as the "new folder" switch, checked by default and
        // labelled with the timestamp folder name.
        final CheckBox newFolderCheck = (CheckBox) dialogView.findViewById(R.id.check_overwrite);

        final String dateTimePattern = "yyyyMMdd_HHmmss";
        final String timestamp = new SimpleDateFormat(dateTimePattern,
                Locale.getDefault()).format(new Date());

        editFileName.setVisibility(View.GONE);
        newFolderCheck.setVisibility(View.VISIBLE);
        newFolderCheck.setText(getString(R.string.new_folder) + " (" + timestamp + ")");
        newFolderCheck.setChecked(true);
        newFolderCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        // The default name and the second folder come from the source file when there is one. A
        // source ".../clip.mp4" gives the base name "clip" in that file's folder, passed to
        // FileNames.uniqueName with ".gif". Otherwise the timestamp is the base name in the root
        // folder.
        String rootDir = GifApp.getRootDir();
        String gifFolder = rootDir;
        String defaultName;
        if (session.sourcePath != null) {
            File src = new File(session.sourcePath);
            String parent = src.getParent();
            String name = src.getName();
            int dotIdx = name.lastIndexOf(".");
            if (dotIdx != -1) {
                name = name.substring(0, dotIdx);
            }
            defaultName = FileNames.uniqueName(parent, name, ".gif");
            gifFolder = parent;
        } else {
            defaultName = FileNames.uniqueName(gifFolder, timestamp, ".gif");
        }

        // The spinner lists the capture folder under the root first, making it the default choice,
        // and gifFolder second.
        String[] items = new String[] {rootDir + "/capture", gifFolder};

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_item, items);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

        // defaultName becomes the file-name prefix of every saved frame.
        DialogInterface.OnClickListener onOK = new SaveDialogListener(
                this, spinner, newFolderCheck, timestamp, activity, defaultName);
        DialogInterface.OnClickListener onCancel = new DialogDismissListener(this);

        // Create an alert dialog builder
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(R.string.msg_captures);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setPositiveButton(R.string.ok, onOK);
        dialogBuilder.setNegativeButton(R.string.cancel, onCancel);
        dialogBuilder.show();
    }

    /**
     * Runs after the dialog's OK. Each selected frame is rendered with the activity's previewer,
     * written as a JPEG at quality 100 into destFolder, and registered through MediaManager, and
     * then its bitmap is recycled.
     */
    final void saveFramesToFolder(Activity activity, String destFolder, String frameName) {
        GifPlayer player = ((GifEditActivity)activity).getPreviewer();

        // This local list shadows the fragment's frames field and holds only the selected frames.
        List<GifFrame> frames = frameAdapter.getSelectedFrames();
        int camRotation = session.srcRotated;

        BufferedOutputStream bos = null;
        try {
            // The result of mkdirs is not checked; a folder that cannot be made shows up as an
            // IOException from the stream below.
            new File(destFolder).mkdirs();

            for (GifFrame frame : frames) {
                Bitmap bitmap = player.renderFrame(frame);

                // The suffix is the frame's index within the selection, zero-padded to three
                // digits: prefix "clip" and the second selected frame give "clip001" before
                // uniqueName adjusts it.
                String fileName = FileNames.uniqueName(destFolder, frameName + String.format("%03d", frames.indexOf(frame)), ".jpg");
                File picFile = new File(destFolder, fileName + ".jpg");
                FileOutputStream fos = new FileOutputStream(picFile);
                bos = new BufferedOutputStream(fos, 4096);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                // Each stream is closed inside the loop; the finally block only matters for a
                // stream left open by an exception.
                bos.close();

                // update gallery
                Date newDate = new Date();
                long nowMillis = newDate.getTime();
                ContentResolver cr = activity.getContentResolver();
                MediaManager.insertImage(cr, fileName, nowMillis, null, destFolder,
                        fileName+ ".jpg", "image/jpeg", bitmap, null, new int[]{camRotation});

                // The bitmap is recycled only after insertImage, because that call receives it.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            Toast.makeText(activity, "saved at " + destFolder, Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            // An IOException stops the loop, so frames after the failing one are not written,
            // while files already written stay.
            Toast.makeText(activity, R.string.WARNING_INVALID, Toast.LENGTH_LONG).show();
            Logger.debug(TAG, "gif : gif.getError() ");
        } catch (Resources.NotFoundException e) {
            Toast.makeText(activity, R.string.WARNING_INVALID, Toast.LENGTH_LONG).show();
            Logger.debug(TAG, "gif : gif.getError() ");
        } finally {
            BitmapUtil.closeQuietly(bos);
        }
    }

}
