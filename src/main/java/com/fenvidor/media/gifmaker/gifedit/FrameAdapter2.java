package com.fenvidor.media.gifmaker.gifedit;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvidor.media.gifmaker.gifedit.worker.GifFrame;
import com.fenvidor.media.gifmaker.model.cache.FrameGrabber;
import com.fenvidor.media.gifmakeruyqt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame thumbnails for the frame strip and the frames grid. It keeps the current frame (border),
 * a set of selected frames (checked) and the anchor position a long press selects a range from.
 * Hidden frames (state 1) are dimmed.
 */
public class FrameAdapter2 extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<GifFrame> frames;
    private final FrameGrabber grabber;
    private final int itemSize;
    private final List<GifFrame> selected = new ArrayList<GifFrame>();
    private int currentPosition = -1;
    private int markedPosition = -1;

    public FrameAdapter2(Activity activity, List<GifFrame> frames, FrameGrabber grabber, int itemSize) {
        this.inflater = LayoutInflater.from(activity);
        this.frames = frames;
        this.grabber = grabber;
        this.itemSize = itemSize;
    }

    public void setFrames(List<GifFrame> frames) {
        this.frames = frames;
        selected.retainAll(frames);
        notifyDataSetChanged();
    }

    public void reload() {
        notifyDataSetInvalidated();
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public void setMarkedPosition(int position) {
        markedPosition = position;
    }

    public boolean hasSelection() {
        return !selected.isEmpty();
    }

    public boolean isSelected(int position) {
        return selected.contains(frames.get(position));
    }

    public void select(int position) {
        if (!isSelected(position)) {
            selected.add(frames.get(position));
        }
        notifyDataSetChanged();
    }

    public void selectFrame(GifFrame frame) {
        if (!selected.contains(frame)) {
            selected.add(frame);
        }
    }

    public void unselect(int position) {
        selected.remove(frames.get(position));
        notifyDataSetChanged();
    }

    /**
     * Flips the frame's selection and makes it the anchor; returns whether it is selected now.
     */
    public boolean toggleSelection(int position) {
        markedPosition = position;
        if (isSelected(position)) {
            unselect(position);
            return false;
        }
        select(position);
        return true;
    }

    public void selectAll() {
        selected.clear();
        selected.addAll(frames);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selected.clear();
        markedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * The selected frames in list order.
     */
    public List<GifFrame> getSelectedFrames() {
        List<GifFrame> list = new ArrayList<GifFrame>();
        for (GifFrame frame : frames) {
            if (selected.contains(frame)) {
                list.add(frame);
            }
        }
        return list;
    }

    /**
     * A range can be selected once an anchor exists.
     */
    public boolean isEditable() {
        return markedPosition >= 0 && markedPosition < frames.size();
    }

    /**
     * Selects every frame between the anchor and position, both included.
     */
    public void onItemLongPressed(int position) {
        int from = Math.min(markedPosition, position);
        int to = Math.max(markedPosition, position);
        for (int i = from; i <= to; i++) {
            if (!isSelected(i)) {
                selected.add(frames.get(i));
            }
        }
        markedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return frames == null ? 0 : frames.size();
    }

    @Override
    public Object getItem(int position) {
        return frames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_edit_frame, parent, false);
            convertView.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
        }
        GifFrame frame = frames.get(position);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
        grabber.loadImage(frame.uri, imageView);
        imageView.setAlpha(frame.state == 1 ? 0.3f : 1.0f);
        imageView.setBackgroundResource(position == currentPosition ? R.drawable.shape_border : R.color.transparent);
        ((TextView) convertView.findViewById(R.id.textView)).setText(String.valueOf(position + 1));
        ((CheckedTextView) convertView.findViewById(R.id.checked_text)).setChecked(selected.contains(frame));
        convertView.findViewById(R.id.checked_text).setVisibility(selected.contains(frame) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
