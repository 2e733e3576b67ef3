package com.brideno.core;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brideno.helper.CheckoutApp;
import com.brideno.refactor.toolbar.ToolbarData;

/** Base of every screen of the app. Its tab, if any, is the "TabId" argument. */
public class LVAFragment extends Fragment {
    private static final String OPENING_FROM_DEEPLINK = "opening_from_deeplink";

    public String getTabId() {
        Bundle args = getArguments();
        return args == null ? "" : args.getString("TabId", "");
    }

    public boolean isLockedUntilSignInTab(String tabId) {
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        return tab != null && tab.isLockedUntilSignInTab();
    }

    /** The sign-in strip covers this page while it is locked until sign-in and nobody is signed in. */
    public boolean isShowLoginScreen() {
        return !CheckoutApp.loggedIn() && isLockedUntilSignInTab(getTabId());
    }

    public void putOpeningFromDeeplinkFlag() {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        args.putBoolean(OPENING_FROM_DEEPLINK, true);
        if (getArguments() == null) {
            setArguments(args);
        }
    }

    public ToolbarData getToolbarData() {
        return new ToolbarData(getArguments() != null && getArguments().getBoolean(OPENING_FROM_DEEPLINK));
    }

    /** Called when another full screen covers this one. */
    public void onPauseFragment() {
    }

    /** Whether this screen takes the whole window instead of sitting in the tab area. */
    public boolean shouldBeShowFullScreen() {
        return false;
    }

    public boolean isReactFragment() {
        return false;
    }

    public void reloadReact() {
    }

    /** Back was pressed while this screen is on top; true when it handled it. */
    public boolean onBackPressed() {
        return false;
    }
}
