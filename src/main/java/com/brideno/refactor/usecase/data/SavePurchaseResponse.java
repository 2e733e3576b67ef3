/*
 * The server's answer to a saved purchase: Gson fills the three fields from the annotated JSON
 * keys, and any key missing from the answer leaves its getter returning null.
 */
package com.brideno.refactor.usecase.data;

import com.google.gson.annotations.SerializedName;

public class SavePurchaseResponse {
    @SerializedName("SourceCustomerId") private String sourceCustomerId;
    @SerializedName("Email") private String email;
    @SerializedName("AccessToken") private String accessToken;

    public String getSourceCustomerId() {
        return sourceCustomerId;
    }

    public String getEmail() {
        return email;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
