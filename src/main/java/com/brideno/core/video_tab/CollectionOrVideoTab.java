package com.brideno.core.video_tab;

import android.os.Bundle;
import android.text.TextUtils;

import com.brideno.core.Tab;
import com.brideno.refactor.tab.ui.CollectionDetailTab;

/**
 * The default tab screen: the tab's items in its template's list (or the given layout name), with
 * the collection-detail header and pages for the "Collection Details" templates.
 */
public class CollectionOrVideoTab extends CollectionDetailTab {

    public static CollectionOrVideoTab newInstance(Tab tab) {
        return newInstance(tab, null);
    }

    public static CollectionOrVideoTab newInstance(Tab tab, String templateName) {
        Bundle args = new Bundle();
        args.putString("TabId", tab.getTabId());
        if (!TextUtils.isEmpty(templateName)) {
            args.putString("template_name", templateName);
        }
        CollectionOrVideoTab fragment = new CollectionOrVideoTab();
        fragment.setArguments(args);
        return fragment;
    }
}
