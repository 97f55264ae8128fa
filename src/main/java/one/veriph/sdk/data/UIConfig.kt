/*
 * Holds optional nested FontConfig lists; @Parcelize generates its Parcelable implementation.
 */
package one.veriph.sdk.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UIConfig(
    val typography: List<List<FontConfig>>?,
) : Parcelable
