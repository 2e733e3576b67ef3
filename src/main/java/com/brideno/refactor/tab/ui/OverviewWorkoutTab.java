/*
 * Shows the detail screen of one workout collection tab: a header with image and description, the
 * tab's item list, its PDF resources, and a button whose text and action follow the collection's
 * download state. The tab is looked up in LVATabUtilities.vidAppTabs by id; while it is absent, a
 * spinner stands in for the content, and a later "tab_video_data_completed" broadcast builds the
 * real view. An "action_download" broadcast re-reads the status from CollectionDownloader and
 * switches the button between start, download and downloading. Progress is the share of the
 * collection's videos, gathered recursively through child collections, whose status is DOWNLOADED.
 */
package com.brideno.refactor.tab.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.json.R;

import com.bumptech.glide.Glide;
import com.brideno.audio.BaseResourceAdapter;
import com.brideno.audio.CollectionResourceAdapter;
import com.brideno.audio.DownloadMp3ProgressBar;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.base.BaseBroadcastHandler;
import com.brideno.core.details_video.views.ExpandableTextView;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.masterproject.PDFViewerFragment;
import com.brideno.react.WorkoutFragment;
import com.brideno.refactor.adapter.CollectionDetailsDescriptionDropdownAdapter;
import com.brideno.refactor.customView.CollectionBottomSheet;
import com.brideno.refactor.docx.DocxViewer;
import com.brideno.refactor.download.collection.CollectionDownloadHelper;
import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.png.PhotoViewer;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.epub.EPubViewerActivity;
import com.brideno.refactor.exoPlayer.VideoResourceActivity;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.tablet.UtilityTablet;

import java.util.ArrayList;
import java.util.List;

/**
 * Back arrow, more menu, description and download bar all send their clicks to the one onClick
 * below, which tells them apart by view id.
 */
public class OverviewWorkoutTab extends BaseCompleteAnimationListenerFragment implements View.OnClickListener{
    /**
     * Receiver for download and tab-data broadcasts; it is non-null only between onCreate and
     * onDestroy.
     */
    private DownloadedVideoBroadcast broadcast;
    private ExpandableTextView expandableView;
    /**
     * Cache of the video ids under the tab, filled on the first progress computation. An entry is
     * blanked to an empty string once its video is found downloaded, so later passes count it
     * without looking up its status again. Starting a new download clears the list so it is
     * rebuilt.
     */
    private List<String> videoChildrenIds;
    /**
     * Bound in setupWorkoutText; the status handlers and onProgress use these, so that method must
     * run before any status is applied to the button.
     */
    TextView workout;
    DownloadMp3ProgressBar progressBar;
    /**
     * One dialog is kept and reused, so repeated errors update a single dialog instead of stacking
     * new ones.
     */
    AlertDialog dialog;
    /**
     * The filtered PDF list currently shown; PDF click positions index into this list, not into
     * the tab's full resource list.
     */
    private List<Resource> pdfResources = new ArrayList<>();

    /**
     * Routes item callbacks from the resource adapter. Each handler that reads the tab looks it up
     * again in vidAppTabs and does nothing when the tab is absent.
     */
    private final BaseResourceAdapter.OnItemClickListener listener = new BaseResourceAdapter.OnItemClickListener() {
        @Override
        public void onPurchaseVideo() {
            purchaseButtonClicked();
        }

        @Override
        public void onClickPDFListener(int position) {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) {
                return;
            }

            // The position is one of the listed PDFs; an out-of-range index simply does nothing.
            if (position < 0 || position >= pdfResources.size()) {
                return;
            }
            PDFViewerFragment.open(pdfResources.get(position));
        }

        @Override
        public void onClickPhotoListener(int position) {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) {
                return;
            }
            // Bounds here are checked against the tab's whole resource list, so the position is
            // taken as an index into all resources, not only PDFs.
            if (tab.getResources() == null || tab.getResources().isEmpty() || position < 0 || position >= tab.getResources().size()) {
                return;
            }
            PhotoViewer.open(getActivity(),tab,tab.getResources().get(position));


        }

        @Override
        public void onClickEPubListener(int position) {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) {
                return;
            }

            // The position indexes the tab's full resource list, and the URL is passed through
            // getUrlPDF before the EPUB viewer is opened with it.
            EPubViewerActivity.openEPUBViewerWithIntentAutoDownload(getActivity(), tab.getTabId(), LVATabUtilities.getUrlPDF(tab.getResources().get(position).getUrl()));
        }

        @Override
        public void onClickDOCListener(int position) {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) {
                return;
            }

            FullScreenNavigator.open(DocxViewer.newInstance(tab.getResources().get(position).getFullUrl(),tab.getTabId()));
        }

        @Override
        public void onClickVideoListener(Resource resource) {
            // Video clicks hand over the resource itself rather than a position, and playback
            // starts from the main activity.
            VideoResourceActivity.play(resource, LVATabUtilities.mainActivity);
        }


    };

    /**
     * Stores the tab id under the "TabId" argument key; fragment arguments survive when the system
     * recreates the fragment.
     */
    public static OverviewWorkoutTab newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        OverviewWorkoutTab overviewWorkoutTab = new OverviewWorkoutTab();
        overviewWorkoutTab.setArguments(args);
        return overviewWorkoutTab;
    }

    @Override
    public int getLayoutRes() {
        return com.brideno.core.R.layout.fragment_overview_workout;
    }

    @Override
    protected void setupView() {

    }

    @Override
    public boolean shouldBeShowFullScreen() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered here and released in onDestroy, so it outlives a view that is
        // rebuilt from the back stack. The field is set back to null there, so a later onCreate
        // registers again.
        if (broadcast == null) {
            broadcast = new DownloadedVideoBroadcast();
            broadcast.registerBroadcast(getContext(), "action_download", "tab_video_data_completed");
        }
    }

    @Override
    public void onDestroy() {
        // Broadcasts that arrive while the view is gone update no view that is shown; the view
        // built again reads the current status.
        if (broadcast != null) {
            broadcast.unregisterBroadcast(getContext());
            broadcast = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());

        setupToolbar(view);
        view.findViewById(R.id.content).setBackgroundColor(GetPropertiesApp.getColorScheme());


        if (tab == null) { // if is null, it means we are waiting for it
            setupWaitingView(view);
        } else {
            setupRealView(view, tab);
        }

    }

    /**
     * Swaps the spinner for the details layout and fills every section. It also runs from the
     * broadcast once tab data arrives, on a view that already exists.
     */
    private void setupRealView(View view, Tab tab) {
        if (tab == null) {
            return;
        }
        ProgressBar progressBar = view.findViewById(com.facebook.R.id.progress_bar);
        progressBar.setVisibility(View.GONE);

        view.findViewById(com.brideno.core.R.id.layout_collection_details).setVisibility(View.VISIBLE);
        view.findViewById(com.brideno.core.R.id.content_text).setBackgroundColor(Color.BLACK);

        setupTopHeader(view, tab);
        setupRecyclerView(view, tab);

        // Binds the workout and progressBar fields and applies the current download status to
        // them.
        setupWorkoutButton(view, tab);
        setupTitleText(view, tab);
        setupResources(view,tab);

        ImageView more_menu = view.findViewById(com.brideno.core.R.id.more_menu);
        more_menu.setVisibility(View.VISIBLE);

    }

    /**
     * While the tab is missing, the more menu is hidden, and onClick would ignore it anyway. The
     * spinner is tinted with the highlight colour and shown in place of the details.
     */
    private void setupWaitingView(View view) {
        ImageView more_menu = view.findViewById(com.brideno.core.R.id.more_menu);
        more_menu.setVisibility(View.GONE);


        ProgressBar progressBar = view.findViewById(com.facebook.R.id.progress_bar);
        if (progressBar != null) {
            progressBar.getIndeterminateDrawable().setColorFilter(GetPropertiesApp.getHighlightHEX(), PorterDuff.Mode.SRC_IN);
            progressBar.setVisibility(View.VISIBLE);
        }

        View content_real = view.findViewById(com.brideno.core.R.id.layout_collection_details);
        content_real.setVisibility(View.GONE);
    }

    /**
     * Shows the resources section only when the tab has at least one resource of type "pdf",
     * matched case-insensitively, and leaves every other type out. Example: resources of types
     * PDF, video and pdf give a list of two, so the title and the list are shown. No resources, or
     * none of type pdf, hide both views.
     */
    private void setupResources(View view, Tab tab) {
        List<Resource> list = tab.getResources();
        RecyclerView list_resource = view.findViewById(com.brideno.core.R.id.list_resource);
        TextView title_tab = view.findViewById(com.brideno.core.R.id.title_tab);
        if(list != null && list.size() > 0) {
            List<Resource> list_pdf = new ArrayList<>();
            for(Resource resource:list) {
                if(resource.getType().equalsIgnoreCase("pdf")) {
                    list_pdf.add(resource);
                }

            }
            if(list_pdf.size() > 0) {
                title_tab.setVisibility(View.VISIBLE);
                list_resource.setVisibility(View.VISIBLE);
                title_tab.setTextColor(GetPropertiesApp.getSecondaryItemHEX());
                title_tab.setAllCaps(false);
                FontHandler.setupFont(title_tab,4);
                setupListResources(view,list_pdf,list_resource,tab);
            }else {
                title_tab.setVisibility(View.GONE);
                list_resource.setVisibility(View.GONE);
            }

        }else {
            title_tab.setVisibility(View.GONE);
            list_resource.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a vertical list with the standard spacing on three sides and a column count of 1. The
     * adapter reports clicks through the shared listener.
     */
    private void setupListResources(View view,  List<Resource> list_pdf, RecyclerView list_resource, Tab tab) {
        list_resource.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        list_resource.addItemDecoration(new DividerItemDecoration(0,
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), 1));
        CollectionResourceAdapter adapter = new CollectionResourceAdapter(LVATabUtilities.mainActivity.getLayoutInflater(),GetPropertiesApp.getColorText(), listener, tab);
        // Stored before the adapter gets the list, so that a PDF click position maps onto the same
        // list.
        pdfResources = list_pdf;
        adapter.setDataSource(list_pdf);
        list_resource.setAdapter(adapter);
    }

    private void setupTitleText(View view, Tab tab) {
        TextView title_text = view.findViewById(com.brideno.core.R.id.title_text);
        title_text.setText(tab.getName());
        title_text.setTextColor(GetPropertiesApp.getNavBarHighlight());
        FontHandler.setupFont(title_text,4);
    }

    private void setupWorkoutButton(View view, Tab tab) {
        View workoutButton = view.findViewById(com.brideno.core.R.id.workout_button);
        GradientDrawable shape =  new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(GetPropertiesApp.getBgWorkoutButton());
        // A 4 dp corner radius is converted to pixels, because GradientDrawable takes the radius
        // in pixels.
        shape.setCornerRadius( LVATabUtilities.dpToPx(4.0f) );
        workoutButton.setBackground(shape);

        view.findViewById(R.id.content).setBackgroundColor(GetPropertiesApp.getColorScheme());
        setupWorkoutText(view, tab);
    }

    /**
     * Shows an error dialog with a localized message. The first call builds the dialog with its
     * title and OK button; later calls only replace the message.
     */
    private void showDialog(String text) {
        String title= LVATabUtilities.getLocalizedString(getString(com.brideno.core.R.string.error));
        String error = LVATabUtilities.getLocalizedString(text);
        String ok = LVATabUtilities.getLocalizedString(getString(com.brideno.core.R.string.ok));
        if(dialog == null) {
            dialog = new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(title)
                    .setMessage(error)
                    .setPositiveButton(ok, null)
                    .show();
        }else {
            dialog.setMessage(error);
        }
        // A dialog built on this call is already showing. This check matters on later calls, when
        // a dismissed dialog gets its new message and is shown again.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void setupWorkoutText(View view, Tab tab) {
        workout = view.findViewById(com.brideno.core.R.id.workout_text);
        progressBar = view.findViewById(com.brideno.core.R.id.custom_download_progress);
        progressBar.setOnClickListener(this);
        FontHandler.setupFont(workout,11);
        workout.setTextColor(Color.WHITE);
        setupStatusWorkoutButton(tab);
    }

    /**
     * Maps the collection's download status to the button: DOWNLOADED gives start, PENDING gives
     * download, and DOWNLOADING gives the progress bar. Any other status leaves the text and
     * listener as they were.
     */
    private void setupStatusWorkoutButton(Tab tab) {
        if (tab == null) {
            return;
        }
        DownloadStatus statusDownload = CollectionDownloader.getInstance().getDownloadStatus(tab);
        switch (statusDownload) {
            case DOWNLOADED:
                handleDownloadCompleted(tab);
                break;
            case PENDING:
                handleDownloadPending();
                break;
            case DOWNLOADING:
                handleDownloading();
                break;
        }

    }

    private void setupToolbar(View view) {

        View toolbar = view.findViewById(com.brideno.core.R.id.toolbar_content);
        toolbar.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());

        ImageView back = view.findViewById(com.brideno.core.R.id.ic_back);
        back.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        back.setOnClickListener(this);

        ImageView more_menu = view.findViewById(com.brideno.core.R.id.more_menu);
        more_menu.setOnClickListener(this);
        more_menu.setColorFilter(GetPropertiesApp.getNavBarHighlight());
    }

    /**
     * Fills the main item list from the tab's item list. The number of columns comes from the
     * screen resources.
     */
    private void setupRecyclerView(View view, Tab tab) {
        if (view == null){
            return;
        }

        RecyclerView recyclerView = view.findViewById(com.brideno.core.R.id.list);
        int mNoOfColumns = UtilityTablet.calculateNumberOfColumns(view.getResources());
        // More than one column gives a grid; one column gives a plain vertical list. The same
        // count goes to the divider so spacing matches the layout.
        if (mNoOfColumns > 1) {
            recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), mNoOfColumns));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        }
        recyclerView.addItemDecoration(new DividerItemDecoration(
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                mNoOfColumns));
        recyclerView.setBackgroundColor(GetPropertiesApp.getSecondaryElevationHEX());

        CollectionDetailsDescriptionDropdownAdapter collectionAdapter = new CollectionDetailsDescriptionDropdownAdapter(LayoutInflater.from(view.getContext()), tab, 0);
        collectionAdapter.setDataSource(tab.getItemList());
        recyclerView.setAdapter(collectionAdapter);

    }


    private void setupTopHeader(View view, Tab tab) {
        ImageView imageView = view.findViewById(com.brideno.core.R.id.thumbnail);
        setupThumbnail(tab, imageView);
        expandableView = view.findViewById(com.brideno.core.R.id.tvExpandDescription);
        // The description is rendered as HTML and starts collapsed; onClick toggles it between
        // expanded and collapsed. An empty or null description hides the view.
        if (!TextUtils.isEmpty(tab.getDescription())) {
            expandableView.setText(Html.fromHtml(tab.getDescription()));
            expandableView.setExpand(false);
            expandableView.collapse();
            FontHandler.setupFontForRest(expandableView);
            expandableView.setTextSize(16.0f);
            expandableView.setVisibility(View.VISIBLE);
            expandableView.setOnClickListener(this);
            expandableView.setTextColor(GetPropertiesApp.getTextNormal());
        } else {
            expandableView.setVisibility(View.GONE);
        }

        TextView title = view.findViewById(R.id.title);
        title.setText(tab.getName());
        FontHandler.setupFontForRest(title);
        title.setTextSize(26.0f);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setTextColor(GetPropertiesApp.getTextNormal());

    }

    private void setupThumbnail(Tab tab, ImageView imageView) {
        // Uses the "medium" thumbnail; an empty or null URL hides the image instead of loading
        // nothing.
        String thumbUrl = tab.getThumbnailURI("medium");
        if (!TextUtils.isEmpty(thumbUrl)) {
            imageView.setVisibility(View.VISIBLE);
            // Glide.with(this) ties the image request to this fragment's lifecycle.
            Glide.with(this).load(thumbUrl).centerCrop().into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Every click but back is ignored while the tab is not in vidAppTabs.
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        // The back arrow is allowed even with no tab, so the user can always leave the waiting
        // screen.
        if (tab == null && v.getId() != com.brideno.core.R.id.ic_back) {
            return;
        }
        switch (v.getId()) {
            case com.brideno.core.R.id.ic_back:
                FullScreenNavigator.back();
                break;
            case com.brideno.core.R.id.tvExpandDescription:
                if (expandableView.isExpanded()) {
                    expandableView.collapse();
                } else {
                    expandableView.expand();
                }
                LVATabUtilities.getLocalizedString(v.getResources().getString(com.brideno.core.R.string.workout_read_more));
                break;
            case com.brideno.core.R.id.more_menu:
                CollectionBottomSheet.instanceCollectionSheet(getTabId())
                        .show(LVATabUtilities.mainActivity.getSupportFragmentManager(),"CollectionBottomSheet");
                break;
            // Tapping the progress bar while a download runs cancels the download of this tab.
            case com.brideno.core.R.id.custom_download_progress:
                CollectionDownloader.getInstance().cancelDownload(tab);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * If the purchase screen is already loaded, this goes back to it instead of opening a second
     * one. Otherwise it opens the purchase screen for this tab's type and id, or does nothing when
     * the tab is absent.
     */
    public void purchaseButtonClicked() {
        Log.d("BRIDENO", "purchaseButton Clicked!");
        if (LVATabUtilities.purchaseScreenAlreadyLoaded()) {
            LVATabUtilities.mainActivity.onBackPressed();
        }else {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) {
                return;
            }
            Utilities.showPurchaseScreen(new ItemToPurchase(tab.getType(), tab.getTabId()));
        }

    }

    /**
     * Download finished: the button opens the workout for signed-in users and the purchase screen
     * for everyone else. The progress bar is hidden.
     */
    private void handleDownloadCompleted(Tab tab) {
        workout.setOnClickListener(v -> {

            if (Utilities.userIsSignedIn()) {
                FullScreenNavigator.open(WorkoutFragment.newInstance(tab.getTabId()));
            } else {
                Utilities.showPurchaseScreen(new ItemToPurchase(tab.getType(), tab.getTabId()));
            }
        });
        workout.setText(LVATabUtilities.getLocalizedString(workout.getResources().getString(com.brideno.core.R.string.start_workout)));
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Nothing downloaded yet: the button starts a download once it is tapped. Without a
     * connection, it shows the no-internet error dialog instead and changes nothing.
     */
    private void handleDownloadPending() {
        workout.setText(LVATabUtilities.getLocalizedString(workout.getResources().getString(com.brideno.core.R.string.download_workout)));
        workout.setOnClickListener(v -> {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) {
                return;
            }

            if(LVATabUtilities.isConnected()) {
                // The button switches to the downloading look first, and onProgress(0) then
                // overwrites the percentage that look computed from the old cache. Clearing the id
                // list after that makes the next progress call rebuild it from the tab tree.
                handleDownloading();
                onProgress(0);
                if (videoChildrenIds != null) {
                    videoChildrenIds.clear();
                }
                CollectionDownloadHelper.confirmAndStartDownload(tab);
            }else {
                showDialog(getString(com.brideno.core.R.string.no_internet_connection));
            }

        });
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Download running: the click listener is removed so repeated taps cannot start it again, and
     * cancelling goes through the progress bar instead. The bar shows the percentage computed
     * right now.
     */
    private void handleDownloading() {
        workout.setText(LVATabUtilities.getLocalizedString(workout.getResources().getString(com.brideno.core.R.string.downloading_workout)));
        workout.setOnClickListener(null);
        progressBar.setVisibility(View.VISIBLE);
        onProgress(getPercentProgress());
    }

    /**
     * Returns the share of the tab's videos already downloaded, rounded to a whole percent, or 0
     * when the tab has no known videos. Blank ids count as downloaded. A non-blank id counts only
     * if its video exists and reports DOWNLOADED, and that id is then blanked. Ids whose video is
     * missing from vidAppVideos count in the total but never as downloaded.
     */
    private int getPercentProgress(){
        if (videoChildrenIds == null) {
            videoChildrenIds = new ArrayList<String>();
        }
        if (videoChildrenIds.size() == 0) {
            writeAllVideoIdsRecursive(getTab(), videoChildrenIds);
        }
        int percent = 0;
        float total = videoChildrenIds.size();
        float download = 0;
        if (total > 0) {
            for (int i = 0; i< total; i++) {
                String videoid = videoChildrenIds.get(i);
                // ids already counted as downloaded are blanked out
                if (!TextUtils.isEmpty(videoid)) {
                    Video video = LVATabUtilities.vidAppVideos.get(videoid);
                    if (video == null) {
                        continue;
                    }
                    DownloadStatus statusDownload = VideoHelper.getStatusDownload(video);
                    if (statusDownload == DownloadStatus.DOWNLOADED) {
                        videoChildrenIds.set(i, "");
                    } else {
                        continue;
                    }
                }
                download++;
            }
            // Example: four ids, one already blank, one newly found downloaded, two not, gives
            // download 2 and total 4, so round(0.5 * 100) = 50.
            percent = Math.round((download / total) * 100);
        }
        return percent;
    }

    /**
     * Walks the tab tree depth-first and appends the id of each video item found in vidAppVideos.
     * Child collections missing from vidAppTabs are skipped with their whole subtree. An id
     * reached through two collections is added twice and so is counted twice.
     */
    public void writeAllVideoIdsRecursive(Tab collection, List<String> videoChildrenIds) {
        if (collection.hasChildren()) {
            for (TabItem tabItem : collection.getItemList()) {

                if (tabItem.isCollection()) {
                    Tab child = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
                    if (child != null) {
                        writeAllVideoIdsRecursive(child, videoChildrenIds);
                    }
                } else {
                    // add only existing videos to list
                    Video video = LVATabUtilities.vidAppVideos.get(tabItem.getChildId());
                    if (video != null) {
                        videoChildrenIds.add(tabItem.getChildId());
                    }
                }
            }
        }
    }

    /**
     * The bar is null until setupWorkoutText has run, and then the value is dropped.
     */
    public void onProgress(int percentage) {
        if (progressBar != null) {
            progressBar.setValue(percentage);
        }
    }


    /**
     * Reacts to the two actions registered in onCreate. Both are ignored while getTab() returns
     * null.
     */
    class DownloadedVideoBroadcast extends BaseBroadcastHandler {

        @Override
        protected void onHandleReceive(Intent intent) {
            if (getTab() == null) {
                return;
            }
            if (intent.getAction().equals("action_download")) {
                // Each download event re-reads the status, so the button text, listener and bar
                // follow the downloader.
                setupStatusWorkoutButton(getTab());
            }else if (intent.getAction().equals("tab_video_data_completed")) {
                // Rebuilding needs the fragment's view, so tab data that arrives while no view
                // exists is not applied here.
                if (getView() == null) {
                    return;
                }
                setupRealView(getView(), getTab());
            }
        }
    }

}
