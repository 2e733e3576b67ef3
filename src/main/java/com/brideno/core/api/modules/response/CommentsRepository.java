package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An item's comments as the server gives them, or an error code (an ErrorComment code) with an
 * empty list.
 */
public class CommentsRepository {
    @SerializedName("Comments")
    private List<Comment> comments;
    @SerializedName("Total")
    private int totalComments;
    private transient int errorType;

    public static CommentsRepository error(int errorType) {
        CommentsRepository repository = new CommentsRepository();
        repository.errorType = errorType;
        return repository;
    }

    public List<Comment> getComments() {
        if (comments == null) {
            comments = new ArrayList<>();
        }
        return comments;
    }

    /** 0 when the comments loaded. */
    public int getErrorType() {
        return errorType;
    }

    public int getTotalComments() {
        return totalComments;
    }
}
