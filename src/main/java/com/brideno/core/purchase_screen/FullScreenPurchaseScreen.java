/*
 * Shows a full-screen purchase flow in a fragment tinted with four colour ints passed through its
 * arguments. onCreateView either builds the purchase UI at once, when BillingHandler already has
 * products, or shows a loading view and waits for an unlock broadcast that finishes the same setup
 * later. The purchase child fragment sits in a child container, and login or sign-up screens are
 * stacked over it on the child back stack, which the back arrow and onBackPressed pop. Closing
 * goes back through FullScreenNavigator, animated differently depending on the fragment's tag.
 */
package com.brideno.core.purchase_screen;

import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TermsScreen;
import com.brideno.core.Utilities;
import com.brideno.core.base.BaseBroadcastHandler;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.animation.ShowBlurBackgroundViewBehind;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;

public class FullScreenPurchaseScreen extends ShowBlurBackgroundViewBehind implements PurchaseScreenInterface {

    /**
     * Keys for the colour arguments; newInstance writes them and onCreateView reads them back.
     */
    private static final String BUTTON_HEX = "buttonHEX";
    private static final String BUTTON_FONT_HEX = "buttonFontHEX";
    private static final String BG_HEX = "backgroundHEX";
    private static final String TEXT_HEX = "textHEX";
    /**
     * Keys for the saved-state bundle that lets the static item survive process recreation.
     */
    private final static String ITEM_ID = "item_id";
    private final static String ITEM_TYPE = "item_type";

    /**
     * These stay 0 (transparent as an ARGB colour) when the fragment has no arguments.
     */
    private int buttonHEX, buttonFontHEX, backgroundHEX, textHEX;
    /**
     * Created once per instance in the constructor, so setUpView reuses the same child, and login
     * or sign-up transactions hide it rather than remove it.
     */
    private FSPurchaseScreenChildFragment childFragment;
    private final static int REQUEST_CODE_EMAIL = 1;
    /**
     * parentConstraintLayout stays null until setUpPurchaseFragment runs, and several methods use
     * that null as a "not set up yet" signal.
     */
    private ConstraintLayout parentConstraintLayout, subConstraintLayout;
    private ImageView icClose, ivArrBack;
    /**
     * Optional; told when the close animation starts and when a purchase completes.
     */
    private AnimationInterface listener;
    /**
     * Only created when products were not loaded at view creation; onDestroyView unregisters it.
     */
    private PurchaseBroadcast purchaseBroadcast;

    public void setListener(AnimationInterface listener) {
        this.listener = listener;
    }

    public FullScreenPurchaseScreen() {
        this.childFragment = new FSPurchaseScreenChildFragment();
    }

    /**
     * Static, so every instance shares one item; it is lost with the process, which is why it is
     * also written to the saved state.
     */
    public static ItemToPurchase itemToPurchase;

    public ItemToPurchase getItemToPurchase() {
        return itemToPurchase;
    }

    public static void setItemToPurchase(ItemToPurchase itemToPurchase) {
        FullScreenPurchaseScreen.itemToPurchase = itemToPurchase;
    }
    /**
     * Storing the colours in arguments lets the framework restore them when it recreates the
     * fragment.
     */
    public static FullScreenPurchaseScreen newInstance(int buttonHEX, int buttonFontHEX, int backgroundHEX, int textHEX) {
        Bundle args = new Bundle();
        args.putInt(BUTTON_HEX, buttonHEX);
        args.putInt(BUTTON_FONT_HEX, buttonFontHEX);
        args.putInt(BG_HEX, backgroundHEX);
        args.putInt(TEXT_HEX, textHEX);
        FullScreenPurchaseScreen fragment = new FullScreenPurchaseScreen();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Log.e("BRIDENO", "FullScreenPurchaseScreen onCreateView");
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_purchase_full_screen, container, false);


        // Restore the item to purchase after process recreation
        if (itemToPurchase == null && savedInstanceState != null) {
            String itemId = savedInstanceState.getString(ITEM_ID);
            String itemType = savedInstanceState.getString(ITEM_TYPE);
            // Both values must be non-empty, otherwise the item stays null.
            if (!TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(itemType)) {
                itemToPurchase = new ItemToPurchase(itemType, itemId);
            }
        }


        if (getArguments() != null) {
            buttonHEX = getArguments().getInt(BUTTON_HEX);
            buttonFontHEX = getArguments().getInt(BUTTON_FONT_HEX);
            backgroundHEX = getArguments().getInt(BG_HEX);
            textHEX = getArguments().getInt(TEXT_HEX);
        }

        // Picks the path: build the UI now, or show loading until the broadcast arrives.
        if (BillingHandler.getInstance().hasProducts()) {

            setUpPurchaseFragment(root);

        } else {
            // Products not loaded yet: show loading and wait for the unlock broadcast
            purchaseBroadcast = new PurchaseBroadcast();
            // The receiver's onHandleReceive completes setup once this action is received.
            purchaseBroadcast.registerOneBroadcast(getContext(), "com.brideno.core.UNLOCKVIDEOS");

            ProgressBar progressBar = root.findViewById(R.id.progress_bar);
            if (progressBar != null) {
                progressBar.getIndeterminateDrawable().setColorFilter(GetPropertiesApp.getHighlightHEX(), android.graphics.PorterDuff.Mode.SRC_IN);
            }

            ImageView close_button = root.findViewById(R.id.close_button);
            if (close_button != null) {
                close_button.setColorFilter(GetPropertiesApp.getHighlightHEX());
                close_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closePurchaseFullScreen();
                    }
                });
            }

            View content_loading = root.findViewById(R.id.content_loading);
            if (content_loading != null) {
                content_loading.setVisibility(View.VISIBLE);
                content_loading.setBackgroundColor(backgroundHEX);
            }
        }

        return root;
    }

    @Override
    protected View getMainView() {
        return subConstraintLayout;
    }

    @Override
    protected View getRootView() {
        return parentConstraintLayout;
    }

    @Override
    public void onDestroyView() {
        // Only registered on the loading path, so nothing to unregister otherwise.
        if (purchaseBroadcast != null){
            purchaseBroadcast.unregisterBroadcast(getContext());
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.e("BRIDENO", "LVAPurchaseFragment onActivityResult");
        Log.e("BRIDENO", "requestCode - " + requestCode);
        Log.e("BRIDENO", "REQUEST_CODE_EMAIL - " + REQUEST_CODE_EMAIL);
        // Only the email request code is handled; it just logs the returned account name, and if
        // data is null the NullPointerException is caught and printed.
        switch (requestCode) {
            case REQUEST_CODE_EMAIL:
                try {
                    Log.e("BRIDENO", "ACCOUNT NAME RETURNED - " + data.getStringExtra(
                            AccountManager.KEY_ACCOUNT_NAME));
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception f) {
                        f.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Reached from onCreateView or from the broadcast. It hides the loading view, binds the
     * layouts that getMainView and getRootView return, attaches the child, then may open the terms
     * screen on top.
     */
    public void setUpPurchaseFragment(View view) {

        View content_loading = view.findViewById(R.id.content_loading);
        if (content_loading != null) {
            content_loading.setVisibility(View.GONE);
        }

        Log.e("BRIDENO", "FullScreenPurchaseScreen setUpPurchaseScreen");
        parentConstraintLayout = view.findViewById(R.id.parent_constraint);
        icClose = view.findViewById(R.id.ic_close);
        ivArrBack = view.findViewById(R.id.iv_arrBack);
        subConstraintLayout = view.findViewById(R.id.subConstraint);
        subConstraintLayout.setVisibility(View.VISIBLE);

        // Must follow the findViewById calls, since setUpView dereferences these views.
        setUpView();

        if (ConditionUsingFeature.allowUseTermsScreen()){
            FullScreenNavigator.open(TermsScreen.newInstance(Utilities.getListenerTermActions(), getClass().getName()), "TermsScreen");
        }

    }


    /**
     * Tints views and wires clicks, then hands the child its listener, colours and the shared
     * static item.
     */
    private void setUpView(){

        subConstraintLayout.setBackgroundColor(backgroundHEX);
        icClose.setColorFilter(GetPropertiesApp.getPrimaryItemHEX());
        ivArrBack.setColorFilter(GetPropertiesApp.getPrimaryItemHEX());
        ivArrBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("BRIDENO", "Closing purchase fragment!");
                // A count of exactly 1 means this pop empties the stack and leaves the purchase
                // child showing, so the arrow is hidden.
                if (isFragmentChildLoginOrSignUpAdded()) {
                    if (getCountFragments() == 1) {
                        ivArrBack.setVisibility(View.GONE);
                    }
                    getChildFragmentManager().popBackStack();
                }
                LVATabUtilities.hideKeyboard();
            }
        });


        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("BRIDENO", "Closing purchase fragment!");
                closePurchaseFullScreen();
            }
        });

        childFragment.setListener(this);
        childFragment.setColorHex(buttonHEX, buttonFontHEX, backgroundHEX, textHEX);
        childFragment.setItemToPurchase(getItemToPurchase());
        try {
            // replace keeps a single child in the container even if setup runs again; any
            // exception from the commit is swallowed.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_purchase_child_content, childFragment)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
        }

    }

    /**
     * Within this class only showLoginScreen and showSignUpScreen add back-stack entries, so any
     * entry means one of them is showing.
     */
    private boolean isFragmentChildLoginOrSignUpAdded() {
        return getCountFragments() > 0;
    }

    private int getCountFragments() {
        return getChildFragmentManager() != null ? getChildFragmentManager().getBackStackEntryCount() : 0;
    }

    @Override
    public void showLoginScreen() {
        // Shown so the user can pop back to the purchase child.
        ivArrBack.setVisibility(View.VISIBLE);
        SignInChildFragment fragment = SignInChildFragment.newInstanceCalledFromPurchase();
        fragment.setListener(this);
        try {
            // The four animations are enter, exit, pop-enter and pop-exit. Hiding the child
            // instead of replacing it keeps its state, and the back-stack pop shows it again.
            getChildFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right,
                            R.anim.slide_out_left,
                            R.anim.slide_in_left,
                            R.anim.slide_out_right)
                    .hide(childFragment)
                    .add(R.id.fl_purchase_child_content, fragment, "PurchaseScreenChildFragmentLoginOrSignUp")
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    @Override
    public void showSignUpScreen() {
        ivArrBack.setVisibility(View.VISIBLE);
        // Unlike the login screen, the sign-up screen also gets the colour set.
        PurchaseScreen2SignUpFragment fragment = new PurchaseScreen2SignUpFragment();
        fragment.setListener(this);
        fragment.setColorHex(buttonHEX, buttonFontHEX, backgroundHEX, textHEX);
        try {
            getChildFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right,
                            R.anim.slide_out_left,
                            R.anim.slide_in_left,
                            R.anim.slide_out_right)
                    .hide(childFragment)
                    .add(R.id.fl_purchase_child_content, fragment, "PurchaseScreenChildFragmentLoginOrSignUp")
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    @Override
    public void returnToAppAfterPurchaseComplete() {
        // Global completion handling, keyboard and drawer come first, then this screen exits, and
        // only after that is the listener told.
        Utilities.returnToAppAfterPurchaseComplete();
        LVATabUtilities.hideKeyboard();
        LVATabUtilities.mainActivity.closeDrawerLayout();
        exit();

        if (listener != null){
            listener.returnToAppAfterPurchaseComplete();
        }
    }

    @Override
    public void reloadCurrentScreen() {
        FullScreenNavigator.refreshFragment(this);
    }

    @Override
    public boolean onBackPressed() {
        // Returning false before setup lets the caller handle back itself; every other branch
        // consumes the press.
        if (parentConstraintLayout == null) {
            return false;
        } else if (isFragmentChildLoginOrSignUpAdded()) {
            if (getCountFragments() == 1) {
                ivArrBack.setVisibility(View.GONE);
            }
            getChildFragmentManager().popBackStack();
        } else {
            closePurchaseFullScreen();
        }
        return true;
    }

    public void exit() {
        // When the navigator's current fragment is of this class, it goes back once, and again if
        // a fragment tagged "PurchaseScreenWithoutFadeIn" is still found.
        if (FullScreenNavigator.isTypeCurrentFragmentInstanceof(this.getClass())) {
            FullScreenNavigator.back();
            if (FullScreenNavigator.findFragmentByTag("PurchaseScreenWithoutFadeIn") != null) {
                FullScreenNavigator.back();
            }

        } else {
            FullScreenNavigator.back();
            LVATabUtilities.hideKeyboard();
        }
    }

    private void closePurchaseFullScreen() {
        LVATabUtilities.hideKeyboard();
        if (parentConstraintLayout != null) {
            // The "PurchaseScreen" tag gets a 400 ms fade while sliding down half the screen
            // height (a 2000 px tall screen moves 1000 px), with navigation at the end.
            if (getTag().equals("PurchaseScreen")) {
                parentConstraintLayout.animate().alpha(0f)
                        .translationY((float) (LVATabUtilities.getScreenSize()[1] * 0.5))
                        .setDuration(400)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                FullScreenNavigator.back();
                                super.onAnimationEnd(animation);
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                // Lets the listener fade its own view in while this one fades out.
                                if (listener != null){
                                    listener.fadeInView();
                                }
                                super.onAnimationStart(animation);
                            }
                        }).start();
            } else if (isFragmentChildLoginOrSignUpAdded()) {
                // With a login or sign-up child showing, a 100 ms fade starts, but navigation
                // happens at the animation's start, not its end.
                parentConstraintLayout.animate().alpha(0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        FullScreenNavigator.back();
                        super.onAnimationStart(animation);
                    }
                }).start();
            } else {
                FullScreenNavigator.back();
            }
        } else {
            // Before setup there is no layout to animate, so the activity's back handling closes
            // the screen.
            if (getActivity() != null) getActivity().onBackPressed();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when there is no item, so restore then leaves it null.
        if (itemToPurchase != null) {
            outState.putString(ITEM_ID, itemToPurchase.getItemId());
            outState.putString(ITEM_TYPE, itemToPurchase.getItemType());
        }
    }

    /**
     * Inner class, so it reaches the outer fragment's views and setup methods directly.
     */
    class PurchaseBroadcast extends BaseBroadcastHandler {

        @Override
        protected void onHandleReceive(Intent data) {
            // The first broadcast finishes the deferred setup on the existing view; a broadcast
            // after setup refreshes the whole fragment through the navigator instead.
            if (parentConstraintLayout == null){
                View view = getView();
                if (view != null){
                    setUpPurchaseFragment(view);
                }
            }
            else {
                FullScreenNavigator.refreshFragment(FullScreenPurchaseScreen.this);
            }
        }
    }
}
