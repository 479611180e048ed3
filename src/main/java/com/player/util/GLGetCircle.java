/*
 * Finds a calibration circle in a photo with OpenCV, and also offers helpers that draw circles or
 * points on a bitmap, save a bitmap as a JPEG and cut a region out of a Mat. Each find method
 * first scales the image to 640 pixels wide. It then runs grayscale, blur, dilate, erode, Canny
 * and a second blur, and lists the contours. A contour is fitted by least squares only when the
 * centre of its minimum enclosing circle lies near the expected circle's centre, and the fit whose
 * radius is closest to the expected radius wins. The winner's convex hull is refitted and scaled
 * back to source pixels; a fit below a size threshold is merged with the expected circle using a
 * tolerance of crlt pixels. The contours list and the height field are instance fields that each
 * call overwrites, so concurrent calls on one instance would share them.
 */
package com.player.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Log;

import com.player.data.panoramas.Image;
import com.player.util.structs.CircleStruct;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Keeps per-search scratch data in instance fields. The find methods are instance methods, while
 * the drawing, saving and ROI helpers keep no state.
 */
public class GLGetCircle {
    // 检测到的轮廓
    private List<MatOfPoint> contours;

    /**
     * Height in pixels of the resized image from the latest standard src_cs search or either
     * Image-based search. The src_cs 360 search declares its own local instead and leaves this
     * field untouched.
     */
    private int height;
    List<Point> points = new ArrayList();

    // 标定轮廓圆，返回拟合圆结构体
    private CircleStruct fitContourCircle(int index, MatOfPoint contour) {

        // 通过最小二乘法拟合轮廓计算圆形
        return fitCircleLeastSquares(index, contour.toArray());

    }

    /**
     * Fits a circle to points by algebraic least squares, modelling it as x² + y² + A·x + B·y + C
     * = 0. It builds the normal equations from power sums of the coordinates, solves A and B with
     * Cramer's rule and derives C from the averaged equation. index is not read here.
     */
    private CircleStruct fitCircleLeastSquares(int index, Point[] fitData) {
        CircleStruct cs = new CircleStruct();
        cs.cx = 0;
        cs.cy = 0;
        cs.dr = 0;
        // Three points are the fewest that fix a circle. With fewer, every field is zero, and a
        // radius of zero then fails the size checks in the find methods.
        if (fitData.length < 3) {
            Log.d("", "Error: fit data number is less than 3!\n");
            return cs;
        }
        double X = 0, X2 = 0, X3 = 0;
        double Y = 0, Y2 = 0, Y3 = 0;
        double XY = 0, X1Y2 = 0, X2Y1 = 0;

        for (int i = 0; i < fitData.length; i++) {
            X += fitData[i].x;
            Y += fitData[i].y;

            X2 += fitData[i].x * fitData[i].x;
            Y2 += fitData[i].y * fitData[i].y;

            X3 += fitData[i].x * fitData[i].x * fitData[i].x;
            Y3 += fitData[i].y * fitData[i].y * fitData[i].y;

            XY += fitData[i].x * fitData[i].y;
            X1Y2 += fitData[i].x * fitData[i].y * fitData[i].y;
            X2Y1 += fitData[i].x * fitData[i].x * fitData[i].y;
        }

        // [[a, b], [b, c]] is the coefficient matrix and -d, -e the right-hand side, all scaled by
        // n to avoid dividing by the point count. a and c are n times the summed squared
        // deviations of x and y.
        double a = fitData.length * X2 - X * X;
        double b = fitData.length * XY - X * Y;
        double c = fitData.length * Y2 - Y * Y;
        double d = fitData.length * X3 + fitData.length * X1Y2 - (X2 + Y2) * X;
        double e = fitData.length * Y3 + fitData.length * X2Y1 - (X2 + Y2) * Y;
        // Cramer's rule on a·A + b·B = -d and b·A + c·B = -e. Both use the determinant a·c - b·b,
        // negated in B's denominator, which is zero when all points are collinear, so A and B then
        // come out infinite or NaN instead of throwing.
        double A = (e * b - d * c) / (a * c - b * b);
        double B = (a * e - b * d) / (b * b - a * c);

        // The centre is (-A/2, -B/2). Example: points (3,2), (1,2), (2,3), (2,1) give n=4, X=Y=8,
        // X2=Y2=18, a=c=8, b=0 and d=e=32, hence A=B=-4 and centre (2,2).
        cs.cx = (float) (A / -2);
        cs.cy = (float) (B / -2);
        // The radius is sqrt(A² + B² - 4C)/2, where C = -(A·X + B·Y + X2 + Y2)/n is the circle
        // equation averaged over all points. In the example C = -(-32 - 32 + 36)/4 = 7 and the
        // radius is sqrt(16 + 16 - 28)/2 = 1. A negative radicand yields NaN.
        cs.dr = (float) (Math.sqrt(A * A + B * B - 4 * (-(X * A + Y * B + X2 + Y2) / fitData.length)) / 2);
        return cs;
    }


    /**
     * Converts the bitmap to a Mat and routes it by image.device: Image.DEVICE_SPHERE360 goes to
     * the 360 search, anything else to the standard search. Both read the expected circle from
     * image.lenParam.get(0).
     */
    public CircleStruct findBestCircleFromImage(Bitmap bmp, Image image, final int contourline, final int crlt) {

        // 获取图像并转化为mat
        Mat bef_cali = new Mat();
        //Bitmap原图
        Utils.bitmapToMat(bmp, bef_cali);
        if (image.device == Image.DEVICE_SPHERE360) {
            //360拍图
            return findBestCircleFrom360Image(bef_cali, image, contourline, crlt);
        }
        //非360拍图
        return findBestCircleFromImage(bef_cali, image, contourline, crlt);
    }

    /**
     * Same routing as above, but keyed by an explicit device number, with the expected circle
     * passed in as src_cs and the bitmap's own size passed on as detection width and height.
     */
    public CircleStruct findBestCircleFromImage(int t_equipmentNO, Bitmap src, CircleStruct src_cs, final int contourline, final int crlt) {

        // 获取图像并转化为mat
        Mat bef_cali = new Mat();
        //Bitmap原图
        Utils.bitmapToMat(src, bef_cali);
        if (t_equipmentNO == Image.DEVICE_SPHERE360) {
            //360拍图
            return findBestCircleFrom360Image(src_cs, bef_cali, src.getWidth(), src.getHeight(), contourline, crlt);
        }
        //非360拍图
        return findBestCircleFromImage(src_cs, bef_cali, src.getWidth(), src.getHeight(), contourline, crlt);
    }

    /**
     * 360查找最匹配的圆，用于标定
     */
    public CircleStruct findBestCircleFrom360Image(CircleStruct src_cs, Mat src, int detection_width, int detection_height, final int contourline, final int crlt) {

        //计时开始
        long startTime = System.currentTimeMillis();
        //轮廓列表
        contours = new ArrayList<MatOfPoint>();
        //等比例目标缩放系数
        final float max_size = 640f;
        //初始化最匹配的圆
        CircleStruct best_cs = new CircleStruct();


        //等比例目标缩放系数，图像目标宽度为max_size
        float k = max_size / src.width();
        //缩放后尺寸
        Size sz = new Size(src.width() * k, src.height() * k);
        //建立缩放图像矩阵
        Mat bef_cali_resize = new Mat(sz, src.type());
        //缩放
        Imgproc.resize(src, bef_cali_resize, sz);
        //释放图像矩阵
        src.release();

        //输入圆标定半径
        float radius = src_cs.dr * k;
        //输入圆匹配范围
        float range = (float) Math.sqrt(2) * (crlt * k);
        //复制输入圆
        CircleStruct center_cs = new CircleStruct();
        // Expected circle in resized coordinates, since the contours come from the resized image.
        // A 1920-wide source gives k = 640/1920 ≈ 0.333, so a centre at (960, 480) becomes (320,
        // 160), and crlt 30 gives range = √2·30·0.333 ≈ 14.1 pixels.
        center_cs.cx = src_cs.cx * k;
        center_cs.cy = src_cs.cy * k;
        center_cs.dr = src_cs.dr * k;

        //获取检测图像高度
        int height = bef_cali_resize.height();
        // 图像预处理
        // 灰度化
        Mat out = new Mat();
        //轮廓层级
        Mat hierarchy = new Mat();
        //转换为灰度图
        Imgproc.cvtColor(bef_cali_resize, out, Imgproc.COLOR_RGB2GRAY);
        //释放原图像矩阵
        bef_cali_resize.release();
        // 高斯模糊
        Imgproc.GaussianBlur(out, out, new Size(5, 5), 5);
        // 膨胀
        Mat sElement = new Mat();
        // An empty Mat as kernel makes OpenCV use its default 3x3 rectangle. Dilating and then
        // eroding acts as a closing that bridges small gaps before edge detection.
        Imgproc.dilate(out, out, sElement);
        // 腐蚀
        sElement = new Mat();
        Imgproc.erode(out, out, sElement);
        // 边缘检测
        //lowThreshold：边缘检测第一阈值。
        //highThreshold：边缘检测第二阈值。
        Imgproc.Canny(out, out, 5, 50);
        //高斯滤波
        Imgproc.GaussianBlur(out, out, new Size(5, 5), 5);
        //计算轮廓线
        Imgproc.findContours(out, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_NONE);
        //释放图像
        out.release();

        // 开始计算，首先通过mincircle 获取最小包含圆，然后对轮廓进行拟合，对比拟合圆与输入圆半径差距
        CircleStruct tmp_cs = new CircleStruct();
        //外包圆圆心与输入圆圆心距离
        double distance = 0;
        // min_diff starts huge, so the first contour in range always becomes the pick. The int
        // 0xffffffff equals -1 and marks that no contour has been chosen yet.
        CircleStruct tmp_min_cs = tmp_cs;
        float min_diff = 100000000;
        //最小差距圆编号，初始化为-1
        int mindiff = 0xffffffff;

        //最小差距计算，min_diff和mindiff
        for (int i = 0; i < contours.size(); i++) {
            //定义一个点，用于存储外包圆圆心坐标
            Point center = new Point();
            //定义圆大小
            float[] temp = new float[1];
            //建立点
            MatOfPoint2f point2f = new MatOfPoint2f();
            //将获取的点赋予矩阵
            contours.get(i).convertTo(point2f, CvType.CV_32FC2);
            //minEnclosingCircle 计算点集的最小外包圆
            Imgproc.minEnclosingCircle(point2f, center, temp);
            //计算外包圆圆心与输入圆圆心距离
            distance = Math.sqrt((center.x - center_cs.cx) * (center.x - center_cs.cx) + (center.y - center_cs.cy) * (center.y - center_cs.cy));
            //发现外包圆在可接受的距离了
            if ((float) distance < range) {
                //拟合轮廓圆
                tmp_cs = fitContourCircle(i, contours.get(i));
                //比较半径差是否最小
                if (Math.abs(tmp_cs.dr - radius) < min_diff) {
                    // Keeps the contour whose fitted radius is nearest the expected radius;
                    // because the test is strict, a tie keeps the earlier contour.
                    min_diff = Math.abs(tmp_cs.dr - radius);
                    tmp_min_cs = tmp_cs;
                    Log.d("tmp_min_cs", "tmp_min_cs.cx =" + tmp_min_cs.cx / k + "tmp_min_cs.cy =" + tmp_min_cs.cy / k + ",tmp_min_cs.dr=" + tmp_min_cs.dr / k);
                    mindiff = i;
                }
            }
        }//for提取轮廓结束

        // This check runs only after the loop. With no contours, the caller's src_cs object itself
        // is returned, not a scaled copy.
        if (contours.size() == 0) {
            //未发现有轮廓则输出原圆
            return src_cs;
        }
        //凸包索引
        MatOfInt convexhull = new MatOfInt();
        // Skipped when contours exist but no enclosing-circle centre fell within range; best_cs
        // then keeps its freshly constructed values.
        if (mindiff != 0xffffffff) {
            //返回点集凸包
            Imgproc.convexHull(contours.get(mindiff), convexhull);
            // The hull index list may be laid out as a row or a column, so the larger dimension is
            // taken as its length.
            int p = convexhull.size().height > convexhull.size().width ? (int) convexhull.size().height : (int) convexhull.size().width;
            //获取提取出圆轮廓像素坐标数组
            Point contourPoints[] = toPointArray(contours.get(mindiff));
            //定义凸包坐标数组
            Point hullPoints[] = new Point[p];
            //提取出凸包所在点
            for (int j = 0; j < p; j++) {
                // convexHull returns indices into the contour, so each index is mapped back to its
                // point. The refit then uses only the outer boundary and drops the concave parts
                // of the contour.
                hullPoints[j] = contourPoints[(int) convexhull.toArray()[j]];
            }
            //拟合圆，最小二乘法
            best_cs = fitCircleLeastSquares(0, hullPoints);
        }

        // height/2 is integer division of the resized height: 640x320 gives 160. A radius above
        // that, so a diameter larger than the image height, counts as found and is scaled back by
        // dividing by k.
        if (best_cs.dr > height / 2) {
            //正常计算出圆
            best_cs.cx = best_cs.cx / k;
            best_cs.cy = best_cs.cy / k;
            best_cs.dr = best_cs.dr / k;
        } else {
            //验证是否符合范围，否则以输入圆为标准圆
            best_cs.dr = best_cs.dr / k;
            best_cs.cx = best_cs.cx / k;
            best_cs.cy = best_cs.cy / k;

            // Merge rule: the fit replaces the expected circle only if both centre coordinates are
            // within crlt source pixels of it. The result's radius reverts to the expected one
            // when the two differ by more than crlt. Example with crlt 20: expected (960, 480,
            // 500) and fit (970, 475, 430) give (970, 475, 500).
            float save_sngOld_dr = src_cs.dr;
            // sngOld_cs starts as the caller's src_cs object, so a rejected fit returns src_cs
            // itself.
            CircleStruct sngOld_cs = src_cs;
            if (Math.abs(best_cs.cx - src_cs.cx) < crlt && Math.abs(best_cs.cy - src_cs.cy) < crlt)
                sngOld_cs = best_cs;
            if (Math.abs(save_sngOld_dr - sngOld_cs.dr) > crlt)
                sngOld_cs.dr = save_sngOld_dr;
            best_cs = sngOld_cs;

        }

        hierarchy.release();
        // removeAll with the list itself as argument empties the shared contours list.
        contours.removeAll(contours);
        long endTime = System.currentTimeMillis();    //获取结束时间

        Log.d("", "times=" + (endTime - startTime));
        return best_cs;
    }

    /**
     * 查找最匹配的圆，用于标定
     */
    public CircleStruct findBestCircleFromImage(CircleStruct src_cs, Mat src, final int detection_width, final int detection_height, final int contourline, final int crlt) {
        // Standard (non-360) search using the same pipeline. It also tracks a second pick limited
        // to circles that fit the image height, accepts refits above a third of the height, and
        // clamps the result vertically to detection_height.
        long startTime = System.currentTimeMillis();

        //轮廓列表
        contours = new ArrayList<MatOfPoint>();
        //等比例目标缩放系数
        final float max_size = 640f;
        //等比例目标缩放系数，图像目标宽度为max_size
        float k = max_size / src.width();
        //缩放后尺寸
        Size sz = new Size(src.width() * k, src.height() * k);
        //建立缩放图像矩阵
        Mat bef_cali_resize = new Mat(sz, src.type());
        //缩放
        Imgproc.resize(src, bef_cali_resize, sz);
        //释放图像矩阵
        src.release();

        //输入圆标定半径
        float radius = src_cs.dr * k;
        //输入圆匹配范围
        float range = (float) Math.sqrt(2) * (crlt * k);
        //复制输入圆
        CircleStruct center_cs = new CircleStruct();
        center_cs.cx = src_cs.cx * k;
        center_cs.cy = src_cs.cy * k;
        center_cs.dr = src_cs.dr * k;

        //获取检测图像高度
        height = bef_cali_resize.height();
        // 图像预处理
        // 灰度化
        Mat out = new Mat();
        //轮廓层级
        Mat hierarchy = new Mat();
        //转换为灰度图
        Imgproc.cvtColor(bef_cali_resize, out, Imgproc.COLOR_RGB2GRAY);
        //释放原图像矩阵
        bef_cali_resize.release();
        // 高斯模糊
        Imgproc.GaussianBlur(out, out, new Size(5, 5), 5);
        // 膨胀
        Mat sElement = new Mat();
        Imgproc.dilate(out, out, sElement);
        // 腐蚀
        sElement = new Mat();
        Imgproc.erode(out, out, sElement);
        // 边缘检测
        //lowThreshold：边缘检测第一阈值。
        //highThreshold：边缘检测第二阈值。
        Imgproc.Canny(out, out, 5, 50);
        //高斯滤波
        Imgproc.GaussianBlur(out, out, new Size(5, 5), 5);
        //计算轮廓线
        Imgproc.findContours(out, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_NONE);
        //释放图像
        out.release();

        // 开始计算，首先通过mincircle 获取最小包含圆，然后对轮廓进行拟合，对比拟合圆与输入圆半径差距
        CircleStruct tmp_cs = new CircleStruct();
        //外包圆圆心与输入圆圆心距离
        double distance = 0;
        // Two picks are tracked. tmp_min_cs is the closest radius among all in-range contours;
        // min_cs is the closest among those whose diameter is under the resized height. mindiff
        // and mindiff_dr hold their contour indices, with -1 meaning none.
        CircleStruct tmp_min_cs = tmp_cs;
        CircleStruct min_cs = new CircleStruct();

        float min_diff = 100000000;
        float min_diff_dr = 100000000;
        //最小差距圆编号，初始化为-1
        int mindiff_dr = 0xffffffff;
        int mindiff = 0xffffffff;

        //最小差距计算，min_diff和mindiff
        for (int i = 0; i < contours.size(); i++) {
            //定义一个点，用于存储外包圆圆心坐标
            Point center = new Point();
            //定义圆大小
            float[] temp = new float[1];
            //建立点
            MatOfPoint2f point2f = new MatOfPoint2f();
            //将获取的点赋予矩阵
            contours.get(i).convertTo(point2f, CvType.CV_32FC2);
            //minEnclosingCircle 计算点集的最小外包圆
            Imgproc.minEnclosingCircle(point2f, center, temp);
            //计算外包圆圆心与输入圆圆心距离
            distance = Math.sqrt((center.x - center_cs.cx) * (center.x - center_cs.cx) + (center.y - center_cs.cy) * (center.y - center_cs.cy));
            //发现外包圆在可接受的距离了
            if ((float) distance < range) {
                //拟合轮廓圆
                tmp_cs = fitContourCircle(i, contours.get(i));
                if (Math.abs(tmp_cs.dr - radius) < min_diff) {
                    min_diff = Math.abs(tmp_cs.dr - radius);
                    tmp_min_cs = tmp_cs;
                    Log.d("tmp_min_cs", "tmp_min_cs.cx =" + tmp_min_cs.cx / k + "tmp_min_cs.cy =" + tmp_min_cs.cy / k + ",tmp_min_cs.dr=" + tmp_min_cs.dr / k);
                    mindiff = i;
                }
                // Both tests see the same fitted circle, so one contour can set both picks; this
                // one also requires the diameter to be smaller than the resized height.
                if (Math.abs(tmp_cs.dr - radius) < min_diff_dr && tmp_cs.dr * 2 < height) {
                    min_diff_dr = Math.abs(tmp_cs.dr - radius);
                    min_cs = tmp_cs;
                    Log.d("min_cs", "min_cs.cx =" + min_cs.cx / k + "min_cs.cy =" + min_cs.cy / k + ",min_cs.dr=" + min_cs.dr / k);
                    mindiff_dr = i;
                }
            }
        }//for提取轮廓结束

        if (contours.size() == 0) {
            //未发现有轮廓则输出原圆
            return src_cs;
        }
        // A height-limited pick with a radius under 5 resized pixels is replaced by the
        // unrestricted pick and its index.
        if (min_cs.dr < 5) {
            min_cs = tmp_min_cs;
            mindiff_dr = mindiff;
        }

        //凸包索引
        MatOfInt convexhull = new MatOfInt();
        // An index of -1 here means no contour was picked, so the hull refit is skipped.
        if (mindiff_dr != 0xffffffff) {
            //返回点集凸包
            Imgproc.convexHull(contours.get(mindiff_dr), convexhull);
            int p = convexhull.size().height > convexhull.size().width ? (int) convexhull.size().height : (int) convexhull.size().width;
            //获取提取出圆轮廓像素坐标数组
            Point contourPoints[] = toPointArray(contours.get(mindiff_dr));
            //定义凸包坐标数组
            Point hullPoints[] = new Point[p];
            //提取出凸包所在点
            for (int j = 0; j < p; j++) {
                hullPoints[j] = contourPoints[(int) convexhull.toArray()[j]];
            }
            //拟合圆，最小二乘法
            min_cs = fitCircleLeastSquares(0, hullPoints);
        }

        // Looser than the 360 path: a 640x480 resize gives height/3 = 160, so any refit radius
        // above 160 resized pixels is accepted, and smaller ones go through the merge with src_cs.
        if (min_cs.dr > height / 3) {
            //正常计算出圆
            min_cs.cx = min_cs.cx / k;
            min_cs.cy = min_cs.cy / k;
            min_cs.dr = min_cs.dr / k;
        } else {
            //验证是否符合范围，否则以输入圆为标准圆
            min_cs.dr = min_cs.dr / k;
            min_cs.cx = min_cs.cx / k;
            min_cs.cy = min_cs.cy / k;

            // As in the 360 path, sngOld_cs may be the caller's src_cs. That object can then be
            // returned and altered by the clamps below.
            float save_sngOld_dr = src_cs.dr;
            CircleStruct sngOld_cs = src_cs;
            if (Math.abs(min_cs.cx - src_cs.cx) < crlt && Math.abs(min_cs.cy - src_cs.cy) < crlt)
                sngOld_cs = min_cs;
            if (Math.abs(save_sngOld_dr - sngOld_cs.dr) > crlt)
                sngOld_cs.dr = save_sngOld_dr;
            min_cs = sngOld_cs;

        }
        CircleStruct best_cs = min_cs;
        //限制圆不超出图像上下边界
        if (best_cs.cy - best_cs.dr <= 0) {
            // Top clamp: a circle reaching past y = 0 gets radius cy. Example: cy 300 and dr 350
            // give dr 300.
            best_cs.dr = best_cs.cy;
        }
        if (best_cs.cy + best_cs.dr >= detection_height) {
            // Bottom clamp against detection_height in source pixels: with height 1080, cy 900 and
            // dr 300, the radius becomes 180. Only the vertical extent is clamped.
            best_cs.dr = detection_height - best_cs.cy;
        }

        hierarchy.release();
        contours.removeAll(contours);
        long endTime = System.currentTimeMillis();    //获取结束时间

        Log.d("", "times=" + (endTime - startTime));
        return best_cs;
    }

    /**
     * Standard search keyed by an Image. The expected circle is copied from image.lenParam.get(0)
     * into a fresh CircleStruct, and the bottom clamp uses image.height; otherwise it follows the
     * src_cs standard search step for step.
     */
    public CircleStruct findBestCircleFromImage(Mat src, Image image, final int contourline, final int crlt) {

        long startTime = System.currentTimeMillis();
        //轮廓列表，复位
        contours = new ArrayList<MatOfPoint>();
        //初始化圆
        CircleStruct sngOld_cs = new CircleStruct();
        //等比例目标缩放系数
        final float max_size = 640f;

        //等比例目标缩放系数，图像目标宽度为max_size
        float k = max_size / src.width();
        //获取输入圆坐标和半径
        sngOld_cs.cx = image.lenParam.get(0).centerx;
        sngOld_cs.cy = image.lenParam.get(0).centery;
        sngOld_cs.dr = image.lenParam.get(0).dr;
        //缩放后尺寸
        Size sz = new Size(src.width() * k, src.height() * k);
        //建立缩放图像矩阵
        Mat bef_cali_resize = new Mat(sz, src.type());
        //缩放
        Imgproc.resize(src, bef_cali_resize, sz);
        //释放图像矩阵
        src.release();

        //输入圆标定半径
        float radius = sngOld_cs.dr * k;
        //输入圆匹配范围
        float range = (float) Math.sqrt(2) * (crlt * k);
        //复制输入圆
        CircleStruct center_cs = new CircleStruct();
        center_cs.cx = sngOld_cs.cx * k;
        center_cs.cy = sngOld_cs.cy * k;
        center_cs.dr = sngOld_cs.dr * k;

        //获取检测图像高度
        height = bef_cali_resize.height();
        // 图像预处理
        // 灰度化
        Mat out = new Mat();
        //轮廓层级
        Mat hierarchy = new Mat();
        //转换为灰度图
        Imgproc.cvtColor(bef_cali_resize, out, Imgproc.COLOR_RGB2GRAY);
        //释放原图像矩阵
        bef_cali_resize.release();
        // 高斯模糊
        Imgproc.GaussianBlur(out, out, new Size(5, 5), 5);
        // 膨胀
        Mat sElement = new Mat();
        Imgproc.dilate(out, out, sElement);
        // 腐蚀
        sElement = new Mat();
        Imgproc.erode(out, out, sElement);
        // 边缘检测
        //lowThreshold：边缘检测第一阈值。
        //highThreshold：边缘检测第二阈值。
        Imgproc.Canny(out, out, 5, 50);
        //高斯滤波
        Imgproc.GaussianBlur(out, out, new Size(5, 5), 5);
        //计算轮廓线
        Imgproc.findContours(out, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_NONE);
        //释放图像
        out.release();

        // Same candidate state as the src_cs standard search: tmp_min_cs for the closest radius
        // overall, min_cs for the closest radius with a diameter under the resized height, and -1
        // as the index meaning none.
        CircleStruct tmp_cs = new CircleStruct();
        double distance = 0;
        CircleStruct tmp_min_cs = tmp_cs;
        CircleStruct min_cs = new CircleStruct();

        float min_diff = 100000000;
        float min_diff_dr = 100000000;
        int mindiff_dr = 0xffffffff;
        int mindiff = 0xffffffff;

        // The minimum enclosing circle serves only as a position test; the radius that gets
        // compared comes from fitContourCircle over all contour points.
        for (int i = 0; i < contours.size(); i++) {
            Point center = new Point();
            float[] temp = new float[1];
            MatOfPoint2f point2f = new MatOfPoint2f();
            contours.get(i).convertTo(point2f, CvType.CV_32FC2);

            Imgproc.minEnclosingCircle(point2f, center, temp);

            distance = Math.sqrt((center.x - center_cs.cx) * (center.x - center_cs.cx) + (center.y - center_cs.cy) * (center.y - center_cs.cy));

            // √2·crlt is the diagonal of an offset of crlt along both axes, which matches the
            // per-axis crlt check in the merge step.
            if ((float) distance < range) {

                tmp_cs = fitContourCircle(i, contours.get(i));
                if (Math.abs(tmp_cs.dr - radius) < min_diff) {
                    min_diff = Math.abs(tmp_cs.dr - radius);
                    tmp_min_cs = tmp_cs;
                    Log.d("tmp_min_cs", "tmp_min_cs.cx =" + tmp_min_cs.cx / k + "tmp_min_cs.cy =" + tmp_min_cs.cy / k + ",tmp_min_cs.dr=" + tmp_min_cs.dr / k);
                    mindiff = i;
                }
                if (Math.abs(tmp_cs.dr - radius) < min_diff_dr && tmp_cs.dr * 2 < height) {
                    min_diff_dr = Math.abs(tmp_cs.dr - radius);
                    min_cs = tmp_cs;
                    Log.d("min_cs", "min_cs.cx =" + min_cs.cx / k + "min_cs.cy =" + min_cs.cy / k + ",min_cs.dr=" + min_cs.dr / k);
                    mindiff_dr = i;
                }
            }
        }

        // With no contours, the expected circle from lenParam is returned unchanged, in source
        // pixels.
        if (contours.size() == 0) {
            return sngOld_cs;
        }
        // Falls back to the unrestricted pick when the height-limited one has a radius under 5
        // resized pixels.
        if (min_cs.dr < 5) {
            min_cs = tmp_min_cs;
            mindiff_dr = mindiff;
        }


        MatOfInt convexhull = new MatOfInt();
        if (mindiff_dr != 0xffffffff) {
            Imgproc.convexHull(contours.get(mindiff_dr), convexhull);

            int p = convexhull.size().height > convexhull.size().width ? (int) convexhull.size().height : (int) convexhull.size().width;
            Point contourPoints[] = toPointArray(contours.get(mindiff_dr));
            Point hullPoints[] = new Point[p];

            for (int j = 0; j < p; j++) {

                hullPoints[j] = contourPoints[(int) convexhull.toArray()[j]];
            }

            min_cs = fitCircleLeastSquares(0, hullPoints);
        }

        if (min_cs.dr > height / 3) {
            min_cs.cx = min_cs.cx / k;
            min_cs.cy = min_cs.cy / k;
            min_cs.dr = min_cs.dr / k;
        } else {
            Log.d("best_cs init", "best_cs.cx =" + sngOld_cs.cx + "best_cs.cy =" + sngOld_cs.cy + ",best_cs.dr=" + sngOld_cs.dr + ",width=" + image.width + ",height=" + image.height);
            min_cs.dr = min_cs.dr / k;
            min_cs.cx = min_cs.cx / k;
            min_cs.cy = min_cs.cy / k;

            // sngOld_cs is a local copy here, so a rejected fit returns the lenParam values and
            // leaves image untouched. An accepted fit returns min_cs, with its radius reset to the
            // lenParam radius when they differ by more than crlt.
            float save_sngOld_dr = sngOld_cs.dr;
            if (Math.abs(min_cs.cx - sngOld_cs.cx) < crlt && Math.abs(min_cs.cy - sngOld_cs.cy) < crlt)
                sngOld_cs = min_cs;
            if (Math.abs(save_sngOld_dr - sngOld_cs.dr) > crlt)
                sngOld_cs.dr = save_sngOld_dr;
            min_cs = sngOld_cs;


        }

        CircleStruct best_cs = min_cs;
        //限制圆不超出图像上下边界
        if (best_cs.cy - best_cs.dr <= 0) {
            best_cs.dr = best_cs.cy;
        }
        // Bottom clamp against image.height, in source pixels like cy and dr.
        if (best_cs.cy + best_cs.dr >= image.height) {
            best_cs.dr = image.height - best_cs.cy;
        }

        hierarchy.release();
        contours.removeAll(contours);
        long endTime = System.currentTimeMillis();    //获取结束时间

        Log.d("best_cs", "best_cs.cx =" + best_cs.cx + "best_cs.cy =" + best_cs.cy + ",best_cs.dr=" + best_cs.dr + ",width=" + image.width + ",height=" + image.height + "public_errand" + crlt);
        Log.d("", "times=" + (endTime - startTime));
        return best_cs;
    }


    //输入360图像，查找最匹配的圆
    public CircleStruct findBestCircleFrom360Image(Mat src, Image image, final int contourline, final int crlt) {
        // 360 search keyed by an Image. The expected circle comes from image.lenParam.get(0) and
        // only the closest-radius pick is tracked. The acceptance threshold is half the resized
        // height, and no vertical clamp is applied.
        long startTime = System.currentTimeMillis();
        //轮廓列表，复位
        contours = new ArrayList<MatOfPoint>();
        //初始化圆
        CircleStruct sngOld_cs = new CircleStruct();
        //等比例目标缩放系数
        final float max_size = 640f;

        //等比例目标缩放系数，图像目标宽度为max_size
        float k = max_size / src.width();
        //获取输入圆坐标和半径
        sngOld_cs.cx = image.lenParam.get(0).centerx;
        sngOld_cs.cy = image.lenParam.get(0).centery;
        sngOld_cs.dr = image.lenParam.get(0).dr;
        //缩放后尺寸
        Size sz = new Size(src.width() * k, src.height() * k);
        //建立缩放图像矩阵
        Mat bef_cali_resize = new Mat(sz, src.type());
        //缩放
        Imgproc.resize(src, bef_cali_resize, sz);
        //释放图像矩阵
        src.release();

        //输入圆标定半径
        float radius = sngOld_cs.dr * k;
        //输入圆匹配范围
        float range = (float) Math.sqrt(2) * (crlt * k);
        //复制输入圆
        CircleStruct center_cs = new CircleStruct();
        center_cs.cx = sngOld_cs.cx * k;
        center_cs.cy = sngOld_cs.cy * k;
        center_cs.dr = sngOld_cs.dr * k;

        //获取检测图像高度
        height = bef_cali_resize.height();
        // 图像预处理
        // 灰度化
        Mat out = new Mat();
        //轮廓层级
        Mat hierarchy = new Mat();
        //转换为灰度图
        Imgproc.cvtColor(bef_cali_resize, out, Imgproc.COLOR_RGB2GRAY);
        //释放原图像矩阵
        bef_cali_resize.release();
        // 高斯模糊
        Imgproc.GaussianBlur(out, out, new Size(5, 5), 5);
        // 膨胀
        Mat sElement = new Mat();
        Imgproc.dilate(out, out, sElement);
        // 腐蚀
        sElement = new Mat();
        Imgproc.erode(out, out, sElement);
        // 边缘检测
        //lowThreshold：边缘检测第一阈值。
        //highThreshold：边缘检测第二阈值。
        Imgproc.Canny(out, out, 5, 50);
        //高斯滤波
        Imgproc.GaussianBlur(out, out, new Size(5, 5), 5);
        //计算轮廓线
        Imgproc.findContours(out, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_NONE);
        out.release();

        CircleStruct tmp_cs = new CircleStruct();
        double distance = 0;
        CircleStruct tmp_min_cs = tmp_cs;
        CircleStruct min_cs = new CircleStruct();

        float min_diff = 100000000;
        int mindiff = 0xffffffff;

        for (int i = 0; i < contours.size(); i++) {
            Point center = new Point();
            float[] temp = new float[1];
            MatOfPoint2f point2f = new MatOfPoint2f();
            contours.get(i).convertTo(point2f, CvType.CV_32FC2);

            Imgproc.minEnclosingCircle(point2f, center, temp);

            distance = Math.sqrt((center.x - center_cs.cx) * (center.x - center_cs.cx) + (center.y - center_cs.cy) * (center.y - center_cs.cy));

            if ((float) distance < range) {

                tmp_cs = fitContourCircle(i, contours.get(i));
                if (Math.abs(tmp_cs.dr - radius) < min_diff) {
                    min_diff = Math.abs(tmp_cs.dr - radius);
                    tmp_min_cs = tmp_cs;
                    Log.d("tmp_min_cs", "tmp_min_cs.cx =" + tmp_min_cs.cx / k + "tmp_min_cs.cy =" + tmp_min_cs.cy / k + ",tmp_min_cs.dr=" + tmp_min_cs.dr / k);
                    mindiff = i;
                }
            }
        }

        // Returns the lenParam circle unchanged when the edge image yields no contours.
        if (contours.size() == 0) {
            return sngOld_cs;
        }


        MatOfInt convexhull = new MatOfInt();
        if (mindiff != 0xffffffff) {
            Imgproc.convexHull(contours.get(mindiff), convexhull);

            int p = convexhull.size().height > convexhull.size().width ? (int) convexhull.size().height : (int) convexhull.size().width;
            Point contourPoints[] = toPointArray(contours.get(mindiff));
            Point hullPoints[] = new Point[p];

            for (int j = 0; j < p; j++) {

                hullPoints[j] = contourPoints[(int) convexhull.toArray()[j]];
            }

            min_cs = fitCircleLeastSquares(0, hullPoints);
        }

        // A refit radius above half the resized height is accepted. A hull of fewer than three
        // points yields radius 0 and so always takes the merge branch.
        if (min_cs.dr > height / 2) {
            min_cs.cx = min_cs.cx / k;
            min_cs.cy = min_cs.cy / k;
            min_cs.dr = min_cs.dr / k;
        } else {
            Log.d("best_cs init", "best_cs.cx =" + sngOld_cs.cx + "best_cs.cy =" + sngOld_cs.cy + ",best_cs.dr=" + sngOld_cs.dr + ",width=" + image.width + ",height=" + image.height);
            min_cs.dr = min_cs.dr / k;
            min_cs.cx = min_cs.cx / k;
            min_cs.cy = min_cs.cy / k;

            // Merges as in the other searches: the fit is adopted only when both centre offsets
            // are below crlt, and the radius reverts to the lenParam radius when off by more than
            // crlt.
            float save_sngOld_dr = sngOld_cs.dr;
            if (Math.abs(min_cs.cx - sngOld_cs.cx) < crlt && Math.abs(min_cs.cy - sngOld_cs.cy) < crlt)
                sngOld_cs = min_cs;
            if (Math.abs(save_sngOld_dr - sngOld_cs.dr) > crlt)
                sngOld_cs.dr = save_sngOld_dr;
            min_cs = sngOld_cs;


        }

        // This search returns without clamping the radius to the image bounds.
        CircleStruct best_cs = min_cs;
        hierarchy.release();
        contours.removeAll(contours);
        long endTime = System.currentTimeMillis();    //获取结束时间

        Log.d("best_cs", "best_cs.cx =" + best_cs.cx + "best_cs.cy =" + best_cs.cy + ",best_cs.dr=" + best_cs.dr + ",width=" + image.width + ",height=" + image.height + "public_errand" + crlt);
        Log.d("", "times=" + (endTime - startTime));
        return best_cs;
    }

    /**
     * Returns the contour's points in contour order, which is the order the indices from
     * convexHull refer to.
     */
    private Point[] toPointArray(MatOfPoint m) {
        return m.toArray();
    }

    /**
     * Strokes a circle outline of lineWidth pixels at (x, y) on the bitmap. A mutable source is
     * drawn on in place; an immutable one is copied to ARGB_8888 first. Returns the bitmap drawn on.
     */
    public static Bitmap drawCircle(Bitmap source, float x, float y, float radius,
                                  int lineWidth, int lineColor) {
        Bitmap bitmap = source;
        if (!bitmap.isMutable()) {
            bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);
        // Coordinates are in the bitmap's own pixels, the same units the find methods return.
        canvas.drawCircle(x, y, radius, linePaint);
        return bitmap;
    }

    //画点，返回画上点的位图
    public Bitmap drawPoint(Bitmap source, List<Point> point) {
        // Draws a red 8-pixel point at every list position. As in drawCircle, a mutable source is
        // changed in place and an immutable one is copied first.
        Bitmap bitmap = source;
        if (!bitmap.isMutable()) {
            bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(8);
        // OpenCV Point coordinates are doubles and are narrowed to float for Canvas.
        for (int i = 0; i < point.size(); i++) {
            canvas.drawPoint((float) point.get(i).x, (float) point.get(i).y, linePaint);
        }
        return bitmap;

    }

    /**
     * Only every fifth point is drawn, with a 3-pixel stroke, to keep dense contours readable.
     * Returns the bitmap drawn on.
     */
    public Bitmap drawPoint(Bitmap source, Point[] point) {
        Bitmap bitmap = source;
        if (!bitmap.isMutable()) {
            bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(3);
        // Stepping by 5 draws indices 0, 5, 10 and so on; a 12-point array draws points 0, 5 and
        // 10.
        for (int i = 0; i < point.length; i += 5) {
            canvas.drawPoint((float) point[i].x, (float) point[i].y, linePaint);
        }
        return bitmap;

    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into a subdirectory of external storage, naming it
     * imgName followed by the current time to the second. A second save with the same name within
     * one second overwrites the first.
     */
    public static void saveBitmap(Bitmap bitmap, String imgName) {
        //图片名字
        String fileName = imgName + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + ".jpg";
        try {
            File directory = new File(Environment.getExternalStorageDirectory(), "zz");

            if (!directory.exists()) {
                // The result of mkdirs is not checked; if it fails, the exception comes when the
                // file is created or opened.
                directory.mkdirs();
            }
            File file = new File(directory, fileName);
            // createNewFile returns false without error when the file already exists, and the
            // stream below then overwrites it.
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);//初始化输出流
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);//压缩bitmap到输出流中
            fos.flush();//刷新缓冲区
            fos.close();//关闭流
        } catch (Exception e) {
            // Any failure is printed and swallowed, so the caller gets no return value or
            // exception to check.
            e.printStackTrace();
        }

    }

    /**
     * Returns a sub-matrix for the rectangle at (x, y) of size width x height. It shares pixel
     * data with mat, so writes through it change mat, and a rectangle outside mat's bounds makes
     * OpenCV throw.
     */
    public static Mat GetRoi(Mat mat, int x, int y, int width, int height) {

        Rect rect = new Rect(x, y, width, height);
        return new Mat(mat, rect);
    }

}
