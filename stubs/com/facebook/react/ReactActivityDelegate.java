/*
 * Stand-in for React Native's ReactActivityDelegate: there is no JavaScript engine here, so starting
 * the component shows a plain text view naming it, and no JavaScript handler takes Back.
 */
package com.facebook.react;

import android.widget.TextView;
import android.os.Bundle;

public class ReactActivityDelegate {
    private final ReactActivity mActivity;
    private final String mMainComponentName;

    public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    public String getMainComponentName() {
        return mMainComponentName;
    }

    public void onCreate(Bundle savedInstanceState) {
        TextView view = new TextView(mActivity);
        view.setText("React Native component \"" + getMainComponentName() + "\" (stand-in)");
        mActivity.setContentView(view);
    }

    public boolean onBackPressed() {
        return false;
    }
}
