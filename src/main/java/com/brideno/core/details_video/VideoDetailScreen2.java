/*
 * Builds an abstract video detail screen from the shared video cache in LVATabUtilities, with
 * subclasses supplying the layout, the video-specific play button setup and seeking. onCreateView
 * inflates the subclass layout and either builds the screen at once or, while the cache is empty,
 * shows a shimmer placeholder filled from the fragment arguments; a later broadcast then calls
 * setUpDetailScreen on the same view. setUpDetailScreen works out the up-next list from the
 * video's tab and registers each available section (chapters, resources, up next, comments, about)
 * in listTabTitle. setUpdateTabLayout then sorts those sections into tabs, and selecting a tab
 * swaps the adapter of the one shared RecyclerView. The play, preview and purchase paths all
 * branch on the same unlock rule: purchased or free product id, and playable.
 */
package com.brideno.core.details_video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.audio.BaseResourceAdapter;
import com.brideno.audio.RefactorResourceAdapter;
import com.brideno.core.Chapter;
import com.brideno.core.File;
import com.brideno.core.IntegrationPivotshare;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAButtonGroup;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.YouTubeFragment;
import com.brideno.core.adapter.BaseCommentsAdapter;
import com.brideno.core.adapter.CommentAdapter;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.core.api.modules.response.ErrorComment;
import com.brideno.core.details_video.handler.itemDetailView.ItemDetailsViewHandler;
import com.brideno.core.details_video.views.DownloadProgressBar;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.core.details_video.views.LVATabLayoutDetailVideoState;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ShowPurchaseScreenOnTopForSearchPageHandler;
import com.brideno.masterproject.PDFViewerFragment;
import com.brideno.refactor.customView.BottomSheetShowTSubtitleFragment;
import com.brideno.refactor.docx.DocxViewer;
import com.brideno.refactor.download.pdf.PDFDownloader;
import com.brideno.refactor.download.png.PhotoViewer;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.epub.EPubViewerActivity;
import com.brideno.refactor.exoPlayer.BaseVideoDetailScreenFragment;
import com.brideno.refactor.exoPlayer.CustomeFrameLayout;
import com.brideno.refactor.exoPlayer.IconGroupHandler;
import com.brideno.refactor.exoPlayer.PreviewVideoActivity;
import com.brideno.refactor.exoPlayer.VideoResourceActivity;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.refactor.exoPlayer.view.OptionPlaybackSpeedBottomSheet;
import com.brideno.refactor.exoPlayer.view.OptionQualityBottomSheet;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.tab.module.CommentCallbackHandler;
import com.brideno.refactor.tab.module.CommentHandler;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;
import com.brideno.utilities.SendBroadcast;
import com.brideno.watchlistAndFavorites.WatchlistAndFavoritesHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the listener interfaces for download deletion, the subtitle sheet, comments, clicks
 * and the quality and speed sheets, so each of those components calls back into this fragment
 * directly.
 */
public abstract class VideoDetailScreen2 extends BaseVideoDetailScreenFragment implements DownloadProgressBar.DeleteVideo, BottomSheetShowTSubtitleFragment.BottomSheetShowSubtitleListener, CommentCallbackHandler, View.OnClickListener, OptionQualityBottomSheet.OptionQualityBottomSheetListener, OptionPlaybackSpeedBottomSheet.OptionPlaybackSpeedBottomSheetListener {
    /**
     * Stays true until the first onResume and picks the longer 600 ms delay before the up-next
     * list is filled.
     */
    private boolean isFirst = true;
    /**
     * Changed through setFullScreen; the orientation request in setupAfterEndedAnimation is made
     * only while this is true.
     */
    private boolean isFullScreen = true;
    private CommentHandler commentHandler;
    protected ImageView thumbnail;
    protected ImageView playButton;
    private List<Chapter> chapters;
    protected CustomeFrameLayout layoutCollectionDetails;
    protected LinearLayout mainLayout;
    protected LinearLayout   group_icon_menu;
    /**
     * Holds the root view once setUpDetailScreen has run; null means the screen still shows the
     * shimmer placeholder, and onReceiveFormBroadcast uses that to decide whether to build or to
     * re-check the purchase.
     */
    protected ViewGroup fullScreenPreview;
    /**
     * The shimmer is stopped and both shimmer references are nulled in setUpDetailScreen, so the
     * placeholder is removed only once.
     */
    private ShimmerFrameLayout layout;
    private View shimmerContentView;
    /**
     * Read from the "ItemDetailsView" app property, with "PlainText" used when the property is
     * absent, and passed on to ItemDetailsViewHandler.
     */
    private String itemDetailsView;
    private LVATabLayout tabLayout;
    private RecyclerView recyclerView;
    /**
     * Sections to show as tabs; after setUpdateTabLayout sorts it, the index of each entry equals
     * the position of its tab, and onTabSelected and updateAboutAndChaptersButton rely on that
     * match.
     */
    private List<LVATabLayoutDetailVideoState> listTabTitle;
    private ItemDetailsViewHandler itemDetailsViewHandler;
    private ChaptersArrayAdapter2 chapterAdapter;
    private UpNextAdapter upNextAdapter;
    private BaseCommentsAdapter commentsAdapter;
    protected RefactorResourceAdapter resourceAdapter;
    private int descriptionFontHEX;
    protected IconGroupHandler iconGroupHandler;
    private WatchlistAndFavoritesHandler watchlistAndFavoritesHandler;
    protected ImageView ivClose;
    protected DownloadProgressBar ivDownload;
    protected TextView labelRunningTime;
    /**
     * Null means not yet computed for this instance; setUpDetailScreen fills it from the tab only
     * while it is null, and playUpNext narrows it or resets it to null.
     */
    protected List<Video> upNextVideosArray = null;
    /**
     * Unlock state recorded at the last setup, compared with the cached video's purchase flag when
     * a broadcast arrives.
     */
    private boolean isUnLock = false;
    protected OptionQualityBottomSheet optionQualityBottomSheet;
    protected OptionPlaybackSpeedBottomSheet optionPlaybackSpeedBottomSheet;

    protected String getVideoId() {
        // Returns "" when there are no arguments, so callers such as onDestroy treat an empty id
        // as "no video".
        return getArguments() != null ? getArguments().getString("VideoId") : "";
    }

    protected abstract int getLayoutId();

    @Override
    public void onReceiveFormBroadcast(Context context, Intent intent) {
        if (fullScreenPreview == null) {
            View view = getView();
            if (view != null)
                setUpDetailScreen(view);
        } else {
            // Once the screen exists, the data-completed broadcast needs no work; every other
            // action falls through to the purchase check.
            if (intent.getAction().equals("tab_video_data_completed")) return;
            Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
            if (video != null) {
                boolean isUnlock = video.isPurchased();
                // Example: the screen was built locked (isUnLock false), the user buys the video
                // and isPurchased becomes true, so the fragment is refreshed and rebuilt unlocked.
                if (isUnLock != isUnlock) {
                    FullScreenNavigator.refreshFragment(this);
                }
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, final int nextAnim) {
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
        if (anim == null && nextAnim != 0) {
            anim = AnimationUtils.loadAnimation(getContext(), nextAnim);
        }
        if (anim != null) {
            if (enter) {
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The listener can fire after the fragment has been detached, so
                        // attachment is checked here and again inside setupAfterEndedAnimation.
                        boolean isFragmentAttached = getActivity() != null;
                        setupAfterEndedAnimation(isFragmentAttached, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
            }
        }
        return anim;
    }

    /**
     * Requests the given orientation only when full-screen mode is on and the caller reports the
     * fragment as attached; the activity is null-checked again before it is used.
     */
    protected void setupAfterEndedAnimation(boolean isFragmentAttached, int screenOrientation) {
        if(isFullScreen && isFragmentAttached) {
            if (getActivity() != null) {
                getActivity().setRequestedOrientation(screenOrientation);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A non-empty video id stands in for the attachment flag here, so on destroy the
        // portrait-sensor orientation is requested again whenever an id was set and isFullScreen
        // is still true.
        boolean isFragmentAttached = !TextUtils.isEmpty(getVideoId());
        setupAfterEndedAnimation(isFragmentAttached, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (itemDetailsViewHandler != null){
            itemDetailsViewHandler.onPause();
        }
    }

    public Video getVideo() {
        return LVATabUtilities.vidAppVideos.get(getVideoId());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        descriptionFontHEX = GetPropertiesApp.getTextNormal();
        View view = inflater.inflate(getLayoutId(), container, false);
        // The cache already has videos, so the full screen can be built straight away;
        // setUpDetailScreen still returns early if this particular id is missing.
        if (LVATabUtilities.vidAppVideos != null && LVATabUtilities.vidAppVideos.size() > 0) {
            setUpDetailScreen(view);
        } else {
            // No cached data yet: only the close button and a shimmer placeholder are set up, and
            // the real build waits for onReceiveFormBroadcast.
            ViewGroup scrollView = view.findViewById(R.id.scroll_view);
            if (scrollView != null) {
                ImageView ivClose = view.findViewById(R.id.ivClose);
                if (ivClose != null) {
                    ivClose.setColorFilter(Color.WHITE);
                    ivClose.setOnClickListener(this);
                }
                // shimmer layout.
                shimmerContentView = inflater.inflate(R.layout.layout_shimmer_video_detail_screen, container, false);
                scrollView.addView(shimmerContentView);
                layout = shimmerContentView.findViewById(R.id.shimmer);
                layout.startShimmer();
                // The launching screen passes title, duration and thumbnail in the arguments; a
                // throwaway Video is built from them only to fill the placeholder and is never
                // stored in the cache.
                if (getArguments() != null) {
                    shimmerContentView.findViewById(R.id.content_shimmer).setBackgroundColor(GetPropertiesApp.getColorScheme());
                    String title = getArguments().getString("com.brideno.EXTRA_TITLE_VIDEO_DETAIL");
                    String duration = getArguments().getString("com.brideno.EXTRA_DURATION_VIDEO_DETAIL");
                    String thumb = getArguments().getString("com.brideno.EXTRA_THUMBNAIL_VIDEO_DETAIL");
                    Video video = new Video();
                    video.setDurationSeconds(duration);
                    video.setTitle(title);
                    video.setThumbnails( thumb);

                    view.findViewById(R.id.mainLinearLayout).setBackgroundColor(GetPropertiesApp.getBackgroundDescription());

                    ImageView thumbnail = view.findViewById(R.id.thumbnail);
                    Glide.with(LVATabUtilities.context)
                            .load(video.getThumbnailURI("medium"))
                            .centerCrop()
                            .into(thumbnail);
                    setupTitleView(shimmerContentView.findViewById(R.id.title_text), video);
                    setupLabelRunningTime(view.findViewById(R.id.labelRunningTime), video);
                }
            }
        }
        return view;
    }

    protected void setupSubtitle(Video video) {
        // The listener is attached whatever the outcome; the button is shown only when the video
        // has at least one subtitle file.
        ImageView btnSubtitle = fullScreenPreview.findViewById(R.id.btn_subtitle);
        btnSubtitle.setOnClickListener(this);
        List<File> videoSubtitles = video.getSubtitleFile();
        if (videoSubtitles != null && videoSubtitles.size() > 0) {
            btnSubtitle.setVisibility(View.VISIBLE);
        } else {
            btnSubtitle.setVisibility(View.GONE);
        }
    }

    /**
     * Returns without touching any view if the video is not cached, which leaves fullScreenPreview
     * null so that a later broadcast retries the build.
     */
    public void setUpDetailScreen(View view) {
        String videoId = getVideoId();
        Video video = getVideo();
        if (video == null) return;
        fullScreenPreview = (ViewGroup) view;
        // Stops and drops the placeholder left by onCreateView, so that when setup is reached
        // through the broadcast path the shimmer does not stay on top of the real content.
        if (layout != null) {
            layout.stopShimmer();
            layout = null;
        }
        // Removed shimmer layout after has data.
        ViewGroup scrollView = view.findViewById(R.id.scroll_view);
        if (scrollView != null && shimmerContentView != null) {
            scrollView.removeView(shimmerContentView);
            shimmerContentView = null;
        }
        // The video's own tab id wins; getTabId() is the fallback for videos that carry none.
        String tabId = !TextUtils.isEmpty(video.getTabId()) ? video.getTabId() : getTabId();
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        // Built once per instance: items after the current video in the tab's list, skipping
        // repeats of the current id, null videos and section headers.
        if (tab != null && upNextVideosArray == null) {
            upNextVideosArray = new ArrayList<>();
            List<TabItem> tabItemList = tab.getItemList();
            if (tabItemList != null && tabItemList.size() > 0) {
                boolean suitable = false;
                for (TabItem tabItem : tabItemList) {
                    // Example: the tab lists A, B (current), C (header), D, so the flag turns on
                    // at B and only D is added; items before the current video are never added.
                    if (suitable && !videoId.equals(tabItem.getChildId())) {
                        Video tmpVideo = tabItem.getVideo();
                        if (tmpVideo != null && !tmpVideo.isSectionHeader()) {
                            upNextVideosArray.add(tmpVideo);
                        }
                    }
                    if (videoId.equals(tabItem.getChildId())) {
                        suitable = true;
                    }
                }
            }
        }
        // Guarantees a non-null, possibly empty list when the tab is missing, so later code only
        // needs a size check.
        if (upNextVideosArray == null) {
            upNextVideosArray = new ArrayList<>();
        }
        this.chapters = video.getChapterList();
        int backgroundDescription = GetPropertiesApp.getBackgroundDescription();
        // The screen size array's second element, the height, is handed to the chapter adapter.
        int screenHeight = LVAButtonGroup.getScreenSize(LVATabUtilities.mainActivity)[1];
        itemDetailsView = LVATabUtilities.appProperties.get("ItemDetailsView");
        if (itemDetailsView == null) {
            itemDetailsView = "PlainText";
        }
        layoutCollectionDetails = fullScreenPreview.findViewById(R.id.layout_collection_details);
        mainLayout = fullScreenPreview.findViewById(R.id.mainLinearLayout);
        mainLayout.setVisibility(View.VISIBLE);
        // Goes through an overridable factory, so a subclass may supply its own handler or return
        // null, in which case the icon group steps at the end are skipped.
        iconGroupHandler = createIconGroupHandler(LayoutInflater.from(getContext()), fullScreenPreview, videoId);
        this.group_icon_menu = fullScreenPreview.findViewById(R.id.ln_group_icon);
        labelRunningTime = fullScreenPreview.findViewById(R.id.labelRunningTime);
        setupLabelRunningTime(labelRunningTime, video);
        thumbnail = fullScreenPreview.findViewById(R.id.thumbnail);
        RelativeLayout RLpreview = fullScreenPreview.findViewById(R.id.previewRL);
        GradientDrawable shapePreview = new GradientDrawable();
        shapePreview.setShape(GradientDrawable.RECTANGLE);
        shapePreview.setColor(GetPropertiesApp.getHighlightHEX());
        shapePreview.setCornerRadius(9);
        RLpreview.setBackground(shapePreview);
        TextView previewText = fullScreenPreview.findViewById(R.id.previewText);
        previewText.setText(LVATabUtilities.getLocalizedString(previewText.getResources().getString(R.string.preview)));
        handleCloseButton();
        Glide.with(LVATabUtilities.context)
                .load(video.getThumbnailURI("medium"))
                .centerCrop()
                .into(thumbnail);
        mainLayout.setBackgroundColor(backgroundDescription);
        fullScreenPreview.findViewById(R.id.collapsing_toolbar_layout).setBackgroundColor(backgroundDescription);
        setupTitleView(fullScreenPreview.findViewById(R.id.fullScreenPreviewVideoTitle), video);
        setupPlayButton(video);
        tabLayout = fullScreenPreview.findViewById(R.id.tab_layout);
        tabLayout.setBackgroundColor(GetPropertiesApp.getColorScheme());
        recyclerView = fullScreenPreview.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The same dp padding is applied on all four sides between the list items.
        recyclerView.addItemDecoration(new DividerItemDecoration(LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), 1));
        // A fresh list on every setup; the calls below add sections in a fixed order, but the
        // final tab order comes from the priority sort in setUpdateTabLayout.
        listTabTitle = new ArrayList<>();
        setupPlaybackSpeed();
        setupSubtitle(video);
        setupOptionQuality();
        setupResourcesAdapter(video);
        setUpdateChapters(screenHeight, video);
        // For the external integration data source, chapters arrive asynchronously; on success the
        // chapter adapter and all tabs are rebuilt, while the contains check in setUpdateChapters
        // keeps the chapter tab from being added twice.
        if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
            //gettin chapters
            IntegrationPivotshare.getMedia(getVideoId(), new IntegrationPivotshare.ListenerResponse() {
                @Override
                public void success(String result) {
                    chapters = video.getChapterList();
                    if (chapters != null && chapters.size() > 0) {
                        setUpdateChapters(screenHeight, video);
                        tabLayout.removeAllTabs();
                        setUpdateTabLayout(tabLayout);
                    }
                }

                @Override
                public void fail(String errorMsg) {
                }
            });
        }
        setupUpNext(video);
        setupCommentData(video);
        setupItemDetailsView(video);
        setUpdateTabLayout(tabLayout);
        Log.d("VIDAPP", "VideoDetailScreen - Preview video is available.");
        // The download button's initial look comes from the stored download status of this video.
        com.brideno.refactor.download.data.DownloadStatus statusDownload = VideoHelper.getStatusDownload(video);
        ivDownload = fullScreenPreview.findViewById(R.id.ivDownload);
        VideoHelper.setupDownloadButton(statusDownload, ivDownload, video, this);
        // The unlock rule, kept the same as in handlePlayButton: purchased or product id "0" or
        // "Free", and playable. Example: product id "Free" with isPlayable false still goes to the
        // locked branch.
        if ((video.isPurchased() || video.getProductId().equals("0") || video.getProductId().equals("Free")) && video.isPlayable()){
            RLpreview.setVisibility(View.GONE);
            isUnLock = true;
        } else {
            isUnLock = false;
            // For a locked video that has a preview, the icon group is hidden and the preview
            // badge becomes the clickable entry point, routed to the previewRL case of onClick.
            if (video.hasPreviewVideo() || !video.getPivotsharePreviewVideoUrl().isEmpty()) {
                if (group_icon_menu != null)
                    group_icon_menu.setVisibility(View.GONE);
                RLpreview.setVisibility(View.VISIBLE);
                RLpreview.setOnClickListener(this);
            } else {
                if (group_icon_menu !=null)
                    group_icon_menu.setVisibility(View.VISIBLE);
                // Locked, with no preview and not playable: both the badge and the play button are
                // hidden, leaving only the icon group.
                if (!video.isPlayable()){
                    RLpreview.setVisibility(View.GONE);
                    playButton.setVisibility(View.GONE);
                }
            }
        }
        playButton.setOnClickListener(this);
        fullScreenPreview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fullScreenPreview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // The icon group width is set after the download button has been found, because ivDownload
        // is passed in to size it.
        if (iconGroupHandler != null) {
            handleIconGroup(video);
            iconGroupHandler.setupWidthIconGroupThumbnail(getResources(), ivDownload);
        }
    }

    /**
     * Applies the same unlock rule as setUpDetailScreen at click time, so a purchase made after
     * the screen was built is honoured without rebuilding.
     */
    private void handlePlayButton(){
        Video video= getVideo();
        if (video==null) return;
        // For the integration source, a purchased video still requires a signed-in user before
        // playback, so the sign-up flow is forced and nothing plays.
        if (LVATabUtilities.getDataSource().equals("Pivotshare") && !Utilities.userIsSignedIn() && video.isPurchased()) {
            Utilities.forceUseSignUpBeforeWatchVideo();
            return;
        }
        if ((video.isPurchased() || video.getProductId().equals("0") || video.getProductId().equals("Free")) && video.isPlayable()){
            Log.d("BRIDENO","playButton Main Video Clicked!");
            onHandlePlay(video);
        }else {
            // Locked videos with a preview open the purchase screen for this video id; those
            // without a preview use the search-page purchase handler.
            if (video.hasPreviewVideo() || !video.getPivotsharePreviewVideoUrl().isEmpty()) {
                Utilities.showPurchaseScreen(new ItemToPurchase("video", video.getVideoId()));
            } else {
                ShowPurchaseScreenOnTopForSearchPageHandler.purchaseButtonClicked(video);
            }
        }
    }

    protected void onHandlePlay(Video video) {
        // Routes by content: PDFs open in the PDF viewer, YouTube-sourced items open a
        // YouTubeFragment by source id, and everything else plays from time "0".
        if (video.isPdfFile()) {
            PDFViewerFragment.open(video);
        } else if (video.getDataSource().equals("YouTube")) {
            YouTubeFragment youTubeFragment = new YouTubeFragment();
            youTubeFragment.setVideoId(video.getSourceId());
            FullScreenNavigator.open(youTubeFragment,"YouTubeFragment");
        } else {
            playVideo(video, "0");
        }
    }

    /**
     * @param tvTitle view that shows the title
     * @param video whose title is shown
     */
    private void setupTitleView(TextView tvTitle, Video video) {
        // An empty title hides the view; otherwise the title is trimmed and made clickable, and
        // onClick uses that click to toggle the expanded details.
        String title = video.getTitle();
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setTextColor(descriptionFontHEX);
            tvTitle.setText(title.trim());
            tvTitle.setOnClickListener(this);
            FontHandler.setupFont(tvTitle, 4);
        }
    }

    protected void setupPlayButton(Video video) {
        // PDFs, files whose name ends in ".mp3" and posts get a static icon (volume for mp3, book
        // otherwise) or are hidden when not playable; every other item is handed to the subclass
        // through setupForVideo.
        playButton = fullScreenPreview.findViewById(R.id.play_button2);
        playButton.setColorFilter(GetPropertiesApp.getCustomPlayButtonColor());
        playButton.setVisibility(View.VISIBLE);
        if (video.isPdfFile() || video.getOriginalFilename().endsWith(".mp3") || video.getType().equals("post")) {
            if (video.isPlayable()){
                if (!video.getOriginalFilename().endsWith(".mp3")) {
                    playButton.setImageResource(R.drawable.ic_book_outlines);
                    playButton.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    playButton.setImageResource(R.drawable.ic_volume);
                    playButton.setBackgroundColor(Color.TRANSPARENT);
                }
            }else {
                playButton.setVisibility(View.GONE);
            }
        }else {
            setupForVideo(video);
        }
    }

    protected void setupOptionQuality(){
        // The sheet is created and wired here but not shown; showing it is left to
        // onOptionQualityHandle, which does nothing in this class.
        ImageView ivOptionQuality = fullScreenPreview.findViewById(R.id.option_quality);
        ivOptionQuality.setOnClickListener(this);
        optionQualityBottomSheet = new OptionQualityBottomSheet();
        optionQualityBottomSheet.setListener(this);
    }

    protected void setupPlaybackSpeed(){
        // As with quality, the speed sheet is only prepared here, and the settings click calls
        // onOptionPlaybackSpeed, which is empty unless a subclass overrides it.
        ImageView ivSettings = fullScreenPreview.findViewById(R.id.settings_button);
        ivSettings.setOnClickListener(this);
        optionPlaybackSpeedBottomSheet = new OptionPlaybackSpeedBottomSheet();
        optionPlaybackSpeedBottomSheet.setListener(this);
    }

    /**
     * @param video
     * @return true if can play video
     */
    protected boolean isPlayable(Video video) {
        // Posts and files ending in ".png" in any letter case count as not playable; this is
        // separate from the video's own isPlayable flag used elsewhere in this class.
        return !(video.getType().equals("post") || video.getOriginalFilename().toLowerCase().endsWith(".png"));
    }

    /**
     * show up next section
     *
     * @param video
     */
    private void setupUpNext(Video video) {
        // The UP_NEXT tab is registered immediately, but the adapter's data is set only after a
        // delay of 600 ms on the first display and 100 ms once onResume has run.
        if (upNextVideosArray != null && upNextVideosArray.size() > 0) {
            upNextAdapter = new UpNextAdapter(LVATabUtilities.mainActivity.getLayoutInflater(), descriptionFontHEX, new UpNextAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(Video upNextVideo, int position) {
                    playUpNext(position, false);
                }
            });
            listTabTitle.add(LVATabLayoutDetailVideoState.UP_NEXT);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The list is checked again inside the runnable because playUpNext can set it
                    // to null before the delayed post runs.
                    if (upNextVideosArray != null && upNextVideosArray.size() > 0) {
                        upNextAdapter.setDataSource(upNextVideosArray);
                    }
                }
            }, isFirst ? 600 : 100);
        }
    }

    /**
     * play up next
     *
     * @param posistion
     * @param forcePlayNow
     */
    protected void playUpNext(int posistion, boolean forcePlayNow) {
        // Guards against a null or empty list and against positions past the end, so stale clicks
        // do nothing.
        if (upNextVideosArray == null || upNextVideosArray.size() == 0 || posistion >= upNextVideosArray.size())
            return;
        Video vd = upNextVideosArray.get(posistion);
        if (vd == null) return;
        // Unpurchased items behind a lock screen open the purchase flow instead; other unpurchased
        // items still play but with forcePlayNow turned off.
        if (!vd.isPurchased()){
            if (vd.isLockScreen()) {
                ShowPurchaseScreenOnTopForSearchPageHandler.purchaseButtonClicked(vd);
                return;
            } else{
                forcePlayNow = false;
            }
        }
        // Expands the app bar without animation so that the next video opens with the header fully
        // visible.
        AppBarLayout appBarLayout = fullScreenPreview.findViewById(R.id.app_bar_layout);
        if (appBarLayout != null)
            appBarLayout.setExpanded(true, false);
        // Example: with [A, B, C] and position 0, A becomes the current video and the list becomes
        // [B, C]; with position 2 it becomes null, and a later setup recomputes it from the tab
        // relative to the new id.
        updateVideoId(upNextVideosArray.get(posistion));
        if (upNextVideosArray.size() - 1 > posistion)
            upNextVideosArray = upNextVideosArray.subList(posistion + 1, upNextVideosArray.size());
        else
            upNextVideosArray = null;

        resetFragment(forcePlayNow);
    }

    /**
     * show comments section
     *
     * @param video of parent class
     */
    private void setupCommentData(Video video) {
        // A CommentHandler is created for every video with comments; the tab is added up front,
        // with -1 passed to setText, only when writing is allowed, and otherwise it appears once
        // loaded comments reach onUpdateComments.
        if (video != null && video.hasComments()) {
            Log.d("VIDAPP", "setUpDetailScreen: " + video.getVideoId());
            commentHandler = new CommentHandler(fullScreenPreview, video, tabLayout, this);
            if (video.canWriteComments()) {
                listTabTitle.add(LVATabLayoutDetailVideoState.COMMENT.setText(-1));
                commentsAdapter = new CommentAdapter(null, video);
                commentsAdapter.setListener(commentHandler);
            }
        }
    }

    private void setupComments(CommentsRepository comments, LVATabLayout tabLayout, Video video) {
        Log.d("BRIDENO", "setupComments: ");
        // Called only when no adapter existed yet: a read-only adapter is built from the first
        // loaded batch, the tab is labelled with the total count, and all tabs are rebuilt to
        // include it.
        commentsAdapter = new CommentAdapter(comments.getComments(), video);
        if (!listTabTitle.contains(LVATabLayoutDetailVideoState.COMMENT)) {
            listTabTitle.add(LVATabLayoutDetailVideoState.COMMENT.setText(comments.getTotalComments()));
        }
        tabLayout.removeAllTabs();
        setUpdateTabLayout(tabLayout);
    }

    @Override
    public void onStart() {
        super.onStart();
        Video video = getVideo();
        if (video != null && video.getResourcesWithoutZipType() != null) {
            for (Resource resource : video.getResourcesWithoutZipType()) {
                if (AudioPlayerImpl.getInstance().isPlaying(resource.getResourceId())) {
                    break;
                }
            }
        }
    }

    private void handleCloseButton() {
        // Gives the close button a white tint; clicks go to the ivClose case of onClick, which
        // navigates back.
        ivClose = fullScreenPreview.findViewById(R.id.ivClose);
        ivClose.setColorFilter(Color.WHITE);
        ivClose.setOnClickListener(this);
    }

    protected IconGroupHandler createIconGroupHandler(LayoutInflater inflater, ViewGroup container, String videoId){
        return new IconGroupHandler(inflater, container, fullScreenPreview, videoId);
    }

    private void handleIconGroup(Video video) {
        handleWatchlistAndFavouriteButton(video);
        handleScheduleButton(video);
    }

    private void handleScheduleButton(Video video) {
        ViewGroup contentSchedule = fullScreenPreview.findViewById(R.id.contentSchedule);
        ViewGroup contentCompleted = fullScreenPreview.findViewById(R.id.content_completed);
        // Reads "ItemCourseId" from the arguments, so this path expects the fragment to have been
        // created with arguments.
        ScheduleAndTrackHandler.getInstance(video.getVideoId(), video.getTabId(), contentSchedule, contentCompleted, getArguments().getString("ItemCourseId"));
    }

    private void handleWatchlistAndFavouriteButton(Video video) {
        ViewGroup contentWatchList = fullScreenPreview.findViewById(R.id.content_watchlist);
        ViewGroup contentFavourite = fullScreenPreview.findViewById(R.id.content_favourite);
        // The handler is kept in a field so that onDestroyView can dispose of it.
        watchlistAndFavoritesHandler = new WatchlistAndFavoritesHandler(video, contentWatchList, contentFavourite);
    }

    /**
     * show resource tab
     *
     * @param video
     */
    public void setupResourcesAdapter(final Video video) {
        // Zip resources are left out; each click callback looks up the same filtered list by
        // position, so positions must line up with the list handed to setDataSource.
        List<Resource> resources = video.getResourcesWithoutZipType();
        if (resources != null && resources.size() > 0) {
            listTabTitle.add(LVATabLayoutDetailVideoState.RESOURCE);
            BaseResourceAdapter.OnItemClickListener onItemClickListener = new BaseResourceAdapter.OnItemClickListener() {
                @Override
                public void onPurchaseVideo() {
                    ShowPurchaseScreenOnTopForSearchPageHandler.purchaseButtonClicked(video);
                }

                @Override
                public void onClickPDFListener(int position) {
                    Resource resource = video.getResourcesWithoutZipType().get(position);
                    if (resource != null) {
                        PDFViewerFragment.open(resource);
                    }
                }

                @Override
                public void onClickPhotoListener(int position) {
                    PhotoViewer.open(LVATabUtilities.mainActivity, video, video.getResourcesWithoutZipType().get(position));
                }

                @Override
                public void onClickEPubListener(int position) {
                    String resourceUrl = video.getResourcesWithoutZipType().get(position).getUrl();
                    EPubViewerActivity.openEPUBViewerWithIntentAutoDownload(getActivity(), video.getVideoId(), LVATabUtilities.getUrlPDF(resourceUrl));
                }

                @Override
                public void onClickDOCListener(int position) {
                    FullScreenNavigator.open(DocxViewer.newInstance(video.getResourcesWithoutZipType().get(position).getFullUrl(), getVideoId()));
                }

                @Override
                public void onClickVideoListener(final Resource resource) {
                    // Starts the resource player and then calls the onClickMovListener hook, which
                    // is empty in this class.
                    VideoResourceActivity.play(resource, LVATabUtilities.mainActivity);
                    onClickMovListener(resource);
                }
            };
            resourceAdapter = new RefactorResourceAdapter(LVATabUtilities.mainActivity.getLayoutInflater(), descriptionFontHEX, onItemClickListener, video);
            resourceAdapter.setDataSource(resources);

        }
    }

    /**
     * Subclass hook run after a video resource starts playing.
     */
    protected void onClickMovListener(final Resource resource){}


    /**
     * action when user select tab item
     *
     * @param tabLayout
     */
    private void setUpdateTabLayout(LVATabLayout tabLayout) {
        // Each call adds another selection listener; the listener maps the tab position back into
        // listTabTitle, shows the about content for ABOUT and otherwise swaps the shared
        // RecyclerView adapter.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Bounds-checked because listTabTitle can be rebuilt while tab events are still
                // arriving.
                if (position >= 0 && position < listTabTitle.size()) {
                    LVATabLayoutDetailVideoState item = listTabTitle.get(position);
                    if (item == LVATabLayoutDetailVideoState.ABOUT) {
                        if (itemDetailsViewHandler != null){
                            itemDetailsViewHandler.displayAboutTab(true);
                        }
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        if (itemDetailsViewHandler != null) {
                            itemDetailsViewHandler.displayAboutTab(false);
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        updateAboutAndChaptersButton(tab.getPosition());
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
        // With no sections, the tabs are hidden and the header is fixed in place, except for the
        // integration source, which may add chapter tabs later.
        if (listTabTitle.size() == 0) {
            tabLayout.setVisibility(View.GONE);
            if (!LVATabUtilities.getDataSource().equals("Pivotshare")){
                turnOffCollapsingToolbarLayoutScrolling(fullScreenPreview);
            }
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            // Sorting by ascending priority has to happen before the tabs are created so that tab
            // positions match list indexes.
            Collections.sort(listTabTitle, new Comparator<LVATabLayoutDetailVideoState>() {
                @Override
                public int compare(LVATabLayoutDetailVideoState first, LVATabLayoutDetailVideoState second) {
                    return first.getPriority() -second.getPriority();
                }
            });
            for (int i = 0; i < listTabTitle.size(); i++) {
                // The comment tab's final position is reported to LVATabLayout, which singles that
                // tab out.
                if (listTabTitle.get(i) == LVATabLayoutDetailVideoState.COMMENT) {
                    tabLayout.setPositionSpecialTab(i);
                }
                TabLayout.Tab tabItem = tabLayout.newTab();
                tabItem.setText(listTabTitle.get(i).getText());
                tabLayout.addTab(tabItem);
                // Selecting the first tab right after adding it fires the listener above, so the
                // matching adapter or about view is shown without user input.
                if (i == 0) {
                    tabItem.select();
                }
            }
        }
    }

    private void setupItemDetailsView(Video video) {
        // Uses the description unless it is empty or the literal text "null", and otherwise falls
        // back to the subtitle.
        String about = !TextUtils.isEmpty(video.getDescription()) && !video.getDescription().equals("null") ? video.getDescription() : video.getSubtitle();
        itemDetailsViewHandler = ItemDetailsViewHandler.instance(fullScreenPreview, about);
        itemDetailsViewHandler.setupItemDetail(fullScreenPreview, video, itemDetailsView, listTabTitle);
        // A segmented detail view adds ABOUT at the front; in every other case both the web and
        // text about views are hidden, since no about tab will reveal them.
        if (itemDetailsViewHandler.isSegmentItemDetail()){
            listTabTitle.add(0, LVATabLayoutDetailVideoState.ABOUT);
        }else {
            View webAboutTab = fullScreenPreview.findViewById(R.id.web_about_tab);
            if (webAboutTab != null)
                webAboutTab.setVisibility(View.GONE);
            // when it does not have data
            NestedScrollView textTab = fullScreenPreview.findViewById(R.id.nested_text_tab);
            if (textTab != null){
                textTab.setVisibility(View.GONE);
            }
        }
    }


    /**
     * show chapter if has information
     *
     * @param screenHeight
     * @param video
     */
    private void setUpdateChapters(int screenHeight, Video video) {
        // Re-run by the async chapter fetch, so the contains check stops a second CHAPTER entry
        // from being added; each run still builds a new adapter from the current chapters field.
        if (chapters != null && chapters.size() > 0) {
            if (!listTabTitle.contains(LVATabLayoutDetailVideoState.CHAPTER))
                listTabTitle.add(0, LVATabLayoutDetailVideoState.CHAPTER);
            this.chapterAdapter = new ChaptersArrayAdapter2(LVATabUtilities.mainActivity.getLayoutInflater(), screenHeight, GetPropertiesApp.getHighlightHEX(), descriptionFontHEX, false, new ChaptersArrayAdapter2.OnItemClickListener() {
                @Override
                public void onItemClick(Chapter obj, int position) {
                    // Unpurchased videos open the purchase flow instead of seeking; purchased ones
                    // seek through playTo to the chapter's entry time.
                    if (!video.isPurchased()){
                        ShowPurchaseScreenOnTopForSearchPageHandler.purchaseButtonClicked(video);
                    }else {
                        playTo(chapters.get(position).getVideoEntryTime(), video);
                    }
                }
            });
            chapterAdapter.setDataSource(chapters);
        }
    }
    /**
     * play the video from the given entry time
     * @param minSeconds
     * @param video
     */
    protected abstract void playTo(String minSeconds, Video video);

    protected  void onOptionQualityHandle(){
    }
    protected  void onOptionPlaybackSpeed(){
    }

    protected abstract void setupForVideo(Video video);

    protected void playVideo(Video video, String timeStart) {
        // Default playback goes through Utilities; subclasses can override to play in place.
        Utilities.playVideo(video, timeStart);
    }

    /**
     * reset component
     * @param isReloadFragment
     */
    protected void resetFragment(boolean isReloadFragment) {
        FullScreenNavigator.refreshFragment(this);
    }

    public void updateAboutAndChaptersButton(int index) {
        // ABOUT has no case because the about content is shown outside the RecyclerView; if the
        // adapter for a section was never built, the exception is caught and printed and the list
        // keeps its previous adapter.
        LVATabLayoutDetailVideoState item = listTabTitle.get(index);
        try {
            switch (item) {
                case CHAPTER:
                    recyclerView.setAdapter(chapterAdapter);
                    chapterAdapter.notifyDataSetChanged();
                    break;
                case RESOURCE:
                    recyclerView.setAdapter(resourceAdapter);
                    resourceAdapter.notifyDataSetChanged();
                    break;
                case COMMENT:
                    recyclerView.setAdapter(commentsAdapter);
                    commentsAdapter.notifyDataSetChanged();
                    break;
                case UP_NEXT:
                    recyclerView.setAdapter(upNextAdapter);
                    upNextAdapter.notifyDataSetChanged();
                    break;
            }
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the system UI every time the screen resumes, not only on first display.
        Utilities.hideSystemUI(getActivity());
        Video video = getVideo();
        if (video != null && video.isPdfFile()) {
            if (PDFDownloader.getInstance().hasDownloaded(video)) {
                ivDownload.updateCompleted();
            }
        }
        // A finished PDF download marks the button complete; otherwise the button is registered as
        // the download callback, which onDestroyView later removes.
        if (video != null && video.isPdfFile()) {
            if (PDFDownloader.getInstance().hasDownloaded(video)) {
                ivDownload.updateCompleted();
            } else {
                PDFDownloader.getInstance().setDownloadCallback(video.getDownloadId(), ivDownload);
            }
        }
        // From here on, setupUpNext uses the shorter 100 ms delay.
        isFirst = false;
        if (itemDetailsViewHandler != null) {
            itemDetailsViewHandler.onResume();
        }
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    @Override
    public void onDestroyView() {
        VideoDownloader.getInstance().setDownloadCallback(null);
        PDFDownloader.getInstance().removeCallback(getVideoId());
        if (commentHandler != null) {
            commentHandler.onDestroyView();
        }
        if (itemDetailsViewHandler != null){
            itemDetailsViewHandler.onDestroy();
        }
        if (watchlistAndFavoritesHandler != null){
            watchlistAndFavoritesHandler.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        if (getArguments() != null && getArguments().getBoolean("open_detail_video_from_browse_screen")) {
            SendBroadcast.refreshFavourite();
            SendBroadcast.refreshWatchList();
        }
        if (itemDetailsViewHandler != null){
            return itemDetailsViewHandler.goBack();
        }
        return false;
    }

    @Override
    public void onSelected(String languageCode) {
        TrackConstant.displaySubtitleLanguageCode = languageCode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fullScreenPreviewVideoTitle:
                if (itemDetailsViewHandler != null) {
                    itemDetailsViewHandler.updateStatusIvExpand();
                }
                break;
            case R.id.play_button2:
                handlePlayButton();
                break;
            case R.id.previewRL:
                Video video = getVideo();
                // The integration source plays the main video from the start here; other sources
                // open PreviewVideoActivity with the separate preview video id.
                if (LVATabUtilities.getDataSource().equals("Pivotshare")){
                    playVideo(video, "0");
                }else {
                    Log.e("VIDAPP", "Preview VideoId is " + video.getPreviewVideo().getVideoId());
                    if (getActivity() != null) {
                        PreviewVideoActivity.play(getActivity(), "0", video.getPreviewVideoId(), getTabId());
                    }
                }
                break;
            case R.id.option_quality:
                onOptionQualityHandle();
                break;
            case R.id.settings_button:
                onOptionPlaybackSpeed();
                break;

            case R.id.ivClose:
                FullScreenNavigator.back();
                break;
            case R.id.close_button:
                FullScreenNavigator.back();
                break;
            case R.id.btn_subtitle:
                // Reads the subtitles from the cache at click time, so the sheet always lists the
                // video's current subtitle files.
                Video contextVideo = LVATabUtilities.vidAppVideos.get(getVideoId());
                if (contextVideo != null) {
                    List<File> videoSubtitles = contextVideo.getSubtitleFile();
                    BottomSheetShowTSubtitleFragment bottomSheetShowSubtitleFragment = new BottomSheetShowTSubtitleFragment();
                    bottomSheetShowSubtitleFragment.setItems(videoSubtitles);
                    bottomSheetShowSubtitleFragment.setListener(this);
                    if (!bottomSheetShowSubtitleFragment.isAdded()) {
                        bottomSheetShowSubtitleFragment.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), "Show Subtitle list");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "VideoId" key that getVideoId reads from the arguments.
        outState.putString("VideoId", getVideoId());
        if (itemDetailsViewHandler != null)
            itemDetailsViewHandler.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (itemDetailsViewHandler != null)
            itemDetailsViewHandler.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onUpdatePaddingBottomForListComment(int bottomPadding) {
        // Called with the comment input's height so that the last comments are not hidden under
        // it; the revert callback below sets the bottom padding back to 0.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), bottomPadding);
    }

    @Override
    public void onUpdateComments(CommentsRepository comments, int errorType) {
        // A null repository or comment list is ignored, and an error type of 0 means success.
        if (comments == null || comments.getComments() == null) return;
        Log.d("VIDAPP", "onResponse: " + comments.getComments().toString());
        if (commentsAdapter != null) {
            if (comments.getErrorType() == 0) {
                commentsAdapter.updateData(comments.getComments());
            } else {
                commentsAdapter.updateError(new ErrorComment(comments.getErrorType()));
            }
        } else {
            // Without an adapter, the first non-empty batch creates the comment tab; if there were
            // no tabs before, header scrolling is switched back on because setUpdateTabLayout had
            // switched it off.
            if (comments.getComments().size() > 0) {
                if (listTabTitle.size() == 0 && !LVATabUtilities.getDataSource().equals("Pivotshare")) {
                    turnOnCollapsingToolbarLayoutScrolling(fullScreenPreview);
                }
                Video video = getVideo();
                setupComments(comments, tabLayout, video);
            }
        }
    }

    @Override
    public void onRevertPaddingBottomForListComment(int bottomPadding) {
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), 0);
    }

    private void turnOffCollapsingToolbarLayoutScrolling(View view) {
        if (view == null) return;
        AppBarLayout appBarLayout = view.findViewById(R.id.app_bar_layout);
        // A height of 0 means the app bar has not been laid out yet, so the change waits for one
        // global layout pass, and the listener removes itself so it runs only once.
        if (appBarLayout.getHeight() == 0) {
            appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (itemDetailsView != null) {
                        itemDetailsViewHandler.handleScroll(true);
                    }
                    turnOffCollapsingToolbarLayoutScrollingHandle(getView());
                }
            });
        } else {
            turnOffCollapsingToolbarLayoutScrollingHandle(getView());
        }
    }

    private void turnOffCollapsingToolbarLayoutScrollingHandle(View view) {
        if (view == null) return;
        View collapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar_layout);
        AppBarLayout appBar = view.findViewById(R.id.app_bar_layout);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        // Clearing the scroll flags and the app bar behavior pins the collapsing header so it no
        // longer scrolls away.
        layoutParams.setScrollFlags(0);
        collapsingToolbarLayout.setLayoutParams(layoutParams);
        CoordinatorLayout.LayoutParams appBarParams = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        appBarParams.setBehavior(null);
        appBar.setLayoutParams(appBarParams);
    }

    private void turnOnCollapsingToolbarLayoutScrolling(View view) {
        if (view == null) return;
        AppBarLayout appBarLayout = view.findViewById(R.id.app_bar_layout);
        if (appBarLayout.getHeight() == 0) {
            appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (itemDetailsView != null) {
                        itemDetailsViewHandler.handleScroll(false);
                    }
                    turnOnCollapsingToolbarLayoutScrollingHandle(getView());
                }
            });
        } else {
            turnOnCollapsingToolbarLayoutScrollingHandle(getView());
        }
    }

    private void turnOnCollapsingToolbarLayoutScrollingHandle(View view) {
        if (view == null) return;
        View collapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar_layout);
        AppBarLayout appBar = view.findViewById(R.id.app_bar_layout);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        // Scroll with enter-always plus a new default behavior makes the header collapse on scroll
        // and come back as soon as the user scrolls up.
        layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        collapsingToolbarLayout.setLayoutParams(layoutParams);
        CoordinatorLayout.LayoutParams appBarParams = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        appBarParams.setBehavior(new AppBarLayout.Behavior());
        appBar.setLayoutParams(appBarParams);
    }

    private void setupLabelRunningTime(TextView labelRunningTime, Video video) {
        FontHandler.setupFontForRest(labelRunningTime);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(GetPropertiesApp.getBackgroundColorLabelRunningTime());
        shape.setCornerRadius(LVATabUtilities.dpToPx(2.0F));
        labelRunningTime.setTextSize(12);
        labelRunningTime.setTextColor(GetPropertiesApp.getTextColorLabelRunningTime());
        labelRunningTime.setBackground(shape);
        // The label is hidden for an entry time of "00:00" or "", for PDFs, for ".mp3" names in
        // any letter case and for posts; otherwise it shows the entry time text.
        if (video.getVideoEntryTimeText().equals("00:00") || video.getVideoEntryTimeText().equals("") || video.isPdfFile() || video.getOriginalFilename().toLowerCase().endsWith(".mp3") || video.getType().equals("post")) {
            labelRunningTime.setVisibility(View.GONE);
        }else {
            labelRunningTime.setText(video.getVideoEntryTimeText());
            labelRunningTime.setVisibility(View.VISIBLE);
        }
    }
}
