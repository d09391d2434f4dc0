/*
 * Shows saved work files in a grid from a list of paths. Each cell shows the file's base name, its
 * last-modified time and a thumbnail decoded from a .jpg of the same base name in the work
 * thumbnail folder, with a placeholder when that file is missing. The action icon carries the
 * cell's position as a string tag. ItemMenuClickListener parses that tag to open the popup from
 * showItemMenu, and MenuItemClickListener handles the choice. The delete callbacks remove entries
 * from paths in place and then redraw.
 */
package com.fenvidor.media.gifmaker.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.util.FileNames;
import com.fenvidor.media.gifmakeruyqt.R;

import java.io.File;
import java.util.List;

public class WorkAdapter extends BaseAdapter
{

    /**
     * The list is kept by reference, so removals made by the delete callbacks change this same
     * list object.
     */
    public WorkAdapter(AlbumFragment2 fragment, Context context, List<String> paths, int thumbnailSize)
    {
        this.fragment = fragment;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.paths = paths;
        this.thumbnailSize = thumbnailSize;
    }

    public Object getItem(int position)
    {
        if (this.paths == null)
            return null;
        // Throws if position is outside paths; callers pass positions below getCount().
        return this.paths.get(position);
    }

    public int getCount()
    {
        if (this.paths == null)
            return 0;
        return this.paths.size();
    }

    public long getItemId(int position)
    {
        // Ids are positions, so they are not stable: removing an entry shifts every later one.
        if (position < 0)
            position = 0;
        return position;
    }

    public boolean hasStableIds()
    {
        return false;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        WorkViewHolder holder;

        if (convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.item_work_view, parent, false);

            holder = new WorkViewHolder(this);
            holder.preview = (ImageView)convertView.findViewById(R.id.preview);
            holder.preview.setAdjustViewBounds(false);
            holder.name = (TextView)convertView.findViewById(R.id.textName);
            holder.desc = (TextView)convertView.findViewById(R.id.textDesc);
            holder.action = (ImageView)convertView.findViewById(R.id.imageAction);
            holder.progress = (ProgressBar)convertView.findViewById(R.id.progress);
            holder.selected = (CheckedTextView)convertView.findViewById(R.id.selected);

            convertView.setTag(holder);
        }
        else
        {
            holder = (WorkViewHolder)convertView.getTag();
        }

        String path = (String)getItem(position);
        if (path != null)
        {
            File file = new File(path);
            // The label uses a two-digit year and the 12-hour hour field taken from the file's
            // modification time.
            String timeLabel = DateFormat.format("yy/MM/dd hh:mm", file.lastModified()).toString();
            holder.name.setText(FileNames.getBaseName(file.getName()));
            holder.desc.setText(timeLabel);
            // The position travels as a string tag on the view, and ItemMenuClickListener reads it
            // back with parseInt.
            holder.action.setTag(Integer.toString(position));
            holder.action.setOnClickListener(new ItemMenuClickListener(this));
            if (holder.preview != null)
            {
                // This is the same work/.thumbnail folder and base-name-plus-.jpg naming that
                // ClearThumbnailsDialogListener deletes from.
                String thumbnailPath = GifApp.getRootDir() + "/work/.thumbnail/" + FileNames.getBaseName(path) + ".jpg";
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, which halves each
                // thumbnail's memory and drops alpha. The file is decoded again on every bind.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = BitmapFactory.decodeFile(thumbnailPath, options);
                // decodeFile returns null for a missing or unreadable file, and that case falls
                // back to the placeholder.
                if (bitmap != null)
                    holder.preview.setImageBitmap(bitmap);
                else
                    holder.preview.setImageResource(R.drawable.empty_photo);
            }
        }
        return convertView;
    }

    /**
     * Menu item ids 0 to 3 must match the switch in MenuItemClickListener. When isTemp is
     * true, the show and share entries are left out.
     */
    protected void showItemMenu(View anchor, int position, boolean isTemp)
    {
        // A new popup is built on each tap and anchored to the tapped action icon.
        PopupMenu popup = new PopupMenu(this.fragment.context, anchor);
        Menu menu = popup.getMenu();
        if (!isTemp)
            menu.add(0, 0, 0, R.string.show);
        menu.add(0, 1, 0, R.string.edit);
        menu.add(0, 2, 0, R.string.delete);
        if (!isTemp)
            menu.add(0, 3, 0, R.string.share);
        popup.setOnMenuItemClickListener(new MenuItemClickListener(this, position));
        popup.show();
    }

    public void setPaths(List<String> paths)
    {
        // Replacing the list redraws the grid, and later positions and ids refer to the new list.
        this.paths = paths;
        notifyDataSetChanged();
    }

    final AlbumFragment2 fragment;
    private LayoutInflater inflater;
    List<String> paths;
    private int thumbnailSize;
}
