/*
 * Shows the screen that starts a verification attempt and routes onward by the attempt's status.
 * It observes the view model's attempt bundle. When the bundle holds neither an attempt nor an
 * error and nothing is loading, it asks the view model to create an attempt. It then shows a
 * loading indicator, an error with a retry, or fires exactly one navigation callback.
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import one.veriph.sdk.R
import one.veriph.sdk.data.AttemptBundle
import one.veriph.sdk.data.AttemptStatus
import one.veriph.sdk.data.ErrorBundle
import one.veriph.sdk.ui.verification.VerificationViewModel
import one.veriph.sdk.ui.verification.composable.ErrorHolder
import one.veriph.sdk.ui.verification.composable.LoadingIndicator
import one.veriph.sdk.util.InternalErrorCodes

@Composable
internal fun AttemptCreationScreen(
    viewModel: VerificationViewModel,
    onExecution: () -> Unit,
    onFinish: () -> Unit,
    onInputNeeded: () -> Unit
) {
    // collectAsState recomposes this screen on every bundle change, which re-runs the creation
    // check and the status dispatch below.
    val attemptBundle = viewModel.attempt.collectAsState()
    // Remembered across recompositions so that navigation for OPENED or NEEDS_INPUT, and the
    // finish for CLOSED or EXCEEDED, fire only once while the status stays unchanged.
    var isNavigating by remember { mutableStateOf(false) }
    
    val attempt = attemptBundle.value.state
    val error = attemptBundle.value.error
    
    /**
     * The [isNew] flag indicates that there is neither an attempt nor an error yet.
     * In this case the creation will be triggered unless it is already loading.
     */
    val isNew = attempt == null && error == null
    
    // Create the attempt, if needed
    if (isNew && !attemptBundle.value.isLoading) {
        // This runs during composition, so repeat calls stop only once the bundle reports
        // isLoading or holds an attempt or an error.
        viewModel.createAttempt()
    }
    
    Surface(color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Example: on first display isNew is true, so the indicator shows; once an attempt
            // arrives with isLoading false, the status branch runs.
            when (isNew or attemptBundle.value.isLoading) {
                // Case 1: Attempt or error available
                false -> when (attempt) {
                    // Reached only with a non-null error, since a null attempt in this branch
                    // means isNew was false because error was set.
                    null -> if (error != null) {
                        ErrorHolder(error) { viewModel.createAttempt() }
                    }
                    
                    else -> when (attempt.status) {
                        AttemptStatus.OPENED -> {
                            // The flag is never reset here, so a later status change on this same
                            // screen entry cannot trigger a second callback.
                            if (!isNavigating) {
                                isNavigating = true
                                onExecution()
                            }
                        }
                        
                        AttemptStatus.NEEDS_INPUT -> {
                            if (!isNavigating) {
                                isNavigating = true
                                onInputNeeded()
                            }
                        }
                        
                        AttemptStatus.CLOSED,
                        AttemptStatus.EXCEEDED -> {
                            if (!isNavigating) {
                                isNavigating = true
                                onFinish()
                            }
                        }
                        
                        // This branch shows a generic error built from the unknown-attempt
                        // internal code instead of the bundle's own error; retry requests a fresh
                        // attempt.
                        AttemptStatus.ERROR -> ErrorHolder(
                            ErrorBundle(
                                internalErrorCode = InternalErrorCodes.UnknownAttemptError.value
                            )
                        ) {
                            viewModel.createAttempt()
                        }
                    }
                }
                
                // Case 2: Attempt is new or is loading
                true -> LoadingIndicator(strResId = R.string.attempt_execution_loading)
            }
        }
    }
}
