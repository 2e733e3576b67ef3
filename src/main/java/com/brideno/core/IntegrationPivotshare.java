/*
 * Holds Pivotshare's data source and product type names, and fetches one video's record from the
 * app server. getMedia checks connectivity, builds the URL from the base URL, the app id and the
 * video id, and sends the request through the shared queue with the default headers. On success it
 * stores the parsed chapters on the already loaded Video, then reports the raw JSON.
 */
package com.brideno.core;

import com.android.volley.toolbox.JsonObjectRequest;
import com.brideno.refactor.usecase.request.CatalogueParser;
import com.brideno.refactor.usecase.request.RequestUseCase;

import java.util.Map;

/** Pivotshare apps: their data source and product type names, and a video's media (chapters). */
public class IntegrationPivotshare {
    public static final String PIVOT_SHARE = "Pivotshare";
    public static final String SUBSCRIPTION = "subscription";

    public interface ListenerResponse {
        void success(String result);

        void fail(String errorMsg);
    }

    /** Fetches the video from the server and takes its chapters into the loaded video. */
    public static void getMedia(String videoId, ListenerResponse listener) {
        if (!LVATabUtilities.isConnected()) {
            // Fails at once when offline, so the listener gets an answer without a network
            // attempt.
            listener.fail("No internet connection");
            return;
        }
        String url = IntegrationVidApp.apiBaseURL + LVATabUtilities.getAppId() + "/videos/" + videoId;
        JsonObjectRequest request = new JsonObjectRequest(url, null, response -> {
            Video video = LVATabUtilities.vidAppVideos.get(videoId);
            // If the video is not loaded yet, the chapters are dropped but success is still
            // reported.
            if (video != null) {
                video.setChapters(CatalogueParser.parseChapters(response.optJSONArray("Chapters")));
            }
            listener.success(response.toString());
        }, error -> listener.fail(String.valueOf(error.getMessage()))) {
            @Override
            public Map<String, String> getHeaders() {
                return RequestUseCase.getDefaultHeaders();
            }
        };
        // Caching is off, so each call fetches fresh chapters.
        request.setShouldCache(false);
        RequestUseCase.requestQueue().add(request);
    }
}
