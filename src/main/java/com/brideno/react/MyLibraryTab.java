/*
 * Hosts its React Native component with only the tab id as a property.
 */
package com.brideno.react;

public class MyLibraryTab extends ReactScreen {
    public static MyLibraryTab newInstance(String tabId) {
        return withProps(new MyLibraryTab(), tabProps(tabId));
    }
}
