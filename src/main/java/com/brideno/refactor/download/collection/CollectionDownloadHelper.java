package com.brideno.refactor.download.collection;

import androidx.appcompat.app.AlertDialog;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.refactor.download.data.DeleteDownloadInfo;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/** Walks a collection's tree (collections of collections of videos) for the collection downloads. */
public class CollectionDownloadHelper {

    /** The collection's direct child collections that are known. */
    static List<Tab> getChildCollections(Tab tab) {
        List<Tab> children = new ArrayList<>();
        if (tab.hasChildren()) {
            for (TabItem item : tab.getItemList()) {
                if (item.isCollection() && item.getTab() != null && item.getTab() != tab) {
                    children.add(item.getTab());
                }
            }
        }
        return children;
    }

    /** The collection's own (not nested) videos that are known. */
    static List<Video> getVideos(Tab tab) {
        List<Video> videos = new ArrayList<>();
        if (tab.hasChildren()) {
            for (TabItem item : tab.getItemList()) {
                if (!item.isCollection() && !item.isSectionHeader() && item.getVideo() != null && !videos.contains(item.getVideo())) {
                    videos.add(item.getVideo());
                }
            }
        }
        return videos;
    }

    /** The collection and every collection under it, parents first. */
    static List<Tab> getTree(Tab tab) {
        List<Tab> tree = new ArrayList<>();
        collectTree(tab, tree);
        return tree;
    }

    private static void collectTree(Tab tab, List<Tab> tree) {
        if (tree.contains(tab)) {
            return;
        }
        tree.add(tab);
        for (Tab child : getChildCollections(tab)) {
            collectTree(child, tree);
        }
    }

    public static Set<String> getAllVideoIds(Tab tab) {
        Set<String> ids = new LinkedHashSet<>();
        for (Tab collection : getTree(tab)) {
            for (Video video : getVideos(collection)) {
                ids.add(video.getVideoId());
            }
        }
        return ids;
    }

    /** How many videos the collection holds, nested ones included. */
    public static int getNumberItemTab(Tab tab) {
        return getAllVideoIds(tab).size();
    }

    /**
     * DOWNLOADING while any collection of the tree waits in the queue, DOWNLOADED when every video
     * of the tree is on the device (and there is one), PENDING otherwise (a partly downloaded
     * collection too).
     */
    public static DownloadStatus getDownloadStatusRecursive(Tab tab) {
        for (Tab collection : getTree(tab)) {
            if ("waiting".equals(DownloadSharePreferences.getInstance().getStatusCollection(collection.getTabId()))) {
                return DownloadStatus.DOWNLOADING;
            }
        }
        Set<String> videoIds = getAllVideoIds(tab);
        if (videoIds.isEmpty()) {
            return DownloadStatus.PENDING;
        }
        for (String videoId : videoIds) {
            if (VideoHelper.getStatusDownload(LVATabUtilities.vidAppVideos.get(videoId)) != DownloadStatus.DOWNLOADED) {
                return DownloadStatus.PENDING;
            }
        }
        return DownloadStatus.DOWNLOADED;
    }

    /**
     * The collections and videos of the tab's tree that no other downloaded root collection
     * holds, so removing them leaves the other downloads whole.
     */
    public static DeleteDownloadInfo getDeletableCollectionIds(Tab tab, Set<String> roots) {
        Set<String> keptTabs = new LinkedHashSet<>();
        Set<String> keptVideos = new LinkedHashSet<>();
        for (String rootId : roots) {
            Tab root = LVATabUtilities.vidAppTabs.get(rootId);
            if (root == null || rootId.equals(tab.getTabId())) {
                continue;
            }
            for (Tab collection : getTree(root)) {
                keptTabs.add(collection.getTabId());
            }
            keptVideos.addAll(getAllVideoIds(root));
        }
        DeleteDownloadInfo info = new DeleteDownloadInfo();
        for (Tab collection : getTree(tab)) {
            if (!keptTabs.contains(collection.getTabId())) {
                info.tabIds.add(collection.getTabId());
            }
        }
        for (String videoId : getAllVideoIds(tab)) {
            if (!keptVideos.contains(videoId)) {
                info.videoIds.add(videoId);
            }
        }
        return info;
    }

    /** The waiting collections, the first queued on top. */
    public static Stack<String> getCollectionReadyForDownload() {
        Stack<String> stack = new Stack<>();
        List<String> order = DownloadSharePreferences.getInstance().getCollectionOrder();
        for (int i = order.size() - 1; i >= 0; i--) {
            if ("waiting".equals(DownloadSharePreferences.getInstance().getStatusCollection(order.get(i)))) {
                stack.push(order.get(i));
            }
        }
        return stack;
    }

    public static Set<String> getAllPendingCollectionIds() {
        return new LinkedHashSet<>(getCollectionReadyForDownload());
    }

    /** Asks before downloading the collection's videos, then queues it. */
    public static void confirmAndStartDownload(Tab tab) {
        String message = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.download_collection_confirm));
        new AlertDialog.Builder(LVATabUtilities.mainActivity)
                .setTitle(tab.getTitle())
                .setMessage(String.format(message, getNumberItemTab(tab)))
                .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.ok)),
                        (dialog, which) -> CollectionDownloader.getInstance().executeDownload(tab))
                .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.cancel)),
                        (dialog, which) -> com.brideno.core.Utilities.reloadDownloadFragment())
                .show();
    }
}
