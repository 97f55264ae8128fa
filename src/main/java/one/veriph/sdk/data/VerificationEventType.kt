/*
 * Gson reads and writes SessionClosed as the JSON string "100".
 */
package one.veriph.sdk.data

import com.google.gson.annotations.SerializedName

enum class VerificationEventType(value: Int) {
    @SerializedName("100")
    SessionClosed(100),
}
