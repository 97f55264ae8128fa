/*
 * Holds a background's source and type strings, both required and non-null.
 */
package one.veriph.sdk.data

data class ClientUIBackground(val source: String, val type: String)
