/*
 * Backs a ViewPager with fragments supplied one at a time, keeping each page's title at the same
 * index as its fragment so getItem and getPageTitle stay aligned.
 */
package com.brideno.refactor.tab.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** Pages with their titles, in the order added; the titles name the strip's tabs. */
public class CollectionDetailPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public CollectionDetailPagerAdapter(FragmentManager fm) {
        // Only the visible page's fragment is resumed; the others are held at most at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void add(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
        // The pager must learn of the new count, or getCount would disagree with the pages it
        // shows.
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changing it bypasses notifyDataSetChanged and leaves titles out of
     * step.
     */
    public List<Fragment> getItemFragment() {
        return fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
