// Stand-in for React Native's interface com.facebook.react.ReactPackage, with only the member the app uses. The real
// one returns List<NativeModule>; this bridge's native modules are ReactContextBaseJavaModules.
package com.facebook.react;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.List;

public interface ReactPackage {
    List<ReactContextBaseJavaModule> createNativeModules(ReactApplicationContext reactContext);
}
