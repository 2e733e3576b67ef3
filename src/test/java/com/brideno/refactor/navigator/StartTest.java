/*
 * Checks the main screen after start: the bottom bar, the first tab's list, the overflow entry
 * that opens tabs past the bar, and how LVAPagerAdapter orders and splits a set of main tabs. The
 * bar size, called max below, comes from LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom;
 * the bar holds max - 1 tabs followed by a More entry.
 */
package com.brideno.refactor.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brideno.AppTestBase;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppTestBase {

    @Test
    public void startShowsTheCatalogueTabsAndTheFirstTabItems() {
        startApp();
        int max = LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom();
        // The catalogue must hold more main tabs than bar slots for the More entry below to be
        // expected.
        assertTrue(LVATabUtilities.mainTabs.size() > max);
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < max - 1; i++) {
            expected.add(LVATabUtilities.mainTabs.get(i).getName());
        }
        // For example, with max 5 the expected labels are the first four tab names followed by
        // More.
        expected.add(activity.getString(R.string.more));
        assertEquals(expected, shownTexts(activity.findViewById(R.id.bottom_bar)));

        ViewPager pager = activity.findViewById(R.id.main_pager);
        Fragment first = TabLayoutNavigator.getFragments()[pager.getCurrentItem()];
        RecyclerView list = findRecycler(first.getView());
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertTrue(shownTexts(list).contains(LVATabUtilities.mainTabs.get(0).getItemList().get(0).getItemNameOrTitle()));
    }

    @Test
    public void overflowTabOpensATabPastTheBar() {
        startApp();
        int max = LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom();
        ((android.view.ViewGroup) activity.findViewById(R.id.bottom_bar)).getChildAt(max - 1).performClick();
        waitFor(() -> TabLayoutNavigator.getFragments()[max - 1].getView() != null);
        ListView rows = TabLayoutNavigator.getFragments()[max - 1].getView().findViewById(R.id.list_view);
        // The overflow list holds every main tab not on the bar: with max 5 and 7 main tabs, that
        // is 7 - 4 = 3 rows.
        assertEquals(LVATabUtilities.mainTabs.size() - (max - 1), rows.getAdapter().getCount());

        // Row 0 is the first tab past the bar, mainTabs index max - 1.
        rows.performItemClick(rows, 0, 0);
        waitFor(() -> TabLayoutNavigator.getCurrentFragment() instanceof LVAFragment
                && TabLayoutNavigator.getCurrentFragment().isAdded());
        assertEquals(LVATabUtilities.mainTabs.get(max - 1).getTabId(),
                ((LVAFragment) TabLayoutNavigator.getCurrentFragment()).getTabId());
    }

    @Test
    public void pagerSortsTabsByPositionWebTabsLastAndSplitsTheOverflow() {
        startApp();
        LVATabUtilities.vidAppTabs.clear();
        // Each row gives an id, a position and a template id; only web is set to open in a
        // browser.
        String[][] tabs = {{"a", "3", "27"}, {"web", "0", "5"}, {"b", "1", "27"}, {"c", "2", "4"},
                {"d", "5", "27"}, {"e", "4", "27"}, {"f", "6", "27"}, {"hidden", "7", "6"}};
        for (String[] t : tabs) {
            Tab tab = new Tab();
            tab.setTabId(t[0]);
            tab.setName(t[0]);
            tab.setPosition(t[1]);
            tab.setTemplateId(t[2]);
            tab.setIsMainTab("1");
            tab.getProperties().put("OpenInBrowser", t[0].equals("web") ? "1" : "0");
            LVATabUtilities.vidAppTabs.put(t[0], tab);
        }
        LVAPagerAdapter adapter = new LVAPagerAdapter(activity.getSupportFragmentManager());

        List<String> order = new ArrayList<>();
        for (Tab tab : LVATabUtilities.mainTabs) {
            order.add(tab.getTabId());
        }
        // Tabs sort by position: b 1, c 2, a 3, e 4, d 5, f 6. The exception is web, which has
        // position 0 yet comes last. hidden, with template 6, is left out.
        assertEquals(List.of("b", "c", "a", "e", "d", "f", "web"), order);
        int max = LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom();
        assertEquals(max, adapter.getCount());
        // The fragments array has one more entry than the sorted tabs, with the overflow tab at
        // index max - 1. d, at index 4 in the sorted order, is expected at index max, so the tabs
        // after the overflow sit one place further on.
        assertEquals(order.size() + 1, adapter.getFragments().length);
        assertTrue(adapter.getItem(max - 1) instanceof LVATabBarOverflowTab);
        assertEquals("d", ((LVAFragment) adapter.getFragments()[max]).getTabId());
    }

    /**
     * Depth-first search that returns the first RecyclerView it meets, checking the given view
     * before its children. It gives null for a null view or a tree with none.
     */
    private static RecyclerView findRecycler(android.view.View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
