/*
 * Parcelable base model carrying a result code, which starts at -1, and a timestamp, which starts
 * at 0, so both can be written to a Parcel and rebuilt from one.
 */
package com.telbenix.mihua.net.repository

import android.os.Parcel
import android.os.Parcelable

open class BaseModel() : Parcelable {
    var result: Int = -1
    var timestamp: Long = 0

    /**
     * Reads the int and then the long, the order writeToParcel writes them; if the two orders
     * differ, both fields come back wrong.
     */
    constructor(parcel: Parcel) : this() {
        result = parcel.readInt()
        timestamp = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(result)
        parcel.writeLong(timestamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BaseModel> {
        override fun createFromParcel(parcel: Parcel): BaseModel {
            return BaseModel(parcel)
        }

        override fun newArray(size: Int): Array<BaseModel?> {
            return arrayOfNulls(size)
        }
    }
}
