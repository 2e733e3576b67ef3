/*
 * Prepares HTML strings for display. One path inserts a width attribute into every iframe tag and
 * the first img tag. The other paths wrap the content in a span styled with a font loaded from app
 * assets, a pixel font size and a text color. The fit-to-screen path also adds a fixed viewport
 * and a script that shrinks wide iframes and images, and its short overload takes the color picked
 * once from the dark-mode setting.
 */
package com.brideno.helper;

import android.text.SpannableString;
import android.util.Log;

public class EditContentHtmlSpannableString {

    private static final String TAG = "EditContentHtml";
    public static final int LENGTH_TAG_STYLE = 24;
    public static final int LENGTH_TAG_IMG = 4;


    public static SpannableString finalHtml(String htmlContent, int paddingScreenWidth) {
        StringBuilder html = new StringBuilder(htmlContent);
        int searchFrom = 0;
        int pos = html.indexOf("<iframe", searchFrom);

        // Each iframe gets the width right after its tag name, as the first img does below.
        while (pos >= 0) {
            // For example, width 300 turns <iframe src=x> into <iframe width="300" src=x>.
            // Searching from pos + 1 skips the tag just edited, and the inserted text never
            // contains <iframe.
            html.insert(pos + "<iframe".length(), " width=\"" + paddingScreenWidth + "\"");
            searchFrom = pos + 1;
            pos = html.indexOf("<iframe", searchFrom);
        }

        int imgPos = html.indexOf("<img");
        // LENGTH_TAG_IMG is the length of <img, so the attribute goes right after the tag name,
        // and only when some text follows it.
        if (imgPos >= 0 && html.length() > (imgPos + LENGTH_TAG_IMG)) {
            html.insert((imgPos + LENGTH_TAG_IMG), " width=\"" + paddingScreenWidth + "\"");
        }

        return new SpannableString(html);
    }

    public static String finalHtml(String htmlContent, String fontName, int fontSize, String color) {
        String typoHtml = "";

        typoHtml += getFontStyleHtml(fontName);
        typoHtml += getSpanHTML(htmlContent, fontSize, color);
        return typoHtml;
    }

    public static SpannableString finalHtmlFixScreen(String htmlContent, String fontName, int fontSize) {
        return finalHtmlFixScreen(htmlContent, fontName, fontSize, color);
    }

    public static SpannableString finalHtmlFixScreen(String htmlContent, String fontName, int fontSize, String color) {
        Log.d(TAG, "html: " + htmlContent);
        String typoHtml = "";
        // The viewport pins the scale at 1 and turns off user zoom.
        typoHtml += "<header><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'></header>" +
                "<style> .mystyle {width: 100%;} </style>";
        typoHtml += getFontStyleHtml(fontName);
        typoHtml += getSpanHTML(htmlContent, fontSize, color);

        //Css class mystyle overrides the tag width; the script adds it to iframes and images wider than the screen.

        typoHtml += "<script>let widthDevice = (window.innerWidth > 0) ? window.innerWidth : screen.width;" +
                "console.log(widthDevice);" +
                "let alle = document.getElementsByTagName(\"iframe\");" +
                "for (i = 0; i < alle.length; i++) {alle[i].onload = function() {if (this.width > widthDevice) {this.classList.add(\"mystyle\");}}}" +
                "let alleImg = document.getElementsByTagName(\"img\");" +
                "for (i = 0; i < alleImg.length; i++) {alleImg[i].onload = function() {if (this.width > widthDevice) {this.classList.add(\"mystyle\");}}}" +
                "</script>";
        Log.d("EditContentHtml", "finalHtml: " + typoHtml);
        return new SpannableString(typoHtml);
    }

    private static String getSpanHTML(String htmlContent, int fontSize, String color) {
        // The span's spqr family is the @font-face defined by getFontStyleHtml, so both must be
        // emitted together. HelveticaNeue is the fallback if the font file does not load.
        return "<body style=\"margin: 0; padding: 0\">" +
                " <span style =" +
                "'-webkit-text-size-adjust: 100%;" +
                " font-family: spqr, HelveticaNeue;" +
                " font-size: " + fontSize + "px;" +
                " color: " + color + ";" +
                " font-weight: normal;" +
                "'>" + htmlContent + "</span></body>";
    }

    private static String getFontStyleHtml(String fontName) {
        // fontName is a file name under the assets fonts folder, and the same face is also applied
        // to paragraphs inside the body.
        return "<style type='text/css'>@font-face {" +
                " font-family: spqr;" +
                " src: url(\"file:///android_asset/fonts/" + fontName + "\");" +
                " } body p {" +
                "font-family: spqr;}" +
                "</style>";
    }

    /**
     * This value is fixed from GetPropertiesApp.isDark when the class is first initialized, so a
     * later theme change does not update it.
     */
    public final static String color;
    static {
        if (GetPropertiesApp.isDark) {
            color = "#FEFEFE";
        } else {
            color = "#484848";
        }
    }
}
