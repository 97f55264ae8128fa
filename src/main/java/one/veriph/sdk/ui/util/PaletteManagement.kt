/*
 * Builds Material 3 color schemes for the verification UI, either from fixed light or dark
 * defaults or from client-supplied palettes. getPalettes walks a list of ClientUIPalette objects,
 * hands each to parsePalette, and sorts the resulting schemes into a light slot and a dark slot by
 * the palette's mode. parsePalette starts every color role from a light default constant and
 * replaces it only where the client supplied a hex string, so a partial palette still yields a
 * complete scheme.
 */
package one.veriph.sdk.ui.util

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import one.veriph.sdk.data.ClientUIPalette

fun getDefaultPalette(isLight: Boolean): ColorScheme {
    return if (isLight) {
        lightColorScheme(
            primary = Color(LightPaletteDefaults.PRIMARY),
            onPrimary = Color(LightPaletteDefaults.WHITE),
            secondary = Color(LightPaletteDefaults.SECONDARY),
            onSecondary = Color(LightPaletteDefaults.WHITE),
            background = Color(LightPaletteDefaults.BACKGROUND),
            onBackground = Color(LightPaletteDefaults.TEXT),
            surface = Color(LightPaletteDefaults.BACKGROUND),
            onSurface = Color(LightPaletteDefaults.TEXT),
        )
    } else{
        darkColorScheme(
            primary = Color(DarkPaletteDefaults.PRIMARY),
            onPrimary = Color(DarkPaletteDefaults.WHITE),
            secondary = Color(DarkPaletteDefaults.SECONDARY),
            onSecondary = Color(DarkPaletteDefaults.WHITE),
            background = Color(DarkPaletteDefaults.BACKGROUND),
            onBackground = Color(DarkPaletteDefaults.TEXT),
            surface = Color(DarkPaletteDefaults.BACKGROUND),
            onSurface = Color(DarkPaletteDefaults.TEXT),
        )
    }
}

/**
 * Returns the mode flag paired with the scheme so getPalettes can tell which slot it fills. The
 * starting values come from LightPaletteDefaults even for a dark palette, so a dark palette
 * missing a field gets the light default for that role.
 */
private fun parsePalette(palette: ClientUIPalette): Pair<Boolean, ColorScheme> {
    var primaryColor = Color(LightPaletteDefaults.PRIMARY)
    var onPrimaryColor = Color(LightPaletteDefaults.WHITE)
    var secondaryColor = Color(LightPaletteDefaults.SECONDARY)
    var onSecondaryColor = Color(LightPaletteDefaults.WHITE)
    var backgroundColor = Color(LightPaletteDefaults.BACKGROUND)
    var surfaceColor = Color(LightPaletteDefaults.BACKGROUND)
    var textColor = Color(LightPaletteDefaults.TEXT)

    // Only the exact string "light" counts as light; any other mode, including null or "Light",
    // produces a dark scheme.
    val isLight = palette.mode == "light"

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
    // The background default feeds the background role while paper feeds surface; both start from
    // the same default constant.
    if(palette.background != null && palette.background?.default != null){
        backgroundColor = Color.fromHex(palette.background!!.default!!)
    }
    if(palette.background != null && palette.background?.paper != null){
        surfaceColor = Color.fromHex(palette.background!!.paper!!)
    }
    // text.primary is used for both onBackground and onSurface below.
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
 * A later palette of the same mode overwrites an earlier one, so with two light entries the second
 * wins. A slot stays null when no palette of that mode is present, and an empty list returns
 * (null, null).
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
