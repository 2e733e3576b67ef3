/*
 * Hosts its React Native component, started with an empty property bundle.
 */
package com.brideno.react;

import android.os.Bundle;

public class RNSignInFragment extends ReactScreen {
    public static RNSignInFragment newInstance() {
        return withProps(new RNSignInFragment(), new Bundle());
    }
}
