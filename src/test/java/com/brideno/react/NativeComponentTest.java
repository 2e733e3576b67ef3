/*
 * Exercises the NativeComponent module the way JavaScript calls it. Before each test, the modules
 * from RNPackage are registered on a JavaScriptBridge, and a listener records WatchListChanged
 * events. call appends one callback and returns the argument array it received. promise appends a
 * resolve callback and a reject callback and returns the resolved value or a "rejected: " string.
 * The tests cover lookups, tag filtering, alerts, sign-in, the buy button, the watchlist, download
 * status codes and the past-video broadcast, using the server log and held file list inherited
 * from DownloadTestBase.
 */
package com.brideno.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brideno.core.R;
import com.brideno.download.DownloadTestBase;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaScriptBridge;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** NativeComponent called as the JavaScript calls it, through the stand-in bridge. */
public class NativeComponentTest extends DownloadTestBase {
    private JavaScriptBridge js;
    /**
     * Holds event names only; JUnit creates a new test instance for each test, so the list starts
     * empty every time.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void registerModules() {
        ReactApplicationContext context = new ReactApplicationContext(activity);
        js = context.getJavaScriptBridge();
        new RNPackage().createNativeModules(context).forEach(js::registerModule);
        js.addListener("WatchListChanged", args -> events.add("WatchListChanged"));
    }

    /** Calls a method whose last argument is a callback; returns what it was called with. */
    private Object[] call(String method, Object... args) {
        // A one-element array lets the lambda hand back a value, since lambdas can only capture
        // effectively final locals; null means the callback has not run yet.
        Object[][] result = new Object[1][];
        // copyOf pads the copy with one null slot at the end, which the callback then fills, so
        // the native method receives its own arguments followed by the callback.
        Object[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = (Callback) values -> result[0] = values;
        js.callNativeMethod("NativeComponent", method, all);
        waitFor(() -> result[0] != null);
        return result[0];
    }

    /** Calls a promise method; returns the resolved value, or "rejected: <message>". */
    private Object promise(String method, Object... args) {
        Object[] result = new Object[1];
        // A separate flag is needed because a promise can resolve with null, as signIn and
        // buyButtonTapped do, so result[0] alone cannot show that it settled.
        boolean[] settled = new boolean[1];
        Object[] all = Arrays.copyOf(args, args.length + 2);
        all[args.length] = (Callback) values -> { result[0] = values[0]; settled[0] = true; };
        // The reject callback's first value is read as a map with a "message" key; for example,
        // getDownloadStatus for an unknown id yields "rejected: id is null".
        all[args.length + 1] = (Callback) values -> { result[0] = "rejected: " + ((ReadableMap) values[0]).getString("message"); settled[0] = true; };
        js.callNativeMethod("NativeComponent", method, all);
        waitFor(() -> settled[0]);
        return result[0];
    }

    /**
     * Collects one key's value from each map into a set, so comparisons ignore order and
     * duplicates.
     */
    private static Set<String> ids(ReadableArray array, String key) {
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < array.size(); i++) {
            ids.add(array.getMap(i).getString(key));
        }
        return ids;
    }

    @Test
    public void lookupsDropUnknownIds() {
        // The third request passes the number 404 as ItemId rather than a string and must still be
        // dropped; the trailing false is the method's second argument, and result[1] holds the
        // items.
        Object[] result = call("getVideoObjectsForItems", List.of(Map.of("ItemType", "video", "ItemId", "v1"),
                Map.of("ItemType", "collection", "ItemId", "c1"), Map.of("ItemType", "video", "ItemId", 404)), false);
        ReadableArray items = (ReadableArray) result[1];
        // Two of the three requests resolve, in the order asked: the video first, then the
        // collection.
        assertEquals(2, items.size());
        assertEquals("Welcome", items.getMap(0).getString("Title"));
        assertEquals("Beginner Collection", items.getMap(1).getString("Title"));
        assertNull(call("getVideo", "nope")[1]);
        assertEquals(Set.of("v1"), ids((ReadableArray) call("getVideoObjectsForIds", List.of("v1", "nope"))[1], "VideoId"));
    }

    @Test
    public void filterNeedsEveryCategoryAndAnyTagWithinOne() {
        video("v1").setTag("yoga, beginner");
        video("v2").setTag("yoga, advanced");
        video("v4").setTag("stretch, beginner");
        video("v8").setTag("Yoga, easy");
        // Categories combine as AND and the tags within a category as OR: v1 and v8 have yoga plus
        // beginner or easy, v2 fails Level and v4 fails Style; v8's capitalised "Yoga" shows the
        // tag match ignores case.
        Object[] result = call("getFilteredItems", Map.of("Filters", Map.of(
                "Style", List.of(Map.of("Tag", "yoga")),
                "Level", List.of(Map.of("Tag", "beginner"), Map.of("Tag", "easy")))));
        // result[0] is the error slot: null on success, and "error" when the request has no
        // Filters map.
        assertNull(result[0]);
        assertEquals(Set.of("v1", "v8"), ids((ReadableArray) result[1], "VideoId"));
        assertEquals("error", call("getFilteredItems", Map.of())[0]);
    }

    @Test
    public void navigationShowsAnAlert() {
        // No callback is passed, so the test waits for the dialog instead.
        js.callNativeMethod("NativeComponent", "presentAlert", "Saved", "Your plan is ready.");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Your plan is ready.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lva_dialog_message)).getText().toString());
    }

    @Test
    public void signInRefusesAWrongPasswordThenSignsIn() {
        // With nobody signed in, fetchUser answers with a map whose User entry is null.
        assertNull(((ReadableMap) call("fetchUser")[1]).getMap("User"));
        assertTrue(promise("signIn", "viewer@example.com", "wrong").toString().startsWith("rejected"));
        assertNull(promise("signIn", "viewer@example.com", "watch-1234"));
        assertEquals("viewer@example.com", ((ReadableMap) call("fetchUser")[1]).getMap("User").getString("email"));
    }

    @Test
    public void buyButtonOpensThePurchaseScreenAndNothingGetsPaid() {
        assertNull(promise("buyButtonTapped"));
        assertFalse(video("v2").isPurchased());
    }

    @Test
    public void watchlistMatchesOnItemAndSourceIdsAndTellsTheScreens() {
        promise("signIn", "viewer@example.com", "watch-1234");
        // The event is asserted without waiting, so addToWatchlist fires it during the call, while
        // the POST to the server is awaited separately.
        js.callNativeMethod("NativeComponent", "addToWatchlist", "v1", "video");
        assertEquals(List.of("WatchListChanged"), events);
        waitFor(() -> {
            synchronized (server.log) {
                return server.log.stream().anyMatch(line -> line.startsWith("POST") && line.endsWith("/watchlist"));
            }
        });
        // The check is polled until the add has gone through; the next line shows the same entry
        // also matches by its source id "vhx-1", while c1 as a collection does not.
        waitFor(() -> Boolean.TRUE.equals(promise("isAddedToWatchlist", "v1", "video")));
        assertEquals(true, promise("isAddedToWatchlist", "vhx-1", "video"));
        assertEquals(false, promise("isAddedToWatchlist", "c1", "collection"));
        // removeFromWatchlist resolves with the id of the removed item.
        assertEquals("v1", promise("removeFromWatchlist", "v1", "video"));
    }

    @Test
    public void downloadStatusCodes() {
        // Status codes as traced: 1 before any download, 2 while v1.mp4 is in held and the
        // download cannot finish, 3 once the file is downloaded.
        assertEquals(1, promise("getDownloadStatus", "v1", null, null));
        held.add("v1.mp4");
        js.callNativeMethod("NativeComponent", "downloadVideo", "v1");
        assertEquals(2, promise("getDownloadStatus", "v1", null, null));
        held.clear();
        waitFor(() -> downloaded("v1"));
        assertEquals(3, promise("getDownloadStatus", "v1", null, null));
        assertTrue(((String) call("getDownloadedVideoPath", "v1")[1]).endsWith("v1.mp4"));
        // An unknown id gives no code; the promise is rejected instead.
        assertEquals("rejected: id is null", promise("getDownloadStatus", "nope", null, null));
    }

    @Test
    public void completingAPastVideoIsBroadcast() {
        js.callNativeMethod("NativeComponent", "dismissModalVCAndCompletePastVideo", "v4", "2024-05-01");
        // A condition that is already true gives waitFor a single pass before the sent broadcasts
        // are read.
        waitFor(() -> true);
        Intent sent = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.brideno.core.complete_past_workout".equals(intent.getAction())) {
                sent = intent;
            }
        }
        // sent stays null if no broadcast with that action went out, which makes this line throw;
        // when several match, the last one is used.
        assertEquals("v4", sent.getStringExtra("VideoId"));
        assertEquals("2024-05-01", sent.getStringExtra("date_string"));
    }
}
