package com.brideno.core;

import com.brideno.utilities.ObjectPool;

/** A chapter of a video: its 1-based position, title and the time ("mm:ss" or seconds) it starts at. */
public class Chapter {
    private String position;
    private String title;
    private String videoEntryTime;

    public Chapter(String position, String title, String videoEntryTime) {
        this.position = position;
        this.title = title;
        this.videoEntryTime = videoEntryTime;
    }

    public String getPosition() {
        return ObjectPool.valueString(position);
    }

    public String getTitle() {
        return ObjectPool.valueString(title);
    }

    public String getVideoEntryTime() {
        return ObjectPool.valueString(videoEntryTime);
    }
}
