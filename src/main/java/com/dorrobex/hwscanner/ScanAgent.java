/*
 * Runs a single scan on the HMS ScanKit scanning screen and reports the outcome to the callback
 * context held in HWScannerModule.resultContext. onCreate and onNewIntent call creatScan, which
 * builds analyzer options from the intent's type extra and starts the scan. onActivityResult turns
 * the returned intent into a result map, reports it through ModuleUtil.succes and finishes the
 * activity.
 */
package com.dorrobex.hwscanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorrobex.hwscanner.Utils.MScanUtil;
import com.dorrobex.hwscanner.Utils.ModuleUtil;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.util.HashMap;

public class ScanAgent extends Activity {
    private final int REQUEST_CODE_SCAN_ONE = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        creatScan();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-launching this activity while it is running starts a fresh scan with the new intent's
        // type, so the new intent replaces the one that getIntent returns.
        setIntent(intent);
        creatScan();
    }

    /**
     * A null or empty type leaves the scan types unset on the creator; any other value goes
     * through MScanUtil.parseType, so an unknown name takes its default case.
     */
    private void creatScan(){
        String type = getIntent().getStringExtra("type");
        HmsScanAnalyzerOptions.Creator creator = new HmsScanAnalyzerOptions.Creator();
        if(!TextUtils.isEmpty(type)){
            creator.setHmsScanTypes(MScanUtil.parseType(type));
        }
        HmsScanAnalyzerOptions options = creator.setErrorCheck(true).create();

        ScanUtil.startScan(this, REQUEST_CODE_SCAN_ONE, options);
    }

    /**
     * Any result other than RESULT_OK, null data, or another request code finishes with no
     * callback. A missing SCAN_RESULT_CODE reads as 0; with code 0 and a non-null HmsScan the map
     * holds status true and the trimmed original value, so " 123 " becomes "123". Codes other than
     * 0 and 2 report nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }

        if(requestCode == REQUEST_CODE_SCAN_ONE){
            int errorCode = data.getIntExtra("SCAN_RESULT_CODE", 0);
            if(errorCode == 0){
                HmsScan scan = data.getParcelableExtra("SCAN_RESULT");
                if(scan != null){
                    HashMap<String, Object> ret = new HashMap<>();
                    ret.put("status", true);
                    ret.put("result", scan.getOriginalValue().trim());

                    ModuleUtil.succes(HWScannerModule.resultContext, ret, true);
                }
            }
            // 2: 没有读取相册的权限
            if(errorCode == 2){
                HashMap<String, Object> ret = new HashMap<>();
                ret.put("status", false);
                ret.put("eventType", "noPhotoPermission");

                ModuleUtil.succes(HWScannerModule.resultContext, ret, true);
                finish();
            }
        }
        finish();
    }
}
