/*
 * Tests of RefactorResourceAdapter's rows: which view type each file type gets, which listener a
 * tap calls and with what index, and the purchase gate. A row picked from a collection screen must
 * open the resource shown at that position. The helpers are shared with the other audio tests.
 * resource builds a Resource titled "Resource " plus its id, with parent v1. show lays all rows
 * out at once in a tall list, so children can be tapped by index. recorder turns each listener
 * callback into a string, so a test can compare the calls in order.
 */
package com.brideno.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.AppTestBase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.details_video.ResourceCollectionFragment;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.docx.DocxViewer;
import com.brideno.refactor.navigator.FullScreenNavigator;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Resource rows: the type dispatch (zip left out, unknown types empty), the purchase gate, the click index. */
public class ResourceDispatchTest extends AppTestBase {

    /**
     * The id also forms the title, so tests can check the title shown; the parent is always v1.
     */
    static Resource resource(String id, String type, String url) {
        Resource resource = new Resource();
        resource.setResourceId(id);
        resource.setTitle("Resource " + id);
        resource.setType(type);
        resource.setUrl(url);
        resource.setParentId("v1");
        return resource;
    }

    /** The adapter's rows, all laid out in a tall list on the screen. */
    static RecyclerView show(android.app.Activity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Measured and laid out by hand at 720 by 8000 px, so the rows exist as children at once
        // without a frame pass, and every row of these short lists gets a child view.
        activity.addContentView(list, new ViewGroup.LayoutParams(720, 8000));
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 8000);
        return list;
    }

    /**
     * Video taps record the resource id; all other taps record the adapter position they report,
     * which makes index shifts visible.
     */
    static BaseResourceAdapter.OnItemClickListener recorder(List<String> calls) {
        return new BaseResourceAdapter.OnItemClickListener() {
            public void onClickVideoListener(Resource resource) { calls.add("video " + resource.getResourceId()); }
            public void onClickDOCListener(int position) { calls.add("doc " + position); }
            public void onClickPDFListener(int position) { calls.add("pdf " + position); }
            public void onClickPhotoListener(int position) { calls.add("photo " + position); }
            public void onClickEPubListener(int position) { calls.add("epub " + position); }
            // Purchase carries no argument, so the list only shows that the gate was hit.
            public void onPurchaseVideo() { calls.add("purchase"); }
        };
    }

    @Test
    public void eachTypeOpensItsViewerZipIsLeftOutAndUnknownIsEmpty() {
        startApp();
        // Fourteen types, and each resource's id is its own type, so "video mov" below names the
        // mov row.
        String[] types = {"zip", "pdf", "png", "jpg", "jpeg", "epub", "docx", "doc", "mov", "xyz", "mp3", "aac", "wav", "m4a"};
        List<Resource> resources = new ArrayList<>();
        for (String type : types) {
            resources.add(resource(type, type, "sample." + type));
        }
        List<String> calls = new ArrayList<>();
        RefactorResourceAdapter adapter = new RefactorResourceAdapter(activity.getLayoutInflater(), 0, recorder(calls), LVATabUtilities.vidAppVideos.get("v1"));
        adapter.setDataSource(resources);

        // The view type of every shown position, turned back into a ResourceType.
        List<ResourceType> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            shown.add(ResourceType.parse(adapter.getItemViewType(i)));
        }
        // Thirteen types for fourteen inputs: the zip is left out, so everything moves up one
        // position. doc shares DOCX, xyz gives UNKNOW, and mp3, aac and wav all show as MP3, while
        // m4a keeps its own type.
        assertEquals(Arrays.asList(ResourceType.PDF, ResourceType.PNG, ResourceType.JPG, ResourceType.JPEG, ResourceType.EPUB,
                ResourceType.DOCX, ResourceType.DOCX, ResourceType.MOV, ResourceType.UNKNOW,
                ResourceType.MP3, ResourceType.MP3, ResourceType.MP3, ResourceType.M4A), shown);

        RecyclerView list = show(activity, adapter);
        // Taps positions 0 through 8, pdf to the unknown row; the unknown row adds no call and is
        // laid out with zero height.
        for (int i = 0; i <= 8; i++) {
            list.getChildAt(i).performClick();
        }
        // The indices are positions after the zip was dropped: pdf came second in the input but
        // reports 0, and doc reports 6.
        assertEquals(Arrays.asList("pdf 0", "photo 1", "photo 2", "photo 3", "epub 4", "doc 5", "doc 6", "video mov"), calls);
        assertEquals(0, list.getChildAt(8).getHeight());
        // Position 9 is the mp3 row, whose download button is visible.
        assertEquals(View.VISIBLE, list.getChildAt(9).findViewById(R.id.download_mp3).getVisibility());
    }

    @Test
    public void anUnpurchasedItemsRowsGoToThePurchaseAndCannotDownload() {
        startApp();
        List<String> calls = new ArrayList<>();
        // Under v2 both the row tap and the audio download button lead to the purchase call
        // instead of opening or downloading.
        RefactorResourceAdapter adapter = new RefactorResourceAdapter(activity.getLayoutInflater(), 0, recorder(calls), LVATabUtilities.vidAppVideos.get("v2"));
        adapter.setDataSource(Arrays.asList(resource("p", "pdf", "a.pdf"), resource("m", "mp3", "a.mp3")));
        RecyclerView list = show(activity, adapter);
        list.getChildAt(0).performClick();
        list.getChildAt(1).findViewById(R.id.download_mp3).performClick();
        assertEquals(Arrays.asList("purchase", "purchase"), calls);
        // The download icon of an ungated row would take taps; here it is set not clickable.
        assertFalse(list.getChildAt(1).findViewById(R.id.img_download_icon).isClickable());
    }

    @Test
    public void aCollectionRowOpensTheResourceShownAtItsPosition() {
        startApp();
        Tab tab = LVATabUtilities.vidAppTabs.get("t4");
        // Gates tab t4 behind one product id; the wait lets the billing handler load its products,
        // and marking all of them purchased opens the gate.
        tab.setSourceProductIDs(Collections.singleton("SP-PREMIUM"));
        waitFor(() -> !BillingHandler.getInstance().getVidAppProducts().isEmpty());
        BillingHandler.getInstance().getVidAppProducts().values().forEach(p -> p.setPurchased(true));
        // A zip goes first in the tab's own list and a docx last. The screen shows two rows, the
        // zip left out, so the docx appears at position 1. The docx url asserted below shows the
        // tap resolved position 1 to the shown docx, not to index 1 of the tab's list.
        tab.getResources().add(0, resource("z", "zip", "all.zip"));
        tab.getResources().add(resource("d", "docx", "training-log.docx"));

        FullScreenNavigator.open(ResourceCollectionFragment.newInstance("t4"));
        waitFor(() -> FullScreenNavigator.getCurrentFragment() instanceof ResourceCollectionFragment);
        RecyclerView list = FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.list_item);
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        waitFor(() -> FullScreenNavigator.getCurrentFragment() instanceof DocxViewer);
        assertTrue(FullScreenNavigator.getCurrentFragment().getArguments().getString("docx_url").endsWith("training-log.docx"));
    }
}
