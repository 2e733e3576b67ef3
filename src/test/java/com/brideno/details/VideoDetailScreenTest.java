/*
 * Drives the video detail screens that Utilities.showDetailsScreen opens in the started app, with
 * the layout chosen by the ItemDetailsView app property: the catalogue's own value gives
 * VideoDetailWithButtonsBelowPlayer, "V2" gives V2VideoVideoDataDetailScreen, and "Segment" is
 * also exercised. The helpers start the app, find the screen by its "DetailsScreen" tag through
 * FullScreenNavigator, read the visible tab strip, mark every product bought and tap play. Tests
 * then check the tabs, playback into a "watch_player" child fragment, routing of locked items to
 * FullScreenPurchaseScreen, drag-to-close, landscape layout and Pivotshare chapter fetching. App
 * properties and billing state are static and shared, so each test sets what it needs after
 * startApp.
 */
package com.brideno.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.AppTestBase;
import com.brideno.audio.podcast.PodcastFragment;
import com.brideno.V2Refactor.videoDataScreen.V2VideoVideoDataDetailScreen;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.core.purchase_screen.FullScreenPurchaseScreen;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.exoPlayer.VideoDetailWithButtonsBelowPlayer;
import com.brideno.refactor.navigator.FullScreenNavigator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The video detail screens as Utilities.showDetailsScreen opens them from the started app. */
public class VideoDetailScreenTest extends AppTestBase {

    /**
     * Returns null before the screen is attached and after it is closed, so tests wait on it going
     * either way.
     */
    private static Fragment details() {
        return FullScreenNavigator.findFragmentByTag("DetailsScreen");
    }

    private Fragment open(String videoId, String tabId) {
        startApp();
        Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get(videoId), LVATabUtilities.vidAppTabs.get(tabId));
        // The fragment is found before its view exists, so both must be present before any lookup
        // inside the view.
        waitFor(() -> details() != null && details().getView() != null);
        // Advances the main looper 700 ms so work the screen posts with a delay has run before
        // tabs are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        return details();
    }

    private static List<String> tabs(View root) {
        LVATabLayout tabLayout = root.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        // A hidden strip counts as no tabs, so an empty list means the strip is not shown at all.
        if (tabLayout.getVisibility() != View.VISIBLE) {
            return titles;
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        }
        return titles;
    }

    private static void purchaseEverything() {
        // Products must exist before they can be marked, otherwise the loop below would mark
        // nothing.
        waitFor(() -> BillingHandler.getInstance().hasProducts());
        BillingHandler.getInstance().getVidAppProducts().values().forEach(p -> p.setPurchased(true));
    }

    private static void tapPlay(Fragment screen) {
        screen.getView().findViewById(R.id.play_button2).performClick();
        // Ends when another screen comes on top (purchase, PDF, podcast) or the player attaches
        // inside this screen, so callers assert which outcome happened.
        waitFor(() -> FullScreenNavigator.getCurrentFragment() != screen || screen.getChildFragmentManager().findFragmentByTag("watch_player") != null);
    }

    @Test
    public void v1ShowsTitleChaptersFirstThenTheVideosAfterThisOne() {
        Fragment screen = open("v4", "t1");
        assertTrue(screen instanceof VideoDetailWithButtonsBelowPlayer);
        View root = screen.getView();
        assertEquals("Stretching Basics", ((TextView) root.findViewById(R.id.fullScreenPreviewVideoTitle)).getText().toString());
        List<String> tabs = tabs(root);
        assertEquals(Utilities.getVideoDetailsScreenChaptersLabel(), tabs.get(0));
        assertTrue(tabs.contains(Utilities.getVideoDetailsScreenUpNextLabel()));
        LVATabLayout tabLayout = root.findViewById(R.id.tab_layout);
        // The Up Next tab is found by its label, since its position depends on which other tabs
        // the video has.
        tabLayout.getTabAt(tabs.indexOf(Utilities.getVideoDetailsScreenUpNextLabel())).select();
        RecyclerView list = root.findViewById(R.id.recyclerView);
        // Home lists v1, v2, c1, v4, v5, v8, so after v4 come v5 and v8: two rows.
        assertEquals(2, list.getAdapter().getItemCount());   // v5, v8 follow v4 in Home
    }

    @Test
    public void aVideoWithoutChaptersResourcesOrNextItemsHasNoTabStrip() {
        Fragment screen = open("v8", "t1");
        assertEquals(new ArrayList<String>(), tabs(screen.getView()));
    }

    @Test
    public void itemDetailsViewV2OpensTheDataBoundScreen() {
        startApp();
        LVATabUtilities.appProperties.put("ItemDetailsView", "V2");
        Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get("v4"), LVATabUtilities.vidAppTabs.get("t1"));
        waitFor(() -> details() != null && details().getView() != null);
        V2VideoVideoDataDetailScreen screen = (V2VideoVideoDataDetailScreen) details();
        assertTrue(shownTexts(screen.getView()).contains("Stretching Basics"));
        RecyclerView upNext = screen.getView().findViewById(R.id.list_up_next);
        // The V2 list adds a heading row, giving 1 + 2 = 3 rows for v5 and v8.
        assertEquals(3, upNext.getAdapter().getItemCount());   // heading, v5, v8
    }

    @Test
    public void v2PlaysFreeVideosAndSendsLockedOnesToThePurchaseScreen() {
        startApp();
        LVATabUtilities.appProperties.put("ItemDetailsView", "V2");
        waitFor(() -> BillingHandler.getInstance().hasProducts());
        Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get("v4"), LVATabUtilities.vidAppTabs.get("t1"));
        waitFor(() -> details() != null && details().getView() != null);
        // v4 is paid and nothing has been bought yet, so play goes to the purchase screen, whose
        // static itemToPurchase names the item.
        details().getView().findViewById(R.id.play_button).performClick();
        waitFor(() -> FullScreenNavigator.getCurrentFragment() instanceof FullScreenPurchaseScreen);
        assertEquals("v4", FullScreenPurchaseScreen.itemToPurchase.getItemId());

        FullScreenNavigator.back();
        Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get("v1"), LVATabUtilities.vidAppTabs.get("t1"));
        // The VideoId check keeps the wait from ending on a V2 screen still showing v4 under the
        // same tag.
        waitFor(() -> details() instanceof V2VideoVideoDataDetailScreen && details().getView() != null
                && "v1".equals(details().getArguments().getString("VideoId")));
        Fragment screen = details();
        screen.getView().findViewById(R.id.play_button).performClick();
        waitFor(() -> screen.getChildFragmentManager().findFragmentByTag("watch_player") != null);

        // a second tap on speed while its sheet is up keeps that sheet
        View speed = screen.getView().findViewById(R.id.settings_button);
        speed.performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("optionPlaybackSpeed") != null);
        speed.performClick();
        // Runs any work posted by the second tap, so a dismissal would already have happened
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("optionPlaybackSpeed"));
    }

    @Test
    public void v2ListsTheChaptersAndATapPlaysFromTheChapterOnceBought() {
        startApp();
        LVATabUtilities.appProperties.put("ItemDetailsView", "V2");
        purchaseEverything();
        Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get("v4"), LVATabUtilities.vidAppTabs.get("t1"));
        waitFor(() -> details() != null && details().getView() != null);
        Fragment screen = details();
        assertTrue(shownTexts(screen.getView()).containsAll(Arrays.asList("Chapters", "Shoulders")));
        RecyclerView list = screen.getView().findViewById(R.id.listChapter);
        // Position 1 is the second chapter; with everything bought, tapping it starts the player,
        // and the arguments carry that chapter's start as a string.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> screen.getChildFragmentManager().findFragmentByTag("watch_player") != null);
        assertEquals("250000", screen.getArguments().getString("com.brideno.EXTRA_VIDEO_IN_TIME"));
    }

    @Test
    public void aboutTabAndV2DescriptionAreBuiltToFitTheScreen() {
        startApp();
        // The description is set before opening, so both web views must show this HTML.
        LVATabUtilities.vidAppVideos.get("v4").setDescription("<p>Three stretches.</p>");
        LVATabUtilities.appProperties.put("ItemDetailsView", "Segment");
        Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get("v4"), LVATabUtilities.vidAppTabs.get("t1"));
        waitFor(() -> details() != null && details().getView() != null);
        // Reads the HTML last given to loadDataWithBaseURL through the Robolectric shadow; it is
        // also the assert message, so a failure prints it.
        String about = shadowOf((WebView) details().getView().findViewById(R.id.web_about_tab)).getLastLoadDataWithBaseURL().data;
        assertTrue(about, about.contains("width=device-width") && about.contains("font-size: 14px;") && about.contains("Three stretches."));

        FullScreenNavigator.back();
        LVATabUtilities.appProperties.put("ItemDetailsView", "V2");
        Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get("v4"), LVATabUtilities.vidAppTabs.get("t1"));
        waitFor(() -> details() instanceof V2VideoVideoDataDetailScreen && details().getView() != null);
        String v2 = shadowOf((WebView) details().getView().findViewById(R.id.description_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(v2, v2.contains("width=device-width") && v2.contains("Three stretches."));
    }

    @Test
    public void shimmerFromTheArgumentsUntilTheCatalogueArrives() {
        startApp();
        // Copies the videos before clearing, so the screen opens with no catalogue entry and has
        // only its arguments to draw from.
        Map<String, Video> loaded = new HashMap<>(LVATabUtilities.vidAppVideos);
        LVATabUtilities.vidAppVideos.clear();
        Utilities.showDetailsScreen(loaded.get("v1"), null);
        waitFor(() -> details() != null && details().getView() != null);
        View root = details().getView();
        assertNotNull(root.findViewById(R.id.shimmer));
        assertTrue(shownTexts(root).contains("Welcome"));

        LVATabUtilities.vidAppVideos.putAll(loaded);
        // This broadcast tells the open screen the catalogue has arrived, after which it drops the
        // shimmer and fills in from the map.
        activity.sendBroadcast(new Intent("tab_video_data_completed"));
        waitFor(() -> root.findViewById(R.id.shimmer) == null);
        assertEquals("Welcome", ((TextView) root.findViewById(R.id.fullScreenPreviewVideoTitle)).getText().toString());
    }

    @Test
    public void anUnknownVideoShowsTheErrorDialog() {
        startApp();
        // A video that is not in the catalogue, which the screen answers with an error dialog.
        Video unknown = new Video();
        unknown.setVideoId("missing");
        Utilities.showDetailsScreen(unknown, null);
        waitFor(() -> details() != null && details().getView() != null);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void freeVideoPlaysInThePlayerArea() {
        Fragment screen = open("v1", "t1");
        tapPlay(screen);
        assertNotNull(screen.getChildFragmentManager().findFragmentByTag("watch_player"));
    }

    @Test
    public void purchasedVideoPlays() {
        Fragment screen = open("v4", "t1");
        purchaseEverything();
        tapPlay(screen);
        assertNotNull(screen.getChildFragmentManager().findFragmentByTag("watch_player"));
    }

    @Test
    public void lockedVideoWithPreviewOpensItsPurchaseScreenAndThePreviewPlays() {
        Fragment screen = open("v2", "t1");
        View preview = screen.getView().findViewById(R.id.previewRL);
        assertEquals(View.VISIBLE, preview.getVisibility());
        // Tapping the preview starts an activity for the preview video v3, not for the locked v2.
        preview.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("v3", started.getStringExtra("com.brideno.EXTRA_VIDEO_ID"));

        tapPlay(screen);
        assertEquals("v2", FullScreenPurchaseScreen.itemToPurchase.getItemId());
        // A locked item must not start the player alongside the purchase screen.
        assertNull(screen.getChildFragmentManager().findFragmentByTag("watch_player"));
    }

    @Test
    public void lockedVideoWithoutPreviewOpensThePurchaseScreenOnTop() {
        Fragment screen = open("v4", "t1");
        tapPlay(screen);
        assertTrue(FullScreenNavigator.getCurrentFragment() instanceof FullScreenPurchaseScreen);
        assertEquals("v4", FullScreenPurchaseScreen.itemToPurchase.getItemId());
    }

    @Test
    public void pdfOpensItsViewerAndAudioThePodcastScreen() {
        Fragment screen = open("v5", "t1");
        tapPlay(screen);
        assertEquals("PDFViewerFragment", FullScreenNavigator.getCurrentFragment().getClass().getSimpleName());

        Fragment audio = open("v6", "t6");
        tapPlay(audio);
        assertTrue(FullScreenNavigator.getCurrentFragment() instanceof PodcastFragment);
    }

    @Test
    public void chapterTapSeeksOnceBoughtAndOpensThePurchaseScreenBefore() {
        Fragment screen = open("v4", "t1");
        RecyclerView list = screen.getView().findViewById(R.id.recyclerView);
        // Measure and layout make the RecyclerView create its rows; without them
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        waitFor(() -> BillingHandler.getInstance().hasProducts());
        // Before buying, a chapter tap on paid v4 goes to the purchase screen.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> FullScreenNavigator.getCurrentFragment() instanceof FullScreenPurchaseScreen);
        FullScreenNavigator.back();
        // Waits until the details screen is on top again, so the next tap reaches a live view.
        waitFor(() -> FullScreenNavigator.getCurrentFragment() == screen);

        purchaseEverything();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> screen.getChildFragmentManager().findFragmentByTag("watch_player") != null);
        // The expected time comes from the catalogue's second chapter instead of a fixed value.
        String chapterTime = LVATabUtilities.vidAppVideos.get("v4").getChapterList().get(1).getVideoEntryTime();
        assertEquals(chapterTime, screen.getArguments().getString("com.brideno.EXTRA_VIDEO_IN_TIME"));
    }

    @Test
    public void upNextTapMovesToThatVideo() {
        Fragment screen = open("v4", "t1");
        View root = screen.getView();
        LVATabLayout tabLayout = root.findViewById(R.id.tab_layout);
        tabLayout.getTabAt(tabs(root).indexOf(Utilities.getVideoDetailsScreenUpNextLabel())).select();
        RecyclerView list = root.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();   // v8
        // The screen reloads in place, so the wait needs both the new argument and the new title
        // before the tabs are read.
        waitFor(() -> "v8".equals(screen.getArguments().getString("VideoId")) && screen.getView() != null
                && "Long Cooldown".contentEquals(((TextView) screen.getView().findViewById(R.id.fullScreenPreviewVideoTitle)).getText()));
        // v8 is last in Home, so nothing follows it and no Up Next tab appears.
        assertFalse(tabs(screen.getView()).contains(Utilities.getVideoDetailsScreenUpNextLabel()));
    }

    /**
     * Sends down, move and up with one timestamp, then advances 600 ms so the release animation
     * finishes before the caller checks.
     */
    private static void drag(View frame, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, toY, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void dragReleasedPastHalfTheHeightClosesTheScreen() {
        Fragment screen = open("v1", "t1");
        tapPlay(screen);
        View frame = screen.getView().findViewById(R.id.layout_collection_details);
        View main = screen.getView().findViewById(R.id.mainLinearLayout);
        waitFor(() -> screen.getView().findViewById(R.id.video_fragment).getHeight() > 100);
        // Half the screen height is the threshold the drag distances below are measured against.
        int half = LVATabUtilities.getScreenSize()[1] / 2;

        // Released at about a quarter of the height, below the threshold, so the content snaps
        // back to zero offset and the screen stays.
        drag(frame, 20, half / 2f + 20);
        assertEquals(0f, main.getTranslationY(), 0f);
        assertTrue(screen.isAdded());

        // Released 60 px past half the height, so the screen closes and details() turns null.
        drag(frame, 20, half + 60);
        waitFor(() -> details() == null);
    }

    @Test
    public void landscapeFillsTheScreenWithThePlayer() {
        Fragment screen = open("v1", "t1");
        tapPlay(screen);
        RuntimeEnvironment.setQualifiers("+land");
        Configuration landscape = activity.getResources().getConfiguration();
        // The new landscape configuration is passed to the activity directly, so the screen
        // relayouts before the checks.
        activity.onConfigurationChanged(landscape);
        View root = screen.getView();
        assertEquals(View.GONE, root.findViewById(R.id.scroll_view).getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, root.findViewById(R.id.thumbnailLayout).getLayoutParams().height);
    }

    @Test
    public void pivotshareChaptersComeFromTheServerWithoutDoublingTheTabs() {
        startApp();
        LVATabUtilities.appProperties.put("DataSource", "Pivotshare");
        // Only requests logged after this point count, so earlier catalogue requests cannot
        // satisfy the wait.
        int requests = server.log.size();
        Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get("v4"), LVATabUtilities.vidAppTabs.get("t1"));
        waitFor(() -> server.log.subList(requests, server.log.size()).stream().anyMatch(l -> l.endsWith("/videos/v4")));
        // Allows one more second after the v4 request so its answer is applied before the tabs are
        // counted; each label must then appear exactly once.
        long answered = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > answered && details() != null && details().getView() != null);
        List<String> tabs = tabs(details().getView());
        assertEquals(1, Collections.frequency(tabs, Utilities.getVideoDetailsScreenChaptersLabel()));
        assertEquals(1, Collections.frequency(tabs, Utilities.getVideoDetailsScreenUpNextLabel()));
    }
}
