// Stand-in for React Native's com.facebook.react.bridge.WritableNativeArray: a list that holds what is pushed into it.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements WritableArray {
    private final List<Object> values = new ArrayList<>();

    @Override public int size() { return values.size(); }
    @Override public String getString(int index) { return (String) values.get(index); }
    @Override public ReadableMap getMap(int index) { return (ReadableMap) values.get(index); }
    @Override public void pushMap(ReadableMap map) { values.add(map); }

    void pushValue(Object value) { values.add(value); }

    /** JSON text, as the JavaScript side would see the array. */
    @Override
    public String toString() { return Arguments.toJson(values); }
}
