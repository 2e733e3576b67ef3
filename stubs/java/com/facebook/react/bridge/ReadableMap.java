// Stand-in for React Native's com.facebook.react.bridge.ReadableMap (a JavaScript object passed to native code).
package com.facebook.react.bridge;

public interface ReadableMap {
    ReadableType getType(String name);

    String getString(String name);

    double getDouble(String name);

    int getInt(String name);

    ReadableMap getMap(String name);

    ReadableArray getArray(String name);

    ReadableMapKeySetIterator keySetIterator();
}
