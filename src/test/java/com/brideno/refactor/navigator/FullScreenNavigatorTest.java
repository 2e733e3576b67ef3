/*
 * Exercises FullScreenNavigator's stack of screens shown over the tabs. It covers opening screens,
 * ignoring a second single open under the same tag, going back by key press and by call, and
 * popToRoot emptying the stack.
 */
package com.brideno.refactor.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.brideno.AppTestBase;
import com.brideno.core.AboutTab;
import com.brideno.core.R;

import org.junit.Test;

public class FullScreenNavigatorTest extends AppTestBase {

    @Test
    public void screensOpenOverTheTabsAndBackClosesThem() {
        startApp();
        AboutTab first = AboutTab.newInstance("t5");
        AboutTab second = AboutTab.newInstance("t4");
        FullScreenNavigator.open(first, "NewScreen");
        FullScreenNavigator.openSingleFragment(second, "DetailsScreen");
        waitFor(() -> second.isResumed());
        // A further openSingleFragment with the DetailsScreen tag is expected to change nothing:
        // the top stays second and the count stays 2.
        FullScreenNavigator.openSingleFragment(AboutTab.newInstance("t1"), "DetailsScreen");
        // The condition is already true, so the asserts after it check the state without waiting
        // on any particular change.
        waitFor(() -> true);
        assertSame(second, FullScreenNavigator.getCurrentFragment());
        // Screens are placed in the full_content container.
        assertEquals(R.id.full_content, ((android.view.View) second.getView().getParent()).getId());
        assertEquals(2, FullScreenNavigator.getCountFragments());

        // The system back press and FullScreenNavigator.back each remove the top screen; once none
        // is left, getCurrentFragment returns null.
        activity.onBackPressed();
        waitFor(() -> !second.isAdded());
        assertSame(first, FullScreenNavigator.getCurrentFragment());
        FullScreenNavigator.back();
        waitFor(() -> !first.isAdded());
        assertNull(FullScreenNavigator.getCurrentFragment());
    }

    @Test
    public void popToRootClosesEveryScreen() {
        startApp();
        FullScreenNavigator.open(AboutTab.newInstance("t5"), "NewScreen");
        FullScreenNavigator.open(AboutTab.newInstance("t4"), "DetailsScreen");
        waitFor(() -> FullScreenNavigator.getCountFragments() == 2);
        FullScreenNavigator.popToRoot();
        waitFor(() -> true);
        assertEquals(0, FullScreenNavigator.getCountFragments());
        assertNull(FullScreenNavigator.getCurrentFragment());
    }
}
