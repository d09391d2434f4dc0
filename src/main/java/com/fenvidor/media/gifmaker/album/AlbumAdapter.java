/*
 * Feeds a grid of media items from a MediaCursor into an AbsListView, one recycled cell per item.
 * getView keeps a holder in each cell's tag. It marks a cell as selected by looking the item up in
 * AlbumFragment's shared selection list, and fills the preview through the ImageCache. Tapping a
 * cell's title hands its position to the fragment's action menu. setData swaps the cursor and
 * redraws the grid.
 */
package com.fenvidor.media.gifmaker.album;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvidor.media.gifmaker.model.cache.ImageCache;
import com.fenvidor.media.gifmaker.model.cursor.MediaCursor;
import com.fenvidor.media.gifmaker.model.item.MediaItem;
import com.fenvidor.media.gifmakeruyqt.R;

public class AlbumAdapter
  extends BaseAdapter
{
  
  public Object getItem(int position) {
    return getAlbumItem(position);
  }
  
  /**
   * The inflater comes from the activity, so the adapter needs a live activity when it is built.
   * The cursor may be null, and then the grid shows no items.
   */
  public AlbumAdapter(AlbumFragment fragment, Activity activity, MediaCursor cursor, ImageCache cache, int itemHeight)
  {
    this.fragment = fragment;
    this.activity = activity;
    this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.data = cursor;
    this.itemHeight = itemHeight;
    this.cache = cache;
  }
  
  public MediaItem getAlbumItem(int position)
  {
    if (this.data == null) {
      return null;
    }
    
    // The position goes straight to the cursor, so callers keep it below getCount().
    return this.data.get(position);
  }
  
  @Override
  public int getCount()
  {
    if (this.data == null) {
      return 0;
    }
    return this.data.size();
  }
  
  @Override
  public long getItemId(int position)
  {
    if (position < 0) {
      return 0L;
    }
    // Ids are the positions themselves, with negative positions clamped to zero.
    return position;
  }
  
  @Override
  public int getViewTypeCount()
  {
    return 1;
  }
  
  @Override
  public int getItemViewType(int position) {
    return position < 0 ? 1 : 0;
  }
  
  @Override
  public boolean hasStableIds()
  {
    return true;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    AlbumViewHolder holder;

    if (convertView == null) {
      convertView = this.inflater.inflate(R.layout.item_album_view, parent, false);
      // The cell fills its column width and takes the fixed height.
      convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.itemHeight));
      holder = new AlbumViewHolder(this);
      holder.preview = (ImageView)convertView.findViewById(R.id.preview);
      holder.preview.setAdjustViewBounds(false);
      holder.action = (ImageView)convertView.findViewById(R.id.imageAction);
      holder.name = (TextView)convertView.findViewById(R.id.textName);
      holder.selected = (CheckedTextView)convertView.findViewById(R.id.selected);
      
      convertView.setTag(holder);
    }
    else {
      holder = (AlbumViewHolder)convertView.getTag();
    }
    
    MediaItem item = getAlbumItem(position);
    if (item != null) {
      // The badge shows the item's 1-based order in the shared selection. An item at index 2 of
      // the selection list reads "3". An item not in the list gives -1, which leaves the cell
      // unchecked, with no text, on a transparent background.
      int selectedIndex = AlbumFragment.getSelectedItems().indexOf(item);
      
      if (selectedIndex < 0) {
        holder.selected.setChecked(false);
        holder.selected.setText(null);
        holder.selected.setBackgroundResource(R.color.transparent);
      }
      else {
        holder.selected.setChecked(true);
        holder.selected.setText(Integer.toString(selectedIndex + 1));
        holder.selected.setBackgroundResource(R.color.transparent_black);
      }
      
      if (holder.preview != null) {
        String thumbPath = item.getThumbnailPath();
        // With no thumbnail path the placeholder drawable is set, which also replaces any image
        // left on a recycled cell.
        if (thumbPath != null)
          this.cache.load(thumbPath, true, holder.preview);
        else
          holder.preview.setImageResource(R.drawable.empty_photo);
      }
      holder.name.setText(item.getTitle());
      // A new listener is attached on every bind, so a recycled cell reports its current position
      // and not the one it was first built for.
      holder.name.setOnClickListener(new AlbumThumbnailClickListener(this, position));
    }
    return convertView;
  }
  
  public void setData(MediaCursor cursor)
  {
    // The previous cursor is not closed here; AlbumRefreshTask closes it before it queries a new
    // one.
    this.data = cursor;
    notifyDataSetChanged();
  }
  private Activity  activity    = null;
  private ImageCache       cache       = null;
  private MediaCursor      data        = null;
  /**
   * The field is package-visible so AlbumThumbnailClickListener can reach showActionMenu through
   * the adapter.
   */
  final AlbumFragment      fragment;
  private LayoutInflater   inflater    = null;
  private int              itemHeight  = 0;
}
