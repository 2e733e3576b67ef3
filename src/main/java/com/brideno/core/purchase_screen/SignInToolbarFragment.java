/*
 * Fills the sign-in strip for a locked tab. Its title names the tab once both the tab id and the
 * view exist; these two may arrive in either order, so both updateTabId and onViewCreated try to
 * fill it. On success it hides the activity's loginContainer and reattaches the current fragment,
 * so the tab is built again for the signed-in user. Cancelling only hides the keyboard, because
 * the strip has no cancel icon.
 */
package com.brideno.core.purchase_screen;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;

/**
 * The sign-in strip below the toolbar (in the activity's loginContainer) that covers a tab locked until sign-in.
 * It names the tab and, once signed in, hides itself and rebuilds the tab.
 */
public class SignInToolbarFragment extends BaseSignInFragment {
    /**
     * Set through updateTabId, possibly before the view exists; null until then.
     */
    private String tabId;

    public static SignInToolbarFragment newInstanceToolbarInTab() {
        Bundle args = new Bundle();
        args.putBoolean(NOT_BLUR_BACKGROUND, true);
        // PURCHASE_IN_TAB and NOT_BLUR_BACKGROUND are flags read by the base sign-in form.
        args.putBoolean(PURCHASE_IN_TAB, true);
        SignInToolbarFragment fragment = new SignInToolbarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void updateTabId(String tabId) {
        this.tabId = tabId;
        showTabName();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivCancel.setVisibility(View.GONE);
        showTabName();
    }

    /**
     * Does nothing until both the tab is known and the view exists, so whichever of updateTabId
     * and onViewCreated comes last fills the title; an unknown id leaves the title as the layout
     * has it.
     */
    private void showTabName() {
        Tab tab = tabId == null ? null : LVATabUtilities.vidAppTabs.get(tabId);
        View view = getView();
        if (tab != null && view != null) {
            ((TextView) view.findViewById(R.id.text_title)).setText(
                    LVATabUtilities.getLocalizedString(R.string.sign_in_to_view) + " " + tab.getName());
        }
    }

    @Override
    protected void loginSuccessHandler() {
        super.loginSuccessHandler();
        // The strip lives in the main activity's loginContainer, so hiding that container takes it
        // off the screen; a missing container is skipped.
        View container = LVATabUtilities.mainActivity.findViewById(R.id.loginContainer);
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        // Detaching and attaching the current fragment makes the tab's content be built again now
        // that the user is signed in.
        Utilities.detachAndAttachCurrentFragment();
    }

    @Override
    protected void closeLoginFullScreen() {
        // The strip stays in place until sign-in succeeds, so closing only hides the keyboard.
        LVATabUtilities.hideKeyboard();
    }
}
