/*
 * Renders the screen for one running verification attempt: a logo taken from the view model's
 * session style, a phone number hint, the UI for the attempt's method and a help button. The help
 * button opens a modal bottom sheet that lists the cancellation reasons for that method. Picking a
 * reason hides the sheet and passes the reason's integer value to onCancellation. Expiration is
 * handled by the child attempt composables through onExpiration, and number editing goes through
 * the hint. The caller does all navigation, and this composable keeps only the sheet's visibility
 * and a saved flag that lets a cancellation be reported once.
 */
package one.veriph.sdk.ui.verification.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsIgnoringVisibility
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import kotlinx.coroutines.launch
import one.veriph.sdk.R
import one.veriph.sdk.data.AttemptCreationResponse
import one.veriph.sdk.data.VerificationMethod
import one.veriph.sdk.data.getCancellationReasonsForMethod
import one.veriph.sdk.ui.verification.VerificationViewModel

/**
 * Results leave this composable only through its three callbacks, so the caller decides what
 * happens on expiration, on a number edit and on a cancellation.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
internal fun AttemptExecutor(
    viewModel: VerificationViewModel,
    attempt: AttemptCreationResponse,
    onExpiration: () -> Unit,
    onEditNumber: () -> Unit,
    onCancellation: (Int) -> Unit
) {
    // The style is collected as state, so the logo and the child styling recompose when the view
    // model updates it. While it is null, the logo is skipped and the children get a null style.
    val style by viewModel.sessionStyle.collectAsState()

    val helpCenterState = rememberModalBottomSheetState()
    val scope = rememberCoroutineScope()

    // Plain remember, so the sheet starts closed again after the activity is recreated.
    var helpCenterOpened by remember { mutableStateOf(false) }
    // Kept with rememberSaveable so that a reason already reported is not reported a second time
    // after recreation, such as a rotation.
    var cancellationRequested by rememberSaveable { mutableStateOf(false) }

    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.fillMaxSize()
    ) {
        // The inner column scrolls so the content stays reachable on short screens, and the outer
        // column centres it when it fits.
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(32.dp)
        ) {
            // A logo is loaded only when its type is "url". Any other logo type shows nothing
            // here.
            style?.state?.layout?.let { layout ->
                if (layout.logo?.type == "url") {
                    AsyncImage(layout.logo.source,
                        null,
                        Modifier
                            .padding(start = 36.dp, end = 36.dp, bottom = 12.dp)
                            .fillMaxWidth()
                            .sizeIn(maxHeight = 76.dp))
                }
            }

            // The hint appears only when the attempt supplies one. Whether it offers editing is
            // taken from attempt.userCanEditNumber.
            attempt.userPhoneNumberHint?.let { phoneNumberHint ->
                PhoneNumberHint(phoneNumberHint, attempt.userCanEditNumber, onEditNumber, Modifier.padding(bottom = 24.dp))
            }

            // The inverse OTP variants get only the attempt and style. The SMS, WhatsApp and
            // robocall code variants also get the view model.
            when (attempt.type) {
                VerificationMethod.INVERSE_OTP_SMS,
                VerificationMethod.INVERSE_OTP_WHATSAPP -> {
                    InverseOTPAttempt(
                        attempt = attempt,
                        onExpiration = onExpiration,
                        style = style?.state
                    )
                }

                VerificationMethod.OTP_SMS,
                VerificationMethod.OTP_WHATSAPP,
                VerificationMethod.ROBOCALL -> {
                    TraditionalOTPAttempt(
                        viewModel = viewModel,
                        attempt = attempt,
                        onExpiration = onExpiration,
                        style = style?.state
                    )
                }
            }

            // This only sets the flag. The sheet itself is composed after the column, outside the
            // scroll area.
            TextButton(onClick = { helpCenterOpened = true }, modifier = Modifier.padding(top = 24.dp)) {
                Icon(
                    painterResource(R.drawable.ic_camera_slash),
                    null,
                    modifier = Modifier.padding(end = 8.dp)
                )
                Text(stringResource(R.string.attempt_execution_btn_help))
            }
        }
    }

    // The sheet stays in composition only while this flag is true. A swipe or a scrim tap clears
    // the flag through onDismissRequest.
    if (helpCenterOpened) {
        ModalBottomSheet(
            onDismissRequest = { helpCenterOpened = false },
            sheetState = helpCenterState,
            containerColor = MaterialTheme.colorScheme.background,
            content = {
                getCancellationReasonsForMethod(attempt.type).forEach { cancellationReason ->
                    HelpCenterRow(cancellationReason, MaterialTheme.colorScheme.onSurface, {
                        // The flag is cleared only after the hide animation has finished and the
                        // state confirms the sheet is no longer visible. This keeps the sheet from
                        // leaving composition in the middle of its animation.
                        scope.launch { helpCenterState.hide() }
                            .invokeOnCompletion {
                                if (!helpCenterState.isVisible)
                                    helpCenterOpened = false
                            }

                        // Only the first selected reason is reported
                        if (!cancellationRequested) {
                            cancellationRequested = true
                            // The caller receives the reason's integer value, not the reason
                            // object. The value is sent while the sheet is still hiding.
                            onCancellation(cancellationReason.value)
                        }
                    })
                }

                Spacer(
                    modifier = Modifier
                        .windowInsetsBottomHeight(
                            WindowInsets.navigationBarsIgnoringVisibility
                        )
                        .padding(bottom = 12.dp)
                )
            }
        )
    }
}
