package one.veriph.sdk.ui.util

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import one.veriph.sdk.ui.verification.VerificationActivity

class VerificationResultContract : ActivityResultContract<VerificationParams, String?>() {
    override fun createIntent(context: Context, input: VerificationParams): Intent {
        return Intent(context, VerificationActivity::class.java).apply {
            // These extra keys must match the ones the activity reads, such as "uiConfig" in
            // UIUtils.getUIConfigFromIntent.
            putExtra("sessionUuid", input.sessionUuid)
            putExtra("apiKey", input.apiKey)
            putExtra("uiConfig", input.uiConfig)
        }
    }

    /**
     * Only RESULT_OK returns the session UUID. Any other code, or a missing intent or extra, gives
     * null.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): String? {
        return if (resultCode == android.app.Activity.RESULT_OK) {
            intent?.getStringExtra("sessionUuid")
        } else {
            null
        }
    }
}
