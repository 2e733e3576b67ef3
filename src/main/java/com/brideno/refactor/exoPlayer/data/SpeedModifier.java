/*
 * A fixed set of playback speeds from 0.25x to 2x. Each one pairs a display label with its float
 * rate, and there is a reverse lookup from a rate back to its constant.
 */
package com.brideno.refactor.exoPlayer.data;

public enum SpeedModifier {

    _O25X("0.25x", .25f),
    _O50X("0.5x", .5f),
    _O75X("0.75x", .75f),
    _100X("1x (normal)", 1),
    _125X("1.25x", 1.25f),
    _150X("1.5x", 1.5f),
    _175X("1.75x", 1.75f),
    _200X("2x", 2);

    private final String display;
    private final float value;

    SpeedModifier(String display, float value) {
        this.display = display;
        this.value = value;
    }

    public String getDisplay() {
        return display;
    }

    public float getValue() {
        return value;
    }

    public static SpeedModifier getSpeedByValue(float value) {
        // Each rate is compared exactly as a float. Any value that matches none of them, such as
        // 3f or 0.3f, falls through to _200X.
        return value == 0.25f ? _O25X : value == 0.5f ? _O50X : value == 0.75f ? _O75X : value == 1f ? _100X : value == 1.25f ? _125X : value == 1.5f ? _150X : value == 1.75f ? _175X : _200X;
    }

}
