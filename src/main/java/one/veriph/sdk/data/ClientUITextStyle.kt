/*
 * Wraps a single optional color string describing one text style.
 */
package one.veriph.sdk.data

data class ClientUITextStyle(val color: String?)
