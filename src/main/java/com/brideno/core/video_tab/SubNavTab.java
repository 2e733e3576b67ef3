/*
 * Builds one pager page for each item of the tab that is a collection whose child tab is in the
 * shared tab map. A child with template "17" gets the calendar fragment, any other child a list
 * fragment, and each page is titled with the child's name. Pages are collected in onViewCreated,
 * while the base-class hook setupView attaches them to the pager and the strip. setupView does
 * nothing if onViewCreated returned early for a missing tab.
 */
package com.brideno.core.video_tab;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.react.CalendarFragmentInsideNestScrollView;
import com.brideno.refactor.adapter.SubNavViewPagerAdapter;
import com.brideno.refactor.fragment.SubNavChildCollectionOrVideoFragment;
import com.brideno.refactor.tab.ui.BaseCompleteAnimationListenerFragment;

/**
 * Template 22: a strip of the tab's child collections over a pager with one list per child (a
 * calendar child shows the calendar). A tab without child collections shows its own items.
 */
public class SubNavTab extends BaseCompleteAnimationListenerFragment {
    /**
     * Set only in onViewCreated, and still null when the tab is missing; setupView checks for
     * that.
     */
    private SubNavViewPagerAdapter adapter;
    private ViewPager viewPager;
    private LVATabLayout tabLayout;

    public static SubNavTab newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        SubNavTab fragment = new SubNavTab();
        fragment.setArguments(args);
        return fragment;
    }

    public SubNavViewPagerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_sub_nav_tab;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Tab tab = getTab();
        if (tab == null) {
            return;
        }
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setUnderlineColor(GetPropertiesApp.getSubNavUnderlineHEX());
        adapter = new SubNavViewPagerAdapter(getChildFragmentManager());
        for (TabItem item : tab.getItemList()) {
            // Items that aren't collections, or whose child id has no entry in the shared map, are
            // skipped and add no page.
            Tab child = item.isCollection() ? LVATabUtilities.vidAppTabs.get(item.getChildId()) : null;
            if (child != null) {
                Fragment page = "17".equals(child.getTemplateId())
                        ? CalendarFragmentInsideNestScrollView.newInstance(child.getTabId())
                        : SubNavChildCollectionOrVideoFragment.newInstance(child.getTabId());
                adapter.add(page, child.getName());
            }
        }
        // When no page was added, the tab's own items fill a single page and the strip is hidden.
        if (adapter.getCount() == 0) {
            adapter.add(SubNavChildCollectionOrVideoFragment.newInstance(tab.getTabId()), tab.getName());
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupView() {
        if (viewPager != null && adapter != null) {
            viewPager.setAdapter(adapter);
            // Keeps every page alive. With 4 pages the limit is 4, so swiping never destroys and
            // recreates a page's fragment.
            viewPager.setOffscreenPageLimit(adapter.getCount());
            // tabLayout is never null here, because it is set in the same pass of onViewCreated
            // that creates the adapter.
            tabLayout.setupWithViewPager(viewPager);
        }
    }
}
