/*
 * Passport request credentials; Gson sends each field under its own name.
 */
package com.brideno.core.api.modules.body;

public class PostPassportBody {
    public String app_id;
    public String data_source;
    public String username;
    public String password;
}
