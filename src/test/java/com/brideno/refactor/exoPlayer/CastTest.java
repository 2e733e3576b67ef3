package com.brideno.refactor.exoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.brideno.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Cast without a device here: nothing is done, and session callbacks reach the screens. */
public class CastTest extends AppTestBase {

    @Test
    public void withoutASessionNothingIsCastAndSessionEventsReachRegisteredScreens() {
        startApp();
        ChromeCastHandler cast = ChromeCastHandler.getInstance();
        assertFalse(cast.signalChromeCastDevice());
        assertFalse(cast.isConnectedChromecast());
        assertNull(cast.getRemoteMediaClient());
        cast.seekToChromeCast(1000);
        cast.switchSubTitle("en");

        List<String> heard = new ArrayList<>();
        BroadcastChromecastAction.CallBackAction screen = new BroadcastChromecastAction.CallBackAction() {
            public void onConnectedChromecast() { heard.add("connected"); }
            public void onDisconnectedChromecast() { heard.add("disconnected"); }
            public void onUpdatePlayerStatus(int state) { heard.add("status"); }
            public void onUpdateStatus() { heard.add("devices"); }
        };
        BroadcastChromecastAction.getInstance().register(screen);
        cast.sessionListener.onSessionStarted(null, "session");
        cast.sessionListener.onSessionEnded(null, 0);
        BroadcastChromecastAction.getInstance().unregister(screen);
        cast.sessionListener.onSessionStarted(null, "session");
        assertEquals(List.of("connected", "disconnected"), heard);
        assertNull(cast.getInfoChromecast());
    }
}
