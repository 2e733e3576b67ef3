/*
 * Hosts its React Native component, started with an empty property bundle.
 */
package com.brideno.react;

import android.os.Bundle;

public class RNOnboardingScreen extends ReactScreen {
    public static RNOnboardingScreen newInstance() {
        return withProps(new RNOnboardingScreen(), new Bundle());
    }
}
