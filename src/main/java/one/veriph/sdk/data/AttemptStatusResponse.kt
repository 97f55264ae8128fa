/*
 * Reports for an attempt uuid whether its session closed, plus an optional redirection URL.
 */
package one.veriph.sdk.data

data class AttemptStatusResponse(
    val uuid: String,
    val sessionClosed: Boolean,
    val redirectionUrl: String?
)
