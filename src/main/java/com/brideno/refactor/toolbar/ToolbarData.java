package com.brideno.refactor.toolbar;

/** How a fragment's toolbar is shown. */
public class ToolbarData {
    /** The tab was opened from a deeplink, so a main tab gets a back button. */
    public final boolean isOpeningFromDeeplink;

    public ToolbarData(boolean isOpeningFromDeeplink) {
        this.isOpeningFromDeeplink = isOpeningFromDeeplink;
    }
}
