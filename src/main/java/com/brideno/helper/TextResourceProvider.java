package com.brideno.helper;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

/** Texts the catalogue may customise. */
public class TextResourceProvider {

    /** " video" / " videos", with the leading space that separates it from the count before it. */
    public static String getLabelCollectionVideos(boolean plural) {
        return " " + LVATabUtilities.getLocalizedString(plural ? R.string.label_videos : R.string.label_video);
    }

    public static String getCustomWatchedVideoAlertText() {
        String text = LVATabUtilities.getAppProperty("CustomWatchedVideoAlertText");
        return TextUtils.isEmpty(text) ? LVATabUtilities.getLocalizedString(R.string.marked_as_complete) : text;
    }
}
