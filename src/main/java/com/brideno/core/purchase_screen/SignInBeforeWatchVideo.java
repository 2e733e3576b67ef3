package com.brideno.core.purchase_screen;

import android.os.Bundle;

/** The sign-in asked for before a video plays; it goes back to the video after signing in. */
public class SignInBeforeWatchVideo extends BaseSignInFragment {

    public static SignInBeforeWatchVideo newInstanceBackToScreenWhenSuccessAPI() {
        Bundle args = new Bundle();
        args.putBoolean(BACK_TO_PREVIOUS_SCREEN_SUCCESS_API, true);
        SignInBeforeWatchVideo fragment = new SignInBeforeWatchVideo();
        fragment.setArguments(args);
        return fragment;
    }
}
