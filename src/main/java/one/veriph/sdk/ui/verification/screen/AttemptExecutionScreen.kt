/*
 * Shows the verification attempt step by reading the view model's attempt flow. It shows a
 * centered loading indicator until a creation response exists, then hands the attempt to
 * AttemptExecutor along with the caller's three callbacks. For the two inverse OTP methods it also
 * reads the session-closed flow and asks the view model to subscribe to status updates while the
 * session stays open.
 */
package one.veriph.sdk.ui.verification.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import one.veriph.sdk.R
import one.veriph.sdk.data.AttemptBundle
import one.veriph.sdk.data.AttemptCreationResponse
import one.veriph.sdk.data.VerificationMethod
import one.veriph.sdk.ui.util.StateBundle
import one.veriph.sdk.ui.verification.VerificationViewModel
import one.veriph.sdk.ui.verification.composable.AttemptExecutor
import one.veriph.sdk.ui.verification.composable.LoadingIndicator

@Composable
internal fun AttemptExecutionScreen(
    viewModel: VerificationViewModel,
    onExpiration: () -> Unit,
    onEditNumber: () -> Unit,
    onCancellation: (Int) -> Unit
) {

    val attemptState: State<StateBundle<AttemptBundle>> = viewModel.attempt.collectAsState()

    Surface(
        color = MaterialTheme.colorScheme.background
    ) {

        val attemptBundle = attemptState.value.state


        // Catches both a missing bundle and a bundle whose response has not arrived yet, and both
        // show the loader.
        if (attemptBundle?.attemptCreationResponse == null) {

            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                LoadingIndicator(R.string.attempt_execution_loading)
            }
            // Leaving the Surface lambda here means AttemptExecutor is only ever given a non-null
            // attempt.
            return@Surface
        }

        val attempt: AttemptCreationResponse = attemptBundle.attemptCreationResponse

        val method = attempt.type
        // Only these two methods count as inverse, and every other method skips the status
        // subscription.
        val attemptIsInverse = method == VerificationMethod.INVERSE_OTP_SMS ||
                method == VerificationMethod.INVERSE_OTP_WHATSAPP

        val sessionClosureState: State<StateBundle<Boolean>> = viewModel.sessionClosed.collectAsState()

        // Inverse attempts keep polling the status while the session is still open
        if (
            attemptIsInverse &&
            !sessionClosureState.value.isLoading &&
            sessionClosureState.value.state != null &&
            !sessionClosureState.value.state!!
        ) {
            // This runs only after the closure check has finished loading with an explicit false,
            // so a null or still-loading value starts nothing.
            viewModel.subscribeToStatus()
        }

        AttemptExecutor(
            viewModel = viewModel,
            attempt = attempt,
            onExpiration = onExpiration,
            onEditNumber = onEditNumber,
            onCancellation = onCancellation
        )
    }
}
