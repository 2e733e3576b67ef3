/*
 * Shows the tab's description under its toolbar, reusing AboutDetailDataFragment.showDescription
 * on this fragment's own layout. setBottomMargin writes a flag into the arguments, and
 * onViewCreated reads that flag to add bottom padding.
 */
package com.brideno.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brideno.browse.AboutDetailDataFragment;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.toolbar.BaseToolbarFragment;

/** Template 4: the tab's description under its toolbar. */
public class AboutTab extends BaseToolbarFragment {
    private static final String BOTTOM_MARGIN = "bottom_margin";

    public static AboutTab newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        AboutTab fragment = new AboutTab();
        fragment.setArguments(args);
        return fragment;
    }

    /** Leaves room for the bottom bar, for an About tab opened from the overflow tab. */
    public void setBottomMargin(boolean bottomMargin) {
        // Requires the arguments bundle created by newInstance, and takes effect only when called
        // before the view is created.
        getArguments().putBoolean(BOTTOM_MARGIN, bottomMargin);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Tab tab = getTab();
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        // A missing tab gives an empty description rather than an error.
        AboutDetailDataFragment.showDescription(view, tab != null ? tab.getDescription() : null);
        if (getArguments().getBoolean(BOTTOM_MARGIN)) {
            // 56 dp of bottom padding, converted to pixels, keeps the last lines of text clear of
            // the bottom bar.
            view.setPadding(0, 0, 0, LVATabUtilities.dpToPx(56));
        }
    }
}
