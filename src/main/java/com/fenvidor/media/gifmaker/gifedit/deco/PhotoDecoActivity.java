/*
 * onCreate finds the photo either in a reopened project's JSON or in the intent, decodes it, and
 * lists the icon files into a grid. For a reopened project it posts IconLayoutRunnable to restore
 * the icon once sizes are known. While editing, the icon's place, size and angle live only in
 * iconView's translation, scale and rotation. finishWithResult turns them into photo pixels
 * through viewScale and stores them in decoUri. It then writes the project JSON and starts
 * MakeActivity with request 22, whose finished result onActivityResult passes up.
 */
package com.fenvidor.media.gifmaker.gifedit.deco;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.fenvidor.media.gifmaker.BaseActivity;
import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.gifedit.FrameAdapter;
import com.fenvidor.media.gifmaker.gifedit.worker.GifInfo;
import com.fenvidor.media.gifmaker.make.MakeActivity;
import com.fenvidor.media.gifmaker.setting.SettingActivity;
import com.fenvidor.media.gifmaker.util.BitmapUtil;
import com.fenvidor.media.gifmaker.util.FileNames;
import com.fenvidor.media.gifmaker.util.PathUtil;
import com.fenvidor.media.gifmaker.util.UriUtils;
import com.fenvidor.media.gifmakeruyqt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts an animated GIF icon from the .gifcon folder on a photo. The icon is dragged into place,
 * sized and turned with two bars; saving makes a media type 3 project and hands it to the make
 * service. A saved "deco" project (extra "workPath") opens again with its photo and icon.
 */
public class PhotoDecoActivity extends BaseActivity {

    ImageView photoView, iconView;
    SeekBar seekSize, seekRotation;
    /**
     * The decoded photo; viewScale and finishWithResult read its size, and saving does nothing
     * while it is null.
     */
    Bitmap photo;
    Uri photoUri;
    /**
     * Null until an icon is picked; saving waits for it.
     */
    String iconPath;
    /**
     * The project being edited; it is also set after the first save, so saving again overwrites
     * the same files.
     */
    GifInfo workInfo;
    List<String> icons = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.page_photo_deco;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.deco_photo);
        setRightButtonText(getString(R.string.deco_save));
        setupActionBar();
        photoView = (ImageView) findViewById(R.id.photo_view);
        iconView = (ImageView) findViewById(R.id.icon_view);
        seekSize = (SeekBar) findViewById(R.id.seek_icon_size);
        seekRotation = (SeekBar) findViewById(R.id.seek_icon_rotation);
        IconSeekBarListener seekListener = new IconSeekBarListener(this);
        seekSize.setOnSeekBarChangeListener(seekListener);
        seekRotation.setOnSeekBarChangeListener(seekListener);
        iconView.setOnTouchListener(new IconTouchListener(this));

        String workPath = getIntent().getStringExtra("workPath");
        if (workPath != null) {
            workInfo = GifInfo.fromJson(FileNames.readText(this, workPath, null));
        }
        // A path whose JSON gives no GifInfo is handled like a new project, taking the photo from
        // the intent.
        if (workInfo != null) {
            photoUri = Uri.parse(workInfo.sourceUri);
        } else {
            photoUri = getIntent().getData();
            ArrayList<Uri> stream = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            // Intent data wins; of a shared stream list, only the first item is used.
            if (photoUri == null && stream != null && !stream.isEmpty()) {
                photoUri = stream.get(0);
            }
        }
        if (photoUri != null) {
            photo = BitmapUtil.decodeUri(-1, 307200, UriUtils.getImageUri(photoUri), getContentResolver(), false);
            photoView.setImageBitmap(photo);
        }

        File[] files = GifApp.listGifConFiles(this);
        if (files != null) {
            for (File file : files) {
                icons.add(file.getAbsolutePath());
            }
        }
        GridView grid = (GridView) findViewById(R.id.grid_gifcon);
        grid.setAdapter(new FrameAdapter(null, this, icons, true, GifApp.getListItemHeight(this)));
        grid.setOnItemClickListener(new GifconItemClickListener(this));

        if (workInfo != null && workInfo.decoUri != null) {
            Uri decoUri = Uri.parse(workInfo.decoUri);
            setIcon(UriUtils.getFilePath(decoUri));
            // Posted so it runs after layout, when iconView and photoView have sizes.
            iconView.post(new IconLayoutRunnable(this, decoUri));
        }
    }

    final void setIcon(String path) {
        iconPath = path;
        iconView.setImageBitmap(BitmapUtil.decodeUri(-1, 65536, Uri.fromFile(new File(path)), getContentResolver(), false));
    }

    /**
     * GIF pixels per screen pixel of the photo as photoView shows it (fit center).
     */
    final float viewScale() {
        // Example: a 1000x500 photo in a 500x400 view gives min(0.5, 0.8) = 0.5, so a 100 px
        // measure on screen is 200 photo pixels.
        return Math.min(photoView.getWidth() / (float) photo.getWidth(), photoView.getHeight() / (float) photo.getHeight());
    }

    /**
     * Saves the project (a new "deco" file or the one opened) and starts making its GIF.
     */
    @Override
    protected void finishWithResult() {
        if (photo == null || iconPath == null) {
            return;
        }
        GifInfo info = workInfo;
        if (info == null) {
            ArrayList<String> sources = new ArrayList<>();
            sources.add(photoUri.toString());
            // A new project starts sized to the decoded photo, with the photo as its only source.
            info = new GifInfo(sources, photoUri.toString(), UriUtils.getPath(photoUri), 3, 1, 0, 0, photo.getWidth(),
                    photo.getHeight(), 0, 50, 10, 1.0f, Color.BLACK, 0, "None");
        }
        float scale = viewScale();
        // Example: a 200 px wide icon view at size 80 (scale 0.8) with viewScale 0.5 is stored as
        // 200 x 0.8 / 0.5 = 320 px wide.
        String icon = UriUtils.buildFrameUri(Uri.fromFile(new File(iconPath)).toString(),
                Math.round(iconView.getWidth() * iconView.getScaleX() / scale),
                Math.round(iconView.getHeight() * iconView.getScaleY() / scale), (int) iconView.getRotation());
        // Offsets are divided by the same scale, and IconLayoutRunnable multiplies them back by
        // viewScale on reopen.
        info.decoUri = Uri.parse(icon).buildUpon()
                .appendQueryParameter("x", String.valueOf(Math.round(iconView.getTranslationX() / scale)))
                .appendQueryParameter("y", String.valueOf(Math.round(iconView.getTranslationY() / scale))).build()
                .toString();
        // A project that already has a work file is rewritten in place. Otherwise a unique "deco"
        // GIF name in the default folder and a matching .gmd path are made.
        boolean overwrite = info.workPath != null;
        if (!overwrite) {
            String folder = SettingActivity.getDefaultFolder(this);
            info.gifPath = new File(folder, FileNames.uniqueName(folder, "deco", ".gif") + ".gif").getAbsolutePath();
            info.workPath = PathUtil.buildPath(this, info.gifPath, ".gmd");
        }
        File work = new File(info.workPath);
        FileNames.writeText(this, work.getParent(), work.getName(), GifInfo.toJson(info));
        workInfo = info;
        // Set before making starts, so the caller is told to refresh even if this screen is left
        // without a finished GIF.
        setResult(RESULT_OK, new Intent().putExtra("is_refresh", true));

        Intent intent = new Intent(this, MakeActivity.class);
        intent.putExtra("extra", info.toBundle());
        intent.putParcelableArrayListExtra("madeGifPaths", new ArrayList<Bundle>());
        intent.putExtra("overwrite", overwrite);
        startActivityForResult(intent, 22);
    }

    /**
     * RESULT_FIRST_USER (a finished GIF) goes up with its "output" extra and closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result goes to the base class and leaves this screen open for more edits.
        if (requestCode == 22 && resultCode == RESULT_FIRST_USER) {
            setResult(resultCode, data);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
