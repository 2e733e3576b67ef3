/*
 * Builds the long-press sheet for one item, found by its child id across all loaded collections.
 * It offers an open action, then entries for up to MAX_UP_NEXT positions after the item in its
 * collection's list. The title and the actions each repeat the same lookup. All actions share one
 * click handler whose adapter refresh does nothing.
 */
package com.brideno.refactor.customView;

import android.os.Bundle;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.refactor.adapter.FexiableSetupTabItemHandler;

import java.util.List;

/**
 * Long press on an item: open it, or one of the items after it in its collection ("Up next").
 * Every tap goes through FexiableSetupTabItemHandler, so locks still apply.
 */
public class UpNextBottomSheet extends BaseActionMoreBottomSheet {
    private static final String ARG_ITEM_ID = "item_id";
    private static final int MAX_UP_NEXT = 5;

    /**
     * This sheet keeps no list of its own, so the handler's adapter refresh is left empty.
     */
    private final FexiableSetupTabItemHandler handler = new FexiableSetupTabItemHandler() {
        @Override
        public void updateAdapter() {
        }
    };

    public static UpNextBottomSheet instanceUpNextSheet(String itemId) {
        UpNextBottomSheet sheet = new UpNextBottomSheet();
        Bundle args = new Bundle();
        args.putString(ARG_ITEM_ID, itemId);
        sheet.setArguments(args);
        return sheet;
    }

    private String getItemId() {
        // Null when the sheet was not built through instanceUpNextSheet. findItem then returns
        // null, so the title is empty and no actions are added.
        return getArguments() != null ? getArguments().getString(ARG_ITEM_ID) : null;
    }

    @Override
    protected String getSheetTitle() {
        TabItem item = findItem();
        return item != null ? item.getItemNameOrTitle() : "";
    }

    @Override
    protected void addActions() {
        final TabItem item = findItem();
        if (item == null) {
            return;
        }
        // Null when the item's tab id matches no loaded collection. The open action is still
        // added, with a null tab, but the up-next part is skipped.
        final Tab tab = LVATabUtilities.vidAppTabs.get(item.getTabId());
        addAction(localized(R.string.item_open), new Runnable() {
            @Override
            public void run() {
                handler.handleClickItem(item, tab);
            }
        });
        if (tab == null) {
            return;
        }
        List<TabItem> items = tab.getItemList();
        // indexOf returns -1 when the item is not in the list, which makes start 0. For example,
        // an item at index 3 of 10 gives start 4 and end min(10, 9) = 9, so indices 4 to 8 are
        // listed.
        int start = items.indexOf(item) + 1;
        int end = Math.min(items.size(), start + MAX_UP_NEXT);
        // start > 0 means the item was found, and start < end means at least one position follows
        // it. Section headers use up positions, so fewer than five actions can appear. If every
        // position is a header, the header shows with no actions under it.
        if (start > 0 && start < end) {
            addHeader(localized(R.string.up_next));
            for (final TabItem next : items.subList(start, end)) {
                if (next.isSectionHeader()) {
                    continue;
                }
                addAction(next.getItemNameOrTitle(), new Runnable() {
                    @Override
                    public void run() {
                        handler.handleClickItem(next, tab);
                    }
                });
            }
        }
    }

    /** The first collection item with this child id, in the collection that lists it. */
    private TabItem findItem() {
        String itemId = getItemId();
        if (itemId == null) {
            return null;
        }
        // Collections are searched in the map's iteration order. If several collections list the
        // same child id, that order decides which one is used.
        for (Tab tab : LVATabUtilities.vidAppTabs.values()) {
            for (TabItem item : tab.getItemList()) {
                if (itemId.equals(item.getChildId()) && !item.isSectionHeader()) {
                    // Writes the containing collection's id into the cached TabItem itself when it
                    // has none. addActions needs this id to find the collection again.
                    if (item.getTabId() == null || item.getTabId().isEmpty()) {
                        item.setTabId(tab.getTabId());
                    }
                    return item;
                }
            }
        }
        return null;
    }
}
