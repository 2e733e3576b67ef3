/*
 * Runs one call from each group of NativeComponent methods in a single scripted test and prints
 * each result as "group | call -> result" instead of asserting it. The bridge is set up inside the
 * test, after startApp. The steps depend on their order: the watchlist add relies on the earlier
 * sign-in, and the collection download is awaited before its status is printed. call returns the
 * argument array of its callback. promise returns "resolved " or "rejected " followed by the first
 * value.
 */
package com.brideno.react;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brideno.AppTestBase;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaScriptBridge;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The README's example: the host registers the modules of the app's RNPackage, then calls one
 * method of each group as the JavaScript would, against the server stand-in and the sample
 * catalogue, printing each result.
 */
public class NativeModuleExample extends AppTestBase {
    private JavaScriptBridge js;

    private Object[] call(String method, Object... args) {
        Object[][] result = new Object[1][];
        Object[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = (Callback) values -> result[0] = values;
        js.callNativeMethod("NativeComponent", method, all);
        waitFor(() -> result[0] != null);
        return result[0];
    }

    private Object promise(String method, Object... args) {
        Object[] result = new Object[1];
        Object[] all = Arrays.copyOf(args, args.length + 2);
        // The prefix keeps even a null resolution non-null, so waitFor can stop, and it shows in
        // the output which callback fired.
        all[args.length] = (Callback) values -> result[0] = "resolved " + values[0];
        // The whole first value is printed here, not just its message field.
        all[args.length + 1] = (Callback) values -> result[0] = "rejected " + values[0];
        js.callNativeMethod("NativeComponent", method, all);
        waitFor(() -> result[0] != null);
        return result[0];
    }

    private static void print(String group, String call, Object result) {
        System.out.println(group + " | " + call + " -> " + result);
    }

    @Test
    public void callOneMethodOfEachGroup() {
        startApp();
        ReactApplicationContext context = new ReactApplicationContext(activity);
        js = context.getJavaScriptBridge();
        new RNPackage().createNativeModules(context).forEach(js::registerModule);
        // The listener prints when addToWatchlist later fires the event, so that line appears
        // among the others in call order.
        js.addListener("WatchListChanged", values -> print("5 event", "WatchListChanged", "received"));

        print("1 lookups", "getVideoObjectsForItems([v1, c1])", call("getVideoObjectsForItems",
                List.of(Map.of("ItemType", "video", "ItemId", "v1"), Map.of("ItemType", "collection", "ItemId", "c1")), false)[1]);
        js.callNativeMethod("NativeComponent", "loadVideoDetailsVC", "v1");
        // Waits for any fragment on the full-screen stack; its simple class name shows which
        // screen loadVideoDetailsVC opened.
        waitFor(() -> FullScreenNavigator.getCurrentFragment() != null);
        print("2 navigation", "loadVideoDetailsVC(v1)", FullScreenNavigator.getCurrentFragment().getClass().getSimpleName());
        print("3 sign in", "signIn(viewer@example.com)", promise("signIn", "viewer@example.com", "watch-1234"));
        print("3 sign in", "fetchUser()", call("fetchUser")[1]);
        print("4 payment", "buyButtonTapped()", promise("buyButtonTapped"));
        js.callNativeMethod("NativeComponent", "addToWatchlist", "v2", "video");
        // promise is called again on each pass of waitFor, so the native side is asked anew until
        // the watchlist holds v2.
        waitFor(() -> promise("isAddedToWatchlist", "v2", "video").equals("resolved true"));
        print("5 watchlist", "getDataList(watchList)", promise("getDataList", "watchList"));
        js.callNativeMethod("NativeComponent", "downloadCollection", "t3");
        // Stops once the status is no longer 2 or a dialog has appeared, so a download that ends
        // in a dialog instead of finishing does not hold up the script.
        waitFor(() -> !promise("getDownloadStatus", null, "t3", null).equals("resolved 2") || ShadowDialog.getLatestDialog() != null);
        print("6 downloads", "downloadCollection(t3) then getDownloadStatus", promise("getDownloadStatus", null, "t3", null));
        js.callNativeMethod("NativeComponent", "changeDownloadViaWifi", true);
        // The setting is read right after the change, with no wait in between.
        print("7 settings", "getDownloadViaWifi()", call("getDownloadViaWifi")[1]);
        js.callNativeMethod("NativeComponent", "dismissModalVCAndCompletePastVideo", "v4", "2024-05-01");
        waitFor(() -> true);
        // Prints the extras of every matching broadcast; nothing is printed if none was sent.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.brideno.core.complete_past_workout".equals(intent.getAction())) {
                print("8 schedule", "dismissModalVCAndCompletePastVideo(v4)", intent.getExtras());
            }
        }
    }
}
