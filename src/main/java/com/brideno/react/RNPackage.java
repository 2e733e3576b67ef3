package com.brideno.react;

import com.brideno.react.nativeModule.LVARNEventEmitter;
import com.brideno.react.nativeModule.NativeComponent;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.Arrays;
import java.util.List;

/** The app's native modules, as React Native's host takes them for the app's React Native screens. */
public class RNPackage implements ReactPackage {

    @Override
    public List<ReactContextBaseJavaModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.asList(new NativeComponent(reactContext, "NativeComponent"), new LVARNEventEmitter(reactContext));
    }
}
