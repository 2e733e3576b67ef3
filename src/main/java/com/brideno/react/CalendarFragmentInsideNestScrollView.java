package com.brideno.react;

/** The calendar as a page of a sub-navigation pager. */
public class CalendarFragmentInsideNestScrollView extends CalendarFragment {
    public static CalendarFragmentInsideNestScrollView newInstance(String tabId) {
        return withProps(new CalendarFragmentInsideNestScrollView(), tabProps(tabId));
    }
}
