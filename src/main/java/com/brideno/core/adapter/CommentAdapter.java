package com.brideno.core.adapter;

import com.brideno.core.IItem;
import com.brideno.core.R;
import com.brideno.core.api.modules.response.Comment;

import java.util.List;

/**
 * The comment rows of the video detail screen's Comments tab and a collection's Comments page.
 */
public class CommentAdapter extends BaseCommentsAdapter {

    public CommentAdapter(List<Comment> comments, IItem item) {
        super(comments, item);
    }

    @Override
    protected int getReplyCommentLayout() {
        return R.layout.item_response_video;
    }

    @Override
    protected int getRootCommentLayout() {
        return R.layout.item_comment_video;
    }
}
