/*
 * Pairs two optional background color strings, paper and default; either may be null.
 */
package one.veriph.sdk.data

data class ClientUIBgColor(val paper: String?, val default: String?)
