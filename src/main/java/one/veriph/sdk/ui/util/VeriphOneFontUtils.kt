package one.veriph.sdk.ui.util

import androidx.annotation.FontRes
import one.veriph.sdk.data.FontConfig
import one.veriph.sdk.data.FontUsage
import one.veriph.sdk.data.FontUsageBundle
import one.veriph.sdk.data.UIConfig

class VeriphOneFontUtils {
    companion object {

        /**
         * Fills all fifteen positional slots of FontUsageBundle with a default FontUsage().
         */
        fun generateFontUsageBundleTargetingAll() : FontUsageBundle {
            return FontUsageBundle(
                FontUsage(),
                FontUsage(),
                FontUsage(),
                FontUsage(),
                FontUsage(),
                FontUsage(),
                FontUsage(),
                FontUsage(),
                FontUsage(),
                FontUsage(),
                FontUsage(),
                FontUsage(),
                FontUsage(),
                FontUsage(),
                FontUsage()
            )
        }

        /**
         * Builds a UIConfig whose only setting is fonts: an outer list holding one inner list with
         * a single FontConfig. resId must be a font resource, and weight is its font weight.
         */
        fun generateConfigForDefaultFontForAllElements(
            @FontRes resId: Int,
            weight: Int): UIConfig{
            return UIConfig(
                typography = listOf(
                    listOf(
                        FontConfig(
                            resId = resId,
                            weight = weight,
                            usage = generateFontUsageBundleTargetingAll()
                        )
                    )
                )
            )
        }
    }
}
