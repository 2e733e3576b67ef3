/* Stand-in for Mux's analytics SDK (com.mux.stats.sdk), which no registry here serves: the video data the app hands to Mux. */
package com.mux.stats.sdk.core.model;

public class CustomerVideoData {
    private String videoTitle;
    private String videoId;

    public void setVideoTitle(String videoTitle) { this.videoTitle = videoTitle; }
    public String getVideoTitle() { return videoTitle; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
    public String getVideoId() { return videoId; }
}
