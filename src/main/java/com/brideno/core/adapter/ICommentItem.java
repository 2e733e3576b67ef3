package com.brideno.core.adapter;

/**
 * One row of a comment list: a comment, a reply or a placeholder.
 */
public interface ICommentItem {
    String getName();

    String getTextComment();

    String getUrlThumbnail();

    /** 10001 root comment, 10002 reply; any other value is a placeholder code. */
    int getTypeComment();

    /** The date as the server sends it. */
    String getDateComment();

    /** The date as shown. */
    String getDateTextComment();
}
