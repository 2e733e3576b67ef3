/*
 * Adapts the shared sign-in form for use as a page of the purchase screen. The purchase screen
 * supplies back and close, so the form's cancel icon is hidden. A successful sign-in is reported
 * to the purchase listener, which in PurchaseScreen closes the whole screen. Closing the form pops
 * the fragment manager it belongs to, which returns to the page beneath when it was pushed with a
 * back-stack entry.
 */
package com.brideno.core.purchase_screen;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVATabUtilities;

/** The sign-in form inside the purchase screen; its back and close are the purchase screen's. */
public class SignInChildFragment extends BaseSignInFragment {
    /**
     * Null unless setListener is called; success then only runs the base handling.
     */
    private PurchaseScreenInterface purchaseListener;

    public static SignInChildFragment newInstanceCalledFromPurchase() {
        Bundle args = new Bundle();
        // The purchase screen draws its own background, so the form's blur is turned off.
        args.putBoolean(NOT_BLUR_BACKGROUND, true);
        SignInChildFragment fragment = new SignInChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(PurchaseScreenInterface listener) {
        this.purchaseListener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivCancel.setVisibility(View.GONE);
    }

    @Override
    protected void loginSuccessHandler() {
        // The base sign-in handling runs before the purchase screen is told to finish.
        super.loginSuccessHandler();
        if (purchaseListener != null) {
            purchaseListener.returnToAppAfterPurchaseComplete();
        }
    }

    @Override
    protected void closeLoginFullScreen() {
        LVATabUtilities.hideKeyboard();
        // requireFragmentManager gives the manager that holds this page, which for PurchaseScreen
        // is its child manager, so the pop shows the offers again.
        requireFragmentManager().popBackStack();
    }
}
