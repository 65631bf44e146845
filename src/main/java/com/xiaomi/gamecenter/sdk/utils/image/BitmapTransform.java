/*
 * Scales a bitmap down to fit a requested size and lets a subclass paint the scaled image onto a
 * fresh canvas of that size. scaleBitmap computes the target size, builds a scaled copy and a
 * shader over the original, then calls the abstract draw with a canvas backed by the result
 * bitmap.
 */
package com.xiaomi.gamecenter.sdk.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Shader;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

/**
 * Bitmap绘制方法
 */
public abstract class BitmapTransform {
    /**
     * Both target fields are overwritten by each scaleBitmap call before draw runs, so draw can
     * read the size of the bitmap it paints into.
     */
    protected int targetWidth = 0;
    protected int targetHeight = 0;
    /**
     * Rebuilt on each scaleBitmap call over the unscaled bitmap with the same scale matrix, and
     * left here for draw to use.
     */
    protected BitmapShader shader = null;
    public static PatchBridge patchRedirect;

    /**
     * 根据要加载的宽，高和Bitmap绘制方法对返回的bitmap进行缩放处理
     * 
     * @param bitmap 从网络获取下来的原始bitmap
     * @param width 要显示该图的View宽
     * @param height 要显示该图的View高
     * @return 缩放后的图片
     */
    Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        PatchResult proxyResult =
                PatchRuntime.invoke(new Object[]{bitmap,new Integer(width),new Integer(height)}, this, patchRedirect, false, 1932, new Class[]{Bitmap.class, Integer.TYPE, Integer.TYPE}, Bitmap.class);
        if (proxyResult.matched){
            return ((Bitmap) proxyResult.value);
        }
        if (bitmap == null)
            return null;

        // Never upscales: a 200x100 bitmap for a 400x50 view gives a 200x50 target. A size of 0
        // (none requested) keeps the bitmap's own.
        targetWidth = width <= 0 || width > bitmap.getWidth() ? bitmap.getWidth() : width;
        targetHeight = height <= 0 || height > bitmap.getHeight() ? bitmap.getHeight() : height;

        // For a 200x100 bitmap and a 200x50 target this gives scaleW 1.0 and scaleH 0.5; neither
        // factor exceeds 1.
        float scaleW = (1.0f * targetWidth) / bitmap.getWidth();
        float scaleH = (1.0f * targetHeight) / bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.setScale(scaleW, scaleH);// scale

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);

        Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);

        // A blank ARGB_8888 bitmap that stays transparent except where draw paints.
        Bitmap newbmp = Bitmap.createBitmap(targetWidth, targetHeight,
                Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newbmp);

        draw(cv, dstbmp);

        return newbmp;
    }

    /**
     * Bitmap绘制方法 用该方法可以在Bitmap中绘制任意形式的图片
     * 
     * @param cv
     * @param dstbmp
     */
    public abstract void draw(Canvas cv, Bitmap dstbmp);
}
