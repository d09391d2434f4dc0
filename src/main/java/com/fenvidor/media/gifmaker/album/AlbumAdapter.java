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

/**
 * Grid adapter over a MediaCursor. Each cell shows a thumbnail, a title and its number in the
 * selection order.
 */
public class AlbumAdapter
  extends BaseAdapter
{
  
  public Object getItem(int i) {
    return getAlbumItem(i);
  }
  
  /**
   * itemHeight is applied to every inflated cell so all rows have equal height.
   */
  public AlbumAdapter(AlbumFragment paramAlbumFragment, Activity paramActivity, MediaCursor paramMediaCursor, ImageCache paramImageCache, int itemHeight)
  {
    this.fragment = paramAlbumFragment;
    this.activity = paramActivity;
    this.inflater = (LayoutInflater)paramActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.data = paramMediaCursor;
    this.itemHeight = itemHeight;
    this.cache = paramImageCache;
  }
  
  public MediaItem getAlbumItem(int paramInt)
  {
    if (this.data == null) {
      return null;
    }
    
    // Returns null when no cursor has been set.
    return this.data.get(paramInt);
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
  public long getItemId(int paramInt)
  {
    if (paramInt < 0) {
      return 0L;
    }
    return paramInt;
  }
  
  @Override
  public int getViewTypeCount()
  {
    return 1;
  }
  
  @Override
  public int getItemViewType(int paramInt) {
    return paramInt < 0 ? 1 : 0;
  }
  
  @Override
  public boolean hasStableIds()
  {
    return true;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramGroup)
  {
    AlbumViewHolder holder;

    if (paramView == null) {
      paramView = this.inflater.inflate(R.layout.item_album_view, paramGroup, false);
      // The cell fills its column width and takes the fixed height.
      paramView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.itemHeight));
      holder = new AlbumViewHolder(this);
      holder.preview = (ImageView)paramView.findViewById(R.id.preview);
      holder.preview.setAdjustViewBounds(false);
      holder.action = (ImageView)paramView.findViewById(R.id.imageAction);
      holder.name = (TextView)paramView.findViewById(R.id.textName);
      holder.selected = (CheckedTextView)paramView.findViewById(R.id.selected);
      
      paramView.setTag(holder);
    }
    else {
      holder = (AlbumViewHolder)paramView.getTag();
    }
    
    MediaItem item = getAlbumItem(paramInt);
    if (item != null) {
      // The label shows a 1-based selection order: an item selected third shows "3". This relies
      // on MediaItem equality in indexOf.
      int selectedIndex = AlbumFragment.getSelectedItems().indexOf(item);
      
      // Both branches set all three properties because recycled cells keep their old state.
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
        // Thumbnails load through the shared cache, and items without one get the placeholder.
        if (thumbPath != null)
          this.cache.load(thumbPath, true, holder.preview);
        else
          holder.preview.setImageResource(R.drawable.empty_photo);
      }
      holder.name.setText(item.getTitle());
      // The listener is rebuilt on each bind so it carries the cell's current position.
      holder.name.setOnClickListener(new AlbumThumbnailClickListener(this, paramInt));
    }
    return paramView;
  }
  
  /**
   * The old cursor is not closed here; AlbumRefreshTask closes it before calling this.
   */
  public void setData(MediaCursor paramMediaCursor)
  {
    this.data = paramMediaCursor;
    notifyDataSetChanged();
  }
  private Activity  activity    = null;
  private ImageCache       cache       = null;
  private MediaCursor      data        = null;
  final AlbumFragment      fragment;
  private LayoutInflater   inflater    = null;
  private int              itemHeight  = 0;
}
