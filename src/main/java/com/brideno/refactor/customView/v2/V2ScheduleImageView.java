package com.brideno.refactor.customView.v2;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.brideno.core.details_video.CustomizedAppProperty;

/**
 * The V2 schedule icon. ScheduleAndTrackHandler drives it through its parent, which it treats as
 * the schedule button.
 */
public class V2ScheduleImageView extends AppCompatImageView {
    public V2ScheduleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            CustomizedAppProperty.setV2IconAddSchedule(this);
        }
    }
}
