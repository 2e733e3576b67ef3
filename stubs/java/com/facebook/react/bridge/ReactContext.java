// Stand-in for React Native's com.facebook.react.bridge.ReactContext: the Android context of a React Native instance.
// Its JavaScript side is the stand-in JavaScriptBridge.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactContext extends ContextWrapper {
    private final JavaScriptBridge javaScriptBridge = new JavaScriptBridge();

    public ReactContext(Context base) {
        super(base);
    }

    public JavaScriptBridge getJavaScriptBridge() {
        return javaScriptBridge;
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        if (jsInterface != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            throw new IllegalArgumentException("No JavaScript module " + jsInterface.getName());
        }
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter = javaScriptBridge::emit;
        return jsInterface.cast(emitter);
    }
}
