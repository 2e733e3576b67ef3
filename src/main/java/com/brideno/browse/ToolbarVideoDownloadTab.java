/*
 * Shows the downloads list with the tab's toolbar on top. The base class builds the list first,
 * then a ToolBarPresenter fills in the toolbar, and onDestroyView disposes of the presenter before
 * the base class tears the list down.
 */
package com.brideno.browse;

import android.os.Bundle;
import android.view.View;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.toolbar.ToolBarPresenter;

/** Template 19 and "downloads" tabs: the downloads list under the tab's toolbar. */
public class ToolbarVideoDownloadTab extends BaseDownloadsFragment {
    private ToolBarPresenter toolBarPresenter;

    public static BaseDownloadsFragment newInstanceToolbar(String tabId) {
        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        ToolbarVideoDownloadTab fragment = new ToolbarVideoDownloadTab();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View toolbar = view.findViewById(R.id.toolbar);
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        // With no known tab there is nothing to build a toolbar from, so it is hidden and no
        // presenter is created.
        if (tab == null) {
            toolbar.setVisibility(View.GONE);
            return;
        }
        toolbar.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
        // getToolbarData tells the presenter whether the screen was opened from a deep link.
        toolBarPresenter = new ToolBarPresenter(toolbar, tab, getToolbarData());
        toolBarPresenter.setupToolbarView();
    }

    @Override
    public void onDestroyView() {
        // A presenter exists only when the tab was found, hence the null check.
        if (toolBarPresenter != null) {
            toolBarPresenter.dispose();
            toolBarPresenter = null;
        }
        super.onDestroyView();
    }
}
