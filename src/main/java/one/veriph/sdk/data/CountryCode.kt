/*
 * Holds a country's uuid, phone code and ISO 3166 code, all required strings.
 */
package one.veriph.sdk.data

data class CountryCode(val uuid: String, val phoneCode: String, val iso3166Code: String)
