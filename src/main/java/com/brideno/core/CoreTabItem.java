/*
 * Holds the fields of one item inside a tab, such as timing values, counts, category and
 * identifiers, filled through setters and read through getters. It is declared
 * Comparable<TabItem>, and as an abstract class it leaves compareTo to concrete subclasses. Some
 * getters pass through ObjectPool.valueString, while templateId, category, subType and the int
 * fields are returned as stored.
 */
package com.brideno.core;

import android.text.TextUtils;

import com.brideno.utilities.ObjectPool;

public abstract class CoreTabItem implements Comparable<TabItem>, IItemPurchase {

    private String templateId;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    private int durationSeconds;

    public void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    private String urlThumbnail;

    public void setUrlThumbnail(String urlThumbnail) {
        this.urlThumbnail = urlThumbnail;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public String getUrlThumbnail() {
        // The thumbnail and title are stored as given but read back through
        // ObjectPool.valueString.
        return ObjectPool.valueString(urlThumbnail);
    }

    public String getTitle() {
        return ObjectPool.valueString(title);
    }

    private int preExerciseCountInDuration;

    public int getPreExerciseCountInDuration() {
        return this.preExerciseCountInDuration;
    }

    public void setPreExerciseCountInDuration(int preExerciseCountInDuration) {
        this.preExerciseCountInDuration = preExerciseCountInDuration;
    }

    private int alottedDuration;

    public int getAlottedDuration() {
        return this.alottedDuration;
    }

    public void setAlottedDuration(int alottedDuration) {
        this.alottedDuration = alottedDuration;
    }

    private int restTime;

    public int getRestTime() {
        return this.restTime;
    }

    public void setRestTime(int restTime) {
        this.restTime = restTime;
    }

    private int isAlternate;

    public int getIsAlternate() {
        return isAlternate;
    }

    public void setIsAlternate(int isAlternate) {
        this.isAlternate = isAlternate;
    }

    private int repNumber;

    public int getRepNumber() {
        return repNumber;
    }

    public void setRepNumber(int repNumber) {
        this.repNumber = repNumber;
    }

    private String category;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        // Empty categories are ignored, keeping any earlier value; setSubType below follows the
        // same rule.
        if (TextUtils.isEmpty(category)) return;
        this.category = category;
    }

    private String subType;

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        if (TextUtils.isEmpty(subType)) return;
        this.subType = subType;
    }

    private int time;

    public void setTime(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }

    private String tabId;

    public String getTabId() {
        return ObjectPool.valueString(tabId);
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    private String childId;

    public String getChildId() {
        return ObjectPool.valueString(childId);
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    private String type;

    public String getType() {
        return ObjectPool.valueString(type);
    }

    public void setType(String type) {
        // Stores the result of ObjectPool.getAndSaveTypeDataReuse, as the tab's setType does;
        // setDataSource below works the same way.
        this.type = ObjectPool.getAndSaveTypeDataReuse(type);
    }

    private int position;

    public int getPosition() {
        return position;
    }

    /**
     * Kept as an int here, unlike the text position on a tab, so no parsing is involved.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    private String vhxItemsCount;

    public String getVhxItemsCount() {
        // A never-set count reads as "0". The setter takes any string without checks, so an empty
        // string is returned as it is.
        if (vhxItemsCount == null) {
            return "0";
        }
        return vhxItemsCount;
    }

    public void setVhxItemsCount(String vhxItemsCount) {
        this.vhxItemsCount = vhxItemsCount;
    }

    private String dataSource;

    public String getDataSource() {
        return ObjectPool.valueString(dataSource);
    }

    public void setDataSource(String dataSource) {
        this.dataSource = ObjectPool.getAndSaveDataSourceReuse(dataSource);
    }

    private String sectionHeader;

    public String getSectionHeader() {
        return ObjectPool.valueString(sectionHeader);
    }

    public void setSectionHeader(String sectionHeader) {
        this.sectionHeader = sectionHeader;
    }

    /**
     * Public field starting at 0 and read or written directly, unlike the private, accessor-based
     * mediaCount on a tab.
     */
    public int mediaCount = 0;

}
