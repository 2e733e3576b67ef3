/*
 * Interns strings separately in each category. The first instance stored for a text is handed back
 * for every later equal text. Five ConcurrentHashMaps act as independent pools, so the same text
 * in two categories gives two instances. The shown code never removes an entry.
 */
package com.brideno.utilities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shares one String instance for the few values that repeat over the whole catalogue (data
 * sources, types, templates), and gives "" for a missing string.
 */
public class ObjectPool {
    private static final Map<String, String> dataSources = new ConcurrentHashMap<>();
    private static final Map<String, String> typeData = new ConcurrentHashMap<>();
    private static final Map<String, String> typeFiles = new ConcurrentHashMap<>();
    private static final Map<String, String> templateIds = new ConcurrentHashMap<>();
    private static final Map<String, String> templateNames = new ConcurrentHashMap<>();

    /** Never null: a missing value is "". */
    public static String valueString(String value) {
        // Unlike the pool methods, which pass null through, this turns null into "".
        return value == null ? "" : value;
    }

    /**
     * putIfAbsent returns the value already stored, or null when it stored the new one. The first
     * caller's instance therefore wins. Example: the first "abc" is stored and returned; a later
     * equal "abc" gets the first object back.
     */
    private static String reuse(Map<String, String> pool, String value) {
        // ConcurrentHashMap rejects null keys with a NullPointerException, so null is returned
        // before reaching it.
        if (value == null) {
            return null;
        }
        String pooled = pool.putIfAbsent(value, value);
        return pooled == null ? value : pooled;
    }

    public static String getAndSaveDataSourceReuse(String value) {
        return reuse(dataSources, value);
    }

    public static String getAndSaveTypeDataReuse(String value) {
        return reuse(typeData, value);
    }

    public static String getAndSaveTypeFileReuse(String value) {
        return reuse(typeFiles, value);
    }

    public static String getAndSaveTemplateIdReuse(String value) {
        return reuse(templateIds, value);
    }

    public static String getAndSaveTemplateNameReuse(String value) {
        return reuse(templateNames, value);
    }
}
