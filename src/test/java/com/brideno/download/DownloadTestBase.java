/*
 * Shared setup for the download tests. It routes GET /dl/{name} so that a request stalls while its
 * name is in held, then answers 500 if the name is in failing, and otherwise 32 KiB of zero bytes
 * as video/mp4. Before each test it clears both sets and the server log, starts the app, resets
 * the collection downloader, deletes all downloads and gives every catalogue video a 720 file at
 * /dl/<id>.mp4. The helpers tell whether a video is downloaded, count requests for its file and
 * switch the active network.
 */
package com.brideno.download;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brideno.AppTestBase;
import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.video.VideoHelper;

import org.junit.Before;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.StubServer;

/** The app started on the sample catalogue, each video with a 720p file the server serves (or fails, when named). */
public abstract class DownloadTestBase extends AppTestBase {
    /**
     * File names such as "v1.mp4" that the route answers with a 500. The server thread reads this
     * set while the test thread writes it, which is why it is a concurrent key set.
     */
    static final Set<String> failing = ConcurrentHashMap.newKeySet();
    /** Files whose answer waits until they leave this set. */
    protected static final Set<String> held = ConcurrentHashMap.newKeySet();

    @Before
    public void startWithDownloadableVideos() {
        server.route("GET", "/dl/{name}", req -> {
            // Polls every 10 ms, so clearing held releases a stalled answer within one poll.
            while (held.contains(req.params.get("name"))) {
                Thread.sleep(10);
            }
            return failing.contains(req.params.get("name"))
                    ? StubServer.Response.json(500, "{}") : StubServer.Response.bytes("video/mp4", new byte[32 * 1024]);
        });
        // Both sets are static and would otherwise carry entries over from the previous test.
        failing.clear();
        held.clear();
        synchronized (server.log) {
            server.log.clear();
        }
        startApp();
        // Clears the static instance field, so queue state from an earlier test is not reused.
        CollectionDownloader.instance = null;
        Utilities.deleteAllDownload();
        for (Video video : LVATabUtilities.vidAppVideos.values()) {
            File file = new File();
            file.setVideoFileId(video.getVideoId() + "-720");
            file.setType("720");
            file.setUrl(server.baseUrl() + "dl/" + video.getVideoId() + ".mp4");
            // The file is stored under its own getKeySaveMap key in the video's file map.
            video.getFiles().put(file.getKeySaveMap(), file);
        }
    }

    protected static Video video(String id) {
        return LVATabUtilities.vidAppVideos.get(id);
    }

    /**
     * A video counts as downloaded when getUrlDownloadVideo gives a non-empty path.
     */
    protected static boolean downloaded(String id) {
        return !VideoHelper.getUrlDownloadVideo(video(id)).isEmpty();
    }

    /** How many times the server was asked for the video's file. */
    protected static long requests(String id) {
        synchronized (server.log) {
            // Only exact lines count, so "GET /dl/v1.mp4" is counted for v1 but not for v10.
            return server.log.stream().filter(line -> line.equals("GET /dl/" + id + ".mp4")).count();
        }
    }

    protected static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) LVATabUtilities.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Installs a connected, available network of the given type, such as TYPE_MOBILE or
        // TYPE_WIFI.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
