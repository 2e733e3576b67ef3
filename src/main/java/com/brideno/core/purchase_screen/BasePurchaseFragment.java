/*
 * Builds the purchase option screen: it colours and fills the views from app properties, and wires
 * four exits. Subscribe opens the full-screen purchase screen. Sign in opens a login that gets
 * this fragment as its AnimationInterface. Browse and close both go back through
 * FullScreenNavigator. Subclasses choose browse or close through args(), and may read tvTitle and
 * tvDescription after super.onViewCreated to fill what the app properties left empty. When a
 * purchase or sign-in completes, the screen removes itself on the main thread.
 */
package com.brideno.core.purchase_screen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.FullScreenNavigator;

/**
 * The purchase option screen: the app's purchase texts, a button to the offers (the full-screen purchase screen),
 * sign in for customers who own the content already, and, where asked, a browse button that just leaves.
 */
public class BasePurchaseFragment extends LVAFragment implements AnimationInterface {
    /**
     * Argument key: true shows the browse button and hides the close icon, and false does the
     * reverse.
     */
    protected static final String SHOW_BROWSE = "show_browse";

    /**
     * Protected so that subclasses can fill or override these texts once super.onViewCreated has
     * set them.
     */
    protected TextView tvTitle, tvDescription;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purchase_option, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(GetPropertiesApp.getBackgroundHex());
        tvTitle = view.findViewById(R.id.tvTitle);
        tvDescription = view.findViewById(R.id.tvDescription);
        tvTitle.setTextColor(GetPropertiesApp.getColorText());
        tvDescription.setTextColor(GetPropertiesApp.getColorText());
        // Both texts come from localized app properties, so they may come out empty;
        // OnBroadScreenWithoutBrowseButton puts the item's name in the title in that case.
        tvTitle.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionOnly_Text1")));
        tvDescription.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionOnly_Text2")));

        TextView subscribe = view.findViewById(R.id.btn_subscribe);
        subscribe.setText(Utilities.getStartFreeTrialButtonText());
        subscribe.setBackgroundColor(GetPropertiesApp.getHighlightHEX());
        subscribe.setOnClickListener(v -> Utilities.showPurchaseFullScreen(this, "PurchaseScreen"));

        TextView signIn = view.findViewById(R.id.btnLogin);
        signIn.setText(LVATabUtilities.getLocalizedString(R.string.sign_in));
        // Customers who are already signed in have nothing to sign in to, so the button only shows
        // for signed-out users.
        signIn.setVisibility(Utilities.userIsSignedIn() ? View.GONE : View.VISIBLE);
        // Passing this fragment as the listener lets the login fade this screen back in, or close
        // it after a successful sign-in, through AnimationInterface.
        signIn.setOnClickListener(v -> FullScreenNavigator.open(FullScreenLoginFragment.newInstanceBackToScreenWhenSuccessAPI(this), "Login"));

        // Missing arguments count as false, so a fragment built without args() shows the close
        // icon.
        boolean browse = getArguments() != null && getArguments().getBoolean(SHOW_BROWSE);
        TextView browseButton = view.findViewById(R.id.btn_browse);
        browseButton.setText(LVATabUtilities.getLocalizedString(R.string.browse));
        browseButton.setVisibility(browse ? View.VISIBLE : View.GONE);
        browseButton.setOnClickListener(v -> FullScreenNavigator.back());
        View close = view.findViewById(R.id.ivClose);
        // Browse and close are set from the same flag, so exactly one of them is visible, and both
        // simply go back.
        close.setVisibility(browse ? View.GONE : View.VISIBLE);
        close.setOnClickListener(v -> FullScreenNavigator.back());
    }

    /**
     * The only place SHOW_BROWSE is written; the factory methods of subclasses start their bundles
     * here and may add keys of their own.
     */
    protected static Bundle args(boolean showBrowse) {
        Bundle args = new Bundle();
        args.putBoolean(SHOW_BROWSE, showBrowse);
        return args;
    }

    @Override
    public boolean onBackPressed() {
        // Returning true tells the caller the press was handled, so no default back handling runs
        // after the navigator pops this screen.
        FullScreenNavigator.back();
        return true;
    }

    @Override
    public void fadeInView() {
        if (getView() != null) {
            getView().animate().alpha(1f).setDuration(400).start();
        }
    }

    /** Leaves once the purchase or sign-in is done, unless the screen above already took this one with it. */
    @Override
    public void returnToAppAfterPurchaseComplete() {
        // Posting to the main looper lets the callback arrive from any thread. By the time it runs
        // the fragment may already be detached, or taken off by the screen above it, which the
        // guard then skips.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isAdded() || isRemoving()) {
                return;
            }
            // If this screen is on top, a normal back closes it. Otherwise another screen (such as
            // the login) sits above it, and only this fragment is removed from underneath.
            if (FullScreenNavigator.getCurrentFragment() == this) {
                FullScreenNavigator.back();
            } else {
                FullScreenNavigator.removeFragment(this);
            }
        });
    }
}
