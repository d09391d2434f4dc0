package com.fenvidor.media.gifmaker.download;

import com.fenvidor.media.gifmaker.util.BitmapUtil;
import com.fenvidor.media.gifmaker.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fetches DownloadRequests over HTTP on a small pool of threads, higher priorities first. The
 * request's callback hears about progress, failure (the HTTP status, or -1 for an I/O error) and
 * completion through the request's handler. Idle threads end by themselves.
 */
public class DownloadManager {
    private final int threads;
    private final AtomicInteger nextId = new AtomicInteger(1);
    private ThreadPoolExecutor executor;

    public DownloadManager(int threads) {
        this.threads = threads;
    }

    public void start() {
        executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Queues the request and returns its id.
     */
    public int add(DownloadRequest request) {
        request.id = nextId.getAndIncrement();
        executor.execute(new DownloadTask(request));
        return request.id;
    }

    static final class DownloadTask implements Runnable, Comparable<DownloadTask> {
        final DownloadRequest request;

        DownloadTask(DownloadRequest request) {
            this.request = request;
        }

        @Override
        public int compareTo(DownloadTask other) {
            return request.priority.compareTo(other.request.priority);
        }

        @Override
        public void run() {
            final int id = request.id;
            File file = new File(request.destinationUri.getPath());
            HttpURLConnection conn = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                conn = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
                final int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    final String message = conn.getResponseMessage();
                    post(new Runnable() {
                        public void run() {
                            request.callback.onFailed(id, code, message);
                        }
                    });
                    return;
                }
                final long total = conn.getContentLength();
                file.getParentFile().mkdirs();
                in = conn.getInputStream();
                out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        final long downloaded = done;
                        post(new Runnable() {
                            public void run() {
                                request.callback.onProgress(id, total, downloaded, progress);
                            }
                        });
                    }
                }
                out.close();
                out = null;
                post(new Runnable() {
                    public void run() {
                        request.callback.onComplete(id);
                    }
                });
            } catch (final IOException e) {
                Logger.error("DownloadManager", e, " download " + request.uri);
                file.delete();
                post(new Runnable() {
                    public void run() {
                        request.callback.onFailed(id, -1, e.getMessage());
                    }
                });
            } finally {
                BitmapUtil.closeQuietly(out);
                BitmapUtil.closeQuietly(in);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void post(Runnable r) {
            if (request.callback != null) {
                request.handler.post(r);
            }
        }
    }
}
