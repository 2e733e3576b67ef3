/*
 * Hosts its React Native component with only the tab id as a property.
 */
package com.brideno.react;

public class CircuitFragment extends ReactScreen {
    public static CircuitFragment newInstance(String tabId) {
        return withProps(new CircuitFragment(), tabProps(tabId));
    }
}
