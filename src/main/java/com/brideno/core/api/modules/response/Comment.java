/*
 * A Gson-mapped server comment that fills the ICommentItem row contract for the adapters. The
 * parent id decides the row type, and replies arrive nested in the root's responses.
 */
package com.brideno.core.api.modules.response;

import com.brideno.core.adapter.CommentItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment from the server. A root comment carries its replies; a reply has a parent id.
 */
public class Comment extends CommentItem {
    @SerializedName("Id")
    private String id;
    @SerializedName("ParentId")
    private String parentId;
    @SerializedName("Name")
    private String name;
    @SerializedName("Text")
    private String text;
    @SerializedName("Avatar")
    private String avatar;
    @SerializedName("Date")
    private String date;
    @SerializedName("Responses")
    private List<Comment> responses;

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public List<Comment> getResponses() {
        // Created empty on first read so callers can loop over the replies without a null check.
        if (responses == null) {
            responses = new ArrayList<>();
        }
        return responses;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTextComment() {
        return text;
    }

    @Override
    public String getUrlThumbnail() {
        return avatar;
    }

    @Override
    public int getTypeComment() {
        // A null or "" parent id gives root type 10001; any other value, e.g. "42", gives reply
        // type 10002.
        return parentId == null || parentId.isEmpty() ? 10001 : 10002;
    }

    @Override
    public String getDateComment() {
        return date;
    }

    @Override
    protected String getFormatDateForUsreen() {
        // The pattern that the inherited formatter uses to parse the raw date; the Z is matched as
        // a literal letter.
        return "yyyy-MM-dd'T'HH:mm:ss'Z'";
    }
}
