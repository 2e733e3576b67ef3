package com.brideno.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

/**
 * Plays one remote audio stream with MediaPlayer. While it plays, a thread posts the position and
 * duration to the handler about once a second.
 */
public class VidAppAudioPlayer {

	private static final String LOG_TAG = VidAppAudioPlayer.class.getName();

	// messages for audio player progress bar
	public static final int UPDATE_AUDIO_PROGRESS_BAR = 3;
	public static final String KEY_AUDIO_CURRENT_POSITION = "current_position";
	public static final String KEY_AUDIO_DURATION = "duration";

	// default milli-seconds to forward
	private static final int FORWARD_MILLISECONDS = 30000;
	private MediaPlayer mediaPlayer = null;
	private Handler audioProgressHandler;
	private Context context;
	private volatile Thread updateAudioPlayerProgressThread = null;
	private volatile boolean isAudioPlaying = false;

	public VidAppAudioPlayer(Handler audioProgressHandler) {
		super();
		this.context = context;
		this.audioProgressHandler = audioProgressHandler;
	}

	public synchronized void playOnline(String url) {
		try {
			// Any stream still held, playing or paused, is released first.
			stop();
						
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(url);
				// prepare() blocks the caller until buffering ends. On an IOException the half-built
				// player is released, so a later play starts afresh.
				mediaPlayer.prepare(); // might take long! (for buffering, etc)
				mediaPlayer.start();
				isAudioPlaying = true;
				createAudioPlayerProgressThread();
			}
		} catch (IOException e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}
	
	public synchronized void pause() {
		if(mediaPlayer != null && isAudioPlaying) {
			mediaPlayer.pause();
			isAudioPlaying = false;
			// Clearing the reference lets resume() start a new progress thread. The old loop ends
			// once it is no longer the current thread.
			updateAudioPlayerProgressThread = null;
		}
	}
	
	public synchronized void resume() {
		if(mediaPlayer != null && !isAudioPlaying) {
			mediaPlayer.start();
			isAudioPlaying = true;
			createAudioPlayerProgressThread();
		}
	}
	
	public synchronized void stop(){
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			updateAudioPlayerProgressThread = null;
			isAudioPlaying = false;
		}
	}

	/**
	 * Forward 30 seconds in audio player
	 **/
	public void forward30(){
		if (mediaPlayer != null) {
			// get current song position
			int currentPosition = mediaPlayer.getCurrentPosition();
			// check if seekForward time is lesser than song duration
			if(currentPosition + FORWARD_MILLISECONDS <= mediaPlayer.getDuration()){
				// forward song
				mediaPlayer.seekTo(currentPosition + FORWARD_MILLISECONDS);
			}
		}
	}

	public boolean isAudioPlaying() {
		return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
	}

	/**
	 * Create thread to update audio player progress
	 **/	
	private void createAudioPlayerProgressThread() {
		// At most one progress thread is started per reference. The loop runs while it is the
		// current thread and audio plays, and reads the player under the lock that stop() takes.
		if (updateAudioPlayerProgressThread == null) {
			updateAudioPlayerProgressThread = new Thread() {
				public void run() {
					try {
						while (isAudioPlaying && updateAudioPlayerProgressThread == this) {
							if (audioProgressHandler != null) {

								Bundle bundle = new Bundle();
								synchronized (VidAppAudioPlayer.this) {
									if (mediaPlayer == null || updateAudioPlayerProgressThread != this) {
										return;
									}
									bundle.putInt(KEY_AUDIO_CURRENT_POSITION,
											mediaPlayer.getCurrentPosition());
									bundle.putInt(KEY_AUDIO_DURATION,
											mediaPlayer.getDuration());
								}
								Message msg = new Message();
								msg.what = UPDATE_AUDIO_PROGRESS_BAR;
								msg.setData(bundle);
								audioProgressHandler.sendMessage(msg);
								Thread.sleep(1000);
							}
						}
					} catch (InterruptedException ex) {
						Log.e(LOG_TAG, ex.getMessage(), ex);
					}
				}
			};
			updateAudioPlayerProgressThread.start();
		}
	}

}
