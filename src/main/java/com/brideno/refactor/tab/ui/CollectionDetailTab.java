/*
 * Shows one collection tab, looked up by id in LVATabUtilities.vidAppTabs, as a ViewPager of child
 * fragments with an optional tab strip and thumbnail. onViewCreated finds the views and calls
 * setupContent, which fills the pager adapter and tab strip from the tab's flags and its template
 * name; the adapter is attached to the ViewPager only later, in setupView, once the base class has
 * seen the enter animation finish. A CommentHandler reports comment data and padding back through
 * the CommentCallbackHandler methods, which pass them on to the comment fragment. While attached,
 * a receiver for the unlock-videos broadcast reloads either the whole fragment or just the
 * comments.
 */
package com.brideno.refactor.tab.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;
import com.brideno.browse.AboutDetailDataFragment;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.core.api.modules.response.ErrorComment;
import com.brideno.core.details_video.CommentDetailFragment;
import com.brideno.core.details_video.ResourceCollectionFragment;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.fragment.SubNavChildCollectionOrVideoFragment;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.tab.adapter.CollectionDetailPagerAdapter;
import com.brideno.refactor.tab.module.CommentCallbackHandler;
import com.brideno.refactor.tab.module.CommentHandler;

public class CollectionDetailTab extends BaseCompleteAnimationListenerFragment implements CommentCallbackHandler {

    private ViewPager viewPager;
    private CollectionDetailPagerAdapter pagerAdapter;
    private LVATabLayout tabLayout;
    /**
     * Number of pages added with a visible strip; setupViewPager uses it as the offscreen page
     * limit.
     */
    private int numberItemTabs;

    /**
     * Set only when the tab has comments; every callback checks it for null first.
     */
    private CommentDetailFragment commentCollectionFragment;

    private CommentHandler commentHandler;

    public static CollectionDetailTab newInstance(String tabID) {
        Bundle args = new Bundle();
        args.putString("TabId", tabID);
        CollectionDetailTab fragment = new CollectionDetailTab();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The "template_name" argument overrides the tab's own template in getTemplateName and
     * getCollectionOrVideoFragment.
     */
    public static CollectionDetailTab newInstance(String tabID, String templateName) {
        CollectionDetailTab fragment = newInstance(tabID);
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
            fragment.setArguments(args);
        }
        args.putString("template_name", templateName);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_collection_detail_tab;
    }

    private void setupContent(Tab LVATab, View presentView) {
        boolean tabVisibility = hasTabLayout(LVATab);
        //set title for tabs
        pagerAdapter = new CollectionDetailPagerAdapter(getChildFragmentManager());

        // Reset because setupContent runs again for each newly created view.
        numberItemTabs = 0;

        String tabId = getTabId();

        if (tabVisibility) {
            String titleCollectionsFragment;

            // Items only, or items and video together, use the collections label; video only uses
            // the video label; neither uses the localized videos_label string.
            if (LVATab.isItems() && !LVATab.isContainVideo()) {
                titleCollectionsFragment = Utilities.getCollectionsScreenCollectionsLabel();
            } else if (!LVATab.isItems() && LVATab.isContainVideo()) {
                titleCollectionsFragment = Utilities.getCollectionsScreenVideoLabel();
            } else if (LVATab.isItems() && LVATab.isContainVideo()) {
                titleCollectionsFragment = Utilities.getCollectionsScreenCollectionsLabel();
            } else {
                titleCollectionsFragment = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.videos_label));
            }

            SubNavChildCollectionOrVideoFragment lvaFragment = getCollectionOrVideoFragment(LVATab);
            // The collection or video page is always the first page and is added selected.
            addTab(titleCollectionsFragment, lvaFragment, true);

            numberItemTabs++;

            tabLayout.setVisibility(View.VISIBLE);
            // Links the strip to the pager while the pager still has no adapter; the adapter is
            // set only in setupView.
            setupTabLayout();

            //About tab
            if (LVATab.hasAboutTab()) {
                String aboutTabTitle = Utilities.getCollectionsScreenAboutLabel();
                // numberItemTabs is already 1 at this point, so this tab is added unselected.
                addTab(aboutTabTitle, AboutDetailDataFragment.newInstance(LVATab.getDescription()), numberItemTabs == 0);
                numberItemTabs++;
            }

            //Resource
            if (LVATab.hasResources()) {
                String tabTitle = Utilities.getVideoDetailsScreenResourcesLabel();
                addTab(tabTitle, ResourceCollectionFragment.newInstance(tabId), numberItemTabs == 0);
                numberItemTabs++;
            }

            //Comment tab
            if (LVATab.hasComments()) {
                // The comments label gets a "..." suffix, so a label of "Comments" becomes
                // "Comments...".
                String commentTabTitle = String.format("%s%s", Utilities.getVideoDetailsScreenCommentsLabel(), "...");
                commentCollectionFragment = CommentDetailFragment.newInstance("collection", tabId);

                // Gets the root view, the tab, the strip and this fragment; its updates come back
                // through the CommentCallbackHandler methods below.
                commentHandler = new CommentHandler(presentView, LVATab, tabLayout, this);

                commentCollectionFragment.setListener(commentHandler);

                addTab(commentTabTitle, commentCollectionFragment, true);

                // Gets the comment page's index before the count is incremented, for example 2
                // when the collection page and About precede it.
                tabLayout.setPositionSpecialTab(numberItemTabs);
                numberItemTabs++;
            }
        } else {
            // Without a strip, the single page has an empty title and numberItemTabs stays 0;
            // ViewPager raises an offscreen limit of 0 to its minimum of 1.
            pagerAdapter.add(getCollectionOrVideoFragment(LVATab), "");
            tabLayout.setVisibility(View.GONE);
        }

        setupThumbnail(LVATab, presentView);
    }

    /**
     * With a limit equal to the page count, for example 3 for collection, About and Comments,
     * every page stays alive while page 0 is shown.
     */
    private void setupViewPager(int numberItemTab, ViewPager viewPager, CollectionDetailPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(numberItemTab);
        viewPager.setCurrentItem(0);
    }

    protected SubNavChildCollectionOrVideoFragment getCollectionOrVideoFragment(Tab LVATab) {
        Bundle args = getArguments();
        if (args != null) {
            String templateName = args.getString("template_name");
            if (!TextUtils.isEmpty(templateName)) {
                return SubNavChildCollectionOrVideoFragment.newInstance(LVATab.getTabId(), templateName);
            }
        }
        return SubNavChildCollectionOrVideoFragment.newInstance(LVATab.getTabId());
    }

    private void setupTabLayout() {
        if (tabLayout != null && viewPager != null) {
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    private void setupThumbnail(Tab LVATab, View view) {
        final ImageView thumbnail = view.findViewById(R.id.thumbnail);
        if (!this.isShowThumbnail(LVATab)) {
            thumbnail.setVisibility(View.GONE);
        } else {
            // Uses the "medium" thumbnail; an empty URL hides the image instead of loading it.
            String url = LVATab.getThumbnailURI("medium");
            if (!TextUtils.isEmpty(url)) {
                thumbnail.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(url)
                        .centerCrop()
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Hides the image on failure; returning false leaves Glide's own
                                // failure handling in place.
                                thumbnail.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(thumbnail);
            } else {
                thumbnail.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Exact, case-sensitive match against four template names; any other template hides the
     * thumbnail.
     */
    private boolean isShowThumbnail(Tab LVATab) {
        String layoutType = getTemplateName(LVATab);
        if (layoutType.equals("Videos (Collection Details Large Thumbnail No Button)") ||
                layoutType.equals("Videos (Collection Details Large Thumbnail With Button)") ||
                layoutType.equals("Videos (Collection Details Small Thumbnail)") ||
                layoutType.equals("Videos (Collection Details Horizontal Scroll)")) {
            return true;
        }
        return false;
    }

    private TabLayout.Tab addTab(String title, LVAFragment fragment, boolean selected) {
        // Adds the strip tab and the adapter page together so their indexes stay in step; returns
        // null and adds nothing if either is missing.
        if (tabLayout != null && pagerAdapter != null) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(title);
            pagerAdapter.add(fragment, title);
            tabLayout.addTab(tab);
            return tab;
        }
        return null;
    }

    /**
     * A strip is shown only for the four thumbnail templates and only when there is at least one
     * extra page (About, Comments or Resources); otherwise the pager holds a single page with no
     * strip.
     */
    private boolean hasTabLayout(Tab LVATab) {
        String layoutType = getTemplateName(LVATab);
        if (layoutType.equals("Videos (Collection Details Large Thumbnail No Button)") ||
                layoutType.equals("Videos (Collection Details Large Thumbnail With Button)") ||
                layoutType.equals("Videos (Collection Details Small Thumbnail)") ||
                layoutType.equals("Videos (Collection Details Horizontal Scroll)")) {
            if (LVATab.hasAboutTab() || LVATab.hasComments() || LVATab.hasResources()) {
                return true;
            }
        }
        return false;
    }

    protected String getTemplateName(Tab LVATab) {
        Bundle args = getArguments();
        if (args != null) {
            String templateName = args.getString("template_name");
            if (!TextUtils.isEmpty(templateName)) {
                return templateName;
            }
        }
        // Returns "" for a null tab so the equals checks in callers never see null.
        return LVATab != null ? LVATab.getTemplateName() : "";
    }


    @Override
    protected void setupView() {
        // Both fields are still null when onViewCreated returned early or the layout had no strip,
        // in which case nothing is attached.
        if (viewPager != null && pagerAdapter != null) {
            setupViewPager(numberItemTabs, viewPager, pagerAdapter);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String tabId = getTabId();
        Tab LVATab = LVATabUtilities.vidAppTabs.get(tabId);

        // An id missing from vidAppTabs leaves the view empty, with no pager or strip set up.
        if (LVATab == null) {
            return;
        }

        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);
        View layoutScrollView = view.findViewById(R.id.scroll_view);
        if (layoutScrollView != null) {
            layoutScrollView.setBackgroundColor(GetPropertiesApp.getColorScheme());
        }

        // setupContent runs only when the layout has a tab strip, because it adds tabs and changes
        // the strip's visibility.
        if (tabLayout != null) {
            tabLayout.setUnderlineColor(GetPropertiesApp.getSubNavUnderlineHEX());

            setupContent(LVATab, view);
        }
    }

    public void registerUnlockOrLockVideos() {
        // The receiver object is reused across attaches; only the unlock-videos action is listened
        // for.
        if (notificationUnlockVideos == null) {
            notificationUnlockVideos = new UnlockOrLockVideos();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brideno.core.UNLOCKVIDEOS");
        if (getContext() != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    getContext().registerReceiver(notificationUnlockVideos, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    getContext().registerReceiver(notificationUnlockVideos, intentFilter, LVAConstants.RECEIVER_PERMISSION, null);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void unregisterUnlockOrLockVideos() {
        // The field is not cleared afterwards, so the next attach registers the same receiver
        // object again.
        if (notificationUnlockVideos != null && getContext() != null) {
            try {
                getContext().unregisterReceiver(notificationUnlockVideos);
            } catch (Exception ex) {
            }
        }
    }

    private UnlockOrLockVideos notificationUnlockVideos;

    @Override
    public void onUpdatePaddingBottomForListComment(int paddingBottom) {
        if (commentCollectionFragment != null) {
            commentCollectionFragment.updatePaddingBottomForInboxComment(paddingBottom);
        }
    }

    @Override
    public void onRevertPaddingBottomForListComment(int paddingBottom) {

    }

    @Override
    public void onUpdateComments(CommentsRepository response, int total) {
        if (commentCollectionFragment != null) {
            // An error type of 0 shows the comments; any other value is wrapped in an ErrorComment
            // and shown as an error.
            if (response.getErrorType() == 0) {
                commentCollectionFragment.updateComments(response.getComments());
            } else {
                ErrorComment errorComment = new ErrorComment(response.getErrorType());
                commentCollectionFragment.updateErrorComments(errorComment);
            }
        }
    }

    public class UnlockOrLockVideos extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tabId = getTabId();
            Tab lvaTab = LVATabUtilities.vidAppTabs.get(tabId);

            if (lvaTab == null) {
                return;
            }

            if (intent.getAction() != null && intent.getAction().equals("com.brideno.core.UNLOCKVIDEOS")) {
                // A tab that shows only purchased content is rebuilt as a whole through the
                // navigator; otherwise only the comment data is reloaded.
                if (lvaTab.isOnlyDisplayPurchasedContent()) {
                    TabLayoutNavigator.refreshFragment(CollectionDetailTab.this);
                    return;
                }
                if (commentCollectionFragment != null) {
                    commentCollectionFragment.refeshData();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Called after super.onAttach, so getContext is available for registration.
        registerUnlockOrLockVideos();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterUnlockOrLockVideos();
    }

    @Override
    public void onDestroyView() {
        // Releases the comment handler, which was given this view in setupContent, before the base
        // class clears its set-up flag.
        if (commentHandler != null) {
            commentHandler.onDestroyView();
        }
        super.onDestroyView();
    }
}
