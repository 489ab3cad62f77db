package com.skplanet.imgproc.video;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * VideoWrapperForFFmpeg can handle a video file with FFmpeg
 */
public class VideoWrapperForFFmpeg
{
  public static class InitFailedException extends Exception
  {
    public InitFailedException( ) { }
  }

  private long nativeHandle;
  private static String logTag = "VideoWrapperForFFmpeg";

  static {
    System.loadLibrary("ImageProcessing");

    Log.i(logTag, "libImageProcessing was loaded...");
  }

  public VideoWrapperForFFmpeg( )
    throws InitFailedException
  {
    long handle = initNative( );
    if ( handle == 0 )
      throw new InitFailedException( );
    nativeHandle = handle;
  }

  /**
   * initilize a decoder
   * @return a decoder handle
   */
  private native long initNative( );
  /**
   * release a decoder
   */
  private native void releaseNative( );

  @Override
  protected void finalize( )
    throws Throwable
  {
    super.finalize( );

    releaseNative( );
  }

  /**
   * open a video source
   * @param srcfile a video file
   * @return true if opened successfully
   */
  public native boolean openSourceFile( String srcfile );

  /**
   * rewind video
   */
  public native void rewind( );

  /**
   * rewind video
   * @param frameIndex
   */
  public native boolean rewind( int frameIndex );

  /**
   * get total duration of a video in seconds
   * @return duration
   */
  public native float getTotalDuration( );

  /**
   * get the number of frames
   * @return the number of frames
   */
  public native int getTotalFrame( );

  /**
   * get a width of a frame
   * @return a frame width
   */
  public native int getWidth( );

  /**
   * get a height of a frame
   * @return a frame height
   */
  public native int getHeight( );

  /**
   * get a next frame
   * @param frame a bitmap which will store a frame
   */
  public native boolean getNextFrame( Bitmap frame );

  /**
   * get a previous frame
   * @param frame a bitmap which will store a frame
   */
  public native boolean getPreviousFrame( Bitmap frame );

  /**
   * retrieve a frame per second value
   * @return a frame per second
   */
  public native float getFPS( );

  /**
   * make a reverse video
   * @param srcfile a input video file
   * @param outfile a result file
   */
  public native boolean makeReverseVideo( String srcfile, String outfile );
}
