/*
 * Lets callers launch VerificationActivity through the Activity Result API: createIntent packs
 * VerificationParams into extras, and parseResult turns the activity's result into the session
 * UUID or null.
 */
package one.veriph.sdk.ui.util

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import one.veriph.sdk.ui.verification.VerificationActivity

class VerificationResultContract : ActivityResultContract<VerificationParams, String?>() {
    override fun createIntent(context: Context, input: VerificationParams): Intent {
        return Intent(context, VerificationActivity::class.java).apply {
            // The same extra keys that the activity and UIUtils.getUIConfigFromIntent read.
            putExtra(VerificationActivity.EXTRA_SESSION_UUID, input.sessionUuid)
            putExtra(VerificationActivity.EXTRA_API_KEY, input.apiKey)
            putExtra(VerificationActivity.EXTRA_UI_CONFIG, input.uiConfig)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): String? {
        // Any result code other than RESULT_OK, including cancellation, yields null; RESULT_OK
        // with no Intent or no session extra also yields null.
        return if (resultCode == android.app.Activity.RESULT_OK) {
            intent?.getStringExtra(VerificationActivity.EXTRA_SESSION_UUID)
        } else {
            null
        }
    }
}
