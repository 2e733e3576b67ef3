/*
 * Fetches the translation table and stores it whole as LVATabUtilities.localizedStrings, replacing
 * the previous one; JSON nulls become "" through toStringMap, and any other value becomes its
 * text.
 */
package com.brideno.refactor.usecase.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.usecase.base.GettingObjectResponseUseCase;

import org.json.JSONObject;

import java.util.Map;

/** Loads the translations (English text → shown text) into LVATabUtilities.localizedStrings. */
public class GettingLocalizedStringsUseCase extends GettingObjectResponseUseCase<Map<String, String>> {

    @Override
    protected int getTimeOutRequest() {
        return 15000;
    }

    @Override
    protected Map<String, String> parseData(JSONObject response) {
        Map<String, String> strings = CatalogueParser.toStringMap(response);
        LVATabUtilities.localizedStrings = strings;
        return strings;
    }
}
