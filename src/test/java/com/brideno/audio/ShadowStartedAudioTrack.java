package com.brideno.audio;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * An audio output that, as on a device, plays nothing before it is started; once started it takes
 * all it is given at once, as Robolectric's does. Robolectric's alone may play a short sound out
 * while the player is still buffering, so that the player ends without ever being ready.
 */
@Implements(AudioTrack.class)
public class ShadowStartedAudioTrack extends ShadowAudioTrack {
    private boolean started;

    @Override
    @Implementation
    protected void play() {
        super.play();
        started = true;
    }

    @Override
    @Implementation
    protected int getPlaybackHeadPosition() {
        return started ? super.getPlaybackHeadPosition() : 0;
    }
}
