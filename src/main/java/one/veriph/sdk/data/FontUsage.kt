/*
 * Holds an optional sp text size and writes it to a Parcel as one int when absent or two when
 * present.
 */
package one.veriph.sdk.data

import android.os.Parcel
import android.os.Parcelable

data class FontUsage(val sizeInSP: Int? = null) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A leading 0 marks a missing size; otherwise 1 is followed by the value
        if (this.sizeInSP == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.sizeInSP)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FontUsage> {
        override fun createFromParcel(parcel: Parcel): FontUsage {
            // The flag is read first, and a 1 means the next int is the size, so FontUsage(14)
            // round-trips as 1, 14.
            return FontUsage(if (parcel.readInt() == 0) null else parcel.readInt())
        }

        override fun newArray(size: Int): Array<FontUsage?> {
            return arrayOfNulls(size)
        }
    }
}
