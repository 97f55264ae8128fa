/*
 * Shows the time left until the attempt's expiresAt as a minutes-and-seconds message and calls
 * onExpiration when the count runs out. The count starts from the remaining time at first
 * composition and drops by one each second through a LaunchedEffect keyed on it.
 */
package one.veriph.sdk.ui.verification.composable

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import java.util.Calendar
import kotlinx.coroutines.delay
import one.veriph.sdk.R
import one.veriph.sdk.data.AttemptCreationResponse

@Composable
internal fun CountdownTimer(
    context: Context,
    attempt: AttemptCreationResponse,
    onExpiration: () -> Unit
) {
    val now = Calendar.getInstance().timeInMillis
    // Integer division drops any part under a full second, so the count is whole seconds.
    val duration = (attempt.payload.expiresAt - now) / 1000 // in seconds

    // remember keeps only the first value, so recompositions recompute duration without resetting
    // the count.
    var timer by remember { mutableLongStateOf(duration) }

    // Each decrement changes the key and restarts the effect, which chains the ticks one second
    // apart. A count already at or below zero calls onExpiration at once.
    LaunchedEffect(timer) {
        if (timer > 0) {
            delay(1000L)
            timer--
        } else {
            onExpiration()
        }
    }

    // For example, 125 seconds gives 2 for the minute plural and 5 for the second plural.
    Text(
        text = stringResource(
            id = R.string.attempt_execution_expiration,
            context.resources.getQuantityString(
                R.plurals.minute_plurals,
                (timer / 60).toInt(),
                (timer / 60).toInt()
            ),
            context.resources.getQuantityString(
                R.plurals.second_plurals,
                (timer % 60).toInt(),
                (timer % 60).toInt()
            )
        ),
        textAlign = TextAlign.Center
    )
}
