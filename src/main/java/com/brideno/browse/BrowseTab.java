/*
 * Builds a three-page pager for one tab: watchlist, favourites and downloads, with the index
 * argument choosing the first page shown. onViewCreated creates the pages and their localized
 * titles, but the pager is attached only in setupView, a hook of the base class. ListPage fetches
 * its list from BrowseRepository and turns each response into a TabItem, while DownloadsPage
 * reuses the downloads list with its toolbar hidden. Every page receives the same TabId, so all of
 * them read the parent tab's settings.
 */
package com.brideno.browse;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.WatchlistAndFavoriteHelper;
import com.brideno.refactor.adapter.CollectionOrVideoAdapterFactory;
import com.brideno.refactor.adapter.FexiableSetupTabItemHandler;
import com.brideno.refactor.fragment.SubNavChildCollectionOrVideoFragment;
import com.brideno.refactor.tab.adapter.CollectionDetailPagerAdapter;
import com.brideno.refactor.tab.ui.BaseCompleteAnimationListenerFragment;
import com.brideno.refactor.tab.ui.BoardCastFragment;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Template 21, "my videos": the customer's watchlist, favourites and downloads, one page each; the
 * index picks the page shown first.
 */
public class BrowseTab extends BaseCompleteAnimationListenerFragment {
    private static final String INDEX = "index";
    private CollectionDetailPagerAdapter adapter;
    private ViewPager viewPager;
    private LVATabLayout tabLayout;

    public static BrowseTab newInstance(String tabId, int index) {
        Bundle args = new Bundle();
        // "TabId" is the key LVAFragment.getTabId reads, and each page is given the same id.
        args.putString("TabId", tabId);
        args.putInt(INDEX, index);
        BrowseTab fragment = new BrowseTab();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_sub_nav_tab;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setUnderlineColor(GetPropertiesApp.getSubNavUnderlineHEX());
        // The child fragment manager ties the pages' lifecycle to this fragment.
        adapter = new CollectionDetailPagerAdapter(getChildFragmentManager());
        // The order of the add calls sets the index values: 0 is the watchlist, 1 the favourites
        // and 2 the downloads.
        adapter.add(ListPage.newInstance(getTabId(), ListPage.WATCHLIST), LVATabUtilities.getLocalizedString(getString(R.string.watchlist)));
        adapter.add(ListPage.newInstance(getTabId(), ListPage.FAVOURITES), LVATabUtilities.getLocalizedString(getString(R.string.favourites)));
        adapter.add(DownloadsPage.newInstance(getTabId()), LVATabUtilities.getLocalizedString(getString(R.string.downloads)));
    }

    @Override
    protected void setupView() {
        // Nothing is attached while no pager view exists.
        if (viewPager != null) {
            viewPager.setAdapter(adapter);
            // The limit equals the page count, 3, so every page stays alive and switching pages
            // does not fetch the lists again.
            viewPager.setOffscreenPageLimit(adapter.getCount());
            tabLayout.setupWithViewPager(viewPager);
            // false jumps to the chosen page with no scroll animation; for example, index 2 opens
            // directly on the downloads.
            viewPager.setCurrentItem(getArguments().getInt(INDEX), false);
        }
    }

    /** The downloads page, under the screen's own toolbar. */
    public static class DownloadsPage extends BaseDownloadsFragment {
        static DownloadsPage newInstance(String tabId) {
            Bundle args = new Bundle();
            args.putString("TabId", tabId);
            DownloadsPage fragment = new DownloadsPage();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The pager's tab strip already labels this page, so the toolbar of the shared layout
            // is hidden after the base class has set up the list.
            view.findViewById(R.id.toolbar).setVisibility(View.GONE);
        }
    }

    /** The watchlist or the favourites, as the server keeps them for the customer. */
    public static class ListPage extends BoardCastFragment {
        /**
         * Values of the "kind" argument; load compares only against WATCHLIST, so any other value
         * fetches the favourites.
         */
        static final String WATCHLIST = "watchList";
        static final String FAVOURITES = "favorites";
        private BaseAdapter<TabItem, BaseHolder<TabItem>> listAdapter;
        private View emptyText;

        static ListPage newInstance(String tabId, String kind) {
            Bundle args = new Bundle();
            args.putString("TabId", tabId);
            args.putString("kind", kind);
            ListPage fragment = new ListPage();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        protected int getLayout() {
            return R.layout.fragment_sub_nav_child;
        }

        @Override
        protected void addIntentFiller(IntentFilter filter) {
            // Listening for the unlock broadcast lets lock state refresh without fetching the data
            // again.
            filter.addAction("com.brideno.core.UNLOCKVIDEOS");
        }

        /** A sign-in, purchase or sign-out changed what is locked: the rows are bound again. */
        @Override
        protected void onReceive(Context context, Intent intent) {
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            // The same template is given to the adapter and to setupList, so the rows and the list
            // layout match.
            String template = "Videos (Collection Details Large Thumbnail No Button)";
            listAdapter = CollectionOrVideoAdapterFactory.getAdapter(getLayoutInflater(), tab != null ? tab : new Tab(), 0, new FexiableSetupTabItemHandler() {
                @Override
                public void updateAdapter() {
                    // Rebinds the existing rows only; it does not fetch the list again.
                    listAdapter.notifyDataSetChanged();
                }
            }, template);
            RecyclerView list = view.findViewById(R.id.list);
            SubNavChildCollectionOrVideoFragment.setupList(list, template, 1);
            list.setAdapter(listAdapter);
            emptyText = view.findViewById(R.id.empty_text);
            ((TextView) emptyText).setText(LVATabUtilities.getLocalizedString(getString(R.string.no_items)));
            load();
        }

        private void load() {
            BrowseRepository repository = BrowseRepository.getInstance();
            // Only an exact "watchList" kind asks for the watchlist; any other value, including a
            // missing one, gets the favourites.
            if (WATCHLIST.equals(getArguments().getString("kind"))) {
                // A failed request reaches show as null, which becomes an empty list.
                repository.getWatchList(response -> show(response.responses), error -> show(null));
            } else {
                repository.getFavourites(response -> show(response.responses), error -> show(null));
            }
        }

        private void show(List<BrowseResponse> responses) {
            // Responses can arrive after the view is gone; then nothing is touched.
            if (listAdapter == null || getView() == null) {
                return;
            }
            List<TabItem> items = new ArrayList<>();
            if (responses != null) {
                for (BrowseResponse response : responses) {
                    IItem item = WatchlistAndFavoriteHelper.getItem(response);
                    // A response resolving to a Tab becomes a "collection" row keyed by its tab
                    // id, any other non-null item becomes a "video" row keyed by its item id, and
                    // null results are skipped; for example, a tab, a video and an unresolved
                    // response give two rows.
                    if (item instanceof Tab) {
                        items.add(toTabItem("collection", ((Tab) item).getTabId()));
                    } else if (item != null) {
                        items.add(toTabItem("video", item.getItemId()));
                    }
                }
            }
            listAdapter.setDataSource(items);
            // The empty text appears whenever no row survived conversion, including after an
            // error.
            emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }

        private TabItem toTabItem(String type, String childId) {
            TabItem tabItem = new TabItem(type, childId);
            // Each row carries the parent tab's id, not the item's own.
            tabItem.setTabId(getTabId());
            return tabItem;
        }
    }
}
