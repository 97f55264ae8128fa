/*
 * Picks a Material 3 color scheme for the verification UI from the session style in a StateBundle.
 * It tints the hosting activity's status bar to match, then wraps the content in a MaterialTheme
 * using that scheme and typography adjusted by the optional UIConfig. The scheme stays the default
 * for the current light or dark setting unless the style's palette yields a usable variant.
 */
package one.veriph.sdk.ui.verification.composable

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import one.veriph.sdk.data.SessionStyle
import one.veriph.sdk.data.UIConfig
import one.veriph.sdk.ui.util.getTypographyConfig
import one.veriph.sdk.ui.util.getDefaultPalette
import one.veriph.sdk.ui.util.getPalettes
import one.veriph.sdk.ui.util.StateBundle

@Composable
internal fun CustomizableTheme(
    style: StateBundle<SessionStyle>,
    uiConfig: UIConfig?,
    content: @Composable () -> Unit
) {
    val obtainedStyle = style.state
    val isLight = !isSystemInDarkTheme()
    var paletteToUse: ColorScheme = getDefaultPalette(isLight)

    if (obtainedStyle != null && obtainedStyle.palette != null) {
        val palettes = getPalettes(obtainedStyle.palette)
        val lightPalette = palettes.first
        val darkPalette = palettes.second

        // A missing light palette falls back to the dark one when available
        if (isLight && lightPalette != null) {
            paletteToUse = lightPalette
        } else if (darkPalette != null) {
            paletteToUse = darkPalette
        }
    }

    val view = LocalView.current
    if (!view.isInEditMode) {
        // Runs after every successful composition, so the status bar follows the chosen palette;
        // the cast requires the view's context to be an Activity.
        SideEffect {
            val window = (view.context as Activity).window
            window.statusBarColor = paletteToUse.primary.toArgb()
            // Set to true only when the system is in dark theme.
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = !isLight
        }
    }

    // Reads the enclosing theme's typography, because the MaterialTheme below is not applied yet.
    val typography = getTypographyConfig(MaterialTheme.typography, uiConfig)

    MaterialTheme(
        colorScheme = paletteToUse,
        typography = typography,
        content = content
    )
}
