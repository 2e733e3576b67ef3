/*
 * Holds one selectable video track's position (renderer, group and track index) and its frame
 * size. It turns the height into a quality label and orders tracks tallest first.
 */
package com.brideno.refactor.exoPlayer.data;

import com.google.android.exoplayer2.Format;

import java.util.Locale;

public class TrackInfo implements Comparable<TrackInfo> {
    public final int groupIndex;
    public final int trackIndex;
    public final int width;
    public final int height;
    public final String formatString = "%s %dp";
    public final int rendererIndex;

    public TrackInfo(int groupIndex, int trackIndex, Format format, int rendererIndex) {
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
        if (format != null) {
            this.height = format.height;
            this.width = format.width;
        } else {
            // Without a format both dimensions are -1. getTextDisplay shows such a track as Auto,
            // and compareTo sorts it last.
            this.height = this.width = -1;
        }
        this.rendererIndex = rendererIndex;
    }

    /**
     * Buckets the track by height. 720 gives "HD 720p", 360 gives "SD 360p" and 144 gives "LD
     * 144p". A height of 0 or -1 gives "Auto".
     */
    public String getTextDisplay() {
        if (this.height > 480) {
            return String.format(Locale.getDefault(), formatString, "HD", this.height);
        } else if (this.height > 240) {
            return String.format(Locale.getDefault(), formatString, "SD", this.height);
        } else if (this.height > 0) {
            return String.format(Locale.getDefault(), formatString, "LD", this.height);
        }
        return "Auto";
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int compareTo(TrackInfo o) {
        // Sorts by height descending, so 1080 comes before 720; a track with height -1 (built
        // without a format) always sorts last, and two such tracks compare equal.
        return this.height == -1 && o.height != -1 ? 1 : o.height - this.height;
    }
}
