package com.brideno.core.purchase_screen;

/** The purchase option screen opened for a locked item or sign-in (close button), or at first launch (browse button). */
public class OptionPurchaseFragment extends BasePurchaseFragment {

    public static OptionPurchaseFragment newInstance() {
        OptionPurchaseFragment fragment = new OptionPurchaseFragment();
        fragment.setArguments(args(false));
        return fragment;
    }

    public static OptionPurchaseFragment newInstanceForWelcome() {
        OptionPurchaseFragment fragment = new OptionPurchaseFragment();
        fragment.setArguments(args(true));
        return fragment;
    }
}
