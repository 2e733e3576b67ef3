/*
 * Toggles a text view between a three-line limit with an end ellipsis and no line limit. expand
 * and collapse set the flag and the view together, so isExpanded reflects what is shown.
 */
package com.brideno.core.details_video.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A description that shows its first lines, ending in "…", until expanded. */
public class ExpandableTextView extends AppCompatTextView {
    private static final int COLLAPSED_LINES = 3;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpand(boolean expand) {
        // Changes only the flag; the line limit and ellipsis stay as they were until expand or
        // collapse is called.
        expanded = expand;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        setMaxLines(Integer.MAX_VALUE);
        setEllipsize(null);
    }

    public void collapse() {
        expanded = false;
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
