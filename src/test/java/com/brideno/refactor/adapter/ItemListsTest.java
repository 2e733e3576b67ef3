/*
 * Checks CollectionOrVideoAdapterFactory: which BaseAdapter subclass each template name yields,
 * and that the adapters show a tab's items. Some tests build adapters without starting the app.
 * Others start it, attach a RecyclerView to the activity and read the laid-out rows through
 * shownTexts. Further tests cover section headers in carousels, divider offsets in a grid, and the
 * corner radii of row labels.
 */
package com.brideno.refactor.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brideno.AppTestBase;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.core.video_tab.CollectionOrVideoAdapter;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.refactor.handler.TabHandler;
import com.brideno.refactor.navigator.TabLayoutNavigator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The template lists: which adapter a template gets, and each of them listing a collection. */
public class ItemListsTest extends AppTestBase {

    private static BaseAdapter<?, ?> adapterFor(Tab tab, String template) {
        // The inflater comes from the application, so adapters can be built before startApp.
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        return CollectionOrVideoAdapterFactory.getAdapter(inflater, tab, 0, null, template);
    }

    @Test
    public void factoryPicksTheTemplatesAdapter() {
        Tab collections = new Tab();
        collections.setItems(true);
        // Each row pairs a template name with the expected adapter class; the last row shows that
        // names match case-sensitively, with a lower-case name falling back to
        // CollectionOrVideoAdapter.
        Object[][] expected = {
                {"Videos (Small Thumbnails)", VideoSmallThumbnailsAdapter.class},
                {"Videos (Large Thumbnails With Button), No Title", VideoLargeThumbnailsWithButtonNoTitleAdapter.class},
                {"Videos (Collection Details Small Thumbnail)", VideoCollectionDetailsSmallThumbnail.class},
                {"Videos (Large Thumbnails Transparent Label)", VideoLargeThumbnailTransparentLabelAdapter.class},
                {"Videos (Tile View - Title Below)", TileWithTitleBelowAdapter.class},
                {"Videos (Landscape Tile View)", VideosLandscapeTileViewAdapter.class},
                {"Videos (Horizontal Scroll)", VideosHorizontalScrollAdapter.class},
                {"Videos (Large Thumbnail Carousel)", CarouselAdapter.class},
                {"videos (small thumbnails)", CollectionOrVideoAdapter.class},
        };
        for (Object[] row : expected) {
            // The template name is the assertion message, so a failure names the row that broke.
            assertEquals((String) row[0], row[1], adapterFor(collections, (String) row[0]).getClass());
        }
        // a collection of videos shows a horizontal-scroll template as large thumbnails
        Tab videos = new Tab();
        videos.setContainVideo(true);
        assertEquals(DetailsLargeThumbnailNoButtonAdapter.class, adapterFor(videos, "Videos (Collection Details Horizontal Scroll)").getClass());
    }

    @Test
    public void carouselWithNothingButSectionHeadersHasNoRow() {
        TabItem header = new TabItem("sectionheader", "c1");
        @SuppressWarnings("unchecked")
        BaseAdapter<TabItem, ?> carousel = (BaseAdapter<TabItem, ?>) adapterFor(new Tab(), "Videos (Large Thumbnail Carousel - Title Below)");
        // A data source holding only a section header gives zero rows, so headers do not count as
        // carousel items.
        carousel.setDataSource(Arrays.asList(header));
        assertEquals(0, carousel.getItemCount());
    }

    @Test
    public void aTodayCarouselLeavesSectionHeadersOutWhenRefreshed() {
        startApp();
        Tab today = LVATabUtilities.vidAppTabs.get("c1");
        // Making c1 a today tab with the carousel template and adding a header entry sets up the
        // refresh tested below.
        today.getProperties().put("TabType", "today");
        today.setTemplateName("Videos (Large Thumbnail Carousel)");
        today.getTabItems().put("header", new TabItem("sectionheader", "c2"));
        LVAFragment screen = TabHandler.getFragment("c1", null, null);
        TabLayoutNavigator.add(screen, "today");
        waitFor(() -> screen.getView() != null && screen.getView().findViewById(R.id.vp_image) != null);
        // The UNLOCKVIDEOS broadcast triggers the refresh; afterwards three pages remain, c1's
        // three items, so the added header was left out.
        activity.sendBroadcast(new Intent("com.brideno.core.UNLOCKVIDEOS"));
        waitFor(() -> true);
        ViewPager pages = screen.getView().findViewById(R.id.vp_image);
        assertEquals(3, pages.getAdapter().getCount());
    }

    @Test
    public void everyTemplateListsTheTabsItems() {
        startApp();
        Tab beginner = LVATabUtilities.vidAppTabs.get("c1");
        List<String> titles = new ArrayList<>();
        for (TabItem item : beginner.getItemList()) {
            titles.add(item.getItemNameOrTitle());
        }
        // "Unknown" at the end exercises the factory's fallback for a name it does not recognise.
        String[] templates = {"Videos (Small Thumbnails)", "Videos (Large Thumbnails With Button)",
                "Videos (Large Thumbnails With Button), No Title", "Videos (Horizontal Scroll)",
                "Videos (Collection Details Small Thumbnail)", "Videos (Large Thumbnails No Button)",
                "Videos (Large Thumbnails Transparent Label)", "Videos (Large Thumbnails Top Title)",
                "Videos (Tile View)", "Videos (Tile View - Title Below)", "Videos (Landscape Tile View)",
                "Videos (Landscape Tile View - Title Below)", "Videos (Large Thumbnail Carousel)",
                "Videos (Large Thumbnail Carousel - Title Below)", "Unknown"};
        for (String template : templates) {
            BaseAdapter<TabItem, BaseHolder<TabItem>> adapter = CollectionOrVideoAdapterFactory.getAdapter(
                    activity.getLayoutInflater(), beginner, 0, null, template);
            adapter.setDataSource(beginner.getItemList());
            // Each template gets a new RecyclerView, attached at 1080 by 6000 so that every row
            // can be laid out at once.
            RecyclerView list = new RecyclerView(activity);
            list.setLayoutManager(new LinearLayoutManager(activity));
            list.setAdapter(adapter);
            activity.addContentView(list, new ViewGroup.LayoutParams(1080, 6000));
            // Layout runs on the looper after the view is attached, which is why the test waits
            // for children.
            waitFor(() -> list.getChildCount() > 0);
            List<String> shown = shownTexts(list);
            ((ViewGroup) list.getParent()).removeView(list);
            // No Title templates must show one row per item yet not the first title; carousels
            // need only show the first title; all other templates must show every title.
            if (template.endsWith("No Title")) {
                assertEquals(template, titles.size(), list.getChildCount());
                assertTrue(template + " " + shown, !shown.contains(titles.get(0)));
            } else if (template.contains("Carousel")) {
                assertTrue(template + " " + shown, shown.contains(titles.get(0)));
            } else {
                assertTrue(template + " " + shown, shown.containsAll(titles));
            }
        }
    }

    @Test
    public void gridCellsArePaddedFromTheSectionHeaderAboveThem() {
        startApp();
        // The copy keeps the tab's own list unchanged; with c1's three items a, b, c the data
        // becomes header, a, b, c, header, a, so six rows.
        List<TabItem> items = new ArrayList<>(LVATabUtilities.vidAppTabs.get("c1").getItemList());
        items.add(0, new TabItem("sectionheader", "c1"));
        items.add(new TabItem("sectionheader", "c1"));
        items.add(items.get(1));
        BaseAdapter<TabItem, BaseHolder<TabItem>> adapter = CollectionOrVideoAdapterFactory.getAdapter(
                activity.getLayoutInflater(), LVATabUtilities.vidAppTabs.get("c1"), 0, null, "Videos (Small Thumbnails)");
        adapter.setDataSource(items);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 2));
        list.addItemDecoration(new DividerItemDecoration(10, 10, 10, 10, 2));
        list.setAdapter(adapter);
        activity.addContentView(list, new ViewGroup.LayoutParams(1080, 6000));
        // Waits until all six entries, headers included, are laid out as children.
        waitFor(() -> list.getChildCount() == items.size());
        // laid out again alone, the second cell under the first header still ends its row
        Rect offsets = new Rect();
        // A new, empty State asks for the offsets as if laid out alone; child 2 is item b, the
        // second cell after the header at position 0.
        list.getItemDecorationAt(0).getItemOffsets(offsets, list.getChildAt(2), list, new RecyclerView.State());
        assertEquals(10, offsets.right);
    }

    @Test
    public void runningTimeLabelAndPreviewPillAreRoundedRectangles() {
        startApp();
        Tab beginner = LVATabUtilities.vidAppTabs.get("c1");
        BaseAdapter<TabItem, BaseHolder<TabItem>> adapter = CollectionOrVideoAdapterFactory.getAdapter(
                activity.getLayoutInflater(), beginner, 0, null, "Videos (Collection Details Large Thumbnail With Button)");
        adapter.setDataSource(beginner.getItemList());
        // The row is created and bound directly, with no RecyclerView, using the view type of
        // position 1.
        BaseHolder<TabItem> row = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);   // v3, a preview item
        GradientDrawable label = (GradientDrawable) row.itemView.findViewById(R.id.labelRunningTime).getBackground();
        GradientDrawable pill = (GradientDrawable) row.itemView.findViewById(R.id.previewText).getBackground();
        // The radii are compared in pixels converted from 2 dp and 10 dp, with zero tolerance.
        assertEquals(LVATabUtilities.dpToPx(2), label.getCornerRadius(), 0f);
        assertEquals(LVATabUtilities.dpToPx(10), pill.getCornerRadius(), 0f);
    }
}
