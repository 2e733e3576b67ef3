/*
 * Keeps one WatchlistAndFavoritesHandler.Toggle per bound video, built with the false flag (the
 * watchlist icon passes true). The toggle reports whether the video is held, and its listener
 * swaps this icon between the remove and add favourite drawings.
 */
package com.brideno.refactor.customView.v2;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.brideno.core.Video;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.watchlistAndFavorites.WatchlistAndFavoritesHandler;

/** The V2 favourites icon: shows whether the customer's favourites holds the video; a tap adds or removes it. */
public class V2FullActionFavoriteImageView extends AppCompatImageView {
    private WatchlistAndFavoritesHandler.Toggle toggle;

    public V2FullActionFavoriteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Video video) {
        // Disposes any toggle from an earlier setup first, so rebinding to another video does not
        // leave a second toggle tied to this view.
        dispose();
        toggle = new WatchlistAndFavoritesHandler.Toggle(video, false, this, added -> {
            if (added) {
                CustomizedAppProperty.setV2IconRemoveFavourite(this);
            } else {
                CustomizedAppProperty.setV2IconAddFavourite(this);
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
