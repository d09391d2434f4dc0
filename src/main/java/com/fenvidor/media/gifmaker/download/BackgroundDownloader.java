/*
 * Fetches asset archives in the background and unpacks them into the app's asset folders. The
 * constructor queues one download for each missing folder, saves each archive in the temp
 * directory, and records the request id and file path in taskPaths. On completion
 * BackgroundDownloadListener reads that map and calls installArchive, which picks the target
 * folder from the archive's file name.
 */
package com.fenvidor.media.gifmaker.download;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.download.handler.DownloadHandler;
import com.fenvidor.media.gifmaker.util.BitmapUtil;
import com.fenvidor.media.gifmaker.util.Logger;
import com.fenvidor.media.gifmaker.util.ZipUtils;
import com.fenvidor.media.gifmakeruyqt.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public class BackgroundDownloader {
    /**
     * Archive file name mapped to its full download URL, only for folders that do not exist yet.
     */
    private Map<String, String> urls = new HashMap<String, String>();
    /**
     * Request id from DownloadManager mapped to the local path the archive is written to.
     */
    Map<Integer, String> taskPaths = new HashMap<Integer, String>();

    public BackgroundDownloader(Context context) {
        // Without a context no preferences can be read, so nothing is queued.
        if (context == null) {
            return;
        }
        File gifconDir = new File(GifApp.getGifConDir());
        File stickerDir = new File(GifApp.getStickersDir());
        File filterDir = new File(GifApp.getFiltersDir());
        // A base URL stored under asset_base_url in the default preferences takes precedence over
        // the one in resources; each archive URL is that base with the file name appended.
        String base = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("asset_base_url", context.getString(R.string.asset_base_url));
        if (!gifconDir.exists()) {
            urls.put("gifcon_1.zip", base + "gifcon_1.zip");
        }
        if (!stickerDir.exists()) {
            urls.put("sticker_1.zip", base + "sticker_1.zip");
        }
        if (!filterDir.exists()) {
            urls.put("filters_1.zip", base + "filter_1.zip");
        }


        Logger.debug("BackgroundDownloader", " Download %d ", urls.size());
        // When all folders exist, the manager is never created or started.
        if (urls.size() == 0) {
            return;
        }
        final DownloadManager dm = new DownloadManager(4);
        final DownloadHandler handler = new DownloadHandler();
        dm.start();
        BackgroundDownloadListener listener = new BackgroundDownloadListener(this);

        for (Map.Entry<String, String> entry : urls.entrySet()) {
            Uri sourceUri = Uri.parse(entry.getValue());
            String fileName = entry.getKey();
            // Saved under the map key in the temp directory, so the file name keeps the prefix
            // that installArchive uses to choose a folder.
            Uri destinationUri = Uri.fromFile(new File(GifApp.getTempDir() + "/" + fileName));
            DownloadRequest request = new DownloadRequest(sourceUri).setDestinationUri(destinationUri)
                    .setPriority(DownloadPriority.LOW).setHandler(handler).setCallback(listener);
            int id = dm.add(request);
            taskPaths.put(id, destinationUri.getPath());
        }

    }

    /**
     * Chooses the target folder by name prefix; for example temp/gifcon_1.zip unpacks into the
     * gifcon folder. Unknown prefixes and null input return false.
     */
    public static boolean installArchive(String zipPath) {
        if (zipPath == null) {
            return false;
        }
        File f = new File(zipPath);
        String name = f.getName();
        if (name == null) {
            return false;
        }
        String toDir = null;
        if (name.startsWith("sticker")) {
            toDir = GifApp.getStickersDir();
        } else if (name.startsWith("filter")) {
            toDir = GifApp.getFiltersDir();
        } else if (name.startsWith("gifcon")) {
            toDir = GifApp.getGifConDir();
        } else if (name.startsWith("frame")) {
            toDir = GifApp.getFrameDir();
        }
        if (toDir == null) {
            return false;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(zipPath);
            ZipUtils.unzip(fis, toDir);
            // The archive is deleted only after a successful unzip. On any failure it stays, the
            // error is logged and false is returned, and the stream is closed either way.
            f.delete();
            return true;
        } catch (Exception e) {
            Logger.error("BackgroundDownloader", e, " zip error ");
        } finally {
            BitmapUtil.closeQuietly(fis);
        }
        return false;
    }
}
