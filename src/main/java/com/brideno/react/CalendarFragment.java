package com.brideno.react;

public class CalendarFragment extends ReactScreen {
    public static CalendarFragment newInstance(String tabId) {
        return withProps(new CalendarFragment(), tabProps(tabId));
    }

    /** The calendar reads the customer's events when it starts, so new events restart it. */
    public void updateEventForCalendar() {
        mountReact();
    }
}
