package com.brideno.react;

import android.os.Bundle;
import android.text.TextUtils;

import com.brideno.core.LVAFragment;
import com.brideno.core.Tab;

import java.util.Arrays;
import java.util.List;

/**
 * With the RN-migration flag on, a tab whose screen is a plain list of its items (the default and
 * "Collection Details" templates) opens the React Native "CollectionScreen" instead.
 */
public class TabHelper {
    private static final List<String> NATIVE_TEMPLATES = Arrays.asList(
            "4", "5", "17", "18", "19", "21", "22", "25", "30", "31", "33", "34", "39", "40", "41", "47");

    public static LVAFragment getSupportedRNScreen(Tab tab, String extra) {
        if (tab == null || NATIVE_TEMPLATES.contains(tab.getTemplateId())) {
            return null;
        }
        String tabType = tab.getTabProperty("TabType", "");
        if (tabType.equalsIgnoreCase("downloads") || tabType.equalsIgnoreCase("my downloads")) {
            return null;
        }
        Bundle props = new Bundle();
        props.putString("TabId", tab.getTabId());
        props.putString("template", !TextUtils.isEmpty(extra) ? extra : tab.getTemplateName());
        return ReactScreen.newInstance("CollectionScreen", props);
    }
}
