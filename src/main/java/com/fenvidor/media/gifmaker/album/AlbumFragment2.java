/*
 * Shows a one-column list of saved work files and sends taps on them to an editor, a preview
 * dialog or the share screen. The position argument picks which files are listed: 0 lists files
 * ending in gmd, and any other value lists files ending in temp. reload clears workPaths and posts
 * a WorkLoader, which fills that same list and refreshes the adapter, so the fragment, the loader
 * and the adapter all share one list. Child activities started with request code 22 report back
 * through onActivityResult, which can trigger a reload.
 */
package com.fenvidor.media.gifmaker.album;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.gifedit.GifEditActivity;
import com.fenvidor.media.gifmaker.gifedit.deco.PhotoDecoActivity;
import com.fenvidor.media.gifmaker.gifedit.worker.GifInfo;
import com.fenvidor.media.gifmaker.gifedit.worker.WorkDialogFragment;
import com.fenvidor.media.gifmaker.gifedit.worker.WorkListener;
import com.fenvidor.media.gifmaker.model.MediaManager;
import com.fenvidor.media.gifmaker.share.ShareActivity;
import com.fenvidor.media.gifmakeruyqt.R;
import com.fenvidor.media.gifmaker.util.FileNames;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumFragment2 extends Fragment implements WorkListener {
    protected Context context;
    /**
     * Paths of the listed work files, newest first once WorkLoader has sorted them; reload clears
     * it, WorkLoader refills it, and the adapter is given it.
     */
    List<String> workPaths = new ArrayList<String>();
    WorkAdapter adapter;
    GridView gridView;
    private int position = 0;
    /**
     * File name ending used by SuffixFilter and by ItemClickListener to choose a tap action;
     * reload sets it from the position.
     */
    String suffix = "gmd";
    /**
     * One loader reused by every reload; it reads suffix and workPaths from this fragment each
     * time it runs.
     */
    Runnable reloader = new WorkLoader(this);

    /**
     * Stores the position in the arguments, which onCreate reads back; a fragment created without
     * them has no arguments to read there.
     */
    public static AlbumFragment2 newInstance(int position) {
        AlbumFragment2 fragment = new AlbumFragment2();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When creating, retrieve this instance's number from its arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retained across configuration changes, so workPaths, suffix and position survive while
        // the view is rebuilt.
        setRetainInstance(true);
        position = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Theme wrapper handed to the adapter so list items inflate with the Holo Light theme.
        context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light);

        View v = inflater.inflate(R.layout.frag_grid, container, false);

        final Activity activity = getActivity();

        int thumbnailSize = GifApp.getThumbnailSize(activity);

        gridView = (GridView) v.findViewById(R.id.gridView1);
        gridView.setNumColumns(1);
        adapter = new WorkAdapter(this, context, workPaths, thumbnailSize);
        gridView.setAdapter(adapter);
        // The empty-state label is added to the grid's parent, which must be a ViewGroup, and the
        // grid shows it whenever the adapter has no items.
        TextView emptyView = new TextView(activity);
        emptyView.setText(R.string.msg_empty);
        emptyView.setGravity(Gravity.CENTER);
        ((ViewGroup) gridView.getParent()).addView(emptyView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gridView.setEmptyView(emptyView);
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        gridView.setOnItemClickListener(new ItemClickListener(this));
        gridView.setOnItemLongClickListener(new ItemLongClickListener(this));
        return v;
    }

    /**
     * Maps the position to a suffix: 0 gives gmd, and 1 or 2 give temp. It then clears the list
     * and posts the loader on this thread's looper, so the scan runs after the current call
     * returns.
     */
    public void reload(int position) {
        if (position == 0) {
            suffix = "gmd";
        } else {
            suffix = "temp";
        }
        workPaths.clear();
        new Handler().post(reloader);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        reload(position);
        super.onViewCreated(view, savedInstanceState);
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
    public void onDestroy() {
        // Only temp lists longer than 50 are trimmed. With the list newest first, 53 entries
        // delete the files at indexes 50 to 52, the three oldest, while workPaths itself is left
        // unchanged.
        if (!"temp".equals(suffix) || workPaths.size() <= 50) {
            //不做任何处理...
        } else {
            for (int i = 50; i < workPaths.size(); i++) {
                String path = workPaths.get(i);
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // Request 3 returns picked media as EXTRA_STREAM Uris; a non-empty list is passed to
            // GifEditActivity under request 22.
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<Uri> uris = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    if (uris != null && uris.size() != 0) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), GifEditActivity.class);
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        startActivityForResult(intent, 22);
                    }
                }
                break;
            // Editors started with request 22 return is_refresh true when the list should be
            // rescanned.
            case 22: {//编辑完成返回
                if (resultCode == Activity.RESULT_OK && data != null) {
                    boolean isRefresh = data.getBooleanExtra("is_refresh", false);
                    if (isRefresh) {
                        reload(position);
                    }
                }
                break;
            }
            // Other codes, including 14 from openShare, go to the default handling.
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    /**
     * Files whose name starts with deco open PhotoDecoActivity and all others open
     * GifEditActivity; both get the path as workPath and return under request 22.
     */
    void openEditor(String workPath) {
        Intent it = new Intent();
        it.putExtra("workPath", workPath);
        File f = new File(workPath);
        String name = f.getName();
        if (name != null && name.startsWith("deco")) {
            it.setClass(getActivity(), PhotoDecoActivity.class);
        } else {
            it.setClass(getActivity(), GifEditActivity.class);
        }
        startActivityForResult(it, 22);
    }

    void startWorkFragment(String workPath) {
        //打开一个Dialog
        try {
            // The work file holds JSON for a GifInfo whose gifPath is looked up in the media
            // store. When no content Uri is found nothing is shown, and a read or parse failure
            // shows the invalid-item warning instead.
            String json = FileNames.readText(getActivity(), workPath, null);
            GifInfo info = GifInfo.fromJson(json);
            String gifPath = info.gifPath;
            Uri gifUri = MediaManager.findContentUri(getActivity().getContentResolver(), null, gifPath);
            if (gifUri != null) {
                Fragment dialog = WorkDialogFragment.newInstance(gifUri.toString(), gifPath, workPath);
                dialog.setTargetFragment(this, 0);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(dialog, "WorkingFragment").commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.WARNING_INVALID, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns without acting when either value is null; otherwise it starts ShareActivity with
     * request 14.
     */
    final void openShare(String uri, String path) {//OK直接分享
        if (uri == null || path == null) {
            return;
        }

        Intent it = new Intent();
        it.setClass(getActivity(), ShareActivity.class);
        it.putExtra("uri", uri);
        it.putExtra("path", path);
        startActivityForResult(it, 14);
    }

    @Override
    public void onWorkFinished(String uri, String path, String workPath) {
        if (uri != null && path != null) {
            openShare(uri, path);
        }
        if (workPath != null) {
            openEditor(workPath);
        }

    }
}
