package one.veriph.sdk.ui.util

import android.content.Intent
import android.os.Build
import android.util.Log
import one.veriph.sdk.data.UIConfig

class UIUtils {
    companion object {
        fun getUIConfigFromIntent(intent: Intent) : UIConfig? {
            return try {
                // The typed getParcelableExtra exists from API 33; older versions use the untyped
                // call plus a cast.
                if (Build.VERSION.SDK_INT >= 33) {
                    intent.getParcelableExtra("uiConfig", UIConfig::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra("uiConfig") as UIConfig?
                }
            } catch (error: java.lang.Error) {
                val tag = "[Veriph.One]"
                Log.e(tag, "Ignoring UIConfig object. Error found while parsing params:")
                Log.e(tag, error.toString())
                error.printStackTrace()

                null
            }
        }
    }
}
