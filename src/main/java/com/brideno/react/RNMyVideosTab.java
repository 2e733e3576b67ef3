/*
 * Hosts its React Native component with the tab id and a selectedIndex number as its initial
 * properties.
 */
package com.brideno.react;

public class RNMyVideosTab extends ReactScreen {
    public static RNMyVideosTab newInstance(String tabId, int selectedIndex) {
        RNMyVideosTab screen = withProps(new RNMyVideosTab(), tabProps(tabId));
        screen.props().putInt("selectedIndex", selectedIndex);
        return screen;
    }
}
