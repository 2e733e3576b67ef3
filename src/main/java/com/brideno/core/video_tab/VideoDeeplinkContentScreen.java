/*
 * Parses the loaded JSON, fetched under the "videos" path, into a Video and stores it in the
 * shared video map under the requested id. It then leaves this screen through
 * FullScreenNavigator.back() and opens the video's detail screen.
 */
package com.brideno.core.video_tab;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.usecase.request.CatalogueParser;

import org.json.JSONObject;

/** A deeplinked video the catalogue lacks: loaded from the server, then its detail screen. */
public class VideoDeeplinkContentScreen extends BaseDeeplinkContentScreen {

    public static VideoDeeplinkContentScreen newInstance(String videoId, String url) {
        VideoDeeplinkContentScreen fragment = new VideoDeeplinkContentScreen();
        fragment.setArguments(arguments(videoId, url));
        return fragment;
    }

    @Override
    protected String getPath() {
        return "videos";
    }

    @Override
    protected void onLoaded(String id, JSONObject item) {
        Video video = CatalogueParser.parseVideo(item);
        LVATabUtilities.vidAppVideos.put(id, video);
        // The video is stored before navigating, so later lookups by this id find it. This loading
        // screen is popped before the detail screen opens.
        FullScreenNavigator.back();
        Utilities.showDetailsScreen(video, null);
    }
}
