/*
 * Tests of CommentAdapter's list of row types and of Comment parsing, run without the comment
 * screen. comments turns a JSON array into Comment objects through Gson, and rowTypes reads the
 * view type of every adapter position. The saved access token, the network and the "DataSource"
 * property all change the result, so each test sets them before building the adapter or parsing.
 * CommentsTest reuses both helpers.
 */
package com.brideno.comments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.brideno.AppTestBase;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.core.adapter.BaseCommentsAdapter;
import com.brideno.core.adapter.CommentAdapter;
import com.brideno.core.api.modules.response.Comment;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.core.api.modules.response.ErrorComment;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.tab.module.CommentCallbackHandler;
import com.brideno.refactor.tab.module.CommentHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The comment list's rules: row order and types, placeholders, date formats. */
public class CommentRowsTest extends AppTestBase {

    static List<Comment> comments(String json) {
        // An anonymous TypeToken subclass keeps the generic List<Comment> type for Gson.
        return new Gson().fromJson(json, new TypeToken<List<Comment>>() {}.getType());
    }

    static List<Integer> rowTypes(BaseCommentsAdapter adapter) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }

    @Test
    public void eachRootIsFollowedByItsReplies() {
        startApp();
        // The token is saved before the adapter is built, so it sees a signed-in user.
        SharedPreferences.saveAccessToken("token");
        List<Comment> list = comments("[{Id:'a',Responses:[{Id:'a1',ParentId:'a'},{Id:'a2',ParentId:'a'}]},{Id:'b'}]");
        CommentAdapter adapter = new CommentAdapter(list, LVATabUtilities.vidAppVideos.get("v1"));
        // Root a, its two replies, then root b: roots give 10001 and replies 10002.
        assertEquals(Arrays.asList(10001, 10002, 10002, 10001), rowTypes(adapter));
    }

    @Test
    public void placeholdersForLoadingOfflineSignedOutAndEmpty() {
        startApp();
        Video video = LVATabUtilities.vidAppVideos.get("v1");
        // Each case yields one placeholder row. With no token, a null list gives 10005 and even a
        // list with a comment gives 1007. With the token, an empty list gives 10004, and a null
        // list gives 10003 once the network is gone.
        assertEquals(Arrays.asList(10005), rowTypes(new CommentAdapter(null, video)));
        assertEquals(Arrays.asList(1007), rowTypes(new CommentAdapter(comments("[{Id:'a'}]"), video)));
        SharedPreferences.saveAccessToken("token");
        assertEquals(Arrays.asList(10004), rowTypes(new CommentAdapter(new ArrayList<>(), video)));
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(Arrays.asList(10003), rowTypes(new CommentAdapter(null, video)));
    }

    @Test
    public void aServerFailureGivesTheFailedRow() {
        startApp();
        // A base URL with no comment route makes the handler's request fail.
        IntegrationVidApp.apiBaseURL = server.baseUrl() + "missing/";
        List<CommentsRepository> results = new ArrayList<>();
        // The load starts when the handler is built; nothing else is called before the wait.
        new CommentHandler(activity.findViewById(android.R.id.content), LVATabUtilities.vidAppVideos.get("v1"), null, new CommentCallbackHandler() {
            public void onUpdatePaddingBottomForListComment(int paddingBottom) { }
            public void onRevertPaddingBottomForListComment(int paddingBottom) { }
            public void onUpdateComments(CommentsRepository comments, int total) { results.add(comments); }
        });
        waitFor(() -> !results.isEmpty());
        CommentAdapter adapter = new CommentAdapter(null, LVATabUtilities.vidAppVideos.get("v1"));
        // The failed result's error type becomes the adapter's error, which shows as one 10006
        // row.
        adapter.updateError(new ErrorComment(results.get(0).getErrorType()));
        assertEquals(Arrays.asList(10006), rowTypes(adapter));
    }

    @Test
    public void datesFollowTheDataSource() {
        startApp();
        // The format follows the data source. VHX and Pivotshare show day, month name and year,
        // and Uscreen drops the year. Kajabi shows the month as a number. Kajabi and Pivotshare
        // dates arrive with a space instead of the T and Z.
        assertEquals("05 Mar 2021", date("VHX", "2021-03-05T14:00:00Z"));
        assertEquals("05 Mar", date("Uscreen", "2021-03-05T14:00:00Z"));
        assertEquals("05 03", date("Kajabi", "2021-03-05 14:00:00"));
        assertEquals("05 Mar 2021", date("Pivotshare", "2021-03-05 14:00:00"));
    }

    @Test
    public void kajabiListsNewestFirstOnEveryRefresh() {
        startApp();
        SharedPreferences.saveAccessToken("token");
        LVATabUtilities.appProperties.put("DataSource", "Kajabi");
        CommentAdapter adapter = new CommentAdapter(comments("[{Id:'a',Responses:[{Id:'a1',ParentId:'a'}]},{Id:'b'}]"), LVATabUtilities.vidAppVideos.get("v1"));
        // After refreshData under Kajabi, both roots come first and the reply last, instead of
        // following its root.
        adapter.refreshData();
        assertEquals(Arrays.asList(10001, 10001, 10002), rowTypes(adapter));
    }

    @Test
    public void commentsSortNewestFirstWhateverTheDataSource() {
        startApp();
        // Each pattern takes the day through %d: day 5 makes the older comment, day 6 the newer.
        String[][] sources = {{"VHX", "2021-03-0%dT14:00:00Z"}, {"Uscreen", "2021-03-0%dT14:00:00Z"}, {"Kajabi", "2021-03-0%d 14:00:00"}};
        for (String[] source : sources) {
            LVATabUtilities.appProperties.put("DataSource", source[0]);
            List<Comment> list = comments("[{Id:'old',Date:'" + String.format(source[1], 5) + "'},{Id:'new',Date:'" + String.format(source[1], 6) + "'}]");
            // Sorted by Comment's own ordering, which must put the newer comment first under each
            // source's date pattern.
            Collections.sort(list);
            assertEquals(source[0], "new", list.get(0).getId());
        }
    }

    /**
     * The property is set before parsing, because getDateTextComment formats by the current data
     * source.
     */
    private static String date(String dataSource, String raw) {
        LVATabUtilities.appProperties.put("DataSource", dataSource);
        return comments("[{Date:'" + raw + "'}]").get(0).getDateTextComment();
    }
}
