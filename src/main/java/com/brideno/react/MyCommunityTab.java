/*
 * Hosts its React Native component with only the tab id as a property.
 */
package com.brideno.react;

public class MyCommunityTab extends ReactScreen {
    public static MyCommunityTab newInstance(String tabId) {
        return withProps(new MyCommunityTab(), tabProps(tabId));
    }
}
