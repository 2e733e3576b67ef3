/*
 * Keeps one WatchlistAndFavoritesHandler.Toggle per bound video, built with the true flag (the
 * favourites icon passes false). The toggle reports whether the video is held, and its listener
 * swaps this icon between the remove and add watchlist drawings.
 */
package com.brideno.refactor.customView.v2;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.brideno.core.Video;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.watchlistAndFavorites.WatchlistAndFavoritesHandler;

/** The V2 watchlist icon: shows whether the customer's watchlist holds the video; a tap adds or removes it. */
public class V2FullActionWatchlistImageView extends AppCompatImageView {
    private WatchlistAndFavoritesHandler.Toggle toggle;

    public V2FullActionWatchlistImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Video video) {
        // Disposes any toggle from an earlier setup first, so rebinding to another video does not
        // leave a second toggle tied to this view.
        dispose();
        toggle = new WatchlistAndFavoritesHandler.Toggle(video, true, this, added -> {
            if (added) {
                CustomizedAppProperty.setV2IconRemoveWatchlist(this);
            } else {
                CustomizedAppProperty.setV2IconAddWatchlist(this);
            }
        });
    }

    /**
     * Call when the view stops showing the video. Nothing happens if setup was never called.
     */
    public void dispose() {
        if (toggle != null) {
            toggle.dispose();
        }
    }
}
