/*
 * Carries a code for the attempt identified by attemptUuid, with the user agent and an optional IP
 * address.
 */
package one.veriph.sdk.data

data class AttemptSubmission(
    val attemptUuid: String,
    val code: String,
    val userAgent: String,
    val userIpAddress: String?
)
