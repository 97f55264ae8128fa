package one.veriph.sdk.ui.util

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import one.veriph.sdk.data.ClientUIPalette

/**
 * Light and dark share the same primary and secondary colors; only background, surface and text
 * colors differ.
 */
fun getDefaultPalette(isLight: Boolean): ColorScheme {
    return if (isLight) {
        return lightColorScheme(
            primary = Color(0xff5765fcu),
            onPrimary = Color(0xffffffffu),
            secondary = Color(0xfffc73e9u),
            onSecondary = Color(0xffffffffu),
            background = Color(0xfffffbfeu),
            onBackground = Color(0xff1c1b1fu),
            surface = Color(0xfffffbfeu),
            onSurface = Color(0xff1c1b1fu),
        )
    } else{
        return darkColorScheme(
            primary = Color(0xff5765fcu),
            onPrimary = Color(0xffffffffu),
            secondary = Color(0xfffc73e9u),
            onSecondary = Color(0xffffffffu),
            background = Color(0xff000000u),
            onBackground = Color(0xffffffffu),
            surface = Color(0xff000000u),
            onSurface = Color(0xffffffffu),
        )
    }
}

/**
 * Any field left null in the client palette keeps the light default set here, even when the
 * palette is dark.
 */
private fun parsePalette(palette: ClientUIPalette): Pair<Boolean, ColorScheme> {
    var primaryColor = Color(0xff5765fcu)
    var onPrimaryColor = Color(0xffffffffu)
    var secondaryColor = Color(0xfffc73e9u)
    var onSecondaryColor = Color(0xffffffffu)
    var backgroundColor = Color(0xfffffbfeu)
    var surfaceColor = Color(0xfffffbfeu)
    var textColor = Color(0xff1c1b1fu)

    // Only the exact string "light" selects light; null, "dark" or "Light" all produce a dark
    // scheme.
    val isLight = palette.mode == "light"

    // Each color is overridden on its own, so a palette may set just some fields and keep defaults
    // for the rest.
    if(palette.primary != null && palette.primary?.main != null){
        primaryColor = Color.fromHex(palette.primary!!.main!!)
    }
    if(palette.primary != null && palette.primary?.contrastText != null){
        onPrimaryColor = Color.fromHex(palette.primary!!.contrastText!!)
    }
    if(palette.secondary != null && palette.secondary?.main != null){
        secondaryColor = Color.fromHex(palette.secondary!!.main!!)
    }
    if(palette.secondary != null && palette.secondary?.contrastText != null){
        onSecondaryColor = Color.fromHex(palette.secondary!!.contrastText!!)
    }
    if(palette.background != null && palette.background?.default != null){
        backgroundColor = Color.fromHex(palette.background!!.default!!)
    }
    if(palette.background != null && palette.background?.paper != null){
        surfaceColor = Color.fromHex(palette.background!!.paper!!)
    }
    // One text color feeds both onBackground and onSurface.
    if(palette.text != null && palette.text?.primary != null){
        textColor = Color.fromHex(palette.text!!.primary!!)
    }

    val colorScheme: ColorScheme

    if(isLight){
        colorScheme = lightColorScheme(
            primary = primaryColor,
            onPrimary = onPrimaryColor,
            secondary = secondaryColor,
            onSecondary = onSecondaryColor,
            background = backgroundColor,
            onBackground = textColor,
            surface = surfaceColor,
            onSurface = textColor
        )
    } else {
        colorScheme = darkColorScheme(
            primary = primaryColor,
            onPrimary = onPrimaryColor,
            secondary = secondaryColor,
            onSecondary = onSecondaryColor,
            background = backgroundColor,
            onBackground = textColor,
            surface = surfaceColor,
            onSurface = textColor
        )
    }

    return isLight to colorScheme
}

/**
 * A later palette of the same mode replaces an earlier one. A mode with no palette, or an empty
 * list, leaves that side null.
 */
fun getPalettes(palettes: ArrayList<ClientUIPalette>): Pair<ColorScheme?, ColorScheme?> {
    var lightPalette : ColorScheme? = null
    var darkPalette : ColorScheme? = null

    for (palette in palettes) {
        val parsedPalette = parsePalette(palette)

        if (parsedPalette.first) {
            lightPalette = parsedPalette.second
        } else {
            darkPalette = parsedPalette.second
        }
    }

    return lightPalette to darkPalette

}
