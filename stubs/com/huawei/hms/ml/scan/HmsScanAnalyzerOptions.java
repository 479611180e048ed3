/*
 * Stand-in for the scan kit's scan options (com.huawei.hms.ml.scan, not served): the formats to
 * look for (HmsScan bits), error check and photo mode for still images.
 */
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {

    public final int mode;
    public final int viewType;
    public final boolean errorCheck;
    public final boolean photoMode;

    private HmsScanAnalyzerOptions(Creator creator) {
        mode = creator.mode;
        viewType = creator.viewType;
        errorCheck = creator.errorCheck;
        photoMode = creator.photoMode;
    }

    public static class Creator {
        private int mode = HmsScan.ALL_SCAN_TYPE;
        private int viewType = 0;
        private boolean errorCheck;
        private boolean photoMode;

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            mode = type;
            for (int more : moreTypes) {
                mode |= more;
            }
            return this;
        }

        public Creator setErrorCheck(boolean errorCheck) {
            this.errorCheck = errorCheck;
            return this;
        }

        public Creator setShowGuide(boolean showGuide) {
            // This stub drops the flag, unlike the scan kit, where it decides whether the scan
            // guide is shown.
            return this;
        }

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(this);
        }
    }
}
