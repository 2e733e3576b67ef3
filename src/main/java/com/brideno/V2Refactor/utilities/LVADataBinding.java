package com.brideno.V2Refactor.utilities;

import android.widget.TextView;

import androidx.databinding.BindingAdapter;

import com.brideno.helper.V2GetColorPropertiesApp;
import com.brideno.refactor.font.FontHandler;

/** Binding adapters the V2 layouts use: a colour named by its app property and a font style. */
public class LVADataBinding {

    @BindingAdapter("v2Color")
    public static void setColor(TextView textView, String v2ColorKey) {
        textView.setTextColor(V2GetColorPropertiesApp.getColor(v2ColorKey));
    }

    @BindingAdapter("v2Font")
    public static void setTextFont(TextView textView, int fontStyle) {
        FontHandler.setupFontV2(textView, fontStyle);
    }
}
