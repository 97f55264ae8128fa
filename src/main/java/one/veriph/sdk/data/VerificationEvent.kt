/*
 * Wraps exactly one VerificationEventType, which is required and never null.
 */
package one.veriph.sdk.data

data class VerificationEvent(
    val eventType: VerificationEventType
)
