/* Stand-in for Expo's SplashScreenManager: there is no splash screen to show; it keeps the activity it was registered on. */
package expo.modules.splashscreen;

import android.app.Activity;

public final class SplashScreenManager {
    public static Activity registeredActivity;

    private SplashScreenManager() {}

    public static void registerOnActivity(Activity activity) {
        registeredActivity = activity;
    }
}
