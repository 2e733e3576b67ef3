/*
 * Hosts its React Native component with only the tab id as a property.
 */
package com.brideno.react;

public class ProfileScreen extends ReactScreen {
    public static ProfileScreen newInstance(String tabId) {
        return withProps(new ProfileScreen(), tabProps(tabId));
    }
}
