/*
 * Tells whether a package is installed. getPackageInfo with no flags throws NameNotFoundException
 * for an unknown package, which this method turns into false.
 */
package com.sunmi.sdk

import android.content.Context
import android.content.pm.PackageManager

object Utils {
    /**
     * Whether the app that runs the service is installed on this device.
     */
    @JvmStatic
    fun isHasService(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
