/*
 * Resamples fisheye and panorama bitmaps into new RGB_565 bitmaps. Each converter copies the
 * source pixels into an int array, walks every destination pixel, works out a fractional source
 * position from the lens centre, radius, field of view and yaw/pitch/roll, and fills the pixel by
 * bilinear interpolation. Lens geometry comes from an Image and its LenParam list, either built
 * here from plain arguments or passed through deviveFilterWithBitmap before its lens fields are
 * read. The fields imagedata, fisherPixel and disStruct carry one conversion's data from a
 * converter to the interpolatePixel overloads, so an instance holds one conversion at a time. The
 * two-lens converters split the equirectangular output into column bands: one lens in the middle,
 * the other at the sides, and a cross-fade of both around each quarter-width column.
 */
package com.player.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import com.player.listener.Matrix3;
import com.player.listener.SphereMath;
import com.player.listener.Vector3;
import com.player.data.panoramas.Image;
import com.player.data.panoramas.LenParam;

public class GLProjectiveImage {

	/**
	 * Image description of the conversion in progress; the two-argument interpolatePixel takes its
	 * width and height as the row stride and bounds of fisherPixel.
	 */
	Image imagedata;
	/**
	 * Distortion lookup built from the current image by convertDistortBitmap and StitchImage; it
	 * must be rebuilt whenever the image's lens parameters change.
	 */
	DistortiondataStruct disStruct;
	/**
	 * ARGB source pixels, row-major, with a stride equal to the source width; each converter that
	 * samples through it refills it before its pixel loop.
	 */
	int[] fisherPixel;

	
    Context mContext;
    public GLProjectiveImage( Context context ) {
        mContext = context;
    }
    public GLProjectiveImage( ) {
    }
	/**
	 * Bilinear sample of fisherPixel at a fractional position, with imagedata giving the stride.
	 * The caller must keep 0 <= mapx < width and 0 <= mapy < height; the floor cell plus its
	 * right, lower and diagonal neighbours are blended per channel.
	 */
	private int interpolatePixel(float mapx,float mapy)
	{
		int indexx=(int)mapx;
		int indexy=(int)mapy;
		int pColor00=fisherPixel[indexy*imagedata.width+indexx];
		int pColor01;
		int pColor10;
		int pColor11;
		// On the last column or row there is no neighbour, so the base pixel stands in for it and
		// the sample degrades to a nearest or linear blend along the edge.
		if(indexx+1<imagedata.width)
			pColor10=fisherPixel[indexy*imagedata.width+indexx+1];
		else
			pColor10=pColor00;
		if(indexy+1<imagedata.height)
			pColor01=fisherPixel[(indexy+1)*imagedata.width+indexx];
		else
			pColor01=pColor00;
		if(indexx+1<imagedata.width&&indexy+1<imagedata.height)
			pColor11=fisherPixel[(indexy+1)*imagedata.width+indexx+1];
		else
			pColor11=pColor00;
		float t= mapx - indexx;
		float u =  mapy - indexy;
		float t2=1-t;
		float u2=1-u;

		// Weights are in 1/256 units. Example: mapx=10.25, mapy=4.5 gives t=0.25, u=0.5, so
		// a00=96, a10=32, a01=96, a11=32, which sum to 256.
		int a00=(int) (t2*u2*256);
		int a10=(int) (t*u2*256);
		int a01=(int) (t2*u*256);
		int a11=(int) (t*u*256);
		// Truncation keeps the four weights summing to at most 256, so after the >>8 each channel
		// stays within 0..255 and cannot carry into the next byte.
		int b=(pColor00&0xff)*a00+(pColor10&0xff)*a10+(pColor01&0xff)*a01+(pColor11&0xff)*a11;
		b=b>>8;
		int g=((pColor00>>8)&0xff)*a00+((pColor10>>8)&0xff)*a10+((pColor01>>8)&0xff)*a01+((pColor11>>8)&0xff)*a11;
		g=g>>8;
		int r=((pColor00>>16)&0xff)*a00+((pColor10>>16)&0xff)*a10+((pColor01>>16)&0xff)*a01+((pColor11>>16)&0xff)*a11;
		r=r>>8;
		int alph=((pColor00>>24)&0xff)*a00+((pColor10>>24)&0xff)*a10+((pColor01>>24)&0xff)*a01+((pColor11>>24)&0xff)*a11;
		alph=alph>>8;
		// Repacks the four blended channels into one ARGB int, alpha in the top byte.
		return (alph<<24)|(r<<16)|(g<<8)|b;
	}
	
	
	/**
	 * Same bilinear arithmetic, but over a caller-supplied pixel array whose size comes from
	 * tempimage; the two-bitmap converter uses it because each lens keeps its own array.
	 */
	private int interpolatePixel(float mapx,float mapy,int[] pixels,Image tempimage)
	{
		int indexx=(int)mapx;
		int indexy=(int)mapy;
		int pColor00=pixels[indexy*tempimage.width+indexx];
		int pColor01;
		int pColor10;
		int pColor11;
		if(indexx+1<tempimage.width)
			pColor10=pixels[indexy*tempimage.width+indexx+1];
		else
			pColor10=pColor00;
		if(indexy+1<tempimage.height)
			pColor01=pixels[(indexy+1)*tempimage.width+indexx];
		else
			pColor01=pColor00;
		if(indexx+1<tempimage.width&&indexy+1<tempimage.height)
			pColor11=pixels[(indexy+1)*tempimage.width+indexx+1];
		else
			pColor11=pColor00;
		float t= mapx - indexx;
		float u =  mapy - indexy;
		float t2=1-t;
		float u2=1-u;

		int a00=(int) (t2*u2*256);
		int a10=(int) (t*u2*256);
		int a01=(int) (t2*u*256);
		int a11=(int) (t*u*256);
		int b=(pColor00&0xff)*a00+(pColor10&0xff)*a10+(pColor01&0xff)*a01+(pColor11&0xff)*a11;
		b=b>>8;
		int g=((pColor00>>8)&0xff)*a00+((pColor10>>8)&0xff)*a10+((pColor01>>8)&0xff)*a01+((pColor11>>8)&0xff)*a11;
		g=g>>8;
		int r=((pColor00>>16)&0xff)*a00+((pColor10>>16)&0xff)*a10+((pColor01>>16)&0xff)*a01+((pColor11>>16)&0xff)*a11;
		r=r>>8;
		int alph=((pColor00>>24)&0xff)*a00+((pColor10>>24)&0xff)*a10+((pColor01>>24)&0xff)*a01+((pColor11>>24)&0xff)*a11;
		alph=alph>>8;
		return (alph<<24)|(r<<16)|(g<<8)|b;
	}
	/**
	 * Reads fisherPixel but takes the stride and bounds from the given image rather than
	 * imagedata, for converters that never assign imagedata.
	 */
	private int interpolatePixel(float mapx,float mapy,Image tempimage)
	{
		int indexx=(int)mapx;
		int indexy=(int)mapy;
		int pColor00=fisherPixel[indexy*tempimage.width+indexx];
		int pColor01;
		int pColor10;
		int pColor11;
		if(indexx+1<tempimage.width)
			pColor10=fisherPixel[indexy*tempimage.width+indexx+1];
		else
			pColor10=pColor00;
		if(indexy+1<tempimage.height)
			pColor01=fisherPixel[(indexy+1)*tempimage.width+indexx];
		else
			pColor01=pColor00;
		if(indexx+1<tempimage.width&&indexy+1<tempimage.height)
			pColor11=fisherPixel[(indexy+1)*tempimage.width+indexx+1];
		else
			pColor11=pColor00;
		float t= mapx - indexx;
		float u =  mapy - indexy;
		float t2=1-t;
		float u2=1-u;

		int a00=(int) (t2*u2*256);
		int a10=(int) (t*u2*256);
		int a01=(int) (t2*u*256);
		int a11=(int) (t*u*256);
		int b=(pColor00&0xff)*a00+(pColor10&0xff)*a10+(pColor01&0xff)*a01+(pColor11&0xff)*a11;
		b=b>>8;
		int g=((pColor00>>8)&0xff)*a00+((pColor10>>8)&0xff)*a10+((pColor01>>8)&0xff)*a01+((pColor11>>8)&0xff)*a11;
		g=g>>8;
		int r=((pColor00>>16)&0xff)*a00+((pColor10>>16)&0xff)*a10+((pColor01>>16)&0xff)*a01+((pColor11>>16)&0xff)*a11;
		r=r>>8;
		int alph=((pColor00>>24)&0xff)*a00+((pColor10>>24)&0xff)*a10+((pColor01>>24)&0xff)*a01+((pColor11>>24)&0xff)*a11;
		alph=alph>>8;
		return (alph<<24)|(r<<16)|(g<<8)|b;
	}
	/**
	 * Builds a one-lens Image centred on the bitmap (integer halves, so a 1001-pixel width gives
	 * centerx 500) with type and coefficients a to d, then runs the Image-based conversion.
	 */
	public Bitmap convertDistortBitmap(Bitmap srcBitmap,String type,float a,float b,float c,float d)
	{
        Image testimage =new Image();
        LenParam testparam=new LenParam();
		// The lens entry has to be added before the get(0) calls below, which would otherwise find
		// an empty list.
		testimage.lenParam.add(testparam);
		testimage.width=srcBitmap.getWidth();
		testimage.height=srcBitmap.getHeight();
		testimage.lenParam.get(0).centerx=testimage.width/2;
		testimage.lenParam.get(0).centery=testimage.height/2;
		testimage.type=type;
        testimage.lenParam.get(0).a=a;
        testimage.lenParam.get(0).b=b;
        testimage.lenParam.get(0).c=c;
        testimage.lenParam.get(0).d=d;
		
		return convertDistortBitmap(srcBitmap,testimage);
	}
	/**
	 * Corrects lens distortion at the source size: for each output pixel, disStruct supplies the
	 * source position and the pixel is interpolated from there.
	 */
	public Bitmap convertDistortBitmap(Bitmap srcBitmap,Image tempimage)
	{
		imagedata=tempimage;
		int dst_width=imagedata.width;
		int dst_height=imagedata.height;

		fisherPixel =new int[imagedata.width*imagedata.height];
		// The source pixels are copied out before recycle, so the caller's bitmap cannot be drawn
		// or read after this call.
		srcBitmap.getPixels(fisherPixel, 0, imagedata.width, 0, 0,imagedata.width, imagedata.height);
		srcBitmap.recycle();
		
		// Constructed after imagedata holds its final lens values, since the lookup is derived
		// from them.
		disStruct=new DistortiondataStruct(imagedata);
		
		int[] pColor=new int[dst_width*dst_height];
		long start=System.currentTimeMillis();
		PointF psrcPosition;

		for(int y=0;y<dst_height;y++)
		{
			for(int x=0;x<dst_width;x++)
			{
                // The type string is compared for every pixel and must be non-null; "wangle"
                // selects WidegetXY and every other value uses getRealXY.
                if(imagedata.type.equals("wangle"))
                {
                    psrcPosition = disStruct.WidegetXY(x, y);
                }
                else
                {
                    psrcPosition = disStruct.getRealXY(x, y);
                }
                // The bounds test also skips x==width and y==height, which interpolatePixel cannot
                // read. Pixels that are skipped stay 0, which is transparent black in
                // the int array.
                if(psrcPosition.x<0||psrcPosition.x>=imagedata.width||psrcPosition.y<0||psrcPosition.y>=imagedata.height)
                {
                    continue;
                }
				// When the mapped source x equals the row index (and x > 0), the pixel copies its
				// already written left neighbour instead of sampling; imagedata.width equals
				// dst_width here, so the index is that of the same row.
				if(y==psrcPosition.x&&x>0)
				{
					pColor[y*dst_width+x]=pColor[y*imagedata.width+x-1];
				}
				else if(x==psrcPosition.y&&y>0)
				{
					pColor[y*dst_width+x]=pColor[(y-1)*imagedata.width+x];
				}else
				{
					pColor[y*dst_width+x]=interpolatePixel(psrcPosition.x,psrcPosition.y);
				}
			}
		}
        // Drops the pixel copy so it can be collected; the interpolatePixel overloads that read
        // fisherPixel need a refill before they are used again.
        fisherPixel=null;
        long timeend=System.currentTimeMillis();
        Log.e("convertDistortBitmap","end-start="+(timeend- start));
        // RGB_565 keeps no alpha, so pixels left at 0 by the bounds test come out black.
        Bitmap newBitmap=Bitmap.createBitmap(dst_width,dst_height, Bitmap.Config.RGB_565);
		newBitmap.setPixels(pColor, 0, dst_width, 0, 0, dst_width, dst_height);
		return newBitmap;
	}
	/**
	 * Full-height polar unwrap; the b2to1 flag stays false.
	 */
	public Bitmap convertPanoFromFisherimage(Bitmap srcBitmap,int device)
	{
		return convertPanoFromFisherimage(srcBitmap, device, false);
	}
    /**
     * Only size and device are set here; the lens centre, radius and degree read later are
     * expected on the image after deviveFilterWithBitmap.
     */
    public Bitmap convertPanoFromFisherimage(Bitmap srcBitmap,int device,boolean b2to1)
    {
        Image testimage =new Image();
        testimage.width=srcBitmap.getWidth();
        testimage.height=srcBitmap.getHeight();
        testimage.device=device;
        return convertPanoFromFisherimage(srcBitmap, testimage, b2to1);

    }
	/**
	 * Unwraps the fisheye circle in polar form: each output column is an angle around the lens
	 * centre and each row is a distance from it in source pixels. The source bitmap is read but
	 * not recycled.
	 */
	public Bitmap convertPanoFromFisherimage(Bitmap srcBitmap,Image tempimage,boolean b2to1)
	{
		imagedata=tempimage;
		long start=System.currentTimeMillis();
		disStruct=new DistortiondataStruct(imagedata);

        // Runs before the lens fields are read below, so those values reflect the bitmap passed
        // in.
        imagedata.deviveFilterWithBitmap(srcBitmap);
		
		fisherPixel =new int[imagedata.width*imagedata.height];
		srcBitmap.getPixels(fisherPixel, 0, imagedata.width, 0, 0, imagedata.width, imagedata.height);
		 
		// The output height derives from the radius and field of view. Example: dr=500 and
		// degree=180 give radiusLimit=π, 500*2/π*π/2 = 500, doubled to 1000 rows and 2000 columns.
		final float radiusLimit=(float)(imagedata.degree*Math.PI/180);
		int radius=imagedata.lenParam.get(0).dr;
		int dst_height=(int) (radius*2/radiusLimit*Math.PI/2);
		dst_height=dst_height*2;
		int dst_width=dst_height*2;
		int centerx=imagedata.lenParam.get(0).centerx;
		int centery=imagedata.lenParam.get(0).centery;
		// Angle step per column; with 1000 rows it is π/1000, so the 2000 columns sweep one full
		// turn.
		float perTime=(float) (Math.PI/(dst_height));
        // With b2to1 the height is cut to the radius, so only the rows that the y <= radius test
        // can fill are kept.
        if(b2to1)
        {
            dst_height=radius;
        }
		int[] pColor=new int[dst_width*dst_height];
		// Columns run in the outer loop so the cosine and sine of the column angle are computed
		// once per column.
		for(int x=0;x<dst_width;x++)
   		{
   			double ang=x*perTime;
            float cosang=(float) (Math.cos(ang));
            float sinang=(float) (Math.sin(ang));
   			for(int y=0;y<dst_height;y++)
   			{
                // Rows past the radius are not sampled and stay 0.
                if(y<=radius)
                {
                    // Point at distance y from the lens centre along the column's angle.
                    float psrc_x=cosang*y+centerx;
                    float psrc_y=y*sinang+centery;
					
					if(psrc_x<0||psrc_y<0||psrc_x>=imagedata.width||psrc_y>=imagedata.height)
					{
						continue;
					}
					 // Columns are written right to left, so the angle grows leftward in the
					 // output.
					 pColor[y*dst_width+dst_width-1-x]=interpolatePixel(psrc_x, psrc_y);
				}
				
			}
		}
        fisherPixel=null;
		Bitmap newBitmap=Bitmap.createBitmap(dst_width,dst_height, Bitmap.Config.RGB_565);
		newBitmap.setPixels(pColor, 0, dst_width, 0, 0, dst_width, dst_height);
        long timeend=System.currentTimeMillis();
        Log.e("convertPanoFromFisherimage","end-start="+(timeend- start));
		return newBitmap;
	}
	/**
	 * Crops a square of side 2*dr around the lens centre and blacks out everything outside the
	 * lens circle. The source bitmap is drawn from, not recycled.
	 */
	public Bitmap convertFisheyeToRect(Bitmap srcBitmap,int device)
	{
		long start=System.currentTimeMillis();
		imagedata =new Image();
		imagedata.width=srcBitmap.getWidth();
		imagedata.height=srcBitmap.getHeight();
		imagedata.device=device;

		imagedata.type="sphere";
        imagedata.deviveFilterWithBitmap(srcBitmap);
        // The side is clipped to the source size. Example: dr=400 on a 1000x900 image gives
        // 800x800; dr=500 would give 1000x900.
        int dst_height=imagedata.lenParam.get(0).dr*2;
        int dst_width=imagedata.lenParam.get(0).dr*2;
        if(dst_height>imagedata.height)
        {
            dst_height=imagedata.height;
        }
        if(dst_width>imagedata.width)
        {
            dst_width=imagedata.width;
        }
        Bitmap newBitmap=Bitmap.createBitmap(dst_width,dst_height, Bitmap.Config.RGB_565);
        Canvas canvas=new Canvas(newBitmap);
        
        // Top-left corner of the crop, moved to 0 when the circle extends past the left or top
        // edge. Example: centre (500,450), dr=400 gives left=100, top=50.
        int left=imagedata.lenParam.get(0).centerx-imagedata.lenParam.get(0).dr;
        int top=imagedata.lenParam.get(0).centery-imagedata.lenParam.get(0).dr;
        if(left<0)
        {
            left=0;
        }
        if(top<0)
        {
            top=0;
        }
        canvas.drawBitmap(srcBitmap, new Rect(left,top,left+dst_width,top+dst_height), new Rect(0,0,dst_width,dst_height), null);
        for(int y=0;y<newBitmap.getHeight();y++)
        {
            for(int x=0;x<newBitmap.getWidth();x++)
            {
            	// Distance from the output bitmap's centre (integer halves of its size), not from
            	// the lens centre, so the mask assumes the crop placed the lens in the middle.
            	float rx=(float) Math.abs(Math.sqrt((y-newBitmap.getHeight()/2)*(y-newBitmap.getHeight()/2)+(x-newBitmap.getWidth()/2)*(x-newBitmap.getWidth()/2)));
            	// Pixels farther than dr from that centre are set to opaque black.
            	if(rx>imagedata.lenParam.get(0).dr)
            	{
            		newBitmap.setPixel(x, y, 0xff000000);
            	}
            }

        }
        long timeend=System.currentTimeMillis();
        Log.e("convertFisheyeToRect","end-start="+(timeend-start));

        return newBitmap;
	}
	/**
	 * Re-orients an equirectangular image: every output pixel is turned into a direction on the
	 * unit sphere, rotated by a fixed matrix, and sampled where the rotated direction lands.
	 * Output size equals input size, and the source is recycled.
	 */
	public Bitmap convertImgeToRolate(Bitmap srcBitmap)
	{
		long start=System.currentTimeMillis();
		
        imagedata =new Image();

        int src_width=srcBitmap.getWidth();
		int src_height=srcBitmap.getHeight();

		int dst_width=src_width;
		int dst_height=src_height;
		imagedata.width=src_width;
        
		imagedata.height=src_height;


        float psrc_x,psrc_y;
        
       
		fisherPixel =new int[src_width*src_height];
		srcBitmap.getPixels(fisherPixel, 0, src_width, 0, 0, src_width, src_height);
		srcBitmap.recycle();
		int[] pColor=new int[dst_width*dst_height];

        // Built once outside the loops, since the rotation is the same for every pixel.
        Matrix3 rotationmatrix=SphereMath.rotationMatrix(new Vector3(1, 1, 1), 239.5f);
				
   		for(int x=0;x<src_width;x++)
   		{
   			for(int y=0;y<src_height;y++)
   			{

				// Column maps to longitude 0..2π and row to latitude -π/2..π/2. Example: on a
				// 2000x1000 image, pixel (500,250) gives longitude π/2 and latitude -π/4.
				float	lx=x*1.0f/src_width;
				float ly=y*2.0f/src_height-1.0f;
				float longitude=(float) (lx*Math.PI*2f);
				float latitude=(float)(ly*Math.PI/2.0f);
				// Spherical to Cartesian, rotate, and back to spherical.
				float[] cartarray=SphereMath.toCartesian(new float[]{longitude,latitude});
				Vector3 cartVec3=new Vector3(cartarray[0],cartarray[1],cartarray[2]);
				Vector3 cartVec3rot=SphereMath.transform(rotationmatrix,cartVec3);
				float[] pointsphere=SphereMath.toSpherical(new float[]{cartVec3rot.x, cartVec3rot.y, cartVec3rot.z});
				// Back to pixels: longitude over 2π scales to the width, and latitude π/2 maps to
				// row 0 while -π/2 maps to row src_height.
				psrc_x=(float)(pointsphere[0]/(2*Math.PI))*src_width;
				psrc_y=(float)(1.0-pointsphere[1]*2.0f/Math.PI)*src_height/2.0f;
				// Clamping keeps the sample inside the array for whatever range toSpherical
				// returns; a value of src_height, for example, is pulled to the last row.
				if(psrc_x<0)
					psrc_x=0;
				if(psrc_y<0)
					psrc_y=0;
				if(psrc_x>=src_width)
					psrc_x=src_width-1;
				if(psrc_y>=src_height)
					psrc_y=src_height-1;

				pColor[y*dst_width+x]=interpolatePixel(psrc_x, psrc_y);
			}
		}
        fisherPixel=null;
        Bitmap newBitmap=Bitmap.createBitmap(dst_width,dst_height, Bitmap.Config.RGB_565);
		newBitmap.setPixels(pColor, 0, dst_width, 0, 0, dst_width, dst_height);
        long timeend=System.currentTimeMillis();
        Log.e("convertImgeToRolate","end-start="+(timeend-start));

        return newBitmap;
	}
	/**
	 * Projects one fisheye lens onto an equirectangular grid: each output pixel becomes a ray, the
	 * ray is rotated by the lens yaw/pitch/roll, and its angle from the lens axis selects a radius
	 * in the fisheye circle.
	 */
	public Bitmap convertFisheyeToPanoByRotaion(Bitmap srcBitmap,Image tempImage)
	{
		long start=System.currentTimeMillis();
		// The filter runs on tempImage before it becomes imagedata, so the size and lens values
		// read below come from after the call.
		tempImage.deviveFilterWithBitmap(srcBitmap);
		imagedata=tempImage;
		
        int src_width=imagedata.width;
		int src_height=imagedata.height;
		

		// Full field of view in radians; half of it maps to the circle's edge.
		float radiusLimit=(float)(imagedata.degree*Math.PI/180);
    	float psrc_x,psrc_y;
        
		float radius=imagedata.lenParam.get(0).dr;
		// Same sizing as the polar unwrap, but capped at 1024x512. Example: dr=900, degree=190
		// gives 852, doubled to 1704 rows and 3408 columns, which exceeds 1024 and is replaced by
		// 1024x512.
		int dst_height=(int) (radius*2/radiusLimit*Math.PI/2);
		dst_height=dst_height*2;
		int dst_width=dst_height*2;
		if(dst_width>1024*1)
		{
			dst_width=1024*1;
			dst_height=512*1;
		}

		int centerx=imagedata.lenParam.get(0).centerx;
		int centery=imagedata.lenParam.get(0).centery;
	
        // Read after the filter call because src_width and src_height come from the filtered
        // image; the source is then recycled.
        fisherPixel =new int[src_width*src_height];
		srcBitmap.getPixels(fisherPixel, 0, src_width, 0, 0, src_width, src_height);
		 srcBitmap.recycle();

        // Rotation axes for yaw, pitch and roll in the frame rotateSpherePoint builds.
        Vector3 axisX=new Vector3(0, 0, -1);
        Vector3 axisY=new Vector3(-1,0, 0);
        Vector3 axisZ=new Vector3(0, -1, 0);
        Vector3 pointattach=new Vector3();
        // Converts output grid coordinates into ray components for this width and height.
        SphereUtil tempUtil=new SphereUtil(dst_width,dst_height);
		int[] pColor=new int[dst_width*dst_height];
   		for(int x=0;x<dst_width;x++)
   		{
   			for(int y=0;y<dst_height;y++)
   			{
				// rotateSpherePoint overwrites and returns the same pointattach object, so no
				// vector is allocated per pixel.
				Vector3 pointattachRot=rotateSpherePoint(pointattach,tempUtil,imagedata.lenParam.get(0),x,y,axisX,axisY,axisZ);

				// ang is the angle between the ray and the +y lens axis; angle is the azimuth in
				// the x-z plane.
				double ang=Math.atan2(Math.sqrt(pointattachRot.x*pointattachRot.x+pointattachRot.z*pointattachRot.z),pointattachRot.y);
				float angle=(float)Math.atan2(pointattachRot.z,pointattachRot.x );
				// Angle as a fraction of the half field of view. Example: degree=180 and ang=π/4
				// give sintheta=0.5, halfway from centre to rim.
				float sintheta=(float)(ang*2/radiusLimit);
				// Simplifies to centerx + sintheta*radius*cos(angle), a linear angle-to-radius
				// fisheye model.
				psrc_x=(float) ((1+sintheta*Math.cos(angle ))*0.5*radius*2+ (centerx-radius));
				psrc_y=(float) ((1+sintheta*Math.sin(angle ))*0.5*radius*2+ (centery-radius));
				float disx=psrc_x-centerx;
				float disy=psrc_y-centery;
			
				// Rays beyond the circle become opaque black.
				if((float)Math.sqrt(disx*disx+disy*disy)>radius)
				{
					pColor[y*dst_width+x]=0xff000000;
				}
				else if(psrc_x>src_width-2||psrc_y>src_height-2)
				{
					pColor[y*dst_width+x]=0xff000000;
				}
				else if(psrc_x<1||psrc_y<1)
				{
					pColor[y*dst_width+x]=0xff000000;
				}
				else
				{
					pColor[y*dst_width+x]=interpolatePixel(psrc_x, psrc_y);
				}
				
			}
		}
        fisherPixel=null;
        Bitmap newBitmap=Bitmap.createBitmap(dst_width,dst_height, Bitmap.Config.RGB_565);
		newBitmap.setPixels(pColor, 0, dst_width, 0, 0, dst_width, dst_height);
        long timeend=System.currentTimeMillis();
        Log.e("convertPanoUIImageByRotaion","end-start="+(timeend-start));

        return newBitmap;
	}


	/**
	 * Stitches two single-lens bitmaps into one equirectangular panorama: lens one fills the
	 * middle half of the columns, lens two the outer quarters, and the two are cross-faded in a
	 * band around each quarter column.
	 */
	public Bitmap convertFisheyeToPanoByRotaion(Bitmap srcBitmap1,Bitmap srcBitmap2)
	{
		long start=System.currentTimeMillis();

        // Both lenses get degree 190 and a centred circle with dr = height/2; the second is given
        // yaw Math.PI, passed to Rotation as stored.
        Image tempImage1=createParamImage(srcBitmap1,190,0,0,0);
        Image tempImage2=createParamImage(srcBitmap2,190,(float)Math.PI,0,0);
		// Filtered before the radii are compared, so the comparison uses the filtered dr values.
		tempImage1.deviveFilterWithBitmap(srcBitmap1);
		tempImage2.deviveFilterWithBitmap(srcBitmap2);
        // The lens with the larger radius is scaled down to match the other. Example: dr 960
        // against 900 gives scale 0.9375, and image one becomes 0.9375 of its size with its centre
        // and dr scaled to match.
        if(tempImage1.lenParam.get(0).dr>tempImage2.lenParam.get(0).dr)
        {
        	float scale=(tempImage2.lenParam.get(0).dr*1.0f)/tempImage1.lenParam.get(0).dr;
            tempImage1.width=(int) (tempImage1.width*scale);
            tempImage1.height=(int) (tempImage1.height*scale);
            tempImage1.lenParam.get(0).centerx=(int) (tempImage1.lenParam.get(0).centerx*scale);
            tempImage1.lenParam.get(0).centery=(int) (tempImage1.lenParam.get(0).centery*scale);
            tempImage1.lenParam.get(0).dr=(int) (tempImage1.lenParam.get(0).dr*scale);
        	// The resized copy replaces the local reference, so the recycle below frees the copy
        	// and not the bitmap passed in.
        	srcBitmap1=this.resizeBitmap(srcBitmap1, tempImage1.width, tempImage1.height);
        }
        else if(tempImage1.lenParam.get(0).dr<tempImage2.lenParam.get(0).dr)
        {
        	float scale=(tempImage1.lenParam.get(0).dr*1.0f)/tempImage2.lenParam.get(0).dr;
            tempImage2.width=(int) (tempImage2.width*scale);
            tempImage2.height=(int) (tempImage2.height*scale);
            tempImage2.lenParam.get(0).centerx=(int) (tempImage2.lenParam.get(0).centerx*scale);
            tempImage2.lenParam.get(0).centery=(int) (tempImage2.lenParam.get(0).centery*scale);
            tempImage2.lenParam.get(0).dr=(int) (tempImage2.lenParam.get(0).dr*scale);
    		srcBitmap2=this.resizeBitmap(srcBitmap2, tempImage2.width, tempImage2.height);
        }
		
        int src_width1=tempImage1.width;
		int src_height1=tempImage1.height;


        int src_width2=tempImage2.width;
		int src_height2=tempImage2.height;

		// Field of view and radius come from image one and serve both lenses, which the rescaling
		// above has brought to an equal radius, up to integer truncation.
		float radiusLimit=(float)(tempImage1.degree*Math.PI/180);
    	float psrc_x1,psrc_y1;
    	float psrc_x2,psrc_y2;
        
		float radius=tempImage1.lenParam.get(0).dr;
		// Example: radius 900 and 190 degrees give 1704x3408 before the cap, so the output becomes
		// 1024x512.
		int dst_height=(int) (radius*2/radiusLimit*Math.PI/2);
		dst_height=dst_height*2;
		int dst_width=dst_height*2;
		if(dst_width>1024*1)
		{
			dst_width=1024*1;
			dst_height=512*1;
		}


		int centerx1=tempImage1.lenParam.get(0).centerx;
		int centery1=tempImage1.lenParam.get(0).centery;
		int centerx2=tempImage2.lenParam.get(0).centerx;
		int centery2=tempImage2.lenParam.get(0).centery;
	
        // Each lens keeps its own pixel array, sampled through the explicit-array
        // interpolatePixel.
        int[] pixel1 =new int[src_width1*src_height1];
		srcBitmap1.getPixels(pixel1, 0, src_width1, 0, 0, src_width1, src_height1);
		srcBitmap1.recycle();
        int[] pixel2 =new int[src_width2*src_height2];
		srcBitmap2.getPixels(pixel2, 0, src_width2, 0, 0, src_width2, src_height2);
		srcBitmap2.recycle();

        Vector3 axisX=new Vector3(0, 0, -1);
        Vector3 axisY=new Vector3(-1,0, 0);
        Vector3 axisZ=new Vector3(0, -1, 0);
        Vector3 pointattach=new Vector3();
        SphereUtil tempUtil=new SphereUtil(dst_width,dst_height);
		int[] pColor=new int[dst_width*dst_height];
        // half-width of the blend band: 5 degrees of latitude in pixels
        int pt=(int) (10/2.0f*dst_height/180.0f);
   		// With 1024 columns and pt=14: columns 271..753 use lens one, 242..270 and 754..782 blend,
   		// and the rest use lens two.
   		for(int x=0;x<dst_width;x++)
   		{
   			for(int y=0;y<dst_height;y++)
   			{
				int quarter=dst_width*1/4;
				// Strict bounds, so the band edge columns 270 and 754 fall through to the blend
				// path.
				if(x>quarter+pt&&x<dst_width*3/4-pt) {
					Vector3 pointattachRot = rotateSpherePoint(pointattach, tempUtil, tempImage1.lenParam.get(0), x, y, axisX, axisY, axisZ);

					double ang = Math.atan2(Math.sqrt(pointattachRot.x * pointattachRot.x + pointattachRot.z * pointattachRot.z), pointattachRot.y);
					float angle = (float) Math.atan2(pointattachRot.z, pointattachRot.x);
					float sintheta = (float) (ang * 2 / radiusLimit);
					psrc_x1 = (float) ((1 + sintheta * Math.cos(angle)) * 0.5 * radius * 2 + (centerx1 - radius));
					psrc_y1 = (float) ((1 + sintheta * Math.sin(angle)) * 0.5 * radius * 2 + (centery1 - radius));
					float disx1 = psrc_x1 - centerx1;
					float disy1 = psrc_y1 - centery1;

					if ((float) Math.sqrt(disx1 * disx1 + disy1 * disy1) > radius) {
						pColor[y * dst_width + x] = 0xff000000;
					} else if (psrc_x1 > src_width1 - 2 || psrc_y1 > src_height1 - 2) {
						pColor[y * dst_width + x] = 0xff000000;
					} else if (psrc_x1 < 1 || psrc_y1 < 1) {
						pColor[y * dst_width + x] = 0xff000000;
					} else {
						pColor[y * dst_width + x] = interpolatePixel(psrc_x1, psrc_y1, pixel1, tempImage1);
					}
				}
				else
				{
					// The blend path is entered only from blendStart up to threeQuarter+pt;
					// columns outside it skip to the lens-two code below.
					int blendStart=quarter-pt;
					if(x>=blendStart)
					{
						int threeQuarter=dst_width*3/4;
						if(x<=threeQuarter+pt)
						{
							Vector3 pointattachRot = rotateSpherePoint(pointattach, tempUtil, tempImage1.lenParam.get(0), x, y, axisX, axisY, axisZ);

							double ang = Math.atan2(Math.sqrt(pointattachRot.x * pointattachRot.x + pointattachRot.z * pointattachRot.z), pointattachRot.y);
							float angle = (float) Math.atan2(pointattachRot.z, pointattachRot.x);
							float sintheta = (float) (ang * 2 / radiusLimit);
							psrc_x1 = (float) ((1 + sintheta * Math.cos(angle)) * 0.5 * radius * 2 + (centerx1 - radius));
							psrc_y1 = (float) ((1 + sintheta * Math.sin(angle)) * 0.5 * radius * 2 + (centery1 - radius));
							float disx1 = psrc_x1 - centerx1;
							float disy1 = psrc_y1 - centery1;
							float thdis1 = (float) Math.sqrt(disx1 * disx1 + disy1 * disy1);

							pointattachRot = rotateSpherePoint(pointattach, tempUtil, tempImage2.lenParam.get(0), x, y, axisX, axisY, axisZ);

							ang = Math.atan2(Math.sqrt(pointattachRot.x * pointattachRot.x + pointattachRot.z * pointattachRot.z), pointattachRot.y);
							angle = (float) Math.atan2(pointattachRot.z, pointattachRot.x);
							sintheta = (float) (ang * 2 / radiusLimit);
							psrc_x2 = (float) ((1 + sintheta * Math.cos(angle)) * 0.5 * radius * 2 + (centerx2 - radius));
							psrc_y2 = (float) ((1 + sintheta * Math.sin(angle)) * 0.5 * radius * 2 + (centery2 - radius));
							float disx2 = psrc_x2 - centerx2;
							float disy2 = psrc_y2 - centery2;
							float thdis2 = (float) Math.sqrt(disx2 * disx2 + disy2 * disy2);
							// Where only one lens's circle covers the ray, that lens is used
							// unblended.
							if (thdis1 > radius && thdis2 < radius) {
								pColor[y * dst_width + x] = interpolatePixel(psrc_x2, psrc_y2, pixel2, tempImage2);
							} else if (thdis1 < radius && thdis2 > radius) {
								pColor[y * dst_width + x] = interpolatePixel(psrc_x1, psrc_y1, pixel1, tempImage1);
							} else if (thdis1 < radius && thdis2 < radius) {
								int color1 = interpolatePixel(psrc_x1, psrc_y1, pixel1, tempImage1);
								int color2 = interpolatePixel(psrc_x2, psrc_y2, pixel2, tempImage2);
								// Fade position in the band. Left band: delta runs 0..28, so per
								// runs 0..1. Right band: per is flipped, so x=754 gives 1 and
								// x=782 gives 0.
								int delta = x - blendStart;
								if (x > dst_width / 2) {
									delta = x - (threeQuarter - pt);
								}
								float per = delta * 1.0f / (pt * 2);
								if (x > dst_width / 2) {
									per = 1 - per;
								}
								int red1 = Color.red(color1);
								int red2 = Color.red(color2);
								// lerp(lens two, lens one, per): per 0 gives lens two and per 1
								// gives lens one, so both band edges meet their neighbouring
								// region.
								int red = (int) lerp(red2, red1, per);
								int blue1 = Color.blue(color1);
								int blue2 = Color.blue(color2);
								int blue = (int) lerp(blue2, blue1, per);
								int green1 = Color.green(color1);
								int green2 = Color.green(color2);
								int green = (int) lerp(green2, green1, per);
								pColor[y * dst_width + x] = Color.rgb(red, green, blue);
							}
							// Skips the lens-two-only code; a blend pixel that no case fills stays
							// 0.
							continue;
						}
					}
					// Outer quarters: lens two only, with the same circle and margin checks as the
					// middle.
					Vector3 pointattachRot = rotateSpherePoint(pointattach, tempUtil, tempImage2.lenParam.get(0), x, y, axisX, axisY, axisZ);

					double ang = Math.atan2(Math.sqrt(pointattachRot.x * pointattachRot.x + pointattachRot.z * pointattachRot.z), pointattachRot.y);
					float angle = (float) Math.atan2(pointattachRot.z, pointattachRot.x);
					float sintheta = (float) (ang * 2 / radiusLimit);
					psrc_x2 = (float) ((1 + sintheta * Math.cos(angle)) * 0.5 * radius * 2 + (centerx2 - radius));
					psrc_y2 = (float) ((1 + sintheta * Math.sin(angle)) * 0.5 * radius * 2 + (centery2 - radius));
					float disx2 = psrc_x2 - centerx2;
					float disy2 = psrc_y2 - centery2;

					if ((float) Math.sqrt(disx2 * disx2 + disy2 * disy2) > radius) {
						pColor[y * dst_width + x] = 0xff000000;
					} else if (psrc_x2 > src_width2 - 2 || psrc_y2 > src_height2 - 2) {
						pColor[y * dst_width + x] = 0xff000000;
					} else if (psrc_x2 < 1 || psrc_y2 < 1) {
						pColor[y * dst_width + x] = 0xff000000;
					} else {
						pColor[y * dst_width + x] = interpolatePixel(psrc_x2, psrc_y2, pixel2, tempImage2);
					}
				}
				
			}
		}
        
        Bitmap newBitmap=Bitmap.createBitmap(dst_width,dst_height, Bitmap.Config.RGB_565);
		newBitmap.setPixels(pColor, 0, dst_width, 0, 0, dst_width, dst_height);
        long timeend=System.currentTimeMillis();
        Log.e("convertFisheyeToPanoByRotaion","end-start="+(timeend-start));

        return newBitmap;
	}

    /**
     * Builds a one-lens Image centred on the bitmap with dr equal to half the height, the given
     * field of view and yaw/pitch/roll.
     */
    private Image createParamImage(Bitmap srcBitmap, int degree, float yaw, float pitch, float roll) {
        Image tempImage=new Image();
        tempImage.width=srcBitmap.getWidth();
        tempImage.height=srcBitmap.getHeight();
        tempImage.degree=degree;
        LenParam param=new LenParam();
        param.centerx=tempImage.width/2;
        param.centery=tempImage.height/2;
        param.dr=tempImage.height/2;
        param.yaw=yaw;
        param.pitch=pitch;
        param.roll=roll;
        tempImage.lenParam.add(param);
        return tempImage;
    }

	/**
	 * Stitches a dual-lens frame held in one bitmap: lens entries 0 and 1 share fisherPixel, with
	 * their own centres and angles. The angles go through Math.toRadians here, and the ray is used
	 * without the axis remapping of rotateSpherePoint.
	 */
	public Bitmap convertFisheyeToPanoByRotaion(Bitmap srcBitmap,String devicename)
	{
		long start=System.currentTimeMillis();
		Image tempImage=new Image();
		tempImage.devicename=devicename;
		// After this call the code reads lens entries 0 and 1 and degree, so the image must carry
		// two lens entries by then.
		tempImage.deviveFilterWithBitmap(srcBitmap);
		
		float radius=tempImage.lenParam.get(0).dr;
		float radiusLimit=(float)(tempImage.degree*Math.PI/180);
		// The inner cast truncates before the π/2 factor. Example: radius 900, degree 190 gives
		// 542, then 851, doubled to 1702 rows and 3404 columns; there is no size cap here.
		int dst_height=(int) ((int) (radius*2/radiusLimit)*Math.PI/2)*2;

		fisherPixel =new int[tempImage.width*tempImage.height];
		int dst_width=dst_height*2;
		srcBitmap.getPixels(fisherPixel, 0, tempImage.width, 0, 0, tempImage.width, tempImage.height);
		srcBitmap.recycle();

        Vector3 axisX=new Vector3(0, 0, -1);
        Vector3 axisY=new Vector3(-1,0, 0);
        Vector3 axisZ=new Vector3(0, -1, 0);
        Vector3 pointattach=new Vector3();
        Vector3 pointattach1=new Vector3();
        Vector3 pointattach2=new Vector3();
        SphereUtil tempUtil=new SphereUtil(dst_width,dst_height);
        int[] pColor=new int[dst_width*dst_height];
        // Half-width of the blend band: half the overlap beyond 180 degrees, in rows. Example:
        // degree 190 and 1702 rows give 5*1702/180 = 47 pixels.
        int pt=(int) ((tempImage.degree-180.0f)/2.0f*dst_height/180.0f);
           for(int x=0;x<dst_width;x++)
           {
              for(int y=0;y<dst_height;y++)
              {
                // Recomputes the ray for this pixel and reloads pointattach, so the in-place
                // rotations never carry over to the next pixel.
                tempUtil.cal_sphere_xyz(x, y);

                pointattach.x=tempUtil.dx;
                pointattach.y=tempUtil.dy;
                pointattach.z=tempUtil.dz;
                int quarter=dst_width*1/4;
                int blendStart=quarter-pt;
                int color=0xff000000;
                // Each path assigns color and breaks out of this block, and the single write below
                // stores it.
                compute:
                {
                    if(x>=blendStart)
                    {
                        int threeQuarter=dst_width*3/4;
                        int blendEnd=threeQuarter+pt;
                        if(x<=blendEnd)
                        {
                            int middleStart=quarter+pt;
                            if(x>middleStart&&x<threeQuarter-pt)
                            {
                                // middle band: second lens only
                                if(tempImage.lenParam.get(1).yaw!=0)
                                {
                                    // Rotation works on pointattach in place; yaw, pitch and roll
                                    // are applied in that order, and a zero angle is skipped.
                                    tempUtil.Rotation(axisX, (float) Math.toRadians(tempImage.lenParam.get(1).yaw), pointattach);
                                }
                                if(tempImage.lenParam.get(1).pitch!=0)
                                {
                                    tempUtil.Rotation(axisY, (float) Math.toRadians(tempImage.lenParam.get(1).pitch), pointattach);
                                }
                                if(tempImage.lenParam.get(1).roll!=0)
                                {
                                    tempUtil.Rotation(axisZ, (float) Math.toRadians(tempImage.lenParam.get(1).roll), pointattach);
                                }

                                double ang=Math.atan2(Math.sqrt(pointattach.x*pointattach.x+pointattach.z*pointattach.z),pointattach.y);
                                float angle=(float)Math.atan2(pointattach.z,pointattach.x );
                                float sintheta=(float)(ang*2/radiusLimit);
                                float psrc_x=(float) ((1+sintheta*Math.cos(angle ))*0.5*radius*2+ (tempImage.lenParam.get(1).centerx-radius));
                                float psrc_y=(float) ((1+sintheta*Math.sin(angle ))*0.5*radius*2+ (tempImage.lenParam.get(1).centery-radius));
                                float disx=psrc_x-tempImage.lenParam.get(1).centerx;
                                float disy=psrc_y-tempImage.lenParam.get(1).centery;
                                if((float) Math.sqrt(disx*disx+disy*disy)>radius)
                                {
                                    // -1 marks a ray outside the circle; the ternary below then
                                    // picks opaque black.
                                    psrc_x=-1;
                                    psrc_y=-1;
                                }
                                color=psrc_x==-1&&psrc_y==-1?0xff000000:interpolatePixel(psrc_x, psrc_y, tempImage);
                                // From here on pointattach2 and pointattach name one object; the
                                // blend path reloads its components from tempUtil before rotating,
                                // so earlier rotations do not leak in.
                                pointattach2=pointattach;
                                break compute;
                            }
                            if(x>=blendStart&&x<=middleStart||x>=threeQuarter-pt&&x<=blendEnd)
                            {
                                // blend band: sample both lenses
                                pointattach1.x=tempUtil.dx;
                                pointattach1.y=tempUtil.dy;
                                pointattach1.z=tempUtil.dz;
                                if(tempImage.lenParam.get(0).yaw!=0)
                                {
                                    tempUtil.Rotation(axisX, (float) Math.toRadians(tempImage.lenParam.get(0).yaw), pointattach1);
                                }
                                if(tempImage.lenParam.get(0).pitch!=0)
                                {
                                    tempUtil.Rotation(axisY, (float) Math.toRadians(tempImage.lenParam.get(0).pitch), pointattach1);
                                }
                                if(tempImage.lenParam.get(0).roll!=0)
                                {
                                    tempUtil.Rotation(axisZ, (float) Math.toRadians(tempImage.lenParam.get(0).roll), pointattach1);
                                }

                                double ang=Math.atan2(Math.sqrt(pointattach1.x*pointattach1.x+pointattach1.z*pointattach1.z),pointattach1.y);
                                float angle=(float)Math.atan2(pointattach1.z,pointattach1.x );
                                float sintheta=(float)(ang*2/radiusLimit);
                                float psrc_x1=(float) ((1+sintheta*Math.cos(angle ))*0.5*radius*2+ (tempImage.lenParam.get(0).centerx-radius));
                                float psrc_y1=(float) ((1+sintheta*Math.sin(angle ))*0.5*radius*2+ (tempImage.lenParam.get(0).centery-radius));

                                pointattach2.x=tempUtil.dx;
                                pointattach2.y=tempUtil.dy;
                                pointattach2.z=tempUtil.dz;
                                if(tempImage.lenParam.get(1).yaw!=0)
                                {
                                    tempUtil.Rotation(axisX, (float) Math.toRadians(tempImage.lenParam.get(1).yaw), pointattach2);
                                }
                                if(tempImage.lenParam.get(1).pitch!=0)
                                {
                                    tempUtil.Rotation(axisY, (float) Math.toRadians(tempImage.lenParam.get(1).pitch), pointattach2);
                                }
                                if(tempImage.lenParam.get(1).roll!=0)
                                {
                                    tempUtil.Rotation(axisZ, (float) Math.toRadians(tempImage.lenParam.get(1).roll), pointattach2);
                                }

                                ang=Math.atan2(Math.sqrt(pointattach2.x*pointattach2.x+pointattach2.z*pointattach2.z),pointattach2.y);
                                angle=(float)Math.atan2(pointattach2.z,pointattach2.x );
                                sintheta=(float)(ang*2/radiusLimit);
                                float psrc_x2=(float) ((1+sintheta*Math.cos(angle ))*0.5*radius*2+ (tempImage.lenParam.get(1).centerx-radius));
                                float psrc_y2=(float) ((1+sintheta*Math.sin(angle ))*0.5*radius*2+ (tempImage.lenParam.get(1).centery-radius));
                                float disx1=psrc_x1-tempImage.lenParam.get(0).centerx;
                                float disy1=psrc_y1-tempImage.lenParam.get(0).centery;
                                float thdis1=(float) Math.sqrt(disx1*disx1+disy1*disy1);
                                if(thdis1>radius)
                                {
                                    psrc_x1=-1;
                                    psrc_y1=-1;
                                }

                                float disx2=psrc_x2-tempImage.lenParam.get(1).centerx;
                                float disy2=psrc_y2-tempImage.lenParam.get(1).centery;
                                float thdis2=(float) Math.sqrt(disx2*disx2+disy2*disy2);
                                if(thdis2>radius)
                                {
                                    psrc_x2=-1;
                                    psrc_y2=-1;
                                }
                                // A ray covered by only one lens takes that lens's colour
                                // unblended.
                                if(psrc_x1==-1&&psrc_y1==-1&&thdis2<=radius)
                                {
                                    color=interpolatePixel(psrc_x2, psrc_y2, tempImage);
                                    break compute;
                                }
                                if(thdis1<radius&&psrc_x2==-1&&psrc_y2==-1)
                                {
                                    color=interpolatePixel(psrc_x1, psrc_y1, tempImage);
                                    break compute;
                                }
                                if(thdis1<radius&&thdis2<radius)
                                {
                                    // Left band: per runs 0 to 1 from blendStart to middleStart;
                                    // right band: flipped, 1 at threeQuarter-pt and 0 at blendEnd.
                                    // Example: pt=47 and x=blendStart+47 give per 0.5.
                                    int delta=x-blendStart;
                                    if(x>dst_width/2)
                                    {
                                        delta=x-(threeQuarter-pt);
                                    }
                                    float per=delta*1.0f/(pt*2);
                                    if(x>dst_width/2)
                                    {
                                        per=1-per;
                                    }
                                    int color1=interpolatePixel(psrc_x1, psrc_y1, tempImage);
                                    int color2=interpolatePixel(psrc_x2, psrc_y2, tempImage);
                                    // lerp(lens 0, lens 1, per): per 0 gives lens 0 (the outer
                                    // lens) and per 1 gives lens 1 (the middle lens).
                                    int red=(int) lerp(Color.red(color1), Color.red(color2), per);
                                    int blue=(int) lerp(Color.blue(color1), Color.blue(color2), per);
                                    int green=(int) lerp(Color.green(color1), Color.green(color2), per);
                                    color=Color.rgb(red, green, blue);
                                    break compute;
                                }
                            }
                            // Reached by blend-band rays that no case matched; 0 renders black in
                            // RGB_565.
                            color=0;
                            break compute;
                        }
                    }
                    // outer band: first lens only
                    if(tempImage.lenParam.get(0).yaw!=0)
                    {
                        tempUtil.Rotation(axisX, (float) Math.toRadians(tempImage.lenParam.get(0).yaw), pointattach);
                    }
                    if(tempImage.lenParam.get(0).pitch!=0)
                    {
                        tempUtil.Rotation(axisY, (float) Math.toRadians(tempImage.lenParam.get(0).pitch), pointattach);
                    }
                    if(tempImage.lenParam.get(0).roll!=0)
                    {
                        tempUtil.Rotation(axisZ, (float) Math.toRadians(tempImage.lenParam.get(0).roll), pointattach);
                    }

                    double ang=Math.atan2(Math.sqrt(pointattach.x*pointattach.x+pointattach.z*pointattach.z),pointattach.y);
                    float angle=(float)Math.atan2(pointattach.z,pointattach.x );
                    float sintheta=(float)(ang*2/radiusLimit);
                    float psrc_x=(float) ((1+sintheta*Math.cos(angle ))*0.5*radius*2+ (tempImage.lenParam.get(0).centerx-radius));
                    float psrc_y=(float) ((1+sintheta*Math.sin(angle ))*0.5*radius*2+ (tempImage.lenParam.get(0).centery-radius));
                    float disx=psrc_x-tempImage.lenParam.get(0).centerx;
                    float disy=psrc_y-tempImage.lenParam.get(0).centery;
                    if((float) Math.sqrt(disx*disx+disy*disy)>radius)
                    {
                        psrc_y=-1;
                        psrc_x=-1;
                    }
                    // A ray outside lens 0's circle leaves color at its opaque black default.
                    if(psrc_x!=-1||psrc_y!=-1)
                    {
                        color=interpolatePixel(psrc_x, psrc_y, tempImage);
                    }
                    pointattach1=pointattach;
                }
                pColor[y*dst_width+x]=color;

            }
           }
        Bitmap newBitmap=Bitmap.createBitmap(dst_width,dst_height, Bitmap.Config.RGB_565);
		newBitmap.setPixels(pColor, 0, dst_width, 0, 0, dst_width, dst_height);
        long timeend=System.currentTimeMillis();
        Log.e("convertFisheyeToPanoByRotaion","end-start="+(timeend-start));

        return newBitmap;
	}

    /**
     * Stitches a dual-lens frame into a fixed 1024x512 panorama, the same band layout as above,
     * with disStruct's distortion curve in place of the linear angle-to-radius model.
     */
    public Bitmap StitchImage(Bitmap srcBitmap1, Image tempImage) {
        long start = System.currentTimeMillis();
        tempImage.width = srcBitmap1.getWidth();
        tempImage.height = srcBitmap1.getHeight();
        // Size is set from the bitmap first, so the filter runs with the current dimensions; lens
        // entries 0 and 1 are read afterwards.
        tempImage.deviveFilterWithBitmap(srcBitmap1);


        // Built after filtering so the distortion lookup sees the filtered lens values.
        disStruct = new DistortiondataStruct(tempImage);

        LenParam param1 = tempImage.lenParam.get(0);
        LenParam param2 = tempImage.lenParam.get(1);
        float radius1 = param1.dr;
        float radius2 = param2.dr;

        fisherPixel = new int[tempImage.width * tempImage.height];


        srcBitmap1.getPixels(fisherPixel, 0, tempImage.width, 0, 0, tempImage.width, tempImage.height);
        srcBitmap1.recycle();

        int dst_width = 1024;
        int dst_height = 512;
        SphereUtil mSphereUtil = new SphereUtil(dst_width, dst_height);
        int[] pColor = new int[dst_width * dst_height];

        // Band half-width from maskdegree, scaled by the width. Example: maskdegree 190 gives
        // 10/180*1024 = 56 pixels.
        int pt = (int) ((tempImage.maskdegree - 180.0f) / 180.0f * dst_width);
        for (int x = 0; x < dst_width; x++) {
            for (int y = 0; y < dst_height; y++) {
                mSphereUtil.cal_sphere_xyz(x, y);
                // getdstxy returns new points in the coordinate space of originwidth/originheight,
                // which the circle tests use before rescaling.
                PointF point1 = getdstxy(mSphereUtil, tempImage, param1, disStruct);
                PointF point2 = getdstxy(mSphereUtil, tempImage, param2, disStruct);
                float disx = point1.x - param1.centerx;
                float disy = point1.y - param1.centery;
                float disth = (float) Math.sqrt(disx * disx + disy * disy);

                // A flag of 1 marks a ray falling outside that lens's circle.
                int flag1 = 0;
                if (disth > radius1) {
                    flag1 = 1;
                }

                disx = point2.x - param2.centerx;
                disy = point2.y - param2.centery;
                float disth2 = (float) Math.sqrt(disx * disx + disy * disy);

                int flag2 = 0;
                if (disth2 > radius2) {
                    flag2 = 1;
                }

                // Maps original-resolution coordinates onto the bitmap actually loaded. Example:
                // originwidth 3840, width 1920 takes x=2000 to 1000.
                point1.x = tempImage.width * point1.x / tempImage.originwidth;
                point1.y = tempImage.height * point1.y / tempImage.originheight;

                point2.x = tempImage.width * point2.x / tempImage.originwidth;
                point2.y = tempImage.height * point2.y / tempImage.originheight;

                // With pt=56: columns 313..711 use lens 2, 200..312 and 712..824 blend, and the
                // rest use lens 1.
                int blendStart = dst_width / 4 - pt;
                int color = 0xff000000;
                compute:
                {
                    if (x >= blendStart) {
                        int blendEnd = dst_width / 4 * 3 + pt;
                        if (x <= blendEnd) {
                            int middleStart = dst_width / 4 + pt;
                            if (x > middleStart && x < dst_width / 4 * 3 - pt) {
                                // Middle band: lens 2 only, and opaque black when its circle
                                // misses.
                                if (flag2 != 0) {
                                    break compute;
                                }
                                color = interpolatePixel(point2.x, point2.y, tempImage);
                                break compute;
                            }
                            if (x >= blendStart && x <= middleStart
                                || x >= dst_width / 4 * 3 - pt && x <= blendEnd) {
                                // In the blend band a ray covered by only one lens takes that
                                // lens's colour.
                                if (flag1 != 0 && disth2 <= radius1) {
                                    color = interpolatePixel(point2.x, point2.y, tempImage);
                                    break compute;
                                }
                                if (disth < radius1 && flag2 != 0) {
                                    color = interpolatePixel(point1.x, point1.y, tempImage);
                                    break compute;
                                }
                                if (disth < radius1 && disth2 < radius1) {
                                    int delta = x - blendStart;
                                    if (x > dst_width / 2) {
                                        delta = x - (dst_width / 4 * 3 - pt);
                                    }
                                    // per runs 0 to 1 across the left band (lens 1 to lens 2) and
                                    // 1 to 0 across the right band, over 2*pt columns.
                                    float per = delta * 1.0f / (pt * 2);
                                    if (x > dst_width / 2) {
                                        per = 1 - per;
                                    }
                                    int color1 = interpolatePixel(point1.x, point1.y, tempImage);
                                    int color2 = interpolatePixel(point2.x, point2.y, tempImage);
                                    int red = (int) lerp(Color.red(color1), Color.red(color2), per);
                                    int blue = (int) lerp(Color.blue(color1), Color.blue(color2), per);
                                    int green = (int) lerp(Color.green(color1), Color.green(color2), per);
                                    color = Color.rgb(red, green, blue);
                                    break compute;
                                }
                            }
                            // Blend-band rays that no case matched become 0, black in RGB_565.
                            color = 0;
                            break compute;
                        }
                    }
                    // Outer columns: lens 1, or the opaque black default when outside its circle.
                    if (flag1 == 0) {
                        color = interpolatePixel(point1.x, point1.y, tempImage);
                    }
                }
                pColor[y * dst_width + x] = color;
            }
        }

        Bitmap newBitmap = Bitmap.createBitmap(dst_width, dst_height, Bitmap.Config.RGB_565);
        newBitmap.setPixels(pColor, 0, dst_width, 0, 0, dst_width, dst_height);
        long timeend = System.currentTimeMillis();
        Log.e("stitch", "end-start=" + (timeend - start));

        return newBitmap;
    }

    /**
     * Maps the ray in util to a source position for one lens: rotate by the lens angles (degrees
     * converted to radians), normalise the off-axis angle by half the field of view, pass it
     * through GetDistortValue, and place it at that radius and azimuth around the lens centre.
     */
    private PointF getdstxy(SphereUtil util, Image tempImage, LenParam param, DistortiondataStruct struct) {
        Vector3 point = new Vector3();
        point.x = util.dx;
        point.y = util.dy;
        point.z = util.dz;
        if (param.yaw != 0) {
            util.Rotation(new Vector3(0, 0, -1), (float) Math.toRadians(param.yaw), point);
        }
        if (param.pitch != 0) {
            util.Rotation(new Vector3(-1, 0, 0), (float) Math.toRadians(param.pitch), point);
        }
        if (param.roll != 0) {
            util.Rotation(new Vector3(0, -1, 0), (float) Math.toRadians(param.roll), point);
        }
        // Off-axis angle in degrees divided by half of degree. Example: 95 degrees with degree 190
        // gives 1.0, the rim before distortion.
        float distort = struct.GetDistortValue((float) ((float) Math.atan2(Math.sqrt(point.x * point.x + point.z * point.z), point.y)
                / Math.PI * 180.0) / (tempImage.degree / 2.0f), tempImage.device, param);
        float angle = (float) Math.atan2(point.z, point.x);
        // Simplifies to centerx + distort*dr*cos(angle), and likewise for y.
        float dstx = (float) ((1 + distort * Math.cos(angle)) * 0.5 * param.dr * 2 + (param.centerx - param.dr));
        float dsty = (float) ((1 + distort * Math.sin(angle)) * 0.5 * param.dr * 2 + (param.centery - param.dr));
        // Clamped to 1..originwidth-1 and 1..originheight-1 in original coordinates, before the
        // caller rescales.
        float clampedx = Math.max(Math.min(dstx, tempImage.originwidth - 1), 1.0f);
        float clampedy = Math.max(Math.min(dsty, tempImage.originheight - 1), 1.0f);
        return new PointF(clampedx, clampedy);
    }

    /**
     * Loads the grid ray for (x, y), remaps it into the lens frame, applies yaw, pitch and roll in
     * that order, and returns the same point object it was given.
     */
    private Vector3 rotateSpherePoint(Vector3 point, SphereUtil util, LenParam param, int x, int y, Vector3 axisX, Vector3 axisY, Vector3 axisZ) {
        util.cal_sphere_xyz(x, y);
        // The grid's ray in this frame: row 0 at -z, the middle column at +y with +x to its right,
        // so a lens on +y yawed about z covers half of the longitudes.
        point.x = -util.dz;
        point.y = -util.dx;
        point.z = -util.dy;
        // lens angles are passed to Rotation as stored, without conversion to radians
        if (param.yaw != 0) {
            util.Rotation(axisX, param.yaw, point);
        }
        if (param.pitch != 0) {
            util.Rotation(axisY, param.pitch, point);
        }
        if (param.roll != 0) {
            util.Rotation(axisZ, param.roll, point);
        }
        return point;
    }

    /**
     * Linear blend from v1 at t=0 to v2 at t=1. Example: v1=200, v2=40, t=0.25 gives 160; callers
     * truncate the result to int.
     */
    private float lerp(int v1, int v2, float t) {
        return (1 - t) * v1 + t * v2;
    }

    /**
     * Scales the whole source into a new RGB_565 bitmap of the given size through a Canvas; the
     * source is neither changed nor recycled.
     */
    private Bitmap resizeBitmap(Bitmap srcBitmap, int width, int height) {
        Bitmap bitmap=Bitmap.createBitmap(width,height, Bitmap.Config.RGB_565);
        Canvas canvas=new Canvas(bitmap);
        canvas.drawBitmap(srcBitmap, new Rect(0,0,srcBitmap.getWidth(),srcBitmap.getHeight()), new Rect(0,0,width,height), null);
        return bitmap;
    }

}
