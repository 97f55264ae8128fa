/*
 * Attempt input for a session; phone, cancellation reason and IP address are optional, with the IP
 * address defaulting to null.
 */
package one.veriph.sdk.data

data class AttemptInput(
    val userAgent: String,
    val sessionUuid: String,
    val userPhoneNumber: PhoneBundle?,
    val userCancellationReason: Int?,
    val userIpAddress: String? = null
)
