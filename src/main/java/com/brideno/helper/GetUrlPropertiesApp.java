/*
 * Each getter returns one app property's text as it is. Nothing here parses it or supplies a
 * default, so an unset property gives whatever getAppProperty returns for that key.
 */
package com.brideno.helper;

import com.brideno.core.LVATabUtilities;

/** Web addresses the catalogue's app properties give. */
public class GetUrlPropertiesApp {
    public static String getPrivacyPolicy() {
        return LVATabUtilities.getAppProperty("PrivacyPolicyURL");
    }

    public static String getTermsAndConditionsLink() {
        return LVATabUtilities.getAppProperty("TermsAndConditionsURL");
    }

    public static String getUrlResetPassword() {
        return LVATabUtilities.getAppProperty("ResetPasswordURL");
    }

    public static String getUrlSupport() {
        return LVATabUtilities.getAppProperty("AppSupportURL");
    }
}
