/*
 * Groups the scanner's integer setting codes into nested objects, one per setting; the class has
 * no members of its own, so constants are reached by nested object name.
 */
package com.sunmi.scanner.constants

class BarcodeScannerParams {
    /**
     * 扫码触发模式：持续扫码，连续自动重读
     * Host：通过Pos广播，发送相应的指令扫码
     * 自感应：扫到码自动打开扫码头，可扫新码
     */
    object ScanMode {
        const val Continuous = 0x00   // Continuous scanning
        const val Host = 0x01
        const val AutoInduction = 0x02
    }

    object TransmitNoReadMode {
        /**
         * Zero means enabled here, the reverse of a 0-false, 1-true reading.
         */
        const val Enable = 0x00
        const val Disable = 0x01
    }

    /**
     * 一维/二维/全部条码全局开关
     */
    object ScanWorkModel {
        /**
         * Codes across the three switches run 0x00 to 0x05 without overlap: open is always even,
         * and close is the next odd value.
         */
        object Global1DSwitch {
            const val Global_1D_Switch_Open = 0x00
            const val Global_1D_Switch_Close = 0x01
        }

        object Global2DSwitch {
            const val Global_2D_Switch_Open = 0x02
            const val Global_2D_Switch_Close = 0x03
        }

        object AllBarcodeSwitch {
            const val All_Barcode_Switch_Open = 0x04
            const val All_Barcode_Switch_Close = 0x05
        }
    }


    /**
     * LED OUTPUT
     * 1、读码时开启补光灯 0x00
     * 2、始终开启补光灯 0x01
     * 3、始终关闭补光灯 0x02
     */
    object PosLightsControlModel {
        const val Lighting_When_Read = 0x00
        const val Always_Lighting = 0x01
        const val Always_Close = 0x02
    }


    /**
     * 敏感度
     */
    object SensitivityLevelModel {
        const val Special = 0x00
        const val High = 0x01
        /**
         * Default has the same value as High, so the two cannot be told apart once passed as an
         * int.
         */
        const val Default = 0x01
        const val Middle = 0x08
        const val Low = 0x0F
    }


    /**
     * scan duration
     * 多功能键有效扫描时长
     */
    object DurationScanMode {
        /**
         * Each value is an index, not a time: Time_10 is 0x04 and Time_0 comes last at 0x07.
         */
        const val Time_1 = 0x00
        const val Time_3 = 0x01
        const val Time_4 = 0x02
        const val Time_5 = 0x03
        const val Time_10 = 0x04
        const val Time_15 = 0x05
        const val Time_20 = 0x06
        const val Time_0 = 0x07
    }


    /**
     * 相同条码输出间隔时间
     */
    object OutputIntervalOfSameCodeModel {
        const val Time_300 = 0x00 //第一次输出300ms，后续连续输出间隔500ms
        const val Time_500 = 0x01 //第一次输出500ms，后续连续输出间隔500ms
        const val Time_1500 = 0x02// 第一次输出1500ms，后续连续输出间隔1000ms
        const val Time_3000 = 0x03// 第一次输出3000ms，后续连续输出间隔3000ms
        /**
         * Zero delay is 0x04, after Time_3000, so the values are not ordered by delay.
         */
        const val Time_0 = 0x04// 第一次输出0ms，后续连续输出间隔3000ms
    }


    /**
     * 连续扫码取图间隔时间
     */
    object IntervalTimeModel {
        const val Time_0_S = 0x00 // 0秒
        const val Time_Half_S = 0x01 // 0.5秒
        const val Time_3_S = 0x02 // 3秒
    }


}
