/*
 * Shows the setup step that loads the session style. It asks the view model for the style once,
 * when there is no result or error yet and nothing is loading. It then shows a spinner, calls
 * onFinish, or shows an error with a retry.
 */
package one.veriph.sdk.ui.verification.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import one.veriph.sdk.R
import one.veriph.sdk.ui.verification.VerificationViewModel
import one.veriph.sdk.ui.verification.composable.ErrorHolder
import one.veriph.sdk.ui.verification.composable.LoadingIndicator

@Composable
internal fun SetupScreen(
    viewModel: VerificationViewModel,
    sessionUuid: String,
    apiKey: String,
    fingerprint: String,
    onFinish: () -> Unit,
) {
    // Collecting as state makes this screen recompose whenever the view model publishes a new
    // session style value.
    val sessionStyle = viewModel.sessionStyle.collectAsState()
    val error = sessionStyle.value.error
    val state = sessionStyle.value.state
    // isNew holds only while no request has produced either a state or an error.
    val isNew = state == null && error == null

    // attempt to run only when there is no result or error present
    if (
        isNew &&
        !sessionStyle.value.isLoading
    ) {
        // This runs during composition; the isLoading check stops later recompositions from
        // starting another request while one is in flight.
        viewModel.getSessionStyle(apiKey, sessionUuid, fingerprint)
    }

    Surface(
        color = MaterialTheme.colorScheme.background,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // isNew also shows the spinner, covering the first frame before the request sets
            // isLoading.
            if (isNew || sessionStyle.value.isLoading) {
                LoadingIndicator(R.string.setup_loading)
            } else {
                if (state != null) {
                    onFinish()
                }
                if (error != null) {
                    ErrorHolder(error) {
                        // Retry repeats the request with the same key, session and fingerprint.
                        viewModel.getSessionStyle(apiKey, sessionUuid, fingerprint)
                    }
                }
            }
        }
    }
}
