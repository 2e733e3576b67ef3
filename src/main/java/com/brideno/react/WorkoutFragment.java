/*
 * A ReactScreen created with tabProps built from the given tab id.
 */
package com.brideno.react;

public class WorkoutFragment extends ReactScreen {
    public static WorkoutFragment newInstance(String tabId) {
        return withProps(new WorkoutFragment(), tabProps(tabId));
    }
}
