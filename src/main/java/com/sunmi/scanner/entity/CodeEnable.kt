package com.sunmi.scanner.entity

import android.os.Parcel
import android.os.Parcelable
import java.util.Arrays

/**
 * CodeEnable class represents a collection of code strings and their corresponding enabled states.
 * It implements Parcelable to be easily passed between Android components.
 */
class CodeEnable() : Parcelable {
    /**
     * An array of code strings.
     */
    var codes: Array<String> = arrayOf()

    /**
     * An array of boolean values representing the enabled state of each code.
     */
    var enable: BooleanArray = booleanArrayOf()

    /**
     * Secondary constructor to create a CodeEnable instance from a Parcel object.
     */
    protected constructor(parcel: Parcel) : this() {
        // A null array read from the parcel becomes empty, so neither field is ever null.
        codes = parcel.createStringArray() ?: arrayOf()
        enable = parcel.createBooleanArray() ?: booleanArrayOf()
    }

    /**
     * Flattens this object into a Parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Write order must match the read order in the parcel constructor: codes first, then
        // enable.
        dest.writeStringArray(codes)
        // Arrays are written as they stand; a length mismatch between codes and enable is not
        // checked.
        dest.writeBooleanArray(enable)
    }

    /**
     * Returns a string representation of the object.
     */
    override fun toString(): String {
        return "CodeEnable(codes=${Arrays.toString(codes)}, enable=${Arrays.toString(enable)})"
    }

    /**
     * Required by the Parcelable interface.
     */
    override fun describeContents(): Int {
        // No file descriptors are written, so the content flags stay zero.
        return 0
    }

    /**
     * CREATOR field that generates instances of this Parcelable class from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CodeEnable> {
        override fun createFromParcel(parcel: Parcel): CodeEnable {
            return CodeEnable(parcel)
        }

        override fun newArray(size: Int): Array<CodeEnable?> {
            // Slots stay null until filled by the caller.
            return arrayOfNulls(size)
        }
    }
}
