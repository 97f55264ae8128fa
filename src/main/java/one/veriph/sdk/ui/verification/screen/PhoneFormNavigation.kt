/*
 * Registers the phone capture screen in the navigation graph under the PhoneForm route, and adds a
 * helper that moves to it.
 */
package one.veriph.sdk.ui.verification.screen

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import one.veriph.sdk.ui.util.FlowScreen
import one.veriph.sdk.ui.verification.VerificationViewModel

internal fun NavGraphBuilder.openPhoneForm(
  viewModel: VerificationViewModel,
  onSubmit: () -> Unit
) {
  composable(route = FlowScreen.PhoneForm.route) {
    PhoneCaptureScreen(viewModel, onSubmit)
  }
}

fun NavController.navigateToPhoneForm() {
  // Popping first makes the phone form replace the current entry, so back does not return to the
  // previous screen.
  this.popBackStack()
  this.navigate(FlowScreen.PhoneForm.route)
}
