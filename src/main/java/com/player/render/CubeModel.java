/*
 * Builds the cube's vertices once per image in loadImage, each with a texture coordinate into the
 * matching sixth of the image, and draws them as plain triangles in drawFrame. applyModelRotation
 * adds the 90-degree turn about y that the stored points were turned back from. In the plane view
 * mode, drawing is left to BaseRenderer.
 */
package com.player.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.player.data.panoramas.Image;
import com.player.panoplayer.ViewMode;

/**
 * A cube around the camera for a cube image: one image holding six square faces side by side in
 * the order front, right, back, left, up, down. Front is the view at hlookat 0, right at 90. Like
 * the other models it is turned by 90 degrees about y when drawn, so its points are kept turned
 * back by as much.
 */
public class CubeModel extends BaseRenderer {
    /**
     * Per face: the corner at u=0, v=0, then the steps along u and along v (x, y, z each).
     */
    private static final float[][] FACES = {
            {-1, 1, -1, 1, 0, 0, 0, -1, 0},   // front, z = -1
            {1, 1, -1, 0, 0, 1, 0, -1, 0},    // right, x = 1
            {1, 1, 1, -1, 0, 0, 0, -1, 0},    // back, z = 1
            {-1, 1, 1, 0, 0, -1, 0, -1, 0},   // left, x = -1
            {-1, 1, 1, 1, 0, 0, 0, 0, -1},    // up, y = 1
            {-1, -1, -1, 1, 0, 0, 0, 0, 1},   // down, y = -1
    };

    @Override
    public void loadImage(Image image) {
        setImage(image);
        // Six faces, two triangles each, three corners each: 36 vertices.
        vertexCount = FACES.length * 6;
        float[] positions = new float[vertexCount * 3];
        float[] texCoords = new float[vertexCount * 2];
        // Two triangles per face, corners in the order (0,0) (1,0) (0,1) (0,1) (1,0) (1,1).
        float[][] corners = {{0, 0}, {1, 0}, {0, 1}, {0, 1}, {1, 0}, {1, 1}};
        int p = 0;
        int t = 0;
        for (int f = 0; f < FACES.length; f++) {
            float[] face = FACES[f];
            for (float[] c : corners) {
                // The cube spans -1 to 1, so a face's unit steps are taken twice.
                float u = c[0] * 2;
                float v = c[1] * 2;
                float x = face[0] + u * face[3] + v * face[6];
                float y = face[1] + u * face[4] + v * face[7];
                float z = face[2] + u * face[5] + v * face[8];
                // Turns the point back by 90 degrees about y: the front face's corner at u=1, v=1
                // is (1, -1, -1) and is stored as (1, -1, 1), and the +90 turn in
                // applyModelRotation brings it back.
                positions[p++] = -z;
                positions[p++] = y;
                positions[p++] = x;
                // Face f takes the strip from f/6 to (f+1)/6 across the image; for example, the
                // right face's corner at u=1 lands at 2/6.
                texCoords[t++] = (f + c[0]) / FACES.length;
                texCoords[t++] = c[1];
            }
        }
        positionBuffer = toFloatBuffer(positions);
        texCoordBuffer = toFloatBuffer(texCoords);
        initialized = true;
    }

    @Override
    protected void applyModelRotation(float[] modelMatrix) {
        Matrix.rotateM(modelMatrix, 0, 90f, 0f, 1f, 0f);
    }

    @Override
    protected void drawFrame(float[] vpMatrix) {
        if (viewMode.equals(ViewMode.VIEWMODE_PLANE)) {
            super.drawFrame(vpMatrix);
            return;
        }
        // Nothing is drawn until an image has been loaded.
        if (texCoordBuffer == null) return;
        // Without a texture the cube is still drawn, with whatever texture is bound.
        if (texture != null) {
            texture.bind();
        }
        GLES20.glUniform1f(isYuvHandle, 0.0f);
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        Matrix.multiplyMM(mvpMatrix, 0, modelMatrix, 0, vpMatrix, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, positionBuffer);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
    }
}
