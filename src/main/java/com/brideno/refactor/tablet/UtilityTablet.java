package com.brideno.refactor.tablet;

import android.content.res.Resources;

/** Lists show one column on phones and more on wide screens. */
public class UtilityTablet {
    /** One column per 360dp of width, at least one. */
    public static int calculateNumberOfColumns(Resources resources) {
        return Math.max(1, resources.getConfiguration().screenWidthDp / 360);
    }
}
