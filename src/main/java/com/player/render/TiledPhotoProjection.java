/*
 * Shows a partial panorama by cutting its bitmap into vertical tiles, each uploaded as its own
 * texture, and placing each tile on a sphere patch found from rectdata. setPhoto2 creates the
 * tiles and the tileVertexBuffers array, and loadImage builds geometry only once that array
 * exists, so setPhoto2 has to run first. All tiles share one texture-coordinate grid, because each
 * tile covers its own texture from 0 to 1. drawFrame draws plane and flat-line views as one quad
 * with the whole bitmap, and otherwise draws every bound tile on the sphere.
 */
package com.player.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.player.listener.SphereMath;
import com.player.data.panoramas.Image;
import com.player.panoplayer.ViewMode;
import com.player.util.PLImage;
import com.player.util.PLMath;
import com.player.util.TextureES;

import java.nio.FloatBuffer;
import java.text.ParseException;

import org.opencv.core.Rect;

public class TiledPhotoProjection extends BaseRenderer {

    final int segments = 20;
    /**
     * Largest angle in radians, about 9 degrees, between grid lines. loadImage rounds step counts
     * up, so the real steps never exceed it.
     */
    final float angleStep2 = 0.15707964f;
    /**
     * One texture per vertical strip of the bitmap, with index n matching tileVertexBuffers[n].
     */
    public TextureES[] tiles;
    FloatBuffer[] tileVertexBuffers;
    /**
     * Vertices per tile strip, which is two per column across xcount + 1 columns and ycount rows.
     */
    int vertexCount3;

    /**
     * Number of tiles, taken as ceil(width / height) of the last bitmap given to setPhoto2.
     */
    int tileCount = 0;
    private static float PI = 3.1415927f;

    public TiledPhotoProjection() {
        super();
    }

    @Override
    public void loadImage(Image img) {

        super.loadImage(img);
        // Old geometry is cleared first, so if rectdata is missing or cannot be parsed, drawFrame
        // finds texCoordBuffer null and draws no sphere.
        texCoordBuffer = null;
        if (tileVertexBuffers == null)
            return;
        for (int i = 0; i < tileVertexBuffers.length; i++) {
            tileVertexBuffers[i] = null;
        }
        positionBuffer = null;

        Rect r = new Rect();
        // rectdata is "x,y,width,height", the position of the photo inside a full panorama; a
        // parse failure builds nothing.
        if (image.rectdata != null && !image.rectdata.equals("")) {
            try {
                String[] s = image.rectdata.split(",");
                r = new Rect(PLMath.string2Int(s[0]), PLMath.string2Int(s[1]), PLMath.string2Int(s[2]), PLMath.string2Int(s[3]));
            } catch (ParseException e) {
                return;
            }

            // These give the photo's angular size: its share of the panorama width times 2π, and
            // its share of the height times π. For example, width 4000 in an 8000-wide panorama
            // spans π.
            float degreex = image.width * PI * 2.0f / r.width;
            float degreey = PI * image.height / r.height;

            // Each tile spans degreex / tileCount, split into the fewest steps no larger than
            // angleStep2. For example, a 1.0 rad tile gives ceil(6.37) = 7 steps of about 0.143.
            float degreex2 = degreex / tileCount;
            int xcount = (int) Math.ceil(degreex2 / angleStep2);
            int ycount = (int) Math.ceil(degreey / angleStep2);

            float xstep = degreex2 / xcount;
            float ystep = degreey / ycount;

            float[] texBuffer = new float[(xcount + 1) * ycount * 2 * 2];
            vertexCount3 = (xcount + 1) * ycount * 2;
            boolean forward = true;
            // Odd rows reverse u so that rows join as one serpentine strip, and v goes from l to l
            // + 1/ycount within each pair.
            for (int i = 0; i < ycount; i++) {
                for (int k = 0; k <= xcount; k++) {
                    int s = (k + i * (xcount + 1)) * 2;
                    float l = 1.0f * i / ycount;
                    float b = 1.0f * (k) / xcount;
                    if (!forward) {
                        b = 1 - b;
                    }

                    texBuffer[s * 2 + 1] = l;
                    texBuffer[s * 2 + 3] = l + 1.0f / ycount;
                    texBuffer[s * 2 + 2] = b;
                    texBuffer[s * 2] = b;
                }
                forward = !forward;
            }

            texCoordBuffer = toFloatBuffer(texBuffer);
            // y0 is the latitude of the photo's top edge: π/2 at r.y 0, dropping by π over the
            // panorama height.
            float y0 = (float) (Math.PI / 2.0 - Math.PI * r.y / r.height);
            float[] b;
            for (int n = 0; n < tileCount; n++) {
                b = new float[vertexCount3 * 3];
                // x0 is the starting longitude of tile n: the photo's offset, plus n tile widths,
                // plus a fixed π/2.
                float x0 = (float) (Math.PI * r.x * 2 / r.width + n * degreex / tileCount + Math.PI / 2.0);
                boolean tileForward = true;
                for (int i = 0; i < ycount; i++) {
                    for (int j = 0; j <= xcount; j++) {
                        float[][] m = new float[2][2];
                        float y1 = -i * ystep + y0;
                        float m0;
                        // Reversed rows walk longitude back from the tile's far edge, matching the
                        // reversed u in texBuffer.
                        if (tileForward) {
                            m0 = j * xstep + x0;
                        } else {
                            m0 = degreex2 + x0 - (j) * xstep;
                        }
                        m[0][1] = y1;
                        m[1][1] = y1 - ystep;
                        m[0][0] = m0;
                        m[1][0] = m0;

                        // Each grid point emits two vertices of three floats, at y1 and y1 -
                        // ystep. SphereMath.toCartesian turns each (m0, y) pair into x, y and z.
                        int s2 = (i * (xcount + 1) + j) * 2 * 3;
                        for (int p = 0; p < 2; p++) {
                            float[] f = SphereMath.toCartesian(m[p]);
                            b[s2] = f[0];
                            b[s2 + 1] = f[1];
                            b[s2 + 2] = f[2];
                            s2 += 3;
                        }

                    }
                    tileForward = !tileForward;
                }
                tileVertexBuffers[n] = toFloatBuffer(b);
            }
        }

    }

    @Override
    public synchronized void release() {
        super.release();
        freeTiles();
    }

    private void freeTiles() {
        if (tiles != null) {
            for (TextureES tile : tiles) {
                tile.free();
            }
        }
    }

    @Override
    public boolean setPhoto2(Bitmap mBitmap) {
        // The previous photo's tile textures are freed before the new tiles replace them.
        freeTiles();
        // For example, a 4000 x 1000 bitmap gives 4 tiles that are each 1000 pixels wide.
        tileCount = (int) (Math.ceil(1.00f * mBitmap.getWidth() / mBitmap.getHeight()));
        tiles = new TextureES[tileCount];
        tileVertexBuffers = new FloatBuffer[tileCount];

        // For 4000 x 1000 with 4 tiles, the doubling below stops at 1024, the first size where 4 *
        // size ≥ 4000 and size ≥ 1000.
        int tileMaxsize = 16;
        int tilelen = mBitmap.getWidth() / tileCount;
        // smallest power of two (up to 2048) that fits all tiles
        while (tileCount * tileMaxsize < mBitmap.getWidth() || tileMaxsize < mBitmap.getHeight()) {
            if (tileMaxsize >= 2048)
                break;
            tileMaxsize *= 2;
        }

        for (int n = 0; n < tileCount; n++) {
            tiles[n] = new TextureES();

            // A new PLImage wraps the full bitmap for each crop, and tile n covers columns tilelen
            // * n up to tilelen * (n + 1).
            PLImage image = new PLImage(mBitmap);
            Bitmap tileBitmap = image.crop(tilelen * n, 0, tilelen, mBitmap.getHeight()).getBitmap();

            tiles[n].setPhoto(tileBitmap, tileMaxsize);
        }

        // The whole bitmap is also kept in one texture for the plane and flat-line views, and
        // aspectRatio follows the full bitmap.
        if (texture == null) {
            texture = new TextureES();
        }

        aspectRatio = (float) mBitmap.getWidth() / mBitmap.getHeight();
        return texture.setPhoto(mBitmap);
    }

    @Override
    protected void drawFrame(float[] modelMatrix) {
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        // Combines the renderer's own modelMatrix with the passed matrix into mvpMatrix before any
        // mode draws.
        Matrix.multiplyMM(mvpMatrix, 0, this.modelMatrix, 0, modelMatrix, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
        // Plane view draws a 4-vertex quad with the whole bitmap, but only when buildPlaneGeometry
        // succeeds.
        if (viewMode.equals(ViewMode.VIEWMODE_PLANE)) {
            if (buildPlaneGeometry()) {
                if (texture != null) {
                    texture.bind();
                }
                GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, planePositionBuffer);
                GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, planeTexCoordBuffer);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            }
            return;
        }

        if (viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT)) {
                if (buildPlaneGeometry()) {
                    if (texture != null) {
                        texture.bind();
                    }

                }
                GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, planePositionBuffer);
                GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, planeTexCoordBuffer);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            return;
        }

        if (texCoordBuffer == null)
            return;

        // The shared texture coordinates are set once, and each tile then swaps only its texture
        // and its 3-component positions. A tile whose bind returns false is skipped.
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);

        for (int n = 0; n < tileCount; n++) {
            if (tiles[n].bind()) {
                GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, tileVertexBuffers[n]);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount3);
            }
        }
    }

    @Override
    protected void applyModelRotation(float modelMatrix[]) {
        float x = 0;
        float yy = 0;
        float z = 0;
        // Applies a fixed half turn about y, then the image's rx, ry and rz in that order.
        Matrix.rotateM(modelMatrix, 0, 180, 0, 1, 0);
        if (image != null) {
            x = image.rx;
            yy = image.ry;
            z = image.rz;
            Matrix.rotateM(modelMatrix, 0, x, 1, 0, 0);
            Matrix.rotateM(modelMatrix, 0, yy, 0, 1, 0);
            Matrix.rotateM(modelMatrix, 0, z, 0, 0, 1);
        }

    }
}
