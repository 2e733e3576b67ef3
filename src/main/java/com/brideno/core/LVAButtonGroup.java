package com.brideno.core;

import android.app.Activity;
import android.util.DisplayMetrics;

/** Sizes for the rows of action buttons on the detail screens. */
public class LVAButtonGroup {

    /** The window's {width, height} in pixels. */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
