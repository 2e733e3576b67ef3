package com.brideno.config;

import com.brideno.core.LVATabUtilities;

public class LoginConfig {

    /** Pivotshare customers sign in with their email alone; every other source also asks for the password. */
    public static boolean passwordRequiredForLogin() {
        return !"Pivotshare".equalsIgnoreCase(LVATabUtilities.getDataSource());
    }
}
