package com.brideno.core;

/** Where the app's own server is: the one setting the tests and the start point at the server. */
public class IntegrationVidApp {
    /** Base URL of the server, ending with "/"; "" reaches nothing. */
    public static String apiBaseURL = "";
    /** Sent as the "x-api-key" header. */
    public static String apiKey = "";
}
