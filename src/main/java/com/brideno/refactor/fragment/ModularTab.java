/*
 * Builds one section per child collection of a tab. onViewCreated walks the tab's items and looks
 * up each collection's child tab in the catalogue. createModule then inflates a titled section
 * with its own RecyclerView and an adapter chosen by the child's template. Every adapter is kept
 * in adapters so the shared handler can refresh them all at once, whether a row asks for it or the
 * unlock broadcast arrives. The receiver is registered in onAttach and unregistered in onDetach,
 * so it lives for the whole attachment rather than only while the view exists.
 */
package com.brideno.refactor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.CollectionOrVideoAdapterFactory;
import com.brideno.refactor.adapter.FexiableSetupTabItemHandler;
import com.brideno.refactor.tab.ui.BaseCompleteAnimationListenerFragment;
import com.brideno.refactor.tablet.UtilityTablet;

import java.util.ArrayList;
import java.util.List;

/**
 * Template 30: the tab's child collections stacked, each under its name with "view all", in its
 * own template's list.
 */
public class ModularTab extends BaseCompleteAnimationListenerFragment {
    /**
     * Holds one adapter per section shown in the current view; the handler's updateAdapter walks
     * this list.
     */
    private final List<BaseAdapter<TabItem, BaseHolder<TabItem>>> adapters = new ArrayList<>();
    private final FexiableSetupTabItemHandler handler = new FexiableSetupTabItemHandler() {
        @Override
        public void updateAdapter() {
            for (BaseAdapter<TabItem, BaseHolder<TabItem>> adapter : adapters) {
                // refresh uses a template adapter's own reload when it has one.
                SubNavChildCollectionOrVideoFragment.refresh(adapter);
            }
        }
    };

    /** A sign-in, purchase or sign-out changed what is locked: the rows are bound again. */
    private final BroadcastReceiver unlockOrLockVideos = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handler.updateAdapter();
        }
    };

    public static ModularTab newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        ModularTab fragment = new ModularTab();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_modular_tab;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Tab tab = getTab();
        // Without a tab the screen stays empty, with no sections.
        if (tab == null) {
            return;
        }
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        ViewGroup modules = view.findViewById(R.id.modules);
        // onViewCreated runs again when the view is rebuilt; clearing drops the adapters of the
        // old view so they are no longer refreshed.
        adapters.clear();
        // The column count is computed once and shared by every section.
        int columns = UtilityTablet.calculateNumberOfColumns(getResources());
        for (TabItem item : tab.getItemList()) {
            // Video items, and collections whose child tab is not in the catalogue, are skipped.
            Tab child = item.isCollection() ? LVATabUtilities.vidAppTabs.get(item.getChildId()) : null;
            if (child != null) {
                modules.addView(createModule(getLayoutInflater(), modules, item, child, columns));
            }
        }
    }

    private View createModule(LayoutInflater inflater, ViewGroup parent, TabItem item, Tab child, int columns) {
        View module = inflater.inflate(R.layout.item_modular_section, parent, false);
        // A null template name becomes "" because setupList calls contains on it.
        String templateName = child.getTemplateName() != null ? child.getTemplateName() : "";
        TextView title = module.findViewById(R.id.section_title);
        title.setText(child.getName());
        title.setTextColor(GetPropertiesApp.getTextNormal());
        TextView viewAll = module.findViewById(R.id.section_view_all);
        viewAll.setText(LVATabUtilities.getLocalizedString(getString(R.string.view_all)));
        viewAll.setTextColor(GetPropertiesApp.getHighlightHEX());
        // "View all" goes through the shared handler with this section's item and template.
        viewAll.setOnClickListener(v -> handler.handleClickViewAll(item, templateName));

        RecyclerView list = module.findViewById(R.id.list);
        BaseAdapter<TabItem, BaseHolder<TabItem>> adapter = CollectionOrVideoAdapterFactory.getAdapter(inflater, child, 0, handler, templateName, true);
        SubNavChildCollectionOrVideoFragment.setupList(list, templateName, columns);
        adapter.setDataSource(child.getItemList());
        list.setAdapter(adapter);
        adapters.add(adapter);
        return module;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        IntentFilter filter = new IntentFilter("com.brideno.core.UNLOCKVIDEOS");
        // From API 33 (TIRAMISU), a dynamically registered receiver must state whether it is
        // exported; older versions instead limit senders with the app's receiver permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(unlockOrLockVideos, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(unlockOrLockVideos, filter, LVAConstants.RECEIVER_PERMISSION, null);
        }
    }

    @Override
    public void onDetach() {
        // Paired with the registration in onAttach, so each attachment registers and unregisters
        // the receiver once.
        requireContext().unregisterReceiver(unlockOrLockVideos);
        super.onDetach();
    }

    @Override
    protected void setupView() {
    }
}
