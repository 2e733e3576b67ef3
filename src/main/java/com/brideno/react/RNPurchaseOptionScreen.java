package com.brideno.react;

/** The purchase options; isWelcome when shown at launch. */
public class RNPurchaseOptionScreen extends ReactScreen {
    public static RNPurchaseOptionScreen newInstance(boolean isWelcome) {
        RNPurchaseOptionScreen screen = withProps(new RNPurchaseOptionScreen(), new android.os.Bundle());
        screen.props().putBoolean("isWelcome", isWelcome);
        return screen;
    }
}
