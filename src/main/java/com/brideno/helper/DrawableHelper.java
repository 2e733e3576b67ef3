/*
 * Builds rectangle GradientDrawable backgrounds in code: one filled with a caller-given color and
 * one outlined.
 */
package com.brideno.helper;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.brideno.core.LVATabUtilities;

public class DrawableHelper {

    /**
     * The radius is passed straight to setCornerRadius, so it is in pixels, not dp.
     */
    public static GradientDrawable getRectangleDrawable(int radius, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }

    /**
     * Has a transparent fill, a 1dp stroke in the app's normal text color and 4dp corners, all
     * converted to pixels for the current screen.
     */
    public static Drawable getRect() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(LVATabUtilities.dpToPx(1), GetPropertiesApp.getTextNormal());
        gradientDrawable.setColor(Color.TRANSPARENT);
        gradientDrawable.setCornerRadius(LVATabUtilities.dpToPx(4));
        return gradientDrawable;
    }
}
