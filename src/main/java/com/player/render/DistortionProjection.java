/*
 * Builds triangle-strip texture coordinates that sample a fisheye image through its distortion
 * correction, for the sphere mesh set up by BaseRenderer. loadImage first rescales the first
 * LenParam to the loaded image size and wraps the image in DistortiondataStruct. It then measures
 * how far the corrected rim lies from the lens centre and fills one of three layouts. These are a
 * sphere-to-lens projection for the flat line view at rz -90, two half-circle buffers for
 * front/back view, or one full radial grid. drawFrame renders the front/back case as two strips,
 * pairing the front coordinates with positionBuffer and the spare coordinates with
 * backPositionBuffer.
 */
package com.player.render;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.player.listener.Vector3;
import com.player.data.panoramas.Image;
import com.player.data.panoramas.LenParam;
import com.player.panoplayer.ViewMode;
import com.player.util.DLog;
import com.player.util.DistortiondataStruct;
import com.player.util.SphereUtil;

import org.opencv.core.Point;

public class DistortionProjection extends BaseRenderer {

	/**
	 * vertexCount2 holds the vertex count of each front/back buffer, which is two per ring step
	 * across longitudeSegments + 1 columns.
	 */
	int sphereRows, vertexCount2;
	/**
	 * Grid helper that projectSphereToView uses to turn a (column, row) index into a direction in
	 * dx, dy and dz.
	 */
	SphereUtil sphere;

	private static final String TAG = DistortionProjection.class.getSimpleName();
	
	/**
	 * Created in loadImage after the lens values are rescaled, and used by every toImagePoint
	 * call.
	 */
	DistortiondataStruct distortionData;
	Vector3 tmpVec = new Vector3();

	public DistortionProjection() {
		super();
		sphere = new SphereUtil(longitudeSegments, latitudeSegments);
	}

	@Override
	public void loadImage(Image img) {
		super.loadImage(img);

		// Without lens data there is no centre or radius to build from, so the renderer stays
		// uninitialized.
		if (image.lenParam.isEmpty()) {
			DLog.w(TAG, "标注信息未获取到,初始化失败  !!!");
			initialized = false;
			return;
		}

		// Lens values are stored for the original image, and scaling by the width ratio moves them
		// into loaded pixels. For example, width 2000 over originwidth 4000 gives 0.5, so dr 1500
		// becomes 750. The LenParam is changed in place.
		if (img.originwidth != 0) {
			double scalerate = img.width * 1.0 / img.originwidth;

			LenParam l = img.lenParam.get(0);
			l.dr = (int) (l.dr * scalerate);
			l.centerx = (int) (l.centerx * scalerate);
			l.centery = (int) (l.centery * scalerate);

		} else {
			DLog.w(TAG, "img.originwidth ==0 ， not scale   !!!");
		}
		projectionMode = 0;
		distortionData = new DistortiondataStruct(img);


		// rows counts the ring steps that cover the lens field of view. For example, degree 200
		// with 36 latitude segments gives ceil(20.0) = 20, and each row holds two vertices per
		// column.
		int rows = (int) Math.ceil(img.degree * latitudeSegments / 360.0f);// 在鱼眼切面上,图片实际覆盖区域占算出来的正切面上的比例
		vertexCount = ((rows * 2)) * (1 + longitudeSegments);

		// dstr becomes the radius in raw fisheye pixels whose corrected x lands on the rim column
		// rx. It stays 0 when the corrected centre already lies at or left of rx.
		float dmax = 0;
		int dstr = 0;
		int rx = image.lenParam.get(0).centerx - image.lenParam.get(0).dr;// 图片在fisheye图像中x=0的位置
		int x1 = image.lenParam.get(0).centerx;
		float xx = toImagePoint(x1, image.lenParam.get(0).centery).x;
		if (xx > rx) {
			// Walk left from the centre two pixels at a time until the corrected x is within 4
			// pixels of rx. Running past x = 0 falls back to the full lens radius.
			while (Math.abs(xx - rx) > 4  && x1 >=0 ) {
				x1-=2;
				xx = toImagePoint(x1, image.lenParam.get(0).centery).x;
			}
			if(x1<0) dstr = img.lenParam.get(0).dr;
			else	dstr = image.lenParam.get(0).centerx - x1;
		}

		Log.d("PanoPlayer", "dstr " + dstr + " : img.dr" + img.lenParam.get(0).dr);
		// For this device at rz -90, the measured value is replaced by the full lens radius and
		// isError is set to 1.
		if (image.rz == -90f && image.device == Image.DEVICE_SPHERE360) {
			dstr = img.lenParam.get(0).dr;
			isError = 1;
		}

		// degree * PI / 360 is half the field of view in radians, so dmax is the pixel radius
		// covered by one angleStep. For example, dstr 700 and degree 180 give dmax = 700 *
		// angleStep / (PI / 2).
		dmax = (float) (dstr * angleStep / (img.degree * Math.PI / 360.0));

		// The flat line view at rz -90 projects every sphere grid point onto the lens circle
		// instead of stepping rings, and fills all latitudeSegments rows.
		if(viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT) && (image.rz) == -90f){
			projectionMode = 1;
			float[] tex1 = new float[(longitudeSegments + 1) * latitudeSegments * 4];
			boolean forward = true;
			for (int i = 0; i < latitudeSegments; i++) {
				for (int k = 0; k <= longitudeSegments; k++) {
					// s counts vertices, and each row holds (longitudeSegments + 1) pairs. A
					// pair's two vertices take floats s*2 to s*2+3 as the (u, v) of row i and then
					// of row i + 1.
					int s = i * (longitudeSegments + 1) * 2 + k * 2;
					Point p1 = new Point(0, 0), p2 = new Point(0, 0);
					// Odd rows run right to left so that consecutive rows join as one serpentine
					// triangle strip.
					if (forward) {
						p1 = projectSphereToView(k, i, image);
						p2 = projectSphereToView(k, i + 1, image);
					} else {
						p1 = projectSphereToView(longitudeSegments - k, i, image);
						p2 = projectSphereToView(longitudeSegments - k, i + 1, image);
					}
					tex1[s * 2] = (float) (p1.x / image.width);
					tex1[s * 2 + 1] = (float) (p1.y / image.height);
					tex1[s * 2 + 2] = (float) (p2.x / image.width);
					tex1[s * 2 + 3]= (float) (p2.y / image.height);
				}
				forward = !forward;
			}

			texCoordBuffer = toFloatBuffer(tex1);
		}else if (viewMode.equals(ViewMode.VIEWMODE_FRONTBACK)) {

			// Front/back rings step a third wider than dmax (dmax / 0.75), except at rz -180,
			// where the plain dmax step is used.
			float dr2 = dmax / 0.75f;

			vertexCount2 = ((rows * 2)) * (1 + longitudeSegments);
			float[] texBuffer2 = new float[vertexCount2 * 2];
			boolean forward = true;
			// Only rows - 1 rings are filled, because each row reaches out to ring i + 1.
			for (int i = 0; i < rows - 1; i++) {
				if (image.rz == -180) {
					dr2 = dmax;
				}
				float m = dr2 * i;
				float m2 = m + dr2;
				for (int k = 0; k <= longitudeSegments; k++) {
					int s = i * (longitudeSegments + 1) * 2 + k * 2;
					// Halving angleStep sweeps only half the circle, from 0 to longitudeSegments *
					// angleStep / 2, for the front buffer.
					float l = (float) Math.sin(forward ? k * angleStep / 2f : (longitudeSegments - k) * angleStep / 2f);
					float b = (float) Math.cos(forward ? k * angleStep / 2f : (longitudeSegments - k) * angleStep / 2f);
					PointF p1 = toImagePoint(img.lenParam.get(0).centerx + l * m, img.lenParam.get(0).centery + b * m);
					PointF p2 = toImagePoint(img.lenParam.get(0).centerx + l * m2, img.lenParam.get(0).centery + b
							* m2);
					// At rz -180, each pair is written at the mirrored row and column, with the
					// outer point first.
					if (image.rz == -180) {
						s = (rows - 2 - i) * (longitudeSegments + 1) * 2 + (longitudeSegments - k) * 2;
						texBuffer2[s * 2] = p2.x / img.width;
						texBuffer2[s * 2 + 1] = p2.y / img.height;
						texBuffer2[s * 2 + 2] = p1.x / img.width;
						texBuffer2[s * 2 + 3] = p1.y / img.height;
					} else {
						texBuffer2[s * 2] = p1.x / img.width;
						texBuffer2[s * 2 + 1] = p1.y / img.height;
						texBuffer2[s * 2 + 2] = p2.x / img.width;
						texBuffer2[s * 2 + 3] = p2.y / img.height;
					}
				}
				forward = !forward;
			}
			texCoordBuffer = toFloatBuffer(texBuffer2);
			float[] texBuffer = new float[vertexCount2 * 2];
			// Flipping forward keeps the second half's strip direction continuous with how the first
			// loop left it.
			forward = !forward;
			for (int i = 0; i < rows - 1; i++) {
				float m = dr2 * i;
				float m2 = m + dr2;
				for (int k = 0; k <= longitudeSegments; k++) {
					int s = i * (longitudeSegments + 1) * 2 + k * 2;
					// Negated angles sweep the other half of the circle into the back buffer,
					// spareBuffer.
					float l = (float) Math.sin(forward ? -k * angleStep / 2f : (k - longitudeSegments) * angleStep / 2f);
					float b = (float) Math.cos(forward ? -k * angleStep / 2f : (k - longitudeSegments) * angleStep / 2f);
					PointF p1 = toImagePoint(img.lenParam.get(0).centerx + l * m, img.lenParam.get(0).centery + b * m);
					PointF p2 = toImagePoint(img.lenParam.get(0).centerx + l * m2, img.lenParam.get(0).centery + b
							* m2);
					if (image.rz == -180) {
						s = (rows - 2 - i) * (longitudeSegments + 1) * 2 + (longitudeSegments - k) * 2;
						texBuffer[s * 2] = p2.x / img.width;
						texBuffer[s * 2 + 1] = p2.y / img.height;
						texBuffer[s * 2 + 2] = p1.x / img.width;
						texBuffer[s * 2 + 3] = p1.y / img.height;
					} else {
						texBuffer[s * 2] = p1.x / img.width;
						texBuffer[s * 2 + 1] = p1.y / img.height;
						texBuffer[s * 2 + 2] = p2.x / img.width;
						texBuffer[s * 2 + 3] = p2.y / img.height;
					}
				}
				forward = !forward;
			}

			spareBuffer = toFloatBuffer(texBuffer);

			return;

		} else {
			float[] texBuffer = new float[vertexCount * 2];
			boolean forward = true;
			// In the default layout, rings have width dmax and column k sits at angle k *
			// angleStep around the full circle.
			for (int i = 0; i < rows - 1; i++) {
				float m = dmax * i;
				float m2 = m + dmax;
				for (int k = 0; k <= longitudeSegments; k++) {
					int s = i * (longitudeSegments + 1) * 2 + k * 2;
					float l = (float) Math.sin(forward ? k * angleStep : (longitudeSegments - k) * angleStep);
					float b = (float) Math.cos(forward ? k * angleStep : (longitudeSegments - k) * angleStep);
					PointF p1 = toImagePoint(img.lenParam.get(0).centerx + l * m, img.lenParam.get(0).centery + b * m);
					PointF p2 = toImagePoint(img.lenParam.get(0).centerx + l * m2, img.lenParam.get(0).centery + b
							* m2);
					// The flat line view at rz -180 stores rows and columns reversed, with the
					// outer point first.
					if (viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT) && (image.rz) == -180f) {
						s = (rows - 2 - i) * (longitudeSegments + 1) * 2 + (longitudeSegments - k) * 2;
						texBuffer[s * 2] = p2.x / img.width;
						texBuffer[s * 2 + 1] = p2.y / img.height;
						texBuffer[s * 2 + 2] = p1.x / img.width;
						texBuffer[s * 2 + 3] = p1.y / img.height;
					} else {
						texBuffer[s * 2] = p1.x / img.width;
						texBuffer[s * 2 + 1] = p1.y / img.height;
						texBuffer[s * 2 + 2] = p2.x / img.width;
						texBuffer[s * 2 + 3] = p2.y / img.height;
					}
				}
				forward = !forward;
			}

			texCoordBuffer = toFloatBuffer(texBuffer);
		}
	}


	/*
	 * 通过畸变数据把鱼眼图上的点映射到实际坐标
	 * */
	PointF toImagePoint(float x, float y) {
		return distortionData.getRealXY(x, y);
	}



	/*
	 * 单目鱼眼的平面视角 投影
	 * */
	private Point projectSphereToView(int i, int j, Image img) {
		sphere.cal_sphere_xyz(i, j);
		Vector3 src = new Vector3();
		src.x = sphere.dx;
		src.y = sphere.dy;
		src.z = sphere.dz;
		// sq is the distance from the y axis, so atan2(sq, y) is the angle from +y. Converting it
		// to degrees and dividing by half of img.degree gives a radius where 1 is the lens rim.
		double sq = src.x * src.x + src.z * src.z;
		sq = Math.sqrt(sq);
		float dr = (float) ((float) Math.atan2(sq, src.y) / Math.PI * 180) / (img.degree / 2.0f);
		// at is the azimuth around y, so x and py equal centre + radius * cos/sin(at) * lens
		// radius. For example, a normalized radius of 1 at azimuth 0 lands on centerx plus the
		// lens radius.
		float at = (float) Math.atan2(src.z, src.x);
		float x = (float) ((dr * Math.cos(at) + 1) * 0.5 * img.lenParam.get(0).dr * 2 + (image.lenParam.get(0).centerx - img.lenParam.get(0).dr));
		float py = (float) ((dr * Math.sin(at) + 1) * 0.5 * img.lenParam.get(0).dr * 2 + (image.lenParam.get(0).centery - img.lenParam.get(0).dr));

		// The lens values are already in loaded pixels: loadImage rescaled them.
		return new Point(x, py);
	}

	@Override
	protected void applyModelRotation(float modelMatrix[]) {
		// Applies a fixed 90-degree turn about y, then the image's rx, ry and rz. rotateM
		// multiplies on the right, so the order of these calls sets how the angles combine.
		Matrix.rotateM(modelMatrix, 0, 90f, 0f, 1f, 0f);

		if (image == null)
			return;

		Matrix.rotateM(modelMatrix, 0, image.rx, 1f, 0f, 0f);
		Matrix.rotateM(modelMatrix, 0, image.ry, 0f, 1f, 0f);
		Matrix.rotateM(modelMatrix, 0, image.rz, 0f, 0f, 1f);
	}

	@Override
	protected void drawFrame(float[] modelMatrix) {
		if (!viewMode.equals(lastViewMode)&& !viewMode.equals(ViewMode.VIEWMODE_PLANE)) {
			lastViewMode = viewMode;
		}
		super.drawFrame(modelMatrix);
		// Front/back view adds two strips of halfVertexCount vertices each after the base draw.
		// The front texture coordinates go on positionBuffer and the spare ones on
		// backPositionBuffer. Nothing extra is drawn until both coordinate buffers exist.
		if (viewMode.equals(ViewMode.VIEWMODE_FRONTBACK)) {
		    if(texCoordBuffer == null) return ;
		    if(spareBuffer == null ) return ;
		    
			GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
			GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, halfVertexCount);
			GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, spareBuffer);
			GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, backPositionBuffer);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, halfVertexCount);
		}
	}
}
