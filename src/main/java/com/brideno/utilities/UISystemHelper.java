/*
 * Switches an activity's window into or out of immersive full screen, and locks or releases its
 * orientation. Each method ignores a null activity.
 */
package com.brideno.utilities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

/** Full-screen mode and the screen's rotation. */
public class UISystemHelper {

    public static void hideSystemUI(Activity activity) {
        if (activity == null) {
            return;
        }
        // Sticky immersive mode lets a swipe bring the bars back briefly before they hide again.
        // The three LAYOUT flags lay content out as if the bars were gone, so it does not jump
        // when they appear.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public static void showSystemUI(Activity activity) {
        if (activity == null) {
            return;
        }
        // Setting only LAYOUT_STABLE replaces every flag set above, which brings both bars back.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** Keeps the current orientation. */
    public static void preventRotateScreen(Activity activity) {
        if (activity != null) {
            // LOCKED keeps whatever rotation the screen has right now.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
    }

    /** Rotates with the device as the user's setting allows. */
    public static void followRotateUserSetting(Activity activity) {
        if (activity != null) {
            // USER follows the sensor only as far as the user's rotation setting allows.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }
}
