/*
 * Covers the phone-number form and the inverse flows, where the user sends a message instead of
 * typing a code. Tests start a session, launch, wait for screen text and act through compose, then
 * check the attempts and requests the service recorded. sendMessage clicks the send button and
 * reads the intent it started from the Robolectric shadow. service.receiveMessage delivers the
 * user's message, after which awaitResult should give the session uuid.
 */
package one.veriph.sdk

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.IOException
import java.util.Locale
import one.veriph.sdk.data.CountryCode
import one.veriph.sdk.data.PhoneBundle
import one.veriph.sdk.data.VerificationMethod.INVERSE_OTP_SMS
import one.veriph.sdk.data.VerificationMethod.INVERSE_OTP_WHATSAPP
import one.veriph.sdk.data.VerificationMethod.OTP_SMS
import one.veriph.sdk.ui.verification.VerificationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class PhoneFormAndInverseFlowTest : FlowSupport() {
    /** Clicks the send button and gives the intent it started. */
    private fun ActivityScenario<VerificationActivity>.sendMessage(): Intent {
        compose.onNodeWithText("Send message").performClick()
        lateinit var sent: Intent
        // nextStartedActivity takes the next intent the activity started. onActivity runs its
        // block before returning, so sent is set by the time it is returned.
        onActivity { sent = shadowOf(it).nextStartedActivity }
        return sent
    }

    /** Country codes that the service fails to send while down: it drops the connection. */
    private class FailingCountryCodes : AbstractList<CountryCode>() {
        var down = true
        override val size get() = if (down) throw IOException("down") else COUNTRY_CODES.size
        override fun get(index: Int) = COUNTRY_CODES[index]
    }

    @Test
    fun phoneFormPicksCountryFiltersDigitsAndSendsTheNumber() {
        val locale = Locale.getDefault()
        // Locale es-UY makes Uruguay (+598) the first country and gives the Spanish country names
        // such as México and Estados Unidos.
        Locale.setDefault(Locale("es", "UY"))
        try {
            startService(session("s1", OTP_SMS, phone = null))
            launch("s1")
            waitForText("Your phone number")
            // no prefill: the locale's country comes first
            compose.onNodeWithText("(+598)").assertIsDisplayed().performClick()
            compose.onNodeWithText("Country Name").performTextInput("mexico")
            // Typing "mexico" filters the list. The wait ends once Estados Unidos has disappeared,
            // showing that the filter has run.
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Estados Unidos").fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithText("México").performClick()
            compose.onNodeWithText("(+52)").assertIsDisplayed()

            val number = compose.onNode(hasSetTextAction())
            number.performTextInput("12a")
            // Input holding a letter is rejected whole: the field stays empty and carries an
            // error.
            number.assert(hasText("")).assert(SemanticsMatcher.keyIsDefined(SemanticsProperties.Error))
            number.performTextInput("123")
            compose.onNodeWithText("Continue").performClick()
            number.assert(hasText("123"))
            // At this point, after Continue with three digits, exactly one create-attempt request
            // is recorded.
            assertEquals(1, createRequests())

            // performTextInput appends, so the field then holds 1234567, and that number goes into
            // the attempt with the Mexico code id cc-mx.
            number.performTextInput("4567")
            compose.onNodeWithText("Continue").performClick()
            waitForText("Enter your code")
            assertEquals(PhoneBundle("cc-mx", "1234567"), attempts("s1").single().input.userPhoneNumber)
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun countryCodesFailureShowsErrorAndRetryLoadsThem() {
        val codes = FailingCountryCodes()
        startService(session("s1", OTP_SMS, phone = null), countryCodes = codes)
        launch("s1")
        // A request that fails without an API error shows code -1 with the connection-failed
        // string.
        waitForText("Error -1: ${context.getString(R.string.error_connection_failed)}")
        // Clearing the flag before Retry lets the next country-code request succeed.
        codes.down = false
        compose.onNodeWithText("Retry").performClick()
        waitForText("Your phone number")
    }

    @Test
    fun inverseSmsOpensComposerAndTheArrivingMessageEndsTheSession() {
        startService(session("s1", INVERSE_OTP_SMS))
        val scenario = launch("s1")
        waitForText("Send a message")
        compose.onNodeWithText("Send us a message by SMS from the phone you are verifying.").assertIsDisplayed()
        val sent = scenario.sendMessage()
        val attempt = attempts("s1").single()
        assertEquals(Intent.ACTION_SENDTO, sent.action)
        // The smsto URI carries the number to send to, and the body below must contain the
        // attempt's hash for the service to match it.
        assertEquals("smsto:15550100", sent.dataString)
        val body = sent.getStringExtra("sms_body")!!
        assertTrue(body.contains(attempt.hash!!))

        // The sender is the session's prefilled number with the +52 prefix. The test expects
        // receiveMessage to report a match.
        assertTrue(service.receiveMessage("+52 5512345678", body))
        assertEquals("s1", scenario.awaitResult())
    }

    @Test
    fun inverseWhatsAppOpensWaMeLink() {
        startService(session("s1", INVERSE_OTP_WHATSAPP))
        val scenario = launch("s1")
        waitForText("Send message")
        val sent = scenario.sendMessage()
        assertEquals(Intent.ACTION_VIEW, sent.action)
        // The wa.me link carries the text URL-encoded, with each space as %20, and ends with the
        // attempt's hash.
        assertEquals("https://wa.me/15550100?text=My%20verification%20code%20is%20${attempts("s1").single().hash}", sent.dataString)
    }

    @Test
    fun inverseExpiryStartsANewAttempt() {
        startService(session("s1", INVERSE_OTP_SMS), attemptSeconds = 30)
        val scenario = launch("s1")
        waitForText("Send a message")
        // Advancing the compose clock by 32 s passes the 30 s attempt lifetime, so the screen
        // should create a second attempt without input.
        compose.mainClock.advanceTimeBy(32_000)
        compose.waitUntil(15_000) { attempts("s1").size == 2 }
        waitForText("Send a message")
        // the new attempt's status is polled: its message ends the session
        assertTrue(service.receiveMessage("+52 5512345678", scenario.sendMessage().getStringExtra("sms_body")!!))
        assertEquals("s1", scenario.awaitResult())
    }
}
