package com.brideno.core;

/** One entry of a Pivotshare featured carousel: its type ("media", ...) and the video it shows. */
public class Feature {
    private final String featureType;
    private final long videoId;

    public Feature(String featureType, long videoId) {
        this.featureType = featureType;
        this.videoId = videoId;
    }

    public String getFeatureType() {
        return featureType == null ? "" : featureType;
    }

    public long getVideoId() {
        return videoId;
    }
}
