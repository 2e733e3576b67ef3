package com.brideno.refactor.todayTab;

import android.os.Bundle;

import com.brideno.refactor.tab.ui.CollectionDetailTab;

/**
 * A today tab: its list adapter reloads the tab's items on each update and hides an empty list;
 * the screen is the collection screen of the tab.
 */
public class TodayCollectionOrVideoTab extends CollectionDetailTab {

    public static TodayCollectionOrVideoTab newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        TodayCollectionOrVideoTab fragment = new TodayCollectionOrVideoTab();
        fragment.setArguments(args);
        return fragment;
    }
}
