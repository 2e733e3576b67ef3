package com.brideno.core.api.modules.body;

/** A "watched" event sent when a video is marked complete. */
public class MarkVideoAsCompleteBody {
    public String itemParentId;
    public String itemId;
    public String itemType;
    public String dataSource;
    public String sourceId;
    public String eventType;
    public String eventDate;
    public String userTimeZone;
    public String courseId;
}
