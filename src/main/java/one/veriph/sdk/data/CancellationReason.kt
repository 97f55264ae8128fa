package one.veriph.sdk.data

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import one.veriph.sdk.R

/**
 * In value, 1xx codes are inverse reasons, 2xx are traditional ones and 900 applies across
 * methods. A last digit of 1 marks the WhatsApp variant, for example 100 and 101.
 */
enum class CancellationReason(val value: Int, @StringRes val labelRes: Int, @DrawableRes val iconRes: Int) {
    /**
     * Inverse verification does not seem to be working on the verified number device.
     */
    INVERSE_NOT_WORKING(100, R.string.attempt_execution_label_inverse_failed, R.drawable.ic_outline_error_24),

    /**
     * WhatsApp is used on the verified device but Inverse verification does not seem to work.
     */
    INVERSE_NOT_WORKING_WHATSAPP(101, R.string.attempt_execution_label_inverse_failed_whatsapp, R.drawable.ic_outline_error_24),

    /**
     * Messaging service cannot be used on the verified number device.
     */
    INVERSE_CANT_SEND_MESSAGES(110, R.string.attempt_execution_label_inverse_cant_send, R.drawable.ic_baseline_comments_disabled_24),

    /**
     * Cannot send messages using WhatsApp.
     */
    INVERSE_CANT_SEND_MESSAGES_NO_WHATSAPP(111, R.string.attempt_execution_label_inverse_no_whatsapp, R.drawable.ic_baseline_comments_disabled_24),

    /**
     * Verification code is not delivered.
     */
    TRADITIONAL_NOT_DELIVERED(200, R.string.attempt_execution_label_trad_undelivered, R.drawable.ic_outline_chat_error_24),

    /**
     * WhatsApp is used but verification code is not delivered.
     */
    TRADITIONAL_NOT_DELIVERED_WHATSAPP(201, R.string.attempt_execution_label_trad_undelivered_whatsapp, R.drawable.ic_outline_chat_error_24),

    /**
     * The user has no mobile connection.
     */
    NO_SERVICE(900, R.string.attempt_execution_label_no_service, R.drawable.ic_outline_signal_cellular_nodata_24)
}

/**
 * The when has no else, so a new VerificationMethod will not compile until it is mapped here.
 * arrayOf builds a new array on every call, so callers may change it without affecting other
 * calls.
 */
fun getCancellationReasonsForMethod(method: VerificationMethod): Array<CancellationReason> =
    when (method) {
        VerificationMethod.INVERSE_OTP_SMS -> arrayOf(
            CancellationReason.INVERSE_NOT_WORKING,
            CancellationReason.INVERSE_CANT_SEND_MESSAGES,
            CancellationReason.NO_SERVICE
        )
        // The WhatsApp methods never offer NO_SERVICE.
        VerificationMethod.INVERSE_OTP_WHATSAPP -> arrayOf(
            CancellationReason.INVERSE_NOT_WORKING_WHATSAPP,
            CancellationReason.INVERSE_CANT_SEND_MESSAGES_NO_WHATSAPP
        )
        VerificationMethod.OTP_SMS -> arrayOf(
            CancellationReason.TRADITIONAL_NOT_DELIVERED,
            CancellationReason.NO_SERVICE
        )
        VerificationMethod.OTP_WHATSAPP -> arrayOf(
            CancellationReason.TRADITIONAL_NOT_DELIVERED_WHATSAPP
        )
        // NO_SERVICE is the only reason offered for a robocall.
        VerificationMethod.ROBOCALL -> arrayOf(
            CancellationReason.NO_SERVICE
        )
    }
