/*
 * Holds the video renderer index for one player. init takes the index from the track that
 * OptionChooseQualityHandler finds saved for the video, and getResolutions passes it back to the
 * same handler to list resolutions. init must run before getResolutions, or the index is still -1.
 */
package com.brideno.refactor.exoPlayer.main;

import com.brideno.refactor.exoPlayer.LVAWatchVideoUsingExoPlayer;
import com.brideno.refactor.exoPlayer.data.TrackInfo;

import java.util.List;

public class VideoPlayerPresenterImpl implements VideoPlayerPresenter {
    private int rendererIndex = -1;

    public static VideoPlayerPresenter newInstance() {
        return new VideoPlayerPresenterImpl();
    }

    /** Finds the video renderer; a saved height this video lacks falls back to Auto. */
    @Override
    public void init(LVAWatchVideoUsingExoPlayer player) {
        TrackInfo saved = OptionChooseQualityHandler.getSavedTrackForVideo(player);
        // With no saved track the index stays -1, the same value the interface uses for a video
        // with no video track.
        rendererIndex = saved == null ? -1 : saved.rendererIndex;
    }

    @Override
    public List<TrackInfo> getResolutions(LVAWatchVideoUsingExoPlayer player) {
        return OptionChooseQualityHandler.getResolutions(player, rendererIndex);
    }

    @Override
    public int getRendererIndex() {
        return rendererIndex;
    }
}
