// Stand-in for React Native's com.facebook.react.bridge.Promise: the native side of a JavaScript promise.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(Throwable throwable);
}
