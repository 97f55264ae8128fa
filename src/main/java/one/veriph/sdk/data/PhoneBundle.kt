/*
 * Same shape as HelperBundle, except the number field is cellphoneNumber.
 */
package one.veriph.sdk.data

data class PhoneBundle(
    val countryCodeUuid: String,
    val cellphoneNumber: String
)
