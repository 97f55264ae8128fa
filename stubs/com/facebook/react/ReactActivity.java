/*
 * Stand-in for React Native's ReactActivity (React Native is not served by any registry here): only
 * what the example app's MainActivity uses. onCreate hands to the delegate made by
 * createReactActivityDelegate(); Back asks the delegate, then calls invokeDefaultOnBackPressed().
 */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public abstract class ReactActivity extends Activity {
    private final ReactActivityDelegate mDelegate;

    protected ReactActivity() {
        mDelegate = createReactActivityDelegate();
    }

    protected String getMainComponentName() {
        return null;
    }

    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName());
    }

    public ReactActivityDelegate getReactActivityDelegate() {
        return mDelegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        if (!mDelegate.onBackPressed()) {
            invokeDefaultOnBackPressed();
        }
    }

    /** The activity's own Back. */
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }
}
