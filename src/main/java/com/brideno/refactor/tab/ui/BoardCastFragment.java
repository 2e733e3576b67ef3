/*
 * Holds one broadcast receiver while the fragment is attached: onAttach registers it and onDetach
 * unregisters it. Subclasses pick the actions in addIntentFiller and handle each delivery in their
 * own onReceive, which the inner receiver forwards to. Registration uses the fragment's context
 * when there is one and falls back to the shared LVATabUtilities.context otherwise. On Android 13
 * and later the receiver is registered as not exported; below that, senders must hold
 * LVAConstants.RECEIVER_PERMISSION. Subclasses supply the layout through getLayout.
 */
package com.brideno.refactor.tab.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;

public abstract class BoardCastFragment extends LVAFragment implements View.OnClickListener {
    /**
     * Created by registerBroadcast and set back to null by unregisterBroadcast; while it is
     * non-null, registerBroadcast does nothing, so repeated calls don't register a second
     * receiver.
     */
    private UnlockOrLockVideos broadcastUnlockOrLockVideo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container, false);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs after super.onAttach, so getContext already returns the host context here.
        registerBroadcast();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterBroadcast();
    }

    public void registerBroadcast() {
        if (broadcastUnlockOrLockVideo == null) {
            broadcastUnlockOrLockVideo = new UnlockOrLockVideos();
            IntentFilter intentFilter = new IntentFilter();
            // The subclass fills the filter before registration; per the IntentFilter contract a
            // filter with no actions matches no broadcasts.
            addIntentFiller(intentFilter);
            // getContext is null when the fragment has no host, in which case the shared
            // application-wide context is tried instead; if both are null the receiver is created
            // but not registered.
            if (getContext() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within the
                    // app.
                    getContext().registerReceiver(broadcastUnlockOrLockVideo, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    // The null scheduler means onReceive runs on the main thread.
                    getContext().registerReceiver(broadcastUnlockOrLockVideo, intentFilter, LVAConstants.RECEIVER_PERMISSION, null);
                }
            } else {
                if (LVATabUtilities.context != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        LVATabUtilities.context.registerReceiver(broadcastUnlockOrLockVideo, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        LVATabUtilities.context.registerReceiver(broadcastUnlockOrLockVideo, intentFilter, LVAConstants.RECEIVER_PERMISSION, null);
                    }
                }
            }
        }
    }

    public void unregisterBroadcast() {
        // unregisterReceiver throws if the receiver isn't registered with that context; the catch
        // swallows it along with any other failure.
        try {
            if (broadcastUnlockOrLockVideo != null) {
                if (getContext() != null) {
                    getContext().unregisterReceiver(broadcastUnlockOrLockVideo);
                } else {
                    if (LVATabUtilities.context != null) {
                        LVATabUtilities.context.unregisterReceiver(broadcastUnlockOrLockVideo);
                    }
                }
            }
            // Clearing the field lets the next registerBroadcast build and register a fresh
            // receiver.
            broadcastUnlockOrLockVideo = null;
        } catch (Throwable ignored) {
        }
    }

    protected abstract void onReceive(Context context, Intent intent);

    protected abstract void addIntentFiller(IntentFilter filter);

    /**
     * Inner, non-static receiver so that each delivery reaches this fragment instance's onReceive.
     */
    public class UnlockOrLockVideos extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            BoardCastFragment.this.onReceive(context, intent);
        }
    }

    @LayoutRes
    protected abstract int getLayout();
}
