/*
 * Hosts the purchase flow inside its own child fragment manager. The offers fragment goes into the
 * content frame first. Sign-in and sign-up are then pushed over it with back-stack entries, so
 * back steps through them before the whole screen closes. The public colour fields, the item and
 * the two start flags must be set before the view is created. Children call back through
 * PurchaseScreenInterface to switch pages, finish the purchase or refresh the screen.
 */
package com.brideno.core.purchase_screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAFragment;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.refactor.navigator.FullScreenNavigator;

/**
 * The old purchase screen (colours set as fields): the item's offers, opened straight on sign-in or on
 * account creation when asked. Superseded by FullScreenPurchaseScreen.
 */
@Deprecated
public class PurchaseScreen extends LVAFragment implements PurchaseScreenInterface {
    /**
     * Read in onCreateView and handed to the children, so they must be set before the fragment is
     * shown.
     */
    public int buttonHEX, buttonFontHEX, backgroundHEX, textHEX;
    private ItemToPurchase itemToPurchase;
    /**
     * Start flags: if both are set, sign-in takes precedence over account creation.
     */
    private boolean showAccountCreationScreen, showLoginScreen;
    /**
     * Kept as a field because push and onBackPressed switch its visibility to match the child back
     * stack.
     */
    private ImageView ivArrBack;

    public void setItemToPurchase(ItemToPurchase itemToPurchase) {
        this.itemToPurchase = itemToPurchase;
    }

    public void setShowAccountCreationScreen(boolean show) {
        this.showAccountCreationScreen = show;
    }

    public void setShowLoginScreen(boolean show) {
        this.showLoginScreen = show;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase_full_screen, container, false);
        view.findViewById(R.id.content_loading).setVisibility(View.GONE);
        View content = view.findViewById(R.id.subConstraint);
        content.setVisibility(View.VISIBLE);
        content.setBackgroundColor(backgroundHEX);
        ivArrBack = view.findViewById(R.id.iv_arrBack);
        ivArrBack.setColorFilter(textHEX);
        // The arrow goes through onBackPressed, so it pops a child page before it ever closes the
        // screen.
        ivArrBack.setOnClickListener(v -> onBackPressed());
        ImageView close = view.findViewById(R.id.ic_close);
        close.setColorFilter(textHEX);
        close.setOnClickListener(v -> FullScreenNavigator.back());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child fragment manager restores the offers and any pushed page by
        // itself. Adding them again would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        FSPurchaseScreenChildFragment offers = new FSPurchaseScreenChildFragment();
        offers.setListener(this);
        offers.setColorHex(buttonHEX, buttonFontHEX, backgroundHEX, textHEX);
        offers.setItemToPurchase(itemToPurchase);
        // commitNow puts the offers in place at once, so a sign-in or sign-up pushed right after
        // sits on top of them and back returns to the offers.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_purchase_child_content, offers).commitNow();
        if (showLoginScreen) {
            showLoginScreen();
        } else if (showAccountCreationScreen) {
            showSignUpScreen();
        }
    }

    @Override
    public void showLoginScreen() {
        SignInChildFragment fragment = SignInChildFragment.newInstanceCalledFromPurchase();
        fragment.setListener(this);
        push(fragment);
    }

    @Override
    public void showSignUpScreen() {
        PurchaseScreen2SignUpFragment fragment = new PurchaseScreen2SignUpFragment();
        fragment.setListener(this);
        fragment.setColorHex(buttonHEX, buttonFontHEX, backgroundHEX, textHEX);
        push(fragment);
    }

    private void push(androidx.fragment.app.Fragment fragment) {
        ivArrBack.setVisibility(View.VISIBLE);
        // commitAllowingStateLoss lets a child page be pushed even when a callback arrives after
        // the state has been saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_purchase_child_content, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void returnToAppAfterPurchaseComplete() {
        // The app-wide purchase handling runs first, and then this screen leaves.
        Utilities.returnToAppAfterPurchaseComplete();
        FullScreenNavigator.back();
    }

    @Override
    public void reloadCurrentScreen() {
        FullScreenNavigator.refreshFragment(this);
    }

    @Override
    public boolean onBackPressed() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            // With one entry left, the pop leads back to the offers, which have nothing to go back
            // to, so the arrow is hidden first.
            if (getChildFragmentManager().getBackStackEntryCount() == 1) {
                ivArrBack.setVisibility(View.GONE);
            }
            getChildFragmentManager().popBackStack();
        } else {
            FullScreenNavigator.back();
        }
        return true;
    }
}
