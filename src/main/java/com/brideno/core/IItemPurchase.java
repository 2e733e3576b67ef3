package com.brideno.core;

/** An item whose access is decided by the purchased products. */
public interface IItemPurchase {
    boolean isPurchased();

    boolean isPurchasable();

    String getItemId();
}
