/*
 * Maps fifteen named text roles to optional FontUsage entries and serializes them to a Parcel as a
 * fixed sequence of slots. Each slot is a presence int: 0 for null, or 1 followed by that
 * FontUsage's own encoding. The writer and the reader walk the slots in the same fixed order.
 * FontConfig embeds this encoding inline, so changing the slot order, adding a role or altering a
 * flag shifts every later read in both FontConfig and this class.
 */
package one.veriph.sdk.data

import android.os.Parcel
import android.os.Parcelable

data class FontUsageBundle(
    val displayLarge: FontUsage? = null,
    val displayMedium: FontUsage? = null,
    val displaySmall: FontUsage? = null,
    val headlineLarge: FontUsage? = null,
    val headlineMedium: FontUsage? = null,
    val headlineSmall: FontUsage? = null,
    val titleLarge: FontUsage? = null,
    val titleMedium: FontUsage? = null,
    val titleSmall: FontUsage? = null,
    val bodyLarge: FontUsage? = null,
    val bodyMedium: FontUsage? = null,
    val bodySmall: FontUsage? = null,
    val labelLarge: FontUsage? = null,
    val labelMedium: FontUsage? = null,
    val labelSmall: FontUsage? = null,
) : Parcelable {
    /**
     * Emits one slot per role in constructor order, so a present role carries two flags: this
     * class's 1 and FontUsage's own size flag. Example: a bundle with only bodyLarge =
     * FontUsage(14) yields nine 0s, then 1, 1, 14, then five 0s, 17 ints in all.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each null check reads a val of this data class, so the smart cast allows the non-null
        // call in the else branch.
        if (this.displayLarge == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.displayLarge.writeToParcel(dest, flags)
        }

        if (this.displayMedium == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.displayMedium.writeToParcel(dest, flags)
        }

        if (this.displaySmall == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.displaySmall.writeToParcel(dest, flags)
        }

        if (this.headlineLarge == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.headlineLarge.writeToParcel(dest, flags)
        }

        if (this.headlineMedium == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.headlineMedium.writeToParcel(dest, flags)
        }

        if (this.headlineSmall == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.headlineSmall.writeToParcel(dest, flags)
        }

        if (this.titleLarge == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.titleLarge.writeToParcel(dest, flags)
        }

        if (this.titleMedium == null) {
            dest.writeInt(0)
        } else {
            // A present titleMedium with no size still writes 1 here, and FontUsage then writes 0,
            // giving 1, 0.
            dest.writeInt(1)
            this.titleMedium.writeToParcel(dest, flags)
        }

        if (this.titleSmall == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.titleSmall.writeToParcel(dest, flags)
        }

        if (this.bodyLarge == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.bodyLarge.writeToParcel(dest, flags)
        }

        if (this.bodyMedium == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.bodyMedium.writeToParcel(dest, flags)
        }

        if (this.bodySmall == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.bodySmall.writeToParcel(dest, flags)
        }

        if (this.labelLarge == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.labelLarge.writeToParcel(dest, flags)
        }

        if (this.labelMedium == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.labelMedium.writeToParcel(dest, flags)
        }

        // labelSmall is the last slot, so the reader's final argument must stay labelSmall for the
        // slot counts to match.
        if (this.labelSmall == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.labelSmall.writeToParcel(dest, flags)
        }
    }

    /**
     * Returns 0 because every slot holds only plain ints and no file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FontUsageBundle> {
        override fun createFromParcel(parcel: Parcel): FontUsageBundle {
            // Kotlin evaluates named arguments in the order written at the call site, so these
            // lines consume the slots from top to bottom, and reordering them would hand one
            // role's ints to another. Each flag is read before its FontUsage, and a 0 skips
            // straight to the next slot.
            return FontUsageBundle(
                displayLarge = if (parcel.readInt() == 0) null else FontUsage.CREATOR.createFromParcel(parcel),
                displayMedium = if (parcel.readInt() == 0) null else FontUsage.CREATOR.createFromParcel(parcel),
                displaySmall = if (parcel.readInt() == 0) null else FontUsage.CREATOR.createFromParcel(parcel),
                headlineLarge = if (parcel.readInt() == 0) null else FontUsage.CREATOR.createFromParcel(parcel),
                headlineMedium = if (parcel.readInt() == 0) null else FontUsage.CREATOR.createFromParcel(parcel),
                headlineSmall = if (parcel.readInt() == 0) null else FontUsage.CREATOR.createFromParcel(parcel),
                titleLarge = if (parcel.readInt() == 0) null else FontUsage.CREATOR.createFromParcel(parcel),
                titleMedium = if (parcel.readInt() == 0) null else FontUsage.CREATOR.createFromParcel(parcel),
                titleSmall = if (parcel.readInt() == 0) null else FontUsage.CREATOR.createFromParcel(parcel),
                bodyLarge = if (parcel.readInt() == 0) null else FontUsage.CREATOR.createFromParcel(parcel),
                bodyMedium = if (parcel.readInt() == 0) null else FontUsage.CREATOR.createFromParcel(parcel),
                bodySmall = if (parcel.readInt() == 0) null else FontUsage.CREATOR.createFromParcel(parcel),
                labelLarge = if (parcel.readInt() == 0) null else FontUsage.CREATOR.createFromParcel(parcel),
                labelMedium = if (parcel.readInt() == 0) null else FontUsage.CREATOR.createFromParcel(parcel),
                labelSmall = if (parcel.readInt() == 0) null else FontUsage.CREATOR.createFromParcel(parcel),
            )
        }

        /**
         * Returns an array of the requested size with every element null, for Parcelable array
         * reads.
         */
        override fun newArray(size: Int): Array<FontUsageBundle?> {
            return arrayOfNulls(size)
        }
    }
}
