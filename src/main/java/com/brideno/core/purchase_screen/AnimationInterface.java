package com.brideno.core.purchase_screen;

/** The screen behind an overlay (purchase or login): told when the overlay fades out or a purchase/sign-in completes. */
public interface AnimationInterface {
    void fadeInView();

    void returnToAppAfterPurchaseComplete();
}
