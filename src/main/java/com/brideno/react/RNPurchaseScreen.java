/*
 * Hosts its React Native component, started with an empty property bundle.
 */
package com.brideno.react;

import android.os.Bundle;

public class RNPurchaseScreen extends ReactScreen {
    public static RNPurchaseScreen newInstance() {
        return withProps(new RNPurchaseScreen(), new Bundle());
    }
}
