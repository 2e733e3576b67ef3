/*
 * The Gson-filled sign-in result: customer id, email, name and access token, read through getters
 * only. Any field the server leaves out stays null, and callers must check it before use.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;

/** The signed-in customer; what the customer owns is asked for separately. */
public class LoginResponse {
    @SerializedName("CustomerId") private String customerId;
    @SerializedName("Email") private String email;
    @SerializedName("Name") private String name;
    @SerializedName("AccessToken") private String accessToken;

    public String getCustomerId() {
        return customerId;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
