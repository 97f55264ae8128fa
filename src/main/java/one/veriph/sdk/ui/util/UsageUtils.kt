/*
 * Gives each app install a persistent identifier string kept in the default SharedPreferences.
 * getFingerprint returns the stored value, or generates and saves one on the first call; because
 * the string ends with a random UUID, clearing app data yields a new identifier.
 */
package one.veriph.sdk.ui.util

import android.content.Context
import android.os.Build
import androidx.preference.PreferenceManager
import java.util.UUID
import one.veriph.sdk.BuildConfig

const val PREF_NAME_FINGERPRINT = "Veriph.One ID"

fun getFingerprint(context: Context): String {
    val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    var storedFingerprint = sharedPreferences.getString(PREF_NAME_FINGERPRINT, null)

    if (storedFingerprint == null) {
        storedFingerprint = generateFingerprint(context.packageName)
        // apply() writes to disk asynchronously, but the in-memory preferences already hold the
        // value for later reads.
        sharedPreferences.edit().putString(PREF_NAME_FINGERPRINT, storedFingerprint).apply()
    }

    return storedFingerprint
}

// Fields are joined by "_%%_": platform, API level, package, device, SDK version, random ID
fun generateFingerprint(packageName: String): String {
    val uniqueID = UUID.randomUUID().toString()
    val sdkVersion = BuildConfig.VERIPH_ONE_SDK_VERSION
    return "A_%%_${Build.VERSION.SDK_INT}_%%_$packageName" +
            "_%%_${Build.BRAND} ${Build.DEVICE} ${Build.MODEL}" +
            "_%%_$sdkVersion" +
            "_%%_$uniqueID"
}
