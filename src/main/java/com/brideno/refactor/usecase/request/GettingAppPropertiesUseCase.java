/*
 * Fetches the app properties as a JSON object and publishes them as globals: the flat string map,
 * the dark-scheme flag, the set of preview item ids and the deep-link domains saved to
 * preferences. Each successful parse replaces the previous values entirely.
 */
package com.brideno.refactor.usecase.request;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.usecase.base.GettingObjectResponseUseCase;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

/** Loads the app properties into LVATabUtilities.appProperties (and what is derived from them). */
public class GettingAppPropertiesUseCase extends GettingObjectResponseUseCase<Map<String, String>> {

    @Override
    protected int getTimeOutRequest() {
        // 15000, shorter than the 20000 given to the tab and video loads.
        return 15000;
    }

    @Override
    protected Map<String, String> parseData(JSONObject response) {
        Map<String, String> properties = CatalogueParser.toStringMap(response);
        LVATabUtilities.appProperties = properties;
        // Only "Dark" in any letter case turns the dark scheme on; a missing key gives false.
        GetPropertiesApp.isDark = "Dark".equalsIgnoreCase(properties.get("ColorScheme"));
        String previewIds = properties.get("PreviewItemIds");
        LVATabUtilities.previewItems = TextUtils.isEmpty(previewIds)
                ? new HashSet<>() : new HashSet<>(Arrays.asList(previewIds.split("\\s*,\\s*")));
        SharedPreferences.saveDeeplinkDomains(LVATabUtilities.getAppProperty("DeepLinkingDefaultLinkDomain"),
                LVATabUtilities.getAppProperty("DeepLinkingAlternateLinkDomain"));
        return properties;
    }
}
