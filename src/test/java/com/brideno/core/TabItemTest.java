package com.brideno.core;

import static org.junit.Assert.assertEquals;

import com.brideno.AppTestBase;

import org.junit.Test;

/** A list row's title and label come from the video or collection its item points at. */
public class TabItemTest extends AppTestBase {


    @Test
    public void labelsShowMinutesCountsOrNothing() {
        startApp();
        // 95 s: one minute is always added
        assertEquals("2 mins", new TabItem("video", "v1").getRunningTimeOrNumberOfItemsInSubTabs());
        // a PDF has no running time
        assertEquals("", new TabItem("video", "v5").getRunningTimeOrNumberOfItemsInSubTabs());
        // a collection of three videos
        assertEquals("3 videos", new TabItem("collection", "c1").getRunningTimeOrNumberOfItemsInSubTabs());
        // a tab holding collections counts collections
        assertEquals("2 collections", new TabItem("tab", "t2").getRunningTimeOrNumberOfItemsInSubTabs());
        assertEquals("01:02:05", LVATabUtilities.vidAppVideos.get("v8").getVideoEntryTimeText());
    }

    @Test
    public void namesAndThumbnailsResolveThroughTheCatalogue() {
        startApp();
        assertEquals("Beginner Collection", new TabItem("collection", "c1").getItemNameOrTitle());
        assertEquals("Welcome", new TabItem("video", "v1").getItemNameOrTitle());
        assertEquals(server.baseUrl() + "files/welcome.png", new TabItem("video", "v1").getThumbnailURI("medium"));

        TabItem unknown = new TabItem("video", "missing");
        assertEquals("", unknown.getItemNameOrTitle());
        unknown.setTitle("Fallback");
        assertEquals("Fallback", unknown.getItemNameOrTitle());
        assertEquals("", new TabItem("collection", "missing").getItemNameOrTitle());
    }
}
