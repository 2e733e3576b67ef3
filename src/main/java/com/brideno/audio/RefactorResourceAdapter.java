package com.brideno.audio;

import android.view.LayoutInflater;

import com.brideno.core.Video;

/**
 * The resources of one video: purchase state and podcast artwork come from the video.
 */
public class RefactorResourceAdapter extends BaseResourceAdapter {

    private final Video video;

    public RefactorResourceAdapter(LayoutInflater inflater, int color, OnItemClickListener listener, Video video) {
        super(inflater, color, listener);
        this.video = video;
    }

    @Override
    protected String getThumbnail() {
        return video.getThumbnailURI("medium");
    }

    @Override
    protected boolean isPurchased() {
        return video.isPurchased();
    }

    @Override
    public String getTemplateName() {
        return "";
    }
}
