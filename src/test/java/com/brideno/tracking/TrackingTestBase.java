package com.brideno.tracking;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.helper.DataProvider;
import com.brideno.helper.SharedPreferences;
import com.brideno.player.PlayerTestBase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/** The app started with scheduling and tracking on; the customer's events on the server. */
abstract class TrackingTestBase extends PlayerTestBase {

    protected void startSignedIn(String customerId, String... properties) {
        startApp();
        DataProvider.getProvider().setWatchedEvents(null);
        for (String property : properties) {
            LVATabUtilities.appProperties.put(property, "1");
        }
        SharedPreferences.setAutoPlay(LVATabUtilities.context, false);
        SharedPreferences.saveAccessToken("token-" + customerId);
        Utilities.saveExternalCustomerID(customerId);
    }

    static List<JsonObject> events(String customerId) {
        try {
            JsonArray array = new JsonParser().parse(http("GET", "sample/customers/" + customerId + "/events", null))
                    .getAsJsonObject().getAsJsonArray("events");
            List<JsonObject> list = new ArrayList<>();
            array.forEach(e -> list.add(e.getAsJsonObject()));
            return list;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
