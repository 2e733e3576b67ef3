/*
 * Each fetch call queues a job on a shared thread pool that streams an HTTP GET into target plus
 * .part, then renames it. The caller and the job share only the returned AtomicBoolean. The worker
 * checks it between buffers and before renaming, and post checks it again on the main thread
 * before running any callback. One of onDone or onFailed is posted per fetch unless it is
 * cancelled. onProgress is posted only when the whole percent changes.
 */
package com.brideno.refactor.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Downloads one URL into a file on a background thread and reports back on the main thread.
 * The file is written under a ".part" name and renamed when complete, so a present file is whole.
 */
public class FileFetcher {

    public interface Callback {
        void onProgress(int percent);

        void onDone(File file);

        void onFailed(Exception e);
    }

    /**
     * A cached pool gives each concurrent fetch its own thread and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Returns the flag that cancels the download; a cancelled download reports nothing more. Set it
     * while holding its lock: then either the file is complete before, or it is never written.
     */
    public static AtomicBoolean fetch(final String url, final File target, final Callback callback) {
        // Also serves as the lock for the rename step. The caller must synchronize on this same
        // object when setting it, or the guarantee described above does not hold.
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File part = new File(target.getPath() + ".part");
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    // Only 200 counts as success. Any other code goes to onFailed, with the code
                    // in the message.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                    }
                    // -1 when the server sends no length. percent then stays 0 and is posted only
                    // once.
                    long total = connection.getContentLength();
                    // getParentFile is null for a target with no directory part, and that
                    // exception is reported through onFailed.
                    target.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[16384];
                        long read = 0;
                        int lastPercent = -1;
                        // Loops until read returns -1 at the end of the stream.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            // Cancellation is seen only between buffers, so one buffer already
                            // read is discarded. The partial file is deleted at the locked check
                            // below.
                            if (cancelled.get()) {
                                break;
                            }
                            out.write(buffer, 0, n);
                            read += n;
                            // For example, a total of 200000 and 50000 bytes read give 25. The
                            // long arithmetic keeps read * 100 from overflowing on large files.
                            final int percent = total > 0 ? (int) (read * 100 / total) : 0;
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                post(cancelled, () -> callback.onProgress(percent));
                            }
                        }
                    }
                    // The check and the rename hold the caller's lock. A cancel therefore lands
                    // either before the rename, which deletes the part file, or after a complete
                    // target exists.
                    synchronized (cancelled) {
                        if (cancelled.get()) {
                            part.delete();
                            return;
                        }
                        // A failed rename goes to the catch, which deletes the part file and
                        // reports onFailed.
                        if (!part.renameTo(target)) {
                            throw new IOException("Cannot write " + target);
                        }
                    }
                    post(cancelled, () -> callback.onDone(target));
                } catch (final Exception e) {
                    // Also runs when the failure came before the part file was opened. delete then
                    // just returns false.
                    part.delete();
                    post(cancelled, () -> callback.onFailed(e));
                }
            }
        });
        return cancelled;
    }

    private static void post(final AtomicBoolean cancelled, final Runnable runnable) {
        // cancelled is read again on the main thread, so a callback already queued when cancel is
        // set is dropped.
        MAIN.post(() -> {
            if (!cancelled.get()) {
                runnable.run();
            }
        });
    }
}
