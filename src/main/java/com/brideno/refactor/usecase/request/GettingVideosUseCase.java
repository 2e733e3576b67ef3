/*
 * Fetches the array of videos, parses each with CatalogueParser.parseVideo, including its
 * chapters, files and resources, and publishes them keyed by video id as
 * LVATabUtilities.vidAppVideos.
 */
package com.brideno.refactor.usecase.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.refactor.usecase.base.GettingArrayResponseUseCase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.HashMap;

/** Loads every video (with chapters, files and resources) into LVATabUtilities.vidAppVideos. */
public class GettingVideosUseCase extends GettingArrayResponseUseCase<Map<String, Video>> {

    @Override
    protected int getTimeOutRequest() {
        return 20000;
    }

    @Override
    protected Map<String, Video> parseData(JSONArray response) {
        Map<String, Video> videos = new HashMap<>();
        for (int i = 0; i < response.length(); i++) {
            JSONObject json = response.optJSONObject(i);
            if (json == null) {
                continue;
            }
            Video video = CatalogueParser.parseVideo(json);
            // Videos with an empty id are dropped; for a repeated id the later entry wins.
            if (!video.getVideoId().isEmpty()) {
                videos.put(video.getVideoId(), video);
            }
        }
        // Replaced whole, so videos missing from this response are gone afterwards.
        LVATabUtilities.vidAppVideos = videos;
        return videos;
    }
}
