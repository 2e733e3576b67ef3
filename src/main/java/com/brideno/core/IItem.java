package com.brideno.core;

/** What the lists, comments and search read from a tab or a video. */
public interface IItem {
    boolean isPublished();

    String getDescription();

    String getType();

    String getDataSource();

    String getItemId();

    String getSourceId();

    boolean isAccessibleInApp();

    String getTag();

    String getTitle();

    boolean canWriteComments();
}
