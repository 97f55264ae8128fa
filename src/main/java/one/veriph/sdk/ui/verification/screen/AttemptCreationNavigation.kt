/*
 * Registers the attempt-creation destination in a navigation graph, handing the shared view model
 * and three outcome callbacks to its screen, and navigates there by replacing the current
 * back-stack entry.
 */
package one.veriph.sdk.ui.verification.screen

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

import one.veriph.sdk.ui.util.FlowScreen
import one.veriph.sdk.ui.verification.VerificationViewModel

internal fun NavGraphBuilder.createAttempt(
    viewModel: VerificationViewModel,
    onExecution: () -> Unit,
    onFinish: () -> Unit,
    onInputNeeded: () -> Unit
) {
    composable(route = FlowScreen.AttemptCreation.route) {
        AttemptCreationScreen(
            viewModel = viewModel,
            onExecution = onExecution,
            onFinish = onFinish,
            onInputNeeded = onInputNeeded
        )
    }
}

internal fun NavController.navigateToCreateAttempt() {
    // The current entry is dropped first, so pressing back skips the screen that navigated away.
    popBackStack()
    navigate(route = FlowScreen.AttemptCreation.route)
}
