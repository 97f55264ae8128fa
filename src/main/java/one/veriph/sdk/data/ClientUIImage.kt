/*
 * Holds an image's source and type strings, both required and non-null.
 */
package one.veriph.sdk.data

data class ClientUIImage(val source: String, val type: String)
