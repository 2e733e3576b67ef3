package com.brideno.helper;

import android.text.TextUtils;

import com.brideno.core.IntegrationVidApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Addresses of the catalogue's files and the server's date formats. */
public class Config {

    /**
     * The address of an image or file the catalogue names: a full URL stays as it is, a bare name
     * is served from the server's "files/" folder. No name gives "".
     */
    public static String getThumbnailURI(String name) {
        if (TextUtils.isEmpty(name) || name.equals("null")) {
            return "";
        }
        if (name.contains("://")) {
            return name;
        }
        return IntegrationVidApp.apiBaseURL + "files/" + name;
    }

    public static String getUrlMp3(String filename) {
        return getThumbnailURI(filename);
    }

    /** Reads a server time, which is in UTC. */
    public static Date parseToDate(String text, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(text);
    }

    public static String parseToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
