/*
 * setupItemDetail chooses between an inline collapsible text and an About tab (a WebView for HTML,
 * a TextView otherwise) and records the choice in segment. The display and expand methods check
 * segment afterward. displayAboutTab shows or hides the tab content. updateStatusIvExpand,
 * handleScroll and the saved-state methods expand or collapse the inline text. onPause, onResume,
 * onDestroy and goBack pass screen events to the WebView. The root given to instance must contain
 * all four views looked up in the constructor.
 */
package com.brideno.core.details_video.handler.itemDetailView;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.core.details_video.views.ExpandableTextView;
import com.brideno.core.details_video.views.LVATabLayoutDetailVideoState;
import com.brideno.helper.EditContentHtmlSpannableString;
import com.brideno.helper.GetPropertiesApp;

import java.util.List;

/**
 * How a detail screen shows the description, chosen by the app property "ItemDetailsView":
 * "PlainText" (default) under the title, expanded by a tap on the title; "Segment" in an About tab;
 * "V2" opens the V2 detail screen instead.
 */
public class ItemDetailsViewHandler {
    private static final String SEGMENT = "Segment";
    private static final String V2 = "V2";
    private static final String KEY_EXPANDED = "item_detail_expanded";

    private final String about;
    private final ExpandableTextView description;
    private final ImageView ivExpand;
    private final WebView webAbout;
    private final View textAbout;
    private boolean segment;

    private ItemDetailsViewHandler(ViewGroup root, String about) {
        // Null becomes empty and surrounding whitespace is trimmed, so later code uses
        // about.isEmpty() to mean there is no text to show.
        this.about = about == null ? "" : about.trim();
        description = root.findViewById(R.id.expandable_description);
        ivExpand = root.findViewById(R.id.iv_expand_description);
        webAbout = root.findViewById(R.id.web_about_tab);
        textAbout = root.findViewById(R.id.nested_text_tab);
    }

    public static ItemDetailsViewHandler instance(ViewGroup root, String about) {
        return new ItemDetailsViewHandler(root, about);
    }

    public static boolean isV2DetailScreen() {
        // Null-safe: with no properties loaded, or with any other value, the V2 screen is not
        // used.
        return LVATabUtilities.appProperties != null && V2.equals(LVATabUtilities.appProperties.get("ItemDetailsView"));
    }

    private static boolean isHtml(String text) {
        // A rough test for markup: "Line<br>two" counts as HTML, while "a < b" does not. It
        // decides between the WebView and plain text.
        return text.contains("</") || text.contains("<br") || text.contains("<p");
    }

    public void setupItemDetail(ViewGroup root, Video video, String itemDetailsView, List<LVATabLayoutDetailVideoState> tabs) {
        // The About tab is used only when it is requested and there is text. An empty description
        // falls to the inline branch's check, which hides both inline views.
        segment = SEGMENT.equals(itemDetailsView) && !about.isEmpty();
        int textColor = GetPropertiesApp.getTextNormal();
        if (segment || about.isEmpty()) {
            description.setVisibility(View.GONE);
            ivExpand.setVisibility(View.GONE);
        } else {
            description.setText(isHtml(about) ? Html.fromHtml(about) : about);
            description.setTextColor(textColor);
            // Starts collapsed on each setup, with the icon set to its closed state to match.
            description.collapse();
            description.setVisibility(View.VISIBLE);
            ivExpand.setVisibility(View.VISIBLE);
            ivExpand.setOnClickListener(v -> updateStatusIvExpand());
            CustomizedAppProperty.setIconExpand(ivExpand, false);
        }
        if (segment) {
            if (isHtml(about)) {
                webAbout.setBackgroundColor(Color.TRANSPARENT);
                String html = EditContentHtmlSpannableString.finalHtmlFixScreen(about, LVATabUtilities.getAppProperty("FontFamily", "sans-serif"),
                        14, String.format("#%06X", 0xFFFFFF & textColor)).toString();
                webAbout.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            } else {
                TextView text = textAbout.findViewById(R.id.text_about_tab);
                text.setText(about);
                text.setTextColor(textColor);
            }
        }
        // Both About views start hidden until displayAboutTab(true) is called.
        displayAboutTab(false);
    }

    public boolean isSegmentItemDetail() {
        return segment;
    }

    public void displayAboutTab(boolean show) {
        boolean html = isHtml(about);
        // At most one of the two views is visible, chosen by the same HTML test used in setup.
        webAbout.setVisibility(segment && show && html ? View.VISIBLE : View.GONE);
        textAbout.setVisibility(segment && show && !html ? View.VISIBLE : View.GONE);
    }

    /** A tap on the title opens or closes the plain description. */
    public void updateStatusIvExpand() {
        // Ignored in tab mode or when there is no text, where the inline views are hidden.
        if (segment || about.isEmpty()) {
            return;
        }
        setExpanded(!description.isExpanded());
    }

    private void setExpanded(boolean expanded) {
        if (expanded) {
            description.expand();
        } else {
            description.collapse();
        }
        // The icon is updated together with the text, so the two never show different states.
        CustomizedAppProperty.setIconExpand(ivExpand, expanded);
    }

    /** With the header pinned (scrolling off) the description stays closed so it cannot fill the screen. */
    public void handleScroll(boolean scrollingOff) {
        if (scrollingOff && !segment && !about.isEmpty()) {
            setExpanded(false);
        }
    }

    public void onPause() {
        webAbout.onPause();
    }

    public void onResume() {
        webAbout.onResume();
    }

    public void onDestroy() {
        webAbout.stopLoading();
    }

    /** Back first goes back inside the About page when it followed a link. */
    public boolean goBack() {
        // Returns true only when the WebView is showing and has history; otherwise the caller
        // handles Back itself.
        if (webAbout.getVisibility() == View.VISIBLE && webAbout.canGoBack()) {
            webAbout.goBack();
            return true;
        }
        return false;
    }

    public void onSaveInstanceState(Bundle outState) {
        // Tab mode always saves false, so a restore never expands a hidden inline description.
        outState.putBoolean(KEY_EXPANDED, !segment && description.isExpanded());
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_EXPANDED) && !TextUtils.isEmpty(about)) {
            setExpanded(true);
        }
    }
}
