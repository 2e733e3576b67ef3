/*
 * Declares the views of the V2 detail content layout as public final fields, which a generated
 * subclass fills once through the constructor after locating them in the inflated tree. Screens
 * reach the title texts, action icons, description WebView and resource list directly through
 * these fields, each marked non-null for the binding's lifetime.
 */
package com.brideno.core.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.refactor.customView.v2.V2DownloadProgressbar;
import com.brideno.refactor.customView.v2.V2FullActionAddPlaylist;
import com.brideno.refactor.customView.v2.V2FullActionCompleteImageView;
import com.brideno.refactor.customView.v2.V2FullActionFavoriteImageView;
import com.brideno.refactor.customView.v2.V2FullActionWatchlistImageView;
import com.brideno.refactor.customView.v2.V2ScheduleImageView;

/** Binding of layout v2_content_video_detail: the title, actions, description and resources. */
public abstract class V2ContentVideoDetailBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout contentTwoButtons;
    /**
     * The description is held in a WebView, so it is rendered as a web page rather than as plain
     * view text.
     */
    @NonNull
    public final WebView descriptionWebview;
    @NonNull
    public final V2ScheduleImageView ivAddToSchedule;
    @NonNull
    public final V2DownloadProgressbar ivDownload;
    @NonNull
    public final V2FullActionFavoriteImageView ivFavourites;
    @NonNull
    public final V2FullActionCompleteImageView ivMarkAsComplete;
    @NonNull
    public final V2FullActionAddPlaylist ivPlaylist;
    @NonNull
    public final V2FullActionWatchlistImageView ivWatchList;
    /**
     * As a RecyclerView it needs an adapter and a layout manager from the screen before it shows
     * any rows.
     */
    @NonNull
    public final RecyclerView listResource;
    @NonNull
    public final TextView subtitleVideo;
    @NonNull
    public final TextView titleResource;
    @NonNull
    public final TextView titleVideo;
    @NonNull
    public final TextView tvExpandDescription;

    /**
     * Views arrive in the alphabetical order of their field names, so a subclass must pass them in
     * that order. _localFieldCount goes to ViewDataBinding, which uses it to size its table of
     * observed fields.
     */
    protected V2ContentVideoDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout contentTwoButtons, WebView descriptionWebview, V2ScheduleImageView ivAddToSchedule,
            V2DownloadProgressbar ivDownload, V2FullActionFavoriteImageView ivFavourites,
            V2FullActionCompleteImageView ivMarkAsComplete, V2FullActionAddPlaylist ivPlaylist,
            V2FullActionWatchlistImageView ivWatchList, RecyclerView listResource, TextView subtitleVideo,
            TextView titleResource, TextView titleVideo, TextView tvExpandDescription) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentTwoButtons = contentTwoButtons;
        this.descriptionWebview = descriptionWebview;
        this.ivAddToSchedule = ivAddToSchedule;
        this.ivDownload = ivDownload;
        this.ivFavourites = ivFavourites;
        this.ivMarkAsComplete = ivMarkAsComplete;
        this.ivPlaylist = ivPlaylist;
        this.ivWatchList = ivWatchList;
        this.listResource = listResource;
        this.subtitleVideo = subtitleVideo;
        this.titleResource = titleResource;
        this.titleVideo = titleVideo;
        this.tvExpandDescription = tvExpandDescription;
    }
}
