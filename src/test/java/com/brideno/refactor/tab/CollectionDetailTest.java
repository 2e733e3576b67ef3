/*
 * Checks the collection and workout detail screens. Each is built with TabHandler.getFragment and
 * added by show, which waits until the screen is resumed so its views can be read.
 */
package com.brideno.refactor.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brideno.AppTestBase;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.details_video.views.ExpandableTextView;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.refactor.handler.TabHandler;
import com.brideno.refactor.navigator.TabLayoutNavigator;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollectionDetailTest extends AppTestBase {

    private LVAFragment show(String tabId) {
        LVAFragment screen = TabHandler.getFragment(tabId, null, null);
        TabLayoutNavigator.add(screen, tabId);
        waitFor(() -> screen.isResumed());
        return screen;
    }

    @Test
    public void aCollectionShowsItsListAboutResourcesAndCommentsPages() {
        startApp();
        View screen = show("t4").getView();
        LVATabLayout strip = screen.findViewById(R.id.tab_layout);
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // Collection t4 is expected to have four pages: videos, about, resources and comments.
        waitFor(() -> pager.getAdapter() != null && strip.getTabCount() == 4);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getTabCount(); i++) {
            titles.add(String.valueOf(strip.getTabAt(i).getText()));
        }
        assertEquals(Arrays.asList(Utilities.getCollectionsScreenVideoLabel(), Utilities.getCollectionsScreenAboutLabel(),
                Utilities.getVideoDetailsScreenResourcesLabel()), titles.subList(0, 3));
        // The comments title is checked only by prefix, since it may carry more text after the
        // label. getPositionSpecialTab gives that page's index, 3.
        assertTrue(titles.get(3).startsWith(Utilities.getVideoDetailsScreenCommentsLabel()));
        assertEquals(3, strip.getPositionSpecialTab());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.thumbnail).getVisibility());

        // Page 1, the about page, must show the tab description. Passing false to setCurrentItem
        // switches pages without animation.
        pager.setCurrentItem(1, false);
        waitFor(() -> shownTexts(pager).contains(LVATabUtilities.vidAppTabs.get("t4").getDescription()));
    }

    @Test
    public void theWorkoutShowsItsDescriptionPdfsAndDownloadButton() {
        startApp();
        View screen = show("t3").getView();
        ExpandableTextView description = screen.findViewById(R.id.tvExpandDescription);
        // The workout description starts collapsed, and a click expands it.
        assertFalse(description.isExpanded());
        description.performClick();
        assertTrue(description.isExpanded());
        assertTrue(shownTexts(screen.findViewById(R.id.list_resource)).contains("Program Guide"));
        TextView button = screen.findViewById(R.id.workout_text);
        // The button text goes through getLocalizedString, so the expected value is passed through
        // it too.
        assertEquals(LVATabUtilities.getLocalizedString(activity.getString(R.string.download_workout)), button.getText().toString());
    }
}
