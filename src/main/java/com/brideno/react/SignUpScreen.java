/*
 * A ReactScreen for signing up, whose new props bundle holds the given email under "email".
 */
package com.brideno.react;

public class SignUpScreen extends ReactScreen {
    public static SignUpScreen newInstance(String email) {
        SignUpScreen screen = withProps(new SignUpScreen(), new android.os.Bundle());
        screen.props().putString("email", email);
        return screen;
    }
}
