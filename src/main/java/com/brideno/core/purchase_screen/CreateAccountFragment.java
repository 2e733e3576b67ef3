/*
 * Presents a themed account prompt with a launch image, the app title and two buttons, each
 * opening a full-screen PurchaseScreen, one in account-creation mode and one in login mode.
 * onCreateView builds the view, sets the static isShow flag and registers a broadcast receiver,
 * and onDestroyView clears the flag and unregisters it, so the two must stay paired. Colours
 * follow the ColorScheme property, treated as Light unless it equals Dark. When the unlock
 * broadcast arrives and CheckoutApp reports a login, the receiver removes the full-screen
 * fragments that are not a CollectionOrVideoTab.
 */
package com.brideno.core.purchase_screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.helper.CheckoutApp;
import com.brideno.refactor.navigator.FullScreenNavigator;

import java.util.List;

@Deprecated
public class CreateAccountFragment extends LVAFragment implements View.OnClickListener {

    /**
     * Inflated root, kept so initView can find the child views.
     */
    private View view;
    private static final String POSITION = "position";
    /**
     * Static, so one value is shared by every instance; true from onCreateView until
     * onDestroyView.
     */
    public static boolean isShow = false;
    private View mainLayout;
    private ImageView ivThumbnailPurchase;
    private TextView tvTitle;
    private TextView tvDescription;
    private Button btnCreateAccount, btnLogin;
    private UnlockOrLockVideos notificationUnlockVideos;

    public CreateAccountFragment() {
    }

    /**
     * The position goes into the arguments bundle under POSITION.
     */
    public static CreateAccountFragment newInstance(int position) {
        CreateAccountFragment fragment = new CreateAccountFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isShow = false;
        unregisterUnlockOrLockVideos();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_purchase_create_account, container, false);
        isShow = true;
        // The receiver is registered once per created view, before the views are set up, and
        // undone in onDestroyView.
        registerUnlockOrLockVideos();
        initView();
        initData();

        return view;
    }

    private void initData() {
        // The drawable is looked up by name at runtime; getIdentifier returns 0 when no
        // image_launch exists, and the image view is then left untouched.
        int id = getResources().getIdentifier("image_launch", "drawable", getContext().getPackageName());
        if (id != 0) {
            Glide.with(LVATabUtilities.context).load(id)
                    .centerCrop()
                    .into(ivThumbnailPurchase);
        }

        tvTitle.setText("Create account for " + LVATabUtilities.appProperties.get("AndroidTitle"));
    }

    private void initView() {
        mainLayout = view.findViewById(R.id.main_constraint);

        ivThumbnailPurchase = view.findViewById(R.id.ivThumbnailPurchase);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvDescription = view.findViewById(R.id.tvDescription);
        btnCreateAccount = view.findViewById(R.id.btnCreateAccount);
        btnLogin = view.findViewById(R.id.btnLogin);
        btnCreateAccount.setOnClickListener(this);
        btnCreateAccount.setText(LVATabUtilities.getLocalizedString(getString(R.string.create_account)));
        btnLogin.setOnClickListener(this);
        int greyHex = Color.parseColor("#7e7e7e");

        GradientDrawable gd;
        // A missing ColorScheme falls back to Light, and any value other than Dark gets the light
        // colours too.
        String selectedTheme = LVATabUtilities.appProperties.get("ColorScheme") != null ? LVATabUtilities.appProperties.get("ColorScheme") : "Light";

        if ("Dark".equals(selectedTheme)) {
            // Dark gives the login button a white outline on a near-black background, light a
            // black outline; the create button's text is white in both because it sits on the
            // highlight fill.
            gd = getBorderButton("#ffffff");
            mainLayout.setBackgroundColor(Color.parseColor("#141414"));
            btnLogin.setTextColor(Color.parseColor("#ffffff"));
            btnCreateAccount.setTextColor(Color.parseColor("#ffffff"));
            tvTitle.setTextColor(Color.parseColor("#ffffff"));
            tvDescription.setTextColor(Color.parseColor("#ffffff"));
        } else {
            gd = getBorderButton("#000000");
            btnLogin.setTextColor(Color.parseColor("#000000"));
            btnCreateAccount.setTextColor(Color.parseColor("#ffffff"));
            tvTitle.setTextColor(Color.parseColor("#000000"));
            tvDescription.setTextColor(Color.parseColor("#000000"));
        }

        // Runs after the theme branch, so the create button always ends up with the highlight
        // fill.
        setGradientColor();
        btnLogin.setBackground(gd);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                getActivity().onBackPressed();
                return;
            case R.id.btnCreateAccount:
                String selectedTheme = LVATabUtilities.appProperties.get("ColorScheme") != null ? LVATabUtilities.appProperties.get("ColorScheme") : "Light";
                // Builds a PurchaseScreen in account-creation mode with colours matching the
                // theme, and puts a video into the shared vidAppVideos map under the same id the
                // ItemToPurchase uses.
                PurchaseScreen purchaseScreen = new PurchaseScreen();

                // HighlightHEX is kept without a leading #, so one is added before parsing.
                purchaseScreen.buttonHEX = Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX"));
                purchaseScreen.buttonFontHEX = Color.WHITE;
                purchaseScreen.backgroundHEX = "Dark".equals(selectedTheme) ? Color.parseColor("#141414") : Color.WHITE;
                purchaseScreen.textHEX = "Dark".equals(selectedTheme) ? Color.WHITE : Color.BLACK;
                purchaseScreen.setItemToPurchase(new ItemToPurchase("video", "-1111"));
                purchaseScreen.setShowAccountCreationScreen(true);
                Video video = new Video();
                video.setVideoId("-1111");
                video.setTitle("This video is part of a subscription");
                LVATabUtilities.vidAppVideos.put("-1111", video);
                FullScreenNavigator.open(purchaseScreen, "PurchaseScreen");
                break;
            case R.id.btnLogin:
                loginScreen();
                break;
        }
    }

    /**
     * Same set-up as the create-account branch of onClick, but the screen opens in login mode
     * instead of account-creation mode.
     */
    private void loginScreen() {
        String selectedTheme = LVATabUtilities.appProperties.get("ColorScheme") != null ? LVATabUtilities.appProperties.get("ColorScheme") : "Light";
        PurchaseScreen purchaseScreen = new PurchaseScreen();
        purchaseScreen.setShowLoginScreen(true);
        purchaseScreen.buttonHEX = Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX"));
        purchaseScreen.buttonFontHEX = Color.WHITE;
        purchaseScreen.backgroundHEX = "Dark".equals(selectedTheme) ? Color.parseColor("#141414") : Color.WHITE;
        purchaseScreen.textHEX = "Dark".equals(selectedTheme) ? Color.WHITE : Color.BLACK;
        Video video = new Video();
        video.setVideoId("-1111");
        video.setTitle("This video is part of a subscription");
        purchaseScreen.setItemToPurchase(new ItemToPurchase("video", "-1111"));
        LVATabUtilities.vidAppVideos.put("-1111", video);
        FullScreenNavigator.open(purchaseScreen, "PurchaseScreen");
    }

    /**
     * Fills the create button with the highlight colour, rounded by radius 10; if parsing throws
     * NumberFormatException the fill is red instead.
     */
    public void setGradientColor() {
        GradientDrawable hightLight = new GradientDrawable();
        hightLight.setShape(GradientDrawable.RECTANGLE);
        hightLight.setCornerRadius(10);
        String hightLightHex = LVATabUtilities.appProperties.get("HighlightHEX");
        try {
            hightLight.setColor(Color.parseColor("#" + hightLightHex));
        } catch (NumberFormatException e) {
            hightLight.setColor(Color.RED);
        }
        btnCreateAccount.setBackground(hightLight);
    }

    /**
     * Outline only: a 5 pixel stroke in the given colour with radius 10 and no fill colour set.
     */
    public GradientDrawable getBorderButton(String hexColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(10);
        gd.setStroke(5, Color.parseColor(hexColor));
        return gd;
    }

    public void registerUnlockOrLockVideos() {
        if (notificationUnlockVideos == null)
            notificationUnlockVideos = new UnlockOrLockVideos();

        IntentFilter intentFilters = new IntentFilter();
        intentFilters.addAction("com.brideno.core.UNLOCKVIDEOS");

        // From API 33 a receiver registered at runtime must state whether it is exported;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(notificationUnlockVideos, intentFilters, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(notificationUnlockVideos, intentFilters);
        }
    }

    public void unregisterUnlockOrLockVideos() {
        // Unregisters only when a receiver was ever created; the field keeps its value afterwards.
        if (notificationUnlockVideos != null)
            getContext().unregisterReceiver(notificationUnlockVideos);
    }

    public class UnlockOrLockVideos extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing happens unless CheckoutApp reports a logged-in user.
            if (!CheckoutApp.loggedIn()) return;
            List<Fragment> list = FullScreenNavigator.getFragments();
            if (list != null && list.size() > 0) {
                for (Fragment fragment : list) {
                    // Each full-screen fragment that is not a CollectionOrVideoTab is removed, and
                    // the navigator steps back once for each of them.
                    if (!(fragment instanceof CollectionOrVideoTab)) {
                        FullScreenNavigator.removeFragment(fragment);
                        FullScreenNavigator.back();
                    }
                }
            }
        }
    }

}
