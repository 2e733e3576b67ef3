/*
 * Returns the display width and height in pixels from the context's resources, which follow the
 * orientation at the moment of the call.
 */
package com.brideno.helper;

import android.content.Context;

/** The screen's size in pixels. */
public class Device {
    public static int getWidthDevice(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightDevice(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
