/*
 * Comment adapter that uses the video comment layouts and its own palette: after the base styling
 * it recolors the date and the reply label and gives the comment body a rounded, colored
 * background.
 */
package com.brideno.core.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.api.modules.response.Comment;
import com.brideno.helper.V2GetColorPropertiesApp;

import java.util.List;

public class V2CommentAdapter extends BaseCommentsAdapter {

    public V2CommentAdapter(List<Comment> comments, IItem item) {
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

    @Override
    protected void setupViewViewHolder(TextView replyView, TextView labelContent, TextView nameView, TextView dateView,
                                   View contentView, ImageView moreView, View.OnClickListener listener) {
        // The base call must run first because it sets textColor on every text; the two color
        // calls below would otherwise be overwritten.
        super.setupViewViewHolder(replyView, labelContent, nameView, dateView, contentView, moreView, listener);
        dateView.setTextColor(V2GetColorPropertiesApp.getColor("SecondaryItemHEX"));
        replyView.setTextColor(V2GetColorPropertiesApp.getColor("HighlightHEX"));
        // contentView is null when the layout has no contentCmt view, and then no background is
        // set.
        if(contentView != null){
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(V2GetColorPropertiesApp.getColor("TertiaryElevationHEX"));
            // getDimension returns the resource in pixels, ready for setCornerRadius.
            drawable.setCornerRadius(LVATabUtilities.context.getResources().getDimension(R.dimen.corner_comment_item));
            contentView.setBackground(drawable);
        }
    }
}
