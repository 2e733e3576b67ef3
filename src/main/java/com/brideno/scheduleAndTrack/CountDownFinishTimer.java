package com.brideno.scheduleAndTrack;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

public abstract class CountDownFinishTimer {

    /**
     * Duration in millis from the call to {@link #play()} until the timer finishes.
     */
    private final long mMillisInFuture;

    /**
     * What-code of the handler message that signals the end of the countdown.
     */
    private static final int MSG = 1;

    /**
     * boolean representing if the timer is paused
     */
    private boolean isPause;

    /**
     * elapsedRealtime() at the last play(); pause() measures elapsed time from here.
     */
    private long mStartTime = 0;

    /**
     * Remaining millis saved by pause(). 0 means the next play() waits the full duration. Reset to
     * 0 when the message fires.
     */
    private long mPauseTime = 0;

    /**
     * @param millisInFuture    The number of millis in the future from the call to {@link #play()}
     *                          until the alarm stops firing
     **/
    public CountDownFinishTimer(long millisInFuture) {
        mMillisInFuture = millisInFuture;
        // Starts paused, so callers that check isPause() will call play() on a new timer.
        isPause = true;
    }

    /**
     * Cancel the countdown.
     */
    private synchronized void cancel() {
        Log.d("tracking", "cancel: ");
        isPause = false;
        mHandler.removeMessages(MSG);
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void stop() {
        Log.d("tracking", "stop: ");
        isPause = false;
        mHandler.removeMessages(MSG);
    }

    public final synchronized void pause() {
        if (!isPause) {
            cancel();
            // Remaining = previous remainder (or full duration) minus time since play(). With
            // 30000: pause after 10000 gives 20000; replay and pause after 5000 gives 15000.
            mPauseTime = (mPauseTime == 0 ? mMillisInFuture : mPauseTime) - (SystemClock.elapsedRealtime() - mStartTime);
            isPause = true;
        }
    }

    /**
     * Start the countdown.
     */
    public final synchronized CountDownFinishTimer play() {
        Log.d("tracking", "play: ");
        isPause = false;
        if (mMillisInFuture <= 0) {
            // A non-positive duration finishes at once, and no message is scheduled.
            onFinish();
            return this;
        }

        if (mPauseTime > 0) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG), mPauseTime);
        } else {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG), mMillisInFuture);
        }

        // Taken after scheduling; pause() subtracts from this value.
        mStartTime = SystemClock.elapsedRealtime();
        return this;
    }

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    /**
     * Fires {@link #onFinish()} when the countdown message arrives.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Holds the timer lock so the reset and onFinish() cannot interleave with play() or
            // pause(). The lock is reentrant, so onFinish() may call play().
            synchronized (CountDownFinishTimer.this) {
                mPauseTime = 0;
                onFinish();
            }
        }
    };

    public boolean isPause() {
        return isPause;
    }

}
