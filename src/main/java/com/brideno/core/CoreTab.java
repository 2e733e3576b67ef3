/*
 * Holds the data for one tab. Setters fill it in, and getters answer the item, search and purchase
 * interfaces. Most text setters skip empty input, and several also skip "null", "0" or "-1", so
 * setting a blank value later keeps the earlier value instead of clearing it. Many string getters
 * pass through ObjectPool.valueString, while the portrait and square size getters return the raw
 * field. Child items live in a string-keyed map and are handed out sorted by TabItem's ordering.
 * Thumbnail URIs are built by picking a size and falling back to the source image when that size
 * is empty.
 */
package com.brideno.core;

import android.text.TextUtils;

import com.brideno.helper.Config;
import com.brideno.refactor.search.ISearchItem;
import com.brideno.utilities.ObjectPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class CoreTab implements IItem, ISearchItem, IItemPurchase {

    /**
     * Product identifiers, stored and returned by reference with no copy, so changes made through
     * the caller's set show up here too.
     */
    private Set<String> SourceProductIDs;

    public void setSourceProductIDs(Set<String> sourceProductIDs) {
        SourceProductIDs = sourceProductIDs;
    }

    public Set<String> getSourceProductIDs() {
        return SourceProductIDs;
    }

    private String navBarTitleImage;

    public void setNavBarTitleImage(String navBarTitleImage) {
        // Rejects an empty value and also the literal text "null"; in both cases the image already
        // held stays in place.
        if (TextUtils.isEmpty(navBarTitleImage) || navBarTitleImage.equals("null")) return;
        this.navBarTitleImage = navBarTitleImage;
    }

    public String getNavBarTitleImage() {
        return this.navBarTitleImage;
    }

    private String navBarTitleText;
    /**
     * Starts at 0 and is changed only through setMediaCount.
     */
    private int mediaCount = 0;

    public String getNavBarTitleText() {
        return this.navBarTitleText;
    }

    public int getMediaCount() {
        return mediaCount;
    }

    public void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }

    public void setNavBarTitleText(String navBarTitleText) {
        // An empty title is ignored, so a title set earlier cannot be cleared with an empty
        // string.
        if (TextUtils.isEmpty(navBarTitleText)) return;
        this.navBarTitleText = navBarTitleText;
    }

    private boolean isPublished;

    public void setPublished(boolean published) {
        isPublished = published;
    }

    @Override
    public boolean isPublished() {
        return isPublished;
    }

    private int dripDays;

    public int getDripDays() {
        return dripDays;
    }

    public void setDripDays(int dripDays) {
        this.dripDays = dripDays;
    }

    private String tabId;

    public String getTabId() {
        // Read through ObjectPool.valueString rather than returned raw; most string getters below
        // follow the same pattern.
        return ObjectPool.valueString(tabId);
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    private String name;

    public String getName() {
        return ObjectPool.valueString(name);
    }

    public void setName(String name) {
        // Empty names are ignored; getTitle returns this value, so the search title follows the
        // name.
        if (TextUtils.isEmpty(name)) return;
        this.name = name;
    }

    private String templateId;

    public String getTemplateId() {
        return ObjectPool.valueString(templateId);
    }

    public void setTemplateId(String templateId) {
        // Stores the result of ObjectPool.getAndSaveTemplateIdReuse rather than the argument
        // itself; setType, setTemplateName and setDataSource do the same with their own ObjectPool
        // methods.
        this.templateId = ObjectPool.getAndSaveTemplateIdReuse(templateId);
    }

    private String icon;

    public String getIcon() {
        return ObjectPool.valueString(icon);
    }

    public void setIcon(String icon) {
        if (TextUtils.isEmpty(icon)) return;
        this.icon = icon;
    }

    private boolean isMainTab;

    public boolean getIsMainTab() {
        return isMainTab;
    }

    /**
     * Only the text "1" sets the flag. Any other non-empty value, "0" included, leaves it
     * unchanged, so once true the flag cannot be cleared through this setter.
     */
    public void setIsMainTab(String isMainTab) {
        if (TextUtils.isEmpty(isMainTab)) return;
        if (isMainTab.equals("1")) {
            this.isMainTab = true;
        }
    }

    private String position;

    /**
     * An unset position reads as "0". Because setPosition also ignores "0", an explicit zero and
     * an unset position look the same.
     */
    public String getPosition() {
        if (position == null) {
            return "0";
        }
        return position;
    }

    /**
     * Parses the text position: "12" gives 12, while "abc" throws and is caught, giving 0.
     * Catching Throwable turns any parse failure into 0.
     */
    public int getIntPosition() {
        try {
            return Integer.parseInt(getPosition());
        } catch (Throwable t) {
            return 0;
        }
    }

    public void setPosition(String position) {
        if (TextUtils.isEmpty(position) || position.equals("0")) return;
        this.position = position;
    }

    private String thumbnailSource;

    public String getThumbnailSource() {
        return ObjectPool.valueString(thumbnailSource);
    }

    public void setThumbnailSource(String thumbnailSource) {
        // Same rule as the nav bar image: empty values and the literal "null" are ignored. The
        // portrait and square source setters below apply it too.
        if (TextUtils.isEmpty(thumbnailSource) || thumbnailSource.equals("null")) return;
        this.thumbnailSource = thumbnailSource;
    }

    private String portraitThumbnailSource;

    public String getPortraitThumbnailSource() {
        return ObjectPool.valueString(portraitThumbnailSource);
    }

    public void setPortraitThumbnailSource(String portraitThumbnailSource) {
        if (TextUtils.isEmpty(portraitThumbnailSource) || portraitThumbnailSource.equals("null")) return;
        this.portraitThumbnailSource = portraitThumbnailSource;
    }

    private String squareThumbnailSource;

    public String getSquareThumbnailSource() {
        return ObjectPool.valueString(squareThumbnailSource);
    }

    public void setSquareThumbnailSource(String squareThumbnailSource) {
        if (TextUtils.isEmpty(squareThumbnailSource) || squareThumbnailSource.equals("null")) return;
        this.squareThumbnailSource = squareThumbnailSource;
    }

    private String description;

    @Override
    public String getDescription() {
        return ObjectPool.valueString(description);
    }

    public void setDescription(String description) {
        if (TextUtils.isEmpty(description)) return;
        this.description = description;
    }

    private String previewVideoId;

    public String getPreviewVideoId() {
        return ObjectPool.valueString(previewVideoId);
    }

    public void setPreviewVideoId(String previewVideoId) {
        // Empty, "-1" and "0" all count as no preview video and leave the field as it was.
        if (TextUtils.isEmpty(previewVideoId) || previewVideoId.equals("-1") || previewVideoId.equals("0"))
            return;
        this.previewVideoId = previewVideoId;
    }

    private String type;

    @Override
    public String getType() {
        return ObjectPool.valueString(type);
    }

    public void setType(String type) {
        this.type = ObjectPool.getAndSaveTypeDataReuse(type);
    }

    private String templateName;

    public String getTemplateName() {
        return ObjectPool.valueString(templateName);
    }

    public void setTemplateName(String templateName) {
        this.templateName = ObjectPool.getAndSaveTemplateNameReuse(templateName);
    }

    private Map<String, TabItem> tabItems;

    /**
     * Created lazily, so callers always get a non-null map. It is the live field, so adding
     * entries to it changes this tab's items.
     */
    public Map<String, TabItem> getTabItems() {
        if (tabItems == null) {
            tabItems = new HashMap<String, TabItem>();
        }
        return this.tabItems;
    }

    /**
     * Copies the map values into a new list and sorts that copy by TabItem's natural ordering, so
     * the map itself is untouched and its keys play no part in the order. An empty map gives a new
     * empty list.
     */
    public List<TabItem> getSortedTabItems() {
        final Map<String, TabItem> tabItems = getTabItems();

        if (tabItems == null || tabItems.isEmpty()) {
            return new ArrayList<TabItem>();
        }

        List<TabItem> tabItemsList = new ArrayList<TabItem>(tabItems.values());
        Collections.sort(tabItemsList);
        return tabItemsList;
    }

    public void setTabItems(Map<String, TabItem> tabItems) {
        // Null or empty maps are ignored, so items already held are never replaced by an empty
        // set.
        if (tabItems == null || tabItems.isEmpty()) return;
        this.tabItems = tabItems;
    }

    private Map<String, String> properties;

    /**
     * If setProperties stored null, the next call here replaces it with a fresh empty map.
     */
    public Map<String, String> getProperties() {
        if (properties == null) {
            properties = new HashMap<String, String>();
        }
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    //thumbnails
    private String mediumThumbnail;

    public String getMediumThumbnail() {
        return ObjectPool.valueString(mediumThumbnail);
    }

    /**
     * Sets the medium thumbnail that getMediumThumbnail reads; null or empty input is ignored.
     */
    public void setThumbnails(String mediumThumbnail) {
        if (mediumThumbnail == null || mediumThumbnail.isEmpty()) return;
        this.mediumThumbnail = mediumThumbnail;
    }

    private String smallThumbnail;

    public void setSmallThumbnail(String smallThumbnail) {
        if (smallThumbnail == null || smallThumbnail.isEmpty()) return;
        this.smallThumbnail = smallThumbnail;
    }

    public String getSmallThumbnail() {
        return ObjectPool.valueString(smallThumbnail);
    }

    private String dataSource;

    @Override
    public String getDataSource() {
        return ObjectPool.valueString(dataSource);
    }

    public void setDataSource(String dataSource) {
        this.dataSource = ObjectPool.getAndSaveDataSourceReuse(dataSource);
    }


    private boolean isItems = false; // determine BlankItems

    public boolean isItems() {
        return isItems;
    }

    public void setItems(boolean items) {
        isItems = items;
    }

    private boolean isContainVideo = false; // determine that tab items are containVideo or not

    public boolean isContainVideo() {
        return isContainVideo;
    }

    public void setContainVideo(boolean containVideo) {
        this.isContainVideo = containVideo;
    }


    private String pivotShareType;

    public String getPivotshareType() {
        return ObjectPool.valueString(pivotShareType);
    }

    public void setPivotshareType(String pivotshareType) {
        this.pivotShareType = pivotshareType;
    }

    private int tabItemPosition;

    public int getTabItemPosition() {
        return tabItemPosition;
    }

    public void setTabItemPosition(int tabItemPosition) {
        this.tabItemPosition = tabItemPosition;
    }

    /**
     * The tab id doubles as the item id for the implemented interfaces.
     */
    @Override
    public String getItemId() {
        return getTabId();
    }

    private String sourceId;

    @Override
    public String getSourceId() {
        return ObjectPool.valueString(sourceId);
    }

    public void setSourceId(String sourceId) {
        // Only null is ignored; an empty string is stored, unlike the TextUtils.isEmpty checks on
        // most other setters.
        if (sourceId == null)
            return;

        this.sourceId = sourceId;
    }

    private boolean accessibleInApp = false;
    @Override
    public boolean isAccessibleInApp() {

        // When LVATabUtilities.getDataSource() returns "Pivotshare", every tab reports accessible
        // whatever the stored flag says. This reads that shared value, not this tab's own
        // dataSource field.
        if(LVATabUtilities.getDataSource().equals("Pivotshare"))
            return true;

        return accessibleInApp;
    }

    public void setAccessibleInApp(boolean accessibleInApp) {
        this.accessibleInApp = accessibleInApp;
    }

    private List<Resource> resources;

    public List<Resource> getResources() {
        return resources;
    }

    public void setResources(List<Resource> resources) {
        this.resources = resources;
    }

    private String tag;

    @Override
    public String getTag() {
        return ObjectPool.valueString(tag);
    }

    public void setTag(String tag) {
        // Single-character tags are ignored along with empty ones; a two-character tag such as
        // "ab" is kept.
        if (TextUtils.isEmpty(tag) || tag.length() <= 1) return;
        this.tag = tag;
    }

    private String smallPortraitThumbnail;

    /**
     * The size-specific portrait and square fields below are set without filtering and read raw
     * through protected getters, so they may be null or empty; the URI builders handle both.
     */
    public void setSmallPortraitThumbnail(String smallPortraitThumbnail) {
        this.smallPortraitThumbnail = smallPortraitThumbnail;
    }

    protected String getSmallPortraitThumbnail() {
        return smallPortraitThumbnail;
    }

    private String mediumPortraitThumbnail;

    public void setMediumPortraitThumbnail(String mediumPortraitThumbnail) {
        this.mediumPortraitThumbnail = mediumPortraitThumbnail;
    }

    protected String getMediumPortraitThumbnail() {
        return mediumPortraitThumbnail;
    }

    private String largePortraitThumbnail;

    public void setLargePortraitThumbnail(String largePortraitThumbnail) {
        this.largePortraitThumbnail = largePortraitThumbnail;
    }

    protected String getLargePortraitThumbnail() {
        return largePortraitThumbnail;
    }

    private String sourcePortraitThumbnail;

    public void setSourcePortraitThumbnail(String sourcePortraitThumbnail) {
        this.sourcePortraitThumbnail = sourcePortraitThumbnail;
    }

    protected String getSourcePortraitThumbnail() {
        return sourcePortraitThumbnail;
    }

    private String smallSquareThumbnail;

    public void setSmallSquareThumbnail(String smallSquareThumbnail) {
        this.smallSquareThumbnail = smallSquareThumbnail;
    }

    protected String getSmallSquareThumbnail() {
        return smallSquareThumbnail;
    }

    private String mediumSquareThumbnail;

    public void setMediumSquareThumbnail(String mediumSquareThumbnail) {
        this.mediumSquareThumbnail = mediumSquareThumbnail;
    }

    protected String getMediumSquareThumbnail() {
        return mediumSquareThumbnail;
    }

    private String largeSquareThumbnail;

    public void setLargeSquareThumbnail(String largeSquareThumbnail) {
        this.largeSquareThumbnail = largeSquareThumbnail;
    }

    protected String getLargeSquareThumbnail() {
        return largeSquareThumbnail;
    }

    private String sourceSquareThumbnail;

    public void setSourceSquareThumbnail(String sourceSquareThumbnail) {
        this.sourceSquareThumbnail = sourceSquareThumbnail;
    }

    protected String getSourceSquareThumbnail() {
        return sourceSquareThumbnail;
    }

    @Override
    public String getTitle() {
        return getName();
    }

    /**
     * Picks the portrait image for "small", "medium" or "large", and the source image for any
     * other size; size must not be null, because equals is called on it. If the chosen image is
     * null or empty, the portrait thumbnail source is used instead. For example, "medium" with no
     * medium image falls back to getPortraitThumbnailSource(). The resulting name goes to
     * Config.getThumbnailURI.
     */
    public String getPortraitThumbnailURI(String size) {
        String imageName = null;
        if (size.equals("small"))
            imageName = getSmallPortraitThumbnail();
        else if (size.equals("medium"))
            imageName = getMediumPortraitThumbnail();
        else if (size.equals("large"))
            imageName = getLargePortraitThumbnail();
        else
            imageName = getSourcePortraitThumbnail();

        return Config.getThumbnailURI(TextUtils.isEmpty(imageName) ? getPortraitThumbnailSource() : imageName);

    }

    /**
     * Same selection and fallback as the portrait version, using the square fields and
     * getSquareThumbnailSource().
     */
    public String getSquareThumbnailURI(String size) {
        String imageName = null;
        if (size.equals("small"))
            imageName = getSmallSquareThumbnail();
        else if (size.equals("medium"))
            imageName = getMediumSquareThumbnail();
        else if (size.equals("large"))
            imageName = getLargeSquareThumbnail();
        else
            imageName = getSourceSquareThumbnail();
        return Config.getThumbnailURI(TextUtils.isEmpty(imageName) ? getSquareThumbnailSource() : imageName);
    }
}
