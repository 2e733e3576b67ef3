package com.brideno.helper;

import com.brideno.core.LVATabUtilities;

/** Feature switches, read from the catalogue's app properties ("1" = on). */
public class ConditionUsingFeature {

    private static boolean isOn(String key) {
        return LVATabUtilities.getAppProperty(key).equals("1");
    }

    /** Content screens are the React Native ones. */
    public static boolean isRNMigrationContentScreens() {
        return isOn("RNMigrationContentScreens");
    }

    /** Purchase and login screens are the React Native ones too. */
    public static boolean isEnablePurchaseLoginFromRN() {
        return isOn("PurchaseLoginFromRN");
    }

    public static boolean allowInputUserNameOrEmailIntoEmailBoxForLogInScreen() {
        return isOn("AllowUserNameLogin");
    }

    /** Onboarding exists when the OnboardingScreens property holds more than an empty list. */
    public static boolean allowOnBoardScreen() {
        return LVATabUtilities.getAppProperty("OnboardingScreens").length() > 2;
    }

    public static boolean allowResetPassword() {
        return isOn("AllowResetPassword");
    }

    public static boolean allowSendCompletedVideoRequest() {
        return isOn("SendCompletedVideoRequest");
    }

    public static boolean allowUseTermsScreen() {
        return isOn("TermsScreen");
    }

    /** Kajabi apps sign in with a passport request. */
    public static boolean authenticatePassportRequest() {
        return LVATabUtilities.getDataSource().equals("Kajabi");
    }

    public static boolean displayMarkAsCompleteOnVideoDetail(String videoId) {
        return isOn("DisplayMarkAsComplete") && LVATabUtilities.vidAppVideos.containsKey(videoId);
    }

    public static boolean isDarkColorScheme() {
        return LVATabUtilities.getAppProperty("ColorScheme").equalsIgnoreCase("Dark");
    }

    public static boolean isDisplayButtonsBellowImage() {
        return LVATabUtilities.getAppProperty("ItemDetailsView").equals("ButtonsBelowImage");
    }

    public static boolean isOpenSupportOrFAQViaBrowser() {
        return isOn("OpenSupportViaBrowser");
    }

    public static boolean isSetupMux() {
        return isOn("MuxAnalytics");
    }

    public static boolean isShowAudioSpeed() {
        return isOn("ShowAudioSpeed");
    }

    public static boolean isShowVideoSpeed() {
        return isOn("ShowVideoSpeed");
    }

    public static boolean isShowScheduleIconInSideDetailVideoScreen() {
        return GetPropertiesApp.supportsSchedulingAndTracking() && isOn("ShowScheduleIcon");
    }
}
