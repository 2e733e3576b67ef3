/*
 * Coordinates downloading of whole collections: tabs that hold nested collections or video files.
 * A lazily created shared instance keeps one current CollectionDownloadTask and a stack of
 * collection ids that CollectionDownloadHelper reports as ready. The id on top of the stack is the
 * collection being downloaded. Completion callbacks pop it and move on to the next id whose stored
 * status is "waiting". Resource, video and collection callbacks are routed to the current task,
 * which pauses on failure and then resumes or waits for reconnection, depending on the network and
 * the Wi‑Fi-only setting. Cancel and delete work out the affected tab and video ids and drop their
 * stored records; cancel also stops the task when it is downloading one of those tabs.
 */
package com.brideno.refactor.download.collection;

import android.content.Intent;
import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.download.LVATopToast;
import com.brideno.refactor.download.NetworkChangeReceiver;
import com.brideno.refactor.download.data.DeleteDownloadInfo;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.refactor.download.usecase.DeleteResourceCollectionHelper;
import com.brideno.refactor.download.usecase.SettingUpCollectionDownloadHelper;

import java.util.Set;
import java.util.Stack;

/**
 * singleton class
 */
public class CollectionDownloader {
  /**
   * Assigned on the first getInstance call and reused after that; being public, it can also be
   * read directly, and it is null before that first call.
   */
  public static CollectionDownloader instance;

  /**
   * Set when the user taps retry in the failure dialog for download state 2. The next failure in
   * onVideoDownloaded then shows a fail toast instead of another dialog and clears the flag.
   */
  private boolean isRetried = false;

  /**
   * Ids ready for download, as read from storage. The top (peek) is treated as the collection in
   * progress; it is popped when that collection completes or when its stored status is not
   * "waiting".
   */
  private Stack<String> downloadCollectionIds;

  /**
   * Null until a download starts, and set back to null when the user cancels from the failure
   * dialog; most callbacks return early while it is null.
   */
  private CollectionDownloadTask collectionDownloadTask;

  private CollectionDownloader() {
  }

  public static CollectionDownloader getInstance() {
    if (instance == null) {
      instance = new CollectionDownloader();
    }
    return instance;
  }

  /**
   * delete collection, handle delete
   * @param download root collection (collection -> collection -> video)
   */
  public boolean deleteDownloaded(IParamDownload download) {
    // The tab is used directly when passed, otherwise it is looked up by download id in the app's
    // tab map.
    Tab tab;
    if (download instanceof Tab) {
      tab = (Tab) download;
    } else {
      tab = LVATabUtilities.vidAppTabs.get(download.getDownloadId());
    }

    // An unknown tab removes nothing. Otherwise the deletable ids are computed while this root is
    // still in the stored root list; after that the root record and each child collection's record
    // are removed, and the download list is reloaded.
    if (tab == null) {
      return false;
    }
    //all collection Ids and file Ids from this tab
    DeleteDownloadInfo deleteCollectionInfo = CollectionDownloadHelper.getDeletableCollectionIds(tab, DownloadSharePreferences.getInstance().getAllRootDownloadedCollection());
    //remove the collection -> collection record, root collection tab will be alive
    DownloadSharePreferences.getInstance().removeRootCollection(download.getDownloadId());
    //remove from Download SharePreferences
    handleRemoveAllCollectionIds(deleteCollectionInfo);
    //everything was removed
    Utilities.reloadDownloadFragment();
    return false;
  }

  public void executeDownload(IParamDownload download) {
    //update UI
    Utilities.reloadDownloadFragment(2, download.getDownloadId(), "hide_from_downloaded");
    // The UI hides the item first; then the tab is set up for download and startDownload runs,
    // which starts nothing while an unfinished task exists.
    prepareDownload(download);
    //start downloading
    startDownload();
  }

  public boolean startDownload() {
    LVATopToast.showNowDownload();
    // The "now downloading" toast is shown even when this early return leaves the running task
    // alone.
    if (collectionDownloadTask != null && !collectionDownloadTask.checkCompleteDownload()) {
      return false;
    }
    //reset the pending downloaded collection if any
    downloadCollectionIds = CollectionDownloadHelper.getCollectionReadyForDownload();
    // The stack was just replaced from storage, discarding the earlier in-memory one; null or
    // empty means nothing is ready.
    if (downloadCollectionIds == null || downloadCollectionIds.size() <= 0) {
      return false;
    }
    // Only the top id is started. Unlike executeDownloadTab, its stored status is not checked
    // here, and a tab missing from the map returns false without popping the id.
    String collectionId = downloadCollectionIds.peek();
    if (TextUtils.isEmpty(collectionId)) {
      return false;
    }
    Tab tab = LVATabUtilities.vidAppTabs.get(collectionId);

    if (tab != null) {
      collectionDownloadTask = new CollectionDownloadTask();
      collectionDownloadTask.execute(tab);
      return true;
    }
    return false;
  }

  /**
   * Set up downloading a collection.
   * A collection contains video collections(many levels) or video files
   */
  public boolean prepareDownload(IParamDownload download) {
    //make sure the download id is a tabId
    Tab tab;
    if (download instanceof Tab) {
      tab = (Tab) download;
    } else {
      tab = LVATabUtilities.vidAppTabs.get(download.getDownloadId());
    }
    // An unknown tab is skipped without setup, yet the method still returns true.
    if (tab != null) {
      SettingUpCollectionDownloadHelper.setupCollectionDownload(tab);
    }
    return true;
  }

  /**
   * Resume the paused collection download or start the next pending collection,
   * depending on the network state.
   */
  public boolean autoDownloadPendingCollection() {
    // A paused task is resumed when the network allows. A running task is left alone (true), or,
    // once complete, the next collection starts. With no task, the ready stack is reloaded and its
    // first waiting collection is started.
    if (collectionDownloadTask != null) {
      if (collectionDownloadTask.isPause()) {
        if (LVATabUtilities.isConnected()) {
          // Resuming needs a connection and either the Wi‑Fi-only setting off or a Wi‑Fi link.
          // Otherwise a pending toast is shown, a listener waits for Wi‑Fi to reconnect, and the
          // method returns false.
          if (!SharedPreferences.getDownloadViaWifiSetting(LVATabUtilities.context)
              || LVATabUtilities.isConnectedWifi()) {
            LVATopToast.showNowDownload();
            collectionDownloadTask.resume();
            return true;
          } else {
            LVATopToast.showPending();
            NetworkChangeReceiver.listenReconnectWifi(LVATabUtilities.context);
          }
        } else {
          LVATopToast.showPending();
          NetworkChangeReceiver.listenReconnectWifi(LVATabUtilities.context);
        }
        return false;
      } else {
        //not complete yet, wait more seconds
        if (!collectionDownloadTask.checkCompleteDownload()) {
          return true;
        }
        //current collection downloaded completed.
        downloadNextCollection();
        return true;
      }
    }

    // No task exists yet, so the ready ids are read fresh from storage under the same network rule
    // as above.
    downloadCollectionIds = CollectionDownloadHelper.getCollectionReadyForDownload();
    if (downloadCollectionIds != null && !downloadCollectionIds.isEmpty()) {
      if (LVATabUtilities.isConnected()) {
        if (!SharedPreferences.getDownloadViaWifiSetting(LVATabUtilities.context)
            || LVATabUtilities.isConnectedWifi()) {
          LVATopToast.showNowDownload();
          executeDownloadTab(downloadCollectionIds);
          return true;
        } else {
          LVATopToast.showPending();
          NetworkChangeReceiver.listenReconnectWifi(LVATabUtilities.context);
        }
      } else {
        LVATopToast.showPending();
        NetworkChangeReceiver.listenReconnectWifi(LVATabUtilities.context);
      }
    }
    return false;
  }

  /**
   * Auto download next collection
   */
  private void downloadNextCollection() {
    // With the stack used up, ids are read again from storage. The download list is reloaded even
    // when nothing new is found.
    if (downloadCollectionIds == null || downloadCollectionIds.isEmpty()) {
      downloadCollectionIds = CollectionDownloadHelper.getCollectionReadyForDownload();
      if (downloadCollectionIds != null && downloadCollectionIds.size() > 0) {
        executeDownloadTab(downloadCollectionIds);
      }
      Utilities.reloadDownloadFragment();
    } else {
      executeDownloadTab(downloadCollectionIds);
    }
  }

  /**
   * execute to download a tab
   */
  private void executeDownloadTab(Stack<String> collectionIds) {
    String collectionId = null;
    String status;
    //find out if there is any other collection was waiting to downloaded.
    if (!collectionIds.isEmpty()) {
      collectionId = collectionIds.peek();
      status = DownloadSharePreferences.getInstance().getStatusCollection(collectionId);
      //find out the collection that was waited to  downloaded
      while (collectionId != null && !"waiting".equals(status)) {
        collectionIds.pop();
        if (!collectionIds.isEmpty()) {
          collectionId = collectionIds.peek();
          status = DownloadSharePreferences.getInstance().getStatusCollection(collectionId);
        } else {
          collectionId = null;
          status = null;
        }
      }
    }

    // When no waiting id remains, downloadNextCollection reads storage again once the stack is
    // empty. The two methods call each other until a waiting id is found or storage returns no
    // ids.
    if (!TextUtils.isEmpty(collectionId)) {
      Tab tab = LVATabUtilities.vidAppTabs.get(collectionId);
      // A waiting id with no tab in the map starts nothing and stays on the stack.
      if (tab != null) {
        collectionDownloadTask = new CollectionDownloadTask();
        collectionDownloadTask.execute(tab);
      }
    } else {
      //try to get the collection form preference
      downloadNextCollection();
    }
  }

  public boolean hasDownloaded(IParamDownload download) {
    return getDownloadStatus(download) == DownloadStatus.DOWNLOADED;
  }

  public DownloadStatus getDownloadStatus(IParamDownload download) {
    // A null download, or an id with no tab in the map, gives UNKNOWN. Otherwise the status is
    // worked out by the helper across the tab's children.
    if (download == null) {
      return DownloadStatus.UNKNOWN;
    }

    Tab tab;
    if (download instanceof Tab) {
      tab = (Tab) download;
    } else {
      tab = LVATabUtilities.vidAppTabs.get(download.getDownloadId());
    }

    if (tab != null) {
      return CollectionDownloadHelper.getDownloadStatusRecursive(tab);
    } else {
      return DownloadStatus.UNKNOWN;
    }
  }

  /**
   * Alway complete download resource, dont need check network
   */
  public void onResourceDownloaded(IParamDownload download, int downloadState) {
    // State 3 counts as completion; any other value pauses the task. Per the existing note, no
    // network check is made here.
    if (collectionDownloadTask == null || download == null) {
      return;
    }
    if (downloadState == 3) {
      collectionDownloadTask.onCompletedResource(download.getDownloadId());
    } else {
      collectionDownloadTask.pause();
    }
  }

  public void onCollectionDownloaded(IParamDownload download, int downloadState) {
    if (download == null) {
      return;
    }
    // Only a completion (state 3) for the collection on top of the stack advances the queue. The
    // collection is stored as "downloaded", popped, and the next one starts; other ids or states
    // are ignored.
    if (downloadState == 3) {
      if (downloadCollectionIds != null && downloadCollectionIds.size() > 0) {
        //get downloading tab
        String collectionId = downloadCollectionIds.peek();
        if (download != null && !TextUtils.isEmpty(collectionId) && collectionId.equals(download.getDownloadId())) {
          //mark the collection as downloaded
          DownloadSharePreferences.getInstance().addPendingCollections(collectionId, "downloaded");
          //download next collection Id
          downloadCollectionIds.pop();
          downloadNextCollection();
        }
      }
    }
  }

  public boolean cancelDownload(IParamDownload download) {
    // Works like deleteDownloaded, but it also stops the current task and may start the next
    // collection.
    Tab tab;
    if (download instanceof Tab) {
      tab = (Tab) download;
    } else {
      tab = LVATabUtilities.vidAppTabs.get(download.getDownloadId());
    }

    if (tab == null) {
      return false;
    }

    //all collection Ids and file Ids from this tab
    DeleteDownloadInfo deleteCollectionInfo = CollectionDownloadHelper.getDeletableCollectionIds(tab, DownloadSharePreferences.getInstance().getAllRootDownloadedCollection());
    //stop downloading if necessary
    if (collectionDownloadTask != null) {
      Tab currentDownloadedTab = collectionDownloadTask.getTab();
      // The task is cancelled only when its tab lies inside the cancelled tree; the download of an
      // unrelated collection goes on.
      if (currentDownloadedTab != null && deleteCollectionInfo.tabIds.contains(currentDownloadedTab.getTabId())) {
        collectionDownloadTask.cancel();
      }
    }
    //remove the collection -> collection record, root collection tab will be alive
    DownloadSharePreferences.getInstance().removeRootCollection(download.getDownloadId());
    //remove from Download SharePreferences
    handleRemoveAllCollectionIds(deleteCollectionInfo);

    // Once no task is running or the current one reports complete, the next collection starts if
    // connected and either Wi‑Fi-only is off or the link is Wi‑Fi. When disconnected nothing is
    // scheduled here. Returns false on every path.
    if (collectionDownloadTask == null || collectionDownloadTask.checkCompleteDownload()) {
      if (LVATabUtilities.isConnected()) {
        if (!SharedPreferences.getDownloadViaWifiSetting(LVATabUtilities.context)) {
          downloadNextCollection();
        } else if (LVATabUtilities.isConnectedWifi()) {
          downloadNextCollection();
        }
      }
    }
    return false;
  }

  private void handleRemoveAllCollectionIds(DeleteDownloadInfo deleteCollectionInfo) {
    //collectionIds: root collection and all child
    if (deleteCollectionInfo.tabIds != null && deleteCollectionInfo.tabIds.size() > 0) {
      //remove from Download SharePreferences
      for (String removeCollectionId : deleteCollectionInfo.tabIds) {
        Tab tab = LVATabUtilities.vidAppTabs.get(removeCollectionId);
        if (tab != null) {
          //remove the collection -> collection record
          DeleteResourceCollectionHelper.removeCollectionDownload(tab, deleteCollectionInfo.videoIds);
        }
      }
    }
  }

  public void cancelCurrentCollectionDownload() {
    if (collectionDownloadTask != null) {
      // The task is cancelled, but the field and the stack are kept.
      collectionDownloadTask.cancel();
    }
  }

  public void clearAllCollectionDownload() {
    // Only the in-memory stack is cleared. Storage is untouched, so the next start or
    // auto-download reads the ids again.
    if (downloadCollectionIds != null) {
      downloadCollectionIds.clear();
    }
  }

  public void onVideoDownloaded(IParamDownload download, int downloadState) {
    // State 3 completes the video; any other state pauses the task. State 1 waits for Wi‑Fi to
    // reconnect. Other states show a retry/cancel dialog, unless a retry has already been made.
    if (collectionDownloadTask == null || download == null) {
      return;
    }

    if (downloadState == 3) {
      collectionDownloadTask.onCompletedVideo(download.getDownloadId());
    } else {
      collectionDownloadTask.pause();
      if (downloadState == 1) {
        NetworkChangeReceiver.listenReconnectWifi(LVATabUtilities.context);
        LVATopToast.showResumeAfterWifiReconnect();
      } else {
        // After one retry, a second failure only shows a toast and resets the flag, so a later
        // failure shows the dialog again.
        if (isRetried) {
          isRetried = false;
          LVATopToast.showFail();
        } else {
          // State 2 and the other failure states show the same dialog. Only the state-2 retry sets
          // isRetried, so other states can keep prompting.
          if (downloadState == 2) {
            String title = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.error_download_failed));
            String message = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.error_cancel_or_retry_download));
            String positiveText = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.retry));
            String negativeText = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.cancel));
            ShowDialogMessage.showDialog(LVATabUtilities.mainActivity,
                title, message,
                (dialog, which) -> {
                  // The field is read when the button is tapped, not when the dialog is shown.
                  collectionDownloadTask.resume();
                  isRetried = true;
                },
                positiveText, (dialog, which) -> {
                  collectionDownloadTask.clearData();
                  // Pending collections are cancelled while the field still holds the task, so
                  // cancelDownload can check whether that task's tab is in each cancelled tree.
                  cancelALlPendingDownloadCollection();
                  collectionDownloadTask = null;
                  LVATabUtilities.context.sendBroadcast(new Intent("action_download"));
                }, negativeText);
          } else {
            String title = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.error_download_failed));
            String message = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.error_cancel_or_retry_download));
            String positiveText = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.retry));
            String negativeText = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.cancel));
            ShowDialogMessage.showDialog(LVATabUtilities.mainActivity,
                title, message,
                (dialog, which) -> {
                  collectionDownloadTask.resume();
                }, positiveText, (dialog, which) -> {
                  collectionDownloadTask.clearData();
                  cancelALlPendingDownloadCollection();
                  collectionDownloadTask = null;
                  LVATabUtilities.context.sendBroadcast(new Intent("action_download"));
                }, negativeText);
          }
        }
      }
    }
  }

  private void cancelALlPendingDownloadCollection() {
    // A null set returns at once. Each pending id with a tab goes through the full cancelDownload,
    // which also removes its stored records.
    Set<String> allPendingCollection = CollectionDownloadHelper.getAllPendingCollectionIds();
    if (allPendingCollection == null) {
      return;
    }
    for (String pendingId : allPendingCollection) {
      Tab pendingCollectionTab = LVATabUtilities.vidAppTabs.get(pendingId);
      if (pendingCollectionTab != null) {
        cancelDownload(pendingCollectionTab);
      }
    }
  }

  public void onVideoCanceled(IParamDownload download) {
    // Ignored when no task exists; otherwise the task handles the cancelled video.
    if (collectionDownloadTask == null || download == null) {
      return;
    }
    collectionDownloadTask.onDownloadCanceled(download);
  }
}
