/*
 * Loads the catalogue with four parallel requests, then builds the tab pager and bottom bar and
 * runs the start-up screens and deeplink. pendingLoads counts the requests still outstanding. Each
 * answer, success or error, counts it down, and only the answer that brings it to zero runs the
 * setup, so the app starts even when a request fails. The activity stores itself and the
 * application context in LVATabUtilities statics, tracks resume and pause in status, and sets
 * isDoneSetup once setup has run. Back presses go to the drawer first, then to the top screen,
 * then to the fragment back stack.
 */
package com.brideno.refactor.navigator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.purchase_screen.FullScreenLoginFragment;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.SignOutHandler;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.handler.DeeplinkHandler;
import com.brideno.refactor.usecase.request.GettingAppPropertiesUseCase;
import com.brideno.refactor.usecase.request.GettingLocalizedStringsUseCase;
import com.brideno.refactor.usecase.request.GettingTabsUseCase;
import com.brideno.refactor.usecase.request.GettingVideosUseCase;

import io.reactivex.observers.DisposableObserver;

/**
 * The start: loads the catalogue from the server, then shows the main tabs in a pager over a
 * bottom bar, with a drawer for sign in / sign out and the subscription.
 */
public class MainActivity extends AppCompatActivity {

    public static final int REQUEST_CODE_LOGIN_LAUNCH_APP = 1001;

    public enum Status {RESUME, PAUSE}

    /**
     * Null until the first onResume.
     */
    public Status status;
    public boolean isDoneSetup;

    private DrawerLayout drawerLayout;
    private ViewPager pager;
    private int pendingLoads;
    private boolean launchLinkTaken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so code started below can reach the activity and the context.
        LVATabUtilities.mainActivity = this;
        LVATabUtilities.context = getApplicationContext();
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        pager = findViewById(R.id.main_pager);

        // Before the setup the link is only kept; checkAndActionDeeplink opens it afterwards. On a
        // first start the link domains are not known until the properties load.
        launchLinkTaken = DeeplinkHandler.openTargetScreen(getIntent().getDataString(), null);
        loadCatalogue();
    }

    private void loadCatalogue() {
        String base = IntegrationVidApp.apiBaseURL + LVATabUtilities.getAppId();
        // Must equal the number of requests started below, or setup runs too early or never.
        pendingLoads = 4;
        new GettingAppPropertiesUseCase().execute(new LoadObserver<>(), base + "/properties");
        new GettingLocalizedStringsUseCase().execute(new LoadObserver<>(), base + "/localizations");
        new GettingTabsUseCase().execute(new LoadObserver<>(), base + "/tabs");
        new GettingVideosUseCase().execute(new LoadObserver<>(), base + "/videos");
    }

    /**
     * A request counts when it emits a value or fails; completing without a value does not count
     * down.
     */
    private class LoadObserver<T> extends DisposableObserver<T> {
        @Override
        public void onNext(T t) {
            onLoaded();
        }

        @Override
        public void onError(Throwable e) {
            onLoaded();
        }

        @Override
        public void onComplete() {
        }
    }

    private void onLoaded() {
        // After the third answer pendingLoads is 1 and this returns; the fourth brings it to 0 and
        // setup runs. A finishing activity skips setup.
        if (--pendingLoads > 0 || isFinishing()) {
            return;
        }
        setupTabs();
        // Called so the billing singleton exists once the catalogue is in.
        BillingHandler.getInstance();
        // Downloads left waiting when the app last stopped go on.
        VideoDownloader.getInstance().startNext();
        sendBroadcast(new Intent("tab_video_data_completed"));
        // Kept before the setup is done, so the start screens see a start by link and stay away.
        if (!launchLinkTaken) {
            // Opens the link only if the attempt in onCreate did not take it.
            DeeplinkHandler.openTargetScreen(getIntent().getDataString(), null);
        }
        isDoneSetup = true;
        setupSignInAndSignOutButton();
        Utilities.showLoginScreenLaunchApp(REQUEST_CODE_LOGIN_LAUNCH_APP);
        Utilities.showStartScreen();
        DeeplinkHandler.checkAndActionDeeplink();
    }

    private void setupTabs() {
        LVAPagerAdapter adapter = new LVAPagerAdapter(getSupportFragmentManager());
        // Keeps every page alive: the offscreen limit equals the page count, and is at least 1.
        pager.setOffscreenPageLimit(Math.max(1, adapter.getCount()));
        pager.setAdapter(adapter);

        LinearLayout bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView slot = (TextView) getLayoutInflater().inflate(R.layout.item_bottom_bar_tab, bottomBar, false);
            // The overflow page shows the "more" label; other slots take their name from mainTabs
            // at the same index, so pages and mainTabs must line up.
            boolean overflow = adapter.getItem(i) instanceof LVATabBarOverflowTab;
            slot.setText(overflow ? getString(R.string.more) : LVATabUtilities.mainTabs.get(i).getName());
            final int position = i;
            // A tap first clears the screens opened in the tab area, then switches page without
            // animation.
            slot.setOnClickListener(v -> {
                closeTabContent();
                pager.setCurrentItem(position, false);
            });
            bottomBar.addView(slot);
        }
    }

    /** Removes the screens opened inside the tab area, so the chosen page shows. */
    private void closeTabContent() {
        FragmentManager fm = getSupportFragmentManager();
        // Pops only while a fragment occupies tab_content and the back stack still has entries;
        // the second check ends the loop when the remaining fragment did not come from the back
        // stack.
        while (fm.findFragmentById(R.id.tab_content) != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A link that arrives while the activity is running is opened directly.
        DeeplinkHandler.openTargetScreen(intent.getDataString(), null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        status = Status.RESUME;
    }

    @Override
    protected void onPause() {
        super.onPause();
        status = Status.PAUSE;
    }

    public void openDrawerLayout() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void closeDrawerLayout() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /** The screen on top asks first; with no answer the top screen is closed. */
    @Override
    public void onBackPressed() {
        LVAFragment top = FullScreenNavigator.getCurrentFragment();
        // With no full-screen screen open, the fragment in the tab area is asked instead.
        if (top == null && getSupportFragmentManager().findFragmentById(R.id.tab_content) instanceof LVAFragment) {
            top = (LVAFragment) getSupportFragmentManager().findFragmentById(R.id.tab_content);
        }
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawerLayout();
        } else if (top != null && top.onBackPressed()) {
            return;
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            // With nothing left to pop, the default back behaviour runs.
            super.onBackPressed();
        }
    }

    /** With popAll, every screen opened over the tabs is closed at once. */
    public void onBackPressed(boolean popAll) {
        if (!popAll) {
            onBackPressed();
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // Popping back to the first entry, inclusive, empties the whole back stack in one
            // step.
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public void setupSignInAndSignOutButton() {
        Button button = findViewById(R.id.sign_in_out_button);
        // The label and the subscription button's visibility are read now; calling this again
        // refreshes them, as after sign out.
        boolean loggedIn = CheckoutApp.loggedIn();
        button.setText(LVATabUtilities.getLocalizedString(loggedIn ? R.string.sign_out : R.string.sign_in));
        findViewById(R.id.subscription_button).setVisibility(Utilities.isUserSubscribed() ? View.VISIBLE : View.GONE);
        button.setOnClickListener(v -> {
            closeDrawerLayout();
            // The login state is read again at click time, since it may have changed since the
            // button was set up.
            if (CheckoutApp.loggedIn()) {
                SignOutHandler.signOut();
                setupSignInAndSignOutButton();
            } else {
                FullScreenNavigator.open(FullScreenLoginFragment.newInstanceBackToScreenWhenSuccessAPI(null), "Login");
            }
        });
    }

    public void showSubscriptionBtn() {
        View button = findViewById(R.id.subscription_button);
        button.setVisibility(View.VISIBLE);
        // The subscription button gets its click action, opening subscription management, only
        // here.
        button.setOnClickListener(v -> BillingHandler.getInstance().manageMySubscription());
    }
}
