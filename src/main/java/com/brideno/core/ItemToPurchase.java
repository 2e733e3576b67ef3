package com.brideno.core;

/** The item (type "video", "tab" or "collection", and its id) a purchase screen is opened for. */
public class ItemToPurchase {
    private final String itemType;
    private final String itemId;

    public ItemToPurchase(String itemType, String itemId) {
        this.itemType = itemType;
        this.itemId = itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public String getItemId() {
        return itemId;
    }
}
