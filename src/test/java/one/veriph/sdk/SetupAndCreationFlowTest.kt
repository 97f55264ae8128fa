/*
 * Covers session setup and attempt creation. The styling tests check the session's palettes, text
 * colour and logo. Other tests cover sessions already closed or out of attempts, creation and
 * API-key errors with Retry, and a service that is unreachable at first. One test drives
 * VerificationViewModel directly to check that invalidating drops a creation in flight. Native
 * graphics mode makes screenshot() draw real pixels whose colours the style tests compare.
 */
package one.veriph.sdk

import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.net.ServerSocket
import one.veriph.sdk.data.ClientUIColor
import one.veriph.sdk.data.ClientUIImage
import one.veriph.sdk.data.ClientUILayout
import one.veriph.sdk.data.ClientUIPalette
import one.veriph.sdk.data.ClientUITextStyle
import one.veriph.sdk.data.ClientUITypography
import one.veriph.sdk.data.ClientUIBgColor
import one.veriph.sdk.data.PhoneBundle
import one.veriph.sdk.data.SessionStyle
import one.veriph.sdk.data.VerificationMethod.OTP_SMS
import one.veriph.sdk.network.RetrofitInstance
import one.veriph.sdk.ui.verification.VerificationViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SetupAndCreationFlowTest : FlowSupport() {
    /**
     * The light and dark palettes differ in primary and background colours, so the night test can
     * tell which one applied. The text colour and logo are the same for both.
     */
    private val style = SessionStyle(
        arrayListOf(
            ClientUIPalette("light", ClientUIColor("#1565c0", null), null, null, ClientUIBgColor("#fff8e1", "#fff8e1")),
            ClientUIPalette("dark", ClientUIColor("#90caf9", null), null, null, ClientUIBgColor("#102030", "#102030")),
        ),
        ClientUITypography(ClientUITextStyle("#c62828"), null),
        ClientUILayout(null, ClientUIImage("/logo.png", "url")),
    )

    private fun styledCodeScreen(): IntArray {
        startService(session("s1", OTP_SMS, style = style))
        val scenario = launch("s1")
        waitForText("Enter your code")
        // Waiting for the logo request ensures the image was fetched before the screenshot is
        // taken.
        compose.waitUntil(15_000) { "GET logo.png" in service.requests }
        compose.waitForIdle()
        val bitmap = scenario.screenshot()
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // Index 0 is overwritten with the window's status bar colour, so it checks the status bar
        // rather than a drawn pixel.
        scenario.onActivity { pixels[0] = it.window.statusBarColor }
        return pixels
    }

    @Test
    fun lightStyleColoursThemeTitleAndShowsLogo() {
        val pixels = styledCodeScreen()
        // "#1565c0" with full alpha gives 0xff1565c0, the light palette's primary colour.
        assertEquals(0xff1565c0.toInt(), pixels[0])
        // For an even height h this index is column 5 of row h/2. For example, at 320×480 it is
        // 76800 + 5, row 240, column 5, expected to show the background #fff8e1.
        assertEquals(0xfffff8e1.toInt(), pixels[pixels.size / 2 + 5])
        // Some pixel must carry the title colour #c62828 from the typography.
        assertTrue(pixels.contains(0xffc62828.toInt()))
    }

    @Test
    @Config(qualifiers = "night")
    fun darkStyleInNightMode() {
        val pixels = styledCodeScreen()
        assertEquals(0xff90caf9.toInt(), pixels[0])
        assertTrue(pixels.contains(0xff102030.toInt()))
    }

    @Test
    fun closedAndExceededSessionsEndWithTheSessionUuid() {
        // One session is marked closed before launch, and the other allows no attempts. Both
        // should end with their uuid without any input.
        startService(session("closed", OTP_SMS), session("exceeded", OTP_SMS, maxAttempts = 0))
        service.session("closed").closed = true
        assertEquals("closed", launch("closed").awaitResult())
        assertEquals("exceeded", launch("exceeded").awaitResult())
    }

    @Test
    fun creationErrorShowsErrorWithRetry() {
        // cc-zz is not among the service's country codes, so creating the attempt fails with error
        // 10006.
        startService(session("s1", OTP_SMS, phone = PhoneBundle("cc-zz", "5512345678")))
        launch("s1")
        waitForText("Error 10006: Unknown country code")
        compose.onNodeWithText("Retry").performClick()
        // Retry sends a second create request, which fails the same way.
        compose.waitUntil(15_000) { createRequests() == 2 }
        waitForText("Error 10006: Unknown country code")
    }

    @Test
    fun invalidatingDropsTheCreationInFlight() {
        startService(session("s1", OTP_SMS))
        // Used outside an activity. The style must load before createAttempt, so the test waits
        // for its state.
        val viewModel = VerificationViewModel()
        viewModel.getSessionStyle(API_KEY, "s1", "fingerprint")
        compose.waitUntil(15_000) { viewModel.sessionStyle.value.state != null }
        viewModel.createAttempt()
        viewModel.invalidateAttempt()
        // Leaves time for the creation response to arrive. The attempt state stays null because
        // invalidateAttempt followed createAttempt.
        Thread.sleep(2_000)
        assertNull(viewModel.attempt.value.state)
    }

    @Test
    fun wrongApiKeyShowsErrorHolder() {
        startService(session("s1", OTP_SMS))
        launch("s1", apiKey = "wrong")
        waitForText("Error 10001: Invalid API key")
        compose.onNodeWithText("Retry").assertIsDisplayed()
    }

    @Test
    fun unreachableServiceShowsConnectionFailedAndRetryWorksOnceItIsUp() {
        // Opening and closing a socket on port 0 yields a port that was free at that moment, and
        // nothing listens on it until startService gets it.
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty(RetrofitInstance.BASE_URL_PROPERTY, "http://127.0.0.1:$port/")
        launch("s1")
        waitForText("Error -1: ${context.getString(R.string.error_connection_failed)}")
        // Starting the service on that port makes the URL the SDK already holds reachable, so
        // Retry can succeed.
        startService(session("s1", OTP_SMS), port = port)
        compose.onNodeWithText("Retry").performClick()
        waitForText("Enter your code")
    }
}
