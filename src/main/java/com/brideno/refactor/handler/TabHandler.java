/*
 * Builds the fragment for a tab, a template id or a named screen property. getFragment looks the
 * tab up by id, falls back to the tab's own template id, lets the React Native migration supply a
 * screen first when that feature is on, and otherwise switches on the template id to a per-screen
 * builder. Several builders return null without a tab while others substitute an empty tab id, and
 * the library, community and browse builders also record a title in GetPropertiesApp before
 * building. DeeplinkHandler treats a null result as an invalid target.
 */
package com.brideno.refactor.handler;

import android.text.TextUtils;

import com.brideno.browse.BaseDownloadsFragment;
import com.brideno.browse.BrowseTab;
import com.brideno.browse.ToolbarVideoDownloadTab;
import com.brideno.core.AboutTab;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.core.video_tab.SubNavTab;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.react.CalendarFragment;
import com.brideno.react.CircuitFragment;
import com.brideno.react.FilterTab;
import com.brideno.react.KajabiProductTab;
import com.brideno.react.MyCommunityTab;
import com.brideno.react.MyLibraryTab;
import com.brideno.react.NotificationFragment;
import com.brideno.react.ProfileScreen;
import com.brideno.react.RNMyVideosTab;
import com.brideno.react.TabHelper;
import com.brideno.refactor.fragment.ModularTab;
import com.brideno.refactor.tab.ui.OverviewWorkoutTab;
import com.brideno.refactor.todayTab.TodayCollectionOrVideoTab;
import com.brideno.refactor.webview.LVAWebTab;

public class TabHandler {
    /**
     * The tab is passed through only to the search and filter builders; an empty or unknown
     * property gives null.
     */
    public static LVAFragment getFragmentProperty(String property, Tab tab) {
        if (!TextUtils.isEmpty(property)) {
            switch (property) {
                case "SearchView":
                    return getInstanceSearchTab(tab);
                case "FilterView":
                    return getInstanceFilterTab(tab);
                case "NotificationsView":
                    return new NotificationFragment();
            }
        }
        return null;
    }

    public static LVAFragment getFragment(String tabId, String templateId, String extra) {
        // The id is looked up in the loaded tabs; an empty id or one not loaded leaves the tab
        // null.
        Tab tab = !TextUtils.isEmpty(tabId) ? LVATabUtilities.vidAppTabs.get(tabId) : null;
        // An explicit template id wins over the tab's own; for example getFragment(id, null, null)
        // on a tab with template "4" builds an AboutTab for that tab.
        if (TextUtils.isEmpty(templateId)) {
            templateId = tab != null ? tab.getTemplateId() : null;
        }

        // With neither a template id nor a tab to supply one, there is nothing to build.
        if (templateId == null) {
            return null;
        }

        // When enabled, a React Native screen returned here replaces the template mapping; a null
        // result falls through to the switch.
        if (ConditionUsingFeature.isRNMigrationContentScreens()) {
            LVAFragment fragment = TabHelper.getSupportedRNScreen(tab, extra);
            if (fragment != null) {
                return fragment;
            }
        }

        // Template "27" uses a fixed layout name, while the default branch passes the caller's
        // extra instead.
        switch (templateId) {
            case "27":
                return getInstanceCollectionOrVideoTab(tab);
            case "4":
                return getInstanceAboutTab(tab);
            case "5":
                return getInstanceWebTab(tab);
            case "31":
                return getInstanceProfileScreen(tab);
            case "25":
                return getInstanceOverviewWorkoutTab(tab);
            case "30":
                return getInstanceModularTab(tab);
            case "22":
                return getInstanceSubNavTab(tab);
            case "33":
                return getInstanceMyLibraryTab(tab);
            case "39":
            // Both Kajabi templates use the raw tab id argument, which is null when only a
            // template id was given.
            case "40":
                return KajabiProductTab.newInstance(tabId);
            case "41":
                return getInstanceSearchTab(tab);
            case "17":
                return getInstanceCalendarFragment(tab);
            case "18":
                return getInstanceFilterTab(tab);
            case "34":
                return getInstanceCircuitFragment(tab);
            case "19":
                return getInstanceToolbarVideoDownloadTab(tab);
            case "21":
                return getInstanceBrowseTab(tab);
            case "47":
                return getInstanceCommunityTab(tab);


            // Unknown templates need a tab: a TabType of "downloads" or "my downloads" in any case
            // gives the downloads screen, a today tab gives its own screen, and anything else
            // becomes a collection or video tab.
            default:
                if (tab != null) {
                    String tabType = tab.getProperties().get("TabType");
                    if (tabType != null && (tabType.equalsIgnoreCase("downloads") || tabType.equalsIgnoreCase("my downloads")))
                        return getInstanceToolbarVideoDownloadTab(tab);

                    if (tab.isTodayTab())
                        return getInstanceTodayTab(tab);

                    return getInstanceCollectionOrVideoTab(tab, extra);
                }
                return null;
        }
    }

    /**
     * A non-empty extra is forwarded to the collection screen; an empty or null one uses its
     * default factory.
     */
    private static LVAFragment getInstanceCollectionOrVideoTab(Tab tab, String extra) {
        if (tab == null) return null;
        if (!TextUtils.isEmpty(extra))
            return CollectionOrVideoTab.newInstance(tab, extra);

        return CollectionOrVideoTab.newInstance(tab);
    }

    private static AboutTab getInstanceAboutTab(Tab tab) {
        return tab != null ? AboutTab.newInstance(tab.getTabId()) : null;
    }

    private static LVAWebTab getInstanceWebTab(Tab tab) {
        return tab != null ? LVAWebTab.newInstance(tab.getTabId()) : null;
    }

    /**
     * Profile, library, community, calendar, downloads, browse, filter and search builders still
     * build with an empty tab id when there is no tab.
     */
    private static ProfileScreen getInstanceProfileScreen(Tab tab) {
        return ProfileScreen.newInstance(tab != null ? tab.getTabId() : "");
    }

    private static OverviewWorkoutTab getInstanceOverviewWorkoutTab(Tab tab) {
        if (tab == null) return null;

        return OverviewWorkoutTab.newInstance(tab.getTabId());
    }

    private static TodayCollectionOrVideoTab getInstanceTodayTab(Tab tab) {
        if (tab == null) return null;

        return TodayCollectionOrVideoTab.newInstance(tab.getTabId());
    }

    private static ModularTab getInstanceModularTab(Tab tab) {
        if (tab == null) return null;

        return ModularTab.newInstance(tab.getTabId());
    }

    /**
     * Stores the tab's nav bar title, or null without a tab, before building, as a side effect
     * visible through GetPropertiesApp.
     */
    private static MyLibraryTab getInstanceMyLibraryTab(Tab tab) {
        if (tab != null)
            GetPropertiesApp.setMyLibraryMainTab(tab.getNavBarTitleText());
        else
            GetPropertiesApp.setMyLibraryMainTab(null);

        return MyLibraryTab.newInstance(tab != null ? tab.getTabId() : "");
    }

    /**
     * Same pattern as the library builder, for the community tab title.
     */
    private static MyCommunityTab getInstanceCommunityTab(Tab tab) {
        if (tab != null)
            GetPropertiesApp.setComunityMainTab(tab.getNavBarTitleText());
        else
            GetPropertiesApp.setComunityMainTab(null);

        return MyCommunityTab.newInstance(tab != null ? tab.getTabId() : "");
    }

    private static SubNavTab getInstanceSubNavTab(Tab tab) {
        if (tab == null) return null;

        return SubNavTab.newInstance(tab.getTabId());
    }

    private static LVAFragment getInstanceCollectionOrVideoTab(Tab tab) {
        if (tab == null) return null;

        return CollectionOrVideoTab.newInstance(tab, "Videos (Collection Details Large Thumbnail No Button)");
    }

    private static CircuitFragment getInstanceCircuitFragment(Tab tab) {
        if (tab == null) return null;

        return CircuitFragment.newInstance(tab.getTabId());
    }

    /**
     * Returns the toolbar variant of the downloads screen.
     */
    private static BaseDownloadsFragment getInstanceToolbarVideoDownloadTab(Tab tab) {
        return ToolbarVideoDownloadTab.newInstanceToolbar(tab != null ? tab.getTabId() : "");
    }

    private static LVAFragment getInstanceBrowseTab(Tab tab) {
        String tabId = tab != null ? tab.getTabId() : "";
        // The title falls back in order: nav bar title, tab name, then the localized "my library"
        // string, which is also used when there is no tab.
        String myVideoMainTab = tab == null ? LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.my_library))
                : !TextUtils.isEmpty(tab.getNavBarTitleText()) ? tab.getNavBarTitleText()
                : !TextUtils.isEmpty(tab.getName()) ? tab.getName()
                : LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.my_library));
        GetPropertiesApp.setMyVideoMainTab(myVideoMainTab);
        // The React Native flag swaps BrowseTab for RNMyVideosTab, built with the same arguments.
        if (ConditionUsingFeature.isRNMigrationContentScreens()) {
            return RNMyVideosTab.newInstance(tabId, 0);
        }
        return BrowseTab.newInstance(tabId, 0);
    }

    private static CalendarFragment getInstanceCalendarFragment(Tab tab) {
        return CalendarFragment.newInstance(tab != null ? tab.getTabId() : "");
    }

    /**
     * Filter and search differ only in the final flag, true here; both read the tab's
     * "FilterViewTemplate" property.
     */
    private static FilterTab getInstanceFilterTab(Tab tab) {
        String template = "";
        String tabId = "";
        if (tab != null) {
            template = tab.getProperties().get("FilterViewTemplate");
            tabId = tab.getTabId();
        }
        return FilterTab.newInstance(template, tabId, true);
    }

    private static FilterTab getInstanceSearchTab(Tab tab) {
        String template = "";
        String tabId = "";
        if (tab != null) {
            template = tab.getProperties().get("FilterViewTemplate");
            tabId = tab.getTabId();
        }
        // False marks this as the search variant of FilterTab.
        return FilterTab.newInstance(template, tabId, false);
    }
}
