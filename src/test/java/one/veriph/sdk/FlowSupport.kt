/*
 * Base class for the flow tests. startService runs a VerificationService with the given sessions
 * and points the SDK's base URL property at it, and launch opens VerificationActivity through
 * VerificationResultContract as a host app would. Tests call startService before launch, because
 * the API reads the property when it is built. The helpers read the service's recorded requests
 * and attempts, and awaitResult turns the activity's result into the session uuid. After each test
 * every launched scenario is closed and then the service is stopped.
 */
package one.veriph.sdk

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import one.veriph.sdk.data.CountryCode
import one.veriph.sdk.data.PhoneBundle
import one.veriph.sdk.data.SessionStyle
import one.veriph.sdk.data.VerificationMethod
import one.veriph.sdk.network.RetrofitInstance
import one.veriph.sdk.ui.util.VerificationParams
import one.veriph.sdk.ui.util.VerificationResultContract
import one.veriph.sdk.ui.verification.VerificationActivity
import org.junit.After
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import verificationservice.ServiceData
import verificationservice.SessionDefinition
import verificationservice.VerificationService

/** Starts VerificationActivity the way a host app does, against the service replacement. */
abstract class FlowSupport {
    @get:Rule
    val compose = createEmptyComposeRule()
    val context: Context = ApplicationProvider.getApplicationContext()
    lateinit var service: VerificationService
    private val scenarios = mutableListOf<ActivityScenario<VerificationActivity>>()

    /**
     * Port 0 lets the OS pick a free port. A test passes a fixed port when the SDK must already
     * know the URL before the service starts.
     */
    fun startService(vararg sessions: SessionDefinition, attemptSeconds: Long = 120, port: Int = 0, countryCodes: List<CountryCode> = COUNTRY_CODES) {
        service = VerificationService(ServiceData(API_KEY, countryCodes, sessions.toList()), port, attemptSeconds).start()
        // A JVM-wide property, so it stays set for later tests until another startService or test
        // overwrites it.
        System.setProperty(RetrofitInstance.BASE_URL_PROPERTY, service.baseUrl)
    }

    @After
    fun stopService() {
        scenarios.forEach { it.close() }
        // Guarded because a test may never call startService, as the stream test with its own
        // server does.
        if (::service.isInitialized) service.stop()
    }

    fun launch(session: String, apiKey: String = API_KEY): ActivityScenario<VerificationActivity> =
        ActivityScenario.launchActivityForResult<VerificationActivity>(
            VerificationResultContract().createIntent(context, VerificationParams(session, apiKey))).also { scenarios += it }

    /**
     * With substring set, any node whose text contains the given text counts.
     */
    fun waitForText(text: String, substring: Boolean = false) = compose.waitUntil(15_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    /** Waits for the activity to end and gives what the host's contract parses from its result. */
    fun ActivityScenario<VerificationActivity>.awaitResult(): String? {
        compose.waitUntil(15_000) {
            // Runs pending main-looper work on each check, so that the activity's finish can take
            // place while the wait polls.
            shadowOf(Looper.getMainLooper()).idle()
            var finishing = true
            // Once the activity is destroyed onActivity can no longer run, so finishing stays true
            // and the wait ends.
            if (state != Lifecycle.State.DESTROYED) onActivity { finishing = it.isFinishing }
            finishing
        }
        // Gives the session uuid only for RESULT_OK with data, and null otherwise, as
        // LaunchAndFontsTest checks.
        return VerificationResultContract().parseResult(result.resultCode, result.resultData)
    }

    /**
     * The service records each request as a method and path string, so this counts attempt
     * creations.
     */
    fun createRequests() = service.requests.count { it == "POST create-attempt/v1.0.0" }

    /**
     * Copied under the service's lock because the service's threads can add attempts while a test
     * reads them.
     */
    fun attempts(session: String) = synchronized(service) { service.session(session).attempts.toList() }

    /** The activity's window drawn into a bitmap (needs GraphicsMode NATIVE). */
    fun ActivityScenario<VerificationActivity>.screenshot(): Bitmap {
        lateinit var bitmap: Bitmap
        onActivity {
            val root = it.window.decorView
            // Sized from the decor view as laid out, then drawn into it in software.
            bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
        }
        return bitmap
    }

    companion object {
        const val API_KEY = "test-key"
        val COUNTRY_CODES = listOf(CountryCode("cc-mx", "52", "MX"), CountryCode("cc-uy", "598", "UY"), CountryCode("cc-us", "1", "US"))
        val MX_PHONE = PhoneBundle("cc-mx", "5512345678")

        /**
         * phone = null gives a session with no prefilled number, so the phone form is shown.
         * maxAttempts = 0 makes a session that has no attempts left.
         */
        fun session(
            uuid: String,
            vararg methods: VerificationMethod,
            phone: PhoneBundle? = MX_PHONE,
            maxAttempts: Int = 5,
            style: SessionStyle = SessionStyle(null, null, null),
        ) = SessionDefinition(uuid, methods.toList(), phone, style, true, maxAttempts)
    }
}
