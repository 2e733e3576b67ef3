/*
 * Holds one audio item's ids, title, artwork URL and media URL, and carries them across Parcel
 * boundaries. AudioHelper builds instances, AudioPlayerImpl plays them and passes them to
 * Mp3Downloader to find a downloaded file. Every field except keyMap is final.
 */
package com.brideno.audio;

import android.os.Parcel;
import android.os.Parcelable;

import com.brideno.refactor.download.data.DataDownloadType;
import com.brideno.refactor.download.data.IParamDownload;

/**
 * One playable audio: a video's own audio file or an audio resource of a video or collection.
 * keyMap names the download layout this audio's screen registers with Mp3Downloader.
 */
public class Audio implements Parcelable, IParamDownload {
    private final String downloadId;
    private final String parentId;
    private final String title;
    private final String urlImage;
    private final String url;
    private final DataDownloadType dataDownloadType;
    private String keyMap;

    public Audio(String downloadId, String parentId, String title, String urlImage, String url, DataDownloadType dataDownloadType) {
        this.downloadId = downloadId;
        this.parentId = parentId;
        this.title = title;
        this.urlImage = urlImage;
        this.url = url;
        this.dataDownloadType = dataDownloadType;
        // keyMap starts equal to downloadId until setKeyMap changes it.
        this.keyMap = downloadId;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing either order
     * without the other would shift values into the wrong fields.
     */
    protected Audio(Parcel in) {
        downloadId = in.readString();
        parentId = in.readString();
        title = in.readString();
        urlImage = in.readString();
        url = in.readString();
        String type = in.readString();
        // The type travels as its enum name and is read back with valueOf; null stays null, while
        // an unknown name would make valueOf throw IllegalArgumentException.
        dataDownloadType = type == null ? null : DataDownloadType.valueOf(type);
        keyMap = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downloadId);
        dest.writeString(parentId);
        dest.writeString(title);
        dest.writeString(urlImage);
        dest.writeString(url);
        dest.writeString(dataDownloadType == null ? null : dataDownloadType.name());
        dest.writeString(keyMap);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Audio> CREATOR = new Creator<Audio>() {
        @Override
        public Audio createFromParcel(Parcel in) {
            return new Audio(in);
        }

        @Override
        public Audio[] newArray(int size) {
            return new Audio[size];
        }
    };

    @Override
    public String getDownloadId() {
        return downloadId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public String getUrl() {
        return url;
    }

    /** VIDEO for a video's own audio; null for an audio resource. */
    public DataDownloadType getDataDownloadType() {
        return dataDownloadType;
    }

    public String getKeyMap() {
        return keyMap;
    }

    public void setKeyMap(String keyMap) {
        this.keyMap = keyMap;
    }
}
