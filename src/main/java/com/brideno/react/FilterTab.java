package com.brideno.react;

/** The search (isFilter false) or filter (true) screen, with the tab's FilterViewTemplate. */
public class FilterTab extends ReactScreen {
    public static FilterTab newInstance(String template, String tabId, boolean isFilter) {
        FilterTab screen = withProps(new FilterTab(), tabProps(tabId));
        screen.props().putString("template", template);
        screen.props().putBoolean("isFilter", isFilter);
        return screen;
    }
}
