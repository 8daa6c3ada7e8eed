/*
 * Parcelable type with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so a round trip yields a new empty instance.
 */
package com.telbenix.mihua.download

import android.os.Parcel
import android.os.Parcelable

class PlayBeanListEntity() : Parcelable {
    constructor(parcel: Parcel) : this() {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the companion named CREATOR to rebuild instances; newArray returns an all-null
     * array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<PlayBeanListEntity> {
        override fun createFromParcel(parcel: Parcel): PlayBeanListEntity {
            return PlayBeanListEntity(parcel)
        }

        override fun newArray(size: Int): Array<PlayBeanListEntity?> {
            return arrayOfNulls(size)
        }
    }
}
