// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.BitmapDescriptor): a marker icon bitmap.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor implements Cloneable {
    private Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap == null || bitmap.isRecycled() ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null || bitmap.isRecycled() ? 0 : bitmap.getHeight();
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public BitmapDescriptor clone() {
        return new BitmapDescriptor(bitmap == null || bitmap.isRecycled() ? bitmap : bitmap.copy(bitmap.getConfig(), true));
    }
}
