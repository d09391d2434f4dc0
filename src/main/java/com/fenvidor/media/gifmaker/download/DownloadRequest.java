package com.fenvidor.media.gifmaker.download;

import android.net.Uri;

import com.fenvidor.media.gifmaker.download.handler.DownloadHandler;

/**
 * One file to fetch: where from, where to, and who hears about it.
 */
public class DownloadRequest {
    final Uri uri;
    Uri destinationUri;
    DownloadPriority priority = DownloadPriority.NORMAL;
    DownloadHandler handler;
    DownloadCallback callback;
    int id;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setDestinationUri(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    public DownloadRequest setPriority(DownloadPriority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setHandler(DownloadHandler handler) {
        this.handler = handler;
        return this;
    }

    public DownloadRequest setCallback(DownloadCallback callback) {
        this.callback = callback;
        return this;
    }
}
