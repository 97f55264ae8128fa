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
            primary = Color(0xff5765fc),
            onPrimary = Color(0xffffffff),
            secondary = Color(0xfffc73e9),
            onSecondary = Color(0xffffffff),
            background = Color(0xfffffbfe),
            onBackground = Color(0xff1c1b1f),
            surface = Color(0xfffffbfe),
            onSurface = Color(0xff1c1b1f),
        )
    } else{
        return darkColorScheme(
            primary = Color(0xff5765fc),
            onPrimary = Color(0xffffffff),
            secondary = Color(0xfffc73e9),
            onSecondary = Color(0xffffffff),
            background = Color(0xff000000),
            onBackground = Color(0xffffffff),
            surface = Color(0xff000000),
            onSurface = Color(0xffffffff),
        )
    }
}

/**
 * Any field left null in the client palette keeps the light default set here, even when the
 * palette is dark.
 */
private fun parsePalette(palette: ClientUIPalette): Pair<Boolean, ColorScheme> {
    var primaryColor = Color(0xff5765fc)
    var onPrimaryColor = Color(0xffffffff)
    var secondaryColor = Color(0xfffc73e9)
    var onSecondaryColor = Color(0xffffffff)
    var backgroundColor = Color(0xfffffbfe)
    var surfaceColor = Color(0xfffffbfe)
    var textColor = Color(0xff1c1b1f)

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
