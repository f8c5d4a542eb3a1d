/*
 * Wraps a native library with two blur entry points, one for a Bitmap and one for an int pixel
 * array.
 */
package com.synerel.weimei.utils.imageblur;

import android.graphics.Bitmap;

/**
 * 这个工具类，调用了so库来对图片进行模糊处理
 */
public class ImageBlur {
    static {
        // Runs once at class initialisation, so the library is loaded before either native method
        // can be called.
        System.loadLibrary("JNI_ImageBlur");
    }
    //模糊位图
    public static native void blurBitMap(Bitmap bitmap, int r);

    //模糊像素数组
    public static native void blurIntArray( int []rgb, int width, int height, int r);

}
