/*
 * Shows the shared sign-in form over a tab's content without a blurred background, and takes it
 * away again when the user signs in or cancels. Success runs the base handling and then the same
 * close path as a cancel.
 */
package com.brideno.core.purchase_screen;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.brideno.core.LVATabUtilities;

/** The sign-in form over a tab's content; it leaves once signed in or cancelled. */
public class SignInInsideTabLayout extends BaseSignInFragment {

    public static SignInInsideTabLayout newInstance() {
        Bundle args = new Bundle();
        args.putBoolean(NOT_BLUR_BACKGROUND, true);
        SignInInsideTabLayout fragment = new SignInInsideTabLayout();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loginSuccessHandler() {
        super.loginSuccessHandler();
        closeLoginFullScreen();
    }

    @Override
    protected void closeLoginFullScreen() {
        LVATabUtilities.hideKeyboard();
        // A callback can arrive after the fragment is detached, when requireFragmentManager would
        // throw, so it stops here.
        if (!isAdded()) {
            return;
        }
        FragmentManager manager = requireFragmentManager();
        // If the form was added with a back-stack entry, popping removes it. Otherwise there is
        // nothing to pop, so it removes itself directly, allowing state loss so this also works
        // after the state is saved.
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
