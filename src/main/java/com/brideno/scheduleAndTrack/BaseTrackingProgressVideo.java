package com.brideno.scheduleAndTrack;

/** Where progress tracking reads the playing video's position and length, in seconds. */
public interface BaseTrackingProgressVideo {
    long getCurrentTimeVideo();

    long getTotalTimeVideo();

    void dispose();
}
