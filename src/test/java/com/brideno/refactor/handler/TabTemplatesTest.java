/*
 * Checks which screen TabHandler.getFragment builds from a tab id, a template id and a layout
 * name, and that built screens show their tab's content once added through TabLayoutNavigator. The
 * tab helper makes tabs the catalogue lacks and registers them in LVATabUtilities.vidAppTabs, so
 * getFragment can find them by id. layoutOf reads back the template_name argument of a built
 * fragment. theTemplatePicksTheScreen never calls startApp and only inspects the returned
 * fragments.
 */
package com.brideno.refactor.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.AppTestBase;
import com.brideno.core.AboutTab;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.core.video_tab.SubNavTab;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.tab.ui.OverviewWorkoutTab;
import com.brideno.refactor.webview.LVAWebTab;

import com.brideno.browse.ToolbarVideoDownloadTab;
import com.brideno.core.LVAFragment;
import com.brideno.react.KajabiProductTab;
import com.brideno.react.ProfileScreen;
import com.brideno.react.ReactScreen;
import com.brideno.refactor.todayTab.TodayCollectionOrVideoTab;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class TabTemplatesTest extends AppTestBase {

    @Test
    public void eachMainTabShowsItsTemplateScreenWithItsContent() {
        startApp();
        Fragment[] pages = TabLayoutNavigator.getFragments();
        // The first three pager pages are expected as a collection list, a sub-navigation tab and
        // a workout overview, in that order.
        assertTrue(pages[0] instanceof CollectionOrVideoTab);
        assertTrue(pages[1] instanceof SubNavTab);
        assertTrue(pages[2] instanceof OverviewWorkoutTab);

        Tab workouts = LVATabUtilities.mainTabs.get(1);
        SubNavTab subNav = (SubNavTab) pages[1];
        waitFor(() -> subNav.getAdapter() != null && subNav.getView().findViewById(R.id.list) != null);
        // The adapter holds one entry per item of the second main tab. Its first item points by
        // child id to another tab, whose first item title must appear in the list.
        assertEquals(workouts.getItemList().size(), subNav.getAdapter().getCount());
        Tab firstChild = LVATabUtilities.vidAppTabs.get(workouts.getItemList().get(0).getChildId());
        RecyclerView childList = subNav.getView().findViewById(R.id.list);
        waitFor(() -> childList.getAdapter() != null && childList.getChildCount() > 0);
        assertTrue(shownTexts(childList).contains(firstChild.getItemList().get(0).getItemNameOrTitle()));
    }

    @Test
    public void otherTemplatesShowTheirContent() {
        startApp();
        Tab about = LVATabUtilities.vidAppTabs.get("t5");
        AboutTab aboutTab = (AboutTab) TabHandler.getFragment("t5", null, null);
        TabLayoutNavigator.add(aboutTab, "about");
        waitFor(() -> aboutTab.getView() != null);
        // The description is HTML, so it is compared after Html.fromHtml turns it into the plain
        // text a view shows.
        assertTrue(shownTexts(aboutTab.getView()).contains(android.text.Html.fromHtml(about.getDescription()).toString()));

        LVAWebTab web = (LVAWebTab) TabHandler.getFragment("t7", null, null);
        TabLayoutNavigator.add(web, "web");
        waitFor(() -> web.getView() != null);
        // Robolectric's WebView shadow records the last URL loaded, which shows what the web tab
        // opened.
        assertEquals("https://www.example.com/",
                org.robolectric.Shadows.shadowOf((android.webkit.WebView) web.getView().findViewById(R.id.web_view)).getLastLoadedUrl());

        // A template 30 tab is given the items of t2. It must show the Premium Collection entry
        // and the first item title of c1.
        Tab modular = tab("m", "30", "");
        modular.setName("Modules");
        modular.setTabItems(LVATabUtilities.vidAppTabs.get("t2").getTabItems());
        LVAFragment modules = TabHandler.getFragment("m", null, null);
        TabLayoutNavigator.add(modules, "modular");
        waitFor(() -> modules.getView() != null && shownTexts(modules.getView()).contains("Premium Collection"));
        Tab beginner = LVATabUtilities.vidAppTabs.get("c1");
        waitFor(() -> shownTexts(modules.getView()).contains(beginner.getItemList().get(0).getItemNameOrTitle()));

        tab("dl", "19", "");
        LVAFragment downloads = TabHandler.getFragment("dl", null, null);
        TabLayoutNavigator.add(downloads, "downloads");
        waitFor(() -> downloads.getView() != null);
        assertTrue(shownTexts(downloads.getView()).contains(activity.getString(R.string.no_downloads)));

        tab("br", "21", "");
        LVAFragment browse = TabHandler.getFragment("br", null, null);
        TabLayoutNavigator.add(browse, "browse");
        // The browse screen is awaited until it is resumed and shows its downloads entry; it must
        // then also list watchlist and favourites.
        waitFor(() -> browse.isResumed() && shownTexts(browse.getView()).contains(activity.getString(R.string.downloads)));
        assertTrue(shownTexts(browse.getView()).containsAll(Arrays.asList(activity.getString(R.string.watchlist),
                activity.getString(R.string.favourites))));
    }

    /**
     * Registers a bare tab with the given id, template id and TabType property, and returns it so
     * a test can set more fields. Every tab it makes gets the same template name.
     */
    private static Tab tab(String id, String templateId, String tabType) {
        Tab tab = new Tab();
        tab.setTabId(id);
        tab.setTemplateId(templateId);
        tab.setTemplateName("Videos (Large Thumbnails No Button)");
        Map<String, String> properties = new HashMap<>();
        properties.put("TabType", tabType);
        tab.setProperties(properties);
        LVATabUtilities.vidAppTabs.put(id, tab);
        return tab;
    }

    private static String layoutOf(LVAFragment fragment) {
        // Gives null when the fragment was built without a layout name, as the b case below shows.
        return fragment.getArguments().getString("template_name");
    }

    @Test
    public void theTemplatePicksTheScreen() {
        tab("a", "27", "");
        tab("b", "28", "");
        tab("d", "28", "My Downloads");
        tab("t", "28", "today");
        // Template 27 keeps a layout of its own and ignores the name passed in. Template 28 takes
        // the passed name, or none.
        assertEquals("Videos (Collection Details Large Thumbnail No Button)", layoutOf(TabHandler.getFragment("a", null, "Videos (Tile View)")));
        assertEquals("Videos (Tile View)", layoutOf(TabHandler.getFragment("b", null, "Videos (Tile View)")));
        assertNull(layoutOf(TabHandler.getFragment("b", null, null)));
        // A template id passed in overrides the tab's own: tab b with 4 gives an AboutTab.
        assertTrue(TabHandler.getFragment("b", "4", null) instanceof AboutTab);
        // The TabType property picks the screen ahead of template 28: My Downloads and today each
        // give their own class.
        assertTrue(TabHandler.getFragment("d", null, null) instanceof ToolbarVideoDownloadTab);
        assertTrue(TabHandler.getFragment("t", null, null) instanceof TodayCollectionOrVideoTab);
        // Without a tab id, 4 and 28 give null, as does an unregistered id, while 31 still yields
        // ProfileScreen.
        assertNull(TabHandler.getFragment(null, "4", null));
        assertNull(TabHandler.getFragment(null, "28", null));
        assertNull(TabHandler.getFragment("unknown", null, null));
        assertTrue(TabHandler.getFragment(null, "31", null) instanceof ProfileScreen);
        // Template 40 needs no registered tab: k is unknown, yet the KajabiProductTab still
        // carries k as its tab id.
        assertEquals("k", TabHandler.getFragment("k", "40", null).getTabId());
        assertTrue(TabHandler.getFragment("k", "40", null) instanceof KajabiProductTab);

        // With RNMigrationContentScreens at 1, a template 28 tab becomes a ReactScreen named
        // CollectionScreen, while the downloads and profile choices stay as before.
        LVATabUtilities.appProperties.put("RNMigrationContentScreens", "1");
        assertEquals("CollectionScreen", ((ReactScreen) TabHandler.getFragment("b", null, null)).getComponentName());
        assertTrue(TabHandler.getFragment("d", null, null) instanceof ToolbarVideoDownloadTab);
        assertTrue(TabHandler.getFragment(null, "31", null) instanceof ProfileScreen);
    }
}
