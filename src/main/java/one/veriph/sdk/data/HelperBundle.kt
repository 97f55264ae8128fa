/*
 * Pairs countryCodeUuid with phoneNumber; both fields are required, non-null strings.
 */
package one.veriph.sdk.data

data class HelperBundle(
    val countryCodeUuid: String,
    val phoneNumber: String
)
