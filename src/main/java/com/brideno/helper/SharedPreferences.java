/*
 * Every value lives in one preferences file named after the package, opened with MODE_PRIVATE; a
 * null context falls back to the shared app context in LVATabUtilities. All writes go through put,
 * which picks the typed setter and saves with apply. apply makes a value visible to reads at once
 * while the disk write happens later. Getters return a default when a key is absent: "" for text,
 * -1 for quality, and a per-setting boolean.
 */
package com.brideno.helper;

import android.content.Context;

import com.brideno.core.LVATabUtilities;

/** The app's stored settings and the signed-in customer's session, in the package-named preferences. */
public class SharedPreferences {
    /**
     * The stored key names. Renaming one leaves values saved under the old name unread, because
     * reads use the new name.
     */
    private static final String ACCESS_TOKEN = "AccessToken";
    private static final String ALLOW_BACKGROUND_AUDIO = "AllowBackgroundAudio";
    private static final String AUTO_PLAY = "AutoPlay";
    private static final String CONTINUE_VIDEO_IN_BACKGROUND = "ContinueVideoInBackground";
    private static final String DOWNLOAD_VIA_WIFI = "DownloadViaWifi";
    private static final String NEW_NOTIFICATION = "ReceivedNewNotification";
    private static final String AVATAR = "Avatar";
    private static final String DEFAULT_QUALITY = "DefaultQuality";
    private static final String PASSWORD = "Password";
    private static final String USER_NAME = "UserName";
    private static final String DEEPLINK_DEFAULT_DOMAIN = "DeepLinkingDefaultLinkDomain";
    private static final String DEEPLINK_ALTERNATE_DOMAIN = "DeepLinkingAlternateLinkDomain";
    private static final String ID_VIDEO = "IdVideo";
    private static final String PASSPORT_ID = "PassportId";
    private static final String PASSPORT_EXPIRES = "PassportExpires";
    private static final String PASSPORT_STATUS = "PassportStatus";

    private static android.content.SharedPreferences prefs(Context context) {
        // Methods that pass null rely on LVATabUtilities.context being set. getAccessToken is the
        // only one that checks it first.
        Context c = context != null ? context : LVATabUtilities.context;
        return c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, Object value) {
        android.content.SharedPreferences.Editor editor = prefs(context).edit();
        // Booleans and Integers get typed entries, so getBoolean and getInt can read them back.
        // Everything else is stored as text, with null stored as "". Reading a key through a
        // getter of another type throws ClassCastException.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value == null ? "" : value.toString());
        }
        editor.apply();
    }

    //region session
    public static String getAccessToken() {
        // Returns "" while the shared context is unset instead of touching it, so
        // CheckoutApp.loggedIn reads false at that point.
        return LVATabUtilities.context == null ? "" : prefs(null).getString(ACCESS_TOKEN, "");
    }

    public static void saveAccessToken(String token) {
        // A null token is stored as "", which getAccessToken cannot tell apart from no token at
        // all.
        put(null, ACCESS_TOKEN, token);
    }

    public static String getUserName(Context context) {
        return prefs(context).getString(USER_NAME, "");
    }

    public static void saveUserName(Context context, String name) {
        put(context, USER_NAME, name);
    }

    public static String getPassword(Context context) {
        return prefs(context).getString(PASSWORD, "");
    }

    public static void storePassword(Context context, String password) {
        put(context, PASSWORD, password);
    }

    public static String getAvatar(Context context) {
        return prefs(context).getString(AVATAR, "");
    }

    public static String getPassportId() {
        return prefs(null).getString(PASSPORT_ID, "");
    }

    public static void setPassportId(String passportId) {
        put(null, PASSPORT_ID, passportId);
    }

    public static void setPassportExpires(String expires) {
        put(null, PASSPORT_EXPIRES, expires);
    }

    public static void setPassportStatus(int status) {
        // Stored as an int, while the other passport fields are text.
        put(null, PASSPORT_STATUS, status);
    }
    //endregion

    //region settings
    public static boolean getAllowBackgroundAudioSetting(Context context) {
        // Until saved, background audio and autoplay default to on, and background video and
        // Wi-Fi-only downloads default to off.
        return prefs(context).getBoolean(ALLOW_BACKGROUND_AUDIO, true);
    }

    public static void saveAllowBackgroundAudioSetting(Context context, boolean allow) {
        put(context, ALLOW_BACKGROUND_AUDIO, allow);
    }

    public static boolean getAutoPlayValue(Context context) {
        return prefs(context).getBoolean(AUTO_PLAY, true);
    }

    public static void setAutoPlay(Context context, boolean autoPlay) {
        put(context, AUTO_PLAY, autoPlay);
    }

    public static boolean getContinueVideoInBackgroundSetting(Context context) {
        return prefs(context).getBoolean(CONTINUE_VIDEO_IN_BACKGROUND, false);
    }

    public static void saveContinueVideoInBackgroundSetting(Context context, boolean value) {
        put(context, CONTINUE_VIDEO_IN_BACKGROUND, value);
    }

    public static boolean getDownloadViaWifiSetting(Context context) {
        return prefs(context).getBoolean(DOWNLOAD_VIA_WIFI, false);
    }

    public static void saveDownloadViaWifiSetting(Context context, boolean value) {
        put(context, DOWNLOAD_VIA_WIFI, value);
    }

    /** Index of the preferred video quality; -1 = automatic. */
    public static int getDefaultQuality(Context context) {
        return prefs(context).getInt(DEFAULT_QUALITY, -1);
    }

    public static void saveDefaultQuality(Context context, int index) {
        put(context, DEFAULT_QUALITY, index);
    }

    public static boolean isReceivedNewNotification(Context context) {
        return prefs(context).getBoolean(NEW_NOTIFICATION, false);
    }
    //endregion

    //region last played video and deeplink domains
    public static String getIdVideo() {
        return prefs(null).getString(ID_VIDEO, "");
    }

    public static void storeIdVideo(String videoId) {
        put(null, ID_VIDEO, videoId);
    }

    /** Kept from the last app properties, so a link that comes before they load is recognised. */
    public static void saveDeeplinkDomains(String defaultDomain, String alternateDomain) {
        // Two separate edits, each applied on its own, so the two domains are written one after
        // the other rather than in a single step.
        put(null, DEEPLINK_DEFAULT_DOMAIN, defaultDomain);
        put(null, DEEPLINK_ALTERNATE_DOMAIN, alternateDomain);
    }

    public static String getDeeplinkDefaultDomain() {
        return prefs(null).getString(DEEPLINK_DEFAULT_DOMAIN, "");
    }

    public static String getDeeplinkAlternateDomain() {
        return prefs(null).getString(DEEPLINK_ALTERNATE_DOMAIN, "");
    }
    //endregion
}
