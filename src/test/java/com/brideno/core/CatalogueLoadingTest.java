/*
 * Checks that starting the app against the stub server fills the static catalogue in
 * LVATabUtilities with properties, localized strings, tabs and videos, and that the bottom bar
 * shows what was loaded. Every test calls startApp first because the later checks read that shared
 * static state. Two tests call GettingTabsUseCase and GettingAppPropertiesUseCase directly with
 * observers, then block in waitFor until results arrive. In the offline test the active network is
 * removed and vidAppTabs is emptied, so a tab found afterwards must have come from the use case
 * without reaching the network.
 */
package com.brideno.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.brideno.AppTestBase;
import com.brideno.refactor.usecase.request.GettingAppPropertiesUseCase;
import com.brideno.refactor.usecase.request.GettingTabsUseCase;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.observers.DisposableObserver;
import stubserver.StubServer;

/** The start loads the catalogue from the server into LVATabUtilities. */
public class CatalogueLoadingTest extends AppTestBase {


    @Test
    public void startLoadsPropertiesStringsTabsAndVideos() {
        // The maps read below are static and filled only by this start, so they must be read after
        // it.
        startApp();

        assertEquals("Sample Fitness", LVATabUtilities.getAppProperty("AndroidTitle"));
        assertEquals("Videos", LVATabUtilities.getLocalizedString(R.string.videos_label));

        Tab home = LVATabUtilities.vidAppTabs.get("t1");
        // Child ids are gathered in item order, so the equality below checks order as well as
        // membership.
        List<String> children = new ArrayList<>();
        for (TabItem item : home.getItemList()) {
            children.add(item.getChildId());
        }
        assertEquals(List.of("v1", "v2", "c1", "v4", "v5", "v8"), children);
        // Home holds both videos and the collection c1, so both flags are expected to be true.
        assertTrue(home.isContainVideo() && home.isItems());
        assertTrue(LVATabUtilities.vidAppTabs.get("c2").isLockedUntilSignInTab());

        Video stretching = LVATabUtilities.vidAppVideos.get("v4");
        assertEquals("Shoulders", stretching.getChapterList().get(1).getTitle());
        assertEquals("12:05", stretching.getVideoEntryTimeText());
        Video intro = LVATabUtilities.vidAppVideos.get("v7");
        assertEquals(4, intro.getResourcesWithoutZipType().size());
        // Resource URLs resolve against the stub server's base, so the expected value is built
        // from server.baseUrl() rather than written out in full.
        assertEquals(server.baseUrl() + "files/training-log.docx", intro.getResourceFromId("r6").getFullUrl());
        assertEquals("en", LVATabUtilities.vidAppVideos.get("v1").getSubtitleFile().get(0).getLanguageCode());
        assertTrue(LVATabUtilities.vidAppVideos.get("v6").isAudio());
        assertTrue(LVATabUtilities.vidAppVideos.get("v2").hasPreviewVideo());
    }

    @Test
    public void aTabNameOutsideAsciiShowsAsTheServerSentIt() {
        // Changes the second entry of the stub's Tabs array before startApp, so the first load
        // already carries the non-ASCII name.
        server.catalogue.getAsJsonArray("Tabs").get(1).getAsJsonObject().addProperty("Name", "Español");
        startApp();
        assertTrue(shownTexts(activity.findViewById(R.id.bottom_bar)).contains("Español"));
    }

    @Test
    public void aBodyWithNoCharsetIsReadAsUtf8() {
        startApp();
        // The {part} segment picks the body: "tabs" returns a one-tab array and anything else
        // returns a properties object. The content type names no charset, and the bytes are UTF-8,
        // so the read must default to UTF-8 for the names to match.
        server.route("GET", "/plain-{part}", req -> new StubServer.Response(200, "application/json", (req.params.get("part").equals("tabs")
                ? "[{\"TabId\": \"x\", \"Name\": \"Español\"}]" : "{\"AndroidTitle\": \"Español\"}").getBytes(StandardCharsets.UTF_8)));
        List<Object> results = new ArrayList<>();
        new GettingTabsUseCase().execute(collect(results), server.baseUrl() + "plain-tabs");
        new GettingAppPropertiesUseCase().execute(collect(results), server.baseUrl() + "plain-properties");
        // Both use cases add to one list and collect also adds errors, so the wait ends on failure
        // too and the asserts below then report it.
        waitFor(() -> results.size() == 2);
        assertEquals("Español", LVATabUtilities.vidAppTabs.get("x").getName());
        assertEquals("Español", LVATabUtilities.getAppProperty("AndroidTitle"));
    }

    /**
     * Generic so one helper serves both the tab map and the properties result, storing each value
     * or error in the shared list.
     */
    private static <T> DisposableObserver<T> collect(List<Object> results) {
        return new DisposableObserver<T>() {
            @Override
            public void onNext(T result) {
                results.add(result);
            }

            @Override
            public void onError(Throwable e) {
                results.add(e);
            }

            @Override
            public void onComplete() {
            }
        };
    }

    @Test
    public void offlineTheLastLoadedTabsAreServed() {
        startApp();
        ConnectivityManager manager = (ConnectivityManager) LVATabUtilities.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes isConnected return false, as asserted next.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(LVATabUtilities.isConnected());
        // Swapping in an empty map means t7 is found afterwards only if this use case puts it
        // there.
        LVATabUtilities.vidAppTabs = new java.util.HashMap<>();

        List<Map<String, Tab>> results = new ArrayList<>();
        new GettingTabsUseCase().execute(new DisposableObserver<Map<String, Tab>>() {
            @Override
            public void onNext(Map<String, Tab> tabs) {
                results.add(tabs);
            }

            @Override
            public void onError(Throwable e) {
                // A failure ends the test as an error instead of leaving results empty until
                // waitFor gives up.
                throw new AssertionError(e);
            }

            @Override
            public void onComplete() {
            }
        }, server.baseUrl() + "sample/tabs");
        waitFor(() -> !results.isEmpty());

        assertNotNull(results.get(0).get("t7"));
        assertEquals("Website", LVATabUtilities.vidAppTabs.get("t7").getName());
    }
}
