/*
 * Pairs optional primary and secondary text color strings; either may be null.
 */
package one.veriph.sdk.data

data class ClientUITextColor(val primary: String?, val secondary: String?)
