/*
 * Groups palette list, typography and layout styling; each may be null.
 */
package one.veriph.sdk.data

data class SessionStyle(
    val palette: ArrayList<ClientUIPalette>?,
    val typography: ClientUITypography?,
    val layout: ClientUILayout?
)
