/*
 * Checks the video detail screen when no cast device is present. It opens the detail screen for
 * video v1 in tab t1, presses play and waits until the local player fragment is attached under the
 * tag watch_player. It then expects the cast button to be hidden and no Chromecast player fragment
 * in the screen's child fragment manager.
 */
package com.brideno.refactor.exoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.brideno.AppTestBase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.refactor.navigator.FullScreenNavigator;

import org.junit.Test;

/** Cast without a device here: the detail screen hides its cast button and plays the video on the phone. */
public class CastTest extends AppTestBase {

    @Test
    public void withoutACastDeviceTheDetailScreenHidesItsCastButtonAndPlaysHere() {
        startApp();
        Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get("v1"), LVATabUtilities.vidAppTabs.get("t1"));
        // Both the fragment and its view are awaited, because the findViewById calls below need
        // the view to exist.
        waitFor(() -> FullScreenNavigator.findFragmentByTag("DetailsScreen") != null && FullScreenNavigator.findFragmentByTag("DetailsScreen").getView() != null);
        Fragment screen = FullScreenNavigator.findFragmentByTag("DetailsScreen");
        screen.getView().findViewById(R.id.play_button2).performClick();
        waitFor(() -> screen.getChildFragmentManager().findFragmentByTag("watch_player") != null);
        assertEquals(View.GONE, screen.getView().findViewById(R.id.cast_btn).getVisibility());
        assertNull(screen.getChildFragmentManager().findFragmentByTag(VideoDetailWithButtonsBelowPlayer.CHROMECAST_PLAYER));
    }
}
