/*
 * A process-wide list of listeners that ChromeCastHandler notifies through the package-private
 * send methods. Screens add and remove themselves with register and unregister.
 */
package com.brideno.refactor.exoPlayer;

import java.util.ArrayList;
import java.util.List;

/** Hands cast session and device events to the screens that registered for them. */
public class BroadcastChromecastAction {
    private static BroadcastChromecastAction instance;
    private final List<CallBackAction> callBackActions = new ArrayList<>();

    public static synchronized BroadcastChromecastAction getInstance() {
        if (instance == null) {
            instance = new BroadcastChromecastAction();
        }
        return instance;
    }

    public void register(CallBackAction callBackAction) {
        // Null and already-registered listeners, compared by equals, are ignored.
        if (callBackAction != null && !callBackActions.contains(callBackAction)) {
            callBackActions.add(callBackAction);
        }
    }

    public void unregister(CallBackAction callBackAction) {
        callBackActions.remove(callBackAction);
    }

    void sendConnected() {
        // Each send walks a copy, so a listener may register or unregister during the callback
        // without breaking the loop.
        for (CallBackAction action : new ArrayList<>(callBackActions)) {
            action.onConnectedChromecast();
        }
    }

    void sendDisconnected() {
        for (CallBackAction action : new ArrayList<>(callBackActions)) {
            action.onDisconnectedChromecast();
        }
    }

    void sendPlayerStatus(int state) {
        for (CallBackAction action : new ArrayList<>(callBackActions)) {
            action.onUpdatePlayerStatus(state);
        }
    }

    void sendUpdateStatus() {
        for (CallBackAction action : new ArrayList<>(callBackActions)) {
            action.onUpdateStatus();
        }
    }

    public interface CallBackAction {
        void onConnectedChromecast();

        void onDisconnectedChromecast();

        /** A MediaStatus player state of the cast receiver. */
        void onUpdatePlayerStatus(int state);

        /** Cast devices appeared or went away. */
        void onUpdateStatus();
    }
}
