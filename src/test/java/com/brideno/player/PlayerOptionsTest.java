/*
 * Checks the quality, speed and subtitle bottom sheets: which rows they list, which row is ticked,
 * and what a tap on a row does to the player's DefaultTrackSelector parameters and to the choices
 * kept in TrackConstant. The speed and subtitle sheets are opened through their buttons on the
 * details screen, while the quality sheet is built by the test with made-up tracks. Helpers wait
 * for a sheet to be added by tag and for its row container to exist before rows are read or
 * clicked.
 */
package com.brideno.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.refactor.exoPlayer.LVAWatchVideoUsingExoPlayer;
import com.brideno.refactor.exoPlayer.VideoDetailWithButtonsBelowPlayer;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.refactor.exoPlayer.data.TrackInfo;
import com.brideno.refactor.exoPlayer.view.OptionQualityBottomSheet;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The quality, speed and subtitle sheets and what a pick does to the player. */
public class PlayerOptionsTest extends PlayerTestBase {

    /**
     * TrackConstant's fields are static and outlive each test, so a pick made in one test would
     * otherwise carry into the players of the next.
     */
    @After
    public void forgetChoices() {
        TrackConstant.resolutionHeight = TrackConstant.resolutionWidth = -1;
        TrackConstant.displaySubtitleLanguageCode = "";
    }

    /**
     * Waits for STATE_READY, so the track selector parameters the tests read belong to a prepared
     * player.
     */
    private LVAWatchVideoUsingExoPlayer playing(VideoDetailWithButtonsBelowPlayer details) {
        LVAWatchVideoUsingExoPlayer player = tapPlay(details);
        advanceUntil(() -> player.getExoPlayer().getPlaybackState() == Player.STATE_READY);
        return player;
    }

    /**
     * Sheets are shown on the main activity's fragment manager, and the commit is not immediate,
     * hence the wait.
     */
    private static DialogFragment sheet(String tag) {
        waitFor(() -> LVATabUtilities.mainActivity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) LVATabUtilities.mainActivity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The row views live in item_layout once the sheet's view exists; before that, getView is
     * null.
     */
    private static ViewGroup rows(DialogFragment sheet) {
        waitFor(() -> sheet.getView() != null);
        return sheet.getView().findViewById(R.id.item_layout);
    }

    @Test
    public void qualitySheetListsAutoAndHeightsAndAPickCapsTheVideo() {
        startApp();
        VideoDetailWithButtonsBelowPlayer details = openDetails("v1");
        LVAWatchVideoUsingExoPlayer player = playing(details);
        // Set before the sheet is built, so that the 360 row shows as the current pick.
        TrackConstant.resolutionHeight = 360;
        OptionQualityBottomSheet sheet = new OptionQualityBottomSheet();
        List<TrackInfo> tracks = Arrays.asList(track(640, 360), track(1920, 1080), track(1280, 720));
        // A null comparator sorts by TrackInfo's natural order. The expected rows (1080, 720, 360)
        // show the input 360, 1080, 720 ends up in descending height. The sheet puts Auto above
        // the sorted tracks.
        tracks.sort(null);
        sheet.setItems(tracks);
        sheet.setListener(details);
        sheet.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), "quality");
        ViewGroup rows = rows(sheet);
        assertEquals(Arrays.asList("Auto", "HD 1080p", "HD 720p", "SD 360p"), shownTexts(rows));
        // Row 3 is "SD 360p", and it is ticked because resolutionHeight is 360.
        assertEquals(View.VISIBLE, rows.getChildAt(3).findViewById(R.id.ticked).getVisibility());

        // Row 2 is "HD 720p". Tapping it stores 720 and caps the selector at that height while
        // forcing the highest bitrate.
        rows.getChildAt(2).performClick();
        DefaultTrackSelector.Parameters picked = player.getTrackSelector().getParameters();
        assertEquals(720, TrackConstant.resolutionHeight);
        assertEquals(720, picked.maxVideoHeight);
        assertTrue(picked.forceHighestSupportedBitrate);
        // Turning subtitles on keeps the pick.
        player.showSubtitle();
        assertEquals(720, player.getTrackSelector().getParameters().maxVideoHeight);
        // Auto goes back to the SD cap the player starts with.
        player.switchQuality(new TrackInfo(-1, -1, null, 0));
        // A cap of 719 keeps every 720-high track and above out, and forceHighestSupportedBitrate
        // is cleared again.
        assertEquals(719, player.getTrackSelector().getParameters().maxVideoHeight);
        assertFalse(player.getTrackSelector().getParameters().forceHighestSupportedBitrate);
    }

    /**
     * Only width and height are set on the Format, since those are what the rows are labelled
     * from. The other fields are 0.
     */
    private static TrackInfo track(int width, int height) {
        return new TrackInfo(0, 0, new Format.Builder().setWidth(width).setHeight(height).build(), 0);
    }

    @Test
    public void speedSheetSetsThePlayerSpeed() {
        startApp();
        VideoDetailWithButtonsBelowPlayer details = openDetails("v1");
        LVAWatchVideoUsingExoPlayer player = playing(details);
        details.getView().findViewById(R.id.settings_button).performClick();
        ViewGroup rows = rows(sheet("optionPlaybackSpeed"));
        // The first row is a "Playback Speed" heading, so speeds start at row 1 and row 6 is
        // "1.5x".
        assertEquals(Arrays.asList("Playback Speed", "0.25x", "0.5x", "0.75x", "1x (normal)", "1.25x", "1.5x", "1.75x", "2x"), shownTexts(rows));
        rows.getChildAt(6).performClick();
        // A delta of 0 requires exactly 1.5.
        assertEquals(1.5f, player.getExoPlayer().getPlaybackParameters().speed, 0f);
    }

    @Test
    public void aSecondTapOnSpeedWhileItsSheetIsUpKeepsThatSheet() {
        startApp();
        VideoDetailWithButtonsBelowPlayer details = openDetails("v1");
        tapPlay(details);
        View button = details.getView().findViewById(R.id.settings_button);
        button.performClick();
        DialogFragment shown = sheet("optionPlaybackSpeed");
        button.performClick();
        waitFor(() -> true);
        // The sheet found after the first tap must still be added, so the second tap neither
        // dismissed nor replaced it.
        assertTrue(shown.isAdded());
    }

    @Test
    public void subtitleSheetTurnsTheVideosSubtitlesOnAndOff() {
        startApp();
        VideoDetailWithButtonsBelowPlayer details = openDetails("v1");
        LVAWatchVideoUsingExoPlayer player = playing(details);
        View button = details.getView().findViewById(R.id.btn_subtitle);
        // The subtitle button is visible for v1, and the list shows Off and English.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        ViewGroup rows = rows(sheet("Show Subtitle list"));
        assertEquals(Arrays.asList(activity.getString(R.string.off_subtitle), "English"), shownTexts(rows));
        rows.getChildAt(1).performClick();
        // Picking English enables renderer 2, which is the renderer this test checks for
        // subtitles, and it stores "en" as the language.
        assertFalse(player.getTrackSelector().getParameters().getRendererDisabled(2));
        assertEquals("en", TrackConstant.displaySubtitleLanguageCode);

        button.performClick();
        rows = rows(sheet("Show Subtitle list"));
        // On reopening, the English row is ticked to reflect the current pick. Tapping Off in row
        // 0 disables renderer 2 again.
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.ticked).getVisibility());
        rows.getChildAt(0).performClick();
        assertTrue(player.getTrackSelector().getParameters().getRendererDisabled(2));
        // Off is kept as no language, so the next player starts without subtitles.
        assertEquals("", TrackConstant.displaySubtitleLanguageCode);
    }
}
