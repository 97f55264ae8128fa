/*
 * Covers the flow where the user types a code that the service sent. The right code ends with the
 * session uuid and stores a fingerprint, while a wrong code shows an error that survives a stop
 * and restart. The countdown disables the new-code button until the code expires. A help-centre
 * reason, or an edited number, starts a new attempt. The tests read the issued code and attempts
 * from the service, so inputs match what the service made.
 */
package one.veriph.sdk

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import androidx.preference.PreferenceManager
import androidx.test.ext.junit.runners.AndroidJUnit4
import one.veriph.sdk.data.PhoneBundle
import one.veriph.sdk.data.VerificationMethod.OTP_SMS
import one.veriph.sdk.data.VerificationMethod.ROBOCALL
import one.veriph.sdk.ui.util.PREF_NAME_FINGERPRINT
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class TraditionalFlowTest : FlowSupport() {
    /**
     * A getter, so each use finds the node again, the one with a set-text action on the current
     * screen.
     */
    private val codeField get() = compose.onNode(hasSetTextAction())

    @Test
    fun rightCodeEndsWithSessionUuidAndFingerprint() {
        startService(session("s1", OTP_SMS))
        val scenario = launch("s1")
        waitForText("Enter your code")
        // Of 5512345678 only the last four digits are shown.
        compose.onNodeWithText("We sent a 6-digit code by SMS to +52 ******5678.").assertIsDisplayed()
        codeField.performTextInput(attempts("s1").single().code!!)
        assertEquals("s1", scenario.awaitResult())

        val fingerprint = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_NAME_FINGERPRINT, null)
        // After success the fingerprint sits in the default shared preferences and was sent as the
        // attempt's userAgent.
        assertTrue(fingerprint!!.startsWith("A_%%_"))
        assertEquals(fingerprint, attempts("s1").single().input.userAgent)
    }

    @Test
    fun wrongCodeShowsItsErrorClearsTheFieldAndSurvivesStop() {
        startService(session("s1", OTP_SMS))
        val scenario = launch("s1")
        waitForText("Enter your code")
        // Picks a six-digit code that surely differs from the issued one.
        codeField.performTextInput(if (attempts("s1").single().code == "111111") "222222" else "111111")
        waitForText("That code is not right. Try again.")
        // The field holds its label and an empty value, so the wrong code was cleared.
        codeField.assertTextEquals("Verification code", "")

        // Moving to CREATED stops the activity; RESUMED restarts it, and the error must still be
        // shown.
        scenario.moveToState(Lifecycle.State.CREATED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        compose.onNodeWithText("That code is not right. Try again.").assertIsDisplayed()
    }

    @Test
    fun countdownCountsDownThenRetryStartsANewAttempt() {
        // A 65 s lifetime makes the countdown read 1 minute and some seconds, the form the regex
        // expects.
        startService(session("s1", OTP_SMS), attemptSeconds = 65)
        launch("s1")
        waitForText("Enter your code")
        val countdown = Regex("This code expires in 1 minute (\\d+) seconds")
        fun secondsLeft() = compose.onNodeWithText("This code expires in", substring = true).fetchSemanticsNode()
            .config[androidx.compose.ui.semantics.SemanticsProperties.Text].joinToString().let { countdown.find(it)!!.groupValues[1].toInt() }
        val before = secondsLeft()
        // One second on the compose clock should lower the seconds by one, for example from 4 to
        // 3.
        compose.mainClock.advanceTimeBy(1_000)
        assertEquals(before - 1, secondsLeft())

        compose.onNodeWithText("Send a new code").assertIsNotEnabled()
        // 70 s passes the 65 s lifetime, so the countdown stops at 0 and the new-code button
        // enables.
        compose.mainClock.advanceTimeBy(70_000)
        compose.onNodeWithText("This code expires in 0 minutes 0 seconds").assertIsDisplayed()
        compose.onNodeWithText("Send a new code").assertIsEnabled().performClick()
        compose.waitUntil(15_000) { attempts("s1").size == 2 }
        waitForText("Enter your code")
        // Both attempts carry the same fingerprint, and a plain new-code request sets no
        // cancellation reason.
        assertEquals(attempts("s1")[0].input.userAgent, attempts("s1")[1].input.userAgent)
        assertNull(attempts("s1")[1].input.userCancellationReason)
    }

    @Test
    fun helpCentreReasonStartsOneNewAttemptWithThatReason() {
        startService(session("s1", OTP_SMS, ROBOCALL))
        launch("s1")
        waitForText("Enter your code")
        compose.onNodeWithText("I need help").performClick()
        waitForText("I didn't get the code")
        compose.onNodeWithText("I have no mobile service").performClick()
        // The new attempt uses the session's second method, ROBOCALL.
        waitForText("We sent a 6-digit code by phone call", substring = true)
        // Exactly two attempts: the first without a reason, the second with the reason sent for
        // the chosen help item.
        assertEquals(listOf(null, 900), attempts("s1").map { it.input.userCancellationReason })
    }

    @Test
    fun editNumberOpensPrefilledFormAndSendsTheNewNumber() {
        startService(session("s1", OTP_SMS))
        launch("s1")
        waitForText("Edit number", substring = true)
        compose.onNodeWithText("Edit number", substring = true).performClick()
        waitForText("Your phone number")
        // The form is prefilled with the session's number and the Mexico prefix.
        compose.onNodeWithText("5512345678").assertIsDisplayed()
        compose.onNodeWithText("(+52)").assertIsDisplayed()
        compose.onNodeWithText("5512345678").performTextReplacement("5587654321")
        compose.onNodeWithText("Continue").performClick()
        compose.waitUntil(15_000) { attempts("s1").size == 2 }
        // The second attempt keeps the country id cc-mx with the replaced number.
        assertEquals(PhoneBundle("cc-mx", "5587654321"), attempts("s1")[1].input.userPhoneNumber)
    }
}
