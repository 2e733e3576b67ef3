package com.brideno.core;

import android.text.TextUtils;

import com.brideno.helper.CheckoutApp;
import com.brideno.helper.Config;
import com.brideno.refactor.download.data.IParamDownload;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the app or a collection. Its behaviour flags come from the tab's properties ("1" = on),
 * so a bare Tab (the overflow tab) has them all off.
 */
public class Tab extends CoreTab implements IParamDownload {
    private String fromTemplateId;

    public String getTabProperty(String key, String defaultValue) {
        String value = getProperties().get(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    private boolean isOn(String key) {
        return "1".equals(getProperties().get(key));
    }

    @Override
    public boolean isPurchased() {
        return Utilities.isItemPurchased(getType(), getTabId());
    }

    @Override
    public boolean isPurchasable() {
        return Utilities.isItemPurchasable(getType(), getTabId());
    }

    @Override
    public String getDownloadId() {
        return getTabId();
    }

    public boolean isMainTab() {
        return getIsMainTab();
    }

    public boolean hasChildren() {
        return !getTabItems().isEmpty();
    }

    public boolean displaySearch() {
        return isOn("SearchView");
    }

    public boolean displayFilter() {
        return isOn("FilterView");
    }

    public boolean displayNotification() {
        return isOn("NotificationsView");
    }

    public boolean shouldShowMoreOptions() {
        return isOn("MoreOptions");
    }

    public boolean hasAboutTab() {
        return isOn("AboutTab") && !getDescription().isEmpty();
    }

    public boolean hasResources() {
        return getResources() != null && !getResources().isEmpty();
    }

    public boolean hasComments() {
        return isOn("CommentsEnabled");
    }

    /** Only a signed-in user may write a comment. */
    @Override
    public boolean canWriteComments() {
        return hasComments() && CheckoutApp.loggedIn();
    }

    /** A website tab opened in the phone's browser rather than inside the app. */
    public boolean isBrowerWebTab() {
        return getTemplateId().equals("5") && isOn("OpenInBrowser");
    }

    public boolean isLockedUntilSignInTab() {
        return isOn("LockedUntilSignIn");
    }

    public boolean isOnlyDisplayPurchasedContent() {
        return isOn("OnlyDisplayPurchasedContent");
    }

    public boolean isTodayTab() {
        return getTabProperty("TabType", "").equalsIgnoreCase("today");
    }

    /** The tab's items by position; a purchased-only collection keeps the purchased ones. */
    public List<TabItem> getItemList() {
        List<TabItem> items = getSortedTabItems();
        if (!isOnlyDisplayPurchasedContent()) {
            return items;
        }
        List<TabItem> purchased = new ArrayList<>();
        for (TabItem item : items) {
            if (item.isSectionHeader() || item.isPurchased()) {
                purchased.add(item);
            }
        }
        return purchased;
    }

    public Resource getResourceFromId(String resourceId) {
        if (getResources() == null) {
            return null;
        }
        for (Resource resource : getResources()) {
            if (resource.getResourceId().equals(resourceId)) {
                return resource;
            }
        }
        return null;
    }

    /** "small" and "medium" pick that thumbnail, anything else the source image. */
    public String getThumbnailURI(String size) {
        String name = "small".equals(size) ? getSmallThumbnail() : "medium".equals(size) ? getMediumThumbnail() : "";
        return Config.getThumbnailURI(TextUtils.isEmpty(name) ? getThumbnailSource() : name);
    }

    /** The template of the screen this collection was opened from (React Native screens). */
    public void setFromTemplateId(String fromTemplateId) {
        this.fromTemplateId = fromTemplateId;
    }
}
