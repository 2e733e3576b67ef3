package com.brideno.react;

import android.os.Bundle;

/** The calendar that picks the past date a video was watched on (React Native). */
public class CalendarPicker extends ReactScreen {
    public static CalendarPicker newInstance(String videoId) {
        Bundle props = new Bundle();
        props.putString("VideoId", videoId);
        return withProps(new CalendarPicker(), props);
    }
}
