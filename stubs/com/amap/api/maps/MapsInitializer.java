/*
 * Stand-in for the AMap map SDK (com.amap.api.maps, not served with the calls this code makes): the
 * privacy consent that the app reports; the stand-ins need none.
 */
package com.amap.api.maps;

import android.content.Context;

public class MapsInitializer {

    /**
     * Ignored here, while the real SDK needs this consent recorded before it works.
     */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
