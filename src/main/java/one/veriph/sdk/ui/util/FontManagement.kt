/*
 * Turns an optional UI configuration's font list into a Material 3 Typography, and keeps the base
 * typography for any style the configuration leaves out. Each entry of config.typography becomes
 * one FontFamily. Each font in an entry names the text styles it serves, and the font visited last
 * for a style wins that style's FontHolder slot, together with its family's index. After every
 * family is built, each of the fifteen styles is either rebuilt from its holder or copied from the
 * base. Two private lambdas do this per-style work: one picks the size, and the other resolves a
 * holder against the finished family list.
 */
package one.veriph.sdk.ui.util

import android.util.Log
import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import one.veriph.sdk.data.FontUsage
import one.veriph.sdk.data.UIConfig

/**
 * With a holder, this builds a fresh TextStyle from only size, weight and family, so any other
 * attribute of the base style falls back to TextStyle defaults. For example, holder (1, W700,
 * 18.sp) yields family this[1] at weight 700 and 18.sp. A null holder returns the base style
 * unchanged. The index is valid only because the list was filled in the same order as the indices
 * were handed out.
 */
private val List<FontFamily>.transformFontHolder: (FontHolder?, TextStyle) -> TextStyle
    get() = { holder, style ->
        if (holder != null) {
            TextStyle(
                fontSize = holder.size,
                fontWeight = holder.weight,
                fontFamily = this[holder.familyIndex]
            )
        } else {
            style
        }
    }

/**
 * An explicit sizeInSP wins, so 20 becomes 20.sp. A null size keeps the base style's fontSize,
 * which means a font can change a style's family and weight without changing its size.
 */
private val transformFontSize: (usage: FontUsage, style: TextStyle) -> TextUnit =
    { usage, style ->
        usage.sizeInSP?.sp ?: style.fontSize
    }

/**
 * Builds Typography from UIConfig fonts. It returns baseTypography when config or its typography
 * is null or empty, or after a caught error or exception.
 */
fun getTypographyConfig(
    baseTypography: Typography,
    config: UIConfig?,
): Typography {
    try {
        // A null config, null typography or empty list skips all parsing and falls through to
        // return baseTypography.
        if (config?.typography != null && config.typography.isNotEmpty()) {
            var fontFamilies: List<FontFamily> = emptyList()
            // A slot that is still null when parsing ends leaves that style exactly as it is in
            // baseTypography.
            var displayLarge: FontHolder? = null
            var displayMedium: FontHolder? = null
            var displaySmall: FontHolder? = null
            var headlineLarge: FontHolder? = null
            var headlineMedium: FontHolder? = null
            var headlineSmall: FontHolder? = null
            var titleLarge: FontHolder? = null
            var titleMedium: FontHolder? = null
            var titleSmall: FontHolder? = null
            var bodyLarge: FontHolder? = null
            var bodyMedium: FontHolder? = null
            var bodySmall: FontHolder? = null
            var labelLarge: FontHolder? = null
            var labelMedium: FontHolder? = null
            var labelSmall: FontHolder? = null

            // fontIndex must match the family's position in fontFamilies. This holds because each
            // family is appended after its fonts are read, in the same iteration order.
            config.typography.forEachIndexed { fontIndex, family ->
                var fonts: List<Font> = emptyList()
                family.forEach { fontConfig ->
                    val weight = FontWeight(fontConfig.weight)
                    // Each font is appended with its configured resource id and weight, and fonts
                    // keep their configured order within the family.
                    fonts = fonts + listOf(
                        Font(
                            fontConfig.resId,
                            weight
                        )
                    )
                    // Each style check overwrites any earlier assignment. For example, if family 0
                    // has a weight-400 font for bodyLarge and family 1 later has a weight-700 font
                    // for it, bodyLarge ends as holder (1, W700, size).
                    fontConfig.usage.displayLarge?.let {
                        displayLarge =
                            FontHolder(fontIndex, weight, transformFontSize(it, baseTypography.displayLarge))
                    }
                    fontConfig.usage.displayMedium?.let {
                        displayMedium =
                            FontHolder(fontIndex, weight, transformFontSize(it, baseTypography.displayMedium))
                    }
                    fontConfig.usage.displaySmall?.let {
                        displaySmall =
                            FontHolder(fontIndex, weight, transformFontSize(it, baseTypography.displaySmall))
                    }
                    fontConfig.usage.headlineLarge?.let {
                        headlineLarge =
                            FontHolder(
                                fontIndex,
                                weight,
                                transformFontSize(it, baseTypography.headlineLarge)
                            )
                    }
                    fontConfig.usage.headlineMedium?.let {
                        headlineMedium =
                            FontHolder(
                                fontIndex,
                                weight,
                                transformFontSize(it, baseTypography.headlineMedium)
                            )
                    }
                    fontConfig.usage.headlineSmall?.let {
                        headlineSmall =
                            FontHolder(
                                fontIndex,
                                weight,
                                transformFontSize(it, baseTypography.headlineSmall)
                            )
                    }
                    fontConfig.usage.titleLarge?.let {
                        titleLarge =
                            FontHolder(
                                fontIndex,
                                weight,
                                transformFontSize(it, baseTypography.titleLarge)
                            )
                    }
                    fontConfig.usage.titleMedium?.let {
                        titleMedium =
                            FontHolder(fontIndex, weight, transformFontSize(it, baseTypography.titleMedium))
                    }
                    fontConfig.usage.titleSmall?.let {
                        titleSmall =
                            FontHolder(fontIndex, weight, transformFontSize(it, baseTypography.titleSmall))
                    }
                    fontConfig.usage.bodyLarge?.let {
                        bodyLarge =
                            FontHolder(fontIndex, weight, transformFontSize(it, baseTypography.bodyLarge))
                    }
                    fontConfig.usage.bodyMedium?.let {
                        bodyMedium =
                            FontHolder(fontIndex, weight, transformFontSize(it, baseTypography.bodyMedium))
                    }
                    fontConfig.usage.bodySmall?.let {
                        bodySmall =
                            FontHolder(fontIndex, weight, transformFontSize(it, baseTypography.bodySmall))
                    }
                    fontConfig.usage.labelLarge?.let {
                        labelLarge =
                            FontHolder(fontIndex, weight, transformFontSize(it, baseTypography.labelLarge))
                    }
                    fontConfig.usage.labelMedium?.let {
                        labelMedium =
                            FontHolder(fontIndex, weight, transformFontSize(it, baseTypography.labelMedium))
                    }
                    fontConfig.usage.labelSmall?.let {
                        labelSmall =
                            FontHolder(fontIndex, weight, transformFontSize(it, baseTypography.labelSmall))
                    }
                }
                // This append happens once per configured family, even if none of its fonts claim
                // a style, so later indices stay aligned.
                fontFamilies = fontFamilies + listOf(FontFamily(fonts))
            }

            // Every style goes through transformFontHolder, so one Typography mixes configured
            // styles with untouched base styles.
            return Typography(
                displayLarge = fontFamilies.transformFontHolder(
                    displayLarge,
                    baseTypography.displayLarge
                ),
                displayMedium = fontFamilies.transformFontHolder(
                    displayMedium,
                    baseTypography.displayMedium
                ),
                displaySmall = fontFamilies.transformFontHolder(
                    displaySmall,
                    baseTypography.displaySmall
                ),
                headlineLarge = fontFamilies.transformFontHolder(
                    headlineLarge,
                    baseTypography.headlineLarge
                ),
                headlineMedium = fontFamilies.transformFontHolder(
                    headlineMedium,
                    baseTypography.headlineMedium
                ),
                headlineSmall = fontFamilies.transformFontHolder(
                    headlineSmall,
                    baseTypography.headlineSmall
                ),
                titleLarge = fontFamilies.transformFontHolder(
                    titleLarge,
                    baseTypography.titleLarge
                ),
                titleMedium = fontFamilies.transformFontHolder(
                    titleMedium,
                    baseTypography.titleMedium
                ),
                titleSmall = fontFamilies.transformFontHolder(
                    titleSmall,
                    baseTypography.titleSmall
                ),
                bodyLarge = fontFamilies.transformFontHolder(
                    bodyLarge,
                    baseTypography.bodyLarge
                ),
                bodyMedium = fontFamilies.transformFontHolder(
                    bodyMedium,
                    baseTypography.bodyMedium
                ),
                bodySmall = fontFamilies.transformFontHolder(
                    bodySmall,
                    baseTypography.bodySmall
                ),
                labelLarge = fontFamilies.transformFontHolder(
                    labelLarge,
                    baseTypography.labelLarge
                ),
                labelMedium = fontFamilies.transformFontHolder(
                    labelMedium,
                    baseTypography.labelMedium
                ),
                labelSmall = fontFamilies.transformFontHolder(
                    labelSmall,
                    baseTypography.labelSmall
                ),
            )

        }
    } catch (error: Throwable) {
        // Errors and exceptions, such as a weight outside 1..1000, return the base typography below.
        Log.e("[Veriph.One]", "Ignoring UIConfig object. Error found while parsing params:")
        // The error text and stack trace are logged, but the caller still receives a usable
        // Typography.
        Log.e("[Veriph.One]", error.toString())
        error.printStackTrace()
    }
    // Reached when there is no usable typography or after a caught error or exception.
    return baseTypography
}
