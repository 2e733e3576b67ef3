/*
 * Holds the metadata of one video item for subclasses to extend: ids, titles, descriptions,
 * thumbnail names in several sizes and shapes, chapters, files, live-stream time and download
 * size. Many setters replace a field only when the incoming string is non-empty, and some also
 * reject "null" or "0", so a later blank value never erases an earlier one. Many getters pass the
 * field through ObjectPool.valueString. Chapters are kept as a map and rebuilt into an ordered
 * list on request, and thumbnail URIs are chosen by size, falling back to a per-shape source name.
 * The file size is persisted in the app's SharedPreferences under a key built from the video id,
 * so setVideoId should run before setFileSize or getFileSize.
 */
package com.brideno.core;

import android.content.Context;
import android.text.TextUtils;

import com.brideno.helper.Config;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.refactor.exoPlayer.live.LiveStreamTimeHelper;
import com.brideno.refactor.search.ISearchItem;
import com.brideno.utilities.ObjectPool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class CoreVideo implements Comparable<Video>, IItem, IParamDownload, ISearchItem {
    /**
     * -1 marks an unknown size; getFileSize falls back to this field only when neither
     * SharedPreferences key holds a value.
     */
    private long fileSize = -1;

    /**
     * Set from an int flag by setAccessibleInApp; isAccessibleInApp can report true without
     * consulting it.
     */
    private boolean accessibleInApp = false;
    private String videoId;
    private List<Resource> resources;
    private String originalFilename;
    private String title;
    private String subtitle;
    private String tag;
    private String tabId;

    private long timestampLiveStream;
    private String dateTimeLiveStream;
    private Set<String> SourceProductIDs;
    private String JWPlayerId;
    private String streamSessionId;
    /**
     * Parses the raw date-time text through LiveStreamTimeHelper into the timestamp and also keeps
     * the raw text, so both getters reflect the same input.
     */
    public void setTimestampLiveStream(String dateTimeLiveStream) {
        this.timestampLiveStream = LiveStreamTimeHelper.getTimeStamp(dateTimeLiveStream);
        this.dateTimeLiveStream = dateTimeLiveStream;
    }

    public String getDateTimeLiveStream() {
        return ObjectPool.valueString(dateTimeLiveStream);
    }

    public long getTimestampLiveStream() {
        return timestampLiveStream;
    }

    private Calendar SourceDateUploaded;
    public void setSourceDateUploaded(Calendar sourceDateUploaded) {
        SourceDateUploaded = sourceDateUploaded;
    }

    public Calendar getSourceDateUploaded() {
        return SourceDateUploaded;
    }

    /**
     * The set is stored as given, not copied, so later changes made by the caller show through
     * getSourceProductIDs.
     */
    public void setSourceProductIDs(Set<String> sourceProductIDs) {
        SourceProductIDs = sourceProductIDs;
    }

    public Set<String> getSourceProductIDs() {
        return SourceProductIDs;
    }

    /**
     * Empty input and the literal text "null" are ignored, so a missing value in incoming data
     * does not replace an id already stored.
     */
    public void setJWPlayerId(String JWPlayerId) {
        if (!TextUtils.isEmpty(JWPlayerId) && !JWPlayerId.equals("null")) {
            this.JWPlayerId = JWPlayerId;
        }
    }

    public String getJWPlayerId() {
        return ObjectPool.valueString(this.JWPlayerId);
    }

    @Deprecated
    public List<Resource> getResources() {
        // The list is created lazily so callers never get null; the same instance is returned
        // afterwards, so additions made by callers stay on this object.
        if (this.resources == null) {
            this.resources = new ArrayList<>();
        }

        return this.resources;
    }

    /**
     * Null or empty lists are ignored, so once resources are set they cannot be cleared through
     * this setter.
     */
    public void setResources(List<Resource> resources) {
        if (resources != null && !resources.isEmpty()) {
            this.resources = resources;
        }
    }

    public String getVideoId() {
        return ObjectPool.valueString(videoId);
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getOriginalFilename() {
        return ObjectPool.valueString(this.originalFilename);
    }

    /**
     * Empty names are ignored and the previous name is kept.
     */
    public void setOriginalFilename(String originalFilename) {
        if (!TextUtils.isEmpty(originalFilename)) {
            this.originalFilename = originalFilename;
        }
    }

    public String getTitle() {
        return ObjectPool.valueString(this.title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return ObjectPool.valueString(this.subtitle);
    }

    public void setSubtitle(String subtitle) {
        if (!TextUtils.isEmpty(subtitle)) {
            this.subtitle = subtitle;
        }
    }

    private String description;

    private String largePortraitThumbnail;
    private String mediumPortraitThumbnail;
    private String smallPortraitThumbnail;
    private String sourcePortraitThumbnail;

    private String largeSquareThumbnail;
    private String mediumSquareThumbnail;
    private String smallSquareThumbnail;
    private String sourceSquareThumbnail;

    public String getDescription() {
        return ObjectPool.valueString(this.description);
    }

    public void setDescription(String description) {
        // Uses the same guard as the id setter above: empty input and the text "null" leave the
        // description unchanged.
        if (!TextUtils.isEmpty(description) && !description.equals("null")) {
            this.description = description;
        }
    }

    private String thumbnailSource;

    public String getThumbnailSource() {
        return ObjectPool.valueString(this.thumbnailSource);
    }

    public void setThumbnailSource(String thumbnailSource) {
        if (!TextUtils.isEmpty(thumbnailSource) && !thumbnailSource.equals("null")) {
            this.thumbnailSource = thumbnailSource;
        }
    }

    private String portraitThumbnailSource;

    public String getPortraitThumbnailSource() {
        return ObjectPool.valueString(this.portraitThumbnailSource);
    }

    public void setPortraitThumbnailSource(String portraitThumbnailSource) {
        if (!TextUtils.isEmpty(portraitThumbnailSource) && !portraitThumbnailSource.equals("null")) {
            this.portraitThumbnailSource = portraitThumbnailSource;
        }
    }

    private String squareThumbnailSource;

    public String getSquareThumbnailSource() {
        return ObjectPool.valueString(this.squareThumbnailSource);
    }

    public void setSquareThumbnailSource(String squareThumbnailSource) {
        if (!TextUtils.isEmpty(squareThumbnailSource) && !squareThumbnailSource.equals("null")) {
            this.squareThumbnailSource = squareThumbnailSource;
        }
    }

    private String previewVideoId;

    public String getPreviewVideoId() {
        return ObjectPool.valueString(this.previewVideoId);
    }

    public void setPreviewVideoId(String previewVideoId) {
        // "0" is treated as no preview and ignored, just like empty input.
        if (!TextUtils.isEmpty(previewVideoId) && !previewVideoId.equals("0")) {
            this.previewVideoId = previewVideoId;
        }
    }

    private boolean isPublished;
    private String durationSeconds;

    public String getDurationSeconds() {
        return ObjectPool.valueString(this.durationSeconds);
    }

    public void setDurationSeconds(String durationSeconds) {
        if (!TextUtils.isEmpty(durationSeconds)) {
            this.durationSeconds = durationSeconds;
        }
    }

    private String productId;

    public String getProductId() {
        return ObjectPool.valueString(this.productId);
    }

    public void setProductId(String productId) {
        if (!TextUtils.isEmpty(productId)) {
            this.productId = productId;
        }
    }

    private String dateUploaded;

    /**
     * Unlike most getters here, this returns the raw field, which stays null until setDateUploaded
     * is called.
     */
    public String getDateUploaded() {
        return this.dateUploaded;
    }

    public void setDateUploaded(String dateUploaded) {
        this.dateUploaded = dateUploaded;
    }

    private Map<String, Chapter> chapters;

    /**
     * Returns null when no chapters were set; getChapterList builds the ordered view from this
     * map.
     */
    public Map<String, Chapter> getChapters() {
        return this.chapters;
    }

    public void setChapters(Map<String, Chapter> chapters) {
        this.chapters = chapters;
    }

    private Map<String, File> files;

    public Map<String, File> getFiles() {
        // Lazily creates an empty map, as getResources does for its list; setFiles ignores null or
        // empty maps, so a stored map is never cleared through it.
        if (this.files == null) {
            this.files = new HashMap<>();
        }
        return this.files;
    }

    public void setFiles(Map<String, File> files) {
        if (files != null && !files.isEmpty()) {
            this.files = files;
        }
    }

    private String mediumThumbnail;

    /**
     * Stores only the medium thumbnail; the size-specific portrait and square thumbnails have
     * their own setters.
     */
    public void setThumbnails(String mediumThumbnail) {
        this.mediumThumbnail = mediumThumbnail;
    }

    public String getMediumThumbnail() {
        return ObjectPool.valueString(this.mediumThumbnail);
    }

    private String smallThumbnail;

    public void setSmallThumbnail(String smallThumbnail) {
        if (!TextUtils.isEmpty(smallThumbnail)) {
            this.smallThumbnail = smallThumbnail;
        }
    }

    public String getSmallThumbnail() {
        return ObjectPool.valueString(this.smallThumbnail);
    }

    private String dataSource;

    public String getDataSource() {
        return ObjectPool.valueString(this.dataSource);
    }

    public void setDataSource(String dataSource) {
        this.dataSource = ObjectPool.getAndSaveDataSourceReuse(dataSource);
    }

    /**
     * getItemId and getId both resolve to the video id.
     */
    public String getItemId() {
        return getVideoId();
    }

    private String sourceId;

    public String getSourceId() {
        return ObjectPool.valueString(this.sourceId);
    }

    public void setSourceId(String sourceId) {
        // Only null is rejected; unlike the neighbouring setters, an empty string is stored.
        if (null == sourceId) {
            return;
        }

        this.sourceId = sourceId;
    }

    private String pivotSharePreviewVideoUrl;

    public String getPivotsharePreviewVideoUrl() {
        return ObjectPool.valueString(this.pivotSharePreviewVideoUrl);
    }

    public void setPivotsharePreviewVideoUrl(String pivotSharePreviewVideoUrl) {
        this.pivotSharePreviewVideoUrl = pivotSharePreviewVideoUrl;
    }

    private String publisherId;

    public String getPublisherId() {
        return ObjectPool.valueString(this.publisherId);
    }

    public void setPublisherId(String publisherId) {
        if (!TextUtils.isEmpty(publisherId)) {
            this.publisherId = publisherId;
        }
    }

    public String getStreamSessionId() {
        return streamSessionId;
    }

    public void setStreamSessionId(String streamSessionId) {
        this.streamSessionId = streamSessionId;
    }

    private int tabItemPosition;

    public int getTabItemPosition() {
        return tabItemPosition;
    }

    public void setTabItemPosition(int tabItemPosition) {
        this.tabItemPosition = tabItemPosition;
    }

    public void setPublished(boolean published) {
        isPublished = published;
    }

    public boolean isPublished() {
        return isPublished;
    }

    private String type;

    public String getType() {
        // A type that was never set reads as "video".
        return this.type == null ? "video" : this.type;
    }

    public void setType(String type) {
        this.type = ObjectPool.getAndSaveTypeDataReuse(type);
    }

    public boolean isAccessibleInApp() {
        // When the current data source equals this one name, every item is reported accessible
        // regardless of the stored flag.
        if (LVATabUtilities.getDataSource().equals("Pivotshare"))
            return true;
        return accessibleInApp;
    }

    public void setAccessibleInApp(int accessibleInApp) {
        // Any non-zero value counts as accessible: 1 or 2 give true, 0 gives false.
        this.accessibleInApp = accessibleInApp != 0;
    }

    public void setTag(String tag) {
        // Single-character tags are ignored as well as empty ones, e.g. "a" leaves the tag
        // unchanged while "ab" is stored.
        if (!TextUtils.isEmpty(tag) && tag.length() > 1) {
            this.tag = tag;
        }
    }

    public String getTag() {
        return ObjectPool.valueString(this.tag);
    }

    public String getId() {
        return ObjectPool.valueString(this.videoId);
    }

    public String getTabId() {
        return ObjectPool.valueString(tabId);
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    /**
     * Reused ordered view of the chapters map, cleared and rebuilt on each getChapterList call.
     */
    private List<Chapter> chapterList;

    // Appends chapters ordered by their position, starting at the given position.
    private void loadChaptersIntoList(int itemPosition) {
        // The recursion walks positions 1, 2, 3 and so on, and stops when the position exceeds the
        // map size or the list already holds as many chapters as the map.
        if (itemPosition <= chapters.size()) {
            for (Map.Entry<String, Chapter> chapter : chapters.entrySet()) {
                // Positions are compared as text, so a chapter matches only when its position is
                // exactly the decimal form of itemPosition; the scan stops at the first match, and
                // a position with no match adds nothing.
                if (chapter.getValue().getPosition().equals(String.valueOf(itemPosition))) {
                    if (chapterList.size() < chapters.size()) {
                        chapterList.add(chapter.getValue());
                    }
                    break;
                }
            }
            itemPosition++;
            // Example: with positions "1", "2" and "3", the calls for 1, 2 and 3 each add one
            // chapter and the list reaches size 3, so no call for 4 is made.
            if (chapterList.size() < chapters.size()) {
                loadChaptersIntoList(itemPosition);
            }
        } else {
            return;
        }
    }

    public List<Chapter> getChapterList() {
        // Returns null rather than an empty list when there are no chapters.
        if (chapters != null && chapters.size() != 0) {
            if (chapterList == null) {
                chapterList = new ArrayList<>();
            }
            // The same list object is cleared and refilled on every call, so a list returned
            // earlier changes when this method runs again.
            chapterList.clear();
            loadChaptersIntoList(1);
            return chapterList;
        } else {
            return null;
        }
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
        // Persists the size in the package-named SharedPreferences under the video id followed by
        // "long_file_size", so it outlives this object; apply() writes asynchronously.
        LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE).edit().putLong(videoId + "long_file_size", fileSize).apply();
    }

    public long getFileSize() {
        // An int stored under the video id followed by "FILESIZE" takes precedence; -1 from a
        // lookup means the key is absent.
        int fileSizeInt = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE).getInt(videoId + "FILESIZE", -1);
        if (fileSizeInt != -1) {
            return fileSizeInt;
        }
        // Otherwise the long written by setFileSize is used, and only when both keys are absent
        // does the in-memory field, default -1, answer.
        long fileSizeLong = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE).getLong(videoId + "long_file_size", -1L);
        if (fileSizeLong != -1) {
            return fileSizeLong;
        } else {
            return fileSize;
        }

    }

    ArrayList<ViewOptions> viewOptions;


    private String instructionalVideoId;

    public void setInstructionalVideoId(String instructionalVideoId) {
        if (!TextUtils.isEmpty(instructionalVideoId) && !instructionalVideoId.equals("0")) {
            this.instructionalVideoId = instructionalVideoId;
        }
    }

    public String getInstructionalVideoId() {
        return ObjectPool.valueString(this.instructionalVideoId);
    }

    public void setSmallPortraitThumbnail(String smallPortraitThumbnail) {
        this.smallPortraitThumbnail = smallPortraitThumbnail;
    }

    /**
     * The size-specific thumbnail getters return the raw field, which may be null or empty; the
     * URI methods below check for that before falling back.
     */
    protected String getSmallPortraitThumbnail() {
        return smallPortraitThumbnail;
    }

    public void setMediumPortraitThumbnail(String mediumPortraitThumbnail) {
        this.mediumPortraitThumbnail = mediumPortraitThumbnail;
    }

    protected String getMediumPortraitThumbnail() {
        return mediumPortraitThumbnail;
    }

    public void setLargePortraitThumbnail(String largePortraitThumbnail) {
        this.largePortraitThumbnail = largePortraitThumbnail;
    }

    protected String getLargePortraitThumbnail() {
        return largePortraitThumbnail;
    }

    public void setSourcePortraitThumbnail(String sourcePortraitThumbnail) {
        this.sourcePortraitThumbnail = sourcePortraitThumbnail;
    }

    protected String getSourcePortraitThumbnail() {
        return sourcePortraitThumbnail;
    }

    public void setSmallSquareThumbnail(String smallSquareThumbnail) {
        this.smallSquareThumbnail = smallSquareThumbnail;
    }

    protected String getSmallSquareThumbnail() {
        return smallSquareThumbnail;
    }

    public void setMediumSquareThumbnail(String mediumSquareThumbnail) {
        this.mediumSquareThumbnail = mediumSquareThumbnail;
    }

    protected String getMediumSquareThumbnail() {
        return mediumSquareThumbnail;
    }

    public void setLargeSquareThumbnail(String largeSquareThumbnail) {
        this.largeSquareThumbnail = largeSquareThumbnail;
    }

    protected String getLargeSquareThumbnail() {
        return largeSquareThumbnail;
    }

    public void setSourceSquareThumbnail(String sourceSquareThumbnail) {
        this.sourceSquareThumbnail = sourceSquareThumbnail;
    }

    protected String getSourceSquareThumbnail() {
        return sourceSquareThumbnail;
    }

    public String getPortraitThumbnailURI(String size) {
        String imageName;
        // size must be non-null because equals is called on it; any value other than "small",
        // "medium" or "large" selects the source-size name.
        if (size.equals("small"))
            imageName = getSmallPortraitThumbnail();
        else if (size.equals("medium"))
            imageName = getMediumPortraitThumbnail();
        else if (size.equals("large"))
            imageName = getLargePortraitThumbnail();
        else
            imageName = getSourcePortraitThumbnail();
        // If the chosen size has no name, the portrait source name is used instead, e.g. an empty
        // large name with a set source name yields the source's URI.
        imageName = TextUtils.isEmpty(imageName) ? getPortraitThumbnailSource() : imageName;
        // Config.getThumbnailURI turns the selected name into the returned URI.
        return Config.getThumbnailURI(imageName);
    }

    /**
     * Same selection and fallback as the portrait version, using the square fields and
     * squareThumbnailSource.
     */
    public String getSquareThumbnailURI(String size) {
        String imageName;
        if (size.equals("small"))
            imageName = getSmallSquareThumbnail();
        else if (size.equals("medium"))
            imageName = getMediumSquareThumbnail();
        else if (size.equals("large"))
            imageName = getLargeSquareThumbnail();
        else
            imageName = getSourceSquareThumbnail();
        imageName = TextUtils.isEmpty(imageName) ? getSquareThumbnailSource() : imageName;
        return Config.getThumbnailURI(imageName);
    }

}
