/*
 * Fills texture coordinates for the sphere mesh from an image laid out as a regular grid, where
 * row i maps to v = i / rows and column k to u = k / columns. loadImage picks one of three
 * layouts: a cropped vertical band for DEVICE_482, the left and right image halves for front/back
 * view, or the whole image. Odd rows reverse u so that consecutive rows form one serpentine
 * triangle strip. drawFrame rebuilds the coordinates when the view mode changes and, in front/back
 * view, draws each half as its own strip.
 */
package com.player.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.player.data.panoramas.Image;
import com.player.panoplayer.ViewMode;

public class MeshProjection extends BaseRenderer {

    /**
     * Vertex count of each front/back buffer, which is two per column over half the latitude rows.
     */
    int vertexCountFB;

    public MeshProjection() {
        super();
    }

    @Override
    public void loadImage(Image img) {
        super.loadImage(img);
        if (image.device == Image.DEVICE_482) {
            // rate is the number of rows per whole texture height. For example, 32 latitude
            // segments and height 640 give 64, so each row steps 1/64 in v. Rows start from (640 -
            // 215) / 1280, about 0.33, and cover half the height.
            float rate = latitudeSegments * image.height * 1.0f / 320f;
            float[] texBuffer = new float[vertexCount * 2];
            boolean forward = true;
            for (int i = 0; i < latitudeSegments; i++) {
                for (int k = 0; k <= longitudeSegments; k++) {
                    // Each pair's first vertex takes floats s*2 and s*2+1, and its second takes
                    // s*2+2 and s*2+3. Both share u, and their v differs by one row step.
                    int s = i * (longitudeSegments + 1) * 2 + k * 2;
                    float x1 = 1.0f * i / rate + (image.height - 215) * 1f / (image.height * 2);
                    float x2 = 1.0f * k / longitudeSegments;
                    if (!forward)
                        x2 = 1 - x2;
                    texBuffer[s * 2 + 1] = x1;
                    texBuffer[s * 2 + 3] = x1 + 1.0f / rate;
                    texBuffer[s * 2 + 2] = x2;
                    texBuffer[s * 2] = x2;
                }
                forward = !forward;
            }
            texCoordBuffer = toFloatBuffer(texBuffer);
        } else if (viewMode.equals(ViewMode.VIEWMODE_FRONTBACK)) {
            // The front half uses u in 0..0.5 and the back half uses 0.5..1. For example, with 36
            // longitude segments, column 36 maps to 36 / 72 = 0.5.
            int rows = (int) (latitudeSegments * 0.5);
            vertexCountFB = ((rows * 2)) * (1 + longitudeSegments);
            float[] texBuffer2 = new float[vertexCountFB * 2];
            boolean forward = true;
            for (int i = 0; i < rows; i++) {
                for (int k = 0; k <= longitudeSegments; k++) {
                    int s = i * (longitudeSegments + 1) * 2 + k * 2;
                    float x1 = 1.0f * i / rows;
                    float x2 = (1.0f * k / (longitudeSegments * 2));
                    if (!forward) {
                        x2 = 0.5f - x2;
                    }
                    texBuffer2[s * 2 + 1] = x1;
                    texBuffer2[s * 2 + 3] = x1 + 1.0f / rows;
                    texBuffer2[s * 2 + 2] = x2;
                    texBuffer2[s * 2] = x2;
                }
                forward = !forward;
            }
            texCoordBuffer = toFloatBuffer(texBuffer2);
            float[] texBuffer = new float[vertexCountFB * 2];
            // forward restarts, so the back half begins at u = 0.5 and runs to 1, then back to 0.5
            // on the next row.
            forward = true;
            for (int i = 0; i < rows; i++) {
                for (int k = 0; k <= longitudeSegments; k++) {
                    int s = i * (longitudeSegments + 1) * 2 + k * 2;
                    float x1 = 1.0f * i / rows;
                    float x2 = (1.0f * k / (longitudeSegments * 2));
                    if (forward) {
                        x2 = 0.5f + x2;
                    } else {
                        x2 = 1f - x2;
                    }
                    texBuffer[s * 2 + 1] = x1;
                    texBuffer[s * 2 + 3] = x1 + 1.0f / rows;
                    texBuffer[s * 2 + 2] = x2;
                    texBuffer[s * 2] = x2;
                }
                forward = !forward;
            }
            spareBuffer = toFloatBuffer(texBuffer);
            return;

        } else {
            float[] texBuffer = new float[vertexCount * 2];
            boolean forward = true;
            for (int i = 0; i < latitudeSegments; i++) {
                for (int k = 0; k <= longitudeSegments; k++) {
                    int s = i * (longitudeSegments + 1) * 2 + k * 2;
                    float x1 = 1.0f * i / latitudeSegments;
                    float x2 = 1.0f * k / longitudeSegments;
                    if (!forward)
                        x2 = 1 - x2;
                    texBuffer[s * 2 + 1] = x1;
                    texBuffer[s * 2 + 3] = x1 + 1.0f / latitudeSegments;
                    texBuffer[s * 2 + 2] = x2;
                    texBuffer[s * 2] = x2;
                }

                forward = !forward;
            }
            texCoordBuffer = toFloatBuffer(texBuffer);
        }
    }

    @Override
    protected void applyModelRotation(float modelMatrix[]) {
        // Applies a fixed 90-degree turn about y, then rx, ry and rz in that order, each
        // multiplied on the right.
        Matrix.rotateM(modelMatrix, 0, 90f, 0f, 1f, 0f);

        if (image == null)
            return;

        Matrix.rotateM(modelMatrix, 0, image.rx, 1f, 0f, 0f);
        Matrix.rotateM(modelMatrix, 0, image.ry, 0f, 1f, 0f);
        Matrix.rotateM(modelMatrix, 0, image.rz, 0f, 0f, 1f);
    }

    @Override
    protected void drawFrame(float[] modelMatrix) {
        // rebuild the texture coordinates when the view mode changed
        if (!viewMode.equals(lastViewMode) && !viewMode.equals(ViewMode.VIEWMODE_PLANE) && image != null) {
            loadImage(image);
            lastViewMode = viewMode;
        }
        super.drawFrame(modelMatrix);
        // Front/back view draws halfVertexCount vertices twice, pairing texCoordBuffer with
        // positionBuffer and spareBuffer with backPositionBuffer. It draws nothing extra until
        // both coordinate buffers exist.
        if (viewMode.equals(ViewMode.VIEWMODE_FRONTBACK)) {
            if (texCoordBuffer == null)
                return;
            if (spareBuffer == null)
                return;

            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, halfVertexCount);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, spareBuffer);
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, backPositionBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, halfVertexCount);
        }
    }
}
