/*
 * Registers the attempt-execution destination, forwarding the shared view model plus the
 * expiration, number-edit and Int-taking cancellation callbacks, and navigates there by popping
 * the current entry before pushing the route.
 */
package one.veriph.sdk.ui.verification.screen

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

import one.veriph.sdk.ui.util.FlowScreen
import one.veriph.sdk.ui.verification.VerificationViewModel

internal fun NavGraphBuilder.executeAttempt(
    viewModel: VerificationViewModel,
    onExpiration: () -> Unit,
    onEditNumber: () -> Unit,
    onCancellation: (Int) -> Unit
) {
    composable(route = FlowScreen.AttemptExecution.route) {
        AttemptExecutionScreen(
            viewModel = viewModel,
            onExpiration = onExpiration,
            onEditNumber = onEditNumber,
            onCancellation = onCancellation
        )
    }
}

internal fun NavController.navigateToAttemptExecution() {
    // Popping first removes the current destination, so back does not return to it.
    popBackStack()
    navigate(route = FlowScreen.AttemptExecution.route)
}
