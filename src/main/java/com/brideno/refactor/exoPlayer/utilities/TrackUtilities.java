/*
 * Maps a subtitle URL's file extension to an ExoPlayer MIME type.
 */
package com.brideno.refactor.exoPlayer.utilities;

import com.google.android.exoplayer2.util.MimeTypes;

import java.util.Locale;

public class TrackUtilities {
    /** The subtitle MIME type from the file extension of a URL, or null when unknown. */
    public static String getMimeTypes(String url) {
        if (url == null) {
            return null;
        }
        // The query and fragment are cut off and case is folded, so "sub.SRT?x=1" yields the
        // extension "srt".
        String path = url.split("[?#]")[0].toLowerCase(Locale.US);
        // With no dot, lastIndexOf returns -1, so the whole path is compared and normally falls
        // through to null.
        String extension = path.substring(path.lastIndexOf('.') + 1);
        switch (extension) {
            case "vtt":
            case "webvtt":
                return MimeTypes.TEXT_VTT;
            case "srt":
                return MimeTypes.APPLICATION_SUBRIP;
            case "ttml":
            case "dfxp":
            case "xml":
                return MimeTypes.APPLICATION_TTML;
            case "ssa":
            case "ass":
                return MimeTypes.TEXT_SSA;
            default:
                return null;
        }
    }
}
