/*
 * Reads the video tracks the player has mapped and matches them against the resolution saved in
 * TrackConstant. getSavedTrackForVideo uses the first video renderer that has tracks. When the
 * saved height is -1, it returns an automatic TrackInfo with group and track -1 and no format.
 * Otherwise it searches the sorted list from getResolutions for that height and resets the saved
 * size to -1 when none matches. Each step returns null while the selector or its mapped track info
 * is missing.
 */
package com.brideno.refactor.exoPlayer.main;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.brideno.refactor.exoPlayer.LVAWatchVideoUsingExoPlayer;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.refactor.exoPlayer.data.TrackInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionChooseQualityHandler {

    /**
     * Collects one TrackInfo per non-null format across all groups of the renderer, recording
     * group and track indices so a choice can be mapped back to the selector. The list is then
     * sorted by TrackInfo's own ordering. Returns null when the track groups are unavailable, and
     * an empty list when the renderer has none.
     */
    public static List<TrackInfo> getResolutions(LVAWatchVideoUsingExoPlayer activity, int rendererIndex) {
        TrackGroupArray trackGroups = getTrackGroupArray(activity, rendererIndex);
        if (trackGroups == null) {
            return null;
        }
        int groupCounts = trackGroups.length;
        List<TrackInfo> trackinfoList = new ArrayList();
        for (int groupIndex = 0; groupIndex < groupCounts; ++groupIndex) {
            TrackGroup trackGroup = trackGroups.get(groupIndex);
            int trackCnts = trackGroup.length;
            for (int trackIndex = 0; trackIndex < trackCnts; ++trackIndex) {
                Format format = trackGroup.getFormat(trackIndex);
                if (format != null) {
                    trackinfoList.add(new TrackInfo(groupIndex, trackIndex, 
                    format, rendererIndex));
                }
            }
        }
        Collections.sort(trackinfoList);
        return trackinfoList;
    }

    /**
     * Null covers a missing selector, tracks not yet mapped, or an unset renderer index.
     */
    private static TrackGroupArray getTrackGroupArray(LVAWatchVideoUsingExoPlayer activity, int rendererIndex) {
        DefaultTrackSelector mTrackSelector = activity.getTrackSelector();
        if (mTrackSelector == null) {
            return null;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = mTrackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null || rendererIndex == C.INDEX_UNSET) {
            return null;
        }
        return mappedTrackInfo.getTrackGroups(rendererIndex);
    }

    public static TrackInfo getSavedTrackForVideo(LVAWatchVideoUsingExoPlayer activity) {
        if (activity == null) {
            return null;
        }
        DefaultTrackSelector mTrackSelector = activity.getTrackSelector();
        if (mTrackSelector == null) {
            return null;
        }

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = mTrackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return null;
        }

        int rendererIndex = C.INDEX_UNSET;
        for (int renderIdx = 0; renderIdx < mappedTrackInfo.getRendererCount(); ++renderIdx) {
            if (showTabForRenderer(mappedTrackInfo, renderIdx)) {
                rendererIndex = renderIdx;
                break;
            }
        }

        if (rendererIndex < 0) {
            return null;
        }

        if (TrackConstant.resolutionHeight == -1) {
            return new TrackInfo(-1, -1, null, rendererIndex);
        }

        List<TrackInfo> trackinfoList = getResolutions(activity, rendererIndex);
        if (trackinfoList == null) {
            return null;
        }

        // The first entry in sorted order with the saved height wins; width is not compared.
        for (int idx = 0; idx < trackinfoList.size(); ++idx) {
            TrackInfo trackinfo = trackinfoList.get(idx);
            if (trackinfo.height == TrackConstant.resolutionHeight) {
                return trackinfo;
            }
        }
        // No track has the saved height, so the saved size is cleared. playVideoWithExoplayer then
        // skips its size cap, and the caller gets the automatic choice.
        TrackConstant.resolutionHeight = -1;
        TrackConstant.resolutionWidth = -1;
        return new TrackInfo(-1, -1, null, rendererIndex);
    }

    /**
     * A renderer qualifies only when it has at least one track group and its type is video.
     */
    private static boolean showTabForRenderer(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int rendererIndex) {
        TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(rendererIndex);
        if (trackGroupArray.length == 0) {
            return false;
        }
        int trackType = mappedTrackInfo.getRendererType(rendererIndex);
        return isSupportedVideoTrackType(trackType);
    }

    private static boolean isSupportedVideoTrackType(int trackType) {
        return trackType == C.TRACK_TYPE_VIDEO;
    }
}
