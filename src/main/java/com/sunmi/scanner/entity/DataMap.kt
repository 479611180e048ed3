/*
 * Parcels as a count followed by key and value strings. createFromParcel reads them back in the
 * same order, so a round trip restores every entry.
 */
package com.sunmi.scanner.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Key-value configuration handed to the scanner service when a device is opened.
 */
class DataMap() : Parcelable {
    private val values = HashMap<String, String>()

    fun put(key: String, value: String) {
        values[key] = value
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(values.size)
        values.forEach { (key, value) ->
            dest.writeString(key)
            dest.writeString(value)
        }
    }

    override fun describeContents() = 0

    override fun toString() = values.toString()

    companion object CREATOR : Parcelable.Creator<DataMap> {
        override fun createFromParcel(source: Parcel): DataMap {
            val map = DataMap()
            // A null key or value read back throws at !!, and a repeated key keeps its last value.
            repeat(source.readInt()) { map.put(source.readString()!!, source.readString()!!) }
            return map
        }

        override fun newArray(size: Int) = arrayOfNulls<DataMap>(size)
    }
}
