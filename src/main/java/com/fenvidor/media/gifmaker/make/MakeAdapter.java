/*
 * Grid adapter over the activity's list of job Bundles, keyed by gifPath, workPath and resultUri.
 * A row's state comes from resultUri: empty means still creating, the literal "error" means
 * failed, and anything else means done. getView chooses text, progress bar and action links from
 * that state. MakeReceiver sends updates through addItem, setResultUri and setProgress, which find
 * rows by gifPath and call notifyDataSetChanged. Only one row shows live progress at a time: the
 * last row passed to setProgress, whose progress and status text are held in adapter fields.
 */
package com.fenvidor.media.gifmaker.make;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.model.MediaManager;
import com.fenvidor.media.gifmaker.util.FileNames;
import com.fenvidor.media.gifmakeruyqt.R;

import java.io.File;
import java.util.ArrayList;

public class MakeAdapter extends BaseAdapter {

    final MakeActivity activity;
    Context context;
    private LayoutInflater inflater;
    /**
     * Same list object the activity returns as its result, so changes made here appear there.
     */
    ArrayList<Bundle> items;
    private int thumbnailSize;
    /**
     * Row index that the progress and statusText fields belong to; it stays -1 until setProgress
     * first matches a row.
     */
    private int selectedPosition = -1;
    private int progress = 0;
    private String statusText = null;

    public MakeAdapter(final MakeActivity activity, Context context, ArrayList<Bundle> items, int thumbnailSize) {
        this.activity = activity;
        this.context  = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.thumbnailSize = thumbnailSize;
    }
    
    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return (position < 0) ? 0 : position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Row views are recycled: a new one is inflated, and its child views cached in a
        // ViewHolder tag, only when convertView is null.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_make_view, parent, false);
            holder = new ViewHolder(this);
            holder.preview = (ImageView)convertView.findViewById(R.id.preview);
            holder.preview.setAdjustViewBounds(false);
            holder.textName = (TextView)convertView.findViewById(R.id.textName);
            holder.textDesc = (TextView)convertView.findViewById(R.id.textDesc);
            holder.textAbort = (TextView)convertView.findViewById(R.id.textAbort);
            holder.textShow = (TextView)convertView.findViewById(R.id.textShow);
            holder.textDelete = (TextView)convertView.findViewById(R.id.textDelete);
            holder.textShare = (TextView)convertView.findViewById(R.id.textShare);
            holder.imageAction = (ImageView)convertView.findViewById(R.id.imageAction);
            holder.progress = (ProgressBar)convertView.findViewById(R.id.progress);
            holder.selected = (CheckedTextView)convertView.findViewById(R.id.selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        Bundle bundle = (Bundle)getItem(position);
        String gifPath = bundle.getString("gifPath");
        String workPath = bundle.getString("workPath");
        String gifUri = bundle.getString("resultUri");
        // A row missing either path is returned without rebinding, so a recycled view keeps what
        // it last showed.
        if (gifPath != null && workPath != null) {
            File file = new File(gifPath);
            File work = new File(workPath);
            // While the work file exists and no result URI is stored, the media store is searched
            // for the GIF path. A match is written back into the Bundle, so later binds skip the
            // lookup.
            if (work.exists() && TextUtils.isEmpty(gifUri)) {
                Uri contentUri = MediaManager.findContentUri(activity.getContentResolver(), null, gifPath);
                if (contentUri != null) {
                    gifUri = contentUri.toString();
                    bundle.putString("resultUri", gifUri);
                }
            }
            int state = -1;
            if (TextUtils.isEmpty(gifUri)) {
                state = 0; // creating...
                holder.progress.setVisibility(View.VISIBLE);
                // Only the selected row shows the stored progress and status; other rows read as
                // waiting. Example: setProgress(path, 40, null) on row 2 sets that row's bar to 40
                // with the first-creating text, while row 3 shows waiting.
                if (position == selectedPosition) {
                    if (progress >= 0) {
                        holder.progress.setProgress(progress);
                    }
                    if (statusText == null) {
                        if (progress != 100) {
                            holder.textDesc.setText(R.string.msg_first_creating);
                        } else {
                            String date = DateFormat.format("yy/MM/dd hh:mm", file.lastModified()).toString();
                            holder.textDesc.setText(date);
                        }
                    } else {
                        holder.textDesc.setText(statusText);
                    }
                } else {
                    holder.textDesc.setText(R.string.waiting);
                }
            } else if ("error".equals(gifUri)) {
                state = 1;
                holder.progress.setVisibility(View.VISIBLE);
                holder.textDesc.setText(R.string.error);
            } else {
                state = 2; // complete!
                holder.progress.setVisibility(View.GONE);
                // The trailing spaces in the pattern separate the date from the formatted size; hh
                // is the 12-hour clock.
                final String date = DateFormat.format("yy/MM/dd hh:mm   ", file.lastModified()).toString();
                final String size = FileNames.formatSize(file.length());
                holder.textDesc.setText(date + size);
            }
            holder.textName.setText(FileNames.getBaseName(file.getName()));
            bindActions(holder, position, state);

            if (holder.preview != null) {
                Bitmap bitmap = null;

                if (!TextUtils.isEmpty(workPath)) {
                    // The thumbnail is found by the work file's base name under work/.thumbnail in
                    // the root dir. If the file is missing or fails to decode, the placeholder is
                    // set, so a recycled view never keeps an old preview.
                    final String thumbPath = GifApp.getRootDir() + "/work/.thumbnail/" + FileNames.getBaseName(workPath) + ".jpg";
                    final File thumbFile = new File(thumbPath);
                    if (thumbFile.exists()) {
                        BitmapFactory.Options option = new BitmapFactory.Options();
                        // RGB_565 stores 2 bytes per pixel, against 4 for the default ARGB_8888.
                        option.inPreferredConfig = Bitmap.Config.RGB_565; // half size
                        bitmap = BitmapFactory.decodeFile(thumbPath, option);
                    }
                }
                if (bitmap != null) {
                    holder.preview.setImageBitmap(bitmap);
                } else {
                    holder.preview.setImageResource(R.drawable.empty_photo);
                }
            }
        }
        return convertView;
    }

    /**
     * State 0 shows only Abort, state 1 only Delete, and any other state shows Show, Delete and
     * Share. All four links get a new listener for this position, hidden ones included.
     */
    protected void bindActions(ViewHolder holder, int position, int state) {
        ActionClickListener listener = new ActionClickListener(this, position);
        if (state == 0) { // creating
            holder.textAbort.setVisibility(View.VISIBLE);
            holder.textShow.setVisibility(View.GONE);
            holder.textDelete.setVisibility(View.GONE);
            holder.textShare.setVisibility(View.GONE);
        } else if (state == 1) { // error
            holder.textAbort.setVisibility(View.GONE);
            holder.textShow.setVisibility(View.GONE);
            holder.textDelete.setVisibility(View.VISIBLE);
            holder.textShare.setVisibility(View.GONE);
        } else { // complete
            holder.textAbort.setVisibility(View.GONE);
            holder.textShow.setVisibility(View.VISIBLE);
            holder.textDelete.setVisibility(View.VISIBLE);
            holder.textShare.setVisibility(View.VISIBLE);
        }
        holder.textAbort.setOnClickListener(listener);
        holder.textShow.setOnClickListener(listener);
        holder.textDelete.setOnClickListener(listener);
        holder.textShare.setOnClickListener(listener);
    }

    /**
     * A gifPath already in the list is ignored, so repeated type 6 broadcasts for one job add a
     * single row. resultUri stays unset when null, so the row starts as creating.
     */
    public void addItem(String gifPath, String workPath, String resultUri) {
        if (findIndex(gifPath) < 0) {
            Bundle bundle = new Bundle();
            bundle.putString("gifPath", gifPath);
            bundle.putString("workPath", workPath);
            if (resultUri != null) {
                bundle.putString("resultUri", resultUri);
            }
            items.add(bundle);
            notifyDataSetChanged();
        }
    }

    /**
     * Unknown paths are ignored; storing the literal "error" would put the row in the error state.
     */
    public void setResultUri(String gifPath, String resultUri) {
        int index = this.findIndex(gifPath);
        if (index >= 0 && index < items.size()) {
            Bundle bundle = items.get(index);
            bundle.putString("resultUri", resultUri);
            notifyDataSetChanged();
        }
    }

    /**
     * Moves the live-progress row to this one. A negative progress also marks the row failed by
     * storing "error" as its resultUri.
     */
    public void setProgress(String gifPath, int progress, String statusText) {
        int index = findIndex(gifPath);
        if (index >= 0 && index < items.size()) {
            selectedPosition = index;
            final Bundle bundle = items.get(index);
            if (progress < 0) {
                bundle.putString("resultUri", "error");
            }
            this.progress = progress;
            this.statusText = statusText;
            notifyDataSetChanged();
        }
    }

    /**
     * Linear search on exact gifPath; it returns the first match, or -1 for a null path, a null
     * list or no match.
     */
    private int findIndex(String gifPath) {
        int index = -1;
        if (gifPath != null && items != null) {
            for (int i = 0; i < items.size(); i++) {
                final Bundle bundle = items.get(i);
                String path = bundle.getString("gifPath");
                if (gifPath.equals(path)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }
}
