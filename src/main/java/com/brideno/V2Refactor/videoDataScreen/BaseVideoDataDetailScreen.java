/*
 * Builds a video's detail screen from the in-memory catalogue in LVATabUtilities. onCreateView
 * inflates the subclass layout and shows its loading view; setup then runs either in
 * onViewCreated, when the catalogue already holds videos, or later from onReceiveFormBroadcast
 * once it arrives. setupOrShowError looks the video up by the "VideoId" argument, and setupView
 * fills the title, description, chapters, resources, up-next list and icons in that order. The
 * isSetup flag is shared state: it gates the broadcast handler, the rebuild after a purchase
 * change and the icon disposal in onDestroyView.
 */
package com.brideno.V2Refactor.videoDataScreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brideno.V2Refactor.utilities.LVADataBinding;
import com.brideno.audio.BaseResourceAdapter;
import com.brideno.audio.RefactorResourceAdapter;
import com.brideno.core.Chapter;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.databinding.FragmentV2ContentVideoDetailBinding;
import com.brideno.core.databinding.ItemHeaderUpNextBinding;
import com.brideno.core.databinding.ItemV2UpNextBinding;
import com.brideno.core.databinding.V2ContentVideoDetailBinding;
import com.brideno.core.details_video.ChaptersArrayAdapter2;
import com.brideno.core.details_video.views.DownloadProgressBar;
import com.brideno.helper.EditContentHtmlSpannableString;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.helper.ShowPurchaseScreenOnTopForSearchPageHandler;
import com.brideno.helper.V2GetColorPropertiesApp;
import com.brideno.masterproject.PDFViewerFragment;
import com.brideno.refactor.docx.DocxViewer;
import com.brideno.refactor.download.png.PhotoViewer;
import com.brideno.refactor.epub.EPubViewerActivity;
import com.brideno.refactor.exoPlayer.BaseVideoDetailScreenFragment;
import com.brideno.refactor.exoPlayer.VideoResourceActivity;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;
import com.brideno.utilities.SendBroadcast;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the data-bound (V2) detail screens: a loading view until the catalogue is loaded, then
 * the video's title, description, resources, up-next list and action icons. Subclasses supply the
 * layout and the player area.
 */
public abstract class BaseVideoDataDetailScreen<T extends ViewDataBinding> extends BaseVideoDetailScreenFragment
        implements View.OnClickListener, DownloadProgressBar.DeleteVideo, BaseResourceAdapter.Mp3Listener {
    /**
     * Height of the collapsed description WebView, converted to pixels by LVATabUtilities.dpToPx
     * each time the description collapses.
     */
    private static final int COLLAPSED_DESCRIPTION_DP = 96;
    /**
     * Assigned in onCreateView from getLayoutRes, so it is null before the view exists.
     */
    protected T binding;
    /** The first up-next video, which auto-play offers when this one ends. */
    protected String nextVideoId;
    /**
     * True only after the video was found and setupView ran. Until then, broadcasts retry the
     * setup, and onDestroyView skips disposing icons that were never set up.
     */
    private boolean isSetup;
    /**
     * Unlock state seen at setup. A broadcast rebuilds the screen only when a fresh check
     * disagrees with it, e.g. false at setup and true after a purchase.
     */
    private boolean isUnlocked;
    /**
     * Records which of the two description heights is shown, so a tap on tvExpandDescription can
     * flip it.
     */
    private boolean descriptionExpanded;

    protected abstract int getLayoutRes();

    protected abstract void showLoadingView();

    protected abstract void hideLoadingView();

    /**
     * Read by getCenterContentBinding and setupUpNext during every setup.
     */
    protected abstract FragmentV2ContentVideoDetailBinding getContentBinding();

    /** Plays the video from the given entry time, as a chapter tap asks. */
    protected abstract void playTo(String videoIntime, Video video);

    protected V2ContentVideoDetailBinding getCenterContentBinding() {
        return getContentBinding().centerContent;
    }

    public String getVideoId() {
        // Falls back to an empty string when there are no arguments or no "VideoId" key, so the
        // catalogue lookup never receives null.
        return getArguments() != null ? getArguments().getString("VideoId", "") : "";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, getLayoutRes(), container, false);
        // Reset for each new view, so a recreated view is built again instead of being treated as
        // done.
        isSetup = false;
        showLoadingView();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With a null or empty catalogue the screen keeps its loading view and waits for
        // onReceiveFormBroadcast to run the setup.
        if (LVATabUtilities.vidAppVideos != null && !LVATabUtilities.vidAppVideos.isEmpty()) {
            setupOrShowError();
        }
    }

    private void setupOrShowError() {
        Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
        if (video == null) {
            // The dialog is shown only to an activity that is not finishing, and its button leaves
            // through FullScreenNavigator.back. Otherwise nothing happens and isSetup stays false,
            // so a later broadcast retries.
            if (getActivity() != null && !getActivity().isFinishing()) {
                ShowDialogMessage.showDialog(getActivity(), getString(R.string.error_playing_video),
                        getString(R.string.your_device_doesnt_support_this_video), (dialog, which) -> FullScreenNavigator.back());
            }
            return;
        }
        // Marked before building, so later broadcasts take the purchase-change path instead of the
        // first-setup path.
        isSetup = true;
        isUnlocked = isUnlocked(video);
        setupView(video, getArguments());
    }

    private static boolean isUnlocked(Video video) {
        // Unlocked means bought or priced as free (product id "0" or "Free"), and playable in
        // every case; e.g. a free video that is not playable counts as locked.
        return (video.isPurchased() || video.getProductId().equals("0") || video.getProductId().equals("Free")) && video.isPlayable();
    }

    /** The catalogue arriving builds the screen; a purchase change afterwards rebuilds it. */
    @Override
    public void onReceiveFormBroadcast(Context context, Intent intent) {
        if (!isSetup) {
            // First setup retries only when the view exists and the catalogue has videos; the
            // intent's action is not checked on this path.
            if (getView() != null && !LVATabUtilities.vidAppVideos.isEmpty()) {
                setupOrShowError();
            }
            return;
        }
        // Once the screen is built, the data-completed broadcast changes nothing; every other
        // broadcast re-checks the unlock state.
        if (ACTION_DATA_COMPLETED.equals(intent.getAction())) {
            return;
        }
        Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
        // Rebuilds only when the unlock state flips, so repeated broadcasts with the same state
        // leave the screen alone. A video missing from the catalogue is ignored.
        if (video != null && isUnlocked(video) != isUnlocked) {
            FullScreenNavigator.refreshFragment(this);
        }
    }

    protected void setupView(Video video, Bundle arguments) {
        // The loading view is hidden before any content is filled in.
        hideLoadingView();
        V2ContentVideoDetailBinding center = getCenterContentBinding();
        center.titleVideo.setText(video.getTitle().trim());
        center.subtitleVideo.setText(video.getSubtitle());
        // An empty subtitle is hidden with GONE, so its row takes no space.
        center.subtitleVideo.setVisibility(TextUtils.isEmpty(video.getSubtitle()) ? View.GONE : View.VISIBLE);
        setupDescription(video, center);
        setupChapters(video, center);
        setupResources(video, center);
        setupUpNext(video);
        setupGroupIcon(video);
    }

    private void setupDescription(Video video, V2ContentVideoDetailBinding center) {
        // The literal text "null" counts as no description, as do null and empty; any of these
        // hides both the WebView and its toggle.
        String about = !TextUtils.isEmpty(video.getDescription()) && !video.getDescription().equals("null") ? video.getDescription() : "";
        int visibility = about.isEmpty() ? View.GONE : View.VISIBLE;
        center.descriptionWebview.setVisibility(visibility);
        center.tvExpandDescription.setVisibility(visibility);
        if (about.isEmpty()) {
            return;
        }
        // Writes the colour as six hex digits with the alpha byte masked off, e.g. 0xFF336699
        // becomes "#336699", for use inside the HTML.
        String color = String.format("#%06X", 0xFFFFFF & V2GetColorPropertiesApp.getColor("PrimaryItemHEX"));
        center.descriptionWebview.setBackgroundColor(Color.TRANSPARENT);
        // Renders the description as HTML in the app's FontFamily property (default "sans-serif")
        // at size 14.
        center.descriptionWebview.loadDataWithBaseURL(null, EditContentHtmlSpannableString.finalHtmlFixScreen(about,
                LVATabUtilities.getAppProperty("FontFamily", "sans-serif"), 14, color).toString(), "text/html", "utf-8", null);
        center.tvExpandDescription.setOnClickListener(this);
        // Every setup starts with the description collapsed.
        showDescription(center, false);
    }

    private void showDescription(V2ContentVideoDetailBinding center, boolean expanded) {
        descriptionExpanded = expanded;
        ViewGroup.LayoutParams params = center.descriptionWebview.getLayoutParams();
        // Collapsed uses the fixed 96 dp height; expanded uses WRAP_CONTENT so the WebView grows
        // to fit its content. setLayoutParams is called again so the view lays out with the new
        // height.
        params.height = expanded ? ViewGroup.LayoutParams.WRAP_CONTENT : LVATabUtilities.dpToPx(COLLAPSED_DESCRIPTION_DP);
        center.descriptionWebview.setLayoutParams(params);
        // The toggle's label always offers the opposite of the current state.
        center.tvExpandDescription.setText(expanded ? R.string.v2_show_less : R.string.v2_show_more);
    }

    /** The video's chapters, as V1 lists them: a tap plays from the chapter's entry time once bought. */
    private void setupChapters(Video video, V2ContentVideoDetailBinding center) {
        List<Chapter> chapters = video.getChapterList();
        boolean hasChapters = chapters != null && !chapters.isEmpty();
        // Both views are found by id in the centre root instead of through binding fields.
        TextView title = center.getRoot().findViewById(R.id.titleChapter);
        RecyclerView list = center.getRoot().findViewById(R.id.listChapter);
        title.setVisibility(hasChapters ? View.VISIBLE : View.GONE);
        list.setVisibility(hasChapters ? View.VISIBLE : View.GONE);
        // A null or empty chapter list hides the title and the list, and builds no adapter.
        if (!hasChapters) {
            return;
        }
        title.setText(Utilities.getVideoDetailsScreenChaptersLabel());
        // Calls the same colour and font adapters that the layouts use as v2Color and v2Font.
        LVADataBinding.setColor(title, "PrimaryItemHEX");
        LVADataBinding.setTextFont(title, 4);
        ChaptersArrayAdapter2 adapter = new ChaptersArrayAdapter2(getLayoutInflater(), LVATabUtilities.getScreenSize()[1],
                V2GetColorPropertiesApp.getColor("HighlightHEX"), V2GetColorPropertiesApp.getColor("PrimaryItemHEX"), false, (chapter, position) -> {
                    // The tap checks isPurchased alone: an unpurchased video opens the purchase
                    // screen, and a purchased one plays from the chapter's entry time through the
                    // subclass's playTo.
                    if (!video.isPurchased()) {
                        ShowPurchaseScreenOnTopForSearchPageHandler.purchaseButtonClicked(video);
                    } else {
                        playTo(chapter.getVideoEntryTime(), video);
                    }
                });
        adapter.setDataSource(chapters);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // With nested scrolling off, the enclosing page scrolls the list along with the rest of
        // the content.
        list.setNestedScrollingEnabled(false);
        list.setAdapter(adapter);
    }

    private void setupResources(Video video, V2ContentVideoDetailBinding center) {
        // The list excludes zip-type resources; null or empty hides the resource title and list.
        List<Resource> resources = video.getResourcesWithoutZipType();
        boolean hasResources = resources != null && !resources.isEmpty();
        center.titleResource.setVisibility(hasResources ? View.VISIBLE : View.GONE);
        center.listResource.setVisibility(hasResources ? View.VISIBLE : View.GONE);
        if (!hasResources) {
            return;
        }
        center.titleResource.setText(Utilities.getVideoDetailsScreenResourcesLabel());
        RefactorResourceAdapter adapter = new RefactorResourceAdapter(getLayoutInflater(), V2GetColorPropertiesApp.getColor("PrimaryItemHEX"),
                new BaseResourceAdapter.OnItemClickListener() {
                    @Override
                    public void onClickVideoListener(Resource resource) {
                        VideoResourceActivity.play(resource, LVATabUtilities.mainActivity);
                    }

                    @Override
                    public void onClickDOCListener(int position) {
                        // Each position-based handler indexes into the same resources list that
                        // setDataSource receives, so positions match the rows shown.
                        FullScreenNavigator.open(DocxViewer.newInstance(resources.get(position).getFullUrl(), video.getVideoId()));
                    }

                    @Override
                    public void onClickPDFListener(int position) {
                        PDFViewerFragment.open(resources.get(position));
                    }

                    @Override
                    public void onClickPhotoListener(int position) {
                        PhotoViewer.open(LVATabUtilities.mainActivity, video, resources.get(position));
                    }

                    @Override
                    public void onClickEPubListener(int position) {
                        EPubViewerActivity.openEPUBViewerWithIntentAutoDownload(getActivity(), video.getVideoId(),
                                LVATabUtilities.getUrlPDF(resources.get(position).getUrl()));
                    }

                    @Override
                    public void onPurchaseVideo() {
                        ShowPurchaseScreenOnTopForSearchPageHandler.purchaseButtonClicked(video);
                    }
                }, video);
        // MP3 rows report back to this fragment through its Mp3Listener implementation.
        adapter.setMp3Listener(this);
        adapter.setDataSource(resources);
        center.listResource.setLayoutManager(new LinearLayoutManager(getContext()));
        center.listResource.setNestedScrollingEnabled(false);
        center.listResource.setAdapter(adapter);
    }

    /** The tab's videos after this one, without section headers. */
    private void setupUpNext(Video video) {
        List<Video> upNext = new ArrayList<>();
        // Uses the video's own tab id, or the fragment's tab id when the video has none.
        String tabId = !TextUtils.isEmpty(video.getTabId()) ? video.getTabId() : getTabId();
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        if (tab != null && tab.getItemList() != null) {
            // The scan collects items that come after the first item whose child id is this video.
            // The flag is set after the add check, so the current item is never added. Later items
            // count when they carry a video, are not section headers and are not this video again.
            // Example: items [A, X, header H, B, X, C], with X current, give [B, C]. A video
            // absent from the tab gives an empty list.
            boolean after = false;
            for (TabItem item : tab.getItemList()) {
                if (after && !video.getVideoId().equals(item.getChildId())) {
                    Video next = item.getVideo();
                    if (next != null && !next.isSectionHeader()) {
                        upNext.add(next);
                    }
                }
                if (video.getVideoId().equals(item.getChildId())) {
                    after = true;
                }
            }
        }
        // Null when nothing follows, e.g. for the last video in the tab.
        nextVideoId = upNext.isEmpty() ? null : upNext.get(0).getVideoId();
        RecyclerView list = getContentBinding().listUpNext;
        // Hidden when empty; the adapter then also reports zero rows.
        list.setVisibility(upNext.isEmpty() ? View.GONE : View.VISIBLE);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setNestedScrollingEnabled(false);
        // The tab goes to the adapter so a tapped row opens its details within the same tab.
        list.setAdapter(new UpNextAdapter(upNext, tab));
    }

    protected void setupGroupIcon(Video video) {
        V2ContentVideoDetailBinding center = getCenterContentBinding();
        center.ivWatchList.setup(video);
        center.ivFavourites.setup(video);
        // The course id is null when there are no arguments or no "ItemCourseId" key.
        String courseId = getArguments() != null ? getArguments().getString("ItemCourseId") : null;
        // ScheduleAndTrackHandler receives the parents of the schedule and mark-as-complete icons,
        // not the icons themselves.
        ScheduleAndTrackHandler.getInstance(video.getVideoId(), video.getTabId(), (ViewGroup) center.ivAddToSchedule.getParent(),
                (ViewGroup) center.ivMarkAsComplete.getParent(), courseId);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both close buttons leave the screen the same way.
        if (id == R.id.close_button || id == R.id.close_button2) {
            FullScreenNavigator.back();
        } else if (id == R.id.tvExpandDescription) {
            showDescription(getCenterContentBinding(), !descriptionExpanded);
        }
    }

    @Override
    public boolean onBackPressed() {
        // When the screen was opened from the browse screen, favourites and watch list refresh
        // broadcasts are sent so that screen shows changes made here. The method returns false
        // either way.
        if (getArguments() != null && getArguments().getBoolean("open_detail_video_from_browse_screen")) {
            SendBroadcast.refreshFavourite();
            SendBroadcast.refreshWatchList();
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Disposes only when setupGroupIcon ran, which happens only after isSetup became true.
        if (isSetup) {
            getCenterContentBinding().ivWatchList.dispose();
            getCenterContentBinding().ivFavourites.dispose();
        }
        super.onDestroyView();
    }

    /** A tap plays the video, or opens the purchase screen when it is locked behind one. */
    private class UpNextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Position 0 is always the header row; every other position is a video row.
         */
        private static final int HEADER = 0;
        private static final int ITEM = 1;
        private final List<Video> videos;
        private final Tab tab;

        UpNextAdapter(List<Video> videos, Tab tab) {
            this.videos = videos;
            this.tab = tab;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? HEADER : ITEM;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating through DataBindingUtil attaches the binding to the row root, so
            // onBindViewHolder can fetch it with getBinding. The anonymous subclass is needed
            // because RecyclerView.ViewHolder is abstract.
            ViewDataBinding row = DataBindingUtil.inflate(getLayoutInflater(), viewType == HEADER ? R.layout.item_header_up_next : R.layout.item_v2_up_next, parent, false);
            return new RecyclerView.ViewHolder(row.getRoot()) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                ItemHeaderUpNextBinding header = DataBindingUtil.getBinding(holder.itemView);
                header.titleUpNext.setText(Utilities.getVideoDetailsScreenUpNextLabel());
                return;
            }
            // Video rows are shifted by one for the header: with 3 videos there are 4 rows, and
            // position 3 shows videos.get(2).
            Video video = videos.get(position - 1);
            ItemV2UpNextBinding row = DataBindingUtil.getBinding(holder.itemView);
            row.titleUpNext.setText(video.getTitle());
            row.durationUpNext.setText(video.getVideoEntryTimeText());
            // Loads the "medium" thumbnail, center-cropped into the row image.
            Glide.with(row.thumbnailUpNext.getContext()).load(video.getThumbnailURI("medium")).centerCrop().into(row.thumbnailUpNext);
            holder.itemView.setOnClickListener(v -> {
                // The purchase screen opens only when the video is both unpurchased and
                // lock-screened. An unpurchased video without the lock-screen flag opens its
                // details screen.
                if (!video.isPurchased() && video.isLockScreen()) {
                    ShowPurchaseScreenOnTopForSearchPageHandler.purchaseButtonClicked(video);
                } else {
                    Utilities.showDetailsScreen(video, tab);
                }
            });
        }

        @Override
        public int getItemCount() {
            // An empty list gives zero rows, so no lone header is shown.
            return videos.isEmpty() ? 0 : videos.size() + 1;
        }
    }
}
