/*
 * Pairs an optional main color string with an optional contrastText color string.
 */
package one.veriph.sdk.data

data class ClientUIColor(val main: String?, val contrastText: String?)
