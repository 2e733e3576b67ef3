package com.brideno.refactor.customView.v2;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;

/**
 * The V2 mark-as-complete icon. ScheduleAndTrackHandler drives it through its parent, which it
 * treats as the complete button.
 */
public class V2FullActionCompleteImageView extends AppCompatImageView {
    public V2FullActionCompleteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            CustomizedAppProperty.setV2IconAddComplete(this);
        }
    }

    /** Sends the completion of a finished video (signed in only, as the handler checks). */
    public void checkAndPutMarkAsComplete(String videoId, @Nullable String courseId) {
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        ScheduleAndTrackHandler.getInstance().checkAndPutMarkAsComplete(videoId, video != null ? video.getTabId() : "", courseId);
    }
}
