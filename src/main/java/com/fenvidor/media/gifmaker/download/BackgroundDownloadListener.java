/*
 * Download callback shared by every request that BackgroundDownloader queues. Failures and
 * progress are only logged. On completion the request id is looked up in the downloader's
 * taskPaths to find the saved archive, which installArchive unpacks, and ids with no recorded path
 * are ignored.
 */
package com.fenvidor.media.gifmaker.download;

import com.fenvidor.media.gifmaker.util.Logger;

class BackgroundDownloadListener implements DownloadCallback {
    final BackgroundDownloader downloader;

    BackgroundDownloadListener(BackgroundDownloader backgroundDownloader) {
        downloader = backgroundDownloader;
    }

    @Override
    public void onFailed(int id, int errorCode, String errorMessage) {
        Logger.debug("BackgroundDownloader", "Download1 id: %d Failed errorMessage : %s ", id, errorMessage);
    }

    @Override
    public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {
        Logger.debug("BackgroundDownloader", "Download1 id: %d Completed progress %d ", id, progress);
    }

    @Override
    public void onComplete(int id) {
        Logger.debug("BackgroundDownloader", "Download1 id: %d Completed ", id);
        String zipPath = downloader.taskPaths.get(id);
        if (zipPath != null) {
            BackgroundDownloader.installArchive(zipPath);
        }

    }
}
