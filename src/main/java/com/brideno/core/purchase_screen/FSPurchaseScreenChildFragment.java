/*
 * Shows one offer button for each product that bundles the item, built from
 * Utilities.itemBundleOptions matched against the billing handler's products. The host
 * PurchaseScreenInterface and the colours must be set before the view is created, because
 * onCreateView reads them. Tapping an offer records the product's SKU in
 * LVATabUtilities.productBeingPurchased and sets purchasing. A signed-out user is then sent to
 * sign-up, which launches the purchase later; a signed-in user gets the billing flow directly. A
 * receiver registered for the lifetime of the view waits for the unlock broadcast and tells the
 * host once the item reads as purchased.
 */
package com.brideno.core.purchase_screen;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.base.BaseBroadcastHandler;
import com.brideno.refactor.billing.BillingHandler;

/**
 * The offers of the purchase screen: one button per product on sale that includes the item. A signed-out buyer
 * first goes through sign-up; once a purchase started here makes the item owned, the screen closes.
 */
public class FSPurchaseScreenChildFragment extends Fragment {
    /**
     * The host screen, which may be null; each use checks it first.
     */
    private PurchaseScreenInterface listener;
    private int buttonHEX, buttonFontHEX, backgroundHEX, textHEX;
    private ItemToPurchase itemToPurchase;
    /**
     * purchasing is set only by buy(), so unlock broadcasts caused by other screens don't close
     * this one. completed makes sure the host hears about the purchase only once, even if several
     * broadcasts follow.
     */
    private boolean purchasing, completed;
    private final BaseBroadcastHandler unlockReceiver = new BaseBroadcastHandler() {
        @Override
        protected void onHandleReceive(Intent intent) {
            // The broadcast alone is not enough: the item is checked again with
            // Utilities.isItemPurchased, so an unlock of some other content leaves the screen
            // open.
            if (purchasing && !completed && listener != null && itemToPurchase != null
                    && Utilities.isItemPurchased(itemToPurchase.getItemType(), itemToPurchase.getItemId())) {
                completed = true;
                listener.returnToAppAfterPurchaseComplete();
            }
        }
    };

    public void setListener(PurchaseScreenInterface listener) {
        this.listener = listener;
    }

    /**
     * The four colours are used for the offer buttons, their text, the background and the other
     * texts; they must be set before onCreateView, or the views get the int default 0.
     */
    public void setColorHex(int buttonHEX, int buttonFontHEX, int backgroundHEX, int textHEX) {
        this.buttonHEX = buttonHEX;
        this.buttonFontHEX = buttonFontHEX;
        this.backgroundHEX = backgroundHEX;
        this.textHEX = textHEX;
    }

    public void setItemToPurchase(ItemToPurchase itemToPurchase) {
        this.itemToPurchase = itemToPurchase;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase_child, container, false);
        view.setBackgroundColor(backgroundHEX);
        TextView title = view.findViewById(R.id.tvTitle);
        title.setTextColor(textHEX);
        title.setText(itemTitle());

        LinearLayout list = view.findViewById(R.id.product_list);
        if (itemToPurchase != null) {
            // Product ids with no matching product from the billing handler are skipped, so the
            // list can end up shorter than the bundle options, or empty.
            for (String productId : Utilities.itemBundleOptions(itemToPurchase.getItemType(), itemToPurchase.getItemId())) {
                Product product = findProduct(productId);
                if (product != null) {
                    list.addView(offerButton(inflater, list, product));
                }
            }
        }
        TextView noOffer = view.findViewById(R.id.tvDescription);
        noOffer.setTextColor(textHEX);
        noOffer.setText(LVATabUtilities.getLocalizedString(R.string.nothing_for_sale));
        // The "nothing for sale" text shows only when no offer button was added, including when no
        // item was set at all.
        noOffer.setVisibility(list.getChildCount() == 0 ? View.VISIBLE : View.GONE);

        TextView signIn = view.findViewById(R.id.btnLogin);
        signIn.setTextColor(textHEX);
        signIn.setText(LVATabUtilities.getLocalizedString(R.string.already_a_member_sign_in));
        signIn.setVisibility(Utilities.userIsSignedIn() ? View.GONE : View.VISIBLE);
        signIn.setOnClickListener(v -> {
            if (listener != null) {
                listener.showLoginScreen();
            }
        });
        // Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
        // as the view.
        unlockReceiver.registerOneBroadcast(getContext(), "com.brideno.core.UNLOCKVIDEOS");
        return view;
    }

    @Override
    public void onDestroyView() {
        unlockReceiver.unregisterBroadcast(getContext());
        super.onDestroyView();
    }

    /**
     * Videos are looked up by id in the video map and any other item type in the tab map; an unset
     * or unknown item gives an empty title instead of null.
     */
    private String itemTitle() {
        if (itemToPurchase == null) {
            return "";
        }
        if ("video".equals(itemToPurchase.getItemType())) {
            Video video = LVATabUtilities.vidAppVideos.get(itemToPurchase.getItemId());
            return video == null ? "" : video.getTitle();
        }
        Tab tab = LVATabUtilities.vidAppTabs.get(itemToPurchase.getItemId());
        return tab == null ? "" : tab.getName();
    }

    /**
     * A linear search over all products that compares product ids; the first match wins, and null
     * means the product isn't loaded.
     */
    private static Product findProduct(String productId) {
        for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
            if (product.getProductId().equals(productId)) {
                return product;
            }
        }
        return null;
    }

    /**
     * The text is built in lines. For a product titled Monthly, priced 4.99, with a trial and a
     * description, the first line is "Monthly - 4.99", the second is the localized free-trial
     * string formatted with the trial days, and the third is the localized description. An empty
     * price or description leaves out its part.
     */
    private View offerButton(LayoutInflater inflater, ViewGroup parent, Product product) {
        TextView button = (TextView) inflater.inflate(R.layout.item_purchase_offer, parent, false);
        StringBuilder text = new StringBuilder(LVATabUtilities.getLocalizedString(product.getTitle()));
        if (!product.getDisplayPrice().isEmpty()) {
            text.append(" - ").append(product.getDisplayPrice());
        }
        if (product.hasTrialPeriod()) {
            text.append('\n').append(String.format(LVATabUtilities.getLocalizedString(R.string.free_trial_days), product.getTrialDays()));
        }
        if (!product.getDescription().isEmpty()) {
            text.append('\n').append(LVATabUtilities.getLocalizedString(product.getDescription()));
        }
        button.setText(text);
        button.setTextColor(buttonFontHEX);
        GradientDrawable background = new GradientDrawable();
        background.setColor(buttonHEX);
        background.setCornerRadius(10);
        button.setBackground(background);
        button.setOnClickListener(v -> buy(product));
        return button;
    }

    private void buy(Product product) {
        // The SKU goes into shared state first, so that PurchaseScreen2SignUpFragment can launch
        // the purchase of this product after the sign-up detour.
        LVATabUtilities.productBeingPurchased = product.getSku();
        purchasing = true;
        // With no listener, even a signed-out user goes straight to the billing flow, because the
        // sign-up screen can only be shown through the host.
        if (!Utilities.userIsSignedIn() && listener != null) {
            listener.showSignUpScreen();
        } else {
            BillingHandler.getInstance().launchPurchaseFlow(product.getSku());
        }
    }
}
