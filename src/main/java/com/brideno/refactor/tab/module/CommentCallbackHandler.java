package com.brideno.refactor.tab.module;

import com.brideno.core.api.modules.response.CommentsRepository;

/**
 * The screen that shows an item's comments: it gets the loaded comments and pads its list while
 * the comment input box shows.
 */
public interface CommentCallbackHandler {
    void onUpdatePaddingBottomForListComment(int paddingBottom);

    void onRevertPaddingBottomForListComment(int paddingBottom);

    void onUpdateComments(CommentsRepository comments, int total);
}
