/*
 * Most colour getters go through color(), which reads an app property, adds a missing "#", parses
 * it, and falls back to a light or dark default chosen by isDark. Several getters are aliases that
 * share a base colour's property. Switches are on only for the exact value "1". The version
 * getters read the installed package through the shared context and return 0 or "" when it can't
 * be found. The purchase body map is parsed fresh from the CustomURL property on each call.
 */
package com.brideno.helper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app's look and switches, read from the catalogue's app properties. Colours are hex without
 * "#"; a missing or bad one falls back to the light or dark default of the colour scheme.
 */
public class GetPropertiesApp {
    /** The catalogue's ColorScheme is "Dark"; set when the app properties load. */
    public static boolean isDark;

    private static String myLibraryMainTab;
    private static String comunityMainTab;
    private static String myVideoMainTab;

    /**
     * "1E88E5" and "#1E88E5" give the same colour, and surrounding spaces are trimmed first. "zz"
     * becomes "#zz", which parseColor rejects, so the default is used; an empty property goes
     * straight to the default. isDark is read on each call, so the fallback follows the scheme at
     * call time.
     */
    static int color(String key, String light, String dark) {
        String value = LVATabUtilities.getAppProperty(key).trim();
        if (!value.isEmpty()) {
            try {
                return Color.parseColor(value.startsWith("#") ? value : "#" + value);
            } catch (IllegalArgumentException ignored) {
                // a bad colour falls back to the default
            }
        }
        return Color.parseColor(isDark ? dark : light);
    }

    /**
     * Only the exact text "1" counts; "true" or "on" read as off.
     */
    private static boolean isOn(String key) {
        return LVATabUtilities.getAppProperty(key).equals("1");
    }

    //region colours
    /** The screens' background. */
    public static int getColorScheme() {
        return color("BackgroundHEX", "#FFFFFF", "#121212");
    }

    /**
     * Aliases share the base property. Changing BackgroundHEX changes getColorScheme,
     * getBackgroundHex and getBackgroundDescription together, and PrimaryItemHEX drives
     * getTextNormal and getColorText the same way.
     */
    public static int getBackgroundHex() {
        return getColorScheme();
    }

    public static int getHighlightHEX() {
        return color("HighlightHEX", "#1E88E5", "#64B5F6");
    }

    public static int getPrimaryItemHEX() {
        return color("PrimaryItemHEX", "#212121", "#FFFFFF");
    }

    public static int getSecondaryItemHEX() {
        return color("SecondaryItemHEX", "#757575", "#BDBDBD");
    }

    public static int getSecondaryElevationHEX() {
        return color("SecondaryElevationHEX", "#F2F2F2", "#1E1E1E");
    }

    public static int getTextNormal() {
        return getPrimaryItemHEX();
    }

    public static int getColorText() {
        return getPrimaryItemHEX();
    }

    public static int getBackgroundDescription() {
        return getColorScheme();
    }

    public static int getBackgroundNavBar() {
        return color("NavBarBackgroundHEX", "#FFFFFF", "#1E1E1E");
    }

    public static int getNavBarHighlight() {
        return color("NavBarHighlightHEX", "#212121", "#FFFFFF");
    }

    public static int getSubNavUnderlineHEX() {
        return color("SubNavUnderlineHEX", "#1E88E5", "#64B5F6");
    }

    public static int getBackgroundColorLabelRunningTime() {
        // Both defaults are black with alpha 0x99 (153 of 255), the same 60% as
        // getTransparentLabel60, but this one can be overridden by the property.
        return color("RunningTimeBackgroundHEX", "#99000000", "#99000000");
    }

    public static int getTextColorLabelRunningTime() {
        return color("RunningTimeTextHEX", "#FFFFFF", "#FFFFFF");
    }

    /** A black label at 60% opacity. */
    public static int getTransparentLabel60() {
        // 153 of 255 gives the 60% alpha; unlike the getters above, this colour is fixed and never
        // read from the properties.
        return Color.argb(153, 0, 0, 0);
    }

    public static int getBgWorkoutButton() {
        return getHighlightHEX();
    }

    public static int getBackGroundColorItemCollection() {
        return getSecondaryElevationHEX();
    }

    public static int getCustomPlayButtonColor() {
        return color("CustomPlayButtonHEX", "#FFFFFF", "#FFFFFF");
    }
    //endregion

    //region versions
    public static int getCurrentVersionApp() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo() {
        try {
            // Looks up the app's own package through the shared context. Only
            // NameNotFoundException is turned into null, which the callers above map to 0 or "".
            return LVATabUtilities.context.getPackageManager().getPackageInfo(LVATabUtilities.context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Below this version code the app suggests an update. */
    public static int getMinimumSuggestedAppVersion() {
        try {
            // The value is trimmed, then parsed. An empty or non-numeric value gives 0, which no
            // positive version code is below.
            return Integer.parseInt(LVATabUtilities.getAppProperty("MinimumSuggestedAndroidVersion").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    //endregion

    public static String getAddToPlayListLabel() {
        String label = LVATabUtilities.getAppProperty("CustomVideoAddPlaylistLabel");
        // An empty property falls back to the localized default label.
        return TextUtils.isEmpty(label) ? LVATabUtilities.getLocalizedString(R.string.add_to_playlist) : label;
    }

    /** The "CustomURL" property (a JSON object) sent along with a purchase, or null. */
    public static Map<String, String> getAllCustomUrlForBody() {
        String text = LVATabUtilities.getAppProperty("CustomURL");
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // {"a":"x","b":2} gives a→"x" and b→"2", because optString turns each value into text.
            // Text that isn't a JSON object gives null, the same as an empty property.
            JSONObject object = new JSONObject(text);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    //region switches
    public static boolean isCalendarHideMarkCompletePreviously() {
        return isOn("CalendarHideMarkCompletePreviously");
    }

    public static boolean isHideItemStampsForCollection() {
        return isOn("HideItemStampsForCollection");
    }

    public static boolean isHideItemStampsForVideo() {
        return isOn("HideItemStampsForVideo");
    }

    public static boolean sendProgressTrackingUpdates() {
        return isOn("SendProgressTrackingUpdates");
    }

    public static boolean showReportComment() {
        return isOn("ShowReportComment");
    }

    /**
     * Also gates ConditionUsingFeature's schedule icon, together with ShowScheduleIcon.
     */
    public static boolean supportsSchedulingAndTracking() {
        return isOn("SupportsSchedulingAndTracking");
    }
    //endregion

    //region titles of the special main tabs (null = the default title)
    public static void setMyLibraryMainTab(String title) {
        myLibraryMainTab = title;
    }

    public static void setComunityMainTab(String title) {
        comunityMainTab = title;
    }

    public static void setMyVideoMainTab(String title) {
        myVideoMainTab = title;
    }
    //endregion
}
