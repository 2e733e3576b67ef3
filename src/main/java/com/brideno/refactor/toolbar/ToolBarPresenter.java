/*
 * Configures a toolbar view for one tab. `setupToolbarView` colours the bar and the status bar,
 * picks a title image or text, and shows only the buttons the tab's flags ask for, each tinted
 * with the nav-bar highlight colour and routed to this object's `onClick`. Main tabs get a
 * hamburger or a back button depending on their position against the bottom-bar icon limit, while
 * sub-tabs get a back or expand button. Clicks open the drawer, go back, or push search, filter or
 * notification fragments through `TabLayoutNavigator`. When notifications are shown, a receiver
 * registered on `LVATabUtilities.context` keeps the unread dot in sync until `dispose` unregisters
 * it.
 */
package com.brideno.refactor.toolbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.helper.Config;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.customView.CollectionBottomSheet;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.handler.TabHandler;
import com.brideno.refactor.navigator.TabLayoutNavigator;

public class ToolBarPresenter implements View.OnClickListener {
    /**
     * Null when the constructor got a null view or after `dispose`; `setupToolbarView` and
     * `resetView` return early in that case.
     */
    private View toolbar;
    private Tab tab;
    private ToolbarData toolbarData;
    /**
     * Created on the first notification setup; a non-null value means it is registered.
     */
    private RefreshStatusNotificationBroadcast refreshStatusNotificationBroadcast;

    public ToolBarPresenter(View toolbar, Tab tab) {
        this(toolbar, tab, null);
    }

    /**
     * With a null toolbar nothing is stored, so tab and data also stay null and every later setup
     * call does nothing. A non-null view is made visible at once.
     */
    public ToolBarPresenter(View toolbar, Tab tab, ToolbarData toolbarData) {
        if(toolbar != null) {
            this.toolbar = toolbar;
            toolbar.setVisibility(View.VISIBLE);
            this.tab = tab;
            this.toolbarData = toolbarData;
        }
    }

    public void setTab(Tab tab){
        this.tab = tab;
    }

    public void setToolbarData(ToolbarData toolbarData){
        this.toolbarData = toolbarData;
    }

    /**
     * Needs both toolbar and tab, and silently does nothing if either is null. Apart from the
     * unread dot, it only turns views visible, so buttons shown for a previous tab stay on screen
     * unless `resetView` runs first.
     */
    public void setupToolbarView() {

        if (toolbar == null) {
            return;
        }
        if(tab == null)
            return;

        setupToolbar();

        // Main-tab title priority: the tab's title image, then its title text, then the app-wide
        // `NavBarTitleImage`, then the tab's `NavBarTitleImage` property, then the app-wide
        // `NavBarTitleText`, and finally an empty centred title.
        if(tab.isMainTab()) {
            String titleImageUrl = tab.getNavBarTitleImage();
            String titleText = tab.getNavBarTitleText();
            if (!TextUtils.isEmpty(titleImageUrl)) {
                setupTitleImage(titleImageUrl);
                checkAndSetupHamburgerButton();
            }else if(!TextUtils.isEmpty(titleText)){
                // Tab text is start-aligned with font style 1, unlike the centred fallback titles
                // from `setupTitleToolbar`.
                setupNavBarText(titleText);
                checkAndSetupHamburgerButton();
            } else {
                titleImageUrl = LVATabUtilities.appProperties.get("NavBarTitleImage");
                if (TextUtils.isEmpty(titleImageUrl)) {
                    titleImageUrl = tab.getTabProperty("NavBarTitleImage", "");
                }
                if (!TextUtils.isEmpty(titleImageUrl)) {
                    setupTitleImage(titleImageUrl);
                } else {
                    String text = LVATabUtilities.appProperties.get("NavBarTitleText");
                    if (!TextUtils.isEmpty(text)) {
                        setupTitleToolbar(text, true);
                    } else {
                        // Even with no text anywhere, `title_text` is still made visible, holding
                        // an empty string.
                        setupTitleToolbar("", true);
                    }
                }
                checkAndSetupHamburgerButton();
            }
        }else{
            // Sub-tabs ignore the app-wide title and fall back to the tab's name, and they always
            // get a back or expand button.
            String titleImageUrlForSubTab = tab.getTabProperty("NavBarTitleImage", "");
            if (!TextUtils.isEmpty(titleImageUrlForSubTab)) {
                setupTitleImage(titleImageUrlForSubTab);
            } else {
                setupTitleToolbar(tab.getName(), false);
            }
            setupBackButton(tab);
        }

        // Search and the more-options menu require child tabs, while filter and notification
        // depend only on their own flags.
        if (tab.hasChildren() && tab.displaySearch()) {
            setupSearch();
        }

        if (tab.displayFilter()) {
            setUpFilterButton();
        }
        if (tab.hasChildren() && tab.shouldShowMoreOptions()) {
            setupMoreButton();
        }
        if (tab.displayNotification()) {
            setupNotification();
        }
        // `&&` binds tighter than `||`. The back button is added either for a main tab opened from
        // a deep link, or for any tab positioned at or past the bottom-bar limit when there are
        // more main tabs than that limit. Example: with limit 5, 7 main tabs and position 5, both
        // 7 > 5 and 5 >= 5 hold, so back is shown on top of whatever was set up earlier.
        if(toolbarData != null && toolbarData.isOpeningFromDeeplink && tab.isMainTab()
                || LVATabUtilities.mainTabs != null && LVATabUtilities.mainTabs.size() > LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom() && tab.getIntPosition() >= LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom()){
            ImageButton back_button = toolbar.findViewById(R.id.back_button);
            if(back_button == null){
                return;
            }
            back_button.setColorFilter(GetPropertiesApp.getNavBarHighlight());
            back_button.setOnClickListener(this);
            back_button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses drawer or back for a main tab and expects `LVATabUtilities.mainTabs` to be set. If
     * the main-tab count equals the limit, every tab gets the hamburger; otherwise positions below
     * the limit do and later ones get back or expand. Example: with limit 5 and 6 tabs, position 3
     * gets the hamburger and position 5 gets back.
     */
    private void checkAndSetupHamburgerButton() {
        if (LVATabUtilities.mainTabs.size() == LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom()) {
            setupHamburgerButton();
        } else if (tab.getIntPosition() < LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom()) {
            setupHamburgerButton();
        } else {
            setupBackButton(tab);
        }
    }

    private void setupNavBarText(String navBarTitleText) {
        TextView title_text = toolbar.findViewById(R.id.title_text);
        if (title_text == null) {
            return;
        }
        title_text.setTextColor(GetPropertiesApp.getNavBarHighlight());
        title_text.setText(navBarTitleText);
        title_text.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        FontHandler.setupFont(title_text, 1);
        title_text.setVisibility(View.VISIBLE);
    }

    /**
     * Centred title with font style 4, used for the fallback main-tab titles and for sub-tab
     * names.
     */
    private void setupTitleToolbar(String title, boolean setupFont) {
        TextView title_text = toolbar.findViewById(R.id.title_text);
        if (title_text == null) {
            return;
        }
        title_text.setTextColor(GetPropertiesApp.getNavBarHighlight());
        title_text.setText(title);
        title_text.setGravity(Gravity.CENTER);
        FontHandler.setupFont(title_text, 4);
        title_text.setVisibility(View.VISIBLE);
    }

    /**
     * Applies the same nav-bar background to the status bar of `LVATabUtilities.mainActivity` and
     * to the toolbar, then asks for a new layout pass.
     */
    private void setupToolbar() {
        int backgroundNavBar = GetPropertiesApp.getBackgroundNavBar();
        LVATabUtilities.setStatusBarColor(LVATabUtilities.mainActivity, backgroundNavBar);

        toolbar.setBackgroundColor(backgroundNavBar);
        toolbar.requestLayout();
    }

    /**
     * Like the other button setups, it ignores a missing view, tints with the nav-bar highlight
     * and sends clicks to `onClick`, which switches on the view id.
     */
    public void setupHamburgerButton() {
        ImageButton menu_button = toolbar.findViewById(R.id.menu_button);
        if (menu_button == null) {
            return;
        }
        menu_button.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        menu_button.setOnClickListener(this);
        menu_button.setVisibility(View.VISIBLE);
    }

    private void setupListModeCalendar(Toolbar toolbar) {
        ImageButton schedule_list = toolbar.findViewById(R.id.schedule_list);
        if (schedule_list == null) {
            return;
        }
        schedule_list.setVisibility(View.VISIBLE);
        schedule_list.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        schedule_list.setOnClickListener(this);
    }

    private void setupBackButton(Tab tab) {
        // Templates "41" and "18" use the expand icon in place of the back button.
        if (tab.getTemplateId().equals("41") || tab.getTemplateId().equals("18")) {
            setupExpandIcon(toolbar);
        } else {
            ImageButton back_button = toolbar.findViewById(R.id.back_button);
            if (back_button == null) {
                return;
            }
            back_button.setColorFilter(GetPropertiesApp.getNavBarHighlight());
            back_button.setOnClickListener(this);
            back_button.setVisibility(View.VISIBLE);
        }
    }

    private void setupMoreButton() {
        ImageView menu = toolbar.findViewById(R.id.menu);
        if (menu == null) {
            return;
        }
        menu.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        menu.setOnClickListener(this);
        menu.setVisibility(View.VISIBLE);
    }

    private void setupSearch() {
        // The search id comes from `cl.json.R` instead of the app's `R`; `onClick` and `resetView`
        // use the same id, so all three must stay in step.
        ImageButton search_button = toolbar.findViewById(cl.json.R.id.search_button);
        if (search_button == null) {
            return;
        }
        search_button.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        search_button.setOnClickListener(this);
        search_button.setVisibility(View.VISIBLE);
    }

    /**
     * For the one data source named in the check, the app-wide `NavBarTitleImage` property is
     * loaded and `imageUrl` itself is not used. Otherwise the text before the first dot names a
     * drawable, e.g. "logo.png" gives "logo". `getIdentifier` returns 0 when no such drawable
     * exists, and the value is then loaded from the URI `Config.getThumbnailURI` builds.
     */
    private void setupTitleImage(String imageUrl) {
        ImageView title_image = toolbar.findViewById(R.id.title_image);
        if (title_image == null) {
            return;
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            title_image.setVisibility(View.VISIBLE);
            if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
                Glide.with(LVATabUtilities.context).load(LVATabUtilities.appProperties.get("NavBarTitleImage")).fitCenter().into(title_image);
            } else {
                int resId = LVATabUtilities.mainActivity.getResources().getIdentifier(imageUrl.split("\\.")[0], "drawable", LVATabUtilities.context.getPackageName());
                if (resId != 0) {
                    Glide.with(LVATabUtilities.context).load(resId).into(title_image);
                } else {
                    Glide.with(LVATabUtilities.context).load(Config.getThumbnailURI(imageUrl)).into(title_image);
                }
            }
        } else {
            title_image.setVisibility(View.GONE);
        }
    }

    private void setUpFilterButton() {
        ImageView filter_button = toolbar.findViewById(R.id.filter_button);
        if (filter_button == null) {
            return;
        }
        filter_button.setVisibility(View.VISIBLE);
        filter_button.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        filter_button.setOnClickListener(this);
    }

    private void setupNotification() {
        // The click listener goes on the container, and `notifi` only gets the tint. The receiver
        // is registered and the dot refreshed only when both views exist.
        View content_notifi = toolbar.findViewById(R.id.content_notifi);
        if (content_notifi != null) {
            content_notifi.setVisibility(View.VISIBLE);
            ImageView notifi = toolbar.findViewById(R.id.notifi);
            if (notifi != null) {
                notifi.setColorFilter(GetPropertiesApp.getNavBarHighlight());
                registerRefreshStatusNotificationBroadcast();
                content_notifi.setOnClickListener(this);
                setupStatusNotification(content_notifi);
            }
        }
    }

    /**
     * Shows the circle dot when `SharedPreferences` reports a new notification and hides it
     * otherwise, so calling it again refreshes the state either way.
     */
    private void setupStatusNotification(View content_notifi) {

        if(toolbar == null)
            return;

        if (SharedPreferences.isReceivedNewNotification(LVATabUtilities.context)) {
            ImageView circle = toolbar.findViewById(R.id.circle);
            if (circle != null) {
                circle.setVisibility(View.VISIBLE);
            }
        } else {
            ImageView circle = toolbar.findViewById(R.id.circle);
            if (circle != null) {
                circle.setVisibility(View.GONE);
            }
        }
    }

    private void setupExpandIcon(View toolbar) {
        ImageButton im_expand = toolbar.findViewById(R.id.im_expand);
        if (im_expand != null) {
            im_expand.setColorFilter(GetPropertiesApp.getNavBarHighlight());
            im_expand.setOnClickListener(this);
            im_expand.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the buttons and titles that setup may have shown; the unread circle and the status bar
     * colour are left as they are.
     */
    public void resetView() {

        if (toolbar == null) {
            return;
        }

        View menu_button = toolbar.findViewById(R.id.menu_button);
        if (menu_button != null) {
            menu_button.setVisibility(View.GONE);
        }

        View back_button = toolbar.findViewById(R.id.back_button);
        if (back_button != null) {
            back_button.setVisibility(View.GONE);
        }

        View menu = toolbar.findViewById(R.id.menu);
        if (menu != null) {
            menu.setVisibility(View.GONE);
        }

        View search_button = toolbar.findViewById(cl.json.R.id.search_button);
        if (search_button != null) {
            search_button.setVisibility(View.GONE);
        }

        View im_expand = toolbar.findViewById(R.id.im_expand);
        if (im_expand != null) {
            im_expand.setVisibility(View.GONE);
        }

        View content_notifi = toolbar.findViewById(R.id.content_notifi);
        if (content_notifi != null) {
            content_notifi.setVisibility(View.GONE);
        }

        View filter_button = toolbar.findViewById(R.id.filter_button);
        if (filter_button != null) {
            filter_button.setVisibility(View.GONE);
        }

        View title_text = toolbar.findViewById(R.id.title_text);
        if (title_text != null) {
            title_text.setVisibility(View.GONE);
        }

        View title_image = toolbar.findViewById(R.id.title_image);
        if (title_image != null) {
            title_image.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every case acts through `LVATabUtilities.mainActivity` or static navigation. After
        // `dispose` the tab field is null, and only the menu case checks it before use.
        switch (v.getId()) {
            case cl.json.R.id.search_button:
                LVAFragment searchView = TabHandler.getFragmentProperty("SearchView", tab);
                if (searchView != null) {
                    TabLayoutNavigator.add(searchView, "SearchView");
                }
                break;
            case R.id.menu_button:
                LVATabUtilities.hideKeyboard();
                LVATabUtilities.mainActivity.openDrawerLayout();
                break;
            // Back and expand both delegate to the activity's own back handling.
            case R.id.back_button:
                LVATabUtilities.mainActivity.onBackPressed();
                break;
            case R.id.im_expand:
                LVATabUtilities.mainActivity.onBackPressed();
                break;
            case R.id.content_notifi:
            case R.id.notifi:
                LVAFragment fragment = TabHandler.getFragmentProperty("NotificationsView", tab);
                if (fragment != null) {
                    TabLayoutNavigator.add(fragment, "NotificationsView");
                }
                break;
            case R.id.menu:
                if (tab != null) {
                    CollectionBottomSheet.instanceCollectionSheet(tab.getTabId()).show(LVATabUtilities.mainActivity.getSupportFragmentManager(), "CollectionBottomSheet");
                }
                break;
            case R.id.filter_button:
                LVAFragment filterView = TabHandler.getFragmentProperty("FilterView", tab);
                if (filterView != null) {
                    TabLayoutNavigator.add(filterView, "FilterView");
                }
                break;
        }
    }

    /**
     * Drops the view and tab references and unregisters the receiver, while `toolbarData` is kept.
     * After this, `setupToolbarView` and `resetView` return early.
     */
    public void dispose() {
        toolbar = null;
        tab = null;
        unregisterRefreshStatusNotificationBroadcast();
    }

    /**
     * Inner class so it can reach the toolbar and `setupStatusNotification`. On each refresh
     * broadcast it updates the dot only while `notifi` is visible.
     */
    private class RefreshStatusNotificationBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ImageView notifi = toolbar.findViewById(R.id.notifi);
            if (notifi != null && notifi.getVisibility() == View.VISIBLE) {
                setupStatusNotification(notifi);
            }
        }
    }

    /**
     * Registers once per presenter, because the null check skips repeat calls from later setups.
     * On `TIRAMISU` and above the receiver is registered as not exported; earlier versions instead
     * require senders to hold `LVAConstants.RECEIVER_PERMISSION`.
     */
    private void registerRefreshStatusNotificationBroadcast() {
        if (refreshStatusNotificationBroadcast == null) {
            refreshStatusNotificationBroadcast = new RefreshStatusNotificationBroadcast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_refresh_status_notification");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                LVATabUtilities.context.registerReceiver(refreshStatusNotificationBroadcast, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                LVATabUtilities.context.registerReceiver(refreshStatusNotificationBroadcast, filter, LVAConstants.RECEIVER_PERMISSION, null);
            }
        }
    }

    /**
     * Any `Throwable` from unregistering, such as the receiver not being registered with that
     * context, is swallowed, and the field is cleared only when unregistering succeeds.
     */
    private void unregisterRefreshStatusNotificationBroadcast() {
        if (refreshStatusNotificationBroadcast != null) {
            try {
                LVATabUtilities.context.unregisterReceiver(refreshStatusNotificationBroadcast);
                refreshStatusNotificationBroadcast = null;
            } catch (Throwable e) {

            }
        }
    }

    /**
     * Static version of the title-image logic for any `ImageView`, using only the app-wide
     * `NavBarTitleImage`; it does nothing when that value is null or empty. The caller's context
     * is used only in the data-source branch, and the other loads go through
     * `LVATabUtilities.context`.
     */
    public static void setupTitle(ImageView image, Context context) {
        String titleImageUrl = LVATabUtilities.appProperties.get("NavBarTitleImage");
        if (titleImageUrl != null && !titleImageUrl.equals("")) {
            if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
                Glide.with(context).load(titleImageUrl).fitCenter().into(image);
            } else {
                int resId = LVATabUtilities.mainActivity.getResources().getIdentifier(titleImageUrl.split("\\.")[0], "drawable", LVATabUtilities.context.getPackageName());
                if (resId != 0) {
                    Glide.with(LVATabUtilities.context).load(resId).into(image);
                } else {
                    Glide.with(LVATabUtilities.context).load(Config.getThumbnailURI(titleImageUrl)).into(image);
                }
            }
        }
    }
}
