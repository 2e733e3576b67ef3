/*
 * The passport the server issues, its id and expiry kept as the raw JSON strings. Missing keys
 * stay null, so a 202 answer may carry neither.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;

public class PassportResponse {
    @SerializedName("PassportId") private String passportId;
    @SerializedName("Expires") private String expires;

    public String getPassportId() {
        return passportId;
    }

    public String getExpires() {
        return expires;
    }
}
