/*
 * Combines a required mode string with four optional color groups: primary, secondary, text and
 * background.
 */
package one.veriph.sdk.data

data class ClientUIPalette(
    val mode: String,
    val primary: ClientUIColor?,
    val secondary: ClientUIColor?,
    val text: ClientUITextColor?,
    val background: ClientUIBgColor?,
)
