package com.brideno.refactor.exoPlayer.main;

import com.brideno.refactor.exoPlayer.LVAWatchVideoUsingExoPlayer;
import com.brideno.refactor.exoPlayer.data.TrackInfo;

import java.util.List;

public interface VideoPlayerPresenter {
    void init(LVAWatchVideoUsingExoPlayer player);

    List<TrackInfo> getResolutions(LVAWatchVideoUsingExoPlayer player);

    /** The video renderer's index, -1 when the video has no video track. */
    int getRendererIndex();
}
