/*
 * A receiver that registers itself for a set of actions and tracks whether it is registered, so
 * repeat register or unregister calls do nothing. onReceive passes only intents that carry an
 * action to the subclass's onHandleReceive.
 */
package com.brideno.core.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.brideno.core.LVAConstants;

/** A receiver for the app's own broadcasts, registered for some actions until unregistered. */
public abstract class BaseBroadcastHandler extends BroadcastReceiver {
    private boolean registered;

    public void registerBroadcast(Context context, String... actions) {
        // While registered, a second register with other actions is ignored; unregister first to
        // change the actions.
        if (context == null || registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the receiver is not exported, so only the app's own broadcasts reach it.
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before API 33, senders must hold this permission.
            context.registerReceiver(this, filter, LVAConstants.RECEIVER_PERMISSION, null);
        }
        registered = true;
    }

    public void registerOneBroadcast(Context context, String action) {
        registerBroadcast(context, action);
    }

    public void unregisterBroadcast(Context context) {
        if (context == null || !registered) {
            return;
        }
        // Must be the context used to register, since Android throws when a receiver is
        // unregistered from a context it was never registered with.
        context.unregisterReceiver(this);
        registered = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            onHandleReceive(intent);
        }
    }

    protected abstract void onHandleReceive(Intent intent);
}
