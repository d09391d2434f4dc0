/*
 * Shows a list of image file paths as square thumbnails. One position can be selected and gets a
 * border; a removable mode shows a red cross on every cell, whose tag holds that cell's path for
 * RemoveFrameClickListener to offer deletion. Changing the selection or the mode invalidates the
 * data set so every visible cell is rebound.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvidor.media.gifmaker.model.ImageLoader;
import com.fenvidor.media.gifmakeruyqt.R;

import java.util.List;

public class FrameAdapter extends BaseAdapter {
    /**
     * Package-private so RemoveFrameClickListener can open its dialog with it.
     */
    Context context;
    final DecorateFragment owner;
    private LayoutInflater inflater;
    private int itemSize = 48;
    private List<String> items;
    private boolean showLabels = true;
    /**
     * -1 matches no position, so no thumbnail has a border at first.
     */
    private int selectedIndex = -1;
    private boolean removable = false;

    public FrameAdapter(DecorateFragment decorateFragment, Context context, List<String> items, boolean showLabels, int itemSize) {
        this.owner = decorateFragment;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.items = items;
        this.showLabels = showLabels;
        this.itemSize = itemSize;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setSelectedIndex(int selected) {
        this.selectedIndex = selected;
        notifyDataSetInvalidated();
    }

    /**
     * Each call flips the mode; two calls restore the original state.
     */
    public void toggleRemovable() {
        this.removable = !this.removable;
        notifyDataSetInvalidated();
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        FrameViewHolder viewHolder;
        if (convertView == null) {
            // A new cell is forced to itemSize in both directions. Its label stays GONE
            // whatever showLabels holds.
            convertView = this.inflater.inflate(R.layout.item_edit_frame, parent, false);
            convertView.getLayoutParams().width = itemSize;
            convertView.getLayoutParams().height = itemSize;
            // Removes any background from the inflated cell; the selection border is drawn on the
            // image instead.
            convertView.setBackgroundResource(0);
            viewHolder = new FrameViewHolder(this);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.imageView);
            // CENTER_INSIDE scales a large image down to fit the cell without cropping and never
            // enlarges a small one.
            viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            viewHolder.removeButton = (ImageView) convertView.findViewById(R.id.removeView);
            viewHolder.label = (TextView) convertView.findViewById(R.id.textView);
            viewHolder.label.setVisibility(View.GONE);
            viewHolder.checkBox = (CheckedTextView) convertView.findViewById(R.id.checked_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FrameViewHolder) convertView.getTag();
        }
        String framePath = (String) getItem(position);
        // A null or empty path clears the image, so a recycled cell does not keep its previous
        // thumbnail.
        if (!TextUtils.isEmpty(framePath)) {
            // Decodes at itemSize in both directions, matching the cell.
            ImageLoader.loadImage(viewHolder.image, framePath, itemSize, itemSize, new BitmapLoadCallback(this));
        } else {
            viewHolder.image.setImageDrawable(null);
        }
        viewHolder.image.setBackgroundResource(this.selectedIndex == position ? R.drawable.shape_border : R.color.transparent);
        if (this.removable) {
            viewHolder.removeButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.removeButton.setVisibility(View.GONE);
        }
        // The tag is reset on every bind because cells are recycled; without it the cross would
        // act on the path of the cell's earlier item.
        viewHolder.removeButton.setTag(framePath);
        viewHolder.removeButton.setImageResource(R.drawable.cross_red);
        viewHolder.removeButton.setBackgroundResource(0);
        viewHolder.removeButton.setOnClickListener(new RemoveFrameClickListener(this));
        return convertView;
    }
}
