/*
 * Opens v1's detail screen with four added resources, selects the resources tab by its label, and
 * taps each row in turn. Each tap leads to a viewer showing the file's content: the docx its text,
 * the pdf one rendered page, the png a dialog with image and title. The epub starts an activity,
 * which the test builds itself and reads. After each viewer the test goes back and lays the list
 * out again through row before the next tap.
 */
package com.brideno.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.AppTestBase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.comments.CommentsTest;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.masterproject.PDFViewerFragment;
import com.brideno.refactor.docx.DocxViewer;
import com.brideno.refactor.epub.EPubViewerActivity;
import com.brideno.refactor.navigator.FullScreenNavigator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Native graphics mode makes the pdf page a real rendering, so its pixels can be read below.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
/** A video's resources open by type from its detail screen, each viewer showing the file's content. */
public class ResourceViewersTest extends AppTestBase {

    /**
     * Joined with newlines, so one contains can check two consecutive lines.
     */
    private static String text(View view) {
        return String.join("\n", shownTexts(view));
    }

    /** A row of the list, laid out again first: the screen under a closed viewer lays it out anew. */
    private static View row(RecyclerView list, int position) {
        // Called only for its measure and layout; the texts it returns are not used.
        CommentsTest.names(list);
        return list.getChildAt(position);
    }

    @Test
    public void eachResourceOfADetailScreenOpensItsViewerWithItsContent() throws Exception {
        startApp();
        Video video = LVATabUtilities.vidAppVideos.get("v1");
        // Added in this order, and the row indices below follow it: 0 pdf, 1 png, 2 epub, 3 docx.
        video.getResources().addAll(Arrays.asList(ResourceDispatchTest.resource("p", "pdf", "workout-sheet.pdf"),
                ResourceDispatchTest.resource("i", "png", "form-poster.png"), ResourceDispatchTest.resource("e", "epub", "handbook.epub"),
                ResourceDispatchTest.resource("d", "docx", "training-log.docx")));
        Utilities.showDetailsScreen(video, null);
        waitFor(() -> FullScreenNavigator.getCurrentFragment().getView() != null
                && ((LVATabLayout) FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.tab_layout)).getTabCount() > 0);
        View screen = FullScreenNavigator.getCurrentFragment().getView();
        LVATabLayout tabs = screen.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The tab is found by its label rather than a fixed index, since the detail screen's
            // tab order is not fixed here.
            if (Utilities.getVideoDetailsScreenResourcesLabel().equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() instanceof RefactorResourceAdapter);

        // The progress view going to GONE marks the document as loaded, so its text can be read.
        row(list, 3).performClick();
        waitFor(() -> FullScreenNavigator.getCurrentFragment() instanceof DocxViewer
                && FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.progress).getVisibility() == View.GONE);
        assertTrue(text(FullScreenNavigator.getCurrentFragment().getView()).contains("training-log\nSecond paragraph"));
        FullScreenNavigator.back();

        row(list, 0).performClick();
        waitFor(() -> FullScreenNavigator.getCurrentFragment() instanceof PDFViewerFragment
                && FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.progress).getVisibility() == View.GONE);
        LinearLayout pages = FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.content_pages);
        // On failure the message shows the page texts.
        assertEquals(text(pages), 1, pages.getChildCount());
        Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        // The page is rendered to the screen's width.
        assertEquals(LVATabUtilities.getScreenSize()[0], page.getWidth());
        // Counts pixels whose red channel is under 128 across the top quarter of the page; a blank
        // white page would give zero.
        int dark = 0; // the line of text near the top of the page
        for (int x = 0; x < page.getWidth(); x++) {
            for (int y = 0; y < page.getHeight() / 4; y++) {
                if (Color.red(page.getPixel(x, y)) < 128) {
                    dark++;
                }
            }
        }
        assertTrue("the page shows its text", dark > 0);
        FullScreenNavigator.back();

        row(list, 1).performClick();
        // The image opens in a dialog rather than a fragment, so it is read from the latest
        // dialog.
        ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.image);
        waitFor(() -> image.getDrawable() != null);
        assertEquals("Resource i", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        row(list, 2).performClick();
        // The epub starts an activity; Robolectric only records the intent, so the test checks its
        // target and builds the activity from it.
        Intent epub = shadowOf(activity).getNextStartedActivity();
        assertEquals(EPubViewerActivity.class.getName(), epub.getComponent().getClassName());
        EPubViewerActivity book = Robolectric.buildActivity(EPubViewerActivity.class, epub).setup().get();
        waitFor(() -> book.findViewById(R.id.progress).getVisibility() == View.GONE);
        String shown = text(book.findViewById(R.id.content_pages));
        // Both chapters are present, with chapter one first.
        assertTrue(shown, shown.indexOf("Chapter one") >= 0 && shown.indexOf("Chapter one") < shown.indexOf("Chapter two"));
        assertEquals("handbook", ((TextView) book.findViewById(R.id.title)).getText().toString());
    }
}
