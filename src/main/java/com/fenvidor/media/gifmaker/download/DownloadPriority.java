package com.fenvidor.media.gifmaker.download;

/**
 * Order in which queued downloads start, HIGH first.
 */
public enum DownloadPriority {
    HIGH, NORMAL, LOW
}
