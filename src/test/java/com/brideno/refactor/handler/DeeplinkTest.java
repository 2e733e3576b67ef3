package com.brideno.refactor.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brideno.AppTestBase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.core.video_tab.VideoDeeplinkContentScreen;
import com.brideno.react.NotificationFragment;
import com.brideno.react.ProfileScreen;
import com.brideno.refactor.navigator.FullScreenNavigator;

import com.brideno.helper.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DeeplinkTest extends AppTestBase {
    private static final String LINK = "https://sample.example.com/open?$type=%s&$id=%s";

    @After
    public void forgetLink() {
        DeeplinkHandler.clearData();
    }

    @Test
    public void aLinkOfEachTypeOpensItsTarget() {
        // The domains an earlier run cached: the launch link is read before the properties load.
        LVATabUtilities.context = RuntimeEnvironment.getApplication();
        SharedPreferences.saveDeeplinkDomains("sample.example.com", "sample.app.link");
        startApp(String.format(LINK, "video", "v1"));
        waitFor(() -> FullScreenNavigator.findFragmentByTag("DetailsScreen") != null);
        // Once the launch link has opened its detail screen, the handler no longer reports an
        // opening in progress.
        assertFalse(DeeplinkHandler.isOpeningFromDeeplink());

        // The host is upper case here, so the domain match is expected to ignore case.
        assertTrue(DeeplinkHandler.openTargetScreen("https://SAMPLE.APP.LINK/?$type=collection&$id=c1", null));
        waitFor(() -> FullScreenNavigator.findFragmentByTag("c1") instanceof CollectionOrVideoTab);
        assertTrue(DeeplinkHandler.openTargetScreen(String.format(LINK, "template", "31"), null));
        waitFor(() -> FullScreenNavigator.findFragmentByTag("31") instanceof ProfileScreen);
        assertTrue(DeeplinkHandler.openTargetScreen(String.format(LINK, "screen", "NotificationsView"), null));
        waitFor(() -> FullScreenNavigator.findFragmentByTag("NotificationsView") instanceof NotificationFragment);
    }

    @Test
    public void aLinkBeforeTheCatalogueWaitsForIt() {
        LVATabUtilities.mainActivity = null;
        LVATabUtilities.appProperties.put("DeepLinkingDefaultLinkDomain", "sample.example.com");
        // The host is not the default link domain, so the link is refused.
        assertFalse(DeeplinkHandler.openTargetScreen("https://other.example.com/?$type=video&$id=v1", null));
        // The callback answers false for type video, and the call then returns false as well.
        assertFalse(DeeplinkHandler.openTargetScreen(String.format(LINK, "video", "v1"), (id, type) -> !type.equals("video")));
        assertTrue(DeeplinkHandler.openTargetScreen(String.format(LINK, "video", "v1"), null));
        // With no main activity the link is held, and checkAndActionDeeplink below leaves it
        // pending.
        assertTrue(DeeplinkHandler.isOpeningFromDeeplink());
        DeeplinkHandler.checkAndActionDeeplink();
        assertTrue(DeeplinkHandler.isOpeningFromDeeplink());
    }

    @Test
    public void aLinkWithoutAHostIsNoLink() {
        startApp("open?$type=video&$id=v1");
        // An opaque URI such as app:?… has no host, so it is not taken as a link.
        assertFalse(DeeplinkHandler.openTargetScreen("app:?$type=video&$id=v1", null));
    }

    @Test
    public void aVideoTheCatalogueLacksIsLoadedFromTheServer() {
        startApp();
        LVATabUtilities.vidAppVideos.remove("v2");
        // v2 was removed from the catalogue, so the detail screen can only appear after the video
        // is fetched from the server and stored back under its id.
        DeeplinkHandler.openTargetScreen(String.format(LINK, "video", "v2"), null);
        waitFor(() -> FullScreenNavigator.findFragmentByTag("DetailsScreen") != null);
        assertEquals("v2", LVATabUtilities.vidAppVideos.get("v2").getVideoId());

        DeeplinkHandler.openTargetScreen(String.format(LINK, "video", "missing"), null);
        waitFor(() -> FullScreenNavigator.getCurrentFragment() instanceof VideoDeeplinkContentScreen
                && shownTexts(FullScreenNavigator.getCurrentFragment().getView())
                .contains(activity.getString(R.string.invalid_deeplink_message)));
        // A failed lookup leaves the rest of the catalogue in place.
        assertNotNull(LVATabUtilities.vidAppVideos.get("v1"));
    }
}
