/*
 * Exercises whole-collection downloads through CollectionDownloader and the workout overview
 * screen, using the /dl/ route and video files set up by DownloadTestBase. Small helpers look up a
 * tab, read a collection's status, localize a string and fetch the latest dialog. The cases cover
 * the workout button's flow from download to start, including after its view is rebuilt. They also
 * cover queue order, cancelling a running and a queued collection, a failure offered for one
 * retry, the wifi-only hold, and how a partly downloaded collection is listed and deleted.
 */
package com.brideno.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.download.collection.CollectionDownloadTask;
import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.tab.ui.OverviewWorkoutTab;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * DownloadTestBase supplies a freshly started app where each video has a 720 file served under
 * /dl/. It also supplies the failing and held sets that steer how the server answers.
 */
public class CollectionDownloadTest extends DownloadTestBase {

    private static Tab tab(String id) {
        return LVATabUtilities.vidAppTabs.get(id);
    }

    private static DownloadStatus status(String tabId) {
        return CollectionDownloader.getInstance().getDownloadStatus(tab(tabId));
    }

    private static String text(int id) {
        return LVATabUtilities.getLocalizedString(id);
    }

    /**
     * Returns the dialog Robolectric last saw shown, cast to AlertDialog, or null if none was
     * shown.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void workoutButtonDownloadsTheProgramThenStartsIt() {
        OverviewWorkoutTab screen = OverviewWorkoutTab.newInstance("t3");
        FullScreenNavigator.open(screen, "OverviewWO");
        waitFor(() -> screen.getView() != null);
        TextView button = screen.getView().findViewById(R.id.workout_text);
        assertEquals(text(R.string.download_workout), button.getText().toString());

        button.performClick();
        // The download tap shows a confirmation dialog, and its positive button starts the
        // download. The button text then changes from download_workout to start_workout.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(R.string.start_workout).equals(button.getText().toString()));
        // Both of t3's videos must be on disk, together with the file for its resource r1.
        assertTrue(downloaded("v1") && downloaded("v7"));
        assertTrue(CollectionDownloadTask.getResourceFile(tab("t3").getResourceFromId("r1")).exists());
    }

    @Test
    public void workoutButtonFollowsTheDownloadAfterItsViewIsRebuilt() {
        OverviewWorkoutTab screen = OverviewWorkoutTab.newInstance("t3");
        FullScreenNavigator.open(screen, "OverviewWO");
        waitFor(() -> screen.getView() != null);
        View first = screen.getView();
        // refreshFragment rebuilds the view. The wait requires a view different from the first
        // one, so the button that gets tapped belongs to the rebuilt view.
        FullScreenNavigator.refreshFragment(screen);
        waitFor(() -> screen.getView() != null && screen.getView() != first);
        TextView button = screen.getView().findViewById(R.id.workout_text);
        button.performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(R.string.start_workout).equals(button.getText().toString()));
    }

    @Test
    public void collectionsDownloadInQueueOrderOneAtATime() {
        // c2 is enqueued before c1. c1 reports DOWNLOADING at once even though it is still waiting
        // behind c2.
        CollectionDownloader.getInstance().executeDownload(tab("c2"));
        CollectionDownloader.getInstance().executeDownload(tab("c1"));
        assertEquals(DownloadStatus.DOWNLOADING, status("c1"));
        waitFor(() -> status("c1") == DownloadStatus.DOWNLOADED && status("c2") == DownloadStatus.DOWNLOADED);

        List<String> order = new ArrayList<>();
        // The server thread appends to the log, so it is iterated under the same lock the base
        // class uses.
        synchronized (server.log) {
            for (String line : server.log) {
                // "GET /dl/" is 8 characters and ".mp4" is 4, so "GET /dl/v2.mp4" yields "v2".
                if (line.startsWith("GET /dl/")) {
                    order.add(line.substring(8, line.length() - 4));
                }
            }
        }
        // c2's videos v2 and v7 are all requested before c1's v1, v3 and v4. This shows
        // collections run one at a time, in the order they were enqueued.
        assertEquals(List.of("v2", "v7", "v1", "v3", "v4"), order);
    }

    @Test
    public void cancelOfTheRunningAndOfAQueuedCollection() {
        // Holding v1.mp4 keeps its response pending, so c1 is still mid-download when it is
        // cancelled.
        held.add("v1.mp4");
        CollectionDownloader.getInstance().executeDownload(tab("c1"));
        CollectionDownloader.getInstance().executeDownload(tab("c2"));
        // Once v1 has been requested once, c1 is running and c2 is queued behind it.
        waitFor(() -> requests("v1") == 1);

        CollectionDownloader.getInstance().cancelDownload(tab("c2"));
        CollectionDownloader.getInstance().cancelDownload(tab("c1"));
        // The held response is released only after both cancels.
        held.clear();
        waitFor(() -> true);
        assertEquals(DownloadStatus.PENDING, status("c1"));
        assertEquals(DownloadStatus.PENDING, status("c2"));
        assertFalse(downloaded("v1"));
        // Neither c2's v2 nor c1's next video v3 was ever requested.
        assertEquals(0, requests("v2") + requests("v3"));
        assertTrue(DownloadSharePreferences.getInstance().getAllRootDownloadedCollection().isEmpty());
    }

    @Test
    public void failureAsksRetryThenASecondFailureOnlySaysSo() {
        // Every request for v1.mp4 is answered with a 500.
        failing.add("v1.mp4");
        CollectionDownloader.getInstance().executeDownload(tab("c1"));
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        AlertDialog first = latestDialog();
        // The positive button of the first failure dialog retries, which produces the second
        // request for v1.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> requests("v1") == 2);
        waitFor(() -> text(R.string.error_download_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The second failure only shows the error_download_failed toast, so the latest dialog is
        // still the first one.
        assertEquals(first, latestDialog());
        assertFalse(downloaded("v3"));
    }

    @Test
    public void wifiOnlyHoldsTheCollectionAndResumesOnWifi() {
        // With wifi-only set and a mobile network, enqueuing only shows the resume-after-wifi
        // toast and makes no request.
        SharedPreferences.saveDownloadViaWifiSetting(LVATabUtilities.context, true);
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        CollectionDownloader.getInstance().executeDownload(tab("c2"));
        assertEquals(text(R.string.download_resume_after_wifi), ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("v2"));

        setNetwork(ConnectivityManager.TYPE_WIFI);
        // setNetwork changes only the shadow's state, so the connectivity broadcast is sent by
        // hand to let the held collection resume.
        LVATabUtilities.context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> status("c2") == DownloadStatus.DOWNLOADED);
    }

    @Test
    public void partlyDownloadedCollectionIsPendingAndListsWithItsVideos() {
        // Downloading v1 on its own leaves c1, which contains it, PENDING.
        VideoHelper.download(video("v1"), null);
        waitFor(() -> downloaded("v1"));
        assertEquals(DownloadStatus.PENDING, status("c1"));

        CollectionDownloader.getInstance().executeDownload(tab("c1"));
        waitFor(() -> status("c1") == DownloadStatus.DOWNLOADED);
        List<String> listed = new ArrayList<>();
        // Each listed item is rendered as "type childId". The collection and all three of its
        // videos must appear.
        VideoDownloadTest.listed().forEach(item -> listed.add(item.getType() + " " + item.getChildId()));
        assertTrue(listed.containsAll(List.of("collection c1", "video v1", "video v3", "video v4")));

        // Deleting c1 removes v3 and v4 but keeps v1, which was downloaded separately, and it
        // clears the collection's stored status to null.
        CollectionDownloader.getInstance().deleteDownloaded(tab("c1"));
        assertTrue("v1 was downloaded on its own", downloaded("v1"));
        assertFalse(downloaded("v3") || downloaded("v4"));
        assertNull(DownloadSharePreferences.getInstance().getStatusCollection("c1"));
    }
}
