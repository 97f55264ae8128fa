/*
 * Checks the launch contract and the font configuration. The intent VerificationResultContract
 * builds keeps its session uuid, API key and UI config through a Parcel, and parseResult gives the
 * uuid only on RESULT_OK with data. VerificationActivity started without an API key shows a toast
 * and cancels. The font helper's config sets one family and weight on all fifteen Material 3 text
 * styles and leaves sizes alone. The R class resolves packaged strings, plurals and drawables.
 */
package one.veriph.sdk

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import androidx.compose.material3.Typography
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import one.veriph.sdk.ui.util.UIUtils
import one.veriph.sdk.ui.util.VeriphOneFontUtils
import one.veriph.sdk.ui.util.VerificationParams
import one.veriph.sdk.ui.util.VerificationResultContract
import one.veriph.sdk.ui.util.getTypographyConfig
import one.veriph.sdk.ui.verification.VerificationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class LaunchAndFontsTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    /**
     * The same id goes into the config and into the expected FontFamily below, so the test checks
     * that it is carried through unchanged.
     */
    private val fontRes = 0x7f120001
    /**
     * Weight 500 lies within 1..1000, so getTypographyConfig applies it. The 2000 used later falls
     * outside that range.
     */
    private val uiConfig = VeriphOneFontUtils.generateConfigForDefaultFontForAllElements(fontRes, 500)

    /** The intent as the receiving activity sees it: written to a Parcel and read back. */
    private fun launchIntent(params: VerificationParams): Intent {
        val parcel = Parcel.obtain()
        // Writing to a Parcel and reading back runs the extras through the same serialization as a
        // real launch, so a config that cannot be parcelled fails here.
        VerificationResultContract().createIntent(context, params).writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // The class loader is set so that the SDK's parcelable extras can be rebuilt when they are
        // read.
        return Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(javaClass.classLoader) }
    }

    @Test
    fun contractCarriesParamsAndParsesResult() {
        val intent = launchIntent(VerificationParams("session-1", "key-1", uiConfig))
        assertEquals(VerificationActivity::class.java.name, intent.component!!.className)
        assertEquals("session-1", intent.getStringExtra(VerificationActivity.EXTRA_SESSION_UUID))
        assertEquals("key-1", intent.getStringExtra(VerificationActivity.EXTRA_API_KEY))
        assertEquals(uiConfig, UIUtils.getUIConfigFromIntent(intent))

        val contract = VerificationResultContract()
        val result = Intent().putExtra("sessionUuid", "session-1")
        // parseResult reads the uuid from the result's "sessionUuid" extra.
        assertEquals("session-1", contract.parseResult(Activity.RESULT_OK, result))
        assertNull(contract.parseResult(Activity.RESULT_CANCELED, result))
        // Missing data gives null even when the result code is OK.
        assertNull(contract.parseResult(Activity.RESULT_OK, null))
    }

    @Test
    fun missingApiKeyToastsAndCancels() {
        // Only the session uuid is put, so the activity finds no API key.
        val intent = Intent(context, VerificationActivity::class.java).putExtra("sessionUuid", "session-1")
        val activity = Robolectric.buildActivity(VerificationActivity::class.java, intent).setup().get()
        assertEquals(context.getString(R.string.error_no_params), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        // The shadow exposes the result code that the activity set before it finished.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun fontHelperConfigSetsEveryTextStyle() {
        val received = UIUtils.getUIConfigFromIntent(launchIntent(VerificationParams("s", "k", uiConfig)))
        val base = Typography()
        val typography = getTypographyConfig(base, received)
        val family = FontFamily(Font(fontRes, FontWeight(500)))
        val styles = with(typography) {
            listOf(displayLarge, displayMedium, displaySmall, headlineLarge, headlineMedium, headlineSmall,
                titleLarge, titleMedium, titleSmall, bodyLarge, bodyMedium, bodySmall, labelLarge, labelMedium, labelSmall)
        }
        styles.forEach {
            assertEquals(family, it.fontFamily)
            assertEquals(FontWeight(500), it.fontWeight)
        }
        // Only family and weight change, so the font size of bodyLarge matches the base.
        assertEquals(base.bodyLarge.fontSize, typography.bodyLarge.fontSize)
        // A null config returns the very same base instance, not a copy.
        assertSame(base, getTypographyConfig(base, null))
        // a weight outside 1..1000 leaves the base typography
        assertSame(base, getTypographyConfig(base, VeriphOneFontUtils.generateConfigForDefaultFontForAllElements(fontRes, 2000)))
    }

    @Test
    fun committedRResolvesPackagedResources() {
        // These values assume the English strings are the default resources.
        assertEquals("Continue", context.getString(R.string.v1_sdk_generic_next))
        assertEquals("2 minutes", context.resources.getQuantityString(R.plurals.minute_plurals, 2, 2))
        assertEquals("ic_camera_slash", context.resources.getResourceEntryName(R.drawable.ic_camera_slash))
    }
}
