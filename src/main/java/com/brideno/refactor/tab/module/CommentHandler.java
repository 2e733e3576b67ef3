/*
 * Adds the item-specific network side to the input box handler. Loading starts in the constructor,
 * and every load, whether it succeeds, fails or is skipped offline, goes through deliver, which
 * updates the comments tab's label, passes the repository to the screen and re-evaluates the box.
 * Sending posts to the item's comments URL or to a comment's replies URL and reloads on success.
 * All requests share one tag object, so onDestroyView can cancel whatever is still queued for this
 * screen.
 */
package com.brideno.refactor.tab.module;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brideno.core.IItem;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.core.adapter.CommentItem;
import com.brideno.core.api.modules.response.Comment;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.core.details_video.views.LVATabLayoutDetailVideoState;
import com.brideno.refactor.usecase.request.RequestUseCase;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Loads a video's or a collection's comments from the server and hands them to the screen; posts
 * the signed-in user's comments and replies, then loads the list again.
 */
public class CommentHandler extends CommentInboxHandler implements CommentInboxHandler.ReplyListener {
    private final IItem item;
    /**
     * A per-instance tag, so cancelAll only reaches this handler's requests and not those of other
     * screens on the same queue.
     */
    private final Object tag = new Object();

    public CommentHandler(View root, IItem item, LVATabLayout tabLayout, CommentCallbackHandler callback) {
        super(root, tabLayout, callback);
        this.item = item;
        // Runs after the super constructor has built the box; offline, deliver runs right here
        // inside the constructor, so the callback must already accept comments.
        loadComments();
    }

    /** The item's comments path: {appId}/comments/{video|collection}/{id}. */
    public static String commentsUrl(IItem item) {
        // For a Video with id N this gives base URL + appId + "/comments/video/N"; any item that
        // is not a Video is addressed as a collection.
        return IntegrationVidApp.apiBaseURL + LVATabUtilities.getAppId() + "/comments/"
                + (item instanceof Video ? "video" : "collection") + "/" + item.getItemId();
    }

    /** A JSON request with the app's headers (the signed-in customer's token among them). */
    public static JsonObjectRequest request(int method, String url, JSONObject body,
                                            Response.Listener<JSONObject> ok, Response.ErrorListener failed) {
        return new JsonObjectRequest(method, url, body, ok, failed) {
            @Override
            public Map<String, String> getHeaders() {
                return RequestUseCase.getDefaultHeaders();
            }
        };
    }

    private void loadComments() {
        if (!LVATabUtilities.isConnected()) {
            // Offline, no request is queued, but the screen still gets an error repository at
            // once.
            deliver(CommentsRepository.error(10003));
            return;
        }
        JsonObjectRequest request = request(Request.Method.GET, commentsUrl(item), null,
                response -> deliver(new Gson().fromJson(response.toString(), CommentsRepository.class)),
                error -> deliver(CommentsRepository.error(10006)));
        // Caching is off so the reload after a post returns the new comment rather than a stored
        // response.
        request.setShouldCache(false);
        request.setTag(tag);
        RequestUseCase.requestQueue().add(request);
    }

    private void deliver(CommentsRepository repository) {
        int position = tabLayout == null ? -1 : tabLayout.getPositionSpecialTab();
        // The tab label only changes after a successful load and when the special tab index lies
        // within the tab count, so a missing tab (-1) is skipped.
        if (repository.getErrorType() == 0 && position >= 0 && position < tabLayout.getTabCount()) {
            tabLayout.getTabAt(position).setText(LVATabLayoutDetailVideoState.COMMENT.setText(repository.getTotalComments()).getText());
        }
        callback.onUpdateComments(repository, repository.getTotalComments());
        refreshInbox();
    }

    @Override
    protected boolean canWrite() {
        return item.canWriteComments();
    }

    @Override
    public void onReplyListener(CommentItem comment) {
        setReplyTo(comment);
    }

    @Override
    protected void onSendComment(String text, CommentItem replyTo) {
        // A reply to a Comment goes to ".../{commentId}/replies"; a plain comment, or a reply
        // target that is not a Comment, posts to the item's URL itself.
        String url = commentsUrl(item) + (replyTo instanceof Comment ? "/" + ((Comment) replyTo).getId() + "/replies" : "");
        JSONObject body = new JSONObject();
        try {
            body.put("Text", text);
        } catch (JSONException e) {
            // The checked exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        JsonObjectRequest request = request(Request.Method.POST, url, body, response -> {
            // The box is cleared only on success, so a failed post keeps the text for another try;
            // the reload then brings the new comment in.
            clearInput();
            loadComments();
        }, error -> Toast.makeText(LVATabUtilities.context,
                LVATabUtilities.getLocalizedString(R.string.error_try_again_later), Toast.LENGTH_SHORT).show());
        request.setTag(tag);
        RequestUseCase.requestQueue().add(request);
    }

    @Override
    public void onDestroyView() {
        // Cancels pending loads and posts before the box is removed, so Volley delivers no
        // response to a screen whose view is gone.
        RequestUseCase.requestQueue().cancelAll(tag);
        super.onDestroyView();
    }
}
