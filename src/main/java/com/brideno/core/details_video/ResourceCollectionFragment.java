/*
 * Lists one tab's resources vertically and opens the matching viewer when an item is tapped. The
 * tab is looked up by id in LVATabUtilities.vidAppTabs when the list is built and again on every
 * click, so a tab that is no longer there turns a click into a no-op. For PDF, photo, EPUB and
 * DOCX items, document clicks map the adapter position back to a Resource through shown(), while
 * video clicks arrive with the Resource itself. A purchase tap either backs out of an already
 * loaded purchase screen or opens one for the tab.
 */
package com.brideno.core.details_video;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.audio.BaseResourceAdapter;
import com.brideno.audio.CollectionResourceAdapter;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.masterproject.PDFViewerFragment;
import com.brideno.refactor.docx.DocxViewer;
import com.brideno.refactor.download.png.PhotoViewer;
import com.brideno.refactor.epub.EPubViewerActivity;
import com.brideno.refactor.exoPlayer.VideoResourceActivity;
import com.brideno.refactor.navigator.FullScreenNavigator;

import java.util.ArrayList;
import java.util.List;

public class ResourceCollectionFragment extends LVAFragment {

    private CollectionResourceAdapter resourceAdapter;

    /**
     * Passes the tab id as the "TabId" argument; fragment arguments survive re-creation, unlike
     * constructor parameters.
     */
    public static ResourceCollectionFragment newInstance(String tabId){
        ResourceCollectionFragment instance = new ResourceCollectionFragment();

        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        instance.setArguments(args);

        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_resource_collection, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecycler(view);
    }

    /**
     * If the tab is not registered, it returns before any adapter is attached, leaving the list
     * empty.
     */
    private void setupRecycler(View view){
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (tab == null) {
            return;
        }

        RecyclerView recyclerView = view.findViewById(R.id.list_item);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,false));

        recyclerView.addItemDecoration(new DividerItemDecoration(0
                ,LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS)
                ,LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS)
                ,LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS)
                , 1));
        // The listener field is already set at this point, because field initializers run when the
        // fragment is constructed, before onViewCreated.
        resourceAdapter = new CollectionResourceAdapter(LVATabUtilities.mainActivity.getLayoutInflater(),GetPropertiesApp.getColorText(),listener, tab);

        // The adapter leaves out zip files, so click positions index that shorter list (shown).
        resourceAdapter.setDataSource(tab.getResources());
        recyclerView.setAdapter(resourceAdapter);
    }


    /**
     * Each document handler looks the tab up again, returns quietly if it is null, then maps the
     * position through shown().
     */
    BaseResourceAdapter.OnItemClickListener listener = new BaseResourceAdapter.OnItemClickListener() {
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
            PDFViewerFragment.open(shown(tab, position));
        }

        @Override
        public void onClickPhotoListener(int position) {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) {
                return;
            }
            PhotoViewer.open(LVATabUtilities.mainActivity, tab, shown(tab, position));
        }

        @Override
        public void onClickEPubListener(int position) {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) {
                return;
            }
            EPubViewerActivity.openEPUBViewerWithIntentAutoDownload(getActivity(), tab.getTabId(), LVATabUtilities.getUrlPDF(shown(tab, position).getUrl()));
        }

        @Override
        public void onClickDOCListener(int position) {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) {
                return;
            }
            FullScreenNavigator.open(DocxViewer.newInstance(shown(tab, position).getFullUrl(),tab.getTabId()));
        }

        @Override
        public void onClickVideoListener(Resource resource) {
            // Video clicks already carry their Resource, so no position mapping is needed.
            VideoResourceActivity.play(resource, LVATabUtilities.mainActivity);
        }
    };

    /** The resource at a position of the adapter's list, which leaves out zip files. */
    private static Resource shown(Tab tab, int position) {
        // Rebuilds the filtered list on every click with the same zip exclusion as the adapter; if
        // the two filters differ, a tap opens the wrong resource. Example: resources [pdf, zip,
        // photo] become [pdf, photo], so position 1 gives the photo.
        List<Resource> shown = new ArrayList<>();
        for (Resource resource : tab.getResources()) {
            if (!resource.getType().equals("zip")) {
                shown.add(resource);
            }
        }
        // The position must be below the count of non-zip resources, or get throws
        // IndexOutOfBoundsException.
        return shown.get(position);
    }

    public void purchaseButtonClicked() {
        Log.d("BRIDENO", "purchaseButton Clicked!");
        // When a purchase screen is already loaded, the tap acts as a back press instead of
        // opening another one.
        if (LVATabUtilities.purchaseScreenAlreadyLoaded()) {
            LVATabUtilities.mainActivity.onBackPressed();
        } else {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) {
                return;
            }
            Utilities.showPurchaseScreen(new ItemToPurchase(tab.getType(),tab.getTabId()));
        }
    }
}
