/*
 * Builds per-lens texture coordinates that map a sphere mesh onto four circular fisheye images,
 * then draws that mesh with four textures bound at once. loadImage walks the mesh ring by ring,
 * and for each vertex it calls sphereToImagePoint once per lens. That method rotates the sphere
 * point by the lens angles, applies the distortion table and turns the result into a pixel inside
 * the lens circle. drawFrame only draws once loadImage has filled all four buffers. It uploads the
 * matrix, the angle uniforms and the four samplers to a program whose handles init or initNoSphere
 * must have looked up first.
 */
package com.player.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.player.listener.ShaderUtil;
import com.player.listener.Vector3;
import com.player.data.panoramas.Image;
import com.player.data.panoramas.LenParam;
import com.player.panoplayer.ViewMode;
import com.player.util.DLog;
import com.player.util.DistortiondataStruct;
import com.player.util.SphereUtil;
import com.player.util.TextureES;

import java.nio.FloatBuffer;

import org.opencv.core.Point;

/**
 * Renders a four-lens fisheye image on a sphere or a flat plane.
 *
 * <p>Four textures (one per lens) are painted simultaneously.</p>
 */
public class MultiLensRenderer extends BaseRenderer {

	private static final String TAG = MultiLensRenderer.class.getSimpleName();

	// Handles for lens texture samplers (4)
	protected int texture0Location;
	protected int texture1Location;
	protected int texture2Location;
	protected int texture3Location;
	
	// Handles for texture coordinate attributes (4)
	protected int texCoord0Location;
	protected int texCoord1Location;
	protected int texCoord2Location;
	protected int texCoord3Location;
	// Handles for the per-lens yaw uniforms
	protected int yaw0Location;
	protected int yaw1Location;
	protected int yaw2Location;
	protected int yaw3Location;

	/**
	 * Shader uniforms "value0".."value3"; drawFrame fills them with the yaw, pitch, roll and
	 * field-of-view offsets.
	 */
	protected int value0Location;
	protected int value1Location;
	protected int value2Location;
	protected int value3Location;
	
	// Per-lens yaw angle in degrees passed to the shader
	protected float yaw0Angle;
	protected float yaw1Angle;
	protected float yaw2Angle;
	protected float yaw3Angle;
	// Selected shader view mode: 1 = sphere, 2 = flat
	int modeType = 1;//传递给shader的变量：型模式切换参数,1—球模式，2—平面模式
	protected int modeTypeLocation;
	/**
	 * Created in loadImage and read by sphereToImagePoint, so no lens point can be projected
	 * before loadImage has reached the lens-parameter branch.
	 */
	DistortiondataStruct distortionData;
	// Per-lens texture coordinate buffers
	FloatBuffer texCoordBuffer0;
	FloatBuffer texCoordBuffer1;
	FloatBuffer texCoordBuffer2;
	FloatBuffer texCoordBuffer3;
	
	/**
	 * One texture per lens; the index matches the lens index in image.lenParam, the sampler unit
	 * and the onBitmapLoaded index.
	 */
	public TextureES[] textures = new TextureES[4];
	
	// Local rotation axes used by sphereToImagePoint()
	Vector3 yawAxis = new Vector3(0.0f, 0.0f, -1.0f);
	Vector3 pitchAxis = new Vector3(-1.0f, 0.0f, 0.0f);
	Vector3 rollAxis = new Vector3(0.0f, -1.0f, 0.0f);
	
	SphereUtil sphereUtil;
		
	public MultiLensRenderer()
	{
		super();
		// Built from the same segment counts that size the mesh, so the (longNumber, latNumber)
		// pairs that loadImage passes in stay within the grid this helper expects.
		sphereUtil = new SphereUtil(longitudeSegments, latitudeSegments);
		
		for(int i = 0; i < 4; i++)//new一个textures 对象
		{
			textures[i] = new TextureES();
		}
	}

	@Override
	public void loadImage(Image image)
	{
		super.loadImage(image);
		// Lens parameters are required; with none, initialized is cleared and the texture buffers
		// stay null, so drawFrame draws nothing.
		if(this.image.lenParam.isEmpty()){
			DLog.w(TAG, "标注信息未获取到,初始化失败  !!!");
			initialized = false;
		}else{
		
		this.image = image;
		float[] texCoords0 = new float[vertexCount * 2];// * 2 accounts for [U,V] per vertex
		float[] texCoords1 = new float[vertexCount * 2];
		float[] texCoords2 = new float[vertexCount * 2];
		float[] texCoords3 = new float[vertexCount * 2];
		// Reads entries 0 to 3 directly, so lenParam must hold at least four entries once it is
		// non-empty.
		LenParam _lenparam_0 = this.image.lenParam.get(0);
		LenParam _lenparam_1 = this.image.lenParam.get(1);
		LenParam _lenparam_2 = this.image.lenParam.get(2);
		LenParam _lenparam_3 = this.image.lenParam.get(3);
		distortionData = new DistortiondataStruct(this.image);
		
		// Create upper and lower ring points
		Point lower0 = new Point(0.0,0.0);
		Point lower1 = new Point(0.0,0.0);
		Point lower2 = new Point(0.0,0.0);
		Point lower3 = new Point(0.0,0.0);
		Point upper0 = new Point(0.0,0.0);
		Point upper1 = new Point(0.0,0.0);
		Point upper2 = new Point(0.0,0.0);
		Point upper3 = new Point(0.0,0.0);
		
		int mode = 1;
		// Generate a series of rings, starting at the top of the sphere and
		// going down to the bottom. For each ring, we compute
		// (longitudeSegments + 1) vertex pairs for a GL_TRIANGLE_STRIP;
		// every other ring runs in reverse.
		
		for (int latNumber = 0; latNumber < latitudeSegments; latNumber++) {
			for (int longNumber = 0; longNumber <= longitudeSegments; longNumber++) {
				// Each longitude step writes two UV pairs (upper and lower ring), which is four
				// floats. With longitudeSegments = 4, latNumber = 1 and longNumber = 2, the offset
				// is 4 * (1 * 5 + 2) = 28.
				int offset = 4 * (latNumber * (longitudeSegments + 1) + longNumber);
				
				// mode flips between 1 and -1 for each ring, so odd rings walk longitude from the
				// far end back. This keeps one triangle strip continuous from ring to ring, and
				// the order has to match the vertex positions that drawFrame pairs with these
				// coordinates index by index.
				if(mode == 1){
					upper0 = sphereToImagePoint(longNumber, latNumber,_lenparam_0);
					lower0 = sphereToImagePoint(longNumber, latNumber + 1,_lenparam_0);
					upper1 = sphereToImagePoint(longNumber, latNumber, _lenparam_1);
					lower1 = sphereToImagePoint(longNumber, latNumber + 1, _lenparam_1);
					upper2 = sphereToImagePoint(longNumber, latNumber, _lenparam_2);
					lower2 = sphereToImagePoint(longNumber, latNumber + 1, _lenparam_2);
					upper3 = sphereToImagePoint(longNumber, latNumber, _lenparam_3);
					lower3 = sphereToImagePoint(longNumber, latNumber + 1, _lenparam_3);
					
				}else{
					upper0 = sphereToImagePoint(longitudeSegments - longNumber, latNumber, _lenparam_0);
					lower0 = sphereToImagePoint(longitudeSegments - longNumber, latNumber + 1, _lenparam_0);
					upper1 = sphereToImagePoint(longitudeSegments - longNumber, latNumber, _lenparam_1);
					lower1 = sphereToImagePoint(longitudeSegments - longNumber, latNumber + 1, _lenparam_1);
					upper2 = sphereToImagePoint(longitudeSegments - longNumber, latNumber, _lenparam_2);
					lower2 = sphereToImagePoint(longitudeSegments - longNumber, latNumber + 1, _lenparam_2);
					upper3 = sphereToImagePoint(longitudeSegments - longNumber, latNumber, _lenparam_3);
					lower3 = sphereToImagePoint(longitudeSegments - longNumber, latNumber + 1, _lenparam_3);
				}
				// Pixel positions are divided by the full image size, so each lens's circle lands
				// in 0..1 UV space of the whole frame that its texture holds.
				texCoords0[offset + 0] = (float)(upper0.x / this.image.width);
				texCoords0[offset + 1] = (float)(upper0.y / this.image.height);
				texCoords0[offset + 2] = (float)(lower0.x / this.image.width);
				texCoords0[offset + 3] = (float)(lower0.y / this.image.height);
				
				texCoords1[offset + 0] = (float)(upper1.x / this.image.width);
				texCoords1[offset + 1] = (float)(upper1.y / this.image.height);
				texCoords1[offset + 2] = (float)(lower1.x / this.image.width);
				texCoords1[offset + 3] = (float)(lower1.y / this.image.height);
				
				texCoords2[offset + 0] = (float)(upper2.x / this.image.width);
				texCoords2[offset + 1] = (float)(upper2.y / this.image.height);
				texCoords2[offset + 2] = (float)(lower2.x / this.image.width);
				texCoords2[offset + 3] = (float)(lower2.y / this.image.height);
				
				texCoords3[offset + 0] = (float)(upper3.x / this.image.width);
				texCoords3[offset + 1] = (float)(upper3.y / this.image.height);
				texCoords3[offset + 2] = (float)(lower3.x / this.image.width);
				texCoords3[offset + 3] = (float)(lower3.y / this.image.height);
			}
			mode *= -1;
		}
		
		
		// These buffers are assigned last; drawFrame checks all four for null before it draws
		// anything.
		texCoordBuffer0 = toFloatBuffer(texCoords0);
		texCoordBuffer1 = toFloatBuffer(texCoords1);
		texCoordBuffer2 = toFloatBuffer(texCoords2);
		texCoordBuffer3 = toFloatBuffer(texCoords3);
		
		// Convert lens yaw to the shader angle: +180° +45°, wrapped past 360°
		yaw0Angle = this.image.lenParam.get(0).yaw+180+45f;
		if(yaw0Angle > 360f) {
			yaw0Angle = yaw0Angle - 360f;
		}
				
		yaw1Angle = this.image.lenParam.get(1).yaw+180+45f;
		if(yaw1Angle > 360f) {
			yaw1Angle = yaw1Angle - 360f;
		}
				
		yaw2Angle = this.image.lenParam.get(2).yaw+180+45f;
		if(yaw2Angle > 360f) {
			yaw2Angle = yaw2Angle - 360f;
		}
				
		yaw3Angle = this.image.lenParam.get(3).yaw+180+45f;
		if(yaw3Angle > 360f) {
			yaw3Angle = yaw3Angle - 360f;
		}
		
		}
	}//end loadimage(image)
	

	/**
	 * Convierte un punto de la esfera en un punto sobre el plano en coordenadas de la imagen correspondiente al lente
	 */
	private Point sphereToImagePoint(int longNumber, int latNumber, LenParam _lenparam)
	{
		// cal_sphere_xyz leaves its result in the helper's dx, dy and dz fields, so they must be
		// read straight after this call and before any other call on the helper.
		sphereUtil.cal_sphere_xyz(longNumber,latNumber);
		Vector3 p_pos = new Vector3();
		p_pos.x = sphereUtil.dx;
		p_pos.y = sphereUtil.dy;
		p_pos.z = sphereUtil.dz;
		// Rotations run in yaw, pitch, roll order around the fixed local axes, and any angle of
		// exactly zero is skipped. Changing the order changes where each lens samples.
		if(_lenparam.yaw != 0){
			sphereUtil.Rotation(yawAxis, (float) Math.toRadians(_lenparam.yaw), p_pos);
		}
		if (_lenparam.pitch!=0)
		{
			sphereUtil.Rotation(pitchAxis, (float) Math.toRadians(_lenparam.pitch), p_pos);
		}
		if (_lenparam.roll!=0)
		{
			sphereUtil.Rotation(rollAxis, (float) Math.toRadians(_lenparam.roll), p_pos);
		}
		
		//等距投影矫正
		double tan_hd = Math.sqrt(p_pos.x*p_pos.x + p_pos.z*p_pos.z);
		float theta = (float)((float)Math.atan2(tan_hd, p_pos.y)/Math.PI*180);	// Value between 0 and 180 degrees
		// With image.degree = 200, a point 90° off-axis gives 90 / 100 = 0.9, so the lens's half
		// field of view maps to 1.0.
		theta = theta/(this.image.degree/2.0f);							// normalized by half the lens field of view
		// phi is the direction around the optical axis in the x-z plane; it sets which way the
		// point lies from the circle centre.
		float phi = (float) Math.atan2(p_pos.z, p_pos.x);
		double r_pol = distortionData.GetDetuF4DistortValue(theta,_lenparam);
		
		// This simplifies to centerx + r_pol * dr * cos(phi). For example, centerx = 1000, dr =
		// 500, r_pol = 0.5 and phi = 0 give 1250; r_pol = 0 lands on the centre, and r_pol = 1
		// lands on the circle edge.
		float p_rx = (float) ((1+r_pol*Math.cos(phi))*0.5*_lenparam.dr*2 + (_lenparam.centerx - _lenparam.dr));
		float p_ry = (float) ((1+r_pol*Math.sin(phi))*0.5*_lenparam.dr*2 + (_lenparam.centery - _lenparam.dr));
		return new Point(p_rx,p_ry);
	}

	
	@Override
	protected void drawFrame(float[] m)
	{
		if (texCoordBuffer0!=null && texCoordBuffer1!=null && texCoordBuffer2!=null && texCoordBuffer3!=null)
		{
			// Only when the mode has changed into or out of the line-flat mode, the new mode is
			// not the plane mode, and an image url exists. In that case the base loadImage runs
			// again to rebuild what it owns. lastViewMode is updated right after, so this happens
			// once per switch.
			if((!viewMode.equals(lastViewMode) && !viewMode.equals(ViewMode.VIEWMODE_PLANE) && image.url != null) &&
					(ViewMode.VIEWMODEL_LINEFLAT.equals(lastViewMode) || viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT))  ){
				super.loadImage(image);
				lastViewMode = viewMode;
			}
			GLES20.glEnableVertexAttribArray(positionHandle);
			// mvpMatrix = modelMatrix * m, the model transform combined with the caller's
			// view/projection matrix.
			Matrix.multiplyMM(mvpMatrix, 0, modelMatrix, 0, m, 0);
			GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
			GLES20.glUniform1f(yaw0Location, yaw0Angle); // - 划分视口的变量
			GLES20.glUniform1f(yaw1Location, yaw1Angle);
			GLES20.glUniform1f(yaw2Location, yaw2Angle);
			GLES20.glUniform1f(yaw3Location, yaw3Angle);
			
			GLES20.glUniform1f(value0Location, yawOffset); // - 偏航角 yawOffset
			GLES20.glUniform1f(value1Location, pitchOffset); // - 俯仰角 pitchOffset
			GLES20.glUniform1f(value2Location, rollOffset); // - 旋转角 rollOffset
			GLES20.glUniform1f(value3Location, fovOffset); // - 视角 fovOffset
			
			// Each glActiveTexture call below selects the unit for the next bind, and each sampler
			// uniform is set to that unit's number (0 to 3). The bind, the sampler value and the
			// unit must stay in step, or a lens samples the wrong image.
			textures[0].bind();
			GLES20.glUniform1i(texture0Location, 0);
			GLES20.glEnableVertexAttribArray(texCoord0Location);
			GLES20.glVertexAttribPointer(texCoord0Location, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer0);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
			
			textures[1].bind();
			GLES20.glUniform1i(texture1Location, 1);
			GLES20.glEnableVertexAttribArray(texCoord1Location);
			GLES20.glVertexAttribPointer(texCoord1Location, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer1);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
			
			textures[2].bind();
			GLES20.glUniform1i(texture2Location, 2);
			GLES20.glEnableVertexAttribArray(texCoord2Location);
			GLES20.glVertexAttribPointer(texCoord2Location, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer2);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
			
			textures[3].bind();
			GLES20.glUniform1i(texture3Location, 3);
			GLES20.glEnableVertexAttribArray(texCoord3Location);
			GLES20.glVertexAttribPointer(texCoord3Location, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer3);
			
			// The flat mode reads positions as 2 floats per vertex and the sphere mode as 3, so
			// positionBuffer has to be laid out for the current mode. modetype tells the shader
			// which projection to use.
			if(viewMode.equals( ViewMode.VIEWMODEL_LINEFLAT)) {
				modeType = 2;
				GLES20.glUniform1i(modeTypeLocation,2);//平面模式
				GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
			}
			else {
				modeType = 1;
				GLES20.glUniform1i(modeTypeLocation, 1);//全景模式
				GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, positionBuffer);
			}
			// Draws every vertex as one strip; the texture buffers give one UV pair per vertex, in
			// the same order.
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);	
			
		}
	}	
	
	@Override
	protected void applyModelRotation(float[] m)
	{
		// Rotates about X, then Y, then Z by the image's stored angles. rotateM post-multiplies,
		// so swapping the calls changes the final orientation.
		if (image!=null)
		{
			Matrix.rotateM(m, 0, image.rx, 1.0f, 0.0f, 0.0f);	// rotate along X axis
			Matrix.rotateM(m, 0, image.ry, 0.0f, 1.0f, 0.0f);	// Rotate along Y axis
			Matrix.rotateM(m, 0, image.rz, 0.0f, 0.0f, 1.0f);	// Rotate along Z axis
		}	
	}
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap, int index)
	{
		// index picks the lens texture and must be 0 to 3.
		textures[index].setPhoto(bitmap);
	}
	
	@Override
	public void init(Context context)
	{
		String vertexShaderSource = ShaderUtil.loadFisheyeVertexShader(context);						//装载Vertex Shader程序
		String fragmentShaderSource = ShaderUtil.loadFisheyeFragShader(context);						//装载Fragment Shader程序
		
		int vertexShader = ShaderUtil.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);		//将Vertex Shader程序编译成vertexShader 对象
		int fragmentShader = ShaderUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource); //将FragmentShader程序编译成fragmentShader对象
		
		//创建OpenGL着色程序，并连接 vertexShader 和 fragmentShader
		String attributes[] = {"a_Position", "a_TexCoordinate0", "a_TexCoordinate1", "a_TexCoordinate2", "a_TexCoordinate3"};
		programHandle = ShaderUtil.linkProgram(vertexShader, fragmentShader,attributes);
		
		//加载 u_MVPMatrix 变量，并获取变量的地址(只有连接成功才能使用glGetUniformLocation)
		mvpMatrixHandle = GLES20.glGetUniformLocation(programHandle, "u_MVPMatrix");
		//加载 modetype 变量，并获取变量的地址(视图模式modetype)
		modeTypeLocation = GLES20.glGetUniformLocation(programHandle, "modetype");//视图模式modetype，1—球模式，2—平面模式
		
		// - 获取yaw0-3变量的地址
		yaw0Location = GLES20.glGetUniformLocation(programHandle, "yaw0");
		yaw1Location = GLES20.glGetUniformLocation(programHandle, "yaw1");
		yaw2Location = GLES20.glGetUniformLocation(programHandle, "yaw2");
		yaw3Location = GLES20.glGetUniformLocation(programHandle, "yaw3");
		
		// - 获取value0-3变量的地址，角度变换
		value0Location = GLES20.glGetUniformLocation(programHandle, "value0");
		value1Location = GLES20.glGetUniformLocation(programHandle, "value1");
		value2Location = GLES20.glGetUniformLocation(programHandle, "value2");
		value3Location = GLES20.glGetUniformLocation(programHandle, "value3");
				
		//获取纹理采样器
		texture0Location = GLES20.glGetUniformLocation(programHandle, "u_Texture0");
		texture1Location = GLES20.glGetUniformLocation(programHandle, "u_Texture1");
		texture2Location = GLES20.glGetUniformLocation(programHandle, "u_Texture2");
		texture3Location = GLES20.glGetUniformLocation(programHandle, "u_Texture3");
		
		//获取顶点坐标
		positionHandle = GLES20.glGetAttribLocation(programHandle, "a_Position");
		
		//获取纹理坐标
		texCoord0Location = GLES20.glGetAttribLocation(programHandle, "a_TexCoordinate0");
		texCoord1Location = GLES20.glGetAttribLocation(programHandle, "a_TexCoordinate1");
		texCoord2Location = GLES20.glGetAttribLocation(programHandle, "a_TexCoordinate2");
		texCoord3Location = GLES20.glGetAttribLocation(programHandle, "a_TexCoordinate3");

	}	

	@Override
	public void initNoSphere(Context context)
	{
		// This uses the same vertex shader as init with the video fragment shader.
		// Attribute and uniform names must stay in step between the two.
		String vertexShaderSource = ShaderUtil.loadFisheyeVertexShader(context);
		String fragmentShaderSource = ShaderUtil.loadFisheyeVideoFragShader(context);
		
		int vertexShader = ShaderUtil.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
		int fragmentShader = ShaderUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
		
		String attributes[] = {"a_Position", "a_TexCoordinate0", "a_TexCoordinate1", "a_TexCoordinate2", "a_TexCoordinate3"};
		programHandle = ShaderUtil.linkProgram(vertexShader, fragmentShader,attributes);
		
		mvpMatrixHandle = GLES20.glGetUniformLocation(programHandle, "u_MVPMatrix");
		modeTypeLocation = GLES20.glGetUniformLocation(programHandle, "modetype");
		value0Location = GLES20.glGetUniformLocation(programHandle, "value0");
		value1Location = GLES20.glGetUniformLocation(programHandle, "value1");
		value2Location = GLES20.glGetUniformLocation(programHandle, "value2");
		value3Location = GLES20.glGetUniformLocation(programHandle, "value3");
		
		yaw0Location = GLES20.glGetUniformLocation(programHandle, "yaw0");
		yaw1Location = GLES20.glGetUniformLocation(programHandle, "yaw1");
		yaw2Location = GLES20.glGetUniformLocation(programHandle, "yaw2");
		yaw3Location = GLES20.glGetUniformLocation(programHandle, "yaw3");
						
		texture0Location = GLES20.glGetUniformLocation(programHandle, "u_Texture0");
		texture1Location = GLES20.glGetUniformLocation(programHandle, "u_Texture1");
		texture2Location = GLES20.glGetUniformLocation(programHandle, "u_Texture2");
		texture3Location = GLES20.glGetUniformLocation(programHandle, "u_Texture3");
		
		positionHandle = GLES20.glGetAttribLocation(programHandle, "a_Position");
		texCoord0Location = GLES20.glGetAttribLocation(programHandle, "a_TexCoordinate0");
		texCoord1Location = GLES20.glGetAttribLocation(programHandle, "a_TexCoordinate1");
		texCoord2Location = GLES20.glGetAttribLocation(programHandle, "a_TexCoordinate2");
		texCoord3Location = GLES20.glGetAttribLocation(programHandle, "a_TexCoordinate3");
	}
	

}
