/*
 * Describes one file attached to a video: its id, owning video, type, URL, size and language, with
 * JSON names given through @SerializedName for Gson. Most getters pass values through
 * ObjectPool.valueString. Helper methods derive a storage key, a subtitle save name, a download
 * URL and a numeric resolution from these fields.
 */
package com.brideno.core;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brideno.utilities.ObjectPool;

public class File {
    /**
     * When Gson fills these fields by reflection, the checks in the setters below are not applied.
     */
    @SerializedName("VideoFileId")
    String videoFileId;

    @SerializedName("VideoId")
    String videoId;

    @SerializedName("Type")
    String type;

    @SerializedName("URL")
    String url;

    @SerializedName("Size")
    String size;

    @SerializedName("LanguageCode")
    String languageCode;

    @SerializedName("LanguageDisplayName")
    String languageDisplayName;

    public String getVideoFileId() {
        return ObjectPool.valueString(videoFileId);

    }

    /**
     * Storage key: the file id when present, otherwise the URL.
     */
    public String getKeySaveMap() {
        return !TextUtils.isEmpty(videoFileId) ? videoFileId : url;
    }

    /**
     * Falls back to the language code when the file id is empty.
     */
    public String getSaveSubtitleName() {
        return !TextUtils.isEmpty(videoFileId) ? videoFileId : languageCode;
    }

    public void setVideoFileId(String videoFileId) {
        if (!TextUtils.isEmpty(videoFileId)) {
            this.videoFileId = videoFileId;
        }
    }

    public String getDownloadFileUrl() {
        // Only URLs containing this one host name are rewritten, and replace changes every "http:"
        // occurrence, so an http link on that host becomes https; other URLs, including null, are
        // returned unchanged.
        return !TextUtils.isEmpty(url) && url.contains("vimeo.com") ? url.replace("http:", "https:") : url;
    }

    public String getVideoId() {
        return ObjectPool.valueString(videoId);
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getType() {
        return ObjectPool.valueString(type);
    }

    public void setType(String type) {
        this.type = ObjectPool.getAndSaveTypeFileReuse(type);
    }

    public String getUrl() {
        return ObjectPool.valueString(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSize() {
        return ObjectPool.valueString(size);
    }

    public void setSize(String size) {
        // A size of "0" is ignored just like an empty one.
        if (!TextUtils.isEmpty(size) && !size.equals("0")) {
            this.size = size;
        }
    }

    public String getLanguageCode() {
        return ObjectPool.valueString(languageCode);
    }

    public void setLanguageCode(String languageCode) {
        if (!TextUtils.isEmpty(languageCode)) {
            this.languageCode = languageCode;
        }
    }

    public String getLanguageDisplayName() {
        return ObjectPool.valueString(languageDisplayName);
    }

    public void setLanguageDisplayName(String languageDisplayName) {
        if (!TextUtils.isEmpty(languageDisplayName)) {
            this.languageDisplayName = languageDisplayName;
        }
    }


    public int getResolution() {
        // The type is read as a number, e.g. "720" gives 720; any type that fails to parse, such
        // as a non-numeric name, gives -1.
        try {
            return Integer.parseInt(getType());
        }
        catch (Exception e){
            return -1;
        }
    }
}
