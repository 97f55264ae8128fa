/*
 * Provides a digits-only check and hex color parsing. A four-character shorthand is widened first:
 * "#abc" becomes "abc", then "aabbcc", then "#aabbcc".
 */
package one.veriph.sdk.ui.util

import androidx.compose.ui.graphics.Color

fun onlyContainsNumbers(str: String) = str.matches(Regex("^\\d+$"))

fun extendColorIfNeeded(colorStr: String) = if (colorStr.length == 4)
    "#" + colorStr.replace("#", "").fold("") { acc, char ->
        acc + char + char
    } else colorStr

fun Color.Companion.fromHex(colorString: String): Color =
    Color(android.graphics.Color.parseColor(extendColorIfNeeded(colorString)))
