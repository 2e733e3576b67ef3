package com.brideno.react;

/** One calendar day with its events (the JSON text the calendar passes). */
public class DayFragment extends ReactScreen {
    public void setDate(String date) {
        props().putString("date", date);
    }

    public void setEvents(String events) {
        props().putString("events", events);
    }
}
