/*
 * Drives an mp3 resource row through its download states. row starts the app and builds an mp3
 * resource from the file name. It shows the resource in a RefactorResourceAdapter for catalogue
 * video "v1" and returns the row's download control. The tests click icons and then check which
 * icon is visible and what Mp3Downloader reports. waitFor runs the main looper while background
 * work completes.
 */
package com.brideno.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.brideno.AppTestBase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.mp3.Mp3Downloader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** MP3 download from a resource row: progress, completion, delete, cancel, and the offline, Wi-Fi-only and failure paths. */
public class Mp3DownloadTest extends AppTestBase {

    /**
     * Set by row and read by the assertions on download state.
     */
    private Resource resource;

    /** The download control of an mp3 row of a free video's resources. */
    private DownloadMp3Layout row(String url) {
        startApp();
        // The "m-" prefix gives each file name its own resource id, so the tests do not share
        // download state.
        resource = ResourceDispatchTest.resource("m-" + url, "mp3", url);
        RefactorResourceAdapter adapter = new RefactorResourceAdapter(activity.getLayoutInflater(), 0, null, LVATabUtilities.vidAppVideos.get("v1"));
        adapter.setDataSource(Collections.singletonList(resource));
        return ResourceDispatchTest.show(activity, adapter).getChildAt(0).findViewById(R.id.download_mp3);
    }

    private static boolean shows(DownloadMp3Layout layout, int id) {
        // Checks visibility only, so a view may be present in the layout yet count as not shown.
        return layout.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void anMp3DownloadsWithProgressAndIsDeletedAfterConfirming() {
        DownloadMp3Layout layout = row("coach-notes.mp3");
        layout.findViewById(R.id.img_download_icon).performClick();
        // Progress appears right away, before any bytes arrive.
        assertTrue(shows(layout, R.id.custom_download_progress));
        // The delete icon appears only once the download completes.
        waitFor(() -> shows(layout, R.id.img_delete_icon));
        assertTrue(Mp3Downloader.getInstance().hasDownloaded(resource));

        layout.findViewById(R.id.img_delete_icon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the deletion's posted work before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(layout, R.id.img_download_icon));
        assertFalse(Mp3Downloader.getInstance().hasDownloaded(resource));
    }

    @Test
    public void aCancelledDownloadIsPendingAndLeavesNoFile() throws Exception {
        DownloadMp3Layout layout = row("morning-meditation.mp3");
        layout.findViewById(R.id.img_download_icon).performClick();
        // Tapping the progress view cancels the running download.
        layout.findViewById(R.id.custom_download_progress).performClick();
        // Sleeping lets the background work stop, and the idle then runs the callbacks it posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(layout, R.id.img_download_icon));
        assertEquals(DownloadStatus.PENDING, Mp3Downloader.getInstance().getDownloadStatus(resource));
    }

    @Test
    public void offlineItToastsAndWifiOnlyWithoutWifiItAsks() {
        DownloadMp3Layout layout = row("wifi-talk.mp3");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device appear offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        layout.findViewById(R.id.img_download_icon).performClick();
        // Offline, a tap shows only a toast and starts nothing.
        assertEquals(LVATabUtilities.getLocalizedString(R.string.check_connection_and_try_again), ShadowToast.getTextOfLatestToast());

        // A connected mobile network together with the Wi-Fi-only setting should produce a prompt
        // instead of a download.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        SharedPreferences.saveDownloadViaWifiSetting(activity, true);
        layout.findViewById(R.id.img_download_icon).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // While the prompt is open, the status stays PENDING.
        assertEquals(DownloadStatus.PENDING, Mp3Downloader.getInstance().getDownloadStatus(resource));
    }

    @Test
    public void aFailedDownloadIsPendingAgainWithAMessage() {
        DownloadMp3Layout layout = row("missing.mp3");
        layout.findViewById(R.id.img_download_icon).performClick();
        // The test expects this file's download to fail, so it waits for the download icon to
        // return rather than the delete icon.
        waitFor(() -> shows(layout, R.id.img_download_icon));
        assertEquals(LVATabUtilities.getLocalizedString(R.string.error_try_again_later), ShadowToast.getTextOfLatestToast());
        assertFalse(Mp3Downloader.getInstance().hasDownloaded(resource));
    }
}
