/*
 * Maps a dual-fisheye image onto a sphere and draws it with a shader that takes one
 * texture-coordinate set per lens. setImage walks the sphere grid, turns each vertex's direction
 * into a pixel position on lens 0 and on lens 1 through computeSpherePoint, and stores the results
 * as texCoordBuffer and rightTexCoords. drawFrame re-runs setImage when viewMode changes, then
 * draws in plane, flat, front/back or sphere form, choosing with the modetype and isright
 * uniforms. Position buffers, vertex counts and the texture are inherited fields, and init or
 * initNoSphere must link the program before the first draw.
 */
package com.player.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.player.data.panoramas.Image;
import com.player.listener.ShaderUtil;
import com.player.listener.Vector3;
import com.player.panoplayer.ViewMode;
import com.player.util.DistortiondataStruct;
import com.player.util.SphereUtil;

import java.nio.FloatBuffer;

import org.opencv.core.Point;

public class Real3DSphereModel extends BaseRenderer {
	
	/**
	 * rightFlag mirrors the isright uniform: 0 reads lens-0 coordinates through attribute A, 1
	 * reads lens-1 coordinates through attribute B. drawMode goes to modetype: 1 for sphere, 2 for
	 * flat and front/back, 3 for plane.
	 */
	int rightFlag = 0;
	int drawMode = 1;
    /**
     * These are handles to our texture data.
     */
    protected int texCoordAttr, texCoordBAttr, isRightUniform, modeTypeUniform;

    /**
     * Right texture buffer,
     */
    FloatBuffer rightTexCoords;
      
    /**
     * Rebuilt in setImage before any computeSpherePoint call, because those calls read it.
     */
    DistortiondataStruct distortionData;
    /**
     * Rotation axes for each lens's calibration angles: yaw about -z, pitch about -x, roll about
     * +y.
     */
    Vector3 yawAxis =new Vector3(0.0f,0.0f,-1.0f);
	Vector3 pitchAxis =new Vector3(-1.0f,0.0f,0.0f);
	Vector3 rollAxis =new Vector3(0.0f,1.0f,0.0f);
	Vector3 tempVector = new Vector3();
	float panoramaScale;
	float sphereScaleX;
	float sphereScaleY;
	SphereUtil sphere;
    
	public Real3DSphereModel() {
    	// Grid size comes from the inherited longitudeSegments and latitudeSegments.
    	this.sphere = new SphereUtil(longitudeSegments, latitudeSegments);
    }
	@Override
	public void setImage(Image image) {
		super.setImage(image);
		this.image=image;
    	// viewMode must be set before setImage, since the lines below dereference it.
    	distortionData= new DistortiondataStruct(this.image);
        
       
        // Each column 0..longitudeSegments contributes two vertices per row, one on row i and one
        // on row i+1. With 64 by 32 segments that is 65·32·2 = 4160 vertices.
        int numVertices = (longitudeSegments + 1) * latitudeSegments * 2;
        this.vertexCount = numVertices;
        float[] textureCoordinateData = null;
        float[] rightTextureCoordinateData = null;
        // Front/back builds only the first half of the rows, because each half is drawn separately
        // against its own position buffer.
        sphere.setHeight(viewMode.equals(ViewMode.VIEWMODE_FRONTBACK)?(int)(latitudeSegments * 0.5f):latitudeSegments);
        if(viewMode.equals(ViewMode.VIEWMODE_FRONTBACK)) {
        	this.texCoordBuffer = null;
            this.backTexCoordBuffer = null;
            
            textureCoordinateData = new float[halfVertexCount * 2];
            rightTextureCoordinateData = new float[halfVertexCount * 2];
        }else {
        	this.texCoordBuffer = null;
            this.backTexCoordBuffer = null;
            
            textureCoordinateData = new float[numVertices * 2];
            rightTextureCoordinateData = new float[numVertices * 2];
        }
        
        
        // Columns are walked left to right on even rows and right to left on odd rows. Texture
        // coordinates are read by index alongside the position buffer, so its vertex order must
        // match this pattern.
        boolean sphereFlip = true;
        int height=latitudeSegments;
        if(viewMode.equals(ViewMode.VIEWMODE_FRONTBACK))height=(int)(latitudeSegments * 0.5f);
        for (int i = 0; i < height; i++) {
            for (int j = 0; j <= longitudeSegments; j++) {
            	// Four floats per column, an (x, y) pair for each of the two vertices. With 64
            	// segments, row 1, column 2 starts at (65 + 2)·4 = 268.
            	int textureIndex = (i * ( longitudeSegments + 1) + j) * 4;
            	Point p1 =  new Point(0.0,0.0);
            	Point p2 =  new Point(0.0,0.0);
            	Point p3 =  new Point(0.0,0.0);
            	Point p4 =  new Point(0.0,0.0);
            	if(sphereFlip) {            		
            		//get point
            		p1 =computeSpherePoint(j,i,image,false); 						
					p2 =computeSpherePoint(j,i+1,image,false);
					
					p3 =computeSpherePoint(j,i,image,true);					
					p4 =computeSpherePoint(j,i+1,image,true);
            	}else {            		
            		p1 =computeSpherePoint(longitudeSegments-j,i,image,false); 						
					p2 =computeSpherePoint(longitudeSegments-j,i+1,image,false);
					
					p3 =computeSpherePoint(longitudeSegments-j,i,image,true);					
					p4 =computeSpherePoint(longitudeSegments-j,i+1,image,true);
            	}
            	// Pixel positions divided by the image size give texture coordinates. p1 and p2
            	// come from lens 0, p3 and p4 from lens 1.
            	textureCoordinateData[textureIndex + 0] =(float)( p1.x/image.width);
            	textureCoordinateData[textureIndex + 1] =(float)( p1.y/image.height);
            	textureCoordinateData[textureIndex + 2] =(float)( p2.x/image.width);
            	textureCoordinateData[textureIndex + 3] =(float)( p2.y/image.height);
				
            
            	rightTextureCoordinateData[textureIndex + 0]= (float)( p3.x/image.width);
            	rightTextureCoordinateData[textureIndex + 1]= (float)( p3.y/image.height);
            	rightTextureCoordinateData[textureIndex + 2]= (float)( p4.x/image.width);
            	rightTextureCoordinateData[textureIndex + 3]= (float)( p4.y/image.height);
            }
            sphereFlip = !sphereFlip;
        }
        // Front/back leaves backTexCoordBuffer null; the lens-1 set for both modes goes to
        // rightTexCoords.
        this.texCoordBuffer = toFloatBuffer(textureCoordinateData);
        this.rightTexCoords = toFloatBuffer(rightTextureCoordinateData);
	}
	/**
	 * secondLens true selects lens 1, false lens 0.
	 */
	private Point computeSpherePoint(int column, int row, Image image, boolean secondLens) {
		// Fills sphere.dx, dy and dz with the unit direction of this grid vertex; the lens
		// rotations below then turn a local vector.
		sphere.cal_sphere_xyz(column,row);
    	// This local vector keeps each call's rotations from carrying over to the next.
    	Vector3 tempVector = new Vector3();
    	tempVector.x=sphere.dx;
    	tempVector.y=sphere.dy;
    	tempVector.z=sphere.dz;
    	
    	//rotation get rotate
    	if(secondLens) {
    		//yaw
    		if (image.lenParam.get(1).yaw != 0)
    			sphere.Rotation (yawAxis, (float) Math.toRadians(image.lenParam.get(1).yaw),tempVector);
    		//pitch
    		if (image.lenParam.get(1).pitch != 0)
    			sphere.Rotation(pitchAxis, (float) Math.toRadians(image.lenParam.get(1).pitch),tempVector);
    		//roll
    		if (image.lenParam.get(1).roll != 0)
    			sphere.Rotation(rollAxis, (float) Math.toRadians(image.lenParam.get(1).roll),tempVector );
    	}else {
    		//yaw
    		if (image.lenParam.get(0).yaw != 0)
    			sphere.Rotation (yawAxis, (float) Math.toRadians(image.lenParam.get(0).yaw),tempVector);
    		//pitch
    		if (image.lenParam.get(0).pitch != 0)
    			sphere.Rotation(pitchAxis, (float) Math.toRadians(image.lenParam.get(0).pitch),tempVector );
    		//roll
    		if (image.lenParam.get(0).roll != 0)
    			sphere.Rotation(rollAxis, (float) Math.toRadians(image.lenParam.get(0).roll),tempVector );
    	}
		
		// theta is the angle from the +y axis, the lens axis, in 0..π. phi is the azimuth in the
		// x-z plane.
		float theta = (float)Math.atan2 (Math.sqrt((tempVector.x * tempVector.x + tempVector.z * tempVector.z)), tempVector.y );
        float phi = (float)Math.atan2 (tempVector.z, tempVector.x );

        // convert to deg
        theta = (float) (theta / Math.PI * 180.0); //计算theta度数
        // The angle is divided by half the lens field, so with degree 200, theta 50° gives 0.5.
        theta = theta/(image.degree/2.0f);//计算得出r
        float r= distortionData.GetDistortValue(theta,image.device,image.lenParam.get(secondLens ? 1 : 0));//根据计算出来的r值和官方参数求r值
        float x,y;//再根据r求出基于 图片的x，y
        if(secondLens) {
    		// Simplifies to centerx + r·dr·cos(phi). For r 0.5, dr 1000, centerx 1500 and phi 0, x
    		// = 2000 in original-image pixels.
    		x = (float)( (r * Math.cos(phi) + 1.0f)*0.5 * image.lenParam.get(1).dr * 2.0 +(this.image.lenParam.get(1).centerx-image.lenParam.get(1).dr));
	    	y = (float)( (r * Math.sin(phi) + 1.0f)*0.5 * image.lenParam.get(1).dr * 2.0 +(this.image.lenParam.get(1).centery-image.lenParam.get(1).dr));
    	}else {
    		x = (float)( (r * Math.cos(phi) + 1.0f)*0.5 * image.lenParam.get(0).dr * 2.0 +(this.image.lenParam.get(0).centerx-image.lenParam.get(0).dr));
	    	y = (float)( (r * Math.sin(phi) + 1.0f)*0.5 * image.lenParam.get(0).dr * 2.0 +(this.image.lenParam.get(0).centery-image.lenParam.get(0).dr));
    	}
        //吧x,y转成宽高比例乘积
        x=image.width*x/image.originwidth;
        // Rescales from original pixel coordinates to the loaded image: originwidth 4000 and width
        // 2000 turn x 2000 into 1000.
        y=image.height*y/image.originheight;
        return new Point(x,y);
	}
	@Override
	protected void drawFrame(float[] vpMatrix) {
		if(texture != null) {
			// Binding holds this object's monitor, so it cannot interleave with other code
			// synchronized on this model.
			synchronized (this){
                texture.bind();
            }
		}
		// The sampler reads texture unit 0.
		GLES20.glUniform1i(textureHandle, 0);
        // Pass in the position information
        GLES20.glEnableVertexAttribArray(positionHandle);

        //Gets a rotation matrix from vector and uses that to combine with our perspective matrix
        Matrix.multiplyMM(tempMatrix, 0, modelMatrix, 0, vpMatrix, 0);
        // tempMatrix = modelMatrix × vpMatrix, the projection times the eye matrix.
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, tempMatrix, 0);

        // Texture coordinates are rebuilt once per view-mode change, except for plane mode.
        // lastViewMode moves only after a rebuild, so while image.url is null the check repeats
        // every frame.
        if(!viewMode.equals(lastViewMode) && !viewMode.equals(ViewMode.VIEWMODE_PLANE) && image.url != null){
            setImage(image);
            lastViewMode = viewMode;
        }

        if (viewMode.equals(ViewMode.VIEWMODE_PLANE)) {
        	// Recording plane mode here makes a later switch to any other mode trigger a rebuild.
        	lastViewMode = viewMode;
            // When the plane geometry cannot be built, this frame draws nothing.
            if (!buildPlaneGeometry()) {
                return;
            }
            drawMode=3;
            GLES20.glUniform1i(modeTypeUniform, drawMode);
            rightFlag = 0;
            GLES20.glUniform1i(isRightUniform, rightFlag);
            // The plane uses 2-component positions and a 4-vertex strip.
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, planePositionBuffer);

            GLES20.glEnableVertexAttribArray(texCoordAttr);
            GLES20.glVertexAttribPointer(texCoordAttr, 2, GLES20.GL_FLOAT, false, 0, planeTexCoordBuffer);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }else if( viewMode!= null && viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT)) {
        	// Flat drawing needs only lens-0 coordinates, with 2-component positions.
        	if(this.texCoordBuffer == null)
        		return;
        	drawMode=2;
        	GLES20.glUniform1i(modeTypeUniform, drawMode);
        	rightFlag = 0;
            GLES20.glUniform1i(isRightUniform, rightFlag);
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);

            GLES20.glEnableVertexAttribArray(texCoordAttr);
            GLES20.glVertexAttribPointer(texCoordAttr, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        	GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        } else if( viewMode!= null &&viewMode.equals(ViewMode.VIEWMODE_FRONTBACK)) {
        	if(this.texCoordBuffer == null)
        		return;
        	if(this.rightTexCoords == null)
        		return;
        	drawMode=2;
        	GLES20.glUniform1i(modeTypeUniform, drawMode);
        	rightFlag = 0;
        	GLES20.glUniform1i(isRightUniform, rightFlag);
        	GLES20.glEnableVertexAttribArray(texCoordAttr);
        	GLES20.glVertexAttribPointer(texCoordAttr, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        	GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
        	// Front/back draws twice: lens 0 over positionBuffer, then lens 1 with isright 1 over
        	// backPositionBuffer, each with halfVertexCount vertices.
        	GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, halfVertexCount);
        	rightFlag = 1;
        	GLES20.glUniform1i(isRightUniform, rightFlag);
        	GLES20.glEnableVertexAttribArray(texCoordBAttr);
        	GLES20.glVertexAttribPointer(texCoordBAttr, 2, GLES20.GL_FLOAT, false, 0, rightTexCoords);
        	GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, backPositionBuffer);
        	GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, halfVertexCount);
        }else {
        	 if(this.texCoordBuffer == null)
	            return;
		     if(this.rightTexCoords == null)
		    	return;
        	drawMode=1;
        	GLES20.glUniform1i(modeTypeUniform, drawMode);
        	// The sphere uses 3-component positions.
        	GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, positionBuffer);
        	// Only the right eye, meaning any name other than the default and left ones, samples
        	// lens 1 through attribute B; every other pass uses lens 0 through attribute A.
        	if(eyeTypeName != "viewmodetype_defaulteye" && eyeTypeName != "viewmodetype_leftteye") {
	            rightFlag = 1;
	            GLES20.glUniform1i(isRightUniform, rightFlag);
	            GLES20.glEnableVertexAttribArray(texCoordBAttr);
	            GLES20.glVertexAttribPointer(texCoordBAttr, 2, GLES20.GL_FLOAT, false, 0, rightTexCoords);
	        } else {
	            rightFlag = 0;
	            GLES20.glUniform1i(isRightUniform, rightFlag);
	            GLES20.glEnableVertexAttribArray(texCoordAttr);
	            GLES20.glVertexAttribPointer(texCoordAttr, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
	        }
        	GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        }

	}
	@Override
	protected void applyModelRotation(float[] matrix) {
        // Applies the image's rx, ry and rz in degrees, about x, then y, then z, each
        // post-multiplied onto the eye matrix.
        if (image != null) {
            Matrix.rotateM(matrix, 0, image.rx, 1, 0, 0);
            Matrix.rotateM(matrix, 0, image.ry, 0, 1, 0);
            Matrix.rotateM(matrix, 0, image.rz, 0, 0, 1);
        }
    }

	@Override
	public void init(Context context) {
        // Uses the Real3D image shaders. It binds three attribute names, ignores the custom
        // sources, looks up no YUV handles and does not notify the listener.
        String vert_Shader = ShaderUtil.loadReal3dVertexShader(context);
        String frag_Shader = ShaderUtil.loadReal3dFragShader(context);
        int vertShader = ShaderUtil.compileShader(GLES20.GL_VERTEX_SHADER, vert_Shader);
        int fragShader = ShaderUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, frag_Shader);

        programHandle = ShaderUtil.linkProgram(vertShader, fragShader, new String[] {"a_Position", "a_TexCoordinateA", "a_TexCoordinateB"});
        mvpMatrixHandle = GLES20.glGetUniformLocation(programHandle, "u_MVPMatrix");
        textureHandle = GLES20.glGetUniformLocation(programHandle, "u_Texture");
        isRightUniform = GLES20.glGetUniformLocation(programHandle, "isright");
        modeTypeUniform = GLES20.glGetUniformLocation(programHandle, "modetype");
        positionHandle = GLES20.glGetAttribLocation(programHandle, "a_Position");
        texCoordAttr = GLES20.glGetAttribLocation(programHandle, "a_TexCoordinateA");
        texCoordBAttr = GLES20.glGetAttribLocation(programHandle, "a_TexCoordinateB");
        
        
    }
	@Override
	public void initNoSphere(Context context) {
        // Same as init but with the video fragment shader; PanoModel.attachContext reaches this
        // version.
        String vert_Shader = ShaderUtil.loadReal3dVertexShader(context);
        String frag_Shader = ShaderUtil.loadReal3dVideoFragShader(context);
        int vertShader = ShaderUtil.compileShader(GLES20.GL_VERTEX_SHADER, vert_Shader);
        int fragShader = ShaderUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, frag_Shader);
        programHandle = ShaderUtil.linkProgram(vertShader, fragShader, new String[] {"a_Position", "a_TexCoordinateA", "a_TexCoordinateB"});
        mvpMatrixHandle = GLES20.glGetUniformLocation(programHandle, "u_MVPMatrix");
        textureHandle = GLES20.glGetUniformLocation(programHandle, "u_Texture");
        isRightUniform = GLES20.glGetUniformLocation(programHandle, "isright");
        modeTypeUniform = GLES20.glGetUniformLocation(programHandle, "modetype");
        positionHandle = GLES20.glGetAttribLocation(programHandle, "a_Position");
        texCoordAttr = GLES20.glGetAttribLocation(programHandle, "a_TexCoordinateA");
        texCoordBAttr = GLES20.glGetAttribLocation(programHandle, "a_TexCoordinateB");
        
	}
}
