/*
 * NinePatchDrawable subclass that adds no behavior; its constructor forwards the bitmap,
 * nine-patch chunk bytes, padding rect and source name unchanged.
 */
package com.braneza.BeeFramework.theme;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

/**
 * 九宫格图片 wrapper
 * 
 *
 */
public class BeeNinePatchDrawable extends NinePatchDrawable {
    public BeeNinePatchDrawable(Bitmap bitmap, byte[] chunk, Rect padding, String srcName) {
        super(bitmap, chunk, padding, srcName);
    }
}
