/*
 * Carries a result across the Jsapi bridge as an error code (default "0" for success), an optional
 * message and any payload, and turns it into a JSONObject; the companion holds shared status
 * constants.
 */
package com.galnovex.yzone.bean

import com.galnovex.yzone.util.GsonUtils
import org.json.JSONObject

/**
 * 与Jsapi桥进行数据交互的类
 */
data class YZoneJmodel(var errCode: String = "0",           // 业务异常 0、成功
                       var errDescription: String? = "",      // 业务异常错误信息
                       var data: Any? = null) {

        /**
         * Serializes through a GsonUtils JSON string, then parses that string into an org.json
         * object.
         */
        fun toJson(): JSONObject = JSONObject(GsonUtils.toJson(this))

        companion object {
                val REQUEST_CODE_OK = 200
                val METHODERROR ="-1000"//方法名错误
                val NETWORK_ERROR ="-9999"//网络错误
                val PARAMS_ERROR ="参数错误"//参数错误
                val NO_PERMISSION ="-100"//无权限
                val NOT_REQUESET ="-200"
                // These two are Int flags, unlike the String codes above.
                val DATA_FROM_NET = 0
                val DATA_FROM_CACHE = 1
        }
}
