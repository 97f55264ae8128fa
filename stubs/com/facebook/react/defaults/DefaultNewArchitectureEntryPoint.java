/* Stand-in for React Native's DefaultNewArchitectureEntryPoint: the new architecture (fabric) is on. */
package com.facebook.react.defaults;

public final class DefaultNewArchitectureEntryPoint {
    public static final boolean fabricEnabled = true;

    private DefaultNewArchitectureEntryPoint() {}
}
