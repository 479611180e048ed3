/*
 * Holds one panorama's source description and per-lens calibration. It turns a calibration string
 * and a device code into lens centres, radii and angles for rendering. Both deviveFilter methods
 * first call Parser, which fills fields from biaoding using a parser chosen by device code. They
 * then apply device presets: fixed two-lens layouts for DEVICE_SPHERETHETAS, a size-derived circle
 * replaced by a detected one for the single-circle codes, and angle offsets for
 * DEVICE_SPHEREINSTA360. originwidth and originheight link the two steps. When they are already
 * set, the stored circle is rescaled to the current width instead of being detected again.
 * getGLSphereModel then picks a renderer from the device code, lens count and the fields these
 * steps set.
 */
package com.player.data.panoramas;

import android.graphics.Bitmap;

import com.player.data.panoramas.deviceparse.DetuF4Parse;
import com.player.data.panoramas.deviceparse.DetuSpheresParse;
import com.player.data.panoramas.deviceparse.DetuTwinsParse;
import com.player.data.panoramas.deviceparse.Insta360Parse;
import com.player.data.panoramas.deviceparse.Real3DParse;
import com.player.render.BaseRenderer;
import com.player.render.DistortionProjection;
import com.player.render.DistortionRenderer;
import com.player.render.MeshProjection;
import com.player.render.MultiLensRenderer;
import com.player.render.Real3DSphereModel;
import com.player.render.TiledPhotoProjection;
import com.player.util.DLog;
import com.player.util.GLDeviceImageInfo;
import com.player.util.structs.CircleStruct;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class Image {
    private static final String TAG = Image.class.getSimpleName();

    /**
     * getGLSphereModel compares these codes numerically against DEVICE_TWOSPHERE, so codes above
     * 2000 go to DistortionRenderer unless an earlier check claims them.
     */
    public static final int DEVICE_SPHERE800 = 1;
    public static final int DEVICE_SPHERE360 = 360; //通用设备
    public static final int DEVICE_SPHERES = 11; //微单底片
    public static final int DEVICE_SPHERETHETAS = 2003; //旋风
    public static final int DEVICE_TWOSPHERE = 2000; //曲面镜双镜
    public static final int DEVICE_SPHEREDETUTWINS = 2002;
    public static final int DEVICE_SPHEREINSTA360 = 2004; //insta360
    public static final int DEVICE_SPHEREReal3D = 2005;
    public static final int DEVICE_482 = 101; //482
    public static final int DEVICE_SPHEREDETUF4 = 4001;


    public String url;
    public String type;
    public String outputPath;
    /**
     * The raw calibration string that both filters pass to Parser.
     */
    public String biaoding;
    public float degree; //视场角
    public float maskdegree = 0;
    public float gamma = 1.776f; //系数
    public int device;
    public String rectdata;
    /**
     * Presets append to this list and never clear it, so each filter call adds entries. Index 0 is
     * the circle that the single-circle cases overwrite or rescale.
     */
    public List<LenParam> lenParam = new ArrayList<LenParam>();//每个镜头所在窗口的位置
    /**
     * originwidth and originheight at zero mean no reference size is recorded yet, and they select
     * the detection branch in the filters.
     */
    public int width = 0, height = 0, originwidth = 0, originheight = 0, label = 0;
    public float rx = 0, ry = 0, rz = 0;
    public int panow = 0, panoh = 0;
    public float hd = 0f, ve = 0f, sg = 0f, st = 0f;
    /**
     * Starts at 100. The presets replace it with (int)(width / 4032 * 160), the same formula
     * CalibrationManager uses for its tolerance.
     */
    public int public_errand = 100;
    public String devicename;
    GLDeviceImageInfo glImageInfo=new GLDeviceImageInfo();

    public void setDevicename(String s){
        devicename=s;
    }

    /**
     * Records the current size as the reference, so a later filter call on a nonzero size takes
     * the rescale branch. For 1920x1080: dr = (int)(540 - 23.81) = 516, centre (960, 540),
     * public_errand 76.
     */
    public void sphere800device() {
        degree = 236;
        LenParam lp = new LenParam();
        originheight = height;
        originwidth = width;
        lp.dr = (int) (height / 2 - (1f * width) / 4032f * 50f);
        lp.centerx = width / 2;
        lp.centery = height / 2;
        lenParam.add(lp);
        public_errand = (int) ((1f * width) / 4032f * 160f);
    }

    /**
     * A degree already set is kept; otherwise 180 is used. The radius is measured from width: 1920
     * wide gives 936. The reference size is left untouched.
     */
    public void sphere360device() {
        if (degree == 0.0f) {
            degree = 180f;
        }
        LenParam lp = new LenParam();
        lp.dr = (int) (width / 2 - (1f * width) / 4032f * 50f);
        lp.centerx = width / 2;
        lp.centery = height / 2;
        lenParam.add(lp);
        public_errand = (int) ((1f * width) / 4032f * 160f);
    }

    /**
     * The result of Parser is ignored, and the presets below run whether or not parsing succeeded.
     */
    public void deviveFilterWithCircleStruct(CircleStruct s){
        Parser(biaoding);
        switch (device) {
            case DEVICE_SPHERETHETAS:
                shpereThetasdevice();
                break;
            case DEVICE_SPHERE800:
            case DEVICE_SPHERES:
                // No reference size means the parser recorded none. A seed lens is added, and then
                // its centre and radius are replaced with the truncated values from s.
                if (originheight==0&&originwidth==0) {
                    sphere800device();
                    lenParam.get(0).centerx=(int)s.cx;
                    lenParam.get(0).centery=(int)s.cy;
                    lenParam.get(0).dr=(int)s.dr;
                }else {
                    // Both axes and the radius scale by the width ratio. With originwidth 4032 and
                    // width 2016, bei is 0.5: centerx 2016 becomes 1008 and dr 1462 becomes 731.
                    // The compound assignment truncates back to int.
                    float bei=width*1f/originwidth;
                    lenParam.get(0).centerx*=bei;
                    lenParam.get(0).centery*=bei;
                    lenParam.get(0).dr*=bei;
                }
                break;
            case DEVICE_SPHERE360:
                sphere360device();
                // Unlike the branch above, this case always overwrites the new seed from s and
                // ignores any reference size.
                lenParam.get(0).centerx = (int) s.cx;
                lenParam.get(0).centery = (int) s.cy;
                lenParam.get(0).dr=(int) s.dr;
                
                break;
            case DEVICE_SPHEREINSTA360:
                shpereInsta360device();
                break;
            case DEVICE_SPHEREDETUTWINS:
                shpereDetutwinsdevice();
                break;
            case DEVICE_SPHEREReal3D:
                shpereReal3Ddevice();
                break;
            // Other devices get one circle inscribed in the height and centred in the frame.
            default:
                LenParam lp = new LenParam();
                lp.dr = height / 2;
                lp.centerx = width / 2;
                lp.centery = height / 2;
                lenParam.add(lp);
        }
    }

    /**
     * The frame size is taken from the bitmap before the presets are applied. Only widths 1920,
     * 1280 and 32 receive centres, radii and pano size. Any other width still appends two lenses,
     * carrying only their angles.
     */
    public void shpereThetasdevice(Bitmap bitmap) {
        devicename = "thetas";
        LenParam lp1 = new LenParam();
        LenParam lp2 = new LenParam();
        rz = -90;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        originwidth = width;
        originheight = height;
        degree = 188.6f;
        maskdegree = 186.6f;
        lp1.yaw = -180;
        lp1.pitch = 89.3f;
        lp1.roll = 90.898f;
        lp2.yaw = 0.2f;
        lp2.pitch = -85.2f;
        lp2.roll = -90.688f;
        if (width == 1920) {
            lp1.centerx = 471;
            lp1.centery = 480;
            lp1.dr = 445;
            lp2.centerx = 1449;
            lp2.centery = 477;
            lp2.dr = 445;
            panoh = 960;
            panow = 1920;
        } else if (width == 1280) {
            lp1.centerx = 314;
            lp1.centery = 320;
            lp1.dr = 297;
            lp2.centerx = 967;
            lp2.centery = 318;
            lp2.dr = 297;
            panoh = 640;
            panow = 1280;
        } else if (width == 32) {
            lp1.centerx=16;
            lp1.centery=16;
            lp1.dr=15;
            lp2.centerx=48;
            lp2.centery=16;
            lp2.dr=15;
            panoh = 32;
            panow = 64;
        }
        lenParam.add(lp1);
        lenParam.add(lp2);
    }
    /**
     * Same preset as the bitmap variant, but it relies on width and height having been set
     * beforehand.
     */
    public void shpereThetasdevice() {
        devicename = "thetas";
        LenParam lp1 = new LenParam();
        LenParam lp2 = new LenParam();
        rz = -90;
        originwidth = width;
        originheight = height;
        degree = 188.6f;
        maskdegree = 186.6f;
        lp1.yaw = -180;
        lp1.pitch = 89.3f;
        lp1.roll = 90.898f;
        lp2.yaw = 0.2f;
        lp2.pitch = -85.2f;
        lp2.roll = -90.688f;
        if (width == 1920) {
            lp1.centerx = 471;
            lp1.centery = 480;
            lp1.dr = 445;
            lp2.centerx = 1449;
            lp2.centery = 477;
            lp2.dr = 445;
            panoh = 960;
            panow = 1920;
        } else if (width == 1280) {
            lp1.centerx = 314;
            lp1.centery = 320;
            lp1.dr = 297;
            lp2.centerx = 967;
            lp2.centery = 318;
            lp2.dr = 297;
            panoh = 640;
            panow = 1280;
        } else if (width == 32) {
            lp1.centerx=16;
            lp1.centery=16;
            lp1.dr=15;
            lp2.centerx=48;
            lp2.centery=16;
            lp2.dr=15;
            panoh = 32;
            panow = 64;
        }
        lenParam.add(lp1);
        lenParam.add(lp2);
    }

    public void shpereInsta360device() {
        devicename = "insta360";
            // Needs at least two lens entries already parsed; otherwise nothing is adjusted.
            if (lenParam.size() < 2) {
                return;
            }
            // The offsets are additive, so each call shifts the angles again. The two pitches move
            // in opposite directions by 90.
            lenParam.get(0).yaw+=180;
            lenParam.get(0).roll-=90;
            lenParam.get(1).roll-=90;
            lenParam.get(0).pitch+=90;
            lenParam.get(1).pitch-=90;
    }

    public void shpereDetutwinsdevice() {
            devicename = "detutwins";
    }

    public void shpereReal3Ddevice() {
            devicename = "real3D";
    }
    
    /**
     * The order of the checks decides the renderer. DEVICE_SPHEREDETUF4 (4001) and
     * DEVICE_SPHEREReal3D (2005) are tested first, because both exceed DEVICE_TWOSPHERE and would
     * otherwise fall into the next branch.
     */
    public BaseRenderer getGLSphereModel() {
        BaseRenderer m;
        if (device == DEVICE_SPHEREDETUF4) {
            m = new MultiLensRenderer();
        } else if (device == DEVICE_SPHEREReal3D) {
            m = new Real3DSphereModel();
        } else if (device > DEVICE_TWOSPHERE || (lenParam.size() > 1 && lenParam.get(1).centerx > 0)) {
            //曲面镜
            m = new DistortionRenderer();
        } else if (degree > 0 || device == DEVICE_SPHERE800 || device == DEVICE_SPHERE360 || device == DEVICE_SPHERES) {
            m = new DistortionProjection();
        } else if (rectdata != null && !rectdata.equals("")) {
            //框防抖旋转模型
            m = new TiledPhotoProjection();
        } else {
            //鱼眼镜
            m = new MeshProjection();
        }
        return m;
    }

    /**
     * Only the five codes handled here get a parser. Any other device leaves the result false and
     * logs a failure. A ParseException is logged and yields false; other exceptions propagate to
     * the caller.
     */
    public boolean Parser(String var) {
        boolean issucess = false;
        try {
            if (device == DEVICE_SPHERE800 || device == DEVICE_SPHERES) {
                issucess = new DetuSpheresParse().parse(this, var);
            } else if (device == DEVICE_SPHEREDETUTWINS) {
                issucess = new DetuTwinsParse().parse(this, var);
            } else if (device == DEVICE_SPHEREDETUF4) {
                issucess = new DetuF4Parse().parse(this, var);
            } else if (device == DEVICE_SPHEREINSTA360) {
                issucess = new Insta360Parse().parse(this, var);
            } else if (device == DEVICE_SPHEREReal3D) {
                issucess = new Real3DParse().parse(this, var);
            }
        } catch (ParseException e) {
            DLog.e("Image", "标注数据为空 或 不是 纯 数字");
            DLog.e("Image", e);
        }
        // Success is logged only if the parser returned true and at least one lens exists.
        if (issucess && lenParam.size() > 0) {
            DLog.i(TAG, "获取标定数据成功  !!!");
            DLog.i(TAG, "标定数结果:" + lenParam.get(0).toString());
        } else {
            DLog.i(TAG, "获取标定数据失败  !!!");
        }
        return issucess;
    }

    /**
     * 根据 bitmap 压缩矫正镜头参数  并  解析标注数据
     */
    public void deviveFilterWithBitmap(Bitmap bitmap) {
        // Device 0 means unset, and it skips both parsing and the presets.
        if (device == 0) return;
        Parser(biaoding);
        switch (device) {
            case DEVICE_SPHERETHETAS:
                shpereThetasdevice(bitmap);
                break;
            case DEVICE_SPHERE800:
            case DEVICE_SPHERES:
                if (originheight == 0 && originwidth == 0) {//解析的
                    sphere800device();
                    // The helper receives this Image after the seed lens has been appended and the
                    // reference size set. Its returned circle replaces lens 0.
                    CircleStruct s = glImageInfo.getDeviceImageInfo(bitmap, this);
                    lenParam.get(0).centerx = (int) s.cx;
                    lenParam.get(0).centery = (int) s.cy;
                    lenParam.get(0).dr = (int) s.dr;
                } else {
                    float bei = width * 1f / originwidth;
                    lenParam.get(0).centerx *= bei;
                    lenParam.get(0).centery *= bei;
                    lenParam.get(0).dr *= bei;
                }
                break;
            case DEVICE_SPHERE360:
                sphere360device();
                // Always detects, as in the circle-struct variant, with the seed from
                // sphere360device replaced by the detected circle.
                CircleStruct s = glImageInfo.getDeviceImageInfo(bitmap, this);
                lenParam.get(0).centerx = (int) s.cx;
                lenParam.get(0).centery = (int) s.cy;
                lenParam.get(0).dr = (int) s.dr;
                break;
            case DEVICE_SPHEREINSTA360:
                shpereInsta360device();
                break;
            case DEVICE_SPHEREDETUTWINS:
                shpereDetutwinsdevice();
                break;
            case DEVICE_SPHEREReal3D:
                shpereReal3Ddevice();
                break;
            default:
                LenParam lp = new LenParam();
                lp.dr = height / 2;
                lp.centerx = width / 2;
                lp.centery = height / 2;
                lenParam.add(lp);
        }
        // This reports only whether any lens exists, so a default or preset lens counts as
        // success.
        if (lenParam.size() > 0) {
            DLog.i(TAG, "获取标定数据成功  !!!");
            DLog.i(TAG, "标定数结果:" + lenParam.get(0).toString());
        } else {
            DLog.i(TAG, "自动找圆失败  !!!");
        }
    }

    @Override
    public String toString() {
        String result = "\n  " + "image:"
                + "\n  " + "url = " + url
                + "\n  " + "type = " + type
                + "\n  " + "outputPath = " + outputPath
                + "\n  " + "biaoding = " + biaoding
                + "\n  " + "degree = " + degree
                + "\n  " + "maskdegree = " + maskdegree
                + "\n  " + "device = " + device
                + "\n  " + "rectdata = " + rectdata
                + "\n  " + "width = " + width
                + "\n  " + "height = " + height
                + "\n  " + "originwidth = " + originwidth
                + "\n  " + "originheight = " + originheight
                + "\n  " + "label = " + label
                + "\n  " + "rx = " + rx
                + "\n  " + "ry = " + ry
                + "\n  " + "rz = " + rz
                + "\n  " + "panow = " + panow
                + "\n  " + "panoh = " + panoh
                + "\n  " + "hd = " + hd
                + "\n  " + "ve = " + ve
                + "\n  " + "sg = " + sg
                + "\n  " + "st = " + st;
        StringBuilder builder = new StringBuilder(result);
        // An empty list prints the null marker and appends nothing more.
        builder.append("\n ").append("lenParam = ").append(lenParam.isEmpty() ? "null" : "");
        for (LenParam lp : lenParam) {
            builder.append(lp.toString());
        }
        return builder.toString();
    }

}
