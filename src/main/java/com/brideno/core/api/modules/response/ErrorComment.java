package com.brideno.core.api.modules.response;

import com.brideno.core.adapter.CommentItem;

/**
 * A placeholder row; its code is its view type: 10005 loading, 10003 offline, 1007 sign in,
 * 10004 be the first, 10006 failed to load.
 */
public class ErrorComment extends CommentItem {
    private final int code;

    public ErrorComment(int code) {
        this.code = code;
    }

    @Override
    public int getTypeComment() {
        return code;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getTextComment() {
        return "";
    }

    @Override
    public String getUrlThumbnail() {
        return "";
    }

    @Override
    public String getDateComment() {
        return "";
    }

    @Override
    protected String getFormatDateForUsreen() {
        return "";
    }
}
