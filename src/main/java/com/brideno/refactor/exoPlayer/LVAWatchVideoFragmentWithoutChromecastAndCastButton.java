package com.brideno.refactor.exoPlayer;

import android.os.Bundle;

/** The local player of a details screen: casting is the screen's own cast button's job. */
public class LVAWatchVideoFragmentWithoutChromecastAndCastButton extends LVAWatchVideoUsingExoPlayer {

    public static LVAWatchVideoFragmentWithoutChromecastAndCastButton newInstance(Bundle bundle) {
        LVAWatchVideoFragmentWithoutChromecastAndCastButton fragment = new LVAWatchVideoFragmentWithoutChromecastAndCastButton();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setupCastButtonAction() {
        if (exoPlayerView != null) {
            exoPlayerView.setCastButtonAction(false, false);
        }
    }
}
