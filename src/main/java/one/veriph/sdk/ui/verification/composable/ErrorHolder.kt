/*
 * Renders a full-screen, centered error view with one text line and an optional retry button. The
 * text is a string resource that combines the bundle's internal error code with a message.
 */
package one.veriph.sdk.ui.verification.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import one.veriph.sdk.R
import one.veriph.sdk.data.ErrorBundle

@Composable
fun ErrorHolder(errorBundle: ErrorBundle, onRetry: (() -> Unit)? = null) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(48.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The message falls back in order: the literal errorMessage, then the resource named by
        // rErrorMessage, then an empty string, so the format always receives its second argument.
        val errorMessage = stringResource(
            R.string.error_holder_body,
            errorBundle.internalErrorCode,
            errorBundle.errorMessage
                ?: (errorBundle.rErrorMessage?.let { stringResource(it) }
                    ?: "")
        )

        Text(
            text = errorMessage,
            modifier = Modifier.padding(bottom = 12.dp),
            textAlign = TextAlign.Center
        )
        // With a null onRetry no button is drawn, leaving only the message.
        onRetry?.let {
            Button(onClick = onRetry) {
                Text(text = stringResource(id = R.string.error_holder_btn_retry))
            }
        }
    }
}
