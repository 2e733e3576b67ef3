/*
 * End-to-end tests of comments against the local HTTP server at server.baseUrl(), covering
 * listing, the signed-out row, posting and replying, reporting, and a collection opened by deep
 * link. signIn posts the sample login and saves the returned token, and the tests that need it
 * call it before startApp. http sends raw requests so a test can check what reached the server.
 * openVideoComments opens a detail screen and selects its special tab. names lays a list out tall
 * and returns its texts, and ResourceViewersTest uses it too.
 */
package com.brideno.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.AppTestBase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.adapter.BaseCommentsAdapter;
import com.brideno.core.api.modules.response.ErrorComment;
import com.brideno.core.details_video.CommentDetailFragment;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.customView.ReportCommentBottomSheet;
import com.brideno.refactor.handler.DeeplinkHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** Comments of a video and a collection: list, post, reply, report, signed out. */
public class CommentsTest extends AppTestBase {

    /** Signs in as the sample account on the server stand-in and keeps its token as the app does. */
    private static void signIn() throws Exception {
        // signIn runs before startApp, so the context is set here before the token is saved.
        LVATabUtilities.context = RuntimeEnvironment.getApplication();
        JsonObject answer = new JsonParser().parse(http("POST", "sample/customers/login",
                "{\"Email\":\"viewer@example.com\",\"Password\":\"watch-1234\"}")).getAsJsonObject();
        // The login answer's AccessToken field is kept, which later calls use for the signed-in
        // user.
        SharedPreferences.saveAccessToken(answer.get("AccessToken").getAsString());
    }

    /**
     * Writes the body as UTF-8 JSON only when it is not null, as for GET. The "\\A" delimiter
     * makes the scanner read the whole response as one token, and an empty response gives "".
     * HttpURLConnection throws on an error status, so callers see failures as exceptions.
     */
    static String http(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    /** Opens a video's detail screen and its Comments tab; returns the list shown. */
    private RecyclerView openVideoComments(String videoId) {
        Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get(videoId), null);
        // Waits until the fragment has a view and the special tab index points at an existing tab.
        waitFor(() -> {
            View view = FullScreenNavigator.getCurrentFragment().getView();
            if (view == null) {
                return false;
            }
            LVATabLayout tabs = view.findViewById(R.id.tab_layout);
            return tabs.getPositionSpecialTab() >= 0 && tabs.getPositionSpecialTab() < tabs.getTabCount();
        });
        View view = FullScreenNavigator.getCurrentFragment().getView();
        LVATabLayout tabs = view.findViewById(R.id.tab_layout);
        // The special tab is the one holding the comment list.
        tabs.getTabAt(tabs.getPositionSpecialTab()).select();
        return view.findViewById(R.id.recyclerView);
    }

    /** The texts of every row, the list laid out tall enough for all. */
    public static List<String> names(RecyclerView list) {
        // Exact 720 by 8000 px measure and layout, so every row is bound as a child before its
        // texts are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 8000);
        return shownTexts(list);
    }

    @Test
    public void aVideoListsItsCommentsEachFollowedByItsReplies() throws Exception {
        signIn();
        startApp();
        RecyclerView list = openVideoComments("v1");
        // Waits for three rows with a root first, then checks root, reply, root.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getAdapter().getItemViewType(0) == 10001);
        assertEquals(Arrays.asList(10001, 10002, 10001), CommentRowsTest.rowTypes((BaseCommentsAdapter) list.getAdapter()));
        List<String> texts = names(list);
        // The reply's author sits between the two root authors, so the reply follows its root.
        assertTrue(texts.toString(), texts.indexOf("Maya") < texts.indexOf("Coach Sam") && texts.indexOf("Coach Sam") < texts.indexOf("Leo"));
        assertTrue(texts.contains("05 Mar 2024"));
    }

    @Test
    public void signedOutTheSignInRowShows() {
        startApp();
        RecyclerView list = openVideoComments("v1");
        // Signed out, the list holds one row, the 1007 row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(1007, list.getAdapter().getItemViewType(0));
    }

    @Test
    public void aSignedInUserPostsAndReplies() throws Exception {
        signIn();
        startApp();
        // v8 starts with no comments, so the first post gives the only row.
        RecyclerView list = openVideoComments("v8");
        View screen = FullScreenNavigator.getCurrentFragment().getView();
        waitFor(() -> screen.findViewById(R.id.edt_comment).isShown());
        // The list is padded at the bottom while the comment box is shown.
        assertTrue(list.getPaddingBottom() > 0);
        ((EditText) screen.findViewById(R.id.edt_comment)).setText("First!");
        screen.findViewById(R.id.btn_send_comment).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getAdapter().getItemViewType(0) == 10001);
        // Lays the list out so row 0 exists as a child before its reply button is tapped.
        names(list);
        // The reply button makes the next send a reply to that comment.
        list.getChildAt(0).findViewById(R.id.reply_comment).performClick();
        ((EditText) screen.findViewById(R.id.edt_comment)).setText("Welcome");
        screen.findViewById(R.id.btn_send_comment).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(names(list).containsAll(Arrays.asList("Sample Viewer", "First!", "Welcome")));
        // The server's comment list for v8 holds both texts, so they were posted, not only shown.
        String onServer = http("GET", "sample/comments/video/v8", null);
        assertTrue(onServer, onServer.contains("\"Text\":\"First!\"") && onServer.contains("\"Text\":\"Welcome\""));
    }

    @Test
    public void aReportReachesTheServer() throws Exception {
        signIn();
        startApp();
        // Set before the comment screen is built, so rows show their more option.
        LVATabUtilities.appProperties.put("ShowReportComment", "1");
        RecyclerView list = openVideoComments("v1");
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getAdapter().getItemViewType(0) == 10001);
        names(list);
        // The third row, a root, whose comment the server lists as "s1".
        list.getChildAt(2).findViewById(R.id.option_more).performClick();
        waitFor(() -> shown(ReportCommentBottomSheet.class) != null);
        shown(ReportCommentBottomSheet.class).getView().findViewById(R.id.report_comment).performClick();
        // Polls the server's reports until the comment appears; a failed request counts as not
        // yet.
        waitFor(() -> {
            try {
                return http("GET", "sample/comments/reports", null).contains("\"CommentId\":\"s1\"");
            } catch (Exception e) {
                return false;
            }
        });
        // a row tapped after the list shrank, before it is laid out again, reports nothing
        View more = list.getChildAt(2).findViewById(R.id.option_more);
        ((BaseCommentsAdapter) list.getAdapter()).updateError(new ErrorComment(10006));
        // The test ends here and passes as long as this click throws nothing.
        more.performClick();
    }

    @Test
    public void aCollectionListsItsCommentsAndTakesAReply() throws Exception {
        signIn();
        startApp();
        // A deep link of type collection with id t4 opens the collection screen, tagged with that
        // id.
        DeeplinkHandler.openTargetScreen("https://sample.example.com/open?$type=collection&$id=t4", null);
        waitFor(() -> FullScreenNavigator.findFragmentByTag("t4") != null);
        // The screen's enter animation ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment collection = FullScreenNavigator.findFragmentByTag("t4");
        View screen = collection.getView();
        // The comment list lives in a CommentDetailFragment child of the collection screen.
        RecyclerView list = collection.getChildFragmentManager().getFragments().stream()
                .filter(CommentDetailFragment.class::isInstance).findFirst().get().getView().findViewById(R.id.list_item);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getAdapter().getItemViewType(0) == 10001);
        assertTrue(names(list).contains("Week two was hard but worth it."));
        LVATabLayout tabs = screen.findViewById(R.id.tab_layout);
        // The special tab is selected before the reply, and reply_to then shows which comment is
        // answered.
        tabs.getTabAt(tabs.getPositionSpecialTab()).select();
        list.getChildAt(0).findViewById(R.id.reply_comment).performClick();
        assertTrue(screen.findViewById(R.id.reply_to).isShown());
        ((EditText) screen.findViewById(R.id.edt_comment)).setText("Keep going");
        screen.findViewById(R.id.btn_send_comment).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The new reply follows its root.
        assertEquals(Arrays.asList(10001, 10002), CommentRowsTest.rowTypes((BaseCommentsAdapter) list.getAdapter()));
    }

    /** The first fragment of the class that has its view, at any depth. */
    private <T extends Fragment> T shown(Class<T> type) {
        // Walked breadth first: the children of each added fragment join the same list and are
        // reached by the same index loop.
        List<Fragment> fragments = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
            if (f.isAdded()) {
                fragments.addAll(f.getChildFragmentManager().getFragments());
            }
        }
        return null;
    }
}
