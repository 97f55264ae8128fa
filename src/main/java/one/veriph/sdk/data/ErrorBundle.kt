package one.veriph.sdk.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Error details passed around by the SDK.
 * @param internalErrorCode Internal error code
 * @param errorMessage Optional message text
 * @param rErrorMessage Optional resource ID of the message
 */
@Parcelize
data class ErrorBundle(
    val internalErrorCode: Int,
    val errorMessage: String? = null,
    val rErrorMessage: Int? = null
) : Parcelable
