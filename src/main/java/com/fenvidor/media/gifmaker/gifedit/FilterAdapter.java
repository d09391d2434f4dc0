/*
 * Builds one cell per filter name for a list or grid, each with a name label and a preview image.
 * The name list is read once from FilterEngine in the constructor and is not replaced later, so
 * getCount, getItem and getView all index that same list. Cells are recycled through a
 * FilterViewHolder kept in each view's tag.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.model.ImageLoader;
import com.fenvidor.media.gifmakeruyqt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over filter names from FilterEngine. Entry 0 always shows the bundled preview. Other
 * entries load "<name>.png" from GifApp.getFiltersDir().
 */
public class FilterAdapter extends BaseAdapter {
    private static String TAG = "FilterAdapter";
    private List<String> filters;
    private LayoutInflater inflater;
    private int itemSize;
    private int originalSize;

    public FilterAdapter(Activity context, int itemSize) {
        this.filters = new ArrayList();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.filters = new FilterEngine(context).getFilterNames();
        this.itemSize = itemSize;
        this.originalSize = itemSize;
    }

    public int getCount() {
        int count = 0;
        // A null list from FilterEngine gives a count of 0, so the view shows no cells.
        if (this.filters != null) {
            count = this.filters.size();
        }
        return count;
    }

    public Object getItem(int position) {
        if (this.filters != null) {
            return this.filters.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids stay meaningful only while the list order stays
        // the same.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        FilterViewHolder filterViewHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_filter_view, parent, false);
            // Only the width is forced to itemSize; the height comes from the layout file.
            convertView.getLayoutParams().width = this.itemSize;
            filterViewHolder = new FilterViewHolder(this);
            filterViewHolder.preview = (ImageView) convertView.findViewById(R.id.preview);
            filterViewHolder.nameLabel = (TextView) convertView.findViewById(R.id.textName);
            filterViewHolder.selectedMark = (CheckedTextView) convertView.findViewById(R.id.selected);
            convertView.setTag(filterViewHolder);
        } else {
            // A recycled cell already carries its holder, so findViewById runs once per cell
            // rather than once per bind.
            filterViewHolder = (FilterViewHolder) convertView.getTag();
        }
        String filterName = this.filters.get(position);
        filterViewHolder.nameLabel.setText(filterName);
        filterViewHolder.nameLabel.setSingleLine();
        if (position == 0) {
            filterViewHolder.preview.setImageResource(R.raw.girl4);
        } else {
            File itemPreviewFile = new File(GifApp.getFiltersDir(), filterName + ".png");
            // Without the PNG the bundled image is set again, which also clears a thumbnail left
            // by the recycled cell's previous filter.
            if (itemPreviewFile.exists()) {
                // Decodes the preview at itemSize by itemSize with no completion callback.
                ImageLoader.loadImage(filterViewHolder.preview, itemPreviewFile.getAbsolutePath(), this.itemSize, this.itemSize, null);
            } else {
                filterViewHolder.preview.setImageResource(R.raw.girl4);
            }
        }
        return convertView;
    }
}
