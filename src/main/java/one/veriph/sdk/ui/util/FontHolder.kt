/*
 * Records the chosen family index, font weight and size for one text style.
 */
package one.veriph.sdk.ui.util

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit

internal data class FontHolder(
    val familyIndex: Int,
    val weight: FontWeight,
    val size: TextUnit
)
