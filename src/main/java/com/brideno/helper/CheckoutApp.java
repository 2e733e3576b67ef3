package com.brideno.helper;

import android.text.TextUtils;

/** The customer's session. */
public class CheckoutApp {
    /** Signed in while the server's access token is stored. */
    public static boolean loggedIn() {
        return !TextUtils.isEmpty(SharedPreferences.getAccessToken());
    }
}
