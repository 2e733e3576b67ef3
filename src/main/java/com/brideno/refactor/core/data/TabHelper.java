package com.brideno.refactor.core.data;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.helper.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Reads of a tab the lists share. */
public class TabHelper {

    /** The tab's medium thumbnail, its source image otherwise; "" for no tab. */
    public static String getMediumThumbnail(Tab tab) {
        if (tab == null) {
            return "";
        }
        return tab.getMediumThumbnail().isEmpty() ? Config.getThumbnailURI(tab.getThumbnailSource()) : Config.getThumbnailURI(tab.getMediumThumbnail());
    }

    /** Kajabi product tabs (templates 39 and 40). */
    public static class KajabiProductHelper {
        /** Each Kajabi product tab's id with its items. */
        public static Map<String, List<TabItem>> getTabItemMap() {
            Map<String, List<TabItem>> map = new HashMap<>();
            for (Tab tab : LVATabUtilities.vidAppTabs.values()) {
                if (tab.getTemplateId().equals("39") || tab.getTemplateId().equals("40")) {
                    map.put(tab.getTabId(), tab.getItemList());
                }
            }
            return map;
        }
    }
}
