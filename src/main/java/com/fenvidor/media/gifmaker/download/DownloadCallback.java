package com.fenvidor.media.gifmaker.download;

/**
 * Progress and outcome of one download, by the id DownloadManager.add returned.
 */
public interface DownloadCallback {
    void onFailed(int id, int errorCode, String errorMessage);

    void onProgress(int id, long totalBytes, long downloadedBytes, int progress);

    void onComplete(int id);
}
