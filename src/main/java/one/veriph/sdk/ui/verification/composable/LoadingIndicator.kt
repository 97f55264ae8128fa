/*
 * Shows a 64dp progress spinner above a centered caption taken from strResId. The two are emitted
 * as sibling elements, so the caller's layout decides how they are arranged.
 */
package one.veriph.sdk.ui.verification.composable

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
internal fun LoadingIndicator(strResId: Int) {
    CircularProgressIndicator(
        modifier = Modifier
            .width(64.dp)
            .padding(bottom = 24.dp),
        color = MaterialTheme.colorScheme.primary,
        trackColor = MaterialTheme.colorScheme.surfaceVariant
    )
    Text(
        text = stringResource(strResId),
        textAlign = TextAlign.Center
    )
}
