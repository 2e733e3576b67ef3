package com.brideno.core.api.modules.response;

import java.util.List;

/** Answer to a completion: the customer's events, the new one included. */
public class MarkVideoAsCompleteResponse {
    public List<WatchedResponse> events;
}
