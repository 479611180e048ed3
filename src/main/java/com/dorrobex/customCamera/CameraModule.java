/*
 * Script entry point for the camera: open hands the caller's module context to
 * CameraActivity.start, which launches capture and reports results later.
 */
package com.dorrobex.customCamera;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class CameraModule extends UZModule {
    public CameraModule(UZWebView uzWebView) {
        super(uzWebView);
    }

    public void jsmethod_open(final UZModuleContext moduleContext) {
        CameraActivity.start(context(),moduleContext);
    }
}
