// Stand-in for React Native's com.facebook.react.bridge.PromiseImpl: settles a JavaScript promise through its
// resolve and reject functions; a rejection passes {code, message} as React Native does.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    private Callback resolve;
    private Callback reject;

    public PromiseImpl(Callback resolve, Callback reject) {
        this.resolve = resolve;
        this.reject = reject;
    }

    @Override
    public void resolve(Object value) {
        if (resolve != null) {
            resolve.invoke(value);
        }
        resolve = null;
        reject = null;
    }

    @Override
    public void reject(Throwable throwable) {
        if (reject != null) {
            WritableMap error = new WritableNativeMap();
            error.putString("code", "EUNSPECIFIED");
            error.putString("message", throwable == null ? null : String.valueOf(throwable.getMessage()));
            reject.invoke(error);
        }
        resolve = null;
        reject = null;
    }
}
