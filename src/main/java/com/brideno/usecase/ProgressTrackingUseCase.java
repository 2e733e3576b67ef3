/*
 * Builds and sends a video-progress report. getDefaultParams fills the request map from the cached
 * catalogue entry and the current time. The map is stored through the constructor or setParams.
 * execute posts it asynchronously for the current app and customer.
 */
package com.brideno.usecase;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.api.request.TrackingApi;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Callback;

/** Posts how far the customer has watched a video. */
public class ProgressTrackingUseCase {
    private Map<String, Object> params;

    public ProgressTrackingUseCase(Map<String, Object> params) {
        this.params = params;
    }

    /**
     * If videoId is not in LVATabUtilities.vidAppVideos, the report goes without ItemParentId,
     * DataSource and SourceId. Only the item id, position, percent, date and zone are sent.
     */
    public static Map<String, Object> getDefaultParams(String videoId, long currentSeconds, int percentComplete) {
        Map<String, Object> params = new HashMap<>();
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        params.put("ItemId", videoId);
        if (video != null) {
            params.put("ItemParentId", video.getTabId());
            params.put("DataSource", video.getDataSource());
            params.put("SourceId", video.getSourceId());
        }
        params.put("CurrentSeconds", currentSeconds);
        params.put("PercentComplete", percentComplete);
        // The event time is the moment the map is built, not the moment execute sends it.
        params.put("EventDate", DateOnBackgroundHelper.getTodayIncludeTimeString());
        params.put("UserTimeZone", DateOnBackgroundHelper.getTimezone());
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void execute(Callback<Object> callback) {
        // The app id and customer id are read when execute runs, and enqueue returns at once. The
        // outcome reaches only the callback.
        TrackingApi.create().postProgress(LVATabUtilities.getAppId(), Utilities.getExternalCustomerID(), params).enqueue(callback);
    }
}
