/*
 * Hands a video's id, tab id and title, plus a course id, to the React Native scheduling component
 * as its initial properties; the video must not be null.
 */
package com.brideno.react;

import android.os.Bundle;

import com.brideno.core.Video;

/** Schedules a video on the customer's calendar (React Native). */
public class CalendarScheduleFragment extends ReactScreen {
    public static CalendarScheduleFragment newInstance(Video video, String courseId) {
        Bundle props = new Bundle();
        props.putString("VideoId", video.getVideoId());
        props.putString("TabId", video.getTabId());
        props.putString("Title", video.getTitle());
        props.putString("CourseId", courseId);
        return withProps(new CalendarScheduleFragment(), props);
    }
}
