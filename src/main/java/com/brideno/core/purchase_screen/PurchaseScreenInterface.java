package com.brideno.core.purchase_screen;

/** The purchase screen as seen by its children (offers, sign in, sign up). */
public interface PurchaseScreenInterface {
    void showLoginScreen();

    void showSignUpScreen();

    void returnToAppAfterPurchaseComplete();

    void reloadCurrentScreen();
}
