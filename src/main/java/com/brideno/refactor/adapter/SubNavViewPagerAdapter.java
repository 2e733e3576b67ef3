package com.brideno.refactor.adapter;

import androidx.fragment.app.FragmentManager;

import com.brideno.refactor.tab.adapter.CollectionDetailPagerAdapter;

/** The pages of a sub-navigation tab, one per child collection. */
public class SubNavViewPagerAdapter extends CollectionDetailPagerAdapter {
    public SubNavViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
