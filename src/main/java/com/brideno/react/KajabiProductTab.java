/*
 * Hosts its React Native component with only the tab id as a property.
 */
package com.brideno.react;

public class KajabiProductTab extends ReactScreen {
    public static KajabiProductTab newInstance(String tabId) {
        return withProps(new KajabiProductTab(), tabProps(tabId));
    }
}
