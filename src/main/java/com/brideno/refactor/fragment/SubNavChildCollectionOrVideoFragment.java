/*
 * Shows one tab's items in the RecyclerView and adapter its template calls for. It also offers the
 * static setupList and refresh, which ModularTab reuses for its sections. The template comes from
 * the arguments when given, otherwise from the tab itself. The adapter field is set in
 * onViewCreated and refreshed both by its own rows through ItemHandler and by the unlock broadcast
 * delivered to onReceive. Both paths skip the refresh while no adapter has been built.
 */
package com.brideno.refactor.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.BaseCollectionOrVideoAdapter;
import com.brideno.refactor.adapter.CollectionOrVideoAdapterFactory;
import com.brideno.refactor.adapter.FexiableSetupTabItemHandler;
import com.brideno.refactor.tab.ui.BoardCastFragment;
import com.brideno.refactor.tablet.UtilityTablet;

import java.util.List;

/**
 * One list of a tab's items in the template's adapter: the list page of a collection screen and a
 * page of a sub-navigation tab.
 */
public class SubNavChildCollectionOrVideoFragment extends BoardCastFragment {
    /**
     * Null until onViewCreated has found the tab.
     */
    private BaseAdapter<TabItem, BaseHolder<TabItem>> adapter;

    public static SubNavChildCollectionOrVideoFragment newInstance(String tabId) {
        // A null template makes onViewCreated use the tab's own template.
        return newInstance(tabId, null);
    }

    public static SubNavChildCollectionOrVideoFragment newInstance(String tabId, String templateName) {
        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        args.putString("template_name", templateName);
        SubNavChildCollectionOrVideoFragment fragment = new SubNavChildCollectionOrVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_sub_nav_child;
    }

    @Override
    protected void addIntentFiller(IntentFilter filter) {
        // The same unlock action ModularTab listens for.
        filter.addAction("com.brideno.core.UNLOCKVIDEOS");
    }

    /** A sign-in, purchase or sign-out changed what is locked: the rows are bound again. */
    @Override
    protected void onReceive(Context context, Intent intent) {
        if (adapter != null) {
            refresh(adapter);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        // An unknown tab leaves the screen without a list and without the empty text.
        if (tab == null) {
            return;
        }
        String templateName = getArguments() != null ? getArguments().getString("template_name") : null;
        // Covers both a missing and an empty template argument.
        if (TextUtils.isEmpty(templateName)) {
            // A null template becomes "" because setupList calls contains on it.
            templateName = tab.getTemplateName() != null ? tab.getTemplateName() : "";
        }
        RecyclerView list = view.findViewById(R.id.list);
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        adapter = CollectionOrVideoAdapterFactory.getAdapter(getLayoutInflater(), tab, 0, new ItemHandler(), templateName);
        setupList(list, templateName, UtilityTablet.calculateNumberOfColumns(getResources()));
        List<TabItem> items = tab.getItemList();
        adapter.setDataSource(items);
        list.setAdapter(adapter);
        TextView empty = view.findViewById(R.id.empty_text);
        // A null or empty item list shows the localized "no items" text, while the list still
        // receives the adapter.
        if (items == null || items.isEmpty()) {
            empty.setText(LVATabUtilities.getLocalizedString(getString(R.string.no_items)));
            empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A grid on wide screens, except for templates whose rows scroll sideways themselves
     * (carousels, horizontal scrolls), which stay one per row.
     */
    public static void setupList(RecyclerView list, String templateName, int columns) {
        // The same padding goes on all four sides of every item.
        int padding = LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS);
        // With columns = 3, a template named "Grid" gets a 3-column grid while "Carousel Large"
        // gets one column, because the match uses contains. templateName must not be null here.
        if (columns > 1 && !templateName.contains("Carousel") && !templateName.contains("Horizontal Scroll")) {
            list.setLayoutManager(new GridLayoutManager(list.getContext(), columns));
        } else {
            // Reset to 1 so the divider decoration spaces a single column even when the screen
            // would allow more.
            columns = 1;
            list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        }
        list.addItemDecoration(new DividerItemDecoration(padding, padding, padding, padding, columns));
    }

    /** Lets the template's adapter reload what it shows (a today tab re-reads its items). */
    public static void refresh(BaseAdapter<?, ?> adapter) {
        // Template adapters have their own reload; any other adapter falls back to a full redraw.
        if (adapter instanceof BaseCollectionOrVideoAdapter) {
            ((BaseCollectionOrVideoAdapter<?, ?>) adapter).customNotifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private class ItemHandler extends FexiableSetupTabItemHandler {
        @Override
        public void updateAdapter() {
            if (adapter != null) {
                refresh(adapter);
            }
        }
    }
}
