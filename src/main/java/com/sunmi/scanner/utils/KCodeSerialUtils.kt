/*
 * Drives the scanner head by broadcasting commands under the setting action with the bytes in the
 * "cmd_data" extra. Each command ends in two checksum bytes that ByteUtils.lrcCheckSum fills in.
 * enSerialControlEn switches serial control on or off through separate open and close broadcasts.
 */
package com.sunmi.scanner.utils

import android.content.Context
import android.content.Intent

object KCodeSerialUtils {
    private const val ACTION_SET = "com.sunmi.scanner.Setting_cmd" // 发送扫码头数据action
    private const val CMD_DATA = "cmd_data" // 对应扫码头数据的key
    private const val ACTION_OPEN = "com.sunmi.scanner.serial_com4_open" // 扫码头redirector打开action
    private const val ACTION_CLOSE = "com.sunmi.scanner.serial_com4_close" // 扫码头redirector关闭action

    /**
     * 使能是否使用串口控制扫码头
     */
    fun enSerialControlEn(context: Context, en: Boolean) {
        context.sendBroadcast(Intent(if (en) ACTION_OPEN else ACTION_CLOSE))
    }

    /**
     * 通过串口操作扫码头
     * @param context 上下文
     * @param cmd 数据
     */
    @JvmStatic
    fun onSendSerialCmd(context: Context, cmd: String) {
        try {
            // toByteArray encodes the string as UTF-8, and two zero bytes are appended as room for
            // the checksum.
            val src = cmd.toByteArray()
            val dst = ByteArray(src.size + 2)
            System.arraycopy(src, 0, dst, 0, src.size)
            ByteUtils.lrcCheckSum(dst)
            val set = Intent(ACTION_SET)
            set.putExtra(CMD_DATA, dst)
            context.sendBroadcast(set)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 打开扫码头
     */
    @JvmStatic
    fun start(context: Context) {
        // The two command bytes are followed by two checksum bytes, so the array is four bytes
        // long.
        val dst = ByteArray(4)
        dst[0] = 0x1B
        dst[1] = 0x31
        ByteUtils.lrcCheckSum(dst)
        val set = Intent(ACTION_SET)
        set.putExtra(CMD_DATA, dst)
        context.sendBroadcast(set)
    }

    /**
     * 关闭扫码头
     */
    @JvmStatic
    fun stop(context: Context) {
        val dst = ByteArray(4)
        dst[0] = 0x1B
        dst[1] = 0x30
        ByteUtils.lrcCheckSum(dst)
        val set = Intent(ACTION_SET)
        set.putExtra(CMD_DATA, dst)
        context.sendBroadcast(set)
    }
}
