/*
 * Negative integer codes for errors raised inside the SDK itself.
 */
package one.veriph.sdk.util

enum class InternalErrorCodes(val value: Int) {
    ConnectionFailed(-1),
    MissingParams(-2),
    UnknownAttemptError(-900)
}
