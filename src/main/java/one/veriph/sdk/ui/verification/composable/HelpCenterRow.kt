/*
 * Renders one tappable row for a CancellationReason, with the reason's icon followed by its label,
 * both tinted with elementColor. onClick is passed straight through, so the caller decides what
 * choosing this reason does.
 */
package one.veriph.sdk.ui.verification.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import one.veriph.sdk.data.CancellationReason

@Composable
internal fun HelpCenterRow(item: CancellationReason, elementColor: Color, onClick: () -> Unit) {

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 32.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(item.iconRes),
            contentDescription = stringResource(item.labelRes),
            tint = elementColor
        )
        Text(
            text = stringResource(item.labelRes),
            modifier = Modifier.padding(start = 32.dp),
            color = elementColor
        )
    }
}
