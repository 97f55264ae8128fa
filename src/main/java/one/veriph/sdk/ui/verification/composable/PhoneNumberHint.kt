/*
 * Shows the number being verified as a centred text button that can offer to edit it.
 */
package one.veriph.sdk.ui.verification.composable

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import one.veriph.sdk.R

@Composable
fun PhoneNumberHint(
    numberHint: String,
    canEdit: Boolean,
    onEditNumber: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The edit prompt is appended only when canEdit is true. The same flag enables the button, so
    // onEditNumber can only be triggered when editing is allowed.
    var hintText = stringResource(R.string.attempt_execution_hint, numberHint)
    if (canEdit) {
        hintText += " ${stringResource(R.string.attempt_execution_hint_action)}"
    }

    TextButton(
        onClick = { onEditNumber() },
        modifier = modifier,
        enabled = canEdit,
        content = { Text(hintText, textAlign = TextAlign.Center) },
    )
}
