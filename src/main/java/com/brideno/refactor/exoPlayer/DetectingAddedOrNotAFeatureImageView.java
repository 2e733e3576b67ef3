package com.brideno.refactor.exoPlayer;

/** A feature view (watchlist, favourite, complete...) told whether its feature is added. */
public interface DetectingAddedOrNotAFeatureImageView {
    void setAdd(boolean isAdded);
}
