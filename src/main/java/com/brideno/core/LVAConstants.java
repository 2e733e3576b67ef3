package com.brideno.core;

public class LVAConstants {
    /** Space between list items, in dp. */
    public static final int PADDING_BETWEEN_THE_ITEMS = 8;
    /** A video counts as watched once this share of it has played. */
    public static final double AUTO_MARK_COMPLETED_VIDEO_AFTER_WATCHED = 0.9;
    /**
     * Before Android 13, the app's receivers of its own broadcasts require this permission, which
     * only the app holds (AndroidManifest.xml), so other apps' broadcasts don't reach them.
     */
    public static final String RECEIVER_PERMISSION = "com.brideno.core.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";

    /** Slots of the bottom tab bar; with more main tabs the last slot is the overflow ("More") tab. */
    public static int getMaxNumberOfTabIconsDisplaydAlongBottom() {
        return 5;
    }
}
