package com.brideno.core;

import android.text.TextUtils;

import com.brideno.helper.Config;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.utilities.ObjectPool;

/**
 * A file attached to a video or a collection (pdf, png, mp3, docx, epub, zip, ...). The parent is
 * the video or tab it belongs to.
 */
public class Resource implements IParamDownload {
    private String resourceId;
    private String title;
    private String type;
    private String url;
    private String parentId;
    private String parentType;

    public String getResourceId() {
        return ObjectPool.valueString(resourceId);
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getTitle() {
        return ObjectPool.valueString(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The file type in lower case, without a dot: "pdf", "mp3", "zip", ... */
    public String getType() {
        return ObjectPool.valueString(type);
    }

    public void setType(String type) {
        this.type = TextUtils.isEmpty(type) ? type : ObjectPool.getAndSaveTypeFileReuse(type.toLowerCase());
    }

    public String getUrl() {
        return ObjectPool.valueString(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The url made absolute against the server's file location when it is a bare file name. */
    public String getFullUrl() {
        return Config.getThumbnailURI(url);
    }

    public String getParentId() {
        return ObjectPool.valueString(parentId);
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setParentType(String parentType) {
        this.parentType = parentType;
    }

    @Override
    public String getDownloadId() {
        return getResourceId();
    }
}
