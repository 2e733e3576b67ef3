/*
 * Tests single-video downloads made through VideoHelper. It checks the DOWNLOADING status while a
 * response is held, the 32 KiB file written, the listing from GettingAllDownloadItemUseCase,
 * playback from the downloads tab and deletion. It also checks that a download cancelled while
 * waiting for wifi leaves nothing behind, the wifi-only hold, the MaximumDownloads limit and
 * deleteAllDownload. listed() gathers the use case's emissions into a plain list for the
 * assertions.
 */
package com.brideno.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.comments.CommentsTest;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.usecase.GettingAllDownloadItemUseCase;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.handler.TabHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.observers.DisposableObserver;

public class VideoDownloadTest extends DownloadTestBase {

    @Test
    public void videoDownloadsListsPlaysFromFileAndDeletes() {
        // Holding v1.mp4 keeps the download open, so its DOWNLOADING status can be seen before the
        // response arrives.
        held.add("v1.mp4");
        VideoHelper.download(video("v1"), null);
        assertEquals(DownloadStatus.DOWNLOADING, VideoHelper.getStatusDownload(video("v1")));
        held.clear();
        waitFor(() -> downloaded("v1"));
        assertEquals(DownloadStatus.DOWNLOADED, VideoHelper.getStatusDownload(video("v1")));
        // The saved file's length must equal the 32 * 1024 bytes the route serves.
        assertEquals(32 * 1024, new java.io.File(VideoHelper.getUrlDownloadVideo(video("v1"))).length());
        assertEquals("v1", listed().get(0).getChildId());
        // Opens tab t9 and waits for a row named "Welcome". Tapping the first row must open the
        // details screen.
        FullScreenNavigator.open(TabHandler.getFragment("t9", null, null), "t9");
        waitFor(() -> FullScreenNavigator.findFragmentByTag("t9").getView() != null);
        RecyclerView rows = FullScreenNavigator.findFragmentByTag("t9").getView().findViewById(R.id.list);
        waitFor(() -> CommentsTest.names(rows).contains("Welcome"));
        rows.getChildAt(0).performClick();
        waitFor(() -> FullScreenNavigator.findFragmentByTag("DetailsScreen") != null);

        VideoHelper.delete(video("v1"));
        assertFalse(downloaded("v1"));
        assertTrue(listed().isEmpty());
    }

    @Test
    public void cancelOfAHeldDownloadLeavesNothing() {
        // The download is held for wifi and cancelled before wifi arrives. It stays PENDING and
        // the file is never requested.
        SharedPreferences.saveDownloadViaWifiSetting(LVATabUtilities.context, true);
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        VideoHelper.download(video("v4"), null);
        VideoHelper.cancel(video("v4"));
        setNetwork(ConnectivityManager.TYPE_WIFI);
        LVATabUtilities.context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> true);
        assertEquals(DownloadStatus.PENDING, VideoHelper.getStatusDownload(video("v4")));
        assertEquals(0, requests("v4"));
    }

    @Test
    public void wifiOnlyHoldsTheDownloadUntilWifiComes() {
        SharedPreferences.saveDownloadViaWifiSetting(LVATabUtilities.context, true);
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // On mobile with wifi-only set, the download reports DOWNLOADING yet makes no request
        // until the connectivity broadcast announces wifi.
        VideoHelper.download(video("v8"), null);
        waitFor(() -> true);
        assertEquals(0, requests("v8"));
        assertEquals(DownloadStatus.DOWNLOADING, VideoHelper.getStatusDownload(video("v8")));

        setNetwork(ConnectivityManager.TYPE_WIFI);
        LVATabUtilities.context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> downloaded("v8"));
    }

    @Test
    public void deleteAllAndTheDownloadLimit() {
        // With a limit of 1, the second download is refused with maximum_download_message and
        // never requested.
        LVATabUtilities.appProperties.put("MaximumDownloads", "1");
        VideoHelper.download(video("v1"), null);
        waitFor(() -> downloaded("v1"));
        VideoHelper.download(video("v2"), null);
        assertEquals(LVATabUtilities.context.getString(R.string.maximum_download_message), ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("v2"));

        Utilities.deleteAllDownload();
        assertFalse(downloaded("v1"));
        // deleteAllDownload removes the whole downloads directory under filesDir, not just the
        // files inside it.
        assertFalse(new java.io.File(LVATabUtilities.context.getFilesDir(), "downloads").exists());
    }

    /**
     * items is read as soon as execute returns. Any error delivered to the observer is rethrown as
     * an AssertionError.
     */
    static List<TabItem> listed() {
        List<TabItem> items = new ArrayList<>();
        new GettingAllDownloadItemUseCase().execute(new DisposableObserver<List<TabItem>>() {
            @Override public void onNext(List<TabItem> tabItems) { items.addAll(tabItems); }
            @Override public void onError(Throwable e) { throw new AssertionError(e); }
            @Override public void onComplete() { }
        }, null);
        return items;
    }
}
