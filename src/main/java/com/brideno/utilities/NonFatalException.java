package com.brideno.utilities;

/** A problem worth reporting that does not stop the app. */
public class NonFatalException extends Exception {
    public NonFatalException(String message) {
        super(message);
    }
}
