/*
 * Reports whether verification succeeded, with phone number and country code strings.
 */
package one.veriph.sdk.data

data class VerificationResult(
    val successful: Boolean,
    val phoneNumber: String,
    val countryCode: String,
)
