/*
 * Draws a bitmap texture across a flat grid whose texture coordinates are warped per vertex by
 * DistortiondataStruct, computed from the loaded Image. loadImage builds 80 rows of triangle strip
 * in normalised coordinates from -1 to 1, with each grid point giving a top and a bottom vertex.
 * setBitmap supplies the texture. drawFrame draws only after loadImage has filled uvBuffer.
 * release and the texture bind in drawFrame take the same object lock, so freeing and binding do
 * not interleave.
 */
package com.player.render;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.player.data.panoramas.Image;
import com.player.panoplayer.ViewMode;
import com.player.util.DistortiondataStruct;
import com.player.util.TextureES;

import java.nio.FloatBuffer;

public class TextureSphere extends BaseRenderer {

    final int rows=80;
    final int columns=160;
    int vertexCount;

    FloatBuffer vertexBuffer;
    FloatBuffer uvBuffer;


    public TextureES texture;

    DistortiondataStruct distortion;

    @Override
    public void loadImage(Image im) {
        image = im;
        distortion = new DistortiondataStruct(image);

        //position
        vertexCount=rows*(columns+1)*2;
        float[] vertex = new float[vertexCount*2];
        for (int k = 0; k < rows; k++) {
            for (int i = 0; i <= columns; i++) {
                float[] dvert = new float[4];

                // A row step of 0.025 over 80 rows spans y from 1 down to -1. A column step of
                // 0.0125 over 160 columns spans x from -1 to 1.
                dvert[1] = 1.0f - k * 0.025f;
                dvert[3] = 1.0f - (k + 1) * 0.025f;
                // every other row runs right to left so the triangle strip zigzags
                if (k % 2 == 0) {
                    dvert[0] = dvert[2] = i * 0.0125f - 1.0f;
                } else {
                    dvert[0] = dvert[2] = (columns - i) * 0.0125f - 1.0f;
                }

                // Each grid point holds four floats: the top x and y, then the bottom x and y.
                int index = (k * (columns + 1) + i) * 4;
                vertex[index] = dvert[0];
                vertex[index + 1] = dvert[1];
                vertex[index + 2] = dvert[2];
                vertex[index + 3] = dvert[3];
            }
        }

        vertexBuffer = toFloatBuffer(vertex);
        vertexCount=rows*(columns+1)*2;
        
        float[] uvs = new float[vertexCount*2];
        for(int k=0;k<rows;k++){
            for(int i=0;i<=columns;i++){
                PointF uv;

                float w=0;
                float h=0;
                if(k%2==0){w=i*0.0125f-1.0f;}else{w=(columns-i)*0.0125f-1.0f;}
                // The UV input rows run upward from -1 while the positions run downward from 1.
                // Row 0 pairs the input h = -1 with position y = 1.
                h=k*0.025f-1.0f;
                int cell=k*(columns+1)+i;
                uv=distortion.WidegetUV(w,h);
                uvs[cell*4]=uv.x;//TL
                uvs[cell*4+1]=uv.y;

                uv=distortion.WidegetUV(w,(k+1)*0.025f-1.0f);
                uvs[cell*4+2]=uv.x;//BL
                uvs[cell*4+3]=uv.y;
            }
        }
        uvBuffer = toFloatBuffer(uvs);
        loaded=true;
    }

    public void setBitmap(Bitmap bitmap){
        if(texture == null){
            texture = new TextureES();
        }
        texture.setPhoto(bitmap);
    }

    @Override
    public synchronized void release() {
        if(texture != null){
            texture.free();
        }
    }

    @Override
    protected void drawFrame(float[] M) {
        if (texture != null) {
            synchronized (this) {
                texture.bind();
            }
        }
        // Before loadImage, nothing is drawn, though a texture that is already set still gets
        // bound.
        if (uvBuffer == null)
            return;
        // The view mode is forced to wide angle on every frame.
        if (viewMode != ViewMode.VIEWMODEL_WIDE_ANGLE) {
            viewMode = ViewMode.VIEWMODEL_WIDE_ANGLE;
        }

        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glUniform1f(shaderParamHandle, shaderParam);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        // The MVP matrix is the model matrix multiplied by the caller's matrix M.
        Matrix.multiplyMM(mvpMatrix, 0, modelMatrix, 0, M, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);

        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT,
                false, 0, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT,
                false, 0, uvBuffer);
        // All rows are drawn as one strip; the zigzag order carries each row's end into the next
        // row.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
    }
}
