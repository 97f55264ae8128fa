/*
 * Checks that the example app's launcher intent opens MainActivity under Robolectric. It also
 * checks that the activity registers with SplashScreenManager and hands its React work to a
 * DefaultReactActivityDelegate wrapped by Expo. The two Back tests cover Android versions on each
 * side of S. Each test builds a fresh activity through launch(), which runs it through create,
 * start and resume.
 */
package one.veriph.examples

import android.os.Build
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.facebook.react.defaults.DefaultReactActivityDelegate
import expo.modules.ReactActivityDelegateWrapper
import expo.modules.splashscreen.SplashScreenManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.util.ReflectionHelpers

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    private fun launch(): MainActivity {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The intent comes from the package manager, so the manifest's launcher entry must name
        // MainActivity or the assert below fails.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    @Test
    fun launcherStartsWrappedReactDelegate() {
        val activity = launch()
        assertSame(activity, SplashScreenManager.registeredActivity)
        val wrapper = activity.reactActivityDelegate as ReactActivityDelegateWrapper
        val delegate = wrapper.delegate as DefaultReactActivityDelegate
        assertEquals("main", delegate.mainComponentName)
        assertTrue(delegate.isFabricEnabled)
    }

    @Test
    fun backFinishesOnSAndAbove() {
        val activity = launch()
        // SDK_INT is left at the level Robolectric runs with, which this test expects to be S or
        // higher, where Back finishes the activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backMovesTaskBackOnRAndBelow() {
        val activity = launch()
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is overwritten by reflection only around the Back call and restored in finally,
        // so later tests in the same process see the original level even if Back throws.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
        try {
            activity.onBackPressed()
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
        // On R and below Back is expected to move the task back rather than finish, so the
        // activity is not finishing.
        assertFalse(activity.isFinishing)
    }
}
