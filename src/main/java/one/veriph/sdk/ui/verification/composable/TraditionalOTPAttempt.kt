/*
 * Shows the one-time-code step of a verification flow: a title, a description naming the delivery
 * channel, a six-digit input, a retry button and a countdown. Each accepted keystroke updates
 * saveable local state, and a complete code is passed to the view model's submitAttempt. The
 * screen then reads the view model's submission state to disable controls while it loads and to
 * show any returned error. The retry button calls onExpiration, and only after the countdown
 * callback has set canRetry.
 */
package one.veriph.sdk.ui.verification.composable

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import one.veriph.sdk.R
import one.veriph.sdk.data.AttemptCreationResponse
import one.veriph.sdk.data.ErrorBundle
import one.veriph.sdk.data.SessionStyle
import one.veriph.sdk.data.VerificationMethod
import one.veriph.sdk.ui.util.onlyContainsNumbers
import one.veriph.sdk.ui.verification.VerificationViewModel

@Composable
internal fun TraditionalOTPAttempt(
    viewModel: VerificationViewModel,
    attempt: AttemptCreationResponse,
    onExpiration: () -> Unit,
    style: SessionStyle?
) {
    val context = LocalContext.current
    val submission by viewModel.submissionRes.collectAsState()

    // These values use rememberSaveable, so the typed code, error flags and last error survive
    // recreation such as rotation.
    var input by rememberSaveable { mutableStateOf("") }
    var inputError by rememberSaveable { mutableStateOf(false) }
    var canRetry by rememberSaveable { mutableStateOf(false) }
    var errorBundle by rememberSaveable { mutableStateOf<ErrorBundle?>(null) }

    // Only SMS, WhatsApp and robocall have their own channel label; any other method falls back to
    // the unknown-channel string.
    val typeLabel = when (attempt.type) {
        VerificationMethod.OTP_SMS -> stringResource(R.string.v1_sdk_generic_channel_sms)
        VerificationMethod.OTP_WHATSAPP -> stringResource(R.string.v1_sdk_generic_channel_whatsapp)
        VerificationMethod.ROBOCALL -> stringResource(R.string.v1_sdk_generic_channel_robocall)
        else -> stringResource(R.string.v1_sdk_generic_channel_unknown)
    }

    CustomV1Title(R.string.attempt_execution_traditional_title, style)

    // A missing phone hint is passed as an empty string, so the description is still formatted.
    Text(
        text = stringResource(
            R.string.attempt_execution_traditional_description,
            typeLabel,
            attempt.userPhoneNumberHint ?: ""
        ),
        modifier = Modifier
            .padding(bottom = 24.dp),
        textAlign = TextAlign.Center
    )

    // While a submission is loading, both the input and the retry button are disabled, so no
    // second code can be sent.
    val isSubmitting = submission.isLoading
    OutlinedTextField(
        value = input,
        onValueChange = {
            if (it.isEmpty() || (onlyContainsNumbers(it) && it.length <= 6)) {
                // Example: with input "123456", typing a seventh digit is rejected, so input stays
                // "123456" but differs from it, and nothing is submitted again.
                input = it
            }

            // The code is submitted automatically once all six digits are entered, and a rejected
            // edit submits nothing.
            inputError = input.length != 6
            if (input.length == 6 && input == it) {
                viewModel.submitAttempt(input)
            }
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 12.dp),
        enabled = !isSubmitting,
        label = { Text(stringResource(R.string.attempt_execution_traditional_hint)) },
        isError = inputError,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = true
    )

    errorBundle?.let { ErrorMessage(it) }

    Button(
        onClick = { onExpiration() },
        modifier = Modifier.padding(bottom = 24.dp),
        enabled = canRetry && !isSubmitting
    ) {
        Text(text = stringResource(id = R.string.attempt_execution_traditional_btn_retry))
    }

    // The callback only sets canRetry; the retry button needs this and no submission in progress.
    CountdownTimer(context, attempt) { canRetry = true }

    // This check runs in the composable body, so the error is copied into saved state and cleared
    // with resetAttemptSubmission. Otherwise every recomposition would copy it again and empty the
    // field. The message stays visible because errorBundle is kept locally.
    if (submission.error != null) {
        errorBundle = submission.error
        input = ""
        viewModel.resetAttemptSubmission()
    }
}

@Composable
fun ErrorMessage(errorBundle: ErrorBundle) {
    // An internalErrorCode of 20015 selects the code-specific message; any other code shows the
    // generic one.
    val errorMsgRes =
        if (errorBundle.internalErrorCode == 20015) R.string.attempt_execution_traditional_error_code
        else R.string.attempt_execution_traditional_error_generic

    Text(
        text = stringResource(id = errorMsgRes),
        modifier = Modifier
            .padding(top = 12.dp, bottom = 24.dp),
        color = MaterialTheme.colorScheme.error,
        textAlign = TextAlign.Center
    )
}
