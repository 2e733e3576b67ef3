/*
 * Opens screens built on React Native components through the full-screen navigator and checks the
 * text they render: the component name, then one "key: value" line per property. open waits until
 * the screen has a view with some text, then splits the first text on newlines. The calendar part
 * checks that updateEventForCalendar replaces its child fragment with a new instance.
 */
package com.brideno.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brideno.AppTestBase;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.handler.TabHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class ReactScreensTest extends AppTestBase {

    private List<String> open(LVAFragment screen, String tag) {
        FullScreenNavigator.open(screen, tag);
        waitFor(() -> screen.getView() != null && !shownTexts(screen.getView()).isEmpty());
        // Only the first shown text is parsed; for example, "React Native component:
        // ProfileScreen\nTabId: t1" becomes two entries.
        return Arrays.asList(shownTexts(screen.getView()).get(0).split("\n"));
    }

    @Test
    public void reactScreensShowTheirComponentWithItsProperties() {
        startApp();
        List<String> profile = open(TabHandler.getFragment("t1", "31", null), "NewScreen");
        assertEquals(Arrays.asList("React Native component: ProfileScreen", "TabId: t1"), profile);

        List<String> filter = open(TabHandler.getFragmentProperty("FilterView", LVATabUtilities.vidAppTabs.get("t1")), "FilterView");
        assertEquals("React Native component: FilterTab", filter.get(0));
        assertTrue(filter.containsAll(Arrays.asList("TabId: t1", "isFilter: true")));

        CalendarFragment calendar = CalendarFragment.newInstance("t1");
        open(calendar, "Calendar");
        Object before = calendar.getChildFragmentManager().getFragments().get(0);
        calendar.updateEventForCalendar();
        // The comparison is by identity, so the wait ends only when a different fragment instance
        // is first in the child list.
        waitFor(() -> calendar.getChildFragmentManager().getFragments().get(0) != before);
        assertTrue(shownTexts(calendar.getView()).get(0).startsWith("React Native component: CalendarFragment"));
    }
}
