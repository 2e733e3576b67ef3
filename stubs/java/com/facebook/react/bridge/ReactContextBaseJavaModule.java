// Stand-in for React Native's com.facebook.react.bridge.ReactContextBaseJavaModule: a native module JavaScript calls by
// its name.
package com.facebook.react.bridge;

import java.util.Map;

public abstract class ReactContextBaseJavaModule {
    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactApplicationContext = reactContext;
    }

    public abstract String getName();

    public Map<String, Object> getConstants() {
        return null;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }
}
