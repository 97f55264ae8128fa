/* Stand-in for Expo's ReactActivityDelegateWrapper: wraps a delegate and hands every call to it. */
package expo.modules;

import android.os.Bundle;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

public class ReactActivityDelegateWrapper extends ReactActivityDelegate {
    private final ReactActivityDelegate mDelegate;

    public ReactActivityDelegateWrapper(ReactActivity activity, boolean isNewArchitectureEnabled, ReactActivityDelegate delegate) {
        super(activity, delegate.getMainComponentName());
        mDelegate = delegate;
    }

    public ReactActivityDelegate getDelegate() {
        return mDelegate;
    }

    /**
     * Expo's wrapper also calls its modules' lifecycle listeners here; this stub only forwards.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mDelegate.onCreate(savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        return mDelegate.onBackPressed();
    }
}
