/*
 * Picks one device-specific scan manager from the Build brand string and forwards init or release
 * to it. A device matching no entry gets no scanning and no error. Both methods repeat the same
 * chain of checks, so supporting a new device means adding it to both, keeping release matched to
 * the manager that init started. Matching uses String.equals, so it is exact and case-sensitive.
 */
package com.galnovex.yzone.manager;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.lanletix.barcode.manager.SunmiScanManager;
import com.galnovex.yzone.PDAUtil;
import com.galnovex.yzone.contants.Const;

/**
 * @ClassName ScanManager
 * @Description 所有支持扫描设备的入口类, 据品牌去加载对应的扫描Manager类
 */
public class ScanManager {



    /**
     * Each entry's name field holds the exact Build value it is compared with. The enum's own
     * name() is not used for matching.
     */
    enum PDA{
        HONEYWELL("Honeywell"),
        NEWLAND("Newland"),
        ZEBRA("Zebra"),
        UNITECH("Unitech_Electronics"),
        SUNMI("SUNMI"),
        ALPS("alps"),
        ZLTD("zltd");
        private String name;
        PDA(String name) {
            this.name = name;
        }

    }




    public static void init(Context context) {
        //设备品牌
        String product = Build.BRAND;
        Log.i(Const.Log.TAG, "init 开始" + product);
        if (PDA.HONEYWELL.name.equals(product)) {//霍尼韦尔
            HoneyWellScanManager.init(context);
        } else if (PDA.NEWLAND.name.equals(product)) {//新大陆
            NewlandScanManager.init(context);
        } else if (PDA.ZEBRA.name.equals(product)) { //zebra
            ZebraManager.init(context);
        } else if (PDA.UNITECH.name.equals(Build.MANUFACTURER)) { //unitech设备
            UnitechScanManager.init(context);
        } else if (PDA.SUNMI.name.equals(product)) {//sunmi
            // This manager is a singleton from another package, called through an instance and not
            // through static methods.
            SunmiScanManager.getInstance().init(context);
        } else if (PDA.ALPS.name.equals(product)) {//alps
            AlpsScanManager.init(context);
        } else if (PDA.ZLTD.name.equals(product)) {//zltd
            ZltdScanManager.init(context);
        }else if (PDAUtil.PDA.HIKVISION.name.equals(product) || PDAUtil.PDA.HIKVISION1.name.equals(product)) {//Hikvision
            HIKScanManager.init(context);
        }
    }

    public static void release(Context context) {
        Log.i(Const.Log.TAG, "ScanManager release...");
        // The brand is read again rather than stored, which is enough because it cannot change
        // between init and release.
        String product = Build.BRAND;
        if (PDA.HONEYWELL.name.equals(product)) {//霍尼韦尔
            HoneyWellScanManager.release(context);
        } else if (PDA.NEWLAND.name.equals(product)) {//新大陆
            NewlandScanManager.release(context);
        } else if (PDA.ZEBRA.name.equals(product)) { //zebra
            ZebraManager.release(context);
        } else if (PDA.UNITECH.name.equals(Build.MANUFACTURER)) { //unitech设备需要比较Build.MANUFACTURER
            UnitechScanManager.release(context);
        } else if (PDA.SUNMI.name.equals(product)) {//sunmi
            SunmiScanManager.getInstance().release(context);
        } else if (PDA.ALPS.name.equals(product)) {//alps
            AlpsScanManager.release(context);
        } else if (PDA.ZLTD.name.equals(product)) {//zltd
            ZltdScanManager.release(context);
        } else if (PDAUtil.PDA.HIKVISION.name.equals(product) || PDAUtil.PDA.HIKVISION1.name.equals(product)) {//Hikvision
            HIKScanManager.release(context);
        }
    }
}
