/*
 * Locates the circular picture of a fisheye lens in a frame, with drawing and saving helpers for
 * checking the result. The finders shrink the frame to 640 pixels wide, turn it into a blurred,
 * dilated and eroded grayscale edge map, and list its contours. Contours whose enclosing circle
 * lies near the expected centre from the first lens parameter are fitted with a least-squares
 * circle. The one whose radius is closest to the expected radius is refitted on its convex hull,
 * scaled back, and checked against the expected values, which replace it when it strays.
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
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Each finder call reassigns contours and height and empties the list at the end, so calls on one
 * instance must not overlap.
 */
public class GLUtils {

	// 存图片中找到的轮廓
	private List<MatOfPoint> contours;
	/**
	 * Height in pixels of the downscaled frame from the latest finder call; it limits candidate
	 * diameters and decides whether a fit is accepted as found.
	 */
	private int height = 0;

	List<Point> points = new ArrayList<Point>();

	private CircleStruct fitCircleFromContour(int index,
			MatOfPoint contour_points) {

		return fitCircle(index, contour_points.toArray());
	}

	// 点拟合圆
	private CircleStruct fitCircle(int index, Point[] points) {

		// Fits x²+y²+ax+by+c=0 by least squares and returns centre (-a/2, -b/2) and radius
		// sqrt(a²+b²-4c)/2. With fewer than three points it returns the circle as first set here.
		CircleStruct circle = new CircleStruct();

		circle.cx = 0;
		circle.cy = 0;
		circle.dr = 0;

		double X1, Y1, X2, Y2, X3, Y3, XY, X1Y2, X2Y1;
		int i;
		double N, C, D, E, G, H;
		double a, b, c;

		if (points.length < 3) {
			Log.d("", "Error: fit data number is less than 3!\n");
			return circle;
		}

		X1 = 0;
		Y1 = 0;
		X2 = 0;
		Y2 = 0;
		X3 = 0;
		Y3 = 0;
		XY = 0;
		X1Y2 = 0;
		X2Y1 = 0;

		// Sums of powers of x and y are all the fit needs, so the points are visited once.
		for (i = 0; i < points.length; i++) {
			X1 = X1 + points[i].x;
			Y1 = Y1 + points[i].y;

			X2 = X2 + points[i].x * points[i].x;
			Y2 = Y2 + points[i].y * points[i].y;

			X3 = X3 + points[i].x * points[i].x * points[i].x;
			Y3 = Y3 + points[i].y * points[i].y * points[i].y;

			XY = XY + points[i].x * points[i].y;

			X1Y2 = X1Y2 + points[i].x * points[i].y * points[i].y;
			X2Y1 = X2Y1 + points[i].x * points[i].x * points[i].y;
		}

		// 反解法
		N = points.length;
		// Worked example: (1,0), (0,1), (-1,0), (0,-1) give N 4, X2 and Y2 2 and every other sum
		// 0. So C and G are 8, D, E and H are 0, a and b are 0, c is -1, and the radius is
		// sqrt(4)/2 = 1 about (0,0).
		C = N * X2 - X1 * X1;
		D = XY * N - X1 * Y1;
		E = X3 * N + X1Y2 * N - (X2 + Y2) * X1;
		G = N * Y2 - Y1 * Y1;
		H = X2Y1 * N + Y3 * N - (X2 + Y2) * Y1;

		// When all points are collinear, G*C equals D*D and the division gives infinite or NaN
		// values.
		a = (H * D - E * G) / (G * C - D * D);
		b = (H * C - E * D) / (D * D - G * C);
		c = -(X1 * a + Y1 * b + X2 + Y2) / N;

		/* compute the center coordinate and radius */
		circle.cx = (float) (a / -2.0);
		circle.cy = (float) (b / -2.0);
		circle.dr = (float) (Math.sqrt(a * a + b * b - c * 4.0) / 2.0);

		return circle;
	}

	/*
	 * 传入图片和圆心位置和半径误差范围返回最佳圆心和半径
	 */
	public CircleStruct findBestCircleFromImage(Bitmap bitmap, Image image,
			int thresh, int public_errand) {

		Mat mat = new Mat();
		Utils.bitmapToMat(bitmap, mat);

		// Utils.bitmapToMat yields an RGBA Mat. DEVICE_SPHERE360 images go to the variant with a
		// different acceptance rule and no vertical clamp.
		if (image.device == Image.DEVICE_SPHERE360) {
			return findBestCircleFrom360Image(mat, image, thresh, public_errand);
		} else {
			return findBestCircleFromImage(mat, image, thresh, public_errand);
		}
	}

	/*
	 * 传入图片和圆心位置和半径误差范围返回最佳圆心和半径
	 */
	public CircleStruct findBestCircleFromImage(Mat mat, Image image,
			int thresh, int public_errand) {

		long start = System.currentTimeMillis();
		contours = new ArrayList<MatOfPoint>();

		CircleStruct best_cs = new CircleStruct();

		// Scale to a 640-pixel-wide working copy: a 1920x1080 frame gives 1/3 and a 640x360 copy.
		// Centres and radii are multiplied by it here and divided by it before returning.
		final float rate = 640.0f / mat.width();
		best_cs.cx = image.lenParam.get(0).centerx;
		best_cs.cy = image.lenParam.get(0).centery;
		best_cs.dr = image.lenParam.get(0).dr;

		Size sz = new Size(mat.width() * rate, mat.height() * rate);

		Mat scale_mat = new Mat(sz, mat.type());

		Imgproc.resize(mat, scale_mat, sz);

		// The caller's Mat is released here, so it cannot be used after the call.
		mat.release();

		float rate_dr = best_cs.dr * rate;
		float rate_public_errand = public_errand * rate;

		CircleStruct rate_best_cs = new CircleStruct();

		rate_best_cs.cx = best_cs.cx * rate;
		rate_best_cs.cy = best_cs.cy * rate;
		rate_best_cs.dr = best_cs.dr * rate;

		height = scale_mat.height();

		Mat gray = new Mat();
		Mat hie = new Mat();

		Imgproc.cvtColor(scale_mat, gray, Imgproc.COLOR_RGB2GRAY);

		scale_mat.release();

		// 高斯降噪
		Imgproc.GaussianBlur(gray, gray, new Size(5, 5), 5);

		// 膨胀化
		Mat judge = new Mat();
		Imgproc.dilate(gray, gray, judge);

		// 腐蚀化
		Imgproc.erode(gray, gray, judge);

		// 边缘检测
		Imgproc.Canny(gray, gray, 5, 50);

		// 高斯降噪
		Imgproc.GaussianBlur(gray, gray, new Size(5, 5), 5);

		Imgproc.findContours(gray, contours, hie, Imgproc.RETR_LIST,
				Imgproc.CHAIN_APPROX_NONE);

		gray.release();

		CircleStruct min_cs = new CircleStruct();
		CircleStruct tmp_min_cs = new CircleStruct();
		float min_distance = 100000000f;
		float tmp_min_distance = 100000000f;
		// A candidate's enclosing-circle centre must lie within the diagonal of a public_errand
		// square around the expected centre. For example, public_errand 60 at rate 1/3 is 20
		// scaled pixels, giving a limit of about 28.3.
		float min_distance_calc = (float) (Math.sqrt(2) * rate_public_errand);
		int tmp_max_i = -1;
		int max_i = -1;
		for (int i = 0; i < contours.size(); i++) {

			Point[] center = new Point[1];

			float[] radius = new float[1];
			center[0] = new Point();

			MatOfPoint2f mat2f = new MatOfPoint2f();
			contours.get(i).convertTo(mat2f, CvType.CV_32FC2);

			Imgproc.minEnclosingCircle(mat2f, center[0], radius);
			float min_distance_cal = (float) Math
					.sqrt((center[0].x - rate_best_cs.cx)
							* (center[0].x - rate_best_cs.cx)
							+ (center[0].y - rate_best_cs.cy)
							* (center[0].y - rate_best_cs.cy));

			if (min_distance_cal < min_distance_calc) {

				CircleStruct cs = fitCircleFromContour(i, contours.get(i));

				// Two picks are kept: this one has the closest radius among all candidates, and
				// the one below also requires the diameter to be under the scaled height.
				if (Math.abs(cs.dr - rate_dr) < tmp_min_distance) {

					tmp_min_distance = Math.abs(cs.dr - rate_dr);

					Log.d("tmp_min_cs", "tmp_min_cs.cx =" + cs.cx / rate
							+ "tmp_min_cs.cy =" + cs.cy / rate + ",tmp_min_cs.dr="
							+ cs.dr / rate);

					tmp_min_cs = cs;
					tmp_max_i = i;
				}

				// 当前的直径小于图片的高度
				if (Math.abs(cs.dr - rate_dr) < min_distance
						&& cs.dr * 2 < height) {

					min_distance = Math.abs(cs.dr - rate_dr);

					Log.d("min_cs", "min_cs.cx =" + cs.cx / rate + "min_cs.cy ="
							+ cs.cy / rate + ",min_cs.dr=" + cs.dr / rate);

					min_cs = cs;
					max_i = i;
				}
			}
		}

		// With no contours at all, the expected circle is returned in full-size coordinates,
		// without the clamping below.
		if (contours.size() == 0) {
			return best_cs;
		}

		// A height-limited pick with radius under 5 scaled pixels gives way to the unrestricted
		// pick. Otherwise its index replaces tmp_max_i, so the hull refit uses the height-limited
		// contour.
		if (min_cs.dr < 5) {
			min_cs = tmp_min_cs;
		} else {
			tmp_max_i = max_i;
		}

		MatOfInt result = new MatOfInt();

		// 教正包围圆形时
		if (tmp_max_i != -1) {
			// 求最小包围凸点
			Imgproc.convexHull(contours.get(tmp_max_i), result);
			// convexHull returns indices into the contour, so they are mapped back to its points;
			// fitting the hull ignores inward dents of the edge.
			int[] hullPtsIdx = result.toArray();

			Point[] contour = contourPoints(contours.get(tmp_max_i));

			// 按上面计算的点集的索引得到对应的点集坐标
			Point[] hullPts = new Point[hullPtsIdx.length];
			for (int j = 0; j < hullPtsIdx.length; j++) {
				hullPts[j] = contour[hullPtsIdx[j]];
			}

			// 最小二乘拟合圆形
			min_cs = fitCircle(0, hullPts);
		}

		// A fit wider than a third of the scaled height (integer division, 120 for a 360-pixel
		// copy) is accepted as found.
		if (min_cs.dr > height / 3) {

			min_cs.cx = min_cs.cx / rate;
			min_cs.cy = min_cs.cy / rate;
			min_cs.dr = min_cs.dr / rate;

		} else {
			Log.d("best_cs init", "best_cs.cx =" + best_cs.cx
					+ "best_cs.cy =" + best_cs.cy + ",best_cs.dr="
					+ best_cs.dr + ",width=" + image.width + ",height="
					+ image.height);

			min_cs.dr = min_cs.dr / rate;
			min_cs.cx = min_cs.cx / rate;
			min_cs.cy = min_cs.cy / rate;

			// Otherwise the detected centre replaces the expected one only if both axes differ by
			// less than public_errand. The radius falls back to the expected one when it differs
			// by more than public_errand. best_cs and min_cs may then be one object.
			float temp_min_dr = best_cs.dr;
			if (Math.abs(min_cs.cx - best_cs.cx) < public_errand
					&& Math.abs(min_cs.cy - best_cs.cy) < public_errand) {
				best_cs = min_cs;
			}

			if (Math.abs(temp_min_dr - best_cs.dr) > public_errand) {
				best_cs.dr = temp_min_dr;
			}

			min_cs = best_cs;
		}

		// Keeps the circle inside the frame vertically: with image.height 1080, cy 540 and dr 600,
		// the first test sets dr to 540 and the second gives 1080-540 = 540.
		if (min_cs.cy - min_cs.dr <= 0) {
			min_cs.dr = min_cs.cy;
		}
		if (min_cs.cy + min_cs.dr >= image.height) {
			min_cs.dr = image.height - min_cs.cy;
		}

		hie.release();

		// Empties the shared list so the contours are not held until the next call.
		contours.removeAll(contours);

		long end = System.currentTimeMillis();

		Log.d("best_cs", "best_cs.cx =" + min_cs.cx + "best_cs.cy ="
				+ min_cs.cy + ",best_cs.dr=" + min_cs.dr + ",width="
				+ image.width + ",height=" + image.height + "public_errand"
				+ public_errand);
		Log.d("", "times=" + (end - start));

		return min_cs;
	}

	/*
	 * 传入图片和圆心位置和半径误差范围返回最佳圆心和半径
	 */
	public CircleStruct findBestCircleFrom360Image(Mat mat, Image image,
			int thresh, int public_errand) {
		long start = System.currentTimeMillis();
		contours = new ArrayList<MatOfPoint>();

		CircleStruct best_cs = new CircleStruct();

		final float rate = 640.0f / mat.width();
		best_cs.cx = image.lenParam.get(0).centerx;
		best_cs.cy = image.lenParam.get(0).centery;
		best_cs.dr = image.lenParam.get(0).dr;

		Size sz = new Size(mat.width() * rate, mat.height() * rate);

		Mat scale_mat = new Mat(sz, mat.type());

		Imgproc.resize(mat, scale_mat, sz);

		mat.release();

		float rate_dr = best_cs.dr * rate;
		float rate_public_errand = public_errand * rate;

		CircleStruct rate_best_cs = new CircleStruct();

		rate_best_cs.cx = best_cs.cx * rate;
		rate_best_cs.cy = best_cs.cy * rate;
		rate_best_cs.dr = best_cs.dr * rate;

		height = scale_mat.height();

		Mat gray = new Mat();
		Mat hie = new Mat();

		Imgproc.cvtColor(scale_mat, gray, Imgproc.COLOR_RGB2GRAY);

		scale_mat.release();

		// 高斯降噪
		Imgproc.GaussianBlur(gray, gray, new Size(5, 5), 5);

		// 膨胀化
		Mat judge = new Mat();
		Imgproc.dilate(gray, gray, judge);

		// 腐蚀化
		Imgproc.erode(gray, gray, judge);

		// 边缘检测
		Imgproc.Canny(gray, gray, 5, 50);

		// 高斯降噪
		Imgproc.GaussianBlur(gray, gray, new Size(5, 5), 5);

		Imgproc.findContours(gray, contours, hie, Imgproc.RETR_LIST,
				Imgproc.CHAIN_APPROX_NONE);

		gray.release();

		CircleStruct min_cs = new CircleStruct();

		float min_distance = 100000000f;

		float min_distance_calc = (float) (Math.sqrt(2) * rate_public_errand);
		int max_i = -1;
		for (int i = 0; i < contours.size(); i++) {

			Point[] center = new Point[1];

			float[] radius = new float[1];
			center[0] = new Point();

			MatOfPoint2f mat2f = new MatOfPoint2f();
			contours.get(i).convertTo(mat2f, CvType.CV_32FC2);

			Imgproc.minEnclosingCircle(mat2f, center[0], radius);
			float min_distance_cal = (float) Math
					.sqrt((center[0].x - rate_best_cs.cx)
							* (center[0].x - rate_best_cs.cx)
							+ (center[0].y - rate_best_cs.cy)
							* (center[0].y - rate_best_cs.cy));

			if (min_distance_cal < min_distance_calc) {

				CircleStruct cs = fitCircleFromContour(i, contours.get(i));

				// Unlike the other finder there is a single pick with no diameter limit, so the
				// closest radius wins even when the circle is taller than the frame.
				if (Math.abs(cs.dr - rate_dr) < min_distance) {

					min_distance = Math.abs(cs.dr - rate_dr);

					Log.d("tmp_min_cs", "tmp_min_cs.cx =" + cs.cx / rate
							+ "tmp_min_cs.cy =" + cs.cy / rate + ",tmp_min_cs.dr="
							+ cs.dr / rate);

					min_cs = cs;
					max_i = i;
				}
			}
		}

		if (contours.size() == 0) {
			return best_cs;
		}

		MatOfInt result = new MatOfInt();

		if (max_i != -1) {

			Imgproc.convexHull(contours.get(max_i), result);// 求最小包围凸点
			int[] hullPtsIdx = result.toArray();

			Point[] contour = contourPoints(contours.get(max_i));

			Point[] hullPts = new Point[hullPtsIdx.length];
			for (int j = 0; j < hullPtsIdx.length; j++) {
				hullPts[j] = contour[hullPtsIdx[j]];

			}

			// 最小二乘拟合圆形
			min_cs = fitCircle(0, hullPts);
		}

		// Here a fit must exceed half the scaled height (180 for a 360-pixel copy) to be accepted
		// as found.
		if (min_cs.dr > height / 2) {

			min_cs.cx = min_cs.cx / rate;
			min_cs.cy = min_cs.cy / rate;
			min_cs.dr = min_cs.dr / rate;

		} else {
			Log.d("best_cs init", "best_cs.cx =" + best_cs.cx
					+ "best_cs.cy =" + best_cs.cy + ",best_cs.dr="
					+ best_cs.dr + ",width=" + image.width + ",height="
					+ image.height);

			min_cs.dr = min_cs.dr / rate;
			min_cs.cx = min_cs.cx / rate;
			min_cs.cy = min_cs.cy / rate;

			float temp_min_dr = best_cs.dr;
			// The expected circle replaces the fit when either centre axis is off by public_errand
			// or more. The radius is restored to the expected one when it differs by more than
			// public_errand, and no vertical clamp follows.
			if (!(Math.abs(min_cs.cx - best_cs.cx) < public_errand)
					|| !(Math.abs(min_cs.cy - best_cs.cy) < public_errand)) {

				min_cs = best_cs;
			}

			if (Math.abs(temp_min_dr - min_cs.dr) > public_errand) {
				min_cs.dr = temp_min_dr;
			}

		}

		hie.release();

		contours.removeAll(contours);

		long end = System.currentTimeMillis();

		Log.d("best_cs", "best_cs.cx =" + min_cs.cx + "best_cs.cy ="
				+ min_cs.cy + ",best_cs.dr=" + min_cs.dr + ",width="
				+ image.width + ",height=" + image.height + "public_errand"
				+ public_errand);
		Log.d("", "times=" + (end - start));
		return min_cs;
	}

	private Point[] contourPoints(MatOfPoint contour) {
		return contour.toArray();
	}

	/**
	 * Draws a stroked, antialiased circle on the bitmap. An immutable bitmap is first copied to a
	 * mutable ARGB_8888 copy. Returns the bitmap drawn on.
	 */
	public static Bitmap drawCircle(Bitmap bitmap, float cx, float cy, float dr,
			int border_width, int border_color) {
		if (!bitmap.isMutable()) {
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}

		Canvas mCanvas = new Canvas(bitmap);
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setAntiAlias(true);
		p.setColor(border_color);
		p.setStrokeWidth(border_width);
		mCanvas.drawCircle(cx, cy, dr, p);
		return bitmap;
	}

	/**
	 * Marks each point with an 8-pixel red stroke. An immutable bitmap is first copied to a
	 * mutable ARGB_8888 one, so callers must use the returned bitmap.
	 */
	public Bitmap drawPoint(Bitmap bitmap, List<Point> points) {
		if (!bitmap.isMutable()) {
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}

		Canvas mCanvas = new Canvas(bitmap);
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setAntiAlias(true);
		p.setColor(Color.RED);
		p.setStrokeWidth((float) 8);

		for (int i = 0; i < points.size(); i++) {
			mCanvas.drawPoint((float) points.get(i).x, (float) points.get(i).y,
					p);
		}
		return bitmap;
	}

	public Bitmap drawPoint(Bitmap bitmap, Point[] points) {
		if (!bitmap.isMutable()) {
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}

		Canvas mCanvas = new Canvas(bitmap);
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setAntiAlias(true);
		p.setColor(Color.RED);
		p.setStrokeWidth(3);

		// Only every fifth point (indices 0, 5, 10 and so on) is drawn, with a 3-pixel stroke.
		for (int i = 0; i < points.length;) {
			mCanvas.drawPoint((float) points[i].x, (float) points[i].y, p);
			i = i + 5;
		}
		return bitmap;
	}

	/**
	 * Writes a JPEG at quality 90 into folder zz under external storage, named by the prefix plus
	 * a yyyy-MM-dd_HH-mm-ss timestamp, so saves within one second with one prefix overwrite each
	 * other. Exceptions are printed, not thrown.
	 */
	public static void saveBitmap(Bitmap bitmap, String filename) {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",
				Locale.US);

		Date date = new Date();

		String time = fmt.format(date);

		filename = filename + time + ".jpg";
		try {
			File file = new File(Environment.getExternalStorageDirectory(),
					"zz");
			if (!file.exists()) {
				file.mkdirs();
			}
			file = new File(file, filename);
			file.createNewFile();

			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 截取 mat 中的矩形区域
	 */
	public static Mat GetRoi(Mat mat, int xstart, int ystart, int width,
			int height) {
		// The rectangle must fit inside mat. The returned Mat views mat's data.
		org.opencv.core.Rect rect = new org.opencv.core.Rect(xstart, ystart,
				width, height); // create a rectangle
		return new Mat(mat, rect);
	}
}
