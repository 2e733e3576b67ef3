/*
 * Hosts the React Native component named after this class, and adds no properties of its own.
 */
package com.brideno.react;

public class NotificationFragment extends ReactScreen {
}
