/*
 * Holds a nullable hash and destination, plus a required Long expiresAt.
 */
package one.veriph.sdk.data

data class GenericPayload(
    val hash: String?,
    val destination: String?,
    val expiresAt: Long
)
