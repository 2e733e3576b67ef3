package com.brideno.core.api.modules.response;

import java.util.List;

/** The customer's watched and scheduled events. */
public class EventsResponse {
    public List<WatchedResponse> events;
}
