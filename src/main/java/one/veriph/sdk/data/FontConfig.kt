/*
 * Carries a font resource id, a weight and a per-style size bundle through a Parcel, writing the
 * bundle's fields inline after the two ints.
 */
package one.veriph.sdk.data

import android.os.Parcel
import android.os.Parcelable

data class FontConfig(val resId: Int, val weight: Int, val usage: FontUsageBundle) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(resId)
        dest.writeInt(weight)
        usage.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FontConfig> {
        override fun createFromParcel(parcel: Parcel): FontConfig {
            // Arguments are read in declaration order, matching writeToParcel: resId, weight, then
            // the inline bundle.
            return FontConfig(parcel.readInt(), parcel.readInt(), FontUsageBundle.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<FontConfig?> {
            return arrayOfNulls(size)
        }
    }
}
