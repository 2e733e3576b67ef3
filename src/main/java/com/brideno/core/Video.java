package com.brideno.core;

import android.text.TextUtils;

import com.brideno.helper.CheckoutApp;
import com.brideno.helper.Config;
import com.brideno.helper.DataProvider;

import java.util.ArrayList;
import java.util.List;

/** A video (or a pdf, an audio file, an image or a post) of the catalogue. */
public class Video extends CoreVideo {

    /** The app property "LockVideoDetailScreen" = "1" keeps unpurchased videos' details closed. */
    public static boolean isLockVideoDetailScreenProperty() {
        return LVATabUtilities.getAppProperty("LockVideoDetailScreen").equals("1");
    }

    @Override
    public int compareTo(Video other) {
        return Integer.compare(getTabItemPosition(), other.getTabItemPosition());
    }

    @Override
    public String getDownloadId() {
        return getVideoId();
    }

    public boolean isPurchased() {
        return Utilities.isItemPurchased("video", getVideoId());
    }

    /** Comments are on when the app property "CommentsEnabled" is "1". */
    public boolean hasComments() {
        return LVATabUtilities.getAppProperty("CommentsEnabled").equals("1");
    }

    /** Only a signed-in user may write a comment. */
    @Override
    public boolean canWriteComments() {
        return hasComments() && CheckoutApp.loggedIn();
    }

    public Video getPreviewVideo() {
        String previewId = getPreviewVideoId();
        return previewId.isEmpty() ? null : LVATabUtilities.vidAppVideos.get(previewId);
    }

    public boolean hasPreviewVideo() {
        return getPreviewVideo() != null;
    }

    public Resource getResourceFromId(String resourceId) {
        for (Resource resource : getResources()) {
            if (resource.getResourceId().equals(resourceId)) {
                return resource;
            }
        }
        return null;
    }

    public List<Resource> getResourcesWithoutZipType() {
        List<Resource> list = new ArrayList<>();
        for (Resource resource : getResources()) {
            if (!resource.getType().equals("zip")) {
                list.add(resource);
            }
        }
        return list;
    }

    /** The HLS (or else DASH) address of the stream, "" when the video has none. */
    public String getStreamUrl() {
        String dash = "";
        for (File file : getFiles().values()) {
            if (file.getType().equalsIgnoreCase("HLS")) {
                return file.getUrl();
            }
            if (file.getType().equalsIgnoreCase("MPD")) {
                dash = file.getUrl();
            }
        }
        return dash;
    }

    /** The subtitle files: those with a language. */
    public List<File> getSubtitleFile() {
        List<File> list = new ArrayList<>();
        for (File file : getFiles().values()) {
            if (!file.getLanguageCode().isEmpty()) {
                list.add(file);
            }
        }
        return list;
    }

    /** "small" and "medium" pick that thumbnail, anything else the source image. */
    public String getThumbnailURI(String size) {
        String name = "small".equals(size) ? getSmallThumbnail() : "medium".equals(size) ? getMediumThumbnail() : "";
        return Config.getThumbnailURI(TextUtils.isEmpty(name) ? getThumbnailSource() : name);
    }

    /** The duration as "mm:ss" or "hh:mm:ss", "" when unknown. */
    public String getVideoEntryTimeText() {
        int seconds;
        try {
            seconds = Integer.parseInt(getDurationSeconds());
        } catch (NumberFormatException e) {
            return "";
        }
        if (seconds <= 0) {
            return "";
        }
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        return hours == 0 ? String.format("%02d:%02d", minutes, seconds % 60)
                : String.format("%02d:%02d:%02d", hours, minutes, seconds % 60);
    }

    private String lowerCaseFileName() {
        return getOriginalFilename().toLowerCase();
    }

    public boolean isAudio() {
        String name = lowerCaseFileName();
        return name.endsWith(".mp3") || name.endsWith(".wav") || name.endsWith(".m4a") || name.endsWith(".aac");
    }

    public boolean isImageType() {
        String name = lowerCaseFileName();
        return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg");
    }

    public boolean isPdfFile() {
        return lowerCaseFileName().endsWith(".pdf");
    }

    public boolean isPostType() {
        return getType().equals("post");
    }

    public boolean isSectionHeader() {
        return getType().equalsIgnoreCase("sectionheader");
    }

    public boolean isJWPlayer() {
        return !getJWPlayerId().isEmpty();
    }

    /** Posts and images have nothing to play. */
    public boolean isPlayable() {
        return !isPostType() && !isImageType();
    }

    /** An unpurchased video shows the lock screen rather than its details. */
    public boolean isLockScreen() {
        return isLockVideoDetailScreenProperty();
    }

    /** Watched when the signed-in customer's events hold it. */
    public boolean isWatched() {
        return DataProvider.getProvider().isVideoExisted(getVideoId(), null);
    }
}
