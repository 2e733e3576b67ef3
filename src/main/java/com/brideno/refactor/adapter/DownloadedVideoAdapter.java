/*
 * Lists downloaded collections and videos and removes them on request. deleteResource removes the
 * stored download and the matching row, then refreshes the list. moreResource has an empty body.
 */
package com.brideno.refactor.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;

import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.video.VideoDownloader;

public class DownloadedVideoAdapter extends BaseDownloadedVideoAdapter {

    public DownloadedVideoAdapter(LayoutInflater inflater, Tab tab, int mCategory) {
        super(inflater, tab, mCategory, false);
    }

    @Override
    protected void deleteResource(TabItem tabItem, int position) {
        // A collection is deleted through CollectionDownloader and its row removed only when the
        // item has a tab. With no tab nothing is removed, but the list is still refreshed.
        if(tabItem.isCollection()){
            Tab tabIn = tabItem.getTab();
            if(tabIn!=null){
                CollectionDownloader.getInstance().deleteDownloaded(tabIn);
                dataSource.remove(position);
            }
        }else {
            Video video = tabItem.getVideo();
            if(video!=null){
                // The stored status selects the action. An empty status means a standalone
                // download, so the file is deleted. "collection" keeps the file and records the
                // video as pending with "downloaded". Any other status leaves storage untouched.
                // In all three cases the row is removed.
                String status = DownloadSharePreferences.getInstance().getStatusVideo(video.getVideoId());
                if(TextUtils.isEmpty(status)){
                    VideoDownloader.getInstance().deleteDownloadFile(video);
                }else {
                    if(status.equals("collection")){
                        DownloadSharePreferences.getInstance().addPendingVideos(video.getVideoId(), "downloaded");
                    }
                }
                // position must be a valid index into dataSource, or remove throws.
                dataSource.remove(position);
            }
        }
        // Always requests a full refresh, even when no row was removed.
        notifyDataSetChanged();
    }

    @Override
    protected void moreResource(TabItem item, int position) {

    }

    @Override
    public String getTemplateName() {
        return "";
    }
}
