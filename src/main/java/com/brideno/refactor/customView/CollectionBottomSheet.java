/*
 * Looks up the tab whose id is in the fragment arguments, then chooses the actions from the
 * collection's download status. At most one download action is added, and it always comes before
 * Cancel.
 */
package com.brideno.refactor.customView;

import android.os.Bundle;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.refactor.download.collection.CollectionDownloadHelper;
import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.data.DownloadStatus;

/**
 * The "more" button of a collection: download it (only once it is paid for or free), cancel a
 * running download, or delete the downloaded files.
 */
public class CollectionBottomSheet extends BaseActionMoreBottomSheet {
    private static final String ARG_TAB_ID = "TabId";

    /**
     * The id is kept in the arguments rather than a field so a recreated sheet can still find its
     * tab.
     */
    public static CollectionBottomSheet instanceCollectionSheet(String tabId) {
        CollectionBottomSheet sheet = new CollectionBottomSheet();
        Bundle args = new Bundle();
        args.putString(ARG_TAB_ID, tabId);
        sheet.setArguments(args);
        return sheet;
    }

    private Tab getTab() {
        String tabId = getArguments() != null ? getArguments().getString(ARG_TAB_ID) : null;
        // Null when there are no arguments, no id, or the tab is missing from vidAppTabs. The
        // title is then empty and no actions are added.
        return tabId != null ? LVATabUtilities.vidAppTabs.get(tabId) : null;
    }

    @Override
    protected String getSheetTitle() {
        Tab tab = getTab();
        return tab != null ? tab.getName() : "";
    }

    @Override
    protected void addActions() {
        final Tab tab = getTab();
        if (tab == null) {
            // With no tab even the Cancel row is skipped, leaving the sheet with only its title.
            return;
        }
        DownloadStatus status = CollectionDownloader.getInstance().getDownloadStatus(tab);
        if (status == DownloadStatus.DOWNLOADED) {
            addAction(localized(R.string.collection_delete_download), new Runnable() {
                @Override
                public void run() {
                    CollectionDownloader.getInstance().deleteDownloaded(tab);
                }
            });
        } else if (status == DownloadStatus.DOWNLOADING) {
            addAction(localized(R.string.collection_cancel_download), new Runnable() {
                @Override
                public void run() {
                    CollectionDownloader.getInstance().cancelDownload(tab);
                }
            });
        } else if (Utilities.isItemPurchased("tab", tab.getTabId())) {
            addAction(localized(R.string.dv_add_download), new Runnable() {
                @Override
                public void run() {
                    CollectionDownloadHelper.confirmAndStartDownload(tab);
                }
            });
        }
        // Cancel's action is empty; tapping it only dismisses the sheet, which addAction does for
        // every row.
        addAction(localized(R.string.cancel), new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
