/*
 * Shows an attempt in which the user sends a prepared message from their own device.
 * InverseOTPAttempt builds the message from payload.hash and picks a channel label from
 * attempt.type. Its button calls sendMessage, which routes to sendWhatsApp or sendSMS, and each of
 * those launches an external app through an Intent. A spinner and CountdownTimer, which receives
 * onExpiration, are shown at the same time.
 */
package one.veriph.sdk.ui.verification.composable

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import one.veriph.sdk.R
import one.veriph.sdk.data.AttemptCreationResponse
import one.veriph.sdk.data.SessionStyle
import one.veriph.sdk.data.VerificationMethod

@Composable
internal fun InverseOTPAttempt(
    attempt: AttemptCreationResponse,
    onExpiration: () -> Unit,
    style: SessionStyle?
) {
    val context = LocalContext.current

    // The !! throws during composition if payload.hash is null. The message is resolved here,
    // ahead of any click, so the button lambda only captures a finished string.
    val messageContent = stringResource(R.string.attempt_execution_inverse_message, attempt.payload.hash!!)
    // Only the two inverse OTP types get a named channel. Any other type falls back to the unknown
    // label.
    val channelLabel = stringResource(when (attempt.type) {
        VerificationMethod.INVERSE_OTP_SMS -> R.string.v1_sdk_generic_channel_sms
        VerificationMethod.INVERSE_OTP_WHATSAPP -> R.string.v1_sdk_generic_channel_whatsapp

        else -> R.string.v1_sdk_generic_channel_unknown
    })

    CustomV1Title(R.string.attempt_execution_inverse_title, style)
    Text(
        text = stringResource(
            R.string.attempt_execution_inverse_description,
            channelLabel
        ),
        modifier = Modifier.padding(bottom = 24.dp),
        textAlign = TextAlign.Center
    )
    Button(
        onClick = { sendMessage(context, attempt, messageContent) },
        modifier = Modifier.padding(bottom = 24.dp)
    ) {
        Text(text = stringResource(R.string.attempt_execution_inverse_btn_send))
    }
    CircularProgressIndicator(
        modifier = Modifier
            .width(32.dp)
            .padding(bottom = 12.dp),
        color = MaterialTheme.colorScheme.primary,
        trackColor = MaterialTheme.colorScheme.surfaceVariant
    )
    CountdownTimer(context, attempt, onExpiration)
}

/**
 * Only INVERSE_OTP_WHATSAPP goes to WhatsApp. Every other type, unknown ones included, goes to
 * SMS. destination!! throws at click time if it is null.
 */
fun sendMessage(context: Context, attempt: AttemptCreationResponse, content: String) {
    val destination = attempt.payload.destination!!
    when (attempt.type) {
        VerificationMethod.INVERSE_OTP_WHATSAPP -> sendWhatsApp(context, destination, content)
        else -> sendSMS(context, destination, content)
    }
}

fun sendSMS(context: Context, destination: String, message: String) {
    val intent = Intent(Intent.ACTION_SENDTO).apply {
        // The smsto: scheme targets messaging apps, and the sms_body extra pre-fills the text.
        data = Uri.parse("smsto:$destination")
        putExtra("sms_body", message)
    }
    // resolveActivity can return null even when a handler is installed, because of package
    // visibility rules. That is why the else branch still tries to launch.
    if (intent.resolveActivity(context.packageManager) != null) {
        context.startActivity(intent)
    } else {
        // Attempt the launch anyway, ignoring any failure
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            // A failed launch is only logged, and the user gets no feedback.
            e.printStackTrace()
        }
    }
}


fun sendWhatsApp(context: Context, destination: String, message: String) {
    // Only the message is percent-encoded, so "Hi there" becomes "Hi%20there". The destination is
    // inserted as given.
    val url = "https://wa.me/$destination?text=${Uri.encode(message)}"
    val webpage = Uri.parse(url)
    val intent = Intent(Intent.ACTION_VIEW, webpage)
    if (intent.resolveActivity(context.packageManager) != null) {
        context.startActivity(intent)
    } else {
        // Attempt the launch anyway, ignoring any failure
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
