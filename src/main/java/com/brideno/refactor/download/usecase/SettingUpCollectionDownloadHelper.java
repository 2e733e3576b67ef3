/*
 * Marks a tab as a root download and queues it and every collection below it, breadth first, in
 * the download records.
 */
package com.brideno.refactor.download.usecase;

import com.brideno.core.Tab;
import com.brideno.refactor.download.data.DownloadSharePreferences;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class SettingUpCollectionDownloadHelper {

    /**
     * Registers the tab as a root download and queues it and each collection under it (parents
     * first) as "waiting", unless one is downloaded already.
     */
    public static void setupCollectionDownload(Tab tab) {
        DownloadSharePreferences prefs = DownloadSharePreferences.getInstance();
        prefs.addRootCollection(tab.getTabId());
        // Holds the visited collections, so a collection reached twice or through a cycle is
        // queued once.
        List<Tab> seen = new ArrayList<>();
        Deque<Tab> toVisit = new ArrayDeque<>();
        toVisit.add(tab);
        while (!toVisit.isEmpty()) {
            Tab collection = toVisit.poll();
            if (seen.contains(collection)) {
                continue;
            }
            seen.add(collection);
            // Collections already "downloaded" keep their status. Any other, including one already
            // "waiting", is written again and moved to the end of the queue order.
            if (!"downloaded".equals(prefs.getStatusCollection(collection.getTabId()))) {
                prefs.addPendingCollections(collection.getTabId(), "waiting");
            }
            if (collection.hasChildren()) {
                for (com.brideno.core.TabItem item : collection.getItemList()) {
                    if (item.isCollection() && item.getTab() != null) {
                        // Children without a loaded Tab are skipped.
                        toVisit.add(item.getTab());
                    }
                }
            }
        }
    }
}
