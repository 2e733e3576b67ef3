package com.brideno.refactor.exoPlayer.data;

/** Track choices that last for the whole app session. -1 means Auto (no saved resolution). */
public class TrackConstant {
    public static String displaySubtitleLanguageCode = "";
    public static int resolutionHeight = -1;
    public static int resolutionWidth = -1;
}
