/*
 * Groups an optional background and an optional logo image into one layout value.
 */
package one.veriph.sdk.data

data class ClientUILayout(val background: ClientUIBackground?, val logo: ClientUIImage?)
