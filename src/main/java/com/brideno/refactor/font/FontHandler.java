package com.brideno.refactor.font;

import android.graphics.Typeface;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;

/**
 * The app's text styles. The family is the app property "FontFamily" (a system family such as
 * "sans-serif" or "serif"); the style number picks the weight: 1, 3, 4 and 9 bold, 2 and 6 medium,
 * 11 light, the rest regular.
 */
public class FontHandler {

    public static Typeface getTypeface(int style) {
        String family = LVATabUtilities.getAppProperty("FontFamily", "sans-serif");
        switch (style) {
            case 1:
            case 3:
            case 4:
            case 9:
                return Typeface.create(family, Typeface.BOLD);
            case 2:
            case 6:
                return Typeface.create(family + "-medium", Typeface.NORMAL);
            case 11:
                return Typeface.create(family + "-light", Typeface.NORMAL);
            default:
                return Typeface.create(family, Typeface.NORMAL);
        }
    }

    public static void setupFont(TextView textView, int style) {
        if (textView != null) {
            textView.setTypeface(getTypeface(style));
        }
    }

    /** The redesigned screens use the same styles. */
    public static void setupFontV2(TextView textView, int style) {
        setupFont(textView, style);
    }

    /** Body text. */
    public static void setupFontForRest(TextView textView) {
        setupFont(textView, 0);
    }
}
