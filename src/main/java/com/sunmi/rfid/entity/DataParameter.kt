/*
 * An insertion-ordered string map: put replaces an existing key, getString gives null for an
 * absent key, and toString lists entries in the order they were put.
 */
package com.sunmi.rfid.entity

/**
 * The values that the RFID module reports with an answer, by name (tag_epc, tag_pc, tag_uid...)
 */
class DataParameter {
    private val values = LinkedHashMap<String, String>()

    fun put(key: String, value: String) {
        values[key] = value
    }

    fun getString(key: String): String? = values[key]

    override fun toString() = values.toString()
}
