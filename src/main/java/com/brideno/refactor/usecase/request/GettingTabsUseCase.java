/*
 * Fetches the array of tabs, parses each object with CatalogueParser.parseTab and publishes the
 * result, keyed by tab id, as LVATabUtilities.vidAppTabs.
 */
package com.brideno.refactor.usecase.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.refactor.usecase.base.GettingArrayResponseUseCase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.HashMap;

/** Loads every tab and collection, with their items, into LVATabUtilities.vidAppTabs. */
public class GettingTabsUseCase extends GettingArrayResponseUseCase<Map<String, Tab>> {

    @Override
    protected int getTimeOutRequest() {
        return 20000;
    }

    @Override
    protected Map<String, Tab> parseData(JSONArray response) {
        Map<String, Tab> tabs = new HashMap<>();
        // Non-object entries are skipped, and tabs whose id is empty are dropped because they
        // could not be looked up.
        for (int i = 0; i < response.length(); i++) {
            JSONObject json = response.optJSONObject(i);
            if (json == null) {
                continue;
            }
            Tab tab = CatalogueParser.parseTab(json);
            if (!tab.getTabId().isEmpty()) {
                // A repeated tab id keeps only the later tab in the array.
                tabs.put(tab.getTabId(), tab);
            }
        }
        // The map is replaced whole, so tabs absent from this response disappear from the global.
        LVATabUtilities.vidAppTabs = tabs;
        return tabs;
    }
}
