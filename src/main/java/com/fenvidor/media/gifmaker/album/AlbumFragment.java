package com.fenvidor.media.gifmaker.album;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.model.cursor.MediaCursor;
import com.fenvidor.media.gifmaker.model.item.MediaItem;
import com.fenvidor.media.gifmaker.util.actionmenu.ActionItem;
import com.fenvidor.media.gifmaker.util.actionmenu.ActionMenu;
import com.fenvidor.media.gifmakeruyqt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One album page: a grid of one folder's media of the activity's type. The selection is shared
 * by all pages and kept in the order the items were picked.
 */
public class AlbumFragment extends Fragment {
    static List<MediaItem> selectedItems = new ArrayList<MediaItem>();
    private static boolean selectMode = false;

    Context context;
    MediaCursor mediaCursor;
    GridView gridView;
    int anchorPosition = -1;
    AlbumAdapter adapter;
    int mediaType;
    String folder;
    String sortOrder;
    Runnable refreshTask = new AlbumRefreshTask(this);

    public static AlbumFragment newInstance(Context context, String folder, String sortOrder) {
        AlbumFragment fragment = new AlbumFragment();
        Bundle args = new Bundle();
        args.putString("folder", folder);
        args.putString("sortOrder", sortOrder);
        fragment.setArguments(args);
        return fragment;
    }

    public static List<MediaItem> getSelectedItems() {
        return selectedItems;
    }

    public static boolean isSelectMode() {
        return selectMode;
    }

    public static boolean hasSelection() {
        return !selectedItems.isEmpty();
    }

    public static void clearSelection() {
        selectedItems.clear();
    }

    /**
     * Adds a newly checked item or removes an unchecked one; true when it was added.
     */
    public static boolean updateSelection(boolean selected, MediaItem item) {
        if (!selected) {
            selectedItems.remove(item);
            return false;
        }
        if (!selectedItems.contains(item)) {
            selectedItems.add(item);
        }
        return true;
    }

    public static void toggleItem(MediaItem item) {
        if (!selectedItems.remove(item)) {
            selectedItems.add(item);
        }
    }

    /**
     * In select mode taps toggle items; leaving it unchecks the grid.
     */
    public void setSelectMode(boolean enabled) {
        selectMode = enabled;
        anchorPosition = -1;
        if (gridView != null) {
            gridView.clearChoices();
            gridView.setChoiceMode(enabled ? GridView.CHOICE_MODE_MULTIPLE : GridView.CHOICE_MODE_NONE);
            adapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        folder = getArguments().getString("folder");
        sortOrder = getArguments().getString("sortOrder");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        context = activity;
        mediaType = ((GifAlbumActivity) activity).mediaType;
        View v = inflater.inflate(R.layout.frag_grid, container, false);
        int itemHeight = GifApp.getThumbnailSize(activity);
        gridView = (GridView) v.findViewById(R.id.gridView1);
        gridView.setColumnWidth(itemHeight);
        gridView.setNumColumns(GridView.AUTO_FIT);
        adapter = new AlbumAdapter(this, activity, mediaCursor, GifApp.getThumbnailCache(activity), itemHeight);
        gridView.setAdapter(adapter);
        TextView emptyView = new TextView(activity);
        emptyView.setText(R.string.msg_empty);
        emptyView.setGravity(Gravity.CENTER);
        ((ViewGroup) gridView.getParent()).addView(emptyView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gridView.setEmptyView(emptyView);
        gridView.setChoiceMode(selectMode ? GridView.CHOICE_MODE_MULTIPLE : GridView.CHOICE_MODE_NONE);
        gridView.setOnItemClickListener(new AlbumItemClickListener(this, activity));
        gridView.setOnItemLongClickListener(new AlbumItemLongClickListener(this));
        refreshTask.run();
        return v;
    }

    @Override
    public void onDestroyView() {
        if (mediaCursor != null) {
            mediaCursor.close();
            mediaCursor = null;
        }
        super.onDestroyView();
    }

    /**
     * The menu of one item: rename, delete and share.
     */
    void showActionMenu(View anchor, int position) {
        ActionMenu menu = new ActionMenu(context, anchor);
        menu.addActionItem(new ActionItem(1, getString(R.string.rename)));
        menu.addActionItem(new ActionItem(2, getString(R.string.delete)));
        menu.addActionItem(new ActionItem(3, getString(R.string.share)));
        menu.setListener(new AlbumMenuListener(this, position));
        menu.show();
    }
}
