/*
 * Maps a colour property name to a colour int. Four names go to dedicated getters, and
 * UNTHEMED_PRIMARY_ITEM is fixed white. TertiaryElevationHEX and every other name go through
 * GetPropertiesApp.color with two fallback hex values.
 */
package com.brideno.helper;

import android.graphics.Color;

/** The redesigned screens' colours by app property name. */
public class V2GetColorPropertiesApp {
    public static int getColor(String key) {
        // A null key throws here, as any switch on a null String does.
        switch (key) {
            case "PrimaryItemHEX":
                return GetPropertiesApp.getPrimaryItemHEX();
            case "HighlightHEX":
                return GetPropertiesApp.getHighlightHEX();
            case "BackgroundHEX":
                return GetPropertiesApp.getColorScheme();
            case "SecondaryItemHEX":
                return GetPropertiesApp.getSecondaryItemHEX();
            case "TertiaryElevationHEX":
                return GetPropertiesApp.color(key, "#E0E0E0", "#2C2C2C");
            case "UNTHEMED_PRIMARY_ITEM":
                // text on a highlight-coloured button, whatever the theme
                return Color.WHITE;
            default:
                // Unknown keys still resolve, with "#212121" or "#FFFFFF" as the fallbacks handed
                // to GetPropertiesApp.color.
                return GetPropertiesApp.color(key, "#212121", "#FFFFFF");
        }
    }
}
