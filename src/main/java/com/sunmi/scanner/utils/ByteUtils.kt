/*
 * Builds checksummed command frames and formats bytes as hex. Both checksum methods add up bytes
 * as unsigned values and take the two's complement of the sum. They store its low 16 bits high
 * byte first. packet lays out a frame and fills its trailing checksum through checkSum.
 */
package com.sunmi.scanner.utils

import android.annotation.SuppressLint
import java.util.Locale

@SuppressLint("DefaultLocale")
object ByteUtils {
    /**
     * 添加LRC校验码
     */
    fun lrcCheckSum(content: ByteArray) {
        // The array must hold at least two bytes, because the last two are overwritten with the
        // checksum and are not summed. For example, 0x01 and 0x02 sum to 3. The negation of 3 is
        // 0xFFFFFFFD, which gives the bytes 0xFF and 0xFD.
        val length = content.size
        var sum = 0
        for (i in 0 until length - 2) {
            sum += content[i].toInt() and 0xFF
        }
        val crcTemp = sum.inv() + 1
        content[length - 2] = (crcTemp shr 8 and 0xFF).toByte()
        content[length - 1] = (crcTemp and 0xFF).toByte()
    }

    fun checkSum(pData: ByteArray?, len: Int, crc: ByteArray): Boolean {
        // On null or zero length it returns false and leaves crc unchanged. Otherwise it sums the
        // first len bytes and crc must hold at least two bytes.
        if (null == pData || 0 == len) {
            return false
        }
        var sum = 0
        var index = len
        while (index-- != 0) {
            sum += pData[index].toInt() and 0xFF
        }
        val crcTemp = sum.inv() + 1
        crc[0] = (crcTemp shr 8 and 0xFF).toByte()
        crc[1] = (crcTemp and 0xFF).toByte()
        return true
    }

    fun packet(code: Byte, source: Byte, status: Byte, data: ByteArray?): ByteArray {
        val size = data?.size ?: 0
        val crc = ByteArray(2)
        // The frame is laid out as length, code, source, status, data, then two checksum bytes.
        // With 3 data bytes, length is 7, the array size is 9, and the checksum of bytes 0 to 6
        // goes into bytes 7 and 8.
        val cmdPacket = ByteArray(6 + size)
        val length = 4 + size
        // The length counts the header and data but not the checksum, and it is truncated to one
        // byte.
        cmdPacket[0] = length.toByte()
        cmdPacket[1] = code
        cmdPacket[2] = source
        cmdPacket[3] = status
        if (null != data && 0 != size) {
            System.arraycopy(data, 0, cmdPacket, 4, size)
        }
        checkSum(cmdPacket, length, crc)
        System.arraycopy(crc, 0, cmdPacket, length, 2)
        return cmdPacket
    }

    /**
     * 获取map的int值
     */
    fun getMapValue(key: String?, params: Map<*, *>): Int {
        try {
            // It returns -1 both when the key is missing and when the value is not an integer.
            return if (params[key] != null) {
                Integer.parseInt(params[key].toString())
            } else -1
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return -1
    }

    @JvmStatic
    fun byteArrToHex(inBytArr: ByteArray?, addSpace: Boolean = true): String {
        var t = ""
        if (inBytArr != null) {
            val strBuilder = StringBuilder()
            for (b in inBytArr) {
                strBuilder.append(byte2Hex(b))
                if (addSpace)
                    strBuilder.append(" ")
            }
            t = strBuilder.toString()
            strBuilder.delete(0, strBuilder.length)
        }
        return t
    }

    @JvmStatic
    fun byte2Hex(inByte: Byte?): String = String.format("%02x", inByte).uppercase(Locale.getDefault())
}
