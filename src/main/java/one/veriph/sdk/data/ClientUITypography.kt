/*
 * Groups optional h3 and h4 text styles, each carrying an optional color.
 */
package one.veriph.sdk.data

data class ClientUITypography(val h3: ClientUITextStyle?, val h4: ClientUITextStyle?)
