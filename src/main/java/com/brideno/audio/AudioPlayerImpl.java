/*
 * Plays one Audio at a time through a lazily created singleton. play releases any earlier
 * ExoPlayer, picks Mp3Downloader's local file or else the URL, builds a new player and sets up the
 * notification. ExoPlayer events arrive in onEvents, which maps them to numeric states stored in
 * audioState and broadcast through BroadcastAudioAction. stop and playback errors release the
 * player and broadcast 1. The current audio survives release, so resume can load it again.
 */
package com.brideno.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.PlaybackParams;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.download.mp3.Mp3Downloader;
import com.brideno.refactor.exoPlayer.miniPlayerInNotificationBar.MiniAudioPlayerNotification;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

import java.io.File;

/**
 * The app's single audio player (ExoPlayer). It plays the downloaded file when there is one, else
 * the stream, sends its states as BroadcastAudioAction broadcasts and shows the notification while
 * audio is loaded. States: 0 stopped, 2 completed, 3 paused, 4 playing, 5 prepared.
 */
public class AudioPlayerImpl implements Player.Listener {
    /**
     * Step size of forward and backward, in milliseconds (15 s).
     */
    private static final int SKIP_MILLIS = 15000;
    /**
     * Created on the first getInstance call and kept afterwards.
     */
    private static AudioPlayerImpl instance;

    private ExoPlayer player;
    /**
     * Replaced on each play but kept through release, so resume can reload it.
     */
    private Audio audio;
    /**
     * 0 after release, otherwise the last value setState broadcast; flag 1 is broadcast but never
     * stored here.
     */
    private int audioState;
    /**
     * Whether flag 5 was already sent for the current player; release clears it.
     */
    private boolean prepared;
    /**
     * Only a permanent focus loss pauses playing audio; transient losses are ignored.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS && isPlaying()) {
            pause();
        }
    };

    public static AudioPlayerImpl getInstance() {
        if (instance == null) {
            instance = new AudioPlayerImpl();
        }
        return instance;
    }

    private AudioPlayerImpl() {
    }

    private Context context() {
        return LVATabUtilities.context;
    }

    public void play(Audio audio) {
        // Frees any previous player first, so only one ExoPlayer exists at a time.
        release();
        this.audio = audio;
        Uri uri;
        File file = Mp3Downloader.getInstance().getFile(audio);
        // A downloaded file wins over the stream. When offline with no file, the method toasts,
        // broadcasts 1 and returns with no player but the audio set, so a later resume tries
        // again.
        if (file.exists()) {
            uri = Uri.fromFile(file);
        } else if (LVATabUtilities.isConnected()) {
            uri = Uri.parse(audio.getUrl());
        } else {
            Toast.makeText(context(), LVATabUtilities.getLocalizedString(context().getString(R.string.check_connection_and_try_again)), Toast.LENGTH_SHORT).show();
            BroadcastAudioAction.send(1);
            return;
        }
        player = new ExoPlayer.Builder(context()).build();
        player.addListener(this);
        player.setMediaItem(MediaItem.fromUri(uri));
        player.prepare();
        player.setPlayWhenReady(true);
        // Audio focus is taken only when the background-audio setting is off; release gives it
        // back in every case.
        if (!SharedPreferences.getAllowBackgroundAudioSetting(context())) {
            requestAudioFocus();
        }
        MiniAudioPlayerNotification.getInstance().setup(context(), audio.getTitle(), null);
        loadArtwork(audio);
    }

    private void loadArtwork(final Audio audio) {
        if (audio.getUrlImage() == null) {
            return;
        }
        Glide.with(context()).asBitmap().load(audio.getUrlImage()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Ignores artwork that arrives after another audio started or after the player was
                // released.
                if (audio == AudioPlayerImpl.this.audio && player != null) {
                    MiniAudioPlayerNotification.getInstance().image(resource, audio.getTitle());
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /** Releases the player and removes the notification; listeners get flag 1. */
    public void stop() {
        // Only a live player leads to notification removal and flag 1, so stopping an idle player
        // broadcasts nothing.
        if (release()) {
            MiniAudioPlayerNotification.getInstance().remove();
            BroadcastAudioAction.send(1);
        }
    }

    private boolean release() {
        if (player == null) {
            return false;
        }
        // The listener is removed before release, so the teardown produces no state events;
        // audioState drops to 0 without a broadcast.
        player.removeListener(this);
        player.release();
        player = null;
        prepared = false;
        audioState = 0;
        abandonAudioFocus();
        return true;
    }

    /** Plays on; a stopped player loads its audio again, a completed one starts over. */
    public void resume() {
        // With no player, the current audio is reloaded from the start through play; with no
        // audio, nothing happens.
        if (player == null) {
            if (audio != null) {
                play(audio);
            }
            return;
        }
        // After the end, playback rewinds to 0 before starting again.
        if (player.getPlaybackState() == Player.STATE_ENDED) {
            player.seekTo(0);
        }
        player.play();
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void forward() {
        if (player != null) {
            // Example: at 10 s of a 20 s track, forward seeks to 20 s, the minimum of 25 s and 20
            // s; backward from 10 s seeks to 0 instead of -5 s.
            seekTo((int) Math.min(player.getCurrentPosition() + SKIP_MILLIS, getTotalTimeAudio()));
        }
    }

    public void backward() {
        if (player != null) {
            seekTo((int) Math.max(player.getCurrentPosition() - SKIP_MILLIS, 0));
        }
    }

    public void seekTo(int millis) {
        if (player != null) {
            player.seekTo(millis);
        }
    }

    public boolean isPlaying() {
        return audioState == 4;
    }

    public boolean isPlaying(String resourceId) {
        return isPlaying() && audio != null && audio.getDownloadId().equals(resourceId);
    }

    public Audio getAudio() {
        return audio;
    }

    public int getAudioState() {
        return audioState;
    }

    public int getPositionTimeAudio() {
        return player == null ? 0 : (int) player.getCurrentPosition();
    }

    public int getTotalTimeAudio() {
        // An unknown duration, which ExoPlayer reports as negative, counts as 0.
        if (player == null || player.getDuration() < 0) {
            return 0;
        }
        return (int) player.getDuration();
    }

    public int getMaxVolume() {
        // Volume methods act on the system music stream shared with other apps, not on the
        // player's own volume.
        return audioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getVolume() {
        return audioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int volume) {
        // Flags 0 changes the volume without showing the system volume UI.
        audioManager().setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    public float getSpeed() {
        return player == null ? 1f : player.getPlaybackParameters().speed;
    }

    public void changeSpeed(PlaybackParams params) {
        if (player != null) {
            // Only the speed is taken from params; pitch is not applied.
            player.setPlaybackSpeed(params.getSpeed());
        }
    }

    /** Background audio of other apps is not allowed: take the audio focus so they pause. */
    public void requestAudioFocus() {
        Utilities.requestAnotherAudioPause(focusListener);
    }

    /** Other apps' audio may play along: give the focus back. */
    public void abandonAudioFocus() {
        Utilities.abandonAudioFocus(focusListener);
    }

    private AudioManager audioManager() {
        return (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
    }

    /** Flag 5 once when first ready, then 4 while it plays or is about to, 3 paused, 2 at the end. */
    @Override
    public void onEvents(@NonNull Player p, @NonNull Player.Events events) {
        // Nothing is broadcast before the first ready state. That event sends 5 once and shows the
        // notification, then falls through and also sends 4 or 3.
        if (!prepared) {
            if (p.getPlaybackState() != Player.STATE_READY) {
                return;
            }
            prepared = true;
            setState(5);
            MiniAudioPlayerNotification.getInstance().show();
        }
        // The ended state maps to 2, playWhenReady to 4 even while buffering, and anything else to
        // 3; an unchanged state is not broadcast again.
        int state = p.getPlaybackState() == Player.STATE_ENDED ? 2 : p.getPlayWhenReady() ? 4 : 3;
        if (state == audioState) {
            return;
        }
        setState(state);
        if (state == 4) {
            MiniAudioPlayerNotification.getInstance().play();
        } else {
            MiniAudioPlayerNotification.getInstance().pause();
        }
    }

    @Override
    public void onPlayerError(@NonNull PlaybackException error) {
        // Shows a toast, then stop releases the player and broadcasts 1.
        Toast.makeText(context(), LVATabUtilities.getLocalizedString(context().getString(R.string.error_try_again_later)), Toast.LENGTH_SHORT).show();
        stop();
    }

    /**
     * Every stored state is also broadcast, so audioState and listeners agree.
     */
    private void setState(int state) {
        audioState = state;
        BroadcastAudioAction.send(state);
    }
}
