/*
 * Shows a centred medium title from a string resource. It is coloured by the session style's h3
 * colour when one is set and by the theme's secondary colour otherwise.
 */
package one.veriph.sdk.ui.verification.composable

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import one.veriph.sdk.data.SessionStyle
import one.veriph.sdk.ui.util.fromHex

@Composable
internal fun CustomV1Title(@StringRes stringRes: Int, style: SessionStyle?) {
    // A null style, typography, h3 or colour makes the title fall back to the theme colour. A set
    // colour is converted by fromHex.
    val color = style?.typography?.h3?.color?.let { Color.fromHex(it) }
        ?: MaterialTheme.colorScheme.secondary

    Text(
        text = stringResource(stringRes),
        modifier = Modifier.padding(bottom = 12.dp),
        color = color,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.titleMedium
    )
}
