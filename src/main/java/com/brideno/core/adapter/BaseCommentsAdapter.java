/*
 * Feeds a RecyclerView with a flat list of comment rows: each server Comment is followed by its
 * responses, and a single status row can stand in for loading, no connection, failed load, no
 * comments or sign-in required. Callers build the adapter with the raw list (null means the data
 * hasn't arrived), then call updateData, updateError or addItemAtFirst; storeComments keeps the
 * last list passed in so refreshData can rebuild the rows. Each row's getTypeComment value picks
 * its view holder in onCreateViewHolder. Subclasses supply the root and reply layouts and may
 * restyle rows through setupViewViewHolder; reply taps go to the ReplyListener and report taps
 * open a bottom sheet.
 */
package com.brideno.core.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.Comment;
import com.brideno.core.api.modules.response.ErrorComment;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.V2GetColorPropertiesApp;
import com.brideno.refactor.customView.ReportCommentBottomSheet;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.tab.module.CommentInboxHandler;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseCommentsAdapter extends RecyclerView.Adapter<BaseCommentsAdapter.ViewHolder> {
    /**
     * Static, so it is shared by every instance; each constructor reloads it from the primary item
     * color, and setupViewViewHolder applies it when a row view is built.
     */
    private static int textColor;
    /**
     * Rows actually displayed: roots with their replies, or one status item. getItemCount and
     * getItemViewType read it directly, and the constructor always sets it, so it is never null
     * afterwards.
     */
    protected List<CommentItem> comments;
    /**
     * Last list handed to initCommentData; refreshData replays it.
     */
    protected List<Comment> storeComments;
    private IItem item;
    /**
     * Receives the row whose reply button was tapped; while it is null, reply taps do nothing.
     */
    private CommentInboxHandler.ReplyListener listener;

    /**
     * Replaces all rows with the one error row and redraws; storeComments is left alone, so
     * refreshData brings the previous comments back.
     */
    public void updateError(ErrorComment errorComment){
        if(comments != null){
            comments.clear();
        }else {
            comments = new ArrayList<>();
        }
        comments.add(errorComment);
        notifyDataSetChanged();
    }

    public void updateData(List<Comment> comments) {
        initCommentData(comments);
        notifyDataSetChanged();
    }

    /**
     * Does nothing until a list has been given to updateData or the constructor, because
     * updateError never sets storeComments.
     */
    public void refreshData() {
        if (storeComments != null)
            updateData(storeComments);
    }

    /**
     * A null list means the comments haven't arrived: the single row shows loading when online, or
     * the no-connection message otherwise. This path skips the sign-in check that initCommentData
     * makes.
     */
    public BaseCommentsAdapter(List<Comment> comments, IItem item) {
        if(comments == null){
            this.comments = new ArrayList<>();
            if(LVATabUtilities.isConnected()){// connected: show loading state
                this.comments.add(new ErrorComment(10005));
            }else {// no internet connection
                this.comments.add(new ErrorComment(10003));
            }
        }else {
            initCommentData(comments);
        }
        // Loaded after the rows are built; it is only read when view holders are created, which
        // happens later.
        textColor = V2GetColorPropertiesApp.getColor("PrimaryItemHEX");
        this.item = item;
    }

    private void initCommentData(List<Comment> comments) {
        // The list is kept by reference, not copied; the Kajabi reversal in initData works on a
        // copy, so this list keeps the server's order.
        storeComments = comments;
        if (this.comments == null) {
            this.comments = new ArrayList<>();
        } else
            this.comments.clear();
        // Sign-in is checked before the data, so a signed-out user sees only the sign-in row even
        // when comments exist; a null or empty list gives the no-comments row.
        if (!Utilities.userIsSignedIn()) {
            this.comments.add(new ErrorComment(1007));
        } else if (comments == null || comments.isEmpty()) {
            this.comments.add(new ErrorComment(10004));
        } else {
            initData(comments);
        }
    }

    private void initData(List<Comment> comments) {
        // With Kajabi the roots are shown in reverse while each root's replies keep their order:
        // roots [A, B] become B, B's replies, A, A's replies.
        if (LVATabUtilities.getDataSource().equals("Kajabi")) {
            // A copy is reversed, so storeComments keeps its order and refreshData shows the same
            // order again.
            comments = new ArrayList<>(comments);
            Collections.reverse(comments);
        }
        expand(comments);
    }

    public void setListener(CommentInboxHandler.ReplyListener listener) {
        this.listener = listener;
    }

    private boolean isCheckValidComment(List<Comment> comments) {
        return comments != null && comments.size() > 0 && Utilities.userIsSignedIn();
    }

    /**
     * Inserts at the top of the displayed rows only; storeComments is not touched, so a later
     * refreshData or updateData rebuilds without this row unless the caller's list also holds it.
     * If a status row is showing, it stays below the new comment.
     */
    public void addItemAtFirst(Comment comment) {
        if(comments == null)
            comments = new ArrayList<>();
        comments.add(0, comment);
        notifyItemInserted(0);
    }

    /**
     * Flattens roots and their replies: roots A (replies a1, a2) and B (none) become [A, a1, a2,
     * B], four rows. getResponses must return a non-null list, since addAll throws on null.
     */
    private void expand(List<Comment> comments) {
        if (this.comments == null) {
            this.comments = new ArrayList<>();
        } else {
            this.comments.clear();
        }
        for (Comment data : comments) {
            this.comments.add(data);
            this.comments.addAll(data.getResponses());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the item's getTypeComment value from getItemViewType. Status rows get their
        // text here, once, because their bind does nothing; 10001 and 10002 use the subclass root
        // and reply layouts, and any other value falls back to the root layout.
        switch (viewType) {
            case 10003:
                View view10003 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_error_comment, parent, false);
                String textLocalized = LVATabUtilities.getLocalizedString(R.string.no_internet_connection_);
                String textError = LVATabUtilities.getLocalizedString(R.string.error_try_again_later);
                String content = String.format("%s. %s", textLocalized, textError);
                return new ErrorViewHolder(view10003,content);
            case 10006:
                View view10006 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_error_comment, parent, false);
                String textLoadCommentHandle = LVATabUtilities.getLocalizedString(R.string.comments_failed_to_load);
                String  textErrorShow = LVATabUtilities.getLocalizedString(R.string.error_try_again_later);
                String contentLoad = String.format("%s. %s", textLoadCommentHandle, textErrorShow);
                return new ErrorViewHolder(view10006,contentLoad);
            case 10004:// no comments yet
                View view10004 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_error_comment, parent, false);
                String contentString = LVATabUtilities.getLocalizedString(
                        view10004.getResources().getString(R.string.the_first_person_comment));
                return new ErrorViewHolder(view10004, contentString);
            case 1007:// sign-in required
                View view1007 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_error_comment, parent, false);
                String contentSigIn = LVATabUtilities.getLocalizedString(
                        view1007.getResources().getString(R.string.sign_in_before_read_comment));
                return new ErrorViewHolder(view1007, contentSigIn);
            case 10005:
                View viewLoading = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_comment, parent, false);
                return new LoadingViewHolder(viewLoading);
            case 10001:
                View viewRootComment = LayoutInflater.from(parent.getContext()).
                        inflate(getRootCommentLayout(), parent, false);
                return new CommentViewHolder(viewRootComment);
            case 10002:
                View viewReplyComment = LayoutInflater.from(parent.getContext()).
                        inflate(getReplyCommentLayout(), parent, false);
                return new RespondViewHolder(viewReplyComment);
        }
        return new CommentViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(getRootCommentLayout(), parent, false));
    }

    protected abstract int getReplyCommentLayout();
    protected abstract int getRootCommentLayout();

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Status holders ignore this call; comment holders fill their views from the item.
        holder.bind(comments.get(position));
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        return comments.get(position).getTypeComment();
    }

    /**
     * Base holder for every row type; one onClick handles both report and reply taps by view id.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RoundedImageView ivAvatar;
        TextView labelName;
        TextView labelContent;
        TextView dateComment;
        TextView replyComment;

        /**
         * Used by the status holders: it looks up no views, so the fields stay null, which is why
         * those subclasses override bind with an empty body.
         */
        public ViewHolder(View itemView, boolean isError) {
            super(itemView);
        }

        /**
         * The layout must hold labelName, labelContent, ivAvatar, date_comment and reply_comment,
         * since they are used without null checks; contentCmt may be absent.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            labelName = itemView.findViewById(R.id.labelName);
            labelContent = itemView.findViewById(R.id.labelContent);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            ivAvatar.setOval(true);
            dateComment = itemView.findViewById(R.id.date_comment);
            replyComment = itemView.findViewById(R.id.reply_comment);
            View contentView = itemView.findViewById(R.id.contentCmt);
            ImageView moreView = itemView.findViewById(R.id.option_more);
            // Hidden with INVISIBLE so it still takes up its space, then nulled so
            // setupViewViewHolder neither tints it nor attaches the click handler.
            if (!GetPropertiesApp.showReportComment()) {
                moreView.setVisibility(View.INVISIBLE);
                moreView = null;
            }
            setupViewViewHolder(replyComment, labelContent, labelName, dateComment, contentView, moreView, this);
            // For Kajabi a tap anywhere on the row opens a dialog asking the user to use the
            // website; its button handler is empty and the press itself closes the dialog.
            if (LVATabUtilities.getDataSource().equals("Kajabi")) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sorry)))
                                .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.pls_use_the_website)))
                                .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).show();
                    }
                });

            }
        }

        /**
         * An empty name or text leaves whatever the view already shows; an empty thumbnail URL, or
         * a failed image load, shows the default avatar.
         */
        public void bind(CommentItem commentItem) {
            if (!TextUtils.isEmpty(commentItem.getName()))
                labelName.setText(commentItem.getName());
            if (!TextUtils.isEmpty(commentItem.getTextComment()))
                labelContent.setText(commentItem.getTextComment().trim());
            if (!TextUtils.isEmpty(commentItem.getUrlThumbnail())) {
                Glide.with(ivAvatar.getContext())
                        .load(commentItem.getUrlThumbnail())
                        .placeholder(R.drawable.ic_avt_default)
                        .error(R.drawable.ic_avt_default)
                        .into(ivAvatar);
            } else {
                ivAvatar.setImageDrawable(LVATabUtilities.context.getDrawable(R.drawable.ic_avt_default));
            }
            // The reply button appears only on root rows (10001) and only when the adapter's item
            // allows writing comments; reply rows and a null item hide it with GONE.
            if (commentItem.getTypeComment() == 10001
                    && item != null && item.canWriteComments()) {
                replyComment.setVisibility(View.VISIBLE);
                replyComment.setOnClickListener(this);
            } else {
                replyComment.setVisibility(View.GONE);
            }
            // CommentItem formats this per data source and returns an empty string when parsing
            // fails.
            dateComment.setText(commentItem.getDateTextComment());
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.option_more) {
                if (LVATabUtilities.mainActivity != null) {
                    // getAdapterPosition can be -1 while the adapter is updating, hence the range
                    // check.
                    int position = getAdapterPosition();
                    // As for a reply below, the position is range-checked first.
                    if (position < 0 || position >= comments.size()) {
                        return;
                    }
                    // This local name hides the outer item field, so the outer one is reached
                    // below as BaseCommentsAdapter.this.item.
                    CommentItem item = comments.get(position);
                    ReportCommentBottomSheet reportCommentBottomSheet =
                            ReportCommentBottomSheet.newInstance(item, BaseCommentsAdapter.this.item);
                    // A new sheet is built on each tap and shown through the main activity's
                    // fragment manager.
                    if (LVATabUtilities.mainActivity != null && !reportCommentBottomSheet.isAdded() )
                        reportCommentBottomSheet.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), reportCommentBottomSheet.getTag());
                }
            } else if (id == R.id.reply_comment) {
                int position = getAdapterPosition();
                if (position >= 0 && position < comments.size()) {
                    CommentItem item = comments.get(position);
                    if (listener != null)
                        listener.onReplyListener(item);
                }
            }
        }
    }

    /**
     * Shows the localized loading text with "..." appended; nothing changes on bind.
     */
    public class LoadingViewHolder extends ViewHolder {
        TextView textView;

        public LoadingViewHolder(View itemView) {
            super(itemView, true);
            textView = itemView.findViewById(R.id.text);
            String textLocalized = LVATabUtilities.getLocalizedString(textView.getResources()
                    .getString(R.string.loading_comment));
            textView.setText(textLocalized + "...");
            FontHandler.setupFont(textView, 9);
        }

        @Override
        public void bind(CommentItem commentItem) {
        }
    }

    /**
     * Its text is fixed at construction by onCreateViewHolder, and the icon is tinted with the
     * divider color.
     */
    public class ErrorViewHolder extends ViewHolder {
        TextView textView;
        ImageView imageView;

        public ErrorViewHolder(View itemView, String content) {
            super(itemView, true);
            textView = itemView.findViewById(R.id.text);
            textView.setText(content);
            imageView = itemView.findViewById(R.id.image);
            imageView.setColorFilter(itemView.getResources().getColor(R.color.color_divider));
            FontHandler.setupFont(textView, 9);
        }

        @Override
        public void bind(CommentItem commentItem) {
        }
    }

    /**
     * Adds nothing to the base; the layout, not the class, separates root rows from reply rows.
     */
    public class CommentViewHolder extends ViewHolder {
        public CommentViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class RespondViewHolder extends ViewHolder {
        public RespondViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Styles a comment row once, when its holder is created: the localized reply label, fonts, and
     * the shared textColor on all texts. Subclasses override it to restyle; contentView is passed
     * for them and the base ignores it. A null moreView means reporting is hidden.
     */
    protected void setupViewViewHolder(TextView replyView, TextView labelContent, TextView nameView, TextView dateView,
                                   View contentView, ImageView moreView, View.OnClickListener listener) {
        replyView.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.cmt_reply)));
        FontHandler.setupFont(replyView, 9);
        replyView.setTextColor(textColor);

        FontHandler.setupFont(labelContent, 9);
        labelContent.setTextColor(textColor);

        FontHandler.setupFont(nameView, 5);
        nameView.setTextColor(textColor);

        FontHandler.setupFont(dateView, 9);
        dateView.setTextColor(textColor);

        if(moreView != null) {
            moreView.setColorFilter(textColor);
            moreView.setOnClickListener(listener);
        }
    }
}
