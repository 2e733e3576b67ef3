package com.brideno.refactor.exoPlayer;

/** What is being cast: the video and the kind of screen that started it (2 = a details screen). */
public class InfoChromecast {
    private final String videoId;
    private final int type;

    public InfoChromecast(String videoId, int type) {
        this.videoId = videoId;
        this.type = type;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getType() {
        return type;
    }
}
