/*
 * Covers live videos. liveVideo registers a catalogue video whose start time is now plus an
 * offset, written as UTC text, with one HLS file at /streams/<name>. The cases check the countdown
 * digits and that a stream starting soon gains a player and live button. They also check that a
 * stream ended on the server shows the ended text, and that a screen rebuilt while its first check
 * hangs checks again. LiveStreamTimeHelper's day type and timestamp parsing are checked directly.
 */
package com.brideno.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.refactor.exoPlayer.VideoDetailWithButtonsBelowPlayer;
import com.brideno.refactor.exoPlayer.live.ComingLiveStreamScreen;
import com.brideno.refactor.exoPlayer.live.LiveStreamTimeHelper;
import com.brideno.refactor.navigator.FullScreenNavigator;

import org.junit.Test;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/** A live video: countdown before its start, the stream at its start, the ended state after. */
public class LiveStreamTest extends PlayerTestBase {

    /** A live video starting in the given number of seconds, streamed from /streams/{name}. */
    private Video liveVideo(String name, long startsInSeconds) {
        // Formatting in UTC with Locale.US keeps the digits ASCII and makes the offset independent
        // of the device's time zone.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        Video video = new Video();
        video.setVideoId(name);
        video.setTitle("Live " + name);
        video.setProductId("0");
        video.setDataSource("Kajabi");
        // The offset is multiplied as a long. A negative value puts the start in the past.
        video.setTimestampLiveStream(utc.format(new Date(System.currentTimeMillis() + startsInSeconds * 1000)));
        File stream = new File();
        stream.setType("HLS");
        stream.setUrl(server.baseUrl() + "streams/" + name);
        HashMap<String, File> files = new HashMap<>();
        files.put("hls", stream);
        video.setFiles(files);
        LVATabUtilities.vidAppVideos.put(name, video);
        return video;
    }

    /**
     * The countdown is a child fragment of the details screen, so this waits for both the fragment
     * and its view.
     */
    private ComingLiveStreamScreen countdown(VideoDetailWithButtonsBelowPlayer details) {
        waitFor(() -> details.getChildFragmentManager().findFragmentByTag("ComingLiveStreamScreen") != null
                && details.getChildFragmentManager().findFragmentByTag("ComingLiveStreamScreen").getView() != null);
        return (ComingLiveStreamScreen) details.getChildFragmentManager().findFragmentByTag("ComingLiveStreamScreen");
    }

    @Test
    public void aComingStreamCountsDownItsDaysHoursMinutesAndSeconds() {
        startApp();
        // ((2 * 24 + 3) * 60 + 4) * 60 + 30 = 183870 s, which is 2 days, 3 hours, 4 minutes and 30
        // seconds. The seconds may already have ticked down, so any value from 20 to 30 is
        // accepted.
        liveVideo("later", ((2 * 24 + 3) * 60 + 4) * 60 + 30);
        View view = countdown(openDetails("later")).getView();
        assertEquals("2", text(view, R.id.live_stream_days));
        assertEquals("3", text(view, R.id.live_stream_hours));
        assertEquals("4", text(view, R.id.live_stream_minutes));
        assertTrue(text(view, R.id.live_stream_seconds).matches("2\\d|30"));
    }

    @Test
    public void aStreamStartingSoonIsProbedAndPlaysWhenItServes() {
        startApp();
        // The stream starts 600 s ahead. advanceUntil continues until the watch_player child
        // fragment exists, and then the live button must be visible.
        liveVideo("soon", 600);
        VideoDetailWithButtonsBelowPlayer details = openDetails("soon");
        countdown(details);
        advanceUntil(() -> details.getChildFragmentManager().findFragmentByTag("watch_player") != null);
        assertEquals(View.VISIBLE, details.getView().findViewById(R.id.live_button).getVisibility());
    }

    @Test
    public void aStreamThatHasEndedSaysSo() throws Exception {
        startApp();
        // The stream began an hour ago, and the POST to streams/over/end marks it ended on the
        // server.
        liveVideo("over", -3600);
        http("POST", "streams/over/end", "");
        VideoDetailWithButtonsBelowPlayer details = openDetails("over");
        TextView ended = details.getView().findViewById(R.id.live_stream_ended_text);
        waitFor(() -> ended.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.live_stream_has_ended), ended.getText().toString());
    }

    @Test
    public void aScreenRebuiltWhileItsCheckWaitsChecksAgain() throws Exception {
        startApp();
        File stream = liveVideo("over", -3600).getFiles().get("hls");
        http("POST", "streams/over/end", "");
        // The first check waits on a server that never answers; the rebuilt screen asks again.
        try (ServerSocket silent = new ServerSocket(0)) {
            String url = stream.getUrl();
            stream.setUrl("http://127.0.0.1:" + silent.getLocalPort() + "/");
            VideoDetailWithButtonsBelowPlayer details = openDetails("over");
            // The URL is restored straight after opening, so only the first check sees the silent
            // port. The check made after refreshFragment reaches the real stream.
            stream.setUrl(url);
            FullScreenNavigator.refreshFragment(details);
            waitFor(() -> details.getView().findViewById(R.id.live_stream_ended_text).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void startTimesReadAsTodayTomorrowOrADate() {
        Calendar day = Calendar.getInstance();
        // getDayType gives 0 for today, 1 for tomorrow and 2 for a later day.
        assertEquals(0, LiveStreamTimeHelper.getDayType(day));
        day.add(Calendar.DATE, 1);
        assertEquals(1, LiveStreamTimeHelper.getDayType(day));
        day.add(Calendar.DATE, 1);
        assertEquals(2, LiveStreamTimeHelper.getDayType(day));
        // An unparseable string gives 0. The expected millisecond value is that timestamp text
        // read as UTC.
        assertEquals(0, LiveStreamTimeHelper.getTimeStamp("not a date"));
        assertEquals(1700000000000L, LiveStreamTimeHelper.getTimeStamp("2023-11-14 22:13:20"));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
