/*
 * Loads GLSL source from raw resources found by name and turns it into OpenGL ES 2.0 shader and
 * program handles. Each load method resolves its resource through ResourceUtil.getRaw and reads it
 * with readRawResource. It stores the text in a static field and returns it, so every call reads
 * the resource again. The usual order is compileShader for a vertex and a fragment source, then
 * linkProgram with both handles. Both need a current GL context on the calling thread and throw
 * RuntimeException on failure.
 */
package com.player.listener;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.Log;

import com.player.util.ResourceUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ShaderUtil
{

	private static String	vertexShader;
	private static String	fragShaderVi;
	private static String	fragShaderPi;
	private static String stitchVertexShader;
	private static String stitchFragShader;
	private static String  stitchVideoFragShader;
	private static String  real3dVertexShader;
	private static String  real3dFragShader;
	private static String  real3dVideoFragShader;
	private static String fisheyeVertexShader;
	private static String  fisheyeFragShader;
	private static String  fisheyeVideoFragShader;
	// sphere 普通球面 vi video门
	public static String loadVertexShader(Context context)
	{
		vertexShader =readRawResource(context,com.player.util.ResourceUtil.getRaw(context,"vertexshader"));
		return vertexShader;
	}
	public static String loadFragShaderVi(Context context)
	{
		fragShaderVi =readRawResource(context,com.player.util.ResourceUtil.getRaw(context,"fragshadervi"));;
		return fragShaderVi;
	}
	public static String loadFragShaderPi(Context context)
	{
		fragShaderPi =readRawResource(context,com.player.util.ResourceUtil.getRaw(context,"fragshaderpi"));
		return fragShaderPi;
	}
	
	//stitch拼接 Video
	public static String loadStitchVertexShader(Context context)
	{
		stitchVertexShader =readRawResource(context,com.player.util.ResourceUtil.getRaw(context,"vertexshaderstitch"));;
		return stitchVertexShader;
	}
	public static String loadStitchFragShader(Context context)
	{
		stitchFragShader =readRawResource(context,com.player.util.ResourceUtil.getRaw(context,"fragshaderstitch"));;
		return stitchFragShader;
	}
	
	public static String loadStitchVideoFragShader(Context context)
	{
		stitchVideoFragShader =readRawResource(context,com.player.util.ResourceUtil.getRaw(context,"fragshaderstitchvideo"));;
		return stitchVideoFragShader;
	}
	
	
	//fisheye 鱼眼
	public static String loadFisheyeVertexShader(Context context)
	{
		fisheyeVertexShader =readRawResource(context,com.player.util.ResourceUtil.getRaw(context,"vertexshader4fisheye"));;
		return fisheyeVertexShader;
	}
	public static String loadFisheyeFragShader(Context context)
	{
		fisheyeFragShader =readRawResource(context,com.player.util.ResourceUtil.getRaw(context,"fragshader4fisheye"));;
		return fisheyeFragShader;
	}
	
	public static String loadFisheyeVideoFragShader(Context context)
	{
		fisheyeVideoFragShader =readRawResource(context,com.player.util.ResourceUtil.getRaw(context,"fragshader4fisheyevideo"));;
		return fisheyeVideoFragShader;
	}
	
	//real3d 真3D
	public static String loadReal3dVertexShader(Context context)
	{
		real3dVertexShader =readRawResource(context,com.player.util.ResourceUtil.getRaw(context,"vertexshaderreal3d"));;
		return real3dVertexShader;
	}
	public static String loadReal3dFragShader(Context context)
	{
		real3dFragShader =readRawResource(context,com.player.util.ResourceUtil.getRaw(context,"fragmentshaderreal3d"));;
		return real3dFragShader;
	}
	
	public static String loadReal3dVideoFragShader(Context context)
	{
		real3dVideoFragShader =readRawResource(context,com.player.util.ResourceUtil.getRaw(context,"fragmentshadervideoreal3d"));;
		return real3dVideoFragShader;
	}
	
	// Load resource
	public static String readRawResource(Context context, int resId)
	{
		// Any failure, including a resource id that does not exist, is rethrown wrapped in
		// RuntimeException, so callers handle no checked exceptions.
		try
		{
			Resources res = context.getResources();
			InputStream is = res.openRawResource(resId);
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));

			StringBuffer buffer = new StringBuffer();
			String line;
			// readLine strips line endings, so "\n" is appended back. This keeps preprocessor
			// lines such as #version on their own lines, and the result always ends with a
			// newline.
			while ((line = br.readLine()) != null)
			{
				buffer.append(line);
				buffer.append("\n");
			}
			return buffer.toString();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * glCreateShader gives 0 when it cannot create a shader. A failed compile logs the info log,
	 * deletes the shader and sets 0, so both failures reach the single throw below.
	 */
	public static int compileShader(int shaderType, String source)
	{
		int shader = GLES20.glCreateShader(shaderType);
		if (shader != 0)
		{
			GLES20.glShaderSource(shader, source);
			GLES20.glCompileShader(shader);
			int[] compiled = new int[1];
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
			if (compiled[0] == 0)
			{
				Log.e("TAG", "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader));
				GLES20.glDeleteShader(shader);
				shader = 0;
			}
		}
		if (shader == 0)
		{
			throw new RuntimeException("Error creating shader.");
		}
		return shader;
	}

	/**
	 * Binds each attribute name to its array index before linking, since bindings take effect only
	 * at link time; {"a_Position", "a_TexCoord"} gets locations 0 and 1. A null array leaves
	 * locations to the linker. The shaders stay attached and remain the caller's to delete.
	 */
	public static int linkProgram(int vertexShaderHandle, int fragmentShaderHandle, String[] attributes)
	{
		int program = GLES20.glCreateProgram();
		if (program != 0)
		{
			GLES20.glAttachShader(program, vertexShaderHandle);
			GLES20.glAttachShader(program, fragmentShaderHandle);
			// Bind attributes
			if (attributes != null)
			{
				final int size = attributes.length;
				for (int i = 0; i < size; i++)
				{
					GLES20.glBindAttribLocation(program, i, attributes[i]);
				}
			}
			GLES20.glLinkProgram(program);
			int[] linkStatus = new int[1];
			GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
			if (linkStatus[0] == 0)
			{
				Log.e("TAG", "Error compiling program: " + GLES20.glGetProgramInfoLog(program));
				GLES20.glDeleteProgram(program);
				program = 0;
			}
		}

		if (program == 0)
		{
			throw new RuntimeException("Error creating program.");
		}
		return program;
	}
}
