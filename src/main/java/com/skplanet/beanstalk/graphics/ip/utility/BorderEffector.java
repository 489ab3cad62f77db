/*
 * Wraps native edge effects for images with an alpha channel: border, dotted border, image-tiled
 * border, inner blur, inner glow, outer glow, shadow, double stroke and torn edge. Most public
 * methods follow the same order. They allocate an ARGB_8888 target bitmap with room for the
 * effect, pass the source and target to a native routine from the ImageProcessing library, and
 * return the result cropped by ImgProcUtil.trim. The torn edge differs. Native code returns
 * contour points, Java turns each contour into jittered float coordinates, and a native call draws
 * each contour onto the target in turn.
 */
package com.skplanet.beanstalk.graphics.ip.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

public class BorderEffector {
	
	/**
	 * ImageProcessing 라이브러리 로드.
	 */
	static {
	    // Native methods in this class throw UnsatisfiedLinkError when called if this library
	    // cannot be loaded.
	    System.loadLibrary("ImageProcessing");
	}	
	
	public static final int LEFT_TOP = 1;
	public static final int RIGHT_TOP = 2;
	public static final int RIGHT_BOTTOM = 3;
	public static final int LEFT_BOTTOM = 4;	
	

	/**
	 * 알파채널을 가진 원본 이미지에 BORDER를 추가한다.
	 * @param sourceBitmap
	 * @param borderLength
	 * @return
	 */
	public static Bitmap addBorder(Bitmap sourceBitmap, int borderLength) {

		// The border can grow on every side, so each axis gains twice its length; with
		// borderLength 10 a 100x50 source gets a 120x70 target, and trim later crops the unused
		// margin.
		int extendLength = borderLength * 2;
		
		Bitmap targetBitmap = Bitmap.createBitmap(sourceBitmap.getWidth()+extendLength, sourceBitmap.getHeight()+extendLength, Bitmap.Config.ARGB_8888);
		
		addBorder(sourceBitmap, targetBitmap, borderLength);
		
		return ImgProcUtil.trim(targetBitmap);
	} 

	private static native void addBorder(Bitmap sourceBitmap, Bitmap targetBitmap, int borderLength);

	/**
	 * 알파채널을 가진 원본 이미지에 BORDER(dotted line)를 추가한다.
	 * @param sourceBitmap
	 * @param dot_length
	 * @param dot_gap
	 * @param borderLength
	 * @return
	 */
	public static Bitmap addDotBorder(Bitmap sourceBitmap, int dot_length, int dot_gap, int borderLength) {
		int extendLength = borderLength * 2;
		
		Bitmap targetBitmap = Bitmap.createBitmap(sourceBitmap.getWidth()+extendLength, sourceBitmap.getHeight()+extendLength, Bitmap.Config.ARGB_8888);
				
		addDotBorder(sourceBitmap, targetBitmap, dot_length, dot_gap, borderLength);
		
		return ImgProcUtil.trim(targetBitmap);
	}
	
	
	private static native void addDotBorder(Bitmap sourceBitmap, Bitmap targetBitmap, int dot_length, int dot_gap,
			int borderLength);
	
	
	/**
	 * 알파채널을 가진 원본 이미지와 왜곡되지 않은 사진 이미지 지정시 해당 이미지로 BORDER를 추가한다.
	 * @param sourceBitmap
	 * @param borderBitmap
	 * @param borderLength
	 * @return
	 */
	public static Bitmap addImageBorder(Bitmap sourceBitmap, Bitmap borderBitmap, int borderLength)
	{
		int extendLength = borderLength * 2;
		
		Bitmap targetBitmap = Bitmap.createBitmap(sourceBitmap.getWidth()+extendLength, sourceBitmap.getHeight()+extendLength, Bitmap.Config.ARGB_8888);
		int targetWidth  = targetBitmap.getWidth();
		int targetHeight = targetBitmap.getHeight();
		int borderWidth  = borderBitmap.getWidth();
		int borderHeight = borderBitmap.getHeight();
		// Whole tiles that fit per axis; the loops below run one extra step to cover the
		// remainder, e.g. target width 120 with a 50-wide tile gives numiterx 2 and tiles at x 0,
		// 50 and 100, reaching 150.
		int numiterx = targetWidth/borderWidth;
		int numitery = targetHeight/borderHeight;

		Bitmap tempBitmap;

		// If either axis of the target is larger than the tile, the tile is repeated over a
		// target-sized canvas so the native routine always gets a texture at least as large as the
		// target.
		if(targetWidth > borderWidth || targetHeight > borderHeight) {
			tempBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(tempBitmap);
			Paint p = new Paint();
			
			for(int x = 0; x<=numiterx; x++) {
				for(int y = 0; y<=numitery; y++) {
					c.drawBitmap(borderBitmap, x*borderWidth, y*borderHeight, p);
				}
			}
		} else {
			// The tile already covers the target on both axes, so its top-left target-sized region
			// is used directly.
			tempBitmap = Bitmap.createBitmap(borderBitmap, 0, 0, targetWidth, targetHeight);
		}
		
		addImageBorder(sourceBitmap, tempBitmap, targetBitmap, borderLength);

		return ImgProcUtil.trim(targetBitmap);
	}

	private static native void addImageBorder(Bitmap sourceBitmap, Bitmap borderBitmap, Bitmap targetBitmap, int borderLength);

	/**
	 * 알파채널을 가진 원본 이미지에 INNER BLUR를 추가한다.
	 * @param sourceBitmap
	 * @param blurLength
	 * @return
	 */
	public static Bitmap addInnerBlur(Bitmap sourceBitmap, int blurLength) {
		Bitmap targetBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		
		addInnerBlur(sourceBitmap, targetBitmap, blurLength);
		return ImgProcUtil.trim(targetBitmap);
	}
	
	private static native void addInnerBlur(Bitmap sourceBitmap, Bitmap targetBitmap, int blurLength);	

	/**
	 * 알파채널을 가진 원본 이미지에 INNER GLOW를 추가한다.
	 * @param sourceBitmap
	 * @param glowRadius
	 * @return
	 */
	public static Bitmap addInnerGlow(Bitmap sourceBitmap, int glowRadius) {
		// The margin holds the glow radius plus a fixed thickness of 80 on each side; glowRadius
		// 20 gives (20 + 80) * 2 = 200, so a 100x50 source gets a 300x250 target.
		int glowThick = 80;
		int blurLength = (glowRadius + glowThick) * 2;
		
		Bitmap targetBitmap = Bitmap.createBitmap(sourceBitmap.getWidth()+blurLength, sourceBitmap.getHeight()+blurLength, Bitmap.Config.ARGB_8888);
		
		addInnerGlow(sourceBitmap, targetBitmap, glowRadius, glowThick);
		
		return ImgProcUtil.trim(targetBitmap);
	}

	private static native void addInnerGlow(Bitmap sourceBitmap, Bitmap targetBitmap, int glowRadius, int glowThick);

	/**
	 * 알파채널을 가진 원본 이미지에 OUTER GLOW를 추가한다.
	 * @param sourceBitmap
	 * @param glowRadius
	 * @return
	 */
	public static Bitmap addOuterGlow(Bitmap sourceBitmap, int glowRadius) {
		// Only the glow radius is reserved on each side; glowRadius 15 adds 30 pixels per axis.
		int blurLength = glowRadius * 2;

		Bitmap targetBitmap = Bitmap.createBitmap(sourceBitmap.getWidth()+blurLength, sourceBitmap.getHeight()+blurLength, Bitmap.Config.ARGB_8888);
		
		addOuterGlow(sourceBitmap, targetBitmap, glowRadius);
		
		return ImgProcUtil.trim(targetBitmap);
	}

	/**
	 * 알파채널을 가진 원본 이미지에 SHADOW 추가한다.
	 * @param sourceBitmap
	 * @param sx
	 * @param sy
	 * @param blurr
	 * @return
	 */
	public static Bitmap addShadow(Bitmap sourceBitmap, int sx, int sy, int blurr) {
		// The margin covers the blur plus a fixed 30 on each side, which is also passed to the
		// native call; blurr 5 gives (5 + 30) * 2 = 70 extra pixels per axis, and the offsets sx
		// and sy add no room of their own.
		int BLCKTH = 30;
		int blurLength = (blurr + BLCKTH) * 2;
		
		Bitmap targetBitmap = Bitmap.createBitmap(sourceBitmap.getWidth()+blurLength, sourceBitmap.getHeight()+blurLength, Bitmap.Config.ARGB_8888);
		
		addShadow(sourceBitmap, targetBitmap, sx, sy, blurr, BLCKTH);
		
		return ImgProcUtil.trim(targetBitmap);
	}

	private static native void addShadow(Bitmap sourceBitmap, Bitmap targetBitmap, int sx, int sy,
			int blurr, int BLCKTH);

	/**
	 * 알파채널을 가진 원본 이미지에 doubleborder를 추가한다. 
	 * @param sourceBitmap
	 * @param extLength
	 * @return
	 */
	public static Bitmap addTwoStroke(Bitmap sourceBitmap, int extLength) {
		int extendLength = extLength * 2;

		Bitmap targetBitmap = Bitmap.createBitmap(sourceBitmap.getWidth()+extendLength, sourceBitmap.getHeight()+extendLength, Bitmap.Config.ARGB_8888);
		
		addTwoStroke(sourceBitmap, targetBitmap, extLength);
				
		return ImgProcUtil.trim(targetBitmap);
	}

	private static native void addOuterGlow(Bitmap sourceBitmap, Bitmap targetBitmap, int glowRadius);	
	private static native void addTwoStroke(Bitmap sourceBitmap, Bitmap targetBitmap, int extLength);



	/**
	 * (x1, y1)에서 (x2, y2)까지의 선분에 임의의 흔들림 점들을 더해 retarray에 좌표 쌍으로 추가한다.
	 */
	private static void addJitteredSegment(ArrayList retarray, int x1, int y1, int x2, int y2) {

		float vx = (float) (x2-x1);
		float vy = (float) (y2-y1);
		double p_length = Math.sqrt(vx * vx + vy * vy);
		double angle = Math.atan2(vy, vx);
		Random r = new Random();

		// The number of extra points is random, from zero up to one fifth of the segment length; a
		// 50-pixel segment yields 0 to 9 points.
		int npairs = (int) (r.nextDouble() * p_length/5);
		double[][] addn = new double[npairs][2];

		for(int j=0; j<npairs; j++) {
			addn[j][0] = r.nextDouble() * p_length;
			// Each point gets a random distance up to the segment length and a random angle
			// between zero and twice the segment's direction angle.
			addn[j][1] = r.nextDouble() * angle * 2;
		}

		// Insertion sort by distance, so the points are emitted in order of increasing distance
		// from the start.
		for(int j=1; j<npairs; j++) {
			for(int k=j; k>0; k--) {
				if(addn[k][0] < addn[k-1][0]) {
					double[] t = addn[k];
					addn[k] = addn[k-1];
					addn[k-1] = t;
				} else {
					break;
				}
			}
		}

		// Every point is placed relative to the fixed start (x1, y1), which is not advanced in the
		// loop.
		double cx = x1, cy = y1;
		// The list gets flat x, y pairs as Float objects: the start, the npairs random points,
		// then the end, so 2 * (npairs + 2) values.
		retarray.add((float) cx);
		retarray.add((float) cy);
		for(int j=0; j<npairs; j++) {
			double nx = cx + addn[j][0] * Math.cos(addn[j][1]);
			double ny = cy + addn[j][0] * Math.sin(addn[j][1]);

			retarray.add((float) nx);
			retarray.add((float) ny);
		}
		retarray.add((float) x2);
		retarray.add((float) y2);

		return;
	}

	/**
	 * Builds a torn-edge outline. Native code supplies the boundary, each contour is turned into
	 * jittered segments, and each contour is drawn onto a target enlarged by width on every side.
	 */
	public static Bitmap addTearBorder(Bitmap sbitmap, int width) {

		int x, y;
		float nx, ny, gap, nxa, nya;

		// The array is read as x, y pairs, with -1 marking the end of a contour and a leading -1
		// meaning there is no contour at all.
		int[] boundary = getTearBoundary(sbitmap, width);
		
		Log.e("Board", "java size is " + boundary.length+"");

		ArrayList al = new ArrayList();
		
		int sbw = sbitmap.getWidth();
		int sbh = sbitmap.getHeight();
		
		Bitmap targetBitmap = Bitmap.createBitmap(sbw + width * 2, sbh + width * 2, Bitmap.Config.ARGB_8888);
		targetBitmap.eraseColor(0x00000000);

		// With no contour the source itself is returned, neither enlarged nor trimmed.
		if (boundary[0] == -1) {
			return sbitmap;		// no boundaries found
		}
		
		// The index is advanced inside the body: the first pair of each contour becomes the anchor
		// and the inner loop consumes the rest.
		for (int i=0; i<boundary.length-1; ){
			
			x = boundary[i];
			y = boundary[i+1];
			i+=2;

			while (i < boundary.length) {
				// Skip the separator so the next outer pass starts at the first pair of the next
				// contour.
				if (boundary[i] == -1) {
					i++;
					Log.e("Board", "new contour is started at " + i);
					break;
				}

				// Squared distance from the anchor to the current point; points within 10 pixels
				// of the anchor are skipped and the anchor stays put.
				gap = (boundary[i] - x) * (boundary[i] - x) + (boundary[i+1] - y) * (boundary[i+1] - y);

				if (gap > 100) {
					// One step per 10 pixels, e.g. a point 25 pixels away gives 2 steps of 12.5
					// each.
					int npixels = (int)(Math.sqrt(gap)/10);
					if (npixels > 1) {
						nxa = ((float)(boundary[i] - x)) / npixels;
						nya = ((float)(boundary[i+1] - y)) / npixels;

						for (int j=1; j<npixels; j++) {
							nx = (j*nxa) + x;
							ny = (j*nya) + y;

							// Every jittered segment here starts at the anchor and ends at the
							// j-th intermediate point.
							addJitteredSegment(al, x, y, (int) nx, (int) ny);

						}
					} else {
						addJitteredSegment(al, x, y, boundary[i], boundary[i+1]);
					}

					// The anchor only moves after a point far enough away has been emitted.
					x = boundary[i];
					y = boundary[i+1];

				}
				i+=2;
			}

			// Unbox the Float list into the primitive array the native drawing call takes; one
			// array per contour.
			float[] retarray = new float[al.size()];
			for(int j = 0; j<al.size(); j++) {
				retarray[j] = (Float) al.get(j);
			}

			// Draws this contour onto the shared target, then the list is replaced so the next
			// contour starts empty.
			drawBorder(sbitmap, targetBitmap, retarray);
			al = new ArrayList();

		}

		return ImgProcUtil.trim(targetBitmap);
	}

	private static native int[] getTearBoundary(Bitmap bitmap, int edge);
	
	private static native void drawBorder(Bitmap bitmap, Bitmap bitmap1, float[] edges);	
	
}
