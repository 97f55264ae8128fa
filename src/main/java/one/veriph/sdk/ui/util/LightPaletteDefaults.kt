/*
 * Fixed light-palette color values, stored as Long constants (the hex literals exceed Int).
 */
package one.veriph.sdk.ui.util

internal object LightPaletteDefaults {
    const val PRIMARY = 0xFF5765FC
    const val SECONDARY = 0xFFFC73E9
    const val TEXT = 0xFF1C1B1F
    const val WHITE = 0xFFFFFFFF
    const val BACKGROUND = 0xFFFFFBFE
}
