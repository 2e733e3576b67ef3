/*
 * Builds the input box once in the constructor, attaches it at the bottom of the given root when
 * that root is a ViewGroup, and listens to the tab layout. refreshInbox is the one place that
 * decides visibility and reports the box's measured height to the callback as list padding; it
 * runs on each tab selection and whenever a subclass calls it. Reply mode lives in replyTo
 * together with its label and cancel button. onDestroyView undoes both attachments and has to be
 * called when the screen's view goes away.
 */
package com.brideno.refactor.tab.module;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.adapter.CommentItem;
import com.brideno.core.details_video.views.LVATabLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * The comment input box at the bottom of a screen. It shows while the comments tab (the tab
 * layout's special tab) is selected and writing is allowed, pads the comment list by its height,
 * and hands a written text, with the comment it replies to, to onSendComment.
 */
public abstract class CommentInboxHandler implements TabLayout.OnTabSelectedListener {

    /**
     * CommentHandler implements this by entering reply mode for the given comment.
     */
    public interface ReplyListener {
        void onReplyListener(CommentItem item);
    }

    protected final CommentCallbackHandler callback;
    protected final LVATabLayout tabLayout;
    /**
     * Null when the given root is not a ViewGroup; the box is then built but never added, and is
     * measured against a width of 0.
     */
    private ViewGroup root;
    private final View inbox;
    private final EditText input;
    private final TextView replyLabel;
    protected CommentItem replyTo;

    protected CommentInboxHandler(View root, LVATabLayout tabLayout, CommentCallbackHandler callback) {
        this.callback = callback;
        this.tabLayout = tabLayout;
        Context context = root.getContext();
        // Inflated without a parent, so its layout parameters come from bottomParams, matching
        // whatever container kind the root is.
        inbox = LayoutInflater.from(context).inflate(R.layout.layout_comment_inbox, null, false);
        input = inbox.findViewById(R.id.edt_comment);
        input.setHint(LVATabUtilities.getLocalizedString(R.string.write_a_comment));
        replyLabel = inbox.findViewById(R.id.reply_to);
        inbox.findViewById(R.id.btn_cancel_reply).setOnClickListener(v -> setReplyTo(null));
        inbox.findViewById(R.id.btn_send_comment).setOnClickListener(v -> {
            // Blank or whitespace-only text is ignored; the box is only emptied when a subclass
            // calls clearInput.
            String text = input.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                onSendComment(text, replyTo);
            }
        });
        // Hidden until refreshInbox decides otherwise.
        inbox.setVisibility(View.GONE);
        if (root instanceof ViewGroup) {
            this.root = (ViewGroup) root;
            this.root.addView(inbox, bottomParams(this.root));
        }
        if (tabLayout != null) {
            tabLayout.addOnTabSelectedListener(this);
        }
    }

    /**
     * Each container kind takes its own LayoutParams class: coordinator, frame and relative
     * layouts get a bottom anchor, while any other root gets LinearLayout params and the box is
     * appended as its last child.
     */
    private static ViewGroup.LayoutParams bottomParams(ViewGroup root) {
        int w = ViewGroup.LayoutParams.MATCH_PARENT, h = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (root instanceof CoordinatorLayout) {
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(w, h);
            params.gravity = Gravity.BOTTOM;
            return params;
        } else if (root instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(w, h, Gravity.BOTTOM);
        } else if (root instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            return params;
        }
        return new LinearLayout.LayoutParams(w, h);
    }

    /** Whether the box may show: the item takes comments from this user. */
    protected abstract boolean canWrite();

    protected abstract void onSendComment(String text, CommentItem replyTo);

    protected void setReplyTo(CommentItem item) {
        replyTo = item;
        // The reply label and the cancel button show only in reply mode.
        replyLabel.setVisibility(item == null ? View.GONE : View.VISIBLE);
        inbox.findViewById(R.id.btn_cancel_reply).setVisibility(item == null ? View.GONE : View.VISIBLE);
        if (item != null) {
            // Shows the localized reply word followed by the target's name.
            replyLabel.setText(String.format("%s %s", LVATabUtilities.getLocalizedString(R.string.cmt_reply), item.getName()));
            input.requestFocus();
            // Focusing the input and opening the keyboard lets the user type the reply right away.
            keyboard().showSoftInput(input, 0);
        }
    }

    /** After a sent comment: the box empties and leaves reply mode. */
    protected void clearInput() {
        input.setText("");
        setReplyTo(null);
        keyboard().hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    private InputMethodManager keyboard() {
        return (InputMethodManager) inbox.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Shows or hides the box for the selected tab and pads or unpads the list. */
    protected void refreshInbox() {
        // Shown only when all three hold: a tab layout exists, the item allows writing, and the
        // selected tab is the special one.
        boolean show = tabLayout != null && canWrite()
                && tabLayout.getSelectedTabPosition() == tabLayout.getPositionSpecialTab();
        inbox.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // The box may not have been laid out yet, so it is measured here at the root's width
            // with free height; a box measuring 56 px tall yields a list padding of 56.
            inbox.measure(View.MeasureSpec.makeMeasureSpec(root == null ? 0 : root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            callback.onUpdatePaddingBottomForListComment(inbox.getMeasuredHeight());
        } else {
            callback.onRevertPaddingBottomForListComment(0);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        refreshInbox();
    }

    /**
     * Only selection needs handling, since selecting any other tab also runs refreshInbox, which
     * hides the box.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Without removing the listener, the tab layout would keep calling this handler after its
     * screen is gone.
     */
    public void onDestroyView() {
        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(this);
        }
        if (root != null) {
            root.removeView(inbox);
        }
    }
}
