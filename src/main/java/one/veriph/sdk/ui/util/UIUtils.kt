/*
 * Reads the optional UIConfig that VerificationResultContract places in the launch Intent, using
 * the typed getParcelableExtra on API 33 and later and the deprecated untyped form on older
 * versions.
 */
package one.veriph.sdk.ui.util

import android.content.Intent
import android.os.Build
import android.util.Log
import one.veriph.sdk.data.UIConfig
import one.veriph.sdk.ui.verification.VerificationActivity

class UIUtils {
    companion object {
        fun getUIConfigFromIntent(intent: Intent) : UIConfig? {
            return try {
                if (Build.VERSION.SDK_INT >= 33) {
                    intent.getParcelableExtra(VerificationActivity.EXTRA_UI_CONFIG, UIConfig::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra(VerificationActivity.EXTRA_UI_CONFIG) as UIConfig?
                }
            } catch (error: java.lang.Error) {
                // Only java.lang.Error subclasses are caught here, not Exceptions; they are logged
                // and null is returned, the same result as an absent extra.
                val tag = "[Veriph.One]"
                Log.e(tag, "Ignoring UIConfig object. Error found while parsing params:")
                Log.e(tag, error.toString())
                error.printStackTrace()

                null
            }
        }
    }
}
