package com.brideno.react.nativeModule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Tells the React Native screens that a list they show changed. The host registers one module per
 * React instance; the last one created receives the events. Before that, events are dropped.
 */
public class LVARNEventEmitter extends ReactContextBaseJavaModule {
    private static LVARNEventEmitter instance = new LVARNEventEmitter(null);

    public LVARNEventEmitter(ReactApplicationContext reactContext) {
        super(reactContext);
        instance = this;
    }

    public static LVARNEventEmitter getInstance() {
        return instance;
    }

    @Override
    public String getName() {
        return "LVARNEventEmitter";
    }

    private void emit(String eventName) {
        ReactApplicationContext context = getReactApplicationContext();
        if (context != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, null);
        }
    }

    public void sendVideoDownloadListChanged() {
        emit("VideoDownloadListChanged");
    }

    public void sendAudioDownloadListChanged() {
        emit("AudioDownloadListChanged");
    }

    public void sendWatchListChanged() {
        emit("WatchListChanged");
    }

    public void sendWatchedListChanged() {
        emit("WatchedListChanged");
    }
}
