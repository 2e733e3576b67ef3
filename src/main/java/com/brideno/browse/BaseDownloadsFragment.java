/*
 * Lists downloaded items and reloads them when a download broadcast arrives, when the empty text
 * is tapped, or when the adapter's updateAdapter callback fires. Every reload goes through
 * loadDownloads, which disposes of the previous GettingAllDownloadItemUseCase before starting a
 * new one, so only the latest query fills the list. The adapter field also marks whether the view
 * is alive: onDestroyView clears it, and loadDownloads and onNext do nothing while it is null.
 * Subclasses decide what happens to the toolbar in the shared layout.
 */
package com.brideno.browse;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.DownloadedVideoAdapter;
import com.brideno.refactor.adapter.FexiableSetupTabItemHandler;
import com.brideno.refactor.tab.ui.BoardCastFragment;
import com.brideno.refactor.download.usecase.GettingAllDownloadItemUseCase;

import java.util.List;

import io.reactivex.observers.DisposableObserver;

/**
 * The downloaded videos and collections, refreshed whenever a download changes ("action_download").
 */
public abstract class BaseDownloadsFragment extends BoardCastFragment {
    private DownloadedVideoAdapter adapter;
    private TextView emptyText;
    private GettingAllDownloadItemUseCase useCase;

    @Override
    protected int getLayout() {
        return R.layout.fragment_list_with_toolbar;
    }

    @Override
    protected void addIntentFiller(IntentFilter filter) {
        // A broadcast with this action triggers onReceive, which reloads the whole list rather
        // than updating a single row.
        filter.addAction("action_download");
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        loadDownloads();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        // A tab id missing from vidAppTabs gives a blank Tab, so the adapter always receives a
        // non-null tab.
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        adapter = new DownloadedVideoAdapter(getLayoutInflater(), tab != null ? tab : new Tab(), 0) {
            {
                setUpTabItem = new FexiableSetupTabItemHandler() {
                    @Override
                    public void updateAdapter() {
                        loadDownloads();
                    }
                };
            }
        };
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        list.setAdapter(adapter);
        emptyText = view.findViewById(R.id.empty_text);
        emptyText.setText(LVATabUtilities.getLocalizedString(getString(R.string.no_downloads)));
        emptyText.setTextColor(GetPropertiesApp.getTextNormal());
        // The fragment is the click listener, and onClick reloads, so tapping the empty text
        // retries the query.
        emptyText.setOnClickListener(this);
        loadDownloads();
    }

    @Override
    public void onClick(View v) {
        loadDownloads();
    }

    private void loadDownloads() {
        // Broadcasts can arrive before onViewCreated or after onDestroyView; with no adapter there
        // is nowhere to show results.
        if (adapter == null) {
            return;
        }
        // The running query is disposed of first, so a slower earlier load cannot overwrite newer
        // data.
        if (useCase != null) {
            useCase.dispose();
        }
        useCase = new GettingAllDownloadItemUseCase();
        useCase.execute(new DisposableObserver<List<TabItem>>() {
            @Override
            public void onNext(List<TabItem> items) {
                // Checked again because results can arrive after onDestroyView has cleared the
                // adapter.
                if (adapter != null) {
                    adapter.updateData(items);
                    emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed load shows as an empty list, which reveals the empty text and its
                // tap-to-retry.
                onNext(java.util.Collections.emptyList());
            }

            @Override
            public void onComplete() {
            }
        }, null);
    }

    @Override
    public void onDestroyView() {
        // Disposing here stops a pending result from reaching views that are being destroyed;
        // clearing the adapter turns later broadcasts into no-ops.
        if (useCase != null) {
            useCase.dispose();
            useCase = null;
        }
        adapter = null;
        super.onDestroyView();
    }
}
