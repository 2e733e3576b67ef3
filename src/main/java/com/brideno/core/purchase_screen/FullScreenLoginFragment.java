package com.brideno.core.purchase_screen;

import android.os.Bundle;

/** The sign-in form over the whole screen; it goes back to the screen behind after signing in. */
public class FullScreenLoginFragment extends BaseSignInFragment {

    public static FullScreenLoginFragment newInstanceBackToScreenWhenSuccessAPI(AnimationInterface listener) {
        Bundle args = new Bundle();
        args.putBoolean(BACK_TO_PREVIOUS_SCREEN_SUCCESS_API, true);
        FullScreenLoginFragment fragment = new FullScreenLoginFragment();
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }
}
