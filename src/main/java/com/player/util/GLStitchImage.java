/*
 * Unwraps two fisheye frames into equirectangular panoramas through GLProjectiveImage, the second
 * turned half a turn, and merges them into one 2:1 image. Both projections are brought to one
 * size, then copied into int arrays and recycled. The result takes the left projection in the
 * middle half of the width and the right one in the outer quarters, cross-fading them in narrow
 * bands around the seams at one quarter and three quarters.
 */
package com.player.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;

import com.player.data.panoramas.Image;
import com.player.data.panoramas.LenParam;

public class GLStitchImage {
	public Bitmap stitchPanoImage(Bitmap left_bitmap, Bitmap right_bitmap) {

		long start = System.currentTimeMillis();

		GLProjectiveImage glProjectiveImage = new GLProjectiveImage();
		Image leftImage = new Image();
		leftImage.width = left_bitmap.getWidth();
		leftImage.height = left_bitmap.getHeight();
		// Each lens is described with a 183 degree field and a circle centred in the frame whose
		// radius is half the frame height.
		leftImage.degree = 183;
		LenParam leftLenparam = new LenParam();
		leftLenparam.centerx = leftImage.width / 2;
		leftLenparam.centery = leftImage.height / 2;
		leftLenparam.dr = leftImage.height / 2;
		leftLenparam.yaw = 0;
		leftLenparam.pitch = 0;
		leftLenparam.roll = 0;

		leftImage.lenParam.add(leftLenparam);

		left_bitmap = glProjectiveImage.convertFisheyeToPanoByRotaion(
				left_bitmap, leftImage);

		Image rightImage = new Image();

		rightImage.width = right_bitmap.getWidth();
		rightImage.height = right_bitmap.getHeight();
		rightImage.degree = leftImage.degree;

		LenParam rightLenparam = new LenParam();

		rightLenparam.centerx = rightImage.width / 2;
		rightLenparam.centery = rightImage.height / 2;
		rightLenparam.dr = rightImage.height / 2;
		// A yaw of pi turns the second lens backward, so its content falls in the outer quarters
		// that are taken from it below.
		rightLenparam.yaw = (float) (Math.PI);
		rightLenparam.pitch = 0;
		rightLenparam.roll = 0;

		rightImage.lenParam.add(rightLenparam);

		right_bitmap = glProjectiveImage.convertFisheyeToPanoByRotaion(
				right_bitmap, rightImage);

		// Only widths are compared; the wider projection is scaled to the narrower one's width and
		// height.
		if (left_bitmap.getWidth() < right_bitmap.getWidth()) {
			right_bitmap = resizeBitmap(right_bitmap, left_bitmap.getWidth(),
					left_bitmap.getHeight());
		} else if (left_bitmap.getWidth() > right_bitmap.getWidth()) {
			left_bitmap = resizeBitmap(left_bitmap, right_bitmap.getWidth(),
					right_bitmap.getHeight());
		}

		int imageW = left_bitmap.getWidth();
		// Buffers are read with stride imageW for imageH rows, so each projection must be imageW
		// wide and at least imageW/2 tall.
		int imageH = imageW / 2;

		int left_bitmap_buf[] = new int[left_bitmap.getWidth()
				* left_bitmap.getHeight()];
		left_bitmap.getPixels(left_bitmap_buf, 0, left_bitmap.getWidth(),
				0, 0, left_bitmap.getWidth(), left_bitmap.getHeight());
		// The projected bitmaps are recycled as soon as their pixels are copied, so only the int
		// buffers are used from here on.
		left_bitmap.recycle();

		int right_bitmap_buf[] = new int[right_bitmap.getWidth()
				* right_bitmap.getHeight()];
		right_bitmap.getPixels(right_bitmap_buf, 0, right_bitmap.getWidth(),
				0, 0, right_bitmap.getWidth(), right_bitmap.getHeight());
		right_bitmap.recycle();

		int destBuf[] = new int[imageW * imageH];
		// Seam half-width of 1.5 degrees of the height: imageW 2048 gives imageH 1024 and
		// 1.5*1024/180 = 8.53, truncated to 8, so the bands are columns 504 to 520 and 1528 to
		// 1544.
		int blendingWidth = (int) ((float) 3 / 2 * imageH / 180);

		for (int i = 0; i < imageW; i++) {
			for (int j = 0; j < imageH; j++) {
				if ((i <= imageW * 1 / 4 + blendingWidth && i >= imageW * 1 / 4
						- blendingWidth)
						|| (i <= imageW * 3 / 4 + blendingWidth && i >= imageW
								* 3 / 4 - blendingWidth)) {

					// blend across the seams at 1/4 and 3/4 of the width
					int tempX = i - (imageW * 1 / 4 - blendingWidth);
					if (i > imageH) {
						tempX = i - (imageW * 3 / 4 - blendingWidth);
					}
					// left_weight is the left image's share. At the first seam, column 504 gives 0
					// and 520 gives 1. At the three-quarter seam (i > imageH), the flip makes 1528
					// give 1 and 1544 give 0.
					float left_weight = tempX * 1.0f / (blendingWidth * 2);

					if (i > imageH) {
						left_weight = 1 - left_weight;
					}

					int R = (int) lerp(
							Color.red(right_bitmap_buf[i + j * imageW]),
							Color.red(left_bitmap_buf[i + j * imageW]),
							left_weight);

					int B = (int) lerp(
							Color.blue(right_bitmap_buf[i + j * imageW]),
							Color.blue(left_bitmap_buf[i + j * imageW]),
							left_weight);

					int G = (int) lerp(
							Color.green(right_bitmap_buf[i + j * imageW]),
							Color.green(left_bitmap_buf[i + j * imageW]),
							left_weight);

					destBuf[i + j * imageW] = Color.rgb(R, G, B);
				} else if (i >= imageW * 1 / 4 + blendingWidth
						&& i <= imageW * 3 / 4 - blendingWidth) {
					destBuf[i + j * imageW] = left_bitmap_buf[i + j * imageW];
				} else {
					destBuf[i + j * imageW] = right_bitmap_buf[i + j * imageW];
				}
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(imageW, imageH,
				Bitmap.Config.RGB_565);

		bitmap.setPixels(destBuf, 0, imageW, 0, 0, imageW, imageH);

		long end = System.currentTimeMillis();

		Log.e("convertPanoUIImageByRotaion", "end-start=" + (end - start));
		return bitmap;
	}

	/**
	 * Stretches the whole source into a new RGB_565 bitmap; the source is not recycled here.
	 */
	private Bitmap resizeBitmap(Bitmap src, int newWidth, int newHeight) {
		Bitmap result = Bitmap.createBitmap(newWidth, newHeight,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(result);
		Rect srcRect = new Rect(0, 0, src.getWidth(), src.getHeight());
		Rect dstRect = new Rect(0, 0, newWidth, newHeight);
		canvas.drawBitmap(src, srcRect, dstRect, null);
		return result;
	}

	private float lerp(int a, int b, float t) {
		return (1 - t) * a + t * b;
	}
}
