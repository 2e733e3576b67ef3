/*
 * Plays one video URL full screen in its own activity. play() puts the resource's full URL into
 * the intent, and onCreate builds an ExoPlayer for that URL and starts playback at once. onPause
 * pauses the player and onDestroy releases it. The player field is the only state: it is null
 * before onCreate builds it and again after release.
 */
package com.brideno.refactor.exoPlayer;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.refactor.navigator.MainActivity;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;

/** Plays a video resource (.mov) full screen. */
public class VideoResourceActivity extends AppCompatActivity {
    private static final String EXTRA_URL = "url";
    private ExoPlayer player;

    public static void play(Resource resource, MainActivity activity) {
        // A null resource or activity starts nothing.
        if (resource == null || activity == null) {
            return;
        }
        Intent intent = new Intent(activity, VideoResourceActivity.class);
        intent.putExtra(EXTRA_URL, resource.getFullUrl());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_resource);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a URL the activity closes before any player is built, so player stays null and
        // onPause and onDestroy skip it.
        if (url == null) {
            finish();
            return;
        }
        player = new ExoPlayer.Builder(this).build();
        CastButtonPlayerView playerView = findViewById(R.id.exoPlayerView);
        playerView.setPlayer(player);
        playerView.setCastButtonAction(false, false);
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.play();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
            // Nulled so no later lifecycle call touches a released player.
            player = null;
        }
        super.onDestroy();
    }
}
